import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Full-screen canvas that paints whichever screen nextScreen selects and repaints itself from its
 * own thread. It also keeps scores, save slots and level progress in the "migong" record store.
 */
class GameScreen extends FullCanvas implements Runnable{

	/**
	 * Command codes are negative, so they can never equal the positive key codes below.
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
	 * These are the character codes of '0' to '9', '*' and '#', which match the standard MIDP
	 * numeric key codes passed to key events.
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
	 * paint() switches on this value, not on state. The screen constants share one number space
	 * with MODE_NONE, MAX_STAGE and MODE_LIMIT, so each number must stay unique within this group.
	 */
	public static byte nextScreen = 0;
	public static final byte MODE_NONE = 0;
	public static final byte SCREEN_MENU = 1;
	public static final byte SCREEN_GAME = 2;
	public static final byte SCREEN_PAUSE = 3;
	public static final byte SCREEN_SCORES = 4;
	public static final byte SCREEN_HELP = 5;
	public static final byte SCREEN_OPTIONS = 6;
	public static final byte MAX_STAGE = 7;
	public static final byte SCREEN_ABOUT = 8;
	public static final byte SCREEN_LEVELS = 9;
	public static final byte SCREEN_LOSE = 10;
	public static final byte SCREEN_WIN = 11;
	public static final byte SCREEN_NAME = 12;
	public static final byte SCREEN_SPLASH = 13;
	public static final byte SCREEN_LOAD = 14;
	public static final byte SCREEN_SAVE = 15;
	public static final byte SCREEN_CONFIRM = 16;
	public static final byte SCREEN_EXIT = 17;
	public static final byte SCREEN_MAP = 18;
	public static final byte SCREEN_TIPS = 19;
	public static final byte SCREEN_STORY = 20;
	public static final byte SCREEN_CREDIT = 21;
	public static final byte SCREEN_BOSS = 22;
	public static final byte SCREEN_ERROR = 23;
	public static final byte SCREEN_LOADING = 24;
	public static final byte MODE_LIMIT = 25;
	public static final byte SCREEN_DEBUG = 26;
	public static final byte SCREEN_END = 27;

	public static byte state = 1;

	public static byte mode = 1;
	// Difficulty
	public static final byte LEVEL_EASY = 1; 
	public static final byte LEVEL_NORMAL = 2; 
	public static final byte LEVEL_HARD = 3; 
	public static byte difficulty = 0;
	
	// Direction
	public static final byte DIR_UP = 1; 
	public static final byte DIR_DOWN = 2; 
	public static final byte DIR_LEFT = 3; 
	public static final byte DIR_RIGHT = 4; 
	public static final byte DIR_UP_LEFT = 5; 
	public static final byte DIR_UP_RIGHT = 6; 
	public static final byte DIR_DOWN_LEFT = 7; 
	
	public static byte flag = 0x00;
	
	// Tile Value
	public static final byte TILE_WALL = 1;
	public static final byte TILE_FLOOR = 2;
	/**
	 * Tile values 3, 4, 7 and 10 also carry non-tile names in this group. A cell holding one of
	 * those numbers matches both names.
	 */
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

	
	public static final Font font;
	public static final Font titleFont;
	
	static {
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
		titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
	}
	
	MiGong midlet = null;
	
	Thread gameThread = null;

	Display display = null;
		
	int key = 0;
	
	// Screen 
	int screenWidth = getWidth();
	int screenHeight = getHeight();
	
	int frameCount;
	
	int lastChecked;
	
	// position of cursor on screen
	int cursorX = 0;
	int cursorY = 0;
	
	int layerFlag = 0;
	
	int tick = 0;

	int tileSize = 8;
	
	int cursorHeight = 16;

	byte[][] mapGrid;
	
	// level map data
	byte[] mapData;
	
	int[] scores = new int[5];
	
	int[] positions = new int[2];
	
	int[] levelIds;

	byte dialogMode;

	int edgeMarginX = 16;
	
	int edgeMarginY = 18;

	int mapRows;
	
	int mapCols;
	
	int scrollX = 0;
	
	int scrollY = 0;
	
	int lastScrollX = 0;
	
	int lastScrollY = 0;
	
	int startCol = -1;
	
	int startRow = -1;
	
	int exitCol = 0;
	
	int exitRow = 0;
	
	int boxX = 60;
	
	int boxY = 44;
	
	int animFrame = 0;
	
	int animTick = 0;
	
	int blinkPhase = 0;
	
	int selectedIndex = 0;
	
	int dialogChoice = 3;
	
	int confirmState = 3;
	
	int pathLength;
	
	int cols;
	
	int cursorRow;
	
