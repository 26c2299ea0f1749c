/*
 * Holds shared app constants: storage directory names, the broadcast action for message refreshes,
 * and web addresses built from a server host read from the oil.server system property.
 */
package com.talmevo.oilpreferentialtreasure.utils;

public class CommonConfig {
	// 文件储存根目录
	public static final String FILE_DIRECTORY = "OilPreferentialtreasure";
	// 文件缓存目录
	public static final String FILE_DIRECTORY_FILES = String.format("%s/Files", FILE_DIRECTORY);
	
	public static final String ACTION_REFRESH_MESSAGE = "com.talmevo.ninezero.refreshMessage";
	
	/**
	 * The server's host, set by the system property oil.server (e.g. http://127.0.0.1:8080).
	 */
	public static final String SERVER = System.getProperty("oil.server", "http://203.0.113.10");

	/**
	 * Both addresses are fixed when the class loads, so setting oil.server later has no effect.
	 */
	public static final String WEB_DEFAULT_ADDRESS = SERVER + "/YouHuiBao/Iphone";
	
	public static final String WEB_DEFAULT_IMAGE_ADDRESS = SERVER + "/YouHuiBao";

	
}
