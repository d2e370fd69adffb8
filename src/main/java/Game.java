/*
 * Runs one stage of a horizontally scrolling shooter on a 240 by 320 screen. It holds a pool of
 * 200 Enemy sprites with slot 0 as the player, five per-stage spawn tables, parallax background
 * layers, the HUD, key handling and pairwise collision handling. paint advances the shared tick,
 * draws the layers, sprites and HUD, and handles game over and respawn. updateCollisions spawns
 * every table row whose tick column equals that tick, updates all sprites and applies hits, while
 * handleKey turns the current key into movement, fire, gauge charging or a special attack. reset,
 * which nextStage calls after raising scene, restarts tick at 0, frees the pool and respawns the
 * player, and weapon flags, lives, stage and scroll offsets are static, so they outlive any one
 * Game.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Per-run state (pool, timers, gauge, tick, overlay positions, spawn tables) is per instance,
 * while lives, stage, weapon flags, latches and scroll offsets are static; reset decides which of
 * the static values go back to their starting values.
 */
public final class Game {
  // The main game screen (owns the canvas + graphics helpers)
  GameScreen canvas;
  // Constructor — initialize a new game with an array of sprites
  public Game(GameScreen canvas) {
    this.canvas = canvas;
    // Every slot gets its own Enemy, built with this Game and its index, before any spawn happens,
    // so spawnSprite and the loops in paint and updateCollisions never meet a null slot; whether a
    // slot is in use is tracked by its alive flag, not by null.
    sprites = new Enemy[200];
    for (int i = 0; i < 200; i++) {
      sprites[i] = new Enemy(this, i);
    }
    player = sprites[0]; // The first sprite in the array is the player
  }

  ImageBank bankA;
  ImageBank bankB; // HUD images
  ImageBank bankC; // Background and gauge images

  Enemy[] sprites; // Pool of all sprites (size 200)
  /**
   * Set to slot 0 here and again after each respawn in paint; reset and the respawn code call
   * spawn on it, and handleKey reads and moves it.
   */
  Enemy player;    // Player sprite reference

  // Delay counter after player death before returning to menu
  private int deadTimer;

  /**
   * Counts paint calls after tick 1100 in scenes 2 and 4; the flash ends when it reaches 10, and
   * after that it goes to 1 and straight back to 0 on each paint while warnDone stays true.
   */
  private int warnTimer; // Timer for warning flash sequence
  private boolean warnDone; // Whether the warning sequence is already shown

  /**
   * Static and advanced only on paint calls where the player is flashing; it is never reset, so
   * its count carries over from one flash to the next.
   */
  private static int frameTick; // Counter for invincibility flash timing

  // Initialize timers and state
  {
    // These assignments run before the constructor body, so the timers are zero before the pool is
    // built; reset later clears warnTimer and warnDone but never deadTimer.
    deadTimer = 0;
    warnTimer = 0;
    warnDone = false;
  }

  static int bossEscortCount;
  // Weapon level raised by power-up pickups (capped at 2)
  static int weaponLevel = 0;
  // Current stage (0..4)
  static int scene = 0;
  // Selected ship (0..2)
  static int mode;
  // Player lives count
  static int lives = 3;

  // Weapon flags set by item pickups
  static boolean spawnFrontOption;
  /**
   * Set by reset at the start of every stage and by the 0x20002 pickup, and cleared when the
   * player loses a life.
   */
  static boolean spawnOptions;
  /**
   * Turned on only by the 0x20004 pickup; the 0x20000 and 0x20001 pickups and a lost life clear
   * it.
   */
  static boolean homingShots;
  /**
   * Turned on only by the 0x20001 pickup; the 0x20000 and 0x20004 pickups and a lost life clear
   * it.
   */
  static boolean diagonalShots;
  // Latches that keep each pickup from being applied twice
  static int shootInterval = 0;
  /**
   * Read only by the 0x20002 pickup and cleared by reset and a lost life; while it stays 0, every
   * 0x20002 pickup takes effect.
   */
  static int spreadInterval = 0;
  static int shotInterval = 0;
  /**
   * Latch for the 0x20004 pickup: set to 1 by it, and set back to 0 by the 0x20000 and 0x20001
   * pickups and by reset.
   */
  static int laserInterval = 0;
  /**
   * Latch for the 0x20001 pickup: set to 1 by it, and cleared by the 0x20000 and 0x20004 pickups,
   * a lost life and reset.
   */
  static int rapidInterval = 0;

  static int specialStock; // Special-attack stock shown on the HUD

  // Scroll offsets for different background layers
  private static int scrollA;
  private static int scrollB;
  private static int scrollC;
  private static int scrollD;
  private static int scrollE;
  private static int scrollF;
  private static int scrollG;
  private static int scrollH;
  private static int scrollI;
  private static int scrollJ;
  private static int scrollK;
  private static int scrollL;
  // Scroll positions
  static {
    // A static initializer runs once, when the class loads, so these starting offsets apply only
    // to the first stage ever shown; reset never touches the scroll offsets, so each stage carries
    // on from wherever the previous one left them.
    scrollA = 0;
    scrollB = 3;
    // scrollC starts 114 pixels to the right of scrollB and both move 3 per paint in stage 0 with
    // the same 223 wrap width, so that gap between the two bottom layers is kept; scrollC reaches
    // x 0 after 39 calls, since 117 - 3 * 39 = 0.
    scrollC = 117;
    scrollD = 0;
    scrollE = 0;
    scrollF = 0;
    scrollG = 20;
    scrollH = 30;
    scrollI = 70;
    scrollJ = 100;
    scrollK = 40;
    scrollL = 50;
    // reset also sets specialStock back to 3, but only when scene is 0.
    specialStock = 3;
  }

  // X positions of the two moving overlay images in stage 0
  private int bgOffsetX = 100;
  /**
   * Passed as the x coordinate of image 22. Starting at 300, past the 240-pixel width, and falling
   * by 3 per paint, it first comes into view on the 21st call, at 300 - 3 * 21 = 237.
   */
  private int bgOffsetY = 300;

  /**
   * specialActive is 1 from the start of a special attack until the next tick that is a multiple of
   * 100.
   */
  private int specialActive = 0;

  /**
   * handleKey raises it by 2 per fire key while it is under 64, so 32 presses fill it from 0;
   * paint clamps it to 64 and uses it directly as the width in pixels of the red fill bar.
   */
  int gaugeValue = 0; // Power-up gauge value (0–64)

  /**
   * Toggled on every paint while the gauge is full; reset does not clear it, so a later full gauge
   * resumes the blink from whichever frame it stopped on.
   */
  private int gaugePhase; // Frame of the full-gauge blink animation (0 or 1)

  // Global game tick counter (used for timing events, animations, spawn waves, etc.)
  private int tick;

