package app.push4;

/**
 * Push struct carrying a message id and its command.
 */
public final class CommandAction extends CommandStruct {
}
