/*
 * Thin Gson wrappers that return null instead of throwing, both on null input and on any parse or
 * serialization failure.
 */
package com.talmevo.library.utils;

import com.google.gson.Gson;

public class JsonUtils {
	/**
	 * 把json装换为对象
	 * @param  jsonDate 
	 * @param cls 对象类名
	 * @return
	 */
	public static <T> Object parseJson2Obj(String jsonDate,Class<T> cls){
		Object obj = null;
		try {
			if(jsonDate != null){
				Gson gson = new Gson();  
				// The result is typed Object, so callers must cast it to the requested class.
				obj = gson.fromJson(jsonDate, cls);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/** 把对象转换成Json串*/
	public static String parseObj2Json(Object object){
		String result = null;
		try {
			if(object != null){
				Gson gson = new Gson();
				result = gson.toJson(object);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
