/*
 * Activity showing account records on two swipeable pages, each a frame_money_dingdan_list, with a
 * tab header above each page. The selected page is stored in Model_date under "dindex": "b" for
 * page 0 and "c" for page 1. Both tab taps and swipes write that value, so the stored index stays
 * in step with the page shown. setCurrentPoint keeps exactly one of the top1/top2 markers visible,
 * the one for the current page. initData must run before initView, because initView writes the
 * title through mydate.
 */
package com.evletor.MainAcitivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.evletor.Model.Adapter_ViewPager;
import com.evletor.Model.Model_date;
import com.evletor.R;

import java.util.ArrayList;
import java.util.List;

/*资金订单的管理
 * 
 */

public class UI_myyin_moneydingdan extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private  ViewPager viewpager;
    private List<Fragment> fragments;
    
    /**
     * Markers for the selected tab; only the marker for the current page is visible.
     */
    private FrameLayout top1;
    private FrameLayout top2;
    
    /**
     * Tappable tab headers that switch the pager to page 0 or page 1.
     */
    private FrameLayout btn_top1;
    private FrameLayout btn_top2;
    
    private Adapter_ViewPager adapter ;
	Model_date mydate;
	private int point_index;
	SharedPreferences.Editor editor;
	SharedPreferences shapreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_money);
		initData();
		initView();
	}
	/**
	 * 初始化布局以及点击事件的事现
	 */
	private void initView() {
		mydate.setTitle(11,"账户记录");
		getSupportFragmentManager().beginTransaction()
		.add(R.id.title, new frame_title()).commit();
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		
		fragments = new ArrayList<Fragment>();
		fragments.add(new frame_money_dingdan_list());
		fragments.add(new frame_money_dingdan_list());
		adapter = new Adapter_ViewPager(getSupportFragmentManager(), fragments);
		
		top1=(FrameLayout)findViewById(R.id.dingdan_money_top1);
        top2=(FrameLayout)findViewById(R.id.dingdan_money_top2);
		
		
		btn_top1=(FrameLayout) findViewById(R.id.dingdan_money_btn_top1);
		btn_top2=(FrameLayout) findViewById(R.id.dingdan_money_btn_top2);
		btn_top1.setOnClickListener(this);
		btn_top2.setOnClickListener(this);
		
        initPoint();
        
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(this);
        viewpager.setCurrentItem(0);//跳转到第一个fragment
        // ViewPager raises a limit below 1 to its default of 1, so the page next to the current
        // one is still kept loaded.
        viewpager.setOffscreenPageLimit(0);
        // initPoint has just hidden both markers, so page 0's marker is shown here to match the
        // starting page.
        top1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mydate=new Model_date(UI_myyin_moneydingdan.this);
	}
    /**
     * 初始化小红点状态
     */
	private void initPoint()
    {
		top1.setVisibility(View.GONE);
		top2.setVisibility(View.GONE);
    }
	
	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
        
		 // Positions other than 0 and 1 leave "dindex" unchanged; with two fragments, no other
		 // position can occur.
		 if (position==0) {
			 mydate.My_setvalue("dindex", "b");
		} else if (position==1) {
			 mydate.My_setvalue("dindex", "c");
		}
		 // The value is read back with a default of "b", so an unset key would log as page 0.
		 Log.d("dingdan","滑动切换，读取为选项"+mydate.My_getvalue("dindex", "b"));
         setCurrentPoint(position);
	}
   //小红点样式变化
	private void setCurrentPoint(int position)
    {//切换小红点的状态
        // Both markers are hidden first, so switching pages never leaves two of them visible.
        initPoint();
    	switch (position) {
		case 0:
			top1.setVisibility(View.VISIBLE);
			break;
			
		case 1:
			top2.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
    }

	@Override
	public void onClick(View v) {
		   switch (v.getId()) {
		   case R.id.dingdan_money_btn_top1:
			   // "dindex" is written before the page change, so the value is stored even when the
			   // tapped tab is already current and setCurrentItem changes nothing.
			   mydate.My_setvalue("dindex", "b");
			   Log.d("dingdan","点击切换，读取为选项"+mydate.My_getvalue("dindex", "b")+"开启自动加载");
			   viewpager.setCurrentItem(0);
			   break;
		case R.id.dingdan_money_btn_top2:
			mydate.My_setvalue("dindex", "c");
			// The log also reads with a default of "b", but the value just written is "c", so it
			// prints "c".
			Log.d("dingdan","点击切换，读取为选项"+mydate.My_getvalue("dindex", "b")+"开启自动加载");
			viewpager.setCurrentItem(1);
			break;
		}
	}
}
