package androidx.databinding;

/**
 * The app's entry for the data-binding runtime: DataBindingUtil loads this class by name and it
 * hands on the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new kr.co.torronor.lifelongeducation.DataBinderMapperImpl());
  }
}
