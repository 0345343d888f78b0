import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen extends FullCanvas implements Runnable {
    public static byte nextScreen = (byte) 0;
    public static final byte MODE_NONE = (byte) 0;
    public static final byte SCREEN_SPLASH = (byte) 13;
    public static final byte SCREEN_ERROR = (byte) 23;
    public static byte state = (byte) 1;
    public static byte mode = (byte) 1;
    public static byte difficulty = (byte) 0;
    public static byte flag = (byte) 0;
    public static final byte TILE_KEY = (byte) 5;
    public static final Font font = Font.getFont(0, 2, 0);
    public static final Font titleFont = Font.getFont(0, 2, 0);
    /**
     * This holds the last key pressed. The handlers reset it to 0 after reading it, so each press
     * acts on one frame only.
     */
    int key = 0;
    int screenWidth = getWidth();
    int screenHeight = getHeight();
    int cursorY = 0;
    int layerFlag = 0;
    int tileSize = 8;
    byte[][] mapGrid;
    byte[] mapData;
    int[] levelIds;
    byte editMode;
    /**
     * These are the column and row counts chosen in drawSizeSelect, until initMap turns them into
     * pixel sizes.
     */
    int edgeMarginX = 16;
    int edgeMarginY = 18;
    int cols;
    int mapRows;
    /**
     * This is the position of the selection box in drawSizeSelect. boxY 87 marks the width row and
     * 119 the height row.
     */
    int boxX = 60;
    int boxY = 44;
    int animFrame = 0;
    int blinkPhase = 0;
    int selectedIndex = 0;
    int bonusCount;
    int cursorRow;
    int mapId = 0;
    int lastMove = 0;
    int dialogMode;
    int animStartX = 0;
    boolean running2 = true;
    boolean fullscreen = true;
    boolean cheated = false;
    boolean canContinue = false;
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
    long lastFrameTime = 0;
    char[] chars;
    String mapName;
    String[] labels;
    String[] saveNames;
    int counter;
    int levelIndex;

    // Scrolling description of the selected editor element
    private void drawHint(Graphics g) {
        g.setColor(255, 255, 255);
        g.setFont(font);
        // Values not listed here draw no text, but the scroll still advances.
        switch (animFrame) {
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
        // The text moves at most one 5 px step per 200 ms, however often this is painted, which is
        // about 25 px per second.
        if (System.currentTimeMillis() - this.lastFrameTime > 200) {
            this.animStartX -= 5;
            // canContinue turns false once the text start is more than 40 px past the left edge.
            // The text keeps moving if painting continues.
            if (this.animStartX < -40) {
                this.canContinue = false;
            }
            this.lastFrameTime = System.currentTimeMillis();
        }
    }

    private void drawMenuLabel(Graphics g) {
        g.setColor(255, 255, 255);
        g.setFont(titleFont);
        // Labels exist only for layerFlag 7, 35, 63, 91 and 119, which are steps of 28. Any other
        // value draws nothing. The left shift grows with the label length.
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

    private void initMap(Graphics g) {
        clearImages();
        try {
            this.propImage = Image.createImage("/prop.png");
            int idx = 1;
            // Rows come first, so the grid is indexed mapGrid[row][col].
            this.mapGrid = new byte[this.edgeMarginY][this.edgeMarginX];
            this.cols = this.edgeMarginX;
            this.mapRows = this.edgeMarginY;
            // Convert tile counts to pixel sizes
            this.edgeMarginX *= 8;
            this.edgeMarginY *= 8;
            // These count the whole screens the map spans, using integer division. A 192 px wide
            // map on a 176 px wide screen gives 1, and a 160 px one gives 0.
            this.bonusCount = this.edgeMarginX / this.screenWidth;
            this.cursorRow = this.edgeMarginY / this.screenHeight;
            this.bufferImage = null;
            this.bufferImage = Image.createImage(this.screenWidth, 32);
            paintMap(this.mapId);
            difficulty = (byte) 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void paintMap(int mapId) {
        try {
            System.out.println("Paint_map");
            if (this.cursorImage == null) {
                // The sheet name uses the absolute id, so the id -2 chosen in the menu loads
                // /map2.png.
                this.cursorImage = Image.createImage(new StringBuffer().append("/map").append(Math.abs(mapId)).append(".png").toString());
            }
            // The background is built once and kept; setting it to null forces a rebuild. It is 32
            // px shorter than the screen, which leaves room for the 32 px tall bufferImage strip.
            if (this.background == null) {
                this.background = Image.createImage(this.screenWidth, this.screenHeight - 32);
                Graphics g = this.background.getGraphics();
                int row;
                int col;
                if (mapId > 0) {
                    // Positive ids tile a 6x6 grid of 33x35 cells, which covers 198x210 px.
                    for (row = 0; row < 6; row++) {
                        for (col = 0; col < 6; col++) {
                            drawClippedImage(g, this.cursorImage, (col * 33) - 8, row * 35, col * 33, row * 35, 33, 35);
                        }
                    }
                } else {
                    // Checkerboard of two tile variants
                    for (row = 0; row < this.screenWidth / 16; row++) {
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
                this.imgStart = Image.createImage(8, 32);
                drawClippedImage(this.imgStart.getGraphics(), this.cursorImage, 0, 0, 0, 0, 8, 32);
            }
            // The sheet is dropped after each call and reloaded on the next one. The cached
            // background and imgStart keep what was drawn from it.
            this.cursorImage = null;
            System.out.println("PAINT MAP");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void drawMenu(Graphics g) {
        switch (mode) {
            case (byte) 1:
                try {
                    clearImages();
                    // Mode 1 composes the whole static screen into backBuffer once. Mode 2 only
                    // copies it and draws the preview, so the images are loaded once per entry.
                    if (this.backBuffer == null) {
                        this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
                    }
                    if (this.menuImage == null) {
                        this.menuImage = Image.createImage("/menu.png");
                    }
                    Graphics gc = this.backBuffer.getGraphics();
                    // The two calls each cover 88 px, x 0-87 and x 88-175, for a 176 px layout.
                    drawClippedImage(gc, this.menuImage, 0, 0, 0, 0, 88, 191);
                    drawDirectImage(gc, this.menuImage, 88, 0, 88, 0, 88, 191);
                    // Each image is nulled right after drawing so few are held at once. The
                    // exceptions are arrowImage (map1.png) and backButtonImg (map2.png), which are
                    // kept for the preview in mode 2.
                    this.menuImage = null;
                    if (this.buttonImage != null) {
                        this.buttonImage = null;
                    }
                    this.buttonImage = Image.createImage("/ui1.png");
                    // Eleven 16 px tiles, from x 0 to x 160, fill the bar at y 191.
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
                    Object obj = null;
                    mode = (byte) 2;
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case (byte) 2:
                g.drawImage(this.backBuffer, 0, 0, 0);
                // mapId is 1 or -2 here, set by the two horizontal keys below.
                if (this.mapId == 1) {
                    drawClippedImage(g, this.arrowImage, 60, 100, 68, 100, 33, 35);
                } else {
                    drawClippedImage(g, this.backButtonImg, 70, 101, 78, 101, 16, 32);
                }
                switch (this.key) {
                    // Leaving sets mode 1 so the back buffer is rebuilt if this screen is entered
                    // again.
                    case -7:
                        difficulty = (byte) 1;
                        mode = (byte) 1;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        // Key code 53 is the digit '5', which acts like the select keys.
                        mode = (byte) 3;
                        break;
                    case -4:
                        // The negative id selects the checkerboard branch in paintMap and, through
                        // Math.abs, the /map2.png sheet.
                        this.mapId = -2;
                        break;
                    case -3:
                        this.mapId = 1;
                        break;
                    default:
                        break;
                }
                // The key is cleared so a single press acts on exactly one frame.
                this.key = 0;
                return;
            case (byte) 3:
                clearImages();
                drawMapInit(g);
                return;
            default:
                return;
        }
    }

    private void drawSaving(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("保存中...", 30, this.screenHeight / 2 - 7, 0);
        // This is set on the same paint that first shows the message.
        nextScreen = (byte) 9;
        difficulty = (byte) 6;
    }

    private void drawLoading(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("读取中...", 30, this.screenHeight / 2 - 7, 0);
        nextScreen = (byte) 9;
        difficulty = (byte) 4;
        state = (byte) 2;
        mode = (byte) 4;
    }

    private void drawMapLoad(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("地图初始化...", 30, this.screenHeight / 2 - 7, 0);
        nextScreen = (byte) 4;
        flag = (byte) 2;
        mode = (byte) 2;
        state = (byte) 0;
    }

    private void drawMapInit(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.setFont(font);
        g.setColor(255, 255, 255);
        g.drawString("地图初始化...", 30, this.screenHeight / 2 - 7, 0);
        mode = (byte) 1;
        difficulty = (byte) 3;
    }

    private void drawSizeSelect(Graphics g) {
        switch (mode) {
            case (byte) 1:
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
                    drawDirectImage(gc, this.menuImage, 88, 0, 88, 0, 88, 191);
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
                    Object obj = null;
                    // The size choice restarts at 24x24 each time this screen is rebuilt. These
                    // counts later feed initMap.
                    this.edgeMarginX = 24;
                    this.edgeMarginY = 24;
                    this.boxX = 72+13;
                    this.boxY = 87;
                    mode = (byte) 2;
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case (byte) 2:
                g.drawImage(this.backBuffer, 0, 0, 0);
                g.setColor(0, 0, 255);
                g.fillRect(this.boxX, this.boxY, 20, 20);
                g.setColor(255, 0, 0);
                // The values are drawn 2 px below the two box rows, 87 and 119.
                g.drawString(new StringBuffer().append("").append(this.edgeMarginX).toString(), 89, 89, 0);
                g.drawString(new StringBuffer().append("").append(this.edgeMarginY).toString(), 89, 121, 0);
                switch (this.key) {
                    case -7:
                        nextScreen = (byte) 8;
                        state = (byte) 1;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        mode = (byte) 3;
                        break;
                    case -4:
                        // Increase the selected dimension, wrapping to the minimum
                        if (this.boxY != 87) {
                            if (this.edgeMarginY >= 42) {
                                this.edgeMarginY = 24;
                                break;
                            } else {
                                this.edgeMarginY += 6;
                                break;
                            }
                        } else if (this.edgeMarginX >= 40) {
                            this.edgeMarginX = 24;
                            break;
                        } else {
                            this.edgeMarginX += 4;
                            break;
                        }
                    case -3:
                        // Decrease the selected dimension, wrapping to the maximum
                        if (this.boxY != 87) {
                            if (this.edgeMarginY <= 24) {
                                this.edgeMarginY = 42;
                                break;
                            } else {
                                this.edgeMarginY -= 6;
                                break;
                            }
                        } else if (this.edgeMarginX <= 24) {
                            this.edgeMarginX = 40;
                            break;
                        } else {
                            this.edgeMarginX -= 4;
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
            // edgeMarginX and edgeMarginY. Setting mode back to 1 makes the screen rebuild on the
            // next entry.
            case (byte) 3:
                mode = (byte) 1;
                difficulty = (byte) 2;
                return;
            default:
                return;
        }
    }

    private void drawEditMenu(Graphics g) {
        // State 1 builds the screen, state 2 handles input and drawing, and state 3 acts on the
        // choice. Each exit resets state to 1 so the target screen rebuilds from scratch.
        switch (state) {
            case (byte) 1:
                try {
                    clearImages();
                    loadMenuImages();
                    this.background = null;
                    this.selectedIndex = 0;
                    this.menuImage = Image.createImage("/kuang1.png");
                    // backBuffer must be non-null here. Otherwise the exception is printed, state
                    // stays 1, and setup is retried on the next paint.
                    Graphics tg = this.backBuffer.getGraphics();
                    // The four boxes sit 23 px apart at y 66, 89, 112 and 135, matching cursorY =
                    // selectedIndex * 23.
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
                    Object obj = null;
                    this.cursorFrame = Image.createImage("/kuang.png");
                    if (this.backButtonImg != null) {
                        this.backButtonImg = null;
                    }
                    this.backButtonImg = Image.createImage("/edit1.png");
                    this.cursorY = 0;
                    this.blinkPhase = 1;
                    state = (byte) 2;
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case (byte) 2:
                g.drawImage(this.backBuffer, 0, 0, 0);
                switch (this.key) {
                    case -7:
                        nextScreen = (byte) 6;
                        state = (byte) 1;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        state = (byte) 3;
                        break;
                    case -2:
                    case 56:
                        // selectedIndex stays within 0 to 3. Key codes 56 and 50 are the digits
                        // '8' and '2'.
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
            case (byte) 3:
                clearImages();
                switch (this.selectedIndex) {
                    case 0:
                        nextScreen = (byte) 9;
                        state = (byte) 1;
                        break;
                    case 1:
                        // Only this entry sets fullscreen before leaving.
                        this.fullscreen = true;
                        nextScreen = (byte) 10;
                        state = (byte) 1;
                        break;
                    case 2:
                        nextScreen = (byte) 11;
                        state = (byte) 1;
                        break;
                    // This goes to the same screen as backing out with -7.
                    case 3:
                        nextScreen = (byte) 6;
                        state = (byte) 1;
                        break;
                    default:
                        break;
                }
                return;
            default:
                return;
        }
    }

    private void drawSaveSlots(Graphics g) {
        switch (state) {
            case (byte) 1:
                try {
                    clearImages();
                    this.background = null;
                    buildMenuImages();
                    loadRecord(4);
                    // Slots are 28 px apart, at cursorY 33, 61, 89, 117 and 145 for slots 0 to 4,
                    // so selectedIndex = (cursorY - 33) / 28.
                    this.cursorY = 33;
                    this.selectedIndex = 0;
                    this.dialogMode = 0;
                    // blinkPhase 3 means no dialog choice. Inside the dialog, 1 marks "否" and 0
                    // marks "是".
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
                    // A fresh array is made on each entry, so every slot's level reads 0 until
                    // written this visit.
                    this.levelIds = new int[5];
                    state = (byte) 2;
                    return;
                } catch (Exception e2) {
                    // Errors are ignored and state stays 1, so setup is retried on every paint.
                    return;
                }
            case (byte) 2:
                g.drawImage(this.backBuffer, 0, 0, 0);
                if (this.dialogMode == 0) {
                    g.drawImage(this.backButtonImg, 33, this.cursorY, 0);
                }
                g.drawImage(this.arrowImage2, 0, 189, 0);
                g.setColor(0, 0, 255);
                g.setFont(font);
                int pos = 0;
                for (int i = 0; i < 5; i++) {
                    pos = i * 28;
                    // saveNames needs five non-null entries here. An empty name shows a numbered
                    // default. A name longer than 4 characters is cut to 4 plus "..." and drawn 4
                    // px further left and 2 px lower.
                    if (this.saveNames[i].equals("")) {
                        g.drawString(new StringBuffer().append("存档").append(i).toString(), 41, 35 + pos, 0);
                    } else if (this.saveNames[i].length() > 4) {
                        g.drawString(new StringBuffer().append(this.saveNames[i].substring(0, 4)).append("...").toString(), 37, 37 + pos, 0);
                    } else {
                        g.drawString(this.saveNames[i], 41, 35 + pos, 0);
                    }
                }
                if (this.dialogMode == 1) {
                    // Confirmation dialog for overwriting a slot
                    drawClippedImage(g, this.cursorFrame, (this.screenWidth - 120) / 2, (this.screenHeight - 51) / 2, (this.screenWidth - 120) / 2, (this.screenHeight - 51) / 2, 60, 51);
                    drawDirectImage(g, this.cursorFrame, ((this.screenWidth - 120) / 2) + 60, (this.screenHeight - 51) / 2, ((this.screenWidth - 120) / 2) + 60, (this.screenHeight - 51) / 2, 60, 51);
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
                        // The first back press only closes an open dialog. A second press leaves,
                        // dropping mapData, levelIds and saveNames.
                        if (this.dialogMode == 1) {
                            this.dialogMode = 0;
                            break;
                        }
                        this.mapData = null;
                        state = (byte) 1;
                        nextScreen = (byte) 6;
                        this.levelIds = null;
                        this.saveNames = null;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        // When cheated is false, confirming "是" shows a progress message and sets
                        // nextScreen 22 without saving here.
                        if (!this.cheated) {
                            if (this.blinkPhase == 3) {
                                this.dialogMode = 1;
                                this.blinkPhase = 1;
                                break;
                            }
                            if (this.blinkPhase == 1) {
                                this.dialogMode = 0;
                                this.blinkPhase = 3;
                                break;
                            }
                            if (this.blinkPhase == 0) {
                                g.setColor(0, 0, 0);
                                g.fillRect(0, 0, this.screenWidth, this.screenHeight);
                                g.setFont(font);
                                g.setColor(255, 255, 255);
                                g.drawString("正在更新数据...", 20, (this.screenHeight / 2) - 10, 0);
                                nextScreen = (byte) 22;
                            }
                            break;
                        }
                        // When cheated is true, the slot is overwritten in place. The name becomes
                        // "记录" and the level becomes -1, then both records are saved.
                        if (this.dialogMode != 1) {
                            this.dialogMode = 1;
                            this.blinkPhase = 1;
                            break;
                        }
                        if (this.blinkPhase == 3) {
                            this.dialogMode = 1;
                            this.blinkPhase = 1;
                            break;
                        }
                        if (this.blinkPhase == 1) {
                            this.dialogMode = 0;
                            break;
                        }
                        if (this.blinkPhase == 0) {
                            this.dialogMode = 0;
                            this.blinkPhase = 3;
                            this.saveNames[this.selectedIndex] = "记录";
                            this.levelIds[this.selectedIndex] = -1;
                            // Record 4 is written after every name change, and slot i is stored as
                            // record i + 5, so slots use records 5 to 9.
                            saveRecord(4);
                            saveRecord(this.selectedIndex + 5);
                        }
                        break;
                    case -4:
                    // Key codes 54 and 52 are the digits '6' and '4'. These keys set blinkPhase
                    // whether or not the dialog is open.
                    case 54:
                        this.blinkPhase = 1;
                        break;
                    case -3:
                    case 52:
                        this.blinkPhase = 0;
                        break;
                    case -2:
                    case 56:
                        // Moving is locked while the dialog is open, and it stops at the first and
                        // last slot.
                        if (this.dialogMode == 1 || this.cursorY == 145) {
                            break;
                        }
                        this.selectedIndex++;
                        this.cursorY += 28;
                        break;
                    case -1:
                    case 50:
                        if (this.dialogMode == 1 || this.cursorY == 33) {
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
     * This writes the current mapName and levelIndex into the selected slot, saves record 4 and
     * record selectedIndex + 5, then moves to screen 20. saveNames and levelIds must still be set;
     * backing out of drawSaveSlots sets them to null.
     */
    private void storeSlot() {
        this.dialogMode = 0;
        this.blinkPhase = 3;
        this.saveNames[this.selectedIndex] = this.mapName;
        System.out.println(new StringBuffer().append("up_data mapid =").append(this.levelIndex).toString());
        this.levelIds[this.selectedIndex] = this.levelIndex;
        saveRecord(4);
        saveRecord(this.selectedIndex + 5);
        nextScreen = (byte) 20;
    }
}
