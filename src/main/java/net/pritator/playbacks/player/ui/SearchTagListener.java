/*
 * Lets a caller ask its implementer to clear the search list.
 */
package net.pritator.playbacks.player.ui;

public interface SearchTagListener {
    void clearSearchList();
}
