/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: the base of the picture filters. The maker's filters run on the GPU; these apply the same
 * colour mapping on the CPU, through apply(), which every caller of a filter shares. This one leaves
 * the picture as it is.
 */
package org.picspool.lib.filter.gpu.father;

import android.graphics.Bitmap;

public class GPUImageFilter {

    /** A filtered copy of the picture; the source is left untouched. */
    public Bitmap apply(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            pixels[i] = (color & 0xFF000000) | (filterColor(color) & 0x00FFFFFF);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Maps one colour (alpha is kept by apply). */
    protected int filterColor(int color) {
        return color;
    }
}
