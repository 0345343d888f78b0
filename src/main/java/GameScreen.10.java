import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Full-screen canvas that runs the game screens; the static nextScreen and state fields select
 * what is drawn and are shared by every instance.
 */
class GameScreen extends FullCanvas implements Runnable {
    public static byte nextScreen = 0;
    public static final byte MODE_NONE = 0;
    
    /**
     * Step within the current screen. 1 means the screen has not run its setup yet, so setting it
     * back to 1 restarts a screen from the beginning.
     */
    public static byte state = 0x1;
    
    MiGong midlet = null;
    Display display = null;
    int key = 0x0;
    /**
     * Read once at construction, so later changes to the canvas size are not tracked.
     */
    int screenWidth = this.getWidth();
    int screenHeight = this.getHeight();
    
    
    int tick = 0x0;
    byte[][] mapGrid;
    int[] scores = new int[5];
    int[] positions = new int[2];
    int mapRows;
    int boxX = 60;
    int cellSize = 16;
    int[] columnHeights;
    int pathLength;
    int connectType;
    boolean running = true;
    int[][] collisionMap;
    
    boolean enabled = true;
    boolean flag = false;
    boolean toggled = false;
    boolean canContinue = false;
    boolean selected = false;
    boolean frameEnabled = true;
    
    public Image titleImage = null;
    public Image buttonImage = null;
    public Image arrowImage = null;
    public Image backButtonImg = null;
    public Image arrowImage2 = null;
    public Image cursorFrame = null;
    public Image menuImage = null;
    public Image backBuffer = null;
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
   
	
    long lastFrameTime = 0L;
    long currentTime = 0L;
    long timeLimit = 120000L;
    char[] chars;
    private boolean[][] visited;
    String textTitle;
    String phoneNumber;

    String mapName;
    String currentText;
    String label;
    String hint;
    String[] labels;
    String[] saveNames;
    int counter;
    
    
    Player music = null;
   
