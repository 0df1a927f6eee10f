package androidx.databinding;

/**
 * The component the data-binding compiler generates; the app's binding adapters are static, so it
 * holds none.
 */
public interface DataBindingComponent {
}
