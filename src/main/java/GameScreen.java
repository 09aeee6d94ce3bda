/*
 * Runs a tile-based action game on a 176x220 MIDP canvas from one background thread that loops
 * over a screen state: logo, title, menu, story, credits, level loading, play and game over. In
 * play, run() draws the map layers, enemies, hero, HUD and overlays into the offscreen backBuffer,
 * then updates combat, movement, enemy AI and level progress; paint() only copies that buffer or
 * draws the simpler screens. Key callbacks draw nothing and only set flags and screenState for the
 * loop's next pass. loadLevel fills the 22x26 tile arrays and enemies, optionally from the store
 * saveGame writes; positions are world pixels, 32 per tile, drawn minus screenX/screenY.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Implements Runnable so the constructor can hand itself to a new Thread; the fields below are
 * then read and written both by that thread and by the key callbacks.
 */
public class GameScreen extends Canvas implements Runnable {

	/**
	 * Holds one of the STATE_ constants once the constructor runs. paint() and run() each branch
	 * on it, and because run() tests the states as separate ifs, a change made in one branch is
	 * seen by the later branches of the same pass.
	 */
	int screenState = -1;
	final int STATE_LOGO = 0;
	final int STATE_TITLE = 1;
	final int STATE_PLAY = 2;
	final int STATE_LOAD = 3;
	final int STATE_MENU = 4;
	final int STATE_STORY = 5;
	final int STATE_CREDITS = 6;
	final int STATE_GAME_OVER = 7;

	Display display;

	/**
	 * Fixed canvas size in pixels; backBuffer, the screen clears and the map culling all use these
	 * constants, not the real canvas size.
	 */
	static final int SCREEN_WIDTH = 176;
	static final int SCREEN_HEIGHT = 220;
	boolean running = false;

	/**
	 * Direction flags for the hero. Each of moveUp, moveDown, moveLeft and moveRight sets one and
	 * clears the other three, keyReleased clears them, and moveHero applies whichever is set once
	 * per frame.
	 */
	boolean movingUp = false;
	boolean movingDown = false;
	boolean movingRight = false;
	boolean movingLeft = false;

	/**
	 * A level is 22 columns by 26 rows of 32-pixel tiles, 704 by 832 world pixels. The hero moves
	 * 8 pixels per frame, so crossing one tile takes four frames.
	 */
	static final int TILE_COLS = 22;
	static final int TILE_ROWS = 26;
	static final int MOVE_STEP = 8;

	/**
	 * Order matches the rows drawn by drawPauseMenu and the pauseCursor cases 0..3 in onSelect and
	 * confirm; only the green highlight reads this array.
	 */
	static final String[] pauseMenuLabels = { "返回菜单", "返回游戏", "保存游戏", "退出游戏" };

	/**
	 * Row-major tile grids indexed as row * TILE_COLS + col. tileLayerA is drawn beneath the
	 * sprites and tileLayerB over them; walkMap is never drawn and holds movement codes: 1 blocks
	 * the hero, 2 opens dialog 2 when walked into, 9 is an exit that loads the next level.
	 * loadLevel replaces all three arrays.
	 */
	byte[] tileLayerA = new byte[TILE_COLS * TILE_ROWS];
	byte[] tileLayerB = new byte[TILE_COLS * TILE_ROWS];
	byte[] walkMap = new byte[TILE_COLS * TILE_ROWS];

	/**
	 * Created with the object; saveGame writes string values under fixed keys, and loadLevel and
	 * the menu read them back.
	 */
	RecordStorage saveData = RecordStorage.open("RECORD");

	/**
	 * Player for the looping background music; created once in loadMusic, started from paint() in
	 * the play state, and stopped in the load state and when play is left through the pause menu.
	 */
	private static final String midiType = "audio/midi"; //铃声的格式
	private InputStream musicStream;//铃声文件
	private Player player = null; //播放器对象

	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	// enemy
	Enemy[] enemies;
	/**
	 * Used only to choose enemy directions and the skill's magic cost.
	 */
	Random random = new Random(System.currentTimeMillis());

	/**
	 * One direction per enemy, sized to the level-1 enemy count and indexed like enemies. Spawn
	 * pairs are {column, row} in tiles; loadLevel shifts them left by 5 to get pixels, so {4, 2}
	 * places an enemy at (128, 64).
	 */
	int[] enemyDirections = new int[25];
	int[][] spawnsLevel1 = { { 4, 2 }, { 7, 5 }, { 10, 5 }, { 11, 7 },
			{ 14, 4 }, { 16, 6 }, // Level 1 spawn points
			{ 9, 9 }, { 12, 10 }, { 16, 9 }, { 1, 12 }, { 5, 12 }, { 3, 13 },
			{ 8, 13 }, { 6, 14 }, { 13, 13 }, { 17, 13 }, { 20, 14 },
			{ 10, 16 }, { 11, 18 }, { 11, 20 }, { 6, 17 }, { 8, 19 },
			{ 3, 19 }, { 4, 23 }, { 20, 24 } };

	/**
	 * Level-2 counterparts: 37 directions for 37 spawn points.
	 */
	int[] enemyDirectionsLevel2 = new int[37];
	int[][] spawnsLevel2 = { // Level 2 spawn points
	{ 2, 2 }, { 5, 2 }, { 15, 1 }, { 20, 1 }, { 3, 6 }, { 7, 6 }, { 9, 6 },
			{ 12, 6 }, { 19, 6 }, { 5, 8 }, { 11, 9 }, { 16, 8 }, { 4, 10 },
			{ 9, 10 }, { 15, 10 }, { 10, 12 }, { 19, 12 }, { 4, 13 }, { 6, 14 },
			{ 9, 14 }, { 13, 14 }, { 4, 15 }, { 1, 17 }, { 9, 16 }, { 11, 16 },
			{ 16, 16 }, { 20, 16 }, { 11, 18 }, { 16, 18 }, { 6, 19 },
			{ 13, 20 }, { 6, 21 }, { 4, 22 }, { 9, 23 }, { 11, 23 },
			{ 15, 23 }, { 21, 21 } };

	/**
	 * Level-3 counterparts: 20 directions for 20 spawn points.
	 */
	int[] enemyDirectionsLevel3 = new int[20];
	int[][] spawnsLevel3 = { // Level 3 spawn points
	{ 11, 5 }, { 19, 4 }, { 5, 6 }, { 14, 6 }, { 1, 8 }, { 11, 9 }, { 4, 10 },
			{ 7, 13 }, { 19, 11 }, { 15, 13 }, { 7, 13 }, { 2, 15 }, { 5, 17 },
			{ 17, 18 }, { 1, 21 }, { 11, 23 }, { 19, 22 }, { 3, 24 },
			{ 16, 24 }, { 11, 18 } };

	/**
	 * Hero frame index 0..11, three per direction as moveHero sets it: 0–2 down, 3–5 left, 6–8
	 * right, 9–11 up. drawHero uses it directly as a 22-pixel column of heroImage and divided by
	 * three as a 44-pixel column of manAttackImage.
	 */
	int heroFace;
	/**
	 * 0 means no level is loaded; the load state advances it 0→1→2→3 before calling loadLevel, and
	 * saved games store it minus one to allow for that step.
	 */
	int level = 0;
	int logoTimer;
	int logoFrame;
	int titleBugX;
	int titleTimer;
	int menuBlink;
	int menuSelection;
	int stripeFrame;
	int enemyCount;
	int screenX;
	int screenY;
	int heroX;
	int heroY;
	int hp;
	int magic;
	/**
	 * Grows by 100 per play frame; updateEnemyAI re-rolls enemy directions when it reaches 3000.
	 */
	int directionTimer;
	int skillOffset;
	/**
	 * Frame counter 0..2 for the level-1 hit effect, shared by all enemies instead of kept per
	 * enemy.
	 */
	int effectPhase;
	int pauseTimer;
	int dialogType;
	int dialogLine;
	/**
	 * Rectangle of the black box drawn by updateFade, starting as a zero-size point at the screen
	 * centre (88, 110); fadeState 0 grows it and 1 shrinks it.
	 */
	int fadeX;
	int fadeY;
	int fadeW;
	int fadeH;
	int fadeState;
	/**
	 * Vertical text offset for the story and credits screens; run() raises it one pixel per pass
	 * and back() resets it.
	 */
	int scrollY;
	int pauseCursor;
	/**
	 * 0 while no game is running, 1 after leaving play through the pause menu; the second
	 * main-menu item loads the save in phase 0 and resumes play in phase 1.
	 */
	int menuPhase;
	int saveOverlay;
	int saveTimer;

	/**
	 * Pixel position of each tile column and row (index times 32), filled once in init so the map
	 * loops need no multiply.
	 */
	int[] columnOffsets = new int[TILE_COLS];
	int[] rowOffsets = new int[TILE_ROWS];

	// image

	Image logoImage1;
	Image logoImage2;
	Image titleImage;
	Image titleBugImage;
	Image menuFrameImage;
	Image frameImage;
	Image titleFire1; // fire cursor
	Image titleFire2;

	Image mapImage;
	/**
	 * Offscreen image that all play-state drawing goes to through backGraphics, copied to the
	 * screen by paint(). Nothing clears it between frames, so each frame shows what the map layers
	 * and later overlays paint over the previous one, and every draw call sets its own clip first.
	 */
	Image backBuffer;

	Image heroImage;
	Image manAttackImage;
	Image monsterImage1;
	Image monster1Fire1;
	Image monster1Fire2;
	Image monster1Fire3;
	Image monster1Fire4;
	Image monster2Fire;
	Image monster2Image;
	Image monster3Image;
	Image attackEffectImage;
	Image monster3Fire;
	Image hpIcon;
	Image magicIcon;

	Image dialogFrameImage;
	Image skillImage;
	Graphics backGraphics;

	/**
	 * attacking holds from a confirm press in play until any key release; skillActive from key 0
	 * until drawHero ends the cast; fading while updateFade runs; alerted once the level-2 exit
	 * dialog has been advanced; resumeGame from choosing a save until loadLevel; saving while
	 * run() shows the saving message.
	 */
	boolean attacking;
	boolean skillActive;
	boolean dialogActive;
	boolean fading;
	boolean alerted;
	boolean pauseMenuOpen;
	boolean enemyBelowHero;
	boolean resumeGame;
	boolean saving;

	/**
	 * Main-menu item images menu_1..menu_4, drawn 30 pixels apart by paint().
	 */
	Image[] menuImages = new Image[4];

