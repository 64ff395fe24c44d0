/*
 * Shared singleton for background music, short tones and a popup drawn over the current screen.
 * The music player is kept between calls and is replaced only when another track is asked for;
 * music and tones are both skipped while the sound option is off. showPopup sets the text and
 * state, paint draws the box while it is active, and clear hides it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * 声音与提示框
 * <p>管理背景音乐(音效关闭时静音)、短音效,以及显示在任意界面之上的提示框。</p>
 */
public final class SoundController {
  private static SoundController instance = null;
  //提示框是否显示
  public boolean active = false;
  private byte state = -1;
  private Dialog dialog = new Dialog();
  Player player = null;
  private String musicPath = null;

  public static SoundController getInstance() {
    if (instance == null) {
      instance = new SoundController();
    }
    return instance;
  }

  /**
   * Starts the track unless it already plays; nothing sounds while the sound option is off.
   */
  public final void playMusic(String path, int loopCount) {
    if (!PlayerData.getInstance().isSoundOn()) {
      return;
    }
    try {
      // With the same path and an existing player, the track is only restarted if stopped, keeping
      // its loop count.
      if (player == null || !path.equals(musicPath)) {
        if (player != null) {
          player.close();
        }
        player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
        musicPath = path;
        player.setLoopCount(loopCount);
      }
      if (player.getState() != Player.STARTED) {
        player.start();
      }
    }
    catch (Exception e) {
      Environment.log("背景音乐播放失败", e);
    }
  }

  public final void stop() {
    try {
      if (player != null && player.getState() == Player.STARTED) {
        player.stop();
      }
    }
    catch (Exception e) {
      Environment.log("背景音乐停止失败", e);
    }
  }

  public final void resume() {
    if (player != null) {
      // Restarts the current player if it was stopped, unless sound is now off.
      playMusic(musicPath, -1);
    }
  }

  //短音效
  public final void play(byte id) {
    if (!PlayerData.getInstance().isSoundOn()) {
      return;
    }
    try {
      // A 150 ms tone at volume 80, pitched id semitones above note 60, middle C.
      Manager.playTone(60 + id, 150, 80);
    }
    catch (Exception e) {
      Environment.log("音效播放失败", e);
    }
  }

  /**
   * Opens popup id over the current screen: 0 the save prompt, 3 the promotion page, 20 the shop
   * notice.
   */
  public final void showPopup(byte id) {
    state = id;
    active = true;
    String text;
    switch (id) {
    case 0:
      text = "是否保存当前进度？";
      break;
    case 3:
      text = "更多精彩游戏，是否前往游戏频道？";
      break;
    // Any id other than 0 and 3 shows the shop notice.
    default:
      text = "商店已开放！用金币购买道具，每种一件，队伍最多五件，战斗中可装备到棋子上。";
      break;
    }
    dialog.setText(text, Fonts.font, 20, 0, GameSettings.getInstance().getWidth() - 40, 100, 0);
    dialog.setTextColor(0xffffff);
  }

  public final byte getState() {
    return state;
  }

  public final void clear() {
    active = false;
    state = -1;
  }

  public final void paint(Graphics g, int x, int y) {
    if (!active) {
      return;
    }
    g.setColor(0x202020);
    g.fillRect(x, y, GameSettings.getInstance().getWidth(), 133);
    dialog.setPosition(x + 20, y + 15);
    dialog.paint(g);
    // The two question prompts get yes and no keys; the other popups get continue and back.
    if (state == 0 || state == 3) {
      UiResources.drawBottomBar(g, UiResources.SOFTKEY_YES, UiResources.SOFTKEY_NO);
    }
    else {
      UiResources.drawBottomBar(g, UiResources.SOFTKEY_CONTINUE, UiResources.SOFTKEY_BACK);
    }
  }
}
