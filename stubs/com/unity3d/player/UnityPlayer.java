/*
 * Stand-in for the Unity engine's player view (Unity is a host program and is not served here).
 * It is a plain view that renders nothing; UnitySendMessage writes each message the game would
 * receive to the log under tag "Unity" as "object.method: message".
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    private final Bundle settings = new Bundle();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public Bundle getSettings() {
        return settings;
    }

    public void init(int glesMode, boolean trueColor8888) {
    }

    public View getView() {
        return this;
    }

    /**
     * These lifecycle hooks do nothing in this stub, unlike Unity, which pauses, resumes or stops
     * its engine.
     */
    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
