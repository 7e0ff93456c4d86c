/*
 * Stores a rectangular grid of byte cells row by row, addressed as (x, y) with x the column, and
 * prints it as text; cells are normally 0 or 1, but any byte can be stored.
 */
package qrcode.matrix;

import java.util.Arrays;

public final class BitMatrix {
  public final byte[][] grid;
  public final int width;
  public final int height;

  public BitMatrix(int width, int height) {
    // Rows come first, so every accessor indexes grid[y][x]; out-of-range coordinates throw
    // ArrayIndexOutOfBoundsException.
    this.grid = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public void fill(byte v) {
    for (byte[] bs : this.grid) {
      Arrays.fill(bs, v);
    }
  }

  public byte get(int x, int y) {
    return this.grid[y][x];
  }

  public byte[][] getGrid() {
    return this.grid;
  }

  public int getHeight() {
    return this.height;
  }

  public int getWidth() {
    return this.width;
  }

  public void set(int x, int y, int v) {
    this.grid[y][x] = (byte) v;
  }

  public void setFlag(int x, int y, boolean b) {
    this.grid[y][x] = (byte) (b ? 1 : 0);
  }

  @Override
  public String toString() {
    // Each cell prints as two characters: " 0", " 1", or two spaces for any other value such as
    // -1.
    StringBuilder sb = new StringBuilder((this.width * 2 * this.height) + 2);
    for (int i = 0; i < this.height; i++) {
      byte[] bs = this.grid[i];
      for (int j = 0; j < this.width; j++) {
        byte b = bs[j];
        if (b == 0) {
          sb.append(" 0");
        } else if (b != 1) {
          sb.append("  ");
        } else {
          sb.append(" 1");
        }
      }
      sb.append('\n');
    }
    return sb.toString();
  }
}
