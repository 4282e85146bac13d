/*
 * Plays splash items strictly one after another: each item's finish callback starts the next
 * index, and after the last item the caller's listener fires.
 */
package com.xl.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class XMSplashSequence {

    public XMSplashSequence() {
        super();
    }

    /**
     * 列表
     */
    private List<XMSplash> list = new ArrayList<>();

    public void addSplash(XMSplash item) {
        list.add(item);
    }

    public void play(Activity context, XMSplashListener listener) {
        play(context, listener, 0);
    }

    private void play(final Activity context, final XMSplashListener listener, final int index) {
        // An empty list finishes at once; advancing happens through callbacks rather than a loop,
        // so the size is checked again at each step.
        if (index >= list.size()) {
            listener.onFinish();

        } else {
            list.get(index).play(context, new XMSplashListener() {

                public void onFinish() {
                    play(context, listener, index + 1);
                }
            });

        }

    }

}