	int enemyCount;
	
	int keyRepeat = 1;
	
	int canPlace = 1;
	
	int lives = 3;
	
	int bombCount = 0;
	
	int bonusCount = 0;

	int mapId = 0;
	
	int levelNumber = 1;
	
	int fadeLevel = 0;
	
	int eatCount = 0;
	
	int animStartX = 0;
	
	int overlayMode = 0;
	
	int coinOffset = 0;
	
	int bubbleWidth = 0;
	
	int bubbleHeight = 0;
	
	int hitsTaken = 0;
	
	int pauseFlag = 0;
	
	int baseLine = 112;
	
	int bestScore = 0;
	
	int animFrame2 = 0;
	
	int dirtyFlag = 0;
	
	int redrawCount= 0;
	
	int lastMove = 0;
	
	int fadeColor = 0;
	
	int lineIndex;
	
	int starsCurrent = 1; 
	
	int loseFlag = 0;
	
	int hintCount = 0;
	
	int highlightIndex = 0;
	
	int cellSize = 16;
		
	int decorCount; 
	
	int[] enemyX;
	
	int connectType;
	
	int levelIndex;
	
	int[] tileValues;

	int mouseX = 0;
	
	int rank;
	
	int[][] mapOverlay = null;
	
	int lineTop = 0;
	
	int[][] fogMap;
	
	boolean running = true;
	
	long startTime = 0;
	
	byte[] compressed;
	
	boolean running2 = true;
	
	boolean flashing = false;
	
	int[][] collisionMap;
	
	boolean modal = false;
	
	boolean atRightEdge = false;
	
	boolean atLeftEdge = false;
	
	boolean enabled = true;
	
	boolean exitOpen = false;
	
	boolean blinking = false;
	
	boolean paused = false;
	
	boolean busy = false;
	
	boolean fullscreen = true;
	
	boolean cheated = false;
	
	boolean showTitle = true;
	
	boolean keyLocked = false;
	
	boolean levelCleared = false;
	
	boolean confirmed = false;
	
	boolean canContinue = false;
	
	boolean confirmPending = false;
	
	boolean musicReady = true;
	
	boolean blocked = false;
	
	boolean active = true;
	
	boolean levelReady = false;
	
	public Image titleImage = null;
	
	public Image buttonImage = null;
	
	public Image arrowImage = null;
	
	public Image backButtonImg = null;
	
	public Image arrowImage2 = null;
	
	public Image cursorFrame = null;
	
	public Image menuImage = null;
	
	public Image backBuffer = null;
	
	public Image background = null; 
	
	public Image bufferImage = null;
	
	public Image cursorImage = null;
	
	public Image imgStart = null; 
	
	public Image propImage = null;
	
	public Image floorImage = null;
	
	public Image decorImage = null;
	
	public Image coinImage = null;
	
	public Image coinImage2 = null;
	
	public Image bubbleImage = null;
	
	public Image bannerImage = null;
	
	Graphics frameGraphics;

	Graphics backGraphics;
	
	Graphics gOffscreen;
	
	long lastFrameTime = 0;
	
	long currentTime = 0;
	
	long delay = 0;
	
	long hitTimeA =0;
	
	long hitTimeB = 0;
	
	long lastDrawTime = 0;
	
	long frameTime2 = 0;
	
	long pauseStart = 0;
	
	long pauseEnd = 0;
	
	long frameDelay = 300;
	
	long elapsedTime = 0;
	
	long frameTime = 0;
	
	long timeLimit = 120000;
	
	long elapsed = 0;
	
	long currentTime2 = 0;
	
	long bestTime = 0;
	
	char[] chars;

	private boolean[][] visited;
	
	private boolean gridReady;
	
	boolean alive = false;
	
	String playerName = null; 
	
	RecordStore recordStore = null;
	
	boolean nameEntered = false;
	
	String textTitle;
	
	String phoneNumber;
	
	String mapName;
	
	String currentText;
	
	String label;
	
	String hint;
	
	String[] labels;
	
	String[] saveNames;
	
	int counter;
	
	int pageOffset;
	
	int lineIndex2;
	
	int stringD;
	
	int stringE;
	
	int menuId;
	
	int listOffset = 0;
	
	int listCount;
	
	int listWidth = 50;
	
	String[] lines = null;
	
	String message = null;
	
	Player player = null;

