import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Starts the game once per test JVM the way the host does, and drives its canvas.
 */
final class GameDriver {
  static final int LEFT_SOFT = -6;
  static final int RIGHT_SOFT = -7;
  /** The screen the splash handed over to at start. */
  static BaseScreen firstScreen;

  static synchronized void boot() throws Exception {
    if (firstScreen != null) {
      return;
    }
    org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "BattleMidlet"});
    long end = System.currentTimeMillis() + 20000;
    while (!(GameLoop.getCurrent() instanceof FormationScreen) && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    firstScreen = GameLoop.getCurrent();
  }

  /** An empty save, fresh game singletons and a new FormationScreen on its cover, made current. */
  static FormationScreen newGame() throws Exception {
    boot();
    try {
      RecordStore.deleteRecordStore("battle_save");
    }
    catch (Exception e) {
      // no save yet
    }
    reload();
    SoundController.getInstance().clear();
    FormationScreen screen = new FormationScreen(BattleMidlet.getInstance());
    GameLoop.show(screen);
    return screen;
  }

  /** Drops the loaded save and the team, so both are read again from the record store. */
  static void reload() throws Exception {
    setStatic(PlayerData.class, "instance", null);
    setStatic(TroopManager.class, "instance", null);
  }

  static GameLoop canvas() {
    return (GameLoop) BattleMidlet.getGameCanvas();
  }

  static void key(int keyCode) {
    canvas().keyPressed(keyCode);
  }

  static void action(int gameAction) {
    key(canvas().getKeyCode(gameAction));
  }

  static void keys(int keyCode, int times) {
    for (int i = 0; i < times; i++) {
      key(keyCode);
    }
  }

  static void tap(int x, int y) {
    canvas().pointerPressed(x, y);
  }

  /** One frame of the current screen, drawn off screen. */
  static void paint() {
    canvas().paint(Image.createImage(240, 320).getGraphics());
  }

  static int state(FormationScreen screen) throws Exception {
    return ((Number) get(screen, "state")).intValue();
  }

  static Object get(Object target, String name) throws Exception {
    Field f = target.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(target);
  }

  static void set(Object target, String name, Object value) throws Exception {
    Field f = target.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(target, value);
  }

  static void setStatic(Class type, String name, Object value) throws Exception {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /** From the cover to the main menu, then the menu entry at index. */
  static FormationScreen menu(int index) throws Exception {
    FormationScreen screen = newGame();
    key(Canvas.KEY_NUM5);
    keys(Canvas.KEY_NUM8, index);
    key(Canvas.KEY_NUM5);
    return screen;
  }

  /** A new game on the map (reached from the menu at stage 1), then the stage set. */
  static FormationScreen map(int stage) throws Exception {
    FormationScreen screen = newGame();
    FormationScreen.animating = false;
    PlayerData.getInstance().setStage(1);
    key(Canvas.KEY_NUM5);
    key(Canvas.KEY_NUM5);
    assertEquals(8, state(screen));
    PlayerData.getInstance().setStage(stage);
    return screen;
  }

  /** Left soft on the map, then frames until the stage screen moves on. */
  static int playStageScreen(FormationScreen screen) throws Exception {
    key(LEFT_SOFT);
    assertEquals(10, state(screen));
    for (int i = 0; i < 1000 && state(screen) == 10; i++) {
      paint();
    }
    return state(screen);
  }
}
