package app.push.job;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mainly that uses a CopyOnWriteArrayList to hold entries.
 */
public abstract class ListHolder {
  /**
   * One list shared through the class; copy-on-write lets readers iterate while others change it.
   */
  public static final CopyOnWriteArrayList entries = new CopyOnWriteArrayList<>();
}
