/*
 * Runs the app end to end for a person to read. It starts a StubServer, opens the home screen,
 * then opens the first listed project on the pad screen and lists what each pad holds. It taps pad
 * 1 and reports the loudest sample heard, then opens the store once its list fills. Each screen
 * prints as an indented outline of its visible texts, one line per list row, found by walking the
 * view tree from the window's decor view.
 */
package com.tormero.drumpad;

import static com.tormero.drumpad.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormero.drumpad.engine.Pad;
import com.tormero.drumpad.engine.SoundEngine;
import com.tormero.drumpad.view.PadLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/**
 * The README's start command, not a test: starts the stand-in server, runs the app from its
 * launcher under Robolectric and prints what each screen shows: home, the demo on the pad screen
 * (with a tap on the first pad), and the Store.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.startServer();
        System.out.println("stand-in store and pay server at " + server.address());

        DocumentActivity home = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        print("Home", home);

        ((ListView) home.findViewById(R.id.projectList)).performItemClick(null, 0, 0);
        // The item click only queues the intent, so the pad screen is built from that intent here
        // by hand.
        ActivityController<MainActivity> padScreen =
                Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MainActivity main = padScreen.get();
        SoundEngine engine = SoundEngine.getInstance();
        // Taken right after setup, the latest dialog is the loading dialog, and the wait below
        // needs it closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> engine.pads[0].wavVoice.loaded && !loading.isShowing());
        print("Pad screen", main);
        for (Pad pad : engine.pads) {
            // A pad shows its kit and file only while its wav voice is the active voice and is
            // loaded. choke is the flag the loop toggle sets, so it prints as (loop).
            System.out.println("  pad " + (pad.index + 1) + ": " + (pad.getVoice() == pad.wavVoice && pad.wavVoice.loaded
                    ? pad.wavVoice.kitName + " / " + pad.wavVoice.fileName + (pad.choke ? " (loop)" : "") : "-"));
        }
        // takePeak clears the stored peak, so only what the tap produces in the next 500 ms is
        // reported.
        PacedAudioTrack.takePeak();
        TestSupport.touch(((PadLayout) main.findViewById(R.id.padLayout)).getChildAt(0), MotionEvent.ACTION_DOWN);
        Thread.sleep(500);
        System.out.println("  tapped pad 1: loudest sample in the mix " + PacedAudioTrack.takePeak());
        padScreen.pause().stop().destroy();

        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ListView packs = store.findViewById(R.id.storeList);
        waitUntil(() -> packs.getAdapter().getCount() > 0);
        print("Store", store);
        server.stop();
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " ==");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Hidden views are skipped together with all of their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // ListView is tested before ViewGroup because it is one. Its rows are built fresh from the
        // adapter, so every row prints whether laid out or not.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                System.out.print(indent + "- ");
                printTexts(row);
                System.out.println();
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(indent + "[" + text + "]");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.print(((TextView) view).getText() + "  ");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
