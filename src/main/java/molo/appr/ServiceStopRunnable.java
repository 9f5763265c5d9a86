/*
 * Polling step of CheckReadService. While checking is on, it stops the service once a minute has
 * passed since lastTime. Otherwise it posts the service's read check again after 500 ms. When
 * checking is off it does nothing.
 */
package molo.appr;

final class ServiceStopRunnable implements Runnable
{
    final CheckReadService mService;

    ServiceStopRunnable(CheckReadService service)
    {
        this.mService = service;
    }

    @Override
    public final void run()
    {
        if (mService.checking)
        {
            if (System.currentTimeMillis() - mService.lastTime >= 60000)
            {
                // 超过1分钟,关闭服务
                mService.stopSelf();
            }
            else
                mService.hHandler.postDelayed(mService.readCheckTask, 500);
        }
    }
}
