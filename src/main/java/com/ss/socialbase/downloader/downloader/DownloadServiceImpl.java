/*
 * Keeps every download as a Task in an insertion-ordered map. Each Task gathers its info, its
 * chunks keyed by index, its per-chunk progress callbacks, a monitor and two binder objects.
 * Client calls add or replace infos, store chunks, and report chunk bytes and progress.
 * updateChunkBytes moves a download from pending to downloading to completed and pushes byte
 * totals to listeners, while pause, resume, cancel and restart set the status directly. Every
 * status change reaches the event listeners through setStatus or notifyStatus. Notifications go
 * through the hosting Service, and the last one shown is kept for setForeground.
 */
package com.ss.socialbase.downloader.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteDownloadCallback;
import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteDownloadListener;
import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteDownloadMonitor;
import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteNotifier;
import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteProgressCallback;
import com.ss.ahhhhhh.socialbase.downloader.model.DownloadChunk;
import com.ss.ahhhhhh.socialbase.downloader.model.DownloadInfo;
import com.ss.ahhhhhh.socialbase.downloader.model.IDownloadEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * The concrete download service. It holds the downloads in memory, in the order added and keyed by
 * id. Calls arrive on binder threads, so each one holds this object's lock.
 */
public class DownloadServiceImpl extends IDownloadService.DownloadServiceStub {
    /**
     * A held download and everything the service holds for it, so deleting it drops them all.
     */
    private static class Task {
        /**
         * Not final, because updateDownload swaps in the caller's new copy. Code that kept a
         * reference from before the swap holds a stale object.
         */
        DownloadInfo info;
        // Chunks by chunk index, in the order added.
        final Map<Integer, DownloadChunk> chunks = new LinkedHashMap<>();
        // Progress callbacks by the chunk index they are attached to.
        final Map<Integer, List<IRemoteProgressCallback>> progressCallbacks = new HashMap<>();
        /**
         * null until setMonitor stores one, and only returned by getMonitor.
         */
        IRemoteDownloadMonitor monitor;
        /**
         * Made once for each task, so getCallback returns the same binder for the task's whole
         * life. A deleted and re-added download gets a new one.
         */
        final IRemoteDownloadCallback callback = new IRemoteDownloadCallback.RemoteDownloadCallbackStub() {
        };
        final IRemoteNotifier notifier = new IRemoteNotifier.RemoteNotifierStub() {
        };

        Task(DownloadInfo info) {
            this.info = info;
        }
    }

    /**
     * Supplies the NotificationManager and the foreground calls.
     */
    private final Service service;
    /**
     * Insertion order is why every list result, and findDownload's first match, follow the order
     * in which downloads were added.
     */
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    /**
     * Called in registration order, and a listener registered twice is called twice.
     */
    private final List<IDownloadEventListener> eventListeners = new ArrayList<>();
    private final List<IRemoteDownloadListener> downloadListeners = new ArrayList<>();
    /**
     * Set only when showNotification actually posts, so setForeground reuses the most recent
     * posted notification and its id.
     */
    private int lastNotificationId;
    private Notification lastNotification;

    DownloadServiceImpl(Service service) {
        this.service = service;
    }

    /**
     * Returns null for an unknown id. Callers check for it, or rely on an earlier lookup of the
     * same task, as updateChunkBytes does after chunk().
     */
    private DownloadInfo info(int downloadId) {
        Task task = this.tasks.get(downloadId);
        return task != null ? task.info : null;
    }

    /**
     * null when either the download or the chunk index is unknown.
     */
    private DownloadChunk chunk(int downloadId, int chunkIndex) {
        Task task = this.tasks.get(downloadId);
        return task != null ? task.chunks.get(chunkIndex) : null;
    }

    /**
     * Returns a new list of the held DownloadInfo objects themselves, not copies. The result is
     * empty, never null, when nothing matches.
     */
    private List<DownloadInfo> select(Predicate<DownloadInfo> filter) {
        List<DownloadInfo> result = new ArrayList<>();
        for (Task task : this.tasks.values()) {
            if (filter.test(task.info)) {
                result.add(task.info);
            }
        }
        return result;
    }

