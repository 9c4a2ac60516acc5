package com.selnorio.swing;

import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel with its own padding: the insets set here are kept free around the children.
 */
public class AtInsetsPanel extends JPanel {

	private Insets insets;

	public AtInsetsPanel() {
		super();
	}

	public AtInsetsPanel(LayoutManager layout) {
		super(layout);
	}

	public void setInsets(Insets insets) {
		this.insets = insets;
		revalidate();
	}

	public Insets getInsets() {
		return insets == null ? super.getInsets() : (Insets) insets.clone();
	}
}
