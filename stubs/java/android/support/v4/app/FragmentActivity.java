package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the old support library's FragmentActivity, which is not served: Glide 3 names it to
 * pick among its with() overloads and in instanceof checks. Nothing creates one.
 */
public class FragmentActivity extends Activity {
    private FragmentActivity() {
    }
}
