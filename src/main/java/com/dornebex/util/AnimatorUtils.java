/*
 * Slides a view horizontally off screen over one second and reports when the slide ends. Each
 * doHideSmallView call replaces hideSmallViewAnim with a new set, and the cancel and running
 * checks act on that latest set.
 */
package com.dornebex.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Holds the last hide animation's AnimatorSet, so cancel and running checks apply to it.
 */
public class AnimatorUtils {

    private Context mContext;
    private AnimatorSet hideSmallViewAnim;

    public AnimatorUtils(Context context){
        this.mContext = context;
        // Starting with an empty set lets cancel and running checks be called before any hide
        // animation has run.
        hideSmallViewAnim = new AnimatorSet();
    }


    public void cancleSmallViewAnim() {
        hideSmallViewAnim.cancel();
    }

    public void doHideSmallView(View mFloatLayoutLayout, int mScreenWidth, final ViewAnimListener listener){
        // translationX goes from 0 to 2 to mScreenWidth, so passing the screen width moves the
        // view its full width to the right.
        ObjectAnimator mAnim = ObjectAnimator.ofFloat(mFloatLayoutLayout,
                "translationX", 0.0f, 2.0f,
                mScreenWidth);
        hideSmallViewAnim = new AnimatorSet();
        hideSmallViewAnim.play(mAnim);
        hideSmallViewAnim.setDuration(1000);
        hideSmallViewAnim.start();
        // Each call has a set of its own, so only this call's animator and listener are in it.
        hideSmallViewAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Only the end is reported. A cancelled set also fires onAnimationEnd in Android's
                // animator, so listener.end runs then too.
                if(listener != null) listener.end();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public boolean isSmallViewAnimRunning() {
        return hideSmallViewAnim.isRunning();
    }

    public interface ViewAnimListener{
        void end();
    }

    public interface ViewReduceAnimListener{
        void end(int margin);
    }

}
