package com.selnorio.swing;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A small toolbar button showing only an image; it fires its action command to its listeners
 * when clicked.
 */
public class AtImageCellWidget extends JButton {

	public AtImageCellWidget(ImageIcon icon) {
		super(icon);
		setMargin(new Insets(2, 2, 2, 2));
		setRolloverEnabled(true);
	}

	/** Whether the button takes the keyboard focus when clicked or tabbed to. */
	public void setFocusEnabled(boolean focusEnabled) {
		setFocusable(focusEnabled);
		setFocusPainted(focusEnabled);
	}
}
