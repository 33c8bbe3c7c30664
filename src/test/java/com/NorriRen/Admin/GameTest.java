/*
 * Base for the tests. launch() runs setup(), which takes the activity through create, start,
 * resume and visible, and keeps the controller for later lifecycle steps. received() returns, in
 * order, the messages the UnityPlayer stub logged under the tag Unity.
 */
package com.NorriRen.Admin;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches the game screen as the launcher does and reads what the game receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected ActivityController<CustomUnityPlayerActivity> controller;

    protected CustomUnityPlayerActivity launch() {
        controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
        return controller.get();
    }

    /** "object.method: message" for each UnitySendMessage so far. */
    protected static List<String> received() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(item.msg);
        }
        return out;
    }
}
