/*
 * Process-wide crash handler. It prints the uncaught exception's stack trace to a string and hands
 * the message and trace to ErrorReportService. It then logs the trace, sends the current activity
 * to the back and finishes it, and finally kills the process.
 */
package gs.molo.moloapp.os;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import gs.molo.moloapp.services.ErrorReportService;

import java.io.PrintWriter;
import java.io.StringWriter;

import molo.handler.ChatNotifier;

public class ErrorCatch implements Thread.UncaughtExceptionHandler
{

    private Context myContext;
    
    public ErrorCatch(Context context)
    {
        super();
        myContext = context;
    }
    
    @Override public void uncaughtException(Thread t, Throwable e)
    {
        StackTraceElement[] arr = e.getStackTrace();
        
        StringWriter errors = new StringWriter();
        
        PrintWriter pw = new PrintWriter(errors);
        e.printStackTrace(pw);
        
        // The errorTitle extra carries the exception message, which may be null, and
        // errorStackTrace carries the full printed trace.
        Intent intent = new Intent();
        intent.putExtra("errorTitle", e.getMessage());
        intent.putExtra("errorStackTrace", errors.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setClass(myContext, ErrorReportService.class);
        
        // The report service must be started before killProcess, since nothing after that call
        // runs.
        myContext.startService(intent);
        
        Log.e("ErrorCatch", errors.toString());
        
        // return to main screen
        Activity a = ChatNotifier.getActivity();
        // ChatNotifier may have no current activity, in which case only the process is killed.
        if (a != null)
        {
            a.moveTaskToBack(true);
            a.finish();
        }
        
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}//end of class
