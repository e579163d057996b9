package unnamed;

/**
 * Pauses of the effect preview loop.
 */
public final class Timing {
  private Timing() {
  }

  /**
   * Sleeps, keeping the thread's interrupt flag if woken early.
   */
  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
