/*
 * Animates a fish in a 480×320 tank. A low-priority ticker thread advances the model on a 55 ms
 * schedule and repaints, while mouse presses drop food pellets the fish steers toward. Positions,
 * velocities and bounds are kept in hundredths of a pixel. scale is a percentage that grows by one
 * per pellet eaten and shrinks by one after every 1001 ticks, and each change recomputes the swim
 * and food limits in setBounds. Opening the about box disables its button and the mouse and
 * freezes the model until the box's close action re-enables them.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class Gfish extends Applet implements Runnable {

	/**
	 * Length of the swim cycle in ticks; its three equal thirds pick fish frames 0, 1 and 2.
	 */
	private static final int PHASES = 30;
	/**
	 * Horizontal offset, in frame pixels, of the fish's center from the left edge of an unmirrored
	 * 96-pixel frame.
	 */
	private static final int PIVOT_X = 29;
	private static final int MOUTH_X = 7;
	private static final int MOUTH_Y = 42;
	private static final int WIDTH = 480;
	private static final int HEIGHT = 320;
	/**
	 * Mouth offset ahead of the center in hundredths at scale 100, i.e. 22 pixels; at scale 40 it
	 * is 880, or 8.8 pixels.
	 */
	private static final int MOUTH_DX = 2200;
	/**
	 * shrinkCount must exceed this, so a shrink step comes every 1001 ticks, about 55 seconds at
	 * 55 ms per tick.
	 */
	private static final int SHRINK = 1000;
	private static final int MIN_SCALE = 25;
	private static final int MAX_SCALE = 200;
	private static final int INIT_SCALE = 40;
	/**
	 * A wander leg lasts WANDER_MIN plus 0 to 599 ticks, i.e. 200 to 799.
	 */
	private static final int WANDER_MIN = 200;
	private static final double WANDER_SCALE = 600.0;

	private Image imgOffScr;
	private Image imgMPLogo;
	private Image imgAboutButton;
	private Image imgFish;
	private Image imgGravel;
	private Graphics g_OffScr;
	private Thread ticker;
	private Vector food; // a vector of Points (x, y).
	private long restartTime;
	private boolean running;
	private int fishX, fishY; // center of fish x and y scaled by 100
	private int mouthX, mouthY; // center of fish mouth scaled by 100.
	private int velX, velY; // each scaled by 100 units per tick.
	private int speed = 100;
	private int minX, maxX, minY, maxY;
	private int minFoodX, maxFoodX, minFoodY, maxFoodY;
	private boolean faceLeft = false;
	private int phase;
	private int scale = INIT_SCALE;
	private boolean turnLeft = false;
	private boolean turnRight = false;
	private int turnCountdown;
	private int fishPicture;
	/**
	 * Destination and source corners for the scaled, possibly mirrored drawImage call in paint.
	 */
	private int dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2;
	private int lastX;
	private int lastY;
	/**
	 * Gates both food dropping and model updates in run.
	 */
	private boolean mouseActive = true;
	private int shrinkCount;
	private int wanderCount;

	ImgButtonGfish ibtnAbout = new ImgButtonGfish();
	AboutBoxGfish aboutBox1 = new AboutBoxGfish();

	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == ibtnAbout) {
				ibtnAbout_actionPerformed(event);
			}
			else if (object == aboutBox1) {
				aboutBox1_actionPerformed(event);
			}
		}
	}

	/**
	 * Registered on the applet itself; presses are forwarded only when the applet is the source.
	 */
	static class SymMouse extends java.awt.event.MouseAdapter {
		private final Gfish fish;

		SymMouse(Gfish fish) {
			this.fish = fish;
		}

		public void mousePressed(java.awt.event.MouseEvent event) {
			if (event.getSource() == fish) {
				fish.Gfish_mousePressed(event);
			}
		}
	}

	void Gfish_mousePressed(MouseEvent event) {
		if (mouseActive) {
			// Pixel coordinates are stored in hundredths to match the fish model.
			int x = event.getX() * 100;
			int y = event.getY() * 100;
			// Pellets outside the food bounds are kept here and removed by updateFood on the next
			// tick.
			food.addElement(new Point(x, y));
		}
	}

	void aboutBox1_actionPerformed(ActionEvent event) {
		controlsEnabled(true);
	}

	void controlsEnabled(boolean enable) {
		// Disabling stops the about button, the mouse feeding and the model updates in run
		// together.
		ibtnAbout.setEnabled(enable);
		mouseActive = enable;
	}

	/**
	 * Gets images from resources and verifies them against a byte-sum checksum.
	 *
	 * @param resName name of the resource to load
	 * @param expectedSum used to verify the validity of the resource
	 */
	private Image getResourceImage(String resName, int expectedSum) {
		int sum = 0;
		int byt;
		Image image = null;
		InputStream iStream = getClass().getResourceAsStream(resName);
		if (iStream == null) {
			System.out.println("Resource not found: " + resName);
		}
		ByteArrayOutputStream oStream = new ByteArrayOutputStream();
		BufferedInputStream bStream = new BufferedInputStream(iStream);
		try {
			// read yields 0 to 255 per byte and -1 at end, so sum is the plain total of unsigned
			// byte values.
			while ((byt = bStream.read()) >= 0) {
				oStream.write(byt);
				sum += byt;
			}
			bStream.close();
			// A mismatch returns null, which init treats as fatal.
			if (sum != expectedSum) {
				System.out.println("Wrong checksum in " + resName + ": " + sum);
			}
			else {
				image = getToolkit().createImage(oStream.toByteArray());
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return image;
	}

	void ibtnAbout_actionPerformed(ActionEvent event) {
		controlsEnabled(false);
		aboutBox1.setVisible(true);

	}

	public void init() {

		// All four images share tracker id 0 so one waitForAll covers them.
		MediaTracker mt = new MediaTracker(this);

		// Load all the images
		imgMPLogo = getResourceImage("mplg.gif", 92409);
		if (imgMPLogo != null) {
			mt.addImage(imgMPLogo, 0);
		}

		imgAboutButton = getResourceImage("mpsm.gif", 52672);
		if (imgAboutButton != null) {
			mt.addImage(imgAboutButton, 0);
		}

		imgFish = getResourceImage("gfish6b.gif", 1145907);
		if (imgFish != null) {
			mt.addImage(imgFish, 0);
		}

		imgGravel = getResourceImage("gravel.gif", 217962);
		if (imgGravel != null) {
			mt.addImage(imgGravel, 0);
		}

		// Any failed load aborts init by throwing.
		if (imgAboutButton == null || imgMPLogo == null || imgFish == null || imgGravel == null) {
			System.out.println("Invalid Image");
			throw new ExceptionInInitializerError();
		}

		try {
			mt.waitForAll();
		}
		catch (InterruptedException e) {
		}

		setLayout(null);
		setBackground(java.awt.Color.black);
		setForeground(java.awt.Color.white);
		setSize(WIDTH, HEIGHT);
		ibtnAbout.setLayout(null);
		add(ibtnAbout);
		ibtnAbout.setBackground(java.awt.Color.lightGray);
		ibtnAbout.setBounds(446, 279, 26, 36);
		aboutBox1.setLayout(null);
		add(aboutBox1);
		aboutBox1.setBackground(java.awt.Color.lightGray);
		aboutBox1.setForeground(java.awt.Color.black);
		aboutBox1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		aboutBox1.setBounds(67, 12, 344, 207);
		aboutBox1.setVisible(false);

		// The logo is handed over already loaded, so setImageURL's blocking loader is not used.
		aboutBox1.setImageX(4);
		aboutBox1.setImageY(8);
		aboutBox1.setImgAbout(imgMPLogo);

		aboutBox1.setAboutText(
			"Instructions:\n\nYou need to feed your goldfish in order to get him to grow.  To feed the goldfish, just click on the water with the mouse.  If you don't feed him, he will shrink. \n\nThis program is Copyright \u00a9 2000 by Fishworks, all rights reserved.");
		aboutBox1.setWebText("Visit the Fishworks Website...");
		try {
			aboutBox1.setWebURL(this, new URL("http://www.fishworks.example"));
		}
		catch (MalformedURLException mue) {
			System.out.println("can't visit Fishworks");
		}
		ibtnAbout.setButtonImage(imgAboutButton);

		// Starts at the tank center: (24000, 16000) hundredths.
		fishX = WIDTH * 100 / 2;
		fishY = HEIGHT * 100 / 2;
		faceLeft = false;
		phase = 0;
		turnLeft = false;
		turnRight = false;
		mouseActive = true;
		restartTime = System.currentTimeMillis();
		scale = INIT_SCALE;
		// Must follow the scale assignment, since every limit derives from scale.
		setBounds();

		// 2 pixels per tick to the right and 0.5 down.
		velX = 200;
		velY = 50;
		food = new Vector(PHASES);
		shrinkCount = 0;
		SymAction lSymAction = new SymAction();
		ibtnAbout.addActionListener(lSymAction);
		aboutBox1.addActionListener(lSymAction);
		addMouseListener(new SymMouse(this));
	}

	public void paint(Graphics g) {
		if (g_OffScr == null) {
			imgOffScr = createImage(WIDTH, HEIGHT);
			g_OffScr = imgOffScr.getGraphics();
		}
		g_OffScr.setColor(Color.black);
		g_OffScr.fillRect(0, 0, WIDTH, HEIGHT);
		g_OffScr.drawImage(imgGravel, 0, 304, null);
		g_OffScr.setColor(Color.gray);
		if (food != null) {
			// Iterating a clone keeps this pass unaffected by the mouse handler adding pellets or
			// the ticker removing them.
			Enumeration fe = ((Vector) food.clone()).elements();
			while (fe.hasMoreElements()) {
				// get coordinates of this food in pixels
				Point p = (Point) fe.nextElement();
				int foodX = p.x / 100;
				int foodY = p.y / 100;
				// jitter the coordinates by a pixel depending on the phase:
				int x1 = foodX - (foodX + foodY + phase / 3) % 2;
				int y1 = foodY - (x1 + phase / 5) % 2;
				int dx = (x1 + phase / 6) % 2;
				int dy = (y1 + phase / 4) % 2;
				g_OffScr.drawLine(x1, y1, x1 + dx, y1 + dy);
			}
		}
		// Frames are stacked 80 pixels apart in the fish image, and fishPicture selects the row.
		sy1 = fishPicture * 80;
		sy2 = sy1 + 79;
		if (faceLeft == true) {
			sx1 = 0;
			sx2 = 95;
			dx1 = (fishX / 100) - (PIVOT_X * scale / 100);
			dx2 = dx1 + (96 * scale / 100);
			lastX = dx1;
		}
		else {
			sx1 = 95;
			sx2 = 0;
			dx1 = (fishX / 100) - ((96 - PIVOT_X) * scale / 100);
			dx2 = dx1 + (96 * scale / 100);
			lastX = dx1;
		}
		// Offsetting by half of the 80-pixel frame height makes fishY the vertical center.
		dy1 = (fishY / 100) - (40 * scale / 100);
		lastY = dy1;
		dy2 = dy1 + (79 * scale / 100);

		g_OffScr.drawImage(imgFish, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);

		g.drawImage(imgOffScr, 0, 0, this);

	}

	public void run() {
		restartTime = System.currentTimeMillis();
		// The loop ends once stop clears running or start replaces this thread with a newer
		// ticker.
		while (running == true && ticker == Thread.currentThread()) {
			if (mouseActive) {
				updateFood();
				updateFish();
			}
			repaint();

			try {
				// Ticks follow a fixed 55 ms schedule, so a late tick sleeps 0; Math.max prevents
				// the negative sleep that Thread.sleep rejects.
				restartTime += 55;
				Thread.sleep(Math.max(0, restartTime - System.currentTimeMillis()));
			}
			catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Limits shrink or grow in step with scale; at scale 40: minX 2680, maxX 45320, minY 1600,
	 * maxY 28800, and food limits 1760 to 46240 across and 1720 to 28920 down.
	 */
	private void setBounds() {
		minX = 6700 * scale / 100;
		maxX = WIDTH * 100 - minX;
		minY = 4000 * scale / 100;
		maxY = 30400 - minY;
		minFoodX = 4400 * scale / 100;
		maxFoodX = WIDTH * 100 - minFoodX;
		minFoodY = 4300 * scale / 100;
		maxFoodY = 30400 - 3700 * scale / 100;
	}

	public void start() {
		// A new thread starts unless one is running. stop just clears the flag. The old thread
		// exits after its current tick, when it sees the flag cleared or a newer ticker.
		if ((ticker == null) || !ticker.isAlive() || running == false) {
			running = true;
			ticker = new Thread(this);
			ticker.setPriority(2); // Low priority
			ticker.start();
		}
	}

	public void stop() {
		running = false;
	}

	public void update(Graphics g) {
		paint(g);
	}

	private void updateFish() {
		// Starting from 12, the countdown runs 11 down to 1, giving frames 3,3,4,4,5,5,4,4,3,3,1
		// over 11 ticks; facing flips halfway and phase is frozen meanwhile.
		if (turnRight == true) {
			turnCountdown--;
			switch (turnCountdown / 2) {
				case 0:
					fishPicture = 1;
					turnRight = false;
					break;
				case 1:
					fishPicture = 3;
					break;
				case 2:
					fishPicture = 4;
					faceLeft = false;
					break;
				case 3:
					fishPicture = 5;
					break;
				case 4:
					fishPicture = 4;
					break;
				case 5:
					fishPicture = 3;
					break;
				case 6:
					fishPicture = 1;
					break;
			}
		}
		else if (turnLeft == true) {
			turnCountdown--;
			switch (turnCountdown / 2) {
				case 0:
					fishPicture = 1;
					turnLeft = false;
					break;
				case 1:
					fishPicture = 3;
					break;
				case 2:
					fishPicture = 4;
					faceLeft = true;
					break;
				case 3:
					fishPicture = 5;
					break;
				case 4:
					fishPicture = 4;
					break;
				case 5:
					fishPicture = 3;
					break;
				case 6:
					fishPicture = 1;
					break;
			}
		}
		else {
			// phase cycles 0 to 29, so fishPicture is 0, 1 or 2 for phases 0-9, 10-19 and 20-29.
			phase = ++phase % PHASES;
			fishPicture = phase / (PHASES / 3);

		}

		fishX += velX;
		// Reaching a side wall reverses velX and starts the turn animation toward the new
		// direction.
		if (velX > 0 && fishX >= maxX) {
			velX = -velX;
			turnLeft = true;
			turnRight = false;
			turnCountdown = 12;
		}
		else if (velX < 0 && fishX <= minX) {
			velX = -velX;
			turnRight = true;
			turnLeft = false;
			turnCountdown = 12;
		}

		fishY += velY;
		if (velY > 0 && fishY >= maxY) {
			velY = -velY;
		}
		else if (velY < 0 && fishY <= minY) {
			velY = -velY;
		}

		if (faceLeft == true) {
			mouthX = fishX - MOUTH_DX * scale / 100;
		}
		else {
			mouthX = fishX + MOUTH_DX * scale / 100;
		}

		// The mouth sits 3 pixels below the center at scale 100.
		mouthY = fishY + 300 * scale / 100;

		// The 100000 sentinel (1000 pixels) exceeds the tank diagonal of about 577 pixels.
		int foodDx = 0, foodDy = 0, bestDist = 100000;
		Enumeration fe = food.elements();
		while (fe.hasMoreElements()) {
			Point p = (Point) fe.nextElement();
			int dx = p.x - mouthX;
			int dy = p.y - mouthY;
			// Squares are taken in long so they cannot overflow int.
			int dist = (int) Math.sqrt((long) dx * dx + (long) dy * dy);
			if (dist <= 300) { // within 3 pixels of the mouth
				food.removeElement(p);
				// increase size when we eat
				if (scale < MAX_SCALE) {
					++scale;
					setBounds();
				}
				wanderCount = 0;
			}
			else {
				/* only consider food ahead of the fish, or far enough
				 * behind it to turn around
				 */
				if (dist < bestDist && ((velX < 0 && (dx < 0 || dx > 16000 * scale / 100))
						|| (velX > 0 && (dx > 0 || dx < -16000 * scale / 100)))) {
					// Pellets behind the fish count only when more than 160 × scale/100 pixels
					// away, far enough to justify turning.
					bestDist = dist;
					foodDx = dx;
					foodDy = dy;
				}
			}
		}

		/* If there is food nearby, compute the direction to the food.
		 * Scale the velocity in that direction, while also possibly turning
		 * the fish around if necessary.
		 */
		if (bestDist < 100000) {
			wanderCount = 0;
			// Prevents division by zero when the nearest pellet sits exactly at the mouth.
			if (bestDist == 0) {
				bestDist = 1;
			}
			// Normalizes toward the pellet at speed 100; e.g. offsets 3000 and 4000 at distance
			// 5000 give velocities 60 and 80.
			int newX = speed * foodDx / bestDist;
			velY = speed * foodDy / bestDist;
			// A change in horizontal sign starts the same 12-step turn used at the walls.
			if (velX < 0 && newX > 0) {
				turnCountdown = 12;
				turnRight = true;
				turnLeft = false;
			}
			else if (velX > 0 && newX < 0) {
				turnCountdown = 12;
				turnRight = false;
				turnLeft = true;
			}
			velX = newX;
		}
		else {
			/* There was no food */
			if (wanderCount <= 0) {
				int dx, dy, dist;
				int newX;
				// pick random direction
				wanderCount = WANDER_MIN + (int) (Math.random() * WANDER_SCALE);
				// dx spans -5000 to 4999 and dy -1000 to 999, so most headings lean horizontal;
				// the squares fit in int.
				dx = (int) (Math.random() * 10000.0) - 5000;
				if (dx == 0) {
					dx = 100;
				}
				dy = (int) (Math.random() * 2000.0) - 1000;
				dist = (int) Math.sqrt(dx * dx + dy * dy);
				if (dist == 0) {
					dist = 1;
				}
				newX = speed * dx / dist;
				velY = speed * dy / dist;
				if (velX < 0 && newX > 0) {
					turnCountdown = 12;
					turnRight = true;
					turnLeft = false;
				}
				else if (velX > 0 && newX < 0) {
					turnCountdown = 12;
					turnRight = false;
					turnLeft = true;
				}
				velX = newX;
			}

			/* keep the wandering within 45 degrees of horizontal */
			--wanderCount;
			// A steep heading has its magnitudes swapped, keeping the horizontal sign: velX -30,
			// velY 80 becomes velX -80, velY -30.
			if (Math.abs(velX) < Math.abs(velY)) {
				int oldVelX = velX;
				if (velX < 0) {
					velX = -Math.abs(velY);
				}
				else {
					velX = Math.abs(velY);
				}
				velY = oldVelX;
			}
		}

		/* Shrinkage counting */

		shrinkCount++;
		if (shrinkCount > SHRINK) {
			shrinkCount = 0;
			if (scale > MIN_SCALE) {
				--scale;
				setBounds();
			}
		}
	}

	private void updateFood() {
		Enumeration fe = food.elements();
		while (fe.hasMoreElements()) {
			Point p = (Point) fe.nextElement();
			// Only pellets strictly inside the food bounds survive; pellets near the walls or over
			// the gravel are dropped each tick.
			if (p.x > minFoodX && p.x < maxFoodX && p.y > minFoodY && p.y < maxFoodY) {
				continue;
			}
			food.removeElement(p);
		}
	}
}
