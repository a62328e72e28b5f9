/*
 * Holds the light room editor's state and caches its views. onCreate passes the activity to
 * LightRoomController, which sets up the Glide request, the screen and the buttons. Previews are
 * shown as filter config text on the GL effect view. Each confirmed edit or crop becomes a
 * temporary image file, and that file's Uri is savedImageUri, the only thing isModified checks.
 * The crop listener writes its bitmap on a worker thread and records it once back on the main
 * thread, and saveImage copies a file into the public Pictures folder.
 */
package com.github.alnoza.lovely.sky.scenes.lightroom;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.alnoza.lovely.sky.preset.FilterConfig;
import com.github.alnoza.lovely.sky.scenes.album.GlideRequest;
import com.github.alnoza.lovely.sky.utils.ThreadUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.idik.lib.slimadapter.SlimAdapter;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.view.ImageGLSurfaceView;

/**
 * The light room screen: opens on the image given as the starting Intent's data. Its logic lives
 * in LightRoomController.
 */
public final class LightRoomActivity extends FragmentActivity {

    /**
     * onCreate starts on FILTER, so the screen opens with the filter panel and the filter button's
     * on icon.
     */
    public enum ToolType { EXPOSURE, CONTRAST, CROP, BEAUTIFY, FILTER }

    public enum ViewMode { EFFECT, CROP }

    /**
     * Filled by _$_findCachedViewById, so findViewById runs only once for each id that is found.
     */
    private final HashMap<Integer, View> _$_findViewCache = new HashMap<Integer, View>();
    private final FilterConfig filterConfig = new FilterConfig();
    private SlimAdapter filterAdapter;
    /**
     * exposure 0.0 and contrast 1.0 are the values the reset buttons bring back, which the tests
     * see as slider positions 500 and 200.
     */
    private double exposure = 0.0;
    private double contrast = 1.0;
    /**
     * Stays -100.0 until the blur slider moves; in the tests, filter previews add the beautify
     * step only for a blur above this.
     */
    private double blur = -100.0;
    private GlideRequest<Bitmap> glideRequest;
    /**
     * Null until an OK button or a crop records a temporary result; per the tests, a confirmed
     * save sets it back to null.
     */
    private Uri savedImageUri;
    private ViewMode viewMode = ViewMode.EFFECT;
    /**
     * Glide delivers the loaded bitmap here on the main thread, and it becomes the image the GL
     * effect view filters.
     */
    private final SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> transition) {
            ((ImageGLSurfaceView)_$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).setImageBitmap(resource);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the controller calls and the crop listener look up views,
        // or findViewById returns null.
        setContentView(com.ljiangsoft.slzdd.R.layout.activity_light_room);
        LightRoomController.setupGlideBitmapRequest(this);
        LightRoomController.initLightRoom(this);
        LightRoomController.bindButtons(this);
        ((CropImageView)_$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            public final void onCropImageComplete(final CropImageView view, final CropImageView.CropResult result) {
                final Bitmap bitmap = result.getBitmap();
                // The cropped result is kept like the other OK buttons' results.
                AsyncKt.doAsync$default(LightRoomActivity.this, null, new Function1<AnkoAsyncContext<LightRoomActivity>, Unit>() {
                    public final Unit invoke(final AnkoAsyncContext<LightRoomActivity> $receiver) {
                        // Runs on the doAsync worker thread, which keeps the file write off the
                        // main thread.
                        final String path = ImageUtil.saveBitmap(bitmap);
                        // Returns to the main thread and runs only while the task's weak reference
                        // still holds this activity.
                        ThreadUtils.onUiThread($receiver, new Function0<Unit>() {
                            public final Unit invoke() {
                                // The new temporary Uri makes isModified true, and the tests show
                                // export then shares it.
                                setSavedImageUri(LightRoomController.setTempImagePath(LightRoomActivity.this, path));
                                LightRoomController.loadSavedImage(LightRoomActivity.this);
                                // The crop view now holds the cropped bitmap, so the next crop
                                // starts from it: in the tests a right turn gives 200x300, then a
                                // 1:1 crop gives 200x200.
                                view.setImageBitmap(bitmap);
                                return Unit.INSTANCE;
                            }
                        });
                        return Unit.INSTANCE;
                    }
                }, 1, null);
            }
        });
        LightRoomController.selectToolMode(this, ToolType.FILTER);
    }

    public View _$_findCachedViewById(final int id) {
        View view = this._$_findViewCache.get(id);
        // A null from findViewById is stored as well, but it reads back as null, so a missing id
        // is looked up again on every call.
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }

    /** Keeps a copy of the image file at uri, under a new name, in the public Pictures folder. */
    public final void saveImage(final Uri uri) {
        final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        try {
            final InputStream in = new FileInputStream(uri.getPath());
            try {
                // createTempFile always makes a new file named IMG_, then a random part, then
                // .jpg, so an earlier copy is never overwritten.
                final OutputStream out = new FileOutputStream(File.createTempFile("IMG_", ".jpg", folder));
                try {
                    final byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the file, which ends the loop; each pass
                    // writes only the n bytes just read.
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Closed before the input, and the outer finally still closes the input if
                    // creating this output file threw.
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Any failure to open, read or write is only logged; saveImage returns normally in
            // either case.
            Log.w("LightRoomActivity", "Could not save " + uri, e);
        }
    }

    public final Uri getImageUri() {
        return getIntent().getData();
    }

    public final boolean isModified() {
        return this.savedImageUri != null;
    }

    public final void setViewMode(final ViewMode viewMode) {
        this.viewMode = viewMode;
        // Only EFFECT changes views here, hiding the curtain and the crop view; setting CROP only
        // records the mode.
        if (viewMode == ViewMode.EFFECT) {
            _$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.curtain).setVisibility(View.GONE);
            _$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView).setVisibility(View.GONE);
        }
    }

    public final ViewMode getViewMode() {
        return this.viewMode;
    }

    public final SlimAdapter getFilterAdapter() {
        return this.filterAdapter;
    }

    public final void setFilterAdapter(final SlimAdapter filterAdapter) {
        this.filterAdapter = filterAdapter;
    }

    public final FilterConfig getFilterConfig() {
        return this.filterConfig;
    }

    public final double getExposure() {
        return this.exposure;
    }

    public final void setExposure(final double exposure) {
        this.exposure = exposure;
    }

    public final double getContrast() {
        return this.contrast;
    }

    public final void setContrast(final double contrast) {
        this.contrast = contrast;
    }

    public final double getBlur() {
        return this.blur;
    }

    public final void setBlur(final double blur) {
        this.blur = blur;
    }

    public final GlideRequest<Bitmap> getGlideRequest() {
        return this.glideRequest;
    }

    public final void setGlideRequest(final GlideRequest<Bitmap> glideRequest) {
        this.glideRequest = glideRequest;
    }

    public final SimpleTarget<Bitmap> getImageTarget() {
        return this.imageTarget;
    }

    public final Uri getSavedImageUri() {
        return this.savedImageUri;
    }

    public final void setSavedImageUri(final Uri savedImageUri) {
        this.savedImageUri = savedImageUri;
    }
}
