/*
 * Runs one battle on a GameBoard built for the saved stage and difficulty, switching paint and key
 * handling on mode. Play mode moves a piece cursor and an item-slot cursor over the TroopManager
 * team, and each attack is followed by checkEnd; recruit and revive modes hand drawing and cursor
 * moves to TroopManager. Touch regions are rebuilt every frame and after every key, pieces first
 * and then five slots, so a region's index tells trySetOption which cell was tapped. Shop, help
 * and exit go through the shared FormationScreen, which is told to come back to this battle.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗界面
 * <p>绘制双方棋子与道具栏,处理进攻、装备道具、呼叫救兵与复活棋子,战斗结束后结算并返回。</p>
 */
public final class BattleScreen extends BaseScreen {
  //0:征战天下 1:排兵布阵
  public static int gameMode = 0;
  /**
   * MODE_RESULT shows the outcome message; any key then leaves the battle.
   */
  private static final byte MODE_PLAY = 0;
  private static final byte MODE_RECRUIT = 1;
  private static final byte MODE_REVIVE = 2;
  private static final byte MODE_RESULT = 3;
  //棋子行的位置与间距
  private static final int ENEMY_Y = 60;
  private static final int PLAYER_Y = 150;
  /**
   * Distance between piece centres, and the side of each piece's square touch region.
   */
  private static final int PIECE_STEP = 32;
  //道具栏格子,与 TroopManager.paintTeam 一致
  private static final int SLOT_X = 19;
  private static final int SLOT_Y = 247;
  private static final int SLOT_STEP = 42;
  private static final int SLOT_SIZE = 45;
  private FormationScreen formation;
  private TroopManager troops = TroopManager.getInstance();
  GameBoard board;
  private byte mode;
  private int pieceCursor;
  /**
   * Selected item slot, 0 to 4; both cursors wrap around at the ends.
   */
  private int slotCursor;
  /**
   * Outcome text drawn over the board; null while the battle is still running.
   */
  private String message;
  private boolean won;

  public BattleScreen(FormationScreen formation) {
    this.formation = formation;
    reset();
  }

  public static void select(int mode) {
    gameMode = mode;
  }

  //开始当前阵法的新战斗
  public final void reset() {
    // Option 2 of the player data is the difficulty.
    board = new GameBoard(PlayerData.getInstance().getStage(), PlayerData.getInstance().getOption(2));
    mode = MODE_PLAY;
    pieceCursor = 0;
    slotCursor = 0;
    message = null;
    troops.clearTip();
  }

  //商店等界面改写了共用的说明文字,回到战斗时重建
  public final void onShow() {
    troops.clearTip();
    updateTouchRegions();
  }

  //界面切换后其他界面可能改写了触摸区域,每帧重建
  public final void update() {
    updateTouchRegions();
  }

  private void updateTouchRegions() {
    BaseScreen.beginTouchRegions();
    if (mode == MODE_PLAY) {
      for (int i = 0; i < board.playerPieces.size(); i++) {
        // A 32 by 32 square centred on each player piece, with the FIRE mask, so a tap on the
        // piece that is already selected attacks.
        BaseScreen.addTouchRegion(16384, pieceX(i) - PIECE_STEP / 2, PLAYER_Y - PIECE_STEP / 2, PIECE_STEP, PIECE_STEP);
      }
      for (int i = 0; i < 5; i++) {
        // Mask 2 is key 1, so a tap on the slot that is already selected equips its item.
        BaseScreen.addTouchRegion(2, SLOT_X + i * SLOT_STEP, SLOT_Y, SLOT_SIZE, SLOT_SIZE);
      }
    }
    else if (mode == MODE_RECRUIT) {
      TroopManager.paintRecruitRowStatic(this);
    }
    else if (mode == MODE_REVIVE) {
      troops.paintCandidatesStatic(this);
    }
    // The soft keys come after the mode's own regions, so in play mode their indexes fall past the
    // pieces and slots and trySetOption lets them act as their keys.
    addLeftSoftKeyRegion();
    addRightSoftKeyRegion();
    BaseScreen.endTouchRegions();
  }

  private int pieceX(int index) {
    // Centres start at x 24, so piece 2 sits at 24 + 2 * 32 = 88.
    return 24 + index * PIECE_STEP;
  }

