/*
 * Logs uncaught exceptions to a file on external storage and then ends the process. init must be
 * called once: it installs the singleton as the default handler for all threads. After that, any
 * uncaught throwable goes through uncaughtException to handleException, which appends the stack
 * trace through saveErrorLog and kills the process. The Context kept by init is read later, when
 * the log directory name is built.
 */
package com.talmevo.library.app;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.talmevo.library.utils.PackageUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = CrashHandler.class.getSimpleName();
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();
	// 程序的Context对象
	private static Context mContext;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/** 初始化 */
	public void init(Context ctx) {
		mContext = ctx;
		// The previous default is captured before this instance replaces it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	public void uncaughtException(Thread thread, Throwable ex) {
		handleException(ex);
	}

	/**
	 * 自定义错误处理,把错误信息写入日志文件后结束进程.
	 * 
	 * @param ex
	 * @return 总是返回true
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return true;
		}
		// 保存错误报告文件
		saveErrorLog(ex);
		// 退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
		return true;
	}

	/** 保存错误信息到文件中*/
	public void saveErrorLog(Throwable excp) {
		excp.printStackTrace();
		String errorlog = "errorlog.txt";
		String savePath = "";
		String logFilePath = "";
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			// 判断是否挂载了SD卡
			String storageState = Environment.getExternalStorageState();		
			if(storageState.equals(Environment.MEDIA_MOUNTED)){
				// Logs go under external storage in a folder named after the last package segment
				// plus /Log/; for example com.example.app gives .../app/Log/errorlog.txt.
				savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/" + getPackageName() + "/Log/";			
				File file = new File(savePath);
				if(!file.exists()){
					file.mkdirs();
				}	
				logFilePath = savePath + errorlog;
			}
			//没有挂载SD卡，无法写文件
			if(logFilePath == ""){
				Log.e(TAG, "没有sd卡");
				return;
			}
			File logFile = new File(logFilePath);
			if (!logFile.exists()) 
			{
				logFile.createNewFile();
			}
			// Opened in append mode, so each crash adds a dated block after earlier ones.
			fw = new FileWriter(logFile, true);
			pw = new PrintWriter(fw);
			pw.println("--------------------"+(new Date().toLocaleString())+"---------------------");
			excp.printStackTrace(pw);
				
			pw.close();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(pw != null){ pw.close();}
			if(fw != null){
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 获取包名的最后一段*/
	private String getPackageName(){
		String pkName = PackageUtils.getPackageName(mContext);
		// With no dot, lastIndexOf returns -1, so substring starts at 0 and the whole name is
		// returned.
		int index = pkName.lastIndexOf(".");
		return pkName.substring(index+1,pkName.length());
	}
}
