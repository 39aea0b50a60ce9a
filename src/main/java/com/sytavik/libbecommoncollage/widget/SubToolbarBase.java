/*
 * Slides a sub-toolbar panel in and out of a host container while shifting the template view and
 * hiding or restoring a bottom bar. A caller sets the container and its height, the template and
 * the bottom bar through the chaining setters, then calls show(). show() adds this view to the
 * container, slides it in with this panel as animation listener, and moves the template up by half
 * the toolbar height. The shown flag, set by show() and cleared by hide(), decides in the
 * animation callbacks whether the main toolbar is visible and whether the panel resets. reset()
 * rebuilds the content, empties the container and gives control back to the bottom bar.
 */
package com.sytavik.libbecommoncollage.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sytavik.libbecommoncollage.AnimationHelper;
import com.sytavik.libbecommoncollage.R;
import com.sytavik.libbecommoncollage.widget.collage.BestViewTemplateBottomBar;

import org.velsavia.libcommoncollage.view.TemplateView;

/**
 * Base for sliding sub-toolbars. Subclasses fill their panel through addContent(), which runs from
 * the constructor before any subclass field initializers, and again in reset() so that the panel
 * can be shown again.
 */
public abstract class SubToolbarBase extends RelativeLayout implements Animator.AnimatorListener {
	private ViewGroup parentContainer;
	private BestViewTemplateBottomBar bottomBar;
	protected TemplateView template;

	protected View closeButton;
	private FrameLayout toolbarContainer;
	private int toolbarHeight;
	private boolean shown = false;

	public SubToolbarBase(Context context) {
		super(context);
		initViews();
	}

	public SubToolbarBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.collage_view_base_sub_tool_bar, this, true);

		closeButton = findViewById(R.id.layout_close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close control does nothing until setContainer has given a container and a
				// positive height.
				if (parentContainer != null && toolbarHeight > 0) {
					hide();
				}
			}
		});
		toolbarContainer = (FrameLayout) findViewById(R.id.sub_toolbar_container);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarContainer.getLayoutParams();
		// The content frame height is bottom bar height plus common bar height minus close-layout
		// height, truncated to int; for example 50 + 48 - 20 = 78 px.
		params.height = (int) (getResources().getDimension(R.dimen.bottom_bar_height) + getResources().getDimension(R.dimen.collage_common_bar_height) - getResources().getDimension(R.dimen.toolbar_bottom_close_layout_height));
		toolbarContainer.setBackgroundColor(getResources().getColor(R.color.tool_bar_bg));
		addContent(toolbarContainer);
	}

	protected abstract void addContent(ViewGroup container);

	protected void onPrepareContent(ViewGroup container) {
	}

	/**
	 * The container must already have layout params. Its height is forced to toolbarHeight, which
	 * is also the slide distance.
	 */
	public SubToolbarBase setContainer(ViewGroup container, int toolbarHeight) {
		this.toolbarHeight = toolbarHeight;
		this.parentContainer = container;
		ViewGroup.LayoutParams params = container.getLayoutParams();
		params.height = toolbarHeight;
		container.setLayoutParams(params);
		return this;
	}

	public void hide() {
		// shown is cleared before the animation starts so that onAnimationStart shows the main
		// toolbar again and onAnimationEnd resets.
		shown = false;
		if (this.parentContainer != null) {
			AnimationHelper.slideOut(parentContainer, toolbarHeight, this, null);
			// The template returns from -h/2 to 0; with h = 200 it moves from -100 to 0.
			AnimationHelper.translateY(template, -toolbarHeight / 2.0f, 0, AnimationHelper.DEFAULT_DURATION, null);
		} else {
			// Without a container there is no animation, so the panel resets at once.
			this.reset();
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// During the show animation the main toolbar is set to GONE, and during the hide animation
		// to VISIBLE.
		AnimationHelper.setToolbarVisibility(getContext(), shown ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The end of the show animation is ignored; only a hide leads to reset.
		if (!shown) {
			Log.i("TAG", "onAnimationEnd: ");
			this.reset();
		}
	}

	public SubToolbarBase show() {
		if (this.parentContainer != null && toolbarHeight > 0) {
			// reset empties the parent container, which lets a later show add this view again.
			// Android rejects adding a view that already has a parent.
			this.parentContainer.addView(this);
			shown = true;
			AnimationHelper.slideIn(parentContainer, toolbarHeight, this, null);
			AnimationHelper.translateY(template, 0, -toolbarHeight / 2.0f, AnimationHelper.DEFAULT_DURATION, null);
		}
		// The bottom bar is disabled even when no container was set.
		if (bottomBar != null) {
			bottomBar.setVisibility(View.INVISIBLE);
			bottomBar.setClickable(false);
		}
		onPrepareContent(toolbarContainer);
		return this;
	}

	public void reset() {
		// Dropping the template before addContent means rebuilt controls have no template to act
		// on.
		template = null;
		toolbarContainer.removeAllViews();
		addContent(toolbarContainer);
		if (parentContainer != null) {
			parentContainer.removeAllViews();
		}
		if (bottomBar != null) {
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.setClickable(true);
			bottomBar.onSubToolbarClosed();
			// Clearing the reference means the bottom bar is restored and notified once per
			// attach.
			bottomBar = null;
		}
	}

	public SubToolbarBase setBottomBar(BestViewTemplateBottomBar bar) {
		bottomBar = bar;
		return this;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public SubToolbarBase setTemplate(TemplateView template) {
		this.template = template;
		return this;
	}
}
