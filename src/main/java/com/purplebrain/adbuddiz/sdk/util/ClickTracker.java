package com.purplebrain.adbuddiz.sdk.util;

/**
 * One click being followed: the thread opening its URL, and the state that thread reads before
 * acting. Once cancelled, a launch that has not started yet does nothing.
 */
public final class ClickTracker {

	static final class State {
		final AdClickManager launcher;
		volatile boolean blocked = false;

		State(AdClickManager launcher) {
			this.launcher = launcher;
		}
	}

	final State state;
	public Thread thread;

	public ClickTracker(AdClickManager launcher) {
		this.state = new State(launcher);
	}

	public void cancel() {
		this.state.blocked = true;
	}
}
