/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement: maps each channel through the curves of a Photoshop .acv file (the RGB curve applied after
 * the red, green and blue ones; straight lines between the points).
 */
package org.picspool.lib.filter.gpu.effect;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.picspool.lib.filter.gpu.father.GPUImageFilter;

public class ToneCurveFilter extends GPUImageFilter {
    private int[] rgb = curve(new int[]{0, 255}, new int[]{0, 255});
    private int[] red = rgb;
    private int[] green = rgb;
    private int[] blue = rgb;

    /** Reads the file: a version, the curve count, then per curve its points as (output, input). */
    public void setCurveFile(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        data.readShort();
        int count = data.readShort();
        if (count < 1) {
            throw new IOException("no curve in the file");
        }
        int[][] curves = new int[count][];
        for (int c = 0; c < count; c++) {
            int points = data.readShort();
            if (points < 1) {
                throw new IOException("empty curve");
            }
            int[] inputs = new int[points];
            int[] outputs = new int[points];
            for (int p = 0; p < points; p++) {
                outputs[p] = data.readShort();
                inputs[p] = data.readShort();
            }
            curves[c] = curve(inputs, outputs);
        }
        rgb = curves[0];
        red = count > 1 ? curves[1] : red;
        green = count > 2 ? curves[2] : green;
        blue = count > 3 ? curves[3] : blue;
    }

    private static int[] curve(int[] inputs, int[] outputs) {
        int[] table = new int[256];
        for (int x = 0; x < 256; x++) {
            int p = 0;
            while (p < inputs.length - 1 && inputs[p + 1] < x) {
                p++;
            }
            int y;
            if (x <= inputs[0]) {
                y = outputs[0];
            } else if (p == inputs.length - 1) {
                y = outputs[p];
            } else {
                y = outputs[p] + (outputs[p + 1] - outputs[p]) * (x - inputs[p]) / Math.max(1, inputs[p + 1] - inputs[p]);
            }
            table[x] = Math.max(0, Math.min(255, y));
        }
        return table;
    }

    @Override
    protected int filterColor(int color) {
        int r = rgb[red[(color >> 16) & 0xFF]];
        int g = rgb[green[(color >> 8) & 0xFF]];
        int b = rgb[blue[color & 0xFF]];
        return (r << 16) | (g << 8) | b;
    }
}
