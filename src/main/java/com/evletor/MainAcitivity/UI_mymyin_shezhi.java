/*
 * A settings screen that stacks a title fragment and a settings fragment and lets a rightward
 * swipe anywhere act as the back button.
 */
package com.evletor.MainAcitivity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;

import com.evletor.Model.Model_date;
import com.evletor.R;

public class UI_mymyin_shezhi extends FragmentActivity {

	private Point point = new Point();
	int dx;
	Model_date mydate;
	private static final int TEST_DIS = 200; // 滑动的距离

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi);
		mydate=new Model_date(this);
		mydate.setTitle(11, "设置");
		// 导入title
		getSupportFragmentManager().beginTransaction()
				.add(R.id.title, new frame_title()).commit();
		// 导入shezhi
		getFragmentManager().beginTransaction()
				.add(R.id.shezhi, new frame_shezhi()).commit();
	}

	/**
	 * Watches every touch before the child views do. A move counts only rightward travel from the
	 * press point, so a left swipe gives dx 0. For example, a press at x 50 that moves to x 260
	 * with 40 px of vertical change gives dx 210, which passes the 200 px threshold and exceeds
	 * dy, so back is pressed with a slide transition. isFinishing stops repeats, and the event
	 * still reaches the children.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下事件记录坐标
			point.x = (int) ev.getX();
			point.y = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE: // 移动事件记录并计算用户滑动的距离
			if (ev.getX() > point.x) {
				dx = Math.abs((int) ev.getX() - point.x);
			} else {
				dx = 0;
			}
			int dy = Math.abs((int) ev.getY() - point.y);
			Log.d("ui", "目前的触摸点："+ev.getX()+"原本触摸的的X点:"+point.x+"滑动距离:"+dx);
			if (dx >= TEST_DIS && dx > dy && !isFinishing()) { // 响应条件： 水平方向滑动的距离大于指定距离并且水平>垂直
				Log.d("ui", "退出");
				onBackPressed();
				overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

}
