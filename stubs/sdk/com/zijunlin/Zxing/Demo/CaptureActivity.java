// Stand-in for the QR code scanner screen: shows its layout (preview and viewfinder); there is no camera.
package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.os.Bundle;

import com.evletor.R;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
