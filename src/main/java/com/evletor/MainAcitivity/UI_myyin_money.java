/*
 * Account balance screen. On start it posts the username to the stored "url_post" address with tag
 * "09". The reply fills in the name and decides, from a version number, whether to download the
 * avatar again or load the local copy. It then posts again with tag "48" to get the balance
 * figures. The three buttons are tinted while pressed and open other screens. A rightward drag of
 * at least 200 pixels anywhere goes back. IsStopUi, set in onDestroy, stops view updates and the
 * retry loop.
 */
package com.evletor.MainAcitivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evletor.Intent.My_http;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;
import com.doublefi123.diary.widget.CircularImage;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UI_myyin_money extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, My_http.Oncallback {
	/**
	 * Minimum rightward drag, in pixels, that triggers going back in dispatchTouchEvent.
	 */
	private final static int TEST_DIS = 200;
	private TextView tx_money, tx_name, tx_getmoney;// 余额 用户名
	private CircularImage money_usericon;
	private FrameLayout money_btn_putm, money_btn_getm, money_btn_addcard;
	/**
	 * Becomes true in onDestroy; callbacks check it before touching views or posting a retry.
	 */
	private Boolean IsStopUi = false;
	/**
	 * Touch-down coordinates, kept so later move events can measure the drag distance.
	 */
	private Point point = new Point();
	String username;
	String getInformationURL, getUserPicURL;// 路径

	// 本地头像文件
	Uri imageUri;
	private String IMAGE_FILE_LOCATION;
	Model_date mydate;
	My_http httpc;
	RequestQueue requestQueue;// 加载图片的线程池
	MyTool mytool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myin_money);
		initdate();
		initview();
		inithttp();
	}

	void initdate() {
		httpc = new My_http();
		mydate = new Model_date(this);
		mytool = new MyTool(this);
		username = mydate.My_getvalue("username", "admin");
		getInformationURL = mydate.My_getvalue("url_post", null);
		getUserPicURL = mydate.My_getvalue("url_userpic", "");
		IMAGE_FILE_LOCATION = "file:///sdcard/" + username + ".jpg";
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	}

	void initview() {
		mydate.setTitle(1, "账户余额");

		getSupportFragmentManager().beginTransaction().add(R.id.title, new frame_title()).commit();
		money_usericon = (CircularImage) findViewById(R.id.money_usericon);
		money_usericon.setImageResource(R.drawable.landing_icon);// 默认头像
		tx_money = (TextView) findViewById(R.id.myin_money_tx_money);
		tx_name = (TextView) findViewById(R.id.myin_money_tx_name);
		tx_getmoney = (TextView) findViewById(R.id.myin_money_tx_getmoney);
		money_btn_putm = (FrameLayout) findViewById(R.id.money_btn_putm);
		money_btn_getm = (FrameLayout) findViewById(R.id.money_btn_getm);
		money_btn_addcard = (FrameLayout) findViewById(R.id.money_btn_addcard);

		money_btn_putm.setOnClickListener(this);
		money_btn_getm.setOnClickListener(this);
		money_btn_addcard.setOnClickListener(this);
		money_btn_putm.setOnTouchListener(this);
		money_btn_getm.setOnTouchListener(this);
		money_btn_addcard.setOnTouchListener(this);
	}

	void inithttp() {
		// The two-argument Oncallback below handles the reply; it tells this request apart from
		// the balance request by the code in field "a".
		httpc.post(getInformationURL, "username", username, this, "09");
	}

	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		// Down tints the touched button pink, and up or cancel restores white. Returning false
		// leaves the event unconsumed, so onClick still fires.
		int action = motion.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.money_btn_putm:
				money_btn_putm.setBackgroundColor(0xFFFFC7C7);
				break;
			case R.id.money_btn_getm:
				money_btn_getm.setBackgroundColor(0xFFFFC7C7);
				break;
			case R.id.money_btn_addcard:
				money_btn_addcard.setBackgroundColor(0xFFFFC7C7);
				break;
			}
		}
		if (action == MotionEvent.ACTION_CANCEL) // 失去焦点的话，恢复背景色
		{
			switch (v.getId()) {
			case R.id.money_btn_putm:
				money_btn_putm.setBackgroundColor(0xFFFFFFFF);
				break;
			case R.id.money_btn_getm:
				money_btn_getm.setBackgroundColor(0xFFFFFFFF);
				break;
			case R.id.money_btn_addcard:
				money_btn_addcard.setBackgroundColor(0xFFFFFFFF);
				break;
			}
		}
		if (action == MotionEvent.ACTION_UP) // 提起的话，恢复背景色
		{
			switch (v.getId()) {
			case R.id.money_btn_putm:
				money_btn_putm.setBackgroundColor(0xFFFFFFFF);
				break;
			case R.id.money_btn_getm:
				money_btn_getm.setBackgroundColor(0xFFFFFFFF);
				break;
			case R.id.money_btn_addcard:
				money_btn_addcard.setBackgroundColor(0xFFFFFFFF);
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.money_btn_putm:
			Intent intent_putm = new Intent(this, UI_myyin_money_add.class);
			startActivity(intent_putm);
			break;
		case R.id.money_btn_getm:
			Intent intent_getm = new Intent(this, UI_myyin_money_get.class);
			startActivity(intent_getm);
			break;
		case R.id.money_btn_addcard:
			// Stores the same "logodingdan" and "dindex" values as the first tab click on the
			// order screen before opening the next screen.
			mydate.My_setvalue("logodingdan", "1");
			mydate.My_setvalue("dindex", "b");

			Intent intent_card = new Intent(this, UI_myyin_moneydingdan.class);
			startActivity(intent_card);
			break;
		}
	}


	/** 头像部分 */
	Boolean checkUpdate(String version) {
		// Returns true when the server version is higher than the one stored under the username,
		// and saves the new one. For example, stored 3 and server 5 saves 5 and returns true.
		// Equal versions return false, and a lower server version returns false without saving. A
		// null or empty version stores 0 and returns true. A non-numeric version makes parseInt
		// throw NumberFormatException, which the JSONException catch in the caller does not
		// handle.
		Boolean changed = false;
		if (version != null && version.length() > 0 && version != "") {
			int oldcount = mydate.My_getintvalue(username, 0);// 读取存储的版本
			if (oldcount == Integer.parseInt(version)) {
				Log.d("icon", "本地版本：" + oldcount + ",和服务器一样");
				changed = false;

			} else if (oldcount < Integer.parseInt(version)) {
				Log.d("icon", "本地版本:" + oldcount + "  小于服务器:" + version);
				mydate.My_setintvalue(username, Integer.parseInt(version));// 保存
				changed = true;
			}
		} else {
			Log.d("icon", "读到版本为空，用网上读取默认的");
			mydate.My_setintvalue(username, 0);// 保存
			changed = true;

		}
		return changed;
	}

	/**
	 * 读文件并解码为bitmap，文件不存在时返回null
	 */
	private Bitmap decodeUriAsBitmap(Uri imageUri) {
		// Stays null when the stream cannot be opened, and setImageBitmap then gets null.
		Bitmap bitmap = null;
		try {
			InputStream in = this.getContentResolver().openInputStream(imageUri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	public void onDestroy() {
		// The queue is created only when an avatar download happened, so it may still be null
		// here.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		IsStopUi = true;

		super.onDestroy();
	}

	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {

	}

	@Override
	public void Oncallback(String resut, Boolean IsPostSuccess, String callbacktype) {

	}

	@Override
	public void Oncallback(String resut, Boolean IsPostSuccess) {
		// On failure the "09" request is posted again while the screen lives, so each failed reply
		// schedules another attempt until onDestroy sets IsStopUi.
		if (IsPostSuccess) {
			try {
				JSONObject jsonObject = new JSONObject(resut);
				String code = jsonObject.getString("a");
				if (code.equals("09001")) {
					String version = jsonObject.getString("b");
					String name = jsonObject.getString("h");
					mydate.My_setvalue("name", name);
					if (!IsStopUi) {
						tx_name.setText(name);
					}
					// 头像
					if (checkUpdate(version)) {
						// 更新头像
						Log.d("icon", "下载更新 新的图片");
						// Avatar address is the stored picture URL plus the username and ".jpg".
						// The same address goes both to mytool.downpic and to the Volley loader
						// below.
						String imurl = getUserPicURL + username + ".jpg";
						mytool.downpic(mydate.My_getvalue("username", null), getUserPicURL + username + ".jpg");

						// 初始化队列（每个页面一个，销毁时停止）
						if (requestQueue == null) {
							requestQueue = Volley.newRequestQueue(this);
						}
						// 初始化LRUcache对象，设置lrcache的缓存空间大小
						final LruCache<String, Bitmap> lrucache = new LruCache<String, Bitmap>(5);
						ImageLoader.ImageCache imagecache = new ImageLoader.ImageCache() {
							/**
							 * 放入缓存的逻辑
							 */
							@Override
							public void putBitmap(String key, Bitmap value) {
								lrucache.put(key, value);
							}

							/**
							 * 获取缓存的逻辑
							 */
							@Override
							public Bitmap getBitmap(String key) {
								return lrucache.get(key);
							}
						};
						// 需要volley的imagecache +默认的图片
						ImageLoader imageloader = new ImageLoader(requestQueue, imagecache);

						// The same drawable is used while loading and on error, so a failed load
						// keeps the default avatar.
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(money_usericon, R.drawable.landing_icon,
								R.drawable.landing_icon);
						imageloader.get(imurl, listener);// 获取到图片显示到跟随的listener上面

					} else {
						// 不更新头像
						if (!IsStopUi) {
							Log.d("icon", "用本地的图片");
							Bitmap bitmap = this.decodeUriAsBitmap(imageUri);

							money_usericon.setImageBitmap(bitmap);

						}
					}
					// The balance request is sent only after a successful "09001" reply, so the
					// name is always handled before the balance.
					httpc.post(getInformationURL, "username", username, this, "48"); //载入账户余额信息

				} else if (code.equals("09002")) {
					// 错误 引起弹窗
					mytool.dialog("错误", "获取信息失败，请重新打开本页");
				}else if (code.equals("48001")) {
					// 正确
					String money = jsonObject.getString("b");// 余额
					String getmoney = jsonObject.getString("c");
					tx_money.setText(money);
					// A missing value may come back as the literal string "null", and it is shown
					// as "0" instead.
					if (getmoney == null || getmoney.equals("null")) {
						getmoney="0";
					}
					tx_getmoney.setText(getmoney);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (!IsStopUi) {
			// 页面销毁前持续重发
			inithttp();
			Toast.makeText(this, "网络异常，正在进行重连...", 500).show();
		}

	}


	/**
	 * Rightward drag distance of the latest move event, or 0 when the finger is left of where it
	 * went down.
	 */
	int dx;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			point.x = (int) ev.getX();
			point.y = (int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;

		case MotionEvent.ACTION_MOVE:// 移动
			// 解决冲突，如果移动点的移动坐标比原来的点还小，作废
			if (ev.getX() > point.x) {
				dx = Math.abs((int) ev.getX() - point.x);
			} else {
				dx = 0;
			}
			int dy = Math.abs((int) ev.getY() - point.y);
			Log.d("ui", "目前的触摸点：" + ev.getX() + "原本触摸的的X点:" + point.x + "滑动距离:" + dx);
			if (dx >= TEST_DIS) {
				// isFinishing keeps later move events in the same drag from calling onBackPressed
				// again.
				if (dx > dy && !isFinishing()) {
					Log.d("ui", "退出");
					this.onBackPressed();
					overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
				}
			}

			break;

		default:
			break;
		}
		// Every event still goes to the normal dispatch, so buttons keep receiving touches while
		// drags are measured.
		return super.dispatchTouchEvent(ev);
	}


}
