import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MoS_MIDLet extends MIDlet {

	public static GameScreen game;
	public Image menuImage, backgroundImage, bannerImage, iconImage, bannerImage2;
	public static byte screenState;
	public static byte dayPhase;
	public static byte energy;
	public static byte colorIndex;
	public static String messages[];
	public static boolean[] messageShown, messageFlags;
	public static boolean gameEnded;
	public static boolean djActive;
	public static int weekCount;
	public static int dailyPay[];
	public static boolean[] enabledSlots;
	public static byte[] dayCounts;
	public static byte[] scheduleIds;
	public static byte djCounts[];
	public static byte[] djRatings;
	public static short itemAmounts[];
	public static boolean[] genderFlags;
	public static byte bonusLevels[];
	public static byte cursorRow, cursorCol, currentDay, currentMax, animFrame2;
	public static byte[] clubData;
	public static byte slotsPerDay;
	public static byte[] difficultyParams;
	public static int money, maxMoney, costPerUnit, baseCost;
	public static int[] baseAmounts, amounts;
	public static byte[] baseRates;
	public static short[] ticketSales, dailyTotals;
	public static byte[] percentBars;
	public int[] paletteIndices;
	public static byte[] categoryTypes;
	public static byte[] djSchedule;
	public static int audienceCap, maxAudience;
	public static int alertThreshold;
	public static byte[] charWidths;
	public static byte dayIndex, dayIndexB, dayIndexC;
	public static byte[] djFees, djPay, djBonus, balances, debts;
	public static short[] dayBalanceA, dayBalanceB, carryA, animIds, dailyIncomeA, dailyIncomeB;
	public static byte[] blockedDJs, blockedDJsWeek;
	public static int bonusStartWeek, lastDJWeek, bonusLength, dayRange;
	public static long bonusAmount, lastFrameTime;
	public static boolean[] djBooked;
	public static int[] costs, bestTimes, columnOffsets, rowOffsets, colorTable, dayIncome;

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
		maxAudience = 23040;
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
			datainputstream.read(clubData, 0, clubData.length);
			djSchedule = new byte[12];
			datainputstream.read(djSchedule, 0, djSchedule.length);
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
			difficultyParams[k] = 0;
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

		PreWeekSetup();
		game.requestRepaint(6);
		game.loading = false;
		// baseAmounts is copied after PreWeekSetup, so it picks up amounts as they stand after the
		// first week's setup.
		for (int j2 = 0; j2 < 4; j2++) {
			baseAmounts[j2] = amounts[j2];
		}

	}

	public void StartQuickDJMode() {
		djActive = true;
		dayCounts[9] = 0;
		cursorRow = 3;
		cursorCol = 3;
		currentDay = 0;
		try {
			game.arrowImage = Image.createImage("/menu_icons2.png");
			game.fieldS = game.arrowImage.getWidth();
			game.fieldH = game.arrowImage.getHeight();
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
		try {
			javax.microedition.rms.RecordStore recordstore = javax.microedition.rms.RecordStore.openRecordStore("MoS_saveGame", false);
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
			maxAudience = datainputstream.readInt();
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
			game.mapCol = 0;
			game.mapRow = 0;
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
			dataoutputstream.writeInt(maxAudience);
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
}
