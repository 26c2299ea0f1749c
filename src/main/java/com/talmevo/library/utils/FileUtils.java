/*
 * Local file helpers for photos: deletion, reading the EXIF rotation, and shrinking an image
 * before upload. uploadBefore chains the rest. It reads the EXIF angle, decodes at half resolution
 * and rotates with rotaingImageView when needed. Then uploadJpegAfter overwrites the same path
 * with a quality-70 JPEG and recycles the bitmap.
 */
package com.talmevo.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {
	/**删除本地文件*/
	public static void deleteLocalFile(String url){
		// Null, empty or missing paths are ignored.
		if(url!=null&&url.length()>0){
			File file=new File(url);
			if(file.exists()){
				file.delete();
			}
		}
	}
	
	/**
	 * 获取照片角度
	 * 
	 * @param url 照片路径
	 * @return 旋转角度
	 */
	public static int getExifOrientation(String url) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(url);
			if (exif != null) {
				int orientation = exif.getAttributeInt(
						ExifInterface.TAG_ORIENTATION, -1);
				// Only the 90, 180 and 270 rotations map to angles; a missing tag, normal or
				// mirrored orientations, and read errors all give 0.
				if (-1 != orientation) {
					switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						degree = 90;
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						degree = 180;
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						degree = 270;
						break;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/** 上传文件之前，对尺寸太大的图片进行压缩
	 * @param filePath 上传文件的路径
	 * */
	public static String uploadBefore(String filePath){
		String result = filePath;
		try{
			if(filePath != null && !"".equals(filePath)){
				int degree = getExifOrientation(filePath);
				Bitmap bitmap = null;
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				// The sample size is fixed at 2 whatever bounds were measured, halving each side;
				// for example 4000x3000 decodes to 2000x1500, a quarter of the pixels.
				options.inSampleSize = 2;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(filePath,options);
				if (degree > 0) {
					// rotaingImageView recycles the decoded bitmap and returns the rotated copy,
					// which replaces it here.
					bitmap = rotaingImageView(degree, bitmap);
				}
				// Overwrites the original file in place. A file that does not decode is left as it
				// is; on any exception, the input path is returned unchanged.
				if (bitmap != null) {
					result = uploadJpegAfter(bitmap, filePath);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 把图片压缩为JPEG并写回原路径
	 */
	private static String uploadJpegAfter(Bitmap bitmap, String filePath)throws Exception {
		File file = new File(filePath);
		// Opening the stream truncates the original file before compression writes into it.
		FileOutputStream output = new FileOutputStream(file);
		try {
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, output)) {
				output.flush();
			}
		} finally {
			output.close();
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		return filePath;
	}
	
	/**
	 * 旋转图片
	 *@param angle 需要旋转的角度
	 *@param bitmap 需要旋转的图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Bitmap returnBm = bitmap;
		// 根据旋转角度，生成旋转矩阵
		try{
			if(bitmap != null){
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				// 创建新的图片
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// The matrix produces a rotated copy, so for 90 or 270 degrees width and height
				// swap. If createBitmap throws, the recycle is skipped and the original bitmap is
				// returned.
				returnBm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				bitmap.recycle();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return returnBm;
	}
	
	/**
	 * 压缩图片
	 * @param bitmap 需要压缩的图片
	 * @param fullPath 路径
	 * @param quality 比例
	 */
	public static Bitmap compressBitmap(Bitmap bitmap,String fullPath,int quality){
		FileOutputStream fileOutputStream = null;
		try{
			// The bitmap is returned as passed in: it is written to fullPath but neither changed
			// nor recycled.
			if(fullPath != null && fullPath.length()>0){
				fileOutputStream = new FileOutputStream(new File(fullPath));
				if(bitmap.compress(Bitmap.CompressFormat.JPEG,quality, fileOutputStream)){
					fileOutputStream.flush();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fileOutputStream != null){
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
}
