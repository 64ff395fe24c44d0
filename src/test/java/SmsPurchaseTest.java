/*
 * The SMS payment screen SmsSendScreen.instance is run with a Billing subclass set into its
 * private sender field, so each test fixes the payment result and counts the calls. Sending runs
 * on a SendThread, so send waits for that thread before the screen state is checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Test;

public class SmsPurchaseTest {
  /** The stand-in with a call count: result -1 keeps its failure, 0 pays one message, 1 cancels. */
  static class Billing extends SmsBilling {
    final int result;
    int calls;

    Billing(int result) {
      this.result = result;
    }

    public int sendPayment() {
      calls++;
      if (result == 0) {
        // Counts one paid message for this type and one overall.
        progress[type]++;
        SmsBilling.sentCount++;
        return 0;
      }
      return result == -1 ? super.sendPayment() : result;
    }
  }

  /**
   * One shared instance, so every test reuses it and swaps its sender.
   */
  private final SmsSendScreen sms = SmsSendScreen.instance;
  private BaseScreen back;
  private Billing billing;

  /**
   * Puts a new SmsBilling back and zeroes the shared sent count, so a later test sees neither this
   * test's billing nor its count.
   */
  @After
  public void restoreTheStandIn() throws Exception {
    GameDriver.set(sms, "sender", new SmsBilling());
    SmsBilling.sentCount = 0;
  }

  private void start(int result) throws Exception {
    back = GameDriver.newGame();
    billing = new Billing(result);
    GameDriver.set(sms, "sender", billing);
    // Payment type 0 returning to back when done; the screen opens in state 1.
    sms.startSending(0, back);
    assertSame(sms, GameLoop.getCurrent());
    assertEquals(1, state());
  }

  private int state() throws Exception {
    return ((Number) GameDriver.get(sms, "state")).intValue();
  }

  /** Presses the key, then waits for the SendThread it starts to finish. */
  private void send(int keyCode) throws Exception {
    GameDriver.key(keyCode);
    long end = System.currentTimeMillis() + 5000;
    // State 0 counts as still sending; the wait ends once it leaves 0 and no SendThread is alive,
    // and fails after 5 seconds.
    while (state() == 0 || sendThreadAlive()) {
      assertTrue("SendThread did not finish", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  private static boolean sendThreadAlive() {
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t instanceof SendThread && t.isAlive()) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void theStandInFailsRetryFailsAgainAndBackLeavesThroughTheStartPage() throws Exception {
    start(-1);
    // A failure shows state 27 both times, and each left soft press calls sendPayment once.
    send(GameDriver.LEFT_SOFT);
    assertEquals(27, state());
    send(GameDriver.LEFT_SOFT);
    assertEquals(27, state());
    assertEquals(2, billing.calls);
    // Right soft on the failure page returns to the start page, and a second press leaves to back.
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(1, state());
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertSame(back, GameLoop.getCurrent());
  }

  @Test
  public void paidMessagesCountUpThenPaintShowsSuccessAndBackReturns() throws Exception {
    start(0);
    // After one of two paid messages the screen is back in state 1, the text reports one sent and
    // one still needed, and isSent stays false.
    send(GameDriver.LEFT_SOFT);
    assertEquals(1, state());
    assertTrue(((String) GameDriver.get(GameDriver.get(sms, "messageBox"), "text")).endsWith("您已发送1条信息,还需发送1条信息。"));
    assertFalse(sms.isSent(0));
    send(GameDriver.LEFT_SOFT);
    // A frame after the second payment shows the success state, 30, with isSent true.
    GameDriver.paint();
    assertEquals(30, state());
    assertTrue(sms.isSent(0));
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertSame(back, GameLoop.getCurrent());
  }

  @Test
  public void aCancelShowsCancelledAndBackGoesToTheStartPage() throws Exception {
    start(1);
    send(GameDriver.LEFT_SOFT);
    // A cancel shows state 29.
    assertEquals(29, state());
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(1, state());
  }
}
