/*
 * Presenter for the meeting recorder screen: it forwards start, stop and state queries to the
 * AudioRecordService the caller passes in, keeps waveform data and a processed flag in the object
 * returned by DatParser.getInstance(this), and sends dub point, trial configuration and opt-in
 * requests through a new OauthInteractorImpl per call. Each request URL comes from a string
 * resource run through CommonUtil.getFinalUrl, with placeholders filled from PreferenceManager.
 * Results reach the screen only through the view stored by setView, so setView must run before any
 * response arrives.
 */
package net.pritator.playbacks.recorder.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import net.pritator.playbacks.R;
import net.pritator.playbacks.common.io.PreferenceManager;
import net.pritator.playbacks.common.net.APIResponseListener;
import net.pritator.playbacks.common.presenter.RestrictionItem;
import net.pritator.playbacks.common.service.AudioRecordService;
import net.pritator.playbacks.common.util.CommonUtil;
import net.pritator.playbacks.login.interactor.CreateDubPointResult;
import net.pritator.playbacks.login.interactor.OauthInteractorImpl;
import net.pritator.playbacks.player.dto.DubPointDetails;
import net.pritator.playbacks.player.parser.DatParser;
import net.pritator.playbacks.recorder.ui.MeetingRecorderView;

public class MeetingRecorderPresenterImpl implements MeetingRecorderPresenter, DatParser.OnParseCompleteListener {

    /**
     * Set by setView; the failure callbacks return early while it is null.
     */
    private MeetingRecorderView mMeetingRecorderView;

    @Inject
    public MeetingRecorderPresenterImpl() {

    }

    @Override
    public void setView(MeetingRecorderView meetingRecorderView) {
        this.mMeetingRecorderView = meetingRecorderView;
    }

