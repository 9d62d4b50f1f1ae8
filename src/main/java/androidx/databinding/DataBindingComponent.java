package androidx.databinding;

/**
 * The app's binding component: it declares no binding adapter instances, since every adapter used
 * here is static.
 */
public interface DataBindingComponent {
}
