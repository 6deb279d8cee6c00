/*
 * Detects screenshots by watching MediaStore's external image table. Once read permission is held,
 * a ContentObserver on the main looper queries the newest image on each change. The path goes to
 * the listener when it contains one of the keywords. Without permission, startListen only asks for
 * it; the host must forward the answer to onRequestPermissionsResult, which calls startListen
 * again. startTime and lastPath drop images older than the listening start and repeated notices
 * for the same image.
 */
package com.taltanix.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches MediaStore's images and reports a newly added one whose path marks it as a screenshot.
 */
public class ScreenShotListenManager {
    /**
     * Differs from DeviceInfoManager's 1001, so each class reacts only to its own permission
     * answers.
     */
    private static final int PERMISSION_REQUEST_CODE = 1002;
    /**
     * Matched as substrings of the lowercased path, so a folder or file name containing any of
     * them counts.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screencap", "截屏", "截图"};

    private final Context context;
    private Activity activity;
    private OnScreenShotListener listener;
    private ContentObserver observer;
    private long startTime;
    private String lastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    private static String readPermission() {
        // From Android 13 (TIRAMISU) image reading needs READ_MEDIA_IMAGES, so both the check and
        // the request use the permission that applies on this device.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * Without the permission to read images it asks for it, and starts once it is granted.
     */
    public void startListen(Activity activity) {
        this.activity = activity;
        if (context.checkSelfPermission(readPermission()) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{readPermission()}, PERMISSION_REQUEST_CODE);
            return;
        }
        // A repeated call while listening keeps the first observer, so one change is never
        // reported twice.
        if (observer != null) {
            return;
        }
        startTime = System.currentTimeMillis();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkLatestImage();
            }
        };
        // true also delivers changes on descendant URIs, such as a single image's entry under the
        // table.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopListen() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the activity saved by the earlier startListen. Permission is now held, so this
            // call registers the observer. Only the first result is checked, since a single
            // permission was asked for.
            startListen(activity);
        }
    }

    private void checkLatestImage() {
        // Newest first by date added, with ties broken by id, so the first row is the latest
        // image.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            if (!cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds; older images were there before listening started
            long dateAdded = cursor.getLong(1) * 1000;
            // The one-second slack lets through a shot whose DATE_ADDED, rounded to seconds, falls
            // just before startTime. With startTime 10,500 ms, a shot stamped 10 s gives 10,000,
            // which is not below 9,500. Repeated notices for one shot arrive with the same path
            // and stop here.
            if (path == null || dateAdded < startTime - 1000 || path.equals(lastPath)) {
                return;
            }
            // Lowercased so a name like "Screenshot_1.png" matches "screenshot".
            String lower = path.toLowerCase();
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    // Recorded only on a match, so the next notice for the same shot is dropped by
                    // the check above.
                    lastPath = path;
                    if (listener != null) {
                        listener.onShot(path);
                    }
                    return;
                }
            }
        } finally {
            // Runs on every early return as well, so the cursor is always closed.
            cursor.close();
        }
    }
}
