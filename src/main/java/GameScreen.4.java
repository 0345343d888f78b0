import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Map editor canvas: mode 1 loads images and resets the cursor, and mode 2 paints one frame and
 * then handles the last key. Key codes are the FullCanvas ones (-1..-4 arrows, -5 centre, -6/-7
 * soft keys) plus the ASCII digit, '#' and '*' keys.
 */
class GameScreen extends FullCanvas implements Runnable {

    public static byte nextScreen = 0;
    public static byte state = 1;
    public static byte mode = 1;
    public static byte difficulty = 0;
    /**
     * System face, italic style, medium size.
     */
    public static final Font font = Font.getFont(0, 2, 0);
    int key = 0;
    int screenWidth = this.getWidth();
    int screenHeight = this.getHeight();
    int hoverX = 0;
    int hoverY = 0;
    /**
     * X of the green toolbar highlight, stepped by 28 between 7 and 119. Slots 7, 35, 63 and 91
     * pick a tool (upY 1, 3, 7, 9), and 119 is the save/exit slot.
     */
    int layerFlag = 0;
    int tick = 0;
    int cellSize = 8;
    int cellHeight = 16;
    /**
     * Indexed [row][col] with 8x8 cells. A left cell holding 14, 25, 33 or -3 marks a two-cell
     * object whose variant sits in the cell to its right, and the row below is filled too.
     */
    byte[][] mapGrid;
    byte mapType;
    int mapWidth = 16;
    int mapHeight = 18;
    int cols;
    int rows;
    /**
     * Scroll offsets are zero or negative pixels, so cell row = (|scrollY| + hoverY) / 8. For
     * example, scrollY -32 and hoverY 40 give row 9.
     */
    int scrollX = 0;
    int scrollY = 0;
    int backupX = 0;
    int backupY = 0;
    int frame = 0;
    int showGrid = 0;
    int upY = 0;
    int selectedIndex = 0;
    /**
     * 3 means no save dialog, 1 highlights "否" and 0 highlights "是".
     */
    int choiceIndex = 3;
    int stateFlag = 3;
    int cursorCol;
    int cursorRow;
    int canS = 1;
    int comCount = 1;
    /**
     * 3 means the red map cursor is active. 0 and 1 alternate each frame so the toolbar highlight
     * blinks by one pixel.
     */
    int cursorMode = 3;
    int bubbleHeight = 0;
    int wHeight = 0;
    int decorCount;
    int currentX = 0;
    boolean running = true;
    boolean pause = false;
    boolean up = false;
    boolean dynaLeft = false;
    boolean isDynaStar = false;
    boolean isMusic = true;
    boolean isPause = false;
    public Image imgE = null;
    public Image imgUI = null;
    public Image imgV = null;
    public Image imgB = null;
    public Image imgT = null;
    public Image imgS = null;
    public Image imgW = null;
    public Image imgL = null;
    Graphics frameGraphics;
    Graphics g;
    long now = 0L;
    char[] itemLarge;
    String[] itemNames;
    int itemIndex;

    /**
     * Scroll only changes by one cell per key, so the background in imgV (a snapshot of imgB) is
     * redrawn into imgB shifted by one cell, and the strip left empty is filled. backupX/backupY
     * record the offset already applied, so a key that did not change the scroll causes no shift.
     */
    private void scrollBackground() {
        if (backupX != scrollX && (key == -4 || key == 54) && !pause) {
            drawClippedImage(frameGraphics, imgV, -cellSize, 0, 0, 0, screenWidth - 8, screenWidth);
            drawClippedImage(frameGraphics, imgV, screenWidth - cellSize, 0, screenWidth - cellSize, 0, cellSize, screenWidth);
            backupX = scrollX;
        } else if (backupX != scrollX && (key == -3 || key == 52) && !pause) {
            drawClippedImage(frameGraphics, imgV, cellSize, 0, cellSize, 0, screenWidth - 8, screenWidth);
            drawClippedImage(frameGraphics, imgV, -(screenWidth - cellSize), 0, 0, 0, cellSize, screenWidth);
            backupX = scrollX;
        } else if (backupY != scrollY && (key == -2 || key == 56)) {
            drawClippedImage(frameGraphics, imgV, 0, -cellHeight, 0, 0, screenWidth, screenWidth);
            drawClippedImage(frameGraphics, imgV, 0, screenWidth - cellHeight, 0, screenWidth - cellHeight, screenWidth, cellHeight);
            backupY = scrollY;
        } else if (backupY != scrollY && (key == -1 || key == 50)) {
            drawClippedImage(frameGraphics, imgV, 0, cellHeight, 0, cellHeight, screenWidth, screenWidth);
            drawClippedImage(frameGraphics, imgV, 0, -(screenWidth - cellHeight), 0, 0, screenWidth, cellHeight);
            backupY = scrollY;
        }

    }

