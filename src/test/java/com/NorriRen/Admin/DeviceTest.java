/*
 * Robolectric tests for the game screen's device calls: SMS, e-mail and dial intents, opening
 * another installed app, reading contacts, network status, small one-shot queries and hiding the
 * system bars again. Each test launches a fresh CustomUnityPlayerActivity in setUp and calls the
 * method the game would call. It then checks either the next intent the activity started, through
 * started(), or the UnitySendMessage lines that received() collects from the log. Messages are
 * compared as whole ordered lists, so every call in a test must produce exactly the listed
 * messages in that order.
 */
package com.NorriRen.Admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.CookieManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Arrays;
import java.util.Collections;

public class DeviceTest extends GameTest {

    CustomUnityPlayerActivity activity;

    @Before
    public void setUp() {
        // A fresh activity for each test, so no intent started by an earlier test is still queued
        // for started().
        activity = launch();
    }

    Intent started() {
        // Removes and returns the oldest started intent that has not been read yet, or null when
        // none is left. Each call consumes one intent, so a test reads intents in the order they
        // were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sendsSms() {
        // The argument packs fields as #D: for each recipient and #B: for the body. The recipients
        // are comma-joined into the smsto: uri, so 0101 and 0202 give smsto:0101,0202.
        activity.runSMS("#D:0101#D:0202#B:hi");
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:0101,0202"), sms.getData());
        assertEquals("hi", sms.getStringExtra("sms_body"));

        // With no #D: field the recipient list is empty, which gives the bare smsto: uri rather
        // than an error.
        activity.runSMS("#B:hi");
        assertEquals(Uri.parse("smsto:"), started().getData());
    }

