package app.task.url.constant;

/** Where a task screen was opened from; the value travels as the screen's "source". */
public enum OrderType {
    ORDER(0), MYORDER(1);

    private final int value;

    OrderType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int value() {
        return value;
    }

    public int code() {
        return value;
    }
}
