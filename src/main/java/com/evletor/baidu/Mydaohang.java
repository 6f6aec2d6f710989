/*
 * Starts turn-by-turn navigation from the user's saved position to a destination passed in the
 * launching Intent. onCreate reads the destination strings, prepares a folder on external storage
 * and, if that succeeds, initialises the navigation SDK. The SDK's init callbacks then call
 * routeplanToNavi, which converts both points with bd09_To_Gcj02, stops when they nearly coincide,
 * and otherwise launches the navigator with a start and an end node. DemoRoutePlanListener opens
 * BNDemoGuideActivity with the start node once a route is ready, or closes this screen if planning
 * fails.
 */
package com.evletor.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.baidu.navisdk.adapter.BNOuterTTSPlayerCallback;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.evletor.Model.Model_date;
import com.evletor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航页面：从当前位置导航到对方投送的位置
 *
 */
public class Mydaohang extends Activity {

	/**
	 * Raw destination strings from the Intent extras "x" and "y"; routeplanToNavi parses xx as
	 * longitude and yy as latitude.
	 */
	String xx ,yy;
	/**
	 * Bundle key under which onJumpToNavigator hands the start node to BNDemoGuideActivity.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	public static final String TAG = "NaviSDkDemo";
	/**
	 * Folder created under the external storage root by initDirs and passed to the SDK init as its
	 * app folder.
	 */
	private static final String APP_FOLDER_NAME = "BNSDKDemo";
	private String mSDCardPath = null;
	String authinfo = null;
	Model_date mydate;
	/**
	 * Start coordinates, filled in routeplanToNavi from values stored in Model_date.
	 */
	Double myx;
	Double myy;
	