  // Spawn tables, one per stage. Column 6 is the tick at which the row spawns;
  // the other columns are passed to spawnSprite in order.
  private int[][] waveTableA = {{69632, 240, 106, 1, 100, 48, 30, 1}, {69632, 240, 106, 1, 100, 48, 35, 1},
      {69632, 240, 106, 1, 100, 48, 40, 1}, {69640, 240, 106, 1, 100, 48, 45, 1},
      {69640, 240, 106, 1, 100, 48, 50, 1}, {69632, 240, 214, 1, 100, 48, 70, 1},
      {69632, 240, 214, 1, 100, 48, 75, 1}, {69632, 240, 214, 1, 100, 48, 80, 1},
      {69640, 240, 214, 1, 100, 48, 85, 1}, {69640, 240, 214, 1, 100, 48, 90, 1},
      {69632, 240, 106, 1, 100, 48, 110, 1}, {69632, 240, 106, 1, 100, 48, 115, 1},
      {69632, 240, 106, 1, 100, 48, 120, 1}, {69640, 240, 106, 1, 100, 48, 125, 1},
      {69640, 240, 106, 1, 100, 48, 130, 1}, {69632, 240, 214, 1, 100, 48, 150, 1},
      {69632, 240, 214, 1, 100, 48, 155, 1}, {69632, 240, 214, 1, 100, 48, 160, 1},
      {69640, 240, 214, 1, 100, 48, 165, 1}, {69640, 240, 214, 1, 100, 48, 170, 1},
      {69633, 240, 160, 1, 500, 85, 185, 1}, {69634, 240, 106, 1, 100, 48, 220, 1},
      {69634, 240, 106, 1, 100, 48, 225, 1}, {69634, 240, 106, 1, 100, 48, 230, 1},
      {69634, 240, 106, 1, 100, 48, 235, 1}, {69634, 240, 106, 1, 100, 48, 240, 1},
      {69634, 240, 214, 1, 100, 48, 220, 0}, {69634, 240, 214, 1, 100, 48, 225, 0},
      {69634, 240, 214, 1, 100, 48, 230, 0}, {69634, 240, 214, 1, 100, 48, 235, 0},
      {69634, 240, 214, 1, 100, 48, 240, 0}, {69633, 240, 160, 1, 500, 85, 270, 1},
      {69634, 240, 214, 1, 100, 48, 290, 0}, {69634, 240, 214, 1, 100, 48, 295, 0},
      {69634, 240, 214, 1, 100, 48, 300, 0}, {69634, 240, 214, 1, 100, 48, 305, 0},
      {69634, 240, 214, 1, 100, 48, 310, 0}, {69635, 240, 106, 1, 100, 48, 290, 1},
      {69635, 240, 106, 1, 100, 48, 295, 1}, {69635, 240, 106, 1, 100, 48, 300, 1},
      {69635, 240, 106, 1, 100, 48, 305, 1}, {69635, 240, 106, 1, 100, 48, 310, 1},
      {69633, 240, 160, 1, 500, 85, 320, 1}, {69636, 240, 64, 1, 100, 109, 330, 1},
      {69636, 240, 64, 1, 100, 109, 340, 1}, {69636, 240, 64, 1, 100, 109, 350, 1},
      {69636, 240, 64, 1, 100, 109, 360, 1}, {69637, 240, 64, 1, 100, 109, 370, 1},
      {69637, 240, 64, 1, 100, 109, 380, 1}, {69636, 240, 64, 1, 100, 109, 390, 1},
      {69636, 240, 64, 1, 100, 109, 400, 1}, {69636, 240, 240, 1, 100, 109, 330, 0},
      {69636, 240, 240, 1, 100, 109, 340, 0}, {69638, 240, 240, 1, 100, 109, 350, 0},
      {69638, 240, 240, 1, 100, 109, 360, 0}, {69638, 240, 240, 1, 100, 109, 370, 0},
      {69636, 240, 240, 1, 100, 109, 380, 0}, {69638, 240, 240, 1, 100, 109, 390, 0},
      {69636, 240, 240, 1, 100, 109, 400, 0}, {69633, 240, 180, 1, 500, 85, 425, 1},
      {69639, 240, 160, 1, 2000, 129, 450, 1}, {69641, 240, 64, 1, 100, 133, 500, 1},
      {69641, 240, 64, 1, 100, 133, 510, 1}, {69641, 240, 64, 1, 100, 133, 520, 1},
      {69641, 240, 64, 1, 100, 133, 530, 1}, {69641, 240, 64, 1, 100, 133, 540, 1},
      {69642, 240, 256, 1, 100, 133, 505, 1}, {69642, 240, 256, 1, 100, 133, 515, 1},
      {69642, 240, 256, 1, 100, 133, 525, 1}, {69642, 240, 256, 1, 100, 133, 535, 1},
      {69642, 240, 256, 1, 100, 133, 545, 1}, {69643, 240, 256, 1, 100, 132, 560, 1},
      {69644, 240, 256, 1, 100, 132, 570, 1}, {69643, 240, 256, 1, 100, 132, 580, 1},
      {69644, 240, 256, 1, 100, 132, 590, 1}, {69644, 240, 256, 1, 100, 132, 590, 1},
      {69644, 240, 256, 1, 100, 132, 600, 1}, {69645, 240, 260, 1, 2000, 134, 620, 1},
      {69645, 240, 106, 1, 2000, 134, 640, 1}, {69645, 240, 190, 1, 2000, 134, 660, 1},
      {69648, 240, 53, 1, 100, 48, 680, 1}, {69648, 240, 106, 1, 100, 48, 695, 1},
      {69648, 240, 53, 1, 100, 48, 710, 1}, {69648, 240, 106, 1, 100, 48, 725, 1},
      {69648, 240, 53, 1, 100, 48, 740, 1}, {69648, 240, 106, 1, 100, 48, 755, 1},
      {69649, 240, 80, 1, 100, 141, 780, 1}, {69649, 240, 160, 1, 100, 141, 800, 1},
      {69649, 240, 85, 1, 100, 141, 820, 1}, {69649, 240, 170, 1, 100, 141, 840, 1},
      {69649, 240, 95, 1, 100, 141, 860, 1}, {69639, 240, 160, 1, 2000, 129, 880, 1},
      {69650, 240, 53, 1, 100, 49, 890, 1}, {69650, 240, 73, 1, 100, 49, 905, 1},
      {69650, 240, 160, 1, 100, 49, 920, 1}, {69650, 240, 0, 1, 100, 49, 935, 1},
      {69650, 240, 0, 1, 100, 49, 950, 1}, {69650, 240, 270, 1, 100, 49, 965, 1},
      {69650, 240, 290, 1, 100, 49, 980, 1}, {69639, 240, 160, 1, 2000, 129, 995, 1},
      {69650, 240, 53, 1, 100, 49, 1015, 1}, {69650, 240, 73, 1, 100, 49, 1030, 1},
      {69650, 240, 160, 1, 100, 49, 1045, 1}, {69632, 240, 40, 1, 100, 48, 1060, 1},
      {69632, 240, 80, 1, 100, 48, 1060, 1}, {69632, 240, 120, 1, 100, 48, 1060, 1},
      {69632, 240, 160, 1, 100, 48, 1060, 1}, {69632, 240, 200, 1, 100, 48, 1060, 1},
      {69632, 240, 240, 1, 100, 48, 1060, 1}, {69632, 240, 280, 1, 100, 48, 1060, 1},
      {69632, 240, 40, 1, 100, 48, 1070, 1}, {69632, 240, 80, 1, 100, 48, 1070, 1},
      {69632, 240, 120, 1, 100, 48, 1070, 1}, {69632, 240, 160, 1, 100, 48, 1070, 1},
      {69632, 240, 200, 1, 100, 48, 1070, 1}, {69632, 240, 240, 1, 100, 48, 1070, 1},
      {69632, 240, 280, 1, 100, 48, 1070, 1}, {69632, 240, 40, 1, 100, 48, 1080, 1},
      {69632, 240, 80, 1, 100, 48, 1080, 1}, {69632, 240, 120, 1, 100, 48, 1080, 1},
      {69632, 240, 160, 1, 100, 48, 1080, 1}, {69632, 240, 200, 1, 100, 48, 1080, 1},
      {69632, 240, 240, 1, 100, 48, 1080, 1}, {69632, 240, 280, 1, 100, 48, 1080, 1},
      {69632, 240, 40, 1, 100, 48, 1090, 1}, {69632, 240, 80, 1, 100, 48, 1090, 1},
      {69632, 240, 120, 1, 100, 48, 1090, 1}, {69632, 240, 160, 1, 100, 48, 1090, 1},
      {69632, 240, 200, 1, 100, 48, 1090, 1}, {69632, 240, 240, 1, 100, 48, 1090, 1},
      {69632, 240, 280, 1, 100, 48, 1090, 1}, {69632, 240, 40, 1, 100, 48, 1100, 1},
      {69632, 240, 80, 1, 100, 48, 1100, 1}, {69632, 240, 120, 1, 100, 48, 1100, 1},
      {69632, 240, 160, 1, 100, 48, 1100, 1}, {69632, 240, 200, 1, 100, 48, 1100, 1},
      {69632, 240, 240, 1, 100, 48, 1100, 1}, {69632, 240, 280, 1, 100, 48, 1100, 1},
      {69633, 240, 160, 1, 500, 85, 1120, 1}, {69651, 120, 106, 1, 15000, 52, 1200, 1}};

  /**
   * Stage 1 rows. Every action in this table and the other four lies between 69632 and 69686,
   * which is 0x11000 to 0x11036, so the 0xFF000 mask in updateCollisions gives every spawned row
   * class 0x11000. Rows need not be sorted by column 6, because updateCollisions scans the whole
   * table on each call; for example the identical row with tick 330 listed among the 600s spawns a
   * second sprite at tick 330.
   */
  private int[][] waveTableB = {{69652, 120, 280, 1, 100, 68, 30, 1}, {69652, 120, 280, 1, 100, 68, 45, 1},
      {69652, 120, 280, 1, 100, 68, 60, 1}, {69652, 120, 280, 1, 100, 68, 65, 1},
      {69653, 240, 45, 1, 100, 68, 80, 1}, {69653, 240, 45, 1, 100, 68, 90, 1},
      {69653, 240, 45, 1, 100, 68, 100, 1}, {69654, 240, 270, 1, 100, 68, 110, 1},
      {69654, 240, 275, 1, 100, 68, 120, 1}, {69654, 240, 275, 1, 100, 68, 130, 1},
      {69653, 240, 45, 1, 100, 68, 140, 1}, {69653, 240, 45, 1, 100, 68, 150, 1},
      {69653, 240, 45, 1, 100, 68, 160, 1}, {69654, 240, 270, 1, 100, 68, 170, 1},
      {69654, 240, 275, 1, 100, 68, 180, 1}, {69654, 240, 275, 1, 100, 68, 190, 1},
      {69633, 240, 160, 1, 500, 85, 185, 1}, {69654, 240, 270, 1, 100, 68, 200, 1},
      {69654, 240, 275, 1, 100, 68, 210, 1}, {69654, 240, 275, 1, 100, 68, 220, 1},
      {69653, 240, 45, 1, 100, 68, 230, 1}, {69653, 240, 45, 1, 100, 68, 240, 1},
      {69653, 240, 45, 1, 100, 68, 250, 1}, {69654, 240, 270, 1, 100, 68, 260, 1},
      {69654, 240, 275, 1, 100, 68, 270, 1}, {69633, 240, 160, 1, 500, 85, 275, 1},
      {69654, 240, 275, 1, 100, 68, 280, 1}, {69655, 240, 267, 1, 1000, 71, 300, 1},
      {69656, 0, 40, 1, 100, 73, 320, 1}, {69656, 0, 60, 1, 100, 73, 320, 1}, {69656, 0, 80, 1, 100, 73, 320, 1},
      {69657, 0, 160, 1, 100, 73, 330, 0}, {69633, 240, 160, 1, 500, 85, 335, 1},
      {69657, 0, 260, 1, 100, 73, 330, 0}, {69657, 0, 240, 1, 100, 73, 330, 0},
      {69658, 240, 106, 1, 1500, 77, 360, 1}, {69658, 240, 160, 1, 1500, 77, 400, 1},
      {69633, 240, 160, 1, 100, 85, 420, 1}, {69659, 240, 40, 1, 100, 78, 450, 1},
      {69659, 240, 45, 1, 100, 78, 460, 1}, {69659, 240, 40, 1, 100, 78, 470, 1},
      {69660, 240, 40, 1, 100, 78, 480, 1}, {69660, 240, 40, 1, 100, 78, 490, 1},
      {69659, 240, 280, 1, 100, 78, 490, 1}, {69659, 240, 275, 1, 100, 78, 500, 1},
      {69659, 240, 280, 1, 100, 78, 540, 1}, {69660, 240, 280, 1, 100, 78, 520, 0},
      {69660, 240, 280, 1, 100, 78, 530, 0}, {69661, 240, 240, 1, 1500, 79, 550, 0},
      {69661, 240, 160, 1, 1500, 79, 580, 0}, {69656, 0, 40, 1, 100, 73, 600, 1},
      {69656, 0, 60, 1, 100, 73, 620, 1}, {69656, 0, 80, 1, 100, 73, 630, 1}, {69657, 0, 160, 1, 100, 73, 330, 0},
      {69657, 0, 260, 1, 100, 73, 640, 0}, {69657, 0, 240, 1, 100, 73, 650, 0},
      {69653, 240, 45, 1, 100, 68, 670, 1}, {69653, 240, 45, 1, 100, 68, 680, 1},
      {69653, 240, 45, 1, 100, 68, 690, 1}, {69654, 240, 270, 1, 100, 68, 700, 1},
      {69654, 240, 275, 1, 100, 68, 710, 1}, {69654, 240, 275, 1, 100, 68, 720, 1},
      {69653, 240, 45, 1, 100, 68, 730, 1}, {69653, 240, 45, 1, 100, 68, 740, 1},
      {69653, 240, 45, 1, 100, 68, 750, 1}, {69654, 240, 270, 1, 100, 68, 760, 1},
      {69654, 240, 275, 1, 100, 68, 770, 1}, {69654, 240, 275, 1, 100, 68, 780, 1},
      {69633, 240, 160, 1, 500, 85, 790, 1}, {69654, 240, 270, 1, 100, 68, 800, 1},
      {69654, 240, 275, 1, 100, 68, 810, 1}, {69654, 240, 275, 1, 100, 68, 820, 1},
      {69653, 240, 45, 1, 100, 68, 830, 1}, {69653, 240, 45, 1, 100, 68, 840, 1},
      {69653, 240, 45, 1, 100, 68, 850, 1}, {69654, 240, 270, 1, 100, 68, 860, 1},
      {69654, 240, 275, 1, 100, 68, 870, 1}, {69654, 240, 275, 1, 100, 68, 880, 1},
      {69655, 240, 267, 1, 1000, 71, 890, 1}, {69633, 240, 160, 1, 500, 85, 920, 1},
      {69659, 240, 40, 1, 100, 78, 940, 1}, {69659, 240, 45, 1, 100, 78, 950, 1},
      {69659, 240, 40, 1, 100, 78, 960, 1}, {69660, 240, 40, 1, 100, 78, 970, 1},
      {69660, 240, 40, 1, 100, 78, 980, 1}, {69659, 240, 280, 1, 100, 78, 990, 1},
      {69659, 240, 275, 1, 100, 78, 1000, 1}, {69659, 240, 280, 1, 100, 78, 1010, 1},
      {69660, 240, 280, 1, 100, 78, 1020, 0}, {69660, 240, 280, 1, 100, 78, 1030, 0},
      {69632, 240, 214, 1, 100, 48, 1040, 1}, {69632, 240, 214, 1, 100, 48, 1050, 1},
      {69632, 240, 214, 1, 100, 48, 1060, 1}, {69640, 240, 214, 1, 100, 48, 1070, 1},
      {69640, 240, 214, 1, 100, 48, 1080, 1}, {69632, 240, 106, 1, 100, 48, 1090, 1},
      {69632, 240, 106, 1, 100, 48, 1100, 1}, {69632, 240, 106, 1, 100, 48, 1110, 1},
      {69640, 240, 106, 1, 100, 48, 1120, 1}, {69640, 240, 106, 1, 100, 48, 1130, 1},
      {69662, 240, 40, 1, 15000, 83, 1200, 2}};

