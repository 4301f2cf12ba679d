package com.synevio.painterly.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Hosts one login or share: runs the pending task, hands the activity result on to the platform
 * that ran it, then closes. A tap on its empty screen closes it too.
 */
public class EventHandlerActivity extends Activity {

    /**
     * Run once, in onCreate, with the hosting activity.
     */
    public interface Task {
        void run(EventHandlerActivity activity);
    }

    static Task pendingTask;
    static ShareHandler currentHandler;

    static void start(Activity from, ShareHandler handler, Task task) {
        // Both statics are set before startActivity so onCreate finds them. A second start before
        // onCreate replaces the first task.
        currentHandler = handler;
        pendingTask = task;
        from.startActivity(new Intent(from, EventHandlerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setOnClickListener(new CloseListener(this));
        setContentView(root);
        if (pendingTask != null) {
            Task task = pendingTask;
            // Cleared before running, so a recreated activity does not run the same task twice.
            pendingTask = null;
            task.run(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the result has no data, a fresh Intent still carries both codes. The extra keys
        // must match those the platforms read.
        Intent result = data != null ? data : new Intent();
        result.putExtra("share_login_lib_key_request_code", requestCode);
        result.putExtra("share_login_lib_key_result_code", resultCode);
        // currentHandler is whatever the last start set; finish follows, so one result closes the
        // activity.
        currentHandler.handleActivityResult(this, result);
        finish();
    }
}
