/*
 * Collects a real name, an ID card number and front and back ID photos, then posts them with the
 * stored username to the stored post URL. When the launching intent flags the record as already
 * submitted or to be redone, it first fetches the saved record instead. Photos come from the
 * camera (written to one fixed file URI, then passed to the system crop action) or from the
 * gallery picker with crop extras. onActivityResult decodes that same URI, shows the bitmap in the
 * slot named by IsZheng and keeps it as a base64 JPEG data URI. Oncallback parses the JSON reply,
 * shows the result and hides the loading overlay.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UI_myyin_realname_namecheck extends FragmentActivity implements View.OnTouchListener, View.OnClickListener, My_http.Oncallback{
	
	Model_date mydate;
	MyTool mytool;
	My_http httpc;
	String URL;//连接网络
	/**
	 * Set only when the intent carries extras; when true the form is read-only and the saved
	 * record is requested in onCreate.
	 */
	Boolean IsNameAdd;//是否已提交实名认证（只查看）
	/**
	 * Read in Oncallback: when true, the fetched name, number and images are not copied into the
	 * form, so the user fills it in again, but the approval state is still announced.
	 */
	Boolean IsNameAgain;//是否重新填写们
	//Button 
	private Button btn_set;
	//EditText 
	private EditText edt_name;//实名
	private EditText edt_card;//身份证
	//ImageView 
	private ImageView icon_zheng;//正面
	private ImageView icon_fan;//后面
	//用户名
	String username;
	//layout
	private FrameLayout loading;//加载
	//string
	String values;//值
	String pic_URL;//网络图片地址
	// 获取图片相关定义
	private static final int CHOOSE_BIG_PICTURE = 1;
	private static final int CHOOSE_SMALL_PICTURE = 0;
	private static final int TAKE_BIG_PICTURE = 3;
	private final int CROP_BIG_PICTURE = 33;
	/**
	 * Camera output, crop input, crop output and gallery crop output all share this one file, so
	 * each new pick overwrites the previous one.
	 */
	private String IMAGE_FILE_LOCATION;//存储位置
	Uri imageUri;
	/**
	 * Set in onClick before the chooser dialog opens; onActivityResult reads it, so a result
	 * always lands in the slot that was tapped last.
	 */
	private Boolean IsZheng=true;//点击的是正面还是反面
	/**
	 * Holds the full data URI that is posted; it stays empty until a photo is decoded, and check()
	 * treats fewer than 10 characters as no photo.
	 */
	String pic_64_zheng="";
	String pic_64_fan="";
	
	RequestQueue requestQueue;
	
	/**
	 * Rightward distance of the current move from the press point; any leftward move resets it to
	 * 0.
	 */
	int dx;//触动距离
	private static final int TEST_DIS = 200;  //界面识别的判定距离
	
	int color_down=0xffff7e7b;//触动变化
	int color_up=0xfffd6864;//松开变化
	
	/**
	 * Press position recorded on ACTION_DOWN in dispatchTouchEvent and compared against on every
	 * later move.
	 */
	private Point point = new Point();
	
	 /** Called when the activity is first created. */  
	 @Override  
	 protected void onCreate(Bundle savedInstanceState) {  
	 super.onCreate(savedInstanceState);  
	 setContentView(R.layout.activity_myyin_realnamecheck);//设置界面
	 btn_set=(Button)findViewById(R.id.realnamecheck_btn_set);//设置
	 edt_name=(EditText)findViewById(R.id.realnamecheck_edt_name);
	 edt_card=(EditText)findViewById(R.id.realnamecheck_edt_card); 
	 //添加点击动作
	 btn_set.setOnClickListener(this);
	 btn_set.setOnTouchListener(this);
	 //设置头像
	 icon_zheng=(ImageView)findViewById(R.id.realname_icon_zheng);
	 icon_fan=(ImageView)findViewById(R.id.realname_icon_fan);
	 icon_zheng.setOnClickListener(this);
	 icon_fan.setOnClickListener(this);
	 //开启动画
	 loading=(FrameLayout)findViewById(R.id.namecheck_loading);
	 //实例化
	 httpc=new My_http();
	 mydate=new Model_date(UI_myyin_realname_namecheck.this);
	 mytool=new MyTool(this);
	 //图片地址
	 pic_URL=mydate.My_getvalue("url_realnamepic", "");
	 //标记
	 mydate.My_setintvalue("ising", 4);
	 //获取名字
	 username=mydate.My_getvalue("username", "");
	 //存储地址
	 IMAGE_FILE_LOCATION="file:///sdcard/username_a.jpg";
	 imageUri=Uri.parse(IMAGE_FILE_LOCATION);//获取URI
	 //连接网络
	 URL=mydate.My_getvalue("url_post", null);
	 //title
	 mydate.setTitle(1, "实名认证");
	 getSupportFragmentManager().beginTransaction().add(R.id.title,new frame_title()).commit();//添加内容
	 //用意图传递Boolean
	 Intent intent=getIntent();
	 Bundle bundle= intent.getExtras();
	 // Without extras both flags stay null and the form stays blank for a first submission.
	 if(bundle!=null){
		//是否已提交实名认证
		 IsNameAdd=bundle.getBoolean("IsNameAdd",false);
		 // Read-only mode hides the submit button and disables every input before the saved record
		 // is requested.
		 if(IsNameAdd){
			 btn_set.setVisibility(View.GONE);
			 icon_zheng.setEnabled(false);
			 icon_fan.setEnabled(false);//点击开关
			 edt_card.setEnabled(false);
			 edt_name.setEnabled(false);//点击开关
			 //获取实名认证信息
			 httpc.post(URL,"username",username,UI_myyin_realname_namecheck.this,"51");
		 }
		 IsNameAgain=bundle.getBoolean("IsNameAgain",false);//第一次认证不用从网络获取
		 if(IsNameAgain){
			 //获取实名认证信息
			 httpc.post(URL,"username",username,UI_myyin_realname_namecheck.this,"51");
		 }
	 }
	 
 }
 
	 /**
		 * 打开相机 
		 * */
		 void open_camera() { 
		 Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		 // The camera writes the full image to imageUri instead of returning a thumbnail, and
		 // TAKE_BIG_PICTURE then routes it into the crop step.
		 intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		 startActivityForResult(intentFromCapture, TAKE_BIG_PICTURE); 
		 
		 }	
		 /** 回调函数 
		 */ 
		 @Override 
		 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
			 
			 Bitmap bitmap;
		 // The returned data intent is never read; every path takes its image from imageUri. The
		 // camera path runs TAKE_BIG_PICTURE, then crop, then CROP_BIG_PICTURE, while the gallery
		 // path decodes straight away because its crop extras already asked for output at
		 // imageUri.
		 switch (requestCode) { 
		 case CHOOSE_BIG_PICTURE:
			 if(resultCode==RESULT_OK&&imageUri!=null){
				 bitmap=decodeUriAsBitmap(imageUri);
				 // A null bitmap leaves the previous image and encoded string untouched.
				 if(bitmap==null) break;//没有得到图片
			 //根据左右边选择点击的图片
			 if(IsZheng){
				 icon_zheng.setImageBitmap(bitmap);;
				 // The data URI prefix is prepended here, so the posted value is the complete data
				 // URI and not bare base64.
				 pic_64_zheng="data:image/jpg;base64,"+getBitmapStrBase64(bitmap);
				 Log.d("icon","得到编码："+pic_64_zheng);
			 }
			 else{
				 icon_fan.setImageBitmap(bitmap);
				 pic_64_fan="data:image/jpg;base64,"+getBitmapStrBase64(bitmap);
				 Log.d("icon","得到编码："+pic_64_fan);
				 
			 }
			 }
			 break; 
		 case TAKE_BIG_PICTURE: 
			 //调用手机系统裁剪图片（取消拍照时不裁剪）
			 if(resultCode==RESULT_OK){
			 // Crops the captured file in place to 450 by 250 and comes back under
			 // CROP_BIG_PICTURE.
			 cropImageUri(imageUri, 450, 250, CROP_BIG_PICTURE);
			 }
			 break; 
		 case CROP_BIG_PICTURE: 
			 if(resultCode==RESULT_OK&&imageUri!=null){
				 bitmap=decodeUriAsBitmap(imageUri);
				 if(bitmap==null) break;//没有得到图片
			 if(IsZheng){
				icon_zheng.setImageBitmap(bitmap);
				 pic_64_zheng="data:image/jpg;base64,"+getBitmapStrBase64(bitmap);
				 Log.d("icon","得到编码："+pic_64_zheng);
			 }
			 else{
				 icon_fan.setImageBitmap(bitmap);
				 pic_64_fan="data:image/jpg;base64,"+getBitmapStrBase64(bitmap);
				 Log.d("icon","得到编码："+pic_64_fan);				 
			 }			 
			 } 
			 break; 
		 } 
		 super.onActivityResult(requestCode, resultCode, data);
		 
		 } 
		 
		 /** 
		 * 把URI转换成Bitmap 
		 * @param uri 
		 * @return 
		 */ 
		 private Bitmap decodeUriAsBitmap(Uri uri){ 
		 // Returns null when the URI cannot be opened, and BitmapFactory.decodeStream also yields
		 // null for undecodable data; callers treat both the same way.
		 Bitmap bitmap = null; 
		 try { 
		 bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri)); 
		 } catch (FileNotFoundException e) { 
		 e.printStackTrace(); 
		 return null; 
		 } 
		 return bitmap; 
		 } 
		 
		 /* 
		 * 使用手机相册
		 * */
		 void open_photo() { 
		 // return-data false with an output extra asks the picker to write the cropped image to
		 // imageUri rather than putting the bitmap in the result intent.
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null); 
		 // 设置文件类型 
		 intent.setType("image/*"); 
		 intent.putExtra("crop", "true"); 
		 // aspectX aspectY 是宽高的比例 
		 intent.putExtra("aspectX", 1); 
		 intent.putExtra("aspectY", 0.8); 
		 
		 // outputX,outputY 是裁剪图片宽高 
		 intent.putExtra("outputX", 450); 
		 intent.putExtra("outputY", 250); 
		 intent.putExtra("scale", true); 
		 // 设置裁减后不保留 
		 intent.putExtra("return-data", false); 
		 intent.putExtra("output", imageUri); 
		 intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		 intent.putExtra("noFaceDetection", true); 
		 startActivityForResult(intent, CHOOSE_BIG_PICTURE); 
		 } 
		 
		 /**
		  * Reads from and writes back to the same URI, so the cropped image replaces the original.
		  */
		 private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){ 
		 Intent intent = new Intent("com.android.camera.action.CROP"); 
		 intent.setDataAndType(uri, "image/*"); 
		 intent.putExtra("crop", "true"); 
		 intent.putExtra("aspectX", 1); 
		 intent.putExtra("aspectY", 0.8); 
		 intent.putExtra("outputX", outputX); 
		 intent.putExtra("outputY", outputY); 
		 intent.putExtra("scale", true); 
		 intent.putExtra("output", uri); 
		 intent.putExtra("return-data", false); 
		 intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
		 intent.putExtra("noFaceDetection", true); 
		 startActivityForResult(intent, requestCode); 
		 }	

	//监听Touch触动时背景的变化
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the click listener still fires after the
		// colour change.
		int Even=event.getAction();//获得手势
		//判断ID
		switch (v.getId()) {
		case R.id.btn_user_icon_set:
			if(Even==MotionEvent.ACTION_DOWN){
				btn_set.setBackgroundColor(color_down);}
			if(Even==MotionEvent.ACTION_CANCEL){
				btn_set.setBackgroundColor(color_up);}
			if(Even==MotionEvent.ACTION_UP){
				btn_set.setBackgroundColor(color_up);}//松开
			break;
		}
		return false;
	}
	//监听点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//身份证照片选择
		case R.id.realname_icon_zheng:
			IsZheng=true;//是正面
			choseCorP();
			break;
		case R.id.realname_icon_fan:
			IsZheng=false;//是反面
			choseCorP();
			break;			
		case R.id.realnamecheck_btn_set:
			// The button stays disabled and the overlay visible until Oncallback runs, which
			// blocks duplicate submissions.
			if(check()){
				 //开启动画
				loading.setVisibility(View.VISIBLE);
				//禁用
				btn_set.setEnabled(false);
				//连接网络
				httpc.post(URL,"username",username,"truename",edt_name.getText().toString(),"IDNumber",edt_card.getText().toString(),
						"positiveCard",pic_64_zheng,"oppositeCard",pic_64_fan,UI_myyin_realname_namecheck.this,"40");
			}
			break;
		}
	}
	
	 /**
	  * The positive button opens the camera and the negative button opens the gallery; both
	  * dismiss the dialog first.
	  */
	 private void choseCorP() { 
		 CustomDialog.Builder builder = new CustomDialog.Builder(this); 
		 builder.setMessage("使用相册还是相机？"); 
		 builder.setTitle("选择"); 
		 builder.setPositiveButton("我要用相机",  
				 new android.content.DialogInterface.OnClickListener() {
					 //确定
					 @Override  
					 public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss(); 
					 open_camera();
					 } 
						 });
	 
		 builder.setNegativeButton("我要用相册", 
		 new android.content.DialogInterface.OnClickListener() {
		 //取消
		 @Override  
		 public void onClick(DialogInterface dialog, int which) {
		 dialog.dismiss();
		 open_photo(); 
		 } 
		 });
	 
		 builder.create().show(); 
	 }  
	

	//回调接口
	@Override
	public void Oncallback(String resut, Boolean IsPostSuccess) {
		// When IsPostSuccess is false nothing is parsed, but the overlay is still hidden and the
		// button re-enabled at the end. A JSONException takes the same path.
		try {
		if(IsPostSuccess){
				//json分析
			if(resut.startsWith("\uFEFF")){//去除头，否则解析json会出错
				resut=resut.substring(1);
				Log.d("intent","我去掉了头哦"+resut);}
			     JSONObject jobj=new JSONObject(resut);
			     // The result code sits under key "a". Only the 40001 dialog passes true, so
			     // dismissing it goes to the main screen. Codes not listed here show nothing.
			     String code=jobj.getString("a");
			     if(code.equals("40001")){dialog("成功","已经提交申请，请耐心等待", true);}
			     if(code.equals("40002")){dialog("失败","上传失败，请重试", false);}
			     if(code.equals("40003")){dialog("失败","资料已经上传过", false);}
			     if(code.equals("40005")){dialog("失败","照片不完全，请重试", false);}
			     
			     if(code.equals("51001")){
			    	 //正常
			    	 JSONArray jb_b=jobj.getJSONArray("b");
			    	 for(int i=0;i<jb_b.length();i++){
			    		 JSONObject job=(JSONObject) jb_b.opt(i);
			    		 String IDNumber=job.getString("IDNumber");//身份证
			    		 String truename=job.getString("truename");//真实姓名
			    		 String state=job.getString("state");//实名状态
			    		 String zheng_url=job.getString("positiveCard");//正面
			    		 String fan_url=job.getString("oppositeCard");//反面
			    		 if(!IsNameAgain){
			    		 //设置值
			    		 edt_card.setText(IDNumber);
			    		 edt_name.setText(truename);
			    		 
			    		 //网络图片请求队列
			 			if(requestQueue==null){
			 			requestQueue=Volley.newRequestQueue(UI_myyin_realname_namecheck.this);//实例化队列，销毁时停止
			 			}
			 			// Since sizeOf is not overridden, the limit of 5 counts entries, not
			 			// bytes.
			 			LruCache<String, Bitmap> lrucache=new LruCache<String, Bitmap>(5);
			 			ImageLoader.ImageCache imagecache=new ImageLoader.ImageCache() {
			 						@Override
			 						public void putBitmap(String key, Bitmap value) {
			 							lrucache.put(key, value);
			 						}
			 						@Override
			 						public Bitmap getBitmap(String key) {
			 							return lrucache.get(key);
			 						}
			 					};
			 			ImageLoader ilo=new ImageLoader(requestQueue, imagecache);
			 			// landing_icon is shown while the image loads and again if loading fails.
			 			ImageLoader.ImageListener listener=ImageLoader.getImageListener(icon_zheng, R.drawable.landing_icon,
			 					R.drawable.landing_icon);
			 			//正面图片
			 			ilo.get(pic_URL+zheng_url, listener);
			 			ImageLoader.ImageListener listener2=ImageLoader.getImageListener(icon_fan, R.drawable.landing_icon,
			 					R.drawable.landing_icon);
			 			//反面图
			 			ilo.get(pic_URL+fan_url, listener2);
			    	 }
			    		 //1通过，2不通过
			    		 if(state.equals("1")){mytool.dialog("恭喜", "您的认证已经通过");}
			    		 if(state.equals("2")){mytool.dialog("提示", "您的认证未通过，请重新发布!");}
			    	 }
			     }
		}} catch (JSONException e) {
		e.printStackTrace();}
		loading.setVisibility(View.GONE);
		btn_set.setEnabled(true);
		}
	
	/**
	 * Cannot be dismissed by touching outside, so the user must press the button. With IsFinish
	 * true that press opens Activity_main_bottom with the slide animation and finishes this
	 * screen.
	 */
	void dialog(String title,String body,Boolean IsFinish) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				UI_myyin_realname_namecheck.this);
		builder.setMessage(body);
		builder.setTitle(title);
		builder.setPositiveButton("我知道了",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(IsFinish){
							//跳转
							Intent intnet2=new Intent(UI_myyin_realname_namecheck.this,Activity_main_bottom.class);
							startActivity(intnet2);
							overridePendingTransition(R.anim.anim2_in,R.anim.anim2_out);
							 finish();
							}
					}
				});
		CustomDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	//判断格式：身份证长度、名字长度、正反面照片
		private Boolean check(){
			String card=edt_card.getText().toString();//获取身份证
			String name=edt_name.getText().toString();//获取字符串
			Boolean Is_set=false;
			//判断
			if(card.length()<=19&&card.length()>=14){
				if(name.length()>=1&&name.length()<=5){
						if(pic_64_fan.length()<10){dialog("提示","请上传反面身份证照片",false);Is_set=false;}else
						if(pic_64_zheng.length()<10){dialog("提示","请上传正面身份证照片",false);Is_set=false;}else{
							Is_set=true;//通过了3个判断
						}
				}
				else{dialog("提示", "名字必须大于1个字,小于四", false);Is_set=false;}//长度不对
			}
			else{dialog("提示", "身份证必须小于18位，大于15位", false);Is_set=false;}//长度不对
			
			return Is_set;
		}
		
		
		@Override
		public void Ongetcallback(String resut, Boolean IsPostSuccess) {
			
		}
		
		/** 
		 * 把bitmap转换成String 
		 * @param bit 
		 * @return 
		 */ 
		public String getBitmapStrBase64(Bitmap bit){
		    ByteArrayOutputStream bos=new ByteArrayOutputStream();
		    // JPEG quality 60 keeps the posted string smaller. Base64.DEFAULT breaks the output
		    // into lines of 76 characters.
		    bit.compress(Bitmap.CompressFormat.JPEG, 60, bos);
		    byte[] bytes=bos.toByteArray();     
		    return Base64.encodeToString(bytes, Base64.DEFAULT);
		}
		
		//将事件分发到Activity或View中的方法，所有的事件都得通过该方法才能传递下去
		@Override  
		public boolean dispatchTouchEvent(MotionEvent ev) {  

		    switch (ev.getAction()) {    //获得event的action值  
		         //判断动作  
		    case MotionEvent.ACTION_DOWN:     //按下  
		        point.x = (int)ev.getX();     //获得触点的X坐标  
		        point.y = (int)ev.getY();     //获得触点的Y坐标  
		        break;  
		    case MotionEvent.ACTION_UP:        //抬起  
		    case MotionEvent.ACTION_CANCEL:    //长按后取消或松开  
		        break;  
		    case MotionEvent.ACTION_MOVE:      //移动  
		        //只计算向右的滑动距离
		        if(ev.getX() > point.x){  
		            dx = Math.abs((int)ev.getX() - point.x);  
		        } else{  
		            dx = 0;  
		        }  
		        int dy = Math.abs((int)ev.getY() - point.y);    //获得触点Y轴方向的滑动距离  
		         //横向滑动距离大于纵向滑动距离，才能判定是滑动  
		        Log.d("ui","目前的触摸点："+ev.getX()+"原本触摸的的X点:"+point.x+"滑动距离:"+dx);
		    // isFinishing stops the moves that follow from calling onBackPressed again once the
		    // screen is already closing.
		    if(dx >= TEST_DIS && dx > dy && !isFinishing()){  
		        Log.d("ui","退出");
		        this.onBackPressed();  
		        overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
		    }  
		    break;  
		}  
		        return super.dispatchTouchEvent(ev);        //捕获触控事件  
		    } 

		@Override
		public void Oncallback(String result, Boolean IsPostSuccess, String callbacktype) {
			
		}

		@Override
		protected void onDestroy() {
			// Cancels pending image requests so their listeners do not write to views after the
			// activity is gone.
			if(requestQueue!=null){
				requestQueue.stop();
			}
			super.onDestroy();
		}
  
}
