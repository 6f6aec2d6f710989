/*
 * Lets the user edit their signature. On creation a "09" post loads the current value, and
 * Oncallback puts the reply's "g" field into the text box and enables the button. The button then
 * posts an "11" request with the text. Reply "11001" returns to Activity_main_bottom, and "11002"
 * shows a failure dialog. Failed posts are re-sent. A long rightward swipe leaves the screen
 * through onBackPressed. initdate runs first because initview and inithttp depend on mydate and
 * httpc.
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

import org.json.JSONException;
import org.json.JSONObject;

public class UI_myyin_qianmming extends FragmentActivity implements View.OnClickListener,View.OnTouchListener,My_http.Oncallback{
	private Button btn;
	Model_date mydate;
	My_http httpc;
	String username,URL;
	/**
	 * Null until the first submit; Oncallback uses that to choose between re-sending the load and
	 * re-sending the submit.
	 */
	String signature;//最近一次提交的签名，提交失败时重发
	private EditText edt;
	int color_down=0xffcf4848;
	int color_up=0xffbf3d3d;
//	滑动记录点
	private Point point=new Point();
//	滑动距离
	int dx;
//	触发屏幕退出屏幕的滑动距离
		private static final int TEST_DIS=200;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qianming);
		initdate();
		initview();
		inithttp();
	}
	void initdate(){
		mydate=new Model_date(UI_myyin_qianmming.this);
		httpc=new My_http();
		username=mydate.My_getvalue("username", "admin");
		// The second argument is passed as the fallback for the "url_post" key.
		URL=mydate.My_getvalue("url_post", "http://bang.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id=");
		mydate.My_setintvalue("ising", 4);
	}
	void inithttp(){
		// Oncallback treats code "09001" as the answer to this load.
		httpc.post(URL, "username", username, UI_myyin_qianmming.this, "09");
	}
	void initview(){
		mydate.setTitle(11, "修改签名");
		getSupportFragmentManager().beginTransaction().add(R.id.title, new frame_title()).commit();
		edt=(EditText) findViewById(R.id.qianming_edt);
		btn=(Button) findViewById(R.id.qianming_btn);
		btn.setOnClickListener(this);
		btn.setOnTouchListener(this);
		// Stays disabled until the "09001" reply arrives, so nothing can be submitted before the
		// stored signature is shown.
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
		// Not consuming the touch lets onClick still run on release.
		return false;
	}
	public void onClick(View v) {
		// Accepts 0 to 20 characters. An empty field is sent as an empty signature, while 21
		// characters opens the error dialog.
		if(edt.getText().toString().length()<21){
			signature=edt.getText().toString();
			httpc.post(URL, "username", username,"signature",signature, this, "11");
		}else {
			CustomDialog.Builder builder2=new CustomDialog.Builder(UI_myyin_qianmming.this);
			builder2.setMessage("签名必须不超过20个字符！");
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
	 * Only "09001", "11001" and "11002" are acted on. Other codes, or replies that fail to parse,
	 * leave the screen as it is.
	 */
	public void Oncallback(String result, Boolean IsPostSuccess) {
		if(IsPostSuccess){
			try {
				JSONObject jsonObject=new JSONObject(result);
				String code=jsonObject.getString("a");
				Log.d("intent", "得到a的值:"+code);
				if(code.equals("09001")){
					// The loaded signature is read from key "g", where the nickname screen reads
					// "h".
					String value=jsonObject.getString("g");
					edt.setText(value);
					btn.setEnabled(true);
				}else if (code.equals("11001")) {
					Intent intnet=new Intent(this, Activity_main_bottom.class);
					startActivity(intnet);
					this.overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
					// finish() means the main screen's back action does not come back to this
					// editor.
					this.finish();
				}else if (code.equals("11002")) {
					CustomDialog.Builder builder2=new CustomDialog.Builder(UI_myyin_qianmming.this);
					builder2.setMessage("签名未更改或更新失败，请重试!");
					builder2.setTitle("失败");
					builder2.setPositiveButton( "我知道了", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder2.create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(!isFinishing()){
			// The failed post is re-sent: the "11" submit with the same signature once one was made
			// (only possible after the load), otherwise the "09" load.
			if(signature!=null){
				httpc.post(URL, "username", username,"signature",signature, this, "11");
			}else{
				httpc.post(URL, "username", username, UI_myyin_qianmming.this, "09");
			}
		}
		
	}
	/**
	 * Empty, as is the three-argument Oncallback below, so results arriving through these
	 * callbacks are ignored.
	 */
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
		
	}
	public void Oncallback(String result, Boolean IsPostSuccess,String callbacktype) {
		
	}
	/**
	 * 捕获back事件
	 */
	@Override
	public void onBackPressed() {
		// Back is redirected to Activity_main_bottom with the same slide animation as a successful
		// save.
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
			// Stores where the gesture started; each MOVE measures its distance from here.
			point.y=(int) ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_MOVE:
//			获取手机移动的距离
//			如果当前的点比原点大
			if(ev.getX()>point.x){
			// Leftward movement sets dx to 0, so only a swipe to the right can exit.
			dx=Math.abs((int) ev.getX()-point.x);
//			如果当前触模点小于原点
			}else {
				dx=0;
			}
			int dy=Math.abs((int) ev.getY()-point.y);
			Log.d("ui", "目前的触摸点："+ev.getX()+"原本触摸的的X点:"+point.x+"滑动距离:"+dx);
//			如果当前滑动的距离大于200，且滑动点的x轴距离大于y轴距离 
			if(dx>=TEST_DIS&&dx>dy&&!isFinishing()){
				// Example: down at (50, 200) and a move to (260, 240) give dx 210 and dy 40, which
				// passes both tests. isFinishing keeps the rest of the gesture from calling
				// onBackPressed again.
				Log.d("ui", "退出");
				onBackPressed();
				overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
			}
			break;

		}
		// Calling super keeps normal touch delivery to the button and field.
		return super.dispatchTouchEvent(ev);


	}
}
