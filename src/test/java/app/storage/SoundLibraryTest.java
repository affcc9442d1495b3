/*
 * Checks SoundLibrary under Robolectric. The pack list must drop repeated names. Installing a
 * downloaded archive must unpack it, move its project file to the demo folder and delete the
 * archive.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SoundLibraryTest {

    @Before
    public void setUp() {
        // StoragePaths fields are static, so they must be set before any SoundLibrary call builds
        // a path from them.
        StoragePaths.initPaths(RuntimeEnvironment.getApplication());
    }

    @Test
    public void thePackListKeepsEachPackOnceInOrder() {
        SoundLibrary.addToPackList("A");
        SoundLibrary.addToPackList("B");
        // Adding A a second time keeps its first position rather than moving it to the end.
        SoundLibrary.addToPackList("A");
        assertArrayEquals(new String[] {"A", "B"}, SoundLibrary.loadPackList());
    }

    @Test
    public void aDownloadedPackUnzipsFlatWithItsDemoAndTheArchiveIsRemoved() throws Exception {
        // installPack finds the archive under the bare pack name, with no extension, in the cache
        // folder.
        File archive = new File(StoragePaths.cacheDir + "Beats");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
        zip.putNextEntry(new ZipEntry("Beats/manifest"));
        zip.write("[]".getBytes());
        zip.putNextEntry(new ZipEntry("Beats/Groove.mpd"));
        zip.write("{}".getBytes());
        zip.close();

        assertTrue(SoundLibrary.installPack("Beats"));
        assertTrue(new File(StoragePaths.soundLibraryDir + "Beats/manifest").exists());
        // The .mpd entry lands directly in the demo folder, without the Beats folder of its zip
        // path.
        assertTrue(new File(StoragePaths.demoProjectDir + "Groove.mpd").exists());
        assertFalse(archive.exists());

        SoundLibrary.deletePack("Beats");
        assertFalse(new File(StoragePaths.soundLibraryDir + "Beats").exists());
    }
}
