/*
 * Holds a block of text broken into lines that fit a width, and draws as many lines as fit the box
 * height, starting from a scroll position. setText stores the box and wraps at once; setStyle
 * rebuilds the font and wraps again, while line spacing only changes how many lines fit.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 文字框
 * <p>按宽度自动换行,遇'\n'强制换行,只绘制高度内能容纳的行,可逐行滚动。</p>
 */
public final class Dialog {
  private String text = "";
  private Font font = null;
  private int x;
  private int y;
  private int width;
  private int height;
  private int textColor = 0;
  private boolean framed = false;
  private int lineSpacing = 0;
  private Vector lines = new Vector();
  private int firstLine = 0;

  /**
   * Starts a new box in the given font: frame and line spacing go back to plain, and the scroll to the top.
   */
  public final void setText(String text, Font font, int x, int y, int width, int height, int anchor) {
    this.text = text;
    this.font = font;
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.framed = false;
    this.lineSpacing = 0;
    this.firstLine = 0;
    wrap();
  }

  //按宽度拆分文字
  private void wrap() {
    lines.removeAllElements();
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '\n') {
        lines.addElement(text.substring(start, i));
        start = i + 1;
      }
      else if (i > start && font.substringWidth(text, start, i - start + 1) > width) {
        lines.addElement(text.substring(start, i));
        start = i;
      }
    }
    // The rest always becomes the last line, so empty text or a trailing newline gives an empty
    // last line.
    lines.addElement(text.substring(start));
  }

  private int lineHeight() {
    return font.getHeight() + lineSpacing;
  }

  //可显示的行数
  private int visibleLines() {
    // At least one line is shown; height 200, font height 16 and spacing 4 give 10 lines.
    return Math.max(1, height / lineHeight());
  }

  public final void paint(Graphics g) {
    if (framed) {
      g.setColor(textColor);
      g.drawRect(x - 4, y - 4, width + 8, height + 8);
    }
    g.setFont(font);
    g.setColor(textColor);
    int last = Math.min(lines.size(), firstLine + visibleLines());
    for (int i = firstLine; i < last; i++) {
      g.drawString((String) lines.elementAt(i), x, y + (i - firstLine) * lineHeight(), Graphics.LEFT | Graphics.TOP);
    }
  }

  public final void setTextColor(int color) {
    textColor = color;
  }

  public final void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Takes a Font style (plain, bold, italic) for the text.
   */
  public final void setStyle(byte style) {
    font = Font.getFont(font.getFace(), style, font.getSize());
    wrap();
  }

  public final void setFramed(boolean framed) {
    this.framed = framed;
  }

  public final void setLineSpacing(int spacing) {
    lineSpacing = spacing;
  }

  public final void scrollUp() {
    if (canScrollUp()) {
      firstLine--;
    }
  }

  public final void scrollDown() {
    if (canScrollDown()) {
      firstLine++;
    }
  }

  public final boolean canScrollUp() {
    return firstLine > 0;
  }

  public final boolean canScrollDown() {
    // Scrolling down stops once the last line is visible.
    return firstLine + visibleLines() < lines.size();
  }

  public final void resetScroll() {
    firstLine = 0;
  }
}
