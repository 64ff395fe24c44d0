/*
 * Items are bought in the campaign shop, FormationScreen state 16, by keys and taps, and each test
 * checks the team TroopManager holds, the gold in PlayerData and what is saved. Every test starts
 * a new game at stage 1 with 300 gold and an empty team.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ShopTest {
  /** A new game at stage 1 taken from the map through the stage screen and the greeting. */
  private static FormationScreen shop() throws Exception {
    FormationScreen screen = GameDriver.map(1);
    GameDriver.playStageScreen(screen);
    // Right soft on the greeting opens the shop.
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(16, GameDriver.state(screen));
    return screen;
  }

  private static int pick(FormationScreen screen) throws Exception {
    return ((Number) GameDriver.get(screen, "pickIndex")).intValue();
  }

  private static int[] team() {
    Vector team = TroopManager.getInstance().getTeam();
    int[] ids = new int[team.size()];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = ((UnitType) team.elementAt(i)).typeId;
    }
    return ids;
  }

  private static int gold() {
    return PlayerData.getInstance().getGold();
  }

  @Test
  public void twoPurchasesAreChargedAndBackSavesThem() throws Exception {
    FormationScreen screen = shop();
    // Down from cell 0 reaches 4, so a row holds four cells; up returns to 0 and right gives 1.
    GameDriver.action(Canvas.DOWN);
    assertEquals(4, pick(screen));
    GameDriver.action(Canvas.UP);
    GameDriver.action(Canvas.RIGHT);
    assertEquals(1, pick(screen));
    GameDriver.key(Canvas.KEY_NUM5);
    assertArrayEquals(new int[] {1}, team());
    // 300 minus item 1's 120 leaves 180; item 0 at 100 then leaves 80.
    assertEquals(180, gold());
    GameDriver.action(Canvas.LEFT);
    GameDriver.key(Canvas.KEY_NUM5);
    assertArrayEquals(new int[] {1, 0}, team());
    assertEquals(80, gold());
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(11, GameDriver.state(screen));
    GameDriver.reload();
    // The saved ids fill five team slots, with -1 for each empty one.
    assertArrayEquals(new int[] {1, 0, -1, -1, -1}, PlayerData.getInstance().getTeamIds());
    assertArrayEquals(new int[] {1, 0}, team());
    assertEquals(80, gold());
  }

  @Test
  public void anItemTooDearOrAlreadyOwnedIsRefused() throws Exception {
    FormationScreen screen = shop();
    // Left from cell 0 wraps to the last cell, 7, which costs 350 against 300 gold.
    GameDriver.action(Canvas.LEFT);
    assertEquals(7, pick(screen));
    GameDriver.key(Canvas.KEY_NUM5);
    assertArrayEquals(new int[0], team());
    assertEquals(300, gold());
    // Too little gold opens the SMS payment screen; right soft returns to the shop with nothing
    // charged.
    assertSame(SmsSendScreen.instance, GameLoop.getCurrent());
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertSame(screen, GameLoop.getCurrent());
    assertEquals(16, GameDriver.state(screen));

    // Item 0 is bought once for 100.
    GameDriver.action(Canvas.RIGHT);
    GameDriver.key(Canvas.KEY_NUM5);
    assertEquals(200, gold());
    // A second press on an owned item charges nothing and stays in the shop.
    GameDriver.key(Canvas.KEY_NUM5);
    assertArrayEquals(new int[] {0}, team());
    assertEquals(200, gold());
    assertSame(screen, GameLoop.getCurrent());
  }

  @Test
  public void aFullTeamTakesNoSixthItemAndPaysNothing() throws Exception {
    shop();
    PlayerData.getInstance().setGold(5000);
    // Items 0 to 4 are bought, stepping right after each, so the sixth press lands on item 5.
    for (int i = 0; i < 5; i++) {
      GameDriver.key(Canvas.KEY_NUM5);
      GameDriver.action(Canvas.RIGHT);
    }
    int left = gold();
    GameDriver.key(Canvas.KEY_NUM5);
    assertArrayEquals(new int[] {0, 1, 2, 3, 4}, team());
    // A full team takes no gold.
    assertEquals(left, gold());
  }

  @Test
  public void aTapFocusesACellAndASecondTapBuysIt() throws Exception {
    FormationScreen screen = shop();
    // cell 5: x 30 + 47, y 42 + 51, 45x45
    GameDriver.tap(77 + 22, 93 + 22);
    assertEquals(5, pick(screen));
    assertArrayEquals(new int[0], team());
    // The second tap on the focused cell buys item 5 for 250, leaving 50.
    GameDriver.tap(77 + 22, 93 + 22);
    assertArrayEquals(new int[] {5}, team());
    assertEquals(50, gold());
  }
}
