/*
 * Builds a horizontal list of every filter that FilterManager offers, giving each filter resource
 * the same small copy of the picture as its source, so each icon previews that filter on it. A tap
 * moves the adapter's highlight to that position and, when a listener is set, hands it the filter
 * made for that position.
 */
package com.sytavik.libbecommoncollage.widget.filter.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.sytavik.libbecommoncollage.widget.filter.FilterAdapter;

import org.picspool.instafilter.resource.InstaFilterResource;
import org.picspool.lib.filter.gpu.father.GPUImageFilter;
import org.picspool.lib.resource.widget.DMWBHorizontalListView;
import org.velsavia.libcommoncollage.filter.FilterManager;

/**
 * A strip of the filters, each icon showing the given picture filtered. A tap tells the listener
 * the chosen filter.
 */
public class FilterView extends FrameLayout implements AdapterView.OnItemClickListener {
	private static final int THUMB_SIZE = 96;

	public interface OnFilterViewListener {
		void onFilterChanged(GPUImageFilter filter);
	}

	private final FilterManager filters;
	private final FilterAdapter adapter;
	private OnFilterViewListener listener;

	public FilterView(Context context, Bitmap picture) {
		super(context);
		filters = new FilterManager(context);
		// The thumbnail is 96 px wide and keeps the picture's aspect ratio through integer math,
		// e.g. 1200x800 gives 96*800/1200 = 64 px high. Math.max keeps a very wide picture from
		// giving height 0, which createScaledBitmap rejects. A picture of width 0 throws
		// ArithmeticException here.
		Bitmap thumb = Bitmap.createScaledBitmap(picture, THUMB_SIZE, Math.max(1, THUMB_SIZE * picture.getHeight() / picture.getWidth()), true);
		InstaFilterResource[] items = new InstaFilterResource[filters.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = filters.getRes(i);
			items[i].setSrcBitmap(thumb);
		}
		adapter = new FilterAdapter(context, items);
		DMWBHorizontalListView list = new DMWBHorizontalListView(context, null);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnFilterViewListener(OnFilterViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectedPosition(position);
		if (listener != null) {
			// List positions match FilterManager indexes because the items array was filled in
			// index order, so getRes(position) is the tapped filter.
			listener.onFilterChanged(filters.getRes(position).createFilter());
		}
	}
}
