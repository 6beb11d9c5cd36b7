package upload;

import android.app.Application;
import android.content.Context;

import app.analytics.ObjectArrayBuilder;

/** What a log send needs: the application, its context and the analytics configuration. */
public final class LogUploadTask {
    public final Application application;
    public final Context context;
    public final ObjectArrayBuilder configuration;

    public LogUploadTask(Application application, ObjectArrayBuilder configuration) {
        this.application = application;
        this.context = application.getApplicationContext();
        this.configuration = configuration;
    }

    /** Whether the task can send: it has a context and a configuration. */
    public static boolean isReady(LogUploadTask task) {
        return task != null && task.context != null && task.configuration != null;
    }
}