  /**
   * Stage 2 rows. Rows whose column 1 is 0, 5 or 10 instead of 240 pass that value as posX, so
   * those sprites start at the left of the screen rather than at x 240.
   */
  private int[][] waveTableC = {{69643, 240, 256, 1, 100, 132, 20, 1}, {69644, 240, 256, 1, 100, 132, 30, 1},
      {69643, 240, 256, 1, 100, 132, 40, 1}, {69644, 240, 256, 1, 100, 132, 50, 1},
      {69644, 240, 256, 1, 100, 132, 60, 1}, {69644, 240, 256, 1, 100, 132, 70, 1},
      {69643, 240, 256, 1, 100, 132, 80, 1}, {69644, 240, 256, 1, 100, 132, 90, 1},
      {69643, 240, 256, 1, 100, 132, 100, 1}, {69644, 240, 256, 1, 100, 132, 110, 1},
      {69644, 240, 256, 1, 100, 132, 120, 1}, {69633, 240, 160, 1, 500, 85, 140, 1},
      {69644, 240, 256, 1, 100, 132, 160, 1}, {69643, 240, 256, 1, 100, 132, 170, 1},
      {69644, 240, 256, 1, 100, 132, 180, 1}, {69643, 240, 256, 1, 100, 132, 190, 1},
      {69644, 240, 256, 1, 100, 132, 200, 1}, {69644, 240, 256, 1, 100, 132, 210, 1},
      {69644, 240, 256, 1, 100, 132, 220, 1}, {69643, 240, 256, 1, 100, 132, 230, 1},
      {69663, 240, 40, 1, 100, 88, 250, 1}, {69663, 240, 40, 1, 100, 88, 260, 1},
      {69664, 240, 35, 1, 100, 88, 280, 1}, {69664, 240, 35, 1, 100, 88, 290, 1},
      {69665, 240, 45, 1, 100, 88, 300, 1}, {69633, 240, 160, 1, 500, 85, 305, 1},
      {69665, 240, 45, 1, 100, 88, 310, 1}, {69664, 240, 40, 1, 100, 88, 330, 1},
      {69664, 240, 40, 1, 100, 88, 340, 1}, {69670, 240, 53, 1, 100, 94, 350, 1},
      {69670, 240, 64, 1, 100, 94, 360, 1}, {69670, 240, 53, 1, 100, 94, 370, 1},
      {69670, 240, 53, 1, 100, 94, 380, 1}, {69670, 240, 64, 1, 100, 94, 390, 1},
      {69670, 240, 53, 1, 100, 94, 400, 1}, {69669, 0, 53, 1, 100, 92, 440, 1},
      {69669, 0, 64, 1, 100, 92, 450, 1}, {69669, 0, 53, 1, 100, 92, 460, 1}, {69669, 0, 53, 1, 100, 92, 470, 1},
      {69669, 0, 64, 1, 100, 92, 480, 1}, {69669, 0, 53, 1, 100, 92, 490, 1},
      {69666, 10, 280, 1, 100, 90, 520, 1}, {69667, 5, 285, 1, 100, 90, 540, 1},
      {69666, 0, 288, 1, 100, 90, 560, 1}, {69633, 240, 160, 1, 500, 85, 570, 1},
      {69667, 0, 291, 1, 100, 90, 580, 1}, {69668, 240, 64, 1, 100, 133, 640, 1},
      {69668, 240, 64, 1, 100, 133, 660, 1}, {69668, 240, 53, 1, 100, 133, 680, 1},
      {69668, 240, 53, 1, 100, 133, 700, 1}, {69669, 0, 53, 1, 100, 92, 720, 1},
      {69669, 0, 64, 1, 100, 92, 730, 1}, {69669, 0, 53, 1, 100, 92, 740, 1},
      {69671, 240, 160, 1, 1000, 91, 760, 1}, {69671, 240, 160, 1, 1000, 91, 800, 1},
      {69666, 10, 280, 1, 100, 90, 820, 1}, {69667, 5, 285, 1, 100, 90, 840, 1},
      {69666, 0, 288, 1, 100, 90, 860, 1}, {69633, 240, 160, 1, 500, 85, 880, 1},
      {69667, 0, 291, 1, 100, 90, 900, 1}, {69670, 240, 64, 1, 100, 94, 920, 1},
      {69670, 240, 53, 1, 100, 94, 930, 1}, {69670, 240, 53, 1, 100, 94, 940, 1},
      {69670, 240, 64, 1, 100, 94, 920, 1}, {69670, 240, 53, 1, 100, 94, 960, 1},
      {69673, 240, 80, 1, 100, 97, 970, 1}, {69673, 240, 160, 1, 100, 97, 980, 1},
      {69673, 240, 240, 1, 100, 97, 990, 1}, {69673, 240, 280, 1, 100, 97, 1000, 1},
      {69673, 240, 267, 1, 100, 97, 1010, 1}, {69672, 0, 280, 1, 100, 96, 1030, 1},
      {69672, 0, 280, 1, 100, 96, 1050, 1}, {69672, 0, 280, 1, 100, 96, 1070, 1},
      {69672, 0, 280, 1, 100, 96, 1090, 1}, {69673, 240, 80, 1, 100, 97, 1100, 1},
      {69673, 240, 160, 1, 100, 97, 1110, 1}, {69673, 240, 240, 1, 100, 97, 1120, 1},
      {69673, 240, 280, 1, 100, 97, 1130, 1}, {69673, 240, 267, 1, 100, 97, 1140, 1},
      {69633, 240, 160, 1, 500, 85, 1170, 1}, {69674, 140, 160, 1, 20000, 98, 1200, 1}};

