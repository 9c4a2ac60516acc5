package com.selnorio.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.selnorio.utils.AtCommonResource;

/**
 * The modal About box: product name, version and licence holder. productVersion and userInfo
 * are the texts read from the licence file, each starting with ':' (userInfo may hold HTML line
 * breaks), e.g. ":1.0" and ":Jane Doe (jane@example.com)".
 */
public class AboutDialog extends JDialog {

	public AboutDialog(Frame owner, Component pane, String productVersion, String userInfo, String title) {
		super(owner, title, true);
		buildContent(pane, productVersion, userInfo);
	}

	public AboutDialog(Dialog owner, Component pane, String productVersion, String userInfo, String title) {
		super(owner, title, true);
		buildContent(pane, productVersion, userInfo);
	}

	private void buildContent(Component pane, String productVersion, String userInfo) {
		AtCommonResource texts = AtCommonResource.MESSAGE_RESOURCE;
		JLabel text = new JLabel("<html><b>" + texts.getText("PDF_SMARTJPRINT") + "</b><br><br>"
				+ texts.getText("ABOUT_VERSION") + " " + productVersion.replaceFirst("^:", "") + "<br>"
				+ texts.getText("ABOUT_LICENSED_TO") + " " + userInfo.replaceFirst("^:", "") + "</html>");
		text.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
		JButton ok = new JButton(texts.getText("DIALOG_OK"));
		ok.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(pane);
	}
}
