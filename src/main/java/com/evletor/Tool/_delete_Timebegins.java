/*
 * Runnable that counts seconds while isopen is true and logs the elapsed time as h:m:s once per
 * second. StartTime and CloseTime switch counting on and off, and inittime zeroes the count and
 * writes "0:0:0" to "helptime".
 */
package com.evletor.Tool;

import android.os.Handler;
import android.util.Log;

import com.evletor.Model.Model_date;

public class _delete_Timebegins implements Runnable {
	private Boolean isopen = true;
	private int time_s, time_f, time_m;
	Model_date mydate;
	Handler handler;
	private int timecount=0;
	public void inittime() {
		mydate.My_setvalue("helptime", "0:0:0");
		time_s = 0;
		time_f = 0;
		time_m = 0;
		timecount=0;
		Log.d("tool", "初始化计时");
	}

	public void StartTime() {
		isopen = true;
		Log.d("tool", "开启计时");
	}

	public void CloseTime() {
		isopen = false;
		Log.d("tool", "关闭计时");
	}

	/**
	 * Example: 125 sets time_f 2 and time_m 5, logged as "0:2:5".
	 */
	void changeTimeLayout(int timecount) {
		if (timecount > 3600) {
			time_s = (timecount / 3600);
			int i = timecount - (time_s * 3600);
		} else if (timecount >= 60) {
			time_f = (timecount / 60);
			time_m = timecount - (time_f * 60);
		} else if (timecount < 60) {
			time_m = timecount;
		}
	}

	void StartTime60() {
	}

	@Override
	public void run() {
		while (true)
		{
			if (isopen) {
				changeTimeLayout(timecount);
				String parkingtime=time_s + ":" + time_f + ":"
						+ time_m;
				Log.d("tool", "倒计时中.."+parkingtime);
				timecount++;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
