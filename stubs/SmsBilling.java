/**
 * Stand-in for the carrier's SMS billing, which cannot be reached here.
 * It keeps the purchase texts and counts the screen shows, but no payment message ever goes
 * through: every sendPayment() fails.
 */
public class SmsBilling {
  //购买类型 0:金币礼包
  private static final String[] NAMES = {"金币礼包"};
  //每种购买已发送与需要发送的短信条数
  public int[] progress = new int[NAMES.length];
  public int[] currentLimits = {2};
  public static String receiptMessage = "";
  public static String successMessage = "";
  public static int sentCount = 0;
  public static int unitsPerMessage = 0;
  protected int type = 0;

  public void requestPurchase(int type) {
    this.type = type;
    sentCount = progress[type];
    unitsPerMessage = currentLimits[type];
    receiptMessage = "购买" + NAMES[type] + "需发送" + unitsPerMessage + "条短信，每条2元（不含通信费）。\n";
    successMessage = "购买" + NAMES[type] + "成功，感谢您的支持！";
  }

  /**
   * 0 or 2: a message went through; 1: cancelled; -1: failed. The carrier is out of reach, so
   * this is always -1.
   */
  public int sendPayment() {
    return -1;
  }
}
