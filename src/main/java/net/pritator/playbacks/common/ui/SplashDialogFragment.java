/*
 * Plays a bundled video in a fullscreen dialog and tells the hosting activity when the splash is
 * over. The host must implement OnVideoCompletionListener, because onAttach casts the context to
 * it. mIsVideoCompleted links onCompletion and onDestroy: a finished video does not report again
 * on teardown, an early close still reports, and a configuration change reports nothing.
 */
package net.pritator.playbacks.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import net.pritator.playbacks.R;

public class SplashDialogFragment extends DialogFragment implements MediaPlayer.OnCompletionListener {


    public static SplashDialogFragment newInstance() {
        SplashDialogFragment fragment = new SplashDialogFragment();

        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the state is already saved, show throws IllegalStateException; it is printed and the
        // dialog is simply not shown.
        try{
            super.show(manager, tag);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    private OnVideoCompletionListener mListener;

    public SplashDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface gets a ClassCastException here.
        mListener = (OnVideoCompletionListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an activity the default dialog is returned with no video, so only onDestroy can
        // report completion.
        if (getActivity() != null) {
            Dialog dialog = new Dialog(getActivity(), R.style.FullscreenTheme);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.fragment_splash_dialog, null, false);
            dialog.setContentView(view);
            VideoView videoView = view.findViewById(R.id.splash_image);
            // The android.resource URI built from the package name and raw id points at the video
            // packaged with the app.
            videoView.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName()
                    + "/" + R.raw.splash_video));
            videoView.setOnCompletionListener(this);
            // Places the video surface above the window so it is not hidden behind the dialog.
            videoView.setZOrderOnTop(true);
            videoView.start();
            return dialog;
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mIsVideoCompleted = true;
        mListener.onVideoCompleted();
    }

    private boolean mIsVideoCompleted;

    @Override
    public void onDestroy() {
        // Reports when the dialog closes before playback ends, but not when the activity is only
        // being recreated.
        if (!mIsVideoCompleted
                && !(getActivity() != null && getActivity().isChangingConfigurations())) {
            mListener.onVideoCompleted();
        }
        super.onDestroy();
    }

    public interface OnVideoCompletionListener {

        void onVideoCompleted();
    }
}
