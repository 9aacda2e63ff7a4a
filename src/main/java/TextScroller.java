import javax.microedition.lcdui.Graphics;

// responsible for scrolling, wrapping, cropping and indenting text
public class TextScroller implements FontHolder {
	
	private static final int SCROLL_DOWN = 8;
	private static final int SCROLL_UP = 2;
	
	private int orientation;
	private int boundsX, boundsY, boundsWidth, boundsHeight, padding;
	private int contentX;
	private int contentY;
	private int contentWidth;
	private int contentHeight;
	
	private int margin;
	private int indent, offset;
	private int alignment;
	private int fontStyle;
	private int highlightColor;
	private int backgroundColor;
	
	private int speed;
	private int scrollDirection;
	private boolean moving;
	private boolean wrapping;
	
	private String[] lines;
	private int wrapWidth;
	private int textHeight;
	
	private Graphics graphics;
	
	/**
	 * Set only by the clamping branch of updateScroll; while wrapping it keeps its last value.
	 */
	public boolean atEnd;
	
	//===================================================================
	
	public void setBounds(int x, int y, int width, int height, int padding) {
		this.boundsX = x;
		this.boundsY = y;
		this.boundsWidth = width;
		this.boundsHeight = height;
		this.padding = padding;
		
		reset();
	}
	
	public void setGraphics(Graphics g) {
		this.graphics = g;
	}
	
	/**
	 * Content is the bounds shrunk by padding plus a fixed 2 px margin per side, e.g. bounds
	 * 0,0,100,80 with padding 3 gives 5,5 at 90x70; orientation and lines are left untouched.
	 */
	public void reset() {
		margin = 2;
		contentX = boundsX + padding + margin;
		contentY = boundsY + padding + margin;
		contentWidth = boundsWidth - (padding + margin) * 2;
		contentHeight = boundsHeight - (padding + margin) * 2;
		
		setIndent(0, 0);
		
		speed = 2;
		moving = false;
		wrapping = false;
		scrollDirection = SCROLL_DOWN;
		
		alignment = Graphics.TOP | Graphics.LEFT;
		fontStyle = 0;
		highlightColor = 0xff0000;
		backgroundColor = 0xffffff;
	}
	
	//====================================================================
	
	// pass array of strings to draw them with wrapping/scrolling
	public void setLines(String[] lines) {
		this.lines = lines;
		wrapWidth = contentWidth;
		// Assumes 12 px per line plus 20 px slack, e.g. 5 lines give 80; a null array throws here.
		textHeight = this.lines.length * 12 + 20;
	}
	
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	
	public void setColors(int fontStyle, int highlightColor, int backgroundColor) {
		this.fontStyle = fontStyle;
		this.highlightColor = highlightColor;
		this.backgroundColor = backgroundColor;
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	
	public void setScrolling(boolean moving, boolean wrapping) {
		this.moving = moving;
		this.wrapping = wrapping;
	}
	
	public void setIndent(int left, int top) {
		this.indent = left;
		this.offset = top;
	}
	
	public void setOrientation(int o) {
		orientation = o;
	}
	
	// move text by step, doubled for these orientations
	private int stepOffset(int var, int step) {
		// Orientations 1, 2, 16 and 128 move twice as fast, e.g. speed 2 shifts by 4.
		if (orientation == 1 || orientation == 2 || orientation == 16 || orientation == 128)
			var += step * 2;
		else
			var += step;
		return var;
	}
	
	// move text by step only for these orientations
	private int adjustOffset(int var, int step) {
		// For those same orientations text drifts even when not moving; other orientations keep
		// the offset.
		if (orientation == 1 || orientation == 2 || orientation == 16 || orientation == 128)
			var += step;		
		return var;
	}
	
	public void updateScroll() {
		
		// Orientation 1 forces upward and 2 downward; nothing here switches the direction back.
		if (scrollDirection == SCROLL_DOWN && orientation == 1) scrollDirection = SCROLL_UP;
		if (scrollDirection == SCROLL_UP && orientation == 2) scrollDirection = SCROLL_DOWN;
		
		if (moving) {
			if (scrollDirection == SCROLL_DOWN) offset = stepOffset(offset, -speed);
			else offset = stepOffset(offset, speed);
		} else {
			if (scrollDirection == SCROLL_DOWN) offset = adjustOffset(offset, -speed);
			else offset = adjustOffset(offset, speed);
		}
		
		if (wrapping) {
			// Once the whole text is above the top it re-enters from the bottom, e.g. textHeight
			// 80 and offset -82 resets to contentHeight.
			if (scrollDirection == SCROLL_DOWN && offset + textHeight < 0) offset = contentHeight;
			if (scrollDirection == SCROLL_UP && offset > contentHeight) offset = -textHeight;
			
		} else {
			// reset offset if text is smaller than height of text area
			if (textHeight < contentHeight) {
				offset = 0;
			} else {
				
				if (scrollDirection == SCROLL_DOWN) {
					// Stops the text bottom at the area bottom: contentHeight 70 and textHeight 80
					// give a minimum offset of -10.
					if (offset + textHeight < contentHeight) {
						offset = contentHeight - textHeight;
						atEnd = true;
					} else {
						atEnd = false;
					}
				}
					
				if (scrollDirection == SCROLL_UP) {
					// The first line may not move below the top edge.
					if (offset > 0) {
						offset = 0;
						atEnd = true;
					} else {
						atEnd = false;
					}
				}
			}
		}		
	}
	
	private void drawText() {
		
		// Clipping hides lines scrolled outside the content area.
		graphics.setClip(contentX, contentY, contentWidth, contentHeight);
		
		// TODO: handle all alignment cases?
		int x = 0;
		// Any other alignment leaves x at 0.
		if (alignment == (Graphics.TOP | Graphics.LEFT)) x = contentX + indent;
		if (alignment == (Graphics.TOP | Graphics.HCENTER)) x = contentX + indent + contentWidth/2;
		
		for (int i=0; i<lines.length; i++) {
			// The 12 px step matches the per-line height used for textHeight.
			GraphicsUtil.drawText(graphics, lines[i],
					x, contentY + offset + (i * 12),
					alignment, fontStyle);
		}
	}	

	public void paint() {
		drawText();
	}
}
