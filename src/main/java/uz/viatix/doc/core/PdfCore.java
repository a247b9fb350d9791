/*
 * Writes a PDF file into an in-memory buffer and records each object's byte offset so finish can
 * emit the cross-reference table. Objects 1 and 2, the catalog and page tree, are reserved up
 * front but written last, because the page tree needs the final page list. createPage adds content
 * and page objects from 3 upward. init must run before any page, and finish closes the file.
 */
package uz.viatix.doc.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PdfCore {
    private final ByteArrayOutputStream buffer;
    /**
     * Indexed by object id: entry 0 is the free entry, and 1 and 2 stay 0 until finish writes
     * them, so ids from 3 up must come in order from startObject.
     */
    private final List<Long> objectOffsets;
    private int objectCount;
    private final List<Integer> pageIds;
    private final int rootObjId;
    private final int pagesObjId;

    public PdfCore() {
        this.buffer = new ByteArrayOutputStream();
        this.objectOffsets = new ArrayList<>();
        this.pageIds = new ArrayList<>();
        this.rootObjId = 1;
        this.pagesObjId = 2;
        this.objectCount = 2;
        objectOffsets.add(0L);
        objectOffsets.add(0L);
        objectOffsets.add(0L);
    }

    public void init() throws IOException {
        writeLine("%PDF-1.4");
        // The second header line is a comment of bytes above 127, the usual sign to readers that
        // the file holds binary data.
        buffer.write(new byte[] { '%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n' });
    }

    public int startObject() {
        objectCount++;
        // The offset is taken before the "N 0 obj" line is written, so it points at the start of
        // the object.
        objectOffsets.add((long) buffer.size());
        return objectCount;
    }

    public void writeObject(int id, String content) throws IOException {
        if (id <= 2) {
            objectOffsets.set(id, (long) buffer.size());
        }
        writeLine(id + " 0 obj");
        writeLine(content);
        writeLine("endobj");
    }

    public int createPage(String content) throws IOException {
        int contentId = startObject();
        writeLine(contentId + " 0 obj");
        byte[] contentBytes = content.getBytes(StandardCharsets.ISO_8859_1);
        // Length counts only the content bytes; the newline written before endstream lies outside
        // it.
        writeLine("<< /Length " + contentBytes.length + " >>");
        writeLine("stream");
        buffer.write(contentBytes);
        writeLine("\nendstream");
        writeLine("endobj");

        int pageId = startObject();
        pageIds.add(pageId);

        String pageDict = "<< /Type /Page /Parent " + pagesObjId + " 0 R " +
                "/MediaBox [0 0 595.28 841.89] " + // A4 Points
                "/Resources << /Font << /F1 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> " +
                "/F2 << /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold >> >> >> " +
                "/Contents " + contentId + " 0 R >>";

        writeLine(pageId + " 0 obj");
        writeLine(pageDict);
        writeLine("endobj");
        return pageId;
    }

    public byte[] finish() throws IOException {
        StringBuilder kids = new StringBuilder("[");
        for (Integer id : pageIds)
            kids.append(id).append(" 0 R ");
        kids.append("]");

        writeObject(pagesObjId, "<< /Type /Pages /Count " + pageIds.size() + " /Kids " + kids + " >>");
        writeObject(rootObjId, "<< /Type /Catalog /Pages " + pagesObjId + " 0 R >>");

        long xrefOffset = buffer.size();
        writeLine("xref");
        // The count includes object 0, so one page gives objects 3 and 4, objectCount 4 and a
        // count of 5.
        writeLine("0 " + (objectCount + 1));
        writeLine("0000000000 65535 f ");
        for (int i = 1; i <= objectCount; i++) {
            long offset = objectOffsets.get(i);
            // Each entry is 10 + 1 + 5 + 1 + 1 + 1 characters plus a newline, 20 bytes, the fixed
            // size the xref format requires.
            writeLine(String.format(Locale.ROOT, "%010d 00000 n ", offset));
        }
        writeLine("trailer");
        writeLine("<< /Size " + (objectCount + 1) + " /Root " + rootObjId + " 0 R >>");
        writeLine("startxref");
        writeLine(String.valueOf(xrefOffset));
        write("%%EOF");
        return buffer.toByteArray();
    }

    private void writeLine(String s) throws IOException {
        write(s + "\n");
    }

    private void write(String s) throws IOException {
        // Characters outside ISO-8859-1 become '?' instead of causing a failure.
        buffer.write(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
