/*
 * Runs the home screen's sphere-drag gesture. onTouch on the small sphere or the large help button
 * only arms a mode flag and resets the distances. The movement itself arrives through a listener
 * registered with the hosting Activity_main_bottom, which receives every touch on the activity.
 * While a flag is set, MOVE events turn the vertical drag into a bottom margin on the sphere.
 * Release then either switches between the main view and the help view, springs the view back, or
 * treats a near-zero drag on the large sphere as a tap that opens Activity_iwill.
 */
package com.evletor.MainAcitivity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evletor.R;
import com.doublefi123.diary.widget.CircularImage;

/**
 * The fragment must be hosted by Activity_main_bottom, because onCreateView casts getActivity() to
 * that type to register its touch listener.
 */
public class _____Delete_frame_mian extends Fragment implements View.OnTouchListener,View.OnClickListener{
	private ImageView main_anim_sphere;
	private ImageView main_btn_askhelp;
	private LinearLayout main_main;
	private FrameLayout main_bg_askhelp;
	private ImageView main_puthelp;
	private LinearLayout main_black;
	private CircularImage cover_user_photo;
	private CircularImage cover_user_photo2;
	private CircularImage cover_user_photo3;
	/**
	 * Last accepted vertical drag in pixels. It is read on release to decide the outcome.
	 */
	private int DISTANCE;
	private int WIDTH;
	private int HEIGHT;
	/**
	 * Raw vertical offset of the current MOVE from the origin. It is zero when the finger moves
	 * against the allowed direction.
	 */
	private int dy;
	/**
	 * Touch origin, captured on the first MOVE after a DOWN.
	 */
	private Point point = new Point(); 
	final int TEST_DIS = 0;
	/**
	 * True while the small sphere is being dragged upward to open help.
	 */
	private Boolean IS_SPHRERST= false;
	/**
	 * True while the large help button is being dragged downward to close help.
	 */
	private Boolean IS_SPHRERSS= false;
	/**
	 * Set on DOWN so that the next MOVE records point before any distance is measured.
	 */
	private Boolean IS_FIRST_GETXY = false;
	/*==============================以下是安卓Fragment生命周期=====================*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
	/**
	 * inflate界面主view，根据Id获取相应的控件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		  //载入显示的布局
	      View view=inflater.inflate(R.layout.activity_main, container,false);
	      //获取布局中各个UI控件的实例
	      main_main = (LinearLayout)view.findViewById(R.id.main_main);
	      // Each cast here assumes the view type declared in activity_main; a mismatch fails with
	      // a ClassCastException.
	      main_anim_sphere = (ImageView) view.findViewById(R.id.main_anim_sphere);
	      main_btn_askhelp = (ImageView) view.findViewById(R.id.main_btn_askhelp);
	      main_puthelp = (ImageView) view.findViewById(R.id.main_puthelp);
	      main_black = (LinearLayout) view.findViewById(R.id.main_black);
	      main_bg_askhelp = (FrameLayout) view.findViewById(R.id.main_bg_askhelp);
	      
	      //注册监听
	      main_btn_askhelp.setOnTouchListener(this);
	      main_btn_askhelp.setOnClickListener(this);
	      main_anim_sphere.setOnTouchListener(this);
	      
	      //首页头像
	      cover_user_photo = (CircularImage)view.findViewById(R.id.main_icon_user1);// 找到头像控件
          cover_user_photo.setImageResource(R.drawable.landing_icon);//按照ID设置头像
          cover_user_photo2 = (CircularImage)view.findViewById(R.id.main_icon_user2);// 找到头像控件
          cover_user_photo2.setImageResource(R.drawable.landing_icon);//按照ID设置头像
          cover_user_photo3 = (CircularImage)view.findViewById(R.id.main_icon_user3);// 找到头像控件
          cover_user_photo3.setImageResource(R.drawable.landing_icon);//按照ID设置头像
          
          //跟新UI化获取屏幕宽高
          initviewdate();
          //下面是对屏幕滑动判断
      	  Activity_main_bottom.MyTouchListener mTouchListener = new Activity_main_bottom.MyTouchListener() {
				@Override
				public void dispatchTouchEvent(MotionEvent ev) {
	                // 为了捕获Activity的点击事件,这里捕获滑动事件，在Activity的dispatchTouchEvent方法中调用。   
					if(IS_SPHRERST || IS_SPHRERSS){
		                 switch (ev.getAction()) {   
		                 case MotionEvent.ACTION_UP:
		                	 //系统取消(僵尸事件)
		                 case MotionEvent.ACTION_CANCEL:
		                	 // Example with HEIGHT 1920: the snap window is 760 to 1010. Releasing
		                	 // at DISTANCE 800 fades out the main view, moves the sphere to a
		                	 // margin of 1200 and shows the help view. Releasing at DISTANCE 300
		                	 // sends the sphere back to margin 0.
		                	 if(IS_SPHRERST){//分割
			                	 Log.d("ui", "放开了球体");
			                	 if(DISTANCE >= (HEIGHT/2) - 200 && DISTANCE <= (HEIGHT/2)+50){
			                		 //原界面渐变为透明
			                		 ChangeAlpha(1.0f,500,0.0f);
			                		//改变大球位置到顶部背景顶部
			                		 ChangeTrans(1200,main_anim_sphere);
			                		//显示求助按钮
				                	 main_btn_askhelp.setVisibility(View.VISIBLE);
				                	 main_main.setVisibility(View.INVISIBLE);
				                	 main_bg_askhelp.setVisibility(View.VISIBLE);
				                	 Log.d("ui", "求助画面切换成功");
			                	 }else{
			                		 //小球归为
			                		 ChangeTrans(0,main_anim_sphere);
			                	 }
			                	   // Both branches hide the overlay images that onTouch made
			                	   // visible on DOWN.
			                	   main_puthelp.setAlpha(0.0f);
			                	   main_black.setAlpha(0.0f);
				                   IS_SPHRERST = false;
		                	 }else if(IS_SPHRERSS){//融合
			                	 Log.d("ui", "放开了大球体,滑动距离为:  " + DISTANCE);
			                	//改变大球位置到原界面,融合小球
			                	if(DISTANCE >= 270){
				                	 Log.d("ui", "求助画面关闭成功");
			                		 ChangeAlpha(0.0f,500,1.0f);
			                		 ChangeTrans(0,main_anim_sphere);
			                		 ChangeTrans(0,main_btn_askhelp);
		                	         main_btn_askhelp.setVisibility(View.INVISIBLE);
		                	         main_main.setVisibility(View.VISIBLE);
		                	         main_bg_askhelp.setVisibility(View.INVISIBLE);
			                	}else if(DISTANCE > 5 && DISTANCE < 270){
			                		//回弹
			                		Log.d("ui", "大球体移到原位");
			                		ChangeTrans(0,main_btn_askhelp);
		                	        IS_SPHRERSS = false;
			                	}else if(DISTANCE <= 5){
			                		//跳转求助界面
			                		 Intent intent = new Intent(getActivity(), Activity_iwill.class);
			                         startActivity(intent);// 启动
			                	}
	                	        IS_SPHRERSS = false;
		                	 }
		                     //放开后重新获取屏幕宽高
		                	 initviewdate();
		                     break;   
		                 case MotionEvent.ACTION_MOVE:   
		                	 /*注意，此处是全局点击需要判断是小球还是大球，释放的界面互不影响*/
		                	 if(IS_FIRST_GETXY){
		                		 Log.d("ui", "初始化距离");
			                	 point.x =(int)ev.getX();
			                	 point.y = (int)ev.getY();
			                	 IS_FIRST_GETXY = false;
		                	 }
		                	 // Only upward movement counts for the small sphere. For example, with
		                	 // origin y 1500, a move to y 900, x 40 and origin x 0, dy is 600 and
		                	 // dx is 40. Because 600 > 40, DISTANCE becomes 600.
		                	 if(IS_SPHRERST){
		                		 //小球体
		                		 if(ev.getY() < point.y){
		                			 dy = Math.abs((int)ev.getY()- point.y);
		                		 }else{
		                			 dy = 0;
		                		 }
		                		 int dx = Math.abs((int)ev.getX() - point.x);
		                		 Log.d("ui", "目前的触摸点："+ev.getY()+"原本触摸的的Y点:"+point.y+"滑动距离:"+dy);
		                		 
		                		 // Requiring dy > dx rejects mostly sideways drags, so the sphere
		                		 // does not follow horizontal swipes.
		                		 if(dy  >= 0 && dy > dx)//对判断滑动方向做判断
		                		 {
		                			 DISTANCE = dy;
		                			 Log.d("ui", "移动的距离"+DISTANCE);
		                			 ChangeTrans(DISTANCE,main_anim_sphere);
		                		 } 
		                	 }else if(IS_SPHRERSS){
		                		 //大球体
		                		 if(ev.getY() > point.y){
		                			 dy = Math.abs((int)ev.getY()- point.y);
		                		 }else{
		                			 dy = 0;
		                		 }
		                		 int dx = Math.abs((int)ev.getX() - point.x);
		                		 Log.d("ui", "目前的触摸点："+ev.getY()+"原本触摸的的Y点:"+point.y+"滑动距离:"+dy);
		                		 if(dy  >= 0 && dy > dx )//对判断滑动方向做判断
		                		 {
		                			 DISTANCE = dy;
		                			 Log.d("ui", "向下滑动距离"+DISTANCE);
		                			 ChangeTrans(-DISTANCE,main_btn_askhelp);
		                		 } 
		                	 }   
		                         break;   
		                 default:   
		                     break;   
		                 }   
					}
	            }   
	        };   

	        ((Activity_main_bottom) getActivity()).registerMyTouchListener(mTouchListener); 
	        
	        return view;
	}
	
	/**
	 * Copies Activity_main_bottom's ALL_WIDTH and ALL_HEIGHT into this fragment, and the release
	 * thresholds use HEIGHT.
	 */
	void initviewdate(){
		//初始化求助界面宽度高度
		 WIDTH = Activity_main_bottom.ALL_WIDTH;
		 HEIGHT = Activity_main_bottom.ALL_HEIGHT;
	}
	/**
	 * 求助移动工具
	 */
	void ChangeTrans(int distance,ImageView sphere){
		FrameLayout.LayoutParams btnLp= (FrameLayout.LayoutParams) sphere.getLayoutParams();
		btnLp.setMargins(0,0,0,distance);  
		// 重新设置此按钮的组件布局属性   
		sphere.requestLayout() ;
	}
	
	/**
	 * 求助动画透明度变化
	 */
	void ChangeAlpha(float Alpah_first,int time,float Alpah_end){
		AlphaAnimation alpha = new AlphaAnimation(Alpah_first,Alpah_end);
		alpha.setDuration(time);
		alpha.setFillAfter(true);
		main_main.startAnimation(alpha);
	}
	
	/**
	 * 初始化距离
	 */
	void initanimdate(){
		dy = 0;
		DISTANCE = 0;
	}
	
	/*=============================以下是触摸监听==============================*/
	/*===========╭☆━━━━━监听━━━━━☆╮==================================================
	 * 参数：该界面的所有控件，可以将判断用switch化	
	 * 返回值：false为不进行干预
	 ╰☆━━━━━━━━━━━━━━━☆╯
	*/
	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		// Only ACTION_DOWN is handled here. Later events for the drag are processed by the
		// activity-wide listener in onCreateView. Returning false leaves the event unconsumed.
		int motionev = motion.getAction();
		if(motionev == MotionEvent.ACTION_DOWN){
			switch(v.getId()){//获取id匹配
			case R.id.main_btn_askhelp://点击了大球体
				Log.d("ui", "触摸了大球体，准备动画!");
				initanimdate();
				IS_FIRST_GETXY = true;
				IS_SPHRERSS = true;
				break;
			case R.id.main_anim_sphere://点击了球，准备移动
				Log.d("ui", "触摸了球体，准备动画!");
				initanimdate();
				IS_FIRST_GETXY = true;
				IS_SPHRERST = true;
				// Shows the help overlay at full opacity and the black layer at half opacity
				// during the drag. The release path sets both back to 0.
				main_puthelp.setAlpha(1.0f);
				main_black.setAlpha(0.5f);
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}
	
}
