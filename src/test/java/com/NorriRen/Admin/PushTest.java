/*
 * Robolectric tests for push messaging: the game asks for the push token, a data message turns
 * into a notification, and the message dialog activity either closes or starts the game. Messages
 * are delivered by starting MyFirebaseMessagingService with an intent. The
 * FirebaseMessagingService stub passes that intent's string extras on as the data payload, so
 * title and body arrive as data fields.
 */
package com.NorriRen.Admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

public class PushTest extends GameTest {

    @Test
    public void givesThePushToken() {
        // The answer must carry exactly the token the FirebaseInstanceId stub hands out, which
        // stays the same for the whole run.
        launch().registFCMToken();
        assertEquals(Collections.singletonList("PF_PLUGINMANAGER.RecFCMToken: " + FirebaseInstanceId.getInstance().getToken()), received());
    }

    void deliver(String title, String body) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", title).putExtra("body", body);
        // Builds a new service each time and runs onStartCommand once, which calls
        // onMessageReceived synchronously.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void dataMessagePostsANotification() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        deliver("First", "one");
        deliver("Table ready", "Your game starts");

        // Two deliveries leave one notification. The second one is the one read back under id 1,
        // so a later message replaces the earlier one.
        assertEquals(1, notifications.size());
        Notification posted = notifications.getNotification(1);
        assertEquals("message", posted.getChannelId());
        // The notification goes to a channel with id message at high importance.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("message").getImportance());
        assertEquals("Table ready", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your game starts", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the game screen.
        assertEquals(new ComponentName(app, CustomUnityPlayerActivity.class),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent());
    }

    showMsg showDialog() {
        showMsg activity = Robolectric.buildActivity(showMsg.class,
                new Intent().putExtra("title", "Hello").putExtra("msg", "Come back")).setup().get();
        // The dialog activity is set to show over the lock screen.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        return activity;
    }

    @Test
    public void messageDialogClosesOrPlays() {
        showMsg activity = showDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(dialog).getTitle().toString());
        assertEquals("Come back", shadowOf(dialog).getMessage().toString());
        // The positive button only closes the dialog activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        activity = showDialog();
        // The negative button starts the game screen and then closes. The start is read from the
        // application's queue, not the dialog activity's.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CustomUnityPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
