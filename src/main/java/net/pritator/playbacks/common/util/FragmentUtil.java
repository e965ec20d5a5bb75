package net.pritator.playbacks.common.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment transactions used by the screens. Every transaction is committed with commit(), so it
 * runs on the next pass of the main thread, not at once.
 */
public class FragmentUtil {

    /**
     * Replaces what the container shows; nothing is added to the back stack.
     */
    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    /**
     * Replaces what the container shows and records the change on the back stack, so Back returns
     * to the previous fragment.
     */
    public static void replaceAndAddFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Adds the fragment on top of the ones already in the container and records it on the back
     * stack; Back removes it again.
     */
    public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Pops the top back stack entry at once.
     */
    public static void popBackStackImmediate(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Replaces what a container inside the parent fragment shows, through the parent's child
     * fragment manager.
     */
    public static void replaceChildFragment(Fragment parent, int containerId, Fragment child) {
        parent.getChildFragmentManager()
                .beginTransaction()
                .replace(containerId, child)
                .commit();
    }
}
