/*
 * Builds the main book screen: an account bar, a header describing the current book and a chapter
 * list, all drawn from the shared BookApplication.adapter data. The public static access methods
 * let the listener objects created here reach the private actions, and most of those actions start
 * another activity with request code 2. The shared BookApplication.reloadPending flag decides
 * whether loadBookList rebuilds the list, and onRequestResult sets it so fresh data replaces the
 * old list. Coming back through onActivityCancel redraws the account bar, the read button label
 * and, if flagged, the list.
 */
package cn.welvitec.book.ui.frame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

import cn.welvitec.book.R;
import unnamed.AppInitializer;
import unnamed.BaseActivity;
import unnamed.BookApplication;
import unnamed.BookItem;
import unnamed.BookRecord;
import unnamed.ApiConfig;
import unnamed.ImageLoadTask;
import unnamed.ListAdapterBase;
import unnamed.MainScreenButtonListener;
import unnamed.MainScreenItemClickListener;
import unnamed.MainScreenToolbarListener;
import unnamed.ReadPosition;
import unnamed.RequestParams;

public class ActivityMainScreen extends BaseActivity{
	protected ListAdapterBase adapter=null;
	protected ListView listView=null;
	/**
	 * Indexed by the numbers in the trailing notes; only index 3 is read in this class, by
	 * openAppList.
	 */
	public static final String PAGE_URLS []={
		    "http://wap.novelsite.example/iphone/",//0,default
			"http://wap.novelsite.example/iphone/toplist/1/index.html",//1排行榜
			"http://wap.novelsite.example/iphone/classlist/index.html",//2分类
			"http://api.novelsite.example/bookclient_android2_ad.html"//3应用
	};
	
