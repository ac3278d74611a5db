/*
 * Carries download-service calls between processes over Android Binder. The interface lists the
 * operations. The nested stub unpacks each incoming transaction and calls the matching method on a
 * local implementation. The proxy packs a caller's arguments into a Parcel, sends them under a
 * numbered transaction code and unpacks the reply. Both sides must agree on the interface token,
 * on the code for each method and on the order of fields in the Parcel, so a change on one side
 * has to be made on the other too. When the remote side does not understand a code, a process-wide
 * default implementation can take over the proxy's call.
 */
package com.ss.socialbase.downloader.downloader;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteDownloadCallback;
import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteDownloadListener;
import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteDownloadMonitor;
import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteNotifier;
import com.ss.ahhhhhh.socialbase.downloader.depend.IRemoteProgressCallback;
import com.ss.ahhhhhh.socialbase.downloader.model.DownloadChunk;
import com.ss.ahhhhhh.socialbase.downloader.model.DownloadInfo;
import com.ss.ahhhhhh.socialbase.downloader.model.IDownloadEventListener;

import java.util.List;

/**
 * Each method is declared to throw RemoteException because the caller may hold a proxy whose call
 * crosses into another process; a local implementation returned by asInterface is called directly.
 * Each method's parameter order is the order its values are written into the request Parcel and
 * read back by the stub.
 */
public interface IDownloadService extends IInterface {
    /**
     * Sent as code 38: a presence int comes first, 1 followed by the chunk's own Parcel form or 0
     * for a null chunk, and the stub turns 0 back into null.
     */
    void addChunk(DownloadChunk chunk) throws RemoteException;

