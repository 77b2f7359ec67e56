/*
 * Shows a fixed-layout about panel with a read-only text area, an OK button and a web button, and
 * paints a beveled border and an optional image through an off-screen buffer. Both buttons feed
 * one inner listener that picks the handler by event source. OK hides the panel, then sends
 * registered listeners an action with command "AboutClose". The web button asks the applet given
 * to setWebURL to show the stored URL. setImageURL blocks on a MediaTracker before repainting, and
 * main opens a frame holding a default panel.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

public class AboutBoxGfish extends Panel {

	public AboutBoxGfish() {
		// With a null layout, these setBounds calls fix every child's position; setOKBounds,
		// setTextBounds and setWebBounds are the only way to move them later.
		setLayout(null);
		setBackground(java.awt.Color.lightGray);
		setForeground(java.awt.Color.black);
		setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		setSize(344, 207);
		btnOK.setLabel("OK");
		add(btnOK);
		btnOK.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		btnOK.setBounds(148, 152, 48, 24);
		add(btnWeb);
		btnWeb.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		btnWeb.setBounds(78, 183, 188, 19);
		txtAboutText.setEditable(false);
		txtAboutText.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		add(txtAboutText);
		txtAboutText.setFont(new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12));
		txtAboutText.setBounds(41, 6, 295, 139);
		// One SymAction serves both buttons and compares the event source to pick the handler.
		SymAction lSymAction = new SymAction();
		btnOK.addActionListener(lSymAction);
		btnWeb.addActionListener(lSymAction);
	}


	// Adds the specified action listener to receive action events from this object.
	public void addActionListener(ActionListener l) {
		// The multicaster chains listeners, so this single field can hold any number of them.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	void btnOK_ActionPerformed(java.awt.event.ActionEvent event) {
		// Hiding comes first, so listeners notified next already see the box hidden.
		setVisible(false);
		processEvent(event);
	}

	void btnWeb_ActionPerformed(java.awt.event.ActionEvent event) {
		if (webURL != null) {
			// webURL is only set through setWebURL, which stores callingApplet in the same call.
			callingApplet.getAppletContext().showDocument(webURL);
		}
	}

	public int getImageX() {
		return imageX;
	}

	public int getImageY() {
		return imageY;
	}

	public Image getImgAbout() {
		return imgAbout;
	}

	public static void main(java.lang.String[] args) {
		new DriverFrame().show();
	}

	public void paint(Graphics g) {
		// The buffer is made once, at the panel's size on first paint.
		if (g_offScr == null || imgOffScr == null) {
			imgOffScr = createImage(getSize().width, getSize().height);
			g_offScr = imgOffScr.getGraphics();
		}

		g_offScr.setColor(Color.lightGray);
		g_offScr.fillRect(0, 0, getSize().width - 1, getSize().height - 1);

		// draw border, light color on top/left
	    g_offScr.draw3DRect(1, 1, getSize().width - 3, getSize().height - 3, true);
        // A second raised bevel one pixel inside the first gives a two-pixel-thick light top/left
        // edge.
        g_offScr.draw3DRect(2, 2, getSize().width - 5, getSize().height - 5, true);
		// draw border, dark color on bottom/right
 		g_offScr.setColor(Color.black);
		// The black outline is drawn last so it covers the outermost edge of the fill.
		g_offScr.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
		if (imgAbout != null) {
			g_offScr.drawImage(imgAbout, imageX, imageY, this);
		}

		// The finished frame is copied in one call; update calls paint directly, so the screen is
		// never cleared first.
		g.drawImage(imgOffScr, 0, 0, this);

	}  

	// Notifies the listeners that the about box was closed.
	public void processEvent(AWTEvent e) {
		if (actionListener != null) {
			// The incoming event is not forwarded; listeners get a new event from this panel with
			// id 0.
			actionListener.actionPerformed(new ActionEvent(this, 0, "AboutClose"));
		}

	}

	// Removes the specified action listener so it no longer receives action events from this object.
	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}


	public void setAboutText(String text) {
		txtAboutText.setText(text);
	}

	public void setImageLocation(int imageX, int imageY) {
		this.imageX = imageX;
		this.imageY = imageY;
	}

	public void setImageURL(URL imageURL, int imageX, int imageY) {
		if (this.imgAbout != null) {
			this.imgAbout.flush();
		}
		// The old image is flushed and cleared first, so a null URL leaves no image drawn.
		this.imgAbout = null;
		this.imageURL = imageURL;
		this.imageX = imageX;
		this.imageY = imageY;
		if (this.imageURL != null) {
			this.imgAbout = this.getToolkit().getImage(this.imageURL);
			if (this.imgAbout != null) {
				MediaTracker lTracker = new MediaTracker(this);
				if (lTracker != null) {
					try {
						lTracker.addImage(this.imgAbout, 0);
						// Blocks the caller until the image finishes or fails; an interrupt is
						// ignored and the error check still runs.
						lTracker.waitForAll();
					}
					catch (java.lang.InterruptedException e) {
					}

					if (lTracker.isErrorAny()) {
						System.err.println("ErrorLoadingImage");
						// On a load error the method returns without repainting.
						return;
					}
				}
			}
		}
		repaint();
	}

	public void setImageX(int iX) {
		imageX = iX;
	}

	public void setImageY(int iY) {
		imageY = iY;
	}

	public void setImgAbout(Image i) {
		imgAbout = i;
	}

	public void setOKBounds(int x, int y, int width, int height) {
		btnOK.setBounds(x, y, width, height);
	}

	public void setTextBounds(int x, int y, int width, int height) {
		txtAboutText.setBounds(x, y, width, height);
	}

	public void setWebBounds(int x, int y, int width, int height) {
		btnWeb.setBounds(x, y, width, height);
	}

	public void setWebText(String text) {
		btnWeb.setLabel(text);
	}

	public void setWebURL(Applet applet, URL webURL) {
		this.callingApplet = applet;
		this.webURL = webURL;
	}

	public void setWebVisible(boolean visible) {
		btnWeb.setVisible(visible);
	}

	public void update(Graphics g) {
		paint(g);
	}


	java.awt.Button btnOK = new java.awt.Button();
	java.awt.Button btnWeb = new java.awt.Button();
	/**
	 * Rows and columns are 0 because the size comes from setBounds.
	 */
	java.awt.TextArea txtAboutText = new java.awt.TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);

	protected Image imgAbout;
	protected Image imgOffScr;
	protected Graphics g_offScr;
	protected int imageY;
	protected int imageX;
	protected URL imageURL;
	protected URL webURL;
	protected Applet callingApplet;

	protected ActionListener actionListener;

	static class DriverFrame extends Frame {

		public DriverFrame() {
			addWindowListener(new java.awt.event.WindowAdapter() {
				// Closing the test frame ends the whole JVM.
				public void windowClosing(java.awt.event.WindowEvent event) {
					// Hide the Frame
					dispose();
					// Exit the Application
					System.exit(0);
				}
			});

			setLayout(null);
			setSize(400, 300);
			// The frame also has a null layout, so the panel keeps the 344×207 size and origin
			// from its constructor.
			add(new AboutBoxGfish());
		}
	}

	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == btnOK) {
				btnOK_ActionPerformed(event);
			}
			else if (object == btnWeb) {
				btnWeb_ActionPerformed(event);
			}
		}
	}

}
