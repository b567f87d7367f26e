/*
 * Names pool threads "UserTask #1", "UserTask #2" and so on. The atomic counter keeps the numbers
 * distinct even when threads are created concurrently.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class UserTaskThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
	public Thread newThread(Runnable r) {
        return new Thread(r, "UserTask #" + threadCounter.getAndIncrement());
    }
}
