package com.google.ads;

/** Stand-in for the ad SDK's request (the ad service is not part of this project). */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL,
	}
}
