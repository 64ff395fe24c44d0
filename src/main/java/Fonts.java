/*
 * Two shared system fonts: font, medium size, for text boxes and messages; normal, small size, for
 * piece power numbers.
 */
import javax.microedition.lcdui.Font;

/**
 * 游戏使用的字体
 */
public final class Fonts {
  public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
  public static Font normal = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
}
