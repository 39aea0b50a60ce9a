/*
 * Lists the templates of a TemplateManager horizontally and tells a listener which one was tapped,
 * along with its icon bitmap. Each time setManager gets a non-null manager, it builds a new
 * TemplateAdapter from every template and releases the previous adapter. The item height is read
 * only at that moment, so setHeight must be called before setManager to take effect.
 */
package com.sytavik.libbecommoncollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.sytavik.libbecommoncollage.R;
import com.sytavik.libbecommoncollage.widget.background.TemplateAdapter;

import org.picspool.lib.collagelib.template.CollageTemplate;
import org.picspool.lib.resource.ResourceItem;
import org.picspool.lib.resource.widget.DMWBHorizontalListView;

public class ViewTemplateHorizonList extends FrameLayout implements AdapterView.OnItemClickListener {

	private DMWBHorizontalListView listView;
	/**
	 * Item height handed to TemplateAdapter; it stays 0 unless setHeight runs first.
	 */
	private int height;
	private org.velsavia.libcommoncollage.widget.template.TemplateManager templateManager;
	
	public interface TemplateChangedListener {
		public void onTemplateChanged(Bitmap previewBitmap, ResourceItem item);
	}
	
	public TemplateChangedListener listener;

	public ViewTemplateHorizonList(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.collage_view_collage_template, this, true);

		listView = (DMWBHorizontalListView)findViewById(R.id.templateList);
	}
	
	public void setManager(org.velsavia.libcommoncollage.widget.template.TemplateManager manager) {
		// A null manager is ignored and the current list stays.
		if (manager==null) {
			return;
		}
		templateManager = manager;
		populateTemplates();
	}
	
	TemplateAdapter adapter; 
	private void populateTemplates() {
		ResourceItem[] t;
		int templateCount = templateManager.getCount();
		t = new ResourceItem[templateCount];
		for (int i=0;i<templateCount;i++) {
			t[i] = templateManager.getRes(i);
		}
		
		if (adapter!=null) {
			adapter.release();
		}
		// Uses the height current at this call; a later setHeight does not resize items already
		// built.
		adapter = new TemplateAdapter(getContext(), t, height);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	public void setOnTemplateChangedListener(TemplateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectedPosition(position);
		// The position maps directly to the manager's index, the same order as the adapter array.
		CollageTemplate resource = templateManager.getRes(position);
		if (listener!=null) {
			// The preview bitmap passed on is the template's own icon bitmap.
			listener.onTemplateChanged(resource.getIconBitmap(),resource);
		}
	}
	
	public void setHeight(int h) {
		height = h;
	}

}
