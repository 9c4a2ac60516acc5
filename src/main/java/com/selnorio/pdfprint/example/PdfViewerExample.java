package com.selnorio.pdfprint.example;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.selnorio.pdfprint.AtPdfViewPane;

/**
 * Shows the PDF file named on the command line in a window, as the AtPdfViewPane documentation
 * describes. The window takes the pane's menu bar and the window bounds saved on the last close.
 */
public class PdfViewerExample {

	public static void main(final String[] argv) {
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("PDF file tester");
			final AtPdfViewPane viewPane = new AtPdfViewPane(true);
			frame.getContentPane().add(viewPane, "Center");
			frame.setJMenuBar(viewPane.getMenuBar());
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// saves the address history, window bounds and thumbnails setting
					viewPane.destroy();
				}

				public void windowClosed(WindowEvent e) {
					System.exit(0);
				}
			});
			Rectangle bounds = viewPane.getUserPreferredViewSize();
			if (bounds != null)
				frame.setBounds(bounds);
			else
				frame.setSize(viewPane.getDefaultViewSize());
			frame.setVisible(true);
			if (argv.length > 0)
				viewPane.showPdf(new File(argv[0]));
		});
	}
}
