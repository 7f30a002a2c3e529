/*
 * Shows a two-button alert dialog that asks the user to rate the app, using the app's label in its
 * title and message. The positive button opens the store details page for this package. The
 * negative button has no listener and only closes the dialog.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app on the store.
 */
public class AppRater {

	public static void showRateDialog(final Activity ac) {
		CharSequence appName = ac.getApplicationInfo().loadLabel(ac.getPackageManager());
		new AlertDialog.Builder(ac)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy " + appName + ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ac.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + ac.getPackageName())));
					}
				})
				.setNegativeButton("No, thanks", null)
				.show();
	}
}
