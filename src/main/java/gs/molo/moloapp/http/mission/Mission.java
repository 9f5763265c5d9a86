package gs.molo.moloapp.http.mission;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * <p>文件名称: Mission.java</p>
 * <p>描述: 被觸發執行的基礎類別</p>
 */
public abstract class Mission implements Callable {
    /**
     * 被監聽事件
     **/
    private MissionListener listener;
    /**
     * 連線結果回應's code
     **/
    protected int resultCode;
    /**
     * 下載位置
     **/
    protected String address;
    /**
     * 接收結果
     **/
    protected String result;
    /**
     * 事件
     **/
    protected int state;
    /**
     * 事件程式
     **/
    private MissionExecutor executor;
    /**
     * 事件執行單元
     **/
    private Future future;
    /**
     * 自己
     **/
    private Mission self;
    /*** for record current progress */
    private double progress;
    /*** for record next progress step */
    private int nextProgressStep;
    /**
     * request return's Code
     **/
    protected int httpCode;

    /**
     * <p>Creates a mission that reports to the given listener.</p>
     */
    protected Mission(MissionListener listener) {
        // Self is the key later used to take this mission out of the executor map.
        this.self = this;
        // Minus one marks a code that has not been set yet; a finished task overwrites resultCode
        // with 48 or an error code.
        this.resultCode = -1;
        this.state = -1;
        this.httpCode = -1;
        this.listener = listener;
    }

    /**
     * <p>Creates a mission for the given address that reports to the given listener.</p>
     */
    protected Mission(MissionListener listener, String address) {
        this.self = this;
        this.resultCode = -1;
        this.state = -1;
        this.httpCode = -1;
        this.address = address;
        this.listener = listener;
    }

    /*
     * <p>描述: 狀態通知</p>
     */
    private void dispatchEvent(int type) {
        switch (type) {
            //1 means it is on progress
            case 1:
                // This throttles progress to one listener call per whole step. For example,
                // jumping from 0 to 5.0 fires once at 5, and nextProgressStep only becomes 1, so
                // later values keep firing until the step catches up.
                if (this.progress >= this.nextProgressStep) {
                    if (this.listener != null)
                        this.listener.onProgress((int) this.progress);
                    this.nextProgressStep++;
                }
                break;

            //17 means it is start mission (0x11)
            case 0x11:
                if (this.listener != null)
                    this.listener.onStart();
                break;

            //18 is successfully (0x12)
            case 0x12:
                // Removal happens before the listener runs, so isTracked already returns false
                // inside onSuccess and onFailure.
                this.executor.remove(this.self);
                if (this.listener != null) {
                    this.listener.onProgress((int) this.progress);
                    this.listener.onSuccess(this.result);
                }
                break;

            //19 means it is fail (0x13)
            case 0x13:
                this.executor.remove(this.self);
                if (this.listener != null) {
                    this.listener.onFailure(this.resultCode);
                    if (this.httpCode != 200) {

                    }
                }
                break;

            //20 means already cancel task (0x14)
            case 0x14:
                // No removal happens here, because MissionExecutor.cancel removes the mission
                // itself after cancelTask.
                if (this.listener != null)
                    this.listener.onCancel();
                break;

            default:
                break;
        }
    }

    /*
     * <p>描述: 設定結果碼並發出事件通知，回傳結果碼</p>
     */
    protected final int updateResultCode(int resultCode, int newResultCode) {
        // The first argument is the event type to dispatch and the second is the code stored, so
        // updateResultCode(0x13, 36) reports failure and leaves 36 in resultCode.
        this.resultCode = newResultCode;
        dispatchEvent(resultCode);
        return this.resultCode;
    }

    /*
     * <p>描述: 關閉連線程序</p>
     */
    protected final void cancelTask() {
        // Future must already be set by execute, or this throws NullPointerException; cancel(true)
        // interrupts the running thread.
        this.future.cancel(true);
        updateResultCode(0x14, 48);
    }

    /**
     * <p>描述: 取得目前下載狀況通知程序</p>
     *
     * @param progress
     */
    public final void setProgress(double progress) {
        this.progress = progress;
        dispatchEvent(1);
    }

    /*
     * <p>描述: 用來觸發程式的管理者</p>
     */
    protected final void setExecutor(MissionExecutor executor) {
        this.executor = executor;
    }

    /*
     * <p>描述: 用來執行線程</p>
     */
    protected final void setFuture(Future future) {
        this.future = future;
    }

    /**
     * <p>Checks whether the source has been canceled.</p>
     *
     * @return true means it is cancel
     */
    public final boolean isCancelled() {
        // A mission that was never submitted has no future and counts as not cancelled.
        if (this.future != null) {
            return this.future.isCancelled();
        }
        return false;
    }

}