  /**
   * Stage 3 rows. Some rows pass -1 as the facingDir argument in column 3, the only negative
   * values in any table, and the last row is due at tick 1300 rather than 1200.
   */
  private int[][] waveTableD = {{69675, 240, 35, 1, 100, 103, 30, 1}, {69675, 240, 70, 1, 100, 103, 45, 1},
      {69675, 240, 106, 1, 100, 103, 60, 1}, {69675, 240, 80, 1, 100, 103, 75, 1},
      {69675, 240, 160, 1, 100, 103, 90, 1}, {69675, 240, 240, 1, 100, 103, 105, 1},
      {69675, 240, 213, 1, 100, 103, 120, 1}, {69675, 240, 200, 1, 100, 103, 135, 1},
      {69675, 240, 192, 1, 100, 103, 150, 1}, {69675, 240, 240, 1, 100, 103, 165, 1},
      {69633, 240, 160, 1, 500, 85, 180, 1}, {69676, 240, 32, -1, 100, 105, 190, 1},
      {69676, 240, 32, -1, 100, 105, 200, 1}, {69676, 240, 40, -1, 100, 105, 210, 1},
      {69676, 240, 40, -1, 100, 105, 220, 1}, {69677, 240, 288, -1, 100, 105, 230, 1},
      {69677, 240, 288, -1, 100, 105, 240, 1}, {69677, 240, 280, -1, 100, 105, 250, 1},
      {69677, 240, 280, -1, 100, 105, 260, 1}, {69639, 240, 160, 1, 2000, 129, 300, 1},
      {69676, 240, 32, -1, 100, 105, 330, 1}, {69676, 240, 32, -1, 100, 105, 340, 1},
      {69676, 240, 40, -1, 100, 105, 350, 1}, {69676, 240, 40, -1, 100, 105, 360, 1},
      {69677, 240, 288, -1, 100, 105, 370, 1}, {69677, 240, 288, -1, 100, 105, 380, 1},
      {69677, 240, 280, -1, 100, 105, 390, 1}, {69677, 240, 280, -1, 100, 105, 400, 1},
      {69633, 240, 160, 1, 500, 85, 430, 1}, {69676, 0, 42, 1, 100, 105, 450, 1},
      {69676, 0, 47, 1, 100, 105, 460, 1}, {69676, 0, 52, 1, 100, 105, 470, 1},
      {69676, 0, 57, 1, 100, 105, 480, 1}, {69677, 0, 150, 1, 100, 105, 470, 1},
      {69677, 0, 145, 1, 100, 105, 480, 1}, {69677, 0, 140, 1, 100, 105, 490, 1},
      {69677, 0, 135, 1, 100, 105, 500, 1}, {69678, 0, 40, 1, 100, 96, 530, 1},
      {69678, 0, 40, 1, 100, 96, 560, 1}, {69673, 240, 80, 1, 100, 97, 580, 1},
      {69673, 240, 160, 1, 100, 97, 590, 1}, {69673, 240, 240, 1, 100, 97, 600, 1},
      {69673, 240, 280, 1, 100, 97, 610, 1}, {69673, 240, 267, 1, 100, 97, 620, 1},
      {69655, 240, 267, 1, 1000, 71, 650, 1}, {69668, 240, 64, 1, 100, 133, 660, 1},
      {69668, 240, 53, 1, 100, 133, 680, 1}, {69668, 240, 53, 1, 100, 133, 700, 1},
      {69669, 0, 53, 1, 100, 92, 720, 1}, {69669, 0, 64, 1, 100, 92, 730, 1}, {69669, 0, 53, 1, 100, 92, 740, 1},
      {69671, 240, 160, 1, 1000, 91, 760, 1}, {69671, 240, 160, 1, 1000, 91, 800, 1},
      {69666, 10, 280, 1, 100, 90, 820, 1}, {69667, 5, 285, 1, 100, 90, 840, 1},
      {69666, 0, 288, 1, 100, 90, 860, 1}, {69633, 240, 160, 1, 500, 85, 880, 1},
      {69667, 0, 291, 1, 100, 90, 900, 1}, {69670, 240, 64, 1, 100, 94, 920, 1},
      {69670, 240, 53, 1, 100, 94, 930, 1}, {69670, 240, 53, 1, 100, 94, 940, 1},
      {69670, 240, 64, 1, 100, 94, 920, 1}, {69670, 240, 53, 1, 100, 94, 960, 1},
      {69673, 240, 80, 1, 100, 97, 970, 1}, {69673, 240, 160, 1, 100, 97, 980, 1},
      {69673, 240, 240, 1, 100, 97, 990, 1}, {69673, 240, 280, 1, 100, 97, 1000, 1},
      {69673, 240, 267, 1, 100, 97, 1010, 1}, {69672, 0, 280, 1, 100, 96, 1030, 1},
      {69672, 0, 280, 1, 100, 96, 1050, 1}, {69672, 0, 280, 1, 100, 96, 1070, 1},
      {69672, 0, 280, 1, 100, 96, 1090, 1}, {69633, 240, 160, 1, 500, 85, 1100, 1},
      {69673, 240, 80, 1, 100, 97, 1100, 1}, {69673, 240, 160, 1, 100, 97, 1110, 1},
      {69673, 240, 240, 1, 100, 97, 1120, 1}, {69673, 240, 280, 1, 100, 97, 1130, 1},
      {69673, 240, 267, 1, 100, 97, 1140, 1}, {69633, 240, 160, 1, 500, 85, 1170, 1},
      {69679, 240, 160, 1, 20000, 116, 1300, 1}};

  /**
   * Stage 4 rows. Several rows share a tick, such as 970, 990, 1010, 1040, 1070 and 1100, and such
   * rows spawn in table order into the first free slots that spawnSprite finds.
   */
  private int[][] waveTableE = {{69680, 240, 240, 1, 100, 111, 20, 1}, {69681, 240, 80, 1, 100, 112, 40, 1},
      {69680, 240, 240, 1, 100, 111, 60, 1}, {69681, 240, 80, 1, 100, 112, 80, 1},
      {69680, 240, 240, 1, 100, 111, 100, 1}, {69681, 240, 80, 1, 100, 112, 120, 1},
      {69680, 240, 240, 1, 100, 111, 140, 1}, {69681, 240, 80, 1, 100, 112, 160, 1},
      {69680, 240, 240, 1, 100, 111, 180, 1}, {69681, 240, 80, 1, 100, 112, 200, 1},
      {69680, 240, 240, 1, 100, 111, 220, 1}, {69681, 240, 80, 1, 100, 112, 240, 1},
      {69680, 240, 240, 1, 100, 111, 260, 1}, {69681, 240, 80, 1, 100, 112, 280, 1},
      {69680, 240, 240, 1, 100, 111, 300, 1}, {69681, 240, 80, 1, 100, 112, 320, 1},
      {69633, 240, 160, 1, 500, 85, 340, 1}, {69682, 240, 35, 1, 100, 106, 380, 1},
      {69682, 240, 35, 1, 100, 106, 400, 1}, {69682, 240, 35, 1, 100, 106, 420, 1},
      {69682, 240, 285, 1, 100, 106, 420, 0}, {69682, 240, 285, 1, 100, 106, 440, 0},
      {69682, 240, 285, 1, 100, 106, 460, 0}, {69682, 240, 35, 1, 100, 106, 460, 1},
      {69682, 240, 35, 1, 100, 106, 480, 1}, {69682, 240, 35, 1, 100, 106, 500, 1},
      {69682, 240, 285, 1, 100, 106, 500, 0}, {69682, 240, 285, 1, 100, 106, 520, 0},
      {69682, 240, 285, 1, 100, 106, 540, 0}, {69633, 240, 160, 1, 500, 85, 560, 1},
      {69683, 240, 245, 1, 100, 113, 580, 1}, {69684, 240, 75, 1, 100, 114, 600, 1},
      {69683, 240, 245, 1, 100, 113, 620, 1}, {69684, 240, 75, 1, 100, 114, 640, 1},
      {69683, 240, 245, 1, 100, 113, 660, 1}, {69684, 240, 75, 1, 100, 114, 680, 1},
      {69683, 240, 245, 1, 100, 113, 700, 1}, {69684, 240, 75, 1, 100, 114, 720, 1},
      {69683, 240, 245, 1, 100, 113, 740, 1}, {69684, 240, 75, 1, 100, 114, 760, 1},
      {69683, 240, 245, 1, 100, 113, 780, 1}, {69684, 240, 75, 1, 100, 114, 800, 1},
      {69683, 240, 245, 1, 100, 113, 820, 1}, {69684, 240, 75, 1, 100, 114, 840, 1},
      {69683, 240, 245, 1, 100, 113, 860, 1}, {69684, 240, 75, 1, 100, 114, 880, 1},
      {69656, 0, 40, 1, 100, 73, 890, 1}, {69656, 0, 60, 1, 100, 73, 900, 1}, {69656, 0, 80, 1, 100, 73, 900, 1},
      {69657, 0, 160, 1, 100, 73, 910, 0}, {69633, 240, 160, 1, 500, 85, 915, 1},
      {69657, 0, 260, 1, 100, 73, 910, 0}, {69657, 0, 240, 1, 100, 73, 910, 0},
      {69661, 240, 240, 1, 1000, 79, 940, 0}, {69661, 240, 160, 1, 1000, 79, 950, 0},
      {69685, 240, 85, 1, 100, 115, 970, 1}, {69685, 240, 60, 1, 100, 115, 980, 1},
      {69685, 240, 35, 1, 100, 115, 970, 1}, {69685, 240, 110, 1, 100, 115, 990, 1},
      {69685, 240, 135, 1, 100, 115, 1000, 1}, {69685, 240, 160, 1, 100, 115, 990, 1},
      {69685, 240, 260, 1, 100, 115, 1010, 1}, {69685, 240, 235, 1, 100, 115, 1020, 1},
      {69685, 240, 210, 1, 100, 115, 1010, 1}, {69685, 240, 85, 1, 100, 115, 1040, 1},
      {69685, 240, 60, 1, 100, 115, 1050, 1}, {69685, 240, 35, 1, 100, 115, 1040, 1},
      {69685, 240, 110, 1, 100, 115, 1070, 1}, {69685, 240, 135, 1, 100, 115, 1080, 1},
      {69685, 240, 160, 1, 100, 115, 1070, 1}, {69685, 240, 260, 1, 100, 115, 1100, 1},
      {69685, 240, 235, 1, 100, 115, 1110, 1}, {69685, 240, 210, 1, 100, 115, 1100, 1},
      {69633, 240, 160, 1, 500, 85, 1150, 1}, {69686, 240, 160, 1, 20000, 126, 1200, 1}};

  // Reset the stage: free all sprites, clear weapon state and respawn the player.
  // Lives, score and specials are only reset on the first stage.
  final void reset() {
    // If any step throws, the empty catch below ends reset silently and the remaining steps are
    // skipped, for example leaving the stage without a spawned player.
    try {
      // Zeroing tick restarts the stage's spawn table from its first row and restarts the
      // 1100-tick countdown to the scene 2 and 4 warning.
      tick = 0;
      // Freeing a slot only clears alive; the same Enemy object is reused by the next spawn that
      // picks it.
      for (int i = 0; i < 200; i++) {
        sprites[i].alive = false;
      }
      // Everything in this block survives nextStage, so weaponLevel, lives, score and specialStock
      // earned in one stage carry into the next one.
      if (scene == 0) {
        specialStock = 3;
        GameScreen.score = 0;
        GameScreen.scrollOffsetY = 320;
        lives = 3;
        weaponLevel = 0;
        canvas.cloudX = -258;
        canvas.shipX = -258;
        canvas.shipY = 275;
      }
      // The gauge and the warning state are per stage: the gauge empties and the scene 2 and 4
      // flash can play again.
      gaugeValue = 0;
      warnTimer = 0;
      warnDone = false;
      spawnFrontOption = false;
      // Every stage starts with spawnOptions set, the other weapon flags and latches clear, so the
      // 0x20002 effect is on from the start.
      spawnOptions = true;
      homingShots = false;
      diagonalShots = false;
      shootInterval = 0;
      spreadInterval = 0;
      shotInterval = 0;
      laserInterval = 0;
      rapidInterval = 0;
      // stageScore is cleared for every stage, while GameScreen.score is cleared only above, when
      // scene is 0.
      GameScreen.stageScore = 0;
      // The player always goes to slot 0. A mode outside 0..2 leaves no player spawned, and
      // paint has no respawn case for it either.
      switch (mode) {
        case 0:
          // The three ships differ only in action code, 0x1000 to 0x1002, and the sixth argument,
          // 142, 148 or 152; all start at x 12, y 160 with 84 as the fifth argument, while the
          // respawn in paint uses x 30 and 100.
          player.spawn(0x1000, 12, 160, 1, 84, 142, 0);
          break;
        case 1:
          player.spawn(0x1001, 12, 160, 1, 84, 148, 0);
          break;
        case 2:
          player.spawn(0x1002, 12, 160, 1, 84, 152, 0);
          // return instead of break has the same effect here, because nothing follows the switch
          // inside the try.
          return;
        default:
          return;
      }
    } catch (Exception e) {}
  }

