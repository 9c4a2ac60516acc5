package com.selnorio.pdfprint.objects;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads PDF syntax from a position: numbers and keywords come back as their text (integers
 * without a decimal point), names as "/Name", strings as {@link Str}, arrays as Lists,
 * dictionaries as Maps keyed without the slash, "N G R" as {@link Ref}.
 */
public final class PdfSyntaxParser {

    /** Random access to bytes; -1 past the end. */
    interface Bytes {
        int at(long pos);
    }

    /** An indirect reference. */
    static final class Ref {
        final int num;
        final int gen;

        Ref(int num, int gen) {
            this.num = num;
            this.gen = gen;
        }

        public String toString() {
            return num + " " + gen + " R";
        }
    }

    /** A string: its bytes, and whether it was written in hex. */
    static final class Str {
        byte[] bytes;
        final boolean hex;

        Str(byte[] bytes, boolean hex) {
            this.bytes = bytes;
            this.hex = hex;
        }
    }

    /** A stream: its dictionary and where its data starts; num and gen give its key. */
    static final class Stream {
        final Map<String, Object> dict;
        final long start;
        final Bytes source;
        int num;
        int gen;

        Stream(Map<String, Object> dict, long start, Bytes source) {
            this.dict = dict;
            this.start = start;
            this.source = source;
        }
    }

    /** A keyword or delimiter token that is not a value (R, obj, stream, ], >>). */
    static final class Keyword {
        final String text;

        Keyword(String text) {
            this.text = text;
        }
    }

    final Bytes src;
    long pos;

    PdfSyntaxParser(Bytes src, long pos) {
        this.src = src;
        this.pos = pos;
    }

    PdfSyntaxParser(final byte[] data) {
        this(new Bytes() {
            public int at(long p) {
                return p >= 0 && p < data.length ? data[(int) p] & 0xff : -1;
            }
        }, 0);
    }

    public static boolean isWhite(int c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
    }

