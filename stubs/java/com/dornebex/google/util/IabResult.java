/*
 * Stand-in for Google Play in-app billing (the IabHelper helper library over the Play billing
 * service), which cannot run here. The result of one billing call: 0 is success.
 */
package com.dornebex.google.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response " + response + ")";
	}
}
