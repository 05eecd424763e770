package scheduling;

/**
 * Type of {@code descriptor.VisibilityRegistry.scheduler}.
 */
public final class TaskScheduler
{
}
