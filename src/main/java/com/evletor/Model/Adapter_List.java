/*
 * Turns a list of Model_list records into rows inflated from ui_listv: seven text views get the
 * record's strings, and a round image view gets an avatar fetched through a Volley ImageLoader.
 * getView recycles rows through a ViewHolder kept in the view's tag, so the findViewById lookups
 * run only when a row is first inflated. The request queue and image cache are created lazily on
 * that first inflation and reused for every later row.
 */
package com.evletor.Model;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evletor.R;
import com.doublefi123.diary.widget.CircularImage;

import java.util.List;

public class Adapter_List extends BaseAdapter {

	/**
	 * Prefix for avatar URLs; getView appends the record's icon user id and ".jpg" with no
	 * separator, so a prefix "pics/" and an id "42" give "pics/42.jpg".
	 */
	private String URL_pic;

	private Context context;
	private LayoutInflater mInflater = null;
	private List<Model_list> mData;
	RequestQueue requestQueue;
	ImageLoader imageloader;

	/**
	 * The raw list is kept by reference, not copied, and each element must be a Model_list or
	 * getView fails on the cast.
	 */
	public Adapter_List(Context context, List moudle, String URL_pic) {
		super();
		mData = moudle;
		this.context = context;
		this.URL_pic = URL_pic;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it shifts whenever items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 如果缓存convertView为空，则需要创建View
		Model_list friend = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_listv, null);
			holder = new ViewHolder();
			holder.icon_user = (CircularImage) convertView
					.findViewById(R.id.findhelper_usericon);
			holder.tx_username = (TextView) convertView
					.findViewById(R.id.findhelper_username);
			holder.tx_time = (TextView) convertView
					.findViewById(R.id.findhelper_time);
			holder.tx_helpiformation = (TextView) convertView
					.findViewById(R.id.findhelper_helpinformation);
			holder.tx_moneyl = (TextView) convertView
					.findViewById(R.id.findhelper_moneyl);
			holder.tx_moneyr = (TextView) convertView
					.findViewById(R.id.findhelper_moneyr);
			holder.tx_waitcount = (TextView) convertView
					.findViewById(R.id.findhelper_waitcount);
			holder.tx_howlong = (TextView) convertView
					.findViewById(R.id.findhelper_km);

			// requestQueue and imageloader are shared fields, built when the first row is inflated
			// and used by every row after it.
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(context);
				// With the default sizeOf the limit counts entries, so the loader caches at most five
				// bitmaps.
				LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(5);

				ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
					public void putBitmap(String key, Bitmap value) {
						lruCache.put(key, value);
					}

					public Bitmap getBitmap(String key) {
						return lruCache.get(key);
					}
				};
				imageloader = new ImageLoader(requestQueue, imageCache);
			}
			// Storing the holder as the tag lets the else branch below skip the view lookups for
			// recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listener shows landing_icon while the image loads and also if the request fails,
		// then sets the fetched bitmap on this row's icon view.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.icon_user,
				R.drawable.landing_icon, R.drawable.landing_icon);
		imageloader.get(URL_pic + friend.getIcon_userid() + ".jpg", listener);

		holder.tx_username.setText(friend.getTx_username());
		holder.tx_time.setText(friend.getTx_time());
		holder.tx_helpiformation.setText(friend.getTx_helpiformation());
		holder.tx_moneyl.setText(friend.getTx_moneyl());
		holder.tx_moneyr.setText(friend.getTx_moneyr());
		holder.tx_waitcount.setText(friend.getTx_waitcount());
		holder.tx_howlong.setText(friend.getTx_howlong());

		return convertView;
	}

	static class ViewHolder {
		public CircularImage icon_user;
		public TextView tx_username;
		public TextView tx_time;
		public TextView tx_helpiformation;
		public TextView tx_moneyl;
		public TextView tx_moneyr;
		public TextView tx_waitcount;
		public TextView tx_howlong;
	}

}
