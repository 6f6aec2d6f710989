/*
 * Shows the waiting screen for a posted help request and keeps it current until the request is
 * taken, expires or is cancelled. On creation it posts request "28" (remaining wait seconds) and
 * request "31" (nearby people) through My_http, and every reply comes back to Oncallback, which
 * dispatches on the JSON field "a". A "28001" reply seeds nowmiao and zongmiao and starts a worker
 * thread that sends one Message per second to MyHandler, which writes hour, min, miao and progress
 * to the views. A receiver for "com.get" broadcasts handles the end of the wait, and the tip
 * picker, confirmation dialogs and dialogcallback drive the add-tip request "57".
 */
package com.evletor.MainAcitivity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.Model.RoundProgressBar;
import com.evletor.R;
import com.evletor.Tool.MyTool;
import com.evletor.Tool.WaitTime;
import com.evletor.server.getService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_iwill_finish extends FragmentActivity implements View.OnClickListener, View.OnTouchListener,
		My_http.Oncallback, NumberPicker.OnValueChangeListener, MyTool.OnDiaLogcallback {
	private RoundProgressBar mRoundProgressBar;
	private TextView tx_time_hour, tx_time_min, tx_time_miao;
	private TextView tx_addmoney;
	String ID;
	private FrameLayout btn_finish;
	private FrameLayout loading;
	private FrameLayout btn_add;
	My_http httpc;
	Model_date mydate;
	MyTool mytool;
	private String URL;
	private TextView tx_moneycount;
	private String username;
	private int hour = 0;
	private int min = 0;
	private int miao = 0;
	/**
	 * nowmiao counts the remaining seconds down; zongmiao keeps the starting total so the elapsed
	 * share can be turned into a percentage.
	 */
	private int nowmiao = 0;
	private int zongmiao = 0;
	/**
	 * Written by the countdown thread and read by MyHandler; stays in 0..100 because nowmiao only
	 * falls from zongmiao towards 0.
	 */
	private int progress = 0;
	MyHandler myHandler;
	Message msg;
	Bundle messageData;
	WaitTime time;
	String waittime;
	NotificationManager nm;
	NotificationCompat.Builder mBuilder;
	/**
	 * Becomes true in onSaveInstanceState; from then on the order-taken and time-up broadcasts
	 * also post a system notification.
	 */
	Boolean notic = false;
	String notTitle;
	String notbody;
	MyBroadCaseReceiver myreceive;
	private TextView tx_nearpeoplecount;
	int NearPeopleCount = 0;
	private ImageView bg_addmoney;
	private LinearLayout ll_addmoney;
	int count = 0;
	private TextView tx_addmoney_sure;
	/**
	 * Becomes true only after a "28001" reply; it gates the cancel button and decides between
	 * retrying and a dialog when a post fails.
	 */
	private Boolean IsGetTime = false;
	/**
	 * True while a nonzero tip is picked but not yet sent or declined.
	 */
	private Boolean IsAddmoney = false;
	/**
	 * Volatile because onDestroy writes it on the UI thread while the countdown thread reads it on
	 * every loop pass.
	 */
	private volatile boolean IsDestroyed = false;
	NumberPicker mPicker_money;
	/**
	 * Tip amount from the picker, 0 to 100, sent as "money" with request "57" and reset to 0 by
	 * initaddmoney.
	 */
	private int addmoney;
	AlertDialog mAlertDialog_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iwill_finish);
		// initdate must run first, because initview uses mydate and inithttp needs httpc, URL and
		// username.
		initdate();

		initview();

		initdidialog();
		
		inithttp();

		initbroad();
		Toast.makeText(
				this,
				"注意，当前界面无法返回到上一个界面，如果需要返回，请取消订单~",
				Toast.LENGTH_LONG).show();
	}

	void initdate() {
		mydate = new Model_date(this);
		mytool = new com.evletor.Tool.MyTool(this);
		time = new WaitTime();
		httpc = new My_http();
		URL = mydate
				.My_getvalue("url_post",
						"http://api.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id=");
		username = mydate.My_getvalue("username", "admin");
		// Stays true while this screen waits; every path that ends the wait sets it back to false.
		getService.Isgeted = true;
		notic = false;
	}

	void initview() {
		mydate.setTitle(0, "等待帮助");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.title, new frame_title()).commit();
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		tx_time_hour = (TextView) findViewById(R.id.iwill_finish_time_hour);
		tx_time_min = (TextView) findViewById(R.id.iwill_finish_time_min);
		tx_time_miao = (TextView) findViewById(R.id.iwill_finish_time_miao);
		tx_addmoney = (TextView) findViewById(R.id.iwill_finish_add_tx_addmoney);
		tx_moneycount = (TextView) findViewById(R.id.iwill_finish_tx_money);
		btn_finish = (FrameLayout) findViewById(R.id.iwill_finish_btn_finish);
		loading = (FrameLayout) findViewById(R.id.iwill_finish_loading);
		btn_add = (FrameLayout) findViewById(R.id.iwill_finish_btn_add);
		tx_nearpeoplecount = (TextView) findViewById(R.id.iwill_finish_tx_nearpeople);
		bg_addmoney = (ImageView) findViewById(R.id.iwill_finish_addmoney_bg);
		ll_addmoney = (LinearLayout) findViewById(R.id.iwill_finish_addmoney_ll);
		tx_addmoney_sure = (TextView) findViewById(R.id.iwill_finish_add_tx_sureaddmoney);
		btn_finish.setOnClickListener(this);
		btn_finish.setOnTouchListener(this);
		btn_add.setOnClickListener(this);
		btn_add.setOnTouchListener(this);
	}

	void initdidialog() {
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);

		/** 创建选择追加小费金额的对话框 */
		mPicker_money = new NumberPicker(this);
		mPicker_money.setMinValue(0);
		mPicker_money.setMaxValue(100);
		mPicker_money.setValue(addmoney);
		// The positive button has no listener and only closes the dialog; the chosen amount is
		// already applied by onValueChange as the wheel moves.
		mAlertDialog_money = new AlertDialog.Builder(this)
				.setTitle("追加的小费金额").setView(mPicker_money)
				.setPositiveButton("确定", null).create();
		mPicker_money.setOnValueChangedListener(this);
	}

	void initthr() {
		// Handler() binds to the looper of the calling thread, so this must run on the UI thread
		// for MyHandler to touch views. Each "28001" reply calls this again and starts another
		// thread.
		myHandler = new MyHandler();
		MyThread m = new MyThread();
		Thread t = new Thread(m);
		t.start();
	}

	void initbroad() {
		myreceive = new MyBroadCaseReceiver();
		IntentFilter filterTime = new IntentFilter("com.get");
		registerReceiver(myreceive, filterTime);
		// The service is started only while this preference still holds its default true; it is
		// then stored as false, so later visits do not start it again.
		if (mydate
				.My_getBvalue(
						"isFristWillService",
						true)) {
			startService(new Intent(this, getService.class));
			mydate
					.My_setBvalue(
							"isFristWillService",
							false);
		}
	}

	void inithttp() {
		// 获取剩余等待时间和附近的人数
		httpc.post(
				URL,
				"username",
				username,
				this, "28");
		// Coordinates fall back to "0" when none are stored; the "31001" reply fills the
		// nearby-people count.
		httpc.post(
				URL,
				"xlabel",
				mydate.My_getvalue(
						"myx", "0")
						+ "",
				"ylabel",
				mydate.My_getvalue(
						"myy", "0")
						+ "", this, "31");
	}

	/** 追加小费结束之后重置状态 */
	void initaddmoney() {
		// Restores the unpicked state, including re-enabling btn_add, which dialogcallback
		// disabled before sending request "57".
		IsAddmoney = false;
		addmoney = 0;
		btn_add.setEnabled(true);
		tx_addmoney_sure.setVisibility(View.GONE);
		bg_addmoney.setImageResource(R.drawable.iwill_yuan_white);
		ll_addmoney.setVisibility(View.VISIBLE);
	}

	/** 提示对话框，finish 为真时确认后跳转并关闭当前界面 */
	void dialog(String title, String body, final Boolean finish) {
		// With finish true the dialog cannot be closed by touching outside it, and its button
		// opens the ask-help screen with "2" and closes this one.
		com.evletor.Model.CustomDialog.Builder builder2 = new com.evletor.Model.CustomDialog.Builder(
				this);
		builder2.setMessage(body);
		builder2.setTitle(title);
		builder2.setPositiveButton("我知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finish) {
							mytool.openAskHelp(
									Activity_iwill_finish.this,
									"2");
							finish();
						}
					}
				});
		if (finish) {
			CustomDialog dialog = builder2.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			builder2.create().show();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Each time state is saved, for example when the screen goes to the background, this flags
		// notic and posts notification 1.
		notic = true;
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setTicker("帮忙宝将继续监听您的后台");
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setContentTitle("帮忙宝");
		mBuilder.setContentText("将继续为您推送最新的帮助消息");
		mBuilder.setNumber(0);
		mBuilder.setOngoing(false);
		nm.notify(1, mBuilder.build());

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Set before the receiver is removed so the countdown loop stops at its next check, at
		// most one second later.
		IsDestroyed = true;
		unregisterReceiver(myreceive);
		super.onDestroy();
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
			// 此处可以更新UI
			Bundle b = msg.getData();
			String state = b.getString("time");
			// Only messages whose "time" is "start" update the views.
			if (state.equals("start")) {
				tx_time_hour.setText(hour + "");
				tx_time_min.setText(min + "");
				tx_time_miao.setText(miao + "");
				// Keeps the ring from looking empty on the first ticks: with zongmiao 600 and
				// nowmiao 599, progress is (int)((1 - 599/600) * 100) = 0, shown as 1.
				if (progress <= 0) {
					progress = 1;
				}
				mRoundProgressBar.setProgress(progress);
			}
		}
	}

	class MyThread implements Runnable {
		@Override
		public void run() {
			// When "b" is "0", nowmiao is 0 and the loop never runs, so the division by zongmiao
			// below never sees zero.
			while (!IsDestroyed && nowmiao > 0) {
				msg = new Message();
				messageData = new Bundle();
				// Decrementing before formatting makes the first displayed value one second below
				// the total.
				nowmiao--;

				waittime = time.getTimeByMiao(nowmiao);

				miao = time.getstrmiao(waittime);// 秒单位
				min = time.getstrmin(waittime);
				hour = time.getstrhour(waittime);
				// Progress is the elapsed share in percent: zongmiao 600 and nowmiao 150 give (1 -
				// 0.25) * 100 = 75.
				double elapsed = (double) nowmiao / zongmiao;
				elapsed = 1 - elapsed;
				elapsed = elapsed * 100;
				progress = (int) elapsed;
				messageData.putString("time", "start");
				msg.setData(messageData);
				myHandler.sendMessage(msg);
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker == mPicker_money) {
			// A nonzero value arms the tip and shows the confirm text; moving back to 0 clears it
			// again.
			if (newVal > 0) {
				IsAddmoney = true;
				addmoney = newVal;
				tx_addmoney_sure.setVisibility(View.VISIBLE);
				bg_addmoney.setImageResource(R.drawable.iwill_yuan_fense);
				ll_addmoney.setVisibility(View.GONE);
			} else {
				IsAddmoney = false;
				addmoney = 0;
				tx_addmoney_sure.setVisibility(View.GONE);
				bg_addmoney.setImageResource(R.drawable.iwill_yuan_white);
				ll_addmoney.setVisibility(View.VISIBLE);
				mPicker_money.setValue(0);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		switch (motion.getAction()) {
		case MotionEvent.ACTION_DOWN:
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iwill_finish_btn_finish:
			// Cancelling is offered only once the wait time is known; myHandler exists by then
			// because initthr ran on the same "28001" reply.
			if (IsGetTime) {
				CustomDialog.Builder builder2 = new CustomDialog.Builder(Activity_iwill_finish.this);
				builder2.setMessage("是否确认取消?");
				builder2.setTitle("提示");
				builder2.setPositiveButton("取消帮助",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								loading.setVisibility(View.VISIBLE);
								// Request "12" goes out three seconds after confirming, with the
								// loading overlay shown until its reply hides it.
								myHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										httpc.post(
												URL,
												"username",
												username,
												Activity_iwill_finish.this, "12");
									}
								}, 3000L);
							}
						});

				builder2.setNegativeButton("再考虑一下",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder2.create().show();
			} else {
				Toast.makeText(this, "等待获取时间中...", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.iwill_finish_btn_add:
			// The first tap opens the picker reset to 0; once an amount is picked, the next tap
			// asks for confirmation, answered through dialogcallback or dialogcallbackNo with the
			// tag "addmoney".
			if (!IsAddmoney) {
				mPicker_money.setValue(0);
				mAlertDialog_money.show();
			} else {
				mytool.dialog("提示", "是否追加小费，金额将从您的余额中扣取。",
						"小意思", this, false, "addmoney");

			}
			break;
		default:
			break;
		}
	}

	/** httpc 的回调 */
	@Override
	public void Oncallback(String resut, Boolean IsPostSuccess) {
		if (IsPostSuccess) {
			String Json = resut;
			// Strips a leading byte-order mark, which JSONObject cannot parse.
			if (Json.startsWith("\ufeff")) {

				Json = Json.substring(1);
			}
			try {
				JSONObject jsonObject = new JSONObject(Json);
				String atom = jsonObject.getString("a");
				loading.setVisibility(View.GONE);
				// 12xxx codes answer cancel request "12": 12001 to 12003 end the wait and return
				// to Activity_main_bottom, while 12004 to 12006 keep this screen.
				if (atom.equals("12001")) {
					getService.Isgeted = false;
					Intent intent = new Intent(this,
							Activity_main_bottom.class);
					startActivity(intent);
					finish();
				} else if (atom.equals("12002")) {
					getService.Isgeted = false;
					dialog("错误", "订单已取消!请重新发单",false);
					Intent intent = new Intent(this,
							Activity_main_bottom.class);
					startActivity(intent);
					finish();
				} else if (atom.equals("12003")) {
					getService.Isgeted = false;
					dialog("错误", "订单发送错误，取消订单",false);
					Intent intent = new Intent(this,
							Activity_main_bottom.class);
					startActivity(intent);
					finish();
				} else if (atom.equals("12004")) {
					dialog("错误", "已被接的单子取消失败，请重试",false);
				} else if (atom.equals("12005")) {
					dialog("错误", "已被接的单子取消失败",false);
				} else if (atom.equals("12006")) {
					dialog("错误", "单子已经不存在，无需取消",false);
					mytool.dialog("错误", "单子已经不存在，无需取消", this, true,
							"close");
				} else if (atom.equals("28001")) {
					// "b" holds the remaining wait in seconds; a non-numeric value throws
					// NumberFormatException, which the JSONException handler does not catch.
					String codeString = jsonObject.getString("b");
					nowmiao = Integer.parseInt(codeString);
					zongmiao = nowmiao;
					initthr();
					IsGetTime = true;
				} else if (atom.equals("57001")) {
					// Every 57xxx reply resets the tip state through initaddmoney, whatever the
					// outcome.
					mytool.dialog("成功", "追加成功，当前您追加了  " + addmoney + "  小费");
					initaddmoney();
				} else if (atom.equals("57002")) {
					mytool.dialog("错误", "添加小费失败！");
					initaddmoney();
				} else if (atom.equals("57003")) {
					mytool.dialog("错误", "单子已经被接了!");
					initaddmoney();
				} else if (atom.equals("57004")) {
					mytool.dialog("错误", "您的余额不足!");
					initaddmoney();
				} else if (atom.equals("57001")) {
					mytool.dialog("错误", "很抱歉，人民币不足");
					initaddmoney();

				} else if (atom.equals("31001")) {
					NearPeopleCount = 0;
					String b = jsonObject.getString("b");
					JSONArray jsonArray = new JSONArray(b);
					// The nearby count ends up equal to the array length, and an empty array shows
					// 0.
					for (int i = 0; i < jsonArray.length(); i++) {
						NearPeopleCount++;
					}
					tx_nearpeoplecount.setText(NearPeopleCount + "");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Before the time is known a failed post re-requests "28" until one succeeds or the
			// screen is destroyed; after that only a dialog is shown.
			if (IsGetTime) {
				dialog("未联网", "世界上最遥远的距离就是，没有网！(如果是服务器的原因，请电话热线给客服,谢谢！)",false);
			} else {
				Toast.makeText(this, "网络异常，重新获取时间中", Toast.LENGTH_LONG).show();
				if (!IsDestroyed)
					httpc.post(URL, "username", username, this, "28");
			}

		}
		// Runs after every reply, success or failure, so the loading overlay is never left
		// showing.
		loading.setVisibility(View.GONE);
	}

	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
		// Shows the same help dialog whatever arguments arrive.
		dialog("帮助", "当前页面不能无法退出，可以去看会电影休息一下，有人接单会在后台通知您哦！", false);
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {

	}

	class MyBroadCaseReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "data" extra selects the case; an intent without it makes dataString null and
			// equals throws.
			String dataString = intent.getStringExtra("data");
			if (dataString.equals("finish")) {
				// Only the order-taken case stores IsWaitFive.
				mydate.My_setBvalue("IsWaitFive", true);
				dialog("恭喜！", "您发布的单子被人接取了！",true);
				getService.Isgeted = false;
				if (notic) {
					notic("提示","您发布的帮助请求被人接取了！");
				}
			} else if (dataString.equals("timefinish")) {
				dialog("抱歉！", "您发布的单子时间到了！",true);
				getService.Isgeted = false;
				if (notic) {
					notic("提示","您发布的帮助请求时间到了！");
				}
			} else if (dataString.equals("updatemoney")) {
				// "updatemoney" broadcasts carry the new balance text in the "count" extra.
				tx_moneycount.setText(intent.getStringExtra("count"));
			}
		}

	}

	/** 提示对话框确认后的回调 */
	@Override
	public void dialogcallback(final String type) {
		if (type.equals("addmoney")) {
			// The button stays disabled until a 57xxx reply calls initaddmoney. Clearing
			// IsAddmoney makes the next tap reopen the picker.
			btn_add.setEnabled(false);
			loading.setVisibility(View.VISIBLE);
			httpc.post(
					URL,
					"username",
					username,
					"money",
					addmoney + "",
					Activity_iwill_finish.this, "57");
			IsAddmoney = false;
		} else if (type.equals("close")) {
			// "close" comes from the 12006 dialog and ends the wait the same way as a 12003 reply.
			getService.Isgeted = false;
			dialog("错误", "订单发送错误，取消订单",false);
			Intent intent = new Intent(this,
					Activity_main_bottom.class);
			startActivity(intent);
			finish();
		}
		
	}

	@Override
	public void dialogcallbackNo(String type) {
		// Declining the confirmation discards the picked amount and restores the unpicked state.
		if (type.equals("addmoney")) {
			initaddmoney();
		}
	}
	
	// 当前界面不允许返回
	@Override
	public void onBackPressed() {
	}

	/**
	 * Uses notification id 2, separate from the id 1 posted in onSaveInstanceState, so both can
	 * show at once; tapping opens Activity_main_bottom and removes the notification.
	 */
	void notic(String title, String body) {
		mBuilder.setTicker("收到一条需要帮助的消息");
		mBuilder.setSmallIcon(R.drawable.icon);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(body);
		mBuilder.setNumber(0);
		mBuilder.setOngoing(false);
		mBuilder.setAutoCancel(true);
		// 点击通知后打开主界面
		Intent resultIntent = new Intent(this, Activity_main_bottom.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addNextIntent(resultIntent);
		// FLAG_UPDATE_CURRENT reuses any existing PendingIntent for request code 0 and replaces
		// its extras.
		PendingIntent pIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pIntent);
		nm.notify(2, mBuilder.build());
	}
}
