/*
 * Static helpers that drive the photo-editing screen of LightRoomActivity. They build the filter
 * strip, wire every toolbar button and slider, switch between tool panels, and turn the activity's
 * exposure, contrast and blur values into a filter config string for the GL effect view. The
 * activity holds all shared state: the slider values, the filter config builder, the view mode,
 * the Glide request, and the URI of the temporary edited image. The "OK" buttons render the
 * current effect to a bitmap, write it to a file, register that file through setTempImagePath and
 * reload it. The save, share and exit dialogs then keep, export or delete that file.
 * setupGlideBitmapRequest must run before either image-loading method, because both clone the
 * request it stores.
 */
package com.github.alnoza.lovely.sky.scenes.lightroom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.github.alnoza.circlebutton.CircleButton;
import com.github.alnoza.dialog.FancyDialog;
import com.github.alnoza.lovely.sky.extensions.ActivityExtensions;
import com.github.alnoza.lovely.sky.preset.FilterPreset;
import com.github.alnoza.lovely.sky.scenes.album.GlideApp;
import com.github.alnoza.lovely.sky.scenes.album.GlideRequest;
import com.github.alnoza.lovely.sky.scenes.camera.model.FilterItem;
import com.github.alnoza.lovely.sky.utils.RangeMapper;
import com.github.alnoza.lovely.sky.utils.ThreadUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.view.ImageGLSurfaceView;

/**
 * Has no fields; every method takes the activity and reads or writes state only through its
 * getters and setters, so calls from different listeners all see the same values.
 */
public final class LightRoomController {

    /**
     * Fills the horizontal filter strip with one cell per preset and starts the effect view on the
     * ORIGIN preset. Tapping a cell previews that preset at once; nothing is written to disk until
     * the filter OK button is pressed.
     */
    private static final void initFilterList(final LightRoomActivity activity) {
        ((RecyclerView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Registers one item layout for FilterItem rows; the injector runs each time a row is
        // bound, so title, icon and click handler always match the item at that position.
        final SlimAdapter adapter = SlimAdapter.create()
                .register(com.ljiangsoft.slzdd.R.layout.item_filter, new SlimInjector<FilterItem>() {
                    @Override
                    public final void onInject(final FilterItem item, IViewInjector injector) {
                        // Binds the row's title text and icon drawable straight from the
                        // FilterItem, with no caching between rows.
                        injector
                                .with(com.ljiangsoft.slzdd.R.id.title, new IViewInjector.Action<TextView>() {
                                    @Override
                                    public void action(TextView view) {
                                        view.setText(item.getTitle());
                                    }
                                })
                                .with(com.ljiangsoft.slzdd.R.id.image, new IViewInjector.Action<ImageView>() {
                                    @Override
                                    public void action(ImageView view) {
                                        view.setImageResource(item.getIconRes());
                                    }
                                })
                                .clicked(com.ljiangsoft.slzdd.R.id.item, new View.OnClickListener() {
                                    public final void onClick(final View it) {
                                        // Routes through applyPreset so the current exposure,
                                        // contrast and blur values stay in the config along with
                                        // the new preset.
                                        applyPreset(activity, item.getPreset());
                                    }
                                });
                    }
                }).attachTo((RecyclerView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.recyclerView));
        // Kotlin runtime check that fails with an exception if the adapter chain returned null,
        // before the adapter is stored on the activity.
        Intrinsics.checkExpressionValueIsNotNull(adapter, "SlimAdapter.create()\n   \u2026 }.attachTo(recyclerView)");
        // The activity keeps the adapter so updateData below, and any later caller, works on the
        // same instance attached to the RecyclerView.
        activity.setFilterAdapter(adapter);
        // Twenty entries, each pairing an icon drawable, a FilterPreset and a localized title; the
        // list order is the on-screen order, with ORIGIN first.
        final List list = CollectionsKt.listOf(new FilterItem[] {
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.normal, FilterPreset.ORIGIN, activity.getString(com.ljiangsoft.slzdd.R.string.original)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.lovely_sky_icon, FilterPreset.LOVELY_SKY_1, activity.getString(com.ljiangsoft.slzdd.R.string.lovely_sky_1)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.blue_sky_01_icon, FilterPreset.BLUE_SKY_1, activity.getString(com.ljiangsoft.slzdd.R.string.blue_sky_1)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.blue_sky_02_icon, FilterPreset.BLUE_SKY_2, activity.getString(com.ljiangsoft.slzdd.R.string.blue_sky_2)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.blue_sky_03_icon, FilterPreset.BLUE_SKY_3, activity.getString(com.ljiangsoft.slzdd.R.string.blue_sky_3)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.soft_sky_01_icon, FilterPreset.SOFT_SKY_1, activity.getString(com.ljiangsoft.slzdd.R.string.soft_sky_1)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.soft_sky_02_icon, FilterPreset.SOFT_SKY_2, activity.getString(com.ljiangsoft.slzdd.R.string.soft_sky_2)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.clear_sky_01_icon, FilterPreset.CLEAR_SKY_1, activity.getString(com.ljiangsoft.slzdd.R.string.clear_sky_1)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.clear_sky_02_icon, FilterPreset.CLEAR_SKY_2, activity.getString(com.ljiangsoft.slzdd.R.string.clear_sky_2)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.clear_sky_03_icon, FilterPreset.CLEAR_SKY_3, activity.getString(com.ljiangsoft.slzdd.R.string.clear_sky_3)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.clear_sky_04_icon, FilterPreset.CLEAR_SKY_4, activity.getString(com.ljiangsoft.slzdd.R.string.clear_sky_4)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.shadow_sky_01_icon, FilterPreset.SHADY_SKY_1, activity.getString(com.ljiangsoft.slzdd.R.string.shady_sky_1)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.shadow_sky_02_icon, FilterPreset.SHADY_SKY_2, activity.getString(com.ljiangsoft.slzdd.R.string.shady_sky_2)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.shadow_sky_03_icon, FilterPreset.SHADY_SKY_3, activity.getString(com.ljiangsoft.slzdd.R.string.shady_sky_3)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.shadow_sky_04_icon, FilterPreset.SHADY_SKY_4, activity.getString(com.ljiangsoft.slzdd.R.string.shady_sky_4)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.sunset_sky_01_icon, FilterPreset.SUNSET_1, activity.getString(com.ljiangsoft.slzdd.R.string.sunset_1)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.sunset_sky_02_icon, FilterPreset.SUNSET_2, activity.getString(com.ljiangsoft.slzdd.R.string.sunset_2)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.cloudy_sky_01_icon, FilterPreset.CLOUDY_SKY_1, activity.getString(com.ljiangsoft.slzdd.R.string.cloudy_sky_1)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.cloudy_sky_02_icon, FilterPreset.CLOUDY_SKY_2, activity.getString(com.ljiangsoft.slzdd.R.string.cloudy_sky_2)),
                new FilterItem(com.ljiangsoft.slzdd.R.drawable.cloudy_sky_03_icon, FilterPreset.CLOUDY_SKY_3, activity.getString(com.ljiangsoft.slzdd.R.string.cloudy_sky_3))
        });
        // Loads the items into the adapter. The effect view then gets a config with only the
        // ORIGIN preset, with no exposure, contrast or beautify terms, which is the baseline
        // before any slider moves.
        activity.getFilterAdapter().updateData(list);
        ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).setFilterWithConfig(activity.getFilterConfig().preset(FilterPreset.ORIGIN).build());
    }

