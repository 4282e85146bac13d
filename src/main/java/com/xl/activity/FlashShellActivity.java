/*
 * Plain Activity subclass with no added behaviour, used as a base by other activities here.
 */
package com.xl.activity;

import android.app.Activity;

public class FlashShellActivity extends Activity {

}
