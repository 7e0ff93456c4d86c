// Stand-in for OkHttp's MediaType (shortened name hf.y_2): the content type of a request body.
package hf;

public final class y_2 {
    private final String value;

    private y_2(String value) {
        this.value = value;
    }

    public static y_2 e(String value) {
        return new y_2(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
