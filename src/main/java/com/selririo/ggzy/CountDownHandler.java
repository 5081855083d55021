/*
 * Drives a once-per-second countdown on MainActivity's counter text, holding the activity only
 * weakly and stopping once the remaining time is no longer positive.
 */
package com.selririo.ggzy;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountDownHandler extends Handler {
    public final WeakReference<MainActivity> mainActivityWeakReference;

    public CountDownHandler(MainActivity activity) {
        mainActivityWeakReference = new WeakReference<>(activity);

    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        MainActivity activity = mainActivityWeakReference.get();
        if (activity == null) {
            return;
        }
        if (msg.what == 88888) {
            // obj must be an Integer of milliseconds. For example, 2500 shows "2", then "1" and
            // "0", and a last "0" from -500, because integer division truncates toward zero; -500
            // is not rescheduled.
            int time = (int) msg.obj;
            activity.getmCountNumber().setText(time / 1000 + "");
            Message message = Message.obtain();
            message.arg1 = 0;
            message.arg2 = 1;
            message.what = 88888;
            message.obj = time - 1000;
            if (time > 0) {
                sendMessageDelayed(message, 1000);
            }

        }
    }
}
