/*
 * onCreate starts the system picker once. onActivityResult collects the returned content URIs:
 * from ClipData when several photos come back, from getData when only one does. addPicture reads
 * each URI twice, first for its size only, then for the pixels, shrinking by a power of two so
 * large photos are decoded at reduced size. showCollage then builds the layout in code and hands
 * the pictures, a TemplateManager built for their count and the shared ShadowState settings to
 * TemplateView and the bottom bar.
 */
package org.velsavia.fastcamera.activity;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sytavik.libbecommoncollage.ShadowState;
import com.sytavik.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.velsavia.libcommoncollage.view.TemplateView;
import org.velsavia.libcommoncollage.widget.template.TemplateManager;

/**
 * The collage screen: asks the system picker for photos, then shows them as a collage in the
 * first template for their count, with the bottom bar that opens the template, adjust and filter
 * bars. Picking nothing closes the screen.
 */
public class MyPhotoSelectActivity extends AppCompatActivity {
    /**
     * The request code that onActivityResult checks to find the picker's answer.
     */
    static final int PICK_PHOTOS = 1;
    /** Pictures are decoded at most this wide or high. */
    private static final int MAX_SIDE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity was recreated, for example after rotation; the picker
        // is then not started again.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // With several photos chosen the result comes as ClipData; with one it may come only
            // through getData, which is why both are read.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, PICK_PHOTOS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTOS) {
            return;
        }
        List<Bitmap> pictures = new ArrayList<Bitmap>();
        // A cancelled pick or a null intent leaves the list empty, and the screen closes.
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    addPicture(pictures, clip.getItemAt(i).getUri());
                }
            } else {
                addPicture(pictures, data.getData());
            }
        }
        if (pictures.isEmpty()) {
            finish();
        } else {
            showCollage(pictures);
        }
    }

    private void addPicture(List<Bitmap> pictures, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            // Example: a 4000x3000 photo gives 4000/1 = 4000, then 4000/2 = 2000, then 4000/4 =
            // 1000, which is not above 1024, so it is decoded at a quarter of its size.
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // A new stream is opened because the first one was read by the bounds pass and closed.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap picture = BitmapFactory.decodeStream(in, null, options);
                if (picture != null) {
                    pictures.add(picture);
                }
            }
        } catch (Exception e) {
            // a photo that can't be read is left out
        }
    }

    private void showCollage(List<Bitmap> pictures) {
        RelativeLayout root = new RelativeLayout(this);
        BestViewTemplateBottomBar bottomBar = new BestViewTemplateBottomBar(this, null);
        // The bar needs an id so the template view can be placed ABOVE it through the
        // RelativeLayout rule.
        bottomBar.setId(View.generateViewId());
        TemplateView templateView = new TemplateView(this);
        RelativeLayout.LayoutParams templateParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        templateParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        templateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(templateView, templateParams);

        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(bottomBar, barParams);

        FrameLayout toolbarContainer = new FrameLayout(this);
        // The container starts zero high at the bottom; added last, it is drawn over the collage
        // and the bar, and it is handed to the bottom bar in setUp.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(toolbarContainer, containerParams);

        // Built for the pictures actually decoded, which can be fewer than the photos picked.
        TemplateManager templates = new TemplateManager(this, pictures.size());
        templateView.setBitmaps(pictures);
        // Index 0 matches the template shown first, from getRes(0).
        ShadowState.setTemplateIndex(0);
        // The frame widths come from ShadowState, and setTemplate writes them back to it through
        // setBorderWidth.
        templateView.setTemplate(templates.getRes(0), ShadowState.getOuterFrameWidth(), ShadowState.getInnerFrameWidth());
        templateView.setShadow(ShadowState.getShadow());
        templateView.setCornerRadius(ShadowState.getCornerRadius());
        bottomBar.setUp(templateView, toolbarContainer, templates);
        setContentView(root);
    }
}
