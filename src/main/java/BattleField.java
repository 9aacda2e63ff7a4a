/*
 * Drives the player on the battle map. It turns key bits into movement over a 16-pixel tile grid,
 * runs a per-update state machine (idle, walk, strike, action, summon flash, stun, level-up) and
 * draws what the current state needs. update() has to run before render() each frame, because it
 * advances the timers and phase counters in attackState, actionState, flashState, damageState and
 * levelUpState, and the render methods only read those arrays. Movement and camera code share
 * playerX/playerY (map pixels at the point the body is drawn above), cameraX/cameraY (the player's
 * screen point) and the WorldMap scroll, linked by view.cameraX = playerX - cameraX. Stats in
 * playerStats are rebuilt from the level and equipSlots by recalcStats, while attackEnemy, gainExp
 * and dropLoot apply combat results from a Monster.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class BattleField implements FontHolder {
    /**
     * Holds one key bit per update: 1 up, 2 down, 4 left, 8 right, 16 strike, 32 action, 64
     * summon. Every test compares for equality, so a combination of bits matches none of them.
     */
    public int keyState;          // 按键状态
    public int playerX;           // 玩家X
    public int playerY;           // 玩家Y
    /**
     * Despite the name, cameraX/cameraY hold the player's position on screen, playerX -
     * view.cameraX, and render code draws the body around this point.
     */
    public int cameraX;           // 相机X
    public int cameraY;           // 相机Y
    public int viewWidth;         // 视图宽度
    public int viewHeight;        // 视图高度
    public int spriteWidth;       // sprite宽度？
    public int spriteHeight;      // sprite高度？
    /**
     * Facing in numeric-keypad style: 2 down, 4 left, 6 right, 8 up. It changes only when
     * moveInDirection gets one of these values, so it keeps the last facing while idle.
     */
    public int direction;          // 方向
    public int moveDirection;      // 移动方向
    public int mapWidth;       // 记录地图宽度
    public int mapHeight;       // 记录地图高度
    /**
     * Size of the follow band in screen pixels, set to 48 by initView. The move methods let
     * cameraX/cameraY drift inside it and move the map scroll once the player reaches its limit.
     */
    public int hudWidth;            // 相机跟随区域宽
    public int hudHeight;            // 相机跟随区域高
    /**
     * Recomputed on every move step from the player's distance to the map edge, so these hold
     * meaningful values only right after a move call.
     */
    private int minCameraX;       // 最小相机X
    private int minCameraY;       // 最小相机Y
    private int maxCameraX;       // 最大相机X
    private int maxCameraY;       // 最大相机Y
    public int tileType = 0;              // 地图块类型
    public WorldMap view;  // 视图对象
    public GameScreen controller;  // 控制器对象
    /**
     * Indexed [row][column] in 16-pixel tiles. A value of 1 blocks movement, and 23, 24, 31 and 32
     * turn straight moves into half-speed diagonal moves. It must be set before any move.
     */
    public byte tiles[][];      // 地图块
    public Sprite currentSprite = new Sprite(); // 当前sprite
    public Sprite bodyUpSprite;     // 身体向上sprite
    public Sprite bodyDownSprite;   // 身体向下sprite
    public Sprite bodyRightSprite;  // 身体向右sprite
    public Sprite bodyLeftSprite;   // 身体向左sprite
    public Sprite weaponUpSprite;   // 武器向上sprite
    public Sprite weaponDownSprite; // 武器向下sprite
    public Sprite weaponRightSprite; // 武器向右sprite
    public Sprite weaponLeftSprite;  // 武器向左sprite
    public Sprite effectSprites[];  //效果sprite
    /**
     * Scratch radius for drawRing. It is reset from startRadius on every call, so it carries
     * nothing between frames.
     */
    public int effectTimer;   // 环的当前半径
    public int effectState;   // 环的绘制状态
    /**
     * Index map as used in this class: 0 level, 1 base value, 2 experience still needed, 3 to 5
     * core strength, agility and intelligence, 6/7 max HP/MP, 8/9 current HP/MP, 10 attack, 11
     * defense, 12 heal amount, 13 hit, 14 crit, 15 gold, 17 total experience, 18 walk speed in
     * pixels per update. A fresh array starts at level 0.
     */
    public int playerStats[] = new  int[19];       // 玩家状态数组
    public int weapons[] = {0,0,0,0,0,0,0,0,0,0};  // 武器数量数组
    public int armors[] = {0,0,0,0,0,0,0,0};     // 防具数量数组
    public int accessories[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}; //饰品数量数组
    public int consumables[] = {0,0,0,0,0,0,0,0,0,0,0};       // 消耗品数量数组
    public int magic[] = {1,1,0,0,0,0};             // 魔法数组
    public int summons[] = {0,0,0};                // 召唤数组
    /**
     * Slots as read in this class: 0 weapon (itemStatsA), 1 armour (itemStatsB), 2 accessory, 3
     * the action id started by key 32, and 4 the summon that key 64 needs. -1 means empty.
     */
    public int equipSlots[] = {-1,-1,-1,-1,-1};                // 装备栏数组
    public int keyItems[] = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}; // 事件道具数组
    public int state;             // 当前状态
    /**
     * Strike record: 0 attack kind, 1..4 hitbox x, y, width and height in map pixels, 5 strike
     * phase, 6 windup counter, 7 hitbox life, 8 cooldown, 9 hitbox sub-phase (0 set up, 1 active,
     * 2 done). Whirlwind also writes the box into 1..4.
     */
    public int attackState[] = new  int[10];          // 攻击状态数组
    /**
     * Index 4 is the stun countdown read by updateStun and the text offset in renderDamageNumber.
     * Index 5 holds the last damage taken, which is at least 1.
     */
    public int damageState[] = new  int[6];          // 伤害状态数组
    public int lastDirection;    // 上一次方向
    /**
     * Index 0 is the growing circle radius and index 5 the flash phase 0..5.
     */
    public int flashState[] = new  int[6];          // 闪烁状态数组
    /**
     * Index 0 is the running action id copied from equipSlots[3], 5 its phase 0..3, 6 the windup
     * countdown and 7 the active or recovery countdown.
     */
    public int actionState[] = new  int[9];          // 动作状态数组
    /**
     * Index 0 is the phase 0..2. Index 1 is the countdown that also drives the spin and the text
     * height.
     */
    public int levelUpState[] = new  int[2];          // 升级动画状态数组
    /**
     * Map point 12 pixels ahead of the facing, refreshed at the end of every update by
     * setProjectileOrigin.
     */
    public int spawnX;           // 生成点X
    public int spawnY;           // 生成点Y
    public Monster target;

    // 初始化视图
    public void initView(int spriteWidth, int spriteHeight, int viewWidth, int viewHeight, int direction) {
        this.spriteWidth = spriteWidth;
        this.spriteHeight = spriteHeight;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.direction = direction;
        this.moveDirection = this.direction;
        this.hudWidth = 48;
        this.hudHeight = 48;
        loadSprites();
        // Sprites and the follow band are set first. resetStats then rebuilds stats from the
        // current level and equipSlots and fills HP and MP to the new maxima.
        setState(0);
        resetStats();
    }

    // 加载sprite资源
    public void loadSprites() {
        // GameData.frameOffsets entries 5..12 give the four body and four weapon animations in the
        // order up, down, right, left. Entry 4 feeds the effect slots.
        GameData gameData = new GameData();
        bodyUpSprite           = gameData.loadAnimation(GameData.frameOffsets[5]);
        bodyDownSprite         = gameData.loadAnimation(GameData.frameOffsets[6]);
        bodyRightSprite        = gameData.loadAnimation(GameData.frameOffsets[7]);
        bodyLeftSprite          = gameData.loadAnimation(GameData.frameOffsets[8]);
        weaponUpSprite         = gameData.loadAnimation(GameData.frameOffsets[9]);
        weaponDownSprite       = gameData.loadAnimation(GameData.frameOffsets[10]);
        weaponRightSprite      = gameData.loadAnimation(GameData.frameOffsets[11]);
        weaponLeftSprite        = gameData.loadAnimation(GameData.frameOffsets[12]);
        // Each of the nine effect slots gets its own loadAnimation call on the same offset.
        effectSprites           = new Sprite[9];
        for (int i = 0; i < effectSprites.length; i++) {
        effectSprites[i] = gameData.loadAnimation(GameData.frameOffsets[4]);
        }
    }

    // 设置地图尺寸
    public void setMapSize(int mapWidth, int mapHeight) {
        this.mapWidth = mapWidth;
        this.mapHeight = mapHeight;
    }

    public void setTarget(Monster m) {
        target = m;
    }

    // 设置玩家位置
    public void setPosition(int x, int y) {
        this.playerX = x;
        this.playerY = y;
    }

    // 设置按键输入
    public void setKeyInput(int keyState) {
        this.keyState = keyState;
    }

    // 向上移动
    public void moveUp(int n) {
        // The player may not go above viewHeight / 2 in map pixels. At or beyond that limit it is
        // pinned there instead of moving.
        if (playerY > viewHeight / 2) {
            playerY -= n;
        } else {
            playerY = viewHeight / 2;
        }

        // The tile is tested at the new position. A blocking tile (1) undoes the step and leaves
        // cameraY untouched.
        if (getTile(tiles, playerX / 16, playerY / 16) == 1) {
            playerY += n;
        } else {

            // Near the top of the map the band's upper limit is viewHeight / 2. Elsewhere it is
            // pushed down by the margin (view.viewH - hudHeight) / 2, for example 80 pixels when
            // view.viewH is 208 and hudHeight is 48.
            if ((playerY - (viewHeight / 2)) < ((view.viewH - hudHeight) / 2)) {
                minCameraY = (viewHeight / 2);
            } else {
                minCameraY = ((view.viewH - hudHeight) / 2) + (viewHeight / 2);
            }

            // cameraY follows the step while it is above the limit and is clamped to the limit
            // otherwise. updateCamera then turns any shortfall into map scroll, since view.cameraY
            // = playerY - cameraY.
            if (cameraY > minCameraY) {
                cameraY -= n;
            } else {
                cameraY = minCameraY;
            }
        }
    }

    // 向下移动
    public void moveDown(int n) {

        // Mirrors moveUp against the bottom: the player stops at mapHeight - viewHeight / 2.
        if (playerY < mapHeight - (viewHeight / 2)) {
            playerY += n;
        } else {
            playerY = mapHeight - (viewHeight / 2);
        }

        if (getTile(tiles, playerX / 16, playerY / 16) == 1) {
            playerY -= n;
        } else {

            // Near the bottom of the map the lower limit is view.viewH - viewHeight / 2. Elsewhere
            // it is the margin plus hudHeight, shifted down by viewHeight / 2.
            if ((playerY + (viewHeight / 2) - viewHeight)
                    > (mapHeight - ((view.viewH - hudHeight) / 2))) {
                maxCameraY = view.viewH - (viewHeight / 2);
            } else {
                maxCameraY = (hudHeight + ((view.viewH - hudHeight) / 2) - (viewHeight / 2)) + viewHeight;
            }

            if (cameraY < maxCameraY) {
                cameraY += n;
            } else {
                cameraY = maxCameraY;
            }
        }
    }

    // 向左移动
    public void moveLeft(int n) {

        // Same scheme as moveUp on the x axis, using viewWidth, view.viewW and hudWidth.
        if (playerX > viewWidth / 2) {
            playerX -= n;
        } else {
            playerX = viewWidth / 2;
        }

        if (getTile(tiles, playerX / 16, playerY / 16) == 1) {
            playerX += n;
        } else {

            if ((playerX - (viewWidth / 2)) < ((view.viewW - hudWidth) / 2)) {
                minCameraX = (viewWidth / 2);
            } else {
                minCameraX = ((view.viewW - hudWidth) / 2) + (viewWidth / 2);
            }

            if (cameraX > minCameraX) {
                cameraX -= n;
            } else {
                cameraX = minCameraX;
            }
        }
    }

    // 向右移动
    public void moveRight(int n) {

        // Same scheme as moveDown on the x axis. Away from the right edge the limit is hudWidth +
        // margin - viewWidth / 2.
        if (playerX < mapWidth - (viewWidth / 2)) {
            playerX += n;
        } else {
            playerX = mapWidth - (viewWidth / 2);
        }

        if (getTile(tiles, playerX / 16, playerY / 16) == 1) {
            playerX -= n;
        } else {

            if ((playerX
                    + (viewWidth / 2) > mapWidth - ((view.viewW - hudWidth) / 2))) {
                maxCameraX = view.viewW - (viewWidth / 2);
            } else {
                maxCameraX = (hudWidth + ((view.viewW - hudWidth) / 2) - (viewWidth / 2));
            }

            if (cameraX < maxCameraX) {
                cameraX += n;
            } else {
                cameraX = maxCameraX;
            }
        }

    }

    // 按方向移动
    public void moveInDirection(int moveDirection, int n) {

        // The slope tile is read once, before any move, so the tile under the player at the start
        // chooses the diagonal. The move calls overwrite tileType afterwards.
        tileType = getTile(tiles, playerX / 16, playerY / 16);

        // On slope tiles a straight move becomes two half moves. For example, n = 4 moving down on
        // tile 24 gives moveDown(2) then moveRight(2). n / 2 rounds down, so odd speeds lose a
        // pixel. moveDirection 0 moves nothing and keeps the old facing, but the camera is still
        // updated.
        switch (moveDirection) {
            case 2:
                if (tileType == 23) {
                    moveDown(n / 2);
                    moveLeft(n / 2);
                } else if (tileType == 24) {
                    moveDown(n / 2);
                    moveRight(n / 2);
                } else {
                    moveDown(n);
                }
                direction = 2;
                break;
            case 4:
                if (tileType == 23) {
                    moveLeft(n / 2);
                    moveUp(n / 2);
                } else if (tileType == 32) {
                    moveLeft(n / 2);
                    moveDown(n / 2);
                } else {
                    moveLeft(n);
                }
                direction = 4;
                break;
            case 6:
                if (tileType == 23) {
                    moveRight(n / 2);
                    moveUp(n / 2);
                } else if (tileType == 31) {
                    moveRight(n / 2);
                    moveDown(n / 2);
                } else {
                    moveRight(n);
                }
                direction = 6;
                break;
            case 8:
                if (tileType == 31) {
                    moveUp(n / 2);
                    moveLeft(n / 2);
                } else if (tileType == 32) {
                    moveUp(n / 2);
                    moveRight(n / 2);
                } else {
                    moveUp(n);
                }
                direction = 8;
                break;
            default:
                break;
        }

        updateCamera();
    }

    // 处理按键移动
    public void handleKeyMove(int keyState, int n) {

        // Maps single key bits to facings (1 up, 2 down, 4 left, 8 right). Anything else gives 0,
        // which moveInDirection ignores.
        switch (keyState) {
            case 1:
                moveDirection = 8;
                break;
            case 2:
                moveDirection = 2;
                break;
            case 4:
                moveDirection = 4;
                break;
            case 8:
                moveDirection = 6;
                break;
            default:
                moveDirection = 0;
                break;
        }

        moveInDirection(moveDirection, n);
    }

    // 更新相机
    public void updateCamera() {
        // Turns the player's clamped screen position into map scroll: the part of a step that
        // cameraX did not absorb moves view.cameraX.
        view.cameraX = playerX - cameraX;
        view.cameraY = playerY - cameraY;
    }

    // 设置状态
    public void setState(int s) {
        state = s;
    }

    // 获取状态
    public int getState() {
        return state;
    }

    // 更新
    public void update() {

        // With the controller's cheat flag on, HP and MP are refilled before the death check, so
        // that check then sees full HP.
        if (controller.cheatEnabled) {
            playerStats[8] = playerStats[6];
            playerStats[9] = playerStats[7];
        }

        // 状态
        if (isDead()) {
            // Death hands control to the controller's sub-state 9 and clears the shared key state.
            // Nothing else in this update runs.
            controller.setSubState(9);
            GameScreen.keyState = 0;
            return;
        }
        // checkLevelUp raises the level by at most one per call. State 7 is set even while an
        // earlier level-up animation is still running.
        if (checkLevelUp()) {
            setState(7);
        }

        // attackState[8] is the strike cooldown and falls by one each update. Once its old value
        // is below zero it is set back to 0 unless a strike is running, so updateStrike sees a
        // value at or below 0 when the cooldown is spent.
        if (attackState[8]-- < 0) {
            if (state != 2) {
                attackState[8] = 0;
            }
        }

        switch (state) {
        case 0: // idle

            // Only a single direction bit starts walking. The same update still checks the strike,
            // action and summon keys.
            if (keyState == 1 || keyState == 2 || keyState == 4
                    || keyState == 8) {
                setState(1);
            }

            handleActionKeys();

            break;

        case 1: // walk

            if (keyState == 1 || keyState == 2 || keyState == 4
                    || keyState == 8) {
                // Walk speed is playerStats[18] pixels per update: 4 from recalcStats plus any
                // speed bonus from equipment.
                handleKeyMove(keyState, playerStats[18]);
            } else {
                setState(0);
            }

            handleActionKeys();

            break;

        case 2: // Strike
            updateStrike();
            break;

        case 3: // 动作
            updateAction();
            break;

        case 4: // Flash
            updateFlash();
            break;

        case 6: // Stun
            updateStun();
            break;

        case 7: // levelUp
            updateLevelUp();
            break;
        }

        // 相机位置

        cameraX = playerX - view.cameraX;

        // Both screen coordinates are rebuilt from the player position and the map scroll as they
        // stand after this update, so render uses current values.
        cameraY = playerY - view.cameraY;

        setProjectileOrigin(direction);
    }

    // 渲染
    public void render(Graphics g) {

        // The clip covers the whole 176 by 208 area, on which renderFlash centres its circle at
        // (88, 104).
        g.setClip(0, 0, 176, 208);

        // Drawn at the player's screen point before the state's sprite, so the body is painted
        // over it.
        GraphicsUtil.drawCircle(g, cameraX, cameraY, 8, 6, 0x444444, false);

        // Any state without a case here draws no body.
        switch (state) {
        case 0:
            drawBody(g, direction, true);
            break;
        case 1:
            drawBody(g, direction, false);
            break;
        case 2:
            renderWeaponSwing(g);
            break;
        case 3:
            renderAction(g);
            break;
        case 4:
            renderFlash(g);
            break;
        case 6:
            renderDamageNumber(g);
            break;
        case 7:
            renderLevelUp(g);
            break;
        }

        // 生成点
        renderSpawnPoint(g);
    }

    // 绘制身体
    public void drawBody(Graphics g, int direction, boolean still) {
        Sprite playerSprite = null;
        int offSetX = 0;
        int offSetY = 0;

        // direction must be 2, 4, 6 or 8; any other value leaves playerSprite null. The offsets
        // nudge each facing's frame by a few pixels.
        switch (direction) {
            case 2:
                offSetX = 2;
                offSetY = 5;
                playerSprite = bodyDownSprite;
                break;
            case 4:
                offSetX = 2;
                offSetY = 6;
                playerSprite = bodyRightSprite;
                break;
            case 6:
                offSetX = -2;
                offSetY = 6;
                playerSprite = bodyLeftSprite;
                break;
            case 8:
                playerSprite = bodyUpSprite;
                offSetX = 2;
                offSetY = 4;
                break;
            default:
                break;
        }

        playerSprite.updateBounds();

        // The body is centred on cameraX with its bottom at cameraY. For spriteWidth 24,
        // spriteHeight 32 and screen point (88, 104), facing down draws at (78, 77). A still body
        // shows frame 0, while a moving one advances the animation.
        if (still) {
            playerSprite.drawFrameSet(g, 0, cameraX - (spriteWidth / 2) + offSetX, cameraY
                    - spriteHeight + offSetY);
        } else {
            playerSprite.animate(g, cameraX - (spriteWidth / 2) + offSetX, cameraY
                    - spriteHeight + offSetY);
        }
    }

    // 更新动作
    public void updateAction() {

        // Dispatches on the action id that handleActionKeys copied from equipSlots[3].
        // renderAction uses the same ids.
        switch (actionState[0]) {
            case 0:
                updateHeal();
                break;
            case 1:
                updateShootArrow();
                break;
            case 2:
                updateBlock();
                break;
            case 3:
                updateDodge();
                break;
            case 4:
                updateCharge();
                break;
            case 5:
                updateWhirlwind();
                break;
            default:
                break;
        }
    }

    // 渲染动作
    public void renderAction(Graphics g) {
        switch (actionState[0]) {
            case 0:
                renderHeal(g);
                break;
            case 1:
                renderShootArrow(g);
                break;
            case 2:
                renderBlock(g);
                break;
            case 3:
                renderDodge(g);
                break;
            case 4:
                renderCharge(g);
                break;
            case 5:
                renderWhirlwind(g);
                break;
            default:
                break;
        }
    }

    // 治疗
    public void updateHeal() {

        // Phases run as consecutive ifs, so one call can pass through several of them. Without 2
        // MP, phase 0 goes straight to 3 and the action ends in the same update with nothing
        // spent.
        int mp_cost = 2;

        if (actionState[5] == 0) {

            if (playerStats[9] < mp_cost) {
                actionState[5] = 3;
            } else {

                playerStats[9] -= mp_cost;
                actionState[5] = 1;   // Cast
                actionState[6] = 4;
            }
        }
        // The cast countdown starts at 4 and is first decremented in the starting update. The
        // post-decrement test fires on the update where it reads 0, so the heal lands on the fifth
        // update.
        if (actionState[5] == 1) {
            if (actionState[6]-- <= 0) {
                // Heals by playerStats[12] (agility times 5) and clamps to max HP. Phases 2 and 3
                // then fall through, returning to idle in that same update.
                playerStats[8] += playerStats[12];

                if (playerStats[8] >= playerStats[6]) {
                    playerStats[8] = playerStats[6];
                }

                actionState[5] = 2;   //Effect
            }
        }
        if (actionState[5] == 2) {
            actionState[5] = 3;
        }
        if (actionState[5] == 3) {
            actionState[5] = 0;
            setState(0);
        }
    }

    // 渲染治疗
    public void renderHeal(Graphics g) {

        drawBody(g, direction, true);

        if (actionState[5] == 0) {

        }
        if (actionState[5] == 1) {

            // drawRing draws radius startRadius - startRadius / (countdown + 1). With the
            // countdown at 3 the outer ring is 30 - 7 = 23, and it shrinks to 0 at 0. In phase 1
            // the countdown is 0..3, so the divisor is never zero.
            drawRing(g, cameraX, cameraY - (spriteHeight / 2), (30),
                    (30) / (actionState[6] + 1), 0x00FF00);
            drawRing(g, cameraX, cameraY - (spriteHeight / 2), (20),
                    (20) / (actionState[6] + 1), 0x00FF00);

        }
        if (actionState[5] == 2) {

        }
        if (actionState[5] == 3) {

        }
    }

    // 射击箭
    public void updateShootArrow() {

        // Same phase layout as healing: 3 MP, then a windup of 8 that fires on the ninth update,
        // then a recovery of 2 that ends two updates after the shot.
        int mp_cost = 3;

        if (actionState[5] == 0) {

            if (playerStats[9] < mp_cost) {
                actionState[5] = 3;
            } else {
                playerStats[9] -= mp_cost;
                actionState[5] = 1;
                actionState[6] = 8;
            }
        }

        if (actionState[5] == 1) {

            if (actionState[6]-- <= 0) {

                // The bullet is placed relative to the player's map point by facing, given the
                // same facing and handed to the WorldMap through addBullet.
                Bullet b = new Bullet();

                b.setGame(view);

                // 根据方向设置箭的位置

                switch (direction) {
                    case 2:
                        b.setup(playerX - 8, playerY + 8, 8, 8);
                        break;
                    case 4:
                        b.setup(playerX - 8, playerY - 20, 8, 8);
                        break;
                    case 6:
                        b.setup(playerX + 8, playerY - 20, 8, 8);
                        break;
                    case 8:
                        b.setup(playerX - 8, playerY - 32, 8, 8);
                        break;
                }

                b.direction = direction;
                view.addBullet(b);

                actionState[7] = 2;
                actionState[5] = 2;

            }
        }

        if (actionState[5] == 2) {
            if (actionState[7]-- <= 0) {
                actionState[5] = 3;
            }
        }
        if (actionState[5] == 3) {
            actionState[5] = 0;
            setState(0);
        }
    }

    //渲染射击箭
    public void renderShootArrow(Graphics g) {
        if (actionState[5] == 0) {
            drawBody(g, direction, true);
        }
        if (actionState[5] == 1) {
            drawBody(g, direction, false);
        }

        // During recovery the body is drawn 4 pixels against the facing: up for facing 2, right
        // for 4, left for 6 and down for 8.
        if (actionState[5] == 2) {
            switch (direction) {

                case 2:

                    bodyDownSprite.animate(g, cameraX - (spriteWidth / 2),
                            cameraY - spriteHeight - 4);
                    break;
                case 4:

                    bodyRightSprite.animate(g, cameraX - (spriteWidth / 2) + 4,
                            cameraY - spriteHeight);
                    break;
                case 6:

                    bodyLeftSprite.animate(g, cameraX - (spriteWidth / 2) - 4,
                            cameraY - spriteHeight);
                    break;
                case 8:

                    bodyUpSprite.animate(g, cameraX - (spriteWidth / 2),
                            cameraY - spriteHeight + 4);
                    break;
            }

        }
        if (actionState[5] == 3) {
            drawBody(g, direction, true);
        }
    }

    // 更新阻挡
    public void updateBlock() {
        if (actionState[5] == 0) {

        }
        if (actionState[5] == 1) {

        }
        if (actionState[5] == 2) {

        }
        if (actionState[5] == 3) {

        }
    }

    // 渲染阻挡
    public void renderBlock(Graphics g) {
        if (actionState[5] == 0) {

        }
        if (actionState[5] == 1) {

        }
        if (actionState[5] == 2) {

        }
        if (actionState[5] == 3) {

        }
    }

    // 更新闪避
    public void updateDodge() {
        if (actionState[5] == 0) {

        }
        if (actionState[5] == 1) {

        }
        if (actionState[5] == 2) {

        }
        if (actionState[5] == 3) {

        }
    }

    public void renderDodge(Graphics g) {
        if (actionState[5] == 0) {

        }
        if (actionState[5] == 1) {

        }
        if (actionState[5] == 2) {

        }
        if (actionState[5] == 3) {

        }
    }

    public void updateCharge() {
        if (actionState[5] == 0) {

        }
        if (actionState[5] == 1) {

        }
        if (actionState[5] == 2) {

        }
        if (actionState[5] == 3) {

        }
    }

    public void renderCharge(Graphics g) {
        if (actionState[5] == 0) {

        }
        if (actionState[5] == 1) {

        }
        if (actionState[5] == 2) {

        }
        if (actionState[5] == 3) {

        }
    }

    // 回旋
    public void updateWhirlwind() {
        // Whirlwind costs 12 MP, has a windup of 8 and stays active for activeTime + 1 = 8 updates.
        int mp_cost = 12;
        int activeTime = 7;

        // Without 12 MP the action ends in the same update and nothing is spent.
        if (actionState[5] == 0) {

            if (playerStats[9] < mp_cost) {
                actionState[5] = 3;
            } else {
                playerStats[9] -= mp_cost;
                actionState[6] = 8;

                actionState[5] = 1;
            }
        }
        if (actionState[5] == 1) {

            // The windup uses the same post-decrement scheme as healing and ends on the ninth
            // update. The active phase starts in that same update.
            if (actionState[6]-- <= 0) {
                actionState[7] = activeTime;
                actionState[5] = 2;

            }
        }
        if (actionState[5] == 2) {

            attackState[3] = 72;    // 72x72的攻击区域
            attackState[4] = 72;

            // While active, the 72 by 72 box is re-centred on the player every update, 8 pixels
            // above the map point. It lives in attackState[1..4], the same slots a strike uses.
            attackState[1] = playerX - (attackState[3] / 2);
            attackState[2] = playerY - (attackState[4] / 2) - 8;

            if (actionState[7]-- <= 0) {
                actionState[5] = 3;
            }
        }
        if (actionState[5] == 3) {
            actionState[5] = 0;
            setState(0);
        }
    }

    // 渲染回旋
    public void renderWhirlwind(Graphics g) {
        if (actionState[5] == 0) {

        }
        if (actionState[5] == 1) {

            drawBody(g, direction, false);

            drawRing(g, cameraX, cameraY - (spriteHeight / 2), (30),
                    (30) / (actionState[6] + 1), 0xFF0000);
            drawRing(g, cameraX, cameraY - (spriteHeight / 2), (20),
                    (20) / (actionState[6] + 1), 0xFF0000);

        }
        if (actionState[5] == 2) {

            // ((actionState[7] % 4) + 1) * 2 cycles the weapon through the facings as the
            // countdown falls: 6 gives 6, 5 gives 4, 4 gives 2 and 3 gives 8.
            drawWeapon(g, (((actionState[7] % 4) + 1) * 2));

            g.drawRect(GraphicsUtil.subtract(attackState[1], view.cameraX), GraphicsUtil.difference(attackState[2], view.cameraY),
                    attackState[3], attackState[4]);

            int fire_x = cameraX - 16;
            int fire_y = cameraY - 32;

            // The eight effect sprites sit at an offset of actionState[7] * 4 around a point 16
            // pixels left of and 32 above the player, so they close in as the countdown falls. For
            // example, 6 gives 24 pixels. They are hidden once the countdown reaches 2.
            if (actionState[7] > 2) {
                effectSprites[0].animate(g, fire_x + 8 + (actionState[7] * 4),
                        fire_y);
                effectSprites[1].animate(g, fire_x - 8 - (actionState[7] * 4),
                        fire_y);
                effectSprites[2].animate(g, fire_x, fire_y + 8
                        + (actionState[7] * 4));
                effectSprites[3].animate(g, fire_x,
                        fire_y - 8 - (actionState[7] * 4));

                effectSprites[4].animate(g,
                        fire_x - (actionState[7] * 4),
                        fire_y - (actionState[7] * 4));
                effectSprites[5].animate(g,
                        fire_x - (actionState[7] * 4),
                        fire_y + (actionState[7] * 4));
                effectSprites[6].animate(g,
                        fire_x + (actionState[7] * 4),
                        fire_y - (actionState[7] * 4));
                effectSprites[7].animate(g,
                        fire_x + (actionState[7] * 4),
                        fire_y + (actionState[7] * 4));
            }
        }
        if (actionState[5] == 3) {

        }
    }

    // 绘制环
    public void drawRing(Graphics g, int x_pos, int y_pos, int startRadius,
            int radiusDecay, int color) {
        // The three effect states run back to back within one call. Each call therefore draws one
        // circle of radius startRadius - radiusDecay and leaves effectState at 0, so both rings
        // drawn per frame start fresh.
        if (effectState == 0) {
            effectTimer = startRadius;
            effectState = 1;
        }
        if (effectState == 1) {

            effectTimer -= radiusDecay;

            GraphicsUtil.drawCircle(g, x_pos, y_pos, effectTimer, effectTimer, color,
                    true);

            effectState = 2;
        }
        if (effectState == 2) {

            effectState = 0;
        }


    }

    // 更新闪烁
    public void updateFlash() {

        // Phase 0 falls straight into phase 1. After that every branch returns, so each call makes
        // one step. Phase 1 grows the radius by 8 until it reaches 208 (26 steps). Phase 2 regrows
        // it by 4 until it passes 30, stopping at 32. Three single-update phases then lead back to
        // idle.
        if (flashState[5] == 0) {
            flashState[5] = 1;
        }
        if (flashState[5] == 1) {
            if (flashState[0] < 208) {
                flashState[0] += 8;
            } else {
                flashState[5] = 2;
                flashState[0] = 0;
            }
            return;
        }
        if (flashState[5] == 2) {

            if (flashState[0] < 30) {
                flashState[0] += 4;
            } else {
                flashState[5] = 3;
                flashState[0] = 0;
            }
            return;
        }
        if (flashState[5] == 3) {
            flashState[5] = 4;
            return;
        }
        if (flashState[5] == 4) {
            flashState[5] = 5;
            return;
        }
        if (flashState[5] == 5) {
            flashState[5] = 0;
            setState(0);
            return;
        }

    }

    // 渲染闪烁
    public void renderFlash(Graphics g) {

        g.setClip(0, 0, 176, 208);

        if (flashState[5] == 0) {

        }
        if (flashState[5] == 1) {

            // (88, 104) is the centre of the 176 by 208 clip. The radius comes from flashState[0].
            GraphicsUtil.drawCircle(g, 88, 104, flashState[0], flashState[0], 0, false);

        }
        if (flashState[5] == 2) {

            GraphicsUtil.drawCircle(g, 88, 104, flashState[0], flashState[0], 0xFFFFFF,
                    true);
        }
        if (flashState[5] == 3) {

        }
        if (flashState[5] == 4) {

        }
        if (flashState[5] == 5) {

        }
    }

    // 处理按键动作
    public void handleActionKeys() {
        // 攻击键Strike
        if (keyState == 16) {
            // A running strike cannot restart itself. A new strike always starts as kind 0 at
            // phase 0.
            if (getState() != 2) {

                setState(2);

                attackState[0] = 0;
                attackState[5] = 0;
            }
        }
        // 动作键
        if (keyState == 32) {

            if (getState() != 2 && getState() != 3) {

                // The action id is copied even when it is -1. Only a real id switches to state 3
                // and resets the action phase.
                actionState[0] = equipSlots[3];

                if (actionState[0] != -1) {
                    setState(3);
                    actionState[5] = 0;
                }
            }
        }
        // 召唤键
        if (keyState == 64) {
            // A summon needs one equipped in slot 4 and starts its flash only outside a strike or
            // an action.
            if (equipSlots[4] != -1 && getState() != 2 && getState() != 3) {
                setState(4);
            }
        }
    }

    // 更新攻击

    public void updateStrike() {

        // Phases fall through within one call. Phase 0 reloads a windup of 2 on every update while
        // it waits for the cooldown. Phase 1 enters the hitbox on the third update. Phase 2 runs
        // updateHitbox until it sets phase 3, which in the same call ends the strike, sets a
        // 6-update cooldown and returns to idle.
        int attackDelay = 2;

        if (attackState[5] == 0) {

            attackState[6] = attackDelay;

            if (attackState[8] <= 0) {
                attackState[5] = 1;   // 准备
            }

        }
        if (attackState[5] == 1) {
            if (attackState[6]-- <= 0) {

                attackState[5] = 2;   //启用攻击碰撞检测作为
                                        // 武器是可见的

                attackState[9] = 0;
            }
        }
        // attackState[9] was cleared on entering this phase, so the first updateHitbox call sets
        // up a fresh box.
        if (attackState[5] == 2) {

            updateHitbox();

        }
        if (attackState[5] == 3) {
            attackState[5] = 0;       // 状态结束
            attackState[8] = 6;
            setState(0);              // 回到待机
        }
    }

    // 渲染武器摆动

    public void renderWeaponSwing(Graphics g) {

        int offSetX = 0;
        int offSetY = 0;

        // A facing other than 2, 4, 6 or 8 keeps whichever currentSprite was last assigned.
        switch (direction) {

            case 2:                     // Down

                offSetX = 0;
                offSetY = 0;
                currentSprite = weaponDownSprite;
                break;

            case 4:                     // Left

                offSetX = -1;
                offSetY = 0;
                currentSprite = weaponRightSprite;
                break;

            case 6:                     // Right

                offSetX = 10;
                offSetY = 0;
                currentSprite = weaponLeftSprite;
                break;

            case 8:                     // Up

                offSetX = 2;
                offSetY = 0;
                currentSprite = weaponUpSprite;
                break;
        }

        if (attackState[5] == 0) {

            drawBody(g, direction, true);
        }
        // The windup shows weapon frame 0 and the active phase shows frame 1. Both are centred on
        // cameraX with the frame's bottom at cameraY, shifted by the facing offset.
        if (attackState[5] == 1) {

            currentSprite.updateBounds();
            currentSprite.drawFrameSet(g, 0, cameraX - (currentSprite.frameWidth / 2) + offSetX,
                    cameraY - (currentSprite.frameHeight) + offSetY);
        }
        if (attackState[5] == 2) {

            currentSprite.updateBounds();
            currentSprite.drawFrameSet(g, 1, cameraX - (currentSprite.frameWidth / 2) + offSetX,
                    cameraY - (currentSprite.frameHeight) + offSetY);
        }
        if (attackState[5] == 3) {

            g.fillRect(50, 50, 30, 30);
        }
    }

    /**
 * 更新命中区域的位置和大小
 */
