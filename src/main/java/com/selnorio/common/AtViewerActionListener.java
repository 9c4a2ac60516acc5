package com.selnorio.common;

import java.awt.event.ActionEvent;

/**
 * Told of each viewer command before it runs; throwing AtUserActionVetoException cancels it.
 */
public interface AtViewerActionListener {

	void viewerActionPerformed(ActionEvent event) throws AtUserActionVetoException;
}
