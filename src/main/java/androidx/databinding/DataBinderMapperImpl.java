package androidx.databinding;

/**
 * The mapper DataBindingUtil looks up by name, as the data-binding compiler would generate it:
 * it registers the framework's mapper of the app/databinding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new cr.legend.base.framework.DataBinderMapperImpl());
    }
}
