package com.bellerel.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Every language appears twice, once with its two-letter code and once with its three-letter code,
 * sharing one id. For example, EN and ENG are both id 1, so an id alone cannot identify one
 * constant.
 */
public enum LanguageEnum {

    EN(1, "en"),
    SR(2, "sr"),
    HU(3, "hu"),

    DE(4, "de"),
    FR(5, "fr"),
    ES(6, "es"),
    IT(7, "it"),

    TR(8, "tr"),
    ZH(9, "zh"),
    JA(10, "ja"),
    RU(11, "ru"),

    AR(12, "ar"),
    PT(13, "pt"),
    NL(14, "nl"),
    PL(15, "pl"),

    CS(16, "cs"),
    SK(17, "sk"),
    SL(18, "sl"),
    HR(19, "hr"),

    BG(20, "bg"),
    RO(21, "ro"),
    EL(22, "el"),

    KO(23, "ko"),
    MK(24, "mk"),

    // Three-letter codes sharing the ids of the two-letter ones
    ENG(1, "eng"),
    SRP(2, "srp"),
    HUN(3, "hun"),
    DEU(4, "deu"),
    FRA(5, "fra"),
    SPA(6, "spa"),
    ITA(7, "ita"),
    TUR(8, "tur"),
    ZHO(9, "zho"),
    JPN(10, "jpn"),
    RUS(11, "rus"),
    ARA(12, "ara"),
    POR(13, "por"),
    NLD(14, "nld"),
    POL(15, "pol"),
    CES(16, "ces"),
    SLK(17, "slk"),
    SLV(18, "slv"),
    HRV(19, "hrv"),
    BUL(20, "bul"),
    RON(21, "ron"),
    ELL(22, "ell"),
    KOR(23, "kor"),
    MAK(24, "mak");

    private final int id;
    private final String message;

    LanguageEnum(int id, String message) {
        this.id = id;
        this.message = message;
    }
    public int getId() {
        return id;
    }

    /**
     * Serializes as the code string, so ENG writes "eng" and EN writes "en".
     */
    @JsonValue
    public String getMessage() {
        return message;
    }

    private static final Map<String, LanguageEnum> LOOKUP;

    static {
        Map<String, LanguageEnum> map = new HashMap<>();

        for (LanguageEnum item : LanguageEnum.values()) {
            // Keys are the code and the constant name. Both lowercase to the same text, so each
            // put writes the same constant twice.
            Stream.of(item.message, item.name())
                    .filter(Objects::nonNull)
                    .forEach(key -> map.put(key.toLowerCase(Locale.ROOT), item));
        }

        LOOKUP = Collections.unmodifiableMap(map);
    }

    @JsonCreator
    public static LanguageEnum fromText(String value) {
        // Null, blank and unknown input all fall back to EN instead of failing, so a typo silently
        // becomes English.
        if (value == null) return EN;

        // Locale.ROOT keeps lowercasing independent of the default locale, for example a Turkish
        // locale would turn "IT" into a dotless "ıt".
        String key = value.trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) return EN;

        LanguageEnum found = LOOKUP.get(key);
        return found != null ? found : EN;
    }


    /**
     * Contains all 48 constants, covering both code forms. The list has a fixed size, so add and
     * remove throw.
     */
    public static List<LanguageEnum> getList() {
        return Arrays.asList(LanguageEnum.values());
    }
}
