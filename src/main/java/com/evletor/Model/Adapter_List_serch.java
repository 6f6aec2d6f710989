/*
 * Serves rows for a ListView from the caller's list, which it reads on every call, so edits to
 * that list show after notifyDataSetChanged. getView reuses recycled rows, keeping each row's two
 * text views in a ViewHolder stored as the row's tag.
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

/**
 * Binds Model_list_mapserch rows into R.layout.listv_serch: the suggestion and its city. The
 * caller's list is kept by reference.
 */
public class Adapter_List_serch extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater = null;
	private List<Model_list_mapserch> mData;

	/**
	 * The list is raw, so its elements are not checked here; anything that is not a
	 * Model_list_mapserch fails with ClassCastException in getView.
	 */
	public Adapter_List_serch(Context context, List moudle) {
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
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Model_list_mapserch friend = mData.get(position);
		if (convertView == null) {
			// Inflated without a parent, so the root layout parameters of the layout are not
			// applied.
			convertView = mInflater.inflate(R.layout.listv_serch, null);
			holder = new ViewHolder();
			holder.tx_name = (TextView) convertView
					.findViewById(R.id.serch_name);
			holder.tx_city = (TextView) convertView
					.findViewById(R.id.serch_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null field shows as empty text.
		holder.tx_name.setText(friend.getBody());
		holder.tx_city.setText(friend.getCity());

		return convertView;
	}

	static class ViewHolder {
		public TextView tx_name;
		public TextView tx_city;
	}

}
