/*
 * Stand-in for the maker's shared library (not served by any registry): a small working replacement
 * of a collage layout: its cells, each a rectangle in fractions (0..1) of the collage, and an icon
 * drawn from them.
 */
package org.picspool.lib.collagelib.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.picspool.lib.resource.ResourceItem;

public class CollageTemplate extends ResourceItem {
    private static final int ICON_SIZE = 96;
    private final RectF[] cells;

    public CollageTemplate(String name, RectF[] cells) {
        setName(name);
        this.cells = cells;
    }

    public RectF[] getCells() {
        return cells;
    }

    /** Light cells on a dark ground, a new bitmap on each call. */
    @Override
    public Bitmap getIconBitmap() {
        Bitmap icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.DKGRAY);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        for (RectF cell : cells) {
            canvas.drawRect(cell.left * ICON_SIZE + 3, cell.top * ICON_SIZE + 3, cell.right * ICON_SIZE - 3, cell.bottom * ICON_SIZE - 3, paint);
        }
        return icon;
    }
}
