package molo.gui.utils;

/**
 * Single-method interface: implementers report a count as an int.
 */
public interface Counter{
	int count();
}
