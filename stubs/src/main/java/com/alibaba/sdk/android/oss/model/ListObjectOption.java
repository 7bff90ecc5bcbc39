// Replacement for the old OSS Android SDK, written for this project: what a listing asks for.
package com.alibaba.sdk.android.oss.model;

public class ListObjectOption {
	private String prefix = "";
	private String marker = "";
	private String delimiter = "";
	private int maxKeys = 100;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix == null ? "" : prefix;
	}

	public String getMarker() {
		return marker;
	}

	public void setMarker(String marker) {
		this.marker = marker == null ? "" : marker;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter == null ? "" : delimiter;
	}

	public int getMaxKeys() {
		return maxKeys;
	}

	public void setMaxKeys(int maxKeys) {
		this.maxKeys = maxKeys;
	}
}
