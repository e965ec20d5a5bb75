/*
 * Presenter contract for cancelling requests by tag and releasing resources on destroy.
 */
package net.pritator.playbacks.common.presenter;

import android.content.Context;

public interface BasePresenter {

    void cancelRequest(Context context, String tag);

    void onDestroy();

}
