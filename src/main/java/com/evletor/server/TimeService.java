/*
 * Counts elapsed seconds on a background thread and broadcasts the count once per second as
 * "h:m:s" under action "com.time" with extra "data". Counting runs only while the static
 * IsStartTime flag is true. onStartCommand creates the thread once, and onDestroy clears the flag.
 */
package com.evletor.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 计时服务
 */
public class TimeService extends Service {

	Thread thread_time;
	time time;
	Boolean IsFrist = true;
	
    /**
     * Volatile so the counting thread sees changes made from other threads; while it is false the
     * count is kept, and counting resumes from there.
     */
    public static volatile Boolean IsStartTime = false;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (thread_time == null) {
			time = new time();
			thread_time = new Thread(time);
			thread_time.start();
			Log.d("MyService","计时线程开始");
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		
		IsStartTime = false;
		super.onDestroy();
	}

	class time implements Runnable {

		private int time_s = 0;
		private int time_f = 0;
		private int time_m = 0;
		private Boolean isopen = true;

		private int timecount = 0;

		private String parkingtime;

		public void inittime() {
			time_m = 0;
			time_s = 0;
			time_f = 0;
			timecount = 0;

			Log.d("tool","初始化计时");
			CloseTime();
		}
		public void StartTime() {
			isopen = true;
			Log.d("tool","开启计时");
		}
		public void CloseTime() {
			isopen = false;
			Log.d("tool","关闭计时");
		}

		// 把秒数拆成 时:分:秒
		void changeTimeLayout(int timecount) {
			// Splits the count into hours, minutes and seconds: 3725 gives 1, 2, 5 and prints
			// "1:2:5", with no zero padding. Only the fields of the matching range are written;
			// the others keep earlier values, which stay 0 until the count first crosses 60 or
			// 3600.
			if (timecount >= 3600) {
				time_s = timecount / 3600;
				int rest = timecount - (time_s * 3600);
				time_f = rest / 60;
				time_m = rest - (time_f * 60);
			} else if (timecount < 3600 && timecount >= 60) {

				time_f = timecount / 60;
				time_m = timecount - (time_f * 60);
			} else if (timecount < 60) {
				time_m = timecount;
			}
		}

		public void run() {
			while (true) {
				if (IsStartTime) {
					// Formatting happens before the increment, so the first broadcast is "0:0:0".
					changeTimeLayout(timecount);

					parkingtime = time_s + ":" + time_f + ":" + time_m;
					Log.d("tool","倒计时中.."+parkingtime);
					timecount += 1;
					
					Intent intent = new Intent("com.time");
					intent.putExtra("data", parkingtime);
					sendBroadcast(intent);
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
