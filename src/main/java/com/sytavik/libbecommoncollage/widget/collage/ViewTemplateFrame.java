/*
 * Offers a horizontal list of basic frames and reports the tapped frame, or a tap on close, to a
 * listener. The constructor inflates the layout, wires the close button and fills the list at
 * once, so itemHeight is fixed at construction. Clicks mark the selection in the adapter and pass
 * the chosen ResourceItem on. Without a listener, both kinds of event are dropped.
 */
package com.sytavik.libbecommoncollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.sytavik.libbecommoncollage.R;
import com.sytavik.libbecommoncollage.widget.background.TemplateAdapter;

import org.picspool.lib.resource.ResourceItem;
import org.picspool.lib.resource.widget.DMWBHorizontalListView;
import org.velsavia.libcommoncollage.frame.manager.FrameManager;

public class ViewTemplateFrame extends FrameLayout implements AdapterView.OnItemClickListener {

	private DMWBHorizontalListView frameList;
	private FrameManager frameManager;
	private TemplateFrameListener listener;
	private int itemHeight;
	
	public interface TemplateFrameListener {
		public void onFrameSelected(ResourceItem resource);
		public void onClose();
	}
	
	public ViewTemplateFrame(Context context, AttributeSet attrs, int itemHeight) {
		super(context, attrs);
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.collage_view_template_frame, this, true);

		frameList = (DMWBHorizontalListView)findViewById(R.id.frameList);
		this.itemHeight = itemHeight;
		findViewById(R.id.layout_close).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A close tap made before a listener is set does nothing.
				if (listener!=null) {
					listener.onClose();
				}
			}
			
		});
		populateFrames();
	}
	
	public void setOnTemplateFrameSelectorListener(TemplateFrameListener listener) {
		this.listener = listener;
	}

	TemplateAdapter adapter;

	private void populateFrames() {
		// The manager is created once with the BASIC frame type and is reused on later calls.
		if (frameManager==null) {
			frameManager = new FrameManager(getContext(), FrameManager.FrameType.BASIC);
		}
		int frameCount = frameManager.getCount();
		ResourceItem[] items = new ResourceItem[frameCount];
		for (int i = 0; i < frameCount; i++) {
			items[i] = frameManager.getRes(i);
		}
		if (adapter!=null) {
			adapter.release();
		}
		// itemHeight from the constructor sizes each list item.
		adapter = new TemplateAdapter(getContext(), items, itemHeight);
		frameList.setAdapter(adapter);
		frameList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectedPosition(position);
		// The constructor's populateFrames sets frameManager, so item is null only if that never
		// ran.
		ResourceItem item = frameManager != null ? frameManager.getRes(position) : null;
		if (listener!=null) {
			listener.onFrameSelected(item);
		}
	}
}
