package androidx.databinding;

/**
 * The binding component interface the data-binding compiler generates (no tool here generates it);
 * the app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
