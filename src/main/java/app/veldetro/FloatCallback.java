/*
 * Single-method callback interface that receives one float value.
 */
package app.veldetro;

public interface FloatCallback {

    void onValue(float value);
}
