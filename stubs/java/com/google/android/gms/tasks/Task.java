/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks.Task), as far as the
 * Google sign-in stand-in answers with it: an already finished result, successful or not.
 */
package com.google.android.gms.tasks;

public class Task<T> {
	private final T result;

	public Task(T result) {
		this.result = result;
	}

	/** True when the work gave a result. */
	public boolean isSuccessful() {
		return result != null;
	}

	public T getResult() {
		if (result == null) {
			// Play services throws RuntimeExecutionException here.
			throw new IllegalStateException("Task failed: no result");
		}
		return result;
	}
}
