package app.push4;

/**
 * Type of the traffic-stats state slot.
 */
public final class ReporterState {
}
