/*
 * Base for OSS background tasks: it carries a TaskMessage and an OssRequestInfo action and reports
 * to an OnOssTaskListener before the work starts and after it ends. Its own doInBackground returns
 * null, so subclasses supply the actual work.
 */
package com.zalneno.inshian.task;

import com.zalneno.inshian.utils.Constants.OssRequestInfo;

public class OssAsyncTask<Params, Progress, Result> extends BasicAsyncTask<Params, Progress, Result> {
	
	private OnOssTaskListener mListener;
	private OssRequestInfo action;
	public TaskMessage msg;
	
	public OssAsyncTask(TaskMessage msg, OssRequestInfo action, OnOssTaskListener listener) {
		this.msg = msg;
		this.action = action;
		this.mListener = listener;
	}
	
	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(mListener!=null)
			mListener.onOssPreExecute(msg);
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		// A cancelled task reports nothing at the end, although the pre-execute callback has
		// already fired.
		if(!isCancelled()){
			if(mListener!=null)
				mListener.onOssPostExecute(msg, action, result);
		}
	}
	
	public interface OnOssTaskListener {
		public void onOssPreExecute(TaskMessage msg);
		public void onOssPostExecute(TaskMessage msg, OssRequestInfo action, Object result);
	}
	
}
