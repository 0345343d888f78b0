import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Full-screen canvas driven by the static nextScreen, state, mode and flag values. Each handler
 * draws one frame and may change them for the next.
 */
class GameScreen extends FullCanvas implements Runnable {
    public static byte nextScreen = 0;
    public static final byte FLAG_NONE = 0;
    public static final byte FLAG_LEVEL_TITLE = 7;
    public static final byte FLAG_FRAME = 8;
    public static final byte SCREEN_LIMIT = 25;
    public static byte state = 1;
    public static byte mode = 1;
    public static final byte MODE_LEVEL_TITLE = 7;
    public static byte flag = 0;
    public static final byte FLAG_SCROLL = 3;
    public static final byte NEXT_LEVEL_TITLE = 7;
    /**
     * System face, italic, medium size.
     */
    public static final Font font = Font.getFont(0, 2, 0);

    MiGong midlet = null;
    int key = 0;
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    int posY;
    int cursorX = 0;
    int cursorY = 0;
    int layerFlag = 0;
    int tick = 0;
    int tileSize = 8;
    int cursorHeight = 16;
    int[] scores = new int[5];
    int edgeMarginX = 16;
    int edgeMarginY = 18;
    int scrollX = 0;
    int scrollY = 0;
    int lastScrollX = 0;
    int lastScrollY = 0;
    int panelWidth = 60;
    int panelHeight = 44;
    int blinkPhase = 0;
    int selectedIndex = 0;
    /**
     * 3 means no exit dialog is shown.
     */
    int confirmState = 3;
    int stepCount;
    int mapId = 0;
    int levelNumber = 1;
    int cheatMode = 0;
    int itemCount = 0;
    int moveCount = 0;
    int dirtyFlag = 0;
    int redrawCount = 0;
    int fadeColor = 0;
    int hitsTaken = 0;
    int[] columnHeights;
    int enemyY;
    boolean running = true;
    long timeLimit = 0L;
    boolean running2 = true;
    boolean flashing = false;
    int[][] mapGrid;
    boolean atRightEdge = false;
    boolean atLeftEdge = false;
    boolean enabled = true;
    boolean exitOpen = false;
    boolean blinking = false;
    boolean paused = false;
    boolean cheated = false;
    boolean showTitle = true;
    boolean keyLocked = false;
    boolean confirmPending = false;
    boolean active = true;
    boolean levelReady = false;
    public Image titleImage = null;
    public Image buttonImage = null;
    public Image arrowImage = null;
    public Image backButtonImg = null;
    public Image cursorFrame = null;
    public Image menuImage = null;
    public Image backBuffer = null;
    public Image background = null;
    public Image propImage = null;
    public Image floorImage = null;
    public Image decorImage = null;
    public Image coinImage = null;
    public Image coinImage2 = null;
    public Image bubbleImage = null;
    public Image bannerImage = null;
    Graphics frameGraphics;
    Graphics backGraphics;
    long lastFrameTime = 0L;
    long currentTime = 0L;
    long delay = 0L;
    long hitTimeA = 0L;
    long hitTimeB = 0L;
    long lastDrawTime = 0L;
    long frameTime2 = 0L;
    /**
     * 300 ms between state updates until startGame lowers it to 200.
     */
    long frameDelay = 0x12cL;
    long elapsedTime = 0L;
    long frameTime = 0L;
    long startTime = 120000L;
    long playTime = 0L;
    char[] chars;
    String[] labels;
    /**
     * Used as the story scroll offset in pixels and reset to 50 for each new game.
     */
    int scoreMax = 50;
    String[] helpLines = null;

