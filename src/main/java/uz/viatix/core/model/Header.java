/*
 * A plain holder for a header's name and whether it is required; required is false until set.
 */
package uz.viatix.core.model;

/**
 * A request header of an endpoint.
 */
public class Header {
    private String name;
    private boolean required;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
