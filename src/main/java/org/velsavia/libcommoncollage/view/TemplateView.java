/*
 * Two lists hold the pictures: originals stays as given, while bitmaps holds what is drawn, so
 * each filter starts again from the unfiltered picture instead of stacking on the last one. The
 * setters for the template, borders and corners also write their values to ShadowState, which the
 * collage screen reads when it first sets up the view. onDraw maps each template cell from unit
 * fractions to pixels through getCellRect and fills it with its picture scaled to cover the cell.
 * onTouchEvent uses the same mapping to choose the selected picture.
 */
package org.velsavia.libcommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sytavik.libbecommoncollage.ShadowState;

import java.util.ArrayList;
import java.util.List;

import org.picspool.instafilter.resource.InstaFilterResource;
import org.picspool.lib.collagelib.template.CollageTemplate;
import org.picspool.lib.filter.gpu.father.GPUImageFilter;

/**
 * Draws a square collage: the pictures in the cells of a template, inside an outer frame, with
 * inner gaps between cells, rounded corners, an optional drop shadow and a rotation. A tap selects
 * the picture under it; filters apply to the selected picture or to all of them, always from the
 * unfiltered originals.
 */
public class TemplateView extends View {
	/** The pictures as shown, filtered or not. */
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * In the same order as bitmaps; the filter methods index both lists with the same position.
	 */
	private final List<Bitmap> originals = new ArrayList<Bitmap>();
	private CollageTemplate template;
	/**
	 * Outer frame width in pixels, kept on each side of the collage.
	 */
	private int outerWidth;
	/**
	 * Full gap in pixels between two cells; each cell gives up half of it on each shared edge.
	 */
	private int innerWidth;
	private int radius;
	private boolean shadow;
	private int rotationDegree;
	/**
	 * Index into bitmaps; setBitmaps resets it to 0.
	 */
	private int selected;
	private String pointEventTemplate;
	private final Paint picturePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TemplateView(Context context) {
		this(context, null);
	}

