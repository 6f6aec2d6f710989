/*
 * Lists orders for one tab in a ListFragment, filling rows from a local SQLite table and, for the
 * public tab, first refreshing that table from the server. onCreateView runs initdate and then
 * initview, so the helpers and preferences exist before the empty adapter and loading overlay are
 * set up. Tab switches arrive through setUserVisibleHint, which reads "dindex" and "logodingdan"
 * from Model_date and either posts a request or reads the table directly. A successful post is
 * stored through My_Sql, whose SQLcallback triggers readsql, which appends rows through update and
 * hides the overlay. IsOpenUi, cleared in onDestroy, stops retries and reads once the fragment is
 * gone.
 */
package com.evletor.MainAcitivity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evletor.Intent.My_Sql;
import com.evletor.Intent.My_http;
import com.evletor.Model.Adapter_List;
import com.evletor.Model.Model_date;
import com.evletor.Model.Model_list;
import com.evletor.Model.MyListview;
import com.evletor.R;
import com.evletor.Tool.MyTool;
import com.evletor.sql.Db_list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class frame_dingdan_list extends ListFragment implements My_http.Oncallback,My_Sql.OnSQLcallback,MyListview.OnListRefreshListener{
	int ListCount;
	int nowListCount;
	private ListView listview;
	
	//界面适配器
	private FrameLayout logoing;
	private Adapter_List mAdapter = null;
	List<Model_list> list;
	Model_list friend1;
	My_http httpc;
	Model_date mydate;
	View view;
	Db_list db;
	Context context;
	
	private String logodingdan;
	
	private String URL_pic;
	
	private String username;
	private String openhelp;
	private String dindex;
	//界面状态数据控制
	private Boolean IsOpenUi=true;
	/**
	 * Set once a response has been handed to My_Sql; failed posts are retried only while this is
	 * still false.
	 */
	private Boolean IsloadListfinish = false;
	private Boolean IS_LISTTOP = false;
	private Boolean IS_LISTBOTTOM = false;
	private Boolean IS_FIRST_GETXY = false;
	MyTool mylogical;
	private Point point = new Point();
	private int DISTANCE; 
	private int dy;
	
	My_Sql sql;
	/**
	 * Carries the optional delayed load; onDestroy clears it so a pending request cannot fire
	 * after teardown.
	 */
	private Handler waitHandler = new Handler();
	
	//初始化赋值
	void initdate(){
		httpc = new My_http();
		mydate = new Model_date(getActivity());
		mylogical=new MyTool(getActivity());
		sql=new My_Sql(getActivity());
		URL_pic=mydate.My_getvalue("url_userpic", "");
		// username is still null at this point, so null is the fallback when no name is stored.
		username=mydate.My_getvalue("username", username);
		// The role string picks the request code and storage type used later, either "askhelp" or
		// "helpsb"; any other value makes those branches do nothing.
		openhelp=mydate.My_getvalue("openhelp", "askhelp");
		context = getActivity();
	}
	//界面初始化绑定
	void initview(){
		logoing=(FrameLayout) view.findViewById(R.id.list_loading);
		logoing.setVisibility(View.VISIBLE);
		mAdapter = new Adapter_List(context,getData(),URL_pic);
		setListAdapter(mAdapter);
		// Registers this fragment in a static field of MyListview so pull-to-refresh events reach
		// letlistupdate; a later instance replaces the earlier one.
		MyListview.onlistrefreshlistener=this;
		
	}
		
	//构建一个等待的Activity UI
	private List getData() {
		list = new ArrayList();
		friend1 = new Model_list();
		friend1.setIcon_userid("admin2");// 加载cion
		friend1.setTx_helpiformation("加载");
		friend1.setTx_howlong("加载");
		friend1.setTx_moneyl("加载");
		friend1.setTx_moneyr("加载");
		friend1.setTx_time("加载");
		friend1.setTx_username("加载");
		friend1.setTx_waitcount("加载");
		// 注意要预留一个listadapter.我才用了get加测方法来构造一个list.但元素被清空了
		list.add(friend1);
		// The placeholder is added and then cleared, so the adapter always starts with an empty
		// list that later rows are appended to.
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
	public void onDestroyView() {

		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		if (db!=null) {
			db.close();
		}
		
		sql.closesql();
		// Removing every pending callback cancels a load that is still waiting out its 5000 ms
		// delay.
		waitHandler.removeCallbacksAndMessages(null);
		IsOpenUi = false;
		super.onDestroy();

	}
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		if (IsPostSuccess) {
			try {
				@SuppressWarnings("unused")
				JSONObject jsonobject = new JSONObject(result);
				Log.d("intent", "开始存数据库，操作于列表：" + dindex);
				//存到数据库
				My_Sql sql=new My_Sql(getActivity());
				// Askhelp responses are stored with type "0" and helpsb responses with "1"; My_Sql
				// reports back through SQLcallback, which then reads the current tab.
				if (openhelp.equals("askhelp")) {
					sql.sql("0", result, mylogical,frame_dingdan_list.this, true,null);
					IsloadListfinish=true;
				} else if (openhelp.equals("helpsb")) {
					sql.sql("1", result, mylogical,frame_dingdan_list.this, true,null);
					IsloadListfinish=true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// On failure the same request is posted again with this fragment as the callback, so
			// it repeats until a post succeeds, loading has finished or the fragment is destroyed.
			if(IsloadListfinish==false&&IsOpenUi){
				if (openhelp.equals("askhelp")) {
					//用户上传请求订单信息
					httpc.post(mydate.My_getvalue("url_post",
							"http://service-a.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id="),
							"username", username, frame_dingdan_list.this, "17");
				} else if (openhelp.equals("helpsb")) {
					//服务者上传帮帮请求订单信息
					httpc.post(mydate.My_getvalue("url_post",
							"http://service-a.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id="),
							"username", username, frame_dingdan_list.this, "21");
				}
			}
		}
	}
	@SuppressWarnings("unused")
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
	}
	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long arg) {
		//设定UI跳转数据集
		Model_list friend1 = (Model_list) l.getItemAtPosition(position);
		String id=friend1.getId();
		String state=friend1.getTx_howlong();
		Intent intent;
		// The status text produced by MyTool.getState picks the screen: the working state opens
		// Activity_list_ddok, the three review and completed states open Activity_list_pinglun,
		// and any other state falls back to Activity_list_ddok.
		if (state.equals("工作中")) {
			intent=new Intent(getActivity(),Activity_list_ddok.class);
		}else if(state.equals("待评论")){
			intent=new Intent(getActivity(),Activity_list_pinglun.class);
		}else if(state.equals("评论中")){
			intent=new Intent(getActivity(),Activity_list_pinglun.class);
		}else if(state.equals("已完成")){
			intent=new Intent(getActivity(),Activity_list_pinglun.class);
		}else{
			intent=new Intent(getActivity(),Activity_list_ddok.class);
		}
		intent.putExtra("ID",id);
		startActivity(intent);
		super.onListItemClick(l, v, position, arg);
	}
	/**
	 * Appends one row and rebuilds the adapter around the whole list, so a cursor with n rows
	 * creates n adapters. radius carries the status name shown as Tx_howlong, and the wait count
	 * is always "1".
	 */
	private void update(String id,String information,String moneyl,String moneyr,String time,String user,String radius,String username,String helper,String helpername) {
		//设定UI跳转数据集
		friend1 = new Model_list();
		friend1.setId(id);
		friend1.setIcon_userid(username);// 加载cion
		friend1.setTx_helpiformation(information);
		friend1.setTx_howlong(radius);
		friend1.setTx_moneyl(moneyl);
		friend1.setTx_moneyr(moneyr);
		friend1.setTx_time(time);
		friend1.setTx_username(user);
		friend1.setTx_waitcount("1");
		friend1.setHelper(helper);
		friend1.setHelpername(helpername);
		// 注意要预留一个listadapter.我才用了get加测方法来构造一个list.但元素被清空了
		list.add(friend1);
		mAdapter = new Adapter_List(context,list, URL_pic);
		setListAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	@Override
	//用户跳转测试
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false until the view exists, so this body runs only after onCreateView
		// has set mydate and the adapter fields.
		if(isVisible()&&isVisibleToUser){
			Log.d("dingdan", "订单预加载执行");
			dindex = mydate.My_getvalue("dindex", "b");
			
			//清除所有list
			list = new ArrayList();
			list.clear();;
			mAdapter = new Adapter_List(context,list, URL_pic);
			mAdapter.notifyDataSetChanged();
			//当列表为公共请求列表更新时
			if(dindex.equals("b")&& mydate.My_getvalue("logodingdan", "0").equals("2")){
				//用户刷新刷新互访
				Runnable load = new Runnable() {
					@Override
					public void run() {
						if (openhelp.equals("askhelp")) {
							//用户上传请求订单信息
							httpc.post(mydate.My_getvalue("url_post",
									"http://service-b.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id="),
									"username", username, frame_dingdan_list.this,"17");
						} else if (openhelp.equals("helpsb")) {
							//服务者上传帮帮请求订单信息
							httpc.post(mydate.My_getvalue("url_post",
									"http://service-b.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id="),
									"username", username, frame_dingdan_list.this,"21");
						}else{
						}
					}
				};
				// IsWaitFive makes the next load wait 5000 ms with the loading overlay shown; the
				// flag is cleared at once, so only one load is delayed per setting.
				if(mydate.My_getBvalue("IsWaitFive", false)){
					logoing.setVisibility(View.VISIBLE);
					mydate.My_setBvalue("IsWaitFive", false);
					waitHandler.postDelayed(load, 5000);
				}else{
					load.run();
				}
			}else if(dindex.equals("b")){//当列表为公共列表时
				readsql(dindex);
			}
			//当列表为接受列表更新时
			else if(dindex.equals("c")){
				readsql(dindex);
			}//当列表为我分享列表更新时
			else if(dindex.equals("d")){
				readsql(dindex);
			}//当列表为我接受列表更新时
			else if(dindex.equals("e")){
				readsql(dindex);
			}
			//当列表为我验收列表
			else if(dindex.equals("f")){
				readsql(dindex);
			}
			// Resetting the flag to "0" means the server fetch happens once per request, and later
			// visits read the cached table.
			mydate.My_setvalue("logodingdan","0");
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	//用户跳转测试
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		//TablayoutActivity 中初始化执行一次
		//UI第一次打开界面是执行
		Log.d("dingdan", "订单onActivityCreated执行");
		dindex = mydate.My_getvalue("dindex", "b");
		//逐渐启动UI
		logodingdan=mydate.My_getvalue("logodingdan","0");
		// Values "1" and "2" show the list as soon as the activity is created; any other value
		// leaves it until the tab becomes visible.
		if (logodingdan.equals("1")||logodingdan.equals("2")) {
			setUserVisibleHint(true);
		}else{
			setUserVisibleHint(false);
		}
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void SQLcallback(Boolean finish) {
		//注意到列表取消需要在activity执行完成之后
		readsql(dindex);
	}
	//从数据库读出列表数据
	void readsql(String dindex){
		if (IsOpenUi) {
		Db_list db = new Db_list(getActivity());
		if (db == null) {
		} else {
			Cursor cursor = db.select_state(dindex, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String _id = cursor.getString(cursor.getColumnIndex("_id"));
					String id = cursor.getString(cursor.getColumnIndex("id"));
					String username = cursor.getString(cursor.getColumnIndex("username"));
					String name = cursor.getString(cursor.getColumnIndex("name"));
					String body = cursor.getString(cursor.getColumnIndex("body"));
					String moneyl = cursor.getString(cursor.getColumnIndex("moneyl"));
					String moneyr = cursor.getString(cursor.getColumnIndex("moneyr"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					String state = cursor.getString(cursor.getColumnIndex("state"));
					String character = cursor.getString(cursor.getColumnIndex("character"));
					String helper=cursor.getString(cursor.getColumnIndex("helper"));
					String helpername=cursor.getString(cursor.getColumnIndex("helpername"));
					Log.d("sqllite", "列数:" + _id + "ID: " + id + ", 用户名: " + username
							+ "," + " 昵称:" + name + ", 正文: " + body
							+ ", 雷锋币" + moneyl + ", " + "人民币" + moneyr + ", 时间"
							+ time + ",  状态" + state + " 哪一种list:" + character);
					// The stored state is an integer string mapped to display text by MyTool; a
					// non-numeric value throws NumberFormatException and stops the read.
					String statename=mylogical.getState(Integer.parseInt(state));
					update(id, body, moneyl, moneyr, time, name, statename,username,helper,helpername);
				}
				//取消可能存在的list
				logoing.setVisibility(View.GONE);	
				db.close();
				cursor.close();
			}
			}
		}
	}
		Boolean IsListPull(){
			//当前ListVIEW存在项目数
			nowListCount=listview.getChildCount();
			//总项目数
			ListCount=listview.getCount();
					if(nowListCount<ListCount){
						
						return false;
					}else{
						
					return true;
				}
			}
		@Override
		public void onResume() {	
			super.onResume();
		}
		/**
		 * Clears the rows by swapping in a new empty adapter; it re-reads dindex but loads
		 * nothing.
		 */
		void Refresh(){
			Log.d("dingdan", "刷新!!");
			dindex = mydate.My_getvalue("dindex", "b");
			//清除所有list
			list = new ArrayList();
			list.clear();;
			mAdapter = new Adapter_List(context,list, URL_pic);
			setListAdapter(mAdapter);

			mAdapter.notifyDataSetChanged();
			
		}
		@Override
		public void letlistupdate(MyListview mylistview) {
			Log.d("ui", "刷新中");
			// Ends the pull-to-refresh at once; the list is not reloaded here.
			mylistview.finishListUpdate();
		}
}