    public static boolean isDelimiter(int c) {
        return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}' || c == '/' || c == '%';
    }

    void skipSpace() {
        while (true) {
            int c = src.at(pos);
            if (isWhite(c)) {
                pos++;
            } else if (c == '%') {
                while (c != -1 && c != '\n' && c != '\r') {
                    c = src.at(++pos);
                }
            } else {
                return;
            }
        }
    }

    /**
     * One token: a value other than a reference, a {@link Keyword}, or null at the end.
     */
    Object next() {
        skipSpace();
        int c = src.at(pos);
        if (c == -1) {
            return null;
        }
        if (c == '/') {
            StringBuilder name = new StringBuilder("/");
            pos++;
            while ((c = src.at(pos)) != -1 && !isWhite(c) && !isDelimiter(c)) {
                if (c == '#' && hex(src.at(pos + 1)) >= 0 && hex(src.at(pos + 2)) >= 0) {
                    c = hex(src.at(pos + 1)) * 16 + hex(src.at(pos + 2));
                    pos += 2;
                }
                name.append((char) c);
                pos++;
            }
            return name.toString();
        }
        if (c == '(') {
            return readLiteral();
        }
        if (c == '<') {
            if (src.at(pos + 1) == '<') {
                pos += 2;
                return readDictionary();
            }
            return readHex();
        }
        if (c == '[') {
            pos++;
            List<Object> list = new ArrayList<Object>();
            Object o;
            while ((o = readValue()) != null && !(o instanceof Keyword && ((Keyword) o).text.equals("]"))) {
                list.add(o);
            }
            return list;
        }
        if (c == ']' || c == '>' || c == ')' || c == '{' || c == '}') {
            pos++;
            if (c == '>' && src.at(pos) == '>') {
                pos++;
                return new Keyword(">>");
            }
            return new Keyword(String.valueOf((char) c));
        }
        StringBuilder word = new StringBuilder();
        while ((c = src.at(pos)) != -1 && !isWhite(c) && !isDelimiter(c)) {
            word.append((char) c);
            pos++;
        }
        String text = word.toString();
        if (isNumber(text)) {
            return normalizeNumber(text);
        }
        if (text.equals("true") || text.equals("false") || text.equals("null")) {
            return text;
        }
        return new Keyword(text);
    }

    /**
     * A value with references joined: "12 0 R" gives a Ref. Keywords come back as they are.
     */
    Object readValue() {
        Object o = next();
        if (o instanceof String && isInteger((String) o)) {
            long mark = pos;
            Object gen = next();
            if (gen instanceof String && isInteger((String) gen)) {
                Object r = next();
                if (r instanceof Keyword && ((Keyword) r).text.equals("R")) {
                    return new Ref(Integer.parseInt((String) o), Integer.parseInt((String) gen));
                }
            }
            pos = mark;
        }
        return o;
    }

    private Map<String, Object> readDictionary() {
        Map<String, Object> dict = new LinkedHashMap<String, Object>();
        while (true) {
            Object key = next();
            if (!(key instanceof String) || !((String) key).startsWith("/")) {
                return dict;
            }
            Object value = readValue();
            if (value == null || value instanceof Keyword) {
                return dict;
            }
            if (!"null".equals(value)) {
                dict.put(((String) key).substring(1), value);
            }
        }
    }

    private Str readLiteral() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int depth = 1;
        pos++;
        while (true) {
            int c = src.at(pos++);
            if (c == -1) {
                break;
            }
            if (c == '(') {
                depth++;
            } else if (c == ')' && --depth == 0) {
                break;
            } else if (c == '\\') {
                c = src.at(pos++);
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'b': c = '\b'; break;
                    case 'f': c = '\f'; break;
                    case '\r':
                        if (src.at(pos) == '\n') {
                            pos++;
                        }
                        continue;
                    case '\n':
                        continue;
                    default:
                        if (c >= '0' && c <= '7') {
                            int value = c - '0';
                            for (int i = 0; i < 2 && src.at(pos) >= '0' && src.at(pos) <= '7'; i++) {
                                value = value * 8 + src.at(pos++) - '0';
                            }
                            c = value & 0xff;
                        }
                }
                if (c == -1) {
                    break;
                }
            }
            out.write(c);
        }
        return new Str(out.toByteArray(), false);
    }

    private Str readHex() {
        ByteArrayOutputStream digits = new ByteArrayOutputStream();
        pos++;
        int c;
        while ((c = src.at(pos++)) != -1 && c != '>') {
            digits.write(c);
        }
        return new Str(StreamFilters.asciiHex(digits.toByteArray()), true);
    }

    /**
     * For the content stream reader and inline lookup tables: the token that starts at data[at[0]]
     * (at[0] moves past it), null at the end. An operand is a number Float (a word that starts like
     * one too: "--5" is 5), a name "/Name", a string byte[], an array Object[], a dictionary Map
     * (keys without slash) or true/false Boolean; inside those a reference is "N G R" text, null is
     * null and another word is its text. An operator, null too, is its text.
     */
    public static Object readToken(byte[] data, int[] at) {
        PdfSyntaxParser parser = new PdfSyntaxParser(data);
        parser.pos = at[0];
        Object token = parser.next();
        at[0] = (int) parser.pos;
        return "null".equals(token) ? token : operand(token);
    }

    /**
     * The values of PDF text ("/Separation /Spot /DeviceRGB 9 0 R") as readToken gives those in an
     * array.
     */
    public static Object[] parseObjects(String text) {
        PdfSyntaxParser parser = new PdfSyntaxParser(text.getBytes(StandardCharsets.ISO_8859_1));
        List<Object> values = new ArrayList<Object>();
        for (Object value = parser.readValue(); value != null; value = parser.readValue()) {
            values.add(operand(value));
        }
        return values.toArray();
    }

    /**
     * The numbers of an array: Object[] operands, or PDF text such as "[0 0 612 792]" (the brackets
     * may be left out); an item that is no number counts 0, and null gives none.
     */
    public static float[] floats(Object array) {
        Object[] items = array instanceof Object[] ? (Object[]) array : array instanceof String ? parseObjects((String) array) : new Object[0];
        if (items.length == 1 && items[0] instanceof Object[]) {
            items = (Object[]) items[0];
        }
        float[] values = new float[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = num(items[i]);
        }
        return values;
    }

    /** A number operand, or the text of a number, as a float; anything else is 0. */
    public static float num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether a value is the text of a reference, "12 0 R". */
    public static boolean isReference(Object value) {
        return value instanceof String && ((String) value).trim().endsWith("R")
            && new PdfSyntaxParser(((String) value).getBytes(StandardCharsets.ISO_8859_1)).readValue() instanceof Ref;
    }

    private static Object operand(Object value) {
        if (value instanceof Str) {
            return ((Str) value).bytes;
        }
        if (value instanceof List) {
            Object[] items = ((List<?>) value).toArray();
            for (int i = 0; i < items.length; i++) {
                items[i] = operand(items[i]);
            }
            return items;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, Object> entry : ((Map<?, Object>) value).entrySet()) {
                entry.setValue(operand(entry.getValue()));
            }
            return value;
        }
        if (value instanceof Keyword) {
            String word = ((Keyword) value).text;
            return "0123456789+-.".indexOf(word.charAt(0)) != -1 ? number(word) : word;
        }
        if (value instanceof Ref) {
            return value.toString();
        }
        if (value == null || ((String) value).startsWith("/")) {
            return value;
        }
        if (value.equals("true") || value.equals("false")) {
            return Boolean.valueOf((String) value);
        }
        return value.equals("null") ? null : Float.valueOf((String) value);
    }

    /** A malformed number: its leading signs, digits and first point count, anything else is left out. */
    private static Float number(String word) {
        StringBuilder s = new StringBuilder();
        boolean negative = false;
        for (char c : word.toCharArray()) {
            if ((c == '-' || c == '+') && s.length() == 0) {
                negative ^= c == '-';
            } else if ((c >= '0' && c <= '9') || (c == '.' && s.indexOf(".") == -1)) {
                s.append(c);
            }
        }
        String digits = s.toString();
        return digits.isEmpty() || digits.equals(".") ? 0f : Float.parseFloat(negative ? "-" + digits : digits);
    }

    static int hex(int c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    static boolean isInteger(String s) {
        int start = s.startsWith("-") || s.startsWith("+") ? 1 : 0;
        if (s.length() == start) {
            return false;
        }
        for (int i = start; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    private static boolean isNumber(String s) {
        boolean digit = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (!(c == '.' || ((c == '-' || c == '+') && i == 0))) {
                return false;
            }
        }
        return digit;
    }

    /** "+5" gives "5", "612.0" gives "612", ".5" gives "0.5". */
    private static String normalizeNumber(String s) {
        if (s.startsWith("+")) {
            s = s.substring(1);
        }
        if (s.indexOf('.') == -1) {
            return s;
        }
        try {
            double d = Double.parseDouble(s);
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
            return s.startsWith("-.") ? "-0" + s.substring(1) : s.startsWith(".") ? "0" + s : s;
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /**
     * An indirect object "N G obj value [stream]" from the current position, or null when none
     * starts here. A stream's data begins after the end of line that follows "stream".
     */
    Object readIndirect(int[] numGen) {
        Object num = next();
        Object gen = next();
        Object obj = next();
        if (!(num instanceof String) || !(gen instanceof String) || !(obj instanceof Keyword)
                || !((Keyword) obj).text.equals("obj") || !isInteger((String) num) || !isInteger((String) gen)) {
            return null;
        }
        numGen[0] = Integer.parseInt((String) num);
        numGen[1] = Integer.parseInt((String) gen);
        Object value = readValue();
        if (value instanceof Map) {
            long mark = pos;
            Object keyword = next();
            if (keyword instanceof Keyword && ((Keyword) keyword).text.equals("stream")) {
                if (src.at(pos) == '\r') {
                    pos++;
                }
                if (src.at(pos) == '\n') {
                    pos++;
                }
                @SuppressWarnings("unchecked")
                Stream stream = new Stream((Map<String, Object>) value, pos, src);
                stream.num = numGen[0];
                stream.gen = numGen[1];
                return stream;
            }
            pos = mark;
        }
        return value instanceof Keyword ? "null" : value;
    }
}
