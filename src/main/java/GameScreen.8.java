import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas that runs several timed cutscene sequences. Each sequence is a small state
 * machine: step 1 loads images, step 2 animates on each paint, step 3 hands off.
 */
class GameScreen extends FullCanvas implements Runnable {
    /**
     * These are static, so every instance shares them. state selects the step of whichever
     * sequence is running.
     */
    public static byte nextScreen = 0;
    public static final byte MAX_STAGE = 7;
    public static byte state = 1;
    public static byte mode = 1;
    public static byte flag = 0;
    /**
     * MIDP system face, italic style, medium size.
     */
    public static final Font font = Font.getFont(0, 2, 0);
    int w = this.getWidth();
    int h = this.getHeight();
    int Tx = 0;
    int Ty = 0;
    int heroSrcOffset = 0;
    int winImageY = 0;
    int tileSize = 16;
    byte[][] mazeMap;
    int blinkSign = 0;
    int num = 0;
    int lineIndex;
    int pendingValue;
    int offsetX = 0;
    int offsetY = 0;
    int level = 1;
    int bestScore = 0;
    int previousValue = 0;
    long stageTime = 0L;
    boolean isStage = true;
    int[][] grid;
    boolean isLoading = true;
    boolean isFirstState = false;
    boolean isLoop = false;
    boolean isFirstLoad = true;
    boolean canShowMainMenu = false;
    boolean isStamina = false;
    boolean active = true;
    public Image imgNum = null;
    public Image imgHeart = null;
    public Image imgGuard = null;
    public Image imgGuard2 = null;
    public Image imgSpeak = null;
    public Image imgOverlay = null;
    public Image imgBuffer = null;
    public Image imgBg = null;
    public Image imgUi = null;
    public Image imgDialog = null;
    public Image imgSpeaker = null;
    public Image imgPrince = null;
    public Image imgScene = null;
    long lastFrameTime = 0L;
    long currentTime = 0L;
    long frameTimer = 0L;
    long lastDrawTime = 0L;
    long frameTime2 = 0L;
    long frameDelay = 300L;
    /**
     * In milliseconds, so 120000 is two minutes.
     */
    long timeLimit = 120000L;
    long elapsed = 0L;
    long currentTime2 = 0L;
    char[] chars;
    String[] messages;
    String[] story = null;
    String badNews = null;

