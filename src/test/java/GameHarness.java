import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test harness: MicroEmulator set up headless in the test JVM with a MIDlet that makes the canvas
 * as Main does but starts no game thread. Each test steps a fresh GameScreen by hand (updateState,
 * then renderState into an off-screen image) and feeds it the raw key codes a phone sends.
 */
public class GameHarness {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Main without the game thread. */
    public static class Midlet extends Main {
        public void startApp() {
            gameCanvas = new GameScreen();
            Display.getDisplay(this).setCurrent(gameCanvas);
        }
    }

    static {
        System.setProperty("java.awt.headless", "true");
        launch();
    }

    /** Starts the MIDlet in the emulator, again after a test has destroyed it. */
    static void launch() {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", Midlet.class.getName()});
    }

    final GameScreen game;
    final Graphics screen = Image.createImage(176, 208).getGraphics();

    /** A fresh game on the splash screen; the save record is dropped unless kept. */
    GameHarness(boolean keepSave) {
        GameScreen.keyState = 0;
        GameScreen.screenState = 0;
        GameScreen.subState = 0;
        GameScreen.gameMode = 0;
        if (!keepSave) {
            try {
                RecordStore.openRecordStore("savegame", true).closeRecordStore();
                RecordStore.deleteRecordStore("savegame");
            } catch (Exception noStore) {
            }
        }
        game = new GameScreen();
    }

    void step() {
        game.updateState();
        game.renderState(screen);
    }

    void steps(int n) {
        for (int i = 0; i < n; i++) {
            step();
        }
    }

    /** Splash, title (any key) and loading, up to the main menu. */
    GameHarness toMenu() {
        steps(45);
        tap('5');
        steps(3);
        return this;
    }

    /** Main menu entry 0, the opening skipped with 5, up to play on the shrine map. */
    GameHarness newGame() {
        toMenu();
        tap('5');
        step();
        tap('5');
        steps(5);
        return this;
    }

    /** Holds a key down for some frames, then releases it. */
    void hold(int rawKey, int frames) {
        game.keyPressed(rawKey);
        steps(frames);
        game.keyReleased(rawKey);
    }

    /** Pages every dialog of the running scene with 5 until play resumes. */
    void playScene() {
        for (int i = 0; i < 2000 && GameScreen.gameMode == 2; i++) {
            tap('5');
        }
    }

    BattleField player() {
        return game.gameLogic.player;
    }

    /** One press: down for one frame, then released. */
    void tap(int rawKey) {
        game.keyPressed(rawKey);
        step();
        game.keyReleased(rawKey);
    }
}
