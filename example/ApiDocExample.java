/*
 * Builds an in-memory Project for a two-module bookstore API through small factory helpers, then
 * hands it to PdfGenerator and writes the returned bytes to a file. main wires servers, endpoints
 * with their params, body and header into modules, and the project is only complete once
 * setModules runs, so generate is called last. Each helper creates a fresh model object and fills
 * it through setters, so no state is shared between calls.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import uz.viatix.core.model.Endpoint;
import uz.viatix.core.model.Header;
import uz.viatix.core.model.Module;
import uz.viatix.core.model.Param;
import uz.viatix.core.model.Project;
import uz.viatix.core.model.RequestBody;
import uz.viatix.core.model.Server;
import uz.viatix.doc.generator.PdfGenerator;

/**
 * Builds a small API description and writes its PDF to the file named by the first argument.
 * Run after the build: java -cp target/classes example/ApiDocExample.java api.pdf
 */
public class ApiDocExample {
    public static void main(String[] args) throws Exception {
        Project project = new Project();
        project.setName("Bookstore API");
        project.setVersion("1.2.0");
        project.setDescription("Browse the catalogue and place orders.");
        // List.of gives a fixed list that throws on a null element, so the lists built here keep
        // the order given and cannot be added to later.
        project.setServers(List.of(server("https://api.bookstore.test", "production"),
                server("http://localhost:8080", "local")));

        Endpoint listBooks = endpoint("GET", "/books", "List books", "Returns one page of the catalogue.");
        listBooks.setQueryParams(List.of(param("page", "integer", false, "2"), param("q", "string", false, "tolkien")));
        Endpoint getBook = endpoint("GET", "/books/{id}", "Get a book", "Returns one book by its id.");
        getBook.setPathParams(List.of(param("id", "integer", true, "42")));

        Endpoint createOrder = endpoint("POST", "/orders", "Place an order", "Creates an order for the signed-in user.");
        RequestBody body = new RequestBody();
        body.setType("application/json");
        body.setExample("{\"bookId\": 42, \"quantity\": 1}");
        createOrder.setRequestBody(body);
        Header auth = new Header();
        auth.setName("Authorization");
        auth.setRequired(true);
        createOrder.setHeaders(List.of(auth));
        // The purpose is passed as null, so this endpoint carries no purpose text, unlike the
        // other three.
        Endpoint cancelOrder = endpoint("DELETE", "/orders/{orderId}", "Cancel an order", null);
        cancelOrder.setPathParams(List.of(param("orderId", "string", true, "ord_1001")));

        project.setModules(List.of(module("Books", listBooks, getBook), module("Orders", createOrder, cancelOrder)));
        // args[0] must be present or this throws before any output is made; Files.write with no
        // options creates the file or truncates an existing one, and the whole PDF is built in
        // memory as one array first.
        Files.write(Path.of(args[0]), new PdfGenerator(project).generate());
    }

    static Server server(String url, String name) {
        Server server = new Server();
        server.setUrl(url);
        server.setName(name);
        return server;
    }

    static Endpoint endpoint(String method, String path, String name, String purpose) {
        Endpoint endpoint = new Endpoint();
        endpoint.setMethod(method);
        endpoint.setPath(path);
        endpoint.setName(name);
        endpoint.setPurpose(purpose);
        return endpoint;
    }

    static Param param(String name, String type, boolean required, String example) {
        Param param = new Param();
        param.setName(name);
        param.setType(type);
        param.setRequired(required);
        param.setExample(example);
        return param;
    }

    /**
     * The varargs array becomes a fixed list in argument order, so endpoints sit in the module in
     * the order passed, and a call with no endpoints gives an empty list.
     */
    static Module module(String name, Endpoint... endpoints) {
        Module module = new Module();
        module.setName(name);
        module.setEndpoints(List.of(endpoints));
        return module;
    }
}
