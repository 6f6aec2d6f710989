/*
 * Shows two tappable rows, btn_1 leading to UI_myyin_realname_namecheck and btn_2 to
 * UI_myyin_realname_drivecheck, each labelled with a review state. On creation it posts requests
 * tagged "51" and "52". Oncallback reads the reply codes to append the review state to each row's
 * label and to set the upload flags. Tapping a row opens its screen with extras derived from those
 * flags, then posts the matching request again. A long rightward swipe hands off to the default
 * back handling.
 */
package com.evletor.MainAcitivity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evletor.Intent.My_http;
import com.evletor.Model.Model_date;
import com.evletor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UI_myyin_realname extends FragmentActivity implements View.OnTouchListener,View.OnClickListener,My_http.Oncallback {
	private FrameLayout btn_1,btn_2;
	private TextView tx_drivecheck;
	private TextView tx_realnamecheck;
	My_http httpc;
	String PostUrl,username;
	private Model_date mydate;
	/**
	 * Set by a "51001" reply and cleared by "51002"; it decides which extra onClick puts on the
	 * namecheck intent.
	 */
	private Boolean IsUpLoadNameInformation=false;//记录是否上传过实名信息
	private Boolean IsUpLoadDriveInformation=false;//记录是否上传过认证信息
	/**
	 * Becomes true when a "51001" reply has an entry with state "2" while the label is still
	 * unmarked. Nothing here sets it back to false.
	 */
	private Boolean IsUpLoadNameInformation_again=false;
	/**
	 * Same rule as the name flag, driven by "52001" replies and the drive label.
	 */
	private Boolean IsUpLoadDriveInformation_again=false;

	private Point point=new Point();
//	滑动距离
	int dx;
//	触发屏幕退出屏幕的滑动距离
	private static final int TEST_DIS=200;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname);
		initdate();
		initview();
		inithttp();
	}
	void initdate(){
		mydate=new Model_date(UI_myyin_realname.this);
		httpc=new My_http();
		username=mydate.My_getvalue("username", "admin");
		PostUrl=mydate.My_getvalue("url_post", null);
	}
	/**
	 * 初始化控件
	 */
	void initview(){
		mydate.setTitle(11, "实名认证");
		getSupportFragmentManager().beginTransaction().add(R.id.title, new frame_title()).commit();
		btn_1=(FrameLayout) findViewById(R.id.realname_btn_1);
		btn_2=(FrameLayout) findViewById(R.id.realname_btn_2);
		tx_drivecheck=(TextView) findViewById(R.id.realname_tx_drivecheck);
		tx_realnamecheck=(TextView) findViewById(R.id.realname_tx_realnamecheck);
		btn_1.setOnTouchListener(this);
		btn_2.setOnTouchListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
	}
	/**
	 * 初始化http
	 */
	void inithttp(){
		// The two requests are sent back to back. Oncallback tells their replies apart by the "a"
		// code, not by arrival order.
		httpc.post(PostUrl, "username", username, this, "51");
		httpc.post(PostUrl, "username", username, this, "52");
	}
	/**
	 * Tints whichever row is pressed and restores white on release or cancel. Returning false lets
	 * onClick fire.
	 */
	public boolean onTouch(View view, MotionEvent motion) {
		int action=motion.getAction();
		if(action==MotionEvent.ACTION_DOWN){
			switch (view.getId()) {
			case R.id.realname_btn_1:
				btn_1.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.realname_btn_2:
				btn_2.setBackgroundColor(0xffffc7c7);
				break;
			}
			
		}
		if(action==MotionEvent.ACTION_CANCEL){
			switch (view.getId()) {
			case R.id.realname_btn_1:
				btn_1.setBackgroundColor(0xffffffff);
				break;
			case R.id.realname_btn_2:
				btn_2.setBackgroundColor(0xffffffff);
				break;
			}
			
		}
		if(action==MotionEvent.ACTION_UP){
			switch (view.getId()) {
			case R.id.realname_btn_1:
				btn_1.setBackgroundColor(0xffffffff);
				break;
			case R.id.realname_btn_2:
				btn_2.setBackgroundColor(0xffffffff);
				break;
			}
		}
		return false;
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realname_btn_1:
			Intent intent2=new Intent(UI_myyin_realname.this, UI_myyin_realname_namecheck.class);
			// There are three cases. With no upload, IsNameAdd is false. With an upload that was
			// not rejected, IsNameAdd is true. With a rejected upload, only IsNameAgain is set to
			// true.
			if(IsUpLoadNameInformation){
				if(!IsUpLoadNameInformation_again){
					intent2.putExtra("IsNameAdd", true);
				}else{
					intent2.putExtra("IsNameAgain", true);
				}
			}else{
				intent2.putExtra("IsNameAdd", false);
			}
			startActivity(intent2);
			this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			// Re-posts "51" so the flags refresh while the next screen is open. The label itself
			// won't change again once it carries a state.
			httpc.post(PostUrl, "username", username, this, "51");
			break;
		case R.id.realname_btn_2:
			Intent intent=new Intent(UI_myyin_realname.this, UI_myyin_realname_drivecheck.class);
			if(IsUpLoadDriveInformation){
				if(!IsUpLoadDriveInformation_again){
					intent.putExtra("IsDriveAdd", true);
				}else{
					intent.putExtra("IsDriveAgain", true);
				}
			}else{
				intent.putExtra("IsDriveAdd",false);
			}
			startActivity(intent);
			this.overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			httpc.post(PostUrl, "username", username, this, "52");
			break;
		}
	}
	/**
	 * A failed post (null body), or a reply that is not valid JSON or lacks "a", leaves labels and
	 * flags unchanged.
	 */
	public void Oncallback(String result, Boolean IsPostSuccess) {
		if(!IsPostSuccess){
			return;
		}
		try {
			JSONObject jsonObject=new JSONObject(result);
			String code=jsonObject.getString("a");
			if(code.equals("51001")){
				// btnname is read once before the loop, so every entry tests the original label.
				// With several entries each one overwrites the text, and the last entry with state
				// 0, 1 or 2 decides what is shown.
				JSONArray jsonarray=jsonObject.getJSONArray("b");
				String btnname=tx_realnamecheck.getText().toString();
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject=(JSONObject) jsonarray.opt(i);
					String state=jsonobject.getString("state");
					if(btnname.indexOf("(")==-1){//按钮文字尚未附加审核状态时才追加
						if(state.equals("0")){
							tx_realnamecheck.setText(btnname+"(审核中)");
							
						}else if (state.equals("1")) {
							tx_realnamecheck.setText(btnname+"(已通过审核)");
						}else if (state.equals("2")) {
							tx_realnamecheck.setText(btnname+"(未通过审核)");
							// A rejected entry is what switches onClick to the IsNameAgain extra.
							IsUpLoadNameInformation_again=true;
						}
					}
					
				}
				// Set even when the array is empty, because a "51001" reply by itself counts as an
				// upload.
				IsUpLoadNameInformation=true;
			}else if(code.equals("51002")){
				IsUpLoadNameInformation=false;
			}else if(code.equals("52001")){
				JSONArray jsonarray=jsonObject.getJSONArray("b");
				String btnname=tx_drivecheck.getText().toString();
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject=(JSONObject) jsonarray.opt(i);
					String state=jsonobject.getString("state");
					// Same rule as the name row: once the label holds "(", later replies neither
					// relabel it nor set IsUpLoadDriveInformation_again.
					if(btnname.indexOf("(")==-1){
						if(state.equals("0")){
							tx_drivecheck.setText(btnname+"(审核中)");
							
						}else if (state.equals("1")) {
							tx_drivecheck.setText(btnname+"(已通过审核)");
						}else if (state.equals("2")) {
							IsUpLoadDriveInformation_again=true;
							tx_drivecheck.setText(btnname+"(未通过审核)");
						}
					}
					
				}
				IsUpLoadDriveInformation=true;
			}else if (code.equals("52002")) {
				IsUpLoadDriveInformation=false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Empty, like Ongetcallback, so results delivered here are dropped.
	 */
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
		
	}
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
		
	}
