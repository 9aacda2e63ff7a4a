/*
 * Moves a projectile each update in one of four directions, speeding up to a cap. It converts the
 * world position to camera-relative coordinates and marks itself dead once they leave the 0..176
 * by 0..208 range. draw then centres the matching arrow sprite on that point. setGame must run
 * before setup, because setup copies the four arrow sprites from the WorldMap.
 */
import javax.microedition.lcdui.Graphics;

public class Bullet implements FontHolder {

       public int posX, posY;
       public int width, height;
       public int screenX, screenY;
       public int direction;
       public int speed = 2;

       public boolean dead;
       public Sprite upSprite, downSprite, leftSprite, rightSprite;

       /**
        * Supplies the camera position and arrow sprites; it stays null until setGame is called.
        */
       public WorldMap game;

       public void setup(int x, int y, int width, int height) {
           this.posX = x;
           this.posY = y;
           this.width = width;
           this.height = height;
           upSprite = new Sprite();
           downSprite = new Sprite();
           leftSprite = new Sprite();
           rightSprite = new Sprite();

           upSprite = this.game.arrowUp;
           downSprite = this.game.arrowDown;
           leftSprite = this.game.arrowLeft;
           rightSprite = this.game.arrowRight;

           dead = false;
       }

       public void update() {
           // speed++ compares the old value before incrementing, so from the starting 2 the moves
           // are 3, 4, ... up to 10; an old value of 10 becomes 11 and is clamped back to 10.
           if (speed++ >= 10) {
               speed = 10;
           }
           // 2: +y, 4: -x, 6: +x, 8: -y
           switch (direction) {
               case 2:
                   posY += speed;
                   break;
               case 4:
                   posX -= speed;
                   break;
               case 6:
                   posX += speed;
                   break;
               case 8:
                   posY -= speed;
                   break;
           }
           // The view position feeds both draw and the dead check below: posX 300 with cameraX 200
           // gives screenX 100.
           screenX = GraphicsUtil.subtract(posX, this.game.cameraX);
           screenY = GraphicsUtil.difference(posY, this.game.cameraY);
           if (screenX < 0 || screenX > 176) {
               dead = true;
           }
           if (screenY < 0 || screenY > 208) {
               dead = true;
           }
       }

       public void draw(Graphics g) {
           switch (direction) {
               case 2:
                   // Half the width and height are subtracted so the arrow is centred on (screenX,
                   // screenY); a direction outside 2, 4, 6 and 8 draws nothing.
                   downSprite.animate(g, screenX - width / 2, screenY - height / 2);
                   break;
               case 4:
                   leftSprite.animate(g, screenX - width / 2, screenY - height / 2);
                   break;
               case 6:
                   rightSprite.animate(g, screenX - width / 2, screenY - height / 2);
                   break;
               case 8:
                   upSprite.animate(g, screenX - width / 2, screenY - height / 2);
                   break;
           }
       }

       public void setGame(WorldMap game) {
           this.game = game;
       }

}
