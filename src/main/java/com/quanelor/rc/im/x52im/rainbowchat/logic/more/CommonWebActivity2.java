/*
 * Loads the URL passed in its intent into a WebView with JavaScript and zoom enabled, using a
 * progress bar and an error layout that reloads the page when tapped. onCreate reads the intent
 * data first because initViews sets the title from it and initDatas loads the URL. mWebViewClient
 * hides the error layout whenever a page starts and shows it on load errors, and keeps all link
 * navigation inside this WebView. The title bar's right button lazily builds a
 * MorenChoicePopWindow with reload, copy-link and open-in-browser actions. Back steps through the
 * WebView history before leaving the activity.
 */
package com.quanelor.rc.im.x52im.rainbowchat.logic.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.quanelor.rc.im.R;
import com.quanelor.rc.im.eva.android.ToolKits;
import com.quanelor.rc.im.eva.android.widget.ActivityRoot;
import com.quanelor.rc.im.eva.android.widget.BaseActivity;
import com.quanelor.rc.im.eva.android.widget.ChoiceItemPopWindow;
import com.quanelor.rc.im.eva.android.widget.WidgetUtils;
import com.quanelor.rc.im.x52im.rainbowchat.utils.IntentFactory;

import java.util.ArrayList;

public class CommonWebActivity2 extends ActivityRoot {
	
	private final static String TAG = CommonWebActivity2.class.getSimpleName();
	
	public WebView webView = null;
	public ProgressBar progressView = null;

	private Button btnMore = null;
	private MorenChoicePopWindow menuWindowForMore = null;
	private View layoutForError = null;
	
