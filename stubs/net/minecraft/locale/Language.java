// Stand-in for Minecraft's Language: the lang files on the class path.
package net.minecraft.locale;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.neoforged.fml.ModList;

public final class Language {
    private static Map<String, String> translations;

    public static void load(String code) {
        Map<String, String> loaded = new HashMap<>();
        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        namespaces.addAll(ModList.get().ids());
        try {
            for (String namespace : namespaces) {
                for (URL url : Collections.list(Language.class.getClassLoader()
                        .getResources("assets/" + namespace + "/lang/" + code + ".json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        loaded.putAll(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        translations = loaded;
    }

    public static String getOrDefault(String key) {
        if (translations == null) { load("en_us"); }
        return translations.getOrDefault(key, key);
    }
}
