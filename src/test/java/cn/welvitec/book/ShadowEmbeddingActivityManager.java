/*
 * Shadows LocalActivityManager so that each activity it starts as an embedded screen returns the
 * manager's own parent from getParent(). startActivity runs the real method through a reflector
 * marked Direct, which skips this shadow and so does not call itself again, then reads the private
 * mParent field and copies it into the new activity's shadow.
 */
package cn.welvitec.book;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix: Robolectric answers Activity.getParent() from its own field, which
 * LocalActivityManager never sets; this sets it for each embedded screen, as a device does.
 */
@Implements(LocalActivityManager.class)
public class ShadowEmbeddingActivityManager {
	@RealObject
	private LocalActivityManager realManager;

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		ManagerReflector manager = reflector(ManagerReflector.class, realManager);
		Window window = manager.startActivity(id, intent);
		// The embedded activity is looked up by the same id only after the real call, since it is
		// created by that call.
		shadowOf(realManager.getActivity(id)).setParent(manager.getParent());
		return window;
	}

	@ForType(LocalActivityManager.class)
	interface ManagerReflector {
		@Direct
		Window startActivity(String id, Intent intent);

		@Accessor("mParent")
		Activity getParent();
	}
}
