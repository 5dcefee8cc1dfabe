/*
 * Plays club weeks and DJ sets through the phone: a whole week from office to office with its
 * costs and save, the card game that moves the two deck levels, the end of a set, quick DJ mode
 * and a club that cannot pay. playWeek skips nights and collects messages until another screen
 * appears. djNight books the player's DJ and opens the set. play pins the front card, so each key
 * press meets a known card.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ClubNightTest {
	/** Skips each club night and reads each message until the office (or another screen) shows. */
	static String playWeek() throws Exception {
		StringBuilder seen = new StringBuilder();
		// Up to 40 steps of 150 ms each: screen 22 is skipped with RIGHT_SOFT, messages on 23 are
		// collected, 14 is waited through, and any other screen ends the week.
		for (int step = 0; step < 40; step++) {
			int state = Phone.num("screenState");
			if (state == 22) Phone.press(Phone.RIGHT_SOFT);
			else if (state == 23) seen.append(Phone.dismissMessages());
			else if (state != 14) return seen.toString();
			Thread.sleep(150);
		}
		throw new AssertionError("the week did not end");
	}

	/** From the office: books the player's DJ on Monday and opens the club: tips, then the DJ set. */
	static void djNight() throws Exception {
		Phone.office(5);
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.FIRE);
		Phone.dismissMessages();
		assertEquals(14, Phone.num("screenState"));
	}

	/** Holds the cards still with this front card, then presses the key. */
	static void play(int card, int key) throws Exception {
		Phone.press(key, () -> {
			((byte[]) Phone.get("cardTypes"))[0] = (byte) card;
			Phone.set("cardPlayed", false);
			Phone.set("nextCardTime", System.currentTimeMillis() + 100000);
		});
	}

	static int deck(String name) throws Exception {
		return Phone.num(name);
	}

	@Test
	public void aWeekRunsFromTheOfficeToTheNextOffice() throws Exception {
		Phone.newGame();
		int money = Phone.num("money");
		Phone.press(Phone.RIGHT_SOFT, Phone.FIRE);
		String messages = playWeek();
		assertEquals(3, Phone.num("screenState"));
		assertEquals(1, Phone.num("weekCount"));
		assertTrue(messages.contains(Phone.labels()[33]) && messages.contains(Phone.labels()[38]));
		assertTrue(messages.contains(Phone.labels()[168]));
		// One week costs roomCost plus two staffWage. Both runningCosts[1] and the drop in money
		// must equal it.
		int costs = Phone.num("roomCost") + 2 * Phone.num("staffWage");
		assertEquals(costs, ((int[]) Phone.get("runningCosts"))[1]);
		assertEquals(money - costs, Phone.num("money"));
		RecordStore store = RecordStore.openRecordStore("MoS_saveGame", false);
		// Record 1 of MoS_saveGame holds a big-endian int at offset 521 that must equal the week
		// count of 1.
		assertEquals(1, ByteBuffer.wrap(store.getRecord(1), 521, 4).getInt());
		store.closeRecordStore();
	}

	@Test
	public void rightPressesRaiseTheDecksAndAFullMixRaisesThePlayersLevel() throws Exception {
		Phone.newGame();
		djNight();
		play(1, Phone.LEFT);
		assertEquals(4, deck("leftDeckLevel"));
		assertTrue((Boolean) Phone.get("screenFlag"));
		boolean live = (Boolean) Phone.get("leftDeckLive");
		// Card 3 with FIRE flips which deck is live, so the later checks choose the deck by the
		// value saved before.
		play(3, Phone.FIRE);
		assertEquals(!live, Phone.get("leftDeckLive"));
		assertEquals(4, deck(live ? "rightDeckLevel" : "leftDeckLevel"));
		play(4, Phone.UP);
		assertEquals(1, deck(live ? "rightDeckCount" : "leftDeckCount"));
		// a wrong key drops that deck
		play(1, Phone.RIGHT);
		assertFalse((Boolean) Phone.get("screenFlag"));
		assertEquals(live ? 3 : 2, deck("rightDeckLevel"));
		// With the decks set to 8 and 9, one more LEFT on card 1 raises djLevel[9] to 1 and sets
		// the left deck back to 3.
		Phone.frozen(() -> {
			Phone.set("leftDeckLevel", (byte) 8);
			Phone.set("rightDeckLevel", (byte) 9);
			Phone.set("nextCardTime", System.currentTimeMillis() + 100000);
		});
		play(1, Phone.LEFT);
		assertEquals(1, ((byte[]) Phone.get("djLevel"))[9]);
		assertEquals(3, deck("leftDeckLevel"));
		assertEquals(14, Phone.num("screenState"));
	}

	@Test
	public void aGapOfFourEndsTheSetAndTheWeekGoesOn() throws Exception {
		Phone.newGame();
		djNight();
		Phone.frozen(() -> {
			Phone.set("leftDeckLevel", (byte) 6);
			Phone.set("nextCardTime", System.currentTimeMillis() + 100000);
		});
		// After this press the set ends: the left deck goes back to 3, djLevel[9] stays 0, and
		// once the messages are gone the next night, dayIndex 1, shows on screen 22.
		play(1, Phone.LEFT);
		Phone.idle();
		assertEquals(3, deck("leftDeckLevel"));
		assertEquals(0, ((byte[]) Phone.get("djLevel"))[9]);
		Phone.dismissMessages();
		assertEquals(22, Phone.num("screenState"));
		assertEquals(1, Phone.num("dayIndex"));
	}

	@Test
	public void quickDjModeGoesBackToTheMainMenu() throws Exception {
		Phone.newGame();
		Phone.mainMenu();
		Phone.press(Phone.FIRE);
		// djModeUnlocked is set in the UP frame, so the menu offers DJ mode and the cursor can
		// reach it.
		Phone.press(Phone.UP, () -> Phone.set("djModeUnlocked", true));
		Phone.press(Phone.FIRE);
		assertEquals(14, Phone.num("screenState"));
		assertTrue((Boolean) Phone.get("quickDJMode"));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.num("screenState"));
	}

	@Test
	public void aClubThatCannotPayItsCostsCloses() throws Exception {
		Phone.newGame();
		Phone.press(Phone.RIGHT_SOFT);
		// Money is cut to 1 in the frame that starts the week, so the costs cannot be paid and
		// label 161 leads back to screen 2.
		Phone.press(Phone.FIRE, () -> Phone.set("money", 1));
		assertTrue(playWeek().contains(Phone.labels()[161]));
		assertEquals(2, Phone.num("screenState"));
	}
}
