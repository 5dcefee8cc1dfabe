import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MoS_MIDLet extends MIDlet {

	public static boolean dayEventPending = false;
	public static GameScreen game;
	public Image menuImage;
	public Image iconImage;
	public static int gameMode;
	public static byte screenState;
	public static byte dayPhase;
	public static byte energy;
	public static boolean cheatMode = false;

	public static byte djGender;
	public static byte colorIndex;

	public static String currentTitle;
	public static String[] messages;
	public static boolean[] messageShown;
	public static boolean gameEnded;
	public static boolean djActive;
	public static boolean isWon;
	public static int weekCount;

	public static short counter;

	public static int[] cardValues;
	public static byte[] cardTypes;
	public static long nextEventTime;

	public static boolean hasSave;

	public static byte[] dayCounts;

	public static boolean[] genderFlags;

	public static byte cursorRow;
	public static byte cursorSubRow;
	public static byte alpha;
	public static byte currentMax;
	public static byte animFrame2;
	public static int bonusGain;
	public static int money;
	public static int maxMoney;
	public static int ammo;
	public static int delay;
	public static int bonus;
	public static int limitJ;
	public static int cameraX;
	public static byte[] baseRates;
	public static byte[] percentBars;
	public static int audienceCap;
	public static int accentColor;
	public static byte[] charWidths;
	public static byte dayIndex;
	public static byte dayIndexB;
	public static byte dayIndexC;
	public static byte[] commandBuffer;
	public static int lastDJWeek;
	public static int dayRange;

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
			if(id<=2){
				if (id > 0)
					stream.read(data, 0, 6069);
				if (id > 1)
					stream.read(data, 0, 6149);
			}
			else if(id>2){
				if (id > 2)
					stream.read(data, 0, 6069);
				if (id > 3)
					stream.read(data, 0, 6036);
			}	
			int count = stream.read(data, 0, maxChars);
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
			}
		}
		return buf;
	}

	
	public static void ToMainMenu() {
		if(cheatMode)
			maxMoney=10000000;
		audienceCap = 32768;
		accentColor = 23040;
		game.secondaryImage = null;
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
		game.secondaryImage = null;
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
		game.secondaryImage = null;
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
			game.secondaryImage = Image.createImage("/records.png");
			game.secondaryImageWidth = game.secondaryImage.getWidth();
			game.barHeight = game.secondaryImage.getHeight();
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
			game.secondaryImage = null;
			game.iconImage = null;
			System.gc();
			// Each bar shows the remaining share of its cap. For example, baseRates[0] = 30 gives
			// (120 - 30) * 100 / 120 = 75.
			percentBars[0] = (byte) ((120 - baseRates[0]) * 100 / 120);
			percentBars[1] = (byte) ((45 - baseRates[1]) * 100 / 45);
			percentBars[2] = (byte) ((45 - baseRates[2]) * 100 / 45);
			System.gc();

			try {
				game.secondaryImage = Image.createImage("/floor.png");
				game.secondaryImageWidth = game.secondaryImage.getWidth();
				game.barHeight = game.secondaryImage.getHeight();
				// floor.png holds 20 tiles side by side, and sprites.png holds 15 frames.
				game.floorTileWidth = game.secondaryImageWidth / 20;
				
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
			game.spriteFrameWidth = game.clipWidth / 15;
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
			game.mapCol = (byte) 14;
			// With a screen height of 160, the map starts at row 13 - 8 = 5.
			game.mapRow = (byte) (13 - game.screenHeight / 20);
			game.requestRepaint(5);
			screenState = 22;
			game.weekdayStarted = true;
			game.cursorX = game.cursorY = 0;
			game.buffer = new byte[game.cols * game.rows];
			for (int i = 0; i < game.cols * game.rows; i++)
				game.buffer[i] = 0;
			game.requestRepaint(6);

			game.pauseTime = System.currentTimeMillis();
			game.loading = false;
		}
	}

	public void ToBuildMode() {
		game.requestRepaint(0);
		game.secondaryImage = null;
		game.iconImage = null;
		System.gc();
		game.requestRepaint(1);
		try {
			game.secondaryImage = Image.createImage("/floor.png");
			game.secondaryImageWidth = game.secondaryImage.getWidth();
			game.barHeight = game.secondaryImage.getHeight();
			game.floorTileWidth = game.secondaryImageWidth / 20;
		} catch (Exception e) {
			System.out.println("exception in toMain: " + e.getMessage());
		}
		
		game.requestRepaint(4);

		game.mapCol = (byte) 14;
		game.mapRow = (byte) (13 - game.screenHeight / 20);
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
}
