package com.selnorio.pdfprint.objects;

import com.selnorio.pdfprint.objects.PdfSyntaxParser.Keyword;
import com.selnorio.pdfprint.objects.PdfSyntaxParser.Ref;
import com.selnorio.pdfprint.objects.PdfSyntaxParser.Str;
import com.selnorio.pdfprint.objects.PdfSyntaxParser.Stream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The PDF file parser. It reads the cross-reference data (tables and trailers, cross-reference
 * streams, incremental updates through /Prev), fetches objects (also from object streams),
 * decrypts them (Standard security handler) and decodes streams.
 * <p>
 * Objects are handed out in the form the callers parse: a dictionary is a new Hashtable keyed by
 * the names without slash; its values are PDF text ("12 0 R", "[0 0 612 792]", "/Page",
 * "(title)", integers without a decimal point), except nested dictionaries, which are Hashtables
 * themselves. "pdfBytes" holds the text of the whole object (for an array or number, the only
 * entry), and a stream also has its decoded data under "DecodedStream". Values are not
 * dereferenced: an indirect value stays "N G R".
 */
public class PdfObjectResolver {

    private static final String[] RESOURCE_CATEGORIES = {"Font", "XObject", "ColorSpace", "Pattern", "Shading", "ExtGState", "Properties"};

    private RandomAccessInput input;
    private long length;
    private final byte[] window = new byte[16384];
    private long windowStart;
    private int windowLength;
    private final PdfSyntaxParser.Bytes fileBytes = new PdfSyntaxParser.Bytes() {
        public int at(long pos) {
            return byteAt(pos);
        }
    };

    private String version;
    /** object number to {type, field 2, field 3}: type 0 free, 1 at offset, 2 in object stream */
    private final Map<Integer, long[]> xref = new HashMap<Integer, long[]>();
    private final Map<String, Object> trailer = new LinkedHashMap<String, Object>();
    private final Map<Integer, Object> cache = new HashMap<Integer, Object>();
    private boolean encrypted;
    private int encryptNumber = -1;
    private StandardSecurityHandler security;
    private Map<String, Object> namedDestinations = new HashMap<String, Object>();
    private Map<String, String> annotationPages;

    public PdfObjectResolver() {
    }

    /** Opens the file and reads its header, cross-reference data and trailer. */
    public void load(File file) throws IOException {
        open(new FileSource(file));
    }

    /** As load(File), over the bytes of a PDF file. */
    public void load(byte[] data) throws IOException {
        open(new ByteBufferSource(data));
    }

