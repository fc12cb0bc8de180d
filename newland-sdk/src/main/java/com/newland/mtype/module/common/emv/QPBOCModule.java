/*
 * Declares a Module whose startQPBOC calls take BigDecimal amounts and a timeout and return
 * collected data as EmvTransInfo, plus setters for encryption and online PIN configs.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public interface QPBOCModule extends Module {

    /**
     * timeout counts in timeUnit. The collected tag data comes back as EmvTransInfo.
     */
    public EmvTransInfo startQPBOC(BigDecimal authoriseAmount, long timeout, TimeUnit timeUnit);

    /**
     * Adds trade type, currency type, a second amount and an enablePin flag to the shorter
     * overload.
     */
    public EmvTransInfo startQPBOC(int tradeType, int currencyType, BigDecimal authoriseAmount, BigDecimal otherAmount, long timeout, TimeUnit timeUnit, boolean enablePin);

    public void setPBOCEncryConfig(PBOCEncryConfig pbocEncryConfig);

    public void setOnlinePinConfig(OnlinePinConfig onlinePinConfig);
}
