/*
 * Shows a fixed remote tutorial page in a WebView. The back button starts DocumentActivity and
 * finishes this screen, the same way StoreActivity's back handling does, so leaving it does not
 * rely on the back stack.
 */
package com.tormero.drumpad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

public class TutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        WebView webView = (WebView) findViewById(R.id.tutorialWebView);
        // The page loads with the WebView's default settings, because none are changed before
        // loadUrl.
        webView.loadUrl("https://tutorial.example/home");

        ImageButton backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TutorialActivity.this, DocumentActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

}
