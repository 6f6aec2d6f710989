/*
 * Polls the server every 5 seconds, while the static Isgeted flag is true, for the state of the
 * user's order, and turns each reply into a "com.get" broadcast. Runnabelget posts the stored
 * username to the "url_post" address with tag "19" through My_http, which reports back through
 * Oncallback. That method reads the JSON field "a" and picks the broadcast. Starting the service
 * creates the helpers and the thread; destroying it clears Isgeted, which pauses the loop.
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
 * 接单服务
 */
public class getService extends Service implements My_http.Oncallback {

	Runnabelget get;
	Thread thread_get;

	Model_date mydate;
	My_http httpc;
	String username;
	
    /**
     * Volatile so the polling thread sees updates; this class only ever sets it to false.
     */
    public static volatile Boolean Isgeted = false;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The helpers are created here, before the thread starts, so the loop always finds them
		// set.
		mydate = new Model_date(getApplicationContext());
		httpc = new My_http();

		get = new Runnabelget();
		thread_get = new Thread(get);
		thread_get.start();
		Log.d("MyService","接单线程开始");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		
		
		Isgeted = false;
		super.onDestroy();
	}

	class Runnabelget implements Runnable {

		public void run() {
			while (true) {
				if (Isgeted) {
					// The username is reread every round, and the address falls back to a built-in
					// default when none is stored.
					username = mydate.My_getvalue("username", null);
					httpc.post(mydate.My_getvalue("url_post",
							"http://api.example/api.php?keys=YOUR_API_KEY&datetime=2015-05-08-05-33&id="),"username",username, getService.this ,"19");
				
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		if (IsPostSuccess) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);

				String date = "date:" + jsonObject.getString("a");
				// Reply codes: "19001" broadcasts data "finish"; "19000" broadcasts "updatemoney"
				// with field "b" as "count"; "19003" broadcasts "timefinish". Other codes, a
				// failed post, or JSON missing "a" (or "b" for 19000) send nothing.
				if (jsonObject.getString("a").equals("19001")) {
					
					Log.d("intent","单子有人接啦！！！！！！！！！！！！！！！！！！！！");
					
					Intent intent = new Intent("com.get");
					intent.putExtra("data", "finish");
					sendBroadcast(intent);

				} else if (jsonObject.getString("a").equals("19000")) {

					Log.d("intent","单子还没有人接");
					Intent intent = new Intent("com.get");
					intent.putExtra("data", "updatemoney");
					intent.putExtra("count", jsonObject.getString("b"));
					sendBroadcast(intent);

				}else if (jsonObject.getString("a").equals("19003")) {
					Intent intent = new Intent("com.get");
					intent.putExtra("data","timefinish");
					sendBroadcast(intent);
					Log.d("intent","时间到了");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Only the two-argument Oncallback acts on replies; this one and the three-argument variant do
	 * nothing.
	 */
	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
		
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
		
	}
	
}
