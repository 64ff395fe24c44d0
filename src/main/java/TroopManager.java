/*
 * Keeps the eight unit types that can be recruited and the player's team of up to five, loaded
 * from PlayerData. It draws the screens that use them: the two-row type grid, the team bar, a row
 * of fixed recruit choices and a row of revivable pieces gathered from GameBoard events. Each row
 * has its own cursor, moved by index or by a wrapping delta. recruit and dismiss change the team
 * and gold, and saveTeam or dismiss write the team back. The *Static methods register touch
 * regions at the positions the matching paint methods draw to, so their layout numbers must change
 * together.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 部队队伍管理
 * <p>用于管理玩家的收集到的部队</p>
 */
public final class TroopManager {
  /**
   * Created on first use by getInstance; the constructor itself does not set it.
   */
  private static TroopManager instance = null;
  /**
   * Indexed by type id 0 to 7; recruit reads costs from here.
   */
  private UnitType slots[];
  /**
   * Owned units in recruit order. recruit keeps it at five or fewer, with at most one unit per
   * type.
   */
  private Vector team;
  //缓存部队属性文字描述
  private Dialog panel = null;
  /**
   * The cursor whose description the shared panel holds; -1 forces paintSlots to rebuild the text.
   * lastSelectedTip plays the same role for paintTeam.
   */
  private int lastTip = 0;
  /**
   * Sprite rows offered by the recruit row. cursor indexes this array, and selectedRecruit returns
   * the row, not the index.
   */
  private static final int rowIds[] = {8, 9, 10, 11};
  private int cursor = 0;
  //候选棋子列表
  public Vector candidates = new Vector();
  private int candidateCursor = 0;
  private int lastSelectedTip = -1;


  public TroopManager() {
    slots = new UnitType[8];
    team = new Vector(5);

    //创建所有部队类型
    for (int i = 0; i < 8; i++) {
      slots[i] = new UnitType(i);
    }
    //加载玩家拥有的部队
    int exists[] = PlayerData.getInstance().getTeamIds();
    for (int i = 0; i < exists.length; i++) {
      // -1 marks an empty team entry and is skipped.
      if (exists[i] != -1) {
        //根据部队id,获得部队信息
        team.addElement(new UnitType(exists[i]));
      }
    }
    panel = new Dialog ();
    lastTip = -1;
  }

  /**
   * 绘制组合部队面板
   */
  public final void paintSlots(Graphics g, int dx, int dy, int cursor) {
    UnitType ps = null;
    // One flag per type, set for types already in the team, so draw can mark the owned ones.
    boolean teamData[] = new boolean[slots.length];
    for (int i = 0; i < teamData.length; i++) teamData[i] = false;
    //检查当前部队对应位置的部队已经拥有
    if (team != null) {
      // All five team members are checked when marking owned slots.
      for (int i = 0; i < 5; i++) {
        //已拥有的部队做出标记
        if (i < team.size()) {
          // typeId is used as an index here, so it must be 0 to 7.
          teamData[ ( (UnitType) team.elementAt(i)).typeId] = true;
        }
      }
    }
    for (int i = 0; i < slots.length; i++) {
      drawSlotFrame(g, dx, dy, cursor == i);
      //取得部队信息并绘制出来
      ps = slots[i];
      ps.draw(g, dx, dy, cursor == i, teamData[i]);
      dx += 47;
      //每行4个部队
      if (i == 3) {
        // After the fourth slot the grid wraps: y moves 51 down and x restarts at 30, whatever dx
        // was passed. For example, starting at 30 both rows use x 30, 77, 124 and 171.
        dy += 51;
        dx = 30;
      }
    }
    //绘制缓存文字描述
    if (lastTip != cursor) {
      // The text is laid out only when the cursor changes, not on every frame.
      lastTip = cursor;
      panel.setText(UnitType.tips[lastTip], Fonts.normal, 20, 150, 200, 90, 0);
      panel.setTextColor(0x460101);
    }
    panel.paint(g);
  }

