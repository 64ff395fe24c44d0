/*
 * The main menu's options, high scores, help, about, exit prompt and pause are exercised on a
 * FormationScreen. State and dialog fields are read by reflection, and option values come from
 * PlayerData, reloaded where a test needs to prove they were saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class MenuScreensTest {
  private static int option(int index) {
    return PlayerData.getInstance().getOption(index);
  }

  @Test
  public void optionsToggleSoundAndSwitchStepDifficultyWithWrapAndAreSaved() throws Exception {
    // Menu entry 2 opens the options, state 7.
    FormationScreen screen = GameDriver.menu(2);
    assertEquals(7, GameDriver.state(screen));
    SoundController sound = SoundController.getInstance();
    // Right on row 0 turns the sound off.
    GameDriver.action(Canvas.RIGHT);
    assertFalse(PlayerData.getInstance().isSoundOn());
    // Drop the stopped track: while the sound is off, a key on row 0 must not start one.
    sound.player.close();
    sound.player = null;
    GameDriver.key(Canvas.KEY_NUM5);
    assertNull(sound.player);
    // Key 4 turns the sound back on, and a new track must be started.
    GameDriver.key(Canvas.KEY_NUM4);
    assertTrue(PlayerData.getInstance().isSoundOn());
    assertEquals(Player.STARTED, sound.player.getState());
    GameDriver.key(Canvas.KEY_NUM6);
    // On row 1, left sets option 1 to 0.
    GameDriver.action(Canvas.DOWN);
    GameDriver.action(Canvas.LEFT);
    assertEquals(0, option(1));
    // On row 2, left gives 2, right wraps to 0, and the next right gives 1.
    GameDriver.action(Canvas.DOWN);
    GameDriver.action(Canvas.LEFT);
    assertEquals(2, option(2));
    GameDriver.action(Canvas.RIGHT);
    assertEquals(0, option(2));
    GameDriver.action(Canvas.RIGHT);
    // Dropping the cached PlayerData shows each change reached the record store.
    GameDriver.reload();
    assertEquals(0, option(0));
    assertEquals(0, option(1));
    assertEquals(1, option(2));
  }

  @Test
  public void highScoresShowTheScoreThenOneLinePerPlaceAndBackReturnsToTheMenu() throws Exception {
    FormationScreen screen = GameDriver.menu(3);
    assertEquals(15, GameDriver.state(screen));
    // The dialog text is split on newlines: the current score line, then five ranked lines, with
    // the empty fifth place reading 0 points.
    String[] lines = ((String) GameDriver.get(GameDriver.get(screen, "dialog"), "text")).split("\n");
    assertTrue(lines[0].startsWith("当前积分"));
    assertEquals(6, lines.length);
    assertEquals("第 5 名 0分", lines[5]);
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(3, GameDriver.state(screen));
  }

  @Test
  public void helpScrollsAndReopensAtTheTopAndHelpAndAboutGoBackToTheMenu() throws Exception {
    FormationScreen screen = GameDriver.menu(4);
    assertEquals(4, GameDriver.state(screen));
    // Scrolling down makes scrolling up possible; reopening help starts again at the top.
    GameDriver.action(Canvas.DOWN);
    assertTrue(((Dialog) GameDriver.get(screen, "dialog")).canScrollUp());
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(3, GameDriver.state(screen));
    GameDriver.key(Canvas.KEY_NUM5);
    assertEquals(4, GameDriver.state(screen));
    assertFalse(((Dialog) GameDriver.get(screen, "dialog")).canScrollUp());
    GameDriver.key(GameDriver.RIGHT_SOFT);
    // The menu cursor stays on help, entry 4, so one step down reaches about, state 5.
    GameDriver.key(Canvas.KEY_NUM8);
    GameDriver.key(Canvas.KEY_NUM5);
    assertEquals(5, GameDriver.state(screen));
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(3, GameDriver.state(screen));
  }

  @Test
  public void exitAsksFirstNoGoesBackAndYesShowsTheClosingPage() throws Exception {
    FormationScreen screen = GameDriver.newGame();
    GameDriver.key(Canvas.KEY_NUM5);
    // Right soft on the menu opens the exit prompt, state 18, and left soft answers no.
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(18, GameDriver.state(screen));
    GameDriver.key(GameDriver.LEFT_SOFT);
    assertEquals(3, GameDriver.state(screen));
    GameDriver.key(GameDriver.RIGHT_SOFT);
    GameDriver.key(GameDriver.RIGHT_SOFT);
    // No key in state 20: both soft keys there end the MIDlet.
    assertEquals(20, GameDriver.state(screen));
  }

  @Test
  public void whilePausedTheNextKeyOnlyResumes() throws Exception {
    FormationScreen screen = GameDriver.newGame();
    // With paused set, the first key only clears it and leaves the cover, state 2; the second key
    // opens the menu.
    screen.paused = true;
    GameDriver.key(Canvas.KEY_NUM5);
    assertFalse(screen.paused);
    assertEquals(2, GameDriver.state(screen));
    GameDriver.key(Canvas.KEY_NUM5);
    assertEquals(3, GameDriver.state(screen));
  }
}
