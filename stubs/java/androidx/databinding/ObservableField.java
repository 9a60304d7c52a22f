package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the androidx.databinding runtime: a value holder that tells its callbacks when
 * set() changes the value.
 */
public class ObservableField<T> implements Observable {
    private final List<OnPropertyChangedCallback> mCallbacks = new ArrayList<>();
    private T mValue;

    public ObservableField(T value) {
        mValue = value;
    }

    public ObservableField() {
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        // The real ObservableField notifies whenever the reference changes; here an equal but
        // distinct value is skipped without notifying.
        if (value != mValue && (value == null || !value.equals(mValue))) {
            mValue = value;
            for (OnPropertyChangedCallback callback : new ArrayList<>(mCallbacks)) {
                callback.onPropertyChanged(this, 0);
            }
        }
    }

    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.remove(callback);
    }
}