  // Advance to the next stage and reset it
  public final void nextStage() {
    // Because scene is no longer 0 after the increment, reset keeps lives, score, weaponLevel and
    // specialStock. A scene above 4 matches no case in paint or updateCollisions, so no stage
    // background is drawn and no table row spawns.
    scene++;
    reset();
  }

  // Spawns a sprite in the first free slot of the pool
  final Enemy spawnSprite(int action, int posX, int posY, int facingDir, int moveSpeed, int size, int spawnDelay) {
    // A linear first-fit search from slot 0: the first Enemy whose alive flag is false is reused,
    // so free slots are filled lowest index first.
    int i = 0;
    Enemy slot = null;

    // Find the first available sprite slot
    while (i < sprites.length) {
      if (sprites[i].alive) {
        i++;
        continue;
      }
      slot = sprites[i];
      break;
    }
    // When all 200 slots are alive nothing spawns and null comes back; updateCollisions ignores
    // the result, so a table row that meets a full pool is simply dropped.
    if (slot != null) {
      // If we found a free slot, spawn the sprite with the given parameters
      slot.spawn(action, posX, posY, facingDir, moveSpeed, size, spawnDelay);
    }
    return slot; // Return the spawned Enemy (or null if none free)
  }

  // Draws the image repeatedly in a horizontal row
  public static final void drawTiled(Image img, int count, int startX, int startY, int tileSpacing, byte unused,
      int layer) {
    // The byte and layer arguments are ignored, and drawing goes to ScreenUtil.graphics, not to
    // the Graphics that paint receives. Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4), so
    // each tile's top-left corner lands at its computed point; count 3, startX -2 and spacing 223
    // draw at x -2, 221 and 444.
    for (int i = 0; i < count; i++) {
      // Draw each tile horizontally, spaced apart by 'tileSpacing'
      ScreenUtil.graphics.drawImage(img, startX + (i * tileSpacing), startY, 20);
    }
  }

  // This figures out how many times a tile image needs to repeat
  // to fill the screen, based on its width. If the width is more than 240px,
  // we just use 2. Otherwise, we calculate how many full tiles fit, plus an extra if there’s leftover space
  public static final int tileCount(int tileWidth, int unused) {
    // The second argument is ignored; any width over 240 gets two tiles.
    if (tileWidth > 240)
      return 2;
    // Width 223 gives 240 / 223 = 1 plus 2 for the 17-pixel remainder, so 3 tiles; width 240 gives
    // 1 plus 1 = 2; width 40 gives 6 plus 1 = 7. The extra tile keeps the screen covered when
    // scrollToward has moved the first tile up to width - 1 pixels off the left edge. A remainder
    // of exactly 1 adds only one, so width 239 gives 2.
    return 240 / tileWidth + ((240 % tileWidth > 1) ? 2 : 1);
  }

  // Advances a frame counter, wrapping to 0 after 11
  public static final int nextFrame(int current, int max, int startFrame) {
    // max and startFrame are ignored: 10 gives 11, and any current value of 11 or more gives 0.
    int frame = current + 1;
    return frame > 11 ? 0 : frame;
  }

  // Scroll position helper.
  // Moves an offset left by speed, wrapping back once it has moved a full tile width.
  private static int scrollToward(boolean ensureForward, int current, int speed, int viewportWidth, int range) {
    // ensureForward and range are ignored. Once an offset lies in (-viewportWidth, 0] it stays
    // there: scrollA at -222 with speed 3 and width 223 becomes -225, which wraps to -2.
    int next = current - speed;
    // Only one width is added per call, so an offset left far below -viewportWidth by another
    // stage that used the same variable with a wider layer climbs back over several calls: scrollE
    // at -164 with speed 4 and width 40 goes to -128, -92, -56 and then -20.
    if (next <= -viewportWidth) {
      next += viewportWidth; // wrap to start to keep scrolling seamless
    }
    return next;
  }

