package com.mirotra.customer.core.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.customer.core.common.format.ImageLoader;
import com.mirotra.customer.core.store.fetch.model.Image;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Full-screen photo viewer: a dialog over the parent activity with the photos in a swipeable
 * pager and the title on top. A tap or Back closes it. On closing, the listener is told and the
 * place of the photo last shown gets that photo through its onCloseAction, so the screen can
 * show it in the thumbnail again.
 */
public class PhotoViewer {

    private static PhotoViewer instance;

    private Activity parentActivity;
    private String title;
    private Dialog dialog;
    private View root;
    private PhotoViewerListener listener;
    private List<Image> images;
    private int currentIndex;
    private boolean notifyOnClose;

    public static PhotoViewer getInstance() {
        if (instance == null) {
            instance = new PhotoViewer();
        }
        return instance;
    }

    public void setParentActivity(Activity parentActivity) {
        this.parentActivity = parentActivity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Opens the viewer on images[index].
     *
     * @param wide true for 16:9 photos, false for square ones
     */
    public void openPhoto(PhotoViewerListener listener, int index, List<Image> images, boolean wide) {
        if (parentActivity == null || parentActivity.isFinishing() || images == null || images.isEmpty()) {
            return;
        }
        if (isVisible()) {
            String nextTitle = title;
            dialog.setOnDismissListener(null);
            closePhoto(false, true);
            onClosed();
            title = nextTitle;
        }
        this.listener = listener;
        this.images = new ArrayList<>(images);
        this.currentIndex = Math.max(0, Math.min(index, images.size() - 1));
        this.notifyOnClose = true;

        FrameLayout layout = new FrameLayout(parentActivity);
        layout.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(parentActivity);
        pager.setAdapter(new PhotoAdapter(wide, parentActivity.getResources().getDisplayMetrics().widthPixels));
        pager.setCurrentItem(currentIndex, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (PhotoViewer.this.listener != null) {
                    PhotoViewer.this.listener.willSwitchFromPhoto(currentIndex);
                }
                currentIndex = position;
            }
        });
        layout.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (title != null) {
            TextView titleView = new TextView(parentActivity);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            int padding = Math.round(16 * parentActivity.getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, padding);
            layout.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }

        root = layout;
        dialog = new Dialog(parentActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> onClosed());
        dialog.show();
    }

    /**
     * Closes the viewer.
     *
     * @param animated       fade out first
     * @param notifyListener tell the listener and hand the shown photo to its place
     */
    public void closePhoto(boolean animated, boolean notifyListener) {
        if (!isVisible()) {
            return;
        }
        notifyOnClose = notifyListener;
        final Dialog closing = dialog;
        if (animated) {
            root.animate().alpha(0f).setDuration(150).withEndAction(closing::dismiss).start();
        } else {
            closing.dismiss();
        }
    }

    private void onClosed() {
        PhotoViewerListener closedListener = listener;
        List<Image> closedImages = images;
        int closedIndex = currentIndex;
        boolean notify = notifyOnClose;
        dialog = null;
        root = null;
        listener = null;
        images = null;
        title = null;

        if (notify && closedListener != null) {
            closedListener.willHidePhotoViewer();
            PhotoPlace place = closedListener.getPlaceForPhoto(closedIndex);
            if (place != null && place.onCloseAction != null) {
                place.onCloseAction.call(closedImages.get(closedIndex));
            }
        }
    }

    private class PhotoAdapter extends PagerAdapter {
        private final boolean wide;
        private final int size;

        PhotoAdapter(boolean wide, int size) {
            this.wide = wide;
            this.size = size;
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> closePhoto(true, true));
            String imageId = images.get(position).imageId;
            (wide ? ImageLoader.loadRectangle(imageId, size, false) : ImageLoader.loadSquare(imageId, size, false))
                    .into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Where a photo sits on the opening screen: its window position, the view holding it, its
     * thumbnail, the region the full image is drawn into (larger than the view by the clip
     * additions when the image is cropped) and what to do with the photo shown when the viewer
     * closes.
     */
    public static class PhotoPlace {
        public int viewX;
        public int viewY;
        public View parentView;
        public ImageReceiver imageReceiver;
        public Bitmap thumb;
        public int radius;
        public int clipTopAddition;
        public int clipBottomAddition;
        public int clipLeftAddition;
        public int clipRightAddition;
        public float scaleX = 1f;
        public float scaleY = 1f;
        public Action1<Image> onCloseAction;
        private final Rect drawRegion = new Rect();

        public void setDrawRegion(Rect region) {
            drawRegion.set(region);
        }
    }

    /**
     * What the screen that opened the viewer is asked while it is shown.
     */
    public interface PhotoViewerListener {
        PhotoPlace getPlaceForPhoto(int index);

        Bitmap getThumbForPhoto(int index);

        void willSwitchFromPhoto(int index);

        void willHidePhotoViewer();

        boolean isPhotoChecked(int index);

        void setPhotoChecked(int index);

        boolean cancelButtonPressed();

        void sendButtonPressed(int index);

        int getSelectedCount();

        void updatePhotoAtIndex(int index);

        boolean allowCaption();

        boolean scaleToFill();
    }
}
