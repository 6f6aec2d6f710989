/*
 * Builds the shared header bar, taking its title, left label, back-area visibility and back-tap
 * behaviour from values read through Model_date when the view is created. onCreateView must call
 * initdate, then initview, before it attaches listeners or sets text, because those steps use the
 * fields that the two calls fill. A tap on the back area opens Activity_main_bottom, hands off to
 * the host activity, or performs a normal back and finishes the activity.
 */
package com.evletor.MainAcitivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evletor.Model.Model_date;
import com.evletor.R;

public class frame_title extends Fragment {
	Model_date mydate;
	private  TextView title_left_tx;
	private  TextView title;
	private  ImageView title_left;
	private  ImageView title_right;
	private  FrameLayout title_back_bg;
	private  FrameLayout title_btn_right;
	/**
	 * A value of 1 makes the back area visible; any other value leaves it hidden, as initview set
	 * it.
	 */
	private int TITLE_STYLE=0;
	/**
	 * Selects what a back tap does: 1 opens Activity_main_bottom, 2 delegates to a host that
	 * implements TitleWebBackClickListener, and any other value goes back.
	 */
	private int TITLE_BACK=0;
	private  String TITLE_LEFT="返回";
	private  String TITLE="帮忙宝";
	View view;
	static Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.back, container, false);
		initdate();
		initview();
		view.findViewById(R.id.back_bg).setOnTouchListener(
				 new View.OnTouchListener() {				
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The back area uses one colour while pressed and is restored to another
						// on release or cancel.
						int action=event.getAction();
						   if (action == MotionEvent.ACTION_DOWN) {
							   view.findViewById(R.id.back_bg).setBackgroundColor(0xFFFF7E7B);
						   }
						   if(action==MotionEvent.ACTION_CANCEL){
							   view.findViewById(R.id.back_bg).setBackgroundColor(0xFFFD6864);
						   }
						   if(action==MotionEvent.ACTION_UP){
							   view.findViewById(R.id.back_bg).setBackgroundColor(0xFFFD6864);
						   }
						// Returning false leaves the touch unconsumed, so the click listener below
						// still receives the tap after the colour change.
						return false;
					}
				});
		view.findViewById(R.id.back_bg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TITLE_BACK==1){
					Intent intent=new Intent(getActivity(),Activity_main_bottom.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
				}else if(TITLE_BACK==2){
					// If the host activity does not implement the interface, a tap in this mode
					// does nothing.
					if(getActivity() instanceof TitleWebBackClickListener){
						((TitleWebBackClickListener) getActivity()).onTitlewebbackclicklistener();
					}
				}else{
					getActivity().onBackPressed();
					getActivity().overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
					getActivity().finish();
				}
			}
		});
		// This runs after initview has hidden the back area, so only style 1 shows it.
		if(TITLE_STYLE==1){
			title_back_bg.setVisibility(View.VISIBLE);
		}
		title.setText(TITLE);
		title_left_tx.setText(TITLE_LEFT);
		return view;
	}
	void initdate(){
		mydate = new Model_date(this.getActivity());
		TITLE=mydate.My_getvalue("title", "帮忙宝");
		TITLE_BACK=mydate.My_getintvalue("title_back", 0);
		// Unlike the title, the left label defaults to an empty string, so the field's initial
		// text is always replaced.
		TITLE_LEFT=mydate.My_getvalue("title_left", "");
		TITLE_STYLE=mydate.My_getintvalue("title_style", 0);
		
	}
	void initview() {
		this.title_left_tx=(TextView)view.findViewById(R.id.title_left_tx);
		this.title=(TextView)view.findViewById(R.id.title);
		this.title_left=(ImageView) view.findViewById(R.id.title_left);
		this.title_right=(ImageView) view.findViewById(R.id.title_right);
		this.title_back_bg=(FrameLayout) view.findViewById(R.id.back_bg);
		this.title_btn_right=(FrameLayout) view.findViewById(R.id.title_btn_right);
		
		// Both header areas start hidden; only the back area can be shown again, through
		// TITLE_STYLE.
		this.title_back_bg.setVisibility(View.GONE);
		this.title_btn_right.setVisibility(View.GONE);
	}
	
	public interface  TitleLeftBtnClickListener{
		 public void onTitleLeftBtnClick();
	}
	
	public interface  TitleWebBackClickListener{
		 public void onTitlewebbackclicklistener();
	}
	
}
