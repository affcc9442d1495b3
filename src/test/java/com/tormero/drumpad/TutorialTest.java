/*
 * Checks that the tutorial screen, opened from the home screen's tutorial button, loads its page
 * into the WebView. It also checks that the back button starts the home activity again and
 * finishes the tutorial.
 */
package com.tormero.drumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void theTutorialShowsItsPageAndBackGoesHome() {
        DocumentActivity home = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        home.findViewById(R.id.tutorialButton).performClick();
        // Built from the intent the home screen started, so it receives whatever extras the button
        // sent.
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("https://tutorial.example/home",
                shadowOf((WebView) tutorial.findViewById(R.id.tutorialWebView)).getLastLoadedUrl());
        tutorial.findViewById(R.id.backButton).performClick();
        assertEquals(DocumentActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }
}
