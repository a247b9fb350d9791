/*
 * Accumulates PDF page operators in a StringBuilder and hands each finished page to a PdfCore,
 * which owns the file bytes. One cursor, currentY, runs down the page in points from the top
 * margin. Drawing calls place text, lines and boxes relative to it, and only moveY or a new page
 * changes it. newPage flushes the open stream as a page and starts another, checkPageBreak does so
 * when room runs short, and build flushes the last page and returns the file.
 */
package uz.viatix.doc.builder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import uz.viatix.doc.core.PdfCore;

public class PdfBuilder {
    private final PdfCore core;
    private StringBuilder contentStream;

    /**
     * A4 size in points; PdfCore writes the same numbers into each page's MediaBox, so the two
     * must change together.
     */
    public static final float PAGE_HEIGHT = 841.89f;
    public static final float PAGE_WIDTH = 595.28f;
    public static final float MARGIN = 40f;

    public PdfBuilder() {
        this.core = new PdfCore();
        try {
            // The header must precede every page object, so init runs before the first newPage.
            core.init();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // With no stream yet, this call emits nothing and only opens the first page.
        newPage();
    }

    public void newPage() {
        if (contentStream != null) {
            try {
                // Flushes the open page, even an empty one, before the stream is replaced.
                core.createPage(contentStream.toString());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        this.contentStream = new StringBuilder();
        // PDF y grows upward from the bottom, so the cursor starts at 841.89 - 40 = 801.89 and
        // falls as content is added.
        this.currentY = PAGE_HEIGHT - MARGIN;
    }

    public void checkPageBreak(float requiredSpace) {
        // Example: at currentY 100, a request for 70 leaves 30, which is below the 40-point
        // margin, so a new page begins.
        if (currentY - requiredSpace < MARGIN) {
            newPage();
        }
    }

    /**
     * Top edge of the next content, in points from the page bottom; newPage sets it and moveY
     * lowers it.
     */
    private float currentY;

    /**
     * Draws with its baseline fontSize - 2 below currentY, as drawWrappedText does, so text drawn
     * at the cursor sits inside a box that addRect hangs below it. Never moves the cursor, so
     * callers follow with moveY. F1 and F2 are the fonts declared in the page resources.
     */
    public void addText(String text, float x, float fontSize, boolean bold, String hexColor) {
        if (text == null)
            text = "";

        contentStream.append("BT\n");
        contentStream.append(bold ? "/F2 " : "/F1 ").append(fontSize).append(" Tf\n");

        float[] rgb = hexToRgb(hexColor);
        contentStream.append(String.format(Locale.ROOT, "%.3f %.3f %.3f rg\n", rgb[0], rgb[1], rgb[2]));

        // Example: at currentY 801.89 with fontSize 26, the baseline is 801.89 - 24 = 777.89.
        contentStream.append(x).append(" ").append(currentY - (fontSize - 2)).append(" Td\n");
        contentStream.append("(").append(escape(text)).append(") Tj\n");
        contentStream.append("ET\n");
    }

    public void addLine(float x1, float y1_offset, float x2, float y2_offset, String color) {
        float[] rgb = hexToRgb(color);
        contentStream.append(String.format(Locale.ROOT, "%.3f %.3f %.3f RG\n", rgb[0], rgb[1], rgb[2]));
        contentStream.append(String.format(Locale.ROOT, "%.2f %.2f m\n", x1, currentY - y1_offset));
        contentStream.append(String.format(Locale.ROOT, "%.2f %.2f l\n", x2, currentY - y2_offset));
        contentStream.append("S\n");
    }

    public void addRect(float x, float y_offset, float w, float h, String color) {
        float[] rgb = hexToRgb(color);
        contentStream.append(String.format(Locale.ROOT, "%.3f %.3f %.3f rg\n", rgb[0], rgb[1], rgb[2]));
        // re takes the lower-left corner, so the box hangs below the cursor: at currentY 700,
        // offset 0 and h 20, it spans 680 to 700.
        contentStream.append(String.format(Locale.ROOT, "%.2f %.2f %.2f %.2f re f\n", x, currentY - y_offset - h, w, h));
    }

    public void moveY(float amount) {
        currentY -= amount;
    }

    public float getCurrentY() {
        return currentY;
    }

    public void addTable(String[] headers, List<String[]> rows, float[] colWidths) {
        float startX = MARGIN;
        float rowHeight = 20f;
        float tableWidth = PAGE_WIDTH - 2 * MARGIN;

        // Keeps the header and one default-height row on the same page; later rows make their own
        // check.
        checkPageBreak(rowHeight * 2);

        // Header
        addRect(startX, 0, tableWidth, rowHeight, "#f3f4f6");
        float currentX = startX;
        for (int i = 0; i < headers.length; i++) {
            addText(headers[i], currentX + 5, 10, true, "#111827");
            currentX += colWidths[i];
        }
        moveY(rowHeight);

        // Rows
        for (String[] row : rows) {
            float maxCellHeight = rowHeight;
            // Pre-calculate heights
            for (int i = 0; i < row.length; i++) {
                // The estimate leaves 5 points of padding on each side. Example: a 265 column
                // gives 255 / 4.5 = 56 characters a line, so 120 characters take 3 lines, 39
                // points.
                float cellH = calculateTextHeight(row[i], colWidths[i] - 10, 9);
                if (cellH > maxCellHeight)
                    maxCellHeight = cellH;
            }

            // The rule comes after this check, so a row moved to a new page gets its top rule
            // there.
            checkPageBreak(maxCellHeight);
            addLine(startX, 0, startX + tableWidth, 0, "#e5e7eb");
            currentX = startX;

            for (int i = 0; i < row.length; i++) {
                drawWrappedText(row[i], currentX + 5, colWidths[i] - 10, 9, false, "#374151");
                currentX += colWidths[i];
            }
            // drawWrappedText leaves the cursor alone, so every cell starts at the same top and
            // the row advances once, by its tallest cell plus 5.
            moveY(maxCellHeight + 5);
        }
        addLine(startX, 0, startX + tableWidth, 0, "#e5e7eb");
        moveY(10);
    }

    private void drawWrappedText(String text, float x, float maxWidth, float fontSize, boolean bold, String color) {
        if (text == null)
            return;

        // Estimate char width: fontSize * 0.5 (Helvetica avg)
        float lineHeight = fontSize + 4;
        float savedY = currentY;

        // 255 points at 9pt give 56 characters; the floor of 1 makes each pass consume text even
        // in a very narrow column.
        int charsPerLine = (int) (maxWidth / (fontSize * 0.5));
        if (charsPerLine < 1)
            charsPerLine = 1;

        // Simple word wrap
        int start = 0;
        while (start < text.length()) {
            int end = Math.min(start + charsPerLine, text.length());
            if (end < text.length()) {
                // Find last space to break
                int lastSpace = text.substring(start, end).lastIndexOf(' ');
                // A space at index 0 would give an empty line, so that case falls through to a
                // hard cut at charsPerLine. Example with 8 characters: "alpha beta gamma" draws
                // "alpha", "beta", "gamma".
                if (lastSpace > 0) {
                    end = start + lastSpace;
                }
            }

            String line = text.substring(start, end).trim();

            // Draw the line at a local Y so the global currentY is left untouched
            contentStream.append("BT\n");
            contentStream.append(bold ? "/F2 " : "/F1 ").append(fontSize).append(" Tf\n");
            float[] rgb = hexToRgb(color);
            contentStream.append(String.format(Locale.ROOT, "%.3f %.3f %.3f rg\n", rgb[0], rgb[1], rgb[2]));
            contentStream.append(x).append(" ").append(savedY - (fontSize - 2)).append(" Td\n"); // baseline adjustment
            contentStream.append("(").append(escape(line)).append(") Tj\n");
            contentStream.append("ET\n");

            savedY -= lineHeight;
            start = end;
            // Skip space
            if (start < text.length() && text.charAt(start) == ' ')
                start++;
        }
    }

    private float calculateTextHeight(String text, float maxWidth, float fontSize) {
        // Null or empty text still counts as one line, 13 points at 9pt.
        if (text == null || text.isEmpty())
            return fontSize + 4;
        int charsPerLine = (int) (maxWidth / (fontSize * 0.5));
        int lines = (int) Math.ceil((double) text.length() / charsPerLine);
        return lines * (fontSize + 4);
    }

    public byte[] build() throws IOException {
        if (contentStream != null) {
            // Flushes the last open page, which newPage has not emitted, before PdfCore writes the
            // page tree and trailer.
            core.createPage(contentStream.toString());
        }
        return core.finish();
    }

    private String escape(String text) {
        // The backslash is replaced first so the escapes added for parentheses are not doubled.
        // Line breaks become spaces so each call stays one text line. The bullet, which
        // ISO-8859-1 lacks, becomes \267, its code in the fonts' built-in standard encoding.
        return text.replace("\\", "\\\\")
                .replace("(", "\\(")
                .replace(")", "\\)")
                .replace("\r", " ")
                .replace("\n", " ")
                .replace("\u2022", "\\267");
    }

    private float[] hexToRgb(String hex) {
        if (hex == null)
            return new float[] { 0, 0, 0 };
        // Every '#' is removed, and any length other than six gives black; six non-hex characters
        // make parseInt throw NumberFormatException. Example: "#059669" gives 5/255, 150/255 and
        // 105/255, about 0.020, 0.588 and 0.412.
        hex = hex.replace("#", "");
        if (hex.length() == 6) {
            int r = Integer.parseInt(hex.substring(0, 2), 16);
            int g = Integer.parseInt(hex.substring(2, 4), 16);
            int b = Integer.parseInt(hex.substring(4, 6), 16);
            return new float[] { r / 255f, g / 255f, b / 255f };
        }
        return new float[] { 0, 0, 0 };
    }
}
