/*
 * Contract for a payment backend: pay starts a purchase, and the host forwards activity results,
 * destroy events and finish events to it.
 */
package com.dornebex.googlepay;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public interface PayHandler {
    void pay(HashMap map, Activity activity);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onPayFinished();
}
