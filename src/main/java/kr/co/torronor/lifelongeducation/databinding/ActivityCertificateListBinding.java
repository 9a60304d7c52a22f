/*
 * Binding for the certificate list screen. It exposes the RecyclerView, the emptyTextView text
 * view, the back image, the top bar and the title as final fields. Its static inflate and bind
 * methods create or attach an instance for the activity_certificate_list layout. The overloads
 * that take no component pass the default DataBindingUtil component on to the overloads that take
 * one.
 */
package kr.co.torronor.lifelongeducation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.ui.component.FontedTextView;

public abstract class ActivityCertificateListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView certiRecyclerView;

  @NonNull
  public final AppCompatTextView emptyTextView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final FontedTextView txtTitle;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its observable tracking from it. The
   * five views are stored once here and never reassigned.
   */
  protected ActivityCertificateListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView certiRecyclerView, AppCompatTextView emptyTextView, ImageView imgBack,
      RelativeLayout topLayout, FontedTextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.certiRecyclerView = certiRecyclerView;
    this.emptyTextView = emptyTextView;
    this.imgBack = imgBack;
    this.topLayout = topLayout;
    this.txtTitle = txtTitle;
  }

  /**
   * Inflates against root but attaches the view to it only when attachToRoot is true. A non-null
   * root still lets the layout parameters be resolved against the parent.
   */
  @NonNull
  public static ActivityCertificateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCertificateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCertificateListBinding>inflateInternal(inflater, R.layout.activity_certificate_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCertificateListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must place the root view
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCertificateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityCertificateListBinding>inflateInternal(inflater, R.layout.activity_certificate_list, null, false, component);
  }

  /**
   * For a view already inflated from activity_certificate_list, returns its binding instead of
   * inflating a new one. The cast in the overload below assumes the view came from that layout.
   */
  public static ActivityCertificateListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCertificateListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCertificateListBinding)bind(component, view, R.layout.activity_certificate_list);
  }
}
