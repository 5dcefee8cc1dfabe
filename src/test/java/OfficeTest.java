/*
 * Checks each office screen through the phone: price and staff bounds, opening rooms, theme
 * nights, flyers, album and tour bookings with their weeks away, DJ slots, stock and the report.
 * Tests open a screen with Phone.office(icon), and setup bodies put a value at its bound in the
 * frame that reads the key, so the press must leave it there. nextWeek ends a week the way update
 * does, raising weekCount then calling PreWeekSetup between frames, and returns the messages that
 * follow.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OfficeTest {
	static int money() throws Exception {
		return Phone.num("money");
	}

	static byte[] bytes(String name) throws Exception {
		return (byte[]) Phone.get(name);
	}

	/**
	 * The index is passed as a byte because call matches methods only by name and argument count,
	 * and reflection will not turn an Integer into a byte.
	 */
	static boolean available(int dj) throws Exception {
		return (Boolean) Phone.call("isDJAvailable", (byte) dj);
	}

	/** The week ends as update ends it: weekCount goes up, then PreWeekSetup; returns its messages. */
	static String nextWeek() throws Exception {
		Phone.frozen(() -> {
			Phone.set("weekCount", Phone.num("weekCount") + 1);
			Phone.call("PreWeekSetup");
		});
		return Phone.dismissMessages();
	}

	@Test
	public void pricesStepWithinTheirBounds() throws Exception {
		Phone.newGame();
		Phone.office(0);
		assertEquals(15, Phone.num("screenState"));
		Phone.press(Phone.RIGHT);
		assertEquals(51, bytes("prices")[0]);
		// Each setup puts a price at the bound the test expects (120 and 45 at the top, 0 at the
		// bottom), and the press must not move it past that bound.
		Phone.press(Phone.RIGHT, () -> bytes("prices")[0] = 120);
		assertEquals(120, bytes("prices")[0]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT, () -> bytes("prices")[1] = 45);
		assertEquals(45, bytes("prices")[1]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.LEFT, () -> bytes("prices")[2] = 0);
		assertEquals(0, bytes("prices")[2]);
		// RIGHT_SOFT returns to the office, screen 3, with the cursor on icon 0.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(3, Phone.num("screenState"));
		assertEquals(0, Phone.num("menuCursor"));
	}

	@Test
	public void staffStaysWithinOneToNineAndRoomsOpenAndClose() throws Exception {
		Phone.newGame();
		Phone.office(1);
		assertEquals(1, bytes("staff")[0]);
		// Staff counts stop at 1 going down and at 9 going up.
		Phone.press(Phone.LEFT);
		assertEquals(1, bytes("staff")[0]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT, () -> bytes("staff")[1] = 9);
		assertEquals(9, bytes("staff")[1]);
		// FIRE on the room row raises roomsOpen to 2. UP and two FIREs bring it back to 1.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(2, Phone.num("roomsOpen"));
		Phone.press(Phone.UP, Phone.FIRE, Phone.FIRE);
		assertEquals(1, Phone.num("roomsOpen"));
		assertTrue(((String) Phone.get("currentTitle")).length() > 0);
	}

	@Test
	public void themeNightIsBoughtAndRefusedWithoutMoney() throws Exception {
		Phone.newGame();
		Phone.office(2);
		int before = money();
		// RIGHT, DOWN, FIRE sets dayTheme[1] to 1 and takes themeNightPrice1 from money.
		Phone.press(Phone.RIGHT, Phone.DOWN, Phone.FIRE);
		assertEquals(1, bytes("dayTheme")[1]);
		assertEquals(before - Phone.num("themeNightPrice1"), money());
		Phone.press(Phone.UP);
		// With money one short of themeNightPrice0, the purchase shows label 63 and leaves
		// dayTheme[1] as it was. The message leads back to screen 17.
		Phone.press(Phone.FIRE, () -> Phone.set("money", Phone.num("themeNightPrice0") - 1));
		assertEquals(1, bytes("dayTheme")[1]);
		assertEquals(Phone.labels()[63], ((String[]) Phone.get("messages"))[0]);
		Phone.press(Phone.FIRE);
		assertEquals(17, Phone.num("screenState"));
		Phone.press(Phone.UP, Phone.FIRE);
		assertEquals(4, bytes("dayTheme")[1]);
	}

	@Test
	public void flyersRaiseEveryNightsQueue() throws Exception {
		Phone.newGame();
		Phone.office(3);
		int before = money();
		// One flyer purchase sets all seven nights' queues to 10 and charges promotionPrices[0].
		Phone.press(Phone.FIRE);
		for (int night = 0; night < 7; night++) assertEquals(10, ((short[]) Phone.get("dayRegularsQueue"))[night]);
		assertEquals(before - ((int[]) Phone.get("promotionPrices"))[0], money());
	}

	@Test
	public void albumChargesItsDjsAndPaysOutWhileTheyAreBlocked() throws Exception {
		Phone.newGame();
		Phone.office(3);
		int[] pay = (int[]) Phone.get("djFee");
		// An album costs promotionPrices[2] plus 50 times the fee of each DJ picked, here DJs 0
		// and 1.
		int cost = ((int[]) Phone.get("promotionPrices"))[2] + (pay[0] + pay[1]) * 50;
		int before = money();
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(24, Phone.num("screenState"));
		Phone.press(Phone.FIRE, Phone.RIGHT, Phone.FIRE);
		// a DJ picked already is refused
		Phone.press(Phone.LEFT, Phone.FIRE);
		assertEquals(Phone.labels()[77], ((String[]) Phone.get("messages"))[0]);
		Phone.press(Phone.FIRE, Phone.LEFT, Phone.FIRE);
		assertEquals(3, Phone.num("screenState"));
		assertEquals(before - cost, money());
		byte[] levels = bytes("djLevel");
		// albumIncome is the sum of the two DJs' levels times albumIncomePerLevel.
		assertEquals((levels[0] + levels[1]) * Phone.num("albumIncomePerLevel"), ((Long) Phone.get("albumIncome")).intValue());
		// no tour beside an album
		Phone.press(Phone.FIRE, Phone.UP, Phone.FIRE);
		assertEquals(18, Phone.num("screenState"));
		// For four weeks DJ 0 is unavailable and each week's messages include label 193. After
		// that albumDJs is null, the DJ is free again, and the label no longer appears.
		for (int week = 1; week <= 4; week++) {
			assertFalse(available(0));
			assertTrue(nextWeek().contains(Phone.labels()[193]));
		}
		assertNull(Phone.get("albumDJs"));
		assertTrue(available(0));
		assertFalse(nextWeek().contains(Phone.labels()[193]));
	}

	@Test
	public void tourChargesItsDjsForTwoWeeksAndPaysOutWhileTheyAreBlocked() throws Exception {
		Phone.newGame();
		Phone.office(3);
		// A tour costs promotionPrices[3] plus DJ 2's fee times 50 for each of its two weeks.
		int cost = ((int[]) Phone.get("promotionPrices"))[3] + ((int[]) Phone.get("djFee"))[2] * 50 * 2;
		int before = money();
		// three picks that cannot be paid: a fourth FIRE picks nothing more and only tries the payment again
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE, () -> Phone.set("money", ((int[]) Phone.get("promotionPrices"))[3]));
		Phone.press(Phone.FIRE, Phone.RIGHT, Phone.FIRE, Phone.RIGHT, Phone.FIRE, Phone.FIRE);
		int refused = Phone.num("tourCost");
		Phone.press(Phone.RIGHT, Phone.FIRE);
		assertEquals(Phone.labels()[63], ((String[]) Phone.get("messages"))[0]);
		Phone.press(Phone.FIRE);
		assertEquals(24, Phone.num("screenState"));
		assertArrayEquals(new byte[] {0, 1, 2}, bytes("tourDJs"));
		assertEquals(refused, Phone.num("tourCost"));
		// Money goes back to its first value before the tour screen is used again.
		Phone.press(Phone.RIGHT_SOFT, () -> Phone.set("money", before));
		Phone.press(Phone.FIRE);
		Phone.press(Phone.UP, Phone.FIRE, Phone.RIGHT, Phone.RIGHT, Phone.FIRE, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.FIRE);
		assertEquals(before - cost, money());
		assertEquals(2, Phone.num("tourWeeks"));
		// tourIncome is DJ 2's level times tourIncomePerLevel times the two weeks.
		assertEquals(bytes("djLevel")[2] * Phone.num("tourIncomePerLevel") * 2, ((Long) Phone.get("tourIncome")).intValue());
		for (int week = 1; week <= 2; week++) {
			assertFalse(available(2));
			assertTrue(nextWeek().contains(Phone.labels()[194]));
		}
		assertNull(Phone.get("tourDJs"));
		assertTrue(available(2));
	}

	@Test
	public void djsAreBookedIntoSlotsAndThePlayerMakesADjNight() throws Exception {
		Phone.newGame();
		Phone.office(5);
		assertEquals(20, Phone.num("screenState"));
		int before = money();
		while (Phone.num("menuCursor") != 1) Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(1, bytes("schedule")[0]);
		assertEquals(1, bytes("djNightsBooked")[1]);
		// Booking DJ 1 into slot 0 adds one to djNightsBooked[1] and charges ten times that DJ's
		// fee.
		assertEquals(before - ((int[]) Phone.get("djFee"))[1] * 10, money());
		Phone.press(Phone.RIGHT);
		while (Phone.num("menuCursor") != 9) Phone.press(Phone.UP);
		// Row 9 is the player's DJ, and booking it into slot 1 sets playerDJSlot to 1.
		Phone.press(Phone.FIRE);
		assertEquals(1, Phone.num("playerDJSlot"));
		// the player plays once a week
		Phone.press(Phone.RIGHT);
		while (Phone.num("menuCursor") != 9) Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		// A second booking of the player, into slot 2, shows label 77 and leaves schedule[2] at
		// 11.
		assertEquals(Phone.labels()[77], ((String[]) Phone.get("messages"))[0]);
		assertEquals(11, bytes("schedule")[2]);
	}

	@Test
	public void stockIsBoughtAndSoldBack() throws Exception {
		Phone.newGame();
		Phone.office(6);
		int before = money(), ammo = Phone.num("stockPrice");
		// DOWN then RIGHT buys stock on row 1: stock[1] rises to 1000 and stockPrice is paid and
		// recorded. Two LEFT presses sell it back and return the full amount.
		Phone.press(Phone.DOWN, Phone.RIGHT);
		assertEquals(1000, ((int[]) Phone.get("stock"))[1]);
		assertEquals(ammo, ((int[]) Phone.get("stockBought"))[1]);
		assertEquals(before - ammo, money());
		Phone.press(Phone.LEFT, Phone.LEFT);
		assertEquals(0, ((int[]) Phone.get("stock"))[1]);
		assertEquals(before, money());
	}

	@Test
	public void reportStepsThroughItsLines() throws Exception {
		Phone.newGame();
		Phone.office(4);
		assertEquals(19, Phone.num("screenState"));
		// LEFT moves the report cursor to 5, and LEFT_SOFT moves it back to 0.
		Phone.press(Phone.LEFT);
		assertEquals(5, Phone.num("menuCursor"));
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(0, Phone.num("menuCursor"));
	}
}
