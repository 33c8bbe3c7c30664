/*
 * Robolectric tests for the photo flow: a picture is picked from the gallery or taken with the
 * camera, handed to a crop app, and the game is answered with the saved path. setUp registers a
 * fake crop activity and clears FileProvider's cached roots before launching, and allow() grants
 * the permissions the flow checks. Each test steps the activity by reading its next
 * started-for-result intent and feeding a result back with receiveResult. The reads must therefore
 * follow the order in which the activity starts its requests.
 */
package com.NorriRen.Admin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class PhotoTest extends GameTest {

    /**
     * The crop activity registered in setUp; the activity's crop request must resolve to exactly
     * this component.
     */
    static final ComponentName CROP_APP = new ComponentName("com.android.camera", "com.android.camera.CropImage");

    CustomUnityPlayerActivity activity;
    ShadowActivity shadow;

    @Before
    public void setUp() throws Exception {
        // Accepts the crop action for any image type, so a crop intent that carries an image finds
        // CROP_APP.
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addDataType("image/*");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(CROP_APP);
        shadowOf(pm).addIntentFilterForActivity(CROP_APP, crop);
        // FileProvider keeps each authority's roots in a static cache; each test has its own storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        activity = launch();
        shadow = shadowOf(activity);
    }

    void allow() {
        // Grants both permissions up front, so the flows start their activities at once instead of
        // asking first; withoutPermissionAsksAndStartsNothing covers the other path.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The crop request goes to the crop app on a FileProvider uri; its result answers the game. */
    Intent cropAndAnswer(String userID) {
        // Each step's intent is read before its result is delivered. Reading out of order would
        // pair a result with the wrong request.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(CROP_APP, crop.getComponent());
        // The authority shows the crop app gets a content uri from the app's FileProvider rather
        // than a file path.
        assertEquals("com.oblanex.Domino", crop.getData().getAuthority());
        assertNotNull(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A null data intent is enough. The expected answer names the output file, so the path
        // comes from the activity's own state and not from the result.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // The path is the external storage root, then ongame/, the user id and .png, so u1 gives
        // <storage>/ongame/u1.png. Only one message is expected for the whole flow.
        assertEquals(Collections.singletonList("PF_PLUGINMANAGER.SetPicturePath: Crop Image :"
                + Environment.getExternalStorageDirectory() + "/ongame/" + userID + ".png"), received());
        return crop;
    }

    @Test
    public void picksFromTheGalleryAndCrops() throws Exception {
        allow();
        // The gallery's answer: a content uri registered with fixed bytes, which the activity has
        // to read through the content resolver.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] image = {1, 2, 3, 4};
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));

        activity.GetPictureUri("u1");
        // The pick intent is wrapped in a chooser. It is read from EXTRA_INTENT, while the result
        // goes to the chooser intent, the one actually started.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // The picked image is copied byte for byte to tempFile.jpg in external storage before the
        // crop starts.
        assertArrayEquals(image, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tempFile.jpg").toPath()));
        cropAndAnswer("u1");
    }

    @Test
    public void takesAPhotoAndCrops() {
        allow();
        // The camera is given an output uri to write into. No image is written here, and RESULT_OK
        // alone is enough for the flow to go on to the crop.
        activity.doTakePhotoAction("u2");
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        cropAndAnswer("u2");
    }

    @Test
    public void cancelledCameraOrCropAnswersNothing() {
        allow();
        activity.doTakePhotoAction("u4");
        // A cancelled camera starts no crop.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());

        // Second round: the camera succeeds and the crop is cancelled. Neither round sends
        // anything to the game.
        activity.doTakePhotoAction("u4");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.emptyList(), received());
    }

    @Test
    public void cropsAGivenPhoto() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "given.jpg");
        // Creates an empty file so that the path exists when the crop uri is built from it.
        new FileOutputStream(photo).close();
        activity.doCropPhoto(photo.getPath());
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("content://com.oblanex.Domino/external_files/given.jpg"), crop.getData());
    }

    @Test
    public void withoutPermissionAsksAndStartsNothing() {
        // With no permission granted, the activity asks with request code 302. Other intents may
        // still be started, so the loop only rules out the chooser.
        activity.GetPictureUri("u3");
        assertEquals(302, shadow.getLastRequestedPermission().requestCode);
        Intent started;
        while ((started = shadow.getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
        }
    }

    @Test
    public void refusedPermissionIsAnError() {
        int[] denied = {PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // 301 and 302 are the request codes the activity uses. A granted result sends nothing to
        // the game, and each denied result sends one PERMISSION error.
        activity.onRequestPermissionsResult(301, new String[]{Manifest.permission.CAMERA}, granted);
        activity.onRequestPermissionsResult(302, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, granted);
        assertEquals(Collections.emptyList(), received());
        activity.onRequestPermissionsResult(301, new String[]{Manifest.permission.CAMERA}, denied);
        activity.onRequestPermissionsResult(302, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, denied);
        assertEquals(Arrays.asList("PF_PLUGINMANAGER.RunError: PERMISSION", "PF_PLUGINMANAGER.RunError: PERMISSION"), received());
    }
}
