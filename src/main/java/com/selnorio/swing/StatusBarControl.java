package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The status bar of the viewer: a message cell (cell 0), a page cell (cell 1, e.g. "3 of 10") and
 * a status icon. While a document loads the icon blinks; stopping sets the final icon and message.
 */
public class StatusBarControl {

	/** The component to place in the window; its cells are reached with getStatusCellAt. */
	public final StatusPane statusPane = new StatusPane();

	private final JLabel iconLabel = new JLabel();
	private Timer animation;

	public StatusBarControl() {
		iconLabel.setPreferredSize(new Dimension(20, 16));
		statusPane.add(iconLabel, BorderLayout.WEST);
	}

	public void setMessage(String message) {
		statusPane.cells[0].setText(message);
	}

	public void setPageInfo(String pageInfo) {
		statusPane.cells[1].setText(pageInfo);
	}

	public void setStatusIcon(ImageIcon icon) {
		iconLabel.setIcon(icon);
	}

	/** Shows the message and blinks the icon every 400 ms until stopAnimation. */
	public synchronized void startAnimation(final ImageIcon icon, String message) {
		stopTimer();
		setMessage(message);
		setStatusIcon(icon);
		final Timer timer = new Timer(400, null);
		timer.addActionListener(e -> {
			if (animation == timer)
				iconLabel.setIcon(iconLabel.getIcon() == null ? icon : null);
		});
		animation = timer;
		timer.start();
	}

	public synchronized void stopAnimation(ImageIcon icon, String message) {
		stopTimer();
		setStatusIcon(icon);
		setMessage(message);
	}

	private void stopTimer() {
		if (animation != null) {
			animation.stop();
			animation = null;
		}
	}

	/** The panel holding the icon and the status cells. */
	public static class StatusPane extends JPanel {

		private final AtStatusCell[] cells = { new AtStatusCell(), new AtStatusCell() };

		StatusPane() {
			super(new BorderLayout(2, 0));
			add(cells[0], BorderLayout.CENTER);
			cells[1].setPreferredSize(new Dimension(110, cells[1].getPreferredSize().height));
			add(cells[1], BorderLayout.EAST);
			// an empty label would collapse the bar, so it keeps one line of height
			setPreferredSize(new Dimension(100, new JLabel("X").getPreferredSize().height + 6));
		}

		/** The cell at the index: 0 message, 1 page. */
		public AtStatusCell getStatusCellAt(int index) {
			return cells[index];
		}
	}
}