    private List<DownloadInfo> selectByGroupAndStatus(String groupName, String status) {
        // Objects.equals lets a null group match downloads with no group, and a null status match
        // only codes with no name. Example: ("apps", "paused") matches a download in group apps
        // with status 2.
        return select(info -> Objects.equals(groupName, info.getGroup()) && Objects.equals(status, info.getStatusName()));
    }

    /**
     * Pending and downloading count as active. Paused, completed, canceled and failed do not.
     */
    private static boolean isActive(DownloadInfo info) {
        return info.getStatus() == DownloadInfo.STATUS_PENDING || info.getStatus() == DownloadInfo.STATUS_DOWNLOADING;
    }

    /**
     * Gives false, not an error, for unknown ids.
     */
    private boolean hasStatus(int downloadId, int status) {
        DownloadInfo info = info(downloadId);
        return info != null && info.getStatus() == status;
    }

    /**
     * Sends the current status, not a before-and-after pair. A RemoteException from one listener
     * reaches the caller, the listeners after it are skipped, and the status is already stored.
     */
    private void notifyStatus(DownloadInfo info) throws RemoteException {
        for (IDownloadEventListener listener : this.eventListeners) {
            listener.onDownloadEvent(info.getId(), info.getStatus());
        }
    }

    private void setStatus(DownloadInfo info, int status) throws RemoteException {
        // Skipping an unchanged status keeps listeners from hearing repeats. For example, pausing
        // a paused download sends nothing.
        if (info.getStatus() != status) {
            info.setStatus(status);
            notifyStatus(info);
        }
    }

    @Override
    public synchronized boolean addDownload(DownloadInfo downloadInfo) throws RemoteException {
        // A duplicate id is refused rather than replaced, so updateDownload is the way to change a
        // held download.
        if (downloadInfo == null || this.tasks.containsKey(downloadInfo.getId())) {
            return false;
        }
        // Overwrites whatever status the caller sent, so every new download starts pending and
        // listeners hear 0 first.
        downloadInfo.setStatus(DownloadInfo.STATUS_PENDING);
        this.tasks.put(downloadInfo.getId(), new Task(downloadInfo));
        notifyStatus(downloadInfo);
        return true;
    }

    @Override
    public synchronized boolean updateDownload(DownloadInfo downloadInfo) throws RemoteException {
        Task task = downloadInfo != null ? this.tasks.get(downloadInfo.getId()) : null;
        if (task == null) {
            return false;
        }
        // A failed copy with auto-retry on is held as pending again, counting the retry.
        if (downloadInfo.getStatus() == DownloadInfo.STATUS_FAILED && downloadInfo.isAutoRetry()) {
            // Example: a copy sent with status 5, autoRetry true and retryCount 2 is stored with
            // status 0 and retryCount 3.
            downloadInfo.setStatus(DownloadInfo.STATUS_PENDING);
            downloadInfo.setRetryCount(downloadInfo.getRetryCount() + 1);
        }
        // Read before the swap, because afterwards task.info is the new copy.
        int oldStatus = task.info.getStatus();
        // Chunks, callbacks, the monitor and the binders stay on the task, and only the info
        // changes. The copy's id equals the key it was found by.
        task.info = downloadInfo;
        // Compared with the held status, so a retried failure that arrives as pending sends
        // nothing if the download was already pending.
        if (downloadInfo.getStatus() != oldStatus) {
            notifyStatus(downloadInfo);
        }
        return true;
    }

    @Override
    public synchronized DownloadInfo getDownloadInfo(int downloadId) {
        return info(downloadId);
    }

    @Override
    public synchronized List<DownloadInfo> getAllDownloads() {
        return select(info -> true);
    }

    @Override
    public synchronized List<DownloadInfo> getDownloadsByGroup(String group) {
        return select(info -> Objects.equals(group, info.getGroup()));
    }

    @Override
    public synchronized List<DownloadInfo> getDownloadsByTag(String tag) {
        return select(info -> Objects.equals(tag, info.getTag()));
    }

