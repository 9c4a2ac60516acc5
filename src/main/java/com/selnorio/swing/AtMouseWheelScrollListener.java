package com.selnorio.swing;

import javax.swing.JScrollPane;

/**
 * Makes the mouse wheel scroll a scroll pane by the given number of pixels per wheel unit: it sets
 * that step on both scroll bars, which the pane's own wheel scrolling uses.
 */
public class AtMouseWheelScrollListener {

	public AtMouseWheelScrollListener(JScrollPane scrollPane, int increment) {
		scrollPane.getVerticalScrollBar().setUnitIncrement(increment);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(increment);
	}
}
