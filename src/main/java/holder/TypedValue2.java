/*
 * Mutable holder pairing a value of any type with an integer type and a label.
 */
package holder;

public class TypedValue2<T> {

    public T value;

    public int type;

    public String label;

    public TypedValue2(T value, int type, String label) {

        this.value = value;
        this.type = type;
        this.label = label;
    }

}
