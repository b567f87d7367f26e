/*
 * Shows one chapter of a book at a time as a full-screen page-curl reader. It fetches chapter text
 * either as a ".txt" file from a single-book URL or from query endpoints, chosen by the chapter's
 * price code and the user type. Replies arrive through LoadCallback methods, are wrapped in a
 * PageChapter, cached by content id in soft-reference maps, and laid out by PageView into two
 * screen-sized bitmaps that PageCurlView animates. Navigation tries the shown-chapter cache, then
 * the single prefetched chapter, and only then issues a new request through onRefresh. pageMode,
 * set before each load, decides which page of the new chapter opens, and a worker thread posts a
 * redraw message every second until the activity is destroyed.
 */
package cn.welvitec.book.ui.frame;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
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

import cn.welvitec.book.R;
import unnamed.AdViewBanner;
import unnamed.BaseActivity;
import unnamed.BookApplication;
import unnamed.BookItem;
import unnamed.BookLoadTask;
import unnamed.PageChapter;
import unnamed.RequestParams;
import unnamed.BookRecord;
import unnamed.ListAdapterBase;
import unnamed.LoadCallback;
import unnamed.LocalBookHandler;
import unnamed.LocalBookTouchListener;
import unnamed.LocalChapterClickListener;
import unnamed.DownloadLog;
import unnamed.PageCurlView;
import unnamed.PageView;
import unnamed.ReaderConfig;
import unnamed.ReaderSettings;
import unnamed.ContentDecoder;
import unnamed.TextCodec;

/**
 * Acts as the LoadCallback for its own requests and as the Runnable behind the once-a-second
 * overlay loop. The loop shares only stopRequested and the handler with the UI thread.
 */
public class ActivityLocalBookViewer extends BaseActivity implements LoadCallback, Runnable {

    /**
     * Values for pageMode that applyPageMode reads after a chapter is set: the next chapter opens
     * on its first page and the previous one on its last page. A saved page keeps the relative
     * position across a resize, and a temporary page reopens the page from
     * BookApplication.savedPosition. -1 means pageIndex is left as setBook left it.
     * showLoadedChapter also uses the next and previous modes to shift chapterPosition.
     */
    private static final int MODE_NEXT_CHAPTER = 0;
    private static final int MODE_PREV_CHAPTER = 1;
    private static final int MODE_SAVED_PAGE = 2;
    private static final int MODE_TEMPORARY_PAGE = 3;

    /**
     * Chapters already shown, keyed by content id and held as SoftReference values. The collector
     * may clear them, so every lookup checks get() for null and falls back to onRefresh.
     */
    protected HashMap softPageCache = null;
    /**
     * Loop condition for run. stopWorker sets it and startWorkerThread clears it.
     */
    private boolean stopRequested;
    private int screenWidth;
    private int screenHeight;
    /**
     * Page position captured in onConfigurationChanged before the views are rebuilt, so
     * MODE_SAVED_PAGE can map it onto the new page count.
     */
    private int savedPageIndex;
    private int savedPageCount;
    /**
     * Set from the intent. While true, the page opens from savedPosition and margin and font size
     * come from savedPosition instead of ReaderSettings; onActivityOk clears it.
     */
    private boolean temporary;
    /**
     * Which request to resume once the dialog opened by onRefresh is dismissed and stopCounter
     * runs: 1 calls requestRemoteChapter, 2 calls requestChapterByMode.
     */
    private int pendingAction;
    AdViewBanner adBanner;
    /**
     * Holds at most one prefetched chapter, because storeDownloadedChapter clears the map before
     * each put. Navigation promotes an entry from here into softPageCache when it is used.
     */
    protected HashMap pendingPageCache = null;
    protected PageCurlView pageView = null;
    /**
     * frontBitmap receives the page shown before a turn and bgBitmap the page after it. Both are
     * screen-sized, and pageCanvas and bgCanvas draw into them.
     */
    protected Bitmap bgBitmap = null;
    protected Bitmap frontBitmap = null;
    protected Canvas bgCanvas = null;
    protected Canvas pageCanvas = null;
    protected PageView reader = null;
    /**
     * Book id, sent as bookid or aid in request URLs. It is kept as a string and starts as "0".
     */
    protected String siteId = String.valueOf(0);
    protected String nodeId = String.valueOf(0);
    /**
     * Index into the parallel adapter arrays chapterNames, chapterUrls and chapterPrices. nodeId
     * holds the matching content id.
     */
    protected int chapterPosition = 0;
    protected String chapterName = "";
    private int pageMode = 0;
    private Thread workerThread = null;
    /**
     * -1 means no ad mode has been chosen yet. onRequestResult fills it in from the first reply.
     */
    private int adMode = 0;
    public AlertDialog chapterDialog = null;
    Handler handler = new LocalBookHandler(this);

    @Override
    protected void onUpdateCancelled() {
        finish();
    }

    @Override
    protected void onUpdateConfirmed() {
        // Sets action type 2 before the base book-info load, where loadBookInfo below uses 1.
        setActionType(2);
        super.loadBookInfo();
    }

    @Override
    protected void loadBookInfo() {
        setActionType(1);
        super.loadBookInfo();
    }

    @Override
    protected void onLoginSaved() {
        // Re-issues the node request now that credentials have been stored.
        requestNodeContent();
    }

    /**
     * Runs on every initPageViews call, so after a rotation the new width and height size the
     * bitmaps and the curl view.
     */
    private void readDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    private void setupWindow() {
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The stored brightness percent is converted to the 0–1 window range; see
        // brightnessFromPercent.
        applyBrightness(brightnessFromPercent(getSavedBrightness()));
    }

