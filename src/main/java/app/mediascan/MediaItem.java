/*
 * Holds one selectable media entry: title, folder, file name, count, label, checked state, and a
 * URI string set only through the one-argument constructor.
 */
package app.mediascan;

public class MediaItem {
    public String title;

    public String folder;

    public String fileName;

    public int count;

    public boolean checked;

    public String label;

    public String uri;

    public MediaItem() {
    }

    public String getFolder() {
        return folder;
    }

    public String getFullPath() {
        // Joins folder and fileName with no separator, so folder must end in one: "/a/" and
        // "b.jpg" give "/a/b.jpg"; a null part appears as the text "null".
        return folder + fileName;
    }

    public String getLabel() {
        return label;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MediaItem(String uri) {
        this.uri = uri;
    }
}