	// constructor
	public GameScreen(Display d) {
		// init() must finish before the thread starts because the loop and paint() use the
		// backBuffer, font and images it creates; running is set before start() so the loop
		// condition in run() holds on entry.
		display = d;
		screenState = STATE_LOGO;
		setFullScreenMode(true);

		init();
		try {
			running = true;
			new Thread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the MIDI resource and builds a Player for it. If either step throws, only a message is
	 * printed and player keeps its previous value; later player calls are each wrapped in a
	 * try/catch that discards the exception.
	 */
	public void loadMusic() { //加载铃声
		try {
			musicStream = getClass().getResourceAsStream("/res/music.mid");
			player = Manager.createPlayer(musicStream, midiType);
		} catch (Exception e) {
			System.out.println("sound fail");
		}
	}

	/**
	 * One-time setup run from the constructor. hp 400 and magic 100 fill the HUD bars exactly,
	 * since drawHud draws hp/8 and magic/2 pixels, 50 each, inside 52-pixel frames.
	 */
	private void init() {
		loadMusic();
		hp = 400;
		magic = 100;

		// (88, 110) is the centre of the 176x220 screen, where updateFade's box grows from.
		fadeX = 88;
		fadeY = 110;

		// create buffers
		backBuffer = Image.createImage(SCREEN_WIDTH, SCREEN_HEIGHT);
		backGraphics = backBuffer.getGraphics();
		backGraphics.setFont(font);

		// i << 5 is i * 32, so column 3 starts at x = 96.
		for (int i = 0; i < TILE_COLS; i++) {
			columnOffsets[i] = i << 5;
		}
		for (int i = 0; i < TILE_ROWS; i++) {
			rowOffsets[i] = i << 5;
		}

		loadTitleImages();
	}

	/**
	 * Builds the current level. With resumeGame set, hp, magic, camera, hero position and facing
	 * come from the save store; otherwise a fixed start position is used and levels 1 and 2 queue
	 * an opening dialog. Each case then loads its monster images, the three tile arrays, the
	 * tileset image and a fresh enemies array from the matching spawn table. Any other level value
	 * changes nothing, and the result is always true.
	 */
	private boolean loadLevel() {
		switch (level) {
		case 1:
			// Integer.parseInt throws if a stored value is not a decimal number. Level 1 has no
			// local try around these calls, so such a failure propagates to the catch in run()'s
			// load branch; levels 2 and 3 catch it here.
			if (resumeGame) {
				hp = Integer.parseInt(saveData.getValue("current_hero_hp"));
				magic = Integer.parseInt(saveData
						.getValue("current_hero_magic"));
				screenX = Integer.parseInt(saveData
						.getValue("current_screen_x"));
				screenY = Integer.parseInt(saveData
						.getValue("current_screen_y"));
				heroX = Integer.parseInt(saveData.getValue("current_hero_x"));
				heroY = Integer.parseInt(saveData.getValue("current_hero_y"));
				heroFace = Integer.parseInt(saveData
						.getValue("current_hero_face"));
			} else {
				// A new game opens dialog type 0, whose last page starts the fade in confirm();
				// updateFade then moves the hero and opens dialog 1. Level 1 resets hp to 400 but
				// leaves magic as it is.
				dialogActive = true;
				dialogType = 0;
				dialogLine = 0;
				hp = 400;
				screenX = 256;
				screenY = 0;
				heroX = 320;
				heroY = 64;
			}

			monsterImage1 = loadImage("monster_1");
			monster1Fire1 = loadImage("monster1_fire_1");
			monster1Fire2 = loadImage("monster1_fire_2");
			monster1Fire3 = loadImage("monster1_fire_3");
			monster1Fire4 = loadImage("monster1_fire_4");
			attackEffectImage = loadImage("att_hp");

			tileLayerA = loadTileMap("/res/level_1_1", TILE_COLS, TILE_ROWS);
			tileLayerB = loadTileMap("/res/level_1_2", TILE_COLS, TILE_ROWS);
			walkMap = loadTileMap("/res/level_1_move", TILE_COLS, TILE_ROWS);
			mapImage = loadImage("map1");

			// Create enemies for level 1
			enemyCount = 25;
			// Spawn tiles are shifted left by 5 into pixels, e.g. {7, 5} becomes (224, 160). The
			// last Enemy argument is 6 here and 9 on levels 2 and 3.
			enemies = new Enemy[enemyCount];
			for (int i = 0; i < enemyCount; i++) {
				enemies[i] = new Enemy(spawnsLevel1[i][0] << 5,
						spawnsLevel1[i][1] << 5, 1, 1, 6);
			}
			break;

		case 2:
			try {
				if (resumeGame) {
					hp = Integer.parseInt(saveData.getValue("current_hero_hp"));
					magic = Integer.parseInt(saveData
							.getValue("current_hero_magic"));
					screenX = Integer.parseInt(saveData
							.getValue("current_screen_x"));
					screenY = Integer.parseInt(saveData
							.getValue("current_screen_y"));
					heroX = Integer.parseInt(saveData
							.getValue("current_hero_x"));
					heroY = Integer.parseInt(saveData
							.getValue("current_hero_y"));
					heroFace = Integer.parseInt(saveData
							.getValue("current_hero_face"));
				} else {
					// A new start on level 2 keeps the hp carried over from level 1 and opens
					// dialog type 3.
					dialogActive = true;
					dialogType = 3;
					dialogLine = 0;
					heroX = 320;
					heroY = 64;
					screenX = 224;
					screenY = 0;
				}

				monster2Image = loadImage("monster_2");
				monster2Fire = loadImage("monster2_fire");

				tileLayerA = loadTileMap("/res/level_2_1", TILE_COLS, TILE_ROWS);

				tileLayerB = loadTileMap("/res/level_2_2", TILE_COLS, TILE_ROWS);

				walkMap = loadTileMap("/res/level_2_move", TILE_COLS, TILE_ROWS);

				mapImage = loadImage("map2");

				// Create enemies for level 2
				enemyCount = 37;
				enemies = new Enemy[enemyCount];
				for (int i = 0; i < enemyCount; i++) {
					enemies[i] = new Enemy(spawnsLevel2[i][0] << 5,
							spawnsLevel2[i][1] << 5, 1, 1, 9);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 3:
			try {
				if (resumeGame) {
					hp = Integer.parseInt(saveData.getValue("current_hero_hp"));
					magic = Integer.parseInt(saveData
							.getValue("current_hero_magic"));
					screenX = Integer.parseInt(saveData
							.getValue("current_screen_x"));
					screenY = Integer.parseInt(saveData
							.getValue("current_screen_y"));
					heroX = Integer.parseInt(saveData
							.getValue("current_hero_x"));
					heroY = Integer.parseInt(saveData
							.getValue("current_hero_y"));
					heroFace = Integer.parseInt(saveData
							.getValue("current_hero_face"));
				} else {
					// Level 3 queues no opening dialog.
					heroX = 352;
					heroY = 32;
					screenX = 256;
					screenY = 0;
				}

				monster3Image = loadImage("monster_3");
				monster3Fire = loadImage("monster3_fire");

				tileLayerA = loadTileMap("/res/level_3_1", TILE_COLS, TILE_ROWS);

				tileLayerB = loadTileMap("/res/level_3_2", TILE_COLS, TILE_ROWS);

				walkMap = loadTileMap("/res/level_3_move", TILE_COLS, TILE_ROWS);

				mapImage = loadImage("map3");

				// Create enemies for level 3
				enemyCount = 20;
				enemies = new Enemy[enemyCount];
				for (int i = 0; i < enemyCount; i++) {
					enemies[i] = new Enemy(spawnsLevel3[i][0] << 5,
							spawnsLevel3[i][1] << 5, 1, 1, 9);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

		// Cleared so the next load, reached through a map exit, starts the level fresh instead of
		// reading the save again.
		resumeGame = false;
		return true;
	}

	/**
	 * Loads the logo, title and menu images plus the hero, skill, HUD and dialog images used on
	 * every level. A missing file leaves the matching field null because loadImage catches the
	 * error.
	 */
	private void loadTitleImages() {
		logoImage1 = loadImage("logo_1");
		logoImage2 = loadImage("logo_2");
		titleImage = loadImage("title");
		titleBugImage = loadImage("title_bug");
		menuFrameImage = loadImage("menu_frame");
		frameImage = loadImage("frame");
		titleFire1 = loadImage("title_fire_1");
		titleFire2 = loadImage("title_fire_2");

		heroImage = loadImage("hero");
		manAttackImage = loadImage("man_att");
		skillImage = loadImage("skill");
		hpIcon = loadImage("hp");
		magicIcon = loadImage("magic");
		dialogFrameImage = loadImage("dialog_frame");

		for (int i = 0; i < 4; i++) {
			menuImages[i] = loadImage("menu_" + String.valueOf(i + 1));
		}
	}

	/**
	 * Drops references to the title and menu images, the level-specific monster and effect images
	 * and the enemies before loadLevel allocates the next set; the menu branch of paint() reloads
	 * the menu images on demand. On the first call enemyCount is 0 while enemies is still null, so
	 * the loop does nothing. It always returns true.
	 */
	private boolean releaseImages() {
		if (logoImage1 != null) {
			logoImage1 = null;
		}
		if (logoImage2 != null) {
			logoImage2 = null;
		}
		if (titleImage != null) {
			titleImage = null;
		}
		if (titleBugImage != null) {
			titleBugImage = null;
		}
		if (menuFrameImage != null) {
			menuFrameImage = null;
		}
		if (frameImage != null) {
			frameImage = null;
		}

		if (titleFire1 != null) {
			titleFire1 = null;
		}
		if (titleFire2 != null) {
			titleFire2 = null;
		}
		if (monster1Fire1 != null) {
			monster1Fire1 = null;
		}
		if (monster1Fire2 != null) {
			monster1Fire2 = null;
		}
		if (monster1Fire3 != null) {
			monster1Fire3 = null;
		}
		if (monster1Fire4 != null) {
			monster1Fire4 = null;
		}
		if (monster2Image != null) {
			monster2Image = null;
		}
		if (monster2Fire != null) {
			monster2Fire = null;
		}
		if (monster3Image != null) {
			monster3Image = null;
		}
		if (attackEffectImage != null) {
			attackEffectImage = null;
		}

		if (level > 1) {
			if (attackEffectImage != null) {
				attackEffectImage = null;
			}
		}

		for (int i = 0; i < enemyCount; i++) {
			if (enemies[i] != null) {
				enemies[i] = null;
			}
		}
		return true;
	}

	/**
	 * Loads /res/<name>.png; on failure it prints the name and returns null instead of throwing.
	 */
	private Image loadImage(String name) {
		Image img = null;

		try {
			img = Image.createImage("/res/" + name + ".png");
		}
		catch (Exception e) {
			System.out.println("load image fail" + name);
		}
		return img;

	}

	/**
	 * Reads width * height signed bytes row after row into a one-dimensional array at row * width
	 * + col. The array is allocated before reading, so if the stream is missing or short, the
	 * caught exception leaves the unread cells at 0 and the partly filled array is still returned.
	 */
	public byte[] loadTileMap(String path, int width, int height) {
		byte[] mtiles = null;
		InputStream is = getClass().getResourceAsStream(path);
		DataInputStream dis = new DataInputStream(is);
		
		try {
			mtiles = new byte[width * height];
			for (int i = 0; i < height; i++) {
				for (int j = 0; j < width; j++) {
					// reading map tile in row order stored in file continously
					mtiles[i * width + j] = (dis.readByte());
					// into 1d array
				}
			}
			dis.close();
		} catch (Exception e) {
			System.out.println("error");
		}
		return mtiles;
	}

	/**
	 * Runs on the UI thread after each repaint() from the loop. Every state starts from a black
	 * screen; play copies backBuffer, and the other states draw straight to g.
	 */
	protected void paint(Graphics g) {

		// Clear the screen.
		g.setColor(0);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

		switch (screenState) {
		case STATE_LOGO:
			// run() advances logoFrame every 41 passes; values 0 and 1 show the two logo images
			// and 2 moves on to the title.
			if (logoFrame == 0) {
				g.drawImage(logoImage1, 0, 0, Graphics.LEFT | Graphics.TOP);
			}
			if (logoFrame == 1) {
				g.drawImage(logoImage2, 0, 0, Graphics.LEFT | Graphics.TOP);
			}
			break;

		case STATE_TITLE:

			// titleBugX moves 2 pixels per pass in run() and wraps from 150 to 0; drawing the bug
			// first puts the title image over it.
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.drawImage(titleBugImage, titleBugX, 156, Graphics.LEFT
					| Graphics.TOP);
			g.drawImage(titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			break;

		case STATE_PLAY:
			try{
				// Called on every paint in this state; whatever these calls throw, including on a
				// null player, is discarded.
				player.setLoopCount(-1);
				player.start();
			}
			catch(Exception e){
				
			}
			// copy offscreen buffer to screen
			g.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);

			break;

		case STATE_LOAD:
			// Music stops while a level loads.
			try{
				player.stop();
			}
			catch(Exception e){
				
			}
			try {
				g.setColor(128, 64, 0);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(0, 0, 0);
				// stripeFrame counts 1..10 then back to 0, one step per paint. A row y is blacked
				// out when y % 5 is at most stripeFrame, so 0 darkens rows 0, 5, 10…, 1 adds rows
				// 1, 6, 11…, and from 4 on the whole screen is black until the count wraps.
				if (stripeFrame < 10) {
					stripeFrame++;
				} else {
					stripeFrame = 0;
				}

				for (int y = 0; y < SCREEN_HEIGHT; y++) {
					// draw horizontal stripes
					if (stripeFrame >= 0 && y % 5 == 0) {
						g.fillRect(0, y, SCREEN_WIDTH, 1); // 1 pixel high line
					} else if (stripeFrame >= 1 && y % 5 == 1) {
						g.fillRect(0, y, SCREEN_WIDTH, 1);
					} else if (stripeFrame >= 2 && y % 5 == 2) {
						g.fillRect(0, y, SCREEN_WIDTH, 1);
					} else if (stripeFrame >= 3 && y % 5 == 3) {
						g.fillRect(0, y, SCREEN_WIDTH, 1);
					} else if (stripeFrame >= 4 && y % 5 == 4) {
						g.fillRect(0, y, SCREEN_WIDTH, 1);
					}
				}
			} catch (Exception e) {
				System.out.println("1");
			}

			break;

		case STATE_MENU:
			// releaseImages nulls these when a level loads, so returning to the menu from play
			// reloads them here on the first paint.
			if (menuFrameImage == null) {
				menuFrameImage = loadImage("menu_frame");
			}
			if (titleFire1 == null) {
				titleFire1 = loadImage("title_fire_1");
			}
			if (titleFire2 == null) {
				titleFire2 = loadImage("title_fire_2");
			}
			if (frameImage == null) {
				frameImage = loadImage("frame");
			}
			g.drawImage(menuFrameImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			for (int i = 0; i < 4; i++) {
				if (menuImages[i] == null) {
					menuImages[i] = loadImage("menu_" + String.valueOf(i + 1));
				}
				if (menuImages[i] != null) {
					g.drawImage(menuImages[i], 63, 30 + (i * 30), Graphics.LEFT
							| Graphics.TOP);
				}
			}

			// menuBlink flips on each paint, alternating the two cursor images. Item i sits at y =
			// 30 + 30i and its cursor 5 pixels higher at 25 + 30i.
			if (menuBlink == 0) {
				g.drawImage(titleFire1, 38, 25 + menuSelection * 30,
						Graphics.LEFT | Graphics.TOP);
				menuBlink = 1;
			} else if (menuBlink == 1) {
				g.drawImage(titleFire2, 38, 25 + menuSelection * 30,
						Graphics.LEFT | Graphics.TOP);
				menuBlink = 0;
			}

			g.drawImage(frameImage, 1, 0, Graphics.LEFT | Graphics.TOP);
			break;

		case STATE_STORY:
			g.setColor(255, 255, 255);
			// Lines sit 20 pixels apart from y 188 and move up with scrollY; run() stops scrollY
			// at 480, when the last line reaches 668 − 480 = 188.
			g.drawString("公元1115年，女真人建", 10, 188 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("立了金国，并在10年间", 10, 208 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("征服了辽国，期间还占", 10, 228 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("领了漠南蒙古各部。处", 10, 248 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("于水深火热当中的蒙古", 10, 268 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("族各部落并没有齐心协", 10, 288 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("力团结合作去击败强敌", 10, 308 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("金国反而为了争权夺利", 10, 328 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("进行着荒唐的自相残杀。", 10, 348 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("年轻的勇士巴赫为了拯", 10, 368 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("救大漠拯救兄弟部落联", 10, 388 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("合各部落的年轻正义的", 10, 408 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("勇士多次和金国部队进", 10, 428 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("行殊死搏斗，但终因力", 10, 448 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("量太弱每次都以失败告", 10, 468 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("终。年轻的巴赫听说中", 10, 488 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("原的绝世武功可以以一", 10, 508 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("敌百，他决心来中原学", 10, 528 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("习最上乘的武功，所以", 10, 548 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("他背井离乡来到中原找", 10, 568 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("到号称武功天下第一的", 10, 588 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("弑刃拜师，弑刃是个性", 10, 608 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("格古怪的人，所以几经", 10, 628 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("波折巴赫才拜师有成", 10, 648 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("...", 10, 668 - scrollY, Graphics.LEFT | Graphics.TOP);
			// The black strip over the bottom 20 pixels hides text scrolling through it and holds
			// the right soft key label, which back() handles.
			g.setColor(0);
			g.fillRect(0, 200, SCREEN_WIDTH, 20);
			g.setColor(255, 255, 255);
			g.drawString("跳过", 140, 200, Graphics.LEFT | Graphics.TOP);
			break;

		case STATE_CREDITS:
			g.setColor(255, 255, 255);
			// Credits scroll the same way up to scrollY 260, which brings the last line from 438
			// to 178.
			g.drawString("示例游戏", 40, 188 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("开发工作室", 40, 208 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("公司网址：", 40, 228 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("www.studio.example", 40, 248 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("客服电话：", 40, 268 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("000-00000000", 40, 288 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("客服邮箱：", 40, 308 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("service@studio.example", 40, 328 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("按键说明：", 10, 348 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("5键与中间键:普通攻击", 20, 368 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("0键：技能", 20, 388 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("左软键：呼出菜单", 20, 408 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			g.drawString("返回", 140, 438 - scrollY, Graphics.LEFT
					| Graphics.TOP);
			break;

		case STATE_GAME_OVER:
			drawGameOver(g);
			break;
		}
	}

	/**
	 * Draws the saving message into backBuffer inside a clip at (40, 80, 80, 30); run() calls it
	 * every play frame while saveTimer runs, after the map and HUD, so it stays on top.
	 */
	private void drawSaving() {

		backGraphics.setClip(40, 80, 80, 30);
		backGraphics.setColor(0, 0, 255);
		backGraphics.drawString("保存数据...", 45, 85, Graphics.LEFT | Graphics.TOP);

	}

	/**
	 * Shares stripeFrame with the load screen: while it is below 10, each paint adds one stripe
	 * step as in the load branch of paint(); from 10 on, a fixed message shows with two labels
	 * over the left and right soft keys, which onSelect and back() handle. stripeFrame is not
	 * reset on entry, so the stripe phase runs only for the steps left from the last load screen.
	 */
	private void drawGameOver(Graphics g) {

		g.setColor(128, 64, 0);
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(0, 0, 0);
		if (stripeFrame < 10) {
			stripeFrame++;
			for (int y = 0; y < SCREEN_HEIGHT; y++) {

				if (stripeFrame >= 0 && y % 5 == 0) {
					g.fillRect(0, y, SCREEN_WIDTH, 1);
				} else if (stripeFrame >= 1 && y % 5 == 1) {
					g.fillRect(0, y, SCREEN_WIDTH, 1);
				} else if (stripeFrame >= 2 && y % 5 == 2) {
					g.fillRect(0, y, SCREEN_WIDTH, 1);
				} else if (stripeFrame >= 3 && y % 5 == 3) {
					g.fillRect(0, y, SCREEN_WIDTH, 1);
				} else if (stripeFrame >= 4 && y % 5 == 4) {
					g.fillRect(0, y, SCREEN_WIDTH, 1);
				}
			}

		} else {
			g.setColor(0x000000);
			g.fillRect(0, 0, SCREEN_WIDTH, 208);
			g.setColor(0xffffff);
			g.drawString("！！游戏结束！！", 40, 80, Graphics.LEFT | Graphics.TOP);
			g.drawString("返回菜单", 4, 180, Graphics.LEFT | Graphics.TOP);
			g.drawString("退出游戏", 104, 180, Graphics.LEFT | Graphics.TOP);

		}
	}

	/**
	 * Draws the pause box at the bottom left of backBuffer, rows 20 pixels apart from y 142, then
	 * redraws the selected label in green. run() calls it after the HUD, dialog and moveHero, so
	 * it covers everything drawn earlier that frame.
	 */
	private void drawPauseMenu() {
		backGraphics.setClip(2, 140, 70, 98);
		backGraphics.setColor(0);
		backGraphics.drawRect(2, 140, 68, 98);
		backGraphics.setColor(255, 255, 128);
		backGraphics.fillRect(3, 141, 69, 97);
		backGraphics.setColor(0, 0, 0);
		backGraphics.drawString("返回菜单", 5, 142, Graphics.LEFT | Graphics.TOP);
		backGraphics.drawString("返回游戏", 5, 162, Graphics.LEFT | Graphics.TOP);
		backGraphics.drawString("保存游戏", 5, 182, Graphics.LEFT | Graphics.TOP);
		backGraphics.drawString("退出游戏", 5, 202, Graphics.LEFT | Graphics.TOP);

		backGraphics.setColor(0, 255, 0);
		// Redraws the selected row in green. pauseCursor is kept within 0..3 by moveUp and
		// moveDown, matching pauseMenuLabels.
		backGraphics.drawString(pauseMenuLabels[pauseCursor], 5,
				142 + (20 * pauseCursor), Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Plays a two-part transition, one step per play frame while fading is set. Phase 0 grows a
	 * black box from the screen centre by 8 pixels per side per step; fadeY runs 110, 102 … 6, −2,
	 * so after 14 steps it covers the screen. The next call moves the camera and hero to a fixed
	 * spot facing up, opens dialog type 1 and switches to phase 1, which starts shrinking the box
	 * in that same call. Because the map is redrawn each frame, the shrinking box reveals the new
	 * view.
	 */
	void updateFade() {

		if (fadeState == 0) {
			if (fadeY > 0) {
				fadeX -= 8;
				fadeY -= 8;
				fadeW += 16;
				fadeH += 16;

				backGraphics.setClip(fadeX, fadeY, fadeW, fadeH);
				backGraphics.setColor(0);
				backGraphics.fillRect(fadeX, fadeY, fadeW, fadeH);
			} else {
				fadeState = 1;
				screenX = 272;
				screenY = 344;
				heroX = 336;
				heroY = 448;
				heroFace = 9;

				dialogActive = true;
				dialogType = 1;
				dialogLine = 0;
			}
		}

		// Shrinking moves fadeY from −2 by 8 up to 110 in 14 steps; at 110 the branch below ends
		// the effect, restores the centre point and state 0, and clears fading so run() stops
		// calling this.
		if (fadeState == 1) {
			if (fadeY < 104) {
				fadeX += 8;
				fadeY += 8;
				fadeW -= 16;
				fadeH -= 16;
				backGraphics.setClip(fadeX, fadeY, fadeW, fadeH);
				backGraphics.setColor(0);
				backGraphics.fillRect(fadeX, fadeY, fadeW, fadeH);
			} else {
				if (fadeY >= 110) {
					fading = false;
					fadeX = 88;
					fadeY = 110;
					fadeW = 0;
					fadeW = 0;
					fadeState = 0;
				}
			}
		}

	}

	/**
	 * Draws the dialog frame along the bottom of backBuffer from y 180 and the current page: a
	 * speaker label at x 3 and up to two text lines at x 40. dialogType picks the conversation and
	 * dialogLine the page; confirm() advances pages and closes the dialog after the last. A page
	 * number with no case draws only the frame.
	 */
	void drawDialog() {
		backGraphics.setClip(0, 180, dialogFrameImage.getWidth(),
				dialogFrameImage.getHeight());
		backGraphics.drawImage(dialogFrameImage, 0, 180, Graphics.LEFT
				| Graphics.TOP);
		switch (dialogType) {
		case 0:
			switch (dialogLine) {
			case 0:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("糟了,今天又回来", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("晚了又要被师傅惩", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;
			case 1:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("罚了！", 40, 182, Graphics.LEFT
						| Graphics.TOP);

				break;

			case 2:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("嗯？怎么会有这么", 40, 182,
						Graphics.LEFT | Graphics.TOP);
				backGraphics.drawString("多奇怪的动物在这？", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;
			}
			break;
		case 1:

			switch (dialogLine) {
			case 0:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("师傅...", 40, 182, Graphics.LEFT
						| Graphics.TOP);

				break;

			case 1:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("什么都不用说了你", 40, 182,
						Graphics.LEFT | Graphics.TOP);
				backGraphics.drawString("你去杀完这里所有", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 2:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("的火龙兽再来找我", 40, 182,
						Graphics.LEFT | Graphics.TOP);

				break;

			case 3:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("是,师傅", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;

			}
			break;

		case 2:
			switch (dialogLine) {
			case 0:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("师傅,我已经把火", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("龙兽全部杀光了！", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 1:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("巴赫,你的武功的", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("进步速度超出了我", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 2:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("的预计.", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;

			case 3:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("最近我听说你的国", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("家又遭到了金人铁", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 4:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("骑的践踏,现在是", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics
						.drawString("你回去报效国家的", 40, 200, Graphics.LEFT
								| Graphics.TOP);
				break;

			case 5:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("时候了...", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;

			case 6:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("谢谢师傅多年来对", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("我栽培,待我回去", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 7:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("赶走金兵,统一大", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("漠后我一定会回来", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 8:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("师傅身边追随师傅!", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;

			case 9:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("你把我这把血痴带", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("在身上吧他会助你", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 10:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("力挽狂澜的...", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;

			case 11:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("谢谢师傅!", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;

			case 12:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("南门已开赶紧上路", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;
			case 13:
				backGraphics.drawString("师傅：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("吧....", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;

			}
			break;

		case 3:
			switch (dialogLine) {
			case 0:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("前面有兵营 ！", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;

			case 1:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("我的家和我的亲人", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("呢？看来我们被这", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;
			case 2:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("些异部落的人侵略", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("了,这些无耻的蛮", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 3:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("子只懂得欺负自己", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("的同胞,却不敢与", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 4:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("金人对峙！哎!...", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("看来我要去见见他", 40, 200,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 5:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("们的首领了...", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;

			}
			break;

		case 4:
			switch (dialogLine) {
			case 0:
				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("怎么没有首领的踪", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("影？看来要进城探", 40, 202,
						Graphics.LEFT | Graphics.TOP);
				break;

			case 1:

				backGraphics.drawString("巴赫：", 3, 192, Graphics.LEFT
						| Graphics.TOP);
				backGraphics.drawString("个究竟!", 40, 182, Graphics.LEFT
						| Graphics.TOP);
				break;
			}
			break;
		}
	}

	/**
	 * Draws the two status bars in the top 40 pixels. The red fill is hp / 8 pixels wide and the
	 * blue one magic / 2, so 400 and 100 both give 50 pixels inside the 52-pixel frames, and hp
	 * 200 gives 25.
	 */
	void drawHud() {
		backGraphics.setClip(0, 0, SCREEN_WIDTH, 40);
		backGraphics.setColor(0);
		backGraphics.drawImage(hpIcon, 0, 4, Graphics.LEFT | Graphics.TOP);
		backGraphics.drawImage(magicIcon, 95, 4, Graphics.LEFT | Graphics.TOP);
		backGraphics.setColor(255, 255, 0);
		backGraphics.drawRect(24, 8, 52, 6);
		backGraphics.drawRect(119, 8, 52, 6);

		backGraphics.setColor(255, 0, 0);
		backGraphics.fillRect(26, 9, (hp / 8), 5);

		backGraphics.setColor(0, 0, 255);
		backGraphics.fillRect(120, 9, magic / 2, 5);
	}

	/**
	 * Runs once per play frame after the map and sprites are drawn. For each live enemy of the
	 * current level it applies attack damage and removes the enemy once health drops below zero,
	 * healing the hero and lowering enemyCount, which checkLevelProgress uses to open exits. Only
	 * level 1 also draws a hit effect. The loop bounds 25, 37 and 20 match the array each level
	 * allocates.
	 */
	void updateEnemies() {

		switch (level) {
		case 1:
			for (int i = 0; i < 25; i++) {

				if (enemies[i] != null) {

					// enemy hit detection
					if (enemies[i].touchingHero && attacking == true) {
						// Each frame the attack key is held and the enemy is touching, health
						// drops by 20. The enemy is removed once it goes below zero.
						enemies[i].health = enemies[i].health - 20;

						// attack effect
						if ((heroFace == 6) || (heroFace == 7)
								|| (heroFace == 8)) {
							// attackEffectImage is a strip of 50-pixel frames shown through a
							// 50x50 clip at the enemy. The facing picks a group of three and
							// effectPhase steps through it: right (6–8) uses strip offsets 0, 50,
							// 100; up (9–11) 150–250; down (0–2) 300–400; left (3–5) 450–550.
							// Since effectPhase is one field, two enemies hit in the same frame
							// each take the next phase.
							if (effectPhase == 0) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX + 10
										- 14, enemies[i].y - screenY - 22, 50,
										50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x + 10 - screenX - 14,
										enemies[i].y - screenY - 22, 0);
								// next frame
								effectPhase = 1;
							}

							else if (effectPhase == 1) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX + 10
										- 14, enemies[i].y - screenY - 22, 50,
										50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x + 10 - screenX - 50 - 14,
										enemies[i].y - screenY - 22, 0);
								// next frame
								effectPhase = 2;
							}

							else if (effectPhase == 2) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX + 10
										- 14, enemies[i].y - screenY - 22, 50,
										50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x - screenX + 10 - 100 - 14,
										enemies[i].y - screenY - 22, 0);
								// reset
								effectPhase = 0;
							}
						}

						if ((heroFace == 3) || (heroFace == 4)
								|| (heroFace == 5)) {
							if (effectPhase == 0) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX - 14,
										enemies[i].y - screenY - 22, 50, 50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x - screenX - 450 - 14,
										enemies[i].y - screenY - 22, 0);
								// next frame
								effectPhase = 1;
							}

							else if (effectPhase == 1) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX - 14,
										enemies[i].y - screenY - 22, 50, 50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x - screenX - 500 - 14,
										enemies[i].y - screenY - 22, 0);
								// next frame
								effectPhase = 2;
							}

							else if (effectPhase == 2) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX - 14,
										enemies[i].y - screenY - 22, 50, 50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x - screenX - 550 - 14,
										enemies[i].y - screenY - 22, 0);
								// reset
								effectPhase = 0;
							}
						}

						if ((heroFace == 0) || (heroFace == 1)
								|| (heroFace == 2)) {
							if (effectPhase == 0) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX - 14,
										enemies[i].y - screenY - 22, 50, 50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x - screenX - 300 - 14,
										enemies[i].y - screenY - 22, 0);
								// next frame
								effectPhase = 1;
							}

							else if (effectPhase == 1) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX - 14,
										enemies[i].y - screenY - 22, 50, 50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x - screenX - 350 - 14,
										enemies[i].y - screenY - 22, 0);
								// next frame
								effectPhase = 2;
							}

							else if (effectPhase == 2) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX - 14,
										enemies[i].y - screenY - 22, 50, 50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x - screenX - 400 - 14,
										enemies[i].y - screenY - 22, 0);
								// reset
								effectPhase = 0;
							}
						}

						if ((heroFace == 9) || (heroFace == 10)
								|| (heroFace == 11)) {
							if (effectPhase == 0) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX - 14,
										enemies[i].y - screenY - 22, 50, 50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x - screenX - 150 - 14,
										enemies[i].y - screenY - 22, 0);
								// next frame
								effectPhase = 1;
							}

							else if (effectPhase == 1) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX - 14,
										enemies[i].y - screenY - 22, 50, 50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x - screenX - 200 - 14,
										enemies[i].y - screenY - 22, 0);
								// next frame
								effectPhase = 2;
							}

							else if (effectPhase == 2) {
								// set to draw in buffer detail area
								backGraphics.setClip(enemies[i].x - screenX - 14,
										enemies[i].y - screenY - 22, 50, 50);
								// print at offset coords
								backGraphics.drawImage(attackEffectImage,
										enemies[i].x - screenX - 250 - 14,
										enemies[i].y - screenY - 22, 0);
								// reset
								effectPhase = 0;
							}
						}
					}

					// check for death of enemy
					if (enemies[i].health < 0) {
						// A kill heals 10 whenever hp is below 400, so 395 becomes 405; the slot
						// becomes null and every enemy loop skips it from then on.
						if (hp < 400) {
							hp = hp + 10;
						}
						enemies[i] = null;
						enemyCount = enemyCount - 1;
					}
				}
			}

			break;

		case 2:
			for (int i = 0; i < 37; i++) {

				if (enemies[i] != null) {

					// enemy hit detection
					if (enemies[i].touchingHero && attacking == true) {
						enemies[i].health = enemies[i].health - 20;
					}

					// check for death of enemy
					if (enemies[i].health < 0) {
						if (hp < 400) {
							hp = hp + 10;
						}
						enemies[i] = null;
						enemyCount = enemyCount - 1;
					}

				}
			}

			break;

		case 3:
			for (int i = 0; i < 20; i++) {

				if (enemies[i] != null) {

					// enemy hit detection
					if (enemies[i].touchingHero && attacking == true) {
						enemies[i].health = enemies[i].health - 20;
					}

					// check for death of enemy
					if (enemies[i].health < 0) {
						if (hp < 400) {
							hp = hp + 10;
						}
						enemies[i] = null;
						enemyCount = enemyCount - 1;
					}

				}
			}

			break;
		}

	}

	/**
	 * Draws each live enemy and its flame for the current level and also applies contact damage:
	 * for each flame flag set on an enemy touching the hero, hp drops by 1 and magic rises by 1,
	 * up to 100, in that frame. The flags are the Enemy fields nearLeftEdge, nearRightEdge,
	 * movingUp and movingDown, which updateEnemyAI clears whenever the enemy is not touching the
	 * hero.
	 */
	void drawEnemies() {

		backGraphics.setColor(0);

		switch (level) {
		case 1:
			for (int i = 0; i < 25; i++) {
				// Level 1 draws the body every frame through a 44x38 clip, with frame choosing a
				// 44-pixel column of monsterImage1, then tests the four flags as separate ifs, so
				// an enemy with several flags set draws several flames and costs 1 hp for each.
				if (enemies[i] != null) {
					// print at offset coords

					backGraphics.setClip((enemies[i].x - screenX - 14),
							(enemies[i].y - screenY - 22), 44, 38);
					backGraphics
							.drawImage(
									monsterImage1,
									(enemies[i].x - screenX - enemies[i].frame
											* 44 - 14), (enemies[i].y - screenY - 22),
									0);

					// This flag's flame appears to the right of the body, at x + 41; fireFrame 0
					// and 1 show the two 38-pixel halves of monster1Fire1 in turn.
					if (enemies[i].nearLeftEdge) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						// fireFrame flips between 0 and 1 every frame and chooses which 38 px half
						// of the flame image shows in the clip.
						if (enemies[i].fireFrame == 0) {
							backGraphics
									.setClip((enemies[i].x - 3 + 44 - screenX - 14),
											(enemies[i].y + 5 - screenY - 22),
											38, 18);
							backGraphics
									.drawImage(
											monster1Fire1,
											(enemies[i].x - 3 + 44 - 0 - screenX - 14),
											(enemies[i].y + 5 - screenY - 22),
											0);
							enemies[i].fireFrame = 1;
						}

						else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x - 3 + 44 - screenX - 14),
											(enemies[i].y + 5 - screenY - 22),
											38, 18);
							backGraphics
									.drawImage(
											monster1Fire1,
											(enemies[i].x - 3 + 44 - 38 - screenX - 14),
											(enemies[i].y + 5 - screenY - 22),
											0);
							enemies[i].fireFrame = 0;
						}
					}

					// This flag's flame appears to the left, at x − 35, using the two halves of
					// monster1Fire2 the same way.
					if (enemies[i].nearRightEdge) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							backGraphics
									.setClip((enemies[i].x - 35 - screenX - 14),
											(enemies[i].y + 5 - screenY - 22),
											38, 18);
							backGraphics
									.drawImage(
											monster1Fire2,
											(enemies[i].x - 35 - 0 - screenX - 14),
											(enemies[i].y + 5 - screenY - 22),
											0);
							enemies[i].fireFrame = 1;
						}

						else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x - 35 - screenX - 14),
											(enemies[i].y + 5 - screenY - 22),
											38, 18);
							backGraphics
									.drawImage(
											monster1Fire2,
											(enemies[i].x - 35 - 38 - screenX - 14),
											(enemies[i].y + 5 - screenY - 22),
											0);
							enemies[i].fireFrame = 0;
						}
					}

					// Upward flame in an 18x38 clip above the body: fireFrame 0 shows the image's
					// first 38 rows, and 1, drawn 38 pixels higher, shows the next 38.
					if (enemies[i].movingUp) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							backGraphics
									.setClip((enemies[i].x + 6 - screenX - 14),
											(enemies[i].y - 38 - screenY - 22),
											18, 38);
							backGraphics.drawImage(monster1Fire3,
									(enemies[i].x + 6 - screenX - 14),
									(enemies[i].y - 38 - screenY - 22), 0);
							enemies[i].fireFrame = 1;
						} else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x + 6 - screenX - 14),
											(enemies[i].y - 38 - screenY - 22),
											18, 38);
							backGraphics.drawImage(monster1Fire3,
									(enemies[i].x + 6 - screenX - 14),
									(enemies[i].y - 76 - screenY - 22), 0);
							enemies[i].fireFrame = 0;
						}
					}

					// Downward flame, same scheme with monster1Fire4 in a clip starting 30 pixels
					// below the enemy's y.
					if (enemies[i].movingDown) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							backGraphics
									.setClip((enemies[i].x + 6 - screenX - 14),
											(enemies[i].y + 30 - screenY - 22),
											18, 38);
							backGraphics.drawImage(monster1Fire4,
									(enemies[i].x + 6 - screenX - 14),
									(enemies[i].y + 30 - screenY - 22), 0);
							enemies[i].fireFrame = 1;
						} else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x + 6 - screenX - 14),
											(enemies[i].y + 30 - screenY - 22),
											18, 38);
							backGraphics.drawImage(monster1Fire4,
									(enemies[i].x + 6 - screenX - 14),
									(enemies[i].y - 8 - screenY - 22), 0);
							enemies[i].fireFrame = 0;
						}
					}

				}
			}
			break;

		case 2:
			for (int i = 0; i < 37; i++) {
				if (enemies[i] != null) {

					// Levels 2 and 3 test the flags as an else-if chain, so at most one flag
					// counts per enemy per frame, and they alternate instead of layering:
					// fireFrame 0 draws a flame frame chosen by the flag, 1 draws the body, so a
					// firing enemy blinks between the two.
					if (enemies[i].nearLeftEdge) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							backGraphics.setClip(
									(enemies[i].x - screenX + 5 - 6),
									(enemies[i].y - screenY - 4 - 20), 35, 40);
							backGraphics.drawImage(monster2Fire,
									(enemies[i].x - 70 - screenX + 5),
									(enemies[i].y - screenY - 4), 0);
							enemies[i].fireFrame = 1;
						} else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x - screenX - 6),
											(enemies[i].y - screenY - 20), 28,
											36);
							backGraphics.drawImage(monster2Image, (enemies[i].x
									- screenX - enemies[i].frame * 28 - 6),
									(enemies[i].y - screenY - 20), 0);
							enemies[i].fireFrame = 0;
						}

					} else if (enemies[i].nearRightEdge) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							backGraphics.setClip(
									(enemies[i].x - screenX - 10 - 6),
									(enemies[i].y - screenY - 4 - 20), 35, 40);
							backGraphics.drawImage(monster2Fire,
									(enemies[i].x - 35 - screenX - 10 - 6),
									(enemies[i].y - screenY - 4 - 20), 0);
							enemies[i].fireFrame = 1;
						} else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x - screenX - 6),
											(enemies[i].y - screenY - 20), 28,
											40);
							backGraphics.drawImage(monster2Image, (enemies[i].x
									- screenX - enemies[i].frame * 28 - 6),
									(enemies[i].y - screenY - 20), 0);
							enemies[i].fireFrame = 0;
						}
					}

					else if (enemies[i].movingUp) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							backGraphics.setClip(
									(enemies[i].x - screenX - 10 - 6),
									(enemies[i].y - screenY - 4 - 20), 35, 40);
							backGraphics.drawImage(monster2Fire,
									(enemies[i].x - 105 - screenX - 10 - 6),
									(enemies[i].y - screenY - 4 - 20), 0);
							enemies[i].fireFrame = 1;
						} else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x - screenX - 6),
											(enemies[i].y - screenY - 20), 28,
											40);
							backGraphics.drawImage(monster2Image, (enemies[i].x
									- screenX - enemies[i].frame * 28 - 6),
									(enemies[i].y - screenY - 20), 0);
							enemies[i].fireFrame = 0;
						}
					}

					else if (enemies[i].movingDown) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							backGraphics.setClip(
									(enemies[i].x - screenX - 10 - 6),
									(enemies[i].y - screenY - 4 - 20), 35, 40);
							backGraphics.drawImage(monster2Fire,
									(enemies[i].x - 0 - screenX - 10 - 6),
									(enemies[i].y - screenY - 4 - 20), 0);
							enemies[i].fireFrame = 1;
						} else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x - screenX - 6),
											(enemies[i].y - screenY - 20), 28,
											40);
							backGraphics.drawImage(monster2Image, (enemies[i].x
									- screenX - enemies[i].frame * 28 - 6),
									(enemies[i].y - screenY - 20), 0);
							enemies[i].fireFrame = 0;
						}

					} else {
						// With no flag set only the body is drawn, its 28-pixel column chosen by
						// frame.
						backGraphics.setClip((enemies[i].x - screenX - 6),
								(enemies[i].y - screenY - 20), 28, 36);
						backGraphics
								.drawImage(
										monster2Image,
										(enemies[i].x - screenX - enemies[i].frame
												* 28 - 6),
										(enemies[i].y - screenY - 20), 0);
					}

				}
			}
			break;

		case 3:
			for (int i = 0; i < 20; i++) {
				if (enemies[i] != null) {

					if (enemies[i].nearLeftEdge) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							// monster3Fire holds 55-pixel frames; the flag picks the strip offset,
							// 110 for this one, 55 for nearRightEdge, 165 for movingUp and 0 for
							// movingDown.
							backGraphics.setClip(
									(enemies[i].x - screenX + 5 - 12),
									(enemies[i].y - screenY - 29), 55, 56);
							backGraphics.drawImage(monster3Fire,
									(enemies[i].x - 110 - screenX + 5 - 12),
									(enemies[i].y - screenY - 29), 0);
							enemies[i].fireFrame = 1;
						} else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x - screenX - 12),
											(enemies[i].y - screenY + 11 - 29),
											40, 45);
							backGraphics.drawImage(monster3Image, (enemies[i].x
									- screenX - enemies[i].frame * 40 - 12),
									(enemies[i].y - screenY + 11 - 29), 0);
							enemies[i].fireFrame = 0;
						}
					}
					else if (enemies[i].nearRightEdge) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							backGraphics.setClip(
									(enemies[i].x - screenX - 10 - 12),
									(enemies[i].y - screenY - 29), 55, 56);
							backGraphics.drawImage(monster3Fire,
									(enemies[i].x - 55 - screenX - 10 - 12),
									(enemies[i].y - screenY - 29), 0);
							enemies[i].fireFrame = 1;
						} else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x - screenX - 12),
											(enemies[i].y - screenY + 11 - 29),
											40, 45);
							backGraphics.drawImage(monster3Image, (enemies[i].x
									- screenX - enemies[i].frame * 40 - 12),
									(enemies[i].y - screenY + 11 - 29), 0);
							enemies[i].fireFrame = 0;
						}

					}

					else if (enemies[i].movingUp) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							backGraphics.setClip(
									(enemies[i].x - screenX - 10 - 12),
									(enemies[i].y - screenY - 29), 55, 56);
							backGraphics.drawImage(monster3Fire,
									(enemies[i].x - 165 - screenX - 10 - 12),
									(enemies[i].y - screenY - 29), 0);
							enemies[i].fireFrame = 1;
						} else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x - screenX - 12),
											(enemies[i].y - screenY + 11 - 29),
											40, 45);
							backGraphics.drawImage(monster3Image, (enemies[i].x
									- screenX - enemies[i].frame * 40 - 12),
									(enemies[i].y - screenY + 11 - 29), 0);
							enemies[i].fireFrame = 0;
						}
					}

					else if (enemies[i].movingDown) {
						if (enemies[i].touchingHero) {
							hp--;
							if (magic < 100) {
								magic++;
							}
						}
						if (enemies[i].fireFrame == 0) {
							backGraphics.setClip(
									(enemies[i].x - screenX - 10 - 12),
									(enemies[i].y - screenY - 29), 55, 56);
							backGraphics.drawImage(monster3Fire,
									(enemies[i].x - 0 - screenX - 10 - 12),
									(enemies[i].y - screenY - 29), 0);
							enemies[i].fireFrame = 1;
						} else if (enemies[i].fireFrame == 1) {
							backGraphics
									.setClip((enemies[i].x - screenX - 12),
											(enemies[i].y - screenY + 11 - 29),
											40, 45);
							backGraphics.drawImage(monster3Image, (enemies[i].x
									- screenX - enemies[i].frame * 40 - 12),
									(enemies[i].y - screenY + 11 - 29), 0);
							enemies[i].fireFrame = 0;
						}
					} 
					else {
						backGraphics.setClip((enemies[i].x - screenX - 12),
								(enemies[i].y - screenY - 29), 40, 45);
						backGraphics
								.drawImage(
										monster3Image,
										(enemies[i].x - screenX - enemies[i].frame
												* 40 - 12),
										(enemies[i].y - screenY - 29), 0);
					}
				}
			}
			break;
		}

	}

	/**
	 * Draws the hero into backBuffer at world position minus camera. While attacking, the attack
	 * sprite is drawn instead and the skill is neither drawn nor advanced, so an active skill
	 * waits until the attack key is released.
	 */
	private void drawHero() {
		if (!attacking) {
			backGraphics.setClip((heroX - screenX - 3),
					(heroY - screenY - 24), 22, 40);

			// print at offset coords
			backGraphics.drawImage(heroImage, (heroX - screenX - 22 * heroFace
					- 3), (heroY - screenY - 24), 0);

			// skill
			if (skillActive) {
				// Horizontal facings (3–8) fire the skill left and right. On levels 1 and 2, each
				// frame it travels takes 50 from every enemy regardless of distance.
				if ((heroFace >= 3) && (heroFace <= 8)) {
					// skillOffset goes 10, 20 … 90, one step per frame, and the next frame ends
					// the cast, so a cast lasts ten frames. With a horizontal facing on level 1 or
					// 2, the nine growing frames take 9 × 50 = 450 health from every live enemy.
					if (skillOffset <= 80) {
						skillOffset += 10;
						for (int i = 0; i < enemies.length; i++) {
							if (level == 1) {
								if (enemies[i] != null) {
									enemies[i].health = enemies[i].health - 50;
								}
							}
							if (level == 2) {
								if (enemies[i] != null) {
									enemies[i].health = enemies[i].health - 50;
								}
							}
						}
					} else {
						skillOffset = 0;
						skillActive = false;
					}
					// Two projectiles leave the hero to the left and right, each a 32x32 clip
					// moved outward by skillOffset; the left one shows the skillImage frame at
					// offset 32, the right one the frame at 64.
					backGraphics.setClip((heroX - screenX - 32 - skillOffset),
							(heroY - screenY), 32, 32);
					backGraphics.drawImage(skillImage, (heroX - screenX - 32
							- skillOffset - 32), (heroY - screenY), 0);

					backGraphics.setClip((heroX - screenX + 32 + skillOffset),
							(heroY - screenY), 32, 32);
					backGraphics.drawImage(skillImage, (heroX - screenX + 32
							+ skillOffset - 64), (heroY - screenY), 0);
				}

				// Facings 0–2 and 9–11 fire vertically with the same travel and timing and no
				// damage, showing frame 96 going up and frame 0 going down.
				if ((heroFace < 3) || (heroFace > 8)) {
					if (skillOffset <= 80) {
						skillOffset += 10;
					} else {
						skillOffset = 0;
						skillActive = false;
					}
					backGraphics.setClip((heroX - screenX), (heroY - screenY - 32
							- skillOffset), 32, 32);
					backGraphics.drawImage(skillImage, (heroX - screenX - 96),
							(heroY - screenY - 32 - skillOffset), 0);

					backGraphics.setClip((heroX - screenX), (heroY - screenY + 16
							+ skillOffset), 32, 32);
					backGraphics.drawImage(skillImage, (heroX - screenX),
							(heroY - screenY + 16 + skillOffset), 0);
				}
			}
		}

		else {
			// manAttackImage holds one 44-pixel frame per direction, chosen by heroFace / 3: 0
			// down, 1 left, 2 right, 3 up.
			backGraphics.setClip((heroX - screenX - 14),
					(heroY - screenY - 24), 44, 40);

			// print at offset coords
			backGraphics.drawImage(manAttackImage, (heroX - screenX
					- 44 * (heroFace / 3) - 14), (heroY - screenY - 24), 0);
		}

	}

	/**
	 * Draws the lower tile layer for tiles that overlap the camera view. A value v selects the
	 * 32-pixel column (v − 1) × 32 of mapImage through a 32x32 clip; for example, value 3 at
	 * column 5 with screenX 128 sits at screen x 32, the image is drawn at x −32, and its third
	 * slice shows. Cells holding −1 stay undrawn.
	 */
	private void drawMapLayer1() {
		
		for (int y = 0; y < TILE_ROWS; y++) {
			for (int x = 0; x < TILE_COLS; x++) {
				// A tile is skipped when its right edge is left of the camera or its left edge is
				// past the camera's right edge; partly visible tiles are still drawn.
				if (columnOffsets[x] + 32 < screenX
						|| columnOffsets[x] > screenX + SCREEN_WIDTH)
					continue; // if beyond x bounds don't draw
				if (rowOffsets[y] + 32 < screenY
						|| rowOffsets[y] > screenY + SCREEN_HEIGHT)
					continue; // if beyond y bounds don't draw
				if (tileLayerA[(y * TILE_COLS) + x] != -1) {
					backGraphics.setClip(columnOffsets[x] - screenX, rowOffsets[y]
							- screenY, 32, 32); // setup for clipping
					backGraphics
							.drawImage(
									mapImage,
									(columnOffsets[x] - screenX)
											- ((tileLayerA[(y * TILE_COLS) + x] - 1) * 32),
									rowOffsets[y] - screenY, 0); // draw in correct
																	// row/col and
																	// at offset
				}
			}
		}
	}

	/**
	 * Same loop for the layer drawn over the sprites, except that 0 marks an empty cell.
	 */
	private void drawMapLayer2() {
		
		for (int y = 0; y < TILE_ROWS; y++) {
			for (int x = 0; x < TILE_COLS; x++) {
				if (columnOffsets[x] + 32 < screenX
						|| columnOffsets[x] > screenX + SCREEN_WIDTH)
					continue; // if beyond x bounds don't draw
				if (rowOffsets[y] + 32 < screenY
						|| rowOffsets[y] > screenY + SCREEN_HEIGHT)
					continue; // if beyond y bounds don't draw
				if (tileLayerB[(y * TILE_COLS) + x] != 0) {
					backGraphics.setClip(columnOffsets[x] - screenX, rowOffsets[y]
							- screenY, 32, 32); // setup for clipping
					backGraphics
							.drawImage(
									mapImage,
									(columnOffsets[x] - screenX)
											- ((tileLayerB[(y * TILE_COLS) + x] - 1) * 32),
									rowOffsets[y] - screenY, 0); // draw in correct
																	// row/col and
																	// at offset
				}
			}
		}
	}

	/**
	 * Treats the hero as a 32x32 box at (heroX, heroY) and returns true if any of its four corners
	 * lies inside the 32x32 box at (x, y), edges included. For equal boxes this catches every
	 * overlap and also boxes that only touch: an enemy at (320, 96) counts for a hero at (320,
	 * 64).
	 */
	boolean hitsHero(int x, int y)

	{
		if (heroX >= x && heroX <= (x + 32) && heroY >= y && heroY <= (y + 32)) // top
																				// left
																				// corner
		{
			return true;
		} else if ((heroX + 32) >= x && (heroX + 32) <= (x + 32) && heroY >= y
				&& heroY <= (y + 32)) // top right corner
		{
			return true;
		} else if (heroX >= x && heroX <= (x + 32) && (heroY + 32) >= y
				&& (heroY + 32) <= (y + 32)) // bottom left corner
		{
			return true;
		} else if ((heroX + 32) >= x && (heroX + 32) <= (x + 32)
				&& (heroY + 32) >= y && (heroY + 32) <= (y + 32)) // bottom
																	// right
																	// corner
		{
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Writes the resume data as strings and persists it. level is stored minus one because loading
	 * goes through the load state, which adds one: a save made on level 2 stores "1", the menu
	 * sets level to 1, and loading brings it to 2. Enemies are not saved; loadLevel rebuilds them
	 * from the spawn tables.
	 */
	private void saveGame() {
		if (saveData == null) {
			return;
		}
		saveData.putValue("level", "" + (level - 1));
		saveData.putValue("current_screen_x", "" + screenX);
		saveData.putValue("current_screen_y", "" + screenY);
		saveData.putValue("current_hero_x", "" + heroX);
		saveData.putValue("current_hero_y", "" + heroY);
		saveData.putValue("current_hero_hp", "" + hp);
		saveData.putValue("current_hero_magic", "" + magic);
		saveData.putValue("current_hero_face", "" + heroFace);
		saveData.save();

	}

	/**
	 * Moves the enemies of the current level once per play frame. An enemy touching the hero is
	 * marked touchingHero, set to mode 2 and given move(-1); any other has its flame flags
	 * cleared, is set to mode 1 and moves in its stored direction 0..3.
	 */
	void updateEnemyAI() {
		switch (level) {

		case 1:
			try {

				// directionTimer grows by 100 per frame, so directions are re-rolled every 31
				// frames. Math.abs(nextInt() % 4) maps the signed remainder -3..3 to 0..3.
				if (directionTimer >= 3000) {
					directionTimer = 0;
					for (int i = 0; i < 25; i++) {
						if (enemies[i] != null) {
							enemyDirections[i] = Math.abs(random.nextInt() % 4);
						}
					}
				} else {
					directionTimer = directionTimer + 100;
				}

				for (int i = 0; i < 25; i++) {
					if (enemies[i] != null) {

						// check hero collision

						if (hitsHero(enemies[i].x, enemies[i].y)) {

							// enemyBelowHero follows the last touching enemy in the loop and keeps
							// its value when none touches; while it is true, run() draws all
							// enemies after the hero.
							if (enemies[i].y > heroY) {
								enemyBelowHero = true;
							} else {
								enemyBelowHero = false;
							}
							enemies[i].touchingHero = true;
							enemies[i].mode = 2;
							enemies[i].move(-1);
						} else {
							enemies[i].mode = 1;
							enemies[i].touchingHero = false;
							enemies[i].nearRightEdge = false;
							enemies[i].nearLeftEdge = false;
							enemies[i].movingUp = false;
							enemies[i].movingDown = false;
							enemies[i].move(enemyDirections[i]);
						}
					}
				}

			} catch (Exception e) {
				System.out.println("11111");
			}

			break;

		case 2:
			try {

				if (directionTimer >= 3000) {
					directionTimer = 0;
					for (int i = 0; i < 37; i++) {
						if (enemies[i] != null) {
							enemyDirectionsLevel2[i] = Math.abs(random.nextInt() % 4);
						}
					}
				} else {
					directionTimer = directionTimer + 100;
				}

				for (int i = 0; i < 37; i++) {
					if (enemies[i] != null) {

						// check hero collision

						if (hitsHero(enemies[i].x, enemies[i].y)) {

							if (enemies[i].y > heroY) {
								enemyBelowHero = true;
							} else {
								enemyBelowHero = false;
							}
							enemies[i].touchingHero = true;
							enemies[i].mode = 2;
							enemies[i].move(-1);
						} else {
							enemies[i].mode = 1;
							enemies[i].movingUp = false;
							enemies[i].movingDown = false;
							enemies[i].nearRightEdge = false;
							enemies[i].nearLeftEdge = false;
							enemies[i].move(enemyDirectionsLevel2[i]);
						}
					}
				}

			} catch (Exception e) {
				System.out.println("2");
			}

			break;

		case 3:

			// Level 3 has no local try/catch around this logic, so anything thrown here propagates
			// to run().
			if (directionTimer >= 3000) {
				directionTimer = 0;
				for (int i = 0; i < 20; i++) {
					if (enemies[i] != null) {
						enemyDirectionsLevel3[i] = Math.abs(random.nextInt() % 4);
					}
				}
			} else {
				directionTimer = directionTimer + 100;
			}

			for (int i = 0; i < 20; i++) {
				if (enemies[i] != null) {

					// check hero collision

					if (hitsHero(enemies[i].x, enemies[i].y)) {

						if (enemies[i].y > heroY) {
							enemyBelowHero = true;
						} else {
							enemyBelowHero = false;
						}
						enemies[i].touchingHero = true;
						enemies[i].mode = 2;
						enemies[i].move(-1);
					} else {
						enemies[i].movingUp = false;
						enemies[i].movingDown = false;
						enemies[i].nearRightEdge = false;
						enemies[i].nearLeftEdge = false;
						enemies[i].mode = 1;
						enemies[i].move(enemyDirectionsLevel3[i]);
					}
				}
			}
			break;
		}

	}

	/**
	 * Applies the active direction flag for one frame: steps the facing animation, checks walkMap
	 * before moving 8 pixels, scrolls the camera, and reacts to trigger and exit tiles. Lookups
	 * use (y >> 5) * TILE_COLS + (x >> 5); a hero at (320, 64) moving up checks row (56 >> 5) = 1,
	 * column 10, index 32.
	 */
	private void moveHero() {
		// Up cycles the facing 9, 10, 11, 9 … and is refused at heroY 16 or less or when the tile
		// 8 pixels above is a wall (1).
		if (movingUp) {
			// display hero-movement each frame
			if ((heroFace < 11) && (heroFace >= 9)) {
				heroFace = heroFace + 1;
			} else {
				heroFace = 9;
			}
			// don't move off the map or into obstacles
			if (heroY <= 16
					|| walkMap[(((heroY - MOVE_STEP) >> 5) * TILE_COLS)
							+ (heroX >> 5)] == 1) {
			} else {
				heroY = heroY - MOVE_STEP;
				if (screenY <= 0)
					; 
				else {
					// The camera follows upward only while screenY is above 0 and the hero is
					// within 110 pixels, half the screen height, of the view's top.
					if (heroY <= (screenY + 110))
						screenY = screenY - MOVE_STEP;
				}
			}

			// Checked after the move and one more step up, so walking toward a trigger tile (2)
			// opens dialog type 2 before the hero stands on it.
			if (walkMap[(((heroY - MOVE_STEP) >> 5) * TILE_COLS) + (heroX >> 5)] == 2) {
				dialogActive = true;
				dialogType = 2;
				dialogLine = 0;
			}

		}

		// Down cycles 2, 1, 0, 2 …, stops at heroY 800, and tests the tile 16 pixels below, two
		// steps ahead.
		if (movingDown) {
			// display hero-movement each frame
			if ((heroFace > 0) && (heroFace <= 2)) {
				heroFace = heroFace - 1;
			} else {
				heroFace = 2;
			}

			// don't move off map or into obstacles
			if (heroY >= 800
					|| walkMap[(((heroY + MOVE_STEP * 2) >> 5) * TILE_COLS)
							+ (heroX >> 5)] == 1) {
			} else {
				heroY = heroY + MOVE_STEP;
				// The camera scrolls down with every step once heroY is past 110 in world pixels,
				// until screenY passes 580.
				if (screenY <= 580) {
					if (heroY > (110))
						screenY = screenY + MOVE_STEP;
				} else
					;
			}

			// found exit
			if (walkMap[(((heroY + MOVE_STEP * 2) >> 5) * TILE_COLS)
					+ (heroX >> 5)] == 9) {
				// An exit tile (9) two steps below ends the level: movement stops and the next
				// pass of run() loads the next level.
				movingDown = false;
				screenState = STATE_LOAD;
			}

		}

		// Left cycles 5, 4, 3, 5 …, is refused at heroX 0 or when the tile 4 pixels left of heroX
		// is a wall, and the camera follows while screenX is above 0 and the hero is within 88
		// pixels, half the screen width, of the view's left.
		if (movingLeft) {

			// display hero-movement each frame
			if ((heroFace > 3) && (heroFace <= 5)) {
				heroFace = heroFace - 1;
			} else {
				heroFace = 5;
			}

			// don't move off map or into obstacles
			if (heroX <= 0
					|| walkMap[((heroY >> 5) * TILE_COLS)
							+ ((heroX - 4) >> 5)] == 1) {
			} else {
				heroX = heroX - MOVE_STEP;
				if (screenX <= 0)
					;
				else {
					if (heroX <= (screenX + 88))
						screenX = screenX - MOVE_STEP;
				}
			}
		}

		// Right cycles 6, 7, 8, 6 …, stops at heroX 672, the left edge of the last column (21 ×
		// 32), tests the tile 16 pixels ahead, and scrolls the camera while screenX is at most 524
		// once heroX passes 88 in world pixels.
		if (movingRight) {

			// display hero-movement each frame
			if ((heroFace < 8) && (heroFace >= 6)) {
				heroFace = heroFace + 1;
			} else {
				heroFace = 6;
			}

			// don't move off map or into obstacles
			if (heroX >= 672
					|| walkMap[((heroY >> 5) * TILE_COLS)
							+ ((heroX + MOVE_STEP * 2) >> 5)] == 1) {
			} else {
				heroX = heroX + MOVE_STEP;
				if (screenX > 524)
					;
				else {
					if (heroX > (88))
						screenX = screenX + MOVE_STEP;
				}
			}

		}
	}

	/**
	 * Called once per play frame after the AI step to open exits and detect death.
	 */
	void checkLevelProgress() {

		// check death of enemies to see if map exit open
		switch (level) {

		case 1:
			// Level 1 opens the trigger tiles (value 2) at row 13, columns 10–11 once at most 8 of
			// 25 enemies are left, that is after 17 kills, until closing dialog 2 opens the exit.
			if (enemyCount <= 8 && walkMap[TILE_COLS * 25 + 10] != 9) {
				walkMap[TILE_COLS * 13 + 10] = 2;
				walkMap[TILE_COLS * 13 + 11] = 2;
			}
			break;

		case 2:
			// Level 2: once at most 8 of 37 enemies remain, that is after 29 kills, the tiles at
			// row 24, columns 11–12 become exits and dialog type 4 opens. This repeats each frame,
			// resetting the dialog to page 0, until confirm() sets alerted while advancing past
			// that page.
			if (enemyCount <= 8) {
				if (!alerted) {
					walkMap[TILE_COLS * 24 + 11] = 9;
					walkMap[TILE_COLS * 24 + 12] = 9;
					dialogActive = true;
					dialogType = 4;
					dialogLine = 0;
				}
			}
			break;

		case 3:
			break;
		}
		// check death
		if (hp <= 0) {
			// On any level, hp at or below 0 switches to the game-over screen, which ends the play
			// branch of run().
			screenState = STATE_GAME_OVER;
		}

	}

	// start and stop the game loop
	public void stopThread() {
		// The loop in run() exits after its current pass and the thread returns.
		running = false;
	}

	/**
	 * running is set before start() so the new thread's loop does not exit at once.
	 */
	public void startThread() {
		running = true;
		new Thread(this).start();
	}

	/**
	 * Main loop of the game thread. Each pass handles the current screen state in a fixed order of
	 * separate ifs, sleeps 50 or 100 ms, and calls repaint(). Logo, title, story and credits only
	 * advance timers or scroll values; load swaps in the next level; play draws into backBuffer
	 * and updates the game. An exception escaping a state branch ends the loop.
	 */
	public void run() {
		try {
			if (!running) {
				startThread();
			}

			while (running) {
				if (screenState == STATE_LOGO) {

					// logoTimer gains 100 per 50 ms pass, so each logo frame shows for 41 passes,
					// about two seconds plus drawing time.
					if (logoTimer >= 4000) {
						logoTimer = 0;
						logoFrame++;
					} else {
						logoTimer = logoTimer + 100;
					}

					if (logoFrame >= 2) {
						screenState = STATE_TITLE;
					}
					Thread.sleep(50);
				}

				if (screenState == STATE_TITLE) {

					// The title stays for 201 passes before the menu takes over.
					if (titleTimer > 20000) {
						screenState = STATE_MENU;
					} else {
						if (titleBugX < 150) {
							titleBugX = titleBugX + 2;
						} else {
							titleBugX = 0;
						}
						titleTimer = titleTimer + 100;
					}

					Thread.sleep(50);
				}

				if (screenState == STATE_MENU) {
					Thread.sleep(50);
				}

				if (screenState == STATE_LOAD) {
					// load images
					try {

						// Each visit to the load state moves to the next level; a saved game sets
						// level one lower beforehand so this step lands on the saved level, and
						// level 3 stays 3.
						if (level == 0) {
							level = 1;
						} else if (level == 1) {
							level = 2;
						} else if (level == 2) {
							level = 3;
						}
						// Old images and enemies are released before the new level loads; on
						// success the play branch below runs in the same pass.
						if (releaseImages()) {
							if (loadLevel()) {
								screenState = STATE_PLAY;
							}
						}

					} catch (Exception e) {
						System.out.println("2");
					}
					Thread.sleep(50);

				}

				if (screenState == STATE_PLAY) {
					// render the frame into the offscreen buffer and update game state
					drawMapLayer1();

					// Enemies and hero are drawn in the order enemyBelowHero sets; layer B goes
					// over both, so its tiles hide sprites passing under them.
					if (!enemyBelowHero) {
						drawEnemies();
						drawHero();
					} else {
						drawHero();
						drawEnemies();
					}

					drawMapLayer2();

					// updateEnemies runs after the sprites and layer B so its hit effect lands on
					// top, and before the HUD, dialog, fade and pause menu, which cover it.
					updateEnemies();
					drawHud();

					// draw dialog
					if (dialogActive) {
						drawDialog();
					}

					if (fading) {
						updateFade();
					}

					// saveTimer adds 100 per frame, so the message shows for 21 frames (0 through
					// 2000) before saving is cleared.
					if (saving) {
						if (saveTimer > 2000) {
							saveTimer = 0;
							saving = false;
						} else {
							drawSaving();
							saveTimer = saveTimer + 100;

						}
					}

					// The hero does not move while a dialog is open; flags set by keys during it
					// take effect once it closes.
					if (!dialogActive) {
						moveHero();
					}

					if (pauseMenuOpen) {
						drawPauseMenu();
					}

					updateEnemyAI();
					checkLevelProgress();

					// About ten play frames per second, plus drawing time.
					Thread.sleep(100);

				}

				if (screenState == STATE_STORY) {
					// One pixel per 50 ms pass, so the story takes 480 passes, roughly 24 seconds,
					// to reach its end.
					if (scrollY < 480) {
						scrollY++;
					}

					Thread.sleep(50);
				}

				if (screenState == STATE_CREDITS) {
					// Credits scroll one pixel per 100 ms pass up to 260.
					if (scrollY < 260) {
						scrollY++;
					}

					Thread.sleep(100);
				}

				// Cause Canvas.paint() to be called.
				repaint();

			}

			// catch any exceptions without propogating them
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any key release in play stops all movement and attacking; the facing becomes the first frame
	 * of the direction that was moving, such as 9 after moving up.
	 */
	public void keyReleased(int keyCode) {

		if (screenState == STATE_PLAY) {

			if (movingUp) {
				movingUp = false;
				heroFace = 9;
			}
			if (movingDown) {
				movingDown = false;
				heroFace = 0;
			}
			if (movingLeft) {
				movingLeft = false;
				heroFace = 3;
			}
			if (movingRight) {
				movingRight = false;
				heroFace = 6;
			}

			if (attacking) {
				attacking = false;
			}
		}

	}

	/**
	 * Maps number keys and device key codes to actions: 5 or −5 confirms, 6 or −4 right, 4 or −3
	 * left, 8 or −2 down, 2 or −1 up. The soft keys and 0 are tested after the switch.
	 */
	public void keyPressed(int keyCode) {

		switch (keyCode) {
		case KEY_NUM5:
		case -5:
			confirm();
			break;

		case KEY_NUM6:
		case -4:
			moveRight();
			break;

		case KEY_NUM4:
		case -3:
			moveLeft();
			break;

		case KEY_NUM8:
		case -2:
			moveDown();
			break;

		case KEY_NUM2:
		case -1:
			moveUp();
			break;
		}

		// -6: left soft key, -7: right soft key
		if (keyCode == -6) {
			onSelect();
		} else if (keyCode == -7) {
			back();
		} else if (keyCode == KEY_NUM0) {
			// Key 0 starts the skill in any screen state. Its cost is 50 plus |nextInt() % 50|, so
			// 50 to 99; a remainder of −17 costs 67.
			skillActive = true;
			magic = magic - Math.abs(random.nextInt() % 50) - 50;
		}
	}

	/**
	 * Handler for the left soft key. In the main menu it acts on the selected item as confirm()
	 * does; in play it opens the pause menu or, if already open, carries out the row under
	 * pauseCursor; on game over it returns to the menu.
	 */
	public void onSelect() {
		if (screenState == STATE_MENU) {
			switch (menuSelection) {
			case 0:
				screenState = STATE_STORY;
				break;

			case 1:
				if (menuPhase == 0) { // no game in progress: load the saved game

					// A save counts as present when the store exists and has a level key; the
					// stored level is one below the saved level because the load state adds one.
					if (saveData != null && saveData.getValue("level") != null) {

						resumeGame = true;
						screenState = STATE_LOAD;
						level = Integer.parseInt(saveData.getValue("level"));
					}

				} else if (menuPhase == 1) { // return to the paused game
					screenState = STATE_PLAY;
				}
				break;

			case 2:
				screenState = STATE_CREDITS;
				break;

			case 3:
				GameMidlet.quit();
				break;
			default:
				break;
			}
		} else if (screenState == STATE_PLAY) {

			if (pauseMenuOpen) {

				switch (pauseCursor) {
				case 0:
					screenState = STATE_MENU;
					menuPhase = 1;
					pauseMenuOpen = false;
					pauseCursor = 0;
					try{
						player.stop();
					}
					catch(Exception e){
						
					}
					break;

				case 1:
					pauseMenuOpen = false;
					pauseCursor = 0;
					break;

				// saving starts run()'s saving message; the cursor stays on this row, unlike rows
				// 0 and 1, which reset it to 0.
				case 2:
					saving = true;
					saveGame();
					pauseMenuOpen = false;
					break;

				case 3:
					try{
						player.stop();
						player.close();
					}
					catch(Exception e){
						
					}
					GameMidlet.quit();
					break;
				}
			} else {
				// The pause menu only covers the screen; run() keeps updating enemies and progress
				// while it is open.
				pauseMenuOpen = true;
			}

		} else if (screenState == STATE_GAME_OVER) {
			// Resetting level to 0 makes the next STATE_LOAD start from level 1, and no game is in
			// progress any more.
			screenState = STATE_MENU;
			level = 0;
			menuPhase = 0;
		}
	}

	/**
	 * Handler for the right soft key: story skips to level loading, credits return to the menu,
	 * game over quits, and other states ignore it.
	 */
	public void back() {
		if (screenState == STATE_STORY) {
			// Skipping the story starts loading from level 1, which is how a new game begins; the
			// next text starts at its top.
			level = 0;
			scrollY = 0;
			screenState = STATE_LOAD;
		} else if (screenState == STATE_CREDITS) {
			screenState = STATE_MENU;
			scrollY = 0;
		} else if (screenState == STATE_GAME_OVER) {
			GameMidlet.quit();
		}
	}

	/**
	 * Handler for key 5 and the centre key. In play it advances an open dialog first, otherwise
	 * acts on the pause menu, otherwise sets attacking until keyReleased clears it. In the main
	 * menu it mirrors onSelect.
	 */
	public void confirm() {

		switch (screenState) {

		case STATE_PLAY:
			if (dialogActive) {

				switch (dialogType) {
				case 0:
					// Each dialog type has a last line index: type 0 stops at 2, type 1 at 3, type
					// 2 at 13, type 3 at 5, type 4 at 1. Ending type 0 starts the fade.
					if (dialogLine < 2) {
						dialogLine++;
					} else {
						dialogActive = false;
						fading = true;
					}
					break;
				case 1:
					if (dialogLine < 3) {
						dialogLine++;
					} else {
						dialogActive = false;
					}
					break;
				case 2:
					if (dialogLine < 13) {
						dialogLine++;
					} else {
						dialogActive = false;
						// Closing dialog 2 clears the trigger tiles at row 13, columns 10–11, and
						// marks row 25, columns 10–11 as exits; checkLevelProgress tests row 25,
						// column 10 for 9, so it does not write the triggers back.
						walkMap[TILE_COLS * 13 + 10] = 0;
						walkMap[TILE_COLS * 13 + 11] = 0;

						walkMap[TILE_COLS * 25 + 10] = 9;
						walkMap[TILE_COLS * 25 + 11] = 9;

					}
					break;

				case 3:
					if (dialogLine < 5) {
						dialogLine++;
					} else {
						dialogActive = false;
					}
					break;

				case 4:
					if (dialogLine < 1) {
						// alerted is set on the first advance so checkLevelProgress stops
						// reopening this dialog on the next frame.
						alerted = true;
						dialogLine++;
					} else {
						dialogActive = false;
					}
					break;
				}

			} else if (pauseMenuOpen) {
				// Same actions as the pause menu in onSelect, except that rows 0 and 1 leave
				// pauseCursor where it is.
				switch (pauseCursor) {
				case 0:
					screenState = STATE_MENU;
					menuPhase = 1;
					pauseMenuOpen = false;
					try{
						player.stop();
					}
					catch(Exception e){
						
					}
					break;

				case 1:
					pauseMenuOpen = false;
					break;

				case 2:
					saving = true;
					saveGame();
					pauseMenuOpen = false;
					break;

				case 3:
					try{
					player.stop();
					player.close();
					}
					catch(Exception e){
						
					}
					GameMidlet.quit();
					break;
				}
			} else {
				// set attack active true
				attacking = true;
			}

			break;

		case STATE_MENU:
			switch (menuSelection) {
			case 0:
				screenState = STATE_STORY;
				break;

			case 1:
				if (menuPhase == 0) { // no game in progress: load the saved game

					if (saveData != null && saveData.getValue("level") != null) {
						resumeGame = true;
						screenState = STATE_LOAD;
						level = Integer.parseInt(saveData.getValue("level"));
					}

				} else if (menuPhase == 1) { // return to the paused game
					screenState = STATE_PLAY;
				}
				break;

			case 2:
				screenState = STATE_CREDITS;
				break;

			case 3:
				GameMidlet.quit();
				break;
			}
			break;

		}
	}

	/**
	 * Horizontal moves apply only in play and do not consult pauseMenuOpen, so they set the hero
	 * moving even while the pause menu is shown.
	 */
	public void moveLeft() {

		switch (screenState) {
		case STATE_PLAY:
			movingLeft = true;
			movingRight = false;
			movingUp = false;
			movingDown = false;
			break;

		}
	}

	public void moveRight() {

		switch (screenState) {
		case STATE_PLAY:
			movingRight = true;
			movingLeft = false;
			movingUp = false;
			movingDown = false;
			break;

		}
	}

	/**
	 * In play, up either starts moving the hero or, with the pause menu open, moves pauseCursor
	 * toward 0; in the main menu it moves menuSelection, stopping at 0.
	 */
	public void moveUp() {

		switch (screenState) {
		case STATE_PLAY:

			if (!pauseMenuOpen) {
				movingUp = true;
				movingDown = false;
				movingLeft = false;
				movingRight = false;
			} else {
				if (pauseCursor > 0) {
					pauseCursor--;
				}
			}

			break;

		case STATE_MENU:
			if (menuSelection > 0) {
				menuSelection--;
			}
			break;

		}
	}

	public void moveDown() {

		switch (screenState) {
		case STATE_PLAY:
			if (!pauseMenuOpen) {
				movingDown = true;
				movingUp = false;
				movingLeft = false;
				movingRight = false;
			} else {
				// pauseCursor stops at 3, the last of the four rows; menuSelection below stops at
				// 3 likewise.
				if (pauseCursor < 3) {
					pauseCursor++;
				}
			}
			break;
		case STATE_MENU:
			if (menuSelection < 3) {
				menuSelection++;
			}
			break;

		}
	}

}
