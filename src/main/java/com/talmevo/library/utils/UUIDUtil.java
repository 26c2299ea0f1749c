/*
 * Produces a new random UUID string on every call.
 */
package com.talmevo.library.utils;

import java.util.UUID;

public class UUIDUtil {
	public static String getUUID(){
		return UUID.randomUUID().toString();
	}
}
