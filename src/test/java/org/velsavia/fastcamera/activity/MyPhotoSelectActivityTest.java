/*
 * Robolectric tests of MyPhotoSelectActivity, which lays picked photos out as a collage and edits
 * it. pick starts the screen and checks that it asked the system picker for multiple images. It
 * then answers with the given URIs, lets 500 ms of queued work run, and keeps the layout root's
 * three children: the TemplateView, the bottom bar and the container. In the bottom bar, button 0
 * opens the template bar, 1 the adjust bar and 2 the filter toolbar. Each one opens inside the
 * container. ShadowState holds the border, corner, shadow and template settings that the bars
 * change.
 */
package org.velsavia.fastcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sytavik.libbecommoncollage.R;
import com.sytavik.libbecommoncollage.ShadowState;
import com.sytavik.libbecommoncollage.widget.SubToolbarBase;
import com.sytavik.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;
import com.sytavik.libbecommoncollage.widget.collage.TemplateViewBar;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.picspool.lib.util.DisplayUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.velsavia.libcommoncollage.view.TemplateView;

@RunWith(RobolectricTestRunner.class)
public class MyPhotoSelectActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MyPhotoSelectActivity activity;
    private TemplateView templateView;
    private BestViewTemplateBottomBar bottomBar;
    private ViewGroup container;

    @Before
    public void resetSharedSettings() {
        // ShadowState is reached through static setters, so its values outlive a single test.
        // Zeroing them keeps one test's borders, corners or shadow from leaking into the next.
        ShadowState.setEnabled(false);
        ShadowState.setInnerFrameWidth(0);
        ShadowState.setOuterFrameWidth(0);
        ShadowState.setCornerRadius(0);
    }

    private Uri photo(int color) throws Exception {
        File file = folder.newFile();
        // A 60 x 40 landscape PNG of one colour, whose top-left pixel can be checked after
        // loading.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the screen and answers its picker request as the system picker would. */
    private void pick(int resultCode, Uri... photos) {
        activity = Robolectric.buildActivity(MyPhotoSelectActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        assertTrue(request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent result = new Intent();
        if (photos.length > 0) {
            // The first URI starts the ClipData and the rest are added as items. With no photos,
            // no ClipData is set and the result intent is empty.
            ClipData clip = ClipData.newRawUri("photos", photos[0]);
            for (int i = 1; i < photos.length; i++) {
                clip.addItem(new ClipData.Item(photos[i]));
            }
            result.setClipData(clip);
        }
        // receiveResult delivers the answer to the activity's result handler, as the picker's
        // return would.
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
        idle();
        // A finished activity gets no view lookup, so the fields keep the values from the previous
        // pick.
        if (!activity.isFinishing()) {
            ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            templateView = (TemplateView) root.getChildAt(0);
            bottomBar = (BestViewTemplateBottomBar) root.getChildAt(1);
            container = (ViewGroup) root.getChildAt(2);
        }
    }

    private static void idle() {
        // idleFor advances the looper clock by 500 ms and runs tasks that fall due in that window.
        // That covers delayed posts that a plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void click(ViewGroup list, int position) {
        ((ViewGroup) list.getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    @Test
    public void pickedPhotosAreShownAsACollageAndPickingNothingCloses() throws Exception {
        pick(Activity.RESULT_OK, photo(Color.RED), photo(Color.BLUE));
        assertEquals("turning the phone would lose the collage", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
        assertEquals(2, templateView.bitmaps.size());
        assertEquals(Color.RED, templateView.bitmaps.get(0).getPixel(0, 0));
        // The bottom bar has three buttons, which the later tests click by position.
        assertEquals(3, bottomBar.getChildCount());
        // With two photos the default template stacks them as rows, so the first cell is wider
        // than it is high.
        assertTrue("rows: the first cell is wider than high", templateView.getCellRect(0).width() > templateView.getCellRect(0).height());

        pick(Activity.RESULT_CANCELED);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void templateBarOpensOverTheCollageChangesItsTemplateAndCloses() throws Exception {
        pick(Activity.RESULT_OK, photo(Color.RED), photo(Color.BLUE));
        // A nonzero rotation is set first, so the test can show that choosing a template resets it
        // to 0.
        templateView.setRotationDegree(30);
        View layoutButton = bottomBar.getChildAt(0);
        layoutButton.performClick();
        idle();
        TemplateViewBar bar = (TemplateViewBar) container.getChildAt(0);
        assertEquals(View.INVISIBLE, bottomBar.getVisibility());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(3, bar.adapter.getCount());

        // Template position 1 sets ShadowState's template index to 1 and lays the photos out as
        // columns.
        click((ViewGroup) bar.findViewById(R.id.hrzTemplate), 1);
        assertEquals(0, templateView.getRotationDegree());
        assertEquals(1, ShadowState.getTemplateIndex());
        assertTrue("columns: the first cell is higher than wide", templateView.getCellRect(0).height() > templateView.getCellRect(0).width());

        bar.findViewById(R.id.layout_close).performClick();
        idle();
        assertEquals(0, container.getChildCount());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        // Closing the bar also clears the layout button's highlight to a transparent background.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) layoutButton.getBackground()).getColor());
    }

    @Test
    public void adjustBarChangesBordersCornersAndShadow() throws Exception {
        pick(Activity.RESULT_OK, photo(Color.RED), photo(Color.BLUE));
        bottomBar.getChildAt(1).performClick();
        idle();
        View bar = container.getChildAt(0);
        ((SeekBar) bar.findViewById(R.id.seekbar_inner)).setProgress(5);
        ((SeekBar) bar.findViewById(R.id.seekbar_outer)).setProgress(3);
        ((SeekBar) bar.findViewById(R.id.seekbar_corner)).setProgress(4);
        // The sliders scale as traced here: inner progress 5 gives width 10 and outer progress 3
        // gives width 6, so both use 2 per step. Corner progress 4 becomes 4 dp converted to
        // pixels. The first cell's left edge at 6 equals the outer width.
        assertEquals(10, templateView.getInnerWidth());
        assertEquals(6, templateView.getOuterWidth());
        assertEquals(DisplayUtils.dipToPx(activity, 4), templateView.getRadius());
        assertEquals(6f, templateView.getCellRect(0).left, 0.01f);

        View shadowButton = bar.findViewById(R.id.ly_shadow);
        shadowButton.performClick();
        assertTrue(ShadowState.isEnabled());
        assertTrue(bar.findViewById(R.id.img_shadow).isSelected());
        shadowButton.performClick();
        assertFalse(ShadowState.isEnabled());
        assertFalse(bar.findViewById(R.id.img_shadow).isSelected());

        // closed, the same bar shows its sliders again
        bar.findViewById(R.id.layout_close).performClick();
        idle();
        ((SubToolbarBase) bar).setContainer(container, 100).setTemplate(templateView).show();
        // Reopened, the inner slider reads 5 again, matching the inner width of 10 set before
        // closing.
        assertEquals(5, ((SeekBar) bar.findViewById(R.id.seekbar_inner)).getProgress());
    }

    @Test
    public void filterToolbarFiltersEveryPicture() throws Exception {
        pick(Activity.RESULT_OK, photo(Color.RED), photo(Color.BLUE));
        // The bitmap objects are kept so the test can later show that filtering replaced them
        // rather than leaving them in place.
        Bitmap first = templateView.bitmaps.get(0);
        Bitmap second = templateView.bitmaps.get(1);
        bottomBar.getChildAt(2).performClick();
        idle();
        ViewGroup filterView = (ViewGroup) ((ViewGroup) container.getChildAt(0)).findViewById(R.id.sub_toolbar_container);
        // Filter position 10 is applied to every picture at once. Each list entry becomes a new
        // bitmap, and the first one's top-left pixel is no longer pure red.
        click((ViewGroup) ((ViewGroup) filterView.getChildAt(0)).getChildAt(0), 10);
        assertNotSame(first, templateView.bitmaps.get(0));
        assertNotSame(second, templateView.bitmaps.get(1));
        assertNotEquals(Color.RED, templateView.bitmaps.get(0).getPixel(0, 0));
    }
}
