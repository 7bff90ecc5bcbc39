// Replacement for the old OSS Android SDK, written for this project: an ACL setting, kept and otherwise unused.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PRIVATE, PUBLIC_READ
}
