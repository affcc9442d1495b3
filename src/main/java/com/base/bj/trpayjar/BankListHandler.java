/*
 * Turns a bank-list reply, delivered as message what 1 with a JSONObject in obj, into entries of
 * TrSelectListActivity's list. A status of -1 shows the server's tipMsg. Otherwise each element of
 * result.banks becomes a UserAccount stored in bankItems, while its name goes into items, which
 * the adapter shows. A single toast reports an empty list or any parsing failure.
 */
package com.base.bj.trpayjar;

import android.os.Handler;
import android.os.Message;

import app.pay.model.UserAccount;

import org.json.JSONArray;
import org.json.JSONObject;

class BankListHandler extends Handler {
    final TrSelectListActivity activity;

    BankListHandler(TrSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                JSONObject json = (JSONObject) msg.obj;
                try {
                    // Only -1 counts as a rejection; every other status is read as success.
                    if (json.getInt("status") == -1) {
                        this.activity.showToast(json.getString("tipMsg"));
                    } else {
                        JSONArray banks = json.getJSONObject("result").getJSONArray("banks");
                        // An empty array shows a failure toast and leaves items unchanged; a
                        // missing result or banks key throws instead and ends in the catch below.
                        if (banks != null && banks.length() != 0) {
                            activity.items.clear();
                            for (int i = 0; i < banks.length(); i++) {
                                UserAccount userAccount = new UserAccount();
                                // Bank fields go into UserAccount slots as id to userId, border to
                                // level, code to phone and name to userName; SelectItemListener
                                // later matches on userName.
                                userAccount.setUserId(banks.getJSONObject(i).getLong("id"));
                                userAccount.setLevel(banks.getJSONObject(i).getInt("border"));
                                userAccount.setPhone(banks.getJSONObject(i).getString("code"));
                                userAccount.setUserName(banks.getJSONObject(i).getString("name"));
                                activity.bankItems.add(userAccount);
                                activity.items.add(userAccount.getUserName());
                            }
                            activity.adapter.notifyDataSetChanged();
                        } else {
                            this.activity.showToast("操作失败！");
                        }
                    }
                } catch (Exception e) {
                    this.activity.showToast("订单创建失败！");
                }
            }
            break;
        }
    }
}
