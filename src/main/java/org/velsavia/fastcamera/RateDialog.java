/*
 * Shows a fixed-size rating dialog with five stars. Tapping star n marks stars 1 to n as checked
 * through a fade followed by staggered pop animations, and resets any higher stars. One to four
 * stars reveal a feedback button, while five reveal a button that opens the Play Store page. Back
 * presses and outside taps are disabled, so the close, feedback and rate buttons dismiss it, and
 * feedback and rate also store a value first. A single Handler queues the per-star pops, and each
 * new choice clears the previous queue.
 */
package org.velsavia.fastcamera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import org.picspool.lib.util.DisplayUtils;
import org.picspool.lib.util.SettingsStore;

public class RateDialog extends Dialog implements View.OnClickListener{
    private ImageView closeButton;
    private TextView messageText;
    private View tapReminder;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private View feedbackButton;
    private View rateButton;
    /**
     * Used for inflating and sizing, and is cast to Activity for the feedback and Play Store
     * actions, so it must be an Activity for those two buttons to work.
     */
    private Context context;

    /**
     * Protected, so it is created from within this package, as RateHelper does.
     */
    protected RateDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog calls onCreate on the first show, so the views are built then, not in the
        // constructor.
        initViews();
    }

    private void initViews() {
        View dialog = View.inflate(context, R.layout.view_rate_dialog, null);

        closeButton = (ImageView) dialog.findViewById(R.id.iv_rate_close);
        closeButton.setOnClickListener(this);

        messageText = (TextView) dialog.findViewById(R.id.tv_rate_message);

        star1 = (ImageView) dialog.findViewById(R.id.iv_star_1);
        star1.setOnClickListener(this);
        star2 = (ImageView) dialog.findViewById(R.id.iv_star_2);
        star2.setOnClickListener(this);
        star3 = (ImageView) dialog.findViewById(R.id.iv_star_3);
        star3.setOnClickListener(this);
        star4 = (ImageView) dialog.findViewById(R.id.iv_star_4);
        star4.setOnClickListener(this);
        star5 = (ImageView) dialog.findViewById(R.id.iv_star_5);
        star5.setOnClickListener(this);

        tapReminder = dialog.findViewById(R.id.iv_tap_reminder);
        feedbackButton = dialog.findViewById(R.id.iv_feedback);
        feedbackButton.setOnClickListener(this);
        rateButton = dialog.findViewById(R.id.iv_rate);
        rateButton.setOnClickListener(this);

        // Window attributes are set after setContentView, giving the dialog a fixed size of 280 by
        // 302 dp, centered on screen.
        setContentView(dialog);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = DisplayUtils.dipToPx(context.getApplicationContext(), 280);
        lp.height = DisplayUtils.dipToPx(context.getApplicationContext(), 302);
        window.setAttributes(lp);

        // Neither back nor an outside tap closes it, and star taps don't either, so the close,
        // feedback and rate buttons dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
    
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_feedback:
                // A ClassCastException from a non-Activity context lands in this catch too. The
                // finally block still stores 100 under collage_maker_plus_share_into_num and
                // dismisses, whether or not feedback opened.
                try {
                    new FeedbackHelper((Activity) context).sendFeedback();
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("collage_maker_plus_share_into_num", String.valueOf(100));
                    SettingsStore.setValues(context.getApplicationContext(), "collage_maker_plus_share", map);
                    dismiss();
                }
                break;
            case R.id.iv_rate:
                try {
                    // openPlayStore already handles a missing store with a toast; this catch
                    // covers other failures, including the cast of a non-Activity context.
                    RateHelper.openPlayStore((Activity) context);
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("collage_maker_plus_share_into_num", String.valueOf(100));
                    SettingsStore.setValues(context.getApplicationContext(), "collage_maker_plus_share", map);
                    dismiss();
                }
                break;
            case R.id.iv_rate_close:
                dismiss();
                break;
            // Stars above the chosen one are reset to unchecked, while the chosen ones get their
            // checked image later, when each pop runs. For any choice below five, the reminder
            // hides and the feedback button replaces the rate button.
            case R.id.iv_star_1:
                star2.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminder.setVisibility(View.GONE);
                rateButton.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.VISIBLE);
                messageText.setText(R.string.rate_suggestion);
                highlightStars(1);
                break;
            case R.id.iv_star_2:
                star3.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminder.setVisibility(View.GONE);
                rateButton.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.VISIBLE);
                messageText.setText(R.string.rate_suggestion);
                highlightStars(2);
                break;
            case R.id.iv_star_3:
                star4.setImageResource(R.drawable.rate_dialog_star_unchecked);
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminder.setVisibility(View.GONE);
                rateButton.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.VISIBLE);
                messageText.setText(R.string.rate_suggestion);
                highlightStars(3);
                break;
            case R.id.iv_star_4:
                star5.setImageResource(R.drawable.rate_dialog_star_unchecked);
                tapReminder.setVisibility(View.GONE);
                rateButton.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.VISIBLE);
                messageText.setText(R.string.rate_suggestion);
                highlightStars(4);
                break;
            // Five stars reset nothing, since every star is about to be checked, and show the rate
            // button with a thank-you message instead of the feedback button.
            case R.id.iv_star_5:
                tapReminder.setVisibility(View.GONE);
                feedbackButton.setVisibility(View.GONE);
                rateButton.setVisibility(View.VISIBLE);
                messageText.setText(R.string.rate_thx);
                highlightStars(5);
                break;
        }
    }

    /**
     * Bound to the thread that constructs the dialog; it holds the pending pop tasks that
     * highlightStars clears.
     */
    private Handler handler = new Handler();

    /**
     * Any value other than 1 to 4 is treated as 5. All chosen stars fade over 186 ms, then star n
     * pops in at 186 + 62*(n-1) ms. For example, star 4 pops in at 372 ms. Pops still pending
     * from an earlier choice are dropped.
     */
    private void highlightStars(int num) {
        handler.removeCallbacksAndMessages(null);
        if (num == 1) {
            fadeStars(186L, star1);
            handler.postDelayed(animateStar1Task, 186L);
        } else if (num == 2) {
            fadeStars(186L, star1, star2);
            handler.postDelayed(animateStar1Task, 186L);
            handler.postDelayed(animateStar2Task, 186L + 62L);
        } else if (num == 3) {
            fadeStars(186L, star1, star2, star3);
            handler.postDelayed(animateStar1Task, 186L);
            handler.postDelayed(animateStar2Task, 186L + 62L);
            handler.postDelayed(animateStar3Task, 186L + 62L * 2);
        } else if (num == 4) {
            fadeStars(186L, star1, star2, star3, star4);
            handler.postDelayed(animateStar1Task, 186L);
            handler.postDelayed(animateStar2Task, 186L + 62L);
            handler.postDelayed(animateStar3Task, 186L + 62L * 2);
            handler.postDelayed(animateStar4Task, 186L + 62L * 3);
        } else {
            fadeStars(186L, star1, star2, star3, star4, star5);
            handler.postDelayed(animateStar1Task, 186L);
            handler.postDelayed(animateStar2Task, 186L + 62L);
            handler.postDelayed(animateStar3Task, 186L + 62L * 2);
            handler.postDelayed(animateStar4Task, 186L + 62L * 3);
            handler.postDelayed(animateStar5Task, 186L + 62L * 4);
        }
    }
    /**
     * Each pop runs for 248 ms (186 + 62), longer than the 62 ms gap between pops, so neighbouring
     * stars overlap; for example, star 1 pops from 186 to 434 ms while star 2 starts at 248 ms.
     */
    private Runnable animateStar1Task = new Runnable() {
        @Override
        public void run() {
            animateStarIn(star1, 186L + 62L);
        }
    };
    private Runnable animateStar2Task = new Runnable() {
        @Override
        public void run() {
            animateStarIn(star2, 186L + 62L);
        }
    };
    private Runnable animateStar3Task = new Runnable() {
        @Override
        public void run() {
            animateStarIn(star3, 186L + 62L);
        }
    };
    private Runnable animateStar4Task = new Runnable() {
        @Override
        public void run() {
            animateStarIn(star4, 186L + 62L);
        }
    };
    private Runnable animateStar5Task = new Runnable() {
        @Override
        public void run() {
            animateStarIn(star5, 186L + 62L);
        }
    };

    /**
     * Scales from 0.9 up to 1.2 and back to 1.0 on both axes. It switches to the checked image at
     * full alpha right away, which also undoes the fade to 0 that fadeStars left on stars 2 to 5.
     */
    private void animateStarIn(ImageView star, long duration) {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(star, "scaleX",
                new float[]{0.9f, 1.2f, 1.0f});
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(star, "scaleY",
                new float[]{0.9f, 1.2f, 1.0f});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        animatorSet.setDuration(duration);
        animatorSet.start();
        star.setImageResource(R.drawable.rate_dialog_star_checked);
        star.setAlpha(1.0f);
    }

    /**
     * Star 1 fades out and back to full within the duration, while the others end at alpha 0 and
     * stay invisible until their pop task restores them. A null or empty list does nothing.
     */
    private void fadeStars(long duration, ImageView... stars) {
        if (stars == null || stars.length == 0) {
            return;
        }

        for (ImageView star : stars) {
            if (star == star1) {
                ObjectAnimator.ofFloat(star, "alpha", new float[]{1.0f, 0.0f, 1.0f})
                        .setDuration(duration)
                        .start();
            } else {
                ObjectAnimator.ofFloat(star, "alpha", new float[]{1.0f, 0.0f})
                        .setDuration(duration)
                        .start();
            }
        }
    }
}
