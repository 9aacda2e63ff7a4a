/*
 * Runs one enemy: stats derived from its level and a spawn table row, a per-update AI state
 * machine, movement against the level's solid tile grid, damage from the player's attacks and
 * bullets, and drawing by state. setWorld and setLevel must come before init, which reads
 * world.dataStore and level.player, and loadSprites must fill the sprites before any drawing. Each
 * updateAi call first runs checkHit, which may switch to knock back (7), then advances the state:
 * 0 goes to 1, 1 goes to 3 when the player is near, 3 chases toward a strike (6), and 7 returns to
 * 6. draw renders by the same state field.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Monster implements FontHolder {

    /**
     * posX and posY are the world pixel position that the hurt, attack and range boxes are centred
     * on; screenX and screenY are that point minus the camera, refreshed by updateScreenPos.
     */
    public int posX;
    public int posY;
    public int screenX;
    public int screenY;
    public int width;
    public int height;
    /**
     * Size of the box other attacks hit, read from spawn table columns 12 and 13; checkHit centres
     * it on posX with three quarters of its height above posY.
     */
    public int hitWidth;
    public int hitHeight;
    /**
     * facing and moveState use 8 up, 2 down, 4 left, 6 right; chase sets facing from moveState,
     * and the draw methods pick a sprite only for these four values.
     */
    public int facing;
    public int moveState;
    /**
     * Last cell read by tileAt; chase and moveDirection overwrite it with tileAt's return value,
     * so an off-map probe leaves -1 here.
     */
    public int tile = 0;
    /**
     * Eight animations from spawn table columns 0 to 7; the draw methods use entries 0 to 3 by
     * facing: up 0, down 1, left 2, right 3.
     */
    public Sprite[] sprites = new Sprite[8];
    public Random random = new Random();
    /**
     * Index 0 is the spawn table row, 1 the level, 9 the value takeDamage lowers and isDead tests
     * (refilled from 7 by resetStats), 12 and 13 are subtracted from incoming damage and 16 is the
     * movement step; computeStats fills the rest.
     */
    public int[] stats = new int[17];
    /**
     * Index 0 selects the attack kind (only 0 acts), 1 to 4 hold the attack box x, y, width and
     * height, 5 the strike phase, 6 the wind-up countdown and 7 the active countdown.
     */
    public int[] attackState = new int[8];
    /**
     * Range boxes as x, y, width, height, recentred on posX and posY at each test: playerBox is
     * 128 square and keeps a chase going, wideBox is 96 square and starts one.
     */
    public int[] playerBox = new int[4];
    public int[] wideBox = new int[4];
    /**
     * Outline drawn in state 2; init sets only its size, 64 by 32.
     */
    public int[] drawBox = new int[6];
    /**
     * Entries 0 to 3 are the hurt box built by checkHit, 4 the knock-back step count that also
     * offsets the damage number, and 5 the last damage amount.
     */
    public int[] attackBox = new int[6];
    public int state;
    public int attackTimer;
    public WorldMap level;
    public GameScreen world;
    public int[] loot;

    /**
     * Each of spawn table columns 0 to 7 for this monster selects a frame offset to load; world
     * must already be set.
     */
    public void loadSprites(int _monsterIndex) {
        this.sprites[0] = this.world.dataStore.loadAnimation(GameData.frameOffsets[this.world.dataStore.spawnTable[_monsterIndex][0]]);
        this.sprites[1] = this.world.dataStore.loadAnimation(GameData.frameOffsets[this.world.dataStore.spawnTable[_monsterIndex][1]]);
        this.sprites[2] = this.world.dataStore.loadAnimation(GameData.frameOffsets[this.world.dataStore.spawnTable[_monsterIndex][2]]);
        this.sprites[3] = this.world.dataStore.loadAnimation(GameData.frameOffsets[this.world.dataStore.spawnTable[_monsterIndex][3]]);
        this.sprites[4] = this.world.dataStore.loadAnimation(GameData.frameOffsets[this.world.dataStore.spawnTable[_monsterIndex][4]]);
        this.sprites[5] = this.world.dataStore.loadAnimation(GameData.frameOffsets[this.world.dataStore.spawnTable[_monsterIndex][5]]);
        this.sprites[6] = this.world.dataStore.loadAnimation(GameData.frameOffsets[this.world.dataStore.spawnTable[_monsterIndex][6]]);
        this.sprites[7] = this.world.dataStore.loadAnimation(GameData.frameOffsets[this.world.dataStore.spawnTable[_monsterIndex][7]]);
    }

    /**
     * Leaves state 0 facing down, so the first updateAi moves straight to state 1.
     */
    public void init(int _monsterIndex, int _monsterLevel, int _spawnX, int _spawnY) {
        this.stats[0] = _monsterIndex;
        this.stats[1] = _monsterLevel;

        // stats 0 and 1 must be stored first, since computeStats derives everything from them.
        this.resetStats();

        this.posX = _spawnX;
        this.posY = _spawnY;

        this.hitWidth = this.world.dataStore.spawnTable[_monsterIndex][12];
        this.hitHeight = this.world.dataStore.spawnTable[_monsterIndex][13];

        // width and height only bound movement at the map edges; hits use hitWidth and hitHeight.
        this.width = 16;
        this.height = 16;

        this.playerBox[2] = 128;
        this.playerBox[3] = 128;

        this.wideBox[2] = 96;
        this.wideBox[3] = 96;

        this.drawBox[2] = 64;
        this.drawBox[3] = 32;

        this.facing = 2;
        this.moveState = 2;

        this.attackState[0] = 0;

        this.setState(0);
    }

    /**
     * Recomputes derived stats, then refills current values 9 and 10 from their maxima 7 and 8, so
     * earlier damage is cleared.
     */
    public void resetStats() {
        this.computeStats();
        this.stats[9] = this.stats[7];
        this.stats[10] = this.stats[8];
    }

    public void computeStats() {
        // Base value from level L is L*L/4 + L/2 + 5: level 10 gives 25 + 5 + 5 = 35, level 1
        // gives 0 + 0 + 5 = 5.
        this.stats[2] = this.stats[1] * this.stats[1] / 4 + this.stats[1] / 2 + 5;

        int _m = this.stats[0];

        // Spawn table columns 8 to 10 are percentages of the base, e.g. base 35 at 80 gives 35 *
        // 80 / 100 = 28.
        this.stats[4] = this.stats[2] * this.world.dataStore.spawnTable[_m][8] / 100;
        this.stats[5] = this.stats[2] * this.world.dataStore.spawnTable[_m][9] / 100;
        this.stats[6] = this.stats[2] * this.world.dataStore.spawnTable[_m][10] / 100;
        // Maxima are ten times stats 4 and 5; resetStats copies them into 9 and 10.
        this.stats[7] = this.stats[4] * 10;
        this.stats[8] = this.stats[5] * 10;
        // stats 12 (three quarters of stat 4) and 13 (three times stat 5) are what takeDamage
        // subtracts from hits, and stat 6 lowers the player's normal hit chance.
        this.stats[11] = this.stats[4] * 3 / 2 + this.stats[6] / 4;
        this.stats[12] = this.stats[4] * 3 / 4;
        this.stats[13] = this.stats[5] * 3;
        // Both grow by 1 every 5 levels through integer division: level 10 gives 72 and 7.
        this.stats[14] = 70 + this.stats[1] / 5;
        this.stats[15] = 5 + this.stats[1] / 5;
        this.stats[16] = this.world.dataStore.spawnTable[_m][11];
        // Reads level.player, so setLevel must come first; level 10 gives (25 - 10 + 4) * 10 = 190
        // before dividing by the player's stats[0].
        this.stats[3] = ( this.stats[1] * this.stats[1] / 4 - this.stats[1] + 4 ) * this.stats[1] / this.level.player.playerStats[0];
    }

    public void setLevel( WorldMap _mapState ) {
        this.level = _mapState;
    }

    public void setWorld( GameScreen _gameWorld ) {
        this.world = _gameWorld;
    }

    /**
     * Steps only while posY is below the half-height margin; once at or past it, posY is set to
     * the margin. A negative _allowed, as knockBack passes, moves down instead.
     */
    public void moveUp( int _allowed ) {
        if ( this.posY > this.height / 2 ) {
            this.posY -= _allowed;
            return;
        }

        this.posY = this.height / 2;
    }

    /**
     * The lower margin comes from level.pixelHeight, so setLevel must have run.
     */
    public void moveDown( int _allowed ) {
        if ( this.posY < this.level.pixelHeight - this.height / 2 ) {
            this.posY += _allowed;
            return;
        }

        this.posY = this.level.pixelHeight - this.height / 2;
    }

    public void moveLeft( int _allowed ) {
        if ( this.posX > this.width / 2 ) {
            this.posX -= _allowed;
            return;
        }

        this.posX = this.width / 2;
    }

    public void moveRight( int _allowed ) {
        if ( this.posX < this.level.pixelWidth - this.width / 2 ) {
            this.posX += _allowed;
            return;
        }

        this.posX = this.level.pixelWidth - this.width / 2;
    }

    public void chase( int _targetX, int _targetY ) {
        // Step size per call is stats[16], from spawn table column 11.
        int _allowed = this.stats[16];
        int _deadZone = 8;

        int col = 0;

        // The first pair picks right or down, the second picks left or up and overrides it, so a y
        // gap can win over an x gap: at (100, 50) chasing (150, 40) the first pair sets 6, then 50
        // > 48 sets 8 and the monster moves up. Within 8 pixels on both axes moveState keeps its
        // previous value.
        if ( !( this.posX >= _targetX - _deadZone ) ) {
            this.moveState = 6;
        } else if ( !( this.posY >= _targetY - _deadZone ) ) {
            this.moveState = 2;
        }

        if ( !( this.posX <= _targetX + _deadZone ) ) {
            this.moveState = 4;
        } else if ( !( this.posY <= _targetY + _deadZone ) ) {
            this.moveState = 8;
        }

        switch ( this.moveState ) {
        case 8:
            // Probes the cell the step would reach, at pixels / 16; a 1 blocks the step, while 31
            // or 32 split it into half steps up and sideways, e.g. step 5 gives 2 and 2.
            col = this.posY - _allowed;
            // Java division truncates toward zero, so a probe at -5 still reads row 0; further out
            // tileAt returns -1, which is not 1, so the step goes ahead and the move methods clamp
            // it.
            this.tile = this.tileAt( this.level.solidGrid, this.posX / 16, col / 16 );

            if ( this.tile == 31 ) {
                this.moveUp( _allowed / 2 );
                this.moveLeft( _allowed / 2 );
            } else if ( this.tile == 32 ) {
                this.moveUp( _allowed / 2 );
                this.moveRight( _allowed / 2 );
            } else if ( this.tile != 1 ) {
                this.moveUp( _allowed );
            }

            // facing turns even when the cell blocks the step, so the attack box still points the
            // chosen way.
            this.facing = 8;
            break;

        case 2:
            // Down diverts 23 to the left and 24 to the right.
            col = this.posY + _allowed;
            this.tile = this.tileAt( this.level.solidGrid, this.posX / 16, col / 16 );

            if ( this.tile == 23 ) {
                this.moveDown( _allowed / 2 );
                this.moveLeft( _allowed / 2 );
            } else if ( this.tile == 24 ) {
                this.moveDown( _allowed / 2 );
                this.moveRight( _allowed / 2 );
            } else if ( this.tile != 1 ) {
                this.moveDown( _allowed );
            }

            this.facing = 2;
            break;

        case 6:
            // Sideways probes reuse the same cells in other pairs: right turns 23 into up and 31
            // into down, left turns 24 into up and 32 into down.
            col = this.posX + _allowed;
            this.tile = this.tileAt( this.level.solidGrid, col / 16, this.posY / 16 );

            if ( this.tile == 23 ) {
                this.moveRight( _allowed / 2 );
                this.moveUp( _allowed / 2 );
            } else if ( this.tile == 31 ) {
                this.moveRight( _allowed / 2 );
                this.moveDown( _allowed / 2 );
            } else if ( this.tile != 1 ) {
                this.moveRight( _allowed );
            }

            this.facing = 6;
            break;

        case 4:
            col = this.posX - _allowed;
            this.tile = this.tileAt( this.level.solidGrid, col / 16, this.posY / 16 );

            if ( this.tile == 24 ) {
                this.moveLeft( _allowed / 2 );
                this.moveUp( _allowed / 2 );
            } else if ( this.tile == 32 ) {
                this.moveLeft( _allowed / 2 );
                this.moveDown( _allowed / 2 );
            } else if ( this.tile != 1 ) {
                this.moveLeft( _allowed );
            }

            this.facing = 4;
            break;

        }
    }

    /**
     * Uses the same tile rules as chase, for a given direction. With a negative _allowed (from
     * knockBack) the probe looks at the cell behind, and halving -1 gives 0, so slope cells stop
     * the step.
     */
    public void moveDirection( int _direction, int _allowed ) {
        int col = 0;

        // Called from knockBack with the current facing, so facing is set back to the same value
        // while the monster steps one pixel away from it.
        switch ( _direction ) {
        case 8:
            col = this.posY - _allowed;
            this.tile = this.tileAt( this.level.solidGrid, this.posX / 16, col / 16 );

            if ( this.tile == 31 ) {
                this.moveUp( _allowed / 2 );
                this.moveLeft( _allowed / 2 );
            } else if ( this.tile == 32 ) {
                this.moveUp( _allowed / 2 );
                this.moveRight( _allowed / 2 );
            } else if ( this.tile != 1 ) {
                this.moveUp( _allowed );
            }

            this.facing = 8;
            break;

        case 2:
            col = this.posY + _allowed;
            this.tile = this.tileAt( this.level.solidGrid, this.posX / 16, col / 16 );

            if ( this.tile == 23 ) {
                this.moveDown( _allowed / 2 );
                this.moveLeft( _allowed / 2 );
            } else if ( this.tile == 24 ) {
                this.moveDown( _allowed / 2 );
                this.moveRight( _allowed / 2 );
            } else if ( this.tile != 1 ) {
                this.moveDown( _allowed );
            }

            this.facing = 2;
            break;

        case 6:
            col = this.posX + _allowed;
            this.tile = this.tileAt( this.level.solidGrid, col / 16, this.posY / 16 );

            if ( this.tile == 23 ) {
                this.moveRight( _allowed / 2 );
                this.moveUp( _allowed / 2 );
            } else if ( this.tile == 31 ) {
                this.moveRight( _allowed / 2 );
                this.moveDown( _allowed / 2 );
            } else if ( this.tile != 1 ) {
                this.moveRight( _allowed );
            }

            this.facing = 6;
            break;

        case 4:
            col = this.posX - _allowed;
            this.tile = this.tileAt( this.level.solidGrid, col / 16, this.posY / 16 );

            if ( this.tile == 24 ) {
                this.moveLeft( _allowed / 2 );
                this.moveUp( _allowed / 2 );
            } else if ( this.tile == 32 ) {
                this.moveLeft( _allowed / 2 );
                this.moveDown( _allowed / 2 );
            } else if ( this.tile != 1 ) {
                this.moveLeft( _allowed );
            }

            this.facing = 4;
            break;

        }
    }

    public boolean isDead() {
        // takeDamage floors stats[9] at 0, so 0 means defeated.
        if ( this.stats[9] <= 0 ) {
            return true;
        }

        return false;
    }

    public void updateAi() {
        // checkHit runs before the switch, so a hit sets state 7 and the first knock-back step
        // happens in this same call.
        if ( this.checkHit() ) {

            this.setState( 7 );
        }

        switch ( this.state ) {
        case 3:
            this.chargeAttack();
            return;

        case 0:
            this.setState( 1 );
            return;

        case 6:
            this.strike();
            return;

        case 1:
            // The monster stays put in state 1; a player inside the 128 box but outside the 96 box
            // keeps an engaged monster chasing but does not wake an idle one.
            if ( this.overlapsPlayerWide() ) {

                this.setState( 3 );
                return;
            }

            return;

        case 7:
            this.knockBack();
            return;

        // States 2, 4 and 5 do nothing here.
        case 2:
        case 4:
        case 5:
        }
    }

    /**
     * Each call steps toward the player, re-aims the attack box and counts attackState[7] down.
     * The out-of-range check runs last, so returning to state 0 wins when both conditions hold.
     */
    public void chargeAttack() {
        this.chase( this.level.player.playerX, this.level.player.playerY );
        this.castAttack();

        if ( this.hitsPlayer() ) {
            this.setState( 6 );
            this.attackState[5] = 0;
        }

        if ( !this.overlapsPlayer() ) {
            this.setState( 0 );
        }
    }

    /**
     * Phases can advance within one call: with the player in the box, calls 1 to 4 count the
     * wind-up from 4 to 0, call 5 enters phase 2 and arms attackState[7] at 2, call 6 counts it,
     * and call 7 reaches phase 3, resets to phase 0 and returns to state 3, so a strike takes 7
     * updates.
     */
    public void strike() {
        if ( this.attackState[5] == 0 ) {

            this.attackState[6] = 4;
            this.setAttackPhase( 1 );
        }

        if ( this.attackState[5] == 1 ) {

            if ( this.attackState[6]-- <= 0 ) {
                this.attackState[7] = 2;
                this.setAttackPhase( 2 );
            }
        }

        if ( this.attackState[5] == 2 ) {
            this.castAttack();
        }

        if ( this.attackState[5] == 3 ) {
            this.setAttackPhase( 0 );
            this.setState( 3 );
        }

        // The box is refreshed only in phase 2, so in phase 1 this tests the box left by
        // chargeAttack; chargeAttack resets the phase to 0 before the next strike.
        if ( !this.hitsPlayer() ) {
            this.setState( 3 );
        }
    }

    /**
     * Tests the player's position as a zero-size box against whatever computeAttackBox last
     * stored.
     */
    public boolean hitsPlayer() {
        if ( GraphicsUtil.intersects( this.attackState[1], this.attackState[2], this.attackState[3], this.attackState[4], this.level.player.playerX, this.level.player.playerY, 0, 0 ) ) {
            return true;
        }

        return false;
    }

    /**
     * Only attack kind 0 acts: it re-aims the box and sets phase 3 once attackState[7] reads 0 or
     * less.
     */
    public void castAttack() {
        switch ( this.attackState[0] ) {
        case 0:
            this.computeAttackBox();

            if ( this.attackState[7]-- <= 0 ) {
                this.setAttackPhase( 3 );
            }
            return;

        case 1:
        case 2:
        default:
            return;
        }
    }

    public void setAttackPhase( int _state ) {
        this.attackState[5] = _state;
    }

    /**
     * A 24 by 24 box touching posX and posY on the facing side: facing up at (100, 100) gives x
     * 88, y 76, covering x 88 to 111 and y 76 to 99. Other facing values keep the old position.
     */
    public void computeAttackBox() {
        this.attackState[3] = 24;
        this.attackState[4] = 24;

        switch ( this.facing ) {
        case 8:
            this.attackState[1] = this.posX - this.attackState[3] / 2;
            this.attackState[2] = this.posY - this.attackState[4];
            break;

        case 2:
            this.attackState[1] = this.posX - this.attackState[3] / 2;
            this.attackState[2] = this.posY;
            break;

        case 6:
            this.attackState[1] = this.posX;
            this.attackState[2] = this.posY - this.attackState[4] / 2;
            break;

        case 4:
            this.attackState[1] = this.posX - this.attackState[3];
            this.attackState[2] = this.posY - this.attackState[4] / 2;
            break;

        }
    }

    /**
     * Phases 0 and 1 show the plain facing animation, phase 2 shows it shifted 8 pixels toward the
     * facing side, and phase 3 draws nothing.
     */
    public void drawAnimated( Graphics _output ) {
        if ( this.attackState[5] == 0 ) {
            this.drawFrame( _output, this.facing );
        }

        if ( this.attackState[5] == 1 ) {
            this.drawFrame( _output, this.facing );
        }

        if ( this.attackState[5] == 2 ) {
            Sprite _s = null;

            int _offsetX = 0;
            int _offsetY = 0;

            switch ( this.facing ) {
            case 8:
                _s = this.sprites[0];
                _offsetX = 0;
                _offsetY = -8;
                break;

            case 2:
                _s = this.sprites[1];
                _offsetX = 0;
                _offsetY = 8;
                break;

            case 6:
                _s = this.sprites[3];
                _offsetX = 8;
                _offsetY = 0;
                break;

            case 4:
                _s = this.sprites[2];
                _offsetX = -8;
                _offsetY = 0;
                break;

            case 3:
            case 5:
            case 7:
            }

            // updateBounds must run first so the anchor below uses the current frame's size.
            _s.updateBounds();

            _s.animate( _output, this.screenX - _s.frameWidth / 2 + _offsetX, this.screenY - _s.frameHeight + 8 + _offsetY );
        }

        if ( this.attackState[5] == 3 ) {
        }
    }

    /**
     * Kind 0 comes from the player's attack and kind 1 from bullets or actionState, as checkHit
     * passes them; the amount is kept in attackBox[5] for drawHit.
     */
    public void takeDamage( int _attackIndex ) {
        Random _rand = new Random();

        switch ( _attackIndex ) {
        case 0:
            // Rolls fall in 0 to 99 and a roll equal to the threshold counts, so a playerStats[14]
            // of 10 accepts 11 values; a success doubles the attack, e.g. 20 * 2 - 12 = 28.
            if ( Math.abs( _rand.nextInt() % 100 ) <= this.level.player.playerStats[14] ) {
                this.attackBox[5] = this.level.player.playerStats[11] * 2 - this.stats[12];
            } else {
                // The normal hit chance is the player's stat 13 minus stats[6]; at 0 only a roll
                // of 0 passes, and below 0 none does.
                int _chance = this.level.player.playerStats[13] - this.stats[6];

                if ( Math.abs( _rand.nextInt() % 100 ) <= _chance ) {
                    this.attackBox[5] = this.level.player.playerStats[10] - this.stats[12];
                } else {
                    // A miss deals nothing, and drawHit shows 0.
                    this.attackBox[5] = 0;
                    return;
                }
            }
            break;

        case 1:
            if ( Math.abs( _rand.nextInt() % 100 ) <= this.level.player.playerStats[14] ) {
                this.attackBox[5] = this.level.player.playerStats[12] * 2 - this.stats[13];
            } else {
                this.attackBox[5] = this.level.player.playerStats[12] - this.stats[13];
            }
            break;

        }

        // A landed hit always deals at least 1: 5 against stats[13] of 9 gives -4, raised to 1.
        if ( this.attackBox[5] <= 0 ) {
            this.attackBox[5] = 1;
        }

        this.stats[9] -= this.attackBox[5];

        if ( this.stats[9] <= 0 ) {
            this.stats[9] = 0;
        }
    }

    public boolean checkHit() {

        // No hit is taken while knocked back, so a knock-back runs to its end before another hit
        // can restart it.
        if ( this.state == 7 ) {
            return false;
        }

        // Hurt box is hitWidth wide, centred on posX, with its top three quarters of hitHeight
        // above posY: hitHeight 16 at posY 100 spans y 88 to 103.
        this.attackBox[0] = this.posX - this.hitWidth / 2;
        this.attackBox[1] = this.posY - this.hitHeight * 3 / 4;
        this.attackBox[2] = this.hitWidth;
        this.attackBox[3] = this.hitHeight;

        boolean _playerAttack = GraphicsUtil.intersects( this.level.player.attackState[1], this.level.player.attackState[2], this.level.player.attackState[3], this.level.player.attackState[4], this.attackBox[0], this.attackBox[1], this.attackBox[2], this.attackBox[3] );

        // Checks run in order and the first match wins: the player's attack while its
        // attackState[7] is positive, then bullets, then actionState[7]; the first two give 2
        // knock-back steps, the last gives 3.
        if ( _playerAttack && this.level.player.attackState[7] > 0 ) {
            this.takeDamage( 0 );
            this.attackBox[4] = 2;
            return true;
        }

        // Every element of level.bullets must be a Bullet or the cast throws. Returning right after
        // the removal means at most one bullet hits per frame, and the loop index never skips an
        // element.
        for ( int i = 0; i < this.level.bullets.size(); i++ ) {
            Bullet _b = ( Bullet ) this.level.bullets.elementAt( i );

            if ( GraphicsUtil.intersects( _b.posX - _b.width / 2, _b.posY - _b.height / 2, _b.width, _b.height, this.attackBox[0], this.attackBox[1], this.attackBox[2], this.attackBox[3] ) && this.state != 7 ) {
                this.level.bullets.removeElementAt( i );

                this.takeDamage( 1 );
                this.attackBox[4] = 2;
                return true;
            }
        }

        if ( _playerAttack && this.level.player.actionState[7] > 0 ) {
            this.takeDamage( 1 );
            this.attackBox[4] = 3;
            return true;
        }

        return false;
    }

    /**
     * With 2 steps the monster backs off on two updates and on the third sets state 6 directly,
     * going straight into a strike rather than the chase. drawHit places the damage number at
     * screenY - 32 + attackBox[4], so it rises one pixel per step.
     */
    public void knockBack() {
        if ( this.attackBox[4] > 0 ) {
            this.moveDirection( this.facing, -1 );
            this.attackBox[4]--;
        } else {
            this.state = 6;
        }
    }

    /**
     * Draws the facing animation plus the last damage amount prefixed with a minus sign, 32 pixels
     * above screenY.
     */
    public void drawHit( Graphics _output ) {
        Sprite _facing = null;

        int _offsetX = 0;
        int _offsetY = 0;

        switch ( this.facing ) {
        case 8:
            _facing = this.sprites[0];
            _offsetX = 0;
            _offsetY = 8;
            break;

        case 2:
            _facing = this.sprites[1];
            _offsetX = 0;
            _offsetY = -8;
            break;

        case 6:
            _facing = this.sprites[3];
            _offsetX = -8;
            _offsetY = 0;
            break;

        case 4:
            _facing = this.sprites[2];
            _offsetX = 8;
            _offsetY = 0;
            break;

        case 3:
        case 5:
        case 7:
        }

        _offsetX = 0;
        _offsetY = 0;

        _facing.updateBounds();

        _facing.animate( _output, this.screenX - _facing.frameWidth / 2 + _offsetX, this.screenY - _facing.frameHeight + 8 + _offsetY );

        GraphicsUtil.drawDigits( _output, GameData.fontImage, new StringBuffer().append( "-" ).append( this.attackBox[5] ).toString(), this.screenX, this.screenY - 32 + this.attackBox[4], 20 );
    }

    /**
     * Anchor centres the frame on screenX with its bottom 8 pixels below screenY: a 32 by 32 frame
     * at screen (80, 100) starts at (64, 76).
     */
    public void drawFrame( Graphics _output, int _index ) {
        Sprite _s = null;

        switch ( this.facing ) {
        case 8:
            _s = this.sprites[0];
            break;

        case 2:
            _s = this.sprites[1];
            break;

        case 6:
            _s = this.sprites[3];
            break;

        case 4:
            _s = this.sprites[2];
            break;

        case 3:
        case 5:
        case 7:
        }

        _s.updateBounds();

        _s.animate( _output, this.screenX - _s.frameWidth / 2, this.screenY - _s.frameHeight + 8 );
    }

    /**
     * Draws only frameData entry 0 of the facing sprite at the same anchor, without advancing the
     * animation; state 0 uses it.
     */
    public void drawFrameLow( Graphics _output, int _index ) {
        Sprite _s = null;

        switch ( this.facing ) {
        case 8:
            _s = this.sprites[0];
            break;

        case 2:
            _s = this.sprites[1];
            break;

        case 6:
            _s = this.sprites[3];
            break;

        case 4:
            _s = this.sprites[2];
            break;

        case 3:
        case 5:
        case 7:
        }

        _s.updateBounds();

        _s.drawPart( _output, 0, this.screenX - _s.frameWidth / 2, this.screenY - _s.frameHeight + 8 );
    }

    public void draw( Graphics _output ) {
        // Screen position is refreshed first so drawing follows the current camera.
        this.updateScreenPos();

        // Sprite.drawPart narrows the clip to each part, so the full 176 by 208 screen clip is
        // restored before drawing.
        _output.setClip( 0, 0, 176, 208 );

        switch ( this.state ) {
        case 3:
            this.drawFrame( _output, this.facing );
            break;

        case 0:
            this.drawFrameLow( _output, this.facing );
            break;

        case 6:
            this.drawAnimated( _output );
            break;

        case 2:
            // State 2 outlines drawBox in colour 0, at the size init gave it.
            _output.setColor( 0 );
            _output.drawRect( GraphicsUtil.subtract( this.drawBox[0], this.level.cameraX ), GraphicsUtil.difference( this.drawBox[1], this.level.cameraY ), this.drawBox[2], this.drawBox[3] );
            break;

        case 1:
            this.drawFrame( _output, this.facing );
            break;

        case 7:
            this.drawHit( _output );
            break;

        case 4:
            break;

        case 5:
            break;

        }
    }

    public void setState( int _state ) {
        this.state = _state;
    }

    /**
     * The first array index is the row and the second the column, with row 0's length taken as the
     * width. Off the grid it stores 0 but returns -1, and the movement callers overwrite tile with
     * that -1.
     */
    public byte tileAt( byte[][] _gameMap, int _col, int _row ) {
        if ( _col >= 0 && _col < _gameMap[0].length && _row >= 0 && _row < _gameMap.length ) {
            this.tile = _gameMap[_row][_col];
            return _gameMap[_row][_col];
        }

        this.tile = 0;
        return -1;
    }

    /**
     * Recentres the 128 box on the monster before testing the player's position, e.g. posX 100
     * spans x 36 to 163.
     */
    public boolean overlapsPlayer() {
        this.playerBox[0] = this.posX - this.playerBox[2] / 2;
        this.playerBox[1] = this.posY - this.playerBox[3] / 2;

        if ( GraphicsUtil.intersects( this.playerBox[0], this.playerBox[1], this.playerBox[2], this.playerBox[3], this.level.player.playerX, this.level.player.playerY, 0, 0 ) ) {
            return true;
        }

        return false;
    }

    /**
     * Same test with the 96 box, so the player must be within about 48 pixels on each axis.
     */
    public boolean overlapsPlayerWide() {

        this.wideBox[0] = this.posX - this.wideBox[2] / 2;
        this.wideBox[1] = this.posY - this.wideBox[3] / 2;

        if ( GraphicsUtil.intersects( this.wideBox[0], this.wideBox[1], this.wideBox[2], this.wideBox[3], this.level.player.playerX, this.level.player.playerY, 0, 0 ) ) {
            return true;
        }

        return false;
    }

    public void updateScreenPos() {
        this.screenX = this.posX - this.level.cameraX;
        this.screenY = this.posY - this.level.cameraY;
    }
}