  /**
   * tick, zeroed by reset, is the stage clock: this method raises it, updateCollisions matches it
   * against column 6 of the stage's table and clears the special flag on multiples of 100, and
   * below it decides the warning at 1100 and the player's flash every third tick.
   */
  public final void paint(Graphics g) // Draws the background layers, sprites and HUD, and handles game over and respawn.
  {
    // tick is raised before anything is drawn, so every comparison below sees the new value.
    tick++;
    ScreenUtil.beginFrame(0);
    // Drawing runs back to front. This switch lays down the far layers, the next adds more layers
    // for scenes 0 and 2, then come the stage 0 overlays, the sprites, the stage 0 foreground and
    // the HUD, so each later draw covers the earlier ones.
    switch (scene) {
      case 0: {
        // Background fill for scene 0
        g.setColor(0x425AEF);
        g.fillRect(0, 0, 240, 320);

        // Layered tiled pass in scene 0
        drawTiled(bankC.getImage(31), tileCount(18, 240), 0, 0, 18, (byte) 0, 20);
        // Image 31 repeats without scrolling, since startX is 0, 15 times because tileCount(18) is
        // 13 + 2; image 32 sits directly under it, at image 31's height.
        drawTiled(bankC.getImage(32), tileCount(176, 240), 0, bankC.getImage(31).getHeight(), 176, (byte) 0, 20);

        scrollA = scrollToward(true, scrollA, 3, 223, 20);
        // Image 20 is bottom-aligned, since its y is 320 minus its height, and scrolls at 3 per
        // paint with a 223 wrap width.
        drawTiled(bankC.getImage(20), tileCount(223, 240), scrollA, 320 - bankC.getImage(20).getHeight(), 223, (byte) 0, 20);
        break;
      }
      case 1: {
        // scrollE moves 4 and scrollD 2 per paint, so the two layers drift at different rates;
        // image 33 on scrollD is drawn last in this case, at y 0, over the others.
        scrollE = scrollToward(true, scrollE, 4, 240, 20);
        scrollD = scrollToward(true, scrollD, 2, 240, 20);

        drawTiled(bankC.getImage(34), tileCount(240, 240), scrollE, 20, 240, (byte) 0, 20);

        scrollG = scrollToward(true, scrollG, 3, 240, 20);
        scrollH = scrollToward(true, scrollH, 3, 240, 20);
        scrollI = scrollToward(true, scrollI, 3, 240, 20);

        drawTiled(bankC.getImage(60), tileCount(240, 240), scrollG, 320 - bankC.getImage(60).getHeight(), 240, (byte) 0, 20);
        drawTiled(bankC.getImage(62), tileCount(240, 240), scrollH, 320 - bankC.getImage(62).getHeight(), 240, (byte) 0, 20);
        drawTiled(bankC.getImage(61), tileCount(240, 240), scrollI, 20, 240, (byte) 0, 20);
        drawTiled(bankC.getImage(33), tileCount(240, 240), scrollD, 0, 240, (byte) 0, 20);
        break;
      }
      case 2: {
        scrollD = scrollToward(true, scrollD, 3, 240, 20);
        scrollE = scrollToward(true, scrollE, 4, 40, 20);
        // Until tick 1100 the normal pair is drawn. From 1101 on, warnTimer drives the flash and
        // then images 37 and 38 replace 35 and 36, while both scroll offsets keep moving
        // throughout.
        if (tick <= 1100) {
          drawTiled(bankC.getImage(35), tileCount(40, 240), scrollE, 0, 40, (byte) 0, 20);
          drawTiled(bankC.getImage(36), tileCount(240, 240), scrollD, 320 - bankC.getImage(36).getHeight(), 240, (byte) 0, 20);
        } else {
          // warning phase with alternating flash colors
          warnTimer++;
          // Trace: ticks 1101 to 1109 give warnTimer 1 to 9 and call beginFrame alternately with
          // white (odd) and red (even), with no layer from this switch; at 1110 warnTimer reaches
          // 10, warnDone is set and the new images appear on that same call.
          if (warnTimer >= 10)
            warnDone = true;
          if (!warnDone) {
            if (warnTimer % 2 == 0)
              ScreenUtil.beginFrame(0xFF0000);
            else
              ScreenUtil.beginFrame(0xFFFFFF);
          } else {
            drawTiled(bankC.getImage(37), tileCount(40, 240), scrollE, 0, 40, (byte) 0, 20);
            drawTiled(bankC.getImage(38), tileCount(240, 240), scrollD, 320 - bankC.getImage(38).getHeight(), 240, (byte) 0, 20);
            // warnDone stays set until reset(), so resetting the counter only keeps it small.
            warnTimer = 0;
          }
        }
        break;
      }
      case 3: {
        // Image 49 is placed at the height of image 51, just under the strip image 51 draws at y
        // 0, and image 52 is stacked directly on top of the bottom strip drawn by image 50.
        scrollA = scrollToward(true, scrollA, 3, 230, 20);
        scrollD = scrollToward(true, scrollD, 4, 196, 20);
        scrollE = scrollToward(true, scrollE, 3, 162, 20);
        scrollF = scrollToward(true, scrollF, 3, 240, 20);
        drawTiled(bankC.getImage(49), tileCount(230, 240), scrollA, bankC.getImage(51).getHeight(), 230, (byte) 0, 20);
        drawTiled(bankC.getImage(50), tileCount(196, 240), scrollD, 320 - bankC.getImage(50).getHeight(), 196, (byte) 0, 20);
        drawTiled(bankC.getImage(51), tileCount(162, 240), scrollE, 0, 162, (byte) 0, 20);
        drawTiled(bankC.getImage(52), tileCount(240, 240), scrollF,
            320 - bankC.getImage(50).getHeight() - bankC.getImage(52).getHeight(), 240, (byte) 0, 20);
        break;
      }
      case 4: {
        // Images 53 and 54 share scrollA with a 109 wrap width; after the warning, images 57 and
        // 58 share scrollE with a 154 width, while scrollD keeps moving image 55 and then image
        // 56.
        scrollA = scrollToward(true, scrollA, 3, 109, 20);
        scrollE = scrollToward(true, scrollE, 3, 154, 20);
        scrollD = scrollToward(true, scrollD, 4, 100, 20);
        if (tick <= 1100) {
          drawTiled(bankC.getImage(55), tileCount(100, 240), scrollD, 0, 100, (byte) 0, 20);
          drawTiled(bankC.getImage(53), tileCount(109, 240), scrollA, 0, 109, (byte) 0, 20);
          drawTiled(bankC.getImage(54), tileCount(109, 240), scrollA, 320 - bankC.getImage(54).getHeight(), 109, (byte) 0, 20);
        } else {
          // The same flash sequence as scene 2: nine alternating frames from tick 1101, then the
          // alternate images from 1110. Scene 4 has no case in the next switch, so nothing else is
          // drawn over the flash.
          warnTimer++;
          if (warnTimer >= 10)
            warnDone = true;
          if (!warnDone) {
            if (warnTimer % 2 == 0)
              ScreenUtil.beginFrame(0xFF0000);
            else
              ScreenUtil.beginFrame(0xFFFFFF);
          } else {
            drawTiled(bankC.getImage(56), tileCount(100, 240), scrollD, 0, 100, (byte) 0, 20);
            drawTiled(bankC.getImage(57), tileCount(154, 240), scrollE, 0, 154, (byte) 0, 20);
            drawTiled(bankC.getImage(58), tileCount(154, 240), scrollE, 320 - bankC.getImage(58).getHeight(), 154, (byte) 0, 20);
            warnTimer = 0;
          }
        }
        break;
      }
    }
    switch (scene) {
      case 0: {
        // Six layers at speeds 3, 2, 4, 3, 5 and 2 and at y 10 to 100 give the parallax; every
        // width is 240, so tileCount gives 2 for each.
        scrollG = scrollToward(true, scrollG, 3, 240, 20);
        scrollH = scrollToward(true, scrollH, 2, 240, 20);
        scrollI = scrollToward(true, scrollI, 4, 240, 20);
        scrollJ = scrollToward(true, scrollJ, 3, 240, 20);
        scrollK = scrollToward(true, scrollK, 5, 240, 20);
        scrollL = scrollToward(true, scrollL, 2, 240, 20);

        drawTiled(bankC.getImage(25), tileCount(240, 240), scrollG, 10, 240, (byte) 0, 20);
        drawTiled(bankC.getImage(26), tileCount(240, 240), scrollH, 40, 240, (byte) 0, 20);
        drawTiled(bankC.getImage(27), tileCount(240, 240), scrollI, 20, 240, (byte) 0, 20);
        drawTiled(bankC.getImage(28), tileCount(240, 240), scrollJ, 60, 240, (byte) 0, 20);
        drawTiled(bankC.getImage(29), tileCount(240, 240), scrollK, 80, 240, (byte) 0, 20);
        drawTiled(bankC.getImage(30), tileCount(240, 240), scrollL, 100, 240, (byte) 0, 20);
        break;
      }
      case 2: {
        scrollG = scrollToward(true, scrollG, 3, 240, 20);
        scrollH = scrollToward(true, scrollH, 2, 240, 20);
        scrollI = scrollToward(true, scrollI, 4, 240, 20);
        scrollJ = scrollToward(true, scrollJ, 3, 240, 20);
        scrollK = scrollToward(true, scrollK, 5, 240, 20);
        scrollL = scrollToward(true, scrollL, 2, 240, 20);

        // warnDone picks between the two layer sets; during the nine flash frames the pre-warning
        // set is still drawn after beginFrame's flash call.
        if (!warnDone) {
          drawTiled(bankC.getImage(39), tileCount(240, 240), scrollG, 10, 240, (byte) 0, 20);
          drawTiled(bankC.getImage(41), tileCount(240, 240), scrollH, 40, 240, (byte) 0, 20);
          drawTiled(bankC.getImage(42), tileCount(240, 240), scrollI, 20, 240, (byte) 0, 20);
          drawTiled(bankC.getImage(43), tileCount(240, 240), scrollJ, 60, 240, (byte) 0, 20);
          drawTiled(bankC.getImage(44), tileCount(240, 240), scrollK, 80, 240, (byte) 0, 20);
        } else {
          drawTiled(bankC.getImage(45), tileCount(240, 240), scrollG, 10, 240, (byte) 0, 20);
          drawTiled(bankC.getImage(46), tileCount(240, 240), scrollH, 40, 240, (byte) 0, 20);
          drawTiled(bankC.getImage(47), tileCount(240, 240), scrollI, 20, 240, (byte) 0, 20);
          drawTiled(bankC.getImage(48), tileCount(240, 240), scrollJ, 60, 240, (byte) 0, 20);
          drawTiled(bankC.getImage(40), tileCount(240, 240), scrollK, 80, 240, (byte) 0, 20);
        }
        break;
      }
    }
    // Two overlay images that move left across the bottom of stage 0
    switch (scene) {
      case 0: {
        g.drawImage(bankC.getImage(21), bgOffsetX, 320 - bankC.getImage(21).getHeight(), 20);
        g.drawImage(bankC.getImage(22), bgOffsetY, 320 - bankC.getImage(22).getHeight(), 20);
        break;
      }
    }
    // The positions move on every paint whatever the stage, although the images are drawn only in
    // stage 0; each wraps to x 240 once the image lies wholly left of x 0.
    bgOffsetX -= 3;
    bgOffsetY -= 3;
    if (bgOffsetX < -bankC.getImage(21).getWidth()) {
      bgOffsetX = 240;
    }
    if (bgOffsetY < -bankC.getImage(22).getWidth()) {
      bgOffsetY = 240;
    }
    {
      // Other sprites are drawn first and the player last, so the player shows over enemies and
      // shots; the stage 0 foreground images 23 and 24 and the HUD are drawn afterwards and can
      // cover it.
      for (int i = 1; i < 200; i++) // draw every sprite except the player (index 0)
      {
        if (sprites[i].alive) // checks if this sprite is active
        {
          sprites[i].paint(g, 0, 0);
        }
      }
      if (sprites[0].flashing) // this applies a visual flash effect to the player to show invincibility
      {
        // The player is skipped on two calls in three while flashing, and a flashing slot that is
        // not alive is never drawn.
        if (sprites[0].alive && tick % 3 == 0) {
          sprites[0].paint(g, 0, 0); // flash on/off using modulo 3 timer
        }
        // Because the flash ends exactly when frameTick reaches a multiple of 30, the first flash
        // lasts 30 calls from 0 and leaves frameTick at 30, so a flash that ends here sets up the
        // next one to last 30 calls as well.
        if (++frameTick % 30 == 0) {
          sprites[0].flashing = false; // flashing stops when the counter reaches a multiple of 30
        }
      } else if (sprites[0].alive) {
        sprites[0].paint(g, 0, 0); // normal draw when not flashing
      }
    }
    switch (scene) {
      case 0: {
        // These two bottom images are drawn after the sprites, so sprites pass behind them.
        scrollB = scrollToward(true, scrollB, 3, 223, 20);
        scrollC = scrollToward(true, scrollC, 3, 223, 20);

        drawTiled(bankC.getImage(23), tileCount(223, 240), scrollB, 320 - bankC.getImage(23).getHeight(), 223, (byte) 0, 20);
        drawTiled(bankC.getImage(24), tileCount(223, 240), scrollC, 320 - bankC.getImage(24).getHeight(), 223, (byte) 0, 20);
        break;
      }
    }
    // Score digits at the top center of the HUD
    GameScreen.drawNumberDigits(g, bankB.getImage(15), 120, 0, GameScreen.score, 6, true, 17, 7, 10);

    // Power-up gauge: blinks between two frames once gaugeValue reaches 64
    if (gaugeValue >= 64) {
      // Clamping keeps the red bar inside the frame: the bar starts at x 88 and ends at most at 88
      // + 64 = 152, within the 69-pixel frame drawn from x 85, which ends at 154.
      gaugeValue = 64;
      // gaugePhase * 69 gives 0 or 69 as the fourth argument, alternating on each paint while the
      // gauge is full.
      ScreenUtil.drawFrame(bankC.getImage(59), 85, 290, gaugePhase * 69, 0, 69, 15);

      // gaugePhase only ever holds 0 or 1: 0 goes to 1 and 1 goes back to 0.
      if (gaugePhase < 1) {
        gaugePhase++;
      } else {
        gaugePhase = 0;
      }
    } else {
      ScreenUtil.drawFrame(bankC.getImage(59), 85, 290, 0, 0, 69, 15);
    }
    // Energy fill rect based on gaugeValue
    g.setColor(0xFD5555);
    // The width is gaugeValue itself, so an empty gauge fills a zero-width rectangle, which draws
    // nothing.
    g.fillRect(88, 293, gaugeValue, 9);

    // lives * 10 picks the offset into image 11 in steps of 10, so 3 lives give 30 as the fourth
    // argument. A mode outside 0..2 draws neither a ship icon nor the lives digit.
    if (mode == 0) {
      // Ship icon and lives for mode 0
      ScreenUtil.graphics.drawImage(bankB.getImage(16), 0, 0, 20);
      ScreenUtil.drawFrame(bankB.getImage(11), bankB.getImage(16).getWidth(), 0, lives * 10, 0, 10, 11);
    } else if (mode == 1) {
      // Ship icon and lives for mode 1
      ScreenUtil.graphics.drawImage(bankB.getImage(17), 0, 0, 20);
      ScreenUtil.drawFrame(bankB.getImage(11), bankB.getImage(17).getWidth(), 0, lives * 10, 0, 10, 11);
    } else if (mode == 2) {
      // Ship icon and lives for mode 2
      ScreenUtil.graphics.drawImage(bankB.getImage(18), 0, 0, 20);
      ScreenUtil.drawFrame(bankB.getImage(11), bankB.getImage(18).getWidth(), 0, lives * 10, 0, 10, 11);
    }
    // specialActive picks image 2 or image 13 for this HUD slot.
    if (specialActive == 0) {
      // The x position is the same for every ship, built from the widths of images 17 and 25 plus
      // 15, not from the icon chosen above.
      ScreenUtil.graphics.drawImage(bankB.getImage(2), 15 + bankB.getImage(17).getWidth() + bankB.getImage(25).getWidth(), 0, 20);
    }

    else if (specialActive == 1) {
      ScreenUtil.graphics.drawImage(bankB.getImage(13), 15 + bankB.getImage(17).getWidth() + bankB.getImage(25).getWidth(), 0, 20);
    }
    // special-attack stock digit
    ScreenUtil.drawFrame(bankB.getImage(11),
        bankB.getImage(13).getWidth() + bankB.getImage(17).getWidth() + 15 + bankB.getImage(25).getWidth(), 0, specialStock * 10, 0, 10,
        11);
    GameScreen.drawLeftSoftKey("菜单");
    GameScreen.drawRightSoftKey("大招");

    // No lives left: leave the game screen
    if ((lives <= 0)) {
      // In the trial, a zero value (132, 1), this leaves through navigate(1) at once. Otherwise the
      // screen holds, and the first switch to pending screen 19 comes when deadTimer reaches 30.
      if (ScreenUtil.readValue(132, 1) == 0) {
        canvas.canvasView.navigate(1, false, false);
        return;
      }
      // deadTimer is never cleared, so while this screen stays up, setPendingScreen(19) repeats on
      // every 30th call, at 30, 60 and so on.
      deadTimer++;
      if (deadTimer % 30 == 0) {
        ScreenUtil.clearKey();
        GameScreen.setPendingScreen(19);
        return;
      }

    }
    // respawn the player (flashing) while lives remain
    else if (player.alive == false) {
      // Runs on the first paint after the player stops being alive while lives remain; the life
      // was already taken in updateCollisions, so no count changes here. The new ship starts at x
      // 30 with 100 as the fifth argument and flashing set, and a mode outside 0..2 gets no
      // respawn.
      switch (mode) {
        case 0: {
          player.spawn(0x1000, 30, 160, 1, 100, 142, 0);
          player.flashing = true;
          break;
        }
        case 1: {
          player.spawn(0x1001, 30, 160, 1, 100, 148, 0);
          player.flashing = true;
          break;
        }
        case 2: {
          player.spawn(0x1002, 30, 160, 1, 100, 152, 0);
          player.flashing = true;
          break;
        }
      }
      // spawn was just called on the object player refers to; this puts player back on slot 0,
      // where reset, the flash code and the collision loops expect it.
      player = sprites[0];
    }
  }

