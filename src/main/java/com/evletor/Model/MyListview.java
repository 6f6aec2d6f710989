/*
 * A ListView that adds pull-to-refresh through a hidden header row. dispatchTouchEvent watches
 * each gesture without consuming it, while onScrollStateChanged marks when the list sits at an
 * edge; a mostly vertical downward drag of more than 180 pixels from the top, once released, shows
 * the header and calls the static listener. Its owner must then call finishListUpdate to clear the
 * flags, hide the header and scroll past it.
 */
package com.evletor.Model;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evletor.R;

public class MyListview extends ListView implements OnScrollListener {
	private LayoutInflater mInflater;
	private View header;
	private FrameLayout bg;
	private ProgressBar update;
	private TextView tx;

	private Boolean IS_LISTTOP = false;
	private Boolean IS_LISTBOTTOM = false;
	private Boolean IS_FIRST_GETXY = false;
	Boolean IS_SEE_TOP = false;
	Boolean IS_UPADTE = false;
	private Point point = new Point();
	Context context;
	/**
	 * dy is the current offset from point in the tracked direction; DISTANCE keeps the last dy
	 * that beat the horizontal offset.
	 */
	private int dy, DISTANCE;

	int nowListCount;
	int ListCount;

	/**
	 * Static, so one listener serves every MyListview; it must be set before a pull passes the
	 * threshold, or the release handler throws a NullPointerException.
	 */
	static public OnListRefreshListener onlistrefreshlistener;

