/*
 * Lets the user take a camera photo or pick a gallery image, preview it, remove the avatar, and
 * then finish the host activity with the resulting image id. Camera and gallery images are first
 * sent to a crop screen through Navigator. The cropped file's URI comes back in onActivityResult
 * and becomes pendingUri, which is shown as a bitmap preview. On submit, three fields decide what
 * happens: a kept avatarUrl is returned as is, a pendingUri is scaled and uploaded, and with
 * neither the saved profile has its image cleared. Each path yields an RxJava Observable of the
 * id, where an empty id means no avatar.
 */
package com.mirotra.customer.core.profile.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.RequestCodes;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.format.Dialogs;
import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.Navigator;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.network.ApiClient;
import com.mirotra.customer.core.common.network2.BitmapLoader;
import com.mirotra.customer.core.common.network2.NetUtils;
import com.mirotra.customer.core.profile.dto.CustomerDto;
import com.mirotra.customer.core.profile.request.ImageUploadRequest;
import com.mirotra.customer.core.profile.updates.PhoneUpdateTask;
import com.mirotra.customer.core.R;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public class AvatarEditFragment extends BaseFragment {

    public static AvatarEditFragment newInstance() {
        Bundle args = new Bundle();
        args.putInt("layoutIdArg", R.layout.profile_f_edit_avatar);

        AvatarEditFragment fragment = new AvatarEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ImageView avatarHolder;
    private Button removeButton;

    /**
     * A file: URI string for the file the camera is told to write. It is saved in instance state,
     * so it survives if the fragment is recreated while the camera app is open.
     */
    private String pendingPhotoPath;
    /**
     * The cropped image waiting to be uploaded on submit. Only showPreview sets it, and
     * clearAvatar clears it.
     */
    private Uri pendingUri;

    /**
     * Stops a second upload from starting while one is in flight. Both upload callbacks reset it.
     */
    private boolean uploading;

    /**
     * Image id of the avatar already on the profile. While it is non-null, submit returns it
     * without uploading. A new preview or a removal clears it.
     */
    private String avatarUrl;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onViewReady(View view) {
        avatarHolder = (ImageView) findViewById(R.id.profile_avatarHolder);
        removeButton = (Button) findViewById(R.id.profile_removeAvatar);

        // Each button gets its own small listener class, which calls back into the package-private
        // handlers below.
        bindClickListener(R.id.profile_fromCamera, AvatarEditCameraClick.create(this));
        bindClickListener(R.id.profile_existingImage, AvatarEditPickPhotoClick.create(this));
        bindClickListener(R.id.profile_removeAvatar, AvatarEditRemovePhotoClick.create(this));
        bindClickListener(R.id.profile_done, AvatarEditDoneClick.create(this));
    }

    /* package */ final void onAvatarEdit(final View view) {
        launchCamera();
    }

    /* package */ final void onPickPhoto(final View view) {
        requestGalleryAccess();
    }

    /* package */ void removeAvatar(final View view) {
        clearAvatar();
    }

    /* package */ void submitAvatar(final View view) {
        uploadAvatar();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.avatar");

        // Remove stays disabled until showAvatar finds an existing image or a preview is shown.
        removeButton.setEnabled(false);

        // A failed profile load is only logged, which leaves the holder empty and remove disabled.
        Application.getAppComponent()
                .getProfileService()
                .fetchProfile()
                .subscribe(customer -> showAvatar(customer), error -> Logger.logException(error));
    }

    private void showAvatar(final CustomerDto customer) {
        // Skips loading when the holder already has a drawable. This way a profile fetch that
        // finishes after a preview was chosen does not overwrite that preview.
        if (avatarHolder.getDrawable() == null) {
            if (customer.image != null && customer.image.imageId != null) {
                avatarUrl = customer.image.imageId;
                removeButton.setEnabled(true);

                ImageLoader.loadSquare(customer.image.imageId, 256, true)
                        .placeholder(R.drawable.ic_no_photo)
                        .into(avatarHolder);

            } else {
                ImageLoader.getPicasso()
                        .load(R.drawable.ic_no_avatar)
                        .into(avatarHolder);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the storage request is handled here. On grant the photo picker opens; on denial, or
        // on an empty result array, nothing happens.
        if (requestCode == RequestCodes.READ_STORAGE_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Navigator.pickPhoto(getActivity());
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the camera target path, so a capture result delivered after recreation can
            // still find the photo.
            pendingPhotoPath = savedInstanceState.getString("pending_photo_path");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Nothing is written when no capture is pending, so after a restore the field stays null.
        if (!TextUtils.isEmpty(pendingPhotoPath)) {
            outState.putString("pending_photo_path", pendingPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    private void requestGalleryAccess() {
        // Without READ_EXTERNAL_STORAGE the permission is requested and a grant is handled in
        // onRequestPermissionsResult. With the permission already held, the picker opens at once.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    RequestCodes.READ_STORAGE_REQUEST);
        } else {
            Navigator.pickPhoto(getActivity());
        }
    }

    private void launchCamera() {
        final Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no installed app handles image capture, and that case
        // shows the camera-not-found error.
        if (takePhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = BitmapLoader.createImageFile();

            if (photoFile != null) {
                // The path is stored with a file: scheme so it can later be parsed straight into a
                // Uri. The camera itself receives a FileProvider content URI for the same file.
                pendingPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), getString(R.string.app_authority_res), photoFile));
                // 1400 is the request code that onActivityResult treats as a camera capture.
                getActivity().startActivityForResult(takePhotoIntent, 1400);
            } else {
                showDialog(Dialogs.showFragmentError(this, getString(R.string.unexpected_error_occurred)));
            }
        } else {
            showDialog(Dialogs.showFragmentError(this, getString(R.string.camera_not_found)));
        }
    }

    private void clearAvatar() {
        // Acts only when there is something to clear. Afterwards submit sees neither field and
        // takes the profile-clearing path.
        if (pendingUri != null || avatarUrl != null) {
            pendingUri = null;

            avatarUrl = null;

            avatarHolder.setImageResource(R.drawable.ic_no_avatar);
            removeButton.setEnabled(false);
        }
    }

    private void uploadAvatar() {
        resolveAvatarSource()
                .subscribe(avatarId -> finishWithResult(avatarId), error -> finishWithError(error));
    }

    private void finishWithResult(final String imageId) {
        final Intent intent = new Intent();
        // An empty id, such as the one emitted after a removal, is stored as a null extra, so the
        // caller reads null for no avatar.
        intent.putExtra("extra_avatar_id", TextUtils.isEmpty(imageId) ? null : imageId);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void finishWithError(final Throwable throwable) {
        showDialog(ApiClient.createErrorDialogIfActive(throwable, this));
    }

    private Observable<String> resolveAvatarSource() {

        // avatarUrl is checked first, but showPreview nulls it whenever it sets pendingUri.
        // Example: with an existing avatar, a crop result leaves avatarUrl null and pendingUri
        // set, so loadFromUri runs.
        if (avatarUrl != null) {
            return Observable.just(avatarUrl);
        } else if (pendingUri != null) {
            return loadFromUri(pendingUri);
        } else {
            return emptyAvatarSource();
        }
    }

    private Observable<String> loadFromUri(final Uri uri) {
        // The work is deferred, so scaling and uploading run only when the Observable is
        // subscribed.
        return Observable.create(s -> uploadFile(uri, s));
    }

    private void uploadFile(final Uri uri, final Subscriber<? super String> s) {
        final File file = BitmapLoader.scaleToFile(getActivity(), uri, 1024);

        // The upload starts only when scaling produced an existing file and no other upload is
        // running.
        if (file != null && file.exists() && !uploading) {
            uploading = true;

            SafeToast.showLongToast(getActivity(), getString(R.string.loading));

            // Both Volley callbacks clear uploading before handing the image id or the error to
            // the subscriber.
            NetUtils.addRequest(new ImageUploadRequest(result -> onUploadSuccess(s, result), error -> onUploadError(s, error), file));
        }
    }

    private void onUploadSuccess(Subscriber<? super String> s, PhoneUpdateTask result) {
        uploading = false;
        // Emits the new image id taken from the upload task's result.
        s.onNext(result.result.imageId);
    }

    private void onUploadError(Subscriber<? super String> s, VolleyError error) {
        uploading = false;

        s.onError(error);
    }

    private Observable<String> emptyAvatarSource() {
        return Observable.create(s -> loadAvatarUrl(s));
    }

    // Removes the avatar by saving the profile without an image, then emits an empty id
    private static void loadAvatarUrl(final Subscriber<? super String> tStringSubscriber) {
        // Fetches the profile fresh, sets its image to null and saves it. The saved profile is
        // ignored, and any fetch or save error goes to the subscriber.
        Application.getAppComponent()
                .getProfileService()
                .fetchProfile()
                .flatMap(customer -> clearProfileAvatar(customer))
                .subscribe(onProfileSaved -> onProfileSaved(tStringSubscriber, (CustomerDto) onProfileSaved),
                        error -> tStringSubscriber.onError(error));
    }

    private static Observable<CustomerDto> clearProfileAvatar(final CustomerDto customer) {
        // Mutates the fetched DTO in place before saving it.
        customer.image = null;
        return Application.getAppComponent().getProfileService().saveProfile(customer);
    }

    /* package */ static void onProfileSaved(final Subscriber<? super String> tStringSubscriber, final CustomerDto onProfileSaved) {
        // The empty string is the marker that finishWithResult turns into a null extra.
        tStringSubscriber.onNext("");
    }

    private void showPreview(final Uri uri) {
        // avatarUrl is cleared even when uri is null, so a null crop result drops the kept avatar
        // id without setting a preview.
        this.avatarUrl = null;

        if (uri != null) {
            this.pendingUri = uri;

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // decodeFile reads a filesystem path, so this works only for a file-scheme URI. The
            // image is decoded at full size in ARGB_8888.
            final Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
            avatarHolder.setImageBitmap(bitmap);

            removeButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Results that were cancelled or failed are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // A 1401 result carries the picked image's URI in getData. A new empty file is created
            // as the crop destination.
            if (requestCode == 1401) {
                Uri source = data.getData();

                File out = BitmapLoader.createImageFile();
                if (out != null) {
                    Navigator.openCropPhoto(Uri.fromFile(out), source, getActivity());
                } else {
                    showDialog(Dialogs.showFragmentError(this, getString(R.string.error)));
                }
            } else if (requestCode == 1400) {
                // For 1400 the photo sits at pendingPhotoPath. If that path is empty, an error
                // toast is shown and the problem is logged instead of cropping.
                long now = System.currentTimeMillis();

                if (TextUtils.isEmpty(pendingPhotoPath)) {
                    SafeToast.showLongToastRes(getActivity(), R.string.error);
                    Logger.logException(new RuntimeException(" pendingPhotoPath is empty"));

                } else {
                    Uri source = Uri.parse(pendingPhotoPath);
                    File out = BitmapLoader.createImageFile();

                    if (out != null) {
                        Uri dest = Uri.fromFile(out);
                        Logger.logDebug(String.valueOf(now - System.currentTimeMillis()));
                        Navigator.openCropPhoto(dest, source, getActivity());
                    }
                }

            } else if (requestCode == 1402) {
                showPreview(data.getParcelableExtra("output_uri"));
            }
        }
    }
}
