import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameScreen extends Canvas implements Runnable {

	public static Player player;

	public static InputStream dataStream;

	public static boolean active = true;

	public static int lastTrack = -1;

	public static int currentTrack;

	public byte difficulty;

	public MoS_MIDLet midlet; // The parent MIDlet

	// Graphics variables
	public Graphics graphics;

	public byte[] buffer;

	public byte cursorX, cursorY, columns, rows;

	// True while a progress repaint has been requested
	public boolean loading;

	// The thread that will deliver frames to the screen
	public volatile Thread animationThread = null;

	// The number of milliseconds between refreshes of the screen
	public final int frameLimit = 100;

	public long pauseTime;

	// True if the game is currently paused
	public boolean paused;

	public boolean keyHeld;

	public boolean soundOn;

	// While true the update and repaint in run() are skipped
	public boolean updatesSuspended;

	public int lastKey;

	public int level;

	public Random random;

	public final byte codeZero = 0;
	public final byte codeOne = 1;
	public final byte codeTwo = 2;
	public final byte codeThree = 3;
	public final byte codeFour = 4;
	public final byte codeFive = 5;
	public final byte codeSix = 6;
	public final byte codeSeven = 7;
	public final byte codeEight = 8;
	public final byte codeNine = 9;
	public final byte codeTen = 10;
	public final byte codeEleven = 11;
	public final byte codeTwelve = 12;
	public final byte codeThirteen = 13;
	public final byte codeFourteen = 14;
	public final byte codeFifteen = 15;
	public final byte codeSixteen = 16;
	public final byte codeSeventeen = 17;
	public final byte codeEighteen = 18;
	public final byte codeNineteen = 19;
	public final byte codeTwenty = 20;
	public final byte codeTwentyOne = 21;
	public final byte codeTwentyTwo = 22;
	public final byte barColor = 23;
	public final byte codeTwentyFour = 24;
	public final byte codeTwentyFive = 25;
	public final byte codeTwentySix = 26;
	public final byte cellPadding = 27;
	public final byte codeMinusOne = -1;
	public final byte keyZero = 0;
	public final byte keyOne = 1;
	public final byte keyTwo = 2;
	public final byte keyThree = 3;
	public final byte keyFour = 4;
	public final byte keyFive = 5;
	public final byte keySix = 6;
	public final byte keySeven = 7;
	public final byte keyEight = 8;
	public final byte keyNine = 9;
	public final byte keyTen = 10;
	public final byte keyEleven = 11;
	public final byte keyTwelve = 12;

	public boolean initialized;
	public Image imageA, arrowImage, iconImage;
	public int drawX, barHeight, drawY, clipWidth, clipX, clipHeight,
			scrollX, scrollY, screenWidth, screenHeight, centerY, centerX;
	public int barHeight2, count, clipY, bottomMargin, topMargin;
	public int lineHeight;
	public Font font;

	public byte gamePaused, fontHalfHeight;

	public String title;

	public byte loadProgress, mapCol, mapRow;

	public boolean mapReady;

	public byte difficultyValue, frames;

	public long recordStartTime;

	public String[] labels;

	public void playTone() {
		try {
			// MIDI note 60 for 100 ms at volume 80.
			Manager.playTone(60, 100, 80);
			lastTrack = -1;
		} catch (Exception e) {
		}
	}

	public void requestRepaint(int i) {
		this.loadProgress = (byte) i;
		this.loading = true;
		this.repaint(0, 0, this.screenWidth, this.screenHeight);
		// Blocks until the progress frame is painted, so it shows before the caller continues.
		this.serviceRepaints();
	}

	// Starts the worker thread
	public void startThread() {
		// Only the thread stored here keeps looping in run(). Calling this again replaces the
		// field, so the previous thread exits after its current frame.
		animationThread = new Thread(this);
		animationThread.start();
		// The order matters: paused is set true so togglePause() flips it to false and records the
		// start time in pauseTime.
		paused = true;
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
		Thread t = Thread.currentThread();
		try {
			// animationThread is volatile, so the null written by stopThread() is seen here and
			// ends the loop after the current frame.
			while (t == animationThread) { // While this is the designated
											// animation thread
				// Save the time now to keep an even framerate
				long tm = System.currentTimeMillis();
				if (updatesSuspended) {
					// do nothing
				} else {
					MoS_MIDLet.instance.update();
					// Force immediate redraw
					this.repaint(0, 0, this.getWidth(), this.getHeight());
					// Keep GUI in sync with changing data
					this.serviceRepaints();
				}
				// Put the thread to sleep for the current framerate interval
				// minus the time this cycle has taken
				tm = System.currentTimeMillis() - tm;
				// Pads each frame to frameLimit: a 30 ms cycle waits 70 ms, while a cycle of 100
				// ms or more only yields.
				if (tm < frameLimit) {
					synchronized (this) {
						this.wait(frameLimit - tm);
					}
				} else {
					Thread.yield();
				}
				System.gc();
			}
		} catch (InterruptedException ie) {
			System.out.println(ie);
			ie.printStackTrace();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			System.out.println("MoS_MIDLet.midlet.MODE:"
					+ MoS_MIDLet.screenState);
		}
	}

	public void hideNotify() {
		// 400 is Player.STARTED, so gamePaused is set only when music was actually playing.
		if (player != null && player.getState() == 400) {
			MoS_MIDLet.gamePaused = true;
		}
		if (!paused) {
			// The message is skipped in these screen states, including state 6, which the
			// constructor sets.
			if ((MoS_MIDLet.screenState != 0) && (MoS_MIDLet.screenState != 1) && (MoS_MIDLet.screenState != 6) && (MoS_MIDLet.screenState != 11) && (MoS_MIDLet.screenState != 27))
				MoS_MIDLet.instance.ToMsgMode(
						labels[70],
						(byte) -1,
						(byte) -1);
		}
		active = false;
		stopMusic();
	}

	public void showNotify() {
	}

	public void togglePause() {
		/*
		 * Adjust the recorded system time for how long the game has been
		 * paused
		 */
		pauseTime = System.currentTimeMillis() - pauseTime;
		paused = !paused;
	}

	public GameScreen(MoS_MIDLet midlet) {
		// Must come before getWidth()/getHeight() so they report the full-screen size.
		this.setFullScreenMode(true);
		loading = false;
		this.midlet = midlet;
		MoS_MIDLet.screenState = 6;
		// Initialize game variables
		pauseTime = 0;
		frames = 0;

		lastKey = 123456789;
		random = new Random(System.currentTimeMillis());

		font = null;

		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		centerY = screenHeight >> 1;
		centerX = screenWidth >> 1;

		// Counts 20-pixel cells plus one column and two rows. For example, 240x320 gives 13
		// columns and 18 rows, because bottomMargin is still 0 here.
		columns = (byte) (screenWidth / 20 + 1);
		rows = (byte) ((screenHeight - bottomMargin) / 20 + 2);

		// Load sprites
		try {
			this.midlet.menuImage = Image.createImage("/dj0.png");
			this.midlet.dj1Image = Image.createImage("/dj1.png");
			this.midlet.dj2Image = Image.createImage("/dj2.png");
			this.midlet.dj3Image = Image.createImage("/dj3.png");
			this.midlet.dj4Image = Image.createImage("/dj4.png");
			this.midlet.bannerImage = Image.createImage("/dj5.png");
			this.midlet.iconImage = Image.createImage("/dj6.png");
			this.midlet.arrowImage = Image.createImage("/dj7.png");
			this.midlet.dj8Image = Image.createImage("/dj8.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
