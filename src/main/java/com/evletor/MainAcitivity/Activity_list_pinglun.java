/*
 * Shows one help entry, read from the local database by the "ID" intent extra, and lets the user
 * rate and comment on the other party. onCreate runs initdate (ID, URLs, role), then initview
 * (views, listeners), then readsql through inithttp. readsql fills the views, loads two avatars
 * and posts a request with type "25" for existing comments. Oncallback handles the reply: 25xxx
 * codes reveal the comment panels through getpinglun, and 15xxx codes, the reply to a posted
 * comment, open a dialog that may leave the screen. The role in openhelp decides who counts as
 * "me" and who counts as "helper" in every step.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.evletor.Intent.My_http;
import com.evletor.Intent.My_http.Oncallback;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;
import com.evletor.sql.Db_list;
import com.doublefi123.diary.widget.CircularImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_list_pinglun extends FragmentActivity implements
		OnClickListener, OnTouchListener, Oncallback {
	MyTool mylogical;
	String ID;
	Model_date mydate;
	/**
	 * Set by readsql from the database row, swapped by role, and sent as the poster and
	 * counterpart when a comment is posted; they stay null if readsql found no row.
	 */
	String myid, myname, helperid, helpernamed;
	String URL, URL_userpic;
	String comment;
	private TextView tx_username, tx_myusername, tx_time, tx_thinktype1, tx_thinktype2,
			tx_thinktype3, tx_helpiformation, tx_moneyl, tx_moneyr,
			tx_waitcount, tx_howlong, tx_helppinglun, tx_mypinglun;
	private FrameLayout color_zt, FL_helper_pingjia;
	private FrameLayout btn;
	private CircularImage icon_user, listone_myusericon;
	Boolean IsGetTx = false;
	/**
	 * Either "askhelp" or "helpsb"; any other value skips every role branch in readsql, getpinglun
	 * and dialog.
	 */
	private String openhelp;
	private FrameLayout list_btn_think_1, list_btn_think_2, list_btn_think_3;
	private FrameLayout list_think_1, list_think_2, list_think_3, fl_pinglun_my,
			fl_pinglun_helper;
	/**
	 * Rating sent with the comment: the first, second and third button set "3", "2" and "1"; the
	 * default "3" matches the first button.
	 */
	String level;
	private EditText edt_pinglun;
	RequestQueue requestQueue;
	My_http httpc;
	private FrameLayout load;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_pinglun);
		initdate();
		initview();
		inithttp();
	}

	@Override
	protected void onDestroy() {
		// The queue is created lazily in readsql, so it is null when no row was found; stopping it
		// halts pending avatar loads.
		if (requestQueue != null)
			requestQueue.stop();
		super.onDestroy();
	}

	void initdate() {
		mydate = new Model_date(this);
		httpc = new My_http();
		// getExtras() must be non-null and carry "ID", or this line throws before the screen is
		// built.
		ID = getIntent().getExtras().getString("ID");
		URL = mydate
				.My_getvalue(
						"url_post",
						"http://service.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id=");
		mylogical = new MyTool(this);
		URL_userpic = mydate.My_getvalue("url_userpic", "");
		// Defaults to the asker's role when the preference was never stored.
		openhelp = mydate.My_getvalue("openhelp", "askhelp");
		level = "3";
	}

	void initview() {
		mydate.setTitle(1, "评论");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.title, new frame_title()).commit();
		btn = (FrameLayout) findViewById(R.id.listone_btn_help);
		icon_user = (CircularImage) findViewById(R.id.listone_usericon);
		listone_myusericon = (CircularImage) findViewById(R.id.listone_myusericon);
		tx_username = (TextView) findViewById(R.id.listone_username);
		tx_myusername = (TextView) findViewById(R.id.listpinglun_username);
		tx_time = (TextView) findViewById(R.id.listone_time);
		tx_thinktype1 = (TextView) findViewById(R.id.pinglun_tx_thinktype1);
		tx_thinktype2 = (TextView) findViewById(R.id.pinglun_tx_thinktype2);
		tx_thinktype3 = (TextView) findViewById(R.id.pinglun_tx_thinktype3);
		color_zt = (FrameLayout) findViewById(R.id.listone_zt);
		tx_helpiformation = (TextView) findViewById(R.id.listone_helpinformation);
		tx_moneyl = (TextView) findViewById(R.id.listone_moneyl);
		tx_moneyr = (TextView) findViewById(R.id.listone_moneyr);
		tx_waitcount = (TextView) findViewById(R.id.listone_waitcount);
		tx_howlong = (TextView) findViewById(R.id.listone_km);
		tx_helppinglun = (TextView) findViewById(R.id.listpinglun_tx_helperpl);
		tx_mypinglun = (TextView) findViewById(R.id.listpinglun_tx_mypinglun);
		FL_helper_pingjia = (FrameLayout) findViewById(R.id.pinglun_FL_helper);
		list_btn_think_1 = (FrameLayout) findViewById(R.id.list_btn_think_1);
		list_btn_think_2 = (FrameLayout) findViewById(R.id.list_btn_think_2);
		list_btn_think_3 = (FrameLayout) findViewById(R.id.list_btn_think_3);
		list_think_1 = (FrameLayout) findViewById(R.id.list_think_1);
		list_think_2 = (FrameLayout) findViewById(R.id.list_think_2);
		list_think_3 = (FrameLayout) findViewById(R.id.list_think_3);
		fl_pinglun_my = (FrameLayout) findViewById(R.id.listpinglun_fl_my);
		fl_pinglun_helper = (FrameLayout) findViewById(R.id.listpinglun_fl_helper);
		load = (FrameLayout) findViewById(R.id.pinglun_loading);
		edt_pinglun = (EditText) findViewById(R.id.dingdan_et_pinglun);
		list_btn_think_1.setOnClickListener(this);
		list_btn_think_2.setOnClickListener(this);
		list_btn_think_3.setOnClickListener(this);
		btn.setOnClickListener(this);
		btn.setOnTouchListener(this);
		// Both comment panels stay hidden until Oncallback receives a 25001 to 25003 reply.
		fl_pinglun_my.setVisibility(View.GONE);
		fl_pinglun_helper.setVisibility(View.GONE);
	}

	void inithttp() {
		readsql("one");
	}

	void readsql(String dindex) {
		Db_list db = new Db_list(this);
		Cursor cursor = db.select_state(dindex, ID);
		// Every matching row overwrites the same views and posts its own comment request, so with
		// several rows the last one is what remains; with none, nothing is filled and no request
		// is sent.
		while (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("_id");
			String _id = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("id");
			String id = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("username");
			String username = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("name");
			String name = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("body");
			String body = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("moneyl");
			String moneyl = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("moneyr");
			String moneyr = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("time");
			String time = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("state");
			String state = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("character");
			String character = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("helper");
			String helper = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndex("helpername");
			String helpername = cursor.getString(columnIndex);
			// request the existing comments; roles swap when viewing as the helper
			if (openhelp.equals("askhelp")) {
				httpc.post(URL, "username", username, "infoid", ID + "", this,
						"25");
				myid = username;
				myname = name;
				helperid = helper;
				helpernamed = helpername;
			} else if (openhelp.equals("helpsb")) {
				httpc.post(URL, "username", username, "infoid", ID + "", this,
						"25");
				tx_thinktype1.setText("超级赞");
				tx_thinktype2.setText("热情");
				tx_thinktype3.setText("一般");
				myid = helper;
				myname = helpername;
				helperid = username;
				helpernamed = name;
				helpername = name;
				helper = username;
			}
			Log.d("sqllite", "列数:" + _id + "ID: " + id + ", 用户名: " + username
					+ ", 昵称:" + name + ", 正文: " + body + ", 雷锋币" + moneyl
					+ ", 人民币" + moneyr + ", 时间" + time + ",  状态" + state
					+ " 哪一种list:" + character);
			// State "6" hides the rating buttons, the input and the send button, so no new comment
			// can be posted.
			if (state.equals("6")) {
				FL_helper_pingjia.setVisibility(View.GONE);
				edt_pinglun.setVisibility(View.GONE);
				btn.setVisibility(View.GONE);
			}
			// parseInt throws NumberFormatException if the stored state is not numeric.
			String statename = mylogical.getState(Integer.parseInt(state));
			tx_username.setText(name + "(求助者)");
			tx_myusername.setText(helpername);
			tx_time.setText(time);
			tx_helpiformation.setText(body);
			tx_moneyl.setText(moneyl);
			tx_moneyr.setText(moneyr);
			tx_waitcount.setText("1");
			tx_howlong.setText(statename);
			// Avatar URL is prefix plus user id plus ".jpg", e.g. prefix "p/" and user "u1" give
			// "p/u1.jpg".
			String imurl = URL_userpic + username + ".jpg";
			String imurl2 = URL_userpic + helper + ".jpg";
			if (requestQueue == null)
				requestQueue = Volley.newRequestQueue(this);
			// LruCache counts entries by default, so this holds at most five bitmaps; a new cache
			// is built for each row.
			final LruCache<String, Bitmap> lrucache = new LruCache<String, Bitmap>(
					5);
			ImageCache imagecache = new ImageCache() {
				@Override
				public void putBitmap(String key, Bitmap bitmap) {
					lrucache.put(key, bitmap);
				}

				@Override
				public Bitmap getBitmap(String key) {
					return lrucache.get(key);
				}
			};
			ImageLoader imageloader = new ImageLoader(requestQueue, imagecache);
			// landing_icon is shown while loading and also if the download fails.
			ImageListener listener = ImageLoader.getImageListener(icon_user,
					R.drawable.landing_icon, R.drawable.landing_icon);
			ImageListener listener2 = ImageLoader.getImageListener(
					listone_myusericon, R.drawable.landing_icon,
					R.drawable.landing_icon);
			imageloader.get(imurl, listener);
			imageloader.get(imurl2, listener2);
			IsGetTx = true;
		}
		db.close();
		cursor.close();
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		// Whether the post succeeded or not, and even after a JSONException, the loading panel is
		// hidden at the end.
		if (IsPostSuccess)
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Field "a" is the status code; getString throws JSONException if it is missing,
				// which the catch below absorbs. Codes 15001, 15003, 15004, 15011 and 15014 pass
				// go=true, so their dialog leaves this screen.
				if (jsonObject.getString("a").equals("15001")) {
					dialog("评论成功！", "成功！", "我知道了", true);
				} else if (jsonObject.getString("a").equals("15002")) {
					dialog("双方评论已经完成！无需再评论", "抱歉！", "我知道了", false);
				} else if (jsonObject.getString("a").equals("15003")) {
					dialog("当前帮助信息你已经评论过!", "抱歉！", "我知道了", true);
				} else if (jsonObject.getString("a").equals("15004")) {
					dialog("双方互评成功!单子已结束", "成功！", "我知道了", true);
				} else if (jsonObject.getString("a").equals("15005")) {
					dialog("没有评论的权限!", "抱歉！", "我知道了", false);
				} else if (jsonObject.getString("a").equals("15006")) {
					dialog("当前帮助信息你已经评论过!", "抱歉！", "我知道了", false);
				} else if (jsonObject.getString("a").equals("15011")) {
					dialog("评论成功!", "成功！", "我知道了", true);
				} else if (jsonObject.getString("a").equals("15012")) {
					dialog("当前帮助信息已经评论过!", "抱歉！", "我知道了", false);
				} else if (jsonObject.getString("a").equals("15013")) {
					dialog("当前帮助信息你已经评论过!", "抱歉！", "我知道了", false);
				} else if (jsonObject.getString("a").equals("15014")) {
					dialog("双方互评成功!单子已结束!", "成功！", "我知道了", true);
				} else if (jsonObject.getString("a").equals("15015")) {
					dialog("没有评论的权限!", "抱歉！", "我知道了", false);
				} else if (jsonObject.getString("a").equals("15016")) {
					dialog("当前帮助信息你已经评论过!", "抱歉！", "我知道了", false);
				} else if (jsonObject.getString("a").equals("25001")) {
					// Codes 25001 to 25003 are handled alike; 25004 matches but changes nothing,
					// so the panels stay hidden.
					fl_pinglun_my.setVisibility(View.VISIBLE);
					fl_pinglun_helper.setVisibility(View.VISIBLE);
					getpinglun(jsonObject);
				} else if (jsonObject.getString("a").equals("25002")) {
					fl_pinglun_my.setVisibility(View.VISIBLE);
					fl_pinglun_helper.setVisibility(View.VISIBLE);
					getpinglun(jsonObject);
				} else if (jsonObject.getString("a").equals("25003")) {
					fl_pinglun_my.setVisibility(View.VISIBLE);
					fl_pinglun_helper.setVisibility(View.VISIBLE);
					getpinglun(jsonObject);
				} else if (jsonObject.getString("a").equals("25004")) {
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		else
			dialog("世界上最遥远的距离就是，没有网！(如果是服务器的原因，请电话热线给客服,谢谢！)",
					"未联网", "我知道了", false);
		load.setVisibility(View.GONE);
	}

	/**
	 * Walks array "b" and puts each entry's comment into one of two views by comparing its
	 * username with the stored username. As asker, the own entry goes to tx_mypinglun and the
	 * other to tx_helppinglun; as helper the mapping is reversed. With several entries on one
	 * side, the last one wins.
	 */
	void getpinglun(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("b");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectSon = (JSONObject) jsonArray.opt(i);
				if (openhelp.equals("askhelp")) {
					Log.d("pinglun", "我是寻求帮助的人");
					// If the stored username is null, equals is false, so every comment lands in
					// the counterpart's view.
					if (jsonObjectSon.getString("username").equals(
							mydate.My_getvalue("username", null))) {
						Log.d("pinglun",
								"我得到了一个评论+" + jsonObjectSon.getString("comment"));
						tx_mypinglun.setText(jsonObjectSon.getString("comment"));
					} else {
						tx_helppinglun.setText(jsonObjectSon
								.getString("comment"));
						Log.d("pinglun",
								"我得到了一个评论+" + jsonObjectSon.getString("comment"));
					}

				} else if (openhelp.equals("helpsb")) {
					Log.d("pinglun", "我是雷锋");
					if (jsonObjectSon.getString("username").equals(
							mydate.My_getvalue("username", null))) {
						tx_helppinglun.setText(jsonObjectSon
								.getString("comment"));
						Log.d("pinglun",
								"雷锋得到了一个评论+" + jsonObjectSon.getString("comment"));
					} else {
						tx_mypinglun.setText(jsonObjectSon.getString("comment"));
						Log.d("pinglun",
								"雷锋得到了一个评论+" + jsonObjectSon.getString("comment"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a one-button CustomDialog; clicking dismisses it, and when go is true it opens the
	 * list for the current role with "2" and finishes this activity.
	 */
	void dialog(String body, String title, String btnname, final Boolean go) {
		CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
		builder2.setMessage(body);
		builder2.setTitle(title);
		builder2.setPositiveButton(btnname,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (go) {
							if (openhelp.equals("askhelp")) {
								mylogical.openAskHelp(Activity_list_pinglun.this,
										"2");
								Activity_list_pinglun.this.finish();
							} else if (openhelp.equals("helpsb")) {
								mylogical.openhelp(Activity_list_pinglun.this,
										"2");
								Activity_list_pinglun.this.finish();
							}
						}
					}
				});
		builder2.create().show();
	}

	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Hides all three rating markers so onClick can then show exactly one.
	 */
	void initthink() {
		list_think_1.setVisibility(View.GONE);
		list_think_2.setVisibility(View.GONE);
		list_think_3.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.list_btn_think_1:
			initthink();
			list_think_1.setVisibility(View.VISIBLE);
			level = "3";
			break;
		case R.id.list_btn_think_2:
			initthink();
			list_think_2.setVisibility(View.VISIBLE);
			level = "2";
			break;
		case R.id.list_btn_think_3:
			initthink();
			list_think_3.setVisibility(View.VISIBLE);
			level = "1";
			break;
		case R.id.listone_btn_help:
			// More than five characters means at least six; a five-character comment is refused
			// with a dialog. The load panel shown here is hidden again in Oncallback.
			if (edt_pinglun.getText().toString().length() > 5) {
				httpc.post(URL, "username", myid, "helpid", ID + "", "comment",
						edt_pinglun.getText().toString(), "level", level,
						"byname", myname, "helper", helperid, "helpname",
						helpernamed, this, "15");
				load.setVisibility(View.VISIBLE);
			} else
				dialog("每一个人的付出都应该用心答复对方，评论必须大于5个字哦",
						"抱歉", "我知道了", false);
			break;

		default:
			break;
		}
	}

	/**
	 * The three-argument callback does nothing; only the two-argument Oncallback handles replies.
	 */
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
	}
}
