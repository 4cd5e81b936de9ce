/*
 * A fixed-size grid of byte cells for QR code layout, stored by row so that matrix[y][x] is the
 * cell at column x and row y. Cells hold 1 and 0 for modules and -1 for empty, and toString prints
 * an empty cell as a blank. MaskPenalty reads the raw array through getMatrix to score patterns.
 */
package com.syrovia.qrcode.matrix;

public final class ByteMatrix
{
    private final byte[][] matrix;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height)
    {
        // The array is height rows by width columns, so every accessor indexes it as [y][x].
        this.matrix = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public final int getHeight()
    {
        return this.height;
    }

    public final int getWidth()
    {
        return this.width;
    }

    public final byte get(int x, int y)
    {
        return this.matrix[y][x];
    }

    public final byte[][] getMatrix()
    {
        // Returns the live array, not a copy, so writes through it change this matrix.
        return this.matrix;
    }

    public final void set(int x, int y, int value)
    {
        // The int is narrowed to a byte, so only values from -128 to 127 are stored unchanged; for
        // example, 256 is stored as 0.
        this.matrix[y][x] = ((byte)value);
    }

    public final void setBoolean(int x, int y, boolean value)
    {
        this.matrix[y][x] = ((byte)(value ? 1 : 0));
    }

    // every cell is reset to -1 (empty)
    public final void clear(byte value)
    {
        for (int i = 0; i < this.height; i++)
            for (int j = 0; j < this.width; j++)
                this.matrix[i][j] = -1;
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder(2 * this.width * this.height + 2);
        for (int i = 0; i < this.height; i++)
        {
            for (int j = 0; j < this.width; j++)
                switch (this.matrix[i][j])
                {
                    case 0:
                        builder.append(" 0");
                        break;
                    case 1:
                        builder.append(" 1");
                        break;
                    case -1:
                        builder.append("  ");
                        break;
                    default:
                        builder.append("  ");
                }
            builder.append('\n');
        }
        return builder.toString();
    }
}
