/*
 * Picks language row 1 and checks two of its labels. Then checks that the play menu, with no save
 * and no career done, keeps its cursor at 0 on DOWN and UP, and that RIGHT_SOFT returns to screen
 * 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest {
	@Test
	public void languageChoiceLoadsItsStringsAndPlayMenuSkipsWhatItLeavesOut() throws Exception {
		Phone.toMainMenu(1);
		assertEquals("Jouer", Phone.labels()[0]);
		assertEquals("Retour", Phone.labels()[26]);
		// No save yet and no career completed: Continue and DJ mode are left out, the cursor stays.
		Phone.press(Phone.FIRE);
		assertEquals(7, Phone.num("screenState"));
		Phone.press(Phone.DOWN);
		assertEquals(0, Phone.num("menuCursor"));
		Phone.press(Phone.UP);
		assertEquals(0, Phone.num("menuCursor"));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, Phone.num("screenState"));
	}
}
