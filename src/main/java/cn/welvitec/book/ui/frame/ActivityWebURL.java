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
import unnamed.WebUrlCloseListener;
import unnamed.WebUrlViewClient;

/**
 * Web screen opening the URL passed in the "temporary" extra.
 */
public class ActivityWebURL extends BaseActivity{
	private WebView webView;
	
	  @Override
	  public void setTitleText(String paramString)
	  {
		((TextView)findViewById(R.id.clearCache)).setText(paramString);
	  }  

	  private void openUrl(String paramString)
	  {
	    // Only http or https URLs are loaded; anything else, including null, just shows a toast.
	    if (URLUtil.isNetworkUrl(paramString)){
	    	webView.loadUrl(paramString);
	    }else{
	      showToast(BookApplication.resources.getString(R.string.book_url_invalid));
	    }
	  }
	  
	  private void configureWebView(WebView paramWebView){
	    paramWebView.setFocusable(true);//获取焦点
	    paramWebView.setDownloadListener(new WebDownloadListener(this));
	    WebSettings localWebSettings = paramWebView.getSettings();
	    // Single window mode keeps new-window links inside this one WebView.
	    localWebSettings.setSupportMultipleWindows(false);
	    localWebSettings.setJavaScriptEnabled(true);
	    localWebSettings.setSupportZoom(true);
        localWebSettings.setBuiltInZoomControls(true);
	    localWebSettings.setAllowFileAccess(true);
	    paramWebView.setWebViewClient(new WebUrlViewClient(this));
	    paramWebView.setWebChromeClient(new WebUrlChromeClient(this));	
	  }
	  
	  @Override
	  protected void bindBackLink(){
	    ((TextView)findViewById(R.id.clearCacheBtn)).setOnClickListener(new WebUrlCloseListener(this));	    
	  }
	  
	  @Override
	  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent){	
		boolean bool=false;
		//返回键优先在网页内后退
	    if ((paramInt == 4) && (this.webView.canGoBack())){
	      this.webView.goBack();
	      bool = true;
	      return bool;
	    }
	    bool = super.onKeyDown(paramInt, paramKeyEvent);
		return bool;
	  }

	  @Override
	  protected void onPostCreate()
	  { 
		setContentView(R.layout.layout_web_view);
	    bindBackLink();
	    setTitleText(BookApplication.resources.getString(R.string.book_db_enter));
	    // The WebView must be found and configured before openUrl, which loads through it.
	    this.webView = ((WebView)findViewById(R.id.showDate));
	    configureWebView(this.webView);
	    // getExtras returns null when the intent has no extras, and getString would then throw.
	    Bundle localBundle = getIntent().getExtras();
	    openUrl(localBundle.getString("temporary"));
	  }
}
