package androidx.databinding;

/**
 * Created by DataBindingUtil; merges the app's mapper with those of its libraries.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.symetro.xcomm.DataBinderMapperImpl());
  }
}
