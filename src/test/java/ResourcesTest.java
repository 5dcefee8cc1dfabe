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
			Phone.frozen(() -> loaded[0] = (String[]) Phone.call("LoadStringsFromFile", language));
			String[] labels = loaded[0];
			assertEquals(196, labels.length);
			for (int i = 0; i < labels.length; i++) assertNotNull("language " + id + " entry " + i, labels[i]);
			for (int i : new int[] {19, 20, 21, 22, 23, 24, 25, 71, 72, 73, 74, 154, 155})
				assertTrue("language " + id + " entry " + i, labels[i].indexOf('\n') > 0);
			assertEquals("\u00a3", labels[31]);
			playWords.add(labels[0]);
		}
		assertEquals(5, playWords.size());
	}

	@Test
	public void initReadsEveryBalanceValue() throws Exception {
		Phone.ready();
		for (String name : new String[] {"maxMoney", "limitB", "limitC", "limitD", "costPerUnit", "ammo", "delay", "baseCost",
				"bonus", "limitJ", "cameraX", "cameraY", "bonusThreshold1", "bonusThreshold2", "bonusThreshold3",
				"bonusThreshold4", "bonusThreshold5", "bonusThreshold6", "bonus2", "baseRate", "bonusThreshold9",
				"baseGain", "decayAmount", "bonusGain"})
			assertNotEquals(name, 0, Phone.num(name));
		for (int amount : (int[]) Phone.get("baseAmounts")) assertNotEquals(0, amount);
	}

	@Test
	public void newGameLoadsTheDefaultClubAndChargesForIt() throws Exception {
		Phone.newGame();
		int club = Phone.num("cameraX") * 6 + Phone.num("delay") * 3 + Phone.num("bonus") + Phone.num("limitJ");
		byte[] staff = (byte[]) Phone.get("difficultyParams");
		int week = Phone.num("baseCost") + Phone.num("costPerUnit") * (staff[0] + staff[1]);
		assertEquals(Phone.num("maxMoney") - club - week, Phone.num("money"));
		byte[] map = (byte[]) Phone.get("clubData");
		byte[] places = (byte[]) Phone.get("djSchedule");
		int dance = 0, toilets = 0;
		for (byte cell : map) {
			dance += cell == 1 ? 1 : 0;
			toilets += cell == 24 ? 1 : 0;
		}
		assertEquals(6, dance);
		assertEquals(3, toilets);
		assertEquals(5, map[places[9] * 40 + places[8]]);
		assertEquals(18, map[places[3] * 40 + places[2]]);
	}
}
