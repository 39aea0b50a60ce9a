/*
 * Edits a template's inner border, corner radius and outer border through three seek bars, and
 * toggles a shadow held in the shared ShadowState. setTemplate copies the template's current
 * values into the bars, and each progress change writes back to the template. An optional label
 * passed to setShowValue shows the value and fades in and out while a bar is dragged. reset()
 * drops the template and the label after the base rebuilds the controls.
 */
package com.sytavik.libbecommoncollage.widget.adjust;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sytavik.libbecommoncollage.R;
import com.sytavik.libbecommoncollage.ShadowState;
import com.sytavik.libbecommoncollage.widget.SubToolbarBase;

import org.picspool.lib.util.DisplayUtils;
import org.velsavia.libcommoncollage.view.TemplateView;

public class ViewTemplateAdjust extends SubToolbarBase implements android.widget.SeekBar.OnSeekBarChangeListener {
	private SeekBar innerSeekBar, cornerSeekBar, outerSeekBar;

	private TextView valueText;
	/**
	 * Fade duration for the value label, in milliseconds.
	 */
	private int animDuration = 300;

	private View shadowLayout;
	private ImageView shadowIcon;

	public ViewTemplateAdjust(Context context) {
		super(context);
	}

	public ViewTemplateAdjust(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void addContent(ViewGroup container) {
		// The layout is inflated without a parent and then added to the container. This runs from
		// the base constructor and again on each reset, so the fields are replaced each time.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.common_collage_view_template_adjust2, null, false);
		innerSeekBar = (SeekBar) view.findViewById(R.id.seekbar_inner);
		innerSeekBar.setOnSeekBarChangeListener(this);
		cornerSeekBar = (SeekBar) view.findViewById(R.id.seekbar_corner);
		cornerSeekBar.setOnSeekBarChangeListener(this);
		outerSeekBar = (SeekBar) view.findViewById(R.id.seekbar_outer);
		outerSeekBar.setOnSeekBarChangeListener(this);

		shadowLayout = view.findViewById(R.id.ly_shadow);
		shadowIcon = (ImageView)view.findViewById(R.id.img_shadow);
		final TextView shadowText = (TextView)view.findViewById(R.id.txt_shadow);
		shadowLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The toggle does nothing without a template. ShadowState is shared, so the
				// setting carries over to later panels.
				if(template != null){
					ShadowState.setEnabled(!ShadowState.isEnabled());
					shadowIcon.setSelected(ShadowState.isEnabled());
					shadowText.setTextColor(getResources().getColor(ShadowState.isEnabled() ? R.color.app_theme_color : R.color.app_main_color));
					ViewTemplateAdjust.this.template.setShadow(ShadowState.isEnabled());
				}
			}
		});

		container.addView(view);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Every change is ignored while no template is set.
		if (template != null) {
			if (valueText != null) {
				valueText.setText(String.valueOf(progress));
			}
			if (seekBar == this.innerSeekBar) {
				// Progress p sets the inner width to 2p, for example 5 gives 10. setTemplate
				// halves getInnerWidth to undo this.
				template.setBorderWidth(progress,progress*2, -1);
				template.setRotationDegree(template.getRotationDegree());
			} else if (seekBar == this.cornerSeekBar) {
				// Progress is in dp and is converted to px for the radius. setTemplate converts
				// the px radius back with pxToDp.
				progress = DisplayUtils.dipToPx(getContext(), progress);
				template.setCornerRadius(progress);
			} else if (seekBar == this.outerSeekBar) {
				// Outer progress p gives width 2p, and the layout is refreshed because the outer
				// border changes the template's bounds.
				template.setBorderWidth(progress,-1,progress*2);
				template.refreshLayout();
				template.setRotationDegree(template.getRotationDegree());
			}
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		if (valueText != null) {
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			anim.setDuration(animDuration);
			valueText.setVisibility(View.VISIBLE);
			valueText.startAnimation(anim);
		}
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		if (valueText != null) {
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(animDuration);
			valueText.startAnimation(anim);
			valueText.setVisibility(View.INVISIBLE);
		}
	}

	public void setShowValue(TextView valueText) {
		this.valueText = valueText;
	}

	@Override
	public SubToolbarBase setTemplate(TemplateView template) {
		// The template is stored first, so the setProgress calls below fire onProgressChanged and
		// write the loaded values back to the template.
		super.setTemplate(template);
		if (template != null) {
			cornerSeekBar.setProgress(DisplayUtils.pxToDp(getContext(), template.getRadius()));
			// The cast truncates, so an inner width of 11 gives progress 5, which writes back as
			// 10.
			innerSeekBar.setProgress((int) (template.getInnerWidth() / 2));
			outerSeekBar.setProgress((int) (template.getOuterWidth() / 2));
	
			shadowIcon.setSelected(ShadowState.isEnabled());
		}
		return this;
	}
	
	@Override
	public void reset() {
		super.reset();
		template = null;
		// The label must be passed to setShowValue again after a reset.
		valueText = null;
	}
}
