package androidx.databinding;

/**
 * Normally made by the data binding compiler: DataBindingUtil starts from this class, which hands
 * on to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.valsatia.fruittracker.DataBinderMapperImpl());
    }
}
