package com.talmevo.library.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

public class DialogUtils {

	/**
	 * 返回真假的提示框
	 * @param context
	 * @param title 提示框标题的资源文件ID
	 * @param message 提示框信息的资源文件ID
	 * @param postive 确认按钮上文字的资源文件ID
	 * @param negative 其他按钮上文字的资源文件ID
	 * @param listener 确认框响应的事件接口
	 */
	public static void confirmDialog(Context context, int title,
			int message, int postive, int negative,
			DialogInterface.OnClickListener listener) {
		// Two-button dialog. postive and negative are passed straight through as string resource
		// IDs, and the negative button has no listener, so it only dismisses.
		AlertDialog.Builder builder_confirm_restore = new AlertDialog.Builder(
				context);
		builder_confirm_restore.setTitle(context.getResources().getString(title));
		builder_confirm_restore.setMessage(context.getResources().getString(message));
		builder_confirm_restore.setPositiveButton(postive, listener);
		builder_confirm_restore.setNegativeButton(negative, null);
		builder_confirm_restore.show();
	}
	/**
	 * 返回真假的提示框
	 * @param context
	 * @param title 提示框标题的资源文件ID
	 * @param message 提示框信息的资源文件ID
	 * @param postive 确认按钮上文字的资源文件ID
	 * @param listener 确认框响应的事件接口
	 */
	public static void confirmDialog(Context context, int title,
			int message, int postive,  DialogInterface.OnClickListener listener) {
		// One-button variant. Closing the dialog without pressing the button calls no listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(title));
		builder.setMessage(context.getResources().getString(message));
		builder.setPositiveButton(postive, listener);
		builder.show();
	}
	
	/**
	 * 单选列表框
	 * @param context 当前Context对象
	 * @param arrayAdapter 适配器对象
	 * @param listener 选择项响应的事件接口
	 */
	public static void listDialog(Context context, ArrayAdapter<String> arrayAdapter,  
			 DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Item 0 starts checked. The listener gets the clicked index, and the dialog stays open
		// after a click unless the listener dismisses it.
		builder.setSingleChoiceItems(arrayAdapter, 0, listener);
		builder.show();
	}
	
	/** 时间选择框 
	 * @param timeSetListener 时间选择的监听*/
	@SuppressLint("InlinedApi") 
	public static void timerDialog(Context context,TimePickerDialog.OnTimeSetListener timeSetListener){
		 // Opens at the current hour and minute in 24-hour mode. The InlinedApi suppression covers
		 // the theme constant.
		 TimePickerDialog dialog = new TimePickerDialog(context,TimePickerDialog.THEME_HOLO_LIGHT,timeSetListener,DateUtil.getCurrentHour(),DateUtil.getCurrentMinute(),true);  
		 dialog.show();  
	}
	
	/** 日期选择框 
	 * @param onDateSetListener 日期选择的监听*/
	public static void dateDialog(Context context,DatePickerDialog.OnDateSetListener onDateSetListener){
		 // DatePickerDialog takes a 0-based month, so DateUtil.getCurrentMonth must return it that
		 // way for today to be shown.
		 DatePickerDialog dialog = new DatePickerDialog(context,onDateSetListener,DateUtil.getCurrentYear(),DateUtil.getCurrentMonth(),DateUtil.getCurrentDay());  
		 dialog.show();  
	}
}