	  public static double pi = Math.PI;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_daohang);
		// getExtras() returns null when the Intent carries no extras, which throws here; a missing
		// "x" or "y" leaves the string null, and routeplanToNavi then fails when it parses it.
		Bundle bundle = this.getIntent().getExtras();  
		xx = bundle.getString("x");  
		yy = bundle.getString("y");

		
		Log.d("map","获得对方投送位置:"+xx+"   ,  "+yy);
		
		// Model_date supplies the user's own position under the keys "myx" and "myy", which
		// routeplanToNavi reads.
		mydate=new Model_date(this);
	    // Navigation is only initialised when external storage is mounted and the app folder is
	    // usable; otherwise the screen stays open without starting anything.
	    if (initDirs()) {
            initNavi();
        }
	}

	
	@Override
	protected void onRestart() {
		// Because this finishes on restart, coming back to this activity after it was stopped, for
		// example behind the guide screen, closes it instead of showing it again.
		finish();
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns the storage root only when its state is MEDIA_MOUNTED; any other state yields null,
	 * which initDirs treats as failure.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	private boolean initDirs() {
		int result = 0;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        // Only the single app folder is created; an exception thrown while creating it makes
        // initialisation fail.
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
        	try{
        		f.mkdir();
        	}catch(Exception e){
        		e.printStackTrace();
        		return false;
        	}
            
        }

        result = 11;
        if (result==11){
        	return true;
        }else{
        	return false;
        }
	}
	
	 private void initNavi() {

	        // The native library path and the SDK data folder both sit under the root found by
	        // initDirs, so initDirs must run first.
	        BaiduNaviManager.getInstance().setNativeLibraryPath(mSDCardPath + "/BaiduNaviSDK_SO");
	        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new NaviInitListener() {
	            @Override
	            public void onAuthResult(int status, String msg) {
	                // Status 0 is treated as a successful key check; any other status keeps the
	                // SDK's message.
	                if (0 == status) {
	                    authinfo = "key效验成功!";
	                } else {
	                    authinfo = "key效验失败, " + msg;
	                }
	                Mydaohang.this.runOnUiThread(new Runnable() {

	                    @Override
	                    public void run() {
	                    }
	                });
	            }
	            // initStart and initSuccess both start route planning whenever isNaviInited is
	            // true at the moment they are called.
	            public void initSuccess() {
	                Toast.makeText(Mydaohang.this, "导航中..", Toast.LENGTH_SHORT).show();
	                if (BaiduNaviManager.isNaviInited()) {
	                    routeplanToNavi(CoordinateType.GCJ02);
	                }
	            }

	            public void initStart() {
	                Toast.makeText(Mydaohang.this, "导航开始", Toast.LENGTH_SHORT).show();
	                if (BaiduNaviManager.isNaviInited()) {
	                    routeplanToNavi(CoordinateType.GCJ02);
	                }
	            }

	            // On init failure the screen closes, so no route is attempted.
	            public void initFailed() {
	                Toast.makeText(Mydaohang.this, "导航失败", Toast.LENGTH_SHORT).show();
	                Mydaohang.this.finish();
	            }
	        }, 
	        null);
	    }

	    private BNOuterTTSPlayerCallback mTTSCallback = new BNOuterTTSPlayerCallback() {

	        @Override
	        public void stopTTS() {
	        }

	        @Override
	        public void resumeTTS() {
	        }

	        @Override
	        public void releaseTTSPlayer() {
	        }

	        @Override
	        public int playTTSText(String arg0, int arg1) {
	            return 0;
	        }

	        @Override
	        public void phoneHangUp() {
	        }

	        @Override
	        public void phoneCalling() {
	        }

	        @Override
	        public void pauseTTS() {
	        }

	        @Override
	        public void initTTSPlayer() {
	        }

	        @Override
	        public int getTTSState() {
	            return 0;
	        }
	    };

	    /**
	     * Builds start and end nodes for the given coordinate type and launches the navigator only
	     * when both were built; for a type that no case matches, both stay null and nothing
	     * happens.
	     */
	    private void routeplanToNavi(CoordinateType coType) {
	        BNRoutePlanNode sNode = null;
	        BNRoutePlanNode eNode = null;
	        switch (coType) {
	            case GCJ02: {
	            	
	            	// The keys are read crosswise, so myx gets the value saved under "myy" and myy
	            	// the one under "myx"; a missing value defaults to "0" and parses to 0.0.
	            	myx = Double.parseDouble(mydate.My_getvalue("myy", "0"));
	            	myy =  Double.parseDouble(mydate.My_getvalue("myx", "0"));
	            	Double des_x =  Double.parseDouble(xx);
	            	Double dex_y = Double.parseDouble(yy);
           
	            	// bd09_To_Gcj02 takes latitude first, so myy is used as latitude and myx as
	            	// longitude; the conversion runs once for each output value.
	            	Double y = bd09_To_Gcj02(myy, myx).getWgLat();
	            	Double x = bd09_To_Gcj02(myy, myx).getWgLon();
	            	
	            	Double y2 = bd09_To_Gcj02(dex_y, des_x).getWgLat();
	            	Double x2 = bd09_To_Gcj02(dex_y, des_x).getWgLon();
		        	// Points closer than 0.0001 degrees on both axes count as the same place. For
		        	// example, start (116.40000, 39.90000) and end (116.40005, 39.90008) differ by
		        	// 0.00005 and 0.00008, so the user sees a toast and the screen closes without
		        	// route planning.
		        	if ((Math.abs(x-x2) < 0.0001) && (Math.abs(y-y2) < 0.0001)){
		        		Toast.makeText(Mydaohang.this,"距离太近，不需要导航了吧？",Toast.LENGTH_SHORT).show();
		        		this.finish();
		        		return;
		        	}
		        	Log.d("map", "转换后的坐标：   我的坐标：  "+x+" , "+y+"  "+x2+" , "+y2);
		        	
	                // Nodes take longitude and then latitude, and are tagged GCJ02 to match the
	                // converted values.
	                sNode = new BNRoutePlanNode(x, y, "1", null, coType);
	                eNode = new BNRoutePlanNode(x2, y2, "2", null, coType);
	                break;
	            }

	            case WGS84: {
	            	//参数为经度，纬度
	                sNode = new BNRoutePlanNode(116.30142, 40.05087, "1", null, coType);
	                eNode = new BNRoutePlanNode(116.3975, 39.90882, "2", null, coType);
	                break;
	            }

	            case BD09_MC: {
	            	//参数为经度，纬度，使用bd09坐标
	                sNode = new BNRoutePlanNode(12947471, 4846474, "1", null, coType);
	                eNode = new BNRoutePlanNode(12958160, 4825947, "2", null, coType);
	                break;
	            }

	            default:
	                ;
	        }
	        if (sNode != null && eNode != null) {
	            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
	            list.add(sNode);
	            list.add(eNode);
	            // The start node is also given to the listener so it can be passed on to the guide
	            // screen.
	            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
	        }
	    }

	    /**
	     * Receives the result of the launch made in routeplanToNavi and keeps the start node for
	     * the next screen.
	     */
	    public class DemoRoutePlanListener implements RoutePlanListener {

	        private BNRoutePlanNode mBNRoutePlanNode = null;

	        public DemoRoutePlanListener(BNRoutePlanNode node) {
	            mBNRoutePlanNode = node;
	        }

	        @Override
	        public void onJumpToNavigator() {
	            Intent intent = new Intent(Mydaohang.this, BNDemoGuideActivity.class);
	            Bundle bundle = new Bundle();
	            // The node goes into the bundle as a Serializable under ROUTE_PLAN_NODE for
	            // BNDemoGuideActivity to read.
	            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
	            intent.putExtras(bundle);
	            startActivity(intent);
	            
	        }

	        @Override
	        public void onRoutePlanFailed() {
	            Toast.makeText(Mydaohang.this, "路径规划失败，请重试！", Toast.LENGTH_SHORT).show();
	            // A failed plan closes this screen right after the toast.
	            Mydaohang.this.finish();
	            
	        }
	    }

	    
	    /**
	     * Plain latitude/longitude pair returned by bd09_To_Gcj02; toString gives "lat,lon".
	     */
	    public class Gps {  
	        private double wgLat;  
	        private double wgLon;
	          
	        public Gps(double wgLat, double wgLon) {  
	            this.setWgLat(wgLat);  
	            this.setWgLon(wgLon);  
	        }  
	        public double getWgLat() {  
	            return wgLat;  
	        }  
	        public void setWgLat(double wgLat) {  
	            this.wgLat = wgLat;  
	        }  
	        public double getWgLon() {  
	            return wgLon;  
	        }  
	        public void setWgLon(double wgLon) {  
	            this.wgLon = wgLon;  
	        }  
	        @Override
	        public String toString() {
	        	return wgLat + "," + wgLon;
	        }
	        
	    }
	    

	    
	    /**
	     * Converts a BD-09 point to GCJ-02. It removes the fixed offsets (0.0065 in longitude,
	     * 0.006 in latitude), applies small sine and cosine corrections to the point's radius and
	     * angle in polar form, then converts back. Trace: bd_lat 0.006 and bd_lon 0.0065 give x =
	     * y = 0, z = 0 and theta = -0.000003, so the result is (0, 0).
	     */
	    public Gps bd09_To_Gcj02(double bd_lat, double bd_lon) {  
	    	        double x = bd_lon - 0.0065;  
	    	        double y = bd_lat - 0.006;  
	    	        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi);  
	    	        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);  
	    	        double gg_lon = z * Math.cos(theta);  
	    	        double gg_lat = z * Math.sin(theta);  
	    	        return new Gps(gg_lat, gg_lon);  
	    	    }  
}
