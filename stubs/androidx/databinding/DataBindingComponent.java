/*
 * Stand-in for the data-binding runtime of androidx.databinding (not served): the component interface
 * that binding adapters with instance methods would hang on; this app has none.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
