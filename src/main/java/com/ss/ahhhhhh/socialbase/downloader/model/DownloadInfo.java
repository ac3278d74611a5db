/*
 * Holds one download: a fixed id, URL, group and tag, plus a status code, total size, priority,
 * retry count and four flags. The service keys downloads by id and filters them by group, tag,
 * status name and URL host. It also moves the status among the six codes below as the download
 * advances. A DownloadInfo read from a parcel is a new object, so changes a client makes to its
 * copy reach the service only through a call that sends it back, such as updateDownload.
 */
package com.ss.ahhhhhh.socialbase.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download as the service holds it. Every field crosses the binder in writeToParcel's order,
 * and CREATOR reads them back in that same order.
 */
public class DownloadInfo implements Parcelable {
    /**
     * The status codes run from 0 to 5 without gaps, because they double as indexes into
     * STATUS_NAMES.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_CANCELED = 4;
    public static final int STATUS_FAILED = 5;

    /**
     * Status names, indexed by status code. The service's String status arguments are these names.
     */
    private static final String[] STATUS_NAMES = {"pending", "downloading", "paused", "completed", "canceled", "failed"};

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            // The id comes first, then url, group and tag, which is the order the constructor
            // takes them. Any of the three strings may come back null if it was written as null.
            DownloadInfo info = new DownloadInfo(in.readInt(), in.readString(), in.readString(), in.readString());
            info.status = in.readInt();
            info.totalBytes = in.readLong();
            info.priority = in.readInt();
            info.retryCount = in.readInt();
            // Booleans travel as ints, as in IDownloadService.
            info.autoRetry = in.readInt() != 0;
            info.allowedNetwork = in.readInt() != 0;
            info.resumable = in.readInt() != 0;
            info.notificationVisible = in.readInt() != 0;
            return info;
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * The id is final because the service keys the download by it. Replacing an info never moves
     * it to another key.
     */
    private final int id;
    private final String url;
    private final String group;
    private final String tag;
    /**
     * New downloads start pending. The service's addDownload also forces this status whatever the
     * caller set.
     */
    private int status = STATUS_PENDING;
    private long totalBytes;
    private int priority;
    private int retryCount;
    private boolean autoRetry;
    /**
     * These three flags default to true and autoRetry to false. A parcelled copy carries the
     * sender's values instead of the defaults.
     */
    private boolean allowedNetwork = true;
    private boolean resumable = true;
    private boolean notificationVisible = true;

    public DownloadInfo(int id, String url, String group, String tag) {
        this.id = id;
        this.url = url;
        this.group = group;
        this.tag = tag;
    }

    public int getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public String getGroup() {
        return this.group;
    }

    public String getTag() {
        return this.tag;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Gives the lower-case name of the status, or null for a code that has none.
     */
    public String getStatusName() {
        // Example: status 3 gives "completed". Status 7 or -1 is outside the array and gives null,
        // so a null-name filter matches such codes.
        return this.status >= 0 && this.status < STATUS_NAMES.length ? STATUS_NAMES[this.status] : null;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isAutoRetry() {
        return this.autoRetry;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public boolean isAllowedNetwork() {
        return this.allowedNetwork;
    }

    public void setAllowedNetwork(boolean allowedNetwork) {
        this.allowedNetwork = allowedNetwork;
    }

    public boolean isResumable() {
        return this.resumable;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public boolean isNotificationVisible() {
        return this.notificationVisible;
    }

    public void setNotificationVisible(boolean notificationVisible) {
        this.notificationVisible = notificationVisible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.url);
        dest.writeString(this.group);
        dest.writeString(this.tag);
        dest.writeInt(this.status);
        dest.writeLong(this.totalBytes);
        dest.writeInt(this.priority);
        dest.writeInt(this.retryCount);
        // Each flag is sent as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(this.autoRetry ? 1 : 0);
        dest.writeInt(this.allowedNetwork ? 1 : 0);
        dest.writeInt(this.resumable ? 1 : 0);
        dest.writeInt(this.notificationVisible ? 1 : 0);
    }
}
