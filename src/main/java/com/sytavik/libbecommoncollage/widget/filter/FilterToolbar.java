/*
 * A sub-toolbar that shows a FilterView built on the collage's first bitmap and applies each
 * chosen filter to every image of the collage.
 */
package com.sytavik.libbecommoncollage.widget.filter;

import android.content.Context;
import android.view.ViewGroup;

import com.sytavik.libbecommoncollage.widget.SubToolbarBase;
import com.sytavik.libbecommoncollage.widget.filter.filter.FilterView;

import org.picspool.lib.filter.gpu.father.GPUImageFilter;

public class FilterToolbar extends SubToolbarBase implements FilterView.OnFilterViewListener {

	public FilterToolbar(Context context) {
		super(context);
	}
	
	@Override
	protected void onPrepareContent(ViewGroup layout) {
		// Requires the inherited template to be set and to hold at least one bitmap.
		FilterView fv = new FilterView(getContext(), template.bitmaps.get(0));
		fv.setOnFilterViewListener(this);
		layout.addView(fv);
	}

	/**
	 * Content is added in onPrepareContent instead, so this method stays empty.
	 */
	@Override
	protected void addContent(ViewGroup layout) {
	}

	@Override
	public void onFilterChanged(GPUImageFilter f) {
		// Filter changes are dropped while no template is set.
		if (template!=null) {
			template.setAllFilter(f);
		}
	}

}
