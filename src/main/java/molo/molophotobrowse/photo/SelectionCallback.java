package molo.molophotobrowse.photo;

/**
 * Callback pair fired when a selection is cancelled or confirmed.
 */
interface SelectionCallback {

    void onCancel();

    void onConfirm();
}
