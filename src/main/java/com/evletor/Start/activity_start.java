/*
 * Startup screen that loads the server endpoints, checks whether a newer app version exists, then
 * tries to log in automatically with stored credentials before opening the main screen or the
 * landing screen. onCreate resets a set of stored flags and saves the app version, then requests
 * the endpoint config; Ongetcallback stores the four endpoint URLs and posts the version (type
 * "29"). Oncallback handles both the version reply and the login reply (type "02") by the reply's
 * "a" code. IsCheckUpdate tells which request a failure belongs to, and onRestart retries the
 * login when the user comes back.
 */
package com.evletor.Start;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evletor.Intent.My_http;
import com.evletor.MainAcitivity.Activity_Web;
import com.evletor.MainAcitivity.Activity_landing;
import com.evletor.MainAcitivity.Activity_main_bottom;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class activity_start extends Activity  implements My_http.Oncallback {
	/**
	 * Key-value store shared by every step; the endpoint URLs, credentials and version pass
	 * between the callbacks through it.
	 */
	Model_date mydate;
	My_http httpc;
	/**
	 * Becomes true once the version check got a recognised answer, so a later failed post is
	 * treated as a failed login rather than a failed version check.
	 */
	Boolean IsCheckUpdate=false;
	Boolean IsNotAutoLoad=false;
	/**
	 * Filled by load(), so the login-success branch stores exactly the credentials that were sent.
	 */
	String username,password;
	String resultCode="";
	/**
	 * Holds field "b" of the last reply: the page opened in Activity_Web for an update, or the
	 * value saved as "loadkey" after a login.
	 */
	String downloadUrl="";
	String updateInfo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		// initdate must come first because it creates httpc, which inithttp uses.
		initdate();
		inithttp();
		
	}
	@Override
	protected void onRestart() {
		// Coming back to this screen, for example from Activity_Web after choosing to update, goes
		// on with the automatic login.
		load();
		super.onRestart();
	};
	void initdate()
	{
		httpc=new My_http();
		mydate=new Model_date(this);
		// These keys are reset on every launch, so later screens start from the same state.
		mydate.My_setBvalue("isFristSocket", true);
		mydate.My_setBvalue("isFristWillService", true);
		mydate.My_setBvalue("isFristLoad", true);
		mydate.My_setBvalue("First", false);
		mydate.My_setBvalue("IsOpenSendHandler", false);
		mydate.My_setBvalue("IsDestroyListGb", true);
		mydate.My_setvalue("code", "abcdefg");
		mydate.My_setintvalue("helpzt", 4);
		mydate.My_setintvalue("ising", 3);
		mydate.My_setBvalue("ishelper", false);
		//版本号
		mydate.My_setvalue("version", getAppVersionName(this)+"");
	}
	void inithttp()
	{
		httpc.Fristget("http://config.example/getApi1.php", this);
	}
	
	
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		JSONObject jsonObject=null;
		Log.d("intent", "成功回调");
		if (IsPostSuccess) {
			resultCode="";
			try {
				jsonObject=new JSONObject(result);
				// If the reply can't be parsed, resultCode stays empty, no branch matches and the
				// screen stays as it is.
				resultCode=jsonObject.getString("a");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("intent", "得到json结果："+resultCode);
			if (resultCode.equals("29001")) {//有更新
				IsCheckUpdate=true;
				try {
					downloadUrl=jsonObject.getString("b");
					updateInfo=jsonObject.getString("c");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog can't be closed by touching outside it, so the user must pick a
				// button; both choices lead on, one to the web page and one straight to load().
				CustomDialog.Builder builder2 = new CustomDialog.Builder(this);
				builder2.setMessage("有新的版本，是否更新？"+updateInfo);
				builder2.setTitle("提示");
				builder2.setPositiveButton("更新",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								IsNotAutoLoad=true;
								
								// Activity_Web reads this static field, so it must be set before
								// the activity starts; this screen isn't finished, so returning to
								// it triggers onRestart.
								Activity_Web.url=downloadUrl;
								Intent intent = new Intent(activity_start.this,Activity_Web.class); 
								startActivity(intent);
								
							}
						});
				builder2.setNegativeButton("不了",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								IsNotAutoLoad=true;
								load();
							}
						});
				CustomDialog dialog=builder2.create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}
			else if (resultCode.equals("29004")) {//无更新
				IsCheckUpdate=true;
				load();
			}
			else if (resultCode.equals("02001")) {//直接登录成功
				try {
					downloadUrl=jsonObject.getString("b");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The credentials are saved only after the server accepted them.
				mydate.My_setvalue("loadkey", downloadUrl);
				mydate.My_setvalue("username", username);
				mydate.My_setvalue("password", password);
				Intent intent = new Intent(this,Activity_main_bottom.class); 
				startActivity(intent); 
				finish();
				// Called right after startActivity and finish so the custom animation applies to
				// this switch.
				overridePendingTransition(R.anim.landing_top_to_main, R.anim.nullanim);
			}
			else if (resultCode.equals("02002")) {
				Intent intent = new Intent(this,Activity_landing.class);  
				startActivity(intent);
				finish();
			}
			else if (resultCode.equals("02003")) {
				Intent intent = new Intent(this,Activity_landing.class);  
				startActivity(intent); 
				finish();
			}
		}
		else {
			if (IsCheckUpdate) {//已经检测过更新，之后的请求失败就跳转到登录页
				Intent intent = new Intent(this,Activity_landing.class);  
				startActivity(intent);
				finish();
			}
			else  {//如果是检测更新失败就再来一次
				// Before any update answer, a failure resends the version check with the stored
				// url_post.
				httpc.post(mydate.My_getvalue("url_post",null),
						"version",
						mydate.My_getvalue("version", "0.0"), this, "29");
			}
		}
	}
	
	
	
	/*
	 * 取得接口地址后检查更新，失败则重新获取
	 */
	@Override
	public void Ongetcallback(String result, Boolean IsPostSuccess) {
		// Expects keys "a" to "d"; if one is missing, JSONException is thrown before the post, so
		// no version check is sent and nothing retries.
		if (IsPostSuccess)
		{
			JSONObject jsonObject=null;
			try {
				jsonObject=new JSONObject(result);
				mydate.My_setvalue("url_post", jsonObject.getString("a"));
				mydate.My_setvalue("url_userpic", jsonObject.getString("b"));
				mydate.My_setvalue("url_realnamepic", jsonObject.getString("c"));
				mydate.My_setvalue("url_drivepic", jsonObject.getString("d"));
				
				httpc.post(mydate.My_getvalue("url_post",null),
						"version",
						mydate.My_getvalue("version", "0.0"), this, "29");
			} catch (JSONException e) {
				e.printStackTrace();
			};
		}
		else {
			Toast.makeText(this,"网络或服务器异常，重连中...可以尝试关闭重启...", 500).show();
			// Retries the same config request at once, repeating until it succeeds.
			httpc.Fristget("http://config.example/getApi1.php", this);
		}
	}
	void load()
	{
		// Both values must be stored; if either is missing the user goes straight to the landing
		// screen.
		username=mydate.My_getvalue("username", null);
		password=mydate.My_getvalue("password", null);
		if ((username!=null) && (password!=null)) {
			
			// The second argument is only a fallback for when no url_post has been stored.
			httpc.post(mydate.My_getvalue("url_post","http://server.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id=")
					,"username", 
					username, 
					"password", 
					password, 
					this, "02");
		}
		else {
			Intent intent = new Intent(this,Activity_landing.class);  
			startActivity(intent);
			finish();
		}
	}
	/**
	 * Returns "" when the version name is empty or the lookup throws, so "version" can be stored
	 * as "".
	 */
	String getAppVersionName(Context context) {
	    String versionName = "";
	    try {
	        // ---get the package info---
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName;
	        if (versionName == null || versionName.length() <= 0) {
	            return "";
	        }
	    } catch (Exception e) {
	        Log.e("VersionInfo", "Exception", e);
	    }
	    return versionName;
	}
	/**
	 * Required by My_http.Oncallback; it is empty, so replies passed through this overload are
	 * ignored here.
	 */
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
		
	}
}
