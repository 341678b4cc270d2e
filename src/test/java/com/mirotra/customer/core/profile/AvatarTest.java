/*
 * Runs the avatar flow from the profile screen against the StandIn server. The backdrop opens
 * EditAvatarActivity, which starts the gallery or camera request for a result, and the test plays
 * that other app by writing an image file. The image then goes through CropPhotoActivity. Each
 * finished activity's result is handed back to the screen that started it, because Robolectric
 * does not do this on its own. The crop output's shape and the server's customer image are
 * checked.
 */
package com.mirotra.customer.core.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.mirotra.customer.core.R;
import com.mirotra.customer.core.StandIn;
import com.mirotra.customer.core.common.activities.CropPhotoActivity;
import com.mirotra.customer.core.main.activities.MainActivity;
import com.mirotra.customer.core.profile.activities.EditAvatarActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The avatar is picked from the gallery, cropped square, uploaded, then removed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AvatarTest {

    @BeforeClass
    public static void standIn() {
        // The StandIn server is set up once, before any test of the class runs.
        StandIn.server();
    }

    @After
    public void settle() {
        Profiles.settle();
    }

    @Test
    public void avatarIsPickedCroppedUploadedAndRemoved() throws Exception {
        Profiles.registerAndSignIn("Vera", "Lebedeva");
        // The permission is granted in the shadow application before the profile opens, so any
        // check for it finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Profiles.openProfile();
        assertTrue(StandIn.await(() -> StandIn.texts(main).contains("Vera Lebedeva"), 20));

        main.findViewById(R.id.main_backdrop).performClick();
        Intent started = Profiles.started(main, EditAvatarActivity.class);
        EditAvatarActivity edit = Profiles.build(EditAvatarActivity.class, started, R.id.profile_existingImage);
        edit.findViewById(R.id.profile_existingImage).performClick();
        // The request code is checked here, and the same intent is used below to hand back the
        // picked photo.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1401, pick.requestCode);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        // A 300 by 200 image: since it is not square, a square crop output shows the crop really
        // happened.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked photo comes back as a file Uri in the result's data, as a gallery app would
        // return it.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropIntent = Profiles.started(edit, CropPhotoActivity.class);
        CropPhotoActivity crop = Profiles.build(CropPhotoActivity.class, cropIntent, R.id.crop_button);
        assertTrue(StandIn.await(() -> crop.findViewById(R.id.content_ui).isShown(), 20));
        crop.findViewById(R.id.crop_button).performClick();
        assertTrue(StandIn.await(crop::isFinishing, 20));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Only the bounds are decoded, which reads the size without loading the pixels. A square
        // output from the 300 by 200 input means the crop step changed its shape.
        Uri cropped = shadowOf(crop).getResultIntent().getParcelableExtra("output_uri");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), bounds);
        assertEquals(bounds.outWidth, bounds.outHeight);

        // The crop result is passed back under the crop intent that edit started, so edit can go
        // on to the upload.
        shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        edit.findViewById(R.id.profile_done).performClick();
        // The upload gets a longer timeout of 30. The avatar id in the result must match the image
        // id the server now holds.
        assertTrue(StandIn.await(edit::isFinishing, 30));
        String imageId = shadowOf(edit).getResultIntent().getStringExtra("extra_avatar_id");
        assertNotNull(imageId);
        assertEquals(imageId, Profiles.customer().image.imageId);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        // and the photo goes again
        main.findViewById(R.id.main_backdrop).performClick();
        started = Profiles.started(main, EditAvatarActivity.class);
        EditAvatarActivity again = Profiles.build(EditAvatarActivity.class, started, R.id.profile_removeAvatar);
        // Remove becomes enabled once the existing avatar has loaded.
        assertTrue(StandIn.await(() -> again.findViewById(R.id.profile_removeAvatar).isEnabled(), 20));
        again.findViewById(R.id.profile_removeAvatar).performClick();
        again.findViewById(R.id.profile_done).performClick();
        assertTrue(StandIn.await(again::isFinishing, 20));
        // After removal the result carries no avatar id, and the server's customer has no image.
        assertNull(shadowOf(again).getResultIntent().getStringExtra("extra_avatar_id"));
        assertNull(Profiles.customer().image);
    }

    /** The camera writes through the app's FileProvider; its photo goes to the crop screen. */
    @Test
    public void cameraPhotoGoesToTheCropScreen() throws Exception {
        Profiles.registerAndSignIn("Gleb", "Sokolov");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // The ResolveInfo makes the shadow package manager resolve the capture intent to an
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        MainActivity main = Profiles.openProfile();
        main.findViewById(R.id.main_backdrop).performClick();
        EditAvatarActivity edit = Profiles.build(EditAvatarActivity.class,
                Profiles.started(main, EditAvatarActivity.class), R.id.profile_fromCamera);
        edit.findViewById(R.id.profile_fromCamera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1400, shot.requestCode);
        // The app chooses where the photo goes by putting the output Uri in the capture intent's
        // EXTRA_OUTPUT.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // the camera app writes where the uri points: the app's pictures folder (profile_file_paths)
        File target = new File(edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(target)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data is null because the photo is already at the output Uri, as with a camera app.
        // The crop screen must then open and show its content.
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);
        CropPhotoActivity crop = Profiles.build(CropPhotoActivity.class,
                Profiles.started(edit, CropPhotoActivity.class), R.id.crop_button);
        assertTrue(StandIn.await(() -> crop.findViewById(R.id.content_ui).isShown(), 20));
    }

    /** The app's sign-in check, 300 ms after a screen starts, runs within this test, not in the next. */
    @org.junit.After
    public void settleTheSignInCheck() {
        // The condition is never true, so the call waits out its timeout of 1; the false result is
        // not asserted.
        StandIn.await(() -> false, 1);
    }
}
