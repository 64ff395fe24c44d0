/*
 * Shows the story one page at a time. setChapter loads page 0 of a chapter into a Dialog box,
 * nextPage moves on until isFinished reports the last page, and paint draws a black screen, the
 * background image, the text and a continue soft key. Chapter 0 is the opening, and getResult
 * tells the caller which kind was shown.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * 章节剧情
 * <p>第0章为开场,之后每五关开启一章。右软键翻页。</p>
 */
public final class BattleView {
  /**
   * Each row is one chapter and each string one page; a '\n' inside a page forces a line break in
   * the Dialog.
   */
  private static final String[][] CHAPTERS = {
    {"天下大乱，群雄并起。各路诸侯排兵布阵，以棋子为兵，争夺天下五十城。",
     "你是一名年轻的将军，手握名家阵法，立志平定四方。",
     "地图上的每一个点都是一座城池。攻下一城，便向前推进一步。"},
    {"第一章 初出茅庐\n边境小城守军不多，正是初试锋芒之时。",
     "商人闻讯赶来，愿以道具相助，只要你有足够的金币。"},
    {"第二章 兵临江畔\n大江横亘，敌军据险而守。", "唯有善用阵法，方能渡江。"},
    {"第三章 山道伏兵\n山路崎岖，伏兵四起。", "稳住阵脚，逐一击破。"},
    {"第四章 平原会战\n敌军主力列阵于平原。", "两军对垒，胜负在此一举。"},
    {"第五章 围城\n坚城难下，敌将闭门不出。", "呼叫救兵，合力攻城。"},
    {"第六章 奇袭\n夜色掩护，正是奇袭良机。", "出其不意，攻其不备。"},
    {"第七章 北上\n大军北上，沿途城池望风而降。", "然而前方强敌环伺，不可轻敌。"},
    {"第八章 决战前夜\n诸侯联军集结，兵力远胜于你。", "整备道具，补充兵马。"},
    {"第九章 长驱直入\n联军溃败，京城已在眼前。", "乘胜追击，一鼓作气。"},
    {"第十章 一统天下\n最后的城池近在咫尺。", "此战若胜，天下归一。"},
  };
  //本视图加载的图片
  private Hashtable images = new Hashtable(2);
  private Dialog dialog = new Dialog();
  private int chapter = 0;
  private int page = 0;

  public final void setChapter(int chapter) {
    this.chapter = chapter;
    page = 0;
    showPage();
  }

  private void showPage() {
    // setText resets line spacing, so the colour and spacing are set after it on every page.
    dialog.setText(CHAPTERS[chapter][page], Fonts.font, 20, 60, GameSettings.getInstance().getWidth() - 40, 200, 0);
    dialog.setTextColor(0xffffff);
    dialog.setLineSpacing(4);
  }

  public final void paint(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, GameSettings.getInstance().getWidth(), GameSettings.getInstance().getHeight());
    Painter.drawImage(g, ImageLoader.load(images, "/p_bg.png"), GameSettings.getInstance().getWidth() >> 1, 40, Graphics.HCENTER | Graphics.TOP);
    dialog.paint(g);
    UiResources.drawBottomBar(g, UiResources.SOFTKEY_NONE, UiResources.SOFTKEY_CONTINUE);
  }

  public final void nextPage() {
    if (!isFinished()) {
      page++;
      showPage();
    }
  }

  //已到最后一页
  public final boolean isFinished() {
    // A chapter of 3 pages is finished at page 2, and nextPage does nothing after that.
    return page >= CHAPTERS[chapter].length - 1;
  }

  /**
   * 0 after the opening, 1 after a chapter.
   */
  public final int getResult() {
    return chapter == 0 ? 0 : 1;
  }

  public final void release() {
    images.clear();
  }
}
