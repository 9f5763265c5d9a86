/*
 * Runs doSomething with the constructor's arguments on a handler's thread.
 */
package gs.molo.moloapp.os;

import android.os.Handler;
import android.os.Looper;

public abstract class ThreadCheck implements Runnable
{
    private Object[] refObjects;
    private Handler mHandler;
    
    public ThreadCheck(Handler handler, Object... objects)
    {
        this.mHandler = handler;
        // The arguments are copied into a new array, so later changes to the caller's array do not
        // reach doSomething.
        this.refObjects = new Object[objects.length];
        for(int idx=0; idx<this.refObjects.length; idx++)
        {
            this.refObjects[idx] = objects[idx];
        }
    }
    
    public boolean check()
    {
        boolean isMainThread = false;
        
        // True means the caller is already on the handler's looper thread and must do the work
        // itself. False means run has been posted and doSomething will execute there.
        if(this.mHandler.getLooper() == Looper.myLooper())
        {
            isMainThread = true;
        }
        else
        {
            this.mHandler.post(this);
            isMainThread = false;
        }
        
        return isMainThread;
    }

    @Override public void run()
    {
        doSomething(this.refObjects);
    }
    
    public abstract void doSomething(Object... params);
}
