/*
 * Runs a paged book reader. It loads a chapter's JSON over the network, lays it out with a
 * PageRenderer (bookState) and shows it in a PageCurlView drawn from two full-screen bitmaps.
 * Parsed chapters are kept in soft-reference caches keyed by chapter id. After each load, the
 * chapter that follows is requested in advance, so a page turn past the end can usually be served
 * without waiting. pageMode tells the next layout which page to open on, and a one-second
 * background thread posts messages that redraw the title and clock.
 */
package cn.welvitec.book.ui.frame;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import cn.welvitec.book.R;

import unnamed.BookApplication;
import unnamed.JsonCallback;
import unnamed.JsonLoadTask;
import unnamed.UrlRequest;
import unnamed.ApiConfig;
import unnamed.BookRecord;
import unnamed.BaseActivity;
import unnamed.ReaderConfig;
import unnamed.ViewerItemClickHandler;
import unnamed.ViewerTouchHandler;
import unnamed.ViewerMessageHandler;
import unnamed.BookChapterAdapter;
import unnamed.AdViewBanner;
import unnamed.PageRenderer;
import unnamed.PageCurlView;
import unnamed.TextCodec;
import unnamed.ReaderSettings;
import unnamed.ChapterItem;
import unnamed.ChapterContent;

public class ActivityBookViewer extends BaseActivity implements JsonCallback, Runnable {
	AdViewBanner adBanner;
	/**
	 * Chooses the page that moveToPage selects after the next layout: -1 keeps the current page, 0
	 * opens the first page, 1 the last, 2 maps the old position proportionally, and 3 restores
	 * savedPage.
	 */
	private int pageMode;
	/**
	 * Maps a chapter id to a SoftReference of its ChapterContent; the collector may clear an entry
	 * at any time, so every lookup also checks ref.get() for null.
	 */
	protected HashMap pageCache = null;
	/**
	 * Holds at most one prefetched chapter, because onSuccess clears the map before each put;
	 * entries move into pageCache when they are used.
	 */
	protected HashMap prefetchCache = null;
	protected PageCurlView pageView = null;
	protected Bitmap frontBitmap = null;
	protected Bitmap backBitmap = null;
	protected Canvas frontCanvas = null;
	protected Canvas backCanvas = null;
	protected PageRenderer bookState = null;
	protected int bookId = 0;
	protected int chapterId = 0;
	protected String coverImage = "";
	private Thread timerThread = null;
	private boolean stopped = false;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int lastPageIndex = 0;
	private int totalPages = 0;
	/**
	 * Set from the launching intent; while true, savedPage, savedFontMargin and savedFontSize
	 * override the stored reader settings, until onActivityOk clears it.
	 */
	private boolean temporary = false;
	private int savedPage = 0;
	private int savedFontMargin = 0;
	private int savedFontSize = 0;
	private AlertDialog chapterDialog = null;
	private ChapterItem[] chapters = null;
	private int adMode = 0;
	Handler timerHandler = new ViewerMessageHandler(this);

	private void readScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	private void applyWindowTheme() {
		setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Converts the getSavedBrightness value through brightnessFromPercent before applying it as
		// the window brightness.
		setBrightness(brightnessFromPercent(getSavedBrightness()));
	}

	private void readIntentExtras() {
		pageCache = new HashMap();
		prefetchCache = new HashMap();
		// Resets the shared read mode to 2, which makes createPageParams keep the ReaderSettings
		// theme colours instead of the fixed ones for modes 0 and 1.
		BookApplication.readMode = 2;
		Bundle extras = getIntent().getExtras();
		bookId = extras.getInt("id");
		chapterId = extras.getInt("title");
		coverImage = extras.getString("coverimage");
		temporary = extras.getBoolean("temporary");
		if (temporary) {
			savedPage = extras.getInt("page");
			savedFontMargin = extras.getInt("fontMargin");
			savedFontSize = extras.getInt("fontSize");
		}
	}

