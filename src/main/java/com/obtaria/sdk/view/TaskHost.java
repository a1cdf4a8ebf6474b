package com.obtaria.sdk.view;

/**
 * Something that shows data from a source and can be run again with the source's latest data
 * (RetryRunnable).
 */
abstract class TaskHost<D> {
    static final class Source<D> {
        D data;
    }

    final Source<D> source = new Source<>();

    abstract void update(D data);
}
