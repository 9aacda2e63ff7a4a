/*
 * Holds the game's fixed numeric tables and loads its shared assets: loadImages fills the static
 * image slots from PNG resources and then calls loadAnimation, which reads one block of anim.bin
 * through readShortGrid into a Sprite. The static images and animData are shared by every GameData
 * instance and stay null until loadImages runs, so it must run before anything reads them. Tables
 * declared as instance fields get a fresh copy per object, while stageOffsets, frameOffsets and
 * pairTable are shared and, not being final, a change to them is seen by every user.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class GameData implements FontHolder {

    /**
     * Ten ints per instance, all starting at zero.
     */
    public int[] counters = new int[10];

    /**
     * Six ascending values starting at 0, shared by all instances.
     */
    public static int[] stageOffsets = {
            0, 544, 2588, 3944, 5300, 6656
    };

    /** 帧数据偏移量：用于管理 anim.bin 中不同图片动画组的读取位置 */
    public static int[] frameOffsets = {
            0, 54, 108, 162, 216, 318, 396, 474, 552, 630,
            720, 810, 900, 990, 1068, 1122, 1212, 1302, 1392, 1446,
            1500, 1554, 1608, 1686, 1764, 1842, 1920, 1974, 2028, 2082,
            2136, 2190, 2244, 2298, 2352, 2406, 2460, 2514, 2568, 2622,
            2676, 2730, 2784
    };

    /** 全局图片数组：存储所有的 PNG 素材 */
    public static Image[] sprites;

    /** 字体图片 */
    public static Image fontImage;

    /** NPC 图片 */
    public static Image npcImage;

    /** 九宫格图片 */
    public static Image nineSliceImage;

    /** 箭头图片 */
    public static Image upArrowImage;
    public static Image downArrowImage;
    public static Image arrowImage;

    /** 动画数据管理器 */
    public static Sprite animData;


    /**
     * Seven rows of 14 ints; in each row the first eight columns repeat the same run of four
     * ascending values twice.
     */
    public int[][] spawnTable = {
            {   14,    15,    16,    17,    14,    15,    16,    17,    40,    50,    10,     2,    20,    20},
            {   18,    19,    20,    21,    18,    19,    20,    21,    30,    60,    10,     4,    16,    16},
            {   22,    23,    24,    25,    22,    23,    24,    25,    45,    45,    10,     3,    24,    24},
            {   26,    27,    28,    29,    26,    27,    28,    29,    50,    40,    10,     2,    24,    36},
            {   30,    31,    32,    33,    30,    31,    32,    33,    50,    40,    10,     2,    30,    30},
            {   34,    35,    36,    37,    34,    35,    36,    37,    60,    40,    10,     2,    36,    36},
            {   38,    39,    40,    41,    38,    39,    40,    41,    45,    45,    10,     3,    26,    36}
    };

    /**
     * Seven rows of two ints; one row holds -1 in both columns, so code reading this table must
     * handle a negative entry.
     */
    public static int[][] pairTable = {
            {     1,     1},
            {     4,    51},
            {     2,   101},
            {    26,    27},
            {    -1,    -1},
            {    34,    35},
            {    38,    39}
    };


    /**
     * Ten rows of seven ints, a separate copy for each GameData object.
     */
    public int[][] hitboxTable = {
            {   120,   168,     0,    64,    28,    32,     0},
            {   248,   104,     0,   160,    28,    32,     0},
            {    40,   200,     0,    96,    28,    32,     0},
            {   152,   280,     0,     0,    28,    32,     0},
            {   280,   504,     0,    32,    28,    32,     0},
            {   344,   120,     0,   224,    28,    32,     0},
            {   120,    72,     0,   160,    28,    32,     0},
            {   120,   168,     0,   128,    28,    32,     0},
            {   120,   168,   449,     0,    32,    28,     5},
            {    72,   232,     0,   525,    13,    20,     0}
    };


    /**
     * Sixteen rows of four ints.
     */
    public int[][] tileRectTable = {
            {    60,   240,     0,     3},
            {    92,   160,     0,     2},
            {    92,   192,     0,     3},
            {    60,    48,     0,     3},
            {    44,   112,     0,     4},
            {   156,    32,     0,     3},
            {   108,    96,     0,     3},
            {   188,   112,     0,     4},
            {   316,    64,     0,     2},
            {   348,   112,     0,     3},
            {   268,   192,     0,     5},
            {   364,   288,     0,     4},
            {   252,   320,     0,     3},
            {   332,   224,     0,     5},
            {   332,   320,     1,    10},
            {   236,   336,     0,     5}
    };

    /**
     * Seventeen rows of four ints.
     */
    public int[][] itemTable = {
            {    44,    80,     0,     5},
            {    76,   144,     0,     6},
            {    28,    48,     0,     5},
            {    76,    80,     1,     7},
            {   156,    48,     1,     7},
            {   172,    96,     1,     8},
            {   236,   112,     0,     7},
            {    92,   256,     0,     8},
            {   364,   272,     1,    15},
            {   268,   320,     1,     8},
            {    92,   320,     1,     9},
            {   204,    48,     1,     8},
            {   220,   128,     0,     7},
            {   220,   320,     1,     9},
            {    60,   304,     1,    10},
            {   300,    48,     1,    10},
            {   364,   144,     1,    11}
    };

    /**
     * Seventeen rows of four ints.
     */
    public int[][] skillTable = {
            {    76,    64,     0,    11},
            {    44,    32,     1,    12},
            {   172,    48,     1,    11},
            {   108,    64,     1,    12},
            {   204,    64,     2,    12},
            {   236,    80,     1,    13},
            {   284,    80,     2,    14},
            {   332,   144,     2,    13},
            {   268,   176,     2,    12},
            {   300,    64,     2,    14},
            {   204,   144,     2,    15},
            {   284,   160,     2,    15},
            {   204,   240,     2,    16},
            {   364,   304,     2,    16},
            {   188,   336,     2,    17},
            {   188,   256,     2,    18},
            {   348,   256,     2,    20}
    };

    /**
     * Forty-six rows of seven ints; the last column is only ever 0 or 1, and one row has -1 in its
     * first two columns.
     */
    public int[][] eventTable = {
            {     7,    14,     1,     2,   101,     0,     1},
            {     7,    11,     1,     1,     1,     1,     0},
            {     6,     7,     3,     2,   100,   100,     1},
            {     6,    17,     3,     1,     2,     0,     1},
            {     6,    17,     3,     1,     3,     0,     1},
            {     6,     3,     3,     1,    18,     0,     1},
            {     7,     2,     1,     1,    19,     0,     1},
            {     2,     0,     2,     2,     4,     0,     1},
            {     2,     0,     2,     2,     5,     0,     1},
            {    15,     6,     1,     1,     6,     0,     0},
            {     2,    12,     1,     1,     7,     0,     0},
            {     9,    16,     1,     3,     8,     0,     1},
            {    17,    30,     1,     2,     9,     0,     0},
            {    21,     6,     1,     2,    10,     0,     0},
            {    15,     4,     1,     1,    11,     0,     1},
            {    15,    32,     3,     1,    12,     0,     0},
            {     9,    17,     1,     1,     8,     0,     0},
            {    27,    15,     1,     1,    13,     0,     1},
            {     7,     4,     1,     1,    14,     0,     0},
            {     6,    14,     3,     1,    15,     0,     1},
            {     7,    10,     1,     1,    16,     0,     0},
            {     6,    14,     3,     1,    17,     0,     1},
            {    16,    17,     1,     1,   102,     1,     0},
            {    14,     2,     1,     1,    20,     2,     0},
            {    15,     2,     1,     1,    20,     2,     0},
            {     1,    22,    11,     1,    21,     0,     1},
            {     1,    21,    10,     1,    22,     0,     1},
            {     3,    25,     3,     1,    23,     0,     1},
            {    22,    24,     2,     1,    24,     3,     0},
            {    21,    25,     3,     1,    25,     0,     1},
            {     2,     0,     3,     1,    26,     0,     1},
            {    22,     2,     1,     1,    27,     2,     0},
            {    23,     2,     1,     1,    27,     2,     0},
            {    25,    21,     1,     2,    24,     7,     0},
            {    25,    20,     1,     3,    28,     0,     1},
            {     0,     2,     1,     3,    29,     0,     1},
            {    22,     2,     1,     1,    30,     2,     0},
            {    23,     2,     1,     1,    30,     2,     0},
            {    21,    23,     2,     1,    31,     3,     0},
            {    21,    25,     2,     1,    32,     0,     1},
            {     4,    12,     1,     1,    33,     4,     0},
            {     3,    17,     2,     2,    24,     3,     0},
            {     3,    17,     2,     2,     2,     3,     0},
            {    -1,    -1,     3,     3,   200,     0,     1},
            {     2,    20,     1,     2,   102,     1,     0},
            {     7,     3,     1,     1,    34,     0,     1}
    };


    // 从 anim.bin 的指定偏移处读取一组动画数据
    public Sprite loadAnimation(int arrayOffset) {
        // The leading slash makes getResourceAsStream look the file up from the root of the class
        // path, not from this class's package.
        String filePath = "/anim.bin";
        Sprite sm = new Sprite();
        try {
            // A new stream is opened on every call, so arrayOffset is always counted from the
            // first byte of the file.
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(filePath));
            // For example, frameOffsets[13] skips the first 990 bytes before the block's header is
            // read.
            dis.skipBytes(arrayOffset);

            // Each block starts with a row count; that many rows of six shorts follow, so a count
            // of 3 means 36 more bytes.
            short modules = dis.readShort();
            sm.frameData = readShortGrid(modules, 6, dis);
            // Two header shorts after the first grid give the number of grids and the rows in each
            // grid.
            short subModules = dis.readShort();
            short frameCount = dis.readShort();

            // Every grid has the same row count; each slot made here is replaced by the array
            // readShortGrid returns.
            sm.frames = new int[subModules][frameCount][6];
            // Grids are read one after another in file order, each as frameCount rows of six
            // shorts.
            for (int i = 0; i < subModules; i++) sm.frames[i] = readShortGrid(frameCount, 6, dis);

            dis.close();
            dis = null;
        } catch (Exception e) {
            // A failure is only printed, so the caller still gets the Sprite, with any field not
            // reached yet left unset.
            e.printStackTrace();
        }

        return sm;
    }

    /**
     * Loads every image and the single animation block into the static fields; call it before
     * anything draws with them.
     */
    public void loadImages() {
        // Sixteen slots; slot 4 is not assigned below and stays null.
        sprites = new Image[16];
        sprites[0] = GraphicsUtil.loadImage("/playerMove.png");
        sprites[1] = GraphicsUtil.loadImage("/attack.png");
        sprites[2] = GraphicsUtil.loadImage("/bladeLight.png");
        sprites[3] = GraphicsUtil.loadImage("/fireBall.png");

        sprites[5] = GraphicsUtil.loadImage("/fireBlast.png");
        sprites[6] = GraphicsUtil.loadImage("/triggerItem.png");
        sprites[7] = GraphicsUtil.loadImage("/fireRock.png");
        sprites[8] = GraphicsUtil.loadImage("/enemy1.png");
        sprites[9] = GraphicsUtil.loadImage("/enemy2.png");
        sprites[10] = GraphicsUtil.loadImage("/enemy3.png");
        sprites[11] = GraphicsUtil.loadImage("/enemy4.png");
        sprites[12] = GraphicsUtil.loadImage("/boss1.png");
        sprites[13] = GraphicsUtil.loadImage("/boss2.png");
        sprites[14] = GraphicsUtil.loadImage("/boss3.png");
        sprites[15] = GraphicsUtil.loadImage("/candle.png");

        // The font, NPC and nine-slice images are kept in their own fields, apart from the sprites
        // array.
        fontImage = GraphicsUtil.loadImage("/font.png");
        npcImage = GraphicsUtil.loadImage("/NPC-e1.png");
        nineSliceImage = GraphicsUtil.loadImage("/nine.png");

        arrowImage = GraphicsUtil.loadImage("/arrow.png");
        upArrowImage = GraphicsUtil.loadImage("/UI_Up.png");
        downArrowImage = GraphicsUtil.loadImage("/UI_Down.png");

        // Only the block at frameOffsets[13], byte 990, is loaded here, and it is stored in the
        // shared animData.
        animData = loadAnimation(frameOffsets[13]);
    }

    /**
     * Reads rows times cols big-endian shorts in row-major order, so 2 rows of 6 columns take 12
     * shorts, or 24 bytes, from the stream.
     */
    private int[][] readShortGrid(int rows, int cols, DataInputStream dis) {
        int[][] grid = new int[rows][cols];
        try {
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    // readShort is signed, so a stored 0xFFFF becomes -1 once widened to int.
                    grid[i][j] = dis.readShort();
                }
            }
        } catch (Exception e) {
            // On a read failure the cells not yet filled stay 0 and the partial grid is still
            // returned.
            e.printStackTrace();
        }
        return grid;
    }

}
