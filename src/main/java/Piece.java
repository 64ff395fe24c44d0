/*
 * A board piece: spriteRow picks its row in the piece sheet, and kind holds the equipped item,
 * shown as a gold ring.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 棋盘上的棋子
 */
public final class Piece {
  //在 qiz0.png 中的行号,8到11为救兵
  public int spriteRow;
  //装备的道具,没有时为null
  public UnitType kind = null;

  public Piece(int spriteRow) {
    this.spriteRow = spriteRow;
  }

  //装备光环
  public final void drawOverlay(Graphics g, int x, int y) {
    g.setColor(0xffcc00);
    g.drawArc(x - 14, y - 14, 28, 28, 0, 360);
  }
}
