/*
 * Shows one web page inside the app, taking both the title and the address from the launching
 * intent.
 */
package com.soldevik.pinlife.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldevik.pinlife.R;

/**
 * 网页页面：加载 extra "url"，标题为 extra "title"。
 */
public class BraWebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void initTitleBar() {
		setTitle(getIntent().getStringExtra("title"));
		setLeftButtonDefaultClick();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.bra_webview);
		webView = (WebView) findViewById(R.id.bra_web);
	}

	@Override
	protected void initData() {
		// JavaScript is turned on before loadUrl, so scripts on the first page run.
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开，不跳到外部浏览器
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initEvent() {

	}

	@Override
	public void onClick(View v) {

	}
}
