// Part of the stand-in of the game: a component that can be appended to and styled.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent withStyle(ChatFormatting... f) {
        for (ChatFormatting x : f) style.add(x);
        return this;
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : translate());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }
    @Override public String toString() { return getString(); }

    /**
     * Accepts %d like %s; the game's translatable text supports only %s and %%, failing on other
     * conversions.
     */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    private String translate() {
        String fmt = Lang.EN_US.getOrDefault(key, key);
        Matcher m = ARG.matcher(fmt);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group(2).equals("%")) rep = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object a = i >= 0 && i < args.length ? args[i] : "";
                rep = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Every assets/<ns>/lang/en_us.json found on the class path, merged. */
    private static final class Lang {
        /**
         * Loaded once, English only, merging every en_us.json on the class path; the game loads
         * the selected language from resource packs and reloads it when they change.
         */
        static final Map<String, String> EN_US = load();

        private static Map<String, String> load() {
            Map<String, String> out = new HashMap<>();
            Pattern file = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
            try {
                for (URL url : Collections.list(MutableComponent.class.getClassLoader().getResources("assets"))) {
                    if (url.getProtocol().equals("file")) {
                        try (Stream<Path> s = Files.list(Path.of(url.toURI()))) {
                            for (Path ns : (Iterable<Path>) s::iterator) {
                                Path f = ns.resolve("lang/en_us.json");
                                if (Files.isRegularFile(f)) try (Reader r = Files.newBufferedReader(f)) { read(r, out); }
                            }
                        }
                    } else if (url.openConnection() instanceof JarURLConnection c) {
                        JarFile jar = c.getJarFile();
                        for (JarEntry e : Collections.list(jar.entries()))
                            if (file.matcher(e.getName()).matches())
                                try (Reader r = new InputStreamReader(jar.getInputStream(e), StandardCharsets.UTF_8)) { read(r, out); }
                    }
                }
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read language files", e);
            }
            return out;
        }

        private static void read(Reader r, Map<String, String> out) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                out.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
