package in.srain.cube.views.ptr;

/**
 * Stand-in for the pull-to-refresh library's handler with load more (not served): told when a
 * pull down starts a refresh and when a pull up at the end starts loading more.
 */
public abstract class PtrDefaultHandler2 {

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);
}
