/*
 * Activity for a withdrawal request: the user enters an account, an amount and a password, Check
 * validates them, and a tap on the submit row posts them with the stored username through My_http
 * under callback type "pay". The reply is parsed as JSON, and its "a" code selects the dialog that
 * is shown. Only the success code registers this activity as the dialog callback with type "pay",
 * so that dialogcallback can finish the screen; the other codes show plain dialogs and keep the
 * form open. initdate must run before initview, which uses mydate. As on the top-up screen, a
 * rightward swipe of at least TEST_DIS pixels goes back.
 */
package com.evletor.MainAcitivity;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evletor.Intent.My_http;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;

import org.json.JSONException;
import org.json.JSONObject;

public class UI_myyin_money_get extends FragmentActivity implements View.OnClickListener, View.OnTouchListener,My_http.Oncallback,MyTool.OnDiaLogcallback {
	/**
	 * Minimum rightward swipe, in pixels, that dispatchTouchEvent treats as a back gesture.
	 */
	private static final int TEST_DIS = 200;
	My_http httpc;
	Model_date mydate;
	MyTool mytool;
	private EditText edt_money;
	private LinearLayout btn_zhifubao;
	private FrameLayout loading;
	private EditText edt_money_cardname;
	private EditText edt_money_password;
	String username;
	String getInformationURL;
	int dx;// 滑动距离
	/**
	 * Touch-down position; the swipe distance on each ACTION_MOVE is measured from here.
	 */
	private Point point = new Point();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getmoney);
		initdate();
		initview();
		inithttp();
	}

	void initdate() {
		httpc = new My_http(this);
		mydate = new Model_date(this);
		mytool = new MyTool(this);
		username = mydate.My_getvalue("username", "admin");
		getInformationURL = mydate.My_getvalue("url_post", null);
	}

	void initview() {
		mydate.setTitle(1, "提现");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.title, new frame_title()).commit();
		// The submit row and the loading overlay are looked up by the same ids that the top-up
		// screen uses.
		btn_zhifubao = (LinearLayout) findViewById(R.id.addmoney_btn_zhifubao);
		edt_money = (EditText) findViewById(R.id.getmoney_edt);
		edt_money_cardname = (EditText) findViewById(R.id.getmoney_edt_cardname);
		edt_money_password = (EditText) findViewById(R.id.getmoney_edt_password);
		loading = (FrameLayout) findViewById(R.id.addmoney_loading);
		btn_zhifubao.setOnTouchListener(this);
		btn_zhifubao.setOnClickListener(this);
	}

	void inithttp() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		int action = motion.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.money_btn_putm:
				btn_zhifubao.setBackgroundColor(Color.rgb(255, 199, 199));
				break;
			case R.id.money_btn_getm:
				btn_zhifubao.setBackgroundColor(Color.rgb(255, 199, 199));
				break;
			case R.id.money_btn_addcard:
				btn_zhifubao.setBackgroundColor(Color.rgb(255, 199, 199));
				break;
			default:
				break;
			}
		}
		if (action == MotionEvent.ACTION_CANCEL) {
			switch (v.getId()) {
			case R.id.money_btn_putm:
				btn_zhifubao.setBackgroundColor(Color.WHITE);
				break;
			case R.id.money_btn_getm:
				btn_zhifubao.setBackgroundColor(Color.WHITE);
				break;
			case R.id.money_btn_addcard:
				btn_zhifubao.setBackgroundColor(Color.WHITE);
				break;
			default:
				break;
			}
		}
		if (action == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.money_btn_putm:
				btn_zhifubao.setBackgroundColor(Color.WHITE);
				break;
			case R.id.money_btn_getm:
				btn_zhifubao.setBackgroundColor(Color.WHITE);
				break;
			case R.id.money_btn_addcard:
				btn_zhifubao.setBackgroundColor(Color.WHITE);
				break;
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addmoney_btn_zhifubao:
			// 提现检测
			if (Check(edt_money_cardname.getText().toString(), edt_money
					.getText().toString(), edt_money_password.getText()
					.toString())) {
				// Five names and five values are matched by position, e.g.
				// "bob,acct1,100,<method>,secret1". The "pay" tag sends the reply to the
				// three-argument Oncallback.
				httpc.httppost("username,account,money,use,password", username
						+ "," + edt_money_cardname.getText().toString() + ","
						+ edt_money.getText().toString() + "," + "alipay" + ","
						+ edt_money_password.getText().toString(), "60",
						UI_myyin_money_get.this, "pay", false, loading,
						btn_zhifubao);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows an error dialog for the first empty field, or for a password under six characters, and
	 * returns false. Only the exact amount "0" is rejected, so "0.0" or "00" passes.
	 */
	Boolean Check(String cardname, String number, String password) {
		// 检测帐号
		if (cardname.length() < 1 && cardname != null) {
			mytool.dialog("错误", "账户名不得为空");
			return false;
		}
		// 检测金额数量
		if (number.length() < 1 || number.equals("0")) {
			mytool.dialog("错误", "金额不得为空");
			return false;
		}
		// 检测密码
		if (password.length() < 1 && password != null) {
			mytool.dialog("错误", "密码不得为空");
			return false;
		}
		// Reached only with a non-empty password; a password of exactly six characters passes.
		if (password.length() < 6) {
			mytool.dialog("错误", "密码不得小于六位");
			return false;
		}
		return true;
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {

	}

	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			point.x = (int) ev.getX();
			point.y = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getX() > point.x) {
				dx = Math.abs((int) ev.getX() - point.x); // 检测返回
			} else {
				dx = 0;
			}
			int dy = Math.abs((int) ev.getY() - point.y);

			Log.d("ui", "目前的触摸点：" + ev.getX() + "原本触摸的的X点:" + point.x + "滑动距离:"
					+ dx);
			// Example: down at (50,400) and a move to (260,420) give dx 210 and dy 20, so back
			// runs. isFinishing stops repeats from the MOVE events that follow.
			if (dx >= TEST_DIS && dx > dy && !isFinishing()) // 说明想返回
			{
				Log.d("ui", "退出");
				onBackPressed();
				overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		default:
			break;
		}
		// The event is always forwarded, so the form's fields and buttons keep working during a
		// swipe.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
		if (IsPostSuccess) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				// getString throws JSONException when "a" is missing, which is caught below
				// without showing a dialog. A code outside the six listed shows nothing.
				String a = json.getString("a");
				if (a.equals("60001")) {
					// This call passes the activity and the type "pay" so that MyTool can report
					// back through dialogcallback, which finishes the screen. The failure dialogs
					// use the two-argument form and leave the form open for another try.
					mytool.dialog("成功", "申请提现成功，请耐心等待3-7个工作日",
							UI_myyin_money_get.this, false,"pay");
				} else if (a.equals("60002")) {
					mytool.dialog("抱歉", "提现失败");
				} else if (a.equals("60003")) {
					mytool.dialog("抱歉", "没有这种支付方式，请重试");
				} else if (a.equals("60004")) {
					mytool.dialog("抱歉", "您的余额不足，请充值后重试。");
				}else if(a.equals("60005")){
					mytool.dialog("抱歉", "当前已经被封号，请联系帮忙宝管理人员");
				}else if (a.equals("60006")) {
					mytool.dialog("抱歉", "密码错误，请确认账号后重试！");
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON is only logged; the user sees no dialog.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dialogcallback(String type) {
		// Only the "pay" type closes the screen; other types are ignored.
		if(type.equals("pay")){
			finish();
		}
	}
	
	@Override
	public void dialogcallbackNo(String type) {
		
	}
}
