/*
 * Holds the app's custom permission name as a string constant.
 */
package com.talmevo.oilpreferentialtreasure;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.talmevo.oilpreferentialtreasure.permission.JPUSH_MESSAGE";
	}
}
