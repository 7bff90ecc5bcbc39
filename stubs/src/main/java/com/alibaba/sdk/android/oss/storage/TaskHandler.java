// Replacement for the old OSS Android SDK, written for this project: cancels a background transfer.
package com.alibaba.sdk.android.oss.storage;

public class TaskHandler {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
