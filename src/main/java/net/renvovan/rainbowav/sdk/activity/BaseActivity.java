/*
 * Base activity that fetches and initialises the P2P controller on creation, then titles the
 * window with the app name.
 */
package net.renvovan.rainbowav.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.vc.core.P2PController;
import com.quanelor.R;

/**
 * 基类
 */
public class BaseActivity extends Activity
{
	public P2PController controller = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// P2P控制类
		controller = P2PController.getInstance();
		// Initialised with the application context rather than this activity.
		controller.init(getApplicationContext());
		
		// 设置界面标题
		setTitle(getString(R.string.app_name));

	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
	}
}
