/*
 * Runs a club-management game on a MIDP phone, with one MIDlet object whose nearly all game state
 * sits in static fields shared with the GameScreen canvas. startApp builds the canvas and starts
 * its thread, and update, run once per frame, first consumes the stored key through handleInput
 * and then advances the timed screens chosen by screenState. Screen changes go through the To*
 * methods, which drop images, load the next ones and set screenState, while ToMsgMode queues
 * messages into state 23 together with the screen to reach once they are dismissed. Init reads
 * balance figures and settings, SetUpNewGame or LoadGame fill the club, and each finished week
 * runs PreWeekSetup, which charges costs, pays album and tour income, builds the report and saves
 * through SaveGame. weekdayTick simulates one second of a night (guests admitted, bar sales, DJ
 * experience), and handleBuildInput edits the 40-by-13 clubData tile map.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The platform creates this class once; the constructor publishes that object in instance, and all
 * state except the portraits and reportLines is static, so GameScreen and the static helpers reach
 * it without a reference.
 */
public class MoS_MIDLet extends MIDlet {
	
	/**
	 * Set by the constructor; update calls handleInput through it.
	 */
	public static MoS_MIDLet instance;
	/**
	 * Created by the first startApp and kept afterwards; nearly every method here dereferences it,
	 * so none of them may run before startApp.
	 */
	public static GameScreen game;
	
	/**
	 * DJSelect shows these for DJ indices 0 to 8 by copying the reference into game.picture;
	 * indices 9 and 10 load a generic portrait instead.
	 */
	public Image djPortrait6, djPortrait5, djPortrait8, djPortrait3, djPortrait0;
	public Image djPortrait1, djPortrait2, djPortrait4, djPortrait7;
	
	public static boolean musicEnabled = false;
	
	/**
	 * Set by ToWeekDayMode when the player's DJ (index 9) is away on tour on day 0; while it is
	 * true weekdayTick leaves leftTrack, centerTrack and rightTrack as they are.
	 */
	public static boolean dayEventPending   = false;
	
	public static boolean gamePaused = false;
	/**
	 * Style of the DJ playing in each room, copied from djStyle by weekdayTick; 99 marks a room
	 * with no DJ. centerTrack follows schedule row 0, leftTrack row 1 and rightTrack row 2.
	 */
	public static int leftTrack, rightTrack, centerTrack;
	/**
	 * screenState selects the branch in both update and handleInput. returnScreen and backScreen
	 * are where state 23 goes once the message queue is empty, after select or back; state 9 also
	 * uses returnScreen to know which menu to go back to.
	 */
	public static byte screenState, returnScreen;
	public static byte backScreen;
	/**
	 * When set, ToMainMenu raises startingMoney to 10000000 and Init sets it to 1000000.
	 */
	public static boolean cheatMode = false;
	/**
	 * menuCursor is the shared cursor of every list screen; in DJ mode it counts beats, wrapped to
	 * 0..3, and on the DJ pickers it is a DJ index where 10 means none. secondCursor is the second
	 * axis: day, slot, style or pick number.
	 */
	public static byte menuCursor, secondCursor;
	public static String currentTitle;
	/**
	 * messages is a queue read from index 0: ToMsgMode appends and dropMessage removes the head,
	 * leaving null once empty. messageShown marks one-time tips (11 entries; 8 and 9 are the
	 * crowd-mix notes, 10 the DJ-mode intro). messageFlags runs parallel to messages, and state 23
	 * lets back dismiss only while the head's flag is true.
	 */
	public static String [] messages;
	public static boolean [] messageShown;
	public static boolean [] messageFlags;
	/**
	 * djModeUnlocked is set once djLevel[9] passes 8 in DJ mode and is saved; it opens the quick
	 * DJ row on state 7. quickDJMode is DJ mode started from that menu: no weekday ticks, no crowd
	 * loss and no fines. leftDeckLive picks the deck FIRE, UP and DOWN act on.
	 */
	public static boolean djModeUnlocked, quickDJMode,leftDeckLive;
	/**
	 * True once the front card has been matched; handleInput then ignores further card keys until
	 * update deals the next card and clears it.
	 */
	public static boolean cardPlayed;
	/**
	 * Weeks played. Its parity selects the half used this week in runningCosts, ticketRevenue,
	 * stockSold and stockBought, so the previous week's figures survive one more week.
	 */
	public static int weekCount;
	/**
	 * Milliseconds between card steps in DJ mode; ToDJMode derives it from djLevel[9].
	 */
	public static short beatDelay;
	/**
	 * Eight-card queue of DJ mode with slot 0 at the front: cardTypes holds the card (-1 to 5) and
	 * cardIconOffsets its image offset, a multiple of 12.
	 */
	public static int [] cardIconOffsets;
	public static byte [] cardTypes;
	/**
	 * Absolute time in ms at which update next shifts the card queue.
	 */
	public static long nextCardTime;
	/**
	 * Green 0x00FF00 after a hit and red 0xFF0000 after a miss in DJ mode; generateReport resets
	 * it to 0 for week 0.
	 */
	public static int frontCardColor;
	/**
	 * Meaning depends on the screen: on state 21 it switches tips off, in DJ mode it records
	 * whether the last key matched the front card, and in build mode it is the red cross that
	 * blocks placing.
	 */
	public static boolean screenFlag;

	/**
	 * Indexed by DJ, 0 to 10: 9 is the player's DJ and 10 the no-DJ entry, which keeps fee and
	 * level 0. Fees are set from level by SetUpNewGame, LoadGame and PreWeekSetup and charged at
	 * ten times their value when booking.
	 */
	public static int [] djFee;
	/**
	 * A popular style makes a DJ cheaper (150 instead of 200 per level) and, on theme night 2,
	 * doubles instead of triples the DJ's appeal.
	 */
	public static boolean [] djPopularStyle;
	/**
	 * djLevel is capped at 10 by PreWeekSetup and, for index 9, rises and falls with DJ-mode
	 * rounds. djNightsBooked counts bookings in the current week, up to 3. djStyle indexes seven
	 * styles, 0 to 6.
	 */
	public static byte [] djLevel, djStyle, djNightsBooked, djRatings;
	/**
	 * Experience gathered at one point per guest admitted during a DJ's nights; weekdayTick spends
	 * it on level ups against xpToLevel2 to xpToLevel10.
	 */
	public static short [] djExperience;
	public static boolean [] djIsFemale;
	/**
	 * Saved with each DJ; LoadGame multiplies the loaded fee by twice this value when it is above
	 * 0.
	 */
	public static byte [] bonusLevels;
	/**
	 * Experience needed for each next level, read unscaled from the balance file by Init.
	 */
	public static short xpToLevel2,xpToLevel3, xpToLevel4, xpToLevel5, xpToLevel6;
	public static short xpToLevel7,xpToLevel8, xpToLevel9, xpToLevel10;
	/**
	 * Deck balance values of DJ mode, capped at 9; a round ends when they differ by more than 3 or
	 * either reaches 0. leftDeckCount and rightDeckCount count UP and DOWN presses on each deck
	 * and decide whether a type 4 or 5 card is fined.
	 */
	public static byte leftDeckLevel, rightDeckLevel, leftDeckCount;
	public static byte rightDeckCount;
	/**
	 * bestScore is the best setScore kept across rounds and saved; setScore counts hits in the
	 * current session; playerDJSlot is the schedule slot holding DJ 9, or -1, and ToWeekDayMode
	 * starts DJ mode on its day.
	 */
	public static byte bestScore, setScore, playerDJSlot;
	/**
	 * Balance figures, each scaled by 10: income per summed DJ level for an album and for a tour,
	 * and the fine for a missed card of type 4 or 5.
	 */
	public static int albumIncomePerLevel, missedCardCost, tourIncomePerLevel;
	/**
	 * Club map of 40 columns by 13 rows, 520 tiles stored row by row at line * 40 + column. Tile 0
	 * is plain floor; columns 0 to 13 form room 1, 14 to 25 room 0 and 26 to 39 room 2.
	 */
	public static byte [] clubData;
	/**
	 * Rooms in use, 1 to 3; the schedule uses 7 slots per open room.
	 */
	public static byte roomsOpen;
	/**
	 * staff[0] sets how many guests enter per tick and staff[1] how much the bar sells; each stays
	 * within 1 to 9 on the staff screen and every head costs staffWage a week.
	 */
	public static byte [] staff;
	/**
	 * Money is held at ten times the amount shown: balance figures are multiplied by 10 on loading
	 * and messages divide by 10 before printing.
	 */
	public static int money, startingMoney;
	/**
	 * Prices from the balance file, each times 10: the three theme nights, a staff head per week,
	 * a lot of 1000 stock, each build item, and roomCost per open room per week.
	 */
	public static int themeNightPrice2, themeNightPrice1, themeNightPrice0, 
	staffWage, stockPrice, toiletPrice, roomCost, barPrice, bigBarPrice, 
	floorPrice, seatPrice;
	/**
	 * Index 0 and 1 buy ten more waiting regulars or newcomers on every day, 2 starts an album and
	 * 3 a tour. defaultPromotionPrices keeps the balance values that a new game copies back.
	 */
	public static int [] promotionPrices, defaultPromotionPrices;
	/**
	 * prices[0] is the ticket price, 0 to 120; prices[1] and prices[2] are the bar prices for
	 * regulars and newcomers, 0 to 45. A guest pays prices[0] + 70 to enter, and sales earn
	 * prices[1] + 10 and prices[2] + 25 per unit.
	 */
	public static byte [] prices;
	/**
	 * Per-day ratings built by weekdayTick from the door queue at tick 15 (crowdRating) and the
	 * unserved bar demand at tick 30 (salesRating); generateReport averages them.
	 */
	public static short [] crowdRating;
	public static short [] salesRating;
	/**
	 * 0 to 100 for each of the three prices, higher when cheaper; they feed the number of guests
	 * arriving.
	 */
	public static byte [] priceScores;
	/**
	 * Label indices of the weekly report lines built by generateReport; week 0 holds only 99.
	 */
	public int [] reportLines;
	/**
	 * Theme of each day, 0 to 2 when bought and 4 when none; weekdayTick scales DJ appeal by it.
	 */
	public static byte [] dayTheme;
	/**
	 * Twelve bytes read after the default map and carried through saves.
	 */
	public static byte [] figurePositions;
	/**
	 * Colour pair that generateReport chooses from the week's crowd mix and earnings; 32768 and
	 * 23040 are the default pair restored in several places.
	 */
	public static int barColor;
	public static int highlightColor;
	/**
	 * Money threshold for the earnings message; each time money passes it, generateReport doubles
	 * it.
	 */
	public static int earningsMilestone;
	/**
	 * Weekly bookings at slot day + room * 7, 21 slots. A value 0 to 9 is a DJ, 10 a night booked
	 * with no DJ and 11 an empty slot.
	 */
	public static byte [] schedule;
	/**
	 * dayIndex is the current day, 0 to 6, and 7 once the week is over; dayIndexLeft and
	 * dayIndexRight are always dayIndex + 7 and + 14, the same day in rooms 1 and 2.
	 */
	public static byte dayIndex,dayIndexLeft,dayIndexRight;
	/**
	 * Per-room capacities from countRooms; weekdayTick caps newcomers at floorCapacity * 3 / 2 and
	 * regulars at barCapacity * 10.
	 */
	public static byte [] roomFacilities, floorCapacity, barCapacity;
	/**
	 * Guests present in each slot this night, split into regulars and newcomers.
	 */
	public static byte [] slotRegulars, slotNewcomers;
	/**
	 * The queues, indexed by day, hold guests waiting at the door; the demand arrays, indexed by
	 * slot, hold bar orders not yet served.
	 */
	public static short [] dayRegularsQueue, dayNewcomersQueue, slotRegularsDemand,slotNewcomersDemand;
	/**
	 * Guests admitted on each day, summed over rooms; generateReport reads and clears them.
	 */
	public static short [] dayRegularsAdmitted, dayNewcomersAdmitted;
	/**
	 * Build-mode command bytes read by handleBuildInput and paint; the array's length selects
	 * which item the panel shows.
	 */
	public static byte [] buildState;
	/**
	 * Album picks, twelve entries, and tour picks, three; 11 marks an entry not chosen. While set,
	 * isDJAvailable reports the listed DJs as busy.
	 */
	public static byte [] albumDJs;
	public static byte [] tourDJs;
	/**
	 * Week the album or tour started, or -1 when none runs; PreWeekSetup pays in the weeks after
	 * it.
	 */
	public static int albumStartWeek;
	public static int tourStartWeek;
	/**
	 * Number of weeks each runs: an album always gets 4, a tour payMultiplier; -1 when none.
	 */
	public static int albumWeeks,tourWeeks;
	/**
	 * Total income the album pays out over its weeks.
	 */
	public static long albumIncome;
	public static long tourIncome;
	// weeks of the tour, and what the album and the tour cost so far
	public static int payMultiplier, albumCost, tourCost;
	/**
	 * One flag per room, saved and loaded, and cleared every 52 weeks by PreWeekSetup.
	 */
	public static boolean [] djBooked;
	/**
	 * Bar counts in two halves by week parity: [2p] for regulars and [2p + 1] for newcomers.
	 * generateReport turns the previous week's counts into sales amounts by multiplying with the
	 * unit price.
	 */
	public static int [] stockSold;
	/**
	 * Units in stock for regulars (0) and newcomers (1); weekdayTick sets an entry to -(day + 1)
	 * when it hits 0 that day, and generateReport reports that day and resets it.
	 */
	public static int [] stock;
	/**
	 * Money spent on stock per week parity and kind, laid out like stockSold.
	 */
	public static int [] stockBought;
	/**
	 * Weekly room and staff costs and ticket takings, one entry per week parity.
	 */
	public static int [] runningCosts;
	public static int [] ticketRevenue;
	/**
	 * Takings of each day this week; generateReport picks the best day from it and clears it.
	 */
	public static int [] dayIncome;
	
	
    public MoS_MIDLet() {
    	super();
    	// game starts null so that the first startApp builds the canvas and later calls only show
    	// it again.
    	game = null;
    	instance = this;
    }
    