public void updateHitbox() {

    // 第一次调用时的初始化
    if (attackState[9] == 0) {

        // Kind 0 lives 2 and kind 2 lives 8. With the post-decrement test, a life of L keeps the
        // box for L + 1 active updates. Kind 1 sets a life of 1 but ends only by leaving the
        // screen.
        switch (attackState[0]) {
            case 0: // 刺/掷
                // 刺剑的碰撞箱
                attackState[7] = 2;  // 存活时间
                attackState[3] = 24; // 宽度
                attackState[4] = 24; // 高度
                break;
            case 1: // 抛射物类型
                attackState[7] = 1;  // 存活时间
                attackState[3] = 8;  // 宽度
                attackState[4] = 8;  // 高度

                // 根据方向设置箭的位置
                switch (direction) {
                    // Places the 8 by 8 box per facing: 8 pixels above the map point for 2, beside
                    // the player and 20 pixels up for 4 and 6, and 24 pixels up for 8.
                    case 2: // 下
                        attackState[1] = playerX - (attackState[3] / 2);
                        attackState[2] = playerY - 8;
                        break;
                    case 4: // 左
                        attackState[1] = playerX - attackState[3];
                        attackState[2] = playerY - 16 - (attackState[4] / 2);
                        break;
                    case 6: // 右
                        attackState[1] = playerX;
                        attackState[2] = playerY - 16 - (attackState[4] / 2);
                        break;
                    case 8: // 上
                        attackState[1] = playerX - (attackState[3] / 2);
                        attackState[2] = playerY - 16 - attackState[4];
                        break;
                }
                break;
            case 2: // 旋身
                attackState[7] = 8;  // 存活时间（8帧）
                attackState[3] = 48; // 宽度
                attackState[4] = 48; // 高度
                attackState[1] = playerX - (attackState[3] / 2);
                attackState[2] = playerY - (attackState[4] / 2);
                break;
        }
        // Set-up runs once per strike, and the active branch below runs in the same call.
        attackState[9] = 1;
    }

    // 每帧移动命中区域
    if (attackState[9] == 1) {

        switch (attackState[0]) {
            case 0: // 剑
                // The 24 by 24 thrust box is re-placed from the player every update. Facing 2 puts
                // it at (playerX - 12, playerY - 8), 4 at (playerX - 24, playerY - 28), 6 at
                // (playerX, playerY - 28) and 8 at (playerX - 12, playerY - 40).
                switch (direction) {
                    case 2: // 下
                        attackState[1] = playerX - (attackState[3] / 2);
                        attackState[2] = playerY - 8;
                        break;
                    case 4: // 左
                        attackState[1] = playerX - attackState[3];
                        attackState[2] = playerY - 16 - (attackState[4] / 2);
                        break;
                    case 6: // 右
                        attackState[1] = playerX;
                        attackState[2] = playerY - 16 - (attackState[4] / 2);
                        break;
                    case 8: // 上
                        attackState[1] = playerX - (attackState[3] / 2);
                        attackState[2] = playerY - 16 - attackState[4];
                        break;
                }

                if (attackState[7]-- <= 0) {
                    attackState[9] = 2; // 动画结束
                }
                break;

            case 1: // 箭（远程）
                // The arrow box moves 8 map pixels per update and ends once its screen position
                // passes the view edge in its travel direction. It is not re-attached to the
                // player.
                int arrow_speed = 8;
                switch (direction) {
                    case 2: // 下
                        attackState[2] += arrow_speed;
                        if (GraphicsUtil.difference(attackState[2], view.cameraY) > view.viewH) {
                            attackState[9] = 2; // 超出屏幕范围
                        }
                        break;
                    case 4: // 左
                        attackState[1] -= arrow_speed;
                        if (GraphicsUtil.subtract(attackState[1], view.cameraX) < 0) {
                            attackState[9] = 2;
                        }
                        break;
                    case 6: // 右
                        attackState[1] += arrow_speed;
                        if (GraphicsUtil.subtract(attackState[1], view.cameraX) > view.viewW) {
                            attackState[9] = 2;
                        }
                        break;
                    case 8: // 上
                        attackState[2] -= arrow_speed;
                        if (GraphicsUtil.difference(attackState[2], view.cameraY) < 0) {
                            attackState[9] = 2;
                        }
                        break;
                }
                break;

            case 2: // 旋身（近战持续攻击）
                attackState[1] = playerX - (attackState[3] / 2);
                attackState[2] = playerY - (attackState[4] / 2);

                if (attackState[7]-- <= 0) {
                    attackState[9] = 2; // 旋风结束
                }
                break;
        }
    }

    // 攻击结束
    if (attackState[9] == 2) {
        // updateStrike picks up phase 3 in the same call. Resetting the sub-phase to 0 makes the
        // next strike set up a new box.
        attackState[5] = 3; // 动画结束
        attackState[9] = 0; // 重置
    }
}

    // 绘制武器
    public void drawWeapon(Graphics g, int direction) {

        // The parameter direction shadows the field. Values other than 2, 4, 6 or 8 keep the
        // previous currentSprite.
        switch (direction) {
            case 2:
                currentSprite = weaponDownSprite;
                break; // 下
            case 4:
                currentSprite = weaponRightSprite;
                break; // 左
            case 6:
                currentSprite = weaponLeftSprite;
                break; // 右
            case 8:
                currentSprite = weaponUpSprite;
                break; // 上
        }

        currentSprite.updateBounds();

        currentSprite.animate(g, cameraX - (currentSprite.frameWidth / 2), cameraY
                - (currentSprite.frameHeight));
    }

    // 检查敌人的攻击是否命中玩家
    public boolean attackEnemy(Monster enemy) {

        Random rand = new Random();
        int percentChance;

        // Stun, actions and the summon flash make the player immune, so no damage is applied in
        // those states.
        if (state == 6 || state == 3 || state == 4) {
            return false;
        }

        // The player is tested as a zero-size point at its map position against the enemy box.
        if (GraphicsUtil.intersects(enemy.attackState[1], enemy.attackState[2], enemy.attackState[3], enemy.attackState[4],
                        playerX, playerY, 0, 0)) {

            // A hit needs the enemy box to still have life. A roll of 0..99 at or below enemy
            // stats[15] is a critical hit for twice enemy stats[11] minus defense. For example, 10
            // against defense 6 deals 14.
            if (enemy.attackState[7] > 0) {

                // 检查敌人暴击

                if (Math.abs(rand.nextInt() % 100) <= enemy.stats[15]) {

                    // 敌人击中玩家
                    damageState[5] = (enemy.stats[11] * 2)
                            - playerStats[11];

                } else {

                    // Otherwise the hit chance is enemy stats[14] minus playerStats[5]. Because
                    // the test is <=, a chance of c lands on c + 1 of the 100 rolls: 0 still lands
                    // 1 in 100 and a negative chance never lands. A normal hit of 10 against
                    // defense 6 deals 4.
                    percentChance = enemy.stats[14]
                            - playerStats[5];

                    if (Math.abs(rand.nextInt() % 100) <= percentChance) {

                        // 敌人击中玩家
                        damageState[5] = enemy.stats[11]
                                - playerStats[11];

                    } else {
                        // A miss deals nothing and is no hit.
                        return false;
                    }

                }

                // Damage is at least 1, so every landed hit costs HP. damageState[5] keeps the
                // amount for renderDamageNumber.
                if (damageState[5] <= 0) {
                    damageState[5] = 1;
                }

                // HP is floored at 0, and the next update's isDead check then fires unless the
                // cheat flag refills HP first.
                playerStats[8] -= damageState[5];

                if (playerStats[8] <= 0) {
                    playerStats[8] = 0;
                }

                return true;
            }

            return false;
        }

        return false;
    }

    // 更新卡顿
    public void updateStun() {
        // The countdown runs down to -1, and the state returns to idle on the following update. A
        // starting value s therefore gives s + 2 stunned updates, for example 4 updates from 2.
        if (damageState[4] >= 0) {
            damageState[4]--;
        } else {
            state = 0;
        }
    }

    // 渲染伤害数字

    public void renderDamageNumber(Graphics g) {
        int offSetX = 0;
        int offSetY = 0;

        // SPRITES //

        // 渲染玩家受击
        switch (direction) {
            // The sprite follows the current facing, while the offsets below follow lastDirection.
            // Any value other than 2, 4, 6 or 8 leaves both offsets at 0.
            case 2:
                currentSprite = bodyDownSprite;
                break;
            case 4:
                currentSprite = bodyRightSprite;
                break;
            case 6:
                currentSprite = bodyLeftSprite;
                break;
            case 8:
                currentSprite = bodyUpSprite;
                break;
        }

        switch (lastDirection) {

            case 2:
                offSetX = 0;
                offSetY = 6;
                break;
            case 4:
                offSetX = -2;
                offSetY = 6;
                break;
            case 6:
                offSetX = 2;
                offSetY = 6;
                break;
            case 8:
                offSetX = 0;
                offSetY = 2;
                break;
        }

        // The "-N" text starts 32 pixels above the map point plus the stun countdown, so it rises
        // one pixel per update as the countdown falls.
        currentSprite.animate(g, cameraX - (spriteWidth / 2) + offSetX, cameraY - spriteHeight
                + offSetY);

        // DIGITS //
        // 渲染伤害数字
        GraphicsUtil.drawDigits(g, GameData.fontImage, "-"+damageState[5]+"", cameraX, cameraY - 32 + damageState[4], 20);
    }

    //是否死亡
    public boolean isDead() {

        // HP at or below zero counts as dead. attackEnemy clamps HP at 0, so it never goes
        // negative through a hit.
        if (playerStats[8] <= 0) {
            return true;
        }

        return false;
    }

    // 检查是否升级
    public boolean checkLevelUp() {

        // playerStats[2] is the experience still needed: level squared times 20, minus total
        // experience. Level 3 needs 180. With 180 experience the result is 0 and nothing happens;
        // with 181 it is -1 and the level becomes 4. Level 60 is the cap.
        playerStats[2] = (playerStats[0] * playerStats[0] * 20) - playerStats[17];

        if (playerStats[2] < 0 && playerStats[0] < 60) {

            playerStats[0]++;
            return true;
        }

        return false;
    }

    //更新升级
    public void updateLevelUp() {

        // Phase 0 runs once per animation, rebuilding stats for the new level and refilling HP and
        // MP. The countdown of 8 uses the same post-decrement test, so the animation spans nine
        // updates before returning to idle.
        if (levelUpState[0] == 0) {

            levelUpState[1] = 8;

            levelUpState[0] = 1;

            recalcStats();

            playerStats[8] = playerStats[6];
            playerStats[9] = playerStats[7];
        }
        if (levelUpState[0] == 1) {

            if (levelUpState[1]-- <= 0) {

                levelUpState[0] = 2;
            }
        }
        if (levelUpState[0] == 2) {
            levelUpState[0] = 0;
            setState(0);
        }
    }

    // 渲染升级
    public void renderLevelUp(Graphics g) {

        String levelUpMessage = "等级提升";

        if (levelUpState[0] == 0) {

        }
        if (levelUpState[0] == 1) {

            // The body spins through the four facings, and the text rises as levelUpState[1] falls.
            drawBody(g, ((levelUpState[1] % 4) + 1) * 2, true);

            // The text starts levelUpState[1] pixels below the top of the body and rises toward it
            // as the countdown falls.
            GraphicsUtil.drawShadowText(g, levelUpMessage, cameraX, cameraY - spriteHeight
                    + levelUpState[1], 33, 0xFFFF00, 0);

        }
        if (levelUpState[0] == 2) {

        }
    }

    // 获得经验
    public void gainExp(Monster e) {

        int exp;

        // Experience is monster stats[3] times stats[1], integer-divided by the player level. For
        // example, 5 times 4 at level 3 gives 6. The level must be non-zero here, since it is the
        // divisor.
        exp = (e.stats[3] * e.stats[1]) / playerStats[0];

        // The cap test only blocks further gains once the total has reached 999999, so the last
        // gain can push it slightly past.
        if (playerStats[17] < 999999) {
            playerStats[17] += exp;
        }
    }

    // 掉落
    public void dropLoot(Monster e) {

        int itemID;
        int consumableID;
        int gold;

        int goldChanceA;
        int goldChanceB;
        int goldChanceC;

        Random rand = new Random();

        goldChanceA = 0;
        goldChanceB = 0;
        goldChanceC = 0;

        // The three thresholds are nested against one roll of 0..99. With a ratio of 0: 0..10
        // drops an item (11%), 11..20 a consumable (10%), 21..50 gold (30%), and the rest drops
        // nothing. The ratio term is integer-divided by level and raises all three thresholds
        // together.
        goldChanceA = 50 + (e.stats[1] / playerStats[0]);
        goldChanceB = 20 + (e.stats[1] / playerStats[0]);
        goldChanceC = 10 + (e.stats[1] / playerStats[0]);

        int rand_num = Math.abs(rand.nextInt() % 100);

        // 项目
        if (rand_num <= goldChanceC) {
            // Row e.stats[0] of pairTable holds the consumable id in column 0 and the item id in
            // column 1.
            itemID = GameData.pairTable[e.stats[0]][1];

            // Item IDs are banded: 0..49 index weapons, 50..99 armour (offset 50) and
            // 100..149 accessories (offset 100). The ID must also fit the array sizes of 10, 8 and
            // 22. Each count stops at 99 and no message is shown when full.
            if (itemID >= 0 && itemID <= 49) {
                if (weapons[itemID] < 99) {
                    weapons[itemID] += 1;
                    view.setMessage("得到[" + GameScreen.itemNamesA[itemID] + "]");
                }
            } else if (itemID >= 50 && itemID <= 99) {
                if (armors[itemID - 50] < 99) {
                    armors[itemID - 50] += 1;
                    view.setMessage("得到[" + GameScreen.itemNamesB[itemID - 50] + "]");
                }
            } else if (itemID >= 100 && itemID <= 149) {
                if (accessories[itemID - 100] < 99) {
                    accessories[itemID - 100] += 1;
                    view.setMessage("得到[" + GameScreen.accessoryNames[itemID - 100] + "]");
                }
            }

            // Consumable
        } else if (rand_num <= (goldChanceB)) {
            consumableID = GameData.pairTable[e.stats[0]][0];

            // Consumable ID 0 means no consumable for this enemy.
            if (consumableID > 0 && consumables[consumableID] < 99) {
                consumables[consumableID] += 1;
                view.setMessage("得到[" + GameScreen.consumableNames[consumableID] + "]");
            }

        } else if (rand_num <= goldChanceA) {
            // Gold is ten per point of monster stats[1] plus 0 to 20 in steps of 5. For example,
            // stats[1] of 3 gives 30 to 50.
            int bonus = Math.abs(rand.nextInt() % 100) % 5;

            gold = e.stats[1] * 10 + (bonus * 5);

            // Below the cap the gold is added and announced, which can pass 999999. At or above
            // the cap the total is set to 999999 with no message.
            if (playerStats[15] < 999999) {
                playerStats[15] += gold;
                view.setMessage("得到[" + gold + "金]");
            } else {
                playerStats[15] = 999999;
            }
        }
    }

    //重置状态
    public void resetStats() {

        // recalcStats runs first, so the refill uses the new maxima.
        recalcStats();

        playerStats[8] = playerStats[6];
        playerStats[9] = playerStats[7];
    }

    //重新计算状态
    public void recalcStats() {

        // 基础值/
        playerStats[1] = (playerStats[0] * playerStats[0] / 5) + 8;

        // 核心实力/
        playerStats[3] = (playerStats[1] * 40) / 100;

        // 核心敏捷/
        playerStats[4] = (playerStats[1] * 30) / 100;

        // 核心智力/
        playerStats[5] = (playerStats[1] * 40) / 100;

        //  HP 最大/
        playerStats[6] = (playerStats[3] * 12);

        // 最大MP/
        playerStats[7] = (playerStats[4] * 15);

        // 攻击/防御
        playerStats[10] = ((playerStats[3] * 2) / 3)
                + ((playerStats[5] * 2) / 3);
        // Worked through for level 5: base 25 / 5 + 8 = 13; core values 5, 3 and 5; max HP 60; max
        // MP 45; attack 3 + 3 = 6; defense (5 + 5) / 2 = 5; heal 15; hit 80; crit 9. Every base
        // value is overwritten before bonuses are added, so calling this again never stacks
        // equipment.
        playerStats[11] = ((playerStats[3] + playerStats[5]) / 2);

        // 治疗量/
        playerStats[12] = (playerStats[4] * 5);

        //命中率 + /
        playerStats[13] = 80 + (playerStats[0] / 6);

        // 暴击 % /
        playerStats[14] = 8 + (playerStats[0] / 5);

        playerStats[18] = 4; // 速度

        // 装备加成
        if (equipSlots[0] != -1) {
            // The weapon adds column 1 of its itemStatsA row to attack, and armour adds column 1
            // of its itemStatsB row to defense. addStat(x, 0) for an empty slot changes nothing.
            this.addStat(2, GameScreen.itemStatsA[equipSlots[0]][1]);
        } else {
            this.addStat(2, 0);
            // 攻击Item
        }

        if (equipSlots[1] != -1) {
            this.addStat(3, GameScreen.itemStatsB[equipSlots[1]][1]);
        } else {
            this.addStat(3, 0);
            // 防御Item
        }

        // An accessory adds two bonuses, each a stat code and amount taken from columns 1-2 and
        // 3-4 of its accessoryStats row.
        if (equipSlots[2] != -1) {

            // 项目

            this.addStat(GameScreen.accessoryStats[equipSlots[2]][1],
                    GameScreen.accessoryStats[equipSlots[2]][2]);
            this.addStat(GameScreen.accessoryStats[equipSlots[2]][3],
                    GameScreen.accessoryStats[equipSlots[2]][4]);

        }
    }

    // 按装备增加属性
    public void addStat(int stat_a, int stat_b) {
        // Stat codes: 0 max HP, 1 max MP, 2 attack, 3 defense, 4 playerStats[4], 5
        // playerStats[14], 6 playerStats[13], 7 speed; other codes are ignored. Max MP and heal
        // amount are derived from playerStats[4] before this runs, so code 4 changes neither of
        // them.
        switch (stat_a) {
            case 0:
                playerStats[6] += stat_b;
                break;
            case 1:
                playerStats[7] += stat_b;
                break;
            case 2:
                playerStats[10] += stat_b;
                break;
            case 3:
                playerStats[11] += stat_b;
                break;
            case 4:
                playerStats[4] += stat_b;
                break;
            case 5:
                playerStats[14] += stat_b;
                break;
            case 6:
                playerStats[13] += stat_b;
                break;
            case 7:
                playerStats[18] += stat_b;
                break;
        }
    }

    //将装备插槽设置为item
    public void setEquip(int slot, int item) {
        // Only records the id, and stats change on the next recalcStats. slot must lie in 0..4.
        equipSlots[slot] = item;
    }

    /**
 * 设置抛射物的生成点
 * 
 * @param direction 玩家的方向
 */
