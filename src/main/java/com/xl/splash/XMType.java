/*
 * One splash image size, with rate holding width divided by height.
 */
package com.xl.splash;

public class XMType {

	/*
	 * 比例
	 */
	public double rate;
	public int width;
	public int height;
}
