package com.selnorio.pdfprint.fonts;

import com.selnorio.utils.AtDebug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Table indexed as [font][character code], 200 fonts by 256 codes; entries missing from the file
 * stay 0.
 */
public class FontHeightTable {

	/** values read from font_heights.cfg, by font index and character code */
	private int[][] heights = new int[200][256];

	/**
	 * Create a new table and load content
	 */
	public FontHeightTable() {
		try (InputStream cfg = this.getClass().getResourceAsStream(
					"/com/selnorio/pdfprint/resources/font/font_heights.cfg")) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					cfg, "Cp1252"));

			if (reader == null)
				AtDebug.debug("ERROR - Unable to open font_heights.cfg");

			for (;;) {
				String line = reader.readLine();

				if (line == null)
					break;
				else {
					// Each line has the form "font-code:value", e.g. "3-65:700" stores 700 at
					// [3][65].
					int dash = line.indexOf("-");
					int colon = line.indexOf(":");
					int fontIndex = Integer.parseInt(line.substring(0, dash)
							.trim());
					int code = Integer.parseInt(line.substring(dash + 1, colon)
							.trim());
					int height = Integer.parseInt(line
							.substring(colon + 1, line.length()).trim());

					// store value
					heights[fontIndex][code] = height;
				}
			}

			reader.close(); // close the file
		} catch (Throwable e) {
			// Any failure, including a malformed line, ends loading; entries read before it are
			// kept.
			AtDebug.debug(e);
		}
	}

	/**
	 * Accessor method to read height
	 */
	public final float getHeight(int code, int fontIndex) {
		// A negative font index is used by its magnitude.
		if (fontIndex < 0) {
			fontIndex = -fontIndex;
		}

		/**
		 * default to 0
		 */
		float height = 0;

		/**
		 * read from table if it exists
		 */
		if ((fontIndex < 200) & (code < 256)) {

			/**
			 * value to return
			 */
			height = heights[fontIndex][code];
		}

		// A font index or code outside the table gives 0.
		return height;
	}
}