	/**
	 * Three-step splash: step 1 stamps the start time and loads the images once; step 2 shows
	 * menuImage for the first 2000 ms and arrowImage until 4000 ms; step 3 sets nextScreen to 2
	 * and resets state to 1.
	 */
	private void drawSplash(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		switch(state) {
		case 1:
			// Both stamps are set to the same instant, so the elapsed time in step 2 starts at
			// zero.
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
				state = (byte) 3;
			}
			break;
		case 3:
			nextScreen = 0x2;
			state = (byte) 1;
		}
	}		
	
    public void startMusic() {
        try {
            if (this.music == null) {
                // The player is created only once; later calls keep the existing one. Any failure
                // is swallowed and leaves the music silent.
                this.music = Manager.createPlayer(this.getClass().getResourceAsStream("/1.mid"), "audio/midi");
                this.music.realize();
                this.music.prefetch();
                // A loop count of -1 makes the MIDI repeat indefinitely.
                this.music.setLoopCount(-1);
            }
        } catch (Exception e) {
        }
    }

    public void releaseMusic() {
        if (this.music != null) {
            this.music.close();
            this.music = null;
        }
    }

    public void resumeMusic() {
        if (this.music != null) {
            try {
                // 300 is Player.PREFETCHED. The player is only restarted from that state, and only
                // while frameEnabled is set.
                if (this.music.getState() == 300 && this.frameEnabled) {
                    this.music.start();
                    return;
                }
            } catch (MediaException e) {
                return;
            }

        }
    }

    public void pauseMusic() {
        if (this.music != null) {
            try {
                // 400 is Player.STARTED, so only a playing player is stopped.
                if (this.music.getState() == 400) {
                    this.music.stop();
                    return;
                }
            } catch (MediaException e) {
            }

        }
    }

    /**
     * Unlike releaseMusic, this has no null check; music must be non-null when it is called.
     */
    public void disposeMusic() {
        this.music.close();
        this.music = null;
    }

    public void exitGame() throws MIDletStateChangeException {
        // destroyApp runs before notifyDestroyed so the MIDlet can clean up first. After this,
        // midlet is null.
        this.midlet.destroyApp(false);
        this.midlet.notifyDestroyed();
        this.midlet = null;
    }

    public void keyPressed(int keyCode) {
        this.key = keyCode;
    }

    protected void keyReleased(int keyCode) {
        // Any release clears the key, even if another key is still held.
        this.key = 0;
    }

    protected void keyRepeated(int keyCode) {
        this.key = keyCode;
    }

    private void clearData() {
        // Dropping the references lets the garbage collector reclaim them. scores and positions
        // stay null until something reassigns them.
        this.mapGrid = (byte[][])null;
        this.collisionMap = (int[][])null;
        this.saveNames = null;
        this.chars = null;
        this.visited = (boolean[][])null;
        this.scores = null;
        this.positions = null;
        this.chars = null;
        this.textTitle = null;
        this.phoneNumber = null;
        this.mapName = null;
        this.currentText = null;
        this.label = null;
        this.hint = null;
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
        this.floorImage = null;
        this.decorImage = null;
        this.coinImage = null;
        this.coinImage2 = null;
        this.bubbleImage = null;
        this.bannerImage = null;
    }

    // Every row band starts at full cell height; the wipes shrink the bands one after another.
    public void initWipe() {
        // One band per cell row, plus one more for the leftover rows. For example, a height of 208
        // with a cellSize of 16 gives 13 + 1 = 14 bands.
        this.columnHeights = new int[this.screenHeight / this.cellSize + 1];

        for(int i = 0; i < this.columnHeights.length; ++i) {
            this.columnHeights[i] = this.cellSize;
        }

        this.pathLength = 0;
    }

    public void wipeDown(Graphics g) {
        g.setColor(0);

        for(int i = 0; i < this.columnHeights.length; ++i) {
            // Band i starts shrinking only after pathLength passes i, so bands start in turn from
            // the top. Each one loses 2 px per frame: 16 px takes 8 frames. cellSize must be even,
            // or a band stops at 1 and enabled is never cleared.
            if (this.pathLength > i && this.columnHeights[i] >= 2) {
                this.columnHeights[i] -= 2;
            }

            // The black strip grows from the top of each band as its height shrinks, until the
            // whole band is black.
            g.fillRect(0, i * this.cellSize, this.screenWidth, this.cellSize - this.columnHeights[i]);
            // The last band is the last to start, so it reaching 0 means the whole wipe has
            // finished.
            if (this.columnHeights[this.columnHeights.length - 1] == 0) {
                this.enabled = false;
            }
        }

        // pathLength advances at most once per 100 ms. lastFrameTime is shared with the splash and
        // is not reset by initWipe, so the first step can come at once.
        if (System.currentTimeMillis() - this.lastFrameTime > 100L) {
            this.lastFrameTime = System.currentTimeMillis();
            ++this.pathLength;
        }

    }

    public void wipeUp(Graphics g) {
        g.setColor(0);

        for(int i = 0; i < this.columnHeights.length; ++i) {
            if (this.pathLength > i && this.columnHeights[i] >= 2) {
                this.columnHeights[i] -= 2;
            }

            // Each rectangle ends at its band's top edge and shrinks toward it. Band 0's rectangle
            // lies wholly above the screen.
            g.fillRect(0, i * this.cellSize - this.columnHeights[i], this.screenWidth, this.columnHeights[i]);
            if (this.columnHeights[this.columnHeights.length - 1] == 0) {
                this.enabled = false;
            }
        }

        if (System.currentTimeMillis() - this.lastFrameTime > 100L) {
            this.lastFrameTime = System.currentTimeMillis();
            ++this.pathLength;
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
                // Command type 4 is OK and type 3 is CANCEL.
                this.uploadCommand = new Command("\u4e0a\u4f20", 4, 1);
                this.addCommand(this.uploadCommand);
                this.backCommand = new Command("\u8fd4\u56de", 3, 1);
                this.addCommand(this.backCommand);
                // Mode 9 has no text fields, so the upload handler must not read them in that
                // mode.
                if (mode != 9) {
                    this.userNameField = new TextField("", "", 10, 0);
                    // Constraint 0 allows any text; constraint 3 limits input to a phone number.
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

                
                
                // The shared strings start empty so that the equals("") checks work and the error
                // messages are built by appending.
                this.canvas.textTitle = "";
                this.canvas.phoneNumber = "";
                this.canvas.currentText = "";
                this.canvas.mapName = "";
                this.setCommandListener(this);
            } catch (Exception e) {
            }

        }

        public void commandAction(Command command, Displayable displayable) {
            if (command == this.backCommand) {
                // Only modes 0 and 3 return to the canvas; in mode 9, Back does nothing.
                if (this.mode == 0) {
                    GameScreen.nextScreen = 14;
                    GameScreen.state = 1;
                    // Clears any key that was still recorded before the form took over.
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
                    this.canvas.textTitle = this.userNameField.getString();
                    this.canvas.phoneNumber = this.phoneField.getString();
                }
                if (this.mode == 0) {
                    // The record is reloaded so the score checked is the latest stored one.
                    GameScreen.this.loadRecord(1);
                    this.canvas.counter = this.canvas.scores[0];
                }

                try {
                    if (this.mode == 0) {
                        // The upload is sent only with a non-zero score, a user name and a phone
                        // number. Otherwise each missing item adds a message and screen 18 is
                        // selected.
                        if (GameScreen.this.counter != 0 && !this.canvas.textTitle.equals("") && !this.canvas.phoneNumber.equals("")) {
                            this.canvas.midlet.sendRequest(1);
                        } else {
                            if (GameScreen.this.counter == 0) {
                                this.canvas.currentText = "\u76ee\u524d\u6ca1\u6709\u8bb0\u5f55\u4e0d\u80fd\u4e0a\u4f20";
                            }

                            if (this.canvas.textTitle.equals("")) {
                                this.canvas.currentText = this.canvas.currentText + "\uff0c\u6ca1\u6709\u8f93\u5165\u7528\u6237\u540d";
                            }

                            if (this.canvas.phoneNumber.equals("")) {
                                this.canvas.currentText = this.canvas.currentText + "\uff0c\u6ca1\u6709\u8f93\u5165\u624b\u673a\u53f7\u7801";
                            }

                            GameScreen.nextScreen = 18;
                            
                        }
                    } else if (this.mode == 3) {
                        this.canvas.mapName = this.mapNameField.getString();
                        if (this.canvas.mapName.equals("") || this.canvas.textTitle.equals("") || this.canvas.phoneNumber.equals("")) {
                        	System.out.println("NO UP");
                            if (this.canvas.mapName.equals("")) {
                                this.canvas.currentText = "\u6ca1\u6709\u8f93\u5165\u5730\u56fe\u540d";
                            }

                            if (this.canvas.textTitle.equals("")) {
                                this.canvas.currentText = this.canvas.currentText + "\uff0c\u6ca1\u6709\u8f93\u5165\u7528\u6237\u540d";
                            }

                            if (this.canvas.phoneNumber.equals("")) {
                                this.canvas.currentText = this.canvas.currentText + "\uff0c\u6ca1\u6709\u8f93\u5165\u624b\u673a\u53f7\u7801";
                            }

                            GameScreen.nextScreen = 18;
                        } else {
                            // In mode 3, no request is sent here; connectType 3 and screen 17
                            // carry the upload on.
                            this.canvas.connectType = 3;
                            GameScreen.nextScreen = 17;
                        }
                    } else if (this.mode == 9) {
                        this.canvas.midlet.sendRequest(6);
                    }

                    this.canvas.key = 0;
                } catch (Exception e) {
                    // getMessage may return null, which leaves currentText null.
                    this.canvas.currentText = e.getMessage();
                } finally {
                    // Runs on every path, so the canvas is shown again even after a failure.
                    GameScreen.this.midlet.display.setCurrent(this.canvas);
                }

            }
        }
    }
}
