/*
 * Draws framed, scrollable lists with a scrollbar, moves a selection through them, scrolls a line
 * of text sideways and draws digits from an image strip. drawListBox and drawScrollList recompute
 * the row count and thumb geometry on every call, and on the first call after construction or
 * reset they place the selection, first row and thumb. moveUp and moveDown then change
 * selectedIndex, scrollBase, lastVisibleRow and thumbY, which the next draw uses to place the rows
 * and thumb. Moving relies on itemCount, rowHeight and thumbStep left by a draw, so a list has to
 * be drawn before it is moved. drawScrollingText keeps one position per slot in scrollTextX.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// 滚动菜单类
public class ScrollMenu implements FontHolder {

       // 滚动菜单相关变量
       public int lastVisibleRow;
       /**
        * Set from labels.length on each draw; moveDown stops at itemCount - 1.
        */
       public int itemCount;
       /**
        * Running y of the row being drawn, restarted from scrollBase on each draw.
        */
       public int rowY;
       public int rowHeight;
       public int selectedIndex;
       /**
        * Y of the first row. It starts at the list top (parameter h) and moves by rowHeight per
        * scroll, going above the top as the list scrolls down.
        */
       public int scrollBase;
       /**
        * Number of whole rows between the list top and the box bottom, recomputed on each draw.
        */
       public int visibleRows;
       public int lineHeight;
       /**
        * While true, the next list draw resets the selection, scroll position and thumb; reset
        * sets it again.
        */
       public boolean firstDraw = true;
       /**
        * Clip size that drawScrollingText restores. In the two list methods, a parameter named h
        * hides this field and means the list's top y.
        */
       public int w = 176;
       public int h = 208;
       public boolean flag = true;
       /**
        * One entry per marquee slot, indexed by opt, so opt must be 0 to 3. True makes the next
        * drawScrollingText restart that slot at startX.
        */
       public boolean[] scrollTextReset = {true, true, true, true,};
       public int[] scrollTextX = new int[4];
       /**
        * Top of the scrollbar thumb in absolute y; it starts one pixel inside the track.
        */
       public int thumbY;
       /**
        * thumbStep is how far the thumb moves per scrolled row; trackLength is the travel left
        * beside the thumb.
        */
       public int thumbStep, trackLength;
       /**
        * {u, v, w, h} of 8 by 8 cells along the top row of a sheet, in the layout drawListBox
        * takes for frames. Entries 10 and 11 repeat 8 and 9, and 12 to 19 repeat 0 to 7.
        */
       public int[][] iconFrames = {{0, 0, 8, 8}, {8, 0, 8, 8}, {16, 0, 8, 8}, {24, 0, 8, 8}, {32, 0, 8, 8}, {40, 0, 8, 8},
               {48, 0, 8, 8}, {56, 0, 8, 8}, {64, 0, 8, 8}, {72, 0, 8, 8}, {64, 0, 8, 8}, {72, 0, 8, 8}, {0, 0, 8, 8},
               {8, 0, 8, 8}, {16, 0, 8, 8}, {24, 0, 8, 8}, {32, 0, 8, 8}, {40, 0, 8, 8}, {48, 0, 8, 8}, {56, 0, 8, 8}};

       /**
        * Draws one icon and label per row with a 10-pixel track to the right of the box, rows
        * starting at scrollBase. labels must be non-empty, and frames needs an entry per label
        * because frames[i][2] also places each label.
        */
       public void drawListBox(Graphics gg, Image imgs, int[][] frames, int dir, int ROWHEIGHT, String[] labels, int x, int y,
                               int width, int height, int anchor, int h, int bgColor, int trackColor, int thumbColor, int selBgColor, int selTextColor, int textColor, int borderColor) {
           if (labels != null) {
               Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
               int numItems = labels.length;
               itemCount = numItems;
               lineHeight = font.getHeight();
               int scrollbarWidth = 100;
               // Rows between the list top h and the box bottom: y 40, height 100, h 44 and
               // ROWHEIGHT 16 give 96 / 16 = 6.
               visibleRows = (y + height - h) / ROWHEIGHT;
               int thumbHeight;
               // The integer quotient is at least 1 only when every item fits, giving a
               // full-height thumb. Otherwise the thumb shrinks in proportion: 10 items with 6
               // visible give 98 * 6 / 10 = 58.
               if (visibleRows / numItems >= 1) {
                   thumbHeight = height - 2;
               } else {
                   thumbHeight = ((height - 2) * visibleRows) / numItems;
               }
               // The remaining travel is split over the rows that can scroll off: 99 - 58 = 41,
               // and 41 / 4 gives a thumbStep of 10.
               trackLength = height - 1 - thumbHeight;
               if (numItems - visibleRows > 0) {
                   thumbStep = trackLength / (numItems - visibleRows);
               } else {
                   thumbStep = 0;
               }
               // The first row goes to the list top and the thumb one pixel inside the track.
               if (firstDraw) {
                   thumbY = 0;
                   selectedIndex = 0;
                   lastVisibleRow = visibleRows;
                   scrollBase = h;
                   firstDraw = false;
                   thumbY = y + 1;
               }
               rowHeight = ROWHEIGHT;
               rowY = scrollBase;
               gg.setFont(font);
               gg.setColor(bgColor);
               gg.fillRect(x, y, width, height);
               gg.setColor(borderColor);
               gg.drawRect(x, y, width, height);
               gg.setColor(trackColor);
               gg.fillRect(x + width, y, 10, height);
               gg.setColor(borderColor);
               gg.drawRect(x + width, y, 10, height);
               gg.setColor(thumbColor);
               gg.fillRect(x + width + 2, thumbY, 6, thumbHeight);
               gg.setClip(x + 1, y + 1, width - 2, height - 2);
               for (int i = 0; i < numItems; i++) {
                   // dir 0 puts the icon at the left with the label after it; any other dir
                   // right-aligns the icon and starts the label at x + 2.
                   if (dir == 0) {
                       int itemX = x + 2;
                       int itemY = rowY + (ROWHEIGHT - frames[i][3]) / 2;
                       int labelY = rowY + (ROWHEIGHT - font.getHeight()) / 2;
                       if (selectedIndex == i) {
                           gg.setColor(selBgColor);
                           gg.fillRect(x, rowY, width, ROWHEIGHT);
                           // The icon is drawn only when its top lies inside the band from h to h
                           // + ROWHEIGHT * visibleRows and a frame exists for i.
                           if (itemY <= h + ROWHEIGHT * visibleRows && itemY >= h && i < frames.length) {
                               gg.setClip(itemX, itemY, frames[i][2], frames[i][3]);
                               gg.drawImage(imgs, itemX - frames[i][0], itemY - frames[i][1], Graphics.TOP | Graphics.LEFT);
                           }
                           // Labels are clipped to that row band, so rows scrolled above h or
                           // below the last visible row stay hidden.
                           gg.setClip(x, h, width, ROWHEIGHT * visibleRows);
                           gg.setColor(selTextColor);
                           gg.drawString(labels[i], x + 4 + frames[i][2], labelY, Graphics.TOP | Graphics.LEFT);
                       } else {
                           if (itemY <= h + ROWHEIGHT * visibleRows && itemY >= h && i < frames.length) {
                               gg.setClip(itemX, itemY, frames[i][2], frames[i][3]);
                               gg.drawImage(imgs, itemX - frames[i][0], itemY - frames[i][1], Graphics.TOP | Graphics.LEFT);
                           }
                           gg.setClip(x, h, width, ROWHEIGHT * visibleRows);
                           gg.setColor(textColor);
                           gg.drawString(labels[i], x + 4 + frames[i][2], labelY, Graphics.TOP | Graphics.LEFT);
                       }
                   } else {
                       int itemX = x + width - 2 - frames[i][2];
                       int itemY = rowY + (ROWHEIGHT - frames[i][3]) / 2;
                       int labelY = rowY + (ROWHEIGHT - font.getHeight()) / 2;
                       if (selectedIndex == i) {
                           gg.setColor(selBgColor);
                           gg.fillRect(x, rowY, width, ROWHEIGHT);
                           if (itemY <= h + ROWHEIGHT * visibleRows && itemY >= h && i < frames.length) {
                               gg.setClip(itemX, itemY, frames[i][2], frames[i][3]);
                               gg.drawImage(imgs, itemX - frames[i][0], itemY - frames[i][1], Graphics.TOP | Graphics.LEFT);
                           }
                           gg.setClip(x, h, width, ROWHEIGHT * visibleRows);
                           gg.setColor(selTextColor);
                           gg.drawString(labels[i], x + 2, labelY, Graphics.TOP | Graphics.LEFT);
                       } else {
                           if (itemY <= h + ROWHEIGHT * visibleRows && itemY >= h && i < frames.length) {
                               gg.setClip(itemX, itemY, frames[i][2], frames[i][3]);
                               gg.drawImage(imgs, itemX - frames[i][0], itemY - frames[i][1], Graphics.TOP | Graphics.LEFT);
                           }
                           gg.setClip(x, h, width, ROWHEIGHT * visibleRows);
                           gg.setColor(textColor);
                           gg.drawString(labels[i], x + 2, labelY, Graphics.TOP | Graphics.LEFT);
                       }
                   }
                   rowY += ROWHEIGHT;
               }
               gg.setColor(0xFFFFFF);
           } else {
               // Without labels, only the empty box and track are drawn; the thumb colour is set
               // but no thumb follows.
               gg.setColor(bgColor);
               gg.fillRect(x, y, width, height);
               gg.setColor(borderColor);
               gg.drawRect(x, y, width, height);
               gg.setColor(trackColor);
               gg.fillRect(x + width, y, 10, height);
               gg.setColor(borderColor);
               gg.drawRect(x + width, y, 10, height);
               gg.setColor(thumbColor);
           }
       }

       /**
        * Makes the next draw rebuild the scroll state; only marquee slot 0 is restarted.
        */
       public void reset() {
           selectedIndex = 0;
           firstDraw = true;
           scrollTextReset[0] = true;
       }

       /**
        * Copy of the item count kept by drawScrollList alone.
        */
       public int listLength;

       /**
        * Text-only variant of drawListBox using the same row and scrollbar arithmetic. For modes
        * 1, 2 and 3, ids must be at least as long as labels; other modes show labels only.
        */
       public void drawScrollList(Graphics gg, int ROWHEIGHT, String[] labels, int x, int y, int width, int height, int anchor, int h, int bgColor, int trackColor, int thumbColor, int selBgColor, int selTextColor, int textColor, int borderColor, int[] ids, int mode) {
           if (labels != null) {
               Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
               int numItems = labels.length;
               listLength = numItems;
               itemCount = numItems;
               lineHeight = font.getHeight();
               int scrollbarWidth = 100;
               visibleRows = (y + height - h) / ROWHEIGHT;
               if (firstDraw) {
                   thumbY = 0;
                   selectedIndex = 0;
                   lastVisibleRow = visibleRows;
                   scrollBase = h;
                   firstDraw = false;
                   thumbY = y + 1;
               }
               int thumbHeight;
               if (visibleRows / numItems >= 1) {
                   thumbHeight = height - 2;
               } else {
                   thumbHeight = ((height - 2) * visibleRows) / numItems;
               }
               trackLength = height - 1 - thumbHeight;
               if (numItems - visibleRows > 0) {
                   thumbStep = trackLength / (numItems - visibleRows);
               } else {
                   thumbStep = 0;
               }
               rowHeight = ROWHEIGHT;
               rowY = scrollBase;
               gg.setFont(font);
               gg.setColor(bgColor);
               gg.fillRect(x, y, width, height);
               gg.setColor(borderColor);
               gg.drawRect(x, y, width, height);
               gg.setColor(trackColor);
               gg.fillRect(x + width, y, 10, height);
               gg.setColor(borderColor);
               gg.drawRect(x + width, y, 10, height);
               gg.setColor(thumbColor);
               gg.fillRect(x + width + 2, thumbY, 6, thumbHeight);
               gg.setClip(x + 1, y + 1, width - 2, height - 2);
               for (int i = 0; i < numItems; i++) {
                   int labelY = rowY + (ROWHEIGHT - font.getHeight()) / 2;
                   if (selectedIndex == i) {
                       gg.setColor(selBgColor);
                       gg.fillRect(x + 1, rowY, width - 2, ROWHEIGHT);

                       gg.setClip(x + 1, h, width - 2, ROWHEIGHT * visibleRows);
                       gg.setColor(selTextColor);
                       gg.drawString(labels[i], x + 3, labelY, Graphics.TOP | Graphics.LEFT);
                       // mode 1 prefixes an x, mode 2 appends a fixed suffix and mode 3 shows the
                       // plain number, each right-aligned one pixel inside the box.
                       if (mode == 1) {
                           gg.drawString("x" + ids[i], x + width - 1, labelY, Graphics.RIGHT | Graphics.TOP);
                       } else if (mode == 2) {
                           gg.drawString(ids[i] + "金", x + width - 1, labelY, Graphics.RIGHT | Graphics.TOP);
                       } else if (mode == 3) {
                           gg.drawString(ids[i] + "", x + width - 1, labelY, Graphics.RIGHT | Graphics.TOP);
                       }
                   } else {
                       gg.setClip(x + 1, h, width - 2, ROWHEIGHT * visibleRows);
                       gg.setColor(textColor);
                       gg.drawString(labels[i], x + 3, labelY, Graphics.TOP | Graphics.LEFT);
                       if (mode == 1) {
                           gg.drawString("x" + ids[i], x + width - 1, labelY, Graphics.RIGHT | Graphics.TOP);
                       } else if (mode == 2) {
                           gg.drawString(ids[i] + "金", x + width - 1, labelY, Graphics.RIGHT | Graphics.TOP);
                       } else if (mode == 3) {
                           gg.drawString(ids[i] + "", x + width - 1, labelY, Graphics.RIGHT | Graphics.TOP);
                       }
                   }
                   rowY += ROWHEIGHT;
               }

               // The clip is restored before the outline so the outline can enclose both the list
               // and the 10-pixel track.
               gg.setClip(0, 0, 176, 208);
               gg.setColor(0xffffff);
               gg.drawRect(x, y, width + 10, height);
           } else {
               gg.setColor(bgColor);
               gg.fillRect(x, y, width, height);
               gg.setColor(borderColor);
               gg.drawRect(x, y, width, height);
               gg.setColor(trackColor);
               gg.fillRect(x + width, y, 10, height);
               gg.setColor(borderColor);
               gg.drawRect(x + width, y, 10, height);
               gg.setColor(thumbColor);
           }
       }

       /**
        * The first visible index is lastVisibleRow - visibleRows. With 6 visible and
        * lastVisibleRow 8 the top row is 2, so selecting row 1 shifts the rows down by rowHeight,
        * sets lastVisibleRow to 7 and raises the thumb by thumbStep.
        */
       public void moveUp() {
           if (selectedIndex > 0) {
               selectedIndex--;
               if (selectedIndex - (lastVisibleRow - visibleRows) < 0) {
                   scrollBase += rowHeight;
                   lastVisibleRow--;
                   thumbY -= thumbStep;
               }
           }
       }

       /**
        * Scrolls once the selection passes lastVisibleRow - 1, the last visible index: with
        * lastVisibleRow 6, selecting row 6 moves the rows up by rowHeight and the thumb down by
        * thumbStep.
        */
       public void moveDown() {
           if (selectedIndex < itemCount - 1) {
               selectedIndex++;
               if (selectedIndex - (lastVisibleRow - 1) > 0) {
                   scrollBase -= rowHeight;
                   lastVisibleRow++;
                   thumbY += thumbStep;
               }
           }
       }

       /**
        * The next drawScrollingText with this opt starts again from its startX.
        */
       public void resetScrollingText(int opt) {
           scrollTextReset[opt] = true;
       }

       public static boolean isJarLocal(MIDlet mLet) {
           boolean jar_local;
           String jarURL = null;
           try {
               jarURL = mLet.getAppProperty("MIDlet-Jar-URL");
               if (jarURL != null) {
                   jar_local = (jarURL.indexOf("http://") == -1);
               } else {
                   jar_local = true;
               }
           } catch (RuntimeException e) {
               e.printStackTrace();
               jar_local = true;
           }
           return jar_local;
       }

       // Text moving leftwards inside a framed box, restarting at the right edge
       public void drawScrollingText(Graphics gg, String text, int x, int y, int length, int startX, int textY, int backgroundColor, int textColor, int step, int opt, int borderColor) {
           Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
           gg.setFont(font);
           // startX is read only on the first call after a reset; later calls continue from the
           // stored position.
           if (scrollTextReset[opt]) {
               scrollTextReset[opt] = false;
               scrollTextX[opt] = startX;
           }
           int fontHeight = font.getHeight();
           gg.setClip(0, 0, w, h);
           gg.setColor(backgroundColor);
           // The box leaves the gap above the text (textY - y) again below it: y 100, textY 104
           // and a 12-pixel font give a height of 20.
           gg.fillRect(x, y, length, (textY - y) * 2 + fontHeight);
           gg.setColor(borderColor);
           gg.drawRect(x, y, length, (textY - y) * 2 + fontHeight);
           gg.setColor(textColor);
           gg.setClip(x, y, length, (textY - y) * 2 + fontHeight);
           gg.drawString(text, scrollTextX[opt], textY, Graphics.TOP | Graphics.LEFT);
           // The text moves left by step per call. Once its right end reaches the box's left edge,
           // it restarts at the right edge, x + length: with x 10 and a 40-wide text, that happens
           // at -30 or below.
           scrollTextX[opt] -= step;
           if (scrollTextX[opt] <= x - font.stringWidth(text)) {
               scrollTextX[opt] = x + length;
           }
           gg.setClip(0, 0, w, h);
       }

       /**
        * Same cells and anchor rules as GraphicsUtil.drawDigits: 5 by 7 cells, '+' at 0, '-' at 1
        * and '0' to '9' at 3 to 12, with the clip reset afterwards.
        */
       public static void drawNumber(Graphics g, Image img, String digits, int x, int y, int anchor) {
           int dW = 5;
           int dH = 7;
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

       public void paint(Graphics gg) {
       }

}
