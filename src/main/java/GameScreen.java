/*
 * Renders every screen of the game on one full-screen MIDP Canvas and runs a frame thread that,
 * about every 100 ms, calls MoS_MIDLet.instance.update() and then repaints and waits for that
 * paint. paint chooses what to draw from MoS_MIDLet.screenState and reads almost all game data
 * from static MoS_MIDLet fields, while this class keeps only layout, timing, music and per-cell
 * animation state. Font metrics and bar sizes are computed on the first non-loading paint, and
 * graphics is set only while paint runs, so drawStatusBar may run only from paint. One static
 * Player carries the music: playMidi replaces it, and stopMusic and hideNotify stop it.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Runnable so that the same object is the body of the frame thread started in startThread. run
 * queues each frame with repaint and then blocks in serviceRepaints until paint has finished, so
 * an update driven by the loop never overlaps the paint of its own frame.
 */
public class GameScreen extends Canvas implements Runnable {

	/**
	 * Shared by all instances because it is static. playMidi stores a new Player here without
	 * stopping the old one, so the screen 22 code calls stopMusic before each playMidi. stopMusic
	 * and hideNotify act on whatever this field holds.
	 */
	public static Player player;

	/**
	 * The resource stream given to the last Player that playMidi created; every call replaces it.
	 */
	public static InputStream dataStream;

	/**
	 * Read by stopMusic, where true means a stopped track is wound back to its start. stopMusic
	 * sets it back to true only when a player exists, so with no player a false value waits for
	 * the next stopMusic that has one.
	 */
	public static boolean rewindOnStop = true;

	/**
	 * Genre index of the track that screen 22 last started, or 99 after it chose silence. It
	 * starts at -1, and playTone sets it back to -1. Since -1 is neither a genre nor 99, the next
	 * paint of screen 22 then stops the player and starts its track again.
	 */
	public static int lastTrack = -1;

	/**
	 * Track chosen by the last paint of screen 22 from the horizontal scroll position: leftTrack
	 * when mapCol is below 11, rightTrack when it is above 20, and centerTrack otherwise.
	 */
	public static int currentTrack;

	/**
	 * Not set in this class. In screen 22 it sets how long effects last, either framesPerSecond to
	 * 2 * framesPerSecond - 1 frames or exactly 2 * framesPerSecond frames. It also divides the
	 * start chances, so a higher value gives longer effects that start less often per frame.
	 */
	public byte framesPerSecond;

	/**
	 * Receives the nine portrait images loaded in the constructor and supplies the MIDlet-Version
	 * property shown on screen 2.
	 */
	public MoS_MIDLet midlet; // The parent MIDlet

	// Graphics variables
	public Graphics graphics;

	/**
	 * One countdown byte per slot of the rows-by-columns ring that screen 22 uses. 0 means idle, 1
	 * to 99 counts one kind of effect down to 0, and values above 100 count the other kind down;
	 * the step that reaches exactly 100 resets the slot to 0. Each visible animated cell reads and
	 * decrements its slot once per paint, so a timer value is a length in frames.
	 */
	public byte[] effectTimers;

	/**
	 * columns and rows are set once in the constructor and size the effect ring, and columns also
	 * sets how many map columns screens 4 and 22 draw. effectOffsetX and effectOffsetY shift which
	 * ring slot a screen cell uses; this class only reads them.
	 */
	public byte effectOffsetX, effectOffsetY, columns, rows;

	// True while a progress repaint has been requested
	public boolean loading;

	// The thread that will deliver frames to the screen
	public volatile Thread animationThread = null;

	// The number of milliseconds between refreshes of the screen
	public final int frameLimit = 100;

	/**
	 * While the round runs this holds the system time at which it effectively started, so now -
	 * pauseTime is the elapsed time that screens 14 and 22 turn into their countdowns. While
	 * paused it holds the elapsed milliseconds instead, and togglePause switches between the two
	 * forms.
	 */
	public long pauseTime;

	// True if the game is currently paused
	public boolean paused;

	public boolean enterReturnScreen;

	public boolean enterBackScreen;

	// While true the update and repaint in run() are skipped
	public boolean updatesSuspended;

	/**
	 * Raw key code of the most recent key press. The constructor sets it to 123456789 before any
	 * key arrives, keyPressed overwrites it, and nothing in this class resets it.
	 */
	public int lastKey;

	/**
	 * Read but never written here. Screen 22 alternates sprites on its parity and starts queue
	 * effects at tile 5 only while it is below 15.
	 */
	public int tick;

	/**
	 * Seeded from the clock in the constructor. Screen 22 draws from it for tile variants, effect
	 * starts, effect lengths and sprite frames, several times per cell in each frame.
	 */
	public Random random;

	/**
	 * When false, playMidi does nothing, so no track starts; stopMusic does not depend on it.
	 */
	public boolean musicOn;
	/**
	 * tileSheet is cut into 20-by-20 cells that are addressed by tile id through tileColumns.
	 * picture is drawn whole on menu screens, and in screen 22 it serves as a sheet of 15-by-20
	 * sprite cells addressed through spriteColumns. menuIcons is a strip of 12-pixel-wide icons
	 * addressed by x offset.
	 */
	public Image tileSheet, menuIcons, picture;
	/**
	 * The screen size and its halves are set in the constructor. The image sizes and column counts
	 * are not set in this class and must be filled in before any screen that clips to them is
	 * painted.
	 */
	public int tileSheetWidth, tileSheetHeight, tileColumns, pictureWidth, spriteColumns, pictureHeight,
			menuIconsWidth, menuIconsHeight, screenWidth, screenHeight, centerY, centerX;
	/**
	 * Derived from the font height on the first non-loading paint and 0 before it. barHeight is
	 * one bar and halfBar half a bar. contentTop is two bars, where content begins, bottomMargin
	 * is three bars and menuHeight is four bars.
	 */
	public int barHeight, halfBar, contentTop, bottomMargin, menuHeight;
	/**
	 * Top of text centred vertically in the bar that starts at contentTop: contentTop plus half a
	 * bar, minus half the font height. The list screens start their rows here.
	 */
	public int menuTop;
	/**
	 * Stays null until the first non-loading paint. Until then the loading screen calls
	 * setFont(null), which MIDP treats as the default font. drawStatusBar must not run before
	 * then, because it measures text with this font.
	 */
	public Font font;

	/**
	 * Byte copies of the font height and of half of it; every text row below is spaced by
	 * fontHeight.
	 */
	public byte fontHeight, fontHalfHeight;

	/**
	 * Drawn centred above the progress box on the loading screen when it is not null.
	 */
	public String title;

	/**
	 * loadProgress is how many blocks the loading screen fills, and requestRepaint sets it. mapCol
	 * and mapRow are the map column and row shown in the top-left screen cell of screens 4 and 22.
	 */
	public byte loadProgress, mapCol, mapRow;

	/**
	 * Not changed in this class. Screen 4 draws its cursor and piece overlays only while it is
	 * true, and screen 22 uses it to pick between two sprite frames, so toggling it makes them
	 * flash.
	 */
	public boolean blinkOn;

	public byte frames;

	public long secondStart;

	/**
	 * Text table indexed by fixed numbers throughout paint. Some entries hold a short title, a
	 * '\n' and a longer text. drawStatusBar cuts names at the newline and several screens split
	 * entries there, so those entries must contain one.
	 */
	public String[] labels;

	/**
	 * Plays a single tone through Manager.playTone, whose arguments are note, duration in
	 * milliseconds and volume: note 60 for 100 ms at volume 80. Any exception is ignored, so a
	 * device without tone support stays silent.
	 */
	public void playTone() {
		try {
			Manager.playTone(60, 100, 80);
			// Setting lastTrack to -1 makes the next paint of screen 22 see a changed track and
			// restart its music.
			lastTrack = -1;
		} catch (Exception e) {
		}
	}

	/**
	 * Shows the loading screen with i filled blocks and paints it before returning: repaint queues
	 * the whole screen and serviceRepaints blocks until paint has run. The box has room for six
	 * blocks, so i is expected to be 0 to 6. This class never sets loading back to false, so paint
	 * keeps showing only this screen until loading is cleared.
	 */
	public void requestRepaint(int i) {
		this.loadProgress = (byte) i;
		this.loading = true;
		this.repaint(0, 0, this.screenWidth, this.screenHeight);
		this.serviceRepaints();
	}

	// Starts the worker thread
	public void startThread() {
		// Starts a new frame thread; storing it in animationThread also makes any earlier thread
		// leave its loop. paused is forced to true so that togglePause both unpauses and turns
		// pauseTime into a start time. From the constructor's 0, pauseTime becomes the current
		// time, so the round timers start at 0 elapsed.
		animationThread = new Thread(this);
		animationThread.start();
		paused = true;
		// Clears any earlier suspension, so the first pass of the loop already calls update and
		// repaints.
		updatesSuspended = false;
		togglePause();
	}

	// Shuts down the worker thread
	public void stopThread() {
		// Setting animationThread to null ends the loop in run()
		animationThread = null;
	}

	// Main animation thread
	public void run() {
		// The loop compares animationThread against the thread it started on, so only the thread
		// stored most recently keeps running. The null from stopThread and a later startThread
		// both end this thread at its next check. animationThread is volatile, so this check sees
		// the change without locking.
		Thread t = Thread.currentThread();
		try {
			while (t == animationThread) { // While this is the designated
											// animation thread
				// Save the time now to keep an even framerate
				long tm = System.currentTimeMillis();
				// Suspended passes still wait out the frame and run gc, so the thread keeps its
				// 100 ms rhythm and resumes updates as soon as the flag clears.
				if (updatesSuspended) {
					// do nothing
				} else {
					// Calls the static MoS_MIDLet.instance rather than the midlet field. update
					// always runs before the repaint, so each frame shows the state that was just
					// computed.
					MoS_MIDLet.instance.update();
					// Force immediate redraw
					this.repaint(0, 0, this.getWidth(), this.getHeight());
					// Keep GUI in sync with changing data
					this.serviceRepaints();
				}
				// Put the thread to sleep for the current framerate interval
				// minus the time this cycle has taken
				tm = System.currentTimeMillis() - tm;
				// If update and paint took 30 ms the thread waits 70 ms. If they took 120 ms it
				// only yields and starts the next frame at once, so slow frames are not made up
				// later. Object.wait needs the monitor, hence synchronized (this), and a notify on
				// this object would end the wait early.
				if (tm < frameLimit) {
					synchronized (this) {
						this.wait(frameLimit - tm);
					}
				} else {
					Thread.yield();
				}
				// Asks for a garbage collection on every pass, suspended ones included.
				System.gc();
			}
		} catch (InterruptedException ie) {
			// Both catch blocks sit outside the while, so an interrupt or any Exception from
			// update or paint ends this thread for good, while animationThread still refers to it.
			// Only a new startThread call brings frames back.
			System.out.println(ie);
			ie.printStackTrace();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			// Adds the active screen state to the error output.
			System.out.println("MoS_MIDLet.midlet.MODE:"
					+ MoS_MIDLet.screenState);
		}
	}

	/**
	 * Called by MIDP when the canvas leaves the display. It records whether music was playing, may
	 * call ToMsgMode, and then stops the music without rewinding it.
	 */
	public void hideNotify() {
		// gamePaused is set only when music was actually playing.
		if (player != null && player.getState() == Player.STARTED) {
			// Nothing in this class sets MoS_MIDLet.gamePaused back to false.
			MoS_MIDLet.gamePaused = true;
		}
		// Skipped while paused. Otherwise ToMsgMode is called with labels[70] and -1 for both byte
		// arguments on every screen except these: 0, 1 and 11, which paint only the picture; 6,
		// the state the constructor sets, which paints as blank white; and 27, the language list.
		if (!paused) {
			if ((MoS_MIDLet.screenState != 0) && (MoS_MIDLet.screenState != 1) && (MoS_MIDLet.screenState != 6) && (MoS_MIDLet.screenState != 11) && (MoS_MIDLet.screenState != 27))
				MoS_MIDLet.instance.ToMsgMode(
						labels[70],
						(byte) -1,
						(byte) -1);
		}
		// The order matters here: the flag must be false when stopMusic runs, or the track is
		// wound back to 0.
		rewindOnStop = false;
		stopMusic();
	}

	/**
	 * Empty. Music stopped by hideNotify does not restart here, and pauseTime keeps its value, so
	 * the round clocks go on counting while the canvas is hidden unless togglePause is called.
	 */
	public void showNotify() {
	}

	/**
	 * Each call turns pauseTime into its other form. Example: the round starts at 1000 ms, so
	 * pauseTime is 1000. Pausing at 5000 gives 4000 elapsed. Resuming at 9000 gives 9000 - 4000 =
	 * 5000, so now - pauseTime is 4000 again and the 4 seconds spent paused are not counted. Calls
	 * must alternate with real pauses and resumes, because one extra call swaps the meaning of
	 * pauseTime.
	 */
	public void togglePause() {
		/*
		 * Adjust the recorded system time for how long the game has been
		 * paused
		 */
		pauseTime = System.currentTimeMillis() - pauseTime;
		paused = !paused;
	}

