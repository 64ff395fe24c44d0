/*
 * The campaign side of FormationScreen is walked by key presses: the opening story, the map's save
 * prompt, the stage screen and where it leads, the greeting and both kinds of formation picker.
 * Story progress is read from the private battleView field by reflection, and the screen's state
 * number is checked after each step.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class CampaignTest {
  private static BattleView story(FormationScreen screen) throws Exception {
    return (BattleView) GameDriver.get(screen, "battleView");
  }

  /** Right soft until the story's last page, then once more to leave it. */
  private static void pageThrough(FormationScreen screen) throws Exception {
    // At most ten page turns, each of which must stay in state 9; the loop stops once the story
    // reports finished, so the press after it is the one that leaves.
    for (int i = 0; i < 10 && !story(screen).isFinished(); i++) {
      GameDriver.key(GameDriver.RIGHT_SOFT);
      assertEquals(9, GameDriver.state(screen));
    }
    assertTrue(story(screen).isFinished());
    GameDriver.key(GameDriver.RIGHT_SOFT);
  }

  @Test
  public void aNewCampaignTellsTheOpeningThenShowsTheMap() throws Exception {
    FormationScreen screen = GameDriver.menu(0);
    assertEquals(9, GameDriver.state(screen));
    // Result 0 marks the opening story; a chapter stage's story has a nonzero result.
    assertEquals(0, story(screen).getResult());
    assertFalse(story(screen).isFinished());
    pageThrough(screen);
    assertEquals(8, GameDriver.state(screen));
  }

  @Test
  public void theMapSavePromptKeepsTheStageAfterReload() throws Exception {
    // Right soft on the map opens the save prompt as popup state 0; left soft accepts it, and
    // after reload the stage set by map(7) is still 7.
    GameDriver.map(7);
    GameDriver.key(GameDriver.RIGHT_SOFT);
    SoundController popup = SoundController.getInstance();
    assertTrue(popup.active);
    assertEquals(0, popup.getState());
    GameDriver.key(GameDriver.LEFT_SOFT);
    assertFalse(popup.active);
    GameDriver.reload();
    assertEquals(7, PlayerData.getInstance().getStage());
  }

  @Test
  public void theStageScreenGoesToTheGreetingOffAChapterStage() throws Exception {
    // Stage 3 has no story, so the stage screen goes straight to the greeting, state 17.
    assertEquals(17, GameDriver.playStageScreen(GameDriver.map(3)));
  }

  @Test
  public void aChapterStageTellsItsStoryThenOpensTheShop() throws Exception {
    FormationScreen screen = GameDriver.map(0);
    // Stage 0 tells its story and then shows the greeting, state 17.
    assertEquals(9, GameDriver.playStageScreen(screen));
    assertTrue(story(screen).getResult() != 0);
    pageThrough(screen);
    assertEquals(17, GameDriver.state(screen));

    // Stage 5 also tells a story, but afterwards opens the shop, state 16.
    screen = GameDriver.map(5);
    assertEquals(9, GameDriver.playStageScreen(screen));
    pageThrough(screen);
    assertEquals(16, GameDriver.state(screen));
    // the shop notice opens once the shop is unlocked; its keys close it
    SoundController popup = SoundController.getInstance();
    assertTrue(popup.active);
    assertEquals(20, popup.getState());
    GameDriver.key(GameDriver.LEFT_SOFT);
    assertFalse(popup.active);
    assertEquals(16, GameDriver.state(screen));
  }

  @Test
  public void theGreetingOpensTheFormationsOrTheShop() throws Exception {
    FormationScreen screen = GameDriver.map(3);
    assertEquals(17, GameDriver.playStageScreen(screen));
    // Left soft on the greeting opens the picker; right soft there goes back to the greeting
    // rather than the menu, and right soft on the greeting opens the shop.
    GameDriver.key(GameDriver.LEFT_SOFT);
    assertEquals(11, GameDriver.state(screen));
    // back from the picker returns to the greeting in the campaign
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(17, GameDriver.state(screen));
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(16, GameDriver.state(screen));
  }

  private static int itemIndex(FormationScreen screen) throws Exception {
    return ((Number) GameDriver.get(screen, "itemIndex")).intValue();
  }

  private static int phase(FormationScreen screen) throws Exception {
    return ((Number) GameDriver.get(screen, "phase")).intValue();
  }

  @Test
  public void formationsStepOneAtATimeAndWrapThenLaunchTheBattle() throws Exception {
    FormationScreen screen = GameDriver.menu(1);
    // Three formations, 0 to 2, are unlocked, so the cursor can wrap across them.
    PlayerData.getInstance().setMaxFormationIndex(2);
    GameDriver.key(Canvas.KEY_NUM5);
    assertEquals(1, phase(screen));
    assertEquals(0, itemIndex(screen));
    // Right from 0 gives 1; left twice gives 0 and then wraps to 2.
    GameDriver.action(Canvas.RIGHT);
    assertEquals(1, itemIndex(screen));
    GameDriver.action(Canvas.LEFT);
    GameDriver.action(Canvas.LEFT);
    assertEquals(2, itemIndex(screen));
    GameDriver.key(Canvas.KEY_NUM5);
    // The launched formation number equals the picker's item index, 2.
    assertEquals(2, GameBoard.formation);
    assertTrue(GameLoop.getCurrent() instanceof BattleScreen);
  }

  @Test
  public void customLineupsMoveUpAndDownOverThreeThenLaunchTheBattle() throws Exception {
    FormationScreen screen = GameDriver.menu(1);
    // Down in phase 0 selects the custom lineups instead of the formations.
    GameDriver.action(Canvas.DOWN);
    GameDriver.key(Canvas.KEY_NUM5);
    assertEquals(1, phase(screen));
    assertEquals(0, itemIndex(screen));
    // Three items: up from 0 wraps to 2, then down twice steps 2, 0, 1.
    GameDriver.action(Canvas.UP);
    assertEquals(2, itemIndex(screen));
    GameDriver.action(Canvas.DOWN);
    GameDriver.action(Canvas.DOWN);
    assertEquals(1, itemIndex(screen));
    GameDriver.key(Canvas.KEY_NUM5);
    // Custom lineup 1 shows up as GameBoard.formation 101.
    assertEquals(101, GameBoard.formation);
    assertTrue(GameLoop.getCurrent() instanceof BattleScreen);
  }

  @Test
  public void backLeavesTheItemsThenTheFormationModeForTheMenu() throws Exception {
    FormationScreen screen = GameDriver.menu(1);
    GameDriver.key(Canvas.KEY_NUM5);
    // Back first goes from phase 1 to phase 0 within state 11, then to the main menu, state 3, on
    // the same screen.
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(0, phase(screen));
    assertEquals(11, GameDriver.state(screen));
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(3, GameDriver.state(screen));
    assertSame(screen, GameLoop.getCurrent());
  }
}
