import java.util.Calendar;

/**
 * 当前时间的数字
 */
public final class TimeFormatter {
  private static TimeFormatter instance = null;

  public static TimeFormatter getInstance() {
    if (instance == null) {
      instance = new TimeFormatter();
    }
    return instance;
  }

  /**
   * The four digits HH MM of the local time: 09:45 gives 0, 9, 4, 5.
   */
  public final int[] getDigits() {
    Calendar now = Calendar.getInstance();
    int hour = now.get(Calendar.HOUR_OF_DAY);
    int minute = now.get(Calendar.MINUTE);
    return new int[] {hour / 10, hour % 10, minute / 10, minute % 10};
  }
}
