/*
 * Main-page fragment where two sphere images are dragged to open help screens. A press on either
 * sphere only arms a flag in onTouch, while the drag itself is followed by a listener registered
 * with the host Activity_main_bottom. On move, ChangeTrans lifts the small sphere by its bottom
 * margin or pushes main_main down by its top margin. On release, a small sphere dropped near half
 * the screen height swaps main_index to frame_mian_locmap. A big-sphere pull of 150 or more calls
 * onOpenStart on the host if it implements onOpenHlepListener.
 */
package com.evletor.MainAcitivity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evletor.Model.Model_date;
import com.evletor.R;
import com.doublefi123.diary.widget.CircularImage;

/**
 * @category 主界面首页界面
 * @category 实现对首页部分的监听，主要是bottom widget的监听
 */

public class ____Delete_frame_mian extends Fragment implements View.OnTouchListener, View.OnClickListener {

	//动画监听
	private LinearLayout main_main; //主画面的背景
	private ImageView main_anim_sphere; //动画球体h按钮
    private ImageView main_top_red; //动画球体按钮(大)
	private LinearLayout main_black; // 请求画面的黑色背景
	private ImageView main_puthelp;// 请求画面放开球体出现的大白色球体
	private FrameLayout main_bg_askhelp;//弹出的请求窗口
	/**
	 * Vertical offset from the start point, kept only in the allowed direction and otherwise 0.
	 */
	private int dy;
	/**
	 * Last accepted drag length. It is read on release to choose the outcome, and initanimdate
	 * resets it on each press.
	 */
	private int DISTANCE;//拉动下来的距离
	private int WIDTH;  //屏幕宽度
	private int HEIGHT; //屏幕高度
	/**
	 * Filled on the first move event after a press, not on the press itself, so drags are measured
	 * from there.
	 */
	private Point point=new Point(); // 按下时候的点
	final int TEST_DIS=0;// 移动的距离是否大于自定义的

	private CircularImage cover_user_photo;
	private CircularImage cover_user_photo2;
    private CircularImage cover_user_photo3;

	//页面功能部分
	private Boolean 	IS_SPHRERST=false;  //标志，当前点击的是现实求助的标志(小球体)
	private Boolean 	IS_SPHRERSS=false;  //标志，当前点击的是现实求助的标志(大求体)
	/**
	 * Set by onTouch on press and cleared once the listener has recorded the start point.
	 */
	private Boolean 	IS_FIRST_GETXY=false;	//控制对球体点下之后第一次得点的位置，用于计算它的相对移动距离
	//-------模型
	Model_date my;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 注册Fragment之点击回调
	public interface onOpenHlepListener {
		void onOpenStart();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载布局
		View view = inflater.inflate(R.layout.activity_main, container, false);
		// 控件
		main_main = (LinearLayout) view.findViewById(R.id.main_main);
		main_anim_sphere = (ImageView) view.findViewById(R.id.main_anim_sphere);
        main_top_red = (ImageView) view.findViewById(R.id.main_top_red);
		main_puthelp = (ImageView) view.findViewById(R.id.main_puthelp);
		main_black = (LinearLayout)view.findViewById(R.id.main_black);
		main_bg_askhelp = (FrameLayout) view.findViewById(R.id.main_bg_askhelp);



		//触摸事件
		main_top_red.setOnTouchListener(this);//放开的事件
		main_top_red.setOnClickListener(this);

		main_anim_sphere.setOnTouchListener(this);//放开的事件
		//cover 覆盖层
		cover_user_photo=(CircularImage)view.findViewById(R.id.main_icon_user1);
		cover_user_photo.setImageResource(R.drawable.landing_icon);
		cover_user_photo2=(CircularImage)view.findViewById(R.id.main_icon_user2);
		cover_user_photo2.setImageResource(R.drawable.landing_icon);

