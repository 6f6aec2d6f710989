/*
 * Shows five list pages in a swipeable pager, with five tab buttons above them and one highlight
 * strip per tab. Choosing a page, by swipe or by tab click, saves a letter from b to f under
 * "dindex" through mydate and moves the highlight to that tab. The title text depends on the
 * stored "openhelp" value, so initData must run before initView. Every touch event is also passed
 * to registered MyTouchListener objects before normal dispatch.
 */
package com.evletor.MainAcitivity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evletor.Model.Adapter_ViewPager;
import com.evletor.Model.Model_date;
import com.evletor.R;

import java.util.ArrayList;
import java.util.List;

public class UI_myyin_dingdan extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	/**
	 * Each listener here receives every touch event, in the order it was registered; because an
	 * ArrayList allows duplicates, a listener registered twice is called twice.
	 */
	private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();
	private ViewPager viewpager;
	private List<Fragment> fragments;
	private Adapter_ViewPager adapter;
	private FrameLayout top1, top2,top3,top4,top5;
	private FrameLayout btn_top1,btn_top2,btn_top3,btn_top4,btn_top5;
	private int point_index;
	private String openhelp;
	Model_date mydate;
	SharedPreferences shapreferences;
	SharedPreferences.Editor editor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_askhelp);
		initData();
		initView();
	}

	private void initView() {
		// openhelp falls back to "askhelp" in initData; any value other than the two checked here
		// leaves the title unset.
		if (openhelp.equals("askhelp")) {
			mydate.setTitle(11, "我发布的帮助信息");
		} else if (openhelp.equals("helpsb")) {
			mydate.setTitle(11, "我接受的帮助信息");

		}
		getSupportFragmentManager().beginTransaction().add(R.id.title, new frame_title()).commit();
		// 找到viewpager对象
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// Five separate instances of the same fragment class, one per tab; none gets arguments
		// here, and the chosen tab is recorded only as the "dindex" letter.
		fragments = new ArrayList<Fragment>();
		fragments.add(new frame_dingdan_list());
		fragments.add(new frame_dingdan_list());
		fragments.add(new frame_dingdan_list());
		fragments.add(new frame_dingdan_list());
		fragments.add(new frame_dingdan_list());
		adapter = new Adapter_ViewPager(getSupportFragmentManager(), fragments);

		top1 = (FrameLayout) findViewById(R.id.dingdan_top1);
		top2 = (FrameLayout) findViewById(R.id.dingdan_top2);
		top3 = (FrameLayout) findViewById(R.id.dingdan_top3);
		top4 = (FrameLayout) findViewById(R.id.dingdan_top4);
		top5 = (FrameLayout) findViewById(R.id.dingdan_top5);
		btn_top1 = (FrameLayout) findViewById(R.id.dingdan_btn_top1);
		btn_top2 = (FrameLayout) findViewById(R.id.dingdan_btn_top2);
		btn_top3 = (FrameLayout) findViewById(R.id.dingdan_btn_top3);
		btn_top4 = (FrameLayout) findViewById(R.id.dingdan_btn_top4);
		btn_top5 = (FrameLayout) findViewById(R.id.dingdan_btn_top5);
		btn_top1.setOnClickListener(this);
		btn_top2.setOnClickListener(this);
		btn_top3.setOnClickListener(this);
		btn_top4.setOnClickListener(this);
		btn_top5.setOnClickListener(this);
		// Hides all five highlights; the one for the first page is shown by hand below, because
		// the pager already sits at item 0.
		initPoint();
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(this);
		viewpager.setCurrentItem(0);
		viewpager.setOffscreenPageLimit(0);
		top1.setVisibility(View.VISIBLE);

	}

	private void initData() {
		mydate = new Model_date(this);
		openhelp = mydate.My_getvalue("openhelp", "askhelp");
		mydate.My_setintvalue("ising", 4);
	}

	private void initPoint() {
		top1.setVisibility(View.GONE);
		top2.setVisibility(View.GONE);
		top3.setVisibility(View.GONE);
		top4.setVisibility(View.GONE);
		top5.setVisibility(View.GONE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Position maps to a letter: 0 to "b", 1 to "c", 2 to "d", 3 to "e", 4 to "f", anything
		// else to "b". For example, swiping to position 3 stores "e" and shows top4.
		if (position == 0) {
			mydate.My_setvalue("dindex","b");
		} else if (position == 1) {
			mydate.My_setvalue("dindex","c");
		} else if (position == 2) {
			mydate.My_setvalue("dindex","d");
		} else if (position == 3) {
			mydate.My_setvalue("dindex","e");
		} else if (position == 4) {
			mydate.My_setvalue("dindex","f");
		}else {
			mydate.My_setvalue("dindex","b");
		}
		// Reads the value back from mydate so the log shows what was actually stored.
		Log.d("dingdan", "滑动切换，读取为选项"+mydate.My_getvalue("dindex", "b"));
		setCurrentPoint(position);
	}

	private void setCurrentPoint(int position) {
		// Clears every highlight first so only one shows; a position outside 0 to 4 leaves all of
		// them hidden.
		initPoint();
		switch (position) {
		case 0:
			top1.setVisibility(View.VISIBLE);
			break;
		case 1:
			top2.setVisibility(View.VISIBLE);
			break;
		case 2:
			top3.setVisibility(View.VISIBLE);
			break;
		case 3:
			top4.setVisibility(View.VISIBLE);
			break;
		case 4:
			top5.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab stores its letter and sets "logodingdan" to "1" before moving the pager. The
		// move then fires onPageSelected, which writes the same letter again; clicking the tab
		// already shown changes no page, so only the values written here change.
		switch (v.getId()) {
		case R.id.dingdan_btn_top1:
			mydate.My_setvalue("dindex","b");
			mydate.My_setvalue("logodingdan", "1");
			Log.d("dingdan", "点击切换，读取为选项"+mydate.My_getvalue("dindex", "b")+"开启自动加载");
			viewpager.setCurrentItem(0);
			break;
		case R.id.dingdan_btn_top2:
			mydate.My_setvalue("dindex","c");
			mydate.My_setvalue("logodingdan", "1");
			Log.d("dingdan", "点击切换，读取为选项"+mydate.My_getvalue("dindex", "b")+"开启自动加载");
			viewpager.setCurrentItem(1);
			break;
		case R.id.dingdan_btn_top3:
			mydate.My_setvalue("dindex","d");
			mydate.My_setvalue("logodingdan", "1");
			Log.d("dingdan", "点击切换，读取为选项"+mydate.My_getvalue("dindex", "b")+"开启自动加载");
			viewpager.setCurrentItem(2);
			break;
		case R.id.dingdan_btn_top4:
			mydate.My_setvalue("dindex","e");
			mydate.My_setvalue("logodingdan", "1");
			Log.d("dingdan", "点击切换，读取为选项"+mydate.My_getvalue("dindex", "b")+"开启自动加载");
			viewpager.setCurrentItem(3);
			break;
		case R.id.dingdan_btn_top5:
			mydate.My_setvalue("dindex","f");
			mydate.My_setvalue("logodingdan", "1");
			Log.d("dingdan", "点击切换，读取为选项"+mydate.My_getvalue("dindex", "b")+"开启自动加载");
			viewpager.setCurrentItem(4);
			break;
		}
	}

	/**
	 * Lets other code see raw touch events for this screen without consuming them.
	 */
	public interface MyTouchListener {
		public void dispatchTouchEvent(MotionEvent ev);
	}

	public void registerMyTouchListener(MyTouchListener listener) {
		myTouchListeners.add(listener);
	}

	public void unRegisterMyTouchListener(MyTouchListener listener) {
		myTouchListeners.remove(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyTouchListener listener : myTouchListeners) {
			listener.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

}
