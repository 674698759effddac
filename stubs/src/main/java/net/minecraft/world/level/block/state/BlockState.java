// Part of the stand-in of the game: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

/** One state per value combination (see StateDefinition), so states compare by identity. */
public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, value);
        return owner.getStateDefinition().get(m);
    }

    /** The property values by name, as text ("facing" -> "south"): how the level's file keeps a state. */
    public Map<String, String> valueNames() {
        Map<String, String> out = new LinkedHashMap<>();
        values.forEach((p, v) -> out.put(p.getName(), String.valueOf(v)));
        return out;
    }

    /** This state with the named values of {@link #valueNames} set; names or values it lacks are left as they are. */
    public BlockState withValueNames(Map<String, String> names) {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        for (Property<?> p : values.keySet()) {
            for (Comparable<?> v : p.getPossibleValues()) if (String.valueOf(v).equals(names.get(p.getName()))) m.put(p, v);
        }
        return owner.getStateDefinition().get(m);
    }

    private BlockBehaviour.Properties props() {
        return owner.properties;
    }

    public boolean isAir() {
        return props().air;
    }

    /** Has collision and is neither air nor a liquid. */
    public boolean isSolid() {
        return !props().air && props().hasCollision && props().fluid == null;
    }

    /** A solid block that also hides what is behind it (no glass, leaves...). */
    public boolean isSolidRender() {
        return isSolid() && props().canOcclude;
    }

    public FluidState getFluidState() {
        return props().fluid == null ? Fluids.EMPTY.defaultFluidState() : props().fluid.defaultFluidState();
    }

    public boolean isRandomlyTicking() {
        return props().isRandomlyTicking;
    }

    // Hooks the world calls; they reach the block's protected overrides from this package.
    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        owner.onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.tick(this, level, pos, random);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }

    public InteractionResult useWithoutItem(Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return owner.useWithoutItem(this, level, pos, player, hit);
    }

    /** An entity whose box touches this cell (no effect applier here). */
    public void entityInside(Level level, BlockPos pos, Entity entity) {
        owner.entityInside(this, level, pos, entity, null, true);
    }

    @Override
    public String toString() {
        return owner + (values.isEmpty() ? "" : values.toString());
    }
}
