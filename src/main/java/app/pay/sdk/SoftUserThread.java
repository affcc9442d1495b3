/*
 * Posts the sign parameters and payManager.buildParamString() to the soft-user endpoint on a
 * background thread. Nothing is reported back: the reply is only drained and any failure is
 * printed, so callers get no signal of success or failure.
 */
package app.pay.sdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * thread for add soft user
 */
class SoftUserThread extends Thread {
    final TrPaySdk payManager;

    SoftUserThread(TrPaySdk manager) {
        super();
        payManager = manager;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(TrPaySdk.url("https://api.service.example/app/softuser/addSoftUser"));
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.connect();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(httpConnection.getOutputStream(),
                    "utf-8"));
            // The & between the two parts is added here, so buildParamString's text should not
            // start with one.
            writer.write(SignUtil.getSignParams() + "&" + payManager.buildParamString());
            writer.flush();
            // getInputStream waits for the server's response, so the request completes before the
            // thread ends.
            BufferedReader br = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
            String read;
            // the response is read but not used
            String result = "";
            while ((read = br.readLine()) != null) {
                result = result + read;
            }
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
