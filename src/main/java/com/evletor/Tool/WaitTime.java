/*
 * Parses "h:m:s" strings into numbers and turns a count of seconds into an unpadded "h:m:s"
 * string.
 */
package com.evletor.Tool;

import android.util.Log;

public class WaitTime {
	int nowhour,nowmin;
	int starthour,startmin,endhour,endmin;
	
	SystemTime timeTool;
	
	
	public String getNowTime()
	{
		return nowhour+":"+nowmin+":"+"00";
	}
	
	/**
	 * A null input gives 0; a string lacking the needed parts throws.
	 */
	public int getstrhour(String time)
	{
		int hour=0;
		if (time!=null) {
			String[] value=time.split(":");
			hour=Integer.parseInt(value[0]);
			Log.d("tool", "得到时"+hour);
		}
		return hour;
	}
	public int getstrmin(String time)
	{
		int min=0;
		if (time!=null) {
			min=Integer.parseInt(time.split(":")[1]);
			Log.d("tool", "得到分"+min);
		}
		return min;
	}
	public int getstrmiao(String time)
	{
		int miao=0;
		if (time!=null) {
			miao=Integer.parseInt(time.split(":")[2]);
			Log.d("tool", "得到秒"+miao);
		}
		return miao;
	}
	
	//得到秒的数字转化为 时:分:秒 的时间格式
	public String getTimeByMiao(int miao)
	{
		int totalmin;
		int min,hour,mmiao;
		String strTime = null;
		if (miao!=0) {
			totalmin=miao/60;//得到分钟数
			Log.d("tool", "第一次得到秒====>"+miao);
			if ((miao/60) >= 60) {//分钟有一个小时
				hour=(totalmin/60);//小时
				min=totalmin-(hour*60);//分钟
				mmiao=miao-((hour*60+min)*60);//秒
				Log.d("tool", "得到时间："+hour+":"+min+":"+mmiao);
				strTime=hour+":"+min+":"+mmiao;
			}
			else {//只有分钟
				mmiao=miao-totalmin*60;
				Log.d("tool", "得到时间：0:"+totalmin+":"+mmiao);
				strTime="0:"+totalmin+":"+mmiao;
			}
		}
		return strTime;
	}
}
