import java.util.Vector;

/**
 * Stand-in for the battle's rules, which are not in the sources.
 * A plain board: each side is a row of pieces; the player's lineup comes from the mode, the
 * enemy's grows with the stage and the difficulty option. One exchange at a time: a chosen player
 * piece meets the enemy's front piece, and the lower power leaves the board (both on a tie).
 * Power is spriteRow % 4 + 1, one more for a reinforcement kind, plus the carried item's bonus.
 */
public final class GameBoard {
  //阵法编号:0起为名家阵法,100起为自定义布阵
  public static int formation = 0;
  //本场战斗中己方阵亡的棋子,首场战斗前为null
  private static Vector lost = null;
  private static final int[][] FORMATIONS = {
    {0, 1, 2, 3, 0},
    {2, 1, 3, 1, 2},
    {3, 1, 2, 1, 3},
    {3, 2, 3, 2, 1},
    {3, 3, 2, 3, 3},
  };
  private static final int[][] CUSTOM = {
    {1, 1, 2, 0},
    {3, 0, 0, 3},
    {2, 1, 2, 1},
  };
  public Vector playerPieces = new Vector();
  public Vector enemyPieces = new Vector();
  private boolean reinforced = false;
  private boolean revived = false;

  /**
   * A new battle for the current mode at the given stage and difficulty.
   */
  public GameBoard(int stage, int difficulty) {
    lost = new Vector();
    int[] lineup = formation >= 100 ? CUSTOM[formation - 100] : FORMATIONS[formation];
    for (int i = 0; i < lineup.length; i++) {
      playerPieces.addElement(new Piece(lineup[i]));
    }
    int enemies = 3 + stage / 10 + difficulty;
    for (int i = 0; i < enemies; i++) {
      enemyPieces.addElement(new Piece(4 + (i + stage) % 4));
    }
  }

  public static Vector getPrimaryEvents() {
    return lost;
  }

  public static int power(Piece piece) {
    int power = piece.spriteRow % 4 + 1;
    if (piece.spriteRow >= 8) {
      power++;
    }
    if (piece.kind != null) {
      power += 1 + piece.kind.typeId / 3;
    }
    return power;
  }

  /**
   * The player's piece at index meets the enemy's front piece; the weaker leaves the board.
   */
  public final void attack(int index) {
    Piece attacker = (Piece) playerPieces.elementAt(index);
    Piece defender = (Piece) enemyPieces.elementAt(0);
    int diff = power(attacker) - power(defender);
    if (diff >= 0) {
      enemyPieces.removeElementAt(0);
    }
    if (diff <= 0) {
      playerPieces.removeElementAt(index);
      lost.addElement(attacker);
    }
  }

  /**
   * One reinforcement a battle: the row joins the player's side.
   */
  public final boolean reinforce(int row) {
    if (reinforced) {
      return false;
    }
    reinforced = true;
    playerPieces.addElement(new Piece(row));
    return true;
  }

  /**
   * One revival a battle: the lost piece of that row comes back.
   */
  public final boolean revive(int row) {
    if (revived) {
      return false;
    }
    for (int i = 0; i < lost.size(); i++) {
      Piece piece = (Piece) lost.elementAt(i);
      if (piece.spriteRow == row) {
        revived = true;
        lost.removeElementAt(i);
        piece.kind = null;
        playerPieces.addElement(piece);
        return true;
      }
    }
    return false;
  }

  public final boolean isWon() {
    return enemyPieces.isEmpty();
  }

  public final boolean isLost() {
    return playerPieces.isEmpty();
  }
}