  // Here we handle player input by checking the current key and translating it into game actions like
  // moving or using the special attack.
  // Held direction/fire keys take priority over the default key.
  public final void handleKey() {
    // defaultKey is the fallback. keyCode replaces it only for the ten direction and fire codes
    // listed, so -7, -6, 48 and 42 reach their cases below only when defaultKey holds them.
    int key = ScreenUtil.defaultKey;
    switch (ScreenUtil.keyCode) {
      case -5:
      case -4:
      case -3:
      case -2:
      case -1:
      case 50:
      case 52:
      case 53:
      case 54:
      case 56: {
        key = ScreenUtil.keyCode;
        break;
      }
    }
    // Ignore input entirely while the player is in "charging" state
    if (!player.charging) {
      // charging is set by updateCollisions when the player is hit or its health drops to 0 or
      // below, so input stops from the call in which that happens.
      switch (key) {
        // left soft key or 0: special attack, or leave when none remain
        case -7:
        case 48:
        {
          // While specialActive is 1 a second start is blocked until updateCollisions clears it on
          // the next tick that is a multiple of 100.
          if ((specialStock > 0)) {
            if (specialActive == 0) {
              player.attacking = true;

              specialActive = 1;
              return;
            }
          } else {
            // With no stock left, a non-zero (132, 1) value sends the view to navigate(2); with a
            // zero value the key does nothing.
            if (ScreenUtil.readValue(132, 1) != 0) {
              canvas.canvasView.navigate(2, false, false);
              return;
            }
          }
          break;
        }
        case -6: {
          // -6 only requests screen 20; the return skips the movement and neutral-frame code.
          GameScreen.setPendingScreen(20);
          return;
        }
        // fire: charges the power-up gauge
        case -5:
        case 53:
        {
          // fired is set on every fire key, full gauge or not.
          player.fired = true;
          if (gaugeValue < 64) {
            // From 62 one press gives 64, and the next press takes the NO_KEY path below instead.
            gaugeValue += 2;
            return;
          }
          // NO_KEY matches none of the key cases in the keyCode switch. Once the gauge is full,
          // the next call therefore falls back to ScreenUtil.defaultKey instead of firing again.
          ScreenUtil.keyCode = ScreenUtil.NO_KEY;
          return;
        }
        // move down
        case -2:
        case 56: {
          // Each handled key moves 8 pixels. The tilt frame changes only for action 4096 (ship 0)
          // and 4098 (ship 2), so ship 1 keeps whatever frame it has.
          player.posY += 8;
          switch (player.action) {
            case 4096: {
              // 143 and 144 sit next to 142, the neutral frame and the sixth argument given to
              // this ship in reset.
              player.frame = 143;
              break;
            }
            case 4098: {
              player.frame = 154;
              break;
            }
          }
          break;
        }
        // move up
        case -1:
        case 50: {
          player.posY -= 8;
          switch (player.action) {
            case 4096: {
              player.frame = 144;
              break;
            }
            case 4098: {
              player.frame = 153;
              break;
            }
          }
          break;
        }
        // move right
        case -4:
        case 54: {
          // Horizontal moves change only posX and leave the frame and facing as they are.
          player.posX += 8;
          break;
        }
        // move left
        case -3:
        case 52: {
          player.posX -= 8;
          break;
        }
        case 42: {
          // 42 is consumed with no effect, so it neither moves the player nor resets the frame and
          // facing the way the default case would.
          return;
        }
        default: // no key: back to the neutral frame
        {
          // Reached by any key value not matched above, including a defaultKey that matches no
          // case. facing goes back to 1, and ships 0 and 2 get frames 142 and 152, the same sixth
          // arguments reset passes to spawn.
          player.facing = 1;
          switch (player.action) {
            case 4096: {
              player.frame = 142;
              return;
            }
            case 4098: {
              player.frame = 152;
              break;
            }
          }
          break;
        }
      }

    }
  }

