/*
 * Binds one Cert to a row layout holding a LinearLayout and three TextViews, copying the cert's
 * name, issuing organization and last date into those text views. Setters and invalidation only
 * record dirty bits under the instance lock and ask for a rebind. executeBindings later reads and
 * clears the bits and writes the texts. The object starts fully dirty, so the first pass runs even
 * before any item is set.
 */
package kr.co.torronor.lifelongeducation.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import kr.co.torronor.lifelongeducation.certificate.vo.Cert;

public class RowCertificateBindingImpl extends RowCertificateBinding  {

    /**
     * There are no included layouts and no extra id-only views, so mapBindings looks only for the
     * tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // dirty flags: bit 0 = item, bit 1 = full rebind
    private long mDirtyFlags = -1L;

    public RowCertificateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the four tagged views into an array, indexed the way the private
        // constructor below expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private RowCertificateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root LinearLayout, and indices 3, 2 and 1 are the expiration date, issuer
        // and name TextViews, in that order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find these views.
        this.lnaCertificateRow.setTag(null);
        this.txtExpirationDate.setTag(null);
        this.txtIssuerName.setTag(null);
        this.txtName.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass shows the current item, or null if none is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment rather than an OR, because a full rebind already covers
                // the item bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // ID 1 is the item variable; any other ID is not handled and returns false.
        if (1 == variableId) {
            setItem((Cert) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable Cert Item) {
        this.mItem = Item;
        synchronized(this) {
            // Sets bit 0 under the lock before the rebind request, so executeBindings sees the
            // change.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of property 1 that item has changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags together, so a setItem that arrives during this pass sets a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        java.lang.String itemCertOrg = null;
        java.lang.String itemCertLastDate = null;
        kr.co.torronor.lifelongeducation.certificate.vo.Cert item = mItem;

        // Mask 0x3 accepts either bit: after setItem the flags are 0x1 and after invalidateAll
        // they are 0x2, and both give a nonzero result. A null item leaves all three strings null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // read item.certOrg
                    itemCertOrg = item.getCertOrg();
                    // read item.certLastDate
                    itemCertLastDate = item.getCertLastDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Uses the same mask, so a null item also pushes null into all three views, replacing
            // any text left from an earlier item.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtExpirationDate, itemCertLastDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtIssuerName, itemCertOrg);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtName, itemName);
        }
    }
}
