/*
 * Walks the main menu's screens through the phone: help pages, the sound setting and its record,
 * new game choices, continuing a saved game, and the message screen with and without a target
 * screen. Each test starts at the main menu or on a fresh game, then checks screenState, fields
 * and record stores after its key presses.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class MenusTest {
	@Test
	public void helpPagesStepAndReturnToTheMenu() throws Exception {
		Phone.mainMenu();
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(10, Phone.num("screenState"));
		assertEquals(Phone.labels()[8], ((String[]) Phone.get("messages"))[0]);
		// Three FIREs step from label 8 to label 11. One more leaves help for screen 2, and
		// messages is cleared.
		Phone.press(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		assertEquals(Phone.labels()[11], ((String[]) Phone.get("messages"))[0]);
		Phone.press(Phone.FIRE);
		assertEquals(2, Phone.num("screenState"));
		assertNull(Phone.get("messages"));
	}

	@Test
	public void soundOffIsWrittenWhereInitReadsIt() throws Exception {
		Phone.mainMenu();
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(9, Phone.num("screenState"));
		Phone.press(Phone.DOWN, Phone.FIRE);
		assertEquals(2, Phone.num("screenState"));
		assertFalse((Boolean) Phone.screen("musicOn"));
		// After sound is switched off, record 1 of MoS_music must hold a single 0 byte.
		RecordStore store = RecordStore.openRecordStore("MoS_music", false);
		assertArrayEquals(new byte[] {0}, store.getRecord(1));
		store.closeRecordStore();
	}

	@Test
	public void newGameChoicesGoToThePlayersDj() throws Exception {
		Phone.mainMenu();
		Phone.press(Phone.FIRE, Phone.FIRE);
		// tips off, style 2, female
		Phone.press(Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.FIRE);
		assertEquals(3, Phone.num("screenState"));
		assertEquals(2, ((byte[]) Phone.get("djStyle"))[9]);
		assertTrue(((boolean[]) Phone.get("djPopularStyle"))[9]);
		assertTrue(((boolean[]) Phone.get("djIsFemale"))[9]);
		for (boolean shown : (boolean[]) Phone.get("messageShown")) assertTrue(shown);
	}

	@Test
	public void continueBringsBackTheGameSavedWhenTheWeekBegan() throws Exception {
		Phone.newGame();
		// saved once the club is paid for
		int saved = Phone.num("money");
		// The presses leave the office for screen 2. In the play menu DOWN then reaches Continue
		// at cursor 1, because a save now exists.
		Phone.press(Phone.RIGHT_SOFT, Phone.UP, Phone.FIRE);
		assertEquals(2, Phone.num("screenState"));
		Phone.press(Phone.FIRE, Phone.DOWN);
		assertEquals(1, Phone.num("menuCursor"));
		Phone.press(Phone.FIRE);
		assertEquals(3, Phone.num("screenState"));
		assertEquals(saved, Phone.num("money"));
		assertEquals(0, Phone.num("weekCount"));
	}

	@Test
	public void messageWithATargetEntersIt() throws Exception {
		Phone.newGame();
		// ToMsgMode is called between frames with target screens of 22. FIRE then moves to screen
		// 22 and clears messages.
		Phone.frozen(() -> Phone.call("ToMsgMode", "Open!", (byte) 22, (byte) 22));
		assertEquals(23, Phone.num("screenState"));
		Phone.press(Phone.FIRE);
		assertEquals(22, Phone.num("screenState"));
		assertNull(Phone.get("messages"));
	}

	@Test
	public void pauseMessageReturnsAndResumesTheClock() throws Exception {
		Phone.newGame();
		Phone.press(Phone.RIGHT_SOFT, Phone.FIRE);
		assertEquals(22, Phone.num("screenState"));
		// The gap between now and pauseTime is measured before and after a 2 s pause. It may grow
		// by less than 1.5 s, so the paused time must not count against the night's clock.
		long before = System.currentTimeMillis() - (Long) Phone.screen("pauseTime");
		Phone.frozen(() -> Phone.call("ToMsgMode", Phone.labels()[70], (byte) -1, (byte) -1));
		assertEquals(23, Phone.num("screenState"));
		Thread.sleep(2000);
		Phone.press(Phone.FIRE);
		assertEquals(22, Phone.num("screenState"));
		long after = System.currentTimeMillis() - (Long) Phone.screen("pauseTime");
		assertTrue("night clock ran on while paused: " + before + " -> " + after, after - before < 1500);
	}
}
