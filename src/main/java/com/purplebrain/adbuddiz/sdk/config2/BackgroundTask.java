package com.purplebrain.adbuddiz.sdk.config2;

/**
 * A task run off the caller's thread. It counts its attempts, can be canceled, and tells its done
 * listener once when it ends, whatever the outcome.
 */
public abstract class BackgroundTask {

	public volatile int attempts = 0;
	protected volatile boolean canceled = false;
	private volatile boolean done = false;
	private TaskDoneListener doneListener = null;

	public final boolean isDone() {
		return done;
	}

	/**
	 * A canceled task makes no further attempt and hands no result on.
	 */
	public final void cancel() {
		canceled = true;
	}

	public final void setDoneListener(TaskDoneListener listener) {
		this.doneListener = listener;
	}

	protected final void finish() {
		done = true;
		if (doneListener != null) {
			doneListener.onRequestDone(this);
		}
	}
}
