package androidx.databinding;

/**
 * Stand-in for the androidx.databinding runtime (not served as a Maven artifact): the component
 * interface that generated bindings take. This app declares no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
