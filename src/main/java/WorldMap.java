/*
 * Holds one stage: a ground tile layer and a solid-cell grid read from map.bin, plus lists of
 * monsters, solid sprites, placed objects and bullets. The background is drawn through an
 * off-screen tile cache that is one tile larger than the viewport on each axis. This cache works
 * as a ring buffer: drawBackground redraws only the tile columns and rows that scroll into view,
 * then blits the cache in up to four pieces. The player shares solidGrid with this map, and
 * addSolid, addObject and their remove methods set and clear cells of that grid. Each frame,
 * render draws the background, then every entity sorted by y, then the HUD and any message.
 * loadLevel, createPlayer and placePlayer must run before render.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//地圖、不同圖層++++

public class WorldMap implements FontHolder {
	public BattleField player;
	public Vector monsters = new Vector();
	public Vector solids = new Vector();
	public Vector objects = new Vector();
	// per object type: image index, source x, source y, width, height
	public int[][] objectFrames = {
			{ 0, 0, 0, 0, 0 }, 
			{ 6, 0, 0, 16, 32 }, 
			{ 6, 16, 0, 16, 32 },
			{ 6, 32, 16, 32, 16 }, 
			{ 6, 64, 0, 16, 16 }, 
			{ 6, 64, 16, 16, 16 },
			{ 6, 80, 0, 16, 16 }, 
			{ 6, 96, 0, 16, 32 } };
	public Vector bullets = new Vector();

	/**
	 * Sort codes for drawAll: each entity gets its kind's base plus its list index. Each list must
	 * stay under 100 entries for the code ranges to decode correctly.
	 */
	public final int codePlayer = 1;
	public final int codeMonster = 100;
	public final int codeSolid = 200;
	public final int codeObject = 300;
	public final int codeBullet = 400;

	private int cacheWidth, cacheHeight;
	private int gravity;

	/**
	 * Ring buffer of tiles: map tile (col, row) is kept at cache cell (col % tilesAcross, row %
	 * tilesDown).
	 */
	private Image cacheImage;
	private Graphics cacheGraphics;

	private int cacheW, cacheH;
	private int tilesAcross, tilesDown;
	/**
	 * Inclusive range of map columns and rows whose tiles are currently held in the cache.
	 */
	private int firstCol, firstRow;
	private int lastCol, lastRow;

	private int tilesPerRow;
	public int mapLevel;
	public int sheetIndex;
	private int mapCols, mapRows;
	public int pixelWidth, pixelHeight;
	public byte[][] groundTiles;
	/**
	 * Solid cells, indexed [row][col]. centerOn hands this same array to the player as
	 * player.tiles, so changes made here are seen there.
	 */
	public byte[][] solidGrid;
	public int flipFlag;
	public Image tileSheet;
	public int cameraX, cameraY;
	public int viewX, viewY;
	public int viewW, viewH;
	public int[] bounds = { 0, 815 };
	public GameScreen listener;
	public int tick;
	public String message;
	public int messageTimer = 0;

	public Sprite arrowUp, arrowDown, arrowLeft, arrowRight;
	public int keyState;
	public DirectGraphics directGraphics;

	public WorldMap() {
		gravity = 8;
	}

	public void loadLevel(int stageLevel) {
		try {
			DataInputStream mapData = new DataInputStream(getClass().getResourceAsStream("/map.bin"));
			// The stage data begins with four header bytes (level, sheet, columns, rows). Two
			// row-major grids of columns times rows bytes follow: ground tiles, then solid cells.
			mapData.skipBytes(GameData.stageOffsets[stageLevel]);
			this.mapLevel = readByteSafe(mapData);
			this.sheetIndex = readByteSafe(mapData);
			this.mapCols = readByteSafe(mapData);
			this.mapRows = readByteSafe(mapData);
			this.pixelWidth = this.mapCols * 16;
			this.pixelHeight = this.mapRows * 16;

			this.groundTiles = readTiles(this.mapCols, this.mapRows, mapData);

			this.solidGrid = readTiles(this.mapCols, this.mapRows, mapData);
			mapData.close();

			// Tile ids index this sheet in 16-pixel cells, left to right and then top to bottom,
			// with tilesPerRow cells per row.
			this.tileSheet = GraphicsUtil.loadImage("/m_" + this.sheetIndex + ".png");
			this.tilesPerRow = this.tileSheet.getWidth() / 16;

			// Creates the tile cache, so this must come before any clampCamera or drawBackground
			// call.
			setViewport(0, 0, 176, 208);

			this.cacheWidth = 64;
			this.cacheHeight = 64;

			checkLayer(this.groundTiles, "ground");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawBackground(Graphics g, byte[][] tileLayer) {
		int viewLeft, viewTop;
		if (this.cameraX < 0) {
			this.cameraX = 0;
		}
		if (this.cameraY < 0) {
			this.cameraY = 0;
		}
		// Clamps the camera so the viewport stays inside the map.
		if (this.cameraX > this.pixelWidth - this.viewW) {
			this.cameraX = this.pixelWidth - this.viewW;
		}
		if (this.cameraY > this.pixelHeight - this.viewH) {
			this.cameraY = this.pixelHeight - this.viewH;
		}

		int col0 = this.cameraX >> 4;
		int row0 = this.cameraY >> 4;
		// Shift binds looser than addition, so this is (cameraX + viewW) >> 4. With cameraX 8 and
		// a 176-pixel view, columns 0 to 11 are visible: twelve columns, exactly tilesAcross.
		int col1 = this.cameraX + this.viewW >> 4;
		int row1 = this.cameraY + this.viewH >> 4;

		// Only newly exposed columns are drawn into the cache. The old lastCol is drawn again
		// because the fill range is inclusive.
		if ((col0 != this.firstCol) || (col1 != this.lastCol)) {
			if (col1 > this.lastCol) {

				fillTiles(tileLayer, this.lastCol, row0, col1, row1);
			} else if (col0 < this.firstCol) {

				fillTiles(tileLayer, col0, row0, this.firstCol - 1, row1);
			}
			this.firstCol = col0;
			this.lastCol = col1;
		}
		if ((row0 != this.firstRow) || (row1 != this.lastRow)) {
			if (row1 > this.lastRow) {

				// Row strips span the full new column range.
				fillTiles(tileLayer, col0, this.lastRow, col1, row1);
			} else if (row0 < this.firstRow) {

				fillTiles(tileLayer, col0, row0, col1, this.firstRow - 1);
			}
			this.firstRow = row0;
			this.lastRow = row1;
		}

		// Offsets of the view's edges inside the cache. With cameraX 100, viewW 176 and cacheW
		// 192, offX is 100 and endX is 84, so X wraps. Cache x 100 to 192 lands at screen x 0, and
		// cache x 0 to 84 lands at screen x 92.
		int offX = this.cameraX % this.cacheW;
		int offY = this.cameraY % this.cacheH;
		int endX = (this.cameraX + this.viewW) % this.cacheW;
		int endY = (this.cameraY + this.viewH) % this.cacheH;

		boolean fitsX = offX < endX; //判斷圖塊快取是否需要繞回開頭
		boolean fitsY = offY < endY;
		if ((fitsX) && (fitsY)) {
			// 不繞回開頭
			drawTileImage(g, offX, offY, this.viewW, this.viewH, 0, 0);
		} else if (fitsY) {
			// X 繞回開頭
			viewLeft = this.cacheW - offX;
			drawTileImage(g, offX, offY, viewLeft, this.viewH, 0, 0);
			drawTileImage(g, 0, offY, endX, this.viewH, viewLeft, 0);
		} else if (fitsX) {
			// Y 繞回開頭
			viewTop = this.cacheH - offY;
			drawTileImage(g, offX, offY, this.viewW, viewTop, 0, 0);
			drawTileImage(g, offX, 0, this.viewW, endY, 0, viewTop);
		} else {
			// 都繞回開頭
			viewLeft = this.cacheW - offX;
			viewTop = this.cacheH - offY;
			drawTileImage(g, offX, offY, viewLeft, viewTop, 0, 0);
			drawTileImage(g, 0, offY, endX, viewTop, viewLeft, 0);
			drawTileImage(g, offX, 0, viewLeft, endY, 0, viewTop);
			drawTileImage(g, 0, 0, endX, endY, viewLeft, viewTop);
		}
	}

	private void clampCamera() {
		if (this.cameraX < 0) {
			this.cameraX = 0;
		}
		if (this.cameraY < 0) {
			this.cameraY = 0;
		}
		if (this.cameraX > this.pixelWidth - this.viewW) {
			this.cameraX = this.pixelWidth - this.viewW;
		}
		if (this.cameraY > this.pixelHeight - this.viewH) {
			this.cameraY = this.pixelHeight - this.viewH;
		}
		// Unlike drawBackground, this sets the cached range to the whole visible area and refills
		// all of it. It uses the fixed 176 by 208 size rather than viewW and viewH.
		this.firstCol = (this.cameraX >> 4);
		this.firstRow = (this.cameraY >> 4);
		this.lastCol = (this.cameraX + 176 >> 4);
		this.lastRow = (this.cameraY + 208 >> 4);

		fillTiles(this.groundTiles, this.firstCol, this.firstRow, this.lastCol, this.lastRow);
	}

	private void fillTiles(byte[][] tileLayer, int col0, int row0, int col1,
			int row1) {
		int row = row0;
		while (row <= row1) {
			int col = col0;
			while (col <= col1) {
				// Map indices wrap with %, and each tile goes into its ring cell of the cache.
				byte tileId = tileLayer[(row % this.mapRows)][(col % this.mapCols)];

				int destX = col % this.tilesAcross << 4;
				int destY = row % this.tilesDown << 4;

				// The -1000 to 1000 bounds let every cache cell pass the visibility test in
				// drawTileFlagged.
				drawTileFlagged(this.cacheGraphics, destX, destY, tileId, -1000, -1000, 1000, 1000);

				col++;
			}
			row++;
		}
	}

	private void drawTileImage(Graphics g, int srcX, int srcY, int w, int h,
			int destX, int destY) {

		// Only the position is applied. The clip covers the whole viewport and the cache image's
		// own edges bound each piece, so w and h are not read.
		g.setClip(this.viewX, this.viewY, this.viewW, this.viewH);

		g.drawImage(this.cacheImage, this.viewX + destX - srcX, this.viewY + destY
			- srcY, 20);
	}

	private void drawTileFlagged(Graphics g, int destX, int destY, int tileValue,
		int clipX, int clipY, int clipW, int clipH) {
		int tileId = 0;
		this.flipFlag = 10000;
		// Values above 10000 hold a tile id plus 10000. They are drawn mirrored through
		// DirectGraphics with FLIP_HORIZONTAL (8192).
		if (tileValue > this.flipFlag) {
			// direct
			tileId = tileValue - this.flipFlag;
			tileId &= 255;
			tileId--;
			this.directGraphics = DirectUtils.getDirectGraphics(g);

			int srcX = tileId % this.tilesPerRow * 16;
			int srcY = tileId / this.tilesPerRow * 16;
			int drawX = destX - srcX;
			int drawY = destY - srcY;
			if ((destX > clipX) && (destX < clipW) && (destY > clipY) && (destY < clipH)) {
				g.setClip(destX, destY, 16, 16);
				this.directGraphics.drawImage(this.tileSheet, drawX, drawY, 20, 8192);
			}
		} else {
			// normal
			tileId = tileValue;
			// Masking makes signed bytes usable as 128 to 255, and subtracting one makes ids start
			// at 1. With tilesPerRow 8, byte 11 gives id 10 and source (32, 16). The sheet is then
			// drawn at destX - 32, destY - 16, and the 16 by 16 clip leaves only that tile.
			tileId &= 255;
			tileId--;
			int srcX = tileId % this.tilesPerRow * 16;
			int srcY = tileId / this.tilesPerRow * 16;
			int drawX = destX - srcX;
			int drawY = destY - srcY;
			if ((destX > clipX) && (destX < clipW) && (destY > clipY) && (destY < clipH)) {
				g.setClip(destX, destY, 16, 16);
				g.drawImage(this.tileSheet, drawX, drawY, 20);
			}
		}
	}

	public void setViewport(int x, int y, int width, int height) {
		this.viewX = x;
		this.viewY = y;
		this.viewW = width;
		this.viewH = height;
		// One extra tile on each axis lets a partly scrolled view fit in the ring: 12 by 14 cells
		// for a 176 by 208 viewport.
		this.cacheW = (this.viewW + 16);
		this.cacheH = (this.viewH + 16);

		this.cacheImage = Image.createImage(this.cacheW, this.cacheH);
		this.cacheGraphics = this.cacheImage.getGraphics();

		this.tilesAcross = (this.cacheW / 16);
		this.tilesDown = (this.cacheH / 16);
	}

	private int targetX;
	private int targetY;

	private int targetDX;
	private int targetDY;

	private void setTarget(int x, int y) {
		this.targetX = x;
		this.targetY = y;
		// Records the player's position and its offset from the camera after each player update.
		this.targetDX = (this.targetX - this.cameraX);
		this.targetDY = (this.targetY - this.cameraY);
	}

	public void centerOn(int x, int y, int direction) {
		this.player.setView(this);
		this.player.setMapSize(this.pixelWidth, this.pixelHeight);
		this.player.setPosition(x, y);
		this.player.direction = direction;
		// The camera is centred on the position set by setPosition. clampCamera then clamps it and
		// refills the whole cache before syncCamera is called.
		this.cameraX = (this.player.playerX - this.viewW / 2);
		this.cameraY = (this.player.playerY - this.viewH / 2);
		clampCamera();
		this.player.syncCamera();
		this.player.tiles = this.solidGrid;
	}

	public void createPlayer() {
		this.player = new BattleField();
	}

	public void placePlayer(int x, int y, int dir) {
		// createPlayer must have run first, since this uses player.
		this.player.initView(24, 32, 16, 16, dir);
		centerOn(x, y, dir);
	}

	public void updatePlayer() {
		this.player.setView(this);
		this.player.setController(this.listener);
		this.player.setKeyInput(this.keyState);
		this.player.update();
		setTarget(this.player.playerX, this.player.playerY);
	}

	public void addMonster(int monsterIndex, int monsterLevel, int spawnX, int spawnY, int[] loot) {
		Monster monster = new Monster();
		monster.setLevel(this);
		monster.setWorld(this.listener);
		monster.init(monsterIndex, monsterLevel, spawnX, spawnY);
		monster.loadSprites(monsterIndex);
		monster.loot = loot;
		this.monsters.addElement(monster);
	}

	public void removeMonster(Monster monster) {
		this.monsters.removeElement(monster);
	}

	public void clearMonsters() {
		this.monsters.removeAllElements();
	}

	/**
	 * A dead monster gives experience and loot, drops its stored object and ends the pass. Monsters
	 * after it are updated on the next call.
	 */
	public void updateMonsters() {
		int monsterCount = this.monsters.size();
		if (monsterCount <= 0) {
			return;
		}
		// Each living monster runs its AI, then the player tests an attack on it. On a hit, the
		// player's state and several attack and damage fields are reset, and lastDirection takes
		// the monster's facing.
		for (int i = 0; i < monsterCount; i++) {
			Monster monster = (Monster) this.monsters.elementAt(i);
			if (monster.isDead()) {
				removeMonster(monster);
				// Removing shifts later monsters down, which is why the loop stops right after.
				monsterCount--;

				this.player.gainExp(monster);
				this.player.dropLoot(monster);
				// 掉寶物
				if (monster.loot != null) {
					addObject(monster.loot);
				}
				monster = null;
				break;
			}
			monster.setLevel(this);
			monster.updateAi();

			this.player.setTarget(monster);
			if (this.player.attackEnemy(monster)) {
				this.player.state = 6;
				this.player.damageState[4] = 2;
				this.player.attackState[5] = 0;
				this.player.attackState[9] = 0;
				this.player.lastDirection = monster.facing;
			}
		}
	}

	public void drawMonster(Graphics g, int index) {
		// Only emptiness is checked; index must be a valid position in monsters.
		if (this.monsters.size() <= 0) {
			return;
		}
		((Monster) this.monsters.elementAt(index)).draw(g);
	}

	public void addSolid(int[] data) {
		this.solids.addElement(data);

		// data[0] and data[1] are pixel coordinates, and the cell is found by dividing each by 16.
		// For example, (40, 70) marks solidGrid[4][2].
		int col = data[0] / 16;
		int row = data[1] / 16;
		this.solidGrid[row][col] = 1;
	}

	public void removeSolid(int[] data) {
		this.solids.removeElement(data);

		int col = data[0] / 16;
		int row = data[1] / 16;
		this.solidGrid[row][col] = 0;
	}

	public void clearSolids() {
		// Only empties the list; cells set by addSolid stay marked in solidGrid.
		this.solids.removeAllElements();
	}

	public void drawSolidSprite(Graphics g, int index) {
		if (this.solids.size() == 0) {
			return;
		}
		int[] data = (int[]) this.solids.elementAt(index);
		g.setClip(0, 0, 176, 208);
		// The sprite is centred on data[0] with its bottom at data[1]. data[2] to data[5] give its
		// source rectangle in npcImage, and data[6] is passed on as the last drawing argument.
		int drawX = GraphicsUtil.subtract(data[0], this.cameraX);
		int drawY = GraphicsUtil.difference(data[1], this.cameraY);
		GraphicsUtil.drawImageRotated(g, GameData.npcImage, drawX - data[4] / 2, drawY - data[5], data[2],
			data[3], data[4], data[5], data[6]);
	}

	/**
	 * Object data holds the tile column and row, the width and height in tiles, and a type in
	 * data[5] that indexes objectFrames. A column and row of -1 place the object one tile up and
	 * left of the player's tile, as a 2 by 2 object. A player at (100, 70) gives column 5, row 3.
	 */
	public void addObject(int[] data) {
		int col = data[0];
		int row = data[1];
		int tileW = 0;
		int tileH = 0;
		int type = data[5];
		if (type >= 0 && type < this.objectFrames.length) {
			tileW = this.objectFrames[type][3] / 16;
			tileH = this.objectFrames[type][4] / 16;
		} else {
			tileW = 2;
			tileH = 2;
		}
		if ((col == -1) && (row == -1)) {
			data[0] = (this.player.playerX / 16 - 1);
			data[1] = (this.player.playerY / 16 - 1);
			data[2] = 2;
			data[3] = 2;
			col = data[0];
			row = data[1];
		}
		// Type -1 adds nothing, although the position may already have been rewritten above.
		if (type == -1) {
			return;
		}
		// Types 3 and 7 block two cells, one to the right or one below, matching their 32-wide and
		// 32-tall frames. Types 1, 2, 4, 5 and 6 block one cell. Type 0 and types past the table
		// block none but are still added.
		switch (type){
			case 0:
				break;
			case 1:
				this.solidGrid[row][col] = 1;
				break;
			case 2:
				this.solidGrid[row][col] = 1;
				break;
			case 3:
				this.solidGrid[row][col] = 1;
				this.solidGrid[row][col + 1] = 1;
				break;
			case 4:
				this.solidGrid[row][col] = 1;
				break;
			case 5:
				this.solidGrid[row][col] = 1;
				break;
			case 6:
				this.solidGrid[row][col] = 1;
				break;
			case 7:
				this.solidGrid[row][col] = 1;
				this.solidGrid[row + 1][col] = 1;
				break;
			default:
				break;
		}
		this.objects.addElement(data);
	}

	/**
	 * Mirrors addObject and clears the same cells. data must be the same array that was added,
	 * since Vector matches arrays by identity.
	 */
	public void removeObject(int[] data) {
		int col = data[0];
		int row = data[1];
		int tileW = 0;
		int tileH = 0;
		int type = data[5];
		if (type >= 0 && type < this.objectFrames.length) {
			tileW = this.objectFrames[type][3] / 16;
			tileH = this.objectFrames[type][4] / 16;
		} else {
			tileW = 2;
			tileH = 2;
		}
		if ((col == -1) && (row == -1)) {
			data[0] = (this.player.playerX / 16 - 1);
			data[1] = (this.player.playerY / 16 - 1);
			data[2] = 2;
			data[3] = 2;
			col = data[0];
			row = data[1];
		}
		if (type == -1) {
			return;
		}
		switch (type){
			case 0:
				break;
			case 1:
				this.solidGrid[row][col] = 0;
				break;
			case 2:
				this.solidGrid[row][col] = 0;
				break;
			case 3:
				this.solidGrid[row][col] = 0;
				this.solidGrid[row][col + 1] = 0;
				break;
			case 4:
				this.solidGrid[row][col] = 0;
				break;
			case 5:
				this.solidGrid[row][col] = 0;
				break;
			case 6:
				this.solidGrid[row][col] = 0;
				break;
			case 7:
				this.solidGrid[row][col] = 0;
				this.solidGrid[row + 1][col] = 0;
				break;
			default:
				break;
		}
		this.objects.removeElement(data);
	}

	public void clearObjects() {
		this.objects.removeAllElements();
	}

	public int[] findObjectAt() {
		for (int i = 0; i < this.objects.size(); i++) {
			int[] data = (int[]) this.objects.elementAt(i);
			// Tests the object's pixel rectangle against an 8 by 8 box centred on the player's
			// spawnX and spawnY. The first match in insertion order wins, and null means there is
			// no match.
			if (GraphicsUtil
				.intersects(data[0] * 16, data[1] * 16, data[2] * 16, data[3] * 16, this.player.spawnX - 4,
				this.player.spawnY - 4, 8, 8)) {
				return data;
			}
		}
		return null;
	}

	public void drawObject(Graphics g, int index) {
		g.setClip(0, 0, 176, 208);

		int[] data = (int[]) this.objects.elementAt(index);
		int type = data[5];
		int x = 0;
		int y = 0;
		// The anchor is the tile centre; most sprites are drawn horizontally centred on it with
		// their bottom there.
		x = data[0] * 16 + 8;
		y = data[1] * 16 + 8;
		int drawX = GraphicsUtil.subtract(x, this.cameraX);
		int drawY = GraphicsUtil.difference(y, this.cameraY);
		g.setClip(0, 0, 176, 208);
		g.setColor(16776960);
		if (type < this.objectFrames.length) {
			int tileW = this.objectFrames[type][3];
			int tileH = this.objectFrames[type][4];
			// These shifts keep two-cell sprites over the cells they block. Type 3 at column c
			// spans x c*16 to c*16+32, and type 7 at row r spans y r*16 to r*16+32, both relative
			// to the camera.
			if (type == 3) {
				GraphicsUtil.drawImageRotated(g, GameData.sprites[this.objectFrames[type][0]], drawX - tileW / 2
					+ 8, drawY - tileH + 8, this.objectFrames[type][1], this.objectFrames[type][2], tileW, tileH, 0);
			} else if (type == 7) {
				GraphicsUtil.drawImageRotated(g, GameData.sprites[this.objectFrames[type][0]], drawX - tileW / 2,
					drawY - tileH + 24, this.objectFrames[type][1], this.objectFrames[type][2], tileW, tileH, 0);
			} else {
				GraphicsUtil.drawImageRotated(g, GameData.sprites[this.objectFrames[type][0]], drawX - tileW / 2,
					drawY - tileH, this.objectFrames[type][1], this.objectFrames[type][2], tileW, tileH, 0);
			}
		} else {
			// Types past the table draw an animated marker 16 pixels right of the anchor. It has
			// two rings whose size follows tick % 20.
			Sprite spr = GameData.animData;
			int animTime = 16;

			GraphicsUtil.drawCircle(g, drawX, drawY, 6, 6, 4473924, false);
			spr.updateBounds();
			spr.animate(g, drawX - spr.frameWidth / 2 + animTime, drawY - spr.frameHeight / 2);

			int innerRing = (this.tick % 20);
			GraphicsUtil.drawCircle(g, drawX + animTime, drawY, innerRing, innerRing, 16777215, true);
			int outerRing = (this.tick % 20);
			GraphicsUtil.drawCircle(g, drawX + animTime, drawY, 10 + outerRing, 10 + outerRing, 16777215, true);
		}
	}

	public void addBullet(Bullet bullet) {
		this.bullets.addElement(bullet);
	}

	public void updateBullets() {
		for (int i = 0; i < this.bullets.size(); i++) {
			Bullet bullet = (Bullet) this.bullets.elementAt(i);
			bullet.setGame(this);
			bullet.update();
			if (bullet.dead) {
				// Stepping i back keeps the element that slides into slot i from being skipped.
				this.bullets.removeElementAt(i);
				i--;
			}
		}
	}

	public void drawBullet(Graphics g, int index) {
		// clipRect intersects with the current clip rather than replacing it.
		g.clipRect(0, 0, 176, 208);
		((Bullet) this.bullets.elementAt(index)).draw(g);
	}

	public void drawAll(Graphics g) {
		int monsterCount = this.monsters.size();

		int solidCount = this.solids.size();

		int objectCount = this.objects.size();

		int bulletCount = this.bullets.size();

		// One slot for the player plus one for each entity in every list.
		int totalEntities = 1 + monsterCount + solidCount + objectCount + bulletCount;

		int[] depthOrder = new int[totalEntities];
		int[] typeMap = new int[totalEntities];

		int j = 0;

		depthOrder[j] = this.player.playerY;
		typeMap[j] = codePlayer;
		for (int i = 0; i < monsterCount; i++) {
			Monster monster = (Monster) this.monsters.elementAt(i);
			j++;
			depthOrder[(j)] = monster.posY;
			typeMap[(j)] = (i + codeMonster);
		}
		for (int i = 0; i < solidCount; i++) {
			int[] data = (int[]) this.solids.elementAt(i);
			j++;
			depthOrder[(j)] = data[1];
			typeMap[(j)] = (i + codeSolid);
		}
		for (int i = 0; i < objectCount; i++) {
			int[] data = (int[]) this.objects.elementAt(i);
			j++;
			depthOrder[(j)] = (data[1] * 16 + 8);
			typeMap[(j)] = (i + codeObject);
		}
		for (int i = 0; i < bulletCount; i++) {
			Bullet bullet = (Bullet) this.bullets.elementAt(i);
			j++;
			depthOrder[(j)] = bullet.posY;
			typeMap[(j)] = (i + codeBullet);
		}
		int n = 0;
		int y;
		int y_offset;
		// Bubble sort by y, ascending. totalEntities - 1 passes fully sort the array. Equal keys
		// never swap, so ties keep list order with the player first.
		while (n < totalEntities - 1) {
			for (int i = 0; i < totalEntities - 1; i++) {
				if (depthOrder[i] > depthOrder[(i + 1)]) {
					y = depthOrder[i];
					y_offset = typeMap[i];
					depthOrder[i] = depthOrder[(i + 1)];
					typeMap[i] = typeMap[(i + 1)];
					depthOrder[(i + 1)] = y;
					typeMap[(i + 1)] = y_offset;
				}
			}
			n++;
		}
		n = 0;
		// draw back to front by depth
		while (n < totalEntities) {
			if (typeMap[n] == codePlayer) {
				this.player.render(g);
			} else if ((typeMap[n] >= codeMonster) && (typeMap[n] < codeSolid)) {
				drawMonster(g, typeMap[n] - codeMonster);
			} else if ((typeMap[n] >= codeSolid) && (typeMap[n] < codeObject)) {
				drawSolidSprite(g, typeMap[n] - codeSolid);
			} else if ((typeMap[n] >= codeObject) && (typeMap[n] < codeBullet)) {
				drawObject(g, typeMap[n] - codeObject);
			} else if (typeMap[n] >= codeBullet) {
				drawBullet(g, typeMap[n] - codeBullet);
			}
			n++;
		}
	}

	public void render(Graphics g) {
		// tick runs from 0 to 100 and then wraps to 0.
		if (this.tick < 100) {
			this.tick++;
		} else {
			this.tick=0;
		}
		drawBackground(g, this.groundTiles);

		drawAll(g);

		drawHud(g);

		drawMessage(g, this.message);
	}

	private void drawHud(Graphics g) {
		// Bars are up to 19 pixels long: playerStats[8] against playerStats[6], and [9] against
		// [7], truncated. For example, 30 of 60 gives 9. playerStats[6] and [7] must be nonzero.
		int energyRatio = this.player.playerStats[8] * 19 / this.player.playerStats[6];
		int manaRatio = this.player.playerStats[9] * 19 / this.player.playerStats[7];
		int barHeight = 2;

		int rx = 34;
		int ry = 5;
		int mx = 37;
		int my = 11;

		int x = 0;
		int y = 0;

		g.setClip(0, 0, this.viewW, this.viewH);
		g.drawImage(GameData.upArrowImage, x, y, 20);
		g.setColor(16711680);
		g.fillRect(x + rx, y + ry, energyRatio, barHeight);
		g.setColor(255);
		g.fillRect(x + mx, y + my, manaRatio, barHeight);
	}

	public void setMessage(String msg) {
		this.message = msg;
	}

	public void drawMessage(Graphics g, String msg) {
		if (this.message != null) {
			// Drawn from the message field. It stays up for 11 frames while messageTimer counts 0
			// to 10, then clears itself.
			GraphicsUtil.drawTiledFrame(g, GameData.nineSliceImage, 28, 89, 120, 30, 0, false);
			g.setColor(16777215);
			g.drawString(this.message, 88, 97, 17);
			if (this.messageTimer < 10) {
				this.messageTimer++;
			} else {
				this.messageTimer = 0;
				this.message = null;
			}
		}
	}

	public void setListener(GameScreen listener) {
		this.listener = listener;
	}

	/**
	 * A read failure, such as end of stream, yields -1, which becomes a tile value of -1 in
	 * readTiles.
	 */
	public byte readByteSafe(DataInputStream stream) {
		try {
			return stream.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public void loadGraphics() {
		GameData resources = new GameData();
		this.arrowUp = resources.loadAnimation(GameData.frameOffsets[0x0]);
		this.arrowDown = resources.loadAnimation(GameData.frameOffsets[0x1]);
		this.arrowLeft = resources.loadAnimation(GameData.frameOffsets[0x2]);
		this.arrowRight = resources.loadAnimation(GameData.frameOffsets[0x3]);
	}

	private byte[][] readTiles(int cols, int rows, DataInputStream stream) {
		// Row-major, with rows read in the outer loop, matching the [row][col] indexing used
		// elsewhere.
		byte[][] tileGrid = new byte[rows][cols];
		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {
				tileGrid[row][col] = readByteSafe(stream);
			}
		}
		return tileGrid;
	}

	private void checkLayer(byte[][] layer, String name){
		if ((layer != null) && (layer.length != 0)) {
			return;
		}
	}

	/**
	 * Stored here and handed to the player on the next updatePlayer.
	 */
	public void setKeyState(int d) {
		this.keyState = d;
	}

}