  /**
   * Moves the piece or item cursor to a tapped cell and returns false; true when it is already
   * there, so the tap acts as its key.
   */
  public final boolean trySetOption(int keyCode, int option) {
    if (mode == MODE_RECRUIT) {
      return troops.moveCursorTo(option);
    }
    if (mode == MODE_REVIVE) {
      return troops.moveCandidateCursorTo(option);
    }
    if (mode == MODE_PLAY) {
      int pieces = board.playerPieces.size();
      // A tap on another piece only moves the cursor; a tap on the selected piece falls through to
      // true and acts as FIRE.
      if (option < pieces && option != pieceCursor) {
        pieceCursor = option;
        return false;
      }
      // Slot regions follow the pieces: with 3 pieces, option 4 selects slot 4 - 3 = 1.
      if (option >= pieces && option < pieces + 5 && option - pieces != slotCursor) {
        slotCursor = option - pieces;
        troops.clearTip();
        return false;
      }
    }
    return true;
  }

  public final void paint(Graphics g) {
    if (mode == MODE_RECRUIT) {
      troops.paint(g);
    }
    else if (mode == MODE_REVIVE) {
      troops.paintCandidates(g);
    }
    else {
      UiResources.drawBackground(g);
      // The enemy row gets cursor -1, so none of its pieces is marked.
      drawRow(g, board.enemyPieces, ENEMY_Y, -1);
      drawRow(g, board.playerPieces, PLAYER_Y, pieceCursor);
      troops.paintTeam(g, slotCursor, true);
      UiResources.drawBottomBar(g, UiResources.SOFTKEY_NONE, UiResources.SOFTKEY_EXIT);
      if (message != null) {
        g.setColor(0);
        g.fillRect(0, (screenHeight >> 1) - 40, screenWidth, 30);
        g.setColor(0xffffff);
        g.setFont(Fonts.font);
        g.drawString(message, screenWidth >> 1, (screenHeight >> 1) - 35, Graphics.HCENTER | Graphics.TOP);
      }
    }
    if (paused) {
      drawPaused(g);
    }
  }

  //棋子按其在 qiz0.png 中的行绘制,装备道具的再绘制道具图标
  private void drawRow(Graphics g, Vector pieces, int y, int cursor) {
    Image strip = ImageLoader.load(UiResources.images, "/qiz0.png");
    // qiz0.png holds 12 equal rows of piece art, and spriteRow picks one of them.
    int rowHeight = strip.getHeight() / 12;
    for (int i = 0; i < pieces.size(); i++) {
      Piece piece = (Piece) pieces.elementAt(i);
      int x = pieceX(i);
      Painter.drawImageRegion(g, strip, 0, piece.spriteRow * rowHeight, strip.getWidth(), rowHeight, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
      g.setFont(Fonts.normal);
      g.setColor(0xffffff);
      g.drawString(String.valueOf(GameBoard.power(piece)), x, y + rowHeight / 2, Graphics.HCENTER | Graphics.TOP);
      TroopManager.paintUnitIcon(g, piece, x, y, i == cursor);
      if (i == cursor) {
        Painter.drawImage(g, ImageLoader.load(UiResources.images, "/move.png"), x, y - rowHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
      }
    }
  }

  public final void onKeyPressed(int keyCode) {
    if (paused) {
      // While paused, any key that maps to a mask only unpauses and is not handled further.
      if (keyCode != 0) {
        paused = false;
      }
      return;
    }
    switch (mode) {
    case MODE_PLAY:
      playKey(keyCode);
      break;
    case MODE_RECRUIT:
      // 4112 is LEFT or key 4, 8256 is RIGHT or key 6, 49184 is the left soft key, FIRE or key 5,
      // and 65536 is the right soft key.
      if (BaseScreen.isKeyPressed(keyCode, 4112)) {
        troops.moveCursor(-1);
      }
      else if (BaseScreen.isKeyPressed(keyCode, 8256)) {
        troops.moveCursor(1);
      }
      else if (BaseScreen.isKeyPressed(keyCode, 49184)) {
        // Confirming adds the selected recruit's piece row to the board and goes straight back to
        // play.
        board.reinforce(troops.selectedRecruit().row);
        mode = MODE_PLAY;
      }
      else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
        mode = MODE_PLAY;
      }
      break;
    case MODE_REVIVE:
      // With no candidates, only the right soft key is handled, and it returns to play.
      boolean any = troops.candidates.size() > 0;
      if (any && BaseScreen.isKeyPressed(keyCode, 4112)) {
        troops.moveCandidateCursor(-1);
      }
      else if (any && BaseScreen.isKeyPressed(keyCode, 8256)) {
        troops.moveCandidateCursor(1);
      }
      else if (any && BaseScreen.isKeyPressed(keyCode, 49184)) {
        board.revive(troops.selectedCandidate().row);
        mode = MODE_PLAY;
      }
      else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
        mode = MODE_PLAY;
      }
      break;
    case MODE_RESULT:
      if (keyCode != 0) {
        leave();
      }
      break;
    }
    //离开战斗时,接手的界面已设置了自己的触摸区域
    if (GameLoop.getCurrent() == this) {
      updateTouchRegions();
    }
  }

