/*
 * Launches the camera, gallery picker and crop screens through startActivityForResult, from either
 * an Activity or a support Fragment, and prepares the image files involved. queryPhotoPath turns a
 * picked Uri into a readable path. copyFile places a copy under the app folder. getBitmapByPath
 * downsamples, rotates and scales a photo, then writes it back over its own file, which is why it
 * should only get app-owned copies. File and I/O failures are caught and reported as null or an
 * empty string instead of thrown.
 */
package com.talmevo.library.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、从图库选图、裁剪，以及照片文件的读取、复制、删除。
 * 三种Intent都用startActivityForResult启动，结果回到调用者的onActivityResult(requestCode)。
 */
public class CameraUtil {

	/**
	 * 拍照，照片写到filePath
	 * @param activity
	 * @param requestCode 请求码
	 * @param filePath 照片保存路径
	 */
	public static void startCameraImages(Activity activity, int requestCode, String filePath) {
		// The Activity overloads pass a null fragment, so startForResult dispatches to the
		// activity.
		startForResult(activity, null, cameraIntent(filePath), requestCode);
	}

	/** 拍照（Fragment，结果回到该Fragment） */
	public static void startCameraImages(Fragment fragment, int requestCode, String filePath) {
		startForResult(null, fragment, cameraIntent(filePath), requestCode);
	}

	/**
	 * 从图库选图，返回的Intent.getData()是所选图片的Uri
	 * @param activity
	 * @param requestCode 请求码
	 */
	public static void startLocalImages(Activity activity, int requestCode) {
		startForResult(activity, null, localIntent(), requestCode);
	}

	/** 从图库选图（Fragment，结果回到该Fragment） */
	public static void startLocalImages(Fragment fragment, int requestCode) {
		startForResult(null, fragment, localIntent(), requestCode);
	}

	/**
	 * 裁剪图片，结果写到outPath
	 * @param activity
	 * @param uri 要裁剪的图片
	 * @param aspectX 裁剪框宽的比例
	 * @param aspectY 裁剪框高的比例
	 * @param requestCode 请求码
	 * @param scale 是否允许缩放（小图可放大填满裁剪框）
	 * @param outPath 裁剪结果保存路径
	 */
	public static void startPhotoCrop(Activity activity, Uri uri, int aspectX, int aspectY, int requestCode,
			boolean scale, String outPath) {
		startForResult(activity, null, cropIntent(uri, aspectX, aspectY, scale, outPath), requestCode);
	}

	/** 裁剪图片（Fragment，结果回到该Fragment） */
	public static void startPhotoCrop(Fragment fragment, Uri uri, int aspectX, int aspectY, int requestCode,
			boolean scale, String outPath) {
		startForResult(null, fragment, cropIntent(uri, aspectX, aspectY, scale, outPath), requestCode);
	}