    // Prepares the images and dialog shown between levels.
    private void initPass(Graphics g) {
        try {
            clearImages();
            active = false;
            pauseMusic();
            releaseMusic();
            Tx = 143;
            Ty = 29;
            offsetX = 0;
            offsetY = 0;
            // Level data is dropped for the interlude, so anything that reads grid or mazeMap
            // meanwhile sees null.
            grid = (int[][]) null;
            mazeMap = (byte[][]) null;
            try {
                imgDialog = Image.createImage("/speak.png");
                imgPrince = Image.createImage("/wangzi.png");
                imgSpeaker = Image.createImage("/mowang.png");
                imgUi = Image.createImage("/ui.png");
                if (imgNum != null)
                    imgNum = null;
                imgNum = Image.createImage("/num.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only levels 1 to 3 set a story, and paintFrame reads story only for those levels.
            if (level == 1) {
                story = new String[]{"\u54c8\u54c8\u54c8\uff01", "\u5c0f\u5b50\u4e0d\u9519\u561b\uff0c\u7adf\u7136\u80fd",
                        "\u95ef\u8fc7\u57ce\u5821\u7684\u7b2c\u4e00\u5c42\uff0c",
                        "\u6709\u672c\u4e8b\u5feb\u6765\u5427\uff0c\u4f60\u7684",
                        "\u5fc3\u4e0a\u4eba\u6b63\u5728\u6211\u624b\u4e0a\u5462\uff01",
                        "\u96f7\u6069\uff01\u6551\u6211\uff01",
                        "\u4e0d\u8bba\u591a\u56f0\u96be\u6211\u90fd\u4e0d\u4f1a",
                        "\u9000\u7f29\u7684,\u6211\u4e00\u5b9a\u4f1a\u6551\u4f60", "\u51fa\u6765\u7684\u3002"};
            } else if (level == 2) {
                story = new String[]{"\u55e8\uff01\u771f\u7d2f\uff0c\u5b88\u536b\u7684\u654c\u4eba",
                        "\u8d8a\u6765\u8d8a\u591a\uff0c\u6211\u5f97\u52a0\u7d27", "\u65f6\u95f4\u4e86\u3002"};
            } else if (level == 3) {
                story = new String[]{"\u8fd8\u6709\u4e24\u5c42\u4e86\uff0c\u6211\u8981\u575a\u6301\u4f4f",
                        "\u770b\u6765\u4f60\u8fd8\u771f\u4e0d\u7b80\u5355",
                        "\u5df2\u7ecf\u5230\u7b2c\u56db\u5c42\u4e86\uff0c",
                        "\u6211\u4f1a\u5728\u7b2c\u4e94\u5c42\u7b49\u4f60\uff0c",
                        "\u53ef\u80fd\u4f60\u5230\u4e0d\u4e86\uff0c",
                        "\u53ea\u80fd\u7b49\u7740\u4e3a\u4f60\u6536\u5c38\u4e86\uff0c", "\u54c8\u54c8\u54c8\u54c8!..."};
            }
            // Adds stageTime minus timeLimit to the running total, so the total goes negative
            // whenever stageTime is below the 120000 limit: stageTime 45000 adds -75000. This is
            // why the display in paintFrame prints Math.abs(elapsed).
            elapsed += stageTime - timeLimit;
            // All three timers share one timestamp, so paintFrame's 1500 ms wait per line counts
            // from here. Setting num to 0 restarts the story at its first line.
            long now = System.currentTimeMillis();
            frameTime2 = now;
            lastDrawTime = now;
            lastFrameTime = now;
            num = 0;
        } catch (Exception e) {
            System.out.println("PASS_init");
            e.printStackTrace();
        }
    }

    /**
     * Intro sequence. Step 2 advances num once per frameDelay tick, which starts at 500 ms and
     * shows more sprites as num grows. At num 17 it moves on to screen 15.
     */
    private void runIntro(Graphics g) {
        switch (GameScreen.state) {
            default:
                break;

            case 1: // '\001'
                clearImages();
                imgBg = null;
                try {
                    if (imgBuffer != null)
                        imgBuffer = null;
                    imgBuffer = Image.createImage("/graphics.png");
                    if (imgOverlay != null)
                        imgOverlay = null;
                    imgOverlay = Image.createImage("/graphics2.png");
                    if (imgScene != null)
                        imgScene = null;
                    imgScene = Image.createImage("/graphics1.png");
                    if (imgUi != null)
                        imgUi = null;
                    imgUi = Image.createImage("/win.png");
                    if (imgNum != null)
                        imgNum = null;
                    imgNum = Image.createImage("/xin1.png");
                    if (imgHeart != null)
                        imgHeart = null;
                    imgHeart = Image.createImage("/xin2.png");
                    if (imgPrince != null)
                        imgPrince = null;
                    imgPrince = Image.createImage("/wangzi.png");
                    if (imgDialog != null)
                        imgDialog = null;
                    imgDialog = Image.createImage("/gongzhu.png");
                    if (imgGuard != null)
                        imgGuard = null;
                    imgGuard = Image.createImage("/guaiwu.png");
                    if (imgGuard2 != null)
                        imgGuard2 = null;
                    imgGuard2 = Image.createImage("/guaiwu1.png");
                    if (imgSpeak != null)
                        imgSpeak = null;
                    imgSpeak = Image.createImage("/speak.png");
                    Tx = 25;
                    Ty = 137;
                    lineIndex = 0;
                    heroSrcOffset = 64;
                    winImageY = -16;
                    num = 1;
                    blinkSign = -1;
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
                    g.drawImage(imgBuffer, 0, 0, 0);
                    g.drawImage(imgSpeak, 0, h - 34, 0);
                    if (num == 1) {
                        g.drawImage(imgOverlay, 0, 21, 0);
                        g.drawImage(imgOverlay, 88, 21, 0);
                    }
                    if (num == 2) {
                        g.drawImage(imgScene, 0, 23, 0);
                        drawClipFlipped(g, imgScene, w - 50, 23, w - 50, 23, 50, 151);
                    }
                    if (num >= 2) {
                        drawClip(g, imgGuard, 18, 157, 34, 157, 16, 24);
                        drawClip(g, imgGuard, 33, 151, 49, 151, 16, 24);
                        drawClip(g, imgGuard, 53, 155, 69, 155, 16, 24);
                        drawClip(g, imgGuard2, 43, 158, 59, 158, 16, 24);
                        drawClip(g, imgGuard, 68, 155, 84, 155, 16, 24);
                        drawClip(g, imgGuard2, 60, 152, 76, 152, 16, 24);
                        drawClip(g, imgGuard, 84, 154, 100, 154, 16, 24);
                        drawClip(g, imgGuard2, 76, 157, 92, 157, 16, 24);
                        drawClip(g, imgGuard, 110, 155, 126, 155, 16, 24);
                        drawClip(g, imgGuard2, 98, 155, 114, 155, 16, 24);
                    }
                    if (num >= 4) {
                        drawClip(g, imgPrince, Tx - heroSrcOffset, 121, Tx, 121, 16, 24);
                        drawClip(g, imgDialog, Ty - 16, 121, Ty, 121, 16, 24);
                    }
                    if (num >= 4 && blinkSign > 0)
                        drawClip(g, imgNum, 78, 124, 78, 124, 17, 14);
                    else if (num >= 3 && blinkSign < 0)
                        drawClip(g, imgHeart, 79, 124, 79, 124, 15, 12);
                    // lineIndex is already 1 on the first frame this draws, and nothing is drawn
                    // once it passes 6, so story needs at least seven entries.
                    if (num >= 7 && lineIndex <= 6)
                        g.drawString(story[lineIndex], 5, h - 25, 0);
                    if (num >= 13)
                        g.drawImage(imgUi, 59, winImageY, 0);
                    if (currentTime - lastFrameTime > frameDelay) {
                        num++;
                        // The walk runs only while Tx < 51 and Ty > 103. From 25 and 137 it takes
                        // two ticks (38/120, then 51/103), after which the sprites stay put. The
                        // tick length also becomes one second here and is not set back in this
                        // method.
                        if (num >= 4 && Tx < 51 && Ty > 103) {
                            frameDelay = 1000L;
                            Tx += 13;
                            Ty -= 17;
                            heroSrcOffset += 16;
                        }
                        // Moves the win image down 24 per tick from num 13. Starting at -16 it
                        // reaches 8, 32, 56, 80 and 104 before num hits 17 and the intro ends.
                        if (num >= 13)
                            winImageY += 24;
                        if (num >= 7)
                            lineIndex++;
                        if (num == 17)
                            state = 3;
                        // Flipping the sign makes the two images at 78/79,124 take turns each
                        // tick. Starting at -1 means imgHeart shows first, from num 3.
                        blinkSign = -blinkSign;
                        lastFrameTime = currentTime;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 3: // '\003'
                System.out.println("22222");
                nextScreen = 15;
                // state is static and shared by every sequence in this class. Each sequence sets
                // it back to 1 when it finishes, so the next one begins at its loading step.
                state = 1;
                mode = 0;
                clearImages();
                break;
        }
    }

    /**
     * Reveals badNews one character every 300 ms onto a black buffer, then sets up the next story
     * and sets flag 11.
     */
    private void typeText(Graphics g) {
        Graphics g1;
        switch (GameScreen.state) {
            case 1: // '\001'
                isFirstLoad = false;
                active = false;
                Tx = 15;
                Ty = 30;
                lastFrameTime = currentTime = System.currentTimeMillis();
                num = 0;
                chars = badNews.toCharArray();
                imgBuffer = Image.createImage(w, h);
                g1 = imgBuffer.getGraphics();
                g1.setColor(0, 0, 0);
                g1.fillRect(0, 0, w, h);
                g1.setColor(0xffffff);
                g1.setFont(font);
                g1.drawString((new StringBuffer()).append("").append(chars[num]).toString(), Tx, Ty, 0);
                g1 = null;
                badNews = null;
                state = 2;
                break;

            case 2: // '\002'
                g.drawImage(imgBuffer, 0, 0, 0);
                currentTime = System.currentTimeMillis();
                if (currentTime - lastFrameTime > 300L) {
                    num++;
                    if (num < chars.length) {
                        Tx += 17;
                        // Wraps after every nine characters. Characters 0 to 8 sit at x 15 to 151
                        // on row y 30, and character 9 starts a new row at x 15, y 60.
                        if (num % 9 == 0) {
                            Tx = 15;
                            Ty += 30;
                        }
                        // Each character is drawn once into the off-screen buffer and stays there,
                        // so every frame only blits the buffer rather than redrawing the text.
                        g1 = imgBuffer.getGraphics();
                        g1.setFont(font);
                        g1.setColor(255, 255, 255);
                        g1.drawString((new StringBuffer()).append("").append(chars[num]).toString(), Tx, Ty, 0);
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
                story = new String[]{"\u96f7\u6069\uff1a\u7ec8\u4e8e\u89c1\u5230\u4f60\u4e86,",
                        "\u4eb2\u7231\u7684\uff0c\u5ac1\u7ed9\u6211\u5427\uff0c",
                        "\u9003\u51fa\u8fd9\u9b3c\u5730\u65b9\uff0c\u6211\u4eec",
                        "\u5c31\u7ed3\u5a5a\u3002\u827e\u7433\u5728\u96f7\u6069",
                        "\u6000\u4e2d\u9732\u51fa\u5e78\u798f\u7684\u7b11\u5bb9\u3002",
                        "\u9003\u51fa\u8ff7\u5bab\u57ce\u5821\u540e\uff0c\u4ed6\u4eec",
                        "\u5e78\u798f\u7684\u751f\u6d3b\u5728\u4e86\u4e00\u8d77\u3002"};
                chars = null;
                clearImages();
                flag = 11;
                state = 1;
                break;

            default:
                break;
        }
    }

    /**
     * Ending sequence. It shows the twelve story lines, adds enemies to the backdrop, slides the
     * overlay down, and then hands over to screen 2.
     */
    private void runEnding(Graphics g1) {
        switch (GameScreen.state) {
            case 1: // '\001'
                clearImages();
                active = false;
                pauseMusic();
                releaseMusic();
                lastFrameTime = currentTime = System.currentTimeMillis();
                frameTimer = 2000L;
                try {
                    if (imgBuffer == null)
                        imgBuffer = Image.createImage(w, h);
                    if (imgUi == null)
                        imgUi = Image.createImage("/menu.png");
                    // The static backdrop is composed once into imgBuffer: the menu image's left
                    // half, its mirrored copy on the right, the level background, and the dialog
                    // bar at y 174. imgUi and imgGuard are dropped once copied in.
                    Graphics g5 = imgBuffer.getGraphics();
                    drawClip(g5, imgUi, 0, 0, 0, 0, 88, 191);
                    drawClipFlipped(g5, imgUi, 88, 0, 88, 0, 88, 191);
                    imgUi = null;
                    drawClip(g5, imgBg, 27, 21, 27, 21, 123, 142);
                    if (imgOverlay == null)
                        imgOverlay = Image.createImage("/over.png");
                    if (imgPrince == null)
                        imgPrince = Image.createImage("/wangzi.png");
                    if (imgNum != null)
                        imgNum = null;
                    imgNum = Image.createImage("/mowang.png");
                    if (imgHeart != null)
                        imgHeart = null;
                    imgHeart = Image.createImage("/guaiwu.png");
                    if (imgGuard != null)
                        imgGuard = null;
                    imgGuard = Image.createImage("/speak.png");
                    g5.drawImage(imgGuard, 0, 174, 0);
                    imgGuard = null;
                    story = new String[]{"\u96f7\u6069\u8eab\u9677\u91cd\u56f4\uff0c\u9762\u5bf9",
                            "\u4f17\u591a\u5b88\u536b\u7684\u56f4\u653b\u5df2\u7ecf", "\u4f53\u529b\u4e0d\u652f\u3002",
                            "\u54b3\u2026\u2026\u54b3\u2026\u2026\u80f8\u53e3\u7684\u4f24\u597d",
                            "\u75db\uff0c\u6211\u5feb\u652f\u6491\u4e0d\u4f4f\u4e86\uff01",
                            "\u54c8\u54c8\u54c8\u54c8\uff01\u4f60\u4e0d",
                            "\u53ef\u80fd\u662f\u6211\u7684\u5bf9\u624b\uff0c",
                            "\u507b\u507b\u4eec\u628a\u4ed6\u6740\u4e86\uff0c", "\u7ed9\u4ed6\u4e2a\u723d\u5feb\uff01",
                            "\u738b\u5b50\u594b\u52c7\u62b5\u6297\u7740\uff0c\u4f46",
                            "\u662f\u654c\u4eba\u8d8a\u56f4\u8d8a\u591a\u2026\u2026",
                            "\u8d8a\u56f4\u8d8a\u591a\u2026\u2026"};
                    Ty = 0;
                    num = 0;
                    g5 = null;
                    state = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2: // '\002'
                g1.drawImage(imgBuffer, 0, 0, 0);
                drawClip(g1, imgPrince, -52, 84, 44, 84, 16, 24);
                drawClip(g1, imgNum, 119, 40, 119, 40, 27, 24);
                if (num >= 14)
                    g1.drawImage(imgOverlay, (w - 124) / 2, Ty, 0);
                // The story built in the first step has twelve entries, indexes 0 to 11, which
                // matches this bound.
                if (num <= 11)
                    g1.drawString(story[num], 25, h - 25, 0);
                if (num >= 3 && num <= 4)
                    drawClip(g1, imgPrince, 5, h - 29, 5, h - 29, 16, 24);
                if (num >= 5 && num <= 8)
                    g1.drawImage(imgNum, 143, h - 29, 0);
                currentTime = System.currentTimeMillis();
                if (currentTime - lastFrameTime > frameTimer) {
                    num++;
                    // These steps draw extra sprites into imgBuffer rather than onto the screen,
                    // so they accumulate and remain for every later frame. The delay also drops
                    // here from 2000 to 1000 ms, and then to 500 ms from num 14.
                    if (num == 11) {
                        frameTimer = 1000L;
                        Graphics g3 = imgBuffer.getGraphics();
                        drawClipFlipped(g3, imgHeart, -1, 65, 63, 65, 16, 24);
                        drawClipFlipped(g3, imgHeart, 5, 96, 69, 96, 16, 24);
                        g3 = null;
                    } else if (num == 12) {
                        Graphics g2 = imgBuffer.getGraphics();
                        drawClipFlipped(g2, imgHeart, 12, 79, 76, 79, 16, 24);
                        drawClip(g2, imgHeart, 39, 110, 55, 110, 16, 24);
                        g2 = null;
                    } else if (num == 13) {
                        Graphics g4 = imgBuffer.getGraphics();
                        drawClip(g4, imgHeart, 19, 107, 35, 107, 16, 24);
                        drawClip(g4, imgHeart, -68, 56, 44, 56, 16, 24);
                        g4 = null;
                    } else if (num >= 14) {
                        frameTimer = 500L;
                        Ty += 5;
                    }
                    // Ty grows only from num 14, by 5 per tick, so the sequence ends when num
                    // reaches 21 and Ty reaches 40.
                    if (Ty >= 40)
                        state = 3;
                    lastFrameTime = currentTime;
                }
                break;

            case 3: // '\003'
                clearImages();
                story = null;
                lastFrameTime = 0L;
                currentTime = 0L;
                frameTimer = 0L;
                nextScreen = 2;
                state = 1;
                break;

            default:
                break;
        }
    }

    /**
     * Draws the screen between levels, or starts the final sequence once level reaches 4. Each
     * story line stays up for 1500 ms before num advances.
     */
    private void paintFrame(Graphics gScreen) {
        // MIDP constants: monospace face, plain style, small size.
        Font f_story = Font.getFont(0x20, 0, 8);
        try {
            if (isLoading) {
                wipeDown(gScreen);
                mazeMap = (byte[][]) null;
            } else if (level == 4) {
                // typeText's first step calls toCharArray on badNews and reads chars[0], so this
                // text must be set and non-empty before flag 10 starts that sequence. typeText
                // clears it again after copying.
                badNews = "\u96f7\u6069\u95ef\u8fc7\u91cd\u91cd\u9669\u963b\u5230\u8fbe\u4e86\u7b2c\u4e94\u5c42\uff0c\u89c1\u5230\u6076\u9b54\u6293\u7740\u827e\u7433,\u4e8e\u662f\u6325\u5251\u6740\u5411\u6076\u9b54\u3002\u567c\uff01......\u7830!......";
                isFirstState = true;
                gScreen.setColor(0, 0, 0);
                gScreen.fillRect(0, 0, w, h);
                flag = 10;
                state = 1;
                level = 1;
                currentTime2 = 0L;
                // Order matters here: saveRecord runs while currentTime2 is 0, and only afterwards
                // is currentTime2 set to elapsed for addScore.
                saveRecord(2);
                currentTime2 = elapsed;
                addScore();
                clearImages();
            } else {
                frameTime2 = System.currentTimeMillis();
                gScreen.drawImage(imgBg, 0, 16, 0);
                gScreen.drawImage(imgDialog, 0, h - 34, 0);
                gScreen.drawImage(imgUi, 0, 0, 0);
                drawClip(gScreen, imgNum, 85, 10, 85, 10, 8, 9);
                drawClip(gScreen, imgNum, 123, 10, 123, 10, 8, 9);
                drawClip(gScreen, imgNum, 161, 10, 161, 10, 8, 9);
                drawClipFlipped(gScreen, imgUi, -120, 0, 28, 0, 23, 32);
                gScreen.setFont(f_story);
                if (level == 1) {
                    if (num < 5)
                        gScreen.drawImage(imgSpeaker, Tx, h - Ty, 0);
                    else if (num == 5)
                        drawClip(gScreen, imgSpeaker, Tx + 5, h - Ty, Tx + 5, h - Ty, 15, 24);
                    else
                        drawClip(gScreen, imgPrince, 5, h - Ty, 5, h - Ty, 16, 24);
                    gScreen.drawString(story[num], 25, h - 25, 0);
                    if (frameTime2 - lastDrawTime > 1500L) {
                        try {
                            num++;
                            // From index 5 onward the speaker sprite is a different image, loaded
                            // once when num first reaches 5.
                            if (num == 5 && imgSpeaker != null) {
                                imgSpeaker = null;
                                imgSpeaker = Image.createImage("/gongzhu.png");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The level 1 story has nine lines, indexes 0 to 8. The level advances on
                        // the tick that would reach 9.
                        if (num > 8) {
                            story = null;
                            advanceLevel();
                        }
                        lastDrawTime = frameTime2;
                    }
                } else if (level == 2) {
                    drawClip(gScreen, imgPrince, 5, h - Ty, 5, h - Ty, 16, 24);
                    gScreen.drawString(story[num], 25, h - 25, 0);
                    if (frameTime2 - lastDrawTime > 1500L) {
                        num++;
                        // The level 2 story has three lines, indexes 0 to 2.
                        if (num > 2) {
                            story = null;
                            advanceLevel();
                        }
                        lastDrawTime = frameTime2;
                    }
                } else if (level == 3) {
                    if (num < 1)
                        drawClip(gScreen, imgPrince, 5, h - Ty, 5, h - Ty, 16, 24);
                    else
                        drawClip(gScreen, imgSpeaker, Tx, h - Ty, Tx, h - Ty, 15, 24);
                    gScreen.drawString(story[num], 25, h - 25, 0);
                    if (frameTime2 - lastDrawTime > 1500L) {
                        num++;
                        // Advances on the tick that makes num 6, so indexes 0 to 5 are the ones
                        // drawn.
                        if (num == 6) {
                            story = null;
                            advanceLevel();
                        }
                        lastDrawTime = frameTime2;
                    }
                }
                if (level <= 3) {
                    // Monospace face, italic style, large size.
                    gScreen.setFont(Font.getFont(32, 2, 16));
                    gScreen.setColor(0, 0, 0);
                    // Drawn twice, black and then white one pixel lower, which gives the text a
                    // shadow.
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
}
