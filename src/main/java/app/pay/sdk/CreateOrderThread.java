/*
 * Sends the order-creation request on a background thread and hands the outcome to
 * payManager.resultHandler. The form body starts with the SignUtil.getSignParams() string and adds
 * payType=1 and the order fields from payManager.orderInfo. The JSON reply is posted as
 * MSG_ALIPAY_RESULT with the parsed JSONObject as obj, and any failure along the way is posted as
 * MSG_PAY_ERROR with no obj. OrderHandler reads a MSG_ALIPAY_RESULT payload as a JSONObject, while
 * PayResultHandler expects a Map under the same code.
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
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * thread for create order
 */
class CreateOrderThread extends Thread {
    final TrPaySdk payManager;

    CreateOrderThread(TrPaySdk manager) {
        super();
        payManager = manager;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(TrPaySdk.url("https://api.service.example/app/payorder/createOrder"));
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.connect();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(httpConnection.getOutputStream(),
                    "utf-8"));
            String backParams = "";
            // Encoded on its own so that a failure here, such as URLEncoder.encode throwing
            // NullPointerException on null, leaves backparams empty and the order still goes out;
            // tradename and notifyurl are encoded inline, so the same failure there jumps to the
            // outer catch and posts MSG_PAY_ERROR.
            try {
                backParams = URLEncoder.encode(payManager.orderInfo.getBackParams(), "utf-8");
            } catch (Exception e) {
            }
            writer.write(SignUtil.getSignParams() + "&payType=1&tradename=" + URLEncoder.encode(payManager.orderInfo.getTradeName(), "utf-8") +
                    "&outtradeno=" + payManager.orderInfo.getOutTradeNo() + "&amount=" + payManager.orderInfo.getAmount() + "&backparams=" + backParams +
                    "&channel=" + payManager.orderInfo.getChannel() +
                    "&appkey=" + payManager.orderInfo.getAppKey() + "&notifyurl=" + URLEncoder.encode(payManager.orderInfo.getNotifyUrl(), "utf-8") +
                    "&payuserid=" + payManager.orderInfo.getPayUserId());
            writer.flush();
            // Lines are joined without separators, which JSON parsing tolerates.
            BufferedReader br = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
            String read;
            String result = "";
            while ((read = br.readLine()) != null) {
                result = result + read;
            }
            JSONObject object = new JSONObject(result);
            Message msg = payManager.resultHandler.obtainMessage();
            msg.what = TrPayAcitivity.MSG_ALIPAY_RESULT;
            msg.obj = object;
            payManager.resultHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = payManager.resultHandler.obtainMessage();
            msg.what = TrPayAcitivity.MSG_PAY_ERROR;
            payManager.resultHandler.sendMessage(msg);
        }
    }
}
