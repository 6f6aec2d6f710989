/*
 * Feeds Model_list_money records into rows inflated from listv_money, setting four text views per
 * row: name, date-time, amount and the zt field. Rows are recycled through a ViewHolder stored as
 * the view's tag, so the lookups happen once per inflated view. The list is kept by reference, so
 * changes to it appear once the adapter is told to refresh.
 */
package com.evletor.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evletor.R;

import java.util.List;

public class Adapter_List_money extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	private List<Model_list_money> mData;

	/**
	 * Every element of the raw list must be a Model_list_money, or getView fails on the cast.
	 */
	public Adapter_List_money(Context context, List moudle) {
		super();
		mData = moudle;
		this.context = context;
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
		// The position doubles as the row id, so ids are not tied to particular records.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// 如果缓存convertView为空，则需要创建View
		Model_list_money friend = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listv_money, null);
			holder = new ViewHolder();
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.dingdang_money_name);
			holder.tx_datetime = (TextView) convertView
					.findViewById(R.id.dingdang_money_datetime);
			holder.tx_money = (TextView) convertView
					.findViewById(R.id.dingdang_money_money);
			holder.tx_zt = (TextView) convertView
					.findViewById(R.id.dingdang_money_zt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tx_name.setText(friend.getName());
		holder.tx_datetime.setText(friend.getDatetime());
		holder.tx_money.setText(friend.getMoeny());
		holder.tx_zt.setText(friend.getZt());

		return convertView;
	}

	static class ViewHolder {
		public TextView tx_name;
		public TextView tx_datetime;
		public TextView tx_money;
		public TextView tx_zt;

	}

}
