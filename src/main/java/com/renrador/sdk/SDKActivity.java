/*
 * Forwards each lifecycle callback of the launcher activity to the shared AliSDK.Ins, always after
 * the UnityPlayerActivity super call, so Unity's own handling of each step runs before AliSDK sees
 * it.
 */
package com.renrador.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.renrador.frcs.aligames.AliSDK;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity: hands its lifecycle to AliSDK.Ins.
 */
public class SDKActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AliSDK gets this activity only here; later steps assume it has already seen onCreate.
        AliSDK.Ins.onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AliSDK.Ins.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AliSDK.Ins.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AliSDK.Ins.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AliSDK.Ins.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AliSDK.Ins.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AliSDK.Ins.onNewIntent(this, intent);
    }

    /**
     * ISDK's onActivityResult takes no activity, so only the three result values are passed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AliSDK.Ins.onActivityResult(requestCode, resultCode, data);
    }
}
