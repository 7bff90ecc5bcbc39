// Replacement for the old OSS Android SDK, written for this project: an authentication setting, kept and otherwise unused.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
	ORIGIN_AKSK
}
