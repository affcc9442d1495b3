/*
 * Starts the home screen twice under Robolectric. The first start installs the bundled Starter Kit
 * and registers it once in the pack list. The second start lists saved projects ahead of the demo,
 * and a click on the demo opens the pad screen with the demo flag set.
 */
package com.tormero.drumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import app.storage.SoundLibrary;
import app.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void firstStartInstallsTheBundledPackAndListsProjects() throws Exception {
        DocumentActivity home = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        assertTrue(new File(StoragePaths.soundLibraryDir + "Starter Kit/kick.raw").exists());
        assertEquals(Arrays.asList("Starter Kit"), Arrays.asList(SoundLibrary.loadPackList()));

        new File(StoragePaths.projectDir + "Mine.mpd").createNewFile();
        home = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        ListView list = home.findViewById(R.id.projectList);
        assertEquals(2, list.getAdapter().getCount());
        // Saved projects are listed by name without the .mpd extension, while the demo's label
        // adds the demo string to its name.
        assertEquals("Mine", list.getAdapter().getItem(0));
        assertEquals("Demo Beat" + home.getString(R.string.demo), list.getAdapter().getItem(1));
        // The pack is installed once: the list still holds it once.
        assertEquals(1, SoundLibrary.loadPackList().length);

        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The extra carries the bare project name, without the label's demo suffix.
        assertEquals("Demo Beat", opened.getStringExtra(MainActivity.EXTRA_PROJECT));
        assertTrue(opened.getBooleanExtra(MainActivity.EXTRA_DEMO, false));
    }
}
