package androidx.databinding;

/**
 * Normally made by the data binding compiler; empty because every binding adapter of the app is
 * static.
 */
public interface DataBindingComponent {
}
