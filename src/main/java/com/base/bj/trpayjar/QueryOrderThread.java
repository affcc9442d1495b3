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

import org.json.JSONObject;

/**
 * Same request pattern as CreateOrderThread but queries an order by outtradeno; replies go to
 * resultHandler as MSG_WEIXIN_RESULT (JSON) or MSG_WEIXIN_ERROR (failure).
 */
class QueryOrderThread extends Thread{
    final TrPayAcitivity activity;

    QueryOrderThread(TrPayAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(TrPaySdk.url("https://api.example/app/payorder/queryWxOrder"));  //服务器地址
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestMethod("POST");//请求方式
            urlConnection.setDoOutput(true);
            urlConnection.connect();// 链接到上面URL 发送请求，建立实际的链接

            //建立输出流，并写入数据
            BufferedWriter bWriter = new BufferedWriter(
                    new OutputStreamWriter(urlConnection.getOutputStream(), "utf-8"));
            // payType 2 marks a query here; CreateOrderThread sends 1. Fields are not URL-encoded.
            String sMsg = SignUtil.getSignParams() + "&payType=" + "2" + "&outtradeno=" + this.activity.payParam.getOutTradeNo()
                    + "&appkey=" + this.activity.payParam.getAppKey();
            bWriter.write(sMsg);
            bWriter.flush();

            //读取返回数据
            String strRsp = "";
            String line;
            // Response lines are joined without separators before parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            while ((line = reader.readLine()) != null) {
                strRsp += line;
            }

            //转换成json
            JSONObject jsonObject = new JSONObject(strRsp);
            Message msg = activity.resultHandler.obtainMessage();
            msg.what = TrPayAcitivity.MSG_WEIXIN_RESULT;
            msg.obj = jsonObject;
            activity.resultHandler.sendMessage(msg);

        } catch (Exception e) {
            // Any exception, including a non-JSON reply, yields MSG_WEIXIN_ERROR with no obj.
            e.printStackTrace();
            Message msg = activity.resultHandler.obtainMessage();
            msg.what = TrPayAcitivity.MSG_WEIXIN_ERROR;
            activity.resultHandler.sendMessage(msg);
        }
    }
}
