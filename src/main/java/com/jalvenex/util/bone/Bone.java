package com.jalvenex.util.bone;

import java.util.ArrayList;
import java.util.List;

/**
 * A node in the skeleton tree. (px,py,pz) is the joint pivot and the
 * rotation applies at the joint.
 */
public class Bone {
    /**
     * The name is the lookup key for find() and for the Skeleton index.
     */
    public final String name;
    /** Joint pivot in parent space (or world space for root). */
    public float px, py, pz;
    /** Rotation (radians). ry = yaw about +Y; rx = pitch; rz = roll about +Z. */
    public float rx, ry, rz;
    /** Segment-stretch scale: sy scales along this segment's local Y. */
    public float sx = 1, sy = 1, sz = 1;

    public Bone parent;
    public final List<Bone> children = new ArrayList<>();

    /** Cached world transform (computed by update()). */
    public float wx, wy, wz;
    public final Mat3 worldRot = new Mat3();

    public Bone(String name) { this.name = name; }
    public Bone(String name, float px, float py, float pz) {
        this(name); this.px = px; this.py = py; this.pz = pz;
    }

    public Bone addChild(Bone child) {
        child.parent = this;
        children.add(child);
        return child;
    }

    public Bone addChild(String childName, float x, float y, float z) {
        return addChild(new Bone(childName, x, y, z));
    }

    /**
     * The search is depth-first in pre-order. With duplicate names, the first bone met is
     * returned.
     */
    public Bone find(String boneName) {
        if (name.equals(boneName)) return this;
        for (Bone c : children) {
            Bone r = c.find(boneName);
            if (r != null) return r;
        }
        return null;
    }

    public Bone setPos(float x, float y, float z) { px = x; py = y; pz = z; return this; }
    public Bone setRot(float x, float y, float z) { rx = x; ry = y; rz = z; return this; }
    public Bone setScale(float x, float y, float z) { sx = x; sy = y; sz = z; return this; }

    /**
     * Only rotation and scale are cleared; the pivot position is kept.
     */
    public Bone reset() {
        rx = ry = rz = 0;
        sx = sy = sz = 1;
        return this;
    }

    public void resetRecursive() {
        reset();
        for (Bone c : children) c.resetRecursive();
    }

    /** Compute this bone's world transform given its parent's. */
    public void update(float parentX, float parentY, float parentZ, Mat3 parentRot) {
        // Here worldRot holds only the local rotation. It is overwritten with the composed
        // rotation further down.
        worldRot.fromEulerZyx(rx, ry, rz);
        // Row-major multiply: tmp = parentRot * localRot.
        // `combined` keeps the parent rotation for the pivot offset below.
        Mat3 combined = parentRot.copy();
        // A separate buffer is needed because the product reads worldRot. Writing into it during
        // the loop would corrupt the result.
        Mat3 tmp = new Mat3();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float sum = 0;
                for (int k = 0; k < 3; k++)
                    sum += parentRot.m[r * 3 + k] * worldRot.m[k * 3 + c];
                tmp.m[r * 3 + c] = sum;
            }
        }
        // Store the composed rotation for children to use.
        worldRot.m[0] = tmp.m[0]; worldRot.m[1] = tmp.m[1]; worldRot.m[2] = tmp.m[2];
        worldRot.m[3] = tmp.m[3]; worldRot.m[4] = tmp.m[4]; worldRot.m[5] = tmp.m[5];
        worldRot.m[6] = tmp.m[6]; worldRot.m[7] = tmp.m[7]; worldRot.m[8] = tmp.m[8];

        float[] off = combined.mul(px, py, pz);
        wx = parentX + off[0];
        wy = parentY + off[1];
        wz = parentZ + off[2];

        // Children run after this bone's wx/wy/wz and worldRot are final, so transforms flow from
        // the root down.
        for (Bone c : children) c.update(wx, wy, wz, worldRot);
    }

    /** Convenience: call on the sub-root after setting sub-root pose. */
    public void update() {
        // This treats the bone as a root at the origin.
        update(0, 0, 0, new Mat3());
    }

    public float[] worldPos() { return new float[]{wx, wy, wz}; }

    /** Convert world point to this bone's local space. */
    public float[] toLocal(float x, float y, float z) {
        float dx = x - wx, dy = y - wy, dz = z - wz;
        // update() never uses sx/sy/sz, so toLocal and toWorld ignore segment stretch.
        return worldRot.mulTranspose(dx, dy, dz);
    }

    /** Convert a local point on this bone to world space. */
    public float[] toWorld(float lx, float ly, float lz) {
        float[] r = worldRot.mul(lx, ly, lz);
        return new float[]{wx + r[0], wy + r[1], wz + r[2]};
    }
}
