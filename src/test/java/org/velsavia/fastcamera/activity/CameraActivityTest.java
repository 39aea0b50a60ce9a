/*
 * Robolectric tests of CameraActivity covering the filter strip, saving a shot, liking a filter,
 * and the preview lifecycle. start builds the activity and drains the main looper. item reaches a
 * filter cell inside horizontalListView2. pictures lists the app's external Pictures directory,
 * and snackbarText reads the Snackbar's message. Only the shutter test installs JpegCamera through
 * @Config; every other test runs on Robolectric's ordinary camera shadow.
 */
package org.velsavia.fastcamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import meltavik.best.libcamera.R;
import meltavik.best.libcamera.widget.filterbar.ViewSelectorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.picspool.lib.util.SettingsStore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /** The device's camera, which takes a real 40 x 40 grey JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The 40 x 40 grey bitmap, whose channels are all 128, is compressed at quality 100. The
         * JPEG bytes go straight to the jpeg callback on the caller's thread, and the shutter and
         * raw callbacks are never called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap grey = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            grey.eraseColor(Color.rgb(128, 128, 128));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            grey.compress(Bitmap.CompressFormat.JPEG, 100, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private CameraActivity start() {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View item(CameraActivity activity, int position) {
        ViewGroup list = activity.findViewById(R.id.horizontalListView2);
        // Cells sit inside the list's first child and are counted from 0.
        return ((ViewGroup) list.getChildAt(0)).getChildAt(position);
    }

    private static File[] pictures(CameraActivity activity) {
        File[] files = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // listFiles returns null when the directory is missing or unreadable. The empty array lets
        // a test assert a length of 0 instead.
        return files == null ? new File[0] : files;
    }

    private static String snackbarText(CameraActivity activity) {
        // The Snackbar shows through posted work, so the looper is drained first. A null result
        // means no Snackbar is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void stripListsTheFiltersWithLikedOnesFirst() {
        // Storing "Paris" as liked before the start puts it first with a heart prefix, which moves
        // "Original" to position 1.
        SettingsStore.setValue(RuntimeEnvironment.getApplication(), "setting", "filter_like", "Paris");
        CameraActivity activity = start();
        ViewSelectorFilter selector = activity.findViewById(R.id.viewSelectorFilter);
        assertEquals(27, selector.getFilterAdapter().getCount());
        assertEquals("\u2665 Paris", ((TextView) ((ViewGroup) item(activity, 0)).getChildAt(1)).getText().toString());
        assertEquals("Original", ((TextView) ((ViewGroup) item(activity, 1)).getChildAt(1)).getText().toString());
    }

    @Test
    @Config(shadows = JpegCamera.class)
    public void shutterSavesThePictureWithTheChosenFilter() throws Exception {
        CameraActivity activity = start();
        // The save happens inside the shutter click, because JpegCamera calls back synchronously.
        item(activity, 10).performClick(); // Paris: the lut_1 lookup
        TextView shutter = (TextView) activity.findViewById(R.id.camera_shutter_filter_img);
        assertEquals("Shoot", shutter.getText().toString());
        shutter.performClick();

        File[] saved = pictures(activity);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A width of 40 shows the file holds the camera's picture at full size.
        assertEquals(40, picture.getWidth());
        int pixel = picture.getPixel(20, 20);
        // Plain grey has equal red and blue. A gap over 20 between them at the centre pixel shows
        // the chosen lookup was applied before saving.
        assertTrue("the grey is tinted", Math.abs(Color.red(pixel) - Color.blue(pixel)) > 20);
        assertEquals("Photo saved", snackbarText(activity));
    }

    @Test
    public void pictureThatCannotBeDecodedSavesNothing() {
        CameraActivity activity = start();
        // Without JpegCamera the shutter yields no decodable picture, so no file should be written
        // and the failure message should appear.
        activity.findViewById(R.id.camera_shutter_filter_img).performClick();
        assertEquals(0, pictures(activity).length);
        assertEquals("The photo could not be saved", snackbarText(activity));
    }

    @Test
    public void likeButtonTogglesTheFilterInTheStore() {
        CameraActivity activity = start();
        View like = activity.findViewById(R.id.camera_like_filter_img);
        // The like button stays hidden until a filter is chosen.
        assertEquals(View.INVISIBLE, like.getVisibility());
        item(activity, 3).performClick(); // Gorgeous
        assertEquals(View.VISIBLE, like.getVisibility());
        like.performClick();
        assertTrue(like.isSelected());
        assertEquals("Gorgeous", SettingsStore.getValue(activity, "setting", "filter_like"));
        like.performClick();
        assertFalse(like.isSelected());
        // Unliking writes an empty string, not a removed key.
        assertEquals("", SettingsStore.getValue(activity, "setting", "filter_like"));
    }

    @Test
    public void previewRunsAndPullDownCloses() throws Exception {
        CameraActivity activity = start();
        // The layout root's first child is the preview SurfaceView.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) root.getChildAt(0)).getFakeSurfaceHolder();
        // Robolectric never creates a real surface, so each registered callback is told directly
        // that the surface exists. That call is what opens the camera and starts the preview.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface); // the system's surface is ready
        }
        // The activity's private field "camera" is read by reflection to check that the preview is
        // running.
        Field field = CameraActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity);
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        activity.findViewById(R.id.camera_pull_down_ly).performClick();
        assertTrue(activity.isFinishing());
    }
}
