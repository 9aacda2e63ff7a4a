/*
 * Runs a game's whole screen flow on a Nokia full-screen canvas. A loop in run updates and
 * repaints about every 75 ms, and both steps dispatch on screenState (splash, title, loading, main
 * menu, help, about, pause, in game) and, in game, on subState and gameMode. keyPressed folds
 * presses into the static keyState bitmask, which handlers compare and usually clear so that one
 * press acts once; any key release zeroes it. Screens share the stage counter as a load, run and
 * teardown sequence, and setScreen and setSubState only store the new state. The status menu and
 * the shop rebuild parallel owned-item arrays from the player's count arrays and from the tables
 * loadGameData reads from /allitem2.bin, then change those counts, stats, gold and equipment slots
 * in response to keys.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class GameScreen extends FullCanvas implements Runnable, FontHolder, TextStrings
{

    /**
     * Incremented once per loop pass in run, before updateState; renderers add frameCount % 2 to a
     * prompt's y so that it shifts by one pixel on alternate frames.
     */
    public long frameCount;
    /**
     * Volatile, so that a write made by hideNotify or showNotify on the thread that delivers them
     * is seen by the thread running run, which skips update and paint while it is true.
     */
    public volatile boolean paused;
    /**
     * Loop condition of run. Main menu row 4 sets it false, which ends the loop, after which run
     * calls Main.instance.destroyApp(true).
     */
    public boolean running;
    /**
     * Static bitmask built by keyPressed: 0x1 up, 0x2 down, 0x4 left, 0x8 right, 0x10 fire or '5',
     * 0x20 '1', 0x40 '3', 0x80 key code -6 and 0x100 key code -7. Handlers test it with ==, so a
     * state holding two bits, such as the 0x140 from '#', equals neither 0x100 nor 0x40.
     */
    public static int keyState;

    /**
     * Selects what updateGameplay and renderGameplay run while subState is 2: 1 drives gameLogic,
     * 2 drives storyScene, and 3 drops gameLogic and moves to 0, in which nothing is updated or
     * drawn.
     */
    public static int gameMode;
    /**
     * Top-level state read by updateState and renderState: 0 splash, 1 title, 2 loading, 3 main
     * menu, 4 help, 5 about, 7 pause, 8 in game. 6 and any other value do nothing.
     */
    public static int screenState;
    /**
     * Screen to return to from the pause screen. hideNotify fills it, and the main menu stores 3
     * here before opening help or about.
     */
    public static int savedScreenState;
    /**
     * In-game state read by updateInGame and renderInGame: 0 opening text, 1 game start, 2
     * gameplay, 3 status menu, 9 game over.
     */
    public static int subState;
    /**
     * Paired with savedScreenState; resumeState restores both when the pause screen is left.
     */
    public static int savedSubState;
    /**
     * The main menu's own load, run and teardown counter. It is kept apart from stage so that
     * leaving through nineStage 2 can reset stage for whichever screen comes next.
     */
    public int nineStage;
    /**
     * Shared load, run and teardown counter (0, 1, 2) of the splash, title, loading, help, about,
     * opening, status menu and shop logic. setScreen and setSubState leave it alone, so each state
     * sets it back to 0 as it leaves; otherwise the next state would skip its loading step.
     */
    public int stage;
    /**
     * Y of the first opening text line. It starts at 208 and drops by 2 on each update.
     */
    public int scrollY;
    public int animTick = 0;
    /**
     * Turned on and off by the four-key sequences checked in updateMainMenu, and shown by
     * renderMainMenu while set.
     */
    public boolean cheatEnabled = false;
    /**
     * Set when the player leaves gameplay for the main menu with key 0x80 while gameLogic is kept.
     * While it is true, the menu's 0x100 key returns to screen 8 with subState unchanged, and
     * using that key clears the flag.
     */
    public boolean hasSaveBackup = false;
    /**
     * Set true when the shop is left with key 0x100, and false when the shop loads.
     */
    public boolean shopExited;
    /**
     * Title animation clock, advanced by renderTitle up to 21. The thresholds 5, 10 and 20 bring
     * in the three title layers in turn.
     */
    public int logoFrame = 0;
    /**
     * X positions of the plain and the mirrored copy of titleImage0. renderTitle starts them at
     * -176 and 0 and moves each one pixel per paint.
     */
    public int scrollBgX;
    public int scrollBgY;
    /**
     * Vertical offset of titleImage1. It swings between 0 and 10, one pixel per paint, and bobUp
     * gives the direction.
     */
    public int bobOffset;
    public boolean bobUp;
    /**
     * Bottom edge of titleImage2. It grows by 16 per paint from 0 and halts at 144, since 144 + 16
     * is not below 160.
     */
    public int titleSlideY;
    public int titleSpriteFrame;
    /**
     * Main menu row, 0 to mainMenuItems.length - 1. Row 1 is stepped over while hasSaveRecord is
     * false.
     */
    public int menuIndex;
    /**
     * Status menu tab, 0 to 5, one per icon. It wraps at both ends.
     */
    public int menuCursor = 0;
    /**
     * State of the item-use prompt: 0 closed, 1 first option highlighted, 2 second option
     * highlighted.
     */
    public int eventChoice = 0;
    /**
     * Shop tab: 0 is the buy list, 1 the sell list.
     */
    public int shopMode = 0;
    public int lastShopRow;
    /**
     * Shop trade prompt, using the same 0, 1 and 2 meanings as eventChoice.
     */
    public int tradeConfirm = 0;
    /**
     * Equipment slot row picked in the equip tab: 0, 1 or 2. Keys clamp it rather than wrap it.
     */
    public int shopTab = 0;
    /**
     * Sum of all consumable counts, not the number of rows; rebuilt by buildOwnedItems. Holding 2
     * of one item and 3 of another gives 5 across two rows.
     */
    public int heldItemCount;
    /**
     * Sum of all keyItems counts, rebuilt by buildEventItems and shown on the event item tab.
     */
    public int itemTotalCount;
    public int sumBonusCount;
    /**
     * True while the equip tab shows the owned list for shopTab. It also stops left and right from
     * switching status tabs.
     */
    public boolean itemSubMenuOpen = false;
    public int unusedValue = 0;
    // last four raw key codes, used for the cheat sequences
    public int keyBuffer[] = new int[4];
    /**
     * Next write position in keyBuffer. It wraps from 3 back to 0, so the buffer holds the last
     * four codes in rotating order; the cheat check compares all four, so the rotation does not
     * matter.
     */
    public int keyBufferIndex = 0;
    /**
     * Replaced by findEvent with the array from gameLogic.findObjectAt. It is separate from
     * gameLogic.player.playerStats, which holds the stats shown on screen.
     */
    public int eventRow[] = new int[7];
    /**
     * Only its length, six, is read here. It sets the number of status menu tabs and the point
     * where menuCursor wraps.
     */
    public int menuEntries[] = new int[6];

    /**
     * Replaced by a fresh dataStore.loadAnimation result on every splash update.
     */
    public Sprite menuHelper = new Sprite();

    /**
     * Timer polled by the splash screen with isExpired and tick. It is released when the splash
     * ends.
     */
    public Timer loadTask;

    /**
     * Holds the world state and the player record. updateGameOver and gameMode 3 set it to null,
     * while the menus and the shop read gameLogic.player directly and so need a live value.
     */
    public WorldMap gameLogic = new WorldMap();
    public GameData dataStore = new GameData();

    public TextDialog textDialog;
    public ScrollMenu scrollMenu;
    public TextScroller menuPanel;
    public StoryScene storyScene;

    /**
     * Static name tables filled by loadGameData from column 0 of the weapon, armour, accessory and
     * consumable tables. Their fixed sizes, 10, 8, 22 and 11, cap how many rows each of those
     * tables may have.
     */
    public static String itemNamesA[] = new String[10];
    public static String itemNamesB[] = new String[8];
    public static String accessoryNames[] = new String[22];
    public static String consumableNames[] = new String[11];

    /**
     * Description tables filled from column 1 of the same rows, indexed like the name tables.
     */
    public String weaponDescs[] = new String[10];
    public String armorDescs[] = new String[8];
    public String accessoryDescs[] = new String[22];
    public String consumableDescs[] = new String[11];

    /**
     * Magic and summon names, descriptions and costs, and the tip titles and texts, are also
     * filled by loadGameData. magicCosts comes from column 2 parsed as an integer.
     */
    public String magicNames[] = new String[6];
    public String magicDescs[] = new String[6];
    public int magicCosts[] = new int[6];
    public String summonNames[] = new String[3];
    public String summonDescs[] = new String[3];
    public String tipTitles[] = new String[17];
    public String tipTexts[] = new String[17];

    /**
     * Integer tables read from /allitem2.bin. Column 2 of itemStatsA and of itemStatsB is the buy
     * price of a weapon or armour piece. shopStats rows are consumables: column 1 is the effect
     * kind handled in handleItemKey, column 2 its amount and column 3 its buy price.
     */
    public static int itemStatsA[][];
    public String shopNamesGrid[][];
    public static int itemStatsB[][];
    public String shopDataB[][];
    public static int accessoryStats[][];
    public String shopDataA[][];
    public int shopStats[][];
    public String dataRows[][];
    public String shopDataC[][];
    public String shopDataD[][];
    public String rawTable[][];

    public Image titleImage0;
    public Image titleImage1;
    public Image titleImage2;
    public Image titleImage3;

    public Image background;
    public Image backgroundNine;
    public Image fontImage;
    public Image hpmpImage;
    public Image summonImage;
    public Image headIconImage;
    public Image gameMenuIcon;
    public Image summonIcon;

    /**
     * Three 11 by 23 frames side by side in titleImage3, each as {x, y, width, height}.
     */
    public int menuIconRects[][] = {
        {0, 0, 11, 23}, {11, 0, 11, 23}, {22, 0, 11, 23}
    };

    public String selectedWeaponDesc = "";
    public String selectedArmorDesc = "";
    public String selectedAccessoryDesc = "";

    /**
     * Parallel arrays for each owned list, rebuilt by the build methods; each row holds a name,
     * description, table index, count and sell price. armorNames and equipSubNames hold armour
     * rows, while armorOwnedNames, armorOwnedDescs, armorIndexes, armorCounts and armorSlotSizes
     * hold accessory rows, and the sumOwned arrays hold magic rows.
     */
    public String weaponOwnedNames[];
    public String weaponOwnedDescs[];
    public int weaponIndexes[];
    public int weaponCounts[];
    public int weaponSlotSizes[];
    public String armorNames[];
    public String equipSubNames[];
    public int armorOwnedIndexes[];
    public int armorOwnedCounts[];
    public int armorOwnedSlotSizes[];
    public String armorOwnedNames[];
    public String armorOwnedDescs[];
    public int armorIndexes[];
    public int armorCounts[];
    public int armorSlotSizes[];
    public String ownedNames[];
    public String ownedDescs[];
    public int ownedIndexes[];
    public int ownedCounts[];
    public int ownedSlotSizes[];
    public String sumOwnedNames[];
    public String sumOwnedDescs[];
    public int sumOwnedCosts[];
    public int sumOwnedIndexes[];
    public String sumNames[];
    public String sumDescs[];
    public int sumIndexes[];
    public int sumCounts[];
    /**
     * {x, y, width, height} of the three 12 by 15 icons in summonIcon, one per summon index.
     */
    public int sumRectsTable[][] = {
        {
            0, 0, 12, 15
        }, {
            12, 0, 12, 15
        }, {
            24, 0, 12, 15
        }
    };
    /**
     * Rows of sumRectsTable for the unlocked summons, in list order. The rows are shared with the
     * table, not copied.
     */
    public int sumRects[][];
    /**
     * Owned key-item list built by buildEventItems from tipTitles and tipTexts.
     */
    public String eventNames[];
    public String eventDescs[];
    public int eventIndexes[];
    public int eventCounts[];
    /**
     * Row layout: element 0 is the number of goods. Elements 1 and 2 index itemNamesA and
     * itemStatsA, 3 and 4 index itemNamesB and itemStatsB, and 5 and 6 index consumableNames and
     * shopStats. updateShop reads elements 0 to 6 of row shopRowIndex.
     */
    public int shopLayout[][] = {
        {
            6, 1, 6, 1, 5, 1, 4
        }, {
            0, 3, 0, 1, 2
        }, {
            1, 3, 0, 1, 2
        }
    };

    /**
     * Row of shopLayout used when the shop loads.
     */
    public int shopRowIndex;
    /**
     * Buy-list arrays built when the shop loads, one entry per row of goods.
     */
    public String shopNames[];
    public int shopPrices[];
    public String shopDescs[];
    /**
     * Sell-list arrays built by buildSellList. sellCounts is lowered on each sale so that the
     * shown count changes before any rebuild.
     */
    public String sellNames[];
    public int sellPrices[];
    public String sellDescs[];
    public int sellCounts[];
    public int sellMap[][];
    /**
     * Names of the items equipped in slots 0 to 2, refreshed by refreshEquipNames. An empty slot
     * gives an empty string.
     */
    public String weaponName;
    public String armorName;
    public String accessoryName;

    public String unusedText = "";
    public String unusedName = "";

    /**
     * Set by the main menu: true for row 1, false for row 0.
     */
    public boolean loadSaved;
    /**
     * Bob offset of the selected status icon or shop tab label. Each paint cycles it through 1, 2
     * and 0.
     */
    public int animPhase;
    /**
     * Static result of ScrollMenu.isJarLocal, refreshed on every main menu update.
     */
    public static boolean sdkAvailable;

    /**
     * Sets up only what is needed before the first frame: images through dataStore.loadImages, the
     * text dialog and the story scene. The item tables and scrollMenu are created later, by
     * updateLoading.
     */
    public GameScreen()
    {
        weaponName = " ";
        armorName = " ";
        accessoryName = " ";
        shopRowIndex = 0;
        paused = false;
        running = true;
        dataStore = new GameData();
        dataStore.loadImages();
        textDialog = new TextDialog();
        storyScene = new StoryScene(this);
    }

    /**
     * Folds a press into keyState in two passes, first by the code's game action and then by the
     * raw code. Both passes OR bits in, so one press can set bits from each pass; '2' sets 0x1 in
     * both passes. keyState keeps bits until any key is released.
     */
    public final void keyPressed(int i)
    {
        keyBuffer[keyBufferIndex] = i;
        keyBufferIndex++;
        if (keyBufferIndex == 4)
        {
            keyBufferIndex = 0;
        }
        // MIDP Canvas game actions: UP is 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8.
        switch (getGameAction(i))
        {
        case 1: // '\001'
            keyState = 1 | keyState;
            break;

        case 2: // '\002'
            keyState = 4 | keyState;
            break;

        case 5: // '\005'
            keyState = 8 | keyState;
            break;

        case 6: // '\006'
            keyState = 2 | keyState;
            break;

        case 8: // '\b'
            keyState = 0x10 | keyState;
            break;

        default:
            break;
        }
        // Raw codes: -6 and -7 are FullCanvas's first and second soft keys, and the keypad digits
        // map to the direction bits, with '5' as fire. '7', '9', '#' and '*' each set two bits at
        // once; for example, '#' gives 0x100 | 0x40.
        switch (i)
        {
        default:
            break;

        case -7: // fffffff9
            keyState = 0x100 | keyState;
            break;

        case -6: // fffffffa
            keyState = 0x80 | keyState;
            break;

        case 52: // '4'
            keyState = 4 | keyState;
            break;

        case 54: // '6'
            keyState = 8 | keyState;
            break;

        case 56: // '8'
            keyState = 2 | keyState;
            break;

        case 50: // '2'
            keyState = 1 | keyState;
            break;

        case 53: // '5'
            keyState = 0x10 | keyState;
            break;

        case 49: // '1'
            keyState = 0x20 | keyState;
            break;

        case 51: // '3'
            keyState = 0x40 | keyState;
            break;

        case 55: // '7'
            keyState = 0x50 | keyState;
            break;

        case 57: // '9'
            keyState = 0x60 | keyState;
            break;

        case 35: // '#'
            keyState = 0x140 | keyState;
            break;

        case 42: // '*'
            keyState = 0x120 | keyState;
            break;
        }
    }

    /**
     * Clears every bit, not just the released key's, so releasing one key while another is held
     * drops both.
     */
    public final void keyReleased(int i)
    {
        keyState = 0;
    }

    /**
     * Fixed-step loop. Each pass counts a frame, updates, repaints and waits for the paint through
     * serviceRepaints, then sleeps for the rest of a 75 ms budget. Example: a pass that takes 30
     * ms sleeps 45 ms, and one that takes 90 ms does not sleep at all.
     */
    public void run()
    {
        long l = 0L;
        long l1 = 0L;
        while (running)
        {
            try
            {
                // While paused, a pass does no update, paint or sleep and goes straight back to
                // the check of running.
                if (!paused)
                {
                    l = System.currentTimeMillis();
                    frameCount++;
                    updateState();
                    repaint();
                    serviceRepaints();
                    l1 = System.currentTimeMillis();
                    if (l1 - l < 75L)
                    {
                        Thread.sleep(75L - (l1 - l));
                    }
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
                Main.instance.destroyApp(true);
            }
        }
        Main.instance.destroyApp(true);
    }

    /**
     * Only the in-game screen is diverted to the pause screen; other screens simply stop advancing
     * while paused. savedScreenState keeps 8 and savedSubState the current in-game state for
     * resumeState.
     */
    public void hideNotify()
    {
        paused = true;
        if (screenState == 8)
        {
            savedScreenState = screenState;
            screenState = 7;
            savedSubState = subState;
        }

    }

    /**
     * Unpausing restarts the loop but does not leave the pause screen; that waits for key 0x100 in
     * resumeState.
     */
    public void showNotify()
    {
        paused = false;
    }

    public void paint(Graphics g)
    {
        renderState(g);
    }

    /**
     * Runs as the update of the pause screen. Only a keyState of exactly 0x100 restores the saved
     * screen and sub-state, so '#', which sets 0x140, does not.
     */
    public void resumeState()
    {
        if (keyState == 256)
        {
            screenState = savedScreenState;
            subState = savedSubState;
            keyState = 0;
        }
    }

    /**
     * Draws on the fixed 176 by 208 screen used throughout. Anchor 33 is horizontal centre plus
     * bottom, and the lower prompt shifts by frameCount % 2.
     */
    public void renderPauseScreen(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setColor(0xffffff);
        g.drawString("\u6682\u505C......", 88, 104, 33);
        g.drawString("\u6309\u53F3\u8F6F\u952E\u7EE7\u7EED...", 88, 208 - (int)(frameCount % 2L), 33);
    }

    /**
     * Dispatches one update to the handler for screenState. The handler may change screenState,
     * and renderState then draws the new state in the same pass.
     */
    public void updateState()
    {
        switch (screenState)
        {
        case 0: // '\0'
            updateSplash();
            break;

        case 1: // '\001'
            updateTitle();
            break;

        case 2: // '\002'
            updateLoading();
            break;

        case 3: // '\003'
            updateMainMenu();
            break;

        case 4: // '\004'
            updateHelpPage();
            break;

        case 5: // '\005'
            updateAboutPage();
            break;

        case 8: // '\b'
            updateInGame();
            break;

        case 6: // '\006'
        default:
            break;

        case 7: // '\007'
            resumeState();
            break;
        }
    }

    /**
     * Resets the font on each paint because renderInventory sets a different one, then draws the
     * current screenState.
     */
    public void renderState(Graphics g)
    {
        g.setFont(defaultFont);
        switch (screenState)
        {
        case 0: // '\0'
            renderSplash(g);
            break;

        case 1: // '\001'
            renderTitle(g);
            break;

        case 2: // '\002'
            renderLoading(g);
            break;

        case 3: // '\003'
            renderMainMenu(g);
            break;

        case 4: // '\004'
            renderHelpPage(g);
            break;

        case 5: // '\005'
            renderAboutPage(g);
            break;

        case 8: // '\b'
            renderInGame(g);
            break;

        case 7: // '\007'
            renderPauseScreen(g);
            break;

        case 6: // '\006'
        default:
            break;
        }
    }

    /**
     * The three stages are checked without else, so they can all pass in one call. Stage 0 loads
     * /logo.png and a Timer(3000), stage 1 ticks the timer until isExpired, and stage 2 moves to
     * the title and drops the image and timer. keyState is cleared so that a key pressed during
     * the splash does not also end the title.
     */
    public void updateSplash()
    {
        menuHelper = dataStore.loadAnimation(GameData.frameOffsets[42]);
        if (stage == 0)
        {
            background = GraphicsUtil.loadImage("/logo.png");
            loadTask = new Timer(3000);
            stage = 1;
        }
        if (stage == 1)
        {
            if (loadTask.isExpired())
            {
                stage = 2;
            } else
            {
                loadTask.tick();
            }
        }
        if (stage == 2)
        {
            stage = 0;
            setScreen(1);
            keyState = 0;
            background = null;
            loadTask = null;
        }
    }

    /**
     * Anchor 3 centres the logo on 88, 104, the middle of the screen.
     */
    public void renderSplash(Graphics g)
    {
        if (stage == 0)
        {
            fillScreen(g, 0xffffff);
        }
        if (stage == 1)
        {
            g.drawImage(background, 88, 104, 3);
        }
        if (stage == 2);
    }

    /**
     * Each call runs one stage and returns. Stage 0 loads the four title images, stage 1 waits for
     * any nonzero keyState, and stage 2 moves to loading and releases the images.
     */
    public void updateTitle()
    {
        if (stage == 0)
        {
            titleImage0 = GraphicsUtil.loadImage("/title0.png");
            titleImage1 = GraphicsUtil.loadImage("/title1.png");
            titleImage2 = GraphicsUtil.loadImage("/title2.png");
            titleImage3 = GraphicsUtil.loadImage("/title3.png");
            stage = 1;
            return;
        }
        if (stage == 1)
        {
            if (keyState != 0)
            {
                stage = 2;
            }
            return;
        }
        if (stage == 2)
        {
            stage = 0;
            setScreen(2);
            background = null;
            titleImage0 = null;
            titleImage1 = null;
            titleImage2 = null;
            titleImage3 = null;
            return;
        } else
        {
            return;
        }
    }

    /**
     * Drawing also advances the title animation: the counters below change on every paint rather
     * than every update, and stage 0 resets them so that each visit starts from the same point.
     */
    public void renderTitle(Graphics g)
    {
        if (stage == 0)
        {
            fillScreen(g, 0xffffff);
            logoFrame = 0;
            scrollBgX = -176;
            scrollBgY = 0;
            titleSlideY = 0;
            titleSpriteFrame = 0;
            bobOffset = 0;
            bobUp = true;
        }
        if (stage == 1)
        {
            // 0x2000 is DirectGraphics.FLIP_HORIZONTAL, so the second copy of titleImage0 is drawn
            // mirrored.
            DirectGraphics dg = DirectUtils.getDirectGraphics(g);
            if (logoFrame < 21)
            {
                logoFrame++;
            }
            g.drawImage(titleImage0, scrollBgX, 0, 20);
            dg.drawImage(titleImage0, scrollBgY, 0, 20, 0x2000);
            // Both copies move right by one pixel per paint and jump back to -176 after passing
            // 176, which keeps the strip scrolling across the 176-pixel width.
            scrollBgX++;
            scrollBgY++;
            if (scrollBgX > 176)
            {
                scrollBgX = -176;
            }
            if (scrollBgY > 176)
            {
                scrollBgY = -176;
            }
            if (logoFrame > 5)
            {
                g.drawImage(titleImage1, 88, 99 + bobOffset, 3);
            }
            if (bobUp)
            {
                bobOffset++;
                if (bobOffset >= 10)
                {
                    bobUp = false;
                }
            } else
            {
                bobOffset--;
                if (bobOffset <= 0)
                {
                    bobUp = true;
                }
            }
            // titleImage2 is bottom-anchored (33), so titleSlideY is its bottom edge; it steps
            // down 16 per paint through 0, 16 and so on up to 144.
            if (logoFrame > 10)
            {
                g.drawImage(titleImage2, 88, titleSlideY, 33);
                if (titleSlideY + 16 < 160)
                {
                    titleSlideY += 16;
                }
            }
            if (logoFrame > 20)
            {
                GraphicsUtil.drawImageClipped(g, titleImage3, 24, 45, menuIconRects[titleSpriteFrame][0], menuIconRects[titleSpriteFrame][1], menuIconRects[titleSpriteFrame][2], menuIconRects[titleSpriteFrame][3], 20, 0);
            }
            // Sprite timing: animTick counts paints, and from its sixth paint the frame advances
            // on each paint until it passes 2, when both counters reset. Frame 0 is therefore
            // drawn on six paints of each eight-paint cycle, and frames 1 and 2 on one paint each.
            animTick++;
            if (animTick > 5)
            {
                titleSpriteFrame++;
            }
            if (titleSpriteFrame > 2)
            {
                titleSpriteFrame = 0;
                animTick = 0;
            }
            g.setFont(defaultFont);
            GraphicsUtil.drawText(g, "\u6309\u4EFB\u610F\u952E\u7EE7\u7EED......", 88, 188 + (int)(frameCount % 2L), 33, 0xffffff);
        }
        if (stage == 2);
    }

    /**
     * Unlike updateTitle, these stages are not separated by returns. One call loads /title.png,
     * creates scrollMenu, reads every table with loadGameData and enters the main menu. scrollMenu
     * must exist before the status menu or the shop is opened.
     */
    public void updateLoading()
    {
        if (stage == 0)
        {
            loadTask = new Timer(2000);
            background = GraphicsUtil.loadImage("/title.png");
            stage = 1;
        }
        if (stage == 1)
        {
            scrollMenu = new ScrollMenu();
            loadGameData();
            stage = 2;
        }
        if (stage == 2)
        {
            setScreen(3);
            background = null;
            stage = 0;
        }
    }

    /**
     * Draws only in stage 1. Anchor 33 puts the text's bottom centre at 88, 184.
     */
    public void renderLoading(Graphics g)
    {
        if (stage == 1)
        {
            g.drawImage(background, 88, 104, 3);
            GraphicsUtil.drawText(g, "\u8BFB\u53D6\u8D44\u6E90......", 88, 184, 33, 0);
        }
    }

    /**
     * Stage 0 loads the frame image and resets the row, stage 1 handles keys, and stage 2 frees
     * the image and resets both counters so that the next screen starts at its load step. keyState
     * is zeroed at the end of stage 1, so one press moves one row.
     */
    public void updateMainMenu()
    {
        if (nineStage == 0)
        {
            background = GraphicsUtil.loadImage("/nine.png");
            nineStage = 1;
            menuIndex = 0;
            keyState = 0;
        }
        if (nineStage == 1)
        {
            // four '#' presses turn the cheat on, four '*' presses turn it off
            if (keyBuffer[0] == 35 && keyBuffer[1] == 35 && keyBuffer[2] == 35 && keyBuffer[3] == 35)
            {
                cheatEnabled = true;
            }
            if (keyBuffer[0] == 42 && keyBuffer[1] == 42 && keyBuffer[2] == 42 && keyBuffer[3] == 42)
            {
                cheatEnabled = false;
            }
            sdkAvailable = ScrollMenu.isJarLocal(Main.instance);
            // With no save record, moving up from row 2 lands on 1 and is pushed on to 0, so the
            // disabled row 1 is never selected. The down branch does the same from 0 to 2.
            if (keyState == 1 && menuIndex > 0)
            {
                menuIndex--;
                if (!hasSaveRecord() && menuIndex == 1)
                {
                    menuIndex--;
                }
            }
            if (keyState == 2 && menuIndex < mainMenuItems.length - 1)
            {
                menuIndex++;
                if (!hasSaveRecord() && menuIndex == 1)
                {
                    menuIndex++;
                }
            }
            // Confirm is 0x80 or 0x10. Rows 2 and 3 store 3 in savedScreenState before opening
            // help or about, and row 4 clears running so that run ends and destroys the app.
            if (keyState == 128 || keyState == 16)
            {
                switch (menuIndex)
                {
                default:
                    break;

                case 4: // '\004'
                    running = false;
                    break;

                case 3: // '\003'
                    saveScreenState();
                    setScreen(5);
                    break;

                case 2: // '\002'
                    saveScreenState();
                    setScreen(4);
                    break;

                // Sets up the same state as startGame: subState 2, gameMode 2 and a fresh
                // eventRow whose element 4 is 1.
                case 1: // '\001'
                    loadSaved = true;
                    setScreen(8);
                    setSubState(2);
                    gameMode = 2;
                    eventRow = new int[7];
                    eventRow[4] = 1;
                    break;

                // Row 0 starts at the opening text (subState 0), which then hands over to
                // startGame.
                case 0: // '\0'
                    loadSaved = false;
                    setScreen(8);
                    setSubState(0);
                    break;
                }
                nineStage = 2;
            }
            // Key 0x100 resumes a game left with hasSaveBackup. subState, gameMode and gameLogic
            // are unchanged, so play continues where it stopped.
            if (keyState == 256 && hasSaveBackup)
            {
                hasSaveBackup = false;
                nineStage = 2;
                screenState = 8;
            }
            keyState = 0;
        }
        if (nineStage == 2)
        {
            background = null;
            stage = 0;
            nineStage = 0;
        }
    }

    /**
     * Rows are drawn 30 pixels apart from y 40, so row 3 sits at 130. The selected row is red and
     * shifted one pixel left and two up, row 1 is dark grey while there is no save record, and the
     * rest are white. hasSaveRecord is called here too, so each paint opens the record store.
     */
    public void renderMainMenu(Graphics g)
    {
        int p1 = 40;
        int p2 = 30;
        if (nineStage == 0)
        {
        }
        if (nineStage == 1)
        {
            GraphicsUtil.drawTiledFrame(g, background, 0, 0, 176, 208, 0x1e3d4a, false);
            for (int i = 0; i < mainMenuItems.length; i++)
            {
                if (i == menuIndex)
                {
                    GraphicsUtil.drawBoxedText(g, background, mainMenuItems[i], 87, p1 - 2, 0, 0xff0000, 3);
                } else
                if (i == 1 && !hasSaveRecord())
                {
                    GraphicsUtil.drawBoxedText(g, background, mainMenuItems[i], 88, p1, 0, 0x222222, 3);
                } else
                {
                    GraphicsUtil.drawBoxedText(g, background, mainMenuItems[i], 88, p1, 0, 0xffffff, 3);
                }
                p1 += p2;
            }

            if (hasSaveBackup)
            {
                GraphicsUtil.drawText(g, "\u6309\u53F3\u8F6F\u952E\u7EE7\u7EED\u6E38\u620F", 168, 200 + (int)(frameCount % 2L), 40, 0xffffff);
            }
            if (cheatEnabled)
            {
                GraphicsUtil.drawText(g, "\u4F5C\u5F0A\u5F00\u542F", 88, 2 + (int)(frameCount % 2L), 17, 0xffffff);
            }
        }
        if (nineStage == 2);
    }

    /**
     * Scrolling text page for helpTexts. It matches updateAboutPage apart from the lines shown.
     * The 0x100 key returns straight to the main menu.
     */
    public void updateHelpPage()
    {
        if (stage == 0)
        {
            background = GraphicsUtil.loadImage("/nine.png");
            menuPanel = new TextScroller();
            menuPanel.setBounds(0, 0, 176, 208, 5);
            menuPanel.setLines(helpTexts);
            menuPanel.setScrolling(true, false);
            menuPanel.setAlignment(17);
            menuPanel.setSpeed(4);
            menuPanel.setColors(0xffffff, 0, 0);
            stage = 1;
        }
        if (stage == 1)
        {
            menuPanel.setOrientation(keyState);
            menuPanel.updateScroll();
            // Only an exact 0x100 ends the page. Stage 2 then runs in the same call, returning to
            // screen 3 and freeing the scroller and the image.
            if (keyState == 256)
            {
                stage = 2;
            }
        }
        if (stage == 2)
        {
            stage = 0;
            screenState = 3;
            menuPanel = null;
            background = null;
        }
    }

    /**
     * The screen is filled first, the tiled frame is drawn over it and the scroller on top.
     * menuPanel is handed this paint's Graphics each time before it paints.
     */
    public void renderHelpPage(Graphics g)
    {
        if (stage == 0)
        {
        }
        if (stage == 1)
        {
            fillScreen(g, 0x1e3d4a);
            menuPanel.setGraphics(g);
            GraphicsUtil.drawTiledFrame(g, background, 0, 0, 176, 208, 0x1e3d4a, false);
            menuPanel.paint();
        }
        if (stage == 2);
    }

    public void updateAboutPage()
    {
        if (stage == 0)
        {
            // menuPanel is rebuilt on each visit and set to null on exit, so each visit starts
            // with a new scroller.
            background = GraphicsUtil.loadImage("/nine.png");
            menuPanel = new TextScroller();
            menuPanel.setBounds(0, 0, 176, 208, 5);
            menuPanel.setLines(aboutTexts);
            menuPanel.setScrolling(true, false);
            menuPanel.setAlignment(17);
            menuPanel.setSpeed(4);
            menuPanel.setColors(0xffffff, 0, 0);
            stage = 1;
        }
        if (stage == 1)
        {
            menuPanel.setOrientation(keyState);
            menuPanel.updateScroll();
            if (keyState == 256)
            {
                stage = 2;
            }
        }
        if (stage == 2)
        {
            stage = 0;
            screenState = 3;
            menuPanel = null;
            background = null;
        }
    }

    public void renderAboutPage(Graphics g)
    {
        if (stage == 0)
        {
        }
        if (stage == 1)
        {
            fillScreen(g, 0x1e3d4a);
            menuPanel.setGraphics(g);
            GraphicsUtil.drawTiledFrame(g, background, 0, 0, 176, 208, 0x1e3d4a, false);
            menuPanel.paint();
        }
        if (stage == 2);
    }

    /**
     * Second-level dispatch for screen 8, by subState. Values other than 0 to 3 and 9 do nothing.
     */
    public void updateInGame()
    {
        switch (subState)
        {
        case 0: // '\0'
            updateOpening();
            break;

        case 1: // '\001'
            startGame();
            break;

        case 2: // '\002'
            updateGameplay();
            break;

        case 3: // '\003'
            updateStatusMenu();
            break;

        default:
            if (subState == 9)
            {
                updateGameOver();
            }
            break;
        }
    }

    public void renderInGame(Graphics g)
    {
        switch (subState)
        {
        case 0: // '\0'
            renderOpening(g);
            break;

        case 1: // '\001'
            renderChapter(g);
            break;

        case 2: // '\002'
            renderGameplay(g);
            break;

        case 3: // '\003'
            renderStatusMenu(g);
            break;

        default:
            if (subState == 9)
            {
                renderGameOver(g);
            }
            break;
        }
    }

    /**
     * Confirm (0x80 or 0x10) drops gameLogic and returns to the main menu.
     */
    public void updateGameOver()
    {
        if (keyState == 128 || keyState == 16)
        {
            gameLogic = null;
            setScreen(3);
            keyState = 0;
        }
    }

    /**
     * Anchor 17 centres the message horizontally with its top at y 104. Anchor 36 puts the
     * prompt's bottom-left corner at x 2.
     */
    public void renderGameOver(Graphics g)
    {
        String msg = "\u6E38\u620F\u7ED3\u675F\uFF01";
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        GraphicsUtil.drawShadowText(g, msg, 88, 104, 17, 0xff0000, 0xffffff);
        GraphicsUtil.drawText(g, "\u6309\u5DE6\u8F6F\u952E\u7EE7\u7EED\u6E38\u620F", 2, 200 + (int)(frameCount % 2L), 36, 0xffffff);
    }

    /**
     * Scrolls the story text up 2 pixels per update from y 208 until it is below -208. That takes
     * 209 updates, at least about 15.7 seconds at the 75 ms step, and confirm skips ahead. Stage 2
     * frees the frame image and moves to subState 1.
     */
    public void updateOpening()
    {
        if (stage == 0)
        {
            background = GraphicsUtil.loadImage("/nine.png");
            scrollY = 208;
            stage = 1;
            return;
        }
        if (stage == 1)
        {
            scrollY -= 2;
            if (scrollY < -208)
            {
                stage = 2;
            }
            if (keyState == 128 || keyState == 16)
            {
                stage = 2;
            }
            return;
        }
        if (stage == 2)
        {
            stage = 0;
            background = null;
            setSubState(1);
            return;
        } else
        {
            return;
        }
    }

    /**
     * The clip keeps the lines inside the 8-pixel frame border. Line i is drawn at scrollY + 20 *
     * i.
     */
    public void renderOpening(Graphics g)
    {
        if (stage == 1)
        {
            GraphicsUtil.drawTiledFrame(g, background, 0, 0, 176, 208, 0x1e3d4a, false);
            g.setColor(0xffffff);
            g.setClip(8, 8, 160, 192);
            for (int i = 0; i < storyTexts.length; i++)
            {
                g.drawString(storyTexts[i], 88, scrollY + i * 20, 17);
            }

        }
    }

    /**
     * Runs once, as subState 1, straight after the opening. It enters gameplay with the story
     * scene in control, zeroes dataStore.counters, and gives eventRow a fresh array with element 4
     * set to 1. The main menu's row 1 sets the same state without zeroing the counters.
     */
    public void startGame()
    {
        setSubState(2);
        clearCounters();
        gameMode = 2;
        eventRow = new int[7];
        eventRow[4] = 1;
    }

    /**
     * Only stage 1 draws, at anchor 0 (top-left), and stage 2 is reset to 0 here, in the paint
     * path.
     */
    public void renderChapter(Graphics g)
    {
        if (stage == 0)
        {
            return;
        }
        if (stage == 1)
        {
            g.drawString("Chapter", 50, 50, 0);
            return;
        }
        if (stage == 2)
        {
            stage = 0;
            return;
        } else
        {
            return;
        }
    }

    public void clearCounters()
    {
        for (int i = 0; i < dataStore.counters.length; i++)
        {
            dataStore.counters[i] = 0;
        }

    }

    /**
     * eventRow is the array returned by findObjectAt, not gameLogic.player.playerStats,
     * and it may be null. Its element 6 decides the hand-off to gameMode 2: 0 waits for a confirm
     * key, 1 switches at once.
     */
    public void findEvent()
    {
        eventRow = gameLogic.findObjectAt();
        if (eventRow != null)
        {
            if (eventRow[6] == 0 && (keyState == 128 || keyState == 16))
            {
                keyState = 0;
                gameMode = 2;
            }
            if (eventRow[6] == 1)
            {
                gameMode = 2;
            }
        }
    }

    /**
     * In gameMode 1 the world is updated in a fixed order: keys passed in, then player, monsters
     * and bullets, then findEvent, which may hand control to the story scene by setting gameMode
     * 2.
     */
    public void updateGameplay()
    {
        if (gameMode == 2)
        {
            storyScene.update();
            return;
        }
        if (gameMode == 1)
        {
            // Leaves for the main menu but keeps gameLogic, and hasSaveBackup lets the menu's
            // 0x100 key resume. Clearing keyState keeps the key away from setKeyState below.
            if (keyState == 128)
            {
                hasSaveBackup = true;
                setScreen(3);
                keyState = 0;
            }
            // Key 0x100 opens the status menu, and saveSubState first stores 2 in savedSubState.
            if (keyState == 256)
            {
                saveSubState();
                setSubState(3);
                keyState = 0;
            }
            gameLogic.setKeyState(keyState);
            gameLogic.updatePlayer();
            gameLogic.updateMonsters();
            gameLogic.updateBullets();
            findEvent();
            return;
        }
        // gameMode 3 clears keyState and drops gameLogic. Mode 0 then does nothing until gameMode
        // is set again.
        if (gameMode == 3)
        {
            keyState = 0;
            gameMode = 0;
            gameLogic = null;
        }
    }

    /**
     * Draws the world in mode 1 and the story scene in mode 2. Modes 0 and 3 draw nothing.
     */
    public void renderGameplay(Graphics g)
    {
        if (gameMode == 0)
        {
        }
        if (gameMode == 1)
        {
            gameLogic.render(g);
        }
        if (gameMode == 2)
        {
            storyScene.paint(g);
        }
        if (gameMode == 3);
    }

    /**
     * Stage 0 loads the menu images and rebuilds every owned list from the player arrays, so
     * counts changed elsewhere show up at each opening. Stage 1 follows in the same call with
     * keyState cleared, so the first frame only draws.
     */
    public void updateStatusMenu()
    {
        if (stage == 0)
        {
            backgroundNine = GraphicsUtil.loadImage("/nine.png");
            fontImage = GraphicsUtil.loadImage("/font.png");
            hpmpImage = GraphicsUtil.loadImage("/hpmp.png");
            summonImage = GraphicsUtil.loadImage("/summon.png");
            headIconImage = GraphicsUtil.loadImage("/headIcon.png");
            gameMenuIcon = GraphicsUtil.loadImage("/gameMenuIcon.png");
            summonIcon = GraphicsUtil.loadImage("/summonIcon.png");
            buildOwnedWeapons();
            buildOwnedArmor();
            buildOwnedAccessories();
            buildOwnedItems();
            refreshEquipNames();
            buildOwnedMagic();
            buildEventItems();
            buildUnlockedSummons();
            menuCursor = 0;
            scrollMenu.reset();
            keyState = 0;
            stage = 1;
        }
        if (stage == 1)
        {
            // Left and right switch tabs only while no equip list or use prompt is open, because
            // those use the same keys. Tabs wrap: left from 0 goes to 5, and right from 5 goes to
            // 0. Leaving with 0x100 returns to gameplay and resets stage, so the next opening
            // reloads.
            if (!itemSubMenuOpen && eventChoice == 0)
            {
                if (keyState == 256)
                {
                    setSubState(2);
                    stage = 0;
                }
                if (keyState == 4)
                {
                    scrollMenu.scrollTextReset[0] = true;
                    scrollMenu.scrollTextReset[1] = true;
                    scrollMenu.reset();
                    if (menuCursor > 0)
                    {
                        menuCursor--;
                        scrollMenu.scrollTextReset[0] = true;
                        scrollMenu.scrollTextReset[1] = true;
                        scrollMenu.reset();
                    } else
                    {
                        menuCursor = menuEntries.length - 1;
                    }
                }
                if (keyState == 8)
                {
                    scrollMenu.scrollTextReset[0] = true;
                    scrollMenu.scrollTextReset[1] = true;
                    scrollMenu.reset();
                    if (menuCursor < menuEntries.length - 1)
                    {
                        menuCursor++;
                        scrollMenu.scrollTextReset[0] = true;
                        scrollMenu.scrollTextReset[1] = true;
                        scrollMenu.reset();
                    } else
                    {
                        menuCursor = 0;
                    }
                }
            }
            // The active tab gets the key as well, after any tab change above.
            switch (menuCursor)
            {
            default:
                break;

            case 0: // '\0'
                updateStatusPage();
                break;

            case 1: // '\001'
                updateEquipMenu();
                break;

            case 2: // '\002'
                updateItemMenu();
                break;

            case 3: // '\003'
                updateMagicMenu();
                break;

            case 4: // '\004'
                updateSummonMenu();
                break;

            case 5: // '\005'
                updateEventItems();
                break;
            }
            // Cleared after dispatch so that a key state acts only once.
            keyState = 0;
        }
        if (stage == 2)
        {
            keyState = 0;
            backgroundNine = null;
            fontImage = null;
            hpmpImage = null;
            summonImage = null;
            headIconImage = null;
            gameMenuIcon = null;
            stage = 0;
        }
    }

    /**
     * Top bar with the red bar for playerStats[8] over [6] and the blue bar for [9] over [7], each
     * 31 pixels at full, plus the numbers. Current values are clamped to their maximum before
     * drawing, which also writes playerStats. Example: 45 of 120 gives 31 * 45 / 120 = 11 pixels.
     */
    public void renderStatus(Graphics g)
    {
        int p1 = 0;
        int p3 = 0;
        int p4 = 176;
        int p5 = 20;
        int p6 = 22;
        int p7 = 30;
        GraphicsUtil.drawTiledFrame(g, backgroundNine, p1, p3, p6, p7, 0x489489, false);
        GraphicsUtil.drawTiledFrame(g, backgroundNine, (p1 + 176) - p6, p3, p6, p7, 0x489489, false);
        GraphicsUtil.drawTiledFrame(g, backgroundNine, 0, 24, 176, 40, -1, true);
        g.setColor(0x453927);
        g.fillRect(4, 24, 168, 10);
        drawLine(g, 4, 24, 172, 24, 0xffc46a);
        g.drawImage(headIconImage, 5, 4, 20);
        GraphicsUtil.drawImageClipped(g, summonImage, 160, 8, 0, 0, 10, 10, 20, 0);
        g.setClip(0, 0, 176, 208);
        g.drawImage(hpmpImage, 28, 4, 20);
        g.setColor(0xff0000);
        if (gameLogic.player.playerStats[8] > gameLogic.player.playerStats[6])
        {
            gameLogic.player.playerStats[8] = gameLogic.player.playerStats[6];
        }
        if (gameLogic.player.playerStats[9] > gameLogic.player.playerStats[7])
        {
            gameLogic.player.playerStats[9] = gameLogic.player.playerStats[7];
        }
        g.fillRect(42, 8, (31 * gameLogic.player.playerStats[8]) / gameLogic.player.playerStats[6], 3);
        g.setColor(0xff);
        g.fillRect(42, 16, (31 * gameLogic.player.playerStats[9]) / gameLogic.player.playerStats[7], 3);
        ScrollMenu.drawNumber(g, fontImage, "" + gameLogic.player.playerStats[8] + "/" + gameLogic.player.playerStats[6], 77, 5, 20);
        ScrollMenu.drawNumber(g, fontImage, "" + gameLogic.player.playerStats[9] + "/" + gameLogic.player.playerStats[7], 77, 14, 20);
    }

    /**
     * Six tabs, 18 pixels wide, start at x 4. The active tab's inside is filled black and the
     * border line under it is redrawn black, so the tab opens into the panel below.
     */
    public void renderStatusMenu(Graphics g)
    {
        scrollMenu.paint(g);
        if (stage == 0)
        {
        }
        if (stage == 1)
        {
            int p1 = 4;
            int p2 = 29;
            int p3 = 18;
            int p4 = 18;
            g.setFont(defaultFont);
            GraphicsUtil.drawTiledFrame(g, backgroundNine, 0, 0, 176, 208, 0x453927, false);
            g.setColor(0);
            g.fillRect(4, 4, 168, 67);
            g.setColor(0x1e3d4a);
            g.fillRect(4, 4, 168, 20);
            renderStatus(g);
            g.setColor(0xffc46a);
            g.setColor(0x453927);
            g.fillRect(p1 + p3 * 5 + 1, p2, 172 - (p1 + p3 * 5 + 1), p4);
            for (int i = 0; i < menuEntries.length; i++)
            {
                g.setColor(0xffc46a);
                g.drawRect(p1 + i * p3, p2, p3, p4);
                g.setColor(0x783808);
                g.drawRect(p1 + i * p3 + 1, p2 + 1, p3 - 2, p4 - 2);
                g.setColor(0x6b6868);
                g.fillRect(p1 + i * p3 + 2, p2 + 2, p3 - 4, p4 - 4);
            }

            drawLine(g, p1, p2, p1, 204, 0x783808);
            drawLine(g, 172, p2, 172, 204, 0x783808);
            g.setColor(0);
            g.fillRect(p1 + 1 + menuCursor * p3, 31, 16, 16);
            drawLine(g, p1 + 1, p2 + p4, (p1 + 176) - 10, p2 + p4, 0xffc46a);
            drawLine(g, p1 + 1, p2 + p4 + 1, (p1 + 176) - 10, p2 + p4 + 1, 0x783808);
            drawLine(g, p1 + menuCursor * p3 + 1, p2 + p4, p1 + (menuCursor + 1) * p3 - 1, p2 + p4, 0);
            drawLine(g, p1 + menuCursor * p3 + 1, p2 + p4 + 1, p1 + (menuCursor + 1) * p3 - 1, p2 + p4 + 1, 0);
            g.setColor(0);
            g.fillRect(5, 49, 167, 51);
            g.setColor(0xffffff);
            g.drawString("\u786E\u8BA4", 6, 202, 36);
            g.drawString("\u53D6\u6D88", 170, 202, 40);
            for (int i = 0; i < menuEntries.length; i++)
            {
                if (i == menuCursor)
                {
                    // The post-increment is tested before the reset, so each paint gives animPhase
                    // the values 1, 2 and 0 in turn, and the active icon bobs by that many pixels.
                    if (animPhase++ > 1)
                    {
                        animPhase = 0;
                    }
                    GraphicsUtil.drawImageClipped(g, gameMenuIcon, p1 + 1 + i * 18 + 2, p2 + 1 + 2 + animPhase, 0 + i * 13, 0, 13, 13, 20, 0);
                } else
                {
                    GraphicsUtil.drawImageClipped(g, gameMenuIcon, p1 + 1 + i * 18 + 2, p2 + 1 + 2, 0 + i * 13, 0, 13, 13, 20, 0);
                }
            }

            // The panel below the tabs is drawn by the renderer for menuCursor.
            switch (menuCursor)
            {
            case 0: // '\0'
                renderStatusPage(g);
                break;

            case 1: // '\001'
                renderEquipMenu(g);
                break;

            case 2: // '\002'
                renderItemMenu(g);
                break;

            case 3: // '\003'
                renderMagicMenu(g);
                break;

            case 4: // '\004'
                renderSummonMenu(g);
                break;

            case 5: // '\005'
                renderEventItems(g);
                break;

            default:
                break;
            }
        }
        if (stage == 2)
        {
            backgroundNine = null;
            fontImage = null;
            hpmpImage = null;
            summonImage = null;
            headIconImage = null;
            gameMenuIcon = null;
        }
    }

    public void updateStatusPage()
    {
    }

    /**
     * Shows playerStats 0, 2 and 15 in the header rows, the four values of drawStatRow, and the
     * three equipped-item lines at y 137, 154 and 171.
     */
    public void renderStatusPage(Graphics g)
    {
        int p1 = 4;
        int p2 = 48;
        int p3 = 168;
        int p4 = 60;
        int p5 = 4;
        int p6 = 98;
        int p7 = 51;
        int p8 = 5;
        int p9 = 30;
        drawLine(g, p5, p6, 176 - p5, p6, 0x783808);
        drawLine(g, p5, p6 + 1, 176 - p5, p6 + 1, 0);
        g.setColor(0x453927);
        g.fillRect(p1 + 1, p6 + 2, p3 - 1, 34);
        drawLine(g, p1, 134, 176 - p1, 134, 0);
        g.setColor(0x1e3d4a);
        g.fillRect(p1 + 1, 135, 176 - (p1 + 1) * 2, 52);
        g.drawRect(p5, p6 + 22 + 34 + 34, 176 - p5 * 2, 188 - (p6 + 22 + 34 + 34));
        drawLine(g, p5 + 1, 187, (176 - p5) - 1, 187, 0xffc46a);
        drawLine(g, p5 + 1, 188, (176 - p5) - 1, 188, 0x783808);
        g.setColor(0xffffff);
        g.drawString("\u72B6  \u6001", 88, 49, 17);
        drawLine(g, p5, 62, 176 - p5, 62, 0x783808);
        g.setColor(0xffffff);
        g.drawString("\u7EA7\u522B\uFF1A " + gameLogic.player.playerStats[0], p5 + 4, p2 + 18, 20);
        g.drawString("\u7ECF\u9A8C\uFF1A " + gameLogic.player.playerStats[2], p5 + 4 + 60, p2 + 18, 20);
        g.drawString("\u91D1\u94B1\uFF1A " + gameLogic.player.playerStats[15] + " \u91D1", p5 + 4, p2 + 18 + 16, 20);
        drawStatRow(g, p5 + 4, p2 + 55, 16);
        drawStatusLine(g, 0, p5 + 4, 137, 20);
        drawStatusLine(g, 1, p5 + 4, 154, 20);
        drawStatusLine(g, 2, p5 + 4, 171, 20);
    }

    /**
     * Two-by-two grid: playerStats 10 and 11 on the first row, and 4 and 13 one row height (p3)
     * below, with the second column fixed at x 88.
     */
    public void drawStatRow(Graphics g, int p1, int p2, int p3)
    {
        g.setColor(0xffffff);
        g.drawString("\u653B\u51FB\uFF1A " + gameLogic.player.playerStats[10], p1, p2, 20);
        g.drawString("\u9632\u5FA1\uFF1A " + gameLogic.player.playerStats[11], 88, p2, 20);
        g.drawString("\u9B54\u6CD5\uFF1A " + gameLogic.player.playerStats[4], p1, p2 + p3, 20);
        g.drawString("\u547D\u4E2D\uFF1A " + gameLogic.player.playerStats[13], 88, p2 + p3, 20);
    }

    public void updateEquipMenu()
    {
        handleEquipKey(keyState);
    }

    public void renderEquipMenu(Graphics g)
    {
        int p1 = 4;
        int p2 = 48;
        int p3 = 168;
        int p4 = 60;
        int p5 = 4;
        int p6 = 98;
        int p7 = 51;
        int p8 = 5;
        int p9 = 30;
        g.setColor(0);
        g.fillRect(p1 + 1, p2 + 1, p3 - 1, p7 + 4);
        drawLine(g, p1, 62, 176 - p1, 62, 0x783808);
        drawLine(g, p1, (p2 + 1) + p7 + 1, 176 - p1, (p2 + 1) + p7 + 1, 0x783808);
        g.setColor(0x1e3d4a);
        g.fillRect(p1, (p2 + 1) + p7 + 1 + 2, 176 - p1 * 2, 188 - ((p2 + 1) + p7 + 1 + 2));
        drawLine(g, p5 + 1, 187, (176 - p5) - 1, 187, 0xffc46a);
        g.setColor(0xffffff);
        g.drawString("\u88C5  \u5907", 88, 49, 17);
        g.setColor(0xffc46a);
        drawStatRow(g, p5 + 4, 66, 16);
        g.setColor(0x783808);
        renderEquipList(g);
        drawLine(g, p1 + 1, 188, (176 - p1) - 1, 188, 0x783808);
    }

    public void updateItemMenu()
    {
        handleItemKey();
    }

    /**
     * The count shown is heldItemCount, the total of all held consumables.
     */
    public void renderItemMenu(Graphics g)
    {
        int p1 = 4;
        int p2 = 48;
        int p3 = 168;
        int p4 = 60;
        int p5 = 4;
        int p6 = 62;
        int p7 = 51;
        int p8 = 5;
        int p9 = 30;
        int p10 = 0;
        g.setColor(0);
        g.fillRect(p1 + 1, p2 + 1, p3 - 1, p7);
        drawLine(g, p1, 62, 176 - p1, 62, 0x783808);
        drawLine(g, p1, 82, 176 - p1, 82, 0x783808);
        g.setColor(0xffffff);
        g.drawString("\u9053  \u5177", 88, 49, 17);
        g.drawString("\u5DF2\u6301\u6709\uFF1A " + heldItemCount, p1 + 5, p6 + 2, 20);
        renderItemUse(g);
        drawLine(g, p1 + 1, 187, (176 - p1) - 1, 187, 0xffc46a);
        drawLine(g, p1 + 1, 188, (176 - p1) - 1, 188, 0x783808);
    }

    public void updateMagicMenu()
    {
        updateEquipMagic();
    }

    /**
     * equipSlots[3] holds a magic table index, or -1 for none, in which case only the label is
     * drawn.
     */
    public void renderMagicMenu(Graphics g)
    {
        int p1 = 4;
        int p2 = 48;
        int p3 = 168;
        int p4 = 60;
        int p5 = 4;
        int p6 = 62;
        int p7 = 51;
        int p8 = 5;
        int p9 = 30;
        int p10 = 0;
        g.setColor(0);
        g.fillRect(p1 + 1, p2 + 1, p3 - 1, p7);
        drawLine(g, p1, 62, 176 - p1, 62, 0x783808);
        drawLine(g, p1, 82, 176 - p1, 82, 0x783808);
        g.setColor(0xffffff);
        g.drawString("\u9B54  \u6CD5", 88, 49, 17);
        if (gameLogic.player.equipSlots[3] != -1)
        {
            g.drawString("\u88C5\u5907\u9B54\u6CD5\uFF1A " + magicNames[gameLogic.player.equipSlots[3]], p1 + 5, p6 + 2, 20);
        } else
        {
            g.drawString("\u88C5\u5907\u9B54\u6CD5\uFF1A ", p1 + 5, p6 + 2, 20);
        }
        renderOwnedMagic(g);
        drawLine(g, p1 + 1, 187, (176 - p1) - 1, 187, 0xffc46a);
        drawLine(g, p1 + 1, 188, (176 - p1) - 1, 188, 0x783808);
    }

    public void updateSummonMenu()
    {
        updateEquipSummon();
    }

    /**
     * Same as the magic tab, with equipSlots[4] indexing summonNames.
     */
    public void renderSummonMenu(Graphics g)
    {
        int p1 = 4;
        int p2 = 48;
        int p3 = 168;
        int p4 = 60;
        int p5 = 4;
        int p6 = 62;
        int p7 = 51;
        int p8 = 5;
        int p9 = 30;
        int p10 = 0;
        g.setColor(0);
        g.fillRect(p1 + 1, p2 + 1, p3 - 1, p7);
        drawLine(g, p1, 62, 176 - p1, 62, 0x783808);
        drawLine(g, p1, 82, 176 - p1, 82, 0x783808);
        g.setColor(0xffffff);
        g.drawString("\u53EC  \u5524", 88, 49, 17);
        if (gameLogic.player.equipSlots[4] != -1)
        {
            g.drawString("\u88C5\u5907\u795E\u5668\uFF1A " + summonNames[gameLogic.player.equipSlots[4]], p1 + 5, p6 + 2, 20);
        } else
        {
            g.drawString("\u88C5\u5907\u795E\u5668\uFF1A ", p1 + 5, p6 + 2, 20);
        }
        renderUnlockedSummons(g);
        drawLine(g, p1 + 1, 187, (176 - p1) - 1, 187, 0xffc46a);
        drawLine(g, p1 + 1, 188, (176 - p1) - 1, 188, 0x783808);
    }

    public void updateEventItems()
    {
        moveListCursor();
    }

    /**
     * Shows itemTotalCount and the key-item list. This tab has no confirm action.
     */
    public void renderEventItems(Graphics g)
    {
        int p1 = 4;
        int p2 = 48;
        int p3 = 168;
        int p4 = 60;
        int p5 = 4;
        int p6 = 62;
        int p7 = 51;
        int p8 = 5;
        int p9 = 30;
        int p10 = 0;
        g.setColor(0);
        g.fillRect(p1 + 1, p2 + 1, p3 - 1, p7);
        drawLine(g, p1, 62, 176 - p1, 62, 0x783808);
        drawLine(g, p1, 82, 176 - p1, 82, 0x783808);
        g.setColor(0xffffff);
        g.drawString("\u4E8B\u4EF6\u9053\u5177", 88, 49, 17);
        g.drawString("\u5DF2\u6301\u6709\uFF1A " + itemTotalCount, p1 + 5, p6 + 2, 20);
        renderEventList(g);
        drawLine(g, p1 + 1, 187, (176 - p1) - 1, 187, 0xffc46a);
        drawLine(g, p1 + 1, 188, (176 - p1) - 1, 188, 0x783808);
    }

    /**
     * equipSlots 0 to 2 index itemNamesA, itemNamesB and accessoryNames. -1 means the slot is empty
     * and shows a blank name.
     */
    public void refreshEquipNames()
    {
        if (gameLogic.player.equipSlots[0] != -1)
        {
            weaponName = itemNamesA[gameLogic.player.equipSlots[0]];
        } else
        {
            weaponName = "";
        }
        if (gameLogic.player.equipSlots[1] != -1)
        {
            armorName = itemNamesB[gameLogic.player.equipSlots[1]];
        } else
        {
            armorName = "";
        }
        if (gameLogic.player.equipSlots[2] != -1)
        {
            accessoryName = accessoryNames[gameLogic.player.equipSlots[2]];
        } else
        {
            accessoryName = "";
        }
    }

    /**
     * Refreshes the equipped names on each call, so the line always reflects equipSlots. i selects
     * slot 0, 1 or 2.
     */
    public void drawStatusLine(Graphics g, int i, int x, int y, int anchor)
    {
        refreshEquipNames();
        String lines[] = {
            "\u6B66\u5668     " + weaponName, "\u9632\u5177     " + armorName, "\u9970\u54C1     " + accessoryName
        };
        g.drawString(lines[i], x, y, anchor);
    }

    /**
     * shopTab picks slot 0, 1 or 2 and highlights its row at y 118 + 20 * slot. Slot 0 lists
     * weapons entries (buildOwnedWeapons), slot 1 armors (buildOwnedArmor) and
     * slot 2 accessories (buildOwnedAccessories).
     */
    public void renderEquipList(Graphics g)
    {
        int p1 = 4;
        int subMenuY = 115;
        g.setFont(defaultFont);
        switch (shopTab)
        {
        default:
            break;

        case 0: // '\0'
            g.setColor(0x628fa2);
            g.fillRect(p1 + 2, subMenuY + 3, 176 - (p1 + 2) * 2, 16);
            g.setColor(0xffffff);
            for (int i = 0; i < 3; i++)
            {
                drawStatusLine(g, i, p1 + 4, subMenuY + 5 + i * 20, 20);
            }

            if (itemSubMenuOpen)
            {
                g.setColor(0xffffff);
                // An empty list draws a notice box and breaks out early, before drawScrollList and
                // the description lookup by selectedIndex, which would index an empty array.
                if (weaponOwnedNames.length < 1)
                {
                    drawBox(g, 41, (subMenuY + 1) - 10, 130, 30, 0x1e3d4a, 0xffc46a);
                    g.setColor(0xffffff);
                    g.drawString("\u65E0\u88C5\u5907", 106, (subMenuY + 1) - 10 + 10, 17);
                    break;
                }
                // selectedIndex is a list row, so the description is read from the owned array at
                // the same row, not from the full table.
                scrollMenu.drawScrollList(g, 16, weaponOwnedNames, 41, (subMenuY + 1) - 10, 120, 56, 41, (subMenuY + 3) - 10, 0x1e3d4a, 0xb7b0b0, 0xf80025, 0x628fa2, 0xffffff, 0xffffff, 0xffc46a, weaponCounts, 1);
                scrollMenu.drawScrollingText(g, weaponOwnedDescs[scrollMenu.selectedIndex], 41, (subMenuY + 56 + 1) - 10, 130, 100, (subMenuY + 56 + 1) - 10 + 3, 0x2f552b, 0xffffff, 4, 0, 0xffc46a);
            }
            break;

        case 1: // '\001'
            g.setColor(0x628fa2);
            g.fillRect(p1 + 2, subMenuY + 3 + 20, 176 - (p1 + 2) * 2, 16);
            g.setColor(0xffffff);
            for (int i = 0; i < 3; i++)
            {
                drawStatusLine(g, i, p1 + 4, subMenuY + 5 + i * 20, 20);
            }

            if (itemSubMenuOpen)
            {
                g.setColor(0xffffff);
                if (armorNames.length < 1)
                {
                    drawBox(g, 41, (subMenuY + 1) - 10, 130, 30, 0x1e3d4a, 0xffc46a);
                    g.setColor(0xffffff);
                    g.drawString("\u65E0\u88C5\u5907", 106, (subMenuY + 1) - 10 + 10, 17);
                    break;
                }
                scrollMenu.drawScrollList(g, 16, armorNames, 41, (subMenuY + 1) - 10, 120, 56, 41, (subMenuY + 3) - 10, 0x1e3d4a, 0xb7b0b0, 0xf80025, 0x628fa2, 0xffffff, 0xffffff, 0xffc46a, armorOwnedCounts, 1);
                scrollMenu.drawScrollingText(g, equipSubNames[scrollMenu.selectedIndex], 41, (subMenuY + 56 + 1) - 10, 130, 100, (subMenuY + 56 + 1) - 10 + 3, 0x2f552b, 0xffffff, 4, 0, 0xffc46a);
            }
            break;

        case 2: // '\002'
            g.setColor(0x628fa2);
            g.fillRect(p1 + 2, subMenuY + 3 + 40, 176 - (p1 + 2) * 2, 16);
            g.setColor(0xffffff);
            for (int i = 0; i < 3; i++)
            {
                drawStatusLine(g, i, p1 + 4, subMenuY + 5 + i * 20, 20);
            }

            if (itemSubMenuOpen)
            {
                g.setColor(0xffffff);
                if (armorOwnedNames.length < 1)
                {
                    drawBox(g, 41, (subMenuY + 1) - 10, 130, 30, 0x1e3d4a, 0xffc46a);
                    g.setColor(0xffffff);
                    g.drawString("\u65E0\u88C5\u5907", 106, (subMenuY + 1) - 10 + 10, 17);
                    break;
                }
                scrollMenu.drawScrollList(g, 16, armorOwnedNames, 41, (subMenuY + 1) - 10, 120, 56, 41, (subMenuY + 3) - 10, 0x1e3d4a, 0xb7b0b0, 0xf80025, 0x628fa2, 0xffffff, 0xffffff, 0xffc46a, armorCounts, 1);
                scrollMenu.drawScrollingText(g, armorOwnedDescs[scrollMenu.selectedIndex], 41, (subMenuY + 56 + 1) - 10, 130, 100, (subMenuY + 56 + 1) - 10 + 3, 0x2f552b, 0xffffff, 4, 0, 0xffc46a);
            }
            break;
        }
    }

    /**
     * With the list closed, up and down pick the slot row, clamped to 0 to 2, and confirm opens
     * the list for that slot. With the list open, up and down move the cursor, 0x100 closes it,
     * and confirm equips the highlighted item.
     */
    public void handleEquipKey(int i)
    {
        if (itemSubMenuOpen)
        {
            if (i == 1)
            {
                scrollMenu.moveUp();
                scrollMenu.scrollTextReset[0] = true;
                scrollMenu.scrollTextReset[1] = true;
            } else
            if (i == 2)
            {
                scrollMenu.moveDown();
                scrollMenu.scrollTextReset[0] = true;
                scrollMenu.scrollTextReset[1] = true;
            } else
            if (i == 16 || i == 128)
            {
                itemSubMenuOpen = false;
                switch (shopTab)
                {
                case 0: // '\0'
                    if (weaponOwnedNames.length < 1)
                    {
                        // An empty list returns here, which skips the rebuild and the keyState
                        // reset below; updateStatusMenu clears keyState after dispatch anyway.
                        return;
                    }
                    // Equipped items are kept out of the counts. The old item goes back (+1), the
                    // new one is set, stats are recomputed, and the new item's count drops by one.
                    // Example: with A equipped at count 0 and B held once, equipping B leaves A at
                    // 1 and B at 0.
                    if (gameLogic.player.equipSlots[0] != -1)
                    {
                        gameLogic.player.weapons[gameLogic.player.equipSlots[0]]++;
                    }
                    gameLogic.player.setEquip(0, weaponIndexes[scrollMenu.selectedIndex]);
                    gameLogic.player.recalcStats();
                    gameLogic.player.weapons[gameLogic.player.equipSlots[0]]--;
                    break;

                case 1: // '\001'
                    if (armorNames.length < 1)
                    {
                        return;
                    }
                    if (gameLogic.player.equipSlots[1] != -1)
                    {
                        gameLogic.player.armors[gameLogic.player.equipSlots[1]]++;
                    }
                    gameLogic.player.setEquip(1, armorOwnedIndexes[scrollMenu.selectedIndex]);
                    gameLogic.player.recalcStats();
                    gameLogic.player.armors[gameLogic.player.equipSlots[1]]--;
                    break;

                case 2: // '\002'
                    if (armorOwnedNames.length < 1)
                    {
                        return;
                    }
                    if (gameLogic.player.equipSlots[2] != -1)
                    {
                        gameLogic.player.accessories[gameLogic.player.equipSlots[2]]++;
                    }
                    gameLogic.player.setEquip(2, armorIndexes[scrollMenu.selectedIndex]);
                    gameLogic.player.recalcStats();
                    gameLogic.player.accessories[gameLogic.player.equipSlots[2]]--;
                    break;

                default:
                    break;
                }
                // The counts have just changed, so all three owned lists are rebuilt before the
                // next paint reads them.
                buildOwnedWeapons();
                buildOwnedArmor();
                buildOwnedAccessories();
            } else
            if (i == 256)
            {
                itemSubMenuOpen = false;
                scrollMenu.scrollTextReset[0] = true;
                scrollMenu.firstDraw = true;
            }
        } else
        if (i == 2)
        {
            if (shopTab + 1 <= 2)
            {
                scrollMenu.firstDraw = true;
                scrollMenu.scrollTextReset[0] = true;
                shopTab++;
            }
        } else
        if (i == 1)
        {
            if (shopTab - 1 >= 0)
            {
                scrollMenu.firstDraw = true;
                scrollMenu.scrollTextReset[0] = true;
                shopTab--;
            }
        } else
        if (i == 16 || i == 128)
        {
            // Opening resets the list cursor and rebuilds the list for the chosen slot, so the
            // list matches the current counts.
            itemSubMenuOpen = true;
            scrollMenu.reset();
            scrollMenu.scrollTextReset[0] = true;
            scrollMenu.scrollTextReset[1] = true;
            switch (shopTab)
            {
            case 0: // '\0'
                buildOwnedWeapons();
                selectedWeaponDesc = weaponDescs[scrollMenu.selectedIndex];
                break;

            case 1: // '\001'
                buildOwnedArmor();
                selectedArmorDesc = armorDescs[scrollMenu.selectedIndex];
                break;

            case 2: // '\002'
                buildOwnedAccessories();
                selectedAccessoryDesc = accessoryDescs[scrollMenu.selectedIndex];
                break;
            }
        }
        keyState = 0;
    }

    /**
     * The prompt is drawn over the list. eventChoice 1 highlights the left half from x 58 and
     * eventChoice 2 the right half from x 88.
     */
    public void renderItemUse(Graphics g)
    {
        int p1 = 4;
        int p2 = 83;
        if (heldItemCount > 0)
        {
            scrollMenu.drawScrollList(g, 16, ownedNames, p1 + 1, p2, 176 - (p1 + 1) * 2 - 10, 169 - p2, p1 + 1, p2 + 3, 0x1e3d4a, 0xb7b0b0, 0xf80025, 0x628fa2, 0xffffff, 0xffffff, 0xffc46a, ownedCounts, 1);
            scrollMenu.drawScrollingText(g, ownedDescs[scrollMenu.selectedIndex], p1 + 1, 169, 176 - (p1 + 1) * 2, 100, 171, 0x2f552b, 0xffffff, 4, 0, 0xffc46a);
        } else
        {
            g.setColor(0x1e3d4a);
            g.fillRect(p1 + 1, p2, 176 - (p1 + 1) * 2, 187 - p2);
            g.setColor(0x783808);
            g.drawRect(p1 + 1, p2, 176 - (p1 + 1) * 2, 187 - p2);
            g.setColor(0xffffff);
            g.drawString("\u65E0\u53EF\u7528\u9053\u5177", 88, p2 + 20, 17);
        }
        if (eventChoice > 0)
        {
            drawBox(g, 56, 72, 64, 16, 0x453927, 0xffc46a);
            g.setColor(0xffffff);
            g.drawString("\u662F\u5426\u4F7F\u7528\uFF1F", 58, 73, 20);
            drawBox(g, 56, 88, 64, 16, 0x1e3d4a, 0xffc46a);
            if (eventChoice == 1)
            {
                g.setColor(0x628fa2);
                g.fillRect(58, 89, 30, 14);
            } else
            if (eventChoice == 2)
            {
                g.setColor(0x628fa2);
                g.fillRect(88, 89, 30, 14);
            }
            g.setColor(0xffffff);
            g.drawString("\u662F", 73, 89, 17);
            g.drawString("\u5426", 103, 89, 17);
        }
    }

    /**
     * Using an item takes two confirms. The first opens the prompt with eventChoice 1, but only if
     * anything is held. The second applies the item at the cursor. With the prompt open, right
     * picks eventChoice 2 and left 1 again; with eventChoice 2, confirm just closes the prompt.
     */
    public void handleItemKey()
    {
        switch (keyState)
        {
        case 1: // '\001'
            keyState = 0;
            if (scrollMenu.selectedIndex > 0)
            {
                scrollMenu.moveUp();
                scrollMenu.scrollTextReset[0] = true;
            }
            break;

        case 2: // '\002'
            keyState = 0;
            if (scrollMenu.selectedIndex < scrollMenu.itemCount - 1)
            {
                scrollMenu.moveDown();
                scrollMenu.scrollTextReset[0] = true;
            }
            break;

        // Left and right only move the prompt highlight. They leave keyState set, and
        // updateStatusMenu clears it after dispatch.
        case 4: // '\004'
            if (eventChoice > 1)
            {
                eventChoice = 1;
            }
            break;

        case 8: // '\b'
            if (eventChoice == 1)
            {
                eventChoice = 2;
            }
            break;

        case 16: // '\020'
        case 128: // '\200'
            keyState = 0;
            if (eventChoice == 0)
            {
                if (heldItemCount > 0)
                {
                    eventChoice = 1;
                }
                break;
            }
            if (eventChoice == 2)
            {
                eventChoice = 0;
                break;
            }
            if (eventChoice != 1)
            {
                break;
            }
            eventChoice = 0;
            if (heldItemCount > 0)
            {
                // The effect is chosen by column 1 of the consumable's shopStats row. Each of the
                // four kinds then takes one off the held count, resets the cursor if that row is
                // about to vanish, and rebuilds the list.
                switch (shopStats[ownedIndexes[scrollMenu.selectedIndex]][1])
                {
                case 0: // '\0'
                    // Column 2 below 5 is a code: 0 fills playerStats[8] to [6], 1 adds half of
                    // [6], 2 adds three quarters, and 3 and 4 change nothing. From 5 up it is a
                    // flat amount. Example: at 40 of 100, code 2 gives 40 + 75 = 115, capped to
                    // 100, while a flat 30 gives 70.
                    if (shopStats[ownedIndexes[scrollMenu.selectedIndex]][2] < 5)
                    {
                        switch (shopStats[ownedIndexes[scrollMenu.selectedIndex]][2])
                        {
                        case 0: // '\0'
                            gameLogic.player.playerStats[8] = gameLogic.player.playerStats[6];
                            break;

                        case 1: // '\001'
                            gameLogic.player.playerStats[8] += gameLogic.player.playerStats[6] / 2;
                            if (gameLogic.player.playerStats[8] > gameLogic.player.playerStats[6])
                            {
                                gameLogic.player.playerStats[8] = gameLogic.player.playerStats[6];
                            }
                            break;

                        case 2: // '\002'
                            gameLogic.player.playerStats[8] += (gameLogic.player.playerStats[6] * 3) / 4;
                            if (gameLogic.player.playerStats[8] > gameLogic.player.playerStats[6])
                            {
                                gameLogic.player.playerStats[8] = gameLogic.player.playerStats[6];
                            }
                            break;
                        }
                    } else
                    {
                        gameLogic.player.playerStats[8] += shopStats[ownedIndexes[scrollMenu.selectedIndex]][2];
                        if (gameLogic.player.playerStats[8] > gameLogic.player.playerStats[6])
                        {
                            gameLogic.player.playerStats[8] = gameLogic.player.playerStats[6];
                        }
                    }
                    gameLogic.player.consumables[ownedIndexes[scrollMenu.selectedIndex]]--;
                    // When the count reaches zero the row disappears on rebuild, so the cursor is
                    // reset rather than left beyond the shorter list.
                    if (gameLogic.player.consumables[ownedIndexes[scrollMenu.selectedIndex]] == 0)
                    {
                        scrollMenu.reset();
                    }
                    buildOwnedItems();
                    break;

                case 1: // '\001'
                    // Kind 1 adds column 2 to playerStats[9], capped at [7].
                    gameLogic.player.playerStats[9] += shopStats[ownedIndexes[scrollMenu.selectedIndex]][2];
                    if (gameLogic.player.playerStats[9] > gameLogic.player.playerStats[7])
                    {
                        gameLogic.player.playerStats[9] = gameLogic.player.playerStats[7];
                    }
                    gameLogic.player.consumables[ownedIndexes[scrollMenu.selectedIndex]]--;
                    if (gameLogic.player.consumables[ownedIndexes[scrollMenu.selectedIndex]] == 0)
                    {
                        scrollMenu.reset();
                    }
                    buildOwnedItems();
                    break;

                case 2: // '\002'
                    // Kind 2 only uses up the item; nothing here changes a stat.
                    gameLogic.player.consumables[ownedIndexes[scrollMenu.selectedIndex]]--;
                    if (gameLogic.player.consumables[ownedIndexes[scrollMenu.selectedIndex]] == 0)
                    {
                        scrollMenu.reset();
                    }
                    buildOwnedItems();
                    break;

                case 3: // '\003'
                    // restores both HP and MP; column 2 selects full, half or three quarters
                    switch (shopStats[ownedIndexes[scrollMenu.selectedIndex]][2])
                    {
                    case 0: // '\0'
                        gameLogic.player.playerStats[9] = gameLogic.player.playerStats[7];
                        gameLogic.player.playerStats[8] = gameLogic.player.playerStats[6];
                        break;

                    case 1: // '\001'
                        gameLogic.player.playerStats[9] += gameLogic.player.playerStats[7] / 2;
                        gameLogic.player.playerStats[8] += gameLogic.player.playerStats[6] / 2;
                        if (gameLogic.player.playerStats[9] > gameLogic.player.playerStats[7])
                        {
                            gameLogic.player.playerStats[9] = gameLogic.player.playerStats[7];
                        }
                        if (gameLogic.player.playerStats[8] > gameLogic.player.playerStats[6])
                        {
                            gameLogic.player.playerStats[8] = gameLogic.player.playerStats[6];
                        }
                        break;

                    case 2: // '\002'
                        gameLogic.player.playerStats[9] += (gameLogic.player.playerStats[7] * 3) / 4;
                        gameLogic.player.playerStats[8] += (gameLogic.player.playerStats[6] * 3) / 4;
                        if (gameLogic.player.playerStats[9] > gameLogic.player.playerStats[7])
                        {
                            gameLogic.player.playerStats[9] = gameLogic.player.playerStats[7];
                        }
                        if (gameLogic.player.playerStats[8] > gameLogic.player.playerStats[6])
                        {
                            gameLogic.player.playerStats[8] = gameLogic.player.playerStats[6];
                        }
                        break;
                    }
                    gameLogic.player.consumables[ownedIndexes[scrollMenu.selectedIndex]]--;
                    if (gameLogic.player.consumables[ownedIndexes[scrollMenu.selectedIndex]] == 0)
                    {
                        scrollMenu.reset();
                    }
                    buildOwnedItems();
                    break;
                }
            }
            break;
        }
    }

    /**
     * Two passes over weapons. The first counts the nonzero entries, the second fills
     * arrays of exactly that size, which can be zero-length. weaponIndexes maps each list row back
     * to its table index.
     */
    public void buildOwnedWeapons()
    {
        int p1 = 0;
        for (int i = 0; i < gameLogic.player.weapons.length; i++)
        {
            if (gameLogic.player.weapons[i] != 0)
            {
                p1++;
            }
        }

        weaponOwnedNames = new String[p1];
        weaponOwnedDescs = new String[p1];
        weaponIndexes = new int[p1];
        weaponCounts = new int[p1];
        weaponSlotSizes = new int[p1];
        int n = 0;
        for (int i = 0; i < gameLogic.player.weapons.length; i++)
        {
            if (gameLogic.player.weapons[i] != 0)
            {
                weaponOwnedNames[n] = itemNamesA[i];
                weaponOwnedDescs[n] = weaponDescs[i];
                weaponIndexes[n] = i;
                weaponCounts[n] = gameLogic.player.weapons[i];
                // Half of the buy price in itemStatsA column 2, using integer division, becomes
                // the sell price read by buildSellList. A weapon bought for 75 sells for 37.
                weaponSlotSizes[n] = itemStatsA[i][2] / 2;
                n++;
            }
        }
    }

    /**
     * Same two passes as buildOwnedWeapons, over the armour counts, filling armorNames,
     * equipSubNames and the armorOwned index, count and price arrays. The sell price is half of
     * itemStatsB column 2, the armour buy price.
     */
    public void buildOwnedArmor()
    {
        int p1 = 0;
        for (int i = 0; i < gameLogic.player.armors.length; i++)
        {
            if (gameLogic.player.armors[i] != 0)
            {
                p1++;
            }
        }

        armorNames = new String[p1];
        equipSubNames = new String[p1];
        armorOwnedIndexes = new int[p1];
        armorOwnedCounts = new int[p1];
        armorOwnedSlotSizes = new int[p1];
        int n = 0;
        for (int i = 0; i < gameLogic.player.armors.length; i++)
        {
            if (gameLogic.player.armors[i] != 0)
            {
                armorNames[n] = itemNamesB[i];
                equipSubNames[n] = armorDescs[i];
                armorOwnedIndexes[n] = i;
                armorOwnedCounts[n] = gameLogic.player.armors[i];
                armorOwnedSlotSizes[n] = itemStatsB[i][2] / 2;
                n++;
            }
        }
    }

    /**
     * Same two passes over the accessory counts, filling the armorOwnedNames group of arrays.
     * Every accessory row gets a fixed sell price of 1.
     */
    public void buildOwnedAccessories()
    {
        int p1 = 0;
        for (int i = 0; i < gameLogic.player.accessories.length; i++)
        {
            if (gameLogic.player.accessories[i] != 0)
            {
                p1++;
            }
        }

        armorOwnedNames = new String[p1];
        armorOwnedDescs = new String[p1];
        armorIndexes = new int[p1];
        armorCounts = new int[p1];
        armorSlotSizes = new int[p1];
        int n = 0;
        for (int i = 0; i < gameLogic.player.accessories.length; i++)
        {
            if (gameLogic.player.accessories[i] != 0)
            {
                armorOwnedNames[n] = accessoryNames[i];
                armorOwnedDescs[n] = accessoryDescs[i];
                armorIndexes[n] = i;
                armorCounts[n] = gameLogic.player.accessories[i];
                armorSlotSizes[n] = 1;
                n++;
            }
        }
    }

    /**
     * Also totals heldItemCount. The sell price is half of shopStats column 3, the consumable buy
     * price. Example: counts {2, 0, 3} give rows for indexes 0 and 2 and a heldItemCount of 5.
     */
    public void buildOwnedItems()
    {
        int p1 = 0;
        heldItemCount = 0;
        for (int i = 0; i < gameLogic.player.consumables.length; i++)
        {
            if (gameLogic.player.consumables[i] != 0)
            {
                p1++;
            }
            heldItemCount += gameLogic.player.consumables[i];
        }

        ownedNames = new String[p1];
        ownedDescs = new String[p1];
        ownedIndexes = new int[p1];
        ownedCounts = new int[p1];
        ownedSlotSizes = new int[p1];
        int n = 0;
        for (int i = 0; i < gameLogic.player.consumables.length; i++)
        {
            if (gameLogic.player.consumables[i] != 0)
            {
                ownedNames[n] = consumableNames[i];
                ownedDescs[n] = consumableDescs[i];
                ownedIndexes[n] = i;
                ownedCounts[n] = gameLogic.player.consumables[i];
                ownedSlotSizes[n] = shopStats[i][3] / 2;
                n++;
            }
        }
    }

    /**
     * Every nonzero magic entry becomes a row showing its cost from magicCosts.
     */
    public void buildOwnedMagic()
    {
        int p1 = 0;
        for (int i = 0; i < gameLogic.player.magic.length; i++)
        {
            if (gameLogic.player.magic[i] != 0)
            {
                p1++;
            }
        }

        sumOwnedNames = new String[p1];
        sumOwnedDescs = new String[p1];
        sumOwnedIndexes = new int[p1];
        sumOwnedCosts = new int[p1];
        int n = 0;
        for (int i = 0; i < gameLogic.player.magic.length; i++)
        {
            if (gameLogic.player.magic[i] != 0)
            {
                sumOwnedNames[n] = magicNames[i];
                sumOwnedDescs[n] = magicDescs[i];
                sumOwnedIndexes[n] = i;
                sumOwnedCosts[n] = magicCosts[i];
                n++;
            }
        }
    }

    /**
     * Unlocks summons from key items, then lists every summon with a nonzero entry, together with
     * its icon rect. Key items 0 to 2 unlock summon 0, 3 to 5 summon 1, and 6 to 8 summon 2, and
     * each of the three must equal exactly 1.
     */
    public void buildUnlockedSummons()
    {
        int p1 = 0;
        // each summon unlocks once its three event items are all held
        boolean p2 = (gameLogic.player.keyItems[0] == 1) & (gameLogic.player.keyItems[1] == 1) & (gameLogic.player.keyItems[2] == 1);
        // summons entries are set here but never cleared, so an unlock lasts across openings.
        if (p2)
        {
            gameLogic.player.summons[0] = 1;
        }
        p2 = (gameLogic.player.keyItems[3] == 1) & (gameLogic.player.keyItems[4] == 1) & (gameLogic.player.keyItems[5] == 1);
        if (p2)
        {
            gameLogic.player.summons[1] = 1;
        }
        p2 = (gameLogic.player.keyItems[6] == 1) & (gameLogic.player.keyItems[7] == 1) & (gameLogic.player.keyItems[8] == 1);
        if (p2)
        {
            gameLogic.player.summons[2] = 1;
        }
        for (int i = 0; i < gameLogic.player.summons.length; i++)
        {
            if (gameLogic.player.summons[i] != 0)
            {
                p1++;
            }
            sumBonusCount += gameLogic.player.summons[i];
        }

        sumNames = new String[p1];
        sumDescs = new String[p1];
        sumIndexes = new int[p1];
        sumCounts = new int[p1];
        sumRects = new int[p1][4];
        int n = 0;
        for (int i = 0; i < gameLogic.player.summons.length; i++)
        {
            if (gameLogic.player.summons[i] != 0)
            {
                sumNames[n] = summonNames[i];
                sumDescs[n] = summonDescs[i];
                sumIndexes[n] = i;
                sumCounts[n] = gameLogic.player.summons[i];
                sumRects[n] = sumRectsTable[i];
                n++;
            }
        }
    }

    /**
     * Lists every nonzero key item with its tip title and text, and totals itemTotalCount.
     */
    public void buildEventItems()
    {
        int p1 = 0;
        itemTotalCount = 0;
        for (int i = 0; i < gameLogic.player.keyItems.length; i++)
        {
            if (gameLogic.player.keyItems[i] != 0)
            {
                p1++;
            }
            itemTotalCount += gameLogic.player.keyItems[i];
        }

        eventNames = new String[p1];
        eventDescs = new String[p1];
        eventIndexes = new int[p1];
        eventCounts = new int[p1];
        int n = 0;
        for (int i = 0; i < gameLogic.player.keyItems.length; i++)
        {
            if (gameLogic.player.keyItems[i] != 0)
            {
                eventNames[n] = tipTitles[i];
                eventDescs[n] = tipTexts[i];
                eventIndexes[n] = i;
                eventCounts[n] = gameLogic.player.keyItems[i];
                n++;
            }
        }
    }

    /**
     * Joins the four owned lists in a fixed order: weapons, armour, accessories, consumables.
     * sellMap stores {kind 0 to 3, table index} for each row. Example: with 2, 1, 0 and 3 entries,
     * the consumable rows sit at 3 to 5. All four build methods must have run first, because their
     * arrays are read here. Counts come straight from the player arrays.
     */
    public void buildSellList()
    {
        int p1 = weaponIndexes.length + armorOwnedIndexes.length + armorIndexes.length + ownedIndexes.length;
        sellNames = new String[p1];
        sellPrices = new int[p1];
        sellDescs = new String[p1];
        sellCounts = new int[p1];
        sellMap = new int[p1][2];
        for (int i = 0; i < weaponIndexes.length; i++)
        {
            sellNames[i] = weaponOwnedNames[i];
            // Sell prices are the halved buy prices already stored by the owned-list builders;
            // accessories sell for 1.
            sellPrices[i] = weaponSlotSizes[i];
            sellDescs[i] = weaponOwnedDescs[i];
            sellCounts[i] = gameLogic.player.weapons[weaponIndexes[i]];
            sellMap[i][0] = 0;
            sellMap[i][1] = weaponIndexes[i];
        }

        for (int i = 0; i < armorOwnedIndexes.length; i++)
        {
            // Armour rows start right after the weapon rows, and each later block adds the lengths
            // of the blocks before it to its offset.
            sellNames[i + weaponIndexes.length] = armorNames[i];
            sellPrices[i + weaponIndexes.length] = armorOwnedSlotSizes[i];
            sellDescs[i + weaponIndexes.length] = equipSubNames[i];
            sellCounts[i + weaponIndexes.length] = gameLogic.player.armors[armorOwnedIndexes[i]];
            sellMap[i + weaponIndexes.length][0] = 1;
            sellMap[i + weaponIndexes.length][1] = armorOwnedIndexes[i];
        }

        for (int i = 0; i < armorIndexes.length; i++)
        {
            sellNames[i + weaponIndexes.length + armorOwnedIndexes.length] = armorOwnedNames[i];
            sellPrices[i + weaponIndexes.length + armorOwnedIndexes.length] = armorSlotSizes[i];
            sellDescs[i + weaponIndexes.length + armorOwnedIndexes.length] = armorOwnedDescs[i];
            sellCounts[i + weaponIndexes.length + armorOwnedIndexes.length] = gameLogic.player.accessories[armorIndexes[i]];
            sellMap[i + weaponIndexes.length + armorOwnedIndexes.length][0] = 2;
            sellMap[i + weaponIndexes.length + armorOwnedIndexes.length][1] = armorIndexes[i];
        }

        for (int i = 0; i < ownedIndexes.length; i++)
        {
            sellNames[i + weaponIndexes.length + armorOwnedIndexes.length + armorIndexes.length] = ownedNames[i];
            sellPrices[i + weaponIndexes.length + armorOwnedIndexes.length + armorIndexes.length] = ownedSlotSizes[i];
            sellDescs[i + weaponIndexes.length + armorOwnedIndexes.length + armorIndexes.length] = ownedDescs[i];
            sellCounts[i + weaponIndexes.length + armorOwnedIndexes.length + armorIndexes.length] = gameLogic.player.consumables[ownedIndexes[i]];
            sellMap[i + weaponIndexes.length + armorOwnedIndexes.length + armorIndexes.length][0] = 3;
            sellMap[i + weaponIndexes.length + armorOwnedIndexes.length + armorIndexes.length][1] = ownedIndexes[i];
        }

    }

    /**
     * Lists the owned magic with sumOwnedCosts in the number column, and the description follows
     * the cursor row.
     */
    public void renderOwnedMagic(Graphics g)
    {
        int p1 = 4;
        int p2 = 83;
        scrollMenu.drawScrollList(g, 16, sumOwnedNames, p1 + 1, p2, 176 - (p1 + 1) * 2 - 10, 169 - p2, p1 + 1, p2 + 3, 0x1e3d4a, 0xb7b0b0, 0xf80025, 0x628fa2, 0xffffff, 0xffffff, 0xffc46a, sumOwnedCosts, 3);
        scrollMenu.drawScrollingText(g, sumOwnedDescs[scrollMenu.selectedIndex], p1 + 1, 169, 176 - (p1 + 1) * 2, 100, 171, 0x2f552b, 0xffffff, 4, 0, 0xffc46a);
    }

    /**
     * Up and down move within the list. Confirm stores the magic table index of the highlighted
     * row in equipSlots[3], which renderMagicMenu then shows.
     */
    public void updateEquipMagic()
    {
        switch (keyState)
        {
        case 1: // '\001'
            keyState = 0;
            if (scrollMenu.selectedIndex > 0)
            {
                scrollMenu.moveUp();
                scrollMenu.scrollTextReset[0] = true;
            }
            break;

        case 2: // '\002'
            keyState = 0;
            if (scrollMenu.selectedIndex < scrollMenu.itemCount - 1)
            {
                scrollMenu.moveDown();
                scrollMenu.scrollTextReset[0] = true;
            }
            break;

        case 16: // '\020'
        case 128: // '\200'
            keyState = 0;
            gameLogic.player.equipSlots[3] = sumOwnedIndexes[scrollMenu.selectedIndex];
            break;
        }
    }

    /**
     * If any summon is unlocked, draws the list with each row's icon from sumRects; otherwise
     * draws a notice box.
     */
    public void renderUnlockedSummons(Graphics g)
    {
        int p1 = 4;
        int p2 = 83;
        if (sumBonusCount > 0)
        {
            scrollMenu.drawListBox(g, summonIcon, sumRects, 0, 16, sumNames, p1 + 1, p2, 176 - (p1 + 1) * 2 - 10, 169 - p2, p1 + 1, p2 + 3, 0x1e3d4a, 0xb7b0b0, 0xf80025, 0x628fa2, 0xffffff, 0xffffff, 0xffc46a);
            scrollMenu.drawScrollingText(g, sumDescs[scrollMenu.selectedIndex], p1 + 1, 169, 176 - (p1 + 1) * 2, 100, 171, 0x2f552b, 0xffffff, 4, 0, 0xffc46a);
        } else
        {
            g.setColor(0x1e3d4a);
            g.fillRect(p1 + 1, p2, 176 - (p1 + 1) * 2, 187 - p2);
            g.setColor(0x783808);
            g.drawRect(p1 + 1, p2, 176 - (p1 + 1) * 2, 187 - p2);
            g.setColor(0xffffff);
            g.drawString("\u65E0\u53EC\u5524\u9053\u5177", 88, p2 + 20, 17);
        }
    }

    /**
     * Works like updateEquipMagic, but stores the summon index in equipSlots[4].
     */
    public void updateEquipSummon()
    {
        switch (keyState)
        {
        case 1: // '\001'
            keyState = 0;
            if (scrollMenu.selectedIndex > 0)
            {
                scrollMenu.moveUp();
                scrollMenu.scrollTextReset[0] = true;
            }
            break;

        case 2: // '\002'
            keyState = 0;
            if (scrollMenu.selectedIndex < scrollMenu.itemCount - 1)
            {
                scrollMenu.moveDown();
                scrollMenu.scrollTextReset[0] = true;
            }
            break;

        case 16: // '\020'
        case 128: // '\200'
            keyState = 0;
            // Nothing to equip until a summon is unlocked, as renderUnlockedSummons shows.
            if (sumIndexes.length > 0)
            {
                gameLogic.player.equipSlots[4] = sumIndexes[scrollMenu.selectedIndex];
            }
            break;
        }
    }

    public void renderEventList(Graphics g)
    {
        int p1 = 4;
        int p2 = 83;
        if (itemTotalCount > 0)
        {
            scrollMenu.drawScrollList(g, 16, eventNames, p1 + 1, p2, 176 - (p1 + 1) * 2 - 10, 169 - p2, p1 + 1, p2 + 3, 0x1e3d4a, 0xb7b0b0, 0xf80025, 0x628fa2, 0xffffff, 0xffffff, 0xffc46a, eventCounts, 0);
            scrollMenu.drawScrollingText(g, eventDescs[scrollMenu.selectedIndex], p1 + 1, 169, 176 - (p1 + 1) * 2, 100, 171, 0x2f552b, 0xffffff, 4, 0, 0xffc46a);
        } else
        {
            g.setColor(0x1e3d4a);
            g.fillRect(p1 + 1, p2, 176 - (p1 + 1) * 2, 187 - p2);
            g.setColor(0x783808);
            g.drawRect(p1 + 1, p2, 176 - (p1 + 1) * 2, 187 - p2);
            g.setColor(0xffffff);
            g.drawString("\u65E0\u4E8B\u4EF6\u9053\u5177", 88, p2 + 20, 17);
        }
    }

    /**
     * Only moves the cursor. The key-item tab has no confirm action, so 0x10 and 0x80 do nothing
     * here.
     */
    public void moveListCursor()
    {
        switch (keyState)
        {
        case 1: // '\001'
            keyState = 0;
            if (scrollMenu.selectedIndex > 0)
            {
                scrollMenu.moveUp();
                scrollMenu.scrollTextReset[0] = true;
            }
            break;

        case 2: // '\002'
            keyState = 0;
            if (scrollMenu.selectedIndex < scrollMenu.itemCount - 1)
            {
                scrollMenu.moveDown();
                scrollMenu.scrollTextReset[0] = true;
            }
            break;
        }
    }

    public void fillScreen(Graphics g, int i)
    {
        g.setColor(i);
        g.fillRect(0, 0, 176, 208);
    }

    public void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color)
    {
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
    }

    /**
     * MIDP drawRect covers width + 1 by height + 1 pixels, so the border also takes the pixel row
     * and column just past the fill.
     */
    public void drawBox(Graphics g, int x, int y, int w, int h, int fillColor, int borderColor)
    {
        g.setColor(fillColor);
        g.fillRect(x, y, w, h);
        g.setColor(borderColor);
        g.drawRect(x, y, w, h);
    }

    /**
     * Stores the state only; callers reset stage themselves where the next screen needs its load
     * step.
     */
    public void setScreen(int i)
    {
        screenState = i;
    }

    public void saveScreenState()
    {
        savedScreenState = screenState;
    }

    public void setSubState(int i)
    {
        subState = i;
    }

    public void saveSubState()
    {
        savedSubState = subState;
    }

    /**
     * Shop screen with the same frame and top bar as the status menu, two tabs for shopMode, the
     * gold from playerStats[15] at top right, and the buy or sell panel. It sets a small italic
     * system font, which renderState resets on the next paint.
     */
    public void renderInventory(Graphics g)
    {
        if (stage == 0)
        {
        }
        if (stage == 1)
        {
            int p1 = 4;
            int p2 = 29;
            int p3 = 18;
            int p4 = 18;
            g.setFont(Font.getFont(0, 2, 8));
            GraphicsUtil.drawTiledFrame(g, backgroundNine, 0, 0, 176, 208, 0x453927, false);
            g.setColor(0);
            g.fillRect(4, 4, 168, 67);
            g.setColor(0x1e3d4a);
            g.fillRect(4, 4, 168, 20);
            renderStatus(g);
            g.setColor(0xffc46a);
            g.setColor(0x453927);
            g.fillRect(p1 + p3 * 2 + 1, p2, 172 - (p1 + p3 * 2 + 1), p4);
            for (int i = 0; i < 2; i++)
            {
                g.setColor(0xffc46a);
                g.drawRect(p1 + i * p3, p2, p3, p4);
                g.setColor(0x783808);
                g.drawRect(p1 + i * p3 + 1, p2 + 1, p3 - 2, p4 - 2);
                g.setColor(0x6b6868);
                g.fillRect(p1 + i * p3 + 2, p2 + 2, p3 - 4, p4 - 4);
            }

            drawLine(g, p1, p2, p1, 204, 0x783808);
            drawLine(g, 172, p2, 172, 204, 0x783808);
            g.setColor(0);
            g.fillRect((p1 + 1) + shopMode * p3, 31, 16, 16);
            g.setColor(0xffffff);
            if (shopMode == 0)
            {
                // The active tab label bobs with the same 1, 2, 0 animPhase cycle as the status
                // icons.
                if (animPhase++ > 1)
                {
                    animPhase = 0;
                }
                g.drawString("\u4E70", p1 + 3, p2 + 2 + animPhase, 20);
                g.drawString("\u5356", p1 + 18 + 3, p2 + 2, 20);
            } else
            {
                if (animPhase++ > 1)
                {
                    animPhase = 0;
                }
                g.drawString("\u4E70", p1 + 3, p2 + 2, 20);
                g.drawString("\u5356", p1 + 18 + 3, p2 + 2 + animPhase, 20);
            }
            drawLine(g, p1 + 1, p2 + p4, (p1 + 176) - 10, p2 + p4, 0xffc46a);
            drawLine(g, p1 + 1, p2 + p4 + 1, (p1 + 176) - 10, p2 + p4 + 1, 0x783808);
            drawLine(g, p1 + shopMode * p3 + 1, p2 + p4, p1 + (shopMode + 1) * p3 - 1, p2 + p4, 0);
            drawLine(g, p1 + shopMode * p3 + 1, p2 + p4 + 1, p1 + (shopMode + 1) * p3 - 1, p2 + p4 + 1, 0);
            g.setColor(0);
            g.fillRect(5, 49, 167, 51);
            g.setColor(0xffffff);
            g.drawString(gameLogic.player.playerStats[15] + "\u91D1", 171, p2 + 2, 24);
            renderShopPanel(g);
            drawLine(g, p1 + 1, 187, (176 - p1) - 1, 187, 0xffc46a);
            drawLine(g, p1 + 1, 188, (176 - p1) - 1, 188, 0x783808);
            g.setColor(0xffffff);
            g.drawString("\u786E\u8BA4", 6, 202, 36);
            g.drawString("\u53D6\u6D88", 170, 202, 40);
        }
        if (stage == 2);
    }

    /**
     * Buy rows 0 and 1 are weapons, 2 and 3 armour, and 4 and 5 consumables, matching how
     * updateShop credits a purchase. The owned count comes from the matching player array.
     */
    public void renderShopPanel(Graphics g)
    {
        int p1 = 4;
        int p2 = 63;
        switch (shopMode)
        {
        default:
            break;

        case 0: // '\0'
            g.setColor(0xffffff);
            if (scrollMenu.selectedIndex < 2)
            {
                g.drawString("\u5DF2\u6301\u6709\uFF1A " + gameLogic.player.weapons[shopLayout[shopRowIndex][1 + scrollMenu.selectedIndex]], p1 + 5, p2 - 13, 20);
            } else
            if (scrollMenu.selectedIndex > 1 && scrollMenu.selectedIndex < 4)
            {
                g.drawString("\u5DF2\u6301\u6709\uFF1A " + gameLogic.player.armors[shopLayout[shopRowIndex][1 + scrollMenu.selectedIndex]], p1 + 5, p2 - 13, 20);
            } else
            if (scrollMenu.selectedIndex > 3)
            {
                g.drawString("\u5DF2\u6301\u6709\uFF1A " + gameLogic.player.consumables[shopLayout[shopRowIndex][1 + scrollMenu.selectedIndex]], p1 + 5, p2 - 13, 20);
            }
            scrollMenu.drawScrollList(g, 16, shopNames, p1 + 1, p2, 176 - (p1 + 1) * 2 - 10, 169 - p2, p1 + 1, p2 + 1, 0x1e3d4a, 0xb7b0b0, 0xf80025, 0x628fa2, 0xffffff, 0xffffff, 0xffc46a, shopPrices, 2);
            scrollMenu.drawScrollingText(g, shopDescs[scrollMenu.selectedIndex], p1 + 1, 169, 176 - (p1 + 1) * 2, 100, 171, 0x2f552b, 0xffffff, 4, 0, 0xffc46a);
            break;

        case 1: // '\001'
            // With nothing to sell, a notice box replaces the list and the lookups by
            // selectedIndex are skipped.
            if (sellNames.length < 1)
            {
                g.setColor(0x1e3d4a);
                g.fillRect(p1 + 1, p2, 176 - (p1 + 1) * 2, 187 - p2);
                g.setColor(0x783808);
                g.drawRect(p1 + 1, p2, 176 - (p1 + 1) * 2, 187 - p2);
                g.setColor(0xffffff);
                g.drawString("\u65E0\u53EF\u5356\u9053\u5177", 88, p2 + 20, 17);
                break;
            }
            g.setColor(0xffffff);
            g.drawString("\u5DF2\u6301\u6709\uFF1A " + sellCounts[scrollMenu.selectedIndex], p1 + 5, p2 - 13, 20);
            scrollMenu.drawScrollList(g, 16, sellNames, p1 + 1, p2, 176 - (p1 + 1) * 2 - 10, 169 - p2, p1 + 1, p2 + 1, 0x1e3d4a, 0xb7b0b0, 0xf80025, 0x628fa2, 0xffffff, 0xffffff, 0xffc46a, sellPrices, 2);
            scrollMenu.drawScrollingText(g, sellDescs[scrollMenu.selectedIndex], p1 + 1, 169, 176 - (p1 + 1) * 2, 100, 171, 0x2f552b, 0xffffff, 4, 0, 0xffc46a);
            break;
        }
        // The trade prompt is drawn over whichever tab is shown, with the same layout as the
        // item-use prompt.
        if (tradeConfirm > 0)
        {
            drawBox(g, 56, 72, 64, 16, 0x453927, 0xffc46a);
            g.setColor(0xffffff);
            g.drawString("\u662F\u5426\u4EA4\u6613\uFF1F", 58, 73, 20);
            drawBox(g, 56, 88, 64, 16, 0x1e3d4a, 0xffc46a);
            if (tradeConfirm == 1)
            {
                g.setColor(0x628fa2);
                g.fillRect(58, 89, 30, 14);
            } else
            if (tradeConfirm == 2)
            {
                g.setColor(0x628fa2);
                g.fillRect(88, 89, 30, 14);
            }
            g.setColor(0xffffff);
            g.drawString("\u662F", 73, 89, 17);
            g.drawString("\u5426", 103, 89, 17);
        }
    }

    /**
     * Stage 0 builds the six buy rows from shopLayout[shopRowIndex], every owned list and the sell
     * list, and opens on the buy tab; stage 1 handles keys. Leaving with 0x100 sets shopExited and
     * stage 0, so the next visit rebuilds everything.
     */
    public void updateShop()
    {
        if (stage == 0)
        {
            shopExited = false;
            backgroundNine = GraphicsUtil.loadImage("/nine.png");
            fontImage = GraphicsUtil.loadImage("/font.png");
            hpmpImage = GraphicsUtil.loadImage("/hpmp.png");
            summonImage = GraphicsUtil.loadImage("/summon.png");
            headIconImage = GraphicsUtil.loadImage("/headIcon.png");
            scrollMenu.reset();
            shopNames = new String[shopLayout[shopRowIndex][0]];
            shopPrices = new int[shopLayout[shopRowIndex][0]];
            shopDescs = new String[shopLayout[shopRowIndex][0]];
            // Row 0 of shopLayout, {6, 1, 6, 1, 5, 1, 4}, gives weapons 1 and 6, armour 1 and 5,
            // and consumables 1 and 4, in that list order.
            shopNames[0] = itemNamesA[shopLayout[shopRowIndex][1]];
            shopNames[1] = itemNamesA[shopLayout[shopRowIndex][2]];
            shopNames[2] = itemNamesB[shopLayout[shopRowIndex][3]];
            shopNames[3] = itemNamesB[shopLayout[shopRowIndex][4]];
            shopNames[4] = consumableNames[shopLayout[shopRowIndex][5]];
            shopNames[5] = consumableNames[shopLayout[shopRowIndex][6]];
            // Buy prices come from column 2 of itemStatsA and itemStatsB and from column 3 of
            // shopStats.
            shopPrices[0] = itemStatsA[shopLayout[shopRowIndex][1]][2];
            shopPrices[1] = itemStatsA[shopLayout[shopRowIndex][2]][2];
            shopPrices[2] = itemStatsB[shopLayout[shopRowIndex][3]][2];
            shopPrices[3] = itemStatsB[shopLayout[shopRowIndex][4]][2];
            shopPrices[4] = shopStats[shopLayout[shopRowIndex][5]][3];
            shopPrices[5] = shopStats[shopLayout[shopRowIndex][6]][3];
            shopDescs[0] = weaponDescs[shopLayout[shopRowIndex][1]];
            shopDescs[1] = weaponDescs[shopLayout[shopRowIndex][2]];
            shopDescs[2] = armorDescs[shopLayout[shopRowIndex][3]];
            shopDescs[3] = armorDescs[shopLayout[shopRowIndex][4]];
            shopDescs[4] = consumableDescs[shopLayout[shopRowIndex][5]];
            shopDescs[5] = consumableDescs[shopLayout[shopRowIndex][6]];
            buildOwnedWeapons();
            buildOwnedArmor();
            buildOwnedAccessories();
            buildOwnedItems();
            buildSellList();
            shopMode = 0;
            tradeConfirm = 0;
            stage = 1;
        }
        if (stage == 1)
        {
            // Left and right switch tabs while no prompt is open, and move the prompt highlight
            // while one is open.
            if (keyState == 4)
            {
                keyState = 0;
                if (tradeConfirm == 0)
                {
                    if (shopMode > 0)
                    {
                        shopMode--;
                        scrollMenu.reset();
                    }
                } else
                if (tradeConfirm > 1)
                {
                    tradeConfirm = 1;
                }
            }
            if (keyState == 8)
            {
                keyState = 0;
                if (tradeConfirm == 0)
                {
                    if (shopMode < 1)
                    {
                        // Switching to the sell tab rebuilds the owned list chosen by lastShopRow,
                        // then rebuilds the sell list from the owned arrays.
                        shopMode++;
                        if (lastShopRow == 0)
                        {
                            buildOwnedWeapons();
                        } else
                        if (lastShopRow == 1)
                        {
                            buildOwnedArmor();
                        } else
                        if (lastShopRow == 2)
                        {
                            buildOwnedItems();
                        }
                        buildSellList();
                        scrollMenu.reset();
                    }
                } else
                if (tradeConfirm == 1)
                {
                    tradeConfirm = 2;
                }
            }
            if (keyState == 2)
            {
                keyState = 0;
                if (tradeConfirm == 0)
                {
                    scrollMenu.scrollTextReset[0] = true;
                    scrollMenu.moveDown();
                }
            }
            if (keyState == 1)
            {
                keyState = 0;
                if (tradeConfirm == 0)
                {
                    scrollMenu.scrollTextReset[0] = true;
                    scrollMenu.moveUp();
                }
            }
            // Only 0x80 opens the prompt or carries out a trade; 0x10 has no effect in the shop. A
            // purchase is offered only when playerStats[15] covers the price, and a sale only when
            // the sell list has rows. Answering with the second option (tradeConfirm 2) just
            // closes the prompt.
            if (keyState == 128)
            {
                keyState = 0;
                if (tradeConfirm == 0)
                {
                    if (shopMode == 0 && gameLogic.player.playerStats[15] >= shopPrices[scrollMenu.selectedIndex])
                    {
                        tradeConfirm = 1;
                    }
                    if (shopMode == 1 && sellNames.length > 0)
                    {
                        tradeConfirm = 1;
                    }
                } else
                if (tradeConfirm == 2)
                {
                    tradeConfirm = 0;
                } else
                if (tradeConfirm == 1)
                {
                    tradeConfirm = 0;
                    if (shopMode == 0)
                    {
                        // A purchase is credited by row: rows 0 and 1 to weapons, 2 and 3
                        // to armors, 4 and 5 to consumables, each at the table index
                        // from shopLayout. Example: 100 gold and a price of 30 leave 70.
                        if (scrollMenu.selectedIndex < 2)
                        {
                            gameLogic.player.weapons[shopLayout[shopRowIndex][1 + scrollMenu.selectedIndex]]++;
                        } else
                        if (scrollMenu.selectedIndex > 1 && scrollMenu.selectedIndex < 4)
                        {
                            gameLogic.player.armors[shopLayout[shopRowIndex][1 + scrollMenu.selectedIndex]]++;
                        } else
                        if (scrollMenu.selectedIndex > 3)
                        {
                            gameLogic.player.consumables[shopLayout[shopRowIndex][1 + scrollMenu.selectedIndex]]++;
                        }
                        gameLogic.player.playerStats[15] -= shopPrices[scrollMenu.selectedIndex];
                    } else
                    if (shopMode == 1)
                    {
                        // A sale uses sellMap to find the player array and table index, takes one
                        // item away, and rebuilds that owned list when its count reaches zero. It
                        // then adds the halved price to the gold; a weapon bought for 75 sells for
                        // 37.
                        if (sellMap[scrollMenu.selectedIndex][0] == 0)
                        {
                            gameLogic.player.weapons[sellMap[scrollMenu.selectedIndex][1]]--;
                            if (gameLogic.player.weapons[sellMap[scrollMenu.selectedIndex][1]] < 1)
                            {
                                buildOwnedWeapons();
                            }
                        }
                        if (sellMap[scrollMenu.selectedIndex][0] == 1)
                        {
                            gameLogic.player.armors[sellMap[scrollMenu.selectedIndex][1]]--;
                            if (gameLogic.player.armors[sellMap[scrollMenu.selectedIndex][1]] < 1)
                            {
                                buildOwnedArmor();
                            }
                        }
                        if (sellMap[scrollMenu.selectedIndex][0] == 2)
                        {
                            gameLogic.player.accessories[sellMap[scrollMenu.selectedIndex][1]]--;
                            if (gameLogic.player.accessories[sellMap[scrollMenu.selectedIndex][1]] < 1)
                            {
                                buildOwnedAccessories();
                            }
                        }
                        if (sellMap[scrollMenu.selectedIndex][0] == 3)
                        {
                            gameLogic.player.consumables[sellMap[scrollMenu.selectedIndex][1]]--;
                            if (gameLogic.player.consumables[sellMap[scrollMenu.selectedIndex][1]] < 1)
                            {
                                buildOwnedItems();
                            }
                        }
                        gameLogic.player.playerStats[15] += sellPrices[scrollMenu.selectedIndex];
                        // sellCounts is lowered separately so that the shown count changes at
                        // once. When it reaches zero, the row is dropped by resetting the cursor
                        // and scrolling text and rebuilding the sell list.
                        sellCounts[scrollMenu.selectedIndex]--;
                        if (sellCounts[scrollMenu.selectedIndex] < 1)
                        {
                            scrollMenu.reset();
                            scrollMenu.resetScrollingText(0);
                            buildSellList();
                        }
                    }
                }
            }
            // 0x100 first closes an open prompt; it leaves the shop only when no prompt is open.
            if (keyState == 256)
            {
                keyState = 0;
                if (tradeConfirm != 0)
                {
                    tradeConfirm = 0;
                } else
                {
                    shopExited = true;
                    stage = 0;
                }
            }
        }
        if (stage == 2)
        {
            backgroundNine = null;
            fontImage = null;
            hpmpImage = null;
            summonImage = null;
            headIconImage = null;
            stage = 0;
        }
    }

    /**
     * Opens the savegame record store, creating it if it is absent since the second argument is
     * true, and reports whether it holds at least one record. Any RecordStoreException leaves the
     * count at 0 and yields false. Both the menu update and the menu paint call it.
     */
    public boolean hasSaveRecord()
    {
        Object obj = null;
        int j = 0;
        try
        {
            RecordStore rs = RecordStore.openRecordStore("savegame", true);
            j = rs.getNumRecords();
            rs.closeRecordStore();
        }
        catch (RecordStoreNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreFullException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreNotOpenException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
        }
        if (j == 0)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Reads /allitem2.bin as eleven tables. Each table starts with two shorts, rows then columns,
     * followed by the cells row by row: shorts for itemStatsA, itemStatsB, accessoryStats and
     * shopStats, widened to int in the range -32768 to 32767, and UTF strings for the rest.
     * Columns 0 and 1 of the string tables are then copied into the name and description arrays.
     */
    public void loadGameData()
    {
        DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/allitem2.bin"));
        try
        {
            // Table order in the file is itemStatsA, shopNamesGrid, itemStatsB, shopDataB,
            // accessoryStats, shopDataA, shopStats, dataRows, shopDataC, shopDataD, rawTable; the
            // reads depend on this order.
            short ss = dis.readShort();
            short ss2 = dis.readShort();
            itemStatsA = new int[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    itemStatsA[j][k] = dis.readShort();
                }

            }

            ss = dis.readShort();
            ss2 = dis.readShort();
            shopNamesGrid = new String[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    shopNamesGrid[j][k] = dis.readUTF();
                }

            }

            ss = dis.readShort();
            ss2 = dis.readShort();
            itemStatsB = new int[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    itemStatsB[j][k] = dis.readShort();
                }

            }

            ss = dis.readShort();
            ss2 = dis.readShort();
            shopDataB = new String[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    shopDataB[j][k] = dis.readUTF();
                }

            }

            ss = dis.readShort();
            ss2 = dis.readShort();
            accessoryStats = new int[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    accessoryStats[j][k] = dis.readShort();
                }

            }

            ss = dis.readShort();
            ss2 = dis.readShort();
            shopDataA = new String[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    shopDataA[j][k] = dis.readUTF();
                }

            }

            ss = dis.readShort();
            ss2 = dis.readShort();
            shopStats = new int[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    shopStats[j][k] = dis.readShort();
                }

            }

            ss = dis.readShort();
            ss2 = dis.readShort();
            dataRows = new String[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    dataRows[j][k] = dis.readUTF();
                }

            }

            ss = dis.readShort();
            ss2 = dis.readShort();
            shopDataC = new String[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    shopDataC[j][k] = dis.readUTF();
                }

            }

            ss = dis.readShort();
            ss2 = dis.readShort();
            shopDataD = new String[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    shopDataD[j][k] = dis.readUTF();
                }

            }

            ss = dis.readShort();
            ss2 = dis.readShort();
            rawTable = new String[ss][ss2];
            for (int j = 0; j < ss; j++)
            {
                for (int k = 0; k < ss2; k++)
                {
                    rawTable[j][k] = dis.readUTF();
                }

            }

            dis.close();
            dis = null;
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        // Each string table needs at least two columns and no more rows than its target array
        // holds, or the copy throws.
        for (int i = 0; i < shopNamesGrid.length; i++)
        {
            itemNamesA[i] = shopNamesGrid[i][0];
            weaponDescs[i] = shopNamesGrid[i][1];
        }

        for (int i = 0; i < shopDataB.length; i++)
        {
            itemNamesB[i] = shopDataB[i][0];
            armorDescs[i] = shopDataB[i][1];
        }

        for (int i = 0; i < shopDataA.length; i++)
        {
            accessoryNames[i] = shopDataA[i][0];
            accessoryDescs[i] = shopDataA[i][1];
        }

        for (int i = 0; i < dataRows.length; i++)
        {
            consumableNames[i] = dataRows[i][0];
            consumableDescs[i] = dataRows[i][1];
        }

        for (int i = 0; i < shopDataC.length; i++)
        {
            magicNames[i] = shopDataC[i][0];
            magicDescs[i] = shopDataC[i][1];
            // Column 2 of shopDataC must be a decimal integer, or Integer.parseInt throws
            // NumberFormatException.
            magicCosts[i] = Integer.parseInt(shopDataC[i][2]);
        }

        for (int i = 0; i < shopDataD.length; i++)
        {
            summonNames[i] = shopDataD[i][0];
            summonDescs[i] = shopDataD[i][1];
        }

        for (int i = 0; i < rawTable.length; i++)
        {
            tipTitles[i] = rawTable[i][0];
            tipTexts[i] = rawTable[i][1];
        }

    }

}
