/*
 * Activity for topping up the account: the user types an amount and taps the pay row, which posts
 * the stored username, the amount and a fixed payment-method value through My_http under callback
 * type "pay". When that post reports success, the three-argument Oncallback opens Activity_Web
 * with the response text as the "date" extra and closes this screen. initdate must run before
 * initview, because initview writes the title through mydate. dispatchTouchEvent sees every touch
 * before the child views do, and a mostly horizontal rightward swipe triggers back navigation.
 */
package com.evletor.MainAcitivity;

import android.content.Intent;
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

public class UI_myyin_money_add extends FragmentActivity implements View.OnClickListener,View.OnTouchListener,My_http.Oncallback {
	/**
	 * Minimum rightward swipe, in pixels, that counts as a back gesture in dispatchTouchEvent.
	 */
	private static final int TEST_DIS = 200;
	My_http httpc;
	Model_date mydate;
	MyTool mytool;
	private EditText edt_money;
	private LinearLayout btn_zhifubao;
	private FrameLayout loading;
	String username;
	String getInformationURL;
	int dx;//滑动距离 
	/**
	 * Position of the latest ACTION_DOWN; each ACTION_MOVE measures its swipe distance from this
	 * point.
	 */
	private Point point = new Point(); 
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_addmoney);
		initdate();
		initview();
		inithttp();
	}

	void initdate() {
		httpc = new My_http(this);
		mydate = new Model_date(this);
		mytool=new MyTool(this);
		// Falls back to "admin" when no username has been stored.
		username = mydate.My_getvalue("username","admin");
		getInformationURL =mydate.My_getvalue("url_post", null);
	}
	void initview(){
		mydate.setTitle(1, "充值");
		getSupportFragmentManager().beginTransaction().add(R.id.title, new frame_title()).commit();
		btn_zhifubao=(LinearLayout) findViewById(R.id.addmoney_btn_zhifubao);
		edt_money=(EditText) findViewById(R.id.addmoney_edt);
		loading=(FrameLayout) findViewById(R.id.addmoney_loading);
		// Both listeners sit on the same view; onTouch returns false, so the touch is not consumed
		// and the click still reaches onClick.
		btn_zhifubao.setOnTouchListener(this);
		btn_zhifubao.setOnClickListener(this);
	}
	void inithttp(){
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		int action=motion.getAction();
		if(action==MotionEvent.ACTION_DOWN){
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
		if(action==MotionEvent.ACTION_CANCEL){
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
		if(action==MotionEvent.ACTION_UP){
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
		// Returning false leaves the event to the view's own handling, which is what delivers
		// onClick after ACTION_UP.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addmoney_btn_zhifubao:
			//充值检测
				if(edt_money.getText().toString()!=null&&edt_money.getText().toString().length()>0){
				// Field names and values are two comma-joined lists matched by position, e.g. user
				// "bob" and amount "50" give the values "bob,50," followed by the method value.
				// The "pay" tag sends the reply to the three-argument Oncallback, and loading and
				// the button are handed to My_http with the request.
				httpc.httppost("username,total_fee,use", username+","+edt_money.getText().toString()+","+"alipay", "55",UI_myyin_money_add.this,"pay",false,loading,btn_zhifubao);
				}else mytool.dialog("错误", "金额不能为空！");
			break;
		default:
			break;
		}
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
		 point.y =(int) ev.getY(); 
		break; 
		case MotionEvent.ACTION_MOVE: 
			// Only rightward movement counts; a move to the left of the touch-down point resets dx
			// to 0.
			if(ev.getX()>point.x)
			{
				dx= Math.abs((int) ev.getX()-point.x); // 检测返回 
			}else {
				dx=0;
			}
		 int dy = Math.abs((int) ev.getY()-point.y); 
		
		 Log.d("ui", "目前的触摸点："+ev.getX()+"原本触摸的的X点:"+point.x+"滑动距离:"+dx);
		 // Example: down at (100,300) and a move to (320,350) give dx 220 and dy 50, so back runs.
		 // isFinishing stops repeat calls from the MOVE events that keep arriving after
		 // onBackPressed.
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
		// The event is always passed on, so child views still receive touches after a swipe is
		// measured.
		return super.dispatchTouchEvent(ev); 
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
		// Failed posts and other callback types are ignored, leaving the form on screen.
		if(IsPostSuccess){
			if(callbacktype.equals("pay")){
				Intent intent=new Intent(UI_myyin_money_add.this,Activity_Web.class);
				intent.putExtra("date", result);
				startActivity(intent);
				// Finishing here means going back from the web page does not return to this form.
				finish();
			}
		}
	}
	
}
