package com.jalvenex.util.bone;

/**
 * 3x3 rotation matrix, row-major: m[r * 3 + c]. A new matrix is the identity.
 */
public final class Mat3 {
    public final float[] m = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    public Mat3 copy() {
        Mat3 r = new Mat3();
        System.arraycopy(m, 0, r.m, 0, 9);
        return r;
    }

    /**
     * Sets this to Rz·Ry·Rx (X applied first), the same order ModelPart uses. So with
     * BeastIk.limbAngles the local +Y axis ends up along the wanted direction.
     */
    public Mat3 fromEulerZyx(float rx, float ry, float rz) {
        float cx = (float) Math.cos(rx), sx = (float) Math.sin(rx);
        float cy = (float) Math.cos(ry), sy = (float) Math.sin(ry);
        float cz = (float) Math.cos(rz), sz = (float) Math.sin(rz);
        m[0] = cz * cy; m[1] = cz * sy * sx - sz * cx; m[2] = cz * sy * cx + sz * sx;
        m[3] = sz * cy; m[4] = sz * sy * sx + cz * cx; m[5] = sz * sy * cx - cz * sx;
        m[6] = -sy;     m[7] = cy * sx;                m[8] = cy * cx;
        return this;
    }

    /** M·v */
    public float[] mul(float x, float y, float z) {
        return new float[]{
                m[0] * x + m[1] * y + m[2] * z,
                m[3] * x + m[4] * y + m[5] * z,
                m[6] * x + m[7] * y + m[8] * z};
    }

    /** Mᵀ·v (the inverse for a pure rotation). */
    public float[] mulTranspose(float x, float y, float z) {
        return new float[]{
                m[0] * x + m[3] * y + m[6] * z,
                m[1] * x + m[4] * y + m[7] * z,
                m[2] * x + m[5] * y + m[8] * z};
    }
}
