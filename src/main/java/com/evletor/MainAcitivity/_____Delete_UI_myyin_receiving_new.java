/*
 * Shows the new-address form. It sets the title through Model_date, adds a frame_title fragment
 * into the title container, and fills a province spinner from a fixed three-item list. The confirm
 * button is wired for touch colour feedback and for clicks.
 */
package com.evletor.MainAcitivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.evletor.Model.Model_date;
import com.evletor.R;

public class _____Delete_UI_myyin_receiving_new extends FragmentActivity implements View.OnClickListener,View.OnTouchListener{
	Spinner receiving_spin_sheng;
	FrameLayout receiving_btn_newok;
	Model_date my;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receivingaddress_new);
		// initview dereferences my, so initdate has to run first.
		initdate();
		initview();
	}
	
	void initdate(){
		my = new Model_date(this);
	}
	
	private void initview(){
		my.setTitle(1, "新建地址");
		getSupportFragmentManager().beginTransaction().add(R.id.title, new frame_title()).commit();
		//地址选项初始化
		receiving_spin_sheng = (Spinner)findViewById(R.id.receiving_spin_sheng);
		// The options are hard-coded here and are not loaded from anywhere else. The spinner's
		// position 0 is the first entry.
		String [] cities = new String[]{"北京","香港","澳门"};
		// ArrayAdapter shows each String through its toString, using the platform's
		// simple_spinner_item row layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,cities);
		receiving_spin_sheng.setAdapter(adapter);
		
		//监听
		receiving_btn_newok = (FrameLayout)findViewById(R.id.receiving_btn_newok);
		receiving_btn_newok.setOnClickListener(this);
		receiving_btn_newok.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		int motionev = motion.getAction();
		if(motionev == MotionEvent.ACTION_DOWN){
			switch(v.getId()){
			case R.id.receiving_btn_newok:
				receiving_btn_newok.setBackgroundColor(0xFFEE0000);
				break;
			}
		}
		if(motionev == MotionEvent.ACTION_CANCEL){
			switch(v.getId()){
			case R.id.receiving_btn_newok:
				receiving_btn_newok.setBackgroundColor(0xFFCD0000);
				break;
			}
		}
		if(motionev == MotionEvent.ACTION_UP){
			switch(v.getId()){
			case R.id.receiving_btn_newok:	
				receiving_btn_newok.setBackgroundColor(0xFFCD0000);
				break;
			}
		}
		// Returning false lets the click still reach onClick.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.receiving_btn_newok:
			break;
		}
	}

	
}
