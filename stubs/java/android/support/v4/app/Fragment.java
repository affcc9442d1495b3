package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (not served), which Glide 3.7.0 names in an
 * overload of Glide.with; the app uses none.
 */
public class Fragment {
}
