/*
 * Starts an EMV run with amounts and an online flag.
 */
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

/**
 * EMV交易控制器。
 */
public interface EmvTransController {

    void startEmv(BigDecimal amount, BigDecimal cashbackAmount, boolean isForceOnline);
}
