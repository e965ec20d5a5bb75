/*
 * Declares the network calls behind the playback list: loading playbacks, recordings, users and
 * account settings, and keeping or deleting one playback. Each call works asynchronously and
 * reports only through the APIResponseListener typed to its response. The caller supplies the
 * Context, the full URL and the request tag. No method takes a request body.
 */
package net.pritator.playbacks.player.interactor;

import android.content.Context;

import net.pritator.playbacks.common.dto.BaseDTO;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.player.dto.AccountSettingsDTO;
import net.pritator.playbacks.player.dto.PlaybackDTO;
import net.pritator.playbacks.player.dto.PlaybackItem;
import net.pritator.playbacks.player.dto.RecordingDTO;
import net.pritator.playbacks.player.dto.UserDTO;

public interface PlaybackListInteractor {
    void downloadPlaybackList(final Context context, String strUrl, final APIResponseListener<PlaybackDTO> listener, String tag);
    void keepPlayback(final Context context, String strUrl, final APIResponseListener<PlaybackItem> listener, String tag);
    void deletePlayback(final Context context, String strUrl, final APIResponseListener<BaseDTO> listener, String tag);
    void downloadRecordingList(final Context context, String strUrl, final APIResponseListener<RecordingDTO> listener, String tag);
    void downloadUserList(final Context context, String strUrl, final APIResponseListener<UserDTO> listener, String tag);
    void getAccountSettingsList(final Context context, String strUrl, final APIResponseListener<AccountSettingsDTO> listener, String tag);
}
