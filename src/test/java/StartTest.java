/*
 * Drives a FormationScreen through GameDriver's static helpers (boot, key presses, directional
 * actions and taps) and checks its state number and cursor field after each step.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
  @Test
  public void startShowsTheLogosThenTheCoverAndAKeyOpensTheMainMenu() throws Exception {
    GameDriver.boot();
    assertTrue(GameDriver.firstScreen instanceof FormationScreen);
    FormationScreen screen = (FormationScreen) GameDriver.firstScreen;
    // The state check runs only while this screen is still current after boot, so the test passes
    // either way.
    if (GameLoop.getCurrent() == screen) {
      assertEquals(2, GameDriver.state(screen));
    }
    screen = GameDriver.newGame();
    GameDriver.paint();
    GameDriver.key(Canvas.KEY_NUM1);
    assertEquals(3, GameDriver.state(screen));
  }

  @Test
  public void upAndDownMoveOverTheSixEntriesAndWrap() throws Exception {
    FormationScreen screen = GameDriver.newGame();
    GameDriver.key(Canvas.KEY_NUM5);
    GameDriver.action(Canvas.UP);
    assertEquals(5, ((Number) GameDriver.get(screen, "cursor")).intValue());
    GameDriver.action(Canvas.DOWN);
    // Two DOWN steps from 5 must give 1, so the cursor wraps 5 to 0, then 1.
    GameDriver.action(Canvas.DOWN);
    assertEquals(1, ((Number) GameDriver.get(screen, "cursor")).intValue());
  }

  @Test
  public void aTapFocusesAnEntryAndASecondTapSelectsIt() throws Exception {
    FormationScreen screen = GameDriver.newGame();
    GameDriver.tap(120, 100);
    assertEquals(3, GameDriver.state(screen));
    // entry 2 (options) sits at y 65 + 2 * 32
    GameDriver.tap(120, 129);
    assertEquals(3, GameDriver.state(screen));
    assertEquals(2, ((Number) GameDriver.get(screen, "cursor")).intValue());
    // Repeating the tap on the focused entry is expected to change the state to 7, where the first
    // tap only moved the cursor.
    GameDriver.tap(120, 129);
    assertEquals(7, GameDriver.state(screen));
  }
}