	public TemplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		// An alpha of 0x66 makes the shadow about 40 % black.
		shadowPaint.setColor(0x66000000);
		selectPaint.setStyle(Paint.Style.STROKE);
		selectPaint.setStrokeWidth(4);
		selectPaint.setColor(Color.parseColor("#FF4081"));
	}

	/** The collage's pictures; the first is selected. */
	public void setBitmaps(List<Bitmap> pictures) {
		originals.clear();
		originals.addAll(pictures);
		// A separate list, so filters can replace its entries without touching originals or the
		// caller's list.
		bitmaps = new ArrayList<Bitmap>(pictures);
		selected = 0;
		invalidate();
	}

	public void setTemplate(CollageTemplate template, int outerWidth, int innerWidth) {
		this.template = template;
		// -1 goes in as progress, which setBorderWidth does not read.
		setBorderWidth(-1, innerWidth, outerWidth);
	}

	/** Sets the inner and outer widths in px; -1 keeps a width. The slider's progress is not used. */
	public void setBorderWidth(int progress, int innerWidth, int outerWidth) {
		// Negative widths leave both the current value and ShadowState as they are.
		if (innerWidth >= 0) {
			this.innerWidth = innerWidth;
			ShadowState.setInnerFrameWidth(innerWidth);
		}
		if (outerWidth >= 0) {
			this.outerWidth = outerWidth;
			ShadowState.setOuterFrameWidth(outerWidth);
		}
		invalidate();
	}

	public int getInnerWidth() {
		return innerWidth;
	}

	public int getOuterWidth() {
		return outerWidth;
	}

	public void setCornerRadius(int radius) {
		this.radius = radius;
		ShadowState.setCornerRadius(radius);
		invalidate();
	}

	public int getRadius() {
		return radius;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
		invalidate();
	}

	public void setRotationDegree(int degree) {
		this.rotationDegree = degree;
		invalidate();
	}

	public int getRotationDegree() {
		return rotationDegree;
	}

	public void refreshLayout() {
		requestLayout();
		invalidate();
	}

	/** The analytics tag of the chosen template: picture count and template position. */
	public void setPointEventTemplate(String tag) {
		pointEventTemplate = tag;
		Log.i("TemplateView", "template " + pointEventTemplate);
	}

	public Bitmap getSelBitmap() {
		// Null when there are no pictures.
		return bitmaps.isEmpty() ? null : bitmaps.get(selected);
	}

	public void setFilter(GPUImageFilter filter) {
		if (!bitmaps.isEmpty()) {
			// Filtering always starts from the original, so picking another filter replaces the
			// previous one.
			bitmaps.set(selected, filter.apply(originals.get(selected)));
			invalidate();
		}
	}

	public void setFilter(InstaFilterResource resource) {
		setFilter(resource.createFilter());
	}

	public void setAllFilter(GPUImageFilter filter) {
		for (int i = 0; i < bitmaps.size(); i++) {
			// Works because setBitmaps fills bitmaps and originals with the same pictures in the
			// same order.
			bitmaps.set(i, filter.apply(originals.get(i)));
		}
		invalidate();
	}

	public void setAllFilter(InstaFilterResource resource) {
		setAllFilter(resource.createFilter());
	}

	/** Where cell i lies in the view: inside the outer frame, half the inner gap off each shared edge. */
	public RectF getCellRect(int i) {
		// The template's cells are fractions of the collage, from 0 to 1.
		RectF cell = template.getCells()[i];
		float width = getWidth() - 2 * outerWidth;
		float height = getHeight() - 2 * outerWidth;
		float gap = innerWidth / 2f;
		// Example: a 1000 px view, outer 20, inner 10 gives width 960 and gap 5; a cell from 0.5
		// to 1 runs from 20 + 480 + 5 = 505 to 20 + 960 = 980. An edge at 0 or 1 touches the outer
		// frame and gets no gap.
		return new RectF(outerWidth + cell.left * width + (cell.left > 0 ? gap : 0),
				outerWidth + cell.top * height + (cell.top > 0 ? gap : 0),
				outerWidth + cell.right * width - (cell.right < 1 ? gap : 0),
				outerWidth + cell.bottom * height - (cell.bottom < 1 ? gap : 0));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The view is always square; with an UNSPECIFIED height, as in a scroll view, the width
		// alone decides the side.
		int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (template == null || bitmaps.isEmpty()) {
			return;
		}
		canvas.save();
		// Rotates the whole collage around its centre; restore undoes it after the loop.
		canvas.rotate(rotationDegree, getWidth() / 2f, getHeight() / 2f);
		for (int i = 0; i < template.getCells().length; i++) {
			RectF rect = getCellRect(i);
			if (shadow) {
				RectF drop = new RectF(rect);
				drop.offset(4, 4);
				canvas.drawRoundRect(drop, radius, radius, shadowPaint);
			}
			// The modulo reuses pictures when the template has more cells than pictures: 5 cells
			// with 3 pictures put picture 0 in cell 3.
			Bitmap picture = bitmaps.get(i % bitmaps.size());
			BitmapShader shader = new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// The larger scale makes the picture cover the cell: 2000x1000 into a 400x400 cell
			// gives max(0.2, 0.4) = 0.4, so 800x400, shifted left by (400 - 800) / 2 = -200 to
			// centre it; the round rect clips the overflow.
			float scale = Math.max(rect.width() / picture.getWidth(), rect.height() / picture.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(rect.left + (rect.width() - picture.getWidth() * scale) / 2, rect.top + (rect.height() - picture.getHeight() * scale) / 2);
			shader.setLocalMatrix(matrix);
			picturePaint.setShader(shader);
			canvas.drawRoundRect(rect, radius, radius, picturePaint);
			// The selection outline is drawn over the picture, so it stays visible.
			if (i == selected) {
				canvas.drawRoundRect(rect, radius, radius, selectPaint);
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Selection changes only on finger up; true is returned for every event so the view
		// receives the whole gesture.
		if (event.getAction() == MotionEvent.ACTION_UP && template != null && !bitmaps.isEmpty()) {
			for (int i = 0; i < template.getCells().length; i++) {
				if (getCellRect(i).contains(event.getX(), event.getY())) {
					// Uses the same modulo as onDraw, so the selected picture is the one drawn in
					// the tapped cell.
					selected = i % bitmaps.size();
					invalidate();
					performClick();
				}
			}
		}
		return true;
	}
}
