/*
 * What the data binding compiler (androidx.databinding:databinding-compiler, not on Maven Central)
 * generates for an app: the component interface with one getter per class that declares instance
 * @BindingAdapter methods. No module of this app declares any, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
