/*
 * A mutable pair of URL and display name, both stored as given and null until set.
 */
package uz.viatix.core.model;

/**
 * A server the API is reached at.
 */
public class Server {
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
