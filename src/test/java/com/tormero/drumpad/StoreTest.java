/*
 * Exercises the sound pack store against a StubServer: listing and paging the catalogue, signing
 * up and in, buying with coins, installing a free pack and deleting an installed one. openStore
 * builds a StoreActivity and waits for its list to reach a given row count. row finds a pack's row
 * by its shown name, while register and buy drive the login and confirm dialogs through the latest
 * dialog Robolectric tracks. ApiClient.userId is static, so setUp clears it to start every test
 * signed out.
 */
package com.tormero.drumpad;

import static com.tormero.drumpad.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.storage.SoundLibrary;
import app.storage.StoragePaths;

import com.tormero.drumpad.view.SoundPackPicker;

import net.ApiClient;
import net.SoundPack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private StubServer server;
    private StoreActivity store;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(DocumentActivity.class).setup();
        ApiClient.userId = 0;
    }

    @After
    public void tearDown() {
        // The unreachable-store test starts no server, so server can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    private void openStore(int packs) throws Exception {
        store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        list = store.findViewById(R.id.storeList);
        // The list fills from the server off the main thread, and waitUntil keeps idling the
        // looper until the row count matches.
        waitUntil(() -> list.getAdapter().getCount() == packs);
    }

    private View row(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh, unattached view for each position without a convertView. The tests
            // click these detached rows and rely on getView to wire their listeners.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.packNameLabel)).getText().toString().equals(name)) {
                return row;
            }
        }
        // Inside waitUntil this AssertionError counts as not yet, so a caller can poll for a row
        // that is still loading.
        throw new AssertionError(name);
    }

    private void register(String mail) throws Exception {
        store.findViewById(R.id.loginButton).performClick();
        // The switch label turns the login dialog into its sign-up form, which has the confirm
        // password box filled below.
        ShadowDialog.getLatestDialog().findViewById(R.id.loginSwitchLabel).performClick();
        fill(mail, "secret");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.confirmPswdBox)).setText("secret");
        ShadowDialog.getLatestDialog().findViewById(R.id.loginButton).performClick();
        // The recharge button turns visible only once the account is signed in, and that marks
        // registration as done.
        waitUntil(() -> store.findViewById(R.id.rechargeButton).getVisibility() == View.VISIBLE);
    }

    private static void fill(String mail, String password) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mailBox)).setText(mail);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.passwordBox)).setText(password);
    }

    private String balance() {
        return ((TextView) store.findViewById(R.id.balanceLabel)).getText().toString();
    }

    private void buy(String name) {
        row(name).findViewById(R.id.priceButton).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theListShowsThePacksAndLoadsTheNextPage() throws Exception {
        File data = Files.createTempDirectory("store").toFile();
        // Writes 50 packs whose price equals their id, so Pack 50 costs 50 coins and its button
        // reads 50 followed by the coin unit.
        FileWriter catalogue = new FileWriter(new File(data, "packs.json"));
        catalogue.write("[");
        for (int id = 1; id <= 50; id++) {
            catalogue.write((id > 1 ? "," : "") + "{\"id\":" + id + ",\"fileName\":\"p" + id + "\",\"name\":\"Pack " + id
                    + "\",\"genre\":\"g\",\"description\":\"d\",\"price\":" + id + "}");
        }
        catalogue.write("]");
        catalogue.close();
        server = TestSupport.startServer(data);
        openStore(AppConstants.PAGE_SIZE);
        assertEquals("Pack 50", ((TextView) row("Pack 50").findViewById(R.id.packNameLabel)).getText());
        assertEquals("50金币", ((TextView) row("Pack 50").findViewById(R.id.priceButton)).getText().toString());

        // Pulled up at the end of the list, it loads the packs below the last one.
        View frame = store.findViewById(R.id.storePTR);
        // Scrolls to the last loaded row and lets the list settle, so the pull gesture below
        // starts at the end of the list.
        list.setSelection(AppConstants.PAGE_SIZE - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A press at y 400 released at y 50 is a 350 pixel upward drag on the pull frame. After
        // it, all 50 packs are expected in the list.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 50, 0));
        waitUntil(() -> list.getAdapter().getCount() == 50);
        row("Pack 1");

        // A preview that can't be read is not played, and the store stays open.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ApiClient.previewUrl((SoundPack) list.getAdapter().getItem(0))),
                new IOException("unreadable"));
        // The failing data source is registered for adapter item 0's preview, so this click relies
        // on Pack 50 being item 0; the store must survive the failed load.
        row("Pack 50").findViewById(R.id.previewButton).performClick();
        assertFalse(store.isFinishing());
    }

    @Test
    public void aWrongPasswordFailsAndARegisteredAccountSignsInWithItsBalance() throws Exception {
        server = TestSupport.startServer();
        openStore(2);
        register("a@b.c");
        assertEquals("0 金币", balance());
        assertEquals(store.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // The password is kept encrypted, and a store opened later signs in with it.
        assertNotEquals("secret", store.getSharedPreferences("user", 0).getString("password", null));
        // Clearing the static id signs the process out, so the reopened store can only become
        // signed in from the saved preferences.
        ApiClient.userId = 0;
        StoreActivity reopened = Robolectric.buildActivity(StoreActivity.class).setup().get();
        waitUntil(() -> reopened.findViewById(R.id.rechargeButton).getVisibility() == View.VISIBLE);

        store.findViewById(R.id.loginButton).performClick();
        fill("a@b.c", "wrong");
        ShadowDialog.getLatestDialog().findViewById(R.id.loginButton).performClick();
        // A failed sign-in leaves the balance label at a dash and shows the failure string.
        waitUntil(() -> balance().equals("-"));
        assertEquals(store.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPurchaseIsRefusedWithoutCoinsAndWithCoinsLowersTheBalanceAndInstalls() throws Exception {
        server = TestSupport.startServer();
        openStore(2);
        register("buyer@b.c");
        // A new account has 0 coins, so the buy is refused with a toast and the balance does not
        // move.
        buy("通用 MIDI 音色库");
        waitUntil(() -> store.getString(R.string.coin_not_enough).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0 金币", balance());

        // The coins that a paid recharge hands back to the store.
        store.findViewById(R.id.rechargeButton).performClick();
        // The recharge result is delivered straight to the store with a hand-made intent, which
        // skips the pay screens.
        shadowOf(store).receiveResult(shadowOf(store).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("coin", 500));
        waitUntil(() -> balance().equals("500 金币"));
        buy("通用 MIDI 音色库");
        // The install counts as done once the font file is on disk and the row's button shows the
        // installed label. Going from 500 to 200 means this pack costs 300 coins.
        waitUntil(() -> new File(StoragePaths.soundLibraryDir + "GM Sound Font/TimGM6mb.sf2").exists()
                && "已安装".equals(((TextView) row("通用 MIDI 音色库").findViewById(R.id.priceButton)).getText().toString()));
        assertEquals("200 金币", balance());
        assertTrue(Arrays.asList(SoundLibrary.loadPackList()).contains("GM Sound Font"));
    }

    @Test
    public void aFreePackInstallsAndReachesThePadsPackPicker() throws Exception {
        server = TestSupport.startServer();
        openStore(2);
        register("free@b.c");
        // The free pack installs on a single click, with no confirm dialog to press.
        row("免费鼓组").findViewById(R.id.priceButton).performClick();
        waitUntil(() -> "已安装".equals(((TextView) row("免费鼓组").findViewById(R.id.priceButton)).getText().toString()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showTrackLoader();
        ShadowDialog.getLatestDialog().findViewById(R.id.soundPackButton).performClick();
        SoundPackPicker picker = (SoundPackPicker) ShadowDialog.getLatestDialog().findViewById(R.id.soundPackPicker);
        assertEquals("Free Drums", picker.getChildAt(0).getTag());
        assertEquals("Starter Kit", picker.getChildAt(1).getTag());
        picker.getChildAt(0).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.assetList)).performItemClick(null, 0, 0);
        // Picking the first asset of the first pack loads it into pad 0 of the shared SoundEngine.
        assertEquals("clap.raw", com.tormero.drumpad.engine.SoundEngine.getInstance().pads[0].wavVoice.fileName);
        main.onPause();
    }

    @Test
    public void theInstalledListDeletesAPack() throws Exception {
        server = TestSupport.startServer();
        openStore(2);
        store.findViewById(R.id.installedButton).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        InstalledActivity installed = Robolectric.buildActivity(InstalledActivity.class, intent).setup().get();
        ListView packs = installed.findViewById(R.id.installedList);
        assertEquals("Starter Kit", packs.getAdapter().getItem(0));

        packs.performItemClick(null, 0, 0);
        // The delete finishes through the main looper, hence the idle before checking that the
        // list is empty and the folder is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, packs.getAdapter().getCount());
        assertFalse(new File(StoragePaths.soundLibraryDir + "Starter Kit").exists());
        installed.findViewById(R.id.backButton).performClick();
        assertTrue(installed.isFinishing());
    }

    @Test
    public void aStoreThatCannotBeReachedShowsThePrompt() throws Exception {
        // Nothing is expected to answer on port 1 of the local host. The property stays set for
        // the JVM, but every other test sets it again through startServer.
        System.setProperty("store.server", "http://127.0.0.1:1");
        openStore(0);
        waitUntil(() -> store.getString(R.string.no_item).contentEquals(((TextView) store.findViewById(R.id.promptLabel)).getText()));
    }
}
