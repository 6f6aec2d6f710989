/*
 * Lets the user take or pick a square picture, preview it and upload it. The camera writes to the
 * fixed file imageUri, and its result goes to the system crop, which writes back into that same
 * file; the album picker is asked to crop and write there itself. CHOOSE and CROP results are then
 * decoded from that file into bitmap, shown, and encoded as a JPEG data URI in pic_64, which the
 * set button posts with My_http. The reply arrives in Oncallback, which saves bitmap, stores the
 * returned version under the username and leaves through onBackPressed, as a rightward swipe also
 * does.
 */
package com.evletor.MainAcitivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evletor.Intent.My_http;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a new user picture. Extra "iscream" "1" opens the album at once and "0" the camera;
 * the picture is cropped, previewed and uploaded with request type "07". On "07001" it becomes
 * the saved picture file:///sdcard/<username>.jpg at the version returned in "b", and the screen
 * goes back to Activity_main_bottom.
 */
public class UI_myyin_Set_icon extends FragmentActivity implements View.OnClickListener, My_http.Oncallback {

	Model_date mydate;
	MyTool mytool;
	My_http httpc;
	String URL;//连接网络
	String username;
	private ImageView user_icon;//预览
	private Button btn_camera, btn_photo, btn_set;
	// 获取图片相关定义
	private static final int CHOOSE_BIG_PICTURE = 1;
	private static final int TAKE_BIG_PICTURE = 3;
	private final int CROP_BIG_PICTURE = 33;
	private String IMAGE_FILE_LOCATION;//裁剪图片的存储位置
	/**
	 * The one file that every camera, album and crop result is written to and read from.
	 */
	Uri imageUri;
	Bitmap bitmap;//裁剪后的头像
	String pic_64 = "";

