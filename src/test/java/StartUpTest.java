/*
 * Starts the game and waits for screens 11, 1 and then 27, the language list, each within its own
 * time limit.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartUpTest {
	@Test
	public void startUpScreensLeadToTheLanguageList() throws Exception {
		Phone.start();
		Phone.waitFor("screenState", 11, 5000);
		Phone.waitFor("screenState", 1, 8000);
		Phone.waitFor("screenState", 27, 8000);
		assertEquals(27, Phone.num("screenState"));
	}
}
