package androidx.databinding;

/**
 * Stand-in for the androidx.databinding runtime: told when a two-way bound view attribute
 * changed, so the binding copies the value back into its model.
 */
public interface InverseBindingListener {
    void onChange();
}
