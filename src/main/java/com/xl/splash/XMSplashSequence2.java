/*
 * Plays splash items in order, like the simple sequence, but holds the last one back until
 * setPlayLast is called while its image loads in advance. Each play step stores the activity,
 * listener and current index in fields, so setPlayLast can resume from where playback stopped. The
 * last item must be an XMBaseImageSplash, since it is cast to one.
 */
package com.xl.splash;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 播放序列 最后这个元素是new XMBaseImageSplash加载过程中异步等待
 */
public class XMSplashSequence2 {

	private List<XMSplash> list = new ArrayList<XMSplash>();
	private int index = 0;
	/**
	 * Set by setPlayLast and never cleared.
	 */
	private boolean mLast = false;
	private Activity context;
	private XMSplashListener listener;

	/**
	 * The last item only plays after this is called; if play already reached it and its image is
	 * loaded, playback resumes here, else the load or play goes on to play it.
	 */
	public void setPlayLast() {
		System.out.println("============setPlayLast==========");
		mLast = true;

		if (index == list.size() - 1 && ((XMBaseImageSplash) list.get(index)).mIsLoadImage) {
			play(context, listener, index);
		}

	}

	public void addSplash(XMSplash item) {
		list.add(item);
	}

	public void play(Activity context1, XMSplashListener listener1) {
		play(context1, listener1, 0);
	}

	private void play(final Activity context1, final XMSplashListener listener1, final int index1) {
		this.context = context1;
		this.listener = listener1;
		this.index = index1;
		if (index1 >= list.size()) {
			listener1.onFinish();

		} else {
			if (index1 == list.size() - 1) {
				final XMBaseImageSplash xms = (XMBaseImageSplash) list.get(index1);
				// Already released, so it plays directly without a separate load.
				if (mLast) {

					xms.play(context1, new XMSplashListener() {

						public void onFinish() {
							play(context1, listener1, index1 + 1);
						}

					});

				} else {
					// Not yet released, so it loads now; if setPlayLast comes later, it re-enters
					// play and takes the branch above.
					xms.loadImage(context1, new XMBaseImageSplash.LoadSplashCallback() {

						public void onLoadSuccess() {
							if (!mLast) {
								return;
							}
							xms.play(context1, new XMSplashListener() {

								public void onFinish() {
									play(context1, listener1, index1 + 1);
								}

							});
						}

						public void onLoadFailed() {
							// 加载失败
						}
					});
				}

			} else {
				list.get(index1).play(context1, new XMSplashListener() {

					public void onFinish() {
						play(context1, listener1, index1 + 1);
					}

				});

			}

		}

	}

}
