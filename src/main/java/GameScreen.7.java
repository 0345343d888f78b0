import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen Nokia canvas for the maze level: input, scrolling, pickups, spotlight and the clear
 * screen.
 */
class GameScreen extends FullCanvas implements Runnable {

    //当前和下一步操作屏幕（进行状态切换）
    public static byte nextScreen = 0;
    public static final byte MODE_NONE = 0;
    public static final byte SCREEN_WIN = 11;
    public static byte state = 1;
    public static byte mode = 1;
    public static byte difficulty = 0;
    public static byte flag = 0;
    public static final byte MODE_THREE = 3;
    public static final Font font = Font.getFont(0, 2, 0);
    int key = 0;  //按键
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    int cursorX = 0;         // 人物当前x坐标
    int cursorY = 0;         // 人物当前y坐标
    int layerFlag = 0;   	   // 横向层移动标志位
    int tick = 0;          // 纵向层移动标志位
    int tileSize = 8;      // 当前行走步长
    int cursorHeight = 16; // 当前垂直行走步长
    byte[][] mapGrid;      // 地图数据数组，存储每个格子的类型
    int[] levelIds;
    /**
     * Map width in pixels; drawTiles uses edgeMarginX / 8 as the column limit.
     */
    int edgeMarginX = 16;
    /**
     * Map height in pixels; drawTiles uses edgeMarginY / 8 as the row limit.
     */
    int edgeMarginY = 18;
    int cols;   //列数
    int mapRows;
    int scrollX = 0;   // 当前的偏移值 -- x
    int scrollY = 0;   // 当前的偏移值 -- y
    int lastScrollX = 0;  // 上一个偏移值
    int lastScrollY = 0;  // 上一个偏移值
    int startCol = -1;        // 人物出现的初始位置x
    int startRow = -1;   // 人物出现的初始位置y
    int boxX = 60;
    int boxY = 44;
    int blinkPhase = 0;
    int selectedIndex = 0;
    /**
     * 3 means playing; 1 and 0 are the two pause choices, picked with right and left.
     */
    int confirmState = 3;
    int bonusCount;
    int fadeLevel = 0;
    int eatCount = 0;
    int levelNumber=1;  //当前关卡
    int coinOffset = 0;         // 移动帧偏移
    int bubbleWidth = 0;   // 光圈大小
    int bubbleHeight = 0;  // 光圈大小
    int cheatMode = 0;      // 移动方向
    int bestScore = 0;
    int animFrame2 = 0;
    int dirtyFlag = 0;     // 人物动画帧偏移
    int decorCount;       // 装饰物数量
    int starsCurrent = 1;      // 光圈等级
    int bombCount = 0;
    int hitsTaken = 0;
    int connectType;
    boolean running = true;
    boolean running2 = true;
    int[][] collisionMap;  //地图装饰物
    boolean atRightEdge = false;  //是否到达下边界
    boolean atLeftEdge = false;   //是否到达右边界
    boolean enabled = true;
    boolean exitOpen = false;    //是否到达出口
    boolean paused = false;
    boolean keyLocked = false;   //按键锁定标志
    boolean levelCleared = false; //是否通过关卡
    boolean canContinue = false;
    boolean confirmPending = false;
    boolean active = true; //声音播放
    public Image backBuffer = null;  //缓冲区
    public Image background = null;
    public Image imgStart = null;
    public Image propImage = null;   //道具图片
    public Image floorImage = null;
    public Image decorImage = null;  //装饰物图片
    public Image coinImage = null;
    public Image bubbleImage = null;
    Graphics frameGraphics;   //图形对象，用于在屏幕上绘制图像
    Graphics backGraphics;     //后台图形对象
    long lastFrameTime = 0L;
    long currentTime = 0L;
    long delay = 0L;
    long lastDrawTime = 0L;
    long frameTime2 = 0L;
    long pauseStart = 0L;
    long pauseEnd = 0L;
    long frameDelay = 300L;
    long elapsedTime = 0L;    //计时起点
    long frameTime = 0L;    //时间
    long elapsed = 0L;
    long currentTime2 = 0L;    //当前时间2
    long bestTime = 0L;   //通关用时（秒）
    char[] chars;
    String[] labels;
    String[] saveNames;
    int levelIndex;


