/*
 * Turns a Project model into PDF bytes by driving one PdfBuilder cursor down the page: title,
 * version and description, an optional server list, then each module with its endpoints. Most
 * sections draw at the cursor and then move it by a fixed amount, while tables advance by their
 * estimated row heights. Each endpoint shows a colored method chip, its path and name, optional
 * parameter tables, a request body box and a header table, and ends with a separator rule.
 */
package uz.viatix.doc.generator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uz.viatix.core.model.Endpoint;
import uz.viatix.core.model.Header;
import uz.viatix.core.model.Module;
import uz.viatix.core.model.Param;
import uz.viatix.core.model.Project;
import uz.viatix.core.model.Server;
import uz.viatix.doc.builder.PdfBuilder;

/**
 * Lays out a Project from top to bottom on one PdfBuilder. Each module but the last ends with a page
 * break, so modules never share a page, and build emits the last module's page.
 */
public class PdfGenerator {
    private final Project project;
    private final PdfBuilder builder;

    public PdfGenerator(Project project) {
        this.project = project;
        this.builder = new PdfBuilder();
    }

    public byte[] generate() throws IOException {
        // Title
        builder.addText(project.getName(), PdfBuilder.MARGIN, 26, true, "#111827");
        builder.moveY(35);

        // Version
        builder.addText("API Documentation (v" + project.getVersion() + ")", PdfBuilder.MARGIN, 14, false, "#6b7280");
        builder.moveY(20);

        // Description
        builder.addText(project.getDescription(), PdfBuilder.MARGIN, 11, false, "#374151");
        builder.moveY(40);

        // Servers
        if (project.getServers() != null && !project.getServers().isEmpty()) {
            builder.addText("Servers", PdfBuilder.MARGIN, 16, true, "#059669");
            builder.moveY(20);
            for (Server s : project.getServers()) {
                builder.addText("\u2022 " + s.getUrl() + " (" + s.getName() + ")", PdfBuilder.MARGIN + 10, 10, false,
                        "#4b5563");
                builder.moveY(15);
            }
            builder.moveY(30);
        }

        // Modules
        if (project.getModules() != null) {
            for (Module module : project.getModules()) {
                printModule(module);
            }
        }

        return builder.build();
    }

    private void printModule(Module module) {
        // Right after the previous module's newPage the cursor is at the top, so this can break
        // only before the first module.
        builder.checkPageBreak(100);

        // Module Header
        builder.addRect(PdfBuilder.MARGIN, 0, 515, 30, "#059669"); // Green bg
        // getName must not be null here, because toUpperCase is called on it directly.
        builder.addText(module.getName().toUpperCase(), PdfBuilder.MARGIN + 10, 12, true, "#ffffff");
        builder.moveY(50);

        if (module.getEndpoints() != null) {
            for (Endpoint ep : module.getEndpoints()) {
                printEndpoint(ep);
            }
        }
        // After the last module build emits the open page, so a page break there would leave a blank one.
        List<Module> modules = project.getModules();
        // This compares references, so only the list's last element skips the break.
        if (module != modules.get(modules.size() - 1))
            builder.newPage();
    }

    private void printEndpoint(Endpoint ep) {
        // Reserves room for the chip, path, name and purpose; the tables below make their own
        // checks.
        builder.checkPageBreak(150);

        // Method Chip & Path
        String methodColor = getMethodColor(ep.getMethod());
        // The chip is 50 by 18, and 10pt text has its baseline 8 below the cursor, so the text
        // sits inside it.
        builder.addRect(PdfBuilder.MARGIN, 0, 50, 18, methodColor);
        builder.addText(ep.getMethod(), PdfBuilder.MARGIN + 5, 10, true, "#ffffff");

        builder.addText(ep.getPath(), PdfBuilder.MARGIN + 60, 12, true, "#111827");
        builder.moveY(25);

        builder.addText(ep.getName(), PdfBuilder.MARGIN, 11, true, "#374151");
        builder.moveY(15);
        if (ep.getPurpose() != null) {
            builder.addText(ep.getPurpose(), PdfBuilder.MARGIN, 10, false, "#6b7280");
            builder.moveY(20);
        }

        // Path Params
        if (ep.getPathParams() != null && !ep.getPathParams().isEmpty()) {
            printParamsTable("Path Parameters", ep.getPathParams());
        }

        // Query Params
        if (ep.getQueryParams() != null && !ep.getQueryParams().isEmpty()) {
            printParamsTable("Query Parameters", ep.getQueryParams());
        }

        // Body
        if (ep.getRequestBody() != null) {
            builder.checkPageBreak(60);
            builder.addText("Request Body (" + ep.getRequestBody().getType() + ")", PdfBuilder.MARGIN, 11, true,
                    "#059669");
            builder.moveY(15);
            String example = "";
            // Any exception from this chain, such as a null example, falls back to "{}".
            try {
                example = ep.getRequestBody().getExample().toString();
            } catch (Exception e) {
                example = "{}";
            }
            // Code block style
            builder.addRect(PdfBuilder.MARGIN, 0, 515, 60, "#f9fafb"); // light gray bg
            // The example is drawn as one unwrapped line, since escape turns line breaks into
            // spaces; the 60-point box and moveY(80) stay fixed whatever its length.
            builder.addText(example, PdfBuilder.MARGIN + 10, 9, false, "#4b5563");
            builder.moveY(80);
        }

        // Headers
        if (ep.getHeaders() != null && !ep.getHeaders().isEmpty()) {
            List<String[]> rows = new ArrayList<>();
            for (Header h : ep.getHeaders()) {
                // Three columns of 200 + 80 + 235 = 515, the table width.
                rows.add(new String[] { h.getName(), h.isRequired() ? "Yes" : "No", "Header" });
            }
            builder.addText("Headers", PdfBuilder.MARGIN, 11, true, "#059669");
            builder.moveY(15);
            builder.addTable(new String[] { "Name", "Required", "Type" }, rows, new float[] { 200, 80, 235 });
        }

        builder.moveY(10);
        // 555 is the page width less the right margin, rounded down, so the rule matches the table
        // width.
        builder.addLine(PdfBuilder.MARGIN, 0, 555, 0, "#e5e7eb");
        builder.moveY(30);
    }

    private void printParamsTable(String title, List<Param> params) {
        builder.addText(title, PdfBuilder.MARGIN, 11, true, "#059669");
        builder.moveY(15);
        List<String[]> rows = new ArrayList<>();
        for (Param p : params) {
            // The param's example fills the description column, and null is shown as empty text.
            String desc = p.getExample() != null ? p.getExample() : "";
            rows.add(new String[] { p.getName(), p.getType(), p.isRequired() ? "Yes" : "No", desc });
        }
        // Widths of 120 + 80 + 50 + 265 = 515 points match the table width.
        builder.addTable(new String[] { "Name", "Type", "Req", "Description/Example" }, rows,
                new float[] { 120, 80, 50, 265 });
    }

    private String getMethodColor(String method) {
        // Switching on a null method throws NullPointerException; methods not listed, such as
        // PATCH, get gray.
        switch (method) {
            case "GET":
                return "#3b82f6";
            case "POST":
                return "#10b981";
            case "PUT":
                return "#f59e0b";
            case "DELETE":
                return "#ef4444";
            default:
                return "#6b7280";
        }
    }
}
