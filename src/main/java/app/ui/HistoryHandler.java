/*
 * Any message, whatever its what value, makes the fragment rebuild its history lists on the given
 * looper. instance points at the most recently created handler.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class HistoryHandler extends Handler {
    public static HistoryHandler instance;
    public HistoryFragment fragment;

    public HistoryHandler(HistoryFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
        instance = this;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.refreshLists();
    }
}
