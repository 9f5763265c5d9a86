/*
 * Declares one reset callback; what a reset means is up to each implementer.
 */
package molo.main;

public interface ServiceCallback {

    public void reset();
}
