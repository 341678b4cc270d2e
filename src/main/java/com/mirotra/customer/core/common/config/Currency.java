/*
 * Maps the numeric currency codes found in JSON to currencies, each paired with a Locale. When
 * Gson reads a JSON value such as "4", it yields GBP through the SerializedName tags, so these
 * tags, not the constant names or their order, decide how values on the wire are read and written.
 */
package com.mirotra.customer.core.common.config;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public enum Currency {

    /**
     * Each tag is a JSON string code, and there is no code 0; a code outside "1" to "20" does not
     * match any constant here.
     */
    @SerializedName("1")
    USD(Locale.US),
    @SerializedName("2")
    EUR(Locale.GERMANY),
    @SerializedName("3")
    JPY(Locale.JAPAN),
    @SerializedName("4")
    GBP(Locale.UK),
    @SerializedName("5")
    CHF(new Locale("de", "CH")),
    @SerializedName("6")
    CAD(Locale.CANADA),
    @SerializedName("7")
    AUD(new Locale("en", "AU")),
    @SerializedName("8")
    MXN(new Locale("es", "MX")),
    @SerializedName("9")
    CNY(Locale.CHINA),
    @SerializedName("10")
    NZD(new Locale("en", "NZ")),
    @SerializedName("11")
    SEK(new Locale("sv", "SE")),
    @SerializedName("12")
    RUB(new Locale("ru", "RU")),
    @SerializedName("13")
    HKD(new Locale("zh", "HK")),
    @SerializedName("14")
    NOK(new Locale("nb", "NO")),
    @SerializedName("15")
    SGD(new Locale("en", "SG")),
    @SerializedName("16")
    TRY(new Locale("tr", "TR")),
    @SerializedName("17")
    KRW(new Locale("ko", "KR")),
    @SerializedName("18")
    ZAR(new Locale("af", "ZA")),
    @SerializedName("19")
    BRL(new Locale("pt", "BR")),
    @SerializedName("20")
    INR(new Locale("en", "IN")),
    ;

    /**
     * Where Locale has no ready constant, the locale is built from a language and country pair,
     * for example Locale("de", "CH") for CHF.
     */
    public final Locale locale;

    Currency(Locale locale) {
        this.locale= locale;
    }

}