  /**
   * 绘制部队区域
   */
  public final void paintTeam(Graphics g, int cursor, boolean drawTip) {
    Painter.drawImage(g, ImageLoader.load(UiResources.images, "/p_bg.png"), GameSettings.getInstance().getWidth() >> 1, GameSettings.getInstance().getHeight() - 19, Graphics.HCENTER | Graphics.BOTTOM);
    int offset_slot = 19;
    UnitType.drawGold(g, 145, 247 - 15, PlayerData.getInstance().getGold(), 2);
    UnitType ps = null;
    //绘制已经拥有的部队
    if (team != null) {
      // All five frames are drawn, at x 19, 61, 103, 145 and 187; only filled positions get a
      // unit.
      for (int i = 0; i < 5; i++) {
        drawSlotFrame(g, offset_slot, 247, cursor == i);
        if (i < team.size()) {
          ps = (UnitType) team.elementAt(i);
          ps.draw(g, offset_slot, 247, cursor == i, false);
        }
        offset_slot += 42;
      }
    }
    //绘制缓存文字描述
    if (drawTip) {
      Painter.drawImage(g, ImageLoader.load(UiResources.images, "/optip.png"), GameSettings.getInstance().getWidth() >> 1, GameSettings.getInstance().getHeight() - 19 - 72 + 10, Graphics.HCENTER | Graphics.BOTTOM);
      if (lastSelectedTip != cursor) {
        lastSelectedTip = cursor;
        String tip = null;
        // A cursor past the last unit, on an empty frame, shows the shop hint instead.
        if (cursor < team.size()) {
          tip = UnitType.names[ ( (UnitType) team.elementAt(cursor)).typeId];
        }
        else {
          tip = "去商店购买更多道具";
        }
        // The panel sits inside the optip image: its top is one pixel below the image's top edge,
        // and its height is twelve less than the image's.
        panel.setText(tip,Fonts.normal, 10, GameSettings.getInstance().getHeight() - 19 - 72 - ImageLoader.load(UiResources.images, "/optip.png").getHeight() + 10 +1, GameSettings.getInstance().getWidth()-20, ImageLoader.load(UiResources.images, "/optip.png").getHeight()-10-2, 0);
        panel.setTextColor(0x000000);
      }
      panel.paint(g);
    }
  }

  /**
   * 绘制部队选择框
   */
  private static void drawSlotFrame(Graphics g, int dx, int dy, boolean isCurrent) {
    // The frame is always drawn; the k1.png highlight goes one pixel inside it only for the
    // current slot.
    Painter.drawImage(g, ImageLoader.load(UiResources.images, "/p_d.png"), dx, dy, 0);
    if (isCurrent) {
      Painter.drawImage(g, ImageLoader.load(UiResources.images, "/k1.png"), dx + 1, dy + 1, 0);
    }
  }

  /**
   * 剩余空间允许的情况下招募部队
   *
   * @param type int 待招募部队的类型
   */
  public final boolean recruit(int type) {
    //如果余额不足则返回
    if (PlayerData.getInstance().getGold() < slots[type].getCost()) {
      Environment.log("钱不够了！");
      SoundController.getInstance().play((byte) 14);
      return false;
    }
    //现阶段不能拥有两个一样的部队
    UnitType ps = null;
    // Owning the same type fails with sound 15; not enough gold has already failed with sound 14.
    for (int i = 0; i < team.size(); i++) {
      ps = (UnitType) team.elementAt(i);
      if (ps.typeId == type) {
        SoundController.getInstance().play((byte) 15);
        return false;
      }
    }
    //招募部队
    if (team.size() >= 5) {
      // A full team fails with no sound.
      return false;
    }
    // Gold is deducted only after the unit is added. The change stays in memory until saveTeam or
    // dismiss writes it to PlayerData.
    team.addElement(new UnitType(type));
    //减去相应的军费
    PlayerData.getInstance().setGold(PlayerData.getInstance().getGold() - slots[type].getCost());
    SoundController.getInstance().play((byte) 16);
    return true;
  }

  public static TroopManager getInstance() {
    if (instance == null) {
      instance = new TroopManager();
    }
    return instance;
  }

  /**
   * Returns null for any index past the last unit, so empty frames in the team bar give null.
   */
  public final UnitType getSlot(int index) {
    if (index >= team.size()) {
      return null;
    }
    return (UnitType) team.elementAt(index);
  }

  public final void saveTeam() {
    PlayerData.getInstance().setTeam(team);
    PlayerData.getInstance().save();
  }

