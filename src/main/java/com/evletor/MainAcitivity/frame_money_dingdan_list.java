/*
 * Shows a list of recharge records. When the fragment becomes visible and the stored "dindex" flag
 * is "b", it clears the list and posts the stored username as request "59". The "money" callback
 * then parses the JSON reply and adds each record as a row through update. onCreateView must run
 * first, because it builds the helpers and the loading overlay that the request uses.
 * onActivityCreated forces one load when the stored "logodingdan" flag is "1", then resets that
 * flag to "0".
 */
package com.evletor.MainAcitivity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evletor.Intent.My_Sql;
import com.evletor.Intent.My_http;
import com.evletor.Model.Adapter_List_money;
import com.evletor.Model.Model_date;
import com.evletor.Model.Model_list_money;
import com.evletor.R;
import com.evletor.Tool.MyTool;
import com.evletor.sql.Db_list;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frame_money_dingdan_list extends ListFragment implements
		My_http.Oncallback, My_Sql.OnSQLcallback {
	View view;
	Context context;
	Db_list db;
	My_Sql sql;
	My_http httpc;
	private FrameLayout logoing;
	Model_date mydate;
	MyTool mytool;
	private String dindex;
	private String username;
	private String logodingdan;

	private Adapter_List_money mAdapter = null;
	List<Model_list_money> list;
	Model_list_money friend1;

	void initdate() {
		httpc = new My_http(getActivity());
		mydate = new Model_date(getActivity());
		mytool = new MyTool(getActivity());
		sql = new My_Sql(getActivity());
		// The current field value, null at this point, is passed as the default for the stored
		// "username".
		username = mydate.My_getvalue("username", username);
		context = getActivity();
	}

	void initview() {
		logoing = (FrameLayout) view.findViewById(R.id.list_loading);
		logoing.setVisibility(View.VISIBLE);
		mAdapter = new Adapter_List_money(context, getData());
		setListAdapter(mAdapter);

	}

	/**
	 * Replaces the shared list field with a new empty list, so update later appends to the same
	 * list the first adapter shows.
	 */
	private List getData() {
		list = new ArrayList<Model_list_money>();
		friend1 = new Model_list_money();
		list.clear();
		return list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.ui_dingdan_list, container, false);
		initdate();
		initview();

		return view;
	}

	@Override
	public void onDestroy() {
		// db is only closed when it has been set.
		if (db != null) {
			db.close();// 关闭数据库
		}
		sql.closesql();

		super.onDestroy();
	}

	/**
	 * Each call appends one row and builds a new adapter over the whole list, so a reply with
	 * three records builds three adapters and the last one shows all three. Money is prefixed, so
	 * "50" is shown as "+ 50".
	 */
	private void update(String name, String money, String datetime, String zt) {
		friend1 = new Model_list_money();
		friend1.setName(name);
		friend1.setMoeny("+ "+money);
		friend1.setDatetime(datetime);
		friend1.setZt(zt);
		list.add(friend1);

		mAdapter = new Adapter_List_money(context, list);
		setListAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false until the fragment is added and its view is shown, so this branch
		// cannot run before initdate has created mydate and httpc.
		if (isVisible() && isVisibleToUser) {
			Log.d("dingdan", "订单预加载执行");
			// 区分是买还是卖的信息 dindex; //买信息b 卖信息c
			
			dindex = mydate.My_getvalue("dindex", "b");
			// 清空原工作区信息
			list = new ArrayList<Model_list_money>();
			list.clear();
			mAdapter = new Adapter_List_money(context, list);
			setListAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();

			// For "c" the list is left empty and no request is sent.
			if (dindex.equals("b")) {
				// 页面可见时加载买订单数据
				httpc.httppost("username,",
						mydate.My_getvalue("username", null) + ",", "59", this,
						"money", false,logoing, logoing);

			} else if (dindex.equals("c")) {
				// 卖订单不加载

			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d("dingdan", "订单onActivityCreated执行");
		dindex = mydate.My_getvalue("dindex", "b");
		logodingdan = mydate.My_getvalue("logodingdan", "0");
		if (logodingdan.equals("1")) {
			// This still loads only if isVisible() already holds at this point.
			setUserVisibleHint(true);
			mydate.My_setvalue("logodingdan", "0");
		} else {
			setUserVisibleHint(false);
		}

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void SQLcallback(Boolean finish) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
	}

	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
	}

	// callbacktype为回调类型名称 都在httppost中指定
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
		// Failed posts and callback types other than "money" are ignored.
		if (IsPostSuccess) {
			if (callbacktype.equals("money")) {
				// money 充值信息
				try {
					JSONObject jsonobject = new JSONObject(result);
					String code = jsonobject.getString("a");
					// -----------------------------------------------充值记录
					if (code.equals("59001")) {
						// Field "b" holds the array as a JSON string, so it is parsed a second
						// time.
						JSONArray jsonarray = new JSONArray(jsonobject
								.getString("b"));
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonoobejctson = (JSONObject) jsonarray
									.opt(i);
							// 充值表里面的内容
							
							String name = jsonoobejctson.getString("title");
							String money = jsonoobejctson.getString("money");
							String datetime = jsonoobejctson
									.getString("addtime");
							// addtime is read as seconds and multiplied by 1000 for Date. For
							// example, 1000 becomes 1000000 ms and is formatted in the device's
							// default time zone.
							long gettimecuo = Long.parseLong(datetime);
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");// 小写的mm表示的是分钟
							datetime = sdf.format(new Date(
									gettimecuo * 1000));
							String zt = "充值成功";

							this.update(name, money, datetime, zt);

						}

					} else if (code.equals("59002")) {
						// Only code 59002 shows an error dialog; any other code adds nothing.
						mytool.dialog("错误", "查看失败，请重试！");
					}

				} catch (JSONException e) {
					// A malformed reply stops the loop, but the rows added before the error stay
					// in the list.
					e.printStackTrace();
				}

			}

		}
	}
}
