/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: maps each colour through a lookup image (the usual 8 x 8 grid of 64 squares, one per blue
 * level, red across and green down each square; any image size is read to scale), blended with the
 * original by the intensity.
 */
package org.picspool.lib.filter.gpu.effect;

import android.graphics.Bitmap;

import org.picspool.lib.filter.gpu.father.GPUImageFilter;

public class LookupFilter extends GPUImageFilter {
    private int[] table;
    private int tableWidth;
    private int tableHeight;
    private float intensity = 1.0f;

    public void setBitmap(Bitmap lookup) {
        if (lookup == null) {
            table = null;
            return;
        }
        tableWidth = lookup.getWidth();
        tableHeight = lookup.getHeight();
        table = new int[tableWidth * tableHeight];
        lookup.getPixels(table, 0, tableWidth, 0, 0, tableWidth, tableHeight);
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected int filterColor(int color) {
        if (table == null) {
            return color;
        }
        float red = ((color >> 16) & 0xFF) / 255f;
        float green = ((color >> 8) & 0xFF) / 255f;
        float blue = (color & 0xFF) / 255f * 63f;
        int lower = (int) Math.floor(blue);
        int upper = Math.min(63, (int) Math.ceil(blue));
        int mapped = mix(sample(lower, red, green), sample(upper, red, green), blue - lower);
        return mix(color, mapped, intensity);
    }

    private int sample(int square, float red, float green) {
        float x = (square % 8) * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * red;
        float y = (square / 8) * 0.125f + 0.5f / 512f + (0.125f - 1f / 512f) * green;
        int px = Math.min(tableWidth - 1, (int) (x * tableWidth));
        int py = Math.min(tableHeight - 1, (int) (y * tableHeight));
        return table[py * tableWidth + px];
    }

    private static int mix(int from, int to, float amount) {
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 0xFF;
            int b = (to >> shift) & 0xFF;
            result |= Math.round(a + (b - a) * amount) << shift;
        }
        return result;
    }
}
