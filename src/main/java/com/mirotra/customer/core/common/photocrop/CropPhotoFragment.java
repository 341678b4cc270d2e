/*
 * Lets the user crop an image supplied by the host activity to a 1:1 square and writes the result
 * as a JPEG. The source_uri intent extra is resolved to a path, and a remote image is downloaded
 * first. The local file is decoded off the main thread and scaled to fit the screen for display,
 * while the original is kept for the crop. On the crop tap, the crop is written to the file named
 * by the output_uri extra on the computation scheduler, and the host activity then finishes with
 * RESULT_OK or RESULT_CANCELED. A LoadingStateController switches among the loading, content and
 * error views throughout.
 */
package com.mirotra.customer.core.common.photocrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.mirotra.customer.core.base.fragments.BaseFragment;
import com.mirotra.customer.core.common.analytics.AnalyticsTracker;
import com.mirotra.customer.core.common.format.LoadingStateController;
import com.mirotra.customer.core.common.format.Logger;
import com.mirotra.customer.core.common.format.SafeToast;
import com.mirotra.customer.core.common.network2.BitmapLoader;
import com.mirotra.customer.core.common.network2.ImageDownloader;
import com.mirotra.customer.core.common.network2.UriFileResolver;
import com.mirotra.customer.core.common.views.CropImageView;
import com.mirotra.customer.core.R;

import java.io.File;
import java.io.FileOutputStream;

