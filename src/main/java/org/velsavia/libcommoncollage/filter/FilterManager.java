package org.velsavia.libcommoncollage.filter;

import android.content.Context;

import meltavik.best.libcamera.widget.filterbar.FilterDataProvider;

import org.picspool.instafilter.resource.InstaFilterResource;

/**
 * The collage's filter catalogue: the camera's filters, each giving its filter through its
 * FilterType.
 */
public class FilterManager extends FilterDataProvider {

	public FilterManager(Context context) {
		super(context);
	}

	public InstaFilterResource getRes(int position) {
		return (InstaFilterResource) getResource(position);
	}
}
