/*
 * Scores a ByteMatrix by QR mask penalty rules using static helpers. totalRunPenalty adds up runs
 * of equal modules across rows and then down columns. finderPenalty counts finder-like 1:1:3:1:1
 * patterns. Both read the raw cell array and treat any value other than 1 as light wherever
 * darkness is tested.
 */
package com.syrovia.qrcode.matrix;

class MaskPenalty
{
    private final byte[] firstBytes;
    private final byte[] secondBytes;

    MaskPenalty(byte[] firstBytes, byte[] secondBytes)
    {
        this.firstBytes = firstBytes;
        this.secondBytes = secondBytes;
    }

    public final byte[] getFirstBytes()
    {
        return firstBytes;
    }

    public final byte[] getSecondBytes()
    {
        return secondBytes;
    }

    /**
     * Calls runPenalty once in each direction; for example, a single row of seven equal modules
     * scores 3 + 2 = 5.
     */
    static int totalRunPenalty(ByteMatrix matrix) {
        return runPenalty(matrix, true) + runPenalty(matrix, false);
    }

    // 40 points for every 1:1:3:1:1 pattern with four light modules on either side
    static int finderPenalty(ByteMatrix matrix) {
        byte[][] cells = matrix.getMatrix();

        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int count = 0;
        for (int m = 0; m < height; m++)
        {
            // The n + 6 < width test comes first, so the pattern checks never index past the end
            // of the row.
            for (int n = 0; n < width; n++)
                if ((n + 6 < width)
                        && (cells[m][n] == 1)
                        && (cells[m][(n + 1)] == 0)
                        && (cells[m][(n + 2)] == 1)
                        && (cells[m][(n + 3)] == 1)
                        && (cells[m][(n + 4)] == 1)
                        && (cells[m][(n + 5)] == 0)
                        && (cells[m][(n + 6)] == 1)
                        && ((isClearRun(cells[m], n - 4, n)) || (isClearRun(cells[m], n + 7, n + 11))))
                {
                    count++;
                }

            // The same scan runs down column n from row m, so each vertical pattern is counted
            // once, when m reaches its top cell.
            for (int n = 0; n < width; n++)
                if ((m + 6 < height)
                        && (cells[m][n] == 1)
                        && (cells[(m + 1)][n] == 0)
                        && (cells[(m + 2)][n] == 1)
                        && (cells[(m + 3)][n] == 1)
                        && (cells[(m + 4)][n] == 1)
                        && (cells[(m + 5)][n] == 0)
                        && (cells[(m + 6)][n] == 1)
                        && ((isClearColumn(cells, n, m - 4, m)) || (isClearColumn(cells, n, m + 7, m + 11))))
                {
                    count++;
                }
        }
        return count * 40;
    }

    private static boolean isClearRun(byte[] row, int firstIndex, int limitIndex)
    {

        for (int i = firstIndex; i < limitIndex; i++)
        {
            // Indices outside the row count as light, so a pattern at the edge passes: at n = 0
            // the window -4..-1 lies entirely off the grid.
            if ((i < 0) || (i >= row.length) || (row[i] != 1))
                continue;
            return false;
        }
        return true;
    }

    private static boolean isClearColumn(byte[][] cells, int index, int firstIndex, int limitIndex)
    {

        for (int i = firstIndex; i < limitIndex; i++)
        {
            if ((i < 0) || (i >= cells.length) || (cells[i][index] != 1))
                continue;
            return false;
        }
        return true;
    }

    // 3 points for a run of five equal modules, plus one for each further module
    private static int runPenalty(ByteMatrix matrix, boolean horizontal) {
        int lines = horizontal ? matrix.getHeight() : matrix.getWidth();
        int length = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] cells = matrix.getMatrix();
        int penalty = 0;
        for (int m = 0; m < lines; m++)
        {
            // With previous at -1 and runLength at 0, the first cell always starts a run of length
            // 1, through either branch.
            int previous = -1;
            int runLength = 0;
            for (int position = 0; position < length; position++)
            {
                byte b = horizontal ? cells[m][position] : cells[position][m];
                if (b == previous) {
                    runLength++;
                } else {
                    // A run is scored when it ends; for example, eight equal modules give 3 + (8 -
                    // 5) = 6.
                    if (runLength >= 5)
                        penalty += 3 + (runLength - 5);
                    previous = b;
                    runLength = 1;
                }
            }
            // Scores the run still open at the end of the line, which the loop never closes.
            if (runLength >= 5)
                penalty += 3 + (runLength - 5);
        }
        return penalty;
    }
}
