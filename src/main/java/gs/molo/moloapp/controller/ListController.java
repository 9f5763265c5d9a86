/*
 * Unpacks Messages whose what codes lie between 16001 and 16012 and forwards the Object[] payload
 * to dispatchers that each instance builds with itself. Text and code events go to the
 * TextDispatcher; emoticon, list, three-string, result and status events go to the MainDispatcher.
 * Getters expose the TextDispatcher and MainDispatcher to callers that need them directly.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import gs.molo.moloapp.dispatch3.MainDispatcher;
import gs.molo.moloapp.dispatch3.SecondaryDispatcher;
import gs.molo.moloapp.dispatch3.TextDispatcher;

import java.util.List;

import molo.app.util.Emoticon;

public final class ListController extends BaseController {
    private TextDispatcher listController = new TextDispatcher(this);
    private MainDispatcher searchController = new MainDispatcher(this);
    private SecondaryDispatcher sessionController = new SecondaryDispatcher(this);

    public ListController(ControllerManager controllerManager) {
        super(controllerManager);
    }

    public final TextDispatcher getListController() {
        return listController;
    }

    /**
     * msg.obj is cast to Object[] before the switch, and every handled case reads element 0, so
     * the payload must be non-null for handled codes; unknown codes are ignored.
     */
    @Override
    public final void handleMessage(Message msg) {
        Object[] _indexBag = (Object[]) msg.obj;
        switch (msg.what) {
            case 16001:
                String s = _indexBag[0].toString();
                listController.notifyText(s);
                break;
            // Element 0 must be an Integer for its cast to pass, but its value is replaced by
            // element 1; for example, payload {3, 7} calls notifyCode(7).
            case 16003:
                int j = ((Integer) _indexBag[0]).intValue();
                j = ((Integer) _indexBag[1]).intValue();
                listController.notifyCode(j);
                break;
            case 16004:
                Emoticon emoticon = (Emoticon) _indexBag[0];
                boolean flag = ((Boolean) _indexBag[1]).booleanValue();
                searchController.notifyResultFlag(emoticon, flag);
                break;
            // 16005 and 16009 both end in notifyListUpdate, while 16007 uses notifyList; each
            // expects a List in element 0.
            case 16005:
                List list4 = (List) _indexBag[0];
                searchController.notifyListUpdate(list4);
                break;
            case 16007:
                List list5 = (List) _indexBag[0];
                searchController.notifyList(list5);
                break;
            case 16009:
                List list6 = (List) _indexBag[0];
                searchController.notifyListUpdate(list6);
                break;
            // The three Strings are forwarded in payload order.
            case 16010:
                String s2 = (String) _indexBag[0];
                String s3 = (String) _indexBag[1];
                String s4 = (String) _indexBag[2];
                searchController.notifyText(s2, s3, s4);
                break;
            case 16011:
                Emoticon emoticon1 = (Emoticon) _indexBag[0];
                int l = ((Integer) _indexBag[1]).intValue();
                searchController.notifyResult(emoticon1, l);
                break;
            case 16012:
                int i1 = ((Integer) _indexBag[0]).intValue();
                searchController.notifyStatus(i1);
                break;
            // Codes such as 16002, 16006 and 16008 land here and do nothing.
            default:
                break;
        }
    }

    public final MainDispatcher getSearchController() {
        return searchController;
    }
}
