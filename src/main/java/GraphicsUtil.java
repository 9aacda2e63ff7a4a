/*
 * Static drawing helpers for MIDP Graphics, several using the Nokia DirectGraphics extension for
 * flips and rotations. Most cut one cell from a sprite sheet the same way: clip to the target
 * rectangle, then draw the whole sheet shifted by the cell's offset so only that cell shows.
 * Several helpers reset the clip to the 0, 0, 176, 208 rectangle before returning.
 * drawImageRotated leaves the clip on its cell, and drawText and drawImageOriented never touch it.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil implements FontHolder {

       /**
        * Returns null instead of throwing when the resource cannot be read, so callers have to
        * check the result.
        */
       public static Image loadImage(String path) {
           Image image = null;
           try {
               image = Image.createImage(path);
           } catch (IOException e) {
               e.printStackTrace();
           }
           return image;
       }

       /**
        * Draws the w by h cell at (u, v) of img at (x, y). Orientation 0 draws it as is, 1 mirrors
        * it, and 3 and 5 rotate it through DirectGraphics; other values draw nothing.
        */
       public static void drawImageRotated(Graphics g, Image img, int x, int y, int u, int v, int w, int h, int orientation) {
           g.setClip(x, y, w, h);
           int imgW = img.getWidth();
           switch (orientation) {
               case 0:
                   g.drawImage(img, x - u, y - v, Graphics.LEFT | Graphics.TOP);
                   break;
               case 1:
                   // Mirroring moves the cell's left edge from u to imgW - u - w: img 64 wide, u
                   // 16 and w 8 put it at 40. Rows stay in place.
                   DirectUtils.getDirectGraphics(g).drawImage(img, x - (imgW - u - w), y - v, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                   break;
               case 3:
                   DirectUtils.getDirectGraphics(g).drawImage(img, x - u, y - v, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_90);
                   break;
               case 5:
                   DirectUtils.getDirectGraphics(g).drawImage(img, x - u, y - v, Graphics.TOP | Graphics.LEFT, DirectGraphics.ROTATE_270);
                   break;
           }
       }

       /**
        * crop 3, the value of Graphics.HCENTER | VCENTER, centres the cell on (x, y): x 50 and w
        * 20 give clipX 40. crop 20, TOP | LEFT, puts the cell's top-left there and alone applies
        * orientation as a DirectGraphics transform; other values draw nothing.
        */
       public static void drawImageClipped(Graphics g, Image img, int x, int y, int u, int v, int w, int h, int crop, int orientation) {
           DirectGraphics dg = DirectUtils.getDirectGraphics(g);
           switch (crop) {
               case 3:
                   int clipX = x - w / 2;
                   int clipY = y - h / 2;
                   g.setClip(clipX, clipY, w, h);
                   g.drawImage(img, clipX - u, clipY - v, Graphics.LEFT | Graphics.TOP);
                   break;
               case 20:
                   g.setClip(x, y, w, h);
                   dg.drawImage(img, x - u, y - v, Graphics.LEFT | Graphics.TOP, orientation);
                   break;
           }
           g.setClip(0, 0, 176, 208);
       }

       public static void drawBoxedText(Graphics g, Image img, String text, int x, int y, int anchor, int textColor, int boxStyle) {
           // The width is estimated at 12 per character plus 8, with 8 added on each side for the
           // box: "OK" gives strW 32 and a 48 by 28 box.
           int strW = text.length() * 12 + 8;
           int strH = 12;
           int boxW = strW + 16;
           int boxH = strH + 16;
           int boxX = 0;
           int boxY = 0;
           int centerX = boxX + boxW / 2;
           int centerY = boxY + boxH / 2;
           int textX = centerX - strW / 2;
           int textY = centerY - strH / 2;
           // boxStyle 3 centres the box on (x, y) and 20 puts its top-left there; any other value
           // draws no frame and keeps the box at (0, 0).
           switch (boxStyle) {
               case 3:
                   boxX = x - boxW / 2;
                   boxY = y - boxH / 2;
                   // anchor lands in drawTiledFrame's backgroundColor slot, so -1 leaves the box
                   // unfilled.
                   drawTiledFrame(g, img, boxX, boxY, boxW, boxH, anchor, false);
                   break;
               case 20:
                   boxX = x;
                   boxY = y;
                   drawTiledFrame(g, img, boxX, boxY, boxW, boxH, anchor, false);
                   break;
           }
           centerX = boxX + boxW / 2;
           centerY = boxY + boxH / 2;
           // The text is anchored at HCENTER, so its x is the box centre itself. A box at y 40
           // with height 28 puts the text top at 54 - 6 = 48.
           textX = centerX - 0;
           textY = centerY - strH / 2;
           g.setColor(textColor);
           g.drawString(text, textX, textY, Graphics.TOP | Graphics.HCENTER);
       }

       /**
        * Centres img on (x, y) using the same codes as Bullet.direction: 8 unchanged, 2 flipped
        * vertically, 4 rotated 90 and 6 rotated 270; other codes draw nothing.
        */
       public static void drawImageOriented(Graphics g, Image img, int x, int y, int orientation) {
           DirectGraphics dg = DirectUtils.getDirectGraphics(g);
           switch (orientation) {
               case 2:
                   dg.drawImage(img, x, y, Graphics.VCENTER | Graphics.HCENTER, dg.FLIP_VERTICAL);
                   break;
               case 4:
                   dg.drawImage(img, x, y, Graphics.VCENTER | Graphics.HCENTER, dg.ROTATE_90);
                   break;
               case 6:
                   dg.drawImage(img, x, y, Graphics.VCENTER | Graphics.HCENTER, dg.ROTATE_270);
                   break;
               case 8:
                   g.drawImage(img, x, y, Graphics.VCENTER | Graphics.HCENTER);
                   break;
           }
       }

       /**
        * img is read as a 3 by 3 sheet of square tiles a third of its width wide. The top row
        * holds the top edge and corners, the middle row the side edges, and the bottom row the
        * bottom edge and corners.
        */
       public static void drawTiledFrame(Graphics g, Image img, int x, int y, int w, int h, int backgroundColor, boolean selected) {
           int tileSize = img.getWidth() / 3;
           // The counts round down: a 48 by 28 frame with 16-pixel tiles gets 3 tiles across and 1
           // down. The bottom and right edges sit at h - tileSize and w - tileSize, so they still
           // end flush.
           int xTiles = w / tileSize;
           int yTiles = h / tileSize;
           if (backgroundColor != -1) {
               g.setColor(backgroundColor);
               g.fillRect(x, y, w, h);
           }
           for (int i = 0; i < xTiles; i++) {
               int tileOffset = i * tileSize;
               g.setClip(x + tileOffset, y, tileSize, tileSize);
               // A one-tile shift picks the top-middle tile; the bottom edge shifts up two tiles
               // to pick the bottom-middle one.
               g.drawImage(img, x + tileOffset - tileSize, y, Graphics.LEFT | Graphics.TOP);
               int tileOffsetY = h - tileSize;
               g.setClip(x + tileOffset, y + tileOffsetY, tileSize, tileSize);
               g.drawImage(img, x + tileOffset - tileSize, y + tileOffsetY - tileSize * 2, Graphics.LEFT | Graphics.TOP);
           }
           for (int i = 0; i < yTiles; i++) {
               int tileOffset = i * tileSize;
               g.setClip(x, y + tileOffset, tileSize, tileSize);
               g.drawImage(img, x, y + tileOffset - tileSize, Graphics.LEFT | Graphics.TOP);
               int tileOffsetX = w - tileSize;
               g.setClip(x + tileOffsetX, y + tileOffset, tileSize, tileSize);
               g.drawImage(img, x + tileOffsetX - tileSize * 2, y + tileOffset - tileSize, Graphics.LEFT | Graphics.TOP);
           }
           g.setColor(0xff0000);
           // Corners are drawn last so they cover the end edge tiles; when selected is true, the
           // edge tiles drawn there last show instead.
           if (!selected) {
               // corners
               g.setClip(x, y, tileSize, tileSize);
               g.drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
               g.setClip(0, 0, 176, 208);
               int tileOffsetX = w - tileSize;
               g.setClip(x + tileOffsetX, y, tileSize, tileSize);
               g.drawImage(img, x + tileOffsetX - tileSize * 2, y, Graphics.LEFT | Graphics.TOP);
               int tileOffsetY = h - tileSize;
               g.setClip(x, y + tileOffsetY, tileSize, tileSize);
               g.drawImage(img, x, y + tileOffsetY - tileSize * 2, Graphics.LEFT | Graphics.TOP);
               g.setClip(x + tileOffsetX, y + tileOffsetY, tileSize, tileSize);
               g.drawImage(img, x + tileOffsetX - tileSize * 2, y + tileOffsetY - tileSize * 2, Graphics.LEFT | Graphics.TOP);
           }
           g.setClip(0, 0, 176, 208);
       }

       public static void drawText(Graphics g, String text, int x, int y, int mode, int color) {
           g.setColor(color);
           g.drawString(text, x, y, mode);
       }

       /**
        * The shadow is drawn first, one pixel right and down, so the main text covers it. The clip
        * is reset first so an earlier clip cannot cut the text.
        */
       public static void drawShadowText(Graphics g, String text, int x, int y, int mode, int color, int shadowColor) {
           g.setClip(0, 0, 176, 208);
           g.setColor(shadowColor);
           g.drawString(text, x + 1, y + 1, mode);
           g.setColor(color);
           g.drawString(text, x, y, mode);
       }

       /**
        * Both subtract and difference return a - b.
        */
       public static int subtract(int a, int b) {
           return a - b;
       }

       public static int difference(int minuend, int subtrahend) {
           return minuend - subtrahend;
       }

       /**
        * Strict comparisons mean rectangles that only share an edge do not intersect: a at x 0
        * with width 10 and b at x 10 give 10 > 10, which is false.
        */
       public static boolean intersects(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
           return (((ax + aw > bx) && (ax < bx + bw)) && ((ay < by + bh) && (ay + ah > by)));
       }

       /**
        * rx and ry are radii around (x, y); outline true draws the outline, false fills.
        */
       public static void drawCircle(Graphics g, int x, int y, int rx, int ry, int color, boolean outline) {
           int fx = x - rx;
           int fy = y - ry;
           g.setClip(0, 0, 176, 208);
           g.setColor(color);
           if (outline) {
               g.drawArc(fx, fy, rx * 2, ry * 2, 0, 360);
           } else {
               g.fillArc(fx, fy, rx * 2, ry * 2, 0, 360);
           }
       }

       /**
        * img holds 5 by 7 cells: '+' is cell 0 and '-' is cell 1. Any other character maps to its
        * code minus 47 plus 2, so '0' (code 48) is cell 3 and '9' is cell 12.
        */
       public static void drawDigits(Graphics g, Image img, String digits, int x, int y, int anchor) {
           int dW = 5;
           int dH = 7;
           // TOP | HCENTER starts half the run width left of x, and TOP | RIGHT the whole width;
           // "123" is 15 wide, so HCENTER starts 7 left.
           if (anchor == (Graphics.TOP | Graphics.HCENTER)) {
               x -= (digits.length() * dW) / 2;
           } else if (anchor == (Graphics.TOP | Graphics.RIGHT)) {
               x -= (digits.length() * dW);
           }
           int dx = 0;
           for (int i = 0; i < digits.length(); i++) {
               int d;
               if (digits.charAt(i) == '+') {
                   d = 0;
               } else if (digits.charAt(i) == '-') {
                   d = 1;
               } else {
                   d = digits.charAt(i) - 47 + 2;
               }
               g.setClip(x + i * dW, y, dW, dH);
               g.drawImage(img, x + i * dW - d * dW, y, Graphics.TOP | Graphics.LEFT);
           }
           g.setClip(0, 0, 176, 208);
       }

}
