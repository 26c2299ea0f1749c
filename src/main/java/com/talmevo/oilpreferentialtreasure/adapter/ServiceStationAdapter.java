/*
 * Binds a list of string maps to list_item_1 rows showing a network image, three text fields and
 * one button. getView reuses recycled rows through a ViewHolder tag and loads the image from left
 * with the shared image loader. It fills leftHeader, leftFooter and rightHeader, then attaches a
 * fresh click handler to the button. That handler passes the row position to the
 * NavigationListener given through setOnClickListener, which must be set before a button can be
 * tapped.
 */
package com.talmevo.oilpreferentialtreasure.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.talmevo.oilpreferentialtreasure.R;
import com.talmevo.oilpreferentialtreasure.app.OilPreferentialTreasureApp;
import com.talmevo.oilpreferentialtreasure.utils.CommonConfig;

import java.util.List;
import java.util.Map;

/**
 * 加油站名称适配器
 */
public class ServiceStationAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Stays null until setOnClickListener runs; the button handler calls it without a check.
	 */
	private NavigationListener mNavigationListener;

	/**
	 * The caller's list, held by reference. Values must be Strings, or the casts in getView throw
	 * ClassCastException.
	 */
	private List<Map<String, Object>> list;

	public ServiceStationAdapter(Context context, List<Map<String, Object>> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_1, parent, false);

			viewHolder.mImgLeft = (NetworkImageView) convertView.findViewById(R.id.img_list_item_1_left);
			viewHolder.mTextLeftHeader = (TextView) convertView.findViewById(R.id.text_list_item_1_left_header);
			viewHolder.mTextLeftFooter = (TextView) convertView.findViewById(R.id.text_list_item_1_left_footer);
			viewHolder.mTextRightHeader = (TextView) convertView.findViewById(R.id.text_list_item_1_right_header);
			viewHolder.mBtnRightFooter = (Button) convertView.findViewById(R.id.bte_list_item_1_right_footer);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String left = (String) list.get(position).get("left");
		// Default and error images are set on every bind, so a recycled row shows the placeholder
		// instead of its previous photo while the new one loads.
		viewHolder.mImgLeft.setDefaultImageResId(R.drawable.default_photo);
		viewHolder.mImgLeft.setErrorImageResId(R.drawable.default_photo);
		// left is appended to the server's image prefix with no separator: "/a.png" gives the prefix
		// followed by "/a.png". An empty left passes an empty URL, which shows the default image.
		viewHolder.mImgLeft.setImageUrl(TextUtils.isEmpty(left) ? "" : String
				.format("%s%s", CommonConfig.WEB_DEFAULT_IMAGE_ADDRESS, left), OilPreferentialTreasureApp.getBitmapUtil().getImageLoader());
		
		// Missing or null keys yield an empty string, overwriting text a recycled row kept from
		// its last entry.
		String leftHeader = (String) list.get(position).get("leftHeader");
		viewHolder.mTextLeftHeader.setText(!TextUtils.isEmpty(leftHeader) ? leftHeader : "");
		String leftFooter = (String) list.get(position).get("leftFooter");
		viewHolder.mTextLeftFooter
				.setText(!TextUtils.isEmpty(leftFooter) ? leftFooter : "");
		String rightHeader = (String) list.get(position).get("rightHeader");
		viewHolder.mTextRightHeader.setText(!TextUtils.isEmpty(rightHeader) ? rightHeader : "");
		
		// The handler is rebound each time so the captured position matches this row: a view
		// reused from row 3 for row 9 reports 9.
		viewHolder.mBtnRightFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNavigationListener.onClick(position);
			}
		});

		return convertView;
	}

	public void setOnClickListener(NavigationListener navigationListener) {
		this.mNavigationListener = navigationListener;
	}

	static class ViewHolder {
		NetworkImageView mImgLeft;
		TextView mTextLeftHeader;
		TextView mTextLeftFooter;
		TextView mTextRightHeader;
		Button mBtnRightFooter;
	}

	public interface NavigationListener {
		void onClick(int position);
	}
}
