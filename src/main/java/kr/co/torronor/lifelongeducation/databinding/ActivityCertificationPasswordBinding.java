/*
 * Binding for the certificate password screen. Besides final fields for the confirm text, back
 * image, password field, title bar and title, it holds two bindable variables: a confirm click
 * listener and a ViewModel. The setters are abstract, so the subclass decides how a new value
 * reaches the views; the getters only return the stored field. Static inflate and bind methods
 * create or attach instances for the activity_certification_password layout, filling in the
 * default component where none is given.
 */
package kr.co.torronor.lifelongeducation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.certificate.model.ViewModel;
import kr.co.torronor.lifelongeducation.ui.component.FontedTextView;

public abstract class ActivityCertificationPasswordBinding extends ViewDataBinding {
  @NonNull
  public final FontedTextView confirmTextView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final EditText passwordEditTextView;

  @NonNull
  public final RelativeLayout rltTitleBar;

  @NonNull
  public final FontedTextView txtTitle;

  /**
   * Set through setOnConfirm and setVm, and read back by the getters below. Both may be null.
   */
  @Bindable
  protected View.OnClickListener mOnConfirm;

  @Bindable
  protected ViewModel mVm;

  protected ActivityCertificationPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FontedTextView confirmTextView, ImageView imgBack,
      EditText passwordEditTextView, RelativeLayout rltTitleBar, FontedTextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmTextView = confirmTextView;
    this.imgBack = imgBack;
    this.passwordEditTextView = passwordEditTextView;
    this.rltTitleBar = rltTitleBar;
    this.txtTitle = txtTitle;
  }

  public abstract void setOnConfirm(@Nullable View.OnClickListener onConfirm);

  @Nullable
  public View.OnClickListener getOnConfirm() {
    return mOnConfirm;
  }

  public abstract void setVm(@Nullable ViewModel vm);

  @Nullable
  public ViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityCertificationPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent is used for layout parameters; the view is attached to it only when attachToRoot
    // is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCertificationPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCertificationPasswordBinding>inflateInternal(inflater, R.layout.activity_certification_password, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCertificationPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller places the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCertificationPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCertificationPasswordBinding>inflateInternal(inflater, R.layout.activity_certification_password, null, false, component);
  }

  /**
   * Returns the binding for a view already inflated from activity_certification_password. The cast
   * assumes the view came from that layout.
   */
  public static ActivityCertificationPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCertificationPasswordBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityCertificationPasswordBinding)bind(component, view, R.layout.activity_certification_password);
  }
}
