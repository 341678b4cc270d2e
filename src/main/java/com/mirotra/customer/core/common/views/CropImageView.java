package com.mirotra.customer.core.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image fitted into the view with a crop frame over it. In RATIO_1_1 mode the frame is
 * the largest square that fits the image; the user drags it to choose the part to keep. The crop
 * can be taken from the shown bitmap or, at full resolution, from the original one set with
 * setOriginalImageBitmap (the shown bitmap being a scaled copy of it).
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        RATIO_1_1
    }

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF frame = new RectF();

    private CropMode cropMode = CropMode.RATIO_1_1;
    private Bitmap bitmap;
    private Bitmap originalBitmap;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
        frame.setEmpty();
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        frame.setEmpty();
        super.setImageBitmap(bm);
    }

    public void setOriginalImageBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    /**
     * The part of the shown bitmap under the frame, or null when there is no image.
     */
    public Bitmap getCroppedBitmap() {
        RectF crop = frameInBitmap();
        if (crop == null) {
            return null;
        }
        return cropFrom(bitmap, crop, 1f);
    }

    /**
     * The same part of the original bitmap, at its full resolution; the shown bitmap's crop when
     * no original was set.
     */
    public Bitmap getOriginalCroppedBitmap() {
        if (originalBitmap == null) {
            return getCroppedBitmap();
        }
        RectF crop = frameInBitmap();
        if (crop == null) {
            return null;
        }
        return cropFrom(originalBitmap, crop, (float) originalBitmap.getWidth() / bitmap.getWidth());
    }

    private static Bitmap cropFrom(Bitmap source, RectF crop, float scale) {
        int left = clamp(Math.round(crop.left * scale), 0, source.getWidth() - 1);
        int top = clamp(Math.round(crop.top * scale), 0, source.getHeight() - 1);
        int width = clamp(Math.round(crop.width() * scale), 1, source.getWidth() - left);
        int height = clamp(Math.round(crop.height() * scale), 1, source.getHeight() - top);
        return Bitmap.createBitmap(source, left, top, width, height);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The frame in the shown bitmap's pixels.
     */
    private RectF frameInBitmap() {
        if (bitmap == null || !updateImageRect()) {
            return null;
        }
        Matrix inverse = new Matrix();
        if (!getImageMatrix().invert(inverse)) {
            return null;
        }
        RectF crop = new RectF(frame);
        crop.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(crop);
        // drawable units to bitmap pixels (they differ when the densities differ)
        float scale = (float) bitmap.getWidth() / getDrawable().getIntrinsicWidth();
        crop.set(crop.left * scale, crop.top * scale, crop.right * scale, crop.bottom * scale);
        return crop;
    }

    /**
     * Where the image is drawn, in view coordinates; puts the frame in the middle of it when the
     * frame is not set yet. False when there is nothing drawn.
     */
    private boolean updateImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        if (frame.isEmpty() && cropMode == CropMode.RATIO_1_1) {
            float side = Math.min(imageRect.width(), imageRect.height());
            frame.set(0, 0, side, side);
            frame.offset(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2);
        }
        return !imageRect.isEmpty();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frame.setEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!updateImageRect()) {
            return;
        }
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, dimPaint);
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = updateImageRect() && frame.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveFrame(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the frame, keeping it inside the image.
     */
    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
        dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
        frame.offset(dx, dy);
    }
}
