import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏界面基类
 * <p>GameLoop 每100毫秒调用当前界面的 update() 并重绘;按键以位掩码传入 onKeyPressed()。
 * 触摸区域按添加顺序编号,点中时先交给 trySetOption(),返回true时再作为按键处理。</p>
 */
public abstract class BaseScreen {
  //背景音乐
  public static SoundController display = SoundController.getInstance();
  //当前生效的触摸区域,每项为 {mask, x, y, w, h}
  private static Vector touchRegions = new Vector();
  private static Vector pendingRegions = null;
  //底部工具条高度
  private static final int BAR_HEIGHT = 19;
  private static final int SOFTKEY_WIDTH = 50;

  public int screenWidth = GameSettings.getInstance().getWidth();
  public int screenHeight = GameSettings.getInstance().getHeight();
  public boolean paused = false;

  public static void playMusic(String path, int loopCount) {
    display.playMusic(path, loopCount);
  }

  public static boolean isKeyPressed(int keyCode, int mask) {
    return (keyCode & mask) != 0;
  }

  public static void beginTouchRegions() {
    pendingRegions = new Vector();
  }

  public static void addTouchRegion(int mask, int x, int y, int w, int h) {
    pendingRegions.addElement(new int[] {mask, x, y, w, h});
  }

  public static void endTouchRegions() {
    touchRegions = pendingRegions;
  }

  public final void addLeftSoftKeyRegion() {
    addTouchRegion(32768, 0, screenHeight - BAR_HEIGHT, SOFTKEY_WIDTH, BAR_HEIGHT);
  }

  public final void addRightSoftKeyRegion() {
    addTouchRegion(65536, screenWidth - SOFTKEY_WIDTH, screenHeight - BAR_HEIGHT, SOFTKEY_WIDTH, BAR_HEIGHT);
  }

  /**
   * The index and mask of the first region under the point, or null.
   */
  static int[] findTouchRegion(int x, int y) {
    for (int i = 0; i < touchRegions.size(); i++) {
      int[] r = (int[]) touchRegions.elementAt(i);
      if (x >= r[1] && x < r[1] + r[3] && y >= r[2] && y < r[2] + r[4]) {
        return new int[] {i, r[0]};
      }
    }
    return null;
  }

  public final void drawPaused(Graphics g) {
    g.setColor(0);
    g.fillRect(0, (screenHeight >> 1) - 20, screenWidth, 40);
    g.setColor(0xffffff);
    g.setFont(Fonts.font);
    g.drawString("暂停 按任意键继续", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.BASELINE);
  }

  public abstract void paint(Graphics g);

  public void onKeyPressed(int keyCode) {
  }

  public void update() {
  }

  /**
   * Returns true when the screen handled the touch itself.
   */
  public boolean onPointerPressed(int x, int y) {
    return false;
  }

  public void onHide(boolean hide) {
  }

  public void onShow() {
  }

  /**
   * Returns true when a touch on region option should also act as its key.
   */
  public boolean trySetOption(int keyCode, int option) {
    return true;
  }
}
