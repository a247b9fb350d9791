/*
 * Builds a two-module project in memory, renders it with PdfGenerator and reads the pages back
 * with PdfBuilderTest.pages. The first page must carry the title block, the server list and the
 * whole first module. The second module must start on a later page, and its text is searched
 * across all remaining pages because it may run over. The helpers fill only method, path and a
 * name, so each endpoint shows just the parts the test sets.
 */
package uz.viatix.doc.generator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import uz.viatix.core.model.Endpoint;
import uz.viatix.core.model.Header;
import uz.viatix.core.model.Module;
import uz.viatix.core.model.Param;
import uz.viatix.core.model.Project;
import uz.viatix.core.model.RequestBody;
import uz.viatix.core.model.Server;
import uz.viatix.doc.builder.PdfBuilderTest;

class PdfGeneratorTest {

    @Test
    void documentsTheProjectWithEachModuleOnItsOwnPages() throws Exception {
        Server prod = new Server();
        prod.setUrl("https://api.shop.test");
        prod.setName("prod");
        Server local = new Server();
        local.setUrl("http://localhost:8080");
        local.setName("local");

        Param id = new Param();
        id.setName("itemId");
        id.setType("integer");
        id.setRequired(true);
        id.setExample("42");
        Param page = new Param();
        page.setName("page");
        // page sets neither required nor an example, so its row must read No and end right after
        // that flag.
        page.setType("integer");
        Endpoint get = endpoint("GET", "/items/{itemId}");
        get.setPathParams(List.of(id));
        get.setQueryParams(List.of(page));

        Header auth = new Header();
        auth.setName("Authorization");
        auth.setRequired(true);
        RequestBody order = new RequestBody();
        order.setType("application/json");
        order.setExample("{\"itemId\": 42}");
        Endpoint post = endpoint("POST", "/orders");
        post.setRequestBody(order);
        post.setHeaders(List.of(auth));
        Endpoint put = endpoint("PUT", "/orders/{orderId}");
        // An empty body leaves both type and example null, which the final check ties to the {}
        // placeholder.
        put.setRequestBody(new RequestBody());

        Project project = new Project();
        project.setName("Shop API");
        project.setVersion("2.1");
        project.setDescription("Items and orders.");
        project.setServers(List.of(prod, local));
        project.setModules(List.of(module("Items", get), module("Orders", post, put)));

        List<String> pages = PdfBuilderTest.pages(new PdfGenerator(project).generate());
        String first = pages.get(0);
        // Servers are listed as a bullet, the URL, then the name in parentheses, and module names
        // appear upper-cased.
        for (String text : List.of("Shop API\n", "API Documentation (v2.1)\n", "Items and orders.\n",
                "\u2022 https://api.shop.test (prod)\n", "\u2022 http://localhost:8080 (local)\n", "ITEMS\n",
                "GET /items/{itemId}\n", "itemId integer Yes 42\n", "page integer No\n"))
            assertTrue(first.contains(text), text + " in\n" + first);

        int orders = 0;
        // The scan finds the first page naming the second module; if no page does, get throws
        // IndexOutOfBoundsException and the test fails.
        while (!pages.get(orders).contains("ORDERS"))
            orders++;
        // A page index above zero proves the second module did not share the first module's page.
        assertTrue(orders > 0);
        String second = String.join("", pages.subList(orders, pages.size()));
        // Header rows read the name, Yes or No, then the word Header, and the body heading carries
        // its media type.
        for (String text : List.of("POST /orders\n", "Request Body (application/json)\n", "{\"itemId\": 42}\n",
                "Authorization Yes Header\n", "PUT /orders/{orderId}\n"))
            assertTrue(second.contains(text), text + " in\n" + second);
        // Only the endpoint whose body has no example shows {}.
        assertTrue(second.indexOf("{}\n") > second.indexOf("PUT /orders/{orderId}\n"), second);
    }

    private static Endpoint endpoint(String method, String path) {
        Endpoint endpoint = new Endpoint();
        endpoint.setMethod(method);
        endpoint.setPath(path);
        // Every endpoint gets a name built from its path, so the name is never null in this test.
        endpoint.setName("Calls " + path);
        return endpoint;
    }

    private static Module module(String name, Endpoint... endpoints) {
        Module module = new Module();
        module.setName(name);
        module.setEndpoints(List.of(endpoints));
        return module;
    }
}
