/*
 * Hosts a WebView that loads the URL passed in the temporary intent extra, the key openAppList in
 * the main screen fills. onPostCreate sets the layout, back link and title, then configures the
 * WebView before the load. A URL that is not a network URL is not loaded, and a toast is shown
 * instead. The back key first steps back through the page history and reaches the activity only
 * once none is left.
 */
package cn.welvitec.book.ui.frame;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welvitec.book.R;
import unnamed.BaseActivity;
import unnamed.BookApplication;
import unnamed.WebDownloadListener;
import unnamed.WebUrlChromeClient;
import unnamed.BackButtonListener;
import unnamed.WebUrlViewClient;

public class ActivityWebURL extends BaseActivity{
	private WebView webView;
	
	  /**
	   * Overridden so the title lands in this layout's clearCache text view.
	   */
	  @Override
	  public void setTitleText(String title)
	  {
		((TextView)findViewById(R.id.clearCache)).setText(title);
	  }  

	  private void openUrl(String url)
	  {
	    // isNetworkUrl is true only for http and https addresses; anything else, including null or
	    // an empty string, leads to the invalid-URL toast.
	    if (URLUtil.isNetworkUrl(url)){
	    	webView.loadUrl(url);
	    }else{
	      showToast(BookApplication.resources.getString(R.string.book_url_invalid));
	    }
	  }
	  
	  private void configureWebView(WebView view){
	    view.setFocusable(true);//获取焦点
	    view.setDownloadListener(new WebDownloadListener(this));
	    WebSettings settings = view.getSettings();
	    settings.setSupportMultipleWindows(false);
	    settings.setJavaScriptEnabled(true);
	    settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
	    settings.setAllowFileAccess(true);
	    view.setWebViewClient(new WebUrlViewClient(this));
	    view.setWebChromeClient(new WebUrlChromeClient(this));	
	  }
	  
	  @Override
	  protected void bindBackLink(){
	    ((TextView)findViewById(R.id.clearCacheBtn)).setOnClickListener(new BackButtonListener(this));	    
	  }
	  
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event){	
		boolean handled=false;
		//返回键优先在网页内后退
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView.canGoBack())){
	      this.webView.goBack();
	      handled = true;
	      return handled;
	    }
	    handled = super.onKeyDown(keyCode, event);
		return handled;
	  }

	  @Override
	  protected void onPostCreate()
	  { 
		setContentView(R.layout.layout_web_view);
	    bindBackLink();
	    setTitleText(BookApplication.resources.getString(R.string.book_db_enter));
	    this.webView = ((WebView)findViewById(R.id.showDate));
	    configureWebView(this.webView);
	    // getExtras is used without a check, so this screen has to be started with a bundle.
	    Bundle extras = getIntent().getExtras();
	    openUrl(extras.getString("temporary"));
	  }
}
