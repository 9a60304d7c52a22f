/*
 * Shows short or long toasts through one static slot that holds the latest toast. Most show
 * methods cancel the previous toast first, so a new message replaces the old one on screen instead
 * of queuing behind it. showWithoutCancel overwrites the slot without cancelling, and cancelToast
 * cancels whatever the slot holds and clears it.
 */
package kr.co.torronor.lifelongeducation.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {

    /**
     * Holds only the most recently created toast; cancelToast can reach only this one.
     */
    private static Toast sToast = null;

    /**
     * toast 취소
     *
     */
    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
        }

        // Cleared even when it was already null, so repeated calls are harmless.
        sToast = null;
    }

    /**
     * 토스트 짧게(cancel 호출)
     *
     */
    public static void showTop(Context context, String text) {
        cancelToast();

        sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * 토스트 기본으로 짧게(cancel 호출)
     *
     */
    public static void show(Context context, String text) {
        cancelToast();

        sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * 토스트 기본으로 짧게(cancel 미호출)
     *
     */
    public static void showWithoutCancel(Context context, String text) {
        // An earlier toast still on screen keeps showing and can no longer be cancelled through
        // this class, since its reference is replaced.
        sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    /**
     * 토스트 기본으로 길게(cancel 호출)
     *
     */
    public static void showLong(Context context, String text) {
        cancelToast();

        sToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        sToast.show();
    }

    /**
     * 토스트 길게(cancel 호출)
     *
     */
    public static void showCenterLong(Context context, int resId) {
        // Resolves the string resource, then follows the same cancel-and-show path as the text
        // overload.
        showCenterLong(context, context.getString(resId));
    }

    /**
     * 토스트 길게(cancel 호출)
     *
     */
    public static void showCenterLong(Context context, String text) {
        cancelToast();

        sToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        sToast.show();
    }
}
