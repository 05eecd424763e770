package app.push4;

/**
 * Commands a push client sends or receives, by their wire name.
 */
public enum CommandType {
    Register("register"), Unregister("unregister");

    public final String command;

    CommandType(String command) {
        this.command = command;
    }

    /** The report code of the named command, or -1. */
    public static int parse(String command) {
        for (CommandType type : values()) {
            if (type.command.equals(command)) {
                return PushReportUtils.enumToCode(type);
            }
        }
        return -1;
    }
}
