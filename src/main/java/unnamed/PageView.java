/*
 * Lays out a chapter's text into lines that fit the screen width and pages of a fixed line count,
 * then paints one page onto a Canvas. configure must run first: it sets the paints, content area,
 * linesPerPage and charsPerLine that setBook uses to wrap text into allLines and count pages.
 * previousPage and nextPage move pageIndex and refill the lines cache, which drawLines also fills
 * lazily when it is empty. draw paints background, header, body and footer in that order, and the
 * mark and clock each clear their own patch before drawing text.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.format.Time;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class PageView {
	
	private int width = 0;
	private int height = 0;
	/**
	 * Cache of the current page's lines. drawLines refills it from allLines only when it is empty.
	 */
	public Vector lines = new Vector();
	private int linesPerPage = 0;
	private int charsPerLine = 0;
	private float contentHeight = 0;
	private float contentWidth = 0;
	private boolean atFirstPage = false;
	private boolean atLastPage = false;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Bitmap background = null;
	public int pageIndex = 0;
	public int pageCount = 0;
	private Vector allLines = new Vector();
	public ReaderConfig settings = null;
	public PageChapter book = null;
	private String mark = null;
	
	/**
	 * Both branches give zero-padded 24-hour HH:mm:ss. true reads a Calendar in the default time
	 * zone; false goes through currentTimeText.
	 */
	private String formatTime(boolean useSystemTime)
	{	
		String timeString = null;
		
		if (useSystemTime)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getDefault());
			calendar.setTime(new Date());
			
			String hours = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
			String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
			String seconds = String.valueOf(calendar.get(Calendar.SECOND));
			
			timeString = this.padTwoDigits(hours) + ":" + this.padTwoDigits(minutes) + ":" + this.padTwoDigits(seconds);
		}
		else
		{
			timeString = this.currentTimeText();
		}

		return timeString;
	}
	
	/**
	 * Pads only single-character input, so "7" becomes "07"; longer strings pass through
	 * unchanged.
	 */
	private String padTwoDigits(String time)
	{
		if(time.length() == 1)
		{
			return ("0" + time);
		}
		else
		{	
			return time;
		}
	}
	
    /**
     * Every draw step is skipped until both settings and book are set.
     */
    private boolean isReady(){
    	return settings != null && book != null;
    }
	
	private void drawBackground(Canvas canvas){
		if(this.isReady()){
			Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bgPaint.setColor(settings.getBackgroundColor());
			
			if(background == null){
				canvas.drawRect(0,0,width,height,bgPaint);
			}else{
				canvas.drawBitmap(background, 0, 0, bgPaint);
			}
		}
	}
	
	private void drawHeader(Canvas canvas){
		if(this.isReady()){
			String name = book.getChapterTitle();
			int width = (int)infoPaint.measureText(name)+1;
			// The title is centered on the full view width. Its baseline centers the 16-pixel info
			// text in the header band: a header of 40 gives (40-16)/2+16 = 28.
			canvas.drawText(name,
					(this.width-width)/2,
					(settings.getHeaderHeight()-16)/2+16,
					infoPaint);
			drawMark(canvas);
			Paint paint=new Paint();
			paint.setColor(BookApplication.resources.getColor(R.color.reader_margin_color));
			paint.setStrokeWidth(1);
			canvas.drawLine(
					settings.getLeftMargin(),
					settings.getHeaderHeight(),
					this.width-settings.getRightMargin(),
					settings.getHeaderHeight(),textPaint); 
			
		}
	}
	
	private void drawFooter(Canvas canvas){
		if(this.isReady()){
			Paint paint=new Paint();
			paint.setColor(BookApplication.resources.getColor(R.color.reader_margin_color));
			paint.setStrokeWidth(1);
			canvas.drawLine(
					settings.getLeftMargin(),
					this.height - settings.getFooterHeight()+2,
					this.width-settings.getRightMargin(),
					this.height - settings.getFooterHeight()+2,textPaint); 
			
			// Footer baseline: with a footer height of 40, (40+16)/2 = 28, so the text sits at
			// height-28+16 = height-12.
			int footerTop = this.height-(settings.getFooterHeight()+16)/2+16;
			// The page label is one-based: pageIndex 0 of 5 pages prints 1/5.
			canvas.drawText(
					(pageIndex+1)+"/"+pageCount,
					settings.getLeftMargin(),
					footerTop,
					infoPaint);
			String name = BookApplication.resources.getString(R.string.reader_book_footer_left)+book.getBookName()+
						BookApplication.resources.getString(R.string.reader_book_footer_right);
			int width = (int)infoPaint.measureText(name)+1;
			canvas.drawText(name,
					(this.width-width)/2,
					footerTop,
					infoPaint);
			drawTime(canvas);
			
		}
	}
	
	private void drawLines(Canvas c){
		if(this.isReady()){
			if(lines.size()==0){
				lines = this.getVisibleLines();
			}
			if(lines.size()>0){			
				int y = settings.getHeaderHeight();
				for(Object line:lines){
					// Each line advances the baseline by text size plus getLineGap(), the same step
					// used to compute linesPerPage. The first baseline therefore sits one full
					// step below the header.
					y += settings.getTextSize()+settings.getLineGap();
					int x = settings.getLeftMargin();
					int px = 0;
					// alignment: 0 left, 2 right, 1 centered, otherwise justified to the blank-char grid
					if (settings.getTextAlign() == 0){
						px = x;
					}else if(settings.getTextAlign() == 2){
						px = (int)(x + contentWidth - textPaint.measureText((String)line));
					}else if(settings.getTextAlign() == 1){
						px = (int)(contentWidth - textPaint.measureText((String)line)+
								settings.getLeftMargin()+settings.getRightMargin())/2;
					}
					else{
						// Justified mode: a line that would overflow with one more blank cell is
						// centered on its own width. Shorter lines all start where a grid of
						// charsPerLine blank cells would start, so they share one left edge.
						if (contentWidth < textPaint.measureText((String)line) + 
								textPaint.measureText(BookApplication.resources.getString(R.string.reader_main_blank_char))) {
							px = (int)(contentWidth - textPaint.measureText((String)line)+
									settings.getLeftMargin()+settings.getRightMargin())/2;
						}
						else {
							px = (int)(contentWidth - charsPerLine*textPaint.measureText(BookApplication.resources.getString(R.string.reader_main_blank_char))
									+settings.getLeftMargin()+settings.getRightMargin())/2;
						}
					}
						
					c.drawText((String)line, px, y, textPaint);

				} 
			}
		}
	}
	
    private String currentTimeText(){
		Time time = new Time();
		time.setToNow();
		String hourItem = String.valueOf(time.hour);
		String minuItem = String.valueOf(time.minute);
		String secoItem = String.valueOf(time.second);
		return padTwoDigits(hourItem)+":"+padTwoDigits(minuItem)+":"+padTwoDigits(secoItem);
    }
	
	/**
	 * Returns the slice from pageIndex*linesPerPage up to the next page's start, cut at the list
	 * end. With 20 lines per page, pageIndex 2 gives indexes 40 to 59, and a pageIndex past the
	 * end gives an empty vector.
	 */
	protected Vector getVisibleLines() {
		Vector visibleLines = new Vector();
		for(int i = this.pageIndex*this.linesPerPage;
				i < this.pageIndex*this.linesPerPage + this.linesPerPage && i < allLines.size();
				i++)
			visibleLines.add(((String) allLines.elementAt(i)).toString());
		return visibleLines;
	}
		
	/**
	 * Must run before setBook, and again after any size or settings change. It also resets the
	 * mark to empty and clears the lines cache.
	 */
	public void configure(int width, int height, ReaderConfig setting, Context context) {
		mark = "";
		this.charsPerLine = 0;
		
		this.width = width;
		// The drawable height excludes a strip sized by TextCodec.dipToPx(context, 50). Line
		// count, background fill and footer positions all use this reduced height.
		this.height = height - TextCodec.dipToPx(context, 50);
		
		this.settings = setting;
		
		textPaint.reset();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setAntiAlias(true); 
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(setting.getTextSize());
		textPaint.setColor(setting.getTextColor());
		

		Typeface typeFamily = Typeface.SANS_SERIF;
		int typeStyle = Typeface.NORMAL;
		
		// getFontStyle() selects the text style here. Bold and italic are also faked on the paint
		// so they show even when the font has no such face.
		switch (setting.getFontStyle()) {
		case 0:
			typeStyle = Typeface.NORMAL;
			break;
		case 2:
			typeStyle = Typeface.BOLD;
			textPaint.setFakeBoldText(true);
			break;
		case 3:
			typeStyle = Typeface.ITALIC;
			textPaint.setTextSkewX(-0.5f);
			break;
		case 4:
			typeStyle = Typeface.BOLD_ITALIC;
			textPaint.setFakeBoldText(true);
			textPaint.setTextSkewX(-0.5f);
			break;
		}
		
		switch (setting.getFontFamily()) {
		case 0:
			typeFamily = Typeface.SANS_SERIF;
			break;
		case 1:
			typeFamily = Typeface.SERIF;
			break;
		case 2:
			typeFamily = Typeface.MONOSPACE;
			break;
		}
		
		// The family chosen from getFontFamily() is applied only when the style value is
		// non-zero. With style 0 the paint keeps its default typeface.
		if (setting.getFontStyle()!=0) {
			textPaint.setTypeface(Typeface.create(typeFamily, typeStyle));
		}
		
		infoPaint.setTextAlign(Paint.Align.LEFT);
		// Text size 16 matches the fixed 16 used in the header, footer, mark and clock positions.
		infoPaint.setTextSize(16);
		infoPaint.setColor(setting.getTextColor());
		
		this.contentWidth = (float)(this.width - 
              setting.getLeftMargin()-setting.getRightMargin());
		this.contentHeight = (float)(this.height - 
				setting.getHeaderHeight()-setting.getFooterHeight());

		// Counts whole lines only: a content height of 600 with text size 24 and gap 6 gives
		// 600/30 = 20. setBook needs this to be above 0, because its % throws ArithmeticException
		// on 0.
		this.linesPerPage = (int)(
				this.contentHeight /
				(setting.getTextSize()+setting.getLineGap()));
		
		this.atFirstPage = false;
		this.atLastPage = false;
		this.lines.clear();
		// Counts how many blank-character cells fit. With a 20-pixel cell and a 410-pixel content
		// width, the loop exits at 21 (420 > 410) and the decrement leaves 20.
		while (charsPerLine*textPaint.measureText(BookApplication.resources.getString(R.string.reader_main_blank_char)) 
				<= contentWidth) {
			charsPerLine++;
		}
		charsPerLine--;
	}

	public void drawMark(Canvas canvas){
		if(this.isReady()){
			// The patch is the mark's text width plus 1 and 19 pixels tall (16 for the text plus
			// 3), pinned to the right edge of the view.
			int width = (int)infoPaint.measureText(BookApplication.resources.getString(R.string.reader_book_footer_mark))+1;
			int x = this.width - width;
			int y = (settings.getHeaderHeight()-16)/2;
			Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bgPaint.setColor(settings.getBackgroundColor());
			
			if(background == null){
				canvas.drawRect(x,y,x+width,y+16+3,bgPaint);
			}else{
				// Source and destination are the same point, and anchor 20 sets none of the bits
				// that transform 0 checks. The matching piece of the background bitmap is
				// therefore redrawn unchanged over the patch.
				drawAlignedBitmap(canvas,background,x,y,
						width,19,0,
						x,y,20);
			}

			canvas.drawText(mark,x,y+16,infoPaint);
		}
	}
	
	/**
	 * Copies region (sx, sy, sw, sh) of bmp to (dx, dy). The canvas is transformed about the
	 * original (dx, dy), anchor bits shift the target by the full or half size, and the clip
	 * limits drawing to the target box. The bitmap is offset by (-sx, -sy) so the source corner
	 * lands there. save and restore keep the transform and clip from affecting later drawing.
	 */
	public void drawAlignedBitmap(Canvas canvas, Bitmap bmp, int sx, int sy, int sw, int sh,
			int transform, int dx, int dy, int anchor) {
		canvas.save();

		// transform selects a mirror/rotation; anchor bits shift the target point before drawing
		switch (transform) {
		case 0:
			// Example for transform 0: anchor 1 with sw 40 moves dx left by 20, centering the box
			// on the point, while anchor 8 moves it by the full 40.
			if ((anchor & 1) != 0)
				dx -= sw >> 1;
			else if ((anchor & 8) != 0)
				dx -= sw;

			if ((anchor & 2) != 0)
				dy -= sh >> 1;
			else if ((anchor & 0x20) != 0)
				dy -= sh;
			break;
		case 1:
			canvas.scale(-1, 1, dx, dy);

			canvas.rotate(180, dx, dy);

			if ((anchor & 1) != 0)
				dx -= sw >> 1;
			else if ((anchor & 8) != 0)
				dx -= sw;

			if ((anchor & 2) != 0)
				dy -= sh >> 1;
			else if ((anchor & 0x10) != 0)
				dy -= sh;
			break;
		case 2:
			canvas.scale(-1, 1, dx, dy);

			if ((anchor & 1) != 0)
				dx -= sw >> 1;
			else if ((anchor & 4) != 0)
				dx -= sw;

			if ((anchor & 2) != 0)
				dy -= sh >> 1;
			else if ((anchor & 0x20) != 0)
				dy -= sh;
			break;
		case 3:
			canvas.rotate(180, dx, dy);

			if ((anchor & 1) != 0)
				dx -= sw >> 1;
			else if ((anchor & 4) != 0)
				dx -= sw;

			if ((anchor & 2) != 0)
				dy -= sh >> 1;
			else if ((anchor & 0x10) != 0)
				dy -= sh;
			break;
		case 4:
			canvas.scale(-1, 1, dx, dy);

			canvas.rotate(90, dx, dy);

			// For transforms 4 to 7, the horizontal anchor bits adjust dy and the vertical ones
			// adjust dx.
			if ((anchor & 1) != 0)
				dy -= sh >> 1;
			else if ((anchor & 8) != 0)
				dy -= sh;

			if ((anchor & 2) != 0)
				dx -= sh >> 1;
			else if ((anchor & 0x20) != 0)
				dx -= sh;
			break;
		case 5:
			canvas.rotate(90, dx, dy);

			if ((anchor & 1) != 0)
				dy -= sh >> 1;
			else if ((anchor & 4) != 0)
				dy -= sh;

			if ((anchor & 2) != 0)
				dx -= sw >> 1;
			else if ((anchor & 0x20) != 0)
				dx -= sw;
			break;
		case 6:
			canvas.rotate(270, dx, dy);

			if ((anchor & 1) != 0)
				dy -= sh >> 1;
			else if ((anchor & 8) != 0)
				dy -= sh;

			if ((anchor & 2) != 0)
				dx -= sw >> 1;
			else if ((anchor & 0x10) != 0)
				dx -= sw;
			break;
		case 7:
			canvas.scale(-1, 1, dx, dy);

			canvas.rotate(270, dx, dy);

			if ((anchor & 1) != 0)
				dy -= sh >> 1;
			else if ((anchor & 4) != 0)
				dy -= sh;

			if ((anchor & 2) != 0)
				dx -= sw >> 1;
			else if ((anchor & 0x10) != 0)
				dx -= sw;
			break;
		default:
			break;
		}
		textPaint.setAntiAlias(true);
		canvas.clipRect(dx, dy, dx + sw, dy + sh);
		canvas.drawBitmap(bmp, dx - sx, dy - sy, textPaint);
		
		canvas.restore();
		
	}
	
	public void setMark(String mark){
		this.mark = mark;
	}
	
	/**
	 * Requires configure first, because wrapping uses contentWidth and the paint's text settings.
	 * Always resets to page 0.
	 */
	public void setBook(PageChapter book) {
		this.book = book;
		String fullText = this.book.getContent();
		fullText = TextCodec.replaceAll(fullText, String.valueOf((char)0xe5e5), "\u3000");
		fullText = TextCodec.replaceAll(fullText, "\r", "");
	
		this.allLines.removeAllElements();
		// String.split drops trailing empty strings, so blank lines at the very end of the chapter
		// are not kept.
		String[] fullTextLines = fullText.split(("\n"));
	
		
		for(int x = 0 ; x<fullTextLines.length; ++x)
		{
			if(fullTextLines[x].length() <= 0 || fullTextLines[x].equals(""))
			{
				allLines.add(fullTextLines[x]);
				continue;
			}
            while(true) 
            { 
                 // breakText counts how many leading chars fit in contentWidth. The line is cut
                 // there, and the remainder is measured again until nothing is left.
                 int advance = textPaint.breakText(fullTextLines[x], true, this.contentWidth, null);
                 this.allLines.add(fullTextLines[x].substring(0, advance)); 
                 
                 fullTextLines[x] = fullTextLines[x].substring(advance); 
                 if(fullTextLines[x].length() <= 0) 
                 {
                     break; 
                 }
             }
          
		}
				
		// Ceiling division: 45 lines at 20 per page gives 3 pages.
		if(this.allLines.size() % this.linesPerPage == 0) {
			this.pageCount = this.allLines.size() / this.linesPerPage;
		}
		else {
			this.pageCount = this.allLines.size() / this.linesPerPage + 1;
		}

		
		// A chapter with no lines, for example content made only of newlines, still reports one
		// page.
		if (this.pageCount == 0)
			this.pageCount = 1;

		this.pageIndex = 0;
	}
	
	public void previousPage()
	{
		// At the first page only the flag is set; pageIndex and the lines cache stay as they are.
		if(this.pageIndex <= 0) {
			this.atFirstPage = true;
		}
		else {
			this.atFirstPage = false;
			this.lines.clear();
			if(this.pageIndex > 0) {
				this.pageIndex -= 1;
			}
			this.lines = this.getVisibleLines();
		}
	}
	
	
	public void draw(Canvas canvas){
		this.drawBackground(canvas);
		this.drawHeader(canvas);
		this.drawLines(canvas);
		this.drawFooter(canvas);
	}
	
	public void nextPage(){ 
		if(this.pageIndex >= this.pageCount - 1)
			this.atLastPage = true;
		else 
		{ 
			this.atLastPage = false;
			this.lines.clear();
			if(this.pageIndex < this.pageCount - 1)
				this.pageIndex += 1; 
			
			this.lines = this.getVisibleLines();
		}
	}

	public void drawTime(Canvas canvas)
	{
		if(this.isReady())
		{
			String timeString = this.formatTime(false);
			int timeTextWidth = (int)infoPaint.measureText(timeString) + 1;
			int timeTextX = this.width - timeTextWidth - settings.getRightMargin();
			int timeTextY = this.height - (settings.getFooterHeight() + 16) / 2;
	
			Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			bgPaint.setColor(settings.getBackgroundColor());
			
			if(background == null)
			{
				// Clears the patch behind the time before drawing it, the same way drawMark does.
				canvas.drawRect(timeTextX, timeTextY, timeTextX + timeTextWidth, timeTextY + (16 + 3), bgPaint);
			}
			else
			{
				drawAlignedBitmap(canvas, background, timeTextX, timeTextY, timeTextWidth, 19, 0, timeTextX, timeTextY, 20);
			}
			canvas.drawText(timeString, timeTextX, timeTextY + 16, infoPaint);
		}
	}
	
	public String getPreviousId()
	{
		return book.getPreviousId();
	}
	
	public boolean hasNoPrevious()
	{
		// A previous id equal to the string "0" is treated as missing. This method throws if book is
		// null.
		return this.getPreviousId().equals(String.valueOf(0));
	}
	
	public int getChapterIndex()
	{
		return book.getIndex();
	}
	
	public String getNextId()
	{
		return book.getNextId();
	}
	
	public boolean hasNoNext()
	{
		// A next id equal to the string "0" is treated as missing.
		return this.getNextId().equals(String.valueOf(0));
	}
}
