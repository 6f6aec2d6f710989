/*
 * Password reset in two steps. The get-code button checks for an 11-character number and posts
 * type 04; a 04001 reply stores the returned code under "code" in Model_date. The change button
 * compares the typed code with that stored value and checks the new password's length before
 * posting type 03 with username, new password and code. Both replies arrive in the two-argument
 * Oncallback, which branches on field "a"; 03001 overwrites the stored code and returns to
 * Activity_landing.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_langing_findpassword extends FragmentActivity implements View.OnClickListener,My_http.Oncallback{
/*
 找回密码的类
 */
	private EditText landing_edt_phnub;
	private EditText landing_edt_phnub_y;
	private EditText landing_edt_zhuce_password;
	private EditText landing_edt_zhuce_password_new;
	private TextView landing_btn_getcode;
	private ImageButton landing_btn_next;
//资源
	private Model_date mydate;
	private My_http httpc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing_findpassword);
		initdate();
		initview();
	}
	void initdate(){
		mydate = new Model_date(this);
		httpc =new My_http();
	}
	void initview(){
		mydate.setTitle(1, "帮忙宝");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.title, new frame_title()).commit();
		// The field named landing_btn_next is bound to landing_btn_change, the id that onClick
		// matches.
		landing_btn_next = (ImageButton)findViewById(R.id.landing_btn_change);
		landing_edt_phnub = (EditText)findViewById(R.id.landing_edt_phnub);
		landing_edt_phnub_y = (EditText)findViewById(R.id.landing_edt_phnub_y);
		landing_edt_zhuce_password = (EditText)findViewById(R.id.landing_edt_zpasw);
		landing_edt_zhuce_password_new = (EditText)findViewById(R.id.landing_edt_zpasw_new);
		landing_btn_getcode = (TextView)findViewById(R.id.landing_btn_getcode);
	
		landing_btn_next.setOnClickListener(this);
		landing_btn_getcode.setOnClickListener(this);
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.landing_btn_getcode:
			if(checknub()){
			httpc.post(mydate.My_getvalue("url_post","http://service.example/api.php?keys=API_KEY_PLACEHOLDER&datetime=2015-05-08-05-33&id="), "username", landing_edt_phnub.getText().toString(), this, "04");
				}else{
			showdialog("错误", "请输入正确的手机号", "我知道了");
			}
			break;
		case R.id.landing_btn_change:
			if(checkcode()){
				// The get-code button is disabled once a change request is sent, and nothing in
				// this class enables it again.
				landing_btn_getcode.setEnabled(false);
			httpc.post(mydate.My_getvalue("url_post","http://service.example/api.php?keys=API_KEY_PLACEHOLDER&datetime=2015-05-08-05-33&id="), "username", landing_edt_phnub.getText().toString(),"password",landing_edt_zhuce_password_new.getText().toString(), "code", landing_edt_phnub_y.getText().toString(), this, "03");
			}
			break;
		}
	}
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		// jsonresult starts empty, so a parse failure falls through to the final "unexpected"
		// dialog rather than any success branch.
		String jsonresult = "";
		JSONObject jsonObject = null;
		if(IsPostSuccess){
			try {
				jsonObject = new JSONObject(result);
				jsonresult = jsonObject.getString("a");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.d("intent", "得到json结果："+jsonresult);
			if(jsonresult.equals("04001")){
				showdialog("成功", "发送成功，请等待接收，并输入验证码", "我知道了");
				try {
					// The code from field "b" is stored so checkcode can compare it with what the
					// user types.
					mydate.My_setvalue("code", jsonObject.getString("b"));
					landing_btn_getcode.setText("已发送验证码");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(jsonresult.equals("test")){
				showdialog("错误", "发送失败，请重试", "我知道了");
			}else if(jsonresult.equals("03001")){
				showdialog("成功", "修改成功", "我知道了");
				// The stored code is replaced with a fixed value, so the code just used no longer
				// matches in checkcode.
				mydate.My_setvalue("code", "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
				Intent intent = new Intent(this,Activity_landing.class);
				startActivity(intent);
				finish();
			}else if(jsonresult.equals("03002")){
				showdialog("错误", "修改失败，请重试", "我知道了");
			}else if(jsonresult.equals("03003")){
				showdialog("错误", "没有这个用户", "我知道了");
			}else{
				showdialog("错误", "发送了意外，未收到post或秘钥效验失败", "我知道了");
}
}else showdialog("错误", "未联网", "我知道了");
}
	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
		
	}
	Boolean checknub(){
		Boolean valid=false;
		// Only the length is checked: exactly 11 characters of any kind pass, and a 10-digit entry
		// fails.
		if(landing_edt_phnub.getText().toString().length()==11){
			valid= true;
		}
		return valid;
	}
	Boolean checkcode(){
		Boolean valid=false;
		// With no code stored the default "0x" is compared, and the match is exact string
		// equality.
		if(landing_edt_phnub_y.getText().toString().equals(mydate.My_getvalue("code","0x"))){
			if(landing_edt_zhuce_password_new.getText().toString().length()>=6){
					valid=true;
				}else showdialog("错误", "新密码必须大于等于6", "我知道了");
		}else showdialog("错误", "验证码输入错误", "我知道了");
		return valid;
		}
	/**
	 * Builds a one-button dialog whose button only dismisses it.
	 */
	void showdialog(String title,String body,String btn){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(body);
		builder.setTitle(title);
		builder.setPositiveButton(btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
				}
			});
		builder.create().show();
}
}
