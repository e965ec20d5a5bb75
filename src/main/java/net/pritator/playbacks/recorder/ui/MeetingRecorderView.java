package net.pritator.playbacks.recorder.ui;

import net.pritator.playbacks.common.presenter.RestrictionItem;
import net.pritator.playbacks.login.interactor.CreateDubPointResult;
import net.pritator.playbacks.player.dto.DubPointDetails;
import net.pritator.playbacks.recorder.presenter.OptInData;

/**
 * Results of the recorder's server calls, reported by MeetingRecorderPresenter to the view given
 * to its setView.
 */
public interface MeetingRecorderView {

    void onDubPointDataSuccess(DubPointDetails dubPointDetails);

    void onDubPointDataFailed();

    /**
     * Called with null when the trial configuration could not be read.
     */
    void onRecordingRemainingReturn(RestrictionItem restrictionItem);

    void onOptInSuccess(OptInData optInData);

    void onOptInREsultFailedFailed();

    void onSetDubPointDataSuccess(CreateDubPointResult createDubPointResult);
}