	public GameScreen(MiGong midlet2) {
		try {
			this.midlet = midlet2;
			display = Display.getDisplay(midlet2);
			alive = true;
			// Opening with create set to true builds an empty store on first run, which the record
			// count check below then fills.
			recordStore = RecordStore.openRecordStore("migong", true);
						
			// A fresh store numbers its records from 1. Five calls that add two records each
			// create ids 1 to 10, so the setRecord calls below find their ids already present.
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
				
					byte[] newScore = baos.toByteArray();
										
					// The stream is never reset between writes, so each toByteArray() returns
					// everything written so far, not only the last group.
					recordStore.setRecord(4, newScore, 0, newScore.length);
					saveNames = null;
					levelIds = null;
					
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
										
					// write level data
					dos.writeInt( levelNumber );
					// write  time data
					int time = (int)currentTime2;
					dos.writeInt( time );
										
					recordStore.setRecord(2, newScore2, 0, newScore2.length);
					
					dos.close();
					baos.close();
					baos = null;
					dos = null;
				}			
				
			}
			
			recordStore.closeRecordStore();	
			// The first paint shows the loading screen. If opening the store throws, these two
			// assignments are skipped and both fields keep their static values.
			nextScreen = MODE_NONE;
			state = SCREEN_MENU;
		}catch( Exception e ) {
			e.printStackTrace();
		}				
		
	}

	/**
	 * Music is paused and released, the flag cleared here is set again by showNotify, and keys
	 * stay locked. Nothing in showNotify unlocks keys.
	 */
	public void hideNotify() {
		active = false;  
		pauseMusic();
		releaseMusic();
		running2 = false;
		keyLocked = true;
		confirmState = 1;
		if (levelReady)
	    {	  
	      showTitle = false;
	    }
	}

	/**
	 * showTitle is only restored when a level was ready, mirroring the condition in hideNotify.
	 */
	public void showNotify(){
		running2 = true;
		if (levelReady){
		      showTitle = true;
		    }
		}
		
	/**
	 * Repaints about every 150 ms until alive is cleared. An interrupted sleep just moves on to
	 * the next repaint.
	 */
	public void run()
	  {
	    while (this.alive) {
	      try
	      {
	        Thread.sleep(150L);
	      } catch (Exception localException) {
	    }
	      repaint();
	      }
	  
	}
	
	/**
	 * Appends two identical placeholder records on each call. Each holds two ints of 1 and two
	 * empty UTF strings: 4 + 4 + 2 + 2 = 12 bytes.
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
	  catch (Exception localException)
	  {
	    localException.printStackTrace();
	  }
	}

	/**
	 * Reads one record into fields, and the layout depends on the id. Id 1 holds five score ints.
	 * Id 2 holds the level, then the time. Id 4 holds five UTF names, then five ints. Any other id
	 * is kept as raw bytes in mapData.
	 */
	public void loadRecord(int recordId)
	{
		System.out.println("load rms "); 
		ByteArrayInputStream bais = null;
		byte[] newScore;
		DataInputStream dis = null;
		try {
			// Loading can also create and seed the store, so it works on first run before anything
			// was saved.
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
					
					// write level data
					dos.writeInt( levelNumber );
					// write  time data
					int time = (int)currentTime2;
					dos.writeInt( time );
										
					recordStore.setRecord(2, newScore2, 0, newScore2.length);
					
					dos.close();
					baos.close();
					baos = null;
					dos = null;
				}			
				
			}	
			
			System.out.println(recordStore.getNumRecords());
			// If the id does not exist, the exception lands in the catch below and the target
			// fields keep their old values.
			newScore = recordStore.getRecord(recordId);
			bais = new ByteArrayInputStream(newScore);
			dis = new DataInputStream(bais);
			// The read order must match the write order in saveRecord for the same id.
			if (recordId == 1) {
				scores = new int[5];
				scores[0] = dis.readInt();
				scores[1] = dis.readInt();
				scores[2] = dis.readInt();
				scores[3] = dis.readInt();
				scores[4] = dis.readInt();						
			}else if (recordId == 2) {
				int level = dis.readInt();
				levelNumber = level;
				int time = dis.readInt();
				elapsed = time;
			}else if (recordId == 3) {
				// The map bytes are not parsed here, only kept. The same array is what saveRecord
				// writes back for ids 3 and up.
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
	 * Replaces one whole record with the current field values, using the same layouts as
	 * loadRecord. Id 1 needs scores set, and id 4 needs saveNames and levelIds set, before the
	 * call.
	 */
	public void saveRecord(int recordId)
	{
		System.out.println("save rms ");   
		
		ByteArrayOutputStream baos = null;
		
		byte[] abyte0;
		
		DataOutputStream dos = null;
		try 
		{			
			recordStore = RecordStore.openRecordStore("migong",true);
				
			// This inner catch takes every failure once the store is open. The outer handlers see
			// only failures from opening the store or from the calls inside this catch.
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
			  
				// The five ints go out in table order, fastest first, as addScore leaves them.
				if (recordId == 1) {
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
			    	// writeUTF stores a two-byte length first, so each name is limited to 65535
			    	// encoded bytes.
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
				
				abyte0 = baos.toByteArray();
				
				// setRecord overwrites the existing record, so the id must already exist. This is
				// why the store is seeded first when it is empty.
				recordStore.setRecord(recordId, abyte0, 0, abyte0.length);					
				abyte0 = null;
				dos.close();
				baos.close();
				baos = null;
				dos = null;
				
				recordStore.closeRecordStore();
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				recordStore.closeRecordStore();
				System.out.println("del rms int check!");
				RecordStore.deleteRecordStore("musicplayer");
			}
			
		} 
		catch (RecordStoreFullException e) 
		{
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
	      // scores is reloaded from the store so the insert works on saved data. A zero entry
	      // counts as an empty slot, and lower times rank higher.
	      loadRecord(1);
	      boolean placed = false;
	      this.blinkPhase = 0;
	      this.blinking = false;
	      // take the first empty slot, if any
	      int slot = 0;
	      while (slot < 5)
	      {
	        // When a free slot exists, the time goes into the first zero entry and is then bubbled
	        // upward. For example, {30,50,0,0,0} with time 40 puts 40 in slot 2, then shifts it to
	        // give {30,40,50,0,0} with highlightIndex 1.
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
	          // After a shift, highlightIndex drops to i, so the loop ends as soon as i reaches
	          // it. The entry moves at most once.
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
	        // With a full table, the new time goes before the first slower time and the last entry
	        // drops off. {10,20,30,40,50} with 25 becomes {10,20,25,30,40}. A time no faster than
	        // any entry leaves the table unchanged and blinking stays false.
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
	      saveRecord(1);
	    }
	    catch (Exception localException)
	    {
	      localException.printStackTrace();
	    }
	}

	/**
	 * Each case name is only a number here, and the method it calls decides what is drawn. Some
	 * cases load or set up data instead of drawing with g.
	 */
	protected void paint(Graphics g) {
		try {
			switch(nextScreen) {
			
			case MODE_NONE:
				drawLoading(g);
				break;
				
			case SCREEN_MENU:
				loadMenuImages();
				break;
				
			case SCREEN_GAME:
				updateMainMenu(g);
				break;
				
			case SCREEN_PAUSE:
				drawSaveSlots(g);
				break;
				
			case SCREEN_SCORES:
				drawHelpScreen(g);
				break;
				
			case SCREEN_HELP:
				dispatchState(g);
				break;
				
			case SCREEN_OPTIONS:
				updateSlotMenu(g);
				break;
				
			case MAX_STAGE:
				drawSaving(g);
				break;
				
			case SCREEN_ABOUT:
				paintEmpty(g);
				break;
				
			case SCREEN_LEVELS:
				drawOptions(g);
				break;
				
			case SCREEN_LOSE:
				drawConnect(g);
				break;
				
			case SCREEN_WIN:
				paintConnecting(g);
				break;
				
			case SCREEN_NAME:
				paintMessage(g);
				break;
				
			case SCREEN_SPLASH:
				drawSplash(g);
				break;
				
			case SCREEN_LOAD:
				drawLoadMenu(g);
				break;
				
			case SCREEN_SAVE:
				paintHelp(g);
				break;
				
			case SCREEN_CONFIRM:
				initStartScreen();
				break;
				
			case SCREEN_EXIT:
				paintMainMenu(g);
				break;
				
			case SCREEN_MAP:
				paintMainMenu2(g);
				break;
				
			case SCREEN_TIPS:
				dispatchDraw(g);
				break;
				
			case SCREEN_STORY:
				drawEditMenu(g);
				break;
				
			case SCREEN_CREDIT:
				paintLevelList(g);
				break;
				
			case SCREEN_BOSS:
				paintRanking(g);
				break;
				
			case SCREEN_ERROR:
				drawSaveSelect(g);
				break;
				
			case SCREEN_LOADING:
				drawLevelClear(g);
				break;
				
			case MODE_LIMIT:
				drawFindPath(g);
				break;
				
			case SCREEN_DEBUG:
				paintSaveSlots(g);
				break;
				
			case SCREEN_END:
				drawUploadPrompt(g);
				break;
				
			default:
				break;
			}
		}
		catch (Exception e) {
			// A failure while drawing is not passed on. Its message is kept in currentText and the
			// next repaint goes to the SCREEN_MAP case.
			currentText = e.getMessage();
			nextScreen = SCREEN_MAP;
		}	
	}
	
}