  /**
   * 解散指定部队
   */
  public final void dismiss(byte type) {
    //从当前队伍中删除相应的部队
    for (int i = 0; i < team.size(); i++) {
      // Only the first unit of that type is removed, and the team is saved even when none matched.
      if ( ( (UnitType) team.elementAt(i)).typeId == type) {
        team.removeElementAt(i);
        break;
      }
    }
    PlayerData.getInstance().setTeam(team);
    PlayerData.getInstance().save();
  }

  /**
   * Each type's image holds two frames side by side, and clipOffset picks the left or right half,
   * drawn bottom-centred 10 px below y. The half switches every 200 ms: at a clock value of 650,
   * 650 % 400 = 250 > 200 gives the right half. Type 2 animates only while hovered, type 5 draws
   * nothing, and type 6 draws the piece's overlay first.
   */
  public static void paintUnitIcon(Graphics g, Piece unit,
                                    int x, int y, boolean isHover) {
    if (unit == null) {
      return;
    }
    Image image = null;
    int clipOffset = 0;
    if(unit.kind == null ){
    	return;
    }
    switch (unit.kind.typeId) {
    case 0:
    	     clipOffset = System.currentTimeMillis() % 400 > 200 ? 1 :0;
    	     image = ImageLoader.load(UiResources.images,"/wyj.png");
             Painter.drawImageRegion(g, image, (image.getWidth()>> 1)*clipOffset, 0, image.getWidth()>> 1, image.getHeight(), 0, x , y+10, Graphics.HCENTER | Graphics.BOTTOM);
        break;
      case 1:
        clipOffset = System.currentTimeMillis() % 400 > 200 ? 1 : 0;
        image = ImageLoader.load(UiResources.images, "/slq.png");
        Painter.drawImageRegion(g, image, (image.getWidth()>> 1)*clipOffset, 0, image.getWidth()>> 1, image.getHeight(), 0, x, y+10, Graphics.HCENTER | Graphics.BOTTOM);
        break;
      case 2:
        if (isHover) clipOffset = System.currentTimeMillis() % 400 > 200 ? 1 : 0;
        image = ImageLoader.load(UiResources.images, "/fhz.png");
        Painter.drawImageRegion(g, image, (image.getWidth()>> 1)*clipOffset, 0, image.getWidth()>> 1, image.getHeight(), 0, x, y+10, Graphics.HCENTER | Graphics.BOTTOM);
        break;
      case 3:
        clipOffset = System.currentTimeMillis() % 400 > 200 ? 1 : 0;
        image = ImageLoader.load(UiResources.images, "/pjp.png");
        Painter.drawImageRegion(g, image, (image.getWidth()>> 1)*clipOffset, 0, image.getWidth()>> 1, image.getHeight(), 0, x, y+10, Graphics.HCENTER | Graphics.BOTTOM);
        break;
      case 4:
        clipOffset = System.currentTimeMillis() % 400 > 200 ? 1 :0;
        image = ImageLoader.load(UiResources.images,"/dbj.png");
        Painter.drawImageRegion(g, image, (image.getWidth()>> 1)*clipOffset, 0, image.getWidth()>> 1, image.getHeight(), 0, x , y+10, Graphics.HCENTER | Graphics.BOTTOM);
        break;
      case 5:
        break;
      case 6:
    	  unit.drawOverlay(g, x, y);
    	clipOffset = System.currentTimeMillis() % 400 > 200 ? 1 : 0;
        image = ImageLoader.load(UiResources.images, "/e_sgj.png");
    	Painter.drawImageRegion(g, image, (image.getWidth()>> 1)*clipOffset, 0, image.getWidth()>> 1, image.getHeight(), 0, x, y+10, Graphics.HCENTER | Graphics.BOTTOM);
        break;
      case 7:
    	     clipOffset = System.currentTimeMillis() % 400 > 200 ? 1 :0;
	     image = ImageLoader.load(UiResources.images,"/kjb.png");
	     Painter.drawImageRegion(g, image, (image.getWidth()>> 1)*clipOffset, 0, image.getWidth()>> 1, image.getHeight(), 0, x , y+10, Graphics.HCENTER | Graphics.BOTTOM);
        break;
    }

  }


