/*
 * Asks the user, through PayDialogHelper on payManager's activity, whether the payment finished;
 * both buttons get listeners that show the loading dialog and query the order status.
 */
package app.pay.sdk;

class TipRunnable implements Runnable {
    final PayWebViewClient webClient;

    TipRunnable(PayWebViewClient client) {
        webClient = client;
    }

    @Override
    public void run() {
        PayDialogHelper.showAlertDialog("支付提示：",
                "请确认，是否支付完成?",
                "支付失败",
                "支付完成",
                false,
                true,
                new PositiveClickListener(this),
                new NegativeClickListener(this),
                webClient.payManager.activityRef.get()
        );
    }
}
