package com.dornebex.window;

import android.content.Context;
import android.view.View;

// What a SizedDialog is built from: its context, content view and window size
public final class SizedDialogBuilder {
	Context context;
	int height;
	View view;
	int width;
}
