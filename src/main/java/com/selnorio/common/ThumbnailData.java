package com.selnorio.common;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * One page thumbnail: its image, where it is drawn, its 0-based page index and whether it is the
 * selected one.
 */
public class ThumbnailData {

	public Image icon;
	public Rectangle bbox;
	public int pageIndex;
	public boolean selected;

	public ThumbnailData(Image icon, Rectangle bbox, int pageIndex) {
		this.icon = icon;
		this.bbox = bbox;
		this.pageIndex = pageIndex;
	}
}
