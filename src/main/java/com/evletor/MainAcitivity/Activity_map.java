/*
 * Shows a titled screen hosting the map location fragment, and clears the "IsChoseLoc" flag when
 * it is destroyed.
 */
package com.evletor.MainAcitivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evletor.Model.Model_date;
import com.evletor.R;

public class Activity_map extends FragmentActivity {
	private ImageView btn_erweima;
	private FrameLayout btn_myhelp;
	Model_date my;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_map);
		my=new Model_date(this);
		my.setTitle(1, "地图位置选择");
		// After recreation the FragmentManager restores both fragments itself; adding them again
		// would stack duplicates.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.title, new frame_title()).commit();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.map,new frame_mian_locmap()).commit();
		}
	}
@Override
protected void onDestroy() {
	my.My_setBvalue("IsChoseLoc", false);
	super.onDestroy();
}
}
