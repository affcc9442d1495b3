/*
 * Asks the server for the WeChat payment state of the current order on a background thread. The
 * form body starts with the SignUtil.getSignParams() string and adds payType=2, outtradeno and
 * appkey from payManager.orderInfo. The JSON reply goes to payManager.uiHandler as
 * MSG_WEIXIN_RESULT with the parsed JSONObject as obj, and any failure, from connecting to JSON
 * parsing, goes there as MSG_WEIXIN_ERROR with no obj. PayResultHandler handles both codes: a
 * result.trade_state of SUCCESS becomes a success callback, and MSG_WEIXIN_ERROR only a toast.
 */
package app.pay.sdk;

import android.os.Message;

import com.base.bj.trpayjar.TrPayAcitivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * thread for query wx order
 */
class QueryWxOrderThread extends Thread {
    final TrPaySdk payManager;

    QueryWxOrderThread(TrPaySdk manager) {
        super();
        payManager = manager;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(TrPaySdk.url("https://api.service.example/app/payorder/queryWxOrder"));
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.connect();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(httpConnection.getOutputStream(),
                    "utf-8"));

            writer.write(SignUtil.getSignParams() + "&payType=2" + "&outtradeno=" + payManager.orderInfo.getOutTradeNo() +
                    "&appkey=" + payManager.orderInfo.getAppKey());
            writer.flush();
            BufferedReader br = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
            String read;
            String result = "";
            while ((read = br.readLine()) != null) {
                result = result + read;
            }
            JSONObject object = new JSONObject(result);
            Message msg = payManager.uiHandler.obtainMessage();
            msg.what = TrPayAcitivity.MSG_WEIXIN_RESULT;
            msg.obj = object;
            payManager.uiHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = payManager.uiHandler.obtainMessage();
            msg.what = TrPayAcitivity.MSG_WEIXIN_ERROR;
            payManager.uiHandler.sendMessage(msg);
        }
    }
}
