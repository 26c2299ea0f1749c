/*
 * Shows or hides the soft keyboard for an activity through the system input method manager; any
 * exception, such as no focused view, is printed and swallowed.
 */
package com.talmevo.library.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethod {
	
	/**关闭输入框*/
	public static void closeInputMethod(Activity activity){
		try{
		InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		if(inputMethodManager.isActive()){
			// The window token comes from the focused view; with nothing focused getCurrentFocus
			// returns null, and the resulting exception is absorbed by the catch.
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**关闭输入框*/
	public static void closeInputMethod(Activity activity,View myView){
		try{
			InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputMethodManager.hideSoftInputFromWindow(myView.getWindowToken(), 0);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**显示键盘*/
	public static void showInputMethod(Activity activity,View myView){
		try{
			InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
			inputMethodManager.showSoftInput(myView, InputMethodManager.SHOW_FORCED);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
