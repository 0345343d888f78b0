import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen canvas holding the menu, list, ranking, help and message screens; each paint method
 * is driven by the static state and nextScreen fields.
 */
class GameScreen extends FullCanvas implements Runnable
{
  MiGong midlet =null;
  Display display = null;
  public static byte nextScreen = 0;
  public static final byte DIR_UP = 1;
  public static final byte MODE_LIMIT = 25;
  public static final byte MODE_THREE = 3;
  public static final byte MODE_NONE = 0;
public static final Font font1 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_MEDIUM);
  public static final Font font2 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC , Font.SIZE_MEDIUM );
  /**
   * Each screen runs state 1 once to load images and build backBuffer, then runs state 2 on every
   * frame. Setting state back to 1 with a new nextScreen hands control to another screen.
   */
  public static byte state = 1;
  int key  = 0;
  int screenWidth = getWidth();
  int screenHeight = getHeight();
  int cursorY = 0;
  int counter = 0;
  int[] scores = new int[5];
  int setting = 44;
  /**
   * blinkPhase has two uses: the arrow frame (1 to 3) in animateArrows, and the number of rows per
   * page (6) on the list screen.
   */
  int blinkPhase = 0;
  int index = 0;
  int secondPage;
  int status = 0;
  int showRank = 0;
  int highlightIndex = 0;
  int connectType;
  boolean active = true;
  boolean blinking = false;
  public Image titleImage = null;
  public Image buttonImage = null;
  public Image arrowImage = null;
  public Image backButtonImg = null;
  public Image cursorFrame = null;
  public Image menuImage = null;
  public Image backBuffer = null;
  public Image background = null;
  long lastFrameTime = 0L;
  long delay = 0L;
  long timeLimit = 120000L;
  char[] charBuffer;
  String message;
  String allString;
  String remainingString;
  String[] lines;
  int rowNumber;
  int menuId = 0;
  int rank;
  String[] helpText = null;

    private void paintStartScreen(Graphics paramGraphics)
  {
    switch (state) {
      case 1:
        this.background = null;
        
        System.out.println("areamessage =" + this.message);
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
          this.backBuffer = Image.createImage(this.screenWidth, this.screenHeight);
          
          Graphics localGraphics = this.backBuffer.getGraphics();
          localGraphics.drawImage(this.menuImage, 0, 0, 0);
          
          // Draws the menu picture again, mirrored, into the 88-pixel column that starts at x 88
          // (height 191).
          drawDirectImage(localGraphics,this.menuImage,88,0,88,0,88,191);
          this.menuImage = null;
          if (this.buttonImage != null) {
          	this.buttonImage = null;
          }
          this.buttonImage = Image.createImage("/m-dream.png");
          localGraphics.drawImage(this.buttonImage, 0, 191, 0);
          this.buttonImage = null;
          
          localGraphics.setColor(0,0,0);
          localGraphics.fillRect(32,49,112,123);
          if (this.titleImage != null) {
          	this.titleImage = null;
          }
          
          this.titleImage = Image.createImage("/biaoti.png");
          localGraphics.drawImage(this.titleImage, 21, 0, 0);
          this.titleImage = null;
          Object item = null;
          // Six rows per page. index, showRank, rowNumber and secondPage are reset so the list
          // opens on page one.
          this.blinkPhase = 6;
          index = 0;
          this.showRank = 0;
          this.rowNumber = 0;
          this.secondPage = 0;
          
          // Keeps the full list, because paging down replaces message with the unread tail and
          // paging up must restore it.
          this.allString = this.message;
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        state = 2;
        break;
      case 2: 
        try {
         paramGraphics.drawImage(this.backBuffer, 0, 0, 0);
         
          switch (this.menuId)
          {
          case 1: 
          case 2: 
            paramGraphics.setColor(255, 255, 255);
            paramGraphics.setFont(font1);
            int j = 0;
            String str = this.message;
            this.rowNumber = index;
         
           // entries are "name→time→" pairs; stop at a full page or when they run out
           parse:
           if (str != null) {
             do{
              if (str.indexOf("→") == -1) {
                break parse;
              }
              String localObject1 = str.substring(0, str.indexOf(  "→"));
              str = str.substring(str.indexOf("→" ) + 1);
              paramGraphics.drawString("" +(this.rowNumber+1), 35, 55 + j * 17 , 0);

              paramGraphics.drawString(localObject1, 50, 55 + j * 17 , 0);
              
              // Each name needs a following time. If the second "→" is missing, indexOf gives -1
              // and substring throws; the catch below then skips the rest of this frame, key
              // handling included.
              String localObject2 = str.substring(0, str.indexOf("→"));
              str = str.substring(str.indexOf("→" ) + 1);

              paramGraphics.drawString(localObject2, 75, 55 + j * 17 , 0);
              this.rowNumber += 1;
              j = j+1;
             }  while (this.rowNumber!= this.blinkPhase);
              // This unparsed tail becomes message when the down key opens the second page.
              this.remainingString = str;
           }
           // Pads with numbered blank rows so a short list still fills the page.
           if (this.rowNumber < this.blinkPhase) {
            for (int m = this.rowNumber; m < this.blinkPhase; m++)
            { 
              paramGraphics.drawString("" + (m + 1), 35, 55 + j * 17 , 0);
              paramGraphics.drawString("", 50, 55 + j * 17, 0);
              paramGraphics.drawString("", 75, 55 + j * 17, 0);
              j = j + 1;
            }
          }
          else if ((this.rowNumber < 10) && (this.secondPage == 1)) {
            for (int m = this.blinkPhase; m < 10; m++)
            {
              paramGraphics.drawString("" + (m + 1), 35, 55 + j * 17, 0);
              paramGraphics.drawString("", 50, 55 + j * 17, 0);
              paramGraphics.drawString("", 75, 55 + j * 17, 0);
              j = j + 1;
            }
          }
          if (this.showRank == 1) {
            paramGraphics.drawString("目前网络排名:", 40, 132, 0);
            
            paramGraphics.drawString("第" + this.rank + "名", 62, 152, 0);
          }
          Object item = null;
          break;
          default:
            break;
          }
          switch (this.key)
          {
          // -1 or '2' returns to page one.
          case -1: 
          case 50:
          	index=0;
          	this.secondPage=0;
          	this.showRank=0;
          	message = allString;
          	break;
          // -2 or '8' shows page two. The rank line appears only there and only for menuId 1.
          case -2: 
          case 56: 
          this.secondPage=1;
          	index=blinkPhase;
           	message = remainingString;
          	 if (menuId == 1) {
          	this.showRank=1;
          }
          	  break;
          // The FullCanvas soft keys and select leave either list for screen 14.
          case -7: 
          case -6: 
          case -5: 
            if ((menuId == 1) ||(menuId == 2))
            {
          	nextScreen = 14;
            state = 1;
            }
            break;
          }
        }
        catch (Exception localException3)
        {
          localException3.printStackTrace();
        }
      }
    }
    
