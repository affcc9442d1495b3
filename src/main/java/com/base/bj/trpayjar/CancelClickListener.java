/*
 * Cancel button: sends back an Intent with no extras, using reqCode as the result code, and closes
 * TrSelectListActivity.
 */
package com.base.bj.trpayjar;

import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final TrSelectListActivity activity;

    CancelClickListener(TrSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent mIntent = new Intent();
        activity.setResult(activity.reqCode, mIntent);
        activity.finish();
    }
}