    private void open(RandomAccessInput source) throws IOException {
        input = source;
        length = source.length();
        windowLength = 0;
        try {
            version = readVersion();
            readXref(findStartXref(), new HashSet<Long>());
            if (!(trailer.get("Root") instanceof Ref)) {
                throw new IOException("The trailer has no /Root");
            }
            Object encrypt = trailer.get("Encrypt");
            if (encrypt != null) {
                encrypted = true;
                encryptNumber = encrypt instanceof Ref ? ((Ref) encrypt).num : -1;
                Object dictionary = deref(encrypt);
                Object id = deref(trailer.get("ID"));
                Object first = id instanceof List && !((List<?>) id).isEmpty() ? deref(((List<?>) id).get(0)) : null;
                if (dictionary instanceof Map && "/Standard".equals(((Map<?, ?>) dictionary).get("Filter"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> encryptDictionary = (Map<String, Object>) dictionary;
                    security = new StandardSecurityHandler(encryptDictionary, first instanceof Str ? ((Str) first).bytes : new byte[0]);
                    security.authenticate("");
                }
            }
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    /** The header's version, e.g. "1.4". */
    public String getVersion() {
        return version;
    }

    /** The trailer's /Root, "N G R". */
    public String getRootReference() {
        return text(trailer.get("Root"));
    }

    /** The trailer has /Encrypt. */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * True when the objects can be read: the file is not encrypted, or its key is known (its user
     * password is empty, or setPassword gave a right one). The renderer reads the catalogue only
     * then, and an encrypted file is usable once this holds.
     */
    public boolean isReadable() {
        return !encrypted || (security != null && security.hasKey());
    }

    /**
     * Tries the password (user or owner) on an encrypted file; objects read from then on are
     * decrypted with it when it was right.
     */
    public void setPassword(String password) {
        if (security != null && password != null && security.authenticate(password)) {
            cache.clear();
            annotationPages = null;
        }
    }

    /** Releases the file and the objects read; may be called more than once. */
    public void close() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            // nothing more to release
        }
        input = null;
        cache.clear();
        namedDestinations.clear();
        annotationPages = null;
    }

    /**
     * The object ref ("N G R") as a new mutable Map (see the class comment); a missing object gives
     * a Map whose "pdfBytes" is "null". The entries, when given, name keys whose values must be
     * text: an indirect value of one of them is replaced by the text of the object it points to.
     * The flag is not used.
     */
    public Map resolveObject(String ref, boolean flag, Map entries) {
        Map map = toMap(valueOf(ref), true);
        if (entries != null) {
            for (Object key : entries.keySet()) {
                Object value = map.get(key);
                String resolved = value instanceof String ? resolveValue((String) value) : null;
                if (resolved != null) {
                    map.put(key, resolved);
                }
            }
        }
        return map;
    }

    /** As resolveObject. */
    public Map resolveDict(String ref, boolean flag, Map entries) {
        return resolveObject(ref, flag, entries);
    }

    /** As resolveObject. */
    public Map getObjectMap(String ref, boolean flag, Map entries) {
        return resolveObject(ref, flag, entries);
    }

    /** As resolveObject. */
    public Map resolveReference(String ref, boolean flag, Map entries) {
        return resolveObject(ref, flag, entries);
    }

    /**
     * A reference "N G R" gives the text of the object it points to ("90", "[1 0 R 2 0 R]"), or
     * null when there is none; null gives null; any other value is returned as it is.
     */
    public String resolveValue(String value) {
        if (!PdfSyntaxParser.isReference(value)) {
            return value;
        }
        Object object = valueOf(value);
        return object == null ? null : text(object);
    }

    /** As resolveValue. */
    public String resolve(String value) {
        return resolveValue(value);
    }

    /**
     * The decoded data of the stream ref; for an array of stream references (a page's /Contents)
     * the data of each, one after the other with a line end between; for a string object its
     * bytes; null otherwise.
     */
    public byte[] resolveBytes(String ref) {
        Object value = parse(ref);
        if (value instanceof List) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Object part : (List<?>) value) {
                Object stream = deref(part);
                if (stream instanceof Stream) {
                    byte[] data = decodeStream((Stream) stream);
                    out.write(data, 0, data.length);
                    out.write('\n');
                }
            }
            return out.toByteArray();
        }
        value = deref(value);
        if (value instanceof Stream) {
            return decodeStream((Stream) value);
        }
        return value instanceof Str ? ((Str) value).bytes.clone() : null;
    }

    /** As resolveBytes. */
    public byte[] getStreamBytes(String ref) {
        return resolveBytes(ref);
    }

    /** As resolveBytes. */
    public byte[] loadStream(String ref) {
        return resolveBytes(ref);
    }

    /**
     * A page's (or page tree node's) /Resources, given as null, "N G R" or a Map, as a new Map
     * whose categories (Font, XObject, ColorSpace, Pattern, Shading, ExtGState, Properties) are
     * Maps of resource name to value ("N G R" or an inline value). Null gives an empty Map.
     */
    public Map resolveResources(Object resources) {
        Map result;
        if (resources instanceof Map) {
            result = new Hashtable((Map) resources);
        } else if (resources instanceof String) {
            result = resolveObject((String) resources, false, null);
        } else {
            result = new Hashtable();
        }
        for (String category : RESOURCE_CATEGORIES) {
            Object value = result.get(category);
            if (value instanceof String) {
                Map map = resolveObject((String) value, false, null);
                map.remove("pdfBytes");
                map.remove("DecodedStream");
                result.put(category, map);
            }
        }
        return result;
    }

