/*
 * Wraps a bone tree with a name-to-bone map filled by a depth-first walk from the root, and
 * forwards pose reset and world-transform updates to the root. The map is only rebuilt by reindex,
 * so bones added after construction need a reindex call before lookup.
 */
package com.jalvenex.util.bone;

import java.util.HashMap;
import java.util.Map;

/** Root of a skeleton tree. Builds name index and updates world transforms. */
public final class Skeleton {
    private final Bone root;
    private final Map<String, Bone> index = new HashMap<>();

    public Skeleton(Bone root) {
        this.root = root;
        reindex();
    }

    public void reindex() {
        index.clear();
        collect(root);
    }

    private void collect(Bone b) {
        // A repeated name keeps the last bone reached in depth-first order.
        index.put(b.name, b);
        for (Bone c : b.children) collect(c);
    }

    public Bone root() { return root; }

    public Bone bone(String name) { return index.get(name); }

    public Bone boneOrThrow(String name) {
        Bone b = index.get(name);
        if (b == null) throw new IllegalStateException("[BeastBones] 骨骼缺失: " + name);
        return b;
    }

    public void resetPose() { root.resetRecursive(); }

    public void update() { root.update(); }

    public String dumpWorld() {
        StringBuilder sb = new StringBuilder();
        dump(root, sb);
        return sb.toString();
    }

    private void dump(Bone b, StringBuilder sb) {
        sb.append(String.format("%s(%.2f,%.2f,%.2f) ", b.name, b.wx, b.wy, b.wz));
        for (Bone c : b.children) dump(c, sb);
    }
}
