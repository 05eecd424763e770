package app.push.job;

/**
 * Wrapper class of time.
 */
public final class TimeStamp {

  /**
   * Holds one time value, fixed at construction.
   */
  public TimeStamp(long time) {
    this.time = time;
  }

  public final long time;
}
