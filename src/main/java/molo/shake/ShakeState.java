/*
 * Immutable holder for one group; items is stored as the list it is given, so later changes to
 * that list show up in the group.
 */
package molo.shake;

import java.util.List;

/**
 * One group of the shake result list: kind 7 holds the friends found, kind 8 those waiting for
 * confirmation; items are moloid strings, plus "progress" for the placeholder row.
 */
final class ShakeState {
    final int kind;
    final String title;
    final List items;

    ShakeState(int kind, String title, List items) {
        this.kind = kind;
        this.title = title;
        this.items = items;
    }
}
