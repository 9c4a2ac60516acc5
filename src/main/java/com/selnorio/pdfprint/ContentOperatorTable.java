package com.selnorio.pdfprint;

import java.util.Hashtable;
import java.util.Map;

/**
 * Maps PDF content stream operators to a category:
 * "i" inline image, "t" text, "g" graphics, "s" path.
 */
public class ContentOperatorTable
{
    /**
     * The category of each operator.
     */
    private Map operatorTypes;

    /** Singleton instance. */
    private static ContentOperatorTable instance;

    /**
     * Private constructor for ensuring singleton pattern.
     */
    private ContentOperatorTable()
    {
        // Keys are case sensitive, so "s" and "S", or "b" and "B", are separate entries.
        operatorTypes = new Hashtable();

        // Inline image
        String[] imageOps = new String[]
	{
	    "BI",
	    "ID",
	    "EI",
	};

        // Text
        String[] textOps = new String[]
	{
			"Tc",
			"Tw",
			"Tz",
			"TL",
			"Tf",
			"Tr",
			"Ts",
			"Td",
			"TD",
			"Tm",
			"T*",
			"Tj",
			"TJ",
			"'",
			"\"",
	};

        // Graphics state, colour and marked content
        String[] graphicsOps = new String[]
	{
	 	"BT",
	 	"ET",
	 	"Do",

			"w",
			"j",
			"J",
			"M",
			"ri",
			"i",
			"gs",
			"q",
			"Q",
			"cm",
			"d",
			"d0",
			"d1",

			"cs",
			"CS",
			"sc",
			"scn",
			"SC",
			"SCN",
			"g",
			"G",
			"rg",
			"RG",
			"k",
			"K",

			"sh",

			"BMC",
			"BDC",
			"EMC",
			"MP",
			"DP",
			"BX",
			"EX",
	};

        // Path
        String[] pathOps = new String[]
	{
			"m",
			"l",
			"c",

			"v",
			"y",
			"h",

			"re",
			"S",
			"s",

			"f",
			"F",

			"f*",
			"B",
			"B*",
			"b",
			"b*",
			"n",

			"W",
			"W*",
    };

        // No operator appears in two lists. If one did, the later loop would win, with graphics
        // last.
        int fl = pathOps.length;
	int hIndex = 0;

        for (hIndex = 0; hIndex < fl; hIndex++)
	{
	    operatorTypes.put(pathOps[hIndex], "s");
	}

        int gl = textOps.length;

        for (hIndex = 0; hIndex < gl; hIndex++)
	{
	    operatorTypes.put(textOps[hIndex], "t");
	}

        int il = imageOps.length;

        for (hIndex = 0; hIndex < il; hIndex++)
	{
	    operatorTypes.put(imageOps[hIndex], "i");
	}

        int tl = graphicsOps.length;

        for (hIndex = 0; hIndex < tl; hIndex++)
	{
	    operatorTypes.put(graphicsOps[hIndex], "g");
	}
    }

    /**
     * Returns the singleton instance.
     *
     * @return the ContentOperatorTable
     */
    public static synchronized ContentOperatorTable getInstance()
    {
	if(instance == null)
	{
	    // Synchronization ensures only one table is built when threads race.
	    instance = new ContentOperatorTable();
	}

	return instance;
    }

    /**
     * Get the operators and their categories.
     *
     * @return A map from operator to category
     */
    public Map getOperatorTypes()
    {
	// The live map is returned, so a change made by one caller is seen by all. Operators not
	// listed map to null.
	return operatorTypes;
    }
}