    @Test
    public void sendsEmail() {
        // Uses the same #-tag format, with #S: for the subject; each #D: becomes one entry of
        // EXTRA_EMAIL, in order.
        activity.runEMAIL("#D:a@example.com#D:b@example.com#S:Hello#B:Body");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in a chooser, so the mail intent itself is read from the
        // chooser's EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"a@example.com", "b@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // Without an #S: field no subject extra is added at all, not even an empty one.
        activity.runEMAIL("#D:a@example.com#B:Body");
        mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertFalse(mail.hasExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void dials() {
        // The number is passed plain, with no # tags, and becomes a tel: uri for ACTION_DIAL.
        activity.runCALLING("0101");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0101"), dial.getData());
    }

    @Test
    public void noAppToHandleItIsAnError() {
        // With checkActivities on, Robolectric throws when no installed activity matches an
        // intent. Nothing is registered for SMS, mail or dial here, so each call reaches its
        // failure path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.runSMS("#D:0101#B:hi");
        activity.runEMAIL("#D:a@example.com#B:Body");
        activity.runCALLING("0101");
        // Each failure reaches the game as RunError with a short code, one message per call and in
        // call order.
        assertEquals(Arrays.asList("PF_PLUGINMANAGER.RunError: SMS", "PF_PLUGINMANAGER.RunError: EMAIL",
                "PF_PLUGINMANAGER.RunError: CALL"), received());
    }

    @Test
    public void opensAnotherInstalledApp() {
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        // The MAIN plus LAUNCHER filter is what lets the package manager find a launch intent for
        // the package; without it the package would look uninstalled to startApplication.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, launcher);

        // An installed package is started and answered Y. An unknown package starts nothing and is
        // answered N, which is why started() then returns null.
        activity.startApplication("com.example.other");
        assertEquals(other, started().getComponent());
        activity.startApplication("com.example.missing");
        assertNull(started());
        assertEquals(Arrays.asList("PF_PLUGINMANAGER.callAppOpenResult: Y", "PF_PLUGINMANAGER.callAppOpenResult: N"), received());
    }

    /** The phone's address book: one phone row and one e-mail row. */
    public static class AddressBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the query arguments and always returns the same two rows in the caller's
         * projection. The six values are placed by position, so they line up only if the activity
         * asks for six columns in this order; a projection of a different length makes addRow
         * throw.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor rows = new MatrixCursor(projection);
            // Both rows share a contact id and name. The test expects the phone row back as #P:
            // and the e-mail row as #E:, so the mimetype column is what tells them apart.
            rows.addRow(new Object[]{1, "Ann", 0, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "2", "0101"});
            rows.addRow(new Object[]{1, "Ann", 0, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "1", "ann@example.com"});
            return rows;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void readsTheAddressBook() {
        // Registers the fake provider under the contacts authority, so the activity's
        // ContactsContract queries reach it.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // The argument names the game method that receives each contact. One message is sent per
        // row, formatted as #N:name followed by #P: or #E:.
        activity.GetContactDatas("OnContact");
        assertEquals(Arrays.asList("PF_PLUGINMANAGER.OnContact: #N:Ann#P:0101",
                "PF_PLUGINMANAGER.OnContact: #N:Ann#E:ann@example.com"), received());
    }

    void connect(int type) {
        // Makes the given network type the active, connected one and broadcasts the change. Idling
        // the main looper then runs the receiver the activity registered, which is where the
        // activity picks up the new network.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsNetworkInfo() {
        connect(ConnectivityManager.TYPE_WIFI);
        ShadowWifiManager.setSignalLevelInPercent(0.5f); // Robolectric's level for any RSSI
        // Sends the RSSI change the activity listens for. The 2 in WIFI/2/19 follows from the
        // fixed level set just above, not from -75.
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -75));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Gives the telephony manager a GSM signal with RSSI -75. Both expected replies end in 19,
        // so this value does not change when the network switches to mobile.
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build())).build());
        // Answers with one RecSystemInfo message: the network type and two strength values,
        // separated by slashes.
        activity.GetServiceInfo();

        // After the switch to a mobile network the type is reported as 3G, while both strength
        // fields keep their earlier values.
        connect(ConnectivityManager.TYPE_MOBILE);
        activity.GetServiceInfo();
        assertEquals(Arrays.asList("PF_PLUGINMANAGER.RecSystemInfo: WIFI/2/19",
                "PF_PLUGINMANAGER.RecSystemInfo: 3G/2/19"), received());
    }

    @Test
    public void smallCalls() {
        // Each call answers the game once, at once and in call order. The phone number and IMEI
        // come back as the text null, because nothing is set for them in the telephony shadow.
        activity.GetOsVersion();
        activity.GetMyPhoneNumber("");
        activity.GetIMEINumber();
        // The two arguments come back as [tag]text, here [T]N.
        activity.initActivity("T", "N");
        assertEquals(Arrays.asList("PF_PLUGINMANAGER.GetOSVersion: " + android.os.Build.VERSION.SDK_INT,
                "PF_PLUGINMANAGER.RecMyPhoneNumber: null", "PF_PLUGINMANAGER.RecIMEINumber: null",
                "PF_PLUGINMANAGER.AndroidLog: [T]N"), received());

        activity.callTest("hello");
        // The toast is shown through the main looper, so it is only there after idle().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // A cookie is set first, so that getting null afterwards shows cookieReset removed it.
        CookieManager.getInstance().setCookie("https://example.com", "session=1");
        activity.cookieReset("");
        assertNull(CookieManager.getInstance().getCookie("https://example.com"));
    }

    @Test
    public void hidesTheSystemBarsAgain() {
        // The flags are cleared before each of the three entry points, so each assertion depends
        // only on the call just before it. Masking with IMMERSIVE checks that all five flags are
        // set and ignores any others.
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        activity.ReSizeScreen();
        assertEquals(StartTest.IMMERSIVE, decor.getSystemUiVisibility() & StartTest.IMMERSIVE);
        decor.setSystemUiVisibility(0);
        activity.onAppChange(decor);
        assertEquals(StartTest.IMMERSIVE, decor.getSystemUiVisibility() & StartTest.IMMERSIVE);
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(StartTest.IMMERSIVE, decor.getSystemUiVisibility() & StartTest.IMMERSIVE);
    }
}
