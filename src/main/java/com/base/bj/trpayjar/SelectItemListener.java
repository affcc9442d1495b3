/*
 * Returns the tapped row to the caller and closes TrSelectListActivity. For REQ_BANK it sends the
 * UserAccount whose userName equals the row text. For REQ_CARD_TYPE it sends the row text itself.
 */
package com.base.bj.trpayjar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SelectItemListener implements AdapterView.OnItemClickListener {
    final TrSelectListActivity activity;

    SelectItemListener(TrSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //银行卡返回
        if (activity.reqCode == TrSelectListActivity.REQ_BANK) {
            Intent mIntent = new Intent();
            for (int i = 0; i < activity.bankItems.size(); i++) {
                // The first name that matches wins. If no name matches, the result carries no
                // SelBank extra.
                if (activity.bankItems.get(i).getUserName().equals(activity.adapter.getItem(position))) {
                    mIntent.putExtra("SelBank", activity.bankItems.get(i));
                    break;
                }
            }
            activity.setResult(activity.reqCode, mIntent);
        } else if (activity.reqCode == TrSelectListActivity.REQ_CARD_TYPE) {  //卡类型返回
            Intent mIntent = new Intent();
            mIntent.putExtra("SelCardType", activity.adapter.getItem(position));
            activity.setResult(activity.reqCode, mIntent);
        }
        // finish() runs for every request code; for any other code, no result is set first.
        activity.finish();
    }
}
