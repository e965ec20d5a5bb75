package net.pritator.playbacks.common.view;

/**
 * Kind of row a list item stands for. The int value is what adapters return from
 * getItemViewType and turn back into a constant with {@link #valueOf(int)}.
 */
public enum ViewType {
    /** A plain recording, playback or suggestion row. */
    ITEM(0),
    /** The closing row after the last page of a list. */
    END_VIEW(1),
    /** The paging footer shown while the next page loads. */
    FOOTER(2),
    /** The placeholder row of a group that has no recordings. */
    EMPTY_VIEW(3),
    /** A stored search query in the suggestion list. */
    QUERY(4),
    /** The "all results" row at the end of the suggestion list. */
    VIEW_ALL(5),
    /** Group header: today. */
    TODAY(6),
    /** Group header: yesterday. */
    YESTERDAY(7),
    /** Group header: earlier this week. */
    THIS_WEEK(8),
    /** Group header: earlier this month. */
    THIS_MONTH(9),
    /** Group header: older. */
    OLD(10);

    private final int mValue;

    ViewType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Returns the constant with the given value. A value no constant has (for example the -999
     * PlaybackListAdapter reports for a position without an item) gives EMPTY_VIEW, which the
     * adapters' switches pass to the base adapter's plain row and never bind as an item.
     */
    public static ViewType valueOf(int value) {
        for (ViewType type : values()) {
            if (type.mValue == value) {
                return type;
            }
        }
        return EMPTY_VIEW;
    }
}
