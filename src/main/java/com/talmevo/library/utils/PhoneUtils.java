/*
 * Starts a direct phone call intent and reports whether the activity was launched.
 */
package com.talmevo.library.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**电话功能*/
public class PhoneUtils {
	
	/** 拨打电话*/
	@SuppressLint("DefaultLocale")
	public static boolean callPhone(Context context, String phoneNum){
		boolean result = false;
		try{
			if(phoneNum != null && phoneNum.length()>0&&!"null".equalsIgnoreCase(phoneNum)){
				// '#' is percent-encoded because it would otherwise start a URI fragment and drop
				// off the number; the literal text null is rejected above.
				phoneNum = phoneNum.replace("#", "%23");
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", phoneNum)));
					if(intent != null){
					context.startActivity(intent);
					result = true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
