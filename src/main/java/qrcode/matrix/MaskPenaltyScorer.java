/*
 * Scores a bit matrix for runs of equal cells, solid 2×2 blocks, isolated 1011101 patterns and
 * imbalance between 1 and 0 cells, and decides which cells a numbered mask pattern selects.
 * totalPenalty sums only the horizontal and vertical run scores; the block, pattern and balance
 * scores are separate calls.
 */
package qrcode.matrix;

public final class MaskPenaltyScorer {
  public static int totalPenalty(BitMatrix matrix) {
    return runLengthPenalty(matrix, true) + runLengthPenalty(matrix, false);
  }

  /**
   * Scans each row, or each column when isHorizontal is false, and for every run of at least five
   * equal cells adds the run length minus two. Example: a row 0000001 has a run of six zeros and
   * scores 4.
   */
  public static int runLengthPenalty(BitMatrix matrix, boolean isHorizontal) {
    int nextCount;
    int rows = isHorizontal ? matrix.getHeight() : matrix.getWidth();
    int columns = isHorizontal ? matrix.getWidth() : matrix.getHeight();
    byte[][] grid = matrix.getGrid();
    int points = 0;
    for (int i = 0; i < rows; i++) {
      // -1 never matches a stored 0 or 1, so the first cell always starts a new run.
      byte prevValue = (byte) -1;
      int col = 0;
      int count = 0;
      while (col < columns) {
        byte value = isHorizontal ? grid[i][col] : grid[col][i];
        if (value == prevValue) {
          nextCount = count + 1;
        } else {
          if (count >= 5) {
            points += count - 2;
          }
          prevValue = value;
          nextCount = 1;
        }
        col++;
        count = nextCount;
      }
      // A run reaching the end of the line is scored here, since no value change closes it.
      if (count >= 5) {
        points += count - 2;
      }
    }
    return points;
  }

  public static int blockPenalty(BitMatrix matrix) {
    byte[][] bits = matrix.getGrid();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int points = 0;
    for (int y = 0; y < height - 1; y++) {
      byte[] row = bits[y];
      for (int x = 0; x < width - 1; x++) {
        byte value = row[x];
        // Overlapping blocks each count, so a solid 3×3 area holds four blocks and scores 12.
        if (value == row[x + 1] && value == bits[y + 1][x] && value == bits[y + 1][x + 1]) {
          points++;
        }
      }
    }
    return points * 3;
  }

  // Counts 1011101 runs (rows and columns) that have four clear cells on at least one side.
  public static int finderPatternPenalty(BitMatrix matrix) {
    byte[][] bits = matrix.getGrid();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int points = 0;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        byte[] row = bits[y];
        if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1) {
          // Range ends are clamped to the row, so a pattern near the edge counts when the cells
          // that do exist on that side are clear.
          if (isRangeClear(row, x - 4, x) || isRangeClear(row, x + 7, x + 11)) {
            points++;
          }
        }
        if (y + 6 < height && bits[y][x] == 1 && bits[y + 1][x] == 0 && bits[y + 2][x] == 1 && bits[y + 3][x] == 1 && bits[y + 4][x] == 1 && bits[y + 5][x] == 0 && bits[y + 6][x] == 1 && (isColumnRangeClear(bits, x, y - 4, y) || isColumnRangeClear(bits, x, y + 7, y + 11))) {
          points++;
        }
      }
    }
    return points * 40;
  }

  public static int balancePenalty(BitMatrix matrix) {
    byte[][] grid = matrix.getGrid();
    int w = matrix.getWidth();
    int h = matrix.getHeight();
    int setCells = 0;
    for (int i = 0; i < h; i++) {
      byte[] row = grid[i];
      for (int j = 0; j < w; j++) {
        if (row[j] == 1) {
          setCells++;
        }
      }
    }
    int numTotalCells = matrix.getHeight() * matrix.getWidth();
    // Example: 441 cells with 250 ones gives |500-441| = 59, 590/441 = 1 by integer division,
    // score 10. The score rises by 10 for each full 5% the share of ones is away from half; a
    // zero-size matrix divides by zero.
    return ((Math.abs((setCells * 2) - numTotalCells) * 10) / numTotalCells) * 10;
  }

  /**
   * Returns true when the cell's mask value is 0; j is the first coordinate argument and i the
   * second. Case 5 is true only when i*j is divisible by both 3 and 2. Pattern numbers outside 0–7
   * throw.
   */
  public static boolean isMaskApplied(int maskPattern, int j, int i) {
    int maskValue;
    switch (maskPattern) {
      case 0:
        maskValue = (i + j) & 1;
        break;
      case 1:
        maskValue = i & 1;
        break;
      case 2:
        maskValue = j % 3;
        break;
      case 3:
        maskValue = (i + j) % 3;
        break;
      case 4:
        maskValue = ((i / 2) + (j / 3)) & 1;
        break;
      case 5:
        maskValue = (i * j) % 3 + ((i * j) & 1);
        break;
      case 6:
        maskValue = (((i * j) % 3) + ((i * j) & 1)) & 1;
        break;
      case 7:
        maskValue = (((i * j) % 3) + ((i + j) & 1)) & 1;
        break;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
    return maskValue == 0;
  }

  /**
   * Checks the half-open range [i, j) for any cell equal to 1, clamped to the row bounds; an empty
   * or fully outside range counts as clear.
   */
  public static boolean isRangeClear(byte[] row, int i, int j) {
    for (int k = Math.max(i, 0); k < Math.min(j, row.length); k++) {
      if (row[k] == 1) {
        return false;
      }
    }
    return true;
  }

  public static boolean isColumnRangeClear(byte[][] grid, int x, int i, int j) {
    for (int k = Math.max(i, 0); k < Math.min(j, grid.length); k++) {
      if (grid[k][x] == 1) {
        return false;
      }
    }
    return true;
  }
}