	public MyListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initdate();
		initview();
	}

	public MyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initview();
	}

	public MyListview(Context context) {
		super(context);
		this.context = context;
		initview();
	}

	public void finishListUpdate() {

		Log.d("ui", "刷新完成!弹回");
		initdate();
		showhead(false);
		setSelection(1);

	}

	void initdate() {
		IS_LISTTOP = false;
		IS_LISTBOTTOM = false;
		IS_FIRST_GETXY = false;
		IS_SEE_TOP = false;
		IS_UPADTE = false;

	}

	/**
	 * The header is added before any adapter, so it sits at position 0 and the first item at 1;
	 * selecting 1 is how the code hides it.
	 */
	void initview() {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header = mInflater
				.inflate(R.layout.pull_to_refresh_header, null, false);
		bg = (FrameLayout) header.findViewById(R.id.listpull_bg);
		tx = (TextView) header.findViewById(R.id.listpull_tx);
		update = (ProgressBar) header.findViewById(R.id.listpull_update);

		this.addHeaderView(header);
		showhead(false);

		this.setOnScrollListener(this);
		this.setHeaderDividersEnabled(false);

	}

	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		setSelection(1); // 设置成1，就不会看到headview了
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {

		case OnScrollListener.SCROLL_STATE_IDLE:
			Log.d("ui", "停止滑动了");
			// When scrolling stops with the header row in view, or after a fling that reached it,
			// the header is hidden unless a refresh is running.
			if (getFirstVisiblePosition() == 0 || IS_SEE_TOP) {
				if (!IS_UPADTE) {
					tx.setText("千万别继续拉我 ！");
					showhead(false);
					setSelection(1);
					if (IS_SEE_TOP) {
						IS_SEE_TOP = false;
					}
				}
			}

			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Starting a new drag during a refresh hides the header and clears IS_UPADTE.
			if (IS_UPADTE) {
				showhead(false);
				setSelection(1);
				IS_UPADTE = false;
				tx.setText("千万别继续拉我 ！");

				Log.d("ui", "取消更新");
			}

			if (getLastVisiblePosition() == getCount() - 1) {
				Log.d("ui", "列表框移动到底部");
				IS_LISTBOTTOM = true;
				IS_FIRST_GETXY = true;
			}
			if (getFirstVisiblePosition() == 1) {
				Log.d("ui", "列表框移动到顶部");
				IS_LISTTOP = true;
				IS_FIRST_GETXY = true;
				showhead(true);
			}

			// A list too short to fill the screen counts as at the top even with the header row
			// visible.
			if (getFirstVisiblePosition() == 0 && IsListPull()) {
				Log.d("ui", "列表框移动到顶部");
				IS_LISTTOP = true;
				IS_FIRST_GETXY = true;
				showhead(true);
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// A fling that reaches the header sets IS_SEE_TOP so the idle handler snaps back once
			// motion stops.
			if (getFirstVisiblePosition() == 0 && !IS_UPADTE) {
				IS_SEE_TOP = true;
				tx.setText("别走啊，别走啊！我看见你了！");

			}
			break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			Log.d("ui", "初始化触摸点");
			point.x = (int) ev.getX();
			point.y = (int) ev.getY();
			dy = 0;
			DISTANCE = 0;
			IS_FIRST_GETXY = true;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			if (IS_LISTTOP || IsListPull()) {

				// For example, a vertical drag from y 300 to y 520 gives DISTANCE 220, which
				// passes 180 and starts a refresh; setSelection(0) keeps the header in view while
				// loading.
				if (DISTANCE > 180) {
					tx.setText("加载好东西中....");
					IS_UPADTE = true;
					this.setSelection(0);
					Log.d("ui", "开始更新");

					onlistrefreshlistener.letlistupdate(this);
				} else {
					Log.d("ui", "弹回");
				}

			} else if (IS_LISTBOTTOM) {

				if (DISTANCE <= 5) {
					Log.d("ui", "再往下一点点就开始更新list");
				}

			}

			// Edge flags last for one gesture only; the next drag must reach the edge again.
			IS_LISTTOP = false;
			IS_LISTBOTTOM = false;
			break;

		case MotionEvent.ACTION_MOVE:

			// The origin is re-taken on the first move after a down or after onScrollStateChanged
			// reached an edge, so distance counts from where the list hit the top.
			if (IS_FIRST_GETXY) {

				Log.d("ui", "初始化触摸点");
				point.x = (int) ev.getX();
				point.y = (int) ev.getY();
				dy = 0;
				DISTANCE = 0;
				IS_FIRST_GETXY = false;
			}

			if (IS_LISTBOTTOM && !IsListPull()) {
				if (ev.getY() < point.y) {
					dy = Math.abs((int) ev.getY() - point.y);
				} else {
					dy = 0;
				}
				int dx = Math.abs((int) ev.getX() - point.x);
				if (dy >= 0 && dy > dx) {
					DISTANCE = dy;

					Log.d("ui", "向上滑动的距离" + DISTANCE);
					if (DISTANCE > 5) {
						Log.d("ui", "刷新新的list");

					}

				}

			}

			else if (IS_LISTTOP || IsListPull()) {
				if (ev.getY() > point.y) {
					dy = Math.abs((int) ev.getY() - point.y);
				} else {
					dy = 0;
				}
				int dx = Math.abs((int) ev.getX() - point.x);
				if (dy >= 0 && dy > dx) {
					DISTANCE = dy;

					Log.d("ui", "向下滑动距离" + DISTANCE);

					if (DISTANCE > 180) {

						tx.setText("放开我就给你好东西哦！");
						Log.d("ui", "放开即可刷新");
					}
				}
			}

			break;

		}
		return super.dispatchTouchEvent(ev);
	}

	Boolean IsListPull() {
		Boolean ispull = false;
		nowListCount = this.getChildCount();
		ListCount = this.getCount();

		// getCount includes the header, so 3 items give 4, and 4 laid-out children mean everything
		// fits on screen.
		if (nowListCount >= ListCount) {
			Log.d("ui", "未超过一屏");
			ispull = true;
		}

		return ispull;

	}

	public void showhead(boolean Isshow) {
		if (Isshow) {
			bg.setVisibility(View.VISIBLE);

		} else {
			bg.setVisibility(View.GONE);
		}

	}

	/**
	 * Unlike finishListUpdate, this leaves the state flags unchanged.
	 */
	void closelistrefresh() {
		showhead(false);
		setSelection(1);

	}

	public interface OnListRefreshListener {

		public void letlistupdate(MyListview listview);// 刷新
	}

}
