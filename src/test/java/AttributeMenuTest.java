import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The attribute menu on a stage, its purchase offer and its way back to the main menu. */
public class AttributeMenuTest {
	@After
	public void stopGame() throws Exception {
		Phone.stop();
	}

	private static int engine(String name) throws Exception {
		return ((Integer) Phone.get("GameEngine", name)).intValue();
	}

	@Test
	public void theOfferStaysUnpaidUnlessTheBillingStandInIsMadeToPay() throws Exception {
		StageTest.newGame();
		// Closes the hint, opens the menu, moves to 解除封印 and selects it; the right soft key then
		// declines.
		Phone.press(Phone.SELECT);
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, ((Integer) Phone.get("GameSupport", "payCode")).intValue());
		Phone.press(Phone.SELECT);
		Phone.press(Phone.LEFT_SOFT);
		// Answering yes sends the request with pay code 34 even while unpaid.
		assertEquals(34, ((Integer) Phone.get("GameSupport", "payCode")).intValue());
		assertEquals(0, engine("reviveCount"));
		// Read through the game's class loader, so the game sees this value.
		Phone.field("Billing", "paid").setBoolean(null, true);
		Phone.press(Phone.SELECT);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitFor("GameEngine", "reviveCount", new Integer(1), true);
		Phone.press(Phone.DOWN); // taken by the next frame, once tryRevive has written record 2
		// Record 2 must hold 1 at int 49 once the paid revive is saved.
		assertEquals(1, Phone.record(2)[49]);
	}

	@Test
	public void backToTheMainMenuSavesTheStageThatContinueReturnsTo() throws Exception {
		StageTest.newGame();
		Phone.walkRightInto(4);
		Phone.press(Phone.SELECT);
		Phone.press(Phone.LEFT_SOFT);
		// Up from 0 wraps to 返回主菜单.
		Phone.press(Phone.UP);
		Phone.press(Phone.SELECT);
		Phone.waitFor("GameEngine", "scene", new Integer(1), true);
		// Int 26 of record 1 holds the stage left, 4.
		assertEquals(4, Phone.record(1)[26]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitFor("GameEngine", "scene", new Integer(4), true);
	}
}
