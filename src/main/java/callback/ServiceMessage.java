package callback;

import android.os.Bundle;

/**
 * One callback of the backup service, as its fields arrive, to be turned into a Message on the
 * receiving handler's thread.
 */
public class ServiceMessage {
    private final int what;
    private final int arg1;
    private final int arg2;
    private final Object obj;
    private final Bundle data;

    public ServiceMessage(int what, int arg1, int arg2, Object obj, Bundle data) {
        this.what = what;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.obj = obj;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getObj() {
        return obj;
    }

    public Bundle getData() {
        return data;
    }
}
