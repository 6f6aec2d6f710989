/*
 * Builds one line of text from the start node in the intent and the navigator's current route, and
 * shows it as the whole screen in a single TextView.
 */
package com.evletor.baidu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.util.List;

/**
 * 导航界面: opened by Mydaohang with the start node under Mydaohang.ROUTE_PLAN_NODE. It shows the
 * route the navigator planned, from the start node to the last node of that route.
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry the node; with no extras, or with another type under the key,
		// onCreate fails here.
		BNRoutePlanNode sNode = (BNRoutePlanNode) getIntent().getExtras()
				.getSerializable(Mydaohang.ROUTE_PLAN_NODE);
		String text = "起点 " + sNode.getName() + " (" + sNode.getLatitude() + ", "
				+ sNode.getLongitude() + ")";
		List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().getRoute();
		// A route of one node or none shows only the start; with [start, mid, end] the end text
		// comes from the third node.
		if (route != null && route.size() > 1) {
			BNRoutePlanNode eNode = route.get(route.size() - 1);
			text += " → 终点 " + eNode.getName() + " (" + eNode.getLatitude() + ", "
					+ eNode.getLongitude() + ")";
		}
		TextView tx = new TextView(this);
		tx.setText(text);
		setContentView(tx);
	}
}
