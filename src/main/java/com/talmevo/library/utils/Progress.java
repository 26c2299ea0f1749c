/*
 * Runs a piece of callback work on an AsyncTask while an optional spinner dialog is shown, then
 * hands the result back on the UI thread. There are three start paths. One fetches JSON from a
 * URL, one posts a map, and one only calls the callback. On every path, callBack.doBackGround runs
 * in the background and its return value goes to callBack.excute after the dialog is dismissed.
 * The URL and map paths check the network first and return the sentinel string "noNet" instead,
 * which triggers a toast of the noNet text.
 */
package com.talmevo.library.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Map;

//进度条
public class Progress {
	private Activity activity;
	private ProgressDialog dialog;		//提示式进度条
	private IProgressCallBack callBack;	//接口回调
	private String noNet;				//无网络时提示语
	private String checkHttpUrl;		//客户端检测网络地址
	/**
	 * Holds the task from either String path, and is set back to null in onPostExecute once the
	 * callback has run; postAsyncTask plays the same role for the map path.
	 */
	private AsyncTask<String, Integer, Object> asyncTask = null;
	private AsyncTask<Map<String, Object>, Integer ,Object> postAsyncTask = null;

	/**
	 * @param activity
	 * @param callBack	
	 * @param message	//进度条提示信息
	 */
	public Progress(Activity activity, IProgressCallBack callBack,String message) {
		super();
		this.activity = activity;
		this.callBack = callBack;
		dialog = new ProgressDialog(this.activity);
		dialog.setMessage(message);
		// Back can cancel the dialog but a touch outside cannot, so the dialog can go away before
		// the task ends, which dismissDialog tolerates.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
	}

	/**
	 * @param activity
	 * @param callBack
	 * @param message	//进度条提示信息
	 * @param noNet		//无网络提示语
	 * @param checkHttpUrl	//客户端服务端检测地址
	 */
	public Progress(Activity activity, IProgressCallBack callBack,	String message, String noNet,
			String checkHttpUrl) {
		super();
		this.activity = activity;
		this.callBack = callBack;
		this.noNet = noNet;
		this.checkHttpUrl = checkHttpUrl;
		dialog = new ProgressDialog(this.activity);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);	
	}
	
	//无进度条
	public void noProgress(String url){
		// The dialog is never shown here, so the dismissDialog call in onPostExecute finds it not
		// showing and does nothing.
		excuteAsyncTask(url);
	}
	
	//提示式进度条 	url：请求地址
	public void showSpinnerProgress(String url){
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog is shown before the task starts so it is visible for the whole of
		// doInBackground.
		dialog.show();
		excuteAsyncTask(url);
	}
	//提示式进度条
	public void showSpinnerProgress(){
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		excuteAsyncTask();
	}
	
	
	/**
	 * @param param  客户端提交请求的参数
	 */
	public void showSpinnerProgress(Map<String, Object> param){
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		excuteAsyncTask(param);
	}
	
	/**
	 * @param url 客户端提交请求的地址
	 */
	private void excuteAsyncTask(String url) {
		asyncTask = new AsyncTask<String, Integer, Object>() {
			@Override
			protected Object doInBackground(String... urls) {
				// The network check runs on the background thread; when it fails, the callback is
				// skipped entirely and only the sentinel is returned.
				if (Check.checkNetwork(activity)) {
					// A null or empty URL still calls the callback, with "" and no fetch; for
					// example noProgress("") leads to doBackGround("").
					if(urls != null && urls.length > 0 && urls[0] != null && !"".equals(urls[0])){
						return callBack.doBackGround(Connection.getHttpJson(urls[0]));
					}else{
						return callBack.doBackGround("");
					}
				} else {
					return "noNet";
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				//后台异步执行后弹出无网络提示信息
				if (result != null && "noNet".equals(result.toString())) {
					Toast.makeText(activity, noNet, Toast.LENGTH_SHORT)
							.show();
				}

				// The dialog is closed before excute, so the callback sees it already gone.
				dismissDialog();
				callBack.excute(result);
				asyncTask = null;
			}
		};
		asyncTask.execute(url);
	}
	
	private void excuteAsyncTask() {
		asyncTask = new AsyncTask<String, Integer, Object>() {
			@Override
			protected Object doInBackground(String... urls) {
				// This path does no network check and no fetch, and the callback always receives
				// "".
				return callBack.doBackGround("");

			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				dismissDialog();
				callBack.excute(result);
				asyncTask = null;
			}
		};
		asyncTask.execute();
	}

	/**
	 * @param params 客户端提交请求的参数
	 */
	private void excuteAsyncTask(Map<String, Object> params) {
		postAsyncTask = new AsyncTask<Map<String, Object>, Integer, Object>() {
			@Override
			protected Object doInBackground( Map<String, Object>... params) {
				if (Check.checkNetwork(activity)) {
					if(params != null && !"".equals(params) && params.length > 0){
						// Only the first map is posted, and its JSON result is what the callback
						// receives.
						return callBack.doBackGround(Connection.postHttpJson(params[0]));
					}else{
						return callBack.doBackGround("");
					}
				} else {
					return "noNet";
				}

			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// 后台异步执行后弹出无网络提示信息
				if (result != null && "noNet".equals(result.toString())) {
					Toast.makeText(activity, noNet, Toast.LENGTH_SHORT).show();
				}

				dismissDialog();
				callBack.excute(result);
				postAsyncTask = null;
			}
		};
		postAsyncTask.execute(params);
	}


	
	/**
	 * 关闭进度条
	 */
	public void dismissDialog(){
		// Left showing while the activity is finishing. After one dismissal the dialog is no longer
		// showing, so later calls do nothing, and the next request shows it again.
		if(dialog != null && dialog.isShowing()){
			if(activity != null && !activity.isFinishing()){
				dialog.dismiss();
				dialog.cancel();
			}
		}
	}
}
