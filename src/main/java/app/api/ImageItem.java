/*
 * A selectable image. Its id and path are fixed at construction; the selected flag starts false
 * and changes only through setSelected.
 */
package app.api;

public class ImageItem {
    private long id;
    private String path;
    private boolean selected;

    public ImageItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
