/*
 * Shows a dialogue box of wrapped text beside a portrait frame, two lines at a time. open parses
 * the dialog string: the first character is a layout digit and the rest is the text, which
 * splitLines breaks into lines. open also stores the drawing settings. paint draws the current
 * pair of lines each frame until finished is set. onKey either moves on by two lines or sets
 * finished. open must run before paint, because paint reads the lines, frames and images that open
 * stores.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//文字介紹（遊戲說明）++++++++++
public class TextDialog implements FontHolder {
	/**
	 * Index of the first of the two visible lines. Because splitLines always returns at least one
	 * line and onKey only advances while a further pair exists, lines[lineIndex] is always valid.
	 */
	public int lineIndex = 0;
	public int lineCount = 0;
	public boolean finished;
	public String[] lines;
	public int blinkTick = 0; //跳動的光棒
	public Image portrait;
	public Image frameImage;
	public Image arrowImage;
	public int[] frameRect;
	public int bgColor;
	public int textColor;
	public int boxX, boxY;
	public int layout;

	public void open(String dialogData, int lineWidth, Image portrait, int[] frameRect,
		int bgColor, int textColor, int boxX, int boxY, Image frameImage) {
		this.finished = false;

		this.lineCount = 0;

		Font font = Font.getFont(0, 2, 8);
		// Layout 0 puts the portrait frame on the left at boxX and uses frameRect entries 0 to 3.
		// Any other digit puts it at boxX + 134 and uses entries 4 to 7.
		this.layout = Integer.parseInt(dialogData.substring(0, 1));
		this.arrowImage = GraphicsUtil.loadImage("/arrow.png");
		Vector lines = splitLines(lineWidth, dialogData.substring(1), font);
		this.lineCount = lines.size();
		this.lines = new String[lineCount];
		for (int i = 0; i < lineCount; i++) {
			this.lines[i] = (String) lines.elementAt(i);
		}
		this.lineIndex = 0;
		this.portrait = portrait;
		this.frameRect = frameRect;
		this.bgColor = bgColor;
		this.textColor = textColor;
		this.boxX = boxX;
		this.boxY = boxY;
		this.frameImage = frameImage;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, 176, 208);
		if (!this.finished) {
			Font font = Font.getFont(0, 2, 8);
			g.setFont(font);
			int fontHeight = font.getHeight();
			if (this.lineIndex <= this.lineCount) {
				//畫底層
				if (layout == 0) {
					GraphicsUtil.drawTiledFrame(g, this.frameImage, boxX, boxY - 14, 22, 48, this.bgColor,
						false);
					GraphicsUtil.drawTiledFrame(g, this.frameImage, boxX, boxY, 156, 38, this.bgColor, false);

					g.setClip(boxX, boxY, 4, 8);
					g.drawImage(this.frameImage, boxX, boxY - 8, 20);

					//清遮罩
					g.setClip(0, 0, 176, 208);
					g.setColor(this.bgColor);
					// Paints over the border where the portrait frame overlaps the text frame.
					g.fillRect(boxX + 4, boxY - 5, 14, 14);
					//寫第一段字
					g.setColor(this.textColor);
					g.drawString(this.lines[this.lineIndex], boxX + 8, boxY + 4, 20);
					//寫第二段字
					if (this.lineIndex + 1 < this.lineCount) {
						g.drawString(this.lines[this.lineIndex + 1], boxX + 8, boxY + 4 + fontHeight + 1, 20);
					}

					GraphicsUtil.drawImageClipped(g, this.portrait, boxX + 4, boxY - 14 + 4, this.frameRect[0], 
						this.frameRect[1], this.frameRect[2], this.frameRect[3], 20, 0);

					// 箭頭
					if (this.blinkTick++ > 1) {
						this.blinkTick = 0;
					}
					GraphicsUtil.drawImageOriented(g, this.arrowImage, boxX + 22 + 94 + 10 - 5 - 8 + 30,
						boxY + 34 + 4 - 4 + this.blinkTick, 2);
				} else {
					GraphicsUtil.drawTiledFrame(g, this.frameImage, boxX + 94 + 10 + 30, boxY - 14, 22, 48, 
						this.bgColor, false);
					GraphicsUtil.drawTiledFrame(g, this.frameImage, boxX, boxY, 156, 38, this.bgColor, false);

					g.setClip(boxX + 94 + 22 + 10 + 30 - 4, boxY, 4, 8);
					g.drawImage(this.frameImage, boxX + 94 + 22 + 30 + 10 - 4 - 20, boxY - 8, 20);

					//清遮罩
					g.setClip(0, 0, 176, 208);
					g.setColor(this.bgColor);
					g.fillRect(boxX + 94 + 10 + 4 + 30, boxY - 5, 14, 14);
					//寫第一段字
					g.setColor(this.textColor);
					g.drawString(this.lines[this.lineIndex], boxX + 8, boxY + 4, 20);
					//寫第二段字
					if (this.lineIndex + 1 < this.lineCount) {
						g.drawString(this.lines[this.lineIndex + 1], boxX + 8, boxY + 4 + fontHeight + 1, 20);
					}

					GraphicsUtil.drawImageClipped(g, this.portrait, boxX + 94 + 10 + 4 + 30, boxY - 14 + 4,
						this.frameRect[4], this.frameRect[5], this.frameRect[6], this.frameRect[7], 20, 0);

					// 箭頭
					if (this.blinkTick++ > 1) {
						this.blinkTick = 0;
					}
					GraphicsUtil.drawImageOriented(g, this.arrowImage, boxX + 8 + 5,
						boxY + 34 + 4 - 4 + this.blinkTick, 2);
				}
			}
		}
		g.setClip(0, 0, 176, 208);
	}

	//將文字陣列切行
	public final Vector splitLines(int lineWidth, String text, Font font) {
		Vector lines = new Vector();
		int lineStart = 0;
		int i; 
		for (i = 0; i < text.length(); i++) {
			// A backtick forces a break and is left out of both lines.
			if (text.charAt(i) == '`') {
				lines.addElement(text.substring(lineStart, i));
				lineStart = i + 1;
			} else if (font.substringWidth(text, lineStart, i - lineStart) >= lineWidth) {
				i--;
				lines.addElement(text.substring(lineStart, i));
				lineStart = i;
			}
		}
		// The remainder is always added, so the result has at least one line. Text ending in a
		// backtick gives an empty last line.
		lines.addElement(text.substring(lineStart, i));
		lines.trimToSize();
		return lines;
	}

	public void onKey(int keyPressed) {
		if (keyPressed == 16) {
			setKeyState(0);
			// With five lines, lineIndex goes 0, 2, 4, and the next press sets finished.
			if (this.lineIndex + 2 < this.lineCount) {
				this.lineIndex += 2;
			} else {
				this.finished = true;
			}
		}
	}

	public static void setKeyState(int keyState) {
		GameScreen.keyState = keyState;
	}
}