        cover_user_photo3=(CircularImage)view.findViewById(R.id.main_icon_user3);
        cover_user_photo3.setImageResource(R.drawable.landing_icon);

		//工具类
		my=new Model_date(getActivity());



		//页面初始化
		initviewdate();

		// Because of the cast below, the host must be Activity_main_bottom. The listener ignores
		// every event unless onTouch has armed one of the two sphere flags.
		Activity_main_bottom.MyTouchListener mTouchListener=new Activity_main_bottom.MyTouchListener() {
			public void dispatchTouchEvent(MotionEvent ev) {
				if(IS_SPHRERST||IS_SPHRERSS){
					switch (ev.getAction()) {
						case MotionEvent.ACTION_DOWN:
							break;
						case MotionEvent.ACTION_MOVE:
							if(IS_FIRST_GETXY){
								Log.d("ui", "初始化距离");
								point.x=(int)ev.getX();
								point.y = (int) ev.getY()	;//x，y是获得坐标
								IS_FIRST_GETXY=false;// 已经获取了
							}
							if(IS_SPHRERST){ //如果点击的是小球体

								//y值小于  x值大于Y值     Y值绝对值大于X值
								if(ev.getY()<point.y){
									dy=Math.abs((int) ev.getY()-point.y)	;//x，y是获得坐标
								}else{
									dy=0;
								}
								int dx = Math.abs((int) ev.getX() - point.x);
								Log.d("ui", "目前的触摸点：" + ev.getY()+ "原本触摸的的Y点:" + point.y + "滑动距离:" + dy);
								if (dy>=0&&dy > dx) {
									DISTANCE = dy;
									Log.d("ui", "移动的距离" + DISTANCE);
									ChangeTrans(DISTANCE,main_anim_sphere,null); // 改拖动的图标
								}
							}else if(IS_SPHRERSS){ // 如果按下的是大的球体


								//y值小于  x值大于Y值     Y值绝对值大于X值   要向下滑
								if(ev.getY()>point.y){  //降序
									dy=Math.abs((int) ev.getY()-point.y)	;//x，y是获得坐标
								}else{
									dy=0;
								}


								int dx = Math.abs((int) ev.getX() - point.x);
								Log.d("ui", "目前的触摸点：" + ev.getY()+ "原本触摸的的Y点:" + point.y + "滑动距离:" + dy);

								if (dy>=0&&dy > dx) { //最新触摸的Y点大于原本的点才是下滑
									DISTANCE = dy;
									Log.d("ui", "向下滑动距离" + DISTANCE);
									ChangeTrans(DISTANCE, null, main_main); // 改拖动的图标
								}
							}
							break;
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_UP:
							if(IS_SPHRERST){ // 如果按下的是小的球体
                                Log.d("ui","放开了球体");
                                // The drop window is centred on half the screen height. With
                                // HEIGHT 1920, a DISTANCE from 760 to 1010 switches to the map,
                                // with LocMyYou set false and IsInSphere true first. Otherwise the
                                // sphere springs back to margin 0.
                                if (DISTANCE >= HEIGHT / 2 - 200
										&& DISTANCE <= HEIGHT / 2 + 50) {
									Log.d("ui","求助画面切换成功");
									my.My_setBvalue("LocMyYou",false);
									Toast.makeText(getActivity(), "请选择需要投放任务的区域", Toast.LENGTH_LONG).show();
									my.My_setBvalue("IsInSphere", true);
									FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
									ft.replace(R.id.main_index, new frame_mian_locmap()).commit();
								}else{//回弹画面
									ChangeTrans(0,main_anim_sphere,null);
								}
								// The overlay shown on press is hidden whichever branch ran.
								main_puthelp.setAlpha(0f); // 放开的大球体隐藏
								main_black.setAlpha(0f);
								IS_SPHRERST=false;
							}else if(IS_SPHRERSS){
                                Log.d("ui", "放开了大球体,滑动距离为:  " + DISTANCE);
                                // A DISTANCE of 0 leaves main_main as it is, because neither
                                // branch runs.
                                if (DISTANCE >= 150) { //下拉显示请求选择界面
									Log.d("ui","求助画面关闭成功");
									ChangeTrans(0, null,main_main);//隐藏
									if(getActivity() instanceof onOpenHlepListener)
										((onOpenHlepListener) getActivity()).onOpenStart();
								} else if (DISTANCE > 0&&DISTANCE<150) {
									Log.d("ui", "大球体移到原位");
									ChangeTrans(0, null,main_main);
								}
								IS_SPHRERSS = false;
							}
							// Screen size is copied again from the host's static fields after
							// every release.
							initviewdate();
							break;
					}
				}
			}
		};
		((Activity_main_bottom)getActivity()).registerMyTouchListener(mTouchListener);
		return view;
	}




