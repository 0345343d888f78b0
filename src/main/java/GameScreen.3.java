import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameScreen extends FullCanvas implements Runnable {
    public static byte nextScreen = 0;      // 下一步将要跳转的画面

    public static final byte MODE_NONE = 0;

    public static final byte SCREEN_SPLASH = 13;
    public static final byte SCREEN_DEBUG = 26;
    public static byte state = 1; // 当前状态

    public static byte mode = 1; // 当前的模式
    public static byte difficulty = 0;
    public static byte flag = 0;

    public static final byte STATE_MAP = 4;
    public static final byte STATE_HELP = 10;

    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
    public static final Font titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);

    Display display = null;
    int key = 0;
    int width = this.getWidth();
    int height = this.getHeight();
    int mapCursorX = 0;
    int mapCursorY = 0;
    int hideNextItem = 0;

    int tileSpacing = 8;

    byte[][] map;
    byte[] grabMap;
    int mapWidth = 16;
    int mapHeight = 18;
    int mapCols;
    int mapRows;
    int layerLeft = 0;
    int layerTop = 0;
    int entryX = -1;
    int entryY = -1;
    int exitX = 0;
    int exitY = 0;
    int savingBoxY = 60;
    int progressWidth2 = 0;
    int saveNameIndex = 0;
    int currentLayer = 3;
    int pagesX;
    int pagesY;
    int lsgridX = 3;
    int mapId = 0;
    int deCount = 0;
    int animFrame2 = 0;
    int baseLine = 112;
    int enterFrame;
    boolean running2 = true;
    boolean pausedFlag = false;
    boolean deBox = false;
    boolean pickSlot = true;
    boolean saved = false;
    boolean showHelp = true;
    boolean rankPaused = false;
    boolean wasPlayer = false;
    boolean ranki = false;
    boolean debugFlag = false;
    public Image collectImage = null;
    public Image backImage = null;
    public Image dialogBoxImage = null;
    public Image bgImage = null;
    public Image menuImage = null;
    public Image imgProp = null;

    long aniTime = 0L;
    char[] chars;
    private boolean[][] reachable;
    private boolean lock;
    String[] saveName;
    int levelIndex;
    String[] helpInfo = null;

    /**
     * Two-step screen: state 1 loads the slot names and images once and moves to state 2, which
     * draws and handles one key per call. Slot n is read from record n + 5 after record 4 has been
     * reloaded.
     */
    private void handleRecordSelect(Graphics g) {
        switch (state) {
            case 1:
                try {
                    clearImages();
                    clearData();
                    bgImage = null;
                    createImages();
                    loadRecord(4);
                    mapCursorY = 33;
                    saveNameIndex = 0;
                    enterFrame = 0;
                    progressWidth2 = 3;
                    if (collectImage != null) {
                        collectImage = null;
                    }
                    collectImage = Image.createImage("/bigkuang.png");
                    if (backImage != null) {
                        backImage = null;
                    }
                    backImage = Image.createImage("/back.png");
                    state = 2;
                    rankPaused = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                g.drawImage(this.dialogBoxImage, 0, 0, 0);
                if (enterFrame == 0) {
                    g.drawImage(this.collectImage, 34, mapCursorY, 0);
                }
                g.drawImage(backImage, 140, 189, 0);
                g.setColor(0, 0, 255);
                g.setFont(font);

                // Exactly five slots are drawn, so saveName must hold at least five entries by
                // now. An empty name shows a numbered placeholder, and names longer than four
                // characters are cut to four plus "...".
                for(int i = 0; i < 5; ++i) {
                    if (saveName[i].equals("")) {
                        g.drawString("存档" + i, 41, 35 + i * 28, 0);
                    } else if (saveName[i].length() > 4) {
                        String str = saveName[i].substring(0, 4) + "...";
                        g.drawString(str, 37, 37 + i * 28, 0);
                    } else {
                        g.drawString(saveName[i], 41, 35 + i * 28, 0);
                    }
                }

                // -7, -6, -5, -1 and -2 are the FullCanvas soft, select and arrow key codes. 50,
                // 53 and 56 are the Canvas codes for the number keys 2, 5 and 8.
                switch (key) {
                    case -7:
                        if (enterFrame == 1) {
                            enterFrame = 0;
                        }

                        state = 1;
                        nextScreen = 6;
                        saveName = null;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        if (saveName[saveNameIndex].equals("")) {
                            System.out.println("NO SAVE");
                        } else {
                            loadRecord(4);
                            levelIndex = saveNameIndex;
                            System.out.println("GAME_NET_LIST mapid=" + levelIndex);
                            loadRecord(saveNameIndex + 5);
                            System.out.println("LOAD OK");
                            showHelp = false;
                            nextScreen = 4;
                            flag = 2;
                            mode = 2;
                            state = 0;
                            layerLeft = 0;
                            layerTop = 0;
                        }
                        break;
                    case -2:
                    case 56:
                        // The highlight runs from y = 33 to y = 145 in steps of 28 (33 + 4 * 28 =
                        // 145). This keeps saveNameIndex between 0 and 4 in step with it.
                        if (mapCursorY != 145) {
                            ++saveNameIndex;
                            mapCursorY += 28;
                        }
                        break;
                    case -1:
                    case 50:
                        if (mapCursorY != 33) {
                            --saveNameIndex;
                            mapCursorY -= 28;
                        }
                }

                // Cleared so that one press acts on only one frame.
                key = 0;
        }

    }

    /**
     * The editor help is rendered once into an off-screen image in state 1. State 2 only blits it
     * and pages through it.
     */
    private void drawOptionMenu(Graphics g) {
        switch (state) {
            case 1:
                try {
                    helpInfo = new String[]{"“4”或方向键“左”:", "        编辑光标左移", "“6”或方向键“右”:", "        编辑光标右移", "“2”或方向键“上”:", "        编辑光标上移", "“8”或方向键“下”:", "        编辑光标下移", "左软键：选择编辑项目", "按左软键后光标切换到", "编辑项目选项,然后使", "用“4”“6”或方向键", "“左”“右”进行编辑", "项目切换,再按左软键", "确定。", "“5”：变化所编辑物品", "选择好所要编辑的物品", "后移动开光标编辑完成,", "在下一格中光标默认显", "示为上一格编辑的物品,", "用“5”来切换。", "右软键:调出保存菜单", "右软键:返回", "“＃”调出网格,", "再按“#”后取消网格", "“*”:取消物品描述", "0键可以删除光标处", "的物品"};
                    saveNameIndex = 0;
                    this.dialogBoxImage = null;
                    this.dialogBoxImage = Image.createImage(this.width, this.height);
                    Graphics g0 = this.dialogBoxImage.getGraphics();
                    g0.setColor(0, 0, 0);
                    g0.fillRect(0, 0, this.width, this.height);
                    g0.setColor(0, 0, 255);
                    g0.drawRect(0, 0, this.width, this.height);
                    g0.drawRect(1, 1, this.width - 2, this.height - 2);
                    g0.setColor(255, 255, 255);
                    g0.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
                    g0.drawString("编辑器操作说明", 27, 5, 0);
                    g0.setFont(font);
                    int f = 30;

                    int k;
                    // The first page shows helpInfo[0..7], since saveNameIndex was just reset to
                    // 0.
                    for(k = saveNameIndex; k < 8; ++k) {
                        g0.drawString(helpInfo[k], 5, f, 0);
                        f += 20;
                    }

                    g0.drawString("↓", 163, 190, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                state = 2;
                break;
            case 2:
                g.drawImage(this.dialogBoxImage, 0, 0, 0);
                switch (key) {
                    case -7:
                        helpInfo = null;
                        state = 1;
                        nextScreen = 8;
                        break;
                    case -2:
                    case 56:
                        // Pages start at 0, 8, 16 and 24, and the last page holds only entries
                        // 24..27. A step past either end is undone, so the index stays on a page
                        // start.
                        saveNameIndex += 8;
                        if (saveNameIndex > 27) {
                            saveNameIndex -= 8;
                        } else {
                            this.drawHelpPage(helpInfo, 27, "编辑器操作说明", 26);
                        }
                        break;
                    case -1:
                    case 50:
                        saveNameIndex -= 8;
                        if (saveNameIndex < 0) {
                            saveNameIndex += 8;
                        } else {
                            this.drawHelpPage(helpInfo, 27, "编辑器操作说明", 26);
                        }
                }

                key = 0;
        }

    }

    /**
     * Unpacks grabMap into the editor grid. grabMap[0] is the map id, [2] is the column count, [3]
     * is the row count, and the cells follow row-major from index 4.
     */
    private void createLevel() {
        try {
            clearImages();
            this.mapId = this.grabMap[0];
            this.mapWidth = this.grabMap[2];
            this.mapHeight = this.grabMap[3];
            int l = 1;
            int tbp = 4;
            this.map = new byte[this.mapHeight][this.mapWidth];

            int j;
            for(int i = 0; i < this.mapHeight; ++i) {
                for(j = 0; j < this.mapWidth; ++j) {
                    // A lone 11, 12 or 13 is widened into the pair 14 followed by the original
                    // value, overwriting the next cell. The next pass then sees 14 before it, so
                    // the pair is not widened again. tbp starts at 4, so the tbp != 0 test is
                    // always true.
                    if (tbp != 0 && this.grabMap[tbp] == 11 && this.grabMap[tbp - 1] != 14) {
                        this.grabMap[tbp] = 14;
                        this.grabMap[tbp + 1] = 11;
                    }

                    if (tbp != 0 && this.grabMap[tbp] == 12 && this.grabMap[tbp - 1] != 14) {
                        this.grabMap[tbp] = 14;
                        this.grabMap[tbp + 1] = 12;
                    }

                    if (tbp != 0 && this.grabMap[tbp] == 13 && this.grabMap[tbp - 1] != 14) {
                        this.grabMap[tbp] = 14;
                        this.grabMap[tbp + 1] = 13;
                    }

                    // Values 21..24 are widened the same way, into 25 followed by the value.
                    if (this.grabMap[tbp] == 21 && this.grabMap[tbp - 1] != 25) {
                        this.grabMap[tbp + 1] = 21;
                        this.grabMap[tbp] = 25;
                    }

                    if (this.grabMap[tbp] == 22 && this.grabMap[tbp - 1] != 25) {
                        this.grabMap[tbp + 1] = 22;
                        this.grabMap[tbp] = 25;
                    }

                    if (this.grabMap[tbp] == 23 && this.grabMap[tbp - 1] != 25) {
                        this.grabMap[tbp + 1] = 23;
                        this.grabMap[tbp] = 25;
                    }

                    if (this.grabMap[tbp] == 24 && this.grabMap[tbp - 1] != 25) {
                        this.grabMap[tbp + 1] = 24;
                        this.grabMap[tbp] = 25;
                    }

                    // The first cell of two adjacent 31s, or of two adjacent 32s, becomes 33.
                    // drawTextMap turns 33 back into whatever follows it.
                    if (this.grabMap[tbp] == 31 && this.grabMap[tbp + 1] == 31) {
                        this.grabMap[tbp] = 33;
                    }

                    if (this.grabMap[tbp] == 32 && this.grabMap[tbp + 1] == 32) {
                        this.grabMap[tbp] = 33;
                    }

                    this.map[i][j] = this.grabMap[tbp];
                    ++tbp;
                }
            }

            this.currentLayer = 3;
            // mapCols and mapRows keep the cell counts before the sizes are turned into pixels at
            // 8 per cell.
            this.mapCols = this.mapWidth;
            this.mapRows = this.mapHeight;
            this.mapWidth *= 8;
            this.mapHeight *= 8;
            this.imgProp = Image.createImage("/prop.png");
            // Whole 128-pixel pages, rounded down: 16 columns = 128 px gives 1 page, and 20
            // columns = 160 px still gives 1.
            this.pagesX = this.mapWidth / 128;
            this.pagesY = this.mapHeight / 128;
            this.menuImage = Image.createImage(128, 32);
            this.tempMaster(this.mapId);
            nextScreen = 9;
            difficulty = 4;
            state = 2;
            mode = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With pickSlot set, this picks a saved map by the same slot and key rules as
     * handleRecordSelect. Otherwise it goes straight back into the editor on the current map.
     */
    private void renderSaveSlots(Graphics g) {
        if (this.pickSlot) {
            switch (state) {
                case 1:
                    try {
                        clearImages();
                        createImages();
                        loadRecord(4);
                        mapCursorY = 33;
                        saveNameIndex = 0;
                        enterFrame = 0;
                        progressWidth2 = 3;
                        if (backImage != null) {
                            backImage = null;
                        }

                        backImage = Image.createImage("/back.png");
                        if (collectImage != null) {
                            collectImage = null;
                        }

                        collectImage = Image.createImage("/bigkuang.png");
                        state = 2;
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    g.drawImage(this.dialogBoxImage, 0, 0, 0);
                    if (enterFrame == 0) {
                        g.drawImage(this.collectImage, 34, mapCursorY, 0);
                    }

                    g.setColor(0, 0, 255);
                    g.setFont(font);

                    int j;
                    for(j = 0; j < 5; ++j) {
                        if (saveName[j].equals("")) {
                            g.drawString("存档" + j, 41, 37 + j * 28, 0);
                        } else {
                            g.drawString(saveName[j], 41, 37 + j * 28, 0);
                        }
                    }

                    g.drawImage(backImage, 140, 189, 0);
                    switch (key) {
                        case -7:
                            if (enterFrame == 1) {
                                enterFrame = 0;
                            }

                            state = 1;
                            nextScreen = 8;
                            saveName = null;
                            break;
                        case -6:
                        case -5:
                        case 53:
                            if (saveName[saveNameIndex].equals("")) {
                                System.out.println("NO SAVE");
                            } else {
                                loadRecord(saveNameIndex + 5);
                                mapCursorY = 0;
                                nextScreen = 25;
                                System.out.println("FILELOAD OK");
                            }
                            break;
                        case -2:
                        case 56:
                            if (mapCursorY != 145) {
                                ++saveNameIndex;
                                mapCursorY += 28;
                            }
                            break;
                        case -1:
                        case 50:
                            if (mapCursorY != 33) {
                                --saveNameIndex;
                                mapCursorY -= 28;
                            }
                    }

                    key = 0;
            }
        }

        // pickSlot is only cleared by writeHelpInfo, so this path returns to editing after a
        // failed save check.
        if (!this.pickSlot) {
            try {
                System.out.println("edit_err");
                this.currentLayer = 3;
                this.tempMaster(this.mapId);
                System.out.println("map = " + this.map.length);
                nextScreen = 9;
                difficulty = 4;
                state = 2;
                mode = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * State 1 resets the cursor and selects sub-screen 1. In state 2, difficulty picks which
     * editor sub-screen runs each frame.
     */
    private void processState(Graphics g) throws Exception {
        switch (state) {
            case 1:
                mapCursorX = 0;
                mapCursorY = 0;
                mode = 1;
                state = 2;
                difficulty = 1;
                break;
            case 2:
                switch (difficulty) {
                    case 1:
                        setMap(g);
                        break;
                    case 2:
                        this.drawMap(g);
                        break;
                    case 3:
                        this.elementScroller(g);
                        break;
                    case 4:
                        this.tempDrawLayer(g);
                        break;
                    case 5:
                        this.drawTextMap(g);
                        break;
                    case 6:
                        this.mapReader(g);
                        break;
                    case 7:
                        this.writeHelpInfo(g);
                        break;
                    case 24:
                        this.drawCollectables(g);
                }
        }

    }

    /**
     * Upload prompt: select, 5 or left soft opens the upload form, and right soft drops the packed
     * map and leaves.
     */
    private void drawCollectables(Graphics g) {
        this.clearImages();
        g.setFont(this.titleFont);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0, 0, 255);
        g.drawRect(0, 0, this.width - 1, this.height - 1);
        g.setColor(255, 255, 255);
        g.drawString("是否上传？", this.width / 2 - 35, this.height / 2, 0);
        g.drawString("是", 2, 188, 0);
        g.drawString("否", 158, 188, 0);
        if (key == -6 || key == 53 || key == -5) {
            try {
                UploadForm uf = new UploadForm(this, this, 3);
                this.display.setCurrent(uf);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (key == -7) {
            this.grabMap = null;
            this.bgImage = null;
            nextScreen = 23;
            difficulty = 0;
            state = 1;
            mode = 0;
        }
    }

    /**
     * Once a path has been confirmed, this switches to the save step (difficulty 5).
     */
    private void drawLockedHelp(Graphics g) {
        if (this.lock) {
            g.setColor(255, 0, 0);
            g.drawString("find true", 20, 140, 0);
            nextScreen = 9;
            difficulty = 5;
        }

    }

    // Flood fill from the entrance until the exit is reached or no new cell is added.
    private void mspro() {
        // Cells with map value >= 0 pass reachability on to their neighbours, and negative cells
        // stop it. A negative cell next to a reachable one is still marked, but spreads no
        // further. Requires entryX and entryY >= 0 and reachable sized mapRows x mapCols.
        this.reachable[this.entryY][this.entryX] = true;
        int daytime = 1;

        int temp;
        do {
            int i;
            int j;
            // The sweep updates reachable in place in row-major order, so one pass can carry
            // reachability far right and down but only one step up or left.
            for(i = 0; i < this.mapRows; ++i) {
                for(j = 0; j < this.mapCols; ++j) {
                    if (j - 1 >= 0 && this.reachable[i][j - 1] && this.map[i][j - 1] >= 0) {
                        this.reachable[i][j] = true;
                    }

                    if (j + 1 < this.mapCols && this.reachable[i][j + 1] && this.map[i][j + 1] >= 0) {
                        this.reachable[i][j] = true;
                    }

                    if (i - 1 >= 0 && this.reachable[i - 1][j] && this.map[i - 1][j] >= 0) {
                        this.reachable[i][j] = true;
                    }

                    if (i + 1 < this.mapRows && this.reachable[i + 1][j] && this.map[i + 1][j] >= 0) {
                        this.reachable[i][j] = true;
                    }
                }
            }

            temp = 0;

            for(i = 0; i < this.mapRows; ++i) {
                for(j = 0; j < this.mapCols; ++j) {
                    if (this.reachable[i][j]) {
                        ++temp;
                    }
                }
            }

            // daytime holds the previous count, starting at 1 for the entrance alone. A pass that
            // adds no cell means the exit cannot be reached.
            if (temp == daytime) {
                this.lock = false;
                System.out.println("false");
                return;
            }

            daytime = temp;
        } while(!this.reachable[this.exitY][this.exitX]);

        this.lock = true;
        System.out.println("true");
    }

    /**
     * Error screen. The checks run in the order missing entrance, missing exit, then no path, and
     * only the first failure is shown.
     */
    private void writeHelpInfo(Graphics g) {
        g.setColor(255, 0, 0);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.width, this.height);
        g.setColor(0, 0, 255);
        g.drawRect(0, 0, this.width - 1, this.height - 1);
        g.setColor(255, 255, 255);
        if (!this.wasPlayer) {
            g.drawString("找不到入口", 20, this.height / 2 - 15, 0);
        } else if (!this.ranki) {
            g.drawString("找不到出口", 20, this.height / 2 + 15, 0);
        } else if (!this.lock) {
            g.drawString("地图路径不正确", 10, this.height / 2 - 15, 0);
            g.drawString("无法保存", 30, this.height / 2 + 5, 0);
        }

        this.pickSlot = false;
        if (key == -7) {
            System.out.println("map = " + this.map.length);
            nextScreen = 10;
            state = 1;
        }

        // Dropped every frame, so mapReader must allocate a fresh grid before the next check.
        this.reachable = (boolean[][])null;
    }

    /**
     * Validation before saving. It needs both an entrance (31) and an exit (32) plus a connecting
     * path, otherwise difficulty 7 shows the error. wasPlayer and ranki are reset here because
     * getMapData only ever sets them.
     */
    private void mapReader(Graphics g) {
        this.deBox = false;

        try {
            System.out.println("MAP_LOGIC");
            this.clearImages();
            this.dialogBoxImage = null;
            this.wasPlayer = false;
            this.ranki = false;
            this.getMapData();
            if (this.wasPlayer && this.ranki) {
                if (this.reachable != null) {
                    this.reachable = (boolean[][])null;
                }

                this.reachable = new boolean[this.mapRows][this.mapCols];
                this.lock = false;
                this.mspro();
                System.out.println("findPath =" + this.lock);
                if (!this.lock) {
                    difficulty = 7;
                } else {
                    difficulty = 5;
                }
            } else {
                difficulty = 7;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void drawTextMap(Graphics g) {
        this.clearImages();
        // Four header bytes plus one byte per cell. For example, 16 x 18 cells gives 4 + 288 = 292
        // bytes.
        int i = 4 + this.mapRows * this.mapCols;
        if (this.grabMap != null) {
            this.grabMap = null;
        }

        this.grabMap = new byte[i];
        int a = 0;
        this.grabMap[a] = (byte)this.mapId;
        ++a;
        // Byte 1 holds the count of 25 pairs that getMapData left in saveNameIndex.
        this.grabMap[a] = (byte)this.saveNameIndex;
        ++a;
        this.grabMap[a] = (byte)this.mapCols;
        ++a;
        this.grabMap[a] = (byte)this.mapRows;
        ++a;

        int m;
        int n;
        for(m = 0; m < this.mapRows; ++m) {
            for(n = 0; n < this.mapCols; ++n) {
                // Reverses the widening done by createLevel before each cell is written. 25 or 14
                // pairs collapse to their right-hand value with a 0 after it, and 33 takes back
                // the 31 or 32 that follows it. The cleared right cell is what gets written on the
                // next step.
                if (this.map[m][n] == 25) {
                    this.map[m][n] = this.map[m][n + 1];
                    this.map[m][n + 1] = 0;
                }

                if (n + 1 < this.mapCols && this.map[m][n] == 33 && this.map[m][n + 1] == 31) {
                    this.map[m][n] = 31;
                }

                if (n + 1 < this.mapCols && this.map[m][n] == 33 && this.map[m][n + 1] == 32) {
                    this.map[m][n] = 32;
                }

                if (n + 1 < this.mapCols && this.map[m][n] == 14 && this.map[m][n + 1] == 11) {
                    this.map[m][n] = 11;
                    this.map[m][n + 1] = 0;
                }

                if (n + 1 < this.mapCols && this.map[m][n] == 14 && this.map[m][n + 1] == 12) {
                    this.map[m][n] = 12;
                    this.map[m][n + 1] = 0;
                }

                if (n + 1 < this.mapCols && this.map[m][n] == 14 && this.map[m][n + 1] == 13) {
                    this.map[m][n] = 13;
                    this.map[m][n + 1] = 0;
                }

                // An adjacent -3, -4 pair is stored swapped, as -4, -3.
                if (n != this.mapCols - 1 && this.map[m][n] == -3 && this.map[m][n + 1] == -4) {
                    this.map[m][n] = -4;
                    this.map[m][n + 1] = -3;
                }

                this.grabMap[a] = this.map[m][n];
                ++a;
            }
        }

        // The grid is released once packed, so the editor grid must be rebuilt from grabMap before
        // it is used again.
        this.map = (byte[][])null;
        this.saveRecord(3);
        nextScreen = 20;
        state = 1;
        this.saved = true;
    }

    /**
     * Scans row-major, so the last 31 found becomes the entrance and the last 32 becomes the exit.
     * saveNameIndex is reused as a counter of 25 cells followed by 21..24.
     */
    private void getMapData() {
        this.saveNameIndex = 0;
        this.entryX = -1;
        this.entryY = -1;

        for(int m = 0; m < this.mapRows; ++m) {
            for(int n = 0; n < this.mapCols; ++n) {
                if (this.map[m][n] == 31) {
                    this.entryX = n;
                    this.entryY = m;
                    this.wasPlayer = true;
                } else if (this.map[m][n] == 32) {
                    System.out.println("out");
                    this.exitX = n;
                    this.exitY = m;
                    this.ranki = true;
                }

                if (n + 1 < this.mapCols && this.map[m][n] == 25) {
                    if (this.map[m][n + 1] >= 21 && this.map[m][n + 1] <= 24) {
                        ++this.saveNameIndex;
                    }
                }
            }
        }

    }
}
