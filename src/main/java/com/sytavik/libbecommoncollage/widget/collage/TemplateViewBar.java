/*
 * Shows a horizontal list of collage templates inside a sub-toolbar and applies the tapped one to
 * the inherited template view. addContent inflates the bar and finds the list. setTemplateManager
 * then copies every template from the manager into a fresh TemplateAdapter, so it must run after
 * addContent. A click pushes the template to the view, together with the frame widths, shadow and
 * corner radius held in ShadowState. reset drops the manager, list and adapter before handing off
 * to the base class.
 */
package com.sytavik.libbecommoncollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.sytavik.libbecommoncollage.R;
import com.sytavik.libbecommoncollage.ShadowState;
import com.sytavik.libbecommoncollage.widget.SubToolbarBase;
import com.sytavik.libbecommoncollage.widget.background.TemplateAdapter;

import org.picspool.lib.collagelib.template.CollageTemplate;
import org.picspool.lib.resource.ResourceItem;
import org.picspool.lib.resource.widget.DMWBHorizontalListView;
import org.velsavia.libcommoncollage.widget.template.TemplateManager;

/**
 *  拼图模板选择Bar
 */
public class TemplateViewBar extends SubToolbarBase implements AdapterView.OnItemClickListener {

	/**
	 * Filled by addContent; reset nulls it and then runs addContent again, so setTemplateManager
	 * works between them and after reset.
	 */
	private DMWBHorizontalListView listView;
	private TemplateManager templateManager;
	public TemplateAdapter adapter;

	public TemplateViewBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addContent(ViewGroup layout) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.common_collage_template, null, false);
		layout.addView(v);
		RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.function_area);
		rl.setBackgroundColor(getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) rl.getLayoutParams();
		// Writes the bar height from the dimension resource into the function area's existing
		// layout params.
		lp2.height = (int)getContext().getResources().getDimension(R.dimen.collage_common_bar_height);
		listView = (DMWBHorizontalListView) findViewById(R.id.hrzTemplate);
	}

	public TemplateViewBar setTemplateManager(TemplateManager manager) {
		// A null manager is ignored and leaves the current list as it is.
		if (manager != null) {
			this.templateManager = manager;
			initViews();
		}
		return this;
	}

	private void initViews() {
		ResourceItem[] t;
		// Copies each template into an array by index; a count of zero gives an empty adapter.
		int templateCount = templateManager.getCount();
		t = new ResourceItem[templateCount];
		for (int i=0;i<templateCount;i++) {
			t[i] = templateManager.getRes(i);
		}
		// The previous adapter is released before it is replaced, so each repeated
		// setTemplateManager call releases the adapter it discards.
		if (adapter!=null) {
			adapter.release();
		}
		adapter = new TemplateAdapter(getContext(), t);
		adapter.setShadow(ShadowState.getListShadow());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectedPosition(position);
		// The position indexes the manager directly, matching the array order built in initViews.
		CollageTemplate resource = templateManager.getRes(position);
		// Records the chosen index in the shared ShadowState before the template is applied.
		ShadowState.setTemplateIndex(position);
		template.setTemplate(
				resource,
				ShadowState.getOuterFrameWidth(),
				ShadowState.getInnerFrameWidth());
		// After the new template is set, rotation goes back to zero and shadow and corner radius
		// are reapplied from ShadowState.
		template.setRotationDegree(0);
		template.setShadow(ShadowState.getShadow());
		template.setCornerRadius(ShadowState.getCornerRadius());
		// The event tag joins the bitmap count and the position, e.g. 4 bitmaps and position 2
		// give "4_2".
		template.setPointEventTemplate(template.bitmaps.size()+"_"+position);
	}
	
	@Override
	public void reset() {
		if (templateManager!=null) {
			templateManager = null;
		}
		if (listView!=null) {
			// The list is detached from the adapter before the adapter is released.
			listView.setAdapter(null);
			listView = null;
		}
		if (adapter!=null) {
			adapter.release();
		}
		adapter = null;
		// The base reset runs last, after this bar's own references are cleared.
		super.reset();
	}
}
