/*
 * Robolectric tests cover the camera library's filter factory, its square-crop helper, the fisheye
 * style bar, and the UI helper's snackbar and exit dialog. filterGrey builds the filter for a
 * type, runs it on a mid-grey bitmap and reads one pixel. assertColor then compares that pixel
 * with an expected colour, allowing one step per channel. The bar and helper tests click views
 * directly and idle the main looper so posted snackbar and dialog work runs before any state is
 * read.
 */
package meltavik.best.libcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import meltavik.best.libcamera.widget.CameraFisheyeBottomBar;
import meltavik.best.libcamera.widget.filterbar.FilterDataProvider.FilterFactory;
import meltavik.best.libcamera.widget.filterbar.FilterDataProvider.FilterType;
import meltavik.best.libcamera.widget.filterbar.TextureLookupFilter;
import meltavik.best.libcamera.widget.filterbar.ViewSelectorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.picspool.lib.bitmap.BitmapUtil;
import org.picspool.lib.filter.gpu.effect.LookupFilter;
import org.picspool.lib.filter.gpu.effect.ToneCurveFilter;
import org.picspool.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velsavia.fastcamera.UiHelper;

@RunWith(RobolectricTestRunner.class)
public class CameraPartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private int filterGrey(FilterType type) {
        // The bitmap is 2 by 2 and every pixel is 128 grey, so pixel (0, 0) of the result
        // represents the whole output.
        Bitmap grey = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(128, 128, 128));
        return FilterFactory.createFilter(context, type).apply(grey).getPixel(0, 0);
    }

    private static void assertColor(int expected, int actual) {
        // Alpha is ignored, and red, green and blue may each differ by 1 to absorb rounding in the
        // filters. The failure message is the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 1
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 1
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 1);
    }

    @Test
    public void filterFactoryGivesEachTypeItsFilter() {
        // NO_FILTER yields exactly the base GPUImageFilter class, not a subclass, and it leaves
        // grey unchanged.
        assertSame(GPUImageFilter.class, FilterFactory.createFilter(context, FilterType.NO_FILTER).getClass());
        assertColor(Color.rgb(128, 128, 128), filterGrey(FilterType.NO_FILTER));

        assertSame(ToneCurveFilter.class, FilterFactory.createFilter(context, FilterType.LS_CHOCOLATE).getClass());
        // red 20..255, green through (128,120), blue 0..200, then the RGB curve through (128,110)
        assertColor(Color.rgb(118, 103, 85), filterGrey(FilterType.LS_CHOCOLATE));

        assertSame(LookupFilter.class, FilterFactory.createFilter(context, FilterType.LUT_1).getClass());
        assertSame(TextureLookupFilter.class, FilterFactory.createFilter(context, FilterType.MT_9).getClass());
        // the placeholder lookup image is one colour: the result is 80 % of it and 20 % of the grey
        int lookup = BitmapUtil.getImageFromAssets(context.getResources(), "filter/camera_filter/mt_9.png").getPixel(0, 0);
        // For example, a lookup pixel of (0, 0, 0) would expect round(0.2 * 128) = 26 in each
        // channel.
        assertColor(Color.rgb(Math.round(0.2f * 128 + 0.8f * Color.red(lookup)), Math.round(0.2f * 128 + 0.8f * Color.green(lookup)),
                Math.round(0.2f * 128 + 0.8f * Color.blue(lookup))), filterGrey(FilterType.MT_9));
    }

    @Test
    public void cropToSquareScalesTheShortSideAndCutsTheMiddle() {
        // A null source gives null, and so does a target size of 0.
        assertNull(ViewSelectorFilter.cropToSquare(null, 130));
        Bitmap wide = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        assertNull(ViewSelectorFilter.cropToSquare(wide, 0));
        Bitmap small = Bitmap.createBitmap(120, 300, Bitmap.Config.ARGB_8888);
        // The short side, 120, is below the target of 130, so the same bitmap comes back
        // uncropped.
        assertSame(small, ViewSelectorFilter.cropToSquare(small, 130));
        // For 400 by 300, the short side of 300 is scaled to 130 and the middle is cut to a 130
        // square. The source is not recycled, so the caller still owns it.
        Bitmap square = ViewSelectorFilter.cropToSquare(wide, 130);
        assertEquals(130, square.getWidth());
        assertEquals(130, square.getHeight());
        assertFalse(wide.isRecycled());
        // A tall source is handled the same way, scaled through its width.
        Bitmap tall = ViewSelectorFilter.cropToSquare(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888), 130);
        assertEquals(130, tall.getWidth());
        assertEquals(130, tall.getHeight());
    }

    @Test
    public void fisheyeBarHighlightsAndReportsTheClickedStyle() {
        CameraFisheyeBottomBar bar = new CameraFisheyeBottomBar(context);
        List<CameraFisheyeBottomBar.FisheyeStyle> styles = new ArrayList<>();
        // styles::add records every style the bar reports, in order.
        bar.setOnFisheyeStyleChangeListener(styles::add);
        // The fourth style's view starts out gone.
        assertEquals(View.GONE, bar.findViewById(R.id.ly_fisheye4).getVisibility());
        // Clicking the second style reports FISHEYE_BLACK, hides bg_fisheye2 and shows
        // bg_fisheye1, so the clicked style's bg view is the one hidden.
        bar.findViewById(R.id.ly_fisheye2).performClick();
        assertEquals(List.of(CameraFisheyeBottomBar.FisheyeStyle.FISHEYE_BLACK), styles);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.bg_fisheye1).getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.bg_fisheye2).getVisibility());
        // Clicking the third style moves that state: bg_fisheye2 shows again and bg_fisheye3 is
        // hidden.
        bar.findViewById(R.id.ly_fisheye3).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.bg_fisheye2).getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.bg_fisheye3).getVisibility());
    }

    @Test
    public void uiHelperShowsSnackbarAndExitDialog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The support Snackbar and AlertDialog need an AppCompat theme on the activity.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
        // android.R.id.content is the activity's content frame, which the snackbar is shown from.
        FrameLayout content = activity.findViewById(android.R.id.content);
        UiHelper.showSnackbar(content, org.velsavia.fastcamera.R.string.camera_photo_saved, Snackbar.LENGTH_SHORT);
        // Showing the snackbar is posted to the main looper, so its text view can be found only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Photo saved", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // Robolectric's default device is 320 dp wide, which the helper counts as small.
        assertTrue("a 320dp phone is small", UiHelper.isSmallScreen(activity));

        UiHelper.showExitDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog and leaves the activity running; a second
        // dialog's positive button then finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // After this call, getLatestDialog returns the new dialog, not the dismissed one.
        UiHelper.showExitDialog(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
