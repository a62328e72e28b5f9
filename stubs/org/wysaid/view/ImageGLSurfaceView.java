// Plain stand-in for the filter engine's GL view (the renderer is not rebuilt): it shows the
// bitmap as it is and keeps the last filter config text; no filter is applied.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageGLSurfaceView extends ImageView {
    private Bitmap bitmap;
    private String filterConfig;

    public ImageGLSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setFilterWithConfig(final String config) {
        // The config is only kept; the library's view renders the image through this filter on its
        // GL thread.
        this.filterConfig = config;
    }

    /** The last config text given, for tests to read. */
    public String getFilterConfig() {
        return this.filterConfig;
    }

    public int getImageWidth() {
        return (this.bitmap == null) ? 0 : this.bitmap.getWidth();
    }

    public int getImageheight() {
        return (this.bitmap == null) ? 0 : this.bitmap.getHeight();
    }

    /** Calls back at once with a copy of the shown bitmap, or null when none is shown. */
    public void getResultBitmap(final QueryResultBitmapCallback callback) {
        // The callback runs at once on the caller's thread with an unfiltered copy, where the
        // library's view reads the filtered result from its GL thread.
        callback.get((this.bitmap == null) ? null : this.bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }
}
