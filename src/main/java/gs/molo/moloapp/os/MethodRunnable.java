/*
 * Invokes a stored method on a stored target with stored arguments when run, as queued by
 * MethodHelper.postInvoke.
 */
package gs.molo.moloapp.os;

import gs.molo.moloapp.log.AppLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodRunnable implements Runnable
{
    Object mainClass;
    Method method;
    Object[] objects;
    
    public MethodRunnable(Object obj, Method am, Object... args)
    {
        mainClass = obj;
        method = am;
        objects = args;
    }
    
    @Override public void run()
    {
        try
        {
            try
            {
                this.method.invoke(this.mainClass, this.objects);
            }
            catch (InvocationTargetException invocationException)
            {
                // An exception thrown by the invoked method itself is unwrapped and its stack
                // trace printed. Reflection failures reach the outer catch and AppLog instead.
                try
                {
                    throw invocationException.getCause();
                }
                catch (Throwable cause)
                {
                    cause.printStackTrace();
                }
            }
            
            // References are dropped after the call, but only when invoke did not fail with a
            // reflection error.
            this.objects = null;
            this.method = null;
            this.mainClass = null;
        }
        catch (Exception exception)
        {
            AppLog.logError(exception);
        }
    }
}
