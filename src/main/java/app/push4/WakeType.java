/*
 * Names the four component kinds a wake-up can arrive through.
 */
package app.push4;

public enum WakeType {
   ACTIVITY,
   SERVICE_ACTION,
   SERVICE_COMPONENT,
   PROVIDER;
}
