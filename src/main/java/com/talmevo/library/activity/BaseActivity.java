package com.talmevo.library.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueue.RequestFilter;
import com.android.volley.toolbox.Volley;
import com.talmevo.library.R;
import com.talmevo.library.entity.BaseEntity;
import com.talmevo.library.utils.ActivityUtils;
import com.talmevo.library.utils.Check;

import java.util.ArrayList;

/**
 * Base activity that owns one Volley request queue, one reused Toast and at most one progress
 * dialog per instance. It stays registered with ActivityUtils from onCreate until onDestroy.
 */
public class BaseActivity extends FragmentActivity implements OnClickListener {
	/**
	 * 上下文
	 */
	public Context mContext;
	/**
	 * Toast
	 */
	private Toast mToast;
	/**
	 * 进度框
	 */
	private ProgressDialog dialog;
	/**
	 * 请求队列
	 */
	public RequestQueue mQueue;

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any content view is added, so subclasses should call setContentView only
		// after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		ActivityUtils.addActivity(this);
		// One Toast is made up front and reused, so a new message replaces the text on screen
		// instead of queueing another toast. showToast does nothing until this has run.
		mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
		// Each activity gets its own queue, stopped in onDestroy. Stopping does not cancel a request
		// already on the network, so callers cancel those with cancelQueue.
		mQueue = Volley.newRequestQueue(mContext);
	}

	@Override
	protected void onDestroy() {
		// The dialog is cancelled before the activity goes away so it is not left attached to a
		// destroyed window.
		cancelProgress();
		mQueue.stop();
		ActivityUtils.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 添加Resquest（带进度框）
	 * 
	 * @param request
	 *            请求
	 * @param noNet
	 *            无网络提示信息资源ID
	 * @param isShowProgress
	 *            是否显示进度框
	 */
	public <T> boolean addQueue(Request<T> request, int noNet, boolean isShowProgress) {
		// Returns true only when the request was queued. With no network, the noNet string
		// resource is toasted and nothing is sent. With a null queue it returns false without any
		// message.
		boolean ret = false;
		if (!Check.checkNetwork(mContext)) {
			showToast(noNet);
		} else {
			if (mQueue != null) {
				// Nothing here closes the dialog when the request completes, so the request's
				// listeners must call cancelProgress.
				if(isShowProgress){
					showPropressDialog();
				}
				mQueue.add(request);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 显示进度框
	 */
	public void showPropressDialog() {
		showPropressDialog(getString(R.string.text_is_loading));
	}

	/**
	 * 显示进度框
	 */
	public void showPropressDialog(String msg) {
		// Any dialog already showing is closed first so only one is ever held. Otherwise the old
		// one would stay on screen with no reference left to cancel it.
		cancelProgress();
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		// The back key can dismiss the dialog but outside touches cannot. Dismissing it does not
		// cancel the request.
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 添加Resquest
	 * 
	 * @param request
	 *            请求
	 * @param noNet
	 *            无网络提示信息资源ID
	 * @param isShowProgress
	 *            是否显示进度框
	 * @param msg
	 *            进度框显示信息
	 */
	public <T> boolean addQueue(Request<T> request, int noNet, boolean isShowProgress, String msg) {
		boolean ret = false;
		if (!Check.checkNetwork(mContext)) {
			showToast(noNet);
		} else {
			if (mQueue != null) {
				if(isShowProgress){
					showPropressDialog(msg);
				}
				mQueue.add(request);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 清空进度框
	 */
	public void cancelProgress() {
		if (dialog != null) {
			dialog.cancel();
			// Clearing the field makes repeated calls no-ops.
			dialog = null;
		}
	}

	/**
	 * cancel所有相关tag的网络请求
	 * 
	 * @param tag
	 */
	public void cancelQueue(Object tag) {
		if (mQueue != null) {
			mQueue.cancelAll(tag);
		}
	}

	/**
	 * cancel所有相关网络请求
	 * 
	 * @param filter
	 */
	public void cancelQueue(RequestFilter filter) {
		if (mQueue != null) {
			mQueue.cancelAll(filter);
		}
	}
	
	/**
	 * 显示Toast
	 * @param str
	 */
	public void showToast(String str){
		if(mToast!=null){
			mToast.setText(str);
			mToast.show();
		}
	}
	
	/**
	 * 显示Toast
	 * @param id
	 */
	public void showToast(int id){
		if(mToast!=null){
			mToast.setText(id);
			mToast.show();
		}
	}

	/**
	 * 跳转Activity
	 * 
	 * @param cla
	 */
	public <T> void startActivity(Class<T> cla) {
		Intent it = new Intent(mContext, cla);
		startActivity(it);
	}

	/**
	 * 跳转Activity，并传递数据
	 * 
	 * @param cla
	 * @param key
	 * @param value
	 */
	public <T> void startActivity(Class<T> cla, String key, String value) {
		Intent it = new Intent(mContext, cla);
		it.putExtra(key, value);
		startActivity(it);
	}

	/**
	 * 跳转页面，并传递数据
	 * 
	 * @param cla
	 *            跳转页面Class
	 * @param key
	 *            Key列表
	 * @param value
	 *            Value列表
	 */
	public <T> void startActivity(Class<T> cla, String[] key, String[] value) {
		// Keys and values are paired by index. If the lengths differ, nothing is started and
		// nothing is reported.
		if (key.length == value.length) {
			Intent it = new Intent(mContext, cla);
			for (int i = 0; i < key.length; i++) {
				it.putExtra(key[i], value[i]);
			}
			startActivity(it);
		}
	}

	/**
	 * 数据传递实体类，继承BaseEntity，implements Serializable
	 * 
	 * @param cla
	 * @param key
	 * @param entity
	 */
	public <T> void startActivity(Class<T> cla, String key, BaseEntity entity) {
		Intent it = new Intent(mContext, cla);
		it.putExtra(key, entity);
		startActivity(it);
	}

	/**
	 * 跳转页面，并传递数据
	 * 
	 * @param cla
	 *            跳转页面Class
	 * @param key
	 *            Key列表
	 * @param value
	 *            Value列表
	 * @param entityKey
	 *            实体的Key
	 * @param entity
	 *            实体，必须extends BaseEntity,implements Serializable
	 */
	public <T> void startActivity(Class<T> cla, String[] key, String[] value, String entityKey, BaseEntity entity) {
		if (key.length == value.length) {
			Intent it = new Intent(mContext, cla);
			for (int i = 0; i < key.length; i++) {
				it.putExtra(key[i], value[i]);
			}
			it.putExtra(entityKey, entity);
			startActivity(it);
		}
	}

	/**
	 * 数据传递实体类，继承Parcelable
	 * 
	 * @param cla
	 * @param key
	 * @param entity
	 */
	public <T> void startActivity(Class<T> cla, String key, ArrayList<? extends Parcelable> entity) {
		Intent it = new Intent(mContext, cla);
		it.putParcelableArrayListExtra(key, entity);
		startActivity(it);
	}

	/**
	 * 跳转Activity
	 * 
	 * @param cla
	 */
	public <T> void startActivityForResult(Class<T> cla,int requestCode) {
		Intent it = new Intent(mContext, cla);
		startActivityForResult(it,requestCode);
	}

	/**
	 * 跳转Activity，并传递数据
	 * 
	 * @param cla
	 * @param key
	 * @param value
	 * @param requestCode
	 */
	public <T> void startActivityForResult(Class<T> cla, String key, String value,int requestCode) {
		Intent it = new Intent(mContext, cla);
		it.putExtra(key, value);
		startActivityForResult(it,requestCode);
	}

	/**
	 * 跳转页面，并传递数据
	 * 
	 * @param cla
	 *            跳转页面Class
	 * @param key
	 *            Key列表
	 * @param value
	 *            Value列表
	 * @param requestCode
	 */
	public <T> void startActivityForResult(Class<T> cla, String[] key, String[] value,int requestCode) {
		if (key.length == value.length) {
			Intent it = new Intent(mContext, cla);
			for (int i = 0; i < key.length; i++) {
				it.putExtra(key[i], value[i]);
			}
			startActivityForResult(it,requestCode);
		}
	}

	/**
	 * 数据传递实体类，继承BaseEntity，implements Serializable
	 * 
	 * @param cla
	 * @param key
	 * @param entity
	 * @param requestCode
	 */
	public <T> void startActivityForResult(Class<T> cla, String key, BaseEntity entity,int requestCode) {
		Intent it = new Intent(mContext, cla);
		it.putExtra(key, entity);
		startActivityForResult(it,requestCode);
	}

	/**
	 * 跳转页面，并传递数据
	 * 
	 * @param cla
	 *            跳转页面Class
	 * @param key
	 *            Key列表
	 * @param value
	 *            Value列表
	 * @param entityKey
	 *            实体的Key
	 * @param entity
	 *            实体，必须extends BaseEntity,implements Serializable
	 * @param requestCode
	 */
	public <T> void startActivityForResult(Class<T> cla, String[] key, String[] value, String entityKey,
			BaseEntity entity,int requestCode) {
		if (key.length == value.length) {
			Intent it = new Intent(mContext, cla);
			for (int i = 0; i < key.length; i++) {
				it.putExtra(key[i], value[i]);
			}
			it.putExtra(entityKey, entity);
			startActivityForResult(it,requestCode);
		}
	}

	/**
	 * 数据传递实体类，继承Parcelable
	 * 
	 * @param cla
	 * @param key
	 * @param entity
	 * @param requestCode
	 */
	public <T> void startActivityForResult(Class<T> cla, String key, ArrayList<? extends Parcelable> entity,int requestCode) {
		Intent it = new Intent(mContext, cla);
		it.putParcelableArrayListExtra(key, entity);
		startActivityForResult(it,requestCode);
	}

	@Override
	public void onClick(View v) {
	}
}
