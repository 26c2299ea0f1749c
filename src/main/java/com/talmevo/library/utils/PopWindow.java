/*
 * Factory helpers that build and show a PopupWindow over an anchor view and return it, so the
 * caller can dismiss it later. Each variant sets a transparent background drawable. The variants
 * then differ in size, focusability, touch handling and placement: either a drop-down under the
 * anchor, or showAtLocation at a gravity within the anchor's window. dissmissPopWindow and
 * isShowPopWindow both accept null.
 */
package com.talmevo.library.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

public class PopWindow {
	/**
	 * 显示PopupWindows
	 * @param contentView 显示的布局
	 * @param anchor 显示位置 
	 * @param width 宽度
	 */
	public static PopupWindow showPopupWindows(View contentView, View anchor,int width){
		// The final true makes the popup focusable, so it takes key and back events while shown.
		PopupWindow popupWindow = new PopupWindow(contentView,width, LayoutParams.WRAP_CONTENT,true);      
		// Every variant sets a background drawable; on older platform versions a popup without one
		// does not dismiss on outside touches.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		popupWindow.showAsDropDown(anchor); 
		return popupWindow;
	}

	/**
	 * 显示PopupWindows
	 * @param contentView 显示的布局
	 * @param anchor 显示位置 
	 * @param width 宽度
	 * @param height 高度
	 */
	public static PopupWindow showPopupWindows(View contentView, View anchor,int width,int height){
		PopupWindow popupWindow = new PopupWindow(contentView,width,height,true);      
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		popupWindow.showAsDropDown(anchor); 
		return popupWindow;
	}

	/**
	 * 显示PopupWindows
	 * @param contentView 显示的布局
	 * @param anchor 显示位置 
	 * @param width 宽度
	 * @param height 高度
	 */
	public static PopupWindow showPopupWindows(View contentView, View anchor,int width,int height, OnDismissListener onDismissListener){
		PopupWindow popupWindow = new PopupWindow(contentView,width,height,true);      
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		popupWindow.showAsDropDown(anchor);  
		// The listener is attached after showing, and it still runs when the popup is later
		// dismissed.
		popupWindow.setOnDismissListener(onDismissListener);
		return popupWindow;
	}
	
	/**
	 * 显示PopupWindows(从屏幕下方弹出)
	 * @param contentView 显示的布局
	 * @param anchor 显示位置 
	 */
	public static PopupWindow showPopupWindows(View contentView, View anchor){
		// Fixed 300-pixel width and not focusable, shown at the bottom of the anchor's window
		// rather than below the anchor itself.
		PopupWindow popupWindow = new PopupWindow(contentView,300, LayoutParams.WRAP_CONTENT,false);    
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0); 
		return popupWindow;
	}
	
	/** 在屏幕中间显示框*/
	public static PopupWindow showPopupWindowCenter(View contentView, View anchor,int width,final BooleanInterface callBack){
		final PopupWindow popupWindow = new PopupWindow(contentView,width, LayoutParams.WRAP_CONTENT,true);      
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		// Touches inside are disabled and outside touches do not dismiss it, yet it is focusable,
		// so closing comes from the back key or a dismiss call.
		popupWindow.setTouchable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// The callback always receives true, whatever closed the popup, and callBack must
				// be non-null.
				callBack.excute(true);
			}
		});
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0); 
		return popupWindow;
	}
	
	
	/**
	 * 显示PopupWindows(屏幕右下角)
	 * @param contentView 显示的布局
	 * @param anchor 显示位置 
	 */
	public static PopupWindow showPopupWindow(View contentView, View anchor){
		PopupWindow popupWindow = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,false);      
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// Wrap-content in both directions, placed at the bottom-right corner of the window.
		popupWindow.showAtLocation(anchor, Gravity.RIGHT|Gravity.BOTTOM, 0, 0); 
		return popupWindow;
	}
	
	/**
	 * 显示PopupWindow
	 * @param contentView 显示的布局
	 * @param anchor 显示位置 
	 * @param offsetX X轴的偏移量 
	 * @param offsetY Y轴的偏移量 
	 */
	public static PopupWindow showPopupWindow(View contentView, View anchor, int offsetX, int offsetY) {  
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true); 
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// With BOTTOM gravity, a positive offsetY moves the popup up from the bottom edge.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, offsetX, offsetY);  
		return popupWindow;
	}  
	
	
	/**
	 * 显示PopupWindow(左下方，纵向偏移为锚点高度加27)
	 * @param contentView 显示的布局
	 * @param anchor 显示位置 
	 */
	public static PopupWindow showPopupWindow(Activity activity,View contentView, View anchor) {  
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true); 
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// The y offset from the bottom edge is the anchor's height plus 27 pixels; for example, an
		// anchor 100 px tall lifts the popup 127 px.
		popupWindow.showAtLocation(anchor, Gravity.LEFT|Gravity.BOTTOM, 0, anchor.getHeight()+27);  
		return popupWindow;
	}  
	
	/**显示全屏*/
	public static PopupWindow showTop(View contentView, View anchor) {  
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true); 
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// Fills the whole window from the top-left corner.
		popupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.LEFT, 0, 0);  
		return popupWindow;
	}
	
	
	/**销毁弹出窗口*/
	public static void dissmissPopWindow(PopupWindow mPopWindow){
		// Null or already hidden popups are ignored, so repeated calls do nothing.
		if(mPopWindow != null){
			if(mPopWindow.isShowing()){
				mPopWindow.dismiss();
			}
		}
	}
	
	/**是否显示Popwindow*/
	public static boolean isShowPopWindow(PopupWindow mPopWindow){
		boolean isShow = false;
		if(mPopWindow != null){
			if(mPopWindow.isShowing()){
				isShow = true;
			}
		}
		return isShow;
	}
}
