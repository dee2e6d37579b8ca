/*
 * Canvas for the menus and other screens outside play, and the key handler that turns key events
 * into PlatformGame flags. paint() dispatches on PlatformGame.gameState: 5 draws the world, 0 a
 * loading bar, 2 the level-entry screen with play statistics, 9 the game-over frag counts, and 3,
 * 4 and 11 the menu, main options and pause options. Key events only set flags; paint() and
 * overlay() read and clear them, so menu steps happen once per press, on the next repaint.
 * overlay() waits for a key, can save progress to a record store, then switches to
 * PlatformGame.nextState, and loadGame() reads that record back.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class MenuScreen extends FullCanvas { 
	/**
	 * Index of the highlighted row; drawMenuItem highlights the row whose line equals it, and
	 * paint wraps it within the current screen's row count.
	 */
	public static int selected;		
	/**
	 * When true, the next paint in state 2 or 9 draws the whole screen and clears the flag; later
	 * paints only refresh the prompt strip at the bottom.
	 */
	public static boolean redraw;	
	/**
	 * Counts overlay() calls while waiting for a key; every 10 calls blinkOn flips, so the prompt
	 * shows for 10 repaints and hides for 10.
	 */
	public static int blinkTick=0; 
	public static boolean blinkOn;		
	/**
	 * elapsed is computed as now minus startTime plus timeOffset, in milliseconds, when the
	 * level-entry icons are first loaded; overlay() resets startTime and timeOffset when play
	 * resumes.
	 */
	public static long startTime=0;      
	public static long elapsed=0;          
	public static long timeOffset=0;          

	public static Image timeIcon; 
	public static Image percentIcon;

	public static String loadingText = "Loading ";
	public static String backText = "Back";
	/**
	 * Refers to either mainMenu or pauseMenu, and paint compares it by reference to tell which
	 * menu is showing.
	 */
	public static String[] menuItems;
	public static String[] mainMenu={"Start", "Continue", "Help", "Options", "Exit"};
	/**
	 * Lacks the Start entry, so paint shifts the selected index by one to reuse the mainMenu
	 * numbering.
	 */
	public static String[] pauseMenu={"Continue", "Help", "Options", "Exit"};
	public static String gameOverText="Game Over!";
	public static String[] soundTexts={"Sound ON", "Sound OFF"};
	public static String[] vibraTexts={"Vibra ON", "Vibra OFF"};
	public static String[] difficultyTexts={"Diff: NORMAL", "Diff: HARD", "Diff: ULTIMATE"};
	public static String pressKeyText="Press a Key";
	public static String secText="sec";
	public static String minText="min";
	public static String fragText="frag";
	public static String fragsText="frags";
	public static String optionsText="OPTIONS";
	public static String okText="OK";
	public static String titleText="TOP GUY";    
	public static String saveText="Save";
	public static String nextText="Next";

	/**
	 * Returns at once when another displayable, such as the help Alert, is current. Stores g and
	 * its DirectGraphics wrapper in PlatformGame so the other drawing code, including drawMenuItem
	 * and overlay, draws through them during this paint.
	 */
	protected void paint(final Graphics g) {
		if (Display.getDisplay(PlatformGame.instance).getCurrent() != this)
			return; 
		PlatformGame.graphics = g;
		PlatformGame.directGraphics = DirectUtils.getDirectGraphics(g);
		getHeight();
		getWidth();
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// In-game frame
		if(PlatformGame.gameState==5)PlatformGame.drawWorld();
		else if (PlatformGame.gameState == 0) {  
			// Loading bar: a 75-pixel outline filled loadProgress pixels wide.
			g.setColor(0x2382c5);
			g.drawRect(25, 112, 75, 5);
			g.fillRect(25, 112, PlatformGame.loadProgress, 5);
		} else if (PlatformGame.gameState == 2) {   // Entering level
			// The prompt strip is cleared on every paint so the blinking prompt can turn off
			// without redrawing the whole screen.
			g.setColor(0x000000);
			g.fillRect(5,105,120,20);
			if (redraw) {
				redraw = false;
				g.fillRect(0, 0, 255, 255);
				g.setColor(0x2382c5);
				g.drawString(loadingText+PlatformGame.levelId, getWidth() >> 1, PlatformGame.levelId==1?40:7, Graphics.HCENTER|Graphics.TOP);
				//Draw screen frame
				g.setColor(0xfefefe);
				PlatformGame.graphics.drawRect(1,1,125,125);
				if(!PlatformGame.isNewGame){
					// Icons load once per level-entry screen, and the null check also fixes
					// elapsed at that first draw; overlay() clears the icons when play resumes. If
					// loading throws, elapsed is not updated.
					try {if(timeIcon==null){timeIcon=Image.createImage("/r/c"); percentIcon=Image.createImage("/r/a");
					elapsed=System.currentTimeMillis()-startTime+timeOffset;}
					} catch (Exception e) {}
					PlatformGame.graphics.drawImage(timeIcon,  36, 30,Graphics.TOP|Graphics.LEFT);
					PlatformGame.graphics.drawImage(percentIcon,  37, 50,Graphics.TOP|Graphics.LEFT);
					PlatformGame.directGraphics.drawPixels(LevelLoader.frameData[23], true,0,14, 35, 70, 14, 11,0,DirectGraphics.TYPE_USHORT_4444_ARGB);
					PlatformGame.directGraphics.drawPixels(LevelLoader.frameData[24], true,0,14, 35, 90, 14, 11,0,DirectGraphics.TYPE_USHORT_4444_ARGB);
					int accuracy=0;
					// Integer arithmetic, so 7 hits from 9 shots gives 77%; with no shots it shows
					// 0%, and any value above 100 is capped.
					if(PlatformGame.shotCount!=0)accuracy=PlatformGame.hitCount*100/PlatformGame.shotCount;
					if(accuracy>100)accuracy=100;
					PlatformGame.graphics.drawString(accuracy+"%",59,52, Graphics.TOP|Graphics.LEFT);					  
					// elapsed 135000 ms gives 2 minutes and 15 seconds, shown as "2 min 15 sec";
					// under one minute only the seconds appear.
					long minutes=elapsed/60000; long seconds=(elapsed%60000)/1000;
					String time=seconds+" "+secText;
					if(minutes>0)time=minutes+" "+minText+" "+time;
					PlatformGame.graphics.drawString(time,55,34,Graphics.TOP|Graphics.LEFT);					
					PlatformGame.graphics.drawString(PlatformGame.ammoFound+" / "+PlatformGame.ammoCrates,55,92,Graphics.TOP|Graphics.LEFT);
					PlatformGame.graphics.drawString(PlatformGame.healthFound+" / "+PlatformGame.healthCrates,55,72,Graphics.TOP|Graphics.LEFT);
				}
				}
			overlay(1);
		} else if (PlatformGame.gameState == 9) {   // Show game over statistics
			g.setColor(0x000000);
			g.fillRect(5,105,120,20);
			if (redraw) {
				redraw = false;
				g.fillRect(0, 0, 255, 255);
				g.setColor(0xfefefe);
				PlatformGame.graphics.drawRect(1,1,125,125);
			    PlatformGame.directGraphics.drawPixels(LevelLoader.frameData[75],true, 0,20, 5, 30, 20,22, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				PlatformGame.directGraphics.drawPixels(LevelLoader.frameData[102],true, 0,18, 5, 65, 18,22, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				PlatformGame.directGraphics.drawPixels(LevelLoader.frameData[114],true, 0,21, 66, 30, 21,22, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				PlatformGame.directGraphics.drawPixels(LevelLoader.frameData[140],true, 0,18, 66, 65, 18,24, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
			   // Singular unit for 0 or 1 frags, plural above 1; each counter is drawn beside its
			   // own sprite.
			   String unit=" "+fragText;
			   if(PlatformGame.frags[0]>1)unit=" "+fragsText;			   
			    PlatformGame.graphics.drawString(PlatformGame.frags[0]+unit, 27, 80,Graphics.TOP|Graphics.LEFT);
			    unit=" "+fragText;
			 	 if(PlatformGame.frags[1]>1)unit=" "+fragsText;			   
			    PlatformGame.graphics.drawString(PlatformGame.frags[1]+unit, 27, 40,Graphics.TOP|Graphics.LEFT);
			    unit=" "+fragText;
			 	 if(PlatformGame.frags[3]>1)unit=" "+fragsText;			   
			    PlatformGame.graphics.drawString(PlatformGame.frags[3]+unit, 87, 40,Graphics.TOP|Graphics.LEFT);
			    unit=" "+fragText;
			 	 if(PlatformGame.frags[4]>1)unit=" "+fragsText;			   
			    PlatformGame.graphics.drawString(PlatformGame.frags[4]+unit, 87, 80,Graphics.TOP|Graphics.LEFT);
			    // The title uses a larger monospace font, then the small font is restored for the
			    // overlay prompt drawn next.
			    PlatformGame.graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
			    g.drawString(gameOverText,64,15,Graphics.BASELINE|Graphics.HCENTER);
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			}
			// Screen 2 has no loading bar; overlay only adds the blinking prompt and the key wait.
			overlay(2);
		} else 	if (PlatformGame.gameState == 3 || PlatformGame.gameState == 4 || PlatformGame.gameState==11) { // Rendering of menu and options screens
			
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, 255, 255);
			PlatformGame.graphics.setColor(0xffffff);
			PlatformGame.graphics.drawRect(1,1,125,125);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
			// The OK label sits in the bottom-right corner, inset by its text size plus 4 pixels
			// of padding and shifted back by 2.
			final int okWidth = (g.getFont().stringWidth(okText) + 4);
			final int okHeight = (g.getFont().getHeight() + 4);
			g.setColor(0x000000);
			g.setColor(0xfefefe);
			g.drawString(okText, getWidth()-okWidth+2, getHeight()-okHeight+2, Graphics.TOP|Graphics.LEFT);
			
			//Draw menu options
			if (PlatformGame.gameState == 3) {
				for (int n = 0; n < menuItems.length; n++)
					drawMenuItem(menuItems[n], n);
			} else {
				// Options rows: 0 Back, 1 sound, 2 vibra, and 3 difficulty only in the main
				// options (state 4); the pause options (state 11) have three rows.
				drawMenuItem(backText, 0);
				if (PlatformGame.soundOn)
					drawMenuItem(soundTexts[0], 1);
				else
					drawMenuItem(soundTexts[1], 1);
				if (PlatformGame.vibraOn)
					drawMenuItem(vibraTexts[0], 2);
				else
					drawMenuItem(vibraTexts[1], 2);
				if (PlatformGame.gameState == 4)
					drawMenuItem(difficultyTexts[PlatformGame.difficulty], 3);
				
			}
			
			PlatformGame.graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
			PlatformGame.graphics.setColor(0xefefef);
			
			if (PlatformGame.gameState == 3) {
				PlatformGame.graphics.drawString(titleText, getWidth() >> 1,15, Graphics.TOP | Graphics.HCENTER);
			} else {				
				PlatformGame.graphics.drawString(optionsText, getWidth() >> 1, 15, Graphics.TOP | Graphics.HCENTER);
			}
			
			// The handled flag is cleared here, so a held key moves the selection once per press,
			// and only one of down, up or fire is acted on per repaint.
			if (PlatformGame.isDownHeld) {
				PlatformGame.isDownHeld = false;
				if (PlatformGame.gameState == 3) {
					// Wraps past the last row: 5 rows for mainMenu, 4 for pauseMenu, 3 in the
					// pause options and 4 in the main options.
					if (++selected == menuItems.length)
						selected = 0;
				} else if (PlatformGame.gameState == 11) {
					if (++selected == 3)
						selected = 0;
				} else {
					if (++selected == 4)
						selected = 0;
				}
			} else if (PlatformGame.isUpHeld) {
				PlatformGame.isUpHeld = false;
				// In state 11 the active menu is the 4-entry pauseMenu, so length minus 2 gives 2,
				// the last of its three rows.
				if (--selected < 0) {
					if (PlatformGame.gameState == 3)
						selected = menuItems.length - 1;
					else if (PlatformGame.gameState == 11)
						selected = menuItems.length - 2;
					else
						selected = 3;
				}
			} else if (PlatformGame.isFireHeld) {
				
				PlatformGame.isFireHeld = false;
				
				// The right soft key sets both this flag and isFireHeld, so both are cleared for
				// one press.
				PlatformGame.isRightSoftHeld = false;

				if (PlatformGame.gameState == 3) {
					int i = selected;
					// skip first option when pausing game
					if (menuItems == pauseMenu)
						i++;
					// After the shift both menus use one numbering: 0 Start, 1 Continue, 2 Help, 3
					// Options, 4 Exit.
					if (i == 0) {
						PlatformGame.resetState();
						PlatformGame.isNewGame = true; 
						PlatformGame.startLevel();
					} else if (i == 1) {
						// From the main menu Continue loads the saved record; isNewGame keeps the
						// following entry screen from showing statistics or the Save option.
						if (menuItems == mainMenu){
							PlatformGame.isNewGame = true;
							loadGame();
						}
						else {
							// Resuming from pause restarts the play timer from now.
							startTime = System.currentTimeMillis();
							PlatformGame.gameState = 5;
						}
					}else if (i == 2) {
						showHelp();
					}else if (i == 3) {
						// The main menu opens options with difficulty (state 4), the pause menu
						// opens them without it (state 11).
						if (menuItems == mainMenu)
							PlatformGame.gameState = 4;
						else
							PlatformGame.gameState = 11;
						selected = 0;
					} else if (i == 4) {
						// Exit leaves the application only from the main menu; from the pause menu
						// it returns to the main menu.
						if (menuItems == mainMenu) {
							PlatformGame.instance.exitGame();
						} else {
							menuItems = mainMenu;
							PlatformGame.gameState = 3;
							selected = 0;
						}
					}
				} else if (PlatformGame.gameState == 4 || PlatformGame.gameState == 11) {
					// Back saves the options and returns to state 3; menuItems is unchanged, so
					// the pause options go back to the pause menu.
					if (selected == 0) {
						PlatformGame.gameState = 3;
						PlatformGame.saveOptions();
					} else if (selected == 1) { 
						PlatformGame.soundOn =!PlatformGame.soundOn;
					} else if (selected == 2) { 
						PlatformGame.vibraOn =!PlatformGame.vibraOn;
					}else if (selected == 3 && PlatformGame.gameState == 4) { 
						// Difficulty cycles 0, 1, 2, 0 and indexes difficultyTexts.
						PlatformGame.difficulty++;
						if (PlatformGame.difficulty > 2)
							PlatformGame.difficulty = 0;
					}
				}
			}
		}
	}

	/**
	 * Press and release both go through handleKey, so a flag is set on press and cleared on
	 * release unless paint or consume() clears it first.
	 */
	protected void keyPressed(final int keyCode) {
		handleKey(keyCode, true);
	}

	protected void keyReleased(final int keyCode) {
		handleKey(keyCode, false);
	}

	/**
	 * Number keys 2, 4, 6 and 8 double the arrow actions, 1, 3, 7 and 9 are the diagonals, 5 and
	 * both soft keys count as fire, 0 switches and # pauses.
	 */
	protected void handleKey(final int keyCode, final boolean pressed) {
		if (keyCode == FullCanvas.KEY_SOFTKEY1) {
			PlatformGame.isLeftSoftHeld = pressed;
		}
		if (keyCode == FullCanvas.KEY_SOFTKEY2) {
			PlatformGame.isRightSoftHeld =pressed;
		}
		int action = getGameAction(keyCode);		
		if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
			PlatformGame.isUpHeld = pressed;
		}
		if (action == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6) {
			PlatformGame.isRightHeld = pressed;
		}
		if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
			PlatformGame.isDownHeld = pressed;
		}
		if (action == Canvas.LEFT || keyCode == Canvas.KEY_NUM4) {
			PlatformGame.isLeftHeld = pressed;
		}
		if (keyCode == Canvas.KEY_NUM1) {
			PlatformGame.isUpLeftHeld = pressed;
		}
		if (keyCode == Canvas.KEY_NUM3) {
			PlatformGame.isUpRightHeld = pressed;
		}
		if (keyCode == Canvas.KEY_NUM7) {
			PlatformGame.isDownLeftHeld = pressed;
		}
		if (keyCode == Canvas.KEY_NUM9) {
			PlatformGame.isDownRightHeld = pressed;
		}
		if (keyCode == Canvas.KEY_NUM0) {
			PlatformGame.isSwitchHeld = pressed;
		}
		// During play the left soft key pauses; the early return keeps it from also setting
		// isFireHeld.
		if(PlatformGame.gameState==5&&keyCode == FullCanvas.KEY_SOFTKEY1){
			PlatformGame.isPauseHeld = pressed;
			return;
		}	
		if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5 || keyCode == FullCanvas.KEY_SOFTKEY1 || keyCode == FullCanvas.KEY_SOFTKEY2) {
			PlatformGame.isFireHeld = pressed;
		}
		 if (keyCode == Canvas.KEY_POUND) {
			PlatformGame.isPauseHeld = pressed;
		}

	}	
	
	/**
	 * Rows start at y 50 and are 15 pixels apart, so row 3 sits at y 95; the selected row is near
	 * white, the others grey.
	 */
	public static final void drawMenuItem(final String text, final int line) {
		if (selected == line)
			PlatformGame.graphics.setColor(0xfafafa);
		else
			PlatformGame.graphics.setColor(0x646464);
		PlatformGame.graphics.drawString(text, ( PlatformGame.canvas.getWidth() >> 1),  line * 15 + (50),Graphics.TOP | Graphics.LEFT | Graphics.HCENTER);
	}
	

	/**
	 * Reports whether any of these movement, switch or fire flags is set and clears them all, so
	 * one press is used once. The soft-key and pause flags are neither tested nor cleared.
	 */
	public static boolean consume(){
		if(PlatformGame.isUpHeld|PlatformGame.isLeftHeld|PlatformGame.isRightHeld|PlatformGame.isUpRightHeld|PlatformGame.isDownLeftHeld|PlatformGame.isDownRightHeld|PlatformGame.isSwitchHeld|PlatformGame.isDownHeld|PlatformGame.isFireHeld){
			PlatformGame.isUpHeld=PlatformGame.isLeftHeld=PlatformGame.isRightHeld=PlatformGame.isUpRightHeld=PlatformGame.isDownLeftHeld=PlatformGame.isDownRightHeld=PlatformGame.isSwitchHeld=PlatformGame.isDownHeld=PlatformGame.isFireHeld=false;
			return true;
		}else return false;
		
	}
	
	/**
	 * Draws the bottom strip of the level-entry (screen 1) and game-over (screen 2) screens. Until
	 * PlatformGame.isWaitingForKey is set, screen 1 shows the load bar; after that a blinking
	 * prompt shows, and a consumed key moves to PlatformGame.nextState and resets the counters and
	 * timer of the level.
	 */
	public static void overlay(int screen){
		if(!PlatformGame.isWaitingForKey){    
			if(screen==1){
				PlatformGame.graphics.setColor(0x64c8);  
				PlatformGame.graphics.drawRect(27,111,75,5);
				PlatformGame.graphics.setColor(0x32ff);  
				PlatformGame.graphics.fillRect(28,111,PlatformGame.loadProgress,5);
				}
		}else{ 
			blinkTick++;
			if(blinkTick==10){
				blinkOn=!blinkOn;
				blinkTick=0;
			}
			if(blinkOn){
				PlatformGame.graphics.setColor(0xc5ac23);  
				// After a finished level the prompt is Save on the left and Next on the right
				// instead of the single key prompt.
				if(PlatformGame.gameState==2&&!PlatformGame.isNewGame){
					PlatformGame.graphics.drawString(saveText, 5, 108, Graphics.TOP|Graphics.LEFT);
					PlatformGame.graphics.drawString(nextText, PlatformGame.canvas.getWidth()-5, 108, Graphics.TOP|Graphics.RIGHT);
				}else
				PlatformGame.graphics.drawString(pressKeyText, PlatformGame.canvas.getWidth() >> 1,108, Graphics.TOP | Graphics.HCENTER);
			}		
			// The left soft key saves a 9-byte record holding level, ammo, health, player state
			// and five frag counters, each cast to a byte, so values outside -128 to 127 wrap.
			if(PlatformGame.isLeftSoftHeld&&!PlatformGame.isNewGame&&PlatformGame.gameState==2){
				try{
				RecordStore rs=RecordStore.openRecordStore("/P/res/save", true);
				byte[] record = new byte[9];
				// An empty store first gets a blank record, so setRecord has a record 1 to
				// overwrite.
				if(rs.getNumRecords()==0) 
				 rs.addRecord(record, 0, record.length);
				 record[0]=(byte) PlatformGame.levelId;
				 record[1]=(byte) GameLogic.ammo;
				 record[2]=(byte) GameLogic.health;
				 record[3]=(byte) GameLogic.state;
				 record[4]=(byte) PlatformGame.frags[0];
				 record[5]=(byte) PlatformGame.frags[1];
				 record[6]=(byte) PlatformGame.frags[2];
				 record[7]=(byte) PlatformGame.frags[3];
				 record[8]=(byte) PlatformGame.frags[4];
	             rs.setRecord(1, record, 0, record.length);
	                rs.closeRecordStore(); rs=null;	record=null; 
			}catch(Exception e){};
			// Setting the fire flag makes the consume() below succeed, so saving also moves on to
			// the next state, even when the save threw.
			PlatformGame.isFireHeld=true;			
			}
			if(consume()){
				PlatformGame.isWaitingForKey=false;   
				PlatformGame.gameState=PlatformGame.nextState;
				// Clearing the icons makes the next level-entry screen load them again and
				// recompute elapsed.
				timeIcon=null;
				percentIcon=null;
				PlatformGame.hitCount=0;
				PlatformGame.shotCount=0;  
				timeOffset=0;
				PlatformGame.isNewGame=false;    
				startTime=System.currentTimeMillis();
				System.gc();    
			}
		}
	}
	/**
	 * Builds the help text from the UTF strings in the /r/help resource, shows it in an Alert
	 * titled with the Help entry and no timeout, and returns to the game canvas when it is
	 * dismissed.
	 */
	public static final void showHelp() {
		Alert help=new Alert(mainMenu[2]); 
		help.setTimeout(Alert.FOREVER);
		try{
			String text="";String line="";
			DataInputStream dis = new DataInputStream(PlatformGame.instance.getClass().getResourceAsStream("/r/help"));
			try
			{
				// readUTF does not return null, so the loop ends through the EOFException thrown
				// at the end of the stream.
				while ((line = dis.readUTF()) != null) { 
					 text=text+line+"\n";
				}
		    }catch(EOFException eof){}
			dis.close(); dis=null;
		help.setString(text);        
		}catch(Exception e){}
		Display.getDisplay(PlatformGame.instance).setCurrent(help,PlatformGame.canvas);
	}
	/**
	 * Restores the record written by overlay(); an empty store resets the state instead. Either
	 * way the level then starts, while an exception skips startLevel.
	 */
	public static void loadGame(){
		try{
			RecordStore rs=RecordStore.openRecordStore("/P/res/save", true);
			if(rs.getNumRecords()==0)PlatformGame.resetState();
			else{
				byte buffer[] =rs.getRecord(1);
				// The level is loaded as the saved number minus one, so a saved 3 becomes 2 before
				// startLevel runs.
				PlatformGame.levelId= (--buffer[0]);
				GameLogic.ammo=buffer[1];  
				GameLogic.health=buffer[2]; 
				GameLogic.state=buffer[3]; 
				// The death timer is reset because it is not part of the save record.
				GameLogic.dyingTimer=0;
				PlatformGame.frags[0]=buffer[4];
				PlatformGame.frags[1]=buffer[5];
				PlatformGame.frags[2]=buffer[6];
				PlatformGame.frags[3]=buffer[7];
				PlatformGame.frags[4]=buffer[8];
			}	
			rs.closeRecordStore(); rs=null;
			PlatformGame.startLevel(); 
			System.gc();
		}catch(Exception e){};
		
	}
}
