package com.eldavan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DialogUtility {

    /**
     * Opens the user's mail app with a feedback message about this app. The context may be the
     * application context, so the activity starts in a new task.
     */
    public static void SendEmail(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: " + context.getApplicationInfo().loadLabel(context.getPackageManager()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
