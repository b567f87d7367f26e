/*
 * Stand-in for the outside analytics SDK's MobclickAgent: the app only reports its start through
 * onError, and this replacement records nothing and sends nothing.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {
	}
}
