/*
 * Keeps one shared, lazily created tracker holding a list of activities. Callers add and remove
 * activities as they come and go, and exitApp asks every activity still listed to finish before
 * ending the whole process.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityTracker extends Application {
    private static ActivityTracker instance;
    private ArrayList activities;

    private ActivityTracker() {
        this.activities = new ArrayList();
    }

    public static ActivityTracker getInstance() {
        if (instance == null)
            instance = new ActivityTracker();
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes the activities in the order they were added and leaves the list as it is;
     * System.exit(0) then ends the process.
     */
    public void exitApp() {
        Iterator itr = activities.iterator();
        while (itr.hasNext()) {
            Activity activity = (Activity)itr.next();
            activity.finish();
        }
        System.exit(0);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

}
