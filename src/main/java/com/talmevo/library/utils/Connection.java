/*
 * Blocking HTTP helpers on HttpURLConnection: a GET and a hand-written multipart/form-data POST.
 * Both finish in readResponse, which returns the body only for 2xx codes. The POST takes its
 * target from the "url" map entry and streams every other non-null entry as a part. File values go
 * through writeFilePart, where decodable images are first recompressed by FileUtils.uploadBefore.
 * Every failure collapses to "", so an empty result covers both errors and empty bodies.
 */
package com.talmevo.library.utils;

import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Progress使用的同步网络请求（在子线程里调用）。
 * 两个方法都返回响应内容；失败（异常或非2xx状态）时返回""，不返回null。
 */
public class Connection {
	/**
	 * Timeouts are in milliseconds: 15 s to connect, 30 s to read.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String LINE_END = "\r\n";
	private static final String CHARSET = "UTF-8";

	/**
	 * GET请求
	 * @param url 请求地址
	 * @return 响应内容，失败时返回""
	 */
	public static String getHttpJson(String url) {
		String result = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			// readResponse throws on I/O errors, and the catch turns those into the empty result.
			result = readResponse(conn);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including after an exception.
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * multipart/form-data的POST请求
	 * @param params "url"为请求地址；其它每项是一个表单字段：java.io.File的值作为文件上传
	 *            （图片文件先用FileUtils.uploadBefore就地压缩），其它值按String.valueOf作为文本，null跳过
	 * @return 响应内容，失败时返回""
	 */
	public static String postHttpJson(Map<String, Object> params) {
		String result = "";
		if (params == null || params.get("url") == null) {
			return result;
		}
		// A random boundary is the UUID without hyphens behind four dashes; each part is then
		// opened by "--" plus this value.
		String boundary = "----" + UUIDUtil.getUUID().replace("-", "");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(String.valueOf(params.get("url"))).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			// Opening the output stream connects, so every header must already be set by now.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String name = entry.getKey();
				Object value = entry.getValue();
				// The url entry is the target and not a field, and null values produce no part.
				if ("url".equals(name) || value == null) {
					continue;
				}
				if (value instanceof File) {
					writeFilePart(out, boundary, name, (File) value);
				} else {
					// Each text part is a delimiter line, a disposition with the field name, a
					// text/plain header, a blank line, then the UTF-8 value and CRLF.
					out.write(("--" + boundary + LINE_END).getBytes(CHARSET));
					out.write(("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END).getBytes(CHARSET));
					out.write(("Content-Type: text/plain; charset=" + CHARSET + LINE_END + LINE_END).getBytes(CHARSET));
					out.write(String.valueOf(value).getBytes(CHARSET));
					out.write(LINE_END.getBytes(CHARSET));
				}
			}
			// The delimiter followed by "--" closes the multipart body.
			out.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
			out.flush();
			out.close();

			result = readResponse(conn);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/** 写入一个文件字段；不存在的文件跳过 */
	private static void writeFilePart(DataOutputStream out, String boundary, String name, File file)
			throws Exception {
		// A missing file writes no part, so that field is absent from the form.
		if (!file.isFile()) {
			return;
		}
		// The type is guessed from the extension only; for example, photo.jpg gives image/jpeg.
		String contentType = URLConnection.guessContentTypeFromName(file.getName());
		// Recompression needs both an image extension and decodable bounds, so a misnamed
		// non-image is never rewritten.
		if (contentType != null && contentType.startsWith("image/") && isImage(file)) {
			// 上传前压缩图片（就地重写该文件）
			file = new File(FileUtils.uploadBefore(file.getPath()));
		}
		// An unrecognised extension falls back to the generic binary type.
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		out.write(("--" + boundary + LINE_END).getBytes(CHARSET));
		// The filename comes from the file actually sent, which is the recompressed one for
		// images.
		out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\""
				+ LINE_END).getBytes(CHARSET));
		out.write(("Content-Type: " + contentType + LINE_END + LINE_END).getBytes(CHARSET));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		out.write(LINE_END.getBytes(CHARSET));
	}

	/** 能解码出尺寸的才是图片（uploadBefore会重写文件，不能交给它非图片） */
	private static boolean isImage(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// A bounds-only decode leaves the sizes non-positive when the bytes are not a decodable
		// image.
		return options.outWidth > 0 && options.outHeight > 0;
	}

	/** 读取响应内容（UTF-8）；非2xx状态返回"" */
	private static String readResponse(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// Non-2xx codes skip the body entirely; for example, a 404 or a 500 returns "".
		if (code < 200 || code >= 300) {
			return "";
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			// The whole body is buffered and decoded as UTF-8, whatever charset the server
			// declares.
			return new String(bos.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