    @Override
    public void startRecording(AudioRecordService audioRecordService) {
        // The processed flag is cleared only after the service starts without an IOException; on a
        // failed start the exception is only printed and the flag keeps its old value.
        try {
            audioRecordService.startRecording();
            DatParser.getInstance(this).setDataProcessed(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopRecording(AudioRecordService audioRecordService) {
        audioRecordService.stopRecording();
    }

    @Override
    public boolean isRecording(AudioRecordService audioRecordService) {
        // A null service counts as not recording; isPaused below follows the same rule.
        if (audioRecordService != null) {
            return audioRecordService.isRecording();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPaused(AudioRecordService audioRecordService) {
        if (audioRecordService != null) {
            return audioRecordService.isPaused();
        } else {
            return false;
        }
    }

    /**
     * Builds a one-element list holding the width cast to short and returns it unchanged unless
     * the DatParser flag says the data is processed. Otherwise it steps through the list in groups
     * of groupHeight, keeping each group's largest absolute value when above zero. With width 300
     * the size is 1, averageIterations is round(20.0) = 20 and groupHeight is round(20 / 1) = 20,
     * so the single group yields [300].
     */
    @Override
    public List<Short> getWaveformData(int width) {
        List<Short> averagedWaveform = new ArrayList<>();
        // the requested width is the only sample in the list
        averagedWaveform.add((short) width);
        if (!averagedWaveform.isEmpty() && DatParser.getInstance(this).isDataProcessed()) {
            int waveformSize = averagedWaveform.size();
            // Widths below 8 round to 0 here (7 / 15f is about 0.47), which forces groupHeight to
            // 0 and makes the processed path return an empty list; a width of 8 rounds to 1.
            int averageIterations = Math.round((width / 15f));
            int groupHeight;
            if (averageIterations > 0) {
                if (waveformSize < averageIterations) {
                    groupHeight = Math.round((averageIterations / waveformSize));
                } else {
                    groupHeight = Math.round((waveformSize / averageIterations));
                }
            } else {
                groupHeight = 0;
            }

            List<Short> groupMax = new ArrayList<>();
            // Testing groupHeight > 0 in the loop condition keeps a zero step from looping
            // forever.
            for (int index = 0; groupHeight > 0 && index < waveformSize; index += groupHeight) {
                short oldValue = 0;
                for (int i = 0; i < groupHeight; i++) {
                    // Because the clear sits inside the inner loop, the returned list holds at
                    // most the maximum of the last group.
                    groupMax.clear();
                    if (index + i < averagedWaveform.size()) {
                        if (oldValue < Math.abs(averagedWaveform.get(index + i))) {
                            oldValue = (short) Math.abs(averagedWaveform.get(index + i));
                        }
                    }
                }
                // A group whose largest absolute value is 0 adds nothing.
                if (oldValue > 0) {
                    groupMax.add(oldValue);
                }
            }
            return groupMax;
        }
        return averagedWaveform;
    }

    @Override
    public void setWaveformData(List<Short> waveformData) {
        // The flag is set before the list is stored, so the next getWaveformData call takes the
        // grouping path.
        DatParser.getInstance(this).setDataProcessed(true);
        DatParser.getInstance(this).setWaveformList(waveformData);
    }

    @Override
    public boolean isDataProcessed() {
        return DatParser.getInstance(this).isDataProcessed();
    }

    @Override
    public void setDatParser() {
        // Only the flag is reset, so getWaveformData falls back to returning the single-width
        // list.
        DatParser.getInstance(this).setDataProcessed(false);
    }

    @Override
    public String getRecordingFileName(Context context) {
        // Appends .wav to the temporary start name kept in preferences; by Java string
        // concatenation a null name gives "null.wav".
        return PreferenceManager.getInstance(context).getRecordingStartNameTemp() + ".wav";
    }

    @Override
    public void updateRecordingFileName(String fileName) {

    }

    @Override
    public void getDubPoint(Context context, String requestTag) {
        final OauthInteractorImpl oauthInteractor = new OauthInteractorImpl();
        String getDubPointDetails = CommonUtil.getFinalUrl(context.getString(R.string.dubpoint_url), context);
        // @userId is filled only when both the URL and the stored user ID are non-null; otherwise
        // the URL is sent as built.
        if (getDubPointDetails != null && PreferenceManager.getInstance(context).getUserID() != null) {
            getDubPointDetails = getDubPointDetails.replace("@userId", PreferenceManager.getInstance(context).getUserID());
        }

        oauthInteractor.getDubPointData(context, getDubPointDetails, new APIResponseListener<DubPointDetails>() {
            @Override
            public void onSuccessResponse(DubPointDetails dubPointDetails) {
                mMeetingRecorderView.onDubPointDataSuccess(dubPointDetails);
            }

            @Override
            public void onResponseFailure(String error) {
                if (mMeetingRecorderView == null) return;
                mMeetingRecorderView.onDubPointDataFailed();
            }
        }, requestTag);
    }

    @Override
    public void getTrialConfiguration(Context context, String requestTag) {
        final OauthInteractorImpl oauthInteractor = new OauthInteractorImpl();
        String getTrialConfigString = CommonUtil.getFinalUrl(context.getString(R.string.trial_config_url), context);
        // When the URL and the stored user ID are non-null, @accountId is replaced with the stored
        // account ID.
        if (getTrialConfigString != null && PreferenceManager.getInstance(context).getUserID() != null) {
            getTrialConfigString = getTrialConfigString.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }

        oauthInteractor.getRemainingNumberRecordings(context, getTrialConfigString, new APIResponseListener<RestrictionItem>() {
            @Override
            public void onSuccessResponse(RestrictionItem trialConfigDetails) {
                mMeetingRecorderView.onRecordingRemainingReturn(trialConfigDetails);
            }

            @Override
            public void onResponseFailure(String error) {
                if (mMeetingRecorderView == null) return;
                Log.d("demo_user_trial_res", error + "");
                // A failure reports null to the same callback that success uses, so the view must
                // accept a null RestrictionItem.
                mMeetingRecorderView.onRecordingRemainingReturn(null);

            }
        }, requestTag);
    }

    @Override
    public void setOptIn(Context context, String requestTag) {
        final OauthInteractorImpl oauthInteractor = new OauthInteractorImpl();
        String setOptInUrl = CommonUtil.getFinalUrl(context.getString(R.string.opt_in_api), context);
        // @offerId is always filled with the same literal value.
        setOptInUrl = setOptInUrl.replace("@offerId", "iwantai4");
        oauthInteractor.sendOptIn(context, setOptInUrl, new APIResponseListener<OptInData>() {
            @Override
            public void onSuccessResponse(OptInData optInData) {
                mMeetingRecorderView.onOptInSuccess(optInData);
            }

            @Override
            public void onResponseFailure(String error) {
                if (mMeetingRecorderView == null) return;
                Log.d("nov_demo_opt_in_fail", error + "");
                mMeetingRecorderView.onOptInREsultFailedFailed();
            }
        }, requestTag);
    }

    @Override
    public void setDubPoint(Context context,String requestTag,String dubName, String dubDescription) {
        final OauthInteractorImpl oauthInteractor = new OauthInteractorImpl();
        String getDubPointDetails = CommonUtil.getFinalUrl(context.getString(R.string.set_dubpoint_url), context);
        if (getDubPointDetails != null && PreferenceManager.getInstance(context).getUserID() != null) {
            getDubPointDetails = getDubPointDetails.replace("@accountId", PreferenceManager.getInstance(context).getAccountId());
        }

        // The LinkedHashMap keeps insertion order: type, then product when dubDescription is
        // non-empty, then user, then label when dubName is non-empty. With dubName "Standup" and
        // an empty description the map is {type=Meeting, user=<id>, label=Standup}.
        HashMap<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("type", "Meeting");
        if (!TextUtils.isEmpty(dubDescription)) {
            stringStringMap.put("product",dubDescription);
        }
        stringStringMap.put("user", PreferenceManager.getInstance(context).getUserID());
        if (!TextUtils.isEmpty(dubName)) {
            stringStringMap.put("label",  dubName);
        }

        // Success reaches onSetDubPointDataSuccess, while failure reuses onDubPointDataFailed, the
        // same callback that getDubPoint uses.
        oauthInteractor.setDubPointData(context, getDubPointDetails, stringStringMap, new APIResponseListener<CreateDubPointResult>() {
            @Override
            public void onSuccessResponse(CreateDubPointResult dubPointDetails) {
                mMeetingRecorderView.onSetDubPointDataSuccess(dubPointDetails);
            }

            @Override
            public void onResponseFailure(String error) {
                // Failures are logged, and the view is told when it is attached.
                Log.d("nov_demo_test4sasa", error + "");
                if (mMeetingRecorderView == null) return;
                mMeetingRecorderView.onDubPointDataFailed();
            }
        }, requestTag);
    }

    @Override
    public void onParseComplete() {

    }

    @Override
    public void cancelRequest(Context context, String requestTag) {

    }

    @Override
    public void onDestroy() {

    }
}
