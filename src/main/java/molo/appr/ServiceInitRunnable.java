/*
 * When run, calls OfflineService.initServices, so service setup can be posted and done later on
 * whichever thread runs it.
 */
package molo.appr;

final class ServiceInitRunnable implements Runnable
{
    final OfflineService service;

    ServiceInitRunnable(OfflineService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        service.initServices();
    }
}
