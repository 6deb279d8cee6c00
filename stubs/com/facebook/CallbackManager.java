// Stand-in for the Facebook SDK's CallbackManager: plain stand-in of the share dialog.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    // No activity result is handled here.
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
