/*
 * Adapts a Task to Runnable for executors; run calls task.run and then task.getCount, in that
 * order.
 */
package app.tasks;

public final class TaskRunner implements Runnable {
    public final Task task;

    public TaskRunner(Task task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Task task = this.task;
        task.run();
        task.getCount();
    }
}
