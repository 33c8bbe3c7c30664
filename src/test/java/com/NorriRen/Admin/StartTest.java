/*
 * Checks what launching the game screen sets up. A UnityPlayer must be the first child of the
 * content view and the current activity, the window must be immersive and fullscreen, and
 * receivers must be registered for connectivity, battery and wifi signal changes. The test then
 * runs the rest of the lifecycle through destroy.
 */
package com.NorriRen.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends GameTest {

    /**
     * The five system UI flags the activity sets for immersive mode; DeviceTest uses the same
     * mask.
     */
    static final int IMMERSIVE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    @Test
    public void launcherStartsTheGameScreen() {
        CustomUnityPlayerActivity activity = launch();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.RSSI_CHANGED_ACTION)));

        // Pause, resume and destroy must run after launch without throwing.
        controller.pause().resume().destroy();
    }
}
