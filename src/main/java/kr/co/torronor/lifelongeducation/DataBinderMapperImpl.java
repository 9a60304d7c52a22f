/*
 * Resolves layout resource ids to generated binding classes for the app's three bound layouts.
 * getDataBinder first maps the resource id to a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the expected layout tag
 * before it builds the binding. getLayoutId does the reverse lookup, from tag to resource id, and
 * InnerBrLookup turns variable ids back into names. collectDependencies adds the mapper for the
 * library's own layouts.
 */
package kr.co.torronor.lifelongeducation;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.torronor.lifelongeducation.databinding.ActivityCertificateListBindingImpl;
import kr.co.torronor.lifelongeducation.databinding.ActivityCertificationPasswordBindingImpl;
import kr.co.torronor.lifelongeducation.databinding.RowCertificateBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCERTIFICATELIST = 1;

  private static final int LAYOUT_ACTIVITYCERTIFICATIONPASSWORD = 2;

  private static final int LAYOUT_ROWCERTIFICATE = 3;

  /**
   * Maps R.layout ids to the local constants. A key that is not present returns 0, which
   * getDataBinder treats as a layout it does not handle.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_certificate_list, LAYOUT_ACTIVITYCERTIFICATELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_certification_password, LAYOUT_ACTIVITYCERTIFICATIONPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_certificate, LAYOUT_ROWCERTIFICATE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the layout is not one of the three, so the method falls through and returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCERTIFICATELIST: {
          // The tag check confirms the view was inflated from this exact layout. For example, a
          // row_certificate id paired with a view tagged layout/activity_certificate_list_0 throws
          // instead of binding the wrong fields.
          if("layout/activity_certificate_list_0".equals(tag)) {
            return new ActivityCertificateListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_certificate_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCERTIFICATIONPASSWORD: {
          if("layout/activity_certification_password_0".equals(tag)) {
            return new ActivityCertificationPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_certification_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWCERTIFICATE: {
          if("layout/row_certificate_0".equals(tag)) {
            return new RowCertificateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_certificate is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No views means nothing to bind, so the method returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so even a known layout id with a tagged first view yields null.
      // Only the null-tag check can throw.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A tag that is not in the table gives 0 instead of throwing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 3, because SparseArray.get yields null for keys it does
    // not hold.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Registers the base adapters library's mapper as a dependency so its bindings are resolved
    // too.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerLayoutIdLookup {
    /**
     * Tag strings follow the layout/<name>_0 form, matching the tags that getDataBinder checks.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_certificate_list_0", R.layout.activity_certificate_list);
      sKeys.put("layout/activity_certification_password_0", R.layout.activity_certification_password);
      sKeys.put("layout/row_certificate_0", R.layout.row_certificate);
    }
  }

  private static class InnerBrLookup {
    /**
     * Mirrors the BR constants value for value.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "onConfirm");
      sKeys.put(3, "vm");
    }
  }
}
