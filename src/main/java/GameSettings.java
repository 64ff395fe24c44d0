/**
 * 游戏设置:界面尺寸与帮助、关于文字
 */
public final class GameSettings {
  /**
   * Created lazily on first use; each screen reads its size from here when it is constructed.
   */
  private static GameSettings instance = null;

  public static GameSettings getInstance() {
    if (instance == null) {
      instance = new GameSettings();
    }
    return instance;
  }

  //界面按 240x320 绘制
  public final int getWidth() {
    // A fixed size, not the canvas's real size; layout constants such as the bottom bar and the
    // item slots assume 240 by 320.
    return 240;
  }

  public final int getHeight() {
    return 320;
  }

  public final String getHelpText() {
    // The keys listed here match the masks that BattleScreen checks.
    return "【模式】\n"
        + "征战天下：沿地图逐关征战，每五关开启新的篇章，胜利后前进一关并获得金币与积分。\n"
        + "排兵布阵：选择名家阵法或自己布阵出战，以最新阵法获胜可开放下一种阵法。\n"
        + "【菜单】\n"
        + "2/上、8/下移动，5/确定键选择，右软键返回。\n"
        + "【商店】\n"
        + "方向键移动，5/确定键购买道具。每种道具限购一件，队伍最多五件。\n"
        + "【战斗】\n"
        + "4/6或左/右：选择己方棋子\n"
        + "5/确定键：进攻敌方最前面的棋子，战力高者胜，相同则同归于尽\n"
        + "2/8或上/下：选择道具栏中的道具\n"
        + "1：把道具装备到所选棋子上，道具用后消失\n"
        + "3/左软键：呼叫救兵（每场一次）\n"
        + "7：复活阵亡的救兵（每场一次）\n"
        + "9：进入商店  0：查看帮助\n"
        + "右软键：退出\n"
        + "消灭全部敌方棋子即获胜，己方棋子全部阵亡则失败。";
  }

  public final String getAboutText() {
    return "以名家阵法对决的策略棋子游戏。\n版本：1.0\n征战天下五十关，收集道具，排兵布阵，争取最高积分！";
  }
}
