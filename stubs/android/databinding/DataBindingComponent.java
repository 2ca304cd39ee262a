/*
 * Stand-in for android.databinding.DataBindingComponent of the data-binding runtime (not served;
 * normally generated): the component handed to bindings. No layout of this app declares
 * instance binding adapters, so it has no members.
 */
package android.databinding;

public interface DataBindingComponent {
}