	/**
	 * Builds the canvas in full-screen mode and sets everything that does not need a Graphics.
	 * Font metrics, bar sizes and the graphics field are left for the first paint, so
	 * drawStatusBar cannot be used between construction and that paint.
	 */
	public GameScreen(MoS_MIDLet midlet) {
		// Full-screen mode is set before getWidth and getHeight are read below, so the stored size
		// is the one reported after the switch.
		this.setFullScreenMode(true);
		loading = false;
		this.midlet = midlet;
		// Starts in screen 6, which paint draws as only the white background.
		MoS_MIDLet.screenState = 6;
		// Initialize game variables
		pauseTime = 0;
		frames = 0;

		lastKey = 123456789;
		random = new Random(System.currentTimeMillis());

		font = null;

		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		// Halves by shifting. Example: a 176 by 208 screen gives centerX 88 and centerY 104.
		centerY = screenHeight >> 1;
		centerX = screenWidth >> 1;

		// One more column than fits whole, so a partly visible column is still drawn. Example:
		// width 176 gives 176 / 20 + 1 = 9.
		columns = (byte) (screenWidth / 20 + 1);
		// bottomMargin still holds 0 here because paint sets it later, so this works out to
		// screenHeight / 20 + 2; a height of 208 gives 12. Screen 22 draws fewer rows than this,
		// so the effect ring always has at least as many rows as are drawn.
		rows = (byte) ((screenHeight - bottomMargin) / 20 + 2);

		// Load sprites
		try {
			// All nine loads share one try block, so the first missing or broken image stops the
			// rest. Portraits loaded before it stay set, and the later fields keep their old
			// values.
			this.midlet.djPortrait0 = Image.createImage("/dj0.png");
			this.midlet.djPortrait1 = Image.createImage("/dj1.png");
			this.midlet.djPortrait2 = Image.createImage("/dj2.png");
			this.midlet.djPortrait3 = Image.createImage("/dj3.png");
			this.midlet.djPortrait4 = Image.createImage("/dj4.png");
			this.midlet.djPortrait5 = Image.createImage("/dj5.png");
			this.midlet.djPortrait6 = Image.createImage("/dj6.png");
			this.midlet.djPortrait7 = Image.createImage("/dj7.png");
			this.midlet.djPortrait8 = Image.createImage("/dj8.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

  /**
   * Draws the frame shared by most in-game screens into graphics. That means an optional centred
   * picture, the top, second and bottom bars, the soft key labels, the week number at the top
   * right, and optionally a name, arrows, an icon, money, a guest count and a right-half panel. It
   * must run inside paint, after the font metrics exist. It returns the x where the week box
   * starts, which callers use to place more items to its left.
   */
  public int drawStatusBar(String name, boolean leftArrow, boolean rightArrow, boolean showPicture, boolean showMoney, int iconIndex, boolean guestCount, boolean sidePanel)
  {
    // Width of the money box. It stays 0 when showMoney is false, so the guest count is then
    // centred between the left edge and the icon area. As a byte it holds widths up to 127 px.
    byte moneyWidth = 0;
    
    if (showPicture){
        // Clipped to the picture's own size and drawn first, so the bottom bar drawn later covers
        // any part of it that reaches that far.
        graphics.setClip((centerX - pictureWidth / 2), contentTop, pictureWidth, pictureHeight);
        graphics.drawImage(picture, (centerX - pictureWidth / 2), contentTop, Graphics.TOP | Graphics.LEFT);
    }
    // The clip is reset after every clipped draw in this method, because the fills and text that
    // follow assume the whole screen.
    graphics.setClip(0, 0, screenWidth, screenHeight);
    
    // The top bar, from 0 to barHeight, uses highlightColor; the second bar and the bottom bar use
    // barColor.
    graphics.setColor(MoS_MIDLet.highlightColor);
    graphics.fillRect(0, 0, screenWidth, barHeight);
    graphics.setColor(MoS_MIDLet.barColor);
    graphics.fillRect(0, barHeight, screenWidth, barHeight);
    graphics.fillRect(0, (screenHeight - barHeight), screenWidth, barHeight);

    graphics.setColor(255, 255, 255);
    // left soft key label
    String leftLabel = (22 == MoS_MIDLet.screenState) || (14 == MoS_MIDLet.screenState) ? labels[159] : labels[27];
    // The left soft key shows labels[159] on screens 22 and 14 and labels[27] elsewhere. Screen 19
    // then overrides it with labels[122], or with nothing in week 0.
    if (19 == MoS_MIDLet.screenState) leftLabel = (MoS_MIDLet.weekCount == 0) ? "" : labels[122];
    graphics.drawString(leftLabel, 0, (screenHeight - halfBar - fontHalfHeight), Graphics.TOP | Graphics.LEFT);
    // right soft key label
    String rightLabel = (22 == MoS_MIDLet.screenState) || ((14 == MoS_MIDLet.screenState) && !MoS_MIDLet.quickDJMode) ? labels[123] : labels[26];
    // The right soft key shows labels[123] on screen 22, and on screen 14 outside quick DJ mode,
    // and labels[26] elsewhere. Screen 3 then switches to labels[195], and screen 23 blanks the
    // label until messageFlags[0] is true; the later check wins.
    if (3 == MoS_MIDLet.screenState) rightLabel = labels[195];
    if ((23 == MoS_MIDLet.screenState) && (!MoS_MIDLet.messageFlags[0])) rightLabel = "";
    int rightLabelX = screenWidth - font.stringWidth(rightLabel);// negative when the label is wider than the screen
    graphics.drawString(rightLabel, rightLabelX, (screenHeight - halfBar - fontHalfHeight), Graphics.TOP | Graphics.LEFT);
    
    graphics.setColor(MoS_MIDLet.highlightColor);
    // Week number within a 52-week year, padded to two digits. Example: weekCount 61 gives 9 and
    // the text 09, and weekCount 104 gives 00.
    String weekText = (MoS_MIDLet.weekCount%52<10?"0":"") + MoS_MIDLet.weekCount%52;
    
    int weekWidth = font.stringWidth(weekText);
    int weekX = screenWidth - weekWidth;
    // The week box is exactly as wide as its text and sits against the right edge, so its left
    // edge, weekX, moves with the width of the text.
    graphics.fillRect(weekX, 0, weekWidth, barHeight);
    graphics.setColor(255, 255, 255);
    graphics.drawString(weekText, weekX, (halfBar - fontHalfHeight), Graphics.TOP | Graphics.LEFT);
    
    if (name != null)
    {
      // Only the part before the first newline is shown, so a label holding a title and a
      // description shows just the title.
      if (name.indexOf('\n') >= 0)
          name = name.substring(0, name.indexOf('\n'));
      // barHeight + halfBar is the middle of the second bar, and subtracting half the font height
      // centres the text on it.
      graphics.drawString(name, centerX, (barHeight + halfBar - fontHalfHeight), Graphics.TOP | Graphics.HCENTER);
    }
        
    if ((leftArrow))
    {
      // menuIcons is drawn 132 px left of the clip, so the 12-pixel clip shows strip pixels 132 to
      // 143. The right arrow below shows pixels 192 to 203 the same way. Both sit 5 px above the
      // middle of the second bar.
      graphics.setClip(0, (barHeight + halfBar - 5), 12, menuIconsHeight);
      graphics.drawImage(menuIcons, -132, (barHeight + halfBar - 5), Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, screenWidth, screenHeight);
    }
    if ((rightArrow))
    {
      graphics.setClip((screenWidth - 12), (barHeight + halfBar - 5), 12, menuIconsHeight);
      graphics.drawImage(menuIcons, (screenWidth - 12 - 192), (barHeight + halfBar - 5), Graphics.TOP | Graphics.LEFT);
      graphics.setClip(0, 0, screenWidth, screenHeight);
    }
    // The icon goes 14 px left of the week box, taken from strip pixels iconIndex * 12 to
    // iconIndex * 12 + 11 and framed in red; iconIndex 5 shows pixels 60 to 71. weekX is restored
    // afterwards, so the return value is the edge of the week box either way.
    if (iconIndex != -1)
    {
        weekX -= 14;
        graphics.setClip(weekX, (halfBar - 5), 12, menuIconsHeight);
        graphics.drawImage(menuIcons, (weekX - (iconIndex * 12)), (halfBar - 5), Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 0, 0);
        graphics.drawRect(weekX, (halfBar - 6), 12, 11);
        weekX += 14;
    }
    if (showMoney)
    {
      // money is kept in tenths and shown divided by 10 with integer division, so 1234 shows as
      // 123. labels[31] goes in front, as it does for every amount in this class.
      String moneyText = labels[31] + (MoS_MIDLet.money / 10);
      graphics.setColor(MoS_MIDLet.highlightColor);
      moneyWidth = (byte) font.stringWidth(moneyText);
      graphics.fillRect(0, 0, moneyWidth, barHeight);
      graphics.setColor(255, 255, 255);
      graphics.drawString(moneyText, moneyWidth >> 1, (halfBar - fontHalfHeight), Graphics.TOP | Graphics.HCENTER);
    } 
    // Example: weekX 150 and moneyWidth 40 give ((150 - 14 - 40) >> 1) + 40 + 6 = 94. The text is
    // centred there, and its icon, strip pixels 48 to 59, sits 12 px left of the text.
    if (guestCount){
        // centre of the gap between the money box and the week number
        int guestsX = ((weekX - 14 - moneyWidth) >> 1) + moneyWidth + 6;
        String guestsText;
        // On screen 14 in quick DJ mode the count is left blank. Otherwise the six slot counts for
        // dayIndex, dayIndexLeft and dayIndexRight are numbers, summed left to right before the
        // trailing "" turns the total into text. Example: 10 + 5 + 0 + 0 + 7 + 3 shows 25.
        if (MoS_MIDLet.quickDJMode && (MoS_MIDLet.screenState == 14)) guestsText = "";
        else
          guestsText = MoS_MIDLet.slotRegulars[MoS_MIDLet.dayIndex] + MoS_MIDLet.slotNewcomers[MoS_MIDLet.dayIndex]
              + MoS_MIDLet.slotRegulars[MoS_MIDLet.dayIndexLeft] + MoS_MIDLet.slotNewcomers[MoS_MIDLet.dayIndexLeft]
              + MoS_MIDLet.slotRegulars[MoS_MIDLet.dayIndexRight] + MoS_MIDLet.slotNewcomers[MoS_MIDLet.dayIndexRight]
              +"";
          
        int textX = guestsX - (font.stringWidth(guestsText) >> 1);
        graphics.drawString(guestsText, textX, (halfBar - fontHalfHeight), Graphics.TOP | Graphics.LEFT);
        textX -= 12;
        graphics.setClip(textX, (halfBar - 5), 12, menuIconsHeight);
        graphics.drawImage(menuIcons, textX - 48, (halfBar - 5), Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }
    if (sidePanel)
    {
      graphics.setColor(MoS_MIDLet.highlightColor);
      // Covers the right half from contentTop down in highlightColor. Its height, screenHeight -
      // bottomMargin, ends exactly at the top of the bottom bar, and the screens that pass true
      // draw their text into this half.
      graphics.fillRect(centerX, contentTop, centerX, (screenHeight - bottomMargin));
      graphics.setColor(255, 255, 255);
    }
    // Returns the week box edge as restored after the icon shift. A caller that leaves room for
    // the icon must subtract its 14 px itself, as screens 4 and 21 do.
    return weekX;
  }
  
  public void keyPressed (int key)
  {
    // Only records the code; this class does not act on it.
    lastKey = key;
  }
  
  /**
   * Starts the named MIDI resource from the jar when musicOn is true. A relative name such as
   * House.mid is resolved by Class.getResourceAsStream against this class's package, here the
   * default package, so the files sit at the jar root. Every exception is caught and printed, so a
   * failure leaves the music off without stopping the caller.
   */
  public  void playMidi(String fileName) {
      
      if (musicOn){
        try{
          dataStream = getClass().getResourceAsStream(fileName);
          player = Manager.createPlayer(dataStream, "audio/midi");
          // Every track except beep.mid loops without end (loop count -1); beep.mid plays once.
          if (!fileName.equals( "beep.mid"))
              player.setLoopCount(-1);
          player.start();
      }
      catch (MediaException mediaExcept) {
           System.out.println("MediaException ");
           (mediaExcept).printStackTrace();  
      }                   
      catch (IOException ioe) {
           System.out.println("IOException");
           ioe.printStackTrace();  
      }
      catch (Exception e) {
          System.out.println("Exception");
          e.printStackTrace();  
      }
    }
  }
  
  /**
   * Stops the current player if there is one and then sets MoS_MIDLet.musicEnabled to false. The
   * Player stays in player after it stops, and the next playMidi replaces it. Exceptions from stop
   * or setMediaTime are printed and swallowed.
   */
  public  void stopMusic() {
      
    try {                  
      if (player != null) {
        player.stop();
        // rewindOnStop true rewinds the track; false skips the rewind once and is set back to
        // true.
        if (rewindOnStop)
            player.setMediaTime(0);
        else  rewindOnStop = true;
        MoS_MIDLet.musicEnabled = false;
      }
    }
    catch (Exception e) {
      System.out.println("Exception");
      e.printStackTrace();  
    }
  }

  /**
   * Maps a genre index from 0 to 6 to its MIDI file name, and any other value leaves the name
   * null. Screen 22 handles 99 before calling, so silence never reaches here. Each call also
   * prints the chosen name.
   */
  public String genreFileName(int genre)
  {
    String fileName = null;
    
    switch(genre)
    {
      case 6:
          fileName = "HipHop.mid";
          break;     
      case 5:
          fileName = "Trance.mid";
          break;     
      case 4:
          fileName = "Garage.mid";
          break;     
      case 3:
          fileName = "Rave.mid";
          break;     
      case 2:
          fileName = "Techno.mid";
          break;     
      case 1:
          fileName = "DnB.mid";
          break;
      case 0:
          fileName = "House.mid";
          break;
    }
 System.out.println("genre is "+fileName);
    return fileName;
  }
  

   /**
    * Draws one frame: the loading screen while loading is true, otherwise the screen for
    * MoS_MIDLet.screenState. Anchors are written as numbers: 4 | 16 is LEFT | TOP, 1 | 16 is
    * HCENTER | TOP, 1 | 32 is HCENTER | BOTTOM and 16 | 8 is TOP | RIGHT. Most drawImage calls
    * pair setClip with a shifted image origin to show one cell of a sheet.
    */
   public void paint(Graphics gs) {
      if (this.loading) {
         gs.setColor(MoS_MIDLet.barColor);
         gs.fillRect(0, 0, this.screenWidth, screenHeight);
         gs.setColor(16777215);
         gs.setFont(this.font);
         if (this.title != null) {
            // Anchored BOTTOM | HCENTER, so the title sits just above the vertical centre and the
            // progress box just below it.
            gs.drawString(this.title, this.centerX, this.centerY, 32 | 1);
         }

         // The box spans x 50 to 124 and holds six 10-pixel blocks spaced 12 apart from x 52; the
         // sixth block ends at 122.
         gs.drawRect(50, this.centerY + 2, 74, 14);

         // progress blocks: green, then yellow, then red
         for (int step = 0; step < this.loadProgress; ++step) {
            // Example: loadProgress 5 gives two green blocks, two yellow and one red.
            if (step < 2) {
               gs.setColor(65280);
            } else if (step < 4) {
               gs.setColor(16776960);
            } else {
               gs.setColor(16711680);
            }

            gs.fillRect(52 + step * 12, this.centerY + 4, 10, 10);
            gs.setColor(16777215);
            gs.drawRect(52 + step * 12, this.centerY + 4, 10, 10);
         }

      } else {

         ++frames;
         // Every game frame starts from a white screen, so a screen that draws nothing, such as 6,
         // shows plain white.
         gs.setColor(255, 255, 255);
         gs.fillRect(0, 0, this.screenWidth, screenHeight);
         // Font metrics are computed once, on the first non-loading paint, and every layout value
         // below depends on them.
         if (this.font == null) {
            this.font = gs.getFont();
            // Keeps the face of the default font but forces plain style and small size, and every
            // bar and row below is sized from this font.
            this.font = Font.getFont(this.font.getFace(), Font.STYLE_PLAIN, Font.SIZE_SMALL);
            this.fontHeight = (byte) this.font.getHeight();
            this.fontHalfHeight = (byte) (this.fontHeight >> 1);
            // Bars are at least 12 px tall. Example: a font height of 13 gives barHeight 15,
            // halfBar 7, contentTop 30, bottomMargin 45, menuHeight 60 and menuTop 30 + 7 - 6 = 31.
            this.barHeight = this.fontHeight > 10 ? this.fontHeight + 2 : 12;
            this.halfBar = this.barHeight >> 1;
            this.contentTop = this.barHeight << 1;
            this.bottomMargin = this.barHeight + this.contentTop;
            this.menuHeight = this.contentTop << 1;
            this.menuTop = this.contentTop + this.halfBar - this.fontHalfHeight;
         }

         gs.setFont(this.font);
         // graphics holds the paint Graphics only while paint runs. It is set to null again at the end.
         this.graphics = gs;
         // Seven flags read only by screen 21 through secondCursor. true selects labels[57] and
         // false labels[58]; secondCursor 1 gives true and labels[57].
         boolean[] dayFlags = {false, true, true, false, true, false, false};
         // Scratch x and y shared by every branch below. Most draws first put the on-screen cell
         // into pos and then draw the image at pos minus a sheet offset, so the clip shows the
         // sheet region at that offset. Example: pos (40, 60) with the image drawn at (40 - 180,
         // 60 - 20) shows the cell that starts at sheet (180, 20).
         int[] pos = new int[3];

         // The label lets branches nested in inner switches leave the whole screen switch with
         // break paintScreen.
         paintScreen:
         switch (MoS_MIDLet.screenState) {
         // Only the picture, clipped to its size and centred on the screen.
         case 0:
         case 1:
         case 11:
            // The image is clipped to a pictureWidth by pictureHeight box centred on the screen.
            this.graphics.setClip(this.centerX - (this.pictureWidth >> 1), this.centerY - (this.pictureHeight >> 1), this.pictureWidth, this.pictureHeight);
            this.graphics.drawImage(this.picture, this.centerX - (this.pictureWidth >> 1), this.centerY - (this.pictureHeight >> 1), 4 | 16);
            break;
         // Four-row menu above the soft keys; screen 2 also shows the version and a different
         // right label. With fontHeight 13, halfBar 7 and screenHeight 208, footerY is 208 - 7 - 6
         // = 195 and the menu block starts at 195 - 52 = 143, four rows of 13 px each.
         case 2:
         case 8: {
            gs.setClip(this.centerX - (this.pictureWidth >> 1), this.centerY - (this.pictureHeight >> 1), this.pictureWidth, this.pictureHeight);
            gs.drawImage(this.picture, this.centerX - (this.pictureWidth >> 1), this.centerY - (this.pictureHeight >> 1), 4 | 16);
            int footerY = screenHeight - this.halfBar - this.fontHalfHeight;
            this.graphics.setColor(255, 255, 255);
            this.graphics.drawString(this.labels[27], 0, footerY, 4 | 16);
            if (MoS_MIDLet.screenState == 2) {
               this.graphics.drawString(this.labels[195], this.screenWidth - this.font.stringWidth(this.labels[195]), footerY, 4 | 16);
            } else {
               this.graphics.drawString(this.labels[26], this.screenWidth - this.font.stringWidth(this.labels[26]), footerY, 4 | 16);
            }

            // Read through getAppProperty from the MIDlet-Version attribute.
            String version = "v" + this.midlet.getAppProperty("MIDlet-Version");
            if (MoS_MIDLet.screenState == 2) {
               this.graphics.drawString(version, this.centerX, footerY, 1 | 16);
            }

            int menuY = footerY - (this.fontHeight << 2);
            gs.setColor(0);
            gs.fillRect(0, menuY, this.screenWidth, this.fontHeight << 2);

            // No row is skipped, so menuCursor 0 to 3 highlights the row with the same index,
            // painted in colour 23040 behind the text.
            for (int item = 0; item < 4; ++item) {
               if (MoS_MIDLet.menuCursor == item) {
                  gs.setColor(23040);
                  gs.fillRect(0, menuY, this.screenWidth, this.fontHeight);
               }

               gs.setColor(16777215);
               // Screen 2 uses labels 0..3 and screen 8 uses labels 4..7. The row equal to
               // MoS_MIDLet.menuCursor gets the highlight.
               gs.drawString(this.labels[item + (MoS_MIDLet.screenState == 2 ? 0 : 4)], this.centerX, menuY, 1 | 16);
               menuY += this.fontHeight;
            }
            break;
         }
         // Shows the entry labels[19 + menuCursor], a strip of icons beside the week box with a
         // red marker at the cursor's place on it, and the entry's description below.
         case 3: {
            // The strip starts 74 px left of the week box edge that drawStatusBar returns. It
            // shows strip pixels 0 to 71, and a 10-pixel piece from strip pixels 206 to 215 sits
            // just to its left.
            int barX = this.drawStatusBar(this.labels[19 + MoS_MIDLet.menuCursor], true, true, true, false, -1, false, false);
            barX -= 74;
            gs.setClip(barX, this.halfBar - 5, 72, this.menuIconsHeight);
            gs.drawImage(this.menuIcons, barX, this.halfBar - 5, 16 | 4);
            gs.setClip(barX - 10, this.halfBar - 5, 10, this.menuIconsHeight);
            gs.drawImage(this.menuIcons, barX - 10 - 206, this.halfBar - 5, 16 | 4);
            gs.setClip(0, 0, this.screenWidth, screenHeight);
            // 12 px per step. Example: menuCursor 2 puts the marker 24 px in. Values of 6 and up put
            // it on the 10 px piece to the left of the strip.
            int markerX = barX + (MoS_MIDLet.menuCursor < 6 ? MoS_MIDLet.menuCursor : -1) * 12;
            this.graphics.setColor(255, 0, 0);
            this.graphics.drawRect(markerX, this.halfBar - 6, 12, 11);
            gs.setColor(255, 255, 255);
            String text = this.labels[19 + MoS_MIDLet.menuCursor];
            // The description runs from the first '\n' of the label onward, newline included.
            // Every labels[19 + menuCursor] shown here must contain a newline, since indexOf would
            // give -1 and substring(-1) would throw.
            MoS_MIDLet.instance.DrawTextToArea(gs, text.substring(text.indexOf('\n')), 0, this.contentTop, this.screenWidth, screenHeight - this.bottomMargin);
            break;
         }
         // Map editor view. It draws the visible part of the 40-column, 13-row map from clubData,
         // then the status bar, then the cursor or panel for the edit mode held in buildState[0].
         case 4: {
            gs.setColor(0, 0, 0);
            gs.fillRect(0, 0, this.screenWidth, screenHeight);
            // Rows that fit above the bottom margin, plus one partial row. Example: screenHeight
            // 208 and bottomMargin 45 give 163 / 20 + 1 = 9.
            int visibleRows = (screenHeight - this.bottomMargin) / 20 + 1;
            byte cols = this.columns;

            for (int row = 0; row < visibleRows; ++row) {
               int gridY = this.mapRow + row;
               int screenY = row * 20;

               for (int col = 0; col < cols; ++col) {
                  int gridX = this.mapCol + col;
                  int screenX = col * 20;
                  // Map cells are stored row by row, 40 to a row. Example: mapRow 2, row 3, mapCol
                  // 5 and col 4 give 5 * 40 + 9 = 209.
                  int cellIndex = gridY * 40 + gridX;
                  // Cells past row 12 or column 39 are skipped before clubData is read, so
                  // scrolling past the map edge leaves them black.
                  if (gridY <= 12 && gridX <= 39) {
                     byte tile = MoS_MIDLet.clubData[cellIndex];
                     // -1 marks an empty cell, and nothing is drawn for it.
                     if (tile != -1) {
                        // the side areas are hidden unless their slot is in use
                        if ((MoS_MIDLet.roomsOpen < 2 || MoS_MIDLet.schedule[MoS_MIDLet.dayIndexLeft] == 10) && gridX < 14) {
                           continue;
                        }
                        if ((MoS_MIDLet.roomsOpen < 3 || MoS_MIDLet.schedule[MoS_MIDLet.dayIndexRight] == 10) && gridX > 25) {
                           continue;
                        }

                        // Any tile other than 0 first gets sheet cell (0, 0) underneath it as a
                        // base; tile 0 is that same cell.
                        if (tile != 0) {
                           gs.setClip(screenX, pos[1] = screenY + this.contentTop, 20, 20);
                           gs.drawImage(this.tileSheet, screenX, pos[1], 16 | 4);
                        }

                        // Tiles up to 41 then draw their own sheet cell, at column tile %
                        // tileColumns and row tile / tileColumns. Tiles 21, 22, 28 and 29 are
                        // drawn 10 px further left, and tiles 30 to 33 10 px higher. Example with
                        // tileColumns 10: tile 23 comes from sheet (60, 40).
                        if (tile <= 41) {
                           pos[0] = screenX - (tile != 21 && tile != 22 && tile != 28 && tile != 29 ? 0 : 10);
                           pos[1] = screenY + this.contentTop - (tile != 30 && tile != 31 && tile != 32 && tile != 33 ? 0 : 10);
                           gs.setClip(pos[0], pos[1], 20, 20);
                           gs.drawImage(this.tileSheet, pos[0] - tile % this.tileColumns * 20, pos[1] - tile / this.tileColumns * 20, 16 | 4);
                        }
                     }
                  }
               }
            }

            // The status bar gets arrows only in mode 4, and it shows money and icon 1.
            // labels[115] is placed so that it ends 14 px before the week box, where that icon is
            // drawn.
            String heading = this.labels[MoS_MIDLet.menuCursor + 109];
            boolean placing = MoS_MIDLet.buildState[0] == 4;
            int labelX = this.drawStatusBar(heading, placing, MoS_MIDLet.buildState[0] == 4, false, true, 1, false, false) - (this.font.stringWidth(this.labels[115]) + 14);
            gs.setColor(255, 255, 255);
            gs.drawString(this.labels[115], labelX, this.halfBar - this.fontHalfHeight, 4 | 16);

            // buildState[0] is the edit mode, and buildState[1] and [2] are the cursor's screen
            // column and row. The cursor's pixel position is therefore buildState[1] * 20 and
            // buildState[2] * 20 + contentTop, and adding mapCol and mapRow gives its map cell.
            switch (MoS_MIDLet.buildState[0]) {
            case 0:
            case 6:
               if (this.blinkOn) {
                  // Mode 0 and mode 6 draw the single tile whose id is in buildState[3]. The
                  // overlay and the red frame appear only in mode 0.
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - MoS_MIDLet.buildState[3] % this.tileColumns * 20, pos[1] - MoS_MIDLet.buildState[3] / this.tileColumns * 20, 16 | 4);
                  if (MoS_MIDLet.screenFlag && MoS_MIDLet.buildState[0] == 0) {
                     gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  }
                  gs.setColor(16711680);
                  if (MoS_MIDLet.buildState[0] == 0) {
                     gs.drawRect(pos[0], pos[1], 19, 19);
                     gs.drawRect(pos[0] + 1, pos[1] + 1, 17, 17);
                  }
               }
               // Each branch of this switch on buildState[0] leaves through break paintScreen.
               // A plain break would end only the inner switch and fall through into the outer
               // case 7, drawing a menu over the editor.
               break paintScreen;
            // A piece three cells wide, from sheet cells (180, 20), (60, 40) and (0, 40) side by
            // side, with a red double frame around all three that sits 1 px outside them.
            case 1:
               if (this.blinkOn) {
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 180, pos[1] - 20, 16 | 4);
                  if (MoS_MIDLet.screenFlag) {
                     gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  }
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 60, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0], pos[1] - 40, 16 | 4);
                  gs.setColor(16711680);
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20 - 1, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop - 1, 61, 21);
                  gs.drawRect(pos[0], pos[1], 60, 20);
                  gs.drawRect(pos[0] + 1, pos[1] + 1, 58, 18);
               }
               break paintScreen;
            // Two cells on top, shifted 10 px right and taken from sheet (20, 40) and (40, 40),
            // over the three cells of mode 1. The optional overlay goes on the cursor cell, and
            // the 60 by 43 frame starts 3 px above the cursor row.
            case 2:
               if (this.blinkOn) {
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20 + 10, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 40, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 180, pos[1] - 20, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 60, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0], pos[1] - 40, 16 | 4);
                  if (MoS_MIDLet.screenFlag) {
                     gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                     gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  }

                  gs.setColor(16711680);
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop - 3, 60, 43);
                  gs.drawRect(pos[0], pos[1], 59, 42);
                  gs.drawRect(pos[0] + 1, pos[1] + 1, 57, 40);
               }
               break paintScreen;
            // A piece one cell wide and two high, from sheet (80, 40) above (100, 40).
            case 3:
               if (this.blinkOn) {
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 80, pos[1] - 40, 16 | 4);
                  if (MoS_MIDLet.screenFlag) {
                     gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  }

                  gs.setClip(pos[0], pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 100, pos[1] - 40, 16 | 4);
                  gs.setColor(16711680);
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 40);
                  gs.drawRect(pos[0], pos[1], 19, 39);
                  gs.drawRect(pos[0] + 1, pos[1] + 1, 17, 37);
               }
               break paintScreen;
            // Mode 4 shows a centred price panel instead of a cursor. The box is at least 30 px
            // wide, or 70 for the three-cell items, and widens to the measured text plus two
            // spaces. Example: text measuring 44 px gives a 44-pixel box starting at centerX - 22.
            case 4: {
               gs.setColor(MoS_MIDLet.barColor);

               // The length of buildState picks which item panel is shown. The amounts are
               // stored in tenths and displayed divided by 10.
               switch (MoS_MIDLet.buildState.length) {
               // Length 3: seatPrice, with the sheet cell at (0, 80).
               case 3: {
                  String text = this.labels[31] + MoS_MIDLet.seatPrice / 10;
                  int textWidth = this.font.stringWidth(text + "  ");
                  int boxWidth = textWidth > 30 ? textWidth : 30;
                  int halfWidth = boxWidth >> 1;
                  gs.fillRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 30 + this.fontHeight);
                  gs.setColor(255, 255, 255);
                  gs.drawRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 30 + this.fontHeight);
                  gs.drawString(text, this.centerX, 30 + this.contentTop + this.fontHeight, 1 | 32);
                  gs.setClip(pos[0] = this.centerX - 10, pos[1] = 8 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0], pos[1] - 80, 16 | 4);
                  break paintScreen;
               }
               // Length 4: floorPrice, with sheet cell (20, 0).
               case 4: {
                  String text = this.labels[31] + MoS_MIDLet.floorPrice / 10;
                  int textWidth = this.font.stringWidth(text + "  ");
                  int boxWidth = textWidth > 30 ? textWidth : 30;
                  int halfWidth = boxWidth >> 1;
                  gs.fillRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 30 + this.fontHeight);
                  gs.setColor(255, 255, 255);
                  gs.drawRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 30 + this.fontHeight);
                  gs.drawString(text, this.centerX, 30 + this.contentTop + this.fontHeight, 1 | 32);
                  gs.setClip(pos[0] = this.centerX - 10, pos[1] = 8 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 20, pos[1], 16 | 4);
                  break paintScreen;
               }
               // Length 5: toiletPrice with the two-cell piece of mode 3, so the box is 20 px
               // taller and the price text sits 20 px lower.
               case 5: {
                  String text = this.labels[31] + MoS_MIDLet.toiletPrice / 10;
                  int textWidth = this.font.stringWidth(text + "  ");
                  int boxWidth = textWidth > 30 ? textWidth : 30;
                  int halfWidth = boxWidth >> 1;
                  gs.fillRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 50 + this.fontHeight);
                  gs.setColor(255, 255, 255);
                  gs.drawRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 50 + this.fontHeight);
                  gs.drawString(text, this.centerX, 50 + this.contentTop + this.fontHeight, 1 | 32);
                  gs.setClip(pos[0] = this.centerX - 10, pos[1] = 8 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 80, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0], pos[1] = 28 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 100, pos[1] - 40, 16 | 4);
                  break paintScreen;
               }
               // Length 6: barPrice with the three-cell piece of mode 1, hence the 70-pixel
               // minimum width.
               case 6: {
                  String text = this.labels[31] + MoS_MIDLet.barPrice / 10;
                  int textWidth = this.font.stringWidth(text + "  ");
                  int boxWidth = textWidth > 70 ? textWidth : 70;
                  int halfWidth = boxWidth >> 1;
                  gs.fillRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 30 + this.fontHeight);
                  gs.setColor(255, 255, 255);
                  gs.drawRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 30 + this.fontHeight);
                  gs.drawString(text, this.centerX, 30 + this.contentTop + this.fontHeight, 1 | 32);
                  gs.setClip(pos[0] = this.centerX - 30, pos[1] = 8 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 180, pos[1] - 20, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 60, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0], pos[1] - 40, 16 | 4);
                  break paintScreen;
               }
               // Length 7 shows only the cell at sheet (20, 80), in a fixed 30-pixel box with no
               // price.
               case 7: {
                  int boxWidth = 30;
                  int halfWidth = boxWidth >> 1;
                  gs.fillRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 30);
                  gs.setColor(255, 255, 255);
                  gs.drawRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 30);
                  gs.setClip(pos[0] = this.centerX - 10, pos[1] = 8 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  gs.setClip(0, 0, this.screenWidth, screenHeight);
                  break paintScreen;
               }
               // Length 9: bigBarPrice with the five-cell piece of mode 2, laid out around the
               // centre.
               case 9: {
                  String text = this.labels[31] + MoS_MIDLet.bigBarPrice / 10;
                  int textWidth = this.font.stringWidth(text + "  ");
                  int boxWidth = textWidth > 70 ? textWidth : 70;
                  int halfWidth = boxWidth >> 1;
                  gs.fillRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 50 + this.fontHeight);
                  gs.setColor(255, 255, 255);
                  gs.drawRect(this.centerX - halfWidth, this.contentTop + 3, boxWidth, 50 + this.fontHeight);
                  gs.drawString(text, this.centerX, 50 + this.contentTop + this.fontHeight, 1 | 32);
                  gs.setClip(pos[0] = this.centerX - 20, pos[1] = 8 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 40, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] = this.centerX - 30, pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 180, pos[1] - 20, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 60, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0], pos[1] - 40, 16 | 4);
                  break paintScreen;
               }
               // Any other length, 8 included, draws no panel. Every case here ends with break
               // paintScreen, so control never falls from here into the mode 5 branch below.
               default:
                  break paintScreen;
               }
            }
            // Mode 5 marks the whole piece under the cursor. Each cell of the piece gets the
            // overlay from sheet (0, 80), and the cursor's own cell is filled white first. The map
            // cell is the cursor position plus mapCol and mapRow.
            case 5: {
               int cellIndex = (MoS_MIDLet.buildState[2] + this.mapRow) * 40 + MoS_MIDLet.buildState[1] + this.mapCol;
               byte tile = MoS_MIDLet.clubData[cellIndex];
               switch (tile) {
               // Tile 1 is a single cell.
               case 1:
                  if (this.blinkOn) {
                     gs.setColor(16777215);
                     gs.fillRect(MoS_MIDLet.buildState[1] * 20, MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                     gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                     gs.drawImage(this.tileSheet, pos[0], pos[1] - 80, 16 | 4);
                  }
                  break paintScreen;
               case 19:
               case 20:
               case 21:
               case 22:
               case 23:
               case 28:
               case 29:
               // Pieces three cells wide and one or two rows high. The tile id tells which part
               // the cursor is on, so the code moves startX and startY back to the piece's
               // top-left and reuses tile as the part count, 3 or 6.
               case 49: {
                  byte startX = MoS_MIDLet.buildState[1];
                  byte startY = MoS_MIDLet.buildState[2];
                  if (this.blinkOn) {
                     // find the top-left corner of the piece and its part count
                     if (tile == 19) {
                        // cellIndex - 39 is one row up and one column right, and cellIndex + 41 is
                        // one row down and one column right. Example: tile 19 with 21 up-right
                        // puts the cursor on the lower-left of a two-row piece, so startY moves up
                        // one and 6 parts are drawn.
                        if (MoS_MIDLet.clubData[cellIndex - 39] == 21) {
                           --startY;
                           tile = 6;
                        } else if (MoS_MIDLet.clubData[cellIndex + 41] == 28) {
                           tile = 6;
                        } else {
                           tile = 3;
                        }
                     } else if (tile == 23) {
                        if (MoS_MIDLet.clubData[cellIndex - 40] == 21) {
                           --startY;
                           --startX;
                           tile = 6;
                        } else if (MoS_MIDLet.clubData[cellIndex + 40] == 28) {
                           --startX;
                           tile = 6;
                        } else {
                           --startX;
                           tile = 3;
                        }
                     } else if (tile == 20) {
                        if (MoS_MIDLet.clubData[cellIndex - 40] == 22) {
                           --startY;
                           startX -= 2;
                           tile = 6;
                        } else if (MoS_MIDLet.clubData[cellIndex + 40] == 29) {
                           startX -= 2;
                           tile = 6;
                        } else {
                           startX -= 2;
                           tile = 3;
                        }
                     } else if (tile == 21) {
                        --startX;
                        tile = 6;
                     } else if (tile == 22) {
                        startX -= 2;
                        tile = 6;
                     } else if (tile == 49) {
                        tile = 6;
                        if (MoS_MIDLet.clubData[cellIndex + 1] == 28) {
                           --startY;
                        }
                     } else if (tile == 28) {
                        --startY;
                        --startX;
                        tile = 6;
                     } else if (tile == 29) {
                        --startY;
                        startX -= 2;
                        tile = 6;
                     }

                     // Parts are laid out row by row, three to a row: part % 3 is the column and
                     // part / 3 the row, so part 4 is column 1 of row 1.
                     for (int part = 0; part < tile; ++part) {
                        gs.setClip(pos[0] = startX * 20 + part % 3 * 20, pos[1] = startY * 20 + this.contentTop + part / 3 * 20, 20, 20);
                        // The cursor's own cell is filled white under its overlay, and continue
                        // skips the plain overlay draw that follows.
                        if (startX + part % 3 == MoS_MIDLet.buildState[1] && startY + part / 3 == MoS_MIDLet.buildState[2]) {
                           gs.setColor(16777215);
                           gs.fillRect(pos[0], pos[1], 20, 20);
                           gs.drawImage(this.tileSheet, pos[0], pos[1] - 80, 16 | 4);
                           continue;
                        }
                        gs.drawImage(this.tileSheet, pos[0], pos[1] - 80, 16 | 4);
                     }
                  }
                  break paintScreen;
               }
               case 24:
               case 25:
                  if (this.blinkOn) {
                     int part;
                     int end;
                     // Two-cell vertical pieces. On tile 24 the cursor is the top part, so parts 0
                     // and 1 are drawn; on 25 it is the bottom, so parts -1 and 0. Part 0 is
                     // always the cursor cell and gets the white fill.
                     if (tile == 24) {
                        part = 0;
                        end = 2;
                     } else {
                        part = -1;
                        end = 1;
                     }
                     for (; part < end; ++part) {
                        int offsetY = part * 20;
                        gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop + offsetY, 20, 20);
                        if (part != 0) {
                           gs.drawImage(this.tileSheet, pos[0], pos[1] - 80, 16 | 4);
                        } else {
                           gs.setColor(16777215);
                           gs.fillRect(pos[0], pos[1], 20, 20);
                           gs.drawImage(this.tileSheet, pos[0], pos[1] - 80, 16 | 4);
                        }
                     }
                  }
                  break paintScreen;
               case 26:
               case 27:
               case 30:
               case 31:
               case 32:
               case 33:
               case 34:
               case 48:
                  // Pieces of one or two columns of three cells, laid out column by column: part /
                  // 3 is the column and part % 3 the row. As above, startX and startY are moved to
                  // the top-left, and parts becomes 3 or 6.
                  if (this.blinkOn) {
                     byte startX = MoS_MIDLet.buildState[1];
                     byte startY = MoS_MIDLet.buildState[2];
                     int parts = 0;
                     if (tile == 27) {
                        startY -= 2;
                        if (MoS_MIDLet.clubData[cellIndex - 1] == 31) {
                           --startX;
                           parts = 6;
                        } else if (MoS_MIDLet.clubData[cellIndex + 1] == 33) {
                           parts = 6;
                        } else {
                           parts = 3;
                        }
                     } else if (tile == 34) {
                        --startY;
                        if (MoS_MIDLet.clubData[cellIndex - 1] == 30) {
                           --startX;
                           parts = 6;
                        } else if (MoS_MIDLet.clubData[cellIndex + 1] == 32) {
                           parts = 6;
                        } else {
                           parts = 3;
                        }
                     } else if (tile == 26) {
                        // cellIndex + 39 is one row down and one column left. Example: tile 26
                        // with 30 below-left puts the cursor in the top of the right column of a
                        // two-column piece.
                        if (MoS_MIDLet.clubData[cellIndex + 39] == 30) {
                           --startX;
                           parts = 6;
                        } else if (MoS_MIDLet.clubData[cellIndex + 41] == 32) {
                           parts = 6;
                        } else {
                           parts = 3;
                        }
                     } else if (tile == 30) {
                        --startY;
                        parts = 6;
                     } else if (tile == 31) {
                        startY -= 2;
                        parts = 6;
                     } else if (tile == 32) {
                        --startX;
                        --startY;
                        parts = 6;
                     } else if (tile == 33) {
                        --startX;
                        startY -= 2;
                        parts = 6;
                     } else if (tile == 48) {
                        parts = 6;
                        if (MoS_MIDLet.clubData[cellIndex + 40] == 32) {
                           --startX;
                        }
                     }

                     for (int part = 0; part < parts; ++part) {
                        gs.setClip(pos[0] = startX * 20 + part / 3 * 20, pos[1] = startY * 20 + this.contentTop + part % 3 * 20, 20, 20);
                        if (startX + part / 3 == MoS_MIDLet.buildState[1] && startY + part % 3 == MoS_MIDLet.buildState[2]) {
                           gs.setColor(16777215);
                           gs.fillRect(pos[0], pos[1], 20, 20);
                           gs.drawImage(this.tileSheet, pos[0], pos[1] - 80, 16 | 4);
                           continue;
                        }
                        gs.drawImage(this.tileSheet, pos[0], pos[1] - 80, 16 | 4);
                     }
                  }
                  break paintScreen;
               case 35:
               case 36:
               case 37:
               case 38:
               case 39:
                  // Pieces three wide and two high, laid out row by row. Unlike the cases above,
                  // the other cells get the overlay only when their own tile belongs to the piece:
                  // tiles 35 to 38 in the top row, or 39 anywhere.
                  if (this.blinkOn) {
                     byte startX = MoS_MIDLet.buildState[1];
                     byte startY = MoS_MIDLet.buildState[2];
                     if (tile == 39) {
                        --startY;
                        --startX;
                     }

                     if (tile == 35) {
                        --startX;
                     } else if (tile == 36) {
                        startX -= 2;
                     } else if (tile == 38) {
                        --startX;
                     }

                     int parts = 6;
                     for (int part = 0; part < parts; ++part) {
                        gs.setClip(pos[0] = startX * 20 + part % 3 * 20, pos[1] = startY * 20 + this.contentTop + part / 3 * 20, 20, 20);
                        if (startX + part % 3 == MoS_MIDLet.buildState[1] && startY + part / 3 == MoS_MIDLet.buildState[2]) {
                           gs.setColor(16777215);
                           gs.fillRect(pos[0], pos[1], 20, 20);
                           gs.drawImage(this.tileSheet, pos[0], pos[1] - 80, 16 | 4);
                           continue;
                        }
                        // The same 40-per-row indexing as cellIndex, taken from the part's screen
                        // cell plus mapCol and mapRow.
                        byte neighbour = MoS_MIDLet.clubData[this.mapCol + startX + part % 3 + 40 * (this.mapRow + startY + part / 3)];
                        if ((neighbour == 35 || neighbour == 36 || neighbour == 37 || neighbour == 38) && part < 3 || neighbour == 39) {
                           gs.drawImage(this.tileSheet, pos[0], pos[1] - 80, 16 | 4);
                        }
                     }
                  }
                  break paintScreen;
               // Any other tile, empty cells included, gets a plain red square at the cursor.
               default:
                  if (this.blinkOn) {
                     gs.setColor(255, 0, 0);
                     gs.fillRect(MoS_MIDLet.buildState[1] * 20, MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  }
                  break paintScreen;
               }
            }
            // Mode 7: a piece two cells wide. When the map cell below the cursor is not 35, a
            // third cell is drawn below the cursor and the frame grows to two rows. The frame
            // starts 13 px left of the cursor and is 53 px wide.
            case 7:
               if (this.blinkOn) {
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 100, pos[1] - 60, 16 | 4);
                  if (MoS_MIDLet.screenFlag) {
                     gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  }

                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 120, pos[1] - 60, 16 | 4);
                  // Adding 40 to the cursor's map index gives the cell directly below it.
                  if (MoS_MIDLet.clubData[this.mapCol + MoS_MIDLet.buildState[1] + 40 + 40 * (this.mapRow + MoS_MIDLet.buildState[2])] != 35) {
                     gs.setClip(pos[0] -= 20, pos[1] += 20, 20, 20);
                     gs.drawImage(this.tileSheet, pos[0] - 180, pos[1] - 60, 16 | 4);
                     gs.setColor(16711680);
                     gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20 - 13, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 53, 40);
                     gs.drawRect(pos[0], pos[1], 52, 39);
                     gs.drawRect(pos[0] + 1, pos[1] + 1, 50, 37);
                  } else {
                     gs.setColor(16711680);
                     gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20 - 13, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 53, 20);
                     gs.drawRect(pos[0], pos[1], 52, 19);
                     gs.drawRect(pos[0] + 1, pos[1] + 1, 50, 17);
                  }
               }
               break paintScreen;
            // Mode 8 follows mode 7 but tests for tile 37, and puts the extra cell below the
            // second cell; its frame starts at the cursor.
            case 8:
               if (this.blinkOn) {
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 140, pos[1] - 60, 16 | 4);
                  if (MoS_MIDLet.screenFlag) {
                     gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  }

                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 160, pos[1] - 60, 16 | 4);
                  if (MoS_MIDLet.clubData[this.mapCol + MoS_MIDLet.buildState[1] + 40 + 40 * (this.mapRow + MoS_MIDLet.buildState[2])] != 37) {
                     gs.setClip(pos[0], pos[1] += 20, 20, 20);
                     gs.drawImage(this.tileSheet, pos[0] - 180, pos[1] - 60, 16 | 4);
                     gs.setColor(16711680);
                     gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 53, 40);
                     gs.drawRect(pos[0], pos[1], 52, 39);
                     gs.drawRect(pos[0] + 1, pos[1] + 1, 50, 37);
                  } else {
                     gs.setColor(16711680);
                     gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 53, 20);
                     gs.drawRect(pos[0], pos[1], 52, 19);
                     gs.drawRect(pos[0] + 1, pos[1] + 1, 50, 17);
                  }
               }
               break paintScreen;
            // Mode 9: a piece one cell wide and three high, from sheet (120, 40), (80, 60) and
            // (140, 40).
            case 9:
               if (this.blinkOn) {
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 120, pos[1] - 40, 16 | 4);
                  if (MoS_MIDLet.screenFlag) {
                     gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  }

                  gs.setClip(pos[0], pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 80, pos[1] - 60, 16 | 4);
                  gs.setClip(pos[0], pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 140, pos[1] - 40, 16 | 4);
                  gs.setColor(16711680);
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 60);
                  gs.drawRect(pos[0], pos[1], 19, 59);
                  gs.drawRect(pos[0] + 1, pos[1] + 1, 17, 57);
               }
               break paintScreen;
            // Mode 10: a piece two cells wide. Its left column holds two cells shifted 10 px down,
            // and its right column holds the three cells of mode 9; the frame is 40 by 60, drawn 1
            // px outside.
            case 10:
               if (this.blinkOn) {
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop + 10, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0], pos[1] - 60, 16 | 4);
                  if (MoS_MIDLet.screenFlag) {
                     gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  }

                  gs.setClip(pos[0], pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 60, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 120, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0], pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 80, pos[1] - 60, 16 | 4);
                  gs.setClip(pos[0], pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 140, pos[1] - 40, 16 | 4);
                  gs.setColor(16711680);
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20 - 1, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop - 1, 41, 61);
                  gs.drawRect(pos[0], pos[1], 40, 60);
                  gs.drawRect(pos[0] + 1, pos[1] + 1, 38, 58);
               }
               break paintScreen;
            // Mode 11 is mode 10 with the sides swapped: the three-cell column is on the left and
            // the two shifted cells on the right.
            case 11:
               if (this.blinkOn) {
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 120, pos[1] - 40, 16 | 4);
                  if (MoS_MIDLet.screenFlag) {
                     gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  }

                  gs.setClip(pos[0], pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 80, pos[1] - 60, 16 | 4);
                  gs.setClip(pos[0], pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 140, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop + 10, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 40, pos[1] - 60, 16 | 4);
                  gs.setClip(pos[0], pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 60, pos[1] - 60, 16 | 4);
                  gs.setColor(16711680);
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 40, 60);
                  gs.drawRect(pos[0], pos[1], 39, 59);
                  gs.drawRect(pos[0] + 1, pos[1] + 1, 37, 57);
               }
               break paintScreen;
            // Mode 12: the three cells of mode 1 on top, and two cells below, shifted 10 px right,
            // from sheet (160, 40) and (180, 40).
            case 12:
               if (this.blinkOn) {
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 180, pos[1] - 20, 16 | 4);
                  if (MoS_MIDLet.screenFlag) {
                     gs.drawImage(this.tileSheet, pos[0] - 20, pos[1] - 80, 16 | 4);
                  }

                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 60, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0], pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20 + 10, pos[1] += 20, 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 160, pos[1] - 40, 16 | 4);
                  gs.setClip(pos[0] += 20, pos[1], 20, 20);
                  gs.drawImage(this.tileSheet, pos[0] - 180, pos[1] - 40, 16 | 4);
                  gs.setColor(16711680);
                  gs.setClip(pos[0] = MoS_MIDLet.buildState[1] * 20, pos[1] = MoS_MIDLet.buildState[2] * 20 + this.contentTop - 3, 60, 43);
                  gs.drawRect(pos[0], pos[1], 59, 42);
                  gs.drawRect(pos[0] + 1, pos[1] + 1, 57, 40);
               }
               break paintScreen;
            // Any other mode draws only the map and the status bar.
            default:
               break paintScreen;
            }
         }
         // A three-row menu over the picture, with soft keys. Some rows can be skipped, and a
         // skipped row gives up its place, so the rows after it move up.
         case 7: {
            gs.setClip(this.centerX - (this.pictureWidth >> 1), this.centerY - (this.pictureHeight >> 1), this.pictureWidth, this.pictureHeight);
            gs.drawImage(this.picture, this.centerX - (this.pictureWidth >> 1), this.centerY - (this.pictureHeight >> 1), 4 | 16);
            int footerY = screenHeight - this.halfBar - this.fontHalfHeight;
            this.graphics.setColor(255, 255, 255);
            this.graphics.drawString(this.labels[27], 0, footerY, 4 | 16);
            this.graphics.drawString(this.labels[26], this.screenWidth - this.font.stringWidth(this.labels[26]), footerY, 4 | 16);
            int menuY = footerY - (this.fontHeight << 2);
            gs.setColor(0);
            gs.fillRect(0, menuY, this.screenWidth, this.fontHeight << 2);

            for (int item = 0; item < 3; ++item) {
               // The highlighted row is drawn even when it would otherwise be skipped. Among the
               // others, row 2 needs djModeUnlocked, and row 1 needs RecordStore.listRecordStores
               // to return more than one name; it returns null when there are none. A skipped row
               // does not advance menuY.
               if (MoS_MIDLet.menuCursor == item) {
                  gs.setColor(23040);
                  gs.fillRect(0, menuY, this.screenWidth, this.fontHeight);
                  gs.setColor(16777215);
               } else {
                  // unavailable entries are left out
                  if (!MoS_MIDLet.djModeUnlocked && item == 2 || (RecordStore.listRecordStores() == null
                        || RecordStore.listRecordStores().length == 1) && item == 1) {
                     continue;
                  }
                  gs.setColor(255, 255, 255);
               }

               gs.drawString(this.labels[item + 16], this.centerX, menuY, 1 | 16);
               menuY += this.fontHeight;
            }
            break;
         }
         // Title labels[12] over two options, labels[13] and labels[14], in the same four-row
         // block as the menus above.
         case 9: {
            gs.setClip(this.centerX - (this.pictureWidth >> 1), this.centerY - (this.pictureHeight >> 1), this.pictureWidth, this.pictureHeight);
            gs.drawImage(this.picture, this.centerX - (this.pictureWidth >> 1), this.centerY - (this.pictureHeight >> 1), 4 | 16);
            int footerY = screenHeight - this.halfBar - this.fontHalfHeight;
            this.graphics.setColor(255, 255, 255);
            this.graphics.drawString(this.labels[27], 0, footerY, 4 | 16);
            this.graphics.drawString(this.labels[26], this.screenWidth - this.font.stringWidth(this.labels[26]), footerY, 4 | 16);
            int menuY = footerY - (this.fontHeight << 2);
            gs.setColor(0);
            gs.fillRect(0, menuY, this.screenWidth, this.fontHeight << 2);
            gs.setColor(255, 255, 255);
            gs.drawString(this.labels[12], this.centerX, menuY, 1 | 16);
            int itemY = menuY + this.fontHeight;

            for (int item = 0; item < 2; ++item) {
               if (MoS_MIDLet.menuCursor == item) {
                  gs.setColor(23040);
                  gs.fillRect(0, itemY, this.screenWidth, this.fontHeight);
               }

               gs.setColor(16777215);
               gs.drawString(this.labels[item + 13], this.centerX, itemY, 1 | 16);
               itemY += this.fontHeight;
            }
            break;
         }
         // Message screens: a highlightColor background, the status bar with money, and
         // messages[0] wrapped into the content area.
         case 10:
         case 12:
         case 23:
            gs.setColor(MoS_MIDLet.highlightColor);
            gs.fillRect(0, 0, this.screenWidth, screenHeight);
            this.drawStatusBar(null, false, false, false, true, -1, false, false);
            gs.setColor(255, 255, 255);
            MoS_MIDLet.instance.DrawTextToArea(gs, MoS_MIDLet.messages[0], 0, this.contentTop, this.screenWidth, screenHeight - this.bottomMargin);
            break;
         // Two 33-pixel halves from the left of tileSheet are placed side by side at the centre,
         // above the bottom bar. Then come the two level stacks with their counts, the countdown
         // and four card slots.
         case 14: {
            this.drawStatusBar(MoS_MIDLet.currentTitle, false, false, true, true, 5, true, false);
            gs.setColor(255, 255, 255);

            // leftDeckLive swaps which half of the 66 px pair is drawn left and right of centre.
            if (MoS_MIDLet.leftDeckLive) {
               // With leftDeckLive the right half shows sheet pixels 0 to 32, and the left half
               // shows 33 to 65, or while frontCardColor is non-zero 66 to 98 or 99 to 131, chosen
               // by screenFlag. Without it the left half shows 0 to 32 and the right half makes
               // the same choices.
               gs.setClip(this.centerX, screenHeight - this.barHeight - this.tileSheetHeight, 33, this.tileSheetHeight);
               gs.drawImage(this.tileSheet, this.centerX, screenHeight - this.barHeight - this.tileSheetHeight, 4 | 16);
               if (MoS_MIDLet.frontCardColor == 0) {
                  gs.setClip(this.centerX - 33, screenHeight - this.barHeight - this.tileSheetHeight, 33, this.tileSheetHeight);
                  gs.drawImage(this.tileSheet, this.centerX - 66, screenHeight - this.barHeight - this.tileSheetHeight, 4 | 16);
               } else {
                  gs.setClip(this.centerX - 33, screenHeight - this.barHeight - this.tileSheetHeight, 33, this.tileSheetHeight);
                  gs.drawImage(this.tileSheet, this.centerX - (MoS_MIDLet.screenFlag ? 99 : 132), screenHeight - this.barHeight - this.tileSheetHeight, 4 | 16);
               }
            } else {
               gs.setClip(this.centerX - 33, screenHeight - this.barHeight - this.tileSheetHeight, 33, this.tileSheetHeight);
               gs.drawImage(this.tileSheet, this.centerX - 33, screenHeight - this.barHeight - this.tileSheetHeight, 4 | 16);
               if (MoS_MIDLet.frontCardColor == 0) {
                  gs.setClip(this.centerX, screenHeight - this.barHeight - this.tileSheetHeight, 33, this.tileSheetHeight);
                  gs.drawImage(this.tileSheet, this.centerX - 33, screenHeight - this.barHeight - this.tileSheetHeight, 4 | 16);
               } else {
                  gs.setClip(this.centerX, screenHeight - this.barHeight - this.tileSheetHeight, 33, this.tileSheetHeight);
                  gs.drawImage(this.tileSheet, this.centerX - (MoS_MIDLet.screenFlag ? 66 : 99), screenHeight - this.barHeight - this.tileSheetHeight, 4 | 16);
               }
            }

            gs.setClip(0, 0, this.screenWidth, screenHeight);
            gs.setColor(0, 0, 0);
            // Two black columns 12 px wide at the edges hold the level stacks.
            gs.fillRect(0, this.contentTop, 12, screenHeight - this.bottomMargin);
            gs.fillRect(this.screenWidth - 12, this.contentTop, this.screenWidth, screenHeight - this.bottomMargin);
            int spriteX = 120;
            // The stacks grow upward from 9 px above the bottom bar, one 9-pixel step per level.
            int baseY = screenHeight - this.barHeight - 9;
            int leftHeight = MoS_MIDLet.leftDeckLevel * 9;
            int leftY;

            // The sprite moves 12 px left in the strip after the steps at 18 and 45, so levels 1
            // to 3 use strip x 120, levels 4 to 6 use 108 and higher levels use 96. Each step is
            // clipped 2 px shorter than the icon and drawn 1 px higher.
            for (leftY = 0; leftY < leftHeight; leftY += 9) {
               gs.setClip(0, baseY - leftY, 12, this.menuIconsHeight - 2);
               gs.drawImage(this.menuIcons, -spriteX, baseY - leftY - 1, 4 | 16);
               if (leftY == 18 || leftY == 45) {
                  spriteX -= 12;
               }
            }

            gs.setClip(0, 0, this.screenWidth, screenHeight);
            // Count colour: white below 8, yellow from 8 to 11, red from 12 up.
            if (MoS_MIDLet.leftDeckCount < 8) {
               gs.setColor(255, 255, 255);
            } else if (MoS_MIDLet.leftDeckCount < 12) {
               gs.setColor(255, 255, 0);
            } else {
               gs.setColor(255, 0, 0);
            }

            // leftY ends equal to the stack height, so the count's bottom edge lands on the top
            // step. The count is left out from level 9 up.
            if (MoS_MIDLet.leftDeckLevel < 9) {
               gs.drawString(MoS_MIDLet.leftDeckCount + "", 6, baseY - leftY + 9 - this.fontHeight, 1 | 16);
            }

            gs.setColor(0, 0, 0);
            // The right stack repeats the left one against the right edge.
            int rightSpriteX = 120;
            int rightHeight = MoS_MIDLet.rightDeckLevel * 9;
            int rightY;

            for (rightY = 0; rightY < rightHeight; rightY += 9) {
               gs.setClip(this.screenWidth - 12, baseY - rightY, 12, this.menuIconsHeight - 2);
               gs.drawImage(this.menuIcons, this.screenWidth - 12 - rightSpriteX, baseY - rightY - 1, 4 | 16);
               if (rightY == 18 || rightY == 45) {
                  rightSpriteX -= 12;
               }
            }

            gs.setClip(0, 0, this.screenWidth, screenHeight);
            if (MoS_MIDLet.rightDeckCount < 8) {
               gs.setColor(255, 255, 255);
            } else if (MoS_MIDLet.rightDeckCount < 12) {
               gs.setColor(255, 255, 0);
            } else {
               gs.setColor(255, 0, 0);
            }

            if (MoS_MIDLet.rightDeckLevel < 9) {
               gs.drawString(MoS_MIDLet.rightDeckCount + "", this.screenWidth - 6, baseY - rightY + 9 - this.fontHeight, 1 | 16);
            }

            // seconds left of the 60 second round
            gs.setColor(255, 0, 0);
            // Turns the time elapsed since pauseTime into seconds left of 60. Example: pauseTime
            // 10000 and now 25500 give 60 - 15 = 45.
            gs.drawString((60L - (System.currentTimeMillis() - this.pauseTime) / 1000L) + "", this.screenWidth - 24, baseY - this.fontHeight, 16 | 1);
            gs.setColor(0, 0, 0);
            // Four 12-pixel slots 14 px apart span 54 px, so starting 27 px left of centre centres
            // them.
            int cardX = this.centerX - 27;

            for (int card = 0; card < 4; ++card) {
               // The first slot is filled with frontCardColor and framed in green; the other slots
               // are black.
               if (0 == card) {
                  gs.setColor(MoS_MIDLet.frontCardColor);
                  gs.fillRect(cardX, this.bottomMargin, 12, this.menuIconsHeight);
                  gs.setColor(0, 255, 0);
                  gs.drawRect(cardX, this.bottomMargin, 12, 10);
                  gs.setColor(0, 0, 0);
                  // frontCardColor is cleared after it is drawn, so each value set elsewhere shows on
                  // the first card for one frame only.
                  MoS_MIDLet.frontCardColor = 0;
               } else {
                  gs.fillRect(cardX, this.bottomMargin, 12, 10);
               }

               // A card type of 0 leaves the slot without an icon; otherwise cardIconOffsets gives
               // the icon's x in the strip.
               if (MoS_MIDLet.cardTypes[card] != 0) {
                  gs.setClip(cardX, this.bottomMargin, 12, this.menuIconsHeight);
                  gs.drawImage(this.menuIcons, cardX - MoS_MIDLet.cardIconOffsets[card], this.bottomMargin, 4 | 16);
                  gs.setClip(0, 0, this.screenWidth, screenHeight);
               }

               cardX += 14;
            }
            break;
         }
         // Price screen: three rows of prices, with last week's figures for the highlighted row.
         case 15: {
            // The left arrow shows while the price is not 0. The right arrow shows while row 0 is
            // below 120 and the other rows below 45.
            boolean canDecrease = MoS_MIDLet.prices[MoS_MIDLet.menuCursor] != 0;
            boolean canIncrease = MoS_MIDLet.prices[MoS_MIDLet.menuCursor] < 120;
            if (MoS_MIDLet.menuCursor != 0) {
               canIncrease = MoS_MIDLet.prices[MoS_MIDLet.menuCursor] < 45;
            }
            this.drawStatusBar(this.labels[19], canDecrease, canIncrease, true, true, 0, false, true);
            int textY = this.contentTop;
            this.graphics.setColor(16777215);
            gs.drawString(this.labels[65], this.centerX + 2, textY, 4 | 16);
            textY += this.fontHeight;
            gs.setColor(200, 200, 200);
            // In week 0 there is no earlier week, so only the headings are drawn. The figures live
            // in two-week rings indexed by (weekCount - 1) % 2. stockBought and stockSold hold two
            // items per week, so that index is doubled and row 2 adds 1. Example: weekCount 4
            // gives index 1, runningCosts[1], and stockBought[2] and [3].
            if (MoS_MIDLet.weekCount != 0) {
               switch (MoS_MIDLet.menuCursor) {
               case 0:
                  gs.drawString("   " + MoS_MIDLet.runningCosts[(MoS_MIDLet.weekCount - 1) % 2] / 10, this.centerX + 2, textY, 4 | 16);
                  break;
               case 1:
                  gs.drawString("   " + MoS_MIDLet.stockBought[(MoS_MIDLet.weekCount - 1) % 2 << 1] / 10, this.centerX + 2, textY, 4 | 16);
                  break;
               case 2:
                  gs.drawString("   " + MoS_MIDLet.stockBought[1 + ((MoS_MIDLet.weekCount - 1) % 2 << 1)] / 10, this.centerX + 2, textY, 4 | 16);
                  break;
               default:
                  break;
               }
            }

            textY += this.fontHeight;
            this.graphics.setColor(16777215);
            gs.drawString(this.labels[64], this.centerX + 2, textY, 4 | 16);
            textY += this.fontHeight;
            gs.setColor(200, 200, 200);
            if (MoS_MIDLet.weekCount != 0) {
               switch (MoS_MIDLet.menuCursor) {
               case 0:
                  gs.drawString("   " + MoS_MIDLet.ticketRevenue[(MoS_MIDLet.weekCount - 1) % 2] / 10, this.centerX + 2, textY, 4 | 16);
                  break;
               case 1:
                  gs.drawString("   " + MoS_MIDLet.stockSold[0 + ((MoS_MIDLet.weekCount - 1) % 2 << 1)] / 10, this.centerX + 2, textY, 4 | 16);
                  break;
               case 2:
                  gs.drawString("   " + MoS_MIDLet.stockSold[1 + ((MoS_MIDLet.weekCount - 1) % 2 << 1)] / 10, this.centerX + 2, textY, 4 | 16);
                  break;
               default:
                  break;
               }
            }

            gs.setColor(0, 0, 0);
            int rowY = this.menuTop + 1;
            // Fixed amounts added to each row's price before it is shown.
            byte[] rateOffsets = new byte[]{70, 10, 25};

            // Each option takes two bar rows, a name and a price, so the highlight is contentTop,
            // two bars, tall.
            for (int option = 0; option < 3; ++option) {
               if (MoS_MIDLet.menuCursor == option) {
                  gs.setColor(MoS_MIDLet.highlightColor);
                  gs.fillRect(0, rowY - this.halfBar + this.fontHalfHeight, this.centerX, this.contentTop);
                  gs.setColor(255, 255, 255);
               } else {
                  gs.setColor(200, 200, 200);
               }

               gs.drawString(this.labels[66 + option], 0, rowY, 4 | 16);
               rowY += this.barHeight;
               // Shows the tenths as units, a point and a trailing 0. Example: price 5 on row 0
               // gives 5 + 70 = 75, shown as 7.50.
               gs.drawString("  " + this.labels[31] + (MoS_MIDLet.prices[option] + rateOffsets[option]) / 10 + "." + (MoS_MIDLet.prices[option] + rateOffsets[option]) % 10 + "0", 0, rowY, 4 | 16);
               rowY += this.barHeight;
            }
            break;
         }
         // Staff screen. Rows 0 and 1 hold a count with arrows, and the other rows have no arrows.
         case 16: {
            boolean canDecrease;
            boolean canIncrease;
            if (MoS_MIDLet.menuCursor != 0 && MoS_MIDLet.menuCursor != 1) {
               canDecrease = false;
               canIncrease = false;
            } else {
               // Each arrow shows only while the count can still move that way: down while above
               // 1, up while below 9.
               canDecrease = MoS_MIDLet.staff[MoS_MIDLet.menuCursor] > 1;
               canIncrease = MoS_MIDLet.staff[MoS_MIDLet.menuCursor] < 9;
            }
            this.drawStatusBar(this.labels[20], canDecrease, canIncrease, true, true, 1, false, true);
            MoS_MIDLet.instance.DrawTextToArea(gs, MoS_MIDLet.currentTitle, this.centerX, this.contentTop, this.centerX, screenHeight - this.bottomMargin);
            gs.setColor(0, 0, 0);
            int rowY = this.menuTop;
            // Four rows while fewer than 3 rooms are open, three otherwise.
            int options = MoS_MIDLet.roomsOpen < 3 ? 4 : 3;

            for (int option = 0; option < options; ++option) {
               if (MoS_MIDLet.menuCursor == option) {
                  gs.setColor(MoS_MIDLet.highlightColor);
                  gs.fillRect(0, rowY - this.halfBar + this.fontHalfHeight, this.centerX, this.barHeight);
                  gs.setColor(255, 255, 255);
               } else {
                  gs.setColor(200, 200, 200);
               }

               // Each row shows its label up to the newline, and rows 0 and 1 add their staff
               // count.
               gs.drawString(this.labels[option + 71].substring(0, this.labels[option + 71].indexOf('\n')) + (option < 2 ? " " + MoS_MIDLet.staff[option] : ""), 0, rowY, 4 | 16);
               rowY += this.barHeight;
            }
            break;
         }
         // Four rows, labels[100] to [103], with a right-hand text built from labels[76], the
         // row's label from 104 on, and then either an amount or a label.
         case 17: {
            this.drawStatusBar(this.labels[MoS_MIDLet.secondCursor + 32], false, false, true, true, 2, false, true);
            // themeNightPrice0..2 match rows 0..2. Row 3 shows a label instead of an amount.
            int[] limits = new int[]{MoS_MIDLet.themeNightPrice0, MoS_MIDLet.themeNightPrice1, MoS_MIDLet.themeNightPrice2};
            if (MoS_MIDLet.menuCursor < 3) {
               MoS_MIDLet.instance.DrawTextToArea(gs, this.labels[76] + this.labels[MoS_MIDLet.menuCursor + 104] + this.labels[31] + limits[MoS_MIDLet.menuCursor] / 10, this.centerX, this.contentTop, this.centerX, screenHeight - this.bottomMargin);
            } else {
               // Row 3 ends with labels[32 + secondCursor] minus its last character, from the same
               // label range as the heading.
               MoS_MIDLet.instance.DrawTextToArea(gs, this.labels[76] + this.labels[MoS_MIDLet.menuCursor + 104] + this.labels[32 + MoS_MIDLet.secondCursor].substring(0, this.labels[32 + MoS_MIDLet.secondCursor].length() - 1), this.centerX, this.contentTop, this.centerX, screenHeight - this.bottomMargin);
            }

            int rowY = this.menuTop;

            for (int option = 0; option < 4; ++option) {
               if (MoS_MIDLet.menuCursor == option) {
                  gs.setColor(MoS_MIDLet.highlightColor);
                  gs.fillRect(0, rowY - this.halfBar + this.fontHalfHeight, this.centerX, this.barHeight);
                  gs.setColor(255, 255, 255);
               } else {
                  gs.setColor(200, 200, 200);
               }

               gs.drawString(this.labels[option + 100], 0, rowY, 4 | 16);
               rowY += this.barHeight;
            }
            break;
         }
         // Four rows from labels[134]. The right panel shows labels[138 + menuCursor] followed by
         // that entry's promotionPrices amount.
         case 18: {
            this.drawStatusBar(this.labels[22], true, true, true, true, 3, false, true);
            int rowY = this.menuTop;

            for (int option = 0; option < 4; ++option) {
               if (MoS_MIDLet.menuCursor == option) {
                  gs.setColor(MoS_MIDLet.highlightColor);
                  gs.fillRect(0, rowY - this.halfBar + this.fontHalfHeight, this.centerX, this.barHeight);
                  gs.setColor(255, 255, 255);
               } else {
                  gs.setColor(200, 200, 200);
               }

               gs.drawString(this.labels[option + 134], 0, rowY, 4 | 16);
               rowY += this.barHeight;
            }

            gs.setColor(255, 255, 255);
            MoS_MIDLet.instance.DrawTextToArea(gs, this.labels[MoS_MIDLet.menuCursor + 138] + this.labels[31] + MoS_MIDLet.promotionPrices[MoS_MIDLet.menuCursor] / 10, this.centerX, this.contentTop, this.centerX, screenHeight - this.bottomMargin);
            break;
         }
         // The status bar, then a highlight block from one text row below contentTop reaching down
         // half the screen height, then the report text.
         case 19: {
            this.drawStatusBar(null, false, false, true, true, 4, false, false);
            gs.setColor(MoS_MIDLet.highlightColor);
            gs.fillRect(0, this.contentTop + this.fontHeight, this.screenWidth, screenHeight >> 1);
            gs.setColor(200, 200, 200);
            String text;
            // reportLines holds label indexes: entry 0 is the heading and entry menuCursor + 1 the
            // chosen line. In week 0 only the heading is shown.
            if (MoS_MIDLet.weekCount != 0) {
               String intro = this.labels[76] + this.labels[MoS_MIDLet.instance.reportLines[0]] + this.labels[76];
               text = intro + this.labels[MoS_MIDLet.instance.reportLines[MoS_MIDLet.menuCursor + 1]];
            } else {
               text = this.labels[76] + this.labels[MoS_MIDLet.instance.reportLines[0]];
            }
            MoS_MIDLet.instance.DrawTextToArea(gs, text, 0, this.contentTop, this.screenWidth, screenHeight - this.barHeight);
            break;
         }
         // Details for DJ menuCursor, with value 10 as a text-only case.
         case 20: {
            // Cursor values 0 to 9 show the picture, the name, the level out of 10, the fee and
            // the style. Value 10 shows labels[49] as wrapped text from a quarter of the way
            // across.
            if (MoS_MIDLet.menuCursor != 10) {
               gs.drawImage(this.picture, 0, this.contentTop, 4 | 16);
            }

            // secondCursor % 7 picks the day label and secondCursor / 7 + 1 the week. Example: 9 gives
            // label 34, week 2.
            this.drawStatusBar(this.labels[MoS_MIDLet.secondCursor % 7 + 32] + " " + this.labels[62] + " " + (MoS_MIDLet.secondCursor / 7 + 1), true, true, false, true, 5, false, true);
            int textY = this.contentTop;
            if (MoS_MIDLet.menuCursor != 10) {
               // Row 9's name is drawn in yellow and its fee is always 0.
               if (MoS_MIDLet.menuCursor == 9) {
                  this.graphics.setColor(16776960);
               }
               gs.drawString(this.labels[MoS_MIDLet.menuCursor + 39], this.centerX + 2, textY, 4 | 16);
               textY += this.fontHeight;
               this.graphics.setColor(16777215);
               gs.drawString(this.labels[59], this.centerX + 2, textY, 4 | 16);
               textY += this.fontHeight;
               gs.setColor(200, 200, 200);
               gs.drawString("   " + MoS_MIDLet.djLevel[MoS_MIDLet.menuCursor] + "/10", this.centerX + 2, textY, 4 | 16);
               textY += this.fontHeight;
               gs.setColor(255, 255, 255);
               gs.drawString(this.labels[60], this.centerX + 2, textY, 4 | 16);
               textY += this.fontHeight;
               gs.setColor(200, 200, 200);
               if (MoS_MIDLet.menuCursor == 9) {
                  gs.drawString("   " + this.labels[31] + 0, this.centerX + 2, textY, 4 | 16);
               } else {
                  // The fee shows as 0 when the DJ's booked night count is even and above 0, and
                  // as djFee otherwise. Example: 2 shows 0, while 3 or 0 shows djFee.
                  gs.drawString("   " + this.labels[31] + (MoS_MIDLet.djNightsBooked[MoS_MIDLet.menuCursor] % 2 == 0 && MoS_MIDLet.djNightsBooked[MoS_MIDLet.menuCursor] > 0 ? 0 : MoS_MIDLet.djFee[MoS_MIDLet.menuCursor]), this.centerX + 2, textY, 4 | 16);
               }
               textY += this.fontHeight;
               gs.setColor(255, 255, 255);
               gs.drawString(this.labels[61], this.centerX + 2, textY, 4 | 16);
               textY += this.fontHeight;
               gs.setColor(200, 200, 200);
               // djStyle indexes the style names that start at labels[50].
               gs.drawString("   " + this.labels[MoS_MIDLet.djStyle[MoS_MIDLet.menuCursor] + 50], this.centerX + 2, textY, 4 | 16);
            } else {
               MoS_MIDLet.instance.DrawTextToArea(gs, this.labels[MoS_MIDLet.menuCursor + 39], this.screenWidth >> 2, this.contentTop, this.screenWidth, screenHeight - this.bottomMargin);
            }
            break;
         }
         // Three option rows on black; row 2 also shows the picture.
         case 21: {
            gs.setColor(0);
            gs.fillRect(0, 0, this.screenWidth, screenHeight);
            if (MoS_MIDLet.menuCursor == 2) {
               gs.drawImage(this.picture, this.centerX, this.contentTop, 4 | 16);
               gs.setClip(0, 0, this.screenWidth, screenHeight);
            }

            String heading = this.labels[125 + MoS_MIDLet.menuCursor];
            // The last argument is false only when menuCursor is 2, the row that shows the image.
            int labelX = this.drawStatusBar(heading, true, true, false, true, -1, false, MoS_MIDLet.menuCursor != 2) - (this.font.stringWidth(this.labels[124]) + 14);
            gs.setColor(255, 255, 255);
            // labels[124] ends 14 px before the week box.
            gs.drawString(this.labels[124], labelX, this.halfBar - this.fontHalfHeight, 4 | 16);
            gs.setColor(0, 0, 0);
            int rowY = this.menuTop;

            for (int option = 0; option < 3; ++option) {
               if (MoS_MIDLet.menuCursor == option) {
                  gs.setColor(MoS_MIDLet.highlightColor);
                  gs.fillRect(0, rowY - this.halfBar + this.fontHalfHeight, this.centerX, this.barHeight);
                  gs.setColor(255, 255, 255);
               } else {
                  gs.setColor(200, 200, 200);
               }

               switch (option) {
               case 0:
                  // Each row's label reflects its current value: screenFlag for row 0,
                  // secondCursor for row 1 (indexing labels from 50), and djIsFemale[9] for row 2.
                  gs.drawString(this.labels[128 + (MoS_MIDLet.screenFlag ? 1 : 0)], 0, rowY, 4 | 16);
                  break;
               case 1:
                  gs.drawString(this.labels[50 + MoS_MIDLet.secondCursor], 0, rowY, 4 | 16);
                  break;
               case 2:
                  gs.drawString(this.labels[132 + (MoS_MIDLet.djIsFemale[9] ? 1 : 0)], 0, rowY, 4 | 16);
                  break;
               default:
                  break;
               }

               rowY += this.barHeight;
            }

            // The right panel explains row 0 or row 1; row 2 shows the picture there instead.
            switch (MoS_MIDLet.menuCursor) {
            case 0:
               MoS_MIDLet.instance.DrawTextToArea(gs, this.labels[130 + (MoS_MIDLet.screenFlag ? 1 : 0)], this.centerX, this.contentTop, this.centerX, screenHeight - this.bottomMargin);
               break paintScreen;
            case 1:
               // dayFlags has seven entries, so secondCursor must be 0..6 here.
               MoS_MIDLet.instance.DrawTextToArea(gs, this.labels[57 + (dayFlags[MoS_MIDLet.secondCursor] ? 0 : 1)], this.centerX, this.contentTop, this.centerX, screenHeight - this.bottomMargin);
               break paintScreen;
            default:
               break paintScreen;
            }
         }
         // Live view of the club. It picks music for the area in view, draws the map with sprites
         // driven by effectTimers, then draws the status bar, countdown, crowd figures and up to
         // five warning icons.
         case 22: {
            gs.setColor(0, 0, 0);
            gs.fillRect(0, 0, this.screenWidth, screenHeight);
            int visibleRows = (screenHeight - this.bottomMargin) / 20 + 1;
            byte cols = this.columns;

            // music follows the area in view; 99 means silence
            if (this.mapCol < 11) {
               // Example: mapCol 5 picks leftTrack, 15 picks centerTrack and 25 picks rightTrack.
               // A track restarts only when it differs from lastTrack, so scrolling within one
               // area keeps it playing.
               currentTrack = MoS_MIDLet.leftTrack;
               if (currentTrack == 99) {
                  stopMusic();
               } else if (lastTrack != currentTrack) {
                  stopMusic();
                  playMidi(genreFileName(currentTrack));
               }
               lastTrack = currentTrack;
            } else if (this.mapCol > 20) {
               currentTrack = MoS_MIDLet.rightTrack;
               if (currentTrack == 99) {
                  stopMusic();
               } else if (lastTrack != currentTrack) {
                  stopMusic();
                  playMidi(genreFileName(currentTrack));
               }
               lastTrack = currentTrack;
            } else {
               currentTrack = MoS_MIDLet.centerTrack;
               if (currentTrack == 99) {
                  stopMusic();
               } else if (lastTrack != currentTrack) {
                  stopMusic();
                  playMidi(genreFileName(currentTrack));
               }
               lastTrack = currentTrack;
            }

            for (int row = 0; row < visibleRows; ++row) {
               int gridY = this.mapRow + row;
               int screenY = row * 20;

               for (int col = 0; col < cols; ++col) {
                  int gridX = this.mapCol + col;
                  int screenX = col * 20;
                  int cellIndex = gridY * 40 + gridX;
                  // The effect slot wraps the screen cell, shifted by effectOffsetX/Y, onto a rows
                  // by columns ring. effectTimers must hold at least rows * columns bytes. Example: rows
                  // 8, columns 6, offsets (5, 2), row 7, col 3 gives (9 % 8) * 6 + (8 % 6) = 8.
                  int effectIndex = (row + this.effectOffsetY) % this.rows * cols + (col + this.effectOffsetX) % this.columns;
                  if (gridY <= 12 && gridX <= 39) {
                     int tile = MoS_MIDLet.clubData[cellIndex];
                     // Tile 1 gets a random look each frame. nextInt() % 3 gives -2 to 2 and
                     // negatives count as 0, so tile 1 stays 1 about two thirds of the time and
                     // becomes 2 or 3 about one sixth of the time each. The switch below still
                     // reads the stored tile.
                     if (tile == 1) {
                        int variant = this.random.nextInt() % 3;
                        tile += variant >= 0 ? variant : 0;
                     }

                     if (tile != -1) {
                        // The same area hiding as in screen 4; because it comes before the switch,
                        // hidden cells also start and advance no effects.
                        if ((MoS_MIDLet.roomsOpen < 2 || MoS_MIDLet.schedule[MoS_MIDLet.dayIndexLeft] == 10) && gridX < 14) {
                           continue;
                        }
                        if ((MoS_MIDLet.roomsOpen < 3 || MoS_MIDLet.schedule[MoS_MIDLet.dayIndexRight] == 10) && gridX > 25) {
                           continue;
                        }

                        if (tile != 0) {
                           gs.setClip(screenX, pos[1] = screenY + this.contentTop, 20, 20);
                           gs.drawImage(this.tileSheet, screenX, pos[1], 16 | 4);
                        }

                        // Unlike screen 4, only tiles below 40 get their own cell drawn.
                        if (tile < 40) {
                           pos[0] = screenX - (tile != 21 && tile != 22 && tile != 28 && tile != 29 ? 0 : 10);
                           pos[1] = screenY + this.contentTop - (tile != 30 && tile != 31 && tile != 32 && tile != 33 ? 0 : 10);
                           gs.setClip(pos[0], pos[1], 20, 20);
                           gs.drawImage(this.tileSheet, pos[0] - tile % this.tileColumns * 20, pos[1] - tile / this.tileColumns * 20, 16 | 4);
                        }

                        // area is 0 for the centre, 1 for columns 0 to 13 and 2 for columns 26 to
                        // 39, and dayArea picks the same day in that area's block of seven.
                        // Example: dayIndex 3 at gridX 30 gives area 2 and dayArea 17.
                        int area = (gridX < 14 ? 1 : 0) + (gridX > 25 ? 2 : 0);
                        int dayArea = MoS_MIDLet.dayIndex + (gridX < 14 ? 7 : 0) + (gridX > 25 ? 14 : 0);
                        // balance is the day's regulars for that area, and crowd adds its
                        // newcomers.
                        byte balance = MoS_MIDLet.slotRegulars[dayArea];
                        int crowd = balance + MoS_MIDLet.slotNewcomers[dayArea];
                        // Switches on the stored tile, not on the varied one above. Every case
                        // that draws sprites ends with continue; only tile 43 and tile 10 beside a
                        // 38 break out to the shared code after the switch.
                        switch (MoS_MIDLet.clubData[cellIndex]) {
                        case 1:
                           // A slot starts a new effect only when idle, and it is then drawn and
                           // decremented in the same pass, so a new effect already shows in this
                           // frame.
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              // Per-frame start chance out of 10000. Each division truncates.
                              // Example: crowd 40, capacity 20, framesPerSecond 2 gives 40 * 375 / 20 =
                              // 750, then 750 / 3 = 250, so 2.5% per frame. When crowd is 0 the
                              // threshold is 0 and the roll never passes, which keeps the % crowd
                              // on the next line from dividing by zero.
                              if (roll < crowd * 375 / MoS_MIDLet.floorCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 // Starts an effect timer. The 100 offset marks the first kind,
                                 // chosen when pick is at most the balance, so its chance is about
                                 // (balance + 1) / crowd. The length is framesPerSecond to 2 *
                                 // framesPerSecond - 1 frames. With framesPerSecond 3 the value is 103..105
                                 // or 3..5. The byte cast means framesPerSecond must stay at or below
                                 // 14, or 100 + 2 * framesPerSecond - 1 passes 127 and wraps negative.
                                 // framesPerSecond must also be at least 1, or the modulo throws.
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           // Above 100 the frame is 0 to 3 or 8 to 11; otherwise it is 12 to 15 or
                           // 20 to 23. frame is random % 8, and values 4 to 7 are shifted.
                           // Example: a roll of 6 gives frame 10 for the first kind and 22 for the
                           // second.
                           if (this.effectTimers[effectIndex] > 100) {
                              int frame = Math.abs(this.random.nextInt()) % 8;
                              switch (frame) {
                              case 4:
                              case 5:
                              case 6:
                              case 7:
                                 frame += 4;
                                 break;
                              default:
                                 break;
                              }
                              gs.setClip(pos[0] = screenX + 3, pos[1] = screenY + this.contentTop - 8, 15, 20);
                              // Sprite cells are 15 by 20 in picture, at column frame %
                              // spriteColumns and row frame / spriteColumns. Example:
                              // spriteColumns 12 and frame 22 give sheet (150, 20).
                              gs.drawImage(this.picture, pos[0] - frame % this.spriteColumns * 15, pos[1] - frame / this.spriteColumns * 20, 16 | 4);
                           } else if (this.effectTimers[effectIndex] > 0) {
                              int frame = Math.abs(this.random.nextInt()) % 8;
                              switch (frame) {
                              case 0:
                              case 1:
                              case 2:
                              case 3:
                                 frame += 12;
                                 break;
                              case 4:
                              case 5:
                              case 6:
                              case 7:
                                 frame += 16;
                                 break;
                              default:
                                 break;
                              }
                              gs.setClip(pos[0] = screenX + 3, pos[1] = screenY + this.contentTop - 8, 15, 20);
                              gs.drawImage(this.picture, pos[0] - frame % this.spriteColumns * 15, pos[1] - frame / this.spriteColumns * 20, 16 | 4);
                           }

                           // Decrements after drawing. A first-kind timer that reaches 100 is
                           // cleared on the next check, so both kinds end at 0.
                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        case 5: {
                           // The sprite alternates between 24 and 25 with the parity of tick, but
                           // only up to tick 14.
                           int frame = tick <= 14 && tick % 2 != 0 ? 25 : 24;
                           // This tile's figure is drawn only on the cell at figurePositions[8]
                           // and [9], shifted 10 px up and left.
                           if (MoS_MIDLet.figurePositions[8] == gridX && MoS_MIDLet.figurePositions[9] == gridY) {
                              gs.setClip(pos[0] = screenX - 10, pos[1] = screenY - 10 + this.contentTop, 15, 20);
                              gs.drawImage(this.picture, pos[0] - frame % this.spriteColumns * 15, pos[1] - frame / this.spriteColumns * 20, 16 | 4);
                           }

                           // Cells on the same row, to the left of the figurePositions[8..9] spot,
                           // animate up to (A + B) / 10 + 1 cells away. Example: queues 20 and
                           // 15 give 35 / 10 + 1 = 4 cells.
                           if (MoS_MIDLet.figurePositions[9] == gridY && MoS_MIDLet.figurePositions[8] > gridX && MoS_MIDLet.figurePositions[8] - gridX <= (MoS_MIDLet.dayRegularsQueue[MoS_MIDLet.dayIndex] + MoS_MIDLet.dayNewcomersQueue[MoS_MIDLet.dayIndex]) / 10 + 1) {
                              // New effects start only while tick is below 15. Timers that are
                              // already running still finish.
                              if (tick < 15 && this.effectTimers[effectIndex] == 0) {
                                 // The +1 keeps the divisor at least 1 when both queues are 0.
                                 int pick = Math.abs(this.random.nextInt()) % (MoS_MIDLet.dayRegularsQueue[MoS_MIDLet.dayIndex] + MoS_MIDLet.dayNewcomersQueue[MoS_MIDLet.dayIndex] + 1);
                                 // Here the first kind is chosen when pick is at most
                                 // dayNewcomersQueue, where the crowd rules compare with
                                 // slotRegulars.
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.dayNewcomersQueue[MoS_MIDLet.dayIndex] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }

                              // Frames 0 and 1 for the first kind and 12 and 13 for the second,
                              // switching with tick's parity.
                              if (this.effectTimers[effectIndex] > 100) {
                                 int sprite = 0;
                                 if (tick % 2 == 0) {
                                    ++sprite;
                                 }
                                 gs.setClip(pos[0] = screenX - 10, pos[1] = screenY - 10 + this.contentTop, 15, 20);
                                 gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                              } else if (this.effectTimers[effectIndex] > 0) {
                                 int sprite = 12;
                                 if (tick % 2 == 0) {
                                    ++sprite;
                                 }
                                 gs.setClip(pos[0] = screenX - 10, pos[1] = screenY - 10 + this.contentTop, 15, 20);
                                 gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                              }

                              if (this.effectTimers[effectIndex] > 0) {
                                 --this.effectTimers[effectIndex];
                              }

                              if (this.effectTimers[effectIndex] == 100) {
                                 this.effectTimers[effectIndex] = 0;
                              }
                           }
                           continue;
                        }
                        case 10:
                           // Tile 10 animates only when the cell to its left holds 38, and it then
                           // shares the tail code with tile 43.
                           if (MoS_MIDLet.clubData[cellIndex - 1] != 38) {
                              continue;
                           }
                           break;
                        case 18: {
                           // All three figures on this tile share one frame, 28 or 29, chosen by
                           // blinkOn.
                           int frame = this.blinkOn ? 28 : 29;
                           // Position pairs in figurePositions are (0,1) for dayIndexLeft, (2,3) for
                           // dayIndex and (4,5) for dayIndexRight. A schedule value of 10 or 11
                           // hides that figure. Any other value indexes djIsFemale, and true
                           // there moves the source 30 px, two sprite cells along.
                           if (MoS_MIDLet.figurePositions[0] == gridX && MoS_MIDLet.figurePositions[1] == gridY && MoS_MIDLet.schedule[MoS_MIDLet.dayIndexLeft] != 10 && MoS_MIDLet.schedule[MoS_MIDLet.dayIndexLeft] != 11) {
                              gs.setClip(pos[0] = screenX - 10, pos[1] = screenY - 10 + this.contentTop, 15, 20);
                              gs.drawImage(this.picture, pos[0] - frame % this.spriteColumns * 15 - (MoS_MIDLet.djIsFemale[MoS_MIDLet.schedule[MoS_MIDLet.dayIndexLeft]] ? 30 : 0), pos[1] - frame / this.spriteColumns * 20, 16 | 4);
                           }

                           if (MoS_MIDLet.figurePositions[2] == gridX && MoS_MIDLet.figurePositions[3] == gridY && MoS_MIDLet.schedule[MoS_MIDLet.dayIndex] != 10 && MoS_MIDLet.schedule[MoS_MIDLet.dayIndex] != 11) {
                              gs.setClip(pos[0] = screenX - 10, pos[1] = screenY - 10 + this.contentTop, 15, 20);
                              gs.drawImage(this.picture, pos[0] - frame % this.spriteColumns * 15 - (MoS_MIDLet.djIsFemale[MoS_MIDLet.schedule[MoS_MIDLet.dayIndex]] ? 30 : 0), pos[1] - frame / this.spriteColumns * 20, 16 | 4);
                           }

                           if (MoS_MIDLet.figurePositions[4] == gridX && MoS_MIDLet.figurePositions[5] == gridY && MoS_MIDLet.schedule[MoS_MIDLet.dayIndexRight] != 10 && MoS_MIDLet.schedule[MoS_MIDLet.dayIndexRight] != 11) {
                              gs.setClip(pos[0] = screenX - 10, pos[1] = screenY - 10 + this.contentTop, 15, 20);
                              gs.drawImage(this.picture, pos[0] - frame % this.spriteColumns * 15 - (MoS_MIDLet.djIsFemale[MoS_MIDLet.schedule[MoS_MIDLet.dayIndexRight]] ? 30 : 0), pos[1] - frame / this.spriteColumns * 20, 16 | 4);
                           }
                           continue;
                        }
                        // From here to tile 33, apart from 24 and 25, each case uses this
                        // barCapacity start rule and differs only in its sprite pair and pixel
                        // offset.
                        case 19:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              // Same start rule as case 1, but divided by barCapacity[area] instead of
                              // floorCapacity[area]. That divisor must be non-zero.
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              // Sprite 5 for the first kind and 17 for the second.
                              int sprite = this.effectTimers[effectIndex] > 100 ? 5 : 17;
                              gs.setClip(pos[0] = screenX + 2, pos[1] = screenY + this.contentTop - 5, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        case 20:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 4 : 16;
                              gs.setClip(pos[0] = screenX + 2, pos[1] = screenY + this.contentTop - 5, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        case 21:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 6 : 18;
                              gs.setClip(pos[0] = screenX - 5, pos[1] = screenY + this.contentTop - 2, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        case 22:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 6 : 18;
                              gs.setClip(pos[0] = screenX - 10, pos[1] = screenY + this.contentTop - 2, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        // Tile 24 starts only the timer without the 100 offset, 2 *
                        // framesPerSecond frames long, and alternates sprites 26 and 27 with tick.
                        case 24:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 100;
                              int scaled = 100 * MoS_MIDLet.staff[1];
                              int perSlot = scaled / MoS_MIDLet.roomsOpen;
                              // Second start rule, out of 100. Example: staff[1] 6,
                              // roomsOpen 2, roomFacilities[area] 5, framesPerSecond 3 gives 600 / 2 = 300,
                              // then 300 / 5 = 60, then 60 / 6 = 10, so 10% per frame.
                              // roomsOpen, roomFacilities[area] and framesPerSecond must all be non-zero.
                              if (roll < perSlot / MoS_MIDLet.roomFacilities[area] / (byte) (this.framesPerSecond << 1)) {
                                 // This timer has no 100 offset. It runs 2 * framesPerSecond frames and
                                 // simply counts to 0, so no reset line is needed.
                                 this.effectTimers[effectIndex] = (byte) (this.framesPerSecond << 1);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = tick % 2 == 0 ? 26 : 27;
                              gs.setClip(pos[0] = screenX + 2, pos[1] = screenY + this.contentTop - 6, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }
                           continue;
                        case 25:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              // Uses 250 instead of 375 and roomFacilities[area] as the divisor, so starts
                              // are rarer for the same crowd.
                              if (roll < crowd * 250 / MoS_MIDLet.roomFacilities[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              // One of two neighbouring sprites is picked at random each frame: 6
                              // or 7 for the first kind, 18 or 19 for the second.
                              int sprite = Math.abs(this.random.nextInt()) % 2 + (this.effectTimers[effectIndex] > 100 ? 6 : 18);
                              gs.setClip(pos[0] = screenX + 2, pos[1] = screenY + this.contentTop - 11, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        case 26:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 6 : 18;
                              gs.setClip(pos[0] = screenX + 3, pos[1] = screenY + this.contentTop - 3, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        // Tiles 27, 28 and 29 share sprites 40 and 45 and differ only in their x
                        // offset.
                        case 27:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 40 : 45;
                              gs.setClip(pos[0] = screenX + 4, pos[1] = screenY + this.contentTop - 2, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        case 28:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 40 : 45;
                              gs.setClip(pos[0] = screenX - 5, pos[1] = screenY + this.contentTop - 2, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        case 29:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 40 : 45;
                              gs.setClip(pos[0] = screenX - 10, pos[1] = screenY + this.contentTop - 2, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        // Tiles 30 and 31 draw their sprites 9 px and 16 px above the top of their
                        // cell.
                        case 30:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 37 : 42;
                              gs.setClip(pos[0] = screenX + 4, pos[1] = screenY + this.contentTop - 9, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        case 31:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 5 : 17;
                              gs.setClip(pos[0] = screenX + 4, pos[1] = screenY + this.contentTop - 16, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        case 32:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 36 : 41;
                              gs.setClip(pos[0] = screenX, pos[1] = screenY + this.contentTop - 9, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        case 33:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 375 / MoS_MIDLet.barCapacity[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 4 : 16;
                              gs.setClip(pos[0] = screenX, pos[1] = screenY + this.contentTop - 16, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        // Tile 35 keeps its timer in the slot to its left, effectIndex - 1, and
                        // uses the staff-based rule of tile 24 with sprites 34 and 35, drawn 8 px
                        // left of its cell.
                        case 35:
                           if (this.effectTimers[effectIndex - 1] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 100;
                              int scaled = 100 * MoS_MIDLet.staff[1];
                              int perSlot = scaled / MoS_MIDLet.roomsOpen;
                              if (roll < perSlot / MoS_MIDLet.roomFacilities[area] / (byte) (this.framesPerSecond << 1)) {
                                 this.effectTimers[effectIndex - 1] = (byte) (this.framesPerSecond << 1);
                              }
                           }

                           if (this.effectTimers[effectIndex - 1] > 0) {
                              int sprite = tick % 2 == 0 ? 34 : 35;
                              gs.setClip(pos[0] = screenX - 20 + 12, pos[1] = screenY + this.contentTop, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex - 1] > 0) {
                              --this.effectTimers[effectIndex - 1];
                           }
                           continue;
                        // Tile 36 uses the roomFacilities rule of tile 25, with sprites 38 and 43.
                        case 36:
                           if (this.effectTimers[effectIndex] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 250 / MoS_MIDLet.roomFacilities[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              int sprite = this.effectTimers[effectIndex] > 100 ? 38 : 43;
                              gs.setClip(pos[0] = screenX - 5, pos[1] = screenY + this.contentTop - 5, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex] > 0) {
                              --this.effectTimers[effectIndex];
                           }

                           if (this.effectTimers[effectIndex] == 100) {
                              this.effectTimers[effectIndex] = 0;
                           }
                           continue;
                        // Tile 38 also keeps its timer in the slot to its left. It uses the
                        // roomFacilities rule, with sprites 39 and 44 drawn 9 px left of and 5 px
                        // above its cell.
                        case 38:
                           System.out.println("Paint Weekdaymode i:" + row + " 37");
                           if (this.effectTimers[effectIndex - 1] == 0) {
                              int roll = Math.abs(this.random.nextInt()) % 10000;
                              if (roll < crowd * 250 / MoS_MIDLet.roomFacilities[area] / (this.framesPerSecond + (this.framesPerSecond >> 1))) {
                                 int pick = Math.abs(this.random.nextInt()) % crowd;
                                 this.effectTimers[effectIndex - 1] = (byte) ((pick > MoS_MIDLet.slotRegulars[dayArea] ? 0 : 100) + this.framesPerSecond + Math.abs(this.random.nextInt()) % this.framesPerSecond);
                              }
                           }

                           if (this.effectTimers[effectIndex - 1] > 0) {
                              int sprite = this.effectTimers[effectIndex - 1] > 100 ? 39 : 44;
                              gs.setClip(pos[0] = screenX - 20 + 11, pos[1] = screenY + this.contentTop - 5, 15, 20);
                              gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                           }

                           if (this.effectTimers[effectIndex - 1] > 0) {
                              --this.effectTimers[effectIndex - 1];
                           }

                           if (this.effectTimers[effectIndex - 1] == 100) {
                              this.effectTimers[effectIndex - 1] = 0;
                           }
                           continue;
                        // Tile 43 skips the drawing cases and goes on to the shared code after the
                        // switch.
                        case 43:
                           break;
                        // Every other tile has no animation.
                        default:
                           continue;
                        }

                        // tile 43, or tile 10 next to a 38
                        if (this.effectTimers[effectIndex] == 0) {
                           int roll = Math.abs(this.random.nextInt()) % 100;
                           int scaled = 100 * MoS_MIDLet.staff[1];
                           int perSlot = scaled / MoS_MIDLet.roomsOpen;
                           if (roll < perSlot / MoS_MIDLet.roomFacilities[area] / (byte) (this.framesPerSecond << 1)) {
                              this.effectTimers[effectIndex] = (byte) (this.framesPerSecond << 1);
                           }
                        }

                        if (this.effectTimers[effectIndex] > 0) {
                           // Sprites 32 and 33 alternate with tick and are drawn 6 px left of the
                           // cell.
                           int sprite = tick % 2 == 0 ? 32 : 33;
                           gs.setClip(pos[0] = screenX - 6, pos[1] = screenY + this.contentTop, 15, 20);
                           gs.drawImage(this.picture, pos[0] - sprite % this.spriteColumns * 15, pos[1] - sprite / this.spriteColumns * 20, 16 | 4);
                        }

                        if (this.effectTimers[effectIndex] > 0) {
                           --this.effectTimers[effectIndex];
                        }
                     }
                  }
               }
            }

            // Drawn after the map, so the bars cover any sprite that reaches above contentTop.
            this.drawStatusBar(null, false, false, false, true, -1, false, false);
            int timerY = screenHeight - this.barHeight - 9;
            // seconds left of the 30 second round
            gs.setColor(16711680);
            // Read from pauseTime as in screen 14. Example: 12 seconds elapsed shows 18.
            gs.drawString((30L - (System.currentTimeMillis() - this.pauseTime) / 1000L) + "", this.screenWidth - 24, timerY - this.fontHeight, 16 | 1);
            gs.setColor(255, 255, 255);
            if (MoS_MIDLet.schedule[MoS_MIDLet.dayIndex] < 10) {
               // Crowd figures are drawn on the second bar line: centre-anchored for today,
               // left-anchored for dayIndexLeft, and right-anchored at the screen edge for dayIndexRight.
               // A slot is shown only when its schedule value is below 10.
               gs.drawString(" " + (MoS_MIDLet.slotRegulars[MoS_MIDLet.dayIndex] + MoS_MIDLet.slotNewcomers[MoS_MIDLet.dayIndex]), this.centerX, this.barHeight + this.halfBar - this.fontHalfHeight, 16 | 1);
            }
            if (MoS_MIDLet.schedule[MoS_MIDLet.dayIndexLeft] < 10) {
               gs.drawString(" " + (MoS_MIDLet.slotRegulars[MoS_MIDLet.dayIndexLeft] + MoS_MIDLet.slotNewcomers[MoS_MIDLet.dayIndexLeft]), 0, this.barHeight + this.halfBar - this.fontHalfHeight, 16 | 4);
            }
            if (MoS_MIDLet.schedule[MoS_MIDLet.dayIndexRight] < 10) {
               gs.drawString(" " + (MoS_MIDLet.slotRegulars[MoS_MIDLet.dayIndexRight] + MoS_MIDLet.slotNewcomers[MoS_MIDLet.dayIndexRight]), this.screenWidth, this.barHeight + this.halfBar - this.fontHalfHeight, 16 | 8);
            }

            gs.setColor(255, 255, 255);
            // Icons stand at the lower left, 15 px apart. Each is a base cell from sheet (140, 80)
            // or (160, 80) with a symbol cell one bar higher. iconX moves on only when an icon is
            // drawn, so the icons pack to the left.
            int iconY = screenHeight - 15 - this.barHeight;
            int iconX = 0;
            // Today's demand across the three areas, multiplied by 8.
            int income = (MoS_MIDLet.slotRegularsDemand[MoS_MIDLet.dayIndex] + MoS_MIDLet.slotNewcomersDemand[MoS_MIDLet.dayIndex]
                  + MoS_MIDLet.slotRegularsDemand[MoS_MIDLet.dayIndexLeft] + MoS_MIDLet.slotNewcomersDemand[MoS_MIDLet.dayIndexLeft]
                  + MoS_MIDLet.slotRegularsDemand[MoS_MIDLet.dayIndexRight] + MoS_MIDLet.slotNewcomersDemand[MoS_MIDLet.dayIndexRight]) * 8;
            // Example: incomes summing to 50 give 400. With staff[1] 5 that is 400 / 65
            // = 6.
            int incomeLevel = income / (13 * MoS_MIDLet.staff[1]);
            // Base 140 below level 8 when both stocks are above 0, nothing from 8 to 15, and base
            // 160 from 16 up or whenever either stock is empty. The labelled block lets the first
            // case skip the rest.
            incomeIcon: {
               if (incomeLevel < 8 && MoS_MIDLet.stock[0] > 0 && MoS_MIDLet.stock[1] > 0) {
                  gs.setClip(iconX, iconY, 20, 20);
                  gs.drawImage(this.tileSheet, iconX - 140, iconY - 80, 16 | 4);
                  gs.setClip(iconX, iconY - this.barHeight, 20, 20);
                  gs.drawImage(this.tileSheet, iconX - 40, iconY - this.barHeight - 80, 16 | 4);
                  iconX += 15;
                  break incomeIcon;
               }
               if (incomeLevel < 16 && MoS_MIDLet.stock[0] > 0 && MoS_MIDLet.stock[1] > 0) {
                  break incomeIcon;
               }
               gs.setClip(iconX, iconY, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 160, iconY - 80, 16 | 4);
               gs.setClip(iconX, iconY - this.barHeight, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 40, iconY - this.barHeight - 80, 16 | 4);
               iconX += 15;
            }

            int balanceSum = MoS_MIDLet.dayRegularsQueue[MoS_MIDLet.dayIndex] + MoS_MIDLet.dayNewcomersQueue[MoS_MIDLet.dayIndex]
                  + MoS_MIDLet.dayRegularsQueue[MoS_MIDLet.dayIndexLeft] + MoS_MIDLet.dayNewcomersQueue[MoS_MIDLet.dayIndexLeft]
                  + MoS_MIDLet.dayRegularsQueue[MoS_MIDLet.dayIndexRight] + MoS_MIDLet.dayNewcomersQueue[MoS_MIDLet.dayIndexRight];
            // Example: queues summing to 40 with staff[0] 4 give 320 / 20 = 16. That
            // falls between the two thresholds, so no icon is drawn.
            int balanceLevel = 8 * balanceSum / (5 * MoS_MIDLet.staff[0]);
            // Base 140 below 10, base 160 from 20 up, and nothing in between.
            if (balanceLevel < 10) {
               gs.setClip(iconX, iconY, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 140, iconY - 80, 16 | 4);
               gs.setClip(iconX, iconY - this.barHeight, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 60, iconY - this.barHeight - 80, 16 | 4);
               iconX += 15;
            } else if (balanceLevel >= 20) {
               gs.setClip(iconX, iconY, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 160, iconY - 80, 16 | 4);
               gs.setClip(iconX, iconY - this.barHeight, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 60, iconY - this.barHeight - 80, 16 | 4);
               iconX += 15;
            }

            int skillTotal = 0;
            for (int slot = 0; slot < MoS_MIDLet.roomsOpen; ++slot) {
               // Only slots whose schedule value is below 10 count, and that value then indexes
               // djLevel and djNightsBooked.
               if (MoS_MIDLet.schedule[MoS_MIDLet.dayIndex + slot * 7] < 10) {
                  byte count = MoS_MIDLet.djLevel[MoS_MIDLet.schedule[MoS_MIDLet.dayIndex + slot * 7]];
                  skillTotal += count - MoS_MIDLet.djNightsBooked[MoS_MIDLet.schedule[MoS_MIDLet.dayIndex + slot * 7]];
               }
            }

            // Divides by roomsOpen even when some slots were skipped, so empty slots pull the
            // average down. roomsOpen must be non-zero.
            int skillLevel = skillTotal / MoS_MIDLet.roomsOpen;
            // Base 140 above 6, base 160 at 3 or below. Example: two slots whose level minus
            // nights are 8 and 4, with roomsOpen 2, give 12 / 2 = 6, so no icon.
            if (skillLevel > 6) {
               gs.setClip(iconX, iconY, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 140, iconY - 80, 16 | 4);
               gs.setClip(iconX, iconY - this.barHeight, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 120, iconY - this.barHeight - 80, 16 | 4);
               iconX += 15;
            } else if (skillLevel <= 3) {
               gs.setClip(iconX, iconY, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 160, iconY - 80, 16 | 4);
               gs.setClip(iconX, iconY - this.barHeight, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 120, iconY - this.barHeight - 80, 16 | 4);
               iconX += 15;
            }

            // Slot s reads entries dayIndex + 7 * s, the same layout as dayArea, so slot 1 is the
            // left area and slot 2 the right. The loop stops at the first slot over its limit, so
            // the count is 0 or 1.
            int overCapacity = 0;
            for (int slot = 0; slot < MoS_MIDLet.roomsOpen; ++slot) {
               // Example: barCapacity 3 allows 30 regulars, and 31 shows the icon.
               int capacity = MoS_MIDLet.barCapacity[slot] * 10;
               if (capacity < MoS_MIDLet.slotRegulars[MoS_MIDLet.dayIndex + slot * 7]) {
                  ++overCapacity;
                  break;
               }
            }

            if (overCapacity >= 1) {
               gs.setClip(iconX, iconY, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 160, iconY - 80, 16 | 4);
               gs.setClip(iconX, iconY - this.barHeight, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 100, iconY - this.barHeight - 80, 16 | 4);
               iconX += 15;
            }

            int overLimit = 0;
            for (int slot = 0; slot < MoS_MIDLet.roomsOpen; ++slot) {
               // Example: floorCapacity 5 gives 5 * 3 / 2 = 7, so 8 newcomers show the icon.
               int limit = MoS_MIDLet.floorCapacity[slot] * 3 / 2;
               if (limit < MoS_MIDLet.slotNewcomers[MoS_MIDLet.dayIndex + slot * 7]) {
                  ++overLimit;
                  break;
               }
            }

            if (overLimit >= 1) {
               gs.setClip(iconX, iconY, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 160, iconY - 80, 16 | 4);
               gs.setClip(iconX, iconY - this.barHeight, 20, 20);
               gs.drawImage(this.tileSheet, iconX - 80, iconY - this.barHeight - 80, 16 | 4);
               iconX += 15;
            }
            break;
         }
         // DJ selection for an album or, when albumDJs is null, a tour. It shows the DJ details as
         // on screen 20 and the money left after the cost.
         case 24: {
            if (MoS_MIDLet.menuCursor != 10) {
               gs.drawImage(this.picture, 0, this.contentTop, 4 | 16);
            }

            // The heading is labels[145] for the album or labels[146] for the tour, followed by
            // secondCursor + 1.
            this.drawStatusBar(this.labels[MoS_MIDLet.albumDJs != null ? 145 : 146] + (MoS_MIDLet.secondCursor + 1), true, true, false, false, 5, false, true);
            this.graphics.setColor(MoS_MIDLet.highlightColor);
            long cash = MoS_MIDLet.money;
            long cost;
            if (MoS_MIDLet.albumDJs != null) {
               cost = MoS_MIDLet.albumCost;
            } else {
               cost = MoS_MIDLet.tourCost;
            }
            // drawStatusBar is called with showMoney false, and this box takes its place, showing
            // money minus the album or tour cost. Example: money 5000 and cost 1200 show 380.
            String cashText = this.labels[31] + (cash - cost) / 10L;
            byte cashWidth = (byte) this.font.stringWidth(cashText);
            this.graphics.fillRect(0, 0, cashWidth, this.barHeight);
            this.graphics.setColor(255, 255, 255);
            this.graphics.drawString(cashText, cashWidth >> 1, this.halfBar - this.fontHalfHeight, 16 | 1);
            gs.setColor(255, 255, 255);
            int textY = this.contentTop;
            if (MoS_MIDLet.menuCursor != 10) {
               if (MoS_MIDLet.menuCursor == 9) {
                  this.graphics.setColor(16776960);
               }
               gs.drawString(this.labels[MoS_MIDLet.menuCursor + 39], this.centerX + 2, textY, 4 | 16);
               textY += this.fontHeight;
               this.graphics.setColor(16777215);
               gs.drawString(this.labels[59], this.centerX + 2, textY, 4 | 16);
               textY += this.fontHeight;
               gs.setColor(200, 200, 200);
               gs.drawString("   " + MoS_MIDLet.djLevel[MoS_MIDLet.menuCursor] + "/10", this.centerX + 2, textY, 4 | 16);
               textY += this.fontHeight;
               gs.setColor(255, 255, 255);
               gs.drawString(this.labels[60], this.centerX + 2, textY, 4 | 16);
               textY += this.fontHeight;
               gs.setColor(200, 200, 200);
               if (MoS_MIDLet.menuCursor == 9) {
                  gs.drawString("   " + this.labels[31] + 0, this.centerX + 2, textY, 4 | 16);
               } else {
                  int pay;
                  if (MoS_MIDLet.albumDJs != null) {
                     // For the album pay is djFee * 5. For the tour it is further
                     // multiplied by payMultiplier.
                     pay = MoS_MIDLet.djFee[MoS_MIDLet.menuCursor] * 5;
                  } else {
                     // Example: djFee 40 and payMultiplier 3 give 40 * 5 * 3 = 600.
                     int basePay = MoS_MIDLet.djFee[MoS_MIDLet.menuCursor] * 5;
                     pay = basePay * MoS_MIDLet.payMultiplier;
                  }
                  gs.drawString("   " + this.labels[31] + pay, this.centerX + 2, textY, 4 | 16);
               }
               textY += this.fontHeight;
               gs.setColor(255, 255, 255);
               gs.drawString(this.labels[61], this.centerX + 2, textY, 4 | 16);
               textY += this.fontHeight;
               gs.setColor(200, 200, 200);
               gs.drawString("   " + this.labels[MoS_MIDLet.djStyle[MoS_MIDLet.menuCursor] + 50], this.centerX + 2, textY, 4 | 16);
               // This break sits inside the if, so it ends the outer switch. The DrawTextToArea
               // call after the if therefore runs only when menuCursor is 10.
               break;
            }
            // Reached only for menuCursor 10: labels[182] for the album, labels[183] for the tour.
            MoS_MIDLet.instance.DrawTextToArea(gs, this.labels[MoS_MIDLet.albumDJs != null ? 182 : 183], this.centerX, this.contentTop, this.centerX, screenHeight - this.bottomMargin);
            break;
         }
         // Two rows, each showing labels[154] or labels[155] cut at the newline, with its stock
         // amount below. The highlighted row's description goes in the right panel.
         case 25: {
            String heading = this.labels[25];
            // The left arrow shows once the highlighted stock reaches 1000; the right arrow always
            // shows.
            this.drawStatusBar(heading, MoS_MIDLet.stock[MoS_MIDLet.menuCursor] >= 1000, true, true, true, 17, false, true);
            gs.setColor(0, 0, 0);
            int rowY = this.menuTop + 1;

            for (int option = 0; option < 2; ++option) {
               if (MoS_MIDLet.menuCursor == option) {
                  gs.setColor(MoS_MIDLet.highlightColor);
                  gs.fillRect(0, rowY - this.halfBar + this.fontHalfHeight, this.centerX, this.contentTop);
                  gs.setColor(255, 255, 255);
               } else {
                  gs.setColor(200, 200, 200);
               }

               gs.drawString(this.labels[option + 154].substring(0, this.labels[option + 154].indexOf('\n')), 0, rowY, 4 | 16);
               rowY += this.barHeight;
               gs.drawString("  " + MoS_MIDLet.stock[option], 0, rowY, 4 | 16);
               rowY += this.barHeight;
            }

            gs.setColor(255, 255, 255);
            String text = this.labels[154 + MoS_MIDLet.menuCursor];
            // Starts at the newline, as in screen 3, so both of these labels must contain one.
            String description = text.substring(text.indexOf('\n'));
            MoS_MIDLet.instance.DrawTextToArea(gs, description, this.centerX, this.contentTop, this.centerX, screenHeight - this.bottomMargin);
            break;
         }
         case 27: {
            // The row index matches MoS_MIDLet.menuCursor, so the order of this list is the order of
            // the options.
            String[] languages = {"English", "Fran\u00e7ais", "Italiano", "Espa\u00f1ol", "Deutsch"};
            gs.setColor(0);
            gs.fillRect(0, 0, this.screenWidth, screenHeight);
            // Rows start one text row below the top bar.
            int rowY = this.barHeight + this.fontHeight;

            for (int option = 0; option < languages.length; ++option) {
               if (MoS_MIDLet.menuCursor == option) {
                  gs.setColor(23040);
                  gs.fillRect(0, rowY, this.screenWidth, this.fontHeight);
                  // While a row is highlighted, the top and bottom bars are also filled with the
                  // row colour, which is still set from the row highlight.
                  this.graphics.fillRect(0, 0, this.screenWidth, this.barHeight);
                  this.graphics.fillRect(0, screenHeight - this.barHeight, this.screenWidth, this.barHeight);
               }

               gs.setColor(16777215);
               gs.drawString(languages[option], this.centerX, rowY, 1 | 16);
               rowY += this.fontHeight;
            }

            // Only the left soft key gets a label here, and it is a fixed string rather than an
            // entry from labels.
            this.graphics.drawString("Ok", 0, screenHeight - this.halfBar - this.fontHalfHeight, 4 | 16);
            break;
         }
         default:
            break;
         }
         // After paint returns, graphics no longer refers to a Graphics that is out of date.
         this.graphics = null;
      }
   }
}
