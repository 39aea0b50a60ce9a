/*
 * Stand-in for an obfuscated animation library (com.a.a, not served by any registry): a_2 animates
 * one float property of a view and tells its a_3 listeners a() on start, b() on end, c() on cancel.
 */
package com.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

public class a_2 {
    public interface a_3 {
        void a(a_2 animator);

        void b(a_2 animator);

        void c(a_2 animator);
    }

    private final ObjectAnimator animator;

    public a_2(View target, String property, float from, float to, long duration) {
        animator = ObjectAnimator.ofFloat(target, property, from, to);
        animator.setDuration(duration);
    }

    public a_2 setInterpolator(TimeInterpolator interpolator) {
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return this;
    }

    public a_2 addListener(final a_3 listener) {
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.a(a_2.this);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.b(a_2.this);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.c(a_2.this);
                }
            });
        }
        return this;
    }

    public void start() {
        animator.start();
    }
}
