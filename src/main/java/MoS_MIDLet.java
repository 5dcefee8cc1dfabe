import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MoS_MIDLet extends MIDlet {
	
	public static MoS_MIDLet instance;
	public static GameScreen game;
	
	public Image iconImage, bannerImage, bannerImage2, backgroundImage, menuImage;
	public Image djImage1, djImage2, buttonImage, arrowImage;
	
	public static boolean musicEnabled = false;
	
	public static boolean dayEventPending   = false;
	
	public static boolean gamePaused = false;
	public static int gameMode, lives, currentSlotValue;
	public static byte screenState, dayPhase;
	public static byte energy;
	public static boolean cheatMode = false;
	public static byte djGender, colorIndex;
	public static String currentTitle;
	public static String [] messages;
	public static boolean [] messageShown;
	public static boolean [] messageFlags;
	public static boolean gameEnded, djActive,animFrame;
	public static boolean isWon;
	public static int weekCount;
	public static short counter;
	public static int [] cardValues;
	public static byte [] cardTypes;
	public static long nextEventTime;
	public static int cursorColor;
	public static byte [] buffer;
	public static boolean hasSave;

	public static int [] dailyPay;
	public static boolean [] enabledSlots;
	public static byte [] dayCounts, scheduleIds, djCounts, djRatings;
	public static short [] itemAmounts;
	public static boolean [] genderFlags;
	public static byte [] bonusLevels;
	public static short bonusThreshold1,bonusThreshold2, bonusThreshold3, bonusThreshold4, bonusThreshold5;
	public static short bonusThreshold6,bonus2, baseRate, bonusThreshold9;
	public static byte cursorRow, cursorCol, cursorSubRow;
	public static byte alpha;
	public static byte currentDay, currentMax, animFrame2;
	public static int baseGain, decayAmount, bonusGain;
	public static byte [] clubData;
	public static byte slotsPerDay;
	public static byte [] difficultyParams;
	public static int money, maxMoney;
	public static int limitB, limitC, limitD, 
	costPerUnit, ammo, delay, baseCost, bonus, limitJ, 
	cameraX, cameraY;
	public static int [] baseAmounts, amounts;
	public static byte [] baseRates;
	public static short [] ticketSales;
	public static short [] dailyTotals;
	public static byte [] percentBars;
	public int [] paletteIndices;
	public static byte [] categoryTypes;
	public static byte [] djSchedule;
	public static int audienceCap;
	public static int accentColor;
	public static int alertThreshold;
	public static byte [] charWidths;
	public static byte dayIndex,dayIndexB,dayIndexC;
	public static byte [] djFees, djPay, djBonus;
	public static byte [] balances, debts;
	public static short [] dayBalanceA, dayBalanceB, carryA,animIds;
	public static short [] dailyIncomeA, dailyIncomeB;
	public static byte [] commandBuffer;
	public static byte [] blockedDJs;
	public static byte [] blockedDJsWeek;
	public static int bonusStartWeek;
	public static int lastDJWeek;
	public static int bonusLength,dayRange;
	public static long bonusAmount;
	public static long lastFrameTime;
	public static boolean [] djBooked;
	public static int [] costs;
	public static int [] bestTimes;
	public static int [] columnOffsets;
	public static int [] rowOffsets;
	public static int [] colorTable;
	public static int [] dayIncome;
	
	
    public MoS_MIDLet() {
    	super();
    	// Static fields outlive a single MIDlet instance, so this clears any screen left from an
    	// earlier one and lets the first startApp build a fresh one.
    	game = null;
    	instance = this;
    }
    
    public void startApp() {
        // startApp runs again on every resume after a pause; the screen and its thread are created
        // only on the first call, so a resume never starts a second thread.
        if (game == null) {
            game = new GameScreen(this);
             
            Display.getDisplay(this).setCurrent(game);
            game.startThread();
        } else {
            Display.getDisplay(this).setCurrent(game);
        }
    }
    
	public void pauseApp() {
	}
	
	/**
	 * The game thread is stopped whether or not destruction is unconditional.
	 */
	public void destroyApp(boolean unconditional) {
        game.stopThread();
    }
	
	public void exitGame() {
        // notifyDestroyed does not call destroyApp itself, so the thread is stopped here before
        // the platform is told the MIDlet has ended.
        destroyApp(true);
        notifyDestroyed();
	}

	
	// Copies up to nine values into the command buffer, as far as its length allows.
	private void setCommandArgs(int t, int m, int w, int s, int g, int d, int c, int aw, int bp) {
	    // Index 0 is written without a length check, so the buffer must hold at least one element.
	    // Every value is cast to a byte and keeps only its low eight bits, so for example 200 is
	    // stored as -56.
	    commandBuffer[0] = (byte)t;
	    if (commandBuffer.length > 1) commandBuffer[1] = (byte)m;
	    if (commandBuffer.length > 2) commandBuffer[2] = (byte)w;
	    if (commandBuffer.length > 3) commandBuffer[3] = (byte)s;
	    if (commandBuffer.length > 4) commandBuffer[4] = (byte)g;
	    if (commandBuffer.length > 5) commandBuffer[5] = (byte)d;
	    if (commandBuffer.length > 6) commandBuffer[6] = (byte)c;
	    if (commandBuffer.length > 7) commandBuffer[7] = (byte)aw;
	    if (commandBuffer.length > 8) commandBuffer[8] = (byte)bp;
	}

	
}
