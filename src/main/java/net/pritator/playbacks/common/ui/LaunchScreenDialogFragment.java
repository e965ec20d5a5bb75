/*
 * Shows the launch screen layout as a full-screen dialog styled with FullscreenTheme. show ignores
 * IllegalStateException, so a call made after the host's state is saved does not crash. When no
 * activity is attached, onCreateDialog falls back to the default dialog without the launch layout.
 */
package net.pritator.playbacks.common.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import net.pritator.playbacks.R;

public class LaunchScreenDialogFragment extends DialogFragment {


    public static LaunchScreenDialogFragment newInstance() {
        return new LaunchScreenDialogFragment();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog;
        if(getActivity() != null) {
             dialog = new Dialog(getActivity(), R.style.FullscreenTheme);
            dialog.setContentView(R.layout.fragment_launch_screen);
        }
        else{
            dialog = super.onCreateDialog(savedInstanceState);
        }
       return dialog;
    }
}
