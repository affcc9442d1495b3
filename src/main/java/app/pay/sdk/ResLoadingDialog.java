/*
 * Shows a loading dialog built from the host app's own resources, found by name through ResUtil:
 * the Theme_Light_Dialog style and the progress_bar layout, which must hold a TextView tv_pro_text
 * and a PageLoadingView loading_bar. show and dismiss work as in LoadingDialog, so each show
 * builds a new dialog and dismiss only reaches the latest one.
 */
package app.pay.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.bj.trpayjar.view.PageLoadingView;

/**
 * res loading dialog
 */
public class ResLoadingDialog {

    private Dialog dialog;
    private PageLoadingView loadingView;

    public ResLoadingDialog() {

    }

    public ResLoadingDialog show(Context context, String... args) {
        dialog = createDialog(context, args);
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (loadingView != null) {
            loadingView.stopLoading();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public Dialog createDialog(Context context, String... args) {
        Dialog loadingDialog = new Dialog(context, ResUtil.getStyle(context, "Theme_Light_Dialog"));// 创建自定义样式dialog
        String TAG_PRO_TXT = "tv_pro_text";
        String TAG_LOADING_BAR = "loading_bar";
        // ResUtil returns 0 for a missing name, so if any of these names is absent from the host
        // app, inflation or the view calls below fail.
        View v = LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "progress_bar"), null);
        TextView loadingText = (TextView) v.findViewById(ResUtil.getId(context, TAG_PRO_TXT));
        loadingView = (PageLoadingView) v.findViewById(ResUtil.getId(context, TAG_LOADING_BAR));

        loadingView.setVisibility(View.VISIBLE);

        // With no arguments the caption keeps the layout's own text instead of being hidden as in
        // LoadingDialog.
        if (args != null && args.length > 0) {
            loadingText.setText(args[0] + "...");
        }
        LinearLayout.LayoutParams layoutParamsWW = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(v, layoutParamsWW);
        return loadingDialog;
    }
}
