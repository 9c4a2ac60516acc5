/*
 * Checks the message bundle against the sources. It scans every .java file under src/main/java,
 * read relative to the working directory, for getText and getMnemonic calls that take a literal
 * key. Each such key must be in com.selnorio.utils.messages with non-empty text, and a mnemonic
 * must be a letter or digit. A second test requires the command texts to differ.
 */
package com.selnorio.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class AtCommonResourceTest {

	/**
	 * Only literal string keys match, with the method name in group 1 and the key in group 2. Keys
	 * built at run time are not checked.
	 */
	private static final Pattern CALL = Pattern.compile("(getText|getMnemonic)\\s*\\(\\s*\"([^\"]*)\"\\s*\\)");

	/** Every key the sources ask for has its own text in the bundle, and a mnemonic where one is asked. */
	@Test
	void everyKeyUsedInTheSourcesHasAText() throws IOException {
		ResourceBundle bundle = ResourceBundle.getBundle("com.selnorio.utils.messages");
		List<String> missing = new ArrayList<>();
		int calls = 0;
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			// The cast lets a for-each loop run over the stream, which the try closes afterwards.
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = CALL.matcher(Files.readString(file));
				while (m.find()) {
					calls++;
					String key = m.group(2);
					boolean ok = bundle.containsKey(key) && !AtCommonResource.MESSAGE_RESOURCE.getText(key).isEmpty();
					if (m.group(1).equals("getMnemonic"))
						ok &= Character.isLetterOrDigit(AtCommonResource.MESSAGE_RESOURCE.getMnemonic(key));
					if (!ok)
						missing.add(file.getFileName() + ": " + m.group());
				}
			}
		}
		// This keeps a scan that found no calls, for example one run from another directory, from
		// passing with nothing checked.
		assertTrue(calls > 100, "no resource calls found in the sources");
		// Comparing against an empty list reports every failing call at once.
		assertEquals(List.of(), missing);
	}

	/** The command texts serve as action commands, so no two may be equal (AtPdfViewPane). */
	@Test
	void commandTextsAreDistinct() {
		String[] keys = {"THUMBNAILS_CMD", "Next", "Previous", "Go", "Zoomin", "Zoomout", "FULL_SCREEN",
				"Print", "PDF", "PDF_PNG", "PDF_JPEG", "HELP", "CLOSE"};
		Set<String> texts = new HashSet<>();
		// add returns false for a text already seen, and the key is given as the failure message.
		for (String key : keys)
			assertTrue(texts.add(AtCommonResource.MESSAGE_RESOURCE.getText(key)), key);
		// The text of PDF_ZERO must parse as the integer 0.
		assertEquals(0, Integer.parseInt(AtCommonResource.MESSAGE_RESOURCE.getText("PDF_ZERO")));
	}
}
