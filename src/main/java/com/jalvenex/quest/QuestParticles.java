/*
 * Draws server-side particle trails for quest events. soul, wave and ceremony each queue a Flight
 * toward a chest. onServerTick, called once per server tick, advances every flight so it emits
 * particles at its new point, then drops the finished ones. The same tick count drives a
 * delayed-action queue that later fills. Both queues are static, shared by every level, and
 * emptied by clear.
 */
package com.jalvenex.quest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class QuestParticles {

    private QuestParticles() {}

    private static final List<Flight> FLIGHTS = new CopyOnWriteArrayList<>();
    private record Later(int at, Runnable action) {}
    private static final List<Later> LATER = new CopyOnWriteArrayList<>();
    private static int clock;

    /** 在若干服务端 tick 之后执行（至少 1 tick）。 */
    public static void later(int ticks, Runnable action) {
        // The due tick is at least one tick ahead, so a delay of 0 or less still waits for the
        // next tick; for example, clock 100 and ticks 3 give a due tick of 103.
        LATER.add(new Later(clock + Math.max(1, ticks), action));
    }

    /** 亡灵出逃：死亡坐标 → 战利品箱。 */
    public static void soul(ServerLevel level, Vec3 deathPos, Vec3 chest) {
        // The arguments after the two points are orbit, travel and gather ticks, then arc height.
        // This trail skips orbiting and lives 80 ticks.
        add(new Flight(level, deathPos, chest, 0, 50, 30, 1.6));
    }

    /** 英魂散逸：从起点以更高的弧线飞向箱子，并在箱口收束。 */
    public static void wave(ServerLevel level, Vec3 from, Vec3 chest) {
        add(new Flight(level, from, chest, 0, 65, 35, 2.6));
    }

    /** 仪式：先绕玩家盘旋，再飞向箱子并在箱口收束。 */
    public static void ceremony(ServerLevel level, Vec3 player, Vec3 chest) {
        // Only this trail orbits, for 45 ticks around a point 0.2 above the player, giving 155
        // ticks in all.
        add(new Flight(level, player.add(0, 0.2, 0), chest, 45, 70, 40, 3.2));
    }

    public static void clear() {
        FLIGHTS.clear();
        LATER.clear();
    }

    /** 每服务端 tick 调用：执行到期的延后任务，推进所有飞行粒子并清理已结束者。 */
    public static void onServerTick(ServerTickEvent.Post event) {
        clock++;
        if (!LATER.isEmpty()) {
            for (Later l : LATER) {
                // A RuntimeException from one action is swallowed, so the other actions and the
                // trail update still run.
                if (clock >= l.at()) { try { l.action().run(); } catch (RuntimeException ignored) {} }
            }
            // This uses the same test as the loop, so each action that ran is dropped. An action
            // queued during the loop is due later and is kept.
            LATER.removeIf(l -> clock >= l.at());
        }
        if (FLIGHTS.isEmpty()) return;
        for (Flight f : FLIGHTS) f.advance();
        FLIGHTS.removeIf(Flight::isDone);
    }

    private static void add(Flight f) {
        // The oldest trail is dropped once more than 64 are active, so the list holds at most 65.
        if (FLIGHTS.size() > 64) FLIGHTS.remove(0);
        FLIGHTS.add(f);
    }

    /** 单条飞行轨迹：盘旋、贝塞尔飞行、收束三段。 */
    private static final class Flight {
        private final ServerLevel level;
        private final Vec3 from;
        private final Vec3 to;
        private final int orbitTicks;
        private final int travelTicks;
        private final int gatherTicks;
        private final double arc;
        /**
         * age is incremented before use, so positions are drawn for ages 1 through the total and
         * the following tick ends the trail.
         */
        private int age;

        Flight(ServerLevel level, Vec3 from, Vec3 to, int orbitTicks, int travelTicks, int gatherTicks, double arc) {
            this.level = level;
            this.from = from;
            this.to = to;
            this.orbitTicks = orbitTicks;
            this.travelTicks = travelTicks;
            this.gatherTicks = gatherTicks;
            this.arc = arc;
        }

        boolean isDone() {
            return age > orbitTicks + travelTicks + gatherTicks;
        }

        void advance() {
            age++;
            if (isDone()) return;
            double x;
            double y;
            double z;
            if (age <= orbitTicks) {
                // ① 绕起点盘旋，半径逐渐收小
                double t = age / (double) Math.max(1, orbitTicks);
                double a = age * 0.32;
                // The angle turns 0.32 rad per tick, about one circle every 20 ticks, while the
                // radius shrinks from 1.7 to 1.105.
                double r = 1.7 * (1.0 - 0.35 * t);
                x = from.x + Math.cos(a) * r;
                z = from.z + Math.sin(a) * r;
                y = from.y + 0.85 + Math.sin(age * 0.33) * 0.45;
            } else if (age <= orbitTicks + travelTicks) {
                // ② 贝塞尔飞行：向上拱起并带横向扭动
                double t = (age - orbitTicks) / (double) Math.max(1, travelTicks);
                double e = t * t * (3.0 - 2.0 * t);
                Vec3 p = bezier(from, to, arc, e);
                // The wobble is damped by sin(πe), so it is zero at both ends and the path still
                // starts at from and ends at to.
                double twist = Math.sin(e * Math.PI * 3.0) * 0.35 * Math.sin(e * Math.PI);
                x = p.x + twist;
                y = p.y;
                z = p.z + twist * 0.6;
            } else {
                // ③ 箱口收束汇集
                double t = (age - orbitTicks - travelTicks) / (double) Math.max(1, gatherTicks);
                double a = age * 0.5;
                // The radius closes from 1.66 toward 0.16 at the chest, and the bob fades by the
                // same 1−t factor.
                double r = 1.5 * (1.0 - t) + 0.16;
                x = to.x + Math.cos(a) * r;
                z = to.z + Math.sin(a) * r;
                y = to.y + 0.45 + Math.sin(a * 1.7) * 0.35 * (1.0 - t);
            }
            emit(x, y, z);
        }

        private void emit(double x, double y, double z) {
            // 末地烛：每 tick 一个，强制远距离可见
            level.sendParticles(ParticleTypes.END_ROD, true, true, x, y, z, 1, 0, 0, 0, 0);
            // 电火花：每 5 tick 一次
            if (age % 5 == 0) {
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, true, true, x, y, z, 1, 0, 0, 0, 0.01);
            }
            // 不死图腾：每 11 tick 一次
            if (age % 11 == 0) {
                level.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, true, true, x, y, z, 1, 0, 0, 0, 0.02);
            }
        }

        private static Vec3 bezier(Vec3 a, Vec3 b, double arc, double t) {
            double u = 1.0 - t;
            // The control point is the midpoint raised by arc, so the curve peaks at half that
            // height; from (0,0,0) to (10,0,0) with arc 1.6, t 0.5 gives (5,0.8,0).
            Vec3 mid = a.add(b).scale(0.5).add(0, arc, 0);
            return a.scale(u * u).add(mid.scale(2.0 * u * t)).add(b.scale(t * t));
        }
    }
}
