/*
 * Shows the signed-in user's balance, online time and exchange ratio, and lets them exchange
 * online time for coins. onCreate reads the stored username and URLs, binds the views, then sends
 * two requests: a post tagged "09" whose reply reaches Oncallback, and a get with "&id=38" whose
 * reply reaches Ongetcallback. Oncallback branches on the reply's "a" code. A user-info reply
 * fills the texts, picks the avatar from the network or a local file through checkUpdate, then
 * posts the "58" online-time request. The exchange button posts a "39" request, and IsStopUi, set
 * in onDestroy, guards some view updates and the retry.
 */
package com.evletor.MainAcitivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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

/**

 * 时长兑换
 *
 */
public class UI_myyin_timetomoney extends FragmentActivity implements View.OnClickListener, View.OnTouchListener,
		My_http.Oncallback, MyTool.OnDiaLogcallback {


	//---http请求部分
	//查询相关
	String getInformationURL;
	String getUserPicURL; // 获取用户图片的地址
	String username;
	Model_date mydate;


	//---tool部分
	MyTool mytool;
	My_http httpc;

	//--- 控件部分
	private CircularImage money_usericon; //头像
	//上面数据
	private TextView tx_money; // 账号余额
	private TextView tx_time; // 在线时长
	private TextView tx_name; // 用户姓名
	private TextView tx_bili; // 兑换比例
	//下面兑换部分
	private EditText edt_time; // 在线时长
	private FrameLayout btn_ok;

	//图片处理
	private String IMAGE_FILE_LOCATION; //默认的uri字段  这个是原始文件的地址
	Uri imageUri;//本地头像的Uri
	RequestQueue requestQueue ;


	private Boolean IsStopUi=false; // 页面销毁后为真，此时不再更新控件




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myin_timetomoney);
		initdate();
		initview();
		inithttp();
	}


	//初始化默认值
	void initdate(){
		httpc = new My_http();
		mydate = new Model_date(this);
		mytool =new MyTool(this);
		username=mydate.My_getvalue("username", "admin");
		getInformationURL=mydate.My_getvalue("url_post",null);
		getUserPicURL = mydate.My_getvalue("url_userpic", "");
		IMAGE_FILE_LOCATION = "file:///sdcard/"+username+".jpg";
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	}
	//初始化页面
	void initview(){
		//加载标题
		mydate.setTitle(1, "时长兑换");
		getSupportFragmentManager().beginTransaction().add(R.id.title,new frame_title()).commit();

		money_usericon=(CircularImage)findViewById(R.id.money_usericon);
		money_usericon.setImageResource(R.drawable.landing_icon);
		tx_money=(TextView)findViewById(R.id.myin_money_tx_money);
		tx_name=(TextView)findViewById(R.id.myin_money_tx_name);
		tx_time=(TextView)findViewById(R.id.timetomoney_tx_mytime);
		tx_bili=(TextView)findViewById(R.id.timetomoney_tx_bili);
		edt_time=(EditText)findViewById(R.id.timetomoney_edt_time);
		btn_ok=(FrameLayout)findViewById(R.id.timetomoney_btn_ok);

		//监听
		btn_ok.setOnClickListener(this);
	}
	//发起页面数据请求
	void  inithttp(){
		// Both requests share one URL. Their replies come back through different callbacks, and
		// nothing here fixes which arrives first.
		httpc.post(getInformationURL, "username", username, this, "09"); //获取用户的信息
		httpc.get(getInformationURL, this, "&id=38");  //和获取在线时长是一样的地址
	}
	//触摸模式
	public boolean onTouch(View v, MotionEvent motion) {
		// Returning false leaves each event unconsumed. initview registers only the click
		// listener, so none of these branches runs for the views it binds.
		int action = motion.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				switch(v.getId()){
					case R.id.myin_money_tx_money:
						break;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				switch(v.getId()){
					case R.id.myin_money_tx_money:
						break;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch(v.getId()){
				}
				break;
		}
		return false;
	}

	//点击监听
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.timetomoney_btn_ok: //兑换

				// The field text is sent as typed, with no check here, so an empty field is posted
				// as an empty "onlinetime". The outcome returns through Oncallback as 39001, 39002
				// or 39003.
				httpc.post(getInformationURL, "username", username,"onlinetime",edt_time.getText().toString(), this, "39");
				break;
		}
	}

	//检查更新
	Boolean checkUpdate(String version){
		// Compares the server's avatar version with the int stored under the username key. For
		// example, stored 3 with server "5" stores 5 and returns true, server "3" returns false,
		// and server "2" returns false and keeps 3. A null or empty version resets the stored
		// value to 0 and returns true, so the picture is fetched from the network.
		Boolean changed;
		if(version!=null && version.length()>0&&version!=""){
			int oldcount=mydate.My_getintvalue(username,0);//第一个是组件的名称，第二个是一个默认值
			if(oldcount==Integer.parseInt(version)){
				//-----服务器和本地一样
				Log.d("icon", "本地版本："+oldcount+",和服务器一样");
				changed=false;
			}else if(oldcount<Integer.parseInt(version)){
				//----------服务器的大，更换
				Log.d("icon", "本地版本:"+oldcount+"  小于服务器:"+version);
				mydate.My_setintvalue(username, Integer.parseInt(version));
				changed=true;
			}
			else{
				changed=false;
			}
		}else{
			Log.d("icon", "读到版本为空，用网上读取默认的");
			mydate.My_setintvalue(username, 0);
			changed=true;
		}
		return changed;
	}
	//加载图片
	private Bitmap decodeUriAsBitmap(Uri uri){  //把uri指向的文件变成bitmap的图片
		// An open failure inside the IOException catch returns null, and decodeStream can also
		// yield null. Either null reaches setImageBitmap in Oncallback.
		Bitmap bitmap = null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}


	/**销毁时候，停止所有volley请求**/
	@Override
	public void onDestroy() {
		// The queue is created only when a new avatar is downloaded, so it may still be null here.
		if(requestQueue!=null){
			requestQueue.stop();
		}
		IsStopUi=true;
		super.onDestroy();
	}
	//get功能回调函数处理
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
		if(IsPostSuccess){
			try {
				JSONObject jsonObject = new JSONObject(resut);
				String ratio=jsonObject.getString("ratio");
				Log.d("intent", ratio);
				// The ratio is read as seconds and amount split on "/". For "7200/10", 7200 / 3600
				// gives 2 and the label reads "每2小时可兑换10". Integer division turns 5400 into 1.
				String [] time=ratio.split("/");
				if(time!=null){
					Log.d("intent", time[0] + time[1]);
					int hour = Integer.parseInt(time[0]) / 3600;
					time[0] = hour + "";

					String bili = "每" + time[0] + "小时可兑换" + time[1];
					tx_bili.setText(bili);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			mytool.dialog("错误", "无法获取比例，请重新打开获取");
		}
	}
	public void Oncallback(String result, Boolean IsPostSuccess) {
		if(IsPostSuccess){ //请求成功
			try {
				JSONObject jsonObject = new JSONObject(result);
				// "a" carries a code naming both the request and its result. Each branch below
				// handles one of these codes, and unknown codes are ignored.
				String  code=jsonObject.getString("a");
				if(code.equals("09001")){
					//获取用户信息成功
					String version=jsonObject.getString("b");
					String name=jsonObject.getString("h");
					String money=jsonObject.getString("d");
					tx_money.setText(money);
					// The name is also saved in shared values, so other pages can read it.
					mydate.My_setvalue("name", name);
					if(!IsStopUi){ //如果在活动状态才进行显示
						tx_name.setText(name);
					}
					//图片请求
					if(checkUpdate(version)){ //如果直接返回true就更新头像
						Log.d("icon", "下载更新 新的图片");
						// The picture URL is the base plus "username.jpg". It is handed both to
						// mytool.downpic and to a Volley ImageLoader that shows landing_icon while
						// loading and on error.
						String imurl=getUserPicURL+username+".jpg";
						mytool.downpic(mydate.My_getvalue("username", null), getUserPicURL+username+".jpg");
						// Kept in a field and created once, so onDestroy can stop the queue.
						if(requestQueue==null){
							requestQueue = Volley.newRequestQueue(this);//这里的this也可以用上下文activity
						}
						// This cache is created anew on each call and counts entries, not bytes,
						// so it holds at most 5 bitmaps for this one loader.
						final LruCache<String, Bitmap> lrucache = new LruCache<String, Bitmap>(5); //定义5张缓存图片
						ImageLoader.ImageCache imagecache = new ImageLoader.ImageCache() {
							public void putBitmap(String key, Bitmap value) {
								lrucache.put(key, value);
							}
							public Bitmap getBitmap(String key) {
								return lrucache.get(key);
							}
						};
						ImageLoader imageloader = new ImageLoader(requestQueue, imagecache);
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(money_usericon, R.drawable.landing_icon, R.drawable.landing_icon);
						imageloader.get(imurl, listener);//第一个参数是图片的访问地址，第二个参数是监听对象
					}else{              //直接使用
						if(!IsStopUi) { //如果页面还在，则显示其图片，否则不显示
							Log.d("icon", "用本地的图片");
							Bitmap bitmap = decodeUriAsBitmap(imageUri);
							money_usericon.setImageBitmap(bitmap);//显示图片
						}
					}
					//在线时长
					httpc.post(getInformationURL, "username", username,this, "58");

				}else if(code.equals("09002")){ //获取用户信息失败
					mytool.dialog("错误", "获取信息失败，请重新打开本页");
				}else if(code.equals("58001")){ //获取在线时长成功
					String onlineTime=jsonObject.getString("b");
					tx_time.setText(onlineTime);
				}else if(code.equals("58002")){ //获取在线时长失败
					mytool.dialog("错误", "获取在线时长失败，请重新打开本页");
				}
				else if(code.equals("39001")) { //兑换成功
					// The dialog reports back with type "timetomoney". dialogcallback then
					// restarts this page, which reloads the balance and time.
					mytool.dialog("成功", "雷锋币兑换成功", this, false, "timetomoney");
				}else if(code.equals("39002")){
					mytool.dialog("错误", "兑换失败，请重试！！");
				}else if(code.equals("39003")){
					mytool.dialog("错误", "无法兑换，您的在线时长不足！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(!IsStopUi){ //网络连接失败，请求再次连接
			// Every failed reply reloads both initial requests, so the balance and time show
			// whether a failed exchange went through; the user taps again to exchange. Nothing is
			// re-sent once the page is destroyed.
			inithttp();
			Toast.makeText(this, "网络异常，正在进行重连...", 500).show();
		}
	}

	/**
	 * This three-argument variant of the callback does nothing here.
	 */
	public void Oncallback(String result, Boolean IsPostSuccess, String callbacktype) {

	}


	//消息处理回调
	public void dialogcallback(String type) {
		// Starting a fresh instance and finishing this one reruns onCreate, so every request is
		// sent again.
		if (type.equals("timetomoney")) { //兑换成功后重新打开本页
			Intent intent = new Intent(this,UI_myyin_timetomoney.class);
			startActivity(intent);
			finish();
		}
	}
	public void dialogcallbackNo(String type) {
	}

}
