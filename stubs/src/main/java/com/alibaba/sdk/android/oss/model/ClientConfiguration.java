// Replacement for the old OSS Android SDK, written for this project: connection settings, kept and otherwise unused.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
	private int connectTimeout;
	private int socketTimeout;
	private int maxConnections;

	public void setConnectTimeout(int millis) {
		connectTimeout = millis;
	}

	public void setSocketTimeout(int millis) {
		socketTimeout = millis;
	}

	public void setMaxConnections(int max) {
		maxConnections = max;
	}
}
