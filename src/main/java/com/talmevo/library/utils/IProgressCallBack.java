package com.talmevo.library.utils;

/**
 * 进度条使用的回调接口
 */
public interface IProgressCallBack {
	// 当有数据传入时，进行这里的方法(回调方法需要编写在子线程中)
	Object doBackGround(String json);

	// 当执行完后台的方法后则执行这里的方法（回调方法需要编写在主线程中，即无异步中）
	void excute(Object result);
}
