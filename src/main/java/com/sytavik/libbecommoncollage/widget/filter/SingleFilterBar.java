/*
 * Slides in a filter bar that previews filters on the selected image of a TemplateView and applies
 * the chosen filter to that image only. setTemplateView must come before show, because show reads
 * the selected bitmap from the template view and starts the slide-in. attachTo adds the bar to a
 * parent. The back button calls hide, which slides the bar out and, when the animation ends,
 * empties the container and that parent.
 */
package com.sytavik.libbecommoncollage.widget.filter;

import android.animation.Animator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sytavik.libbecommoncollage.AnimationHelper;
import com.sytavik.libbecommoncollage.R;
import com.sytavik.libbecommoncollage.widget.filter.filter.FilterView;

import org.picspool.lib.util.DisplayUtils;
import org.picspool.lib.filter.gpu.father.GPUImageFilter;
import org.velsavia.libcommoncollage.view.TemplateView;

public class SingleFilterBar extends LinearLayout implements FilterView.OnFilterViewListener {

	private TemplateView templateView;
	private LinearLayout container;
	private ViewGroup parentView;
	
	public SingleFilterBar(Context context) {
		super(context);
	}

	public SingleFilterBar show() {
		LayoutInflater.from(getContext()).inflate(R.layout.collage_view_single_filter_bar, this, true);
		container = (LinearLayout) findViewById(R.id.layout);

		FilterView fv = new FilterView(getContext(), templateView.getSelBitmap());
		fv.setOnFilterViewListener(this);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.addView(fv, lp);
		
		findViewById(R.id.ly_background_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		// Slides from negative DisplayUtils.getScreenSize to 0 over AnimationHelper.duration; hide
		// runs the same slide in reverse.
		AnimationHelper.slide(this, -DisplayUtils.getScreenSize(getContext()), 0, AnimationHelper.duration, null);
		return this;
	}

	public SingleFilterBar setTemplateView(TemplateView view) {
		this.templateView = view;
		return this;
	}

	public void hide() {
		AnimationHelper.slide(this, 0, -DisplayUtils.getScreenSize(getContext()), AnimationHelper.duration, 
				new Animator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						// Clearing waits until the slide ends, so the bar keeps its content while
						// it moves.
						if (container!=null) {
							container.removeAllViews();
						}
						if (parentView!=null) {
							// Removes every child of the parent, not only this bar, then forgets
							// the parent so a second hide does not clear it again.
							parentView.removeAllViews();
							parentView = null;
						}
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
	}

	public SingleFilterBar attachTo(ViewGroup parentLayout) {
		this.parentView = parentLayout;
		parentLayout.addView(this);
		return this;
	}

	@Override
	public void onFilterChanged(GPUImageFilter f) {
		if (templateView!=null) {
			// setFilter changes only the selected image, whereas FilterToolbar uses setAllFilter.
			templateView.setFilter(f);
		}
	}
	
}