    /**
     * Copies the entries of source into target. An indirect value is replaced by what it points
     * to: a dictionary or stream as a Map (see resolveObject), anything else as text. With
     * textKeys only the keys it names are followed. With a pageIndex, "PageNumber" is set to the
     * 1-based number (decimal text) of the page the annotation lies on: its /P, or else the page
     * whose /Annots holds objectRef.
     */
    public void resolveValues(Map source, HashMap target, Map<String, String> textKeys, NameIndex pageIndex, String objectRef) {
        for (Object entry : source.entrySet()) {
            Object key = ((Map.Entry) entry).getKey();
            Object value = ((Map.Entry) entry).getValue();
            if ((textKeys == null || textKeys.containsKey(key)) && PdfSyntaxParser.isReference(value)) {
                Object object = valueOf((String) value);
                value = object instanceof Map || object instanceof Stream ? toMap(object, true) : object == null ? null : text(object);
            }
            if (value != null) {
                target.put(key, value);
            }
        }
        if (pageIndex != null) {
            Object page = source.get("P");
            String pageRef = page instanceof String ? ((String) page).trim() : objectRef == null ? null : pageOfAnnotation(objectRef.trim());
            int number = pageRef == null ? -1 : pageIndex.indexOf(pageRef);
            if (number >= 1) {
                target.put("PageNumber", String.valueOf(number));
            }
        }
    }

    /**
     * The entries of a form field (its widget's with those it inherits) for FormFieldList, with
     * "PageNumber": see resolveValues.
     */
    public void readFormField(Map field, HashMap out, Map<String, String> textKeys, NameIndex pageIndex, String objectRef) {
        resolveValues(field, out, textKeys, pageIndex, objectRef);
    }

    /**
     * Reads the catalogue's /Names (a Map or "N G R") and keeps its /Dests name tree, so named
     * destinations resolve (see getDestinationPage).
     */
    public void readNames(Object names) {
        Object tree = deref(names instanceof Map ? internal((Map) names) : parse((String) names));
        namedDestinations = new HashMap<String, Object>();
        if (tree instanceof Map) {
            collectNames(((Map<?, ?>) tree).get("Dests"), namedDestinations, new HashSet<Integer>());
        }
    }

    private void collectNames(Object node, Map<String, Object> names, Set<Integer> visited) {
        if (node instanceof Ref && !visited.add(((Ref) node).num)) {
            return;
        }
        Object value = deref(node);
        if (!(value instanceof Map)) {
            return;
        }
        Object pairs = deref(((Map<?, ?>) value).get("Names"));
        if (pairs instanceof List) {
            List<?> list = (List<?>) pairs;
            for (int i = 0; i + 1 < list.size(); i += 2) {
                Object key = deref(list.get(i));
                if (key instanceof Str) {
                    names.put(new String(((Str) key).bytes, StandardCharsets.ISO_8859_1), list.get(i + 1));
                }
            }
        }
        Object kids = deref(((Map<?, ?>) value).get("Kids"));
        if (kids instanceof List) {
            for (Object kid : (List<?>) kids) {
                collectNames(kid, names, visited);
            }
        }
    }

    /**
     * The page reference ("N G R") a destination leads to: an explicit one ("[3 0 R /Fit]"), a
     * named one ("(chap3)", looked up in the name tree read by readNames; "/chap3", in the
     * catalogue's /Dests), or a reference to either. Null when it leads to no page of this file.
     */
    String getDestinationPage(String destination) {
        return destinationPage(parse(destination), 0);
    }

    private String destinationPage(Object destination, int depth) {
        Object value = deref(destination);
        if (depth > 8 || value == null) {
            return null;
        }
        if (value instanceof Str) {
            return destinationPage(namedDestinations.get(new String(((Str) value).bytes, StandardCharsets.ISO_8859_1)), depth + 1);
        }
        if (value instanceof String && ((String) value).startsWith("/")) {
            Object catalog = deref(trailer.get("Root"));
            Object dests = catalog instanceof Map ? deref(((Map<?, ?>) catalog).get("Dests")) : null;
            return dests instanceof Map ? destinationPage(((Map<?, ?>) dests).get(((String) value).substring(1)), depth + 1) : null;
        }
        if (value instanceof Map) {
            return destinationPage(((Map<?, ?>) value).get("D"), depth + 1);
        }
        if (value instanceof List && !((List<?>) value).isEmpty() && ((List<?>) value).get(0) instanceof Ref) {
            return ((List<?>) value).get(0).toString();
        }
        return null;
    }

