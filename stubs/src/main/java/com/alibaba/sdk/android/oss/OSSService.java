// Replacement for the old OSS Android SDK, written for this project: an object store on a local folder, <oss.root>/<bucket>/<key>.
package com.alibaba.sdk.android.oss;

import java.io.File;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

/**
 * The settings (host, ACL, authentication, token generator, time, client configuration) are kept
 * and change nothing: every object lives in the folder given by the system property
 * <code>oss.root</code>, or else in the files folder of the application context.
 */
public class OSSService {
	private Context context;
	private String hostId;
	private AccessControlList acl;
	private AuthenticationType authenticationType;
	private TokenGenerator tokenGenerator;
	private long standardTimeSec;
	private ClientConfiguration configuration;

	OSSService() {
	}

	public void setApplicationContext(Context context) {
		this.context = context;
	}

	public void setGlobalDefaultHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getGlobalDefaultHostId() {
		return hostId;
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
		this.acl = acl;
	}

	public void setAuthenticationType(AuthenticationType type) {
		this.authenticationType = type;
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
		this.tokenGenerator = generator;
	}

	public void setCustomStandardTimeWithEpochSec(long seconds) {
		this.standardTimeSec = seconds;
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
		this.configuration = configuration;
	}

	/** The store's root folder, read on every call; null when neither oss.root nor a context is set. */
	public File getRootFolder() {
		String root = System.getProperty("oss.root");
		if (root != null && root.length() > 0)
			return new File(root);
		return context == null ? null : context.getFilesDir();
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(this, bucketName);
	}

	public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
		return new OSSFile(bucket, objectKey);
	}

	public OSSData getOssData(OSSBucket bucket, String objectKey) {
		return new OSSData(bucket, objectKey);
	}
}
