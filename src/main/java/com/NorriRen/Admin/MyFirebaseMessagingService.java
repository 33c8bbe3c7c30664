/*
 * Turns incoming Firebase data messages into system notifications that reopen
 * CustomUnityPlayerActivity when tapped. onMessageReceived briefly wakes the screen, reads "body"
 * and "title" from the data map and hands them to sendNotification, which picks a builder by SDK
 * level. On Android O and later it registers the "message" channel through createChannel before
 * each post. Earlier releases use NotificationCompat, with sound, vibration and priority set on
 * each notification and an accent color chosen from the package name. Every post uses notification
 * id 1, so a new message replaces the one still shown.
 */
package com.NorriRen.Admin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.oblanex.Domino.resources.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Get wake-lock.
        PowerManager powMan = (PowerManager) getSystemService(
                Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, instead of only
        // keeping it on if it is already lit.
        int flags = PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK;
        PowerManager.WakeLock wl = powMan.newWakeLock(flags, "TAG");
        // The 3000 ms timeout makes the lock release itself, so no explicit release call follows.
        wl.acquire(3000);

        // Reads the data payload, not the notification payload; a missing key yields null, which
        // is passed on unchanged.
        String messageBody = remoteMessage.getData().get("body");
        String title = remoteMessage.getData().get("title");
        sendNotification(messageBody, title);
        Log.d(TAG, "onMessageReceived");
    }


    private void sendNotification(String messageBody, String FcmTitle) {

        Log.d("sendNotification", "In sendNotification!");

        Intent intent = new Intent(this, CustomUnityPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap intent fire only once. CLEAR_TOP brings an existing
        // CustomUnityPlayerActivity forward by finishing any activities stacked above it in its
        // task.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // From Android O a notification must name a registered channel, so the channel is created
        // right before posting; re-creating an existing channel id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(this);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
             Notification.Builder builder = new Notification.Builder(this, Channel.MESSAGE)
                     .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon))
                     .setSmallIcon(R.drawable.ic_stat_name)
                     .setStyle(new Notification.BigTextStyle().bigText(messageBody))
                     .setContentTitle(FcmTitle)
                     .setContentText(messageBody)
                     .setAutoCancel(true)
                     .setContentIntent(pendingIntent);
            getManager(this).notify(1, builder.build());
        } else {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
             // Below O the channel id "default" is ignored, so priority, sound, defaults and
             // vibration are set here instead. The pattern {1000, 1000} means wait 1000 ms, then
             // vibrate for 1000 ms.
             NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default")
                    .setColor(GetPackgeColor(this.getPackageName()))
                     .setContentTitle(FcmTitle)
                     .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setVibrate(new long[]{1000, 1000 })
                     .setVisibility(Notification.VISIBILITY_PUBLIC);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_name);
                getManager(this).notify(1, notificationBuilder.build());
            } else {
                notificationBuilder.setSmallIcon(R.drawable.app_icon);
                getManager(this).notify(1, notificationBuilder.build());
            }


        }



    }



    /**
     * Channel.MESSAGE serves as both the id and the user-visible name; the importance, lights and
     * vibration set here govern every notification posted to this channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(Context context) {
        NotificationChannel messageChannel = new NotificationChannel(Channel.MESSAGE,
                Channel.MESSAGE,
                NotificationManager.IMPORTANCE_HIGH);
        messageChannel.setDescription("Receive notification about new message.");
        messageChannel.setLightColor(Color.WHITE);
        messageChannel.enableLights(true);
        messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Entries alternate pause and vibration in milliseconds: a 100 ms pause, then 200 ms of
        // vibration, and so on.
        messageChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        messageChannel.enableVibration(true);
        getManager(context).createNotificationChannel(messageChannel);
    }

    /**
     * SOURCE retention keeps the annotation out of the class file; at runtime only its String
     * constants matter, as channel ids.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
        String MESSAGE = "message";
        String COMMENT = "comment";
        String NOTICE = "notice";
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int getSmallIcon() {
        return android.R.drawable.stat_notify_chat;
    }

    /**
     * Matches the package name exactly and case-sensitively. Several packages share one value, and
     * any package not listed falls to the final else, which returns a different default. The
     * initial value of result is always overwritten by one of the branches.
     */
    private static int GetPackgeColor(String PackageName)
    {
        int result = 0x0F005BB4;
        if (PackageName.equals("com.MangoSoft.Domino99")) {
            result = 0x0F005BB4;

        } else if(PackageName.equals("com.MangoSoft.Holdem")) {
            result = 0x0F005BB4;

        } else if (PackageName.equals("com.NorriRen.Domino")) {
            result = 0xFFD01A0F;
        }
        else if (PackageName.equals("com.NorriRen.Tienlen")) {
            result = 0xFFD01A0F;
        }
        else if (PackageName.equals("com.oblanex.Domino")) {
            result = 0xFF000000;
        }
        else if (PackageName.equals("com.oblanex.len89")) {
            result = 0xFF000000;
        }
        else if (PackageName.equals("com.oblanex.Paikaeng")) {
            result = 0x0F005BB4;
        }
        else {
            result = 0xF005BB4F;
        }

        return result;
    }


}
