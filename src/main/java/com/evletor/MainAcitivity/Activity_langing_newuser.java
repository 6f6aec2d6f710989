/*
 * Drives a new-user registration screen: the phone-number field must hold 11 characters before a
 * code request (POST type "04") is sent, and the server's JSON status in key "a" decides the next
 * step. On status "04001" the code in key "b" is kept in Model_date under "code", and a background
 * countdown starts that stores the remaining seconds under "codetime". The next button posts the
 * registration (type "01") only after the typed code, the password and the agreement tick pass
 * checkcode. On "01001" it opens Activity_landing and finishes.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_langing_newuser extends FragmentActivity implements
		View.OnClickListener, My_http.Oncallback {

	private Model_date mydate;
	private My_http httpc;

	private ImageButton landing_btn_next;
	private TextView landing_btn_getcode;
	private ImageView landing_agree;
	private EditText landing_edt_phnub, landing_edt_phnub_y,
			landing_edt_zhuce_password;
	private Boolean ageree = false;
	MyHandler myHandler;
	MyThread timerRunnable;
	Thread threadtime;
	/**
	 * Seconds left in the countdown; 180 means no countdown is running. The worker thread and the
	 * handler both change it.
	 */
	int miao;
	Message msg;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing_newuser);
		initdate();
		initview();
	}

	void initdate() {
		mydate = new Model_date(this);
		httpc = new My_http();
		// A stored value other than 180 means an earlier countdown was still running. For example,
		// 150 left means the button is disabled and counting resumes from 150 instead of
		// restarting.
		miao = mydate.My_getintvalue("codetime", 180);
	}

	void initview() {
		mydate.setTitle(1, "帮忙宝");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.title, new frame_title()).commit();
		landing_btn_next = (ImageButton) findViewById(R.id.landing_btn_next);
		landing_agree = (ImageView) findViewById(R.id.landing_agree);
		landing_edt_phnub = (EditText) findViewById(R.id.landing_edt_phnub);
		landing_edt_phnub_y = (EditText) findViewById(R.id.landing_edt_phnub_y);
		landing_edt_zhuce_password = (EditText) findViewById(R.id.landing_edt_zpasw);
		landing_btn_getcode = (TextView) findViewById(R.id.landing_btn_getcode);

		landing_agree.setOnClickListener(this);
		landing_btn_next.setOnClickListener(this);
		landing_btn_getcode.setOnClickListener(this);
		if (miao != 180) {
			landing_btn_getcode.setEnabled(false);
			initthr();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.landing_agree:
			if (ageree) {
				landing_agree.setImageResource(R.drawable.check_0);
			} else {
				landing_agree.setImageResource(R.drawable.check);
			}
			ageree = !ageree;
			break;
		case R.id.landing_btn_getcode:

			// The button stays disabled from the request until the reply either starts the
			// countdown or re-enables it on failure.
			if (checknub()) {
				landing_btn_getcode.setEnabled(false);
				httpc.post(mydate.My_getvalue(
						"url_post",
						"http://api.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id="),
						"username", landing_edt_phnub
						.getText().toString(), this, "04");
			} else {
				showdialog("错误", "请输入正确的手机号", "我知道了");
			}
			break;
		case R.id.landing_btn_next:
			if (checkcode()) {
				httpc.post(mydate.My_getvalue(
						"url_post",
						"http://api.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id="),
						"username", landing_edt_phnub
						.getText().toString(), "password",
						landing_edt_zhuce_password.getText().toString(), "code",
						landing_edt_phnub_y.getText().toString(), this, "01");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the length is checked, so any 11 characters pass.
	 */
	Boolean checknub() {
		return landing_edt_phnub.getText().toString().length() == 11 ? true
				: false;
	}

	/**
	 * The checks run in this order and stop at the first failure, so only one dialog is shown: the
	 * typed code against the stored "code" value, then a password of at least 6 characters, then
	 * the agreement tick.
	 */
	Boolean checkcode() {
		if (landing_edt_phnub_y.getText().toString()
				.equals(mydate.My_getvalue("code", "0x"))) {
			if (landing_edt_zhuce_password.getText().toString().length() < 6) {
				showdialog("错误", "密码必须大于等于6", "我知道了");
				return false;
			} else {
				if (!ageree) {
					showdialog("错误", "请同意使用条款和相应政策才能注册", "我知道了");
					return false;
				} else {
					return true;
				}
			}
		} else {
			showdialog("错误", "验证码输入错误", "我知道了");
			return false;
		}

	}

	// 回调接口功能
	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
		// 此处无效
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		String sta = "";
		JSONObject jObject = null;
		// If parsing fails, sta stays empty and the final else branch shows the error dialog and
		// re-enables the button.
		if (IsPostSuccess) {
			try {
				jObject = new JSONObject(result);
				sta = jObject.getString("a");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("intent", "得到json结果：" + sta);
			if (sta.equals("04001")) {
				// Reloads the stored countdown value. This replaces the 120 that the "finish"
				// handler leaves in miao, so a new countdown starts from the stored 180.
				miao = mydate.My_getintvalue("codetime", 180);
				initthr();
				// If "b" is missing, the countdown is already running, but the code is not stored
				// and the label is not changed.
				try {
					mydate.My_setvalue("code", jObject.getString("b"));
					landing_btn_getcode.setText("已发送");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (sta.equals("04002")) {
				showdialog("错误", "发送失败，请重试", "我知道了");
				landing_btn_getcode.setEnabled(true);
			} else if (sta.equals("01001")) {
				showdialog("成功", "注册成功", "我知道了");
				mydate.My_setvalue("code", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
				Intent intents = new Intent(this, Activity_landing.class);
				startActivity(intents);
				finish();

			} else if (sta.equals("01002")) {
				showdialog("错误", "重复注册，请重新修改手机号", "我知道了");
			} else if (sta.equals("01003")) {
				showdialog("错误", "注册失败!", "我知道了");
			} else {
				showdialog("错误", "发送了意外，未收到post或秘钥效验失败", "我知道了");
				landing_btn_getcode.setEnabled(true);
			}
		} else {
			showdialog("错误", "未联网", "我知道了");
		}
	}

	@Override
	public void Oncallback(String resut, Boolean IsPostSuccess, String type) {
		//此处无效
	}

	/**
	 * Handler() binds to the looper of the thread that calls this method. Only that thread's
	 * messages may touch the views in MyHandler.
	 */
	void initthr() {
		myHandler = new MyHandler();
		MyThread timerRunnable = new MyThread();
		threadtime = new Thread(timerRunnable);
		threadtime.start();
	}

	class MyHandler extends Handler {
		public MyHandler() {

		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以更新UI
			String valueString = msg.getData().getString("time");
			// Each "start" tick shows the current miao. For example, one second after a 180-second
			// start, the label reads 179.
			if (valueString.equals("start")) {
				landing_btn_getcode.setBackgroundColor(0xff7a7a7a);
				landing_btn_getcode.setText("已发送(" + miao + ")");
			}
			if (valueString.equals("finish")) {
				landing_btn_getcode.setBackgroundColor(0xfffd6864);
				landing_btn_getcode.setText("重新发送");
				// Resets the stored value to 180, so the next onCreate treats the screen as idle
				// and leaves the button enabled.
				mydate.My_setintvalue("codetime", 180);
				landing_btn_getcode.setEnabled(true);
				miao = 120;
			}
		}
	}

	class MyThread implements Runnable {
		@Override
		public void run() {
			// Each pass lowers miao by one and stores it, so the count survives the activity being
			// recreated. Going from 0 to -1 sends "finish" and ends the loop, which gives 181
			// ticks from 180.
			while (true) {
				msg = new Message();
				bundle = new Bundle();// 存放数据
				miao--;
				mydate.My_setintvalue("codetime", miao);
				if (miao < 0) {
					bundle.putString("time", "finish");
					msg.setData(bundle);
					myHandler.sendMessage(msg);
					break;
				} else {
					bundle.putString("time", "start");
					msg.setData(bundle);
					myHandler.sendMessage(msg);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Builds a one-button dialog that only closes itself. Callers go on running after it is shown.
	 */
	void showdialog(String tl, String conet, String btn) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(conet);
		builder.setTitle(tl);
		builder.setPositiveButton(btn,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
