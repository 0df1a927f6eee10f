package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil loads, as the data-binding compiler would generate it:
 * it hands on to the app's mapper (which adds the base adapters' mapper).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.example.yunrong.DataBinderMapperImpl());
    }
}
