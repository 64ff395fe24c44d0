/*
 * Keeps one player's progress in memory and in record 1 of one record store. getInstance creates
 * it and loads once, the setters change only memory, and save writes everything back. Only
 * setOption saves by itself, so other changes last only if a caller saves. load and save must read
 * and write the same fields in the same order, because the record is a plain run of ints.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * 玩家存档
 * <p>金币、关卡、积分、排行榜、选项、队伍与已开放的阵法,保存在记录仓库中,首次使用时读取,save()时写入。</p>
 */
public final class PlayerData {
  private static final String STORE_NAME = "battle_save";
  //最后一关
  public static final int LAST_STAGE = UiResources.OUTLINE_POINTS.length / 2 - 1;
  //开放商店的关卡:通过第一章
  private static final int SHOP_STAGE = 5;
  private static PlayerData instance = null;
  private int gold = 300;
  private int stage = 0;
  private int score = 0;
  private int[] highScores = new int[5];
  //0 音效开关, 1 开关, 2 难度
  private int[] options = {1, 1, 0};
  private int[] teamIds = {-1, -1, -1, -1, -1};
  private int maxFormationIndex = 0;

  public static PlayerData getInstance() {
    if (instance == null) {
      instance = new PlayerData();
      instance.load();
    }
    return instance;
  }

  private void load() {
    try {
      RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
      // A new store has no records, so the defaults above stay; a read failure is logged and keeps
      // whatever was read before it.
      if (store.getNumRecords() > 0) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        gold = in.readInt();
        stage = in.readInt();
        score = in.readInt();
        for (int i = 0; i < highScores.length; i++) highScores[i] = in.readInt();
        for (int i = 0; i < options.length; i++) options[i] = in.readInt();
        for (int i = 0; i < teamIds.length; i++) teamIds[i] = in.readInt();
        maxFormationIndex = in.readInt();
      }
      store.closeRecordStore();
    }
    catch (Exception e) {
      Environment.log("读取存档失败", e);
    }
  }

  public final void save() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(gold);
      out.writeInt(stage);
      out.writeInt(score);
      for (int i = 0; i < highScores.length; i++) out.writeInt(highScores[i]);
      for (int i = 0; i < options.length; i++) out.writeInt(options[i]);
      for (int i = 0; i < teamIds.length; i++) out.writeInt(teamIds[i]);
      out.writeInt(maxFormationIndex);
      byte[] data = bytes.toByteArray();
      RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
      // Record 1 is replaced once it exists, otherwise added; an empty store's first added record
      // gets id 1, which is the one load reads.
      if (store.getNumRecords() > 0) {
        store.setRecord(1, data, 0, data.length);
      }
      else {
        store.addRecord(data, 0, data.length);
      }
      store.closeRecordStore();
    }
    catch (Exception e) {
      Environment.log("保存存档失败", e);
    }
  }

  public final int getGold() {
    return gold;
  }

  public final void setGold(int gold) {
    this.gold = gold;
  }

  public final int getStage() {
    return stage;
  }

  public final void setStage(int stage) {
    // Stages past LAST_STAGE are clamped, so winning the last stage keeps the player there.
    this.stage = Math.min(stage, LAST_STAGE);
  }

  public final int getScore() {
    return score;
  }

  public final void setScore(int score) {
    this.score = score;
  }

  /**
   * Best first.
   */
  public final int[] getHighScores() {
    return highScores;
  }

  /**
   * Puts the score in its place, best first, dropping the lowest.
   */
  public final void addHighScore(int value) {
    // Each higher entry swaps in and pushes the displaced value down: {50,40,30,0,0} with 45
    // becomes {50,45,40,30,0}, and the old last value is dropped.
    for (int i = 0; i < highScores.length; i++) {
      if (value > highScores[i]) {
        int old = highScores[i];
        highScores[i] = value;
        value = old;
      }
    }
  }

  public final int getOption(int index) {
    return options[index];
  }

  public final void setOption(int index, int value) {
    options[index] = value;
    save();
  }

  public final boolean isSoundOn() {
    return options[0] == 1;
  }

  /**
   * Five ids, -1 for an empty place.
   */
  public final int[] getTeamIds() {
    return teamIds;
  }

  public final void setTeam(Vector team) {
    for (int i = 0; i < teamIds.length; i++) {
      // A team of 3 fills the first three ids and sets the last two to -1; members past the fifth
      // are ignored.
      teamIds[i] = i < team.size() ? ((UnitType) team.elementAt(i)).typeId : -1;
    }
  }

  public final boolean isShopUnlocked() {
    return stage >= SHOP_STAGE;
  }

  public final int getMaxFormationIndex() {
    return maxFormationIndex;
  }

  public final void setMaxFormationIndex(int index) {
    maxFormationIndex = index;
  }
}
