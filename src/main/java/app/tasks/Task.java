/*
 * A unit of work that runs and reports a count; TaskRunner calls run and then getCount.
 */
package app.tasks;

public interface Task {
    int getCount();

    void run();
}
