/*
 * Shows a URL passed in intent extras inside an in-app WebView, under an action bar that shows the
 * passed title. launch packs the "title" and "url" extras. onCreate finishes straight away when
 * the url is empty; otherwise it injects the views, makes the back arrow finish the activity, and
 * calls init, which configures the WebView and loads mUrl. onKeyDown turns the back key into web
 * history navigation for as long as history exists.
 */
package com.syrozo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.syrozo.Account;
import com.syrozo.AccountManager;
import com.syrozo.BaseActivity;
import com.syrozo.ui.widget.actionbar.TwoImageActionBar;
import com.tianyue.R;

public class WebViewActivity extends BaseActivity {

	@InjectView(R.id.webView)
	WebView mWebView;
	
	@InjectView(R.id.action_bar)
	TwoImageActionBar mActionBar;

	Account mLoginAccount;
	String mUrl;
	
	/**
	 * Does nothing when activity is null; the extra keys must match the ones onCreate reads.
	 */
	public static void launch(Activity activity,String title,String url){
		if(activity !=null){
			Intent intent = new Intent(activity,WebViewActivity.class);
			intent.putExtra("title", title).putExtra("url", url);
			activity.startActivity(intent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		mUrl = getIntent().getStringExtra("url");
		// A missing or empty url ends the activity before injection, so mWebView and mActionBar
		// stay null on this path.
		if(TextUtils.isEmpty(mUrl)){
		    finish();
		}else{
			mLoginAccount = AccountManager.getInstance().getLoginAccount();
			// Injection must come before the action bar calls below, or they would act on null
			// fields.
			ButterKnife.inject(this);
			mActionBar.setRightImageVisibility(View.GONE);
			mActionBar.setTitle(getIntent().getStringExtra("title"));
			mActionBar.setLeftImageOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			init();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init(){
		WebSettings webSettings = mWebView.getSettings();  
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//启用DOM存储API
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        mWebView.requestFocus();  
        // Links clicked in the page are loaded in this same WebView rather than handed to another
        // app.
        mWebView.setWebViewClient(new WebViewClient(){  
            public boolean shouldOverrideUrlLoading(WebView view, String url){  
                view.loadUrl(url);  
                return false;  
            }
        }); 
        //关闭webview中缓存  
        mWebView.setDrawingCacheEnabled(false);  
       
        mWebView.loadUrl(mUrl);
	}
 
	
	public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back steps through page history while there is any; only with no history left does the
        // key reach the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK&&mWebView.canGoBack()){  
           mWebView.goBack(); 
           return true;  
        }  
        return super.onKeyDown(keyCode, event);  
	}
	
}