    /**
     * Code 28. The info travels behind a 1/0 presence int, and the boolean result comes back as an
     * int where any non-zero value reads as true.
     */
    boolean addDownload(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Code 48. The list goes after the id as a typed list, so a null list arrives as null and an
     * empty list arrives empty.
     */
    void appendChunks(int downloadId, List<DownloadChunk> chunks) throws RemoteException;

    /**
     * Code 25. Values go out in declared order as int, int, callback binder, int and a 1/0 int,
     * and the stub wraps the binder back into a callback before calling the implementation.
     */
    void attachProgressCallback(int downloadId, int chunkIndex, IRemoteProgressCallback callback, int flags, boolean needStoreData) throws RemoteException;

    /**
     * Code 27. Same layout as attachProgressCallback plus one trailing 1/0 int, so the two need
     * separate codes: the stub reads a fixed set of fields for each code.
     */
    void attachProgressCallbackExtended(int downloadId, int chunkIndex, IRemoteProgressCallback callback, int flags, boolean needStoreData, boolean isMainProcess) throws RemoteException;

    void cancelTask(int downloadId) throws RemoteException;

    boolean canResume(int downloadId) throws RemoteException;

    /**
     * Code 46, with no arguments beyond the interface token.
     */
    void clearAll() throws RemoteException;

    /**
     * Code 14. Both strings are written in parameter order, and the count comes back as a plain
     * int.
     */
    int countDownloads(String groupName, String status) throws RemoteException;

    void deleteTask(int downloadId) throws RemoteException;

    /**
     * Code 26. Packed exactly like attachProgressCallback; only the code separates the two.
     */
    void detachProgressCallback(int downloadId, int chunkIndex, IRemoteProgressCallback callback, int flags, boolean needStoreData) throws RemoteException;

    /**
     * Code 15. A null result comes back as a single 0 int after the no-exception header, and the
     * proxy then returns null without reading an object.
     */
    DownloadInfo findDownload(String groupName, String status) throws RemoteException;

    /**
     * Code 19. Only the token is sent, and the result comes back as a typed list of infos.
     */
    List<DownloadInfo> getAllDownloads() throws RemoteException;

    IRemoteDownloadCallback getCallback(int downloadId) throws RemoteException;

    List<DownloadChunk> getChunks(int downloadId) throws RemoteException;

    List<DownloadInfo> getCompletedDownloads(String namespace) throws RemoteException;

    DownloadInfo getDownloadInfo(int downloadId) throws RemoteException;

    List<DownloadInfo> getDownloadsByDomain(String domain) throws RemoteException;

    List<DownloadInfo> getDownloadsByGroup(String group) throws RemoteException;

    List<DownloadInfo> getDownloadsByStatus(String status) throws RemoteException;

    List<DownloadInfo> getDownloadsByTag(String tag) throws RemoteException;

    /**
     * Code 8. This is the only method whose result is written as a long instead of an int or a
     * list.
     */
    long getDownloadedBytes(int downloadId) throws RemoteException;

    IRemoteDownloadMonitor getMonitor(int downloadId) throws RemoteException;

    IRemoteNotifier getNotifier(int downloadId) throws RemoteException;

    int getRetryCount(int downloadId) throws RemoteException;

    /**
     * Code 9. The status crosses as the raw int the implementation returns, with no mapping on
     * either side.
     */
    int getTaskStatus(int downloadId) throws RemoteException;

    boolean hasActiveTasks() throws RemoteException;

    boolean isAllTasksDone() throws RemoteException;

    boolean isCompleted(int downloadId) throws RemoteException;

    boolean isDownloading(int downloadId) throws RemoteException;

    boolean isPaused(int downloadId) throws RemoteException;

    boolean isPending(int downloadId) throws RemoteException;

    boolean isServiceIdle() throws RemoteException;

    void pauseDownload(int downloadId) throws RemoteException;

    void pauseTask(int taskId) throws RemoteException;

    /**
     * Code 20. The strings travel as a string list, and the stub receives a new ArrayList built
     * from the Parcel.
     */
    void pauseTasks(List<String> downloadUrls) throws RemoteException;

    /**
     * Code 1. The listener crosses as a binder and is wrapped again by its own stub on the
     * receiving side.
     */
    void registerCallback(IDownloadEventListener listener) throws RemoteException;

    /**
     * Code 49. Sent the same way as registerCallback, but with a different listener type and code.
     */
    void registerListener(IRemoteDownloadListener listener) throws RemoteException;

    void restartTask(int downloadId) throws RemoteException;

    void resumeTask(int downloadId) throws RemoteException;

    void resumeTasks(List<String> downloadUrls) throws RemoteException;

    void setAllowedNetwork(int downloadId, boolean isAllowed) throws RemoteException;

    void setAutoRetry(int downloadId, boolean autoRetry) throws RemoteException;

    /**
     * Code 47. Same wire layout as appendChunks; only the code number tells the stub which method
     * to call.
     */
    void setChunks(int downloadId, List<DownloadChunk> chunks) throws RemoteException;

    /**
     * Code 30. Sent one-way like showNotification, carrying only the flag as a 1/0 int.
     */
    void setForeground(boolean foreground) throws RemoteException;

    /**
     * Code 53. The monitor crosses as a binder, or as a null binder when it is null.
     */
    void setMonitor(int downloadId, IRemoteDownloadMonitor remoteMonitor) throws RemoteException;

    void setNotificationVisible(int downloadId, boolean visible) throws RemoteException;

    /**
     * Code 50. Both values are raw ints, passed through with no range check on either side.
     */
    void setPriority(int downloadId, int priority) throws RemoteException;

    void setResumable(int downloadId, boolean resumable) throws RemoteException;

    /**
     * Code 56. An int id is followed by a long, the only request besides updateSegmentSize and
     * updateChunkBytes that carries a long.
     */
    void setTotalBytes(int downloadId, long totalBytes) throws RemoteException;

    /**
     * Code 29. The stub's case writes no reply header, which matches the proxy's one-way send.
     */
    void showNotification(int notificationId, Notification notification) throws RemoteException;

    void stopAll() throws RemoteException;

    /**
     * Code 39. Same layout as addDownload: a presence int, the info, and an int result.
     */
    boolean updateDownload(DownloadInfo downloadInfo) throws RemoteException;

    /**
     * Code 43. Three ints are followed by a long, and the stub reads them back left to right in
     * that order.
     */
    void updateChunkBytes(int downloadId, int chunkIndex, int segmentIndex, long bytes) throws RemoteException;

    void updateChunkProgress(int downloadId, int chunkIndex, int progress, int secondaryProgress) throws RemoteException;

    void updateSegmentSize(int downloadId, int chunkIndex, long segmentSize) throws RemoteException;

    /**
     * Server side of the channel. A service subclasses this, implements the interface methods and
     * hands the instance out as its binder; remote calls then reach onTransact on a Binder thread,
     * which calls those methods. Callers in the same process get the object itself from
     * asInterface and call it directly, skipping the Parcel round trip.
     */
    public static abstract class DownloadServiceStub extends Binder implements IDownloadService {
        /**
         * Interface token written at the start of every request and checked by enforceInterface.
         * It must be identical on proxy and stub, or each checked call fails with a
         * SecurityException instead of running.
         */
        private static final String DESCRIPTOR = "com.ss.ahhhhhh.socialbase.downloader.downloader.IDownloadAidlService";

        public DownloadServiceStub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface with the same
            // token returns it inside this process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when the binder lives in
         * this process and was attached under DESCRIPTOR, and a new proxy wrapping the binder
         * otherwise, so callers can use the result the same way in either case.
         */
        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface gives null for a binder from another process, because only local
            // Binder objects hold an attached interface.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also sends a local object that is registered under the token but
            // does not implement this interface down the proxy path, instead of failing on the
            // cast.
            if (iin == null || !(iin instanceof IDownloadService)) {
                return new DownloadServiceProxy(obj);
            }
            return (IDownloadService) iin;
        }

        /**
         * The stub is itself the Binder, so handing out asBinder() lets another process reach this
         * object's onTransact.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches by transaction code. Each numbered case checks the token, reads the arguments
         * in the order the proxy wrote them, calls the implementation, writes the no-exception
         * header and any result, and returns true to mark the code as handled. Codes 1 to 56 here
         * must stay paired one-to-one with the codes the proxy sends.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface consumes the token the proxy wrote first, so the reads that
                    // follow start at the first argument.
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a raw binder and is wrapped by its own stub's
                    // asInterface before registration.
                    registerCallback(IDownloadEventListener.DownloadEventListenerStub.asInterface(data.readStrongBinder()));
                    // Written for void calls too, because on a two-way call the proxy reads an
                    // exception header from each reply it accepts.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    pauseDownload(data.readInt());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates the arguments left to right, so the id is read before the
                    // flag: for setAllowedNetwork(7, true) the data holds 7 then 1, and 1 != 0
                    // gives true.
                    setAllowedNetwork(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    // The single int after the token is the download id.
                    boolean _result = canResume(data.readInt());
                    reply.writeNoException();
                    // Booleans cross as ints, and the proxy's readInt() != 0 turns them back into
                    // booleans.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    cancelTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    deleteTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    stopAll();
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    // The result must be written as a long and read as a long; writing it as an
                    // int would leave the proxy's readLong with too few bytes.
                    long _result2 = getDownloadedBytes(data.readInt());
                    reply.writeNoException();
                    reply.writeLong(_result2);
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    int _result3 = getTaskStatus(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result4 = isDownloading(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result4 ? 1 : 0);
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    DownloadInfo _result5 = getDownloadInfo(data.readInt());
                    reply.writeNoException();
                    // A presence int goes before the object so that the other side can tell null
                    // from a real object before trying to parse one.
                    if (_result5 != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value rather
                        // than an argument.
                        _result5.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadInfo> _result6 = getDownloadsByGroup(data.readString());
                    reply.writeNoException();
                    // writeTypedList writes the size and then each element; a null list is sent as
                    // size -1, which createTypedArrayList on the proxy turns back into null.
                    reply.writeTypedList(_result6);
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadChunk> _result7 = getChunks(data.readInt());
                    reply.writeNoException();
                    reply.writeTypedList(_result7);
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    // The reads run groupName first and status second; swapping them would swap
                    // the two filters without any error.
                    int _result8 = countDownloads(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result8);
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    // Same two-string layout as code 14, but the reply carries a nullable object
                    // instead of a count.
                    DownloadInfo _result9 = findDownload(data.readString(), data.readString());
                    reply.writeNoException();
                    if (_result9 != null) {
                        reply.writeInt(1);
                        _result9.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadInfo> _result10 = getDownloadsByTag(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(_result10);
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadInfo> _result11 = getDownloadsByDomain(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(_result11);
                    return true;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadInfo> _result12 = getCompletedDownloads(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(_result12);
                    return true;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadInfo> _result13 = getAllDownloads();
                    reply.writeNoException();
                    reply.writeTypedList(_result13);
                    return true;
                case 20:
                    data.enforceInterface(DESCRIPTOR);
                    // createStringArrayList builds a new list from the Parcel, so the
                    // implementation never sees the caller's own list object.
                    pauseTasks(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case 21:
                    data.enforceInterface(DESCRIPTOR);
                    // Same layout as code 20; only the code chooses resume over pause.
                    resumeTasks(data.createStringArrayList());
                    reply.writeNoException();
                    return true;
                case 22:
                    data.enforceInterface(DESCRIPTOR);
                    // Same id-then-flag layout as code 3, dispatched to a different setter.
                    setResumable(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 23:
                    data.enforceInterface(DESCRIPTOR);
                    setNotificationVisible(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 24:
                    data.enforceInterface(DESCRIPTOR);
                    pauseTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 25:
                    data.enforceInterface(DESCRIPTOR);
                    // Five values in this exact order: id, chunk index, the callback binder
                    // wrapped as an IRemoteProgressCallback, flags, and the store-data flag
                    // decoded from 1/0.
                    attachProgressCallback(data.readInt(), data.readInt(), IRemoteProgressCallback.RemoteProgressCallbackStub.asInterface(data.readStrongBinder()), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 26:
                    data.enforceInterface(DESCRIPTOR);
                    // Read exactly like code 25; the implementation receives a newly wrapped
                    // callback built from the same binder.
                    detachProgressCallback(data.readInt(), data.readInt(), IRemoteProgressCallback.RemoteProgressCallbackStub.asInterface(data.readStrongBinder()), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 27:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads one more boolean than code 25, and that extra int is the last value
                    // the proxy writes.
                    attachProgressCallbackExtended(data.readInt(), data.readInt(), IRemoteProgressCallback.RemoteProgressCallbackStub.asInterface(data.readStrongBinder()), data.readInt(), data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 28:
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 presence int yields null without touching the rest of the data; a 1 lets
                    // DownloadInfo.CREATOR read the object from the current position.
                    boolean _result14 = addDownload(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(_result14 ? 1 : 0);
                    return true;
                case 29:
                    data.enforceInterface(DESCRIPTOR);
                    // No writeNoException and no result follow: the proxy sends this code one-way
                    // with no reply Parcel, so nothing written here would be read.
                    showNotification(data.readInt(), data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null);
                    return true;
                case 30:
                    data.enforceInterface(DESCRIPTOR);
                    // Handled like code 29, with a single flag decoded from 1/0 and no reply
                    // written.
                    setForeground(data.readInt() != 0);
                    return true;
                case 31:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result15 = isAllTasksDone();
                    reply.writeNoException();
                    reply.writeInt(_result15 ? 1 : 0);
                    return true;
                case 32:
                    data.enforceInterface(DESCRIPTOR);
                    List<DownloadInfo> _result16 = getDownloadsByStatus(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(_result16);
                    return true;
                case 33:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result17 = isPaused(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result17 ? 1 : 0);
                    return true;
                case 34:
                    data.enforceInterface(DESCRIPTOR);
                    resumeTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 35:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result18 = hasActiveTasks();
                    reply.writeNoException();
                    reply.writeInt(_result18 ? 1 : 0);
                    return true;
                case 36:
                    data.enforceInterface(DESCRIPTOR);
                    // Same id-then-flag layout as code 3.
                    setAutoRetry(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 37:
                    data.enforceInterface(DESCRIPTOR);
                    int _result19 = getRetryCount(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result19);
                    return true;
                case 38:
                    data.enforceInterface(DESCRIPTOR);
                    // The chunk is rebuilt through DownloadChunk.CREATOR only when the presence
                    // int is non-zero.
                    addChunk(data.readInt() != 0 ? DownloadChunk.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 39:
                    data.enforceInterface(DESCRIPTOR);
                    // Same nullable-info request as code 28, and the boolean result is returned in
                    // the same way.
                    boolean _result20 = updateDownload(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    reply.writeInt(_result20 ? 1 : 0);
                    return true;
                case 40:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result21 = isCompleted(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result21 ? 1 : 0);
                    return true;
                case 41:
                    data.enforceInterface(DESCRIPTOR);
                    restartTask(data.readInt());
                    reply.writeNoException();
                    return true;
                case 42:
                    data.enforceInterface(DESCRIPTOR);
                    // The reads are int, int, long, matching the proxy's writeInt, writeInt,
                    // writeLong.
                    updateSegmentSize(data.readInt(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 43:
                    data.enforceInterface(DESCRIPTOR);
                    // Three ints are read before the long; any change in the proxy's write order
                    // would feed the wrong values into the segment and chunk indexes.
                    updateChunkBytes(data.readInt(), data.readInt(), data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 44:
                    data.enforceInterface(DESCRIPTOR);
                    // Four ints in a row. Because they all have the same width, a swapped read
                    // would still parse but would hand progress and secondary progress to the
                    // wrong parameters.
                    updateChunkProgress(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 45:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result22 = isPending(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result22 ? 1 : 0);
                    return true;
                case 46:
                    data.enforceInterface(DESCRIPTOR);
                    clearAll();
                    reply.writeNoException();
                    return true;
                case 47:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList rebuilds each chunk with DownloadChunk.CREATOR after
                    // the id has been read.
                    setChunks(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
                    reply.writeNoException();
                    return true;
                case 48:
                    data.enforceInterface(DESCRIPTOR);
                    // Same parsing as code 47; only the method called differs.
                    appendChunks(data.readInt(), data.createTypedArrayList(DownloadChunk.CREATOR));
                    reply.writeNoException();
                    return true;
                case 49:
                    data.enforceInterface(DESCRIPTOR);
                    // The binder is wrapped by the listener's own stub before registration.
                    registerListener(IRemoteDownloadListener.RemoteDownloadListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 50:
                    data.enforceInterface(DESCRIPTOR);
                    setPriority(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 51:
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteDownloadMonitor _result23 = getMonitor(data.readInt());
                    reply.writeNoException();
                    // An interface result is sent as its binder, or as a null binder when the
                    // implementation returns null, and the proxy wraps what it reads with the
                    // monitor stub.
                    reply.writeStrongBinder(_result23 != null ? _result23.asBinder() : null);
                    return true;
                case 52:
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteDownloadCallback _result24 = getCallback(data.readInt());
                    reply.writeNoException();
                    // Same binder-or-null reply as code 51, for the callback type.
                    reply.writeStrongBinder(_result24 != null ? _result24.asBinder() : null);
                    return true;
                case 53:
                    data.enforceInterface(DESCRIPTOR);
                    // The monitor comes in as a binder and is wrapped before setMonitor sees it.
                    setMonitor(data.readInt(), IRemoteDownloadMonitor.RemoteDownloadMonitorStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 54:
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteNotifier _result25 = getNotifier(data.readInt());
                    reply.writeNoException();
                    // Same binder-or-null reply as code 51, for the notifier type.
                    reply.writeStrongBinder(_result25 != null ? _result25.asBinder() : null);
                    return true;
                case 55:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result26 = isServiceIdle();
                    reply.writeNoException();
                    reply.writeInt(_result26 ? 1 : 0);
                    return true;
                case 56:
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read before the long, matching the proxy's writeInt and then
                    // writeLong.
                    setTotalBytes(data.readInt(), data.readLong());
                    reply.writeNoException();
                    return true;
                // Answers a descriptor query with the interface token and does not check the
                // incoming token first.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed here go to Binder.onTransact, which handles the framework's
                    // own codes and returns false for unknown ones. A false result is what makes a
                    // proxy switch to its default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side. Each method writes the token and its arguments into a pooled Parcel, sends
         * them through mRemote.transact under the method's code and reads the reply. When transact
         * returns false and a default implementation is set, the same arguments are handed to that
         * implementation instead.
         */
        private static class DownloadServiceProxy implements IDownloadService {
            /**
             * Static, so a single fallback is shared by every proxy in the process; it is read
             * through getDefaultImpl.
             */
            public static IDownloadService sDefaultImpl;
            /**
             * The remote binder that every call is sent through, fixed at construction.
             */
            private IBinder mRemote;

            DownloadServiceProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder, not the proxy, so writing this object into another
                // Parcel reaches the same service.
                return this.mRemote;
            }

            @Override
            public void registerCallback(IDownloadEventListener listener) throws RemoteException {
                // Both Parcels come from the platform pool and are given back in the finally
                // block, even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // A null listener crosses as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // With flags 0, transact blocks until the service replies. True means the code
                    // was handled, so the reply is checked; false with a default set sends the
                    // call to the local fallback.
                    if (this.mRemote.transact(1, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        // readException rethrows an exception the stub recorded in place of the
                        // no-exception header, and otherwise returns normally.
                        _reply.readException();
                        return;
                    }
                    DownloadServiceStub.getDefaultImpl().registerCallback(listener);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pauseDownload(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // Same decision as registerCallback, written as if/else instead of an early
                    // return.
                    if (this.mRemote.transact(2, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().pauseDownload(downloadId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAllowedNetwork(int downloadId, boolean isAllowed) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // The flag goes out as 1 or 0 after the id, in the order the stub reads them.
                    _data.writeInt(isAllowed ? 1 : 0);
                    if (this.mRemote.transact(3, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().setAllowedNetwork(downloadId, isAllowed);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean canResume(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // The condition is the negation of the usual form: the fallback runs only when
                    // transact returns false and a default exists, and every other case reads the
                    // reply.
                    if (!this.mRemote.transact(4, _data, _reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().canResume(downloadId);
                    }
                    _reply.readException();
                    // The stub wrote 1 or 0 after the header, and any non-zero int is taken as
                    // true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancelTask(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (this.mRemote.transact(5, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().cancelTask(downloadId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void deleteTask(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (this.mRemote.transact(6, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().deleteTask(downloadId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // Only the token is written, because stopAll takes no arguments.
                    if (this.mRemote.transact(7, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().stopAll();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getDownloadedBytes(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (this.mRemote.transact(8, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Read as a long to match the stub's writeLong for code 8.
                        return _reply.readLong();
                    }
                    return DownloadServiceStub.getDefaultImpl().getDownloadedBytes(downloadId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getTaskStatus(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (this.mRemote.transact(9, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The status is returned as the raw int the service wrote, with no mapping
                        // here.
                        return _reply.readInt();
                    }
                    return DownloadServiceStub.getDefaultImpl().getTaskStatus(downloadId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isDownloading(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (!this.mRemote.transact(10, _data, _reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isDownloading(downloadId);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public DownloadInfo getDownloadInfo(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (this.mRemote.transact(11, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        // A result is read only after a clean header, because readException throws
                        // first when the stub recorded an exception.
                        _reply.readException();
                        // A 0 presence flag means the service returned null.
                        return _reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(_reply) : null;
                    }
                    return DownloadServiceStub.getDefaultImpl().getDownloadInfo(downloadId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> getDownloadsByGroup(String group) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeString(group);
                    if (this.mRemote.transact(12, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // A size of -1 from the stub gives null here, so a caller can receive null
                        // as well as an empty list.
                        return _reply.createTypedArrayList(DownloadInfo.CREATOR);
                    }
                    return DownloadServiceStub.getDefaultImpl().getDownloadsByGroup(group);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DownloadChunk> getChunks(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (this.mRemote.transact(13, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Each element is rebuilt with DownloadChunk.CREATOR into a new list built
                        // from the reply.
                        return _reply.createTypedArrayList(DownloadChunk.CREATOR);
                    }
                    return DownloadServiceStub.getDefaultImpl().getChunks(downloadId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int countDownloads(String groupName, String status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // Written in parameter order, because the stub reads groupName first.
                    _data.writeString(groupName);
                    _data.writeString(status);
                    if (this.mRemote.transact(14, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readInt();
                    }
                    return DownloadServiceStub.getDefaultImpl().countDownloads(groupName, status);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public DownloadInfo findDownload(String groupName, String status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeString(groupName);
                    _data.writeString(status);
                    if (this.mRemote.transact(15, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Follows the same presence-int pattern as getDownloadInfo, for a
                        // two-string query.
                        return _reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(_reply) : null;
                    }
                    return DownloadServiceStub.getDefaultImpl().findDownload(groupName, status);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> getDownloadsByTag(String tag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeString(tag);
                    if (this.mRemote.transact(16, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createTypedArrayList(DownloadInfo.CREATOR);
                    }
                    return DownloadServiceStub.getDefaultImpl().getDownloadsByTag(tag);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> getDownloadsByDomain(String domain) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeString(domain);
                    if (this.mRemote.transact(17, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createTypedArrayList(DownloadInfo.CREATOR);
                    }
                    return DownloadServiceStub.getDefaultImpl().getDownloadsByDomain(domain);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> getCompletedDownloads(String namespace) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeString(namespace);
                    if (this.mRemote.transact(18, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createTypedArrayList(DownloadInfo.CREATOR);
                    }
                    return DownloadServiceStub.getDefaultImpl().getCompletedDownloads(namespace);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> getAllDownloads() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    if (this.mRemote.transact(19, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.createTypedArrayList(DownloadInfo.CREATOR);
                    }
                    return DownloadServiceStub.getDefaultImpl().getAllDownloads();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pauseTasks(List<String> downloadUrls) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // writeStringList writes a count and then each string; the stub rebuilds them
                    // with createStringArrayList.
                    _data.writeStringList(downloadUrls);
                    if (this.mRemote.transact(20, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().pauseTasks(downloadUrls);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resumeTasks(List<String> downloadUrls) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // Same layout as pauseTasks, sent under code 21.
                    _data.writeStringList(downloadUrls);
                    if (this.mRemote.transact(21, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().resumeTasks(downloadUrls);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setResumable(int downloadId, boolean resumable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // The flag is encoded as 1/0 after the id, matching case 22.
                    _data.writeInt(resumable ? 1 : 0);
                    if (this.mRemote.transact(22, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().setResumable(downloadId, resumable);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setNotificationVisible(int downloadId, boolean visible) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // The flag is encoded as 1/0 after the id, matching case 23.
                    _data.writeInt(visible ? 1 : 0);
                    if (this.mRemote.transact(23, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().setNotificationVisible(downloadId, visible);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pauseTask(int taskId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // Carries taskId under code 24, separate from pauseDownload's code 2 even
                    // though both send a single int.
                    _data.writeInt(taskId);
                    if (this.mRemote.transact(24, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().pauseTask(taskId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void attachProgressCallback(int downloadId, int chunkIndex, IRemoteProgressCallback callback, int flags, boolean needStoreData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeInt(chunkIndex);
                    // A null callback becomes a null binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(flags);
                    // needStoreData goes last as 1/0, and case 25 reads the five values in this
                    // same order.
                    _data.writeInt(needStoreData ? 1 : 0);
                    if (this.mRemote.transact(25, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().attachProgressCallback(downloadId, chunkIndex, callback, flags, needStoreData);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void detachProgressCallback(int downloadId, int chunkIndex, IRemoteProgressCallback callback, int flags, boolean needStoreData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeInt(chunkIndex);
                    // Same field order as attachProgressCallback, so the stub's case 26 can reuse
                    // the same read sequence.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(flags);
                    _data.writeInt(needStoreData ? 1 : 0);
                    if (this.mRemote.transact(26, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().detachProgressCallback(downloadId, chunkIndex, callback, flags, needStoreData);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void attachProgressCallbackExtended(int downloadId, int chunkIndex, IRemoteProgressCallback callback, int flags, boolean needStoreData, boolean isMainProcess) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeInt(chunkIndex);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeInt(flags);
                    _data.writeInt(needStoreData ? 1 : 0);
                    // The extra flag is written after needStoreData, the position from which case
                    // 27 reads it.
                    _data.writeInt(isMainProcess ? 1 : 0);
                    if (this.mRemote.transact(27, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().attachProgressCallbackExtended(downloadId, chunkIndex, callback, flags, needStoreData, isMainProcess);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean addDownload(DownloadInfo downloadInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // The leading 1/0 int tells null from non-null, and the object's fields follow
                    // only after a 1. Flags 0 on writeToParcel marks it as an argument, not a
                    // return value.
                    if (downloadInfo != null) {
                        _data.writeInt(1);
                        downloadInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(28, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Decodes the 1/0 that case 28 wrote after the header.
                        return _reply.readInt() != 0;
                    }
                    return DownloadServiceStub.getDefaultImpl().addDownload(downloadInfo);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void showNotification(int notificationId, Notification notification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                // Only a request Parcel is obtained, because a call with no reply Parcel has
                // nothing to read back.
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(notificationId);
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // With FLAG_ONEWAY, transact returns without waiting for the service, and
                    // exceptions thrown by showNotification in the remote process never reach
                    // this caller.
                    if (this.mRemote.transact(29, _data, null, IBinder.FLAG_ONEWAY) || DownloadServiceStub.getDefaultImpl() == null) {
                        // Returns as soon as the one-way send succeeds, without reading anything
                        // back.
                        return;
                    }
                    // Reached only when transact returns false and a default exists.
                    DownloadServiceStub.getDefaultImpl().showNotification(notificationId, notification);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setForeground(boolean foreground) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(foreground ? 1 : 0);
                    // Same one-way send as showNotification, carrying just the flag as 1/0.
                    if (this.mRemote.transact(30, _data, null, IBinder.FLAG_ONEWAY) || DownloadServiceStub.getDefaultImpl() == null) {
                        return;
                    }
                    DownloadServiceStub.getDefaultImpl().setForeground(foreground);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public boolean isAllTasksDone() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // Inverted form again: the fallback is taken only when transact returns false
                    // and a default is set.
                    if (!this.mRemote.transact(31, _data, _reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isAllTasksDone();
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DownloadInfo> getDownloadsByStatus(String status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeString(status);
                    if (this.mRemote.transact(32, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The string is written alone after the token, and the reply is a typed
                        // list rebuilt with DownloadInfo.CREATOR.
                        return _reply.createTypedArrayList(DownloadInfo.CREATOR);
                    }
                    return DownloadServiceStub.getDefaultImpl().getDownloadsByStatus(status);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPaused(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // Same inverted fallback test as canResume, under code 33.
                    if (!this.mRemote.transact(33, _data, _reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isPaused(downloadId);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void resumeTask(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // Same single-int request as pauseDownload, under code 34.
                    if (this.mRemote.transact(34, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().resumeTask(downloadId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean hasActiveTasks() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // Sends only the token, and the 1/0 reply is decoded below.
                    if (!this.mRemote.transact(35, _data, _reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().hasActiveTasks();
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAutoRetry(int downloadId, boolean autoRetry) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeInt(autoRetry ? 1 : 0);
                    // The id is followed by a 1/0 flag, matching case 36.
                    if (this.mRemote.transact(36, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().setAutoRetry(downloadId, autoRetry);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getRetryCount(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (this.mRemote.transact(37, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The count comes back as the int the service wrote.
                        return _reply.readInt();
                    }
                    return DownloadServiceStub.getDefaultImpl().getRetryCount(downloadId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addChunk(DownloadChunk chunk) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    if (chunk != null) {
                        _data.writeInt(1);
                        // Flags 0 marks the chunk as an argument; case 38 rebuilds it with
                        // DownloadChunk.CREATOR.
                        chunk.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(38, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().addChunk(chunk);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean updateDownload(DownloadInfo downloadInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    if (downloadInfo != null) {
                        _data.writeInt(1);
                        downloadInfo.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (this.mRemote.transact(39, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The result comes back as an int, and any non-zero value reads as true.
                        return _reply.readInt() != 0;
                    }
                    return DownloadServiceStub.getDefaultImpl().updateDownload(downloadInfo);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isCompleted(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // Same inverted fallback test as canResume, under code 40.
                    if (!this.mRemote.transact(40, _data, _reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isCompleted(downloadId);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void restartTask(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // Same single-int request as pauseDownload, under code 41.
                    if (this.mRemote.transact(41, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().restartTask(downloadId);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateSegmentSize(int downloadId, int chunkIndex, long segmentSize) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeInt(chunkIndex);
                    // segmentSize is written as a long after two ints, and case 42 reads int, int,
                    // long.
                    _data.writeLong(segmentSize);
                    if (this.mRemote.transact(42, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().updateSegmentSize(downloadId, chunkIndex, segmentSize);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateChunkBytes(int downloadId, int chunkIndex, int segmentIndex, long bytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeInt(chunkIndex);
                    _data.writeInt(segmentIndex);
                    // For updateChunkBytes(3, 0, 2, 4096L), the request after the token holds the
                    // ints 3, 0 and 2 and then 4096 as a long.
                    _data.writeLong(bytes);
                    if (this.mRemote.transact(43, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().updateChunkBytes(downloadId, chunkIndex, segmentIndex, bytes);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateChunkProgress(int downloadId, int chunkIndex, int progress, int secondaryProgress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    _data.writeInt(chunkIndex);
                    _data.writeInt(progress);
                    // progress is written before secondaryProgress; reversing these two writes
                    // would still parse and would swap the values without any error.
                    _data.writeInt(secondaryProgress);
                    if (this.mRemote.transact(44, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().updateChunkProgress(downloadId, chunkIndex, progress, secondaryProgress);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isPending(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // Same inverted fallback test as canResume, under code 45.
                    if (!this.mRemote.transact(45, _data, _reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isPending(downloadId);
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clearAll() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // clearAll sends only the token.
                    if (this.mRemote.transact(46, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().clearAll();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setChunks(int downloadId, List<DownloadChunk> chunks) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // writeTypedList writes the element count, or -1 for a null list, and then
                    // each chunk.
                    _data.writeTypedList(chunks);
                    if (this.mRemote.transact(47, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().setChunks(downloadId, chunks);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void appendChunks(int downloadId, List<DownloadChunk> chunks) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // Same layout as setChunks; only code 48 versus 47 separates the two on the
                    // wire.
                    _data.writeTypedList(chunks);
                    if (this.mRemote.transact(48, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().appendChunks(downloadId, chunks);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListener(IRemoteDownloadListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // A null listener crosses as a null binder, as in registerCallback.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (this.mRemote.transact(49, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    DownloadServiceStub.getDefaultImpl().registerListener(listener);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setPriority(int downloadId, int priority) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // The priority travels as a raw int with no range check on this side.
                    _data.writeInt(priority);
                    if (this.mRemote.transact(50, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().setPriority(downloadId, priority);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IRemoteDownloadMonitor getMonitor(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (this.mRemote.transact(51, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The reply holds a binder, possibly null, which the monitor stub's
                        // asInterface turns back into an interface.
                        return IRemoteDownloadMonitor.RemoteDownloadMonitorStub.asInterface(_reply.readStrongBinder());
                    }
                    return DownloadServiceStub.getDefaultImpl().getMonitor(downloadId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IRemoteDownloadCallback getCallback(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (this.mRemote.transact(52, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Same binder-in-reply handling as getMonitor, wrapped with the callback
                        // stub.
                        return IRemoteDownloadCallback.RemoteDownloadCallbackStub.asInterface(_reply.readStrongBinder());
                    }
                    return DownloadServiceStub.getDefaultImpl().getCallback(downloadId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setMonitor(int downloadId, IRemoteDownloadMonitor remoteMonitor) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // A null monitor is sent as a null binder.
                    _data.writeStrongBinder(remoteMonitor != null ? remoteMonitor.asBinder() : null);
                    if (this.mRemote.transact(53, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().setMonitor(downloadId, remoteMonitor);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IRemoteNotifier getNotifier(int downloadId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    if (this.mRemote.transact(54, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Same binder-in-reply handling as getMonitor, wrapped with the notifier
                        // stub.
                        return IRemoteNotifier.RemoteNotifierStub.asInterface(_reply.readStrongBinder());
                    }
                    return DownloadServiceStub.getDefaultImpl().getNotifier(downloadId);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isServiceIdle() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    // Same inverted fallback test as canResume, and this request carries no
                    // arguments.
                    if (!this.mRemote.transact(55, _data, _reply, 0) && DownloadServiceStub.getDefaultImpl() != null) {
                        return DownloadServiceStub.getDefaultImpl().isServiceIdle();
                    }
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setTotalBytes(int downloadId, long totalBytes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DownloadServiceStub.DESCRIPTOR);
                    _data.writeInt(downloadId);
                    // The int is written before the long, and case 56 reads them back in that
                    // order.
                    _data.writeLong(totalBytes);
                    if (this.mRemote.transact(56, _data, _reply, 0) || DownloadServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        DownloadServiceStub.getDefaultImpl().setTotalBytes(downloadId, totalBytes);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Sets the proxy's fallback. Gives true when it set one, and false for null, which leaves
         * the fallback as it was.
         */
        public static boolean setDefaultImpl(IDownloadService impl) {
            // A null argument is ignored, so a fallback, once set, cannot be cleared through this
            // method.
            if (impl == null) {
                return false;
            }
            // Replaces any earlier fallback, and because the field is static the new one applies
            // to every proxy in the process at once.
            DownloadServiceProxy.sDefaultImpl = impl;
            return true;
        }

        /**
         * Each proxy method consults this only after its transact has returned false.
         */
        public static IDownloadService getDefaultImpl() {
            return DownloadServiceProxy.sDefaultImpl;
        }
    }
}
