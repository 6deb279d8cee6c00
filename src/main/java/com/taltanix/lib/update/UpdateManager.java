/*
 * Downloads an update package with the shared OkHttp client into update.apk in the app's external
 * cache. The bytes are hashed with MD5 as they are written, and progress is reported along the
 * way. A hash mismatch or an error deletes the file and reports failure. On success it reports the
 * path and opens the package installer through a FileProvider URI. initApplication must be called
 * before any other method; checkInstallPermission is a separate check that opens the
 * install-sources setting when needed.
 */
package com.taltanix.lib.update;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.core.RequestHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;

/**
 * Downloads the app's new package, checks its MD5 and opens the installer on it.
 */
public class UpdateManager {
    private Application application;
    /**
     * Shared by all downloads; each new response overwrites it.
     */
    private int downloadSize = 0;

    public static UpdateManager getInstance() {
        return UpdateManagerHolder.instance;
    }

    public void initApplication(Application application) {
        this.application = application;
    }

    /**
     * The total size in bytes of the current download, 0 before its response arrives.
     */
    public int getDownloadSize() {
        return downloadSize;
    }

    public void startAppUpdate(String url, final String md5, final UpdateStateListener listener) {
        // Fixed name, so each download replaces the file from the previous one.
        final File file = new File(application.getExternalCacheDir(), "update.apk");
        Request request = new Request.Builder().url(url).build();
        // enqueue runs the call on OkHttp's threads, so every listener callback arrives off the
        // main thread.
        RequestHelper.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status outside 2xx, such as 404, fails without writing the file. The body is
                // closed to release the connection.
                if (response.code() < 200 || response.code() >= 300) {
                    response.body().close();
                    listener.onFailure("HTTP " + response.code());
                    return;
                }
                // contentLength is -1 when the server sends no length, and onProgress then
                // receives -1 as the total.
                downloadSize = (int) response.body().contentLength();
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int done = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        digest.update(buffer, 0, read);
                        done += read;
                        // Called after each chunk of at most 8192 bytes with the total and the
                        // bytes so far. With full reads, a 23,000-byte body reports 8192, 16384
                        // and 23000.
                        listener.onProgress(downloadSize, done);
                    }
                    out.close();
                    in.close();
                    // Signum 1 reads the digest as a positive number, and %032x pads leading zeros
                    // to a full 32 hex digits. The comparison ignores case.
                    String fileMd5 = String.format("%032x", new BigInteger(1, digest.digest()));
                    if (!fileMd5.equalsIgnoreCase(md5)) {
                        file.delete();
                        listener.onFailure("md5 mismatch");
                        return;
                    }
                } catch (Exception e) {
                    // Any read, write or digest error removes the partial file before failing.
                    file.delete();
                    listener.onFailure(e.getMessage());
                    return;
                }
                // onComplete is called before the installer starts, and still on the HTTP thread.
                listener.onComplete(file.getAbsolutePath());
                install(file);
            }
        });
    }

    private void install(File file) {
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared in the manifest whose paths cover the external cache, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(application, application.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK is required because the
        // start comes from an Application context, not an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**
     * Success when the app may install packages; otherwise that system setting is opened for the
     * app and failure is answered.
     */
    public void checkInstallPermission(RequestCallback callback) {
        // Before Android 8.0 there is no per-app install permission, so success is immediate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || application.getPackageManager().canRequestPackageInstalls()) {
            callback.onSuccess(new HashMap());
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + application.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
        // Failure is sent as soon as the settings screen opens, not after the user chooses. The
        // caller has to check again later to learn the outcome.
        callback.onFailure("install permission not granted", 0);
    }

    private static final class UpdateManagerHolder {
        private static final UpdateManager instance = new UpdateManager();
    }
}
