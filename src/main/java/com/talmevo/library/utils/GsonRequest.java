/*
 * A Volley GET whose body is decoded into the target class by a per-request Gson on Volley's
 * worker thread. The parsed object is handed to the listener on delivery, and failures become a
 * ParseError.
 */
package com.talmevo.library.utils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

/**
 * Volley的GET请求，把UTF-8的返回内容用Gson解析为指定的类。
 * 解析失败（含空内容）以ParseError交给ErrorListener。
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson mGson = new Gson();
	private final Class<T> mClass;
	private final Response.Listener<T> mListener;

	/**
	 * @param url 请求地址
	 * @param clazz 解析成的类
	 * @param listener 成功回调
	 * @param errorListener 失败回调
	 */
	public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.mClass = clazz;
		this.mListener = listener;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, "UTF-8");
			// An empty body or a JSON null makes fromJson return null, which is reported as a
			// ParseError.
			T result = mGson.fromJson(json, mClass);
			if (result == null) {
				return Response.error(new ParseError(response));
			}
			// parseCacheHeaders lets Volley cache the response according to its HTTP headers.
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Malformed JSON or an unsupported encoding is wrapped as a ParseError for the
			// ErrorListener.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// With a null listener, the parsed result is dropped.
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}
}
