/*
 * Runs the game's front end on a MIDP canvas as one screen. A byte state decides what paint draws
 * and how onKeyPressed reacts: cover, main menu, options, help and about text, score table, stage
 * map, stage-intro transition, chapter view, formation selection, shop, shop greeting, exit
 * confirmation and closing page. setState is the single way to change state. It prepares dialog
 * text or views for the new state, stores the state, empties the per-state image cache and
 * rebuilds touch regions. Keys reach onKeyPressed, where the pause overlay or an active popup can
 * consume them before the current state routes them. Leaving the screen goes through
 * GameLoop.show, either to nextScreen or to a BattleScreen built with this screen.
 */
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FormationScreen extends BaseScreen {
    /**
     * Holds the images loaded for the current state. setState empties it on every transition, so
     * images of an earlier state are dropped from it.
     */
    private Hashtable imageCache;
    /**
     * Current state code. paint, onKeyPressed, drawBackground, updateTouchRegions and trySetOption
     * all switch on it. A code missing from one of those switches draws or handles nothing there,
     * apart from the popup and the pause overlay.
     */
    private byte state;
    /**
     * Main-menu focus, 0..5, one value per menuEntries slot. The up and down keys wrap it at both
     * ends.
     */
    private byte cursor;
    /**
     * Focused row of the options page, 0..2. It is also the PlayerData option number that the row
     * edits.
     */
    private byte optionIndex;
    /**
     * Shared text box. setState, showHint and showUnitInfo each reload it, so its content belongs
     * to whichever of them ran last.
     */
    private Dialog dialog;
    /**
     * Screen to go to instead of the main menu when leaving help, about, scores, the shop or the
     * exit confirmation. Each of those exits clears it after showing it.
     */
    private BaseScreen nextScreen;
    /**
     * Created on the first formation confirmation and reused through reset after that.
     */
    private BattleScreen battleScreen;
    /**
     * Fetched lazily when the shop state is entered.
     */
    private TroopManager troops;
    /**
     * Focused shop item, 0..7, laid out as two rows of four.
     */
    private int pickIndex;
    private final int[] menuEntries;
    /**
     * m_word.png rows for the three mode-select entries. drawMenuItem draws them the same way as
     * the main menu.
     */
    private final int[] modeLabels;
    /**
     * Popup controller. While its active flag is set, it takes every key and the touch regions
     * shrink to the two soft keys.
     */
    private SoundController popup;
    /**
     * Hint texts for the mode-select entries, indexed by subIndex, so their order must match
     * modeLabels.
     */
    private static String[] modeHints = {"选择名家阵法，助你一臂之力！可进入“排兵布阵”模式，挑战胜利即可获得更多阵法。", "玩家自己排兵布阵", "逃出战场"};
    /**
     * Four clock digits, read on entering state 10 and drawn as two pairs around a separator
     * glyph.
     */
    private int[] timeDigits;
    /**
     * Frame counter for the state 10 stripe animation. It rises by 2 per paint and goes back to 0
     * when the animation changes state.
     */
    private int slideOffset;
    /**
     * Focused mode-select entry, 0..2. Confirming under 0 stores itemIndex in GameBoard.formation,
     * under 1 it stores 100 + itemIndex, and 2 returns to the main menu.
     */
    private int subIndex;
    /**
     * Item inside the second mode-select phase. It runs 0..getMaxFormationIndex when subIndex is 0
     * and 0..2 when subIndex is 1.
     */
    private int itemIndex;
    /**
     * Mode-select phase: 0 while choosing the entry, 1 while choosing the item inside it.
     */
    private int phase;
    /**
     * View painted in state 9. setState only replaces it on entering that state, and the key
     * handler releases it when leaving.
     */
    private BattleView battleView;
    /**
     * Marker offset in pixels from the previous stage point while the map animates. It is cleared
     * when the animation ends and on entering the map.
     */
    private int qzOffsetX;
    private int qzOffsetY;
    /**
     * While true, the map moves its marker and ignores keys. This class only ever sets it back to
     * false, once the marker reaches the current stage point.
     */
    public static boolean animating = false;
    /**
     * Slot that drawMenuItem last drew focused. It starts at -1 so the first focused draw shows
     * the second side-sprite frame.
     */
    private int lastSlot;

    /**
     * Builds the screen in the cover state. That setState call also starts background music, since
     * only state 0 skips it.
     */
    public FormationScreen(BattleMidlet midlet) {
        // The six main-menu entries. Each value is both the m_word.png row its label comes from
        // and the code the select key dispatches on. 2 is absent, so no entry uses it.
        this.menuEntries = new int[]{0, 1, 3, 4, 5, 6};
        this.imageCache = new Hashtable(3);
        this.state = 0;
        this.cursor = 0;
        this.optionIndex = 0;
        this.dialog = new Dialog();
        this.battleScreen = null;
        this.troops = null;
        this.pickIndex = 0;
        this.modeLabels = new int[]{10, 11, 20};
        this.popup = SoundController.getInstance();
        this.slideOffset = 0;
        this.subIndex = 0;
        this.itemIndex = 0;
        this.phase = 0;
        this.battleView = null;
        this.qzOffsetX = 0;
        this.qzOffsetY = 0;
        this.lastSlot = -1;
        setState((byte) 2);
    }

    /**
     * Switches to newState after preparing what that state paints. The old state is still readable
     * inside the switch, and the state 9 case depends on that. Storing the state, clearing the
     * cache and rebuilding touch regions come afterwards, so the regions registered belong to the
     * new state.
     */
    public final void setState(byte newState) {
        // Every state except 0 starts bg.mid.
        if (newState != 0) {
            BaseScreen.playMusic("/sound/bg.mid", -1);
        }
        switch (newState) {
            case 4:
                // Help and about text fill a box inset 35 px from the left, sized to sit inside
                // the menu backdrop drawn by drawBackground.
                this.dialog.setText(GameSettings.getInstance().getHelpText(), Fonts.font, 35, 55, this.screenWidth - 70, 218, 0);
                this.dialog.setTextColor(0);
                break;
            case 5:
                this.dialog.setText(GameSettings.getInstance().getAboutText(), Fonts.font, 35, 55, this.screenWidth - 75, 220, 0);
                this.dialog.setTextColor(0);
                break;
            case 8:
                resetQzOffset();
                break;
            case 9:
                // When arriving from anywhere but the main menu (such as the stage intro), a new
                // view is built for the current stage's chapter, stage / 5 + 1; stage 10 gives
                // chapter 3. From the main menu, a view with chapter 0 is built only when the
                // stage is 0. Otherwise the previous view is kept.
                if (this.state != 3) {
                    this.battleView = new BattleView();
                    this.battleView.setChapter(PlayerData.getInstance().getStage() / 5 + 1);
                    break;
                } else if (PlayerData.getInstance().getStage() == 0) {
                    this.battleView = new BattleView();
                    this.battleView.setChapter(0);
                    break;
                }
                break;
            case 10:
                // The digits are captured once on entry, so the shown clock stays fixed for the
                // whole transition.
                this.timeDigits = TimeFormatter.getInstance().getDigits();
                break;
            case 11:
                // Mode select always opens at phase 0 with the first entry focused and its hint
                // loaded.
                this.phase = 0;
                this.subIndex = 0;
                showHint();
                break;
            case 15:
                // Builds the score page: the current score, then one numbered line per entry of
                // getHighScores. A table of {500, 300} gives a rank 1 line with 500 and a rank 2
                // line with 300. paint positions the box.
                StringBuffer info = new StringBuffer();
                info.append("当前积分： ");
                info.append(PlayerData.getInstance().getScore());
                int[] rank = PlayerData.getInstance().getHighScores();
                for (int i = 0; i < rank.length; i++) {
                    info.append("\n第 ");
                    info.append(i + 1);
                    info.append(" 名 ");
                    info.append(rank[i]);
                    info.append("分");
                }
                this.dialog.setText(info.toString(), Fonts.font, 0, 0, this.screenWidth - 30, this.screenHeight - 60, 0);
                this.dialog.setTextColor(0);
                break;
            case 16:
                if (this.troops == null) {
                    this.troops = TroopManager.getInstance();
                }
                this.troops.clearPanelTip();
                // With the shop unlocked, entering the shop also raises popup 20 over it.
                if (PlayerData.getInstance().isShopUnlocked()) {
                    this.popup.showPopup((byte) 20);
                    break;
                }
                break;
            case 17:
                // One of the two greetings is picked at random on each entry and shown as white,
                // framed style-2 text.
                String[] texts = {"有什么我可以效劳的吗？我这里应有尽有！", "嗨！兄弟！我这里可是货真价实。进来来看看吧！"};
                this.dialog.setText(texts[RandomSource.nextInt(0, 1)], Fonts.font, 0, 0, GameSettings.getInstance().getWidth() - 40, GameSettings.getInstance().getWidth() - 100, 0);
                this.dialog.setTextColor(16777215);
                this.dialog.setStyle((byte) 2);
                this.dialog.setFramed(true);
                break;
            case 20:
                // Text for the closing page shown after confirming exit, in white with extra line
                // spacing.
                if (this.dialog == null) {
                    this.dialog = new Dialog();
                }
                this.dialog.setText("更多精彩游戏\n尽在游戏频道\nwap.games.example", Fonts.font, 0, 30, GameSettings.getInstance().getWidth() - 10, GameSettings.getInstance().getHeight() - 60, 0);
                this.dialog.setTextColor(16777215);
                this.dialog.setLineSpacing(2);
                break;
        }
        // The state is stored only after the switch, so the state 9 case could still test the
        // previous state.
        this.state = newState;
        // Drops the previous state's images. paint reloads what the new state needs through
        // ImageLoader.load.
        this.imageCache.clear();
        updateTouchRegions();
    }

    /**
     * Draws the current state, then the popup and, while paused, the pause overlay on top. Several
     * states animate inside paint itself. Random frame picks make the hint, arrows and sprites
     * flicker. States 8 and 10 advance their counters once per call, so their speed follows the
     * repaint rate.
     */
    public final void paint(Graphics g) {
        switch (this.state) {
            case 0:
                g.setColor(0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setFont(Fonts.font);
                g.setColor(16777215);
                // The two answers are pinned to the bottom corners.
                g.drawString("是否开启音效？", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
                g.drawString("是", 0, this.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
                g.drawString("否", this.screenWidth, this.screenHeight, Graphics.RIGHT | Graphics.BOTTOM);
                break;
            case 2:
                Image img = ImageLoader.load(this.imageCache, "/cover.png");
                Painter.drawImage(g, img, 0, 0, 0);
                // The continue hint is skipped on frames where nextInt(0, 3) returns 0, so it
                // blinks, and it is never drawn while paused. A pointer-capable canvas gets the
                // tap wording.
                if (RandomSource.nextInt(0, 3) > 0 && !this.paused) {
                    g.setFont(Fonts.font);
                    g.setColor(16777215);
                    String hint = "按任意键继续";
                    if (BattleMidlet.getGameCanvas().hasPointerEvents()) {
                        hint = "点击屏幕继续";
                    }
                    g.drawString(hint, this.screenWidth / 2, this.screenHeight - 20, Graphics.HCENTER | Graphics.BOTTOM);
                    break;
                }
                break;
            case 3:
                drawBackground(g);
                // Rows are drawn in menuEntries order. Row i shows label menuEntries[i] and is
                // focused when cursor equals i.
                for (int i = 0; i < this.menuEntries.length; i++) {
                    drawMenuItem(g, this.menuEntries[i], i, i == this.cursor);
                }
                break;
            case 4:
                drawBackground(g);
                this.dialog.paint(g);
                // jiant.png holds four arrow cells: the top half is paired with canScrollUp, the
                // bottom half with canScrollDown. Its left and right halves are two frames picked
                // at random each paint. The arrows sit just above and just below y = screenHeight
                // - 30, where updateTouchRegions places the matching taps.
                Image img2 = ImageLoader.load(UiResources.images, "/jiant.png");
                if (this.dialog.canScrollUp()) {
                    Painter.drawImageRegion(g, img2, RandomSource.nextInt(0, 1) == 1 ? img2.getWidth() >> 1 : 0, 0, img2.getWidth() >> 1, img2.getHeight() >> 1, 0, this.screenWidth >> 1, (this.screenHeight - 30) - 1, Graphics.HCENTER | Graphics.BOTTOM);
                }
                if (this.dialog.canScrollDown()) {
                    Painter.drawImageRegion(g, img2, RandomSource.nextInt(0, 1) == 1 ? img2.getWidth() >> 1 : 0, img2.getHeight() >> 1, img2.getWidth() >> 1, img2.getHeight() >> 1, 0, this.screenWidth >> 1, (this.screenHeight - 30) + 1, Graphics.HCENTER | Graphics.TOP);
                    break;
                }
                break;
            case 5:
                drawBackground(g);
                this.dialog.paint(g);
                break;
            case 7:
                drawBackground(g);
                // The three option rows use m_word rows 7, 14 and 9 as labels and show PlayerData
                // options 0, 1 and 2.
                drawOption(g, 7, 0, PlayerData.getInstance().getOption(0), this.optionIndex == 0);
                drawOption(g, 14, 1, PlayerData.getInstance().getOption(1), this.optionIndex == 1);
                drawOption(g, 9, 2, PlayerData.getInstance().getOption(2), this.optionIndex == 2);
                break;
            case 8:
                g.setColor(16711680);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                // The map draws a dot at every stage point up to the current stage, then the
                // marker. OUTLINE_POINTS stores x,y pairs, so stage i's point is at entries 2i and
                // 2i+1; stage 3 reads entries 6 and 7.
                Image img3 = ImageLoader.load(this.imageCache, "/map.png");
                Painter.drawImage(g, img3, 0, 0, 0);
                int index = PlayerData.getInstance().getStage();
                for (int i2 = 0; i2 <= index; i2++) {
                    Painter.drawImage(g, ImageLoader.load(this.imageCache, "/dian.png"), UiResources.OUTLINE_POINTS[i2 << 1], UiResources.OUTLINE_POINTS[1 + (i2 << 1)], 0);
                }
                Image img4 = ImageLoader.load(this.imageCache, "/qz.png");
                // Move the marker one pixel per frame from the previous stage point to the current one
                if (animating && index > 0 && index < 50) {
                    // Each axis steps one pixel toward the current point until it matches. Going
                    // from (100, 50) to (103, 48), x needs three frames and y two, so the marker
                    // arrives on the third frame and the offsets are cleared. Stage 0 has no
                    // previous point, and stage 50 or above is drawn without animation.
                    boolean[] end = new boolean[2];
                    if (UiResources.OUTLINE_POINTS[index - 1 << 1] + this.qzOffsetX > UiResources.OUTLINE_POINTS[index << 1]) {
                        this.qzOffsetX--;
                    } else if (UiResources.OUTLINE_POINTS[index - 1 << 1] + this.qzOffsetX < UiResources.OUTLINE_POINTS[index << 1]) {
                        this.qzOffsetX++;
                    } else {
                        end[0] = true;
                    }
                    if (UiResources.OUTLINE_POINTS[(index - 1 << 1) + 1] + this.qzOffsetY > UiResources.OUTLINE_POINTS[(index << 1) + 1]) {
                        this.qzOffsetY--;
                    } else if (UiResources.OUTLINE_POINTS[(index - 1 << 1) + 1] + this.qzOffsetY < UiResources.OUTLINE_POINTS[(index << 1) + 1]) {
                        this.qzOffsetY++;
                    } else {
                        end[1] = true;
                    }
                    // The marker is drawn with its bottom-left corner on the moving point, using
                    // one of the first two thirds of qz.png as its frame.
                    Painter.drawImageRegion(g, img4, (img4.getWidth() / 3) * RandomSource.nextInt(0, 1), 0, img4.getWidth() / 3, img4.getHeight(), 0, UiResources.OUTLINE_POINTS[index - 1 << 1] + this.qzOffsetX, UiResources.OUTLINE_POINTS[(index - 1 << 1) + 1] + this.qzOffsetY, Graphics.LEFT | Graphics.BOTTOM);
                    if (end[0] && end[1]) {
                        animating = false;
                        resetQzOffset();
                    }
                } else {
                    Painter.drawImageRegion(g, img4, (img4.getWidth() / 3) * RandomSource.nextInt(0, 1), 0, img4.getWidth() / 3, img4.getHeight(), 0, UiResources.OUTLINE_POINTS[index << 1], UiResources.OUTLINE_POINTS[(index << 1) + 1], Graphics.LEFT | Graphics.BOTTOM);
                }
                UiResources.drawBottomBar(g, UiResources.SOFTKEY_START, UiResources.SOFTKEY_SAVE);
                break;
            case 9:
                // Nothing is drawn in state 9 until a view exists.
                if (this.battleView != null) {
                    this.battleView.paint(g);
                    break;
                }
                break;
            case 10:
                g.setColor(0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                Image img5 = ImageLoader.load(this.imageCache, "/time.png");
                Painter.drawImageRegion(g, img5, 0, 13, 81, 13, 0, 53, 115, 0);
                Painter.drawImage(g, ImageLoader.load(this.imageCache, "/zhang.png"), 145, 93, 0);
                // Below 10, five full dotted stripes show. Until slideOffset reaches screenWidth
                // the stripes shrink: even rows keep their left part and odd rows their right
                // part, each screenWidth - 10 * slideOffset wide. Nothing is then drawn until
                // slideOffset passes screenWidth + 20, after which the stripes grow back from the
                // opposite edges.
                this.slideOffset += 2;
                int stepW;
                if (this.slideOffset < 10) {
                    for (int i3 = 0; i3 < 5; i3++) {
                        Painter.drawImage(g, ImageLoader.load(this.imageCache, "/baidian.png"), 0, 140 + (i3 * 6), 0);
                    }
                } else if (this.slideOffset < this.screenWidth) {
                    // Each unit of slideOffset takes ten pixels of width. On a 240 px screen the
                    // stripes vanish at 24, and at 26 the clamp jumps slideOffset to 240, so the
                    // next paints fall in the empty gap.
                    stepW = this.slideOffset * 10;
                    if (stepW > this.screenWidth) {
                        stepW = this.screenWidth;
                        this.slideOffset = this.screenWidth;
                    }
                    for (int i4 = 0; i4 < 5; i4++) {
                        if (i4 % 2 == 0) {
                            Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/baidian.png"), 0, 0, this.screenWidth - stepW, 4, 0, 0, 140 + (i4 * 6), 0);
                        } else {
                            Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/baidian.png"), stepW, 0, this.screenWidth - stepW, 4, 0, stepW, 140 + (i4 * 6), 0);
                        }
                    }
                } else if (this.slideOffset > this.screenWidth + 20) {
                    // Regrowth width is (slideOffset - screenWidth - 20) * 10. On a 240 px screen,
                    // 262 gives 20 px and 286 gives 260, which ends the animation.
                    stepW = (this.slideOffset - this.screenWidth) - 20;
                    int stepW2 = stepW * 10;
                    // Reaching full width ends the transition. A stage divisible by 5 opens the
                    // chapter view and any other stage opens the shop greeting. The stripes are
                    // still drawn full width for this last frame.
                    if (stepW2 > this.screenWidth) {
                        this.slideOffset = 0;
                        stepW2 = this.screenWidth;
                        if (PlayerData.getInstance().getStage() % 5 == 0) {
                            setState((byte) 9);
                        } else {
                            setState((byte) 17);
                        }
                    }
                    for (int i5 = 0; i5 < 5; i5++) {
                        if (i5 % 2 == 0) {
                            Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/baidian.png"), 0, 0, stepW2, 4, 0, 0, 140 + (i5 * 6), 0);
                        } else {
                            Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/baidian.png"), this.screenWidth - stepW2, 0, stepW2, 4, 0, this.screenWidth - stepW2, 140 + (i5 * 6), 0);
                        }
                    }
                }
                // Digits land at x 54 and 79, glyph 10 goes at 104 as a
                // separator, and the last two digits land at 129 and 154, always 25 px apart.
                int x = 54;
                for (int i = 0; i < 4; i++) {
                    if (i == 2) {
                        Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/n_time.png"), 23 * 10, 0, 23, 28, 0, 104, 140, 0);
                        x += 25;
                    }
                    // n_time.png keeps 23 x 28 glyph cells in a row, with digit d at x 23 * d.
                    Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/n_time.png"), 23 * this.timeDigits[i], 0, 23, 28, 0, x, 140, 0);
                    x += 25;
                }
                break;
            case 11:
                drawBackground(g);
                int midX = this.screenWidth >> 1;
                int top = 80;
                // Phase 0 reuses drawMenuItem with the mode labels and shows the focused entry's
                // hint below them.
                if (this.phase == 0) {
                    for (int i7 = 0; i7 < this.modeLabels.length; i7++) {
                        drawMenuItem(g, this.modeLabels[i7], i7, i7 == this.subIndex);
                    }
                    this.dialog.paint(g);
                    break;
                } else if (this.subIndex == 1) {
                    for (int i8 = 0; i8 < 3; i8++) {
                        Painter.drawImage(g, ImageLoader.load(this.imageCache, "/m_itembg.png"), midX, top, Graphics.HCENTER | Graphics.VCENTER);
                        if (this.itemIndex == i8) {
                            Painter.drawImage(g, ImageLoader.load(this.imageCache, "/m_itemf.png"), midX, top, Graphics.HCENTER | Graphics.VCENTER);
                            int which = 0;
                            if (RandomSource.nextInt(0, 10) == 0) {
                                which = 1;
                            }
                            Image img6 = ImageLoader.load(this.imageCache, "/wuxing.png");
                            Painter.drawImageRegion(g, img6, which * (img6.getWidth() >> 1), 0, img6.getWidth() >> 1, img6.getHeight(), 0, midX + 50, top, Graphics.HCENTER | Graphics.VCENTER);
                            Painter.drawImageRegion(g, img6, which * (img6.getWidth() >> 1), 0, img6.getWidth() >> 1, img6.getHeight(), 0, midX - 50, top, Graphics.HCENTER | Graphics.VCENTER);
                        }
                        Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/em_name1.png"), 0, i8 * 13, 44, 13, 0, midX, top, Graphics.HCENTER | Graphics.VCENTER);
                        top += 32;
                    }
                    break;
                } else {
                    // For subIndex 0, a single row shows em_name.png row itemIndex, with arrows 65
                    // px to each side and the formation's text below.
                    Painter.drawImage(g, ImageLoader.load(this.imageCache, "/m_itembg.png"), midX, 80, Graphics.HCENTER | Graphics.VCENTER);
                    Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/em_name.png"), 0, 13 * this.itemIndex, 59, 13, 0, midX, 80, Graphics.HCENTER | Graphics.VCENTER);
                    Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/dic.png"), 0, 0, 10, 12, 0, midX - 65, 80, Graphics.HCENTER | Graphics.VCENTER);
                    Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/dic.png"), 10, 0, 10, 12, 0, midX + 65, 80, Graphics.HCENTER | Graphics.VCENTER);
                    this.dialog.paint(g);
                    break;
                }
            case 15:
                drawBackground(g);
                // The position is set on every paint, since setState built this text at (0, 0).
                this.dialog.setPosition(50, 70);
                this.dialog.paint(g);
                UiResources.drawBottomBar(g, UiResources.SOFTKEY_NONE, UiResources.SOFTKEY_BACK);
                break;
            case 16:
                Painter.drawImage(g, ImageLoader.load(this.imageCache, "/m_bg.png"), 0, 0, 0);
                Painter.drawImage(g, ImageLoader.load(this.imageCache, "/djxz.png"), this.screenWidth >> 1, 22, Graphics.HCENTER | Graphics.TOP);
                // Slots start at (30, 42), the same origin as the state 16 touch grid, with
                // pickIndex drawn focused.
                this.troops.paintSlots(g, 30, 42, this.pickIndex);
                this.troops.paintTeam(g, -1, false);
                // The right soft key is labelled as a return while a nextScreen is waiting and as
                // continue otherwise, matching where onKeyPressed's right soft key goes after
                // saving the team.
                if (this.nextScreen != null) {
                    UiResources.drawBottomBar(g, UiResources.SOFTKEY_BUY, UiResources.SOFTKEY_BACK);
                    break;
                } else {
                    UiResources.drawBottomBar(g, UiResources.SOFTKEY_BUY, UiResources.SOFTKEY_CONTINUE);
                    break;
                }
            case 17:
                Painter.drawImage(g, ImageLoader.load(this.imageCache, "/shop.png"), 0, 0, 0);
                Painter.drawImage(g, ImageLoader.load(this.imageCache, "/shoptip.png"), this.screenWidth >> 1, this.screenHeight - 19, Graphics.HCENTER | Graphics.BOTTOM);
                if (this.dialog != null) {
                    // The greeting box starts 20 px below the top of shoptip.png, which is
                    // bottom-anchored 19 px above the screen's bottom edge.
                    this.dialog.setPosition(20, ((this.screenHeight - 19) - ImageLoader.load(this.imageCache, "/shoptip.png").getHeight()) + 20);
                    this.dialog.paint(g);
                }
                Image img7 = ImageLoader.load(UiResources.images, "/boss.png");
                // boss.png holds three frames side by side. One is picked at random per paint and
                // drawn bottom-left on the top edge of the tip image.
                Painter.drawImageRegion(g, img7, (img7.getWidth() / 3) * RandomSource.nextInt(0, 2), 0, img7.getWidth() / 3, img7.getHeight(), 0, 0, (this.screenHeight - 19) - ImageLoader.load(this.imageCache, "/shoptip.png").getHeight(), Graphics.LEFT | Graphics.BOTTOM);
                UiResources.drawBottomBar(g, UiResources.SOFTKEY_CONTINUE, UiResources.SOFTKEY_SHOP);
                break;
            case 18:
                g.setColor(0);
                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                g.setColor(16777215);
                g.setFont(Fonts.font);
                g.drawString("确认退出?", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.HCENTER | Graphics.BOTTOM);
                UiResources.drawBottomBar(g, UiResources.SOFTKEY_NO, UiResources.SOFTKEY_YES);
                break;
            case 20:
                // Loaded through the overload without a cache argument, so it is not part of
                // imageCache.
                Painter.drawImage(g, ImageLoader.load("/bbx/last.png"), this.screenWidth >> 1, this.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                this.dialog.setPosition(10, (this.screenHeight >> 1) - 30);
                this.dialog.paint(g);
                UiResources.drawBottomBar(g, 0, UiResources.SOFTKEY_EXIT);
                break;
        }
        // The popup is drawn in every state after the state's own content, with its top 133 px
        // above the 19 px bottom band, so it always covers what lies beneath.
        this.popup.paint(g, 0, (this.screenHeight - 19) - 133);
        if (this.paused) {
            drawPaused(g);
        }
    }

    /**
     * Puts the map marker back on its anchor stage point.
     */
    private void resetQzOffset() {
        this.qzOffsetX = 0;
        this.qzOffsetY = 0;
    }

    /**
     * While a popup is up, the touch regions are rebuilt with only the two soft keys; nothing else
     * changes per tick.
     */
    public final void update() {
        if (this.popup.active) {
            BaseScreen.beginTouchRegions();
            addLeftSoftKeyRegion();
            addRightSoftKeyRegion();
            BaseScreen.endTouchRegions();
        }
    }

    /**
     * Routes one key. While paused, any non-zero key resumes and is swallowed. While a popup is
     * active, the key only acts on the popup. Otherwise the current state handles it. Keys are
     * tested as masks with isKeyPressed: 65536 is the right soft key and 32768 the left, as the
     * state 9 comment notes. Touch regions are rebuilt afterwards, because the key may have
     * changed state or focus.
     */
    public final void onKeyPressed(int keyCode) {
        if (this.paused) {
            if (keyCode != 0) {
                this.paused = false;
                BaseScreen.display.resume();
                return;
            }
            return;
        }
        if (this.popup.active) {
            // Popup 0, which the map opens, saves PlayerData when closed with the left soft key;
            // the right soft key closes it without saving.
            if (this.popup.getState() == 0) {
                if (BaseScreen.isKeyPressed(keyCode, 32768)) {
                    PlayerData.getInstance().save();
                    this.popup.clear();
                } else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                    this.popup.clear();
                }
            } else if (this.popup.getState() == 3) {
                if (BaseScreen.isKeyPressed(keyCode, 32768)) {
                    this.popup.clear();
                    openPromoPage();
                } else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                    this.popup.clear();
                }
            } else if (BaseScreen.isKeyPressed(keyCode, 49184)) {
                this.popup.clear();
            } else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                this.popup.clear();
            }
            updateTouchRegions();
        } else {
            // Default target. In state 11 the back key returns here, to the main menu, unless
            // BattleScreen.gameMode is 0, which sends it to the shop greeting instead.
            byte targetState = 3;
            switch (this.state) {
                case 2:
                    // Any non-zero key leaves the cover for the main menu.
                    if (keyCode != 0) {
                        setState((byte) 3);
                        break;
                    }
                    break;
                case 3:
                    if (BaseScreen.isKeyPressed(keyCode, 1028)) {
                        // Up and down wrap over the six rows: 0 goes up to 5, and 5 goes down to
                        // 0.
                        this.cursor = this.cursor == 0 ? (byte) 5 : (byte) (this.cursor - 1);
                    } else if (BaseScreen.isKeyPressed(keyCode, 2304)) {
                        this.cursor = this.cursor == 5 ? (byte) 0 : (byte) (this.cursor + 1);
                    } else if (BaseScreen.isKeyPressed(keyCode, 49184)) {
                        // Dispatch goes through menuEntries, so the code used is the label row,
                        // not the row position. Cursor 2 selects code 3, the options page.
                        switch (this.menuEntries[this.cursor]) {
                            case 0:
                                // Code 0 selects BattleScreen mode 0 and opens the map, or opens
                                // the chapter view directly while the stage is still 0.
                                BattleScreen.select(0);
                                if (PlayerData.getInstance().getStage() != 0) {
                                    setState((byte) 8);
                                    break;
                                } else {
                                    setState((byte) 9);
                                    break;
                                }
                            case 1:
                                // Code 1 selects BattleScreen mode 1 and goes straight to
                                // formation selection.
                                BattleScreen.select(1);
                                setState((byte) 11);
                                break;
                            case 3:
                                setState((byte) 7);
                                break;
                            case 4:
                                setState((byte) 15);
                                break;
                            case 5:
                                setState((byte) 4);
                                break;
                            case 6:
                                setState((byte) 5);
                                break;
                        }
                    } else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                        setState((byte) 18);
                    }
                    break;
                case 4:
                case 5:
                    if (BaseScreen.isKeyPressed(keyCode, 1028)) {
                        this.dialog.scrollUp();
                    } else if (BaseScreen.isKeyPressed(keyCode, 2304)) {
                        this.dialog.scrollDown();
                    } else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                        // Back returns to the main menu, or to a pending nextScreen that is shown
                        // once and cleared. The scroll position is reset either way, so the text
                        // reopens at the top.
                        if (this.nextScreen == null) {
                            setState((byte) 3);
                        } else {
                            BaseScreen.display.stop();
                            GameLoop.show(this.nextScreen);
                            this.nextScreen = null;
                        }
                        this.dialog.resetScroll();
                    }
                    break;
                case 7:
                    // Both soft keys close the options page. Changes have already been written to
                    // PlayerData as they were made.
                    if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                        setState((byte) 3);
                    } else if (BaseScreen.isKeyPressed(keyCode, 32768)) {
                        setState((byte) 3);
                    } else if (BaseScreen.isKeyPressed(keyCode, 1028)) {
                        // Adding 2 modulo 3 steps back with wraparound: 0 becomes 2, and 2 becomes
                        // 1.
                        this.optionIndex = (byte) ((this.optionIndex + 2) % 3);
                    } else if (BaseScreen.isKeyPressed(keyCode, 2304)) {
                        this.optionIndex = (byte) ((this.optionIndex + 1) % 3);
                    } else {
                        switch (this.optionIndex) {
                            case 0:
                                // Option 0 toggles between 0 and 1 under mask 12368. Afterwards,
                                // for any key that reaches this branch, music is stopped or
                                // restarted to match isSoundOn.
                                if (BaseScreen.isKeyPressed(keyCode, 12368)) {
                                    PlayerData.getInstance().setOption(this.optionIndex, (PlayerData.getInstance().getOption(this.optionIndex) + 1) % 2);
                                }
                                if (!PlayerData.getInstance().isSoundOn()) {
                                    BaseScreen.display.stop();
                                    break;
                                } else {
                                    BaseScreen.playMusic("/sound/bg.mid", -1);
                                    break;
                                }
                            case 1:
                                if (BaseScreen.isKeyPressed(keyCode, 12368)) {
                                    PlayerData.getInstance().setOption(this.optionIndex, (PlayerData.getInstance().getOption(this.optionIndex) + 1) % 2);
                                    break;
                                }
                                break;
                            case 2:
                                if (BaseScreen.isKeyPressed(keyCode, 4112)) {
                                    // Option 2 takes three values. Left (4112) steps down with
                                    // wraparound through +2 mod 3, and right (8256) steps up.
                                    PlayerData.getInstance().setOption(this.optionIndex, (PlayerData.getInstance().getOption(this.optionIndex) + 2) % 3);
                                    break;
                                } else if (BaseScreen.isKeyPressed(keyCode, 8256)) {
                                    PlayerData.getInstance().setOption(this.optionIndex, (PlayerData.getInstance().getOption(this.optionIndex) + 1) % 3);
                                    break;
                                }
                                break;
                        }
                    }
                    break;
                case 8:
                    // Keys are ignored while the marker moves. The right soft key raises the save
                    // popup, and select starts the stage intro, state 10.
                    if (!animating) {
                        if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                            this.popup.showPopup((byte) 0);
                            break;
                        } else if (BaseScreen.isKeyPressed(keyCode, 49184)) {
                            setState((byte) 10);
                            break;
                        }
                    }
                    break;
                case 9:
                    // The right soft key pages through the view and, once it is finished, leaves.
                    // Result 0 returns to the map; otherwise it opens the shop if it
                    // is unlocked, else the shop greeting. The left soft key leaves at once. Both ways
                    // out release the view after setState, which only replaces it when entering
                    // state 9.
                    if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                        if (this.battleView.isFinished()) {
                            if (this.battleView.getResult() == 0) {
                                targetState = 8;
                            } else if (PlayerData.getInstance().isShopUnlocked()) {
                                targetState = 16;
                            } else {
                                targetState = 17;
                            }
                            setState(targetState);
                            if (this.battleView != null) {
                                this.battleView.release();
                                break;
                            }
                        } else {
                            this.battleView.nextPage();
                            break;
                        }
                    } else if (BaseScreen.isKeyPressed(keyCode, 32768)) {
                        if (this.battleView.getResult() == 0) {
                            targetState = 8;
                        } else if (PlayerData.getInstance().isShopUnlocked()) {
                            targetState = 16;
                        } else {
                            targetState = 17;
                        }
                        setState(targetState);
                        if (this.battleView != null) {
                            this.battleView.release();
                        }
                        break;
                    }
                    break;
                case 11:
                    if (this.phase == 0) {
                        if (BaseScreen.isKeyPressed(keyCode, 1028)) {
                            this.subIndex = this.subIndex == 0 ? 2 : this.subIndex - 1;
                            showHint();
                            break;
                        } else if (BaseScreen.isKeyPressed(keyCode, 2304)) {
                            this.subIndex = this.subIndex == 2 ? 0 : this.subIndex + 1;
                            showHint();
                            break;
                        } else if (BaseScreen.isKeyPressed(keyCode, 49184)) {
                            // Entries 0 and 1 both move to phase 1 with the first item and its
                            // text loaded; entry 2 returns to the main menu.
                            if (this.subIndex == 0) {
                                this.phase++;
                                this.itemIndex = 0;
                                showUnitInfo();
                                updateTouchRegions();
                                break;
                            } else if (this.subIndex == 1) {
                                this.phase++;
                                this.itemIndex = 0;
                                showUnitInfo();
                                updateTouchRegions();
                                break;
                            } else {
                                setState((byte) 3);
                                break;
                            }
                        } else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                            if (BattleScreen.gameMode == 0) {
                                targetState = 17;
                            }
                            setState(targetState);
                            break;
                        }
                    } else {
                        // In phase 1, subIndex 0 cycles itemIndex with left and right over
                        // 0..getMaxFormationIndex. subIndex 1 cycles it with up and down over
                        // 0..2, and its right key also steps forward through the branch below.
                        if (this.subIndex == 0) {
                            if (BaseScreen.isKeyPressed(keyCode, 4112)) {
                                int max = PlayerData.getInstance().getMaxFormationIndex();
                                this.itemIndex = this.itemIndex == 0 ? max : this.itemIndex - 1;
                                showUnitInfo();
                            } else if (BaseScreen.isKeyPressed(keyCode, 8256)) {
                                int max = PlayerData.getInstance().getMaxFormationIndex();
                                this.itemIndex = this.itemIndex == max ? 0 : this.itemIndex + 1;
                                showUnitInfo();
                            }
                        } else if (BaseScreen.isKeyPressed(keyCode, 1028)) {
                            this.itemIndex = this.itemIndex == 0 ? 2 : this.itemIndex - 1;
                            showUnitInfo();
                        } else if (BaseScreen.isKeyPressed(keyCode, 2304)) {
                            this.itemIndex = this.itemIndex == 2 ? 0 : this.itemIndex + 1;
                            showUnitInfo();
                        }
                        if (BaseScreen.isKeyPressed(keyCode, 4112)) {
                            if (this.subIndex == 0) {
                                PlayerData.getInstance();
                            }
                            break;
                        } else if (this.subIndex != 0 && BaseScreen.isKeyPressed(keyCode, 8256)) {
                            int max = this.subIndex == 0 ? PlayerData.getInstance().getMaxFormationIndex() : 2;
                            this.itemIndex = this.itemIndex == max ? 0 : this.itemIndex + 1;
                            showUnitInfo();
                            break;
                        } else if (BaseScreen.isKeyPressed(keyCode, 49184)) {
                            if (this.subIndex == 1) {
                                GameBoard.formation = 100 + this.itemIndex;
                            } else {
                                GameBoard.formation = this.itemIndex;
                            }
                            if (this.battleScreen == null) {
                                this.battleScreen = new BattleScreen(this);
                            } else {
                                this.battleScreen.reset();
                            }
                            BaseScreen.display.stop();
                            GameLoop.show(this.battleScreen);
                            this.imageCache.clear();
                            break;
                        } else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                            // Back returns to phase 0 and reloads the hint for the focused entry.
                            this.phase = 0;
                            this.itemIndex = 1;
                            showHint();
                            updateTouchRegions();
                            break;
                        }
                    }
                    break;
                case 15:
                    // Back leaves the score page for the main menu, or for a pending nextScreen
                    // that is shown once and cleared.
                    if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                        if (this.nextScreen == null) {
                            setState((byte) 3);
                            break;
                        } else {
                            BaseScreen.display.stop();
                            GameLoop.show(this.nextScreen);
                            this.nextScreen = null;
                            break;
                        }
                    }
                    break;
                case 16:
                    if (BaseScreen.isKeyPressed(keyCode, 4112)) {
                        // Eight items sit in two rows of four. Left/right wrap over 0..7, and
                        // up/down (3332 is 1028 | 2304) jump four to the other row, so 2 and 6
                        // swap.
                        this.pickIndex = this.pickIndex == 0 ? 7 : this.pickIndex - 1;
                    } else if (BaseScreen.isKeyPressed(keyCode, 8256)) {
                        this.pickIndex = this.pickIndex == 7 ? 0 : this.pickIndex + 1;
                    } else if (BaseScreen.isKeyPressed(keyCode, 3332)) {
                        // Adding 4 modulo 8 moves to the same column of the other row: 1 becomes
                        // 5, and 5 becomes 1.
                        this.pickIndex = (this.pickIndex + 4) % 8;
                    } else if (BaseScreen.isKeyPressed(keyCode, 49184)) {
                        // If recruiting fails and gold is below the item's cost from
                        // UnitType(pickIndex).getCost(), SMS sending starts with this screen
                        // passed in. A failed recruit with enough gold does nothing here.
                        if (!TroopManager.getInstance().recruit(this.pickIndex) && PlayerData.getInstance().getGold() < new UnitType(this.pickIndex).getCost()) {
                            SmsSendScreen.instance.startSending(0, this);
                        }
                    } else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                        // The team is saved before leaving, either to a pending nextScreen or to
                        // formation selection.
                        TroopManager.getInstance().saveTeam();
                        if (this.nextScreen != null) {
                            BaseScreen.display.stop();
                            GameLoop.show(this.nextScreen);
                            this.nextScreen = null;
                            return;
                        }
                        setState((byte) 11);
                    }
                    break;
                case 17:
                    // From the greeting, the right soft key opens the shop and select goes on to
                    // formation selection.
                    if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                        setState((byte) 16);
                    } else if (BaseScreen.isKeyPressed(keyCode, 49184)) {
                        setState((byte) 11);
                    }
                    break;
                case 18:
                    // The right soft key confirms and shows the closing page. The left soft key
                    // cancels to the main menu or to a pending nextScreen.
                    if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                        setState((byte) 20);
                    } else if (BaseScreen.isKeyPressed(keyCode, 32768)) {
                        if (this.nextScreen == null) {
                            setState((byte) 3);
                            return;
                        }
                        BaseScreen.display.stop();
                        GameLoop.show(this.nextScreen);
                        this.nextScreen = null;
                        return;
                    }
                    break;
                case 20:
                    // On the closing page, the left soft key goes through openPromoPage, which
                    // also exits; the right soft key exits directly.
                    if (BaseScreen.isKeyPressed(keyCode, 32768)) {
                        openPromoPage();
                    } else if (BaseScreen.isKeyPressed(keyCode, 65536)) {
                        GameLoop.exit();
                    }
                    break;
            }
            updateTouchRegions();
        }
    }

    /**
     * Loads the focused mode entry's hint into the dialog, in black, below the three entries.
     */
    private void showHint() {
        this.dialog.setText(modeHints[this.subIndex], Fonts.font, 20, 160, this.screenWidth - 40, 155, 0);
        this.dialog.setTextColor(0);
    }

    /**
     * Draws one menu row centred at y 65 + 32 * slot, so slot 2 sits at 129. m_word.png keeps each
     * label twice on row labelIndex * 15: a 60 px plain copy at x 0 and a 65 px focused copy at x
     * 60. A focused row also gets wuxing.png sprites 50 px either side. They show their second
     * frame on the first draw after focus moves and on random frames after that.
     */
    private void drawMenuItem(Graphics g, int labelIndex, int slot, boolean focused) {
        int centerX = this.screenWidth >> 1;
        int top = 65 + (slot << 5);
        Painter.drawImage(g, ImageLoader.load(this.imageCache, "/m_itembg.png"), centerX, top, Graphics.HCENTER | Graphics.VCENTER);
        if (focused) {
            Painter.drawImage(g, ImageLoader.load(this.imageCache, "/m_itemf.png"), centerX, top, Graphics.HCENTER | Graphics.VCENTER);
            Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/m_word.png"), 60, labelIndex * 15, 65, 15, 0, centerX, top, Graphics.HCENTER | Graphics.VCENTER);
            int which = 0;
            if (this.lastSlot != slot) {
                which = 1;
                this.lastSlot = slot;
            } else if (RandomSource.nextInt(0, 10) == 0) {
                which = 1;
            }
            Image img = ImageLoader.load(this.imageCache, "/wuxing.png");
            Painter.drawImageRegion(g, img, which * (img.getWidth() >> 1), 0, img.getWidth() >> 1, img.getHeight(), 0, centerX + 50, top, Graphics.HCENTER | Graphics.VCENTER);
            Painter.drawImageRegion(g, img, which * (img.getWidth() >> 1), 0, img.getWidth() >> 1, img.getHeight(), 0, centerX - 50, top, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/m_word.png"), 0, labelIndex * 15, 60, 15, 0, centerX, top, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Draws an options row centred at y 95 + 32 * slot, with the label 30 px left of centre and
     * the value 30 px right. Focused rows get the highlight, the wider label copy, an offset set
     * of value cells and dic.png arrows 20 px either side of the value.
     */
    private void drawOption(Graphics g, int labelIndex, int slot, int value, boolean focused) {
        int centerX = this.screenWidth >> 1;
        int top = 95 + (slot << 5);
        if (focused) {
            Painter.drawImage(g, ImageLoader.load(this.imageCache, "/m_itembg.png"), centerX, top, Graphics.HCENTER | Graphics.VCENTER);
            Painter.drawImage(g, ImageLoader.load(this.imageCache, "/m_itemf.png"), centerX, top, Graphics.HCENTER | Graphics.VCENTER);
            Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/m_word.png"), 60, labelIndex * 15, 65, 15, 0, centerX - 30, top, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/m_word.png"), 0, labelIndex * 15, 60, 15, 0, centerX - 30, top, Graphics.HCENTER | Graphics.VCENTER);
        }
        int centerX2 = centerX + 30;
        if (focused) {
            switch (slot) {
                case 0:
                    // Option 0's values are cells on m_word row 17 (y 255): 16 px wide from x 60
                    // when focused, 15 px wide from x 0 otherwise. Option 1 uses m_word rows 18
                    // and 19.
                    Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/m_word.png"), 60 + (value == 0 ? 0 : 16), 255, 16, 15, 0, centerX2, top, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 1:
                    Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/m_word.png"), 60, 15 * (value == 0 ? 18 : 19), 35, 15, 0, centerX2, top, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 2:
                    // Option 2's values are 16 px cells of nandu.png. The focused set starts 48 px
                    // in, so a focused value of 2 reads from x 80.
                    Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/nandu.png"), 48 + (value * 16), 0, 16, 15, 0, centerX2, top, Graphics.HCENTER | Graphics.VCENTER);
                    break;
            }
            Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/dic.png"), 0, 0, 10, 12, 0, centerX2 - 20, top, Graphics.HCENTER | Graphics.VCENTER);
            Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/dic.png"), 10, 0, 10, 12, 0, centerX2 + 20, top, Graphics.HCENTER | Graphics.VCENTER);
            return;
        }
        switch (slot) {
            case 0:
                Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/m_word.png"), value == 0 ? 0 : 15, 255, 15, 15, 0, centerX2, top, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 1:
                Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/m_word.png"), 0, 15 * (value == 0 ? 18 : 19), 35, 15, 0, centerX2, top, Graphics.HCENTER | Graphics.VCENTER);
                return;
            case 2:
                Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/nandu.png"), value * 16, 0, 16, 15, 0, centerX2, top, Graphics.HCENTER | Graphics.VCENTER);
                return;
            default:
                return;
        }
    }

    /**
     * Draws the shared menu backdrop, a title row from title.png chosen per state, and the
     * soft-key bar. States without a case get title row 0 and -1 for both keys.
     */
    private void drawBackground(Graphics g) {
        Painter.drawImage(g, ImageLoader.load(this.imageCache, "/m_bg.png"), 0, 0, 0);
        Painter.drawImage(g, ImageLoader.load(this.imageCache, "/m_tbg.png"), this.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);
        int row = 0;
        int leftKey = -1;
        byte rightKey = -1;
        switch (this.state) {
            case 3:
                row = 0;
                leftKey = 0;
                rightKey = UiResources.SOFTKEY_EXIT;
                break;
            case 4:
                row = 3;
                rightKey = UiResources.SOFTKEY_BACK;
                break;
            case 5:
                row = 4;
                rightKey = UiResources.SOFTKEY_BACK;
                break;
            case 7:
                row = 1;
                leftKey = 0;
                rightKey = UiResources.SOFTKEY_BACK;
                break;
            case 11:
                row = 5;
                leftKey = 0;
                rightKey = UiResources.SOFTKEY_BACK;
                break;
            case 15:
                row = 2;
                leftKey = 0;
                rightKey = UiResources.SOFTKEY_BACK;
                break;
        }
        Painter.drawImageRegion(g, ImageLoader.load(this.imageCache, "/title.png"), 0, row * 15, 63, 15, 0, this.screenWidth >> 1, 20, Graphics.HCENTER | Graphics.TOP);
        UiResources.drawBottomBar(g, leftKey, rightKey);
    }

    /**
     * Loads the focused item's text into a framed style-2 box at y 105. The text comes from
     * customTexts when subIndex is 1 and from formationTexts otherwise, so itemIndex must be a
     * valid index of that array.
     */
    private void showUnitInfo() {
        if (this.subIndex == 1) {
            this.dialog.setText(UnitInfo.customTexts[this.itemIndex], Fonts.font, 20, 105, this.screenWidth - 40, 170, 0);
        } else {
            this.dialog.setText(UnitInfo.formationTexts[this.itemIndex], Fonts.font, 20, 105, this.screenWidth - 40, 170, 0);
        }
        this.dialog.setTextColor(4587777);
        this.dialog.setStyle((byte) 2);
        this.dialog.setFramed(true);
    }

    /**
     * Sets the screen that the exits of help, about, scores, the shop and the exit confirmation
     * show instead of the main menu.
     */
    public final void setNextScreen(BaseScreen screen) {
        this.nextScreen = screen;
    }

    /**
     * Rebuilds tap areas for the current state, on pointer-capable canvases only, and ends with
     * both soft keys. Each code registered is a bit of a mask that onKeyPressed tests: 16384 and
     * 32768 lie in 49184, 1024 in 1028, 2048 in 2304, 4096 in 4112, and 8192 in 8256.
     */
    private void updateTouchRegions() {
        if (!BattleMidlet.getGameCanvas().hasPointerEvents()) {
            return;
        }
        BaseScreen.beginTouchRegions();
        int centerX = this.screenWidth >> 1;
        switch (this.state) {
            case 2:
                // The whole screen except the bottom 20 px is one tap area.
                BaseScreen.addTouchRegion(16384, 0, 0, this.screenWidth, this.screenHeight - 20);
                break;
            case 3:
                // 100 x 30 boxes centred on each drawMenuItem row, so row 0 spans y 50..80.
                for (int i = 0; i < this.menuEntries.length; i++) {
                    BaseScreen.addTouchRegion(16384, centerX - 50, (65 + (i << 5)) - 15, 100, 30);
                }
                break;
            case 4:
                // 10 x 10 boxes over the two scroll arrows drawn in paint.
                BaseScreen.addTouchRegion(1024, (this.screenWidth >> 1) - 5, ((this.screenHeight - 30) - 1) - 10, 10, 10);
                BaseScreen.addTouchRegion(2048, (this.screenWidth >> 1) - 5, (this.screenHeight - 30) + 1, 10, 10);
                break;
            case 7:
                // Option rows get the same box size, centred on drawOption's y 95 + 32 * slot.
                for (int i2 = 0; i2 < 3; i2++) {
                    BaseScreen.addTouchRegion(4096, centerX - 50, (95 + (i2 << 5)) - 15, 100, 30);
                }
                break;
            case 11:
                if (this.phase == 0) {
                    for (int i3 = 0; i3 < this.modeLabels.length; i3++) {
                        BaseScreen.addTouchRegion(16384, centerX - 50, (65 + (i3 << 5)) - 15, 100, 30);
                    }
                    break;
                } else {
                    // In phase 1, a 30 px box left of centre, a 30 px box right of centre and a 60
                    // px centre box sending 32768, all spanning y 65..95.
                    BaseScreen.addTouchRegion(4096, centerX - 50 - 30, 65, 30, 30);
                    BaseScreen.addTouchRegion(8192, centerX + 50, 65, 30, 30);
                    BaseScreen.addTouchRegion(32768, centerX - 30, 65, 60, 30);
                    break;
                }
            case 16:
                // Eight 45 px cells, 47 px apart, wrapping after the fourth to a second row 51 px
                // lower, so cell 5 starts at (77, 93).
                int x = 30;
                int y = 42;
                for (int i4 = 0; i4 < 8; i4++) {
                    BaseScreen.addTouchRegion(16384, x, y, 45, 45);
                    x += 47;
                    if (i4 == 3) {
                        y += 51;
                        x = 30;
                    }
                }
                break;
        }
        addLeftSoftKeyRegion();
        addRightSoftKeyRegion();
        BaseScreen.endTouchRegions();
    }

    /**
     * Handles a tap on row option. If the row is in range and not already focused, focus moves
     * there (state 11 also reloads the hint) and false is returned. True is returned when the row
     * is already focused, is out of range, or the state has no rows.
     */
    public final boolean trySetOption(int keyCode, int option) {
        switch (this.state) {
            case 3:
                if (option < this.menuEntries.length && this.cursor != option) {
                    this.cursor = (byte) option;
                    return false;
                }
                break;
            case 7:
                if (option < 3 && option != this.optionIndex) {
                    this.optionIndex = (byte) option;
                    return false;
                }
                break;
            case 11:
                if (this.phase == 0 && option < 3 && this.subIndex != option) {
                    this.subIndex = option;
                    showHint();
                    return false;
                }
                break;
            case 16:
                if (option < 8 && option != this.pickIndex) {
                    this.pickIndex = option;
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Asks the platform to open a fixed web page, printing the stack trace if no handler is found.
     * It then exits the game loop and the MIDlet whether or not the request worked.
     */
    private static void openPromoPage() {
        try {
            BattleMidlet.getInstance().platformRequest("http://gamepie.i139.cn/wap/s.do?j=3channel");
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
        GameLoop.exit();
        BattleMidlet.quit();
    }
}
