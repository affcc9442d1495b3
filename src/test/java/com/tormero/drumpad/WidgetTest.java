/*
 * Checks ImageToggle in two forms. Inflated from the song player layout, its attributes set its
 * backgrounds and icon; built with no attributes, it falls back to default colours.
 */
package com.tormero.drumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.tormero.drumpad.widget.ImageToggle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void anImageToggleSwitchesItsLookOnClicksAndTellsOnlyOfClicks() {
        View player = View.inflate(RuntimeEnvironment.getApplication(), R.layout.song_player, null);
        ImageToggle toggle = player.findViewById(R.id.playButton);
        // Index 1 records a checked notification and index 0 an unchecked one, so each direction
        // can be asserted on its own.
        final boolean[] told = new boolean[2];
        toggle.setToggleListener(new ImageToggle.ToggleListener() {
            @Override
            public void onToggle(ImageToggle imageToggle, boolean checked) {
                told[checked ? 1 : 0] = true;
            }
        });
        assertEquals(R.drawable.button_normal, shadowOf(toggle.getBackground()).getCreatedFromResId());
        toggle.performClick();
        assertTrue(toggle.isChecked() && told[1]);
        assertEquals(R.drawable.button_pressed, shadowOf(toggle.getBackground()).getCreatedFromResId());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        // Setting the state from code swaps the background back but sends no notification; only
        // clicks notify the listener.
        toggle.setChecked(false);
        assertFalse(told[0]);
        assertEquals(R.drawable.button_normal, shadowOf(toggle.getBackground()).getCreatedFromResId());

        // Without background attributes it keeps its default colours.
        ImageToggle plain = new ImageToggle(RuntimeEnvironment.getApplication(), null);
        assertEquals(Color.DKGRAY, ((ColorDrawable) plain.getBackground()).getColor());
        plain.performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) plain.getBackground()).getColor());
    }
}
