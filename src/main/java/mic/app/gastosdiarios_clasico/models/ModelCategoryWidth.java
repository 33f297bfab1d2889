/*
 * Holds an immutable pairing of a legend string with its measured text width in pixels.
 */
package mic.app.gastosdiarios_clasico.models;

/**
 * A legend entry and the width of its text in pixels.
 */
public class ModelCategoryWidth {

    private final String category;
    private final int textWidth;

    public ModelCategoryWidth(String category, int textWidth) {
        this.category = category;
        this.textWidth = textWidth;
    }

    public String getCategory() {
        return category;
    }

    public int getTextWidth() {
        return textWidth;
    }
}
