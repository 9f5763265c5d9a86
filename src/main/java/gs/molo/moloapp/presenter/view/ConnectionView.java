/*
 * View contract with separate calls for the connecting and connected states.
 */
package gs.molo.moloapp.presenter.view;

public interface ConnectionView {

    void onConnected();

    void onConnecting();

}
