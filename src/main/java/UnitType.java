/*
 * Each shop item is described by an index into parallel static tables of name, tip, cost and icon
 * path, and can be painted into a 45-pixel cell; a static helper paints the player's gold. An
 * instance holds only that index, so every lookup goes through the tables, and an index outside 0
 * to 7 makes getCost and draw throw ArrayIndexOutOfBoundsException.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 道具类型
 * <p>商店出售的八种道具,编号0到7。装备到棋子上可提高战力。</p>
 */
public final class UnitType {
  public static String[] names = {"铁盾", "长枪", "战鼓", "战马", "令旗", "兵书", "铠甲", "宝刀"};
  public static String[] tips = {
    "铁盾：装备后棋子战力+1。",
    "长枪：装备后棋子战力+1。",
    "战鼓：装备后棋子战力+1。",
    "战马：装备后棋子战力+2。",
    "令旗：装备后棋子战力+2。",
    "兵书：装备后棋子战力+2。",
    "铠甲：装备后棋子战力+3。",
    "宝刀：装备后棋子战力+3。",
  };
  /**
   * Cost per item index: from 300 gold, buying item 1 and then item 0 leaves 180 and then 80.
   */
  private static final int[] costs = {100, 120, 150, 200, 220, 250, 320, 350};
  //道具图标,每张两帧并排;兵书没有图标
  private static final String[] icons = {"/wyj.png", "/slq.png", "/fhz.png", "/pjp.png", "/dbj.png", null, "/e_sgj.png", "/kjb.png"};
  //格子大小
  private static final int CELL = 45;
  /**
   * Index into every table above; ShopTest reads it back as the team's item ids.
   */
  public int typeId;

  public UnitType(int id) {
    typeId = id;
  }

  public final int getCost() {
    return costs[typeId];
  }

  /**
   * Draws the item in its 45x45 cell at x, y: icon, name, cost, and a mark when owned.
   */
  public final void draw(Graphics g, int x, int y, boolean focused, boolean owned) {
    if (icons[typeId] != null) {
      Image image = ImageLoader.load(UiResources.images, icons[typeId]);
      // Only the left half of the image, the first of its two frames, is drawn. CELL / 2 is 22 in
      // integer division, so the icon is centred at x + 22, y + 22.
      Painter.drawImageRegion(g, image, 0, 0, image.getWidth() >> 1, image.getHeight(), 0, x + CELL / 2, y + CELL / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
    g.setFont(Fonts.normal);
    // Focus shows only as yellow text; the name sits 2 px below the cell top and the cost 2 px
    // above its bottom.
    g.setColor(focused ? 0xffff00 : 0xffffff);
    g.drawString(names[typeId], x + CELL / 2, y + 2, Graphics.HCENTER | Graphics.TOP);
    g.drawString(String.valueOf(getCost()), x + CELL / 2, y + CELL - 2, Graphics.HCENTER | Graphics.BOTTOM);
    if (owned) {
      g.setColor(0x00ff00);
      g.drawString("√", x + CELL - 2, y + 2, Graphics.RIGHT | Graphics.TOP);
    }
  }

  /**
   * The player's gold: the label, then the figure spacing px after it.
   */
  public static void drawGold(Graphics g, int x, int y, int gold, int spacing) {
    g.setFont(Fonts.normal);
    g.setColor(0xffff00);
    String label = "金币:";
    g.drawString(label, x, y, Graphics.LEFT | Graphics.TOP);
    // The figure starts at the label's measured width plus spacing, so it follows the label
    // whatever the font's size.
    g.drawString(String.valueOf(gold), x + Fonts.normal.stringWidth(label) + spacing, y, Graphics.LEFT | Graphics.TOP);
  }
}
