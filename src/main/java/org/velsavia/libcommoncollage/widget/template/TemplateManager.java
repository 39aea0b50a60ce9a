/*
 * The constructor builds every layout for the picture count up front, as arrays of RectF in
 * fractions of the collage from 0 to 1, and stores them in a fixed order: rows, columns, big, then
 * grid. With two or more pictures, getRes(0) is therefore the rows layout.
 */
package org.velsavia.libcommoncollage.widget.template;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.picspool.lib.collagelib.template.CollageTemplate;

/**
 * The collage layouts for a number of pictures: rows, columns, one big picture beside the others,
 * and a grid from four pictures on. One picture has one layout.
 */
public class TemplateManager {
	private final List<CollageTemplate> templates = new ArrayList<CollageTemplate>();

	public TemplateManager(Context context, int count) {
		if (count <= 1) {
			// A count of 0 or 1 gets a single cell filling the collage.
			add(context, "single", new RectF[]{new RectF(0, 0, 1, 1)});
			return;
		}
		RectF[] rows = new RectF[count];
		RectF[] columns = new RectF[count];
		RectF[] big = new RectF[count];
		// The first picture takes the left half; the others share the right half, each 1/(count-1)
		// high, so with 3 pictures the right cells span 0 to 0.5 and 0.5 to 1.
		big[0] = new RectF(0, 0, 0.5f, 1);
		for (int i = 0; i < count; i++) {
			rows[i] = new RectF(0, (float) i / count, 1, (float) (i + 1) / count);
			columns[i] = new RectF((float) i / count, 0, (float) (i + 1) / count, 1);
			if (i > 0) {
				big[i] = new RectF(0.5f, (float) (i - 1) / (count - 1), 1, (float) i / (count - 1));
			}
		}
		add(context, count + "_rows", rows);
		add(context, count + "_columns", columns);
		add(context, count + "_big", big);
		if (count >= 4) {
			int side = (int) Math.ceil(Math.sqrt(count));
			int lines = (count + side - 1) / side;
			RectF[] grid = new RectF[count];
			for (int i = 0; i < count; i++) {
				int line = i / side;
				int inLine = line == lines - 1 ? count - line * side : side;
				int column = i % side;
				grid[i] = new RectF((float) column / inLine, (float) line / lines, (float) (column + 1) / inLine, (float) (line + 1) / lines);
			}
			add(context, count + "_grid", grid);
		}
	}

	private void add(Context context, String name, RectF[] cells) {
		CollageTemplate template = new CollageTemplate(name, cells);
		template.setContext(context);
		templates.add(template);
	}

	public int getCount() {
		return templates.size();
	}

	public CollageTemplate getRes(int position) {
		return templates.get(position);
	}
}