  private void playKey(int keyCode) {
    int pieces = board.playerPieces.size();
    // Masks follow GameLoop.toMask: 1028 is UP or key 2, 2304 DOWN or key 8, 16416 FIRE or key 5,
    // 2 key 1, 32776 the left soft key or key 3, 128 key 7, 512 key 9, 1 key 0.
    if (BaseScreen.isKeyPressed(keyCode, 4112)) {
      pieceCursor = pieceCursor == 0 ? pieces - 1 : pieceCursor - 1;
    }
    else if (BaseScreen.isKeyPressed(keyCode, 8256)) {
      pieceCursor = pieceCursor == pieces - 1 ? 0 : pieceCursor + 1;
    }
    else if (BaseScreen.isKeyPressed(keyCode, 1028)) {
      slotCursor = slotCursor == 0 ? 4 : slotCursor - 1;
      troops.clearTip();
    }
    else if (BaseScreen.isKeyPressed(keyCode, 2304)) {
      slotCursor = slotCursor == 4 ? 0 : slotCursor + 1;
      troops.clearTip();
    }
    else if (BaseScreen.isKeyPressed(keyCode, 16416)) {
      board.attack(pieceCursor);
      // If the player row is now too short for the cursor, the cursor goes back to the first
      // piece.
      if (pieceCursor >= board.playerPieces.size()) {
        pieceCursor = 0;
      }
      checkEnd();
    }
    else if (BaseScreen.isKeyPressed(keyCode, 2)) {
      //装备道具,用后消失
      UnitType item = troops.getSlot(slotCursor);
      // An empty slot does nothing; otherwise the item goes onto the selected piece, replacing any
      // item it held, and leaves the team.
      if (item != null) {
        ((Piece) board.playerPieces.elementAt(pieceCursor)).kind = item;
        troops.dismiss((byte) item.typeId);
        troops.clearTip();
      }
    }
    else if (BaseScreen.isKeyPressed(keyCode, 32776)) {
      mode = MODE_RECRUIT;
    }
    else if (BaseScreen.isKeyPressed(keyCode, 128)) {
      // Candidates are loaded before the switch, so the first revive frame draws and builds its
      // regions from the fresh list.
      troops.loadCandidates();
      mode = MODE_REVIVE;
    }
    else if (BaseScreen.isKeyPressed(keyCode, 512)) {
      openMenuState((byte) 16);
    }
    else if (BaseScreen.isKeyPressed(keyCode, 1)) {
      openMenuState((byte) 4);
    }
    else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
      openMenuState((byte) 18);
    }
  }

  //打开商店、帮助或退出确认,返回时回到本场战斗
  private void openMenuState(byte state) {
    // The next screen is set before the state and the switch, so FormationScreen returns to this
    // same battle with its board and cursors kept.
    formation.setNextScreen(this);
    formation.setState(state);
    GameLoop.show(formation);
  }

  //结算:敌方全灭为胜,己方全灭为负
  private void checkEnd() {
    // A battle that is neither won nor lost goes on.
    if (!board.isWon() && !board.isLost()) {
      return;
    }
    PlayerData data = PlayerData.getInstance();
    won = board.isWon();
    if (won && gameMode == 0) {
      // The campaign reward is 100 plus 10 per stage, so stage 3 gives 130 gold and 130 score;
      // setStage stops at the last stage.
      int reward = 100 + data.getStage() * 10;
      data.setStage(data.getStage() + 1);
      data.setGold(data.getGold() + reward);
      data.setScore(data.getScore() + reward);
      message = "胜利！获得金币" + reward;
    }
    else if (won) {
      int max = data.getMaxFormationIndex();
      // In formation mode, a win opens the next formation only when fought with the highest one
      // opened so far and more remain.
      if (GameBoard.formation == max && max < UnitInfo.formationTexts.length - 1) {
        data.setMaxFormationIndex(max + 1);
        message = "胜利！开放新的阵法";
      }
      else {
        message = "胜利！";
      }
    }
    else {
      // A loss records the run's score in the high-score table and starts the next run from zero.
      data.addHighScore(data.getScore());
      message = "失败！积分" + data.getScore() + "已记入排行榜";
      data.setScore(0);
    }
    // Saved once here for every outcome, since the setters above change only memory.
    data.save();
    mode = MODE_RESULT;
  }

  private void leave() {
    // A campaign win sends FormationScreen to state 8 with animating on; any other outcome sends
    // it to state 11.
    if (won && gameMode == 0) {
      FormationScreen.animating = true;
      formation.setState((byte) 8);
    }
    else {
      formation.setState((byte) 11);
    }
    GameLoop.show(formation);
  }
}
