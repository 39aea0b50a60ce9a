package com.sytavik.libbecommoncollage.widget.background;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sytavik.libbecommoncollage.R;
import com.sytavik.libbecommoncollage.widget.filter.FilterAdapter;

import org.picspool.lib.resource.ResourceItem;

/**
 * The template and frame lists: FilterAdapter's icons and highlight, a fixed item height, and a
 * shadow under the icons while the collage has one.
 */
public class TemplateAdapter extends FilterAdapter {
	private boolean shadow;

	public TemplateAdapter(Context context, ResourceItem[] items) {
		super(context, items);
	}

	public TemplateAdapter(Context context, ResourceItem[] items, int itemHeight) {
		super(context, items);
		this.itemHeight = itemHeight;
	}

	public void setShadow(boolean shadow) {
		this.shadow = shadow;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		View view = super.getView(i, convertView, parent);
		if (view != null) {
			view.findViewById(R.id.img_main).setElevation(shadow ? 6 * view.getResources().getDisplayMetrics().density : 0);
		}
		return view;
	}

	public void release() {
		releaseHolders();
	}
}
