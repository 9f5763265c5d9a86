/*
 * Joins the wait/signal handshake with Glide's Prioritized and Runnable.
 */
package gs.molo.moloapp.task;

import com.bumptech.glide.load.engine.executor.Prioritized;

public abstract class PrioritizedTask extends WaitNotifyBase implements Prioritized ,Runnable{
}
