/*
 * Battles are driven through the real canvas: each test starts a FormationScreen, launches a
 * battle from the formation picker by key presses, and checks the board, the saved PlayerData and
 * which screen GameLoop holds. Private fields are read through GameDriver by reflection. The
 * screen used for the launch is kept in s, so a test can check that leaving the battle hands
 * control back to that same object.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class BattleTest {
  private FormationScreen s;

  /** From the formation picker (state 11): 5 opens phase 1, 5 launches formation 0. */
  private BattleScreen launch(FormationScreen screen, int level) throws Exception {
    s = screen;
    BattleScreen.select(level);
    // The picker state is set directly, skipping the menu, so the two KEY_NUM5 presses are the
    // only input before the battle.
    s.setState((byte) 11);
    GameDriver.key(Canvas.KEY_NUM5);
    GameDriver.key(Canvas.KEY_NUM5);
    // The cast throws ClassCastException if the second key did not make a BattleScreen current.
    return (BattleScreen) GameLoop.getCurrent();
  }

  private BattleScreen battle() throws Exception {
    return launch(GameDriver.newGame(), 0);
  }

  private static Piece piece(Vector side, int i) {
    return (Piece) side.elementAt(i);
  }

  /**
   * The tests below expect 0 during plain play and 1 or 2 while a reinforcement picker is open.
   */
  private static int mode(BattleScreen b) throws Exception {
    return ((Number) GameDriver.get(b, "mode")).intValue();
  }

  /** Picks the strongest piece with 6 and attacks with 5 until the enemy side is empty. */
  private static void winByKeys(BattleScreen b) {
    Vector mine = b.board.playerPieces;
    // Linear scan for the highest power; only a strictly greater power replaces best, so on a tie
    // the earliest index wins.
    int best = 0;
    for (int i = 1; i < mine.size(); i++) {
      if (GameBoard.power(piece(mine, i)) > GameBoard.power(piece(mine, best))) {
        best = i;
      }
    }
    // Guards the premise: the chosen piece must beat every enemy, or the repeated attacks below
    // could lose instead.
    for (int i = 0; i < b.board.enemyPieces.size(); i++) {
      assertTrue(GameBoard.power(piece(mine, best)) > GameBoard.power(piece(b.board.enemyPieces, i)));
    }
    // Each KEY_NUM6 steps the piece cursor once, so best presses from cursor 0 land on the chosen
    // piece.
    GameDriver.keys(Canvas.KEY_NUM6, best);
    // At most ten attacks, so a battle that never ends fails the assert below instead of looping.
    for (int i = 0; i < 10 && !b.board.isWon(); i++) {
      GameDriver.key(Canvas.KEY_NUM5);
    }
    assertTrue(b.board.isWon());
  }

  @Test
  public void aCampaignWinPaysSavesTheNextStageAndWalksTheMapMarker() throws Exception {
    BattleScreen b = battle();
    winByKeys(b);
    assertTrue(((String) GameDriver.get(b, "message")).startsWith("胜利"));
    GameDriver.key(Canvas.KEY_NUM5);
    assertSame(s, GameLoop.getCurrent());
    // State 8 is the map, as GameDriver.map also checks; animating must be set for the marker's
    // walk to the next stage.
    assertEquals(8, GameDriver.state(s));
    assertTrue(FormationScreen.animating);
    PlayerData data = PlayerData.getInstance();
    assertEquals(1, data.getStage());
    // A new game starts with 300 gold, so more than 300 shows the win paid out.
    assertTrue(data.getGold() > 300);
    assertTrue(data.getScore() > 0);
    // reload drops the cached PlayerData, so the stage check below reads what the record store
    // kept.
    GameDriver.reload();
    assertEquals(1, PlayerData.getInstance().getStage());
    // Up to 500 frames for the marker animation to finish.
    for (int i = 0; i < 500 && FormationScreen.animating; i++) {
      GameDriver.paint();
    }
    assertFalse(FormationScreen.animating);
  }

  @Test
  public void aLossRanksTheScoreBestFirstAndReturnsToThePicker() throws Exception {
    FormationScreen screen = GameDriver.newGame();
    PlayerData data = PlayerData.getInstance();
    // These values are in place before the launch; the stored 500 and the current 300 are what the
    // loss must rank.
    data.setOption(2, 2);
    data.setStage(40);
    data.addHighScore(500);
    data.setScore(300);
    BattleScreen b = launch(screen, 0);
    // every piece at cursor 0 ties the enemy's front piece, and the enemy has more pieces
    for (int i = 0; i < 10 && !b.board.isLost(); i++) {
      GameDriver.key(Canvas.KEY_NUM5);
    }
    assertTrue(b.board.isLost());
    assertFalse(b.board.isWon());
    assertTrue(((String) GameDriver.get(b, "message")).startsWith("失败"));
    // The current score is already 0 once the loss message shows, before it is dismissed.
    assertEquals(0, PlayerData.getInstance().getScore());
    GameDriver.key(Canvas.KEY_NUM5);
    assertSame(s, GameLoop.getCurrent());
    assertEquals(11, GameDriver.state(s));
    GameDriver.reload();
    int[] ranks = PlayerData.getInstance().getHighScores();
    // Best first: the older 500 stays on top, the lost run's 300 follows, and empty places read 0.
    assertEquals(500, ranks[0]);
    assertEquals(300, ranks[1]);
    assertEquals(0, ranks[2]);
  }

  @Test
  public void aPickerWinAtTheNewestFormationOpensTheNextOneOnly() throws Exception {
    BattleScreen b = launch(GameDriver.menu(1), 1);
    assertEquals(0, GameBoard.formation);
    winByKeys(b);
    // Winning the newest formation raises the unlock index from 0 to 1.
    assertEquals(1, PlayerData.getInstance().getMaxFormationIndex());
    GameDriver.key(Canvas.KEY_NUM5);
    assertEquals(11, GameDriver.state(s));
    // A picker battle leaves the campaign stage at 0.
    assertEquals(0, PlayerData.getInstance().getStage());
    // formation 0 is no longer the newest
    GameDriver.key(Canvas.KEY_NUM5);
    // The two presses relaunch picker item 0, and GameLoop holds the same BattleScreen object as
    // before.
    GameDriver.key(Canvas.KEY_NUM5);
    assertSame(b, GameLoop.getCurrent());
    winByKeys(b);
    // A second win at formation 0, no longer the newest, leaves the index at 1.
    assertEquals(1, PlayerData.getInstance().getMaxFormationIndex());
  }

  @Test
  public void oneReinforcementPerBattleJoinsThePlayersSide() throws Exception {
    BattleScreen b = battle();
    GameDriver.key(Canvas.KEY_NUM3);
    GameDriver.paint();
    // above the buttons is no tap area
    GameDriver.tap(102, 100);
    GameDriver.tap(102, 100);
    // Two taps outside the buttons leave mode at 1, so they neither act nor close the picker.
    assertEquals(1, mode(b));
    // Key 6 moves the picker's choice and 5 confirms it, closing the picker.
    GameDriver.key(Canvas.KEY_NUM6);
    GameDriver.key(Canvas.KEY_NUM5);
    assertEquals(0, mode(b));
    // The team grows from 5 to 6, and the newcomer is appended last with spriteRow 9.
    assertEquals(6, b.board.playerPieces.size());
    assertEquals(9, piece(b.board.playerPieces, 5).spriteRow);
    // A second reinforcement in the same battle is refused, so the count stays at 6.
    GameDriver.key(Canvas.KEY_NUM3);
    GameDriver.key(Canvas.KEY_NUM5);
    assertEquals(6, b.board.playerPieces.size());
  }

  @Test
  public void aLostReinforcementRevivesAndAnEmptyPickerIsHarmless() throws Exception {
    BattleScreen b = battle();
    // With no candidates the picker still opens, paints and takes key 5 without error.
    GameDriver.key(Canvas.KEY_NUM7);
    assertTrue(TroopManager.getInstance().candidates.isEmpty());
    GameDriver.paint();
    GameDriver.key(Canvas.KEY_NUM5);
    // Key 4 opens a picker in mode 2 and the right soft key closes it.
    GameDriver.key(Canvas.KEY_NUM4);
    assertEquals(2, mode(b));
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertEquals(0, mode(b));

    // piece 3 (power 4) clears two enemies, leaving a power 3 front piece
    GameDriver.keys(Canvas.KEY_NUM6, 3);
    GameDriver.keys(Canvas.KEY_NUM5, 2);
    // Key 3 then 5 adds the reinforcement at index 5.
    GameDriver.key(Canvas.KEY_NUM3);
    GameDriver.key(Canvas.KEY_NUM5);
    Piece helper = piece(b.board.playerPieces, 5);
    // The helper is weaker than the front enemy, so attacking with it must lose it.
    assertTrue(GameBoard.power(helper) < GameBoard.power(piece(b.board.enemyPieces, 0)));
    // The cursor was left at 3, so two more steps reach 5, the helper.
    GameDriver.keys(Canvas.KEY_NUM6, 2);
    GameDriver.key(Canvas.KEY_NUM5);
    // A beaten helper leaves playerPieces and is recorded in the primary event list.
    assertFalse(b.board.playerPieces.contains(helper));
    assertTrue(GameBoard.getPrimaryEvents().contains(helper));

    GameDriver.key(Canvas.KEY_NUM7);
    GameDriver.paint();
    // After key 7 and a frame, a tap at 64, 100 opens mode 2; key 5 then revives the lost helper,
    // moving it from the event list back to the team.
    GameDriver.tap(64, 100);
    assertEquals(2, mode(b));
    GameDriver.key(Canvas.KEY_NUM5);
    assertEquals(0, mode(b));
    assertTrue(b.board.playerPieces.contains(helper));
    assertFalse(GameBoard.getPrimaryEvents().contains(helper));
  }

  @Test
  public void key1GivesTheItemUnderTheBarCursorToTheChosenPiece() throws Exception {
    FormationScreen screen = GameDriver.newGame();
    TroopManager troops = TroopManager.getInstance();
    // Items 0 and 3 are put into the team before the battle.
    assertTrue(troops.recruit(0));
    assertTrue(troops.recruit(3));
    BattleScreen b = launch(screen, 0);
    Piece first = piece(b.board.playerPieces, 0);
    int before = GameBoard.power(first);
    // Up from the first slot wraps the bar cursor to the last one, and key 1 on an empty slot
    // leaves the piece without an item and the team unchanged.
    GameDriver.action(Canvas.UP);
    GameDriver.key(Canvas.KEY_NUM1);
    // slot 4 is empty
    assertNull(first.kind);
    assertEquals(2, troops.getTeam().size());
    // Two steps down from slot 4 wrap through 0 to slot 1, the second item, which is read before
    // it is handed over.
    GameDriver.action(Canvas.DOWN);
    GameDriver.action(Canvas.DOWN);
    UnitType item = troops.getSlot(1);
    GameDriver.key(Canvas.KEY_NUM1);
    // The item moves from the team onto the piece and raises its power.
    assertSame(item, first.kind);
    assertEquals(1, troops.getTeam().size());
    assertFalse(troops.getTeam().contains(item));
    assertTrue(GameBoard.power(first) > before);
    // Draws a frame with an equipped piece on the board.
    GameDriver.paint();
  }

  @Test
  public void shopHelpAndExitPromptReturnToTheSameBattle() throws Exception {
    BattleScreen b = battle();
    // Key 9 opens the shop, state 16, on the FormationScreen while the battle waits.
    GameDriver.key(Canvas.KEY_NUM9);
    assertSame(s, GameLoop.getCurrent());
    assertEquals(16, GameDriver.state(s));
    // the shop's cells take taps: cell 5 at x 77, y 93
    GameDriver.tap(77 + 22, 93 + 22);
    // The tap only focuses cell 5; it buys nothing yet.
    assertEquals(5, ((Number) GameDriver.get(s, "pickIndex")).intValue());
    GameDriver.paint();
    // Right soft returns to the same battle object, and music is either absent or not started.
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertSame(b, GameLoop.getCurrent());
    Player music = SoundController.getInstance().player;
    assertTrue("the battle is silent", music == null || music.getState() != Player.STARTED);

    // Key 0 shows help, state 4, and right soft returns to the battle.
    GameDriver.key(Canvas.KEY_NUM0);
    assertEquals(4, GameDriver.state(s));
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertSame(b, GameLoop.getCurrent());

    // Right soft in battle raises the exit prompt, state 18; left soft resumes with all three
    // enemies still there.
    GameDriver.key(GameDriver.RIGHT_SOFT);
    assertSame(s, GameLoop.getCurrent());
    assertEquals(18, GameDriver.state(s));
    GameDriver.key(GameDriver.LEFT_SOFT);
    assertSame(b, GameLoop.getCurrent());
    assertEquals(3, b.board.enemyPieces.size());
  }

  @Test
  public void aTapFocusesAPlayerPieceAndASecondTapAttacks() throws Exception {
    BattleScreen b = battle();
    // the picker's last key rebuilt its own regions after the launch; a battle key rebuilds them
    GameDriver.key(Canvas.KEY_NUM4);
    // x 24 + 32 * 3 = 120 is the fourth piece's column at y 150, so this tap focuses piece 3.
    GameDriver.tap(24 + 32 * 3, 150);
    assertEquals(3, ((Number) GameDriver.get(b, "pieceCursor")).intValue());
    assertEquals(3, b.board.enemyPieces.size());
    // The same tap again attacks with that piece, removing one enemy and losing no player piece.
    GameDriver.tap(24 + 32 * 3, 150);
    assertEquals(2, b.board.enemyPieces.size());
    assertEquals(5, b.board.playerPieces.size());
  }
}
