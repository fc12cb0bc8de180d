/*
 * Stand-in (stubs/card-reader): the card a person puts to the card reader stand-in, in one of its
 * readers (COMMON_SWIPER, COMMON_ICCARD, COMMON_RFCARD), or the cancel key pressed instead.
 */
package com.newland.me;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.EmvTransInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Card {

    static Card presented;

    static boolean canceled;

    final ModuleType reader;

    final String number;

    final String track2;

    final String track3;

    /** YYMMDD */
    final String expiry;

    public Card(ModuleType reader, String number, String track2, String track3, String expiry) {
        this.reader = reader;
        this.number = number;
        this.track2 = track2;
        this.track3 = track3;
        this.expiry = expiry;
    }

    /** The card the reader finds next; null: none. */
    public static void present(Card card) {
        presented = card;
        canceled = false;
    }

    public static void pressCancel() {
        presented = null;
        canceled = true;
    }

    boolean hasTracks() {
        return track2 != null || track3 != null;
    }

    /** The card's data as a reader reports it, amounts in minor units as 12 digits. */
    EmvTransInfo toTransInfo(int tradeType, BigDecimal amount, BigDecimal otherAmount) {
        EmvTransInfo info = new EmvTransInfo();
        info.setCardNo(number);
        info.setCardExpirationDate(expiry);
        info.setTransactionType(tradeType);
        info.setAmountAuthorisedNumeric(minorUnits(amount));
        info.setAmountOtherNumeric(minorUnits(otherAmount));
        return info;
    }

    private static String minorUnits(BigDecimal amount) {
        return String.format("%012d", amount.setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValue());
    }
}
