/*
 * Tests Gfish by reading and writing its private fields and calling its private tick methods
 * through reflection, on a fresh Gfish that setUp builds and inits. Mouse events are dispatched at
 * screen pixels. Food and fish positions come back in units 100 times larger. Printed output is
 * captured by swapping System.out and System.err around a call.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Each test runs through a Gfish as init() sets it up; ticks call updateFood and updateFish
 * directly. AWT needs a display: run under Xvfb.
 */
public class GfishTest {

	private Gfish fish;

	@Before
	public void setUp() {
		fish = new Gfish();
		fish.init();
	}

	@Test
	public void initLoadsTheFourImagesAndRefusesAWrongChecksum() throws Exception {
		// Width comes first, then height, in pixels of each image loaded by init.
		assertSize(96, 480, "imgFish");
		assertSize(480, 16, "imgGravel");
		assertSize(26, 36, "imgAboutButton");
		assertSize(32, 32, "imgMPLogo");
		Method load = Gfish.class.getDeclaredMethod("getResourceImage", String.class, int.class);
		load.setAccessible(true);
		Object[] image = new Object[1];
		// The checksum passed is one below the one reported, so the load must fail, print the
		// message and return null.
		String printed = output(() -> image[0] = load.invoke(fish, "mpsm.gif", 52671));
		assertNull(image[0]);
		assertTrue(printed, printed.startsWith("Wrong checksum in mpsm.gif: 52672"));
	}

	@Test
	public void clickOnTheWaterFeedsTheFishThatGrowsUpToMaxScale() throws Exception {
		// A press at pixel (100,100) stores food at (10000,10000), since pixels are scaled by 100.
		press(100, 100);
		assertEquals(Collections.singletonList(new Point(10000, 10000)), food());
		mouthAt(10000, 10000);
		tick("updateFish");
		assertTrue(food().isEmpty());
		// Eating one piece raises scale from 40 to 41, and maxX follows: 48000 - 6700*41/100 =
		// 48000 - 2747 = 45253.
		assertEquals(41, get("scale"));
		assertEquals(48000 - 6700 * 41 / 100, get("maxX"));

		set("scale", 200);
		press(100, 100);
		mouthAt(10000, 10000);
		tick("updateFish");
		assertTrue(food().isEmpty());
		assertEquals(200, get("scale"));
	}

	@Test
	public void farFoodIsNotEatenAtOnce() throws Exception {
		set("fishX", 2700);
		set("fishY", 1700);
		set("faceLeft", true);
		set("velX", -200);
		// The food lands far from the fish at (2700,1700), so one tick turns the fish toward it
		// without eating it.
		press(460, 288);
		tick("updateFish");
		assertEquals(1, food().size());
		assertEquals(40, get("scale"));
		// heading down and right, toward the food
		assertTrue((Integer) get("velX") > 0 && (Integer) get("velY") > 0);
	}

	@Test
	public void foodOutOfReachIsDropped() throws Exception {
		press(200, 310); // on the gravel
		press(200, 150);
		press(5, 150); // at the left edge
		// Of the three presses, only the one at (200,150) survives a food update.
		tick("updateFood");
		assertEquals(Collections.singletonList(new Point(20000, 15000)), food());
	}

	@Test
	public void fishShrinksEvery1001TicksDownToMinScale() throws Exception {
		// The scale is unchanged after 1000 ticks, and the 1001st tick lowers it by one.
		for (int i = 0; i < 1000; i++) {
			tick("updateFish");
		}
		assertEquals(40, get("scale"));
		tick("updateFish");
		assertEquals(39, get("scale"));

		set("scale", 25);
		set("shrinkCount", 1000);
		// With the counter at 1000 the next tick would shrink the fish, but 25 is the lowest
		// scale.
		tick("updateFish");
		assertEquals(25, get("scale"));
	}

	@Test
	public void sideWallReversesTheFishAndTurnsIt() throws Exception {
		set("wanderCount", 1000);
		set("velY", 0);
		set("fishX", (Integer) get("maxX") - 200);
		// Starting 200 units short of maxX, one tick meets the wall and leaves the X velocity at
		// -200.
		tick("updateFish");
		assertEquals(-200, get("velX"));
		int[] pictures = new int[11];
		for (int i = 0; i < pictures.length; i++) {
			tick("updateFish");
			pictures[i] = (Integer) get("fishPicture");
		}
		// The turn shows each frame for two ticks, runs 3, 4, 5 and back, and ends on frame 1
		// facing left.
		assertArrayEquals(new int[] {3, 3, 4, 4, 5, 5, 4, 4, 3, 3, 1}, pictures);
		assertEquals(true, get("faceLeft"));
		assertEquals(false, get("turnLeft"));
	}

	@Test
	public void wanderingKeepsWithin45DegreesOfHorizontal() throws Exception {
		set("wanderCount", 1000);
		set("velX", -30);
		set("velY", 90);
		// A high wanderCount makes this tick change course: the steep (-30,90) becomes (-90,-30).
		tick("updateFish");
		assertEquals(-90, get("velX"));
		assertEquals(-30, get("velY"));

		for (int i = 0; i < 200; i++) {
			set("wanderCount", 0);
			tick("updateFish");
			int velX = (Integer) get("velX");
			int velY = (Integer) get("velY");
			assertTrue(velX + ", " + velY, Math.abs(velY) <= Math.abs(velX));
		}
	}