    private void readIntentExtras() {
        // readMode 2 leaves the user's theme colours in place. Only modes 0 and 1 override them in
        // buildPageSettings.
        BookApplication.readMode = 2;
        Bundle extras = getIntent().getExtras();
        siteId = extras.getString("bookid");
        nodeId = extras.getString("id");
        chapterPosition = extras.getInt("index");
        chapterName = extras.getString("title");
        temporary = extras.getBoolean("temporary");
    }

    /**
     * Used both at creation and after a configuration change. reader and pageView are reused when
     * they exist, while both page bitmaps and their canvases are replaced at the current screen
     * size. readDisplayMetrics must run first because everything after it is sized from
     * screenWidth and screenHeight, and reader must exist before loadBackgroundBitmap writes
     * reader.background.
     */
    private void initPageViews() {
        readDisplayMetrics();
        if (temporary) {
            setPageMode(MODE_TEMPORARY_PAGE);
        } else {
            setPageMode(-1);
        }
        if (reader == null) {
            reader = new PageView();
        }
        loadBackgroundBitmap();
        frontBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        bgBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        pageCanvas = new Canvas(frontBitmap);
        bgCanvas = new Canvas(bgBitmap);
        if (pageView == null) {
            pageView = new PageCurlView(this, screenWidth, screenHeight);
        } else {
            pageView.setViewSize(screenWidth, screenHeight);
        }
    }

    /**
     * Called right after setBook, so reader.pageCount already belongs to the new chapter.
     * Resetting the mode to -1 afterwards means a later redraw, such as a night-mode toggle, does
     * not jump pages again.
     */
    private void applyPageMode() {
        switch (pageMode) {
            case MODE_NEXT_CHAPTER:
                reader.pageIndex = 0;
                break;
            case MODE_PREV_CHAPTER:
                reader.pageIndex = reader.pageCount - 1;
                break;
            // Example: page index 5 of 11 pages, so the old last index is 10, re-laid out into 21
            // pages gives 5 * 20 / 10 = 10, the same halfway point. Integer division truncates,
            // and an old count of 0 or 1 maps to page 0.
            case MODE_SAVED_PAGE:
                // Keep the relative reading position after the page count changes
                reader.pageIndex = savedPageCount > 1 ? (savedPageIndex * (reader.pageCount - 1)) / (savedPageCount - 1) : 0;
                break;
            case MODE_TEMPORARY_PAGE:
                reader.pageIndex = BookApplication.savedPosition.getSavedPage();
                break;
        }
        setPageMode(-1);
    }

    /**
     * Starts a thread only when none is recorded. stopWorker nulls the field, so a later drawPage
     * can start a fresh loop.
     */
    private void startWorkerThread() {
        if (workerThread == null) {
            stopRequested = false;
            workerThread = new Thread(this);
            workerThread.start();
        }
    }

    /**
     * Builds a yyyyMMddHHmm stamp. Time.month is zero-based, hence the +1, and the single-digit
     * fields are zero-padded so a month of 3 becomes "03".
     */
    private String currentTimestamp() {
        Time time = new Time();
        time.setToNow();
        String year = String.valueOf(time.year);
        String month = String.valueOf(time.month + 1);
        String day = String.valueOf(time.monthDay);
        String hour = String.valueOf(time.hour);
        String minute = String.valueOf(time.minute);
        return year + padTwoDigits(month) + padTwoDigits(day) + padTwoDigits(hour) + padTwoDigits(minute);
    }

    /**
     * Pads only one-character values. Longer values pass through unchanged.
     */
    private String padTwoDigits(String value) {
        return value.length() == 1 ? "0" + value : value;
    }

    /**
     * Order matters here: the worker is stopped and the reading history saved before reader is
     * nulled, because buildHistoryRecord reads reader's lines, book and page fields.
     */
    private void releaseResources() {
        if (pendingPageCache != null) {
            pendingPageCache.clear();
            pendingPageCache = null;
        }
        if (softPageCache != null) {
            softPageCache.clear();
            softPageCache = null;
        }
        if (frontBitmap != null) {
            frontBitmap.recycle();
            frontBitmap = null;
        }
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        if (pageCanvas != null) {
            pageCanvas = null;
        }
        if (bgCanvas != null) {
            bgCanvas = null;
        }
        if (pageView != null) {
            pageView = null;
        }
        stopWorker();
        saveReadingHistory();
        if (reader != null) {
            reader = null;
        }
    }