private void drawDirectImage(Graphics paramGraphics, Image paramImage, int paramInt1,
  int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
{
  DirectGraphics localDirectGraphics = DirectUtils.getDirectGraphics(paramGraphics);
  paramGraphics.setClip(paramInt3, paramInt4, paramInt5, paramInt6);
  paramGraphics.clipRect(paramInt3, paramInt4, paramInt5, paramInt6);
  // Anchor 20 is TOP|LEFT and 8192 is DirectGraphics.FLIP_HORIZONTAL. Only the clip rectangle
  // given by paramInt3 to paramInt6 shows.
  localDirectGraphics.drawImage(paramImage, paramInt1, paramInt2, 20, 8192);
  
  // The clip goes back to full screen so later drawing is not cut off.
  paramGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
  paramGraphics.clipRect(0, 0, this.screenWidth, this.screenHeight);
}

private void drawRotatedImage(Graphics paramGraphics, Image paramImage, int paramInt1,
  int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int rotation)
{
  DirectGraphics localDirectGraphics = DirectUtils.getDirectGraphics(paramGraphics);
  paramGraphics.setClip(paramInt3, paramInt4, paramInt5, paramInt6);
  paramGraphics.clipRect(paramInt3, paramInt4, paramInt5, paramInt6);
  if (rotation == 0) {
    paramGraphics.drawImage(paramImage, paramInt1, paramInt2, 0);
  } else if (rotation == 90) {
    // 90, 180 and 270 are DirectGraphics rotation values. Any rotation other than 0, 90 or 180 is
    // drawn as 270.
    localDirectGraphics.drawImage(paramImage, paramInt1, paramInt2, 20, 90);
  } else if (rotation == 180) {
    localDirectGraphics.drawImage(paramImage, paramInt1, paramInt2, 20, 180);
  } else {
    localDirectGraphics.drawImage(paramImage, paramInt1, paramInt2, 20, 270);
  }
  paramGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
  paramGraphics.clipRect(0, 0, this.screenWidth, this.screenHeight);
}

    private void animateArrows(Graphics paramGraphics)
    {
        if (this.blinkPhase == 1) {
          // The arrow strip holds three 14-pixel cells side by side. Each frame shifts the image
          // 14 pixels left under the same 14x22 clip: x 16, then 2, then -12. A blinkPhase outside
          // 1 to 3 draws nothing.
          drawClippedImage(paramGraphics, this.arrowImage, 16, 87, 16, 87, 14, 22);
          drawClippedImage(paramGraphics, this.arrowImage, 99, 87, 99, 87, 14, 22);
          this.blinkPhase += 1;
          return;
        }
        if (this.blinkPhase == 2) {
          drawClippedImage(paramGraphics, this.arrowImage, 2, 87, 16, 87, 14, 22);
          drawClippedImage(paramGraphics, this.arrowImage, 85, 87, 99, 87, 14, 22);
          this.blinkPhase += 1;
          return;
        }
        if (this.blinkPhase == 3) {
          drawClippedImage(paramGraphics, this.arrowImage, -12, 87, 16, 87, 14, 22);
          drawClippedImage(paramGraphics, this.arrowImage, 71, 87, 99, 87, 14, 22);
          this.blinkPhase = 1;
        }
      
    }
    /**
     * Draws the image at (paramInt1, paramInt2), showing only the clip rectangle given by the
     * other four values.
     */
    private void drawClippedImage(Graphics paramGraphics, Image paramImage, int paramInt1,
      int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
    {
      paramGraphics.setClip(paramInt3, paramInt4, paramInt5, paramInt6);
      
      paramGraphics.drawImage(paramImage, paramInt1, paramInt2, 0);
      
      paramGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      paramGraphics.clipRect(0, 0, this.screenWidth, this.screenHeight);
    }

/**
 * Message screen: white page, black border, wrapped text.
 */
private void paintMessage(Graphics paramGraphics)
{
  
  paramGraphics.setColor(255, 255, 255);
  paramGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
  paramGraphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
  paramGraphics.setColor(0);
  paramGraphics.drawRect(1, 1, this.screenWidth - 2, this.screenHeight - 2);
  
  paramGraphics.setColor(255, 0, 0);
  paramGraphics.setFont(font1);
  System.out.println(this.message);
  drawWrappedText(paramGraphics, this.message, 10, 20, 150, 200);
  // Soft keys or select always lead to screen 2, whatever menuId is. key is cleared so the press
  // acts once.
  if ((this.key == -6) || (this.key == -7) || (this.key == -5))
  {
    if ((this.menuId == 0) || (this.menuId == 1))
    {
      this.nextScreen = 2;
      this.state = 1;
    }
    else if ((this.menuId == 3) || (this.menuId == 6))
    {
      this.nextScreen = 2;
      this.state = 1;
    }
    else if (this.menuId == 4)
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
	int height = 17;
     g.setFont(font1); 
  if(text == null)
    return -1;

  g.setColor(0);

  int chars = 0;

  int curOffset = 0;

  int c = 0;

  String word = "";
  
  int tempx = x;
  int tempy = y;
  boolean b = false;

  int wordWidth = 0;
  int len = 0;

  // Lines stop 17 pixels short of w. A comma ends a line early, and b records that the break came
  // from a comma.
  for (wordWidth=0; (wordWidth<(w-17))&&((curOffset+len)<text.length()); wordWidth+=font1.charWidth(text.charAt(curOffset+len)), len++)
  {
    // text.indexOf(",") counts from the start of the text, which lines up with len only because
    // curOffset is still 0 here.
    if(len==text.indexOf(","))
	{
      b = true;
      len++;
	  break;
	}
  }
 
  
  while ((curOffset+len)<text.length()) {
    if(b)
      word = text.substring(curOffset, (curOffset+len-2));
    else
      word = text.substring(curOffset, (curOffset+len));
    b = false;
  
    
   g.drawString(word, tempx+4, tempy+4, 0);

    curOffset += len;
    len = 0;
	wordWidth = 0;

    for (len=0; wordWidth<(w-17); len++)
    { 
      // Later lines look for the comma in the remaining text, so its position lines up with len.
      if(len==text.substring(curOffset, text.length()).indexOf(","))
      {  
        b = true;
        len++;
        break;
	  }
	  if((curOffset+len)>=text.length())
        break;
	  
      wordWidth+=font1.charWidth(text.charAt(curOffset+len));
    }
    tempy+=height;

    // With paintMessage's y of 20 and h of 200 the limit is 216, so at most 11 lines fit. After 11
    // lines tempy is 207, and 207 + 17 exceeds 216. The returned offset is the first character not
    // drawn.
    if( (tempy+height) > ( y+h-4 ) )
	{  
      g.setClip(0,0,screenWidth, screenHeight);
	  
      return curOffset;
	}
    if ((curOffset+len)>=text.length())
      break; 
  }
  // Draws whatever the last measured line left when the text ran out.
  if(curOffset<text.length())
    g.drawString(text.substring(curOffset), tempx +4, tempy+4, 0);
  
  
  g.setClip(0,0,screenWidth, screenHeight);
 
  return -1;
}
      
    private void paintConnecting(Graphics paramGraphics)
    {
      try
      {
        paramGraphics.setFont(font1);
        paramGraphics.setColor(0, 0, 0);
        paramGraphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        paramGraphics.setColor(255, 255, 255);
        paramGraphics.drawString("正在连接服务器...", 20, this.screenHeight / 2 - 10, 0);
       
        // Screen 16 follows this one-frame notice.
        this.nextScreen = 16;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    /**
     * The request kind comes from connectType.
     */
    private void connect()
        throws Exception
      {
        this.midlet.sendRequest(this.connectType);
      }
    
   /**
    * Ranking screen: five scores, with the entry at highlightIndex blinking while blinking is set.
    */
   private void paintRanking(Graphics paramGraphics)
	    {
	  
	      switch (state) {
	      case 1: try{
	          loadMenuImages();
	          titleImage = null;
	          buttonImage = null;
	          menuImage = null;
	          lastFrameTime = delay = System.currentTimeMillis();
	          loadRecord(1);
	          state = 2;
	      	
	        } catch (Exception ex){
	          ex.printStackTrace();
	        }

	        break;
	      case 2: try{
	    	  
	    	  // Redraws at most about every 300 ms; delay holds the time of the last redraw.
	    	  if (System.currentTimeMillis() - delay > 300L){
	           paramGraphics.drawImage(this.backBuffer, 0, 0, 0);
	           paramGraphics.setColor(255, 255, 255);
	           paramGraphics.setFont(font1);
	           
	           for (int i = 0; i < 5; i++){
	        	   paramGraphics.drawString("" + (i + 1), 57, 65 + i * 19, 0);


	             paramGraphics.drawString("" + this.scores[i], 100, 65 + i * 19, 0);
	           }
	           	           
	           // The red overdraw happens only on a redraw at least 500 ms after the last red one.
	           // The next redraw paints the score white again, which makes it blink.
	           // highlightIndex must be 0 to 4.
	           if ((System.currentTimeMillis() - lastFrameTime > 500L) &&
	             (blinking)){
	             paramGraphics.setColor(255, 0, 0);
	             paramGraphics.setFont(font1);
	             paramGraphics.drawString("" + this.scores[this.highlightIndex], 100, 65 + this.highlightIndex * 19, 0);

	             lastFrameTime = System.currentTimeMillis();
	           }
	           delay = System.currentTimeMillis();
	       }
	          
	        // The right soft key exits at any time, even between redraws.
	        if (key == -7){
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
     * Four-item menu. Up and down move a frame cursor, select acts on index, and the right soft
     * key returns to screen 2.
     */
    private void paintMainMenu2(Graphics paramGraphics) throws Exception {
        switch (state) {
        case 1: try{
        	
          clearImages();         
          loadMenuImages();           
          this.background = null;
          index = 0;
          
          cursorY = 0;
          this.menuImage = Image.createImage("/kuang1.png");
          // Four frames sit 23 pixels apart at y 66, 89, 112 and 135, so cursorY = 23 * index
          // lands on the same rows.
          Graphics localObject = this.backBuffer.getGraphics();
          
          ((Graphics)localObject).drawImage(this.menuImage, 57, 66, 0);
          ((Graphics)localObject).drawImage(this.menuImage,57, 89, 0);
          ((Graphics)localObject).drawImage(this.menuImage, 57, 112, 0);
          ((Graphics)localObject).drawImage(this.menuImage,57, 135, 0);
          this.menuImage = null;
          if (this.arrowImage != null) {
            this.arrowImage = null;
          }
          this.arrowImage = Image.createImage("/pai2.png");
          ((Graphics)localObject).drawImage(this.arrowImage, 68, 69, 0);
          this.arrowImage = null;
          
          this.cursorFrame = Image.createImage("/kuang.png"); 
          if (this.backButtonImg != null) {
            this.backButtonImg = null;
          }
          this.backButtonImg = Image.createImage("/pai1.png");

          this.blinkPhase = 1;
        	
        } catch (Exception ex){
            ex.printStackTrace();
          }
        	state = 2;
        	break;
        case 2:
        	paramGraphics.drawImage(this.backBuffer, 0, 0, 0);
        	switch (this.key)
            {
            case -2: 
            case 56: 
            	 // index stays within 0 to 3. A step past either end is undone and the cursor
            	 // keeps its place.
            	 this.index += 1;
                if (this.index > 3)
                {
                  this.index -= 1;                
                  break;
                }            
                this.cursorY = (23 * this.index);
                break;
            case -1: 
            case 50: 
            	 this.index -= 1;
                if (this.index < 0)
                {
                  this.index += 1; 
                  
                  break;
                }            
                this.cursorY = (23 * this.index);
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
            // Cleared every frame so one press moves one step.
            this.key = 0;
            paramGraphics.drawImage(this.cursorFrame, 57, 66 + this.cursorY, 0);
            paramGraphics.setFont(this.font1);
            paramGraphics.setColor(0,0,0);
            switch(index){
            case 0:
            		  // The image stays at (68, 69) while the 43x10 clip moves down 23 * index,
            		  // revealing the image rows that match the chosen item.
            		  drawClippedImage(paramGraphics, this.backButtonImg, 68, 69, 68, 69, 43, 10);
            		  break;
            case 1:
            		 
            		  drawClippedImage(paramGraphics, this.backButtonImg, 68, 69, 68, 92, 43, 10);
            		  break;
            case 2:	
					  drawClippedImage(paramGraphics, this.backButtonImg, 68, 69, 68, 115, 43, 10);
            		  break;
            case 3:	
					  // The last item's clip is narrowed by 11 pixels on each side: x 79, width
					  // 21.
					  drawClippedImage(paramGraphics, this.backButtonImg, 68, 69, 68+11, 138, 43-22, 10);
            		  break;           		  
            }
            
            
            break;
        case 3:
        	clearImages();
            switch (this.index)
            {
            case 0: 
                nextScreen = 15;
                state = 1;
              break;
            case 1: 
            	
                connectType = 2;
                nextScreen = 17;
                this.paintConnecting(paramGraphics);
              break;
            case 2: 
            	AboutForm screen = new AboutForm(this, this, 0);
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
     * Help screen, paged eight lines at a time with up and down.
     */
    private void paintHelp(Graphics paramGraphics)
    {
      switch (state) {
      case 1: 	
     	 try {            
           clearData();
           // 29 lines, indices 0 to 28. The 28 passed to drawTextPage and used in the paging
           // checks is the last index, so changing the line count means changing all of them.
           helpText = new String[] { "剧情模式共4关，主角死",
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
           this.index = 0;
           backBuffer = null;
           backBuffer = Image.createImage(screenWidth, screenHeight);
           Graphics localGraphics = backBuffer.getGraphics();
           localGraphics.setColor(0, 0, 0);
           localGraphics.fillRect(0, 0, screenWidth, screenHeight);
           localGraphics.setColor(0, 0, 255);
           localGraphics.drawRect(0, 0, screenWidth, screenHeight);
           localGraphics.drawRect(1, 1, screenWidth - 2, screenHeight - 2);
           localGraphics.setColor(255, 255, 255);
           localGraphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
           localGraphics.drawString("游戏帮助", 50, 5, 0);
           localGraphics.setFont(font1);
           int lineY = 30;
           // The first page is drawn here and always shows the down arrow; later pages go through
           // drawTextPage.
           for (int m = this.index; m < 8; m++) {
             localGraphics.drawString(helpText[m], 5, lineY, 0);
             lineY += 20;
           }
           localGraphics.drawString("↓", 163, 190, 0);
          } 
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
          state = 2;
          break;
        case 2:
          paramGraphics.drawImage(backBuffer, 0, 0, 0);
        	switch (this.key)
            {
            case -7: 
              helpText = null;
              state = 1;
              nextScreen = 2;
              break;
            case -2: 
            case 56: 
              // Pages start at 0, 8, 16 and 24. A step to 32 passes 28 and is undone, so the last
              // page shows five lines.
              this.index += 8;
              if (this.index > 28) {
                this.index -= 8;
                break;
              }
              drawTextPage(helpText, 28, "游戏帮助", 50);
              break;
            case -1: 
            case 50: 
              this.index -= 8;
              if (this.index < 0) {
                this.index += 8;
                break;
              }
              drawTextPage(helpText, 28, "游戏帮助", 50);
              break;
            }
          
          this.key = 0;
          break;
        default:
          break;
        }
    }

    // Renders eight lines of pageLines starting at index into the back buffer, with scroll arrows.
    private void drawTextPage(String[] pageLines, int lastLine, String title, int titleX)
    {
      backBuffer = Image.createImage(screenWidth, screenHeight);
      Graphics localGraphics = backBuffer.getGraphics();
      localGraphics.setColor(0, 0, 0);
      localGraphics.fillRect(0, 0, screenWidth, screenHeight);
      localGraphics.setColor(0, 0, 255);
      localGraphics.drawRect(0, 0, screenWidth, screenHeight);
      localGraphics.drawRect(1, 1, screenWidth - 2, screenHeight - 2);
      localGraphics.setColor(255, 255, 255);
      localGraphics.setFont(font2);
      localGraphics.drawString(title, titleX, 5, 0);
      localGraphics.setFont(font1);
      int lineY = 30;
      if (this.index != 0) {
        localGraphics.drawString("↑", 163, 15, 0);
      }
      // lastLine is an inclusive index, not a count.
      for (int m = this.index; m < this.index + 8 && m <= lastLine; m++) {
        localGraphics.drawString(pageLines[m], 5, lineY, 0);
        lineY += 20;
      }
      // The down arrow shows only while another page exists. At index 16, 24 <= 28 shows it; at
      // 24, 32 does not.
      if (this.index + 8 <= lastLine) {
        localGraphics.drawString("↓", 163, 190, 0);
      }
    }
}
