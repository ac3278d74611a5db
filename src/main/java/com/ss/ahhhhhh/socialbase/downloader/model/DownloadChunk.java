/*
 * Holds one chunk of a download: the segment it is on, the bytes downloaded, the segment size, and
 * two progress values. The download id and chunk index are fixed at construction, and the
 * service's update calls set the rest one field at a time. The service sums downloadedBytes over a
 * download's chunks to get its downloaded total.
 */
package com.ss.ahhhhhh.socialbase.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chunk of a download, found by its download id and chunk index. Every field crosses the
 * binder in writeToParcel's order, and CREATOR reads them back in that same order.
 */
public class DownloadChunk implements Parcelable {
    public static final Creator<DownloadChunk> CREATOR = new Creator<DownloadChunk>() {
        @Override
        public DownloadChunk createFromParcel(Parcel in) {
            // Java evaluates these two reads in order, so the first int becomes downloadId and the
            // second becomes chunkIndex.
            DownloadChunk chunk = new DownloadChunk(in.readInt(), in.readInt());
            // Each remaining read must match writeToParcel's type and position, because a parcel
            // has no field names. A swapped int and long would shift every later field.
            chunk.segmentIndex = in.readInt();
            chunk.downloadedBytes = in.readLong();
            chunk.segmentSize = in.readLong();
            chunk.progress = in.readInt();
            chunk.secondaryProgress = in.readInt();
            return chunk;
        }

        @Override
        public DownloadChunk[] newArray(int size) {
            return new DownloadChunk[size];
        }
    };

    /**
     * Fixed for the chunk's life, because the service stores the chunk under its chunk index
     * inside one download.
     */
    private final int downloadId;
    private final int chunkIndex;
    private int segmentIndex;
    /**
     * Of all these fields, only this one feeds the download's total and its completion check.
     * segmentSize and the two progress values are stored and sent on, but they are not summed.
     */
    private long downloadedBytes;
    private long segmentSize;
    private int progress;
    private int secondaryProgress;

    public DownloadChunk(int downloadId, int chunkIndex) {
        this.downloadId = downloadId;
        this.chunkIndex = chunkIndex;
    }

    public int getDownloadId() {
        return this.downloadId;
    }

    public int getChunkIndex() {
        return this.chunkIndex;
    }

    public int getSegmentIndex() {
        return this.segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getSegmentSize() {
        return this.segmentSize;
    }

    public void setSegmentSize(long segmentSize) {
        this.segmentSize = segmentSize;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSecondaryProgress() {
        return this.secondaryProgress;
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
    }

    @Override
    public int describeContents() {
        // 0, because the chunk holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.downloadId);
        dest.writeInt(this.chunkIndex);
        dest.writeInt(this.segmentIndex);
        dest.writeLong(this.downloadedBytes);
        dest.writeLong(this.segmentSize);
        dest.writeInt(this.progress);
        dest.writeInt(this.secondaryProgress);
    }
}
