/*
 * Callbacks for the playback list screen: user and playback list results, paging a user's
 * recordings, deleting and keeping items, account settings, and connectivity or error messages.
 */
package net.pritator.playbacks.player.ui;

import java.util.List;

import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.dto.UserItem;

public interface PlaybackListView {
    void showNoInternetMessage();

    void removeFooterView();

    void hideCentralProgressBar();

    void showErrorMessage();

    void showNoInternetMessageUserPlaybacks();

    void notifyUserList(List<UserItem> users);

    void notifyPlaybackList(List<PlaybackItem> playbacks);

    void notifyPlaybackListForUser(List<PlaybackItem> playbacks);

    /**
     * The last id and the offset arrive as strings and mark where the next page of that user's
     * recordings starts.
     */
    void loadRecordingForUser(String username, String email, String lastId, String offset);

    void onDeleteSuccess(int index);

    void onDeleteFailure();

    void onAccountSettingSuccess(boolean deleteAllow, boolean shareAllow);

    void onAccountSettingFailure(String message);

    void onHeldRecordingDeleted();

    /**
     * A successful keep returns the updated item with its position; a failed one returns only the
     * position.
     */
    void onKeptSuccess(PlaybackItem item,int position);

    void onKeepFailure(int position);

    void onDeleteExpireFailure();
}
