/*
 * User record from JSON with id, self URL, first and last name and username, plus unmapped UI
 * state that lets it show as an expandable parent row in a list.
 */
package net.pritator.playbacks.player.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pritator.playbacks.common.dto.BaseDTO;

public class UserItem extends BaseDTO {
    @JsonProperty("id")
    public String id;

    @JsonProperty("self")
    public String self;

    @JsonProperty("first_name")
    public String first_name;

    @JsonProperty("last_name")
    public String last_name;

    @JsonProperty("username")
    public String username;

    /**
     * UI flags are private and carry no JSON mapping; they change only through their setters.
     */
    private boolean childrenVisible;
    private boolean expandable;
    /**
     * Child recordings shown under this user; this class exposes a getter but no setter for it.
     */
    private PlaybackItem[] playbackItems;

    public boolean isChildrenVisible() {
        return childrenVisible;
    }

    public void setChildrenVisible(boolean childrenVisible) {
        this.childrenVisible = childrenVisible;
    }

    public PlaybackItem[] getPlaybackItems() {
        return playbackItems;
    }

    /**
     * Always true: users are parent rows, while PlaybackItem reports false as a child row.
     */
    @Override
    public boolean isParent() {
        return true;
    }

    /**
     * Returns the flag stored by setExpandable, even though the getter name speaks of being
     * expanded.
     */
    public boolean isExpanded() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }
}