	//------------------------------------------------------初始化页面数据---
	void initviewdate() {
        WIDTH = Activity_main_bottom.ALL_WIDTH; //屏幕宽度
		HEIGHT=Activity_main_bottom.ALL_HEIGHT; //屏幕高度
	}



	//------------------------------------------------------改变球体或背景的位置---
	void ChangeTrans(int distance, ImageView sphere, LinearLayout background) {
			// The sphere's bottom margin follows the drag one to one.
			if(sphere!=null) {
				FrameLayout.LayoutParams btnLp = (FrameLayout.LayoutParams) sphere
						.getLayoutParams();
				btnLp.setMargins(0, 0, 0, distance);
				sphere.requestLayout();
			}
			if(background!=null) {
				int margin=distance;
				//超过100之后，下拉距离只按十分之一增加
				if(distance>100){
					margin=distance/10+100;
				}
				Log.d("ui", "下拉动画开始");
				FrameLayout.LayoutParams btnLp = (FrameLayout.LayoutParams) background
						.getLayoutParams();
				btnLp.setMargins(0, margin, 0, 0);
				background.requestLayout();
			}
		}

	/**
	 * Fades main_main between the two alpha values over time milliseconds. Fill-after keeps the
	 * end value once the animation stops.
	 */
	void ChangeAlpha(float Alpah_first,int time,float Alpah_end){

		AlphaAnimation alpha = new AlphaAnimation(Alpah_first,Alpah_end);
		alpha.setDuration(time);
		alpha.setFillAfter(true);
		main_main.startAnimation(alpha);

	}

	/**
	 * Cleared on each press so a new drag does not start from the last DISTANCE.
	 */
	void initanimdate(){
		// 初始化值
		 dy=0;
			   DISTANCE = 0;
		}


	// 监听小球体
	public boolean onTouch(View v, MotionEvent motion) {
		// Only a press is handled. Returning false lets the view go on processing the gesture, so
		// main_top_red's click listener still runs.
		int action = motion.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:

				switch (v.getId()) {
					case R.id.main_top_red: // 如果是大球体按钮
						Log.d("ui", "触摸了大球体，准备动画!");
						initanimdate(); //初始化数据
						IS_FIRST_GETXY=true; // 这里准备获取初始位置
						IS_SPHRERSS = true;

                        break;
                    case R.id.main_anim_sphere: //如果是小球体按钮
						Log.d("ui", "触摸了球体，准备动画!");
                        initanimdate(); //初始化数据
						IS_FIRST_GETXY=true; // 这里准备获取初始位置
						IS_SPHRERST = true;
						// The small-sphere press shows the large white sphere and dims the page to
						// half alpha until release.
						main_puthelp.setAlpha(1f); // 球体显现
						main_black.setAlpha(0.5f);
                        break;
				}
				break;
		}
		return false;

	}


	@Override
	public void onClick(View view) {
		// Clicking main_top_red reaches this case, which does nothing.
		switch (view.getId()){
			case R.id.main_top_red:

				break;
		}
	}
}
