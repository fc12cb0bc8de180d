package com.quavirex.newland;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;

/**
 * The app's listener for a card transaction: the EMV callbacks, and the results of the other readers.
 */
public interface TransferListener extends EmvControllerListener {

    void onOpenCardreaderCanceled();

    void onSwipMagneticCard(SwipResult swipRslt, BigDecimal trm);

    void onQpbocFinished(EmvTransInfo emvTransInfo);
}