  // Spawns the wave rows due at this tick, updates all sprites and resolves collisions
  public final void updateCollisions() {

    // Every row is compared with the current tick on each call, so rows fire whatever their
    // position in the table; a call made while tick still holds a value already handled spawns
    // that tick's rows again.
    switch (scene) {
      case 0: {
        for (int i = 0; i < waveTableA.length; i++) {
          if (tick == waveTableA[i][6]) {
            // Columns 0 to 5 go to the first six parameters and column 7 to the last; column 6
            // only triggers the spawn.
            this.spawnSprite(waveTableA[i][0], waveTableA[i][1], waveTableA[i][2], waveTableA[i][3],
                waveTableA[i][4], waveTableA[i][5],
                waveTableA[i][7]);
          }
        }
        break;
      }
      case 1: {
        for (int i = 0; i < waveTableB.length; i++) {
          if (tick == waveTableB[i][6]) {
            this.spawnSprite(waveTableB[i][0], waveTableB[i][1], waveTableB[i][2], waveTableB[i][3],
                waveTableB[i][4], waveTableB[i][5],
                waveTableB[i][7]);
          }
        }
        break;
      }
      case 2: {
        for (int i = 0; i < waveTableC.length; i++) {
          if (tick == waveTableC[i][6]) {
            this.spawnSprite(waveTableC[i][0], waveTableC[i][1], waveTableC[i][2], waveTableC[i][3],
                waveTableC[i][4], waveTableC[i][5],
                waveTableC[i][7]);
          }
        }
        break;
      }
      case 3: {
        for (int i = 0; i < waveTableD.length; i++) {
          if (tick == waveTableD[i][6]) {
            this.spawnSprite(waveTableD[i][0], waveTableD[i][1], waveTableD[i][2], waveTableD[i][3],
                waveTableD[i][4], waveTableD[i][5],
                waveTableD[i][7]);
          }
        }
        break;
      }
      case 4: {
        for (int i = 0; i < waveTableE.length; i++) {
          if (tick == waveTableE[i][6]) {
            this.spawnSprite(waveTableE[i][0], waveTableE[i][1], waveTableE[i][2], waveTableE[i][3],
                waveTableE[i][4], waveTableE[i][5],
                waveTableE[i][7]);
          }
        }
        break;
      }
    }

    // This updates all sprites every frame so they move and animate correctly
    for (int i = 0; i < sprites.length; i++) {
      // update is called on every slot, whether alive or not, and after the spawns above, so
      // sprites spawned on this tick are updated at once.
      sprites[i].update();
    }

    // The method checks for any collisions between sprites to see if they’ve hit
    // each other and triggers what should happen in that situation
    {
      int aIndex = 0;

      // Outer loop: pick a sprite (A) that can "hit"
      for (; aIndex < sprites.length; aIndex++) {
        // A supplies its hit box and must be alive with hasHit set; B supplies its draw box and
        // must be alive with hasDraw set. When both flags allow, a pair is tested in both orders,
        // and the switch below acts on B's class, so each effect fires only for its own (B, A)
        // order.
        if (!sprites[aIndex].alive || !sprites[aIndex].hasHit) {
          continue;
        }

        // Inner loop: check collision betweenA (aIndex) and every other sprite (bIndex)
        for (int bIndex = 0; bIndex < sprites.length; bIndex++) {

          // Skip self, dead, or non-collidable partner sprites
          if (aIndex == bIndex || !sprites[bIndex].alive || !sprites[bIndex].hasDraw) {
            continue;
          }

          // The comparisons below are strict, so boxes that only touch count as overlapping: a hit
          // box from x 10 with width 5 ends at 15, and a draw box starting at 15 fails 15 < 15 and
          // counts as a hit.
          boolean isIntersecting;

          // AABB (Axis-Aligned Bounding Box) overlap test
          // We check if rectangles A and B do NOT overlap. If no overlap → skip.
          // A.x + width < B.x  → A is left of B
          // A.y + height < B.y → A is above B
          // B.x + width < A.x  → B is left of A
          // B.y + height < A.y → B is above A
          if ((sprites[aIndex].hitX + sprites[aIndex].hitWidth < sprites[bIndex].drawX) ||
              (sprites[aIndex].hitY + sprites[aIndex].hitHeight < sprites[bIndex].drawY) ||
              (sprites[bIndex].drawX
                  + sprites[bIndex].drawWidth < sprites[aIndex].hitX) ||
              (sprites[bIndex].drawY
                  + sprites[bIndex].drawHeight < sprites[aIndex].hitY)) {
            isIntersecting = false; // No intersection
          } else {
            // Intersection rectangle bounds; the results are discarded.
            Math.max(sprites[aIndex].hitX, sprites[bIndex].drawX);
            Math.min(sprites[aIndex].hitX + sprites[aIndex].hitWidth,
                sprites[bIndex].drawX + sprites[bIndex].drawWidth);
            Math.max(sprites[aIndex].hitY, sprites[bIndex].drawY);
            Math.min(sprites[aIndex].hitY + sprites[aIndex].hitHeight,
                sprites[bIndex].drawY + sprites[bIndex].drawHeight);

            isIntersecting = true; // We have an intersection
          }

          // Continue only if there is an actual intersection
          if (!isIntersecting) {
            continue;
          }

          // Extract sprite references and their action/type codes
          Enemy spriteB = sprites[bIndex];
          Enemy spriteA = sprites[aIndex];

          // Collision switch — masks isolate sprite class bits
          int classB = spriteB.action & 0xFF000;
          // Masking with 0xFF000 keeps bits 12 to 19: 0x1002 gives class 0x1000, 0x200B gives
          // 0x2000, 0x12004 gives 0x12000 and 0x20003 gives 0x20000.
          int classA = spriteA.action & 0xFF000;

          // Skip collision if either sprite is already charging/invuln state
          if (!spriteB.charging && !spriteA.charging) {
            // After a hit the player's charging flag is set, so later pairs in the same call that
            // involve the player skip this switch.
            switch (classB) {

              // B is the player
              case 0x1000: {
                switch (classA) {

                  // A is an enemy
                  case 0x11000: {
                    // A flashing player takes no hit, and the enemy is left unharmed too.
                    if (!spriteB.flashing) {
                      // The enemy loses 100 whether or not the ship's (132, n) values spare the
                      // life.
                      spriteA.health -= 100;

                      // Lose a life unless the ship's bought values (132, n) protect it
                      if (mode == 0) {
                        // Ship 0 checks values 3 and 6, ship 1 values 4 and 7 and ship 2 values 5
                        // and 8; the life is lost only when both are zero, and charging is set
                        // either way.
                        if (ScreenUtil.readValue(132, 3) == 0 && ScreenUtil.readValue(132, 6) == 0) {
                          // A lost life clears the four weapon flags and the shoot, spread, shot
                          // and rapid latches, while weaponLevel is kept; when lives reaches 0,
                          // paint takes the game-over path.
                          lives--;
                          spawnFrontOption = false;
                          spawnOptions = false;
                          homingShots = false;
                          diagonalShots = false;
                          rapidInterval = 0;
                          shotInterval = 0;
                          spreadInterval = 0;
                          shootInterval = 0;
                          spriteB.charging = true;
                        } else {
                          spriteB.charging = true;
                        }
                      } else if (mode == 1) {
                        if (ScreenUtil.readValue(132, 4) == 0 && ScreenUtil.readValue(132, 7) == 0) {
                          lives--;
                          spawnFrontOption = false;
                          spawnOptions = false;
                          homingShots = false;
                          diagonalShots = false;
                          spreadInterval = 0;
                          shotInterval = 0;
                          shootInterval = 0;
                          rapidInterval = 0;
                          spriteB.charging = true;
                        } else {
                          spriteB.charging = true;
                        }
                      } else if (mode == 2) {
                        if (ScreenUtil.readValue(132, 5) == 0 && ScreenUtil.readValue(132, 8) == 0) {
                          lives--;
                          spawnFrontOption = false;
                          spawnOptions = false;
                          homingShots = false;
                          diagonalShots = false;
                          spreadInterval = 0;
                          shotInterval = 0;
                          rapidInterval = 0;
                          shootInterval = 0;
                          spriteB.charging = true;
                        } else {
                          spriteB.charging = true;
                        }
                      }
                    }
                    break;
                  }

                  // A is an enemy shot
                  case 0x12000: {
                    if (!spriteB.flashing) {
                      // A 0x12004 shot survives touching the player; every other enemy shot loses
                      // 100. The ship's (132, n) values are checked the same way as for an enemy
                      // body.
                      switch (spriteA.action) {
                        case 0x12004: {
                          break;
                        }
                        default: {
                          spriteA.health -= 100;
                          break;
                        }
                      }

                      if (mode == 0) {
                        if (ScreenUtil.readValue(132, 3) == 0 && ScreenUtil.readValue(132, 6) == 0) {
                          lives--;
                          spawnFrontOption = false;
                          spawnOptions = false;
                          homingShots = false;
                          diagonalShots = false;
                          spreadInterval = 0;
                          shotInterval = 0;
                          shootInterval = 0;
                          rapidInterval = 0;
                          spriteB.charging = true;
                        } else {
                          spriteB.charging = true;
                        }
                      } else if (mode == 1) {
                        if (ScreenUtil.readValue(132, 4) == 0 && ScreenUtil.readValue(132, 7) == 0) {
                          lives--;
                          spawnFrontOption = false;
                          spawnOptions = false;
                          homingShots = false;
                          diagonalShots = false;
                          spreadInterval = 0;
                          shotInterval = 0;
                          rapidInterval = 0;
                          shootInterval = 0;
                          spriteB.charging = true;
                        } else {
                          spriteB.charging = true;
                        }
                      } else if (mode == 2) {
                        if (ScreenUtil.readValue(132, 5) == 0 && ScreenUtil.readValue(132, 8) == 0) {
                          lives--;
                          spawnFrontOption = false;
                          spawnOptions = false;
                          homingShots = false;
                          diagonalShots = false;
                          rapidInterval = 0;
                          shotInterval = 0;
                          spreadInterval = 0;
                          shootInterval = 0;
                          spriteB.charging = true;
                        } else {
                          spriteB.charging = true;
                        }
                      }
                    }

                    break;
                  }

                  // A is an item pickup
                  case 0x20000: {
                    // Each listed item loses 100 on contact even when its latch blocks the effect;
                    // an item action not listed here is left untouched.
                    switch (spriteA.action) {
                      case 0x20000: {
                        spriteA.health -= 100;

                        // Trace: the first 0x20000 with the latch at 0 turns on spawnFrontOption
                        // and sets shootInterval to 1; a second one is used up with no change
                        // until a 0x20004 pickup, a lost life or reset sets shootInterval back to
                        // 0.
                        if (shootInterval == 0) {
                          spawnFrontOption = true;
                          rapidInterval = 0;
                          diagonalShots = false;
                          laserInterval = 0;
                          homingShots = false;
                          shootInterval = 1;
                        }
                        break;
                      }
                      case 0x20001: {
                        spriteA.health -= 100;

                        // Turns on diagonalShots and clears homingShots and laserInterval;
                        // spawnFrontOption and spawnOptions are left as they were.
                        if (rapidInterval == 0) {
                          diagonalShots = true;
                          shootInterval = 0;
                          laserInterval = 0;
                          homingShots = false;
                          shootInterval = 1;
                          rapidInterval = 1;
                        }
                        break;
                      }
                      case 0x20002: {
                        spriteA.health -= 100;

                        // Unlike the other pickups this sets no latch and clears no other flag;
                        // while spreadInterval is 0, every 0x20002 pickup sets spawnOptions.
                        if (spreadInterval == 0) {
                          spawnOptions = true;
                        }
                        break;
                      }

                      case 0x20003: // weapon level up, capped at 2
                      {
                        spriteA.health -= 100;
                        // Trace: 0 goes to 1, then to 2, then stays at 2; a value already above 2
                        // is also set back to 2.
                        if (weaponLevel < 2) {
                          weaponLevel = weaponLevel + 1;
                        } else {
                          weaponLevel = 2;
                        }

                        break;
                      }

                      case 0x20004: {
                        spriteA.health -= 100;

                        // Turns on homingShots and clears diagonalShots and the shoot and rapid
                        // latches, so later 0x20000 and 0x20001 pickups work again;
                        // spawnFrontOption and spawnOptions are left as they were.
                        if (laserInterval == 0) {
                          homingShots = true;
                          rapidInterval = 0;
                          diagonalShots = false;
                          shootInterval = 0;
                          laserInterval = 1;
                        }
                        break;
                      }

                    }
                    break;
                  }

                }
                break;
              }

              // B is a player shot
              case 0x2000: {
                // Player shot against enemy shot: 0x2001 and 0x200B trade 100 health with any
                // enemy shot, while 0x2006 to 0x2009 take 100 from enemy shots other than 0x12002,
                // 0x12004 and 0x1200E and lose nothing themselves. Other player-shot actions
                // ignore enemy shots.
                switch (spriteB.action) {
                  case 0x2001:
                  case 0x200B: {
                    switch (classA) {
                      case 0x12000: {
                        spriteB.health -= 100;
                        spriteA.health -= 100;
                        break;
                      }
                    }
                    break;
                  }
                  case 0x2006:
                  case 0x2007:
                  case 0x2008:
                  case 0x2009: {
                    switch (classA) {
                      case 0x12000: {
                        switch (spriteA.action) {
                          case 0x12002:
                          case 0x12004:
                          case 0x1200E:
                            break;
                          default:
                            spriteA.health -= 100;
                            break;
                        }
                        break;
                      }
                    }
                    break;
                  }
                }
                break;
              }

              // B is an enemy hit by a player shot
              case 0x11000: {
                // Damage by shot action: 0x2006 and 0x2007 do 20, 0x2008 and 0x2009 do 100 and
                // survive, 0x200A does 100 and loses 100, and any other does 50 and loses 100. An
                // enemy with 100 health dies to two default shots or five 0x2006 hits.
                switch (classA) {
                  case 0x2000: {
                    switch (spriteA.action) {
                      case 0x2006: {
                        // These shots lose no health here, so one shot can hurt several enemies in
                        // the same call.
                        spriteB.health -= 20;
                        break;
                      }
                      case 0x2007: {
                        spriteB.health -= 20;
                        break;
                      }
                      case 0x2008: {
                        spriteB.health -= 100;
                        break;
                      }
                      case 0x2009: {
                        spriteB.health -= 100;
                        break;
                      }
                      case 0x200A: {
                        spriteB.health -= 100;
                        spriteA.health -= 100;
                        break;
                      }
                      default: {
                        spriteB.health -= 50;
                        spriteA.health -= 100;
                        break;
                      }
                    }
                    break;
                  }
                }
                break;
              }

            }
          }

          // Remove sprites if health is zero or below
          if (spriteB.health <= 0 && (!spriteB.charging)) {
            // This check runs for every overlapping pair, even when the switch changed nothing. A
            // sprite at 0 or below that is not yet charging is marked retreating and charging
            // once, and charging then keeps the switch above from touching it again.
            spriteB.retreating = true;
            spriteB.charging = true; // prevent further interactions
          }
          if (spriteA.health <= 0 && (!spriteA.charging)) {
            spriteA.retreating = true;
            spriteA.charging = true; // prevent further interactions
          }
        }

      }
    }

    // Clear the special-attack flag every 100 ticks once it is set
    if (specialActive == 1) // Only check while a special attack is on
    {
      if (tick % 100 == 0) // Every 100 ticks...
      {
        // A special started at tick 250 is cleared on the first call that sees tick 300, 50 ticks
        // later, and one started at 299 lasts a single tick, so the flag stays set for at most 100
        // ticks.
        specialActive = 0;
      }
    }
  }
}
