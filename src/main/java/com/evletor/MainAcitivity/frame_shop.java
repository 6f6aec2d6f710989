/*
 * Inflates the shop layout and, while building its view, creates a My_http instance and a
 * Model_date bound to the hosting activity. initview adds nothing further to the view.
 */
package com.evletor.MainAcitivity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evletor.Intent.My_http;
import com.evletor.Model.Model_date;
import com.evletor.R;

public class frame_shop extends Fragment {
	Model_date mydate;
	My_http httpc;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_shop, container, false);
		initdate();
		initview();
		return view;
	}

	void initdate() {
		 httpc = new My_http();
		 mydate=new Model_date(this.getActivity());
	}

	void initview() {
		
	}

}
