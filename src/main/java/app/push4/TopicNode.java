/*
 * Resolves the topic list for a node that has an optional parent and may also have an entry in the
 * shared TopicRegistry.nodes map. getTopics merges the topics from the parent chain with those of
 * the registry entry, and subscriptions are passed up to the parent.
 */
package app.push4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class TopicNode extends TopicNodeBase {
    public TopicNodeBase parent;

    @Override
    public final synchronized ArrayList getTopics(boolean includeParentTopics) {
        ArrayList parentTopics =new ArrayList();
        TopicNodeBase parent=this.parent;
        if (parent != null) {
            // The parent is always asked with true, so ancestor topics are gathered recursively
            // and come first.
            parentTopics.addAll(parent.getTopics(true));
        }
        HashMap topics=TopicRegistry.nodes;
        // The registry map is locked while this node's own lock is held. Registry topics are
        // appended only when not already present, and without a registry entry the node's own name
        // is not added.
        synchronized (topics) {
            TopicNodeBase version=(TopicNodeBase) topics.get(this.name);
            if(version!=null) {
                Iterator it=version.getTopics(true).iterator();
                while (it.hasNext()) {
                    String str=(String) it.next();
                    if(parentTopics.indexOf(str)==-1) {
                        parentTopics.add(str);
                    }
                }
                // move this node's own name to the end of the list
                parentTopics.remove(this.name);
                parentTopics.add(this.name);
            }
        }
        return parentTopics;
    }

    @Override
    public final boolean supportsSubscribe() {
        return false;
    }

    @Override
    public final synchronized void subscribe(String str, TopicListener topicListener) {
        // Without a parent, the subscription is dropped.
        TopicNodeBase parent=this.parent;
        if (parent != null) {
            parent.subscribe(str, topicListener);
        }
    }

    public TopicNode(String name) {
        super(name);
    }
}
