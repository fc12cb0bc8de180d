/*
 * Checks that the candidate-application map compares AIDs by their contents: entries sort by their
 * bytes, and a copied array finds the same entry.
 */
package com.newland.mtype.module.common.emv;

import org.junit.Test;

import java.util.TreeMap;

import static org.junit.Assert.*;

public class EmvTransInfoTest {

    @Test
    public void candidateApplicationsAreKeyedByTheirAid() {
        TreeMap<byte[], EmvTransInfo.AIDSelect> candidates = new EmvTransInfo().getAidSelectMap();
        byte[] debit = {(byte) 0xA0, 0, 0, 3, 0x33, 1, 1, 1};
        byte[] credit = {(byte) 0xA0, 0, 0, 3, 0x33, 1, 1, 2};
        candidates.put(credit, new EmvTransInfo.AIDSelect(1, credit, "Credit"));
        // Debit is inserted second, yet it must come first, because its last byte 1 sorts below
        // the 2 in credit.
        candidates.put(debit, new EmvTransInfo.AIDSelect(0, debit, "Debit"));

        assertEquals(2, candidates.size());
        assertEquals("Debit", candidates.firstEntry().getValue().getName());
        assertEquals("Credit", candidates.get(credit.clone()).getName());
    }
}
