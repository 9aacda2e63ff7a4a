/*
 * Drives the scripted story events frame by frame: update() and paint() both switch on
 * game.eventRow[4] and call the matching pair of methods. Each event is a sequence keyed on the
 * shared step field. Every non-empty update method except updateSavePoint ends with step++, so
 * writing N-1 makes the next call run stage N, and writing -1 makes the next event start at 0.
 * Dialog stages open script[line] in game.textDialog and hold until finished reads true. Progress
 * lives in game.dataStore.counters, which changeMap, newGame and continueGame read to rebuild
 * maps. saveGame and loadGame share one fixed int layout.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Runs the scripted story events. Each event is a small state machine driven by {@link #step},
 * advanced once per frame by {@link #update()} and drawn by {@link #paint(Graphics)}.
 */
public class StoryScene implements FontHolder {
    /** Index of the dialog line currently shown. */
    public int line = 0;
    /** Size of the shrinking ring drawn around the player. */
    public int ringSize = 30;
    /** Lines of the scrolling narration text. */
    public String[] lines;
    /** Vertical position of the scrolling narration text. */
    public int scrollY;
    /** Frames shown on the unlicensed-copy screen before the application quits. */
    public int exitCounter = 0;
    /**
     * Holds playerStats[0] as read by loadGame until continueGame copies it onto the player that
     * was created before the load.
     */
    public int savedStatus0;
    /**
     * Holds playerStats[15] as read by loadGame; continueGame applies it to the player together
     * with savedStatus0.
     */
    public int savedStatus15;
    /**
     * Stage counter shared by every update and paint method. It starts at -1, so the first update
     * call only brings it to 0. Events set it back to -1 when they finish, so step++ leaves the
     * next event starting at 0; updateSavePoint alone resets it straight to 0.
     */
    public int step = -1;
    /**
     * Owner screen that every event works through: gameLogic for the map and player, dataStore for
     * counters and object tables, textDialog for the dialog box, and the shop and screen calls
     * used by the smith and ending events.
     */
    public GameScreen game;

    public StoryScene(GameScreen game) {
        this.game = game;
    }

