/*
 * Stand-in for the outside PinYin4j helper that AutoCompleteTextView calls: the keywords of a
 * Chinese text computed with pinyin4j (com.belerweb:pinyin4j).
 */
package com.cking.pinyin;

import java.util.LinkedHashSet;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYin4j {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinYin4j() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The lower-case keywords of text: its full pinyin and its initials, one of each for every
     * combination of the readings of its polyphonic characters. Other characters stand as they
     * are, lower-cased.
     */
    public Set<String> getPinyin(String text) {
        Set<String> fulls = new LinkedHashSet<String>();
        Set<String> initials = new LinkedHashSet<String>();
        fulls.add("");
        initials.add("");
        for (char c : text.toLowerCase().toCharArray()) {
            Set<String> readings = readingsOf(c);
            fulls = append(fulls, readings, false);
            initials = append(initials, readings, true);
        }
        fulls.addAll(initials);
        return fulls;
    }

    private Set<String> readingsOf(char c) {
        Set<String> readings = new LinkedHashSet<String>();
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyins != null) {
                for (String pinyin : pinyins) {
                    readings.add(pinyin);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new IllegalStateException(e);
        }
        if (readings.isEmpty()) {
            readings.add(String.valueOf(c));
        }
        return readings;
    }

    private static Set<String> append(Set<String> prefixes, Set<String> readings, boolean initialOnly) {
        Set<String> ret = new LinkedHashSet<String>();
        for (String prefix : prefixes) {
            for (String reading : readings) {
                ret.add(prefix + (initialOnly ? reading.substring(0, 1) : reading));
            }
        }
        return ret;
    }
}
