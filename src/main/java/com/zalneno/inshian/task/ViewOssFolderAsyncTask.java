/*
 * Runs one OSS operation in the background, chosen by the action, and casts opt to the type that
 * operation needs. Both folder listings take a ListObjectOption, delete and create take a String,
 * copy takes a List, and the metadata change ignores opt. The base class hands the result to the
 * listener with a null TaskMessage.
 */
package com.zalneno.inshian.task;

import com.alibaba.sdk.android.oss.model.ListObjectOption;
import com.zalneno.inshian.utils.Constants.OssRequestInfo;
import com.zalneno.inshian.utils.OssUntils;

import java.util.List;

public class ViewOssFolderAsyncTask extends OssAsyncTask<Void, Void, Object> {

	private Object opt;
	/**
	 * A separate copy is kept because the base class field is private.
	 */
	private OssRequestInfo action;

	public ViewOssFolderAsyncTask(Object opt, OssRequestInfo action, OnOssTaskListener listener) {
		super(null, action, listener);
		this.opt = opt;
		this.action = action;
	}

	@Override
	protected Object doInBackground(Void... params) {
		super.doInBackground(params);
		Object result;
		switch (action) {
		case METHOD_VIEWFOLDER:
			result = OssUntils.view_Folder((ListObjectOption) opt);
			break;
		case METHOD_CHANGEMETA:
			result = OssUntils.uploadVersion();
			break;
		case METHOD_DELETEFILE:
			result = OssUntils.deletefile((String) opt);
			break;
		case METHOD_COPYFILE:
			result = OssUntils.copyfile((List) opt);
			break;
		case METHOD_CREATEFILE:
			result = OssUntils.createfile((String) opt);
			break;
		case METHOD_VIEWFOLDERNEXT:
			result = OssUntils.view_Folder((ListObjectOption) opt);
			break;
		default:
			// Actions that are not listed yield null, which the listener still receives.
			result = null;
			break;
		}
		return result;
	}
}
