/*
 * Owns the single current screen and drives it. A background thread calls update about every 100
 * ms and then forces a repaint; key presses become bit masks, and pointer presses go first to the
 * screen, then to the touch regions. Every call into the current screen is made while holding one
 * shared lock, so input, updates, painting and screen switches do not interleave.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 游戏画布与主循环
 * <p>每100毫秒调用当前界面的 update() 后重绘;按键转换为各界面判断用的位掩码。</p>
 */
public final class GameLoop extends Canvas implements Runnable {
  //每帧时长(毫秒)
  private static final int TICK = 100;
  private static GameLoop instance = null;
  private static BaseScreen current = null;
  //按键、触摸、更新与绘制依次进行
  private static final Object lock = new Object();
  private boolean running = false;

  public GameLoop() {
    setFullScreenMode(true);
    instance = this;
  }

  public final void start() {
    running = true;
    new Thread(this).start();
  }

  /**
   * Makes the screen current: the old one gets onHide(true), the new one onShow().
   */
  public static void show(BaseScreen screen) {
    // Under the lock, the old screen is hidden and the new one shown before any key or frame can
    // reach it.
    synchronized (lock) {
      if (current != null) {
        current.onHide(true);
      }
      current = screen;
      screen.onShow();
    }
    refresh();
  }

  static BaseScreen getCurrent() {
    return current;
  }

  public static void refresh() {
    if (instance != null) {
      instance.repaint();
    }
  }

  public static void exit() {
    if (instance != null) {
      instance.running = false;
    }
    BattleMidlet.quit();
  }

  public final void run() {
    while (running) {
      long start = System.currentTimeMillis();
      synchronized (lock) {
        if (current != null) {
          current.update();
        }
      }
      // repaint is called outside the lock, since paint takes the lock itself; serviceRepaints
      // waits for the paint before the rest of the frame is timed.
      repaint();
      serviceRepaints();
      // Sleep tops the frame up to TICK: work taking 30 ms sleeps 70 ms, while work over 100 ms
      // still sleeps 1 ms.
      long rest = TICK - (System.currentTimeMillis() - start);
      try {
        Thread.sleep(rest > 0 ? rest : 1);
      }
      catch (InterruptedException e) {
        running = false;
      }
    }
  }

  protected final void paint(Graphics g) {
    synchronized (lock) {
      if (current != null) {
        current.paint(g);
      }
    }
  }

  /**
   * NUM0..NUM9 give 1 << digit; UP 1024, DOWN 2048, LEFT 4096, RIGHT 8192, FIRE 16384, the left
   * soft key 32768 and the right one 65536; any other key 0.
   */
  static int toMask(int keyCode, int action) {
    if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
      return 1 << (keyCode - KEY_NUM0);
    }
    // Key codes -6 and -7 are checked before game actions are looked up.
    if (keyCode == -6) {
      return 32768;
    }
    if (keyCode == -7) {
      return 65536;
    }
    switch (action) {
    case UP:
      return 1024;
    case DOWN:
      return 2048;
    case LEFT:
      return 4096;
    case RIGHT:
      return 8192;
    case FIRE:
      return 16384;
    }
    return 0;
  }

  protected final void keyPressed(int keyCode) {
    int action = 0;
    try {
      action = getGameAction(keyCode);
    }
    catch (IllegalArgumentException e) {
      action = 0;
    }
    synchronized (lock) {
      if (current != null) {
        current.onKeyPressed(toMask(keyCode, action));
      }
    }
    refresh();
  }

  protected final void pointerPressed(int x, int y) {
    synchronized (lock) {
      if (current != null && !current.onPointerPressed(x, y)) {
        int[] region = BaseScreen.findTouchRegion(x, y);
        // A tap inside no region does nothing; otherwise the region's mask acts as a key only when
        // trySetOption allows it.
        if (region != null && current.trySetOption(region[1], region[0])) {
          current.onKeyPressed(region[1]);
        }
      }
    }
    refresh();
  }

  /**
   * Hiding the canvas pauses the screen and the music.
   */
  protected final void hideNotify() {
    synchronized (lock) {
      if (current != null) {
        current.paused = true;
      }
    }
    BaseScreen.display.stop();
  }
}
