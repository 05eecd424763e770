/*
 * Base of topic-tree nodes: each keeps the name it was built with, and subclasses list its topics,
 * with or without parent ones, and handle subscribing.
 */
package app.push4;

import java.util.ArrayList;

/**
 * A named node in the topic tree.
 */
public abstract class TopicNodeBase {
    public final String name;

    public TopicNodeBase(String name) {
        this.name = name;
    }

    public abstract ArrayList getTopics(boolean includeParentTopics);

    public abstract boolean supportsSubscribe();

    public abstract void subscribe(String topic, TopicListener listener);
}
