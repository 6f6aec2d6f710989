/*
 * Login screen. On start it writes fixed starting values into Model_date and reads the saved
 * username, then posts request type 09 to learn the server's avatar version. The reply reaches the
 * three-argument Oncallback under "icon", where checkUpdate compares it with the locally stored
 * version and either fetches the remote picture through Volley or decodes the file kept on
 * external storage. The go button validates input with check() and posts type 02; a "landing"
 * reply of 02001 stores the returned key and credentials and opens Activity_main_bottom. The
 * register link sends a GET with type 13, answered in Ongetcallback.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;
import com.doublefi123.diary.widget.CircularImage;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_landing extends FragmentActivity implements View.OnClickListener,View.OnTouchListener,My_http.Oncallback{
	My_http httpc;
	Model_date mydate;
	MyTool mytool;
	String username;
	String URL_userpic;
	JSONObject jsonObject;
	private TextView landing_btn_findpw;
	private TextView landing_edt_user;
	private TextView landing_edt_password;
	private TextView landing_btn_newuser;
	private FrameLayout landing_btn_go;
	private FrameLayout landing_loading;
	private CircularImage user_icon;
	private String IMAGE_FILE_LOCATION;
	Uri imageUri;
//volley
	RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
		// initdate must run before inithttp because it creates httpc and sets username, both of
		// which the icon request uses.
		initdate();
		inithttp();
		initview();
	}
	/**
	 * When started with a "date" extra equal to "newuser", it first shows a warning that the
	 * account was logged in elsewhere, then creates the helpers and resets stored state.
	 */
	void initdate(){
		Bundle bundle =this.getIntent().getExtras();
		if(bundle!=null){
			String extra = bundle.getString("date");
			if(extra.equals("newuser")){
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("您的账号在其他地方登陆，若不是你本人操作，请修改密码后重新登录！");
				builder.setTitle("警告");
				builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
					});
		 
				builder.create().show();
			}
	}
		httpc = new My_http(this);
		mydate = new Model_date(this);
		mytool = new MyTool(this);
		// Every time this screen is created these stored flags and counters are overwritten with
		// the same fixed values, whatever they held before.
		mydate.My_setBvalue("isFristSocket", true);
		mydate.My_setBvalue("isFristWillService", true);
		mydate.My_setBvalue("isFristLoad", true);
		mydate.My_setBvalue("First", false);
		mydate.My_setBvalue("IsOpenSendHandler",false);
		mydate.My_setBvalue("IsDestroyListGb",true);
		mydate.My_setvalue("code", "abcdefg");
		mydate.My_setintvalue("helpzt", 4);
		mydate.My_setBvalue("ishelper", false);
		mydate.My_setintvalue("ising", 3);
		username = mydate.My_getvalue("username", null);
		URL_userpic = mydate.My_getvalue("url_userpic", "");
		IMAGE_FILE_LOCATION = "file:///sdcard/"+username+".jpg";
		imageUri = Uri.parse(IMAGE_FILE_LOCATION); 
}
	void inithttp(){
		//get user icon version
		httpc.httppost("username,",username+",", "09", this,"icon",true,null,null);
	}
	void initview(){
		landing_btn_findpw = (TextView)findViewById(R.id.landing_btn_findpw);
		landing_edt_user = (TextView)findViewById(R.id.landing_edt_user);
		landing_edt_password = (TextView)findViewById(R.id.landing_edt_password);
		landing_btn_newuser = (TextView)findViewById(R.id.landing_btn_newuser);
		landing_btn_go = (FrameLayout)findViewById(R.id.landing_btn_go);
		landing_loading = (FrameLayout)findViewById(R.id.landing_loading);
		user_icon = (CircularImage) findViewById(R.id.landign_user_icon);
		//事件监听
		landing_btn_findpw.setOnClickListener(this);
		landing_btn_newuser.setOnClickListener(this);
		landing_btn_go.setOnClickListener(this);
		landing_btn_findpw.setOnTouchListener(this);
		landing_btn_newuser.setOnTouchListener(this);
		landing_btn_go.setOnTouchListener(this);
		//控件属性
		((CircularImage) findViewById(R.id.landign_user_icon)).setImageResource(R.drawable.landing_icon);
		// The loading overlay starts hidden and the go button enabled; both views are later handed
		// to httppost for the login request.
		landing_loading.setVisibility(View.GONE);
		landing_btn_go.setEnabled(true);
		landing_edt_user.setText(username);
		// The password field is prefilled from the value saved after the last successful login, or
		// left empty if none is stored.
		landing_edt_password.setText(mydate.My_getvalue("password", null));
	}
	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		int zt = motion.getAction();
		//鼠标按下
		if(zt==MotionEvent.ACTION_DOWN){
			switch (v.getId()) {
			case R.id.landing_btn_go:
				landing_btn_go.setBackgroundColor(0xffffc7c6);
				break;
			case R.id.landing_btn_findpw:
				landing_btn_findpw.setTextColor(0xffC10000);
				break;
			case R.id.landing_btn_newuser:
				landing_btn_newuser.setTextColor(0xffC10000);
				break;
			default:
				break;
			}
		}
		//滑动出界
		if(zt==MotionEvent.ACTION_CANCEL){
			switch (v.getId()) {
			case R.id.landing_btn_go:
				landing_btn_go.setBackgroundColor(0xffFFFFFF);
				break;
			case R.id.landing_btn_findpw:
				landing_btn_findpw.setTextColor(0xffFFFFFF);
				break;
			case R.id.landing_btn_newuser:
				landing_btn_newuser.setTextColor(0xffFFFFFF);
				break;
			default:
				break;
			}
		}
		//鼠标离开
		if(zt==MotionEvent.ACTION_UP){
			switch (v.getId()) {
			case R.id.landing_btn_go:
				landing_btn_go.setBackgroundColor(0xffFFFFFF);
				break;
			case R.id.landing_btn_findpw:
				landing_btn_findpw.setTextColor(0xffFFFFFF);
				break;
			case R.id.landing_btn_newuser:
				landing_btn_newuser.setTextColor(0xffFFFFFF);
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
		case R.id.landing_btn_findpw:
			Intent intent = new Intent(this,Activity_langing_findpassword.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.landing_top_to_main, R.anim.nullanim);
			break;
		case R.id.landing_btn_newuser:
			// The link is relabelled and disabled while the server is asked; Ongetcallback
			// restores the label and re-enables it whatever the answer.
			landing_btn_newuser.setText("判断是否开发注册中..");
			landing_btn_newuser.setEnabled(false);
			//询问服务器是否开放注册
			httpc.get(mydate.My_getvalue("url_post","http://service.example/api.php?keys=API_KEY_PLACEHOLDER&datetime=2015-05-08-05-33&id="), this, "13");
			break;
		case R.id.landing_btn_go:
			mytool.PlayMusic(R.raw.tishi);
			// No request is sent when check() fails; check() shows its own error dialog.
			if(check()){
				// Username and password are joined with a comma to match the "username,password"
				// field list. The reply arrives tagged "landing".
				httpc.httppost("username,password", landing_edt_user.getText().toString()+","+landing_edt_password.getText().toString(), "02", this, "landing",false,landing_loading,landing_btn_go);
			}
			break;
		}	
	}
	/**
	 * Accepts a username of at least 5 characters and a password of at least 6. For example,
	 * "abcd" with "123456" fails, shows an error dialog and returns false.
	 */
	boolean check(){
		boolean valid = false;
		if(landing_edt_user.getText().toString().length()>=5 && landing_edt_password.getText().toString().length()>=6){
			valid= true;
		}else {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage("账号不能小于5位,密码不得小于6位");
			builder.setTitle("错误");
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					}
				});
		 
				builder.create().show();
		}
		return valid;
} 
	@Override
	public void Oncallback(String result,
			Boolean IsPostSuccess) {
		
}
	@Override
	public void Ongetcallback(String result, Boolean IsPostSuccess) {
		// Field "a" of "0" opens registration and "1" shows a closed-registration dialog. Any
		// other value, a failed request or a parse error does nothing beyond resetting the link
		// below.
		if(IsPostSuccess){
			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.getString("a").equals("0")){
					//跳转注册
					Intent intent = new Intent(this,Activity_langing_newuser.class);
					startActivity(intent);
					this.overridePendingTransition(R.anim.landing_top_to_main, R.anim.nullanim);
				}else if(jsonObject.getString("a").equals("1")){
					//不能注册
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("现在未开放注册！");
					builder.setTitle("错误");
					builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							}
						});
					builder.create().show();
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
		landing_btn_newuser.setText("注册");
		landing_btn_newuser.setEnabled(true);
}
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
		// code and value start empty, so a parse failure leaves them "" and no branch below
		// matches.
		String code="",value="";
		if(callbacktype.equals("landing")){
			try {
					jsonObject = new JSONObject(result);
					code = jsonObject.getString("a");
					value = jsonObject.getString("b");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// On 02001, field "b" is kept as "loadkey" and the typed credentials are saved;
			// finish() takes the login screen off the back stack before the main screen shows.
			if(code.equals("02001")){
				//保存loadkey
				mydate.My_setvalue("loadkey", value);
				//保存密码和账号
				mydate.My_setvalue("username", landing_edt_user.getText().toString());
				mydate.My_setvalue("password", landing_edt_password.getText().toString());
				//打开主界面
				Intent intent = new Intent(this,Activity_main_bottom.class);
				startActivity(intent);
				finish();
				this.overridePendingTransition(R.anim.landing_top_to_main, R.anim.nullanim);
			}else if(code.equals("02002")){
				// The overlay shown during the login request is hidden again on both failure
				// codes.
				landing_loading.setVisibility(View.GONE);
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("账号或密码错误,请重试");
					builder.setTitle("错误");
					builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				builder.create().show();
			}else if(code.equals("02003")){
				landing_loading.setVisibility(View.GONE);
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage("您已被封号！如果您未做违反规定的事，请联系我们客服解封，谢谢！");
					builder.setTitle("警告！");
					builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				builder.create().show();
			}
		}
		//下载 用户的图片头像信息
		if(callbacktype.equals("icon")){
			try {
				jsonObject = new JSONObject(result);
				code = jsonObject.getString("a");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (code.equals("09001")) {
				// checkUpdate may also store the server's version number before returning.
				if(checkUpdate(result)){
					Log.d("icon", "下载更新 新的图片");
					String imurl = URL_userpic+username+".jpg";
						//下载
					mytool.downpic(mydate.My_getvalue("username", null),URL_userpic+username+".jpg");
						//视图
						requestQueue = Volley.newRequestQueue(this);
						// With the default sizeOf, LruCache counts entries, so this cache holds at
						// most 5 bitmaps; a new queue and cache are created on each icon reply.
						LruCache<String,Bitmap> lrucache = new  LruCache<String, Bitmap>(5);
						ImageLoader.ImageCache imagecache = new ImageLoader.ImageCache() {
							@Override
							public void putBitmap(String key, Bitmap value) {
								lrucache.put(key, value);
							}
							@Override
							public Bitmap getBitmap(String key) {
								return lrucache.get(key);
							}
						};
						ImageLoader imageloader = new ImageLoader(requestQueue, imagecache);
						// The bundled landing_icon serves as both the placeholder and the error
						// image.
						ImageLoader.ImageListener listener = ImageLoader.getImageListener(user_icon, R.drawable.landing_icon,R.drawable.landing_icon);
						imageloader.get(imurl, listener);
				}else{
					Log.d("icon", "用本地的图片");
					//本地图片加载
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					user_icon.setImageBitmap(bitmap);	
				}
			}
		}
	}
	/**
	 * Compares server field "b" with the integer stored under the username key, which defaults to
	 * 0. Stored 3 with server "5" returns true and stores 5; server "3" returns false; stored 7
	 * with server "5" returns true but keeps 7. An empty version stores 0 and returns true, and a
	 * JSON error returns false.
	 */
	Boolean checkUpdate(String value){
		Boolean needUpdate = false;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(value);
			String version = jsonObject.getString("b");
			if(version!=null&&version.length()>0&&version!=""){
				int oldcount = mydate.My_getintvalue(username, 0);
				if(oldcount==Integer.parseInt(version)){
					Log.d("icon", "和服务器一样");
					needUpdate = false;
				}else if(oldcount<Integer.parseInt(version)){
					Log.d("icon", "图片版本:"+oldcount+"  小于服务器");
					needUpdate = true;
					mydate.My_setintvalue(username, Integer.parseInt(version));
				}else{
					needUpdate = true;
				}
			}else{
				Log.d("icon", "读到版本为空，用网上读取默认的");
				mydate.My_setintvalue(username, 0);
				needUpdate = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return needUpdate;
	}
	/**
	 * Opens the file URI through the content resolver. A missing file returns null, and
	 * BitmapFactory also returns null for data it cannot decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }
	  @Override
      public void onBackPressed() {
      finish();
    }
}
