/*
 * Starts the game as a MIDlet: on first start it creates the GameScreen canvas, shows it and runs
 * it on its own thread.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Main extends MIDlet {

    public static Main instance;
    public static GameScreen gameCanvas;

    public Main() {
        instance = this;
    }

    public void startApp() throws MIDletStateChangeException {
        // startApp can be called again after a pause; the null check keeps a second canvas and
        // thread from being created.
        if (gameCanvas == null) {
            gameCanvas = new GameScreen();
            Display.getDisplay(this).setCurrent(gameCanvas);
            // 创建并启动游戏主线程
            Thread gameThread = new Thread(gameCanvas);
            gameThread.start();
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
        instance = null;
    }
}
