/*
 * Parses server JSON on an AsyncTask background thread and inserts each array element into one of
 * two local tables, with the type string choosing the branch. Types "0" and "1" fill Db_list and
 * differ only by the marker column and by whether closesql can stop the inserts. Type "2" fills
 * Db_list_helpsomebody and adds a distance from the device's stored position. Start and end times
 * come as Unix seconds, are formatted as date-time strings and merged by MyTool into a single time
 * value. When asked, an OnSQLcallback fires on the main thread after the task finishes.
 */
package com.evletor.Intent;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evletor.Model.Model_date;
import com.evletor.Tool.MyTool;
import com.evletor.sql.Db_list;
import com.evletor.sql.Db_list_helpsomebody;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_Sql {
	Context context;
	/**
	 * jsonObject is one instance field reassigned by every task, so concurrent sql calls on the
	 * same My_Sql share it.
	 */
	Db_list db;JSONObject jsonObject;
	/**
	 * IsOpenUi starts true and, once closesql clears it, blocks only the inserts of type "0".
	 */
	Boolean IsOpenUi=true,values;
	Db_list_helpsomebody db_helpsb;
	public My_Sql(Context mycontext) {
		
		context=mycontext;
		db=new Db_list(context);
		db_helpsb=new Db_list_helpsomebody(context);
	}
	public  void closesql(){
		IsOpenUi=false;
	}
	/**
	 * Any type other than "0", "1" or "2" parses nothing, but the callback still fires when
	 * IsCallBack is true.
	 */
	public void sql(final String type,String myjson,final MyTool mylogical,final My_Sql.OnSQLcallback OnSQLcallback,final Boolean IsCallBack, final Model_date mydate){
		// 异步加载
					new AsyncTask<String, Void, Boolean>() {
							
							@Override
							protected Boolean doInBackground(String... params) {
								
								// params[0] is type and params[1] is myjson, in the order given to
								// execute below.
								switch (params[0]) {
													
									case "0":
										try {
											jsonObject =new JSONObject(params[1]);
											
											// A missing "b" array or field throws JSONException,
											// which ends the loop early and keeps rows already
											// inserted.
											JSONArray jsonArray4=jsonObject.getJSONArray("b");
											
												for (int i = 0; i <jsonArray4.length(); i++) {
													
													
													JSONObject jsonObjectSon=(JSONObject) jsonArray4.opt(i);
													// The value is in seconds, and the multiplication by
													// 1000 is done in long, so large timestamps do not
													// overflow before Date receives milliseconds.
													long gettimecuo=java.lang.Long.parseLong(jsonObjectSon.getString("begintime"));
												     // A new SimpleDateFormat per row uses the device's
												     // default time zone.
												     SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
												     String begintime = sdf.format(new Date(1000 *gettimecuo));
												
													long gettimecuo2=java.lang.Long.parseLong(jsonObjectSon.getString("endtime"));
												     SimpleDateFormat sdf2 =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
												     String endtime = sdf2.format(new Date(1000 *gettimecuo2));
												     String resulttime=mylogical.getsqlitTime(begintime, endtime);
												     // The tenth argument "0" marks rows from this
												     // branch, against "1" in case "1", and the eighth
												     // column is left null here.
												     if(IsOpenUi)
													 db.insert(Integer.parseInt(jsonObjectSon.getString("id")), jsonObjectSon.getString("username"), jsonObjectSon.getString("byname"), 
															 jsonObjectSon.getString("title"), jsonObjectSon.getString("currency"), jsonObjectSon.getString("money"),
															 resulttime, null, jsonObjectSon.getString("state"),"0",jsonObjectSon.getString("helper"),jsonObjectSon.getString("helpname")
															 ,jsonObjectSon.getString("des_xlabel"),jsonObjectSon.getString("des_ylabel"));
												
												  
												}
												
										
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
										break;
									case "1":
										try {
											jsonObject =new JSONObject(params[1]);
											
											JSONArray jsonArray4=jsonObject.getJSONArray("b");
											
												for (int i = 0; i <jsonArray4.length(); i++) {
													
													
													JSONObject jsonObjectSon=(JSONObject) jsonArray4.opt(i);
													long gettimecuo=java.lang.Long.parseLong(jsonObjectSon.getString("begintime"));
												     SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
												     String begintime = sdf.format(new Date(1000 *gettimecuo));
												
													long gettimecuo2=java.lang.Long.parseLong(jsonObjectSon.getString("endtime"));
												     SimpleDateFormat sdf2 =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
												     String endtime = sdf2.format(new Date(1000 *gettimecuo2));
												     String resulttime=mylogical.getsqlitTime(begintime, endtime);
												     
													 // Same as case "0" but with no IsOpenUi check, so
													 // these rows are written even after closesql.
													 db.insert(Integer.parseInt(jsonObjectSon.getString("id")), jsonObjectSon.getString("username"), jsonObjectSon.getString("byname"), 
															 jsonObjectSon.getString("title"), jsonObjectSon.getString("currency"), jsonObjectSon.getString("money"),
															 resulttime, null, jsonObjectSon.getString("state"),"1",jsonObjectSon.getString("helper"),jsonObjectSon.getString("helpname")
															 ,jsonObjectSon.getString("des_xlabel"),jsonObjectSon.getString("des_ylabel"));
												
												}
												
										
										} catch (JSONException e) {
											e.printStackTrace();
										}
										
										break;
									case "2":
												try {
													String jsontest=params[1];
													// A leading byte-order mark U+FEFF is stripped
													// first, since JSONObject would not parse it.
													if(jsontest.startsWith("\uFEFF")){
														jsontest = jsontest.substring(1);
													}
													jsonObject =new JSONObject(jsontest);//如果没完善就会这里报错
													Log.d("intent","去掉头后的json："+jsontest);
													// This branch reads the array under "mytest", not
													// "b".
													JSONArray jsonArray32=jsonObject.getJSONArray("mytest");
													
													for (int i = 0; i < jsonArray32.length(); i++) {
														
														JSONObject jsonObjectSon=(JSONObject) jsonArray32.opt(i);
														long gettimecuo=java.lang.Long.parseLong(jsonObjectSon.getString("begintime"));
													     SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
													     String begintime = sdf.format(new Date(1000 *gettimecuo));
													
														long gettimecuo2=java.lang.Long.parseLong(jsonObjectSon.getString("endtime"));
													     SimpleDateFormat sdf2 =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
													     String endtime = sdf2.format(new Date(1000 *gettimecuo2));
													     String resulttime=mylogical.getsqlitTime(begintime, endtime);
													     
													     //根据经纬度求距离
														 LatLng myxy=new LatLng(Double.parseDouble(mydate.My_getvalue("x","0")),Double.parseDouble(mydate.My_getvalue("y","0")));
														 // LatLng takes latitude first. The device position
														 // keeps latitude in preference "x" and longitude in
														 // "y", defaulting to "0"; the target keeps latitude
														 // in des_ylabel.
														 LatLng youxy=new LatLng(Double.parseDouble(jsonObjectSon.getString("des_ylabel")),Double.parseDouble(jsonObjectSon.getString("des_xlabel")));
														 // The distance is stored as ""+(int)juli, which
														 // truncates toward zero, so 152.9 becomes "152".
														 double juli=DistanceUtil.getDistance(myxy, youxy);
															// 把title中替换回来
														 String titlenew=jsonObjectSon.getString("title").replace("<n>", "\n");
														 // A non-numeric id, time or coordinate throws
														 // NumberFormatException, which the JSONException
														 // handler does not catch.
														 db_helpsb.insert(Integer.parseInt(jsonObjectSon.getString("id")), jsonObjectSon.getString("username"), jsonObjectSon.getString("byname"), 
																 titlenew, jsonObjectSon.getString("currency"), jsonObjectSon.getString("money"),
																 resulttime, ""+(int)juli, jsonObjectSon.getString("des_xlabel"),jsonObjectSon.getString("des_ylabel"),jsonObjectSon.getString("type"));
														
													}
													
											
											} catch (JSONException e) {
												e.printStackTrace();
											}
										
										break;
									default:
										
										break;
								}
								
								return values;
							}
							
							@Override
							protected void onPostExecute(Boolean result) {
								// The callback always receives true, whatever doInBackground
								// returned.
								if(IsCallBack){
									OnSQLcallback.SQLcallback(true);
								}
								super.onPostExecute(result);
							}

						}.execute(type,myjson);		
	}
	   /**
	    * Implemented by callers that need to know the inserts are done, and invoked on the main
	    * thread from onPostExecute.
	    */
	   public static interface OnSQLcallback {
			public  void SQLcallback(Boolean values);
			
		} 
}
