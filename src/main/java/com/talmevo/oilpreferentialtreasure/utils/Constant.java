/*
 * Holds WeChat app and merchant identifiers, API keys and an integer refresh code.
 */
package com.talmevo.oilpreferentialtreasure.utils;

public class Constant {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";
	public static final String API_KEY = "YOUR_API_KEY";
	
	
	/**
	 * Unlike the other keys this one is not final, so any code can reassign it.
	 */
	public static String partnerKey= "YOUR_API_KEY";
	
	public static final int REFRESH = 0x01;
}
