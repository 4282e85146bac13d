/*
 * Keeps an activity's content view sized to the visible window as a soft keyboard shows or hides.
 * assistActivity builds an instance that registers a global layout listener on the first child of
 * the content frame. On each layout pass, the listener measures the visible display frame. When
 * that height has changed, it sets the child's layout height and requests a new layout. The
 * instance is held only by the listener it registers.
 */
package com.dornebex.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    final void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int heightDifference = mChildOfContent.getRootView().getHeight() - usableHeightNow;
            int mHeight = mChildOfContent.getRootView().getHeight();
            // Example: a root of 1920 px with 1200 visible gives a difference of 720, which
            // exceeds 1920/4 = 480, so the height becomes 1200. A difference of 100 stays under
            // 480 and restores the full 1920.
            if(heightDifference > (mHeight/4)){
                //有虚拟键盘
                frameLayoutParams.height = mHeight -heightDifference;
            }else{
                //虚拟键盘隐藏
                frameLayoutParams.height = mHeight ;
            }
            mChildOfContent.requestLayout();
            // Recording the height means later passes with the same visible height change nothing,
            // including the pass that requestLayout triggers.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

}