    /**
     * The text of a PDF string value: "(Part One)" or "&lt;FEFF...&gt;" (UTF-16) as a Java String;
     * other values are returned as they are.
     */
    public static String toText(String pdfString) {
        Object value = parse(pdfString);
        return value instanceof Str ? toText(((Str) value).bytes) : pdfString;
    }

    /** The bytes of a PDF string as text: UTF-16BE or UTF-8 after their byte order mark, else ISO-8859-1. */
    public static String toText(byte[] b) {
        if (b.length >= 2 && (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff) {
            return new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE);
        }
        if (b.length >= 3 && (b[0] & 0xff) == 0xef && (b[1] & 0xff) == 0xbb && (b[2] & 0xff) == 0xbf) {
            return new String(b, 3, b.length - 3, StandardCharsets.UTF_8);
        }
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- annotations

    /** The page whose /Annots holds the annotation, found once for all by walking the page tree. */
    private String pageOfAnnotation(String annotationRef) {
        if (annotationPages == null) {
            annotationPages = new HashMap<String, String>();
            Object catalog = deref(trailer.get("Root"));
            if (catalog instanceof Map) {
                collectAnnotations(((Map<?, ?>) catalog).get("Pages"), new HashSet<Integer>());
            }
        }
        return annotationPages.get(annotationRef);
    }

    private void collectAnnotations(Object nodeRef, Set<Integer> visited) {
        if (!(nodeRef instanceof Ref) || !visited.add(((Ref) nodeRef).num)) {
            return;
        }
        Object node = deref(nodeRef);
        if (!(node instanceof Map)) {
            return;
        }
        Object kids = deref(((Map<?, ?>) node).get("Kids"));
        if (kids instanceof List) {
            for (Object kid : (List<?>) kids) {
                collectAnnotations(kid, visited);
            }
        }
        Object annotations = deref(((Map<?, ?>) node).get("Annots"));
        if (annotations instanceof List) {
            for (Object annotation : (List<?>) annotations) {
                annotationPages.put(annotation.toString(), nodeRef.toString());
            }
        }
    }

    // ---------------------------------------------------------------- objects

    /** The object the text stands for, references followed. */
    private Object valueOf(String text) {
        return deref(parse(text));
    }

    static Object parse(String text) {
        if (text == null) {
            return null;
        }
        Object value = new PdfSyntaxParser(text.getBytes(StandardCharsets.ISO_8859_1)).readValue();
        return value instanceof Keyword ? null : value;
    }

    /** A Map of the text form (see the class comment) back in the parser's form. */
    private static Object internal(Map map) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Object key : map.keySet()) {
            Object value = map.get(key);
            if (!key.equals("pdfBytes") && !key.equals("DecodedStream")) {
                result.put((String) key, value instanceof Map ? internal((Map) value) : parse(String.valueOf(value)));
            }
        }
        return result;
    }

    private Object deref(Object value) {
        return value instanceof Ref ? fetch(((Ref) value).num) : value;
    }

    /** The object numbered num, or null when the file has none (or it cannot be read yet). */
    private synchronized Object fetch(int num) {
        Object object = cache.get(num);
        if (object != null) {
            return object;
        }
        long[] entry = xref.get(num);
        if (entry == null || entry[0] == 0) {
            return null;
        }
        if (entry[0] == 1) {
            int[] numberAndGeneration = new int[2];
            object = new PdfSyntaxParser(fileBytes, entry[1]).readIndirect(numberAndGeneration);
            if (security != null && num != encryptNumber && !(object instanceof Stream && "/XRef".equals(((Stream) object).dict.get("Type")))) {
                decryptStrings(object, numberAndGeneration[0], numberAndGeneration[1]);
            }
        } else if (isReadable()) {
            object = readFromObjectStream((int) entry[1], num);
        }
        if (object != null && isReadable()) {
            cache.put(num, object);
        }
        return object;
    }

    private void decryptStrings(Object object, int num, int gen) {
        if (object instanceof Str) {
            ((Str) object).bytes = security.decrypt(((Str) object).bytes, num, gen, security.stringMethod);
        } else if (object instanceof List) {
            for (Object element : (List<?>) object) {
                decryptStrings(element, num, gen);
            }
        } else if (object instanceof Map || object instanceof Stream) {
            for (Object value : (object instanceof Stream ? ((Stream) object).dict : (Map<?, ?>) object).values()) {
                decryptStrings(value, num, gen);
            }
        }
    }

    /** Reads the objects of object stream streamNumber that the cross-reference places there. */
    private Object readFromObjectStream(int streamNumber, int num) {
        Object stream = fetch(streamNumber);
        if (!(stream instanceof Stream)) {
            return null;
        }
        Map<String, Object> dict = ((Stream) stream).dict;
        int count = Integer.parseInt(String.valueOf(deref(dict.get("N"))));
        long first = Long.parseLong(String.valueOf(deref(dict.get("First"))));
        PdfSyntaxParser parser = new PdfSyntaxParser(decodeStream((Stream) stream));
        int[] numbers = new int[count];
        long[] offsets = new long[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = Integer.parseInt(String.valueOf(parser.next()));
            offsets[i] = Long.parseLong(String.valueOf(parser.next()));
        }
        Object result = null;
        for (int i = 0; i < count; i++) {
            long[] entry = xref.get(numbers[i]);
            if (entry != null && entry[0] == 2 && entry[1] == streamNumber) {
                parser.pos = first + offsets[i];
                Object object = parser.readValue();
                if (object != null && !(object instanceof Keyword)) {
                    cache.put(numbers[i], object);
                    if (numbers[i] == num) {
                        result = object;
                    }
                }
            }
        }
        return result;
    }

    /** The stream's data, decrypted and decoded; empty when it cannot be decoded. */
    private byte[] decodeStream(Stream stream) {
        byte[] data = rawData(stream);
        Object filter = deref(stream.dict.get("Filter"));
        boolean plain = "/XRef".equals(stream.dict.get("Type")) || stream.num == encryptNumber
                || ("/Metadata".equals(stream.dict.get("Type")) && security != null && !security.isEncryptMetadata())
                || (filter instanceof List && ((List<?>) filter).contains("/Crypt")) || "/Crypt".equals(filter);
        if (security != null && !plain) {
            data = security.decrypt(data, stream.num, stream.gen, security.streamMethod);
        }
        try {
            Object parms = deref(stream.dict.get("DecodeParms"));
            if (parms instanceof List) {
                List<Object> list = new java.util.ArrayList<Object>();
                for (Object p : (List<?>) parms) {
                    list.add(deref(p));
                }
                parms = list;
            }
            return StreamFilters.decode(data, filter, parms);
        } catch (IOException | RuntimeException e) {
            return new byte[0];
        }
    }

    /** The bytes between "stream" and "endstream": /Length of them, or up to "endstream" when /Length does not fit. */
    private byte[] rawData(Stream stream) {
        Object lengthValue = deref(stream.dict.get("Length"));
        long n = lengthValue instanceof String && PdfSyntaxParser.isInteger((String) lengthValue) ? Long.parseLong((String) lengthValue) : -1;
        if (n < 0 || !startsWithKeyword(stream.source, stream.start + n, "endstream")) {
            long end = stream.start;
            while (stream.source.at(end) != -1 && !matches(stream.source, end, "endstream")) {
                end++;
            }
            if (end > stream.start && stream.source.at(end - 1) == '\n') {
                end--;
            }
            if (end > stream.start && stream.source.at(end - 1) == '\r') {
                end--;
            }
            n = end - stream.start;
        }
        byte[] data = new byte[(int) n];
        for (int i = 0; i < n; i++) {
            data[i] = (byte) stream.source.at(stream.start + i);
        }
        return data;
    }

    private static boolean startsWithKeyword(PdfSyntaxParser.Bytes source, long pos, String keyword) {
        while (PdfSyntaxParser.isWhite(source.at(pos))) {
            pos++;
        }
        return matches(source, pos, keyword);
    }

    private static boolean matches(PdfSyntaxParser.Bytes source, long pos, String text) {
        for (int i = 0; i < text.length(); i++) {
            if (source.at(pos + i) != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- text form

    /**
     * The PDF text of an object: names "/X", strings "(..)" or "<..>", arrays "[a b]", dictionaries
     * "<< /K v >>"; also of a content operand (Float, byte[] as hex, Object[]).
     */
    public static String text(Object value) {
        if (value instanceof Stream) {
            value = ((Stream) value).dict;
        }
        if (value instanceof Float) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        if (value instanceof byte[]) {
            value = new Str((byte[]) value, true);
        }
        if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Str) {
            Str s = (Str) value;
            StringBuilder sb = new StringBuilder(s.bytes.length + 2);
            if (s.hex) {
                sb.append('<');
                for (byte b : s.bytes) {
                    sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 15, 16))).append(Character.toUpperCase(Character.forDigit(b & 15, 16)));
                }
                return sb.append('>').toString();
            }
            sb.append('(');
            for (byte b : s.bytes) {
                char c = (char) (b & 0xff);
                if (c == '(' || c == ')' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c == '\r') {
                    sb.append("\\r");
                } else if (c == '\n') {
                    sb.append("\\n");
                } else {
                    sb.append(c);
                }
            }
            return sb.append(')').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object element : (List<?>) value) {
                sb.append(sb.length() > 1 ? " " : "").append(text(element));
            }
            return sb.append(']').toString();
        }
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("<<");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                sb.append(" /").append(entry.getKey()).append(' ').append(text(entry.getValue()));
            }
            return sb.append(" >>").toString();
        }
        return String.valueOf(value);
    }

    /**
     * The Map form of an object (see the class comment). An array that starts with a name and holds
     * a dictionary ("[/Lab << .. >>]") also has that dictionary under the name ("Lab").
     */
    private Map toMap(Object object, boolean top) {
        Hashtable map = new Hashtable();
        Object dict = object instanceof Stream ? ((Stream) object).dict : object;
        if (dict instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) dict).entrySet()) {
                Object value = entry.getValue();
                map.put(entry.getKey(), value instanceof Map ? toMap(value, false) : text(value));
            }
        } else if (dict instanceof List && !((List<?>) dict).isEmpty() && String.valueOf(((List<?>) dict).get(0)).startsWith("/")) {
            for (Object element : (List<?>) dict) {
                if (element instanceof Map) {
                    map.put(((String) ((List<?>) dict).get(0)).substring(1), toMap(element, false));
                    break;
                }
            }
        }
        if (top) {
            map.put("pdfBytes", text(dict));
            if (object instanceof Stream) {
                map.put("DecodedStream", decodeStream((Stream) object));
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- file structure

    private synchronized int byteAt(long pos) {
        if (pos < 0 || pos >= length || input == null) {
            return -1;
        }
        if (pos < windowStart || pos >= windowStart + windowLength) {
            try {
                input.seek(pos);
                windowStart = pos;
                windowLength = Math.max(0, input.read(window));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (windowLength == 0) {
                return -1;
            }
        }
        return window[(int) (pos - windowStart)] & 0xff;
    }

    private String readVersion() {
        for (long pos = 0; pos < Math.min(length, 1024); pos++) {
            if (matches(fileBytes, pos, "%PDF-")) {
                StringBuilder sb = new StringBuilder();
                for (long p = pos + 5; (byteAt(p) >= '0' && byteAt(p) <= '9') || byteAt(p) == '.'; p++) {
                    sb.append((char) byteAt(p));
                }
                return sb.toString();
            }
        }
        return null;
    }

    private long findStartXref() throws IOException {
        for (long pos = length - 9; pos >= Math.max(0, length - 4096); pos--) {
            if (matches(fileBytes, pos, "startxref")) {
                Object offset = new PdfSyntaxParser(fileBytes, pos + 9).next();
                if (offset instanceof String && PdfSyntaxParser.isInteger((String) offset)) {
                    return Long.parseLong((String) offset);
                }
            }
        }
        throw new IOException("No startxref found: not a PDF file");
    }

    /** Reads the cross-reference section at offset and those before it; newer entries win. */
    private void readXref(long offset, Set<Long> visited) throws IOException {
        if (!visited.add(offset)) {
            return;
        }
        PdfSyntaxParser parser = new PdfSyntaxParser(fileBytes, offset);
        Object token = parser.next();
        Map<?, ?> sectionTrailer;
        if (token instanceof Keyword && ((Keyword) token).text.equals("xref")) {
            while (true) {
                Object start = parser.next();
                if (start instanceof Keyword && ((Keyword) start).text.equals("trailer")) {
                    break;
                }
                if (!(start instanceof String)) {
                    throw new IOException("Damaged cross-reference table at " + offset);
                }
                int first = Integer.parseInt((String) start);
                int count = Integer.parseInt(String.valueOf(parser.next()));
                for (int i = 0; i < count; i++) {
                    String position = String.valueOf(parser.next());
                    String generation = String.valueOf(parser.next());
                    Object kind = parser.next();
                    boolean used = kind instanceof Keyword && ((Keyword) kind).text.equals("n");
                    putEntry(first + i, used ? new long[] {1, Long.parseLong(position), Long.parseLong(generation)} : new long[] {0, 0, 0});
                }
            }
            Object dict = parser.readValue();
            if (!(dict instanceof Map)) {
                throw new IOException("Damaged trailer at " + offset);
            }
            sectionTrailer = (Map<?, ?>) dict;
            mergeTrailer(sectionTrailer);
            if (sectionTrailer.get("XRefStm") != null) {
                readXref(Long.parseLong(String.valueOf(sectionTrailer.get("XRefStm"))), visited);
            }
        } else {
            parser.pos = offset;
            Object stream = parser.readIndirect(new int[2]);
            if (!(stream instanceof Stream)) {
                throw new IOException("No cross-reference data at " + offset);
            }
            sectionTrailer = ((Stream) stream).dict;
            mergeTrailer(sectionTrailer);
            readXrefStream((Stream) stream);
        }
        if (sectionTrailer.get("Prev") != null) {
            readXref(Long.parseLong(String.valueOf(sectionTrailer.get("Prev"))), visited);
        }
    }

    private void readXrefStream(Stream stream) {
        List<?> widths = (List<?>) stream.dict.get("W");
        int[] w = new int[3];
        for (int i = 0; i < 3; i++) {
            w[i] = Integer.parseInt(String.valueOf(widths.get(i)));
        }
        Object index = stream.dict.get("Index");
        List<?> ranges = index instanceof List ? (List<?>) index : Arrays.asList("0", stream.dict.get("Size"));
        byte[] data = decodeStream(stream);
        int pos = 0;
        for (int r = 0; r + 1 < ranges.size(); r += 2) {
            int first = Integer.parseInt(String.valueOf(ranges.get(r)));
            int count = Integer.parseInt(String.valueOf(ranges.get(r + 1)));
            for (int i = 0; i < count && pos + w[0] + w[1] + w[2] <= data.length; i++) {
                long[] fields = new long[3];
                for (int f = 0; f < 3; f++) {
                    for (int k = 0; k < w[f]; k++) {
                        fields[f] = (fields[f] << 8) | (data[pos++] & 0xff);
                    }
                }
                if (w[0] == 0) {
                    fields[0] = 1;
                }
                putEntry(first + i, fields);
            }
        }
    }

    private void putEntry(int num, long[] entry) {
        if (!xref.containsKey(num)) {
            xref.put(num, entry);
        }
    }

    private void mergeTrailer(Map<?, ?> sectionTrailer) {
        for (Iterator<?> it = sectionTrailer.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            if (!trailer.containsKey(key)) {
                trailer.put((String) key, sectionTrailer.get(key));
            }
        }
    }
}
