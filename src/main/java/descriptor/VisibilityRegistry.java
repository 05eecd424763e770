package descriptor;

import scheduling.TaskScheduler;

/**
 * Shared state of the visibility model.
 */
public final class VisibilityRegistry
{
    public static TaskScheduler scheduler;

    private VisibilityRegistry()
    {
    }
}
