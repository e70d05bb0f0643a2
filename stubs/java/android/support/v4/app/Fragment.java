package android.support.v4.app;

/**
 * Stand-in for the old support library's Fragment: Glide 3 names it to pick among its with()
 * overloads and in instanceof checks. Nothing creates one. The library is served, but with it Debian's
 * aapt fails: support-compat and coordinatorlayout 28.0.0 define attributes
 * (fontProviderFetchStrategy, fontStyle, layout_anchorGravity, ...) that androidx's core and
 * coordinatorlayout define again in another format.
 */
public class Fragment {
    /**
     * Private, unlike the support library's public constructor.
     */
    private Fragment() {
    }
}
