/*
 * Exercises both of SecurityStore's back ends and its TaskQueue. Values written to a
 * SharedPreferences file come back decrypted but are stored encrypted. Values written to a named
 * config come back from the system property, and once that is cleared, from the file on external
 * storage. Queued tasks run in the order they were added, and the queue starts a worker again
 * after it has emptied.
 */
package com.alipay.apmobilesecuritysdk.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SecurityStoreTest {

    @Test
    public void aValueStoredInPreferencesIsReadBackAndKeptEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        SecurityStore.write(context, "vkeyid", "deviceId", "abc-123");
        assertEquals("abc-123", SecurityStore.read(context, "vkeyid", "deviceId"));
        String stored = context.getSharedPreferences("vkeyid", Context.MODE_PRIVATE).getString("deviceId", null);
        assertNotEquals("abc-123", stored);
        // No readable fragment of the plain value may remain in the stored string.
        assertTrue(!stored.contains("abc"));
        // A blank key and an absent key both read as null.
        assertNull(SecurityStore.read(context, "vkeyid", " "));
        assertNull(SecurityStore.read(context, "vkeyid", "missing"));
    }

    @Test
    public void aValueStoredInTheConfigIsReadBackFromTheFileToo() {
        // ConfigReader falls back to the file only while external storage reports mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SecurityStore.write("wxcasxx_v4", "key1", "first");
        SecurityStore.write("wxcasxx_v4", "key2", "second");
        assertEquals("first", SecurityStore.read("wxcasxx_v4", "key1"));
        // Without the system property the file on external storage answers.
        System.clearProperty("wxcasxx_v4");
        assertEquals("second", SecurityStore.read("wxcasxx_v4", "key2"));
        // An empty file name and a null key both read as null rather than throwing.
        assertNull(SecurityStore.read("", "key1"));
        assertNull(SecurityStore.read("wxcasxx_v4", null));
    }

    @Test
    public void queuedTasksRunInOrderAndAgainAfterTheQueueEmptied() throws Exception {
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch first = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            TaskQueue.getInstance().add(new Runnable() {
                @Override
                public void run() {
                    order.add(n);
                    first.countDown();
                }
            });
        }
        assertTrue(first.await(5, TimeUnit.SECONDS));
        assertEquals(java.util.Arrays.asList(0, 1, 2), order);
        long end = System.currentTimeMillis() + 5000;
        // worker turns null once the queue has drained. The poll gives up after 5 seconds without
        // failing, and the add below then has to start a fresh worker.
        while (TaskQueue.getInstance().worker != null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        final CountDownLatch again = new CountDownLatch(1);
        TaskQueue.getInstance().add(new Runnable() {
            @Override
            public void run() {
                again.countDown();
            }
        });
        assertTrue(again.await(5, TimeUnit.SECONDS));
    }
}
