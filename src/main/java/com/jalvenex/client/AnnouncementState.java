/*
 * Tracks which mod version's announcement the player has acknowledged, stored in a properties file
 * in the config directory, and compares it with the running version. readVersion loads the file
 * once and caches the raw value in a static field. markDone overwrites both the cache and the
 * file, so later shouldShow calls see the new value without rereading the file.
 */
package com.jalvenex.client;

import com.jalvenex.JalveNexMod;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

/**
 * 公告已读状态(客户端): 控制公告弹给谁看、何时弹。
 *
 * <p>核心规则:
 * <ul>
 *   <li><b>新玩家</b>(从未读过): 公告照常弹出</li>
 *   <li><b>老玩家</b>(曾读过公告): 同一版本只弹一次,<b>升级新版本自动再次弹出</b></li>
 * </ul>
 * 已读版本记在客户端配置目录。
 * 公告弹窗只在 TitleScreen 上触发(见 {@link AnnouncementHook})。
 */
public final class AnnouncementState {

    private static final String FILE_NAME = "jalvenex-announcement.properties";
    private static final String KEY = "read_version";

    /** 进程内缓存:已读版本(文件里的原始值),null=未加载。 */
    private static String readVersion;

    private AnnouncementState() {}

    /** 当前 mod 版本号。找不到 mod 容器时返回 "?" 占位。 */
    public static String modVersion() {
        // The container is looked up by the literal id "jalvenex"; if it is absent, every caller
        // gets "?" as the version.
        return ModList.get().getModContainerById("jalvenex")
                .map(c -> c.getModInfo().getVersion().toString())
                .orElse("?");
    }

    /** 是否该弹公告: 从未读过(新玩家) 或 已读版本 != 当前版本(老玩家升级)。 */
    public static boolean shouldShow() {
        String read = readVersion();
        // readVersion returns an empty string rather than null for a missing file, a missing key
        // or a failed read, so the comparison with modVersion decides.
        return read == null || !read.equals(modVersion());
    }

    /** 标记"已读当前版本公告",之后同版本不再自动弹。 */
    public static void markDone() {
        String v = modVersion();
        // The cache is updated before writing, so even if the write fails, shouldShow stays false
        // for the rest of this launch.
        readVersion = v;
        Properties props = new Properties();
        props.setProperty(KEY, v);
        Path file = file();
        try {
            // Creates the config directory if it does not exist yet, so the first save does not
            // fail on a missing parent.
            Files.createDirectories(file.getParent());
            // The file is rewritten with only this one key.
            try (OutputStream out = Files.newOutputStream(file)) {
                props.store(out, "JalveNex announcement - version already read");
            }
        } catch (IOException e) {
            JalveNexMod.LOGGER.warn("[JalveNex] 公告状态写入失败: {}", file, e);
        }
    }

    private static String readVersion() {
        // The file is loaded at most once per process, and a missing or failed read is cached as
        // empty and never retried.
        if (readVersion != null) return readVersion;
        Path file = file();
        if (!Files.exists(file)) {
            readVersion = "";
            return readVersion;
        }
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            props.load(in);
            readVersion = props.getProperty(KEY, "");
        } catch (IOException e) {
            JalveNexMod.LOGGER.warn("[JalveNex] 公告状态读取失败: {}", file, e);
            readVersion = "";
        }
        return readVersion;
    }

    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve(FILE_NAME);
    }
}