  //显示救兵选择界面
  public final void paint(Graphics g) {
    //绘制背景
    UiResources.drawBackground(g);
    //绘制提示信息
    Image tip = ImageLoader.load(UiResources.images, "/infobg.png");
    // ds is the top of the info panel, placed 19 pixels above the screen bottom.
    int ds = GameSettings.getInstance().getHeight() - 19 - tip.getHeight();
    int dx = 0;
    Painter.drawImage(g, tip, dx, ds, 0);
    g.setFont(Fonts.normal);
    g.setColor(0xffffff);
    g.drawString("选择允许呼叫的救兵：", 10, ds + 10, 0);
    //显示选择按钮,每个按钮等宽间隔排列
    ds += 40;
    dx += 50;
    //部队按钮集合
    Image btns = ImageLoader.load(UiResources.images, "/qiz0.png");
    //绘制选项按钮
    for (int i = 0; i < rowIds.length; i++) {
      // qiz0.png stacks 12 equal rows; row r is cut from y r * height / 12.
      Painter.drawImageRegion(g, btns, 0, rowIds[i] * (btns.getHeight() / 12),
                        btns.getWidth(), btns.getHeight() / 12, 0,dx,ds, 0);
      //绘制选中标志
      if (i == cursor) {
        Painter.drawImage(g, ImageLoader.load(UiResources.images, "/move.png"), dx  + 10, ds+10, 0);
      }
      // Buttons step by their width plus 10, starting at x 50 and 40 px below the panel top.
      dx += 10+btns.getWidth();
    }
    //绘制底部工具条
    UiResources.drawBottomBar(g, 0, UiResources.SOFTKEY_BACK);
  }
  /***  为屏幕上的触摸矩形区域作了一个静态处理 */
  public static void paintRecruitRowStatic(BaseScreen screen) {
    //部队按钮集合
    Image btns = ImageLoader.load(UiResources.images, "/qiz0.png");
    // Repeats the layout arithmetic of paint, so each touch region covers one drawn button; every
    // region uses the same code 16384.
    int ds = GameSettings.getInstance().getHeight() - 19 - ImageLoader.load(UiResources.images, "/infobg.png").getHeight();
    int dx = 0;
    ds += 40;
    dx += 50;

    //遍历选项按钮
    for (int i = 0; i < rowIds.length; i++) {
        //注册触摸区域
        BaseScreen.addTouchRegion(16384, dx, ds,
                                         btns.getWidth(), btns.getHeight() / 12);
      dx += 10+btns.getWidth();
    }
  }

  //移动到指定棋子
  public final boolean moveCursorTo(int k) {
    // Returns false when the cursor moved, and true when k is out of range or already selected.
    // For example, with cursor 2, k 2 returns true.
    if (k < rowIds.length && k != cursor) {
      cursor = k;
      return false;
    }
    return true;
  }

  //显示当前可以复活的棋子
  public final void paintCandidates(Graphics g) {
    //绘制背景
    UiResources.drawBackground(g);
    //绘制提示信息
    Image tip = ImageLoader.load(UiResources.images, "/infobg.png");
    int ds = GameSettings.getInstance().getHeight() - 19 - tip.getHeight();
    int dx = 0;
    Painter.drawImage(g, tip, dx, ds, 0);
    g.setFont(Fonts.normal);
    g.setColor(0xffffff);
    g.drawString("选择允许呼叫的救兵：", 10, ds + 10, 0);
    //显示选择按钮,每个按钮等宽间隔排列
    ds += 40;
    dx += 50;
    //部队按钮集合
    Image btns = ImageLoader.load(UiResources.images, "/qiz0.png");
    //遍历候选部队
    if(candidates!=null&&(candidates.size()!=0)){
    for (int i = 0; i < candidates.size(); i++) {
      Painter.drawImageRegion(g, btns, 0, ((Piece)candidates.elementAt(i)).spriteRow * (btns.getHeight() / 12),
                        btns.getWidth(), btns.getHeight() / 12, 0,dx,ds, 0);
      //绘制选中标志
      if (i == candidateCursor) {
        Painter.drawImage(g, ImageLoader.load(UiResources.images, "/move.png"), dx  + 10, ds+10, 0);
      }
      dx += 10+btns.getWidth();
    }
    }else{
       // An empty or null list draws a message, centred at the row's y, instead of buttons.
       g.setColor(0xffffff);
       g.drawString("现在没有可以复活的棋子", (GameSettings.getInstance().getWidth())>> 1, ds,
                                      Graphics.HCENTER | Graphics.TOP);
     }
    //绘制底部工具条
    UiResources.drawBottomBar(g, 0, UiResources.SOFTKEY_BACK);
  }

