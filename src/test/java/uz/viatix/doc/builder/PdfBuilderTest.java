/*
 * Drives PdfBuilder through its drawing calls and checks the result two ways: by reading page text
 * back with PDFBox and by matching operators in the raw content. The tests pin the layout rules:
 * offsets relative to a current y that moveY lowers, when pages break, how table cells wrap and
 * continue, string escaping, colour parsing and locale-independent numbers. pages is public so
 * PdfGeneratorTest can reuse it.
 */
package uz.viatix.doc.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

public class PdfBuilderTest {

    /** The text of each page, read back with PDFBox. */
    public static List<String> pages(byte[] pdf) throws Exception {
        List<String> pages = new ArrayList<>();
        try (PDDocument document = Loader.loadPDF(pdf)) {
            PDFTextStripper stripper = new PDFTextStripper();
            // PDFBox numbers pages from 1, and setting start and end to the same page makes
            // getText return that page alone, so the list index is the page number minus one.
            for (int page = 1; page <= document.getNumberOfPages(); page++) {
                stripper.setStartPage(page);
                stripper.setEndPage(page);
                pages.add(stripper.getText(document));
            }
        }
        return pages;
    }

    private static String raw(PdfBuilder builder) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so the regexes below see the content
        // operators byte for byte.
        return new String(builder.build(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void laysOutTextBoxesLinesAndTablesOnAPage() throws Exception {
        PdfBuilder builder = new PdfBuilder();
        builder.addText("Heading", PdfBuilder.MARGIN, 20, true, "#111827");
        builder.moveY(30);
        builder.addRect(PdfBuilder.MARGIN, 0, 100, 20, "#059669");
        builder.addText("Boxed", PdfBuilder.MARGIN + 5, 10, true, "#ffffff");
        builder.moveY(30);
        builder.addLine(PdfBuilder.MARGIN, 0, 555, 0, "#e5e7eb");
        builder.addTable(new String[] { "Name", "Value" }, List.<String[]>of(new String[] { "id", "42" }),
                new float[] { 200, 315 });

        List<String> pages = pages(builder.build());
        assertEquals(1, pages.size());
        // Each drawn string reads back on its own line in drawing order, and each table row comes
        // out as its cells joined by a space.
        assertEquals(List.of("Heading", "Boxed", "Name Value", "id 42"), List.of(pages.get(0).trim().split("\\R")));
    }

    @Test
    void textDrawnAfterABoxHasItsBaselineInsideTheBox() throws Exception {
        PdfBuilder builder = new PdfBuilder();
        builder.addRect(PdfBuilder.MARGIN, 0, 50, 18, "#3b82f6");
        builder.addText("GET", PdfBuilder.MARGIN + 5, 10, true, "#ffffff");
        String pdf = raw(builder);

        Matcher box = Pattern.compile("[\\d.]+ ([\\d.]+) [\\d.]+ ([\\d.]+) re f").matcher(pdf);
        Matcher text = Pattern.compile("[\\d.]+ ([\\d.]+) Td\n\\(GET\\)").matcher(pdf);
        assertTrue(box.find() && text.find());
        float bottom = Float.parseFloat(box.group(1));
        float baseline = Float.parseFloat(text.group(1));
        // The match takes the first re f and the Td just before (GET), so the text baseline must
        // sit strictly between the box's bottom and its bottom plus height.
        assertTrue(baseline > bottom && baseline < bottom + Float.parseFloat(box.group(2)), "baseline " + baseline);
    }

    @Test
    void breaksPagesOnlyWhenTheSpaceWouldCrossTheBottomMargin() throws Exception {
        PdfBuilder builder = new PdfBuilder();
        // moveY lowers the current y by its argument, so this leaves exactly 100. A request of 60
        // fits and leaves y unchanged, while the next request of 70 does not and starts a fresh
        // page whose y is back at the top margin.
        builder.moveY(builder.getCurrentY() - 100);
        builder.checkPageBreak(60);
        assertEquals(100, builder.getCurrentY(), 0.001);
        builder.addText("first", PdfBuilder.MARGIN, 10, false, null);
        builder.checkPageBreak(70);
        assertEquals(PdfBuilder.PAGE_HEIGHT - PdfBuilder.MARGIN, builder.getCurrentY(), 0.001);
        builder.newPage();
        builder.addText("third", PdfBuilder.MARGIN, 10, false, null);

        List<String> pages = pages(builder.build());
        // The explicit newPage right after the automatic break leaves the second page empty, which
        // is why it reads back as an empty string.
        assertEquals(List.of("first", "", "third"), pages.stream().map(String::trim).toList());
    }

    @Test
    void tableCellsWrapAndLongTablesContinueOnTheNextPage() throws Exception {
        PdfBuilder builder = new PdfBuilder();
        List<String[]> rows = new ArrayList<>();
        for (int i = 1; i <= 40; i++)
            rows.add(new String[] { "row " + i });
        rows.add(new String[] { "one two three four five six seven" });
        // A single column 60 wide: the 41 rows fill the first page and spill onto a second, and
        // the long last row wraps to two words per line.
        builder.addTable(new String[] { "Notes" }, rows, new float[] { 60 });

        List<String> pages = pages(builder.build());
        assertEquals(2, pages.size());
        assertTrue(pages.get(0).startsWith("Notes\nrow 1\nrow 2\n"), pages.get(0));
        assertTrue(pages.get(1).endsWith("row 40\none two\nthree four\nfive six\nseven\n"), pages.get(1));
        // Counting "row " across both pages proves every row is drawn exactly once, none lost or
        // repeated at the page break.
        assertEquals(40, (pages.get(0) + pages.get(1)).split("row ").length - 1);
    }

    @Test
    void escapesStringSyntaxAndParsesColours() throws Exception {
        PdfBuilder builder = new PdfBuilder();
        Locale locale = Locale.getDefault();
        // A default locale with a decimal comma must not reach the content stream.
        Locale.setDefault(Locale.GERMANY);
        try {
            builder.addText("a\\b (c)\r\nd \u2022 e", PdfBuilder.MARGIN, 10, false, "#059669");
            builder.addRect(PdfBuilder.MARGIN, 0, 10, 10, null);
            builder.addLine(PdfBuilder.MARGIN, 0, 50, 0, "#fff");
        } finally {
            Locale.setDefault(locale);
        }
        String pdf = raw(builder);

        // Backslash and parentheses are escaped, CR and LF each become a space, and the bullet is
        // written as an octal escape; read back, the text matches the input with the line break
        // turned into two spaces.
        assertTrue(pdf.contains("(a\\\\b \\(c\\)  d \\267 e) Tj"), pdf);
        // A six-digit colour becomes per-channel fractions of 255 with three decimals: 0x05 is 5
        // and 5/255 gives 0.020, and 0x96 is 150 and 150/255 gives 0.588.
        assertTrue(pdf.contains("0.020 0.588 0.412 rg\n"));
        // A null fill colour comes out as black, and the three-digit #fff stroke in the next check
        // does too.
        assertTrue(pdf.contains("0.000 0.000 0.000 rg\n"));
        assertTrue(pdf.contains("0.000 0.000 0.000 RG\n40.00 801.89 m\n50.00 801.89 l\n"));
        // The 10-high box at offset 0 hangs below the current y of 801.89, so its bottom is
        // 791.89, while the line at offset 0 sits on 801.89 itself because addText did not move y.
        assertTrue(pdf.contains("40.00 791.89 10.00 10.00 re f\n"));
        assertEquals("a\\b (c)  d \u2022 e", pages(pdf.getBytes(StandardCharsets.ISO_8859_1)).get(0).trim());
    }
}
