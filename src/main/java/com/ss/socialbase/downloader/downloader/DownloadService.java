/*
 * Binds clients to one in-memory download store. The DownloadServiceImpl is built once for each
 * Service instance and uses that Service for notifications and foreground state.
 */
package com.ss.socialbase.downloader.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The Android service that hands out the download service. Android starts it when a client binds
 * it, as AndroidManifest.xml declares, and every client gets the same DownloadServiceImpl.
 */
public class DownloadService extends Service {
    private final DownloadServiceImpl downloadService = new DownloadServiceImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        return this.downloadService;
    }
}
