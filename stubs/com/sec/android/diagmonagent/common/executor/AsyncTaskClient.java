// Stand-in for the diagnostics agent SDK's com.sec.android.diagmonagent.common.executor.AsyncTaskClient
// (a task its executor runs).
package com.sec.android.diagmonagent.common.executor;

public interface AsyncTaskClient extends Runnable {
    int getResult();
}
