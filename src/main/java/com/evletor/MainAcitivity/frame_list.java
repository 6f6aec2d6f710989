/*
 * Shows a list of help requests for a user who switches into a helper mode, keeps that list in
 * step with a socket service, and lets the user sort or filter it. Tapping list_btn_in checks GPS
 * and then starts SocketService and TimeService. It enters helper mode and broadcasts "start" on
 * the "com.socket" action. The inner receiver handles the server's replies: on login, loadsuccess
 * fires two HTTP requests, one for the list and one for the categories. Saved rows are read back
 * from Db_list_helpsomebody into the adapter, and later socket messages add rows or trigger
 * re-sorts through Refresh. State shared across calls lives in Model_date flags (ishelper,
 * IsLanding, IsUpdateUi, IsDestroyListGb) and in the sort state "paixuzt", stored as
 * "type-direction".
 */
package com.evletor.MainAcitivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evletor.Intent.My_Socket;
import com.evletor.Intent.My_Sql;
import com.evletor.Intent.My_http;
import com.evletor.Model.Adapter_List;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.Model.Model_list;
import com.evletor.R;
import com.evletor.Tool.GPS;
import com.evletor.Tool.MyTool;
import com.evletor.server.SocketService;
import com.evletor.server.TimeService;
import com.evletor.sql.Db_list_helpsomebody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own HTTP, SQL, click and touch callback, so replies from My_http and My_Sql come
 * back into the methods below on this fragment.
 */