    private void renderPlaying(Graphics graphics)
    {
        try
        {
            graphics.drawImage(background, 0, 0x20, Graphics.TOP | Graphics.LEFT);
            // State advances at most once per frameDelay ms, measured from lastDrawTime.
            if(frameTime2 - lastDrawTime > frameDelay && running2)
            	updateState(graphics);
            drawTiles(graphics, Math.abs(scrollY) / 8,  Math.abs(scrollX) / 8,  0x16, 22);//绘制地图块中的地形
            if(blinkPhase == 1)
            {
                // The sign of dirtyFlag picks the drawing routine, and its magnitude is the
                // horizontal offset into the image.
                if(dirtyFlag < 0)
                    drawDirectImage(graphics, coinImage2, cursorX - Math.abs(dirtyFlag), cursorY - redrawCount, cursorX, cursorY, 16, 24);
                else
                    drawClippedImage(graphics, coinImage2, cursorX - dirtyFlag, cursorY - redrawCount, cursorX, cursorY, 16, 24);
            }
            drawSprites(graphics,  Math.abs(scrollY) / 8,  Math.abs(scrollX) / 8, 22, 22);
            // Second pass redraws only the top 8 rows of the sprite after the other sprites, so
            // that strip stays on top of them.
            if(blinkPhase == 1)
                if(dirtyFlag < 0)
                    drawDirectImage(graphics, coinImage2, cursorX - Math.abs(dirtyFlag), cursorY - redrawCount, cursorX, cursorY, 0x10, 8);
                else
                    drawClippedImage(graphics, coinImage2, cursorX - dirtyFlag, cursorY - redrawCount, cursorX, cursorY, 0x10, 8);
            drawBorder(graphics);          
            graphics.drawImage(bannerImage, 0, 0, Graphics.LEFT|Graphics.TOP );//绘制状态栏
            drawHud(graphics);
            if(showTitle)
                drawCountdown(graphics);
            else
                drawDirectImage(graphics, bannerImage, -120, 0, 28, 0, 23, 0x20);
            // confirmState 3 means no exit dialog. The 120x51 box is centred and drawn as two
            // 60-pixel halves. On a 176-pixel-wide screen its left edge is (176 - 120) / 2 = 28.
            if(confirmState != 3)
            {
                drawClippedImage(graphics, cursorFrame, (screenWidth - 120) / 2, (screenHeight - 51) / 2, (screenWidth - 120) / 2, (screenHeight - 51) / 2, 60, 51);
                drawDirectImage(graphics, cursorFrame, (screenWidth - 120) / 2 + 60, (screenHeight - 51) / 2, (screenWidth - 120) / 2 + 60, (screenHeight - 51) / 2, 60, 51);
                graphics.setColor(0xffffff);
                graphics.drawString("\u662F\u5426\u9000\u51FA\u6E38\u620F\uFF1F", (screenWidth - 120) / 2 + 10, (screenHeight - 51) / 2 + 10, Graphics.TOP | Graphics.LEFT);
                // 1 and 0 mark which answer is highlighted, drawn in the right and left half
                // respectively.
                if(confirmState == 1)
                    graphics.drawString("\u5426", (screenWidth - 120) / 2 + 80, (screenHeight - 51) / 2 + 28, Graphics.TOP | Graphics.LEFT);
                if(confirmState == 0)
                    graphics.drawString("\u662F", (screenWidth - 120) / 2 + 25, (screenHeight - 51) / 2 + 28, Graphics.TOP | Graphics.LEFT);
            }
            frameTime2 = System.currentTimeMillis();
            // While keys are locked the frame is drawn but the tick, flashing and collision steps
            // are not run.
            if(keyLocked)
                return;
            updateTick();
            // For 5000 ms after hitTimeA, blinkPhase toggles every frame and the sprite is drawn
            // only on phase 1, so it flickers. Collision checks are skipped meanwhile. Afterwards
            // the phase is pinned to 1 so the sprite stays visible.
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
            // then depends on showTitle: either the next level is set up with flag 8, or the game
            // moves to screen 21.
            if(exitOpen)
            {
                enabled = true;
                pauseMusic();
                graphics.drawImage(background, 0, 32, Graphics.LEFT|Graphics.TOP );
                drawTiles(graphics,  Math.abs(scrollY) / 8,  Math.abs(scrollX) / 8, 21, 23);
                drawSprites(graphics,  Math.abs(scrollY) / 8,  Math.abs(scrollX) / 8, 21, 23);
                graphics.drawImage(bannerImage, 0, 0, Graphics.LEFT|Graphics.TOP );
                drawHud(graphics);
                initWipe();
                if(showTitle)
                {
                    initLevel(graphics);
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
            if(!enabled)
            {
                try
                {
                    if(coinImage2 == null)
                        coinImage2 = Image.createImage("/wangzi.png");
                    if(bubbleImage == null)
                        bubbleImage = Image.createImage("/yuan1.png");
                    if(cursorFrame != null)
                    {
                        cursorFrame = null;
                    }
                    cursorFrame = Image.createImage("/pause.png");
                }
                catch(Exception exception) {
                	exception.printStackTrace();
                }
                // Every timer restarts from now, so no elapsed-time check fires on the first
                // playing frame.
                lastDrawTime = frameTime2 = currentTime = lastFrameTime = elapsedTime = delay = frameTime = System.currentTimeMillis();
                frameDelay = 200L;
                // No exit dialog when play begins.
                confirmState = 3;
                enemyY = 0;
                if(running)
                {
                    active = true;
                    startMusic();
                    resumeMusic();
                }
                // Flag 4 makes the next frames go to renderPlaying, which sets enabled back to
                // true when the exit is reached.
                flag = 4;
                columnHeights = null;
            } else
            {
                // Only reached while enabled is true.
                wipeDown(graphics);
            }
        }
        catch(Exception exception1) {
        	exception1.printStackTrace();
        }
    }
    private void updateMovement(Graphics graphics)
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
                drawDirectImage(graphics, bannerImage, -120, 0, 28, 0, 23, 0x20);
                drawSprites(graphics,  Math.abs(scrollY) / 8, Math.abs(scrollX) / 8, 0x1a, 22);
                drawTiles(graphics,  Math.abs(scrollY) / 8, Math.abs(scrollX) / 8, 0x1a, 22);
                // Preview pan around the level, 16 pixels per 200 ms step. Left until |scrollX|
                // reaches edgeMarginX - screenWidth, then up to the bottom limit (the +32 accounts
                // for the 32-pixel banner), then right back to 0, then down back to 0. The order
                // of these checks decides which leg runs. cheatMode 4 keeps the first leg from
                // re-entering on the way back.
                if(Math.abs(scrollX) == edgeMarginX - screenWidth && Math.abs(scrollY) != edgeMarginY - screenHeight + 32 && cheatMode != 4)
                {
                    scrollY -= 16;
                    cheatMode = 2;
                    if(backBuffer == null)
                        backBuffer = Image.createImage(screenWidth, screenHeight);
                    drawClippedImage(backBuffer.getGraphics(), background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                } else if(Math.abs(scrollY) == edgeMarginY - screenHeight + 32 && Math.abs(scrollX) != 0)
                {
                    scrollX += 16;
                    cheatMode = 3;
                    if(backBuffer == null)
                        backBuffer = Image.createImage(screenWidth, screenHeight);
                    drawClippedImage(backBuffer.getGraphics(), background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                } else if(scrollX == 0 && scrollY != 0)
                {
                    scrollY += 16;
                    selectedIndex = 0;
                    cheatMode = 4;
                    if(backBuffer == null)
                        backBuffer = Image.createImage(screenWidth, screenHeight);
                    drawClippedImage(backBuffer.getGraphics(), background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                } else if(selectedIndex != 0)
                {
                    scrollX -= 16;
                    cheatMode = 1;
                    selectedIndex++;
                    if(backBuffer == null)
                        backBuffer = Image.createImage(screenWidth, screenHeight);
                    drawClippedImage(backBuffer.getGraphics(),background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                }
                lastFrameTime = currentTime;
                // Both scroll values at 0 means the pan has finished its loop. The select keys end
                // it early.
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
    private void initLevel2(Graphics graphics)
    {
        try
        {
            // Flag 2: one-time level setup, ending in the preview pan (flag 3).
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
            // showTitle selects loadMapResource or parseMapData, and levelReady records which was
            // used.
            if(showTitle)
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
            atRightEdge = false;
            atLeftEdge = false;
            blinking = false;
            scores = null;
            if(propImage == null)
                propImage = Image.createImage("/prop.png");
            if(floorImage == null)
                floorImage = Image.createImage("/guaiwu.png");
            if(decorImage == null)
                decorImage = Image.createImage("/guaiwu1.png");
            if(coinImage == null)
               coinImage = Image.createImage("/fire.png");
            if(bannerImage == null)
                bannerImage = Image.createImage("/ui.png");
            if(titleImage == null)
                titleImage = Image.createImage("/num.png");
            if(backBuffer == null)
                backBuffer = Image.createImage(screenWidth, screenHeight);
            blinkPhase = 1;
            // Non-zero selectedIndex starts the first leg of the pan in updateMovement.
            selectedIndex = 1;
            // background must have been created by the map loading above, otherwise this throws
            // and the level never reaches flag 3.
            frameGraphics = background.getGraphics();
            backGraphics = backBuffer.getGraphics();
            lastFrameTime = currentTime = System.currentTimeMillis();
            // Scales the margins by 8, the same factor used to turn pixel scroll into tile
            // indices. Each call multiplies the current value again.
            edgeMarginX *= 8;
            edgeMarginY *= 8;
            flag = 3;
        }
        catch(Exception exception) {
        	exception.printStackTrace();
        }
    }
    private void drawLevelTitle(Graphics graphics)
    {
        helpLines = null;
        // Levels 1 to 4 get 120 times the level number. Any other level keeps the previous limit.
        if(levelNumber == 1)
            timeLimit = startTime = 120L;
        else if(levelNumber == 2)
            timeLimit = startTime = 240L;
        else if(levelNumber == 3)
            timeLimit = startTime = 360L;
        else
        if(levelNumber == 4)
            timeLimit = startTime = 480L;
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(fadeColor);
        showTitle = true;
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
        // Darkens the title text a little more each frame. Frame k subtracts k * 0x040404, so by
        // frame 10 the total is 55 * 0x040404 = 0xDCDCDC. Starting from 0xFFFFFF that ends at
        // 0x232323, with no borrow between channels.
        fadeColor -= selectedIndex * 0x40404;
        // Exact match: selectedIndex must be below 10 on entry or the title never advances to flag
        // 2.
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
                // helpLines is filled only in dispatchState mode 1, and drawLevelTitle clears it.
                // Reaching here after that throws, and the catch below absorbs it.
                int j = helpLines.length;
                scoreMax++;
                // Wrap point is 150 pixels past the last line. With seven lines that is 7 * 18 +
                // 150 = 276, but the check for 0x110 (272) below switches to the level title
                // first.
                if(scoreMax > j * 0x12 + 0x96)
                    scoreMax = 0;
                // 只绘制滚动到可见区域内的行
                for(int k = 0; k < j; k++)
                {
                    // Lines whose computed top falls outside 29..128 are skipped. The clip above
                    // also hides anything outside the text box.
                    int i = 30 + 18*k - scoreMax +131;
                    if(i > 128 || i < 29)
                        continue;
                    graphics.drawString(helpLines[k], 30, 40 + 18*k - scoreMax +150, Graphics.TOP | Graphics.LEFT);
                }

                graphics.setClip(0, 0, screenWidth, screenHeight);
                // Select or left soft key skips the story. The right soft key returns to screen 3.
                if(key == -6 || key == '5' || key == -5)
                    flag = 7;
                if(key == -7)
                {
                    nextScreen = 3;
                    state = 1;
                }
                if(scoreMax == 0x110)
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
    private void dispatchState(Graphics graphics)
    {
        switch(mode)
        {
        case 0: // '\0'
        default:
            break;

        // Mode 1 sets up a new game once, then switches to mode 2 starting at the story (flag 1).
        case 1: // '\001'
            levelNumber = 1;
            clearImages();
            playTime = 0L;
            showTitle = true;
            flag = 1;
            mode = 2;
            scrollX = 0;
            scrollY = 0;
            scoreMax = 50;
            helpLines = (new String[] {
                "\u516C\u4E3B\u827E\u7433\u88AB\u8FF7\u5BAB", "\u57CE\u5821\u7684\u6076\u9B54\u864F\u8D70", "\u4E86\uFF0C\u82F1\u52C7\u7684\u738B\u5B50", "\u96F7\u6069\u72EC\u81EA\u95EF\u5165\u5B88", "\u536B\u4E25\u5BC6\u3001\u673A\u5173\u91CD", "\u91CD\u7684\u8FF7\u5BAB\u57CE\u5821\u62EF", "\u6551\u81EA\u5DF1\u7684\u5FC3\u4E0A\u4EBA\u3002"
            });
            break;

        // Within mode 2, flag picks the per-frame handler. Flags 1 and 5 both go to drawStory,
        // which only draws for flag 1.
        case 2: // '\002'
            switch(flag)
            {
            case 8: // '\b'
            	paintFrame(graphics);
                break;

            case 9: // '\t'
            	runEnding(graphics);
                break;

            case 6: // '\006'
            	startGame(graphics);
                break;

            case 7: // '\007'
            	drawLevelTitle(graphics);
                break;

            case 3: // '\003'
            	updateMovement(graphics);
                break;

            case 4: // '\004'
            	renderPlaying(graphics);
                break;
            	
            case 11:
            	runIntro(graphics);
            	break;
            	
            case 2: // '\002'
            	initLevel2(graphics);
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
    private void updateSlotMenu(Graphics graphics)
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
                // backBuffer here is the one loadMenuImages has just rebuilt, so that call must
                // come first. The three slot frames are 27 pixels apart.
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
                Object obj = null;
                cursorFrame = Image.createImage("/kuang.png");
                // The old field is dropped before the next image is loaded, so two copies are
                // never held at once.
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

            // Key codes here: '2' and '8' or -1 and -2 move up and down; '5', -5 and -6 select; -7
            // goes back.
            case 56: // '8'
            case -2:
                if(selectedIndex == 2)
                    break;
                selectedIndex++;
                // Rows are 27 pixels apart, matching the frames drawn at 74, 101 and 128.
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
            // Cleared every frame so one press moves the cursor a single row.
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
                // A non-zero levelNumber after loading means a saved record exists. Play resumes
                // at the level title with selectedIndex 0, which the title fade counts up from.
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
                // No record: this message is drawn every frame until the right soft key returns to
                // the slot list.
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
                // Five frames 19 pixels apart, at 63, 82, 101, 120 and 139.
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
                // In this menu titleImage holds the highlight frame. initLevel2 loads its own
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
                // destroyApp runs before notifyDestroyed. The reference is dropped so nothing uses
                // the MIDlet afterwards.
                midlet.destroyApp(false);
                midlet.notifyDestroyed();
                midlet = null;
                break;
            }
            // Returning to state 1 rebuilds the menu the next time this screen is shown.
            state = 1;
            break;
        }
    }
    /**
     * Builds the menu backdrop into a new full-screen backBuffer. Each image field is cleared
     * right after drawing, so only the composite stays in memory.
     */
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
            // Second copy fills the right half, 88 pixels wide and 191 tall. The banner goes
            // directly below it at y 191.
            drawDirectImage(graphics, menuImage, 88, 0, 88, 0, 88, 0xbf);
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
            Object obj = null;
        }
        catch(Exception exception) {
        	exception.printStackTrace();
        }
    }
    
    
}
