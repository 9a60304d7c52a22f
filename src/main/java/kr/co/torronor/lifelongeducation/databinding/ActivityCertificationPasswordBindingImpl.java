/*
 * Ties the password screen's views to its ViewModel in both directions and to the confirm
 * listener. Setters record which inputs changed as bits in mDirtyFlags and request a rebind.
 * executeBindings then snapshots those bits and updates only the affected views. Text typed in the
 * EditText flows into vm.password through an inverse listener, and vm.password is watched as local
 * field 0, so a change on either side reaches the other. The confirm text's colour follows whether
 * the password is empty.
 */
package kr.co.torronor.lifelongeducation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.certificate.model.ViewModel;

public class ActivityCertificationPasswordBindingImpl extends ActivityCertificationPasswordBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These three views are found by id. Together with the root, confirm text and password
        // field, they make up the six slots that mapBindings fills.
        sViewsWithIds.put(R.id.rltTitleBar, 3);
        sViewsWithIds.put(R.id.imgBack, 4);
        sViewsWithIds.put(R.id.txtTitle, 5);
    }

    /**
     * Runs when the password field's text changes and copies the text into vm.password; it does
     * nothing if vm or its field is null. That write reaches onChangeVmPassword through the
     * registration made in executeBindings, which schedules another pass.
     */
    private androidx.databinding.InverseBindingListener passwordEditTextViewandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of vm.password.get()
            String passwordEditTextViewtextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(passwordEditTextView);
            // vm != null
            boolean vmPasswordJavaLangObjectNull = false;
            // vm.password != null
            boolean vmPasswordGetPasswordEditTextViewtextString = false;
            // vm
            ViewModel vm = mVm;
            // vm.password
            androidx.databinding.ObservableField<java.lang.String> vmPassword = null;

            vmPasswordJavaLangObjectNull = (vm) != (null);
            if (vmPasswordJavaLangObjectNull) {


                vmPassword = vm.getPassword();

                vmPasswordGetPasswordEditTextViewtextString = (vmPassword != null);
                if (vmPasswordGetPasswordEditTextViewtextString) {




                    vmPassword.set(((String) (passwordEditTextViewtextString)));
                }
            }
        }
    };
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityCertificationPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityCertificationPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the local field count, since vm.password is the only observable this binding
        // watches.
        super(bindingComponent, root, 1
                , (kr.co.torronor.lifelongeducation.ui.component.FontedTextView) bindings[1]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.EditText) bindings[2]
                , (android.widget.RelativeLayout) bindings[3]
                , (kr.co.torronor.lifelongeducation.ui.component.FontedTextView) bindings[5]
        );
        // Clearing the tags removes the binding markers left on these views. setRootTag then
        // records this binding on the root, and invalidateAll schedules the first full pass.
        this.confirmTextView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passwordEditTextView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all flags with 0x8, the full-rebind bit. Because masks 0xd and 0xa both
            // contain 0x8, the next pass rewrites every view and installs the text watcher.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 2 = onConfirm, 3 = vm
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setOnConfirm((android.view.View.OnClickListener) variable);
        } else if (3 == variableId) {
            setVm((ViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOnConfirm(@Nullable android.view.View.OnClickListener onConfirm) {
        this.mOnConfirm = onConfirm;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setVm(@Nullable ViewModel vm) {
        // Sets bit 0x4, which is inside mask 0xd. The next pass reads the new vm's password, moves
        // the registration to it, and rewrites colour and text, but leaves the click listener
        // alone because 0x4 is outside 0xa.
        this.mVm = vm;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeVmPassword((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0, meaning the whole field changed, counts here. Returning true makes
     * ViewDataBinding schedule a rebind with bit 0x1 set.
     */
    private boolean onChangeVmPassword(androidx.databinding.ObservableField<java.lang.String> VmPassword, int fieldId) {
        // 0: change of the whole field
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so changes that arrive during this pass
        // set fresh bits for a later pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field kr.co.torronor.lifelongeducation.certificate.model.ViewModel.password
        androidx.databinding.ObservableField<java.lang.String> vmPassword = null;
        // field kr.co.torronor.lifelongeducation.certificate.model.ViewModel.password.get()
        java.lang.String vmPasswordGet = null;
        int colorCompatRootViewAndroidColorWhiteColorCompatRootViewAndroidColorUnable_text_color = 0;
        // vm
        ViewModel vm = mVm;
        android.view.View.OnClickListener onConfirm = mOnConfirm;

        if ((dirtyFlags & 0xdL) != 0) {



            if (vm != null) {
                // read vm.password
                vmPassword = vm.getPassword();
            }
            // Registers vm.password, or null, as local field 0 and replaces any earlier
            // registration, so a new or null vm stops the old field from triggering rebinds.
            updateRegistration(0, vmPassword);


            if (vmPassword != null) {
                // read vm.password.get()
                vmPasswordGet = vmPassword.get();
            }


        }
        if ((dirtyFlags & 0xdL) != 0) {

                // read TextUtils.isEmpty(vm.password.get())
                boolean vmPasswordGetJavaLangObjectNull = android.text.TextUtils.isEmpty(vmPasswordGet);
            if((dirtyFlags & 0xdL) != 0) {
                if(vmPasswordGetJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read TextUtils.isEmpty(vm.password.get()) ? @color/unable_text_color : @color/white
                colorCompatRootViewAndroidColorWhiteColorCompatRootViewAndroidColorUnable_text_color = vmPasswordGetJavaLangObjectNull ? getColorFromResource(confirmTextView, R.color.unable_text_color) : getColorFromResource(confirmTextView, R.color.white);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // Mask 0xa matches a new onConfirm (0x2) or a full pass (0x8).
            this.confirmTextView.setOnClickListener(onConfirm);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.confirmTextView.setTextColor(colorCompatRootViewAndroidColorWhiteColorCompatRootViewAndroidColorUnable_text_color);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.passwordEditTextView, vmPasswordGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The inverse listener is attached as the text watcher only on a full pass (0x8). The
            // other three callbacks are null.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordEditTextView, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordEditTextViewandroidTextAttrChanged);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.password
        flag 1 (0x2L): onConfirm
        flag 2 (0x4L): vm
        flag 3 (0x8L): null
        flag 4 (0x10L): !vm.password.get().empty
        flag 5 (0x20L): vm.password.get().empty
    flag mapping end*/
}