	public String urlFromIntent = null;
	private String titleFromIntent = null;
	private boolean forSafeFromIntent = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initDataFromIntent();
		initViews();
		initListeners();
		initDatas();
	}

	public void initDataFromIntent() {
		// The parsed list is positional: index 0 is the URL, index 1 is the title and index 2 is
		// the forSafe Boolean. A null at index 2 would throw when unboxed.
		ArrayList<Object> dataFromIntent = IntentFactory.parseCommonWeb2Intent(getIntent());
		urlFromIntent  = (String) dataFromIntent.get(0);
		titleFromIntent  = (String) dataFromIntent.get(1);
		forSafeFromIntent  = (Boolean) dataFromIntent.get(2);
	}
	
	private void initViews() {
		customeTitleBarResId = R.id.common_web_view_activity_titleBar;
		setContentView(R.layout.common_web_view_activity);
		
		setTitle(titleFromIntent);
		
		// Reuses the base title bar's right button as the "more" button by clearing its text and
		// setting an icon background.
		btnMore = ((BaseActivity)this).getCustomeTitleBar().getRightGeneralButton();
		btnMore.setVisibility(View.VISIBLE);
		btnMore.setText("");
		btnMore.setBackgroundResource(R.drawable.common_title_btn_more);
	
		webView = (WebView) findViewById(R.id.common_web_view2_webview);
		progressView = (ProgressBar) findViewById(R.id.common_web_view_activity_progressbar);
		layoutForError = findViewById(R.id.common_web_view_activity_errorLL);
		
		WebSettings webSettings = webView.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		// 使js自适应显示宽高的功能
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 支持js
		webSettings.setJavaScriptEnabled(true);
		// 支持缩放
		webSettings.setSupportZoom(true);
		// 默认缩放大小
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

		//使用自定义的webViewClient，而不是系统默认
		webView.setWebViewClient(new mWebViewClient());
		//WebChromeClient：确定显示进度条：
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 100 means loading has finished, so the bar is hidden; any lower value, such as
				// 40, shows the bar filled to 40.
				if (newProgress == 100) {
					progressView.setVisibility(View.GONE);
				}
				else {
					progressView.setVisibility(View.VISIBLE);
					progressView.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	private void initListeners() {
		btnMore.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view)
			{
				showMoreMenu();
			}
		});

		// Tapping the error layout reloads the page; the next onPageStarted then hides the layout
		// again.
		layoutForError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// 重新加载当前链接
					reloadPage();
			}
		});
	}
	
	private void initDatas() {
		webView.loadUrl(urlFromIntent);
	}

	/**
	 * 重新加载当前链接。
	 */
	private void reloadPage() {
		webView.reload();
	}

	/**
	 * Showing only changes visibility if the layout is not already visible; hiding always sets it
	 * to GONE.
	 */
	private void showErrorHint(boolean show) {
		if (show) {
			if (layoutForError.getVisibility() != View.VISIBLE) {
				layoutForError.setVisibility(View.VISIBLE);
			}
		}
		else {
			layoutForError.setVisibility(View.GONE);
		}
	}


	private void showMoreMenu() {
		// The popup is built once and then reused. Its listener reads the menuWindowForMore field,
		// which is assigned before any click can reach it.
		if(menuWindowForMore == null) {
			// 为弹出窗口实现监听类
			View.OnClickListener itemsOnClick = new View.OnClickListener() {
				public void onClick(View v) {
					menuWindowForMore.dismiss();
					
					try {
						// Actions are chosen by view id. The cancel button is not handled here; it
						// uses the popup's own cancel listener.
						int vId = v.getId();
						
						// 重新加载按钮被按下 
						if(vId == R.id.common_web_activity_more_choice_dialog_btn_reload) {
							reloadPage();
						}
						// 复制链接按钮被按下
						else if(vId == R.id.common_web_activity_more_dialog_btn_pick_copy) {
							// Copies urlFromIntent, which is the starting URL rather than the page
							// the user has navigated to since.
							if(forSafeFromIntent)
								WidgetUtils.showWithDialog(CommonWebActivity2.this, $$(R.string.general_prompt), $$(R.string.common_web_activity_more_choice_safe_hint));
							else {
								ToolKits.copyTextToClipborad(CommonWebActivity2.this, urlFromIntent);
								WidgetUtils.showToast(CommonWebActivity2.this, $$(R.string.common_web_activity_more_choice_copy_ok_hint), WidgetUtils.ToastType.OK);
							}
						}
						// 以系统浏览器打开按钮被按下
						else if(vId == R.id.common_web_activity_more_dialog_btn_pick_openwith) {
							if(forSafeFromIntent)
								WidgetUtils.showWithDialog(CommonWebActivity2.this, $$(R.string.general_prompt), $$(R.string.common_web_activity_more_choice_safe_hint));
							else
								ToolKits.openWithSystemBrowsers(CommonWebActivity2.this, urlFromIntent);
						}
					}
					catch (Exception e) {
						// Any failure in an action is logged and shown to the user as a generic
						// error dialog.
						Log.w(TAG, e);
						WidgetUtils.showWithDialog(CommonWebActivity2.this, $$(R.string.general_prompt), $$(R.string.general_error));
					}
				}
			};
			
			// 实例化MorenChoicePopWindow
			menuWindowForMore = new MorenChoicePopWindow(this, itemsOnClick);
		}
		
		// 显示窗口
		menuWindowForMore.showAtLocation(btnMore, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
	}

	@Override
	public void onBackPressed()
	{
		// 回退上一个页面
		if(webView.canGoBack()) {
			// Moves back through the WebView's own history first; only when there is no earlier
			// page does Back close the activity.
			webView.goBack();
		}
		// 没有上一页面了就直接返回
		else {
			super.onBackPressed();
		}
	}

	public class mWebViewClient extends WebViewClient {
		private mWebViewClient() {
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.e(TAG, "WEB【onPageFinished】");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.e(TAG, "WEB【onPageStarted】");

			showErrorHint(false);
		}


		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e(TAG, "WEB【onReceivedError1】errorCode="+errorCode+"， description="+description);

			showErrorHint(true);

			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		@RequiresApi(api = 23)//声明使用的是23 的API （６.0）
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			Log.e(TAG, "WEB【onReceivedError2】getErrorCode="+error.getErrorCode());

			showErrorHint(true);

			super.onReceivedError(view, request, error);
		}

		@RequiresApi(api = 21)//声明使用的是21 的API （５.0）
		// 只有５.0及以上版本才会回调
		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			// HTTP status errors such as 404 are only logged and do not show the error layout.
			Log.e(TAG, "WEB【onReceivedHttpError】getStatusCode="+errorResponse.getStatusCode());

			super.onReceivedHttpError(view, request, errorResponse);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	

	/**
	 * Popup menu for the web page with reload, copy-link, open-in-browser and cancel buttons,
	 * inflated from its own layout with the given root id.
	 */
	public static class MorenChoicePopWindow extends ChoiceItemPopWindow {
		private Button btn_reload, btn_copy, btn_openwith, btn_cancel; // 重新加载，复制链接，浏览器打开，取消
	
		public MorenChoicePopWindow(Activity context, View.OnClickListener itemsOnClick) {
			super(context, itemsOnClick
					, R.layout.common_web_activity_more_choice_dialog
					, R.id.common_web_activity_more_choice_dialog_pop_layout);

			// 这几句代码使得输入法出现时弹出窗口能完整显示在屏幕上（不会被输入法盖住）
			this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		
		@Override
		public void initContentViewComponents(View conentView) {
			// 初始化各UI组件的引用
			btn_reload = (Button) conentView.findViewById(R.id.common_web_activity_more_choice_dialog_btn_reload);
			btn_copy = (Button) conentView.findViewById(R.id.common_web_activity_more_dialog_btn_pick_copy);
			btn_openwith = (Button) conentView.findViewById(R.id.common_web_activity_more_dialog_btn_pick_openwith);
			btn_cancel = (Button) conentView.findViewById(R.id.common_web_activity_more_dialog_btn_cancel);
			
			btn_cancel.setOnClickListener(createCancelClickListener());
			btn_reload.setOnClickListener(mItemsOnClick);
			btn_copy.setOnClickListener(mItemsOnClick);
			btn_openwith.setOnClickListener(mItemsOnClick);
		}
	}


	
}
