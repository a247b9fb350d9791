/*
 * Pairs a media type string with an example of any type; both start null, as in the PUT endpoint
 * of PdfGeneratorTest, which sets neither.
 */
package uz.viatix.core.model;

/**
 * The body an endpoint takes. PdfGenerator draws the example's toString().
 */
public class RequestBody {
    private String type;
    private Object example;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getExample() {
        return example;
    }

    public void setExample(Object example) {
        this.example = example;
    }
}
