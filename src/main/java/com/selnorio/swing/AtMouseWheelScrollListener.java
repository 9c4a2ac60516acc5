package com.selnorio.swing;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Makes the mouse wheel scroll a scroll pane by the given number of pixels per wheel unit. It sets
 * that step on both scroll bars, which the pane's own wheel scrolling uses, and registers itself
 * to scroll the pane when the pane's own wheel scrolling is turned off.
 */
public class AtMouseWheelScrollListener implements MouseWheelListener {

	private final JScrollPane scrollPane;
	private final int increment;

	public AtMouseWheelScrollListener(JScrollPane scrollPane, int increment) {
		this.scrollPane = scrollPane;
		this.increment = increment;
		scrollPane.getVerticalScrollBar().setUnitIncrement(increment);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(increment);
		scrollPane.addMouseWheelListener(this);
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		if (scrollPane.isWheelScrollingEnabled())
			return;
		JScrollBar bar = e.isShiftDown() ? scrollPane.getHorizontalScrollBar() : scrollPane.getVerticalScrollBar();
		bar.setValue(bar.getValue() + e.getWheelRotation() * increment);
	}
}
