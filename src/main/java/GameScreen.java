/*
 * Runs a maze game, its map editor and the menus around them on one Nokia full-screen canvas. A
 * thread running run() calls repaint about every 150 ms, and paint dispatches on the static
 * nextScreen. Most screens do their setup when state is 1, then draw a frame and act on the stored
 * key when state is 2. keyPressed only records the key code, so all input is handled inside paint.
 * The story game is a second state machine in playGame, stepped by mode and flag, while scores,
 * progress, slot names and map layouts live in the "migong" record store, read and written by
 * record id.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Full-screen canvas that paints whichever screen nextScreen selects and repaints itself from its
 * own thread. It also keeps scores, save slots and level progress in the "migong" record store.
 *
 * Full-screen canvas holding the menu, list, ranking, help and message screens; each paint method
 * is driven by the static state and nextScreen fields.
 *
 * Map editor canvas: mode 1 loads images and resets the cursor, and mode 2 paints one frame and
 * then handles the last key. Key codes are the FullCanvas ones (-1..-4 arrows, -5 centre, -6/-7
 * soft keys) plus the ASCII digit, '#' and '*' keys.
 *
 * Full-screen Nokia canvas for the maze level: input, scrolling, pickups, spotlight and the clear
 * screen.
 *
 * Full-screen canvas that runs several timed cutscene sequences. Each sequence is a small state
 * machine: step 1 loads images, step 2 animates on each paint, step 3 hands off.
 *
 * Full-screen canvas driven by the static nextScreen, state, mode and flag values. Each handler
 * draws one frame and may change them for the next.
 *
 * Full-screen canvas that runs the game screens; the static nextScreen and state fields select
 * what is drawn and are shared by every instance.
 */
class GameScreen extends FullCanvas implements Runnable{

	/**
	 * Eight negative command codes, one per action name. The key handlers below compare key
	 * against literal numbers such as -5, -6 and -7 rather than these names.
	 */
	public static final byte CMD_NONE = -1;
	public static final byte CMD_BACK = -2;
	public static final byte CMD_OK = -3;
	public static final byte CMD_CANCEL = -4;
	public static final byte CMD_EXIT = -5;
	public static final byte CMD_HELP = -6;
	public static final byte CMD_SAVE = -7;
	public static final byte CMD_LOAD = -8;
	
	/**
	 * Key codes of the keypad digits and the star and pound keys, equal to their ASCII codes,
	 * which is what keyPressed stores for those keys. Handlers test the same values as literals,
	 * for example 50 and 56 for up and down, 53 for select, 35 for '#' and 42 for '*'.
	 */
	public static final byte KEY_0 = 0x30;
	public static final byte KEY_1 = 0x31;
	public static final byte KEY_2 = 0x32;
	public static final byte KEY_3 = 0x33;
	public static final byte KEY_4 = 0x34;
	public static final byte KEY_5 = 0x35;
	public static final byte KEY_6 = 0x36;
	public static final byte KEY_7 = 0x37;
	public static final byte KEY_8 = 0x38;
	public static final byte KEY_9 = 0x39;
	public static final byte KEY_STAR = 0x2A;
	public static final byte KEY_POUND = 0x23;
	
	/**
	 * paint() switches on this value, not on state. Each screen constant is named after the screen
	 * that paint() draws for it, so each number must stay unique within this group.
	 */
	/**
	 * These are static, so every instance shares them. state selects the step of whichever
	 * sequence is running.
	 */
	//当前和下一步操作屏幕（进行状态切换）
	public static byte nextScreen = 0; // 下一步将要跳转的画面
	/**
	 * Handlers mostly assign the bare numbers rather than these names, so a search should cover
	 * both: 2 is the main menu, 4 the game, 6 the maze menu, 14 the ranking menu, 17 the
	 * connecting notice and 18 the message screen.
	 */
	public static final byte SCREEN_SPLASH = 0;
	public static final byte SCREEN_MENU_IMAGES = 1;
	public static final byte SCREEN_MAIN_MENU = 2;
	public static final byte SCREEN_STORY_MENU = 3;
	public static final byte SCREEN_GAME = 4;
	public static final byte SCREEN_EMPTY = 5;
	public static final byte SCREEN_MAZE_MENU = 6;
	public static final byte SCREEN_MAP_LIST = 7;
	public static final byte SCREEN_EDIT_MENU = 8;
	public static final byte SCREEN_EDITOR = 9;
	public static final byte SCREEN_EDITOR_MAPS = 10;
	public static final byte SCREEN_EDITOR_HELP = 11;
	public static final byte SCREEN_SAVED_MAPS = 12;
	public static final byte SCREEN_HELP = 13;
	public static final byte SCREEN_RANKING_MENU = 14;
	public static final byte SCREEN_RANKING = 15;
	public static final byte SCREEN_CONNECT = 16;
	public static final byte SCREEN_CONNECTING = 17;
	public static final byte SCREEN_MESSAGE = 18;
	public static final byte SCREEN_NET_RANKING = 19;
	public static final byte SCREEN_SAVE_SLOTS = 20;
	public static final byte SCREEN_MAP_CLEAR = 21;
	public static final byte SCREEN_STORE_SLOT = 22;
	public static final byte SCREEN_UPLOAD_MAPS = 23;
	public static final byte SCREEN_UPLOAD_PROMPT = 24;
	public static final byte SCREEN_LOADING = 25;
	public static final byte SCREEN_SAVING = 26;
	public static final byte SCREEN_END = 27;

	/**
	 * Each screen runs state 1 once to load images and build backBuffer, then runs state 2 on every
	 * frame. Setting state back to 1 with a new nextScreen hands control to another screen.
	 *
	 * Step within the current screen. 1 means the screen has not run its setup yet, so setting it
	 * back to 1 restarts a screen from the beginning.
	 */
	public static byte state = 1; // 当前状态

	/**
	 * Sub-step shared by several screens. playGame uses 1 to start a new story and 2 to run the
	 * flag steps. The editor's size, style and edit sub-screens use 1 for loading, 2 for drawing
	 * frames and 3 for handing off, and drawLoading sets 4 so that editMap unpacks a stored map.
	 */
	public static byte mode = 1; // 当前的模式
	// Difficulty
	public static final byte LEVEL_EASY = 1; 
	public static final byte LEVEL_NORMAL = 2; 
	public static final byte LEVEL_HARD = 3; 
	/**
	 * Selects the editor sub-screen that runEditor calls in state 2: 1 size, 2 backdrop style, 3
	 * new grid, 4 editing, 5 packing and saving, 6 validation, 7 the validation error, and 24 the
	 * upload prompt.
	 */
	public static byte editorStep = 0;
	
	// Direction
	public static final byte DIR_UP = 1; 
	public static final byte DIR_DOWN = 2; 
	public static final byte DIR_LEFT = 3; 
	public static final byte DIR_RIGHT = 4; 
	public static final byte DIR_UP_LEFT = 5; 
	public static final byte DIR_UP_RIGHT = 6; 
	public static final byte DIR_DOWN_LEFT = 7; 
	
	/**
	 * Step of the story game inside playGame mode 2: 1 scrolling intro, 2 level load, 3 preview
	 * pan, 4 play, 6 wipe before play, 7 level title, 8 interlude, 9 defeat, 10 typed ending text
	 * and 11 victory. No case handles 0, so a 0 draws nothing.
	 */
	public static byte flag = 0x00;
	
	// Tile Value
	public static final byte TILE_WALL = 1;
	public static final byte TILE_FLOOR = 2;
	public static final byte MODE_THREE = 3;
	public static final byte STATE_MAP = 4;
	public static final byte TILE_KEY = 5;
	public static final byte TILE_DOOR = 6;
	public static final byte STATE_QUIT =7;
	public static final byte TILE_TRAP = 8;
	public static final byte TILE_WATER = 9;
	public static final byte STATE_HELP = 10;
	public static final byte TILE_BRIDGE = 11;
	
	// Movement Type
	public static final byte MOVE_IDLE = 0x00;
	public static final byte MOVE_WALK = 0x01;
	public static final byte MOVE_RUN = 0x02;
	public static final byte MOVE_JUMP = 0x03;
	
	public static final byte WALL_MASK_D[] = { 64, 0, 8, 16, 8,0};
	public static final byte WALL_MASK_A[] = { 0, 0, 8, 16};
	public static final byte WALL_MASK_B[] = { 32, 0, 16, 8, 0, 8 };
	public static final byte WALL_MASK_C[] = { 64, 0, 8, 16, 0, 0 };

	
	/**
	 * System face, italic style, medium size.
	 *
	 * MIDP system face, italic style, medium size.
	 *
	 * System face, italic, medium size.
	 */
	public static final Font font;
	/**
	 * Created with the same face, style and size as font, so titles and body text come out alike.
	 * Both are built once in the static block.
	 */
	public static final Font titleFont;
	
	static {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
		titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
	}
	
	/**
	 * Owning MIDlet. Its sendRequest carries out the network requests for connect and the upload
	 * form, and its destroyApp and notifyDestroyed end the application from the main menu.
	 */
	MiGong midlet = null;
	
	Thread gameThread = null;

	Display display = null;
		
	/**
	 * Last key code from keyPressed or keyRepeated, reset to 0 by keyReleased. Screen handlers
	 * read it once per paint and most set it back to 0 after acting, so a single press is handled
	 * once.
	 */
	int key = 0; //按键
	
	// Screen 
	int screenWidth = getWidth();
	/**
	 * Read once when the object is built. Many layouts also use fixed coordinates next to these
	 * sizes, such as 176 in the scroll limits and 88 as the scroll trigger.
	 */
	int screenHeight = getHeight();
	
	int frameCount;
	
	int lastChecked;
	
	// position of cursor on screen
	int cursorX = 0; // 人物当前x坐标
	/**
	 * Pixel position of the editor cursor or the hero on screen. In play the map area starts 32
	 * pixels down and cursorY includes that band. The editor keeps cursorY relative to the map
	 * area and adds 32 only when drawing.
	 */
	int cursorY = 0; // 人物当前y坐标
	
	/**
	 * X of the green toolbar highlight, stepped by 28 between 7 and 119. Slots 7, 35, 63 and 91
	 * pick a tool (blinkPhase 1, 3, 7, 9), and 119 is the save/exit slot.
	 */
	int layerFlag = 0; // 横向层移动标志位
	
	/**
	 * Reused per screen. In the editor it is the toolbar highlight's y (3). In play it is a
	 * vertical tracker moved in cursorHeight steps and kept at 0 or more, the counterpart of
	 * layerFlag. In the victory scene it is the win image's y.
	 */
	int tick = 0; // 纵向层移动标志位

	/*map data*/
	int tileSize = 8; // 当前行走步长
	
	/**
	 * Horizontal (tileSize) and vertical (cursorHeight) step in pixels. The editor uses 8 or 16
	 * wide and 16 high depending on the tool. The preview pan runs at 16 by 16, and resetLevel
	 * drops both to 8 for walking.
	 */
	int cursorHeight = 16; // 当前垂直行走步长

	/**
	 * Grid indexed [row][column], one byte per 8-pixel cell. Values of 0 or more are passable, and
	 * negative values block movement, enemy walks and the editor's path search. Pair markers such
	 * as 14, 25 and 33 are explained at unpackMap.
	 */
	byte[][] mapGrid; // 地图数据数组，存储每个格子的类型
	
	// level map data
	byte[] mapData;
	
	/**
	 * The five best clear times from record 1, in ascending order, with 0 marking an empty slot.
	 * addScore inserts into it and paintRanking prints it. Several screens set it to null, so it
	 * must be reloaded before use.
	 */
	int[] scores = new int[5];
	
	int[] positions = new int[2];
	
	/**
	 * For each save slot, the map id stored with it in record 4, which drawLevelClear reads back.
	 * An editor save writes -1.
	 */
	int[] levelIds;

	byte dialogMode;

	/**
	 * These are the column and row counts chosen in drawSizeSelect, until initMap turns them into
	 * pixel sizes.
	 *
	 * Map width in pixels; drawTiles uses mapWidth / 8 as the column limit.
	 */
	int mapWidth = 16;
	
	/**
	 * Map height in pixels; drawTiles uses mapHeight / 8 as the row limit.
	 */
	int mapHeight = 18;

	/**
	 * Grid size in cells. Once a map has been set up, mapWidth and mapHeight hold the same size in
	 * pixels (times 8), and the bounds checks in movement and drawing use both.
	 */
	int mapRows;
	
	int mapCols; //列数
	
	/**
	 * Scroll offsets are zero or negative pixels, so cell row = (|scrollY| + cursorY) / 8. For
	 * example, scrollY -32 and cursorY 40 give row 9.
	 */
	/*camera*/
	int scrollX = 0; // 当前的偏移值 -- x
	
	int scrollY = 0; // 当前的偏移值 -- y
	
	/**
	 * Scroll values already applied to the background image. scrollScreen and scrollBackground
	 * shift the image only when the live scroll differs, then copy the live value here, so one
	 * change shifts the picture once.
	 */
	int lastScrollX = 0; // 上一个偏移值
	
	int lastScrollY = 0; // 上一个偏移值
	
	/**
	 * Entrance cell found by findEntranceAndExit, or -1 when none exists. resetLevel starts the
	 * hero one column to its left, at x (startCol - 1) * 8.
	 */
	int startCol = -1; // 人物出现的初始位置x
	
	int startRow = -1; // 人物出现的初始位置y
	
	/**
	 * Exit cell holding value 32, set by the same scan. findPath's loop ends once this cell is
	 * marked reachable.
	 */
	int exitCol = 0;
	
	int exitRow = 0;
	
	/**
	 * Top-left of the blue box in the size screen. boxY 87 puts it on the width row and 119 on the
	 * height row, and left/right change whichever row it is on.
	 */
	int boxX = 60;
	
	int boxY = 44;
	
	/**
	 * Tile value the editor writes at the cursor on select. It also picks the text drawHint
	 * scrolls across the map.
	 */
	int currentItem = 0;
	
	/**
	 * When 1, black 8-pixel grid lines are drawn over the editor view; '#' toggles it between 0
	 * and 1.
	 */
	int showGrid = 0;
	
	/**
	 * Reused per screen. It holds the chosen editor tool (1 barriers, 3 items, 7 monsters, 9
	 * entrance/exit), the save dialog choice (3 closed, 1 no, 0 yes), the rows per page on the net
	 * ranking (6), a hero visibility toggle while flashing, and a sign-flipping blink in the
	 * victory scene.
	 */
	int blinkPhase = 0;
	
	/**
	 * Highlighted menu row on menu screens. It is also reused as the story line index, the variant
	 * counter of the editor tools, the count of monster pairs in findEntranceAndExit, the frame
	 * counter of the level title and the step counter of the cutscenes. Each screen resets it in
	 * its own setup.
	 */
	int selectedIndex = 0;
	
	/**
	 * Editor save dialog: 3 hidden, 1 with "no" shown and 0 with "yes" shown. The right soft key
	 * opens it from map editing, left and right choose, and the left soft key acts on the choice.
	 */
	int dialogChoice = 3;
	
	/**
	 * 3 means playing; 1 and 0 are the two pause choices, picked with right and left.
	 *
	 * 3 means no exit dialog is shown.
	 */
	int confirmState = 3;
	
	int wipeStep;
	
	int secondPage;
	
	int cursorRow;
	
	/**
	 * 1 while the overwrite dialog is up in the save-slot screen. The highlight frame is hidden,
	 * and up/down are ignored until the dialog closes.
	 */
	int slotDialog;
	
	/**
	 * Set to 0 by any cursor move or toolbar step. A select with keyRepeat 0 and canPlace 0 only
	 * places the current item and raises keyRepeat, so the next select at the same spot cycles to
	 * the next variant.
	 */
	int keyRepeat = 1;
	
	/**
	 * 1 from the start and again after each left soft key. The first select then picks and places
	 * variant one at once instead of placing whatever item was set before.
	 */
	int canPlace = 1;
	
	/**
	 * 3 means the red map cursor is active. 0 and 1 mean the toolbar highlight is active; editMap
	 * swaps them every frame, so the green frame alternates between two sizes.
	 */
	int cursorMode = 3;
	
	/**
	 * Potions held, capped at 9 by collectItems. Each hit spends one, and the hit that takes it
	 * below 0 ends the game.
	 */
	int potionCount = 0;
	
	/**
	 * Cursor column, shown as two toolbar digits together with cursorRow. editMap recomputes both
	 * at the start of each frame.
	 */
	int cursorCol = 0;

	/**
	 * Backdrop style, also byte 0 of packed map data. Positive values draw /map<n>.png as large
	 * 33x35 pieces, and other values draw it as a 16-pixel checkerboard; the absolute value names
	 * the file.
	 */
	int mapId = 0;
	
	//当前关卡
	int levelNumber = 1; // current level
	
	int fadeLevel = 0;
	
	int eatCount = 0;
	
	/**
	 * X of the scrolling hint text. It is reset to the screen width when a new variant is chosen
	 * and moves 5 px left per 200 ms in drawHint.
	 */
	int animStartX = 0;
	
	int overlayMode = 0;
	
	int torchFrame = 0; // 移动帧偏移
	
	int lightWidth = 0; // 光圈大小
	
	int lightHeight = 0; // 光圈大小
	
	/**
	 * Shoes picked up, capped at 9. The HUD shows the count, and any pickup lowers the key delay
	 * to 100 ms.
	 */
	int shoeCount = 0;
	
	/**
	 * When 1, the player's rank line is printed under the net ranking. It is set on page two, and
	 * only for netCommand 1.
	 */
	int showRank = 0;
	
	int baseLine = 112;
	
	int bestScore = 0;
	
	int animFrame2 = 0;
	
	int heroFrame = 0; // 人物动画帧偏移
	
	int redrawCount= 0;
	
	/**
	 * 1 right, 3 left, 2 up and 4 down, or 0 after the last frame of a walk cycle. scrollScreen
	 * reads it to choose the shift direction, and panPreview sets it for each leg of the pan.
	 */
	int lastMove = 0; // 移动方向
	
	/**
	 * Colour of the level title text. drawLevelTitle subtracts selectedIndex * 0x40404 from it
	 * each frame, so the amount taken grows frame by frame.
	 */
	int fadeColor = 0;
	
	/**
	 * Story line the victory scene is showing. It advances once per tick from selectedIndex 7.
	 */
	int lineIndex;
	
	/**
	 * Ranges from 1 to 10 and is raised by torch pickups through loadLightImage. The HUD shows
	 * torchLevel - 1.
	 */
	int torchLevel = 1; // 光圈等级 
	
	int loseFlag = 0;
	
	int hintCount = 0;
	
	/**
	 * Score row that addScore last filled. paintRanking redraws that row in red while blinking is
	 * set.
	 */
	int highlightIndex = 0;
	
	/**
	 * Height of each wipe band in pixels. initWipe divides the screen height by it to get the band
	 * count.
	 */
	int bandHeight = 16;
		
	// 装饰物数量
	/*game data*/
	int enemyCount; // number of entries in enemies 
	
	/**
	 * Remaining height of each band during a wipe. initWipe fills every entry with bandHeight, and
	 * the wipe methods count the entries down by 2.
	 */
	int[] wipeBands;
	
	/**
	 * Kind of request that screen 16 passes to the midlet. The ranking menu sets 2, the map upload
	 * form 3, list paging 4, choosing a listed map 5, and the clear screen 6.
	 */
	int connectType;
	
	/**
	 * Either a save slot number or a downloaded map id, depending on the screen. pickSavedMap
	 * stores the slot, paintLevelList the chosen map id, and drawLevelClear replaces the slot with
	 * its stored id from levelIds.
	 */
	int levelIndex;
	
	/**
	 * Ids of the maps on the current list page, up to five, parsed from currentText by
	 * paintLevelList.
	 */
	int[] mapIds;

	int mouseX = 0;
	
	/**
	 * Network rank shown on page two of the net ranking.
	 */
	int rank;
	
	int[][] mapOverlay = null;
	
	int lineTop = 0;
	
	int[][] fogMap;
	
	/**
	 * Music preference toggled with '#'. Pausing and resuming stop or start the music only when it
	 * is set.
	 */
	boolean soundOn = true;
	
	/**
	 * Seconds allowed for the current story level, 120 times the level number. drawCountdown
	 * derives its bar thresholds from it, and initPass subtracts timeLeft from it to get the time
	 * the level took.
	 */
	long timeBudget = 0;
	
	byte[] compressed;
	
	/**
	 * False between hideNotify and showNotify. renderPlaying handles no play key while it is
	 * false.
	 */
	boolean shown = true;
	
	/**
	 * True for 5 s after a hit. The hero blinks, and handleCollision is not called during that
	 * time.
	 */
	boolean flashing = false;
	
	/**
	 * [3] is the direction: 1 up, 2 down, 3 left, 4 right. [5] is the last direction moved, with 0
	 * before the first step. [4] is the animation frame value set by the move methods.
	 */
	//地图装饰物
	int[][] enemies; // {x, y, type, direction, frame, facing}
	
	/**
	 * True while left and right move the green toolbar highlight instead of the map cursor.
	 */
	boolean toolbarMode = false;
	
	boolean atBottomEdge = false; //是否到达下边界
	
	boolean atRightEdge = false; //是否到达右边界
	
	/**
	 * True while a wipe runs. startGame and paintInterlude draw it with wipeDown until the last
	 * band reaches 0 and it turns false.
	 */
	boolean wiping = true;
	
	boolean exitOpen = false; //是否到达出口
	
	/**
	 * Set by addScore when the new time was placed, so that the ranking blinks that row.
	 */
	boolean blinking = false;
	
	boolean paused = false;
	
	boolean busy = false;
	
	boolean pickSlot = true;
	
	/**
	 * Set by packMap. The save-slot screen then writes the edited map into a slot itself instead
	 * of going through storeSlot.
	 */
	boolean editedMap = false;
	
	/**
	 * True in the story game, which loads level resources and runs the countdown. False for
	 * downloaded or saved maps, which end on the clear screen (21) instead of the interlude.
	 */
	boolean storyMode = true;
	
	/**
	 * True while the pause dialog is up. The countdown clock stops, enemies stop, and up and down
	 * moves are ignored.
	 */
	boolean keyLocked = false; //按键锁定标志
	
	/**
	 * False until drawLevelClear has measured the time and looked up the slot, so that work runs
	 * on the first frame only.
	 */
	boolean levelCleared = false; //是否通过关卡
	
	boolean hasEntrance = false;
	
	/**
	 * True while the editor hint text is shown and moving.
	 */
	boolean hintScrolling = false;
	
	boolean hasExit = false;
	
	boolean showHints = true;
	
	boolean blocked = false;
	
	/**
	 * True while music may play; resumeMusic starts the player only when it is set. hideNotify and
	 * the pause key clear it.
	 */
	boolean active = true; //声音播放
	
	/**
	 * True when the current level came from a level resource, that is, in story mode. hideNotify
	 * and showNotify switch storyMode only in that case.
	 */
	boolean levelReady = false;
	
	// menu images
	public Image titleImage = null;
	
	/**
	 * These image fields are slots that many screens reuse for unrelated pictures. For example,
	 * titleImage is the highlight frame in the main menu and the digit sheet in play. clearImages
	 * drops them all, so each screen loads what it needs in its setup.
	 */
	public Image buttonImage = null;
	
	public Image arrowImage = null;
	
	public Image backButtonImg = null;
	
	public Image arrowImage2 = null;
	
	public Image cursorFrame = null;
	
	public Image menuImage = null;
	
	public Image backBuffer = null; //缓冲区
	
	/**
	 * Map backdrop drawn below the 32-pixel banner. paintMap builds it once, and it is then
	 * shifted in place when the view scrolls. clearImages does not drop it, so screens that want a
	 * new backdrop set it to null.
	 */
	public Image background = null; 
	
	public Image bufferImage = null;
	
	public Image cursorImage = null;
	
	public Image imgStart = null; 
	
	public Image propImage = null; //道具图片
	
	public Image slowEnemyImage = null;
	
	public Image fastEnemyImage = null; //装饰物图片
	
	public Image torchImage = null;
	
	public Image heroImage = null;
	
	public Image lightImage = null;
	
	public Image bannerImage = null;
	
	/**
	 * Graphics of background, through which scrollScreen and scrollBackground draw the shifted
	 * copy.
	 */
	Graphics frameGraphics; //图形对象，用于在屏幕上绘制图像

	/**
	 * Graphics of backBuffer, where the current background is copied before each shift.
	 */
	Graphics backGraphics; //后台图形对象
	
	Graphics gOffscreen;
	
	/**
	 * Timestamp shared by many timers: the splash, wipe steps, enemy group A, the editor hint, the
	 * blinking ranking row and the cutscene ticks.
	 */
	long lastFrameTime = 0;
	
	long currentTime = 0;
	
	/**
	 * Depending on the screen, this is the time of the latest updateTick in play, the redraw timer
	 * of the ranking, or the tick length of the defeat scene.
	 */
	long delay = 0;
	
	/**
	 * hitTimeA is when the last hit happened and hitTimeB is the latest check. The hero flashes
	 * while they are less than 5000 ms apart.
	 */
	long hitTimeA =0;
	
	long hitTimeB = 0;
	
	/**
	 * Time the last play key was handled. renderPlaying handles a key only when frameTime2, the
	 * time of the last frame, is more than frameDelay later.
	 */
	long lastDrawTime = 0;
	
	long frameTime2 = 0;
	
	long pauseStart = 0;
	
	long pauseEnd = 0;
	
	/**
	 * Minimum ms between handled play keys. resetLevel sets 300, startGame sets 200 for play, and
	 * shoes lower it to 100.
	 */
	long frameDelay = 300;
	
	long clockStart = 0; //计时起点
	
	long frameTime = 0; //时间
	
	/**
	 * Seconds left on the countdown. drawLevelTitle sets it to the level's budget.
	 */
	long timeLeft = 120000;
	
	/**
	 * Total seconds over the story levels played so far. Record 2 stores it, and the interlude
	 * prints it.
	 */
	long elapsed = 0;
	
	long currentTime2 = 0; //当前时间2
	
	long bestTime = 0; //通关用时（秒）
	
	/**
	 * Characters of message, which typeText reveals one at a time.
	 */
	char[] chars;

	/**
	 * Reachability marks for findPath, sized mapRows by mapCols by checkMap.
	 */
	private boolean[][] visited;
	
	private boolean pathFound;
	
	/**
	 * Keeps run's repaint loop going; the constructor sets it to true.
	 */
	boolean alive = false;
	
	String playerName = null; 
	
	/**
	 * Opened and closed around each read or write rather than held open.
	 */
	RecordStore recordStore = null;
	
	boolean nameEntered = false;
	
	String userName;
	
	String phoneNumber;
	
	String mapName;
	
	/**
	 * Text of the last network reply or error. The list screens parse it using '→' as the
	 * separator, and paintMessage prints it.
	 */
	String currentText;
	
	/**
	 * Full net ranking text, kept while currentText holds only the unread tail for page two.
	 */
	String fullText;
	
	/**
	 * Unparsed part of the ranking text left after page one.
	 */
	String remainingText;
	
	/**
	 * Names of the maps on the current list page, used to remember the chosen map's name.
	 */
	String[] labels;
	
	/**
	 * Five slot names from record 4, with the empty string marking an unused slot.
	 */
	String[] saveNames;
	
	int uploadScore;
	
	/**
	 * Index of the first map on the list page, moved in steps of 5 when paging.
	 */
	int pageOffset;
	
	int pageSize;
	
	int stringD;
	
	int rowNumber;
	
	/**
	 * Read by the net ranking: only 1 and 2 draw the list, and only 1 shows the rank line.
	 */
	int netCommand;
	
	int listOffset = 0;
	
	int listCount;
	
	/**
	 * Pixel scroll of the intro text. It starts at 50 and grows by one per frame.
	 */
	int storyScroll = 50;
	
	/**
	 * Text lines for the help, intro and cutscene screens. Each screen fills it on entry.
	 */
	String[] lines = null;
	
	/**
	 * Text that typeText reveals. paintInterlude sets it, and typeText clears it after copying.
	 */
	String message = null;
	
	/**
	 * MIDI player created by startMusic and closed by releaseMusic.
	 */
	Player player = null;

	/**
	 * Opens the "migong" store and, when it holds no records, creates ten empty ones and writes
	 * zeroed defaults into records 4, 1 and 2. It then closes the store and selects the splash
	 * screen. Any failure is printed and leaves the screen on its field defaults.
	 */
	public GameScreen(MiGong midlet2) {
		try {
			this.midlet = midlet2;
			display = Display.getDisplay(midlet2);
			alive = true;
			// true creates the store if it does not exist yet.
			recordStore = RecordStore.openRecordStore("migong", true);
						
			if (recordStore.getNumRecords() == 0) {
				// record is empty
				System.out.println("initRms();");
				// Each call adds two records, so five calls give ids 1 to 10: 1 scores, 2 level
				// and time, 3 the edited map, 4 the slot table, and 5 to 9 the five slot maps.
				addEmptyRecords();
				addEmptyRecords();
				addEmptyRecords();
				addEmptyRecords();
				addEmptyRecords(); //5
				System.out.println(recordStore.getNumRecords());
				{
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
					DataOutputStream dos = new DataOutputStream( baos );
					
					saveNames = new String[5];
					saveNames[0] = "";
					saveNames[1] = "";
					saveNames[2] = "";
					saveNames[3] = "";
					saveNames[4] = "";
					// Record 4 layout: five UTF names followed by five int level ids. loadRecord
					// and saveRecord use the same order.
					dos.writeUTF(saveNames[0]);
					dos.writeUTF(saveNames[1]);
					dos.writeUTF(saveNames[2]);
					dos.writeUTF(saveNames[3]);
					dos.writeUTF(saveNames[4]);
			
					levelIds = new int[5];
					levelIds[0] = 0;
					levelIds[1] = 0;
					levelIds[2] = 0;
					levelIds[3] = 0;
					levelIds[4] = 0;
					dos.writeInt(levelIds[0]);
					dos.writeInt(levelIds[1]);
					dos.writeInt(levelIds[2]);
					dos.writeInt(levelIds[3]);
					dos.writeInt(levelIds[4]);
				
					byte[] newScore = baos.toByteArray();
										
					// setRecord overwrites the placeholder added above in place, keeping record id
					// 4.
					recordStore.setRecord(4, newScore, 0, newScore.length);
					saveNames = null;
					levelIds = null;
					// reset empties the buffer, so the same streams build the next record from
					// byte 0.
					baos.reset();
					
					scores = new int[5];
					scores[0] = 0;
					scores[1] = 0;
					scores[2] = 0;
					scores[3] = 0;
					scores[4] = 0;
					dos.writeInt(scores[0]);
					dos.writeInt(scores[1]);
					dos.writeInt(scores[2]);
					dos.writeInt(scores[3]);
					dos.writeInt(scores[4]);
					
					byte[] newScore2 = baos.toByteArray();
					
					recordStore.setRecord(1, newScore2, 0, newScore2.length);
					scores = null;					
					baos.reset();
										
					// write level data
					dos.writeInt( levelNumber );
					// write  time data
					int time = (int)currentTime2;
					// Record 2 layout: the level number, then a time in seconds, both as ints.
					// currentTime2 is still 0 here.
					dos.writeInt( time );
										
					newScore2 = baos.toByteArray();
					recordStore.setRecord(2, newScore2, 0, newScore2.length);
					
					dos.close();
					baos.close();
					baos = null;
					dos = null;
				}			
				
			}
			
			// The store is closed after every access, so each later read or write reopens it.
			recordStore.closeRecordStore();	
			nextScreen = SCREEN_SPLASH;
			state = 1;
		}catch( Exception e ) {
			e.printStackTrace();
		}				
		
	}

	/**
	 * Called when the canvas leaves the screen. Stops and frees the music, locks keys, and opens
	 * the pause dialog with "no" chosen. pauseStart is only taken when no dialog was open, so an
	 * existing pause keeps its start time.
	 */
	public void hideNotify() {
		active = false;  
		pauseMusic();
		releaseMusic();
		shown = false;
		keyLocked = true;
		if (confirmState == 3)
			pauseStart = System.currentTimeMillis();
		// confirmState 1 makes renderPlaying draw the pause dialog on the next frame.
		confirmState = 1;
		if (levelReady)
	    {	  
	      // With storyMode false, renderPlaying draws the fixed bar instead of calling
	      // drawCountdown until showNotify restores it.
	      storyMode = false;
	    }
	}

	/**
	 * storyMode is only restored when a level was ready, mirroring the condition in hideNotify.
	 */
	public void showNotify(){
		shown = true;
		if (levelReady){
		      storyMode = true;
		    }
		}
		