    /**
     * Table T4 keeps a single last-read row. The row is inserted when the table is empty;
     * otherwise the first row is overwritten. Any exception, such as a reader with no lines, is
     * silently ignored.
     */
    private void saveReadingHistory() {
        try {
            Object[] record = buildHistoryRecord(chapterName);
            if (BookApplication.database.getRowCount("T4") <= 0) {
                BookApplication.database.insertRecord("T4", record);
            } else {
                BookRecord[] statements = BookApplication.database.selectAll("T4");
                statements[0].setValues(record);
                statements[0].save();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gathers layout and colour settings into a ReaderConfig. readMode 0 and 1 force the theme
     * colours at indexes 1 and 2 and drop the background bitmap so the flat colour shows. readMode
     * 2 keeps the user's theme and background.
     */
    private ReaderConfig buildPageSettings() {
        int margin;
        int fontSize;
        if (temporary) {
            margin = BookApplication.savedPosition.getLineGap();
            fontSize = BookApplication.savedPosition.getTextSize();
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
        switch (BookApplication.readMode) {
            case 0:
                textColor = ReaderSettings.themeTextColors[1];
                bgColor = ReaderSettings.themeBgColors[1];
                recycleBackgroundBitmap();
                break;
            case 1:
                textColor = ReaderSettings.themeTextColors[2];
                bgColor = ReaderSettings.themeBgColors[2];
                recycleBackgroundBitmap();
                break;
        }
        return new ReaderConfig(margin, fontSize, textColor, bgColor, fontStyle, fontName, textAlign, pageSpeed);
    }

    private void showPageMenu() {
        showBrightnessPanel(this, pageView);
    }

    /**
     * Flips between modes 0 and 1. Coming from mode 2, it picks 1 when the user's theme index is 1
     * and 0 otherwise. It then re-lays out the current chapter; pageMode is -1 at this point, so
     * the page index is not reset by applyPageMode.
     */
    private void toggleReadMode() {
        if (BookApplication.readMode == 0) {
            BookApplication.readMode = 1;
        } else if (BookApplication.readMode == 1) {
            BookApplication.readMode = 0;
        } else if (ReaderSettings.getThemeIndex() != 1) {
            BookApplication.readMode = 0;
        } else {
            BookApplication.readMode = 1;
        }
        drawPage(screenWidth, screenHeight, reader.book, buildPageSettings());
    }

    /**
     * Entries whose arrays throw while building a BookItem, for example because one array is
     * shorter, are skipped. An empty list shows the plain text layout instead of a list. The
     * dialog is kept in chapterDialog.
     */
    private void showChapterList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ArrayList list = new ArrayList();
        for (int i = 0; i < BookApplication.adapter.chapterNames.length; i++) {
            try {
                list.add(new BookItem(BookApplication.adapter.chapterNames[i], BookApplication.adapter.chapterUrls[i], BookApplication.adapter.chapterPrices[i]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        View view;
        if (list.isEmpty()) {
            view = getLayoutInflater().inflate(R.layout.textview, null);
        } else {
            view = getLayoutInflater().inflate(R.layout.list, null);
            ListView listView = (ListView) view.findViewById(R.id.list_main);
            ListAdapterBase adapter = new ListAdapterBase(this, list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new LocalChapterClickListener(this, adapter));
        }
        builder.setCancelable(true);
        builder.setTitle(R.string.select_chapter);
        builder.setIcon(2130837506);
        builder.setView(view);
        builder.setInverseBackgroundForced(true);
        chapterDialog = builder.show();
    }

    private void openBookOptions() {
        Intent intent = new Intent();
        intent.setClass(this, ActivityBookOption.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Frees the background's pixel memory and clears the reference so PageView stops drawing it.
     */
    private void recycleBackgroundBitmap() {
        if (reader.background != null) {
            reader.background.recycle();
            reader.background = null;
        }
    }

    /**
     * A theme icon id of 0 or less means no background. Otherwise the resource is decoded and
     * stretched to the screen with filtering, for example a 480x800 image on a 720x1280 screen
     * scales by 1.5 and 1.6. Any decoding failure leaves no background.
     */
    private void loadBackgroundBitmap() {
        recycleBackgroundBitmap();
        int themeIcon = ReaderSettings.getThemeIcon();
        if (themeIcon > 0) {
            try {
                reader.background = BitmapFactory.decodeResource(BookApplication.resources, themeIcon);
                int width = reader.background.getWidth();
                int height = reader.background.getHeight();
                if (width != screenWidth || height != screenHeight) {
                    float scaleX = (float) screenWidth / width;
                    float scaleY = (float) screenHeight / height;
                    Matrix transform = new Matrix();
                    transform.postScale(scaleX, scaleY);
                    reader.background = Bitmap.createBitmap(reader.background, 0, 0, width, height, transform, true);
                }
            } catch (Exception e) {
                reader.background = null;
            }
        }
    }

    /**
     * When status is "0", the last adapter entry is not a chapter: selecting it loads book info,
     * and nextChapterId stops before it. Being at that position therefore means there is no next
     * chapter. Otherwise the chapter is looked up first in softPageCache, then in the prefetched
     * entry, and requested through onRefresh only when both miss. A prefetched chapter is promoted
     * into softPageCache and triggers a prefetch of the chapter after it.
     */
    private void goToNextChapter() {
        if (BookApplication.adapter.status.equals("0") && chapterPosition == BookApplication.adapter.chapterUrls.length - 1) {
            showToast(BookApplication.resources.getString(R.string.nonext));
        } else if (reader.hasNoNext()) {
            showToast(BookApplication.resources.getString(R.string.nonext));
        } else {
            nodeId = reader.getNextId();
            // Set before any branch so that either the cached draw or the reply in
            // showLoadedChapter opens the chapter on its first page.
            setPageMode(MODE_NEXT_CHAPTER);
            if (softPageCache.containsKey(nodeId)) {
                SoftReference reference = (SoftReference) softPageCache.get(nodeId);
                if (reference.get() != null) {
                    advanceChapterIndex();
                    drawPage(screenWidth, screenHeight, (PageChapter) reference.get(), buildPageSettings());
                } else if (pendingPageCache.isEmpty()) {
                    onRefresh();
                } else if (pendingPageCache.containsKey(nodeId)) {
                    SoftReference prefetchedRef = (SoftReference) pendingPageCache.get(nodeId);
                    if (prefetchedRef.get() != null) {
                        advanceChapterIndex();
                        PageChapter chapter = (PageChapter) prefetchedRef.get();
                        softPageCache.put(nodeId, new SoftReference(chapter));
                        drawPage(screenWidth, screenHeight, (PageChapter) prefetchedRef.get(), buildPageSettings());
                        prefetchNeighbours(chapter);
                    } else {
                        onRefresh();
                    }
                } else {
                    onRefresh();
                }
            } else if (pendingPageCache.isEmpty()) {
                onRefresh();
            } else if (pendingPageCache.containsKey(nodeId)) {
                SoftReference reference = (SoftReference) pendingPageCache.get(nodeId);
                if (reference.get() != null) {
                    advanceChapterIndex();
                    PageChapter chapter = (PageChapter) reference.get();
                    softPageCache.put(nodeId, new SoftReference(chapter));
                    drawPage(screenWidth, screenHeight, (PageChapter) reference.get(), buildPageSettings());
                    prefetchNeighbours(chapter);
                } else {
                    onRefresh();
                }
            } else {
                onRefresh();
            }
        }
    }

    /**
     * Reads the index of the chapter still held by reader, so it must run before drawPage or
     * renderPage replaces reader.book. The index is clamped at the last entry; at the end
     * chapterPosition stays unchanged.
     */
    private void advanceChapterIndex() {
        if (reader.getChapterIndex() < BookApplication.adapter.chapterUrls.length - 1) {
            chapterPosition = reader.getChapterIndex() + 1;
        }
        chapterName = BookApplication.adapter.chapterNames[chapterPosition];
    }

    /**
     * Mirror of advanceChapterIndex, clamped at 0.
     */
    private void retreatChapterIndex() {
        if (reader.getChapterIndex() > 0) {
            chapterPosition = reader.getChapterIndex() - 1;
        }
        chapterName = BookApplication.adapter.chapterNames[chapterPosition];
    }

    /**
     * Unlike the next-chapter path, only softPageCache is checked, because prefetching only ever
     * loads the following chapter.
     */
    private void goToPreviousChapter() {
        if (reader.hasNoPrevious()) {
            showToast(BookApplication.resources.getString(R.string.nolast1));
        } else {
            nodeId = reader.getPreviousId();
            setPageMode(MODE_PREV_CHAPTER);
            if (softPageCache.containsKey(nodeId)) {
                SoftReference reference = (SoftReference) softPageCache.get(nodeId);
                if (reference.get() != null) {
                    retreatChapterIndex();
                    drawPage(screenWidth, screenHeight, (PageChapter) reference.get(), buildPageSettings());
                } else {
                    onRefresh();
                }
            } else {
                onRefresh();
            }
        }
    }

    /**
     * Requests the current chapter as nodeId plus ".txt" from the single-book URL; onRequestResult
     * uses the reply body directly as chapter text.
     */
    private void requestLocalChapter() {
        setActionType(-1);
        String extra = nodeId + ".txt";
        RequestParams request = new RequestParams(extra, 2131361875, true, ContentDecoder.bookSingleUrl);
        executeRequest(request);
    }

    private void requestRemoteChapter() {
        setActionType(-1);
        // The chapter's price code is passed as fee. parseInt throws on a non-numeric entry.
        int fee = Integer.parseInt(BookApplication.adapter.chapterPrices[chapterPosition]);
        String url = "getbookchapcontent.aspx?" + "aid=" + siteId + "&" + "bid=" + nodeId + "&" + "fee=" + fee + "&" + "key=" + BookApplication.apikey;
        RequestParams request = new RequestParams(url, 2131361875, false, ContentDecoder.api360Url);
        executeRequest(request);
    }

    /**
     * Maps a 0–100 percent onto the window's 0–1 brightness, for example 50 gives 0.5. Zero is
     * raised to 0.01.
     */
    private float brightnessFromPercent(float percent) {
        return percent == 0.0F ? 0.01F : percent / 100.0F;
    }

    /**
     * Same layout step as drawPage but without replacing the content view, touch listener or
     * worker, and without drawing to pageCanvas. It is used mid-touch, after the old page was
     * already drawn into the front bitmap.
     */
    private void renderPage(int viewWidth, int viewHeight, PageChapter chapter, ReaderConfig settings) {
        reader.configure(viewWidth, viewHeight, settings, this);
        try {
            reader.setBook(chapter);
            applyPageMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With status "0", the last list row is the non-chapter entry, so it reloads book info instead
     * of opening a chapter.
     */
    private void onChapterItemSelected(int position, ListAdapterBase adapter) {
        if (BookApplication.adapter.status.equals("0")) {
            if (position == adapter.getCount() - 1) {
                loadBookInfo();
            } else {
                gotoChapter(position);
            }
        } else {
            gotoChapter(position);
        }
    }

    // Entry points for the handler and listeners that live outside this class
    public static void refreshPages(ActivityLocalBookViewer viewer) {
        viewer.refreshPageBitmaps();
    }

    public static void selectChapter(ActivityLocalBookViewer viewer, int position, ListAdapterBase adapter) {
        viewer.onChapterItemSelected(position, adapter);
    }

    public static boolean dispatchPageTouch(ActivityLocalBookViewer viewer, View view, MotionEvent event, int viewWidth, int viewHeight, ReaderConfig settings) {
        return viewer.handlePageTouch(view, event, viewWidth, viewHeight, settings);
    }

    /**
     * Prefetch form of the ".txt" request. The content id and position travel in the request, so
     * storeDownloadedChapter builds the chapter without touching nodeId or chapterPosition.
     */
    private void loadChapterByIndex(String contentId, int position) {
        String extra = contentId + ".txt";
        RequestParams request = new RequestParams(extra, true, ContentDecoder.bookSingleUrl, contentId, position, false);
        loadData(request);
    }

    /**
     * Only the following chapter is prefetched, at the displayed chapter's index + 1.
     */
    private void prefetchNeighbours(PageChapter chapter) {
        dispatchChapterLoad(chapter.getNextId(), chapter.getIndex() + 1);
    }

    /**
     * On ACTION_DOWN, the half of the screen touched decides the direction. Within a chapter, the
     * current page is drawn into pageCanvas, the page index moves, and the new page is drawn into
     * bgCanvas, so the curl view animates front to back. At a chapter edge, the neighbouring
     * chapter comes from the caches; a miss starts a request through onRefresh and returns false
     * without animating. Every other action is passed straight to pageView, and any exception
     * returns false.
     */
    private boolean handlePageTouch(View view, MotionEvent event, int viewWidth, int viewHeight, ReaderConfig settings) {
        PageCurlView pageCurlView = pageView;
        try {
            if (view == pageCurlView) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (pageView.isInLeftHalf(event.getX())) {
                        // On the first page, a left touch means moving into the previous chapter.
                        if (reader.pageIndex <= 0) {
                            if (reader.hasNoPrevious()) {
                                showToast(BookApplication.resources.getString(R.string.nolast1));
                                return false;
                            }
                            nodeId = reader.getPreviousId();
                            setPageMode(MODE_PREV_CHAPTER);
                            if (!softPageCache.containsKey(nodeId)) {
                                onRefresh();
                                return false;
                            }
                            SoftReference reference = (SoftReference) softPageCache.get(nodeId);
                            if (reference.get() == null) {
                                onRefresh();
                                return false;
                            }
                            retreatChapterIndex();
                            pageView.stopAnimation();
                            pageView.calcCorner(event.getX(), event.getY());
                            // The old page is drawn before renderPage swaps in the new chapter, so
                            // the front bitmap still shows where the turn starts.
                            reader.draw(pageCanvas);
                            renderPage(viewWidth, viewHeight, (PageChapter) reference.get(), settings);
                        } else {
                            pageView.stopAnimation();
                            pageView.calcCorner(event.getX(), event.getY());
                            reader.draw(pageCanvas);
                            reader.previousPage();
                        }
                    } else if (reader.pageIndex >= reader.pageCount - 1) {
                        if (reader.hasNoNext()) {
                            showToast(BookApplication.resources.getString(R.string.nonext));
                            return false;
                        }
                        nodeId = reader.getNextId();
                        setPageMode(MODE_NEXT_CHAPTER);
                        if (softPageCache.containsKey(nodeId)) {
                            SoftReference reference = (SoftReference) softPageCache.get(nodeId);
                            if (reference.get() != null) {
                                advanceChapterIndex();
                                pageView.stopAnimation();
                                pageView.calcCorner(event.getX(), event.getY());
                                reader.draw(pageCanvas);
                                renderPage(viewWidth, viewHeight, (PageChapter) reference.get(), settings);
                            } else {
                                if (pendingPageCache.isEmpty()) {
                                    onRefresh();
                                    return false;
                                }
                                if (!pendingPageCache.containsKey(nodeId)) {
                                    onRefresh();
                                    return false;
                                }
                                SoftReference prefetchedRef = (SoftReference) pendingPageCache.get(nodeId);
                                if (prefetchedRef.get() == null) {
                                    onRefresh();
                                    return false;
                                }
                                advanceChapterIndex();
                                pageView.stopAnimation();
                                pageView.calcCorner(event.getX(), event.getY());
                                reader.draw(pageCanvas);
                                PageChapter chapter = (PageChapter) prefetchedRef.get();
                                softPageCache.put(nodeId, new SoftReference(chapter));
                                renderPage(viewWidth, viewHeight, chapter, settings);
                                prefetchNeighbours(chapter);
                            }
                        } else {
                            if (pendingPageCache.isEmpty()) {
                                onRefresh();
                                return false;
                            }
                            if (!pendingPageCache.containsKey(nodeId)) {
                                onRefresh();
                                return false;
                            }
                            SoftReference reference = (SoftReference) pendingPageCache.get(nodeId);
                            if (reference.get() == null) {
                                onRefresh();
                                return false;
                            }
                            advanceChapterIndex();
                            pageView.stopAnimation();
                            pageView.calcCorner(event.getX(), event.getY());
                            reader.draw(pageCanvas);
                            PageChapter chapter = (PageChapter) reference.get();
                            softPageCache.put(nodeId, new SoftReference(chapter));
                            renderPage(viewWidth, viewHeight, chapter, settings);
                            prefetchNeighbours(chapter);
                        }
                    } else {
                        pageView.stopAnimation();
                        pageView.calcCorner(event.getX(), event.getY());
                        reader.draw(pageCanvas);
                        reader.nextPage();
                    }
                    // Draws whichever page is now current, from the new chapter or after nextPage
                    // or previousPage, as the page revealed under the curl.
                    reader.draw(bgCanvas);
                    pageView.setBitmaps(frontBitmap, bgBitmap);
                }
                // Reached for all actions on the page view, including the move and up events that
                // drive the curl animation.
                return pageView.handleTouchEvent(event);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void requestNodeContent() {
        setActionType(-1);
        // Uri.encode keeps characters such as & or spaces in the user name or password from
        // breaking the query string.
        String url = "getnode.aspx?uname=" + Uri.encode(BookApplication.userName) + "&upwd=" + Uri.encode(BookApplication.userPass) + "&bookid=" + siteId + "&nodeid=" + nodeId;
        RequestParams request = new RequestParams(url, 2131361875, false, ContentDecoder.bookSingleUrl, true);
        executeRequest(request);
    }

    /**
     * Price code 2 chapters: user type 0 goes through the fee endpoint. Other users need stored
     * credentials, and the login dialog is shown when they are missing.
     */
    private void requestChapterByMode() {
        if (BookApplication.userType == 0) {
            requestRemoteChapter();
        } else if (isCredentialsEmpty()) {
            showLoginDialog(true);
        } else {
            requestNodeContent();
        }
    }

    private void requestPendingChapter() {
        switch (pendingAction) {
            case 1:
                requestRemoteChapter();
                break;
            case 2:
                requestChapterByMode();
                break;
        }
    }

    /**
     * Returns "0" as the no-previous id for the first chapter.
     */
    private String previousChapterId() {
        return chapterPosition > 0 ? BookApplication.adapter.chapterUrls[chapterPosition - 1] : String.valueOf(0);
    }

    /**
     * With status "0", the last real chapter is at length - 2. For 10 entries, position 7 returns
     * entry 8, while position 8 returns "0" because entry 9 is the non-chapter row.
     */
    private String nextChapterId() {
        if (BookApplication.adapter.status.equals("0")) {
            if (chapterPosition < BookApplication.adapter.chapterUrls.length - 2) {
                return BookApplication.adapter.chapterUrls[chapterPosition + 1];
            }
        } else if (chapterPosition < BookApplication.adapter.chapterUrls.length - 1) {
            return BookApplication.adapter.chapterUrls[chapterPosition + 1];
        }
        return String.valueOf(0);
    }

    /**
     * Only repaints the mark and time overlays on both bitmaps. The null checks matter because a
     * posted message can arrive after releaseResources has cleared these fields.
     */
    private void refreshPageBitmaps() {
        try {
            if (reader != null && pageCanvas != null) {
                reader.drawMark(pageCanvas);
                reader.drawTime(pageCanvas);
            }
            if (reader != null && bgCanvas != null) {
                reader.drawMark(bgCanvas);
                reader.drawTime(bgCanvas);
            }
            if (pageView != null) {
                pageView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the worker thread. The empty message moves the actual repaint onto the handler's
     * thread.
     */
    private void postRedraw() {
        Message message = new Message();
        handler.sendMessage(message);
    }

    private void applyBrightness(float value) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = value;
        getWindow().setAttributes(params);
    }

    /**
     * Full redraw used when a chapter is opened or settings change. Both curl sides get
     * frontBitmap, so nothing is mid-turn, and a new touch listener captures this ReaderConfig for
     * later turns. The worker is restarted if it was stopped.
     */
    private void drawPage(int viewWidth, int viewHeight, PageChapter chapter, ReaderConfig settings) {
        setContentView(pageView);
        showAdBanner();
        reader.configure(viewWidth, viewHeight, settings, this);
        try {
            reader.setBook(chapter);
            applyPageMode();
            reader.draw(pageCanvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when layout failed above, so the view always gets bitmaps.
        pageView.setBitmaps(frontBitmap, frontBitmap);
        pageView.setOnTouchListener(new LocalBookTouchListener(this, viewWidth, viewHeight, settings));
        startWorkerThread();
    }

    private void loadRemoteChapter(String contentId, int position) {
        // Same query as requestRemoteChapter, but for the prefetched position and content id
        // rather than the current chapter.
        int fee = Integer.parseInt(BookApplication.adapter.chapterPrices[position]);
        String url = "getbookchapcontent.aspx?" + "aid=" + siteId + "&" + "bid=" + contentId + "&" + "fee=" + fee + "&" + "key=" + BookApplication.apikey;
        RequestParams request = new RequestParams(url, false, ContentDecoder.api360Url, contentId, position, false);
        loadData(request);
    }

    private void loadNodeChapter(String contentId, int position) {
        String url = "getnode.aspx?" + "uname=" + Uri.encode(BookApplication.userName) + "&" + "upwd=" + Uri.encode(BookApplication.userPass) + "&" + "bookid=" + siteId + "&" + "nodeid=" + contentId;
        RequestParams request = new RequestParams(url, false, ContentDecoder.bookSingleUrl, contentId, position, true);
        loadData(request);
    }

    /**
     * Prefetch dispatcher keyed on the target chapter's price code. Code 0 loads the ".txt" file,
     * code 1 the fee endpoint, and code 2 depends on user type and stored credentials. Positions
     * past the end of the price array, and codes outside 0–2, load nothing. Without credentials,
     * any stale prefetch is dropped and the page shows the login-failed mark.
     */
    private void dispatchChapterLoad(String contentId, int position) {
        if (position < BookApplication.adapter.chapterPrices.length) {
            switch (Integer.parseInt(BookApplication.adapter.chapterPrices[position])) {
                case 0:
                    loadChapterByIndex(contentId, position);
                    break;
                case 1:
                    loadRemoteChapter(contentId, position);
                    break;
                case 2:
                    if (BookApplication.userType == 0) {
                        loadRemoteChapter(contentId, position);
                    } else if (isCredentialsEmpty()) {
                        if (pendingPageCache != null) {
                            pendingPageCache.clear();
                        }
                        reader.setMark(BookApplication.resources.getString(R.string.loginfailed));
                    } else {
                        loadNodeChapter(contentId, position);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the prefetched chapter with the same previous and next rules as previousChapterId and
     * nextChapterId, but from the request's position, because the prefetch targets a chapter other
     * than chapterPosition. The mark is cleared to show the load finished, and any exception shows
     * the load-failed mark instead.
     */
    private void storeDownloadedChapter(String content, RequestParams request) {
        try {
            String bookName = BookApplication.adapter.bookName;
            String bookId = this.siteId;
            String chapterTitle = BookApplication.adapter.chapterNames[request.getChapterPosition()];
            String contentId = request.getContentId();
            String previousId = String.valueOf(0);
            if (request.getChapterPosition() > 0) {
                previousId = BookApplication.adapter.chapterUrls[request.getChapterPosition() - 1];
            }
            String nextId = String.valueOf(0);
            if (BookApplication.adapter.status.equals("0")) {
                if (request.getChapterPosition() < BookApplication.adapter.chapterUrls.length - 2) {
                    nextId = BookApplication.adapter.chapterUrls[request.getChapterPosition() + 1];
                }
            } else if (request.getChapterPosition() < BookApplication.adapter.chapterUrls.length - 1) {
                nextId = BookApplication.adapter.chapterUrls[request.getChapterPosition() + 1];
            }
            PageChapter chapter = new PageChapter(bookName, bookId, chapterTitle, contentId, content, previousId, nextId, request.getChapterPosition());
            // Clearing before the put is what limits pendingPageCache to a single chapter.
            if (pendingPageCache != null) {
                pendingPageCache.clear();
            }
            pendingPageCache.put(request.getContentId(), new SoftReference(chapter));
            if (reader != null) {
                reader.setMark("");
            }
        } catch (Exception e) {
            onLoadFailed();
        }
    }

    private void setPageMode(int value) {
        pageMode = value;
    }

    /**
     * Jumps to a chapter picked from the list. pageMode is not set here, so the page opened is
     * whatever setBook picks when pageMode is -1.
     */
    private void gotoChapter(int position) {
        chapterPosition = position;
        nodeId = BookApplication.adapter.chapterUrls[position];
        onRefresh();
    }

    /**
     * Field order must match the T0 and T4 columns. onEditSaved reads index 3 back as F3 (content
     * id), index 4 as F4 (page index) and index 9 as F9 (book id). The preview text is the first
     * one to three laid-out lines, so the reader must have at least one line.
     */
    private Object[] buildHistoryRecord(String memo) {
        String timestamp = currentTimestamp();
        String content = (String) reader.lines.elementAt(0);
        if (reader.lines.size() >= 2) {
            content = content + (String) reader.lines.elementAt(1);
        }
        if (reader.lines.size() >= 3) {
            content = content + (String) reader.lines.elementAt(2);
        }
        // Removes the full-width ideographic space U+3000 used for paragraph indents, so the
        // preview starts with text.
        content = TextCodec.replaceAll(content, "\u3000", "");
        String contentId = reader.book.getContentId();
        int pageIndex = reader.pageIndex;
        int pageCount = reader.pageCount;
        int textSize = reader.settings.getTextSize();
        int lineGap = reader.settings.getLineGap();
        int position = chapterPosition;
        String bookId = siteId;
        return new Object[]{timestamp, memo, content, contentId, Integer.valueOf(pageIndex), Integer.valueOf(pageCount), Integer.valueOf(textSize), Integer.valueOf(lineGap), Integer.valueOf(position), bookId};
    }

    /**
     * nodeId already names the target chapter, so chapterPosition is shifted to match by the
     * pending direction before the title and neighbour ids are read. pageMode is left for
     * applyPageMode inside drawPage, which then resets it.
     */
    private void showLoadedChapter(String content) {
        switch (pageMode) {
            case MODE_NEXT_CHAPTER:
                if (chapterPosition < BookApplication.adapter.chapterUrls.length - 1) {
                    chapterPosition += 1;
                }
                break;
            case MODE_PREV_CHAPTER:
                if (chapterPosition > 0) {
                    chapterPosition -= 1;
                }
                break;
        }
        String bookName = BookApplication.adapter.bookName;
        chapterName = BookApplication.adapter.chapterNames[chapterPosition];
        String bookId = this.siteId;
        String chapterTitle = chapterName;
        String contentId = nodeId;
        String previousId = previousChapterId();
        String nextId = nextChapterId();
        PageChapter chapter = new PageChapter(bookName, bookId, chapterTitle, contentId, content, previousId, nextId, chapterPosition);
        softPageCache.put(nodeId, new SoftReference(chapter));
        drawPage(screenWidth, screenHeight, chapter, buildPageSettings());
        prefetchNeighbours(chapter);
    }

    @Override
    protected void persistData(String memo) {
        super.persistData(memo);
        // Flags a reload and then re-requests the current chapter.
        BookApplication.reloadPending = true;
        onRefresh();
    }

    @Override
    public void sendCommandOff() {
        super.sendCommandOff();
        // Drops the prefetched chapter.
        pendingPageCache.clear();
    }

    protected void showAdBanner() {
        adBanner.showAdByMode(adMode, this);
    }

    /**
     * The position is captured before initPageViews, and MODE_SAVED_PAGE is set after it, because
     * initPageViews overwrites pageMode. The current chapter is then re-laid out at the new size,
     * keeping its relative position.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        savedPageIndex = reader.pageIndex;
        savedPageCount = reader.pageCount;
        initPageViews();
        setPageMode(MODE_SAVED_PAGE);
        drawPage(screenWidth, screenHeight, reader.book, buildPageSettings());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Nulling workerThread lets startWorkerThread create a new loop. The old loop exits after its
     * current sleep.
     */
    public void stopWorker() {
        stopRequested = true;
        workerThread = null;
    }

    @Override
    public void onLoadFailed() {
        if (reader != null) {
            reader.setMark(BookApplication.resources.getString(2131361957));
        }
    }

    @Override
    public void onRetry(RequestParams request) {
        loadData(request);
    }

    @Override
    public void onBrightnessSaved(SeekBar bar) {
        // The progress value is stored in field F0 of the first T3 row and applied immediately.
        int progress = bar.getProgress();
        BookRecord[] statements = BookApplication.database.selectAll("T3");
        statements[0].setField("F0", new Integer(progress));
        statements[0].save();
        applyBrightness(brightnessFromPercent(progress));
    }

    /**
     * Reply handler for prefetched chapters. A local reply is raw text; other replies are split on
     * '|', with "0" in the first field meaning failure and the second field holding the text.
     */
    @Override
    public void onContent(String content, RequestParams request) {
        if (request.isLocal()) {
            storeDownloadedChapter(content, request);
        } else {
            String[] parts = TextCodec.split(content, '|');
            if (parts[0].equals("0")) {
                onLoadFailed();
            } else {
                storeDownloadedChapter(parts[1], request);
            }
        }
    }

    @Override
    public void onFinish() {
        if (reader != null) {
            reader.setMark(BookApplication.resources.getString(2131361958));
        }
    }

    /**
     * Saves a bookmark row in T0 with the typed text as memo. It refuses a duplicate with the same
     * book id, content id and page index, and any exception reports failure.
     */
    @Override
    protected void onEditSaved(EditText inputField) {
        try {
            BookRecord[] statements = BookApplication.database.queryRecords("T0", "F0", true);
            if (statements != null) {
                for (int i = 0; i < statements.length; i++) {
                    String bookId = statements[i].getField("F9").toString();
                    String contentId = statements[i].getField("F3").toString();
                    int pageIndex = Integer.parseInt(statements[i].getField("F4").toString());
                    if (bookId.equals(siteId) && contentId.equals(reader.book.getContentId()) && pageIndex == reader.pageIndex) {
                        showToast(BookApplication.resources.getString(R.string.have_exits));
                        return;
                    }
                }
            }
            Object[] record = buildHistoryRecord(inputField.getText().toString());
            BookApplication.database.insertRecord("T0", record);
            showToast(BookApplication.resources.getString(R.string.success));
        } catch (Exception e) {
            showToast(BookApplication.resources.getString(R.string.failure));
        }
    }

    public void loadData(RequestParams task) {
        // Runs the request's URL through a BookLoadTask with this activity as both context and
        // callback.
        new BookLoadTask(this, this, task).execute(new String[]{task.buildUrl()});
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Live preview while the bar is dragged; nothing is stored until onBrightnessSaved.
        applyBrightness(brightnessFromPercent(progress));
    }

    @Override
    public void onBrightnessCancelled(SeekBar bar) {
        // Restores the stored brightness, discarding the preview.
        applyBrightness(brightnessFromPercent(getSavedBrightness()));
    }

    /**
     * Reply handler for the chapter being opened. Non-local replies are '|' separated: field 0 is
     * a status, with "0" meaning field 1 is a message to show; otherwise field 1 is the chapter
     * text. For requests that do not require login, fields 2 and 3 update userType and adType,
     * falling back to 0 when missing or not numeric. adMode takes the first value seen and then
     * stays fixed.
     */
    @Override
    public void onRequestResult(String content, RequestParams request) {
        DownloadLog.logDownload(content);
        if (request.isLocal()) {
            if (adMode <= -1) {
                adMode = BookApplication.randomInt(0, 0);
            }
            showLoadedChapter(content);
        } else {
            String[] parts = TextCodec.split(content, '|');
            if (!request.isRequiresLogin()) {
                try {
                    BookApplication.userType = Integer.parseInt(parts[2]);
                } catch (Exception e) {
                    BookApplication.userType = 0;
                }
                try {
                    BookApplication.adType = Integer.parseInt(parts[3]);
                } catch (Exception e) {
                    BookApplication.adType = 0;
                }
                if (adMode <= -1) {
                    adMode = BookApplication.adType;
                }
            }
            if (parts[0].equals("0")) {
                showToast(parts[1]);
            } else {
                showLoadedChapter(parts[1]);
            }
        }
    }

    /**
     * Loads the current chapter according to its price code. Code 0 reads the ".txt" file
     * directly. Codes 1 and 2 need at least one T13 row; otherwise the action is remembered in
     * pendingAction and dialog 7 is shown, to be resumed from stopCounter. A position past the end
     * shows dialog 5.
     */
    @Override
    public void onRefresh() {
        if (chapterPosition < BookApplication.adapter.chapterPrices.length) {
            switch (Integer.parseInt(BookApplication.adapter.chapterPrices[chapterPosition])) {
                case 0:
                    requestLocalChapter();
                    break;
                case 1:
                    if (BookApplication.database.getRowCount("T13") > 0) {
                        requestRemoteChapter();
                    } else {
                        pendingAction = 1;
                        showDialog(7);
                    }
                    break;
                case 2:
                    if (BookApplication.database.getRowCount("T13") <= 0) {
                        pendingAction = 2;
                        showDialog(7);
                    } else {
                        requestChapterByMode();
                    }
                    break;
            }
        }else{
              showDialog(5);
        }
    }


    /**
     * Order matters: the caches and adMode must exist before any reply arrives, readIntentExtras
     * must precede initPageViews because temporary chooses the page mode, and onRefresh comes last
     * so that reader and the bitmaps are ready for the first chapter.
     */
    @Override
    public void onPostCreate() {
        setContentView(R.layout.viewer);
        adBanner = new AdViewBanner();
        softPageCache = new HashMap();
        pendingPageCache = new HashMap();
        siteId = String.valueOf(0);
        nodeId = String.valueOf(0);
        chapterPosition = 0;
        chapterName = "";
        pendingAction = 1;
        adMode = -1;
        setMenuMode(1);
        setupWindow();
        readIntentExtras();
        initPageViews();
        onRefresh();
    }

    // Redraws the page overlay once a second until stopped
    @Override
    public void run() {
        // Any exception, including an interrupt during sleep, silently ends the loop.
        try {
            while (!stopRequested) {
                Thread.sleep(1000);
                postRedraw();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called after the options screen. Clearing temporary switches margin and font size to
     * ReaderSettings, readMode 2 restores the user's theme colours, and the background is reloaded
     * in case the theme icon changed before the redraw.
     */
    @Override
    public void onActivityOk() {
        temporary = false;
        BookApplication.readMode = 2;
        loadBackgroundBitmap();
        drawPage(screenWidth, screenHeight, reader.book, buildPageSettings());
    }

    /**
     * After the base class finishes, resumes the chapter request that onRefresh deferred behind
     * dialog 7.
     */
    @Override
    public void stopCounter() {
        super.stopCounter();
        requestPendingChapter();
    }

    @Override
    protected void onDestroy() {
        // The background is recycled while reader still exists; releaseResources nulls reader at
        // its end.
        recycleBackgroundBitmap();
        releaseResources();
        super.onDestroy();
    }

    /**
     * Chapter-dependent items do nothing until a chapter is loaded. Every item id returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.read_option_menu_more:
                openBookOptions();
                break;
            case R.id.read_option_menu_catalog:
                showChapterList();
                break;
            case R.id.read_option_menu_bookmark:
                if (reader.book != null) {
                    showEditDialog(reader.book.getChapterTitle());
                }
                break;
            case R.id.read_option_menu_night:
                toggleReadMode();
                break;
            case R.id.read_option_menu_next:
                if (reader.book != null) {
                    goToNextChapter();
                }
                break;
            case R.id.read_option_menu_last:
                if (reader.book != null) {
                    goToPreviousChapter();
                }
                break;
            case R.id.read_option_menu_textmode:
                showPageMenu();
                break;
        }
        return true;
    }
}
