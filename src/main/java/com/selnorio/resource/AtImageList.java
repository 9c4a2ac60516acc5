package com.selnorio.resource;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The icons and cursor images of the viewer. The artwork is not part of the library, so each one
 * is a blank (fully transparent) image of the usual size: 16 x 16 for toolbar and status icons,
 * 32 x 32 for the hand cursors.
 */
public class AtImageList {

	public static final AtImageList IMAGE_LIST = new AtImageList();

	public final ImageIcon HAND_OPEN_ICON = blank(32);
	public final ImageIcon HAND_CLOSED_ICON = blank(32);
	public final ImageIcon WEB_LOADING = blank(16);
	public final ImageIcon BYTE_LOADING = blank(16);
	public final ImageIcon BALL_RED = blank(16);
	public final ImageIcon BALL_GREEN = blank(16);
	public final ImageIcon FIT_TO_WIDTH = blank(16);
	public final ImageIcon FIT_TO_HEIGHT = blank(16);
	public final ImageIcon FIT_TO_PAGE = blank(16);
	public final ImageIcon ROTATE_CLOCKWISE = blank(16);
	public final ImageIcon ROTATE_ANTICLOCKWISE = blank(16);
	public final ImageIcon GO_LIGHT_GREEN = blank(16);
	public final ImageIcon EDIT_ICON = blank(16);
	public final ImageIcon OPEN_16 = blank(16);
	public final ImageIcon THUMBNAILS = blank(16);
	public final ImageIcon NEXT = blank(16);
	public final ImageIcon PREVIOUS = blank(16);
	public final ImageIcon ZOOMIN = blank(16);
	public final ImageIcon ZOOMOUT = blank(16);
	public final ImageIcon GO = blank(16);
	public final ImageIcon FULL_SCREEN = blank(16);
	public final ImageIcon PRINT = blank(16);
	public final ImageIcon PDF = blank(16);
	public final ImageIcon PNG = blank(16);
	public final ImageIcon JPEG = blank(16);
	public final ImageIcon HELP = blank(16);
	public final ImageIcon CLOSE_X = blank(16);

	private static ImageIcon blank(int size) {
		return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
	}
}
