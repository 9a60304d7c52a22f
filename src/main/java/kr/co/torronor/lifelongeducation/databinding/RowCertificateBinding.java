/*
 * Binding for one certificate row. Final fields expose the row's LinearLayout and its name, issuer
 * and expiration-date text views, and a bindable Cert is kept in mItem. setItem is abstract, so
 * how an item reaches the text views is left to a subclass, while getItem just returns mItem,
 * possibly null. Static inflate and bind methods create or attach instances for the
 * row_certificate layout, supplying the default component when none is given.
 */
package kr.co.torronor.lifelongeducation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.certificate.vo.Cert;

public abstract class RowCertificateBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout lnaCertificateRow;

  @NonNull
  public final TextView txtExpirationDate;

  @NonNull
  public final TextView txtIssuerName;

  @NonNull
  public final TextView txtName;

  @Bindable
  protected Cert mItem;

  /**
   * The four views are stored once here. _localFieldCount goes to ViewDataBinding for its
   * observable tracking.
   */
  protected RowCertificateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout lnaCertificateRow, TextView txtExpirationDate, TextView txtIssuerName,
      TextView txtName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lnaCertificateRow = lnaCertificateRow;
    this.txtExpirationDate = txtExpirationDate;
    this.txtIssuerName = txtIssuerName;
    this.txtName = txtName;
  }

  public abstract void setItem(@Nullable Cert item);

  @Nullable
  public Cert getItem() {
    return mItem;
  }

  @NonNull
  public static RowCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent and attachToRoot false, the row gets the parent's layout parameters, and
    // adding it to a parent is left to the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RowCertificateBinding>inflateInternal(inflater, R.layout.row_certificate, root, attachToRoot, component);
  }

  @NonNull
  public static RowCertificateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowCertificateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RowCertificateBinding>inflateInternal(inflater, R.layout.row_certificate, null, false, component);
  }

  /**
   * Returns the binding for a view already inflated from row_certificate. The cast assumes the
   * view came from that layout.
   */
  public static RowCertificateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowCertificateBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowCertificateBinding)bind(component, view, R.layout.row_certificate);
  }
}