	/**
	 * These static bridges are what outside listener objects call, since the actions they trigger
	 * are private to this activity.
	 */
	public static void accessOpenRecommend(ActivityMainScreen activity){
		activity.openRecommend();
	}
	public static void accessBookItemClick(ActivityMainScreen activity, int position)
	{
		activity.onBookItemClick(position);
	}
	/**
	 * Forwards to showLoginDialog, passing cancelable through unchanged.
	 */
	public static void accessUpdateState(ActivityMainScreen activity,
			boolean cancelable) {
		activity.showLoginDialog(cancelable);
		
	}
	public static void accessOpenRankWeek(ActivityMainScreen activity){
		activity.openRankWeek();
	}
	public static void accessOpenCategory(ActivityMainScreen activity){
		activity.openCategory();
	}
	public static void accessOpenAppList(ActivityMainScreen activity){
		activity.openAppList();
	}
	public static void accessOpenReadLately(ActivityMainScreen activity){
		activity.openReadLately();
	}
	public static void accessStartReading(ActivityMainScreen activity){
		activity.startReading();
	}
	public static void accessOpenRegister(ActivityMainScreen activity){
		activity.openRegister();
	}
	public static void accessLogout(ActivityMainScreen activity){
		activity.logout();
	}
	public static void accessOpenBookMarks(ActivityMainScreen activity){
		activity.openBookMarks();
	}
	private void loadBookList(){
		ArrayList<BookItem> array=new ArrayList<BookItem>();
		 // The three parallel arrays are read at the same index; a failure for one index, such as
		 // a shorter price array, is printed and that chapter is skipped instead of aborting the
		 // whole list.
		 for(int i=0;i<BookApplication.adapter.chapterNames.length;i++){
			    try {
			     	   BookItem bi=new BookItem(BookApplication.adapter.chapterNames[i],BookApplication.adapter.chapterUrls[i],BookApplication.adapter.chapterPrices[i]);
		    	       array.add(bi);
			    } catch (Exception e) {
			     	   e.printStackTrace();
			    }
	     }
		// With no chapters at all, a placeholder label replaces the list body.
		if(array.isEmpty()){
			this.inflateIntoContainer(R.id.bookListBody,R.layout.label_no_fresh_main_screen, null);
		}else{
			//只在需要重新加载时重建列表
			if(BookApplication.reloadPending){
				this.inflateIntoContainer(R.id.bookListBody, R.layout.layout_main_scene, null);
				this.listView=((ListView)findViewById(R.id.bookList));
				// The header must be added before setAdapter, because older ListView versions
				// reject addHeaderView once an adapter is set.
				addBookHeader();
				this.adapter=new ListAdapterBase(this,array);
				this.listView.setAdapter(this.adapter);
				this.listView.setOnItemClickListener(new MainScreenItemClickListener(this));
				BookApplication.reloadPending=false;
			}
		}
	}
	/**
	 * Each toolbar image button gets its own MainScreenButtonListener that receives the button's
	 * id, so one listener class serves them all.
	 */
	private void bindToolbarButtons(){
		//绑定图片按钮的点击事件
		bindImageButton(R.id.btnWebSearch);
		bindImageButton(R.id.btnDiceClick);
		bindImageButton(R.id.btnFavourableBtn);
		bindImageButton(R.id.btnVoteBtn);
		bindImageButton(R.id.btnCalendarBtn);
		
	}
	/**
	 * Each header label keeps its layout text as a prefix and the book value is appended, so a
	 * label reading Size: becomes Size: followed by adapter.size.
	 */
	private void addBookHeader(){
		//添加text
		View headerView=View.inflate(this, R.layout.layout_book_description,null);
		this.listView.addHeaderView(headerView,null,true);
		((TextView)findViewById(R.id.bookTitle)).setText(BookApplication.adapter.bookName);
        final TextView authorText = (TextView)findViewById(R.id.plotAuthor);
        authorText.setText(authorText.getText() + BookApplication.adapter.author);
        final TextView introText = (TextView)findViewById(R.id.bookAuthor);
        introText.setText(introText.getText() + BookApplication.adapter.intro);
        final TextView typeText = (TextView)findViewById(R.id.authorType);
        // A status of "0" picks the magazine label and any other value the novel label;
        // onBookItemClick uses the same test to decide what the last row does.
        if(BookApplication.adapter.status.equals("0")){
        	typeText.setText(typeText.getText() + BookApplication.resources.getString(R.string.book_magazine)); 
        }else{
        	typeText.setText(typeText.getText() + BookApplication.resources.getString(R.string.book_novel));
        	}
        final TextView sizeText = (TextView)findViewById(R.id.bookSize);
        sizeText.setText(sizeText.getText() + BookApplication.adapter.size);
        TextView updatedText = (TextView)findViewById(R.id.lastUpdate);
        updatedText.setText(updatedText.getText() + BookApplication.adapter.updated);
        //封面在后台任务中加载
        ImageView coverView = (ImageView)findViewById(R.id.bookCover);
        // The cover URL is stored as the view's tag, so the background task, which is handed only
        // the view, travels with it.
        coverView.setTag(BookApplication.adapter.getImageUrl());
        new ImageLoadTask(this).execute(new View[] { coverView });
        // Only the first button's text depends on whether a reading record exists; the second
        // keeps its layout text.
        bindReadButton(R.id.readFirstBtn, true);
        bindReadButton(R.id.readLastBtn, false);
	}
	private void openRecommend(){
		Intent intent=new Intent(this,ActivityRecommend.class);
		Bundle bundle=new Bundle();
		bundle.putString("title", BookApplication.resources.getString(R.string.book_latest));
		intent.putExtras(bundle);
		// Request code 2 is shared by the list, reading and bookmark screens opened from here.
		startActivityForResult(intent, 2);
	}
	private void openRankWeek(){
		Intent intent=new Intent(this,ActivityRandWeek.class);
		Bundle bundle=new Bundle();
		bundle.putString("title", BookApplication.resources.getString(R.string.book_week_order));
		intent.putExtras(bundle);
		startActivityForResult(intent, 2);	
	}
	private void openCategory(){
		Intent intent=new Intent(this,ActivityCategory.class);
		startActivityForResult(intent, 2);
	}
	private void openAppList(){
		Bundle bundle=new Bundle();
		// With the default app key the list comes from the configured API with command
		// localapplist, otherwise from the fixed page; ActivityWebURL loads whichever URL arrives
		// under the temporary key.
		if(BookApplication.isDefaultAppKey()){
			bundle.putString("temporary", ApiConfig.apiBaseUrl+ApiConfig.commandKey+"=localapplist");
		}else
			bundle.putString("temporary", PAGE_URLS[3]);
	    Intent intent = new Intent(this, ActivityWebURL.class);
	    intent.putExtras(bundle);
	    startActivity(intent);
	}
	private void openReadLately(){
		Intent intent=new Intent(this,ActivityReadLately.class);
		Bundle bundle=new Bundle();
		bundle.putString("title", BookApplication.resources.getString(R.string.book_lately));
		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
	}
	private void logout(){
		// Empty strings overwrite the stored login, and refreshing the bar then picks its layout
		// from isCredentialsEmpty.
		storeCredentials("", "");
		refreshAccountBar();
	}
	private void startReading(){
		Intent i=new Intent();
		Bundle bundle=new Bundle();
		//有阅读记录时从记录处继续
		if(BookApplication.database.getRowCount("T4")>0){
			BookRecord[] records = BookApplication.database.selectAll("T4");
			bundle.putString("bookid", BookApplication.adapter.siteId);
            bundle.putInt("index", Integer.parseInt(records[0].getField("F8").toString()));
            bundle.putString("id", records[0].getField("F3").toString());
            bundle.putString("title", records[0].getField("F1").toString());
            int page = Integer.parseInt(records[0].getField("F4").toString());
            int lineGap = Integer.parseInt(records[0].getField("F7").toString());
            int textSize = Integer.parseInt(records[0].getField("F6").toString());
            // Page, line gap and text size are left in shared state for the viewer, and temporary
            // true marks that a saved position applies.
            BookApplication.savedPosition = new ReadPosition(page, lineGap, textSize);
            bundle.putBoolean("temporary", true);
		}else{
			// Without a record, reading starts at chapter 0, which needs at least one entry in
			// chapterUrls and chapterNames.
			bundle.putString("bookid", BookApplication.adapter.siteId);
			bundle.putInt("index", 0);
			bundle.putString("id", BookApplication.adapter.chapterUrls[0]);
			bundle.putString("title", BookApplication.adapter.chapterNames[0]);
			bundle.putBoolean("temporary", false);
		}
			i.putExtras(bundle);
			i.setClass(this, ActivityLocalBookViewer.class);
			startActivityForResult(i, 2);
		}
	
