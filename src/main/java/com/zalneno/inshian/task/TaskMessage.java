/*
 * Immutable int code plus an object, passed by a task to its listener callbacks.
 */
package com.zalneno.inshian.task;

@SuppressWarnings("serial")
public class TaskMessage {
	public final int what;

	public final Object obj;

	public TaskMessage(int what, Object obj) {
		super();
		this.what = what;
		this.obj = obj;
	}
}
