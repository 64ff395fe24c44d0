/*
 * Entry point: the first startApp builds the GameLoop canvas, makes it current, shows a
 * SplashScreen on it and starts the loop thread. pauseApp forwards to the canvas, which pauses the
 * screen and stops the music.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏入口
 */
public final class BattleMidlet extends MIDlet {
  private static BattleMidlet instance = null;
  private static GameLoop canvas = null;
  private boolean started = false;

  public BattleMidlet() {
    instance = this;
  }

  public static BattleMidlet getInstance() {
    return instance;
  }

  public static Canvas getGameCanvas() {
    return canvas;
  }

  public static void quit() {
    instance.notifyDestroyed();
  }

  protected final void startApp() {
    // startApp runs again after each pause; the flag keeps it from building a second canvas,
    // splash screen and loop thread.
    if (!started) {
      started = true;
      canvas = new GameLoop();
      Display.getDisplay(this).setCurrent(canvas);
      GameLoop.show(new SplashScreen(this));
      canvas.start();
    }
  }

  protected final void pauseApp() {
    canvas.hideNotify();
  }

  protected final void destroyApp(boolean unconditional) {
  }
}