	private void openBookMarks(){
		Bundle mainBundle = new Bundle();
		Intent intent = new Intent();
		mainBundle.putString("bookid", BookApplication.adapter.siteId);
        intent.putExtras(mainBundle);
        intent.setClass(this, ActivityBookMark.class);
        startActivityForResult(intent, 2);
	}
	
	private void openRegister(){
		Intent intent=new Intent();
		intent.setClass(this, ActivityReg.class);
		startActivity(intent);
	}
	/**
	 * The boolean only controls the read-first label; every button passed here, including the
	 * account bar buttons, gets a MainScreenToolbarListener carrying its id.
	 */
	private void bindReadButton(int i,boolean b){
		Button button = (Button)findViewById(i);
		if(b){
			if(BookApplication.database.getRowCount("T4")>0){
			button.setText(BookApplication.resources.getString(R.string.book_continue));
			}else{
			button.setText(BookApplication.resources.getString(R.string.book_readfirst));
			}
		}
        button.setOnClickListener(new MainScreenToolbarListener(this,i));
	}
	/**
	 * Runs after setContentView, since every step looks up views in the content layout.
	 */
	private void initViews(){
		refreshAccountBar();
		loadBookList();
		bindToolbarButtons();
	}
	/**
	 * Each call re-inflates the account container, so the buttons inside it are new views and have
	 * to be bound again every time.
	 */
	private void refreshAccountBar(){
		if(isCredentialsEmpty()){
			inflateIntoContainer(R.id.mainContainer, R.layout.label_not_loged_main_screen, null);
			bindReadButton(R.id.btnLoginLogout, false);
			bindReadButton(R.id.btnRegisIn, false);
		}else{
			inflateIntoContainer(R.id.mainContainer, R.layout.label_loged_main_screen, null);
			((TextView)findViewById(R.id.accountName)).setText(BookApplication.userName);
			bindReadButton(R.id.btnGoAccount, false);
		}
	}
	private void bindImageButton(int i){
        ((ImageButton)findViewById(i)).setOnClickListener(new MainScreenButtonListener(this,i));
	}
    /**
     * For status "0" the adapter's last row loads book info instead of a chapter; with 10 items,
     * position 9 calls loadBookInfo and positions 0 to 8 open chapters.
     */
    private void onBookItemClick(int position) {
        if (BookApplication.adapter.status.equals("0"))
          if (position == this.adapter.getCount() - 1)
            loadBookInfo();
          else
            openChapter(position);
        else
          openChapter(position);
      }
	
    private void openChapter(int position) {	
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // position is used both for the adapter lookup and as the chapter index passed on.
        BookItem item = (BookItem)this.adapter.getItem(position);
        bundle.putString("bookid", BookApplication.adapter.siteId);
        bundle.putInt("index", position);
        bundle.putString("id", item.getId());
        bundle.putString("title", item.getTitle());
        bundle.putBoolean("temporary", false);
        intent.putExtras(bundle);
        intent.setClass(this, ActivityLocalBookViewer.class);
        startActivityForResult(intent, 2);
    }
	/**
	 * The read button label is recomputed because a reading record may now exist, and the list is
	 * rebuilt only if reloadPending was set in the meantime.
	 */
	@Override
	public void onActivityCancel()
	{
		refreshAccountBar();
		bindReadButton(R.id.readFirstBtn, true);
	    loadBookList();
	}


  @Override
  public void onPostCreate() {
	// The layout must be set before initViews, which finds all its views by id.
	setContentView(R.layout.layout_activity_main_screen);	  
    setExitOnBack(true);
    setMenuMode(0);
    initViews();
    MobclickAgent.onError(this);
    AppInitializer.init(this);
  }

  @Override
  public void onRequestResult(String content, RequestParams request)
  {
    persistAndToast(content);
    // Setting the flag first makes loadBookList rebuild the list from the newly saved content
    // instead of keeping the old one.
    BookApplication.reloadPending = true;
    loadBookList();
  }

	@Override
	protected void onLoginSaved(){
		refreshAccountBar();
	}
    @Override
    protected void loadBookInfo()
    {
      setActionType(-1);
      super.loadBookInfo();
    }
}
