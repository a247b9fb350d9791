/*
 * Holds one operation's data as plain mutable fields with getters and setters and no checks. Every
 * field starts null, and the list and body setters store the reference they are given, so later
 * changes to that list show through the getters.
 */
package uz.viatix.core.model;

import java.util.List;

/**
 * One API operation: its HTTP method, path, name, purpose, parameters, request body and headers.
 */
public class Endpoint {
    private String method;
    private String path;
    private String name;
    private String purpose;
    /**
     * Path and query parameters are kept in two separate lists, and either may stay null when an
     * endpoint has none, as getBook in the example has no query list.
     */
    private List<Param> pathParams;
    private List<Param> queryParams;
    private RequestBody requestBody;
    private List<Header> headers;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public List<Param> getPathParams() {
        return pathParams;
    }

    public void setPathParams(List<Param> pathParams) {
        this.pathParams = pathParams;
    }

    public List<Param> getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(List<Param> queryParams) {
        this.queryParams = queryParams;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void setHeaders(List<Header> headers) {
        this.headers = headers;
    }
}