    /**
     * Builds the world for a fresh or a loaded game, then returns to play. Each block sets the
     * step value that the next block tests, so steps 0, 1 and 2 all run in one call. step = -1
     * plus the final step++ then leaves step at 0. A call that starts at -1 only advances step, so
     * that first call is idle.
     */
    public void updateStart() {
        if (step == 0) {
            // game.loadSaved picks the path. continueGame relies on loadGame and the saved
            // mapLevel, while newGame always starts on level 0.
            if (!this.game.loadSaved) {
                newGame();
            } else {
                continueGame();
            }
            step = 1;
        }
        if (step == 1) {
            step = 2;
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    /**
     * Shows only the loading text, since updateStart does all its work inside a single call.
     */
    public void paintStart(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * Opening cut scene. Step values with no block of their own pass one call each as pauses:
     * steps 20 to 59 only advance, and step 92 is a one-call gap before the walk left. A dialog
     * opened at stage N holds at N+1. A false finished writes N, which step++ turns back into N+1.
     * Because the N block is tested earlier in the method, the dialog is not reopened. Further
     * lines write N-1, so the next call reopens at N with line one higher.
     */
    public void updatePrologue() {
        if (step == 0) {
            String text = "0\u708e\u56e0\uff1a\u8fd9\u5c31\u662f\u4f20\u8bf4\u4e2d\u7684\u706b\u7130\u77f3\u5427\uff1f\u54c7\uff0c\u77f3\u5934\u91cc\u9762\u597d\u50cf\u6709\u706b\uff1f\uff01\u51d1\u8fd1\u4e00\u70b9\uff0c\u4ed4\u7ec6\u770b\u770b\uff0c\u662f\u4e0d\u662f\u771f\u7684\u6709\u706b\u3002\u554a~~\u597d\u70ed\u3002";
            // A new TextDialog replaces any left by an earlier event. The dialog stages at 80, 90
            // and 100 reuse this instance, while 95, 104 and 106 each create their own.
            this.game.textDialog = new TextDialog();
            // Every dialog open in this class passes a layout array whose first four entries are
            // 0, 511, 13 and 14. Only entries 4 to 7 differ between scenes and speakers.
            int[] layout = {0, 511, 13, 14, 7, 67, 14, 14};
            this.game.textDialog.open(text, 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 1) {
            // While finished stays false, step is written back to 0 and step++ keeps this stage at
            // 1. The first call that sees finished true leaves step at 1, so the spin at steps 2
            // to 19 begins.
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 0;
            }
        }
        if (step >= 2 && step < 20) {
            // (step % 4 + 1) * 2 cycles the facing through the four values 2, 4, 6 and 8. Step 2
            // gives 6, step 3 gives 8, step 4 gives 2 and step 5 gives 4, so the player turns on
            // every call for 18 calls.
            this.game.gameLogic.player.direction = (step % 4 + 1) * 2;
        }
        if (step >= 20 && step < 40) {}
        if (step == 60) {
            // Step 60 takes eventTable[2] off the map, adds hitboxTable[0] as a solid and stops
            // the player. It then centres the view on 120, 200 with 8 as the last argument. Step
            // 104 later removes this same hitbox.
            this.game.gameLogic.removeObject(this.game.dataStore.eventTable[2]);
            this.game.gameLogic.addSolid(this.game.dataStore.hitboxTable[0]);
            this.game.gameLogic.player.state = 0;
            this.game.gameLogic.centerOn(120, 200, 8);
        }
        if (step == 61) {
            // line is cleared here because the dialog block at step 80 indexes its script with it.
            // Steps 62 to 79 pass while paintPrologue draws the shrinking ring.
            line = 0;
        }
        if (step == 80) {
            String[] script = {"0\u708e\u56e0\uff1a\u957f\u8001\uff0c\u706b\u7130\u77f3\u2026\u2026",
                    "1\u957f\u8001\uff1a\u6ca1\u4e8b\u7684\uff0c\u5b69\u5b50\u3002\u4f60\u5c0f\u5c0f\u5e74\u7eaa\uff0c\u627f\u53d7\u4e86\u8fd9\u706b\u7130\u7684\u7075\u529b\uff0c\u80fd\u9192\u8fc7\u6765\u5c31\u662f\u5927\u5e78\u4e86\u3002\u4e0d\u8981\u7ba1\u706b\u7130\u77f3\u4e86\u3002",
                    "0\u708e\u56e0\uff1a\u4e0d\uff0c\u957f\u8001\uff0c\u6211\u4e00\u5b9a\u4f1a\u628a\u706b\u7130\u77f3\u4fee\u597d\u7684\u3002",
                    "1\u957f\u8001\uff1a\u5b69\u5b50\uff0c\u4e0d\u602a\u4f60\uff0c\u8fd9\u662f\u547d\u8fd0\u3002\u547d\u8fd0\u662f\u4e0d\u53ef\u6539\u53d8\u7684\u3002\u9020\u5316\u5f04\u4eba\u554a\uff0c\u4e00\u5343\u5e74\u4e86\uff0c\u4eba\u4eec\u5df2\u7ecf\u5fd8\u8bb0\u4e86\u5973\u795e\u7684\u9884\u8a00\uff0c\u6211\u4e5f\u4ee5\u4e3a\u8fd9\u9884\u8a00\u53ea\u662f\u4e0a\u53e4\u7684\u4f20\u8bf4\uff0c\u4f46\u662f\uff0c\u4eca\u5929\u770b\u6765\uff0c\u547d\u8fd0\u7684\u8f6e\u76d8\u662f\u4e0d\u4f1a\u6539\u53d8\u7684\u3002\u4eba\u4eec\u90fd\u9003\u4e0d\u4e86\u547d\u8fd0\u7684\u5b89\u6392\u3002",
                    "0\u708e\u56e0\uff1a\u6211\u628a\u706b\u7130\u77f3\u4fee\u597d\uff0c\u4e00\u5207\u5c31\u4f1a\u548c\u4ece\u524d\u4e00\u6837\u4e86\u3002",
                    "1\u957f\u8001\uff1a\u597d\u5b69\u5b50\u3002\u4f60\u7684\u547d\u8fd0\u6015\u662f\u5df2\u7ecf\u56e0\u8fd9\u77f3\u5934\u800c\u6539\u53d8\u4e86\uff0c\u4f60\u5e26\u7740\u5b83\uff0c\u5c06\u6765\u4f1a\u6709\u7528\u5904\u3002\u54b3\u2026\u2026\u54b3\u2026\u2026\u54b3\u54b3\u54b3\u2026\u2026"};
            int[] layout = {0, 511, 13, 14, 7, 67, 14, 14};
            // script is rebuilt each time this stage runs. line goes from 0 to 5 over six opens,
            // matching the six entries.
            this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 81) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 80;
            } else if (line < 5) {
                line++;
                // 79 plus the trailing step++ gives 80, so the next call opens the next line.
                step = 79;
            }
        }
        // Steps 82 to 89 run for eight calls while paintPrologue shows the item notice.
        // keyItems[9] is written only while it is still 0, so the repeated calls leave it at 1.
        // line is cleared for the script at step 90.
        if (step > 81 && step < 90) {
            line = 0;
            if (this.game.gameLogic.player.keyItems[9] == 0) {
                this.game.gameLogic.player.keyItems[9] = 1;
            }
        }
        if (step == 90) {
            String[] script = {"0\u708e\u56e0\uff1a\u957f\u8001\uff0c\u957f\u8001\uff1f",
                    "1\u957f\u8001\uff1a\u54b3\u2026\u2026\u54b3\u2026\u2026\u54b3\u54b3\u54b3\u2026\u2026",
                    "0\u708e\u56e0\uff1a\u6211\u53bb\u7ed9\u60a8\u627e\u5927\u592b\u2026\u2026"};
            int[] layout = {0, 511, 13, 14, 7, 67, 14, 14};
            // Reuses the dialog from step 0, like step 80. Only the text changes between lines.
            this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 91) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 90;
            } else if (line < 2) {
                line++;
                step = 89;
            }
        }
        // Steps 93 and 94 each face the player 4, set state 1 and call moveLeft(3), two calls in
        // all. line is cleared again for the seven-line script at step 100.
        if (step > 92 && step < 95) {
            this.game.gameLogic.player.direction = 4;
            this.game.gameLogic.player.state = 1;
            this.game.gameLogic.player.moveLeft(3);
            line = 0;
        }
        if (step == 95) {
            String text = "1\u957f\u8001\uff1a\u708e\u56e0\u2026\u2026\u4f60\u56de\u6765\u2026\u2026\u54b3\u54b3\u54b3\u2026\u2026";
            // A fresh dialog for the one-line call from the other speaker. It is held at 96 by the
            // same write-back as the other dialog stages.
            this.game.textDialog = new TextDialog();
            int[] layout = {0, 511, 13, 14, 7, 67, 14, 14};
            this.game.textDialog.open(text, 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 96) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 95;
            }
        }
        // Steps 97, 98 and 99 call moveRight(3) with facing 6, one call more than the walk left
        // took.
        if (step >= 97 && step < 100) {
            this.game.gameLogic.player.direction = 6;
            this.game.gameLogic.player.state = 1;
            this.game.gameLogic.player.moveRight(3);
        }
        // This block runs once per line: each later line re-enters through step 99, so the facing
        // 8 and state 0 are set again before every open.
        if (step == 100) {
            this.game.gameLogic.player.direction = 8;
            this.game.gameLogic.player.state = 0;
            String[] script = {"0\u708e\u56e0\uff1a\u6211\u56de\u6765\u4e86\u2026\u2026",
                    "1\u957f\u8001\uff1a\u6211\u5927\u9650\u5c06\u81f3\uff0c\u6d3b\u4e0d\u4e86\u591a\u4e45\u4e86\u2026\u2026\u54b3\u2026\u2026\u54b3\u54b3\u2026\u2026",
                    "0\u708e\u56e0\uff1a\u60a8\u4e0d\u8981\u8fd9\u4e48\u8bf4\uff0c\u60a8\u4f1a\u597d\u8d77\u6765\u7684\u2026\u2026\u90fd\u602a\u6211\u2026\u2026",
                    "1\u957f\u8001\uff1a\u4e0d\u602a\u4f60\uff0c\u5b69\u5b50\uff0c\u4e0d\u8981\u81ea\u8d23\u3002",
                    "0\u708e\u56e0\uff1a\u957f\u8001\uff0c\u60a8\u8981\u597d\u8d77\u6765\uff0c\u7b49\u6211\u628a\u706b\u7130\u77f3\u4fee\u597d\u2026\u2026",
                    "1\u957f\u8001\uff1a\u597d\u2026\u2026\u597d\u5b69\u5b50\u2026\u2026\u54b3\u54b3\u54b3\u2026\u2026\u6211\u628a\u300a\u5973\u795e\u7684\u9884\u8a00\u4e4b\u6b4c\u300b\u6559\u7ed9\u4f60\uff0c\u4f60\u4e00\u5b9a\u8981\u8bb0\u597d\u3002",
                    "0\u708e\u56e0\uff1a\u55ef\uff0c\u6211\u4f1a\u8bb0\u597d\u7684\u3002"};
            int[] layout = {0, 511, 13, 14, 7, 67, 14, 14};
            this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 101) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 100;
            } else if (line < 6) {
                line++;
                step = 99;
            }
        }
        if (step == 102) {
            // The ten narration rows are drawn 20 pixels apart starting at scrollY, so the block
            // spans 200 pixels from its first row.
            lines = new String[10];
            lines[0] = "\u5343\u5e74\u7684\u795e\u7231\u7b3c\u7f69\u7740\u4eba";
            lines[1] = "\u7c7b\uff0c\u4eab\u53d7\u7740\u5973\u795e\u7737\u987e";
            lines[2] = "\u7684\u4eba\u4eec\u554a\uff0c\u5374\u5728\u7e41\u534e";
            lines[3] = "\u4e2d\u6162\u6162\u5815\u5165\u9ed1\u6697\u3002\u5f53";
            lines[4] = "\u70c8\u7130\u541e\u566c\u4e86\u751f\u7075\uff0c\u6cb3";
            lines[5] = "\u5ddd\u4e5f\u6ce8\u6ee1\u8840\u6c34\u3002\u90aa\u6076";
            lines[6] = "\u7684\u9b54\u738b\u5e26\u6765\u4e86\u6bc1\u706d\u4e0e";
            lines[7] = "\u707e\u96be\uff0c\u4e03\u65e5\u4e4b\u706b\u4e4c\u4e91";
            lines[8] = "\u4e0b\u7684\u5927\u5730\u4e0a\u53ea\u5269\u4e0b\u5973\u795e";
            lines[9] = "\u7684\u53f9\u606f\u2026\u2026";
            // 188 puts the first row near the bottom of the 208-pixel-high black area that
            // paintPrologue fills. Step 103 then moves the text up.
            scrollY = 188;
            line = 0;
        }
        if (step == 103) {
            // Each call moves the text up 2 pixels and writes 102, so step++ keeps the stage at
            // 103. From 188 the text reaches 10 after (188 - 10) / 2 = 89 calls; after that, step
            // is no longer rewritten and the stage moves on by itself.
            if (scrollY > 10) {
                scrollY -= 2;
                step = 102;
            }
            // Key code 16 skips the scroll at any point. keyState is cleared so the same press is
            // not read again. Because the step 104 block comes later in this method, the next
            // dialog opens in this same call.
            if (GameScreen.keyState == 16) {
                GameScreen.keyState = 0;
                step = 104;
            }
        }
        if (step == 104) {
            String text = "1\u957f\u8001\uff1a\u54b3\u2026\u2026\u54b3\u54b3\u2026\u2026";
            this.game.textDialog = new TextDialog();
            int[] layout = {0, 511, 13, 14, 7, 67, 14, 14};
            this.game.textDialog.open(text, 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            // Besides opening its line, this stage swaps the solid placed at step 60,
            // hitboxTable[0], for hitboxTable[8].
            this.game.gameLogic.removeSolid(this.game.dataStore.hitboxTable[0]);
            this.game.gameLogic.addSolid(this.game.dataStore.hitboxTable[8]);
        }
        if (step == 105) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 104;
            }
        }
        if (step == 106) {
            String text = "0\u708e\u56e0\uff1a\u957f\u8001\u2026\u2026\u957f\u8001\u2026\u2026";
            this.game.textDialog = new TextDialog();
            int[] layout = {0, 511, 13, 14, 7, 67, 14, 14};
            this.game.textDialog.open(text, 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 107) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 106;
            }
        }
        if (step == 108) {
            // Second narration of eight rows, reset to 188. Step 109 scrolls it 2 pixels per call
            // down to 10, or skips on key 16.
            lines = new String[8];
            lines[0] = "\u957f\u8001\u8fd8\u672a\u5ff5\u5b8c\u300a\u5973\u795e";
            lines[1] = "\u7684\u9884\u8a00\u4e4b\u6b4c\u300b\uff0c\u5c31\u6c38";
            lines[2] = "\u8fdc\u7684\u95ed\u4e0a\u4e86\u773c\u775b\u3002\u70c8";
            lines[3] = "\u7130\u3001\u8840\u6cb3\u3001\u90aa\u9b54\u3001\u4e03";
            lines[4] = "\u65e5\u4e4b\u706b\u2026\u2026\u751f\u7075\u6d82\u70ad";
            lines[5] = "\u7684\u4eba\u95f4\uff0c\u7a7a\u7559\u5973\u795e\u7684";
            lines[6] = "\u53f9\u606f\u2026\u2026\u547d\u8fd0\u7684\u8f6e\u76d8";
            lines[7] = "\u771f\u7684\u662f\u4e0d\u53ef\u9006\u8f6c\u7684\u4e48\uff1f";
            scrollY = 188;
        }
        if (step == 109) {
            if (scrollY > 10) {
                scrollY -= 2;
                step = 108;
            }
            // As at step 103, the skip writes 110, so the third narration's setup runs within the
            // same call.
            if (GameScreen.keyState == 16) {
                GameScreen.keyState = 0;
                step = 110;
            }
        }
        if (step == 110) {
            // Third narration of four rows, with the same start position and scroll rule as the
            // two before it.
            lines = new String[4];
            lines[0] = "\u708e\u56e0\u628a\u957f\u8001\u5b89\u846c\u5728\u708e";
            lines[1] = "\u4e4b\u90e8\u843d\u7684\u5b89\u606f\u4e4b\u5730\uff0c";
            lines[2] = "\u7b2c\u4e8c\u5929\uff0c\u4ed6\u56de\u5230\u4e86\u6751";
            lines[3] = "\u5b50\u91cc\u3002";
            scrollY = 188;
        }
        if (step == 111) {
            if (scrollY > 10) {
                scrollY -= 2;
                step = 110;
            }
            // Skipping here writes 112, so changeMap runs in this same call and paintPrologue
            // never sees step 112 on this path.
            if (GameScreen.keyState == 16) {
                GameScreen.keyState = 0;
                step = 112;
            }
        }
        if (step == 112) {
            // changeMap(0, 1) rebuilds the village map and places the player at 56, 56, its entry
            // from map 0. counters[0] = 1 then marks the prologue as done: newGame and changeMap's
            // map-0 branch now add eventTable[4] instead of the prologue objects 0, 2 and 45.
            changeMap(0, 1);
            this.game.dataStore.counters[0] = 1;
        }
        if (step == 113) {
            // Returns to play. step = -1 plus step++ leaves 0 for the next event.
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    /**
     * Draws the stage that the next updatePrologue call will run. A dialog opened at N is painted
     * while step reads N+1. The narration set up at 102, 108 or 110 is painted at 103, 109 or 111.
     */
    public void paintPrologue(Graphics graphics) {
        if (step == 0) {}
        if (step == 1) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step >= 2 && step < 20) {
            // The circle's size arguments are step * 10 in both directions, growing from 20 at
            // step 2 to 190 at step 19. It is centred at 88, 104, the middle of the 176 by 208
            // area, and drawAll paints the game objects over it.
            GraphicsUtil.drawCircle(graphics, 88, 104, step * 10, step * 10, 0, false);
            game.gameLogic.drawAll(graphics);
        }
        if (step >= 20 && step < 40) {
            graphics.setColor(0);
            // Fills the 176 by 208 area black, draws only the player, then centres the text at 88,
            // 104. Anchor 17 is Graphics.TOP | Graphics.HCENTER, that is 16 + 1.
            graphics.fillRect(0, 0, 176, 208);
            game.gameLogic.player.render(graphics);
            graphics.drawString("\u4e0d\u77e5\u9053\u8fc7\u4e86\u591a\u4e45......", 88, 104, 17);
        }
        if (step >= 61 && step < 79) {
            game.gameLogic.render(graphics);
            // The ring is centred on the player's camera position, raised by half the sprite
            // height.
            GraphicsUtil.drawCircle(graphics, game.gameLogic.player.cameraX, game.gameLogic.player.cameraY - game.gameLogic.player.spriteHeight / 2, ringSize, ringSize, 16777215, true);
            // ringSize changes here in paint, not in update, so the pulse follows paint calls. It
            // shrinks 30, 26, 22, 18, 14, 10; then 6 is below 7 and resets to 30, giving a cycle
            // of six paints.
            ringSize -= 4;
            if (ringSize < 7) {
                ringSize = 30;
            }
        }
        if (step == 81) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step > 81 && step < 90) {
            game.gameLogic.render(graphics);
            // setMessage and drawMessage get the same text. The notice shows while step reads 82
            // to 89, the same calls in which updatePrologue writes keyItems[9].
            game.gameLogic.setMessage("\u5f97\u5230[\u706b\u7130\u4e4b\u77f3]");
            game.gameLogic.drawMessage(graphics, "\u5f97\u5230[\u706b\u7130\u4e4b\u77f3]");
        }
        if (step == 91) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step > 92 && step < 95) {
            game.gameLogic.render(graphics);
        }
        if (step == 96) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step > 97 && step < 100) {
            game.gameLogic.render(graphics);
        }
        if (step == 101) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step == 103) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(16777215);
            // Rows are 20 pixels apart starting at scrollY, each centred at x 88 with anchor 17
            // (TOP | HCENTER). With ten rows and scrollY at 10, the last row sits at 190.
            for (int row = 0; row < lines.length; row++) {
                graphics.drawString(lines[row], 88, scrollY + 20 * row, 17);
            }
        }
        if (step == 105) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step == 107) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step == 109) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(16777215);
            for (int row = 0; row < lines.length; row++) {
                graphics.drawString(lines[row], 88, scrollY + 20 * row, 17);
            }
        }
        if (step == 111) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(16777215);
            for (int row = 0; row < lines.length; row++) {
                graphics.drawString(lines[row], 88, scrollY + 20 * row, 17);
            }
        }
        // The loading text is drawn while step reads 112, so it shows just before the update call
        // that runs changeMap(0, 1).
        if (step == 112) {
            paintLoading(graphics);
        }
    }

    /**
     * Step 0 is an idle call. Step 1 stops the player and opens one line, and step 2 holds until
     * finished. Step 3 removes eventTable[0], one of the three objects that newGame and changeMap
     * add to map 0 while counters[0] is 0.
     */
    public void updateShrineArrival() {
        if (step == 1) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            this.game.textDialog.open("0\u708e\u56e0\uff1a\u54c7\uff5e\u8fd9\u5c31\u662f\u795e\u5802\u554a\uff1f\u4e0d\u77e5\u9053\u5927\u957f\u8001\u5728\u4e0d\u5728\uff1f\u8389\u7f8e\u548c\u6211\u73a9\u6349\u8ff7\u85cf\uff0c\u80af\u5b9a\u662f\u8eb2\u5728\u8fd9\u513f\u4e86\uff01\u54c8\u54c8\u2026\u2026",
                    140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            }
        }
        if (step == 3) {
            this.game.gameLogic.removeObject(this.game.dataStore.eventTable[0]);
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintShrineArrival(Graphics graphics) {
        // Only the wait at step 2 is drawn. The frame after the open at step 1 and the frame after
        // the cleanup call draw nothing here.
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Map change from 0 to 1. Step 0 idles, step 1 calls changeMap(0, 1), which centres the player
     * on 56, 56, and step 2 returns to play. The paint method shows the loading text on every
     * step.
     */
    public void updateShrineToVillage() {
        if (step == 1) {
            changeMap(0, 1);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    /**
     * Loading text on every step, including the idle step 0 and the call after changeMap.
     */
    public void paintShrineToVillage(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * Moves the player down by calling moveDown(1) once per call, facing 2 with state 1, until
     * getTileY() reaches 3 or more. Writing -1 keeps step at 0 for the next call. When the row is
     * reached, state goes back to 0, and step 1 hands back to play on the following call. A player
     * already at row 3 or more still moves once before the check.
     */
    public void updateWalkUp3() {
        if (step == 0) {
            this.game.gameLogic.player.direction = 2;
            this.game.gameLogic.player.state = 1;
            this.game.gameLogic.player.moveDown(1);
            if (this.game.gameLogic.player.getTileY() >= 3) {
                this.game.gameLogic.player.state = 0;
            } else {
                step = -1;
            }
        }
        if (step == 1) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintWalkUp3(Graphics graphics) {
        // The map is drawn only while step reads 0, which it does after every walking call, so
        // each frame of the walk is rendered.
        if (step == 0) {
            game.gameLogic.render(graphics);
        }
    }

    /**
     * Map change from 1 to 0. changeMap(1, 0) centres the player on 120, 264, the same spot used
     * for arrival from map 0.
     */
    public void updateVillageToShrine() {
        if (step == 1) {
            changeMap(1, 0);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintVillageToShrine(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * Five-line exchange followed by the village changes. A finished line writes -1 here, so each
     * next line passes an idle step 0 and reopens at step 1. The limit 4 is the last index.
     */
    public void updateUncleNews() {
        if (step == 1) {
            String[] script = {"1\u65e5\u751f\u53d4\uff1a\u706b\u7130\u4e4b\u77f3\uff1f\u957f\u8001\u5462\uff1f",
                    "0\u708e\u56e0\uff1a\u4ed6\u3001\u4ed6\u4e34\u7ec8\u628a\u8fd9\u4e2a\u4ea4\u7ed9\u4e86\u6211\uff0c\u545c\u545c\u2026\u2026",
                    "1\u65e5\u751f\u53d4\uff1a\u54ce\uff0c\u771f\u7684\u53d1\u751f\u4e86\uff01",
                    "0\u708e\u56e0\uff1a\u90fd\u662f\u6211\u7684\u9519\u2026\u2026",
                    "1\u65e5\u751f\u53d4\uff1a\u7b49\u4e00\u4e0b\u4f60\u8fdb\u6765\uff01"};
            int[] layout = {0, 511, 13, 14, 8, 160, 13, 14};
            this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            // State 0 is set on every open, so each reopened line keeps the player still.
            this.game.gameLogic.player.state = 0;
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            } else if (line < 4) {
                line++;
                step = -1;
            }
        }
        // line is reset so the next dialog event starts from its first line.
        if (step == 3) {
            line = 0;
            // counters[1] = 1 is what changeMap and continueGame test for map 1. With it set they
            // skip hitboxTable[1] and add eventTable[14] instead of [9], the same swap made live
            // on the next lines. updateMedalTalk gives its item only while counters[1] is 1.
            this.game.dataStore.counters[1] = 1;
            this.game.gameLogic.removeSolid(this.game.dataStore.hitboxTable[1]);
            this.game.gameLogic.removeObject(this.game.dataStore.eventTable[9]);
            this.game.gameLogic.addObject(this.game.dataStore.eventTable[14]);
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintUncleNews(Graphics graphics) {
        // Dialog is drawn during the hold at step 2.
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        // After the last line, step reads 3 for one paint before the wrap-up call, and that frame
        // shows the map without the dialog.
        if (step == 3) {
            game.gameLogic.render(graphics);
        }
    }

    /**
     * Dialog first, then the shop. counters[2] chooses between a five-line first visit and a
     * single line on later visits. Step 2 sets counters[2] to 1, so only the first visit plays the
     * long script. Line advances write -1, and the next call reopens at step 0.
     */
    public void updateSmithShop() {
        if (step == 0) {
            // Both branches share this layout. The block runs once per line, because only a line
            // advance returns to step 0.
            int[] layout = {0, 511, 13, 14, 7, 96, 14, 14};
            if (game.dataStore.counters[2] == 0) {
                String[] script = {"1\u94c1\u4f2f\uff1a\u7ed3\u754c\u6d88\u5931\u4e86\uff0c\u707e\u96be\u4e5f\u5c06\u4e0d\u8fdc\u4e86\u5427\uff1f",
                        "0\u708e\u56e0\uff1a\u771f\u7684\u4f1a\u4e48\uff1f",
                        "1\u94c1\u4f2f\uff1a\u6211\u8001\u4e86\uff0c\u53ef\u4f60\u4eec\u8fd9\u4e9b\u5b69\u5b50\u4eec\u600e\u4e48\u529e\u5462\uff1f",
                        "0\u708e\u56e0\uff1a\u6211\u3001\u6211\u4f1a\u4fdd\u62a4\u4ed6\u4eec\u7684\uff01",
                        "1\u94c1\u4f2f\uff1a\u5929\u610f\u554a\u5929\u610f\uff5e\u4f60\u4e70\u4e9b\u4ec0\u4e48\u5417\uff1f\u90fd\u4fbf\u5b9c\u5356\u4e86\uff01"};
                game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            } else {
                game.textDialog.open("1\u94c1\u4f2f\uff1a\u4f60\u4e70\u4e9b\u4ec0\u4e48\u5417\uff1f\u90fd\u4fbf\u5b9c\u5356\u4e86",
                        140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
            game.gameLogic.player.state = 0;
        }
        if (step == 1) {
            game.textDialog.onKey(GameScreen.keyState);
            if (!game.textDialog.finished) {
                step = 0;
            } else if (game.dataStore.counters[2] == 0 && line < 4) {
                line++;
                step = -1;
            }
        }
        if (step == 2) {
            // Marks the long script as seen, then zeroes both shop row indexes and line before the
            // first updateShop call.
            game.dataStore.counters[2] = 1;
            game.shopRowIndex = 0;
            line = 0;
            game.lastShopRow = 0;
            game.updateShop();
        }
        // While game.shopExited reads false, updateShop runs a second time and the event stays on
        // step 3. Once it reads true, the event moves to step 4 and returns to play.
        if (step == 3) {
            game.updateShop();
            if (!game.shopExited) {
                game.updateShop();
                step = 2;
            }
        }
        if (step == 4) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintSmithShop(Graphics graphics) {
        if (step == 1) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        // While the shop runs, the inventory view is drawn in place of the map.
        if (step == 3) {
            game.renderInventory(graphics);
        }
    }

    /**
     * Two paths keyed on counters[3]. The first visit plays one line, has one idle call at step 2,
     * then plays three lines from step 3. Any later visit plays a two-line script. counters[3] is
     * read on every call, so step 5, which sets it to 1 and resets step, moves the next run onto
     * the else path, starting at step 0.
     */
    public void updateOxTalk() {
        if (this.game.dataStore.counters[3] == 0) {
            if (step == 0) {
                int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
                this.game.textDialog.open("1\u86ee\u725b\uff1a\u4e0d\u597d\u5566\uff5e", 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170,
                        GameData.nineSliceImage);
                this.game.gameLogic.player.state = 0;
                // eventTable[11] is removed when the first line opens. changeMap adds [11] to map
                // 1 only while counters[3] is 0, and [16] once it is set.
                this.game.gameLogic.removeObject(this.game.dataStore.eventTable[11]);
            }
            if (step == 1) {
                this.game.textDialog.onKey(GameScreen.keyState);
                if (!this.game.textDialog.finished) {
                    step = 0;
                }
            }
            if (step == 2) {}
            if (step == 3) {
                this.game.gameLogic.player.state = 0;
                // Facing 8 and state 0 are applied each time a line opens, since line advances
                // re-enter this stage.
                this.game.gameLogic.player.direction = 8;
                int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
                String[] script = {"1\u86ee\u725b\uff1a\u547c\uff5e\u547c\uff5e\u708e\u56e0\uff01\u90fd\u662f\u4f60\u5e72\u7684\u597d\u4e8b\uff01\u795e\u3001\u795e\u5c71\u53d1\u6012\u4e86\uff01",
                        "0\u708e\u56e0\uff1a\u4ec0\u4e48\uff1f",
                        "1\u86ee\u725b\uff1a\u54b3\uff5e\u4f60\u5feb\u53bb\u6751\u53e3\u770b\u770b\u5427\uff01"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
                this.game.gameLogic.player.state = 0;
            }
            if (step == 4) {
                this.game.textDialog.onKey(GameScreen.keyState);
                if (!this.game.textDialog.finished) {
                    step = 3;
                } else if (line < 2) {
                    line++;
                    // 2 plus step++ gives 3, so the next call opens the next line without an idle
                    // call.
                    step = 2;
                }
            }
            if (step == 5) {
                line = 0;
                // counters[3] = 1 matches the map-1 rebuild in changeMap and continueGame, which
                // then add eventTable[16]. Both also add [15] on every rebuild of map 1.
                this.game.dataStore.counters[3] = 1;
                this.game.gameLogic.addObject(this.game.dataStore.eventTable[15]);
                this.game.gameLogic.addObject(this.game.dataStore.eventTable[16]);
                GameScreen.gameMode = 1;
                step = -1;
            }
            step++;
        } else {
            if (step == 0) {
                int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
                String[] script = {"0\u708e\u56e0\uff1a\u4f60\u5012\u662f\u8bf4\u554a\uff5e",
                        "1\u86ee\u725b\uff1a\u81ea\u3001\u81ea\u5df1\u53bb\u770b\u5427\uff01\u545c\u545c\u2026\u2026"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
                this.game.gameLogic.player.state = 0;
            }
            if (step == 1) {
                this.game.textDialog.onKey(GameScreen.keyState);
                if (!this.game.textDialog.finished) {
                    step = 0;
                } else if (line < 1) {
                    line++;
                    // -1 sends the second line through step 0, where it reopens. The limit 1 is
                    // the last index of the two-line script.
                    step = -1;
                }
            }
            if (step == 2) {
                line = 0;
                GameScreen.gameMode = 1;
                step = -1;
            }
            step++;
        }
    }

    public void paintOxTalk(Graphics graphics) {
        // The path is chosen from counters[3] at paint time. After step 5 sets it and resets step,
        // the next paint takes the else branch at step 0 and draws nothing.
        if (game.dataStore.counters[3] == 0) {
            if (step == 1) {
                game.gameLogic.render(graphics);
                game.textDialog.paint(graphics);
            }
            // Step 2 to 3 is the idle gap between the single line and the three-line script, drawn
            // as the map alone.
            if (step >= 2 && step < 4) {
                game.gameLogic.render(graphics);
            }
            if (step == 4) {
                game.gameLogic.render(graphics);
                game.textDialog.paint(graphics);
            }
        } else if (step == 1) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * counters[4] counts completed talks and picks the script. 0 gives eight lines, 4 gives three
     * lines that end on the boots, and any other value gives three lines. The same three cases set
     * the line limits 7, 2 and 2 in step 1. Step 12 adds 1 to counters[4] every time, so 1, 2, 3
     * and 5 onward all get the short script.
     */
    public void updateWangTalk() {
        if (step == 0) {
            int[] layout = {0, 511, 13, 14, 7, 32, 14, 14};
            if (this.game.dataStore.counters[4] == 0) {
                String[] script = {"1\u963f\u65fa\u54e5\uff1a\u5c31\u4e00\u77ac\u95f4\uff0c\u6cb3\u6c34\u53d8\u6210\u4e86\u70bd\u70ed\u7684\u5ca9\u6d46\uff01\u6865\u4e5f\u65ad\u4e86\u2026\u2026",
                        "0\u708e\u56e0\uff1a\u600e\u4e48\u4f1a\u8fd9\u6837\uff1f",
                        "1\u963f\u65fa\u54e5\uff1a\u7c73\u5a76\u5a76\u4e5f\u2026\u2026\u5979\u5f53\u65f6\u8fd8\u5728\u6cb3\u91cc\u6d17\u8863\u670d\u3002",
                        "0\u708e\u56e0\uff1a\u4ec0\u4e48\uff1f\u4e0d\u3001\u4e0d\u4f1a\u7684\uff01\u545c\u545c\u2026\u2026",
                        "1\u963f\u65fa\u54e5\uff1a\u5bf9\u4e86\uff0c\u8389\u7f8e\u597d\u50cf\u5728\u627e\u4f60",
                        "0\u708e\u56e0\uff1a\u5979\u5728\u54ea\uff1f",
                        "1\u963f\u65fa\u54e5\uff1a\u597d\u50cf\u5728\u6751\u5b50\u4e1c\u5317\u8fb9",
                        "0\u708e\u56e0\uff1a\u597d\uff0c\u6211\u53bb\u627e\u8389\u7f8e\u770b\u770b"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
            // & on two booleans evaluates both sides but yields the same result as &&. The test is
            // true for counters[4] above 0 and not 4.
            if (this.game.dataStore.counters[4] > 0 & this.game.dataStore.counters[4] != 4) {
                String[] script = {"1\u963f\u65fa\u54e5\uff1a\u6211\u4eec\u8be5\u600e\u4e48\u529e\u554a\u2026\u2026",
                        "0\u708e\u56e0\uff1a\u90fd\u662f\u56e0\u4e3a\u6211\u2026\u2026\u6211\u53d1\u8a93\uff0c\u4e00\u5b9a\u8981\u4fee\u597d\u706b\u7130\u4e4b\u77f3\uff01\u8fd8\u7ed9\u5168\u6751\u5e73\u9759\u5b89\u5b81\u7684\u65e5\u5b50\uff01",
                        "1\u963f\u65fa\u54e5\uff1a\u552f\u4e00\u51fa\u6751\u7684\u8def\u90fd\u7ed9\u5c01\u6b7b\u4e86\uff01\u6ca1\u5e0c\u671b\u4e86\u3002"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
            if (this.game.dataStore.counters[4] == 4) {
                String[] script = {"1\u963f\u65fa\u54e5\uff1a\u6211\u4eec\u8be5\u600e\u4e48\u529e\u554a\u2026\u2026",
                        "0\u708e\u56e0\uff1a\u90fd\u662f\u56e0\u4e3a\u6211\u2026\u2026\u6211\u53d1\u8a93\uff0c\u4e00\u5b9a\u8981\u4fee\u597d\u706b\u7130\u4e4b\u77f3\uff01\u8fd8\u7ed9\u5168\u6751\u5e73\u9759\u5b89\u5b81\u7684\u65e5\u5b50\uff01",
                        "1\u963f\u65fa\u54e5\uff1a\u597d\uff0c\u6211\u76f8\u4fe1\u4f60\uff01\u8fd9\u53cc\u9774\u5b50\u4f60\u7a7f\u4e0a\u5427\uff0c\u867d\u7136\u81ed\u4e86\u4e9b\uff0c\u4f46\u53ef\u4ee5\u8ba9\u4f60\u8dd1\u5f97\u66f4\u5feb\uff01"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
            // State 0 is set on every open, since each line advance comes back to step 0 through
            // -1.
            this.game.gameLogic.player.state = 0;
        }
        if (step == 1) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 0;
            } else {
                if (this.game.dataStore.counters[4] == 0 && line < 7) {
                    line++;
                    step = -1;
                }
                if ((this.game.dataStore.counters[4] > 0 & this.game.dataStore.counters[4] != 4) && line < 2) {
                    line++;
                    step = -1;
                }
                if (this.game.dataStore.counters[4] == 4 && line < 2) {
                    line++;
                    step = -1;
                }
            }
        }
        // the item notice is only shown on the fifth visit
        if ((step >= 2 & step < 12) && this.game.dataStore.counters[4] != 4) {
            // 11 plus step++ gives 12. For any count other than 4, the call after step 2 goes
            // straight to the wrap-up and skips the ten notice calls at steps 2 to 11.
            step = 11;
        }
        if (step == 12) {
            // The first talk adds eventTable[13] and hitboxTable[5] and sets counters[0] to 2.
            // changeMap and continueGame add the same two to map 1 whenever counters[0] is 2 or
            // more.
            if (this.game.dataStore.counters[4] == 0) {
                this.game.gameLogic.addObject(this.game.dataStore.eventTable[13]);
                this.game.dataStore.counters[0] = 2;
                this.game.gameLogic.addSolid(this.game.dataStore.hitboxTable[5]);
            }
            if (this.game.dataStore.counters[4] == 4) {
                // Only the talk that finds counters[4] at 4 increments accessories[0], after the
                // notice drawn at steps 2 to 11.
                this.game.gameLogic.player.accessories[0]++;
            }
            line = 0;
            // Incremented after the checks above, so each talk's script and reward follow the
            // count as it stood when the talk began.
            this.game.dataStore.counters[4]++;
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintWangTalk(Graphics graphics) {
        if (step == 1) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        // The notice is drawn for steps 2 to 11 only while counters[4] is 4. For other counts,
        // update sends step from 2 to 12, so this range is seen for one paint with the condition
        // false.
        if ((step >= 2 & step < 12) && game.dataStore.counters[4] == 4) {
            game.gameLogic.render(graphics);
            game.gameLogic.setMessage("\u5f97\u5230[\u53e4\u65e7\u9774\u5b50]");
            game.gameLogic.drawMessage(graphics, "\u5f97\u5230[\u53e4\u65e7\u9774\u5b50]");
        }
    }

    /**
     * The first visit (counters[5] at 0) plays three dialogs separated by item notices: 18 lines,
     * then weapons[0] and notice calls at steps 3 to 11; four lines at 12, then keyItems[11] and
     * notices at 15 to 23; three lines at 24. Later visits play two lines and end at step 2. The
     * limits 17, 3 and 2 are the last indices of the 18-, 4- and 3-entry scripts.
     */
    public void updateFarewellTalk() {
        if (step == 0) {
            int[] layout = {0, 511, 13, 14, 8, 225, 14, 14};
            if (this.game.dataStore.counters[5] == 0) {
                String[] script = {"0\u708e\u56e0\uff1a\u8389\u7f8e\uff01",
                        "1\u8389\u7f8e\uff1a\u771f\u7684\u4e0d\u6562\u76f8\u4fe1\u7237\u7237\u5df2\u7ecf\u8d70\u4e86\u3002",
                        "0\u708e\u56e0\uff1a\u5bf9\u4e0d\u8d77\u2026\u2026\u8389\u7f8e\u3002\u90fd\u662f\u6211\u4e0d\u597d\uff0c\u6211\u4e0d\u8be5\u53bb\u78b0\u706b\u7130\u4e4b\u77f3\u7684\u3002\u6211\u2026\u2026",
                        "1\u8389\u7f8e\uff1a\u4e0d\uff0c\u8fd9\u4e0d\u662f\u4f60\u7684\u9519\u3002\u4f60\u4e5f\u4e0d\u60f3\u8fd9\u6837\u7684\u3002",
                        "0\u708e\u56e0\uff1a \u4e0d\u7ba1\u600e\u4e48\u8bf4\uff0c\u706b\u7130\u4e4b\u77f3\u662f\u6211\u6253\u788e\u7684\uff0c\u957f\u8001\u662f\u4e3a\u4e86\u6551\u6211\u624d\u6b7b\u7684\u3002\u6211\u4e00\u5b9a\u4f1a\u628a\u706b\u7130\u4e4b\u77f3\u4fee\u8865\u597d\uff0c\u8389\u7f8e\uff0c\u4f60\u76f8\u4fe1\u6211\u3002",
                        "1\u8389\u7f8e\uff1a\u6211\u76f8\u4fe1\u4f60\u3002\u53ef\u662f\uff0c\u4f60\u2026\u2026\u4e5f\u8981\u79bb\u5f00\u5417\uff1f",
                        "0\u708e\u56e0\uff1a\u55ef\uff0c\u6211\u8981\u5230\u6751\u5b50\u5916\u9762\u53bb\u3002",
                        "1\u8389\u7f8e\uff1a\u4e0d\u884c\uff0c\u90a3\u592a\u5192\u9669\u4e86\uff01",
                        "0\u708e\u56e0\uff1a\u707e\u96be\u7531\u6211\u800c\u8d77\uff0c\u5c31\u8be5\u8ba9\u6211\u6765\u627f\u62c5\u5427\uff01",
                        "1\u8389\u7f8e\uff1a\u53ef\u662f\u5ca9\u6d46\u5df2\u7ecf\u51b2\u65ad\u4e86\u552f\u4e00\u7684\u6865\uff0c\u5df2\u7ecf\u6ca1\u6709\u8def\u4e86\u554a\u3002",
                        "0\u708e\u56e0\uff1a\u5c31\u7b97\u662f\u6e38\uff0c\u6211\u4e5f\u8981\u6e38\u8fc7\u53bb\u3002",
                        "1\u8389\u7f8e\uff1a\u770b\u6765\u6211\u662f\u62e6\u4e0d\u4f4f\u4f60\u4e86\u3002",
                        "1\u8389\u7f8e\uff1a\u6211\u66fe\u542c\u7237\u7237\u8bf4\u8d77\u8fc7\uff0c\u6751\u5b50\u91cc\u8fd8\u6709\u4e00\u6761\u795e\u79d8\u7684\u5730\u4e0b\u901a\u9053\u53ef\u4ee5\u8d70\u51fa\u5c71\u8c37\uff0c\u90a3\u5c31\u662f\u201c\u8d64\u7130\u5730\u5bab\u201d\uff01\u5165\u53e3\u5c31\u5728\u795e\u9f9b\u540e\u9762\uff0c\u4f60\u5ff5\u5492\u8bed\uff1a\u201c\u8428\u591c\u9c81\u5361\u9686\u201d\uff0c\u95e8\u5c31\u53ef\u4ee5\u5f00\u542f\u4e86\uff01",
                        "0\u708e\u56e0\uff1a\u5c31\u662f\u90a3\u4e2a\u4f20\u8bf4\u4e2d\u7684\u8d64\u7130\u5730\u5bab\uff1f\uff01 ",
                        "1\u8389\u7f8e\uff1a\u662f\u7684\uff0c\u5c31\u662f\u90a3\u4e2a\u8bc5\u5492\u4e4b\u5730\uff0c\u4ece\u6ca1\u6709\u4eba\u80fd\u6d3b\u7740\u51fa\u6765\u2026\u2026",
                        "0\u708e\u56e0\uff1a\u4f60\u653e\u5fc3\uff0c\u6211\u4e00\u5b9a\u4f1a\u6d3b\u7740\u8d70\u51fa\u5730\u5bab\u7684\uff0c\u522b\u5fd8\u4e86\uff0c\u6211\u53ef\u662f\u201c\u94a2\u94c1\u708e\u56e0\u201d\u3002",
                        "1\u8389\u7f8e\uff1a\u90fd\u4ec0\u4e48\u65f6\u5019\u4e86\uff0c\u8fd8\u6709\u5fc3\u60c5\u7ed9\u81ea\u5df1\u4e71\u8d77\u7ef0\u53f7\u2026\u2026",
                        "1\u8389\u7f8e\uff1a\u8fd9\u4e2a\u7ed9\u4f60\uff0c\u4f60\u8981\u597d\u597d\u4fdd\u62a4\u81ea\u5df1\u3002"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
            if (this.game.dataStore.counters[5] > 0) {
                String[] script = {"1\u8389\u7f8e\uff1a\u6211\u6bcf\u5929\u90fd\u4f1a\u5728\u8fd9\u91cc\u7b49\u4f60\u7684\u3002",
                        "0\u708e\u56e0\uff1a\u653e\u5fc3\u5427\uff0c\u6211\u4f1a\u5e73\u5b89\u56de\u6765\u7684\uff01"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
            this.game.gameLogic.player.state = 0;
        }
        if (step == 1) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 0;
            } else {
                if (this.game.dataStore.counters[5] == 0 && line < 17) {
                    line++;
                    // -1 sends the next line through step 0, which rebuilds script and reopens
                    // script[line].
                    step = -1;
                }
                if (this.game.dataStore.counters[5] > 0 && line < 1) {
                    line++;
                    step = -1;
                }
            }
        }
        if (step == 2) {
            line = 0;
            if (this.game.dataStore.counters[5] == 0) {
                // weapons[0] is increased here only on the first visit. The repeat path leaves at
                // this same step.
                this.game.gameLogic.player.weapons[0]++;
            }
            if (this.game.dataStore.counters[5] > 0) {
                GameScreen.gameMode = 1;
                step = -1;
            }
        }
        if (step > 2 && step < 12) {}
        if (step == 12) {
            int[] layout = {0, 511, 13, 14, 8, 225, 14, 14};
            if (this.game.dataStore.counters[5] == 0) {
                String[] script = {"0\u708e\u56e0\uff1a\u4f60\u4e2a\u5c0f\u59d1\u5a18\u600e\u4e48\u8fd8\u5e26\u7740\u628a\u5251\uff1f",
                        "1\u8389\u7f8e\uff1a\u7b49\u4f60\u56de\u6765\uff0c\u6211\u518d\u544a\u8bc9\u4f60\u3002\u4f60\u4e00\u5b9a\u8981\u56de\u6765\u3002",
                        "0\u708e\u56e0\uff1a\u6069\u3002",
                        "1\u8389\u7f8e\uff1a\u8fd9\u4e2a\u62a4\u8eab\u7b26\u4f60\u62ff\u7740\uff0c\u662f\u6211\u4eb2\u624b\u505a\u7684\u3002\u4f60\u4e00\u5b9a\u8bb0\u5f97\u5e26\u5728\u8eab\u4e0a\u554a\u3002"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
        }
        if (step == 13) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 12;
            } else if (this.game.dataStore.counters[5] == 0 && line < 3) {
                line++;
                // 11 plus step++ gives 12, reopening this second script at its next line.
                step = 11;
            }
        }
        if (step == 14) {
            line = 0;
            // keyItems[11] is assigned 1 rather than incremented, so writing it again leaves it at
            // 1.
            this.game.gameLogic.player.keyItems[11] = 1;
        }
        if (step > 14 && step < 24) {}
        if (step == 24) {
            int[] layout = {0, 511, 13, 14, 8, 225, 14, 14};
            if (this.game.dataStore.counters[5] == 0) {
                String[] script = {"0\u708e\u56e0\uff1a\u6211\u4f1a\u7684\u3002",
                        "1\u8389\u7f8e\uff1a\u6211\u4f1a\u6bcf\u5929\u5728\u8fd9\u91cc\u7b49\u4f60\uff0c\u7b49\u4f60\u5e73\u5b89\u56de\u6765\u3002\u4f60\u7b54\u5e94\u6211\uff0c\u4f60\u4e00\u5b9a\u56de\u6765\u3002\u4e00\u5b9a\u56de\u6765\u3002",
                        "0\u708e\u56e0\uff1a\u6211\u4f1a\u56de\u6765\u7684\uff0c\u5e26\u7740\u5b8c\u597d\u7684\u706b\u7130\u4e4b\u77f3\u56de\u6765\u3002"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
        }
        if (step == 25) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 24;
            } else if (this.game.dataStore.counters[5] == 0 && line < 2) {
                line++;
                // 23 plus step++ gives 24 for the third script's next line.
                step = 23;
            }
        }
        // Reached only on the first visit. counters[0] = 3 makes changeMap place eventTable[8]
        // instead of [7] on map 1, and [5] instead of [6] on map 0; the 7-for-8 swap is also made
        // live here. counters[5] then moves later visits onto the two-line path.
        if (step >= 26) {
            line = 0;
            this.game.dataStore.counters[0] = 3;
            this.game.dataStore.counters[5]++;
            this.game.gameLogic.removeObject(this.game.dataStore.eventTable[7]);
            this.game.gameLogic.addObject(this.game.dataStore.eventTable[8]);
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintFarewellTalk(Graphics graphics) {
        if (step == 1) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        // The sword notice covers steps 3 to 11, and the charm notice covers 15 to 23.
        if (step > 2 && step < 12) {
            game.gameLogic.render(graphics);
            game.gameLogic.setMessage("\u5f97\u5230[\u94c1\u5251]");
            game.gameLogic.drawMessage(graphics, "\u5f97\u5230[\u94c1\u5251]");
        }
        if (step == 13) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step > 14 && step < 24) {
            game.gameLogic.render(graphics);
            game.gameLogic.setMessage("\u5f97\u5230[\u62a4\u8eab\u7b26]");
            game.gameLogic.drawMessage(graphics, "\u5f97\u5230[\u62a4\u8eab\u7b26]");
        }
        if (step == 25) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Map change from 1 into the first house. changeMap(1, 51) loads level 5 and centres the
     * player on 120, 216 whatever the source map.
     */
    public void updateEnterHouse1() {
        if (step == 1) {
            changeMap(1, 51);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintEnterHouse1(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * Two lines from one speaker. A finished line writes -1, and the next call reopens at step 0.
     * Step 2 clears line and returns to play.
     */
    public void updateLavaRiver() {
        if (step == 0) {
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            String[] script = {"0\u708e\u56e0\uff1a\u554a\uff1f\u8fd9\u662f\u600e\u4e48\u56de\u4e8b\uff1f",
                    "0\u708e\u56e0\uff1a\u706b\u7130\u7684\u6cb3\u6d41\uff01\u600e\u4e48\u4f1a\u8fd9\u6837\uff1f"};
            this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            this.game.gameLogic.player.state = 0;
        }
        if (step == 1) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 0;
            } else if (line < 1) {
                line++;
                step = -1;
            }
        }
        if (step == 2) {
            line = 0;
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintLavaRiver(Graphics graphics) {
        if (step == 1) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        // After the last line, the map is drawn alone for the one paint before step 2 runs.
        if (step == 2) {
            game.gameLogic.render(graphics);
        }
    }

    /**
     * Map change from 1 into the second house. changeMap(1, 52) loads the same level 5 and
     * position as the first house but with a different solid and objects.
     */
    public void updateEnterHouse2() {
        if (step == 1) {
            changeMap(1, 52);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintEnterHouse2(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * counters[1] decides the path. At 1, set by updateUncleNews, it plays one line, gives
     * keyItems[10], shows a notice at steps 4 to 12 and plays four more lines. Above 1 it plays
     * two lines and ends at step 3. Step 15 sets counters[1] to 2, so the item is given once.
     */
    public void updateMedalTalk() {
        if (step == 1) {
            int[] layout = {0, 511, 13, 14, 8, 160, 13, 14};
            if (this.game.dataStore.counters[1] == 1) {
                this.game.textDialog.open("1\u65e5\u751f\u53d4\uff1a\u8fd9\u4e2a\u7ed9\u4f60\uff01", 140, GameData.npcImage, layout, 1981770, 16777215,
                        0, 170, GameData.nineSliceImage);
            }
            if (this.game.dataStore.counters[1] > 1) {
                String[] script = {"1\u65e5\u751f\u53d4\uff1a\u4f60\u4e5f\u4f1a\u6210\u4e3a\u4e00\u4e2a\u52c7\u6562\u7684\u4eba\u7684\uff01",
                        "0\u708e\u56e0\uff1a\u8c22\u8c22\u2026\u2026"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
            this.game.gameLogic.player.state = 0;
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            } else if (this.game.dataStore.counters[1] > 1 && line < 1) {
                line++;
                // 0 plus step++ returns straight to step 1, so unlike most events there is no idle
                // call between lines here.
                step = 0;
            }
        }
        if (step == 3) {
            line = 0;
            if (this.game.dataStore.counters[1] == 1) {
                // Given only on the counters[1] == 1 path, before the nine notice calls.
                this.game.gameLogic.player.keyItems[10]++;
            }
            if (this.game.dataStore.counters[1] > 1) {
                GameScreen.gameMode = 1;
                step = -1;
            }
        }
        if (step > 3 && step < 13) {}
        if (step == 13) {
            int[] layout = {0, 511, 13, 14, 8, 160, 13, 14};
            if (this.game.dataStore.counters[1] == 1) {
                String[] script = {"1\u65e5\u751f\u53d4\uff1a\u8fd9\u662f\u4f60\u7236\u4eb2\u7559\u4e0b\u7684\uff0c\u600e\u4e48\u8bf4\u597d\u5462\u2026\u2026\u4f60\u8981\u81ea\u5df1\u4fdd\u91cd\u554a\u3002",
                        "0\u708e\u56e0\uff1a\u7236\u4eb2\uff1f\u4ece\u6ca1\u6709\u4eba\u63d0\u8d77\uff0c\u6211\u6709\u7236\u6bcd\uff01",
                        "1\u65e5\u751f\u53d4\uff1a\u4e5f\u8bb8\u4f60\u4e5f\u7ee7\u627f\u4e86\u4f60\u7236\u4eb2\u7684\u8840\u6db2\u5427\uff1f\u4ed6\u662f\u4e2a\u52c7\u6562\u7684\u4eba\u554a\u2026\u2026\u6709\u4e00\u5929\u4f60\u4f1a\u77e5\u9053\u4ed6\u7684\u3002",
                        "0\u708e\u56e0\uff1a\u8c22\u8c22\u2026\u2026"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
        }
        if (step == 14) {
            this.game.textDialog.onKey(GameScreen.keyState);
            System.out.println(line);
            if (!this.game.textDialog.finished) {
                step = 13;
            } else if (this.game.dataStore.counters[1] == 1 && line < 3) {
                line++;
                // 12 plus step++ gives 13 for the next of the four lines. The limit 3 is the last
                // index.
                step = 12;
            }
        }
        if (step >= 15) {
            line = 0;
            // counters[1] becomes 2, which still keeps changeMap's map-1 choices for counters[1]
            // != 0 and sends later visits to the two-line path.
            this.game.dataStore.counters[1] = 2;
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintMedalTalk(Graphics graphics) {
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        // The medal notice covers steps 4 to 12, the calls between giving the item and the second
        // script.
        if (step > 3 && step < 13) {
            game.gameLogic.render(graphics);
            game.gameLogic.setMessage("\u5f97\u5230[\u706b\u7eb9\u52cb\u7ae0]");
            game.gameLogic.drawMessage(graphics, "\u5f97\u5230[\u706b\u7eb9\u52cb\u7ae0]");
        }
        if (step == 14) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Map change out of the first house. changeMap(51, 1) rebuilds map 1 and centres the player on
     * 248, 104.
     */
    public void updateLeaveHouse1() {
        if (step == 1) {
            changeMap(51, 1);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintLeaveHouse1(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * Same shape as updateMedalTalk, keyed on counters[6]. While it is 0, seven lines play (limit
     * 6), armors[0] is increased, a notice runs at steps 4 to 12 and three more lines follow
     * (limit 2). Above 0, two lines play and the event ends at step 3. Step 15 sets counters[6] to
     * 1.
     */
    public void updateClothesTalk() {
        if (step == 1) {
            int[] layout = {0, 511, 13, 14, 8, 128, 14, 14};
            if (this.game.dataStore.counters[6] == 0) {
                String[] script = {"1\u79be\u8c37\u53d4\uff1a\u56e0\u4e3a\u6709\u706b\u7130\u4e4b\u77f3\u7684\u5b88\u62a4\uff0c\u624d\u4f7f\u5c71\u8c37\u4e00\u76f4\u4fdd\u6301\u7740\u5b81\u9759\u4e0e\u548c\u5e73\u3002",
                        "0\u708e\u56e0\uff1a\u79be\u8c37\u53d4\uff5e",
                        "1\u79be\u8c37\u53d4\uff1a\u6ca1\u6709\u4ec0\u4e48\u662f\u6c38\u8fdc\u7684\u554a\uff5e\u5c31\u50cf\u6625\u5929\u4f1a\u7231\u60c5\u53d1\u751f\uff0c\u5230\u4e86\u51ac\u5929\u5b83\u5c31\u6b7b\u53bb\u2026\u2026",
                        "0\u708e\u56e0\uff1a\u542c\u4e0d\u61c2\u2026\u2026",
                        "1\u79be\u8c37\u53d4\uff1a\u54b3\uff0c\u4f60\u957f\u5927\u5c31\u4f1a\u660e\u767d\u4e86\uff01",
                        "0\u708e\u56e0\uff1a\u6c57\u2026\u2026",
                        "1\u79be\u8c37\u53d4\uff1a\u7ed9\u4f60\uff0c\u6211\u7684\u5192\u9669\u8863\uff01"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
            if (this.game.dataStore.counters[6] > 0) {
                String[] script = {"1\u79be\u8c37\u53d4\uff1a\u5973\u795e\u7684\u96d5\u50cf\u90fd\u5177\u6709\u795e\u5947\u7684\u529b\u91cf\u5462\uff01\u5bf9\u6bcf\u4e2a\u819c\u62dc\u7684\u4eba\u90fd\u4f1a\u5f97\u5230\u795d\u798f\uff01",
                        "0\u708e\u56e0\uff1a\u662f\u4e48\uff1f"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
            this.game.gameLogic.player.state = 0;
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            } else {
                if (this.game.dataStore.counters[6] == 0 && line < 6) {
                    line++;
                    // 0 plus step++ goes straight back to the opening stage at 1, with no idle
                    // call.
                    step = 0;
                }
                if (this.game.dataStore.counters[6] > 0 && line < 1) {
                    line++;
                    step = 0;
                }
            }
        }
        if (step == 3) {
            line = 0;
            if (this.game.dataStore.counters[6] == 0) {
                // Given only on the first visit, before the nine notice calls.
                this.game.gameLogic.player.armors[0]++;
            }
            if (this.game.dataStore.counters[6] > 0) {
                GameScreen.gameMode = 1;
                step = -1;
            }
        }
        if (step > 3 && step < 13) {}
        if (step == 13) {
            int[] layout = {0, 511, 13, 14, 8, 128, 14, 14};
            if (this.game.dataStore.counters[6] == 0) {
                String[] script = {"0\u708e\u56e0\uff1a\u4f60\u7684\uff1f",
                        "1\u79be\u8c37\u53d4\uff1a\u600e\u4e48\u4e86\uff1f\u6211\u5e74\u8f7b\u7684\u65f6\u5019\u4e5f\u662f\u4e00\u4e2a\u52c7\u8005\u5462\uff01",
                        "0\u708e\u56e0\uff1a\u6211\u542c\u8fc7\u4e86\uff01\u518d\u89c1\u201c\u52c7\u8005\u5927\u53d4\u201d"};
                this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
        }
        if (step == 14) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 13;
            } else if (this.game.dataStore.counters[6] == 0 && line < 2) {
                line++;
                step = 12;
            }
        }
        if (step >= 15) {
            line = 0;
            // Set to 1 at the end, so a later visit takes the two-line path.
            this.game.dataStore.counters[6] = 1;
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintClothesTalk(Graphics graphics) {
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step > 3 && step < 13) {
            game.gameLogic.render(graphics);
            game.gameLogic.setMessage("\u5f97\u5230[\u5192\u9669\u8863]");
            game.gameLogic.drawMessage(graphics, "\u5f97\u5230[\u5192\u9669\u8863]");
        }
        if (step == 14) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Map change out of the second house. changeMap(52, 1) centres the player on 440, 280.
     */
    public void updateLeaveHouse2() {
        if (step == 1) {
            changeMap(52, 1);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintLeaveHouse2(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * With GameScreen.sdkAvailable set, the event never reaches changeMap. Step is pinned at 3,
     * exitCounter counts calls, and at 60 Main.instance.destroyApp(true) is called while
     * paintOpenPalace draws the notice lines. exitCounter is shared with updateEnterPalace and
     * never reset, so calls in either event count toward the same 60.
     */
    public void updateOpenPalace() {
        if (step == 1) {
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            if (this.game.dataStore.counters[6] == 0) {
                this.game.textDialog.open("0\u708e\u56e0\uff1a\u8428\u591c\u9c81\u5361\u9686\uff5e", 140, GameData.npcImage, layout, 1981770, 16777215,
                        0, 170, GameData.nineSliceImage);
            }
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            }
        }
        if (step == 3) {
            // counters[0] = 4 is written before changeMap(0, 2), which adds eventTable[25] to map
            // 2 only while counters[0] is exactly 4.
            this.game.dataStore.counters[0] = 4;
            // unlicensed copies stop here and quit after a while
            if (GameScreen.sdkAvailable) {
                exitCounter++;
                if (exitCounter >= 60) {
                    Main.instance.destroyApp(true);
                }
                // 2 plus step++ gives 3 again, so the event stays on this stage until the counter
                // reaches 60.
                step = 2;
            } else {
                // Enters map 2 from map 0, centring the player on 72, 392. Step 4 then returns to
                // play.
                changeMap(0, 2);
            }
        }
        if (step == 4) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintOpenPalace(Graphics graphics) {
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        // The five notice rows are rebuilt in lines on every paint at step 3, replacing whatever
        // lines held. They are drawn 20 pixels apart from y 10, so the last row sits at 90.
        if (step == 3) {
            if (GameScreen.sdkAvailable) {
                lines = new String[5];
                lines[0] = "\u5c0a\u656c\u7684\u7528\u6237";
                lines[1] = "\u8bf7\u60a8\u652f\u6301\u793a\u4f8b\u6b63\u7248\u6e38\u620f";
                lines[2] = "\u6211\u4eec\u8fd8\u4f1a\u9646\u7eed\u63a8\u51fa";
                lines[3] = "\u66f4\u591a\u66f4\u597d\u7684\u6e38\u620f";
                lines[4] = "\u7b49\u5f85\u60a8\u7684\u52a0\u5165\uff1a\uff09";
                graphics.setColor(0);
                graphics.fillRect(0, 0, 176, 208);
                graphics.setColor(16777215);
                for (int row = 0; row < 5; row++) {
                    graphics.drawString(lines[row], 88, 10 + 20 * row, 17);
                }
            } else {
                paintLoading(graphics);
            }
        }
    }

    /**
     * Same notice-and-quit branch as updateOpenPalace, but at step 1; writing 0 holds it there.
     * Because exitCounter is shared and never reset, counts left from updateOpenPalace shorten
     * this wait. Otherwise changeMap(0, 2) enters map 2 without touching counters[0].
     */
    public void updateEnterPalace() {
        if (step == 1) {
            if (GameScreen.sdkAvailable) {
                exitCounter++;
                if (exitCounter >= 60) {
                    Main.instance.destroyApp(true);
                }
                step = 0;
            } else {
                changeMap(0, 2);
            }
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintEnterPalace(Graphics graphics) {
        // Unlike paintOpenPalace, this draws the notice at every step while sdkAvailable is set,
        // the idle step 0 included.
        if (GameScreen.sdkAvailable) {
            lines = new String[5];
            lines[0] = "\u5c0a\u656c\u7684\u7528\u6237";
            lines[1] = "\u8bf7\u60a8\u652f\u6301\u793a\u4f8b\u6b63\u7248\u6e38\u620f";
            lines[2] = "\u6211\u4eec\u8fd8\u4f1a\u9646\u7eed\u63a8\u51fa";
            lines[3] = "\u66f4\u591a\u66f4\u597d\u7684\u6e38\u620f";
            lines[4] = "\u7b49\u5f85\u60a8\u7684\u52a0\u5165\uff1a\uff09";
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(16777215);
            for (int row = 0; row < 5; row++) {
                graphics.drawString(lines[row], 88, 10 + 20 * row, 17);
            }
        } else {
            paintLoading(graphics);
        }
    }

    /**
     * counters[7] marks the first pillar as used. On first use, after one line, step 3 swaps
     * eventTable[23] and [28] for [24] and [29], the same choice changeMap makes for map 2 from
     * counters[7]. A second line plays at 4 and 5, then step 6 sets counters[7] to 1. Later uses
     * show a different line and end at step 3.
     */
    public void updatePillar1() {
        if (step == 1) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            if (this.game.dataStore.counters[7] == 0) {
                this.game.textDialog.open("0\u708e\u56e0\uff1a\u597d\u5947\u602a\u7684\u67f1\u5b50\u2026\u2026", 140, GameData.npcImage, layout,
                        1981770, 16777215, 0, 170, GameData.nineSliceImage);
            } else {
                this.game.textDialog.open("0\u708e\u56e0\uff1a\u54a6\uff1f\u597d\u50cf\u90a3\u8fb9\u6709\u4ec0\u4e48\u54cd\u52a8\uff1f",
                        140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
            }
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            }
        }
        if (step == 3) {
            if (this.game.dataStore.counters[7] == 0) {
                // The swap is made live on the running map, so the change shows without a reload.
                this.game.gameLogic.removeObject(this.game.dataStore.eventTable[23]);
                this.game.gameLogic.removeObject(this.game.dataStore.eventTable[28]);
                this.game.gameLogic.addObject(this.game.dataStore.eventTable[24]);
                this.game.gameLogic.addObject(this.game.dataStore.eventTable[29]);
            } else {
                GameScreen.gameMode = 1;
                step = -1;
            }
        }
        if (step == 4) {
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            this.game.textDialog.open("0\u708e\u56e0\uff1a\u54a6\uff1f\u597d\u50cf\u6709\u4ec0\u4e48\u54cd\u52a8\uff1f", 140, GameData.npcImage,
                    layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 5) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 4;
            }
        }
        if (step == 6) {
            this.game.dataStore.counters[7] = 1;
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintPillar1(Graphics graphics) {
        // Both dialog holds, at 2 and 5, are drawn the same way.
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step == 5) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * One line, then counters[0] = 5 and a swap of eventTable[25] for [26]. These match
     * changeMap's map-2 rules, which add [25] only at counters[0] 4 and [26] only at 5.
     */
    public void updatePalaceHall() {
        if (step == 1) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            this.game.textDialog.open("0\u708e\u56e0\uff1a\u9177\uff5e\u7194\u5ca9\u7684\u5730\u4e0b\u5bab\u6bbf\uff01", 140, GameData.npcImage,
                    layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            }
        }
        if (step == 3) {
            this.game.dataStore.counters[0] = 5;
            this.game.gameLogic.removeObject(this.game.dataStore.eventTable[25]);
            this.game.gameLogic.addObject(this.game.dataStore.eventTable[26]);
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintPalaceHall(Graphics graphics) {
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * One line, then counters[0] becomes 6 and eventTable[26] is removed. At 6, changeMap's map-2
     * branch adds neither [25] nor [26], and its map-4 branch adds eventTable[40].
     */
    public void updateMonsterSighted() {
        if (step == 1) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            this.game.textDialog.open("0\u708e\u56e0\uff1a\u554a\uff1f\u8fd9\u662f\u4ec0\u4e48\u602a\u7269\uff1f", 140, GameData.npcImage, layout,
                    1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            }
        }
        if (step == 3) {
            this.game.dataStore.counters[0] = 6;
            this.game.gameLogic.removeObject(this.game.dataStore.eventTable[26]);
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintMonsterSighted(Graphics graphics) {
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Map change from 2 to 0. changeMap(2, 0) centres the player on 120, 72, a different spot from
     * the arrivals from maps 0 and 1.
     */
    public void updatePalaceToShrine() {
        if (step == 1) {
            changeMap(2, 0);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintPalaceToShrine(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * Plays a single line and returns to play. Nothing in this method changes counters or objects.
     */
    public void updateLockedDoor1() {
        if (step == 1) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            this.game.textDialog.open("0\u708e\u56e0\uff1a\u5927\u95e8\u9501\u4f4f\u4e86\uff0c\u96be\u9053\u6709\u4ec0\u4e48\u673a\u5173\uff1f",
                    140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            }
        }
        if (step == 3) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintLockedDoor1(Graphics graphics) {
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Map change from 2 to 3. changeMap(2, 3) centres the player on 56, 24 and fills map 3 with
     * monsters from itemTable.
     */
    public void updateToLevel3() {
        if (step == 1) {
            changeMap(2, 3);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintToLevel3(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * Map change from 3 to 2. changeMap(3, 2) centres the player on 360, 392.
     */
    public void updateBackToPalace() {
        if (step == 1) {
            changeMap(3, 2);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintBackToPalace(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * Second pillar, keyed on counters[8], with the same shape as updatePillar1. First use swaps
     * eventTable[31] and [33] for [32] and [34], the pair changeMap picks for map 3 from
     * counters[8], then plays a second line and sets counters[8] to 1.
     */
    public void updatePillar2() {
        if (step == 1) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            if (this.game.dataStore.counters[8] == 0) {
                this.game.textDialog.open("0\u708e\u56e0\uff1a\u5947\u602a\u7684\u67f1\u5b50\u2026\u2026", 140, GameData.npcImage, layout, 1981770,
                        16777215, 0, 170, GameData.nineSliceImage);
            } else {
                this.game.textDialog.open("0\u708e\u56e0\uff1a\u5e72\u561b\u7528\u7684\uff1f", 140, GameData.npcImage, layout, 1981770, 16777215, 0,
                        170, GameData.nineSliceImage);
            }
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            }
        }
        if (step == 3) {
            if (this.game.dataStore.counters[8] == 0) {
                this.game.gameLogic.removeObject(this.game.dataStore.eventTable[31]);
                this.game.gameLogic.removeObject(this.game.dataStore.eventTable[33]);
                this.game.gameLogic.addObject(this.game.dataStore.eventTable[32]);
                this.game.gameLogic.addObject(this.game.dataStore.eventTable[34]);
            } else {
                GameScreen.gameMode = 1;
                step = -1;
            }
        }
        if (step == 4) {
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            this.game.textDialog.open("0\u708e\u56e0\uff1a\u4ec0\u4e48\u4e5f\u6ca1\u53d1\u751f\uff1f", 140, GameData.npcImage, layout, 1981770,
                    16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 5) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 4;
            }
        }
        if (step == 6) {
            this.game.dataStore.counters[8] = 1;
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintPillar2(Graphics graphics) {
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step == 5) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Map change from 3 to 4. changeMap(3, 4) centres the player on 24, 56 and adds monsters from
     * skillTable.
     */
    public void updateToLevel4() {
        if (step == 1) {
            changeMap(3, 4);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintToLevel4(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * Map change from 4 to 3. changeMap(4, 3) centres the player on 392, 344.
     */
    public void updateBackToLevel3() {
        if (step == 1) {
            changeMap(4, 3);
        }
        if (step == 2) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintBackToLevel3(Graphics graphics) {
        paintLoading(graphics);
    }

    /**
     * Third pillar, keyed on counters[9]. First use removes eventTable[36] and [41] and adds only
     * [37], the same choice changeMap and continueGame make for map 4. A second line plays, then
     * counters[9] is set to 1.
     */
    public void updatePillar3() {
        if (step == 1) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            if (this.game.dataStore.counters[9] == 0) {
                this.game.textDialog.open("0\u708e\u56e0\uff1a\u5947\u602a\u7684\u67f1\u5b50\u2026\u2026", 140, GameData.npcImage, layout, 1981770,
                        16777215, 0, 170, GameData.nineSliceImage);
            } else {
                this.game.textDialog.open("0\u708e\u56e0\uff1a\u5e72\u561b\u7528\u7684\uff1f", 140, GameData.npcImage, layout, 1981770, 16777215, 0,
                        170, GameData.nineSliceImage);
            }
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            }
        }
        if (step == 3) {
            if (this.game.dataStore.counters[9] == 0) {
                this.game.gameLogic.removeObject(this.game.dataStore.eventTable[36]);
                this.game.gameLogic.removeObject(this.game.dataStore.eventTable[41]);
                this.game.gameLogic.addObject(this.game.dataStore.eventTable[37]);
            } else {
                GameScreen.gameMode = 1;
                step = -1;
            }
        }
        if (step == 4) {
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            this.game.textDialog.open("0\u708e\u56e0\uff1a\uff1f", 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 5) {
            this.game.textDialog.onKey(GameScreen.keyState);
            System.out.println(line);
            if (!this.game.textDialog.finished) {
                step = 4;
            }
        }
        if (step == 6) {
            this.game.dataStore.counters[9] = 1;
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintPillar3(Graphics graphics) {
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step == 5) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Same single line as updateLockedDoor1, with no state change.
     */
    public void updateLockedDoor2() {
        if (step == 1) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            this.game.textDialog.open("0\u708e\u56e0\uff1a\u5927\u95e8\u9501\u4f4f\u4e86\uff0c\u96be\u9053\u6709\u4ec0\u4e48\u673a\u5173\uff1f",
                    140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 2) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 1;
            }
        }
        if (step == 3) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintLockedDoor2(Graphics graphics) {
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Step 0 is idle and step 1 sets up the text. Step 2 raises it 2 pixels per call from 188 to
     * 40, which takes (188 - 40) / 2 = 74 calls. Step 3 then calls game.setScreen(3).
     */
    public void updateEnding() {
        if (step == 1) {
            lines = new String[5];
            lines[0] = "\u708e\u56e0\u548c\u8721\u5934\u7684\u5386\u9669\u5c31";
            lines[1] = "\u6b64\u5c55\u5f00,\u708e\u56e0\u80fd\u5426\u62ef";
            lines[2] = "\u6551\u6751\u5b50\u5462\uff1f\u4e4b\u540e\u53c8\u4f1a";
            lines[3] = "\u53d1\u751f\u4ec0\u4e48\u4e8b\uff0c\u8bf7\u5173\u6ce8";
            lines[4] = "\u300a\u795e\u4e4b\u5de6\u624b\u300b\u7eed\u4f5c";
            scrollY = 188;
            // line is cleared although this event opens no dialog, so a later dialog event starts
            // at its first line.
            line = 0;
        }
        // Writing 1 lets step++ return to 2. The step 1 setup does not rerun, because its block is
        // tested before this one.
        if (step == 2 && scrollY > 40) {
            scrollY -= 2;
            step = 1;
        }
        if (step == 3) {
            // The only event here that leaves through setScreen instead of setting gameMode to 1.
            game.setScreen(3);
            step = -1;
        }
        step++;
    }

    public void paintEnding(Graphics graphics) {
        // Drawn only at step 2, which covers the whole scroll since update keeps step at 2. With
        // five rows 20 pixels apart, the last row sits at scrollY + 80, which is 120 when the
        // scroll stops at 40.
        if (step == 2) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setColor(16777215);
            for (int row = 0; row < lines.length; row++) {
                graphics.drawString(lines[row], 88, scrollY + 20 * row, 17);
            }
        }
    }

    /**
     * Step 0 swaps eventTable[40] for [42] and adds one monster with fixed arguments 4, 30, 64 and
     * 192 plus eventTable[43]. Steps 1 to 3 are idle calls before the line opened at 4 and held at
     * 5.
     */
    public void updateMonsterAppears() {
        if (step == 0) {
            this.game.gameLogic.removeObject(this.game.dataStore.eventTable[40]);
            this.game.gameLogic.addObject(this.game.dataStore.eventTable[42]);
            this.game.gameLogic.addMonster(4, 30, 64, 192, this.game.dataStore.eventTable[43]);
        }
        if (step == 4) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 9, 0, 14, 14};
            this.game.textDialog.open("0\u708e\u56e0\uff1a\u554a\uff01\u597d\u6050\u6016\u7684\u602a\u7269\uff01", 140, GameData.npcImage, layout,
                    1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 5) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 4;
            }
        }
        if (step == 6) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintMonsterAppears(Graphics graphics) {
        if (step == 5) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Same walk as updateWalkUp3, but it stops once getTileY() reaches 4 or more.
     */
    public void updateWalkUp4() {
        if (step == 0) {
            this.game.gameLogic.player.direction = 2;
            this.game.gameLogic.player.state = 1;
            this.game.gameLogic.player.moveDown(1);
            if (this.game.gameLogic.player.getTileY() >= 4) {
                this.game.gameLogic.player.state = 0;
            } else {
                step = -1;
            }
        }
        if (step == 1) {
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintWalkUp4(Graphics graphics) {
        if (step == 0) {
            game.gameLogic.render(graphics);
        }
    }

    public void updateEvent35() {}

    public void paintEvent35(Graphics graphics) {}

    public void updateEvent36() {}

    public void paintEvent36(Graphics graphics) {}

    public void updateEvent37() {}

    public void paintEvent37(Graphics graphics) {}

    public void updateEvent38() {}

    public void paintEvent38(Graphics graphics) {}

    public void updateEvent39() {}

    public void paintEvent39(Graphics graphics) {}

    public void updateEvent40() {}

    public void paintEvent40(Graphics graphics) {}

    public void updateEvent41() {}

    public void paintEvent41(Graphics graphics) {}

    public void updateEvent42() {}

    public void paintEvent42(Graphics graphics) {}

    /**
     * Long reward scene keyed on fixed step numbers. Steps 0 to 8 are idle. Step 9 gives
     * keyItems[0] and adds hitboxTable[9] as a solid, and the item notice shows at 10 to 18. An
     * eleven-line dialog runs at 25 and 26 (limit 10). Step 30 sets magic[5], with its notice at
     * 31 to 39. Six lines run at 40 and 41 (limit 5), and step 42 cleans up.
     */
    public void updateFireDemon() {
        if (step == 9) {
            this.game.gameLogic.player.keyItems[0]++;
            this.game.gameLogic.addSolid(this.game.dataStore.hitboxTable[9]);
        }
        if (step > 9 && step < 19) {}
        if (step == 25) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 0, 531, 13, 14};
            String[] script = {"1\u706b\u9b54\uff1a\u54ce\u5440\uff5e\u522b\u8fd9\u4e48\u7c97\u9c81\u561b\uff01",
                    "0\u708e\u56e0\uff1a\u4f60\u662f\u8c01\uff1f",
                    "1\u706b\u9b54\uff1a\u563f\u563f\u2026\u2026\u88ab\u6211\u5413\u5230\u4e86\u5427\uff1f\u6211\u5c31\u662f\u5927\u540d\u9f0e\u9f0e\u7684\u706b\u9b54\u738b\uff01",
                    "0\u708e\u56e0\uff1a\u4f60\u662f\u706b\u9b54\u738b\uff1f",
                    "1\u706b\u9b54\uff1a\u5443\u2026\u2026\u7684\u8ddf\u73ed\uff01\u5475\u5475\uff0c\u522b\u8bf4\u8fd9\u4e48\u591a\u4e86\uff0c\u770b\u4f60\u5929\u751f\u706b\u7075\uff0c\u662f\u4e2a\u53ef\u9020\u4e4b\u6750\uff0c\u6211\u5c31\u59d4\u5c48\u505a\u4f60\u7684\u7ecf\u7406\u4eba\u597d\u4e86\uff01",
                    "0\u708e\u56e0\uff1a\u54c8\u54c8\u2026\u2026\u4f60\u662f\u4e0d\u662f\u8111\u5b50\u70e7\u574f\u4e86\uff1f\u518d\u7f57\u55e6\u6211\u53ef\u8981\u4e0d\u5ba2\u6c14\u4e86\uff01",
                    "1\u706b\u9b54\uff1a\u5582\uff0c\u522b\u8d70\u554a\uff01\u6211\u53ea\u662f\u5bf9\u5916\u9762\u7684\u4e16\u754c\u5f88\u597d\u5947\uff0c\u60f3\u548c\u4f60\u642d\u4e2a\u4f34\u800c\u5df2\uff01",
                    "0\u708e\u56e0\uff1a\u4e3a\u4ec0\u4e48\u627e\u6211\uff1f",
                    "1\u706b\u9b54\uff1a\u4f60\u8fd9\u4e2a\u7b28\u86cb\u8fd8\u4e0d\u4e86\u89e3\u81ea\u5df1\u7684\u7279\u6b8a\u6f5c\u529b\u5427\uff1f\u706b\u7130\u4e4b\u529b\u91cf\uff01\u6211\u53ef\u4ee5\u5bc4\u5bbf\u5728\u4f60\u7684\u8eab\u4f53\u91cc\u554a\uff0c\u4e0d\u7136\u6211\u8d70\u4e0d\u4e86\u591a\u8fdc\u7684\u2026\u2026\u4e0d\u8fc7\uff0c\u8fd9\u529b\u91cf\u7ed9\u4f60\u771f\u662f\u6d6a\u8d39\u4e86\uff01",
                    "0\u708e\u56e0\uff1a\u4f60\u6b20\u6241\u554a\uff1f",
                    "1\u706b\u9b54\uff1a\u597d\u5427\uff0c\u4f60\u662f\u4e0d\u662f\u603b\u611f\u89c9\u4f53\u5185\u6709\u80a1\u70bd\u70ed\u7684\u529b\u91cf\uff0c\u4f46\u53c8\u65e0\u6cd5\u63a7\u5236\uff1f\u8ba9\u6211\u6765\u6559\u4f60\u5982\u4f55\u8fd0"};
            this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 26) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                // Holding at 26 keeps the dialog open. After a finished line, 24 plus step++
                // reopens at 25 with the next entry.
                step = 25;
            } else if (line < 10) {
                line++;
                step = 24;
            }
        }
        if (step == 30) {
            line = 0;
            // magic[5] is assigned 1, so running this step again would not raise it past 1.
            this.game.gameLogic.player.magic[5] = 1;
        }
        if (step > 30 && step < 40) {}
        if (step == 40) {
            this.game.gameLogic.player.state = 0;
            int[] layout = {0, 511, 13, 14, 0, 531, 13, 14};
            String[] script = {"1\u706b\u9b54\uff1a\u5148\u5728\u9b54\u6cd5\u680f\u4e2d\u88c5\u5907\u8fd9\u4e2a\u9b54\u6cd5\uff0c\u7136\u540e\u6309\u5feb\u6377\u952e\u201c1\u201d\u5c31\u53ef\u4ee5\u53d1\u52a8\u4e86\u3002",
                    "0\u708e\u56e0\uff1a\u8fd9\u4e48\u795e\u5947\u554a\uff01\u54c8\u54c8\u2026\u2026\u4ee5\u540e\u6211\u5c31\u53eb\u201c\u706b\u7130\u708e\u56e0\u201d\u4e86\uff01",
                    "1\u706b\u9b54\uff1a\u6211\u8981\u548c\u8fd9\u4e2a\u5947\u602a\u7684\u4eba\u4e00\u8d77\u7ed3\u4f34\u4e48\u2026\u2026",
                    "0\u708e\u56e0\uff1a\u4f60\u4e5f\u6ca1\u540d\u5b57\u5427\uff1f\u90a3\u2026\u2026\u5c31\u53eb\u201c\u8721\u5934\u201d\u597d\u4e86\uff01\u6211\u7b54\u5e94\u4f60\u3002",
                    "1\u8721\u5934\uff1a\u6211\u6297\u8bae\uff01\u597d\u6076\u5fc3\u7684\u540d\u5b57\u5440\uff01",
                    "0\u708e\u56e0\uff1a\u6297\u8bae\u65e0\u6548\uff01\u706b\u7130\u708e\u56e0\uff0c\u51fa\u53d1\uff01"};
            this.game.textDialog.open(script[line], 140, GameData.npcImage, layout, 1981770, 16777215, 0, 170, GameData.nineSliceImage);
        }
        if (step == 41) {
            this.game.textDialog.onKey(GameScreen.keyState);
            if (!this.game.textDialog.finished) {
                step = 40;
            } else if (line < 5) {
                line++;
                step = 39;
            }
        }
        if (step == 42) {
            line = 0;
            // counters[0] becomes 8. The solid from step 9 is removed, along with eventTable[43]
            // (the object handed to addMonster in updateMonsterAppears), [42] and [38], on the
            // running map.
            this.game.dataStore.counters[0] = 8;
            this.game.gameLogic.removeSolid(this.game.dataStore.hitboxTable[9]);
            this.game.gameLogic.removeObject(this.game.dataStore.eventTable[43]);
            this.game.gameLogic.removeObject(this.game.dataStore.eventTable[42]);
            this.game.gameLogic.removeObject(this.game.dataStore.eventTable[38]);
            GameScreen.gameMode = 1;
            step = -1;
        }
        step++;
    }

    public void paintFireDemon(Graphics graphics) {
        // The item and magic notices are drawn without a render call first, unlike the dialog
        // stages of this event.
        if (step > 9 && step < 19) {
            game.gameLogic.setMessage("\u5f97\u5230[\u73ca\u745a\u9f13\u6376]");
            game.gameLogic.drawMessage(graphics, "\u5f97\u5230[\u73ca\u745a\u9f13\u6376]");
        }
        if (step == 26) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
        if (step > 30 && step < 40) {
            game.gameLogic.setMessage("\u5b66\u4f1a[\u706b\u7130\u70b8\u88c2]");
            game.gameLogic.drawMessage(graphics, "\u5b66\u4f1a[\u706b\u7130\u70b8\u88c2]");
        }
        if (step == 41) {
            game.gameLogic.render(graphics);
            game.textDialog.paint(graphics);
        }
    }

    /**
     * Unlike the other events, this method has no trailing step++ and resets step to 0, not -1.
     * Its blocks chain within one call: step 0 copies playerStats[6] to [8] and [7] to [9], step 1
     * saves, and step 2 waits for key 16. If keyState already reads 16, the whole event, including
     * the return to play, finishes in one call.
     */
    public void updateSavePoint() {
        if (step == 0) {
            this.game.gameLogic.player.playerStats[8] = this.game.gameLogic.player.playerStats[6];
            this.game.gameLogic.player.playerStats[9] = this.game.gameLogic.player.playerStats[7];
            step = 1;
        }
        if (step == 1) {
            saveGame();
            step = 2;
        }
        // keyState is cleared so the confirming press is not read again by play once gameMode
        // changes.
        if (step == 2 && GameScreen.keyState == 16) {
            GameScreen.keyState = 0;
            step = 3;
        }
        if (step == 3) {
            GameScreen.gameMode = 1;
            // 0 rather than -1, because no step++ follows; the next save starts directly at step
            // 0.
            step = 0;
        }
    }

    public void paintSavePoint(Graphics graphics) {
        // The saved notice stays up for as long as update waits at step 2.
        if (step == 2) {
            game.gameLogic.render(graphics);
            game.gameLogic.setMessage("\u8bb0\u5f55\u5df2\u4fdd\u5b58");
            game.gameLogic.drawMessage(graphics, "\u8bb0\u5f55\u5df2\u4fdd\u5b58");
        }
    }

    public void update() {
        // Event code taken from game.eventRow[4]. Codes with no case here, such as 2, fall to
        // default, which hands back to play at once. paint() switches on the same value and must
        // list the same codes, or an event runs without being drawn.
        switch (game.eventRow[4]) {
            case 1:
                updateStart();
                break;
            case 3:
                updateShrineToVillage();
                break;
            case 4:
                updateWalkUp3();
                break;
            case 5:
                updateVillageToShrine();
                break;
            case 6:
                updateUncleNews();
                break;
            case 7:
                updateSmithShop();
                break;
            case 8:
                updateOxTalk();
                break;
            case 9:
                updateWangTalk();
                break;
            case 10:
                updateFarewellTalk();
                break;
            case 11:
                updateEnterHouse1();
                break;
            case 12:
                updateLavaRiver();
                break;
            case 13:
                updateEnterHouse2();
                break;
            case 14:
                updateMedalTalk();
                break;
            case 15:
                updateLeaveHouse1();
                break;
            case 16:
                updateClothesTalk();
                break;
            case 17:
                updateLeaveHouse2();
                break;
            case 18:
                updateOpenPalace();
                break;
            case 19:
                updateEnterPalace();
                break;
            case 20:
                updatePillar1();
                break;
            case 21:
                updatePalaceHall();
                break;
            case 22:
                updateMonsterSighted();
                break;
            case 23:
                updatePalaceToShrine();
                break;
            case 24:
                updateLockedDoor1();
                break;
            case 25:
                updateToLevel3();
                break;
            case 26:
                updateBackToPalace();
                break;
            case 27:
                updatePillar2();
                break;
            case 28:
                updateToLevel4();
                break;
            case 29:
                updateBackToLevel3();
                break;
            case 30:
                updatePillar3();
                break;
            case 31:
                updateLockedDoor2();
                break;
            case 32:
                updateEnding();
                break;
            case 33:
                updateMonsterAppears();
                break;
            case 34:
                updateWalkUp4();
                break;
            case 35:
                updateEvent35();
                break;
            case 36:
                updateEvent36();
                break;
            case 37:
                updateEvent37();
                break;
            case 38:
                updateEvent38();
                break;
            case 39:
                updateEvent39();
                break;
            case 40:
                updateEvent40();
                break;
            case 41:
                updateEvent41();
                break;
            case 42:
                updateEvent42();
                break;
            case 100:
                updatePrologue();
                break;
            case 101:
                updateShrineArrival();
                break;
            case 102:
                updateSavePoint();
                break;
            case 200:
                updateFireDemon();
                break;
            default:
                // Unlisted codes return to play without touching step, so step keeps whatever
                // value the last event left, normally 0.
                GameScreen.gameMode = 1;
                break;
        }
    }

    public void paint(Graphics graphics) {
        // Mirrors update(), case by case, with the same event codes. The default draws nothing.
        switch (game.eventRow[4]) {
            case 1:
                paintStart(graphics);
                break;
            case 3:
                paintShrineToVillage(graphics);
                break;
            case 4:
                paintWalkUp3(graphics);
                break;
            case 5:
                paintVillageToShrine(graphics);
                break;
            case 6:
                paintUncleNews(graphics);
                break;
            case 7:
                paintSmithShop(graphics);
                break;
            case 8:
                paintOxTalk(graphics);
                break;
            case 9:
                paintWangTalk(graphics);
                break;
            case 10:
                paintFarewellTalk(graphics);
                break;
            case 11:
                paintEnterHouse1(graphics);
                break;
            case 12:
                paintLavaRiver(graphics);
                break;
            case 13:
                paintEnterHouse2(graphics);
                break;
            case 14:
                paintMedalTalk(graphics);
                break;
            case 15:
                paintLeaveHouse1(graphics);
                break;
            case 16:
                paintClothesTalk(graphics);
                break;
            case 17:
                paintLeaveHouse2(graphics);
                break;
            case 18:
                paintOpenPalace(graphics);
                break;
            case 19:
                paintEnterPalace(graphics);
                break;
            case 20:
                paintPillar1(graphics);
                break;
            case 21:
                paintPalaceHall(graphics);
                break;
            case 22:
                paintMonsterSighted(graphics);
                break;
            case 23:
                paintPalaceToShrine(graphics);
                break;
            case 24:
                paintLockedDoor1(graphics);
                break;
            case 25:
                paintToLevel3(graphics);
                break;
            case 26:
                paintBackToPalace(graphics);
                break;
            case 27:
                paintPillar2(graphics);
                break;
            case 28:
                paintToLevel4(graphics);
                break;
            case 29:
                paintBackToLevel3(graphics);
                break;
            case 30:
                paintPillar3(graphics);
                break;
            case 31:
                paintLockedDoor2(graphics);
                break;
            case 32:
                paintEnding(graphics);
                break;
            case 33:
                paintMonsterAppears(graphics);
                break;
            case 34:
                paintWalkUp4(graphics);
                break;
            case 35:
                paintEvent35(graphics);
                break;
            case 36:
                paintEvent36(graphics);
                break;
            case 37:
                paintEvent37(graphics);
                break;
            case 38:
                paintEvent38(graphics);
                break;
            case 39:
                paintEvent39(graphics);
                break;
            case 40:
                paintEvent40(graphics);
                break;
            case 41:
                paintEvent41(graphics);
                break;
            case 42:
                paintEvent42(graphics);
                break;
            case 100:
                paintPrologue(graphics);
                break;
            case 101:
                paintShrineArrival(graphics);
                break;
            case 102:
                paintSavePoint(graphics);
                break;
            case 200:
                paintFireDemon(graphics);
                break;
            default:
                break;
        }
    }

    /**
     * Fills the 176 by 208 area black and centres the loading text at 88, 104, half of each size,
     * with anchor 17 (TOP | HCENTER). The map-change events and updateStart paint only this.
     */
    public void paintLoading(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.setColor(16777215);
        graphics.drawString("\u8bfb\u53d6\u4e2d\u2026\u2026", 88, 104, 17);
    }

    /** Rebuilds the stage for map {@code to}, placing the player at the entrance coming from map {@code from}. */
    public void changeMap(int from, int to) {
        // The listener and graphics are set again, and the monster, solid and object lists are
        // cleared before any level loads, so each branch below builds its map from empty. An
        // unlisted destination reaches default and leaves the lists cleared with no level loaded.
        game.gameLogic.setListener(game);
        game.gameLogic.loadGraphics();
        game.gameLogic.clearMonsters();
        game.gameLogic.clearSolids();
        game.gameLogic.clearObjects();
        switch (to) {
            case 0:
                game.gameLogic.loadLevel(0);
                // The entry point depends on the map left. Arriving from 0 or 1 gives the same
                // spot, 120, 264, and any other source calls no centerOn.
                switch (from) {
                    case 0:
                        game.gameLogic.centerOn(120, 264, 8);
                        break;
                    case 1:
                        game.gameLogic.centerOn(120, 264, 8);
                        break;
                    case 2:
                        game.gameLogic.centerOn(120, 72, 2);
                        break;
                    default:
                        break;
                }
                // This break leaves the whole switch on to, so with counters[0] at 0 only the
                // prologue objects 0, 2 and 45 are added. newGame repeats the same three-way
                // choice.
                if (game.dataStore.counters[0] == 0) {
                    game.gameLogic.addObject(game.dataStore.eventTable[0]);
                    game.gameLogic.addObject(game.dataStore.eventTable[2]);
                    game.gameLogic.addObject(game.dataStore.eventTable[45]);
                    break;
                }
                game.gameLogic.addObject(game.dataStore.eventTable[4]);
                // counters[0] at 3 selects eventTable[5]; any other nonzero value selects [6].
                if (game.dataStore.counters[0] == 3) {
                    game.gameLogic.addObject(game.dataStore.eventTable[5]);
                    break;
                }
                game.gameLogic.addObject(game.dataStore.eventTable[6]);
                break;
            case 1:
                game.gameLogic.loadLevel(1);
                // hitboxTable[1] is added while counters[1] is 0. updateUncleNews sets it to 1 and
                // removes the same solid live.
                if (game.dataStore.counters[1] == 0) {
                    game.gameLogic.addSolid(game.dataStore.hitboxTable[1]);
                }
                game.gameLogic.addSolid(game.dataStore.hitboxTable[2]);
                game.gameLogic.addSolid(game.dataStore.hitboxTable[3]);
                game.gameLogic.addSolid(game.dataStore.hitboxTable[4]);
                // hitboxTable[5], and eventTable[13] below, appear from counters[0] 2, the value
                // that updateWangTalk's first talk writes.
                if (game.dataStore.counters[0] >= 2) {
                    game.gameLogic.addSolid(game.dataStore.hitboxTable[5]);
                }
                switch (from) {
                    case 0:
                        game.gameLogic.centerOn(56, 56, 2);
                        break;
                    case 51:
                        game.gameLogic.centerOn(248, 104, 2);
                        break;
                    case 52:
                        game.gameLogic.centerOn(440, 280, 2);
                        break;
                    default:
                        break;
                }
                // eventTable[7] while counters[0] is below 3, and [8] once updateFarewellTalk sets
                // it to 3.
                if (game.dataStore.counters[0] < 3) {
                    game.gameLogic.addObject(game.dataStore.eventTable[7]);
                } else {
                    game.gameLogic.addObject(game.dataStore.eventTable[8]);
                }
                if (game.dataStore.counters[1] == 0) {
                    game.gameLogic.addObject(game.dataStore.eventTable[9]);
                } else {
                    game.gameLogic.addObject(game.dataStore.eventTable[14]);
                }
                game.gameLogic.addObject(game.dataStore.eventTable[10]);
                if (game.dataStore.counters[3] == 0) {
                    game.gameLogic.addObject(game.dataStore.eventTable[11]);
                } else {
                    game.gameLogic.addObject(game.dataStore.eventTable[16]);
                }
                game.gameLogic.addObject(game.dataStore.eventTable[12]);
                if (game.dataStore.counters[0] >= 2) {
                    game.gameLogic.addObject(game.dataStore.eventTable[13]);
                }
                game.gameLogic.addObject(game.dataStore.eventTable[22]);
                game.gameLogic.addObject(game.dataStore.eventTable[17]);
                game.gameLogic.addObject(game.dataStore.eventTable[15]);
                break;
            case 2:
                game.gameLogic.loadLevel(2);
                switch (from) {
                    case 0:
                        game.gameLogic.centerOn(72, 392, 8);
                        break;
                    case 3:
                        game.gameLogic.centerOn(360, 392, 8);
                        break;
                    default:
                        break;
                }
                game.gameLogic.clearMonsters();
                // One monster per row of tileRectTable. addMonster gets columns 2 and 3 first,
                // then columns 0 and 1, and no event object. The same column order is used for
                // itemTable on map 3 and skillTable on map 4.
                for (int i = 0; i < game.dataStore.tileRectTable.length; i++) {
                    game.gameLogic.addMonster(game.dataStore.tileRectTable[i][2], game.dataStore.tileRectTable[i][3], game.dataStore.tileRectTable[i][0], game.dataStore.tileRectTable[i][1], null);
                }
                game.gameLogic.addObject(game.dataStore.eventTable[27]);
                // [25] only at exactly 4 and [26] only at exactly 5, so at counters[0] 6 or more
                // neither is added.
                if (game.dataStore.counters[0] == 4) {
                    game.gameLogic.addObject(game.dataStore.eventTable[25]);
                }
                if (game.dataStore.counters[0] == 5) {
                    game.gameLogic.addObject(game.dataStore.eventTable[26]);
                }
                // counters[7] picks the pillar objects the same way updatePillar1 swaps them. The
                // break again ends the whole switch.
                if (game.dataStore.counters[7] == 0) {
                    game.gameLogic.addObject(game.dataStore.eventTable[23]);
                    game.gameLogic.addObject(game.dataStore.eventTable[28]);
                    break;
                }
                game.gameLogic.addObject(game.dataStore.eventTable[24]);
                game.gameLogic.addObject(game.dataStore.eventTable[29]);
                break;
            case 3:
                game.gameLogic.loadLevel(3);
                switch (from) {
                    case 2:
                        game.gameLogic.centerOn(56, 24, 2);
                        break;
                    case 4:
                        game.gameLogic.centerOn(392, 344, 4);
                        break;
                    default:
                        break;
                }
                for (int i = 0; i < game.dataStore.itemTable.length; i++) {
                    game.gameLogic.addMonster(game.dataStore.itemTable[i][2], game.dataStore.itemTable[i][3], game.dataStore.itemTable[i][0], game.dataStore.itemTable[i][1], null);
                }
                game.gameLogic.addObject(game.dataStore.eventTable[30]);
                // counters[8] picks between the pairs that updatePillar2 swaps.
                if (game.dataStore.counters[8] == 0) {
                    game.gameLogic.addObject(game.dataStore.eventTable[31]);
                    game.gameLogic.addObject(game.dataStore.eventTable[33]);
                    break;
                }
                game.gameLogic.addObject(game.dataStore.eventTable[32]);
                game.gameLogic.addObject(game.dataStore.eventTable[34]);
                break;
            case 4:
                game.gameLogic.loadLevel(4);
                switch (from) {
                    case 3:
                        game.gameLogic.centerOn(24, 56, 6);
                        break;
                    default:
                        break;
                }
                for (int i = 0; i < game.dataStore.skillTable.length; i++) {
                    game.gameLogic.addMonster(game.dataStore.skillTable[i][2], game.dataStore.skillTable[i][3], game.dataStore.skillTable[i][0], game.dataStore.skillTable[i][1], null);
                }
                game.gameLogic.addObject(game.dataStore.eventTable[35]);
                game.gameLogic.addObject(game.dataStore.eventTable[39]);
                game.gameLogic.addObject(game.dataStore.eventTable[44]);
                // counters[9] picks eventTable[36] and [41], or [37] alone, matching
                // updatePillar3.
                if (game.dataStore.counters[9] == 0) {
                    game.gameLogic.addObject(game.dataStore.eventTable[36]);
                    game.gameLogic.addObject(game.dataStore.eventTable[41]);
                } else {
                    game.gameLogic.addObject(game.dataStore.eventTable[37]);
                }
                // eventTable[40] appears only while counters[0] is 6, the value
                // updateMonsterSighted writes and this class next changes in updateFireDemon.
                // eventTable[38] is added while counters[0] is below 9.
                if (game.dataStore.counters[0] == 6) {
                    game.gameLogic.addObject(game.dataStore.eventTable[40]);
                }
                if (game.dataStore.counters[0] < 9) {
                    game.gameLogic.addObject(game.dataStore.eventTable[38]);
                }
                break;
            case 51:
                // Maps 51 and 52 both load level 5 and place the player at 120, 216 whatever the
                // source map. They differ only in the solid and the two objects added.
                game.gameLogic.loadLevel(5);
                game.gameLogic.addSolid(game.dataStore.hitboxTable[6]);
                game.gameLogic.centerOn(120, 216, 8);
                game.gameLogic.addObject(game.dataStore.eventTable[18]);
                game.gameLogic.addObject(game.dataStore.eventTable[19]);
                break;
            case 52:
                game.gameLogic.loadLevel(5);
                game.gameLogic.addSolid(game.dataStore.hitboxTable[7]);
                game.gameLogic.centerOn(120, 216, 8);
                game.gameLogic.addObject(game.dataStore.eventTable[20]);
                game.gameLogic.addObject(game.dataStore.eventTable[21]);
                break;
            default:
                break;
        }
    }

    /**
     * Writes 95 ints, 380 bytes, in this order: mapLevel, equipSlots 0 to 4, 10 weapons, 8 armors,
     * 22 accessories, 11 consumables, 6 magic, 3 summons, 17 keyItems, playerStats[0], counters 0
     * to 9 and playerStats[15]. That gives 1 + 5 + 10 + 8 + 22 + 11 + 6 + 3 + 17 + 1 + 10 + 1 =
     * 95. loadGame reads in the same order, so any change must be made to both.
     */
    public void saveGame() {
        Object released = null;
        RecordStore store = null;
        try {
            // Any exception thrown in this block is caught and dropped. The caller gets no signal,
            // and updateSavePoint still shows its saved notice. The store is closed either way.
            store = RecordStore.openRecordStore("savegame", true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            out.writeInt(game.gameLogic.mapLevel);
            out.writeInt(game.gameLogic.player.equipSlots[0]);
            out.writeInt(game.gameLogic.player.equipSlots[1]);
            out.writeInt(game.gameLogic.player.equipSlots[2]);
            out.writeInt(game.gameLogic.player.equipSlots[3]);
            out.writeInt(game.gameLogic.player.equipSlots[4]);
            for (int i = 0; i < 10; i++) {
                out.writeInt(game.gameLogic.player.weapons[i]);
            }
            for (int i = 0; i < 8; i++) {
                out.writeInt(game.gameLogic.player.armors[i]);
            }
            for (int i = 0; i < 22; i++) {
                out.writeInt(game.gameLogic.player.accessories[i]);
            }
            for (int i = 0; i < 11; i++) {
                out.writeInt(game.gameLogic.player.consumables[i]);
            }
            for (int i = 0; i < 6; i++) {
                out.writeInt(game.gameLogic.player.magic[i]);
            }
            for (int i = 0; i < 3; i++) {
                out.writeInt(game.gameLogic.player.summons[i]);
            }
            for (int i = 0; i < 17; i++) {
                out.writeInt(game.gameLogic.player.keyItems[i]);
            }
            out.writeInt(game.gameLogic.player.playerStats[0]);
            for (int i = 0; i < 10; i++) {
                out.writeInt(game.dataStore.counters[i]);
            }
            out.writeInt(game.gameLogic.player.playerStats[15]);
            out.close();
            byte[] data = stream.toByteArray();
            // The first save adds a record, which a new record store numbers 1. Later saves
            // overwrite record 1 in place, so the store keeps a single record.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            Object cleared = null;
            System.gc();
        } catch (Exception ex) {
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns false when the store has no record or any read throws, and true after all 95 ints
     * are read. playerStats[0] and [15] go to savedStatus0 and savedStatus15 rather than to the
     * player; continueGame copies them across after this call.
     */
    public boolean loadGame() {
        Object released = null;
        RecordStore store = null;
        try {
            // With create set to true, a missing store is created empty instead of throwing, so a
            // first launch takes the return-false path below. The store is closed either way.
            store = RecordStore.openRecordStore("savegame", true);
            // Returning inside try still runs finally, so the store is closed on this path too.
            if (store.getNumRecords() == 0) {
                return false;
            }
            // A record shorter than 380 bytes makes readInt throw partway through. Fields read
            // before that keep their new values, and the catch returns false.
            byte[] record = store.getRecord(1);
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(record));
            game.gameLogic.mapLevel = stream.readInt();
            game.gameLogic.player.equipSlots[0] = stream.readInt();
            game.gameLogic.player.equipSlots[1] = stream.readInt();
            game.gameLogic.player.equipSlots[2] = stream.readInt();
            game.gameLogic.player.equipSlots[3] = stream.readInt();
            game.gameLogic.player.equipSlots[4] = stream.readInt();
            for (int i = 0; i < 10; i++) {
                game.gameLogic.player.weapons[i] = stream.readInt();
            }
            for (int i = 0; i < 8; i++) {
                game.gameLogic.player.armors[i] = stream.readInt();
            }
            for (int i = 0; i < 22; i++) {
                game.gameLogic.player.accessories[i] = stream.readInt();
            }
            for (int i = 0; i < 11; i++) {
                game.gameLogic.player.consumables[i] = stream.readInt();
            }
            for (int i = 0; i < 6; i++) {
                game.gameLogic.player.magic[i] = stream.readInt();
            }
            for (int i = 0; i < 3; i++) {
                game.gameLogic.player.summons[i] = stream.readInt();
            }
            for (int i = 0; i < 17; i++) {
                game.gameLogic.player.keyItems[i] = stream.readInt();
            }
            savedStatus0 = stream.readInt();
            for (int i = 0; i < 10; i++) {
                game.dataStore.counters[i] = stream.readInt();
            }
            savedStatus15 = stream.readInt();
            stream.close();
            Object cleared = null;
            System.gc();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Replaces gameLogic with a new WorldMap and sets listener, graphics and player before
     * loadLevel(0), the same setup order continueGame uses. The player starts at 120, 264 with
     * playerStats[0] at 1. dataStore.counters are not reset here, so the map-0 objects follow
     * whatever counters[0] holds, by the same rule changeMap uses for map 0.
     */
    public void newGame() {
        game.gameLogic = null;
        game.gameLogic = new WorldMap();
        game.gameLogic.setListener(game);
        game.gameLogic.loadGraphics();
        game.gameLogic.createPlayer();
        game.gameLogic.loadLevel(0);
        game.gameLogic.placePlayer(120, 264, 8);
        game.gameLogic.player.playerStats[0] = 1;
        if (game.dataStore.counters[0] == 0) {
            game.gameLogic.addObject(game.dataStore.eventTable[0]);
            game.gameLogic.addObject(game.dataStore.eventTable[2]);
            game.gameLogic.addObject(game.dataStore.eventTable[45]);
        } else {
            game.gameLogic.addObject(game.dataStore.eventTable[4]);
            if (game.dataStore.counters[0] == 3) {
                game.gameLogic.addObject(game.dataStore.eventTable[5]);
            } else {
                game.gameLogic.addObject(game.dataStore.eventTable[6]);
            }
        }
    }

    /**
     * Rebuilds gameLogic and creates the player, and only then calls loadGame, so the values read
     * land on the new player and map object. The level comes from the saved mapLevel. Maps 1 and 4
     * get solids, objects and monsters by the same counter rules as changeMap, but at fixed
     * positions, 264, 296 and 56, 344. For any other saved level only loadLevel runs here.
     */
    public void continueGame() {
        game.gameLogic = null;
        game.gameLogic = new WorldMap();
        game.gameLogic.setListener(game);
        game.gameLogic.loadGraphics();
        game.gameLogic.createPlayer();
        loadGame();
        // The two stats that loadGame held back are applied here, after the load and before the
        // level is loaded.
        game.gameLogic.player.playerStats[0] = savedStatus0;
        game.gameLogic.player.playerStats[15] = savedStatus15;
        game.gameLogic.loadLevel(game.gameLogic.mapLevel);
        // Same map-1 rebuild as changeMap's case 1, step for step, except that placePlayer puts
        // the player at a fixed spot instead of choosing one by the source map.
        if (game.gameLogic.mapLevel == 1) {
            game.gameLogic.placePlayer(264, 296, 8);
            if (game.dataStore.counters[1] == 0) {
                game.gameLogic.addSolid(game.dataStore.hitboxTable[1]);
            }
            game.gameLogic.addSolid(game.dataStore.hitboxTable[2]);
            game.gameLogic.addSolid(game.dataStore.hitboxTable[3]);
            game.gameLogic.addSolid(game.dataStore.hitboxTable[4]);
            if (game.dataStore.counters[0] >= 2) {
                game.gameLogic.addSolid(game.dataStore.hitboxTable[5]);
            }
            if (game.dataStore.counters[0] < 3) {
                game.gameLogic.addObject(game.dataStore.eventTable[7]);
            } else {
                game.gameLogic.addObject(game.dataStore.eventTable[8]);
            }
            if (game.dataStore.counters[1] == 0) {
                game.gameLogic.addObject(game.dataStore.eventTable[9]);
            } else {
                game.gameLogic.addObject(game.dataStore.eventTable[14]);
            }
            game.gameLogic.addObject(game.dataStore.eventTable[10]);
            if (game.dataStore.counters[3] == 0) {
                game.gameLogic.addObject(game.dataStore.eventTable[11]);
            } else {
                game.gameLogic.addObject(game.dataStore.eventTable[16]);
            }
            game.gameLogic.addObject(game.dataStore.eventTable[12]);
            if (game.dataStore.counters[0] >= 2) {
                game.gameLogic.addObject(game.dataStore.eventTable[13]);
            }
            game.gameLogic.addObject(game.dataStore.eventTable[22]);
            game.gameLogic.addObject(game.dataStore.eventTable[17]);
            game.gameLogic.addObject(game.dataStore.eventTable[15]);
        }
        // Same map-4 rebuild as changeMap's case 4. The monsters come from skillTable rows in
        // column order 2, 3, 0, 1.
        if (game.gameLogic.mapLevel == 4) {
            game.gameLogic.placePlayer(56, 344, 4);
            for (int i = 0; i < game.dataStore.skillTable.length; i++) {
                game.gameLogic.addMonster(game.dataStore.skillTable[i][2], game.dataStore.skillTable[i][3], game.dataStore.skillTable[i][0], game.dataStore.skillTable[i][1], null);
            }
            game.gameLogic.addObject(game.dataStore.eventTable[35]);
            game.gameLogic.addObject(game.dataStore.eventTable[39]);
            game.gameLogic.addObject(game.dataStore.eventTable[44]);
            if (game.dataStore.counters[9] == 0) {
                game.gameLogic.addObject(game.dataStore.eventTable[36]);
                game.gameLogic.addObject(game.dataStore.eventTable[41]);
            } else {
                game.gameLogic.addObject(game.dataStore.eventTable[37]);
            }
            if (game.dataStore.counters[0] == 6) {
                game.gameLogic.addObject(game.dataStore.eventTable[40]);
            }
            if (game.dataStore.counters[0] < 9) {
                game.gameLogic.addObject(game.dataStore.eventTable[38]);
            }
        }
    }
}
