/*
 * Shows each logo in turn, centred on its own background colour, and advances purely by counting
 * paint calls. After the last logo it clears the image cache and shows a FormationScreen.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * 启动画面
 * <p/>
 * 依次显示各个标志图片,显示完毕后进入下一界面
 */
public final class SplashScreen extends BaseScreen {
    private Hashtable imageCache = new Hashtable(3);
    private byte state = WAIT_CONFIGURATION;

    private static final byte WAIT_CONFIGURATION = 0;
    private static final byte WAIT_1 = 1;
    //显示资源
    private String[] logoPaths = {"/logo1.png", "/logo2.png"};
    private int[] durations = {2000, 2000, 2000};
    private int[] backgroundColors = {0xffffff, 0};
    private int index = 0;
    private int frameCount = 0;
    private BattleMidlet midlet;

    public SplashScreen(BattleMidlet midlet) {
        this.midlet = midlet;
        setState(WAIT_1);
    }

    public final void onKeyPressed(int keyCode) {
    }

    public final boolean onPointerPressed(int x, int y) {
        return false;
    }

    public final void onHide(boolean hide) {
        // Hiding drops the cached logo images.
        if (hide) imageCache.clear();
    }

    public final void onShow() {
    }

    public final void paint(Graphics g) {
        // Reached on the paint after the last logo's time runs out, so that frame draws nothing.
        if (index == logoPaths.length) {
            //显示完毕后进入下一界面
            imageCache.clear();
            GameLoop.show(new FormationScreen(midlet));
            return;
        }
        if (index < logoPaths.length) {
            g.setColor(backgroundColors[index]);
            g.fillRect(0, 0, screenWidth, screenHeight);
            Painter.drawImage(g, ImageLoader.load(imageCache, logoPaths[index]), screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Each paint counts as 100 ms, so a 2000 entry moves on at the 21st paint (2100 > 2000).
        if (++frameCount * 100 > durations[index]) {
            index++;
            frameCount = 0;
        }
    }

    //设置状态
    public final void setState(byte state) {
        this.state = state;
        GameLoop.refresh();
    }
}
