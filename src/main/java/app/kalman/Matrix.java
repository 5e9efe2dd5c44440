/*
 * Provides a fixed-size row-major matrix and in-place operations that write into a caller-supplied
 * output instead of allocating. No operation checks dimensions, so operands must already have
 * matching sizes.
 */
package app.kalman;

/**
 * A dense matrix of doubles for the Kalman filter (rows x cols, row-major in data).
 */
public final class Matrix {
    public final int rows;
    public final int cols;
    public final double[][] data;

    public Matrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.data = new double[rows][cols];
    }

    /** Ones on the diagonal, zeros elsewhere. */
    public void setIdentity() {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                data[r][c] = r == c ? 1.0 : 0.0;
            }
        }
    }

    /** Fills the matrix row by row from the given values. */
    public void setValues(double... values) {
        int i = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                // Too few values throw ArrayIndexOutOfBoundsException, and extra values are
                // ignored.
                data[r][c] = values[i++];
            }
        }
    }

    /** out = a + b (out may be a or b). */
    public static void add(Matrix a, Matrix b, Matrix out) {
        for (int r = 0; r < a.rows; r++) {
            for (int c = 0; c < a.cols; c++) {
                // Aliasing works because each cell is read and written at the same index.
                out.data[r][c] = a.data[r][c] + b.data[r][c];
            }
        }
    }

    /** out = a * b (out must be neither a nor b). */
    public static void multiply(Matrix a, Matrix b, Matrix out) {
        for (int r = 0; r < out.rows; r++) {
            for (int c = 0; c < out.cols; c++) {
                double sum = 0.0;
                // Sums run over a.cols, so a 2x4 times a 4x4 fills a 2x4 out with four-term sums.
                for (int k = 0; k < a.cols; k++) {
                    sum += a.data[r][k] * b.data[k][c];
                }
                out.data[r][c] = sum;
            }
        }
    }

    /** out = a * transpose(b) (out must be neither a nor b). */
    public static void multiplyByTranspose(Matrix a, Matrix b, Matrix out) {
        for (int r = 0; r < out.rows; r++) {
            for (int c = 0; c < out.cols; c++) {
                double sum = 0.0;
                for (int k = 0; k < a.cols; k++) {
                    // b is indexed [c][k], so its rows act as columns: a 4x4 times the transpose
                    // of a 2x4 gives a 4x2 out.
                    sum += a.data[r][k] * b.data[c][k];
                }
                out.data[r][c] = sum;
            }
        }
    }
}
