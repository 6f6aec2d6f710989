/*
 * Shows the logged-in user's profile page and serves as its menu. On creation and on every resume
 * it posts the stored username to the info URL. The response fills the text views and decides
 * whether to download a new avatar through Volley or decode the file already saved on external
 * storage. Touch handling tints each of the thirteen menu rows while pressed, and click handling
 * opens other screens or dialogs. initdate must run before initview and inithttp, because both
 * read state it sets up; IsStopUi and requestQueue tie the async responses to the life of the
 * view.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;
import com.doublefi123.diary.widget.CircularImage;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, touch and HTTP callback, so every listener below resolves to a
 * method of this fragment.
 */
public class frame_myinfomation extends Fragment implements View.OnClickListener, My_http.Oncallback, View.OnTouchListener {
	/**
	 * Key-value store read with My_getvalue(key, default) and written with My_setvalue; it holds
	 * the username, password, URLs, version label, nickname and the avatar version counter.
	 */
	Model_date mydate;
	/**
	 * Avatar view. It starts on landing_icon and is later replaced either by the Volley download
	 * or by the locally decoded file.
	 */
	CircularImage user_icon;
	private TextView infor1, infor2, infor3, infor4;
	private TextView tx_needjingyan, tx_myjingyan, tx_level, name, qianming,
			tx_verstion;
	/**
	 * Inflated root; every findViewById in initview searches inside it, so it must be set before
	 * initview runs.
	 */
	View view;
	/**
	 * Location of the locally cached avatar, derived from the username in initdate and decoded
	 * when no new picture is needed.
	 */
	Uri imageUri;
	/**
	 * Created lazily on the first response that needs a download, then reused until onDestroyView.
	 */
	RequestQueue requestQueue;
	
	private FrameLayout myinformation_btn_1, myinformation_btn_2,
			myinformation_btn_3, myinformation_btn_4, myinformation_btn_5,
			myinformation_btn_6, myinformation_btn_7,myinformation_btn_8,
			myinformation_btn_9, myinformation_btn_10,
			myinformation_btn_11,myinformation_btn_12,myinformation_btn_13;
	My_http httpc;
	/**
	 * getInformationURL defaults to null when nothing is stored, and getUserPicURL to an empty
	 * prefix; the avatar address is the prefix plus username plus ".jpg".
	 */
	String getInformationURL, getUserPicURL;
	/**
	 * Falls back to "admin" when no username is stored; both the cache file name and the version
	 * key are built from it.
	 */
	String username;
	MyTool mylogical;
	/**
	 * Set once the view is gone; every UI write guarded by it is skipped so responses after
	 * destruction touch no dead views.
	 */
	private Boolean IsStopUi=false;

	// 图片url
	private String IMAGE_FILE_LOCATION ;
	
	/**
	 * The order matters. initdate creates httpc and mydate, which initview needs for the version
	 * label and inithttp needs for the request. initview must run before any response can arrive,
	 * because the callback writes to the views it finds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_myinformation, container,
				false);
		IsStopUi=false;// 视图从回退栈重建时重新允许更新界面
		initdate();
		initview();
		inithttp();
		return view;
	}

	/**
	 * Posts again on every return to the fragment so the profile is refreshed. On first display
	 * this runs right after the post from onCreateView, so two requests go out.
	 */
	@Override
	public void onResume() {
		inithttp();
		super.onResume();
	}
	
	/**
	 * Reads every stored setting once. A later change to the username is only picked up when the
	 * view is created again.
	 */
	void initdate(){
		httpc = new My_http();
		mydate = new Model_date(getActivity());
		mylogical=new MyTool(getActivity());
		username = mydate.My_getvalue("username", "admin");
		getInformationURL = mydate.My_getvalue("url_post", null);
		getUserPicURL = mydate.My_getvalue("url_userpic","");

		IMAGE_FILE_LOCATION = "file:///sdcard/"+username+".jpg";
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		
	}
	