	int dx;//触动距离
	private static final int TEST_DIS = 200;  //界面识别的判定距离
	private Point point = new Point();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_set_icon);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		btn_camera = (Button) findViewById(R.id.btn_user_icon_camera);
		btn_photo = (Button) findViewById(R.id.btn_user_icon_photo);
		btn_set = (Button) findViewById(R.id.btn_user_icon_set);
		btn_camera.setOnClickListener(this);
		btn_photo.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		//实例化
		httpc = new My_http();
		mydate = new Model_date(this);
		mytool = new MyTool(this);
		//标记
		mydate.My_setintvalue("ising", 4);
		// The username, "admin" when none is stored, names the saved file and is also the key its
		// version is stored under.
		username = mydate.My_getvalue("username", "admin");
		IMAGE_FILE_LOCATION = "file:///sdcard/username_icon.jpg";
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		URL = mydate.My_getvalue("url_post", null);
		//title
		mydate.setTitle(11, "设置头像");
		getSupportFragmentManager().beginTransaction().add(R.id.title, new frame_title()).commit();
		// "1" 相册, "0" 相机
		String iscream = getIntent().getStringExtra("iscream");
		// Any other value, or none, opens nothing, and the user then picks with the buttons.
		if ("1".equals(iscream)) {
			open_photo();
		} else if ("0".equals(iscream)) {
			open_camera();
		}
	}

	/**
	 * 打开相机
	 */
	void open_camera() {
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intentFromCapture, TAKE_BIG_PICTURE);
	}

	/**
	 * 使用手机相册
	 */
	void open_photo() {
		// The crop extras ask the picker to crop 1:1 to 300 by 300 and write into imageUri, so its
		// result is read straight from that file without the separate crop step.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CHOOSE_BIG_PICTURE);
	}

	/**
	 * Input and output are the same Uri, so the crop replaces the photo in that file.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 取消了拍照、选图或裁剪
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Only the crop's result is decoded, never the raw photo.
		case TAKE_BIG_PICTURE:
			//调用手机系统裁剪图片
			cropImageUri(imageUri, 300, 300, CROP_BIG_PICTURE);
			break;
		case CHOOSE_BIG_PICTURE:
		case CROP_BIG_PICTURE:
			// Null when the file cannot be opened or decoded; the preview and pic_64 then keep
			// what they had.
			bitmap = decodeUriAsBitmap(imageUri);
			if (bitmap != null) {
				user_icon.setImageBitmap(bitmap);
				// Base64.DEFAULT breaks the text into lines of 76 characters, and the string is
				// posted with those breaks.
				pic_64 = "data:image/jpg;base64," + getBitmapStrBase64(bitmap);
				Log.d("icon", "得到编码：" + pic_64);
			}
			break;
		}
	}

	/**
	 * 把URI转换成Bitmap
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// decodeStream gives null for data that is not an image, while a missing file ends in
			// the catch instead.
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 把bitmap转换成String
	 */
	public String getBitmapStrBase64(Bitmap bit) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Quality 60 for the upload; saveIcon writes the same bitmap at 80.
		bit.compress(Bitmap.CompressFormat.JPEG, 60, bos);
		byte[] bytes = bos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * 保存为本地头像 file:///sdcard/<username>.jpg，我的信息和登录界面从这里读取
	 */
	void saveIcon() throws IOException {
		File dirFile = new File("/sdcard/");
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		// Any earlier file of that name is replaced. An IOException goes back to Oncallback, which
		// prints it, so the version is then not stored and the screen stays.
		File myCaptureFile = new File(dirFile, username + ".jpg");
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_user_icon_camera:
			open_camera();
			break;
		case R.id.btn_user_icon_photo:
			open_photo();
			break;
		case R.id.btn_user_icon_set:
			// pic_64 starts empty and a decoded picture makes it the long data URI, so a length
			// under 10 means no picture has been chosen yet.
			if (pic_64.length() < 10) {
				mytool.dialog("提示", "请先选择头像");
			} else {
				//上传头像
				httpc.post(URL, "username", username, "pic", pic_64, this, "07");
			}
			break;
		}
	}

	@Override
	public void Oncallback(String resut, Boolean IsPostSuccess) {
		if (IsPostSuccess) {
			try {
				JSONObject jobj = new JSONObject(resut);
				String code = jobj.getString("a");
				// Only "07001" and "07002" are acted on, and any other code in "a" does nothing.
				// On success the file is saved before the version is stored, and both happen
				// before leaving.
				if (code.equals("07001")) {
					saveIcon();
					//本地头像版本和服务器一致
					mydate.My_setintvalue(username, Integer.parseInt(jobj.getString("b")));
					onBackPressed();
				} else if (code.equals("07002")) {
					mytool.dialog("失败", "头像上传失败，请重试");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			mytool.dialog("抱歉", "因为网络原因，头像上传失败，请重试！");
		}
	}

	@Override
	public void Oncallback(String result, Boolean IsPostSuccess, String callbacktype) {

	}

	@Override
	public void Ongetcallback(String resut, Boolean IsPostSuccess) {

	}

	/**
	 * 捕获back事件
	 */
	@Override
	public void onBackPressed() {
		// The camera choice finished Activity_main_bottom, so it is always opened again.
		Intent intnet = new Intent(this, Activity_main_bottom.class);
		startActivity(intnet);
		this.overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
		// Finishing after the start removes this screen, so the user is left on the freshly opened
		// Activity_main_bottom.
		this.finish();
	}

	//	捕获touch事件，判断是否滑动退出界面
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A rightward swipe closes the screen: DOWN records the start, and each MOVE compares the
		// rightward distance with the vertical one. From (50, 300) to (260, 340) gives dx 210 and
		// dy 40 and goes back; to (260, 520) gives dy 220, more than dx, and does not. Every event
		// still goes on to super, so the views below get it too.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			point.x = (int) ev.getX();
			point.y = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			//只计算向右的滑动距离
			if (ev.getX() > point.x) {
				dx = Math.abs((int) ev.getX() - point.x);
			} else {
				dx = 0;
			}
			int dy = Math.abs((int) ev.getY() - point.y);
			if (dx >= TEST_DIS && dx > dy) {
				onBackPressed();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
