/*
 * Before each test, creates a fresh DownloadService under Robolectric, binds it and reaches it
 * through a forwarding binder so every call is marshalled as a cross-process client's would be. It
 * then seeds three downloads, so subclasses start each test from the same three entries through
 * the shared fields.
 */
package com.ss.socialbase.downloader.downloader;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.ahhhhhh.socialbase.downloader.model.DownloadInfo;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Starts DownloadService under Robolectric and reaches it as a client in another process does:
 * through DownloadServiceStub.asInterface on a binder that forwards each transaction to onBind's.
 */
public abstract class DownloadServiceTestBase {
    /**
     * Replaced by bindService before every test, so no service state carries from one test to the
     * next.
     */
    protected DownloadService service;
    protected IBinder binder;
    protected IDownloadService downloads;

    /**
     * A binder of another process: it holds no local interface, so asInterface wraps it in a
     * proxy, and every call crosses the target's onTransact.
     */
    protected static IBinder remote(IBinder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passing the same code and parcels lets the target stub fill the reply, and its
                // result reports whether the code was handled.
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Before
    public void bindService() throws RemoteException {
        this.service = Robolectric.setupService(DownloadService.class);
        this.binder = this.service.onBind(new Intent(this.service, DownloadService.class));
        // Wrapping in remote keeps asInterface from returning the local stub directly, which would
        // skip Parcel marshalling.
        this.downloads = IDownloadService.DownloadServiceStub.asInterface(remote(this.binder));
        // Seeds ids 1 to 3 in order; entries 1 and 3 share the third argument, while entry 2
        // differs in both string fields.
        this.downloads.addDownload(new DownloadInfo(1, "https://a.example.com/one.apk", "apps", "game"));
        this.downloads.addDownload(new DownloadInfo(2, "https://b.example.org/two.mp4", "media", "video"));
        this.downloads.addDownload(new DownloadInfo(3, "https://a.example.com/three.apk", "apps", "tool"));
    }
}