	private void initBitmaps() {
		readScreenSize();
		// readIntentExtras must already have run, because temporary decides whether the first
		// layout restores savedPage (mode 3) or keeps the page as is (-1).
		if (temporary) {
			setPageMode(3);
		} else {
			setPageMode(-1);
		}
		if (bookState == null) {
			bookState = new PageRenderer();
		}
		loadBackground();
		backBitmap = null;
		frontBitmap = null;
		backCanvas = null;
		frontCanvas = null;
		// Both page bitmaps are recreated at the current screen size on every call, including
		// after a configuration change, so they always match the size given to pageView.
		backBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		frontBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		backCanvas = new Canvas(backBitmap);
		frontCanvas = new Canvas(frontBitmap);
		if (pageView == null) {
			pageView = new PageCurlView(this, screenWidth, screenHeight);
		} else {
			pageView.setViewSize(screenWidth, screenHeight);
		}
	}

	private void moveToPage() {
		switch (pageMode) {
		case 0:
			bookState.pageIndex = 0;
			break;
		case 1:
			bookState.pageIndex = bookState.pageCount - 1;
			break;
		case 2:
			// Keeps the reading position proportional when the page count changes: with
			// lastPageIndex 5 of totalPages 11 and a new pageCount of 21, 5 * 20 / 10 gives page
			// 10; the integer division truncates. A chapter of one page stays on its first page.
			bookState.pageIndex = totalPages > 1 ? lastPageIndex * (bookState.pageCount - 1) / (totalPages - 1) : 0;
			break;
		case 3:
			bookState.pageIndex = savedPage;
			break;
		}
		// Resets to -1 so that later re-layouts, such as a theme toggle, stay on the current page.
		setPageMode(-1);
	}

	private void startTimer() {
		if (timerThread == null) {
			stopped = false;
			timerThread = new Thread(this);
			timerThread.start();
		}
	}

	private String buildTimestamp() {
		Time now = new Time();
		now.setToNow();
		String year = String.valueOf(now.year);
		// Time.month counts from zero, so one is added before padding.
		String month = String.valueOf(now.month + 1);
		String day = String.valueOf(now.monthDay);
		String hour = String.valueOf(now.hour);
		String minute = String.valueOf(now.minute);
		return year + BookApplication.padZero(month) + BookApplication.padZero(day)
				+ BookApplication.padZero(hour) + BookApplication.padZero(minute);
	}

