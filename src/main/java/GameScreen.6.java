import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen extends FullCanvas implements Runnable {

    public static byte nextScreen = 0;
    public static final byte MODE_NONE = 0;
    public static final byte MODE_END = 14;
    public static final byte MODE_LIMIT = 25;
    public static byte state = 1;
    public static byte mode = 1;
    public static byte difficulty = 0;
    public static byte flag = 0;
    public static final byte[] WALL_MASK_C = {0x40, 0x00, 0x08, 0x10, 0x00, 0x00};
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
    Display display = null;
    int key = 0;
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    int cursorY = 0;
    int layerFlag = 0;
    /*map data*/
    int tileSize = 8;
    byte[][] mapGrid;
    byte[] mapData;
    int edgeMarginX = 16;
    int edgeMarginY = 18;
    int cols;
    int mapRows;
    /*camera*/
    int scrollX = 0;
    int scrollY = 0;
    int boxY = 44;
    int blinkPhase = 0;
    int selectedIndex = 0;
    int mapId = 0;
    int levelNumber = 1;                     // current level
    int bestScore = 0;
    /*game data*/
    int decorCount;                      // number of entries in collisionMap
    int starsCurrent = 1;
    int bombCount = 0;
    int hitsTaken = 0;
    int hitCap = 16;
    int dialogMode;
    int connectType;
    int[] idList;
    long startTime = 0L;
    boolean running2 = true;
    boolean flashing = false;
    /**
     * [3] is the direction: 1 up, 2 down, 3 left, 4 right. [5] is the last direction moved, with 0
     * before the first step. [4] is the animation frame value set by the move methods.
     */
    int[][] collisionMap; // {x, y, type, direction, frame, facing}
    boolean fullscreen = true;
    boolean keyLocked = false;
    boolean levelCleared = false;

    // menu images
    public Image titleImage = null;
    public Image buttonImage = null;
    public Image arrowImage = null;
    public Image backButtonImg = null;
    public Image arrowImage2 = null;
    public Image cursorFrame = null;
    public Image menuImage = null;

    public Image backBuffer = null;
    public Image background = null;
    public Image bannerImage = null;

    long lastFrameTime = 0L;
    long currentTime = 0L;
    long delay = 0L;
    long hitTimeA = 0L;
    long hitTimeB = 0L;
    long elapsedTime = 0L;
    long frameTime = 0L;
    long timeLimit = 120000L;
    char[] chars;
    boolean nameEntered = false;
    String mapName;
    String currentText;
    String[] labels;
    String[] saveNames;
    int pageOffset;
    int pageStep;
    int levelIndex;

    private void buildMenuImages() {
        try {
            // The screen-sized back buffer is created once and reused by every menu.
            if (backBuffer == null) {
                backBuffer = Image.createImage(screenWidth, screenHeight);
            }
            Graphics graphics = backBuffer.getGraphics();
            menuImage = Image.createImage("/menu.png");

            // menu.png is drawn as two 88-pixel halves, giving 176 pixels across.
            drawClippedImage(graphics, menuImage, 0, 0, 0, 0, 88, 191);
            drawDirectImage(graphics, menuImage, 88, 0, 88, 0, 88, 191);
            menuImage = null;

            graphics.setColor(0x0000);
            graphics.fillRect(17, 21, 144, 154);

            // Five frames 28 pixels apart from y 33 give the rows the list cursors step between.
            titleImage = Image.createImage("/bigkuang1.png");
            graphics.drawImage(titleImage, 34, 33, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(titleImage, 34, 61, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(titleImage, 34, 89, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(titleImage, 34, 117, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(titleImage, 34, 145, Graphics.TOP | Graphics.LEFT);
            // Each source image is dropped after drawing, and only backBuffer keeps the result.
            titleImage = null;

            if (buttonImage != null) {
                buttonImage = null;
            }
            buttonImage = Image.createImage("/ui1.png");
            // The 16-pixel strip is repeated 11 times to fill 176 pixels along y 191.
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

    private void paintLevelList(Graphics graphics) {
        // State 1 loads images and resets the cursor without drawing anything. State 2 draws and
        // reads keys from the next paint on.
        switch (state) {
            case 1:
                clearImages();
                background = null;
                try {
                    buildMenuImages();
                    cursorY = 33;
                    selectedIndex = 0;
                    labels = new String[5];
                    idList = new int[5];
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
                        idList[counter] = Integer.parseInt(idText);

                        String rest = text.substring(text.indexOf("→") + 1);
                        text = rest.substring(0, rest.indexOf("→"));
                        String tail = rest.substring(rest.indexOf("→") + 1);
                        if (text.length() > 4) {
                            graphics.drawString(text.substring(0, 4) + "...", 37, 37 + counter * 28, Graphics.TOP | Graphics.LEFT);
                        }
                        else {
                            graphics.drawString(text, 37, 37 + counter * 28, Graphics.TOP | Graphics.LEFT);
                        }

                        labels[counter] = text;
                        // idText is reused here to hold the extra field, which is drawn in
                        // parentheses.
                        idText = tail.substring(0, tail.indexOf("→"));
                        text = tail.substring(tail.indexOf("→") + 1);
                        graphics.drawString("(" + idText + ")", 120, 37 + counter * 28, Graphics.TOP | Graphics.LEFT);
                        counter++;

                    }

                    // -1 or '2' moves up and -2 or '8' moves down. -3 or '4' pages back and -4 or
                    // '6' pages forward. -5, -6 or '5' selects, and -7 goes back.
                    switch (key) {
                        case -1:
                        case 50:
                            if (cursorY == 33) {
                                // On the top row, up requests the previous page of five instead of
                                // moving, but only when not already on the first page.
                                if (pageOffset != 0) {

                                    pageOffset -= 5;
                                    pageStep = 5;
                                    connectType = 4;

                                    nextScreen = 17;
                                    paintConnecting(graphics);

                                }
                            }
                            else {
                                // Cursor rows are 33 + 28*k, from 33 to 145, and selectedIndex
                                // moves with cursorY.
                                selectedIndex--;
                                cursorY -= 28;
                            }
                            break;
                        case -2:
                        case 56: {
                            // On the bottom row, down requests the next five entries instead of
                            // moving.
                            if (cursorY == 145) {
                                pageOffset += 5;
                                pageStep = 5;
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
                            if (pageOffset != 0) {
                                try {
                                    pageOffset -= 5;
                                    pageStep = 5;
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
                                pageStep = 5;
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
                            // This assumes the highlighted row was filled from currentText.
                            levelIndex = idList[selectedIndex];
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

                    // Clearing the key makes each press act on a single paint only.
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

    private void paintSaveSlots(Graphics graphics) {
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
                    dialogMode = 0;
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
                if (dialogMode == 0) {
                    // The highlight is drawn only while dialogMode is 0.
                    drawClippedImage(graphics, cursorFrame, 33, cursorY, 33, cursorY, 110, 20);
                }
                graphics.drawImage(backButtonImg, 140, 189, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0x0000FF);
                graphics.setFont(font);
                for (int j = 0; j < 5; j++) {
                    // saveNames must hold five non-null strings here. An empty string marks an
                    // empty slot, which gets a placeholder label.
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
                        // Selecting an empty slot only logs a message and stays on this screen.
                        if (saveNames[selectedIndex].equals("")) {
                            System.out.println("NO SAVE");
                            break;
                        }
                        else {
                            // Slot k lives in record 5+k, so slots 0 to 4 map to records 5 to 9.
                            loadRecord(5 + selectedIndex);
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

    private void paintMainMenu(Graphics graphics) {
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
                            // At either end of the menu the index stays unchanged and the key is
                            // left set.
                            if (selectedIndex == 4) {
                                break;
                            }
                            else {
                                selectedIndex = selectedIndex + 1;
                                // Menu frames sit 19 pixels apart from y 63 (63, 82, 101, 120,
                                // 139), so the cursor offset is 19 times the index.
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
                            // The choice is carried out in state 3 on the next paint, after the
                            // images are released.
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
                // Every option except 0 resets state to 1, so the target screen loads its own
                // images on its first paint.
                switch (selectedIndex) {
                    case 0:
                        try {
                            // Option 0 requests the first page of five levels.
                            pageOffset = 0;
                            pageStep = 5;
                            connectType = 4;
                            mode = 0;
                            state = 0;
                            difficulty = 0;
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
        try {
            // Layout: [0] map id, [1] entry count, [2] columns, [3] rows, then columns*rows tile
            // values row by row from index 4. For example, 16 columns by 18 rows needs 4 + 288 =
            // 292 values.
            int idx = 4;
            int count = 0;
            mapId = mapData[0];
            // mapData[1] must equal the number of tiles valued 21 to 29, because later loops walk
            // all decorCount rows.
            collisionMap = new int[mapData[1]][6];
            decorCount = mapData[1];
            // The edge margins are overwritten with the map size and then serve as the loop
            // bounds. mapGrid is indexed [row][column].
            cols = edgeMarginX = mapData[2];
            mapRows = edgeMarginY = mapData[3];
            mapGrid = new byte[edgeMarginY][edgeMarginX];
            for (int y = 0; y < edgeMarginY; ++y) {
                for (int x = 0; x < edgeMarginX; ++x) {
                    // tile values 21..29 are enemies; they leave an empty tile behind
                    if (mapData[idx] >= 21 && mapData[idx] < 30) {
                        mapGrid[y][x] = 0;
                        collisionMap[count][0] = x;
                        collisionMap[count][1] = y;
                        collisionMap[count][2] = mapData[idx];
                        // Types 22 and 24 start moving up (1) and all others start moving left
                        // (3). The frame starts at 112, and facing 0 means no step has been taken
                        // yet.
                        if ((mapData[idx] == 22) || (mapData[idx] == 24)) {
                            collisionMap[count][3] = 1;
                        }
                        else {
                            collisionMap[count][3] = 3;
                        }
                        collisionMap[count][4] = 112;
                        collisionMap[count][5] = 0;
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

    private void loadMapResource() {
        InputStream stream = null;
        ByteArrayOutputStream byteStream = null;
        int idx = 0;
        try {
            // The resource name follows the level, so level 3 reads "/gate3.bin".
            stream = getClass().getResourceAsStream("/gate" + levelNumber + ".bin");
            byteStream = new ByteArrayOutputStream();
            int b = 0;
            byte[] buffer = new byte[1024];
            while ((b = stream.read(buffer)) != -1) {
                byteStream.write(buffer, 0, b);
            }
            byte[] mapDataSource = byteStream.toByteArray();
            // Each number takes at least one digit plus a comma, so the byte length always covers
            // the number count.
            byte[] mapDataResult = new byte[mapDataSource.length];
            // the resource is a comma-separated list of numbers
            String mapDataStr = new String(mapDataSource);
            // Only values followed by a comma are kept, and text after the last comma is ignored.
            // The file must therefore end with a comma.
            while (mapDataStr.indexOf(",") != -1) {
                String num = mapDataStr.substring(0, mapDataStr.indexOf(","));
                mapDataStr = mapDataStr.substring(mapDataStr.indexOf(",") + 1);
                // The cast keeps the low 8 bits, so 200 becomes -56.
                mapDataResult[idx] = (byte) Integer.parseInt(num);
                idx++;
            }
            mapDataStr = null;
            mapDataSource = null;
            byteStream.close();
            byteStream = null;
            stream.close();
            stream = null;
            // From here the decoding is the same as in parseMapData.
            idx = 4;
            int count = 0;
            mapId = mapDataResult[0];
            collisionMap = new int[mapDataResult[1]][6];
            decorCount = mapDataResult[1];
            cols = edgeMarginX = mapDataResult[2];
            mapRows = edgeMarginY = mapDataResult[3];
            mapGrid = new byte[edgeMarginY][edgeMarginX];
            try {
                for (int y = 0; y < edgeMarginY; ++y) {
                    for (int x = 0; x < edgeMarginX; ++x) {
                        if ((mapDataResult[idx] >= 21) && (mapDataResult[idx] < 30)) {
                            mapGrid[y][x] = 0;
                            collisionMap[count][0] = x;
                            collisionMap[count][1] = y;
                            collisionMap[count][2] = mapDataResult[idx];
                            if ((mapDataResult[idx] == 22) || (mapDataResult[idx] == 24)) {
                                collisionMap[count][3] = 1;
                            }
                            else {
                                collisionMap[count][3] = 3;
                            }
                            collisionMap[count][4] = 112;
                            collisionMap[count][5] = 0;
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
        // timeLimit drops by one once more than 1000 ms have passed since the last drop. frameTime
        // stops advancing while keyLocked, which pauses the countdown.
        if (frameTime - elapsedTime > 1000L) {
            elapsedTime = frameTime;
            timeLimit -= 1L;
        }
        // Thresholds are integer fractions of startTime; startTime 120 gives 90, 60 and 30. Above
        // 90 the 23-pixel strip is drawn, and from 61 to 90 the 11-pixel strip. From 1 to 30 the
        // clipped 12-pixel strip is drawn, and from 31 to 60 this method draws nothing.
        if (timeLimit > ((startTime / 4) * 3)) {
            drawDirectImage(graphics, bannerImage, -120, 0, 28, 0, 23, 32);
        }
        else if (timeLimit > startTime / 2) {
            drawDirectImage(graphics, bannerImage, -120, 0, 28, 0, 11, 32);
        }
        else {
            if (timeLimit <= ((startTime / 4) * 1) && timeLimit > 0) {
                drawClippedImage(graphics, bannerImage, -12, 0, 16, 0, 12, 32);
            }
        }
        // Time runs out one tick after zero, when timeLimit first goes negative. It then switches
        // to screen 4 with mode 2 and flag 9.
        if (timeLimit < 0) {
            nextScreen = 4;
            mode = 2;
            flag = 9;
            state = 1;
        }
    }

    private void drawHud(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(0xFFFFFF);
        try {
            // The image moves 8 pixels left per unit while the 8x9 window stays at x 85, 123 or
            // 161, so each counter shows one cell. For example, 2 hits draws at 123 - 16 = 107.
            drawClippedImage(graphics, titleImage, 85 - (starsCurrent - 1) * 8, 10, 85, 10, 8, 9);
            drawClippedImage(graphics, titleImage, 123 - hitsTaken * 8, 10, 123, 10, 8, 9);
            drawClippedImage(graphics, titleImage, 161 - bombCount * 8, 10, 161, 10, 8, 9);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleCollision(int pixelX, int pixelY, Graphics graphics) {
        try {
            // the map area starts 32 pixels below the top of the screen
            int tileX = (pixelX + Math.abs(scrollX)) / 8;
            // Example: pixelY 56 with scrollY 0 gives tile row (56 - 32) / 8 = 3. pixelX 40 with
            // scrollX -16 gives column (40 + 16) / 8 = 7.
            int tileY = (pixelY - 32 + Math.abs(scrollY)) / 8;
            boolean hit = false;
            for (int i = 0; i < decorCount; ++i) {
                // The probed block and each entry both cover 2x2 tiles. They overlap when any of
                // the four tiles (tileX or tileX+1, tileY or tileY+1) lies inside the entry's
                // square.
                if (tileX >= collisionMap[i][0] && tileX <= collisionMap[i][0] + 1 && tileY >= collisionMap[i][1] && tileY <= collisionMap[i][1] + 1) {
                    hit = true;
                }
                else if (tileX + 1 >= collisionMap[i][0] && tileX + 1 <= collisionMap[i][0] + 1 && tileY >= collisionMap[i][1] && tileY <= collisionMap[i][1] + 1) {
                    hit = true;
                }
                else if (tileX >= collisionMap[i][0] && tileX <= collisionMap[i][0] + 1 && tileY + 1 >= collisionMap[i][1] && tileY + 1 <= collisionMap[i][1] + 1) {
                    hit = true;
                }
                else if (tileX + 1 >= collisionMap[i][0] && tileX + 1 <= collisionMap[i][0] + 1 && tileY + 1 >= collisionMap[i][1] && tileY + 1 <= collisionMap[i][1] + 1) {
                    hit = true;
                }
            }
            // bombCount drops by only one per call, however many entries overlap. Once it goes
            // below zero, the current frame is redrawn and state 1 with flag 9 is set.
            if (hit) {
                --bombCount;
                flashing = true;
                hitTimeA = hitTimeB = System.currentTimeMillis();
                if (bombCount < 0) {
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
        int ex = collisionMap[i][0];
        int ey = collisionMap[i][1];
        // Column ex-1 must exist and hold a non-negative tile. Tile numbers 128 and above were
        // read back as negative by the byte cast, so they block.
        if (ex > 0 && mapGrid[ey][ex - 1] >= 0) {
            if (collisionMap[i][5] != 3) {
                collisionMap[i][4] = -48;
                collisionMap[i][5] = 3;
            }
            else {
                // Walking left cycles the frame through -48, -64, -80 and back to -48 when it
                // reaches -96. The first step after a turn resets it to -48.
                collisionMap[i][4] -= 16;
                if (collisionMap[i][4] <= -96) {
                    collisionMap[i][4] = -48;
                }
            }
            collisionMap[i][0]--;
        }
        else {
            // When blocked, the direction flips to 4 (right) and the entry stays put for this
            // step.
            collisionMap[i][3] = 4;
        }
    }

    private void moveEnemyRight(int i) {
        int ex = collisionMap[i][0];
        int ey = collisionMap[i][1];
        // An entry spans columns ex and ex+1, so moving right tests column ex+2, which must be
        // below cols. A negative tile value blocks the move.
        if (ex + 2 < cols && mapGrid[ey][ex + 2] >= 0) {
            if (collisionMap[i][5] != 4) {
                collisionMap[i][4] = 48;
                collisionMap[i][5] = 4;
            }
            else {
                // Walking right cycles 48, 64, 80 and back to 48. The first step after a turn
                // starts at 48.
                collisionMap[i][4] += 16;
                if (collisionMap[i][4] >= 96) {
                    collisionMap[i][4] = 48;
                }
            }
            collisionMap[i][0]++;
        }
        else {
            collisionMap[i][3] = 3;
        }
    }

    private void moveEnemyUp(int i) {
        int ex = collisionMap[i][0];
        int ey = collisionMap[i][1];
        // Up checks both columns the entry covers in row ey-1.
        if (ey - 1 >= 0 && mapGrid[ey - 1][ex] >= 0 && mapGrid[ey - 1][ex + 1] >= 0) {
            if (collisionMap[i][5] != 1) {
                collisionMap[i][4] = 16;
                collisionMap[i][5] = 1;
            }
            else {
                // Walking up alternates 16 and 32.
                collisionMap[i][4] += 16;
                if (collisionMap[i][4] > 32) {
                    collisionMap[i][4] = 16;
                }
            }
            collisionMap[i][1]--;
        }
        else {
            collisionMap[i][3] = 2;
        }
    }

    private void moveEnemyDown(int i) {
        int ex = collisionMap[i][0];
        int ey = collisionMap[i][1];
        // The entry is two rows tall, so moving down tests row ey+2, which must be below mapRows.
        if (ey + 2 < mapRows && mapGrid[ey + 2][ex] >= 0) {
            if (collisionMap[i][5] != 2) {
                collisionMap[i][4] = 96;
                collisionMap[i][5] = 2;
            }
            else {
                // Walking down cycles 96, 112, 128 and back to 96.
                collisionMap[i][4] = Math.abs(collisionMap[i][4]) + 16;
                if (collisionMap[i][4] > 128) {
                    collisionMap[i][4] = 96;
                }
            }
            collisionMap[i][1]++;
        }
        else {
            // When blocked below, the direction becomes 1 and the frame becomes 0. The next step
            // then moves up and resets the frame to 16.
            collisionMap[i][3] = 1;
            collisionMap[i][4] = 0;
        }
    }

    /**
     * Type 21 walks left and right, and type 22 walks up and down, one tile per call. Types 25 to
     * 29 are stored in collisionMap but neither group moves them.
     */
    private void updateEnemiesGroupA() {
        for (int i = 0; i < decorCount; ++i) {
            switch (collisionMap[i][2]) {
                case 21:
                    if (collisionMap[i][3] == 3) {
                        moveEnemyLeft(i);
                    }
                    else {
                        if (collisionMap[i][3] == 4) {
                            moveEnemyRight(i);
                        }
                    }
                    break;
                case 22:
                    if (collisionMap[i][3] == 1) {
                        moveEnemyUp(i);
                    }
                    else {
                        if (collisionMap[i][3] == 2) {
                            moveEnemyDown(i);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // This records when group A last moved; updateTick measures its 1000 ms interval from this
        // field.
        lastFrameTime = delay;
    }

    private void updateEnemiesGroupB() {
        for (int i = 0; i < decorCount; ++i) {
            switch (collisionMap[i][2]) {
                case 23:
                    if (collisionMap[i][3] == 3) {
                        moveEnemyLeft(i);
                    }
                    else {
                        if (collisionMap[i][3] == 4) {
                            moveEnemyRight(i);
                        }
                    }
                    break;
                case 24:
                    if (collisionMap[i][3] == 1) {
                        moveEnemyUp(i);
                    }
                    else {
                        if (collisionMap[i][3] == 2) {
                            moveEnemyDown(i);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // This records when group B last moved, for its 500 ms interval.
        currentTime = delay;
    }

    // --------- main update tick ---------

    private void updateTick() {
        // Group A steps at most once a second and group B at most twice. Each stamp changes only
        // when its group actually moves.
        delay = System.currentTimeMillis();
        if (delay - lastFrameTime >= 1000L) {
            updateEnemiesGroupA();
        }
        if (delay - currentTime >= 500L) {
            updateEnemiesGroupB();
        }
    }
}
