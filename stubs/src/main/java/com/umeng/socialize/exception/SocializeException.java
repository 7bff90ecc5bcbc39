// Stand-in for the Umeng social SDK (sign-in service), written for this project: a failed authorisation.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String message) {
		super(message);
	}
}
