// Stand-in for JECh's Match: each Chinese character matches its pinyin or the start of it (pinyin4j).
package me.towdium.jecharacters.utils;

import java.util.*;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.*;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class Match {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static boolean contains(String text, CharSequence token) {
        for (int start = 0; start < text.length(); start++) {
            if (matchesFrom(text, start, token.toString())) { return true; }
        }
        return token.isEmpty();
    }

    private static boolean matchesFrom(String text, int index, String token) {
        if (token.isEmpty()) { return true; }
        if (index == text.length()) { return false; }
        for (String reading : readings(text.charAt(index))) {
            for (int length = Math.min(reading.length(), token.length()); length > 0; length--) {
                if (token.startsWith(reading.substring(0, length)) && matchesFrom(text, index + 1, token.substring(length))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Set<String> readings(char character) {
        Set<String> readings = new TreeSet<>(Set.of(String.valueOf(character).toLowerCase()));
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(character, FORMAT);
            if (pinyin != null) { Collections.addAll(readings, pinyin); }
        } catch (BadHanyuPinyinOutputFormatCombination exception) {
            throw new IllegalStateException(exception);
        }
        return readings;
    }
}
