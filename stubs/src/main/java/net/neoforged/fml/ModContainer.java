// Part of the stand-in of the game: a loaded mod and its info.
package net.neoforged.fml;

public class ModContainer {
    private final ModInfo info;

    public ModContainer(String modId, String version) { this.info = new ModInfo(modId, version); }

    public String getModId() { return info.getModId(); }
    public ModInfo getModInfo() { return info; }

    public record ModInfo(String modId, String version) {
        public String getModId() { return modId; }
        public String getVersion() { return version; }
    }
}
