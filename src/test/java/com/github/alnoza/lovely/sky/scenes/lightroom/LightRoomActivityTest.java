/*
 * Drives LightRoomActivity under Robolectric on a real 300x200 image file and checks each tool
 * through what a user would see: the filter config text on the GL view, the slider positions,
 * which panels and icons are shown, the temporary result files, and the dialogs, broadcasts and
 * intents the activity sends. Work done off the main thread is waited for with settle, which idles
 * the main looper in a polling loop until a condition holds, and confirm waits for a new
 * savedImageUri after an OK button. Each test opens the activity through open or openOnImage, and
 * Glide is torn down afterwards.
 */
package com.github.alnoza.lovely.sky.scenes.lightroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.alnoza.lovely.sky.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.wysaid.view.ImageGLSurfaceView;

/** Each job of the light room screen, run through the activity as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class LightRoomActivityTest {
    /**
     * Action of the broadcasts asking the media scanner to index a file; the save and back tests
     * count them.
     */
    private static final String SCAN = "android.intent.action.MEDIA_SCANNER_SCAN_FILE";
    private File imageFile;
    private LightRoomActivity activity;

    @Before
    public void writeImage() throws Exception {
        // 300x200: the left half red, the right half blue.
        final BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                // The colour split lets the mirror test detect a flip from the top-left pixel
                // alone: red normally, blue after a horizontal flip.
                image.setRGB(x, y, x < 150 ? 0xFF0000 : 0x0000FF);
            }
        }
        // Written to the app's cache directory so that it is a real file a file Uri can point to.
        this.imageFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(image, "png", this.imageFile);
    }

    @After
    public void tearDownGlide() {
        // Glide keeps a singleton between tests, so tearing it down after each test stops its
        // requests and cache from reaching the next one.
        Glide.tearDown();
    }

    private LightRoomActivity open(final File file) {
        // The image is passed as the Intent's data, which getImageUri reads.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightRoomActivity.class).setData(Uri.fromFile(file));
        // setup() takes the activity through create, start and resume, so all of onCreate's wiring
        // is done when it returns.
        this.activity = Robolectric.buildActivity(LightRoomActivity.class, intent).setup().get();
        return this.activity;
    }

    private LightRoomActivity openOnImage() {
        open(this.imageFile);
        // The GL view reports a width only once the bitmap has been loaded and delivered, so
        // openOnImage waits for that.
        settle(() -> effect().getImageWidth() > 0);
        return this.activity;
    }

    /** Idles the main looper, letting background threads run, until done holds. */
    private void settle(final BooleanSupplier done) {
        // Up to 500 rounds with a 10 ms sleep each, roughly five seconds, before the test fails.
        for (int i = 0; i < 500; i++) {
            // Idling runs the work that background tasks have posted to the main looper before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives worker threads time to finish between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private View view(final int id) {
        return this.activity._$_findCachedViewById(id);
    }

    private void click(final int id) {
        view(id).performClick();
        // Idling after the click runs anything the click handler posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImageGLSurfaceView effect() {
        return (ImageGLSurfaceView) view(R.id.effectImageView);
    }

    private SeekBar seekBar(final int id) {
        return (SeekBar) view(id);
    }

    private boolean shown(final int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private int icon(final int id) {
        // Tells which icon drawable a tool button shows, so the tests can compare on and off
        // icons.
        return shadowOf(view(id).getBackground()).getCreatedFromResId();
    }

    /** Clicks an OK button and waits until it has written a new temporary result. */
    private File confirm(final int okButton) {
        // Waiting for a Uri that is non-null and differs from this one means a second OK is seen
        // only once its own new file is recorded.
        final Uri before = this.activity.getSavedImageUri();
        click(okButton);
        settle(() -> this.activity.getSavedImageUri() != null && !this.activity.getSavedImageUri().equals(before));
        return new File(this.activity.getSavedImageUri().getPath());
    }

    /** Clicks a button of the dialog shown last. */
    private void answer(final int button) {
        // FancyDialog.show builds an android.app.AlertDialog, so Robolectric's shadow can find
        // that dialog and click its buttons.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> broadcasts(final String action) {
        final List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only broadcasts with the given action stay in the returned list.
        intents.removeIf(intent -> !action.equals(intent.getAction()));
        return intents;
    }

    @Test
    public void opensOnTheImageWithTheFilterPanel() {
        openOnImage();
        assertEquals(300, effect().getImageWidth());
        assertEquals(200, effect().getImageheight());
        // The screen opens in FILTER mode with no step applied yet.
        assertEquals("", effect().getFilterConfig());
        assertTrue(shown(R.id.filterToolbar));
        assertEquals(com.ljiangsoft.slzdd.R.drawable.filter_icon, icon(R.id.filterButton));
        final RecyclerView strip = (RecyclerView) view(R.id.recyclerView);
        // 20 items, one for each FilterPreset constant, with ORIGIN first under the title
        // Original.
        assertEquals(20, strip.getAdapter().getItemCount());
        // The RecyclerView creates its children only in a layout pass, so the test waits for them.
        settle(() -> strip.getChildCount() > 0);
        assertEquals("Original", ((TextView) strip.getChildAt(0).findViewById(com.ljiangsoft.slzdd.R.id.title)).getText().toString());
    }

    @Test
    public void previewsAFilterOnTheSliderValuesAndResetsToOrigin() {
        openOnImage();
        final RecyclerView strip = (RecyclerView) view(R.id.recyclerView);
        // Child 2 is BLUE_SKY_1 and child 3 is BLUE_SKY_2, following the enum order.
        settle(() -> strip.getChildCount() > 3);
        strip.getChildAt(2).performClick();
        // A preview is the preset's lut step followed by the current exposure and contrast steps,
        // here at their defaults.
        assertEquals("@adjust lut blue_sky_1.png @adjust exposure 0.0 @adjust contrast 1.0", effect().getFilterConfig());

        // A blur above -100 adds the beautify step to a preview.
        click(R.id.beautifyButton);
        // Slider position 750 gives a blur of 50.0 in the beautify step; the step's last two
        // numbers are the same in every assertion here.
        seekBar(R.id.blurSeekBar).setProgress(750);
        click(R.id.filterButton);
        strip.getChildAt(3).performClick();
        assertEquals("@adjust lut blue_sky_2.png @adjust exposure 0.0 @adjust contrast 1.0 @beautify bilateral 50.0 5.0 1", effect().getFilterConfig());

        // Reset goes back to ORIGIN, so the lut step disappears while the slider steps stay.
        click(R.id.filterResetButton);
        assertEquals("@adjust exposure 0.0 @adjust contrast 1.0 @beautify bilateral 50.0 5.0 1", effect().getFilterConfig());
    }

    @Test
    public void slidersRebuildTheConfigAndResetButtonsRestoreThem() {
        openOnImage();
        click(R.id.exposureButton);
        // Position 750 of 1000 maps to exposure 1.0 on -2..2, the same case RangeMapperTest
        // checks.
        seekBar(R.id.exposureSeekBar).setProgress(750);
        assertEquals("@adjust exposure 1.0 @adjust contrast 1.0", effect().getFilterConfig());
        click(R.id.contrastButton);
        // Position 400 maps to contrast 2.0 on a 0..5 range over 1000 steps; 200 would map to 1.0.
        seekBar(R.id.contrastSeekBar).setProgress(400);
        assertEquals("@adjust exposure 1.0 @adjust contrast 2.0", effect().getFilterConfig());
        click(R.id.beautifyButton);
        // The blur slider adds the beautify step even at -100.
        seekBar(R.id.blurSeekBar).setProgress(1);
        seekBar(R.id.blurSeekBar).setProgress(0);
        assertEquals("@adjust exposure 1.0 @adjust contrast 2.0 @beautify bilateral -100.0 5.0 1", effect().getFilterConfig());

        // A blur that is not the default first, so the blur reset has something to restore.
        seekBar(R.id.blurSeekBar).setProgress(600);
        click(R.id.exposureResetButton);
        click(R.id.contrastResetButton);
        click(R.id.blurResetButton);
        // Each reset puts its slider back at the position of its default value: exposure 0.0 at
        // 500, contrast 1.0 at 200 and blur -100.0 at 0.
        assertEquals(500, seekBar(R.id.exposureSeekBar).getProgress());
        assertEquals(200, seekBar(R.id.contrastSeekBar).getProgress());
        assertEquals(0, seekBar(R.id.blurSeekBar).getProgress());
        assertEquals(-100.0, this.activity.getBlur(), 0.0);
    }

    @Test
    public void okWritesANewTemporaryResultAndReplacesTheLastOne() {
        openOnImage();
        click(R.id.exposureButton);
        seekBar(R.id.exposureSeekBar).setProgress(750);
        // confirm waits until the OK's save on the worker thread has recorded a new temporary
        // file.
        final File first = confirm(R.id.exposureOkButton);
        assertTrue(first.exists());
        assertTrue(shown(R.id.saveButton));
        // After OK the exposure slider is back at 500, which is exposure 0.0.
        assertEquals(500, seekBar(R.id.exposureSeekBar).getProgress());

        click(R.id.filterButton);
        final RecyclerView strip = (RecyclerView) view(R.id.recyclerView);
        settle(() -> strip.getChildCount() > 2);
        strip.getChildAt(2).performClick();
        final File second = confirm(R.id.filterOkButton);
        assertTrue(second.exists());
        // The second OK removes the first temporary file, so only the latest result is kept on
        // disk.
        assertFalse(first.exists());
        // After the filter OK the preview drops the lut step and keeps only the default slider
        // steps.
        assertEquals("@adjust exposure 0.0 @adjust contrast 1.0", effect().getFilterConfig());
    }

    @Test
    public void okWithNoImageChangesNothing() throws Exception {
        // A file that does not exist, so no image ever loads and the OK buttons have nothing to
        // write.
        open(new File(this.imageFile.getParentFile(), "missing.png"));
        click(R.id.exposureButton);
        click(R.id.exposureOkButton);
        click(R.id.cropButton);
        click(R.id.cropOkButton);
        // A fixed wait followed by an idle gives any background save time to finish before the
        // test checks that nothing was recorded.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(this.activity.getSavedImageUri());
        assertFalse(shown(R.id.saveButton));
    }

    @Test
    public void cropKeepsTheTurnedAndCroppedImageAsTheNewResult() {
        openOnImage();
        click(R.id.cropButton);
        final CropImageView crop = (CropImageView) view(R.id.cropImageView);
        assertTrue(shown(R.id.cropImageView));
        assertTrue(shown(R.id.curtain));
        // The crop view starts on the full 300-pixel-wide image.
        assertEquals(300, crop.getDrawable().getIntrinsicWidth());

        click(R.id.rotate90RightButton);
        // A 90 degree turn swaps the sides, so 300x200 becomes 200x300.
        Bitmap result = BitmapFactory.decodeFile(confirm(R.id.cropOkButton).getPath());
        assertEquals(200, result.getWidth());
        assertEquals(300, result.getHeight());
        assertTrue(shown(R.id.saveButton));

        // The crop view now shows that 200x300 result.
        click(R.id.crop11Button);
        // A 1:1 crop of the 200x300 result gives 200x200 here.
        result = BitmapFactory.decodeFile(confirm(R.id.cropOkButton).getPath());
        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
        // The effect view is reloaded from the new result.
        settle(() -> effect().getImageWidth() == 200 && effect().getImageheight() == 200);
    }

    @Test
    public void cropMirrorsAndResetOrLeavingDropsTheSelection() {
        openOnImage();
        click(R.id.cropButton);
        final CropImageView crop = (CropImageView) view(R.id.cropImageView);
        click(R.id.rotate90LeftButton);
        // The left turn makes the image 200 wide, and the reset then brings it back to 300.
        assertEquals(200, crop.getDrawable().getIntrinsicWidth());
        click(R.id.cropResetButton);
        assertEquals(300, crop.getDrawable().getIntrinsicWidth());
        click(R.id.flipHButton);
        // After a horizontal flip, the top-left pixel comes from the blue right half.
        assertEquals(Color.BLUE, ((BitmapDrawable) crop.getDrawable()).getBitmap().getPixel(0, 0));
        click(R.id.flipVButton);
        click(R.id.rotate90RightButton);

        // Leaving for another tool drops the flips and the turn: the crop view is hidden and holds
        // the unturned image, 300 wide with red at the top-left.
        click(R.id.exposureButton);
        assertFalse(shown(R.id.cropImageView));
        final Bitmap shown = ((BitmapDrawable) crop.getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(0, 0));
    }

    @Test
    public void switchingToolsShowsOnePanelAndDropsAPreviewedFilter() {
        openOnImage();
        final RecyclerView strip = (RecyclerView) view(R.id.recyclerView);
        settle(() -> strip.getChildCount() > 2);
        // A filter picked without OK is only a preview, so switching tools removes its lut step.
        strip.getChildAt(2).performClick();
        click(R.id.contrastButton);
        assertEquals("@adjust exposure 0.0 @adjust contrast 1.0", effect().getFilterConfig());
        final int[] toolbars = { R.id.exposureToolbar, R.id.contrastToolbar, R.id.cropToolbar, R.id.blurToolbar, R.id.filterToolbar };
        final int[] buttons = { R.id.exposureButton, R.id.contrastButton, R.id.cropButton, R.id.beautifyButton, R.id.filterButton };
        final int[] on = { com.ljiangsoft.slzdd.R.drawable.exposure_icon, com.ljiangsoft.slzdd.R.drawable.contrast_icon, com.ljiangsoft.slzdd.R.drawable.crop_icon, com.ljiangsoft.slzdd.R.drawable.beautify_icon, com.ljiangsoft.slzdd.R.drawable.filter_icon };
        final int[] off = { com.ljiangsoft.slzdd.R.drawable.exposure_off_icon, com.ljiangsoft.slzdd.R.drawable.contrast_off_icon, com.ljiangsoft.slzdd.R.drawable.crop_off_icon, com.ljiangsoft.slzdd.R.drawable.beautify_off_icon, com.ljiangsoft.slzdd.R.drawable.filter_off_icon };
        // For each tool in turn, exactly its toolbar is shown and only its button shows the on
        // icon.
        for (int chosen = 0; chosen < buttons.length; chosen++) {
            click(buttons[chosen]);
            for (int i = 0; i < buttons.length; i++) {
                assertEquals(i == chosen, shown(toolbars[i]));
                assertEquals(i == chosen ? on[i] : off[i], icon(buttons[i]));
            }
        }
    }

    @Test
    public void saveKeepsACopyInPicturesOrChangesNothing() {
        openOnImage();
        final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // With no temporary result, "save" skips the copy.
        click(R.id.saveButton);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Pictures may not exist yet; in either case it has to stay empty.
        assertFalse(pictures.exists() && pictures.list().length > 0);

        click(R.id.exposureButton);
        final File result = confirm(R.id.exposureOkButton);
        final Uri saved = this.activity.getSavedImageUri();
        click(R.id.saveButton);
        assertEquals("Save the image?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Answering no leaves both the result and the save button as they were.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(saved, this.activity.getSavedImageUri());
        assertTrue(shown(R.id.saveButton));
        assertFalse(pictures.exists() && pictures.list().length > 0);

        click(R.id.saveButton);
        answer(AlertDialog.BUTTON_POSITIVE);
        // Exactly one copy, with the same size as the temporary result, plus a scan broadcast for
        // the saved Uri.
        assertEquals(1, pictures.list().length);
        assertEquals(result.length(), pictures.listFiles()[0].length());
        final List<Intent> scans = broadcasts(SCAN);
        assertEquals(saved, scans.get(scans.size() - 1).getData());
        // A save clears the result, so the screen counts as unmodified again and the save button
        // is hidden.
        assertNull(this.activity.getSavedImageUri());
        assertFalse(shown(R.id.saveButton));
    }

    @Test
    public void exportSharesTheSavedResultElseTheOriginal() {
        openOnImage();
        click(R.id.exportButton);
        // Export starts a chooser whose EXTRA_INTENT is the ACTION_SEND share intent.
        Intent chooser = shadowOf(this.activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // With no result yet, the original file is shared.
        assertEquals(Uri.fromFile(this.imageFile), share.getParcelableExtra(Intent.EXTRA_STREAM));

        click(R.id.exposureButton);
        confirm(R.id.exposureOkButton);
        click(R.id.exportButton);
        chooser = shadowOf(this.activity).getNextStartedActivity();
        share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // After an OK, the temporary result is shared instead.
        assertEquals(this.activity.getSavedImageUri(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backFinishesAtOnceWithoutChanges() {
        openOnImage();
        view(R.id.backButton).performClick();
        // Back does not finish inside the click itself; the activity finishes only once the main
        // looper has run the posted work.
        assertFalse(this.activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(this.activity.isFinishing());
    }

    @Test
    public void backWithChangesKeepsOrDiscardsTheResult() {
        // Both answers are tried in one test, and the activity is opened again on each pass.
        for (final int answer : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
            openOnImage();
            click(R.id.exposureButton);
            final File result = confirm(R.id.exposureOkButton);
            final int scans = broadcasts(SCAN).size();
            click(R.id.backButton);
            assertFalse(this.activity.isFinishing());
            answer(answer);
            assertTrue(this.activity.isFinishing());
            // Yes keeps the temporary file and adds one scan broadcast, while no deletes the file
            // and sends no scan.
            assertEquals(answer == AlertDialog.BUTTON_POSITIVE, result.exists());
            assertEquals(answer == AlertDialog.BUTTON_POSITIVE ? scans + 1 : scans, broadcasts(SCAN).size());
        }
    }
}
