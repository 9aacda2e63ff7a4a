/*
 * Shares one small italic system font with every implementing class.
 */
import javax.microedition.lcdui.Font;

public interface FontHolder {
		
	public final static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
	
}
