/*
 * Runs a form screen that collects a name, plate number, phone number and two photos, then posts
 * them through My_http, or loads earlier saved data when opened with Intent extras. Tapping either
 * image records the target in IsZheng and offers camera or gallery. The camera route goes through
 * a crop step, the gallery route crops directly, and both write to the shared imageUri file.
 * onActivityResult then decodes that file, shows it and stores it as a Base64 JPEG data URI for
 * the post. Server replies arrive in Oncallback, which reads a code from key "a" and either shows
 * a result dialog or fills the form and loads the images with Volley. A rightward swipe of at
 * least TEST_DIS pixels closes the page.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evletor.Intent.My_http;
import com.evletor.Model.CustomDialog;
import com.evletor.Model.Model_date;
import com.evletor.R;
import com.evletor.Tool.MyTool;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 邦忙保_用户个人界面_我的设置_实名验证_安全卡实名认证
 *
 * 1显示该页面
 * 2可以拍摄照片
 * 3可以设置照片
 * 4修改资料post
 * 5修改资料返回
 *
 */
public class UI_myyin_realname_drivecheck extends FragmentActivity implements View.OnTouchListener,View.OnClickListener,My_http.Oncallback {

    /**
     * Minimum rightward travel, in pixels, that dispatchTouchEvent needs before closing the page;
     * the travel must also exceed the vertical travel.
     */
    private static final int	TEST_DIS = 200;
    /**
     * Set once in onCreate and parsed into imageUri, so the camera, gallery and crop steps all
     * share one file and each new picture overwrites the last one.
     */
    private String IMAGE_FILE_LOCATION ;
    private Button btn_set;//申请按钮
    private EditText edt_name,edt_card,edt_phone;//认证的一下资料

    private ImageView icon_zheng,icon_fan;//行驶证和驾驶证照片
    /**
     * Request codes handed to startActivityForResult and matched again in onActivityResult, so
     * each one must stay distinct.
     */
    private final int	CHOOSE_BIG_PICTURE	= 1;	// 相册常量
    private final int	CHOOSE_SMALL_PICTURE	= 0;		// 相机常量
    /**
     * A camera result under this code is not shown directly; it is passed to cropImageUri, which
     * reports back under CROP_BIG_PICTURE.
     */
    private	final int	TAKE_BIG_PICTURE= 3;	// 获取大图常量
    private	final int	CROP_BIG_PICTURE= 33;	// 裁剪大图常量
    /**
     * Set by onClick before the picker opens and read only when the result arrives, so it decides
     * which ImageView and which Base64 field receive the picture; the last image tapped wins.
     */
    private Boolean IsZheng = true;// 这个按钮是否正面
    /**
     * Read from the Intent extras only when extras exist; otherwise both stay null.
     */
    Boolean IsDriveAdd,IsDriveAgain;

    /**
     * Empty until a picture is decoded; check() treats a value shorter than 10 characters as
     * missing, and the data URI prefix alone is longer than that.
     */
    String pic_64_zheng="",pic_64_fan="";//行驶证和驾驶证图片的Base64编码

    /**
     * Prefix joined directly to the relative image paths the server returns in the "52001" reply.
     */
    String pic_URL;//服务器图片的地址
    RequestQueue requestQueue;
    Uri imageUri ;//用于存储图片的incent函数的回调数据
    My_http httpc;//POST的引用句柄
    Model_date mydate;
    MyTool mytool;
    /**
     * Holds the position of the last ACTION_DOWN so dispatchTouchEvent can measure swipe distance
     * from it.
     */
    private  Point point = new Point();//点击事件的点
    String username,URL;
    private FrameLayout loading;
    /**
     * 下面是触摸改变button颜色要的
     */
    int color_down = 0xffff7e7b,color_up = 0xfffd6864;//这是按钮按下和起来的颜色
    /**
     * 这里判断X轴的滑动值
     */
    int dx;// 滑动的值

