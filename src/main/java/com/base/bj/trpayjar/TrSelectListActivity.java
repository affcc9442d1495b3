/*
 * Picker screen for the union-card form. The reqCode extra chooses between a bank list fetched
 * from the server and a fixed two-entry card-type list. Entries go into items, which backs a
 * single ArrayAdapter. The bank reply is posted as message 1 to handler, a BankListHandler.
 */
package com.base.bj.trpayjar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.pay.model.UserAccount;
import app.pay.sdk.ResUtil;
import app.pay.sdk.SignUtil;
import app.pay.sdk.TrPaySdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择界面
 */
public class TrSelectListActivity extends Activity {
	// 1=bank list; 2=cardtype list
	static final int REQ_BANK = 1;
	static final int REQ_CARD_TYPE = 2;
	private static final int REQ_BANK_CODE = 1;
	ListView listView;
	private TextView titleText;
	ArrayAdapter<String> adapter = null;
	/**
	 * Stays -1 when the extra is absent, which leaves the list empty and the title unchanged.
	 */
	int reqCode = -1;
	List<String> items = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayout(this, "tr_activity_select_list"));
		listView = (ListView) findViewById(ResUtil.getId(this, "lv_select_data"));
		titleText = (TextView) this
				.findViewById(ResUtil.getId(this, "tv_title"));
		findViewById(ResUtil.getId(this, "tr_back_bt")).setOnClickListener(
				new CancelClickListener(this));
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SelectItemListener(this));
		// Read after the adapter is attached so setupList can fill items straight away.
		reqCode = getIntent().getIntExtra("reqCode", -1);
		setupList();
	}

	/**
	 * 获取list的item sources
	 */
	private void setupList() {
		// Values 1 and 2 match the REQUEST_BANK and REQUEST_CARD_TYPE codes TrPayUnionAcitivity
		// sends.
		if (reqCode == REQ_BANK) {
			loadBanks();
			titleText.setText("选择开户行");
		} else if (reqCode == REQ_CARD_TYPE) {
			titleText.setText("选择卡的类型");
			items.clear();
			// The digit before the dash is what TrPayUnionAcitivity later sends as cardtype.
			items.add("0-借记卡");
			items.add("1-信用卡");
			// Needed because items is changed in place after being handed to the adapter.
			adapter.notifyDataSetChanged();
		}
	}

	private void loadBanks() {
		new Thread() {
			@Override
			public void run() {
				// The reply may be null; it goes to the main-thread handler as obj with what set
				// to 1.
				JSONObject reply = TrPaySdk.post("https://api.example/app/payorder/bankList", SignUtil.getSignParams());
				handler.sendMessage(handler.obtainMessage(1, reply));
			}
		}.start();
	}

	/**
	 * 显示提示信息
	 * 
	 * @param info
	 */
	final void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

	// 开户行列表
	List<UserAccount> bankItems = new ArrayList<UserAccount>();
	/**
	 * Field initializers run at construction in textual order, so this handler exists before
	 * onCreate starts loadBanks.
	 */
	private Handler handler = new BankListHandler(this);
}
