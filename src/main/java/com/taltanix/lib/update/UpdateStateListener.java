/*
 * Callbacks for a download or update task: progress, finished file path, or failure message.
 */
package com.taltanix.lib.update;

public interface UpdateStateListener {
    void onProgress(int total, int progress);

    void onComplete(String filePath);

    void onFailure(String msg);
}
