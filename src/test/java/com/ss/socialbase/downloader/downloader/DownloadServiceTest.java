/*
 * Checks the download service's record keeping, queries, chunk and byte accounting, status changes
 * and binder plumbing, calling it through this.downloads from the shared base. The fixture holds
 * downloads 1, 2 and 3, all pending. 1 and 3 are in apps on a.example.com, and 2 is a video in
 * media on b.example.org. Each test changes that state through service calls and reads it back
 * through other calls. This shows how one call's effect is seen by the rest, such as chunk bytes
 * deciding when a download counts as downloading or completed.
 */
package com.ss.socialbase.downloader.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.ahhhhhh.socialbase.downloader.model.DownloadChunk;
import com.ss.ahhhhhh.socialbase.downloader.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends DownloadServiceTestBase {
    /**
     * Reduces a result to its ids in returned order, so assertions check both which downloads
     * matched and the order the service gives them.
     */
    private static List<Integer> ids(List<DownloadInfo> infos) {
        List<Integer> ids = new ArrayList<>();
        for (DownloadInfo info : infos) {
            ids.add(info.getId());
        }
        return ids;
    }

    /**
     * Builds a chunk that already carries a downloaded byte count, so byte sums can be traced from
     * the values passed here.
     */
    private static DownloadChunk chunk(int downloadId, int chunkIndex, long bytes) {
        DownloadChunk chunk = new DownloadChunk(downloadId, chunkIndex);
        chunk.setDownloadedBytes(bytes);
        return chunk;
    }

    @Test
    public void recordsAreAddedUpdatedAndReadBack() throws RemoteException {
        // Id 4 is new to the fixture, so adding it succeeds; reusing id 2 is refused.
        DownloadInfo added = new DownloadInfo(4, "https://c.example.net/four.zip", "docs", "zip");
        added.setStatus(DownloadInfo.STATUS_COMPLETED);
        assertTrue(this.downloads.addDownload(added));
        assertFalse(this.downloads.addDownload(new DownloadInfo(2, "https://other", null, null)));
        DownloadInfo held = this.downloads.getDownloadInfo(4);
        assertEquals("https://c.example.net/four.zip", held.getUrl());
        assertEquals("docs", held.getGroup());
        assertEquals("zip", held.getTag());
        // The completed status set on the added object does not survive; the held record reads
        // pending, with the network, resume and notification flags all on.
        assertEquals(DownloadInfo.STATUS_PENDING, held.getStatus());
        assertTrue(held.isAllowedNetwork() && held.isResumable() && held.isNotificationVisible());

        DownloadInfo update = new DownloadInfo(2, "https://b.example.org/two.mp4", "media", "video");
        update.setStatus(DownloadInfo.STATUS_DOWNLOADING);
        // Five billion exceeds the int range, so this checks that total bytes are kept as a long
        // through the update.
        update.setTotalBytes(5_000_000_000L);
        update.setPriority(7);
        update.setRetryCount(2);
        update.setAutoRetry(true);
        update.setAllowedNetwork(false);
        update.setResumable(false);
        update.setNotificationVisible(false);
        assertTrue(this.downloads.updateDownload(update));
        held = this.downloads.getDownloadInfo(2);
        assertEquals(DownloadInfo.STATUS_DOWNLOADING, held.getStatus());
        assertEquals(5_000_000_000L, held.getTotalBytes());
        assertEquals(7, held.getPriority());
        assertEquals(2, held.getRetryCount());
        assertTrue(held.isAutoRetry());
        assertFalse(held.isAllowedNetwork() || held.isResumable() || held.isNotificationVisible());
        // The list comes back by ascending id, including the added 4.
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(this.downloads.getAllDownloads()));
    }

    @Test
    public void queriesSelectByGroupTagStatusAndDomain() throws RemoteException {
        // Setup leaves 3 paused and 1 completed, because 1's single chunk reaches its total of 10
        // bytes.
        this.downloads.pauseDownload(3);
        this.downloads.setTotalBytes(1, 10);
        this.downloads.addChunk(chunk(1, 0, 0));
        this.downloads.updateChunkBytes(1, 0, 0, 10);
        // Group, tag, status and domain filters each return matching ids in id order; status is
        // given as a name string, and domain matches the host of each URL, shared by 1 and 3.
        assertEquals(Arrays.asList(1, 3), ids(this.downloads.getDownloadsByGroup("apps")));
        assertEquals(Arrays.asList(2), ids(this.downloads.getDownloadsByTag("video")));
        assertEquals(Arrays.asList(3), ids(this.downloads.getDownloadsByStatus("paused")));
        assertEquals(Arrays.asList(1, 3), ids(this.downloads.getDownloadsByDomain("a.example.com")));
        assertEquals(Arrays.asList(1), ids(this.downloads.getCompletedDownloads("apps")));
        assertEquals(0, this.downloads.getCompletedDownloads("media").size());
        assertEquals(1, this.downloads.countDownloads("apps", "completed"));
        assertEquals(3, this.downloads.findDownload("apps", "paused").getId());
        assertNull(this.downloads.findDownload("media", "paused"));
    }

    @Test
    public void chunksAndBytesAreKeptPerDownload() throws RemoteException {
        this.downloads.addChunk(chunk(1, 0, 100));
        // setChunks replaces 1's list and drops the 100-byte chunk 0, then appendChunks adds to
        // it: 30 + 40 + 50 = 120 bytes, with chunk 1 first.
        this.downloads.setChunks(1, Arrays.asList(chunk(1, 1, 30), chunk(1, 2, 40)));
        this.downloads.appendChunks(1, Arrays.asList(chunk(1, 3, 50)));
        // Appending to a download with no chunks starts its list, which gives 7 bytes.
        this.downloads.appendChunks(2, Arrays.asList(chunk(2, 0, 7)));
        List<DownloadChunk> chunks = this.downloads.getChunks(1);
        assertEquals(3, chunks.size());
        assertEquals(1, chunks.get(0).getChunkIndex());
        assertEquals(120, this.downloads.getDownloadedBytes(1));

        this.downloads.setTotalBytes(1, 1000);
        // Arguments are download, chunk index, segment index and bytes; chunk 2 goes from 40 to
        // 60, so the sum is 30 + 60 + 50 = 140, below the total of 1000, and 1 stays downloading.
        this.downloads.updateChunkBytes(1, 2, 4, 60);
        this.downloads.updateSegmentSize(1, 2, 256);
        this.downloads.updateChunkProgress(1, 2, 33, 66);
        // Position 1 in the list is chunk 2, because chunk 1 leads.
        DownloadChunk updated = this.downloads.getChunks(1).get(1);
        assertEquals(4, updated.getSegmentIndex());
        assertEquals(60, updated.getDownloadedBytes());
        assertEquals(256, updated.getSegmentSize());
        assertEquals(33, updated.getProgress());
        assertEquals(66, updated.getSecondaryProgress());
        assertEquals(140, this.downloads.getDownloadedBytes(1));
        assertEquals(1000, this.downloads.getDownloadInfo(1).getTotalBytes());
        assertTrue(this.downloads.isDownloading(1));
        assertEquals(7, this.downloads.getDownloadedBytes(2));
    }

    @Test
    public void controlsPauseResumeCancelRestartAndDelete() throws RemoteException {
        // pauseDownload and pauseTask both move a download to paused, while 3 is left pending.
        this.downloads.pauseDownload(1);
        this.downloads.pauseTask(2);
        assertTrue(this.downloads.isPaused(1) && this.downloads.isPaused(2) && this.downloads.isPending(3));
        assertTrue(this.downloads.canResume(1));
        // Resuming returns a download to pending, not straight to downloading.
        this.downloads.resumeTask(1);
        assertTrue(this.downloads.isPending(1));
        // resumeTasks and pauseTasks pick downloads by URL, not by id.
        this.downloads.resumeTasks(Arrays.asList("https://b.example.org/two.mp4"));
        assertTrue(this.downloads.isPending(2));
        this.downloads.pauseTasks(Arrays.asList("https://a.example.com/one.apk", "https://a.example.com/three.apk"));
        assertTrue(this.downloads.isPaused(1) && this.downloads.isPending(2) && this.downloads.isPaused(3));
        // stopAll pauses whatever is still pending, here 2.
        this.downloads.stopAll();
        assertTrue(this.downloads.isPaused(2));

        this.downloads.cancelTask(1);
        assertEquals(DownloadInfo.STATUS_CANCELED, this.downloads.getTaskStatus(1));
        // restartTask puts a canceled download back to pending and clears its chunks, so the
        // 5-byte chunk is gone.
        this.downloads.addChunk(chunk(1, 0, 5));
        this.downloads.restartTask(1);
        assertTrue(this.downloads.isPending(1));
        assertEquals(0, this.downloads.getChunks(1).size());
        this.downloads.deleteTask(2);
        assertNull(this.downloads.getDownloadInfo(2));
        assertEquals(Arrays.asList(1, 3), ids(this.downloads.getAllDownloads()));
        this.downloads.clearAll();
        assertEquals(0, this.downloads.getAllDownloads().size());
    }

    @Test
    public void stateChecksFollowTheStatuses() throws RemoteException {
        assertEquals(DownloadInfo.STATUS_PENDING, this.downloads.getTaskStatus(1));
        // All three fixture downloads start pending, which counts as active, so the service is not
        // idle.
        assertTrue(this.downloads.hasActiveTasks());
        assertFalse(this.downloads.isServiceIdle());
        this.downloads.addChunk(chunk(1, 0, 0));
        // One byte with no total set moves 1 to downloading but cannot complete it.
        this.downloads.updateChunkBytes(1, 0, 0, 1);
        assertTrue(this.downloads.isDownloading(1));
        assertFalse(this.downloads.isPending(1));
        // stopAll also stops the downloading 1, so nothing is active; paused downloads leave the
        // service idle but not all done.
        this.downloads.stopAll();
        assertFalse(this.downloads.hasActiveTasks());
        assertTrue(this.downloads.isServiceIdle());
        assertFalse(this.downloads.isAllTasksDone());
        // Reaching the 1-byte total completes 1 even after stopAll; with 2 and 3 then canceled,
        // completed and canceled together count as all done.
        this.downloads.setTotalBytes(1, 1);
        this.downloads.updateChunkBytes(1, 0, 0, 1);
        assertTrue(this.downloads.isCompleted(1));
        this.downloads.cancelTask(2);
        this.downloads.cancelTask(3);
        assertTrue(this.downloads.isAllTasksDone());
    }

    @Test
    public void settingsChangeTheHeldDownload() throws RemoteException {
        this.downloads.setAllowedNetwork(1, false);
        this.downloads.setResumable(1, false);
        this.downloads.setNotificationVisible(1, false);
        this.downloads.setAutoRetry(1, true);
        this.downloads.setPriority(1, 9);
        DownloadInfo info = this.downloads.getDownloadInfo(1);
        assertFalse(info.isAllowedNetwork() || info.isResumable() || info.isNotificationVisible());
        assertTrue(info.isAutoRetry());
        assertEquals(9, info.getPriority());
        // Setters change only the named download, so 2 keeps priority 0.
        assertEquals(0, this.downloads.getDownloadInfo(2).getPriority());
        // Writing back a failed copy of 1, whose auto-retry was just turned on, raises its retry
        // count from 0 to 1, while 2 stays at 0.
        info.setStatus(DownloadInfo.STATUS_FAILED);
        this.downloads.updateDownload(info);
        assertEquals(1, this.downloads.getRetryCount(1));
        assertEquals(0, this.downloads.getRetryCount(2));
    }

    @Test
    public void unknownIdsAndNullArgumentsChangeNothing() throws RemoteException {
        assertNull(this.downloads.getDownloadInfo(99));
        // Unknown ids read as status -1, zero counts and bytes, an empty chunk list and false
        // checks, and calls that write to them create no record.
        assertEquals(-1, this.downloads.getTaskStatus(99));
        assertEquals(0, this.downloads.getRetryCount(99));
        assertEquals(0, this.downloads.getDownloadedBytes(99));
        assertEquals(0, this.downloads.getChunks(99).size());
        assertFalse(this.downloads.isPending(99) || this.downloads.canResume(99));
        assertFalse(this.downloads.updateDownload(new DownloadInfo(99, "https://x", null, null)));
        this.downloads.addChunk(chunk(99, 0, 5));
        this.downloads.setPriority(99, 3);
        this.downloads.cancelTask(99);
        this.downloads.deleteTask(99);
        assertNull(this.downloads.getDownloadInfo(99));

        assertFalse(this.downloads.addDownload(null));
        assertFalse(this.downloads.updateDownload(null));
        this.downloads.addChunk(null);
        this.downloads.setChunks(1, Arrays.asList(chunk(1, 0, 5)));
        // appendChunks with null keeps the existing list, while setChunks with null empties it.
        this.downloads.appendChunks(1, null);
        assertEquals(1, this.downloads.getChunks(1).size());
        this.downloads.setChunks(1, null);
        assertEquals(0, this.downloads.getChunks(1).size());
        // Null URL lists are ignored, so all three downloads stay pending.
        this.downloads.pauseTasks(null);
        this.downloads.resumeTasks(null);
        assertEquals(3, this.downloads.getDownloadsByStatus("pending").size());

        // An unrecognised status name matches nothing instead of failing.
        assertEquals(0, this.downloads.getDownloadsByStatus("running").size());
        assertEquals(0, this.downloads.countDownloads("apps", "running"));
        assertNull(this.downloads.findDownload("apps", "running"));
    }

    @Test
    public void bytesCompleteADownloadOnlyWhenTheyReachAPositiveTotal() throws RemoteException {
        // With no total, 500 bytes only make 1 downloading, because completion needs a positive
        // total.
        this.downloads.setChunks(1, Arrays.asList(chunk(1, 0, 0), chunk(1, 1, 0)));
        this.downloads.updateChunkBytes(1, 0, 0, 500);
        assertTrue(this.downloads.isDownloading(1));
        this.downloads.setTotalBytes(1, 1000);
        // 500 + 499 = 999 of 1000 is still downloading; raising chunk 1 to 500 makes 1000 and
        // completes the download.
        this.downloads.updateChunkBytes(1, 1, 0, 499);
        assertTrue(this.downloads.isDownloading(1));
        this.downloads.updateChunkBytes(1, 1, 1, 500);
        assertTrue(this.downloads.isCompleted(1));

        this.downloads.addChunk(chunk(2, 0, 0));
        this.downloads.pauseDownload(2);
        // Bytes written to a paused download with no total leave it paused.
        this.downloads.updateChunkBytes(2, 0, 0, 10);
        assertTrue(this.downloads.isPaused(2));
        // Canceling a completed download leaves it completed.
        this.downloads.cancelTask(1);
        assertTrue(this.downloads.isCompleted(1));
    }

    @Test
    public void onlyAFailedCopyWithAutoRetryIsRetried() throws RemoteException {
        DownloadInfo retried = new DownloadInfo(1, "https://a.example.com/one.apk", "apps", "game");
        retried.setStatus(DownloadInfo.STATUS_FAILED);
        retried.setAutoRetry(true);
        retried.setRetryCount(2);
        // A failed copy with auto-retry is put back to pending, and its retry count goes from 2 to
        // 3.
        this.downloads.updateDownload(retried);
        assertTrue(this.downloads.isPending(1));
        assertEquals(3, this.downloads.getRetryCount(1));

        DownloadInfo failed = new DownloadInfo(2, "https://b.example.org/two.mp4", "media", "video");
        failed.setStatus(DownloadInfo.STATUS_FAILED);
        // Without auto-retry, the failed status and the copy's retry count of 0 are kept, yet
        // resumeTask can still move it to pending.
        this.downloads.updateDownload(failed);
        assertEquals(DownloadInfo.STATUS_FAILED, this.downloads.getTaskStatus(2));
        assertEquals(0, this.downloads.getRetryCount(2));
        assertTrue(this.downloads.canResume(2));
        this.downloads.resumeTask(2);
        assertTrue(this.downloads.isPending(2));
    }

    @Test
    public void onlyResumablePausedOrFailedDownloadsResume() throws RemoteException {
        this.downloads.pauseDownload(1);
        // A paused download that is not resumable resumes neither by id nor by URL.
        this.downloads.setResumable(1, false);
        assertFalse(this.downloads.canResume(1));
        this.downloads.resumeTask(1);
        this.downloads.resumeTasks(Arrays.asList("https://a.example.com/one.apk"));
        assertTrue(this.downloads.isPaused(1));
        // Canceled and pending downloads cannot resume either.
        this.downloads.cancelTask(2);
        assertFalse(this.downloads.canResume(2));
        this.downloads.resumeTask(2);
        assertEquals(DownloadInfo.STATUS_CANCELED, this.downloads.getTaskStatus(2));
        assertFalse(this.downloads.canResume(3));
    }

    @Test
    public void bindingGivesTheStubLocallyAndTheDefaultImplForUnhandledCodes() throws RemoteException {
        // asInterface hands back the local stub itself for the service's own binder, and null for
        // null.
        assertSame(this.binder, IDownloadService.DownloadServiceStub.asInterface(this.binder));
        assertNull(IDownloadService.DownloadServiceStub.asInterface(null));
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Through the remote wrapper, the interface transaction replies with the service's
        // descriptor string.
        assertTrue(remote(this.binder).transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        assertEquals("com.ss.ahhhhhh.socialbase.downloader.downloader.IDownloadAidlService", reply.readString());
        reply.recycle();
        data.recycle();

        // setDefaultImpl refuses null and accepts the service.
        assertFalse(IDownloadService.DownloadServiceStub.setDefaultImpl(null));
        assertTrue(IDownloadService.DownloadServiceStub.setDefaultImpl((IDownloadService) this.binder));
        // A bare Binder handles none of the service's codes, so calls through its proxy fall back
        // to the default implementation, and the pause lands on the real service.
        IDownloadService unhandled = IDownloadService.DownloadServiceStub.asInterface(new Binder());
        assertEquals(DownloadInfo.STATUS_PENDING, unhandled.getTaskStatus(2));
        unhandled.pauseDownload(2);
        assertTrue(this.downloads.isPaused(2));
    }
}
