package molo.appr;

import android.os.Handler;
import android.os.Message;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

/**
 * Fetches the message controller, posts message 11025, turns checking on, stamps
 * lastTime, and then queues readCheckTask. It needs injector and model to be initialized.
 */
final class ReadServiceTask
  implements Runnable
{

    ReadServiceTask(CheckReadService readService)
    {
        this.service = readService;
    }

    @Override
    public final void run()
    {
        CheckReadService readService=this.service;
        readService.checker=(MessageController)OfflineService.injector.getController(MessageController.class);
        Message checkMessage= MessageFactory.createMessage(11025);
        OfflineService.model.postMessage(checkMessage);
        this.service.setChecking(true);
        this.service.lastTime=System.currentTimeMillis();
        Handler handler=this.service.hHandler;
        handler.post(this.service.readCheckTask);
    }

    final CheckReadService service;
}
