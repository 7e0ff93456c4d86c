/*
 * Negotiation callbacks, each with a code and message; onSuccess also carries a result object.
 */
package app.negotiation;

public interface NegotiationListener {

    void onStart(int code, String message);

    void onSuccess(int code, String message, Object obj);

    void onFailure(int code, String message);

    void onCancel(int code, String message);
}
