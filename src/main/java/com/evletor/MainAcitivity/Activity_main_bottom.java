/*
 * Hosts the app's main screen: a fragment area and a title bar that a row of bottom buttons
 * switches between, with a slide animation chosen from a preference and the current tab index. On
 * creation it posts the username to the server. Oncallback turns the reply into a stored "helpzt"
 * value or into the socket address. One receiver handles "com.socket" and "com.load" broadcasts:
 * it enters or leaves helper mode, counts red-dot pushes, posts notifications and starts a
 * countdown thread that reconnects through MyHandler when keep-alives stop. Shared state lives in
 * Model_date keys such as ishelper, ising and IsLanding, and onDestroy stops each service
 * according to its first-start flag.
 */
package com.evletor.MainAcitivity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evletor.Intent.My_Sql;
import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;
import com.evletor.server.SocketService;
import com.evletor.server.TimeService;
import com.evletor.server.getService;
import com.evletor.server.loadService;
import com.evletor.sql.Db_list_helpsomebody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 文件说明：底部按钮点击，切换帐号，切换动画
 *
 */
public class Activity_main_bottom extends FragmentActivity implements
		View.OnClickListener, frame_title.TitleLeftBtnClickListener,
		View.OnTouchListener, ____Delete_frame_mian.onOpenHlepListener,
		My_http.Oncallback, frame_title.TitleWebBackClickListener,
		frame_web.OnWebGoMyInfor, yaoyiyao.OnShakeListener {

	/**
	 * Screen width in pixels, filled in by initview from the display metrics; being static, it is
	 * shared across instances and read through the class name.
	 */
	static int ALL_WIDTH;

	static int ALL_HEIGHT;

	/**
	 * Index of the tab on show: 1 locmap, 2 list, 3 web, 4 my information. It starts at 1 because
	 * initview adds frame_mian_locmap. setCustomAnim compares against it to pick a slide
	 * direction, and the receiver checks it to skip work while tab 2 is showing.
	 */
	private int POSITION = 1;

	yaoyiyao mShakeListener = null;

	private ImageView fd;

	private ImageView bottom_btn_1;
	private ImageView bottom_btn_2;
	private ImageView bottom_btn_3;
	private ImageView bottom_btn_4;
	private ImageView bottom_btn_5;
 
	private LinearLayout list_small;
	private TextView list_smenu_1_tx;
	private TextView list_smenu_2_tx;
	private TextView list_smenu_3_tx;
	private TextView list_smenu_4_tx;
	private TextView list_smenu_5_tx;
	private ImageView bottom_tuisong;

	private TextView bottom_tuisongcount;

	Model_date mydate;

	My_http httpc;

	SharedPreferences prefs;

	String username;

	My_Sql sql;

	/**
	 * Number shown on the bottom badge: raised by each 0x005 push, lowered by 0x006 and clamped at
	 * 0, and reset when tab 2 opens.
	 */
	int redcount;

	MyBroadCaseReceiver myreceive;

	/**
	 * True while the getApi1.php request is pending. On failure, Oncallback uses it to choose
	 * which request to resend, and an 888888 reply clears it.
	 */
	Boolean IsGetSokcetIp;

	MyTool mytool;

	SharedPreferences.Editor editor;

	NotificationCompat.Builder mBuilder;

	NotificationManager nm;
	/**
	 * Becomes true in onStop; while it is true, each 0x005 push also raises a system notification.
	 */
	Boolean notic = false;

	String notTitle;
	String notbody;
 
	/**
	 * Number placed on the notification: onResume sets it to 1 and each notification raised adds
	 * one.
	 */
	int count = 0;

	String[] receive;

	Boolean IsLanding;

	private FrameLayout yindao_1;
	private FrameLayout yindao_2;

	/**
	 * Components register here to see every touch event that reaches this activity before normal
	 * dispatch.
	 */
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

	/**
	 * Mirrors the visibility of list_small; init_bottom resets it to false on every tab change.
	 */
	static Boolean ISVisSmaMenu = false;

	private int color_chose = 0xff8a8a8a;

	private int color_nochose = 0xffffffff;

	private int color_tx_chose = 0xffffffff;

	private int color_tx_nochose = 0xff000000;

	/**
	 * Countdown in seconds run by MyThread. The receiver puts it back to 20 on every 1x003
	 * message, so it only falls below zero when those messages stop arriving.
	 */
	int miao = 10;

	MyHandler myHandler;
	MyThread timerRunnable;

	Thread threadtime;

	Bundle messageBundle;

	Message msg;

	/**
	 * Ensures only one countdown thread runs: initthr is called only while this is true. It is
	 * cleared when a thread starts and set again when that thread exits after a timeout.
	 */
	Boolean IsTimeExitToAgain = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bottom);

		// initdate must run first, because initview and initbroad both read mydate and httpc.
		initdate();
		initview();
		initbroad();
	}

	void initdate() {
		mydate = new Model_date(this);
		httpc = new My_http();
		mytool = new MyTool(this);
		sql = new My_Sql(this);

		username = mydate.My_getvalue("username", null);
		// Posts the stored username with callback tag "23", using a fallback URL when url_post is
		// unset. Oncallback's branches for codes 23001 to 23004 handle the reply.
		httpc.post(
				mydate.My_getvalue(
						"url_post",
						"http://api.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id="),
				"username", username, this, "23");
		redcount = 0;
		// With this false, a failed reply makes Oncallback resend the username request rather than
		// the getApi1.php one.
		IsGetSokcetIp = false;


	}

	void initbroad() {

		// loadService is started only on the first pass; the flag is then stored false. onDestroy
		// stops loadService only when the flag is false.
		if (mydate.My_getBvalue("isFristLoad", true)) {
			Log.d("MyService", "打开防止重复登录的服务");
			startService(new Intent(this, loadService.class));
			mydate.My_setBvalue("isFristLoad", false);
		}

		Log.d("socket", "++++++【打开红点推送的广播】++++++");
		myreceive = new MyBroadCaseReceiver();
		IntentFilter filterSocket = new IntentFilter("com.socket");
		// Only senders holding com.evletor.permission.SOCKET can deliver "com.socket" broadcasts
		// here. send() also broadcasts "com.socket", but with a "sendvalue" extra, which this
		// receiver never reads.
		registerReceiver(myreceive, filterSocket, "com.evletor.permission.SOCKET", null);

		// 同一个接收器再注册登录广播，onDestroy 时一次注销全部
		Log.d("MyService", "打开防止重复登录的广播");
		IntentFilter filterSocket2 = new IntentFilter("com.load");
		registerReceiver(myreceive, filterSocket2);

	}

	 

	void initview() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Activity_main_bottom.ALL_WIDTH = dm.widthPixels;
		Activity_main_bottom.ALL_HEIGHT = dm.heightPixels;

		// The first fragments are added, not replaced, to match POSITION 1. setTitle(0, null) is
		// called before each frame_title is created, here and in chosebtn.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_index, new frame_mian_locmap()).commit();
		mydate.setTitle(0, null);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.title, new frame_title()).commit();

		bottom_btn_1 = (ImageView) findViewById(R.id.bottom_btn_1);

		bottom_btn_2 = (ImageView) findViewById(R.id.bottom_btn_2);

		bottom_btn_3 = (ImageView) findViewById(R.id.bottom_btn_3);
		bottom_btn_4 = (ImageView) findViewById(R.id.bottom_btn_4);
		bottom_btn_5 = (ImageView) findViewById(R.id.bottom_btn_5);
		bottom_tuisong = (ImageView) findViewById(R.id.bottom_tuisong);

		fd = (ImageView) findViewById(R.id.fd);

		yindao_1 = (FrameLayout) findViewById(R.id.yindao_1);
		yindao_2 = (FrameLayout) findViewById(R.id.yindao_2);

		// The first guide overlay stays up until a tap stores yindao1 as true.
		if (mydate.My_getBvalue("yindao1", false) == false) {
			yindao_1.setVisibility(View.VISIBLE);
		}

		yindao_1.setOnClickListener(this);
		yindao_2.setOnClickListener(this);

		bottom_btn_1.setOnClickListener(this);
		bottom_btn_2.setOnClickListener(this);
		bottom_btn_3.setOnClickListener(this);
		bottom_btn_4.setOnClickListener(this);
		bottom_btn_5.setOnClickListener(this);

		// Highlights tab 1 to match the initial POSITION.
		bottom_btn_1.setImageResource(R.drawable.main_buttom_1_2); // 1-4根据当前位置确定是否是白色

		bottom_tuisongcount = (TextView) findViewById(R.id.bottom_tuisongcount);

		bottom_tuisong.setVisibility(View.GONE);

		bottom_tuisongcount.setVisibility(View.GONE);

		// An ising value of 4 opens tab 4 once and is then reset to 3, so the next start opens on
		// tab 1. Otherwise a user in helper mode starts on tab 2.
		if (mydate.My_getintvalue("ising", 3) == 4) {
			chosebtn(4);
			mydate.My_setintvalue("ising", 3);

			Log.d("zt", "切回无状态");
		} else if (mydate.My_getBvalue("ishelper", false)) {
			chosebtn(2);
		} 

		// Shake detection starts here and is stopped in onDestroy.
		mShakeListener = new yaoyiyao(this);
		mShakeListener.setOnShakeListener(this);
		mShakeListener.start();
	}

	// =============添加触摸
	public static interface MyTouchListener {
		public void dispatchTouchEvent(MotionEvent ev);
	}

	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}

	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each listener is called before super for every event. Its result is ignored, so
		// listeners can observe touches but cannot consume them.
		for (MyTouchListener listener : myTouchListeners) {
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Reads the "list" preference. "0" picks the smooth slides, "1" the _zd variants, and any
	 * other value a fixed top-to-main animation. It must run before chosebtn updates POSITION,
	 * which it does, since POSITION is assigned after the commit.
	 */
	void setCustomAnim(int position, FragmentTransaction ft) {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getString("list", "0").equals("0")) {
			if (ComparePostion(position)) {
				ToLeftAnim(ft, true);
			} else {
				ToRightAnim(ft, true);
			}
		} else if (prefs.getString("list", "0").equals("1")) {
			if (ComparePostion(position)) {
				ToLeftAnim(ft, false);
			} else {
				ToRightAnim(ft, false);
			}
		} else {
			ft.setCustomAnimations(R.anim.landing_top_to_main,
					R.anim.frament_main_to_t0);
		}
	}

	Boolean ComparePostion(int position) {
		// True when the target tab lies left of the current one. Example: moving from tab 4 to tab
		// 2 gives 2 < 4, so ToLeftAnim runs and the new fragment enters from the left.
		return position < POSITION ? true : false;
	}

	void ToLeftAnim(FragmentTransaction ft, Boolean IsSmooth) {
		if (IsSmooth == true) {
			ft.setCustomAnimations(R.anim.fragment_left_to_main,
					R.anim.fragment_main_to_r0);
		} else {
			ft.setCustomAnimations(R.anim.fragment_left_to_main_zd,
					R.anim.fragment_main_to_r0);
		}
	}

	void ToRightAnim(FragmentTransaction ft, Boolean IsSmooth) {
		if (IsSmooth == true) {

			ft.setCustomAnimations(R.anim.fragment_right_to_main,
					R.anim.fragment_main_to_left0);
		} else {
			ft.setCustomAnimations(R.anim.fragment_right_to_main_zd,
					R.anim.fragment_main_to_left0);
		}
	}

	/**
	 * Handles tabs 1 to 4; button 5 opens an activity in onClick instead. Each branch rebuilds
	 * only when the tab changes: it resets all icons, highlights the chosen one, replaces the main
	 * fragment with an animation and replaces the title.
	 */
	void chosebtn(int index) {
		if (index == 1) {
			// 此处放置附近地图视图=======!!!!!!!!!!!!!
			if (POSITION != 1) {
				init_bottom(POSITION);
				bottom_btn_1.setImageResource(R.drawable.main_buttom_1_2);
				FragmentTransaction ft2 = getSupportFragmentManager()
						.beginTransaction();
				setCustomAnim(index, ft2);
				ft2.replace(R.id.main_index, new frame_mian_locmap()).commit();
				mydate.setTitle(0, null);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.title, new frame_title()).commit();
			}
			POSITION = 1;
		} else if (index == 2) {
			if (POSITION != 2) {
				// Opening tab 2 clears the badge and asks getApi1.php for data by stored province
				// and city. Setting IsGetSokcetIp makes a failed reply retry this same request.
				redcount = 0;
				Ongetcount("0");
				IsGetSokcetIp = true;
				httpc.post(mydate.My_getvalue("url_post", null)
						+ "getApi1.php", "province", mydate.My_getvalue(
						"myprovince", ""), "city",
						mydate.My_getvalue("mycity", ""), this);
				init_bottom(POSITION);
				bottom_btn_2
						.setImageResource(R.drawable.main_buttom_2_2);
				FragmentTransaction ft3 = getSupportFragmentManager()
						.beginTransaction();
				setCustomAnim(index, ft3);
				ft3.replace(R.id.main_index, new frame_list()).commit();
				frame_title title = new frame_title();
				mydate.setTitle(0, null);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.title, title).commit();

			}
			POSITION = 2;
		} else if (index == 4) {
			if (POSITION != 4) {
				init_bottom(POSITION);
				 
				bottom_btn_4
						.setImageResource(R.drawable.main_buttom_4_2);
				FragmentTransaction ft3 = getSupportFragmentManager()
						.beginTransaction();
				setCustomAnim(index, ft3);
				ft3.replace(R.id.main_index, new frame_myinfomation()).commit();
				mydate.setTitle(0, null);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.title, new frame_title()).commit();

			}
			POSITION = 4;

		} else if (index == 3) {
			if (POSITION != 3) {
				init_bottom(POSITION);
				bottom_btn_3.setImageResource(R.drawable.main_buttom_3_2);
				FragmentTransaction ft4 = getSupportFragmentManager()
						.beginTransaction();
				setCustomAnim(index, ft4);
				ft4.replace(R.id.main_index, new frame_web()).commit();
				mydate.setTitle(0, null);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.title, new frame_title()).commit();
			}
			POSITION = 3;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
 
		case R.id.bottom_btn_1:
			chosebtn(1);
			break;
		case R.id.bottom_btn_2:
			chosebtn(2);
			break;
		case R.id.bottom_btn_5:

			// Users in helper mode get a warning dialog instead of opening Activity_iwill.
			if (mydate.My_getBvalue("ishelper", false) == true) {
				CustomDialog.Builder builder2 = new CustomDialog.Builder(this);

				builder2.setMessage("您现在是帮助者，无法发布任务哦！");
				builder2.setTitle("警告");
				builder2.setPositiveButton("我知道了",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				 
				builder2.create().show();
			} else {
				Intent intent = new Intent(this, Activity_iwill.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

			}
			break;
		case R.id.bottom_btn_3:
			chosebtn(3);
			break;
		case R.id.bottom_btn_4:
			chosebtn(4);
			break;
		// Tapping a guide overlay hides it and stores its flag, so it is not shown again.
		case R.id.yindao_1:
			mydate.My_setBvalue("yindao1", true);
			yindao_1.setVisibility(View.GONE);
			break;

		case R.id.yindao_2:
			mydate.My_setBvalue("yindao2", true);
			yindao_2.setVisibility(View.GONE);
			break;
		}
		 
	}

	void init_bottom(int position) {
		// Called before highlighting the new tab, so exactly one icon ends up selected.
		ISVisSmaMenu = false;

		bottom_btn_1.setImageResource(R.drawable.main_buttom_1);

		bottom_btn_2.setImageResource(R.drawable.main_buttom_2);

		bottom_btn_3.setImageResource(R.drawable.main_buttom_3);

		bottom_btn_4.setImageResource(R.drawable.main_buttom_4);
 
	}

	@Override
	public void onTitleLeftBtnClick() { 

		if (ISVisSmaMenu) {
			ISVisSmaMenu = false;
			list_small.setVisibility(View.GONE);
		} else {
			list_small.setVisibility(View.VISIBLE);
			ISVisSmaMenu = true;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		// Returning false lets the event keep propagating to other handlers.
		return false;

	}

	@Override
	public void onOpenStart() {
		chosebtn(2);
		 
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		// On success, field "a" selects the branch. 23003 opens Activity_iwill_finish and stores
		// helpzt 3. 23002 and 23004 only store 2 or 4. 23001 shows a dialog and stores 1. 888888
		// records the socket address. On failure, the request that IsGetSokcetIp marks as pending
		// is sent again.
		if (IsPostSuccess) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getString("a");
				if (code.equals("23003")) {
					Intent intent = new Intent(this, Activity_iwill_finish.class);
					startActivity(intent);
					overridePendingTransition(R.anim.anim2_in,
							R.anim.anim2_out);
					mydate.My_setintvalue("helpzt", 3);

				} else if (code.equals("23002")) {
					mydate.My_setintvalue("helpzt", 2);

				} else if (code.equals("23001")) {

					dialog("提示！", "您有一个未完成的单子！", true);
					mydate.My_setintvalue("helpzt", 1);

				} else if (code.equals("23004")) {

					mydate.My_setintvalue("helpzt", 4);

				} else if (code.equals("888888")) {

					// getString throws JSONException when a key is absent, so a reply without b or
					// c ends in the catch and leaves the stored address unchanged.
					if (jsonObject.getString("b") != null
							&& jsonObject.getString("c") != null) {

						// IP and port go into static Model_date fields, and clearing IsGetSokcetIp
						// makes later failures resend the username request.
						Model_date.SocketP = Integer
								.parseInt(jsonObject.getString("c"));
						Model_date.SocketIp = jsonObject.getString("b");
						IsGetSokcetIp = false;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// 请求失败了
			if (IsGetSokcetIp) {
				httpc.post(mydate.My_getvalue("url_post", null)
						+ "getApi1.php",
						"province",
						mydate.My_getvalue("myprovince",
								""), "city", mydate.My_getvalue(
								"mycity", ""), this);
			} else {
				httpc.post(
						mydate.My_getvalue(
								"url_post",
								"http://api.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id="),
						"username", username, this, "23");

			}
		}

	}

	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {

	}

	/**
	 * The positive button dismisses the dialog and, when finish is true, calls mytool.openAskHelp
	 * with "2". The negative button only dismisses.
	 */
	void dialog(String title, String body, final Boolean finish) {

		CustomDialog.Builder builder2 = new CustomDialog.Builder(this);

		builder2.setMessage(body);
		builder2.setTitle(title);
		builder2.setPositiveButton("我知道了",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finish) {
							mytool.openAskHelp(Activity_main_bottom.this, "2");
						}
					}
				});
		builder2.setNegativeButton("去别的地方看看",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder2.create().show();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		notic = true;
		super.onStop();
	}

	@Override
	protected void onResume() {
		count = 1;
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// The single unregister covers both filters registered in initbroad. Each service is
		// stopped only when its isFrist flag has been stored false, the same pattern initbroad
		// uses for isFristLoad.
		mytool.clear(true);
		mShakeListener.stop();
		 
		unregisterReceiver(myreceive);
		Log.d("MyService", "关闭所有服务");

		if (mydate.My_getBvalue("isFristSocket", true) == false) {
			stopService(new Intent(this, TimeService.class));
			stopService(new Intent(this, SocketService.class));
			Log.d("MyService", "结束了长连接服务");
		}

		if (mydate.My_getBvalue("isFristLoad", true) == false) {
			stopService(new Intent(this, loadService.class));
		}
		
		if (mydate.My_getBvalue("isFristWillService", true) == false) {
			stopService(new Intent(this, getService.class));
			Log.d("MyService", "结束了等待页面服务");
		}

		super.onDestroy();
	}

	/**
	 * Broadcasts "com.socket" with a single extra; the broadcast is dropped when either argument
	 * is null.
	 */
	public void send(String title, String value) {
		if (title != null && value != null) {
			Intent intent = new Intent("com.socket");
			intent.putExtra(title, value);
			sendBroadcast(intent);
		}

	}

	void finishsocket(Boolean IsHaveLoc) {

		// Acts only in helper mode. It stops the TimeService timer and, if a location session
		// exists, sends closelocexit when landed (clearing IsLanding) or closeloc otherwise. It
		// then stops the socket thread flags.
		if (mydate.My_getBvalue("ishelper", false) == true) {

			TimeService.IsStartTime = false;
			if (IsHaveLoc == true) {
				if (mydate.My_getBvalue("IsLanding", false) == true) {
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

	void StartSocketThread() {
		// Sets both the static flag and the stored closesocket value; StopSocketThread below
		// reverses both and also clears IsOpenSendHandler.
		SocketService.IsStartSocket = true;
		mydate.My_setBvalue("closesocket", false);
	}

	void StopSocketThread() {
		SocketService.IsStartSocket = false;
		mydate.My_setBvalue("closesocket", true);
		mydate.My_setBvalue("IsOpenSendHandler", false);
	}

	void startsocket() {
		Log.d("zt", "进入帮助者模式");
		// Enters helper mode: ishelper true, ising 1, then tells the socket side "start".
		mydate.My_setBvalue("ishelper", true);
		mydate.My_setintvalue("ising", 1);
		StartSocketThread();
		send("sendvalue", "start");

	}

	void loadsuccess(Boolean isFrist) {
		// Marks the session as landed and starts the TimeService timer; startloc is sent only when
		// isFrist is true.
		mydate.My_setBvalue("IsLanding", true);
		TimeService.IsStartTime = true;

		if (isFrist) {

			send("sendvalue", "startloc");

		}
	}

	void exitThenSocket() {
		// finishsocket runs while ishelper is still true, which it requires, before the state is
		// set back to stateless (ising 3). SocketService.First is set and startsocket re-enters
		// helper mode at once, so the whole method acts as a reconnect.
		if (mydate.My_getBvalue("IsLanding", false) == true) {

			finishsocket(true);

		} else {

			finishsocket(false);

		}

		Log.d("zt", "进入无状态模式");
		mydate.My_setintvalue("ising", 3);
		mydate.My_setBvalue("ishelper", false);

		SocketService.First = true;

		startsocket();
	}

	void initthr() {
		// The no-argument Handler binds to the calling thread's Looper. initthr is called from
		// onReceive, which runs on the main thread, so handleMessage runs there too.
		myHandler = new MyHandler();
		timerRunnable = new MyThread();
		threadtime = new Thread(timerRunnable);
		threadtime.start();
		 
	}

	@Override
	public void onBackPressed() {

		// On tab 3, back steps the web view back instead of asking to exit.
		if (POSITION == 3) {

			WebView webview = (WebView) getSupportFragmentManager()
					.findFragmentById(R.id.main_index).getView()
					.findViewById(R.id.webView1);
			webview.goBack();

		} else {
			CustomDialog.Builder builder2 = new CustomDialog.Builder(this);

			builder2.setMessage("是否要退出程序？");
			builder2.setTitle("提示");
			builder2.setPositiveButton("退出",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							Activity_main_bottom.this.finish();

						}
					});
			builder2.setNegativeButton("再考虑一下",
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			builder2.create().show();

		}
		  

	}

	public void Ongetcount(String count) {
		// A null count is ignored; "0" hides the badge, and any other text is shown on it.
		if (count != null) {
			if (count.equals("0")) {

				bottom_tuisong.setVisibility(View.GONE);
				bottom_tuisongcount.setVisibility(View.GONE);

			} else {
				bottom_tuisong.setVisibility(View.VISIBLE);

				bottom_tuisongcount.setVisibility(View.VISIBLE);

				bottom_tuisongcount.setText(count);
				Log.d("ui", "得到推送消息" + count);

			}
		}

	}

	class MyBroadCaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {

			String load = intent.getStringExtra("load");
			if (load != null) {
				// "newuser" means the account signed in elsewhere: helper mode is torn down,
				// Activity_landing opens with date=newuser, and this activity finishes.
				if (load.equals("newuser")) {
					if (mydate.My_getBvalue("IsLanding", false) == true) {
						finishsocket(true);
					} else {
						finishsocket(false);
					}
					Log.d("zt", "进入无状态模式");
					mydate.My_setintvalue("ising", 3);
					mydate.My_setBvalue("ishelper", false);

					Intent intent2 = new Intent(Activity_main_bottom.this,
							Activity_landing.class);
					intent2.putExtra("date", "newuser");
					startActivity(intent2);

					Activity_main_bottom.this.finish();

				}
			}

			final String getsocketvalue = intent
					.getStringExtra("getvalue");
			if (getsocketvalue != null) {

				Log.d("socket", "!!!==【主页】得到命令==" + getsocketvalue);
				
				// An "err" command while in helper mode and away from tab 2 triggers a reconnect
				// through exitThenSocket.
				if (getsocketvalue.equals("err")) {
					if (mydate.My_getBvalue("ishelper", false) == true) {
						if (POSITION != 2) {
							exitThenSocket();
						}

					}
				}
				// The login reply must carry the stored username, e.g. "1x001-bob-0000" for user
				// bob, with "null" when none is stored. It marks the session landed outside tab 2,
				// shows the second guide, and starts the countdown thread once.
				if (getsocketvalue.equals("1x001-"
						+ mydate.My_getvalue("username", "null")
						+ "-0000")) {
					if (POSITION != 2) {
						loadsuccess(true);
						
					
					}

					if (mydate.My_getBvalue("yindao2", false) == false) {
						yindao_2.setVisibility(View.VISIBLE);
					}

					if (IsTimeExitToAgain) {
						initthr();
						IsTimeExitToAgain = false;
					}
				}

				// A you_out command away from tab 2 also triggers a reconnect.
				if (getsocketvalue.equals("1x003-you_out-0000")) {

					if (POSITION != 2) {
						
						exitThenSocket();
					}
					 
				}

				// receive[0] is the command code, and the later fields follow each "-". Example:
				// "0x006-a-42" gives receive[2] = "42". Commands are acted on only while IsLanding
				// is true.
				receive = getsocketvalue.split("-");
				IsLanding = mydate.My_getBvalue("IsLanding", false);
				if (IsLanding == true) {

					if (receive[0].equals("0x005")) {

						try {
							// "0x005-" 之后整段都是JSON，里面可以有"-"
							JSONArray jsonArray = new JSONObject(getsocketvalue.substring(6))
									.getJSONArray("mytest");
							// 取数组里面的每一个元素的值,注意i的取值是从0开始的
							for (int i = 0; i < jsonArray.length(); i++) {
								// 取数组里面的每一个元素的值,因为给的是数组,里面是一个对象,所以就要转型了
								JSONObject jsonObjectSon = (JSONObject) jsonArray
										.opt(i);

								// Title and body are overwritten for each element, so a
								// notification shows the last element's byname and title.
								notTitle = jsonObjectSon.getString("byname");
								notbody = jsonObjectSon.getString("title");
								
								Log.d("lists", "得到传过来的id："
										+ jsonObjectSon.getString("id"));
								
								// An id seen before returns from onReceive entirely, so the
								// message raises no notification, stores nothing and leaves the
								// badge count unchanged.
								if(mytool.IsGetIdAgain(Integer.parseInt(jsonObjectSon.getString("id")))){
									Log.d("lists", "红点发现有重复，忽略此消息");

									return;
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// =====通知
						if (notic) {
							Log.d("socket", "通知栏发送");
							// The current count is placed on the notification before it is
							// incremented.
							notic(notTitle, notbody, count);
							count++;
						}

						if (POSITION != 2) {

							// Outside tab 2 the JSON after the six-character prefix is stored
							// through sql.sql with "2", and the badge grows by one.
							sql.sql("2", getsocketvalue.substring(6), mytool, null, false,
									mydate);
							Log.d("socket", "【推送红点计数】");
							redcount++;
							Ongetcount(redcount + "");

						}

					} else if (receive[0].equals("0x006")) {
						if (POSITION != 2) {
							Db_list_helpsomebody db = new Db_list_helpsomebody(
									Activity_main_bottom.this);
							// Deletes the row keyed by the third dash field, then lowers the
							// badge; the clamp keeps it from dropping below 0, e.g. 0 becomes -1
							// and then 0.
							db.delete_one(receive[2]);

							Log.d("socket", "【消除了一个红点】");
							redcount--;
							if (redcount <= 0) {
								redcount = 0;
							}

							Ongetcount(redcount + "");
						}

					}else if (receive[0].equals("1x003")) {
						// Each 1x003 keep-alive pushes the countdown back to 20, so MyThread does
						// not time out.
						miao=20;
						Log.d("socket_003", "【计时器复原】");
					}
				}

			}

		}
	}

	void notic(String title, String body, int count) {

		// Notification id 2 is fixed, so each new notification replaces the previous one. Tapping
		// it reopens this activity through a TaskStackBuilder intent updated with
		// FLAG_UPDATE_CURRENT, and auto-cancel removes it after the tap.
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mBuilder = new NotificationCompat.Builder(this);

		mBuilder.setTicker("收到一条需要帮助的消息");
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(body);
		mBuilder.setNumber(count);
		mBuilder.setOngoing(false);
		mBuilder.setAutoCancel(true);

		Intent resultIntent = new Intent(this, Activity_main_bottom.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(resultIntent);

		PendingIntent pIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pIntent);

		nm.notify(2, mBuilder.build());
		mytool.PlayMusic(R.raw.tishi);

	}

	@Override
	public void onTitlewebbackclicklistener() {

		// The title bar's web-back button steps back in the web view shown in the main fragment
		// area.
		WebView webview = (WebView) getSupportFragmentManager()
				.findFragmentById(R.id.main_index).getView()
				.findViewById(R.id.webView1);
		webview.goBack();

	}

	@Override
	public void onwebgomyinfor() {
		// The web fragment's request to show the user's information switches to tab 4.
		chosebtn(4);
	}

	@Override
	public void onShake() {
		// 接受到摇一摇信号
		Log.d("UI", "摇一摇！");
		// The emergency post runs only while the "checkbox" preference is on. The message comes
		// from "edit", or from a fixed text when that is null or empty. After posting, the
		// preference is turned off, so a later shake needs it re-enabled.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		if (prefs.getBoolean("checkbox", false)) {
			// 判断芝麻开门是否打开
			String information = prefs.getString("edit", null);
			if (information == null) {
				information = "救命！！紧急求助！！【摇一摇紧急求助】";
			} else {
				if (information.length() < 1) {
					information = "救命！！紧急求助！！【摇一摇紧急求助】";

				}

			}
			httpc.post_information(mydate.My_getvalue("url_post", null),
					// ===============发布消息
					"username", mydate.My_getvalue("username", "null"),
					"number", 1 + "", "title", information, "duration", 3600
							+ "", "level", 5 + "", "xlabel", mydate
							.My_getvalue("myy", 0 + "") + "", "ylabel",
					mydate.My_getvalue("myx", 0 + "") + "", "des_xlabel",
					mydate.My_getvalue("myy", 0 + "") + "", "des_ylabel",
					mydate.My_getvalue("myx", 0 + "") + "", "radius", 2
							+ "", "category", 0 + "", "currency", 0 + "",
					"money", 0 + "", "addtime", 1 + "",
					"province",
					mydate.My_getvalue("nowProvince",
							"浙江省"),
					"city",
					mydate.My_getvalue("nowcity",
							"浙江省"),

					"type", 0 + "", null, "05");
			Toast.makeText(this, "您发布了一条紧急消息，若无意操作，请在个人中心-设置中关闭",
					3000).show();
			Intent intent = new Intent(this, Activity_iwill_finish.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
			editor.putBoolean("checkbox", false);
			editor.commit();
		} else {
			Toast.makeText(this, "您未开启摇一摇紧急求助功能哦！", 3000)
					.show();
		}
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {

	}

	/**
	 * Counts down once per second from 20. The first value below zero comes on the 21st pass, e.g.
	 * about 21 seconds without a 1x003. If the session is landed then, it posts "finish", clears
	 * IsLanding, allows a new thread and exits. Otherwise it exits once miao passes -10, on the
	 * 31st pass, without posting.
	 */
	class MyThread implements Runnable {

		public void run() {
			 
			miao = 20;
			while (true) {
				 
				msg = new Message();
				messageBundle = new Bundle();
				// 定时器

				miao--;
				if(miao<0){
					if(mydate.My_getBvalue("IsLanding", false)){
						messageBundle.putString("time", "finish");
						msg.setData(messageBundle);
						myHandler.sendMessage(msg);
						// 这里关闭连接
						mydate.My_setBvalue("IsLanding", false);
						Log.d("socket_003", "【发现服务器未连上，重连中】");
						IsTimeExitToAgain=true;
						break;
						

					}
				}
				if (miao < -10) {
					break;
				}




				Log.d("socket_003", "计时中，当前秒为:" + miao);
	 
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();

				}

			}
		}
	}

	class MyHandler extends Handler {
		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		// 子类必须重写此方法,接受数据
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Only the "finish" message from MyThread arrives here, and it reconnects through
			// exitThenSocket on the main thread.
			if (msg.getData().getString("time").equals("finish")) {
				
				 
				exitThenSocket();
				

			}

		}
	}

}
