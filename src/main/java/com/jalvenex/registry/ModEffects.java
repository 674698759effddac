package com.jalvenex.registry;

import com.jalvenex.effect.ErosionEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 药水效果注册. */
public final class ModEffects {

    private ModEffects() {
    }

    /**
     * EROSION below registers as jalvenex:erosion. ErosionEffect::new runs only when this register
     * fills the registry.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "jalvenex");

    /** 腐蚀 */
    public static final DeferredHolder<MobEffect, MobEffect> EROSION =
            MOB_EFFECTS.register("erosion", ErosionEffect::new);
}
