package bind;

/**
 * Told when a screen's service is bound. Screens override the form that they name.
 */
public interface BindCallback {
    default void onBindSucceed() {
        onServiceBound();
    }

    default void onBound() {
        onBindSucceed();
    }

    default void onBindSuccess() {
        onBindSucceed();
    }

    default void onServiceBound() {
    }
}
