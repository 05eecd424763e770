/*
 * Abstract subclass of AbstractStream that adds no members of its own.
 */
package app.push4;

public abstract class BaseMessageLite extends AbstractStream {
}