    @Override
    public synchronized List<DownloadInfo> getDownloadsByStatus(String status) {
        return select(info -> Objects.equals(status, info.getStatusName()));
    }

    @Override
    public synchronized List<DownloadInfo> getDownloadsByDomain(String domain) {
        // Compares the host as android.net.Uri parses it. Downloads with no URL are skipped, and a
        // null domain matches URLs that have no host.
        return select(info -> info.getUrl() != null && Objects.equals(domain, Uri.parse(info.getUrl()).getHost()));
    }

    @Override
    public synchronized List<DownloadInfo> getCompletedDownloads(String namespace) {
        // The namespace is compared with the download's group, and only status 3 counts.
        return select(info -> Objects.equals(namespace, info.getGroup()) && info.getStatus() == DownloadInfo.STATUS_COMPLETED);
    }

    @Override
    public synchronized int countDownloads(String groupName, String status) {
        return selectByGroupAndStatus(groupName, status).size();
    }

    @Override
    public synchronized DownloadInfo findDownload(String groupName, String status) {
        List<DownloadInfo> found = selectByGroupAndStatus(groupName, status);
        // Gives the first match in insertion order, or null when none.
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    public synchronized void addChunk(DownloadChunk chunk) {
        Task task = chunk != null ? this.tasks.get(chunk.getDownloadId()) : null;
        if (task != null) {
            // Drops the chunk if its download is unknown. Re-putting an existing index replaces
            // the chunk but keeps its first position, as LinkedHashMap does.
            task.chunks.put(chunk.getChunkIndex(), chunk);
        }
    }

    @Override
    public synchronized void setChunks(int downloadId, List<DownloadChunk> chunks) {
        Task task = this.tasks.get(downloadId);
        if (task != null) {
            // Clears before appending, so a null list leaves the download with no chunks.
            task.chunks.clear();
            // The nested synchronized call is allowed because Java monitors are reentrant.
            appendChunks(downloadId, chunks);
        }
    }

    @Override
    public synchronized void appendChunks(int downloadId, List<DownloadChunk> chunks) {
        Task task = this.tasks.get(downloadId);
        if (task == null || chunks == null) {
            return;
        }
        for (DownloadChunk chunk : chunks) {
            // Keyed by each chunk's own index, under the download named by the argument.
            task.chunks.put(chunk.getChunkIndex(), chunk);
        }
    }

    @Override
    public synchronized List<DownloadChunk> getChunks(int downloadId) {
        Task task = this.tasks.get(downloadId);
        // Returns a copy of the values, so callers can't change the stored map, and an empty list
        // for an unknown id.
        return task != null ? new ArrayList<>(task.chunks.values()) : new ArrayList<>();
    }

    @Override
    public synchronized void updateChunkBytes(int downloadId, int chunkIndex, int segmentIndex, long bytes) throws RemoteException {
        // Returns early for an unknown download or chunk, so no status change or listener call
        // happens.
        DownloadChunk chunk = chunk(downloadId, chunkIndex);
        if (chunk == null) {
            return;
        }
        chunk.setSegmentIndex(segmentIndex);
        // Replaces the chunk's count rather than adding to it, so callers send the chunk's running
        // total.
        chunk.setDownloadedBytes(bytes);
        DownloadInfo info = info(downloadId);
        // The first byte report moves a pending download to downloading. Other statuses stay,
        // though the check below can still complete a paused one.
        if (info.getStatus() == DownloadInfo.STATUS_PENDING) {
            setStatus(info, DownloadInfo.STATUS_DOWNLOADING);
        }
        // Summed over all chunks after this update. Example: chunks at 400 and 600 with totalBytes
        // 1000 give 1000, so the status becomes completed. With totalBytes 0 it never completes
        // here.
        long downloaded = getDownloadedBytes(downloadId);
        if (info.getTotalBytes() > 0 && downloaded >= info.getTotalBytes()) {
            setStatus(info, DownloadInfo.STATUS_COMPLETED);
        }
        // Every registered listener hears every download's bytes. This runs after the status
        // change, so event listeners hear about completion before the byte report.
        for (IRemoteDownloadListener listener : this.downloadListeners) {
            listener.onProgress(downloadId, downloaded, info.getTotalBytes());
        }
    }

    @Override
    public synchronized void updateSegmentSize(int downloadId, int chunkIndex, long segmentSize) {
        DownloadChunk chunk = chunk(downloadId, chunkIndex);
        if (chunk != null) {
            // Stored only, so it does not enter the downloaded total or the completion check.
            chunk.setSegmentSize(segmentSize);
        }
    }

    @Override
    public synchronized void updateChunkProgress(int downloadId, int chunkIndex, int progress, int secondaryProgress) throws RemoteException {
        DownloadChunk chunk = chunk(downloadId, chunkIndex);
        if (chunk == null) {
            return;
        }
        chunk.setProgress(progress);
        chunk.setSecondaryProgress(secondaryProgress);
        // The lookup can't give null here, because chunk() just found a chunk in this task.
        List<IRemoteProgressCallback> callbacks = this.tasks.get(downloadId).progressCallbacks.get(chunkIndex);
        // Only callbacks attached to this exact chunk index are called.
        if (callbacks != null) {
            for (IRemoteProgressCallback callback : callbacks) {
                callback.onProgress(downloadId, chunkIndex, progress, secondaryProgress);
            }
        }
    }

    @Override
    public synchronized void setTotalBytes(int downloadId, long totalBytes) {
        DownloadInfo info = info(downloadId);
        if (info != null) {
            // Changing the total does not recheck completion; the next updateChunkBytes does that.
            info.setTotalBytes(totalBytes);
        }
    }

    @Override
    public synchronized long getDownloadedBytes(int downloadId) {
        // A long sum, so totals above the int range don't overflow. Unknown ids give 0.
        long downloaded = 0;
        for (DownloadChunk chunk : getChunks(downloadId)) {
            downloaded += chunk.getDownloadedBytes();
        }
        return downloaded;
    }

    @Override
    public synchronized void pauseDownload(int downloadId) throws RemoteException {
        DownloadInfo info = info(downloadId);
        // Only pending or downloading downloads pause. Others are left alone and no event is sent.
        if (info != null && isActive(info)) {
            setStatus(info, DownloadInfo.STATUS_PAUSED);
        }
    }

    @Override
    public synchronized void pauseTask(int taskId) throws RemoteException {
        // Task ids are download ids here.
        pauseDownload(taskId);
    }

    @Override
    public synchronized void stopAll() throws RemoteException {
        // select builds its list first, so the status changes don't disturb iteration over the
        // task map.
        for (DownloadInfo info : select(DownloadServiceImpl::isActive)) {
            setStatus(info, DownloadInfo.STATUS_PAUSED);
        }
    }

    @Override
    public synchronized void pauseTasks(List<String> downloadUrls) throws RemoteException {
        if (downloadUrls == null) {
            return;
        }
        // Matches whole URLs with List.contains, so a URL shared by several downloads pauses all
        // of them.
        for (DownloadInfo info : select(info -> downloadUrls.contains(info.getUrl()))) {
            pauseDownload(info.getId());
        }
    }

    @Override
    public synchronized boolean canResume(int downloadId) {
        DownloadInfo info = info(downloadId);
        // Example: a resumable download at status 2 or 5 can resume. A completed or canceled one,
        // or one with resumable false, cannot.
        return info != null && info.isResumable()
                && (info.getStatus() == DownloadInfo.STATUS_PAUSED || info.getStatus() == DownloadInfo.STATUS_FAILED);
    }

    @Override
    public synchronized void resumeTask(int downloadId) throws RemoteException {
        if (canResume(downloadId)) {
            // Resuming returns the download to pending, not downloading; the next updateChunkBytes
            // moves it on.
            setStatus(info(downloadId), DownloadInfo.STATUS_PENDING);
        }
    }

    @Override
    public synchronized void resumeTasks(List<String> downloadUrls) throws RemoteException {
        if (downloadUrls == null) {
            return;
        }
        for (DownloadInfo info : select(info -> downloadUrls.contains(info.getUrl()))) {
            resumeTask(info.getId());
        }
    }

    @Override
    public synchronized void cancelTask(int downloadId) throws RemoteException {
        DownloadInfo info = info(downloadId);
        // Completed downloads can't be canceled, and a canceled one stays canceled with no new
        // event.
        if (info != null && info.getStatus() != DownloadInfo.STATUS_COMPLETED) {
            setStatus(info, DownloadInfo.STATUS_CANCELED);
        }
    }

    @Override
    public synchronized void restartTask(int downloadId) throws RemoteException {
        Task task = this.tasks.get(downloadId);
        if (task != null) {
            // Drops the chunks, so the downloaded total restarts at 0. Progress callbacks stay
            // attached by index.
            task.chunks.clear();
            // A download that is already pending sends no event.
            setStatus(task.info, DownloadInfo.STATUS_PENDING);
        }
    }

    @Override
    public synchronized void deleteTask(int downloadId) {
        // Removes the task and everything it holds, with no status event for listeners.
        this.tasks.remove(downloadId);
    }

    @Override
    public synchronized void clearAll() {
        // Drops every download but keeps the listeners and the last notification.
        this.tasks.clear();
    }

    @Override
    public synchronized int getTaskStatus(int downloadId) {
        DownloadInfo info = info(downloadId);
        // -1 marks an unknown id and lies outside every status code.
        return info != null ? info.getStatus() : -1;
    }

    @Override
    public synchronized boolean isDownloading(int downloadId) {
        return hasStatus(downloadId, DownloadInfo.STATUS_DOWNLOADING);
    }

    @Override
    public synchronized boolean isPaused(int downloadId) {
        return hasStatus(downloadId, DownloadInfo.STATUS_PAUSED);
    }

    @Override
    public synchronized boolean isPending(int downloadId) {
        return hasStatus(downloadId, DownloadInfo.STATUS_PENDING);
    }

    @Override
    public synchronized boolean isCompleted(int downloadId) {
        return hasStatus(downloadId, DownloadInfo.STATUS_COMPLETED);
    }

    @Override
    public synchronized boolean hasActiveTasks() {
        return !select(DownloadServiceImpl::isActive).isEmpty();
    }

    @Override
    public synchronized boolean isAllTasksDone() {
        // Paused, pending, downloading and failed downloads all count as not done. With no
        // downloads at all, the result is true.
        return select(info -> info.getStatus() != DownloadInfo.STATUS_COMPLETED && info.getStatus() != DownloadInfo.STATUS_CANCELED).isEmpty();
    }

    @Override
    public synchronized boolean isServiceIdle() {
        // Idle means no pending or downloading download, so paused ones don't count.
        return !hasActiveTasks();
    }

    @Override
    public synchronized void setAllowedNetwork(int downloadId, boolean isAllowed) {
        DownloadInfo info = info(downloadId);
        if (info != null) {
            info.setAllowedNetwork(isAllowed);
        }
    }

    @Override
    public synchronized void setResumable(int downloadId, boolean resumable) {
        DownloadInfo info = info(downloadId);
        if (info != null) {
            info.setResumable(resumable);
        }
    }

    @Override
    public synchronized void setNotificationVisible(int downloadId, boolean visible) {
        DownloadInfo info = info(downloadId);
        if (info == null) {
            return;
        }
        info.setNotificationVisible(visible);
        if (!visible) {
            // Hiding also cancels a notification posted under the download's id, because
            // showNotification treats notification ids as download ids.
            this.service.getSystemService(NotificationManager.class).cancel(downloadId);
        }
    }

    @Override
    public synchronized void setAutoRetry(int downloadId, boolean autoRetry) {
        DownloadInfo info = info(downloadId);
        if (info != null) {
            info.setAutoRetry(autoRetry);
        }
    }

    @Override
    public synchronized void setPriority(int downloadId, int priority) {
        DownloadInfo info = info(downloadId);
        if (info != null) {
            info.setPriority(priority);
        }
    }

    @Override
    public synchronized int getRetryCount(int downloadId) {
        DownloadInfo info = info(downloadId);
        // Gives 0 for unknown ids, the same as a download that never retried.
        return info != null ? info.getRetryCount() : 0;
    }

    @Override
    public synchronized void registerCallback(IDownloadEventListener listener) {
        if (listener != null) {
            this.eventListeners.add(listener);
        }
    }

    @Override
    public synchronized void registerListener(IRemoteDownloadListener listener) {
        if (listener != null) {
            this.downloadListeners.add(listener);
        }
    }

    @Override
    public synchronized void attachProgressCallback(int downloadId, int chunkIndex, IRemoteProgressCallback callback, int flags, boolean needStoreData) {
        Task task = this.tasks.get(downloadId);
        if (task != null && callback != null) {
            // Keeps one list per chunk index, made on first attach, so a callback attached twice
            // is called twice.
            task.progressCallbacks.computeIfAbsent(chunkIndex, index -> new ArrayList<>()).add(callback);
        }
    }

    @Override
    public synchronized void attachProgressCallbackExtended(int downloadId, int chunkIndex, IRemoteProgressCallback callback, int flags, boolean needStoreData, boolean isMainProcess) {
        // Behaves exactly as attachProgressCallback.
        attachProgressCallback(downloadId, chunkIndex, callback, flags, needStoreData);
    }

    @Override
    public synchronized void detachProgressCallback(int downloadId, int chunkIndex, IRemoteProgressCallback callback, int flags, boolean needStoreData) {
        Task task = this.tasks.get(downloadId);
        List<IRemoteProgressCallback> callbacks = task != null ? task.progressCallbacks.get(chunkIndex) : null;
        if (callbacks != null && callback != null) {
            // Each call from another process brings a new proxy, so the callback is found by its
            // binder, which stays the same.
            IBinder binder = callback.asBinder();
            // Removes every entry with that binder, so duplicate attachments go together.
            callbacks.removeIf(attached -> attached.asBinder() == binder);
        }
    }

    @Override
    public synchronized void setMonitor(int downloadId, IRemoteDownloadMonitor remoteMonitor) {
        Task task = this.tasks.get(downloadId);
        if (task != null) {
            // A null monitor clears the one held.
            task.monitor = remoteMonitor;
        }
    }

    @Override
    public synchronized IRemoteDownloadMonitor getMonitor(int downloadId) {
        Task task = this.tasks.get(downloadId);
        return task != null ? task.monitor : null;
    }

    @Override
    public synchronized IRemoteDownloadCallback getCallback(int downloadId) {
        Task task = this.tasks.get(downloadId);
        // Returns the task's own stub, which a caller in another process receives as a binder.
        return task != null ? task.callback : null;
    }

    @Override
    public synchronized IRemoteNotifier getNotifier(int downloadId) {
        Task task = this.tasks.get(downloadId);
        return task != null ? task.notifier : null;
    }

    @Override
    public synchronized void showNotification(int notificationId, Notification notification) {
        // The notification id is looked up as a download id, so ids that aren't downloads are
        // always shown.
        DownloadInfo info = info(notificationId);
        if (info != null && !info.isNotificationVisible()) {
            return;
        }
        NotificationManager manager = this.service.getSystemService(NotificationManager.class);
        // A null notification cancels the posted one instead, and leaves the remembered
        // notification unchanged.
        if (notification == null) {
            manager.cancel(notificationId);
            return;
        }
        manager.notify(notificationId, notification);
        // Remembered for setForeground only after the notification was posted.
        this.lastNotificationId = notificationId;
        this.lastNotification = notification;
    }

    @Override
    public synchronized void setForeground(boolean foreground) {
        if (!foreground) {
            // STOP_FOREGROUND_DETACH leaves the notification showing when the service leaves the
            // foreground.
            this.service.stopForeground(Service.STOP_FOREGROUND_DETACH);
        } else if (this.lastNotification != null) {
            this.service.startForeground(this.lastNotificationId, this.lastNotification);
        }
    }
}
