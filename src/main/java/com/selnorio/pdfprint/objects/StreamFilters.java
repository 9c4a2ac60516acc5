package com.selnorio.pdfprint.objects;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The stream filters: FlateDecode and LZWDecode (with predictors), ASCIIHexDecode, ASCII85Decode
 * and RunLengthDecode. Image codecs (DCTDecode, JPXDecode, CCITTFaxDecode, JBIG2Decode) are left
 * to the image code: decoding stops there and their data is handed on as it is.
 */
public final class StreamFilters {

    private StreamFilters() {
    }

    /**
     * @param filter a filter name ("/FlateDecode", or the inline image abbreviation "/Fl") or a List
     *        of them, or null
     * @param parms the decode parameters: a Map (keys without slash, numbers as text), a List of
     *        them (one per filter) or null
     */
    static byte[] decode(byte[] data, Object filter, Object parms) throws IOException {
        List<?> filters = filter instanceof List ? (List<?>) filter : filter == null ? Collections.emptyList() : Collections.singletonList(filter);
        List<?> parmList = parms instanceof List ? (List<?>) parms : Collections.singletonList(parms);
        for (int i = 0; i < filters.size(); i++) {
            String name = String.valueOf(filters.get(i));
            Object p = i < parmList.size() ? parmList.get(i) : null;
            Map<?, ?> parm = p instanceof Map ? (Map<?, ?>) p : null;
            if (name.equals("/FlateDecode") || name.equals("/Fl")) {
                data = predict(inflate(data), parm);
            } else if (name.equals("/LZWDecode") || name.equals("/LZW")) {
                data = predict(lzw(data, parm), parm);
            } else if (name.equals("/ASCIIHexDecode") || name.equals("/AHx")) {
                data = asciiHex(data);
            } else if (name.equals("/ASCII85Decode") || name.equals("/A85")) {
                data = ascii85(data);
            } else if (name.equals("/RunLengthDecode") || name.equals("/RL")) {
                data = runLength(data);
            } else if (!name.equals("/Crypt")) {
                break;
            }
        }
        return data;
    }

    /** Inline image data, the filter and its parameters given as PDF text (see PdfObjectResolver.text). */
    public static byte[] decodeInline(byte[] data, String filter, String parms) throws IOException {
        return decode(data, PdfObjectResolver.parse(filter), PdfObjectResolver.parse(parms));
    }

    /** zlib data; a damaged or cut-off stream gives what was inflated before the fault. */
    static byte[] inflate(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3);
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            // keep what was inflated
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** Undoes a TIFF (2) or PNG (10 to 15) predictor named in the parameters. */
    private static byte[] predict(byte[] data, Map<?, ?> parm) throws IOException {
        int predictor = parm == null || parm.get("Predictor") == null ? 1 : Integer.parseInt(String.valueOf(parm.get("Predictor")));
        if (predictor < 2) {
            return data;
        }
        PredictorInputStream in = new PredictorInputStream(new ByteArrayInputStream(data), predictor, parm);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.readBytes(buffer, 0, buffer.length)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** LZW with 9 to 12 bit codes; EarlyChange (default 1) widens the codes one entry early. */
    static byte[] lzw(byte[] data, Map<?, ?> parm) {
        int early = parm == null || parm.get("EarlyChange") == null ? 1 : Integer.parseInt(String.valueOf(parm.get("EarlyChange")));
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 3);
        List<byte[]> table = new ArrayList<byte[]>(4096);
        int width = 9, previous = -1;
        long bits = 0;
        int bitCount = 0, index = 0;
        resetTable(table);
        while (true) {
            while (bitCount < width && index < data.length) {
                bits = (bits << 8) | (data[index++] & 0xff);
                bitCount += 8;
            }
            if (bitCount < width) {
                break;
            }
            int code = (int) ((bits >> (bitCount - width)) & ((1 << width) - 1));
            bitCount -= width;
            if (code == 257) {
                break;
            }
            if (code == 256) {
                resetTable(table);
                width = 9;
                previous = -1;
                continue;
            }
            byte[] entry;
            if (code < table.size()) {
                entry = table.get(code);
                if (previous != -1) {
                    table.add(append(table.get(previous), entry[0]));
                }
            } else if (previous != -1) {
                byte[] before = table.get(previous);
                entry = append(before, before[0]);
                table.add(entry);
            } else {
                break;
            }
            out.write(entry, 0, entry.length);
            previous = code;
            int size = table.size() + early;
            width = size >= 2048 ? 12 : size >= 1024 ? 11 : size >= 512 ? 10 : 9;
        }
        return out.toByteArray();
    }

    private static void resetTable(List<byte[]> table) {
        table.clear();
        for (int i = 0; i < 256; i++) {
            table.add(new byte[] {(byte) i});
        }
        table.add(null);
        table.add(null);
    }

    private static byte[] append(byte[] a, byte b) {
        byte[] r = new byte[a.length + 1];
        System.arraycopy(a, 0, r, 0, a.length);
        r[a.length] = b;
        return r;
    }

    /** Pairs of hex digits up to '>'; white space is skipped and a last odd digit is followed by 0. */
    static byte[] asciiHex(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2);
        int high = -1;
        for (byte b : data) {
            if (b == '>') {
                break;
            }
            int digit = PdfSyntaxParser.hex(b);
            if (digit < 0) {
                continue;
            }
            if (high < 0) {
                high = digit;
            } else {
                out.write(high * 16 + digit);
                high = -1;
            }
        }
        if (high >= 0) {
            out.write(high * 16);
        }
        return out.toByteArray();
    }

    /** Base-85 groups of five characters '!' to 'u' up to "~>"; 'z' stands for four zero bytes. */
    static byte[] ascii85(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        long group = 0;
        int count = 0;
        for (byte b : data) {
            if (b == '~') {
                break;
            }
            if (b == 'z' && count == 0) {
                out.write(0);
                out.write(0);
                out.write(0);
                out.write(0);
                continue;
            }
            if (b < '!' || b > 'u') {
                continue;
            }
            group = group * 85 + (b - '!');
            if (++count == 5) {
                for (int shift = 24; shift >= 0; shift -= 8) {
                    out.write((int) (group >> shift) & 0xff);
                }
                group = 0;
                count = 0;
            }
        }
        if (count > 1) {
            for (int i = count; i < 5; i++) {
                group = group * 85 + 84;
            }
            for (int i = 0, shift = 24; i < count - 1; i++, shift -= 8) {
                out.write((int) (group >> shift) & 0xff);
            }
        }
        return out.toByteArray();
    }

    /** A length byte 0-127 copies the next length+1 bytes, 129-255 repeats the next byte 257-length times, 128 ends. */
    static byte[] runLength(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        int i = 0;
        while (i < data.length) {
            int length = data[i++] & 0xff;
            if (length == 128) {
                break;
            }
            if (length < 128) {
                int n = Math.min(length + 1, data.length - i);
                out.write(data, i, n);
                i += n;
            } else if (i < data.length) {
                for (int k = 0; k < 257 - length; k++) {
                    out.write(data[i]);
                }
                i++;
            }
        }
        return out.toByteArray();
    }
}
