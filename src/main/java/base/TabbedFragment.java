/*
 * A BaseFragment subclass that adds no behaviour of its own.
 */
package base;

public class TabbedFragment extends BaseFragment {
}