	/**
	 * 读取照片：按尺寸缩小、按EXIF方向转正，并以quality的JPEG质量写回原文件（供之后裁剪和上传），
	 * 所以只能传入应用自己的文件（图库的图片先用copyFile复制）。
	 * @param filePath 照片路径
	 * @param quality 写回的JPEG质量（0-100）
	 * @param maxWidth 最大宽度
	 * @param maxHeight 最大高度
	 * @return 图片，文件不存在或不能解码时返回null
	 */
	public static Bitmap getBitmapByPath(String filePath, int quality, int maxWidth, int maxHeight) {
		// A null, empty or non-file path returns null before any decoding is done.
		if (filePath == null || filePath.length() == 0 || !new File(filePath).isFile()) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass decodes only the bounds into outWidth/outHeight and allocates no
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int degree = FileUtils.getExifOrientation(filePath);
			// 旋转90/270度时宽高互换
			int width = (degree == 90 || degree == 270) ? options.outHeight : options.outWidth;
			int height = (degree == 90 || degree == 270) ? options.outWidth : options.outHeight;
			int sampleSize = 1;
			// Doubles the sample size while another halving still meets both limits. For 4000x3000
			// with a 1000x1000 maximum, size 1 passes (2000>=1000, 1500>=1000), so it becomes 2.
			// Size 2 then fails (750<1000), so the decode uses 2 and gives about 2000x1500.
			while (width / (sampleSize * 2) >= maxWidth && height / (sampleSize * 2) >= maxHeight) {
				sampleSize *= 2;
			}
			// The second pass decodes real pixels at the chosen power-of-two sample.
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(filePath, options);
			// An undecodable file returns null, and the file is not rewritten.
			if (bitmap == null) {
				return null;
			}
			// The degree comes from FileUtils.getExifOrientation; zero skips rotation, and 90 or
			// 270 already swapped the limits checked above.
			if (degree > 0) {
				bitmap = FileUtils.rotaingImageView(degree, bitmap);
			}
			// 仍大于最大尺寸时按比例缩到最大尺寸以内
			float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
			// Continuing the example, 2000x1500 against 1000x1000 gives a ratio of min(0.5,
			// 0.667)=0.5 and a 1000x750 result. A ratio of 1 or more leaves the bitmap alone, so
			// images are never enlarged.
			if (ratio < 1) {
				// Math.max keeps each side at least 1 pixel for extreme aspect ratios.
				int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
				int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
				// createScaledBitmap can return the source instance itself, which must not be
				// recycled.
				if (scaled != bitmap) {
					bitmap.recycle();
					bitmap = scaled;
				}
			}
			// Writes the processed bitmap back over filePath at the given JPEG quality, so later
			// steps read the smaller, upright image.
			FileUtils.compressBitmap(bitmap, filePath, quality);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * 图库Uri对应的文件路径：file://直接取路径；content://先查MediaStore的DATA列，
	 * 查不到时把内容复制到应用缓存目录并返回该文件路径。
	 * @return 路径，失败时返回null
	 */
	public static String queryPhotoPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = null;
		try {
			// Asks the provider for the DATA column, which holds a file path when the provider
			// exposes one.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The queried path is used only when it exists and is readable; otherwise the content is
		// streamed into a cache file.
		if (path != null && path.length() > 0 && new File(path).canRead()) {
			return path;
		}
		// 没有可读的文件路径（新系统的选择器）：复制内容
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in != null) {
				// The current-millis prefix keeps repeated picks from overwriting each other's
				// cache files.
				File file = new File(context.getCacheDir(), System.currentTimeMillis() + "pick.jpg");
				// copyStream closes the output stream itself; the input stream is closed in
				// finally.
				copyStream(in, new FileOutputStream(file));
				return file.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return null;
	}

	/**
	 * 把文件复制到应用的文件夹：SD卡根目录/dirName（没有SD卡时为内部files目录/dirName）
	 * @param context
	 * @param filePath 源文件
	 * @param dirName 文件夹，如CommonConfig.FILE_DIRECTORY_FILES
	 * @return 复制后的路径（文件名前加当前时间），失败时返回""
	 */
	public static String copyFile(Context context, String filePath, String dirName) {
		if (filePath == null || filePath.length() == 0 || !new File(filePath).isFile()) {
			return "";
		}
		// A null SD-card root falls back to the app's internal files directory.
		String root = SdCardUtils.getSdcardDir();
		if (root == null) {
			root = context.getFilesDir().getPath();
		}
		// A null or empty dirName copies straight into the root.
		File dir = (dirName == null || dirName.length() == 0) ? new File(root) : new File(root, dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File src = new File(filePath);
		// The millis prefix keeps copies of same-named sources distinct; for example, a.jpg
		// becomes <millis>a.jpg.
		File dest = new File(dir, System.currentTimeMillis() + src.getName());
		InputStream in = null;
		try {
			in = new FileInputStream(src);
			copyStream(in, new FileOutputStream(dest));
			return dest.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			// Deletes any partial copy, so a failed call leaves no file behind.
			dest.delete();
		} finally {
			closeQuietly(in);
		}
		return "";
	}

	/** 删除文件，null、空路径或不存在的文件忽略 */
	public static void deleteFileByPath(String filePath) {
		FileUtils.deleteLocalFile(filePath);
	}

	private static Intent cameraIntent(String filePath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT asks the camera to write the full photo to filePath instead of returning a
		// small bitmap in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
		return intent;
	}

	private static Intent localIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Picks from external storage images; the result Intent's data is the chosen Uri.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	private static Intent cropIntent(Uri uri, int aspectX, int aspectY, boolean scale, String outPath) {
		// With return-data false and EXTRA_OUTPUT set, the cropper is asked to write to outPath
		// rather than put pixels in the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("scale", scale);
		// scaleUpIfNeeded follows scale, so a small source can be enlarged to fill the crop frame.
		intent.putExtra("scaleUpIfNeeded", scale);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/** 启动；没有能处理该Intent的应用时什么也不做 */
	private static void startForResult(Activity activity, Fragment fragment, Intent intent, int requestCode) {
		try {
			// The fragment takes precedence, so the result reaches the fragment's own
			// onActivityResult and not its host's.
			if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode);
			} else if (activity != null) {
				activity.startActivityForResult(intent, requestCode);
			}
		} catch (ActivityNotFoundException e) {
			// When no app handles the intent, the exception is only logged and no result will ever
			// arrive.
			e.printStackTrace();
		}
	}

	/**
	 * Copies in 8 KB chunks and always closes out, even when a read or write throws. Closing in is
	 * left to the caller.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Close errors are ignored because the copy has already succeeded or failed by this point.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}
}
