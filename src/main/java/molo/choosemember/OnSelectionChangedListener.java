/*
 * Callback fired after each tap adds or removes a selected member.
 */
package molo.choosemember;

public interface OnSelectionChangedListener 
{
    public abstract void onSelectionChanged();
}
