/*
 * Builds and shows a loading dialog entirely in code, with no resources from the host app: a
 * PageLoadingView over an optional caption, inside a bordered, rounded box on a black rounded
 * window. Each show builds a fresh Dialog through createDialog and stores it with its loading
 * view, so dismiss only reaches the dialog from the latest show. dismiss stops the animation and
 * closes that dialog if it is still showing, and does nothing before the first show.
 */
package app.pay.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.bj.trpayjar.view.PageLoadingView;

/**
 * loading dialog
 */
public class LoadingDialog {

    private Dialog dialog;
    private PageLoadingView loadingView;

    public LoadingDialog() {

    }

    public LoadingDialog show(Context context, String... args) {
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

        loadingView = new PageLoadingView(context);

        Dialog dialog = new Dialog(context, android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingView.setVisibility(View.VISIBLE);

        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParamsWC = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsWC.addRule(RelativeLayout.CENTER_IN_PARENT);

        LinearLayout lay = new LinearLayout(context);
        lay.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so the 37 and 17 values are not scaled for screen density.
        lay.setPadding(37, 17, 37, 17);
        int borderColor = 0xFF333333;
        GradientDrawable background = new GradientDrawable();
        float radius = 6f;
        background.setCornerRadius(radius);
        background.setStroke(1, borderColor);
        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < 16) {
            layout.setBackgroundDrawable(background);
        } else {
            layout.setBackground(background);
        }

        layout.addView(lay, layoutParamsWC);

        GradientDrawable dialogBackground = new GradientDrawable();
        dialogBackground.setColor(0xFF000000);
        dialogBackground.setCornerRadius(8);
        dialogBackground.setStroke(0, 0xFFFFFFFF);
        // This window background replaces the default dialog frame with a black box rounded by 8,
        // which the white caption text is drawn against.
        dialog.getWindow().setBackgroundDrawable(dialogBackground);

        LinearLayout.LayoutParams layoutParamsWW2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParamsWW2.gravity = Gravity.CENTER;
        lay.addView(loadingView, layoutParamsWW2);

        TextView loadingText = new TextView(context);
        LinearLayout.LayoutParams layoutParamsTxt = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setTextColor(Color.parseColor("#ffffff"));
        loadingText.setTextSize(14);
        layoutParamsTxt.setMargins(0, 5, 0, 0);
        lay.addView(loadingText, layoutParamsTxt);

        // Only args[0] is used: a caption such as "Paying" becomes "Paying...", and with no
        // arguments the TextView is GONE so the box holds the spinner alone.
        if (args != null && args.length > 0) {
            loadingText.setText(args[0] + "...");
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams layoutParamsWW = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Touches outside the box do not close it, so the loading state is ended through dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout, layoutParamsWW);
        return dialog;
    }
}
