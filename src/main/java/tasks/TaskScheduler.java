package tasks;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A callable member: call(args) needs one argument per parameter type.
 */
public interface TaskScheduler {
    List<Type> getParameterTypes();
}
