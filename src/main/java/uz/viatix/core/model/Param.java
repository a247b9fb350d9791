/*
 * A mutable holder for one parameter's name, type, example and required flag. Nothing checks the
 * fields: type and example are free text, example may stay null, and required is false unless set,
 * which the page parameter in PdfGeneratorTest relies on.
 */
package uz.viatix.core.model;

/**
 * A path or query parameter of an endpoint.
 */
public class Param {
    private String name;
    private String type;
    private String example;
    private boolean required;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getExample() {
        return example;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
