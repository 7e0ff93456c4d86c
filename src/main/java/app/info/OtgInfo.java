/*
 * Holds a kind, title and path for one item. The three-argument constructor leaves tag null and
 * size 0, while the five-argument one sets all fields. Every field is public and mutable, and the
 * getters return them unchanged.
 */
package app.info;

// kind, title, path
public class OtgInfo {
    public int kind;
    public String title;
    public String path;
    public String tag = null;
    public int size = 0;

    public OtgInfo(int kind, String title, String path) {
        this.kind = kind;
        this.title = title;
        this.path = path;
    }

    /**
     * Use this constructor when a tag and size are known, since the other leaves their defaults.
     */
    public OtgInfo(int kind, String title, String path, String tag, int size) {
        this.kind = kind;
        this.title = title;
        this.path = path;
        this.tag = tag;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getTag() {
        return tag;
    }

    public int getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }
}
