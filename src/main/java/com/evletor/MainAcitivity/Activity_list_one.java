/*
 * Shows one help post chosen by the "ID" extra: it reads that post from the local database, fills
 * the views, loads the poster's avatar over Volley and adds a map fragment. It also sends a post
 * request with the username and ID when it opens, and again when the help button is pressed.
 * Server replies are handled in Oncallback, which picks a dialog from the reply's "a" field and
 * hides the loading overlay. onCreate must run initdate, then initview, then inithttp, because
 * readsql writes into views that initview looks up and queries by the ID that initdate reads.
 */
package com.evletor.MainAcitivity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.evletor.sql.Db_list_helpsomebody;
import com.doublefi123.diary.widget.CircularImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, touch and HTTP callback listener, so httpc reports results back
 * to this instance.
 */
public class Activity_list_one extends FragmentActivity implements View.OnClickListener,
        My_http.Oncallback, View.OnTouchListener {
    //ui 相关
    private FrameLayout btn, color_zt,Load;
    private CircularImage icon_user;
    private TextView tx_username, tx_time, tx_helpiformation, tx_moneyl, tx_moneyr,
            tx_waitcount, tx_howlong;
    //逻辑相关
    Model_date mydate;
    /**
     * One My_http instance serves both the startup post and the button post.
     */
    My_http httpc;
    /**
     * Created lazily in readsql only when a row is found, so it can still be null in onDestroy.
     */
    RequestQueue requestQueue;
    MyTool mylogical;
    //地址变量
    String URL,URL_userpic,des_x,des_y;
    //变量
    String ID,myusername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onelist);
        initdate();
        initview();
        inithttp();
    }
    @Override
    protected void onDestroy() {
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }
    void initdate(){
        mydate=new Model_date(this);
        httpc=new My_http();
        mylogical=new MyTool(this);

        // getExtras() returns null when the intent carries no extras, so the activity expects to
        // be started with an "ID" extra.
        ID=this.getIntent().getExtras().getString("ID");
        Log.d("ui","得到id"+ID);

        // The stored "url_post" value overrides this default; the post ID is sent as a form field,
        // not appended to the URL.
        URL=mydate.My_getvalue("url_post","http://service.example/api.php?keys=API_KEY_PLACEHOLDER&datetime=2015-05-08-05-33&id=");
        URL_userpic=mydate.My_getvalue("url_userpic","");


        myusername=mydate.My_getvalue("username","");
    }
    void initview(){
        mydate.setTitle(1,"帮助需求");
        getSupportFragmentManager().beginTransaction().add(R.id.title,new frame_title()).commit();

        btn=(FrameLayout)findViewById(R.id.listone_btn_help);

        icon_user=(CircularImage)findViewById(R.id.listone_usericon);
        tx_username=(TextView)findViewById(R.id.listone_username);
        tx_time=(TextView)findViewById(R.id.listone_time);
        color_zt=(FrameLayout)findViewById(R.id.listone_zt);

        tx_helpiformation=(TextView)findViewById(R.id.listone_helpinformation);
        tx_moneyl=(TextView)findViewById(R.id.listone_moneyl);
        tx_moneyr=(TextView)findViewById(R.id.listone_moneyr);
        tx_waitcount=(TextView)findViewById(R.id.listone_waitcount);
        tx_howlong=(TextView)findViewById(R.id.listone_km);

        Load=(FrameLayout) findViewById(R.id.onelist_loading);
btn.setOnClickListener(this);
        btn.setOnTouchListener(this);


    }
    void inithttp(){
        // readsql runs right after the request is queued, so the local data is shown before any
        // reply arrives.
        httpc.post(URL, "username", myusername, "id", ID + "", this, "26");
        readsql();
    }

    void readsql(){
        Db_list_helpsomebody db=new Db_list_helpsomebody(this);

            Cursor cursor=db.select_one(ID);
         // Every matching row overwrites the same views, so with several rows the last one wins;
         // with none, the views keep their layout text and no image request is made.
         while (cursor.moveToNext()){
                String _id = cursor.getString(cursor.getColumnIndex("_id"));//自增ID
                String id = cursor.getString(cursor.getColumnIndex("id"));//帖子ID
                String username = cursor.getString(cursor.getColumnIndex("username"));//用户名
                String name = cursor.getString(cursor.getColumnIndex("name"));//昵称
                String body = cursor.getString(cursor.getColumnIndex("body"));//正文
                String moneyl = cursor.getString(cursor.getColumnIndex("moneyl"));//帮助币额度
                String moneyr = cursor.getString(cursor.getColumnIndex("moneyr"));//人民币额度
                String time = cursor.getString(cursor.getColumnIndex("time"));//发布时间
                String radius = cursor.getString(cursor.getColumnIndex("radius"));//半径
                des_x=cursor.getString(cursor.getColumnIndex("des_x"));
                des_y=cursor.getString(cursor.getColumnIndex("des_y"));

                //存缓存
                mydate.My_setvalue("xxx",des_x);
                mydate.My_setvalue("yyy",des_y);
                Log.d("sqllite","列数:" + _id + "ID: " + id + ", 用户名: " + username + "," + " 昵称:" + name + ", 正文: " + body
                        + ", 雷锋币" + moneyl + ", " + "人民币" + moneyr + ", 时间"
                        + time + ",  半径" + radius);
                tx_username.setText(name);
                tx_time.setText(time);
                tx_helpiformation.setText(body);
                tx_moneyl.setText(moneyl);
                tx_moneyr.setText(moneyr);
                // The wait count is always shown as the fixed text "1", not a value from the row.
                tx_waitcount.setText("1");//假的 等待的数量
                // A radius of "500" is shown as "500m".
                tx_howlong.setText(radius +"m");//半径

                //图片载入
                String imurl=URL_userpic+username+".jpg";
                if (requestQueue == null)
                    requestQueue = Volley.newRequestQueue(this);
                // LruCache counts entries by default, so this holds at most 5 bitmaps, and a fresh
                // cache is built for each row.
                final LruCache<String, Bitmap> lrucache = new LruCache<>(5);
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
                // The same drawable serves as both placeholder and error image, so a failed
                // download leaves the default icon.
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(icon_user, R.drawable.landing_icon,
                        R.drawable.landing_icon);
                imageloader.get(imurl, listener);
            }
            // The database is closed before the cursor, and the map fragment is added after the
            // loop whether or not a row was found.
            db.close();
            cursor.close();

        //地图填充
        getSupportFragmentManager().beginTransaction().add(R.id.map,new frame_des_map()).commit();
    }
    @Override
    public void Oncallback(String result, Boolean IsPostSuccess) {
        // A reply that parses but has an "a" value matching no branch shows no dialog but still
        // hides the overlay below.
        if (IsPostSuccess) {
            JSONObject resultjson;
            try {
                resultjson = new JSONObject(result);
                if(resultjson.getString("a").equals("10001")){
                    dialog("单子接受成功!", "成功！", "我知道了");
                    // The flag is stored and openhelp is called before finish(), so both happen
                    // before this activity goes away.
                    mydate.My_setBvalue("IsWaitFive",true) ; //给缓存赋值
                    mylogical.openhelp(Activity_list_one.this, "2");
                    Activity_list_one.this.finish();
                }else if(resultjson.getString("a").equals("10002")){
                    dialog("单子接受失败!请重试！","错误！","我知道了");
                }
                else if( (resultjson.getString("a").equals("10003")) )
                {
                    dialog("单子已被别人全接完!", "错误！", "我知道了");
                }
                else if( (resultjson.getString("a").equals("10004")) )
                {
                    dialog("当前是帮助者状态，请先完成单子再施援手！", "错误！", "我知道了");
                }
                else if((resultjson.getString("a").equals("10005")))
                {
                    dialog("当前是发布者状态，请先取消单子再继续操作！", "错误！", "我知道了");
                }
                else if( (resultjson.getString("a").equals("10006")) )
                {
                    dialog("这条单子是你自己发的，不能接哦！", "错误！", "我知道了");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else
        {
            dialog("世界上最遥远的距离就是，没有网！(如果是服务器的原因，请电话热线给客服,谢谢！)","未联网","我知道了");
        }
        // The overlay turned on in onClick is hidden on every path, including a failed post.
        Load.setVisibility(View.GONE);
    }
    @Override
    public void Oncallback(String result, Boolean IsPostSuccess, String callbacktype) {

    }
    @Override
    public void Ongetcallback(String resut, Boolean IsPostSuccess) {

    }
    //弹出框
    void dialog(String body,String title,String btnname){
        CustomDialog.Builder builder2=new CustomDialog.Builder(this);
        builder2.setMessage(body);
        builder2.setTitle(title);
        builder2.setPositiveButton(btnname, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder2.create().show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the button's onClick still fires.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listone_btn_help:
                //接受单子
                httpc.post(URL, "username", myusername, "id", ID + "", this, "10");
                // The overlay stays visible until Oncallback hides it, giving feedback while the
                // request is in flight.
                Load.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

}
