/*
 * Wraps a View to offer chained animation calls over the support library's
 * ViewPropertyAnimatorCompat. animate() returns a ViewAnimatorBuilder that sets alpha, Y
 * translation, duration and start delay on the view's animator. The builder registers an
 * AnimatorListener that forwards start, end and cancel events to whichever actions it holds.
 * whenPreDrawn runs an action once, just before the view's next draw, so start values can be set
 * after layout.
 */
package com.welvirio.videoplayers;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewTreeObserver;

class ViewAnimatorCompat {

    View view;

    public ViewAnimatorCompat(View view) {
        this.view = view;
    }

    public static ViewAnimatorCompat wrap(View view) {
        return new ViewAnimatorCompat(view);
    }

    public ViewAnimatorBuilder animate() {
        return new ViewAnimatorBuilder(this);
    }

    /**
     * Applies the value at once, unlike the builder's setAlpha, which animates toward it; a null
     * view is skipped.
     */
    public ViewAnimatorCompat setAlpha(float alpha) {
        if (this.view != null) {
            ViewCompat.setAlpha(this.view, alpha);
        }

        return this;
    }

    public void whenPreDrawn(final AnimatorCallbacks.PreDrawAction action) {
        // The listener removes itself on its first call, so the action runs once; returning false
        // cancels that frame's draw, so whatever the action sets is in place before the view is
        // shown.
        this.view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view != null) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (null != action) {
                        action.run(ViewAnimatorCompat.this);
                    }
                }

                return false;
            }
        });
    }

    /**
     * Each callback does nothing when the builder or that action is missing.
     */
    static class AnimatorListener implements ViewPropertyAnimatorListener {

        ViewAnimatorBuilder builder;

        public AnimatorListener(ViewAnimatorBuilder builder) {
            this.builder = builder;
        }

        @Override
        public void onAnimationCancel(View view) {
            if (builder != null && builder.cancelAction != null) {
                builder.cancelAction.run();
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            if (builder != null && builder.endAction != null) {
                builder.endAction.run();
            }
        }

        @Override
        public void onAnimationStart(View view) {
            if (builder != null && builder.startAction != null) {
                builder.startAction.run();
            }
        }
    }

    public static class AnimatorCallbacks {
        public static interface PreDrawAction {
            void run(ViewAnimatorCompat animatorCompat);
        }

        public static interface CancelAction {
            void run();
        }

        public static interface EndAction {
            void run();
        }

        public static interface StartAction {
            void run();
        }
    }

    public static class ViewAnimatorBuilder {
        final ViewPropertyAnimatorCompat animator;
        final ViewAnimatorCompat owner;

        AnimatorCallbacks.CancelAction cancelAction;
        AnimatorCallbacks.EndAction endAction;
        AnimatorCallbacks.StartAction startAction;

        ViewAnimatorBuilder(ViewAnimatorCompat owner) {
            // The listener is attached here, once, and reads the builder's action fields only when
            // events fire, so actions set after construction still take effect.
            this.animator = ViewCompat.animate(owner.view);
            this.owner = owner;
            this.animator.setListener(new AnimatorListener(this));
        }

        public ViewAnimatorBuilder setAlpha(float alpha) {
            this.animator.alpha(alpha);
            return this;
        }

        /**
         * Alpha changes at once while translation animates: (0f, 100f) hides the view now and
         * moves it toward translationY 100.
         */
        public ViewAnimatorBuilder setAlphaAndTranslation(float alpha, float translation) {
            this.owner.setAlpha(alpha);
            return this.setTranslation(translation);
        }

        public ViewAnimatorBuilder setDuration(long duration) {
            this.animator.setDuration(duration);
            return this;
        }

        /**
         * Makes a wrapper for another view, sets this animation's start delay on that view's
         * animator, and returns a builder for that view, so further chained calls target it.
         */
        public ViewAnimatorBuilder then(View view) {
            ViewAnimatorCompat ownerAnim = new ViewAnimatorCompat(view);
            ownerAnim.animate().setStartDelay(this.animator.getStartDelay());
            return ownerAnim.animate();
        }

        public ViewAnimatorBuilder setEndAction(AnimatorCallbacks.EndAction endAction) {
            this.endAction = endAction;
            return this;
        }

        public ViewAnimatorBuilder setStartAction(AnimatorCallbacks.StartAction startAction) {
            this.startAction = startAction;
            return this;
        }

        public ViewAnimatorBuilder setTranslation(float translation) {
            // Moves the view along Y only.
            this.animator.translationY(translation);
            return this;
        }

        public ViewAnimatorBuilder setStartDelay(long delay) {
            this.animator.setStartDelay(delay);
            return this;
        }
    }
}