  /**
   * Registers one touch region per candidate at the positions paintCandidates uses; with no
   * candidates, none are registered.
   */
  public final void paintCandidatesStatic(BaseScreen screen) {
    //部队按钮集合
    int dx = 0;
    Image btns = ImageLoader.load(UiResources.images, "/qiz0.png");
    int ds = GameSettings.getInstance().getHeight() - 19 - ImageLoader.load(UiResources.images, "/infobg.png").getHeight();
    ds += 40;
    dx += 50;
    //遍历候选部队
    if(candidates!=null&&(candidates.size()!=0)){
        for (int i = 0; i < candidates.size(); i++) {
          //注册触摸区域
            BaseScreen.addTouchRegion(16384, dx, ds,
                                             btns.getWidth(), btns.getHeight() / 12);
          dx += 10+btns.getWidth();
        }
    }else{
           return;
     }
  }

  //移动到指定棋子
  public final boolean moveCandidateCursorTo(int k) {
    // Gives the same result as moveCursorTo, but against candidateCursor; a null list returns
    // true.
    if (candidates!=null){
    if ((k < candidates.size())&&(k != candidateCursor)) {
      candidateCursor = k;
      return false;
    }
  }
    return true;
  }

  //角色选择操作
  public final int moveCursor(int delta) {
    // Adding the length keeps the sum non-negative for any delta down to minus the length. For
    // example, cursor 0 with delta -1 gives (0 - 1 + 4) % 4 = 3.
    cursor = (cursor + delta + rowIds.length) % rowIds.length;
    return cursor;
  }

  //当前选中的棋子类型
  public final Selection selectedRecruit() {
    return new Selection(rowIds[cursor], (byte) -1);
  }

  public final Selection selectedCandidate() {
    return new Selection(((Piece)candidates.elementAt(candidateCursor)).spriteRow,
        (byte) -1);
  }

  //更改复活候选棋子数据
  public final int moveCandidateCursor(int delta) {
    // With no candidates the modulo divides by zero and throws ArithmeticException.
    candidateCursor = (candidateCursor + delta + candidates.size()) % candidates.size();
    return candidateCursor;
  }

  /**
   * Returns true whenever the events exist, even if none qualifies and the list stays empty. It
   * returns false only when there are no events, and then the old list is left in place.
   */
  public final boolean loadCandidates() {
    //如果无候选，返回失败
    if(GameBoard.getPrimaryEvents()!=null){
      // The list is rebuilt from the events on every call, with the cursor on its first entry.
      candidates.removeAllElements();
      candidateCursor = 0;
      //准备家将候选
      Piece record = null;
      Enumeration events= GameBoard.getPrimaryEvents().elements();
      while (events.hasMoreElements()) {
       record = (Piece)events.nextElement();
        //只取行号不小于8的棋子
        if (record.spriteRow >= 8) {
                //首先删除其在候选列表中的重复数据
                    for (int i=0;i<candidates.size();i++) {
                      // A piece whose row is already listed replaces the earlier entry and moves
                      // to the end, so the last one wins. For example, rows 8, 9, 8 leave the list
                      // as 9, 8.
                      if(record.spriteRow ==((Piece)candidates.elementAt(i)).spriteRow){
                        candidates.removeElementAt(i);
                        break;
                      }
                    }
          candidates.addElement(record);
        }
      }
      return true;
    }else{
      Environment.log("现在没有可以复活的棋子");
      return false;
    }
  }

  /**
   * Forces paintTeam to lay out its tip again on the next paint.
   */
  public final void clearTip(){
    lastSelectedTip = -1;
  }
  /**
   * Forces paintSlots to lay out its description again.
   */
  public final void clearPanelTip(){
    lastTip = -1;
  }

  /**
   * Returns the live vector, so changes made through it reach this manager and the next saveTeam.
   */
  public final Vector getTeam() {
    return team;
  }
}
