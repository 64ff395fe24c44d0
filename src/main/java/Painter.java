import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片绘制工具
 */
public final class Painter {
  public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
    g.drawImage(img, x, y, anchor);
  }

  /**
   * Draws the region sx, sy, sw, sh of img at x, y with the given transform and anchor.
   */
  public static void drawImageRegion(Graphics g, Image img, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
    g.drawRegion(img, sx, sy, sw, sh, transform, x, y, anchor);
  }
}