public void setProjectileOrigin(int direction) {

        // Facings other than 2, 4, 6 or 8 keep the previous spawn point.
        switch (direction) {
            case 2: // 下
                spawnX = this.playerX;
                spawnY = this.playerY + 12;
                break;
            case 4: // 左
                spawnX = this.playerX - 12;
                spawnY = this.playerY;
                break;
            case 6: // 右
                spawnX = this.playerX + 12;
                spawnY = this.playerY;
                break;
            case 8: // 上
                spawnX = this.playerX;
                spawnY = this.playerY - 12;
                break;
        }
    }

    // 计算生成点的屏幕坐标（不绘制）
    public void renderSpawnPoint(Graphics g) {
        GraphicsUtil.subtract(spawnX, view.cameraX);
        GraphicsUtil.difference(spawnY, view.cameraY);
    }

    public void setView(WorldMap view) {
        this.view = view;
    }

    public void setController(GameScreen controller) {
        this.controller = controller;
    }

    public byte getTile(byte field[][], int i, int j) {

        // Width comes from row 0, so all rows are taken to be that long. Off-map cells return -1,
        // which does not block, and set tileType to 0.
        if (i < 0 || i >= field[0].length || j < 0 || j >= field.length) {
            tileType = 0;
            return -1;
        }

        // tileType mirrors the last cell read, so after a move call it describes the player's
        // final tile.
        tileType = field[j][i];

        return field[j][i];
    }

    public void syncCamera() {
        // Same recomputation that update() does at its end, for callers that change the player
        // position or map scroll directly.
        cameraX = playerX - view.cameraX;
        cameraY = playerY - view.cameraY;
    }

    public void renderCooldownRing(Graphics g) {

        // Drawn at the body's left edge, 10 pixels below the top of the body frame, from
        // GameData.sprites[0].
        GraphicsUtil.drawImageClipped(g, GameData.sprites[0], cameraX - (spriteWidth / 2), cameraY
                - spriteHeight + 10, 54, 0, 28, 26, 20, 270);

    }

    public int getTileY() {
        // Row index of the tile under the player's map point, on the 16-pixel grid of the move
        // methods.
        return (playerY / 16);
    }

}
