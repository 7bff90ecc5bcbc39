/*
 * Base for the app's AsyncTasks. executeTask runs them on the shared THREAD_POOL_EXECUTOR, so
 * several can run at the same time.
 */
package com.zalneno.inshian.task;

import android.os.AsyncTask;

/**
 * 应用内异步任务的基类：executeTask在线程池上并行执行，不像execute那样排队等前一个任务
 */
public abstract class BasicAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public AsyncTask<Params, Progress, Result> executeTask(Params... params) {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
