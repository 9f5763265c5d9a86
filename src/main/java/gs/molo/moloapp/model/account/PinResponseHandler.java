/*
 * Handles reply packets on one request channel by reading sub-command bytes from offset 1 onward.
 * A 0x02 then 0x01 packet carries a PIN result code that becomes a 15016 message, with an error
 * string for codes 4 and 5, or a 15028 message for code 8. A 0x03 packet is handed to the
 * LoginController. Channel status changes are reported as 15016 with empty text.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.appr.R;

final class PinResponseHandler extends ChannelListener {

  final LoginController controller;

  PinResponseHandler(final LoginController controller) {
    this.controller = controller;
  }

  @Override
  public final void onEvent(final PacketBuffer pkt) {
    // The sub-command is read starting at offset 1, so the byte at offset 0 is passed over.
    pkt.seek(1);
    int subCMD = pkt.readByte() & 0xff;
    switch (subCMD) {

      case 0x02: {
        subCMD = pkt.readByte() & 0xff;
        switch (subCMD) {

          // pin(1)
          case 0x01: {
            subCMD = pkt.readByte() & 0xff;// resultCode
            // The int after the result code is read and dropped only to move past it.
            pkt.readInt();
            switch (subCMD) {
              // Codes 0 and 7 share one dispatch that carries the code and empty text.
              case 0: // resp

              case 7: // fail

              {
                DataManager.dispatchMessage(MessageFactory.createMessage(15016, subCMD, ""));
              }
                break;

              case 4:

              case 5: {
                // Only codes 4 and 5 reach this block, so the id is always replaced by a string
                // resource before the check below.
                int MsgResultStringId = 0;
                switch (subCMD) {
                  case 4:
                    MsgResultStringId = R.string.error_receivePin_GenIDFail;
                    break;
                  case 5:
                    MsgResultStringId = R.string.error_receivePin_ModifyFail;
                    break;
                }
                String MsgArg2 = null;
                if (MsgResultStringId != 0) {
                  /*Android getString()*/
                  MsgArg2 = OfflineService.instance.getResources().getString(MsgResultStringId);
                }
                DataManager.dispatchMessage(MessageFactory.createMessage(15016, subCMD, MsgArg2));
              }
                break;
              case 8: {
                DataManager.dispatchMessage(MessageFactory.createMessage(15028));
              }
                break;
            }
            // Result codes other than 0, 4, 5, 7 and 8 dispatch nothing.
            break;
          }
        }
        break;
      }

      // login res
      case 0x03: {
        // The login sync is started before handleLoginResponse reads the rest of the packet, which
        // is still positioned just after the sub-command byte.
        this.controller.startLoginSync();
        this.controller.handleLoginResponse(pkt);
      }
        break;
    }
  }

  @Override
  public final void onStatus(final int key) {
    // The status key takes the place of the result code, so listeners of 15016 see it with empty
    // text.
    DataManager.dispatchMessage(MessageFactory.createMessage(15016, key, ""));
  }
}
