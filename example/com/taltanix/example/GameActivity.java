/*
 * Forwards each lifecycle step of the Cocos2d-x activity to the TaltanixSdk singleton. It also
 * passes on activity and permission results. Each override calls super first, so the SDK always
 * runs after Cocos2d-x has handled the step.
 */
package com.taltanix.example;

import android.content.Intent;
import android.os.Bundle;

import com.taltanix.lib.TaltanixSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: its lifecycle goes to bindMainActivityLifeCircle (1 create, 2 start,
 * 3 resume, 4 pause, 5 stop, 6 destroy) and its results are handed on.
 */
public class GameActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TaltanixSdk.getInstance().bindMainActivityLifeCircle(1, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        TaltanixSdk.getInstance().bindMainActivityLifeCircle(2, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaltanixSdk.getInstance().bindMainActivityLifeCircle(3, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TaltanixSdk.getInstance().bindMainActivityLifeCircle(4, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TaltanixSdk.getInstance().bindMainActivityLifeCircle(5, this);
    }

    @Override
    protected void onDestroy() {
        // The SDK hears of destruction only after super.onDestroy has torn the activity down. Its
        // code 6 handler must not expect a live activity.
        super.onDestroy();
        TaltanixSdk.getInstance().bindMainActivityLifeCircle(6, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is passed on unfiltered, including those the SDK never issued. Its
        // handlers must ignore codes they don't own.
        TaltanixSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers reach the SDK only through this call. Its permission helpers never
        // see an answer if this line is removed.
        TaltanixSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
