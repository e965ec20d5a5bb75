/*
 * Orders playback items by start time, ascending by the compareTo of the values that
 * CommonUtil.getDate parses.
 */
package net.pritator.playbacks.common.util;

import java.util.Comparator;

import net.pritator.playbacks.player.dto.PlaybackItem;

public class SortUtil implements Comparator<PlaybackItem>
{

    @Override
    public int compare(PlaybackItem o1, PlaybackItem o2)
    {
        if(o1.startTime != null && o2.startTime != null)
        {
            return(CommonUtil.getDate(o1.startTime).compareTo(CommonUtil.getDate(o2.startTime)));
        }

        // If either start time is null, the two items compare as equal.
        return 0;
    }
}