    /**
     * Only a 22x22 cell window starting at the scrolled-off cell is visited. Any index past the
     * grid edge throws, the exception is printed, and the rest of that frame's tiles are skipped.
     * Tiles are drawn 32 pixels down, below the toolbar.
     */
    private void drawMapTiles(Graphics g) {
        try {
            int startRow = Math.abs(scrollY) / 8;
            int startCol = Math.abs(scrollX) / 8;
            for (int y = startRow; y < startRow + 22; y++) {
                for (int x = startCol; x < startCol + 22; x++) {
                    if (mapGrid[y][x] == -1)
                    {
                        // -1 and -2 tiles are 8x16. -2 draws imgS 16 pixels higher, so a different
                        // 8x16 part of the sheet shows in the same cell area.
                        drawClippedImage(g, imgS, x * 8 + scrollX, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 8, 16);
                    }
                    if (mapGrid[y][x] == -2)
                    {
                        drawClippedImage(g, imgS, x * 8 + scrollX, y * 8 + 32 + scrollY - 16, x * 8 + scrollX, y * 8 + 32 + scrollY, 8, 16);
                    }
                    // Two-cell objects are drawn from their left cell only. The variant in x + 1
                    // picks the frame by moving imgW left (48, 16, 32, ...) while the clip stays
                    // on the cell.
                    if (x + 1 < cols) {
                        if (mapGrid[y][x] == 14 && mapGrid[y][x + 1] == 11)
                        {
                            drawClippedImage(g, imgW, x * 8 + scrollX - 48, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[y][x] == 14 && mapGrid[y][x + 1] == 12)
                        {
                            drawClippedImage(g, imgW, x * 8 + scrollX - 16, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[y][x] == 14 && mapGrid[y][x + 1] == 13)
                        {
                            drawClippedImage(g, imgW, x * 8 + scrollX - 32, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[y][x] == -3 && mapGrid[y][x + 1] == -4)
                        {
                            drawClippedImage(g, imgW, x * 8 + scrollX - 112, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[y][x] == 25 && mapGrid[y][x + 1] == 21)
                        {
                            drawClippedImage(g, imgW, x * 8 + scrollX, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                            // Type 25 draws a 16x16 base and then an 8x8 overlay one row lower.
                            // Variants 23 and 24 lift the source 8 pixels to use the other overlay
                            // row.
                            drawClippedImage(g, imgW, x * 8 + scrollX - 96, y * 8 + 40 + scrollY, x * 8 + scrollX, y * 8 + 40 + scrollY, 8, 8);
                        }
                        if (mapGrid[y][x] == 25 && mapGrid[y][x + 1] == 22)
                        {
                            drawClippedImage(g, imgW, x * 8 + scrollX, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                            drawClippedImage(g, imgW, x * 8 + scrollX - 104, y * 8 + 40 + scrollY, x * 8 + scrollX, y * 8 + 40 + scrollY, 8, 8);
                        }
                        if (mapGrid[y][x] == 25 && mapGrid[y][x + 1] == 23)
                        {
                            drawClippedImage(g, imgW, x * 8 + scrollX, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                            drawClippedImage(g, imgW, x * 8 + scrollX - 96, y * 8 + 40 + scrollY - 8, x * 8 + scrollX, y * 8 + 40 + scrollY, 8, 8);
                        }
                        if (mapGrid[y][x] == 25 && mapGrid[y][x + 1] == 24)
                        {
                            drawClippedImage(g, imgW, x * 8 + scrollX, y * 8 + 32 + scrollY, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                            drawClippedImage(g, imgW, x * 8 + scrollX - 104, y * 8 + 40 + scrollY - 8, x * 8 + scrollX, y * 8 + 40 + scrollY, 8, 8);
                        }
                        if (mapGrid[y][x] == 33 && mapGrid[y][x + 1] == 31)
                        {
                            drawClippedImage(g, imgW, x * 8 + scrollX - 64, y * 8 + 32 + scrollY - 0, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                        if (mapGrid[y][x] == 33 && mapGrid[y][x + 1] == 32)
                        {
                            drawClippedImage(g, imgW, x * 8 + scrollX - 80, y * 8 + 32 + scrollY - 0, x * 8 + scrollX, y * 8 + 32 + scrollY, 16, 16);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the single pending key. key is cleared at the end, so each press acts once.
     */
    private void handleKeyAction() {
        switch (this.key) {
            case -7:
                // Right soft key does nothing while the toolbar highlight is blinking.
                if (this.cursorMode != 3) {
                    break;
                }
                // On the save slot this enters toolbar mode. Otherwise it opens the save dialog
                // with "否" selected, or closes an open dialog and returns to the map cursor.
                if (layerFlag == 119) {
                    this.pause = true;
                    this.cursorMode = 0;
                    choiceIndex = 3;
                    break;
                } else if (choiceIndex == 3 && !this.pause) {
                    this.pause = false;
                    isPause = true;
                    choiceIndex = 1;
                    break;
                } else {
                    choiceIndex = 3;
                    this.cursorMode = 3;
                    this.canS = 0;
                    break;
                }
            case -6:
                //选择“否”
                if (choiceIndex == 1) {
                    choiceIndex = 3;
                    nextScreen = 8;
                    state = 1;
                    break;
                } else {
                    //保存已编辑的地图
                    if (choiceIndex == 0) {

                        nextScreen = 26;
                        break;
                    } else {
                        if (!this.pause) {
                            this.pause = true;
                        } else {
                            this.pause = false;
                            // Leaving toolbar mode snaps the cursor to the chosen tool's size.
                            // Tool 7 items are 8x16, so the cursor row must be even. The wide
                            // tools are 16x16, so both row and column must be even.
                            if (layerFlag == 7) {
                                if ((Math.abs(scrollY) + hoverY) / 8 % 2 != 0) {
                                    hoverY -= 8;
                                }
                                cellSize = 8;
                                cellHeight = 16;

                            } else if (layerFlag == 63 || layerFlag == 91 || layerFlag == 35) {
                                if ((Math.abs(scrollY) + hoverY) / 8 % 2 != 0) {
                                    hoverY -= 8;
                                }
                                if ((Math.abs(scrollX) + hoverX) / 8 % 2 != 0) {
                                    hoverX -= 8;
                                }
                                cellSize = 16;
                                cellHeight = 16;

                            }

                        }


                        if (this.cursorMode == 3) {
                            this.cursorMode = 0;
                        } else {
                            this.cursorMode = 3;

                        }


                        // The tool slot decides which placement branch the select key uses. The
                        // save slot opens the dialog instead.
                        if (layerFlag == 7) {
                            upY = 1;
                            isPause = false;
                        } else if (layerFlag == 35) {
                            upY = 3;
                            isPause = false;
                        } else if (layerFlag == 63) {
                            upY = 7;
                            isPause = false;
                        } else if (layerFlag == 91) {
                            upY = 9;
                            isPause = false;
                        } else if (layerFlag == 119 && this.cursorMode == 3) {
                            this.pause = false;
                            isPause = true;
                            if (choiceIndex == 3) {
                                choiceIndex = 1;
                            }
                        }
                    }
                }
                // Resetting canS and comCount to 0 makes the next select only place the current
                // item, without cycling its variant.
                this.selectedIndex = 0;
                this.canS = 0;
                this.comCount = 1;
                break;
            case -5:
            case 53: {
                if (choiceIndex != 3) {
                    break;
                }
                // Unlabelled breaks in here leave the whole key switch. break selectTile skips to
                // the placement below, so a select with the map cursor active always writes to
                // mapGrid.
                selectTile:
                {
                    if (this.cursorMode != 3) {
                        break;
                    }
                    switch (upY) {
                        case 1:
                            // comCount is 1 only for the first placement since init or a tool
                            // change, and canS is reset by any move. So the first select after
                            // moving places the current variant, and a repeated select on the same
                            // spot cycles to the next one.
                            if (this.canS != 0 || this.comCount == 1) {
                                if (this.selectedIndex == 0) {
                                    cellSize = 8;
                                    frame = -1;
                                    ++this.selectedIndex;
                                } else if (this.selectedIndex == 1) {
                                    cellSize = 8;
                                    frame = -2;
                                    ++this.selectedIndex;
                                } else if (this.selectedIndex == 2) {
                                    cellSize = 16;
                                    // -4 is the 2x2 item, so the cursor widens to 16.
                                    frame = -4;
                                    this.selectedIndex = 0;
                                }
                                // Restarts the hint drawn by drawHint: the time is saved and
                                // currentX goes back to the screen width.
                                this.now = System.currentTimeMillis();
                                currentX = screenWidth;
                                isDynaStar = true;
                                this.comCount = 0;
                                break selectTile;
                            }
                            ++this.canS;
                            break selectTile;
                        case 3:
                            if (this.canS == 0 && this.comCount != 1) {
                                ++this.canS;
                                break selectTile;
                            }
                            if (this.selectedIndex == 0) {
                                frame = 11;
                                ++this.selectedIndex;
                            } else if (this.selectedIndex == 1) {
                                frame = 12;
                                ++this.selectedIndex;
                            } else {
                                frame = 13;
                                this.selectedIndex = 0;
                            }
                            this.now = System.currentTimeMillis();
                            this.comCount = 0;
                            currentX = screenWidth;
                            isDynaStar = true;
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
                            if (this.canS != 0 || this.comCount == 1) {
                                if (this.selectedIndex == 0) {
                                    frame = 21;
                                    ++this.selectedIndex;
                                } else if (this.selectedIndex == 1) {
                                    frame = 22;
                                    ++this.selectedIndex;
                                } else if (this.selectedIndex == 2) {
                                    frame = 23;
                                    ++this.selectedIndex;
                                } else if (this.selectedIndex == 3) {
                                    frame = 24;
                                    this.selectedIndex = 0;
                                }
                            } else {
                                ++this.canS;
                                break selectTile;
                            }
                            this.now = System.currentTimeMillis();
                            currentX = screenWidth;
                            isDynaStar = true;
                            this.comCount = 0;
                            break selectTile;
                        case 9:
                            if (this.canS == 0 && this.comCount != 1) {
                                ++this.canS;
                                break selectTile;
                            }
                            if (this.selectedIndex == 0) {
                                frame = 31;
                                ++this.selectedIndex;
                            } else if (this.selectedIndex == 1) {
                                frame = 32;
                                this.selectedIndex = 0;
                            }
                            this.now = System.currentTimeMillis();
                            currentX = screenWidth;
                            isDynaStar = true;
                            this.comCount = 0;
                            break selectTile;
                    }
                }
                // Placement writes row + 1 and often col + 1. The cursor must therefore leave one
                // spare cell below it, and for wide items one to its right.
                int row = (Math.abs(scrollY) + hoverY) / 8;
                int col = (Math.abs(scrollX) + hoverX) / 8;
                if (upY == 1) {
                    // 2x2 block: the variant -4 goes top-right and -3 fills the other three cells.
                    if (frame == -4) {
                        mapGrid[row][col] = -3;
                        mapGrid[row][col + 1] = (byte) frame;
                        mapGrid[row + 1][col] = -3;
                        mapGrid[row + 1][col + 1] = -3;
                    } else if (mapGrid[row][col] == 31 || mapGrid[row][col] == 32 || mapGrid[row][col] >= 21 && mapGrid[row][col] <= 24 || mapGrid[row][col] >= 11 && mapGrid[row][col] <= 13 || mapGrid[row][col] == -4) {
                        mapGrid[row][col - 1] = 0;
                        mapGrid[row + 1][col - 1] = 0;
                        mapGrid[row][col] = (byte) frame;
                        mapGrid[row + 1][col] = -3;
                    } else if (mapGrid[row][col] == 33 || mapGrid[row][col] == 25 || mapGrid[row][col] == -3 || mapGrid[row][col] == 14) {
                        mapGrid[row][col + 1] = 0;
                        mapGrid[row + 1][col + 1] = 0;
                        mapGrid[row][col] = (byte) frame;
                        mapGrid[row + 1][col] = -3;
                    } else {
                        mapGrid[row][col] = (byte) frame;
                        mapGrid[row + 1][col] = -3;
                    }
                } else if (upY == 9) {
                    // Type 33 fills a 2x2 block and keeps its variant in the top-right cell.
                    mapGrid[row][col] = 33;
                    mapGrid[row][col + 1] = (byte) frame;
                    mapGrid[row + 1][col] = 33;
                    mapGrid[row + 1][col + 1] = 33;
                } else if (upY == 7) {
                    if (mapGrid[row][col] == -3 && mapGrid[row][col] == -4) {
                        mapGrid[row + 1][col] = 0;
                        mapGrid[row + 1][col + 1] = 0;
                    }
                    mapGrid[row][col] = 25;
                    mapGrid[row][col + 1] = (byte) frame;
                } else if (upY == 3) {
                    if (mapGrid[row][col] == -3 && mapGrid[row][col] == -4) {
                        mapGrid[row + 1][col] = 0;
                        mapGrid[row + 1][col + 1] = 0;
                    }
                    mapGrid[row][col] = 14;
                    mapGrid[row][col + 1] = (byte) frame;
                }
                break;
            }
            case -4:
            case 54:
                //非编辑模式下的右方向键操作
                if (!pause) {
                    if (choiceIndex != 3) {
                        choiceIndex = 1;
                        break;
                    } else {
                        // Keep the cursor near x 88 by scrolling the map instead of moving the
                        // cursor. Once the view passes mapWidth the scroll is undone, and dynaLeft
                        // stops further right scrolling until left is pressed.
                        hoverX += cellSize;
                        if (hoverX > 88 && !this.dynaLeft) {
                            scrollX -= cellSize;
                            hoverX -= cellSize;
                        }
                        if (-scrollX + screenWidth > mapWidth && !this.dynaLeft) {
                            hoverX += cellSize;
                        }
                        if (-scrollX + screenWidth > mapWidth) {
                            scrollX += cellSize;
                            this.dynaLeft = true;
                        }
                        // Keep the whole cursor cell on screen.
                        if (hoverX + cellSize > screenWidth) {
                            hoverX -= cellSize;
                        }
                        // Copy the current background into imgV before scrollBackground shifts it
                        // back into imgB.
                        drawClippedImage(g, imgB, 0, 0, 0, 0, screenWidth, screenHeight);
                        scrollBackground();
                    }
                } else {
                    //编辑模式下方向键右
                    System.out.println("RIGHT");
                    // In toolbar mode, right moves the highlight one slot. Going past 140 undoes
                    // the step, so 119 is the last slot.
                    layerFlag += 28;
                    if (layerFlag > 140) {
                        layerFlag -= 28;
                    }
                }

                this.canS = 0;
                break;
            case -3:
            case 52:
                //非编辑模式下的左方向键操作
                if (!pause) {
                    if (choiceIndex != 3) {
                        choiceIndex = 0;
                        break;
                    } else {
                        hoverX -= cellSize;
                        this.dynaLeft = false;
                        // Mirror of the right-key logic: scroll while the cursor is at or left of
                        // 88, and undo any scroll that would go above 0.
                        if (hoverX <= 88) {
                            scrollX += cellSize;
                            hoverX += cellSize;
                        }
                        if (scrollX > 0) {
                            hoverX -= cellSize;
                        }
                        if (scrollX > 0) {
                            scrollX -= cellSize;
                        }
                        if (hoverX < 0) {
                            hoverX += cellSize;
                        }
                        drawClippedImage(g, imgB, 0, 0, 0, 0, screenWidth, screenHeight);
                        scrollBackground();
                    }
                } else {
                    //编辑模式下方向键左
                    layerFlag -= 28;
                    if (layerFlag < 7) {
                        layerFlag += 28;
                    }
                }
                this.canS = 0;
                break;
            case -2:
            case 56:
                //非编辑模式下方向键下
                if (choiceIndex != 3) {
                    break;
                }
                if (!pause) {
                    hoverY += cellHeight;
                    if (hoverY > 88 && !this.up) {
                        scrollY -= cellHeight;
                        hoverY -= cellHeight;
                    }
                    // 176 is used as the view height here. The check below allows for the 32-pixel
                    // toolbar, so the cursor's 16-pixel cell stays inside the screen.
                    if (-scrollY + 176 > mapHeight && !this.up) {
                        hoverY += cellHeight;
                    }
                    if (-scrollY + 176 > mapHeight) {
                        scrollY += cellHeight;
                        this.up = true;
                    }
                    if (hoverY + 33 > screenHeight) {
                        hoverY -= cellHeight;
                    }
                    drawClippedImage(g, imgB, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollBackground();
                }

                this.canS = 0;
                break;
            case -1:
            case 50:
                if (choiceIndex != 3) {
                    break;
                }
                //非编辑模式下方向键上
                if (!pause) {
                    hoverY -= cellHeight;
                    this.up = false;
                    if (hoverY <= 88) {
                        scrollY += cellHeight;
                        hoverY += cellHeight;
                    }
                    if (scrollY > 0) {
                        hoverY -= cellHeight;
                    }
                    if (scrollY > 0) {
                        scrollY -= cellHeight;
                    }
                    if (hoverY < 0) {
                        hoverY += cellHeight;
                    }
                    drawClippedImage(g, imgB, 0, 0, 0, 0, screenWidth, screenHeight);
                    scrollBackground();
                }
                this.canS = 0;
                break;
            case 35:
                // '#' toggles the 8-pixel grid overlay.
                if (this.showGrid == 0) {
                    showGrid = 1;//按#键开启格子
                } else {
                    showGrid = 0;//按#键清除格子
                }
                this.canS = 0;
                break;
            case 42:
                // '*' toggles isMusic. The menu label and the hint are only drawn while it is
                // true.
                if (isMusic) {
                    isMusic = false;
                } else if (!isMusic) {
                    isMusic = true;
                }
                break;
            case 48: {
                if (pause || choiceIndex != 3) {
                    break;
                }
                // '0' deletes the whole object under the cursor, including its partner column and
                // the row below. It does nothing in toolbar mode or while the dialog is open.
                int row = (Math.abs(scrollY) + hoverY) / 8;
                int col = (Math.abs(scrollX) + hoverX) / 8;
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
     * edit_UI.png is copied into a new screenWidth x 32 image so that only the toolbar copy is
     * kept.
     */
    private void loadToolbar() {
        try {
            if (imgL != null) {
                imgL = null;
            }
            imgL = Image.createImage("/edit_UI.png");
            imgT = Image.createImage(screenWidth, 32);
            imgT.getGraphics().drawImage(imgL, 0, 0, 0);
            imgL = null;
            Object obj = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cursor cell is computed before drawing so the coordinate readout matches the cursor
     * position.
     */
    private void paintByState(Graphics g) {
        cursorCol = (Math.abs(scrollX) + hoverX) / 8;
        cursorRow = (Math.abs(scrollY) + hoverY) / 8;

        switch (mode) {
            case 1:
                // If any load throws, mode stays 1 and the whole setup is tried again on the next
                // paint. imgB must already exist, because frameGraphics is taken from it.
                try {
                    loadToolbar();

                    imgV = null;
                    imgV = Image.createImage(screenWidth, screenHeight);
                    this.g = imgV.getGraphics();
                    frameGraphics = imgB.getGraphics();
                    if (imgUI != null) {
                        imgUI = null;
                    }

                    imgUI = Image.createImage("/pause.png");
                    if (imgE != null) {
                        imgE = null;
                    }

                    imgE = Image.createImage("/num.png");
                    if (imgW != null) {
                        imgW = null;
                    }

                    imgW = Image.createImage("/prop.png");
                    // Resets editor state but not mapGrid, so loaded or edited map data survives
                    // re-entry through modes 3 and 4.
                    mode = 2;
                    this.up = false;
                    this.dynaLeft = false;
                    this.pause = false;
                    this.isMusic = true;
                    isPause = false;
                    upY = 1;
                    this.cursorMode = 3;
                    layerFlag = 7;
                    tick = 3;
                    this.selectedIndex = 0;
                    hoverX = 0;
                    hoverY = 0;
                    scrollX = 0;
                    scrollY = 0;
                    currentX = screenWidth;
                    cellHeight = 16;
                    cellSize = 8;
                    this.stateFlag = 3;
                    choiceIndex = 3;

                    System.out.println("MAP_EDIT");
                } catch (Exception ignored) {
                }

                break;
            case 2:
                try {
                    // Order matters: background, toolbar, tiles, grid, cursor, overlays, and then
                    // the key is handled. Key effects therefore appear on the next paint.
                    g.drawImage(imgB, 0, 32, 0);
                    g.drawImage(imgT, 0, 0, 0);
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
                        g.drawRect(hoverX, hoverY + 32, cellSize, cellHeight);
                    }
                    g.setColor(0, 255, 0);
                    if (this.cursorMode == 0) {
                        g.drawRect(layerFlag, tick, 21, 22);
                        this.cursorMode = 1;
                    } else if (this.cursorMode == 1) {
                        g.drawRect(layerFlag - 1, tick - 1, 22, 24);
                        this.cursorMode = 0;
                    } else {
                        g.drawRect(layerFlag, tick, 21, 22);
                    }
                    if (this.pause && this.isMusic) {
                        drawMenuLabel(g);
                    }
                    // Two digits each for column and row from num.png, 8 pixels per digit. For
                    // example, column 23 shifts the tens digit by 16 and the units digit by 24.
                    drawClippedImage(g, imgE, 155 - cursorCol / 10 * 8, 4, 155, 4, 8, 9);
                    drawClippedImage(g, imgE, 163 - cursorCol % 10 * 8, 4, 163, 4, 8, 9);
                    drawClippedImage(g, imgE, 155 - cursorRow / 10 * 8, 15, 155, 15, 8, 9);
                    drawClippedImage(g, imgE, 163 - cursorRow % 10 * 8, 15, 163, 15, 8, 9);
                    if (isDynaStar && isMusic) {
                        drawHint(g);
                    }
                    if (choiceIndex != 3) {
                        g.setFont(font);
                        // The 120x51 dialog is centred and drawn as two 60-pixel halves of imgUI.
                        drawClippedImage(g, imgUI, (screenWidth - 120) / 2, (screenHeight - 51) / 2, (screenWidth - 120) / 2, (screenHeight - 51) / 2, 60, 51);
                        drawDirectImage(g, imgUI, (screenWidth - 120) / 2 + 60, (screenHeight - 51) / 2, (screenWidth - 120) / 2 + 60, (screenHeight - 51) / 2, 60, 51);
                        g.setColor(255, 255, 255);
                        g.drawString("是否保存地图？", (screenWidth - 120) / 2 + 10, (screenHeight - 51) / 2 + 10, 0);
                        if (choiceIndex == 1) {
                            g.drawString("否", (screenWidth - 120) / 2 + 80, (screenHeight - 51) / 2 + 28, 0);
                        }
                        if (choiceIndex == 0) {
                            g.drawString("是", (screenWidth - 120) / 2 + 25, (screenHeight - 51) / 2 + 28, 0);
                        }
                    }
                    handleKeyAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // Sets difficulty and then runs the mode 1 setup on the next paint.
                difficulty = 6;
                mode = 1;
                break;
            case 4:
                System.out.println("LOAD1");
                // After loading, mode 1 resets the cursor and scroll, but mapGrid keeps the loaded
                // map.
                loadMapData();
                mode = 1;
                break;
            default:
                break;
        }
    }
}
