/*
 * Plays multi-part animations: each frame lists parts, each part points at a frameData row that
 * clips one region of a GameData.sprites image, optionally flipped or rotated through Nokia
 * DirectGraphics. animate counts down the frame delay, advances frameIndex, draws every part
 * through drawPart, then restores the full-screen clip.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Sprite implements FontHolder {

    public DirectGraphics directGraphics;
    public int frameDelay;

    /**
     * frameData rows hold image index, source offset x and y, part width and height, and transform
     * (0 none, 1 to 5 flip or rotate); frames[frame][part] holds a frameData row and its offset
     * from the anchor at 3 and 4, with part 0 also giving frame width, height and delay at 1, 2
     * and 5.
     */
    public int[][] frameData;
    public int[][][] frames;

    public int frameWidth;
    public int frameHeight;
    public int frameIndex = 0;
    public int animState;

    public boolean useDirect;

    public void animate( Graphics _g, int _x, int _y ) {
        // useDirect draws the current frame without advancing it.
        if ( this.useDirect ) {
            this.drawFrameSet( _g, this.frameIndex, _x, _y );
            _g.setClip( 0, 0, 176, 208 );
            return;
        }

        // All three steps can run in one call, so delay d advances every d calls: delay 3 counts
        // to 2, 1 and 0 and advances on the third call, while 0 or 1 advance every call. The last
        // frame wraps to 0.
        if ( this.animState == 0 ) {
            this.frameDelay = this.frames[this.frameIndex][0][5];
            this.animState = 1;
        }

        // ***** Wait *****
        if ( this.animState == 1 ) {
            this.frameDelay--;

            if ( this.frameDelay <= 0 ) {
                this.animState = 2;
            }
        }

        // ***** Change Frame *****
        if ( this.animState == 2 ) {
            if ( this.frameIndex < this.frames.length - 1 ) {
                this.frameIndex++;
            } else {
                this.frameIndex = 0;
            }

            this.animState = 0;
        }

        this.drawFrameSet( _g, this.frameIndex, _x, _y );

        _g.setClip( 0, 0, 176, 208 );
    }

    public void updateBounds() {
        this.frameWidth = this.frames[this.frameIndex][0][1];
        this.frameHeight = this.frames[this.frameIndex][0][2];
    }

    public void drawFrameSet( Graphics _g, int _index, int _x, int _y ) {
        for ( int i = 0; i < this.frames[_index].length; i++ ) {
            this.drawPart( _g, this.frames[_index][i][0], _x + this.frames[_index][i][3], _y + this.frames[_index][i][4] );
        }
    }

    public void drawPart( Graphics _g, int _index, int _x, int _y ) {
        // Skips parts lying wholly left of or above the 176 by 208 screen, or starting at or past
        // its right or bottom edge.
        if ( _x < -this.frameData[_index][3] || _y < -this.frameData[_index][4] || _x >= 176 || _y >= 208 ) {
            return;
        }

        _g.setClip( _x, _y, this.frameData[_index][3], this.frameData[_index][4] );

        // Shifting the image back by the source offset brings that region of the sheet under the
        // part-sized clip.
        _x -= this.frameData[_index][1];
        _y -= this.frameData[_index][2];

        switch ( this.frameData[_index][5] ) {
        case 0:
            _g.drawImage( GameData.sprites[this.frameData[_index][0]], _x, _y, 20 );
            break;

        case 1:
            this.directGraphics = DirectUtils.getDirectGraphics( _g );
            this.directGraphics.drawImage( GameData.sprites[this.frameData[_index][0]], _x, _y, 20, DirectGraphics.FLIP_HORIZONTAL );
            break;

        case 2:
            this.directGraphics = DirectUtils.getDirectGraphics( _g );
            this.directGraphics.drawImage( GameData.sprites[this.frameData[_index][0]], _x, _y, 20, DirectGraphics.FLIP_VERTICAL );
            break;

        case 3:
            this.directGraphics = DirectUtils.getDirectGraphics( _g );
            this.directGraphics.drawImage( GameData.sprites[this.frameData[_index][0]], _x, _y, 20, DirectGraphics.ROTATE_90 );
            break;

        case 4:
            this.directGraphics = DirectUtils.getDirectGraphics( _g );
            this.directGraphics.drawImage( GameData.sprites[this.frameData[_index][0]], _x, _y, 20, DirectGraphics.ROTATE_180 );
            break;

        case 5:
            this.directGraphics = DirectUtils.getDirectGraphics( _g );
            this.directGraphics.drawImage( GameData.sprites[this.frameData[_index][0]], _x, _y, 20, DirectGraphics.ROTATE_270 );
            break;

        }
    }
}
