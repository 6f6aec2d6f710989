/*
 * Background service that owns one My_Socket connection running on its own thread and pushes the
 * device's location to it. MyLoc reports fixes to MyLocationListenner, which saves latitude and
 * longitude in Model_date. When the stored "IsOpenSendHandler" flag is true, the listener also
 * posts a location message to the socket's revHandler. MyBroadCaseReceiver takes "com.socket"
 * broadcasts to stop or start location, send an exit message, reconnect, or forward any other text
 * to the socket.
 */
package com.evletor.server;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;
import com.evletor.Intent.My_Socket;
import com.evletor.Model.Model_date;
import com.evletor.baidu.MyLoc;

/**
 * socket服务
 */
public class SocketService extends Service {

	Thread thread;
	My_Socket clientThread;
	Model_date mydate;
	MyLoc myloc;
	double x;
	double y;

	/**
	 * Static flag gating the "start" command; the receiver reconnects only while it is true, then
	 * clears it so repeated "start" broadcasts are ignored.
	 */
	public static Boolean First = false;
	public static Boolean IsStartSocket = false;
	Boolean IsOpenSendHandler =false;
	MyBroadCaseReceiver receiver;


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		mydate = new Model_date(SocketService.this);
		myloc = new MyLoc(new MyLocationListenner(), SocketService.this);
		IntentFilter filter = new IntentFilter(
				"com.socket");
		// The receiver is kept in a field so onDestroy unregisters the same instance; only senders
		// holding com.evletor.permission.SOCKET reach it.
		registerReceiver(receiver = new MyBroadCaseReceiver(), filter,
				"com.evletor.permission.SOCKET", null);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.d("MyService","socket服务器开启");
		// Any existing connection is closed before a new one replaces it, so the service keeps a
		// single active My_Socket reference.
		if (clientThread != null)
			clientThread.close();
		clientThread = new My_Socket(getApplicationContext());
		thread = new Thread(clientThread);
		thread.start();
		Log.d("MyService","socket线程打开");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		if (clientThread != null)
			clientThread.close();
		super.onDestroy();
	}

	// 监听位置
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();

				// x holds latitude and y holds longitude; both are stored as strings under "x" and
				// "y".
				x = location.getLatitude();
				y = location.getLongitude();

				mydate.My_setvalue("x", x + "");
				mydate.My_setvalue("y", y + "");

				IsOpenSendHandler = mydate.My_getBvalue("IsOpenSendHandler", false);
				if (mydate.My_getBvalue("IsOpenSendHandler", false)) {
				// The message reads "0x003-<username>-0000-<x>-<y>", e.g.
				// "0x003-u1-0000-30.5-114.3", with username falling back to "null". It is sent
				// only when a socket exists; the failure log covers only the flag being off.
				Message msg = new Message();
				msg.what = 837; 
				msg.obj = "0x003" + "-" + mydate.My_getvalue("username", "null")
						+ "-" + "0000" + "-" + x+ "-"+y;
				if (clientThread != null && IsOpenSendHandler) {
					clientThread.revHandler.sendMessage(msg);
					Log.d("socket","【发送定位】");
				}
				}else{
					Log.d("socket","【发送定位失败】");
				}
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Acts on the "sendvalue" extra of each broadcast; a broadcast without it is ignored.
	 */
	class MyBroadCaseReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String value = intent.getStringExtra("sendvalue");
			// The flag is reread on every broadcast, so the latest stored setting decides whether
			// forwarded text is sent.
			IsOpenSendHandler = mydate.My_getBvalue("IsOpenSendHandler", false);
			if (value != null) {
				if (value.equals("closeloc")) {
					Log.d("socket","【关闭定位】");
					myloc.closeloc();
				} else if (value.equals("closelocexit")) {
					Log.d("socket","【关闭定位】");
					myloc.closeloc();
					// The exit message "0x002-<username>-0000" is sent whenever a socket exists,
					// regardless of the send flag.
					Message msg = new Message();
					msg.what = 837; 
					msg.obj = "0x002" + "-" + mydate.My_getvalue("username", "null")
							+ "-" + "0000";
					if (clientThread != null) {
						clientThread.revHandler.sendMessage(msg);
					}else{
						Log.d("socket","【已退出，发送定位失败】");
					}
				} else if (value.equals("startloc")) {
					Log.d("socket","【开启定位】");
					myloc.startloc();
				}else if(value.equals("start")){
					if(First){
						if (clientThread != null)
							clientThread.close();
						clientThread = new My_Socket(getApplicationContext());
						thread = new Thread(clientThread);
						thread.start();
						Log.d("MyService","socket线程打开");
						First = false;
					}
				}else{
					// Any other value is passed through unchanged as the message text, with the
					// same what code as location messages.
					Message msg = new Message();
					msg.what = 837; 
					msg.obj = value;
				if (clientThread != null && IsOpenSendHandler) {
					clientThread.revHandler.sendMessage(msg);
				}
				}

			}
		}
	}

}
