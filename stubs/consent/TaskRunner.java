// Stand-in for the consent SDK's executor: it runs each task later on the main thread.
package consent;

public final class TaskRunner {
    public void execute(Runnable task) {
        MainThread.handler.post(task);
    }
}
