package molo.gallery;

/**
 * Reports a change of the preview flag.
 */
public interface PreviewCallback {

    void onValueChanged(boolean preview);

}