	@Test
	public void startRunsTheTickerAndStopEndsIt() throws Exception {
		Object startX = get("fishX");
		fish.start();
		// Polls every 10 ms for up to 5 seconds until the ticker thread has moved the fish.
		long end = System.currentTimeMillis() + 5000;
		while (get("fishX").equals(startX) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		fish.stop();
		Thread ticker = (Thread) get("ticker");
		// join is bounded to 2 seconds, so a ticker that fails to end makes the test fail instead
		// of hang.
		ticker.join(2000);
		assertFalse(get("fishX").equals(startX));
		assertFalse(ticker.isAlive());

		// a stop and start within one tick, as a browser may send, leaves the fish swimming
		fish.start();
		// The first ticker is kept so the test can wait for it to end, then check that the second
		// start still moves the fish.
		ticker = (Thread) get("ticker");
		fish.stop();
		fish.start();
		ticker.join(2000);
		Object stoppedX = get("fishX");
		end = System.currentTimeMillis() + 5000;
		while (get("fishX").equals(stoppedX) && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		fish.stop();
		assertFalse(get("fishX").equals(stoppedX));
	}

	@Test
	public void aboutButtonOpensTheBoxThatOkCloses() throws Exception {
		List<Object> sent = new ArrayList<Object>();
		fish.ibtnAbout.addActionListener(e -> sent.add(e.getSource()));
		fish.aboutBox1.addActionListener(e -> sent.add(e.getActionCommand()));

		click(fish.ibtnAbout);
		assertTrue(fish.aboutBox1.isVisible());
		// While the box is open a press adds no food, and the disabled button sends no second
		// event.
		press(100, 100);
		assertTrue(food().isEmpty());
		click(fish.ibtnAbout); // disabled while the box is open
		assertEquals(Arrays.asList(fish.ibtnAbout), sent);

		// The OK action hides the box and sends "AboutClose" to its listeners.
		fish.aboutBox1.btnOK.dispatchEvent(new ActionEvent(fish.aboutBox1.btnOK, ActionEvent.ACTION_PERFORMED, "OK"));
		assertFalse(fish.aboutBox1.isVisible());
		assertEquals(Arrays.asList(fish.ibtnAbout, "AboutClose"), sent);
		press(100, 100);
		assertEquals(1, food().size());
	}

	@Test
	public void webButtonShowsTheFishworksPageThroughTheViewer() throws Exception {
		List<URL> shown = new ArrayList<URL>();
		fish = new Gfish();
		// The viewer sets itself as the applet stub before init, so the web button reaches this
		// showDocument instead of printing.
		new ViewerGfish(fish) {
			public void showDocument(URL url) {
				shown.add(url);
			}
		};
		fish.init();
		fish.aboutBox1.btnWeb.dispatchEvent(new ActionEvent(fish.aboutBox1.btnWeb, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(Arrays.asList(new URL("http://www.fishworks.example")), shown);
	}

	@Test
	public void aboutBoxLoadsItsImageFromAUrl() throws Exception {
		AboutBoxGfish box = new AboutBoxGfish();
		// A readable image loads with no output, while a missing file prints ErrorLoadingImage.
		assertEquals("", output(() -> box.setImageURL(Gfish.class.getResource("mplg.gif"), 4, 8)));
		assertEquals(32, box.getImgAbout().getWidth(null));
		URL nothing = new File("target/nothing.gif").toURI().toURL();
		assertEquals("ErrorLoadingImage", output(() -> box.setImageURL(nothing, 4, 8)).trim());
	}

	private void assertSize(int width, int height, String image) throws Exception {
		assertEquals(width, ((Image) get(image)).getWidth(null));
		assertEquals(height, ((Image) get(image)).getHeight(null));
	}

	private static void click(Component component) {
		// A single click at (5,5) is dispatched straight to the component.
		component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
	}

	private Vector<?> food() throws Exception {
		return (Vector<?>) get("food");
	}

	private Object get(String name) throws Exception {
		Field field = Gfish.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(fish);
	}

	// Puts the mouth of a still fish, facing right, on the point given in scaled units.
	private void mouthAt(int x, int y) throws Exception {
		// The mouth sits (2200,300) from the fish at scale 100 and scales with it, so at scale 40
		// the fish goes to (x-880, y-120).
		int scale = (Integer) get("scale");
		set("velX", 0);
		set("velY", 0);
		set("fishX", x - 2200 * scale / 100);
		set("fishY", y - 300 * scale / 100);
	}

	/**
	 * Like Runnable, but it may throw, so reflective calls can run inside output.
	 */
	private interface Action {
		void run() throws Exception;
	}

	private static String output(Action action) throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Both streams go to one buffer with autoflush, and the finally block restores them even
		// when the action throws.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			action.run();
		}
		finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	private void press(int x, int y) {
		// Presses go to the applet itself, at pixel coordinates.
		fish.dispatchEvent(new MouseEvent(fish, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
	}

	private void set(String name, Object value) throws Exception {
		Field field = Gfish.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(fish, value);
	}

	private void tick(String method) throws Exception {
		// With no parameter types given, only a no-argument method of that name is found.
		Method update = Gfish.class.getDeclaredMethod(method);
		update.setAccessible(true);
		update.invoke(fish);
	}
}
