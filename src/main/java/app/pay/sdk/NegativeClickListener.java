package app.pay.sdk;

import android.content.Context;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final TipRunnable tip;

    NegativeClickListener(TipRunnable runnable) {
        tip = runnable;
    }

    @Override
    public void onClick(View view) {
        tip.webClient.webClient.loadingDialog.show((Context) tip.webClient.webClient.activityRef.get());
        tip.webClient.webClient.queryOrderStatus();
    }
}
