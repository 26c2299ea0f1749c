package com.talmevo.oilpreferentialtreasure;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
