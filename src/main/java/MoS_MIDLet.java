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
 * MIDlet whose static fields hold the game state shared with GameScreen. Init loads balance values
 * and saved flags, and update advances the current screen by one frame.
 */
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
	// weeks of the tour, and what the album and the tour cost so far
	public static int payMultiplier, sessionCost, clubCost;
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

	

	public void DrawTextToArea(final Graphics graphics, String tokens,final int startingX,
			int startingY, int width, int height) {
	    int index, index2 = 0;
	    int count=0;
	    // lines are centred on the middle of the full area width
	    int xOffset = width / 2;
	    String str="";
		// The 4-pixel margin only narrows the wrap width. Centring still uses the full width
		// through xOffset.
		width-=4;
		if (tokens == null || tokens.compareTo("") == 0)
			return;
		else {
			// The trailing space makes the last word end at a space, so indexOf finds it like any
			// other word.
			tokens += " ";
			index =index2 = 0;
			int newline ;

			while (true) {
				int tempIndex = index2;
				newline = tokens.indexOf('\n', index2);
				index2 = tokens.indexOf(' ', ++index2);
				// An explicit newline ends the line early. If the text up to it is too wide, the
				// line breaks at the previous space, unless no space fit yet, in which case the
				// oversized word is drawn alone.
				if (newline <= index2 && newline >= 0) {
					index2 = newline + 1;
					if (game.font.stringWidth(tokens.substring(index,
							index2)) < width || index == tempIndex) {
						tempIndex = index2;
					} else
						index2 = tempIndex;
				} else if (index2 < 0)
					index2 = tokens.length();
				else if (game.font.stringWidth(tokens
								.substring(index, index2)) < width)
					continue;

				if (tokens.charAt(index) == ' ')
					index++;

				if(tempIndex>=tokens.length() || index>=tokens.length()) return;
				str = tokens.substring(index, tempIndex);

				str = str.replace('\n', ' ');
				str = str.replace('\t', ' ');
				str = str.replace('\r', ' ');

				// A line whose top lies exactly at height is still drawn. Only lines starting
				// below the area are cut.
				if (count * game.fontHeight > height) {
					return;
				}
				// Anchor 17 is HCENTER | TOP, so x is the line's centre.
				graphics.drawString(str, startingX+xOffset, startingY+ count++ * game.fontHeight,
						17);

				index = tempIndex;
				if (index2 >= tokens.length()) {
					break;
				}
			}
		}
	}

	public String[] LoadStringsFromFile(byte id) {
		game.requestRepaint(0);
		String tester = "";
		String[] strings;

		strings = new String[196];
		InputStream stream = null;
		try {
			if (id <= 2)
				stream = tester.getClass().getResourceAsStream("/StringsEFI.txt");
			else if (id > 2)
				stream = tester.getClass().getResourceAsStream("/StringsESG.txt");			
			if (stream == null)
				throw new Exception("Input Stream is null in LoadString()");

			byte[] data = new byte[6850];		
			int maxChars=data.length;
			
			// these reads only advance the stream; their data is overwritten below
			DataInputStream skipStream = new DataInputStream(stream);
			if(id<=2){
				if (id > 0)
					skipStream.readFully(data, 0, 6069);
				if (id > 1)
					skipStream.readFully(data, 0, 6149);
			}
			else if(id>2){
				if (id > 2)
					skipStream.readFully(data, 0, 6069);
				if (id > 3)
					skipStream.readFully(data, 0, 6036);
			}	
			int count = 0, read;
			while (count < maxChars && (read = stream.read(data, count, maxChars - count)) > 0)
				count += read;
			// Prefixing the byte count as a two-byte big-endian length lets readUTF decode the raw
			// bytes as one modified-UTF-8 string. The count can be at most 6850, so it fits in the
			// 16-bit prefix.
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
			fileString = fileString.substring(1);
			System.gc();
			game.requestRepaint(1);
			int startIndex = 0;
			int endIndex = fileString.indexOf("\n", startIndex);
			// Each entry drops the character just before its '\n', so every line in the file must
			// end with one extra character, such as the '\r' of a CRLF line end.
			strings[0] = fileString.substring(startIndex, endIndex - 1);
			for (int i=1; i<strings.length; i++) {
				// The repaint fires each time i passes the next sixth of the table, about every 32
				// of the 196 entries, so the loading bar advances while parsing.
				if(i>(strings.length*game.loadProgress/6))
						game.requestRepaint(++game.loadProgress);
				
				startIndex = endIndex + 1;
				endIndex = fileString.indexOf("\n", startIndex);
				strings[i] = fileString.substring(startIndex, endIndex - 1);
				// '%' in the file marks a forced line break, which DrawTextToArea honours.
				strings[i] = strings[i].replace('%', '\n');
				
				int crIndex;
				// Anything from a carriage return onward is cut off.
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
	 * Returns null when the resource is missing or a read fails.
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

	
	public static void ToMainMenu() {
		if(cheatMode)
			maxMoney=10000000;
		audienceCap = 32768;
		accentColor = 23040;
		game.imageA = null;
		game.iconImage = null;
		System.gc();
		try {
			game.iconImage = Image.createImage("/title-screen-MOS.png");
			game.clipWidth = game.iconImage.getWidth();
			game.clipHeight = game.iconImage.getHeight();
		} catch (Exception e) {
			System.out.println("exception in toMain: " + e.getMessage());
		}
		screenState = 2;
		djGender = 0;
		if(game.initialized){
			game.stopMusic();
			game.playMidi("HipHop2.mid");
		}

	}

	public void ToGameMenu() {
		game.requestRepaint(0);
		
		game.stopMusic();
		game.lastTrack=-1;
		game.buffer = null;
		game.imageA = null;
		game.iconImage = null;
		System.gc();
		// With messages queued and dayPhase and energy both 2, the menu images are skipped and
		// state 23 is entered directly.
		if (messages != null && dayPhase == 2 && energy == 2) {
			screenState = 23;
			game.loading = false;
			return;
		}
		
		screenState = 3;
		djGender = 6;
		if(game.arrowImage==null){
			try {
				game.arrowImage = Image.createImage("/menu_icons2.png");
				game.arrowImageWidth = game.arrowImage.getWidth();
				game.arrowImageHeight = game.arrowImage.getHeight();
			} catch (Exception e) {
				System.out.println("exception in toMain: " + e.getMessage());
			}
		}
		try {
			game.iconImage = Image.createImage("/clubBkgd.png");
			game.clipWidth = game.iconImage.getWidth();
			game.clipHeight = game.iconImage.getHeight();
		} catch (Exception e) {
			System.out.println("exception in background load: "+e.getMessage());
		}		
		game.requestRepaint(6);
		
		game.pauseTime = System.currentTimeMillis();
		if (messages != null)
			ToMsgMode(null, (byte)-1,(byte)-1);
		game.loading = false;
	}

	public void ToDJMode(boolean fullRefresh) {

		if(fullRefresh)
			game.requestRepaint(0);
		game.stopMusic();
		game.buffer = null;
		game.iconImage = null;
		game.imageA = null;
		System.gc();
		if(game.arrowImage==null){
			try {
				game.arrowImage = Image.createImage("/menu_icons2.png");
				game.arrowImageWidth = game.arrowImage.getWidth();
				game.arrowImageHeight = game.arrowImage.getHeight();
			} catch (Exception e) {
				System.out.println("exception in toMain: " + e.getMessage());
			}
		}
		game.requestRepaint(1);
		isWon = false;
		if (fullRefresh) {
			currentMax = 0;
			cursorSubRow = 0;
			alpha = 0;

		}
		// cardTypes and cardValues must hold at least 8 entries.
		for (int i = 0; i < 8; i++) {
			cardTypes[i] = 0;
			cardValues[i] = 0;
		}
		djGender = 0;
		// Time to the first event, in ms, added to pauseTime below. For example, dayCounts[9] = 5
		// gives 705 - 100 = 605 ms.
		counter = (short) (705 - dayCounts[9] * 20);

		currentTitle = game.labels[28];
		game.requestRepaint(2);
		try {
			game.iconImage = Image.createImage("/djmode.png");
			game.clipWidth = game.iconImage.getWidth();
			game.clipHeight = game.iconImage.getHeight();
		} catch (Exception e) {
			System.out.println("exception in load DJmode: "
					+ e.getMessage());
		}
		game.requestRepaint(3);
		try {
			game.imageA = Image.createImage("/records.png");
			game.drawX = game.imageA.getWidth();
			game.barHeight = game.imageA.getHeight();
		} catch (Exception e) {
			System.out.println("exception in toMain: " + e.getMessage());
		}
		game.requestRepaint(4);
		if (!fullRefresh) {
			if (djActive)
				game.pauseTime = System.currentTimeMillis();
			else {
				// After a pause longer than 50 s outside an active DJ session, 20 s of the pause
				// is credited back and level drops by 20.
				long delta = System.currentTimeMillis() - game.pauseTime;
				if (delta > 50000) {
					game.pauseTime += 20 * 1000;
					game.level -= 20;
				}
			}

		} else
			game.pauseTime = System.currentTimeMillis();
		nextEventTime = game.pauseTime + counter;
		screenState = 14;
		game.requestRepaint(5);
		game.requestRepaint(6);
		game.loading = false;
	}
	
	public void ToNewGameMenu() {
		SetUpNewGame();

		// For example, cameraX = 2, delay = 1, bonus = 0 and limitJ = 0 deduct 12 + 3 = 15.
		money = money - cameraX * 6 - delay * 3 - bonus - limitJ;
		try {
			game.arrowImage = Image.createImage("/menu_icons2.png");
			game.arrowImageWidth = game.arrowImage.getWidth();
			game.arrowImageHeight = game.arrowImage.getHeight();
		} catch (Exception e) {
			System.out.println("exception in toMain: " + e.getMessage());
		}
		

		try {
			game.iconImage = Image.createImage(genderFlags[9] ? "/dj-female.png" : "/dj-male.png");
			game.clipWidth = game.iconImage.getWidth();
			game.clipHeight = game.iconImage.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		screenState = 21;
		djGender = 0;
		colorIndex = 0;
		hasSave = false;
	}

	public void ToWeekDayMode() {
		game.requestRepaint(0);
		game.arrowImage = null;
		System.gc();

		// Within weeks lastDJWeek to lastDJWeek + dayRange, while DJ 9 is unavailable, day 0 goes
		// straight to DJ mode. The five intro messages are queued only the first time, and
		// messageShown[10] guards them.
		if (weekCount <= lastDJWeek + dayRange && weekCount >= lastDJWeek
				&& !isDJAvailble((byte) 9) && dayIndex == 0) {
			dayEventPending = true;
			game.requestRepaint(3);
			game.level = -1;

			djActive = false;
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
			game.requestRepaint(6);
			game.loading = false;
			return;
		}
		else if (weekCount <= (lastDJWeek + dayRange) && weekCount >= lastDJWeek
				&& !isDJAvailble((byte) 9)) {
			game.requestRepaint(3);
			do {
				game.level = -1;
				for (int i = game.level; i <= (30); i++)
					weekdayTick();
				// charWidths holds three rows of 7 days, kept aligned by dayIndexB = dayIndex + 7
				// and dayIndexC = dayIndex + 14. Days whose three slots are 10 or 11 are skipped.
				do {
					dayIndex++;
					dayIndexB++;
					dayIndexC++;
				} while (dayIndex != 7
						&& charWidths[dayIndex] == 10
						&& (charWidths[dayIndexB] == 10 || charWidths[dayIndexB] == 11)
						&& (charWidths[dayIndexC] == 10 || charWidths[dayIndexC] == 11));
			} while (dayIndex != 7);
			weekCount++;
			dayIndex = 0;
			dayIndexB = 7;
			dayIndexC = 14;
			game.requestRepaint(6);
			PreWeekSetup();
			ToGameMenu();
			return;
		}
		game.requestRepaint(3);
		// Index dayIndex + 6 and dayIndex + 13 are the previous day in the second and third rows.
		// Images are reloaded only when the layout changes from that previous day or on the first
		// day.
		if ((charWidths[dayIndex] != 9
				&& (dayIndex == 0 || charWidths[dayIndex - 1] == 9
						|| charWidths[dayIndex + 6] == 9 || charWidths[dayIndex + 13] == 9))
				|| (dayIndex != 0 && charWidths[dayIndex - 1] == 10
						&& (charWidths[dayIndex + 6] == 10 || charWidths[dayIndex + 6] == 11)
						&& (charWidths[dayIndex + 13] == 10 || charWidths[dayIndex + 13] == 11))) {
			game.imageA = null;
			game.iconImage = null;
			System.gc();
			// Each bar shows the remaining share of its cap. For example, baseRates[0] = 30 gives
			// (120 - 30) * 100 / 120 = 75.
			percentBars[0] = (byte) ((120 - baseRates[0]) * 100 / 120);
			percentBars[1] = (byte) ((45 - baseRates[1]) * 100 / 45);
			percentBars[2] = (byte) ((45 - baseRates[2]) * 100 / 45);
			System.gc();

			try {
				game.imageA = Image.createImage("/floor.png");
				game.drawX = game.imageA.getWidth();
				game.barHeight = game.imageA.getHeight();
				// floor.png holds 20 tiles side by side, and sprites.png holds 15 frames.
				game.tileColumns = game.drawX / 20;
				
			} catch (Exception e) {
				System.out.println("exception in toMain: " + e.getMessage());
			}
			System.gc();
			try {
				game.iconImage = Image.createImage("/sprites.png");
				game.clipWidth = game.iconImage.getWidth();
				game.clipHeight = game.iconImage.getHeight();
			} catch (Exception e) {
				System.out.println("exception in sprites stuff: "
						+ e.getMessage());
			}
			System.gc();
			game.spriteColumns = game.clipWidth / 15;
		}
		game.requestRepaint(4);
		game.level = -1;
		// The day matching animFrame2 % 7 is a DJ day and uses the same intro path as above.
		if (dayIndex == (animFrame2 % 7)) {

			djActive = false;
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
			game.cursorX = (byte) 14;
			// With a screen height of 160, the map starts at row 13 - 8 = 5.
			game.cursorY = (byte) (13 - game.screenHeight / 20);
			game.requestRepaint(5);
			screenState = 22;
			game.blinkOn = true;
			game.effectOffsetX = game.effectOffsetY = 0;
			game.buffer = new byte[game.columns * game.rows];
			for (int i = 0; i < game.columns * game.rows; i++)
				game.buffer[i] = 0;
			game.requestRepaint(6);

			game.pauseTime = System.currentTimeMillis();
			game.loading = false;
		}
	}

	public void ToBuildMode() {
		game.requestRepaint(0);
		game.imageA = null;
		game.iconImage = null;
		System.gc();
		game.requestRepaint(1);
		try {
			game.imageA = Image.createImage("/floor.png");
			game.drawX = game.imageA.getWidth();
			game.barHeight = game.imageA.getHeight();
			game.tileColumns = game.drawX / 20;
		} catch (Exception e) {
			System.out.println("exception in toMain: " + e.getMessage());
		}
		
		game.requestRepaint(4);

		game.cursorX = (byte) 14;
		game.cursorY = (byte) (13 - game.screenHeight / 20);
		game.requestRepaint(5);

		commandBuffer = new byte[4];
		commandBuffer[0] = 4;
		commandBuffer[3] = 1;
		djGender = 0;
		hasSave = false;
		screenState = 4;
		game.requestRepaint(6);
		
		game.loading = false;
	}	

    /**
     * Loads balance values from /balanceNums.txt, restores flags from the record stores and resets
     * the per-game arrays. Runs from state 6 of update.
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
            while (read < toRead && (curr = is.read(raw, read, toRead - read)) > 0)
                read += curr;

            // Prefix the length so the raw bytes can be decoded with readUTF
            byte[] encodedString = new byte[toRead + 2];
            // The high and low bytes of 3096 form the big-endian length prefix. Only the first
            // 3096 bytes of the resource are ever used.
            encodedString[0] = (byte) (toRead >>> 8);
            encodedString[1] = (byte) toRead;
            System.arraycopy(raw, 0, encodedString, 2, toRead);
            ByteArrayInputStream instr = new ByteArrayInputStream(encodedString);
            DataInputStream dis = new DataInputStream(instr);
            // readUTF first reads the two-byte length set above, so it decodes exactly 3096 bytes.
            // If the resource is shorter, the tail of raw stays as zero bytes and is decoded too.
            // substring(1) drops the first decoded character.
            balancestring = dis.readUTF().substring(1);
            instr.close();
            dis.close();
            raw = null;
            encodedString = null;
            is.close();
            is = null;
            instr = null;
            dis = null;
            System.gc();

            game.requestRepaint(1);
            end = balancestring.indexOf("\n", start);
            // Each value is one line, and end - 1 drops the single character before the newline.
            // For "12\r\n" at start 0, end is 3 and substring(0, 2) gives "12", stored as 120.
            // Lines are read in this fixed order, and the last one needs its newline too, or
            // indexOf returns -1 and parsing stops.
            maxMoney = (Integer.parseInt(balancestring.substring(start, end - 1))) * 10;
            if (cheatMode) {
                maxMoney = 1000000;
            }
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            limitB = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            limitC = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            limitD = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            costPerUnit = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            ammo = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            delay = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            baseCost = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonus = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            limitJ = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            cameraX = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            cameraY = 10 * Integer.parseInt(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);

            game.requestRepaint(2);
            // These nine values are kept as read, without the factor of 10, and must fit a short.
            bonusThreshold1 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold2 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold3 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold4 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold5 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold6 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonus2 = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            baseRate = Short.parseShort(balancestring.substring(start, end - 1));
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusThreshold9 = Short.parseShort(balancestring.substring(start, end - 1));

            game.requestRepaint(3);
            baseAmounts = new int[4];
            amounts = new int[4];
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            amounts[0] = baseAmounts[0] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            amounts[1] = baseAmounts[1] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            amounts[2] = baseAmounts[2] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            amounts[3] = baseAmounts[3] = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);


            start = end + 1;
            end = balancestring.indexOf("\n", start);
            baseGain = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            decayAmount = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);
            start = end + 1;
            end = balancestring.indexOf("\n", start);
            bonusGain = (Integer.parseInt(balancestring.substring(start, end - 1)) * 10);

            game.requestRepaint(4);

        } catch (Exception e) {
            // A failure stops parsing at that line. Fields not yet reached keep their earlier
            // values, and baseAmounts and amounts keep whatever arrays they held if the failure
            // came before step 3.
            e.printStackTrace();
        }
        System.gc();


        djGender = 0;
        // Set before the store check. On first run this true value is what gets written to
        // MoS_music, and otherwise record 1 overwrites it. update plays tones only while it is
        // true.
        game.initialized = true;
        cardTypes = new byte[8];
        cardValues = new int[8];

        animFrame = true;
        dailyPay = new int[11];
        enabledSlots = new boolean[10];
        dayCounts = new byte[11];
        djCounts = new byte[11];
        itemAmounts = new short[10];
        djRatings = new byte[11];
        baseRates = new byte[3];
        genderFlags = new boolean[11];
        bonusLevels = new byte[11];

        dayCounts[9] = 0;

        RecordStore rs = null;
        // No record stores at all means first run, and MoS_music is created holding one boolean.
        if (RecordStore.listRecordStores() == null) {
            try {
                ByteArrayOutputStream instr = new ByteArrayOutputStream();
                DataOutputStream dis = new DataOutputStream(instr);
                dis.writeBoolean(game.initialized);
                byte[] encodedString = instr.toByteArray();
                rs = RecordStore.openRecordStore("MoS_music", true);
                rs.addRecord(encodedString, 0, encodedString.length);
                rs.closeRecordStore();
                rs = null;
                instr.close();
                instr = null;
                dis.close();
                dis = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                rs = RecordStore.openRecordStore("MoS_music", false);
                byte[] balPlayerBytes = rs.getRecord(1);
                System.gc();
                ByteArrayInputStream instr = new ByteArrayInputStream(balPlayerBytes);
                DataInputStream dis = new DataInputStream(instr);
                game.initialized = dis.readBoolean();
                rs.closeRecordStore();
                rs = null;
                instr.close();
                instr = null;
                dis.close();
                dis = null;
            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }

        // A save is read only when more than one record store exists. Any failure, including a
        // missing MoS_saveGame, leaves gameEnded false.
        if (RecordStore.listRecordStores() != null) {
            if (RecordStore.listRecordStores().length > 1) {
                try {
                    rs = RecordStore.openRecordStore("MoS_saveGame", false);
                    byte balPlayerBytes[] = rs.getRecord(1);
                    System.gc();
                    ByteArrayInputStream instr = new ByteArrayInputStream(balPlayerBytes);
                    DataInputStream dis = new DataInputStream(instr);
                    gameEnded = dis.readBoolean();
                    dis.close();
                    dis = null;
                    instr.close();
                    instr = null;
                    rs.closeRecordStore();
                    rs = null;
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                    gameEnded = false;
                }
            } else {
                gameEnded = false;
            }

        } else {
            gameEnded = false;
        }



        game.requestRepaint(5);
        money = 0;
        categoryTypes = new byte[7];
        charWidths = new byte[21];

        // Every day slot starts at 11. The three cursors walk rows 0–6, 7–13 and 14–20 in step.
        for (int i = 0; i < 21; i++) {
            charWidths[i] = 11;
        }

        dayIndex = 0;
        dayIndexB = 7;
        dayIndexC = 14;


        difficultyParams = new byte[2];

        audienceCap = 32768;
        accentColor = 23040;




        bestTimes = new int[2];
        columnOffsets = new int[4];
        costs = new int[4];

        rowOffsets = new int[2];
        colorTable = new int[2];
        dayIncome = new int[7];

        messageShown = new boolean[11];
        for (int i = 0; i < messageShown.length; i++) {
            messageShown[i] = false;
        }

        game.requestRepaint(6);

        game.loading = false;
    }

    /**
     * Called once per frame: handles input, refreshes the frame rate and runs the current
     * screenState.
     */
    public void update() {
        instance.handleInput();
        long timeMS = System.currentTimeMillis();


        // Once per second the frame count of the past second becomes game.difficulty, never less
        // than 1.
        if (game.recordStartTime + 1000 < timeMS) {
            game.recordStartTime = timeMS;
            // Frames counted during the last second
            game.difficulty = game.frames;

            if (game.difficulty == 0) {
                game.difficulty = 1;
            }

            game.frames = 0;

        }

        // Timed chain: state 6 runs Init and sets pauseTime, and 11 switches image after 5
        // seconds. State 1 then moves to 27 once 8 seconds have passed since that same pauseTime,
        // about 3 seconds after the switch.
        switch (screenState) {
            case 1:
                if (game.pauseTime + 8000L < timeMS) {
                    screenState = 27;
                }
                break;

            case 4:
                game.blinkOn = !game.blinkOn;
                break;

            case 6:
                Init();
                try {
                    // If an image fails to load, the earlier image and clip size stay and the
                    // state still advances.
                    game.iconImage = Image.createImage("/thq.png");
                    game.clipWidth = game.iconImage.getWidth();
                    game.clipHeight = game.iconImage.getHeight();
                } catch (Exception e) {
                    System.out.println(new StringBuffer().append("exception in THQ load: ").append(e.getMessage()).
                            toString());
                }
                game.pauseTime = System.currentTimeMillis();
                screenState = 11;
                break;

            case 10:
                // Repeats every 6 seconds while the state stays 10, since pauseTime is reset each
                // time.
                if (game.pauseTime + 6000L < timeMS) {
                    game.lastKey = 53;
                    game.pauseTime = timeMS;
                }
                break;

            case 11:
                if (game.pauseTime + 5000L < timeMS) {
                    screenState = 1;
                    try {
                        game.iconImage = Image.createImage("/vendor.png");
                        game.clipWidth = game.iconImage.getWidth();
                        game.clipHeight = game.iconImage.getHeight();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 14: {
                if (!djActive && ((timeMS - game.pauseTime) / 1000L) > game.level) {
                    weekdayTick();
                }

                // Both values are capped at 9 before comparing. A gap over 3, or either value at 0
                // or below, ends the round. cursorRow 9 with cursorCol 5 gives delta 4.
                if (cursorRow > 9)
                    cursorRow = 9;
                if (cursorCol > 9)
                    cursorCol = 9;

                byte delta = (byte) Math.abs(cursorRow - cursorCol);
                boolean invalidInput = delta > 3 || cursorRow <= 0 || cursorCol <= 0;

                if (game.pauseTime + 60000L >= timeMS && !invalidInput) {
                    if (delta > 2) {
                        currentTitle = game.labels[30];
                        if (!djActive && nextEventTime <= timeMS && isDJAvailble((byte) 9)) {
                            // The cut is balance × counter / 30000, at least 1, with the result
                            // floored at 0. A balance of 50 at counter 679 gives 33950 / 30000 =
                            // 1.
                            byte change = (byte) (balances[animFrame2] * counter / 30000);
                            byte step = change > 0 ? change : (byte) 1;
                            byte remaining = (byte) (balances[animFrame2] - step);
                            balances[animFrame2] = remaining >= 0 ? remaining : (byte) 0;
                            change = (byte) (debts[animFrame2] * counter / 30000);
                            step = change > 0 ? change : (byte) 1;
                            remaining = (byte) (debts[animFrame2] - step);
                            debts[animFrame2] = remaining >= 0 ? remaining : (byte) 0;
                        }
                    } else if (cursorRow == 9 && cursorCol == 9) {
                        // Both at 9 counts one success, and the ninth ends the game. Each success
                        // shortens counter by 26 ms, from 679 after the first to 471 after the
                        // ninth. Both values reset to 3 before DJ mode.
                        dayCounts[9]++;

                        if (dayCounts[9] > 8) {
                            gameEnded = true;
                        }
                        cursorCol = 3;
                        cursorRow = 3;

                        counter = (short) (705 - dayCounts[9] * 26);

                        ToDJMode(false);
                    }
                    // One card step every counter ms.
                    if (nextEventTime <= timeMS) {
                        if (!isWon && (cardTypes[0] == 4 || cardTypes[0] == 5)) {
                            // A front card of type 4 or 5 costs decayAmount when the field picked
                            // by animFrame is 0 and DJ mode is off. Otherwise that field is cleared
                            // instead. money never drops below 0.
                            if (animFrame) {
                                if (cursorSubRow == 0 && !djActive) {
                                    money -= decayAmount;
                                    money = (money < 0) ? 0 : money;
                                } else {
                                    cursorSubRow = 0;
                                }
                            } else {
                                if (alpha == 0 && !djActive) {
                                    money -= decayAmount;
                                    money = (money < 0) ? 0 : money;
                                } else {
                                    alpha = 0;
                                }
                            }
                        }
                        djGender++;

                        if (game.initialized == true) {
                            if (djGender == 0)
                                game.playTone();
                            else
                                game.playTone();
                        }

                        if (cardTypes[0] != (byte) 0) {
                            currentTitle = "";
                        }
                        // Shift the cards one slot left; the last slot gets a new card
                        int k;
                        // After the loop k is 7, so the new card goes into the last slot.
                        for (k = 0; k < 7; k++) {
                            cardTypes[k] = cardTypes[k + 1];
                            cardValues[k] = cardValues[k + 1];
                        }
                        do {

                            int sidx = Math.abs(game.random.nextInt());
                            byte currentDeal = (byte) (sidx % 100);
                            byte rndGender = (byte) (sidx % 2);

                            // From sidx % 100: 75–99 gives value 144 with type 0 or -1, and the
                            // chance of 0 falls by 5 points per success in dayCounts[9]. 70–74
                            // gives type 1 or 2 (168 or 180), 68–69 gives type 3 (156), and the
                            // rest type 4 or 5 (72 or 84).
                            if (currentDeal >= 75) {
                                cardValues[k] = 144;
                                if (100 - 5 * dayCounts[9] >= Math.abs(MoS_MIDLet.game.random.nextInt()) % 100 + 1) {
                                    cardTypes[k] = 0;
                                } else {
                                    cardTypes[k] = (byte) -1;
                                }
                            } else if (currentDeal >= 70) {
                                cardValues[k] = (rndGender + 14) * 12;
                                cardTypes[k] = (byte) (1 + rndGender);
                            } else if (currentDeal >= 68) {
                                cardValues[k] = 156;
                                cardTypes[k] = 3;
                            } else {
                                cardValues[k] = (rndGender + 6) * 12;
                                cardTypes[k] = (byte) (4 + rndGender);
                            }

                            // Draw again while the last three cards are all the same
                            if (cardTypes[7] == cardTypes[6] && cardTypes[6] == cardTypes[5]) {
                                // continue goes to the always-true loop test, so only slot 7 is
                                // redrawn. counter and nextEventTime change only once a card is
                                // accepted.
                                continue;
                            }

                            // counter, raised once per step, wraps within 0 to 3.
                            djGender %= 4;
                            nextEventTime = timeMS + counter;
                            isWon = false;
                            break;
                        } while (true);
                    }

                    // This break leaves case 14 while the round is still running, within 60
                    // seconds of pauseTime and with valid values. Everything below runs only once
                    // the round is over.
                    break;
                }

                // An invalid end undoes one success, never below 0, and resets both values to 3.
                if (invalidInput) {
                    dayCounts[9]--;
                    dayCounts[9] = (dayCounts[9] >= 0) ? dayCounts[9] : (byte) 0;
                    cursorCol = 3;
                    cursorRow = 3;
                    if (delta > 3) {
                        currentTitle = game.labels[30];
                    }
                }
                // A currentMax above currentDay raises currentDay and goes through ToMsgMode, with
                // 2, 22 or 3 passed on, instead of straight to the next screen.
                boolean payDebt = currentMax > currentDay ? true : false;
                currentDay = payDebt ? currentMax : currentDay;

                if (djActive) {
                    if (payDebt) {
                        ToMsgMode(game.labels[76] + game.labels[76] + game.labels[69] +
                                game.labels[76] + currentDay, (byte) 2, (byte) 2);
                    } else {
                        ToMainMenu();
                    }
                } else {
                    // Advance the day cursors past fully marked days
                    do {
                        // The dayIndex != 7 test must stay first in the condition. At dayIndex 7,
                        // dayIndexC is 21, one past the end of charWidths, and the short circuit
                        // keeps it from being read. The cursors always move at least one day.
                        dayIndex++;
                        dayIndexB++;
                        dayIndexC++;
                    } while (dayIndex != 7
                            && charWidths[dayIndex] == 10
                            && (charWidths[dayIndexB] == 10
                            || charWidths[dayIndexB] == 11)
                            && (charWidths[dayIndexC] == 10
                            || charWidths[dayIndexC] == 11));
                    if (dayIndex != 7) {
                        if (payDebt) {
                            ToMsgMode(game.labels[76] + game.labels[76] + game.labels[69] +
                                    game.labels[76] + currentDay, (byte) 22, (byte) 22);
                        } else {
                            ToWeekDayMode();
                        }
                    } else {
                        // Reaching dayIndex 7 ends the week. The cursors return to the row starts
                        // and PreWeekSetup runs before the next screen.
                        weekCount++;
                        dayIndex = 0;
                        dayIndexB = 7;
                        dayIndexC = 14;
                        PreWeekSetup();
                        if (payDebt) {
                            ToMsgMode(game.labels[76] + game.labels[76] + game.labels[69] +
                                    game.labels[76] + currentDay, (byte) 3, (byte) 3);
                        } else {
                            ToGameMenu();
                        }
                    }
                }

                break;
            }

            case 22:
                if (((timeMS - game.pauseTime) / 1000L) > game.level) {
                    weekdayTick();
                }

                // One day passes every 30 seconds. pauseTime is reset below so the next day waits
                // another 30.
                if (game.pauseTime + 30000L < timeMS) {
                    // Advance the day cursors past fully marked days
                    do {
                        // Same walk as in case 14. The dayIndex != 7 test must come first so that
                        // index 21 is never read.
                        dayIndex++;
                        dayIndexB++;
                        dayIndexC++;
                    } while (dayIndex != 7
                            && charWidths[dayIndex] == 10
                            && (charWidths[dayIndexB] == 10
                            || charWidths[dayIndexB] == 11)
                            && (charWidths[dayIndexC] == 10
                            || charWidths[dayIndexC] == 11));

                    if (dayIndex != 7) {
                        // The label follows the new dayIndex, from 33 for day 1 to 38 for day 6.
                        ToMsgMode(game.labels[76] + game.labels[76] +
                                game.labels[dayIndex + 32], (byte) 22, (byte) 22);
                    } else {

                        weekCount++;
                        dayIndex = 0;
                        dayIndexB = 7;
                        dayIndexC = 14;

                        PreWeekSetup();

                        ToGameMenu();

                    }
                    game.pauseTime = System.currentTimeMillis();
                }

                game.blinkOn = !game.blinkOn;
                break;

            default:
                break;
        }
    }


	public void ToMsgMode(String s, byte i, byte j) {
		// The game is paused before the message screen takes over; it is only toggled when not
		// already paused, so a paused game stays paused.
		if (!game.paused) {
			game.togglePause();
		}
		String oldMessages[] = messages;
		boolean oldFlags[] = messageFlags;
		if (s != null) {
			// Both arrays grow by one and the old entries are copied over; a null array is treated
			// as empty.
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
			messages[messages.length - 1] = s;
			// The flag is true when the two target bytes differ, e.g. (-1, 2) gives true and (2,
			// 2) gives false.
			messageFlags[messageFlags.length - 1] = i != j;
		}
		if (i != -1) {
			dayPhase = i;
			game.keyHeld = true;
		} else {
			if (screenState != 23) {
				dayPhase = screenState;
			}
			game.keyHeld = false;
		}
		if (j != -1) {
			energy = j;
			game.soundOn = true;
		} else {
			if (screenState != 23) {
				energy = screenState;
			}
			game.soundOn = false;
		}
		// This is set last, because the checks above must still see the screen state from before
		// the message.
		screenState = 23;
	}

	/**
	 * Called when a new game is requested.
	 */
	public void SetUpNewGame() {
		game.requestRepaint(0);
		djActive = false;
		gameEnded = false;
		dayCounts[9] = 0;
		cursorRow = 3;
		cursorCol = 3;
		currentDay = 0;
		currentMax = 0;
		weekCount = 0;
		money = maxMoney;
		game.requestRepaint(1);
		byte[] defaultDayCounts = {
				1, 2, 1, 4, 4, 5, 6, 7, 6, 0
		};
		boolean[] defaultSlots = {
				false, true, true, false, true, false, false, true, false, false
		};
		scheduleIds = (new byte[] {
				0, 1, 2, 3, 4, 5, 6, 1, 0, 0
		});
		boolean[] defaultGenders = {
				true, false, true, false, true, false, true, false, true, false
		};
		for (int i = 0; i < 10; i++) {
			dayCounts[i] = defaultDayCounts[i];
			enabledSlots[i] = defaultSlots[i];
			if (enabledSlots[i]) {
				// Enabled slots pay 150 per day and the others 200, e.g. 4 days gives 600 or 800.
				dailyPay[i] = (short) (dayCounts[i] * 150);
			} else {
				dailyPay[i] = (short) (dayCounts[i] * 200);
			}
			djCounts[i] = 0;
			itemAmounts[i] = 0;
			genderFlags[i] = defaultGenders[i];
			bonusLevels[i] = 0;
		}

		// Index 10 is an extra entry beyond the ten defaults and always starts at zero.
		dayCounts[10] = 0;
		dailyPay[10] = 0;
		djCounts[10] = 0;
		slotsPerDay = 1;
		for (int j = 0; j < 21; j++) {
			charWidths[j] = 11;
		}

		dayIndex = 0;
		dayIndexB = 7;
		dayIndexC = 14;
		baseRates[0] = 50;
		baseRates[1] = 15;
		baseRates[2] = 10;
		audienceCap = 32768;
		accentColor = 23040;
		ticketSales = new short[7];
		dailyTotals = new short[21];
		percentBars = new byte[3];
		dailyIncomeA = new short[7];
		dailyIncomeB = new short[7];
		balances = new byte[21];
		debts = new byte[21];
		dayBalanceA = new short[21];
		dayBalanceB = new short[21];
		carryA = new short[21];
		animIds = new short[21];
		game.requestRepaint(2);
		djFees = new byte[3];
		djPay = new byte[3];
		djBonus = new byte[3];
		clubData = new byte[520];
		try {
			java.io.InputStream inputstream = "".getClass().getResourceAsStream("/dftClub");
			if (inputstream == null) {
				throw new Exception("Input Stream is null in LoadString()");
			}
			java.io.DataInputStream datainputstream = new DataInputStream(inputstream);
			// The resource holds 520 bytes of club data followed by 12 schedule bytes, read in
			// that order.
			datainputstream.readFully(clubData, 0, clubData.length);
			djSchedule = new byte[12];
			datainputstream.readFully(djSchedule, 0, djSchedule.length);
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
		game.cursorX = 0;
		game.cursorY = 0;
		// 0x30d40 is 200000.
		alertThreshold = 0x30d40;
		djBooked = new boolean[3];
		bonusStartWeek = -1;
		lastDJWeek = -1;
		bonusLength = -1;
		dayRange = -1;
		bonusAmount = 0L;
		lastFrameTime = 0L;
		game.requestRepaint(4);
		for (int k = 0; k < difficultyParams.length; k++) {
			difficultyParams[k] = 1;
		}

		blockedDJsWeek = null;
		for (int l = 0; l < costs.length; l++) {
			costs[l] = 0;
		}

		for (int i1 = 0; i1 < bestTimes.length; i1++) {
			bestTimes[i1] = 0;
		}

		for (int j1 = 0; j1 < columnOffsets.length; j1++) {
			columnOffsets[j1] = 0;
		}

		for (int k1 = 0; k1 < rowOffsets.length; k1++) {
			rowOffsets[k1] = 0;
		}

		for (int l1 = 0; l1 < colorTable.length; l1++) {
			colorTable[l1] = 0;
		}

		game.requestRepaint(6);
		for (int i2 = 0; i2 < 10; i2++) {
			messageShown[i2] = false;
		}

		// baseAmounts is copied before PreWeekSetup, so the first week's save holds it.
		for (int j2 = 0; j2 < 4; j2++) {
			baseAmounts[j2] = amounts[j2];
		}
		PreWeekSetup();
		game.requestRepaint(6);
		game.loading = false;

	}

	public void StartQuickDJMode() {
		djActive = true;
		dayCounts[9] = 0;
		cursorRow = 3;
		cursorCol = 3;
		currentDay = 0;
		try {
			game.arrowImage = Image.createImage("/menu_icons2.png");
			game.arrowImageWidth = game.arrowImage.getWidth();
			game.arrowImageHeight = game.arrowImage.getHeight();
		} catch (Exception exception) {
			System.out.println((new StringBuffer()).append("exception in toMain: ").append(exception.getMessage()).toString());
		}
		ToDJMode(true);
	}

	/**
	 * Reads record 1 of the save store back in exactly the order SaveGame wrote it. A missing
	 * store or a short record raises an exception that is only printed. Fields read before the
	 * failure keep their new values, and the game menu opens either way.
	 */
	public void LoadGame() {
		game.requestRepaint(0);
		javax.microedition.rms.RecordStore recordstore = null;
		try {
			recordstore = javax.microedition.rms.RecordStore.openRecordStore("MoS_saveGame", false);
			byte[] record = recordstore.getRecord(1);
			System.gc();
			java.io.ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(record);
			java.io.DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
			gameEnded = datainputstream.readBoolean();
			clubData = new byte[520];
			datainputstream.read(clubData, 0, clubData.length);
			weekCount = datainputstream.readInt();
			game.requestRepaint(1);
			djActive = false;
			boolean[] defaultSlots = {
					false, true, true, false, true, false, false, true, false, false
			};
			scheduleIds = (new byte[] {
					0, 1, 2, 3, 4, 5, 6, 1, 0, 0
			});
			boolean[] defaultGenders = {
					true, false, true, false, true, false, true, false, true, false
			};
			defaultGenders[9] = datainputstream.readBoolean();
			defaultSlots[9] = datainputstream.readBoolean();
			game.requestRepaint(2);
			for (int i = 0; i < 10; i++) {
				dayCounts[i] = datainputstream.readByte();
				itemAmounts[i] = datainputstream.readShort();
				bonusLevels[i] = datainputstream.readByte();
				enabledSlots[i] = defaultSlots[i];
				if (enabledSlots[i]) {
					dailyPay[i] = (short) (dayCounts[i] * 150);
				} else {
					dailyPay[i] = (short) (dayCounts[i] * 200);
				}
				if (bonusLevels[i] > 0) {
					// Pay is doubled per bonus level, e.g. 4 days on an enabled slot gives 600,
					// and bonus level 2 multiplies it by 4, giving 2400.
					dailyPay[i] *= bonusLevels[i] << 1;
				}
				genderFlags[i] = defaultGenders[i];
				djCounts[i] = 0;
			}

			scheduleIds[9] = datainputstream.readByte();
			cursorRow = datainputstream.readByte();
			cursorCol = datainputstream.readByte();
			currentDay = datainputstream.readByte();
			currentMax = 0;
			dayCounts[10] = 0;
			dailyPay[10] = 0;
			djCounts[10] = 0;
			money = datainputstream.readInt();
			slotsPerDay = datainputstream.readByte();
			audienceCap = datainputstream.readInt();
			accentColor = datainputstream.readInt();
			for (int j = 0; j < 21; j++) {
				charWidths[j] = 11;
			}

			animFrame2 = -1;
			dayIndex = 0;
			dayIndexB = 7;
			dayIndexC = 14;
			for (int k = 0; k < baseRates.length; k++) {
				baseRates[k] = datainputstream.readByte();
			}

			game.requestRepaint(3);
			ticketSales = new short[7];
			dailyTotals = new short[21];
			percentBars = new byte[3];
			dailyIncomeA = new short[7];
			dailyIncomeB = new short[7];
			balances = new byte[21];
			debts = new byte[21];
			dayBalanceA = new short[21];
			dayBalanceB = new short[21];
			carryA = new short[21];
			animIds = new short[21];
			djBooked = new boolean[3];
			djFees = new byte[3];
			djPay = new byte[3];
			djBonus = new byte[3];
			for (int l = 0; l < 21; l++) {
				charWidths[l] = 11;
				balances[l] = 0;
				debts[l] = 0;
				dayBalanceA[l] = 0;
				dayBalanceB[l] = 0;
				carryA[l] = 0;
				animIds[l] = 0;
			}

			for (int i1 = 0; i1 < 7; i1++) {
				dailyIncomeA[i1] = 0;
				dailyIncomeB[i1] = 0;
				dailyTotals[i1] = 0;
				ticketSales[i1] = 0;
				categoryTypes[i1] = 4;
				dayIncome[i1] = 0;
			}

			for (int j1 = 0; j1 < 3; j1++) {
				djBooked[j1] = datainputstream.readBoolean();
				djFees[j1] = datainputstream.readByte();
				djPay[j1] = datainputstream.readByte();
				djBonus[j1] = datainputstream.readByte();
			}

			game.requestRepaint(4);
			game.cursorX = 0;
			game.cursorY = 0;
			alertThreshold = datainputstream.readInt();
			bonusStartWeek = datainputstream.readInt();
			lastDJWeek = datainputstream.readInt();
			bonusLength = datainputstream.readInt();
			dayRange = datainputstream.readInt();
			bonusAmount = datainputstream.readLong();
			lastFrameTime = datainputstream.readLong();
			for (int k1 = 0; k1 < difficultyParams.length; k1++) {
				difficultyParams[k1] = datainputstream.readByte();
			}

			// The array length comes from the saved prefix, so the palette count of the save
			// decides the array size.
			paletteIndices = new int[datainputstream.readInt()];
			for (int l1 = 0; l1 < paletteIndices.length; l1++) {
				paletteIndices[l1] = datainputstream.readByte();
			}

			djSchedule = new byte[12];
			for (int i2 = 0; i2 < djSchedule.length; i2++) {
				djSchedule[i2] = datainputstream.readByte();
			}

			if (datainputstream.readBoolean()) {
				blockedDJsWeek = new byte[3];
				for (int j2 = 0; j2 < blockedDJsWeek.length; j2++) {
					blockedDJsWeek[j2] = datainputstream.readByte();
				}

			}
			game.requestRepaint(5);
			for (int k2 = 0; k2 < costs.length; k2++) {
				costs[k2] = datainputstream.readInt();
			}

			for (int l2 = 0; l2 < bestTimes.length; l2++) {
				bestTimes[l2] = datainputstream.readInt();
			}

			for (int i3 = 0; i3 < columnOffsets.length; i3++) {
				columnOffsets[i3] = datainputstream.readInt();
			}

			for (int j3 = 0; j3 < rowOffsets.length; j3++) {
				rowOffsets[j3] = datainputstream.readInt();
			}

			for (int k3 = 0; k3 < colorTable.length; k3++) {
				colorTable[k3] = datainputstream.readInt();
			}

			for (int l3 = 0; l3 < messageShown.length; l3++) {
				messageShown[l3] = datainputstream.readBoolean();
			}

			for (int i4 = 0; i4 < 4; i4++) {
				baseAmounts[i4] = datainputstream.readInt();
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
		ToGameMenu();
	}

	/**
	 * The write order here must match the read order in LoadGame field for field. Adding, removing
	 * or reordering a field here without the same change there shifts every later value read back.
	 */
	public void SaveGame() {
		game.requestRepaint(0);
		try {
			java.io.ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			java.io.DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
			dataoutputstream.writeBoolean(gameEnded);
			dataoutputstream.write(clubData, 0, clubData.length);
			dataoutputstream.writeInt(weekCount);
			// Only index 9 of genderFlags and enabledSlots is saved; LoadGame takes the other nine
			// from its fixed default tables.
			dataoutputstream.writeBoolean(genderFlags[9]);
			dataoutputstream.writeBoolean(enabledSlots[9]);
			for (int i = 0; i < 10; i++) {
				dataoutputstream.writeByte(dayCounts[i]);
				dataoutputstream.writeShort(itemAmounts[i]);
				dataoutputstream.writeByte(bonusLevels[i]);
			}

			game.requestRepaint(1);
			dataoutputstream.writeByte(scheduleIds[9]);
			dataoutputstream.writeByte(cursorRow);
			dataoutputstream.writeByte(cursorCol);
			dataoutputstream.writeByte(currentDay);
			dataoutputstream.writeInt(money);
			dataoutputstream.writeByte(slotsPerDay);
			dataoutputstream.writeInt(audienceCap);
			dataoutputstream.writeInt(accentColor);
			for (int j = 0; j < baseRates.length; j++) {
				dataoutputstream.writeByte(baseRates[j]);
			}

			for (int k = 0; k < 3; k++) {
				dataoutputstream.writeBoolean(djBooked[k]);
				dataoutputstream.writeByte(djFees[k]);
				dataoutputstream.writeByte(djPay[k]);
				dataoutputstream.writeByte(djBonus[k]);
			}

			dataoutputstream.writeInt(alertThreshold);
			game.requestRepaint(2);
			dataoutputstream.writeInt(bonusStartWeek);
			dataoutputstream.writeInt(lastDJWeek);
			dataoutputstream.writeInt(bonusLength);
			dataoutputstream.writeInt(dayRange);
			dataoutputstream.writeLong(bonusAmount);
			dataoutputstream.writeLong(lastFrameTime);
			for (int l = 0; l < difficultyParams.length; l++) {
				dataoutputstream.writeByte(difficultyParams[l]);
			}

			// A length prefix comes first, because LoadGame sizes paletteIndices from it. Each
			// value is written as one byte, so only the low 8 bits survive.
			dataoutputstream.writeInt(paletteIndices.length);
			for (int i1 = 0; i1 < paletteIndices.length; i1++) {
				dataoutputstream.writeByte(paletteIndices[i1]);
			}

			for (int j1 = 0; j1 < djSchedule.length; j1++) {
				dataoutputstream.writeByte(djSchedule[j1]);
			}

			// A presence flag is written because blockedDJsWeek may be null; LoadGame reads the
			// three bytes only when this is true.
			dataoutputstream.writeBoolean(blockedDJsWeek != null);
			if (blockedDJsWeek != null) {
				for (int k1 = 0; k1 < blockedDJsWeek.length; k1++) {
					dataoutputstream.writeByte(blockedDJsWeek[k1]);
				}

			}
			for (int l1 = 0; l1 < costs.length; l1++) {
				dataoutputstream.writeInt(costs[l1]);
			}

			for (int i2 = 0; i2 < bestTimes.length; i2++) {
				dataoutputstream.writeInt(bestTimes[i2]);
			}

			game.requestRepaint(3);
			for (int j2 = 0; j2 < columnOffsets.length; j2++) {
				dataoutputstream.writeInt(columnOffsets[j2]);
			}

			for (int k2 = 0; k2 < rowOffsets.length; k2++) {
				dataoutputstream.writeInt(rowOffsets[k2]);
			}

			for (int l2 = 0; l2 < colorTable.length; l2++) {
				dataoutputstream.writeInt(colorTable[l2]);
			}

			for (int i3 = 0; i3 < messageShown.length; i3++) {
				dataoutputstream.writeBoolean(messageShown[i3]);
			}

			for (int j3 = 0; j3 < 4; j3++) {
				dataoutputstream.writeInt(baseAmounts[j3]);
			}

			byte[] saveData = bytearrayoutputstream.toByteArray();
			game.requestRepaint(4);
			// If the list of record stores is null or has exactly one entry, a store is opened
			// with create and the data is appended. Otherwise record 1 of the existing store is
			// overwritten.
			if (javax.microedition.rms.RecordStore.listRecordStores() != null && javax.microedition.rms.RecordStore.listRecordStores().length != 1) {
				javax.microedition.rms.RecordStore recordstore = javax.microedition.rms.RecordStore.openRecordStore("MoS_saveGame", false);
				recordstore.setRecord(1, saveData, 0, saveData.length);
				recordstore.closeRecordStore();
				recordstore = null;
			} else {
				javax.microedition.rms.RecordStore recordstore = javax.microedition.rms.RecordStore.openRecordStore("MoS_saveGame", true);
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
			// Shows a message screen and remembers where to go after it. A non-null message is
			// appended, so the messages queue up. A -1 for either byte keeps the current
			// screenState as the return target, unless the message screen (23) is already showing,
			// so nested messages keep the first return target.
			exception.printStackTrace();
		}
		System.gc();
		game.loading = false;
		ToGameMenu();
	}

	/**
	 * Runs at the start of each week. It rebuilds pay, deducts running costs, pays out bonus
	 * instalments, clears the weekly tables and then saves. This only happens while money stays
	 * positive.
	 */
	public void PreWeekSetup() {
		for (int i = 0; i < 10; i++) {
			if (enabledSlots[i]) {
				dailyPay[i] = (short) (dayCounts[i] * 150);
			} else {
				dailyPay[i] = (short) (dayCounts[i] * 200);
			}
			djCounts[i] = 0;
			djRatings[i] = 0;
			// The clamp to 10 happens after pay was computed, so this week's pay still uses the
			// unclamped count.
			dayCounts[i] = (byte) Math.min(dayCounts[i], 10);
		}

		dayCounts[10] = 0;
		// Week 0 also counts, so a new game starts with all three bookings cleared.
		if (weekCount % 52 == 0) {
			djBooked[0] = false;
			djBooked[1] = false;
			djBooked[2] = false;
		}
		dayIndex = 0;
		dayIndexB = 7;
		dayIndexC = 14;
		animFrame2 = -1;
		money -= baseCost * slotsPerDay;
		money -= costPerUnit * difficultyParams[0];
		money -= costPerUnit * difficultyParams[1];
		// The week's total deduction is kept in one of two slots that alternate with the week
		// parity, e.g. week 5 writes slot 1.
		rowOffsets[weekCount % 2] = baseCost * slotsPerDay + costPerUnit * difficultyParams[0] + costPerUnit * difficultyParams[1];
		colorTable[weekCount % 2] = 0;
		// percentage of the bonus paid out in each of the eight payout steps
		byte payoutShares[] = {
				10, 15, 25, 20, 15, 10, 4, 1
		};
		if (weekCount <= bonusStartWeek + bonusLength && weekCount > bonusStartWeek) {
			// Eight shares are spread over bonusLength weeks. With bonusLength 2, 4 shares are
			// paid each week: 70% in the first week and 30% in the second. With bonusLength 3 only
			// 2 shares are paid each week, so 85% in total.
			int j = 8 / bonusLength;
			int k = 0;
			for (int i1 = 0; i1 < j; i1++) {
				k += payoutShares[(weekCount - bonusStartWeek - 1) * j + i1];
			}

			// nextInt() % 10 lies between -9 and 9, so the payout varies from 91% to 109%. E.g.
			// bonusAmount 1000 with k 70 gives 700, and with a random value of 5 gives 735. The
			// message shows a tenth of it, 73.
			long l = bonusAmount * k / 100L * (long) (100 + game.random.nextInt() % 10) / 100L;
			ToMsgMode((new StringBuffer()).append(game.labels[193]).append(game.labels[31]).append(l / 10L).toString(), (byte) -1, (byte) -1);
			money = (int) (money + l);
		}
		// Clearing only after the last paying week lets that week still pay out above.
		if (weekCount >= bonusStartWeek + bonusLength) {
			blockedDJs = null;
			bonusStartWeek = -1;
			bonusLength = -1;
			bonusAmount = 0L;
		}
		if (weekCount <= lastDJWeek + dayRange && weekCount > lastDJWeek) {
			// Spreads lastFrameTime evenly over dayRange weeks, with the same ±9% variation, e.g.
			// 3000 over 3 weeks gives about 1000 per week.
			long l1 = lastFrameTime / (long) dayRange * (long) (100 + game.random.nextInt() % 10) / 100L;
			ToMsgMode((new StringBuffer()).append(game.labels[194]).append(game.labels[31]).append(l1 / 10L).toString(), (byte) -1, (byte) -1);
			money = (int) (money + l1);
		}
		if (weekCount >= lastDJWeek + dayRange) {
			lastDJWeek = -1;
			dayRange = -1;
			lastFrameTime = 0L;
			blockedDJsWeek = null;
		}
		generateReport();
		for (int j1 = 0; j1 < 21; j1++) {
			charWidths[j1] = 11;
			balances[j1] = 0;
			debts[j1] = 0;
			dayBalanceA[j1] = 0;
			dayBalanceB[j1] = 0;
			carryA[j1] = 0;
			animIds[j1] = 0;
		}

		for (int k1 = 0; k1 < 7; k1++) {
			dailyIncomeA[k1] = 0;
			dailyIncomeB[k1] = 0;
			dailyTotals[k1] = 0;
			ticketSales[k1] = 0;
			categoryTypes[k1] = 4;
		}
		// When money runs out, the message shows and the week is not saved, so the stored game
		// stays at the previous week.
		if (money <= 0) {
			ToMsgMode(game.labels[161], (byte) 2, (byte) 2);
			game.loading = false;
			return;
		} else if (money > 0) {
			SaveGame();
		}
	}

	/**
	 * DJ 9 can be booked only once a week. DJ 10 is never limited by slots or counts, but it is
	 * still subject to the block check above.
	 */
	public boolean isDJAvailbleToday(byte dj, byte day) {
		if (!isDJAvailble(dj)) {
			return false;
		}
		if (dj == 9 && djCounts[9] != 0) {
			return false;
		}
		if (dj == 10) {
			return true;
		}
		// Rejects a DJ already in the slot 7 or 14 entries further on, wrapped to the slots in
		// use. With slotsPerDay 1 both indices reduce to day itself. A DJ with 3 bookings is also
		// rejected. Slots hold 11 when empty.
		if (charWidths[(day + 7) % (7 * slotsPerDay)] == dj || charWidths[(day + 14) % (7 * slotsPerDay)] == dj || djCounts[dj] == 3) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * blockedDJs, when set, takes priority over blockedDJsWeek. Each list blocks nothing before
	 * its start week.
	 */
	public boolean isDJAvailble(byte dj) {
		if (blockedDJs != null) {
			if (weekCount < bonusStartWeek) {
				return true;
			}
			for (int i = 0; i < 12; i++) {
				if (blockedDJs[i] == dj) {
					return false;
				}
			}

			return true;
		}
		if (blockedDJsWeek != null) {
			if (weekCount < lastDJWeek) {
				return true;
			}
			for (int j = 0; j < 3; j++) {
				if (blockedDJsWeek[j] == dj) {
					return false;
				}
			}

			return true;
		} else {
			return true;
		}
	}

	public void generateReport() {
		paletteIndices = new int[7];

		// Returns before the daily counters are cleared.
		if (weekCount == 0) {
			// Opening report before the first week
			paletteIndices[0] = 99;

			cursorColor = 0;

			return;
		}

		int bestRevenue = 0;

		int bestDay = 0;

		int busiestCrowd = 0;

		for (int day = 0; day < 7; day++) {
			if (dayIncome[day] > bestRevenue) {
				bestRevenue = dayIncome[day];
				bestDay = day;
			}

			// The daily counters are cleared while being read, so a second call in the same week
			// sees zeros and reports a quiet week.
			dayIncome[day] = 0;

			if (dailyIncomeA[day] + dailyIncomeB[day] > busiestCrowd)
				busiestCrowd = dailyIncomeA[day] + dailyIncomeB[day];

			dailyIncomeA[day] = 0;
			dailyIncomeB[day] = 0;
		}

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

		paletteIndices[0] = 80;

		int crowdSum = 0;

		for (int day = 0; day < 7; day++)
			crowdSum += ticketSales[day];

		int crowdAverage = crowdSum / 7;

		if (crowdAverage < 10) {
			paletteIndices[1] = 81;
		} else if (crowdAverage < 20) {
			paletteIndices[1] = 82;
		} else {
			paletteIndices[1] = 83;
		}

		// The higher the ticket price, the lower the score
		byte ticketScore = (byte) ((120 - baseRates[0]) * 100 / 120);

		if (ticketScore > 66) {
			paletteIndices[2] = 84;
		} else if (ticketScore > 33) {
			paletteIndices[2] = 85;
		} else {
			paletteIndices[2] = 86;
		}

		percentBars[0] = (byte) ticketScore;

		int salesSum = 0;

		for (int slot = 0; slot < slotsPerDay * 7; slot++)
			salesSum += dailyTotals[slot];

		int salesAverage = salesSum / (slotsPerDay * 7);

		if (salesAverage < 8) {
			paletteIndices[3] = 87;
		} else if (salesAverage < 16) {
			paletteIndices[3] = 88;
		} else {
			paletteIndices[3] = 89;
		}

		// Same scale against 45: price 15 scores 66 and 45 scores 0.
		percentBars[1] = (byte) ((45 - baseRates[1]) * 100 / 45);
		percentBars[2] = (byte) ((45 - baseRates[2]) * 100 / 45);

		if (percentBars[1] > 66) {
			paletteIndices[4] = 90;
		} else if (percentBars[1] > 33) {
			paletteIndices[4] = 91;
		} else {
			paletteIndices[4] = 92;
		}

		if (percentBars[2] > 66) {
			paletteIndices[5] = 93;
		} else if (percentBars[2] > 33) {
			paletteIndices[5] = 94;
		} else {
			paletteIndices[5] = 95;
		}

		// Cleared here and then reused as a running booking count, so each booking adds the level
		// minus that DJ's earlier bookings. Example: a level-3 DJ booked four times adds 3+2+1+0 =
		// 6. Entry 10 exists for the empty-slot value.
		for (int dj = 0; dj < 11; dj++) {
			djCounts[dj] = 0;
		}

		// Count how far each booked DJ's shifts fall short of the DJ's level
		int missingLevels = 0;

		int emptySlots = 0;

		for (int slot = 0; slot < slotsPerDay * 7; slot++) {
			if (charWidths[slot] == 10)
				emptySlots++;

			if (charWidths[slot] != 11) {
				missingLevels += djCounts[charWidths[slot]] >= dayCounts[charWidths[slot]] ? 0
						: dayCounts[charWidths[slot]] - djCounts[charWidths[slot]];
				djCounts[charWidths[slot]]++;
			}
		}

		// At least 1 so a week with every slot empty does not divide by zero. Slots holding 11 are
		// neither scored nor subtracted.
		int averageMissing = missingLevels / Math.max(slotsPerDay * 7 - emptySlots, 1);

		if (averageMissing > 6) {
			paletteIndices[6] = 96;
		} else if (averageMissing > 3) {
			paletteIndices[6] = 97;
		} else {
			paletteIndices[6] = 98;
		}

		int totalRegulars = 0;

		int totalNewcomers = 0;

		for (int slot = 0; slot < 7 * slotsPerDay; slot++) {
			totalRegulars += balances[slot];
		}

		for (int slot = 0; slot < 7 * slotsPerDay; slot++) {
			totalNewcomers += debts[slot];
		}

		if (totalRegulars >= totalNewcomers * 2 && quietWeek == 0) {
			audienceCap = 5608191;
			accentColor = 3169697;

			if (!messageShown[8]) {
				ToMsgMode(game.labels[180], (byte) -1, (byte) -1);
				messageShown[8] = true;
			}
		} else if (totalNewcomers >= totalRegulars * 2 && quietWeek == 0) {
			audienceCap = 11292356;
			accentColor = 9841566;

			if (!messageShown[9]) {
				ToMsgMode(game.labels[181], (byte) -1, (byte) -1);
				messageShown[9] = true;
			}
		} else {
			audienceCap = 32768;
			accentColor = 23040;
		}

		if (money > alertThreshold) {
			audienceCap = 16504909;
			accentColor = 12428873;

			ToMsgMode(game.labels[75] + alertThreshold / 10,
					(byte) -1, (byte) -1);

			// Doubling means at most one message per report, even when earnings passed several
			// milestones.
			alertThreshold <<= 1;
		}

		// This is a two-week buffer: entries 0–1 belong to even weeks and 2–3 to odd weeks. Last
		// week's unit counts become money at prices[1]+10 and prices[2]+25, then this week's pair
		// is cleared. Example: weekCount 3 converts entries 0–1 and clears 2–3.
		costs[(weekCount - 1) % 2 << 1] *= baseRates[1] + 10;
		costs[1 + ((weekCount - 1) % 2 << 1)] *= baseRates[2] + 25;

		costs[weekCount % 2 << 1] = 0;
		costs[1 + (weekCount % 2 << 1)] = 0;

		columnOffsets[weekCount % 2 << 1] = 0;
		columnOffsets[1 + (weekCount % 2 << 1)] = 0;

		// A negative stock value holds the day the stock ran out
		if (bestTimes[0] < 0) {
			// A stock below zero holds minus one minus the day it ran out, and the pre-increment
			// turns that into minus the day. Example: a run-out on day 2 is stored as -3, becomes
			// -2, and gives dayLabel 34.
			int dayLabel = 32 + -1 * ++bestTimes[0];
			ToMsgMode(game.labels[184] +
					game.labels[dayLabel].substring(0,
							game.labels[dayLabel].length() - 1),
					(byte) -1, (byte) -1);

			bestTimes[0] = 0;
		}

		if (bestTimes[1] < 0) {
			int dayLabel = 32 + -1 * ++bestTimes[1];
			ToMsgMode(game.labels[185] +
					game.labels[dayLabel].substring(0,
							game.labels[dayLabel].length() - 1),
					(byte) -1, (byte) -1);

			bestTimes[1] = 0;
		}

		ToMsgMode(game.labels[168] + game.labels[31] +
						(maxMoney / 10),
				(byte) -1, (byte) -1);
	}

	public void weekdayTick() {
		game.level++;

		// Popularity of each shift's DJ for the day, or 99 when the slot holds no DJ (10 or
		// above).
		if (!MoS_MIDLet.dayEventPending) {
			byte dj = charWidths[dayIndex];

			if (dj < 10) {
				currentSlotValue = scheduleIds[dj];
			} else {
				currentSlotValue = 99;
			}

			if (slotsPerDay > 1) {
				byte secondDj = charWidths[dayIndexC];

				byte thirdDj = charWidths[dayIndexB];

				if (secondDj < 10) {
					lives = scheduleIds[secondDj];
				} else {
					lives = 99;
				}

				if (thirdDj < 10) {
					gameMode = scheduleIds[thirdDj];
				} else {
					gameMode = 99;
				}
			}
		}

		for (int shift = 0; shift < slotsPerDay; shift++) {
			// The schedule is laid out shift by shift, seven days each: day 3 of the third shift
			// is slot 17.
			byte slot = (byte) (dayIndex + shift * 7);

			byte dj = charWidths[slot];

			// Slots 10 and 11 hold no DJ
			if (dj != 10 && dj != 11) {
				byte level = dayCounts[dj];
				short experience = itemAmounts[dj];
				byte regulars = balances[slot];
				byte newcomers = debts[slot];
				short regularsDemand = carryA[slot];
				short newcomersDemand = animIds[slot];
				short regularsQueue = dayBalanceA[dayIndex];
				short newcomersQueue = dayBalanceB[dayIndex];

				if (dj != 10) {
					// During the first 30 ticks the excess over the cap drains by
					// excess/(31-tick). At tick 30 the divisor is 1 and all excess goes. Example:
					// cap 5 gives a limit of 50, and 80 regulars at tick 1 lose 1.
					if (game.level <= 30) {
						if (djBonus[shift] * 10 < regulars)
							regulars -= (regulars - djBonus[shift] * 10) / (31 - game.level);

						// The limit uses integer math: cap 5 gives 7.
						if (djPay[shift] * 3 / 2 < newcomers)
							newcomers -= (newcomers - djPay[shift] * 3 / 2) / (31 - game.level);
					}

					if (bestTimes[0] > 0)
						regularsDemand = (short) Math.min((short) (regularsDemand + regulars / 4), bestTimes[0]);

					if (bestTimes[1] > 0)
						newcomersDemand = (short) Math.min((short) (newcomersDemand + newcomers / 4), bestTimes[1]);

					// At least 1 so an empty slot does not divide by zero.
					int crowd = regulars + newcomers == 0 ? 1 : regulars + newcomers;

					// Bar capacity per shift is split by the regulars' share of the crowd,
					// multiplying before dividing. Example: difficultyParams[1] 6 with 3 shifts gives 26;
					// 30 regulars out of 40 guests get 19, leaving 7 for newcomers. difficultyParams[1]
					// must be nonzero for the rating at tick 30.
					int regularsShare = 13 * difficultyParams[1] / slotsPerDay * regulars / crowd;

					int regularsSold = Math.min(regularsDemand > regularsShare ? regularsShare : (int) regularsDemand,
							bestTimes[0] >= 0 ? bestTimes[0] : 0);

					// Unmet demand is kept in the slot and read for the sales rating at tick 30.
					short regularsLeft = (short) (regularsDemand - regularsSold);

					costs[0 + (weekCount % 2 << 1)] += regularsSold;

					dayIncome[dayIndex] += regularsSold * (baseRates[1] + 10);

					bestTimes[0] -= regularsSold;

					money += regularsSold * (baseRates[1] + 10);

					int newcomersShare = 13 * difficultyParams[1] / slotsPerDay - regularsShare;

					int newcomersSold = Math.min(newcomersDemand > newcomersShare ? newcomersShare : (int) newcomersDemand,
							bestTimes[1] >= 0 ? bestTimes[1] : 0);

					short newcomersLeft = (short) (newcomersDemand - newcomersSold);

					costs[1 + (weekCount % 2 << 1)] += newcomersSold;

					bestTimes[1] -= newcomersSold;

					money += newcomersSold * (baseRates[2] + 25);

					dayIncome[dayIndex] += newcomersSold * (baseRates[2] + 25);

					// Guests arrive only in ticks below 15. Tick 15 scores the queue, and tick 30
					// scores unmet demand and counts the shift as worked.
					if (game.level < 15) {
						// Appeal falls by 10 for each shift the DJ has worked this week and never
						// goes below 0.
						int appeal = Math.max(level - djCounts[dj], 0) * 10;

						switch (categoryTypes[dayIndex]) {
							case 0:
								appeal = appeal * 3 / 2;
								break;

							case 1:
								appeal *= 2;
								break;

							case 2:
								// Preferred DJs only double on this theme; others triple.
								if (enabledSlots[dj]) {
									appeal *= 2;
									break;
								}
								appeal *= 3;
								break;

							default:
								break;
						}

						int draw = appeal + percentBars[0];

						if (dayIndex == 5 || dayIndex == 4)
							draw = draw * 11 / 10;

						short regularsArriving = (short) (regularsQueue + (draw + percentBars[1]) / 45);

						if (game.level == 0)
							regularsArriving += (draw + percentBars[1]) / 3 % 15;

						short newcomersArriving = (short) (newcomersQueue + (draw + percentBars[2]) / 45);

						if (game.level == 0)
							newcomersArriving += (draw + percentBars[2]) / 3 % 15;

						// Per-shift entry cap; newcomersCap adds back the remainder lost by
						// halving. Example: difficultyParams[0] 3 with one shift gives 15/2 = 7 regulars
						// and 7+1 = 8 newcomers, 15 in all.
						int entryCap = difficultyParams[0] * 5 / 2 / slotsPerDay;

						int regularsEntering = entryCap > regularsArriving ? (int) regularsArriving : entryCap;

						// The club holds at most 200 guests per slot
						if (regulars + newcomers + regularsEntering > 200)
							regularsEntering = 200 - regulars - newcomers;

						regularsQueue = (short) (regularsArriving - regularsEntering);

						regulars += regularsEntering;

						dailyIncomeA[dayIndex] += regularsEntering;

						// Experience grows by one for each admitted guest.
						short gainedExperience = (short) (experience + regularsEntering);

						money += regularsEntering * (baseRates[0] + 70);

						colorTable[weekCount % 2] += regularsEntering * (baseRates[0] + 70);

						dayIncome[dayIndex] += regularsEntering * (baseRates[0] + 70);

						int newcomersCap = entryCap + difficultyParams[0] * 5 / slotsPerDay % 2;

						int newcomersEntering = newcomersCap > newcomersArriving ? (int) newcomersArriving : newcomersCap;

						if (regulars + newcomers + newcomersEntering > 200)
							newcomersEntering = 200 - regulars - newcomers;

						newcomersQueue = (short) (newcomersArriving - newcomersEntering);

						newcomers += newcomersEntering;

						dailyIncomeB[dayIndex] += newcomersEntering;

						experience = (short) (gainedExperience + newcomersEntering);

						money += newcomersEntering * (baseRates[0] + 70);

						colorTable[weekCount % 2] += newcomersEntering * (baseRates[0] + 70);

						dayIncome[dayIndex] += newcomersEntering * (baseRates[0] + 70);

						// Level the DJ up once enough experience is gathered
						if (level == 1 && experience >= bonusThreshold1) {
							experience -= bonusThreshold1;
							level++;
						} else if (level == 2 && experience >= bonusThreshold2) {
							experience -= bonusThreshold2;
							level++;
						} else if (level == 3 && experience >= bonusThreshold3) {
							experience -= bonusThreshold3;
							level++;
						} else if (level == 4 && experience >= bonusThreshold4) {
							experience -= bonusThreshold4;
							level++;
						} else if (level == 5 && experience >= bonusThreshold5) {
							experience -= bonusThreshold5;
							level++;
						} else if (level == 6 && experience >= bonusThreshold6) {
							experience -= bonusThreshold6;
							level++;
						} else if (level == 7 && experience >= bonus2) {
							experience -= bonus2;
							level++;
						} else if (level == 8 && experience >= baseRate) {
							experience -= baseRate;
							level++;
						} else if (level == 9 && experience >= bonusThreshold9) {
							experience -= bonusThreshold9;
							level++;
						}
					} else if (game.level == 15) {
						// difficultyParams[0] must be nonzero here.
						ticketSales[dayIndex] += 8 * (regularsQueue + newcomersQueue) / (5 * difficultyParams[0]);
					} else if (game.level == 30) {
						dailyTotals[dayIndex] += 8 * (regularsLeft + newcomersLeft) / (13 * difficultyParams[1] / slotsPerDay);
						djCounts[dj]++;
					}

					// The locals are copies; without writing them back the tick changes nothing.
					balances[slot] = regulars;
					debts[slot] = newcomers;
					carryA[slot] = regularsLeft;
					animIds[slot] = newcomersLeft;
					dayBalanceA[dayIndex] = regularsQueue;
					dayBalanceB[dayIndex] = newcomersQueue;
					dayCounts[dj] = level;
					itemAmounts[dj] = experience;
				}
			}
		}

		// Share the day's guests among the shifts by each DJ's weight
		int totalRegulars = 0;
		int totalNewcomers = 0;
		int totalWeight = 0;

		for (int shift = 0; shift < slotsPerDay; shift++) {
			byte slot = (byte) (dayIndex + shift * 7);
			totalRegulars += balances[slot];
			totalNewcomers += debts[slot];
			if (charWidths[slot] < 10)
				totalWeight += Math.max(dayCounts[charWidths[slot]] - djCounts[charWidths[slot]], 1) * 10;
		}

		// At least 1 so a day with no booked DJ does not divide by zero.
		int weight = Math.max(totalWeight, 1);

		for (int shift = 0; shift < slotsPerDay; shift++) {
			byte slot = (byte) (dayIndex + shift * 7);

			if (charWidths[slot] <= 9) {
				balances[slot] = (byte) (totalRegulars * Math.max(dayCounts[charWidths[slot]] -
						djCounts[charWidths[slot]], 1) * 10 / weight);
				debts[slot] = (byte) (totalNewcomers * Math.max(dayCounts[charWidths[slot]] -
						djCounts[charWidths[slot]], 1) * 10 / weight);
			}
		}

		// Move guests beyond 200 per slot to one of the next shifts
		int overflow = 0;

		for (int shift = 0; shift < slotsPerDay; shift++) {

			byte slot = (byte) (dayIndex + shift * 7);

			if (balances[slot] + debts[slot] > 200) {
				overflow += balances[slot] + debts[slot] - 200;
				balances[slot] -= overflow / 2;
				debts[slot] -= overflow / 2;

				if (charWidths[dayIndex + (shift + 1) % slotsPerDay * 7] < 10
						&& balances[dayIndex + (shift + 1) % slotsPerDay * 7]
								+ debts[dayIndex + (shift + 1) % slotsPerDay * 7] < 200) {
					balances[dayIndex + (shift + 1) % slotsPerDay * 7] += overflow / 2;
					debts[dayIndex + (shift + 1) % slotsPerDay * 7] += overflow / 2;

				} else if (charWidths[dayIndex + (shift + 2) % slotsPerDay * 7] < 10
						&& balances[dayIndex + (shift + 2) % slotsPerDay * 7]
								+ debts[dayIndex + (shift + 2) % slotsPerDay * 7] < 200) {
					balances[dayIndex + (shift + 2) % slotsPerDay * 7] += overflow / 2;
					debts[dayIndex + (shift + 2) % slotsPerDay * 7] += overflow / 2;

				}

			}
		}

		// Remember the day the stock ran out as a negative value
		if (bestTimes[0] == 0) {
			// Stored as -(day+1) so that a stock emptied on day 0 still reads as negative rather
			// than as an ordinary zero; generateReport decodes it and resets it to 0.
			bestTimes[0] = 0 - dayIndex - 1;
		}

		if (bestTimes[1] == 0) {
			bestTimes[1] = 0 - dayIndex - 1;
		}
	}

	/**
	 * Indices 0–8 use preloaded portraits. Any other index loads a generic one chosen by
	 * genderFlags[djGender], not by djIndex.
	 */
	public void DJSelect(byte djIndex) {
		try {
			// Cleared first, so a failed load leaves null instead of the previous DJ's image, and
			// the size fields keep their old values.
			game.iconImage = null;

			switch (djIndex) {
				case 0:
					game.iconImage = this.menuImage;
					break;

				case 1:
					game.iconImage = djImage1;
					break;

				case 2:
					game.iconImage = djImage2;
					break;

				case 3:
					game.iconImage = backgroundImage;
					break;

				case 4:
					game.iconImage = buttonImage;
					break;

				case 5:
					game.iconImage = bannerImage;
					break;

				case 6:
					game.iconImage = iconImage;
					break;

				case 7:
					game.iconImage = arrowImage;
					break;

				case 8:
					game.iconImage = bannerImage2;
					break;

				default:
					game.iconImage = Image.createImage(genderFlags[djGender]
							? "/dj-female.png" : "/dj-male.png");
					break;
			}

			game.clipWidth = game.iconImage.getWidth();
			game.clipHeight = game.iconImage.getHeight();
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
	// The length of commandBuffer that makes paint show each item in the panel.
	private static final byte[] ITEM_LENGTHS = {4, 6, 9, 5, 3, 7};
	// The removal mode looks for the piece under the cursor in this order, big bars first.
	private static final byte[] REMOVE_ORDER = {2, 12, 10, 11, 1, 9, 3, 7, 8, 0};

	/**
	 * Reads the key that keyPressed stored, once per frame, and acts on it in the current screen.
	 */
	public void handleInput() {
		int key = game.lastKey;
		if (key == 123456789)
			return;
		game.lastKey = 123456789;
		// The number keys 2, 4, 5, 6 and 8 stand for the pad; the soft keys and # have no game action.
		int action = 0;
		switch (key) {
		case 50: action = Canvas.UP; break;
		case 52: action = Canvas.LEFT; break;
		case 53: action = Canvas.FIRE; break;
		case 54: action = Canvas.RIGHT; break;
		case 56: action = Canvas.DOWN; break;
		case -6: case -7: case 35: break;
		default:
			action = game.getGameAction(key);
		}
		boolean select = action == Canvas.FIRE || key == -6;
		boolean back = key == -7;
		int row = djGender;

		switch (screenState) {
		case 27:
			moveCursor(action, 5);
			if (select) {
				game.labels = LoadStringsFromFile(djGender);
				ToMainMenu();
			}
			break;
		case 2:
			moveCursor(action, 4);
			if (back) {
				exitGame();
			} else if (select && row == 0) {
				screenState = 7;
				djGender = 0;
			} else if (select && row == 1) {
				dayPhase = 2;
				screenState = 9;
				djGender = (byte) (game.initialized ? 0 : 1);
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
				do {
					moveCursor(action, 3);
				} while (djGender == 1 && (RecordStore.listRecordStores() == null || RecordStore.listRecordStores().length == 1)
						|| djGender == 2 && !gameEnded);
			}
			if (back) {
				screenState = 2;
				djGender = 0;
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
				game.initialized = row == 0;
				try {
					RecordStore rs = RecordStore.openRecordStore("MoS_music", true);
					byte[] record = {(byte) (game.initialized ? 1 : 0)};
					rs.setRecord(1, record, 0, record.length);
					rs.closeRecordStore();
				} catch (Exception e) {
					e.printStackTrace();
				}
				game.stopMusic();
				if (game.initialized && dayPhase == 2)
					game.playMidi("HipHop2.mid");
			}
			if (select || back) {
				screenState = dayPhase;
				djGender = (byte) (dayPhase == 2 ? 1 : 2);
			}
			break;
		case 10:
		case 12:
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
				if (row == 0) {
					hasSave = !hasSave;
				} else if (row == 1) {
					colorIndex = cycle(colorIndex, 7, action == Canvas.LEFT, true);
				} else {
					genderFlags[9] = !genderFlags[9];
					try {
						game.iconImage = Image.createImage(genderFlags[9] ? "/dj-female.png" : "/dj-male.png");
						game.clipWidth = game.iconImage.getWidth();
						game.clipHeight = game.iconImage.getHeight();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (back) {
				ToMainMenu();
				screenState = 7;
			} else if (select) {
				// Tips off: every tip counts as shown already.
				for (int i = 0; hasSave && i < messageShown.length; i++)
					messageShown[i] = true;
				boolean[] popularStyles = {false, true, true, false, true, false, false};
				scheduleIds[9] = colorIndex;
				enabledSlots[9] = popularStyles[colorIndex];
				// The week-0 save was taken before the club was paid for and these choices were
				// made; SaveGame saves them and goes on to ToGameMenu.
				SaveGame();
			}
			break;
		case 3:
			djGender = cycle(djGender, 7, action == Canvas.LEFT, action == Canvas.RIGHT);
			if (back) {
				screenState = 8;
				djGender = 0;
			} else if (select) {
				screenState = new byte[] {15, 16, 17, 18, 19, 20, 25}[row];
				djGender = 0;
				colorIndex = 0;
				if (row == 1)
					currentTitle = game.labels[71].substring(game.labels[71].indexOf('\n') + 1);
				if (row == 5) {
					djGender = (byte) (charWidths[0] == 11 ? 10 : charWidths[0]);
					DJSelect(djGender);
				}
			}
			break;
		case 8:
			moveCursor(action, 4);
			if (back) {
				screenState = 3;
				djGender = 6;
			} else if (select && row == 0) {
				ToWeekDayMode();
			} else if (select && row == 1) {
				ToBuildMode();
			} else if (select && row == 2) {
				dayPhase = 8;
				screenState = 9;
				djGender = (byte) (game.initialized ? 0 : 1);
			} else if (select) {
				ToMainMenu();
			}
			break;
		case 15:
			moveCursor(action, 3);
			if (action == Canvas.LEFT && baseRates[row] > 0)
				baseRates[row]--;
			if (action == Canvas.RIGHT && baseRates[row] < (row == 0 ? 120 : 45))
				baseRates[row]++;
			backToOffice(back, 0);
			break;
		case 16:
			moveCursor(action, slotsPerDay < 3 ? 4 : 3);
			if (row < 2 && action == Canvas.LEFT && difficultyParams[row] > 1)
				difficultyParams[row]--;
			if (row < 2 && action == Canvas.RIGHT && difficultyParams[row] < 9)
				difficultyParams[row]++;
			if (select && row == 2 && slotsPerDay > 1)
				slotsPerDay--;
			if (select && row == 3) {
				slotsPerDay++;
				if (slotsPerDay == 3)
					djGender = 2;
			}
			currentTitle = game.labels[71 + djGender].substring(game.labels[71 + djGender].indexOf('\n') + 1);
			backToOffice(back, 1);
			break;
		case 17:
			moveCursor(action, 4);
			colorIndex = cycle(colorIndex, 7, action == Canvas.LEFT, action == Canvas.RIGHT);
			if (select && row == 3) {
				categoryTypes[colorIndex] = 4;
			} else if (select && pay(new int[] {limitD, limitC, limitB}[row])) {
				categoryTypes[colorIndex] = (byte) row;
			}
			backToOffice(back, 2);
			break;
		case 18:
			moveCursor(action, 4);
			// One album and one tour at a time, and no tour while an album is picked.
			if (select && row > 1 && (blockedDJs != null || row == 3 && blockedDJsWeek != null))
				break;
			if (select && row > 1 && money < baseAmounts[row]) {
				ToMsgMode(game.labels[63], (byte) -1, (byte) -1);
			} else if (select && row > 1) {
				// The album's twelve tracks or the tour's three DJs, none picked yet (11).
				byte[] picks = new byte[row == 2 ? 12 : 3];
				for (int i = 0; i < picks.length; i++)
					picks[i] = 11;
				if (row == 2) {
					blockedDJs = picks;
					sessionCost = baseAmounts[2];
				} else {
					blockedDJsWeek = picks;
					payMultiplier = 2;
					clubCost = baseAmounts[3];
				}
				screenState = 24;
				colorIndex = 0;
				djGender = 0;
				DJSelect(djGender);
			} else if (select && pay(baseAmounts[row])) {
				for (int i = 0; i < 7; i++) {
					if (row == 0)
						dayBalanceA[i] += 10;
					else
						dayBalanceB[i] += 10;
				}
			}
			backToOffice(back, 3);
			break;
		case 24: {
			boolean album = blockedDJs != null;
			byte[] picks = album ? blockedDJs : blockedDJsWeek;
			if (action == Canvas.LEFT || action == Canvas.RIGHT) {
				djGender = cycle(djGender, 11, action == Canvas.LEFT, true);
				DJSelect(djGender);
			}
			if (select && djGender != 10 && colorIndex < picks.length && !isDJAvailble(djGender)) {
				ToMsgMode(game.labels[77], (byte) -1, (byte) -1);
			} else if (select && djGender != 10 && colorIndex < picks.length) {
				picks[colorIndex++] = djGender;
				int fee = djGender == 9 ? 0 : dailyPay[djGender] * 5 * 10;
				if (album)
					sessionCost += fee;
				else
					clubCost += fee * payMultiplier;
			}
			if (select && (djGender == 10 || colorIndex == picks.length) && pay(album ? sessionCost : clubCost)) {
				int levels = 0;
				for (int i = 0; i < colorIndex; i++)
					levels += dayCounts[picks[i]];
				if (album) {
					bonusStartWeek = weekCount;
					bonusLength = 4;
					bonusAmount = levels * baseGain;
				} else {
					lastDJWeek = weekCount;
					dayRange = payMultiplier;
					lastFrameTime = levels * bonusGain * payMultiplier;
				}
				ToGameMenu();
				djGender = 3;
			} else if (back) {
				if (album)
					blockedDJs = null;
				else
					blockedDJsWeek = null;
				ToGameMenu();
				djGender = 3;
			}
			break;
		}
		case 19:
			djGender = cycle(djGender, 6, action == Canvas.LEFT, action == Canvas.RIGHT || key == -6);
			backToOffice(back, 4);
			break;
		case 20:
			if (action == Canvas.LEFT || action == Canvas.RIGHT) {
				colorIndex = cycle(colorIndex, 7 * slotsPerDay, action == Canvas.LEFT, true);
				djGender = (byte) (charWidths[colorIndex] == 11 ? 10 : charWidths[colorIndex]);
				DJSelect(djGender);
			}
			if (action == Canvas.UP || action == Canvas.DOWN) {
				djGender = cycle(djGender, 11, action == Canvas.UP, true);
				DJSelect(djGender);
			}
			if (select && !isDJAvailbleToday(djGender, colorIndex)) {
				ToMsgMode(game.labels[77], (byte) -1, (byte) -1);
			} else if (select && pay(djGender == 9 || djCounts[djGender] % 2 == 0 && djCounts[djGender] > 0 ? 0 : dailyPay[djGender] * 10)) {
				byte booked = charWidths[colorIndex];
				if (booked < 10)
					djCounts[booked]--;
				if (booked == 9)
					animFrame2 = -1;
				charWidths[colorIndex] = djGender;
				if (djGender < 10)
					djCounts[djGender]++;
				if (djGender == 9)
					animFrame2 = colorIndex;
			}
			if (back) {
				ToGameMenu();
				djGender = 5;
			}
			break;
		case 25:
			moveCursor(action, 2);
			if (action == Canvas.RIGHT && pay(ammo)) {
				bestTimes[row] += 1000;
				columnOffsets[(weekCount % 2 << 1) + row] += ammo;
			} else if (action == Canvas.LEFT && bestTimes[row] >= 1000) {
				bestTimes[row] -= 1000;
				columnOffsets[(weekCount % 2 << 1) + row] -= ammo;
				money += ammo;
			}
			backToOffice(back, 6);
			break;
		case 4:
			handleBuildInput(key, action, select, back);
			break;
		case 22:
			if (action == Canvas.LEFT && game.cursorX > 0)
				game.cursorX--;
			if (action == Canvas.RIGHT && game.cursorX < 40 - game.screenWidth / 20)
				game.cursorX++;
			if (action == Canvas.UP && game.cursorY > 0)
				game.cursorY--;
			if (action == Canvas.DOWN && game.cursorY < 13 - (game.screenHeight - game.bottomMargin) / 20)
				game.cursorY++;
			if (key == -6) {
				ToMsgMode(game.labels[70], (byte) -1, (byte) -1);
			} else if (back) {
				// Skip: the rest of the night's ticks now, then update ends the night.
				while (game.level < 30)
					weekdayTick();
				game.pauseTime = System.currentTimeMillis() - 30001L;
			}
			break;
		case 14:
			if (key == -6) {
				ToMsgMode(game.labels[70], (byte) -1, (byte) -1);
			} else if (back && djActive) {
				ToMainMenu();
			} else if (back) {
				while (game.level < 30)
					weekdayTick();
				game.pauseTime = System.currentTimeMillis() - 60001L;
			} else if (!isWon && (action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.FIRE || action == Canvas.UP || action == Canvas.DOWN)) {
				if (action == Canvas.FIRE)
					animFrame = !animFrame;
				if (action == Canvas.UP || action == Canvas.DOWN) {
					if (animFrame)
						cursorSubRow++;
					else
						alpha++;
				}
				// The card each key plays: LEFT 1, RIGHT 2, FIRE 3, UP 4, DOWN 5.
				byte card = (byte) (action == Canvas.LEFT ? 1 : action == Canvas.RIGHT ? 2 : action == Canvas.FIRE ? 3 : action == Canvas.UP ? 4 : 5);
				// The deck that key acts on: the left or right one, or the live one.
				boolean left = action == Canvas.LEFT || action != Canvas.RIGHT && animFrame;
				hasSave = cardTypes[0] == card;
				if (hasSave) {
					isWon = true;
					currentMax++;
					cursorColor = 0x00FF00;
				} else {
					cursorColor = 0xFF0000;
				}
				// A right scratch raises only the deck counter.
				if (left && (!hasSave || card < 4))
					cursorRow += hasSave ? 1 : -1;
				else if (!hasSave || card < 4)
					cursorCol += hasSave ? 1 : -1;
			}
			break;
		case 23:
			if (select || back && messageFlags[0]) {
				dropMessage();
				if (messages == null) {
					byte target = select ? dayPhase : energy;
					game.togglePause();
					if (!(select ? game.keyHeld : game.soundOn))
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

	// Moves the list cursor djGender up or down over rows 0 .. rows - 1, wrapping around.
	private void moveCursor(int action, int rows) {
		djGender = cycle(djGender, rows, action == Canvas.UP, action == Canvas.DOWN);
	}

	// Steps a value over 0 .. count - 1, wrapping around: one back when less, one on when more.
	private static byte cycle(int value, int count, boolean less, boolean more) {
		return (byte) ((value + (less ? count - 1 : more ? 1 : 0)) % count);
	}

	// Back from an office screen to the office, with the cursor on that screen's icon.
	private void backToOffice(boolean back, int icon) {
		if (back) {
			screenState = 3;
			djGender = (byte) icon;
		}
	}

	// Takes the price (in tenths) from money, or shows that there is not enough of it.
	private boolean pay(int price) {
		if (money < price) {
			ToMsgMode(game.labels[63], (byte) -1, (byte) -1);
			return false;
		}
		money -= price;
		return true;
	}

	// Drops the first message and its flag; after the last one both lists are null.
	private void dropMessage() {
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

	// Build mode: commandBuffer[0] is the sub-mode (4 the item panel), [1] and [2] the cursor cell
	// on screen; djGender is the item.
	private void handleBuildInput(int key, int action, boolean select, boolean back) {
		byte mode = commandBuffer[0];
		int x = commandBuffer[1], y = commandBuffer[2];
		if (mode == 4 && (action == Canvas.LEFT || action == Canvas.RIGHT)) {
			djGender = cycle(djGender, 6, action == Canvas.LEFT, true);
			commandBuffer = new byte[ITEM_LENGTHS[djGender]];
			setCommandArgs(4, x, y, 1, 0, 0, 0, 0, 0);
		} else if (mode == 4 && select) {
			commandBuffer[0] = ITEM_MODES[djGender][0];
		} else if (mode == 4 && back) {
			countRooms();
			ToGameMenu();
			return;
		} else if (back) {
			commandBuffer[0] = 4;
		} else if (key == 35) {
			byte[] modes = ITEM_MODES[djGender];
			for (int i = 0; i < modes.length; i++)
				if (modes[i] == mode)
					commandBuffer[0] = modes[(i + 1) % modes.length];
		} else if (action == Canvas.LEFT || action == Canvas.RIGHT || action == Canvas.UP || action == Canvas.DOWN) {
			// The cursor moves over the whole cells on screen; at an edge the camera scrolls instead.
			int dx = action == Canvas.LEFT ? -1 : action == Canvas.RIGHT ? 1 : 0;
			int dy = action == Canvas.UP ? -1 : action == Canvas.DOWN ? 1 : 0;
			int columns = game.screenWidth / 20, rows = (game.screenHeight - game.bottomMargin) / 20;
			if (x + dx >= 0 && x + dx < columns)
				commandBuffer[1] += dx;
			else if (game.cursorX + dx >= 0 && game.cursorX + dx <= 40 - columns)
				game.cursorX += dx;
			if (y + dy >= 0 && y + dy < rows)
				commandBuffer[2] += dy;
			else if (game.cursorY + dy >= 0 && game.cursorY + dy <= 13 - rows)
				game.cursorY += dy;
		} else if (select && mode == 5) {
			removePiece(game.cursorX + x, game.cursorY + y);
		} else if (select && !hasSave && pay(new int[] {cameraX, bonus, limitJ, delay, cameraY}[djGender])) {
			byte[] piece = PIECES[mode];
			for (int i = 0; i < piece.length; i += 3)
				clubData[(game.cursorY + y + piece[i + 1]) * 40 + game.cursorX + x + piece[i]] = piece[i + 2];
		}
		// The red cross: the piece would cover something other than plain floor, leave the map or
		// lie in a closed room.
		hasSave = false;
		byte[] piece = PIECES[commandBuffer[0]];
		for (int i = 0; piece != null && i < piece.length; i += 3) {
			int column = game.cursorX + commandBuffer[1] + piece[i];
			int line = game.cursorY + commandBuffer[2] + piece[i + 1];
			hasSave |= column > 39 || line > 12 || clubData[line * 40 + column] != 0
					|| column < 14 && slotsPerDay < 2 || column > 25 && slotsPerDay < 3;
		}
	}

	// Turns the piece that covers the cell back into plain floor; door, booths and walls stay.
	private void removePiece(int column, int line) {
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
	 * djPay the dance-floor cells, djBonus the bar cells, djFees the toilets and seats, each at most 100.
	 */
	public void countRooms() {
		int[] counts = new int[9];
		for (int i = 0; i < clubData.length; i++) {
			int room = (i % 40 < 14 ? 1 : 0) + (i % 40 > 25 ? 2 : 0);
			byte tile = clubData[i];
			if (tile == 1)
				counts[room]++;
			else if (tile >= 19 && tile <= 23 || tile >= 26 && tile <= 34)
				counts[3 + room]++;
			else if (tile == 24 || tile == 25 || tile >= 35 && tile <= 39)
				counts[6 + room]++;
		}
		for (int room = 0; room < 3; room++) {
			djPay[room] = (byte) Math.min(counts[room], 100);
			djBonus[room] = (byte) Math.min(counts[3 + room], 100);
			djFees[room] = (byte) Math.min(counts[6 + room], 100);
		}
	}
}
