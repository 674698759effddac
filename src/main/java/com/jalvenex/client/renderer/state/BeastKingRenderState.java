/*
 * Holds one beast king frame's render inputs as plain public fields: skill values, an aim point,
 * per-leg foot and override positions, head and body pose, and visibility.
 */
package com.jalvenex.client.renderer.state;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

/**
 * 凶蛮兽王的每帧渲染状态：技能动画参数、瞄准点、四腿脚尖与覆盖位置、身体/头部姿态及显隐。
 */
public class BeastKingRenderState extends LivingEntityRenderState {

    /** 实体 id：模型按它保存各实体的阻尼姿态 */
    public int entityId;
    /** 当前播放的技能 id */
    public int skillId;
    /** 技能播放进度 */
    public float skillTime;
    /** 狂暴度 */
    public float berserk;

    /** 瞄准点 */
    public double aimX;
    public double aimY;
    public double aimZ;
    /**
     * aimValid marks whether aimX, aimY and aimZ hold a point; it starts false.
     */
    public boolean aimValid;

    /** 四腿脚尖坐标及 swing 标记 */
    public final float[] footX = new float[4];
    /**
     * Each leg array is final with four slots, so index i names the same leg across footX, footY,
     * footZ and footSwinging, and likewise across the override arrays.
     */
    public final float[] footY = new float[4];
    public final float[] footZ = new float[4];
    public final boolean[] footSwinging = new boolean[4];
    /** 每腿覆盖坐标及是否生效 */
    public final float[] overrideX = new float[4];
    public final float[] overrideY = new float[4];
    public final float[] overrideZ = new float[4];
    public final boolean[] overrideOn = new boolean[4];
    /** 头部朝向 */
    public float headYaw;
    public float headPitch;
    /** 步态相位 / 跑动权重 / 移速 / 转向速率 */
    public float gaitPhase;
    public float runK;
    public float moveSpeed;
    public float turnRate;
    /** 身体姿态 */
    public float bodyPitch;
    public float bodyRoll;
    public float bodyYaw;
    public float bodyLift;
    /** 下颚张开度 */
    public float jawOpen;

    /** 显隐透明 */
    public float alpha = 1f;
    /**
     * alpha starts at 1, fully opaque; hidden and every other number start at false or 0.
     */
    public boolean hidden;
}
