package com.yj.zbsdk.core.task;

/** What a floating-task step reports: its step id and whether it went well. */
public class StepStatus {
    public enum Status {
        SUCCESS, ERROR
    }

    private final int id;
    private final Status status;

    public StepStatus(int id, Status status) {
        this.id = id;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }
}
