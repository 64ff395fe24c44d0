/**
 * 运行环境工具:日志输出到控制台
 */
public final class Environment {
  public static void log(String message) {
    System.out.println(message);
  }

  /**
   * Prints the message, then the throwable's stack trace.
   */
  public static void log(String message, Throwable t) {
    System.out.println(message);
    t.printStackTrace();
  }
}
