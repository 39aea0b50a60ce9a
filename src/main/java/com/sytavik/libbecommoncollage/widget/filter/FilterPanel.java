/*
 * Keeps one shared panel that lists the available filters, each previewed on the same sample
 * bitmap, and applies the tapped filter to a TemplateView. On first use, getInstance creates and
 * sets up the panel. Every call detaches it from any old parent so it can be added again.
 * setTemplateView chooses the target collage. release recycles the sample bitmap and clears the
 * shared instance, so the next getInstance builds a fresh panel.
 */
package com.sytavik.libbecommoncollage.widget.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.sytavik.libbecommoncollage.R;

import org.picspool.instafilter.resource.InstaFilterResource;
import org.picspool.lib.bitmap.BitmapUtil;
import org.picspool.lib.resource.widget.DMWBHorizontalListView;
import org.velsavia.libcommoncollage.view.TemplateView;

public class FilterPanel extends FrameLayout implements AdapterView.OnItemClickListener {

	protected Bitmap previewBitmap;
	protected org.velsavia.libcommoncollage.filter.FilterManager filterSource;
	protected FilterAdapter adapter;
	private DMWBHorizontalListView listView;
	private TemplateView templateView;
	private boolean singleMode = true;
	/**
	 * The shared panel, created by getInstance and cleared by release.
	 */
	private static FilterPanel instance;
	
	private FilterPanel(Context context) {
		super(context);
	}

	public static FilterPanel getInstance(Context context) {
		if (instance==null) {
			instance = new FilterPanel(context);
			instance.setupView();
		}
		// Detaching lets the caller add the returned panel to a new parent.
		if (instance.getParent()!=null) {
			((ViewGroup)instance.getParent()).removeView(instance);
		}
		return instance;
	}

	/**
	 * The collage that the panel's filters go to.
	 */
	public FilterPanel setTemplateView(TemplateView templateView) {
		this.templateView = templateView;
		return this;
	}

	private void setupView() {
		LayoutInflater.from(getContext()).inflate(R.layout.common_collage_template, this, true);
		listView = (DMWBHorizontalListView) findViewById(R.id.hrzTemplate);
		loadFilters();
	}
	
	private void loadFilters() {
		filterSource = new org.velsavia.libcommoncollage.filter.FilterManager(getContext());
		int filterCount = filterSource.getCount();
		
		// A single sample image from the assets is the source for every filter preview.
		previewBitmap = BitmapUtil.getImageFromAssets(getResources(), "filter/mm.jpg");
		
		InstaFilterResource [] resources = new InstaFilterResource[filterCount];
		for (int i=0;i<filterCount;i++) {
			// Each resource is cast to InstaFilterResource, so the manager must return only that
			// type here.
			resources[i] = (InstaFilterResource) filterSource.getRes(i);
			resources[i].setSrcBitmap(previewBitmap);
		}
		if (adapter!=null) {
			adapter.releaseHolders();
		}
		adapter = new FilterAdapter(getContext(), resources); 
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void release() {
		// Acts on the shared instance, which need not be this object, and then sets it to null so
		// the panel is rebuilt on the next getInstance.
		if (instance!=null) {
			instance.templateView = null;
			instance.listView.setAdapter(null);
			if (instance.adapter!=null) {
				instance.adapter.releaseHolders();
				instance.adapter = null;
			}
			// The bitmap is recycled after the adapter's holders are released, since every filter
			// preview used it.
			if (instance.previewBitmap!=null&&!instance.previewBitmap.isRecycled()) {
				instance.previewBitmap.recycle();
			}
			instance.previewBitmap = null;
		}
		instance = null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (filterSource==null) {
			return;
		}
		adapter.setSelectedPosition(position);
		InstaFilterResource resource = (InstaFilterResource) filterSource.getRes(position);
		if (templateView!=null) {
			// singleMode starts true and nothing in this class changes it, so taps apply the
			// filter through setFilter.
			if (singleMode) {
				templateView.setFilter(resource);
			}else{
				templateView.setAllFilter(resource);
			}
		}
	}
}
