/*
 * Runs every pooled object in the game: the ship types, their shots, options and bombs, enemies,
 * bosses and enemy bullets are all instances of this class and differ only in the action code. The
 * game calls spawn to start an object's life, update once per tick to run the behaviour chosen by
 * action, rebuild the collision boxes and end the life, and paint to draw the current animation
 * frame. Both update and paint read shared static tables that loadData must fill first. Behaviours
 * create more objects through spawnChild, which takes a slot from the game and links the child to
 * its spawner's slot. Once charging is set, paint plays the end animation, adds score bonuses and,
 * for five actions, saves best scores.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Each instance keeps its slot index for life and can be spawned again: spawn resets the per-life
 * state, and update clears alive when the life ends.
 */
public final class Enemy {

    private GameScreen screen;
    int action; // Behaviour / type code
    private int owner; // Own slot index, handed to spawned children
    int frame; // Animation frame index
    /**
     * posX and posY are screen pixels; update ends the life once posX leaves 0..260 or posY leaves
     * -20..320, while the ship clamps work in a 240 by 320 field.
     */
    int posX;
    int posY;
    int facing; // 1 = normal, -1 = mirrored
    /**
     * Compared with 7000 by the two-phase behaviours and with 0 by options and boss phases;
     * nothing in this class lowers it.
     */
    int health;
    /**
     * Set by spawn and cleared at the end of the update in which the object leaves the field or
     * has dead set; update runs no behaviour while it is false.
     */
    boolean alive;
    private Game game;
    /**
     * Pixels per update for straight movers, or the multiplier in the angle-based steps; only
     * spawnChild writes it.
     */
    private int speed;
    /**
     * tick and timer are both zeroed by spawn and incremented together at the start of each
     * update, so they always hold the same count, 1 on the first update. Behaviours test them with
     * % to pace shots, so a test such as timer % 20 == 0 first passes on update 20.
     */
    private int tick;
    private int timer;
    /**
     * Direction in degrees, written only by spawnChild; the angle-based movers read it every
     * update but never change it, so their paths are straight lines.
     */
    private int angle;
    /**
     * Step offset for radial fans; spawn zeroes it and only updateBoss advances it.
     */
    private int phase;
    /**
     * spawn sets 6, so angleBase * 15 is 90 degrees and the fans built from angleBase - 4 to
     * angleBase + 4 span 30 to 150 degrees.
     */
    private int angleBase;
    private boolean dead; // Slot is released at the end of update
    /**
     * While set, paint plays this object's end sequence instead of its frame cells, and a ship's
     * clampPosition stops steering and lets it fall.
     */
    boolean charging;
    /**
     * attacking, fired and retreating are per-behaviour flags whose meaning depends on action:
     * fired marks a one-shot volley as spent in 69640, is the horizontal direction in 69646 and
     * requests the charged shot for the ships.
     */
    boolean attacking;
    boolean fired;
    boolean retreating;
    /**
     * Sub-state passed as startMode by the spawner; most behaviours switch on it and many rewrite
     * it on reaching a turn point.
     */
    private int mode;
    /**
     * Formation position for updateFormation, updated by Game.nextFrame(pattern, 0, 11) on each
     * formation update.
     */
    private int pattern;
    boolean flashing;
    /**
     * reach and span are redrawn by spawn for each life; updateVolley uses reach, and actions
     * 69643 and 69644 use span.
     */
    private int reach;
    private int span;
    private int homeX; // X position at spawn
    private int homeY; // Y position at spawn
    /**
     * Result of spawn's scan, or -1; only action 8196 reads it.
     */
    private int targetIndex;
    private int targetSlot; // Slot of the entity that spawned this one
    private int spawnY; // Y position the child was spawned at
    /**
     * Cell index within the explosion strips that paint draws; advanceAnim steps and wraps it.
     */
    private int animFrame;
    /**
     * Cell 0..3 of the overlay strip paint draws at the player; advanceAnim(4) steps it and spawn
     * does not reset it.
     */
    private int cycle;
    /**
     * Number of completed five-cell passes of the large explosion; setActionAndDraw ends the
     * animation when it reaches 6 and zeroes it.
     */
    private int stepCount;
    /**
     * Static tables shared by all objects and filled once by loadData; regionCounts and
     * firstRegion are indexed by sprite image number.
     */
    private static byte[] regionCounts;
    private static short[] firstRegion;
    private static int regionCount;
    /**
     * regionX, regionY, regionW and regionH give each region as a source rectangle within its
     * image; every byte is read unsigned, so coordinates and sizes run 0..255.
     */
    private static byte[] regionX;
    private static byte[] regionY;
    private static byte[] regionW;
    private static byte[] regionH;
    private static int frameCount;
    // Number of draw cells in each animation frame
    private static byte[] frameLength;
    /**
     * Two per-frame byte tables read in stream order between the frame lengths and the boxes.
     */
    private static byte[] frameFlagsA;
    private static byte[] frameFlagsB;
    // First draw cell of each animation frame
    private static short[] frameStart;
    /**
     * Per-frame hit and draw boxes: the X and Y bytes are signed offsets from posX and posY, the
     * width and height bytes are read unsigned, and a width of 0 means the frame has no box of
     * that kind.
     */
    private static byte[] hitXData;
    private static byte[] hitYData;
    private static byte[] hitWidthData;
    private static byte[] hitHeightData;
    private static byte[] drawXData;
    private static byte[] drawYData;
    private static byte[] drawWidthData;
    private static byte[] drawHeightData;
    /**
     * The cell tables hold cellCount entries each; a cell names a sprite image, a region index
     * local to that image, a signed pixel offset from posX and posY, and the transform passed to
     * drawRegion.
     */
    private static int cellCount;
    private static byte[] cellSprite;
    private static byte[] cellRegion;
    private static byte[] cellX;
    private static byte[] cellY;
    private static byte[] cellTransform;
    /**
     * Absolute boxes rebuilt by refreshBounds after each update's movement; valid only while
     * hasHit or hasDraw is true.
     */
    int hitX;
    int hitY;
    int hitWidth;
    int hitHeight;
    int drawX;
    int drawY;
    int drawWidth;
    int drawHeight;
    /**
     * False when the current frame's box of that kind has zero width.
     */
    boolean hasHit;
    boolean hasDraw;

    /**
     * owner must be this object's index in game.sprites, because spawnChild hands it to children
     * that read their spawner back as game.sprites[targetSlot]. A new object starts with alive
     * false and needs spawn before update runs any behaviour for it.
     */
    public Enemy(Game game, int owner) {
        this.owner = owner;
        this.game = game;
        alive = false;
        screen = this.game.canvas;
    }

    /**
     * Starts a new life in this slot, resetting flags, counters, the home point and the random
     * offsets; the caller chooses type, position, facing, health, first frame and mode. speed,
     * angle and spawnY are not touched here, so objects that move by them rely on spawnChild
     * setting them afterwards.
     */
    final void spawn(int type, int x, int y, int dir, int hp, int startFrame, int startMode) {
        alive = true;
        action = type;
        mode = startMode;
        posX = x;
        posY = y;
        homeX = x;
        homeY = y;
        health = hp;
        facing = dir;
        tick = 0;
        frame = startFrame;
        timer = 0;
        dead = false;
        // -1 means no spawner; actions that read game.sprites[targetSlot] (73730, 73734, 73735,
        // 73742, 73745) must come from spawnChild, which overwrites it.
        targetSlot = -1;
        charging = false;
        retreating = false;
        fired = false;
        attacking = false;
        flashing = false;
        phase = 0;
        angleBase = 6;
        animFrame = 0;

        // Random per-life offsets from ScreenUtil.randomRange: reach sets where 69673 stops (240 -
        // reach) and span moves the turn height of 69643 and 69644 (160 - span).
        reach = ScreenUtil.randomRange(20, 70);
        span = ScreenUtil.randomRange(-60, 60);

        // First live enemy of the 0x11000 group
        int found = -1;
        // game.sprites must hold at least 200 objects. The scan runs once per spawn, so a target
        // that appears later is never picked up, and the result is -1 when none is alive.
        for (int k = 0; k < 200; ++k) {
            if ((game.sprites[k].action & 0xff000) == 69632
                    && game.sprites[k].alive) {
                found = k;
                break;
            }
        }
        targetIndex = found;
    }

    // Degree angle from this entity towards the player
    private int angleToPlayer() {
        // The vector runs from this object to the player, so the result is the direction toward
        // the player at the moment of the call; callers pass it even to children whose movement
        // never reads angle.
        return ScreenUtil.toDegrees(ScreenUtil.angleBetween(
                game.player.posX - posX, game.player.posY - posY));
    }

    /**
     * Draws the object for this frame. With charging clear it draws every cell of the current
     * frame, mirrored when facing is anything but 1; with charging set it plays the end sequence
     * for its action group, which may set dead for the next update to act on. The player overlay
     * at the end is drawn whichever branch ran.
     */
    final void paint(Graphics canvasGraphics, int scrollX, int scrollY) {
        if (!charging) {
            if (facing == 1) {
                // frameStart and frameLength pick out this frame's run of cells, so frame must lie
                // in 0..frameCount - 1 and the run must fit within the cell tables.
                int idx = frameStart[frame];
                int n = 0;
                // Draw every cell that forms the current animation frame
                while (n < frameLength[frame]) {
                    // cellX and cellY give the cell's offset from posX and posY; cellRegion is the
                    // local region index within the sprite, read unsigned as 0..255.
                    byte sprite = cellSprite[idx];
                    // firstRegion holds running totals of the per-sprite region counts, so a
                    // cell's region is its sprite's first region plus its local index. With counts
                    // {3, 5, 2} the offsets are {0, 3, 8}, and sprite 1 with local index 4 reads
                    // region 7.
                    int region = firstRegion[sprite] + (cellRegion[idx] & 0xff);
                    // drawRegion throws when, for example, the source rectangle falls outside the
                    // image; the empty catch skips that cell and the loop goes on with the next
                    // one.
                    try {
                        ScreenUtil.graphics.drawRegion(
                                game.bankA.getImage(sprite),
                                regionX[region] & 0xff,
                                regionY[region] & 0xff,
                                regionW[region] & 0xff,
                                regionH[region] & 0xff,
                                cellTransform[idx],
                                posX + cellX[idx],
                                posY + cellY[idx],
                                Graphics.LEFT | Graphics.TOP);
                    } catch (Exception e) {
                    }
                    ++n;
                    ++idx;
                }
            } else {
                // Mirroring flips each cell about posX: its left edge becomes posX - cellX - width
                // + 1. With posX 100, cellX 4 and width 10 the normal cell covers x 104..113 and
                // the mirrored one 87..96.
                int idx = frameStart[frame];
                int n = 0;
                while (n < frameLength[frame]) {
                    byte sprite = cellSprite[idx];
                    int region = firstRegion[sprite] + (cellRegion[idx] & 0xff);
                    // The transform argument below shifts the constant right by four bits per
                    // transform value and keeps the low four bits, so transform t selects nibble
                    // t; values 0..7 stay inside the 32-bit int.
                    try {
                        // Nibble table maps each transform to its mirrored counterpart
                        ScreenUtil.graphics.drawRegion(
                                game.bankA.getImage(sprite),
                                regionX[region] & 0xff,
                                regionY[region] & 0xff,
                                regionW[region] & 0xff,
                                regionH[region] & 0xff,
                                1732579378 >> (cellTransform[idx] << 2) & 0xf,
                                posX - cellX[idx] - (0xff & regionW[region]) + 1,
                                posY + cellY[idx],
                                Graphics.LEFT | Graphics.TOP);
                    } catch (Exception e) {
                    }
                    ++n;
                    ++idx;
                }
            }
        } else {
            // action & 0xff000 selects the group: 8192 (0x2000) and 73728 (0x12000) objects end at
            // once by setting dead, 69632 (0x11000) objects play an explosion first, and any other
            // group draws nothing here and stays alive.
            switch (action & 0xff000) {

                case 8192:
                    dead = true;
                    break;
                case 69632:
                    // The five listed actions play the long 87x81 explosion through
                    // setActionAndDraw; dead becomes true only on the paint that finishes it, and
                    // charging is cleared then, so the score saving and screen change below happen
                    // once per destroyed object.
                    switch (action) {
                        case 69651:
                            setActionAndDraw(69651);
                            if (dead) {
                                // Scores are saved only when readValue(132, 1) is non-zero. The
                                // pending screen is set either way: 22 after the first four of
                                // these, 33 after 69686.
                                if (ScreenUtil.readValue(132, 1) != 0) {
                                    submitScores();
                                    recordScore(0);
                                }
                                GameScreen.setPendingScreen(22);
                            }
                            break;
                        case 69662:
                            setActionAndDraw(69662);
                            if (dead) {
                                if (ScreenUtil.readValue(132, 1) != 0) {
                                    submitScores();
                                    recordScore(1);
                                }
                                GameScreen.setPendingScreen(22);
                            }
                            break;
                        case 69674:
                            setActionAndDraw(69674);
                            if (dead) {
                                if (ScreenUtil.readValue(132, 1) != 0) {
                                    submitScores();
                                    recordScore(2);
                                }
                                GameScreen.setPendingScreen(22);
                            }
                            break;
                        case 69679:
                            setActionAndDraw(69679);
                            if (dead) {
                                if (ScreenUtil.readValue(132, 1) != 0) {
                                    submitScores();
                                    recordScore(3);
                                }
                                GameScreen.setPendingScreen(22);
                            }
                            break;
                        case 69686:
                            setActionAndDraw(69686);
                            if (dead) {
                                if (ScreenUtil.readValue(132, 1) != 0) {
                                    submitScores();
                                    recordScore(4);
                                }
                                GameScreen.setPendingScreen(33);
                            }
                            break;
                        default:
                            // Ordinary 0x11000 enemies use a four-cell 44x40 strip drawn 10 pixels
                            // up and left of posX, posY. advanceAnim(0) releases the entity and
                            // adds 50 to stageScore and score after the fourth cell.
                            ScreenUtil.drawFrame(
                                    game.bankB.getImage(4),
                                    posX - 10,
                                    posY - 10, 0 + animFrame * 44, 0, 44, 40);
                            advanceAnim(0);
                            break;
                    }
                    break;

                case 73728:
                    dead = true;
                    break;
                default:
                    break;
            }
        }

        // The overlay is the 67x54 strip from bankB image 19 at cell cycle, drawn 30 pixels left
        // of the player at its posY; advanceAnim(4) then steps cycle and sets game.player.dead
        // once Game.lives is 0 or less.
        if (game.player.charging) {
            ScreenUtil.drawFrame(
                    game.bankB.getImage(19),
                    game.player.posX - 30, game.player.posY,
                    0 + cycle * 67, 0, 67, 54);
            advanceAnim(4);
        }
    }

