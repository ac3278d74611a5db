/*
 * Checks how the download service reaches its remote listeners and posts notifications. The
 * service is driven through this.downloads from the shared base, and every listener is built as
 * its own binder stub. Each helper stub writes a labelled line to the heard list, so a test makes
 * calls in a fixed order and then compares the whole log. The log shows who was notified, for
 * which download or chunk, and in what sequence. Notification tests read posted and foreground
 * notifications back through Robolectric shadows of the notification manager and the service.
 */
package com.ss.socialbase.downloader.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteDownloadListener;
import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteDownloadMonitor;
import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteProgressCallback;
import com.ss.ahhhhhh.socialbase.downloader.model.DownloadChunk;
import com.ss.ahhhhhh.socialbase.downloader.model.IDownloadEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceListenerTest extends DownloadServiceTestBase {
    /**
     * Shared log that every stub appends to in call order, so one list comparison covers all
     * listener kinds at once and also catches extra or reordered callbacks.
     */
    private final List<String> heard = new ArrayList<>();

    // Each listener below lives "in another process": the service gets only its binder, and its
    // calls cross the listener's own proxy and onTransact.
    private IDownloadEventListener eventListener(String name) {
        return IDownloadEventListener.DownloadEventListenerStub.asInterface(remote(new IDownloadEventListener.DownloadEventListenerStub() {
            @Override
            public void onDownloadEvent(int downloadId, int status) {
                heard.add(name + " " + downloadId + " status " + status);
            }
        }));
    }

    private IRemoteDownloadListener downloadListener(String name) {
        return IRemoteDownloadListener.RemoteDownloadListenerStub.asInterface(remote(new IRemoteDownloadListener.RemoteDownloadListenerStub() {
            @Override
            public void onProgress(int downloadId, long downloadedBytes, long totalBytes) {
                heard.add(name + " " + downloadId + " bytes " + downloadedBytes + "/" + totalBytes);
            }
        }));
    }

    /**
     * Entries read name, then id.chunkIndex, so the log shows which chunk a callback was attached
     * to.
     */
    private IRemoteProgressCallback progressCallback(String name) {
        return IRemoteProgressCallback.RemoteProgressCallbackStub.asInterface(remote(new IRemoteProgressCallback.RemoteProgressCallbackStub() {
            @Override
            public void onProgress(int downloadId, int chunkIndex, int progress, int secondaryProgress) {
                heard.add(name + " " + downloadId + "." + chunkIndex + " progress " + progress + "/" + secondaryProgress);
            }
        }));
    }

    private Notification notification(String title) {
        return new Notification.Builder(this.service, "downloads")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .build();
    }

    /**
     * Matches a posted notification to the one built here by its title extra; it throws if the
     * title is absent, but the builder above always sets one.
     */
    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf(this.service.getSystemService(NotificationManager.class));
    }

    @Test
    public void listenersAndCallbacksHearTheirDownloads() throws RemoteException {
        this.downloads.registerCallback(eventListener("a"));
        this.downloads.registerCallback(eventListener("b"));
        this.downloads.registerListener(downloadListener("bytes"));
        // Progress callbacks are keyed by download and chunk: one is attached to 1.0 and two to
        // 2.1, so the later update for 2.0 reaches neither.
        this.downloads.attachProgressCallback(1, 0, progressCallback("one"), 0, false);
        this.downloads.attachProgressCallbackExtended(2, 1, progressCallback("two"), 0, true, false);
        // Pausing 3 is the first entry in the log, so registering listeners and attaching
        // callbacks add no entries themselves.
        this.downloads.pauseDownload(3);
        this.downloads.setChunks(1, Arrays.asList(new DownloadChunk(1, 0)));
        this.downloads.setChunks(2, Arrays.asList(new DownloadChunk(2, 0), new DownloadChunk(2, 1)));
        // Total 100 is set before the bytes, and writing 100 bytes to chunk 2.1 gives two status
        // events for download 2 plus one bytes report of 100/100; setChunks and setTotalBytes add
        // nothing to the log.
        this.downloads.setTotalBytes(2, 100);
        this.downloads.updateChunkBytes(2, 1, 0, 100);
        this.downloads.updateChunkProgress(1, 0, 10, 20);
        this.downloads.updateChunkProgress(2, 0, 30, 40);
        this.downloads.updateChunkProgress(2, 1, 50, 60);
        // Event listeners hear each status change in registration order, a before b, and never
        // hear progress updates; the byte listener hears only the byte update.
        assertEquals(Arrays.asList("a 3 status 2", "b 3 status 2",
                "a 2 status 1", "b 2 status 1", "a 2 status 3", "b 2 status 3", "bytes 2 bytes 100/100",
                "one 1.0 progress 10/20", "two 2.1 progress 50/60"), this.heard);

        // The monitor has no methods to call; only its binder identity is checked, and it is kept
        // per download.
        IBinder monitor = remote(new IRemoteDownloadMonitor.RemoteDownloadMonitorStub() {
        });
        this.downloads.setMonitor(1, IRemoteDownloadMonitor.RemoteDownloadMonitorStub.asInterface(monitor));
        assertSame(monitor, this.downloads.getMonitor(1).asBinder());
        assertNull(this.downloads.getMonitor(2));
        this.downloads.setMonitor(1, null);
        assertNull(this.downloads.getMonitor(1));

        // Callback and notifier objects are made per download and kept: the same id gives the same
        // binder, another id a different one, an unknown id null, and deleting the task drops
        // both.
        IBinder callback = this.downloads.getCallback(1).asBinder();
        IBinder notifier = this.downloads.getNotifier(1).asBinder();
        assertSame(callback, this.downloads.getCallback(1).asBinder());
        assertSame(notifier, this.downloads.getNotifier(1).asBinder());
        assertNotSame(callback, this.downloads.getCallback(2).asBinder());
        assertNotSame(notifier, this.downloads.getNotifier(2).asBinder());
        assertNull(this.downloads.getCallback(99));
        this.downloads.deleteTask(1);
        assertNull(this.downloads.getCallback(1));
        assertNull(this.downloads.getNotifier(1));
    }

    @Test
    public void notificationsArePostedAndTheServiceGoesToTheForeground() throws RemoteException {
        // Each notification is posted under its download id, so ids 1 and 2 can be read back
        // separately.
        this.downloads.showNotification(1, notification("one"));
        this.downloads.showNotification(2, notification("two"));
        assertEquals("one", title(notifications().getNotification(1)));
        assertEquals("two", title(notifications().getNotification(2)));
        // Going to the foreground reuses the most recently posted notification, here id 2.
        this.downloads.setForeground(true);
        assertEquals(2, shadowOf(this.service).getLastForegroundNotificationId());
        assertEquals("two", title(shadowOf(this.service).getLastForegroundNotification()));
        this.downloads.setForeground(false);
        assertTrue(shadowOf(this.service).isForegroundStopped());

        // Hiding a download, or posting null for it, cancels the notification already posted.
        this.downloads.setNotificationVisible(2, false);
        assertNull(notifications().getNotification(2));
        this.downloads.showNotification(1, null);
        assertNull(notifications().getNotification(1));
    }

    @Test
    public void nullListenersAreSkippedAndDetachedCallbacksHearNothingMore() throws RemoteException {
        // Null listeners and callbacks are accepted without error and never called, so only a's
        // event reaches the log.
        this.downloads.registerCallback(null);
        this.downloads.registerListener(null);
        this.downloads.attachProgressCallback(1, 0, null, 0, false);
        this.downloads.registerCallback(eventListener("a"));
        this.downloads.addChunk(new DownloadChunk(1, 0));
        this.downloads.updateChunkBytes(1, 0, 0, 5);

        IBinder detached = remote(new IRemoteProgressCallback.RemoteProgressCallbackStub() {
            @Override
            public void onProgress(int downloadId, int chunkIndex, int progress, int secondaryProgress) {
                heard.add("detached");
            }
        });
        // The detach call gets a second asInterface result over the same binder, not the object
        // that was attached, yet it still removes that entry while kept stays.
        this.downloads.attachProgressCallback(1, 0, IRemoteProgressCallback.RemoteProgressCallbackStub.asInterface(detached), 0, false);
        this.downloads.attachProgressCallback(1, 0, progressCallback("kept"), 0, false);
        this.downloads.detachProgressCallback(1, 0, IRemoteProgressCallback.RemoteProgressCallbackStub.asInterface(detached), 0, false);
        this.downloads.updateChunkProgress(1, 0, 1, 2);
        assertEquals(Arrays.asList("a 1 status 1", "kept 1.0 progress 1/2"), this.heard);
    }

    @Test
    public void hiddenDownloadsPostNothingAndForegroundNeedsAPostedNotification() throws RemoteException {
        // With nothing posted yet, going to the foreground has no notification to show.
        this.downloads.setForeground(true);
        assertNull(shadowOf(this.service).getLastForegroundNotification());
        // Hiding 3 before any post makes the later post for 3 do nothing, while id 99, which is no
        // download here, is posted as given.
        this.downloads.setNotificationVisible(3, false);
        this.downloads.showNotification(3, notification("three"));
        assertNull(notifications().getNotification(3));
        assertEquals(0, notifications().size());
        this.downloads.showNotification(99, notification("other"));
        assertEquals("other", title(notifications().getNotification(99)));
    }
}
