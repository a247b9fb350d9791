/*
 * A mutable name plus endpoint list; setEndpoints keeps the given list itself, so a fixed list
 * from List.of stays fixed and its endpoints stay in its order.
 */
package uz.viatix.core.model;

import java.util.List;

/**
 * A named group of endpoints; PdfGenerator starts each one on a page of its own.
 */
public class Module {
    private String name;
    private List<Endpoint> endpoints;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Endpoint> getEndpoints() {
        return endpoints;
    }

    public void setEndpoints(List<Endpoint> endpoints) {
        this.endpoints = endpoints;
    }
}
