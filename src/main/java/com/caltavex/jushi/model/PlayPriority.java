package com.caltavex.jushi.model;

/**
 * Order in which the streams of one reply are tried when playing: a stream whose osType and requestFormat
 * match an earlier constant comes first (StreamInfoParser stores the ordinal as the priority).
 */
public enum PlayPriority {
	ANDROID_NORMAL,
	ANDROID_HIGH,
	ANDROID_SUPER,
	ANDROID_SUPER2,
	ANDROID_REAL,
	IOS_NORMAL,
	IOS_HIGH,
	IOS_SUPER,
	IOS_SUPER2,
	IOS_REAL
}
