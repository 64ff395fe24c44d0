/*
 * Runs an SMS purchase as a small state machine over SmsBilling. startSending records the screen
 * to return to, requests the purchase, sets the progress text and shows this screen. paint draws
 * according to the state, and onKeyPressed moves between states and starts a SendThread for each
 * send. sendNext maps the result of sendPayment to the next state and refreshes the progress text.
 * The shared counters SmsBilling.sentCount and unitsPerMessage decide when the start state turns
 * into success.
 */
import javax.microedition.lcdui.Graphics;

public final class SmsSendScreen extends BaseScreen {
  /**
   * The constructor also stores itself here, so instance points at the most recently constructed
   * screen.
   */
  public static SmsSendScreen instance = new SmsSendScreen();

  //屏幕尺寸
  private static final int screenWidth = GameSettings.getInstance().getWidth();
  private static final int screenHeight = GameSettings.getInstance().getHeight();
  private static final byte STATE_START = 1;
  private static final byte STATE_SENDING = 0;
  private static final byte STATE_FAILED = 27;
  private static final byte STATE_Cancelled = 29;
  private static final byte STATE_SUCCESS = 30;
  private byte state = STATE_START;

  //返回的界面
  private BaseScreen returnScreen = null;

  //信息提示框
  private Dialog messageBox = new Dialog();

  //发送信息
  private SmsBilling sender;

  public SmsSendScreen() {
    instance = this;
    messageBox.setTextColor(0xffffff);
    sender = new SmsBilling();
  }

  /**
   * The text is built after requestPurchase, so it shows the counters that call leaves. For
   * example, unitsPerMessage 3 and sentCount 1 read as one sent and two still to send.
   */
  public final void startSending(int type, BaseScreen returnScreen) {
    this.returnScreen = returnScreen;
    sender.requestPurchase(type);
    state = STATE_START;
    messageBox.setText(SmsBilling.receiptMessage +
                       "您已发送" +
                       SmsBilling.sentCount +
                       "条信息,还需发送" +
                       (SmsBilling.unitsPerMessage - SmsBilling.sentCount) +
                       "条信息。",
                       Fonts.normal, 10, 20, screenWidth - 20, screenHeight - 40, 0);
    GameLoop.show(this);
  }

  public final void paint(Graphics g) {
    g.setFont(Fonts.normal);
    switch (state) {
    // Success is detected here rather than in sendNext. Once sentCount reaches unitsPerMessage,
    // the text and state switch and this frame draws nothing, so the success view appears on the
    // next paint.
    case STATE_START:
      //已发送足够的信息时,显示成功信息
      if (SmsBilling.sentCount >= SmsBilling.unitsPerMessage) {
        try {
          messageBox.setText(SmsBilling.successMessage, Fonts.normal,
                             10, 10, screenWidth - 20, screenHeight - 40, 0);
          state = STATE_SUCCESS;
        } catch (Exception e) {
          e.printStackTrace();
        }
        return;
      }
      //背景
      bg(g);
      messageBox.paint(g);
      softKey(g, "发送", null, "退出", "上/下");
      break;
    case STATE_SENDING:
      background(g, "正在发送信息...", screenHeight / 2 - 8);
      softKey(g, "发送", null, null, null);
      break;
      //支付失败，请重试或退出
    case STATE_FAILED:
      bg(g);
      messageBox.paint(g);
      softKey(g, "重试", null, "返回", null);
      break;
    case STATE_Cancelled:
      background(g, "已取消发送短信", screenHeight / 2);
      softKey(g, null, null, "返回", null);
      break;
    case STATE_SUCCESS:
      bg(g);
      messageBox.paint(g);
      softKey(g, null, null, "返回", null);
      break;
    }
  }

  /**
   * True only when the progress at index equals the current limit exactly.
   */
  public final boolean isSent(int index) {
    if (sender.progress[index] == sender.currentLimits[index])
        return true;
    return false;
  }

  //background
  private void bg(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    g.setColor(0xffffff);
  }

  //背景及居中的提示文字
  private void background(Graphics g, String msg, int y) {
    bg(g);
    g.drawString(msg, screenWidth / 2, y, Graphics.HCENTER | Graphics.TOP);
  }

  //softkey
  private void softKey(Graphics g, String key0, String key2, String key4, String key6) {
    // Each label is drawn only when it is non-null: key0 at bottom-left, key4 at bottom-right and
    // key6 just left of centre.
    if (null != key0) g.drawString(key0, 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
    if (null != key4) g.drawString(key4, screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
    if (null != key6) g.drawString(key6, screenWidth / 2 - 20, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
  }

  public final boolean onPointerPressed(int x, int y) {
    return true;
  }

  public final void onKeyPressed(int keyCode) {
    switch (state) {
    case STATE_START: //初始化状态
      if (isKeyPressed(keyCode, 49184)) {
        //发送信息
        state = STATE_SENDING;
        // The state changes before the thread starts, so the sending view shows meanwhile. No key
        // case handles STATE_SENDING, so further presses are ignored until the state changes
        // again.
        new SendThread(this).start();
      }
      else if (isKeyPressed(keyCode, 65536)) {
        GameLoop.show(returnScreen);
      }
      else if (isKeyPressed(keyCode, 1024)) {
        messageBox.scrollUp();
      }
      else if (isKeyPressed(keyCode, 2048)) {
        messageBox.scrollDown();
      }
      break;
    case STATE_Cancelled: //取消发送短信
      // Back from a cancelled send returns to the start view, not to returnScreen.
      if (isKeyPressed(keyCode, 65536)) state = STATE_START;
      break;
    case STATE_FAILED: //支付失败或取消。
      if (isKeyPressed(keyCode, 49184)) {
        state = STATE_SENDING;
        new SendThread(this).start();
      }
      else if (isKeyPressed(keyCode, 65536)) {
        state = STATE_START;
      }
      break;
    case STATE_SUCCESS:
      if (isKeyPressed(keyCode, 65536)) {
        GameLoop.show(returnScreen);
      }
    }
  }

  /**
   * Result 1 leads to the cancelled view, 0 and 2 return to the start view with refreshed counts,
   * and -1 to the failed view. Any other value leaves the screen in STATE_SENDING.
   */
  static void sendNext(SmsSendScreen screen) {
    screen.state = STATE_SENDING;
    switch (screen.sender.sendPayment()) {
    case 1:
      screen.state = STATE_Cancelled;
      break;
    case 0:
    case 2:
      //更新发送进度提示
      screen.state = STATE_START;
      screen.messageBox.setText(SmsBilling.receiptMessage +
                       "您已发送" +
                       SmsBilling.sentCount +
                       "条信息,还需发送" +
                       (SmsBilling.unitsPerMessage - SmsBilling.sentCount) +
                       "条信息。",
                       Fonts.normal, 10, 20, screenWidth - 20, screenHeight - 40, 0);
      break;
    case -1:
      screen.state = STATE_FAILED;
      break;
    }
  }
}
