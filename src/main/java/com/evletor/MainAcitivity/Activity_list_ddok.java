/*
 * Shows one task record from the local SQLite list, looked up by the "ID" intent extra, and offers
 * confirm, cancel, call and navigate actions that depend on the stored "openhelp" mode. onCreate
 * runs initdate, initview and inithttp in that order: initdate loads mydate, openhelp and the URLs
 * that the other two steps read. readsql fills the views from the matching row and starts Volley
 * loads for two avatars. Confirm and cancel clicks post to URL through My_http and show a loading
 * overlay. Oncallback turns the reply's code into a dialog and hides the overlay, and a dialog
 * whose go flag is true reopens a list screen through MyTool and finishes this one.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;
import com.evletor.baidu.Mydaohang;
import com.evletor.sql.Db_list;
import com.doublefi123.diary.widget.CircularImage;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_list_ddok extends FragmentActivity implements View.OnClickListener,My_http.Oncallback, View.OnTouchListener {
	private FrameLayout btn;
	private FrameLayout btn_call;
	private FrameLayout btn_close;
	private FrameLayout btn_daohang;
	private CircularImage icon_user;
	private CircularImage listone_myusericon;
	private TextView tx_helpiformation;
	private TextView tx_username;
	private TextView tx_myusername;
	private TextView tx_time;
	private FrameLayout color_zt;
	private TextView tx_closedd;
	private TextView tx_moneyl;
	private TextView tx_moneyr;
	private TextView tx_waitcount;
	private TextView tx_howlong;
	String id;
	/**
	 * Filled from the row's "username" column; used for the first avatar URL and dialed when the
	 * mode is "helpsb".
	 */
	String phonename_helper;
	/**
	 * Filled from the row's "helper" column; used for the second avatar URL and dialed when the
	 * mode is "askhelp".
	 */
	String phonename_askhelp;
	My_http httpc;
	private FrameLayout ddok_loading;
	Model_date mydate;
	String ID, myusername;
	/**
	 * xx and yy hold the row's des_x and des_y values and are passed to Mydaohang as the "x" and
	 * "y" extras; they stay null if no row matched.
	 */
	String xx;
	String yy;
	/**
	 * Display mode read from preferences; only "askhelp" and "helpsb" change the layout, and any
	 * other value keeps the layout's defaults.
	 */
	private String openhelp;
	String URL,id_danzi,URL_userpic;
	/**
	 * Set to true once a row has been shown and its avatar requests started.
	 */
	Boolean IsGetTx=false;
	MyTool mylogical;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_ddok);	
		initdate();
		initview();
		inithttp();

	}
	@Override
	protected void onDestroy() {
		// The queue is only created inside readsql's row loop, so it can be null here; stopping it
		// halts image requests still pending.
		if (requestQueue != null)
			requestQueue.stop();
		super.onDestroy();
	}
	void initdate(){
		mydate = new Model_date(this);
		httpc= new My_http();
		Bundle mybundle = this.getIntent().getExtras();
		 myusername = mydate.My_getvalue("username", "admin");
		// The launching intent must carry extras; getExtras returns null when there are none, and
		// this line would then throw.
		ID = mybundle.getString("ID");
		URL = mydate.My_getvalue("url_post", "http://api.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id=");
		mylogical=new MyTool(this);
		URL_userpic=mydate.My_getvalue("url_userpic", "");
		openhelp =mydate.My_getvalue("openhelp", "askhelp");
		
	}
	void initview() {

		btn = (FrameLayout) findViewById(R.id.listone_btn_help);
		btn_close = (FrameLayout) findViewById(R.id.listone_btn_closehelp);
		btn_call = (FrameLayout) findViewById(R.id.listone_btn_call);
		btn_daohang = (FrameLayout) findViewById(R.id.listone_btn_daohang);
		icon_user = (CircularImage) findViewById(R.id.listone_usericon);
		listone_myusericon= (CircularImage) findViewById(R.id.listone_myusericon);
		tx_username = (TextView) findViewById(R.id.listone_username);
		tx_myusername = (TextView) findViewById(R.id.listpinglun_username);
		tx_time = (TextView) findViewById(R.id.listone_time);
		color_zt = (FrameLayout) findViewById(R.id.listone_zt);
		tx_helpiformation = (TextView) findViewById(R.id.listone_helpinformation);
		tx_moneyl = (TextView) findViewById(R.id.listone_moneyl);
		tx_moneyr = (TextView) findViewById(R.id.listone_moneyr);
		tx_waitcount = (TextView) findViewById(R.id.listone_waitcount);
		tx_howlong = (TextView) findViewById(R.id.listone_km);
		ddok_loading = (FrameLayout) findViewById(R.id.ddok_loading);

		btn.setOnClickListener(this);
		btn.setOnTouchListener(this);
		btn_daohang.setOnClickListener(this);
		btn_daohang.setOnTouchListener(this);
		btn_close.setOnClickListener(this);
		btn_close.setOnTouchListener(this);
		btn_call.setOnClickListener(this);
		btn_call.setOnTouchListener(this);
		tx_closedd= (TextView)findViewById(R.id.ddok_tx_close);
		// In "askhelp" mode the confirm button shows and navigation is hidden; in "helpsb" mode
		// confirm is hidden. readsql may later hide all four buttons based on the row's state.
		if(openhelp.equals("askhelp")){
			mydate.setTitle(1, "查看我发布的任务");
			btn.setVisibility(View.VISIBLE);	
			tx_closedd.setText("取消被帮");
			btn_daohang.setVisibility(View.GONE);
		}else if(openhelp.equals("helpsb")){
			mydate.setTitle(1, "查看我接受的任务");
			btn.setVisibility(View.GONE);
			tx_closedd.setText("取消帮助");
		
		}
		// Adds the title fragment into the R.id.title container.
		getSupportFragmentManager().beginTransaction().add(R.id.title, new frame_title()).commit();
	}

	
	RequestQueue requestQueue;
	/**
	 * Makes no network call; it only reads the record from the local database.
	 */
	void inithttp(){
		readsql("one");		
	}
	void readsql(String dindex)
	{
		Db_list db = new Db_list(this);
		Cursor mycsr = null;
		mycsr = db.select_state(dindex,ID);
		String _id = null, character = null, name = null, time = null;
		String moneyl = null, moneyr = null, body = null, state = null, helpername = null;
		// Each matching row overwrites the same views and fields, so with several rows the last
		// one wins; with none, the views keep their layout text and no image request is made.
		while (mycsr.moveToNext())
		{
			_id = mycsr.getString(mycsr.getColumnIndex("_id"));
			String id = mycsr.getString(mycsr.getColumnIndex("id"));
			phonename_helper = mycsr.getString(mycsr.getColumnIndex("username"));
			name = mycsr.getString(mycsr.getColumnIndex("name"));
			body = mycsr.getString(mycsr.getColumnIndex("body"));
			moneyl = mycsr.getString(mycsr.getColumnIndex("moneyl"));
			moneyr = mycsr.getString(mycsr.getColumnIndex("moneyr"));
			time = mycsr.getString(mycsr.getColumnIndex("time"));
			state = mycsr.getString(mycsr.getColumnIndex("state"));
			character = mycsr.getString(mycsr.getColumnIndex("character"));
			phonename_askhelp = mycsr.getString(mycsr.getColumnIndex("helper"));
			helpername = mycsr.getString(mycsr.getColumnIndex("helpername"));
			 xx = mycsr.getString(mycsr.getColumnIndex("des_x"));
			 yy = mycsr.getString(mycsr.getColumnIndex("des_y"));
			Log.d("sqllite", "列数:" + _id + "ID: " + id + ", 用户名: " + phonename_helper + "," + " 昵称:" + name + ", 正文: " + body + ", 雷锋币" + moneyl + ", " + "人民币" + moneyr + ", 时间" + time + ", "
					+ " 状态" + state + " 哪一种list:" + character+"两个坐标："+xx+yy);
			
			// States "2", "3" and "4" hide every action button, whatever the mode.
			if(state.equals("2")||state.equals("3")||state.equals("4")){
				btn_call.setVisibility(View.GONE);
				btn_close.setVisibility(View.GONE);
				btn.setVisibility(View.GONE);
				btn_daohang.setVisibility(View.GONE);

			}
			// parseInt throws NumberFormatException if the state column is not numeric.
			String statename =mylogical.getState(Integer.parseInt(state));
			tx_username.setText(name);
			tx_myusername.setText(helpername);
			tx_time.setText(time);
			tx_helpiformation.setText(body);
			tx_moneyl.setText(moneyl);
			tx_moneyr.setText(moneyr);
			// The wait count is always shown as "1".
			tx_waitcount.setText("1");
			tx_howlong.setText(statename);
			
			// Avatar URLs are the picture prefix plus the account name plus ".jpg"; for example,
			// prefix "p/" and name "abc" give "p/abc.jpg".
			String imurl = URL_userpic + phonename_helper + ".jpg";
			String imurl2 = URL_userpic + phonename_askhelp + ".jpg";
			if (requestQueue == null)
				requestQueue = Volley.newRequestQueue(this);
			// A fresh five-entry memory cache is built for each row, so cached bitmaps are not
			// shared across calls.
			LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(5);			
			ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
				@Override
				public void putBitmap(String key, Bitmap value) {
					lruCache.put(key, value);
				}

				@Override
				public Bitmap getBitmap(String key) {
					return lruCache.get(key);
				}
			};
			ImageLoader imageLoader=new ImageLoader(requestQueue, imageCache);
			// Both listeners show landing_icon while loading and when a load fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(icon_user,
					R.drawable.landing_icon, R.drawable.landing_icon);
			ImageLoader.ImageListener listener2 = ImageLoader.getImageListener(listone_myusericon,
					R.drawable.landing_icon, R.drawable.landing_icon);
			imageLoader.get(imurl, listener);
			imageLoader.get(imurl2, listener2);
			IsGetTx=true;
		}
		db.close();
		mycsr.close();
		}
	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
		
	}
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		// Only a successful post is parsed; any failure shows the no-network dialog instead.
		if (IsPostSuccess == true) {
			
			try {
				JSONObject jsonobject = new JSONObject(result);
				// server result code is returned in field "a"
				String code=jsonobject.getString("a");
				 // Codes not listed here show no dialog, though the overlay is still hidden below.
				 if (code.equals("14001")) {
						dialog("确认成功!", "成功！", "我知道了",true);
					 } else if (code.equals("14002")) {
							dialog("您已确认过，请勿多次确认！", "错误！", "我知道了",false);
					 } else if (code.equals("14003")) {
							dialog("当前单子不需要确认！", "错误！", "我知道了",false);
						}else if (code.equals("18001")) {
							dialog("取消成功！", "成功", "我知道了",false);
							// This code reopens the list and finishes at once, so its dialog is
							// shown with go false and needs no further navigation.
							mylogical.openhelp(this, "2");
							this.finish();
						 } else if (code.equals("18002")) {
								dialog("当前状态已经不能取消帮助了！", "错误！", "我知道了",false);
						 } else if (code.equals("18003")) {
								dialog("未查到订单！请重试！", "错误！", "我知道了",false);
							} else if (code.equals("27001")) {
								dialog("取消成功", "成功！", "我知道了", true);
							}else if(code.equals("27002")){
								dialog("取消失败，请重试","错误！", "我知道了", false);
							} else if(code.equals("27003")){
								dialog("取消失败，无权取消，请重试","错误！", "我知道了", false);
							} else if(code.equals("27004")){
								dialog("取消错误，你是不是开挂了？","错误！", "我知道了", true);
							}
				
			} catch (JSONException e) {
				// A reply that is not JSON or has no "a" field is only logged, with no dialog.
				e.printStackTrace();
			}

		}else {
				dialog("世界上最遥远的距离就是，没有网！(如果是服务器的原因，请电话热线给客服,谢谢！)", "未联网",
						"我知道了",false);
			}
		// Runs on every path through the callback, so the overlay shown by onClick is always
		// cleared.
		ddok_loading.setVisibility(View.GONE);
	}
	/**
	 * When go is true, pressing the button opens the list that matches the mode and closes this
	 * screen; when go is false, it only dismisses the dialog.
	 */
	void dialog(String body,String title,String btnname,final Boolean go){
		CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
		builder2.setMessage(body);
		builder2.setTitle(title);
		builder2.setPositiveButton(btnname, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(go){
					if(openhelp.equals("askhelp")){
						mylogical.openAskHelp(Activity_list_ddok.this, "2");
						finish();
					}else if(openhelp.equals("helpsb")){
						mylogical.openhelp(Activity_list_ddok.this, "2");
						finish();
					}
				}
			}
		});
		builder2.create().show();		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		
		case R.id.listone_btn_help:{
			
			// My_http gets the parameters as name/value pairs, then this activity as the callback
			// target and the request type string "14".
			httpc.post(URL, "username", myusername, "id", ID + "", Activity_list_ddok.this, "14");	
			ddok_loading.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.listone_btn_closehelp:{			
			// The cancel request type depends on the mode: "27" for "askhelp" and "18" for
			// "helpsb"; any other mode sends nothing and shows no overlay.
			if(openhelp.equals("askhelp")){
				httpc.post(URL, "username", myusername, "id", ID + "", Activity_list_ddok.this, "27");	
				ddok_loading.setVisibility(View.VISIBLE);
			}else if(openhelp.equals("helpsb")){
				httpc.post(URL, "username", myusername, "id", ID + "", Activity_list_ddok.this, "18");	
				ddok_loading.setVisibility(View.VISIBLE);
		
			}
			}
			break;
		case R.id.listone_btn_call:
		{
			String phonenumber = null;
			// Each mode dials the other party's column: "helper" in "askhelp" mode and "username"
			// in "helpsb" mode.
			if(openhelp.equals("askhelp")){
				phonenumber =phonename_askhelp;
			}else if(openhelp.equals("helpsb")){
				phonenumber = phonename_helper ;
			}
			Uri uri = Uri.parse("tel:" + phonenumber);
			Log.d("intent", "拨打电话" + phonenumber);
			// ACTION_CALL places the call directly rather than opening the dialer, so the app
			// needs the CALL_PHONE permission.
			Intent it = new Intent(Intent.ACTION_CALL, uri);  
			startActivity(it);
		}
		break;

		case R.id.listone_btn_daohang:
			// Hands the row's stored coordinates to the navigation screen without changing them.
			Intent it1 = new Intent(this, Mydaohang.class);
			it1.putExtra("x", xx);
			it1.putExtra("y", yy);
			Log.d("intent", xx+","+yy);
			this.startActivity(it1);
			break;
			
		default:
			break;
		}
		
	}
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess, String callbacktype) {
		
	}

}