    /**
     * Runs one tick: counts timer and tick, runs the behaviour for action, rebuilds the collision
     * boxes for the new position and frame, then decides whether the life is over. That last check
     * runs even when alive was already false. An action with no case only gets its boxes
     * refreshed.
     */
    final void update() {
        if (alive) {
            timer++;
            tick++;

            switch (action) {

                // Actions 4096, 4097 and 4098 are the three ship types; clampPosition both keeps
                // them in bounds and fires for them, with a horizontal margin of 15 for 4096 and
                // 18 for the others.
                case 4096:
                    clampPosition(15, 5);
                    break;

                // Counts frames up from the start frame to 149, then alternates 148 and 149.
                case 4097:
                    if (frame < 149)
                        frame++;
                    else
                        frame = 148;
                    clampPosition(18, 5);
                    break;

                case 4098:
                    clampPosition(18, 5);
                    break;

                // Ship shots move right by speed, 20 as spawned by clampPosition; one fired from x
                // 130 reaches 270 on its seventh update and its life ends.
                case 8192:
                    posX += speed;
                    break;

                case 8193:
                    // The option releases itself when the player is charging or its own health
                    // runs out. Clearing Game.spreadInterval lets the next spawnOptions spawn a
                    // replacement.
                    if (game.player.charging || health <= 0) {
                        Game.spreadInterval = 0;
                        dead = true;
                    }

                    // Counts up to 163 and restarts at 161, so from 161 the frames run 162, 163,
                    // 161, 162.
                    if (frame < 163)
                        frame++;
                    else
                        frame = 161;

                    // Follow the player as an orbiting option
                    if (this.posX != game.player.posX) {
                        this.posX = game.player.posX;
                    }

                    // clampPosition spawns 8193 with mode 0, above the player, and 8203 with mode
                    // 1, below; any other mode leaves posY unchanged.
                    switch (this.mode) {
                        case 0:
                            if (this.posY != game.player.posY - 15) {
                                this.posY = game.player.posY - 15;
                            }
                            break;
                        case 1:
                            if (this.posY != game.player.posY + 15) {
                                this.posY = game.player.posY + 15;
                            }
                            break;
                        default:
                            break;
                    }

                    // One 8194 every 8 updates while this option's own charging is clear, starting
                    // 10 pixels ahead at speed 10.
                    if (!charging && tick % 8 == 0) {
                        spawnChild(8194, this.posX + 10, this.posY, 1, 100, 164, 10,
                                angleToPlayer(), 1);
                    }
                    break;

                // Option shots move right by speed, 10 as spawned.
                case 8194:
                    posX += speed;
                    break;

                case 8195:
                    // Lives only while Game.shootInterval is non-zero. It sits 40 ahead of the player
                    // and fires a pair 10 pixels apart every 8 updates.
                    if (Game.shootInterval == 0) {
                        dead = true;
                    }

                    if (this.posX != game.player.posX + 40) {
                        this.posX = game.player.posX + 40;
                    }

                    if (this.posY != game.player.posY) {
                        this.posY = game.player.posY;
                    }

                    // Frames step through 165..168, one step every third update, then restart at
                    // 165.
                    if (frame < 168) {
                        if (tick % 3 == 0) {
                            frame++;
                        }
                    } else {
                        frame = 165;
                    }

                    if (tick % 8 == 0) {
                        spawnChild(8194, this.posX + 10, this.posY - 5, 1, 100, 169, 10,
                                angleToPlayer(), 1);
                        spawnChild(8194, this.posX + 10, this.posY + 5, 1, 100, 170, 10,
                                angleToPlayer(), 1);
                    }
                    break;

                case 8196:
                    if (frame < 173) {
                        if (tick % 3 == 0) {
                            frame++;
                        }
                    } else {
                        frame = 171;
                    }

                    // Frames cycle 171..173. With no target it flies right 8 per update; with one
                    // it steps 5 along each axis toward the target's position. When the target has
                    // no health left or is no longer alive, targetIndex drops to -1 and the shot
                    // flies straight from the next update.
                    if (targetIndex == -1) {
                        posX += 8;
                    } else if (game.sprites[targetIndex].health > 0
                            && game.sprites[targetIndex].alive) {
                        if (this.posX < game.sprites[targetIndex].posX) {
                            this.posX += 5;
                        } else if (this.posX > game.sprites[targetIndex].posX) {
                            this.posX -= 5;
                        }

                        if (this.posY < game.sprites[targetIndex].posY) {
                            this.posY += 5;
                        } else if (this.posY > game.sprites[targetIndex].posY) {
                            this.posY -= 5;
                        }
                    } else {
                        targetIndex = -1;
                    }
                    break;

                // Moves left by speed and up (mode 0) or down (mode 1) by the same amount;
                // clampPosition spawns the pair with modes 0 and 1, so they split at 45 degrees.
                case 8197:
                    this.posX -= speed;

                    switch (mode) {
                        case 0:
                            this.posY -= speed;
                            break;
                        case 1:
                            this.posY += speed;
                            break;
                        default:
                            break;
                    }
                    break;

                // Falls by speed, 20 from y 0 as spawned, so it reaches row 160 on the eighth
                // update and on the ninth splits into three 8199 blasts at x 40, 120 and 200, then
                // ends.
                case 8198:
                    if (posY < 160) {
                        this.posY += speed;
                    } else {
                        spawnChild(8199, 120, 160, 1, 100, 145, 7, angleToPlayer(), 1);
                        spawnChild(8199, 40, 160, 1, 100, 145, 7, angleToPlayer(), 1);
                        spawnChild(8199, 200, 160, 1, 100, 145, 7, angleToPlayer(), 1);
                        dead = true;
                    }
                    break;

                // Lasts 30 updates: timer reaches 30 on the thirtieth, and dead ends the life at
                // the end of that same update. Frames cycle 145..147, one step every second
                // update.
                case 8199:
                    if (frame < 147) {
                        if (tick % 2 == 0) {
                            frame++;
                        }
                    } else {
                        frame = 145;
                    }

                    if (timer >= 30) {
                        dead = true;
                    }
                    break;

                // Each of the five rows moves right by speed, 7 as spawned, alternating frames 150
                // and 151.
                case 8200:
                    posX += speed;
                    if (frame < 151) {
                        frame++;
                    } else {
                        frame = 150;
                    }
                    break;

                // A bomb link that rises and falls through frames 155..159 and back, with posY set
                // from its frame below, then ends. From frame 155, updates 1 to 4 reach 156 to 159
                // and the step to 158 spawns the next link 60 pixels right; update 5 sets fired
                // and steps back to 158, updates 6 to 8 return to 155, and update 9 sets dead, so
                // each link lives 9 updates. From x 30 the links land at 90, 150, 210 and 270, and
                // the one at 270 ends on its first update.
                case 8201:
                    if (!fired) {
                        if (frame < 159) {
                            frame++;

                            if (frame == 158 && !attacking) {
                                spawnChild(8201, posX + 60, 320, 1, 100, 155, 6,
                                        angleToPlayer(), 1);
                                attacking = true;
                            }
                        } else {
                            fired = true;
                        }
                    }
                    if (fired) {
                        if (frame > 155) {
                            frame--;
                        } else {
                            dead = true;
                        }
                    }

                    if (frame == 155) {
                        posY = 320;
                    }
                    if (frame == 156) {
                        posY = 260;
                    }
                    if (frame == 157) {
                        posY = 270;
                    }
                    if (frame == 158) {
                        posY = 220;
                    }
                    if (frame == 159) {
                        posY = 160;
                    }
                    break;

                // The charged shot moves right by speed, 20 as spawned.
                case 8202:
                    posX += speed;
                    break;

                case 8203:
                    // Same rule as 8193, but it clears Game.shotInterval so the lower option can
                    // be respawned.
                    if (game.player.charging || health <= 0) {
                        Game.shotInterval = 0;
                        dead = true;
                    }

                    if (frame < 163)
                        frame++;
                    else
                        frame = 161;

                    if (this.posX != game.player.posX) {
                        this.posX = game.player.posX;
                    }

                    switch (this.mode) {
                        case 0:
                            if (this.posY != game.player.posY - 15) {
                                this.posY = game.player.posY - 15;
                            }
                            break;
                        case 1:
                            if (this.posY != game.player.posY + 15) {
                                this.posY = game.player.posY + 15;
                            }
                            break;
                        default:
                            break;
                    }

                    if (!charging && tick % 8 == 0) {
                        spawnChild(8194, this.posX + 10, this.posY, 1, 100, 164, 10,
                                angleToPlayer(), 1);
                    }
                    break;

                // Moves left 5 per update while bobbing 3 pixels per update between homeY - 9 and
                // homeY + 9. With homeY 100 in mode 0, posY goes 103, 106, 109, then the next
                // update flips to mode 1 without moving, and it climbs back to 91 the same way.
                case 69632:
                    this.posX -= 5;

                    switch (mode) {
                        case 0:
                            if (this.posY < homeY + 9) {
                                this.posY += 3;
                            } else {
                                mode = 1;
                            }
                            break;
                        case 1:
                            if (this.posY > homeY - 9) {
                                this.posY -= 3;
                            } else {
                                mode = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                case 69633:
                    updateSweepPatrol();
                    break;

                case 69634:
                    updatePatrol();
                    break;

                case 69635:
                    updateRush();
                    break;

                case 69636:
                    updateDecline();
                    break;

                case 69637:
                    updateSlowDrop();
                    break;

                case 69638:
                    updateHold();
                    break;

                case 69639:
                    updateWeave();
                    break;

                // Moves exactly as 69632 does; the single shot below has speed 5 and is spent
                // through fired.
                case 69640:
                    this.posX -= 5;

                    switch (this.mode) {
                        case 0:
                            if (this.posY < this.homeY + 9) {
                                this.posY += 3;
                            } else {
                                this.mode = 1;
                            }
                            break;
                        case 1:
                            if (this.posY > this.homeY - 9) {
                                this.posY -= 3;
                            } else {
                                this.mode = 0;
                            }
                            break;
                        default:
                            break;
                    }

                    // Fire once when crossing mid-screen
                    if (this.posX < 120 && !fired) {
                        spawnChild(73728, this.posX - 5, this.posY, 1, 100, 7, 5,
                                angleToPlayer(), 0);
                        this.fired = true;
                    }
                    break;

                // Mode 1 descends, left 6 and down 4 per update, until posY reaches 160, then
                // turns to mode 0, draws mirrored with facing -1 and fires one 73728. Mode 0
                // climbs away to the right, 6 across and 1 up per update, until it leaves the
                // field.
                case 69641:
                    switch (mode) {
                        case 0:
                            this.posX += 6;
                            this.posY -= 1;
                            break;
                        case 1:
                            this.posX -= 6;
                            if (this.posY < 160) {
                                this.posY += 4;
                            } else {
                                this.mode = 0;
                                this.facing = -1;

                                if (!this.fired) {
                                    spawnChild(73728, this.posX - 5, this.posY, 1, 100,
                                            7, 3, angleToPlayer(), 0);
                                    this.fired = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                // Mirror of 69641 about row 160: mode 1 climbs 4 per update until posY is 160 or
                // less, and mode 0 then drifts down 1 per update while moving right.
                case 69642:
                    switch (mode) {
                        case 0:
                            this.posX += 6;
                            this.posY += 1;
                            break;
                        case 1:
                            this.posX -= 6;
                            if (this.posY > 160) {
                                this.posY -= 4;
                            } else {
                                this.mode = 0;
                                this.facing = -1;

                                if (!this.fired) {
                                    spawnChild(73728, this.posX - 5, this.posY, 1, 100,
                                            7, 3, angleToPlayer(), 0);
                                    this.fired = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                // Both move left 3. Mode 1 climbs 8 per update until posY is at most 160 - span,
                // then switches to mode 0 and fires one 73729; mode 0 dives 10 per update until it
                // passes row 320. With span 40 the turn comes at row 120 or above.
                case 69643:
                case 69644:
                    this.posX -= 3;

                    switch (this.mode) {
                        case 0:
                            this.posY += 10;
                            break;
                        case 1:
                            if (this.posY > 160 - this.span) {
                                this.posY -= 8;
                            } else {
                                this.mode = 0;

                                if (!this.fired) {
                                    spawnChild(73729, this.posX - 5, this.posY, 1, 100,
                                            7, 6, angleToPlayer(), 0);
                                    this.fired = true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                // Mode 1 slides left 3 per update until posX reaches 140, then mode 0 takes over:
                // it backs off to the right 3 per update, counts frames up to 135 and, once,
                // launches a 69646 with 500 health and speed 3.
                case 69645:
                    switch (mode) {
                        case 0:
                            if (frame < 135) {
                                frame++;
                            }

                            this.posX += 3;

                            if (!fired) {
                                spawnChild(69646, this.posX - 5, this.posY, 1, 500, 136,
                                        3, angleToPlayer(), 0);
                                this.fired = true;
                            }
                            break;
                        case 1:
                            if (this.posX > 140) {
                                this.posX -= 3;
                            } else {
                                this.mode = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                // Bobs between homeY - 40 and homeY + 40 at 3 per update and, using fired as its
                // horizontal direction, swings between homeX - 30 and homeX + 30. The mode switch
                // overwrites frame with 139 while rising and 140 while falling, except on the
                // turning update. Every 20 updates it fires a 73728.
                case 69646:
                    if (frame < 138 && tick % 4 == 0) {
                        frame++;
                    }

                    switch (mode) {
                        case 0:
                            if (this.posY > homeY - 40) {
                                this.posY -= 3;
                                this.frame = 139;
                            } else {
                                this.mode = 1;
                            }
                            break;
                        case 1:
                            if (posY < homeY + 40) {
                                this.posY += 3;
                                this.frame = 140;
                            } else {
                                this.mode = 0;
                            }
                            break;
                        default:
                            break;
                    }

                    if (fired) {
                        if (posX > homeX - 30) {
                            this.posX -= 3;
                        } else {
                            this.fired = false;
                        }
                    } else if (posX < homeX + 30) {
                        this.posX += 3;
                    } else {
                        this.fired = true;
                    }

                    if (this.tick % 20 == 0) {
                        spawnChild(73728, this.posX - 5, this.posY, 1, 100, 7, 5,
                                angleToPlayer(), 0);
                    }
                    break;

                // All modes drift left 3. Modes 0 and 1 move 10 per update to 60 above or below
                // homeY and then, every 20 updates, fire three 73729 5 pixels apart; mode 2 keeps
                // its height and fires a pair of 73745 every 20 updates.
                case 69647:
                    switch (mode) {
                        case 0:
                            if (this.posY > homeY - 60) {
                                this.posY -= 10;
                            } else if (this.timer % 20 == 0) {
                                spawnChild(73729, this.posX - 10, this.posY, 1, 100,
                                        7, 5, angleToPlayer(), 0);
                                spawnChild(73729, this.posX - 5, this.posY, 1, 100,
                                        7, 5, angleToPlayer(), 0);
                                spawnChild(73729, this.posX, this.posY, 1, 100,
                                        7, 5, angleToPlayer(), 0);
                            }
                            this.posX -= 3;
                            break;
                        case 1:
                            if (this.posY < this.homeY + 60) {
                                this.posY += 10;
                            } else if (this.timer % 20 == 0) {
                                spawnChild(73729, this.posX - 10, this.posY, 1, 100,
                                        7, 5, angleToPlayer(), 0);
                                spawnChild(73729, this.posX - 5, this.posY, 1, 100,
                                        7, 5, angleToPlayer(), 0);
                                spawnChild(73729, this.posX, this.posY, 1, 100,
                                        7, 5, angleToPlayer(), 0);
                            }
                            this.posX -= 3;
                            break;
                        case 2:
                            if (this.timer % 20 == 0) {
                                spawnChild(73745, this.posX - 5, this.posY + 5, 1,
                                        100, 21, 4, angleToPlayer(), 0);
                                spawnChild(73745, this.posX - 5, this.posY - 5, 1,
                                        100, 20, 4, angleToPlayer(), 0);
                            }
                            this.posX -= 3;
                            break;
                        default:
                            break;
                    }
                    break;

                // Same as 69632 but bobbing 12 pixels either side of homeY.
                case 69648:
                    this.posX -= 5;

                    switch (mode) {
                        case 0:
                            if (this.posY < homeY + 12) {
                                this.posY += 3;
                            } else {
                                mode = 1;
                            }
                            break;
                        case 1:
                            if (this.posY > homeY - 12) {
                                this.posY -= 3;
                            } else {
                                mode = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                // tick and timer are equal, so the update that sets fired is the one that fires
                // and clears it, and mode 0 lasts one update in twenty. That update moves right 10
                // and fires a 73729; the other nineteen move left 4, a net drift of 66 pixels left
                // per 20 updates.
                case 69649:
                    if (tick % 20 == 0) {
                        fired = true;
                    }

                    if (fired) {
                        mode = 0;
                    } else {
                        mode = 1;
                    }

                    switch (mode) {
                        case 0:
                            posX += 10;
                            if (timer % 20 == 0) {
                                spawnChild(73729, this.posX - 10, this.posY, 1, 100,
                                        7, 6, angleToPlayer(), 0);
                                fired = false;
                            }
                            break;
                        case 1:
                            posX -= 4;
                            break;
                        default:
                            break;
                    }
                    break;

                // Frames cycle 49..51. Mode flips every 30 updates: mode 0 hovers in place, and
                // mode 1 closes on the player's height 3 per update while moving left 3.
                case 69650:
                    if (frame < 51) {
                        frame++;
                    } else {
                        frame = 49;
                    }

                    switch (mode) {
                        case 0:
                            if (timer % 30 == 0) {
                                mode = 1;
                            }
                            break;
                        case 1:
                            if (posY > game.player.posY) {
                                this.posY -= 3;
                            } else if (posY < game.player.posY) {
                                this.posY += 3;
                            }

                            this.posX -= 3;

                            if (timer % 30 == 0) {
                                mode = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                // Two-phase behaviour split at 7000 health. Above 7000 it tours four waypoints,
                // and the break that closes that block keeps the lower-phase code out of the same
                // update. At or below 7000 it alternates a patrol, sweeping posY between 64 and
                // 256 while several timers fire, with a charge that holds posY at a saved height.
                case 69651:
                    if (health > 7000) {
                        // While fired is set the frame climbs 52 to 54; reaching 54 fires two
                        // 73729 and drops back to 52, so shots leave every third update. The mode
                        // advances only on multiples of 50 that find fired set, wrapping from 3 to
                        // 0 and clearing fired.
                        if (fired) {
                            if (frame < 54) {
                                frame++;
                            } else {
                                spawnChild(73729, this.posX - 15, this.posY - 10, 1,
                                        100, 39, 6, angleToPlayer(), 0);
                                spawnChild(73729, this.posX - 15, this.posY + 5, 1,
                                        100, 39, 6, angleToPlayer(), 0);
                                frame = 52;
                            }

                            if (tick % 50 == 0) {
                                if (mode < 3) {
                                    mode++;
                                    fired = false;
                                } else {
                                    mode = 0;
                                    fired = false;
                                }
                            }
                        }
                        // Each mode approaches a point 4 pixels per axis per update and sets fired
                        // on the next multiple of 10 once there: mode 0 rises to row 160 nearing
                        // posX 190, mode 1 rises to homeY - 50, mode 2 moves left to posX 95 while
                        // sinking toward homeY + 40, and mode 3 sinks to row 290 nearing posX 140.
                        switch (mode) {
                            case 0:
                                if (posY > 160) {
                                    posY -= 4;
                                } else if (timer % 10 == 0) {
                                    fired = true;
                                }
                                if (posX < 190) {
                                    posX += 4;
                                }
                                break;
                            case 1:
                                if (posY > homeY - 50) {
                                    posY -= 4;
                                } else if (timer % 10 == 0) {
                                    fired = true;
                                }
                                if (posX > 190) {
                                    posX -= 4;
                                }
                                break;
                            case 2:
                                if (posY < homeY + 40) {
                                    posY += 4;
                                }
                                if (posX > 95) {
                                    posX -= 4;
                                } else if (timer % 10 == 0) {
                                    fired = true;
                                }
                                break;
                            case 3:
                                if (posX < 140) {
                                    posX += 4;
                                }
                                if (posY < 290) {
                                    posY += 4;
                                } else if (timer % 10 == 0) {
                                    fired = true;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }

                    // Runs only while health is above 0; at 0 or below neither phase moves this
                    // object.
                    if (health <= 7000 && health > 0) {
                        if (!attacking) {
                            // Below frame 63 the frame counts up every second update; at 63 or
                            // above, a multiple of 30 jumps to 64 and sets fired, which the next
                            // block spends in the same update on one 73729. Past 63 with fired
                            // clear, every fifth update snaps the frame back to 63.
                            if (frame > 63 && !fired && tick % 5 == 0) {
                                frame = 63;
                            }

                            if (frame < 63) {
                                if (tick % 2 == 0) {
                                    frame++;
                                }
                            } else if (tick % 30 == 0) {
                                frame = 64;
                                fired = true;
                            }

                            if (fired && !retreating) {
                                spawnChild(73729, this.posX - 15, this.posY - 10, 1,
                                        100, 42, 8, angleToPlayer(), 0);
                                fired = false;
                            }

                            // Every 60 updates it fires three 73728 from (-15, +30), (0, 0) and
                            // (-15, -30) relative to itself, then five more at random offsets,
                            // randomRange(-40, -15) across and randomRange(-20, 20) down.
                            if (timer % 60 == 0) {
                                spawnChild(73728, this.posX - 15, this.posY + 30, 1,
                                        100, 7, 6, angleToPlayer(), 0);
                                spawnChild(73728, this.posX, this.posY, 1, 100, 7, 6,
                                        angleToPlayer(), 0);
                                spawnChild(73728, this.posX - 15, this.posY - 30, 1,
                                        100, 7, 6, angleToPlayer(), 0);
                                for (int n = 0; n < 5; n++) {
                                    spawnChild(73728,
                                            this.posX + ScreenUtil.randomRange(-40, -15),
                                            this.posY + ScreenUtil.randomRange(-20, 20), 1, 100, 7,
                                            7, angleToPlayer(), 0);
                                }
                            }

                            // retreating serves as a one-update trigger: set every 100 updates and
                            // spent just below on one 73730, which moves left until it is 50
                            // pixels left of this object's posX and then bursts.
                            if (timer % 100 == 0) {
                                retreating = true;
                            }

                            if (retreating) {
                                spawnChild(73730, this.posX - 15, this.posY - 10, 1, 100,
                                        41, 8, angleToPlayer(), 0);
                                retreating = false;
                            }

                            if (posX < 190) {
                                posX += 3;
                            }

                            switch (mode) {
                                case 0:
                                    if (posY < 256) {
                                        posY += 3;
                                    } else {
                                        mode = 1;
                                    }
                                    break;
                                case 1:
                                    if (posY > 64) {
                                        posY -= 3;
                                    } else {
                                        mode = 0;
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // Every 150 updates the patrol gives way to the charge: homeY takes
                            // the player's posY plus 10, and the break skips the charge code until
                            // the next update.
                            if (timer % 150 == 0) {
                                attacking = true;
                                homeY = game.player.posY + 10;
                            }
                            break;
                        }

                        // The charge pins posY to homeY and cycles frames 65..67. Started at
                        // update 150, it runs from 151 until update 200 clears attacking, so it
                        // fires one row of four 73732 at update 180, starting 40 pixels left and
                        // 50 apart.
                        if (posY != homeY) {
                            posY = homeY;
                        }
                        if (frame < 67) {
                            frame++;
                        } else {
                            frame = 65;
                        }
                        if (tick % 30 == 0) {
                            spawnChild(73732, this.posX - 40, this.posY - 15, 1,
                                    100, 43, 8, angleToPlayer(), 0);
                            spawnChild(73732, this.posX - 90, this.posY - 15, 1,
                                    100, 43, 8, angleToPlayer(), 0);
                            spawnChild(73732, this.posX - 140, this.posY - 15, 1,
                                    100, 43, 8, angleToPlayer(), 0);
                            spawnChild(73732, this.posX - 190, this.posY - 15, 1,
                                    100, 43, 8, angleToPlayer(), 0);
                        }

                        if (tick % 50 == 0) {
                            attacking = false;
                        }
                    }
                    break;

                // Frames cycle 68..70 every third update. It holds still for the first 15 updates;
                // after that mode 1 flies up and right 4 per axis and other modes stay put.
                case 69652:
                    if (frame < 70) {
                        if (tick % 3 == 0) {
                            frame++;
                        }
                    } else {
                        frame = 68;
                    }

                    if (tick > 15) {
                        switch (mode) {
                            case 1:
                                this.posX += 4;
                                this.posY -= 4;
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                // Moves left 4. Mode 1 dives 6 per update until posY reaches 275, then becomes
                // mode 0, which climbs 6 per update until posY is 45 or less and then holds that
                // height.
                case 69653:
                    if (frame < 70) {
                        if (tick % 3 == 0) {
                            frame++;
                        }
                    } else {
                        frame = 68;
                    }
                    this.posX -= 4;

                    switch (mode) {
                        case 0:
                            if (this.posY > 45) {
                                this.posY -= 6;
                            }
                            break;
                        case 1:
                            if (this.posY < 275) {
                                this.posY += 6;
                            } else {
                                mode = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                // Mirror of 69653: mode 1 climbs until posY is 45 or less, then mode 0 dives until
                // posY reaches 275 and holds there.
                case 69654:
                    if (frame < 70) {
                        if (tick % 3 == 0) {
                            frame++;
                        }
                    } else {
                        frame = 68;
                    }
                    this.posX -= 4;

                    switch (mode) {
                        case 0:
                            if (this.posY < 275) {
                                this.posY += 6;
                            }
                            break;
                        case 1:
                            if (this.posY > 45) {
                                this.posY -= 6;
                            } else {
                                mode = 0;
                            }
                            break;
                        default:
                            break;
                    }
                    break;

                // Loops through four legs at 3 per axis: mode 0 climbs to row 64 while nearing
                // posX 210, mode 2 moves left to 140, mode 3 sinks 4 per update to row 256 while
                // nearing posX 200, and mode 1 moves left to 120 and returns to mode 0.
                case 69655:
                    switch (mode) {
                        case 0:
                            if (this.posX < 210) {
                                this.posX += 3;
                            }
                            if (this.posY > 64) {
                                this.posY -= 3;
                            } else {
                                mode = 2;
                            }
                            break;
                        case 1:
                            if (this.posX > 120) {
                                this.posX -= 3;
                            } else {
                                mode = 0;
                            }
                            break;
                        case 2:
                            if (this.posX > 140) {
                                this.posX -= 3;
                            } else {
                                mode = 3;
                            }
                            break;
                        case 3:
                            if (this.posX < 200) {
                                this.posX += 3;
                            }
                            if (this.posY < 256) {
                                this.posY += 4;
                            } else {
                                mode = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    // Every 20 updates the frame toggles between 71 and 72; only a switch to 72
                    // fires a 73729 from 40 pixels ahead, so once in step it fires every 40
                    // updates.
                    if (tick % 20 == 0) {
                        if (frame != 72) {
                            frame = 72;
                            spawnChild(73729, this.posX - 40, this.posY, 1, 100,
                                    44, 8, angleToPlayer(), 0);
                        } else {
                            frame = 71;
                        }
                    }
                    break;

                // Moves right 5 and shifts posY by (5 * sin(angle)) >> 10; the shift rounds toward
                // negative infinity, so a product of -100 moves it 1 pixel up while +100 moves it
                // not at all. Frames cycle 73..76, one step every third update.
                case 69656:
                    if (frame < 76) {
                        if (tick % 3 == 0) {
                            frame++;
                        }
                    } else {
                        frame = 73;
                    }

                    this.posX += 5;
                    this.posY += 5 * ScreenUtil.sin(this.angle) >> 10;
                    break;

                // Mirror of 69656: it subtracts the same sine term, so the same angle takes it the
                // other way vertically; its frames cycle 73..75.
                case 69657:
                    if (frame < 75) {
                        if (tick % 3 == 0) {
                            frame++;
                        }
                    } else {
                        frame = 73;
                    }

                    this.posX += 5;
                    this.posY -= 5 * ScreenUtil.sin(this.angle) >> 10;
                    break;

                // Moves left 4 and, at the first multiple of 20 updates, fires one ring of 73733
                // at (phase + n) * 20 degrees; with phase 0 all fifteen stay within the 360 limit,
                // covering 0 to 280. The burst sets fired, so it never repeats.
                case 69658:
                    this.posX -= 4;

                    if (this.timer % 20 == 0 && !fired) {
                        for (int n = 0; n < 15; n++) {
                            if ((this.phase + n) * 20 <= 360) {
                                spawnChild(73733, this.posX, this.posY, 1, 100,
                                        40, 6, (this.phase + n) * 20, 1);
                                fired = true;
                            }
                        }
                    }
                    break;

                case 69659:
                    this.posX -= 4;
                    break;

                // Moves left 4 and up (mode 0) or down (mode 1) 4 per update.
                case 69660:
                    this.posX -= 4;

                    switch (mode) {
                        case 0:
                            this.posY -= 4;
                            break;
                        case 1:
                            this.posY += 4;
                            break;
                        default:
                            break;
                    }
                    break;

                // Moves left 4 and counts frames up to 81, one step every third update; from then
                // on it fires a spread of 73733 every 20 updates.
                case 69661:
                    this.posX -= 4;

                    if (frame < 81) {
                        if (tick % 3 == 0) {
                            frame++;
                        }
                    } else if (timer % 20 == 0) {
                        for (int n = 0; n < 4; n++) {
                            if ((phase + n) * 80 <= 360) {
                                spawnChild(73733, posX, posY, 1, 100, 40,
                                        6, (phase + n) * 60, 1);
                            }
                        }
                    }
                    break;

                case 69662:
                    updateBoss();
                    break;

                // Dives 5 and moves left 4 showing frame 89 until posY reaches 200, then sinks 3
                // and moves left 5 showing frame 88. At the first multiple of 20 updates it fires
                // one 73728 and one 73729, and fired stops any more.
                case 69663:
                    if (posY < 200) {
                        posY += 5;
                        posX -= 4;
                        frame = 89;
                    } else {
                        frame = 88;
                        posY += 3;
                        posX -= 5;
                    }
                    if (!fired && timer % 20 == 0) {
                        spawnChild(73728, posX - 5, posY, 1, 100, 7, 5, angleToPlayer(), 0);
                        spawnChild(73729, posX + 5, posY, 1, 100, 7, 7, angleToPlayer(), 0);
                        fired = true;
                    }
                    break;

                // Same as 69663 with the turn at row 130.
                case 69664:
                    if (posY < 130) {
                        posY += 5;
                        posX -= 4;
                        frame = 89;
                    } else {
                        frame = 88;
                        posY += 3;
                        posX -= 5;
                    }
                    if (!fired && timer % 20 == 0) {
                        spawnChild(73728, posX - 5, posY, 1, 100, 7, 5, angleToPlayer(), 0);
                        spawnChild(73729, posX + 5, posY, 1, 100, 7, 7, angleToPlayer(), 0);
                        fired = true;
                    }
                    break;

                // Same as 69663 with the turn at row 80.
                case 69665:
                    if (posY < 80) {
                        posY += 5;
                        posX -= 4;
                        frame = 89;
                    } else {
                        frame = 88;
                        posY += 3;
                        posX -= 5;
                    }
                    if (!fired && timer % 20 == 0) {
                        spawnChild(73728, posX - 5, posY, 1, 100, 7, 5, angleToPlayer(), 0);
                        spawnChild(73729, posX + 5, posY, 1, 100, 7, 7, angleToPlayer(), 0);
                        fired = true;
                    }
                    break;

                // Every 40 updates it drops a 73737 and backs off: retreating moves it right 3 per
                // update until the next multiple of 20, which switches to closing on the player 3
                // pixels per axis per update. Since tick equals timer, each 40-update cycle is 20
                // updates of retreat and 20 of pursuit; before update 40 neither flag is set, so
                // it holds still.
                case 69666:
                    if (!retreating) {
                        if (fired) {
                            if (posX < game.player.posX) {
                                posX += 3;
                            } else if (posX > game.player.posX) {
                                posX -= 3;
                            }
                            if (posY < game.player.posY) {
                                posY += 3;
                            } else if (posY > game.player.posY) {
                                posY -= 3;
                            }
                        }
                    } else {
                        posX += 3;
                        if (timer % 20 == 0) {
                            retreating = false;
                            fired = true;
                        }
                    }
                    if (tick % 40 == 0) {
                        spawnChild(73737, posX + 5, posY, 1, 100, 45, 7, angleToPlayer(), 0);
                        retreating = true;
                        fired = false;
                    }
                    break;

                case 69667:
                    updateHoming();
                    break;

                // Drifts left 3 and down 6; every 15 updates fires three 73733 from 20 below
                // itself at angleBase * 15 and the next two 15-degree steps, 90, 105 and 120
                // degrees with angleBase 6.
                case 69668:
                    posX -= 3;
                    posY += 6;
                    if (tick % 15 == 0) {
                        spawnChild(73733, posX, posY + 20, 1, 100, 39, 6, angleBase * 15, 0);
                        spawnChild(73733, posX, posY + 20, 1, 100, 39, 6, (angleBase + 1) * 15, 0);
                        spawnChild(73733, posX, posY + 20, 1, 100, 39, 6, (angleBase + 2) * 15, 0);
                    }
                    break;

                case 69669:
                    updateSwoopUp();
                    break;

                case 69670:
                    updateSwoopDown();
                    break;

                case 69671:
                    updateWander();
                    break;

                case 69672:
                    updateCharge();
                    break;

                case 69673:
                    updateVolley();
                    break;

                case 69674:
                    updateGunner();
                    break;

                case 69675:
                    updateIntercept();
                    break;

                case 69676:
                    updateHoverLeft();
                    break;

                case 69677:
                    updateHoverRight();
                    break;

                case 69678:
                    updateDashRight();
                    break;

                case 69679:
                    updateBomber();
                    break;

                case 69680:
                    updateTrackLeft();
                    break;

                case 69681:
                    updateTrackRight();
                    break;

                case 69682:
                    updateSweep();
                    break;

                case 69683:
                    updateDriftLeft();
                    break;

                case 69684:
                    updateDriftRight();
                    break;

                case 69685:
                    updateRecede();
                    break;

                case 69686:
                    updateFinale();
                    break;

                case 73728:
                    moveDiagonal();
                    break;

                case 73729:
                    updateStrafe();
                    break;

                case 73730:
                    updateAttackRun();
                    break;

                case 73731:
                    moveSpin();
                    break;

                case 73732:
                    updateFlank();
                    break;

                case 73733:
                    updateDescend();
                    break;

                case 73734:
                    updateFormation();
                    break;

                case 73735:
                    updateFollowDown();
                    break;

                case 73736:
                    moveArcUp();
                    break;

                case 73737:
                    updateRetreat();
                    break;

                case 73738:
                    updateCreep();
                    break;

                case 73739:
                    updateSpinDown();
                    break;

                case 73740:
                    updateStep();
                    break;

                case 73741:
                    updateTrail();
                    break;

                case 73742:
                    updateChase();
                    break;

                case 73743:
                    updateSeekPlayer();
                    break;

                case 73744:
                    updateDropPlayer();
                    break;

                case 73745:
                    updateTrackVertical();
                    break;

                case 73746:
                    updateHomeSeek();
                    break;

                case 73747:
                    updateEvade();
                    break;

                // The 0x20000 actions move along a fixed angle; 131072 to 131076 are the pieces
                // updateSweepPatrol scatters.
                case 131072:
                    moveOrbitLeft();
                    break;

                case 131073:
                    moveOrbitRight();
                    break;

                case 131074:
                    moveOrbitUp();
                    break;

                case 131075:
                    moveZigzag();
                    break;

                case 131076:
                    moveSpiral();
                    break;

                case 131077:
                    moveArc();
                    break;

                default:
                    break;
            }

            // Boxes are rebuilt after movement so collision tests see this update's position and
            // frame.
            refreshBounds();
        }

        // The life ends when the position leaves the margins, e.g. posX -1 or posY 321, or when a
        // behaviour or paint set dead; an object spawned beyond them ends at the close of its
        // first update.
        if (posY > 320 || posY < -20 || posX < 0
                || posX > 260 || dead)
            alive = false;
    }

    // Keeps the player ship inside the playfield and handles its weapons
    private void clampPosition(int xBoundary, int yBoundary) {
        // With charging clear the ship is boxed in and its gun runs; with it set the ship slides 1
        // right and 7 down per update until update ends its life past row 320. The option, homing,
        // diagonal and bomb requests below are handled in both cases.
        if (!charging) {

            // Scene 1 keeps posY within 40..280, other scenes within 5..315; posX always stays
            // within xBoundary..240 - xBoundary, e.g. 15..225 for 4096.
            switch (Game.scene) {

                case 1:
                    if (this.posX >= 240 - xBoundary) {
                        this.posX = 240 - xBoundary;
                    }

                    if (this.posX <= xBoundary) {
                        this.posX = xBoundary;
                    }

                    if (posY >= 280) {
                        posY = 280;
                    }

                    if (posY <= 40) {
                        posY = 40;
                    }
                    break;

                default:
                    if (this.posX >= 240 - xBoundary) {
                        this.posX = 240 - xBoundary;
                    }

                    if (this.posX <= xBoundary) {
                        this.posX = xBoundary;
                    }

                    if (posY >= 315) {
                        posY = 315;
                    }

                    if (posY <= 5) {
                        posY = 5;
                    }
                    break;
            }

            // For a ship, fired requests the charged shot. While it is clear the normal gun fires
            // every third update; once it is set, the next call fires one 8202 only if
            // game.gaugeValue is at least 64, emptying the gauge, and clears fired whether or not
            // it fired.
            if (!fired) {
                switch (action) {
                    case 4096:
                        // weaponLevel 0, 1 and 2 give one, two and three streams; any other value
                        // fires nothing.
                        switch (Game.weaponLevel) {
                            // Ship shots are 8192 objects with speed 20 and mode 3, one volley
                            // every third update.
                            case 0:
                                if (timer % 3 == 0) {
                                    spawnChild(8192, game.player.posX + 10,
                                            game.player.posY, 1, 100, 160,
                                            20, angleToPlayer(), 3);
                                }
                                break;
                            case 1:
                                if (timer % 3 == 0) {
                                    spawnChild(8192, game.player.posX + 10,
                                            game.player.posY - 5, 1, 100, 160,
                                            20, angleToPlayer(), 3);
                                    spawnChild(8192, game.player.posX + 10,
                                            game.player.posY + 5, 1, 100, 160,
                                            20, angleToPlayer(), 3);
                                }
                                break;
                            case 2:
                                if (timer % 3 == 0) {
                                    spawnChild(8192, game.player.posX + 10,
                                            game.player.posY - 5, 1, 100, 160,
                                            20, angleToPlayer(), 3);
                                    spawnChild(8192, game.player.posX + 10,
                                            game.player.posY, 1, 100, 160,
                                            20, angleToPlayer(), 3);
                                    spawnChild(8192, game.player.posX + 10,
                                            game.player.posY + 5, 1, 100, 160,
                                            20, angleToPlayer(), 3);
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    // 4097 and 4098 fire from five pixels ahead at rows -5, +3 and +5 with frames
                    // 175 and 174; otherwise they follow 4096.
                    case 4097:
                        switch (Game.weaponLevel) {
                            case 0:
                                if (timer % 3 == 0) {
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY + 3, 1, 100, 175,
                                            20, angleToPlayer(), 3);
                                }
                                break;
                            case 1:
                                if (timer % 3 == 0) {
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY - 5, 1, 100, 175,
                                            20, angleToPlayer(), 3);
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY + 5, 1, 100, 175,
                                            20, angleToPlayer(), 3);
                                }
                                break;
                            case 2:
                                if (timer % 3 == 0) {
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY - 5, 1, 100, 175,
                                            20, angleToPlayer(), 3);
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY + 3, 1, 100, 175,
                                            20, angleToPlayer(), 3);
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY + 5, 1, 100, 175,
                                            20, angleToPlayer(), 3);
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case 4098:
                        switch (Game.weaponLevel) {
                            case 0:
                                if (timer % 3 == 0) {
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY + 3, 1, 100, 174,
                                            20, angleToPlayer(), 3);
                                }
                                break;
                            case 1:
                                if (timer % 3 == 0) {
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY - 5, 1, 100, 174,
                                            20, angleToPlayer(), 3);
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY + 5, 1, 100, 174,
                                            20, angleToPlayer(), 3);
                                }
                                break;
                            case 2:
                                if (timer % 3 == 0) {
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY - 5, 1, 100, 174,
                                            20, angleToPlayer(), 3);
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY + 3, 1, 100, 174,
                                            20, angleToPlayer(), 3);
                                    spawnChild(8192, game.player.posX + 5,
                                            game.player.posY + 5, 1, 100, 174,
                                            20, angleToPlayer(), 3);
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    default:
                        break;
                }
            } else if (game.gaugeValue >= 64) {
                // Full gauge releases the charged shot
                spawnChild(8202, game.player.posX + 5,
                        game.player.posY, 1, 100, 176,
                        20, angleToPlayer(), 3);

                game.gaugeValue = 0;

                fired = false;
            } else {
                fired = false;
            }

        } else {
            this.posX += 1;
            this.posY += 7;
        }

        if (Game.spawnOptions) {
            // Each cooldown is set to 1 when its option spawns, and only that option's update
            // clears it, when the option dies. So spawnOptions gives at most one 8193 above and one
            // 8203 below the player at a time. spawnOptions is consumed here in either case.
            if (Game.spreadInterval == 0) {
                spawnChild(8193, game.player.posX, game.player.posY - 15,
                        1, 100, 161, 6, angleToPlayer(), 0);
                Game.spreadInterval = 1;
            }

            if (Game.shotInterval == 0) {
                spawnChild(8203, game.player.posX, game.player.posY + 15,
                        1, 100, 161, 6, angleToPlayer(), 1);
                Game.shotInterval = 1;
            }

            Game.spawnOptions = false;
        }

        // spawnFrontOption is consumed on use, so each time it is set exactly one 8195 is spawned.
        if (Game.spawnFrontOption) {
            spawnChild(8195, game.player.posX + 35, game.player.posY,
                    1, 100, 165, 6, angleToPlayer(), 0);
            Game.spawnFrontOption = false;
        }

        // Homing and diagonal shots are paced by game.player.timer, not this ship's timer: one
        // 8196 every 30 updates and a pair of 8197 every 5, for as long as the flags stay set.
        if (Game.homingShots && game.player.timer % 30 == 0) {
            spawnChild(8196, game.player.posX, game.player.posY - 10,
                    1, 100, 171, 6, angleToPlayer(), 0);
        }

        if (Game.diagonalShots && game.player.timer % 5 == 0) {
            spawnChild(8197, game.player.posX, game.player.posY - 5,
                    1, 100, 40, 7, angleToPlayer(), 0);
            spawnChild(8197, game.player.posX, game.player.posY + 5,
                    1, 100, 40, 7, angleToPlayer(), 1);
        }

        // Bomb
        if (game.player.attacking) {
            // Each bomb consumes game.player.attacking and decrements Game.specialStock once, so
            // one request gives one bomb. The three ships use different bombs: a falling 8198, five
            // 8200 rows, or an 8201 chain.
            switch (action) {
                case 4096:
                    spawnChild(8198, 120, 0, 1, 100, 145, 20, angleToPlayer(), 1);
                    Game.specialStock--;
                    game.player.attacking = false;
                    return;

                case 4097:
                    // Five 8200 rows, at heights 40, 106, 160, 214 and 280, sweep right from the
                    // left edge.
                    spawnChild(8200, 0, 40, 1, 100, 150, 7, angleToPlayer(), 1);
                    spawnChild(8200, 0, 106, 1, 100, 150, 7, angleToPlayer(), 1);
                    spawnChild(8200, 0, 160, 1, 100, 150, 7, angleToPlayer(), 1);
                    spawnChild(8200, 0, 214, 1, 100, 150, 7, angleToPlayer(), 1);
                    spawnChild(8200, 0, 280, 1, 100, 150, 7, angleToPlayer(), 1);
                    Game.specialStock--;
                    game.player.attacking = false;
                    return;

                case 4098:
                    // 4098 starts its chain of 8201 links at x 30 on the bottom row; each link
                    // spawns the next 60 pixels to the right.
                    spawnChild(8201, 30, 320, 1, 100, 155, 6, angleToPlayer(), 1);
                    Game.specialStock--;
                    game.player.attacking = false;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Two-phase behaviour for 69662 split at 7000 health. Above 7000 it changes waypoint every 30
     * updates, releases formation escorts until the shared count reaches 8, and every 40 updates
     * fires a ring of 73731. At or below 7000 it holds posX at 192, sweeps posY between 53 and
     * 267, and fires followers, a rotating pair and aimed triples on separate timers.
     */
    private void updateBoss() {
        if (health > 7000) {
            if (timer % 30 == 0) {
                if (mode < 3) {
                    mode++;
                    fired = false;
                } else {
                    mode = 0;
                    fired = false;
                }
            }

            // Waypoints at 6 pixels per update: mode 0 rises to row 160 while nearing posX 190
            // from the left, mode 1 rises to row 40, mode 2 moves left to posX 120, and mode 3
            // nears posX 140 while sinking to row 290. The mode advances every 30 updates whether
            // or not the point was reached.
            switch (mode) {
                case 0:
                    if (posY > 160) {
                        posY -= 6;
                    } else if (timer % 10 == 0) {
                        fired = true;
                    }
                    if (posX < 190) {
                        posX += 6;
                    }
                    break;
                case 1:
                    if (posY > 40) {
                        posY -= 6;
                    } else if (timer % 10 == 0) {
                        fired = true;
                    }
                    if (posX > 190) {
                        posX -= 6;
                    }
                    break;
                case 2:
                    if (posX > 120) {
                        posX -= 6;
                    } else if (timer % 10 == 0) {
                        fired = true;
                    }
                    break;
                case 3:
                    if (posX < 140) {
                        posX += 6;
                    }
                    if (posY < 290) {
                        posY += 6;
                    } else {
                        fired = true;
                    }
                    break;
                default:
                    break;
            }

            // Game.bossEscortCount is static and shared. Once it reaches 8, retreating switches on
            // and this entity stops spawning 73734 children; nothing here resets it.
            if (!retreating) {
                if (timer % 11 == 0) {
                    spawnChild(73734, this.posX - 40, this.posY, 1, 100, 82,
                            0, 20, 1);
                    Game.bossEscortCount++;
                }
                if (Game.bossEscortCount >= 8) {
                    retreating = true;
                }
            }

            if (timer % 40 == 0) {
                // With phase 0 the ring's 24 shots cover 0, 15, ... 345 degrees, even-numbered
                // ones at speed 8 and odd ones at 6.
                for (int n = 0; n < 24; n++) {
                    if ((phase + n) * 15 <= 360)
                        spawnChild(73731, posX, posY, 1, 100,
                                39, n % 2 == 0 ? 8 : 6,
                                (phase + n) * 15, 1);
                }
            }
        } else if (health > 0 && health <= 7000) {
            frame = 84;
            if (posX != 192) {
                posX = 192;
            }
            // In this phase modes 0 and 3 climb 4 per update until posY is 53 or less, modes 1 and
            // 2 sink until it reaches 267, and each end hands over to the other pair.
            switch (mode) {
                case 0:
                case 3:
                    if (posY > 53) {
                        posY -= 4;
                    } else {
                        mode = 1;
                        mode = 2;
                    }
                    break;
                case 1:
                case 2:
                    if (posY < 267) {
                        posY += 4;
                    } else {
                        mode = 0;
                        mode = 3;
                    }
                    break;
                default:
                    break;
            }

            // Every 30 updates, three 73735 from 15 pixels ahead at rows 15 apart; each moves left
            // by its speed of 6 and ends once this object's health is 0 or less.
            if (timer % 30 == 0) {
                spawnChild(73735, this.posX - 15, this.posY + 15, 1, 100, 7,
                        6, angleToPlayer(), 0);
                spawnChild(73735, this.posX - 15, this.posY, 1, 100, 7,
                        6, angleToPlayer(), 0);
                spawnChild(73735, this.posX - 15, this.posY - 15, 1, 100, 7,
                        6, angleToPlayer(), 0);
            }

            // Every 5 updates a 73736 and a 73733 leave at phase * 15 degrees and phase advances,
            // so the pair turns 15 degrees a time and phase wraps to 0 at 24, a full turn every
            // 120 updates.
            if (timer % 5 == 0) {
                spawnChild(73736, this.posX + 20, this.posY + 20, 1, 100, 40,
                        6, phase * 15, 0);
                spawnChild(73733, this.posX - 20, this.posY + 20, 1, 100, 40,
                        6, phase * 15, 0);
                phase++;
            }

            if (phase * 15 == 360) {
                phase = 0;
            }
            // Every 31 updates, three 73728 from 15 pixels ahead at rows 30 apart.
            if (timer % 31 == 0) {
                spawnChild(73728, this.posX - 15, this.posY + 30, 1, 100, 41,
                        6, angleToPlayer(), 0);
                spawnChild(73728, this.posX - 15, this.posY, 1, 100, 41,
                        6, angleToPlayer(), 0);
                spawnChild(73728, this.posX - 15, this.posY - 30, 1, 100, 41,
                        6, angleToPlayer(), 0);
            }
        }
    }

    /**
     * Same cycle as 69666 but pursuing at 4 pixels per axis: every 40 updates it drops a 73737 and
     * retreats right 3 per update until the next multiple of 20, then closes on the player until
     * the next drop.
     */
    private void updateHoming() {
        if (!retreating) {
            if (fired) {
                if (posX < game.player.posX) {
                    posX += 4;
                } else if (posX > game.player.posX) {
                    posX -= 4;
                }
                if (posY < game.player.posY) {
                    posY += 4;
                } else if (posY > game.player.posY) {
                    posY -= 4;
                }
            }
        } else {
            posX += 3;

            if (timer % 20 == 0) {
                retreating = false;
                fired = true;
            }
        }

        if (tick % 40 == 0) {
            spawnChild(73737, this.posX + 5, this.posY, 1, 100, 45,
                    7, angleToPlayer(), 0);
            retreating = true;
            fired = false;
        }
    }

    /**
     * Mode 1 moves right 3 and down 5 until posY reaches 280, then switches to mode 0 with frame
     * 93 and climbs 5 per update until it leaves the top. It fires a 73737 every 30 updates.
     */
    private void updateSwoopUp() {
        switch (mode) {
            case 0:
                posX += 3;
                posY -= 5;
                break;
            case 1:
                this.posX += 3;
                if (this.posY < 280) {
                    this.posY += 5;
                } else {
                    mode = 0;
                    frame = 93;
                }
                break;
            default:
                break;
        }

        if (tick % 30 == 0) {
            spawnChild(73737, this.posX + 5, this.posY, 1, 100, 45,
                    7, angleToPlayer(), 0);
        }
    }

    /**
     * Same shape as updateSwoopUp but moving left, with frame 95 at the turn and a 73738 every 30
     * updates.
     */
    private void updateSwoopDown() {
        switch (mode) {
            case 0:
                this.posX -= 3;
                this.posY -= 5;
                break;
            case 1:
                this.posX -= 3;
                if (this.posY < 280) {
                    this.posY += 5;
                } else {
                    mode = 0;
                    frame = 95;
                }
                break;
            default:
                break;
        }

        if (tick % 30 == 0) {
            spawnChild(73738, this.posX + 5, this.posY, 1, 100, 11,
                    7, angleToPlayer(), 0);
        }
    }

    /**
     * Four legs switched by the clock, not by arrival: every 40 updates the mode goes 0 to 2 to 3
     * to 1 and back to 0, each leg moving 3 per axis toward its corner and stopping there. Every
     * 40 updates it also fires three 73739 at phase-based angles, and every 30 updates five 73728
     * at random offsets up to 40 left and 20 above or below.
     */
    private void updateWander() {
        switch (mode) {
            case 0:
                if (this.posX < 120) {
                    this.posX += 3;
                }
                if (this.posY < 160) {
                    this.posY += 3;
                }
                if (timer % 40 == 0) {
                    mode = 2;
                }
                break;
            case 1:
                if (this.posX > 48) {
                    this.posX -= 3;
                }
                if (this.posY > 53) {
                    this.posY -= 3;
                }
                if (timer % 40 == 0) {
                    mode = 0;
                }
                break;
            case 2:
                if (this.posY > 53) {
                    this.posY -= 3;
                }
                if (this.posX < 140) {
                    this.posX += 3;
                }
                if (timer % 40 == 0) {
                    mode = 3;
                }
                break;
            case 3:
                if (this.posY < 106) {
                    this.posY += 3;
                }
                if (this.posX < 210) {
                    this.posX += 3;
                }
                if (timer % 40 == 0) {
                    mode = 1;
                }
                break;
            default:
                break;
        }
        if (tick % 40 == 0) {
            spawnChild(73739, this.posX + 10, this.posY + 20, 1, 100, 39, 6,
                    phase * 15, 0);
            spawnChild(73739, this.posX, this.posY + 20, 1, 100, 39, 6,
                    (phase + 1) * 15, 0);
            spawnChild(73739, this.posX - 15, this.posY + 20, 1, 100, 39, 6,
                    (phase + 2) * 15, 0);
        }

        if (tick % 30 == 0) {
            for (int n = 0; n < 5; n++) {
                spawnChild(73728, this.posX + ScreenUtil.randomRange(-40, 0),
                        this.posY + ScreenUtil.randomRange(-20, 20),
                        1, 100, 7, 7, angleToPlayer(), 0);
            }
        }
    }

    /**
     * Mode 1 nears posX 120 from the left and climbs to row 160, firing a 73740 every 25 updates,
     * then switches to mode 0, shows frame 97 and heads up and left 3 per axis until it leaves.
     */
    private void updateCharge() {
        switch (mode) {
            case 0:
                frame = 97;
                posX -= 3;
                posY -= 3;
                break;
            case 1:
                if (posX < 120) {
                    posX += 3;
                }
                if (posY > 160) {
                    posY -= 3;
                } else {
                    mode = 0;
                }
                if (tick % 25 == 0) {
                    spawnChild(73740, this.posX, this.posY, 1, 100, 15,
                            6, angleToPlayer(), 3);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Slides left 3 per update until posX is at most 240 - reach, then holds; with reach 50 it
     * enters from 240 and stops at 189 after 17 updates. Every 30 updates it fires a 73740 in mode
     * 2, which moves left.
     */
    private void updateVolley() {
        if (this.posX > 240 - reach) {
            this.posX -= 3;
        }

        if (tick % 30 == 0) {
            spawnChild(73740, this.posX, this.posY, -1, 100, 14, 6,
                    angleToPlayer(), 2);
        }
    }

    /**
     * Bobs between rows 110 and 210 by 2 per update unless attacking is set. Above 7000 health, a
     * multiple of 40 with fired clear shows frame 99, fires four 73728 from the corners 20 pixels
     * above and below and sets fired; the next multiple of 80 that finds fired set starts the
     * retreat.
     */
    private void updateGunner() {
        if (!attacking) {
            switch (mode) {
                case 0:
                    if (posY > 110) {
                        posY -= 2;
                    } else {
                        mode = 1;
                    }
                    break;
                case 1:
                    if (posY < 210) {
                        posY += 2;
                    } else {
                        mode = 0;
                    }
                    break;
                default:
                    break;
            }
        }

        if (health > 7000) {
            if (tick % 40 == 0 && !fired) {
                frame = 99;

                if (timer % 10 == 0) {
                    spawnChild(73728, this.posX - 30, this.posY - 20, 1, 100,
                            7, 7, angleToPlayer(), 0);
                    spawnChild(73728, this.posX - 30, this.posY + 20, 1, 100,
                            7, 7, angleToPlayer(), 0);
                    spawnChild(73728, this.posX + 20, this.posY - 20, 1, 100,
                            7, 7, angleToPlayer(), 0);
                    spawnChild(73728, this.posX + 20, this.posY + 20, 1, 100,
                            7, 7, angleToPlayer(), 0);
                }

                if (timer % 40 == 0) {
                    fired = true;
                }
            }
            // The retreat counts frames up to 101, returning early on those updates, then fires a
            // 73741 every 10 updates until the next multiple of 80 clears retreating and fired.
            // Started at update 80, it fires at 90 through 160 and ends at 160, and the next burst
            // at frame 99 comes at 200.
            if (tick % 80 == 0 && fired) {
                retreating = true;
            }
            if (retreating) {
                if (frame < 101) {
                    frame++;
                    return;
                }
                if (timer % 10 == 0) {
                    spawnChild(73741, this.posX - 30, this.posY, 1, 100,
                            16, 7, angleToPlayer(), 0);
                }

                if (timer % 80 == 0) {
                    retreating = false;
                    fired = false;
                    return;
                }
            }
        } else if (health > 0 && health <= 7000) {
            // At or below 7000 health the frame is held at 102. Outside the attack window it fires
            // a 73741 every 10 updates and a nine-shot fan every 50.
            frame = 102;

            if (!attacking) {
                if (tick % 10 == 0) {
                    spawnChild(73741, this.posX - 30, this.posY, 1, 100,
                            16, 7, angleToPlayer(), 0);
                }

                // Nine 73733 from 30 pixels ahead at angleBase - 4 to angleBase + 4 times 15, 30
                // to 150 degrees in 15-degree steps with angleBase 6.
                if (tick % 50 == 0) {
                    spawnChild(73733, this.posX - 30, this.posY, 1, 100,
                            39, 6, (angleBase + 3) * 15, 0);
                    spawnChild(73733, this.posX - 30, this.posY, 1, 100,
                            39, 6, (angleBase + 4) * 15, 0);
                    spawnChild(73733, this.posX - 30, this.posY, 1, 100,
                            39, 6, (angleBase + 2) * 15, 0);
                    spawnChild(73733, this.posX - 30, this.posY, 1, 100,
                            39, 6, angleBase * 15, 0);
                    spawnChild(73733, this.posX - 30, this.posY, 1, 100,
                            39, 6, (angleBase + 1) * 15, 0);
                    spawnChild(73733, this.posX - 30, this.posY, 1, 100,
                            39, 6, (angleBase - 1) * 15, 0);
                    spawnChild(73733, this.posX - 30, this.posY, 1, 100,
                            39, 6, (angleBase - 2) * 15, 0);
                    spawnChild(73733, this.posX - 30, this.posY, 1, 100,
                            39, 6, (angleBase - 3) * 15, 0);
                    spawnChild(73733, this.posX - 30, this.posY, 1, 100,
                            39, 6, (angleBase - 4) * 15, 0);
                }

                // A multiple of 150 opens the attack window and the next one closes it: opened at
                // 150, it runs from 151 to 300, and bobbing stops meanwhile.
                if (tick % 150 == 0) {
                    attacking = true;
                    return;
                }
            } else {
                // While the player is not charging, pairs of 73742 go out on multiples of 30, 31
                // and 32; in the window from 151 they leave at 155, 160, 180, 186, 192, 210, 217,
                // 224 and so on.
                if (!game.player.charging) {
                    if (timer % 30 == 0) {
                        spawnChild(73742, this.posX + 40, this.posY - 8, 1, 100,
                                22, 6, angleToPlayer(), 0);
                        spawnChild(73742, this.posX + 40, this.posY + 1, 1, 100,
                                26, 6, angleToPlayer(), 0);
                    }
                    if (timer % 31 == 0) {
                        spawnChild(73742, this.posX + 40, this.posY - 8, 1, 100,
                                22, 6, angleToPlayer(), 0);
                        spawnChild(73742, this.posX + 40, this.posY + 1, 1, 100,
                                26, 6, angleToPlayer(), 0);
                    }
                    if (timer % 32 == 0) {
                        spawnChild(73742, this.posX + 40, this.posY - 8, 1, 100,
                                22, 6, angleToPlayer(), 0);
                        spawnChild(73742, this.posX + 40, this.posY + 1, 1, 100,
                                26, 6, angleToPlayer(), 0);
                    }
                }

                if (tick % 150 == 0) {
                    attacking = false;
                }
            }
        }
    }

    /**
     * Enters from the right at 6 per update until posX is 210 or less, then shows frame 104 and
     * closes on the player 3 pixels per axis per update.
     */
    private void updateIntercept() {
        if (this.posX > 210) {
            this.posX -= 6;
        } else {
            frame = 104;
            if (this.posX < game.player.posX) {
                this.posX += 3;
            } else if (this.posX > game.player.posX) {
                this.posX -= 3;
            }
            if (this.posY < game.player.posY) {
                this.posY += 3;
            } else if (this.posY > game.player.posY) {
                this.posY -= 3;
            }
        }
    }

    /**
     * Switches on facing, not mode. Facing -1 drifts left 3 and down 4, firing a 73729 every 20
     * updates. Facing 1 moves right 4 and down 3 until 50 below homeY, then right 7 until it
     * leaves. Any other facing holds still.
     */
    private void updateHoverLeft() {
        switch (facing) {
            case -1:
                posX -= 3;
                posY += 4;

                if (timer % 20 == 0) {
                    spawnChild(73729, this.posX - 10, this.posY + 10, 1, 100,
                            7, 6, angleToPlayer(), 0);
                }
                break;
            case 1:
                if (posY < homeY + 50) {
                    posY += 3;
                    posX += 4;
                    return;
                }

                posX += 7;
                return;
            default:
                break;
        }
    }

    /**
     * As updateHoverLeft, except facing -1 climbs 4 per update instead of sinking.
     */
    private void updateHoverRight() {
        switch (facing) {
            case -1:
                this.posX -= 3;
                this.posY -= 4;

                if (timer % 20 == 0) {
                    spawnChild(73729, this.posX - 10, this.posY + 10, 1, 100,
                            7, 6, angleToPlayer(), 0);
                }
                break;
            case 1:
                if (posY < homeY + 50) {
                    posY += 3;
                    posX += 4;
                    return;
                }

                posX += 7;
                return;
            default:
                break;
        }
    }

    /**
     * Moves right 4 and, every 10 updates, drops a 73744 from 10 pixels below, which falls
     * straight down at speed 6.
     */
    private void updateDashRight() {
        this.posX += 4;

        if (this.timer % 10 == 0) {
            spawnChild(73744, this.posX, this.posY + 10, 1, 100, 15,
                    6, angleToPlayer(), 0);
        }
    }

    /**
     * Slides left 5 per update until posX is 190 or less, in either phase. Above 7000 health it
     * fires three 73729 every 30 updates and, every 150 while retreating is clear, six 69647 in
     * two arcs: three in mode 0 above and three in mode 1 below.
     */
    private void updateBomber() {
        if (this.posX > 190) {
            this.posX -= 5;
        }

        if (health > 7000) {
            if (timer % 30 == 0) {
                spawnChild(73729, this.posX - 15, this.posY - 40,
                        1, 100, 40, 6, angleToPlayer(), 0);
                spawnChild(73729, this.posX - 15, this.posY - 10,
                        1, 100, 40, 6, angleToPlayer(), 0);
                spawnChild(73729, this.posX - 15, this.posY + 20,
                        1, 100, 40, 6, angleToPlayer(), 0);
            }

            if (timer % 150 == 0 && !retreating) {
                spawnChild(69647, this.posX - 20, this.posY - 10, 1,
                        100, 38, 7, angleToPlayer(), 0);
                spawnChild(69647, this.posX - 10, this.posY - 30, 1,
                        100, 38, 7, angleToPlayer(), 0);
                spawnChild(69647, this.posX, this.posY - 50, 1,
                        100, 38, 7, angleToPlayer(), 0);
                spawnChild(69647, this.posX - 20, this.posY + 10, 1,
                        100, 38, 7, angleToPlayer(), 1);
                spawnChild(69647, this.posX - 10, this.posY + 30, 1,
                        100, 38, 7, angleToPlayer(), 1);
                spawnChild(69647, this.posX, this.posY + 50, 1,
                        100, 38, 7, angleToPlayer(), 1);
                return;
            }
        } else if (health > 0 && health <= 7000) {
            // At or below 7000 the frame counts down from 125 to 117, one step every second
            // update, and restarts at 125. Each step clears fired, so frames 125, 119 and 118 each
            // fire one 73728 per pass: below, above and straight ahead.
            if (frame > 117) {
                if (tick % 2 == 0) {
                    frame--;
                    fired = false;
                }
            } else {
                frame = 125;
            }
            if (frame == 118 && !fired) {
                spawnChild(73728, this.posX - 50, this.posY, 1, 100, 7,
                        7, angleToPlayer(), 0);
                fired = true;
            }
            if (frame == 119 && !fired) {
                spawnChild(73728, this.posX - 40, this.posY - 45, 1, 100, 7,
                        7, angleToPlayer(), 0);
                fired = true;
            }
            if (frame == 125 && !fired) {
                spawnChild(73728, this.posX - 40, this.posY + 45, 1, 100, 7,
                        8, angleToPlayer(), 0);
                fired = true;
            }
        }
    }

    /**
     * Moves left 3 and sets facing -1 while posX is at or left of the player's, else 1. While its
     * posY is greater than the player's it fires a 73728 from 12 above itself every 30 updates.
     */
    private void updateTrackLeft() {
        posX -= 3;

        if (posX <= game.player.posX) {
            this.facing = -1;
        } else {
            this.facing = 1;
        }

        if (posY > game.player.posY && timer % 30 == 0) {
            spawnChild(73728, this.posX, this.posY - 12, 1, 100, 7,
                    6, angleToPlayer(), 0);
        }
    }

    /**
     * Mirror of updateTrackLeft: facing -1 while posX is at or right of the player's, and it fires
     * from 12 below itself while its posY is less than the player's.
     */
    private void updateTrackRight() {
        posX -= 3;

        if (posX >= game.player.posX) {
            this.facing = -1;
        } else {
            this.facing = 1;
        }

        if (posY < game.player.posY && timer % 30 == 0) {
            spawnChild(73728, this.posX, this.posY + 12, 1, 100, 7,
                    6, angleToPlayer(), 0);
        }
    }

    /**
     * Mode 0 heads up and left, mode 1 down and left, 4 across and 5 vertically per update, firing
     * a 73740 in mode 2 every 20 updates. Once more than 50 pixels left of homeX it counts frames
     * up to 108, one step per 5 updates.
     */
    private void updateSweep() {
        switch (mode) {
            case 0:
                posX -= 4;
                posY -= 5;
                break;
            case 1:
                posX -= 4;
                posY += 5;
                break;
            default:
                break;
        }

        if (tick % 20 == 0) {
            spawnChild(73740, this.posX, this.posY, -1,
                    100, 15, 6, angleToPlayer(), 2);
        }

        if (posX < homeX - 50 && frame < 108 && timer % 5 == 0) {
            frame++;
        }
    }

    /**
     * Same as updateTrackLeft without the facing change.
     */
    private void updateDriftLeft() {
        posX -= 3;

        if (posY > game.player.posY && timer % 30 == 0) {
            spawnChild(73728, this.posX, this.posY - 12, 1, 100, 7,
                    6, angleToPlayer(), 0);
        }
    }

    /**
     * Same as updateTrackRight without the facing change.
     */
    private void updateDriftRight() {
        posX -= 3;

        if (posY < game.player.posY && timer % 30 == 0) {
            spawnChild(73728, this.posX, this.posY + 12, 1, 100, 7,
                    6, angleToPlayer(), 0);
        }
    }

    /**
     * Moves left 7 per update until it leaves.
     */
    private void updateRecede() {
        posX -= 7;
    }

    /**
     * Held at (200, 40). attacking is set at the end of every hundredth update; while clear it
     * shows frame 126 and fires a nine-shot 73733 fan every 30 updates and a pair of 73730 every
     * 100. While set it counts frames up to 128 and fires four 73732 every 30 updates, and the
     * next multiple of 50 fires a 73747 and clears attacking: set at 100, the attack runs 101 to
     * 150 with its row at 120.
     */
    private void updateFinale() {
        posX = 200;
        posY = 40;

        if (!attacking) {
            frame = 126;

            if (timer % 30 == 0) {
                spawnChild(73733, this.posX, this.posY, 1, 100, 7,
                        6, (angleBase + 3) * 15, 0);
                spawnChild(73733, this.posX, this.posY, 1, 100, 7,
                        6, (angleBase + 4) * 15, 0);
                spawnChild(73733, this.posX, this.posY, 1, 100, 7,
                        6, (angleBase + 2) * 15, 0);
                spawnChild(73733, this.posX, this.posY, 1, 100, 7,
                        6, angleBase * 15, 0);
                spawnChild(73733, this.posX, this.posY, 1, 100, 7,
                        6, (angleBase + 1) * 15, 0);
                spawnChild(73733, this.posX, this.posY, 1, 100, 7,
                        6, (angleBase - 1) * 15, 0);
                spawnChild(73733, this.posX, this.posY, 1, 100, 7,
                        6, (angleBase - 2) * 15, 0);
                spawnChild(73733, this.posX, this.posY, 1, 100, 7,
                        6, (angleBase - 3) * 15, 0);
                spawnChild(73733, this.posX, this.posY, 1, 100, 7,
                        6, (angleBase - 4) * 15, 0);
            }
            if (timer % 100 == 0) {
                spawnChild(73730, this.posX, this.posY - 60, 1, 100, 41,
                        8, angleToPlayer(), 0);
                spawnChild(73730, this.posX, this.posY + 60, 1, 100, 41,
                        8, angleToPlayer(), 0);
            }
        } else {
            if (frame < 128) {
                frame++;
            }
            if (timer % 30 == 0) {
                spawnChild(73732, this.posX - 120, this.posY - 40, 1, 100,
                        43, 8, angleToPlayer(), 0);
                spawnChild(73732, this.posX - 170, this.posY - 40, 1, 100,
                        43, 8, angleToPlayer(), 0);
                spawnChild(73732, this.posX - 120, this.posY + 40, 1, 100,
                        43, 8, angleToPlayer(), 0);
                spawnChild(73732, this.posX - 170, this.posY + 40, 1, 100,
                        43, 8, angleToPlayer(), 0);
            }
            if (timer % 50 == 0) {
                spawnChild(73747, this.posX, this.posY, 1, 100, 35,
                        8, angleToPlayer(), 0);
                attacking = false;
            }
        }

        if (tick % 100 == 0) {
            attacking = true;
        }
    }

    /**
     * Drifts left 2 with frames 85..87, one step every third update, and bobs 3 per update between
     * 30 above and 30 below homeY.
     */
    private void updateSweepPatrol() {
        posX -= 2;

        if (frame < 87) {
            if (tick % 3 == 0) {
                frame++;
            }
        } else {
            frame = 85;
        }

        switch (mode) {
            case 0:
                if (posY < homeY + 30) {
                    posY += 3;
                } else {
                    mode = 1;
                }
                break;
            case 1:
                if (posY > homeY - 30) {
                    posY -= 3;
                } else {
                    mode = 0;
                }
                break;
            default:
                break;
        }

        // Scatter debris once while destroyed
        if (charging && retreating) {
            // The six pieces use angleBase offsets +3, +4, +1, 0, -2 and -3, that is 135, 150,
            // 105, 90, 60 and 45 degrees with angleBase 6; clearing retreating afterwards keeps it
            // to one scatter.
            spawnChild(131075, this.posX - 30, this.posY, 1, 100, 3, 6,
                    (angleBase + 3) * 15, 0);
            spawnChild(131075, this.posX - 30, this.posY, 1, 100, 3, 6,
                    (angleBase + 4) * 15, 0);
            spawnChild(131073, this.posX - 30, this.posY, 1, 100, 1, 4,
                    (angleBase + 1) * 15, 0);
            spawnChild(131074, this.posX - 30, this.posY, 1, 100, 2, 4,
                    angleBase * 15, 0);
            spawnChild(131072, this.posX - 30, this.posY, 1, 100, 0, 4,
                    (angleBase - 2) * 15, 0);
            spawnChild(131076, this.posX - 30, this.posY, 1, 100, 5, 4,
                    (angleBase - 3) * 15, 0);

            retreating = false;
        }
    }

    /**
     * Straight-line step: posX falls by (speed * cos(angle)) >> 10 and posY rises by (speed *
     * sin(angle)) >> 10. The shift rounds toward negative infinity, so a product of 600 moves
     * nothing while -600 moves 1 pixel.
     */
    private void moveOrbitLeft() {
        this.posX -= speed * ScreenUtil.cos(angle) >> 10;
        this.posY += speed * ScreenUtil.sin(angle) >> 10;
    }

    /**
     * Same straight-line step as moveOrbitLeft.
     */
    private void moveOrbitRight() {
        this.posX -= speed * ScreenUtil.cos(angle) >> 10;
        this.posY += speed * ScreenUtil.sin(angle) >> 10;
    }

    /**
     * Same straight-line step as moveOrbitLeft.
     */
    private void moveOrbitUp() {
        this.posX -= speed * ScreenUtil.cos(angle) >> 10;
        this.posY += speed * ScreenUtil.sin(angle) >> 10;
    }

    /**
     * Horizontal step as in moveOrbitLeft but a fixed 1 pixel down per update; the frame counts up
     * to 4 and then alternates 3 and 4.
     */
    private void moveZigzag() {
        this.posX -= speed * ScreenUtil.cos(angle) >> 10;
        this.posY += 1;

        if (frame < 4) {
            frame++;
        } else {
            frame = 3;
        }
    }

    /**
     * Same straight-line step as moveOrbitLeft.
     */
    private void moveSpiral() {
        this.posX -= speed * ScreenUtil.cos(angle) >> 10;
        this.posY += speed * ScreenUtil.sin(angle) >> 10;
    }

    /**
     * Same straight-line step as moveOrbitLeft.
     */
    private void moveArc() {
        this.posX -= speed * ScreenUtil.cos(angle) >> 10;
        this.posY += speed * ScreenUtil.sin(angle) >> 10;
    }

    /**
     * Mode 0 climbs 10 and moves left 3 per update until posY is 106 or less, then flies left 5;
     * mode 1 descends 8 until posY reaches 256, then does the same.
     */
    private void updatePatrol() {
        switch (mode) {
            case 0:
                if (this.posY > 106) {
                    this.posY -= 10;
                    this.posX -= 3;
                } else {
                    this.posX -= 5;
                }
                break;
            case 1:
                if (this.posY < 256) {
                    this.posY += 8;
                    this.posX -= 3;
                } else {
                    this.posX -= 5;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only mode 1 moves: down 5 and left 3 per update until 30 below homeY, then left 5. Any other
     * mode holds still. The single 73728 goes out on the first update with posX below 140.
     */
    private void updateRush() {
        switch (mode) {
            case 1:
                if (this.posY < homeY + 30) {
                    this.posY += 5;
                    this.posX -= 3;
                } else {
                    this.posX -= 5;
                }
                break;
            default:
                break;
        }

        if (this.posX < 140 && !fired) {
            spawnChild(73728, this.posX - 5, this.posY, 1, 100, 7, 3,
                    angleToPlayer(), 0);
            this.fired = true;
        }
    }

    /**
     * Frames cycle 109..110 every second update. Modes 0 and 1 dash left 10 per update until 50
     * left of homeX, then mode 0 becomes 2, heading up and left, and mode 1 becomes 3, heading
     * down and left, 3 per axis. With homeX 240 the dash ends at posX 190 after 5 updates.
     */
    private void updateDecline() {
        if (frame < 110) {
            if (tick % 2 == 0) {
                frame++;
            }
        } else {
            frame = 109;
        }

        switch (mode) {
            case 0:
                if (this.posX > homeX - 50) {
                    this.posX -= 10;
                } else {
                    mode = 2;
                }
                break;
            case 1:
                if (this.posX > homeX - 50) {
                    this.posX -= 10;
                } else {
                    mode = 3;
                }
                break;
            case 2:
                this.posY -= 3;
                this.posX -= 3;
                break;
            case 3:
                this.posY += 3;
                this.posX -= 3;
                break;
            default:
                break;
        }
    }

    /**
     * Mode 1 dashes left 10 per update until 40 left of homeX, then mode 3 sinks 2 and drifts left
     * 1 per update; any other mode holds still.
     */
    private void updateSlowDrop() {
        switch (mode) {
            case 1:
                if (this.posX > homeX - 40) {
                    this.posX -= 10;
                } else {
                    mode = 3;
                }
                break;
            case 3:
                this.posY += 2;
                this.posX -= 1;
                break;
            default:
                break;
        }
    }

    /**
     * Mode 0 dashes left 10 per update until 30 left of homeX, then mode 2 moves left 3 per
     * update; any other mode holds still.
     */
    private void updateHold() {
        switch (mode) {
            case 0:
                if (this.posX > homeX - 30) {
                    this.posX -= 10;
                } else {
                    mode = 2;
                }
                break;
            case 2:
                this.posX -= 3;
                break;
            default:
                break;
        }
    }

    /**
     * Enters at 3 per update; once posX is 220 or less it slows to 2 and counts frames up to 131,
     * one step per 3 updates. On reaching frame 131 it releases six 69647 in two arcs, modes 0 and
     * 1, and sets retreating so that happens once.
     */
    private void updateWeave() {
        if (posX <= 220) {
            if (frame < 131 && tick % 3 == 0) {
                frame++;
            }
            this.posX -= 2;
        } else {
            this.posX -= 3;
        }

        if (frame == 131 && !retreating) {
            spawnChild(69647, this.posX - 20, this.posY - 10, 1, 100, 38,
                    7, angleToPlayer(), 0);
            spawnChild(69647, this.posX - 10, this.posY - 30, 1, 100, 38,
                    7, angleToPlayer(), 0);
            spawnChild(69647, this.posX, this.posY - 50, 1, 100, 38,
                    7, angleToPlayer(), 0);
            spawnChild(69647, this.posX - 20, this.posY + 10, 1, 100, 38,
                    7, angleToPlayer(), 1);
            spawnChild(69647, this.posX - 10, this.posY + 30, 1, 100, 38,
                    7, angleToPlayer(), 1);
            spawnChild(69647, this.posX, this.posY + 50, 1, 100, 38,
                    7, angleToPlayer(), 1);

            retreating = true;
        }
    }

    /**
     * Aimed-bullet step for 73728: posX grows by (speed * sin(angle)) >> 10 and posY by (speed *
     * cos(angle)) >> 10, the opposite pairing to moveOrbitLeft.
     */
    private void moveDiagonal() {
        posX += speed * ScreenUtil.sin(angle) >> 10;
        posY += speed * ScreenUtil.cos(angle) >> 10;
    }

    /**
     * Moves left by speed; used by 73729.
     */
    private void updateStrafe() {
        this.posX -= speed;
    }

    /**
     * Moves left by speed until posX is at or left of the spawner's posX - 50. From then, on the
     * next multiple of 20 updates it fires up to 10 73731 at (phase + n) * 15 degrees, alternating
     * speeds 7 and 5, 0 to 135 degrees with phase 0; the same loop sets dead, so that burst is its
     * last act.
     */
    private void updateAttackRun() {
        if (this.posX > game.sprites[this.targetSlot].posX - 50) {
            this.posX -= speed;
            return;
        }

        if (timer % 20 == 0) {
            for (int n = 0; n < 10; n++) {
                if ((phase + n) * 15 <= 360) {
                    spawnChild(73731, this.posX, this.posY, 1, 100, 39,
                            n % 2 == 0 ? 7 : 5,
                            (phase + n) * 15, 1);
                }

                if (n > 1) {
                    dead = true;
                }
            }
        }
    }

    /**
     * Same straight-line step as moveOrbitLeft, used by 73731.
     */
    private void moveSpin() {
        this.posX -= speed * ScreenUtil.cos(angle) >> 10;
        this.posY += speed * ScreenUtil.sin(angle) >> 10;
    }

    /**
     * Ends on the first multiple of 10 updates, update 10, without moving.
     */
    private void updateFlank() {
        if (tick % 10 == 0) {
            dead = true;
        }
    }

    private void updateDescend() {
        // Every 73733 releases itself once Game.diagonalShots is false, whichever entity spawned
        // it, including the enemy fans that use this action.
        if (!Game.diagonalShots) {
            dead = true;
            return;
        }
        // Otherwise the same straight-line step as moveOrbitLeft.
        this.posX -= speed * ScreenUtil.cos(angle) >> 10;
        this.posY += speed * ScreenUtil.sin(angle) >> 10;
    }

    /**
     * pattern is updated by Game.nextFrame(pattern, 0, 11); each value 0..11 selects one of twelve
     * offsets about 40 pixels from the spawner, any other value leaves the offset at 0, 0, and the
     * object is placed at the spawner's current position plus that offset.
     */
    private void updateFormation() {
        pattern = Game.nextFrame(pattern, 0, 11);

        int slot = pattern;

        int offsetX = 0;
        int offsetY = 0;
        for (int n = 0; n < 3; n++) {
            switch (slot) {
                case 0:
                    offsetX = 40;
                    offsetY = 0;
                    break;
                case 1:
                    offsetX = 30;
                    offsetY = -25;
                    break;
                case 2:
                    offsetX = 25;
                    offsetY = -30;
                    break;
                case 3:
                    offsetX = 0;
                    offsetY = -40;
                    break;
                case 4:
                    offsetX = -25;
                    offsetY = -30;
                    break;
                case 5:
                    offsetX = -30;
                    offsetY = -25;
                    break;
                case 6:
                    offsetX = -40;
                    offsetY = 0;
                    break;
                case 7:
                    offsetX = -30;
                    offsetY = 25;
                    break;
                case 8:
                    offsetX = -25;
                    offsetY = 30;
                    break;
                case 9:
                    offsetX = 0;
                    offsetY = 40;
                    break;
                case 10:
                    offsetX = 25;
                    offsetY = 30;
                    break;
                case 11:
                    offsetX = 30;
                    offsetY = 25;
                    break;
                default:
                    break;
            }

            this.posX = game.sprites[targetSlot].posX + offsetX;
            this.posY = game.sprites[targetSlot].posY + offsetY;
        }
    }

    /**
     * Moves left by speed and ends as soon as the object in its targetSlot has health 0 or less.
     */
    private void updateFollowDown() {
        this.posX -= speed;

        if (game.sprites[this.targetSlot].health <= 0) {
            dead = true;
        }
    }

    /**
     * Like moveOrbitLeft but subtracting the sine term, so for the same angle it moves the other
     * way vertically; used by 73736.
     */
    private void moveArcUp() {
        posX -= speed * ScreenUtil.cos(angle) >> 10;
        posY -= speed * ScreenUtil.sin(angle) >> 10;
    }

    /**
     * Frames cycle 45..47; moves right 4 and up 1 per update.
     */
    private void updateRetreat() {
        if (frame < 47) {
            frame++;
        } else {
            frame = 45;
        }

        this.posX += 4;
        this.posY -= 1;
    }

    /**
     * Frames cycle 11..13; moves left 4 and up 1 per update.
     */
    private void updateCreep() {
        if (frame < 13) {
            frame++;
        } else {
            frame = 11;
        }

        this.posX -= 4;
        this.posY -= 1;
    }

    /**
     * Straight-line step as in moveOrbitLeft with frames cycling 8..10.
     */
    private void updateSpinDown() {
        posX -= speed * ScreenUtil.cos(angle) >> 10;
        posY += speed * ScreenUtil.sin(angle) >> 10;

        if (frame < 10) {
            frame++;
        } else {
            frame = 8;
        }
    }

    /**
     * Mode 2 moves left by speed and mode 3 right; other modes hold still. updateCharge spawns it
     * in mode 3, and updateVolley and updateSweep in mode 2.
     */
    private void updateStep() {
        switch (mode) {
            case 2:
                posX -= speed;
                break;
            case 3:
                this.posX += speed;
                break;
            default:
                break;
        }
    }

    /**
     * Moves left by speed while the frame counts up to 18 and stays there.
     */
    private void updateTrail() {
        this.posX -= speed;

        if (frame < 18) {
            frame++;
        }
    }

    /**
     * Compares spawnY, the row it started on, with the spawner's current posY. Started above it
     * (smaller y), it moves right 1 and up 4 until at least 20 above the spawner, then shows frame
     * 19, slides left 5 until 20 left of the spawner, and hands over to a 73743 at its own
     * position before ending. Started below, the same runs mirrored downward; started level, it
     * holds still.
     */
    private void updateChase() {
        if (spawnY < game.sprites[this.targetSlot].posY) {
            if (posY > game.sprites[this.targetSlot].posY - 20) {
                this.posX += 1;
                this.posY -= 4;
            } else {
                frame = 19;

                if (this.posX > game.sprites[this.targetSlot].posX - 20) {
                    this.posX -= 5;
                } else {
                    spawnChild(73743, this.posX, this.posY, 1, 100,
                            19, 8, angleToPlayer(), 0);
                    dead = true;
                }
            }
        }

        if (spawnY > game.sprites[this.targetSlot].posY) {
            if (posY < game.sprites[this.targetSlot].posY + 20) {
                this.posX += 1;
                this.posY += 4;
                return;
            }
            frame = 19;

            if (this.posX > game.sprites[this.targetSlot].posX - 20) {
                this.posX -= 5;
                return;
            }
            spawnChild(73743, this.posX, this.posY, 1, 100,
                    19, 8, angleToPlayer(), 0);
            dead = true;
        }
    }

    /**
     * While the player is alive it moves as moveDiagonal does and picks one of eight direction
     * frames from where the player lies. Exactly on the player no case matches, fired stays clear
     * and the choice is retried next update. Once the player is not alive it flies left at twice
     * its speed.
     */
    private void updateSeekPlayer() {
        if (game.player.alive) {
            posX += speed * ScreenUtil.sin(angle) >> 10;
            posY += speed * ScreenUtil.cos(angle) >> 10;

            // Pick the facing frame once
            if (!fired) {
                if (posY > game.player.posY && posX > game.player.posX) {
                    frame = 20;
                    fired = true;
                }
                if (posY < game.player.posY && posX > game.player.posX) {
                    frame = 21;
                    fired = true;
                }
                if (posY < game.player.posY && posX < game.player.posX) {
                    frame = 26;
                    fired = true;
                }
                if (posY > game.player.posY && posX < game.player.posX) {
                    frame = 22;
                    fired = true;
                }
                if (posY == game.player.posY && posX > game.player.posX) {
                    frame = 19;
                    fired = true;
                }
                if (posY > game.player.posY && posX == game.player.posX) {
                    frame = 24;
                    fired = true;
                }
                if (posY == game.player.posY && posX < game.player.posX) {
                    frame = 23;
                    fired = true;
                }
                if (posY < game.player.posY && posX == game.player.posX) {
                    frame = 25;
                    fired = true;
                }
            }
        } else {
            posX -= speed << 1;
        }
    }

    /**
     * Falls by speed each update; used by 73744.
     */
    private void updateDropPlayer() {
        this.posY += speed;
    }

    /**
     * Compares spawnY with the spawner's current posY: started below (greater y) it moves down and
     * left by speed, started above it moves up and left, level it holds still. The pair 69647
     * fires 5 below and 5 above itself therefore splits apart.
     */
    private void updateTrackVertical() {
        if (this.spawnY > game.sprites[this.targetSlot].posY) {
            this.posY += speed;
            this.posX -= speed;
        } else if (this.spawnY < game.sprites[this.targetSlot].posY) {
            this.posY -= speed;
            this.posX -= speed;
        }
    }

    /**
     * While the player is alive it steps speed pixels per axis toward the player and each update
     * picks one of the direction frames 27..34 from where the player lies, 27 when exactly on it.
     * Once the player is not alive it flies right at twice its speed.
     */
    private void updateHomeSeek() {
        if (game.player.alive) {
            if (posX < game.player.posX) {
                posX += speed;
            } else if (posX > game.player.posX) {
                posX -= speed;
            }
            if (posY < game.player.posY) {
                posY += speed;
            } else if (posY > game.player.posY) {
                posY -= speed;
            }
            if (posY > game.player.posY && posX > game.player.posX) {
                frame = 28;
            }
            if (posY < game.player.posY && posX > game.player.posX) {
                frame = 29;
            }
            if (posY < game.player.posY && posX < game.player.posX) {
                frame = 34;
            }
            if (posY > game.player.posY && posX < game.player.posX) {
                frame = 30;
            }
            if (posY == game.player.posY && posX > game.player.posX) {
                frame = 27;
            }
            if (posY > game.player.posY && posX == game.player.posX) {
                frame = 32;
            }
            if (posY == game.player.posY && posX < game.player.posX) {
                frame = 31;
            }
            if (posY < game.player.posY && posX == game.player.posX) {
                frame = 33;
            }
            if (posY == game.player.posY && posX == game.player.posX) {
                frame = 27;
            }
        } else {
            this.posX += speed << 1;
        }
    }

    /**
     * Frames cycle 35..37; moves left by speed.
     */
    private void updateEvade() {
        if (frame < 37) {
            frame++;
        } else {
            frame = 35;
        }

        this.posX -= speed;
    }

    // Spawns a child entity through the game and links it to this slot
    private void spawnChild(int type, int x, int y,
            int dir, int hp, int startFrame, int childSpeed, int childAngle, int startMode) {

        // When spawnSprite returns null no child is made and the call ends quietly. Otherwise the
        // child gets its angle, speed and start row, and its targetSlot becomes this object's
        // owner slot, which children that look up their spawner through game.sprites depend on.
        Enemy child = game.spawnSprite(type, x, y, dir, hp, startFrame, startMode);

        if (child != null) {
            child.spawnY = y;
            child.angle = childAngle;
            child.speed = childSpeed;
            child.targetSlot = owner;
        }
    }

    // Recomputes the two collision boxes from the current frame
    private void refreshBounds() {
        hasHit = true;
        hasDraw = true;

        if (hasDraw) {
            // drawWidth is read unsigned first; only a non-zero width refreshes the other draw
            // fields. Offsets mirror about posX as the paint cells do: posX 100, offset 4 and
            // width 10 give x 104..113 facing 1 and 87..96 facing -1, and posY plus the signed Y
            // offset gives the top either way.
            drawWidth = drawWidthData[frame] & 0xff;

            if (drawWidth > 0) {
                drawX = drawXData[frame];
                drawY = this.posY + drawYData[frame];
                drawHeight = drawHeightData[frame] & 0xff;

                if (facing == -1) {
                    drawX = this.posX - drawX - drawWidth + 1;
                } else {
                    drawX = this.posX + drawX;
                }
            }
        } else {
            drawWidth = 0;
        }

        if (hasHit) {
            hitWidth = hitWidthData[frame] & 0xff;

            if (hitWidth > 0) {
                hitX = hitXData[frame];
                hitY = this.posY + hitYData[frame];
                hitHeight = hitHeightData[frame] & 0xff;

                if (facing == -1) {
                    hitX = this.posX - hitX - hitWidth + 1;
                } else {
                    hitX = this.posX + hitX;
                }
            }
        } else {
            hitWidth = 0;
        }

        // Each flag stays true only when its width is non-zero; with a zero width the other box
        // fields still hold an earlier frame's values, so callers must test the flag first.
        hasHit &= hitWidth > 0;
        hasDraw &= drawWidth > 0;
    }

    /**
     * Steps an animation counter chosen by type: 0 runs the four-cell explosion to its end, 3
     * wraps animFrame every fifth call and counts the wraps in stepCount for setActionAndDraw, and
     * 4 cycles the player overlay and sets game.player.dead once Game.lives is 0 or less.
     */
    private void advanceAnim(int type) {
        switch (type) {
            case 0:
                animFrame++;
                if (animFrame > 3) {
                    animFrame = 0;
                    dead = true;
                    GameScreen.stageScore += 50;
                    GameScreen.score += 50;
                    return;
                }
                break;
            case 3:
                animFrame++;
                if (animFrame > 4) {
                    animFrame = 0;
                    stepCount++;
                    return;
                }
                break;
            case 4:
                // cycle runs 0, 1, 2, 3 and wraps to 0 on the next call.
                if (cycle < 3) {
                    cycle++;
                } else {
                    cycle = 0;
                }

                if (Game.lives <= 0) {
                    game.player.dead = true;
                    return;
                }
                break;
            case 6:
                animFrame++;
                if (animFrame > 3) {
                    animFrame = 0;
                    dead = true;
                }
                break;
            default:
                break;
        }
    }

    // Stores the stage score and the capped total for the current mode
    private void submitScores() {
        // Each mode owns seven bestScores slots starting at 7 * mode: five stage bests for scenes
        // 0..4, then the capped sum, then the best sum. Mode 1 uses 7..11, 12 and 13. The same
        // indices are the positions passed to storeValue and readValue. A stage best is replaced
        // when stageScore is equal or higher.
        if (Game.mode == 0) {
            switch (Game.scene) {
                case 0:
                    if (GameScreen.stageScore >= GameScreen.bestScores[0]) {
                        GameScreen.bestScores[0] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[0], 2116, 0);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 1:
                    if (GameScreen.stageScore >= GameScreen.bestScores[1]) {
                        GameScreen.bestScores[1] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[1], 2116, 1);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 2:
                    if (GameScreen.stageScore >= GameScreen.bestScores[2]) {
                        GameScreen.bestScores[2] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[2], 2116, 2);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 3:
                    if (GameScreen.stageScore >= GameScreen.bestScores[3]) {
                        GameScreen.bestScores[3] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[3], 2116, 3);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 4:
                    if (GameScreen.stageScore >= GameScreen.bestScores[4]) {
                        GameScreen.bestScores[4] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[4], 2116, 4);
                        ScreenUtil.saveRecords();
                    }
                    break;
                default:
                    break;
            }

            // The sum is rebuilt from the stored values, so it includes stage bests saved on
            // earlier calls; e.g. bests 5000, 6000, 4000, 3000 and 4000 sum to 22000 and are
            // capped to 21000.
            GameScreen.bestScores[5] = ScreenUtil.readValue(2116, 0)
                    + ScreenUtil.readValue(2116, 1)
                    + ScreenUtil.readValue(2116, 2)
                    + ScreenUtil.readValue(2116, 3)
                    + ScreenUtil.readValue(2116, 4);

            if (GameScreen.bestScores[5] >= 21000) {
                GameScreen.bestScores[5] = 21000;
            }

            // bestScores[6] only ever rises; it is stored and saved on every call, even when it
            // did not change.
            if (GameScreen.bestScores[5] >= GameScreen.bestScores[6]) {
                GameScreen.bestScores[6] = GameScreen.bestScores[5];
            }

            ScreenUtil.storeValue(GameScreen.bestScores[6], 2116, 6);
            ScreenUtil.saveRecords();
            return;
        }

        if (Game.mode == 1) {
            switch (Game.scene) {
                case 0:
                    if (GameScreen.stageScore >= GameScreen.bestScores[7]) {
                        GameScreen.bestScores[7] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[7], 2116, 7);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 1:
                    if (GameScreen.stageScore >= GameScreen.bestScores[8]) {
                        GameScreen.bestScores[8] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[8], 2116, 8);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 2:
                    if (GameScreen.stageScore >= GameScreen.bestScores[9]) {
                        GameScreen.bestScores[9] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[9], 2116, 9);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 3:
                    if (GameScreen.stageScore >= GameScreen.bestScores[10]) {
                        GameScreen.bestScores[10] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[10], 2116, 10);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 4:
                    if (GameScreen.stageScore >= GameScreen.bestScores[11]) {
                        GameScreen.bestScores[11] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[11], 2116, 11);
                        ScreenUtil.saveRecords();
                    }
                    break;
                default:
                    break;
            }

            GameScreen.bestScores[12] = ScreenUtil.readValue(2116, 10)
                    + ScreenUtil.readValue(2116, 11)
                    + ScreenUtil.readValue(2116, 7)
                    + ScreenUtil.readValue(2116, 8)
                    + ScreenUtil.readValue(2116, 9);

            if (GameScreen.bestScores[12] >= 21000) {
                GameScreen.bestScores[12] = 21000;
            }

            if (GameScreen.bestScores[12] >= GameScreen.bestScores[13]) {
                GameScreen.bestScores[13] = GameScreen.bestScores[12];
            }

            ScreenUtil.storeValue(GameScreen.bestScores[13], 2116, 13);
            ScreenUtil.saveRecords();
            return;
        }

        // Mode 2 uses 14..18 for its stages, 19 for the capped sum and 20 for its best; any mode
        // other than 0, 1 or 2 saves nothing.
        if (Game.mode == 2) {
            switch (Game.scene) {
                case 0:
                    if (GameScreen.stageScore >= GameScreen.bestScores[14]) {
                        GameScreen.bestScores[14] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[14], 2116, 14);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 1:
                    if (GameScreen.stageScore >= GameScreen.bestScores[15]) {
                        GameScreen.bestScores[15] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[15], 2116, 15);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 2:
                    if (GameScreen.stageScore >= GameScreen.bestScores[16]) {
                        GameScreen.bestScores[16] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[16], 2116, 16);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 3:
                    if (GameScreen.stageScore >= GameScreen.bestScores[17]) {
                        GameScreen.bestScores[17] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[17], 2116, 17);
                        ScreenUtil.saveRecords();
                    }
                    break;
                case 4:
                    if (GameScreen.stageScore >= GameScreen.bestScores[18]) {
                        GameScreen.bestScores[18] = GameScreen.stageScore;
                        ScreenUtil.storeValue(GameScreen.bestScores[18], 2116, 18);
                        ScreenUtil.saveRecords();
                    }
                    break;
                default:
                    break;
            }

            GameScreen.bestScores[19] = ScreenUtil.readValue(2116, 14)
                    + ScreenUtil.readValue(2116, 15)
                    + ScreenUtil.readValue(2116, 16)
                    + ScreenUtil.readValue(2116, 17)
                    + ScreenUtil.readValue(2116, 18);

            if (GameScreen.bestScores[19] >= 21000) {
                GameScreen.bestScores[19] = 21000;
            }

            if (GameScreen.bestScores[19] >= GameScreen.bestScores[20]) {
                GameScreen.bestScores[20] = GameScreen.bestScores[19];
            }

            ScreenUtil.storeValue(GameScreen.bestScores[20], 2116, 20);
            ScreenUtil.saveRecords();
        }
    }

    private void setActionAndDraw(int type) {
        action = type;

        // All seven branches draw the same 87x81 cell. advanceAnim(3) runs animFrame 0..4 and
        // bumps stepCount each time it wraps, so steps 0..5 take 30 paints. On the 31st paint, at
        // step 6, it sets dead, adds 100 to stageScore and score, and resets stepCount.
        // Clearing charging keeps paint from entering this branch again.
        if (stepCount == 0) {
            // Source x is animFrame * 87, so cells 0..4 of the strip in bankB image 5 are drawn at
            // posX, posY.
            ScreenUtil.drawFrame(game.bankB.getImage(5),
                    posX, posY, 0 + animFrame * 87, 0, 87, 81);
        } else if (stepCount == 1) {
            ScreenUtil.drawFrame(game.bankB.getImage(5),
                    posX, posY, 0 + animFrame * 87, 0, 87, 81);
        } else if (stepCount == 2) {
            ScreenUtil.drawFrame(game.bankB.getImage(5),
                    posX, posY, 0 + animFrame * 87, 0, 87, 81);
        } else if (stepCount == 3) {
            ScreenUtil.drawFrame(game.bankB.getImage(5),
                    posX, posY, 0 + animFrame * 87, 0, 87, 81);
        } else if (stepCount == 4) {
            ScreenUtil.drawFrame(game.bankB.getImage(5),
                    posX, posY, 0 + animFrame * 87, 0, 87, 81);
        } else if (stepCount == 5) {
            ScreenUtil.drawFrame(game.bankB.getImage(5),
                    posX, posY, 0 + animFrame * 87, 0, 87, 81);
        } else if (stepCount == 6) {
            ScreenUtil.drawFrame(game.bankB.getImage(5),
                    posX, posY, 0 + animFrame * 87, 0, 87, 81);

            charging = false;
            dead = true;

            GameScreen.stageScore += 100;
            GameScreen.score += 100;

            stepCount = 0;
        }

        advanceAnim(3);
    }

    /**
     * slot 0..4 selects bestScores[21 + slot]. The value is stored and saved even when score
     * did not beat it; other slot values do nothing.
     */
    private void recordScore(int slot) {
        switch (slot) {
            case 0:
                // The test uses the run total score, not stageScore, and a tie also counts as the
                // new best.
                if (GameScreen.score >= GameScreen.bestScores[21]) {
                    GameScreen.bestScores[21] = GameScreen.score;
                }
                ScreenUtil.storeValue(GameScreen.bestScores[21], 2116, 21);
                ScreenUtil.saveRecords();
                return;
            case 1:
                if (GameScreen.score >= GameScreen.bestScores[22]) {
                    GameScreen.bestScores[22] = GameScreen.score;
                }
                ScreenUtil.storeValue(GameScreen.bestScores[22], 2116, 22);
                ScreenUtil.saveRecords();
                return;
            case 2:
                if (GameScreen.score >= GameScreen.bestScores[23]) {
                    GameScreen.bestScores[23] = GameScreen.score;
                }
                ScreenUtil.storeValue(GameScreen.bestScores[23], 2116, 23);
                ScreenUtil.saveRecords();
                return;
            case 3:
                if (GameScreen.score >= GameScreen.bestScores[24]) {
                    GameScreen.bestScores[24] = GameScreen.score;
                }
                ScreenUtil.storeValue(GameScreen.bestScores[24], 2116, 24);
                ScreenUtil.saveRecords();
                return;
            case 4:
                if (GameScreen.score >= GameScreen.bestScores[25]) {
                    GameScreen.bestScores[25] = GameScreen.score;
                }
                ScreenUtil.storeValue(GameScreen.bestScores[25], 2116, 25);
                ScreenUtil.saveRecords();
                break;
            default:
                break;
        }
    }

    // Reads the sprite, frame and draw cell tables
    static void loadData(DataInputStream stream) throws IOException {
        // The sprite count is read with readByte, so it must be 0..127. readFully throws
        // EOFException on a short stream, and tables assigned before the failure have already been
        // replaced, so a failed load leaves old and new tables mixed.
        byte count;
        regionCounts = new byte[count = stream.readByte()];
        firstRegion = new short[count];

        stream.readFully(regionCounts);

        short offset = 0;
        // firstRegion[n] is the sum of the region counts of all sprites before n. The counts are
        // unsigned (0..255) but the total is a short, so the total region count must stay within
        // 32767.
        for (int n = 0; n < count; n++) {
            firstRegion[n] = offset;
            offset += 0xff & regionCounts[n];
        }

        // Region tables are stored column by column, regionCount bytes each of X, then Y, W and H;
        // a cell's firstRegion plus local index must stay below regionCount.
        regionX = new byte[regionCount = stream.readUnsignedShort()];
        regionY = new byte[regionCount];
        regionW = new byte[regionCount];
        regionH = new byte[regionCount];

        stream.readFully(regionX);
        stream.readFully(regionY);
        stream.readFully(regionW);
        stream.readFully(regionH);

        // Every per-frame table has frameCount entries, again stored column by column: lengths and
        // the two flag tables, then, after frameStart is built, the four hit and four draw
        // columns.
        frameLength = new byte[frameCount = stream.readUnsignedShort()];
        frameFlagsA = new byte[frameCount];
        frameFlagsB = new byte[frameCount];
        frameStart = new short[frameCount];
        hitXData = new byte[frameCount];
        hitYData = new byte[frameCount];
        hitWidthData = new byte[frameCount];
        hitHeightData = new byte[frameCount];
        drawXData = new byte[frameCount];
        drawYData = new byte[frameCount];
        drawWidthData = new byte[frameCount];
        drawHeightData = new byte[frameCount];

        stream.readFully(frameLength);
        stream.readFully(frameFlagsA);
        stream.readFully(frameFlagsB);

        // frameStart is the running total of frameLength, read as signed bytes, so each frame may
        // have 0..127 cells. Lengths {2, 3, 1} give starts {0, 2, 5}, and the cell tables must
        // then hold at least 6 entries.
        short start = 0;
        for (int n = 0; n < frameCount; n++) {
            frameStart[n] = start;
            start += frameLength[n];
        }

        stream.readFully(hitXData);
        stream.readFully(hitYData);
        stream.readFully(hitWidthData);
        stream.readFully(hitHeightData);
        stream.readFully(drawXData);
        stream.readFully(drawYData);
        stream.readFully(drawWidthData);
        stream.readFully(drawHeightData);

        // Cell tables follow the same column layout, in the stream order image, local region, x
        // offset, y offset and transform.
        cellSprite = new byte[cellCount = stream.readUnsignedShort()];
        cellRegion = new byte[cellCount];
        cellX = new byte[cellCount];
        cellY = new byte[cellCount];
        cellTransform = new byte[cellCount];

        stream.readFully(cellSprite);
        stream.readFully(cellRegion);
        stream.readFully(cellX);
        stream.readFully(cellY);
        stream.readFully(cellTransform);
    }
}
