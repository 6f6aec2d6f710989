/*
 * Lets the user edit their nickname. On creation it posts a request tagged "09" for the stored
 * username, and Oncallback fills the text field from the reply's "h" value; only then is the
 * submit button enabled. Tapping the button posts a "16" request with the field's text, and the
 * reply code either returns to Activity_main_bottom or shows a failure or length dialog. Failed
 * posts are re-sent from Oncallback. A long rightward swipe, caught in dispatchTouchEvent, leaves
 * the screen the way the back button does. initdate must run before initview and inithttp because
 * both use mydate and httpc.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;

import org.json.JSONException;
import org.json.JSONObject;

public class UI_myyin_nicheng extends FragmentActivity implements View.OnClickListener,View.OnTouchListener,My_http.Oncallback{
	private Button btn;
	Model_date mydate;
	My_http httpc;
	String username,URL;
	/**
	 * Stays null until the first submit, and Oncallback relies on that null to tell whether a
	 * failed post was the load or the submit.
	 */
	String byname;//最近一次提交的昵称，提交失败时重发
	private EditText edt;
	MyTool mytool;
	/**
	 * Background shown while a finger is down; color_up is restored on release or cancel.
	 */
	int color_down=0xffcf4848;
	int color_up=0xffbf3d3d;
//	滑动记录点
	private Point point=new Point();
//	滑动距离
	int dx;
	//触发屏幕退出屏幕的滑动距离
		private static final int TEST_DIS=200;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nicheng);
		initdate();
		initview();
		inithttp();
	}
	void initdate(){
		mydate=new Model_date(UI_myyin_nicheng.this);
		httpc=new My_http();
		mytool=new MyTool(this);
		// The second argument of My_getvalue is passed as the fallback for the key, here "admin"
		// for the username.
		username=mydate.My_getvalue("username", "admin");
		URL=mydate.My_getvalue("url_post", "http://bang.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id=");
		mydate.My_setintvalue("ising", 4);
	}
	void inithttp(){
		// Oncallback treats reply code "09001" as the answer to this load and copies its value
		// into the field.
		httpc.post(URL, "username", username, UI_myyin_nicheng.this, "09");
	}
	void initview(){
		mydate.setTitle(11, "修改昵称");
		getSupportFragmentManager().beginTransaction().add(R.id.title, new frame_title()).commit();
		edt=(EditText) findViewById(R.id.qianming_edt);
		btn=(Button) findViewById(R.id.qianming_btn);
		btn.setOnClickListener(this);
		btn.setOnTouchListener(this);
		// Disabled until the "09001" reply fills the field, so no submit can be sent before the
		// load. That is why a null byname in Oncallback always means the load failed.
		btn.setEnabled(false);
	}
	//按钮颜色变化
		public boolean onTouch(View view, MotionEvent motion) {
			int action=motion.getAction();
			if(action==MotionEvent.ACTION_CANCEL){
				btn.setBackgroundColor(color_up);
				}
			if(action==MotionEvent.ACTION_DOWN){
				btn.setBackgroundColor(color_down);
				}
			if(action==MotionEvent.ACTION_UP){
				btn.setBackgroundColor(color_up);
				}
			// Returning false leaves the touch unconsumed, so onClick still fires after ACTION_UP.
			return false;
		}
		public void onClick(View v) {
			// At least two characters are required. "a" (length 1) opens the error dialog and "ab"
			// is sent. The upper bound is left to the server, which answers "16003" when the
			// nickname is longer than six characters.
			if(edt.getText().toString().length()>1){
				// Saved before posting so that a failed "16" post can be re-sent with the same
				// text.
				byname=edt.getText().toString();
				httpc.post(URL, "username", username,"byname",byname, this, "16");
			}else {
				CustomDialog.Builder builder2=new CustomDialog.Builder(UI_myyin_nicheng.this);
				builder2.setMessage("昵称必须超过一个字符！");
				builder2.setTitle("错误");
				builder2.setPositiveButton( "我知道了", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder2.create().show();
			}
		}
		/**
		 * Dispatches on the reply's "a" code. Codes not listed here change nothing, and a body
		 * that isn't JSON or lacks "a" only prints the exception.
		 */
		public void Oncallback(String result, Boolean IsPostSuccess) {
			if(IsPostSuccess){
				try {
					JSONObject jsonObject=new JSONObject(result);
					String code=jsonObject.getString("a");
					Log.d("intent", "得到a的值:"+code);
					if(code.equals("09001")){
						String value=jsonObject.getString("h");
						edt.setText(value);
						btn.setEnabled(true);
					}else if (code.equals("16001")) {
						Intent intnet=new Intent(this, Activity_main_bottom.class);
						startActivity(intnet);
						this.overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
						// finish() after starting the main screen means back does not return to
						// this editor.
						this.finish();
					}else if (code.equals("16002")) {
						CustomDialog.Builder builder2=new CustomDialog.Builder(UI_myyin_nicheng.this);
						builder2.setMessage("昵称未更改或更新失败，请重试!");
						builder2.setTitle("失败");
						builder2.setPositiveButton( "我知道了", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder2.create().show();
					}else if (code.equals("16003")) {
						mytool.dialog("提示", "昵称不得大于6个字符");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(!isFinishing()){
				// The failed post is re-sent: the "16" submit with the same nickname once one was
				// made (only possible after the load), otherwise the "09" load.
				if(byname!=null){
					httpc.post(URL, "username", username,"byname",byname, this, "16");
				}else{
					httpc.post(URL, "username", username, UI_myyin_nicheng.this, "09");
				}
			}
			
		}
		/**
		 * Left empty, so any result delivered through this callback or Ongetcallback is dropped.
		 */
		public void Oncallback(String result, Boolean IsPostSuccess,String callbacktype) {
			
		}
		public void Ongetcallback(String resut, Boolean IsPostSuccess) {
			
		}
		/**
		 * 捕获back事件
		 */
		@Override
		public void onBackPressed() {
			// Back opens Activity_main_bottom with the same slide animation as a successful save,
			// instead of only closing this screen.
			Intent intnet=new Intent(this, Activity_main_bottom.class);
			startActivity(intnet);
			this.overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
			this.finish();
		}
	//	捕获touch事件，判断是否滑动退出界面
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
//			获取手机触摸点的坐标
			point.x=(int) ev.getX();
			// The down point is the origin that every later MOVE in the gesture is measured from.
			point.y=(int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_MOVE:
//			获取手机移动的距离
//			如果当前的点比原点大
			if(ev.getX()>point.x){
			// Only rightward travel counts. Moving left of the down point keeps dx at 0, so a
			// leftward swipe never exits.
			dx=Math.abs((int) ev.getX()-point.x);
//			如果当前触模点小于原点
			}else {
				dx=0;
			}
			int dy=Math.abs((int) ev.getY()-point.y);
			Log.d("ui", "目前的触摸点："+ev.getX()+"原本触摸的的X点:"+point.x+"滑动距离:"+dx);
//			如果当前滑动的距离大于200，且滑动点的x轴距离大于y轴距离 
			if(dx>=TEST_DIS&&dx>dy&&!isFinishing()){
				// Example: down at (100, 300) and a move to (320, 350) give dx 220 and dy 50.
				// Since 220 is at least TEST_DIS and larger than 50, the screen exits. The
				// isFinishing check stops later MOVE events of the same gesture from navigating
				// again.
				Log.d("ui", "退出");
				onBackPressed();
				overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
			}
			break;

		}
		// The event is always passed on, so the button and text field still get touches during a
		// swipe.
		return super.dispatchTouchEvent(ev);


	}
}