	/**
	 * Finds all views under the inflated root and attaches this fragment as listener.
	 */
	void initview(){

		//显示用户头像
		user_icon = (CircularImage) view
				.findViewById(R.id.myinformation_user_icon);
		// Placeholder shown until the first response decides between a download and the local
		// file.
		user_icon.setImageResource(R.drawable.landing_icon);
		user_icon.setOnClickListener(this);
		// 设置按钮
		myinformation_btn_1 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_1);
		myinformation_btn_2 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_2);
		myinformation_btn_3 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_3);
		myinformation_btn_4 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_4);
		myinformation_btn_5 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_5);
		myinformation_btn_6 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_6);
		myinformation_btn_7 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_7);
		myinformation_btn_8 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_8);
		myinformation_btn_9 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_9);
		myinformation_btn_10 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_10);
		myinformation_btn_11 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_11);
		myinformation_btn_12 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_12);
		myinformation_btn_13 = (FrameLayout) view
				.findViewById(R.id.myinformation_btn_13);
		// 基本信息
		infor1 = (TextView) view.findViewById(R.id.my_tx_infor1);
		infor2 = (TextView) view.findViewById(R.id.my_tx_infor2);
		infor3 = (TextView) view.findViewById(R.id.my_tx_infor3);
		infor4 = (TextView) view.findViewById(R.id.my_tx_infor4);
		// 经验
		tx_needjingyan = (TextView) view.findViewById(R.id.my_tx_needjingyan);
		tx_myjingyan = (TextView) view.findViewById(R.id.my_tx_myjingyan);
		tx_level = (TextView) view.findViewById(R.id.my_tx_level);
		// 昵称 签名
		name = (TextView) view.findViewById(R.id.my_tx_name);
		name.setOnClickListener(this);
		qianming = (TextView) view.findViewById(R.id.my_tx_qianming);
		tx_verstion = (TextView) view.findViewById(R.id.myinformation_version);
		// Prefixes the stored app version, or "0.0" when none is stored.
		tx_verstion.setText("示例科技   帮忙宝V"+mydate.My_getvalue("version", "0.0"));
		
		qianming.setOnClickListener(this);
		// Each row gets both listeners. onTouch only recolours and returns false, so the same
		// press still reaches onClick.
		myinformation_btn_1.setOnTouchListener(this);
		myinformation_btn_2.setOnTouchListener(this);
		myinformation_btn_3.setOnTouchListener(this);
		myinformation_btn_4.setOnTouchListener(this);
		myinformation_btn_5.setOnTouchListener(this);
		myinformation_btn_6.setOnTouchListener(this);
		myinformation_btn_7.setOnTouchListener(this);
		myinformation_btn_8.setOnTouchListener(this);
		myinformation_btn_9.setOnTouchListener(this);
		myinformation_btn_10.setOnTouchListener(this);
		myinformation_btn_11.setOnTouchListener(this);
		myinformation_btn_12.setOnTouchListener(this);
		myinformation_btn_13.setOnTouchListener(this);
		myinformation_btn_1.setOnClickListener(this);
		myinformation_btn_2.setOnClickListener(this);
		myinformation_btn_3.setOnClickListener(this);
		myinformation_btn_4.setOnClickListener(this);
		myinformation_btn_5.setOnClickListener(this);
		myinformation_btn_6.setOnClickListener(this);
		myinformation_btn_7.setOnClickListener(this);
		myinformation_btn_8.setOnClickListener(this);
		myinformation_btn_9.setOnClickListener(this);
		myinformation_btn_10.setOnClickListener(this);
		myinformation_btn_11.setOnClickListener(this);
		myinformation_btn_12.setOnClickListener(this);
		myinformation_btn_13.setOnClickListener(this);
		
	}

	/**
	 * Sends one form field, username, to the info URL, with "09" as the last argument. The
	 * two-argument Oncallback below receives the result.
	 */
	void inithttp() {
		httpc.post(getInformationURL, "username", username, this, "09");
	}

	/**
	 * Handles visual feedback only. ACTION_DOWN paints the touched row with an opaque tint, and
	 * ACTION_UP or ACTION_CANCEL paints it opaque white again. Views not listed fall to default
	 * and keep their colour.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent motion) {
		int action = motion.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.myinformation_btn_1:
				myinformation_btn_1.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_13:
				myinformation_btn_13.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_2:
				myinformation_btn_2.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_3:
				myinformation_btn_3.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_9:
				myinformation_btn_9.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_10:
				myinformation_btn_10.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_4:
				myinformation_btn_4.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_5:
				myinformation_btn_5.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_6:
				myinformation_btn_6.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_8:
				myinformation_btn_8.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_7:
				myinformation_btn_7.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_12:
				myinformation_btn_12.setBackgroundColor(0xffffc7c7);
				break;
			case R.id.myinformation_btn_11:
				myinformation_btn_11.setBackgroundColor(0xffffc7c7);
				break;
			default:
				break;

			}
		}
		// A cancel arrives when a parent takes over the gesture, for example by scrolling. Without
		// this branch the row would stay tinted.
		if (action == MotionEvent.ACTION_CANCEL) {
			switch (v.getId()) {
			case R.id.myinformation_btn_1:
				myinformation_btn_1.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_13:
				myinformation_btn_13.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_2:
				myinformation_btn_2.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_3:
				myinformation_btn_3.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_9:
				myinformation_btn_9.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_10:
				myinformation_btn_10.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_4:
				myinformation_btn_4.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_5:
				myinformation_btn_5.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_6:
				myinformation_btn_6.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_8:
				myinformation_btn_8.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_7:
				myinformation_btn_7.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_12:
				myinformation_btn_12.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_11:
				myinformation_btn_11.setBackgroundColor(0xffffffff);
				break;
			default:
				break;
			}
		}
		if (action == MotionEvent.ACTION_UP) {
			switch (v.getId()) {
			case R.id.myinformation_btn_1:
				myinformation_btn_1.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_13:
				myinformation_btn_13.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_2:
				myinformation_btn_2.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_3:
				myinformation_btn_3.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_9:
				myinformation_btn_9.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_10:
				myinformation_btn_10.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_4:
				myinformation_btn_4.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_5:
				myinformation_btn_5.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_6:
				myinformation_btn_6.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_8:
				myinformation_btn_8.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_7:
				myinformation_btn_7.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_12:
				myinformation_btn_12.setBackgroundColor(0xffffffff);
				break;
			case R.id.myinformation_btn_11:
				myinformation_btn_11.setBackgroundColor(0xffffffff);
				break;
			default:
				break;
			}
		}
		// false leaves the event unconsumed, so the row's own click handling still fires after the
		// tint is applied.
		return false;
	}
	/**
	 * Dispatches on the view id. Most rows start another activity, some with the shared slide
	 * animation, while the avatar and logout rows open a confirmation dialog first.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击用户头像，可以选择照相或者相册获取图片
		case R.id.myinformation_user_icon:
			CustomDialog.Builder builder = new CustomDialog.Builder(
					getActivity());
			builder.setMessage("上传用户头像");
			builder.setTitle("头像");
			// Album choice passes "1" under the key iscream and leaves the host activity running.
			builder.setPositiveButton("通过相册",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(getActivity(),
									UI_myyin_Set_icon.class);
							intent.putExtra("iscream", "1");
							startActivity(intent);
						}
					});
			// Camera choice passes "0" and also finishes the host activity, unlike the album path.
			builder.setNegativeButton("通过相机",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(getActivity(),
									UI_myyin_Set_icon.class);
							intent.putExtra("iscream", "0");
							startActivity(intent);
							getActivity().finish();
						}
					});
			builder.create().show();
			break;
		case R.id.my_tx_name:
			Intent intent_nicheng = new Intent(getActivity(),
					UI_myyin_nicheng.class);
			startActivity(intent_nicheng);
			break;
		case R.id.my_tx_qianming:
			Intent intent_qianming = new Intent(getActivity(),
					UI_myyin_qianmming.class);
			startActivity(intent_qianming);
			break;
		case R.id.myinformation_btn_1:
			// Does nothing unless the host activity implements the listener interface, so this row
			// has no effect in other hosts.
			if (getActivity() instanceof ____Delete_frame_mian.onOpenHlepListener) {
				((____Delete_frame_mian.onOpenHlepListener) getActivity())
						.onOpenStart();
			}
			break;
		case R.id.myinformation_btn_13:
			Intent intent13 = new Intent(getActivity(), UI_myyin_timetomoney.class);
			startActivity(intent13);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
			break;
		case R.id.myinformation_btn_2:
			Intent intent2 = new Intent(getActivity(),
					UI_myyin_money.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
			break;
		case R.id.myinformation_btn_3:
			// Opens through the MyTool helper with the argument "2"; btn_9 below calls a different
			// helper with the same argument.
			mylogical.openAskHelp(getActivity(), "2");
			break;
		case R.id.myinformation_btn_9:
			mylogical.openhelp(getActivity(), "2");
			break;
		case R.id.myinformation_btn_10:
			// The page to load is written to the static Activity_Web.url just before the activity
			// starts, so each web row must set it first.
			Activity_Web.url = "file:///android_asset/shop/html/center_order.html";
			Intent intent10 = new Intent(getActivity(), Activity_Web.class);
			startActivity(intent10);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
			break;
		case R.id.myinformation_btn_4:
			Activity_Web.url = "file:///android_asset/shop/html/myinfor_manage_address.html";
			Intent intent = new Intent(getActivity(), Activity_Web.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
			break;
		case R.id.myinformation_btn_5:
			// Built from the nickname currently shown, which is the last nickname received in a
			// response or the layout's default text before any response.
			Activity_Web.url = "http://qr.liantu.com/api.php?text="
					+ name.getText().toString();
			Intent intent8 = new Intent(getActivity(), Activity_Web.class);
			startActivity(intent8);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
			break;
		case R.id.myinformation_btn_6:
			Activity_Web.url = "http://www.sample-site.example";
			Intent intent6 = new Intent(getActivity(), Activity_Web.class);
			startActivity(intent6);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
			break;
		case R.id.myinformation_btn_8:
			Intent intent9 = new Intent(getActivity(), UI_myyin_realname.class);
			startActivity(intent9);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
			break;
		case R.id.myinformation_btn_7:
			Intent intent3 = new Intent(getActivity(), Activity_langing_findpassword.class);
			startActivity(intent3);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
			break;
		case R.id.myinformation_btn_12:
			Intent intent12 = new Intent(getActivity(), UI_mymyin_shezhi.class);
			startActivity(intent12);
			getActivity().overridePendingTransition(R.anim.anim_in,
					R.anim.anim_out);
			break;
		// Logout asks for confirmation first. Only the positive button clears credentials and
		// leaves the screen.
		case R.id.myinformation_btn_11:
			CustomDialog.Builder builder2 = new CustomDialog.Builder(
					getActivity());
			builder2.setMessage("是否退出登录？");
			builder2.setTitle("提示");
			builder2.setPositiveButton("退出",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Clears both stored credentials before opening the landing screen,
							// then finishes the host so it cannot be returned to.
							mydate.My_setvalue("username", null);
							mydate.My_setvalue("password", null);
							Intent intent11 = new Intent(getActivity(),
									Activity_landing.class);
							startActivity(intent11);
							getActivity().overridePendingTransition(
									R.anim.anim_in, R.anim.anim_out);
							getActivity().finish();
						}
					});
			// The negative button only closes the dialog; no state changes.
			builder2.setNegativeButton("点错了",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder2.create().show();
			break;
		default:
			break;
		}
	}

	// 比较本地图片版本和服务器的版本是否有差异，
	Boolean checkUpdate(String value) {
		// Reads the status under key a and the picture version under key b. With status 09001 it
		// refreshes the text, then compares the server version with the int stored under the
		// username key. Stored 3 against server 5 stores 5 and returns true, which means download.
		// Stored 5 against 5 returns false. Stored 7 against 5 returns true without storing. An
		// empty version stores 0 and returns true. Status 09002, any other status, or a missing
		// key returns false.
		try {
			JSONObject jsonObject = new JSONObject(value);
			String code = jsonObject.getString("a");
			String version = jsonObject.getString("b");
			if (code.equals("09001")) {
				// Runs before the version test, so the text is refreshed whether or not the
				// picture changes, but only for status 09001.
				updateInformation(value);
				if (version != null && version.length() > 0 && version != "") {
					int oldcount = mydate.My_getintvalue(username, 0);
					// Integer.parseInt throws NumberFormatException for a non-numeric version. It
					// is not a JSONException, so the catch below does not stop it.
					if (oldcount == Integer.parseInt(version)) {
						Log.d("icon", "本地版本：" + oldcount + ",和服务器一样");
						return false;
					} else if (oldcount < Integer.parseInt(version)) {
						Log.d("icon", "本地版本:" + oldcount + "  小于服务器:"
								+ version);
						mydate.My_setintvalue(username,
								Integer.parseInt(version));
						return true;
					}
					return true;
				} else {
					Log.d("icon", "读到版本为空，用网上读取默认的");
					mydate.My_setintvalue(username, 0);
					return true;
				}
			} else if (code.equals("09002")) {
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	// 更新用户基本信息
	void updateInformation(String value) {

		// All nine values are read before any view is touched. A missing key throws JSONException
		// first, so the screen is never left half updated.
		try {
			JSONObject jsonObject = new JSONObject(value);

			String info1 = jsonObject.getString("c");
			String info2 = jsonObject.getString("d");
			String info3 = jsonObject.getString("e");
			String info4 = jsonObject.getString("f");
			String qianming = jsonObject.getString("g");
			String nichen = jsonObject.getString("h");
			String _level = jsonObject.getString("j");
			String needjingyan = jsonObject.getString("l");
			String myjingyan = jsonObject.getString("k");
			// The nickname is stored even when the view is gone, so other screens can read it
			// through mydate.
			mydate.My_setvalue("name", nichen);
			if (!IsStopUi) {
				infor1.setText(info1);
				infor2.setText(info2);
				infor3.setText(info3);
				infor4.setText(info4);
				name.setText(nichen);
				// this is needed because the local variable of the same name hides the field.
				this.qianming.setText(qianming);
				tx_level.setText(_level);
				tx_myjingyan.setText(myjingyan);
				tx_needjingyan.setText(needjingyan);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess) {
		if (IsPostSuccess) {
			if (checkUpdate(result)) {
				Log.d("icon", "下载更新 新的图片");
				// With prefix P and username alice this is P + "alice.jpg". The same address is
				// handed to MyTool.downpic, which is passed the username read fresh from the
				// store.
				String imurl = getUserPicURL + username + ".jpg";
				mylogical.downpic(mydate.My_getvalue("username", null),
						getUserPicURL + username + ".jpg");
				// The view and the activity may be gone by now; the downloaded file is used next time.
				if (IsStopUi) {
					return;
				}
				if (requestQueue == null) {
					// Needs a live activity, which is why the IsStopUi check comes first.
					requestQueue = Volley.newRequestQueue(getActivity());
				}
				// The cache is built anew for each response, so no bitmap carries over between
				// callbacks. Without a sizeOf override, the limit 5 counts entries, not bytes. The
				// queue is kept until the view is destroyed.
				final LruCache<String, Bitmap> lrucache = new LruCache<String, Bitmap>(5);
				ImageLoader.ImageCache imagecache = new ImageLoader.ImageCache() {
					@Override
					public void putBitmap(String key, Bitmap value) {
						lrucache.put(key, value);
					}
					@Override
					public Bitmap getBitmap(String key) {
						return lrucache.get(key);
					}
				};
				ImageLoader imageloader = new ImageLoader(requestQueue, imagecache);
				// landing_icon is shown both while loading and when the download fails.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(user_icon,
						R.drawable.landing_icon, R.drawable.landing_icon);
				imageloader.get(imurl, listener);
			} else {
				// 获取本地图片，设置到界面
				if (!IsStopUi) {
					Log.d("icon", "用本地的图片");
					// Reads the file that an earlier download saved under the username. If it
					// cannot be opened, the bitmap passed on is null.
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					user_icon.setImageBitmap(bitmap);
				}
			}
		
		} else if (isResumed()) {
			// Re-sent only while the fragment is shown; onResume sends it again on return.
			inithttp();
		}

	}
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			InputStream in = getActivity().getContentResolver()
					.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Left empty; this fragment only issues post requests.
	 */
	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {
		
	}

	@Override
	public void onDestroyView() {
		// Null until the first response that asks for a new picture; released here so a
		// recreated view starts a new one.
		if (requestQueue!=null) {
			// Stopping the queue halts its dispatching; dropping the reference lets the next view
			// create a fresh queue.
			requestQueue.stop();
			requestQueue=null;
		}
		// Set before the base call so any response that arrives after the views are gone skips
		// every setText and setImageBitmap guarded by this flag, until onCreateView clears it.
		IsStopUi=true;
		super.onDestroyView();
		
	}

	/**
	 * Empty; inithttp's response is delivered to the two-argument Oncallback above, not to this
	 * overload.
	 */
	@Override
	public void Oncallback(String result, Boolean IsPostSuccess,
			String callbacktype) {
		
	}

}
