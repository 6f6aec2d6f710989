/*
 * Shows a search screen whose text box asks the Baidu suggestion service for place suggestions and
 * lists them. Tapping a row stores its text in Model_date under "search" and closes the screen.
 * Each edit of the text box sends a request through afterTextChanged, and the answer arrives in
 * onGetSuggestionResult, which rebuilds the shared list field through update. The list click
 * handler then reads the chosen row back from the adapter. The close button instead stores null
 * under the same key.
 */
package com.evletor.MainAcitivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.evletor.Model.Adapter_List_serch;
import com.evletor.Model.Model_date;
import com.evletor.Model.Model_list_mapserch;
import com.evletor.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_map_serch extends Activity implements OnGetSuggestionResultListener,
		TextWatcher, View.OnClickListener {
	private ListView listview;
	private Adapter_List_serch	mAdapter =null;
	List<Model_list_mapserch> list;
	 SuggestionSearch mSuggestionSearch;
	 Model_date mydate;
	 private TextView search_close;
	 private EditText serch_edt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acitivty_serch);
		 initdate();
		initview();
		 // The adapter starts on the list field, which getData leaves empty, so the screen opens
		 // with no rows.
		 mAdapter = new Adapter_List_serch(this, getData());
		 listview.setAdapter(mAdapter);
		// 初始化搜索模块，注册事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		// Suggestion answers are delivered to onGetSuggestionResult of this activity.
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
				    long id) {
				Model_list_mapserch friend1 = (Model_list_mapserch) parent.getItemAtPosition(position);
				String body=	friend1.getBody();
				String city=	friend1.getCity();
			// The stored value is the row's city text followed by its body, e.g. city "A" plus
			// district "B" with key "C" gives "ABC".
			mydate.My_setvalue("search", city+body);
			Activity_map_serch.this.finish();
			}
		});
		
	}
void initdate(){
	mydate=new Model_date(this);
}
	void initview()
	{
		listview=(ListView)findViewById(R.id.serch_listview);
		serch_edt=(EditText)findViewById(R.id.serch_edt);
		search_close=(TextView)findViewById(R.id.search_close);
		serch_edt.addTextChangedListener(this);
		search_close.setOnClickListener(this);
	}
	private List getData() {
		 list = new ArrayList();
		 friend1 = new Model_list_mapserch();
		friend1.setBody("123");
		friend1.setCity("123");
		list.add(friend1);
		list.clear();
		return list;
	}
	Model_list_mapserch friend1;
	private void update(String city,String body) {
		 friend1 = new Model_list_mapserch();
		friend1.setBody(body);
		friend1.setCity(city);
		list.add(friend1);
		mAdapter = new Adapter_List_serch( this, list);
		 listview.setAdapter(mAdapter);
		 mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		if (res == null || res.getAllSuggestions() == null) {
			list.clear();
		
			mAdapter = new Adapter_List_serch( this, list);
			 listview.setAdapter(mAdapter);
				 mAdapter.notifyDataSetChanged();
			return;
		}
		else{
			// This clear acts on the list field, since the local list below is declared only
			// afterwards; update then appends one row per suggestion to that field, rebuilding the
			// adapter each time.
			list.clear();
			List<SuggestionResult.SuggestionInfo> list=new ArrayList<SuggestionResult.SuggestionInfo>();
			list=res.getAllSuggestions();
			for(int i=0;i<list.size();i++){
				SuggestionResult.SuggestionInfo info=list.get(i);
				String body=info.key;
				String city=info.city+info.district;
				update(city,body);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		/**
		 * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
		 */
		
		mSuggestionSearch
				.requestSuggestion((new SuggestionSearchOption())
						.keyword(serch_edt.getText().toString()).city("宁波"));
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
		case R.id.search_close:
			// Clearing the key means no earlier pick is left under "search" when the screen closes
			// this way.
			mydate.My_setvalue("search", null);
			 this.finish();
			break;
		}
	}

 

}