    public void startApp() {
        // startApp also runs when the platform resumes the MIDlet; only the first call creates the
        // canvas and its thread, later calls just make it current again.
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
	
	public void destroyApp(boolean unconditional) {
        // Stops the canvas thread; exitGame calls this before notifyDestroyed.
        game.stopThread();
    }
	
	public void exitGame() {
        destroyApp(true);
        // notifyDestroyed tells the platform the MIDlet has ended; destroyApp ran first, so the
        // thread is already stopped.
        notifyDestroyed();
	}

	
	// Copies up to nine values into the command buffer, as far as its length allows.
	private void setBuildState(int mode, int x, int y, int tile, int arg4, int arg5, int arg6, int arg7, int arg8) {
	    buildState[0] = (byte)mode;
	    if (buildState.length > 1) buildState[1] = (byte)x;
	    if (buildState.length > 2) buildState[2] = (byte)y;
	    if (buildState.length > 3) buildState[3] = (byte)tile;
	    if (buildState.length > 4) buildState[4] = (byte)arg4;
	    if (buildState.length > 5) buildState[5] = (byte)arg5;
	    if (buildState.length > 6) buildState[6] = (byte)arg6;
	    if (buildState.length > 7) buildState[7] = (byte)arg7;
	    if (buildState.length > 8) buildState[8] = (byte)arg8;
	}

	

	/**
	 * Draws text word-wrapped and centred into the box at startingX, startingY, width by height,
	 * one game.fontHeight line at a time. A line ends at a newline or at the last space before it
	 * would reach width - 4 pixels; index marks where the current line starts, tempIndex the last
	 * accepted break and index2 the scanning point. Null or empty text draws nothing.
	 */
	public void DrawTextToArea(final Graphics graphics, String text,final int startingX,
			int startingY, int width, int height) {
	    int index, index2 = 0;
	    int count=0;
	    // lines are centred on the middle of the full area width
	    int xOffset = width / 2;
	    String str="";
		width-=4;
		if (text == null || text.compareTo("") == 0)
			return;
		else {
			// The extra space makes the last word end at a space, so indexOf(' ') finds it like
			// any other word.
			text += " ";
			index =index2 = 0;
			int newline ;

			while (true) {
				int tempIndex = index2;
				newline = text.indexOf('\n', index2);
				// Pre-incrementing index2 moves past the space just found, so each search finds
				// the next one.
				index2 = text.indexOf(' ', ++index2);
				// A newline before the next space forces a break: the line ends after it if it
				// still fits or holds a single word; otherwise the line ends at the previous space
				// and the newline is met again on the next line.
				if (newline <= index2 && newline >= 0) {
					index2 = newline + 1;
					if (game.font.stringWidth(text.substring(index,
							index2)) < width || index == tempIndex) {
						tempIndex = index2;
					} else
						index2 = tempIndex;
				} else if (index2 < 0)
					index2 = text.length();
				else if (game.font.stringWidth(text
								.substring(index, index2)) < width)
					continue;

				// Lines after a break start at the space that ended the previous line; skipping it
				// keeps the centring exact.
				if (text.charAt(index) == ' ')
					index++;

				// Stops once the break or the line start has run past the text.
				if(tempIndex>=text.length() || index>=text.length()) return;
				str = text.substring(index, tempIndex);

				// Newlines, tabs and returns left inside the line are drawn as spaces.
				str = str.replace('\n', ' ');
				str = str.replace('\t', ' ');
				str = str.replace('\r', ' ');

				// count lines have been drawn; a line whose top would lie more than height below
				// startingY is not drawn, so text beyond the box is cut.
				if (count * game.fontHeight > height) {
					return;
				}
				// x is the line's centre.
				graphics.drawString(str, startingX+xOffset, startingY+ count++ * game.fontHeight,
						Graphics.HCENTER | Graphics.TOP);

				// The next line starts at the accepted break; the loop ends once the scan has
				// reached the end of the text.
				index = tempIndex;
				if (index2 >= text.length()) {
					break;
				}
			}
		}
	}

	/**
	 * Reads the language block of the strings resource into 196 strings, one per line. Languages 0
	 * to 2 share one file and the higher ones another; the blocks lie back to back, so earlier
	 * ones are read over and thrown away. Any failure, such as a missing file or too few lines, is
	 * printed and leaves the remaining entries null, and game.loading is cleared in every case.
	 */
	public String[] LoadStringsFromFile(byte language) {
		game.requestRepaint(0);
		String tester = "";
		String[] strings;

		strings = new String[196];
		InputStream stream = null;
		try {
			if (language <= 2)
				stream = tester.getClass().getResourceAsStream("/StringsEFI.txt");
			else if (language > 2)
				stream = tester.getClass().getResourceAsStream("/StringsESG.txt");			
			if (stream == null)
				throw new Exception("Input Stream is null in LoadString()");

			// A block is at most 6850 bytes; anything longer is left unread.
			byte[] data = new byte[6850];		
			int maxChars=data.length;
			
			// these reads only advance the stream; their data is overwritten below
			DataInputStream skipStream = new DataInputStream(stream);
			// Bytes read over before the chosen block: language 1 skips 6069, language 2 skips
			// 6069 + 6149, language 3 skips 6069 and language 4 skips 6069 + 6036. readFully
			// throws if the file is shorter.
			if(language<=2){
				if (language > 0)
					skipStream.readFully(data, 0, 6069);
				if (language > 1)
					skipStream.readFully(data, 0, 6149);
			}
			else if(language>2){
				if (language > 2)
					skipStream.readFully(data, 0, 6069);
				if (language > 3)
					skipStream.readFully(data, 0, 6036);
			}	
			int count = 0, read;
			// read may return fewer bytes than asked, so the loop goes on until the buffer is full
			// or the stream ends.
			while (count < maxChars && (read = stream.read(data, count, maxChars - count)) > 0)
				count += read;
			// The two leading bytes give the length in the form readUTF expects, turning the raw
			// block into one modified UTF-8 string; 6850 stays well below the 65535 limit of that
			// prefix.
			byte[] newData = new byte[count + 2];
			newData[0] = (byte) (count >>> 8);
			newData[1] = (byte) count;
			System.arraycopy(data, 0, newData, 2, count);
			data = null;

			System.gc();
			ByteArrayInputStream bIStream = new ByteArrayInputStream(newData);
			DataInputStream dIStream = new DataInputStream(bIStream);
			String fileString = dIStream.readUTF();
			bIStream.close();
			dIStream.close();
			stream.close();
			newData = data = null;
			bIStream = null;
			dIStream = null;
			stream = null;
			System.gc();
			// The first character of the block is dropped before splitting.
			fileString = fileString.substring(1);
			System.gc();
			game.requestRepaint(1);
			int startIndex = 0;
			// Each line is cut at its \n and also loses the character before it, the carriage
			// return of a CRLF line end. A missing \n makes indexOf return -1 and substring throw,
			// which ends loading.
			int endIndex = fileString.indexOf("\n", startIndex);
			strings[0] = fileString.substring(startIndex, endIndex - 1);
			// Each time i passes strings.length * loadProgress / 6, loadProgress steps by one and
			// a repaint is requested: with loadProgress 2 the next step comes once i exceeds 65.
			for (int i=1; i<strings.length; i++) {
				if(i>(strings.length*game.loadProgress/6))
						game.requestRepaint(++game.loadProgress);
				
				startIndex = endIndex + 1;
				endIndex = fileString.indexOf("\n", startIndex);
				strings[i] = fileString.substring(startIndex, endIndex - 1);
				// % in the text stands for a line break, which DrawTextToArea honours.
				strings[i] = strings[i].replace('%', '\n');
				
				int crIndex;
				// Anything from a remaining carriage return (code 13) onwards is cut off.
				if ((crIndex = strings[i].indexOf(13)) >= 0) {
					StringBuffer crFix = new StringBuffer(strings[i]);
					crFix.delete(crIndex, strings[i].length());
					strings[i] = crFix.toString();
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.gc();
		game.loading = false;
		return strings;
	}

	/**
	 * Returns the whole resource as bytes, read in 1 KB chunks, or null when the resource is
	 * missing; a read error is printed and also gives null. Paths should start with / because the
	 * lookup goes through the class of the current thread.
	 */
	public static byte[] loadFile(String file) {
		byte[] buf = null;
		InputStream is = Thread.currentThread().getClass()
				.getResourceAsStream(file);
		if (is != null) {
			try {
				byte[] b = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int length;

				while ((length = is.read(b)) > 0)
					baos.write(b, 0, length);
				buf = baos.toByteArray();
				baos.close();
				baos = null;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return buf;
	}

	
	/**
	 * Returns to the main menu, state 2, with the title picture and the cursor on the first row,
	 * and restarts the menu tune only when music is on. Static, so callable from anywhere, but it
	 * needs game.
	 */
	public static void ToMainMenu() {
		// With cheatMode on, a new game started afterwards begins with 10000000.
		if(cheatMode)
			startingMoney=10000000;
		barColor = 32768;
		highlightColor = 23040;
		// Releasing the old images first lets the collector free them before the title picture is
		// decoded.
		game.tileSheet = null;
		game.picture = null;
		System.gc();
		try {
			game.picture = Image.createImage("/title-screen-MOS.png");
			game.pictureWidth = game.picture.getWidth();
			game.pictureHeight = game.picture.getHeight();
		} catch (Exception e) {
			System.out.println("exception in toMain: " + e.getMessage());
		}
		screenState = 2;
		menuCursor = 0;
		if(game.musicOn){
			game.stopMusic();
			game.playMidi("HipHop2.mid");
		}

	}

	/**
	 * Enters the office menu, state 3, loading the menu icons if needed and the club background.
	 * If messages are waiting they are shown first through state 23 and lead back to state 3
	 * without reloading. Callers often set menuCursor after it returns.
	 */
	public void ToGameMenu() {
		game.requestRepaint(0);
		
		game.stopMusic();
		game.lastTrack=-1;
		game.effectTimers = null;
		game.tileSheet = null;
		game.picture = null;
		System.gc();
		// With messages queued and returnScreen and backScreen both 2, the menu images are skipped and
		// state 23 is entered directly.
		if (messages != null && returnScreen == 2 && backScreen == 2) {
			screenState = 23;
			game.loading = false;
			return;
		}
		
		screenState = 3;
		// The cursor starts on icon 6.
		menuCursor = 6;
		if(game.menuIcons==null){
			try {
				game.menuIcons = Image.createImage("/menu_icons2.png");
				game.menuIconsWidth = game.menuIcons.getWidth();
				game.menuIconsHeight = game.menuIcons.getHeight();
			} catch (Exception e) {
				System.out.println("exception in toMain: " + e.getMessage());
			}
		}
		try {
			game.picture = Image.createImage("/clubBkgd.png");
			game.pictureWidth = game.picture.getWidth();
			game.pictureHeight = game.picture.getHeight();
		} catch (Exception e) {
			System.out.println("exception in background load: "+e.getMessage());
		}		
		game.requestRepaint(6);
		
		game.pauseTime = System.currentTimeMillis();
		// ToMsgMode with null adds nothing but moves to state 23; with screenState already 3,
		// returnScreen and backScreen become 3 and the enter flags false, so dismissing the queue
		// just sets state 3 back.
		if (messages != null)
			ToMsgMode(null, (byte)-1,(byte)-1);
		game.loading = false;
	}

	/**
	 * Starts or continues a DJ-mode round, state 14. fullRefresh true starts a new session: score
	 * and deck counters reset and the round clock restarts. false, used after a level up, keeps
	 * score and counters. Either way the card queue is emptied and beatDelay derived from
	 * djLevel[9].
	 */
	public void ToDJMode(boolean fullRefresh) {

		if(fullRefresh)
			game.requestRepaint(0);
		game.stopMusic();
		game.effectTimers = null;
		game.picture = null;
		game.tileSheet = null;
		System.gc();
		if(game.menuIcons==null){
			try {
				game.menuIcons = Image.createImage("/menu_icons2.png");
				game.menuIconsWidth = game.menuIcons.getWidth();
				game.menuIconsHeight = game.menuIcons.getHeight();
			} catch (Exception e) {
				System.out.println("exception in toMain: " + e.getMessage());
			}
		}
		game.requestRepaint(1);
		cardPlayed = false;
		if (fullRefresh) {
			setScore = 0;
			leftDeckCount = 0;
			rightDeckCount = 0;

		}
		// cardTypes and cardIconOffsets must hold at least 8 entries.
		for (int i = 0; i < 8; i++) {
			cardTypes[i] = 0;
			cardIconOffsets[i] = 0;
		}
		menuCursor = 0;
		// Time to the first event, in ms, added to pauseTime below. For example, djLevel[9] = 5
		// gives 705 - 100 = 605 ms.
		beatDelay = (short) (705 - djLevel[9] * 20);

		// labels[28] is the round's starting title; update swaps in labels[30] while the decks
		// drift apart.
		currentTitle = game.labels[28];
		game.requestRepaint(2);
		try {
			game.picture = Image.createImage("/djmode.png");
			game.pictureWidth = game.picture.getWidth();
			game.pictureHeight = game.picture.getHeight();
		} catch (Exception e) {
			System.out.println("exception in load DJmode: "
					+ e.getMessage());
		}
		game.requestRepaint(3);
		try {
			game.tileSheet = Image.createImage("/records.png");
			game.tileSheetWidth = game.tileSheet.getWidth();
			game.tileSheetHeight = game.tileSheet.getHeight();
		} catch (Exception e) {
			System.out.println("exception in toMain: " + e.getMessage());
		}
		game.requestRepaint(4);
		if (!fullRefresh) {
			// In quick mode the round clock simply restarts.
			if (quickDJMode)
				game.pauseTime = System.currentTimeMillis();
			else {
				// After a pause longer than 50 s outside quick DJ mode, 20 s of the pause
				// is credited back and tick drops by 20.
				long delta = System.currentTimeMillis() - game.pauseTime;
				// The round lasts 60 s from pauseTime. Moving pauseTime 20 s later gives 20 s
				// more, and lowering tick by 20 keeps update's test (elapsed seconds > tick) in
				// step with the shifted clock: 55 s elapsed becomes 35, with 25 s left.
				if (delta > 50000) {
					game.pauseTime += 20 * 1000;
					game.tick -= 20;
				}
			}

		} else
			game.pauseTime = System.currentTimeMillis();
		// The first card step comes beatDelay ms after the clock start.
		nextCardTime = game.pauseTime + beatDelay;
		screenState = 14;
		game.requestRepaint(5);
		game.requestRepaint(6);
		game.loading = false;
	}
	
	/**
	 * Starts a new game and opens the setup screen, state 21. SetUpNewGame ends in PreWeekSetup,
	 * which already saves and calls ToGameMenu when money is left, so screenState, the cursors and
	 * game.picture are set again here afterwards.
	 */
	public void ToNewGameMenu() {
		SetUpNewGame();

		// For example, floorPrice = 2, toiletPrice = 1, barPrice = 0 and bigBarPrice = 0 deduct 12 + 3 = 15.
		money = money - floorPrice * 6 - toiletPrice * 3 - barPrice - bigBarPrice;
		try {
			game.menuIcons = Image.createImage("/menu_icons2.png");
			game.menuIconsWidth = game.menuIcons.getWidth();
			game.menuIconsHeight = game.menuIcons.getHeight();
		} catch (Exception e) {
			System.out.println("exception in toMain: " + e.getMessage());
		}
		

		try {
			// The portrait follows the player DJ's gender, which row 2 of the setup screen
			// toggles.
			game.picture = Image.createImage(djIsFemale[9] ? "/dj-female.png" : "/dj-male.png");
			game.pictureWidth = game.picture.getWidth();
			game.pictureHeight = game.picture.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		screenState = 21;
		menuCursor = 0;
		secondCursor = 0;
		screenFlag = false;
	}

	/**
	 * Starts the current day's night. While the player's DJ is away on tour, day 0 enters DJ mode
	 * and the other days are played out at once, ending the week. Otherwise it loads the floor and
	 * sprite images when needed, then either enters DJ mode on the player's day or shows the club,
	 * state 22, where update advances the night once a second.
	 */
	public void ToWeekDayMode() {
		game.requestRepaint(0);
		game.menuIcons = null;
		System.gc();

		// Within weeks tourStartWeek to tourStartWeek + tourWeeks, while DJ 9 is unavailable, day 0 goes
		// straight to DJ mode. The five intro messages are queued only the first time, and
		// messageShown[10] guards them.
		if (weekCount <= tourStartWeek + tourWeeks && weekCount >= tourStartWeek
				&& !isDJAvailable((byte) 9) && dayIndex == 0) {
			// With this set, weekdayTick keeps the previous room tracks.
			dayEventPending = true;
			game.requestRepaint(3);
			// tick -1 makes the first weekdayTick call run tick 0.
			game.tick = -1;

			quickDJMode = false;
			if (!messageShown[10]) {
				ToMsgMode(game.labels[192] + (game.labels[187]),(byte)-1,(byte)-1);
				ToMsgMode(game.labels[192] + (game.labels[188]),(byte)-1,(byte)-1);
				ToMsgMode(game.labels[192] + (game.labels[189]),(byte)-1,(byte)-1);
				ToMsgMode(game.labels[192] + (game.labels[190]),(byte)-1,(byte)-1);
				// Only this last call names a target; 14 with its enter flag makes dismissing the
				// queue call ToDJMode(true). It must come last, because each call with -1 clears
				// that flag again.
				ToMsgMode(game.labels[192] + (game.labels[191]),
						(byte)14,(byte)14);
				messageShown[10] = true;
			} else
				ToDJMode(true);
			game.requestRepaint(6);
			game.loading = false;
			return;
		}
		else if (weekCount <= (tourStartWeek + tourWeeks) && weekCount >= tourStartWeek
				&& !isDJAvailable((byte) 9)) {
			game.requestRepaint(3);
			// Each remaining day gets 32 weekdayTick calls (i from -1 to 30), so the tick runs
			// from 0 to 31 and both the tick-15 and tick-30 ratings are taken.
			do {
				game.tick = -1;
				for (int i = game.tick; i <= (30); i++)
					weekdayTick();
				// schedule holds three rows of 7 days, kept aligned by dayIndexLeft = dayIndex + 7
				// and dayIndexRight = dayIndex + 14. Days whose three slots are 10 or 11 are skipped.
				do {
					dayIndex++;
					dayIndexLeft++;
					dayIndexRight++;
				} while (dayIndex != 7
						&& schedule[dayIndex] == 10
						&& (schedule[dayIndexLeft] == 10 || schedule[dayIndexLeft] == 11)
						&& (schedule[dayIndexRight] == 10 || schedule[dayIndexRight] == 11));
			} while (dayIndex != 7);
			// Same week end as in update: next week, cursors back to day 0, week setup, then the
			// office.
			weekCount++;
			dayIndex = 0;
			dayIndexLeft = 7;
			dayIndexRight = 14;
			game.requestRepaint(6);
			PreWeekSetup();
			ToGameMenu();
			return;
		}
		game.requestRepaint(3);
		// Images are reloaded when today's room-0 slot does not hold DJ 9 and it is day 0 or DJ 9
		// played the day before in any room (DJ mode replaced them), or when the day before is one
		// the cursor loop skips. The dayIndex tests come first, so schedule[dayIndex - 1] is never
		// read on day 0.
		if ((schedule[dayIndex] != 9
				&& (dayIndex == 0 || schedule[dayIndex - 1] == 9
						|| schedule[dayIndex + 6] == 9 || schedule[dayIndex + 13] == 9))
				|| (dayIndex != 0 && schedule[dayIndex - 1] == 10
						&& (schedule[dayIndex + 6] == 10 || schedule[dayIndex + 6] == 11)
						&& (schedule[dayIndex + 13] == 10 || schedule[dayIndex + 13] == 11))) {
			game.tileSheet = null;
			game.picture = null;
			System.gc();
			// Each bar shows the remaining share of its cap. For example, prices[0] = 30 gives
			// (120 - 30) * 100 / 120 = 75.
			priceScores[0] = (byte) ((120 - prices[0]) * 100 / 120);
			priceScores[1] = (byte) ((45 - prices[1]) * 100 / 45);
			priceScores[2] = (byte) ((45 - prices[2]) * 100 / 45);
			System.gc();

			try {
				game.tileSheet = Image.createImage("/floor.png");
				game.tileSheetWidth = game.tileSheet.getWidth();
				game.tileSheetHeight = game.tileSheet.getHeight();
				// The tile sheet is cut into 20-pixel columns; spriteColumns below uses 15-pixel
				// ones.
				game.tileColumns = game.tileSheetWidth / 20;
				
			} catch (Exception e) {
				System.out.println("exception in toMain: " + e.getMessage());
			}
			System.gc();
			try {
				game.picture = Image.createImage("/sprites.png");
				game.pictureWidth = game.picture.getWidth();
				game.pictureHeight = game.picture.getHeight();
			} catch (Exception e) {
				System.out.println("exception in sprites stuff: "
						+ e.getMessage());
			}
			System.gc();
			game.spriteColumns = game.pictureWidth / 15;
		}
		game.requestRepaint(4);
		game.tick = -1;
		// The day matching playerDJSlot % 7 is a DJ day and uses the same intro path as above.
		if (dayIndex == (playerDJSlot % 7)) {

			// quickDJMode false lets DJ mode run the night's ticks and fines. playerDJSlot -1
			// gives -1 % 7 = -1 in Java, which matches no day, so no DJ night happens without a
			// booking.
			quickDJMode = false;
			if (!messageShown[10]) {
				ToMsgMode(game.labels[192] + (game.labels[187]),(byte)-1,(byte)-1);
				ToMsgMode(game.labels[192] + (game.labels[188]),(byte)-1,(byte)-1);
				ToMsgMode(game.labels[192] + (game.labels[189]),(byte)-1,(byte)-1);
				ToMsgMode(game.labels[192] + (game.labels[190]),(byte)-1,(byte)-1);
				ToMsgMode(game.labels[192] + (game.labels[191]),
						(byte)14,(byte)14);
				messageShown[10] = true;
			} else
				ToDJMode(true);
			game.loading = false;

			return;
		} else {
			// The camera starts at column 14, the left edge of room 0, and low enough that map row
			// 12 is on screen: a 208-pixel screen gives row 13 - 10 = 3.
			game.mapCol = 14;
			game.mapRow = (byte) (13 - game.screenHeight / 20);
			game.requestRepaint(5);
			screenState = 22;
			game.blinkOn = true;
			game.effectOffsetX = game.effectOffsetY = 0;
			// One effect timer per visible cell, all starting at 0.
			game.effectTimers = new byte[game.columns * game.rows];
			for (int i = 0; i < game.columns * game.rows; i++)
				game.effectTimers[i] = 0;
			game.requestRepaint(6);

			// The night's 30 s clock and update's per-second ticks count from here.
			game.pauseTime = System.currentTimeMillis();
			game.loading = false;
		}
	}

	/**
	 * Enters build mode, state 4, with the floor tile sheet and the camera placed as in the night
	 * view. buildState {4, 0, 0, 1} puts up the item panel on item 0, whose panel length is 4,
	 * with the cursor on the top-left screen cell.
	 */
	public void ToBuildMode() {
		game.requestRepaint(0);
		game.tileSheet = null;
		game.picture = null;
		System.gc();
		game.requestRepaint(1);
		try {
			game.tileSheet = Image.createImage("/floor.png");
			game.tileSheetWidth = game.tileSheet.getWidth();
			game.tileSheetHeight = game.tileSheet.getHeight();
			game.tileColumns = game.tileSheetWidth / 20;
		} catch (Exception e) {
			System.out.println("exception in toMain: " + e.getMessage());
		}
		
		game.requestRepaint(4);

		game.mapCol = 14;
		game.mapRow = (byte) (13 - game.screenHeight / 20);
		game.requestRepaint(5);

		buildState = new byte[4];
		buildState[0] = 4;
		buildState[3] = 1;
		menuCursor = 0;
		screenFlag = false;
		screenState = 4;
		game.requestRepaint(6);
		
		game.loading = false;
	}	

    /**
     * Reads the balance file, then sets up the arrays and flags the rest of the game assumes exist
     * and reads the music setting and the DJ-mode unlock from the record stores. The file holds
     * one number per line in this order: starting money, theme prices 2, 1 and 0, staff wage,
     * stock, toilet, room, bar, big bar, floor and seat prices, nine experience thresholds, four
     * promotion prices, album income per level, missed-card fine and tour income per level.
     */
    public void Init() {
        game.title = null;
        game.requestRepaint(0);
        String balancestring = "";
        InputStream is;
        int end = 0;
        int start = 0;

        try {

            is = balancestring.getClass().getResourceAsStream("/balanceNums.txt");
            balancestring = null;

            if (is == null) {
                throw new Exception("Input Stream is null in MoS_View()");
            }
            byte[] raw = new byte[3096];
            int toRead = raw.length, read = 0, curr = 0;
            // Reads until 3096 bytes are in or the stream ends.
            while (read < toRead && (curr = is.read(raw, read, toRead - read)) > 0)
                read += curr;

            // Prefix the length so the raw bytes can be decoded with readUTF
            byte[] encodedString = new byte[toRead + 2];
            encodedString[0] = (byte) (toRead >>> 8);
            encodedString[1] = (byte) toRead;
            System.arraycopy(raw, 0, encodedString, 2, toRead);
            ByteArrayInputStream bytes = new ByteArrayInputStream(encodedString);
            DataInputStream data = new DataInputStream(bytes);
            // The first character is dropped, as in LoadStringsFromFile.
            balancestring = data.readUTF().substring(1);
            bytes.close();
            data.close();
            raw = null;
            encodedString = null;
            is.close();
            is = null;
            bytes = null;
            data = null;
            System.gc();

            game.requestRepaint(1);
            end = balancestring.indexOf("\n", start);
            // end - 1 drops the character before each line break. Money figures are multiplied by
            // 10 to match the scale of money.
            startingMoney = (Integer.parseInt(balancestring.substring(start, end - 1))) * 10;
            if (cheatMode) {
                startingMoney = 1000000;
            }
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            themeNightPrice2 = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            themeNightPrice1 = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            themeNightPrice0 = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            staffWage = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            stockPrice = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            toiletPrice = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            roomCost = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            barPrice = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bigBarPrice = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            floorPrice = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            seatPrice = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);

            game.requestRepaint(2);
            // Experience thresholds are kept as read, without the factor 10.
            xpToLevel2 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            xpToLevel3 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            xpToLevel4 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            xpToLevel5 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            xpToLevel6 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            xpToLevel7 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            xpToLevel8 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            xpToLevel9 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            xpToLevel10 = Short.parseShort(balancestring.substring(start, end - 1));

            game.requestRepaint(3);
            promotionPrices = new int[4];
            defaultPromotionPrices = new int[4];
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            // Both arrays get the same value; promotionPrices is the one in play and saved, while
            // defaultPromotionPrices lets a new game restore it.
            defaultPromotionPrices[0] = promotionPrices[0] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            defaultPromotionPrices[1] = promotionPrices[1] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            defaultPromotionPrices[2] = promotionPrices[2] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            defaultPromotionPrices[3] = promotionPrices[3] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);


            start = end + 1;
            end = balancestring.indexOf("\n", start);
            albumIncomePerLevel = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            missedCardCost = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            tourIncomePerLevel = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);

            game.requestRepaint(4);

        } catch (Exception e) {
            // A failure stops parsing at that line. Fields not yet reached keep their earlier
            // values, and promotionPrices and defaultPromotionPrices keep whatever arrays they held
            // if the failure came before they were created.
            e.printStackTrace();
        }
        System.gc();


        menuCursor = 0;
        // Music is on unless the stored setting says otherwise.
        game.musicOn = true;
        // Arrays that keep their size for the whole session are allocated once here; SetUpNewGame,
        // LoadGame and the screens fill them and assume they exist.
        cardTypes = new byte[8];
        cardIconOffsets = new int[8];

        leftDeckLive = true;
        // Eleven entries for DJs 0 to 10, 10 being the no-DJ entry.
        djFee = new int[11];
        djPopularStyle = new boolean[10];
        djLevel = new byte[11];
        djNightsBooked = new byte[11];
        djExperience = new short[10];
        djRatings = new byte[11];
        prices = new byte[3];
        djIsFemale = new boolean[11];
        bonusLevels = new byte[11];

        djLevel[9] = 0;

        RecordStore rs = null;
        // With no record store at all the game has not run before: MoS_music is created holding
        // the current setting (on) as a single boolean in record 1.
        if (RecordStore.listRecordStores() == null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(bytes);
                data.writeBoolean(game.musicOn);
                byte[] encodedString = bytes.toByteArray();
                rs = RecordStore.openRecordStore("MoS_music", true);
                rs.addRecord(encodedString, 0, encodedString.length);
                rs.closeRecordStore();
                rs = null;
                bytes.close();
                bytes = null;
                data.close();
                data = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Otherwise record 1 of MoS_music holds the setting; a failure leaves music on.
                rs = RecordStore.openRecordStore("MoS_music", false);
                byte[] record = rs.getRecord(1);
                System.gc();
                ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                DataInputStream data = new DataInputStream(bytes);
                game.musicOn = data.readBoolean();
                rs.closeRecordStore();
                rs = null;
                bytes.close();
                bytes = null;
                data.close();
                data = null;
            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }

        // A save is read only when more than one record store exists. Any failure, including a
        // missing MoS_saveGame, leaves djModeUnlocked false.
        if (RecordStore.listRecordStores() != null) {
            if (RecordStore.listRecordStores().length > 1) {
                try {
                    rs = RecordStore.openRecordStore("MoS_saveGame", false);
                    byte record[] = rs.getRecord(1);
                    System.gc();
                    ByteArrayInputStream bytes = new ByteArrayInputStream(record);
                    DataInputStream data = new DataInputStream(bytes);
                    djModeUnlocked = data.readBoolean();
                    data.close();
                    data = null;
                    bytes.close();
                    bytes = null;
                    rs.closeRecordStore();
                    rs = null;
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                    djModeUnlocked = false;
                }
            } else {
                djModeUnlocked = false;
            }

        } else {
            djModeUnlocked = false;
        }



        game.requestRepaint(5);
        money = 0;
        // A fresh week: every slot empty (11) and the day cursors on day 0 of each room row.
        dayTheme = new byte[7];
        schedule = new byte[21];

        for (int i = 0; i < 21; i++) {
            schedule[i] = 11;
        }

        dayIndex = 0;
        dayIndexLeft = 7;
        dayIndexRight = 14;


        staff = new byte[2];

        barColor = 32768;
        highlightColor = 23040;




        stock = new int[2];
        stockBought = new int[4];
        stockSold = new int[4];

        runningCosts = new int[2];
        ticketRevenue = new int[2];
        dayIncome = new int[7];

        // SetUpNewGame resets indices 0 to 9 only, so index 10, the DJ-mode intro, stays seen for
        // the session once shown, unless LoadGame reads it back.
        messageShown = new boolean[11];
        for (int i = 0; i < messageShown.length; i++) {
            messageShown[i] = false;
        }

        game.requestRepaint(6);

        game.loading = false;
    }

    /**
     * Runs one frame: first the key stored by the canvas is handled, then the frame counter, then
     * the time-driven work of the current screen.
     */
    public void update() {
        instance.handleInput();
        long timeMS = System.currentTimeMillis();


        // Once per second the frame count of the past second becomes game.framesPerSecond, never less
        // than 1.
        if (game.secondStart + 1000 < timeMS) {
            game.secondStart = timeMS;
            // Frames counted during the last second
            game.framesPerSecond = game.frames;

            if (game.framesPerSecond == 0) {
                game.framesPerSecond = 1;
            }

            game.frames = 0;

        }

        switch (screenState) {
            case 1:
                // After 8 s this screen moves on to the language choice, state 27.
                if (game.pauseTime + 8000L < timeMS) {
                    screenState = 27;
                }
                break;

            case 4:
                game.blinkOn = !game.blinkOn;
                break;

            case 6:
                // State 6 runs Init once, then shows a splash picture for 5 s through state 11.
                Init();
                try {
                    game.picture = Image.createImage("/thq.png");
                    game.pictureWidth = game.picture.getWidth();
                    game.pictureHeight = game.picture.getHeight();
                } catch (Exception e) {
                    System.out.println("exception in THQ load: " + e.getMessage());
                }
                game.pauseTime = System.currentTimeMillis();
                screenState = 11;
                break;

            case 10:
                // The pages turn by themselves: every 6 s a 5-key press is faked, which
                // handleInput's state 10 branch treats as select.
                if (game.pauseTime + 6000L < timeMS) {
                    game.lastKey = Canvas.KEY_NUM5;
                    game.pauseTime = timeMS;
                }
                break;

            case 11:
                // After 5 s the splash is replaced by the vendor picture, state 1.
                if (game.pauseTime + 5000L < timeMS) {
                    screenState = 1;
                    try {
                        game.picture = Image.createImage("/vendor.png");
                        game.pictureWidth = game.picture.getWidth();
                        game.pictureHeight = game.picture.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 14: {
                // Outside quick mode the club night keeps running during DJ mode, one weekdayTick
                // per elapsed second.
                if (!quickDJMode && ((timeMS - game.pauseTime) / 1000L) > game.tick) {
                    weekdayTick();
                }

                // Both values are capped at 9 before comparing. A gap over 3, or either value at 0
                // or below, ends the round. leftDeckLevel 9 with rightDeckLevel 5 gives delta 4.
                if (leftDeckLevel > 9)
                    leftDeckLevel = 9;
                if (rightDeckLevel > 9)
                    rightDeckLevel = 9;

                byte delta = (byte) Math.abs(leftDeckLevel - rightDeckLevel);
                boolean outOfBalance = delta > 3 || leftDeckLevel <= 0 || rightDeckLevel <= 0;

                // The round goes on while 60 s have not yet passed since pauseTime and the decks
                // are balanced; the break at the end of this block skips the end-of-round code
                // below.
                if (game.pauseTime + 60000L >= timeMS && !outOfBalance) {
                    // A gap of exactly 3 is the warning zone: the title changes and, on each card
                    // step, guests in the player's slot leave.
                    if (delta > 2) {
                        currentTitle = game.labels[30];
                        // The crowd thins only outside quick mode, when a card is due and DJ 9 is
                        // not away.
                        if (!quickDJMode && nextCardTime <= timeMS && isDJAvailable((byte) 9)) {
                            // The cut is guests × beatDelay / 30000, at least 1, with the result
                            // floored at 0. 50 guests at beatDelay 679 gives 33950 / 30000 =
                            // 1.
                            byte change = (byte) (slotRegulars[playerDJSlot] * beatDelay / 30000);
                            byte step = change > 0 ? change : (byte) 1;
                            byte remaining = (byte) (slotRegulars[playerDJSlot] - step);
                            slotRegulars[playerDJSlot] = remaining >= 0 ? remaining : (byte) 0;
                            change = (byte) (slotNewcomers[playerDJSlot] * beatDelay / 30000);
                            step = change > 0 ? change : (byte) 1;
                            remaining = (byte) (slotNewcomers[playerDJSlot] - step);
                            slotNewcomers[playerDJSlot] = remaining >= 0 ? remaining : (byte) 0;
                        }
                    } else if (leftDeckLevel == 9 && rightDeckLevel == 9) {
                        // Both decks at 9 is a perfect mix: djLevel[9] rises, both decks restart
                        // at 3 and the round goes on through ToDJMode(false), which keeps score
                        // and counters.
                        djLevel[9]++;

                        if (djLevel[9] > 8) {
                            // Passing 8 opens the quick DJ row on the play menu.
                            djModeUnlocked = true;
                        }
                        rightDeckLevel = 3;
                        leftDeckLevel = 3;

                        beatDelay = (short) (705 - djLevel[9] * 26);

                        ToDJMode(false);
                    }
                    // One card step every counter ms.
                    if (nextCardTime <= timeMS) {
                        if (!cardPlayed && (cardTypes[0] == 4 || cardTypes[0] == 5)) {
                            // A front card of type 4 or 5 costs missedCardCost when the field picked
                            // by leftDeckLive is 0 and DJ mode is off. Otherwise that field is cleared
                            // instead. money never drops below 0.
                            if (leftDeckLive) {
                                if (leftDeckCount == 0 && !quickDJMode) {
                                    money -= missedCardCost;
                                    money = (money < 0) ? 0 : money;
                                } else {
                                    leftDeckCount = 0;
                                }
                            } else {
                                if (rightDeckCount == 0 && !quickDJMode) {
                                    money -= missedCardCost;
                                    money = (money < 0) ? 0 : money;
                                } else {
                                    rightDeckCount = 0;
                                }
                            }
                        }
                        menuCursor++;

                        if (game.musicOn) {
                            game.playTone();
                        }

                        // When the card about to leave the front is not type 0, the title is
                        // cleared.
                        if (cardTypes[0] != (byte) 0) {
                            currentTitle = "";
                        }
                        // Shift the cards one slot left; the last slot gets a new card
                        int k;
                        for (k = 0; k < 7; k++) {
                            cardTypes[k] = cardTypes[k + 1];
                            cardIconOffsets[k] = cardIconOffsets[k + 1];
                        }
                        do {

                            // One random value picks both the card group (roll % 100) and the
                            // variant (roll % 2); abs keeps both non-negative. Math.abs of
                            // Integer.MIN_VALUE stays negative, and such a roll falls into the
                            // last group with variant 0.
                            int roll = Math.abs(game.random.nextInt());
                            byte currentDeal = (byte) (roll % 100);
                            byte variant = (byte) (roll % 2);

                            // From sidx % 100: 75–99 gives value 144 with type 0 or -1, and the
                            // chance of 0 falls by 5 points per success in djLevel[9]. 70–74
                            // gives type 1 or 2 (168 or 180), 68–69 gives type 3 (156), and the
                            // rest type 4 or 5 (72 or 84).
                            if (currentDeal >= 75) {
                                cardIconOffsets[k] = 144;
                                // The chance of type 0 falls with skill: djLevel[9] 4 gives 80 in
                                // 100, and the rest are type -1.
                                if (100 - 5 * djLevel[9] >= Math.abs(game.random.nextInt()) % 100 + 1) {
                                    cardTypes[k] = 0;
                                } else {
                                    cardTypes[k] = (byte) -1;
                                }
                            } else if (currentDeal >= 70) {
                                cardIconOffsets[k] = (variant + 14) * 12;
                                cardTypes[k] = (byte) (1 + variant);
                            } else if (currentDeal >= 68) {
                                cardIconOffsets[k] = 156;
                                cardTypes[k] = 3;
                            } else {
                                cardIconOffsets[k] = (variant + 6) * 12;
                                cardTypes[k] = (byte) (4 + variant);
                            }

                            // Draw again while the last three cards are all the same
                            if (cardTypes[7] == cardTypes[6] && cardTypes[6] == cardTypes[5]) {
                                // continue goes to the always-true loop test, so only slot 7 is
                                // redrawn. menuCursor and nextCardTime change only once a card is
                                // accepted.
                                continue;
                            }

                            // The beat counter menuCursor, raised once per step, wraps within 0 to 3.
                            menuCursor %= 4;
                            // The next step is beatDelay after this frame's time.
                            nextCardTime = timeMS + beatDelay;
                            cardPlayed = false;
                            break;
                        } while (true);
                    }

                    break;
                }

                // A lost balance costs one step of djLevel[9], floored at 0, and restarts both
                // decks at 3; a round that simply ran out of time keeps them.
                if (outOfBalance) {
                    djLevel[9]--;
                    djLevel[9] = (djLevel[9] >= 0) ? djLevel[9] : (byte) 0;
                    rightDeckLevel = 3;
                    leftDeckLevel = 3;
                    if (delta > 3) {
                        currentTitle = game.labels[30];
                    }
                }
                // A setScore above bestScore raises bestScore and goes through ToMsgMode, with
                // 2, 22 or 3 passed on, instead of straight to the next screen.
                boolean newBest = setScore > bestScore;
                bestScore = newBest ? setScore : bestScore;

                // Quick mode returns to the main menu; a new best is announced first and its
                // message leads there.
                if (quickDJMode) {
                    if (newBest) {
                        ToMsgMode(game.labels[76] + game.labels[76] + game.labels[69] +
                                game.labels[76] + bestScore, (byte) 2, (byte) 2);
                    } else {
                        ToMainMenu();
                    }
                } else {
                    // Advance the day cursors past fully marked days
                    do {
                        // The dayIndex != 7 test must stay first in the condition. At dayIndex 7,
                        // dayIndexRight is 21, one past the end of schedule, and the short circuit
                        // keeps it from being read. The cursors always move at least one day.
                        dayIndex++;
                        dayIndexLeft++;
                        dayIndexRight++;
                    } while (dayIndex != 7
                            && schedule[dayIndex] == 10
                            && (schedule[dayIndexLeft] == 10
                            || schedule[dayIndexLeft] == 11)
                            && (schedule[dayIndexRight] == 10
                            || schedule[dayIndexRight] == 11));
                    // Another day remains: go to it, through the new-best message when there is
                    // one.
                    if (dayIndex != 7) {
                        if (newBest) {
                            ToMsgMode(game.labels[76] + game.labels[76] + game.labels[69] +
                                    game.labels[76] + bestScore, (byte) 22, (byte) 22);
                        } else {
                            ToWeekDayMode();
                        }
                    } else {
                        // The week is over: next week, cursors back to day 0, weekly costs and
                        // report, then the office.
                        weekCount++;
                        dayIndex = 0;
                        dayIndexLeft = 7;
                        dayIndexRight = 14;
                        PreWeekSetup();
                        if (newBest) {
                            ToMsgMode(game.labels[76] + game.labels[76] + game.labels[69] +
                                    game.labels[76] + bestScore, (byte) 3, (byte) 3);
                        } else {
                            ToGameMenu();
                        }
                    }
                }

                break;
            }

            case 22:
                // With tick starting at -1 the first weekdayTick runs at once, and each next one
                // when another full second has passed.
                if (((timeMS - game.pauseTime) / 1000L) > game.tick) {
                    weekdayTick();
                }

                // The night lasts 30 s; back in handleInput pushes pauseTime back so this fires on
                // the next update.
                if (game.pauseTime + 30000L < timeMS) {
                    // Advance the day cursors past fully marked days
                    do {
                        dayIndex++;
                        dayIndexLeft++;
                        dayIndexRight++;
                    } while (dayIndex != 7
                            && schedule[dayIndex] == 10
                            && (schedule[dayIndexLeft] == 10
                            || schedule[dayIndexLeft] == 11)
                            && (schedule[dayIndexRight] == 10
                            || schedule[dayIndexRight] == 11));

                    if (dayIndex != 7) {
                        // labels[dayIndex + 32] is the label for the next day; the message leads
                        // to ToWeekDayMode for it.
                        ToMsgMode(game.labels[76] + game.labels[76] +
                                game.labels[dayIndex + 32], (byte) 22, (byte) 22);
                    } else {

                        weekCount++;
                        dayIndex = 0;
                        dayIndexLeft = 7;
                        dayIndexRight = 14;

                        PreWeekSetup();

                        ToGameMenu();

                    }
                    // Reset after the branch so the 30 s test does not fire again before the next
                    // night starts.
                    game.pauseTime = System.currentTimeMillis();
                }

                game.blinkOn = !game.blinkOn;
                break;

            default:
                break;
        }
    }


	/**
	 * Queues a message and switches to state 23. returnTo and backTo name the screen reached after
	 * the queue empties on select or on back; -1 keeps the current screen as target (or the
	 * earlier target when already in state 23) and clears the enter flag, so that state is just
	 * restored. A named target sets the enter flag, and handleInput then reloads it through
	 * ToMainMenu, ToGameMenu, ToDJMode or ToWeekDayMode. A later -1 call clears the flag again, so
	 * the call naming the target must be the last. A null message only retargets.
	 */
	public void ToMsgMode(String message, byte returnTo, byte backTo) {
		// Entering the message screen pauses the game; state 23 toggles the pause back when the
		// queue empties.
		if (!game.paused) {
			game.togglePause();
		}
		String oldMessages[] = messages;
		boolean oldFlags[] = messageFlags;
		if (message != null) {
			// The queue grows by one: both arrays are copied into new ones a slot longer and the
			// message goes last.
			messages = new String[messages != null ? messages.length + 1 : 1];
			messageFlags = new boolean[messageFlags != null ? messageFlags.length + 1 : 1];
			if (oldMessages != null) {
				for (int k = 0; k < oldMessages.length; k++) {
					messages[k] = oldMessages[k];
				}

			}
			if (oldFlags != null) {
				for (int k = 0; k < oldFlags.length; k++) {
					messageFlags[k] = oldFlags[k];
				}

			}
			messages[messages.length - 1] = message;
			// Every call in this class passes equal returnTo and backTo, so this flag is false and
			// only select dismisses these messages.
			messageFlags[messageFlags.length - 1] = returnTo != backTo;
		}
		if (returnTo != -1) {
			returnScreen = returnTo;
			game.enterReturnScreen = true;
		} else {
			if (screenState != 23) {
				returnScreen = screenState;
			}
			game.enterReturnScreen = false;
		}
		if (backTo != -1) {
			backScreen = backTo;
			game.enterBackScreen = true;
		} else {
			if (screenState != 23) {
				backScreen = screenState;
			}
			game.enterBackScreen = false;
		}
		screenState = 23;
	}

	/**
	 * Called when a new game is requested.
	 */
	public void SetUpNewGame() {
		game.requestRepaint(0);
		quickDJMode = false;
		djModeUnlocked = false;
		djLevel[9] = 0;
		leftDeckLevel = 3;
		rightDeckLevel = 3;
		bestScore = 0;
		setScore = 0;
		weekCount = 0;
		money = startingMoney;
		game.requestRepaint(1);
		// Starting levels of DJs 0 to 9; the player's DJ (9) starts at level 0 and so costs
		// nothing.
		byte[] defaultDayCounts = {
				1, 2, 1, 4, 4, 5, 6, 7, 6, 0
		};
		// Which of DJs 0 to 9 play a popular style; LoadGame and the setup screen use the same
		// table.
		boolean[] defaultSlots = {
				false, true, true, false, true, false, false, true, false, false
		};
		// Style of each DJ; the player's entry is replaced by the choice on the setup screen.
		djStyle = (new byte[] {
				0, 1, 2, 3, 4, 5, 6, 1, 0, 0
		});
		boolean[] defaultGenders = {
				true, false, true, false, true, false, true, false, true, false
		};
		for (int i = 0; i < 10; i++) {
			djLevel[i] = defaultDayCounts[i];
			djPopularStyle[i] = defaultSlots[i];
			if (djPopularStyle[i]) {
				// DJs of a popular style cost 150 per level and the others 200, e.g. level 4 gives 600 or 800.
				djFee[i] = (short) (djLevel[i] * 150);
			} else {
				djFee[i] = (short) (djLevel[i] * 200);
			}
			djNightsBooked[i] = 0;
			djExperience[i] = 0;
			djIsFemale[i] = defaultGenders[i];
			bonusLevels[i] = 0;
		}

		// Index 10 is the no-DJ entry and stays at level and fee 0.
		djLevel[10] = 0;
		djFee[10] = 0;
		djNightsBooked[10] = 0;
		// A new club opens with one room.
		roomsOpen = 1;
		for (int i = 0; i < 21; i++) {
			schedule[i] = 11;
		}

		dayIndex = 0;
		dayIndexLeft = 7;
		dayIndexRight = 14;
		// Starting prices: ticket 50 of 120, bar prices 15 and 10 of 45.
		prices[0] = 50;
		prices[1] = 15;
		prices[2] = 10;
		barColor = 32768;
		highlightColor = 23040;
		crowdRating = new short[7];
		salesRating = new short[21];
		priceScores = new byte[3];
		dayRegularsAdmitted = new short[7];
		dayNewcomersAdmitted = new short[7];
		slotRegulars = new byte[21];
		slotNewcomers = new byte[21];
		dayRegularsQueue = new short[21];
		dayNewcomersQueue = new short[21];
		slotRegularsDemand = new short[21];
		slotNewcomersDemand = new short[21];
		game.requestRepaint(2);
		roomFacilities = new byte[3];
		floorCapacity = new byte[3];
		barCapacity = new byte[3];
		// The default club comes from the dftClub resource: 520 map tiles, then 12 bytes for
		// figurePositions.
		clubData = new byte[520];
		try {
			InputStream inputstream = "".getClass().getResourceAsStream("/dftClub");
			if (inputstream == null) {
				throw new Exception("Input Stream is null in LoadString()");
			}
			DataInputStream datainputstream = new DataInputStream(inputstream);
			datainputstream.readFully(clubData, 0, clubData.length);
			figurePositions = new byte[12];
			datainputstream.readFully(figurePositions, 0, figurePositions.length);
			// countRooms needs roomFacilities, floorCapacity and barCapacity, allocated just
			// above, and the loaded map.
			countRooms();
			datainputstream.close();
			datainputstream = null;
			inputstream.close();
			inputstream = null;
		} catch (Exception exception) {
			System.out.println(exception);
			exception.printStackTrace();
		}
		game.requestRepaint(3);
		game.mapCol = 0;
		game.mapRow = 0;
		// The first earnings message comes at 200000, shown as 20000.
		earningsMilestone = 200000;
		djBooked = new boolean[3];
		// -1 marks no album or tour running: PreWeekSetup's payout tests then never match a week,
		// while its cleanup tests always do.
		albumStartWeek = -1;
		tourStartWeek = -1;
		albumWeeks = -1;
		tourWeeks = -1;
		albumIncome = 0L;
		tourIncome = 0L;
		game.requestRepaint(4);
		// Every new club starts with one staff member of each kind.
		for (int i = 0; i < staff.length; i++) {
			staff[i] = 1;
		}

		tourDJs = null;
		for (int i = 0; i < stockSold.length; i++) {
			stockSold[i] = 0;
		}

		for (int i = 0; i < stock.length; i++) {
			stock[i] = 0;
		}

		for (int i = 0; i < stockBought.length; i++) {
			stockBought[i] = 0;
		}

		for (int i = 0; i < runningCosts.length; i++) {
			runningCosts[i] = 0;
		}

		for (int i = 0; i < ticketRevenue.length; i++) {
			ticketRevenue[i] = 0;
		}

		game.requestRepaint(6);
		for (int i = 0; i < 10; i++) {
			messageShown[i] = false;
		}

		// promotionPrices is copied before PreWeekSetup, so the first week's save holds it.
		for (int i = 0; i < 4; i++) {
			promotionPrices[i] = defaultPromotionPrices[i];
		}
		// PreWeekSetup charges the first week's room and staff costs, builds the week-0 report
		// and, with money left, saves and goes to the office.
		PreWeekSetup();
		game.requestRepaint(6);
		game.loading = false;

	}

	/**
	 * Starts DJ mode outside a game: djLevel[9] back to 0 and both decks at 3, with quickDJMode
	 * keeping money and the night out of it.
	 */
	public void StartQuickDJMode() {
		quickDJMode = true;
		djLevel[9] = 0;
		leftDeckLevel = 3;
		rightDeckLevel = 3;
		bestScore = 0;
		try {
			game.menuIcons = Image.createImage("/menu_icons2.png");
			game.menuIconsWidth = game.menuIcons.getWidth();
			game.menuIconsHeight = game.menuIcons.getHeight();
		} catch (Exception exception) {
			System.out.println("exception in toMain: " + exception.getMessage());
		}
		ToDJMode(true);
	}

	/**
	 * Reads the save from record 1 of MoS_saveGame in exactly the order SaveGame writes it, so
	 * both must change together. Bookings and night figures are not saved, because saves happen at
	 * week start, so they are cleared here. A failure part way keeps the fields read so far and
	 * leaves the rest as before, and the office is entered either way.
	 */
	public void LoadGame() {
		game.requestRepaint(0);
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore("MoS_saveGame", false);
			byte[] record = recordstore.getRecord(1);
			System.gc();
			ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(record);
			DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			djModeUnlocked = datainputstream.readBoolean();
			clubData = new byte[520];
			// read on a ByteArrayInputStream returns the bytes available, up to the 520 map bytes,
			// in one call.
			datainputstream.read(clubData, 0, clubData.length);
			weekCount = datainputstream.readInt();
			game.requestRepaint(1);
			quickDJMode = false;
			boolean[] defaultSlots = {
					false, true, true, false, true, false, false, true, false, false
			};
			djStyle = (new byte[] {
					0, 1, 2, 3, 4, 5, 6, 1, 0, 0
			});
			boolean[] defaultGenders = {
					true, false, true, false, true, false, true, false, true, false
			};
			// Only DJ 9's gender and style popularity are saved; DJs 0 to 8 take the fixed tables
			// above.
			defaultGenders[9] = datainputstream.readBoolean();
			defaultSlots[9] = datainputstream.readBoolean();
			game.requestRepaint(2);
			for (int i = 0; i < 10; i++) {
				// The fee follows level and popularity as in SetUpNewGame, then bonus levels raise
				// it.
				djLevel[i] = datainputstream.readByte();
				djExperience[i] = datainputstream.readShort();
				bonusLevels[i] = datainputstream.readByte();
				djPopularStyle[i] = defaultSlots[i];
				if (djPopularStyle[i]) {
					djFee[i] = (short) (djLevel[i] * 150);
				} else {
					djFee[i] = (short) (djLevel[i] * 200);
				}
				if (bonusLevels[i] > 0) {
					// Pay is doubled per bonus level, e.g. level 4 with a popular style gives 600,
					// and bonus level 2 multiplies it by 4, giving 2400.
					djFee[i] *= bonusLevels[i] << 1;
				}
				djIsFemale[i] = defaultGenders[i];
				djNightsBooked[i] = 0;
			}

			djStyle[9] = datainputstream.readByte();
			leftDeckLevel = datainputstream.readByte();
			rightDeckLevel = datainputstream.readByte();
			bestScore = datainputstream.readByte();
			setScore = 0;
			djLevel[10] = 0;
			djFee[10] = 0;
			djNightsBooked[10] = 0;
			money = datainputstream.readInt();
			roomsOpen = datainputstream.readByte();
			barColor = datainputstream.readInt();
			highlightColor = datainputstream.readInt();
			for (int i = 0; i < 21; i++) {
				schedule[i] = 11;
			}

			// No DJ 9 booking exists in a fresh week.
			playerDJSlot = -1;
			dayIndex = 0;
			dayIndexLeft = 7;
			dayIndexRight = 14;
			for (int i = 0; i < prices.length; i++) {
				prices[i] = datainputstream.readByte();
			}

			game.requestRepaint(3);
			crowdRating = new short[7];
			salesRating = new short[21];
			priceScores = new byte[3];
			dayRegularsAdmitted = new short[7];
			dayNewcomersAdmitted = new short[7];
			slotRegulars = new byte[21];
			slotNewcomers = new byte[21];
			dayRegularsQueue = new short[21];
			dayNewcomersQueue = new short[21];
			slotRegularsDemand = new short[21];
			slotNewcomersDemand = new short[21];
			djBooked = new boolean[3];
			roomFacilities = new byte[3];
			floorCapacity = new byte[3];
			barCapacity = new byte[3];
			for (int i = 0; i < 21; i++) {
				schedule[i] = 11;
				slotRegulars[i] = 0;
				slotNewcomers[i] = 0;
				dayRegularsQueue[i] = 0;
				dayNewcomersQueue[i] = 0;
				slotRegularsDemand[i] = 0;
				slotNewcomersDemand[i] = 0;
			}

			for (int i = 0; i < 7; i++) {
				dayRegularsAdmitted[i] = 0;
				dayNewcomersAdmitted[i] = 0;
				salesRating[i] = 0;
				crowdRating[i] = 0;
				// 4 means no theme night.
				dayTheme[i] = 4;
				dayIncome[i] = 0;
			}

			for (int i = 0; i < 3; i++) {
				djBooked[i] = datainputstream.readBoolean();
				roomFacilities[i] = datainputstream.readByte();
				floorCapacity[i] = datainputstream.readByte();
				barCapacity[i] = datainputstream.readByte();
			}

			game.requestRepaint(4);
			game.mapCol = 0;
			game.mapRow = 0;
			earningsMilestone = datainputstream.readInt();
			albumStartWeek = datainputstream.readInt();
			tourStartWeek = datainputstream.readInt();
			albumWeeks = datainputstream.readInt();
			tourWeeks = datainputstream.readInt();
			albumIncome = datainputstream.readLong();
			tourIncome = datainputstream.readLong();
			for (int i = 0; i < staff.length; i++) {
				staff[i] = datainputstream.readByte();
			}

			// The saved length sizes the array; each line was saved as a single byte, which holds
			// the label indices 80 to 99.
			reportLines = new int[datainputstream.readInt()];
			for (int i = 0; i < reportLines.length; i++) {
				reportLines[i] = datainputstream.readByte();
			}

			figurePositions = new byte[12];
			for (int i = 0; i < figurePositions.length; i++) {
				figurePositions[i] = datainputstream.readByte();
			}

			// The flag tells whether three tour picks follow.
			if (datainputstream.readBoolean()) {
				tourDJs = new byte[3];
				for (int i = 0; i < tourDJs.length; i++) {
					tourDJs[i] = datainputstream.readByte();
				}

			}
			game.requestRepaint(5);
			for (int i = 0; i < stockSold.length; i++) {
				stockSold[i] = datainputstream.readInt();
			}

			for (int i = 0; i < stock.length; i++) {
				stock[i] = datainputstream.readInt();
			}

			for (int i = 0; i < stockBought.length; i++) {
				stockBought[i] = datainputstream.readInt();
			}

			for (int i = 0; i < runningCosts.length; i++) {
				runningCosts[i] = datainputstream.readInt();
			}

			for (int i = 0; i < ticketRevenue.length; i++) {
				ticketRevenue[i] = datainputstream.readInt();
			}

			for (int i = 0; i < messageShown.length; i++) {
				messageShown[i] = datainputstream.readBoolean();
			}

			for (int i = 0; i < 4; i++) {
				promotionPrices[i] = datainputstream.readInt();
			}

			game.requestRepaint(6);
			recordstore.closeRecordStore();
			recordstore = null;
			bytearrayinputstream.close();
			bytearrayinputstream = null;
			datainputstream.close();
			datainputstream = null;
		} catch (Exception exception) {
			System.out.println(exception);
			exception.printStackTrace();
			try {
				if (recordstore != null)
					recordstore.closeRecordStore();
			} catch (Exception e) {
			}
		}
		System.gc();
		game.loading = false;
		// Entered even after a failed load.
		ToGameMenu();
	}

	/**
	 * Writes the game state as one record in MoS_saveGame and goes to the office; LoadGame reads
	 * the same fields in the same order. The week's bookings and night figures are not written, as
	 * saving happens at week start.
	 */
	public void SaveGame() {
		game.requestRepaint(0);
		try {
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeBoolean(djModeUnlocked);
			dataoutputstream.write(clubData, 0, clubData.length);
			dataoutputstream.writeInt(weekCount);
			// Only index 9 of djIsFemale and djPopularStyle is saved; LoadGame takes the other nine
			// from its fixed default tables.
			dataoutputstream.writeBoolean(djIsFemale[9]);
			dataoutputstream.writeBoolean(djPopularStyle[9]);
			for (int i = 0; i < 10; i++) {
				dataoutputstream.writeByte(djLevel[i]);
				dataoutputstream.writeShort(djExperience[i]);
				dataoutputstream.writeByte(bonusLevels[i]);
			}

			game.requestRepaint(1);
			dataoutputstream.writeByte(djStyle[9]);
			dataoutputstream.writeByte(leftDeckLevel);
			dataoutputstream.writeByte(rightDeckLevel);
			dataoutputstream.writeByte(bestScore);
			dataoutputstream.writeInt(money);
			dataoutputstream.writeByte(roomsOpen);
			dataoutputstream.writeInt(barColor);
			dataoutputstream.writeInt(highlightColor);
			for (int i = 0; i < prices.length; i++) {
				dataoutputstream.writeByte(prices[i]);
			}

			for (int i = 0; i < 3; i++) {
				dataoutputstream.writeBoolean(djBooked[i]);
				dataoutputstream.writeByte(roomFacilities[i]);
				dataoutputstream.writeByte(floorCapacity[i]);
				dataoutputstream.writeByte(barCapacity[i]);
			}

			dataoutputstream.writeInt(earningsMilestone);
			game.requestRepaint(2);
			dataoutputstream.writeInt(albumStartWeek);
			dataoutputstream.writeInt(tourStartWeek);
			dataoutputstream.writeInt(albumWeeks);
			dataoutputstream.writeInt(tourWeeks);
			dataoutputstream.writeLong(albumIncome);
			dataoutputstream.writeLong(tourIncome);
			for (int i = 0; i < staff.length; i++) {
				dataoutputstream.writeByte(staff[i]);
			}

			// A length prefix comes first, because LoadGame sizes reportLines from it. Each
			// value is written as one byte, so only the low 8 bits survive.
			dataoutputstream.writeInt(reportLines.length);
			for (int i = 0; i < reportLines.length; i++) {
				dataoutputstream.writeByte(reportLines[i]);
			}

			for (int i = 0; i < figurePositions.length; i++) {
				dataoutputstream.writeByte(figurePositions[i]);
			}

			// A presence flag is written because tourDJs may be null; LoadGame reads the
			// three bytes only when this is true.
			dataoutputstream.writeBoolean(tourDJs != null);
			if (tourDJs != null) {
				for (int i = 0; i < tourDJs.length; i++) {
					dataoutputstream.writeByte(tourDJs[i]);
				}

			}
			for (int i = 0; i < stockSold.length; i++) {
				dataoutputstream.writeInt(stockSold[i]);
			}

			for (int i = 0; i < stock.length; i++) {
				dataoutputstream.writeInt(stock[i]);
			}

			game.requestRepaint(3);
			for (int i = 0; i < stockBought.length; i++) {
				dataoutputstream.writeInt(stockBought[i]);
			}

			for (int i = 0; i < runningCosts.length; i++) {
				dataoutputstream.writeInt(runningCosts[i]);
			}

			for (int i = 0; i < ticketRevenue.length; i++) {
				dataoutputstream.writeInt(ticketRevenue[i]);
			}

			for (int i = 0; i < messageShown.length; i++) {
				dataoutputstream.writeBoolean(messageShown[i]);
			}

			for (int i = 0; i < 4; i++) {
				dataoutputstream.writeInt(promotionPrices[i]);
			}

			byte[] saveData = bytearrayoutputstream.toByteArray();
			game.requestRepaint(4);
			// More than one store means MoS_saveGame already exists next to MoS_music, so record 1
			// is overwritten; with only the music store, or none, the save store is created and
			// its first record added, which becomes record 1.
			if (RecordStore.listRecordStores() != null && RecordStore.listRecordStores().length != 1) {
				RecordStore recordstore = RecordStore.openRecordStore("MoS_saveGame", false);
				recordstore.setRecord(1, saveData, 0, saveData.length);
				recordstore.closeRecordStore();
				recordstore = null;
			} else {
				RecordStore recordstore = RecordStore.openRecordStore("MoS_saveGame", true);
				recordstore.addRecord(saveData, 0, saveData.length);
				recordstore.closeRecordStore();
				recordstore = null;
			}
			game.requestRepaint(6);
			bytearrayoutputstream.close();
			bytearrayoutputstream = null;
			dataoutputstream.close();
			dataoutputstream = null;
		} catch (Exception exception) {
			System.out.println(exception.getMessage());
			exception.printStackTrace();
		}
		System.gc();
		game.loading = false;
		ToGameMenu();
	}

	/**
	 * Runs at the start of each week, after weekCount has been raised, or from SetUpNewGame for
	 * week 0: resets fees and bookings, charges rooms and staff, pays album and tour income,
	 * builds the report and clears the week's figures, then saves and shows the office or, with no
	 * money left, ends the game through a message that leads to the main menu.
	 */
	public void PreWeekSetup() {
		for (int i = 0; i < 10; i++) {
			// Fees are rebuilt from level and popularity, as in SetUpNewGame.
			if (djPopularStyle[i]) {
				djFee[i] = (short) (djLevel[i] * 150);
			} else {
				djFee[i] = (short) (djLevel[i] * 200);
			}
			djNightsBooked[i] = 0;
			djRatings[i] = 0;
			// Levels, including the player's, are capped at 10 here; DJ mode can raise djLevel[9]
			// above it during a week.
			djLevel[i] = (byte) Math.min(djLevel[i], 10);
		}

		djLevel[10] = 0;
		// Week 0 and every 52nd week after it clear all three room flags.
		if (weekCount % 52 == 0) {
			djBooked[0] = false;
			djBooked[1] = false;
			djBooked[2] = false;
		}
		dayIndex = 0;
		dayIndexLeft = 7;
		dayIndexRight = 14;
		playerDJSlot = -1;
		// For example roomCost 500 with 2 rooms and staffWage 100 with staff of 3 and 2 take 1000
		// + 500 = 1500.
		money -= roomCost * roomsOpen;
		money -= staffWage * staff[0];
		money -= staffWage * staff[1];
		runningCosts[weekCount % 2] = roomCost * roomsOpen + staffWage * staff[0] + staffWage * staff[1];
		ticketRevenue[weekCount % 2] = 0;
		// percentage of the bonus paid out in each of the eight payout steps
		byte payoutShares[] = {
				10, 15, 25, 20, 15, 10, 4, 1
		};
		if (weekCount <= albumStartWeek + albumWeeks && weekCount > albumStartWeek) {
			// Eight shares are spread over albumWeeks weeks. With albumWeeks 2, 4 shares are
			// paid each week: 70% in the first week and 30% in the second. With albumWeeks 3 only
			// 2 shares are paid each week, so 85% in total.
			int sharesPerWeek = 8 / albumWeeks;
			// With albumWeeks 4, as the promotion sets, the four weeks pay 25, 45, 25 and 5
			// percent.
			int sharePercent = 0;
			for (int i = 0; i < sharesPerWeek; i++) {
				sharePercent += payoutShares[(weekCount - albumStartWeek - 1) * sharesPerWeek + i];
			}

			// nextInt() % 10 lies between -9 and 9, so the payout varies from 91% to 109%. E.g.
			// albumIncome 1000 with k 70 gives 700, and with a random value of 5 gives 735. The
			// message shows a tenth of it, 73.
			long payout = albumIncome * sharePercent / 100L * (100 + game.random.nextInt() % 10) / 100L;
			ToMsgMode(game.labels[193] + game.labels[31] + payout / 10L, (byte) -1, (byte) -1);
			money = (int) (money + payout);
		}
		// The cleanup comes after the payout check, so the last week at start + weeks is still
		// paid before the album ends.
		if (weekCount >= albumStartWeek + albumWeeks) {
			albumDJs = null;
			albumStartWeek = -1;
			albumWeeks = -1;
			albumIncome = 0L;
		}
		if (weekCount <= tourStartWeek + tourWeeks && weekCount > tourStartWeek) {
			// Spreads tourIncome evenly over tourWeeks weeks, with the same ±9% variation, e.g.
			// 3000 over 3 weeks gives about 1000 per week.
			long payout = tourIncome / tourWeeks * (100 + game.random.nextInt() % 10) / 100L;
			ToMsgMode(game.labels[194] + game.labels[31] + payout / 10L, (byte) -1, (byte) -1);
			money = (int) (money + payout);
		}
		// The same for the tour, which also frees its three DJs.
		if (weekCount >= tourStartWeek + tourWeeks) {
			tourStartWeek = -1;
			tourWeeks = -1;
			tourIncome = 0L;
			tourDJs = null;
		}
		// generateReport must run before the clearing loops below, as it reads the week's
		// schedule, ratings and guest counts.
		generateReport();
		for (int i = 0; i < 21; i++) {
			schedule[i] = 11;
			slotRegulars[i] = 0;
			slotNewcomers[i] = 0;
			dayRegularsQueue[i] = 0;
			dayNewcomersQueue[i] = 0;
			slotRegularsDemand[i] = 0;
			slotNewcomersDemand[i] = 0;
		}

		for (int i = 0; i < 7; i++) {
			dayRegularsAdmitted[i] = 0;
			dayNewcomersAdmitted[i] = 0;
			salesRating[i] = 0;
			crowdRating[i] = 0;
			dayTheme[i] = 4;
		}
		// Out of money: no save, and the message returns to the main menu.
		if (money <= 0) {
			ToMsgMode(game.labels[161], (byte) 2, (byte) 2);
			game.loading = false;
			return;
		} else if (money > 0) {
			SaveGame();
		}
	}

	/**
	 * Whether a DJ may take schedule slot day (0 to 7 * roomsOpen - 1). DJ 9 plays only one night
	 * a week, and the no-DJ entry 10 is always allowed.
	 */
	public boolean isDJAvailableToday(byte dj, byte day) {
		if (!isDJAvailable(dj)) {
			return false;
		}
		if (dj == 9 && djNightsBooked[9] != 0) {
			return false;
		}
		if (dj == 10) {
			return true;
		}
		// Rejects a DJ already in the slot 7 or 14 entries further on, wrapped to the slots in
		// use. With roomsOpen 1 both indices reduce to day itself. A DJ with 3 bookings is also
		// rejected. Slots hold 11 when empty.
		if (schedule[(day + 7) % (7 * roomsOpen)] == dj || schedule[(day + 14) % (7 * roomsOpen)] == dj || djNightsBooked[dj] == 3) {
			// With roomsOpen 3, slot 2 checks slots 9 and 16, the same day in the other two rooms;
			// with roomsOpen 2, slot 9 checks slot 2 and itself.
			return false;
		} else {
			return true;
		}
	}

	/**
	 * albumDJs, when set, takes priority over tourDJs. Each list blocks nothing before
	 * its start week.
	 */
	public boolean isDJAvailable(byte dj) {
		if (albumDJs != null) {
			if (weekCount < albumStartWeek) {
				return true;
			}
			// An album list holds twelve entries; 11 marks an unchosen pick.
			for (int i = 0; i < 12; i++) {
				if (albumDJs[i] == dj) {
					return false;
				}
			}

			return true;
		}
		if (tourDJs != null) {
			if (weekCount < tourStartWeek) {
				return true;
			}
			for (int j = 0; j < 3; j++) {
				if (tourDJs[j] == dj) {
					return false;
				}
			}

			return true;
		} else {
			return true;
		}
	}

	/**
	 * Builds the weekly report in reportLines and queues its messages: best day and crowd,
	 * crowd-mix tip, earnings milestone, stock run-outs and a closing line. It also turns last
	 * week's bar counts into sales amounts, recounts djNightsBooked from the schedule and clears
	 * the daily income and admission counts, so it must run once per week, before PreWeekSetup
	 * clears the rest.
	 */
	public void generateReport() {
		reportLines = new int[7];

		if (weekCount == 0) {
			// Opening report before the first week
			reportLines[0] = 99;

			frontCardColor = 0;

			return;
		}

		int bestRevenue = 0;

		int bestDay = 0;

		int busiestCrowd = 0;

		for (int day = 0; day < 7; day++) {
			// Ties keep the earlier day, since only a strictly higher income replaces the best.
			if (dayIncome[day] > bestRevenue) {
				bestRevenue = dayIncome[day];
				bestDay = day;
			}

			dayIncome[day] = 0;

			if (dayRegularsAdmitted[day] + dayNewcomersAdmitted[day] > busiestCrowd)
				busiestCrowd = dayRegularsAdmitted[day] + dayNewcomersAdmitted[day];

			dayRegularsAdmitted[day] = 0;
			dayNewcomersAdmitted[day] = 0;
		}

		// Stays 1 when nobody entered all week; then no crowd-mix tip is given.
		int quietWeek = 1;

		if (busiestCrowd != 0) {
			// Announce the best day and its crowd
			ToMsgMode(game.labels[156] +
					game.labels[32 + bestDay].substring(0,
							game.labels[32 + bestDay].length() - 1)
					+ game.labels[157] +
					busiestCrowd, (byte) -1, (byte) -1);
			quietWeek = 0;
		}

		reportLines[0] = 80;

		int crowdSum = 0;

		for (int day = 0; day < 7; day++)
			crowdSum += crowdRating[day];

		int crowdAverage = crowdSum / 7;

		if (crowdAverage < 10) {
			reportLines[1] = 81;
		} else if (crowdAverage < 20) {
			reportLines[1] = 82;
		} else {
			reportLines[1] = 83;
		}

		// The higher the ticket price, the lower the score
		byte ticketScore = (byte) ((120 - prices[0]) * 100 / 120);

		if (ticketScore > 66) {
			reportLines[2] = 84;
		} else if (ticketScore > 33) {
			reportLines[2] = 85;
		} else {
			reportLines[2] = 86;
		}

		priceScores[0] = (byte) ticketScore;

		int salesSum = 0;

		for (int slot = 0; slot < roomsOpen * 7; slot++)
			salesSum += salesRating[slot];

		int salesAverage = salesSum / (roomsOpen * 7);

		if (salesAverage < 8) {
			reportLines[3] = 87;
		} else if (salesAverage < 16) {
			reportLines[3] = 88;
		} else {
			reportLines[3] = 89;
		}

		priceScores[1] = (byte) ((45 - prices[1]) * 100 / 45);
		priceScores[2] = (byte) ((45 - prices[2]) * 100 / 45);

		if (priceScores[1] > 66) {
			reportLines[4] = 90;
		} else if (priceScores[1] > 33) {
			reportLines[4] = 91;
		} else {
			reportLines[4] = 92;
		}

		if (priceScores[2] > 66) {
			reportLines[5] = 93;
		} else if (priceScores[2] > 33) {
			reportLines[5] = 94;
		} else {
			reportLines[5] = 95;
		}

		// djNightsBooked is recounted from the schedule below, slot by slot.
		for (int dj = 0; dj < 11; dj++) {
			djNightsBooked[dj] = 0;
		}

		// Count how far each booked DJ's shifts fall short of the DJ's level
		int missingLevels = 0;

		int emptySlots = 0;

		for (int slot = 0; slot < roomsOpen * 7; slot++) {
			if (schedule[slot] == 10)
				emptySlots++;

			if (schedule[slot] != 11) {
				// Each booking adds how far the DJ's level exceeds the bookings counted so far: a
				// level-4 DJ booked twice adds 4, then 3. Slots holding 10 add nothing, as the
				// no-DJ entry has level 0.
				missingLevels += djNightsBooked[schedule[slot]] >= djLevel[schedule[slot]] ? 0
						: djLevel[schedule[slot]] - djNightsBooked[schedule[slot]];
				djNightsBooked[schedule[slot]]++;
			}
		}

		// Divided by the open slots not booked as 10, at least 1, so a week of only 10s does not
		// divide by zero.
		int averageMissing = missingLevels / Math.max(roomsOpen * 7 - emptySlots, 1);

		if (averageMissing > 6) {
			reportLines[6] = 96;
		} else if (averageMissing > 3) {
			reportLines[6] = 97;
		} else {
			reportLines[6] = 98;
		}

		int totalRegulars = 0;

		int totalNewcomers = 0;

		for (int slot = 0; slot < 7 * roomsOpen; slot++) {
			totalRegulars += slotRegulars[slot];
		}

		for (int slot = 0; slot < 7 * roomsOpen; slot++) {
			totalNewcomers += slotNewcomers[slot];
		}

		// At least twice as many regulars as newcomers, or the reverse, changes the colour pair
		// and gives a tip; messageShown[8] and [9] keep each tip to one showing.
		if (totalRegulars >= totalNewcomers * 2 && quietWeek == 0) {
			barColor = 5608191;
			highlightColor = 3169697;

			if (!messageShown[8]) {
				ToMsgMode(game.labels[180], (byte) -1, (byte) -1);
				messageShown[8] = true;
			}
		} else if (totalNewcomers >= totalRegulars * 2 && quietWeek == 0) {
			barColor = 11292356;
			highlightColor = 9841566;

			if (!messageShown[9]) {
				ToMsgMode(game.labels[181], (byte) -1, (byte) -1);
				messageShown[9] = true;
			}
		} else {
			barColor = 32768;
			highlightColor = 23040;
		}

		// Money 210000 over 200000 prints 20000, and the next milestone becomes 400000.
		if (money > earningsMilestone) {
			barColor = 16504909;
			highlightColor = 12428873;

			ToMsgMode(game.labels[75] + earningsMilestone / 10,
					(byte) -1, (byte) -1);

			earningsMilestone <<= 1;
		}

		// weekCount has already advanced, so (weekCount - 1) % 2 << 1 picks last week's pair: in
		// week 5 entries 0 and 1 are multiplied by the unit prices and entries 2 and 3 are cleared
		// for this week.
		stockSold[(weekCount - 1) % 2 << 1] *= prices[1] + 10;
		stockSold[1 + ((weekCount - 1) % 2 << 1)] *= prices[2] + 25;

		stockSold[weekCount % 2 << 1] = 0;
		stockSold[1 + (weekCount % 2 << 1)] = 0;

		stockBought[weekCount % 2 << 1] = 0;
		stockBought[1 + (weekCount % 2 << 1)] = 0;

		// A negative stock value holds the day the stock ran out
		if (stock[0] < 0) {
			// Undoes the -(day + 1) encoding: a run-out on day 2 was stored as -3, ++ gives -2 and
			// the label is 32 + 2.
			int dayLabel = 32 + -1 * ++stock[0];
			ToMsgMode(game.labels[184] +
					game.labels[dayLabel].substring(0,
							game.labels[dayLabel].length() - 1),
					(byte) -1, (byte) -1);

			stock[0] = 0;
		}

		if (stock[1] < 0) {
			int dayLabel = 32 + -1 * ++stock[1];
			ToMsgMode(game.labels[185] +
					game.labels[dayLabel].substring(0,
							game.labels[dayLabel].length() - 1),
					(byte) -1, (byte) -1);

			stock[1] = 0;
		}

		ToMsgMode(game.labels[168] + game.labels[31] +
						(startingMoney / 10),
				(byte) -1, (byte) -1);
	}

	/**
	 * Simulates one second (tick) of the current night for every open room: trims guests over
	 * capacity, serves bar demand and takes the money, admits queued guests until tick 14, rates
	 * the queue at tick 15 and the bar at tick 30, then shares the guests among the rooms and
	 * moves any excess over 200. update calls it once per second, and ToWeekDayMode and the skip
	 * keys call it in a loop to play a night out.
	 */
	public void weekdayTick() {
		game.tick++;

		if (!dayEventPending) {
			byte dj = schedule[dayIndex];

			// Values 10 and 11 hold no DJ and play no track (99).
			if (dj < 10) {
				centerTrack = djStyle[dj];
			} else {
				centerTrack = 99;
			}

			if (roomsOpen > 1) {
				byte rightDj = schedule[dayIndexRight];

				byte leftDj = schedule[dayIndexLeft];

				if (rightDj < 10) {
					rightTrack = djStyle[rightDj];
				} else {
					rightTrack = 99;
				}

				if (leftDj < 10) {
					leftTrack = djStyle[leftDj];
				} else {
					leftTrack = 99;
				}
			}
		}

		// Room shift uses slot dayIndex + shift * 7, its row in schedule.
		for (int shift = 0; shift < roomsOpen; shift++) {
			byte slot = (byte) (dayIndex + shift * 7);

			byte dj = schedule[slot];

			// Slots 10 and 11 hold no DJ
			if (dj != 10 && dj != 11) {
				byte level = djLevel[dj];
				short experience = djExperience[dj];
				byte regulars = slotRegulars[slot];
				byte newcomers = slotNewcomers[slot];
				short regularsDemand = slotRegularsDemand[slot];
				short newcomersDemand = slotNewcomersDemand[slot];
				short regularsQueue = dayRegularsQueue[dayIndex];
				short newcomersQueue = dayNewcomersQueue[dayIndex];

				if (dj != 10) {
					// Guests over capacity leave gradually: the excess is divided by the ticks
					// left to 30, so it is gone by tick 30. Bar capacity 5 allows 50 regulars, and
					// 80 at tick 28 lose 30 / 3 = 10.
					if (game.tick <= 30) {
						if (barCapacity[shift] * 10 < regulars)
							regulars -= (regulars - barCapacity[shift] * 10) / (31 - game.tick);

						if (floorCapacity[shift] * 3 / 2 < newcomers)
							newcomers -= (newcomers - floorCapacity[shift] * 3 / 2) / (31 - game.tick);
					}

					// Bar demand grows by a quarter of the guests each tick, capped at the stock
					// left; empty or run-out stock adds nothing.
					if (stock[0] > 0)
						regularsDemand = (short) Math.min((short) (regularsDemand + regulars / 4), stock[0]);

					if (stock[1] > 0)
						newcomersDemand = (short) Math.min((short) (newcomersDemand + newcomers / 4), stock[1]);

					int crowd = regulars + newcomers == 0 ? 1 : regulars + newcomers;

					// Bar capacity per shift is split by the regulars' share of the crowd,
					// multiplying before dividing. Example: staff[1] 6 with 3 shifts gives 26;
					// 30 regulars out of 40 guests get 19, leaving 7 for newcomers. staff[1]
					// must be nonzero for the rating at tick 30.
					int regularsShare = 13 * staff[1] / roomsOpen * regulars / crowd;

					// Sold is the smallest of demand, this share and the stock, never below 0;
					// unserved demand carries over to the next tick.
					int regularsSold = Math.min(regularsDemand > regularsShare ? regularsShare : (int) regularsDemand,
							stock[0] >= 0 ? stock[0] : 0);

					short regularsLeft = (short) (regularsDemand - regularsSold);

					stockSold[0 + (weekCount % 2 << 1)] += regularsSold;

					dayIncome[dayIndex] += regularsSold * (prices[1] + 10);

					stock[0] -= regularsSold;

					money += regularsSold * (prices[1] + 10);

					// Newcomers get the rest of the room's bar share.
					int newcomersShare = 13 * staff[1] / roomsOpen - regularsShare;

					int newcomersSold = Math.min(newcomersDemand > newcomersShare ? newcomersShare : (int) newcomersDemand,
							stock[1] >= 0 ? stock[1] : 0);

					short newcomersLeft = (short) (newcomersDemand - newcomersSold);

					stockSold[1 + (weekCount % 2 << 1)] += newcomersSold;

					stock[1] -= newcomersSold;

					money += newcomersSold * (prices[2] + 25);

					dayIncome[dayIndex] += newcomersSold * (prices[2] + 25);

					if (game.tick < 15) {
						// Appeal drops with each night the DJ has already played this week: level
						// 5 with 1 night gives 40.
						int appeal = Math.max(level - djNightsBooked[dj], 0) * 10;

						// Theme 0 adds half, 1 doubles and 2 triples, or only doubles for a
						// popular-style DJ; 4 leaves it.
						switch (dayTheme[dayIndex]) {
							case 0:
								appeal = appeal * 3 / 2;
								break;

							case 1:
								appeal *= 2;
								break;

							case 2:
								if (djPopularStyle[dj]) {
									appeal *= 2;
									break;
								}
								appeal *= 3;
								break;

							default:
								break;
						}

						int draw = appeal + priceScores[0];

						// Days 4 and 5 draw 10 percent more.
						if (dayIndex == 5 || dayIndex == 4)
							draw = draw * 11 / 10;

						// Arrivals join the door queue each tick, plus a burst on tick 0. With
						// draw 98 and priceScores[1] 66, 164 / 45 = 3 join per tick and 164 / 3 %
						// 15 = 9 more on tick 0.
						short regularsArriving = (short) (regularsQueue + (draw + priceScores[1]) / 45);

						if (game.tick == 0)
							regularsArriving += (draw + priceScores[1]) / 3 % 15;

						short newcomersArriving = (short) (newcomersQueue + (draw + priceScores[2]) / 45);

						if (game.tick == 0)
							newcomersArriving += (draw + priceScores[2]) / 3 % 15;

						// Per-shift entry cap; newcomersCap adds back the remainder lost by
						// halving. Example: staff[0] 3 with one shift gives 15/2 = 7 regulars
						// and 7+1 = 8 newcomers, 15 in all.
						int entryCap = staff[0] * 5 / 2 / roomsOpen;

						int regularsEntering = entryCap > regularsArriving ? (int) regularsArriving : entryCap;

						// The club holds at most 200 guests per slot
						if (regulars + newcomers + regularsEntering > 200)
							regularsEntering = 200 - regulars - newcomers;

						regularsQueue = (short) (regularsArriving - regularsEntering);

						regulars += regularsEntering;

						dayRegularsAdmitted[dayIndex] += regularsEntering;

						// Each admitted guest is one experience point for the DJ.
						short gainedExperience = (short) (experience + regularsEntering);

						// Every entry pays prices[0] + 70, booked to money, this week's ticket
						// takings and the day's income.
						money += regularsEntering * (prices[0] + 70);

						ticketRevenue[weekCount % 2] += regularsEntering * (prices[0] + 70);

						dayIncome[dayIndex] += regularsEntering * (prices[0] + 70);

						int newcomersCap = entryCap + staff[0] * 5 / roomsOpen % 2;

						int newcomersEntering = newcomersCap > newcomersArriving ? (int) newcomersArriving : newcomersCap;

						if (regulars + newcomers + newcomersEntering > 200)
							newcomersEntering = 200 - regulars - newcomers;

						newcomersQueue = (short) (newcomersArriving - newcomersEntering);

						newcomers += newcomersEntering;

						dayNewcomersAdmitted[dayIndex] += newcomersEntering;

						experience = (short) (gainedExperience + newcomersEntering);

						money += newcomersEntering * (prices[0] + 70);

						ticketRevenue[weekCount % 2] += newcomersEntering * (prices[0] + 70);

						dayIncome[dayIndex] += newcomersEntering * (prices[0] + 70);

						// Level the DJ up once enough experience is gathered
						if (level == 1 && experience >= xpToLevel2) {
							// Only one branch of this chain runs per tick, so at most one level is
							// gained per tick.
							experience -= xpToLevel2;
							level++;
						} else if (level == 2 && experience >= xpToLevel3) {
							experience -= xpToLevel3;
							level++;
						} else if (level == 3 && experience >= xpToLevel4) {
							experience -= xpToLevel4;
							level++;
						} else if (level == 4 && experience >= xpToLevel5) {
							experience -= xpToLevel5;
							level++;
						} else if (level == 5 && experience >= xpToLevel6) {
							experience -= xpToLevel6;
							level++;
						} else if (level == 6 && experience >= xpToLevel7) {
							experience -= xpToLevel7;
							level++;
						} else if (level == 7 && experience >= xpToLevel8) {
							experience -= xpToLevel8;
							level++;
						} else if (level == 8 && experience >= xpToLevel9) {
							experience -= xpToLevel9;
							level++;
						} else if (level == 9 && experience >= xpToLevel10) {
							experience -= xpToLevel10;
							level++;
						}
					} else if (game.tick == 15) {
						// staff[0] must be nonzero here.
						crowdRating[dayIndex] += 8 * (regularsQueue + newcomersQueue) / (5 * staff[0]);
					} else if (game.tick == 30) {
						// Like the crowd rating at tick 15, 8 * waiting / (5 * staff[0]) where 25
						// waiting with staff[0] 2 add 20, the unserved bar demand at tick 30 rates
						// the bar, and the DJ's night is counted.
						salesRating[dayIndex] += 8 * (regularsLeft + newcomersLeft) / (13 * staff[1] / roomsOpen);
						djNightsBooked[dj]++;
					}

					// The locals are written back so the next tick continues from them.
					slotRegulars[slot] = regulars;
					slotNewcomers[slot] = newcomers;
					slotRegularsDemand[slot] = regularsLeft;
					slotNewcomersDemand[slot] = newcomersLeft;
					dayRegularsQueue[dayIndex] = regularsQueue;
					dayNewcomersQueue[dayIndex] = newcomersQueue;
					djLevel[dj] = level;
					djExperience[dj] = experience;
				}
			}
		}

		// Share the day's guests among the shifts by each DJ's weight
		int totalRegulars = 0;
		int totalNewcomers = 0;
		int totalWeight = 0;

		// Each room's weight is its DJ's level minus nights played, at least 1, times 10.
		for (int shift = 0; shift < roomsOpen; shift++) {
			byte slot = (byte) (dayIndex + shift * 7);
			totalRegulars += slotRegulars[slot];
			totalNewcomers += slotNewcomers[slot];
			if (schedule[slot] < 10)
				totalWeight += Math.max(djLevel[schedule[slot]] - djNightsBooked[schedule[slot]], 1) * 10;
		}

		int weight = Math.max(totalWeight, 1);

		for (int shift = 0; shift < roomsOpen; shift++) {
			byte slot = (byte) (dayIndex + shift * 7);

			// Two rooms with weights 30 and 10 sharing 80 regulars get 60 and 20.
			if (schedule[slot] <= 9) {
				slotRegulars[slot] = (byte) (totalRegulars * Math.max(djLevel[schedule[slot]] -
						djNightsBooked[schedule[slot]], 1) * 10 / weight);
				slotNewcomers[slot] = (byte) (totalNewcomers * Math.max(djLevel[schedule[slot]] -
						djNightsBooked[schedule[slot]], 1) * 10 / weight);
			}
		}

		// Move guests beyond 200 per slot to one of the next shifts
		int overflow = 0;

		for (int shift = 0; shift < roomsOpen; shift++) {

			byte slot = (byte) (dayIndex + shift * 7);

			if (slotRegulars[slot] + slotNewcomers[slot] > 200) {
				overflow += slotRegulars[slot] + slotNewcomers[slot] - 200;
				slotRegulars[slot] -= overflow / 2;
				slotNewcomers[slot] -= overflow / 2;

				// The excess goes to the next room of the same day, or the one after, if it has a
				// DJ and fewer than 200 guests; (shift + 1) % roomsOpen wraps round to room 0.
				if (schedule[dayIndex + (shift + 1) % roomsOpen * 7] < 10
						&& slotRegulars[dayIndex + (shift + 1) % roomsOpen * 7]
								+ slotNewcomers[dayIndex + (shift + 1) % roomsOpen * 7] < 200) {
					slotRegulars[dayIndex + (shift + 1) % roomsOpen * 7] += overflow / 2;
					slotNewcomers[dayIndex + (shift + 1) % roomsOpen * 7] += overflow / 2;

				} else if (schedule[dayIndex + (shift + 2) % roomsOpen * 7] < 10
						&& slotRegulars[dayIndex + (shift + 2) % roomsOpen * 7]
								+ slotNewcomers[dayIndex + (shift + 2) % roomsOpen * 7] < 200) {
					slotRegulars[dayIndex + (shift + 2) % roomsOpen * 7] += overflow / 2;
					slotNewcomers[dayIndex + (shift + 2) % roomsOpen * 7] += overflow / 2;

				}

			}
		}

		// Remember the day the stock ran out as a negative value
		if (stock[0] == 0) {
			// Only an exact 0 is marked; from then on the stock counts as empty and sales stop
			// until generateReport resets it.
			stock[0] = 0 - dayIndex - 1;
		}

		if (stock[1] == 0) {
			stock[1] = 0 - dayIndex - 1;
		}
	}

	/**
	 * Indices 0–8 use preloaded portraits. Any other index loads a generic one chosen by
	 * djIsFemale[menuCursor], not by djIndex.
	 */
	public void DJSelect(byte djIndex) {
		try {
			game.picture = null;

			switch (djIndex) {
				case 0:
					game.picture = this.djPortrait0;
					break;

				case 1:
					game.picture = djPortrait1;
					break;

				case 2:
					game.picture = djPortrait2;
					break;

				case 3:
					game.picture = djPortrait3;
					break;

				case 4:
					game.picture = djPortrait4;
					break;

				case 5:
					game.picture = djPortrait5;
					break;

				case 6:
					game.picture = djPortrait6;
					break;

				case 7:
					game.picture = djPortrait7;
					break;

				case 8:
					game.picture = djPortrait8;
					break;

				default:
					// For menuCursor 10 this reads djIsFemale[10], which SetUpNewGame and LoadGame
					// leave unset, so it stays false.
					game.picture = Image.createImage(djIsFemale[menuCursor]
							? "/dj-female.png" : "/dj-male.png");
					break;
			}

			game.pictureWidth = game.picture.getWidth();
			game.pictureHeight = game.picture.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Cells of each placement mode of build mode, as paint draws them: column, row and tile id of
	// every cell. The third cell of a two-row piece, which paint never draws, holds the filler 49 or
	// 48 that mode 5 reads.
	private static final byte[][] PIECES = {
		{0, 0, 1},
		{0, 0, 19, 1, 0, 23, 2, 0, 20},
		{0, 0, 49, 1, 0, 21, 2, 0, 22, 0, 1, 19, 1, 1, 23, 2, 1, 20},
		{0, 0, 24, 0, 1, 25},
		null, null, null,
		{0, 0, 35, 1, 0, 36, 0, 1, 39},
		{0, 0, 37, 1, 0, 38, 1, 1, 39},
		{0, 0, 26, 0, 1, 34, 0, 2, 27},
		{0, 0, 48, 0, 1, 30, 0, 2, 31, 1, 0, 26, 1, 1, 34, 1, 2, 27},
		{0, 0, 26, 0, 1, 34, 0, 2, 27, 1, 0, 48, 1, 1, 32, 1, 2, 33},
		{0, 0, 19, 1, 0, 23, 2, 0, 20, 0, 1, 49, 1, 1, 28, 2, 1, 29}
	};
	// Placement modes of each build item (dance floor, bar, big bar, toilets, seating, remove);
	// # cycles them.
	private static final byte[][] ITEM_MODES = {{0}, {1, 9}, {2, 12, 10, 11}, {3}, {7, 8}, {5}};
	// The length of buildState that makes paint show each item in the panel.
	private static final byte[] ITEM_LENGTHS = {4, 6, 9, 5, 3, 7};
	// The removal mode looks for the piece under the cursor in this order, big bars first.
	private static final byte[] REMOVE_ORDER = {2, 12, 10, 11, 1, 9, 3, 7, 8, 0};

	/**
	 * Reads the key that keyPressed stored, once per frame, and acts on it in the current screen.
	 */
	public void handleInput() {
		// 123456789 marks no key; clearing the stored key afterwards makes each press act once.
		int key = game.lastKey;
		if (key == 123456789)
			return;
		game.lastKey = 123456789;
		// The number keys 2, 4, 5, 6 and 8 stand for the pad; the soft keys and # have no game action.
		int action = 0;
		switch (key) {
		case Canvas.KEY_NUM2: action = Canvas.UP; break;
		case Canvas.KEY_NUM4: action = Canvas.LEFT; break;
		case Canvas.KEY_NUM5: action = Canvas.FIRE; break;
		case Canvas.KEY_NUM6: action = Canvas.RIGHT; break;
		case Canvas.KEY_NUM8: action = Canvas.DOWN; break;
		// -6 counts as select and -7 as back below.
		case -6: case -7: case Canvas.KEY_POUND: break;
		default:
			action = game.getGameAction(key);
		}
		boolean select = action == Canvas.FIRE || key == -6;
		boolean back = key == -7;
		// row is the cursor before this key moves it; a key either moves or selects, so the rows
		// below are those the player saw.
		int row = menuCursor;

		switch (screenState) {
		case 27:
			// Five languages; the row is the language number LoadStringsFromFile expects.
			moveCursor(action, 5);
			if (select) {
				game.labels = LoadStringsFromFile(menuCursor);
				ToMainMenu();
			}
			break;
		case 2:
			// Main menu rows: 0 play, 1 music setting, 2 four pages (labels 8 to 11, state 10), 3
			// one page (label 15, state 12); back quits.
			moveCursor(action, 4);
			if (back) {
				exitGame();
			} else if (select && row == 0) {
				screenState = 7;
				menuCursor = 0;
			} else if (select && row == 1) {
				returnScreen = 2;
				screenState = 9;
				menuCursor = (byte) (game.musicOn ? 0 : 1);
			} else if (select) {
				messages = new String[row == 2 ? 4 : 1];
				messageFlags = new boolean[messages.length];
				for (int i = 0; i < messages.length; i++)
					messages[i] = game.labels[row == 2 ? 8 + i : 15];
				game.pauseTime = System.currentTimeMillis();
				screenState = (byte) (row == 2 ? 10 : 12);
			}
			break;
		case 7:
			if (action == Canvas.UP || action == Canvas.DOWN) {
				// Rows that cannot be chosen are stepped over: Load needs the save store next to
				// the music store, and Quick DJ needs djModeUnlocked. Row 0 always stays, so the
				// loop ends.
				do {
					moveCursor(action, 3);
				} while (menuCursor == 1 && (RecordStore.listRecordStores() == null || RecordStore.listRecordStores().length == 1)
						|| menuCursor == 2 && !djModeUnlocked);
			}
			if (back) {
				screenState = 2;
				menuCursor = 0;
			} else if (select && row == 0) {
				ToNewGameMenu();
			} else if (select && row == 1) {
				LoadGame();
			} else if (select && row == 2) {
				StartQuickDJMode();
			}
			break;
		case 9:
			moveCursor(action, 2);
			if (select) {
				// Row 0 turns music on, row 1 off.
				game.musicOn = row == 0;
				try {
					RecordStore rs = RecordStore.openRecordStore("MoS_music", true);
					// The byte 1 or 0 is what writeBoolean would produce, so Init's readBoolean
					// reads it back.
					byte[] record = {(byte) (game.musicOn ? 1 : 0)};
					rs.setRecord(1, record, 0, record.length);
					rs.closeRecordStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
				game.stopMusic();
				if (game.musicOn && returnScreen == 2)
					game.playMidi("HipHop2.mid");
			}
			if (select || back) {
				screenState = returnScreen;
				// The cursor goes back to the music row: 1 on the main menu, 2 on the pause menu,
				// state 8.
				menuCursor = (byte) (returnScreen == 2 ? 1 : 2);
			}
			break;
		case 10:
		case 12:
			// Select steps through the pages; on the last one select, or back at any time, returns
			// to the main menu.
			if (select && messages.length > 1) {
				dropMessage();
				game.pauseTime = System.currentTimeMillis();
			} else if (select || back) {
				messages = null;
				screenState = 2;
			}
			break;
		case 21:
			moveCursor(action, 3);
			if (action == Canvas.LEFT || action == Canvas.RIGHT) {
				// Row 0 toggles tips, row 1 picks the style 0 to 6, row 2 the gender and its
				// portrait.
				if (row == 0) {
					screenFlag = !screenFlag;
				} else if (row == 1) {
					// Passing true for more means any key but LEFT steps forward.
					secondCursor = cycle(secondCursor, 7, action == Canvas.LEFT, true);
				} else {
					djIsFemale[9] = !djIsFemale[9];
					try {
						game.picture = Image.createImage(djIsFemale[9] ? "/dj-female.png" : "/dj-male.png");
						game.pictureWidth = game.picture.getWidth();
						game.pictureHeight = game.picture.getHeight();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (back) {
				// ToMainMenu reloads the title picture; the state is then set to the play menu, 7.
				ToMainMenu();
				screenState = 7;
			} else if (select) {
				// Tips off: every tip counts as shown already.
				for (int i = 0; screenFlag && i < messageShown.length; i++)
					messageShown[i] = true;
				// Matches the first seven entries of SetUpNewGame's popularity table.
				boolean[] popularStyles = {false, true, true, false, true, false, false};
				djStyle[9] = secondCursor;
				djPopularStyle[9] = popularStyles[secondCursor];
				// The week-0 save was taken before the club was paid for and these choices were
				// made; SaveGame saves them and goes on to ToGameMenu.
				SaveGame();
			}
			break;
		case 3:
			// The office row of seven icons wraps left and right; back opens the pause menu, state
			// 8.
			menuCursor = cycle(menuCursor, 7, action == Canvas.LEFT, action == Canvas.RIGHT);
			if (back) {
				screenState = 8;
				menuCursor = 0;
			} else if (select) {
				// Icon order: prices 15, staff 16, theme nights 17, promotions 18, then 19,
				// bookings 20 and stock 25.
				screenState = new byte[] {15, 16, 17, 18, 19, 20, 25}[row];
				menuCursor = 0;
				secondCursor = 0;
				if (row == 1)
					currentTitle = game.labels[71].substring(game.labels[71].indexOf('\n') + 1);
				if (row == 5) {
					// The bookings screen opens on slot 0, showing its DJ; an empty slot (11)
					// shows as 10.
					menuCursor = (byte) (schedule[0] == 11 ? 10 : schedule[0]);
					DJSelect(menuCursor);
				}
			}
			break;
		case 8:
			// Pause menu rows: 0 plays the week, 1 build mode, 2 music, 3 main menu.
			moveCursor(action, 4);
			if (back) {
				screenState = 3;
				menuCursor = 6;
			} else if (select && row == 0) {
				ToWeekDayMode();
			} else if (select && row == 1) {
				ToBuildMode();
			} else if (select && row == 2) {
				returnScreen = 8;
				screenState = 9;
				menuCursor = (byte) (game.musicOn ? 0 : 1);
			} else if (select) {
				ToMainMenu();
			}
			break;
		case 15:
			moveCursor(action, 3);
			if (action == Canvas.LEFT && prices[row] > 0)
				prices[row]--;
			// Caps of 120 and 45 match the priceScores formulas, which then stay between 0 and
			// 100.
			if (action == Canvas.RIGHT && prices[row] < (row == 0 ? 120 : 45))
				prices[row]++;
			backToOffice(back, 0);
			break;
		case 16:
			// With three rooms the row that opens a room (3) disappears, leaving three rows.
			moveCursor(action, roomsOpen < 3 ? 4 : 3);
			if (row < 2 && action == Canvas.LEFT && staff[row] > 1)
				staff[row]--;
			if (row < 2 && action == Canvas.RIGHT && staff[row] < 9)
				staff[row]++;
			if (select && row == 2 && roomsOpen > 1)
				roomsOpen--;
			if (select && row == 3) {
				roomsOpen++;
				// The cursor was on row 3, which no longer exists with three rooms open, so it
				// moves to 2.
				if (roomsOpen == 3)
					menuCursor = 2;
			}
			// The title shows the text of the current row, labels 71 to 74 after their first line.
			currentTitle = game.labels[71 + menuCursor].substring(game.labels[71 + menuCursor].indexOf('\n') + 1);
			backToOffice(back, 1);
			break;
		case 17:
			moveCursor(action, 4);
			secondCursor = cycle(secondCursor, 7, action == Canvas.LEFT, action == Canvas.RIGHT);
			// secondCursor picks the day; row 3 removes its theme, and rows 0 to 2 buy theme 0 to
			// 2 at its price.
			if (select && row == 3) {
				dayTheme[secondCursor] = 4;
			} else if (select && pay(new int[] {themeNightPrice0, themeNightPrice1, themeNightPrice2}[row])) {
				dayTheme[secondCursor] = (byte) row;
			}
			backToOffice(back, 2);
			break;
		case 18:
			moveCursor(action, 4);
			// One album and one tour at a time, and no tour while an album is picked.
			if (select && row > 1 && (albumDJs != null || row == 3 && tourDJs != null))
				break;
			// The price is only checked here; it is paid when the picks are confirmed on state 24.
			if (select && row > 1 && money < promotionPrices[row]) {
				ToMsgMode(game.labels[63], (byte) -1, (byte) -1);
			} else if (select && row > 1) {
				// The album's twelve tracks or the tour's three DJs, none picked yet (11).
				byte[] picks = new byte[row == 2 ? 12 : 3];
				for (int i = 0; i < picks.length; i++)
					picks[i] = 11;
				if (row == 2) {
					albumDJs = picks;
					albumCost = promotionPrices[2];
				} else {
					tourDJs = picks;
					// A tour lasts 2 weeks, and DJ fees and income count twice.
					payMultiplier = 2;
					tourCost = promotionPrices[3];
				}
				screenState = 24;
				secondCursor = 0;
				menuCursor = 0;
				DJSelect(menuCursor);
			} else if (select && pay(promotionPrices[row])) {
				// Rows 0 and 1 add ten waiting regulars or newcomers to each day's door queue.
				for (int i = 0; i < 7; i++) {
					if (row == 0)
						dayRegularsQueue[i] += 10;
					else
						dayNewcomersQueue[i] += 10;
				}
			}
			backToOffice(back, 3);
			break;
		case 24: {
			boolean album = albumDJs != null;
			byte[] picks = album ? albumDJs : tourDJs;
			if (action == Canvas.LEFT || action == Canvas.RIGHT) {
				// Left and right cycle the DJ 0 to 10; 10 ends picking.
				menuCursor = cycle(menuCursor, 11, action == Canvas.LEFT, true);
				DJSelect(menuCursor);
			}
			if (select && menuCursor != 10 && secondCursor < picks.length && !isDJAvailable(menuCursor)) {
				ToMsgMode(game.labels[77], (byte) -1, (byte) -1);
			} else if (select && menuCursor != 10 && secondCursor < picks.length) {
				picks[secondCursor++] = menuCursor;
				// Each pick adds fifty times the DJ's fee, DJ 9 free, and twice that on a tour: a
				// fee of 600 adds 30000 to an album and 60000 to a tour.
				int fee = menuCursor == 9 ? 0 : djFee[menuCursor] * 5 * 10;
				if (album)
					albumCost += fee;
				else
					tourCost += fee * payMultiplier;
			}
			// Confirmation needs select on entry 10 or every pick filled, which the same press
			// that fills the last pick reaches; the total is charged then. Income is the picks'
			// summed levels times the per-level rate, doubled for a tour. A failed payment leaves
			// the picks in place.
			if (select && (menuCursor == 10 || secondCursor == picks.length) && pay(album ? albumCost : tourCost)) {
				int levels = 0;
				for (int i = 0; i < secondCursor; i++)
					levels += djLevel[picks[i]];
				if (album) {
					albumStartWeek = weekCount;
					albumWeeks = 4;
					albumIncome = levels * albumIncomePerLevel;
				} else {
					tourStartWeek = weekCount;
					tourWeeks = payMultiplier;
					tourIncome = levels * tourIncomePerLevel * payMultiplier;
				}
				ToGameMenu();
				menuCursor = 3;
			} else if (back) {
				// Back throws the picks away; nothing was charged.
				if (album)
					albumDJs = null;
				else
					tourDJs = null;
				ToGameMenu();
				menuCursor = 3;
			}
			break;
		}
		case 19:
			// LEFT steps back, and RIGHT or select steps on, over six entries.
			menuCursor = cycle(menuCursor, 6, action == Canvas.LEFT, action == Canvas.RIGHT || key == -6);
			backToOffice(back, 4);
			break;
		case 20:
			if (action == Canvas.LEFT || action == Canvas.RIGHT) {
				// Left and right pick the slot among the 7 * roomsOpen open slots, up and down the
				// DJ.
				secondCursor = cycle(secondCursor, 7 * roomsOpen, action == Canvas.LEFT, true);
				menuCursor = (byte) (schedule[secondCursor] == 11 ? 10 : schedule[secondCursor]);
				DJSelect(menuCursor);
			}
			if (action == Canvas.UP || action == Canvas.DOWN) {
				menuCursor = cycle(menuCursor, 11, action == Canvas.UP, true);
				DJSelect(menuCursor);
			}
			if (select && !isDJAvailableToday(menuCursor, secondCursor)) {
				ToMsgMode(game.labels[77], (byte) -1, (byte) -1);
			} else if (select && pay(menuCursor == 9 || djNightsBooked[menuCursor] % 2 == 0 && djNightsBooked[menuCursor] > 0 ? 0 : djFee[menuCursor] * 10)) {
				// The replaced DJ loses a booking and the new one gains it; playerDJSlot follows
				// DJ 9.
				byte booked = schedule[secondCursor];
				if (booked < 10)
					djNightsBooked[booked]--;
				if (booked == 9)
					playerDJSlot = -1;
				schedule[secondCursor] = menuCursor;
				if (menuCursor < 10)
					djNightsBooked[menuCursor]++;
				if (menuCursor == 9)
					playerDJSlot = secondCursor;
			}
			if (back) {
				ToGameMenu();
				menuCursor = 5;
			}
			break;
		case 25:
			moveCursor(action, 2);
			// RIGHT buys 1000 units for stockPrice; LEFT sells 1000 back at the same price while
			// at least 1000 remain.
			if (action == Canvas.RIGHT && pay(stockPrice)) {
				stock[row] += 1000;
				stockBought[(weekCount % 2 << 1) + row] += stockPrice;
			} else if (action == Canvas.LEFT && stock[row] >= 1000) {
				stock[row] -= 1000;
				stockBought[(weekCount % 2 << 1) + row] -= stockPrice;
				money += stockPrice;
			}
			backToOffice(back, 6);
			break;
		case 4:
			handleBuildInput(key, action, select, back);
			break;
		case 22:
			// The camera scrolls within the 40-by-13 map, less the part the screen shows.
			if (action == Canvas.LEFT && game.mapCol > 0)
				game.mapCol--;
			if (action == Canvas.RIGHT && game.mapCol < 40 - game.screenWidth / 20)
				game.mapCol++;
			if (action == Canvas.UP && game.mapRow > 0)
				game.mapRow--;
			if (action == Canvas.DOWN && game.mapRow < 13 - (game.screenHeight - game.bottomMargin) / 20)
				game.mapRow++;
			// -6 shows message label 70 over the night.
			if (key == -6) {
				ToMsgMode(game.labels[70], (byte) -1, (byte) -1);
			} else if (back) {
				// Skip: the rest of the night's ticks now, then update ends the night.
				while (game.tick < 30)
					weekdayTick();
				game.pauseTime = System.currentTimeMillis() - 30001L;
			}
			break;
		case 14:
			if (key == -6) {
				ToMsgMode(game.labels[70], (byte) -1, (byte) -1);
			} else if (back && quickDJMode) {
				ToMainMenu();
			} else if (back) {
				while (game.tick < 30)
					weekdayTick();
				// The same skip for a DJ round, with 60001 ms matching its 60 s limit.
				game.pauseTime = System.currentTimeMillis() - 60001L;
			} else if (!cardPlayed && (action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.FIRE || action == Canvas.UP || action == Canvas.DOWN)) {
				// FIRE first switches the live deck, then plays against it.
				if (action == Canvas.FIRE)
					leftDeckLive = !leftDeckLive;
				if (action == Canvas.UP || action == Canvas.DOWN) {
					// UP and DOWN also count a press on the live deck, which spares the fine for a
					// type 4 or 5 card.
					if (leftDeckLive)
						leftDeckCount++;
					else
						rightDeckCount++;
				}
				// The card each key plays: LEFT 1, RIGHT 2, FIRE 3, UP 4, DOWN 5.
				byte card = (byte) (action == Canvas.LEFT ? 1 : action == Canvas.RIGHT ? 2 : action == Canvas.FIRE ? 3 : action == Canvas.UP ? 4 : 5);
				// The deck that key acts on: the left or right one, or the live one.
				boolean left = action == Canvas.LEFT || action != Canvas.RIGHT && leftDeckLive;
				// A match counts once per card, as cardPlayed then blocks more keys; a miss can be
				// retried but costs a deck step each time.
				screenFlag = cardTypes[0] == card;
				// A hit with card 1 to 3 raises the deck by 1, a miss lowers it by 1 and a hit
				// with 4 or 5 leaves it. LEFT on front card 1 raises leftDeckLevel; UP on front
				// card 2 lowers the live deck.
				if (screenFlag) {
					cardPlayed = true;
					setScore++;
					frontCardColor = 0x00FF00;
				} else {
					frontCardColor = 0xFF0000;
				}
				// A right scratch raises only the deck counter.
				if (left && (!screenFlag || card < 4))
					leftDeckLevel += screenFlag ? 1 : -1;
				else if (!screenFlag || card < 4)
					rightDeckLevel += screenFlag ? 1 : -1;
			}
			break;
		case 23:
			// Select always dismisses; back only while the head's flag is true.
			if (select || back && messageFlags[0]) {
				dropMessage();
				if (messages == null) {
					// Once the queue is empty the pause ends, and the target is either restored as
					// state or reloaded through its To* method when its enter flag is set.
					byte target = select ? returnScreen : backScreen;
					game.togglePause();
					if (!(select ? game.enterReturnScreen : game.enterBackScreen))
						screenState = target;
					else if (target == 2)
						ToMainMenu();
					else if (target == 3)
						ToGameMenu();
					else if (target == 14)
						ToDJMode(true);
					else if (target == 22)
						ToWeekDayMode();
				}
			}
			break;
		default:
			break;
		}
	}

	// Moves the list cursor menuCursor up or down over rows 0 .. rows - 1, wrapping around.
	private void moveCursor(int action, int rows) {
		menuCursor = cycle(menuCursor, rows, action == Canvas.UP, action == Canvas.DOWN);
	}

	// Steps a value over 0 .. count - 1, wrapping around: one back when less, one on when more.
	private static byte cycle(int value, int count, boolean less, boolean more) {
		// less wins over more: 0 with count 7 and less gives (0 + 6) % 7 = 6, and 6 with more
		// gives 0.
		return (byte) ((value + (less ? count - 1 : more ? 1 : 0)) % count);
	}

	// Back from an office screen to the office, with the cursor on that screen's icon.
	private void backToOffice(boolean back, int icon) {
		if (back) {
			screenState = 3;
			menuCursor = (byte) icon;
		}
	}

	// Takes the price (in tenths) from money, or shows that there is not enough of it.
	private boolean pay(int price) {
		// Nothing is taken when short; the shortage message pauses the game through state 23.
		if (money < price) {
			ToMsgMode(game.labels[63], (byte) -1, (byte) -1);
			return false;
		}
		money -= price;
		return true;
	}

	// Drops the first message and its flag; after the last one both lists are null.
	private void dropMessage() {
		// Both arrays must be non-null and of the same length.
		if (messages.length == 1) {
			messages = null;
			messageFlags = null;
			return;
		}
		String[] restMessages = new String[messages.length - 1];
		System.arraycopy(messages, 1, restMessages, 0, restMessages.length);
		messages = restMessages;
		boolean[] restFlags = new boolean[messageFlags.length - 1];
		System.arraycopy(messageFlags, 1, restFlags, 0, restFlags.length);
		messageFlags = restFlags;
	}

	// Build mode: buildState[0] is the sub-mode (4 the item panel), [1] and [2] the cursor cell
	// on screen; menuCursor is the item.
	private void handleBuildInput(int key, int action, boolean select, boolean back) {
		// Coordinates come from buildState before this key changes it.
		byte mode = buildState[0];
		int x = buildState[1], y = buildState[2];
		if (mode == 4 && (action == Canvas.LEFT || action == Canvas.RIGHT)) {
			menuCursor = cycle(menuCursor, 6, action == Canvas.LEFT, true);
			// A new array of the item's panel length replaces buildState, keeping the cursor cell.
			buildState = new byte[ITEM_LENGTHS[menuCursor]];
			setBuildState(4, x, y, 1, 0, 0, 0, 0, 0);
		} else if (mode == 4 && select) {
			// Select starts placing with the item's first mode.
			buildState[0] = ITEM_MODES[menuCursor][0];
		} else if (mode == 4 && back) {
			// Leaving build mode recounts the room capacities from the edited map.
			countRooms();
			ToGameMenu();
			return;
		} else if (back) {
			buildState[0] = 4;
		} else if (key == Canvas.KEY_POUND) {
			// # moves to the item's next placement mode, wrapping round.
			byte[] modes = ITEM_MODES[menuCursor];
			for (int i = 0; i < modes.length; i++)
				if (modes[i] == mode)
					buildState[0] = modes[(i + 1) % modes.length];
		} else if (action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.UP || action == Canvas.DOWN) {
			// The cursor moves over the whole cells on screen; at an edge the camera scrolls instead.
			int dx = action == Canvas.LEFT ? -1 : action == Canvas.RIGHT ? 1 : 0;
			int dy = action == Canvas.UP ? -1 : action == Canvas.DOWN ? 1 : 0;
			int columns = game.screenWidth / 20, rows = (game.screenHeight - game.bottomMargin) / 20;
			// x + dx stays inside the visible whole cells; otherwise the camera moves, within 0 to
			// 40 - columns.
			if (x + dx >= 0 && x + dx < columns)
				buildState[1] += dx;
			else if (game.mapCol + dx >= 0 && game.mapCol + dx <= 40 - columns)
				game.mapCol += dx;
			if (y + dy >= 0 && y + dy < rows)
				buildState[2] += dy;
			else if (game.mapRow + dy >= 0 && game.mapRow + dy <= 13 - rows)
				game.mapRow += dy;
		} else if (select && mode == 5) {
			// Removal works on the map cell under the cursor.
			removePiece(game.mapCol + x, game.mapRow + y);
		} else if (select && !screenFlag && pay(new int[] {floorPrice, barPrice, bigBarPrice, toiletPrice, seatPrice}[menuCursor])) {
			byte[] piece = PIECES[mode];
			for (int i = 0; i < piece.length; i += 3)
				clubData[(game.mapRow + y + piece[i + 1]) * 40 + game.mapCol + x + piece[i]] = piece[i + 2];
		}
		// The red cross: the piece would cover something other than plain floor, leave the map or
		// lie in a closed room.
		screenFlag = false;
		byte[] piece = PIECES[buildState[0]];
		// Modes 4 and 5 have no piece, so the cross stays off.
		for (int i = 0; piece != null && i < piece.length; i += 3) {
			int column = game.mapCol + buildState[1] + piece[i];
			int line = game.mapRow + buildState[2] + piece[i + 1];
			// The bounds tests come before clubData is read, so a piece reaching past column 39 or
			// row 12 never indexes outside the map. Room 1 (columns below 14) needs 2 open rooms
			// and room 2 (above 25) needs 3.
			screenFlag |= column > 39 || line > 12 || clubData[line * 40 + column] != 0
					|| column < 14 && roomsOpen < 2 || column > 25 && roomsOpen < 3;
		}
	}

	// Turns the piece that covers the cell back into plain floor; door, booths and walls stay.
	private void removePiece(int column, int line) {
		// Tries the piece kinds in REMOVE_ORDER; for every cell of a piece that carries the
		// clicked tile, it takes the clicked cell as that cell, derives the piece origin and
		// clears the piece only if every cell matches, filler cells included.
		for (int m = 0; m < REMOVE_ORDER.length; m++) {
			byte[] piece = PIECES[REMOVE_ORDER[m]];
			for (int i = 0; i < piece.length; i += 3) {
				if (piece[i + 2] != clubData[line * 40 + column])
					continue;
				int left = column - piece[i], top = line - piece[i + 1];
				boolean whole = true;
				for (int j = 0; j < piece.length; j += 3) {
					int c = left + piece[j], r = top + piece[j + 1];
					whole &= c >= 0 && c < 40 && r >= 0 && r < 13 && clubData[r * 40 + c] == piece[j + 2];
				}
				if (whole) {
					for (int j = 0; j < piece.length; j += 3)
						clubData[(top + piece[j + 1]) * 40 + left + piece[j]] = 0;
					return;
				}
			}
		}
	}

	/**
	 * Counts the capacities of each room (0 centre, columns 14..25; 1 left; 2 right) from clubData:
	 * floorCapacity the dance-floor cells, barCapacity the bar cells, roomFacilities the toilets and seats, each at most 100.
	 */
	public void countRooms() {
		int[] counts = new int[9];
		for (int i = 0; i < clubData.length; i++) {
			// A column below 14 gives room 1, above 25 room 2, otherwise room 0: index 55 is
			// column 15, room 0.
			int room = (i % 40 < 14 ? 1 : 0) + (i % 40 > 25 ? 2 : 0);
			byte tile = clubData[i];
			// Tile 1 is dance floor, 19 to 23 and 26 to 34 are bar tiles, and 24, 25 and 35 to 39
			// toilets and seats; the fillers 48 and 49 count for nothing.
			if (tile == 1)
				counts[room]++;
			else if (tile >= 19 && tile <= 23 || tile >= 26 && tile <= 34)
				counts[3 + room]++;
			else if (tile == 24 || tile == 25 || tile >= 35 && tile <= 39)
				counts[6 + room]++;
		}
		for (int room = 0; room < 3; room++) {
			// Each count is capped at 100 to fit a byte.
			floorCapacity[room] = (byte) Math.min(counts[room], 100);
			barCapacity[room] = (byte) Math.min(counts[3 + room], 100);
			roomFacilities[room] = (byte) Math.min(counts[6 + room], 100);
		}
	}
}
