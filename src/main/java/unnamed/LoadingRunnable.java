/*
 * Lets the static runLoading step of ActivityBookLoading be posted as a Runnable, passing it the
 * activity captured at construction.
 */
package unnamed;

import cn.welvitec.singlebook.ActivityBookLoading;

public class LoadingRunnable implements Runnable{
	final ActivityBookLoading activity;
	
	public LoadingRunnable(ActivityBookLoading activity){
		this.activity=activity;
	}

	@Override
	public void run() {
		ActivityBookLoading.runLoading(activity);
	}

}