import rx.Observable;
import rx.functions.Action1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CropPhotoFragment extends BaseFragment {

    /**
     * Bound in onViewReady; onViewCreated and the later steps dereference these views, so that
     * binding must already have run.
     */
    AppCompatButton cropButton;
    CropImageView cropView;

    View loadingView;
    View contentView;
    View errorView;

    TextView errorLabel;

    /**
     * Built in onViewCreated; every load, crop and error path then uses it to switch between the
     * loading, content and error views.
     */
    private LoadingStateController viewSwitcher;

    /**
     * Only the layout resource goes into the arguments, under layoutIdArg; the source and output
     * URIs come from the host activity's intent.
     */
    public static CropPhotoFragment newInstance() {
        CropPhotoFragment fragment = new CropPhotoFragment();
        Bundle b = new Bundle();
        b.putInt("layoutIdArg", R.layout.cropphoto_f);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onViewReady(View rootView) {
        super.onViewReady(rootView);

        cropButton = (AppCompatButton) findViewById(R.id.crop_button);
        cropView = (CropImageView) findViewById(R.id.cropImageView);

        loadingView = findViewById(R.id.loading_ui);
        contentView = findViewById(R.id.content_ui);
        errorView = findViewById(R.id.error_ui);

        errorLabel = (TextView) findViewById(R.id.error_label);

        bindClickListener(R.id.crop_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCropClicked(view);
            }
        });

        // The try-again button does not reload; it leaves the screen through the activity's back
        // handling.
        bindClickListener(R.id.try_again_button, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetryClicked(view);
            }
        });
    }

    private void onCropClicked(final View view){
        cropAndSave();
    }

    private void onRetryClicked(View view) {
        navigateBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsTracker.logStartPage("mirotra.customer.cropper");
        // Sets a square crop frame before any bitmap is shown.
        cropView.setCropMode(CropImageView.CropMode.RATIO_1_1);
        viewSwitcher = new LoadingStateController.LoadingStateBuilder()
                .loadingView(loadingView)
                .errorView(errorView)
                .contentView(contentView)
                .inAnimation(R.anim.fade_in)
                .outAnimation(R.anim.fade_out)
                .build();

        // A remote path is downloaded first and the downloaded file's path is passed to
        // handleLocalImage, so both routes end there.
        Uri uri = getActivity().getIntent().getParcelableExtra("source_uri");
        String localPath = UriFileResolver.getPath(getActivity(), uri);

        if (ImageDownloader.isRemoteImage(localPath)) {
            viewSwitcher.showLoading();

            ImageDownloader.download(localPath, new Action1() {
                @Override
                public void call(Object o) {
                    String localPath = (String) o;
                    handleLocalImage(localPath);
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    onDownloadFailed((Throwable) o);
                }
            });

        } else {
            handleLocalImage(localPath);
        }
    }

    /**
     * A failed download shows the error view but leaves the activity open, unlike abort.
     */
    private void onDownloadFailed(Throwable error) {
        Logger.logError("CropPhotoFragment error in download image " + error);
        viewSwitcher.showError();
    }

    /**
     * An empty path or a missing file ends the activity at once. Otherwise the bitmap is decoded
     * on the computation scheduler and the result goes, on the main thread, to BitmapResultAction
     * and ErrorHandler along with the screen metrics.
     */
    private void handleLocalImage(String imagePath) {
        viewSwitcher.showLoading();

        Logger.logDebug("CropPhotoFragment handleLocalImage - imagePath " + imagePath);
        if (TextUtils.isEmpty(imagePath)) {
            abort();
        } else {
            File localImageFile = new File(imagePath);
            if (!localImageFile.exists()) {
                abort();
            } else {
                final DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                BitmapLoader.loadBitmap(localImageFile, 1)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(BitmapResultAction.create(this, metrics), ErrorHandler.create(this));
            }
        }
    }

    /**
     * A null bitmap gives the error view and a toast. A bitmap wider than the screen is scaled to
     * screen width with its aspect kept: 2000x1500 on a 1080-wide screen gives k 0.75, so
     * 1080x810. Failing that, a bitmap taller than the screen is scaled to screen height: 800x3000
     * on a 1920-high screen gives k about 0.267, so 512x1920.
     */
    void showBitmap(DisplayMetrics metrics, Bitmap originalBitmap) {
        if (originalBitmap == null) {
            viewSwitcher.showError();
            SafeToast.showShortToastRes(getActivity(), R.string.error);
        } else {
            Bitmap scaledBitmap = originalBitmap;
            if (originalBitmap.getWidth() > metrics.widthPixels) { // scale to fit screen

                float k = 1f * originalBitmap.getHeight() / originalBitmap.getWidth();
                int scaledHeight = (int) (k * metrics.widthPixels);
                scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, metrics.widthPixels, scaledHeight, true);
            } else if (originalBitmap.getHeight() > metrics.heightPixels) { // scale to fit screen

                float k = 1f * originalBitmap.getWidth() / originalBitmap.getHeight();
                int scaledWidth = (int) (k * metrics.heightPixels);
                scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, metrics.heightPixels, true);
            }

            // The scaled copy is for display only; the unscaled original is passed as well, so the
            // crop can be taken at full resolution.
            cropView.setImageBitmap(scaledBitmap);
            cropView.setOriginalImageBitmap(originalBitmap);
            viewSwitcher.showContent();
        }
    }

    void onImageLoadFailed(Throwable error) {
        Logger.logException(error);
        viewSwitcher.showError();
        SafeToast.showShortToastRes(getActivity(), R.string.error);
    }

    /**
     * Disables the crop button, then sets RESULT_CANCELED with no data and finishes the host
     * activity.
     */
    private void abort() {
        cropButton.setEnabled(false);
        SafeToast.showShortToastRes(getActivity(), R.string.error);
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * output_uri names the destination and is resolved to a File. Cropping and writing run on the
     * computation scheduler, and success or failure reaches UriResultAction or FailureHandler on
     * the main thread.
     */
    public void cropAndSave() {
        final Uri uri = getActivity().getIntent().getParcelableExtra("output_uri");
        File file = UriFileResolver.getFile(getActivity(), uri);

        viewSwitcher.showLoading();

        createSaveObservable(uri, file)
                .subscribeOn(Schedulers.computation()) // run in parallel
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(UriResultAction.create(this, uri), FailureHandler.create(this));
    }

    /**
     * Sets RESULT_OK with sourceUri stored under output_uri, then finishes the host activity.
     */
    void finishWithResult(Uri sourceUri, Uri croppedUri) {
        Intent intent = new Intent();
        intent.putExtra("output_uri", sourceUri);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    void finishWithError(Throwable error) {
        error.printStackTrace();
        SafeToast.showShortToastRes(getActivity(), R.string.error);
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @NonNull
    private Observable<Uri> createSaveObservable(final Uri sourceUri, final File destonationFile) {
        return Observable.create(FileResultAction.create(this, destonationFile, sourceUri));
    }

    /**
     * First tries the full-resolution crop of the original bitmap and, if that throws or runs out
     * of memory, the crop of the displayed bitmap. If both fail, the error view and label are set.
     * A null bitmap ends in onError; otherwise it is written as a JPEG at quality 90 and sourceUri
     * is emitted through onNext.
     */
    final void writeCroppedBitmap(File file, Uri sourceUri, Subscriber subscriber) {

        Bitmap bitmap;
        try {
            bitmap = cropView.getOriginalCroppedBitmap();
        } catch (OutOfMemoryError | Exception exc) {
            exc.printStackTrace();
            Logger.logException(new RuntimeException("CropPhotoFragment error getOriginalCroppedBitmap " + exc));
            // fall back to the crop of the displayed bitmap
            try {
                bitmap = cropView.getCroppedBitmap();
            } catch (OutOfMemoryError | Exception exc2) {
                exc2.printStackTrace();
                Logger.logException(new RuntimeException("CropPhotoFragment error getCroppedBitmap " + exc2));
                bitmap = null;
                viewSwitcher.showError();
                errorLabel.setText(R.string.error);
            }
        }

        if (bitmap == null) {
            subscriber.onError(new RuntimeException("CropPhotoFragment Cropped bitmap is null"));
            return;
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            subscriber.onNext(sourceUri);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    void navigateBack() {
        getActivity().onBackPressed();
    }
}
