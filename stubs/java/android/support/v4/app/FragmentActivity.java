package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity (not served). Glide 3.7.0 names it in an
 * overload of Glide.with; the app's activities are not FragmentActivities, so with(Activity) is
 * the one chosen.
 */
public class FragmentActivity extends Activity {
}