	/**
	 * Body of the thread running this Runnable. It requests a repaint about every 150 ms until
	 * alive is false, and interruptions of the sleep are ignored.
	 */
	public void run()
	  {
	    while (this.alive) {
	      try
	      {
	        Thread.sleep(150L);
	      } catch (Exception e) {
	    }
	      repaint();
	      }
	  
	}
	
	/**
	 * Appends two identical placeholder records, each holding the ints 1 and 1 and two empty
	 * strings; the seeding code then overwrites some of them. A failure is printed, and the store
	 * may then hold fewer records.
	 */
	public void addEmptyRecords()
	{
	  try
	  {
	    ByteArrayOutputStream baos = null;
	    DataOutputStream dos = null;
	    baos = new ByteArrayOutputStream();
	    dos = new DataOutputStream(baos);
	    dos.writeInt(1);
	    dos.writeInt(1);
	    dos.writeUTF("");
	    dos.writeUTF("");
	    byte[] b = baos.toByteArray();
	    this.recordStore.addRecord(b, 0, b.length);
	    this.recordStore.addRecord(b, 0, b.length);
	    dos.close();
	    dos = null;
	    baos.close();
	    baos = null;
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();
	  }
	}

	/**
	 * Reads one record into fields by id: 1 fills scores, 2 sets levelNumber and elapsed, 4 fills
	 * saveNames and levelIds, and 3 or any other id keeps the raw bytes as mapData. The store is
	 * seeded first if it is empty. Errors are printed, and the fields keep whatever was read up to
	 * that point.
	 */
	public void loadRecord(int recordId)
	{
		System.out.println("load rms "); 
		ByteArrayInputStream bais = null;
		byte[] newScore;
		DataInputStream dis = null;
		try {
			recordStore = RecordStore.openRecordStore("migong", true);		
		  
			if (recordStore.getNumRecords() == 0) {
				// record is empty
				System.out.println("initRms();");
				addEmptyRecords();
				addEmptyRecords();
				addEmptyRecords();
				addEmptyRecords();
				addEmptyRecords(); //5
				System.out.println(recordStore.getNumRecords());
				{
					
					ByteArrayOutputStream baos = new ByteArrayOutputStream() ;
					DataOutputStream dos = new DataOutputStream( baos );
			
					saveNames = new String[5];
					saveNames[0] = "";
					saveNames[1] = "";
					saveNames[2] = "";
					saveNames[3] = "";
					saveNames[4] = "";
					dos.writeUTF(saveNames[0]);
					dos.writeUTF(saveNames[1]);
					dos.writeUTF(saveNames[2]);
					dos.writeUTF(saveNames[3]);
					dos.writeUTF(saveNames[4]);
					levelIds = new int[5];
					levelIds[0] = 0;
					levelIds[1] = 0;
					levelIds[2] = 0;
					levelIds[3] = 0;
					levelIds[4] = 0;
					dos.writeInt(levelIds[0]);
					dos.writeInt(levelIds[1]);
					dos.writeInt(levelIds[2]);
					dos.writeInt(levelIds[3]);
					dos.writeInt(levelIds[4]);
					
					byte[] newScore4 = baos.toByteArray();
										
					recordStore.setRecord(4, newScore4, 0, newScore4.length);
					saveNames = null;
					levelIds = null;
					baos.reset();
					
					scores = new int[5];
					scores[0] = 0;
					scores[1] = 0;
					scores[2] = 0;
					scores[3] = 0;
					scores[4] = 0;
					dos.writeInt(scores[0]);
					dos.writeInt(scores[1]);
					dos.writeInt(scores[2]);
					dos.writeInt(scores[3]);
					dos.writeInt(scores[4]);
					
					byte[] newScore2 = baos.toByteArray();
					
					recordStore.setRecord(1, newScore2, 0, newScore2.length);
					scores = null;					
					baos.reset();
					
					// write level data
					dos.writeInt( levelNumber );
					// write  time data
					int time = (int)currentTime2;
					dos.writeInt( time );
										
					newScore2 = baos.toByteArray();
					recordStore.setRecord(2, newScore2, 0, newScore2.length);
					
					dos.close();
					baos.close();
					baos = null;
					dos = null;
				}			
				
			}	
			
			System.out.println(recordStore.getNumRecords());
			newScore = recordStore.getRecord(recordId);
			bais = new ByteArrayInputStream(newScore);
			dis = new DataInputStream(bais);
			if (recordId == 1) {
				scores = new int[5];
				scores[0] = dis.readInt();
				scores[1] = dis.readInt();
				scores[2] = dis.readInt();
				scores[3] = dis.readInt();
				scores[4] = dis.readInt();						
			}else if (recordId == 2) {
				int level = dis.readInt();
				// The stored time goes into elapsed, the running total, so a continued story keeps
				// counting from it.
				levelNumber = level;
				int time = dis.readInt();
				elapsed = time;
			}else if (recordId == 3) {
				// Record 3 and the slot records 5 to 9 hold packed maps in the layout that
				// unpackMap and parseMapData read.
				mapData=newScore; //read game map ;
				
			}else if (recordId == 4) {
				saveNames = new String[5];
				saveNames[0] = dis.readUTF();	
				saveNames[1] = dis.readUTF();
				saveNames[2] = dis.readUTF();
				saveNames[3] = dis.readUTF();	
				saveNames[4] = dis.readUTF();
				levelIds = new int[5];  //level id 
				levelIds[0] = dis.readInt();
				levelIds[1] = dis.readInt();
				levelIds[2] = dis.readInt();
				levelIds[3] = dis.readInt();	
				levelIds[4] = dis.readInt();
			}else {
				mapData=newScore; //read game map ;
			}
			
			 
			newScore = null;
			bais.close();
			dis.close();
			
			bais = null;
			dis = null;
			recordStore.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	
	/**
	 * Writes fields into one record by id, using the layouts loadRecord reads: 1 from scores, 2
	 * from levelNumber and currentTime2, 4 from saveNames and levelIds, and 3 or any other id from
	 * mapData. The store is seeded first if it is empty and closed afterwards.
	 */
	public void saveRecord(int recordId)
	{
		System.out.println("save rms ");   
		
		ByteArrayOutputStream baos = null;
		
		byte[] data;
		
		DataOutputStream dos = null;
		try 
		{			
			recordStore = RecordStore.openRecordStore("migong",true);
				
			try 
			{
								
				if (recordStore.getNumRecords() == 0) {
					// record is empty
				
					addEmptyRecords();
					addEmptyRecords();
					addEmptyRecords();
					addEmptyRecords();
					addEmptyRecords(); //5
					{
						
						baos = new ByteArrayOutputStream() ;
						dos = new DataOutputStream( baos );
						saveNames = new String[5];
						saveNames[0] = "";
						saveNames[1] = "";
						saveNames[2] = "";
						saveNames[3] = "";
						saveNames[4] = "";
						dos.writeUTF(saveNames[0]);
						dos.writeUTF(saveNames[1]);
						dos.writeUTF(saveNames[2]);
						dos.writeUTF(saveNames[3]);
						dos.writeUTF(saveNames[4]);
				
						levelIds = new int[5];
						levelIds[0] = 0;
						levelIds[1] = 0;
						levelIds[2] = 0;
						levelIds[3] = 0;
						levelIds[4] = 0;
						dos.writeInt(levelIds[0]);
						dos.writeInt(levelIds[1]);
						dos.writeInt(levelIds[2]);
						dos.writeInt(levelIds[3]);
						dos.writeInt(levelIds[4]);
					
						byte[] newScore = baos.toByteArray();
											
						recordStore.setRecord(4, newScore, 0, newScore.length);
						saveNames = null;
						levelIds = null;
						baos.reset();
						
						scores = new int[5];
						scores[0] = 0;
						scores[1] = 0;
						scores[2] = 0;
						scores[3] = 0;
						scores[4] = 0;
						dos.writeInt(scores[0]);
						dos.writeInt(scores[1]);
						dos.writeInt(scores[2]);
						dos.writeInt(scores[3]);
						dos.writeInt(scores[4]);
						
						byte[] newScore2 = baos.toByteArray();
						
						recordStore.setRecord(1, newScore2, 0, newScore2.length);
						scores = null;						
						baos.reset();
										
						// write level data
						dos.writeInt( levelNumber );
						// write  time data
						int time = (int)currentTime2;
						dos.writeInt( time );
											
						byte[] newScore3 = baos.toByteArray();
											
						recordStore.setRecord(2, newScore3, 0, newScore3.length);
						
						newScore3 = null;
						dos.close();
						baos.close();
						baos = null;
						dos = null;
					}				
					
				}
			
				
				System.out.println(recordStore.getNumRecords());
											
		        baos = new ByteArrayOutputStream() ;
		        dos = new DataOutputStream( baos );
			  
				if (recordId == 1) {
					// Record 1 is built from scores, so scores must be loaded and non-null before
					// saving it, as addScore ensures.
					int time = scores[0];
					dos.writeInt( time );
					time = scores[1];
					dos.writeInt( time );
					time = scores[2];
					dos.writeInt( time );
					time = scores[3];
					dos.writeInt( time );
					time = scores[4];
					dos.writeInt( time );
				
				}else if (recordId == 2) {
					// write level data
					dos.writeInt( levelNumber );
					// write  time data
					int time = (int)currentTime2;
					dos.writeInt( time );
					
				}else if (recordId == 3) {
					
					// write level map layout
					dos.write( mapData );
				}else if (recordId == 4) {
			    	dos.writeUTF(saveNames[0]);	
			    	dos.writeUTF(saveNames[1]);
			    	dos.writeUTF(saveNames[2]);
			    	dos.writeUTF(saveNames[3]);
			    	dos.writeUTF(saveNames[4]);
			    
			    	dos.writeInt(levelIds[0]);
			    	dos.writeInt(levelIds[1]);
			    	dos.writeInt(levelIds[2]);
			    	dos.writeInt(levelIds[3]);
			    	dos.writeInt(levelIds[4]);

				}else {
					// write level map layout
					dos.write( mapData );
				}
				
				// The whole record is replaced, so its length can change, for example when a
				// larger map goes into a slot.
				data = baos.toByteArray();
				
				recordStore.setRecord(recordId, data, 0, data.length);					
				data = null;
				dos.close();
				baos.close();
				baos = null;
				dos = null;
				
				recordStore.closeRecordStore();
				
			}
			catch (Exception e)
			{
				// A failure while writing closes and deletes the whole "migong" store. The next
				// open finds it empty and reseeds the defaults, so scores, progress and slots
				// start over.
				e.printStackTrace();
				recordStore.closeRecordStore();
				System.out.println("del rms int check!");
				RecordStore.deleteRecordStore("migong");
			}
			
		} 
		catch (RecordStoreFullException e) 
		{
			// Reached when opening the store fails, or when the cleanup in the inner catch throws.
			// The inner catch handles everything thrown while writing.
			System.out.println(" rms if full  erorr!");
		}
		catch (Exception e) 
		{
			System.out.println(e.getMessage());
			System.out.println(" save  erorr!");
		}
	}	
	
	// inserts the current time into the sorted score table and stores it
	private void addScore()
	  {
	    try
	    {
	      // Reloads the table so the insertion works on the stored values, not on a stale or null
	      // array.
	      loadRecord(1);
	      boolean placed = false;
	      this.blinkPhase = 0;
	      this.blinking = false;
	      // take the first empty slot, if any
	      int slot = 0;
	      while (slot < 5)
	      {
	        // The first pass looks for an empty slot, marked by 0.
	        if (scores[slot] != 0)
	        {
	          slot++;
	          continue;
	        }
	        scores[slot] = (int)currentTime2;
	        this.highlightIndex = slot;
	        placed = true;
	        this.blinking = true;
	        break;
	      }
	      if (placed)
	      {
	        // move the new entry up to its sorted position
	        for (int i = 0; i < this.highlightIndex; i++)
	        {
	          // Insertion keeps the table ascending. Example: with {30, 50, 0, 0, 0} and time 40,
	          // the 40 lands in slot 2. At i = 1 it is smaller than 50, so 50 moves down, giving
	          // {30, 40, 50, 0, 0} with highlightIndex 1.
	          if (scores[this.highlightIndex] < scores[i])
	          {
	            int value = scores[this.highlightIndex];
	            for (int k = this.highlightIndex; k > i; k--)
	            {
	              scores[k] = scores[k - 1];
	              this.blinking = true;
	            }
	            scores[i] = value;
	            this.highlightIndex = i;
	          }
	        }
	      }
	      if (!placed)
	      {
	        // table is full: insert before the first slower time
	        int time = (int)currentTime2;
	        // Example: full {20, 30, 40, 50, 60} and time 35 give {20, 30, 35, 40, 50}, and the 60
	        // drops off. A time not below any stored time is not recorded, and blinking stays
	        // false.
	        for (int i = 0; i < 5; i++)
	        {
	          if (time < scores[i])
	          {
	            for (int k = 4; k > i; k--)
	            {
	              scores[k] = scores[k - 1];
	              this.blinking = true;
	            }
	            scores[i] = time;
	            this.highlightIndex = i;
	            break;
	          }
	        }
	      }
	      // Saved even when nothing was placed. In that case highlightIndex keeps its old value,
	      // but blinking is false, so no row blinks.
	      saveRecord(1);
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	}

	/**
	 * Each case is named after the screen its method draws. Some cases load or set up data instead
	 * of drawing with g.
	 */
	protected void paint(Graphics g) {
		try {
			switch(nextScreen) {
			
			case SCREEN_SPLASH:
				drawSplash(g);
				break;
				
			case SCREEN_MENU_IMAGES:
				// Case 1 only rebuilds the menu backdrop into backBuffer and leaves nextScreen
				// unchanged.
				loadMenuImages();
				break;
				
			case SCREEN_MAIN_MENU:
				updateMainMenu(g);
				break;
				
			case SCREEN_STORY_MENU:
				updateStoryMenu(g);
				break;
				
			case SCREEN_GAME:
				playGame(g);
				break;
				
			case SCREEN_EMPTY:
				break;
				
			case SCREEN_MAZE_MENU:
				paintMazeMenu(g);
				break;
				
			case SCREEN_MAP_LIST:
				paintLevelList(g);
				break;
				
			case SCREEN_EDIT_MENU:
				drawEditMenu(g);
				break;
				
			case SCREEN_EDITOR:
				runEditor(g);
				break;
				
			case SCREEN_EDITOR_MAPS:
				pickEditorMap(g);
				break;
				
			case SCREEN_EDITOR_HELP:
				drawEditorHelp(g);
				break;
				
			case SCREEN_SAVED_MAPS:
				pickSavedMap(g);
				break;
				
			case SCREEN_HELP:
				paintHelp(g);
				break;
				
			case SCREEN_RANKING_MENU:
				paintRankingMenu(g);
				break;
				
			case SCREEN_RANKING:
				paintRanking(g);
				break;
				
			case SCREEN_CONNECT:
				// Screen 16 draws nothing and calls the midlet's request for connectType.
				// paintConnecting selects this screen after drawing its notice.
				connect();
				break;
				
			case SCREEN_CONNECTING:
				paintConnecting(g);
				break;
				
			case SCREEN_MESSAGE:
				paintMessage(g);
				break;
				
			case SCREEN_NET_RANKING:
				paintNetRanking(g);
				break;
				
			case SCREEN_SAVE_SLOTS:
				drawSaveSlots(g);
				break;
				
			case SCREEN_MAP_CLEAR:
				drawLevelClear(g);
				break;
				
			case SCREEN_STORE_SLOT:
				drawSaveSelect(g);
				break;
				
			case SCREEN_UPLOAD_MAPS:
				pickUploadMap(g);
				break;
				
			case SCREEN_UPLOAD_PROMPT:
				drawUploadPrompt(g);
				break;
				
			case SCREEN_LOADING:
				drawLoading(g);
				break;
				
			case SCREEN_SAVING:
				drawSaving(g);
				break;
				
			case SCREEN_END:
				break;
				
			default:
				break;
			}
		}
		catch (Exception e) {
			// A failure while drawing is not passed on. Its message is kept in currentText and the
			// next repaint goes to the SCREEN_MESSAGE case.
			currentText = e.getMessage();
			nextScreen = SCREEN_MESSAGE;
		}	
	}

/**
 * Net ranking built from currentText. State 1 draws the backdrop into backBuffer and keeps a copy
 * of the text. State 2 prints up to six "name→time→" entries per page, pads missing ranks with
 * numbered blank rows, and handles paging and leaving.
 */
private void paintNetRanking(Graphics g)
  {
    switch (state) {
      case 1:
        this.background = null;
        
        System.out.println("areamessage =" + this.currentText);
        clearImages();
        try
        {
          if (this.menuImage != null) {
          	this.menuImage = null;
          }
          this.menuImage = Image.createImage("/menu.png");
          
          if (this.backBuffer == null) {
            this.backBuffer = null;
          }
          // A fresh screen-sized buffer. Everything static is drawn into it once, so state 2 only
          // copies it to the screen.
          this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
          
          Graphics bufferGraphics = this.backBuffer.getGraphics();
          bufferGraphics.drawImage(this.menuImage, 0, 0, 0);
          
          // menu.png is drawn at (0, 0), then again mirrored into the clip that starts at x 88, 88
          // wide and 191 high.
          drawFlippedImage(bufferGraphics,this.menuImage,88,0,88,0,88,191);
          this.menuImage = null;
          if (this.buttonImage != null) {
          	this.buttonImage = null;
          }
          this.buttonImage = Image.createImage("/m-dream.png");
          bufferGraphics.drawImage(this.buttonImage, 0, 191, 0);
          this.buttonImage = null;
          
          bufferGraphics.setColor(0,0,0);
          // Black panel behind the list, 112 by 123 pixels at (32, 49).
          bufferGraphics.fillRect(32,49,112,123);
          if (this.titleImage != null) {
          	this.titleImage = null;
          }
          
          this.titleImage = Image.createImage("/biaoti.png");
          bufferGraphics.drawImage(this.titleImage, 21, 0, 0);
          this.titleImage = null;
          // Six rows per page. selectedIndex, showRank, rowNumber and secondPage are reset so the list
          // opens on page one.
          this.blinkPhase = 6;
          selectedIndex = 0;
          this.showRank = 0;
          this.rowNumber = 0;
          this.secondPage = 0;
          
          // Keeps the full list, because paging down replaces currentText with the unread tail and
          // paging up must restore it.
          this.fullText = this.currentText;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        state = 2;
        break;
      case 2: 
        try {
         g.drawImage(this.backBuffer, 0, 0, 0);
         
          switch (this.netCommand)
          {
          case 1: 
          case 2: 
            g.setColor(255, 255, 255);
            g.setFont(font);
            // j counts the rows drawn on this page. Row j is drawn at y 55 + 17 * j, with the rank
            // at x 35, the name at 50 and the time at 75.
            int j = 0;
            String str = this.currentText;
            // rowNumber starts at the first rank of the page: 0 on page one and blinkPhase (6) on
            // page two.
            this.rowNumber = selectedIndex;
         
           // entries are "name→time→" pairs; stop at a full page or when they run out
           parse:
           if (str != null) {
             // The do-while ends when rowNumber reaches blinkPhase. On page two rowNumber starts
             // at 6, so the first row already passes 6, and the loop reads until the text has no
             // separator left.
             do{
              if (str.indexOf("→") == -1) {
                break parse;
              }
              String name = str.substring(0, str.indexOf(  "→"));
              str = str.substring(str.indexOf("→" ) + 1);
              g.drawString("" +(this.rowNumber+1), 35, 55 + j * 17 , 0);

              g.drawString(name, 50, 55 + j * 17 , 0);
              
              String time = str.substring(0, str.indexOf("→"));
              str = str.substring(str.indexOf("→" ) + 1);

              g.drawString(time, 75, 55 + j * 17 , 0);
              this.rowNumber += 1;
              j = j+1;
             }  while (this.rowNumber!= this.blinkPhase);
              // This unparsed tail becomes currentText when the down key opens the second page.
              this.remainingText = str;
           }
           // Pads page one with numbered blank rows. Example: three entries leave ranks 4, 5 and 6
           // drawn as numbers only.
           if (this.rowNumber < this.blinkPhase) {
            for (int m = this.rowNumber; m < this.blinkPhase; m++)
            { 
              g.drawString("" + (m + 1), 35, 55 + j * 17 , 0);
              g.drawString("", 50, 55 + j * 17, 0);
              g.drawString("", 75, 55 + j * 17, 0);
              j = j + 1;
            }
          }
          else if ((this.rowNumber < 10) && (this.secondPage == 1)) {
            // On page two, blank rows continue up to rank 10.
            for (int m = this.rowNumber; m < 10; m++)
            {
              g.drawString("" + (m + 1), 35, 55 + j * 17, 0);
              g.drawString("", 50, 55 + j * 17, 0);
              g.drawString("", 75, 55 + j * 17, 0);
              j = j + 1;
            }
          }
          if (this.showRank == 1) {
            g.drawString("目前网络排名:", 40, 132, 0);
            
            g.drawString("第" + this.rank + "名", 62, 152, 0);
          }
          break;
          default:
            break;
          }
          // key is not reset in this method, so a held arrow applies its page change on every
          // repaint until keyReleased clears it.
          switch (this.key)
          {
          case -1: 
          case 50:
          	// Up or '2' restores page one from the full text kept in state 1.
          	selectedIndex=0;
          	this.secondPage=0;
          	this.showRank=0;
          	currentText = fullText;
          	break;
          // -2 or '8' shows page two. The rank line appears only there and only for netCommand 1.
          case -2: 
          case 56: 
          this.secondPage=1;
          	selectedIndex=blinkPhase;
           	currentText = remainingText;
          	 if (netCommand == 1) {
          	this.showRank=1;
          }
          	  break;
          case -7: 
          case -6: 
          case -5: 
            if ((netCommand == 1) ||(netCommand == 2))
            {
          	// Any of these keys returns to the ranking menu (14) when netCommand is 1 or 2. For
          	// other values they do nothing.
          	nextScreen = 14;
            state = 1;
            }
            break;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }

/**
 * Draws image mirrored left to right at (x, y) through Nokia DirectGraphics, limited to the given
 * clip rectangle, then resets the clip to the full screen.
 */
private void drawFlippedImage(Graphics g, Image image, int x,
  int y, int clipX, int clipY, int clipWidth, int clipHeight)
{
  DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
  g.setClip(clipX, clipY, clipWidth, clipHeight);
  g.clipRect(clipX, clipY, clipWidth, clipHeight);
  // Only the clip rectangle given by clipX to clipHeight shows.
  directGraphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
  
  g.setClip(0, 0, this.screenWidth, this.screenHeight);
  g.clipRect(0, 0, this.screenWidth, this.screenHeight);
}

/**
 * Works like drawFlippedImage but rotates instead. 0 uses a plain draw, 90 and 180 rotate by that
 * many degrees, and any other value rotates by 270. The anchor 20 is Graphics.TOP | Graphics.LEFT.
 */
private void drawRotatedImage(Graphics g, Image image, int x,
  int y, int clipX, int clipY, int clipWidth, int clipHeight, int rotation)
{
  DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
  g.setClip(clipX, clipY, clipWidth, clipHeight);
  g.clipRect(clipX, clipY, clipWidth, clipHeight);
  if (rotation == 0) {
    g.drawImage(image, x, y, 0);
  } else if (rotation == 90) {
    directGraphics.drawImage(image, x, y, 20, 90);
  } else if (rotation == 180) {
    directGraphics.drawImage(image, x, y, 20, 180);
  } else {
    directGraphics.drawImage(image, x, y, 20, 270);
  }
  g.setClip(0, 0, this.screenWidth, this.screenHeight);
  g.clipRect(0, 0, this.screenWidth, this.screenHeight);
}

/**
 * Three-frame arrow animation. Each call draws both arrows inside fixed 14x22 clips, with the
 * image shifted another 14 px left so that a different part of it shows. blinkPhase advances 1, 2,
 * 3 and back to 1.
 */
private void animateArrows(Graphics g)
    {
        if (this.blinkPhase == 1) {
          drawClippedImage(g, this.arrowImage, 16, 87, 16, 87, 14, 22);
          drawClippedImage(g, this.arrowImage, 99, 87, 99, 87, 14, 22);
          this.blinkPhase += 1;
          return;
        }
        if (this.blinkPhase == 2) {
          drawClippedImage(g, this.arrowImage, 2, 87, 16, 87, 14, 22);
          drawClippedImage(g, this.arrowImage, 85, 87, 99, 87, 14, 22);
          this.blinkPhase += 1;
          return;
        }
        if (this.blinkPhase == 3) {
          drawClippedImage(g, this.arrowImage, -12, 87, 16, 87, 14, 22);
          drawClippedImage(g, this.arrowImage, 71, 87, 99, 87, 14, 22);
          this.blinkPhase = 1;
        }
      
    }

    /**
     * Draws the image at (x, y), showing only the clip rectangle given by the
     * other four values.
     */
    private void drawClippedImage(Graphics g, Image image, int x,
      int y, int clipX, int clipY, int clipWidth, int clipHeight)
    {
      // setClip restricts drawing to the rectangle, so only the part of the image inside it shows.
      // x and y can lie left of or above the clip to pick one frame from a sheet.
      g.setClip(clipX, clipY, clipWidth, clipHeight);
      
      g.drawImage(image, x, y, 0);
      
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.clipRect(0, 0, this.screenWidth, this.screenHeight);
    }

/**
 * Message screen: a white page with a black frame and currentText wrapped inside a 150 by 200 box.
 */
private void paintMessage(Graphics g)
{
  
  g.setColor(255, 255, 255);
  g.setClip(0, 0, this.screenWidth, this.screenHeight);
  g.fillRect(0, 0, this.screenWidth, this.screenHeight);
  g.setColor(0);
  g.drawRect(1, 1, this.screenWidth - 2, this.screenHeight - 2);
  
  // drawWrappedText sets its own colour, black, before drawing the text.
  g.setColor(255, 0, 0);
  g.setFont(font);
  System.out.println(this.currentText);
  drawWrappedText(g, this.currentText, 10, 20, 150, 200);
  // Soft keys or select always lead to screen 2, whatever netCommand is. key is cleared so the press
  // acts once.
  if ((this.key == -6) || (this.key == -7) || (this.key == -5))
  {
    if ((this.netCommand == 0) || (this.netCommand == 1))
    {
      this.nextScreen = 2;
      this.state = 1;
    }
    else if ((this.netCommand == 3) || (this.netCommand == 6))
    {
      this.nextScreen = 2;
      this.state = 1;
    }
    else if (this.netCommand == 4)
    {
      this.nextScreen = 2;
      this.state = 1;
    }
    else
    {
      this.nextScreen = 2;
      this.state = 1;
    }
    this.key = 0;
  }
  
}

// Draws text wrapped inside the box, also breaking after commas; returns the offset
// where the box ran full, or -1 when all text fit.
protected int drawWrappedText(Graphics g, String text, int x, int y,
                               
    int w, int h) {
	// Line height in pixels; each new line moves tempy down by this amount.
	int height = 17;
     g.setFont(font); 
  if(text == null)
    return -1;

  g.setColor(0);

  int chars = 0;

  int curOffset = 0;

  int c = 0;

  String word = "";
  
  int tempx = x;
  int tempy = y;
  boolean commaBreak = false;

  int wordWidth = 0;
  int len = 0;

  // Lines stop 17 pixels short of w. A comma ends a line early, and commaBreak records that the break came
  // from a comma.
  for (wordWidth=0; (wordWidth<(w-17))&&((curOffset+len)<text.length()); wordWidth+=font.charWidth(text.charAt(curOffset+len)), len++)
  {
    // text.indexOf(",") is counted from the start of the whole text and len from 0, so on the
    // first line this matches the first comma in the text.
    if(len==text.indexOf(","))
	{
      commaBreak = true;
      len++;
	  break;
	}
  }
 
  
  // Each pass draws the pending piece, moves curOffset past it, and measures the next piece from
  // there.
  while ((curOffset+len)<text.length()) {
    if(commaBreak)
      word = text.substring(curOffset, (curOffset+len-1));
    else
      word = text.substring(curOffset, (curOffset+len));
    commaBreak = false;
  
    
   g.drawString(word, tempx+4, tempy+4, 0);

    curOffset += len;
    len = 0;
	wordWidth = 0;

    for (len=0; wordWidth<(w-17); len++)
    { 
      // Here the comma is searched for in the rest of the text, so the next comma after curOffset
      // ends the line. With commaBreak set, the substring stops before the comma, so the comma is
      // dropped and the next line starts after it.
      if(len==text.substring(curOffset, text.length()).indexOf(","))
      {  
        commaBreak = true;
        len++;
        break;
	  }
	  if((curOffset+len)>=text.length())
        break;
	  
      wordWidth+=font.charWidth(text.charAt(curOffset+len));
    }
    tempy+=height;

    // Stops when another line would end below the box bottom minus 4 px, and returns the offset
    // where drawing stopped so a caller can continue from it. Example: y 20 and h 200 allow lines
    // while tempy + 17 stays at or below 216.
    if( (tempy+height) > ( y+h-4 ) )
	{  
      g.setClip(0,0,screenWidth, screenHeight);
	  
      return curOffset;
	}
    if ((curOffset+len)>=text.length())
      break; 
  }
  // Draws the last piece, which was too short to fill a whole line.
  if(curOffset<text.length())
    g.drawString(text.substring(curOffset), tempx +4, tempy+4, 0);
  
  
  g.setClip(0,0,screenWidth, screenHeight);
 
  return -1;
}

/**
 * Draws the "connecting" notice and switches to screen 16, so the next repaint runs connect().
 * Callers set connectType first.
 */
private void paintConnecting(Graphics g)
    {
      try
      {
        g.setFont(font);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("正在连接服务器...", 20, this.screenHeight / 2 - 10, 0);
       
        this.nextScreen = 16;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * Sends the request numbered connectType through the midlet. Exceptions reach paint, which
     * shows their message on screen 18.
     */
    private void connect()
        throws Exception
      {
        this.midlet.sendRequest(this.connectType);
      }

   /**
    * Local best-times table. State 1 builds the menu backdrop and loads record 1. State 2 redraws
    * at most every 300 ms and blinks the new entry, and the right soft key leaves through state 3.
    */
   private void paintRanking(Graphics g)
	    {
	  
	      switch (state) {
	      case 1: try{
	          loadMenuImages();
	          titleImage = null;
	          buttonImage = null;
	          menuImage = null;
	          // Both timers start now: delay limits redraws and lastFrameTime times the red blink.
	          lastFrameTime = delay = System.currentTimeMillis();
	          loadRecord(1);
	          state = 2;
	      	
	        } catch (Exception ex){
	          ex.printStackTrace();
	        }

	        break;
	      case 2: try{
	    	  
	    	  if (System.currentTimeMillis() - delay > 300L){
	           g.drawImage(this.backBuffer, 0, 0, 0);
	           g.setColor(255, 255, 255);
	           g.setFont(font);
	           
	           for (int i = 0; i < 5; i++){
	        	   g.drawString("" + (i + 1), 57, 65 + i * 19, 0);


	             g.drawString("" + this.scores[i], 100, 65 + i * 19, 0);
	           }
	           	           
	           // Every 500 ms the highlighted time is drawn once more in red over the white one,
	           // which makes it blink.
	           if ((System.currentTimeMillis() - lastFrameTime > 500L) &&
	             (blinking)){
	             g.setColor(255, 0, 0);
	             g.setFont(font);
	             g.drawString("" + this.scores[this.highlightIndex], 100, 65 + this.highlightIndex * 19, 0);

	             lastFrameTime = System.currentTimeMillis();
	           }
	           delay = System.currentTimeMillis();
	       }
	          
	        if (key == -7){
	          // On the next paint, state 3 releases the images, stops the blink and returns to the
	          // ranking menu.
	          this.state = 3;
	          key = 0;
	        }
	      } catch (Exception ex){
	          ex.printStackTrace();
	        }

	        break;
	      case 3:
	    	  clearImages();
	          blinking = false;
	       
	    	  nextScreen = 14;
	    	  state = 1;
	    	  break;
	      default:
	        break;
	      }
	    }

    /**
     * Four-item menu. Up and down move a frame cursor, select acts on selectedIndex, and the right soft
     * key returns to screen 2.
     */
    private void paintRankingMenu(Graphics g) throws Exception {
        switch (state) {
        case 1: try{
        	
          // loadMenuImages builds a new backBuffer with the plain menu backdrop, and the four
          // frames below are drawn into it.
          clearImages();         
          loadMenuImages();           
          this.background = null;
          selectedIndex = 0;
          
          cursorY = 0;
          this.menuImage = Image.createImage("/kuang1.png");
          // Four frames sit 23 pixels apart at y 66, 89, 112 and 135, so cursorY = 23 * selectedIndex
          // lands on the same rows.
          Graphics bufferGraphics = this.backBuffer.getGraphics();
          
          bufferGraphics.drawImage(this.menuImage, 57, 66, 0);
          bufferGraphics.drawImage(this.menuImage,57, 89, 0);
          bufferGraphics.drawImage(this.menuImage, 57, 112, 0);
          bufferGraphics.drawImage(this.menuImage,57, 135, 0);
          this.menuImage = null;
          if (this.arrowImage != null) {
            this.arrowImage = null;
          }
          this.arrowImage = Image.createImage("/pai2.png");
          bufferGraphics.drawImage(this.arrowImage, 68, 69, 0);
          this.arrowImage = null;
          
          this.cursorFrame = Image.createImage("/kuang.png"); 
          if (this.backButtonImg != null) {
            this.backButtonImg = null;
          }
          // pai1.png holds the four highlighted labels; see the clip comment below for how one is
          // picked.
          this.backButtonImg = Image.createImage("/pai1.png");

          this.blinkPhase = 1;
        	
        } catch (Exception ex){
            ex.printStackTrace();
          }
        	state = 2;
        	break;
        case 2:
        	g.drawImage(this.backBuffer, 0, 0, 0);
        	switch (this.key)
            {
            case -2: 
            case 56: 
            	 // selectedIndex stays within 0 to 3. A step past either end is undone and the cursor
            	 // keeps its place.
            	 this.selectedIndex += 1;
                if (this.selectedIndex > 3)
                {
                  this.selectedIndex -= 1;                
                  break;
                }            
                this.cursorY = (23 * this.selectedIndex);
                break;
            case -1: 
            case 50: 
            	 this.selectedIndex -= 1;
                if (this.selectedIndex < 0)
                {
                  this.selectedIndex += 1; 
                  
                  break;
                }            
                this.cursorY = (23 * this.selectedIndex);
                break;
            case -6: 
            case -5: 
            case 53:
            	this.state = 3;
            	break;
            case -7: 
            {
        	nextScreen = 2;
            state = 1;
        	break;
            }
            default: 
                
            }
            // key is cleared for every key, whether handled or not.
            this.key = 0;
            g.drawImage(this.cursorFrame, 57, 66 + this.cursorY, 0);
            g.setFont(this.font);
            g.setColor(0,0,0);
            switch(selectedIndex){
            case 0:
            		  // The image stays at (68, 69) while the 43x10 clip moves down 23 * selectedIndex,
            		  // revealing the image rows that match the chosen item.
            		  drawClippedImage(g, this.backButtonImg, 68, 69, 68, 69, 43, 10);
            		  break;
            case 1:
            		 
            		  drawClippedImage(g, this.backButtonImg, 68, 69, 68, 92, 43, 10);
            		  break;
            case 2:	
					  drawClippedImage(g, this.backButtonImg, 68, 69, 68, 115, 43, 10);
            		  break;
            case 3:	
					  drawClippedImage(g, this.backButtonImg, 68, 69, 68+11, 138, 43-22, 10);
            		  break;           		  
            }
            
            
            break;
        case 3:
        	clearImages();
            switch (this.selectedIndex)
            {
            case 0: 
                nextScreen = 15;
                state = 1;
              break;
            case 1: 
            	
                // Second item: requests the net ranking with connectType 2 through the connecting
                // notice.
                connectType = 2;
                nextScreen = 17;
                this.paintConnecting(g);
              break;
            case 2: 
            	// Third item: the upload form in mode 0, which shows the best time as the score to
            	// send.
            	UploadForm screen = new UploadForm(this, 0);
                this.display.setCurrent(screen);                         
              break;
            case 3:
              nextScreen = 2;
              state = 1;
              break;
            }
            
            break;
        default:
        	 break;   
        }
    }

    /**
     * Help text. State 1 fills lines with 29 entries and draws the first eight into backBuffer.
     * State 2 pages by eight lines with up and down and returns to the main menu on the right soft
     * key.
     */
    private void paintHelp(Graphics g)
    {
      switch (state) {
      case 1: 	
     	 try {            
           clearData();
           lines = new String[] { "剧情模式共4关，主角死",
                   "亡或通关游戏结束。玩",
                   "家只有一条生命，游戏",
                   "中触碰怪物或在规定时",
                   "间内未到达出口立即死",
                   "亡，玩家可通过获得火",
                   "把提升可视范围，鞋子",
                   "提高行动速度，药水得",
                   "到一次免死机会。下载",
                   "迷宫列表后的数字表示",
                   "该地图的最快过关时间", "操作指南:",
                   "左移:“4”或", "          方向键“左”",
                   "右移:“6”或", "          方向键“右”",
                   "上移:“2”或", "          方向键“上”",
                   "下移:“8”或", "          方向键“下”",
                   "调出菜单:左软键",
                   "确定:左软键或“5”", "返回:右软键",
                   "“#”:音乐开关", "示例工作室", "www.studio.example",
                   "客服热线:000-00000000", "电子邮件", "support@studio.example" };
           this.selectedIndex = 0;
           backBuffer = null;
           backBuffer = Image.createImage(screenWidth, screenHeight);
           Graphics bufferGraphics = backBuffer.getGraphics();
           bufferGraphics.setColor(0, 0, 0);
           bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
           bufferGraphics.setColor(0, 0, 255);
           bufferGraphics.drawRect(0, 0, screenWidth, screenHeight);
           bufferGraphics.drawRect(1, 1, screenWidth - 2, screenHeight - 2);
           bufferGraphics.setColor(255, 255, 255);
           // The heading uses a monospace italic font, and the body switches back to font.
           bufferGraphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
           bufferGraphics.drawString("游戏帮助", 50, 5, 0);
           bufferGraphics.setFont(font);
           int lineY = 30;
           for (int m = this.selectedIndex; m < 8; m++) {
             bufferGraphics.drawString(lines[m], 5, lineY, 0);
             lineY += 20;
           }
           bufferGraphics.drawString("↓", 163, 190, 0);
          } 
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          state = 2;
          break;
        case 2:
          g.drawImage(backBuffer, 0, 0, 0);
        	switch (this.key)
            {
            case -7: 
              lines = null;
              state = 1;
              nextScreen = 2;
              break;
            case -2: 
            case 56: 
              // Pages start at 0, 8, 16 and 24. From 24, another step gives 32, which is past the
              // last index 28, so the step is undone and the page stays.
              this.selectedIndex += 8;
              if (this.selectedIndex > 28) {
                this.selectedIndex -= 8;
                break;
              }
              drawTextPage(lines, 28, "游戏帮助", 50);
              break;
            case -1: 
            case 50: 
              this.selectedIndex -= 8;
              if (this.selectedIndex < 0) {
                this.selectedIndex += 8;
                break;
              }
              drawTextPage(lines, 28, "游戏帮助", 50);
              break;
            }
          
          this.key = 0;
          break;
        default:
          break;
        }
    }

    // Renders eight lines of pageLines starting at selectedIndex into the back buffer, with scroll arrows.
    private void drawTextPage(String[] pageLines, int lastLine, String title, int titleX)
    {
      // The buffer is rebuilt on every page turn, and paintHelp and drawEditorHelp copy it to the
      // screen each frame.
      backBuffer = Image.createImage(screenWidth, screenHeight);
      Graphics bufferGraphics = backBuffer.getGraphics();
      bufferGraphics.setColor(0, 0, 0);
      bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
      bufferGraphics.setColor(0, 0, 255);
      bufferGraphics.drawRect(0, 0, screenWidth, screenHeight);
      bufferGraphics.drawRect(1, 1, screenWidth - 2, screenHeight - 2);
      bufferGraphics.setColor(255, 255, 255);
      bufferGraphics.setFont(titleFont);
      bufferGraphics.drawString(title, titleX, 5, 0);
      bufferGraphics.setFont(font);
      int lineY = 30;
      // An up arrow shows whenever the page is not the first.
      if (this.selectedIndex != 0) {
        bufferGraphics.drawString("↑", 163, 15, 0);
      }
      // The page stops at lastLine, so the last page can be short; from 24 with lastLine 28 it
      // draws five lines.
      for (int m = this.selectedIndex; m < this.selectedIndex + 8 && m <= lastLine; m++) {
        bufferGraphics.drawString(pageLines[m], 5, lineY, 0);
        lineY += 20;
      }
      // The down arrow shows only while at least one line follows this page.
      if (this.selectedIndex + 8 <= lastLine) {
        bufferGraphics.drawString("↓", 163, 190, 0);
      }
    }

    /**
     * Chooses one of five save slots to play. State 1 draws the slot list and loads record 4.
     * State 2 draws the names and moves the frame; on select of a named slot it loads that slot's
     * map and starts the game at the level-load step.
     */
    private void pickSavedMap(Graphics g) {
        switch (state) {
            case 1:
                try {
                    clearImages();
                    clearData();
                    background = null;
                    buildMenuImages();
                    loadRecord(4);
                    cursorY = 33;
                    selectedIndex = 0;
                    slotDialog = 0;
                    blinkPhase = 3;
                    if (cursorFrame != null) {
                        cursorFrame = null;
                    }
                    cursorFrame = Image.createImage("/bigkuang.png");
                    if (backButtonImg != null) {
                        backButtonImg = null;
                    }
                    backButtonImg = Image.createImage("/back.png");
                    state = 2;
                    levelCleared = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                g.drawImage(this.backBuffer, 0, 0, 0);
                if (slotDialog == 0) {
                    g.drawImage(this.cursorFrame, 34, cursorY, 0);
                }
                g.drawImage(backButtonImg, 140, 189, 0);
                g.setColor(0, 0, 255);
                g.setFont(font);

                // Exactly five slots are drawn, so saveNames must hold at least five entries by
                // now. An empty name shows a numbered placeholder, and names longer than four
                // characters are cut to four plus "...".
                for(int i = 0; i < 5; ++i) {
                    if (saveNames[i].equals("")) {
                        g.drawString("存档" + i, 41, 35 + i * 28, 0);
                    } else if (saveNames[i].length() > 4) {
                        String str = saveNames[i].substring(0, 4) + "...";
                        g.drawString(str, 37, 37 + i * 28, 0);
                    } else {
                        g.drawString(saveNames[i], 41, 35 + i * 28, 0);
                    }
                }

                switch (key) {
                    case -7:
                        if (slotDialog == 1) {
                            slotDialog = 0;
                        }

                        state = 1;
                        nextScreen = 6;
                        saveNames = null;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        if (saveNames[selectedIndex].equals("")) {
                            System.out.println("NO SAVE");
                        } else {
                            loadRecord(4);
                            // levelIndex keeps the slot number, and drawLevelClear later looks up
                            // the slot's stored id in levelIds.
                            levelIndex = selectedIndex;
                            System.out.println("GAME_NET_LIST mapid=" + levelIndex);
                            // Slot maps live in records 5 to 9, so slot 0 reads record 5.
                            loadRecord(selectedIndex + 5);
                            System.out.println("LOAD OK");
                            // storyMode false makes initLevel parse mapData instead of reading a
                            // level resource, and play then ends on the clear screen.
                            storyMode = false;
                            nextScreen = 4;
                            flag = 2;
                            mode = 2;
                            // playGame does not read state; mode 2 with flag 2 runs initLevel on
                            // the next paint.
                            state = 0;
                            scrollX = 0;
                            scrollY = 0;
                        }
                        break;
                    case -2:
                    case 56:
                        // The highlight runs from y = 33 to y = 145 in steps of 28 (33 + 4 * 28 =
                        // 145). This keeps selectedIndex between 0 and 4 in step with it.
                        if (cursorY != 145) {
                            ++selectedIndex;
                            cursorY += 28;
                        }
                        break;
                    case -1:
                    case 50:
                        if (cursorY != 33) {
                            --selectedIndex;
                            cursorY -= 28;
                        }
                }

                key = 0;
        }

    }

    /**
     * Editor key help, paged like paintHelp but with 28 lines (last index 27). The right soft key
     * returns to the edit menu.
     */
    private void drawEditorHelp(Graphics g) {
        switch (state) {
            case 1:
                try {
                    lines = new String[]{"“4”或方向键“左”:", "        编辑光标左移", "“6”或方向键“右”:", "        编辑光标右移", "“2”或方向键“上”:", "        编辑光标上移", "“8”或方向键“下”:", "        编辑光标下移", "左软键：选择编辑项目", "按左软键后光标切换到", "编辑项目选项,然后使", "用“4”“6”或方向键", "“左”“右”进行编辑", "项目切换,再按左软键", "确定。", "“5”：变化所编辑物品", "选择好所要编辑的物品", "后移动开光标编辑完成,", "在下一格中光标默认显", "示为上一格编辑的物品,", "用“5”来切换。", "右软键:调出保存菜单", "右软键:返回", "“＃”调出网格,", "再按“#”后取消网格", "“*”:取消物品描述", "0键可以删除光标处", "的物品"};
                    selectedIndex = 0;
                    this.backBuffer = null;
                    this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
                    Graphics g0 = this.backBuffer.getGraphics();
                    g0.setColor(0, 0, 0);
                    g0.fillRect(0, 0, this.screenWidth, this.screenHeight);
                    g0.setColor(0, 0, 255);
                    g0.drawRect(0, 0, this.screenWidth, this.screenHeight);
                    g0.drawRect(1, 1, this.screenWidth - 2, this.screenHeight - 2);
                    g0.setColor(255, 255, 255);
                    g0.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
                    g0.drawString("编辑器操作说明", 27, 5, 0);
                    g0.setFont(font);
                    int f = 30;

                    int k;
                    // The first page shows lines[0..7], since selectedIndex was just reset to
                    // 0.
                    for(k = selectedIndex; k < 8; ++k) {
                        g0.drawString(lines[k], 5, f, 0);
                        f += 20;
                    }

                    g0.drawString("↓", 163, 190, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                state = 2;
                break;
            case 2:
                g.drawImage(this.backBuffer, 0, 0, 0);
                switch (key) {
                    case -7:
                        lines = null;
                        state = 1;
                        nextScreen = 8;
                        break;
                    case -2:
                    case 56:
                        selectedIndex += 8;
                        // Pages start at 0, 8, 16 and 24, and the last page holds indexes 24 to
                        // 27.
                        if (selectedIndex > 27) {
                            selectedIndex -= 8;
                        } else {
                            this.drawTextPage(lines, 27, "编辑器操作说明", 26);
                        }
                        break;
                    case -1:
                    case 50:
                        selectedIndex -= 8;
                        if (selectedIndex < 0) {
                            selectedIndex += 8;
                        } else {
                            this.drawTextPage(lines, 27, "编辑器操作说明", 26);
                        }
                }

                key = 0;
        }

    }

    /**
     * Unpacks mapData into the editor grid. mapData[0] is the map id, [2] is the column count, [3]
     * is the row count, and the cells follow row-major from index 4.
     */
    private void unpackMap() {
        try {
            clearImages();
            // mapData[1] is not read here; packMap writes the monster-pair count there.
            this.mapId = this.mapData[0];
            this.mapWidth = this.mapData[2];
            this.mapHeight = this.mapData[3];
            int pos = 4;
            this.mapGrid = new byte[this.mapHeight][this.mapWidth];

            int j;
            for(int i = 0; i < this.mapHeight; ++i) {
                for(j = 0; j < this.mapWidth; ++j) {
                    // A lone 11, 12 or 13 is widened into the pair 14 followed by the original
                    // value, overwriting the next cell. The next pass then sees 14 before it, so
                    // the pair is not widened again. pos starts at 4, so the pos != 0 test is
                    // always true.
                    if (pos != 0 && this.mapData[pos] == 11 && this.mapData[pos - 1] != 14) {
                        this.mapData[pos] = 14;
                        this.mapData[pos + 1] = 11;
                    }

                    if (pos != 0 && this.mapData[pos] == 12 && this.mapData[pos - 1] != 14) {
                        this.mapData[pos] = 14;
                        this.mapData[pos + 1] = 12;
                    }

                    if (pos != 0 && this.mapData[pos] == 13 && this.mapData[pos - 1] != 14) {
                        this.mapData[pos] = 14;
                        this.mapData[pos + 1] = 13;
                    }

                    // The same widening for monsters 21 to 24, with 25 as the left marker.
                    if (this.mapData[pos] == 21 && this.mapData[pos - 1] != 25) {
                        this.mapData[pos + 1] = 21;
                        this.mapData[pos] = 25;
                    }

                    if (this.mapData[pos] == 22 && this.mapData[pos - 1] != 25) {
                        this.mapData[pos + 1] = 22;
                        this.mapData[pos] = 25;
                    }

                    if (this.mapData[pos] == 23 && this.mapData[pos - 1] != 25) {
                        this.mapData[pos + 1] = 23;
                        this.mapData[pos] = 25;
                    }

                    if (this.mapData[pos] == 24 && this.mapData[pos - 1] != 25) {
                        this.mapData[pos + 1] = 24;
                        this.mapData[pos] = 25;
                    }

                    // The first cell of two adjacent 31s, or of two adjacent 32s, becomes 33.
                    // packMap turns 33 back into whatever follows it.
                    if (this.mapData[pos] == 31 && this.mapData[pos + 1] == 31) {
                        this.mapData[pos] = 33;
                    }

                    if (this.mapData[pos] == 32 && this.mapData[pos + 1] == 32) {
                        this.mapData[pos] = 33;
                    }

                    this.mapGrid[i][j] = this.mapData[pos];
                    // packMap stores the top row of a 2x2 block swapped, as -4, -3; it goes back
                    // to -3, -4 here. mapData keeps -4, -3, so the -4 written here is not paired
                    // again with a -3 after it.
                    if (j > 0 && this.mapData[pos] == -3 && this.mapData[pos - 1] == -4) {
                        this.mapGrid[i][j - 1] = -3;
                        this.mapGrid[i][j] = -4;
                    }

                    ++pos;
                }
            }

            this.dialogChoice = 3;
            // mapCols and mapRows keep the cell counts while mapWidth and mapHeight become pixels.
            // For example, 24 by 30 cells give 192 by 240 pixels.
            this.mapCols = this.mapWidth;
            this.mapRows = this.mapHeight;
            this.mapWidth *= 8;
            this.mapHeight *= 8;
            this.propImage = Image.createImage("/prop.png");
            // editMap replaces these values from the cursor position on its first frame.
            this.cursorCol = this.mapWidth / 128;
            this.cursorRow = this.mapHeight / 128;
            this.bufferImage = Image.createImage(128, 32);
            // paintMap builds background and imgStart only when they are null, so a backdrop left
            // from an earlier screen is reused.
            this.paintMap(this.mapId);
            nextScreen = 9;
            // Enters the editor at step 4 with mode 1, so editMap runs its setup on the next paint
            // without creating a new grid.
            editorStep = 4;
            state = 2;
            mode = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With pickSlot set, this picks a saved map by the same slot and key rules as
     * pickSavedMap. Otherwise it goes straight back into the editor on the current map.
     */
    private void pickEditorMap(Graphics g) {
        if (this.pickSlot) {
            switch (state) {
                case 1:
                    try {
                        clearImages();
                        buildMenuImages();
                        loadRecord(4);
                        cursorY = 33;
                        selectedIndex = 0;
                        slotDialog = 0;
                        blinkPhase = 3;
                        if (backButtonImg != null) {
                            backButtonImg = null;
                        }

                        backButtonImg = Image.createImage("/back.png");
                        if (cursorFrame != null) {
                            cursorFrame = null;
                        }

                        cursorFrame = Image.createImage("/bigkuang.png");
                        state = 2;
                    } catch (Exception e) {
                    }
                    // If a load above throws, state stays at 1 and the setup is tried again on the
                    // next paint.
                    break;
                case 2:
                    g.drawImage(this.backBuffer, 0, 0, 0);
                    if (slotDialog == 0) {
                        g.drawImage(this.cursorFrame, 34, cursorY, 0);
                    }

                    g.setColor(0, 0, 255);
                    g.setFont(font);

                    int j;
                    for(j = 0; j < 5; ++j) {
                        if (saveNames[j].equals("")) {
                            g.drawString("存档" + j, 41, 37 + j * 28, 0);
                        } else {
                            g.drawString(saveNames[j], 41, 37 + j * 28, 0);
                        }
                    }

                    g.drawImage(backButtonImg, 140, 189, 0);
                    switch (key) {
                        case -7:
                            if (slotDialog == 1) {
                                slotDialog = 0;
                            }

                            state = 1;
                            nextScreen = 8;
                            saveNames = null;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            if (saveNames[selectedIndex].equals("")) {
                                System.out.println("NO SAVE");
                            } else {
                                // Loads the slot's packed map into mapData. Screen 25
                                // (drawLoading) then sets editMap's mode 4, which unpacks it.
                                loadRecord(selectedIndex + 5);
                                cursorY = 0;
                                nextScreen = 25;
                                System.out.println("FILELOAD OK");
                            }
                            break;
                        case -2:
                        case 56:
                            if (cursorY != 145) {
                                ++selectedIndex;
                                cursorY += 28;
                            }
                            break;
                        case -1:
                        case 50:
                            if (cursorY != 33) {
                                --selectedIndex;
                                cursorY -= 28;
                            }
                    }

                    key = 0;
            }
        }

        // pickSlot is only cleared by drawMapError, so this path returns to editing after a
        // failed save check.
        if (!this.pickSlot) {
            try {
                System.out.println("edit_err");
                this.dialogChoice = 3;
                this.paintMap(this.mapId);
                System.out.println("map = " + this.mapGrid.length);
                nextScreen = 9;
                editorStep = 4;
                state = 2;
                mode = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * State 1 resets the cursor and selects sub-screen 1. In state 2, editorStep picks which
     * editor sub-screen runs each frame.
     */
    private void runEditor(Graphics g) throws Exception {
        switch (state) {
            case 1:
                cursorX = 0;
                cursorY = 0;
                mode = 1;
                state = 2;
                editorStep = 1;
                break;
            case 2:
                switch (editorStep) {
                    case 1:
                        drawSizeSelect(g);
                        break;
                    case 2:
                        this.drawStyleSelect(g);
                        break;
                    case 3:
                        this.initMap(g);
                        break;
                    case 4:
                        this.editMap(g);
                        break;
                    case 5:
                        this.packMap(g);
                        break;
                    case 6:
                        this.checkMap(g);
                        break;
                    case 7:
                        this.drawMapError(g);
                        break;
                    case 24:
                        this.drawUploadPrompt(g);
                }
        }

    }

    /**
     * Asks whether to upload the chosen map. Left soft or select opens the upload form in mode 3,
     * which asks for a map name. The right soft key drops the map and returns to the upload list
     * (23).
     */
    private void drawUploadPrompt(Graphics g) {
        // Images are released on every frame while this prompt shows.
        this.clearImages();
        g.setFont(this.titleFont);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(0, 0, 255);
        g.drawRect(0, 0, this.screenWidth - 1, this.screenHeight - 1);
        g.setColor(255, 255, 255);
        g.drawString("是否上传？", this.screenWidth / 2 - 35, this.screenHeight / 2, 0);
        g.drawString("是", 2, 188, 0);
        g.drawString("否", 158, 188, 0);
        if (key == -6 || key == 53 || key == -5) {
            try {
                UploadForm uf = new UploadForm(this, 3);
                this.display.setCurrent(uf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (key == -7) {
            this.mapData = null;
            this.background = null;
            nextScreen = 23;
            editorStep = 0;
            state = 1;
            mode = 0;
        }
    }

    /**
     * Once a path has been confirmed, this switches to the save step (editorStep 5).
     */
    private void drawFindPath(Graphics g) {
        if (this.pathFound) {
            g.setColor(255, 0, 0);
            g.drawString("find true", 20, 140, 0);
            nextScreen = 9;
            editorStep = 5;
        }

    }

    // Flood fill from the entrance until the exit is reached or no new cell is added.
    private void findPath() {
        // Cells with map value >= 0 pass reachability on to their neighbours, and negative cells
        // stop it. A negative cell next to a reachable one is still marked, but spreads no
        // further. Requires startCol and startRow >= 0 and visited sized mapRows x mapCols.
        this.visited[this.startRow][this.startCol] = true;
        int lastCount = 1;

        int count;
        // Example: a 3 by 3 open grid with the entrance at the top-left is marked completely in
        // one sweep, because each cell finds its left or upper neighbour already marked. The loop
        // then ends, since the exit is marked.
        do {
            int i;
            int j;
            // The sweep updates visited in place in row-major order, so one pass can carry
            // reachability far right and down but only one step up or left.
            for(i = 0; i < this.mapRows; ++i) {
                for(j = 0; j < this.mapCols; ++j) {
                    if (j - 1 >= 0 && this.visited[i][j - 1] && this.mapGrid[i][j - 1] >= 0) {
                        this.visited[i][j] = true;
                    }

                    if (j + 1 < this.mapCols && this.visited[i][j + 1] && this.mapGrid[i][j + 1] >= 0) {
                        this.visited[i][j] = true;
                    }

                    if (i - 1 >= 0 && this.visited[i - 1][j] && this.mapGrid[i - 1][j] >= 0) {
                        this.visited[i][j] = true;
                    }

                    if (i + 1 < this.mapRows && this.visited[i + 1][j] && this.mapGrid[i + 1][j] >= 0) {
                        this.visited[i][j] = true;
                    }
                }
            }

            count = 0;

            for(i = 0; i < this.mapRows; ++i) {
                for(j = 0; j < this.mapCols; ++j) {
                    if (this.visited[i][j]) {
                        ++count;
                    }
                }
            }

            // lastCount holds the previous count, starting at 1 for the entrance alone. A pass that
            // adds no cell means the exit cannot be reached.
            if (count == lastCount) {
                this.pathFound = false;
                System.out.println("false");
                return;
            }

            lastCount = count;
        } while(!this.visited[this.exitRow][this.exitCol]);

        this.pathFound = true;
        System.out.println("true");
    }

    /**
     * Shows why the map cannot be saved, checking in order: no entrance, no exit, then no path.
     * The right soft key goes to screen 10.
     */
    private void drawMapError(Graphics g) {
        g.setColor(255, 0, 0);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setColor(0, 0, 255);
        g.drawRect(0, 0, this.screenWidth - 1, this.screenHeight - 1);
        g.setColor(255, 255, 255);
        if (!this.hasEntrance) {
            g.drawString("找不到入口", 20, this.screenHeight / 2 - 15, 0);
        } else if (!this.hasExit) {
            g.drawString("找不到出口", 20, this.screenHeight / 2 + 15, 0);
        } else if (!this.pathFound) {
            g.drawString("地图路径不正确", 10, this.screenHeight / 2 - 15, 0);
            g.drawString("无法保存", 30, this.screenHeight / 2 + 5, 0);
        }

        // With pickSlot false, screen 10 skips the slot list and goes straight back to editing the
        // current grid.
        this.pickSlot = false;
        if (key == -7) {
            System.out.println("map = " + this.mapGrid.length);
            nextScreen = 10;
            state = 1;
        }

        // Dropped every frame, so checkMap must allocate a fresh grid before the next check.
        this.visited = null;
    }

    /**
     * Validation before saving. It needs both an entrance (31) and an exit (32) plus a connecting
     * path, otherwise editorStep 7 shows the error. hasEntrance and hasExit are reset here because
     * findEntranceAndExit only ever sets them.
     */
    private void checkMap(Graphics g) {
        this.busy = false;

        try {
            System.out.println("MAP_LOGIC");
            this.clearImages();
            this.backBuffer = null;
            this.hasEntrance = false;
            this.hasExit = false;
            this.findEntranceAndExit();
            if (this.hasEntrance && this.hasExit) {
                if (this.visited != null) {
                    this.visited = null;
                }

                this.visited = new boolean[this.mapRows][this.mapCols];
                this.pathFound = false;
                this.findPath();
                System.out.println("findPath =" + this.pathFound);
                if (!this.pathFound) {
                    editorStep = 7;
                } else {
                    // editorStep 5 runs packMap on the next paint.
                    editorStep = 5;
                }
            } else {
                editorStep = 7;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

/**
 * Serialises mapGrid into a new mapData: id, monster-pair count, columns and rows, then one byte
 * per cell in row-major order after collapsing the editor's pair markers. It saves the result as
 * record 3, sets editedMap and goes to the save-slot screen (20).
 */
private void packMap(Graphics g) {
        this.clearImages();
        // Example: 24 columns by 30 rows give 4 + 720 = 724 bytes.
        int i = 4 + this.mapRows * this.mapCols;
        if (this.mapData != null) {
            this.mapData = null;
        }

        this.mapData = new byte[i];
        int a = 0;
        this.mapData[a] = (byte)this.mapId;
        ++a;
        // Byte 1 holds the count of 25 pairs that findEntranceAndExit left in selectedIndex.
        this.mapData[a] = (byte)this.selectedIndex;
        ++a;
        this.mapData[a] = (byte)this.mapCols;
        ++a;
        this.mapData[a] = (byte)this.mapRows;
        ++a;

        int m;
        int n;
        for(m = 0; m < this.mapRows; ++m) {
            for(n = 0; n < this.mapCols; ++n) {
                // Reverses the widening done by unpackMap before each cell is written. 25 or 14
                // pairs collapse to their right-hand value with a 0 after it, and 33 takes back
                // the 31 or 32 that follows it. The cleared right cell is what gets written on the
                // next step.
                if (this.mapGrid[m][n] == 25) {
                    this.mapGrid[m][n] = this.mapGrid[m][n + 1];
                    this.mapGrid[m][n + 1] = 0;
                }

                if (n + 1 < this.mapCols && this.mapGrid[m][n] == 33 && this.mapGrid[m][n + 1] == 31) {
                    this.mapGrid[m][n] = 31;
                }

                if (n + 1 < this.mapCols && this.mapGrid[m][n] == 33 && this.mapGrid[m][n + 1] == 32) {
                    this.mapGrid[m][n] = 32;
                }

                if (n + 1 < this.mapCols && this.mapGrid[m][n] == 14 && this.mapGrid[m][n + 1] == 11) {
                    this.mapGrid[m][n] = 11;
                    this.mapGrid[m][n + 1] = 0;
                }

                if (n + 1 < this.mapCols && this.mapGrid[m][n] == 14 && this.mapGrid[m][n + 1] == 12) {
                    this.mapGrid[m][n] = 12;
                    this.mapGrid[m][n + 1] = 0;
                }

                if (n + 1 < this.mapCols && this.mapGrid[m][n] == 14 && this.mapGrid[m][n + 1] == 13) {
                    this.mapGrid[m][n] = 13;
                    this.mapGrid[m][n + 1] = 0;
                }

                if (n != this.mapCols - 1 && this.mapGrid[m][n] == -3 && this.mapGrid[m][n + 1] == -4) {
                    this.mapGrid[m][n] = -4;
                    this.mapGrid[m][n + 1] = -3;
                }

                this.mapData[a] = this.mapGrid[m][n];
                ++a;
            }
        }

        // The grid is released once packed, so the editor grid must be rebuilt from mapData before
        // it is used again.
        this.mapGrid = null;
        this.saveRecord(3);
        nextScreen = 20;
        state = 1;
        this.editedMap = true;
    }

    /**
     * Scans row-major, so the last 31 found becomes the entrance and the last 32 becomes the exit.
     * selectedIndex is reused as a counter of 25 cells followed by 21..24.
     */
    private void findEntranceAndExit() {
        this.selectedIndex = 0;
        this.startCol = -1;
        this.startRow = -1;

        for(int m = 0; m < this.mapRows; ++m) {
            for(int n = 0; n < this.mapCols; ++n) {
                if (this.mapGrid[m][n] == 31) {
                    this.startCol = n;
                    this.startRow = m;
                    this.hasEntrance = true;
                } else if (this.mapGrid[m][n] == 32) {
                    System.out.println("out");
                    this.exitCol = n;
                    this.exitRow = m;
                    this.hasExit = true;
                }

                if (n + 1 < this.mapCols && this.mapGrid[m][n] == 25) {
                    if (this.mapGrid[m][n + 1] >= 21 && this.mapGrid[m][n + 1] <= 24) {
                        ++this.selectedIndex;
                    }
                }
            }
        }

    }

    /**
     * Scroll only changes by one cell per key, so the background in backBuffer (a snapshot of background) is
     * redrawn into background shifted by one cell, and the strip left empty is filled. lastScrollX/lastScrollY
     * record the offset already applied, so a key that did not change the scroll causes no shift.
     */
    private void scrollBackground() {
        if (lastScrollX != scrollX && (key == -4 || key == 54) && !toolbarMode) {
            // A right scroll shifts the picture left by tileSize. The column that leaves on the
            // left is drawn again into the rightmost strip, so the backdrop wraps around.
            drawClippedImage(frameGraphics, backBuffer, -tileSize, 0, 0, 0, screenWidth - 8, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, screenWidth - tileSize, 0, screenWidth - tileSize, 0, tileSize, screenWidth);
            lastScrollX = scrollX;
        } else if (lastScrollX != scrollX && (key == -3 || key == 52) && !toolbarMode) {
            // A left scroll shifts the picture right, and the rightmost column reappears in the
            // leftmost strip.
            drawClippedImage(frameGraphics, backBuffer, tileSize, 0, tileSize, 0, screenWidth - 8, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, -(screenWidth - tileSize), 0, 0, 0, tileSize, screenWidth);
            lastScrollX = scrollX;
        } else if (lastScrollY != scrollY && (key == -2 || key == 56)) {
            // Down and up do the same vertically, by cursorHeight rows.
            drawClippedImage(frameGraphics, backBuffer, 0, -cursorHeight, 0, 0, screenWidth, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, 0, screenWidth - cursorHeight, 0, screenWidth - cursorHeight, screenWidth, cursorHeight);
            lastScrollY = scrollY;
        } else if (lastScrollY != scrollY && (key == -1 || key == 50)) {
            drawClippedImage(frameGraphics, backBuffer, 0, cursorHeight, 0, cursorHeight, screenWidth, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, 0, -(screenWidth - cursorHeight), 0, 0, screenWidth, cursorHeight);
            lastScrollY = scrollY;
        }

    }

    /**
     * Draws the editor's objects over the backdrop for a 22 by 22 cell window starting at the
     * scroll offset. Map cells are 8 px, and the map area starts 32 px down.
     */
    private void drawMapTiles(Graphics g) {
        try {
            // Example: scrollY -32 gives first row 4.
            int startRow = Math.abs(scrollY) / 8;
            int startCol = Math.abs(scrollX) / 8;
            for (int y = startRow; y < startRow + 22; y++) {
                for (int x = startCol; x < startCol + 22; x++) {
                    if (mapGrid[y][x] == -1)
                    {
                        // -1 and -2 tiles are 8x16. -2 draws imgStart 16 pixels higher, so a different
                        // 8x16 part of the sheet shows in the same cell area.
                        drawClippedImage(g, imgStart, x * 8 + scrollX, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 8, 16);
                    }
                    if (mapGrid[y][x] == -2)
                    {
                        drawClippedImage(g, imgStart, x * 8 + scrollX, y * 8 + 32 + scrollY - 16, x * 8 + scrollX, y * 8 + 32 + scrollY, 8, 16);
                    }
                    // Two-cell objects are drawn from their left cell only. The variant in x + 1
                    // picks the frame by moving propImage left (48, 16, 32, ...) while the clip stays
                    // on the cell.
                    if (x + 1 < mapCols) {
                        if (mapGrid[y][x] == 14 && mapGrid[y][x + 1] == 11)
                        {
                            drawClippedImage(g, propImage, x * 8 + scrollX - 48, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[y][x] == 14 && mapGrid[y][x + 1] == 12)
                        {
                            drawClippedImage(g, propImage, x * 8 + scrollX - 16, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[y][x] == 14 && mapGrid[y][x + 1] == 13)
                        {
                            drawClippedImage(g, propImage, x * 8 + scrollX - 32, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[y][x] == -3 && mapGrid[y][x + 1] == -4)
                        {
                            drawClippedImage(g, propImage, x * 8 + scrollX - 112, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                        // A monster cell draws a 16x16 base frame from propImage's left edge plus
                        // an 8x8 marker one cell lower. The marker's source offset tells the four
                        // kinds apart: 96 or 104 across, and for 23 and 24 the sheet is drawn 8 px
                        // higher, so a lower part of it shows.
                        if (mapGrid[y][x] == 25 && mapGrid[y][x + 1] == 21)
                        {
                            drawClippedImage(g, propImage, x * 8 + scrollX, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                            drawClippedImage(g, propImage, x * 8 + scrollX - 96, y * 8 + 40 + scrollY, x * 8 + scrollX, y * 8 + 40 + scrollY, 8, 8);
                        }
                        if (mapGrid[y][x] == 25 && mapGrid[y][x + 1] == 22)
                        {
                            drawClippedImage(g, propImage, x * 8 + scrollX, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                            drawClippedImage(g, propImage, x * 8 + scrollX - 104, y * 8 + 40 + scrollY, x * 8 + scrollX, y * 8 + 40 + scrollY, 8, 8);
                        }
                        if (mapGrid[y][x] == 25 && mapGrid[y][x + 1] == 23)
                        {
                            drawClippedImage(g, propImage, x * 8 + scrollX, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                            drawClippedImage(g, propImage, x * 8 + scrollX - 96, y * 8 + 40 + scrollY - 8, x * 8 + scrollX, y * 8 + 40 + scrollY, 8, 8);
                        }
                        if (mapGrid[y][x] == 25 && mapGrid[y][x + 1] == 24)
                        {
                            drawClippedImage(g, propImage, x * 8 + scrollX, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                            drawClippedImage(g, propImage, x * 8 + scrollX - 104, y * 8 + 40 + scrollY - 8, x * 8 + scrollX, y * 8 + 40 + scrollY, 8, 8);
                        }
                        if (mapGrid[y][x] == 33 && mapGrid[y][x + 1] == 31)
                        {
                            drawClippedImage(g, propImage, x * 8 + scrollX - 64, y * 8 + 32 + scrollY - 0, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[y][x] == 33 && mapGrid[y][x + 1] == 32)
                        {
                            drawClippedImage(g, propImage, x * 8 + scrollX - 80, y * 8 + 32 + scrollY - 0, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Editor key handling for one frame. Soft keys drive the toolbar and the save dialog, select
     * places the current item, and arrows either move the cursor with scrolling or step the
     * toolbar highlight. '#', '*' and '0' toggle the grid, toggle hints and delete. key is cleared
     * after the switch.
     */
    private void handleKeyAction() {
        switch (this.key) {
            case -7:
                // The right soft key does nothing while the toolbar highlight is active
                // (cursorMode 0 or 1).
                if (this.cursorMode != 3) {
                    break;
                }
                // On the save/exit slot, it switches to toolbar mode with the dialog hidden.
                if (layerFlag == 119) {
                    this.toolbarMode = true;
                    this.cursorMode = 0;
                    dialogChoice = 3;
                    break;
                } else if (dialogChoice == 3 && !this.toolbarMode) {
                    // From plain map editing, it opens the save dialog showing "no".
                    this.toolbarMode = false;
                    blocked = true;
                    dialogChoice = 1;
                    break;
                } else {
                    // Otherwise it hides the dialog and returns to the map cursor.
                    dialogChoice = 3;
                    this.cursorMode = 3;
                    this.keyRepeat = 0;
                    break;
                }
            case -6:
                //选择“否”
                if (dialogChoice == 1) {
                    dialogChoice = 3;
                    nextScreen = 8;
                    state = 1;
                    break;
                } else {
                    //保存已编辑的地图
                    if (dialogChoice == 0) {

                        // Screen 26 shows the saving notice; checkMap then validates the map
                        // before packMap writes it.
                        nextScreen = 26;
                        break;
                    } else {
                        // Without a dialog, the left soft key toggles toolbar mode, and leaving
                        // toolbar mode applies the highlighted tool.
                        if (!this.toolbarMode) {
                            this.toolbarMode = true;
                        } else {
                            this.toolbarMode = false;
                            if (layerFlag == 7) {
                                // Two-row tools must start on an even row, so an odd row moves the
                                // cursor up 8 px. Example: scrollY 0 and cursorY 40 give row 5,
                                // and cursorY becomes 32, which is row 4.
                                if ((Math.abs(scrollY) + cursorY) / 8 % 2 != 0) {
                                    cursorY -= 8;
                                }
                                tileSize = 8;
                                cursorHeight = 16;

                            } else if (layerFlag == 63 || layerFlag == 91 || layerFlag == 35) {
                                // 16-px-wide tools also need an even column, which is snapped the
                                // same way horizontally.
                                if ((Math.abs(scrollY) + cursorY) / 8 % 2 != 0) {
                                    cursorY -= 8;
                                }
                                if ((Math.abs(scrollX) + cursorX) / 8 % 2 != 0) {
                                    cursorX -= 8;
                                }
                                tileSize = 16;
                                cursorHeight = 16;

                            }

                        }


                        if (this.cursorMode == 3) {
                            this.cursorMode = 0;
                        } else {
                            this.cursorMode = 3;

                        }


                        if (layerFlag == 7) {
                            blinkPhase = 1;
                            blocked = false;
                        } else if (layerFlag == 35) {
                            blinkPhase = 3;
                            blocked = false;
                        } else if (layerFlag == 63) {
                            blinkPhase = 7;
                            blocked = false;
                        } else if (layerFlag == 91) {
                            blinkPhase = 9;
                            blocked = false;
                        } else if (layerFlag == 119 && this.cursorMode == 3) {
                            this.toolbarMode = false;
                            blocked = true;
                            if (dialogChoice == 3) {
                                dialogChoice = 1;
                            }
                        }
                    }
                }
                // Resetting keyRepeat and canPlace to 0 makes the next select only place the current
                // item, without cycling its variant.
                this.selectedIndex = 0;
                this.keyRepeat = 0;
                this.canPlace = 1;
                break;
            case -5:
            case 53: {
                // Select does nothing while the save dialog is up or the toolbar highlight is
                // active.
                if (dialogChoice != 3) {
                    break;
                }
                selectTile:
                {
                    if (this.cursorMode != 3) {
                        break;
                    }
                    switch (blinkPhase) {
                        case 1:
                            // canPlace is 1 only for the first placement since init or a tool
                            // change, and keyRepeat is reset by any move. So the first select after
                            // moving places the current variant, and a repeated select on the same
                            // spot cycles to the next one.
                            if (this.keyRepeat != 0 || this.canPlace == 1) {
                                // Barrier variants cycle -1, -2 and -4. -4 is the 2 by 2 block, so
                                // tileSize widens to 16 for it.
                                if (this.selectedIndex == 0) {
                                    tileSize = 8;
                                    currentItem = -1;
                                    ++this.selectedIndex;
                                } else if (this.selectedIndex == 1) {
                                    tileSize = 8;
                                    currentItem = -2;
                                    ++this.selectedIndex;
                                } else if (this.selectedIndex == 2) {
                                    tileSize = 16;
                                    currentItem = -4;
                                    this.selectedIndex = 0;
                                }
                                // Restarts the hint drawn by drawHint: the time is saved and
                                // animStartX goes back to the screen width.
                                this.lastFrameTime = System.currentTimeMillis();
                                animStartX = screenWidth;
                                hintScrolling = true;
                                this.canPlace = 0;
                                break selectTile;
                            }
                            ++this.keyRepeat;
                            break selectTile;
                        case 3:
                            if (this.keyRepeat == 0 && this.canPlace != 1) {
                                ++this.keyRepeat;
                                break selectTile;
                            }
                            if (this.selectedIndex == 0) {
                                // Items cycle through torch 11, potion 12 and shoes 13.
                                currentItem = 11;
                                ++this.selectedIndex;
                            } else if (this.selectedIndex == 1) {
                                currentItem = 12;
                                ++this.selectedIndex;
                            } else {
                                currentItem = 13;
                                this.selectedIndex = 0;
                            }
                            this.lastFrameTime = System.currentTimeMillis();
                            this.canPlace = 0;
                            animStartX = screenWidth;
                            hintScrolling = true;
                            break selectTile;
                        case 5:
                        case 6:
                        case 8:
                        case 10:
                        case 11:
                        case 12:
                        default:
                            break selectTile;
                        case 7:
                            if (this.keyRepeat != 0 || this.canPlace == 1) {
                                if (this.selectedIndex == 0) {
                                    // Monsters cycle 21 to 24, and drawHint describes each one.
                                    currentItem = 21;
                                    ++this.selectedIndex;
                                } else if (this.selectedIndex == 1) {
                                    currentItem = 22;
                                    ++this.selectedIndex;
                                } else if (this.selectedIndex == 2) {
                                    currentItem = 23;
                                    ++this.selectedIndex;
                                } else if (this.selectedIndex == 3) {
                                    currentItem = 24;
                                    this.selectedIndex = 0;
                                }
                            } else {
                                ++this.keyRepeat;
                                break selectTile;
                            }
                            this.lastFrameTime = System.currentTimeMillis();
                            animStartX = screenWidth;
                            hintScrolling = true;
                            this.canPlace = 0;
                            break selectTile;
                        case 9:
                            if (this.keyRepeat == 0 && this.canPlace != 1) {
                                ++this.keyRepeat;
                                break selectTile;
                            }
                            if (this.selectedIndex == 0) {
                                // Entrance 31 and exit 32 alternate.
                                currentItem = 31;
                                ++this.selectedIndex;
                            } else if (this.selectedIndex == 1) {
                                currentItem = 32;
                                this.selectedIndex = 0;
                            }
                            this.lastFrameTime = System.currentTimeMillis();
                            animStartX = screenWidth;
                            hintScrolling = true;
                            this.canPlace = 0;
                            break selectTile;
                    }
                }
                int row = (Math.abs(scrollY) + cursorY) / 8;
                int col = (Math.abs(scrollX) + cursorX) / 8;
                // Writes the chosen item. A one-column barrier fills the cursor cell and the cell
                // below it. The 2 by 2 barrier and the entrance/exit fill four cells. Items and
                // monsters put a marker in the cursor cell and the value in the cell to its right.
                if (blinkPhase == 1) {
                    if (currentItem == -4) {
                        mapGrid[row][col] = -3;
                        mapGrid[row][col + 1] = (byte) currentItem;
                        mapGrid[row + 1][col] = -3;
                        mapGrid[row + 1][col + 1] = -3;
                    } else if (mapGrid[row][col] == 31 || mapGrid[row][col] == 32 || mapGrid[row][col] >= 21 && mapGrid[row][col] <= 24 || mapGrid[row][col] >= 11 && mapGrid[row][col] <= 13 || mapGrid[row][col] == -4) {
                        // Placing a one-column barrier on the right half of a pair clears that
                        // pair's left column, and placing it on a left marker clears the pair's
                        // right column, so no half pair remains.
                        mapGrid[row][col - 1] = 0;
                        mapGrid[row + 1][col - 1] = 0;
                        mapGrid[row][col] = (byte) currentItem;
                        mapGrid[row + 1][col] = -3;
                    } else if (mapGrid[row][col] == 33 || mapGrid[row][col] == 25 || mapGrid[row][col] == -3 || mapGrid[row][col] == 14) {
                        mapGrid[row][col + 1] = 0;
                        mapGrid[row + 1][col + 1] = 0;
                        mapGrid[row][col] = (byte) currentItem;
                        mapGrid[row + 1][col] = -3;
                    } else {
                        mapGrid[row][col] = (byte) currentItem;
                        mapGrid[row + 1][col] = -3;
                    }
                } else if (blinkPhase == 9) {
                    // 33 fills the other three cells of the 2 by 2 block, with the entrance or
                    // exit value at the top-right.
                    mapGrid[row][col] = 33;
                    mapGrid[row][col + 1] = (byte) currentItem;
                    mapGrid[row + 1][col] = 33;
                    mapGrid[row + 1][col + 1] = 33;
                } else if (blinkPhase == 7) {
                    if (mapGrid[row][col] == -3 && mapGrid[row][col] == -4) {
                        mapGrid[row + 1][col] = 0;
                        mapGrid[row + 1][col + 1] = 0;
                    }
                    mapGrid[row][col] = 25;
                    mapGrid[row][col + 1] = (byte) currentItem;
                } else if (blinkPhase == 3) {
                    if (mapGrid[row][col] == -3 && mapGrid[row][col] == -4) {
                        mapGrid[row + 1][col] = 0;
                        mapGrid[row + 1][col + 1] = 0;
                    }
                    mapGrid[row][col] = 14;
                    mapGrid[row][col + 1] = (byte) currentItem;
                }
                break;
            }
            case -4:
            case 54:
                //非编辑模式下的右方向键操作
                if (!toolbarMode) {
                    if (dialogChoice != 3) {
                        dialogChoice = 1;
                        break;
                    } else {
                        // Keep the cursor near x 88 by scrolling the map instead of moving the
                        // cursor. Once the view passes mapWidth the scroll is undone, and atRightEdge
                        // stops further right scrolling until left is pressed.
                        cursorX += tileSize;
                        if (cursorX > 88 && !this.atRightEdge) {
                            scrollX -= tileSize;
                            cursorX -= tileSize;
                        }
                        if (-scrollX + screenWidth > mapWidth && !this.atRightEdge) {
                            cursorX += tileSize;
                        }
                        if (-scrollX + screenWidth > mapWidth) {
                            scrollX += tileSize;
                            this.atRightEdge = true;
                        }
                        if (cursorX + tileSize > screenWidth) {
                            cursorX -= tileSize;
                        }
                        // Copy the current background into backBuffer before scrollBackground shifts it
                        // back into background.
                        drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                        scrollBackground();
                    }
                } else {
                    //编辑模式下方向键右
                    System.out.println("RIGHT");
                    // A step that would pass 140 is undone, so 119, the save/exit slot, is the
                    // last position.
                    layerFlag += 28;
                    if (layerFlag > 140) {
                        layerFlag -= 28;
                    }
                }

                this.keyRepeat = 0;
                break;
            case -3:
            case 52:
                //非编辑模式下的左方向键操作
                if (!toolbarMode) {
                    if (dialogChoice != 3) {
                        // With the dialog up, left chooses "yes" (0) and right chooses "no" (1).
                        dialogChoice = 0;
                        break;
                    } else {
                        cursorX -= tileSize;
                        this.atRightEdge = false;
                        if (cursorX <= 88) {
                            scrollX += tileSize;
                            cursorX += tileSize;
                        }
                        if (scrollX > 0) {
                            cursorX -= tileSize;
                        }
                        if (scrollX > 0) {
                            scrollX -= tileSize;
                        }
                        if (cursorX < 0) {
                            cursorX += tileSize;
                        }
                        drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                        scrollBackground();
                    }
                } else {
                    //编辑模式下方向键左
                    layerFlag -= 28;
                    if (layerFlag < 7) {
                        layerFlag += 28;
                    }
                }
                this.keyRepeat = 0;
                break;
            case -2:
            case 56:
                //非编辑模式下方向键下
                if (dialogChoice != 3) {
                    break;
                }
                if (!toolbarMode) {
                    cursorY += cursorHeight;
                    // Vertical counterpart of the right-edge logic: the map scrolls while the
                    // cursor passes y 88, and the bottom limit uses 176 as the view height.
                    if (cursorY > 88 && !this.atBottomEdge) {
                        scrollY -= cursorHeight;
                        cursorY -= cursorHeight;
                    }
                    if (-scrollY + 176 > mapHeight && !this.atBottomEdge) {
                        cursorY += cursorHeight;
                    }
                    if (-scrollY + 176 > mapHeight) {
                        scrollY += cursorHeight;
                        this.atBottomEdge = true;
                    }
                    // Keeps the 16-px cursor inside the area below the 32-px toolbar.
                    if (cursorY + 33 > screenHeight) {
                        cursorY -= cursorHeight;
                    }
                    drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollBackground();
                }

                this.keyRepeat = 0;
                break;
            case -1:
            case 50:
                if (dialogChoice != 3) {
                    break;
                }
                //非编辑模式下方向键上
                if (!toolbarMode) {
                    cursorY -= cursorHeight;
                    this.atBottomEdge = false;
                    if (cursorY <= 88) {
                        scrollY += cursorHeight;
                        cursorY += cursorHeight;
                    }
                    if (scrollY > 0) {
                        cursorY -= cursorHeight;
                    }
                    if (scrollY > 0) {
                        scrollY -= cursorHeight;
                    }
                    if (cursorY < 0) {
                        cursorY += cursorHeight;
                    }
                    drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollBackground();
                }
                this.keyRepeat = 0;
                break;
            case 35:
                if (this.showGrid == 0) {
                    showGrid = 1;//按#键开启格子
                } else {
                    showGrid = 0;//按#键清除格子
                }
                this.keyRepeat = 0;
                break;
            case 42:
                // '*' toggles showHints. The menu label and the hint are only drawn while it is
                // true.
                if (showHints) {
                    showHints = false;
                } else if (!showHints) {
                    showHints = true;
                }
                break;
            case 48: {
                if (toolbarMode || dialogChoice != 3) {
                    break;
                }
                int row = (Math.abs(scrollY) + cursorY) / 8;
                int col = (Math.abs(scrollX) + cursorX) / 8;
                // '0' deletes the object under the cursor, clearing whichever two or four cells it
                // spans.
                if (mapGrid[row][col] == -1 || mapGrid[row][col] == -2) {
                    mapGrid[row][col] = 0;
                    mapGrid[row + 1][col] = 0;
                } else if (mapGrid[row][col] == 31 || mapGrid[row][col] == 32 || mapGrid[row][col] == -4 || mapGrid[row][col] >= 21 && mapGrid[row][col] <= 24 || mapGrid[row][col] == 14 && mapGrid[row][col + 1] >= 11 && mapGrid[row][col + 1] <= 13) {
                    mapGrid[row][col + 1] = 0;
                    mapGrid[row + 1][col + 1] = 0;
                    mapGrid[row][col] = 0;
                    mapGrid[row + 1][col] = 0;
                } else if (col - 1 >= 0 && mapGrid[row][col - 1] == 14 && mapGrid[row][col] >= 11 && mapGrid[row][col] <= 13) {
                    mapGrid[row][col - 1] = 0;
                    mapGrid[row + 1][col - 1] = 0;
                    mapGrid[row][col] = 0;
                    mapGrid[row + 1][col] = 0;
                } else if (mapGrid[row][col] == 33 || mapGrid[row][col] == 25 || mapGrid[row][col] == -3 || mapGrid[row][col] == 14) {
                    mapGrid[row][col + 1] = 0;
                    mapGrid[row + 1][col + 1] = 0;
                    mapGrid[row][col] = 0;
                    mapGrid[row + 1][col] = 0;
                }
                break;
            }
            default:
                break;
        }
        this.key = 0;
    }

    /**
     * Builds bufferImage, a screen-wide 32-px strip holding edit_UI.png, which editMap draws as
     * the toolbar each frame.
     */
    private void loadToolbar() {
        try {
            if (bannerImage != null) {
                bannerImage = null;
            }
            bannerImage = Image.createImage("/edit_UI.png");
            bufferImage = Image.createImage(screenWidth, 32);
            bufferImage.getGraphics().drawImage(bannerImage, 0, 0, 0);
            bannerImage = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Editor frame handler selected by mode: 1 loads images and resets the cursor and tools, 2
     * draws the frame and then handles the key, 3 hands over to checkMap, and 4 unpacks a stored
     * map.
     */
    private void editMap(Graphics g) {
        // Cursor cell, shown as two-digit numbers in the toolbar and recomputed every frame.
        cursorCol = (Math.abs(scrollX) + cursorX) / 8;
        cursorRow = (Math.abs(scrollY) + cursorY) / 8;

        switch (mode) {
            case 1:
                // If any load throws, mode stays 1 and the whole setup is tried again on the next
                // paint. background must already exist, because frameGraphics is taken from it.
                try {
                    loadToolbar();

                    backBuffer = null;
                    backBuffer = Image.createImage(screenWidth, screenHeight);
                    this.backGraphics = backBuffer.getGraphics();
                    frameGraphics = background.getGraphics();
                    if (cursorFrame != null) {
                        cursorFrame = null;
                    }

                    cursorFrame = Image.createImage("/pause.png");
                    if (titleImage != null) {
                        titleImage = null;
                    }

                    titleImage = Image.createImage("/num.png");
                    if (propImage != null) {
                        propImage = null;
                    }

                    propImage = Image.createImage("/prop.png");
                    mode = 2;
                    this.atBottomEdge = false;
                    this.atRightEdge = false;
                    this.toolbarMode = false;
                    this.showHints = true;
                    blocked = false;
                    blinkPhase = 1;
                    this.cursorMode = 3;
                    layerFlag = 7;
                    tick = 3;
                    this.selectedIndex = 0;
                    cursorX = 0;
                    cursorY = 0;
                    scrollX = 0;
                    scrollY = 0;
                    animStartX = screenWidth;
                    cursorHeight = 16;
                    tileSize = 8;
                    this.confirmState = 3;
                    dialogChoice = 3;

                    System.out.println("MAP_EDIT");
                } catch (Exception ignored) {
                }

                break;
            case 2:
                try {
                    // The backdrop sits 32 px down, below the toolbar strip drawn at the top.
                    g.drawImage(background, 0, 32, 0);
                    g.drawImage(bufferImage, 0, 0, 0);
                    drawMapTiles(g);
                    System.out.println("MAP_EDIT1");
                    g.drawRect(0, 32, screenWidth, screenHeight - 32);
                    if (this.showGrid == 1) {
                        g.setColor(0, 0, 0);
                        for (int i = 32; i < screenHeight; i += 8) {
                            g.drawLine(0, i, screenWidth, i);
                        }
                        for (int j = 0; j < screenWidth; j += 8) {
                            g.drawLine(j, 32, j, screenHeight);
                        }
                    }
                    g.setColor(255, 0, 0);
                    if (this.cursorMode == 3) {
                        g.drawRect(cursorX, cursorY + 32, tileSize, cursorHeight);
                    }
                    g.setColor(0, 255, 0);
                    if (this.cursorMode == 0) {
                        // tick 3 is the toolbar frame's y. Drawing 21x22 and 22x24 rectangles in
                        // turn makes the frame pulse.
                        g.drawRect(layerFlag, tick, 21, 22);
                        this.cursorMode = 1;
                    } else if (this.cursorMode == 1) {
                        g.drawRect(layerFlag - 1, tick - 1, 22, 24);
                        this.cursorMode = 0;
                    } else {
                        g.drawRect(layerFlag, tick, 21, 22);
                    }
                    if (this.toolbarMode && this.showHints) {
                        drawMenuLabel(g);
                    }
                    // Each digit is an 8x9 clip of num.png, with the sheet shifted 8 px left per
                    // digit value. Example: column 23 shifts the sheet 16 px at x 155 for the tens
                    // and 24 px at x 163 for the units.
                    drawClippedImage(g, titleImage, 155 - cursorCol / 10 * 8, 4, 155, 4, 8, 9);
                    drawClippedImage(g, titleImage, 163 - cursorCol % 10 * 8, 4, 163, 4, 8, 9);
                    drawClippedImage(g, titleImage, 155 - cursorRow / 10 * 8, 15, 155, 15, 8, 9);
                    drawClippedImage(g, titleImage, 163 - cursorRow % 10 * 8, 15, 163, 15, 8, 9);
                    if (hintScrolling && showHints) {
                        drawHint(g);
                    }
                    if (dialogChoice != 3) {
                        g.setFont(font);
                        // The 120x51 dialog is centred and drawn as two 60-pixel halves of cursorFrame.
                        drawClippedImage(g, cursorFrame, (screenWidth - 120) / 2, (screenHeight - 51) / 2, (screenWidth - 120) / 2, (screenHeight - 51) / 2, 60, 51);
                        drawFlippedImage(g, cursorFrame, (screenWidth - 120) / 2 + 60, (screenHeight - 51) / 2, (screenWidth - 120) / 2 + 60, (screenHeight - 51) / 2, 60, 51);
                        g.setColor(255, 255, 255);
                        g.drawString("是否保存地图？", (screenWidth - 120) / 2 + 10, (screenHeight - 51) / 2 + 10, 0);
                        if (dialogChoice == 1) {
                            g.drawString("否", (screenWidth - 120) / 2 + 80, (screenHeight - 51) / 2 + 28, 0);
                        }
                        if (dialogChoice == 0) {
                            g.drawString("是", (screenWidth - 120) / 2 + 25, (screenHeight - 51) / 2 + 28, 0);
                        }
                    }
                    handleKeyAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // Sets editorStep and then runs the mode 1 setup on the next paint.
                editorStep = 6;
                mode = 1;
                break;
            case 4:
                System.out.println("LOAD1");
                unpackMap();
                mode = 1;
                break;
            default:
                break;
        }
    }

    // Scrolling description of the selected editor element
    private void drawHint(Graphics g) {
        g.setColor(255, 255, 255);
        g.setFont(font);
        switch (currentItem) {
            case -2:
                g.drawString("竖方向挡板", animStartX, 33, 0);
                break;
            case -1:
                g.drawString("横方向挡板", animStartX, 33, 0);
                break;
            case 11:
                g.drawString("火把（增加可视范围）", animStartX, 33, 0);
                break;
            case 12:
                g.drawString("药水（免死一次）", animStartX, 33, 0);
                break;
            case 13:
                g.drawString("鞋子（增加移动速度）", animStartX, 33, 0);
                break;
            case 21:
                g.drawString("怪物A（速度慢，左右移动）", animStartX, 33, 0);
                break;
            case 22:
                g.drawString("怪物B（速度慢，上下移动）", animStartX, 33, 0);
                break;
            case 23:
                g.drawString("怪物C（速度快，左右移动）", animStartX, 33, 0);
                break;
            case 24:
                g.drawString("怪物D（速度快，上下移动）", animStartX, 33, 0);
                break;
            case 31:
                g.drawString("入口（出发点）", animStartX, 33, 0);
                break;
            case 32:
                g.drawString("出口（目标点）", animStartX, 33, 0);
                break;
        }
        if (System.currentTimeMillis() - this.lastFrameTime > 200) {
            this.animStartX -= 5;
            // hintScrolling turns false once the text start is more than 40 px past the left edge.
            // The text keeps moving if painting continues.
            if (this.animStartX < -40) {
                this.hintScrolling = false;
            }
            this.lastFrameTime = System.currentTimeMillis();
        }
    }

/**
 * Names the tool under the toolbar highlight in the middle of the screen while toolbar mode is on.
 */
private void drawMenuLabel(Graphics g) {
        g.setColor(255, 255, 255);
        g.setFont(titleFont);
        switch (this.layerFlag) {
            case 7:
                g.drawString("挡板", this.screenWidth / 2 - 15, this.screenHeight / 2, 0);
                return;
            case 35:
                g.drawString("道具", this.screenWidth / 2 - 15, this.screenHeight / 2, 0);
                return;
            case 63:
                g.drawString("怪物", this.screenWidth / 2 - 15, this.screenHeight / 2, 0);
                return;
            case 91:
                g.drawString("出入口", this.screenWidth / 2 - 20, this.screenHeight / 2, 0);
                return;
            case 119:
                g.drawString("保存退出", this.screenWidth / 2 - 25, this.screenHeight / 2, 0);
                return;
            default:
                return;
        }
    }

/**
 * Creates a new empty map: a zeroed grid of the chosen size, sizes converted to pixels and the
 * backdrop painted, then moves to editor step 4.
 */
private void initMap(Graphics g) {
        clearImages();
        try {
            this.propImage = Image.createImage("/prop.png");
            // New byte arrays start at 0, so every cell is empty and passable.
            this.mapGrid = new byte[this.mapHeight][this.mapWidth];
            this.mapCols = this.mapWidth;
            this.mapRows = this.mapHeight;
            // Convert tile counts to pixel sizes
            this.mapWidth *= 8;
            this.mapHeight *= 8;
            this.cursorCol = this.mapWidth / this.screenWidth;
            this.cursorRow = this.mapHeight / this.screenHeight;
            this.bufferImage = null;
            this.bufferImage = Image.createImage(this.screenWidth, 32);
            paintMap(this.mapId);
            editorStep = 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Builds background, the backdrop below the banner, from /map<|mapId|>.png, and caches the sheet's
 * left 8x32 strip in imgStart for barrier tiles. Each is built only when null, and cursorImage is
 * dropped afterwards.
 */
private void paintMap(int mapId) {
        try {
            System.out.println("Paint_map");
            if (this.cursorImage == null) {
                this.cursorImage = Image.createImage(new StringBuffer().append("/map").append(Math.abs(mapId)).append(".png").toString());
            }
            if (this.background == null) {
                this.background = Image.createImage(this.screenWidth, this.screenHeight - 32);
                Graphics g = this.background.getGraphics();
                int row;
                int col;
                // Positive ids tile 33x35 pieces, 6 by 6, each taken 8 px into the sheet.
                if (mapId > 0) {
                    for (row = 0; row < 6; row++) {
                        for (col = 0; col < 6; col++) {
                            drawClippedImage(g, this.cursorImage, (col * 33) - 8, row * 35, col * 33, row * 35, 33, 35);
                        }
                    }
                } else {
                    // Checkerboard of two tile variants
                    for (row = 0; row < this.screenWidth / 16; row++) {
                        // The checkerboard uses the 16x16 pieces at (8, 0) and (8, 16) of the
                        // sheet, chosen by whether row + col is even.
                        for (col = 0; col < this.screenWidth / 16; col++) {
                            if ((row + col) % 2 == 0) {
                                drawClippedImage(g, this.cursorImage, (col * 16) - 8, row * 16, col * 16, row * 16, 16, 16);
                            } else {
                                drawClippedImage(g, this.cursorImage, (col * 16) - 8, (row * 16) - 16, col * 16, row * 16, 16, 16);
                            }
                        }
                    }
                }
            }
            if (this.imgStart == null) {
                // Its top 16 px serve -1 tiles and its lower 16 px serve -2 tiles.
                this.imgStart = Image.createImage(8, 32);
                drawClippedImage(this.imgStart.getGraphics(), this.cursorImage, 0, 0, 0, 0, 8, 32);
            }
            this.cursorImage = null;
            System.out.println("PAINT MAP");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

/**
 * Editor step 2: choose the backdrop style. Left picks style 1 and right picks style -2. Select
 * moves on to the new-map step through drawMapInit, and the right soft key returns to the size
 * step.
 */
private void drawStyleSelect(Graphics g) {
        switch (mode) {
            case 1:
                try {
                    clearImages();
                    if (this.backBuffer == null) {
                        this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
                    }
                    if (this.menuImage == null) {
                        this.menuImage = Image.createImage("/menu.png");
                    }
                    Graphics gc = this.backBuffer.getGraphics();
                    drawClippedImage(gc, this.menuImage, 0, 0, 0, 0, 88, 191);
                    drawFlippedImage(gc, this.menuImage, 88, 0, 88, 0, 88, 191);
                    this.menuImage = null;
                    if (this.buttonImage != null) {
                        this.buttonImage = null;
                    }
                    this.buttonImage = Image.createImage("/ui1.png");
                    for (int idx = 0; idx < 176; idx += 16) {
                        gc.drawImage(this.buttonImage, idx, 191, 0);
                    }
                    this.buttonImage = null;
                    this.arrowImage = Image.createImage("/biaoti.png");
                    gc.drawImage(this.arrowImage, 21, 0, 0);
                    this.arrowImage = null;
                    this.arrowImage = Image.createImage("/menu1.png");
                    gc.drawImage(this.arrowImage, 47, 59, 0);
                    this.arrowImage = null;
                    this.arrowImage = Image.createImage("/map1.png");
                    if (this.backButtonImg != null) {
                        this.backButtonImg = null;
                    }
                    this.backButtonImg = Image.createImage("/mapzi.png");
                    drawClippedImage(gc, this.backButtonImg, 48, 9, 48, 68, 79, 12);
                    drawClippedImage(gc, this.backButtonImg, 50, 40, 50, 110, 11, 11);
                    drawClippedImage(gc, this.backButtonImg, 100, 40, 111, 111, 12, 11);
                    this.backButtonImg = null;
                    if (this.titleImage != null) {
                        this.titleImage = null;
                    }
                    this.titleImage = Image.createImage("/sure.png");
                    this.backButtonImg = Image.createImage("/back.png");
                    gc.drawImage(this.titleImage, 0, 189, 0);
                    gc.drawImage(this.backButtonImg, 140, 189, 0);
                    this.titleImage = null;
                    this.backButtonImg = null;
                    this.backButtonImg = Image.createImage("/map2.png");
                    this.mapId = 1;
                    mode = 2;
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                g.drawImage(this.backBuffer, 0, 0, 0);
                if (this.mapId == 1) {
                    // Preview of the chosen style.
                    drawClippedImage(g, this.arrowImage, 60, 100, 68, 100, 33, 35);
                } else {
                    drawClippedImage(g, this.backButtonImg, 70, 101, 78, 101, 16, 32);
                }
                switch (this.key) {
                    case -7:
                        editorStep = 1;
                        mode = 1;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        mode = 3;
                        break;
                    case -4:
                        this.mapId = -2;
                        break;
                    case -3:
                        this.mapId = 1;
                        break;
                    default:
                        break;
                }
                this.key = 0;
                return;
            case 3:
                clearImages();
                drawMapInit(g);
                return;
            default:
                return;
        }
    }

/**
 * Shows the saving notice for one frame, then editor step 6 (checkMap) runs on the next paint.
 */
private void drawSaving(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("保存中...", 30, this.screenHeight / 2 - 7, 0);
        nextScreen = 9;
        editorStep = 6;
    }

/**
 * Shows the loading notice for one frame, then editMap mode 4 unpacks mapData.
 */
private void drawLoading(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("读取中...", 30, this.screenHeight / 2 - 7, 0);
        nextScreen = 9;
        editorStep = 4;
        state = 2;
        mode = 4;
    }

/**
 * Notice frame that hands over to the game at flag 2, the level-load step.
 */
private void drawMapLoad(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("地图初始化...", 30, this.screenHeight / 2 - 7, 0);
        nextScreen = 4;
        flag = 2;
        mode = 2;
        state = 0;
    }

/**
 * Notice frame; mode 1 and editor step 3 then make initMap create the new grid.
 */
private void drawMapInit(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("地图初始化...", 30, this.screenHeight / 2 - 7, 0);
        mode = 1;
        editorStep = 3;
    }

/**
 * Editor step 1: pick the map size in cells. Up and down choose the width or height row, and left
 * and right change it with wrap-around. Select moves on to the style step, and the right soft key
 * returns to the edit menu.
 */
private void drawSizeSelect(Graphics g) {
        switch (mode) {
            case 1:
                try {
                    clearImages();
                    if (this.backBuffer == null) {
                        this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
                    }
                    if (this.menuImage == null) {
                        this.menuImage = Image.createImage("/menu.png");
                    }
                    Graphics gc = this.backBuffer.getGraphics();
                    drawClippedImage(gc, this.menuImage, 0, 0, 0, 0, 88, 191);
                    drawFlippedImage(gc, this.menuImage, 88, 0, 88, 0, 88, 191);
                    this.menuImage = null;
                    if (this.buttonImage != null) {
                        this.buttonImage = null;
                    }
                    this.buttonImage = Image.createImage("/ui1.png");
                    for (int idx = 0; idx < 176; idx += 16) {
                        gc.drawImage(this.buttonImage, idx, 191, 0);
                    }
                    this.buttonImage = null;
                    this.arrowImage = Image.createImage("/biaoti.png");
                    gc.drawImage(this.arrowImage, 21, 0, 0);
                    this.arrowImage = null;
                    this.arrowImage = Image.createImage("/menu1.png");
                    gc.drawImage(this.arrowImage, 47, 59, 0);
                    this.arrowImage = null;
                    if (this.backButtonImg != null) {
                        this.backButtonImg = null;
                    }
                    this.backButtonImg = Image.createImage("/mapzi.png");
                    drawClippedImage(gc, this.backButtonImg, 48, 68, 48, 68, 79, 12);
                    drawClippedImage(gc, this.backButtonImg, 55, 78, 55, 90, 79, 12);
                    drawClippedImage(gc, this.backButtonImg, 55, 98, 55, 122, 79, 12);
                    drawClippedImage(gc, this.backButtonImg, 72, 18, 72, 88, 11, 11);
                    drawClippedImage(gc, this.backButtonImg, 96, 18, 107, 89, 12, 11);
                    drawClippedImage(gc, this.backButtonImg, 72, 50, 72, 120, 11, 11);
                    drawClippedImage(gc, this.backButtonImg, 96, 50, 107, 121, 12, 11);
                    this.backButtonImg = null;
                    if (this.titleImage != null) {
                        this.titleImage = null;
                    }
                    this.titleImage = Image.createImage("/sure.png");
                    this.backButtonImg = Image.createImage("/back.png");
                    gc.drawImage(this.titleImage, 0, 189, 0);
                    gc.drawImage(this.backButtonImg, 140, 189, 0);
                    this.titleImage = null;
                    this.backButtonImg = null;
                    // Each visit starts at 24 by 24 cells with the width row selected.
                    this.mapWidth = 24;
                    this.mapHeight = 24;
                    this.boxX = 72+13;
                    this.boxY = 87;
                    mode = 2;
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                g.drawImage(this.backBuffer, 0, 0, 0);
                g.setColor(0, 0, 255);
                g.fillRect(this.boxX, this.boxY, 20, 20);
                g.setColor(255, 0, 0);
                g.drawString(new StringBuffer().append("").append(this.mapWidth).toString(), 89, 89, 0);
                g.drawString(new StringBuffer().append("").append(this.mapHeight).toString(), 89, 121, 0);
                switch (this.key) {
                    case -7:
                        nextScreen = 8;
                        state = 1;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        mode = 3;
                        break;
                    case -4:
                        // Increase the selected dimension, wrapping to the minimum
                        if (this.boxY != 87) {
                            if (this.mapHeight >= 42) {
                                this.mapHeight = 24;
                                break;
                            } else {
                                // Heights run 24, 30, 36 and 42, then wrap to 24.
                                this.mapHeight += 6;
                                break;
                            }
                        } else if (this.mapWidth >= 40) {
                            this.mapWidth = 24;
                            break;
                        } else {
                            // Widths run 24, 28, 32, 36 and 40, then wrap to 24.
                            this.mapWidth += 4;
                            break;
                        }
                    case -3:
                        // Decrease the selected dimension, wrapping to the maximum
                        if (this.boxY != 87) {
                            if (this.mapHeight <= 24) {
                                this.mapHeight = 42;
                                break;
                            } else {
                                this.mapHeight -= 6;
                                break;
                            }
                        } else if (this.mapWidth <= 24) {
                            this.mapWidth = 40;
                            break;
                        } else {
                            this.mapWidth -= 4;
                            break;
                        }
                    case -2:
                        this.boxY = 119;
                        break;
                    case -1:
                        this.boxY = 87;
                        break;
                    default:
                        break;
                }
                this.key = 0;
                return;
            // Confirm arrives here one frame after the key press, and the chosen sizes stay in
            // mapWidth and mapHeight. Setting mode back to 1 makes the screen rebuild on the
            // next entry.
            case 3:
                mode = 1;
                editorStep = 2;
                return;
            default:
                return;
        }
    }

/**
 * Editor menu with four entries: new map, load a saved map, editor help, and back to the maze
 * menu.
 */
private void drawEditMenu(Graphics g) {
        switch (state) {
            case 1:
                try {
                    clearImages();
                    loadMenuImages();
                    this.background = null;
                    this.selectedIndex = 0;
                    this.menuImage = Image.createImage("/kuang1.png");
                    Graphics tg = this.backBuffer.getGraphics();
                    tg.drawImage(this.menuImage, 57, 66, 0);
                    tg.drawImage(this.menuImage, 57, 89, 0);
                    tg.drawImage(this.menuImage, 57, 112, 0);
                    tg.drawImage(this.menuImage, 57, 135, 0);
                    this.menuImage = null;
                    if (this.arrowImage != null) {
                        this.arrowImage = null;
                    }
                    this.arrowImage = Image.createImage("/edit2.png");
                    tg.drawImage(this.arrowImage, 67, 68, 0);
                    this.arrowImage = null;
                    this.cursorFrame = Image.createImage("/kuang.png");
                    if (this.backButtonImg != null) {
                        this.backButtonImg = null;
                    }
                    this.backButtonImg = Image.createImage("/edit1.png");
                    this.cursorY = 0;
                    this.blinkPhase = 1;
                    state = 2;
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 2:
                g.drawImage(this.backBuffer, 0, 0, 0);
                switch (this.key) {
                    case -7:
                        nextScreen = 6;
                        state = 1;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        state = 3;
                        break;
                    case -2:
                    case 56:
                        if (this.selectedIndex != 3) {
                            this.selectedIndex++;
                            this.cursorY = this.selectedIndex * 23;
                            break;
                        }
                        break;
                    case -1:
                    case 50:
                        if (this.selectedIndex != 0) {
                            this.selectedIndex--;
                            this.cursorY = this.selectedIndex * 23;
                            break;
                        }
                        break;
                    default:
                        break;
                }
                this.key = 0;
                g.drawImage(this.cursorFrame, 57, 66 + this.cursorY, 0);
                g.setFont(font);
                g.setColor(0, 0, 0);
                switch (this.selectedIndex) {
                    case 0:
                        drawClippedImage(g, this.backButtonImg, 67, 68, 67, 68, 43, 11);
                        break;
                    case 1:
                        drawClippedImage(g, this.backButtonImg, 67, 68, 76, 92, 24, 11);
                        break;
                    case 2:
                        drawClippedImage(g, this.backButtonImg, 67, 68, 68, 115, 43, 11);
                        break;
                    case 3:
                        drawClippedImage(g, this.backButtonImg, 67, 68, 78, 138, 21, 10);
                        break;
                    default:
                        break;
                }
                return;
            case 3:
                clearImages();
                switch (this.selectedIndex) {
                    case 0:
                        nextScreen = 9;
                        state = 1;
                        break;
                    case 1:
                        // Only this entry sets pickSlot before leaving.
                        this.pickSlot = true;
                        nextScreen = 10;
                        state = 1;
                        break;
                    case 2:
                        nextScreen = 11;
                        state = 1;
                        break;
                    case 3:
                        nextScreen = 6;
                        state = 1;
                        break;
                    default:
                        break;
                }
                return;
            default:
                return;
        }
    }

/**
 * Save-slot screen reached after a download or an editor save. It lists five slots and asks before
 * overwriting one; blinkPhase tracks the dialog (3 closed, 1 "no", 0 "yes").
 */
private void drawSaveSlots(Graphics g) {
        switch (state) {
            case 1:
                try {
                    clearImages();
                    this.background = null;
                    buildMenuImages();
                    loadRecord(4);
                    this.cursorY = 33;
                    this.selectedIndex = 0;
                    this.slotDialog = 0;
                    this.blinkPhase = 3;
                    if (this.backButtonImg != null) {
                        this.backButtonImg = null;
                    }
                    this.backButtonImg = Image.createImage("/bigkuang.png");
                    if (this.cursorFrame != null) {
                        this.cursorFrame = null;
                    }
                    this.cursorFrame = Image.createImage("/pause.png");
                    if (this.arrowImage2 != null) {
                        this.arrowImage2 = null;
                    }
                    this.arrowImage2 = Image.createImage("/save.png");
                    state = 2;
                    return;
                } catch (Exception e2) {
                    return;
                }
            case 2:
                g.drawImage(this.backBuffer, 0, 0, 0);
                if (this.slotDialog == 0) {
                    g.drawImage(this.backButtonImg, 33, this.cursorY, 0);
                }
                g.drawImage(this.arrowImage2, 0, 189, 0);
                g.setColor(0, 0, 255);
                g.setFont(font);
                int pos = 0;
                for (int i = 0; i < 5; i++) {
                    pos = i * 28;
                    if (this.saveNames[i].equals("")) {
                        g.drawString(new StringBuffer().append("存档").append(i).toString(), 41, 35 + pos, 0);
                    } else if (this.saveNames[i].length() > 4) {
                        g.drawString(new StringBuffer().append(this.saveNames[i].substring(0, 4)).append("...").toString(), 37, 37 + pos, 0);
                    } else {
                        g.drawString(this.saveNames[i], 41, 35 + pos, 0);
                    }
                }
                if (this.slotDialog == 1) {
                    // Confirmation dialog for overwriting a slot
                    drawClippedImage(g, this.cursorFrame, (this.screenWidth - 120) / 2, (this.screenHeight - 51) / 2, (this.screenWidth - 120) / 2, (this.screenHeight - 51) / 2, 60, 51);
                    drawFlippedImage(g, this.cursorFrame, ((this.screenWidth - 120) / 2) + 60, (this.screenHeight - 51) / 2, ((this.screenWidth - 120) / 2) + 60, (this.screenHeight - 51) / 2, 60, 51);
                    g.setColor(255, 255, 255);
                    g.drawString("是否替换记录？", ((this.screenWidth - 120) / 2) + 10, ((this.screenHeight - 51) / 2) + 10, 0);
                    if (this.blinkPhase == 1) {
                        g.drawString("否", ((this.screenWidth - 120) / 2) + 80, ((this.screenHeight - 51) / 2) + 28, 0);
                    }
                    if (this.blinkPhase == 0) {
                        g.drawString("是", ((this.screenWidth - 120) / 2) + 25, ((this.screenHeight - 51) / 2) + 28, 0);
                    }
                }
                switch (this.key) {
                    case -7:
                        if (this.slotDialog == 1) {
                            this.slotDialog = 0;
                            this.blinkPhase = 3;
                            break;
                        }
                        // Leaving drops mapData and the slot table, so an unsaved map is
                        // discarded.
                        this.mapData = null;
                        state = 1;
                        nextScreen = 6;
                        this.levelIds = null;
                        this.saveNames = null;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        // When editedMap is false, confirming "是" shows a progress message and sets
                        // nextScreen 22 without saving here.
                        if (!this.editedMap) {
                            if (this.blinkPhase == 3) {
                                this.slotDialog = 1;
                                this.blinkPhase = 1;
                                break;
                            }
                            if (this.blinkPhase == 1) {
                                this.slotDialog = 0;
                                this.blinkPhase = 3;
                                break;
                            }
                            if (this.blinkPhase == 0) {
                                g.setColor(0, 0, 0);
                                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                                g.setFont(font);
                                g.setColor(255, 255, 255);
                                g.drawString("正在更新数据...", 20, (this.screenHeight / 2) - 10, 0);
                                // Screen 22 runs storeSlot, which writes the downloaded map's name
                                // and id into the selected slot.
                                nextScreen = 22;
                            }
                            break;
                        }
                        // When editedMap is true, the slot is overwritten in place. The name becomes
                        // "记录" and the level becomes -1, then both records are saved.
                        if (this.slotDialog != 1) {
                            this.slotDialog = 1;
                            this.blinkPhase = 1;
                            break;
                        }
                        if (this.blinkPhase == 3) {
                            this.slotDialog = 1;
                            this.blinkPhase = 1;
                            break;
                        }
                        // "no" only closes the dialog; blinkPhase stays 1 until the next choice.
                        if (this.blinkPhase == 1) {
                            this.slotDialog = 0;
                            break;
                        }
                        if (this.blinkPhase == 0) {
                            this.slotDialog = 0;
                            this.blinkPhase = 3;
                            this.saveNames[this.selectedIndex] = "记录";
                            this.levelIds[this.selectedIndex] = -1;
                            saveRecord(4);
                            saveRecord(this.selectedIndex + 5);
                        }
                        break;
                    case -4:
                    case 54:
                        this.blinkPhase = 1;
                        break;
                    case -3:
                    case 52:
                        this.blinkPhase = 0;
                        break;
                    case -2:
                    case 56:
                        if (this.slotDialog == 1 || this.cursorY == 145) {
                            break;
                        }
                        this.selectedIndex++;
                        this.cursorY += 28;
                        break;
                    case -1:
                    case 50:
                        if (this.slotDialog == 1 || this.cursorY == 33) {
                            break;
                        }
                        this.selectedIndex--;
                        this.cursorY -= 28;
                        break;
                    default:
                        break;
                }
                this.key = 0;
                return;
            default:
                return;
        }
    }

private void drawSaveSelect(Graphics g) {
        storeSlot();
    }

    /**
     * Writes mapName and levelIndex into the selected slot, saves record 4 and the slot's map
     * record (5 + slot) from mapData, and returns to the slot screen. saveNames and levelIds must
     * already be loaded, as drawSaveSlots does.
     */
    private void storeSlot() {
        this.slotDialog = 0;
        this.blinkPhase = 3;
        this.saveNames[this.selectedIndex] = this.mapName;
        System.out.println(new StringBuffer().append("up_data mapid =").append(this.levelIndex).toString());
        this.levelIds[this.selectedIndex] = this.levelIndex;
        saveRecord(4);
        saveRecord(this.selectedIndex + 5);
        nextScreen = 20;
    }

/**
 * Draws the slot-list backdrop into backBuffer, reusing an existing buffer: the mirrored menu art,
 * a black panel, five slot frames 28 px apart from y 33, and the bottom bar in 16-px tiles.
 */
private void buildMenuImages() {
        try {
            if (backBuffer == null) {
                backBuffer = Image.createImage(screenWidth, screenHeight);
            }
            Graphics graphics = backBuffer.getGraphics();
            menuImage = Image.createImage("/menu.png");

            drawClippedImage(graphics, menuImage, 0, 0, 0, 0, 88, 191);
            drawFlippedImage(graphics, menuImage, 88, 0, 88, 0, 88, 191);
            menuImage = null;

            graphics.setColor(0x0000);
            graphics.fillRect(17, 21, 144, 154);

            titleImage = Image.createImage("/bigkuang1.png");
            graphics.drawImage(titleImage, 34, 33, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(titleImage, 34, 61, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(titleImage, 34, 89, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(titleImage, 34, 117, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(titleImage, 34, 145, Graphics.TOP | Graphics.LEFT);
            titleImage = null;

            if (buttonImage != null) {
                buttonImage = null;
            }
            buttonImage = Image.createImage("/ui1.png");
            for (int i = 0; i < 176; i += 16) {
                graphics.drawImage(buttonImage, i, 191, Graphics.TOP | Graphics.LEFT);
            }
            buttonImage = null;

            graphics = null;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

/**
 * Downloaded map list, five per page, parsed from currentText as "id→name→value→" triples, with
 * the value shown in parentheses. Up and down move the frame, and moving past the first or last
 * row requests the previous or next page. Select requests the chosen map.
 */
private void paintLevelList(Graphics graphics) {
        switch (state) {
            case 1:
                clearImages();
                background = null;
                try {
                    buildMenuImages();
                    cursorY = 33;
                    selectedIndex = 0;
                    labels = new String[5];
                    mapIds = new int[5];
                    if (cursorFrame != null) {
                        cursorFrame = null;
                    }
                    cursorFrame = Image.createImage("/bigkuang.png");
                    if (backButtonImg != null) {
                        backButtonImg = null;
                    }
                    backButtonImg = Image.createImage("/back.png");
                    if (arrowImage2 != null) {
                        arrowImage2 = null;
                    }
                    arrowImage2 = Image.createImage("/save.png");
                    state = 2;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 2:
                try {
                    graphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(cursorFrame, 33, cursorY, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(backButtonImg, 140, 189, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(arrowImage2, 0, 189, Graphics.TOP | Graphics.LEFT);
                    int counter = 0;
                    String text = currentText;
                    graphics.setFont(font);
                    graphics.setColor(0x0000FF);
                    // each entry reads id→name→extra→
                    while (text.indexOf("→") != -1) {
                        String idText = text.substring(0, text.indexOf("→"));
                        mapIds[counter] = Integer.parseInt(idText);

                        String rest = text.substring(text.indexOf("→") + 1);
                        text = rest.substring(0, rest.indexOf("→"));
                        String tail = rest.substring(rest.indexOf("→") + 1);
                        // Names over four characters are cut to four plus "...".
                        if (text.length() > 4) {
                            graphics.drawString(text.substring(0, 4) + "...", 37, 37 + counter * 28, Graphics.TOP | Graphics.LEFT);
                        }
                        else {
                            graphics.drawString(text, 37, 37 + counter * 28, Graphics.TOP | Graphics.LEFT);
                        }

                        labels[counter] = text;
                        idText = tail.substring(0, tail.indexOf("→"));
                        text = tail.substring(tail.indexOf("→") + 1);
                        graphics.drawString("(" + idText + ")", 120, 37 + counter * 28, Graphics.TOP | Graphics.LEFT);
                        counter++;

                    }

                    switch (key) {
                        case -1:
                        case 50:
                            if (cursorY == 33) {
                                // At the top row, up loads the previous page unless this is
                                // already the first page (pageOffset 0).
                                if (pageOffset != 0) {

                                    pageOffset -= 5;
                                    pageSize = 5;
                                    connectType = 4;

                                    nextScreen = 17;
                                    paintConnecting(graphics);

                                }
                            }
                            else {
                                selectedIndex--;
                                cursorY -= 28;
                            }
                            break;
                        case -2:
                        case 56: {
                            // At the bottom row, down asks for the next page.
                            if (cursorY == 145) {
                                pageOffset += 5;
                                pageSize = 5;
                                connectType = 4;
                                nextScreen = 17;
                                paintConnecting(graphics);
                            }
                            else {
                                selectedIndex++;
                                cursorY += 28;

                            }
                            break;
                        }
                        case -3:
                        case 52: {
                            // Left and right change page without moving the frame; left stops at
                            // the first page.
                            if (pageOffset != 0) {
                                try {
                                    pageOffset -= 5;
                                    pageSize = 5;
                                    connectType = 4;
                                    nextScreen = 17;
                                    paintConnecting(graphics);
                                    break;
                                }
                                catch (Exception ex) {
                                    break;
                                }

                            }
                            else {
                                break;
                            }
                        }
                        case -4:
                        case 54: {
                            try {
                                pageOffset += 5;
                                pageSize = 5;
                                connectType = 4;
                                nextScreen = 17;
                                paintConnecting(graphics);
                                break;
                            }
                            catch (Exception ex) {
                                break;
                            }
                        }
                        case -6:
                        case -5:
                        case 53: {
                            // The chosen map's id and name are kept so the map can be stored into
                            // a slot after the download.
                            levelIndex = mapIds[selectedIndex];
                            System.out.println("mapid =" + levelIndex);
                            mapName = labels[selectedIndex];

                            connectType = 5;
                            nextScreen = 17;
                            paintConnecting(graphics);
                            nameEntered = false;
                            labels = null;
                            break;
                        }
                        case -7: {
                            state = 1;
                            nextScreen = 6;
                            labels = null;
                            break;
                        }
                        default:
                            break;
                    }

                    key = 0;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

/**
 * Picks a saved slot whose map should be uploaded. Select on a named slot loads that slot's map
 * and shows the upload prompt (screen 24).
 */
private void pickUploadMap(Graphics graphics) {
        switch (state) {
            case 1:
                try {
                    clearImages();
                    clearData();
                    background = null;
                    buildMenuImages();
                    loadRecord(4);
                    cursorY = 33;
                    selectedIndex = 0;
                    slotDialog = 0;
                    blinkPhase = 3;
                    if (cursorFrame != null) {
                        cursorFrame = null;
                    }
                    cursorFrame = Image.createImage("/bigkuang.png");
                    if (backButtonImg != null) {
                        backButtonImg = null;
                    }
                    backButtonImg = Image.createImage("/back.png");
                    state = 2;
                    levelCleared = false;
                    mapData = null;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 2:
                graphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (slotDialog == 0) {
                    // The highlight is drawn only while slotDialog is 0.
                    drawClippedImage(graphics, cursorFrame, 33, cursorY, 33, cursorY, 110, 20);
                }
                graphics.drawImage(backButtonImg, 140, 189, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0x0000FF);
                graphics.setFont(font);
                for (int j = 0; j < 5; j++) {
                    if (saveNames[j].equals("")) {
                        graphics.drawString("空", 41, 37 + j * 28, Graphics.TOP | Graphics.LEFT);
                    }
                    else {
                        graphics.drawString(saveNames[j], 41, 37 + j * 28, Graphics.TOP | Graphics.LEFT);
                    }
                }
                switch (key) {

                    case -1:
                    case 50:
                        key = 0;
                        if (cursorY != 33) {
                            selectedIndex--;
                            cursorY -= 28;
                        }
                        break;

                    case -2:
                    case 56:
                        key = 0;
                        if (cursorY != 145) {
                            selectedIndex++;
                            cursorY += 28;
                        }
                        break;
                    case -6:
                    case -5:
                    case 53: {
                        key = 0;
                        if (saveNames[selectedIndex].equals("")) {
                            System.out.println("NO SAVE");
                            break;
                        }
                        else {
                            loadRecord(5 + selectedIndex);
                            // drawUploadPrompt already draws the prompt on this frame; nextScreen
                            // 24 keeps it up afterwards.
                            drawUploadPrompt(graphics);
                            state = 0;
                            scrollX = 0;
                            scrollY = 0;
                            saveNames = null;
                            nextScreen = 24;
                        }
                        break;
                    }
                    case -7:
                        state = 1;
                        nextScreen = 6;
                        labels = null;
                        break;
                    default:
                        break;

                }
                break;

            default:
                break;
        }
    }

/**
 * Maze menu with five entries: request the downloaded map list, upload a saved map, play a saved
 * map, open the editor, and back to the main menu.
 */
private void paintMazeMenu(Graphics graphics) {
        switch (state) {
            case 1:
                try {
                    clearImages();
                    loadMenuImages();
                    background = null;
                    selectedIndex = 0;
                    menuImage = null;
                    menuImage = Image.createImage("/kuang1.png");
                    Graphics backBufferGraphics = backBuffer.getGraphics();
                    backBufferGraphics.drawImage(menuImage, 57, 63, Graphics.TOP | Graphics.LEFT);
                    backBufferGraphics.drawImage(menuImage, 57, 82, Graphics.TOP | Graphics.LEFT);
                    backBufferGraphics.drawImage(menuImage, 57, 101, Graphics.TOP | Graphics.LEFT);
                    backBufferGraphics.drawImage(menuImage, 57, 120, Graphics.TOP | Graphics.LEFT);
                    backBufferGraphics.drawImage(menuImage, 57, 139, Graphics.TOP | Graphics.LEFT);
                    menuImage = null;
                    if (arrowImage != null) {
                        arrowImage = null;
                    }
                    arrowImage = Image.createImage("/mi2.png");
                    drawClippedImage(backBufferGraphics, arrowImage, 66, 65, 66, 65, 44, 11);
                    drawClippedImage(backBufferGraphics, arrowImage, 65, 72, 65, 82, 46, 13);
                    drawClippedImage(backBufferGraphics, arrowImage, 65, 80, 65, 103, 45, 12);
                    drawClippedImage(backBufferGraphics, arrowImage, 65, 77, 65, 122, 45, 12);
                    drawClippedImage(backBufferGraphics, arrowImage, 65, 72, 73, 139, 29, 13);
                    arrowImage = null;

                    cursorFrame = Image.createImage("/kuang.png");
                    if (backButtonImg != null) {
                        backButtonImg = null;
                    }
                    backButtonImg = Image.createImage("/mi1.png");

                    backBufferGraphics = null;
                    cursorY = 0;
                    blinkPhase = 1;
                    state = 2;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 2:
                try {
                    graphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                    switch (key) {

                        case -7: {
                            nextScreen = 2;
                            state = 1;
                            key = 0;
                            break;
                        }
                        case -2:
                        case 56: {
                            if (selectedIndex == 4) {
                                break;
                            }
                            else {
                                selectedIndex = selectedIndex + 1;
                                cursorY = 19 * selectedIndex;
                                key = 0;
                                break;
                            }
                        }
                        case -1:
                        case 50: {
                            if (selectedIndex == 0) {
                                break;
                            }
                            else {
                                selectedIndex--;
                                cursorY = 19 * selectedIndex;
                                key = 0;
                                break;
                            }
                        }

                        case -6:
                        case -5:
                        case 53:
                            state = 3;
                            key = 0;
                            break;
                        default:
                            break;
                    }
                    graphics.drawImage(cursorFrame, 57, 63 + cursorY, Graphics.TOP | Graphics.LEFT);
                    graphics.setFont(font);
                    graphics.setColor(0x000000);
                    switch (selectedIndex) {
                        case 0:
                            drawClippedImage(graphics, backButtonImg, 66, 65, 66, 65, 44, 11);
                            break;
                        case 1:
                            drawClippedImage(graphics, backButtonImg, 65, 72, 65, 84, 46, 12);
                            break;
                        case 2:
                            drawClippedImage(graphics, backButtonImg, 65, 80, 65, 103, 45, 12);
                            break;
                        case 3:
                            drawClippedImage(graphics, backButtonImg, 65, 77, 65, 122, 45, 12);
                            break;
                        case 4:
                            drawClippedImage(graphics, backButtonImg, 65, 72, 73, 139, 29, 13);
                            break;

                        default:
                            break;
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case 3:
                clearImages();
                key = 0;
                switch (selectedIndex) {
                    case 0:
                        try {
                            // Requests the first page of five maps.
                            pageOffset = 0;
                            pageSize = 5;
                            connectType = 4;
                            mode = 0;
                            state = 0;
                            editorStep = 0;
                            flag = 0;
                            nextScreen = 17;

                            paintConnecting(graphics);
                            break;
                        }
                        catch (Exception ex) {
                            break;
                        }

                    case 1:
                        nextScreen = 23;
                        state = 1;
                        break;
                    case 2:
                        nextScreen = 12;
                        state = 1;
                        break;
                    case 3:
                        nextScreen = 8;
                        state = 1;
                        break;
                    case 4:
                        nextScreen = 2;
                        state = 1;
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

private void paintEmpty(Graphics graphics) {
    }

    // --------- load / parse map ---------

    private void parseMapData() {
        // Builds mapGrid and enemies from mapData: id, enemy count, columns and rows, then one
        // byte per cell. An enemy cell becomes an empty tile plus an enemies entry at that cell
        // with frame 112, direction 1 (up) for 22 and 24, and direction 3 (left) for the rest.
        // Errors are dropped without a message.
        try {
            int idx = 4;
            int count = 0;
            mapId = mapData[0];
            // mapData[1] must equal the number of tiles valued 21 to 29, because later loops walk
            // all enemyCount rows.
            enemies = new int[mapData[1]][6];
            enemyCount = mapData[1];
            // mapWidth and mapHeight are cell counts here; initLevel multiplies them by 8
            // afterwards.
            mapCols = mapWidth = mapData[2];
            mapRows = mapHeight = mapData[3];
            mapGrid = new byte[mapHeight][mapWidth];
            for (int y = 0; y < mapHeight; ++y) {
                for (int x = 0; x < mapWidth; ++x) {
                    // tile values 21..29 are enemies; they leave an empty tile behind
                    if (mapData[idx] >= 21 && mapData[idx] < 30) {
                        mapGrid[y][x] = 0;
                        enemies[count][0] = x;
                        enemies[count][1] = y;
                        enemies[count][2] = mapData[idx];
                        if ((mapData[idx] == 22) || (mapData[idx] == 24)) {
                            enemies[count][3] = 1;
                        }
                        else {
                            enemies[count][3] = 3;
                        }
                        enemies[count][4] = 112;
                        enemies[count][5] = 0;
                        ++count;
                    }
                    else {
                        mapGrid[y][x] = mapData[idx];
                    }
                    ++idx;
                }
            }
        }
        catch (Exception ex) {
        }
    }

/**
 * Story levels: reads /gate<levelNumber>.bin, a text list of comma-separated numbers, into bytes,
 * then builds mapGrid and enemies the same way parseMapData does.
 */
private void loadMapResource() {
        InputStream stream = null;
        ByteArrayOutputStream byteStream = null;
        int idx = 0;
        try {
            stream = getClass().getResourceAsStream("/gate" + levelNumber + ".bin");
            byteStream = new ByteArrayOutputStream();
            int b = 0;
            byte[] buffer = new byte[1024];
            while ((b = stream.read(buffer)) != -1) {
                byteStream.write(buffer, 0, b);
            }
            byte[] mapDataSource = byteStream.toByteArray();
            byte[] mapDataResult = new byte[mapDataSource.length];
            // the resource is a comma-separated list of numbers
            String mapDataStr = new String(mapDataSource);
            // Only values followed by a comma are parsed; for example, "3,1,24,30," gives four
            // bytes.
            while (mapDataStr.indexOf(",") != -1) {
                String num = mapDataStr.substring(0, mapDataStr.indexOf(","));
                mapDataStr = mapDataStr.substring(mapDataStr.indexOf(",") + 1);
                // The cast to byte keeps negative tile values such as -1 as written.
                mapDataResult[idx] = (byte) Integer.parseInt(num);
                idx++;
            }
            mapDataStr = null;
            mapDataSource = null;
            byteStream.close();
            byteStream = null;
            stream.close();
            stream = null;
            idx = 4;
            int count = 0;
            mapId = mapDataResult[0];
            enemies = new int[mapDataResult[1]][6];
            enemyCount = mapDataResult[1];
            mapCols = mapWidth = mapDataResult[2];
            mapRows = mapHeight = mapDataResult[3];
            mapGrid = new byte[mapHeight][mapWidth];
            try {
                for (int y = 0; y < mapHeight; ++y) {
                    for (int x = 0; x < mapWidth; ++x) {
                        if ((mapDataResult[idx] >= 21) && (mapDataResult[idx] < 30)) {
                            mapGrid[y][x] = 0;
                            enemies[count][0] = x;
                            enemies[count][1] = y;
                            enemies[count][2] = mapDataResult[idx];
                            if ((mapDataResult[idx] == 22) || (mapDataResult[idx] == 24)) {
                                enemies[count][3] = 1;
                            }
                            else {
                                enemies[count][3] = 3;
                            }
                            enemies[count][4] = 112;
                            enemies[count][5] = 0;
                            ++count;
                        }
                        else {
                            mapGrid[y][x] = mapDataResult[idx];
                        }
                        ++idx;
                    }
                }
            }
            catch (Exception ex1) {
                ex1.printStackTrace();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // --------- HUD / collision / enemies ---------

    private void drawCountdown(Graphics graphics) {
        if (!keyLocked) {
            frameTime = System.currentTimeMillis();
        }
        // timeLeft drops by one once more than 1000 ms have passed since the last drop. frameTime
        // stops advancing while keyLocked, which pauses the countdown.
        if (frameTime - clockStart > 1000L) {
            clockStart = frameTime;
            timeLeft -= 1L;
        }
        // Thresholds are integer fractions of timeBudget; timeBudget 120 gives 90, 60 and 30. Above
        // 90 the 23-pixel strip is drawn, and from 61 to 90 the 11-pixel strip. From 1 to 30 the
        // clipped 12-pixel strip is drawn, and from 31 to 60 this method draws nothing.
        if (timeLeft > ((timeBudget / 4) * 3)) {
            drawFlippedImage(graphics, bannerImage, -120, 0, 28, 0, 23, 32);
        }
        else if (timeLeft > timeBudget / 2) {
            drawFlippedImage(graphics, bannerImage, -120, 0, 28, 0, 11, 32);
        }
        else {
            if (timeLeft <= ((timeBudget / 4) * 1) && timeLeft > 0) {
                drawClippedImage(graphics, bannerImage, -12, 0, 16, 0, 12, 32);
            }
        }
        // Time runs out one tick after zero, when timeLeft first goes negative. It then switches
        // to screen 4 with mode 2 and flag 9.
        if (timeLeft < 0) {
            nextScreen = 4;
            mode = 2;
            flag = 9;
            state = 1;
        }
    }

/**
 * Prints torch level, shoes and potions as single digits from num.png at x 85, 123 and 161. Each
 * digit is the sheet shifted 8 px left per value, so 3 potions shift it 24 px. The torch shows
 * torchLevel - 1, so it starts at 0.
 */
private void drawHud(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(0xFFFFFF);
        try {
            drawClippedImage(graphics, titleImage, 85 - (torchLevel - 1) * 8, 10, 85, 10, 8, 9);
            drawClippedImage(graphics, titleImage, 123 - shoeCount * 8, 10, 123, 10, 8, 9);
            drawClippedImage(graphics, titleImage, 161 - potionCount * 8, 10, 161, 10, 8, 9);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

/**
 * Compares the hero's 2 by 2 cells with every enemy's 2 by 2 area. Any overlap starts the hit
 * flash and spends a potion.
 */
private void handleCollision(int pixelX, int pixelY, Graphics graphics) {
        try {
            // the map area starts 32 pixels below the top of the screen
            int tileX = (pixelX + Math.abs(scrollX)) / 8;
            // Example: pixelY 72 with scrollY -16 gives row (72 - 32 + 16) / 8 = 7.
            int tileY = (pixelY - 32 + Math.abs(scrollY)) / 8;
            boolean hit = false;
            // Each enemy spans columns ex to ex + 1 and rows ey to ey + 1; the four tests check
            // each corner cell of the hero against that area.
            for (int i = 0; i < enemyCount; ++i) {
                if (tileX >= enemies[i][0] && tileX <= enemies[i][0] + 1 && tileY >= enemies[i][1] && tileY <= enemies[i][1] + 1) {
                    hit = true;
                }
                else if (tileX + 1 >= enemies[i][0] && tileX + 1 <= enemies[i][0] + 1 && tileY >= enemies[i][1] && tileY <= enemies[i][1] + 1) {
                    hit = true;
                }
                else if (tileX >= enemies[i][0] && tileX <= enemies[i][0] + 1 && tileY + 1 >= enemies[i][1] && tileY + 1 <= enemies[i][1] + 1) {
                    hit = true;
                }
                else if (tileX + 1 >= enemies[i][0] && tileX + 1 <= enemies[i][0] + 1 && tileY + 1 >= enemies[i][1] && tileY + 1 <= enemies[i][1] + 1) {
                    hit = true;
                }
            }
            // potionCount drops by only one per call, however many entries overlap. Once it goes
            // below zero, the current frame is redrawn and state 1 with flag 9 is set.
            if (hit) {
                --potionCount;
                flashing = true;
                hitTimeA = hitTimeB = System.currentTimeMillis();
                if (potionCount < 0) {
                    graphics.drawImage(background, 0, 32, Graphics.TOP | Graphics.LEFT);
                    drawTiles(graphics, Math.abs(scrollY) / 8, Math.abs(scrollX) / 8, 22, 26);
                    drawSprites(graphics, Math.abs(scrollY) / 8, Math.abs(scrollX) / 8, 22, 26);
                    graphics.drawImage(bannerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    drawHud(graphics);
                    state = 1;
                    flag = 9;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // --------- enemy movement ---------

    private void moveEnemyLeft(int i) {
        // Moves one column left if the next cell is open, advancing the walk frame. At a wall or
        // the left edge it turns to direction 4 (right) without moving.
        int ex = enemies[i][0];
        int ey = enemies[i][1];
        if (ex > 0 && mapGrid[ey][ex - 1] >= 0) {
            // Left frames are negative, which drawEnemies draws flipped: -48, -64 and -80, then
            // back to -48.
            if (enemies[i][5] != 3) {
                enemies[i][4] = -48;
                enemies[i][5] = 3;
            }
            else {
                enemies[i][4] -= 16;
                if (enemies[i][4] <= -96) {
                    enemies[i][4] = -48;
                }
            }
            enemies[i][0]--;
        }
        else {
            enemies[i][3] = 4;
        }
    }

private void moveEnemyRight(int i) {
        int ex = enemies[i][0];
        int ey = enemies[i][1];
        // An entry spans columns ex and ex+1, so moving right tests column ex+2, which must be
        // below mapCols. A negative tile value blocks the move.
        if (ex + 2 < mapCols && mapGrid[ey][ex + 2] >= 0) {
            if (enemies[i][5] != 4) {
                // Right frames cycle 48, 64 and 80, drawn unflipped. At a wall the direction turns
                // to 3 (left).
                enemies[i][4] = 48;
                enemies[i][5] = 4;
            }
            else {
                enemies[i][4] += 16;
                if (enemies[i][4] >= 96) {
                    enemies[i][4] = 48;
                }
            }
            enemies[i][0]++;
        }
        else {
            enemies[i][3] = 3;
        }
    }

/**
 * Moves one row up when both columns of the row above are open. Frames alternate 16 and 32, and at
 * a wall the direction turns to 2 (down).
 */
private void moveEnemyUp(int i) {
        int ex = enemies[i][0];
        int ey = enemies[i][1];
        if (ey - 1 >= 0 && mapGrid[ey - 1][ex] >= 0 && mapGrid[ey - 1][ex + 1] >= 0) {
            if (enemies[i][5] != 1) {
                enemies[i][4] = 16;
                enemies[i][5] = 1;
            }
            else {
                enemies[i][4] += 16;
                if (enemies[i][4] > 32) {
                    enemies[i][4] = 16;
                }
            }
            enemies[i][1]--;
        }
        else {
            enemies[i][3] = 2;
        }
    }

/**
 * An enemy covers rows ey and ey + 1, so down tests row ey + 2. Frames cycle 96, 112 and 128; at a
 * wall the direction turns to 1 and the frame to 0.
 */
private void moveEnemyDown(int i) {
        int ex = enemies[i][0];
        int ey = enemies[i][1];
        if (ey + 2 < mapRows && mapGrid[ey + 2][ex] >= 0 && mapGrid[ey + 2][ex + 1] >= 0) {
            if (enemies[i][5] != 2) {
                enemies[i][4] = 96;
                enemies[i][5] = 2;
            }
            else {
                enemies[i][4] = Math.abs(enemies[i][4]) + 16;
                if (enemies[i][4] > 128) {
                    enemies[i][4] = 96;
                }
            }
            enemies[i][1]++;
        }
        else {
            enemies[i][3] = 1;
            enemies[i][4] = 0;
        }
    }

    /**
     * Type 21 walks left and right, and type 22 walks up and down, one tile per call. Types 25 to
     * 29 are stored in enemies but neither group moves them.
     */
    private void updateEnemiesGroupA() {
        for (int i = 0; i < enemyCount; ++i) {
            switch (enemies[i][2]) {
                case 21:
                    if (enemies[i][3] == 3) {
                        moveEnemyLeft(i);
                    }
                    else {
                        if (enemies[i][3] == 4) {
                            moveEnemyRight(i);
                        }
                    }
                    break;
                case 22:
                    if (enemies[i][3] == 1) {
                        moveEnemyUp(i);
                    }
                    else {
                        if (enemies[i][3] == 2) {
                            moveEnemyDown(i);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Group A's last move time, checked by updateTick's 1000 ms test.
        lastFrameTime = delay;
    }

/**
 * Fast monsters: 23 walks left and right and 24 walks up and down, and updateTick moves them every
 * 500 ms.
 */
private void updateEnemiesGroupB() {
        for (int i = 0; i < enemyCount; ++i) {
            switch (enemies[i][2]) {
                case 23:
                    if (enemies[i][3] == 3) {
                        moveEnemyLeft(i);
                    }
                    else {
                        if (enemies[i][3] == 4) {
                            moveEnemyRight(i);
                        }
                    }
                    break;
                case 24:
                    if (enemies[i][3] == 1) {
                        moveEnemyUp(i);
                    }
                    else {
                        if (enemies[i][3] == 2) {
                            moveEnemyDown(i);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Group B's last move time, checked by updateTick's 500 ms test.
        currentTime = delay;
    }

    // --------- main update tick ---------

    private void updateTick() {
        // Both groups compare against this one timestamp, so the fast group moves twice for each
        // move of the slow group.
        delay = System.currentTimeMillis();
        if (delay - lastFrameTime >= 1000L) {
            updateEnemiesGroupA();
        }
        if (delay - currentTime >= 500L) {
            updateEnemiesGroupB();
        }
    }

    //==============================================================
    //                       画框边框
    //==============================================================
    private void drawLight(Graphics graphics) {
        // Blacks out everything outside a lightWidth by lightHeight window centred on the 16x24
        // sprite, then fills the window with four copies of lightImage at 0, 270, 180 and 90
        // degrees meeting at the sprite centre (cursorX + 8, cursorY + 12). Example: width 80
        // gives offsetX 32, a window from cursorX - 32 to cursorX + 48, and 40 px per quarter.
        int offsetX = (lightWidth - 16) / 2;
        int offsetY = (lightHeight - 24) / 2;
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, cursorY - offsetY);
        graphics.fillRect(0, cursorY - offsetY, cursorX - offsetX, lightHeight);
        graphics.fillRect(cursorX + 16 + offsetX, cursorY - offsetY, screenWidth, lightHeight);
        graphics.fillRect(0, cursorY + 24 + offsetY, screenWidth, screenHeight);
        drawRotatedImage(graphics, lightImage, cursorX - offsetX, cursorY - offsetY, cursorX - offsetX, cursorY - offsetY, lightWidth / 2, lightHeight / 2, 0);
        drawRotatedImage(graphics, lightImage, cursorX + 8,      cursorY - offsetY, cursorX + 8,      cursorY - offsetY, lightWidth / 2, lightHeight / 2, 270);
        drawRotatedImage(graphics, lightImage, cursorX + 8,      cursorY + 12,      cursorX + 8,      cursorY + 12,      lightWidth / 2, lightHeight / 2, 180);
        drawRotatedImage(graphics, lightImage, cursorX - offsetX, cursorY + 12,      cursorX - offsetX, cursorY + 12,      lightWidth / 2, lightHeight / 2, 90);
    }

    //==============================================================
    //                      按键处理
    //==============================================================
    private void handlePlayKey(Graphics graphics) {
        switch (key) {
            // The right soft key only matters while the pause dialog is up: it closes the dialog
            // and resumes play.
            case -7:
                if (confirmState == 3) {
                    break;
                }
                confirmState = 3;
                keyLocked = false;
                // Music is only restarted when sound is on; '#' toggles soundOn.
                if (soundOn) {
                    active = true;
                    startMusic();
                    resumeMusic();
                }
                pauseEnd = System.currentTimeMillis();
                // clockStart is the start timestamp, so moving it forward by the pause length
                // keeps paused time out of the clear time. Example: start 10000, paused from 12000
                // to 15000, start becomes 13000.
                clockStart = pauseEnd - pauseStart + clockStart;
                break;
            case -6:
            case -5:
                // The left soft key or select cycles: in play it opens the dialog on "no", on "no"
                // it resumes, and on "yes" it returns to the main menu.
                if (confirmState == 3) {
                    confirmState = 1;
                    keyLocked = true;
                    if (soundOn) {
                        active = false;
                        pauseMusic();
                        releaseMusic();
                    }
                    pauseStart = System.currentTimeMillis();
                } else if (confirmState == 1) {
                    confirmState = 3;
                    if (soundOn) {
                        active = true;
                        startMusic();
                        resumeMusic();
                    }
                    keyLocked = false;
                    pauseEnd = System.currentTimeMillis();
                    clockStart = pauseEnd - pauseStart + clockStart;
                } else if (confirmState == 0) {
                    pauseMusic();
                    nextScreen = 2;
                    state = 1;
                    editorStep = 0;
                    flag = 0;
                }
                break;
            case -4:
            case 54:
                     //向右移动
                if (confirmState != 3) {
                    // While the dialog is up, right chooses "no" (1) and left chooses "yes" (0).
                    confirmState = 1;
                    break;
                }
                // Right walk frames alternate 64 and 80. lastMove is also the direction read by
                // scrollScreen, so on the press that resets it to 0 no shift is blitted.
                if (lastMove != 1) {
                    lastMove = 1;
                    heroFrame = 0x40;
                } else if (heroFrame == 80) {
                    heroFrame += 16;
                } else {
                    heroFrame += 16;
                    lastMove = 0;
                }
                if (canMoveRight(cursorX, cursorY)) {
                    drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                    cursorX += tileSize;
                    collectItems(cursorX, cursorY);
                    // layerFlag follows the hero horizontally and is held back so that the 9-cell
                    // span starting there stays inside the map.
                    if (cursorX > layerFlag + 24) {
                        layerFlag += tileSize;
                    }
                    if ((layerFlag + Math.abs(scrollX)) / 8 + 9 > mapWidth / 8) {
                        layerFlag -= tileSize;
                    }
                    // Example with mapWidth 320 on a 176-px screen: scrollX goes from -136 to
                    // -144, showing exactly 320 px. A scroll to -152 would show 328, so it is
                    // undone and the cursor moves instead.
                    if ((cursorX > 104) && (!atRightEdge)) {
                        scrollX -= tileSize;
                        cursorX -= tileSize;
                        layerFlag -= tileSize;
                    }
                    // These two checks undo that scroll when the view would pass the map's right
                    // edge: the cursor takes the step instead, and atRightEdge holds scrolling off
                    // until a left move clears it.
                    if (-scrollX + screenWidth > mapWidth && (!atRightEdge)) {
                        cursorX += tileSize;
                        layerFlag += tileSize;
                    }
                    if (-scrollX + screenWidth > mapWidth) {
                        scrollX += tileSize;
                        atRightEdge = true;
                    }
                    if (cursorX + tileSize > screenWidth) {
                        cursorX -= tileSize;
                        layerFlag -= tileSize;
                    }
                }
                break;
            case -3:
            case 52:
                       //向左移动
                if (confirmState != 3) {
                    confirmState = 0;
                    break;
                }
                // Left frames cycle -32, -48 and -64 (drawn flipped), and lastMove becomes 0 only
                // after the third step.
                if (lastMove != 3) {
                    lastMove = 3;
                    heroFrame = -32;
                } else if (heroFrame == -32) {
                    heroFrame -= 16;
                } else {
                    heroFrame -= 16;
                    lastMove = 0;
                }
                if (canMoveLeft(cursorX, cursorY)) {
                    drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                    cursorX -= tileSize;
                    collectItems(cursorX, cursorY);
                    if (cursorX < layerFlag + 24) {
                        layerFlag -= tileSize;
                    }
                    atRightEdge = false;
                    if (layerFlag < 0) {
                        layerFlag += tileSize;
                    }
                    // Left counterpart of the edge logic: the map scrolls while the cursor is at
                    // or left of x 88. At scrollX 0 the scroll would become positive, so it is
                    // undone and the cursor steps left instead.
                    if (cursorX <= 88) {
                        scrollX += tileSize;
                        cursorX += tileSize;
                        layerFlag += tileSize;
                    }
                    if (scrollX > 0) {
                        cursorX -= tileSize;
                        layerFlag -= tileSize;
                    }
                    if (scrollX > 0) {
                        scrollX -= tileSize;
                    }
                    if (cursorX < 0) {
                        cursorX += tileSize;
                    }
                }
                break;
            case -2:
            case 56:
                       //向下移动
                if (keyLocked) {
                    break;
                }
                // Down frames alternate 32 and 48, and up frames alternate 112 and 128. Every
                // second step sets lastMove to 0.
                if (lastMove != 4) {
                    lastMove = 4;
                    heroFrame = 32;
                } else {
                    heroFrame += 16;
                    lastMove = 0;
                }
                if (canMoveDown(cursorX, cursorY)) {
                    drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                    cursorY += cursorHeight;
                    collectItems(cursorX, cursorY);
                    if (cursorY > tick + 32) {
                        tick += cursorHeight;
                    }
                    if ((tick + Math.abs(scrollY)) / 8 + 9> mapHeight / 8) {
                        tick -= cursorHeight;
                    }
                    // The same edge logic vertically, with 176 as the height of the view below the
                    // banner.
                    if (cursorY > 88 && (!atBottomEdge)) {
                        scrollY -= cursorHeight;
                        cursorY -= cursorHeight;
                        tick -= cursorHeight;
                    }
                    if (-scrollY + 176 > mapHeight && (!atBottomEdge)) {
                        cursorY += cursorHeight;
                        tick += cursorHeight;
                    }
                    if (-scrollY + 176 > mapHeight) {
                        scrollY += cursorHeight;
                        atBottomEdge = true;
                    }
                    // Caps cursorY at 184; the up branch below keeps it at 16 or more.
                    if (cursorY > 184) {
                        cursorY -= cursorHeight;
                    }
                }
                break;
            case -1:
            case 50:
                   //向上移动
                if (keyLocked) {
                    break;
                }
                if (lastMove != 2) {
                    lastMove = 2;
                    heroFrame = 112;
                } else {
                    heroFrame += 16;
                    lastMove = 0;
                }
                if (canMoveUp(cursorX, cursorY)) {
                    drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                    cursorY -= cursorHeight;
                    collectItems(cursorX, cursorY);
                    if (cursorY < tick + 32) {
                        tick -= cursorHeight;
                    }
                    atBottomEdge = false;
                    if (tick < 0) {
                        tick += cursorHeight;
                    }
                    if (cursorY <= 88) {
                        scrollY += cursorHeight;
                        cursorY += cursorHeight;
                        tick += cursorHeight;
                    }
                    if (scrollY > 0) {
                        cursorY -= cursorHeight;
                        tick -= cursorHeight;
                    }
                    if (scrollY > 0) {
                        scrollY -= cursorHeight;
                    }
                    if (cursorY < 16) {
                        cursorY += cursorHeight;
                    }
                }
                break;
            case 35:
                // '#' toggles music, and soundOn follows so that pausing and resuming respect the
                // choice.
                if (active) {
                    active = false;
                    pauseMusic();
                    soundOn = false;
                    releaseMusic();
                } else {
                    active = true;
                    startMusic();
                    resumeMusic();
                    soundOn = true;
                }
                break;
            default:
                break;
        }

        // bestScore and animFrame2 take copies of layerFlag and tick after every handled key, and
        // lastDrawTime restarts the key delay.
        bestScore = layerFlag;
        animFrame2 = tick;
        lastDrawTime = frameTime2;
    }

    //==============================================================
    //                      画小地图
    //==============================================================
    private void drawMinimap(Graphics graphics) {
        // Draws every blocking cell (negative value) as a red 4x4 square on black, one square per
        // cell.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 0, 0);
        for (int i = 0; i < mapRows; i++) {
            for (int j = 0; j < mapCols; j++) {
                if (mapGrid[i][j] < 0) {
                    graphics.fillRect(4 * j, 4 * i, 4, 4);
                }
            }
        }
    }

    //==============================================================
    //                      加载光圈图片
    //==============================================================
    private void loadLightImage() {
        // torchLevel stays within 1 to 10, but only reaching 2 or 3 loads a new image and grows
        // the window by 8 px, so from resetLevel's 80 it tops out at 96. A failed load is ignored,
        // leaves lightImage null, and the size still grows.
        torchLevel++;

        if (torchLevel >= 10) {
            torchLevel = 10;
        }

        if (torchLevel > 3) {
           return;
        }
        try {
            lightImage = null;
            lightImage = Image.createImage("/yuan" + torchLevel + ".png");
        } catch (Exception e) {
        }
        lightWidth += 8;
        lightHeight += 8;
    }

    //==============================================================
    //                      道具碰触
    //==============================================================
    private void collectItems(int x, int y) {
        // Checks the hero's 2 by 2 cells for torch 11, potion 12 and shoes 13. A find clears the
        // whole 2 by 2 area and applies the item. Example: x 40 and y 72 with no scroll check
        // cells (5, 5) to (6, 6).
        int i = (x + Math.abs(scrollX)) / 8;
        int j = (y - 32 + Math.abs(scrollY)) / 8;
        if (mapGrid[j][i] == 11 || mapGrid[j][i + 1] == 11  || mapGrid[j + 1][i] == 11  || mapGrid[j + 1][i +1] == 11) {
            mapGrid[j][i] = 0;
            mapGrid[j][i + 1] = 0;
            mapGrid[j + 1][i] = 0;
            mapGrid[j + 1][i + 1] = 0;
            loadLightImage();
        }
        if (mapGrid[j][i] == 12 || mapGrid[j][i + 1] == 12  || mapGrid[j + 1][i] == 12  || mapGrid[j + 1][i +1] == 12){
            mapGrid[j][i] = 0;
            mapGrid[j][i + 1] = 0;
            mapGrid[j + 1][i] = 0;
            mapGrid[j + 1][i + 1] = 0;
            // Counts stop at 9, the largest single HUD digit.
            potionCount++;
            if (potionCount >= 10) {
                potionCount = 9;
            }
        }
        if (mapGrid[j][i] == 13 || mapGrid[j][i + 1] == 13  || mapGrid[j + 1][i] == 13  || mapGrid[j + 1][i +1] == 13)
        {
            mapGrid[j][i] = 0;
            mapGrid[j][i + 1] = 0;
            mapGrid[j + 1][i] = 0;
            mapGrid[j + 1][i + 1] = 0;
            shoeCount++;
            if (shoeCount >= 10) {
                shoeCount = 9;
            }
            // Shoes lower the key delay to 100 ms, so moves come faster.
            frameDelay = 100L;
        }
    }

    //==============================================================
    //                       行走
    //==============================================================
    private boolean canMoveUp(int x, int y) {
        // The hero's footprint for walls is row j + 1, two columns wide: up tests row j, down
        // tests row j + 2, and left and right test the footprint row only. An exit value 32 in row
        // j allows the move at once and sets exitOpen.
        int i = (x + Math.abs(scrollX)) / 8;
        int j = (y - 32 + Math.abs(scrollY)) / 8;
        if ((mapGrid[j][i] == 32) || mapGrid[j][i + 1] == 32) {
            exitOpen = true;
            return true;
        }
        if ((j > 0) && (mapGrid[j][i] >= 0) && (mapGrid[j][i + 1] >= 0)) {
            return true;
        }
        return false;
    }

/**
 * Row j + 2 must exist and be open in both columns.
 */
private boolean canMoveDown(int x, int y) {
        int i = (x + Math.abs(scrollX)) / 8;
        int j = (y - 32 + Math.abs(scrollY)) / 8;
        if (((j + 2 < mapRows) && (mapGrid[j + 2][i] >= 0)) && ((mapGrid[j + 2][i + 1] >= 0))) {
            if ((mapGrid[j + 2][i] == 32) || (mapGrid[j + 2][i + 1] == 32)) {
                exitOpen = true;
            }
            return true;
        }
        return false;
    }

/**
 * Only the footprint row of the column to the left is tested.
 */
private boolean canMoveLeft(int x, int y) {
        int i = (x + Math.abs(scrollX)) / 8;
        int j = (y - 32 + Math.abs(scrollY)) / 8;
        if (i - 1 >= 0 && mapGrid[j + 1][i - 1] >= 0) {
            if (mapGrid[j + 1][i - 1] == 32) {
                exitOpen = true;
            }
            return true;
        }
        return false;
    }

/**
 * x + 16 points at the column just past the hero's 16-px width.
 */
private boolean canMoveRight(int x, int y) {
        int i = (x + 16 + Math.abs(scrollX)) / 8;
        int j = (y - 32 + Math.abs(scrollY)) / 8;
        if (i < mapCols && mapGrid[j + 1][i] >= 0) {
            if (mapGrid[j + 1][i] == 32) {
                exitOpen = true;
            }
            return true;
        }
        return false;
    }

    //==============================================================
    //                      重置
    //==============================================================
    private void resetLevel() {
        // Places the hero next to the entrance after the preview pan and scrolls the view to it.
        // It resets pickups, light and timers, and sets flag 6 so that startGame runs the wipe and
        // starts play.
        try {
            findEntranceAndExit();
            selectedIndex = 0;
            bestScore = 0;
            animFrame2 = 0;
            // cursorY adds the 32-px banner to the row's pixel position.
            cursorX = (startCol - 1) * 8;
            cursorY = startRow * 8 + 32;
            // In the left half of the screen there is no scroll. Within 88 px of the map's right
            // edge the view is pinned to that edge: mapWidth 320 and cursorX 280 give scrollX
            // -144 and cursorX 136. Otherwise the map scrolls to bring the cursor near x 88.
            if (cursorX == 0 || cursorX < screenWidth / 2) {
                layerFlag = 0;
                scrollX = 0;
            } else if (mapWidth - cursorX <= 88) {
                scrollX = -(mapWidth - 176);
                layerFlag = 104;
                cursorX = 176 - (mapWidth - cursorX);
            } else {
                scrollX = -(cursorX - 88);
                layerFlag = 40;
                if (cursorX >= 104) {
                    cursorX = 88;
                }
            }
            // The same three cases vertically, with tick as the vertical tracker.
            if (cursorY == 32 || cursorY < screenHeight / 2) {
                tick = 0;
                scrollY = 0;
            } else if (mapHeight - cursorY <= 88) {
                scrollY = -(mapHeight - 176);
                tick = 104;
                cursorY = 176 - (mapHeight - cursorY);
            } else {
                scrollY = -(cursorY - 88);
                tick = 40;
                if (cursorY >= 88) {
                    cursorY = 88;
                }
            }

            // A new wipe starts; startGame draws it while wiping is true.
            initWipe();
            lastScrollX = 0;
            lastScrollY = 0;
            // Walking moves 8 px per step, half the 16-px step of the preview.
            tileSize = 8;
            cursorHeight = 8;
            lightWidth = 80;
            lightHeight = 80;
            fadeLevel = 0;
            eatCount = 0;
            lastMove = 0;
            atRightEdge = false;
            atBottomEdge = false;
            exitOpen = false;
            potionCount = 0;
            torchLevel = 1;
            shoeCount = 0;
            blinkPhase = 1;
            wiping = true;
            long currentTimeMillis = System.currentTimeMillis();
            clockStart = currentTimeMillis;
            frameTime2 = currentTimeMillis;
            lastDrawTime = currentTimeMillis;
            delay = currentTimeMillis;
            currentTime = currentTimeMillis;
            lastFrameTime = currentTimeMillis;
            frameDelay = 300L;
            flag = 6;
        } catch (Exception e) {
            System.out.println("init_start");
            e.printStackTrace();
        }
    }

    //==============================================================
    //                      主滚屏
    //==============================================================
    private void scrollScreen() {
        // Runs only when the last step changed the scroll: the back buffer is blitted one step
        // over and the exposed strip redrawn. Syncing lastScroll makes one scroll change shift
        // only once. lastMove gives the direction: 1 right, 3 left, 2 up, 4 down.
        if (lastScrollX != scrollX && lastMove == 1) {
            drawClippedImage(frameGraphics, backBuffer, -tileSize, 0, 0, 0, screenWidth - 8, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, screenWidth - tileSize, 0, screenWidth - tileSize, 0, tileSize, screenWidth);
            lastScrollX = scrollX;
        } else if (lastScrollX != scrollX && lastMove == 3) {
            drawClippedImage(frameGraphics, backBuffer, tileSize, 0, tileSize, 0, screenWidth - 8, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, -(screenWidth - tileSize), 0, 0, 0, tileSize, screenWidth);
            lastScrollX = scrollX;
        } else if (lastScrollY != scrollY && lastMove == 2) {
            drawClippedImage(frameGraphics, backBuffer, 0, -cursorHeight, 0, 0, screenWidth, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, 0, screenWidth - cursorHeight, 0, screenWidth - cursorHeight, screenWidth, cursorHeight);
            lastScrollY = scrollY;
        } else if (lastScrollY != scrollY && lastMove == 4) {
            drawClippedImage(frameGraphics, backBuffer, 0, cursorHeight, 0, cursorHeight, screenWidth, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, 0, -(screenWidth - cursorHeight), 0, 0, screenWidth, cursorHeight);
            lastScrollY = scrollY;
        }
    }

    //==============================================================
    //                       画瓷砖
    //==============================================================
    private void drawTiles(Graphics graphics, int startRow, int startCol, int rowCount, int colCount) {
        // Draws pickups and entrance/exit markers in the visible window: animated torches,
        // potions, shoes, and 31 or 32 pairs from propImage.
        try {
            // Rounding down to an even row makes the window start on the top row of objects the
            // editor snapped to even rows.
            if (startRow % 2 != 0) {
                startRow--;
            }
            if (startRow < 0) {
                startRow = 0;
            }
            int endCol;
            // Ends are clamped to the map size in cells, mapWidth / 8 and mapHeight / 8.
            if (startCol + colCount > mapWidth / 8) {
                endCol = mapWidth / 8;
            } else {
                endCol = startCol + colCount;
            }
            int endRow;
            if (startRow + rowCount >= mapHeight / 8) {
                endRow = mapHeight / 8;
            } else {
                endRow = startRow + rowCount;
            }
            for (int i = startRow; i < endRow; i++) {
                for (int j = startCol; j < endCol; j++) {
                    if (j + 1 < mapCols) {
                        if (mapGrid[i][j] == 11) {
                            drawClippedImage(graphics, torchImage,  j * 8 + scrollX - torchFrame, i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 16);
                            // torchFrame cycles 0, 16, 32 and advances per torch drawn, so
                            // neighbouring torches in one pass show different frames.
                            torchFrame += 16;
                            if (torchFrame > 32) {
                                torchFrame = 0;
                            }
                        }
                        if (mapGrid[i][j] == 12) {
                            drawClippedImage(graphics, propImage, j * 8 + scrollX - 16, i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[i][j] == 13) {
                            drawClippedImage(graphics, propImage, j * 8 + scrollX - 32, i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[i][j] == 31 && mapGrid[i][j + 1] == 31) {
                            drawClippedImage(graphics, propImage, j * 8 + scrollX - 64, i * 8 + 32 + scrollY - 0, j * 8 + scrollX, i * 8 + 32 + scrollY, 16,16);
                        }
                        if (mapGrid[i][j] == 32 && mapGrid[i][j + 1] == 32) {
                            drawClippedImage(graphics, propImage, j * 8 + scrollX - 80, i * 8 + 32 + scrollY - 0, j * 8 + scrollX, i * 8 + 32 + scrollY, 16,16);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==============================================================
    //                       画精灵
    //==============================================================
    private void drawSprites(Graphics graphics, int startRow, int startCol, int rowCount, int colCount) {
        // Draws barriers (-1, -2, -4) and enemies in the visible window, with the same clamping as
        // drawTiles.
        try {
            if (startRow % 2 != 0) {
                startRow--;
            }
            if (startRow < 0) {
                startRow = 0;
            }
            int endCol;
            if (startCol + colCount > mapWidth / 8) {
                endCol = mapWidth / 8;
            } else {
                endCol = startCol + colCount;
            }
            int endRow;
            if (startRow + rowCount >= mapHeight / 8) {
                endRow = mapHeight / 8;
            } else {
                endRow = startRow + rowCount;
            }
            for (int i = startRow; i < endRow; i++) {
                for (int j = startCol; j < endCol; j++) {
                    if (mapGrid[i][j] == -1) {
                        drawClippedImage(graphics, imgStart, j * 8 + scrollX, i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 8, 16);
                    }
                    if (mapGrid[i][j] == -2) {

                        drawClippedImage(graphics, imgStart, j * 8 + scrollX, i * 8 + 32 + scrollY - 16, j * 8 + scrollX, i * 8 + 32 + scrollY, 8, 16);
                    }
                    if (mapGrid[i][j] == -4) {

                        drawClippedImage(graphics, propImage, j * 8 + scrollX - 112, i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 16);
                    }
                    // Decor is scanned for every visited cell, so the cost grows with cells times
                    // enemyCount.
                    drawEnemies(graphics, startRow, startCol, endRow, endCol, i, j);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==============================================================
    //                        装饰品
    //==============================================================
    private void drawEnemies(Graphics graphics, int startRow, int startCol, int endRow, int endCol, int i, int j) {
        for (int k = 0; k < enemyCount; k++) {
            // Each enemies row holds column, row, type and, at index 4, a frame offset. Types 21
            // and 22 use slowEnemyImage, others fastEnemyImage. A positive offset goes through
            // drawClippedImage, any other through drawFlippedImage with its absolute value.
            if (enemies[k][0] == j && enemies[k][1] == i) {
                if (enemies[k][2] != 21 && enemies[k][2] != 22) {
                    if (enemies[k][4] > 0) {
                        drawClippedImage(graphics, fastEnemyImage, j * 8 + scrollX - enemies[k][4], i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 24);
                    } else {
                        drawFlippedImage(graphics, fastEnemyImage, j * 8 + scrollX - Math.abs(enemies[k][4]), i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 24);
                    }
                } else if (enemies[k][4] > 0) {
                    drawClippedImage(graphics, slowEnemyImage, j * 8 + scrollX - enemies[k][4], i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 24);
                } else {
                    drawFlippedImage(graphics, slowEnemyImage, j * 8 + scrollX - Math.abs(enemies[k][4]), i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 24);
                }
            }
        }
    }

    //==============================================================
    //                       通过
    //==============================================================
    private void advanceLevel() {
        // clearImages runs before levelNumber changes.
        clearImages();
        // Saves the next level with the running time in record 2, then shows the level title (flag
        // 7).
        levelNumber++;
        selectedIndex = 0;
        currentTime2 = elapsed;
        saveRecord(2);
        flag = 7;
        mode = 2;
        nextScreen = 4;
        state = 0;
    }

    //==============================================================
    //                      通过画面
    //==============================================================
    private void drawLevelClear(Graphics graphics) {
        // Clear screen for non-story maps. The first frame measures the time and looks up the
        // slot's stored id, and later frames show the name and time. Left soft or select uploads
        // the result (connectType 6), and the right soft key returns to the saved maps (12).
        try {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0, 0, 255);
            graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
            graphics.setColor(255, 255, 255);
            if (!levelCleared) {
                frameTime = System.currentTimeMillis();
                // Seconds since clockStart, which the pause handling moves forward.
                bestTime = Math.abs((frameTime - clockStart) / 1000L);
                loadRecord(4);
                // cursorCol keeps the original index for saveNames before levelIndex is replaced
                // by its levelIds entry.
                cursorCol=levelIndex;
                levelIndex = levelIds[levelIndex];
                mode = 0;
                state = 0;
                editorStep = 0;
                flag = 0;
                levelCleared = true;
            } else {
                graphics.drawString("恭喜过关!",60,15,0);
                graphics.setFont(font);
                graphics.drawString("地图名:"+saveNames[cursorCol],35,55,0);
                graphics.drawString("上传时间："+bestTime,35,90,0);
                graphics.drawString("是",2,188,0);
                graphics.drawString("否",158,188,0);
            }
            if (key != -6 && key != -5) {
                if (key == -7) {
                    key = 0;
                    nextScreen = 12;
                    state = 1;
                }
            } else {
                connectType = 6;
                key = 0;
                nextScreen = 17;
                paintConnecting(graphics);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Prepares the images and dialog shown between levels.
    private void initPass(Graphics g) {
        try {
            clearImages();
            active = false;
            pauseMusic();
            releaseMusic();
            // Position of the speaker sprite used in the interlude.
            cursorX = 143;
            cursorY = 29;
            fadeLevel = 0;
            eatCount = 0;
            // Level data is dropped for the interlude, so anything that reads enemies or mapGrid
            // meanwhile sees null.
            enemies = null;
            mapGrid = null;
            try {
                cursorImage = Image.createImage("/speak.png");
                heroImage = Image.createImage("/wangzi.png");
                imgStart = Image.createImage("/mowang.png");
                bufferImage = Image.createImage("/ui.png");
                if (titleImage != null)
                    titleImage = null;
                titleImage = Image.createImage("/num.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only levels 1 to 3 set a story, and paintInterlude reads lines only for those levels.
            if (levelNumber == 1) {
                lines = new String[]{"\u54c8\u54c8\u54c8\uff01", "\u5c0f\u5b50\u4e0d\u9519\u561b\uff0c\u7adf\u7136\u80fd",
                        "\u95ef\u8fc7\u57ce\u5821\u7684\u7b2c\u4e00\u5c42\uff0c",
                        "\u6709\u672c\u4e8b\u5feb\u6765\u5427\uff0c\u4f60\u7684",
                        "\u5fc3\u4e0a\u4eba\u6b63\u5728\u6211\u624b\u4e0a\u5462\uff01",
                        "\u96f7\u6069\uff01\u6551\u6211\uff01",
                        "\u4e0d\u8bba\u591a\u56f0\u96be\u6211\u90fd\u4e0d\u4f1a",
                        "\u9000\u7f29\u7684,\u6211\u4e00\u5b9a\u4f1a\u6551\u4f60", "\u51fa\u6765\u7684\u3002"};
            } else if (levelNumber == 2) {
                lines = new String[]{"\u55e8\uff01\u771f\u7d2f\uff0c\u5b88\u536b\u7684\u654c\u4eba",
                        "\u8d8a\u6765\u8d8a\u591a\uff0c\u6211\u5f97\u52a0\u7d27", "\u65f6\u95f4\u4e86\u3002"};
            } else if (levelNumber == 3) {
                lines = new String[]{"\u8fd8\u6709\u4e24\u5c42\u4e86\uff0c\u6211\u8981\u575a\u6301\u4f4f",
                        "\u770b\u6765\u4f60\u8fd8\u771f\u4e0d\u7b80\u5355",
                        "\u5df2\u7ecf\u5230\u7b2c\u56db\u5c42\u4e86\uff0c",
                        "\u6211\u4f1a\u5728\u7b2c\u4e94\u5c42\u7b49\u4f60\uff0c",
                        "\u53ef\u80fd\u4f60\u5230\u4e0d\u4e86\uff0c",
                        "\u53ea\u80fd\u7b49\u7740\u4e3a\u4f60\u6536\u5c38\u4e86\uff0c", "\u54c8\u54c8\u54c8\u54c8!..."};
            }
            // Adds the seconds this level took, its budget less the time left, to the running
            // total that paintInterlude prints.
            elapsed += timeBudget - timeLeft;
            // All three timers share one timestamp, so paintInterlude's 1500 ms wait per line counts
            // from here. Setting selectedIndex to 0 restarts the story at its first line.
            long now = System.currentTimeMillis();
            frameTime2 = now;
            lastDrawTime = now;
            lastFrameTime = now;
            selectedIndex = 0;
        } catch (Exception e) {
            System.out.println("PASS_init");
            e.printStackTrace();
        }
    }

    /**
     * Victory sequence. Step 2 advances selectedIndex once per frameDelay tick, which starts at 500 ms and
     * shows more sprites as selectedIndex grows. At selectedIndex 17 it moves on to screen 15.
     */
    private void runVictory(Graphics g) {
        switch (GameScreen.state) {
            default:
                break;

            case 1: // '\001'
                clearImages();
                background = null;
                try {
                    if (backBuffer != null)
                        backBuffer = null;
                    backBuffer = Image.createImage("/graphics.png");
                    if (cursorFrame != null)
                        cursorFrame = null;
                    cursorFrame = Image.createImage("/graphics2.png");
                    if (lightImage != null)
                        lightImage = null;
                    lightImage = Image.createImage("/graphics1.png");
                    if (bufferImage != null)
                        bufferImage = null;
                    bufferImage = Image.createImage("/win.png");
                    if (titleImage != null)
                        titleImage = null;
                    titleImage = Image.createImage("/xin1.png");
                    if (buttonImage != null)
                        buttonImage = null;
                    buttonImage = Image.createImage("/xin2.png");
                    if (heroImage != null)
                        heroImage = null;
                    heroImage = Image.createImage("/wangzi.png");
                    if (cursorImage != null)
                        cursorImage = null;
                    cursorImage = Image.createImage("/gongzhu.png");
                    if (arrowImage != null)
                        arrowImage = null;
                    arrowImage = Image.createImage("/guaiwu.png");
                    if (backButtonImg != null)
                        backButtonImg = null;
                    backButtonImg = Image.createImage("/guaiwu1.png");
                    if (arrowImage2 != null)
                        arrowImage2 = null;
                    arrowImage2 = Image.createImage("/speak.png");
                    cursorX = 25;
                    cursorY = 137;
                    lineIndex = 0;
                    layerFlag = 64;
                    tick = -16;
                    selectedIndex = 1;
                    blinkPhase = -1;
                    // Each cutscene tick lasts 500 ms until the walk begins.
                    frameDelay = 500L;
                    lastFrameTime = currentTime = System.currentTimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                state = 2;
                break;

            case 2: // '\002'
                try {
                    g.setFont(font);
                    currentTime = System.currentTimeMillis();
                    g.drawImage(backBuffer, 0, 0, 0);
                    g.drawImage(arrowImage2, 0, screenHeight - 34, 0);
                    if (selectedIndex == 1) {
                        g.drawImage(cursorFrame, 0, 21, 0);
                        g.drawImage(cursorFrame, 88, 21, 0);
                    }
                    if (selectedIndex == 2) {
                        g.drawImage(lightImage, 0, 23, 0);
                        drawFlippedImage(g, lightImage, screenWidth - 50, 23, screenWidth - 50, 23, 50, 151);
                    }
                    if (selectedIndex >= 2) {
                        drawClippedImage(g, arrowImage, 18, 157, 34, 157, 16, 24);
                        drawClippedImage(g, arrowImage, 33, 151, 49, 151, 16, 24);
                        drawClippedImage(g, arrowImage, 53, 155, 69, 155, 16, 24);
                        drawClippedImage(g, backButtonImg, 43, 158, 59, 158, 16, 24);
                        drawClippedImage(g, arrowImage, 68, 155, 84, 155, 16, 24);
                        drawClippedImage(g, backButtonImg, 60, 152, 76, 152, 16, 24);
                        drawClippedImage(g, arrowImage, 84, 154, 100, 154, 16, 24);
                        drawClippedImage(g, backButtonImg, 76, 157, 92, 157, 16, 24);
                        drawClippedImage(g, arrowImage, 110, 155, 126, 155, 16, 24);
                        drawClippedImage(g, backButtonImg, 98, 155, 114, 155, 16, 24);
                    }
                    if (selectedIndex >= 4) {
                        drawClippedImage(g, heroImage, cursorX - layerFlag, 121, cursorX, 121, 16, 24);
                        drawClippedImage(g, cursorImage, cursorY - 16, 121, cursorY, 121, 16, 24);
                    }
                    if (selectedIndex >= 4 && blinkPhase > 0)
                        drawClippedImage(g, titleImage, 78, 124, 78, 124, 17, 14);
                    else if (selectedIndex >= 3 && blinkPhase < 0)
                        drawClippedImage(g, buttonImage, 79, 124, 79, 124, 15, 12);
                    // lineIndex is already 1 on the first frame this draws, and nothing is drawn
                    // once it passes 6, so lines needs at least seven entries.
                    if (selectedIndex >= 7 && lineIndex <= 6)
                        g.drawString(lines[lineIndex], 5, screenHeight - 25, 0);
                    if (selectedIndex >= 13)
                        g.drawImage(bufferImage, 59, tick, 0);
                    if (currentTime - lastFrameTime > frameDelay) {
                        selectedIndex++;
                        // The walk runs only while cursorX < 51 and cursorY > 103. From 25 and 137 it takes
                        // two ticks (38/120, then 51/103), after which the sprites stay put. The
                        // tick length also becomes one second here and is not set back in this
                        // method.
                        if (selectedIndex >= 4 && cursorX < 51 && cursorY > 103) {
                            frameDelay = 1000L;
                            cursorX += 13;
                            cursorY -= 17;
                            layerFlag += 16;
                        }
                        // Moves the win image down 24 per tick from selectedIndex 13. Starting at -16 it
                        // reaches 8, 32, 56, 80 and 104 before selectedIndex hits 17 and the sequence ends.
                        if (selectedIndex >= 13)
                            tick += 24;
                        if (selectedIndex >= 7)
                            lineIndex++;
                        if (selectedIndex == 17)
                            state = 3;
                        // Flipping the sign makes the two images at 78/79,124 take turns each
                        // tick. Starting at -1 means buttonImage shows first, from selectedIndex 3.
                        blinkPhase = -blinkPhase;
                        lastFrameTime = currentTime;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3: // '\003'
                System.out.println("22222");
                nextScreen = 15;
                state = 1;
                mode = 0;
                clearImages();
                break;
        }
    }

    /**
     * Reveals message one character every 300 ms onto a black buffer, then sets up the next story
     * and sets flag 11.
     */
    private void typeText(Graphics g) {
        Graphics g1;
        switch (GameScreen.state) {
            case 1: // '\001'
                storyMode = false;
                active = false;
                cursorX = 15;
                cursorY = 30;
                lastFrameTime = currentTime = System.currentTimeMillis();
                selectedIndex = 0;
                chars = message.toCharArray();
                backBuffer = Image.createImage(screenWidth, screenHeight);
                g1 = backBuffer.getGraphics();
                g1.setColor(0, 0, 0);
                g1.fillRect(0, 0, screenWidth, screenHeight);
                g1.setColor(0xffffff);
                g1.setFont(font);
                g1.drawString((new StringBuffer()).append("").append(chars[selectedIndex]).toString(), cursorX, cursorY, 0);
                g1 = null;
                message = null;
                state = 2;
                break;

            case 2: // '\002'
                g.drawImage(backBuffer, 0, 0, 0);
                currentTime = System.currentTimeMillis();
                if (currentTime - lastFrameTime > 300L) {
                    selectedIndex++;
                    if (selectedIndex < chars.length) {
                        cursorX += 17;
                        if (selectedIndex % 9 == 0) {
                            cursorX = 15;
                            cursorY += 30;
                        }
                        g1 = backBuffer.getGraphics();
                        g1.setFont(font);
                        g1.setColor(255, 255, 255);
                        g1.drawString((new StringBuffer()).append("").append(chars[selectedIndex]).toString(), cursorX, cursorY, 0);
                        g1 = null;
                        lastFrameTime = currentTime;
                    } else {
                        System.out.println(chars.length);
                        state = 3;
                    }
                }
                break;

            case 3: // '\003'
                System.out.println("SINGLE_WIN");
                lines = new String[]{"\u96f7\u6069\uff1a\u7ec8\u4e8e\u89c1\u5230\u4f60\u4e86,",
                        "\u4eb2\u7231\u7684\uff0c\u5ac1\u7ed9\u6211\u5427\uff0c",
                        "\u9003\u51fa\u8fd9\u9b3c\u5730\u65b9\uff0c\u6211\u4eec",
                        "\u5c31\u7ed3\u5a5a\u3002\u827e\u7433\u5728\u96f7\u6069",
                        "\u6000\u4e2d\u9732\u51fa\u5e78\u798f\u7684\u7b11\u5bb9\u3002",
                        "\u9003\u51fa\u8ff7\u5bab\u57ce\u5821\u540e\uff0c\u4ed6\u4eec",
                        "\u5e78\u798f\u7684\u751f\u6d3b\u5728\u4e86\u4e00\u8d77\u3002"};
                chars = null;
                clearImages();
                // Flag 11 runs runVictory, which shows these seven lines one per tick.
                flag = 11;
                state = 1;
                break;

            default:
                break;
        }
    }

    /**
     * Defeat sequence. It shows the twelve story lines, adds enemies to the backdrop, slides the
     * overlay down, and then hands over to screen 2.
     */
    private void runGameOver(Graphics g1) {
        switch (GameScreen.state) {
            case 1: // '\001'
                clearImages();
                active = false;
                pauseMusic();
                releaseMusic();
                lastFrameTime = currentTime = System.currentTimeMillis();
                delay = 2000L;
                try {
                    if (backBuffer == null)
                        backBuffer = Image.createImage(screenWidth, screenHeight);
                    if (bufferImage == null)
                        bufferImage = Image.createImage("/menu.png");
                    // The static backdrop is composed once into backBuffer: the menu image's left
                    // half, its mirrored copy on the right, the level background, and the dialog
                    // bar at y 174. bufferImage and arrowImage are dropped once copied in.
                    Graphics g5 = backBuffer.getGraphics();
                    drawClippedImage(g5, bufferImage, 0, 0, 0, 0, 88, 191);
                    drawFlippedImage(g5, bufferImage, 88, 0, 88, 0, 88, 191);
                    bufferImage = null;
                    drawClippedImage(g5, background, 27, 21, 27, 21, 123, 142);
                    if (cursorFrame == null)
                        cursorFrame = Image.createImage("/over.png");
                    if (heroImage == null)
                        heroImage = Image.createImage("/wangzi.png");
                    if (titleImage != null)
                        titleImage = null;
                    titleImage = Image.createImage("/mowang.png");
                    if (buttonImage != null)
                        buttonImage = null;
                    buttonImage = Image.createImage("/guaiwu.png");
                    if (arrowImage != null)
                        arrowImage = null;
                    arrowImage = Image.createImage("/speak.png");
                    g5.drawImage(arrowImage, 0, 174, 0);
                    arrowImage = null;
                    lines = new String[]{"\u96f7\u6069\u8eab\u9677\u91cd\u56f4\uff0c\u9762\u5bf9",
                            "\u4f17\u591a\u5b88\u536b\u7684\u56f4\u653b\u5df2\u7ecf", "\u4f53\u529b\u4e0d\u652f\u3002",
                            "\u54b3\u2026\u2026\u54b3\u2026\u2026\u80f8\u53e3\u7684\u4f24\u597d",
                            "\u75db\uff0c\u6211\u5feb\u652f\u6491\u4e0d\u4f4f\u4e86\uff01",
                            "\u54c8\u54c8\u54c8\u54c8\uff01\u4f60\u4e0d",
                            "\u53ef\u80fd\u662f\u6211\u7684\u5bf9\u624b\uff0c",
                            "\u507b\u507b\u4eec\u628a\u4ed6\u6740\u4e86\uff0c", "\u7ed9\u4ed6\u4e2a\u723d\u5feb\uff01",
                            "\u738b\u5b50\u594b\u52c7\u62b5\u6297\u7740\uff0c\u4f46",
                            "\u662f\u654c\u4eba\u8d8a\u56f4\u8d8a\u591a\u2026\u2026",
                            "\u8d8a\u56f4\u8d8a\u591a\u2026\u2026"};
                    cursorY = 0;
                    selectedIndex = 0;
                    g5 = null;
                    state = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2: // '\002'
                g1.drawImage(backBuffer, 0, 0, 0);
                drawClippedImage(g1, heroImage, -52, 84, 44, 84, 16, 24);
                drawClippedImage(g1, titleImage, 119, 40, 119, 40, 27, 24);
                if (selectedIndex >= 14)
                    g1.drawImage(cursorFrame, (screenWidth - 124) / 2, cursorY, 0);
                if (selectedIndex <= 11)
                    g1.drawString(lines[selectedIndex], 25, screenHeight - 25, 0);
                if (selectedIndex >= 3 && selectedIndex <= 4)
                    drawClippedImage(g1, heroImage, 5, screenHeight - 29, 5, screenHeight - 29, 16, 24);
                if (selectedIndex >= 5 && selectedIndex <= 8)
                    g1.drawImage(titleImage, 143, screenHeight - 29, 0);
                currentTime = System.currentTimeMillis();
                if (currentTime - lastFrameTime > delay) {
                    selectedIndex++;
                    // These steps draw extra sprites into backBuffer rather than onto the screen,
                    // so they accumulate and remain for every later frame. The delay also drops
                    // here from 2000 to 1000 ms, and then to 500 ms from selectedIndex 14.
                    if (selectedIndex == 11) {
                        delay = 1000L;
                        Graphics g3 = backBuffer.getGraphics();
                        drawFlippedImage(g3, buttonImage, -1, 65, 63, 65, 16, 24);
                        drawFlippedImage(g3, buttonImage, 5, 96, 69, 96, 16, 24);
                        g3 = null;
                    } else if (selectedIndex == 12) {
                        Graphics g2 = backBuffer.getGraphics();
                        drawFlippedImage(g2, buttonImage, 12, 79, 76, 79, 16, 24);
                        drawClippedImage(g2, buttonImage, 39, 110, 55, 110, 16, 24);
                        g2 = null;
                    } else if (selectedIndex == 13) {
                        Graphics g4 = backBuffer.getGraphics();
                        drawClippedImage(g4, buttonImage, 19, 107, 35, 107, 16, 24);
                        drawClippedImage(g4, buttonImage, -68, 56, 44, 56, 16, 24);
                        g4 = null;
                    } else if (selectedIndex >= 14) {
                        delay = 500L;
                        cursorY += 5;
                    }
                    // cursorY grows only from selectedIndex 14, by 5 per tick, so the sequence ends when selectedIndex
                    // reaches 21 and cursorY reaches 40.
                    if (cursorY >= 40)
                        state = 3;
                    lastFrameTime = currentTime;
                }
                break;

            case 3: // '\003'
                clearImages();
                lines = null;
                lastFrameTime = 0L;
                currentTime = 0L;
                delay = 0L;
                nextScreen = 2;
                state = 1;
                break;

            default:
                break;
        }
    }

    /**
     * Draws the screen between levels, or starts the final sequence once level reaches 4. Each
     * story line stays up for 1500 ms before selectedIndex advances.
     */
    private void paintInterlude(Graphics gScreen) {
        Font storyFont = Font.getFont(0x20, 0, 8);
        try {
            if (wiping) {
                wipeDown(gScreen);
                mapGrid = null;
            } else if (levelNumber == 4) {
                // typeText's first step calls toCharArray on message and reads chars[0], so this
                // text must be set and non-empty before flag 10 starts that sequence. typeText
                // clears it again after copying.
                message = "\u96f7\u6069\u95ef\u8fc7\u91cd\u91cd\u9669\u963b\u5230\u8fbe\u4e86\u7b2c\u4e94\u5c42\uff0c\u89c1\u5230\u6076\u9b54\u6293\u7740\u827e\u7433,\u4e8e\u662f\u6325\u5251\u6740\u5411\u6076\u9b54\u3002\u567c\uff01......\u7830!......";
                paused = true;
                gScreen.setColor(0, 0, 0);
                gScreen.fillRect(0, 0, screenWidth, screenHeight);
                flag = 10;
                state = 1;
                levelNumber = 1;
                currentTime2 = 0L;
                saveRecord(2);
                currentTime2 = elapsed;
                addScore();
                clearImages();
            } else {
                frameTime2 = System.currentTimeMillis();
                gScreen.drawImage(background, 0, 16, 0);
                gScreen.drawImage(cursorImage, 0, screenHeight - 34, 0);
                gScreen.drawImage(bufferImage, 0, 0, 0);
                drawClippedImage(gScreen, titleImage, 85, 10, 85, 10, 8, 9);
                drawClippedImage(gScreen, titleImage, 123, 10, 123, 10, 8, 9);
                drawClippedImage(gScreen, titleImage, 161, 10, 161, 10, 8, 9);
                drawFlippedImage(gScreen, bufferImage, -120, 0, 28, 0, 23, 32);
                gScreen.setFont(storyFont);
                if (levelNumber == 1) {
                    if (selectedIndex < 5)
                        gScreen.drawImage(imgStart, cursorX, screenHeight - cursorY, 0);
                    else if (selectedIndex == 5)
                        drawClippedImage(gScreen, imgStart, cursorX + 5, screenHeight - cursorY, cursorX + 5, screenHeight - cursorY, 15, 24);
                    else
                        drawClippedImage(gScreen, heroImage, 5, screenHeight - cursorY, 5, screenHeight - cursorY, 16, 24);
                    gScreen.drawString(lines[selectedIndex], 25, screenHeight - 25, 0);
                    if (frameTime2 - lastDrawTime > 1500L) {
                        try {
                            selectedIndex++;
                            // From index 5 onward the speaker sprite is a different image, loaded
                            // once when selectedIndex first reaches 5.
                            if (selectedIndex == 5 && imgStart != null) {
                                imgStart = null;
                                imgStart = Image.createImage("/gongzhu.png");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (selectedIndex > 8) {
                            lines = null;
                            advanceLevel();
                        }
                        lastDrawTime = frameTime2;
                    }
                } else if (levelNumber == 2) {
                    drawClippedImage(gScreen, heroImage, 5, screenHeight - cursorY, 5, screenHeight - cursorY, 16, 24);
                    gScreen.drawString(lines[selectedIndex], 25, screenHeight - 25, 0);
                    if (frameTime2 - lastDrawTime > 1500L) {
                        selectedIndex++;
                        if (selectedIndex > 2) {
                            lines = null;
                            advanceLevel();
                        }
                        lastDrawTime = frameTime2;
                    }
                } else if (levelNumber == 3) {
                    if (selectedIndex < 1)
                        drawClippedImage(gScreen, heroImage, 5, screenHeight - cursorY, 5, screenHeight - cursorY, 16, 24);
                    else
                        drawClippedImage(gScreen, imgStart, cursorX, screenHeight - cursorY, cursorX, screenHeight - cursorY, 15, 24);
                    gScreen.drawString(lines[selectedIndex], 25, screenHeight - 25, 0);
                    if (frameTime2 - lastDrawTime > 1500L) {
                        selectedIndex++;
                        // Advances on the tick that makes selectedIndex 6, so indexes 0 to 5 are the ones
                        // drawn.
                        if (selectedIndex == 6) {
                            lines = null;
                            advanceLevel();
                        }
                        lastDrawTime = frameTime2;
                    }
                }
                if (levelNumber <= 3) {
                    gScreen.setFont(Font.getFont(32, 2, 16));
                    gScreen.setColor(0, 0, 0);
                    gScreen.drawString((new StringBuffer())
                            .append("\u603b\u7528\u65f6:").append(Math.abs(elapsed))
                            .append("\u79d2").toString(), 50, 80, 0);
                    gScreen.setColor(0xffffff);
                    gScreen.drawString((new StringBuffer())
                            .append("\u603b\u7528\u65f6:").append(Math.abs(elapsed))
                            .append("\u79d2").toString(), 50, 81, 0);
                }
            }
        } catch (Exception exception) {
            System.out.println("PASS");
            exception.printStackTrace();
        }
    }

private void renderPlaying(Graphics graphics)
    {
        try
        {
            graphics.drawImage(background, 0, 0x20, Graphics.TOP | Graphics.LEFT);
            if(frameTime2 - lastDrawTime > frameDelay && shown)
            	handlePlayKey(graphics);
            drawTiles(graphics, Math.abs(scrollY) / 8,  Math.abs(scrollX) / 8,  0x16, 22);//绘制地图块中的地形
            if(blinkPhase == 1)
            {
                // The sign of heroFrame picks the drawing routine, and its magnitude is the
                // horizontal offset into the image.
                if(heroFrame < 0)
                    drawFlippedImage(graphics, heroImage, cursorX - Math.abs(heroFrame), cursorY - redrawCount, cursorX, cursorY, 16, 24);
                else
                    drawClippedImage(graphics, heroImage, cursorX - heroFrame, cursorY - redrawCount, cursorX, cursorY, 16, 24);
            }
            drawSprites(graphics,  Math.abs(scrollY) / 8,  Math.abs(scrollX) / 8, 22, 22);
            if(blinkPhase == 1)
                if(heroFrame < 0)
                    drawFlippedImage(graphics, heroImage, cursorX - Math.abs(heroFrame), cursorY - redrawCount, cursorX, cursorY, 0x10, 8);
                else
                    drawClippedImage(graphics, heroImage, cursorX - heroFrame, cursorY - redrawCount, cursorX, cursorY, 0x10, 8);
            drawLight(graphics);          
            graphics.drawImage(bannerImage, 0, 0, Graphics.LEFT|Graphics.TOP );//绘制状态栏
            drawHud(graphics);
            if(storyMode)
                drawCountdown(graphics);
            else
                drawFlippedImage(graphics, bannerImage, -120, 0, 28, 0, 23, 0x20);
            if(confirmState != 3)
            {
                drawClippedImage(graphics, cursorFrame, (screenWidth - 120) / 2, (screenHeight - 51) / 2, (screenWidth - 120) / 2, (screenHeight - 51) / 2, 60, 51);
                drawFlippedImage(graphics, cursorFrame, (screenWidth - 120) / 2 + 60, (screenHeight - 51) / 2, (screenWidth - 120) / 2 + 60, (screenHeight - 51) / 2, 60, 51);
                graphics.setColor(0xffffff);
                graphics.drawString("\u662F\u5426\u9000\u51FA\u6E38\u620F\uFF1F", (screenWidth - 120) / 2 + 10, (screenHeight - 51) / 2 + 10, Graphics.TOP | Graphics.LEFT);
                if(confirmState == 1)
                    graphics.drawString("\u5426", (screenWidth - 120) / 2 + 80, (screenHeight - 51) / 2 + 28, Graphics.TOP | Graphics.LEFT);
                if(confirmState == 0)
                    graphics.drawString("\u662F", (screenWidth - 120) / 2 + 25, (screenHeight - 51) / 2 + 28, Graphics.TOP | Graphics.LEFT);
            }
            frameTime2 = System.currentTimeMillis();
            if(keyLocked)
                return;
            updateTick();
            if(flashing)
                try
                {
                    hitTimeB = System.currentTimeMillis();
                    if(hitTimeB - hitTimeA < 5000L)
                    {
                        if(blinkPhase == 0)
                            blinkPhase++;
                        else
                            blinkPhase--;
                    } else
                    {
                        flashing = false;
                        blinkPhase = 1;
                    }
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            else
                handleCollision(cursorX, cursorY, graphics);
            // On reaching the exit the whole frame is redrawn once before initWipe. The outcome
            // then depends on storyMode: either the next level is set up with flag 8, or the game
            // moves to screen 21.
            if(exitOpen)
            {
                wiping = true;
                pauseMusic();
                graphics.drawImage(background, 0, 32, Graphics.LEFT|Graphics.TOP );
                drawTiles(graphics,  Math.abs(scrollY) / 8,  Math.abs(scrollX) / 8, 21, 23);
                drawSprites(graphics,  Math.abs(scrollY) / 8,  Math.abs(scrollX) / 8, 21, 23);
                graphics.drawImage(bannerImage, 0, 0, Graphics.LEFT|Graphics.TOP );
                drawHud(graphics);
                initWipe();
                if(storyMode)
                {
                    initPass(graphics);
                    flag = 8;
                } else
                {
                    nextScreen = 21;
                }
            }
        }
        catch(Exception exception1) { }
        
      }

private void startGame(Graphics graphics)
    {
        try
        {
            if(!wiping)
            {
                try
                {
                    if(heroImage == null)
                        heroImage = Image.createImage("/wangzi.png");
                    if(lightImage == null)
                        lightImage = Image.createImage("/yuan1.png");
                    if(cursorFrame != null)
                    {
                        cursorFrame = null;
                    }
                    cursorFrame = Image.createImage("/pause.png");
                }
                catch(Exception exception) {
                	exception.printStackTrace();
                }
                lastDrawTime = frameTime2 = currentTime = lastFrameTime = clockStart = delay = frameTime = System.currentTimeMillis();
                frameDelay = 200L;
                confirmState = 3;
                wipeStep = 0;
                if(soundOn)
                {
                    active = true;
                    startMusic();
                    resumeMusic();
                }
                // Flag 4 makes the next frames go to renderPlaying, which sets wiping back to
                // true when the exit is reached.
                flag = 4;
                wipeBands = null;
            } else
            {
                // Only reached while wiping is true.
                wipeDown(graphics);
            }
        }
        catch(Exception exception1) {
        	exception1.printStackTrace();
        }
    }

private void panPreview(Graphics graphics)
    {
        try
        {
            currentTime = System.currentTimeMillis();
            if(currentTime - lastFrameTime >= 200L)
            {
                graphics.drawImage(background, 0, 32, Graphics.LEFT|Graphics.TOP );
                drawClippedImage(graphics, bannerImage, 0, 0, 0, 0, screenWidth, 0x20);
                drawClippedImage(graphics, titleImage, 85, 10, 85, 10, 8, 9);
                drawClippedImage(graphics, titleImage, 0x7b, 10, 0x7b, 10, 8, 9);
                drawClippedImage(graphics, titleImage, 0xa1, 10, 0xa1, 10, 8, 9);
                drawFlippedImage(graphics, bannerImage, -120, 0, 28, 0, 23, 0x20);
                drawSprites(graphics,  Math.abs(scrollY) / 8, Math.abs(scrollX) / 8, 0x1a, 22);
                drawTiles(graphics,  Math.abs(scrollY) / 8, Math.abs(scrollX) / 8, 0x1a, 22);
                // Preview pan around the level, 16 pixels per 200 ms step. Left until |scrollX|
                // reaches mapWidth - screenWidth, then up to the bottom limit (the +32 accounts
                // for the 32-pixel banner), then right back to 0, then down back to 0. The order
                // of these checks decides which leg runs. lastMove 4 keeps the first leg from
                // re-entering on the way back.
                if(Math.abs(scrollX) == mapWidth - screenWidth && Math.abs(scrollY) != mapHeight - screenHeight + 32 && lastMove != 4)
                {
                    scrollY -= 16;
                    lastMove = 2;
                    if(backBuffer == null)
                        backBuffer = Image.createImage(screenWidth, screenHeight);
                    drawClippedImage(backBuffer.getGraphics(), background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                } else if(Math.abs(scrollY) == mapHeight - screenHeight + 32 && Math.abs(scrollX) != 0)
                {
                    scrollX += 16;
                    lastMove = 3;
                    if(backBuffer == null)
                        backBuffer = Image.createImage(screenWidth, screenHeight);
                    drawClippedImage(backBuffer.getGraphics(), background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                } else if(scrollX == 0 && scrollY != 0)
                {
                    scrollY += 16;
                    selectedIndex = 0;
                    lastMove = 4;
                    if(backBuffer == null)
                        backBuffer = Image.createImage(screenWidth, screenHeight);
                    drawClippedImage(backBuffer.getGraphics(), background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                } else if(selectedIndex != 0)
                {
                    scrollX -= 16;
                    lastMove = 1;
                    selectedIndex++;
                    if(backBuffer == null)
                        backBuffer = Image.createImage(screenWidth, screenHeight);
                    drawClippedImage(backBuffer.getGraphics(),background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                }
                lastFrameTime = currentTime;
                if(scrollX == 0 && scrollY == 0)
                    resetLevel();
                if(key == '5' || key == -6 || key == -5)
                    resetLevel();
            }
        }
        catch(Exception exception)
        {
            System.out.println("paint");
            exception.printStackTrace();
        }
    }

private void initLevel(Graphics graphics)
    {
        try
        {
            clearImages();
            clearData();
            if(arrowImage != null)
            {
                arrowImage = null;
            }
            if(backButtonImg != null)
            {
                backButtonImg = null;
            }
            // storyMode selects loadMapResource or parseMapData, and levelReady records which was
            // used.
            if(storyMode)
            {
                loadMapResource();
                levelReady = true;
            } else
            {
                parseMapData();
                levelReady = false;
            }
            paintMap(mapId);
            keyLocked = false;
            cursorX = 0;
            cursorY = 0;
            layerFlag = 0;
            tick = 0;
            scrollX = 0;
            scrollY = 0;
            lastScrollX = 0;
            lastScrollY = 0;
            tileSize = 16;
            cursorHeight = 16;
            atBottomEdge = false;
            atRightEdge = false;
            blinking = false;
            scores = null;
            if(propImage == null)
                propImage = Image.createImage("/prop.png");
            if(slowEnemyImage == null)
                slowEnemyImage = Image.createImage("/guaiwu.png");
            if(fastEnemyImage == null)
                fastEnemyImage = Image.createImage("/guaiwu1.png");
            if(torchImage == null)
               torchImage = Image.createImage("/fire.png");
            if(bannerImage == null)
                bannerImage = Image.createImage("/ui.png");
            if(titleImage == null)
                titleImage = Image.createImage("/num.png");
            if(backBuffer == null)
                backBuffer = Image.createImage(screenWidth, screenHeight);
            blinkPhase = 1;
            // Non-zero selectedIndex starts the first leg of the pan in panPreview.
            selectedIndex = 1;
            frameGraphics = background.getGraphics();
            backGraphics = backBuffer.getGraphics();
            lastFrameTime = currentTime = System.currentTimeMillis();
            mapWidth *= 8;
            mapHeight *= 8;
            flag = 3;
        }
        catch(Exception exception) {
        	exception.printStackTrace();
        }
    }

private void drawLevelTitle(Graphics graphics)
    {
        lines = null;
        if(levelNumber == 1)
            timeBudget = timeLeft = 120L;
        else if(levelNumber == 2)
            timeBudget = timeLeft = 240L;
        else if(levelNumber == 3)
            timeBudget = timeLeft = 360L;
        else
        if(levelNumber == 4)
            timeBudget = timeLeft = 480L;
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(fadeColor);
        storyMode = true;
        switch(levelNumber)
        {
        case 1: // '\001'
            graphics.drawString("\u7B2C\u4E00\u5173", screenWidth / 2 - 25, screenHeight / 2 - 10, Graphics.TOP | Graphics.LEFT);
            break;
        case 2: // '\002'
            graphics.drawString("\u7B2C\u4E8C\u5173", screenWidth / 2 - 25, screenHeight / 2 - 10, Graphics.TOP | Graphics.LEFT);
            break;
        case 3: // '\003'
            graphics.drawString("\u7B2C\u4E09\u5173", screenWidth / 2 - 25, screenHeight / 2 - 10, Graphics.TOP | Graphics.LEFT);
            break;
        case 4: // '\004'
            graphics.drawString("\u6700\u540E\u4E00\u5173",screenWidth / 2 - 35, screenHeight / 2 - 10, Graphics.TOP | Graphics.LEFT);
            break;
        }
        selectedIndex++;
        fadeColor -= selectedIndex * 0x40404;
        if(selectedIndex == 10)
            flag = 2;
    }

private void drawStory(Graphics graphics)
    {
        try
        {
            clearImages();
            if(flag == 1)
            {
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                
                graphics.setColor(0xffffff);
                graphics.drawString("\u5267\u60C5\u4ECB\u7ECD", screenWidth / 2 - 35, 10, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\u8DF3\u8FC7", 2, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\u8FD4\u56DE", 143, screenHeight - 20, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(10, 30, 176, 208);
                // lines is filled only in playGame mode 1, and drawLevelTitle clears it.
                // Reaching here after that throws, and the catch below absorbs it.
                int j = lines.length;
                storyScroll++;
                if(storyScroll > j * 0x12 + 0x96)
                    storyScroll = 0;
                // 只绘制滚动到可见区域内的行
                for(int k = 0; k < j; k++)
                {
                    int i = 30 + 18*k - storyScroll +131;
                    if(i > 128 || i < 29)
                        continue;
                    graphics.drawString(lines[k], 30, 40 + 18*k - storyScroll +150, Graphics.TOP | Graphics.LEFT);
                }

                graphics.setClip(0, 0, screenWidth, screenHeight);
                if(key == -6 || key == '5' || key == -5)
                    flag = 7;
                if(key == -7)
                {
                    nextScreen = 3;
                    state = 1;
                }
                if(storyScroll == 0x110)
                    flag = 7;
            }else if(flag == 5)
            {
            	
            	
            }

        }
        catch(Exception exception)
        {
            System.out.println("GUT");
            exception.printStackTrace();
        }
    }

private void playGame(Graphics graphics)
    {
        switch(mode)
        {
        case 0: // '\0'
        default:
            break;

        case 1: // '\001'
            levelNumber = 1;
            clearImages();
            elapsed = 0L;
            storyMode = true;
            flag = 1;
            mode = 2;
            scrollX = 0;
            scrollY = 0;
            storyScroll = 50;
            lines = (new String[] {
                "\u516C\u4E3B\u827E\u7433\u88AB\u8FF7\u5BAB", "\u57CE\u5821\u7684\u6076\u9B54\u864F\u8D70", "\u4E86\uFF0C\u82F1\u52C7\u7684\u738B\u5B50", "\u96F7\u6069\u72EC\u81EA\u95EF\u5165\u5B88", "\u536B\u4E25\u5BC6\u3001\u673A\u5173\u91CD", "\u91CD\u7684\u8FF7\u5BAB\u57CE\u5821\u62EF", "\u6551\u81EA\u5DF1\u7684\u5FC3\u4E0A\u4EBA\u3002"
            });
            break;

        case 2: // '\002'
            switch(flag)
            {
            case 8: // '\b'
            	paintInterlude(graphics);
                break;

            case 9: // '\t'
            	runGameOver(graphics);
                break;

            case 6: // '\006'
            	startGame(graphics);
                break;

            case 7: // '\007'
            	drawLevelTitle(graphics);
                break;

            case 3: // '\003'
            	panPreview(graphics);
                break;

            case 4: // '\004'
            	renderPlaying(graphics);
                break;
            	
            case 11:
            	runVictory(graphics);
            	break;
            	
            case 2: // '\002'
            	initLevel(graphics);
            	break;
            case 10:
            	typeText(graphics);
            	break;
            case 1:
            	drawStory(graphics);
            	break;
            case 5:
            	drawStory(graphics);
            	break;
            	
            }

            break;
    

        }
    }

private void updateStoryMenu(Graphics graphics)
    {
        switch(state)
        {
        case 1: // '\001'载入 存档
            try
            {
                clearImages();
                loadMenuImages();
                background = null;
                selectedIndex = 0;
                menuImage = Image.createImage("/kuang1.png");
                Graphics graphics1 = backBuffer.getGraphics();
                graphics1.drawImage(menuImage, 57, 74, 0);
                graphics1.drawImage(menuImage, 57, 0x65, 0);
                graphics1.drawImage(menuImage, 57, 0x80, 0);
                menuImage = null;
                if(arrowImage != null)
                {
                    arrowImage = null;
                }
                arrowImage = Image.createImage("/ju2.png");
                graphics1.drawImage(arrowImage, 71, 77, 0);
                arrowImage = null;
                cursorFrame = Image.createImage("/kuang.png");
                if(backButtonImg != null)
                {
                    backButtonImg = null;
                }
                backButtonImg = Image.createImage("/ju1.png");
                cursorY = 0;
                blinkPhase = 1;
                state = 2;
            }
            catch(Exception exception) {
            	exception.printStackTrace();
            }
            break;

        case 2: // '\002'
            graphics.drawImage(backBuffer, 0, 0, Graphics.LEFT|Graphics.TOP );
            switch(key)
            {
            default:
                break;

            case 56: // '8'
            case -2:
                if(selectedIndex == 2)
                    break;
                selectedIndex++;
                cursorY = selectedIndex * 0x1b;
                break;

            case 53: // '5'
            case -6:
            case -5:
                state = 3;
                break;

            case 50: // '2'
            case -1:
                if(selectedIndex == 0)
                    break;
                selectedIndex--;
                cursorY = selectedIndex * 0x1b;
                break;

            case -7:
                nextScreen = 2;
                state = 1;
                break;
            }
            key = 0;
            graphics.drawImage(cursorFrame, 57, 74 + cursorY, Graphics.LEFT|Graphics.TOP);
            graphics.setFont(font);
            graphics.setColor(0, 0, 0);
            switch(selectedIndex)
            {
            case 0: // '\0'
                drawClippedImage(graphics, backButtonImg, 71, 77, 71, 77, 35, 10);
                break;

            case 1: // '\001'
                drawClippedImage(graphics, backButtonImg, 71, 77, 74, 104, 30, 11);
                break;

            case 2: // '\002'
                drawClippedImage(graphics, backButtonImg, 71, 77, 75, 131, 28, 10);
                break;
            }
            break;

        case 3: // '\003'
            clearImages();
            switch(selectedIndex)
            {
            case 0: // '\0'
                nextScreen = 4;
                mode = 1;
                break;

            case 1: // '\001'
                loadRecord(2);
                if(levelNumber != 0)
                {
                    scrollX = 0;
                    scrollY = 0;
                    mapId = 1;
                    selectedIndex = 0;
                    nextScreen = 4;
                    state = 2;
                    mode = 2;
                    flag = 7;
                    break;
                }
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                graphics.setColor(0, 0, 255);
                graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
                graphics.setColor(0xffffff);
                graphics.drawString("\u65E0\u8BB0\u5F55", screenWidth / 2 - 25, screenHeight / 2 - 5, Graphics.TOP | Graphics.LEFT);
                if(key == -7)
                    state = 1;
                break;

            case 2: // '\002'
                nextScreen = 2;
                state = 1;
                break;
            }
            break;
        }
    }

private void updateMainMenu(Graphics graphics) throws MIDletStateChangeException
    {
        switch(state)
        {
        case 1: // '\001'
            try
            {
                clearImages();
                releaseMusic();
                selectedIndex = 0;
                loadMenuImages();
                if(titleImage != null)
                {
                    titleImage = null;
                }
                titleImage = Image.createImage("/kuang1.png");
                Graphics graphics1 = backBuffer.getGraphics();
                graphics1.drawImage(titleImage, 57, 63, 0);
                graphics1.drawImage(titleImage, 57, 82, 0);
                graphics1.drawImage(titleImage, 57, 0x65, 0);
                graphics1.drawImage(titleImage, 57, 120, 0);
                graphics1.drawImage(titleImage, 57, 0x8b, 0);
                titleImage = null;
                buttonImage = Image.createImage("/zi2.png");
                graphics1.drawImage(buttonImage, 65, 65, 0);
                buttonImage = null;
                // In this menu titleImage holds the highlight frame. initLevel loads its own
                // image into this field only when it is null.
                titleImage = Image.createImage("/kuang.png");
                if(backButtonImg != null)
                {
                    backButtonImg = null;
                }
                backButtonImg = Image.createImage("/zi.png");
                blinkPhase = 1;
                cursorY = 0;
                state = 2;
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            break;

        case 2: // '\002'
            graphics.drawImage(backBuffer, 0, 0, Graphics.LEFT|Graphics.TOP );
            switch(key)
            {
            default:
                break;

            case 56: // '8'
            case -2:
                if(selectedIndex == 4)
                    break;
                selectedIndex++;
                cursorY = 19 * selectedIndex;
                break;

            case 53: // '5'
            case -6:
            case -5:
                state = 3;
                break;

            case 50: // '2'
            case -1:
                if(selectedIndex == 0)
                    break;
                selectedIndex--;
                cursorY = 19 * selectedIndex;
                break;
            }
            key = 0;
            graphics.drawImage(titleImage, 57, 63 + cursorY, Graphics.LEFT|Graphics.TOP );
            switch(selectedIndex)
            {
            case 0: // '\0'
                drawClippedImage(graphics, backButtonImg, 65, 65, 65, 65, 46, 11);
                break;

            case 1: // '\001'
                drawClippedImage(graphics, backButtonImg, 65, 65, 65, 84, 46, 11);
                break;

            case 2: // '\002'
                drawClippedImage(graphics, backButtonImg, 65, 65, 65, 103, 45, 12);
                break;

            case 3: // '\003'
                drawClippedImage(graphics, backButtonImg, 65, 65, 65, 122, 45, 12);
                break;

            case 4: // '\004'
                drawClippedImage(graphics, backButtonImg, 65, 65, 73, 141, 29, 11);
                break;
            }
            break;

        case 3: // '\003'
            clearImages();
            switch(selectedIndex)
            {
            case 0: // '\0'
                nextScreen = 3;
                break;
            case 1: // '\001'
                nextScreen = 6;
                break;

            case 2: // '\002'
                nextScreen = 14;
                break;

            case 3: // '\003'
                nextScreen = 13;
                break;

            case 4: // '\004'
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                midlet = null;
                break;
            }
            state = 1;
            break;
        }
    }

    private void loadMenuImages()
    {
        try
        {
            if(menuImage != null)
            {
                menuImage = null;
            }
            menuImage = Image.createImage("/menu.png");
            if(backBuffer == null)
            {
                backBuffer = null;
            }
            backBuffer = Image.createImage(screenWidth, screenHeight);
            Graphics graphics = backBuffer.getGraphics();
            graphics.drawImage(menuImage, 0, 0, Graphics.LEFT|Graphics.TOP );
            drawFlippedImage(graphics, menuImage, 88, 0, 88, 0, 88, 0xbf);
            menuImage = null;
            if(buttonImage != null)
            {
                buttonImage = null;
            }
            buttonImage = Image.createImage("/m-dream.png");
            graphics.drawImage(buttonImage, 0, 0xbf, Graphics.LEFT|Graphics.TOP );
            buttonImage = null;
            if(arrowImage != null)
            {
                arrowImage = null;
            }
            arrowImage = Image.createImage("/menu1.png");
            graphics.drawImage(arrowImage, 48, 59, Graphics.LEFT|Graphics.TOP );
            arrowImage = null;
            if(titleImage != null)
            {
                titleImage = null;
            }
            titleImage = Image.createImage("/biaoti.png");
            graphics.drawImage(titleImage, 21, 0, Graphics.LEFT|Graphics.TOP );
            titleImage = null;
            if(backButtonImg != null)
            {
                backButtonImg = null;
            }
            backButtonImg = Image.createImage("/people.png");
            graphics.drawImage(backButtonImg, 113, 54, Graphics.LEFT|Graphics.TOP );
            backButtonImg = null;
        }
        catch(Exception exception) {
        	exception.printStackTrace();
        }
    }

	private void drawSplash(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		switch(state) {
		case 1:
			this.currentTime = (this.lastFrameTime = System.currentTimeMillis());
			state = 0x2;
			if (this.menuImage == null) {
				try {
					this.menuImage = Image.createImage("/m.png");
					this.arrowImage = Image.createImage("/md.png");
				} catch (Exception e) {
					System.out.println(e);
				}
			}
			break;
		case 2:
			this.currentTime = System.currentTimeMillis();
			if (this.currentTime - this.lastFrameTime <= 2000L) {
				g.drawImage(this.menuImage, (this.screenWidth - this.menuImage.getWidth()) / 2, (this.screenHeight - this.menuImage.getHeight()) / 2, 0);
			} else if (this.currentTime - this.lastFrameTime > 2000L && this.currentTime - this.lastFrameTime <= 4000L) {
				g.drawImage(this.arrowImage, (this.screenWidth - this.menuImage.getWidth()) / 2, (this.screenHeight - this.menuImage.getHeight()) / 2, 0);
			} else {
				state = 3;
			}
			break;
		case 3:
			nextScreen = 0x2;
			state = 1;
		}
	}

public void startMusic() {
        try {
            if (this.player == null) {
                this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/1.mid"), "audio/midi");
                this.player.realize();
                this.player.prefetch();
                this.player.setLoopCount(-1);
            }
        } catch (Exception e) {
        }
    }

public void releaseMusic() {
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }

public void resumeMusic() {
        if (this.player != null) {
            try {
                // The player is only restarted from the prefetched state, and only
                // while active is set.
                if (this.player.getState() == Player.PREFETCHED && this.active) {
                    this.player.start();
                    return;
                }
            } catch (MediaException e) {
                return;
            }

        }
    }

public void pauseMusic() {
        if (this.player != null) {
            try {
                if (this.player.getState() == Player.STARTED) {
                    this.player.stop();
                    return;
                }
            } catch (MediaException e) {
            }

        }
    }

    /**
     * Unlike releaseMusic, this has no null check; player must be non-null when it is called.
     */
    public void disposeMusic() {
        this.player.close();
        this.player = null;
    }

public void exitGame() throws MIDletStateChangeException {
        this.midlet.destroyApp(false);
        this.midlet.notifyDestroyed();
        this.midlet = null;
    }

public void keyPressed(int keyCode) {
        this.key = keyCode;
    }

protected void keyReleased(int keyCode) {
        this.key = 0;
    }

protected void keyRepeated(int keyCode) {
        this.key = keyCode;
    }

private void clearData() {
        this.mapGrid = null;
        this.enemies = null;
        this.saveNames = null;
        this.chars = null;
        this.visited = null;
        this.scores = null;
        this.positions = null;
        this.chars = null;
        this.userName = null;
        this.phoneNumber = null;
        this.mapName = null;
        this.currentText = null;
        this.fullText = null;
        this.remainingText = null;
        this.labels = null;
    }

private void clearImages() {
        this.titleImage = null;
    	this.buttonImage = null;
        this.arrowImage = null;
        this.backButtonImg = null;
        this.arrowImage2 = null;
        this.cursorFrame = null;
        this.menuImage = null;
        this.backBuffer = null;
        this.bufferImage = null;
        this.cursorImage = null;
        this.imgStart = null;
        this.propImage = null;
        this.slowEnemyImage = null;
        this.fastEnemyImage = null;
        this.torchImage = null;
        this.heroImage = null;
        this.lightImage = null;
        this.bannerImage = null;
    }

    // Every row band starts at full cell height; the wipes shrink the bands one after another.
    public void initWipe() {
        // One band per cell row, plus one more for the leftover rows. For example, a height of 208
        // with a bandHeight of 16 gives 13 + 1 = 14 bands.
        this.wipeBands = new int[this.screenHeight / this.bandHeight + 1];

        for(int i = 0; i < this.wipeBands.length; ++i) {
            this.wipeBands[i] = this.bandHeight;
        }

        this.wipeStep = 0;
    }

public void wipeDown(Graphics g) {
        g.setColor(0);

        for(int i = 0; i < this.wipeBands.length; ++i) {
            // Band i starts shrinking only after wipeStep passes i, so bands start in turn from
            // the top. Each one loses 2 px per frame: 16 px takes 8 frames. bandHeight must be even,
            // or a band stops at 1 and wiping is never cleared.
            if (this.wipeStep > i && this.wipeBands[i] >= 2) {
                this.wipeBands[i] -= 2;
            }

            g.fillRect(0, i * this.bandHeight, this.screenWidth, this.bandHeight - this.wipeBands[i]);
            if (this.wipeBands[this.wipeBands.length - 1] == 0) {
                this.wiping = false;
            }
        }

        // wipeStep advances at most once per 100 ms. lastFrameTime is shared with the splash and
        // is not reset by initWipe, so the first step can come at once.
        if (System.currentTimeMillis() - this.lastFrameTime > 100L) {
            this.lastFrameTime = System.currentTimeMillis();
            ++this.wipeStep;
        }

    }

public void wipeUp(Graphics g) {
        g.setColor(0);

        for(int i = 0; i < this.wipeBands.length; ++i) {
            if (this.wipeStep > i && this.wipeBands[i] >= 2) {
                this.wipeBands[i] -= 2;
            }

            g.fillRect(0, i * this.bandHeight - this.wipeBands[i], this.screenWidth, this.wipeBands[i]);
            if (this.wipeBands[this.wipeBands.length - 1] == 0) {
                this.wiping = false;
            }
        }

        if (System.currentTimeMillis() - this.lastFrameTime > 100L) {
            this.lastFrameTime = System.currentTimeMillis();
            ++this.wipeStep;
        }

    }

class UploadForm extends Form implements CommandListener {
	    TextField userNameField;
	    TextField phoneField;
	    TextField mapNameField;
	    TextField extraField;
	    private Command uploadCommand;
	    private Command backCommand;
        GameScreen canvas;
        int mode;

        public UploadForm(GameScreen canvas, int mode) {
            super("");
            this.setTitle("\u52c7\u95ef\u9b54\u5bab");
            this.canvas = canvas;
            this.mode = mode;

            try {
                this.uploadCommand = new Command("\u4e0a\u4f20", 4, 1);
                this.addCommand(this.uploadCommand);
                this.backCommand = new Command("\u8fd4\u56de", 3, 1);
                this.addCommand(this.backCommand);
                if (mode != 9) {
                    this.userNameField = new TextField("", "", 10, 0);
                    this.phoneField = new TextField("", "", 10, 3);
                    this.userNameField.setLabel("\u8bf7\u8f93\u5165\u7528\u6237\u540d");
                    this.userNameField.setMaxSize(3);
                    this.phoneField.setLabel("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    this.phoneField.setMaxSize(11);
                    this.append(this.userNameField);
                    this.append(this.phoneField);
                }

                if (mode == 0) {
                    GameScreen.this.loadRecord(1);
                    this.append("\u4e0a\u4f20\u5206\u6570\uff1a" + this.canvas.scores[0]);
                } else if (mode == 3) {
                    this.mapNameField = new TextField("", "", 10, 0);
                    this.mapNameField.setLabel("\u8bf7\u8f93\u5165\u5730\u56fe\u540d\u5b57");
                    this.mapNameField.setMaxSize(10);
                    this.append(this.mapNameField);
                }

                
                
                this.canvas.userName = "";
                this.canvas.phoneNumber = "";
                this.canvas.currentText = "";
                this.canvas.mapName = "";
                this.setCommandListener(this);
            } catch (Exception e) {
            }

        }

        public void commandAction(Command command, Displayable displayable) {
            if (command == this.backCommand) {
                if (this.mode == 0) {
                    GameScreen.nextScreen = 14;
                    GameScreen.state = 1;
                    this.canvas.key = 0;
                    this.canvas.display.setCurrent(this.canvas);
                } else if (this.mode == 3) {
                    GameScreen.nextScreen = 2;
                    GameScreen.state = 1;
                    this.canvas.key = 0;
                    this.canvas.display.setCurrent(this.canvas);
                }
            } else if (command == this.uploadCommand) {
                // In mode 9 the form has no text fields.
                if (this.mode != 9) {
                    this.canvas.userName = this.userNameField.getString();
                    this.canvas.phoneNumber = this.phoneField.getString();
                }
                if (this.mode == 0) {
                    GameScreen.this.loadRecord(1);
                    this.canvas.uploadScore = this.canvas.scores[0];
                }

                try {
                    if (this.mode == 0) {
                        if (GameScreen.this.uploadScore != 0 && !this.canvas.userName.equals("") && !this.canvas.phoneNumber.equals("")) {
                            this.canvas.midlet.sendRequest(1);
                        } else {
                            if (GameScreen.this.uploadScore == 0) {
                                this.canvas.currentText = "\u76ee\u524d\u6ca1\u6709\u8bb0\u5f55\u4e0d\u80fd\u4e0a\u4f20";
                            }

                            if (this.canvas.userName.equals("")) {
                                this.canvas.currentText = this.canvas.currentText + "\uff0c\u6ca1\u6709\u8f93\u5165\u7528\u6237\u540d";
                            }

                            if (this.canvas.phoneNumber.equals("")) {
                                this.canvas.currentText = this.canvas.currentText + "\uff0c\u6ca1\u6709\u8f93\u5165\u624b\u673a\u53f7\u7801";
                            }

                            GameScreen.nextScreen = 18;
                            
                        }
                    } else if (this.mode == 3) {
                        this.canvas.mapName = this.mapNameField.getString();
                        if (this.canvas.mapName.equals("") || this.canvas.userName.equals("") || this.canvas.phoneNumber.equals("")) {
                        	System.out.println("NO UP");
                            if (this.canvas.mapName.equals("")) {
                                this.canvas.currentText = "\u6ca1\u6709\u8f93\u5165\u5730\u56fe\u540d";
                            }

                            if (this.canvas.userName.equals("")) {
                                this.canvas.currentText = this.canvas.currentText + "\uff0c\u6ca1\u6709\u8f93\u5165\u7528\u6237\u540d";
                            }

                            if (this.canvas.phoneNumber.equals("")) {
                                this.canvas.currentText = this.canvas.currentText + "\uff0c\u6ca1\u6709\u8f93\u5165\u624b\u673a\u53f7\u7801";
                            }

                            GameScreen.nextScreen = 18;
                        } else {
                            this.canvas.connectType = 3;
                            GameScreen.nextScreen = 17;
                        }
                    } else if (this.mode == 9) {
                        this.canvas.midlet.sendRequest(6);
                    }

                    this.canvas.key = 0;
                } catch (Exception e) {
                    this.canvas.currentText = e.getMessage();
                } finally {
                    GameScreen.this.midlet.display.setCurrent(this.canvas);
                }

            }
        }
    }
}
