/*
 * Renders a page being curled back from one corner and animates its release. cornerX and cornerY
 * stay at the top-left corner until calcCorner picks the corner nearest a touch. updateTouch moves
 * touchPoint while dragging; on lift it posts to PageCurlHandler, whose settleAnimation either
 * starts a Scroller fling or snaps back, and computeScroll then feeds the Scroller positions into
 * touchPoint. Each onDraw recomputes every fold point from touchPoint and the corner, then paints
 * in a fixed order, reusing the shared curlPath and cornerPath between steps.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class PageCurlView extends View 
{
	GradientDrawable folderShadowRightLeft;
	GradientDrawable folderShadowLeftRight;
	GradientDrawable backShadowRightLeft;
	GradientDrawable backShadowLeftRight;
	GradientDrawable frontShadowLeftRight;
	GradientDrawable frontShadowRightLeft;
	Paint paint;
	Scroller scroller;
	SoundPlayer soundPlayer;
	private Path curlPath;
	private boolean touchStarted;
	float middleX;
	float middleY;
	float shadowDegrees;
	float touchToCornerDistance;
	ColorMatrixColorFilter colorMatrixFilter;
	Matrix matrix;
	boolean isRightTopOrLeftBottom;
	int[] backShadowColors;	
	int[] frontShadowColors;
	GradientDrawable frontShadowTopBottom;
	GradientDrawable frontShadowBottomTop;
	private int cornerX = 0; //拖拽点对应的页脚
	private int cornerY = 0;
	Bitmap frontBitmap = null;
	Bitmap backBitmap = null;
	PointF touchPoint = new PointF(); //拖拽点
	PointF originPoint = new PointF();
	PointF controlPoint1 = new PointF();
	PointF controlPoint2 = new PointF();
	PointF vertexPoint1 = new PointF();
	PointF crossPoint1 = new PointF();
	PointF pageBottom = new PointF();
	PointF vertexPoint2 = new PointF();
	PointF crossPoint2 = new PointF();
	/**
	 * A row-major 3x3 matrix for Matrix.setValues. drawFoldedBack rewrites only entries 0, 1, 3
	 * and 4, so the translation stays 0 and the last row stays 0, 0, 1.
	 */
	float[] matrixValues = {0, 0, 0, 0, 0, 0, 0, 0, 1};
	public int viewWidth = 0;
	public int viewHeight = 0;
	/**
	 * This is evaluated while the sizes are still 0, so it stays 0 until setViewSize runs. Shadow
	 * strips use it as a length long enough to cross the page.
	 */
	public float diagonal = (float)Math.hypot(viewWidth, viewHeight);
	Handler handler = new PageCurlHandler(this);
	Context context;
	private Path cornerPath;

	public PageCurlView(Context context, int width, int height){	
		super(context);	
		this.context=context;
		initView(width, height);	
	}
	
	 /**
	  * Flings touchPoint from where it is. From a right corner it travels to x = -viewWidth, and
	  * from a left corner to x = 2·viewWidth. Vertically it travels to viewHeight for bottom
	  * corners or to 1 for top ones. For example, width 480, a right corner and touch x 300 give
	  * dx = -780, ending at -480.
	  */
	 private void startAnimation(int duration)
	  {
	    int dx;
	    int dy;
	    if (cornerX > 0)
	      dx = -(int)(viewWidth + touchPoint.x);
	    else
	      dx = (int)(viewWidth - touchPoint.x + viewWidth);
	    if (cornerY > 0)
	      dy = (int)(viewHeight - touchPoint.y);
	    else
	      dy = (int)(1 - touchPoint.y);
	    scroller.startScroll((int)touchPoint.x, (int)touchPoint.y, dx, dy, duration);
	  }
	   /**
	    * Rebuilds curlPath as the area folded away from the page: along the first curved edge to
	    * crossPoint1, to the touch point, to crossPoint2, along the second curved edge and into
	    * the corner. The bitmap is drawn with an XOR clip against curlPath, so only the page
	    * outside the fold shows. Later steps clip to curlPath, so this must run first in each
	    * frame.
	    */
	   private void drawCurledPage(Canvas canvas, Bitmap bitmap, Path path)
	    {
		   //翻页页面
	      curlPath.reset();
	      curlPath.moveTo(originPoint.x, originPoint.y);
	      curlPath.quadTo(controlPoint1.x, controlPoint1.y, crossPoint1.x, crossPoint1.y);
	      curlPath.lineTo(touchPoint.x, touchPoint.y);
	      curlPath.lineTo(crossPoint2.x, crossPoint2.y);
	      curlPath.quadTo(controlPoint2.x, controlPoint2.y, pageBottom.x, pageBottom.y);
	      curlPath.lineTo(cornerX, cornerY);
	      curlPath.close();
	      canvas.save();
	      canvas.clipPath(path, Region.Op.XOR);
	      canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
	      canvas.restore();
	    }
	   /**
	    * Shows the next page inside the fold, clipped to curlPath intersected with the
	    * quadrilateral from originPoint through both vertex points to pageBottom and the corner.
	    * It stores the fold angle in shadowDegrees, which drawFoldedBack reads later in the same
	    * frame. It then draws a strip along the fold that is a quarter of touchToCornerDistance
	    * wide, for example 50 px for a distance of 200. The strip lies right of originPoint for
	    * the top-right and bottom-left corners and left of it otherwise.
	    */
	   private void drawPageShadow(Canvas canvas, Bitmap bitmap)
	    {	   
	      //页面阴影
	      cornerPath.reset();
	      cornerPath.moveTo(originPoint.x, originPoint.y);
	      cornerPath.lineTo(vertexPoint1.x, vertexPoint1.y);
	      cornerPath.lineTo(vertexPoint2.x, vertexPoint2.y);
	      cornerPath.lineTo(pageBottom.x, pageBottom.y);
	      cornerPath.lineTo(cornerX, cornerY);
	      cornerPath.close();
	      shadowDegrees = (float)Math.toDegrees(Math.atan2(controlPoint1.x - cornerX, controlPoint2.y - cornerY));
	      int i;
	      int j;
	      GradientDrawable drawable;
	      if (isRightTopOrLeftBottom){
	    	  i = (int)originPoint.x;
	    	  j = (int)(originPoint.x + touchToCornerDistance / 4.0F);
	    	  drawable = backShadowLeftRight;
	      }else {
	    	  i = (int)(originPoint.x - touchToCornerDistance / 4.0F);
	    	  j = (int)originPoint.x;
	    	  drawable = backShadowRightLeft;
	      }
	      canvas.save();
	      canvas.clipPath(curlPath);
	      canvas.clipPath(cornerPath, Region.Op.INTERSECT);
	      canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
	      canvas.rotate(shadowDegrees, originPoint.x, originPoint.y);	      
	      drawable.setBounds(i, (int)originPoint.y, j, (int)(diagonal + originPoint.y));
	      drawable.draw(canvas);
	      canvas.restore();
	      
	      
	    }
	   /**
	    * Paints the back of the lifted flap. This is the front bitmap mirrored across the fold
	    * line and dimmed by colorMatrixFilter, clipped to curlPath intersected with the flap
	    * outline through both vertex points, crossPoint1, touchPoint and crossPoint2.
	    */
	   private void drawFoldedBack(Canvas canvas, Bitmap bitmap)
	    {
	      //翻开一半的页面	      
	      GradientDrawable drawable;
	      int i;
	      int j;
	      float f2;
	      float f3;
	      // The shadow width is the smaller of two gaps. The first is from controlPoint1.x to the
	      // truncated midpoint of originPoint.x and controlPoint1.x. The second is the matching
	      // gap on the vertical edge.
	      float f4 = Math.min(Math.abs((int)(originPoint.x + controlPoint1.x) / 2 - controlPoint1.x), Math.abs((int)(pageBottom.y + controlPoint2.y) / 2 - controlPoint2.y));
	      cornerPath.reset();
	      cornerPath.moveTo(vertexPoint2.x, vertexPoint2.y);
	      cornerPath.lineTo(vertexPoint1.x, vertexPoint1.y);
	      cornerPath.lineTo(crossPoint1.x, crossPoint1.y);
	      cornerPath.lineTo(touchPoint.x, touchPoint.y);
	      cornerPath.lineTo(crossPoint2.x, crossPoint2.y);
	      cornerPath.close();
	      if (isRightTopOrLeftBottom){
	    	i = (int)(originPoint.x - 1.0F);
	        j = (int)(originPoint.x + f4 + 1.0F);
	        drawable = folderShadowLeftRight;
	      }else{
	    	  i = (int)(originPoint.x - f4 - 1.0F);
	          j = (int)(originPoint.x + 1.0F);
	          drawable = folderShadowRightLeft;
	      }
	      canvas.save();
	      canvas.clipPath(curlPath);
	      canvas.clipPath(cornerPath, Region.Op.INTERSECT);
	      paint.setColorFilter(colorMatrixFilter);
	      // f3 and f5 form the unit vector from controlPoint1 toward controlPoint2, which is the
	      // fold line. Entries 1 − 2f5², 2f3f5 and 1 − 2f3² reflect across a line with that
	      // direction. Translating by controlPoint1 before and after moves that line onto the
	      // fold. Example: corner (480, 800), controlPoint1.x 420 and controlPoint2.y 720 give f3
	      // 0.6, f5 −0.8 and entries −0.28, −0.96, −0.96, 0.28.
	      f2 = (float)Math.hypot(cornerX - controlPoint1.x, controlPoint2.y - cornerY);
	      f3 = (cornerX - controlPoint1.x) / f2;
	      float f5 = (controlPoint2.y - cornerY) / f2;
	      matrixValues[0] = (1.0F - 2.0F * f5 * f5);
	      matrixValues[1] = (f5 * (2.0F * f3));
	      matrixValues[3] = matrixValues[1];
	      matrixValues[4] = (1.0F - f3 * (2.0F * f3));
	      matrix.reset();
	      matrix.setValues(matrixValues);
	      matrix.preTranslate(-controlPoint1.x, -controlPoint1.y);
	      matrix.postTranslate(controlPoint1.x, controlPoint1.y);
	      canvas.drawBitmap(bitmap, matrix, paint);
	      paint.setColorFilter(null);	     
	      canvas.rotate(shadowDegrees, originPoint.x, originPoint.y);	      
	      drawable.setBounds(i, (int)originPoint.y, j, (int)(originPoint.y + diagonal));
	      drawable.draw(canvas);
	      canvas.restore();
	      
	    }
	    /**
	     * Down records the start point and sets touchStarted, which lets getCrossPoint throw on
	     * NaN. Move updates touchPoint and redraws. Up is posted to the handler, so
	     * settleAnimation runs later on its thread. Because getAction is compared directly, other
	     * actions, such as cancel or extra pointers, are ignored.
	     */
	    private void updateTouch(MotionEvent event)
	    {
	      if (event.getAction() == MotionEvent.ACTION_MOVE) {
	    	  touchPoint.x = event.getX();
	          touchPoint.y = event.getY();
	          postInvalidate();
	      }
	      else if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    	  this.touchStarted = true;
	          touchPoint.x = event.getX();
	          touchPoint.y = event.getY();
	      }
	      else if (event.getAction() == MotionEvent.ACTION_UP) {
	    	  Message message = new Message();
	          message.obj = event;
	          handler.sendMessage(message);
	      }
	    }
	    
	    /**
	     * Refreshes touchToCornerDistance, then either flings when isDragLargeEnough or parks
	     * touchPoint beside the corner so the page redraws nearly flat. Both paths redraw and play
	     * sound index 0 with loop 0.
	     */
	    final void settleAnimation()
	    {
	      touchToCornerDistance = (float)Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);
	      if (isDragLargeEnough())
	        try
	        {
	          startAnimation(BookApplication.animationDuration);
	        }
	        catch (Exception e)
	        {
	          e.printStackTrace();
	        }
	      else{
	    	  // The 0.09 offset keeps touchPoint from sitting exactly on the corner, which would
	    	  // make the divisors in calculatePoints zero.
	    	  touchPoint.x = cornerX - 0.09F;
	          touchPoint.y = cornerY - 0.09F;
	      }
	      
	      postInvalidate();
	      soundPlayer.play(this.context, 0, 0);
	    }
       /**
        * The fold is the perpendicular bisector of the segment from the touch to the corner.
        * controlPoint1 is where it meets the corner's horizontal edge and controlPoint2 where it
        * meets the vertical edge. originPoint and pageBottom lie half that corner distance further
        * along each edge. For corner (480, 800) and touch (380, 700): midpoint (430, 750),
        * controlPoint1.x 380, controlPoint2.y 700, originPoint.x 330, pageBottom.y 650. A touch
        * level with the corner on either axis divides by zero.
        */
       private void calculatePoints()throws Exception{
		  middleX = ((touchPoint.x + cornerX) / 2.0F);
		  middleY = ((touchPoint.y + cornerY) / 2.0F);
		  controlPoint1.x = (middleX - (cornerY - middleY) * (cornerY - middleY) / (cornerX - middleX));
		  controlPoint1.y = cornerY;
		  controlPoint2.x = cornerX;
		  controlPoint2.y = (middleY - (cornerX - middleX) * (cornerX - middleX) / (cornerY - middleY));
		  originPoint.x = (controlPoint1.x - (cornerX - controlPoint1.x) / 2.0F);
		  originPoint.y = cornerY;
		   //起始点超出页面时，把拖拽点拉回
		  if ((touchPoint.x > 0.0F) && (touchPoint.x < viewWidth) && ((originPoint.x < 0.0F) || (originPoint.x > viewWidth))){
		      // The touch is pulled back along its line to the corner, keeping the line's slope,
		      // by the ratio viewWidth / originPoint.x. A negative originPoint.x first becomes
		      // viewWidth − originPoint.x. Example with width 480, corner (480, 800) and touch
		      // (280, 400): originPoint.x −270 becomes 750, the offsets shrink from 200 and 400 to
		      // 128 and 256, and the touch becomes (352, 544).
		      if (originPoint.x<0.0F)
		    	  originPoint.x=(viewWidth-originPoint.x);
	    	  float curX=Math.abs(cornerX - touchPoint.x);
	    	  float originX=viewWidth * curX / originPoint.x;
	    	  touchPoint.x=Math.abs(cornerX - originX);
	    	  float originY = Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y) / curX;
	    	  touchPoint.y=Math.abs(cornerY - originY);
              
	    	  middleX = ((touchPoint.x + cornerX) / 2.0F);
	    	  middleY = ((touchPoint.y + cornerY) / 2.0F);
	    	  controlPoint1.x = (middleX - (cornerY - middleY) * (cornerY - middleY) / (cornerX - middleX));
	    	  controlPoint1.y = cornerY;
	    	  controlPoint2.x = cornerX;
	    	  controlPoint2.y = (middleY - (cornerX - middleX) * (cornerX - middleX) / (cornerY - middleY));
	    	  originPoint.x = (controlPoint1.x - (cornerX - controlPoint1.x) / 2.0F);
		  }
		  pageBottom.x = cornerX;
		  pageBottom.y = (controlPoint2.y - (cornerY - controlPoint2.y) / 2.0F);
		  touchToCornerDistance = (float)Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);
		  // Each cross point is where the line from touchPoint to a control point meets the line
		  // from originPoint to pageBottom; these points end the flap's straight edges.
		  crossPoint1 = getCrossPoint(touchPoint, controlPoint1, originPoint, pageBottom);
		  crossPoint2 = getCrossPoint(touchPoint, controlPoint2, originPoint, pageBottom);
		  // Each vertex point is the midpoint of one curved edge, because a quadratic Bézier at t
		  // = 0.5 is (start + 2·control + end) / 4.
		  vertexPoint1.x = ((originPoint.x + 2.0F * controlPoint1.x + crossPoint1.x) / 4.0F);
          vertexPoint1.y = ((2.0F * controlPoint1.y + originPoint.y + crossPoint1.y) / 4.0F);
          vertexPoint2.x = ((pageBottom.x + 2.0F * controlPoint2.x + crossPoint2.x) / 4.0F);
          vertexPoint2.y = ((2.0F * controlPoint2.y + pageBottom.y + crossPoint2.y) / 4.0F);
	   }
       /**
        * Builds one linear gradient per strip direction. Two serve the flap shadow and two the
        * shadow inside the fold. The four front gradients serve the fold shadows, which need both
        * horizontal and vertical strips.
        */
       private void initDrawables(){
		  int[] folderShadowColors = { 3355443, -1338821837 };
		  folderShadowRightLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, folderShadowColors);
		  folderShadowRightLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		  folderShadowLeftRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, folderShadowColors);
		  folderShadowLeftRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		  backShadowColors= new int[] { -15658735, 1118481 };
		  backShadowRightLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, backShadowColors);
		  backShadowRightLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		  backShadowLeftRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors);
		  backShadowLeftRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		  frontShadowColors = new int[] { -2146365167, 1118481 };
		  frontShadowLeftRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, frontShadowColors);
		  frontShadowLeftRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		  frontShadowRightLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, frontShadowColors);
		  frontShadowRightLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		  frontShadowTopBottom = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, frontShadowColors);
		  frontShadowTopBottom.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		  frontShadowBottomTop = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, frontShadowColors);
		  frontShadowBottomTop.setGradientType(GradientDrawable.LINEAR_GRADIENT);
       }
       /**
        * Puts each line in y = kx + b form from its two points: f1 and f3 are the slopes and f2 is
        * the first intercept. Equating the two lines gives x. Vertical or parallel lines give
        * infinite or NaN values. Once touchStarted is set, NaN is logged and thrown, which ends
        * that frame in onDraw with only the background drawn.
        */
       public PointF getCrossPoint(PointF line1Start, PointF line1End, PointF line2Start, PointF line2End) throws Exception
	   {
	      PointF plogicPointF = new PointF();
	      float f1 = (line1End.y - line1Start.y) / (line1End.x - line1Start.x);
	      float f2 = (line1Start.x * line1End.y - line1End.x * line1Start.y) / (line1Start.x - line1End.x);
	      float f3 = (line2End.y - line2Start.y) / (line2End.x - line2Start.x);
	      plogicPointF.x = (((line2Start.x * line2End.y - line2End.x * line2Start.y) / (line2Start.x - line2End.x) - f2) / (f1 - f3));
	      plogicPointF.y = (f1 * plogicPointF.x + f2);
	      if (Float.isNaN(plogicPointF.x) && this.touchStarted)
	      {
	        DownloadLog.logIcon("CrossP.x=========" + plogicPointF.x);
	        throw new Exception();
	      }
	      if (Float.isNaN(plogicPointF.y) && this.touchStarted)
	      {
	        DownloadLog.logIcon("CrossP.y=========" + plogicPointF.y);
	        throw new Exception(); 
	      }    	    
	      return plogicPointF;
	   }
	   public void stopAnimation(){
	      if (!scroller.isFinished())
	        scroller.abortAnimation();
	      return;
	   }
       /**
        * Picks the corner nearest (x, y), with the integer midlines counting as left and top; for
        * width 481 the split is x ≤ 240.
        */
       public void calcCorner(float x, float y)
       {
    	   if (x <= viewWidth / 2)
        	  this.cornerX = 0;
          else
        	  this.cornerX = viewWidth; 
    	  if (y <= viewHeight / 2)
           	  this.cornerY = 0;
          else
        	  this.cornerY = viewHeight;
         
          if ((cornerX == 0) && (cornerY == viewHeight) || (cornerX == viewWidth) && (cornerY == 0))
       	   isRightTopOrLeftBottom=true;
          else
           isRightTopOrLeftBottom=false;
          
       } 
       public void initView(int width, int height){
    	  this.touchStarted = false;
          this.curlPath = new Path();
          this.cornerPath = new Path();
    	  try {
			  initDrawables();
		  } catch (Exception e) {
			 e.printStackTrace();
		  }
		  this.paint = new Paint();
		  this.paint.setStyle(Paint.Style.FILL);
		  ColorMatrix colorMatrix = new ColorMatrix();
		  // Scales red, green and blue by 0.55 and adds 80 to each, and scales alpha by 0.2.
		  float[] colorMatrixValues = { 0.55F, 0.0F, 0.0F, 0.0F, 80.0F, 0.0F, 0.55F, 0.0F, 0.0F, 80.0F, 0.0F, 0.0F, 0.55F, 0.0F, 80.0F, 0.0F, 0.0F, 0.0F, 0.2F, 0.0F };
		  colorMatrix.set(colorMatrixValues);
		  this.colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
		  this.matrix = new Matrix();
		  this.scroller = new Scroller(getContext());
		  this.touchPoint.x = 0.01F;
		  this.touchPoint.y = 0.01F;
		  this.soundPlayer = new SoundPlayer();
		  setViewSize(width, height);
       }
	   public void setBitmaps(Bitmap front, Bitmap back){
	      this.frontBitmap=front;
	      this.backBitmap=back;
	      
	      return;
	   }
	   /**
	    * Draws the two narrow shadows that the lifted flap casts on the flat page. Each pass clips
	    * to the area outside curlPath, intersected with a quadrilateral starting at (f1, f2). It
	    * then rotates the canvas about one control point so that a 25 px strip runs from that
	    * point toward touchPoint.
	    */
	   public void drawFoldShadows(Canvas canvas){
		  double d2, d3;
		  GradientDrawable shadowDrawable;
		  int i;
	      int j;
	      float f1;
	      float f2;
	      if (isRightTopOrLeftBottom){
	    	  // 0.7853981633974483 is π/4, so (f1, f2) lies 35.35 px from touchPoint, 45° off the
	    	  // line from controlPoint1 to touchPoint.
	    	  d2 = 0.7853981633974483 - Math.atan2(controlPoint1.y - touchPoint.y, touchPoint.x - controlPoint1.x);
	      } else
	    	  d2 = 0.7853981633974483 - Math.atan2(touchPoint.y - controlPoint1.y, touchPoint.x - controlPoint1.x);
	      
	      d3 = 35.35D * Math.cos(d2);
	      double d4 = 35.35D * Math.sin(d2);
	      f1 = (float)(d3 + touchPoint.x);
	      if (isRightTopOrLeftBottom){
	    	  f2 = (float)(d4 + touchPoint.y);
	      }else{
	    	  f2 = (float)(touchPoint.y - d4);
	      }
	    
	      cornerPath.reset();
	      cornerPath.moveTo(f1, f2);
	      cornerPath.lineTo(touchPoint.x, touchPoint.y);
	      cornerPath.lineTo(controlPoint1.x, controlPoint1.y);
	      cornerPath.lineTo(originPoint.x, originPoint.y);
	      cornerPath.close();
	      canvas.save();
	      canvas.clipPath(curlPath, Region.Op.XOR);
	      canvas.clipPath(cornerPath, Region.Op.INTERSECT);
	      
	      if (isRightTopOrLeftBottom){
	    	  i = (int)controlPoint1.x;
	    	  j = 25 + (int)controlPoint1.x;
	    	  shadowDrawable = frontShadowLeftRight;
	      }else {
	    	  i = (int)(controlPoint1.x - 25.0F);
	    	  j = 1 + (int)controlPoint1.x;
	    	  shadowDrawable = frontShadowRightLeft;
	      }
	      // The strip is laid out pointing up from controlPoint1; this angle turns it onto the
	      // edge toward touchPoint.
	      float f4 = (float)Math.toDegrees(Math.atan2(touchPoint.x - controlPoint1.x, controlPoint1.y - touchPoint.y));
	      canvas.rotate(f4, controlPoint1.x, controlPoint1.y);
	      shadowDrawable.setBounds(i, (int)(controlPoint1.y - diagonal), j, (int)controlPoint1.y);
	      shadowDrawable.draw(canvas);
	      canvas.restore();
	      cornerPath.reset();
	      cornerPath.moveTo(f1, f2);
	      cornerPath.lineTo(touchPoint.x, touchPoint.y);
	      cornerPath.lineTo(controlPoint2.x, controlPoint2.y);
	      cornerPath.lineTo(pageBottom.x, pageBottom.y);
	      cornerPath.close();
	      canvas.save();
	      canvas.clipPath(curlPath, Region.Op.XOR);
	      canvas.clipPath(cornerPath, Region.Op.INTERSECT);
	      if (isRightTopOrLeftBottom){
	    	  i = (int)controlPoint2.y;
	    	  j = (int)(25.0F + controlPoint2.y);
	    	  shadowDrawable = frontShadowTopBottom;
	      }else{
	    	  i = (int)(controlPoint2.y - 25.0F);
	    	  j = (int)(controlPoint2.y + 1.0F);
	    	  shadowDrawable = frontShadowBottomTop;
	      }     
	      float f3 = (float)Math.toDegrees(Math.atan2(controlPoint2.y - touchPoint.y, controlPoint2.x - touchPoint.x));
	      canvas.rotate(f3, controlPoint2.x, controlPoint2.y);
	      float f5 = controlPoint2.y;
	      if (controlPoint2.y < 0.0F)
	        f5 = controlPoint2.y - viewHeight;
	      // k is controlPoint2's distance from the top-left view corner, or from the bottom-left
	      // corner when controlPoint2 lies above the page.
	      int k = (int)Math.hypot(controlPoint2.x, f5);
	      if (k > diagonal){
	    	  int n = (int)(controlPoint2.x - 25.0F) - k;
	    	  int i1 = (int)(controlPoint2.x + diagonal) - k;
	    	  shadowDrawable.setBounds(n, i, i1, j);
	      }else{
	    	  int m = (int)(controlPoint2.x - diagonal);
	    	  shadowDrawable.setBounds(m, i, (int)controlPoint2.x, j);
	      }
	      shadowDrawable.draw(canvas);
	      canvas.restore();  
	   }
       public boolean isInLeftHalf(float x)
       {
    	 return x <= (viewWidth / 2);
       }
       public boolean handleTouchEvent(MotionEvent event)
       {
    	 updateTouch(event);
    	 return true;
       }  
       public void setViewSize(int width, int height){
		  this.viewWidth = width;
		  this.viewHeight = height;
		  this.diagonal = (float)Math.hypot(viewWidth, viewHeight);
       }    
       public boolean isDragLargeEnough()
       {
   	     // viewWidth / 10 uses integer division, so a width of 480 needs more than 48 px between
   	     // the touch and the corner.
   	     return touchToCornerDistance > viewWidth / 10;
       }
       /**
        * The framework calls this while drawing. While the Scroller runs, its position becomes
        * touchPoint and another frame is requested, so each frame recomputes the fold. Exceptions
        * are dropped.
        */
       @Override
       public void computeScroll()
       {
    	try{
    	  super.computeScroll();
          if (scroller.computeScrollOffset())
          {
        	  float f1 = this.scroller.getCurrX();
        	  float f2 = this.scroller.getCurrY();
        	  touchPoint.x = f1;
        	  touchPoint.y = f2;
        	  postInvalidate();
          }
    	}catch(Exception exception){
    	}
          return;
       }

       /**
        * Fills the background, computes the fold, then paints the flat page, the back page with
        * its shadow, the fold shadows, and last the mirrored flap. An exception stops the frame at
        * the step that threw.
        */
       @Override
       protected void onDraw(Canvas canvas){  
          try
          { 
        	canvas.drawColor(-5592406);
        	calculatePoints();
    	    drawCurledPage(canvas, frontBitmap, curlPath);
    	    drawPageShadow(canvas, backBitmap);
    	    drawFoldShadows(canvas);
    	    drawFoldedBack(canvas, frontBitmap);       	
          } catch (Exception e)
          {
           System.out.println(e.toString());
          }       
      }
 }
