/*
 * About screen that shows the app version and offers buttons to open the terms, privacy policy and
 * official website in the in-app web page, open the mail screen, or send text through the system
 * share chooser. onCreate calls initViews before initListeners because the listeners attach to
 * buttons found in the inflated layout. Web pages go through startWebAcvitity, which builds the
 * intent with IntentFactory for CommonWebActivity2.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.widget.ActivityRoot;
import com.quanelor.rc.im.x52im.rainbowchat.MyApplication;
import com.quanelor.rc.im.x52im.rainbowchat.logic.launch.loginimpl.LoginHelper;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;
import com.quanelor.rc.im.x52im.rainbowchat.utils.LaguageHelper;

public class AboutActivity extends ActivityRoot {

	private Button termsBtn = null;
	private Button privacyBtn = null;
	private Button websiteBtn = null;
	private Button mailBtn = null;

	private Button facebookBtn = null;
	private Button twitterBtn = null;
	private Button tumblrBtn = null;
	
	private TextView versionView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		initListeners();
		initDatas();
	}

	private void initListeners() {
		mailBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				startActivity(new Intent(AboutActivity.this, SendMailActivity.class));
			}
		});
		
		termsBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view)
			{
				// Uses the Chinese URL when the language helper reports simplified Chinese and the
				// English one otherwise. The true flag marks the page as forSafe, which makes
				// CommonWebActivity2 show a prompt instead of copying the link or opening it in a
				// browser.
				startWebAcvitity(LaguageHelper.isChinese_SimplifiedChinese() ? MyApplication.RBCHAT_REGISTER_AGREEMENT_CN_URL : MyApplication.RBCHAT_REGISTER_AGREEMENT_EN_URL
						, $$(R.string.main_about_terms_conditions), true);
			}
		});
		
		privacyBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				startWebAcvitity(LaguageHelper.isChinese_SimplifiedChinese() ? MyApplication.RBCHAT_PRIVACY_CN_URL : MyApplication.RBCHAT_PRIVACY_EN_URL
						, $$(R.string.main_about_privacy_policy), true);
			}
		});
		
		websiteBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view){
				// Passes false, so the website link can be copied or opened in the system browser
				// from the page's menu.
				startWebAcvitity(MyApplication.RBCHAT_OFFICAL_WEBSITE, $$(R.string.main_about_official_website), false);
			}
		});
		
		// All three share buttons use the same listener, so each one opens the same generic share
		// chooser.
		facebookBtn.setOnClickListener(shareOnClickListener);
		twitterBtn.setOnClickListener(shareOnClickListener);
		tumblrBtn.setOnClickListener(shareOnClickListener);
		
	}

	private void initViews() {
		customeTitleBarResId = R.id.main_about_titleBar;
		setContentView(R.layout.main_about);
		
		this.termsBtn = (Button)findViewById(R.id.main_about_terms_conditions);
		this.privacyBtn = (Button)findViewById(R.id.main_about_privacy_policy);
		
		this.facebookBtn = (Button)findViewById(R.id.main_about_facebook);
		this.twitterBtn = (Button)findViewById(R.id.main_about_twitter);
		this.tumblrBtn = (Button)findViewById(R.id.main_about_tumblr);
		
		this.websiteBtn = (Button)findViewById(R.id.main_about_official_website);
		this.mailBtn = (Button)findViewById(R.id.main_about_mail);
		
		// The version text is the version name followed by the code in parentheses; for example,
		// name 1.2.3 with code 45 gives "1.2.3(45)".
		this.versionView = (TextView) findViewById(R.id.main_about_versionView);
		// 显示APP版本号
		this.versionView.setText(LoginHelper.getAPKVersionName()+"("+LoginHelper.getAPKVersionCode()+")");
		
		this.setTitle(R.string.main_about_title);
		
	}
	
	private void initDatas() {
		
	}

	/**
	 * The forSafe flag is carried in the intent, and CommonWebActivity2 reads it back as the third
	 * parsed value.
	 */
	private void startWebAcvitity(String url, String title, boolean forSafe) {
		startActivity(IntentFactory.createCommonWebActivity2Intent(this, url, title, forSafe));
	}

	/**分享接口点击事件监听器。*/
	public View.OnClickListener shareOnClickListener  = new View.OnClickListener(){
		@Override
		public void onClick(View view)  {
			// ACTION_SEND with a text/plain type lets the chooser list any app that accepts shared
			// text; the same fixed text is sent whichever button was pressed.
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, "The email subject text");
			intent.setType("text/plain");
			startActivity(Intent.createChooser(intent, "Choose Share Client")); 
		}
	
	};
}
