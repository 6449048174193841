/*
 * Tracks open activities on a stack of weak references so they can be finished in bulk;
 * BaseActivity pushes each one it initialises. A weak reference lets an activity be
 * garbage-collected while still listed. The clear methods discard such emptied entries and finish
 * the rest from the top down. The singleton is created lazily without locking, while every
 * instance method is synchronized.
 */
package com.evnenor.phone.customer.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * 对activity进行管理，有入栈，出栈，获取栈顶元素的方法
 */
public class ActivityManager {

	/**
	 * The top of the stack is the most recently pushed activity.
	 */
	private Stack<WeakReference<Activity>> mActivities =
			new Stack<WeakReference<Activity>>();
	private static ActivityManager mInstance=null;
	
	public static ActivityManager getInstance() {
		if (mInstance==null) {
			mInstance=new ActivityManager();
		}
		return mInstance;
	}
	
	public synchronized void popActivity() {
		// The stack must not be empty, because Stack.pop throws EmptyStackException when it is.
		// The entry is removed even if its activity has already been collected.
		Activity activity = mActivities.pop().get();
		if (activity!=null) {
			activity.finish();
		}
	}
	
	public synchronized  boolean removeActivity(Activity activity) {
		if (mActivities.isEmpty()) {
			return false;
		}
		// The top entry is checked by identity first. Otherwise the stack is scanned from the
		// bottom, and the first matching entry is removed.
		if (activity == mActivities.lastElement().get()) {
			mActivities.pop();
			return true;
		} else {
			WeakReference<Activity> tmp = null;
			for (int i = 0; i < mActivities.size(); i++) {
				WeakReference<Activity> ref = mActivities.get(i);
				if (activity.equals(ref.get())) {
					tmp = ref;
					break;
				}
			}
			if (tmp != null) {
				mActivities.remove(tmp);
				return true;
			}
			return false;
		}
	}

	public synchronized Activity getStackTopActivity() {
		return mActivities.lastElement().get();
	}
	
	public synchronized void pushActivity(Activity activity) {
		if (activity == null) {
			throw new NullPointerException();
		}
		mActivities.push(new WeakReference<Activity>(activity));
	}
	
	/**
	 * Finishes activities from the top until one of exactly class clz is on top. That one, and
	 * every entry below it, stays.
	 */
	public synchronized void clearStackExcept(Class clz) {
		while (!mActivities.isEmpty()) {
			Activity activity = mActivities.lastElement().get();
			if (activity == null) {
				mActivities.pop();
			} else if (activity.getClass().equals(clz)) {
				return;
			} else {
				popActivity();
			}
		}
	}
	
	public synchronized void clearStack() {
		while (!mActivities.isEmpty()) {
			Activity activity = mActivities.lastElement().get();
			if (activity == null) {
				mActivities.pop();
			}  else {
				popActivity();
			}
		}
	}

	/**
	 * Stops at the given instance, compared by identity, leaving it and everything below it on the
	 * stack.
	 */
	public synchronized void clearStack(BaseActivity mActivity) {
		while (!mActivities.isEmpty()) {
			Activity activity = mActivities.lastElement().get();
			if (activity == null) {
				mActivities.pop();
			}  else if (activity == mActivity) {
				// stop at the kept activity instead of looping on it forever
				break;
			} else {
				popActivity();
			}
		}
	}

	public synchronized Boolean hasActivity() {
		if (mActivities.empty()) {
			return false;
		}
		return true;
	}

}
