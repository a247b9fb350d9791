/*
 * Builds a minimal document straight through PdfCore and checks that the file's bookkeeping agrees
 * with its bytes. The calls run in the order the test uses: init, then a custom object and two
 * pages, then finish, which writes the page tree, cross-reference table and trailer.
 */
package uz.viatix.doc.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class PdfCoreTest {

    @Test
    void writesObjectsPagesAndCrossReferenceTableAtTheirOffsets() throws Exception {
        PdfCore core = new PdfCore();
        core.init();
        core.writeObject(core.startObject(), "<< /Producer (test) >>");
        core.createPage("BT /F1 12 Tf 40 800 Td (first) Tj ET");
        core.createPage("BT /F1 12 Tf 40 800 Td (second) Tj ET");
        Locale locale = Locale.getDefault();
        // A default locale with its own digits must not reach the cross-reference table.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        String pdf;
        try {
            // The bytes are decoded as ISO-8859-1 so that string indexes equal byte offsets, which
            // is what the cross-reference entries hold.
            pdf = new String(core.finish(), StandardCharsets.ISO_8859_1);
        } finally {
            Locale.setDefault(locale);
        }

        assertTrue(pdf.startsWith("%PDF-1.4\n"));
        Matcher startxref = Pattern.compile("startxref\n(\\d+)\n%%EOF$").matcher(pdf);
        assertTrue(startxref.find());
        int xref = Integer.parseInt(startxref.group(1));
        // Eight entries: the free entry for object 0, then objects 1 to 7, which are the custom
        // object, the two pages and the objects PdfCore writes for itself.
        assertTrue(pdf.startsWith("xref\n0 8\n0000000000 65535 f \n", xref));

        Matcher entry = Pattern.compile("(\\d{10}) 00000 n \n").matcher(pdf).region(xref, pdf.length());
        for (int id = 1; id <= 7; id++) {
            assertTrue(entry.find());
            int offset = Integer.parseInt(entry.group(1));
            // Each ten-digit offset must point exactly at that object's header, so any byte
            // written but not counted shows up here as a mismatch.
            assertTrue(pdf.startsWith(id + " 0 obj\n", offset), "object " + id + " at " + offset);
        }

        Matcher stream = Pattern.compile("/Length (\\d+) >>\nstream\n").matcher(pdf);
        int streams = 0;
        while (stream.find()) {
            streams++;
            // The declared /Length must land exactly on the newline before endstream, and there
            // must be one stream per page.
            assertTrue(pdf.startsWith("\nendstream", stream.end() + Integer.parseInt(stream.group(1))));
        }
        assertEquals(2, streams);
        // The two pages appear in creation order as objects 5 and 7, and /Size 8 counts object 0
        // as well.
        assertTrue(pdf.contains("<< /Type /Pages /Count 2 /Kids [5 0 R 7 0 R ] >>"));
        assertTrue(pdf.contains("trailer\n<< /Size 8 /Root 1 0 R >>"));
    }
}
