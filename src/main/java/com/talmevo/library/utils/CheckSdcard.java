/*
 * Resolves a storage path, preferring external storage when it is mounted and falling back to the
 * app's internal files directory.
 */
package com.talmevo.library.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** 检测SD卡，若没有SD卡返回内部data目录*/
public class CheckSdcard {
	
	/**判断SD卡是否可用，若不可用返回内部存储目录，否则在SD卡中创建文件夹，并返回相应目录
	 *@param context 应用上下文
	 * @param fileName 文件名称,如aaa.txt
	 *@param fileDir 文件夹的名称
	 * */
	public static String isExitsSdcard(Context context,String fileName,String fileDir){
		File myDir = null;
		String dirPath = "";
		/* 判断SD Card是否存在，并且是否具有读写权限 */
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			/*没有读取权限*/
			dirPath = context.getFilesDir().getPath();
			// On the internal fallback, fileDir is ignored and only fileName is appended.
			if(fileName != null && fileName.length()>0){
				dirPath=String.format("%s/%s", dirPath, fileName);
			}
		}else{
			/*有读取权限*/
			if(fileDir != null && fileDir.length()>0){
				// If external storage is mounted but fileDir is null or empty, the empty dirPath
				// is returned and nothing is created. Example: fileDir logs and fileName a.txt
				// give <external>/logs/a.txt, and <external>/logs is created.
				dirPath = String.format("%s/%s", Environment.getExternalStorageDirectory(), fileDir);
				if(fileName != null && fileName.length()>0){
					dirPath = String.format("%s/%s",dirPath, fileName);
				}
				myDir = new File(String.format("%s/%s", Environment.getExternalStorageDirectory(), fileDir));
				if (!myDir.exists()) {
					myDir.mkdirs();
				}
			}
		}
		return dirPath;
	}
	
	/**判断SD卡是否可用*/
	public static boolean isExitsSdcard(){
		boolean flag = false;
		/* 判断SD Card是否存在，并且是否具有读写权限 */
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			flag = true;
		}
		return flag;
	}
}
