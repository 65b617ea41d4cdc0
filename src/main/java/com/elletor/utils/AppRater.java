/*
 * Counts launches and records the first-launch time in default shared preferences, then shows a
 * non-cancelable rating dialog once either threshold is met. The constructor writes its arguments
 * into static fields, so the latest instance's values apply everywhere. showRateDialog reuses the
 * editor from appLaunched, and the dontShowAgain flag stored by Rate now or Never ends all later
 * counting and prompting.
 */
package com.elletor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.elletor.R;

public class AppRater {
    private static int DAYS_UNTIL_PROMPT = 3;
    private static int LAUNCH_UNTIL_PROMPT = 3;
    private static String APP_PACKAGE_NAME = "";
    private static String APP_NAME = "";

    public AppRater(final String appName, final String appPackageName, final int daysUntilPrompt, final int launchUntilPrompt) {
    	APP_NAME = appName;
    	APP_PACKAGE_NAME = appPackageName;
    	DAYS_UNTIL_PROMPT = daysUntilPrompt;
        LAUNCH_UNTIL_PROMPT = launchUntilPrompt;
    }

    public void appLaunched(final Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Once the flag is set, this returns before touching preferences, so the launch count
        // stops growing.
        if (prefs.getBoolean("dontShowAgain", false)) { return ; }

        final SharedPreferences.Editor editor = prefs.edit();

        // Incrémente la présence
        long launchCount = prefs.getLong("launchCount", 0) + 1;
        editor.putLong("launchCount", launchCount);

        // Récupère la date de la première présence
        Long dateFirstLaunch = prefs.getLong("dateFirstLaunch", 0);
        // Zero is the getLong default, so it marks a first launch; the current time is stored only
        // then.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("dateFirstLaunch", dateFirstLaunch);
        }

        // On affiche le rappel si le nombre de lancements ou le nombre de jours est atteint
        if (launchCount >= LAUNCH_UNTIL_PROMPT
                || System.currentTimeMillis() >= dateFirstLaunch + 
                    (DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)) {
            // With the defaults, the third launch prompts, or any launch 259,200,000 ms (3 ×
            // 86,400,000) after the first; the count keeps rising, so each later launch prompts
            // again.
            showRateDialog(context, editor);
        }

        // Runs as soon as show() returns, before any button is pressed, so the counters are saved
        // whatever the choice; the button handlers commit again on their own.
        editor.commit();
    }

    private void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.enjoy) + " " + APP_NAME + context.getString(R.string.please_rate));
        builder.setTitle(context.getString(R.string.rate) + " " + APP_NAME);
        builder.setIcon(context.getApplicationInfo().icon);

        builder.setCancelable(false);
        
        builder.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putBoolean("dontShowAgain", true);
                editor.commit();
                context.startActivity(new Intent(Intent.ACTION_VIEW, 
                		Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PACKAGE_NAME)));
                dialog.dismiss();
            }
        });

        // Later stores nothing new, so the next launch that meets a threshold prompts again.
        builder.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (editor != null) {
                    editor.putBoolean("dontShowAgain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
