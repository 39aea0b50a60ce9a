/*
 * Robolectric tests drive the collage widgets through real view layout and drawing. Each test
 * builds a two-picture TemplateView through collage(), which measures and lays it out so that
 * draw() can render it into a bitmap and probe its pixels. The filter panel and the filter bar are
 * bound to that view, and their list items are clicked through item(), which reaches into the
 * list's single inner container. A filter's effect is checked by which entry of view.bitmaps
 * changed. idle() advances the main looper so slide animations finish before the bar's position or
 * parent is read.
 */
package com.sytavik.libbecommoncollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sytavik.libbecommoncollage.widget.collage.ViewTemplateFrame;
import com.sytavik.libbecommoncollage.widget.collage.ViewTemplateHorizonList;
import com.sytavik.libbecommoncollage.widget.filter.FilterPanel;
import com.sytavik.libbecommoncollage.widget.filter.SingleFilterBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.picspool.lib.resource.ResourceItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velsavia.libcommoncollage.view.TemplateView;
import org.velsavia.libcommoncollage.widget.template.TemplateManager;

@RunWith(RobolectricTestRunner.class)
public class CollageControlsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fills a 30 by 20 ARGB bitmap with one colour, so any pixel of a cell shows which picture is
     * drawn there, and a filtered copy differs at pixel (0, 0).
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A 200 px collage of a red and a blue picture side by side, outer frame 10, inner gap 20. */
    private TemplateView collage() {
        TemplateView view = new TemplateView(context);
        view.setBitmaps(List.of(solid(Color.RED), solid(Color.BLUE)));
        // The last two arguments are the outer frame and the inner gap that the pixel probes in
        // the first test depend on.
        view.setTemplate(new TemplateManager(context, 2).getRes(1), 10, 20);
        // The view is offered exactly 200 by 300, yet the first test shows it settles at 200 high,
        // so the view's own measuring sets the height.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Layout gives the view a size; without it getWidth and getHeight are 0 and draw() cannot
        // build its bitmap.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private static Bitmap draw(View view) {
        // Needs a laid-out view, because a zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    private static View item(ViewGroup list, int position) {
        // Items are the children of the list's first child, so position counts within that inner
        // container, not within the list itself.
        return ((ViewGroup) list.getChildAt(0)).getChildAt(position);
    }

    private static void idle() {
        // Half a second of main-looper time lets posted work and the slide animations run to their
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void templateViewDrawsCellsBordersCornersShadowAndSelectsByTap() {
        TemplateView view = collage();
        assertEquals(200, view.getHeight());
        Bitmap shot = draw(view);
        // With a frame of 10 and a gap of 20 across 200 px, the probes fit cells 80 wide. x 5 is
        // in the outer frame, 50 in the red cell, 100 in the middle gap, 150 in the blue cell and
        // 193 in the right frame. (111, 11) is just inside the blue cell's top-left corner.
        assertEquals(Color.WHITE, shot.getPixel(5, 100));
        assertEquals(Color.RED, shot.getPixel(50, 100));
        assertEquals(Color.WHITE, shot.getPixel(100, 100));
        assertEquals(Color.BLUE, shot.getPixel(150, 100));
        assertEquals(Color.BLUE, shot.getPixel(111, 11));
        assertEquals(Color.WHITE, shot.getPixel(193, 100));

        // A radius of 30 cuts away that corner pixel while the centre of the cell stays blue, and
        // the shadow tints the frame beside the cell.
        view.setCornerRadius(30);
        view.setShadow(true);
        shot = draw(view);
        assertEquals("rounded corner", Color.WHITE, shot.getPixel(111, 11));
        assertEquals(Color.BLUE, shot.getPixel(150, 100));
        assertNotEquals("drop shadow", Color.WHITE, shot.getPixel(193, 100));

        // An ACTION_UP at (150, 100) lands in the right cell and makes it the selection; no
        // ACTION_DOWN is needed first.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 100, 0));
        assertSame(view.bitmaps.get(1), view.getSelBitmap());
    }

    @Test
    public void filterPanelFiltersTheSelectedPictureAndMovesItsHighlight() {
        TemplateView view = collage();
        Bitmap second = view.bitmaps.get(1);
        FilterPanel panel = FilterPanel.getInstance(context).setTemplateView(view);
        ViewGroup list = panel.findViewById(R.id.hrzTemplate);
        // Nothing was tapped, so the panel filters the first picture. After the clicks, bitmaps[0]
        // is no longer red, while the second entry is still the same object.
        item(list, 3).performClick();
        assertEquals(View.VISIBLE, item(list, 3).findViewById(R.id.img_select).getVisibility());
        item(list, 10).performClick();
        // Clicking item 10 hides the select mark of item 3, so only one item is marked at a time.
        assertEquals(View.INVISIBLE, item(list, 3).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.VISIBLE, item(list, 10).findViewById(R.id.img_select).getVisibility());
        assertNotEquals(Color.RED, view.bitmaps.get(0).getPixel(0, 0));
        assertSame(second, view.bitmaps.get(1));
        panel.release();
    }

    @Test
    public void singleFilterBarFiltersTheSelectedPictureAndSlidesInAndOut() {
        TemplateView view = collage();
        // Tapping the right cell first makes the bar filter the second picture, the reverse of the
        // panel test.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 100, 0));
        Bitmap first = view.bitmaps.get(0);
        FrameLayout parent = new FrameLayout(context);
        SingleFilterBar bar = new SingleFilterBar(context).setTemplateView(view).attachTo(parent).show();
        idle();
        // After the idle the bar has slid fully in, so its translation is back at 0.
        assertEquals(0f, bar.getTranslationX(), 0.01f);
        // The filter list is the first child of R.id.layout, and that list's own first child is
        // what item() reaches into.
        ViewGroup filterView = (ViewGroup) ((ViewGroup) bar.findViewById(R.id.layout)).getChildAt(0);
        item((ViewGroup) filterView.getChildAt(0), 10).performClick();
        assertNotEquals(Color.BLUE, view.bitmaps.get(1).getPixel(0, 0));
        assertSame(first, view.bitmaps.get(0));

        // The back button slides the bar out and, once the animation has run, detaches the bar
        // from its parent.
        bar.findViewById(R.id.ly_background_back).performClick();
        idle();
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void frameAndTemplateListsTellTheirListeners() {
        List<String> heard = new ArrayList<>();
        ViewTemplateFrame frames = new ViewTemplateFrame(context, null, 80);
        frames.setOnTemplateFrameSelectorListener(new ViewTemplateFrame.TemplateFrameListener() {
            @Override
            public void onFrameSelected(ResourceItem resource) {
                heard.add("frame " + resource.getName());
            }

            @Override
            public void onClose() {
                heard.add("close");
            }
        });
        // Item 1 of the frame list reports the resource named Black, and the close button reports
        // onClose.
        item(frames.findViewById(R.id.frameList), 1).performClick();
        frames.findViewById(R.id.layout_close).performClick();

        ViewTemplateHorizonList templates = new ViewTemplateHorizonList(context, null);
        templates.setManager(new TemplateManager(context, 3));
        templates.setOnTemplateChangedListener((preview, resource) -> {
            // Every template change must come with a preview.
            assertNotNull(preview);
            heard.add("template " + resource.getName());
        });
        // With a TemplateManager built with 3, item 2 reports 3_big. The final list shows that all
        // three listener calls ran synchronously, in click order.
        item(templates.findViewById(R.id.templateList), 2).performClick();
        assertEquals(List.of("frame Black", "close", "template 3_big"), heard);
    }
}
