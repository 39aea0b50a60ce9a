/*
 * Starting the preview needs two things that arrive in either order: the camera, opened in
 * onResume, and the preview surface, created by SurfaceHolder. startPreview is called after each
 * of them and does nothing until both are there. The filter bar reports the chosen filter through
 * onResourceChanged and the shutter through onShutterClicked. The picture callback filters and
 * writes the JPEG, then restarts the preview, which the camera stops once a picture is taken. The
 * camera is released in onPause and opened again in onResume, so it is held only while the screen
 * is in the foreground.
 */
package org.velsavia.fastcamera.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import meltavik.best.libcamera.widget.filterbar.FilterBarView;
import meltavik.best.libcamera.widget.filterbar.FilterDataProvider;
import meltavik.best.libcamera.widget.filterbar.FilterDataProvider.FilterType;

import org.picspool.lib.resource.ResourceItem;
import org.picspool.lib.util.DisplayUtils;
import org.velsavia.fastcamera.R;
import org.velsavia.fastcamera.UiHelper;

/**
 * The camera screen: the live preview of the device's camera with the filter bar at the bottom.
 * The shutter saves the picture, filtered with the chosen filter, as a JPEG in the app's pictures
 * folder; pull down closes the screen.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback, FilterBarView.FilterBarListener {
    private FrameLayout root;
    private SurfaceView preview;
    private FilterBarView filterBar;
    /**
     * Null while paused or when opening failed, so every use checks it first.
     */
    private Camera camera;
    /**
     * Set and cleared by the surface callbacks; setPreviewDisplay needs a created surface, so
     * startPreview waits for this flag.
     */
    private boolean surfaceReady;
    /**
     * Starts unfiltered and is replaced each time a filter is picked; it is read only when a
     * picture is saved.
     */
    private FilterType filterType = FilterType.NO_FILTER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new FrameLayout(this);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        filterBar = new FilterBarView(this, null, 0, DisplayUtils.dipToPx(this, 174));
        filterBar.setOnFilterBarViewListener(this);
        // Added after the preview, so it is drawn on top of it, anchored to the bottom edge.
        root.addView(filterBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none; a RuntimeException means the camera is in use or can't be reached. In both
            // cases camera stays null and the shutter does nothing.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        // Without effect while the surface is not created yet; surfaceCreated then starts the
        // preview.
        startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause frees the camera for other apps; without it the next Camera.open
        // could fail.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        filterBar.release();
        super.onDestroy();
    }

    private void startPreview() {
        // Whichever of onResume and surfaceCreated comes last starts the preview; the earlier call
        // returns here.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            // the surface went away: the preview starts again with the next surface
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not stopped here; later startPreview calls wait for the next
        // surfaceCreated.
        surfaceReady = false;
    }

    @Override
    public void onResourceChanged(ResourceItem resourceItem, String name, int type, int pos) {
        // Only the item's filter type is kept; it takes effect with the next saved picture.
        filterType = ((FilterDataProvider.FilterItem) resourceItem).getFilterType();
    }

    @Override
    public void onShutterClicked() {
        if (camera == null) {
            return;
        }
        // With the shutter and raw callbacks null, only the JPEG callback runs, and its data is
        // the compressed picture that savePicture decodes.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                savePicture(data);
                // The preview stops once a picture is taken, so it has to be started again here.
                startPreview();
            }
        });
    }

    /** Decodes the JPEG, filters it on the CPU and saves it; says how it went. */
    private void savePicture(byte[] data) {
        // decodeByteArray returns null when the bytes can't be decoded; that is reported as a
        // failed photo.
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null) {
            UiHelper.showSnackbar(root, R.string.camera_photo_failed, Snackbar.LENGTH_SHORT);
            return;
        }
        Bitmap filtered = FilterDataProvider.FilterFactory.createFilter(this, filterType).apply(picture);
        picture.recycle();
        // Each shot gets its own file, named by the current time in milliseconds.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            filtered.compress(Bitmap.CompressFormat.JPEG, 95, out);
            UiHelper.showSnackbar(root, R.string.camera_photo_saved, Snackbar.LENGTH_SHORT);
        } catch (IOException e) {
            // The partly written file is removed, so no broken JPEG is left in the folder.
            file.delete();
            UiHelper.showSnackbar(root, R.string.camera_photo_failed, Snackbar.LENGTH_SHORT);
        } finally {
            // Recycled on both the saved and the failed path, once compress has finished with it.
            filtered.recycle();
        }
    }

    @Override
    public void onLikeClicked() {
    }

    @Override
    public void onPullDown() {
        finish();
    }
}
