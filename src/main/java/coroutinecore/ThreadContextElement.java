package coroutinecore;

import coroutines.context.Element;

/**
 * A context element that is installed on the thread while its coroutine runs.
 */
public interface ThreadContextElement extends Element {
}
