/*
 * Checks the game's resources through the phone: each of the five languages loads 196 labels with
 * line breaks where expected, init sets every balance value and promotion price to a non-zero
 * value, and a new game lays out and pays for the default club.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class ResourcesTest {
	@Test
	public void everyLanguageLoadsItsStrings() throws Exception {
		Phone.ready();
		Set<String> playWords = new HashSet<>();
		for (int id = 0; id < 5; id++) {
			byte language = (byte) id;
			String[][] loaded = new String[1][];
			// The one-element array carries the result out of the lambda, which can capture only
			// effectively final locals.
			Phone.frozen(() -> loaded[0] = (String[]) Phone.call("LoadStringsFromFile", language));
			String[] labels = loaded[0];
			assertEquals(196, labels.length);
			for (int i = 0; i < labels.length; i++) assertNotNull("language " + id + " entry " + i, labels[i]);
			for (int i : new int[] {19, 20, 21, 22, 23, 24, 25, 71, 72, 73, 74, 154, 155})
				assertTrue("language " + id + " entry " + i, labels[i].indexOf('\n') > 0);
			assertEquals("\u00a3", labels[31]);
			playWords.add(labels[0]);
		}
		// Five different words at label 0 show that each language id loads its own strings.
		assertEquals(5, playWords.size());
	}

	@Test
	public void initReadsEveryBalanceValue() throws Exception {
		Phone.ready();
		for (String name : new String[] {"startingMoney", "themeNightPrice2", "themeNightPrice1", "themeNightPrice0", "staffWage", "stockPrice", "toiletPrice", "roomCost",
				"barPrice", "bigBarPrice", "floorPrice", "seatPrice", "xpToLevel2", "xpToLevel3", "xpToLevel4",
				"xpToLevel5", "xpToLevel6", "xpToLevel7", "xpToLevel8", "xpToLevel9", "xpToLevel10",
				"albumIncomePerLevel", "missedCardCost", "tourIncomePerLevel"})
			assertNotEquals(name, 0, Phone.num(name));
		for (int amount : (int[]) Phone.get("promotionPrices")) assertNotEquals(0, amount);
	}

	@Test
	public void newGameLoadsTheDefaultClubAndChargesForIt() throws Exception {
		Phone.newGame();
		// The default club is six floor cells, three toilets, a bar and a big bar. The first
		// week's room cost and staff wages are also taken at the start.
		int club = Phone.num("floorPrice") * 6 + Phone.num("toiletPrice") * 3 + Phone.num("barPrice") + Phone.num("bigBarPrice");
		byte[] staff = (byte[]) Phone.get("staff");
		int week = Phone.num("roomCost") + Phone.num("staffWage") * (staff[0] + staff[1]);
		assertEquals(Phone.num("startingMoney") - club - week, Phone.num("money"));
		byte[] map = (byte[]) Phone.get("clubData");
		byte[] places = (byte[]) Phone.get("figurePositions");
		int dance = 0, toilets = 0;
		for (byte cell : map) {
			dance += cell == 1 ? 1 : 0;
			toilets += cell == 24 ? 1 : 0;
		}
		assertEquals(6, dance);
		assertEquals(3, toilets);
		// figurePositions holds column and row pairs: the pair at 8 and 9 must sit on a cell
		// holding 5, and the pair at 2 and 3 on a cell holding 18.
		assertEquals(5, map[places[9] * 40 + places[8]]);
		assertEquals(18, map[places[3] * 40 + places[2]]);
	}
}
