// Part of the stand-in of the game: collects entries and registers them on RegisterEvent.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * register(bus) listens for the RegisterEvent of this register's registry; then every entry's
 * supplier is called in registration order, the value stored in the registry of that key
 * (BuiltInRegistries) and its holder bound. A holder's get() before that event creates its entry
 * early, once the register is attached to a bus.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Function<Identifier, ? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }
    public static Items createItems(String namespace) { return new Items(namespace); }
    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> sup) { return register(name, id -> sup.get()); }
    public <I extends T> DeferredHolder<T, I> register(String name, Function<Identifier, ? extends I> fn) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> h = createHolder(registryKey, id);
        // New entries are accepted at any time here, even after RegisterEvent has fired, whereas
        // NeoForge throws once that event has been seen.
        for (DeferredHolder<T, ?> e : entries.keySet())
            if (e.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + id);
        h.owner = this;
        entries.put(h, fn);
        return h;
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<? extends Registry<T>> key, Identifier id) {
        return DeferredHolder.create(key, id);
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("Already attached: " + registryKey.identifier() + " for " + namespace);
        attached = true;
        bus.addListener(RegisterEvent.class, e -> {
            if (e.getRegistryKey().equals(registryKey)) for (DeferredHolder<T, ? extends T> h : entries.keySet()) bind(h);
        });
    }

    @SuppressWarnings("unchecked")
    <I extends T> void bind(DeferredHolder<T, I> h) {
        if (h.isBound()) return;
        if (!attached) throw new IllegalStateException("DeferredRegister for " + h.getId() + " is not attached to a bus");
        Registry<T> reg = Registry.lookup(registryKey);
        if (reg == null) throw new IllegalStateException("No registry " + registryKey.identifier());
        I value = (I) entries.get(h).apply(h.getId());
        Registry.register(reg, h.getId(), value);
        h.bindValue(value);
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) { super(Registries.ITEM, namespace); }

        @SuppressWarnings("unchecked")
        @Override protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<? extends Registry<Item>> key, Identifier id) {
            return new DeferredItem<>(ResourceKey.create(key, id));
        }
        @Override public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> sup) { return (DeferredItem<I>) super.register(name, sup); }
        @Override public <I extends Item> DeferredItem<I> register(String name, Function<Identifier, ? extends I> fn) { return (DeferredItem<I>) super.register(name, fn); }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> fn, Supplier<Item.Properties> props) {
            return register(name, id -> fn.apply(props.get().setId(ResourceKey.create(Registries.ITEM, id))));
        }
        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, Supplier<? extends Block> block, Supplier<Item.Properties> props) {
            return register(name, id -> new BlockItem(block.get(), props.get().setId(ResourceKey.create(Registries.ITEM, id))));
        }
        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, Supplier<? extends Block> block) {
            return registerSimpleBlockItem(name, block, Item.Properties::new);
        }
    }

    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) { super(Registries.BLOCK, namespace); }

        @SuppressWarnings("unchecked")
        @Override protected <I extends Block> DeferredHolder<Block, I> createHolder(ResourceKey<? extends Registry<Block>> key, Identifier id) {
            return new DeferredBlock<>(ResourceKey.create(key, id));
        }
        @Override public <I extends Block> DeferredBlock<I> register(String name, Supplier<? extends I> sup) { return (DeferredBlock<I>) super.register(name, sup); }
        @Override public <I extends Block> DeferredBlock<I> register(String name, Function<Identifier, ? extends I> fn) { return (DeferredBlock<I>) super.register(name, fn); }

        public <B extends Block> DeferredBlock<B> registerBlock(String name, Function<BlockBehaviour.Properties, ? extends B> fn, Supplier<BlockBehaviour.Properties> props) {
            return register(name, id -> fn.apply(props.get().setId(ResourceKey.create(Registries.BLOCK, id))));
        }
    }
}
