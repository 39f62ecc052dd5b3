package androidx.databinding;

/**
 * The app's data-binding mapper, which DataBindingUtil loads: the plugin's layouts and the mappers
 * they depend on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new com.a3733.plugin.cloud.DataBinderMapperImpl());
    }
}
