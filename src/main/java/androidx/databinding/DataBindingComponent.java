package androidx.databinding;

/**
 * The app's data binding component. No binding adapter of the app needs an instance, so it has no
 * getters.
 */
public interface DataBindingComponent {
}
