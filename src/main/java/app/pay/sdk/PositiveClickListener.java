package app.pay.sdk;

import android.content.Context;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final TipRunnable tip;

    PositiveClickListener(TipRunnable runnable) {
        tip = runnable;
    }

    @Override
    public void onClick(View view) {
        tip.webClient.webClient.loadingDialog.show((Context) tip.webClient.webClient.activityRef.get());
        tip.webClient.webClient.queryOrderStatus();
    }
}
