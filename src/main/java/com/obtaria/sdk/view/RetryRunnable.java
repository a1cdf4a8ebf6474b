/*
 * When run, re-reads host.source.data and passes it to host.update.
 */
package com.obtaria.sdk.view;

final class RetryRunnable implements Runnable {
    final TaskHost host;

    RetryRunnable(TaskHost host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.update(host.source.data);
    }
}