public class frame_list extends ListFragment implements My_http.Oncallback,
		View.OnClickListener, My_Sql.OnSQLcallback, View.OnTouchListener {
	private LinearLayout list_ll_in;
	private ImageView list_btn_in;
	private TextView btn_exit;
	private TextView list_tx_time;
	private TextView list_tx_helper;
	private TextView list_tx_help;
	private FrameLayout list_top;
	private LinearLayout list_top_sj;
	private FrameLayout list_bottom;
	private FrameLayout logoing;
	private FrameLayout top_sj_btn_s;
	private FrameLayout top_sj_btn_j;
	private TextView top_sj_tx_j;
	private TextView top_sj_tx_s;
	private Adapter_List mAdapter = null;
	/**
	 * Local copy of the stored IsLanding flag, refreshed on every socket message before it is
	 * used.
	 */
	private Boolean IsLanding = false;
	/**
	 * Set in initdate and onResume and cleared in onDestroyView; Ongetcallback fills the category
	 * spinner only while it is true.
	 */
	private Boolean IsUpdateUi = false;
	/**
	 * False from loadsuccess until the list request has been answered; a failed HTTP callback uses
	 * it to decide whether to retry the list request or the "56" request.
	 */
	private Boolean IsUpdateList = false;

	/**
	 * 分类数据
	 */
	private TextView findhelper_btn_1;
	private TextView findhelper_btn_2;
	private TextView findhelper_btn_3;
	private Spinner findhelper_btn_4;
	private TextView findhelper_tx_4;
	private String URL_pic;
	MyTool mytool;
	Model_date mydate;
	My_http httpc;
	My_Sql sql;
	My_Socket socket;
	GPS gps;
	LatLng youxy;
	LatLng myxy;
	List<Model_list> list;
	MyBroadCaseReceiver myreceive;
	Model_list friend1;
	Db_list_helpsomebody db;
	View view;
	String[] receive;
	/**
	 * Number of rows added through update and shown in list_tx_helper; every full rebuild resets
	 * it to zero first.
	 */
	int danzicount = 0;
	/**
	 * Category names from the server plus a final "取消" entry; that last index means no category
	 * and is ignored by the spinner listener.
	 */
	String[] mDisplayType = null;
	/**
	 * Parts of "paixuzt" split on "-", e.g. "2-s" gives {"2","s"}.
	 */
	String[] paixu;
	/**
	 * Sort type chosen by the buttons (0, 1, 2) or the spinner (3); the two direction buttons
	 * reuse it when they call Refresh.
	 */
	int postion_paixu;
	Boolean IsFristClick_type = true;// true表示第一次点击按钮,后面马上要把友好提示关闭
	ArrayAdapter<String> adapter = null;
	private Context context;
	/**
	 * Category index restored from a stored "3-n" sort state, used to reselect the spinner.
	 */
	int typevalue = 0;

	/** 初始化广播 */
	void initbroad() {
		// The stored flag IsDestroyListGb defaults to true, meaning no receiver is registered;
		// setting it to false afterwards stops a second onStart from registering twice, and onStop
		// reverses it.
		if (mydate.My_getBvalue("IsDestroyListGb", true)) {
			Log.d("socket", "++++++【打开list的广播】++++++");
			myreceive = new MyBroadCaseReceiver();
			// Messages this fragment sends itself through send also use "com.socket", but they
			// carry only "sendvalue", which the receiver never reads.
			IntentFilter filterSocket = new IntentFilter("com.socket");
			filterSocket.addAction("com.time");
			// The permission argument means only senders holding "com.evletor.permission.SOCKET"
			// are delivered to this receiver.
			getActivity().registerReceiver(myreceive, filterSocket,
					"com.evletor.permission.SOCKET", null);
			mydate.My_setBvalue("IsDestroyListGb", false);
		}

	}

	/** 初始化数据 */
	void initdate() {
		// Must run before initview and before any Adapter_List is built, because context and
		// URL_pic are read there.
		context = getActivity();
		gps = new GPS();
		mydate = new Model_date(getActivity());
		mytool = new MyTool(getActivity());
		sql = new My_Sql(getActivity());
		socket = new My_Socket(getActivity());
		// Every Adapter_List in this class is given this same value.
		URL_pic = mydate.My_getvalue("url_userpic", "");
		IsUpdateUi = true;
	}

	/** 初始化控件 */
	void initview() {
		// Needs view to be inflated already; onCreateView guarantees that order.
		list_ll_in = (LinearLayout) view.findViewById(R.id.list_ll_in);
		list_top = (FrameLayout) view.findViewById(R.id.list_top);
		list_top_sj = (LinearLayout) view
				.findViewById(R.id.findhelper_list_top_sj);
		list_btn_in = (ImageView) view.findViewById(R.id.list_btn_in);
		btn_exit = (TextView) view.findViewById(R.id.list_btn_exit);
		list_tx_time = (TextView) view.findViewById(R.id.list_tx_time);
		list_bottom = (FrameLayout) view.findViewById(R.id.list_bottom);
		logoing = (FrameLayout) view.findViewById(R.id.frlist_loading);
		top_sj_btn_s = (FrameLayout) view.findViewById(R.id.list_top_sj_btn_s);
		top_sj_btn_j = (FrameLayout) view.findViewById(R.id.list_top_sj_btn_j);
		top_sj_tx_s = (TextView) view.findViewById(R.id.list_top_sj_tx_s);
		top_sj_tx_j = (TextView) view.findViewById(R.id.list_top_sj_tx_j);
		findhelper_btn_1 = (TextView) view.findViewById(R.id.findhelper_btn_1);
		findhelper_btn_2 = (TextView) view.findViewById(R.id.findhelper_btn_2);
		findhelper_btn_3 = (TextView) view.findViewById(R.id.findhelper_btn_3);
		findhelper_tx_4 = (TextView) view.findViewById(R.id.findhelper_btn_4_1);
		findhelper_btn_4 = (Spinner) view.findViewById(R.id.findhelper_btn_4);
		list_tx_helper = (TextView) view.findViewById(R.id.list_tx_helper);
		list_tx_help = (TextView) view.findViewById(R.id.list_tx_help);
		btn_exit.setOnClickListener(this);
		list_btn_in.setOnClickListener(this);
		findhelper_btn_1.setOnClickListener(this);
		findhelper_btn_2.setOnClickListener(this);
		findhelper_btn_3.setOnClickListener(this);
		top_sj_btn_j.setOnClickListener(this);
		top_sj_btn_s.setOnClickListener(this);
		// The touch listeners only change the pressed colour; onTouch returns false, so the click
		// listeners on the same views still fire.
		top_sj_btn_j.setOnTouchListener(this);
		top_sj_btn_s.setOnTouchListener(this);
	}

	/** 初始化访问服务器 */
	void inithttp() {
		// 以下不要重复
		httpc = new My_http();
		/** 获取悬赏列表 */
		httpc.post(mydate.My_getvalue("url_post", null), "xlabel",
				"" + mydate.My_getvalue("myy", "0"), "ylabel",
				"" + mydate.My_getvalue("myx", "0"), this, "06");
		/** 获取悬赏列表分类 */
		httpc.get(mydate.My_getvalue("url_post", null), this, "30");
	}

	/**
	 * Puts all four sort controls back to the unselected look and hides the direction panel;
	 * paixuUI calls this before it highlights the active control.
	 */
	void inittop() {
		list_top_sj.setVisibility(View.GONE);
		findhelper_btn_1.setBackgroundColor(Color.WHITE);
		findhelper_btn_2.setBackgroundColor(Color.WHITE);
		findhelper_btn_3.setBackgroundColor(Color.WHITE);
		findhelper_btn_4.setBackgroundColor(Color.WHITE);
		findhelper_btn_1.setTextColor(0xFFFD6864);
		findhelper_btn_2.setTextColor(0xFFFD6864);
		findhelper_btn_3.setTextColor(0xFFFD6864);
		findhelper_tx_4.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before inflation so that the context and URL_pic used by the adapter below are
		// already set.
		initdate();
		view = inflater.inflate(R.layout.ui_findhelper_list, container, false);
		initview();
		// getData returns a new empty list, so the view starts with no rows.
		mAdapter = new Adapter_List(context, getData(), URL_pic);
		setListAdapter(mAdapter);
		return view;
	}

	@Override
	public void onDestroyView() {
		// db is only assigned in Refresh, so it is null if no sort has run yet.
		if (db != null) {
			db.close();
		}
		sql.closesql();
		// Clearing the stored flag makes the receiver skip list updates while this view is gone.
		mydate.My_setBvalue("IsUpdateUi", false);
		IsUpdateUi = false;
		Log.d("socket", "++++++【切换到其他页面】++++++");
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		initbroad();
		super.onStart();
	}

	@Override
	public void onStop() {
		// Unregisters only when initbroad recorded a registration, then marks the receiver as gone
		// so the next onStart registers again.
		if (!mydate.My_getBvalue("IsDestroyListGb", true)) {
			getActivity().unregisterReceiver(myreceive);
			mydate.My_setBvalue("IsDestroyListGb", true);
		}
		Log.d("socket", "++++++【关闭了list的广播】++++++");
		mydate.My_setBvalue("IsUpdateUi", false);
		super.onStop();
	}

	@Override
	public void onResume() {
		// Helper mode survives leaving the screen because it is stored as "ishelper". On return
		// the list is emptied and the helper UI is shown again. If already logged in,
		// loadsuccess(false) reloads the data without sending "startloc" a second time.
		IsUpdateUi = true;
		Log.d("intent", "【回来了】");
		if (mydate.My_getBvalue("ishelper", false)) {
			Log.d("intent", "清空数据库");
			mytool.clear(true);
			mAdapter = new Adapter_List(context, getData(), URL_pic);
			setListAdapter(mAdapter);
			startHelpUi();
			Log.d("socket", "【已经登陆了，开始重新加载...】");
			if (mydate.My_getBvalue("IsLanding", false)) {
				loadsuccess(false);
			}
		} else {
			stopHelpUi();
		}
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long rowId) {
		// Each row's Model_list carries the request id set in update, and that id is passed on
		// under "ID".
		Model_list friend1 = (Model_list) l.getItemAtPosition(position);
		String id = friend1.getId();
		Intent intent = new Intent(getActivity(), Activity_list_one.class);
		intent.putExtra("ID", id);
		startActivity(intent);
		super.onListItemClick(l, v, position, rowId);
	}

	@Override
	public void onClick(View v) {
		// Button 1 sorts right away by the default order. Buttons 2 and 3 only open the direction
		// panel and relabel its two halves. The actual Refresh happens when a half is pressed,
		// using the postion_paixu stored here.
		switch (v.getId()) {
		case R.id.findhelper_btn_1:
			// mDisplayType stays null until categories have loaded. Selecting its last index
			// ("取消") is ignored by the spinner listener, so this resets the spinner without
			// triggering a category refresh.
			if (mDisplayType != null) {
				findhelper_btn_4.setSelection(mDisplayType.length - 1);// 先取消下拉
			}
			postion_paixu = 0;
			Refresh(postion_paixu, true, 0);
			break;
		case R.id.findhelper_btn_2:
			if (mDisplayType != null) {
				findhelper_btn_4.setSelection(mDisplayType.length - 1);// 先取消下拉
			}
			list_top_sj.setVisibility(View.VISIBLE);
			postion_paixu = 1;
			top_sj_tx_j.setText("由远到近");
			top_sj_tx_s.setText("由近到远");
			break;
		case R.id.findhelper_btn_3:
			if (mDisplayType != null) {
				findhelper_btn_4.setSelection(mDisplayType.length - 1);// 先取消下拉
			}
			list_top_sj.setVisibility(View.VISIBLE);
			postion_paixu = 2;
			top_sj_tx_j.setText("由高到低");
			top_sj_tx_s.setText("由低到高");
			break;
		case R.id.list_btn_in:
			// 先判断gps是否开启，再判断socket
			if (GPS.isOPen(getActivity())) {
				// A null SocketIp is treated as not ready yet; the user is told to wait and helper
				// mode is not entered.
				if (Model_date.SocketIp != null) {

					// Both services are started only on the first entry, tracked by
					// "isFristSocket"; later entries only set SocketService.First.
					if (mydate.My_getBvalue("isFristSocket", true)) {
						getActivity().startService(
								new Intent(getActivity(), SocketService.class));
						getActivity().startService(
								new Intent(getActivity(), TimeService.class));
						mydate.My_setBvalue("isFristSocket", false);
					} else {
						SocketService.First = true;
					}
					// The old data is cleared and the sort state reset to "0-0" (default order)
					// before connecting, so a new session never starts from the previous filter.
					mytool.clear(true);
					mydate.My_setvalue("paixuzt", "0-0");
					Log.d("zt", "gps已打开");
					startsocket();
				} else {
					Toast.makeText(getActivity(), "请等待服务器读取中...", 500).show();
				}
			} else {
				Log.d("zt", "gps未打开");
				CustomDialog.Builder builder = new CustomDialog.Builder(
						getActivity());
				builder.setMessage("检测到您未打开gps，我们将帮您打开GPS信号，获取您的地理位置，是否要打开？");
				builder.setTitle("GPS");
				// 设置确定按钮
				builder.setPositiveButton("打开",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The dialog only opens the GPS settings; the user has to tap the
								// button again afterwards, because nothing here re-checks GPS or
								// calls startsocket.
								GPS.openGPS(getActivity());
								Toast.makeText(getActivity(), "请打开gps后，重试...", Toast.LENGTH_SHORT)
										.show();
							}
						});
				// 设置取消按钮
				builder.setNegativeButton("不用了",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			break;
		case R.id.list_btn_exit:
			// 退出按钮
			exit(false);
			break;
		// The "j" half sorts with Isbottomtotop false and the "s" half with true; the labels set
		// in onClick name the order for each sort type.
		case R.id.list_top_sj_btn_j:
			Refresh(postion_paixu, false, 0);
			list_top_sj.setVisibility(View.GONE);
			break;
		case R.id.list_top_sj_btn_s:
			Refresh(postion_paixu, true, 0);
			list_top_sj.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the shared list field with a new empty list. update appends into whatever list this
	 * last returned, so every rebuild must call it before reading rows.
	 */
	private List getData() {
		list = new ArrayList<Model_list>();
		friend1 = new Model_list();
		return list;
	}

	/**
	 * Each call inserts the new row at index 0, so rows read in cursor order appear reversed. For
	 * example, cursor ids 5, 7, 9 show as 9, 7, 5. The adapter is rebuilt on every call, and the
	 * counter shown in list_tx_helper goes up by one.
	 */
	private void update(int id, String information, String moneyl,
			String moneyr, String time, String user, String radius,
			String username) {
		Log.d("socket", "开始更新列表");
		friend1 = new Model_list();
		friend1.setId(id + "");
		friend1.setIcon_userid(username);
		friend1.setTx_helpiformation(information);
		// radius arrives as a plain number string and gets a metre suffix, e.g. "153" becomes
		// "153m".
		friend1.setTx_howlong(radius + "m");
		friend1.setTx_moneyl(moneyl);
		friend1.setTx_moneyr(moneyr);
		friend1.setTx_time(time);
		friend1.setTx_username(user);
		friend1.setTx_waitcount("1");
		list.add(0, friend1);
		mAdapter = new Adapter_List(context, list, URL_pic);
		setListAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		danzicount++;
		list_tx_helper.setText(danzicount + "");
	}

	/**
	 * 
	 * @param Isupdate
	 *            一开始调用这个方法为false，顶部状态不用更新，其他第二次调用开始true
	 */
	void paixuUI(Boolean Isupdate) {
		// Reads "paixuzt" and highlights the matching button. A second part of "s" means
		// Isbottomtotop true, and anything else means false. With Isupdate true it also re-runs
		// Refresh, which calls back here with false, so the two never loop.
		inittop();
		String paixuzt = mydate.My_getvalue("paixuzt", null);
		if (paixuzt != null) {
			paixu = paixuzt.split("-");
			// For the default order the second part, "0", is never read.
			if (paixu[0].equals("0")) {
				findhelper_btn_1.setBackgroundColor(0xFFFD6864);
				findhelper_btn_1.setTextColor(Color.WHITE);
				if (Isupdate) {
					Refresh(0, true, 0);
				}
			} else if (paixu[0].equals("1")) {
				findhelper_btn_2.setBackgroundColor(0xFFFD6864);
				findhelper_btn_2.setTextColor(Color.WHITE);
				if (Isupdate) {
					if (paixu[1].equals("s")) {
						Refresh(1, true, 0);
					} else {
						Refresh(1, false, 0);
					}
				}
			} else if (paixu[0].equals("2")) {
				findhelper_btn_3.setBackgroundColor(0xFFFD6864);
				findhelper_btn_3.setTextColor(Color.WHITE);
				if (Isupdate) {
					if (paixu[1].equals("s")) {
						Refresh(2, true, 0);
					} else {
						Refresh(2, false, 0);
					}
				}
			} else if (paixu[0].equals("3")) {

			}
		}

	}

	/***
	 * 排序类
	 * 
	 * @param type
	 * @param Isbottomtotop
	 */
	void Refresh(int type, Boolean Isbottomtotop, int typevalue) {
		// Resets the counter, then for each type stores the new sort state and rebuilds an empty
		// adapter. It then feeds every cursor row through update. Because update inserts at the
		// top, the screen shows the reverse of the cursor's order. Type 3 skips paixuUI, so the
		// spinner colour set by its listener stays in place.
		danzicount = 0;
		// Assigned to the field so that onDestroyView can also close it.
		db = new Db_list_helpsomebody(getActivity());
		switch (type) {
		case 0:/******************** 默认排序，根据位置 *********************************/
			mydate.My_setvalue("paixuzt", "0-0");
			paixuUI(false);
			mAdapter = new Adapter_List(context, getData(), URL_pic);
			setListAdapter(mAdapter);
			// Uses select rather than selectbytype, the same query that SQLcallback uses for the
			// full list.
			Cursor cursor = db.select();
			while (cursor.moveToNext()) {
				Log.d("lists", "根据位置排序");
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				String id = cursor.getString(cursor.getColumnIndex("id"));
				String username = cursor.getString(cursor
						.getColumnIndex("username"));
				String name = cursor.getString(cursor.getColumnIndex("name"));
				String body = cursor.getString(cursor.getColumnIndex("body"));
				String moneyl = cursor.getString(cursor
						.getColumnIndex("moneyl"));
				String moneyr = cursor.getString(cursor
						.getColumnIndex("moneyr"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				String radius = cursor.getString(cursor
						.getColumnIndex("radius"));
				Log.d("sqllite", "列数:" + _id + "ID: " + id + ", 用户名: "
						+ username + ", 昵称:" + name + ", 正文: " + body + ", 雷锋币"
						+ moneyl + ", 人民币" + moneyr + ", 时间" + time + ", 半径:"
						+ radius);
				// The id column must hold a decimal integer, because Integer.parseInt throws
				// NumberFormatException otherwise.
				update(Integer.parseInt(id), body, moneyl, moneyr, time, name,
						radius, username);
			}
			// The sound plays once after the loop, even when the cursor returned no rows.
			mytool.PlayMusic(R.raw.tishi);
			db.close();
			cursor.close();
			break;
		case 1:/******************** 距离排序 *********************************/
			if (Isbottomtotop) {
				mydate.My_setvalue("paixuzt", "1-s");
			} else {
				mydate.My_setvalue("paixuzt", "1-j");
			}
			paixuUI(false);
			mAdapter = new Adapter_List(context, getData(), URL_pic);
			setListAdapter(mAdapter);
			// The third argument is always 0 for the distance sort.
			Cursor cursor2 = db.selectbytype(1, Isbottomtotop, 0);
			while (cursor2.moveToNext()) {
				Log.d("lists", "根据位置排序");
				String _id = cursor2.getString(cursor2.getColumnIndex("_id"));
				String id = cursor2.getString(cursor2.getColumnIndex("id"));
				String username = cursor2.getString(cursor2
						.getColumnIndex("username"));
				String name = cursor2.getString(cursor2
						.getColumnIndex("name"));
				String body = cursor2.getString(cursor2.getColumnIndex("body"));
				String moneyl = cursor2.getString(cursor2
						.getColumnIndex("moneyl"));
				String moneyr = cursor2.getString(cursor2
						.getColumnIndex("moneyr"));
				String time = cursor2.getString(cursor2.getColumnIndex("time"));
				String radius = cursor2.getString(cursor2
						.getColumnIndex("radius"));
				Log.d("sqllite", "列数:" + _id + "ID: " + id + ", 用户名: "
						+ username + ", 昵称:" + name + ", 正文: " + body + ", 雷锋币"
						+ moneyl + ", 人民币" + moneyr + ", 时间" + time + ", 半径:"
						+ radius);
				update(Integer.parseInt(id), body, moneyl, moneyr, time, name,
						radius, username);
			}
			mytool.PlayMusic(R.raw.tishi);
			db.close();
			cursor2.close();
			break;
		case 2:/********************** 金额排序 ******************************/
			if (Isbottomtotop) {
				mydate.My_setvalue("paixuzt", "2-s");
			} else {
				mydate.My_setvalue("paixuzt", "2-j");
			}
			paixuUI(false);
			mAdapter = new Adapter_List(context, getData(), URL_pic);
			setListAdapter(mAdapter);
			// Only the amount and category sorts pass a non-zero third argument.
			Cursor cursor3 = db.selectbytype(2, Isbottomtotop, typevalue);
			while (cursor3.moveToNext()) {
				Log.d("lists", "根据位置排序");
				String _id = cursor3.getString(cursor3.getColumnIndex("_id"));
				String id = cursor3.getString(cursor3.getColumnIndex("id"));
				String username = cursor3.getString(cursor3
						.getColumnIndex("username"));
				String name = cursor3.getString(cursor3
						.getColumnIndex("name"));
				String body = cursor3.getString(cursor3.getColumnIndex("body"));
				String moneyl = cursor3.getString(cursor3
						.getColumnIndex("moneyl"));
				String moneyr = cursor3.getString(cursor3
						.getColumnIndex("moneyr"));
				String time = cursor3.getString(cursor3.getColumnIndex("time"));
				String radius = cursor3.getString(cursor3
						.getColumnIndex("radius"));
				Log.d("sqllite", "列数:" + _id + "ID: " + id + ", 用户名: "
						+ username + ", 昵称:" + name + ", 正文: " + body + ", 雷锋币"
						+ moneyl + ", 人民币" + moneyr + ", 时间" + time + ", 半径:"
						+ radius);
				update(Integer.parseInt(id), body, moneyl, moneyr, time, name,
						radius, username);
			}
			mytool.PlayMusic(R.raw.tishi);
			db.close();
			cursor3.close();
			break;
		case 3:/***************************** 分类排序 *********************************/
			// Stored as "3-" plus the spinner position, e.g. position 2 gives "3-2"; the receiver
			// and Ongetcallback read this back to reselect the spinner.
			mydate.My_setvalue("paixuzt", "3-" + typevalue);
			mAdapter = new Adapter_List(context, getData(), URL_pic);
			setListAdapter(mAdapter);
			// The spinner position is shifted by one for the query, so position 0 queries type 1.
			Cursor cursor4 = db.selectbytype(3, Isbottomtotop, typevalue + 1);
			while (cursor4.moveToNext()) {
				Log.d("lists", "根据位置排序");
				String _id = cursor4.getString(cursor4.getColumnIndex("_id"));
				String id = cursor4.getString(cursor4.getColumnIndex("id"));
				String username = cursor4.getString(cursor4
						.getColumnIndex("username"));
				String name = cursor4.getString(cursor4
						.getColumnIndex("name"));
				String body = cursor4.getString(cursor4.getColumnIndex("body"));
				String moneyl = cursor4.getString(cursor4
						.getColumnIndex("moneyl"));
				String moneyr = cursor4.getString(cursor4
						.getColumnIndex("moneyr"));
				String time = cursor4.getString(cursor4.getColumnIndex("time"));
				String radius = cursor4.getString(cursor4
						.getColumnIndex("radius"));
				String typev = cursor4.getString(cursor4
						.getColumnIndex("type"));
				Log.d("sqllite", "列数:" + _id + "ID: " + id + ", 用户名: "
						+ username + ", 昵称:" + name + ", 正文: " + body + ", 雷锋币"
						+ moneyl + ", 人民币" + moneyr + ", 时间" + time + ", 半径:"
						+ radius + "类型:" + typev);
				update(Integer.parseInt(id), body, moneyl, moneyr, time, name,
						radius, username);
			}
			mytool.PlayMusic(R.raw.tishi);
			db.close();
			cursor4.close();
			break;
		default:
			break;
		}
	}

	/**
	 * 开启socket线程，在登陆成功时调用
	 */
	void StartSocketThread() {
		// Sets the static flag on SocketService and stores "closesocket" as false;
		// StopSocketThread sets both the other way.
		SocketService.IsStartSocket = true;
		mydate.My_setBvalue("closesocket", false);
	}

	/**
	 * 关闭socket线程
	 */
	void StopSocketThread() {
		SocketService.IsStartSocket = false;
		mydate.My_setBvalue("closesocket", true);
		mydate.My_setBvalue("IsOpenSendHandler", false);
	}

	/**
	 * Does nothing unless helper mode is on. exit passes the current IsLanding as IsHaveLoc, so
	 * from exit a true value always means logged in, which sends "closelocexit" and clears
	 * IsLanding. The "closeloc" branch only runs for callers passing true while logged out.
	 */
	void finishsocket(Boolean IsHaveLoc) {
		if (mydate.My_getBvalue("ishelper", false)) {
			TimeService.IsStartTime = false;
			if (IsHaveLoc) {
				if (mydate.My_getBvalue("IsLanding", false)) {
					mydate.My_setBvalue("IsLanding", false);
					send("sendvalue", "closelocexit");
				} else {
					send("sendvalue", "closeloc");
				}
			}
			StopSocketThread();
			mytool.clear(true);
		}
	}

	/** 开始连接服务器 */
	void startsocket() {
		// Helper mode and "ising" = 1 are stored before the UI and socket flag change, and "start"
		// is broadcast last, after the thread flag is on.
		Log.d("zt", "进入帮助者模式");
		mydate.My_setBvalue("ishelper", true);
		mydate.My_setintvalue("ising", 1);
		startHelpUi();
		// 开启线程
		StartSocketThread();
		send("sendvalue", "start");
	}

	/** 接单界面 */
	void startHelpUi() {
		// Also resets IsFristClick_type, so the first spinner callback after a new session
		// restores the stored sort instead of filtering.
		danzicount = 0;
		IsFristClick_type = true;
		list_tx_time.setText("连接中...");
		logoing.setVisibility(View.VISIBLE);
		getListView().setVisibility(View.VISIBLE);
		list_ll_in.setVisibility(View.GONE);
		list_bottom.setVisibility(View.VISIBLE);
		list_top.setVisibility(View.VISIBLE);
		mAdapter = new Adapter_List(context, getData(), URL_pic);
		setListAdapter(mAdapter);
	}

	/** 停止接单界面 */
	void stopHelpUi() {
		// Returns to the screen with only the start button; list, loading overlay, sort bar and
		// direction panel are all hidden.
		list_bottom.setVisibility(View.GONE);
		list_ll_in.setVisibility(View.VISIBLE);
		getListView().setVisibility(View.GONE);
		logoing.setVisibility(View.GONE);
		list_top.setVisibility(View.GONE);
		list_top_sj.setVisibility(View.GONE);
	}

	/**
	 * Called when the server acknowledges the login. It zeroes both counters on screen, marks the
	 * session as logged in and sets TimeService.IsStartTime. Only a fresh login (isFrist) sends
	 * "startloc". IsUpdateList is reset so that a failed reply retries the list request itself.
	 */
	void loadsuccess(Boolean isFrist) {
		list_tx_time.setText("登录成功!");
		Log.d("socket", "【登陆成功!】");
		list_tx_helper.setText("0");
		list_tx_help.setText("0");
		mydate.My_setBvalue("IsLanding", true);
		TimeService.IsStartTime = true;
		if (isFrist) {
			send("sendvalue", "startloc");
		}
		IsUpdateList = false;
		inithttp();
	}

	/**
	 * Silently drops the message if either argument is null or the fragment is no longer attached
	 * to an activity.
	 */
	public void send(String title, String value) {
		if (title != null && value != null) {
			Intent intent = new Intent("com.socket");
			intent.putExtra(title, value);
			if (getActivity() != null) {
				getActivity().sendBroadcast(intent);
			}
		}
	}

	/**
	 * 
	 * @param IsAgain
	 *            为true时退出后重新连接
	 */
	void exit(Boolean IsAgain) {
		// Leaving helper mode stores "ising" = 3 and "ishelper" = false after the UI is hidden.
		// With IsAgain it immediately re-enters through startsocket, which is how the receiver
		// reconnects.
		if (mydate.My_getBvalue("IsLanding", false)) {
			finishsocket(true);
		} else {
			finishsocket(false);
		}
		stopHelpUi();
		Log.d("zt", "进入无状态模式");
		mydate.My_setintvalue("ising", 3);
		mydate.My_setBvalue("ishelper", false);
		if (IsAgain) {
			SocketService.First = true;
			startsocket();
		}
	}

	/**
	 * Runs for both "com.socket" and "com.time" broadcasts, reading only the "data" and "getvalue"
	 * extras.
	 */
	class MyBroadCaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// 先处理服务器发送的命令
			String valuetime = intent.getStringExtra("data");// 填上时间
			// Any broadcast carrying "data" just replaces the status text.
			if (valuetime != null) {
				list_tx_time.setText(valuetime);
			}
			// 再处理变量是否读取完成，以及读取的数据信息
			final String getsocketvalue = intent.getStringExtra("getvalue");// 填上命令
			if (getsocketvalue != null) {
				Log.d("socket", "!!!==得到命令==" + getsocketvalue);
				try {
					/** 收到成功命令后。 */
					if (getsocketvalue.equals("err")) {
						if (mydate.My_getBvalue("ishelper", false)) {
							Toast.makeText(
									getActivity(),
									"网络或服务器异常，重连中...长时间未反应可以尝试退出重启...",
									1000).show();
							Log.d("socket", "重连中");
							exit(true);
						}
					} else if (getsocketvalue.equals("1x001-"
							+ mydate.My_getvalue("username", "null") + "-0000")) {
						// The expected reply embeds the stored username, e.g. username "abc" must
						// match "1x001-abc-0000" exactly; the fallback "null" is used if none is
						// stored.
						loadsuccess(true);
					} else if (getsocketvalue.equals("1x003-you_out-0000")) {// 重启
						exit(true);
					}
					/** 更新列表信息 */
					receive = getsocketvalue.split("-");
					// Every message, including the ones handled above, still falls through to the
					// list handling below.
					IsLanding = mydate.My_getBvalue("IsLanding", false);
					Log.d("socket", "是否登录：" + String.valueOf(IsLanding) + "   是否打开更新ui:"
							+ mydate.My_getBvalue("IsUpdateUi", false));
					// The stored IsUpdateUi becomes true only after the initial list load finishes
					// (Oncallback "06002" or SQLcallback), so earlier "0x005" or "0x006" messages
					// are only logged.
					if (mydate.My_getBvalue("IsUpdateUi", false) && IsLanding) {
						if (receive[0].equals("0x005")) {
							// "0x005-" 之后整段都是JSON，里面可以有"-"
							JSONObject jsonObject = new JSONObject(getsocketvalue.substring(6));
							// The payload's items are in the "mytest" array; each needs the keys
							// read below or getString throws JSONException, which ends the loop
							// for the rest of the items.
							JSONArray jsonArray = jsonObject
									.getJSONArray("mytest");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObjectSon = (JSONObject) jsonArray
										.opt(i);
								// Times arrive as seconds and are multiplied by 1000 for Date,
								// e.g. 1000 becomes 1000000 ms.
								long gettimecuo = Long
										.parseLong(jsonObjectSon
												.getString("begintime"));
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String begintime = sdf.format(new Date(
										gettimecuo * 1000));
								gettimecuo = Long.parseLong(jsonObjectSon
										.getString("endtime"));
								sdf = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								String endtime = sdf.format(new Date(gettimecuo
										* 1000));
								// The formatted begin and end times are combined by MyTool into
								// the single string shown on the row.
								String time = mytool.getsqlitTime(begintime,
										endtime);
								// Own position comes from the stored "x" and "y", defaulting to 0,
								// and the request's from "des_ylabel" and "des_xlabel"; both are
								// handed to DistanceUtil.
								LatLng myxy = new LatLng(Double
										.parseDouble(mydate.My_getvalue("x",
												"0")), Double
										.parseDouble(mydate.My_getvalue("y",
												"0")));
								LatLng youxy = new LatLng(Double
										.parseDouble(jsonObjectSon
												.getString("des_ylabel")),
										Double.parseDouble(jsonObjectSon
												.getString("des_xlabel")));
								// The distance is truncated to an int before update adds "m", e.g.
								// 153.8 shows as "153m".
								double juli = DistanceUtil.getDistance(myxy,
										youxy);
								// An id MyTool reports as already seen skips the rest of this
								// item: no storage, no row, no sound.
								if (mytool.IsGetIdAgain(Integer
										.parseInt(jsonObjectSon
												.getString("id")))) {
									Log.d("lists", "有重复，忽略此消息"); // 判断前面是否有重复。
									continue;
								}
								String title = jsonObjectSon
										.getString("title");
								// The server writes line breaks as "<n>" in titles.
								title = title.replace("<n>", "\n");
								// Passes the whole payload after the "0x005-" prefix to My_Sql,
								// with false as the flag that Oncallback passes as true.
								sql.sql("2", getsocketvalue.substring(6), mytool, frame_list.this, false,
										mydate);
								update(Integer.parseInt(jsonObjectSon
										.getString("id")), title, jsonObjectSon
										.getString("currency"), jsonObjectSon
										.getString("money"), time,
										jsonObjectSon.getString("byname"), (int) juli
												+ "",
										jsonObjectSon.getString("username"));
								// The sound plays per new item, not once per message.
								mytool.PlayMusic(R.raw.tishi);
							}
						} else if (receive[0].equals("0x006")) {
							// A local instance here, separate from the db field used by Refresh.
							Db_list_helpsomebody db = new Db_list_helpsomebody(
									getActivity());
							// The third dash-separated part is the id deleted, e.g. "0x006-a-12"
							// deletes 12; a message with fewer parts throws
							// ArrayIndexOutOfBoundsException, which the JSONException catch does
							// not handle.
							db.delete_one(receive[2]);
							Log.d("socket", "删除了" + receive[2] + "号数据开始更新列表");
							String paixuzt = mydate.My_getvalue("paixuzt", null);
							if (paixuzt != null) {
								paixu = paixuzt.split("-");
								if (paixu[0].equals("3")) {
									// Clearing the first-click flag makes any spinner callback
									// from setSelection filter by category instead of restoring
									// the stored state.
									IsFristClick_type = false;
									typevalue = Integer.parseInt(paixu[1]);
									findhelper_btn_4.setSelection(typevalue);
									// 已经选中同一项时不会再回调，这里直接刷新
									Refresh(3, false, typevalue);
								} else {
									// Every other sort re-reads the stored state and refreshes
									// with it, so the list keeps its current order after a
									// deletion.
									paixuUI(true);
								}
							}
						}

					} else {
						Log.d("socket", "【已退出ui】");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 服务器查询用户后返回数据 */
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		// Handles both the list request ("06") and the "56" request. The reply's "a" field chooses
		// the branch. A list with content is handed to My_Sql, whose SQLcallback then builds the
		// rows and sends "56".
		if (IsPostSuccess) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("a");
				if (code.equals("06001")) {// (有悬赏消息)
					/** 保存数据 */
					sql.sql("2", result, mytool, this, true, mydate);
				} else if (code.equals("56001")) {// (附近成员)
					String friend = jsonObject.getString("b");
					String hinder = jsonObject.getString("c");
					list_tx_help.setText(hinder);
				} else if (code.equals("06002")) {// (无悬赏消息)
					// With nothing to show, the list counts as loaded here, the same way
					// SQLcallback marks it, and the next request follows at once.
					IsUpdateList = true;
					mydate.My_setBvalue("IsUpdateUi", true);
					httpc.post(mydate.My_getvalue("url_post", null), "username",
							mydate.My_getvalue("username", null), this, "56");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (!IsUpdateList) {
				// The retry is immediate and uses a new My_http, so repeated failures keep
				// re-sending.
				Toast.makeText(getActivity(), "读取列表失败，重连中...", 500).show();
				httpc = new My_http();
				/** 重新获取悬赏列表 */
				httpc.post(mydate.My_getvalue("url_post", null), "xlabel",
						mydate.My_getvalue("myy", "0") + "", "ylabel",
						mydate.My_getvalue("myx", "0") + "", this, "06");
			} else {
				// Once the list has loaded, a failure is taken to be from the "56" request, and
				// that request is sent again.
				httpc.post(mydate.My_getvalue("url_post", null), "username",
						mydate.My_getvalue("username", null), this, "56");
			}
		}
	}

	/**
	 * Required by My_http.Oncallback; nothing in this class handles replies through this variant.
	 */
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess, String type) {
	}

	// 获取列表分类
	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
		// The category reply is a JSON array of objects with "name". The saved sort state is read
		// first, because a stored "3-n" must be restored after the spinner has its items.
		if (IsPostSuccess) {
			// 只有第一次排序需要判断上次有没有类型排序
			String paixuzt = mydate.My_getvalue("paixuzt", null);
			if (paixuzt != null) {
				paixu = paixuzt.split("-");
				if (paixu[0].equals("3")) {
					IsFristClick_type = false;
					typevalue = Integer.parseInt(paixu[1]);
				}
			}
			try {
				JSONArray jsonArray = new JSONArray(resut);
				// One extra slot holds "取消". For example, two categories give {"a","b","取消"}; an
				// empty array gives a one-slot array whose entry stays null, because the loop
				// never runs.
				mDisplayType = new String[jsonArray.length() + 1];// 因为多了一个“取消”按钮
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					mDisplayType[i] = jsonObject.getString("name");
					Log.d("intent", "【分类得到的值为:】" + mDisplayType[i]);
					if (i == jsonArray.length() - 1) {
						mDisplayType[i + 1] = "取消";
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("intent", "当前是否开启了ui:" + IsUpdateUi);
			// Without IsUpdateUi, the categories are parsed but the spinner keeps its old adapter.
			if (mDisplayType != null & IsUpdateUi) {
				Log.d("intent", "开始更新选择内容！");
				adapter = new ArrayAdapter<String>(getActivity(),
						R.layout.checktextview_item, mDisplayType);
				// 设置下拉列表的风格
				adapter.setDropDownViewResource(R.layout.checktextview);
				// 将adapter 添加到spinner中
				findhelper_btn_4.setAdapter(adapter);
				findhelper_btn_4
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int pos, long id) {
								// The last index ("取消") does nothing, which is how onClick resets
								// the spinner silently.
								if (pos != mDisplayType.length - 1) {
									inittop();
									// The first callback after the adapter is set, while the flag
									// is still true, restores the stored sort through
									// paixuUI(true) instead of filtering. Every later pick filters
									// by category.
									if (!IsFristClick_type) {
										findhelper_tx_4
												.setVisibility(View.GONE);
										findhelper_btn_4
												.setBackgroundColor(0xFFFD6864);
										postion_paixu = 3;
										// The spinner position becomes the typevalue that Refresh
										// stores as "3-pos".
										Refresh(postion_paixu, false, pos);// 执行排序命令。
									} else {
										IsFristClick_type = false;
										paixuUI(true);
									}
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								// Only hides the direction panel; the list is left as it is.
								list_top_sj.setVisibility(View.GONE);
							}
						});
				// 有了分类之后再选中上次的分类
				if (paixuzt != null && paixu[0].equals("3")) {
					// The stored category can only be reselected now that the adapter holds the
					// items.
					findhelper_btn_4.setSelection(typevalue);
				}
			}
		} else {
			// A failed category request is re-sent at once.
			httpc.get(mydate.My_getvalue("url_post", null), this, "30");
		}
		// The loading overlay is hidden after either outcome, including while a retry is pending.
		logoing.setVisibility(View.GONE);
	}

	/**
	 * Called by My_Sql once it has stored a list. It empties the adapter and re-reads every row
	 * from select(), then marks the list loaded so that socket updates are accepted. Last it sends
	 * the "56" request, whose reply fills list_tx_help.
	 */
	@Override
	public void SQLcallback(Boolean finish) {
		// 更新列表操作；
		danzicount = 0;
		mAdapter = new Adapter_List(context, getData(), URL_pic);
		setListAdapter(mAdapter);
		Db_list_helpsomebody db = new Db_list_helpsomebody(getActivity());
		Cursor cursor = db.select();
		while (cursor.moveToNext()) {
			Log.d("intent", "开始读取数据库并更新列表");
			String _id = cursor.getString(cursor.getColumnIndex("_id"));
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String username = cursor.getString(cursor
					.getColumnIndex("username"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String body = cursor.getString(cursor.getColumnIndex("body"));
			String moneyl = cursor.getString(cursor.getColumnIndex("moneyl"));
			String moneyr = cursor.getString(cursor.getColumnIndex("moneyr"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String radius = cursor.getString(cursor.getColumnIndex("radius"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			Log.d("sqllite", "列数:" + _id + "ID: " + id + ", 用户名: " + username
					+ ", 昵称:" + name + ", 正文: " + body + ", 雷锋币" + moneyl
					+ ", 人民币" + moneyr + ", 时间" + time + ", 半径:" + radius
					+ "类型" + type);
			update(Integer.parseInt(id), body, moneyl, moneyr, time, name,
					radius, username);
		}
		mytool.PlayMusic(R.raw.tishi);
		db.close();
		cursor.close();
		IsUpdateList = true;
		mydate.My_setBvalue("IsUpdateUi", true);
		httpc.post(mydate.My_getvalue("url_post", null), "username",
				mydate.My_getvalue("username", null), this, "56");
	}

	/**
	 * Gives the two direction halves a pressed colour on ACTION_DOWN and restores white on
	 * ACTION_UP or ACTION_CANCEL. Returning false leaves the event to the click listener, which
	 * performs the refresh.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		int action = motion.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.list_top_sj_btn_j:
				top_sj_btn_j.setBackgroundColor(0xFFFEC3C3);
				break;
			case R.id.list_top_sj_btn_s:
				top_sj_btn_s.setBackgroundColor(0xFFFEC3C3);
				break;
			default:
				break;
			}
		}
		if (action == MotionEvent.ACTION_CANCEL) {
			switch (v.getId()) {
			case R.id.list_top_sj_btn_j:
				top_sj_btn_j.setBackgroundColor(Color.WHITE);
				break;
			case R.id.list_top_sj_btn_s:
				top_sj_btn_s.setBackgroundColor(Color.WHITE);
				break;
			default:
				break;
			}
		}
		if (action == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.list_top_sj_btn_j:
				top_sj_btn_j.setBackgroundColor(Color.WHITE);
				break;
			case R.id.list_top_sj_btn_s:
				top_sj_btn_s.setBackgroundColor(Color.WHITE);
				break;
			default:
				break;
			}
		}
		return false;
	}
}
