package com.talmevo.library.utils;

/** 处理布尔数据的回调*/
public interface BooleanInterface {
	/** 回调执行的方法*/
	void excute(boolean value);
}
