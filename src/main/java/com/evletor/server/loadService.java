/*
 * Checks every 15 seconds whether another login has taken over this account, and broadcasts it if
 * so. Runnabelload posts the stored username and "loadkey" (sent as "verifkey") to the stored
 * "url_post" address with tag "44". My_http reports back through the two-argument Oncallback.
 * onStartCommand sets Isloaded true itself, so checking starts at once, and onDestroy clears it.
 */
package com.evletor.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evletor.Intent.My_http;
import com.evletor.Model.Model_date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防止重复登录服务
 */
public class loadService extends Service implements My_http.Oncallback {

	Runnabelload load;
	Thread thread_load;
	String verifkey;
	Model_date mydate;
	My_http httpc;
	String username;
	
    public static Boolean Isloaded = false;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		mydate = new Model_date(getApplicationContext());
		httpc = new My_http();

		load = new Runnabelload();
		thread_load = new Thread(load);
		thread_load.start();
		
		Isloaded = true;
		Log.d("MyService","防止重复登录线程开始");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		Isloaded = false;
		super.onDestroy();

	}

	class Runnabelload implements Runnable {

		public void run() {
			while (true) {
				if (Isloaded) {
					username = mydate.My_getvalue("username", null);
					verifkey = mydate.My_getvalue("loadkey", null);
					// Username and key are reread every round, so a newly stored key is used on
					// the next post; with no stored address the URL passed is null.
					httpc.post(mydate.My_getvalue("url_post", null),"username",username,"verifkey",verifkey, loadService.this ,"44");
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only the two-argument Oncallback below acts on replies; this one and the three-argument
	 * variant are empty.
	 */
	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
		
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
		
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		
	if (IsPostSuccess) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// Only reply code "44002" triggers the "com.load" broadcast with load="newuser";
				// any other code, a failed post or unparsable JSON sends nothing beyond a printed
				// stack trace.
				if (jsonObject.getString("a").equals("44002")) {
					
					Log.d("intent","有人强制登陆你的账号");

					Intent intent = new Intent("com.load");
					intent.putExtra("load" ,"newuser");
					sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	

}