	private void saveReadingHistory() {
		try {
			if (bookState.source != null) {
				Object[] values = buildHistoryRecord(bookState.source.getChapterTitle());
				// The match loop keeps one history row per book: a row whose F4 equals the current
				// title id is overwritten in place. Otherwise, when 12 or more rows exist, the
				// last row returned is removed before the new one is inserted. Any failure is only
				// printed.
				BookRecord[] existing = BookApplication.database.queryRecords("T10", "F3", true);
				if (existing != null) {
					for (int i = 0; i < existing.length; i++) {
						int id = Integer.parseInt(existing[i].getField("F4").toString());
						if (id == bookState.source.getTitleId()) {
							existing[i].setValues(values);
							existing[i].save();
							return;
						}
					}
					if (existing.length >= 12) {
						existing[existing.length - 1].remove();
					}
				}
				BookApplication.database.insertRecord("T10", values);
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	private void releaseResources() {
		if (pageCache != null) {
			pageCache.clear();
			pageCache = null;
		}
		if (prefetchCache != null) {
			prefetchCache.clear();
			prefetchCache = null;
		}
		if (backBitmap != null) {
			backBitmap.recycle();
			backBitmap = null;
		}
		if (frontBitmap != null) {
			frontBitmap.recycle();
			frontBitmap = null;
		}
		if (backCanvas != null) {
			backCanvas = null;
		}
		if (frontCanvas != null) {
			frontCanvas = null;
		}
		if (pageView != null) {
			pageView = null;
		}
		if (chapterDialog != null) {
			chapterDialog = null;
		}
		if (chapters != null) {
			chapters = null;
		}
		// stopTimer and saveReadingHistory run before bookState is cleared, because buildHistoryRecord
		// reads bookState.source, currentPage and settings.
		stopTimer();
		saveReadingHistory();
		if (bookState != null) {
			bookState = null;
		}
	}

	private ReaderConfig createPageParams() {
		int margin = 0;
		int fontSize = 0;
		if (temporary) {
			margin = savedFontMargin;
			fontSize = savedFontSize;
		} else {
			margin = ReaderSettings.getMargin();
			fontSize = ReaderSettings.getFontSize();
		}
		int textColor = ReaderSettings.getThemeTextColor();
		int bgColor = ReaderSettings.getThemeBgColor();
		int fontStyle = ReaderSettings.getFontStyle();
		int fontName = ReaderSettings.getFontName();
		int textAlign = ReaderSettings.getTextAlign();
		int pageSpeed = ReaderSettings.getPageSpeed();
		// Read modes 0 and 1 replace the theme colours with the fixed entries at index 1 and 2 and
		// drop the background bitmap; mode 2 keeps the ReaderSettings colours and background.
		switch (BookApplication.readMode) {
		case 0:
			textColor = ReaderSettings.themeTextColors[1];
			bgColor = ReaderSettings.themeBgColors[1];
			recycleBackground();
			break;
		case 1:
			textColor = ReaderSettings.themeTextColors[2];
			bgColor = ReaderSettings.themeBgColors[2];
			recycleBackground();
			break;
		}
		return new ReaderConfig(margin, fontSize, textColor, bgColor, fontStyle, fontName, textAlign, pageSpeed);
	}

	private void setPageView() {
		showBrightnessPanel(this, pageView);
	}

	private void toggleScreenMode() {
		// Modes 0 and 1 swap with each other. From mode 2 the mode becomes 1 only when the theme
		// index is 1, otherwise 0. The current chapter is then laid out again with the new
		// colours.
		if (BookApplication.readMode == 0) {
			BookApplication.readMode = 1;
		} else if (BookApplication.readMode == 1) {
			BookApplication.readMode = 0;
		} else {
			if (ReaderSettings.getThemeIndex() != 1) {
				BookApplication.readMode = 0;
			} else {
				BookApplication.readMode = 1;
			}
		}
		showPageContent(screenWidth, screenHeight, bookState.source, createPageParams());
	}

	private void showChapterList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = null;
		ArrayList chapterList = new ArrayList();
		for (int i = 0; i < chapters.length; i++) {
			chapterList.add(chapters[i]);
		}
		// With no chapters, an empty-view layout is shown instead of a list; chapters must already
		// be non-null, which loadChapterList and onChaptersLoaded ensure.
		if (chapterList.isEmpty()) {
			dialogView = getLayoutInflater().inflate(R.layout.baselistview_emptyview, null);
		} else {
			dialogView = getLayoutInflater().inflate(R.layout.base_list_view, null);
			ListView listView = (ListView) dialogView.findViewById(R.id.baseitemListView);
			BookChapterAdapter adapter = new BookChapterAdapter(this, this, chapterList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new ViewerItemClickHandler(this, adapter));
		}
		builder.setCancelable(true);
		builder.setTitle(R.string.read_pattern_catalog_panel_Title);
		builder.setIcon(R.drawable.app_icon);
		builder.setView(dialogView);
		builder.setInverseBackgroundForced(true);
		chapterDialog = builder.show();
	}

	private void loadChapterList() {
		// A list loaded once is reused; otherwise action type 8 is set and the first page of up to
		// 1000 chapters is requested, and onChaptersLoaded shows the dialog when it arrives.
		if (chapters != null) {
			showChapterList();
		} else {
			setActionType(8);
			String cmd = ApiConfig.commandKey + "=novel_chaplist&aid=" + bookId + "&page=" + 1 + "&pagesize=" + 1000;
			UrlRequest request = new UrlRequest(cmd, R.string.Loading);
			executeTask(0, request);
		}
	}

	private void openOptions() {
		Intent intent = new Intent();
		intent.setClass(this, ActivityBookOption.class);
		startActivityForResult(intent, 0);
	}

	private void recycleBackground() {
		if (bookState.background != null) {
			bookState.background.recycle();
			bookState.background = null;
		}
	}

	private void loadBackground() {
		// Any earlier background is recycled first, so only one decoded bitmap is held per load.
		recycleBackground();
		int themeIcon = ReaderSettings.getThemeIcon();
		if (themeIcon > 0) {
			try {
				bookState.background = BitmapFactory.decodeResource(BookApplication.resources, themeIcon);
				int width = bookState.background.getWidth();
				int height = bookState.background.getHeight();
				// Stretches the image to exactly the screen size, independently per axis: a
				// 480x800 image on a 720x1280 screen gets scale factors 1.5 and 1.6. A decode or
				// scaling failure leaves no background.
				if (width != screenWidth || height != screenHeight) {
					float scaleX = (float) screenWidth / width;
					float scaleY = (float) screenHeight / height;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleX, scaleY);
					bookState.background = Bitmap.createBitmap(bookState.background, 0, 0, width, height, matrix, true);
				}
			} catch (Exception e) {
				bookState.background = null;
			}
		}
	}

	private void nextChapter() {
		// The id from getNextBid is used as the next chapter's id. A pageCache miss falls
		// back to loadCachedChapter, which also checks the prefetched chapter before going to the
		// network.
		if (bookState.hasNoNext()) {
			showToast(BookApplication.resources.getString(R.string.read_last_chapter));
		} else {
			chapterId = bookState.getNextBid();
			setPageMode(0);
			if (pageCache.containsKey(chapterId)) {
				SoftReference ref = (SoftReference) pageCache.get(chapterId);
				if (ref.get() != null) {
					showPageContent(screenWidth, screenHeight, (ChapterContent) ref.get(), createPageParams());
				} else {
					loadCachedChapter(chapterId);
				}
			} else {
				loadCachedChapter(chapterId);
			}
		}
	}

	private void previousChapter() {
		// The id from getPrevBid is used as the previous chapter's id. Only pageCache is
		// consulted, so a miss always reloads through onRefresh; mode 0 opens the chapter on its
		// first page.
		if (bookState.hasNoPrevious()) {
			showToast(BookApplication.resources.getString(R.string.read_first_chapter));
		} else {
			chapterId = bookState.getPrevBid();
			setPageMode(0);
			if (pageCache.containsKey(chapterId)) {
				SoftReference ref = (SoftReference) pageCache.get(chapterId);
				if (ref.get() != null) {
					showPageContent(screenWidth, screenHeight, (ChapterContent) ref.get(), createPageParams());
				} else {
					onRefresh();
				}
			} else {
				onRefresh();
			}
		}
	}

	/**
	 * Called for each timer tick; it repaints the title and clock on both page canvases and
	 * invalidates the view. Null checks cover ticks that arrive after releaseResources has cleared
	 * these fields.
	 */
	private void refreshPages() {
		try {
			if (bookState != null && backCanvas != null) {
				bookState.drawMark(backCanvas);
				bookState.drawTime(backCanvas);
			}
			if (bookState != null && frontCanvas != null) {
				bookState.drawMark(frontCanvas);
				bookState.drawTime(frontCanvas);
			}
			if (pageView != null) {
				pageView.invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postTick() {
		Message msg = new Message();
		timerHandler.sendMessage(msg);
	}

	private float brightnessFromPercent(float percent) {
		// Maps a 0..100 percentage to a window brightness: 50 gives 0.5, and 0 gives 0.01 instead
		// of 0.0, the darkest window brightness.
		return percent == 0.0F ? 0.01F : percent / 100.0F;
	}

	public static AlertDialog getChapterDialog(ActivityBookViewer viewer) {
		return viewer.chapterDialog;
	}

	/**
	 * Lighter than showPageContent: it only re-lays out the renderer during a page turn, keeping
	 * the current content view, touch listener and bitmaps.
	 */
	private void showPage(int width, int height, ChapterContent content, ReaderConfig params) {
		bookState.configure(width, height, params, this);
		bookState.setBook(content);
		moveToPage();
	}

	public static void openChapterFor(ActivityBookViewer viewer, int index) {
		viewer.openChapter(index);
	}

	/**
	 * Requests the chapter whose id getNextBid returns; the result arrives through the shared
	 * request callbacks.
	 */
	private void prefetchAfter(ChapterContent content) {
		fetchChapter(content.getNextBid());
	}

	private boolean handleTouch(View view, MotionEvent event, int w, int h, ReaderConfig params) {
		try {
			if (view == pageView) {
				// Only ACTION_DOWN decides the turn. A touch in the left half goes back and
				// any other touch goes forward. Before a turn, the page being left is drawn to
				// backCanvas; after it, the new page is drawn to frontCanvas and both bitmaps go
				// to pageView. Every event, not only down, is then passed on to
				// pageView.handleTouchEvent.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (pageView.isInLeftHalf(event.getX())) {
						// On the first page, the previous chapter opens on its last page (mode 1)
						// if pageCache still holds it. Otherwise it is reloaded with onRefresh,
						// and false is returned so this gesture starts no curl.
						if (bookState.pageIndex <= 0) {
							if (bookState.hasNoPrevious()) {
								showToast(BookApplication.resources.getString(R.string.read_first_chapter));
								return false;
							}
							chapterId = bookState.getPrevBid();
							setPageMode(1);
							if (pageCache.containsKey(chapterId)) {
								SoftReference ref = (SoftReference) pageCache.get(chapterId);
								if (ref.get() != null) {
									pageView.stopAnimation();
									pageView.calcCorner(event.getX(), event.getY());
									bookState.draw(backCanvas);
									showPage(w, h, (ChapterContent) ref.get(), params);
								} else {
									onRefresh();
									return false;
								}
							} else {
								onRefresh();
								return false;
							}
						} else {
							pageView.stopAnimation();
							pageView.calcCorner(event.getX(), event.getY());
							bookState.draw(backCanvas);
							bookState.previousPage();
						}
					} else if (bookState.pageIndex >= bookState.pageCount - 1) {
						if (bookState.hasNoNext()) {
							showToast(BookApplication.resources.getString(R.string.read_last_chapter));
							return false;
						}
						chapterId = bookState.getNextBid();
						setPageMode(0);
						if (pageCache.containsKey(chapterId)) {
							SoftReference ref = (SoftReference) pageCache.get(chapterId);
							ChapterContent content = null;
							if (ref.get() != null) {
								pageView.stopAnimation();
								pageView.calcCorner(event.getX(), event.getY());
								bookState.draw(backCanvas);
								content = (ChapterContent) ref.get();
								showPage(w, h, content, params);
							} else {
								if (prefetchCache.isEmpty()) {
									onRefresh();
									return false;
								}
								if (prefetchCache.containsKey(chapterId)) {
									ref = (SoftReference) prefetchCache.get(chapterId);
									if (ref.get() != null) {
										pageView.stopAnimation();
										pageView.calcCorner(event.getX(), event.getY());
										bookState.draw(backCanvas);
										content = (ChapterContent) ref.get();
										pageCache.put(chapterId, new SoftReference(content));
										showPage(w, h, content, params);
										prefetchAfter(content);
									} else {
										onRefresh();
										return false;
									}
								} else {
									onRefresh();
									return false;
								}
							}
						} else {
							if (prefetchCache.isEmpty()) {
								onRefresh();
								return false;
							}
							if (prefetchCache.containsKey(chapterId)) {
								SoftReference ref = (SoftReference) prefetchCache.get(chapterId);
								ChapterContent content = null;
								if (ref.get() != null) {
									pageView.stopAnimation();
									pageView.calcCorner(event.getX(), event.getY());
									bookState.draw(backCanvas);
									content = (ChapterContent) ref.get();
									pageCache.put(chapterId, new SoftReference(content));
									showPage(w, h, content, params);
									prefetchAfter(content);
								} else {
									onRefresh();
									return false;
								}
							} else {
								onRefresh();
								return false;
							}
						}
					} else {
						pageView.stopAnimation();
						pageView.calcCorner(event.getX(), event.getY());
						bookState.draw(backCanvas);
						bookState.nextPage();
					}
					bookState.draw(frontCanvas);
					pageView.setBitmaps(backBitmap, frontBitmap);
				}
				return pageView.handleTouchEvent(event);
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Static entry points such as this one let other classes reach private members of the viewer.
	 */
	public static boolean handleTouchFor(ActivityBookViewer viewer, View view, MotionEvent event, int w, int h, ReaderConfig params) {
		return viewer.handleTouch(view, event, w, h, params);
	}

	private void setBrightness(float brightness) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = brightness;
		getWindow().setAttributes(layoutParams);
	}

	private void showPageContent(int width, int height, ChapterContent content, ReaderConfig params) {
		// Rebuilds the whole reader view: the content view, renderer layout, first drawn page and
		// a fresh ViewerTouchHandler holding the current size and params. Passing backBitmap twice
		// shows a still page with no curl.
		setContentView(pageView);
		showAdBanner();
		bookState.configure(width, height, params, this);
		try {
			bookState.setBook(content);
			moveToPage();
			bookState.draw(backCanvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when laying out the content fails, so the view still receives bitmaps and a
		// touch handler.
		pageView.setBitmaps(backBitmap, backBitmap);
		pageView.setOnTouchListener(new ViewerTouchHandler(this, width, height, params));
		// Starts the clock thread only if none is running, so repeated calls never create a second
		// thread.
		startTimer();
	}

	public static void refreshPagesFor(ActivityBookViewer viewer) {
		viewer.refreshPages();
	}

	private void setPageMode(int mode) {
		pageMode = mode;
	}

	/**
	 * Reached through openChapterFor from outside this class; a chapter not held in pageCache is
	 * always fetched through onRefresh, not from the prefetched entry.
	 */
	private void openChapter(int chapter) {
		chapterId = chapter;
		setPageMode(0);
		if (pageCache.containsKey(chapterId)) {
			SoftReference ref = (SoftReference) pageCache.get(chapterId);
			if (ref.get() != null) {
				showPageContent(screenWidth, screenHeight, (ChapterContent) ref.get(), createPageParams());
			} else {
				onRefresh();
			}
		} else {
			onRefresh();
		}
	}

	private void loadCachedChapter(int chapter) {
		// An empty prefetch map skips straight to the network; a hit is copied into pageCache,
		// shown, and the chapter after it is requested.
		if (prefetchCache.isEmpty()) {
			onRefresh();
		} else if (prefetchCache.containsKey(chapter)) {
			SoftReference ref = (SoftReference) prefetchCache.get(chapter);
			if (ref.get() != null) {
				ChapterContent content = (ChapterContent) ref.get();
				pageCache.put(chapter, new SoftReference(content));
				showPageContent(screenWidth, screenHeight, content, createPageParams());
				prefetchAfter(content);
			} else {
				onRefresh();
			}
		} else {
			onRefresh();
		}
	}

	private void fetchChapter(int bid) {
		String cmd = ApiConfig.commandKey + "=read&aid=" + bookId + "&bid=" + bid;
		UrlRequest request = new UrlRequest(cmd);
		executeRequest(request);
	}

	private Object[] buildNoteRecord(String note) {
		String timestamp = buildTimestamp();
		// The note excerpt joins the first up to three laid-out lines and strips ideographic
		// spaces (U+3000). With no lines, elementAt(0) throws, and onFavoriteAdded reports the add as
		// failed.
		String text = (String) bookState.lines.elementAt(0);
		if (bookState.lines.size() >= 2) {
			text = text + (String) bookState.lines.elementAt(1);
		}
		if (bookState.lines.size() >= 3) {
			text = text + (String) bookState.lines.elementAt(2);
		}
		text = TextCodec.replaceAll(text, "\u3000", "");
		int titleId = bookState.source.getTitleId();
		int chapterTitleId = bookState.source.getChapterTitleId();
		int currentPage = bookState.pageIndex;
		int pageCount = bookState.pageCount;
		int textSize = bookState.settings.getTextSize();
		int lineGap = bookState.settings.getLineGap();
		String cover = coverImage;
		return new Object[] { timestamp, note, text, Integer.valueOf(titleId),
				Integer.valueOf(chapterTitleId), Integer.valueOf(currentPage), Integer.valueOf(pageCount),
				Integer.valueOf(textSize), Integer.valueOf(lineGap), cover };
	}

	private Object[] buildHistoryRecord(String text) {
		String cover = coverImage;
		String title = bookState.source.getTitle();
		String chapter = bookState.source.getChapterTitle();
		String timestamp = buildTimestamp();
		int titleId = bookState.source.getTitleId();
		int chapterTitleId = bookState.source.getChapterTitleId();
		int currentPage = bookState.pageIndex;
		int textSize = bookState.settings.getTextSize();
		int lineGap = bookState.settings.getLineGap();
		return new Object[] { cover, title, chapter, timestamp, Integer.valueOf(titleId),
				Integer.valueOf(chapterTitleId), Integer.valueOf(currentPage), Integer.valueOf(textSize), Integer.valueOf(lineGap) };
	}

	protected void showAdBanner() {
		adBanner.showAdByMode(adMode, this);
	}

	public void stopTimer() {
		// The thread notices the flag only after its current one-second sleep, so one more tick
		// may still be posted after this returns.
		stopped = true;
		timerThread = null;
	}

	@Override
	public void onError() {
		if (bookState != null) {
			bookState.setMark(BookApplication.resources.getString(R.string.data_exception));
		}
	}

	@Override
	public void onJsonResult(int id, JSONObject json, UrlRequest request) throws JSONException {
		// Replaces the -1 set in onPostCreate on the first chapter result only.
		if (adMode <= -1) {
			adMode = BookApplication.randomInt(0, 0);
		}
		JSONObject content = json.getJSONObject("content");
		ChapterContent result = new ChapterContent(content);
		// The chapter is stored under the chapterId current when the result arrives, shown
		// according to pageMode, and then its successor is requested.
		pageCache.put(chapterId, new SoftReference(result));
		showPageContent(screenWidth, screenHeight, result, createPageParams());
		prefetchAfter(result);
	}

	@Override
	public void onRetry(UrlRequest request) {
		executeRequest(request);
	}

	@Override
	protected void onFavoriteAdded(EditText input) {
		boolean exists = false;
		try {
			// A note is added only when no T9 row already matches the same ids and page.
			BookRecord[] existing = BookApplication.database.queryRecords("T9", "F0", true);
			if (existing != null) {
				for (int i = 0; i < existing.length; i++) {
					int rowChapterId = Integer.parseInt(existing[i].getField("F4").toString());
					int rowBookId = Integer.parseInt(existing[i].getField("F3").toString());
					int page = Integer.parseInt(existing[i].getField("F5").toString());
					if (rowChapterId == bookState.source.getChapterTitleId() && rowBookId == bookState.source.getTitleId()
							&& page == bookState.pageIndex) {
						exists = true;
						break;
					}
				}
			}
			if (exists) {
				showToast(BookApplication.resources.getString(R.string.book_isexists));
			} else {
				Object[] values = buildNoteRecord(input.getText().toString());
				BookApplication.database.insertRecord("T9", values);
				showToast(BookApplication.resources.getString(R.string.add_operate_success));
			}
		} catch (Exception e) {
			showToast(BookApplication.resources.getString(R.string.add_operate_faild));
		}
	}

	@Override
	public void onBrightnessSaved(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// Stores the brightness on the first T3 row, so that table must already hold at least one
		// row.
		BookRecord[] all = BookApplication.database.selectAll("T3");
		all[0].setField("F0", new Integer(progress));
		all[0].save();
		setBrightness(brightnessFromPercent(progress));
	}

	@Override
	public void onSuccess(JSONObject json) {
		try {
			String rsp = json.getString("rsp");
			// Only rsp "0000" yields content, stored as the one prefetched entry under the
			// getNextBid id. Any other code empties the map and shows the no-next-chapter
			// title.
			if (rsp.equals("0000")) {
				JSONObject content = json.getJSONObject("content");
				ChapterContent result = new ChapterContent(content);
				if (prefetchCache != null) {
					prefetchCache.clear();
					prefetchCache.put(bookState.getNextBid(), new SoftReference(result));
					bookState.setMark("");
				}
			} else if (prefetchCache != null) {
				prefetchCache.clear();
				bookState.setMark(BookApplication.resources.getString(R.string.no_next_chapter));
			}
		} catch (Exception e) {
			onError();
		}
	}

	@Override
	public void onChaptersLoaded(ChapterItem[] result) {
		chapters = result;
		showChapterList();
	}

	@Override
	public void onLoadStart() {
		if (bookState != null) {
			bookState.setMark(BookApplication.resources.getString(R.string.start_prefetch));
		}
	}

	public void executeRequest(UrlRequest request) {
		new JsonLoadTask(this, this, request).execute(new String[] { request.buildUrl() });
	}

	@Override
	protected void onEditSaved(EditText field) {
		inputField = field;
		// Action type 7 marks this request as adding the current title to favourites; the field is
		// kept in inputField for later use by the base class.
		setActionType(7);
		String cmd = ApiConfig.commandKey + "=addfavorite&aid=" + bookState.source.getTitleId();
		UrlRequest request = new UrlRequest(cmd, R.string.Collection_Upload);
		executeTask(0, request);
	}

	@Override
	public void onBrightnessCancelled(SeekBar seekBar) {
		setBrightness(brightnessFromPercent(getSavedBrightness()));
	}

	@Override
	public void onRefresh() {
		// Loads chapterId with a visible progress message; the result comes back through
		// onJsonResult.
		String cmd = ApiConfig.commandKey + "=read&aid=" + bookId + "&bid=" + chapterId;
		UrlRequest request = new UrlRequest(cmd, R.string.catalog_loading);
		executeTask(0, request);
	}

	@Override
	public void sendCommandOn() {
		super.sendCommandOn();
		// After the base class handles the command, the chapter following the current one is
		// prefetched; sendCommandOff drops any prefetched chapter instead.
		fetchChapter(bookState.getNextBid());
	}

	@Override
	public void sendCommandOff() {
		super.sendCommandOff();
		prefetchCache.clear();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The old page index and count must be read before initBitmaps re-measures the screen, so
		// that mode 2 can map the position onto the new layout.
		lastPageIndex = bookState.pageIndex;
		totalPages = bookState.pageCount;
		initBitmaps();
		setPageMode(2);
		showPageContent(screenWidth, screenHeight, bookState.source, createPageParams());
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Runs before releaseResources, because recycleBackground dereferences bookState, which
		// releaseResources sets to null.
		recycleBackground();
		releaseResources();
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.read_option_menu_bookmark:
			if (bookState.source != null) {
				String name = bookState.source.getChapterTitle();
				showEditDialog(name);
			}
			break;
		case R.id.read_option_menu_catalog:
			if (bookState.source != null) {
				loadChapterList();
			}
			break;
		case R.id.read_option_menu_textmode:
			setPageView();
			break;
		case R.id.read_option_menu_night:
			toggleScreenMode();
			break;
		case R.id.read_option_menu_more:
			openOptions();
			break;
		case R.id.read_option_menu_next:
			// Chapter navigation and bookmark items are ignored until a chapter has loaded and
			// bookState.source is set.
			if (bookState.source != null) {
				nextChapter();
			}
			break;
		case R.id.read_option_menu_last:
			if (bookState.source != null) {
				previousChapter();
			}
			break;
		}
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		setBrightness(brightnessFromPercent(progress));
	}

	@Override
	public void onPostCreate() {
		setContentView(R.layout.read_pattern_layout);
		// adBanner must exist before any showPageContent call, because showAdBanner uses it. The
		// intent extras are read before initBitmaps, and onRefresh then starts loading the first
		// chapter.
		adBanner = new AdViewBanner();
		adMode = -1;
		setMenuMode(1);
		applyWindowTheme();
		readIntentExtras();
		initBitmaps();
		onRefresh();
	}

	@Override
	public void run() {
		try {
			// Sleeps one second, posts an empty message to timerHandler, and stops once stopped is
			// set; an interruption also ends the loop silently.
			for (; !stopped; postTick()) {
				Thread.sleep(1000L);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityOk() {
		// After the options screen returns, the values passed in the intent are dropped so that
		// ReaderSettings apply. Read mode 2 restores the theme colours, and the cover is decoded
		// again before the same chapter is laid out once more.
		temporary = false;
		BookApplication.readMode = 2;
		loadBackground();
		showPageContent(screenWidth, screenHeight, bookState.source, createPageParams());
	}
}
