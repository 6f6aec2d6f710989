/*
 * Shows the delivery-address management screen. onCreate builds a Model_date, uses it to set the
 * title text, and then adds a frame_title fragment into the title container. The "new address"
 * button has two listeners: the touch listener recolors it while it is held, and the click
 * listener opens the new-address screen.
 */
package com.evletor.MainAcitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evletor.Model.Model_date;
import com.evletor.R;

//此界面为用户收货地址管理
public class _____Delelte_UI_myyin_receiving extends FragmentActivity implements View.OnClickListener,View.OnTouchListener{
	FrameLayout receiving_btn_new;
	Model_date my;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivingaddress);
		// initdate must run before initview, because initview calls my.setTitle and would throw a
		// NullPointerException if my were still null.
		initdate();
		initview();
	}
	
	void initdate(){
		my = new Model_date(this);
	}
	
	private void initview(){
		my.setTitle(1, "地址管理");
		getSupportFragmentManager().beginTransaction().add(R.id.title, new frame_title()).commit();
		
		receiving_btn_new = (FrameLayout)findViewById(R.id.receiving_btn_new);
		// The same button gets both a click and a touch listener, so onTouch handles the pressed
		// colour and onClick handles navigation.
		receiving_btn_new.setOnClickListener(this);
		receiving_btn_new.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		int motionev = motion.getAction();
		if(motionev == MotionEvent.ACTION_DOWN){
			switch(v.getId()){
			case R.id.receiving_btn_new:
				receiving_btn_new.setBackgroundColor(0xFFEE0000);
				break;
			}
		}
		if(motionev == MotionEvent.ACTION_CANCEL){
			switch(v.getId()){
			case R.id.receiving_btn_new:
				receiving_btn_new.setBackgroundColor(0xFFCD0000);
				break;
			}
		}
		if(motionev == MotionEvent.ACTION_UP){
			switch(v.getId()){
			case R.id.receiving_btn_new:	
				receiving_btn_new.setBackgroundColor(0xFFCD0000);
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.receiving_btn_new:
			Intent intent = new Intent(this,_____Delete_UI_myyin_receiving_new.class);
			// overridePendingTransition takes effect only if it is called right after
			// startActivity, which is why the two calls stay together.
			startActivity(intent);
			//设置界面跳转动画
			overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
			break;
		}
	}
}
