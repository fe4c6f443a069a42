// Stand-in for Minecraft's Language: the lang files on the class path, loaded by the host.
package net.minecraft.locale;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

import com.google.gson.Gson;

import net.neoforged.fml.ModList;

public final class Language {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();

    /**
     * Only the requested language is read here, with no en_us fallback loaded first as Minecraft's
     * client language does.
     */
    public static void load(String code) throws IOException {
        TRANSLATIONS.clear();
        Set<String> namespaces = new LinkedHashSet<>(List.of("minecraft"));
        namespaces.addAll(ModList.get().ids());
        for (String namespace : namespaces) {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/" + code + ".json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    TRANSLATIONS.putAll(new Gson().fromJson(reader, Map.class));
                }
            }
        }
    }

    public static String getOrDefault(String key) { return TRANSLATIONS.getOrDefault(key, key); }
}
