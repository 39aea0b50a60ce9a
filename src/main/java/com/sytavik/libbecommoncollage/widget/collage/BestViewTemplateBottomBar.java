package com.sytavik.libbecommoncollage.widget.collage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavik.libbecommoncollage.R;
import com.sytavik.libbecommoncollage.widget.SubToolbarBase;
import com.sytavik.libbecommoncollage.widget.adjust.ViewTemplateAdjust;
import com.sytavik.libbecommoncollage.widget.filter.FilterToolbar;

import org.velsavia.libcommoncollage.view.TemplateView;
import org.velsavia.libcommoncollage.widget.template.TemplateManager;

/**
 * The collage screen's bottom bar: a button each for the template bar, the adjust bar and the
 * filter toolbar, which open over the collage in the container. The open bar's button stays
 * highlighted until the bar closes.
 */
public class BestViewTemplateBottomBar extends LinearLayout {
	private TemplateView templateView;
	private ViewGroup container;
	private TemplateManager templateManager;
	private View highlighted;

	public BestViewTemplateBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(getResources().getColor(R.color.tool_bar_bg));
		addButton(R.string.collage_bar_layout, new OnClickListener() {
			@Override
			public void onClick(View v) {
				open(v, new TemplateViewBar(getContext(), null).setTemplateManager(templateManager));
			}
		});
		addButton(R.string.collage_bar_adjust, new OnClickListener() {
			@Override
			public void onClick(View v) {
				open(v, new ViewTemplateAdjust(getContext()));
			}
		});
		addButton(R.string.collage_bar_filter, new OnClickListener() {
			@Override
			public void onClick(View v) {
				open(v, new FilterToolbar(getContext()));
			}
		});
	}

	private void addButton(int text, OnClickListener listener) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setOnClickListener(listener);
		addView(button, new LayoutParams(0, (int) getResources().getDimension(R.dimen.bottom_bar_height), 1));
	}

	/** The collage the bars work on, the container they open in, and the templates they offer. */
	public void setUp(TemplateView templateView, ViewGroup container, TemplateManager templateManager) {
		this.templateView = templateView;
		this.container = container;
		this.templateManager = templateManager;
	}

	private void open(View button, SubToolbarBase bar) {
		highlighted = button;
		button.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
		int height = (int) (getResources().getDimension(R.dimen.bottom_bar_height) + getResources().getDimension(R.dimen.collage_common_bar_height));
		bar.setContainer(container, height).setBottomBar(this).setTemplate(templateView).show();
	}

	/** Called when the open bar has closed. */
	public void onSubToolbarClosed() {
		if (highlighted != null) {
			highlighted.setBackgroundColor(Color.TRANSPARENT);
			highlighted = null;
		}
	}
}
