import java.util.Random;

/**
 * 随机数工具
 */
public final class RandomSource {
  private static Random random = new Random();

  /**
   * A number from lo to hi, both ends included.
   */
  public static int nextInt(int lo, int hi) {
    return lo + Math.abs(random.nextInt() % (hi - lo + 1));
  }
}
