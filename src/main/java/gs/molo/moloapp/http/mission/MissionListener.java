package gs.molo.moloapp.http.mission;

/**
 * <p>文件名称: MissionListener.java</p>
 * <p>描述: 狀態通知的狀態資訊類別，所有事件管理的父程式。</p>
 */
public abstract class MissionListener {
    /**
     * <p>開始做事件前狀態轉換。</p>
     */
    public void onStart() {
    }

    /**
     * <p>做事件失敗的狀態轉換。</p>
     *
     * @param resultCode error code
     */
    public void onFailure(int resultCode) {
    }

    /**
     * <p> 事件完成後的狀態轉換。</p>
     *
     * @param value result payload
     */
    public void onSuccess(String value) {
    }

    /**
     * <p>中斷事件時的狀態轉換。</p>
     */
    public void onCancel() {
    }

    /**
     * 傳遞執行狀況
     *
     * @param progress 差距
     */
    public void onProgress(int progress) {
    }
}