    /**
     * Entry point for the screen's filter setup; it currently does only the filter strip, while
     * button wiring is done separately by bindButtons.
     */
    public static final void initLightRoom(final LightRoomActivity activity) {
        initFilterList(activity);
    }

    /**
     * Rebuilds the whole config from scratch: the given preset plus the activity's current
     * exposure and contrast, plus a beautify term when blur allows it. Callers that pass a preset
     * therefore replace any previous preset but keep the slider values.
     */
    private static final void applyPresetWithBeautify(final LightRoomActivity activity, final FilterPreset preset) {
        // A blur value above -100 adds the bilateral beautify filter to the config
        if (activity.getBlur() > -100) {
            // For example, with blur 20.0 the string ends in " @beautify bilateral 20.0 5.0 1"
            // after the built preset, exposure and contrast part.
            String config = activity.getFilterConfig().preset(preset).exposure(activity.getExposure()).contrast(activity.getContrast()).build() + " @beautify bilateral " + activity.getBlur() + " 5.0 1";
            ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).setFilterWithConfig(config);
        } else {
            // Blur at its lowest value of -100 leaves only the builder's output, so no bilateral
            // pass is run.
            String config = activity.getFilterConfig().preset(preset).exposure(activity.getExposure()).contrast(activity.getContrast()).build();
            ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).setFilterWithConfig(config);
        }
    }

    /**
     * Public way to preview a preset; used by filter strip taps and by the filter reset button.
     */
    public static final void applyPreset(final LightRoomActivity activity, final FilterPreset preset) {
        applyPresetWithBeautify(activity, preset);
    }

    /**
     * Deletes the file behind a file-scheme URI. The boolean result of delete is ignored, so a
     * missing file is not reported.
     */
    public static final void deleteImageFile(final LightRoomActivity activity, final Uri uri) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        new File((uri == null) ? null : uri.getPath()).delete();
    }

    /**
     * Creates one bitmap-type Glide request bound to the activity and stores it; loadSavedImage
     * and loadOriginalImage clone it for each load.
     */
    public static final void setupGlideBitmapRequest(final LightRoomActivity activity) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        // Binding the request to the FragmentActivity ties Glide's loads to that activity's
        // lifecycle.
        final GlideRequest<Bitmap> request = GlideApp.with((FragmentActivity)activity).asBitmap();
        Intrinsics.checkExpressionValueIsNotNull(request, "glideRequests.asBitmap()");
        activity.setGlideRequest(request);
    }

    /**
     * Alert asking whether to keep the edited image. The positive button saves it and stops
     * tracking it as a temporary file; the negative button only closes the dialog.
     */
    public static final void showSaveDialog(final LightRoomActivity activity) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        new FancyDialog.Builder((Context)activity).setDialogStyle(FancyDialog.DialogStyle.ALERT)
                .setTitle(com.ljiangsoft.slzdd.R.string.alert_title_save_modified_image)
                .setMessage(com.ljiangsoft.slzdd.R.string.alert_msg_save_modified_image)
                .addButton(activity.getString(com.ljiangsoft.slzdd.R.string.alert_ok_save_modified_image), -1, -1, FancyDialog.ButtonStyle.POSITIVE, FancyDialog.ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    // Order matters here: the URI is read for saving and for the scan broadcast
                    // before it is cleared, because clearing first would pass null to both.
                    public final void onClick(final DialogInterface dialog, final int it) {
                        final Uri uri = activity.getSavedImageUri();
                        // With no edited image yet, saving is skipped, but the rest of the handler
                        // still runs and hides the save button.
                        if (uri != null) {
                            activity.saveImage(uri);
                        }
                        // Asks the media scanner to index the file so it shows up in gallery apps.
                        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", activity.getSavedImageUri()));
                        // Clearing the URI means the next setTempImagePath call will not delete
                        // this file, so the saved image survives later edits.
                        activity.setSavedImageUri(null);
                        // Hidden until the next OK button produces a new temporary file, which
                        // makes setTempImagePath show it again.
                        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.saveButton).setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }).addButton(activity.getString(com.ljiangsoft.slzdd.R.string.alert_no_save_modified_image), -1, -1, FancyDialog.ButtonStyle.DEFAULT, FancyDialog.ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    // Declining leaves the temporary file, its URI and the save button as they
                    // were, so the user can still save later.
                    public final void onClick(final DialogInterface dialog, final int it) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Registers a newly written image as the current temporary result and returns its URI. Any
     * older temporary file is deleted first, so at most one unsaved temporary file is tracked at a
     * time.
     */
    public static final Uri setTempImagePath(final LightRoomActivity activity, final String newPath) {
        Intrinsics.checkParameterIsNotNull((Object)newPath, "newPath");
        // Drop the previous temporary image before pointing at the new one
        if (activity.getSavedImageUri() != null) {
            deleteImageFile(activity, activity.getSavedImageUri());
            activity.setSavedImageUri((Uri)null);
        }
        activity.setSavedImageUri(Uri.parse("file://" + newPath));
        // A tracked URI means there is something to save, so the save button is shown.
        if (activity.getSavedImageUri() != null) {
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.saveButton).setVisibility(View.VISIBLE);
        }
        else {
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.saveButton).setVisibility(View.GONE);
        }
        // Returns the URI it just stored; callers that also pass it to setSavedImageUri store the
        // same value again.
        return activity.getSavedImageUri();
    }

    /**
     * Shown when leaving with unsaved edits; either button ends the activity, and the choice
     * decides whether the temporary file is kept or removed.
     */
    public static final void showExitSaveDialog(final LightRoomActivity activity) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        new FancyDialog.Builder((Context)activity).setDialogStyle(FancyDialog.DialogStyle.NOTIFICATION)
                .setTitle(com.ljiangsoft.slzdd.R.string.alert_title_save_modified_image)
                .setMessage(com.ljiangsoft.slzdd.R.string.alert_msg_save_modified_image)
                .addButton(activity.getString(com.ljiangsoft.slzdd.R.string.alert_ok_save_modified_image), -1, -1, FancyDialog.ButtonStyle.POSITIVE, FancyDialog.ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialog, final int it) {
                        // "Yes" keeps the temporary file where it is and only has it scanned.
                        // Clearing the URI then stops any later cleanup from deleting it.
                        activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", activity.getSavedImageUri()));
                        activity.setSavedImageUri(null);
                        dialog.dismiss();
                        // finish runs after dismiss so the dialog is closed before the activity
                        // goes away.
                        activity.finish();
                    }
                }).addButton(activity.getString(com.ljiangsoft.slzdd.R.string.alert_no_save_modified_image), -1, -1, FancyDialog.ButtonStyle.DEFAULT, FancyDialog.ButtonAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialog, final int it) {
                        // "No" deletes the temporary file before clearing the URI; clearing first
                        // would pass null and lose the path.
                        deleteImageFile(activity, activity.getSavedImageUri());
                        activity.setSavedImageUri(null);
                        dialog.dismiss();
                        activity.finish();
                    }
                }).show();
    }

    /**
     * Attaches click and seek listeners to every control on the screen. It has to run after the
     * layout is in place, since each view is looked up through the activity's cached view lookup.
     */
    public static final void bindButtons(final LightRoomActivity activity) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.backButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                // With edits pending, leaving goes through the exit dialog so the temporary file
                // is either kept or deleted. Otherwise the activity simply finishes.
                if (activity.isModified()) {
                    showExitSaveDialog(activity);
                }
                else {
                    // Finish is scheduled through runDelayed with zero delay instead of being
                    // called directly inside the click handler.
                    ActivityExtensions.runDelayed(activity, 0L, new Function0<Unit>() {
                        public final Unit invoke() {
                            activity.finish();
                            return Unit.INSTANCE;
                        }
                    });
                }
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                // Opens the keep-image dialog; the button is only visible while a temporary result
                // exists, which setTempImagePath and the dialog keep in step.
                showSaveDialog(activity);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exportButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                // Shares the latest edited file if one exists, otherwise the original image URI
                // the screen was opened with.
                Uri shareUri = activity.getSavedImageUri();
                if (shareUri == null) {
                    shareUri = activity.getImageUri();
                }
                final Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                // ACTION_SEND with EXTRA_STREAM and a generic image MIME type lets any app that
                // accepts images receive the URI.
                shareIntent.putExtra("android.intent.extra.STREAM", (Parcelable)shareUri);
                shareIntent.setType("image/*");
                // The chooser title is an empty string, so the chooser shows no custom heading.
                activity.startActivity(Intent.createChooser(shareIntent, (CharSequence)""));
            }
        });
        // The five tool buttons all go through selectToolMode, which shows one toolbar and hides
        // the other four.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exposureButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                selectToolMode(activity, LightRoomActivity.ToolType.EXPOSURE);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.contrastButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                selectToolMode(activity, LightRoomActivity.ToolType.CONTRAST);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                selectToolMode(activity, LightRoomActivity.ToolType.CROP);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.beautifyButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                selectToolMode(activity, LightRoomActivity.ToolType.BEAUTIFY);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.filterButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                selectToolMode(activity, LightRoomActivity.ToolType.FILTER);
            }
        });
        // 500 is the midpoint of the slider's 0 to 1000 range, which is what the exposure listener
        // maps onto -2.0 to 2.0. Setting progress fires that listener, which re-renders the
        // effect, provided the value actually changes.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exposureResetButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((SeekBar)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exposureSeekBar)).setProgress(500);
            }
        });
        // Commits the exposure change by baking the rendered effect into a new image file.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exposureOkButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                // Save the rendered result in the background, then show it and reset the slider
                ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView))
                        .getResultBitmap((ImageGLSurfaceView.QueryResultBitmapCallback)new ImageGLSurfaceView.QueryResultBitmapCallback() {
                            public final void get(final Bitmap bitmap) {
                                // A null result means nothing is rendered, so the commit is
                                // skipped and the slider keeps its value.
                                if (bitmap != null) {
                                    // The file write runs off the UI thread through Anko's
                                    // doAsync, so a large bitmap does not block the interface.
                                    AsyncKt.doAsync$default(activity, null, (Function1)new Function1<AnkoAsyncContext<LightRoomActivity>, Unit>() {
                                        public final Unit invoke(final AnkoAsyncContext<LightRoomActivity> $receiver) {
                                            Intrinsics.checkParameterIsNotNull((Object)$receiver, "$receiver");
                                            // The bitmap is recycled right after saving because
                                            // only the file is used from then on; any use of the
                                            // bitmap after recycle would fail.
                                            final String path = ImageUtil.saveBitmap(bitmap);
                                            bitmap.recycle();
                                            // Returns to the UI thread before touching views,
                                            // storing the URI or starting the Glide load.
                                            ThreadUtils.onUiThread($receiver, (Function0<Unit>)new Function0<Unit>() {
                                                public final Unit invoke() {
                                                    // Replaces, and deletes, any earlier temporary file,
                                                    // then shows the save button.
                                                    activity.setSavedImageUri(setTempImagePath(activity, path));
                                                    // Loads the baked image, then clicks the reset
                                                    // button so the slider returns to its midpoint. The
                                                    // stored exposure then goes back to its default
                                                    // instead of remaining as a pending adjustment on
                                                    // top of the saved result.
                                                    LightRoomController.loadSavedImage(activity);
                                                    ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exposureResetButton)).performClick();
                                                    return Unit.INSTANCE;
                                                }
                                            });
                                            return Unit.INSTANCE;
                                        }
                                    }, 1, null);
                                }
                            }
                        });
            }
        });
        ((SeekBar)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exposureSeekBar)).setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Linear-range call from 0–1000 slider progress to an exposure between -2.0 and
                // 2.0; the final true argument is passed to mapRange unchanged.
                activity.setExposure(RangeMapper.INSTANCE.mapRange(progress, 0.0, 1000.0, -2.0, 2.0, true));
                // Uses currentPreset() instead of naming a preset, so moving the slider keeps
                // whichever preset the builder already holds and changes only the adjustment
                // values.
                if (activity.getBlur() > -100) {
                    // Same string shape as applyPresetWithBeautify, with the current blur value
                    // appended after "@beautify bilateral".
                    final String config = activity.getFilterConfig().currentPreset().exposure(activity.getExposure()).contrast(activity.getContrast()).build() + " @beautify bilateral " + activity.getBlur() + " 5.0 1";
                    ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).setFilterWithConfig(config);
                }
                else {
                    final String config = activity.getFilterConfig().currentPreset().exposure(activity.getExposure()).contrast(activity.getContrast()).build();
                    ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).setFilterWithConfig(config);
                }
            }

            // The touch start and stop callbacks do nothing; all updates happen per progress
            // change.
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        // 200 of the 0–1000 slider range is one fifth of it. This corresponds to 1.0 on the
        // 0.0–5.0 contrast scale only if mapRange interpolates linearly.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.contrastResetButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((SeekBar)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.contrastSeekBar)).setProgress(200);
            }
        });
        // Same commit flow as the exposure OK button: render, save off the UI thread, register the
        // file, reload it, then reset the contrast slider.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.contrastOkButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView))
                        .getResultBitmap((ImageGLSurfaceView.QueryResultBitmapCallback)new ImageGLSurfaceView.QueryResultBitmapCallback() {
                            public final void get(final Bitmap bitmap) {
                                if (bitmap != null) {
                                    AsyncKt.doAsync$default(activity, null, (Function1)new Function1<AnkoAsyncContext<LightRoomActivity>, Unit>() {
                                        public final Unit invoke(final AnkoAsyncContext<LightRoomActivity> $receiver) {
                                            Intrinsics.checkParameterIsNotNull((Object)$receiver, "$receiver");
                                            final String path = ImageUtil.saveBitmap(bitmap);
                                            bitmap.recycle();
                                            ThreadUtils.onUiThread($receiver, (Function0<Unit>)new Function0<Unit>() {
                                                public final Unit invoke() {
                                                    activity.setSavedImageUri(setTempImagePath(activity, path));
                                                    LightRoomController.loadSavedImage(activity);
                                                    ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.contrastResetButton)).performClick();
                                                    return Unit.INSTANCE;
                                                }
                                            });
                                            return Unit.INSTANCE;
                                        }
                                    }, 1, null);
                                }
                            }
                        });
            }
        });
        ((SeekBar)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.contrastSeekBar)).setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Maps progress 0–1000 onto contrast 0.0–5.0; the rest of the handler rebuilds the
                // config the same way as the exposure slider.
                activity.setContrast(RangeMapper.INSTANCE.mapRange(progress, 0.0, 1000.0, 0.0, 5.0, true));
                // Exposure and contrast are both read from the activity on every change, so moving
                // either slider keeps the other's last value.
                if (activity.getBlur() > -100) {
                    final String config = activity.getFilterConfig().currentPreset().exposure(activity.getExposure()).contrast(activity.getContrast()).build() + " @beautify bilateral " + activity.getBlur() + " 5.0 1";
                    ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).setFilterWithConfig(config);
                }
                else {
                    final String config = activity.getFilterConfig().currentPreset().exposure(activity.getExposure()).contrast(activity.getContrast()).build();
                    ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).setFilterWithConfig(config);
                }
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        // Progress 0 is the bottom of the slider and maps to blur -100. At that value the
        // exposure, contrast and preset paths leave out the beautify term.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.blurResetButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((SeekBar)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.blurSeekBar)).setProgress(0);
            }
        });
        // Same commit flow as the other OK buttons, finishing with a blur slider reset.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.blurOkButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView))
                        .getResultBitmap((ImageGLSurfaceView.QueryResultBitmapCallback)new ImageGLSurfaceView.QueryResultBitmapCallback() {
                            public final void get(final Bitmap bitmap) {
                                if (bitmap != null) {
                                    AsyncKt.doAsync$default(activity, null, (Function1)new Function1<AnkoAsyncContext<LightRoomActivity>, Unit>() {
                                        public final Unit invoke(final AnkoAsyncContext<LightRoomActivity> $receiver) {
                                            Intrinsics.checkParameterIsNotNull((Object)$receiver, "$receiver");
                                            final String path = ImageUtil.saveBitmap(bitmap);
                                            bitmap.recycle();
                                            ThreadUtils.onUiThread($receiver, (Function0<Unit>)new Function0<Unit>() {
                                                public final Unit invoke() {
                                                    activity.setSavedImageUri(setTempImagePath(activity, path));
                                                    LightRoomController.loadSavedImage(activity);
                                                    ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.blurResetButton)).performClick();
                                                    return Unit.INSTANCE;
                                                }
                                            });
                                            return Unit.INSTANCE;
                                        }
                                    }, 1, null);
                                }
                            }
                        });
            }
        });
        ((SeekBar)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.blurSeekBar)).setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener)new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Maps progress 0–1000 onto blur -100.0 to 100.0; the midpoint 500 gives 0 when
                // the mapping is linear.
                activity.setBlur(RangeMapper.INSTANCE.mapRange(progress, 0.0, 1000.0, -100.0, 100.0, true));
                // Unlike the other sliders, this listener always appends the bilateral term, even
                // at -100. Because the next exposure, contrast or preset change rebuilds the
                // config without it, the term drops out again at that point.
                final String config = activity.getFilterConfig().currentPreset().exposure(activity.getExposure()).contrast(activity.getContrast()).build() + " @beautify bilateral " + activity.getBlur() + " 5.0 1";
                ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).setFilterWithConfig(config);
            }

            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
        // Removes the fixed ratio so the crop window can be dragged to any shape.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropFreeButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).clearAspectRatio();
            }
        });
        // Each ratio button locks the crop window to width:height, with portrait variants (2:3,
        // 3:4, 4:5) beside the landscape ones.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.crop32Button).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setAspectRatio(3, 2);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.crop43Button).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setAspectRatio(4, 3);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.crop54Button).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setAspectRatio(5, 4);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.crop11Button).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setAspectRatio(1, 1);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.crop23Button).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setAspectRatio(2, 3);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.crop34Button).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setAspectRatio(3, 4);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.crop45Button).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setAspectRatio(4, 5);
            }
        });
        // Restores the crop window to its initial rectangle without changing the ratio buttons'
        // effect on the view.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropResetButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).resetCropRect();
            }
        });
        // Starts an asynchronous crop. The library reports the result to the crop view's
        // completion listener; nothing in this handler consumes it.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropOkButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).getCroppedImageAsync();
            }
        });
        // Negative degrees rotate counter-clockwise and positive degrees clockwise, in 90-degree
        // steps, on the image in the crop view.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.rotate90LeftButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).rotateImage(-90);
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.rotate90RightButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).rotateImage(90);
            }
        });
        // Flips act on the image held by the crop view, not on the GL effect view.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.flipVButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).flipImageVertically();
            }
        });
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.flipHButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).flipImageHorizontally();
            }
        });
        // Returns the preview to the ORIGIN preset while keeping the current exposure, contrast
        // and blur values.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.filterResetButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                applyPreset(activity, FilterPreset.ORIGIN);
            }
        });
        // Bakes the previewed preset into a new file, then clicks the filter reset button so the
        // preview returns to ORIGIN. The committed preset is then not applied a second time to the
        // image that already contains it.
        activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.filterOkButton).setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View it) {
                ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView))
                        .getResultBitmap((ImageGLSurfaceView.QueryResultBitmapCallback)new ImageGLSurfaceView.QueryResultBitmapCallback() {
                            public final void get(final Bitmap bitmap) {
                                if (bitmap != null) {
                                    AsyncKt.doAsync$default(activity, null, (Function1)new Function1<AnkoAsyncContext<LightRoomActivity>, Unit>() {
                                        public final Unit invoke(final AnkoAsyncContext<LightRoomActivity> $receiver) {
                                            Intrinsics.checkParameterIsNotNull((Object)$receiver, "$receiver");
                                            final String path = ImageUtil.saveBitmap(bitmap);
                                            bitmap.recycle();
                                            ThreadUtils.onUiThread($receiver, (Function0<Unit>)new Function0<Unit>() {
                                                public final Unit invoke() {
                                                    activity.setSavedImageUri(setTempImagePath(activity, path));
                                                    LightRoomController.loadSavedImage(activity);
                                                    ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.filterResetButton)).performClick();
                                                    return Unit.INSTANCE;
                                                }
                                            });
                                            return Unit.INSTANCE;
                                        }
                                    }, 1, null);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Exactly one of the five panels ends up visible for each known type; the other four are
     * hidden in the same call.
     */
    public static final void selectToolMode(final LightRoomActivity activity, final LightRoomActivity.ToolType type) {
        Intrinsics.checkParameterIsNotNull((Object)type, "type");
        // The setters run in a fixed order, and the side effects of each visible=true call happen
        // in that order. For example, setFilterVisible(false) reapplies ORIGIN in every case
        // except FILTER, so leaving the filter panel always drops an uncommitted preset.
        switch (type) {
            case EXPOSURE: {
                setExposureVisible(activity, true);
                setContrastVisible(activity, false);
                setCropVisible(activity, false);
                setBeautifyVisible(activity, false);
                setFilterVisible(activity, false);
                break;
            }
            case CONTRAST: {
                setExposureVisible(activity, false);
                setContrastVisible(activity, true);
                setCropVisible(activity, false);
                setBeautifyVisible(activity, false);
                setFilterVisible(activity, false);
                break;
            }
            case CROP: {
                setExposureVisible(activity, false);
                setContrastVisible(activity, false);
                setCropVisible(activity, true);
                setBeautifyVisible(activity, false);
                setFilterVisible(activity, false);
                break;
            }
            case BEAUTIFY: {
                setExposureVisible(activity, false);
                setContrastVisible(activity, false);
                setCropVisible(activity, false);
                setBeautifyVisible(activity, true);
                setFilterVisible(activity, false);
                break;
            }
            case FILTER: {
                setExposureVisible(activity, false);
                setContrastVisible(activity, false);
                setCropVisible(activity, false);
                setBeautifyVisible(activity, false);
                setFilterVisible(activity, true);
                break;
            }
            // Any other tool type changes no panel.
            default:
                break;
        }
    }

    /**
     * Showing the panel also switches the view to EFFECT mode, which reloads the saved or original
     * image. Hiding it only hides the toolbar and switches the button to its "off" icon.
     */
    public static final void setExposureVisible(final LightRoomActivity activity, final boolean visible) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        if (visible) {
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exposureToolbar).setVisibility(View.VISIBLE);
            ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exposureButton)).setImageResource(com.ljiangsoft.slzdd.R.drawable.exposure_icon);
            // Called on every show, so moving between effect tools reloads the image each time.
            switchPanelMode(activity, LightRoomActivity.ViewMode.EFFECT);
        }
        else if (!visible) {
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exposureToolbar).setVisibility(View.GONE);
            ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.exposureButton)).setImageResource(com.ljiangsoft.slzdd.R.drawable.exposure_off_icon);
        }
    }

    /**
     * Same show/hide pattern as the exposure panel, with the contrast toolbar and icons.
     */
    public static final void setContrastVisible(final LightRoomActivity activity, final boolean visible) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        if (visible) {
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.contrastToolbar).setVisibility(View.VISIBLE);
            ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.contrastButton)).setImageResource(com.ljiangsoft.slzdd.R.drawable.contrast_icon);
            switchPanelMode(activity, LightRoomActivity.ViewMode.EFFECT);
        }
        else if (!visible) {
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.contrastToolbar).setVisibility(View.GONE);
            ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.contrastButton)).setImageResource(com.ljiangsoft.slzdd.R.drawable.contrast_off_icon);
        }
    }

    /**
     * Showing crop switches to CROP mode and turns on the crop overlay. Hiding it turns the
     * overlay off and resets the crop rectangle, so the next visit starts from an uncropped
     * window.
     */
    public static final void setCropVisible(final LightRoomActivity activity, final boolean visible) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        if (visible) {
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropToolbar).setVisibility(View.VISIBLE);
            ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropButton)).setImageResource(com.ljiangsoft.slzdd.R.drawable.crop_icon);
            // Runs before the overlay is enabled; in CROP mode this also hands the current
            // rendered image to the crop view.
            switchPanelMode(activity, LightRoomActivity.ViewMode.CROP);
            ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setShowCropOverlay(true);
        }
        else if (!visible) {
            // Reached whenever another tool is selected, because selectToolMode hides crop in
            // every non-CROP case.
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropToolbar).setVisibility(View.GONE);
            ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropButton)).setImageResource(com.ljiangsoft.slzdd.R.drawable.crop_off_icon);
            ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setShowCropOverlay(false);
            ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).resetCropRect();
        }
    }

    /**
     * Controls the blur toolbar; showing it also switches to EFFECT mode like the other adjustment
     * panels.
     */
    public static final void setBeautifyVisible(final LightRoomActivity activity, final boolean visible) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        if (visible) {
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.blurToolbar).setVisibility(View.VISIBLE);
            ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.beautifyButton)).setImageResource(com.ljiangsoft.slzdd.R.drawable.beautify_icon);
            switchPanelMode(activity, LightRoomActivity.ViewMode.EFFECT);
        }
        else if (!visible) {
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.blurToolbar).setVisibility(View.GONE);
            ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.beautifyButton)).setImageResource(com.ljiangsoft.slzdd.R.drawable.beautify_off_icon);
        }
    }

    /**
     * Showing the filter strip switches to EFFECT mode. Hiding it first resets the preview to
     * ORIGIN, with the current slider values kept, then hides the strip.
     */
    public static final void setFilterVisible(final LightRoomActivity activity, final boolean visible) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        if (visible) {
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.filterToolbar).setVisibility(View.VISIBLE);
            ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.filterButton)).setImageResource(com.ljiangsoft.slzdd.R.drawable.filter_icon);
            switchPanelMode(activity, LightRoomActivity.ViewMode.EFFECT);
        }
        else if (!visible) {
            // Clears the previewed preset before the toolbar is hidden. Only a preset committed
            // through the filter OK button survives leaving this panel.
            applyPresetWithBeautify(activity, FilterPreset.ORIGIN);
            activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.filterToolbar).setVisibility(View.GONE);
            ((CircleButton)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.filterButton)).setImageResource(com.ljiangsoft.slzdd.R.drawable.filter_off_icon);
        }
    }

    /**
     * Records the new view mode on the activity and prepares what that mode shows: the crop view
     * with the current rendering, or the effect view reloaded from the right source.
     */
    public static final void switchPanelMode(final LightRoomActivity activity, final LightRoomActivity.ViewMode type) {
        Intrinsics.checkParameterIsNotNull((Object)type, "type");
        switch (type) {
            case CROP: {
                // The mode is stored before the asynchronous bitmap request, so it is already CROP
                // when the callback arrives.
                activity.setViewMode(LightRoomActivity.ViewMode.CROP);
                // Hand the currently rendered image to the crop view when there is one
                if (((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).getImageWidth() > 0 || ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).getImageheight() > 0) {
                    ((ImageGLSurfaceView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.effectImageView)).getResultBitmap((ImageGLSurfaceView.QueryResultBitmapCallback)new ImageGLSurfaceView.QueryResultBitmapCallback() {
                        // The result bitmap is passed to the crop view as it is received, with no
                        // null check here.
                        public final void get(final Bitmap bitmap) {
                            // ThreadUtils.onMainThread moves the view changes onto the main
                            // thread, where Android requires all view updates to run.
                            ThreadUtils.onMainThread(activity, (Function0<Unit>)new Function0<Unit>() {
                                public final Unit invoke() {
                                    ((CropImageView)activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView)).setImageBitmap(bitmap);
                                    // The curtain and the crop view become visible only after the
                                    // bitmap is set, so the crop view appears already holding the
                                    // current rendering.
                                    activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.curtain).setVisibility(View.VISIBLE);
                                    activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView).setVisibility(View.VISIBLE);
                                    return Unit.INSTANCE;
                                }
                            });
                        }
                    });
                    // Leaves the switch here, so the immediate show below is skipped and
                    // visibility waits for the callback.
                    break;
                }
                // With a width and height of 0, nothing is rendered yet, so the curtain and crop
                // view are shown at once without a new bitmap.
                activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.curtain).setVisibility(View.VISIBLE);
                activity._$_findCachedViewById(com.github.alnoza.lovely.sky.R.id.cropImageView).setVisibility(View.VISIBLE);
                break;
            }
            case EFFECT: {
                // The mode is stored first, then the image to reload is chosen.
                activity.setViewMode(LightRoomActivity.ViewMode.EFFECT);
                // isModified selects the source: the temporary edited file when there are edits,
                // otherwise the original URI.
                if (activity.isModified()) {
                    loadSavedImage(activity);
                    break;
                }
                loadOriginalImage(activity);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Loads the temporary edited image into the activity's image target. It relies on
     * setupGlideBitmapRequest having already stored the request.
     */
    public static final void loadSavedImage(final LightRoomActivity activity) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        // clone() copies the stored request, so load and into apply to the copy; each call starts
        // from the same bitmap request instead of one changed by an earlier load.
        activity.getGlideRequest().clone().load(activity.getSavedImageUri()).into((Target)activity.getImageTarget());
    }

    /**
     * Same as loadSavedImage, but loads the URI the screen was opened with, so earlier edits are
     * not shown.
     */
    public static final void loadOriginalImage(final LightRoomActivity activity) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "$receiver");
        // Uses a cloned request for the same reason as loadSavedImage, into the same image target.
        activity.getGlideRequest().clone().load(activity.getImageUri()).into((Target)activity.getImageTarget());
    }
}
