/*
 * Returns the external storage root path when storage is mounted, otherwise null.
 */
package com.talmevo.library.utils;

import android.os.Environment;

public class SdCardUtils {
    public static String getSdcardDir(){
    	if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
    		return Environment.getExternalStorageDirectory().toString();
    	}else{
    		return null;
    	}
    }
}
