// Part of the stand-in of the game: the mods named by META-INF/neoforge.mods.toml on the classpath.
package net.neoforged.fml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModList {
    private static ModList instance;
    private final List<ModContainer> mods = new ArrayList<>();

    private ModList() {
        // Only lines of the form key = "quoted value" are read, so unquoted or multi-line values
        // are missed, while the game parses the whole TOML file.
        Pattern kv = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"");
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                String id = null, version = null;
                boolean inMods = false;
                try (BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = r.readLine()) != null; ) {
                        String t = line.trim();
                        if (t.startsWith("[")) {
                            if (inMods && id != null) mods.add(new ModContainer(id, version == null ? "0" : version));
                            inMods = t.equals("[[mods]]");
                            id = version = null;
                            continue;
                        }
                        Matcher m = kv.matcher(t);
                        if (inMods && m.find()) {
                            if (m.group(1).equals("modId")) id = m.group(2);
                            if (m.group(1).equals("version")) version = m.group(2);
                        }
                    }
                }
                if (inMods && id != null) mods.add(new ModContainer(id, version == null ? "0" : version));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }
}
