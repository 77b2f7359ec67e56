/*
 * Acts as an image button: an inner mouse adapter passes each click to a handler, which sends an
 * ACTION_PERFORMED event with an empty command to the listeners joined through the multicaster. It
 * does so only while the panel is enabled. paint draws the set image at the top-left corner, and
 * update calls paint without clearing first.
 */
import java.awt.AWTEventMulticaster;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ImgButtonGfish extends Panel {

	public ImgButtonGfish() {
		SymMouse aSymMouse = new SymMouse();
		addMouseListener(aSymMouse);
	}


	// Adds the specified action listener to receive action events from this button.
	public void addActionListener(ActionListener l) {
		// The field starts null, so the first add returns l itself, and later adds chain
		// listeners.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	void ImgButtonGfish_MouseClicked(java.awt.event.MouseEvent event) {
		// A disabled button (the about box is open) sends nothing.
		if (isEnabled() && actionListener != null) {
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		}
	}

	public void paint(Graphics g) {
		if (imgButton != null) {
			g.drawImage(imgButton, 0, 0, this);
		}
	}

	public void setButtonImage(Image i) {
		imgButton = i;
	}

	public void update(Graphics g) {
		paint(g);
	}


	protected Image imgButton;

	protected ActionListener actionListener;

	class SymMouse extends java.awt.event.MouseAdapter {
		public void mouseClicked(java.awt.event.MouseEvent event) {
			ImgButtonGfish_MouseClicked(event);
		}
	}

}
