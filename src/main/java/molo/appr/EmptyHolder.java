/*
 * Declares a public final class with no members beyond its implicit constructor.
 */
package molo.appr;

public final class EmptyHolder {
}
