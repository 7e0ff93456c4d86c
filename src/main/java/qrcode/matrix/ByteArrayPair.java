/*
 * Immutable holder of two byte arrays; the arrays are stored as passed, not copied.
 */
package qrcode.matrix;

public final class ByteArrayPair {
  public final byte[] first;
  public final byte[] second;

  public ByteArrayPair(byte[] first, byte[] second) {
    this.first = first;
    this.second = second;
  }

  public byte[] getFirst() {
    return first;
  }

  public byte[] getSecond() {
    return second;
  }
}
