/**
 * 发送短信的线程:在后台发送下一条付费短信,完成后刷新界面。
 */
public final class SendThread extends Thread {
  private SmsSendScreen screen;

  public SendThread(SmsSendScreen screen) {
    this.screen = screen;
  }

  /**
   * Sending runs off the game loop thread, and the refresh afterwards redraws the screen with the
   * new state.
   */
  public final void run() {
    SmsSendScreen.sendNext(screen);
    GameLoop.refresh();
  }
}
