/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: the same asset decoding as org.picspool.lib.bitmap.BitmapUtil, under the older package.
 */
package org.baiwang.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;

import org.picspool.lib.bitmap.BitmapUtil;

public class BitmapAssetLoader {
    public static Bitmap getImageFromAssets(Resources resources, String path) {
        return BitmapUtil.getImageFromAssets(resources, path);
    }
}
