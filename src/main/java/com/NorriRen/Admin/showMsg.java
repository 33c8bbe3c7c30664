/*
 * Shows a dialog built from the "title" and "msg" extras of the launching intent, even over the
 * lock screen. "Close" only finishes the activity. "Play" launches CustomUnityPlayerActivity in a
 * new task through a PendingIntent, then finishes.
 */
package com.NorriRen.Admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.WindowManager;

import com.oblanex.Domino.resources.R;

public class showMsg extends Activity {

    public PowerManager.WakeLock wl = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Lets the window appear above the keyguard and switch the screen on, so the dialog is
        // visible on a locked device.
        getWindow().addFlags(        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        String title = null;
        String msg = null;
        Bundle bun;

        // Callers must supply extras, because getExtras() returns null for an intent that has
        // none. A missing key gives a null title or message.
        bun = this.getIntent().getExtras();
        title = bun.getString("title");
        msg = bun.getString("msg");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(showMsg.this);

        alertDialog.setPositiveButton("Close",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        alertDialog.setNegativeButton("Play",new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent popupIntent = new Intent(getApplicationContext(), CustomUnityPlayerActivity.class);
                popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, popupIntent, 0);

                try
                {
                    // A cancelled intent is ignored and the activity still finishes.
                    pie.send();
                }
                catch (PendingIntent.CanceledException e)
                {
                }

                finish();
            }
        });

        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setIcon(R.drawable.app_icon);


        alertDialog.show();

    }
}
