/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: decodes pictures from the app's assets.
 */
package org.picspool.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /** The decoded asset, or null when it is missing or not a picture. */
    public static Bitmap getImageFromAssets(Resources resources, String path) {
        try (InputStream in = resources.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
