// Stand-in for the platform SDK's loading view: a plain progress indicator over the activity.
package cn.uc.gamesdk.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingOverlay {
    private ProgressBar progress;
    private boolean dismissed;

    /**
     * Runs on the UI thread; an overlay already dismissed stays hidden.
     */
    public void show(Activity activity) {
        if (dismissed || progress != null) {
            return;
        }
        progress = new ProgressBar(activity);
        activity.addContentView(progress,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * May be called from any thread: the view is taken away on the UI thread.
     */
    public void dismiss() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                dismissed = true;
                if (progress != null) {
                    ((ViewGroup) progress.getParent()).removeView(progress);
                    progress = null;
                }
            }
        });
    }
}
