import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class MoS_MIDLet extends MIDlet {

	public static boolean dayEventPending = false;

	public static GameScreen screen;
	public Image djPortrait0;
	public Image djPortrait1;
	public Image djPortrait2;
	public Image djPortrait3;
	public Image djPortrait4;
	public Image djPortrait5;
	public Image djPortrait6;
	public Image djPortrait7;
	public Image djPortrait8;

	public static int thirdShiftDjPopularity;
	public static int secondShiftDjPopularity;
	public static int firstShiftDjPopularity;
	public static byte stateCode;
	public static byte selectedDj;
	public static boolean[] eventShown;
	public static int weekCount;
	public static int reportIndex;
	public static boolean[] djPreferred;
	public static byte[] djLevel;
	public static byte[] djPopularity;
	public static byte[] djShiftsWorked;
	public static short[] djExperience;
	public static boolean[] djIsFemale;

	// Experience needed to reach each next DJ level
	public static short xpToLevel2;
	public static short xpToLevel3;
	public static short xpToLevel4;
	public static short xpToLevel5;
	public static short xpToLevel6;
	public static short xpToLevel7;
	public static short xpToLevel8;
	public static short xpToLevel9;
	public static short xpToLevel10;

	public static byte shiftsPerDay;

	public static byte[] clubSize;

	public static int totalEarnings;

	public static int balance;

	public static byte[] prices;

	public static short[] crowdRating;

	public static short[] salesRating;

	public static byte[] priceScores;

	public int[] reportLines;

	public static byte[] dayTheme;

	public static int reportColor;
	public static int reportShadeColor;

	public static int earningsMilestone;

	public static byte[] schedule;

	public static byte currentDay;
	public static byte thirdShiftSlot;
	public static byte secondShiftSlot;

	public static byte[] shiftNewcomersCap;

	public static byte[] shiftRegularsCap;

	public static byte[] slotRegulars;

	public static byte[] slotNewcomers;

	public static short[] dayRegularsQueue;

	public static short[] dayNewcomersQueue;

	public static short[] slotRegularsDemand;

	public static short[] slotNewcomersDemand;

	public static short[] dayRegularsAdmitted;

	public static short[] dayNewcomersAdmitted;

	public static int[] weeklyStockSales;

	public static int[] stock;

	public static int[] weeklyCosts;

	public static int[] weeklyTicketRevenue;

	public static int[] dailyRevenue;

	public void generateReport() {
		reportLines = new int[7];

		// Returns before the daily counters are cleared.
		if (weekCount == 0) {
			// Opening report before the first week
			reportLines[0] = 99;

			reportIndex = 0;

			return;
		}

		int bestRevenue = 0;

		int bestDay = 0;

		int busiestCrowd = 0;

		for (int day = 0; day < 7; day++) {
			if (dailyRevenue[day] > bestRevenue) {
				bestRevenue = dailyRevenue[day];
				bestDay = day;
			}

			// The daily counters are cleared while being read, so a second call in the same week
			// sees zeros and reports a quiet week.
			dailyRevenue[day] = 0;

			if (dayRegularsAdmitted[day] + dayNewcomersAdmitted[day] > busiestCrowd)
				busiestCrowd = dayRegularsAdmitted[day] + dayNewcomersAdmitted[day];

			dayRegularsAdmitted[day] = 0;
			dayNewcomersAdmitted[day] = 0;
		}

		int quietWeek = 1;

		if (busiestCrowd != 0) {
			// Announce the best day and its crowd
			ToMsgMode(screen.label[156] +
					screen.label[32 + bestDay].substring(0,
							screen.label[32 + bestDay].length() - 1)
					+ screen.label[157] +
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

		for (int slot = 0; slot < shiftsPerDay * 7; slot++)
			salesSum += salesRating[slot];

		int salesAverage = salesSum / (shiftsPerDay * 7);

		if (salesAverage < 8) {
			reportLines[3] = 87;
		} else if (salesAverage < 16) {
			reportLines[3] = 88;
		} else {
			reportLines[3] = 89;
		}

		// Same scale against 45: price 15 scores 66 and 45 scores 0.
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

		// Cleared here and then reused as a running booking count, so each booking adds the level
		// minus that DJ's earlier bookings. Example: a level-3 DJ booked four times adds 3+2+1+0 =
		// 6. Entry 10 exists for the empty-slot value.
		for (int dj = 0; dj < 11; dj++) {
			djShiftsWorked[dj] = 0;
		}

		// Count how far each booked DJ's shifts fall short of the DJ's level
		int missingLevels = 0;

		int emptySlots = 0;

		for (int slot = 0; slot < shiftsPerDay * 7; slot++) {
			if (schedule[slot] == 10)
				emptySlots++;

			if (schedule[slot] != 11) {
				missingLevels += djShiftsWorked[schedule[slot]] >= djLevel[schedule[slot]] ? 0
						: djLevel[schedule[slot]] - djShiftsWorked[schedule[slot]];
				djShiftsWorked[schedule[slot]]++;
			}
		}

		// At least 1 so a week with every slot empty does not divide by zero. Slots holding 11 are
		// neither scored nor subtracted.
		int averageMissing = missingLevels / Math.max(shiftsPerDay * 7 - emptySlots, 1);

		if (averageMissing > 6) {
			reportLines[6] = 96;
		} else if (averageMissing > 3) {
			reportLines[6] = 97;
		} else {
			reportLines[6] = 98;
		}

		int totalRegulars = 0;

		int totalNewcomers = 0;

		for (int slot = 0; slot < 7 * shiftsPerDay; slot++) {
			totalRegulars += slotRegulars[slot];
		}

		for (int slot = 0; slot < 7 * shiftsPerDay; slot++) {
			totalNewcomers += slotNewcomers[slot];
		}

		if (totalRegulars >= totalNewcomers * 2 && quietWeek == 0) {
			reportColor = 5608191;
			reportShadeColor = 3169697;

			if (!eventShown[8]) {
				ToMsgMode(screen.label[180], (byte) -1, (byte) -1);
				eventShown[8] = true;
			}
		} else if (totalNewcomers >= totalRegulars * 2 && quietWeek == 0) {
			reportColor = 11292356;
			reportShadeColor = 9841566;

			if (!eventShown[9]) {
				ToMsgMode(screen.label[181], (byte) -1, (byte) -1);
				eventShown[9] = true;
			}
		} else {
			reportColor = 32768;
			reportShadeColor = 23040;
		}

		if (totalEarnings > earningsMilestone) {
			reportColor = 16504909;
			reportShadeColor = 12428873;

			ToMsgMode(screen.label[75] + earningsMilestone / 10,
					(byte) -1, (byte) -1);

			// Doubling means at most one message per report, even when earnings passed several
			// milestones.
			earningsMilestone <<= 1;
		}

		// This is a two-week buffer: entries 0–1 belong to even weeks and 2–3 to odd weeks. Last
		// week's unit counts become money at prices[1]+10 and prices[2]+25, then this week's pair
		// is cleared. Example: weekCount 3 converts entries 0–1 and clears 2–3.
		weeklyStockSales[(weekCount - 1) % 2 << 1] *= prices[1] + 10;
		weeklyStockSales[1 + ((weekCount - 1) % 2 << 1)] *= prices[2] + 25;

		weeklyStockSales[weekCount % 2 << 1] = 0;
		weeklyStockSales[1 + (weekCount % 2 << 1)] = 0;

		weeklyCosts[weekCount % 2 << 1] = 0;
		weeklyCosts[1 + (weekCount % 2 << 1)] = 0;

		// A negative stock value holds the day the stock ran out
		if (stock[0] < 0) {
			// A stock below zero holds minus one minus the day it ran out, and the pre-increment
			// turns that into minus the day. Example: a run-out on day 2 is stored as -3, becomes
			// -2, and gives dayLabel 34.
			int dayLabel = 32 + -1 * ++stock[0];
			ToMsgMode(screen.label[184] +
					screen.label[dayLabel].substring(0,
							screen.label[dayLabel].length() - 1),
					(byte) -1, (byte) -1);

			stock[0] = 0;
		}

		if (stock[1] < 0) {
			int dayLabel = 32 + -1 * ++stock[1];
			ToMsgMode(screen.label[185] +
					screen.label[dayLabel].substring(0,
							screen.label[dayLabel].length() - 1),
					(byte) -1, (byte) -1);

			stock[1] = 0;
		}

		ToMsgMode(screen.label[168] + screen.label[31] +
						(balance / 10),
				(byte) -1, (byte) -1);
	}

	public void weekdayTick() {
		screen.tick++;

		// Popularity of each shift's DJ for the day, or 99 when the slot holds no DJ (10 or
		// above).
		if (!MoS_MIDLet.dayEventPending) {
			byte dj = schedule[currentDay];

			if (dj < 10) {
				firstShiftDjPopularity = djPopularity[dj];
			} else {
				firstShiftDjPopularity = 99;
			}

			if (shiftsPerDay > 1) {
				byte secondDj = schedule[secondShiftSlot];

				byte thirdDj = schedule[thirdShiftSlot];

				if (secondDj < 10) {
					secondShiftDjPopularity = djPopularity[secondDj];
				} else {
					secondShiftDjPopularity = 99;
				}

				if (thirdDj < 10) {
					thirdShiftDjPopularity = djPopularity[thirdDj];
				} else {
					thirdShiftDjPopularity = 99;
				}
			}
		}

		for (int shift = 0; shift < shiftsPerDay; shift++) {
			// The schedule is laid out shift by shift, seven days each: day 3 of the third shift
			// is slot 17.
			byte slot = (byte) (currentDay + shift * 7);

			byte dj = schedule[slot];

			// Slots 10 and 11 hold no DJ
			if (dj != 10 && dj != 11) {
				byte level = djLevel[dj];
				short experience = djExperience[dj];
				byte regulars = slotRegulars[slot];
				byte newcomers = slotNewcomers[slot];
				short regularsDemand = slotRegularsDemand[slot];
				short newcomersDemand = slotNewcomersDemand[slot];
				short regularsQueue = dayRegularsQueue[currentDay];
				short newcomersQueue = dayNewcomersQueue[currentDay];

				if (dj != 10) {
					// During the first 30 ticks the excess over the cap drains by
					// excess/(31-tick). At tick 30 the divisor is 1 and all excess goes. Example:
					// cap 5 gives a limit of 50, and 80 regulars at tick 1 lose 1.
					if (screen.tick <= 30) {
						if (shiftRegularsCap[shift] * 10 < regulars)
							regulars -= (regulars - shiftRegularsCap[shift] * 10) / (31 - screen.tick);

						// The limit uses integer math: cap 5 gives 7.
						if (shiftNewcomersCap[shift] * 3 / 2 < newcomers)
							newcomers -= (newcomers - shiftNewcomersCap[shift] * 3 / 2) / (31 - screen.tick);
					}

					if (stock[0] > 0)
						regularsDemand = (short) Math.min((short) (regularsDemand + regulars / 4), stock[0]);

					if (stock[1] > 0)
						newcomersDemand = (short) Math.min((short) (newcomersDemand + newcomers / 4), stock[1]);

					// At least 1 so an empty slot does not divide by zero.
					int crowd = regulars + newcomers == 0 ? 1 : regulars + newcomers;

					// Bar capacity per shift is split by the regulars' share of the crowd,
					// multiplying before dividing. Example: clubSize[1] 6 with 3 shifts gives 26;
					// 30 regulars out of 40 guests get 19, leaving 7 for newcomers. clubSize[1]
					// must be nonzero for the rating at tick 30.
					int regularsShare = 13 * clubSize[1] / shiftsPerDay * regulars / crowd;

					int regularsSold = Math.min(regularsDemand > regularsShare ? regularsShare : (int) regularsDemand,
							stock[0] >= 0 ? stock[0] : 0);

					// Unmet demand is kept in the slot and read for the sales rating at tick 30.
					short regularsLeft = (short) (regularsDemand - regularsSold);

					weeklyStockSales[0 + (weekCount % 2 << 1)] += regularsSold;

					dailyRevenue[currentDay] += regularsSold * (prices[1] + 10);

					stock[0] -= regularsSold;

					totalEarnings += regularsSold * (prices[1] + 10);

					int newcomersShare = 13 * clubSize[1] / shiftsPerDay - regularsShare;

					int newcomersSold = Math.min(newcomersDemand > newcomersShare ? newcomersShare : (int) newcomersDemand,
							stock[1] >= 0 ? stock[1] : 0);

					short newcomersLeft = (short) (newcomersDemand - newcomersSold);

					weeklyStockSales[1 + (weekCount % 2 << 1)] += newcomersSold;

					stock[1] -= newcomersSold;

					totalEarnings += newcomersSold * (prices[2] + 25);

					dailyRevenue[currentDay] += newcomersSold * (prices[2] + 25);

					// Guests arrive only in ticks below 15. Tick 15 scores the queue, and tick 30
					// scores unmet demand and counts the shift as worked.
					if (screen.tick < 15) {
						// Appeal falls by 10 for each shift the DJ has worked this week and never
						// goes below 0.
						int appeal = Math.max(level - djShiftsWorked[dj], 0) * 10;

						switch (dayTheme[currentDay]) {
							case 0:
								appeal = appeal * 3 / 2;
								break;

							case 1:
								appeal *= 2;
								break;

							case 2:
								// Preferred DJs only double on this theme; others triple.
								if (djPreferred[dj]) {
									appeal *= 2;
									break;
								}
								appeal *= 3;
								break;

							default:
								break;
						}

						int draw = appeal + priceScores[0];

						if (currentDay == 5 || currentDay == 4)
							draw = draw * 11 / 10;

						short regularsArriving = (short) (regularsQueue + (draw + priceScores[1]) / 45);

						if (screen.tick == 0)
							regularsArriving += (draw + priceScores[1]) / 3 % 15;

						short newcomersArriving = (short) (newcomersQueue + (draw + priceScores[2]) / 45);

						if (screen.tick == 0)
							newcomersArriving += (draw + priceScores[2]) / 3 % 15;

						// Per-shift entry cap; newcomersCap adds back the remainder lost by
						// halving. Example: clubSize[0] 3 with one shift gives 15/2 = 7 regulars
						// and 7+1 = 8 newcomers, 15 in all.
						int entryCap = clubSize[0] * 5 / 2 / shiftsPerDay;

						int regularsEntering = entryCap > regularsArriving ? (int) regularsArriving : entryCap;

						// The club holds at most 200 guests per slot
						if (regulars + newcomers + regularsEntering > 200)
							regularsEntering = 200 - regulars - newcomers;

						regularsQueue = (short) (regularsArriving - regularsEntering);

						regulars += regularsEntering;

						dayRegularsAdmitted[currentDay] += regularsEntering;

						// Experience grows by one for each admitted guest.
						short gainedExperience = (short) (experience + regularsEntering);

						totalEarnings += regularsEntering * (prices[0] + 70);

						weeklyTicketRevenue[weekCount % 2] += regularsEntering * (prices[0] + 70);

						dailyRevenue[currentDay] += regularsEntering * (prices[0] + 70);

						int newcomersCap = entryCap + clubSize[0] * 5 / shiftsPerDay % 2;

						int newcomersEntering = newcomersCap > newcomersArriving ? (int) newcomersArriving : newcomersCap;

						if (regulars + newcomers + newcomersEntering > 200)
							newcomersEntering = 200 - regulars - newcomers;

						newcomersQueue = (short) (newcomersArriving - newcomersEntering);

						newcomers += newcomersEntering;

						dayNewcomersAdmitted[currentDay] += newcomersEntering;

						experience = (short) (gainedExperience + newcomersEntering);

						totalEarnings += newcomersEntering * (prices[0] + 70);

						weeklyTicketRevenue[weekCount % 2] += newcomersEntering * (prices[0] + 70);

						dailyRevenue[currentDay] += newcomersEntering * (prices[0] + 70);

						// Level the DJ up once enough experience is gathered
						if (level == 1 && experience >= xpToLevel2) {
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
					} else if (screen.tick == 15) {
						// clubSize[0] must be nonzero here.
						crowdRating[currentDay] += 8 * (regularsQueue + newcomersQueue) / (5 * clubSize[0]);
					} else if (screen.tick == 30) {
						salesRating[currentDay] += 8 * (regularsLeft + newcomersLeft) / (13 * clubSize[1] / shiftsPerDay);
						djShiftsWorked[dj]++;
					}

					// The locals are copies; without writing them back the tick changes nothing.
					slotRegulars[slot] = regulars;
					slotNewcomers[slot] = newcomers;
					slotRegularsDemand[slot] = regularsLeft;
					slotNewcomersDemand[slot] = newcomersLeft;
					dayRegularsQueue[currentDay] = regularsQueue;
					dayNewcomersQueue[currentDay] = newcomersQueue;
					djLevel[dj] = level;
					djExperience[dj] = experience;
				}
			}
		}

		// Share the day's guests among the shifts by each DJ's weight
		int totalRegulars = 0;
		int totalNewcomers = 0;
		int totalWeight = 0;

		for (int shift = 0; shift < shiftsPerDay; shift++) {
			byte slot = (byte) (currentDay + shift * 7);
			totalRegulars += slotRegulars[slot];
			totalNewcomers += slotNewcomers[slot];
			if (schedule[slot] < 10)
				totalWeight += Math.max(djLevel[schedule[slot]] - djShiftsWorked[schedule[slot]], 1) * 10;
		}

		// At least 1 so a day with no booked DJ does not divide by zero.
		int weight = Math.max(totalWeight, 1);

		for (int shift = 0; shift < shiftsPerDay; shift++) {
			byte slot = (byte) (currentDay + shift * 7);

			if (schedule[slot] <= 9) {
				slotRegulars[slot] = (byte) (totalRegulars * Math.max(djLevel[schedule[slot]] -
						djShiftsWorked[schedule[slot]], 1) * 10 / weight);
				slotNewcomers[slot] = (byte) (totalNewcomers * Math.max(djLevel[schedule[slot]] -
						djShiftsWorked[schedule[slot]], 1) * 10 / weight);
			}
		}

		// Move guests beyond 200 per slot to one of the next shifts
		int overflow = 0;

		for (int shift = 0; shift < shiftsPerDay; shift++) {

			byte slot = (byte) (currentDay + shift * 7);

			if (slotRegulars[slot] + slotNewcomers[slot] > 200) {
				overflow += slotRegulars[slot] + slotNewcomers[slot] - 200;
				slotRegulars[slot] -= overflow / 2;
				slotNewcomers[slot] -= overflow / 2;

				if (schedule[currentDay + (shift + 1) % shiftsPerDay * 7] < 10
						&& slotRegulars[currentDay + (shift + 1) % shiftsPerDay * 7]
								+ slotNewcomers[currentDay + (shift + 1) % shiftsPerDay * 7] < 200) {
					slotRegulars[currentDay + (shift + 1) % shiftsPerDay * 7] += overflow / 2;
					slotNewcomers[currentDay + (shift + 1) % shiftsPerDay * 7] += overflow / 2;

				} else if (schedule[currentDay + (shift + 2) % shiftsPerDay * 7] < 10
						&& slotRegulars[currentDay + (shift + 2) % shiftsPerDay * 7]
								+ slotNewcomers[currentDay + (shift + 2) % shiftsPerDay * 7] < 200) {
					slotRegulars[currentDay + (shift + 2) % shiftsPerDay * 7] += overflow / 2;
					slotNewcomers[currentDay + (shift + 2) % shiftsPerDay * 7] += overflow / 2;

				}

			}
		}

		// Remember the day the stock ran out as a negative value
		if (stock[0] == 0) {
			// Stored as -(day+1) so that a stock emptied on day 0 still reads as negative rather
			// than as an ordinary zero; generateReport decodes it and resets it to 0.
			stock[0] = 0 - currentDay - 1;
		}

		if (stock[1] == 0) {
			stock[1] = 0 - currentDay - 1;
		}
	}

	/**
	 * Indices 0–8 use preloaded portraits. Any other index loads a generic one chosen by
	 * djIsFemale[selectedDj], not by djIndex.
	 */
	public void DJSelect(byte djIndex) {
		try {
			// Cleared first, so a failed load leaves null instead of the previous DJ's image, and
			// the size fields keep their old values.
			screen.djImage = null;

			switch (djIndex) {
				case 0:
					screen.djImage = this.djPortrait0;
					break;

				case 1:
					screen.djImage = djPortrait1;
					break;

				case 2:
					screen.djImage = djPortrait2;
					break;

				case 3:
					screen.djImage = djPortrait3;
					break;

				case 4:
					screen.djImage = djPortrait4;
					break;

				case 5:
					screen.djImage = djPortrait5;
					break;

				case 6:
					screen.djImage = djPortrait6;
					break;

				case 7:
					screen.djImage = djPortrait7;
					break;

				case 8:
					screen.djImage = djPortrait8;
					break;

				default:
					screen.djImage = Image.createImage(djIsFemale[selectedDj]
							? "/dj-female.png" : "/dj-male.png");
					break;
			}

			screen.djImageWidth = screen.djImage.getWidth();
			screen.djImageHeight = screen.djImage.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
