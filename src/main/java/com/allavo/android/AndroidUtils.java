package com.allavo.android;

/**
 *  A class for Android utility functions.
 */
public final class AndroidUtils {

    /**  Get the average size in pixels of half a point on a given display. */
    public static float halfPointToPixels(android.util.DisplayMetrics metrics) {
        // Averages the X and Y sizes of half a point; at 144 dpi on both axes this is 1 pixel.
        return (xPointsToPixels(metrics, 0.5f) + yPointsToPixels(metrics, 0.5f)) / 2.0f;
    }

    /**  Determine the size in pixels of the given number of X-points in this display. */
    public static float xPointsToPixels(android.util.DisplayMetrics metrics, float points) {
        // 72 points per inch: 36 points at 160 dpi gives 80 pixels.
        return points / 72.0f * metrics.xdpi;
    }

    /**  Determine the size in pixels of the given number of Y points in this display. */
    public static float yPointsToPixels(android.util.DisplayMetrics metrics, float points) {
        return points / 72.0f * metrics.ydpi;
    }

    /**  Get the DisplayMetrics for the display. */
    public static android.util.DisplayMetrics getDisplayMetrics(android.content.Context context) {
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        ((android.view.WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**  Log an error message under the application's package name. */
    public static void logError(android.content.Context context, String msg) {
        android.util.Log.e(context.getPackageName(), msg);
    }

    /** 
     *  Display a message in an AlertDialog.  The given callback, if any,
     *  is run after the dialog is dismissed with its OK button.
     */
    public static void showMessage(android.content.Context context, String msg, Runnable errorHandler)
        {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        // Not cancelable, so the back key cannot close the dialog and skip the callback.
        builder.setMessage(msg).setCancelable(false);
        android.app.AlertDialog alert = builder.create();
        alert.setButton(
            android.app.AlertDialog.BUTTON_POSITIVE, "OK",
            new DismissClickListener(alert, errorHandler));
        if (context instanceof android.app.Activity) {
            // An owner activity is set only when the context is an Activity.
            alert.setOwnerActivity((android.app.Activity) context);
        }
        alert.show();
    }

    /**
     *  Copy data from an InputStream to an OutputStream, enclosing them
     *  in try/finally blocks so that they will be closed even in the case
     *  of an exception.
     *
     *  @param  input   The stream to read
     *  @param  output  The stream to write
     *  @return         true if the copy was successful, else false
     */
    public static boolean copyStream(java.io.InputStream input, java.io.OutputStream output)
    {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while (true) {
                count = input.read(buffer);
                if (count == -1) {
                    //  A failure to close counts as a failed copy.
                    input.close();
                    output.close();
                    break;
                }
                output.write(buffer, 0, count);
            }
            // Returns true only after end of input and both closes succeed; an IOException from
            // read, write or close yields false.
            return true;
        }
        catch (java.io.IOException e) { return false; }
        finally {
            // These closes repeat the ones above on success; their errors are ignored and do not
            // change the result.
            try { input.close(); } catch (java.io.IOException e) {}
            try { output.close(); } catch (java.io.IOException e) {}
        }
    }
}
