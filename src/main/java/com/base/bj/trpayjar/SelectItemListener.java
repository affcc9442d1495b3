package com.base.bj.trpayjar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.pay.model.UserAccount;

import java.io.Serializable;

/**
 * Returns the picked item: reqCode 1 sends a bank, 2 a card type.
 */
class SelectItemListener implements AdapterView.OnItemClickListener {
    final TrSelectListActivity activity;

    SelectItemListener(TrSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        //银行卡返回
        if (activity.reqCode == 1) {
            Intent mIntent = new Intent();
            // Matched by display name; the first bankItems entry with that name wins, and none
            // found means no extra.
            for (int i = 0; i < activity.bankItems.size(); i++) {
                if (((UserAccount) activity.bankItems.get(i)).getUserName().equals(activity.adapter.getItem(position))) {
                    mIntent.putExtra("SelBank", (Serializable) activity.bankItems.get(i));
                    break;
                }
            }
            activity.setResult(activity.reqCode, mIntent);
        } else if (activity.reqCode == 2) {  //卡类型返回
            Intent mIntent = new Intent();
            mIntent.putExtra("SelCardType", (String) activity.adapter.getItem(position));
            activity.setResult(activity.reqCode, mIntent);
        }
        // Any other reqCode finishes without setting a result.
        activity.finish();
    }
}
