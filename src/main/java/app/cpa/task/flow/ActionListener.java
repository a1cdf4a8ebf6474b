package app.cpa.task.flow;

/**
 * The run state of one task chain, shared by its controller and its steps. A paused chain still
 * counts as running; cancelling or completing it ends the run.
 */
public class ActionListener {
    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean cancelled;
    private volatile boolean completed;

    public synchronized void reset() {
        running = false;
        paused = false;
        cancelled = false;
        completed = false;
    }

    public synchronized void prepare() {
        reset();
    }

    public synchronized void start() {
        running = true;
        paused = false;
        cancelled = false;
        completed = false;
    }

    public synchronized void pause() {
        if (running) paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }

    public synchronized void cancel() {
        cancelled = true;
        running = false;
        paused = false;
    }

    public synchronized void complete() {
        completed = true;
        running = false;
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isCompleted() {
        return completed;
    }
}
