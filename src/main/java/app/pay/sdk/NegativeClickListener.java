/*
 * Shows payManager's loading dialog on its activity, then calls payManager.queryOrderStatus();
 * PositiveClickListener runs the same two steps.
 */
package app.pay.sdk;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final TipRunnable tip;

    NegativeClickListener(TipRunnable runnable) {
        tip = runnable;
    }

    @Override
    public void onClick(View view) {
        tip.webClient.payManager.loadingDialog.show(tip.webClient.payManager.activityRef.get());
        tip.webClient.payManager.queryOrderStatus();
    }
}
