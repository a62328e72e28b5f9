// Stand-in for the image cropper view (not served by any registry): shows a bitmap, turns and
// mirrors it, and crops it to a free or fixed-ratio rectangle, the largest centred one.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Matrix transform = new Matrix();
    private final Paint framePaint = new Paint();
    private Bitmap image;
    private Bitmap shown;
    private int aspectX;
    private int aspectY;
    private boolean showCropOverlay = true;
    private OnCropImageCompleteListener listener;

    public CropImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeWidth(4f);
        this.framePaint.setColor(Color.WHITE);
    }

    /** Shows a new image, with its crop started afresh. */
    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        this.image = bitmap;
        resetCropRect();
    }

    public void setAspectRatio(final int x, final int y) {
        this.aspectX = x;
        this.aspectY = y;
        invalidate();
    }

    public void clearAspectRatio() {
        setAspectRatio(0, 0);
    }

    /** Puts the crop rectangle back to its start, undoing rotation and flips. */
    public void resetCropRect() {
        this.transform.reset();
        show();
    }

    /** Turns the image by a multiple of 90 degrees, negative to the left. */
    public void rotateImage(final int degrees) {
        this.transform.postRotate(degrees);
        show();
    }

    public void flipImageHorizontally() {
        this.transform.postScale(-1f, 1f);
        show();
    }

    public void flipImageVertically() {
        this.transform.postScale(1f, -1f);
        show();
    }

    public void setShowCropOverlay(final boolean show) {
        this.showCropOverlay = show;
        invalidate();
    }

    public void setOnCropImageCompleteListener(final OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    /** Cuts the shown image to the crop rectangle off the UI thread; the listener gets it on it. */
    public void getCroppedImageAsync() {
        final Bitmap source = this.shown;
        if (source == null) {
            return;
        }
        final Rect rect = cropRect(source);
        new Thread(new Runnable() {
            public void run() {
                final Bitmap cropped = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (CropImageView.this.listener != null) {
                            CropImageView.this.listener.onCropImageComplete(CropImageView.this, new CropResult(cropped));
                        }
                    }
                });
            }
        }).start();
    }

    private void show() {
        if (this.image == null) {
            this.transform.reset();
            return;
        }
        this.shown = transformed(this.image);
        super.setImageBitmap(this.shown);
    }

    /** Moves each pixel to where the turns and flips put it. */
    private Bitmap transformed(final Bitmap source) {
        final int width = source.getWidth();
        final int height = source.getHeight();
        final RectF bounds = new RectF(0, 0, width, height);
        this.transform.mapRect(bounds);
        final int outWidth = Math.round(bounds.width());
        final int[] in = new int[width * height];
        final int[] out = new int[in.length];
        source.getPixels(in, 0, width, 0, 0, width, height);
        final float[] point = new float[2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                point[0] = x + 0.5f;
                point[1] = y + 0.5f;
                this.transform.mapPoints(point);
                out[(int) (point[1] - bounds.top) * outWidth + (int) (point[0] - bounds.left)] = in[y * width + x];
            }
        }
        return Bitmap.createBitmap(out, outWidth, Math.round(bounds.height()), Bitmap.Config.ARGB_8888);
    }

    /**
     * The crop is always the largest centred rectangle of the shown image, or the whole image when
     * either ratio side is zero or less, unlike the library's view, where the user drags and
     * resizes the crop window: a 400x300 image at 1:1 first gives height 400, which exceeds 300,
     * so the crop is 300x300 from left 50, top 0.
     */
    private Rect cropRect(final Bitmap bitmap) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        if (this.aspectX <= 0 || this.aspectY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = width;
        int cropHeight = width * this.aspectY / this.aspectX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * this.aspectX / this.aspectY;
        }
        final int left = (width - cropWidth) / 2;
        final int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.showCropOverlay && this.shown != null) {
            final RectF frame = new RectF(cropRect(this.shown));
            getImageMatrix().mapRect(frame);
            frame.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(frame, this.framePaint);
        }
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * This result holds only the cropped bitmap, while the library's result also carries the
     * source URI, crop rectangle and any error.
     */
    public static class CropResult {
        private final Bitmap bitmap;

        CropResult(final Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }
    }
}
