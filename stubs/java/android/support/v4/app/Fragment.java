package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment, which is not served: Glide 3 names it to pick
 * among its with() overloads and in instanceof checks. Nothing creates one.
 */
public class Fragment {
    private Fragment() {
    }
}
