package androidx.databinding;

/**
 * Hand-written in place of the interface the data binding compiler generates; empty because no
 * binding adapter here needs an instance.
 */
public interface DataBindingComponent {
}
