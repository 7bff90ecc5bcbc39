// Replacement for the old OSS Android SDK, written for this project: the answer of a download, called on a worker thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface GetFileCallback {
	void onSuccess(String objectKey, String filePath);

	void onProgress(String objectKey, int byteCount, int totalSize);

	void onFailure(String objectKey, OSSException ossException);
}
