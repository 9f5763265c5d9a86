/*
 * Two callbacks that implementers receive at the start and end of an action.
 */
package molo.gallery;

interface ScaleStateListener {

    void onActionStart();

    void onActionEnd();
}