    String values;
    /**
     * 在这里开始
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myyin_drivecheck);
        btn_set = (Button)findViewById(R.id.drive_set);//申请按钮
        edt_name = (EditText)findViewById(R.id.drivecheck_byname);//车主的名字
        edt_card = (EditText)findViewById(R.id.drivecheck_plate);//车牌
        edt_phone = (EditText)findViewById(R.id.drivecheck_phonenumbe);//联系电话
        loading = (FrameLayout)findViewById(R.id.drivecheck_loading);
        btn_set.setOnClickListener(this);
        btn_set.setOnTouchListener(this);

        icon_zheng = (ImageView)findViewById(R.id.drive_pic);
        icon_fan = (ImageView)findViewById(R.id.trave_pic);
        icon_zheng.setOnClickListener(this);
        icon_fan.setOnClickListener(this);

        httpc = new My_http();
        mydate = new Model_date(this);
        mytool=new MyTool(this);
        // Stored settings supply the image base address, the user name sent with every post, and
        // the post address.
        pic_URL = mydate.My_getvalue("url_drivepic", "");
        mydate.My_setintvalue("ising", 4);
        username = mydate.My_getvalue("username", "");

        // Fixed file location that serves as both the camera output and the crop input and output.
        IMAGE_FILE_LOCATION	= "file:///sdcard/username_a.jpg";
        imageUri = Uri.parse(IMAGE_FILE_LOCATION);//获取文件路径，用于存储拍照的图片

        // With no stored value this is null, and every post in this screen goes to it.
        URL = mydate.My_getvalue("url_post",null);//获取服务器的URL

        mydate.setTitle(1, "实名认证");
		/*createFrame*/
        getSupportFragmentManager().beginTransaction().add(R.id.title,new frame_title()).commit();
        // The two flags are read independently, so if both are true, two "52" requests are sent.
        Bundle bundle=this.getIntent().getExtras();
        if(bundle!=null){
            IsDriveAdd = bundle.getBoolean("IsDriveAdd",false);//首次添加行驶证
            // Read-only mode: the button is hidden, every field and image is disabled, and the
            // form is filled from the server reply.
            if(IsDriveAdd){
                btn_set.setVisibility(View.GONE);//隐藏按钮
                icon_zheng.setEnabled(false);//防掉描边
                icon_fan.setEnabled(false);//防掉描边
                edt_card.setEnabled(false);
                edt_phone.setEnabled(false);
                edt_name.setEnabled(false);
                // The reply reaches Oncallback, where code "52001" fills the fields and loads both
                // pictures.
                httpc.post(URL, "username", username, this, "52");//获取保定的资料
            }

            IsDriveAgain = bundle.getBoolean("IsDriveAgain",false);//添加过行驶证
            // The fields stay editable here, and Oncallback skips filling the form when this flag
            // is true, so this request only leads to the state dialog.
            if(IsDriveAgain){
                httpc.post(URL, "username", username, this, "52");//获取保定的资料
            }

        }

    }

    /**
     * 打开相机
     * */
    void open_camera()
    {
        //调用系统的拍照功能
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The full-size photo is written to imageUri rather than returned in the Intent; the
        // result comes back under TAKE_BIG_PICTURE.
        startActivityForResult(intent, TAKE_BIG_PICTURE);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // A result other than RESULT_OK (cancelled) is ignored, so a file left from an earlier
        // picture is not used. Both the gallery and the crop step write their output to imageUri
        // rather than returning it in data.
        switch (requestCode)
        {
            // The gallery was asked to crop and write to imageUri, so its result is decoded
            // straight from that file with no separate crop step.
            case CHOOSE_BIG_PICTURE:
                if(resultCode==RESULT_OK&&imageUri!=null)
                {
                    Bitmap bitmap =decodeUriAsBitmap(imageUri);//decode bitmap
                    if(bitmap!=null){
                        if(IsZheng){
                            icon_zheng.setImageBitmap(bitmap);//showimage
                            // The ImageView and the encoded string are updated together, so the
                            // picture on screen is the one check() tests and onClick posts.
                            pic_64_zheng = "data:image/jpg;base64,"+getBitmapStrBase64(bitmap);
                            Log.d("icon", "得到编码："+pic_64_zheng);
                        }else{
                            icon_fan.setImageBitmap(bitmap);//showimage
                            pic_64_fan = "data:image/jpg;base64,"+getBitmapStrBase64(bitmap);
                            Log.d("icon", "得到编码："+pic_64_fan);
                        }

                    }

                }
                break;
            case TAKE_BIG_PICTURE://这种情况需要裁剪
                if(resultCode==RESULT_OK){
                    // Crops in place, with the same uri as input and output, to 450 by 250 pixels,
                    // matching the gallery's output size.
                    cropImageUri(imageUri, 450, 250, CROP_BIG_PICTURE);
                }
                break;
            case CROP_BIG_PICTURE:
                //这里处理裁剪完毕后的图片
                if(resultCode==RESULT_OK&&imageUri!=null)
                {
                    Bitmap bitmap =decodeUriAsBitmap(imageUri);//decode bitmap
                    if(bitmap!=null){
                        if(IsZheng){
                            icon_zheng.setImageBitmap(bitmap);//showimage
                            pic_64_zheng="data:image/jpg;base64,"+getBitmapStrBase64(bitmap);
                            Log.d("icon", "得到编码："+pic_64_zheng);
                        }else{
                            icon_fan.setImageBitmap(bitmap);//showimage
                            pic_64_fan="data:image/jpg;base64,"+getBitmapStrBase64(bitmap);
                            Log.d("icon", "得到编码："+pic_64_fan);
                        }

                    }
                }

                break;
            default:
                break;
        }

        // Runs for every request code after the local handling, including codes this screen does
        // not use.
        super.onActivityResult(requestCode, resultCode, data);
    }//onActivityResult
    /**
     * Returns null when the stream cannot be opened, and also when BitmapFactory cannot decode the
     * data. Callers then skip the update, so the previous picture and its encoding stay in place.
     */
    private Bitmap decodeUriAsBitmap(Uri uri)
    {
        Bitmap bitmap = null;
        try
        {
            bitmap = BitmapFactory.decodeStream(getContentResolver()
                    .openInputStream(uri));
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }//decodeMethod
    /**
     * 打开相册
     * */
    void open_photo()
    {
        // Opens a content picker with crop extras; with "return-data" false, the result is the
        // file at imageUri, not a bitmap carried in the Intent.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT,null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 0.8);

        // The output size matches the 450 by 250 that onActivityResult passes to cropImageUri, so
        // both routes produce pictures of the same size.
        intent.putExtra("outputX", 450);
        intent.putExtra("outputY", 250);

        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CHOOSE_BIG_PICTURE);
    }




    /**
     * Sends the file to the crop action with the same uri as input and output, then reports back
     * under the given request code.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 0.8);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }
    /**
     * Only recolours the submit button while it is pressed. It returns false, so the event is not
     * consumed and onClick still fires.
     */
    @Override
    //当按钮被触摸的时候
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getAction();
        switch (v.getId()) {
            case R.id.drive_set:
                if (action == MotionEvent.ACTION_DOWN){
                    btn_set.setBackgroundColor(color_down);
                }
                if (action == MotionEvent.ACTION_CANCEL) {
                    btn_set.setBackgroundColor(color_up);
                }
                if (action == MotionEvent.ACTION_UP) {
                    btn_set.setBackgroundColor(color_up);
                }
                break;
        }
        return false;
    }

    /**
     * An image tap records which picture is being replaced and then offers the source choice. The
     * submit button validates the form, then posts either the short or the full form.
     */
    @Override
    //当按钮被点击的时候
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drive_pic:
                IsZheng = true;
                choseCorP();
                break;

            case R.id.trave_pic:
                IsZheng = false;
                choseCorP();
                break;
            case R.id.drive_set:
                // check() runs the same tests in both branches, including the two picture
                // encodings, though only username, phone and byname are sent under type "53".
                if(IsDriveAdd){//如果这个只要填写三项内容
                    if(check()){
                        // The button stays disabled until Oncallback re-enables it, so a second
                        // tap cannot send a duplicate post while one is pending.
                        btn_set.setEnabled(false);
                        httpc.post(URL, "username", username,
                                "phone", edt_phone.getText().toString(),
                                "byname",edt_name.getText().toString(),
                                this, "53");
                    }
                }else{
                    if(check()){
                        // The loading overlay is shown here and hidden at the end of Oncallback,
                        // whatever the reply was.
                        loading.setVisibility(View.VISIBLE);//设置可见
                        btn_set.setEnabled(false);
                        // Full submission under type "41"; the reply codes 41001 to 41005 handled
                        // in Oncallback belong to this post.
                        httpc.post(URL, "username", username,
                                "phone", edt_phone.getText().toString(),
                                "byname",edt_name.getText().toString(),
                                "platenumber",edt_card.getText().toString(),
                                "travellicense",pic_64_zheng,
                                "drivelicense",pic_64_fan,
                                this, "41");
                    }
                }

                break;


        }
    }

    /**
     * 弹出对话框选择相册还是照相
     */
    private void choseCorP(){
        // The positive button opens the camera and the negative button opens the gallery; each
        // dismisses the dialog before starting the next activity.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("使用相册还是相机？");
        builder.setTitle("选择");
        builder.setPositiveButton("我要用相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); //关闭dialog
                open_camera();
            }
        });

        builder.setNegativeButton("我要用相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                open_photo();
            }
        });

        builder.create().show();
    }


    /**
     * Handles replies to the "41", "52" and "53" posts. A failed post shows nothing, but the final
     * lines still hide the overlay and re-enable the button.
     */
    @Override
    public void Oncallback(String result, Boolean IsPostSuccess) {

        if(IsPostSuccess){
            try {
                // A leading byte order mark is stripped here, because JSONObject would otherwise
                // fail to parse the reply.
                if(result.startsWith("\ufeff"))
                {
                    result = result.substring(1);//去掉BOM头
                    Log.d("intent","我去掉了头哦"+result);
                }
                JSONObject jsonObject = new JSONObject(result);
                // If key "a" is missing, getString throws a JSONException. It is caught below, and
                // the overlay and button are still reset afterwards.
                String code = jsonObject.getString("a");
                if(code.equals("41001")){
                    // Success dialogs pass true, so confirming them closes the page; failure
                    // dialogs keep the form open for another try.
                    dialog("成功", "已经提交申请，请耐心等待", true);
                }else if (code.equals("41002")) {
                    dialog("失败", "上传失败，请重试", false);
                }else if (code.equals("41003")) {
                    dialog("失败", "资料已经上传过", false);
                }else if (code.equals("41005")) {
                    dialog("失败", "照片不完全，请重试", false);
                }else if (code.equals("53001")) {
                    dialog("成功", "修改成功！", true);
                }else if (code.equals("53002")) {
                    dialog("失败", "修改失败，请重试", false);
                }else if (code.equals("52001")) {//如果获取资料成功
                    // Each element of "b" overwrites the fields in turn, so with several entries
                    // the last one is what remains on screen.
                    JSONArray jsonArray = jsonObject.getJSONArray("b");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectSon = (JSONObject)  jsonArray.opt(i);
                        String  phone = jsonObjectSon.getString("phone"),
                                platenumber = jsonObjectSon.getString("platenumber"),
                                byname = jsonObjectSon.getString("byname"),
                                state = jsonObjectSon.getString("state");
                        // Skipped in the IsDriveAgain case; the state dialog below still appears
                        // for every entry.
                        if(!IsDriveAgain){//如果不是第二次查看
                            /**
                             * 设置值在布局上
                             */
                            edt_name.setText(byname);
                            edt_card.setText(platenumber);
                            edt_phone.setText(phone);
                            String zheng_url = jsonObjectSon.getString("travellicense");//行驶证
                            String fan_url = jsonObjectSon.getString("drivelicense");//驾驶证
                            /**
                             * 加载图片
                             */
                            // 图片
                            if(requestQueue==null){
                                // Created lazily on the first form fill and reused for later
                                // replies; onDestroy stops it.
                                requestQueue = Volley.newRequestQueue(this);
                            }
                            // With the default sizeOf, each entry counts as 1, so this cache holds
                            // up to 5 bitmaps. A new cache is created for every response; the queue
                            // is created once and stopped in onDestroy.
                            LruCache<String, Bitmap> lrucache = new LruCache<String, Bitmap>(5);
                            ImageLoader.ImageCache imagecache=new ImageLoader.ImageCache() {
                                @Override
                                public void putBitmap(String key, Bitmap value) {
                                    lrucache.put(key, value);
                                }
                                @Override
                                public Bitmap getBitmap(String key) {
                                    return lrucache.get(key) ;
                                }
                            };
                            ImageLoader imageloader = new ImageLoader(requestQueue, imagecache);
                            // The listener shows landing_icon while the image loads and again if
                            // loading fails.
                            ImageLoader.ImageListener zhengListener = ImageLoader.getImageListener(icon_zheng,
                                    R.drawable.landing_icon, R.drawable.landing_icon);
                            // The full address is the stored prefix joined directly to the
                            // server's path, with no separator added.
                            imageloader.get(pic_URL+zheng_url, zhengListener);

                            ImageLoader.ImageListener fanListener = ImageLoader.getImageListener(icon_fan,
                                    R.drawable.landing_icon, R.drawable.landing_icon);
                            imageloader.get(pic_URL+fan_url, fanListener);
                        }
                        // State "1" reports approval and "2" reports rejection; any other state
                        // shows no dialog.
                        if(state.equals("1")){
                            mytool.dialog("恭喜", "您的认证已经通过");
                        }else if(state.equals("2")){
                            mytool.dialog("提示", "您的认证未通过，请重新发布!");
                        }

                    }//for
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }//if
        // Runs after every outcome, including a JSON error, so the screen is never left locked.
        loading.setVisibility(View.GONE);//隐藏加载
        btn_set.setEnabled(true);
    }//Oncallback

    /**
     * 这个是弹出对话框的函数
     * 标题 s，内容 body,是否关闭Activity bo
     * */
    void dialog(String s,String body,final Boolean bo)
    {
        // When bo is true, confirming closes the page with the same animation as the swipe. The
        // dialog cannot be dismissed by touching outside it, so the user must press the button.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(body);
        builder.setTitle(s);
        builder.setPositiveButton("我知道了",  new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                if(bo){
                    onBackPressed();//关闭页面
                    overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
                }
            }
        });

        CustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);//在布局外面点击无效
        dialog.show();
    }
    @Override
    public void Ongetcallback(String resut, Boolean IsPostSuccess) {
    }

    /**
     * 这里判断栏里面的内容是否符合规则
     * */
    private Boolean check(){
        // The tests run in a fixed order: plate, name, phone, then the "drivelicense" picture and
        // the "travellicense" picture. Only the first failure shows a dialog. For example, an
        // empty name stops there, and the phone is not checked.
        Boolean isif = true;
        if(edt_card.getText().toString().length()>8||edt_card.getText().toString().length()<0){
            dialog("提示", "车牌号的格式为 ：（示例） 浙B123456", false);
            isif =  false;
        }else{
            if( edt_name.getText().toString().length()<1||//用户姓名
                    edt_name.getText().toString().length()>5){
                dialog("提示", "名字必须大于1个字,小于四", false);
                isif = false;
            }else{
                if( edt_phone.getText().toString().length()<1||//用户的手机号
                        edt_phone.getText().toString().length()>11){
                    dialog("提示", "手机号必须大于1位，小于11位", false);
                    isif = false;
                }else{
                    // The encodings start empty, so a length under 10 means no picture has been
                    // chosen for that slot.
                    if( pic_64_fan.length()<10){//图片编码
                        dialog("提示", "请上传驾驶证照片", false);
                        isif = false;
                    }else{
                        if( pic_64_zheng.length()<10){//图片编码
                            dialog("提示", "请上传行驶证照片", false);
                            isif = false;
                        }
                    }
                }

            }
        }
        return isif;
    }
    /**
     * 这里是图片方法
     * */
    public String getBitmapStrBase64(Bitmap bitmap)
    {
        // Compresses at JPEG quality 60; Base64.DEFAULT inserts line breaks into the output, and
        // those line breaks are sent as part of the posted value.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,60,bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }
    /**
     * 这里是滑动的时候
     * */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every touch before the child views do. Only rightward movement counts: moving left
        // sets dx to 0.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                point.x=(int)ev.getX();
                point.y=(int)ev.getY();
                break;
            case MotionEvent.ACTION_MOVE://判断用户触摸
                if(ev.getX()>point.x){
                    // For example, a press at x=100 that moves to x=320 with 50 pixels of vertical
                    // drift gives dx=220, which is at least 200 and greater than 50, so the page
                    // closes.
                    dx=Math.abs((int)ev.getX()-point.x);
                }else{
                    dx=0;
                }
                int dy=Math.abs((int)ev.getY()-point.y); // 这里是为了不阻拦竖的滑屏
                Log.d("ui", "目前的触摸点："+ev.getX()+"原本触摸的的X点:"+point.x+"滑动距离:"+dx);
                // The isFinishing test stops later move events of the same swipe from calling
                // onBackPressed again.
                if(dx>=TEST_DIS&&dx>dy&&!isFinishing()){ //向右滑动距离达到阈值且大于竖直滑动距离时退出
                    Log.d("ui","退出");
                    onBackPressed();//关闭页面
                    overridePendingTransition(R.anim.anim2_in, R.anim.anim2_out);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }//swtich
        // The event is always passed on, so taps and scrolling in child views keep working during
        // a swipe.
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void Oncallback(String result, Boolean IsPostSuccess,
                           String callbacktype) {

    }
    @Override
    protected void onDestroy() {
        // The queue exists only after a "52001" reply has filled the form, hence the null check.
        if(requestQueue!=null){
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
