/*
 * Static helpers that build and show alert dialogs from a supplied Context, plus one that hides
 * the soft keyboard. Most show methods catch WindowManager.BadTokenException, which Android throws
 * when the Context's window can no longer host a dialog, so that failure is printed instead of
 * crashing. The framework AlertDialog is used for the network, API-error and storage alerts, and
 * the androidx AppCompat AlertDialog for the rest. The two dialogWith methods only build and
 * return a dialog, so the caller must show it.
 */
package net.pritator.playbacks.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.pritator.playbacks.R;

public class DialogUtil {

	/**
	 * A null context is ignored, so callers may pass a reference that might be gone; the single OK
	 * button has no listener, so it just closes the dialog.
	 */
	public static void showNoNetworkAlert(Context context) {

		if(context != null) {
			try {
				AlertDialog adb_alert = new AlertDialog.Builder(context).setTitle(R.string.no_network_heading)
						.setMessage(R.string.no_internet).setPositiveButton(R.string.ok, null).create();

				if (adb_alert != null && !adb_alert.isShowing()) {
					adb_alert.show();
				}
			} catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike showNoNetworkAlert, context is not checked for null, and message is shown as given
	 * under the error title.
	 */
	public static void showApiError(Context context, String message) {
		try {
			AlertDialog adb_alert = new AlertDialog.Builder(context).setTitle(R.string.error).setMessage(message)
					.setPositiveButton(R.string.ok, null).create();
			adb_alert.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a non-cancelable dialog titled with the app name, not a transient toast; its button
	 * only dismisses, so the user must tap it to continue.
	 */
	public static void showToast(Context context,String message) {
		String title = context.getString(R.string.app_name);
		String buttonText = context.getString(R.string.ok);
		DialogInterface.OnClickListener dialogInterface = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		showAlertDialogWithOneBtn(context,title, message, buttonText, dialogInterface);
	}

	/**
	 * Returns null when view is null; otherwise returns a dialog that is not yet shown, with view
	 * as its content.
	 */
	public static androidx.appcompat.app.AlertDialog dialogWithNoTitle(Context context, View view) {
		if (view == null) {
			return null;
		}
		androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(context);
		androidx.appcompat.app.AlertDialog ad = adb.create();
		// Title removal is requested before the dialog is shown, while window features can still
		// be changed.
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setView(view);
		return ad;
	}

    public static androidx.appcompat.app.AlertDialog dialogWithTitle(Context context, String message, View view) {
        if (view == null) {
            return null;
        }
        androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(context);
        androidx.appcompat.app.AlertDialog ad = adb.create();
        ad.setTitle(R.string.app_name);
        ad.setMessage(message);
        // Not cancelable, so back presses and outside taps do not close it; the supplied view must
        // offer a way out.
        ad.setCancelable(false);
        ad.setView(view);
        return ad;
    }

	/**
	 * Builds a non-cancelable two-button dialog; a null listener leaves that button simply closing
	 * the dialog.
	 */
	public static void showAlertDialogWithTitle(Context context, String title, String message, String positiveButton,
			DialogInterface.OnClickListener okListener, String negativeButton,
			DialogInterface.OnClickListener negativeButtonListener) {
		try {
			androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(context);
			adb.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(positiveButton, okListener)
					.setNegativeButton(negativeButton, negativeButtonListener);
			adb.create();
			adb.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as showAlertDialogWithTitle except that the title is always the app name.
	 */
	public static void showAlertDialogWithTwoBtn(Context context, String message, String positiveButton,
			DialogInterface.OnClickListener okListener, String negativeButton,
			DialogInterface.OnClickListener negativeButtonListener) {
		try {
			androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(context);
			adb.setTitle(R.string.app_name).setMessage(message).setCancelable(false).setPositiveButton(positiveButton, okListener)
					.setNegativeButton(negativeButton, negativeButtonListener);
			adb.create();
			adb.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	public static void showAlertDialogWithOneBtn(Context context, String title, String message, String okButtonText,
			DialogInterface.OnClickListener okButtonListener) {
		try {
			androidx.appcompat.app.AlertDialog.Builder adb = new androidx.appcompat.app.AlertDialog.Builder(context);
			adb.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton(okButtonText, okButtonListener);
			androidx.appcompat.app.AlertDialog alertDialog = adb.create();
			// A failure while showing is caught here, so the created dialog is dismissed and the
			// method still returns normally.
			try {
				adb.show();
			} catch (Exception e) {
				e.printStackTrace();
				alertDialog.dismiss();
			}
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mEditText must be attached to a window, because its window token tells the input manager
	 * which keyboard to hide.
	 */
	public static void dismissKeyboard(Context context, EditText mEditText)
	{
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	public static void showAlertDialogWhenOutOfStorage(Context context, String message, String heading)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message).setCancelable(false)

					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.dismiss();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
		catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
}
