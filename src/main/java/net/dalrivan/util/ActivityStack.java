/*
 * Process-wide stack that callers push activities onto and remove them from; the screen tests'
 * reset pops it empty between tests.
 */
package net.dalrivan.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The open activities of the process, the newest on top.
 */
public class ActivityStack {
	private static final ActivityStack mInstance = new ActivityStack();
	private final Stack<Activity> mActivities = new Stack<Activity>();

	public static ActivityStack getInstance() {
		return mInstance;
	}

	public void push(Activity activity) {
		mActivities.push(activity);
	}

	/**
	 * Removes and returns the top activity, or null when the stack is empty.
	 */
	public Activity pop() {
		return mActivities.isEmpty() ? null : mActivities.pop();
	}

	public void remove(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Whether the activity is the only one left on the stack.
	 */
	public boolean isLast(Activity activity) {
		// Both checks matter: a lone activity that isn't this one, or this one on top of others,
		// gives false.
		return mActivities.size() == 1 && mActivities.peek() == activity;
	}

	public boolean isEmpty() {
		return mActivities.isEmpty();
	}
}
