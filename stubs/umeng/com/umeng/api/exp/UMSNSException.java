/*
 * Stand-in for the Umeng SNS SDK: an error of a sign-in or share.
 */
package com.umeng.api.exp;

public class UMSNSException extends Exception {
	public UMSNSException(String message) {
		super(message);
	}
}
