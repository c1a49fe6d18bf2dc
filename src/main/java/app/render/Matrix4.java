/*
 * Holds a 4×4 float matrix in column-major order, with the translation in elements 12 to 14.
 * multiply, rotate and translate each replace this matrix with the product of this and the other
 * matrix.
 */
package app.render;

public final class Matrix4 {
    public final float[] elements;

    public Matrix4() {
        this.elements = new float[16];
        this.setIdentity();
    }

    /**
     * Copies only the first three values of data, so data needs at least three entries and this
     * instance holds three floats rather than sixteen.
     */
    public Matrix4(float[] data) {
        this.elements = new float[3];
        this.elements[0] = data[0];
        this.elements[1] = data[1];
        this.elements[2] = data[2];
    }

    public void setIdentity() {
        this.elements[0] = 1.0F;
        this.elements[1] = 0.0F;
        this.elements[2] = 0.0F;
        this.elements[3] = 0.0F;
        this.elements[4] = 0.0F;
        this.elements[5] = 1.0F;
        this.elements[6] = 0.0F;
        this.elements[7] = 0.0F;
        this.elements[8] = 0.0F;
        this.elements[9] = 0.0F;
        this.elements[10] = 1.0F;
        this.elements[11] = 0.0F;
        this.elements[12] = 0.0F;
        this.elements[13] = 0.0F;
        this.elements[14] = 0.0F;
        this.elements[15] = 1.0F;
    }

    public void multiply(Matrix4 other) {
        // Results go to a temporary array because each output entry reads a whole row of this,
        // which writing in place would overwrite.
        float[] temp = new float[16];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                float sum = 0.0F;
                for (int k = 0; k < 4; k++) {
                    // Entry (row j, column i) is the dot product of row j of this and column i of
                    // other.
                    sum += this.elements[k * 4 + j] * other.elements[i * 4 + k];
                }
                temp[i * 4 + j] = sum;
            }
        }
        System.arraycopy(temp, 0, this.elements, 0, this.elements.length);
    }

    public void rotate(float angle, float x, float y, float z) {
        Matrix4 rotation = new Matrix4();
        float[] rot = rotation.elements;
        rot[3] = 0.0F;
        rot[7] = 0.0F;
        rot[11] = 0.0F;
        rot[12] = 0.0F;
        rot[13] = 0.0F;
        rot[14] = 0.0F;
        rot[15] = 1.0F;
        // angle is in degrees. The axis is normalized when its length is not 1, so (0, 0, 2) acts
        // like (0, 0, 1).
        double rad = angle * 0.017453292f;
        float c = (float) Math.cos(rad);
        float s = (float) Math.sin(rad);
        float mag = (float) Math.sqrt(x * x + y * y + z * z);
        if (mag != 1.0F) {
            float inverse = 1.0F / mag;
            x *= inverse;
            y *= inverse;
            z *= inverse;
        }
        float omc = 1.0F - c;
        float xy = x * y;
        float yz = y * z;
        float zx = z * x;
        float sx = x * s;
        float sy = y * s;
        float sz = s * z;
        // These entries follow the axis-angle rotation formula; for angle 90 about z, rot[1] is 1
        // and rot[4] is -1.
        rot[0] = x * x * omc + c;
        rot[4] = xy * omc - sz;
        rot[8] = zx * omc + sy;
        rot[1] = xy * omc + sz;
        rot[5] = y * y * omc + c;
        rot[9] = yz * omc - sx;
        rot[2] = zx * omc - sy;
        rot[6] = yz * omc + sx;
        rot[10] = z * z * omc + c;
        this.multiply(rotation);
    }

    public void setElement(float value, int row, int col) {
        // Writes index row × 4 + col, so (2, 3) lands at index 11.
        this.elements[row * 4 + col] = value;
    }

    public void translate(float x, float y, float z) {
        Matrix4 translation = new Matrix4();
        translation.setIdentity();
        // On an identity matrix, translate(1, 2, 3) leaves elements 12, 13 and 14 at 1, 2 and 3.
        translation.elements[12] = x;
        translation.elements[13] = y;
        translation.elements[14] = z;
        this.multiply(translation);
    }
}
