/*
 * Shows one row per product and starts a pay SDK order when a row is tapped. The list, the coin
 * amounts and the prices come from three arrays read at the same index, and the SDK is set up with
 * the merchant key in onCreate, before any tap. The outcome arrives through the PayCallback passed
 * to startPayActivity.
 */
package com.tormero.drumpad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.pay.callback.PayCallback;
import app.pay.model.ResultCode;
import app.pay.sdk.TrPaySdk;
import app.storage.Toaster;

/**
 * Buys coins through the pay SDK. A paid result returns RESULT_OK with the coins in the "coin"
 * extra; any other result says why and returns nothing.
 */
public class RechargeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * LABELS, COINS and PRICES are parallel arrays: the list position indexes all three, so they
     * must keep the same length and order.
     */
    private static final String[] LABELS = {
            AppConstants.COINS_500_LABEL, AppConstants.COINS_2000_LABEL, AppConstants.COINS_5000_LABEL
    };
    private static final int[] COINS = {500, 2000, 5000};
    /** Prices in fen, as the pay SDK takes amounts. */
    private static final long[] PRICES = {500, 1800, 4000};

    private Toaster toaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        toaster = new Toaster(this);

        String[] items = new String[LABELS.length];
        for (int i = 0; i < items.length; i++) {
            // Fen to yuan for display: 1800 becomes 18.0, shown as the label, two spaces, then
            // "￥18.0".
            items[i] = LABELS[i] + "  ￥" + PRICES[i] / 100.0;
        }
        ListView productList = (ListView) findViewById(R.id.productList);
        productList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        productList.setOnItemClickListener(this);

        TrPaySdk.getInstance(this).init(AppConstants.MERCHANT_KEY, null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Captured as final for the callback, so the coins match the row that was tapped.
        final int coins = COINS[position];
        // The order number is the partner id, "-", then the current time in epoch milliseconds.
        String orderNo = AppConstants.PARTNER_ID + "-" + System.currentTimeMillis();
        TrPaySdk.getInstance(this).startPayActivity(orderNo, LABELS[position], PRICES[position], null,
                null, null, new PayCallback() {
                    @Override
                    public void onPayResult(Context ctx, String mchTag, int status, String describe, int payType,
                            Long amount, String extra) {
                        if (status == ResultCode.RESULT_CODE_SUCC.getCode()) {
                            // When the callback comes with another activity, such as a payment
                            // screen, it is finished first so it does not stay on top once this
                            // one closes.
                            if (ctx instanceof Activity && ctx != RechargeActivity.this) {
                                ((Activity) ctx).finish();
                            }
                            setResult(RESULT_OK, new Intent().putExtra("coin", coins));
                            finish();
                        } else {
                            // The SDK's own description is shown and the screen stays open for
                            // another try.
                            toaster.showShort(describe);
                        }
                    }
                });
    }
}
