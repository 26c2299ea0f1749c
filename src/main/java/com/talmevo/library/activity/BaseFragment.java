/*
 * Gives fragments shared helpers: Volley requests behind a network check with an optional progress
 * dialog, a reusable Toast, Intent-building navigation overloads, and wrappers around the host
 * activity's support FragmentManager transactions. Every helper reads the fields that
 * onActivityCreated fills in (activity, mContext, mToast, mQueue), so they are meant to be called
 * after that callback. Before it, the toast and cancel helpers do nothing, addQueue cannot queue
 * anything, and the transaction helpers skip their work because activity is still null. The
 * progress dialog that addQueue opens stays up until cancelProgress is called.
 */
package com.talmevo.library.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueue.RequestFilter;
import com.android.volley.toolbox.Volley;
import com.talmevo.library.R;
import com.talmevo.library.entity.BaseEntity;
import com.talmevo.library.utils.Check;

import java.util.ArrayList;

public class BaseFragment extends Fragment implements OnClickListener {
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

	/**
	 * 页面
	 */
	public FragmentActivity activity;

	/**
	 * The fields are set only when a host activity exists and is not finishing; otherwise they
	 * keep their earlier values, which are null on the first call, and the helpers fall back to
	 * their null checks.
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All the fragment transaction helpers below use this cached reference rather than calling
		// getActivity again.
		activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			mContext = activity;
			mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
			// Volley.newRequestQueue creates the queue and starts it, so requests added through
			// addQueue are dispatched without a separate start call.
			mQueue = Volley.newRequestQueue(mContext);
		}
	}

	@Override
	public void onDestroyView() {
		// The queue goes with the view; a view shown again gets a new one in onActivityCreated.
		if (mQueue != null) {
			// The null check covers a view that is torn down after onActivityCreated skipped setup
			// because the activity was finishing.
			mQueue.stop();
		}
		super.onDestroyView();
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
	 */
	public <T> boolean addQueue(Request<T> request, int noNet, boolean isShowProgress) {
		// Returns true only when the request reached the queue. With no network the noNet toast is
		// shown, no dialog opens, and the method returns false. With a null queue it also returns
		// false, but nothing is shown.
		boolean ret = false;
		if (!Check.checkNetwork(mContext)) {
			showToast(noNet);
		} else {
			if (mQueue != null) {
				// The dialog is opened only on the path that actually queues the request, so a
				// failed network check never leaves a dialog open.
				if (isShowProgress) {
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
		// getString needs the fragment to be attached, because it resolves text_is_loading through
		// the host's resources.
		showPropressDialog(getString(R.string.text_is_loading));
	}

	/**
	 * 显示进度框
	 */
	public void showPropressDialog(String msg) {
		// The old dialog is closed first, so the single dialog field never loses track of a dialog
		// that is still on screen.
		cancelProgress();
		dialog = new ProgressDialog(mContext);
		dialog.setMessage(msg);
		dialog.setCanceledOnTouchOutside(false);
		// Touching outside the dialog does not close it, but the back key does; closing it this
		// way has no effect on the queued request.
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
		// Same flow as the three-argument overload, except the dialog shows the caller's msg
		// instead of the default loading text.
		boolean ret = false;
		if (!Check.checkNetwork(mContext)) {
			showToast(noNet);
		} else {
			if (mQueue != null) {
				if (isShowProgress) {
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
			// The field is cleared after cancelling, so a second call to cancelProgress does
			// nothing.
			dialog.cancel();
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
			// Only requests whose tag was set to this object are affected; requests without a tag
			// are left alone.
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
	 * 
	 * @param str
	 */
	public void showToast(String str) {
		if (mToast != null) {
			mToast.setText(str);
			mToast.show();
		}
	}

	/**
	 * 显示Toast
	 * 
	 * @param id
	 */
	public void showToast(int id) {
		// The id is a string resource id; Toast.setText(int) looks up the text.
		if (mToast != null) {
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
		// When the arrays differ in length, nothing starts and nothing is reported. For example,
		// keys {"a","b"} with values {"1"} give no navigation. Otherwise key[i] is paired with
		// value[i].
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
		// The receiving activity reads the entity back from the Intent using the same key.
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
		// The whole list travels under one key, and the receiver must read it as a Parcelable
		// array list.
		it.putParcelableArrayListExtra(key, entity);
		startActivity(it);
	}

	/**
	 * 跳转Activity
	 * 
	 * @param cla
	 */
	public <T> void startActivityForResult(Class<T> cla, int requestCode) {
		Intent it = new Intent(mContext, cla);
		// Because this is Fragment.startActivityForResult, the result comes back to this
		// fragment's onActivityResult with the same requestCode.
		startActivityForResult(it, requestCode);
	}

	/**
	 * 跳转Activity，并传递数据
	 * 
	 * @param cla
	 * @param key
	 * @param value
	 * @param requestCode
	 */
	public <T> void startActivityForResult(Class<T> cla, String key, String value, int requestCode) {
		Intent it = new Intent(mContext, cla);
		it.putExtra(key, value);
		startActivityForResult(it, requestCode);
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
	public <T> void startActivityForResult(Class<T> cla, String[] key, String[] value, int requestCode) {
		if (key.length == value.length) {
			Intent it = new Intent(mContext, cla);
			for (int i = 0; i < key.length; i++) {
				it.putExtra(key[i], value[i]);
			}
			startActivityForResult(it, requestCode);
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
	public <T> void startActivityForResult(Class<T> cla, String key, BaseEntity entity, int requestCode) {
		Intent it = new Intent(mContext, cla);
		it.putExtra(key, entity);
		startActivityForResult(it, requestCode);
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
			BaseEntity entity, int requestCode) {
		if (key.length == value.length) {
			Intent it = new Intent(mContext, cla);
			for (int i = 0; i < key.length; i++) {
				it.putExtra(key[i], value[i]);
			}
			it.putExtra(entityKey, entity);
			startActivityForResult(it, requestCode);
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
	public <T> void startActivityForResult(Class<T> cla, String key, ArrayList<? extends Parcelable> entity,
			int requestCode) {
		Intent it = new Intent(mContext, cla);
		it.putParcelableArrayListExtra(key, entity);
		startActivityForResult(it, requestCode);
	}

	/**
	 * 刷新界面
	 * 
	 * @param entity
	 */
	public void refresh(BaseEntity entity) {
	}

	/**
	 * 添加Fragment
	 * 
	 * @param oldResourceID
	 * @param newFragment
	 */
	public void addFragment(int oldResourceID, Fragment newFragment, boolean isAdd2Back) {
		// If the activity is missing or finishing, the transaction is skipped without notice, so
		// the caller gets no error.
		if (activity != null && !activity.isFinishing()) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (isAdd2Back) {
				// The back-stack entry is named after the new fragment's class name, so
				// popBackStack with that name can return to this point.
				ft.addToBackStack(newFragment.getClass().getName());
			}
			// add puts the fragment into the container and leaves any fragments already there;
			// replace below removes them first.
			ft.add(oldResourceID, newFragment);
			// commit runs asynchronously, and it throws IllegalStateException if it is called
			// after the activity has saved its state.
			ft.commit();
		}
	}

	/**
	 * 替换Fragment
	 * 
	 * @param oldResourceID
	 * @param newFragment
	 */
	public void replaceFragment(int oldResourceID, Fragment newFragment, boolean isAdd2Back) {
		if (activity != null && !activity.isFinishing()) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (isAdd2Back) {
				ft.addToBackStack(newFragment.getClass().getName());
			}
			ft.replace(oldResourceID, newFragment);
			ft.commit();
		}
	}

	/**
	 * 替换Fragment,允许lose
	 * 
	 * @param oldResourceID
	 * @param newFragment
	 */
	public void replaceAllowingStateLossFragment(int oldResourceID, Fragment newFragment, boolean isAdd2Back) {
		if (activity != null && !activity.isFinishing()) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (isAdd2Back) {
				ft.addToBackStack(newFragment.getClass().getName());
			}
			ft.replace(oldResourceID, newFragment);
			// commitAllowingStateLoss avoids that exception, but the change can be lost if the
			// activity is later restored from saved state.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param fragments
	 */
	public void hideFragment(Fragment[] fragments) {
		if (activity != null && !activity.isFinishing()) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// All the hides go into one transaction, so they take effect together when it commits.
			for (Fragment fragment : fragments) {
				ft.hide(fragment);
			}
			ft.commit();
		}
	}

	/**
	 * 显示Fragment
	 * 
	 * @param fragments
	 */
	public void showFragments(Fragment[] fragments) {
		if (activity != null && !activity.isFinishing()) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment fragment : fragments) {
				ft.show(fragment);
			}
			ft.commit();
		}
	}

	/**
	 * 移除Fragment
	 * 
	 * @param fragment
	 */
	public void removeFragment(Fragment fragment) {
		if (activity != null && !activity.isFinishing()) {
			// Skipping a null fragment or one that is already being removed stops a second remove
			// from being queued.
			if (fragment != null && !fragment.isRemoving()) {
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragment);
				ft.commit();
			}
		}
	}

	/**
	 * 移除Fragment,允许lose
	 * 
	 * @param fragment
	 */
	public void removeFragmentAllowingStateLoss(Fragment fragment) {
		if (activity != null && !activity.isFinishing()) {
			FragmentManager fm = activity.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(fragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * 根据tag寻找BaseFragment
	 * 
	 * @param tag
	 * @return
	 */
	public BaseFragment findFragmentByTag(String tag) {
		// A null or empty tag returns null without asking the manager. A fragment that is found
		// must be a BaseFragment, or the cast throws ClassCastException.
		if (activity != null && !activity.isFinishing() && tag != null && tag.length() > 0) {
			return (BaseFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
		} else {
			return null;
		}
	}

	/**
	 * Does nothing by default; subclasses that register this fragment as a click listener override
	 * it.
	 */
	@Override
	public void onClick(View v) {
	}
}
