package molo.main;

/**
 * 主頁面上的Tab選項發生變化的函式介面
 *  
 */
public interface TabSelectionListener {
    /**
     * 發生Tab選項的變化事件
     * @param tag - 選擇之The tag which has been selected
     */
    public void onTabSelected(String tag);
}
