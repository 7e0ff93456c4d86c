/*
 * Holds an index together with two lists of names and paths. The constructor takes names before
 * paths. Both lists are stored and returned by reference, so changes made through either side are
 * shared.
 */
package app.model2;

import java.util.ArrayList;

public class ListBundle {
    public int index;
    public ArrayList<String> paths;
    public ArrayList<String> names;

    public ListBundle(int index, ArrayList<String> names, ArrayList<String> paths) {
        this.index = index;
        this.names = names;
        this.paths = paths;
    }

    public int getIndex() {
        return index;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    public ArrayList<String> getNames() {
        return names;
    }
}
