/*
 * Acts as the MIDlet that holds the game's global state in static fields and drives the frame
 * loop. The constructor swaps menu texts for app properties, and startApp shows the canvas and
 * starts run on gameThread. run waits until graphics is set, shows the splash, loads saved options
 * and resources, then loops: it updates the game while gameState is 5, repaints, and paces frames
 * to about 35 ms. startLevel, resetState and clearWorld set up and tear down levels, while sound
 * and vibration go through the Nokia APIs, which swallow any exceptions.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class PlatformGame extends MIDlet implements Runnable {
    public static volatile Graphics graphics;
    public static MenuScreen canvas;
    public static DirectGraphics directGraphics;
    public static Thread gameThread;
    public static PlatformGame instance;
    public static int loadProgress;
    public static boolean isLeftHeld,isRightHeld,isUpHeld,isUpRightHeld,isDownRightHeld,isUpLeftHeld;
    public static boolean isDownLeftHeld,isFireHeld,isDownHeld,isSwitchHeld;
    public static boolean isPauseHeld,isLeftSoftHeld,isRightSoftHeld;
    public static int gameState,nextState,pendingState;
    public static boolean isNewGame;
    public static int shotCount,hitCount,healthCrates,healthFound,ammoCrates,ammoFound;
    public static int[] frags=new int[5];
    public static AnimatedSprite shotSprite,ammoSprite,particleSprite,gunIcon;
    public static AnimatedSprite rocketIcon,healthIcon,crateSprite;
    public static AnimatedSprite rocketSprite;
    public static DrawableObject healthPickup,ammoPickup;
    public static int levelId,enemiesLeft;
    public static long lastFrameTime;
    public final static int MAX_LIVES=10;
    /**
     * Tone data played through playSound in Sound.FORMAT_TONE.
     */
    public static byte[] levelStartSound={2,74,58,64,4,0,67,32,-126,36,73,6,32,-117,9,
    -80,-86,8,-96,-86,12,32,-78,10,-96,-103,18,65,8,38,-126,104,42,-126,
    -60,73,4,32,-62,12,32,-78,10,-96,-102,10,-96,-102,8,-112,0,0
    };
    public static byte[] levelClearSound={2,74,58,64,4,0,55,32,68,-124,16,
	69,-124,88,108,-120,48,68,-101,65,18,16,65,22,17,97,50,17,33,-76,17,
	33,4,17,97,22,27,34,12,17,38,-48,68,0,0,0
    };
    public static byte[] explosionSound={2,74,58,64,4,0,9,40,105,-124,88,77,-128,0,0};
    public static byte[] jumpSound={2,74,58,64,4,0,7,40,-126,108,0,0,0};
    public static byte[] shotSound={2,74,58,64,4,0,7,40,-126,-84,0,0,0};
    public static byte[] pickupSound={2,74,58,64,4,0,7,40,-93,76,0,0,0};
    public static boolean isWaitingForKey;
    public static boolean vibraOn=true,soundOn=true;
    public static int difficulty;
    
    public PlatformGame() {
	System.gc();
	instance=this;
	canvas=new MenuScreen();
	gameThread=new Thread(this);
	String loc="";
	// Each main menu entry serves as its own property key and is replaced when the property
	// exists.
	for(int i=0;i<MenuScreen.mainMenu.length;i++) {
	    loc=getProperty(MenuScreen.mainMenu[i]);
	    if(loc!=null) MenuScreen.mainMenu[i]=loc;
	}
	loc=getProperty("ContinueGame");
	if(loc!=null) MenuScreen.mainMenu[1]=loc;
	// The pause menu copies the main menu from index 1 on, so pauseMenu needs at most
	// mainMenu.length-1 entries.
	for(int i=1;i<MenuScreen.pauseMenu.length+1;i++) MenuScreen.pauseMenu[i-1]=MenuScreen.mainMenu[i];
	loc=getProperty("Loading");
	if(loc!=null) MenuScreen.loadingText=loc;
	loc=getProperty("GameOver");
	if(loc!=null) MenuScreen.gameOverText=loc;
	// These texts use their default value as their property key.
	loc=getProperty(MenuScreen.backText);
	if(loc!=null) MenuScreen.backText=loc;
	loc=getProperty("SoundON");
	if(loc!=null) MenuScreen.soundTexts[0]=loc;
	loc=getProperty("SoundOFF");
	if(loc!=null) MenuScreen.soundTexts[1]=loc;
	loc=getProperty("VibraON");
	if(loc!=null) MenuScreen.vibraTexts[0]=loc;
	loc=getProperty("VibraOFF");
	if(loc!=null) MenuScreen.vibraTexts[1]=loc;
	loc=getProperty("DiffNORMAL");
	if(loc!=null) MenuScreen.difficultyTexts[0]=loc;
	loc=getProperty("DiffHARD");
	if(loc!=null) MenuScreen.difficultyTexts[1]=loc;
	loc=getProperty("DiffULTIMATE");
	if(loc!=null) MenuScreen.difficultyTexts[2]=loc;
	loc=getProperty("PressAKey");
	if(loc!=null) MenuScreen.pressKeyText=loc;
	loc=getProperty("TopGuy");
	if(loc!=null) MenuScreen.titleText=loc;
	loc=getProperty(MenuScreen.secText);
	if(loc!=null) MenuScreen.secText=loc;
	loc=getProperty(MenuScreen.minText);
	if(loc!=null) MenuScreen.minText=loc;
	loc=getProperty(MenuScreen.fragText);
	if(loc!=null) MenuScreen.fragText=loc;
	loc=getProperty(MenuScreen.fragsText);
	if(loc!=null) MenuScreen.fragsText=loc;
	loc=getProperty(MenuScreen.optionsText);
	if(loc!=null) MenuScreen.optionsText=loc;
	loc=getProperty(MenuScreen.okText);
	if(loc!=null) MenuScreen.okText=loc;
	loc=getProperty("Save");
	if(loc!=null) MenuScreen.saveText=loc;
	loc=getProperty("Next");
	if(loc!=null) MenuScreen.nextText=loc;
    }
    
    public static final String getProperty(String f) {
	// Needs instance, which the constructor sets before any call.
	return instance.getAppProperty(f);
    }
    
    public final void exitGame() {
	gameThread=null;
	setScreen(null);
	notifyDestroyed();
    }
    
    protected void destroyApp(final boolean b) {
	exitGame();
    }
    
    protected void pauseApp() {}
    
    protected void startApp() {
	setScreen(canvas);
	// startApp may run again after a pause, so the thread starts only when it is not alive.
	if(!gameThread.isAlive()) gameThread.start();
    }
    
    public void run() {
	MenuScreen.menuItems=MenuScreen.mainMenu;
	synchronized(this) {
	    canvas.repaint();
	    while(graphics==null);
	    showSplash();
	    while(true) {
		if(gameState==5) updateGame();
		canvas.repaint();
		canvas.serviceRepaints();
		// keep each frame at roughly 35 ms
		long sleepMillis=35-(System.currentTimeMillis()-lastFrameTime);
		// A frame that took 20 ms sleeps 15 ms; one that took more than 35 ms does not sleep.
		if(sleepMillis>0) try {
		    Thread.sleep(sleepMillis);
		} catch(final Exception ex) {}
		// The time is taken after the sleep, so the next measurement covers update and repaint.
		lastFrameTime=System.currentTimeMillis();
	    }
	}
    }
    
    public final void setScreen(final Displayable displayable) {
	Display.getDisplay(this).setCurrent(displayable);
    }
    
    /**
     * Sets health 3, ammo 3 and zero frags, and sets levelId to 0 so the next startLevel loads
     * level 1.
     */
    public final static void resetState() {
	gameState=3;
	GameLogic.health=3;
	GameLogic.ammo=3;
	frags[4]=frags[3]=frags[2]=frags[1]=frags[0]=0;
	GameLogic.state=0;
	GameLogic.dyingTimer=0;
	GameLogic.weapon=0;
	levelId=0;
    }
    
    /**
     * gameState 2 waits for a key before nextState 5 starts play. clearWorld must run first
     * because it also nulls Stage.shots, which is recreated after the loader runs.
     */
    public static void startLevel() {
	gameState=2;
	MenuScreen.redraw=true;
	nextState=5;
	isWaitingForKey=true;
	clearWorld();
	new LevelLoader(++levelId);
	Stage.shots=new Vector(10);
	SpatialGrid.setPosition(Stage.offsetX,Stage.offsetY);
	playSound(levelStartSound);
	System.gc();
    }
    
    public void showSplash() {
	gameState=0;
	System.gc();
	try {
	    graphics.setColor(246,7,10);
	    graphics.fillRect(0,0,255,255);
	    gameState=-100;
	    graphics.drawImage(Image.createImage("/r/jl"),64,64,Graphics.HCENTER|Graphics.VCENTER);
	    canvas.repaint();
	    canvas.serviceRepaints();
	    gameState=0;
	    Thread.sleep(1500L);
	    graphics.setColor(0);
	    graphics.fillRect(0,0,255,255);
	    graphics.drawImage(Image.createImage("/r/fs"),0,10,Graphics.TOP|Graphics.LEFT);
	    // options record: sound flag, vibra flag, difficulty
	    RecordStore rs=RecordStore.openRecordStore("/options",true);
	    byte[] data;
	    // The first run writes defaults of sound on, vibra on and difficulty 0; the first record
	    // added gets id 1, which is read back and overwritten later.
	    if(rs.getNumRecords()==0) {
		data=new byte[3];
		data[0]=1;
		data[1]=1;
		data[2]=0;
		rs.addRecord(data,0,data.length);
	    }
	    else
		data=rs.getRecord(1);
	    if(data[0]==0) soundOn=false;
	    if(data[1]==0) vibraOn=false;
	    difficulty=data[2];
	    rs.closeRecordStore();
	} catch(Exception ex) {}
        System.gc();
	LevelLoader.loadResources();
	gameState=3;
    }
    
    public final static void drawWorld() {
	Stage.drawAll();
	GameLogic.drawPlayer();
    }
    
    public final static void updateGame() {
	// Pausing uses up the key, opens the pause menu and adds the elapsed play time to timeOffset.
	if(isPauseHeld) {
	    isPauseHeld=false;
	    MenuScreen.selected=0;
	    MenuScreen.menuItems=MenuScreen.pauseMenu;
	    gameState=3;
	    MenuScreen.timeOffset+=System.currentTimeMillis()-MenuScreen.startTime;
	}
	if(gameState==5) {
	    if(enemiesLeft==0) startLevel();
	    // GameLogic.state 255 ends the run: it plays levelClearSound, goes to state 9 and returns
	    // to the menu after a key.
	    if(GameLogic.state==255) {
		playSound(levelClearSound);
		nextState=3;
		MenuScreen.menuItems=MenuScreen.mainMenu;
		gameState=9;
		isWaitingForKey=true;
		MenuScreen.redraw=true;
		clearWorld();
		return;
	    }
	    Stage.updateAll();
	    GameLogic.update();
	}
    }
    
    public final static void clearWorld() {
	// Drops level sprites, arrays and entity lists so the collector can reclaim them before the
	// next load.
	rocketSprite=crateSprite=healthIcon=rocketIcon=gunIcon=particleSprite=ammoSprite=shotSprite=null;
	ammoPickup=healthPickup=null;
	SpatialGrid.pickups.removeAllElements();
	SpatialGrid.backgrounds=SpatialGrid.blocks=null;
	SpatialGrid.enemies=null;
	Stage.explosions.removeAllElements();
	Stage.sparkles.removeAllElements();
	Stage.shots=null;
	SpatialGrid.cells=null;
	GameLogic.sprites=null;
        System.gc();
    }
    
    public final static void vibrate(final int i) {
	try {
	    // Vibrates at intensity 100 for i+10 ms, so vibrate(100) lasts 110 ms.
	    if(vibraOn) DeviceControl.startVibra(100,i+10);
	} catch(Exception ex) {}
    }
    
    public final static void playSound(byte[] data) {
	try {
	    if(soundOn) new Sound(data,Sound.FORMAT_TONE).play(1);
	} catch(Exception ex) {}
    }
    
    public static void saveOptions() {
	try {
	    RecordStore rs=RecordStore.openRecordStore("/options",true);
	    byte[] data=new byte[3];
	    if(soundOn) data[0]=1;
	    else data[0]=0;
	    if(vibraOn) data[1]=1;
	    else data[1]=0;
	    data[2]=(byte)difficulty;
	    // Overwrites record 1, which showSplash creates, in the same three-byte layout it reads.
	    rs.setRecord(1,data,0,data.length);
	    rs.closeRecordStore();
	    data=null;
	} catch(final Exception ex) {}
    }
}
