/*
 * Sends an order built from activity.payParam as a form-style POST to the createOrder address
 * passed through TrPaySdk.url. It reads the whole reply into one string and parses it as JSON
 * before posting to payHandler. Every step runs on this thread, so a null payParam or a network
 * error also ends as MSG_PAY_ERROR.
 */
package com.base.bj.trpayjar;

import android.os.Message;

import app.pay.sdk.SignUtil;
import app.pay.sdk.TrPaySdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Background thread that posts the order to the server and reports to the activity's payHandler:
 * MSG_ALIPAY_RESULT carries the parsed JSON reply, MSG_PAY_ERROR means any failure.
 */
class CreateOrderThread extends Thread {
    final TrPayAcitivity activity;

    CreateOrderThread(TrPayAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(TrPaySdk.url("https://api.example/app/payorder/createOrder"));  //服务器地址
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestMethod("POST");//请求方式
            // setDoOutput(true) must come before connect() and getOutputStream(), or the request
            // body cannot be written.
            urlConnection.setDoOutput(true);
            urlConnection.connect();// 链接到上面URL 发送请求，建立实际的链接

            //建立输出流，并写入数据
            BufferedWriter bWriter = new BufferedWriter(
                    new OutputStreamWriter(urlConnection.getOutputStream(), "utf-8"));
            // Body is form-style; the trade name and backparams are URL-encoded, other fields go raw.
            String sMsg = SignUtil.getSignParams() + "&payType=" + "1" + "&tradename=" + URLEncoder.encode(this.activity.payParam.getTradeName(), "utf-8")
                    + "&outtradeno=" + this.activity.payParam.getOutTradeNo() + "&amount=" + this.activity.payParam.getAmount()
                    + "&backparams=";
            // If encoding throws, for example when getBackParams() returns null, backParams stays
            // empty and the order is still sent.
            String backParams = "";
            try {
                backParams = URLEncoder.encode(this.activity.payParam.getBackParams(), "utf-8");
            } catch (Exception e) {
            }

            // These four values are appended exactly as stored, with no URL encoding.
            sMsg += backParams + "&channel=" + this.activity.payParam.getChannel()
                    + "&appkey=" + this.activity.payParam.getAppKey()
                    + "&notifyurl=" + this.activity.payParam.getNotifyUrl()
                    + "&payuserid=" + this.activity.payParam.getPayUserId();
            bWriter.write(sMsg);
            bWriter.flush();

            //读取返回数据
            String strRsp = "";
            String line;
            // getInputStream throws an IOException for an HTTP error status, which ends in the
            // catch below.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            // readLine drops line breaks, so a multi-line reply is joined without them; JSON
            // parsing does not need them.
            while ((line = reader.readLine()) != null) {
                strRsp += line;
            }

            //转换成json
            JSONObject jsonObject = new JSONObject(strRsp);
            // The message is built from payHandler, so it is handled on that Handler's thread, not
            // on this one.
            Message msg = activity.payHandler.obtainMessage();
            msg.what = TrPayAcitivity.MSG_ALIPAY_RESULT;
            msg.obj = jsonObject;
            activity.payHandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            // The error message carries no obj, so the handler cannot tell a network failure from
            // a parse failure.
            Message msg = activity.payHandler.obtainMessage();
            msg.what = TrPayAcitivity.MSG_PAY_ERROR;
            activity.payHandler.sendMessage(msg);
        }
    }
}
