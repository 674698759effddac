package com.jalvenex.client;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 模组的模型层位置注册表。本文件需运行在客户端。
 *
 * <p>每个模型对应一个 {@link ModelLayerLocation},命名空间为 jalvenex,层名统一为 {@code main}。
 */
@OnlyIn(Dist.CLIENT)
public final class ModModelLayers {

    private ModModelLayers() {}

    /** 兽王主体层。 */
    public static final ModelLayerLocation BEAST_KING =
            register("beast_king");

    /** 兽王发光层。 */
    public static final ModelLayerLocation BEAST_KING_GLOW =
            register("beast_king_glow");

    /** 兽王特效模型层。 */
    public static final ModelLayerLocation BEAST_FX_MODEL =
            register("beast_fx_model");

    /** 异变之兽主体层。 */
    public static final ModelLayerLocation MUTANT_BEAST =
            register("mutant_beast");

    /** 异变之兽翅膀层。 */
    public static final ModelLayerLocation MUTANT_WING =
            register("mutant_wing");

    /** 异变爆破炮层。 */
    public static final ModelLayerLocation MUTANT_BLASTER =
            register("mutant_blaster");

    /** 可可精灵主体层。 */
    public static final ModelLayerLocation COCOA_SPIRIT =
            register("cocoa_spirit");

    /** 转圈羊层。 */
    public static final ModelLayerLocation CIRCLING_SHEEP =
            register("circling_sheep");

    /** 天空鸟层。 */
    public static final ModelLayerLocation SKY_BIRD =
            register("sky_bird");

    /** 凯科鲁层。 */
    public static final ModelLayerLocation KEKRU =
            register("kekru");

    /** 天空水母层。 */
    public static final ModelLayerLocation SKY_JELLYFISH =
            register("sky_jellyfish");

    /** 天空萤火虫方块层。 */
    public static final ModelLayerLocation SKY_FIREFLY_BLOCK =
            register("sky_firefly_block");

    /**
     * All layers share the name "main", so the path alone tells them apart and must be unique. For
     * example, "kekru" gives jalvenex:kekru#main. This touches no other static state, so the order
     * of the fields above does not matter.
     */
    private static ModelLayerLocation register(String path) {
        return new ModelLayerLocation(
                Identifier.fromNamespaceAndPath("jalvenex", path), "main");
    }
}
