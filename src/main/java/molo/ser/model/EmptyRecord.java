/*
 * Declares a final class with no members of its own.
 */
package molo.ser.model;

public final class EmptyRecord {}
