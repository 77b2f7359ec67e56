/*
 * A stand-in for the browser or applet viewer that hosted Gfish, which no longer runs applets.
 * It gives the applet its stub and context, shows it in a frame and calls init, start and stop.
 * No browser is rebuilt: showDocument prints the URL, and the other calls do nothing.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public class ViewerGfish extends Frame implements AppletStub, AppletContext {

	public ViewerGfish(Applet applet) {
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent event) {
				// Stop the applet as a closing page did
				applet.stop();
				// Hide the Frame
				dispose();
				// Exit the Application
				System.exit(0);
			}
		});

		applet.setStub(this);
		add(applet);
	}

	public static void main(java.lang.String[] args) {
		Gfish gfish = new Gfish();
		ViewerGfish viewer = new ViewerGfish(gfish);
		gfish.init();
		// The applet sized itself to the 480x320 tank in init.
		viewer.pack();
		viewer.show();
		gfish.start();
	}

	public void appletResize(int width, int height) {
	}

	public Applet getApplet(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public Enumeration<Applet> getApplets() {
		return null;
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public URL getCodeBase() {
		return null;
	}

	public URL getDocumentBase() {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public String getParameter(String name) {
		return null;
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}

	public boolean isActive() {
		return false;
	}

	public void setStream(String key, InputStream stream) {
	}

	public void showDocument(URL url) {
		System.out.println(url);
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
	}
}
