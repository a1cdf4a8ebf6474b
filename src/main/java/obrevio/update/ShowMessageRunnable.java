/*
 * Carries the encoded parameter string onto the UI thread and passes it to the owner's listener.
 */
package obrevio.update;

final class ShowMessageRunnable implements Runnable {
    final Md5CheckThread task;
    final String message;

    ShowMessageRunnable(Md5CheckThread task, String message) {

        this.task = task;
        this.message = message;
    }

    @Override
    public final void run() {
        task.owner.listener.show(message);
    }
}
