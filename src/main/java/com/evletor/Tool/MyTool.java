/*
 * Helper bound to one Context that owns a Model_date store and two list databases. It offers
 * duplicate lookups and clearing for the lists, time and status text formatting, downloading an
 * image to external storage on a background thread, comparing a picture version with the stored
 * one, opening UI_myyin_dingdan in two modes after clearing the list and setting store keys,
 * playing a sound, and building CustomDialog popups that report button presses through
 * OnDiaLogcallback.
 */
package com.evletor.Tool;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import com.evletor.MainAcitivity.UI_myyin_dingdan;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.sql.Db_list;
import com.evletor.sql.Db_list_helpsomebody;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTool {
	
	Context context;
	Db_list db;
	Db_list_helpsomebody db_helpsb;
	Model_date mydate;
	
	/**
	 * Root of external storage with a trailing slash; saveFile appends the file name directly.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/";
	/**
	 * Written by the download thread, so it holds the image from the most recent downloadpic run.
	 */
	private Bitmap bitmap;
	private String picURL = "http://c.hiphotos.bdimg.com/album/s%3D900%3Bq%3D90/sign=e6a9774cd31b0ef468e8945eedff20e7/8644ebf81a4c510f9b92dd786159252dd42aa579.jpg";
	private MediaPlayer music = null;
	
	public MyTool(Context context)
	{
		this.context=context;
		mydate=new Model_date(context);
		db=new Db_list(context);
		db_helpsb=new Db_list_helpsomebody(context);
	}
	/**
	 * Looks up the help-somebody table by id as text and returns true at the first row with a
	 * non-null name; an empty cursor gives false. It opens its own Db_list_helpsomebody rather
	 * than using db_helpsb.
	 */
	public Boolean IsGetIdAgain(int id)
	{                               
		Boolean isagain=false;
       	Db_list_helpsomebody db=new Db_list_helpsomebody(context);
		Cursor cursor=db.select_one(id+"");
		while(cursor.moveToNext()){
					String name = cursor.getString(cursor.getColumnIndex("name"));
					 if (name!=null) {
						 Log.d("lists", "有重复的!重复内容为:"+name);
						 isagain=true;
						 return isagain;
					}
		}
			Log.d("lists", "跳出循环");
		return isagain;
	}
	/**
	 * true empties the help-somebody table, false the main list.
	 */
	public void clear(Boolean Ishelpsb)
	{
		if (Ishelpsb) {
			db_helpsb.delete();
		}
		else {
			db.delete();
		}
		Log.d("lists", "清除所有！");
	}
	/**
	 * Each input must hold a space before an "h:m:s" part, or the index access throws. For begin
	 * "day 08:30:00" and end "day 17:45:00" it returns "08:30~17:45".
	 */
	public String getsqlitTime(String begintime,String endtime)
	{
		String[] btime=begintime.split(" ");
		String[] etime=endtime.split(" ");
		
		String[] bbtime=btime[1].split(":");
		String[] eetime=etime[1].split(":");
		Log.d("tool", "得到了时间戳转换:"+bbtime[0]+":"+bbtime[1]+"~"+eetime[0]+":"+eetime[1]);
		return bbtime[0]+":"+bbtime[1]+"~"+eetime[0]+":"+eetime[1];
	}
	/**
	 * Maps a status index to its label; 7 and 8 share a label and any other index gives the
	 * default.
	 */
	public String getState(int index)
	{
		String returnstr = null;
		switch (index) {
		case 0:
			returnstr="已发布";
			break;
		case 1:
			returnstr="工作中";
			break;
		case 2:
			returnstr="已过期";
			break;
		case 3:
			returnstr="已取消";
			break;
		case 4:
			returnstr="未成功";
			break;
		case 5:
			returnstr="待评论";
			break;
		case 6:
			returnstr="已完成";
			break;
		case 7:
			returnstr="评论中";
			break;
		case 8:
			returnstr="评论中";
			break;
		case 9:
			returnstr="哈哈";
			break;
		default:
			returnstr="无";
			break;
		}
		return returnstr;
	}
	/**
	 * Returns at once; the download runs on a new thread and saves picname + ".jpg" under
	 * ALBUM_PATH. If decoding gives null nothing is saved, and errors are only printed.
	 */
	public void downpic(final String picname,final String Url)
	{
		new Thread(new Runnable() {
	            public void run() {
	                try {
	                    URL url = new URL(Url);
	                    InputStream is = url.openStream();
	                    bitmap = BitmapFactory.decodeStream(is);
	                    if (bitmap != null)
	                    	saveFile(bitmap, picname + ".jpg");
	                    is.close();
	                } catch (MalformedURLException e) {
	                    e.printStackTrace();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }) .start();
	}
    /**
     * mkdir makes only the last directory; an existing file of the same name is overwritten with
     * JPEG at quality 80.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {

         File dirFile = new File(ALBUM_PATH);
         if (!dirFile.exists()) {
               dirFile.mkdir();
         }
         File myCaptureFile = new File(ALBUM_PATH + fileName);
         BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
         bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
         bos.flush();
         bos.close();
    }
	/**
	 * Compares the server count in "b" with the int stored under the current username (default
	 * "admin"). Example: stored 3, "b" is "5": 5 is stored and true returned. Equal gives false, a
	 * larger stored value gives true without storing, an empty "b" resets to 0 and gives true, and
	 * a JSON error gives false. A non-numeric "b" throws NumberFormatException.
	 */
	Boolean checkUpdate(String value)
	{
		Boolean IsCanGetNetPic=false;
		String username=mydate.My_getvalue("username", "admin");
		try {
			JSONObject jsonObject=new JSONObject(value);
			String b=jsonObject.getString("b");
			if ((b != null) && (b.length()>0) && (b!="")){
				int oldcount=mydate.My_getintvalue(username, 0);
				if (oldcount == Integer.parseInt(b)) {
					Log.d("icon", "和服务器一样");
					IsCanGetNetPic=false;
				} else if(oldcount < Integer.parseInt(b)) {
					Log.d("icon", "图片版本:"+oldcount+ "  小于服务器");
					mydate.My_setintvalue(username,Integer.parseInt(b));
					IsCanGetNetPic=true;
				} else {
					IsCanGetNetPic=true;
				}
			}
			else {
				Log.d("icon", "读到版本为空，用网上读取默认的");
				mydate.My_setintvalue(username,0);
				IsCanGetNetPic=true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return IsCanGetNetPic;
	}
	
	
	/**
	 * dialogcallback fires for the confirm button, dialogcallbackNo for the decline button;
	 * callbackType is the string given to dialog().
	 */
	public interface OnDiaLogcallback{
			void  dialogcallback(String callbackType);
			void  dialogcallbackNo(String callbackType);
	    }
	/**
	 * The context must be an Activity because of the cast below. Clears the main list, then stores
	 * the mode keys before starting UI_myyin_dingdan with the "askhelp" mode.
	 */
	public void  openAskHelp(Context context,String load)
	{
		clear(false);
		Log.d("lists", "清空所有，重新加载");
		mydate.My_setvalue("dindex", "b");
		mydate.My_setvalue("logodingdan", load);//我的订单显示标志
		mydate.My_setvalue("openhelp", "askhelp");//判断什么时候开启帮助进程
		Intent intent4=new Intent(context,UI_myyin_dingdan.class);
		context.startActivity(intent4);
		((Activity)context).overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
	}
	/**
	 * Same as openAskHelp but stores the "helpsb" mode.
	 */
	public void  openhelp(Context context,String load)
	{
		clear(false);
		Log.d("lists", "清空所有，重新加载");
		mydate.My_setvalue("dindex", "b");
		mydate.My_setvalue("logodingdan", load);//我的订单显示标志
		mydate.My_setvalue("openhelp", "helpsb");//判断什么时候开启帮助进程
		Intent intent5=new Intent(context,UI_myyin_dingdan.class);
		context.startActivity(intent5);
		((Activity)context).overridePendingTransition(R.anim.anim_in,R.anim.anim_out);
	}
	
	/**
	 * Each call creates a new player and replaces the music field.
	 */
	public void PlayMusic(int MusicId)
	{
		music=MediaPlayer.create(context, MusicId);
		music.start();
	}
  /**
   * One-button dialog; when IsCanClickOutClose is true, outside touches can't close it, otherwise
   * the builder's default applies.
   */
  public  void dialog(String title,String body,final OnDiaLogcallback ondialogcallback,Boolean IsCanClickOutClose,final String callbacktype) {
  	CustomDialog.Builder builder2 = new CustomDialog.Builder(context);
  	builder2.setMessage(body);
  	builder2.setTitle(title);
  	builder2
  			.setPositiveButton("我知道了",
  					new android.content.DialogInterface.OnClickListener() {
  						public void onClick(DialogInterface dialog, int which) {
  							dialog.dismiss();
  							ondialogcallback.dialogcallback(callbacktype);
  						}
  					});
  	if (IsCanClickOutClose) {
  		CustomDialog dialog=builder2.create();
	  	dialog.setCanceledOnTouchOutside(false);
	  	dialog.show();
	}
  	else{
  		builder2.create().show();
  	}
  	}
  /**
   * Two-button form: btnname confirms, the second button calls dialogcallbackNo with the same
   * callbacktype.
   */
  public  void dialog(String title,String body,String btnname,final OnDiaLogcallback ondialogcallback,Boolean IsCanClickOutClose,final String callbacktype) {
	  	CustomDialog.Builder builder2 = new CustomDialog.Builder(context);
	  	builder2.setMessage(body);
	  	builder2.setTitle(title);
	  	builder2
	  			.setPositiveButton(btnname,
	  					new android.content.DialogInterface.OnClickListener() {
	  						public void onClick(DialogInterface dialog, int which) {
	  							dialog.dismiss();
	  							ondialogcallback.dialogcallback(callbacktype);
	  						}
	  					});
	  	builder2.setNegativeButton("再考虑一下",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ondialogcallback.dialogcallbackNo(callbacktype);
					}
				});
	  	if (IsCanClickOutClose) {
	  		CustomDialog dialog=builder2.create();
		  	dialog.setCanceledOnTouchOutside(false);
		  	dialog.show();
		}
	  	else{
	  		builder2.create().show();
	  	}
	  	}
  /**
   * Plain notice with one button and no callback.
   */
  public  void dialog(String title,String body) {
  	CustomDialog.Builder builder2 = new CustomDialog.Builder(context);
  	builder2.setMessage(body);
  	builder2.setTitle(title);
  	builder2
  			.setPositiveButton("我知道了",
  					new android.content.DialogInterface.OnClickListener() {
  						public void onClick(DialogInterface dialog, int which) {
  							dialog.dismiss();
  						}
  					});
	  builder2.create().show();
  	
  	}
}
