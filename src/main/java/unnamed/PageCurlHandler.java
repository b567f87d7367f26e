/*
 * Runs PageCurlView.settleAnimation on this handler's looper thread whenever the view posts a
 * message after a touch lifts; the message contents are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class PageCurlHandler extends Handler
{
   final PageCurlView pageCurlView;
	  
   PageCurlHandler(PageCurlView pageCurlView)
   {	    
	  super();
	  this.pageCurlView = pageCurlView;	
	}
	
   @Override
   public void handleMessage(Message message)
   {
	  pageCurlView.settleAnimation();
	  super.handleMessage(message);
   }
}
