package com.selnorio.swing;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * One field of the status bar, a sunken label.
 */
public class AtStatusCell extends JLabel {

	public AtStatusCell() {
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
				BorderFactory.createEmptyBorder(0, 4, 0, 4)));
	}

	/** The colour of the cell's text, e.g. red while a warning is shown. */
	public void setNormalLabelColor(Color color) {
		setForeground(color);
	}
}
