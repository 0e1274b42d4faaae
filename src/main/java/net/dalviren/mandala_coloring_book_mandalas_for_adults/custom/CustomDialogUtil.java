/*
 * Two static helpers that show dialogs. One builds a non-cancelable uploading dialog and publishes
 * its TextView through a static field until closeDialog clears it. The other shows the rate prompt
 * and stores the user's choice through Config.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import net.dalviren.mandala_coloring_book_mandalas_for_adults.config.Config;

public class CustomDialogUtil {
    /**
     * Text of the open uploading dialog, null when none is open; callers write "Published!" into it.
     */
    public static TextView mTextView;

    public static Dialog createUploadingDialog(Context context) {
        // Each call replaces the static view, so only the most recent uploading dialog's text can
        // be reached.
        mTextView = new TextView(context);
        mTextView.setText("Uploading...");
        // The padding is 24 dp converted to pixels; for example, a density of 2.0 gives 48 px on
        // each side.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        mTextView.setPadding(padding, padding, padding, padding);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mTextView);
        // The dialog cannot be cancelled, so it stays until closeDialog is called.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        dialog.dismiss();
        // The static field is cleared so that no text view from a closed dialog is kept or written
        // to.
        mTextView = null;
    }

    /**
     * Rate stops the prompt for good ("isShowUsRateUs3", the key the callers check); Later holds it
     * back for 24 hours through "preShowRateTime", which Config.rateTimeThan24h reads.
     */
    public static void createRateUsDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Rate us")
                .setMessage("Enjoying Mandala Coloring? Please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Config.setBoolenForKey("isShowUsRateUs3", true);
                        Config.rateUs(context);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The time of the Later tap is stored in milliseconds, directly through
                        // the shared preferences object.
                        Config.mSp.edit().putLong("preShowRateTime", System.currentTimeMillis()).apply();
                    }
                })
                .create()
                .show();
    }
}
