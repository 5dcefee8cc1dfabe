/*
 * Drives the game's build mode through the emulated phone and checks the club map it edits: paid
 * placing on free cells, refusals without money or past the map edge, removal, room counts on
 * leaving, and a first night. Every test starts from build(), which opens build mode on a new game
 * with the camera at column 14, row 2. Map cells are read from the flat clubData array at index
 * row * 40 + column.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BuildTest {
	static byte[] map() throws Exception {
		return (byte[]) Phone.get("clubData");
	}

	static byte[] cells(int column, int line, int width) throws Exception {
		byte[] row = new byte[width];
		System.arraycopy(map(), line * 40 + column, row, 0, width);
		return row;
	}

	static byte mode() throws Exception {
		return ((byte[]) Phone.get("buildState"))[0];
	}

	/** From a new game's office: club menu, Build. The camera starts on column 14, row 2. */
	static void build() throws Exception {
		Phone.newGame();
		Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE);
		assertEquals(4, Phone.num("screenState"));
		assertEquals(14, ((Number) Phone.screen("mapCol")).intValue());
		assertEquals(2, ((Number) Phone.screen("mapRow")).intValue());
	}

	@Test
	public void piecesArePlacedAndPaidForWhereTheFloorIsFree() throws Exception {
		build();
		int money = Phone.num("money");
		// The first FIRE leaves mode 0. The second places the piece at the camera cell, index 2 *
		// 40 + 14 = 94, and charges floorPrice.
		Phone.press(Phone.FIRE);
		assertEquals(0, mode());
		Phone.press(Phone.FIRE);
		assertEquals(1, map()[2 * 40 + 14]);
		money -= Phone.num("floorPrice");
		assertEquals(money, Phone.num("money"));
		// the cell is taken now: the red cross is on and nothing is bought
		assertTrue((Boolean) Phone.get("screenFlag"));
		Phone.press(Phone.FIRE);
		assertEquals(money, Phone.num("money"));
		// big bar, back row above, at columns 21..23
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.RIGHT);
		assertEquals(9, ((byte[]) Phone.get("buildState")).length);
		Phone.press(Phone.FIRE);
		assertEquals(2, mode());
		// Seven RIGHT presses move the camera from column 14 to 21, where the bar fits, so the
		// cross goes off.
		for (int i = 0; i < 7; i++) Phone.press(Phone.RIGHT);
		assertFalse((Boolean) Phone.get("screenFlag"));
		Phone.press(Phone.FIRE);
		assertArrayEquals(new byte[] {49, 21, 22}, cells(21, 2, 3));
		assertArrayEquals(new byte[] {19, 23, 20}, cells(21, 3, 3));
		assertEquals(money - Phone.num("bigBarPrice"), Phone.num("money"));
		// # turns it: back below, left, right, and round again
		for (int expected : new int[] {12, 10, 11, 2}) {
			Phone.press(Phone.POUND);
			assertEquals(expected, mode());
		}
	}

	@Test
	public void placingIsRefusedWithoutMoneyAndOffTheMap() throws Exception {
		build();
		Phone.press(Phone.FIRE);
		// The setup lowers money to one below floorPrice in the frame that reads FIRE, so nothing
		// is placed and label 63 is shown.
		Phone.press(Phone.FIRE, () -> Phone.set("money", Phone.num("floorPrice") - 1));
		assertEquals(0, map()[2 * 40 + 14]);
		assertEquals(Phone.labels()[63], ((String[]) Phone.get("messages"))[0]);
		Phone.press(Phone.FIRE);
		// the bar, 3 wide, at the map's right edge: cross on
		Phone.press(Phone.RIGHT_SOFT, Phone.RIGHT, Phone.FIRE);
		// Forty RIGHT presses are more than the map is wide. The camera stops where its column
		// plus buildState[1] is 39, the last column.
		for (int i = 0; i < 40; i++) Phone.press(Phone.RIGHT);
		assertEquals(39, ((Number) Phone.screen("mapCol")).intValue() + ((byte[]) Phone.get("buildState"))[1]);
		assertTrue((Boolean) Phone.get("screenFlag"));
	}

	@Test
	public void aPieceIsRemovedFromAnyOfItsCellsButTheDoorStays() throws Exception {
		build();
		// the default big bar stands at columns 14..16, rows 5..6: the cursor on its right front cell
		Phone.press(Phone.LEFT, Phone.FIRE);
		assertEquals(5, mode());
		// Two RIGHT and four DOWN move the cursor from (14, 2) to (16, 6). Clearing that one cell
		// empties all six cells of the bar.
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertArrayEquals(new byte[3], cells(14, 5, 3));
		assertArrayEquals(new byte[3], cells(14, 6, 3));
		// the door at (22, 10)
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertEquals(5, map()[10 * 40 + 22]);
	}

	@Test
	public void leavingBuildModeCountsEachRoom() throws Exception {
		build();
		// Each array holds one value per room, and only the first room has counts in the default
		// club.
		byte[] pay = (byte[]) Phone.get("floorCapacity");
		assertArrayEquals(new byte[] {6, 0, 0}, pay);
		assertArrayEquals(new byte[] {8, 0, 0}, (byte[]) Phone.get("barCapacity"));
		assertArrayEquals(new byte[] {6, 0, 0}, (byte[]) Phone.get("roomFacilities"));
		// a dance-floor cell in the centre, and one in the left room once it is open
		Phone.press(Phone.FIRE, Phone.FIRE);
		// roomsOpen is set in LEFT's own frame, so the left room is already open when the camera
		// moves there.
		Phone.press(Phone.LEFT, () -> Phone.set("roomsOpen", (byte) 2));
		// Two RIGHT_SOFT presses leave build mode for screen 3, where the counts are redone: 6 + 1
		// in the centre room, 1 in the left room.
		Phone.press(Phone.FIRE, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		assertEquals(3, Phone.num("screenState"));
		assertArrayEquals(new byte[] {7, 1, 0}, (byte[]) Phone.get("floorCapacity"));
	}

	@Test
	public void aNewGamesFirstNightRunsWithItsCapacities() throws Exception {
		Phone.newGame();
		Phone.office(5);
		Phone.press(Phone.DOWN, Phone.FIRE, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.FIRE);
		assertEquals(22, Phone.num("screenState"));
		// a tick a second: guests come in, the club view draws them, nothing divides by zero
		for (int i = 0; i < 100 && ((Number) Phone.screen("tick")).intValue() < 3; i++) Thread.sleep(100);
		assertEquals(22, Phone.num("screenState"));
		assertTrue(((short[]) Phone.get("dayRegularsAdmitted"))[0] > 0);
		assertTrue(((Thread) Phone.screen("animationThread")).isAlive());
	}
}