//	捕获touch事件，判断是否滑动退出界面
		public boolean dispatchTouchEvent(MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
//				获取手机触摸点的坐标
				point.x=(int) ev.getX();
				point.y=(int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_MOVE:
//				获取手机移动的距离
//				如果当前的点比原点大
				if(ev.getX()>point.x){
				// Leftward travel yields dx 0, so only a swipe to the right can trigger the exit.
				dx=Math.abs((int) ev.getX()-point.x);
//				如果当前触模点小于原点
				}else {
					dx=0;
				}
				int dy=Math.abs((int) ev.getY()-point.y);
				Log.d("ui", "目前的触摸点："+ev.getX()+"原本触摸的的X点:"+point.x+"滑动距离:"+dx);
//				如果当前滑动的距离大于200，且滑动点的x轴距离大于y轴距离 
				if(dx>=TEST_DIS&&dx>dy&&!isFinishing()){
					// Example: down at (40, 500) and a move to (250, 520) give dx 210 and dy 20,
					// so onBackPressed runs. This class does not override it, so the framework's
					// default back action applies. isFinishing stops a second call during the same
					// gesture.
					Log.d("ui", "退出");
					onBackPressed();
					overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
				}
				break;

			}
			// super still delivers the event, so the rows keep receiving touches and clicks.
			return super.dispatchTouchEvent(ev);


		}
}
