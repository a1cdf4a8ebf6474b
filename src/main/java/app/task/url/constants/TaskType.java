package app.task.url.constants;

/** The kinds of task in the hall list, by the code the gateway sends as type/kind. */
public enum TaskType {
    ZB("0"), ASO("1"), CPA("2");

    private final String code;

    TaskType(String code) {
        this.code = code;
    }

    public String code() {
        return code;
    }
}