    //==============================================================
    //                       画框边框
    //==============================================================
    private void drawBorder(Graphics graphics) {
        // Blacks out everything outside a bubbleWidth by bubbleHeight window centred on the 16x24
        // sprite, then fills the window with four copies of bubbleImage at 0, 270, 180 and 90
        // degrees meeting at the sprite centre (cursorX + 8, cursorY + 12). Example: width 80
        // gives offsetX 32, a window from cursorX - 32 to cursorX + 48, and 40 px per quarter.
        int offsetX = (bubbleWidth - 16) / 2;
        int offsetY = (bubbleHeight - 24) / 2;
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, cursorY - offsetY);
        graphics.fillRect(0, cursorY - offsetY, cursorX - offsetX, bubbleHeight);
        graphics.fillRect(cursorX + 16 + offsetX, cursorY - offsetY, screenWidth, bubbleHeight);
        graphics.fillRect(0, cursorY + 24 + offsetY, screenWidth, screenHeight);
        drawRotatedImage(graphics, bubbleImage, cursorX - offsetX, cursorY - offsetY, cursorX - offsetX, cursorY - offsetY, bubbleWidth / 2, bubbleHeight / 2, 0);
        drawRotatedImage(graphics, bubbleImage, cursorX + 8,      cursorY - offsetY, cursorX + 8,      cursorY - offsetY, bubbleWidth / 2, bubbleHeight / 2, 270);
        drawRotatedImage(graphics, bubbleImage, cursorX + 8,      cursorY + 12,      cursorX + 8,      cursorY + 12,      bubbleWidth / 2, bubbleHeight / 2, 180);
        drawRotatedImage(graphics, bubbleImage, cursorX - offsetX, cursorY + 12,      cursorX - offsetX, cursorY + 12,      bubbleWidth / 2, bubbleHeight / 2, 90);
    }

    //==============================================================
    //                      按键处理
    //==============================================================
    private void updateState(Graphics graphics) {
        // Nokia key codes: -1 to -4 are the arrows, 50/52/54/56 the digits 2/4/6/8, -5 fire, -6
        // and -7 the soft keys, 35 '#'.
        switch (key) {
            case -7:
                confirmState = 3;
                keyLocked = false;
                // Music is only restarted when sound is on; '#' toggles running.
                if (running) {
                    active = true;
                    startMusic();
                    resumeMusic();
                }
                pauseEnd = System.currentTimeMillis();
                // elapsedTime is the start timestamp, so moving it forward by the pause length
                // keeps paused time out of the clear time. Example: start 10000, paused from 12000
                // to 15000, start becomes 13000.
                elapsedTime = pauseEnd - pauseStart + elapsedTime;
                break;
            case -6:
            case -5:
                // Fire pauses from 3, resumes from 1 and leaves for screen 2 from 0.
                if (confirmState == 3) {
                    confirmState = 1;
                    keyLocked = true;
                    if (running) {
                        active = false;
                        pauseMusic();
                        releaseMusic();
                    }
                    pauseStart = System.currentTimeMillis();
                } else if (confirmState == 1) {
                    confirmState = 3;
                    if (running) {
                        active = true;
                        startMusic();
                        resumeMusic();
                    }
                    keyLocked = false;
                    pauseEnd = System.currentTimeMillis();
                    elapsedTime = pauseEnd - pauseStart + elapsedTime;
                } else if (confirmState == 0) {
                    pauseMusic();
                    nextScreen = 2;
                    state = 1;
                    difficulty = 0;
                    flag = 0;
                }
                break;
            case -4:
            case 54:
                     //向右移动
                if (confirmState != 3) {
                    confirmState = 1;
                    break;
                }
                // Right walk frames alternate 64 and 80. cheatMode is also the direction read by
                // scrollScreen, so on the press that resets it to 0 no shift is blitted.
                if (cheatMode != 1) {
                    cheatMode = 1;
                    dirtyFlag = 0x40;
                } else if (dirtyFlag == 80) {
                    dirtyFlag += 16;
                } else {
                    dirtyFlag += 16;
                    cheatMode = 0;
                }
                if (canMoveRight(cursorX, cursorY)) {
                    drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                    cursorX += tileSize;
                    collectItems(cursorX, cursorY);
                    if (cursorX > layerFlag + 24) {
                        layerFlag += tileSize;
                    }
                    // Keeps layerFlag plus the scroll, in cells, no closer to the map's right edge
                    // than the 9 cells this test adds.
                    if ((layerFlag + Math.abs(scrollX)) / 8 + 9 > edgeMarginX / 8) {
                        layerFlag -= tileSize;
                    }
                    // Past x 104 the map scrolls instead of the cursor.
                    if ((cursorX > 104) && (!atLeftEdge)) {
                        scrollX -= tileSize;
                        cursorX -= tileSize;
                        layerFlag -= tileSize;
                    }
                    // These two checks undo that scroll when the view would pass the map's right
                    // edge: the cursor takes the step instead, and atLeftEdge holds scrolling off
                    // until a left move clears it.
                    if (-scrollX + screenWidth > edgeMarginX && (!atLeftEdge)) {
                        cursorX += tileSize;
                        layerFlag += tileSize;
                    }
                    if (-scrollX + screenWidth > edgeMarginX) {
                        scrollX += tileSize;
                        atLeftEdge = true;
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
                // Left walk frames cycle -32, -48, -64, then start over.
                if (cheatMode != 3) {
                    cheatMode = 3;
                    dirtyFlag = -32;
                } else if (dirtyFlag == -32) {
                    dirtyFlag -= 16;
                } else {
                    dirtyFlag -= 16;
                    cheatMode = 0;
                }
                if (canMoveLeft(cursorX, cursorY)) {
                    drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                    cursorX -= tileSize;
                    collectItems(cursorX, cursorY);
                    if (cursorX < layerFlag + 24) {
                        layerFlag -= tileSize;
                    }
                    atLeftEdge = false;
                    if (layerFlag < 0) {
                        layerFlag += tileSize;
                    }
                    // At x 88 or less the map scrolls instead of the cursor; the next checks undo
                    // it once scrollX would go above 0, the map's left edge.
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
                // Down walk frames alternate 32 and 48.
                if (cheatMode != 4) {
                    cheatMode = 4;
                    dirtyFlag = 32;
                } else {
                    dirtyFlag += 16;
                    cheatMode = 0;
                }
                if (canMoveDown(cursorX, cursorY)) {
                    drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                    cursorY += cursorHeight;
                    collectItems(cursorX, cursorY);
                    if (cursorY > tick + 32) {
                        tick += cursorHeight;
                    }
                    if ((tick + Math.abs(scrollY)) / 8 + 9> edgeMarginY / 8) {
                        tick -= cursorHeight;
                    }
                    // Vertical scrolling uses a fixed 176 px view height and 88 px threshold, not
                    // screenHeight.
                    if (cursorY > 88 && (!atRightEdge)) {
                        scrollY -= cursorHeight;
                        cursorY -= cursorHeight;
                        tick -= cursorHeight;
                    }
                    if (-scrollY + 176 > edgeMarginY && (!atRightEdge)) {
                        cursorY += cursorHeight;
                        tick += cursorHeight;
                    }
                    if (-scrollY + 176 > edgeMarginY) {
                        scrollY += cursorHeight;
                        atRightEdge = true;
                    }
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
                // Up walk frames alternate 112 and 128.
                if (cheatMode != 2) {
                    cheatMode = 2;
                    dirtyFlag = 112;
                } else {
                    dirtyFlag += 16;
                    cheatMode = 0;
                }
                if (canMoveUp(cursorX, cursorY)) {
                    drawClippedImage(backGraphics, background, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollScreen();
                    cursorY -= cursorHeight;
                    collectItems(cursorX, cursorY);
                    if (cursorY < tick + 32) {
                        tick -= cursorHeight;
                    }
                    atRightEdge = false;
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
                if (active) {
                    active = false;
                    pauseMusic();
                    running = false;
                    releaseMusic();
                } else {
                    active = true;
                    startMusic();
                    resumeMusic();
                    running = true;
                }
                break;
            default:
                break;
        }

        bestScore = layerFlag;
        animFrame2 = tick;
        lastDrawTime = frameTime2;
    }

    //==============================================================
    //                      画小地图
    //==============================================================
    private void drawNegativeTiles(Graphics graphics) {
        // Minimap: 4 px per cell, with negative (blocking) cells in red.
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 0, 0);
        for (int i = 0; i < mapRows; i++) {
            for (int j = 0; j < cols; j++) {
                if (mapGrid[i][j] < 0) {
                    graphics.fillRect(4 * j, 4 * i, 4, 4);
                }
            }
        }
    }

    //==============================================================
    //                      加载光圈图片
    //==============================================================
    private void loadYuanImage() {
        // starsCurrent stays within 1 to 10, but only reaching 2 or 3 loads a new image and grows
        // the window by 8 px, so from resetLevel's 80 it tops out at 96. A failed load is ignored,
        // leaves bubbleImage null, and the size still grows.
        starsCurrent++;

        if (starsCurrent >= 10) {
            starsCurrent = 10;
        }

        if (starsCurrent > 3) {
           return;
        }
        try {
            bubbleImage = null;
            bubbleImage = Image.createImage("/yuan" + starsCurrent + ".png");
        } catch (Exception e) {
        }
        bubbleWidth += 8;
        bubbleHeight += 8;
    }

    //==============================================================
    //                      道具碰触
    //==============================================================
    private void collectItems(int x, int y) {
        // Converts the screen cursor to map cells: 8 px per cell, less the map's 32 px top offset,
        // with Math.abs turning the scroll into a distance. Example: cursorX 24 with scrollX -16
        // gives column 5; cursorY 48 with scrollY 0 gives row 2. The player covers the 2x2 cells
        // starting at (j, i).
        int i = (x + Math.abs(scrollX)) / 8;
        int j = (y - 32 + Math.abs(scrollY)) / 8;
        // Each pickup clears all four footprint cells before the next test, so a step that finds
        // type 11 no longer sees a 12 or 13 in the same footprint.
        if (mapGrid[j][i] == 11 || mapGrid[j][i + 1] == 11  || mapGrid[j + 1][i] == 11  || mapGrid[j + 1][i +1] == 11) {
            mapGrid[j][i] = 0;
            mapGrid[j][i + 1] = 0;
            mapGrid[j + 1][i] = 0;
            mapGrid[j + 1][i + 1] = 0;
            loadYuanImage();
        }
        if (mapGrid[j][i] == 12 || mapGrid[j][i + 1] == 12  || mapGrid[j + 1][i] == 12  || mapGrid[j + 1][i +1] == 12){
            mapGrid[j][i] = 0;
            mapGrid[j][i + 1] = 0;
            mapGrid[j + 1][i] = 0;
            mapGrid[j + 1][i + 1] = 0;
            bombCount++;
            if (bombCount >= 10) {
                bombCount = 9;
            }
        }
        if (mapGrid[j][i] == 13 || mapGrid[j][i + 1] == 13  || mapGrid[j + 1][i] == 13  || mapGrid[j + 1][i +1] == 13)
        {
            mapGrid[j][i] = 0;
            mapGrid[j][i + 1] = 0;
            mapGrid[j + 1][i] = 0;
            mapGrid[j + 1][i + 1] = 0;
            hitsTaken++;
            if (hitsTaken >= 10) {
                hitsTaken = 9;
            }
            // Type 13 also cuts frameDelay from the 300 ms set by resetLevel to 100 ms for the
            // rest of the level.
            frameDelay = 100L;
        }
    }

    //==============================================================
    //                       行走
    //==============================================================
    private boolean canMoveUp(int x, int y) {
        // The exit test runs before the j > 0 bound, so an exit cell allows the move even on row
        // 0. Otherwise both cells of the footprint's top row must be non-negative; negative cells
        // block.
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

    private boolean canMoveDown(int x, int y) {
        int i = (x + Math.abs(scrollX)) / 8;
        int j = (y - 32 + Math.abs(scrollY)) / 8;
        // Tests the row just below the two-row footprint; j + 2 < mapRows keeps the index inside
        // the grid. Reaching an exit cell (32) sets exitOpen as a side effect.
        if (((j + 2 < mapRows) && (mapGrid[j + 2][i] >= 0)) && ((mapGrid[j + 2][i + 1] >= 0))) {
            if ((mapGrid[j + 2][i] == 32) || (mapGrid[j + 2][i + 1] == 32)) {
                exitOpen = true;
            }
            return true;
        }
        return false;
    }

    private boolean canMoveLeft(int x, int y) {
        int i = (x + Math.abs(scrollX)) / 8;
        int j = (y - 32 + Math.abs(scrollY)) / 8;
        // Only the lower footprint row, j + 1, of the column to the left is tested.
        if (i - 1 >= 0 && mapGrid[j + 1][i - 1] >= 0) {
            if (mapGrid[j + 1][i - 1] == 32) {
                exitOpen = true;
            }
            return true;
        }
        return false;
    }

    private boolean canMoveRight(int x, int y) {
        // The column just past the 16 px wide footprint; only the lower footprint row, j + 1, is
        // tested.
        int i = (x + 16 + Math.abs(scrollX)) / 8;
        int j = (y - 32 + Math.abs(scrollY)) / 8;
        if (i < cols && mapGrid[j + 1][i] >= 0) {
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
        try {
            scanMap();
            selectedIndex = 0;
            bestScore = 0;
            animFrame2 = 0;
            // Spawns one column left of startCol; the 32 is the same map top offset used by all
            // drawing and cell math.
            cursorX = (startCol - 1) * 8;
            cursorY = startRow * 8 + 32;
            // In the left half of the screen there is no scroll. Within 88 px of the map's right
            // edge the view is pinned to that edge: edgeMarginX 320 and cursorX 280 give scrollX
            // -144 and cursorX 136. Otherwise the map scrolls to bring the cursor near x 88.
            if (cursorX == 0 || cursorX < screenWidth / 2) {
                layerFlag = 0;
                scrollX = 0;
            } else if (edgeMarginX - cursorX <= 88) {
                scrollX = -(edgeMarginX - 176);
                layerFlag = 104;
                cursorX = 176 - (edgeMarginX - cursorX);
            } else {
                scrollX = -(cursorX - 88);
                layerFlag = 40;
                if (cursorX >= 104) {
                    cursorX = 88;
                }
            }
            // Same placement vertically, with 176 as the view height.
            if (cursorY == 32 || cursorY < screenHeight / 2) {
                tick = 0;
                scrollY = 0;
            } else if (edgeMarginY - cursorY <= 88) {
                scrollY = -(edgeMarginY - 176);
                tick = 104;
                cursorY = 176 - (edgeMarginY - cursorY);
            } else {
                scrollY = -(cursorY - 88);
                tick = 40;
                if (cursorY >= 88) {
                    cursorY = 88;
                }
            }

            initWipe();
            lastScrollX = 0;
            lastScrollY = 0;
            tileSize = 8;
            // The vertical step becomes 8 here, not the field's initial 16.
            cursorHeight = 8;
            bubbleWidth = 80;
            bubbleHeight = 80;
            fadeLevel = 0;
            eatCount = 0;
            cheatMode = 0;
            atLeftEdge = false;
            atRightEdge = false;
            exitOpen = false;
            bombCount = 0;
            starsCurrent = 1;
            hitsTaken = 0;
            blinkPhase = 1;
            enabled = true;
            // All timers start from one timestamp, so clear time and frame timing count from the
            // reset.
            long currentTimeMillis = System.currentTimeMillis();
            elapsedTime = currentTimeMillis;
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
        // only once. cheatMode gives the direction: 1 right, 3 left, 2 up, 4 down.
        if (lastScrollX != scrollX && cheatMode == 1) {
            drawClippedImage(frameGraphics, backBuffer, -tileSize, 0, 0, 0, screenWidth - 8, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, screenWidth - tileSize, 0, screenWidth - tileSize, 0, tileSize, screenWidth);
            lastScrollX = scrollX;
        } else if (lastScrollX != scrollX && cheatMode == 3) {
            drawClippedImage(frameGraphics, backBuffer, tileSize, 0, tileSize, 0, screenWidth - 8, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, -(screenWidth - tileSize), 0, 0, 0, tileSize, screenWidth);
            lastScrollX = scrollX;
        } else if (lastScrollY != scrollY && cheatMode == 2) {
            drawClippedImage(frameGraphics, backBuffer, 0, -cursorHeight, 0, 0, screenWidth, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, 0, screenWidth - cursorHeight, 0, screenWidth - cursorHeight, screenWidth, cursorHeight);
            lastScrollY = scrollY;
        } else if (lastScrollY != scrollY && cheatMode == 4) {
            drawClippedImage(frameGraphics, backBuffer, 0, cursorHeight, 0, cursorHeight, screenWidth, screenWidth);
            drawClippedImage(frameGraphics, backBuffer, 0, -(screenWidth - cursorHeight), 0, 0, screenWidth, cursorHeight);
            lastScrollY = scrollY;
        }
    }

    //==============================================================
    //                       画瓷砖
    //==============================================================
    private void drawTiles(Graphics graphics, int startRow, int startCol, int rowCount, int colCount) {
        try {
            // An odd start row moves up one, so the row above it is drawn too.
            if (startRow % 2 != 0) {
                startRow--;
            }
            if (startRow < 0) {
                startRow = 0;
            }
            int endCol;
            // Ends are clamped to the map size in cells, edgeMarginX / 8 and edgeMarginY / 8.
            if (startCol + colCount > edgeMarginX / 8) {
                endCol = edgeMarginX / 8;
            } else {
                endCol = startCol + colCount;
            }
            int endRow;
            if (startRow + rowCount >= edgeMarginY / 8) {
                endRow = edgeMarginY / 8;
            } else {
                endRow = startRow + rowCount;
            }
            for (int i = startRow; i < endRow; i++) {
                for (int j = startCol; j < endCol; j++) {
                    // Skips the last column because types 31 and 32 read cell j + 1.
                    if (j + 1 < cols) {
                        if (mapGrid[i][j] == 11) {
                            drawClippedImage(graphics, coinImage,  j * 8 + scrollX - coinOffset, i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 16);
                            // coinOffset cycles 0, 16, 32 and advances per coin drawn, so
                            // neighbouring coins in one pass show different frames.
                            coinOffset += 16;
                            if (coinOffset > 32) {
                                coinOffset = 0;
                            }
                        }
                        if (mapGrid[i][j] == 12) {
                            // propImage is a strip: types 12, 13, 31, 32 and -4 take the frames at
                            // 16, 32, 64, 80 and 112 px.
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
        try {
            if (startRow % 2 != 0) {
                startRow--;
            }
            if (startRow < 0) {
                startRow = 0;
            }
            int endCol;
            if (startCol + colCount > edgeMarginX / 8) {
                endCol = edgeMarginX / 8;
            } else {
                endCol = startCol + colCount;
            }
            int endRow;
            if (startRow + rowCount >= edgeMarginY / 8) {
                endRow = edgeMarginY / 8;
            } else {
                endRow = startRow + rowCount;
            }
            for (int i = startRow; i < endRow; i++) {
                for (int j = startCol; j < endCol; j++) {
                    if (mapGrid[i][j] == -1) {
                        drawClippedImage(graphics, imgStart, j * 8 + scrollX, i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 8, 16);
                    }
                    if (mapGrid[i][j] == -2) {

                        // -2 shifts imgStart up 16 px, showing its lower half.
                        drawClippedImage(graphics, imgStart, j * 8 + scrollX, i * 8 + 32 + scrollY - 16, j * 8 + scrollX, i * 8 + 32 + scrollY, 8, 16);
                    }
                    if (mapGrid[i][j] == -4) {

                        drawClippedImage(graphics, propImage, j * 8 + scrollX - 112, i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 16);
                    }
                    // Decor is scanned for every visited cell, so the cost grows with cells times
                    // decorCount.
                    drawDecor(graphics, startRow, startCol, endRow, endCol, i, j);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==============================================================
    //                        装饰品
    //==============================================================
    private void drawDecor(Graphics graphics, int startRow, int startCol, int endRow, int endCol, int i, int j) {
        for (int k = 0; k < decorCount; k++) {
            // A collisionMap row holds column, row, type and, at index 4, a frame offset. Types 21
            // and 22 use floorImage, others decorImage. A positive offset goes through
            // drawClippedImage, any other through drawDirectImage with its absolute value.
            if (collisionMap[k][0] == j && collisionMap[k][1] == i) {
                if (collisionMap[k][2] != 21 && collisionMap[k][2] != 22) {
                    if (collisionMap[k][4] > 0) {
                        drawClippedImage(graphics, decorImage, j * 8 + scrollX - collisionMap[k][4], i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 24);
                    } else {
                        drawDirectImage(graphics, decorImage, j * 8 + scrollX - Math.abs(collisionMap[k][4]), i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 24);
                    }
                } else if (collisionMap[k][4] > 0) {
                    drawClippedImage(graphics, floorImage, j * 8 + scrollX - collisionMap[k][4], i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 24);
                } else {
                    drawDirectImage(graphics, floorImage, j * 8 + scrollX - Math.abs(collisionMap[k][4]), i * 8 + 32 + scrollY, j * 8 + scrollX, i * 8 + 32 + scrollY, 16, 24);
                }
            }
        }
    }

    //==============================================================
    //                       通过
    //==============================================================
    private void advanceLevel() {
        // finishLevel runs before levelNumber changes.
        finishLevel();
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
        try {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.setColor(0, 0, 255);
            graphics.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
            graphics.setColor(255, 255, 255);
            // The first call only computes the clear time and loads the record; the text appears
            // from the next call on.
            if (!levelCleared) {
                frameTime = System.currentTimeMillis();
                // Whole seconds since the pause-adjusted start.
                bestTime = Math.abs((frameTime - elapsedTime) / 1000L);
                loadRecord(4);
                // bonusCount keeps the original index for saveNames before levelIndex is replaced
                // by its levelIds entry.
                bonusCount=levelIndex;
                levelIndex = levelIds[levelIndex];
                mode = 0;
                state = 0;
                difficulty = 0;
                flag = 0;
                levelCleared = true;
            } else {
                graphics.drawString("恭喜过关!",60,15,0);
                graphics.setFont(font);
                graphics.drawString("地图名:"+saveNames[bonusCount],35,55,0);
                graphics.drawString("上传时间："+bestTime,35,90,0);
                graphics.drawString("是",2,188,0);
                graphics.drawString("否",158,188,0);
            }
            // Left soft key or fire goes to screen 17 with connectType 6; the right soft key goes
            // to screen 12. key is cleared so one press acts once.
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
}
