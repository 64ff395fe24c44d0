/*
 * Holds the image cache shared by the drawing code, byte codes for bottom-bar labels and an
 * outline point table. It also has two drawing helpers: a vertically tiled background, and the
 * bottom bar with its two labels and stage progress marks.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiResources {
  /**
   * Shared cache passed to ImageLoader.load across classes.
   */
  public static Hashtable images = new Hashtable(3);
  //无选择标志
  public static byte NO_SELECTION = -1;
  //底部工具条按钮
  public static byte TYPE_NONE = 0;
  public static byte TYPE_ONE = 1;
  public static byte TYPE_TWO = 2;
  public static byte TYPE_THREE = 3;
  public static byte TYPE_FOUR = 4;
  public static byte TYPE_FIVE = 5;
  public static byte TYPE_SIX = 6;
  public static byte TYPE_EIGHT = 8;
  public static byte TYPE_NINE = 9;
  public static byte TYPE_TEN = 10;
  public static byte TYPE_ELEVEN = 11;
  public static byte TYPE_TWELVE = 12;
  public static byte TYPE_THIRTEEN = 13;
  public static byte TYPE_FOURTEEN = 14;
  public static byte TYPE_FIFTEEN = 15;
  public static byte TYPE_SIXTEEN = 16;
  //底部工具条按钮文字
  public static byte SOFTKEY_NONE = NO_SELECTION;
  /**
   * Each SOFTKEY value is the b_word.png row that drawBottomBar reads; SOFTKEY_NONE equals
   * NO_SELECTION and skips the label. For example, SOFTKEY_SHOP 9 is cut from y 117.
   */
  public static byte SOFTKEY_BACK = TYPE_ONE;
  public static byte SOFTKEY_EXIT = TYPE_TWO;
  public static byte SOFTKEY_CONTINUE = TYPE_THREE;
  public static byte SOFTKEY_BUY = TYPE_FOUR;
  public static byte SOFTKEY_YES = TYPE_FIVE;
  public static byte SOFTKEY_NO = TYPE_SIX;
  public static byte SOFTKEY_START = TYPE_EIGHT;
  public static byte SOFTKEY_SHOP = TYPE_NINE;
  public static byte SOFTKEY_SAVE = TYPE_TEN;
  //x,y坐标对
  public static int OUTLINE_POINTS[] = {
    189, 287,
    167, 282,
    165, 271,
    177, 265,
    187, 255,
    195, 246,
    195, 233,
    184, 230,
    173, 238,
    164, 245,
    150, 242,
    139, 249,
    127, 244,
    120, 255,
    109, 263,
    96, 258,
    79, 260,
    77, 272,
    70, 282,
    58, 282,
    40, 262,
    42, 252,
    51, 241,
    47, 231,
    31, 231,
    34, 218,
    41, 202,
    46, 191,
    38, 182,
    27, 173,
    27, 160,
    36, 150,
    51, 155,
    64, 157,
    80, 155,
    86, 144,
    96, 136,
    108, 144,
    109, 156,
    119, 165,
    134, 161,
    151, 169,
    162, 181,
    177, 184,
    196, 183,
    194, 146,
    185, 124,
    197, 101,
    212, 80,
    205, 54,
  };

  //画底部工具条
  public static void drawBottomBar(Graphics g, int leftKey, int rightKey) {

    //绘制工具条
    int screenHeight = GameSettings.getInstance().getHeight();
    int screenWidth = GameSettings.getInstance().getWidth();
    // The bar is anchored at its bottom-left corner on the screen's bottom edge.
    Painter.drawImage(g, ImageLoader.load(UiResources.images, "/bar.png"), 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
    //工具条左边按钮
    if (leftKey != NO_SELECTION) {
      // leftKey picks the label drawn at the left edge. Each label is a 25x13 cell of b_word.png,
      // so key 1 reads from source y 13. NO_SELECTION skips it.
      Painter.drawImageRegion(g, ImageLoader.load(UiResources.images, "/b_word.png"), 0, leftKey * 13, 25, 13, 0, 10, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
    }
    //工具条右边按钮
    if (rightKey != NO_SELECTION) {
      // rightKey picks the label drawn at the right edge.
      Painter.drawImageRegion(g, ImageLoader.load(UiResources.images, "/b_word.png"), 0, rightKey * 13, 25, 13, 0, screenWidth - 10, screenHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    // One mark is drawn per five stages, counting from stage + 1: stage 9 gives 2 marks at x 61
    // and 73, and stage 3 gives none.
    int count = (PlayerData.getInstance().getStage() + 1) / 5;
    //绘制游戏进度
    g.setColor(0xff0000);
    for (int i = 0; i < count; i++) {
      // Marks sit at a fixed y of 310 rather than relative to the screen height.
      Painter.drawImage(g, ImageLoader.load(UiResources.images, "/jindu.png"), 61 + i * 12, 310, 0);
    }

  }

  /**
   * 绘制背景
   */
  public static void drawBackground(Graphics g) {
    // Tiles the image down from y 0 until it reaches the screen height, at x 0 only. For example,
    // a 100-pixel tile on a 320-pixel screen lands at 0, 100, 200 and 300.
    Image image = ImageLoader.load(UiResources.images, "/tmbg.png");
    int ds = 0;
    while (ds < GameSettings.getInstance().getHeight()) {
      Painter.drawImage(g, image, 0, ds, 0);
      ds = ds + image.getHeight() ;
    }
  }

}
