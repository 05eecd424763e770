package app.push4;

/**
 * Common root of the lite message types.
 */
public abstract class AbstractStream {
}
