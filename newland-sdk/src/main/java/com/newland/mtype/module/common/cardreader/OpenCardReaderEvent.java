/*
 * Result handed to openCardReader's listener: the base outcome flags, plus the reader types that
 * were opened and a result kind. Both extras are stored as given, with no null checks.
 */
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;

/**
 * 读卡事件：打开了哪个读卡器及读卡结果。
 */
public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {

    private final ModuleType[] openedCardReaders;

    private final CardResultType cardResultType;

    public OpenCardReaderEvent(boolean success, boolean userCanceled, Throwable exception,
                               ModuleType[] openedCardReaders, CardResultType cardResultType) {
        super(success, userCanceled, exception);
        this.openedCardReaders = openedCardReaders;
        this.cardResultType = cardResultType;
    }

    public ModuleType[] getOpenedCardReaders() {
        // Returns the stored array itself, so a change made by any holder shows in the event.
        return openedCardReaders;
    }

    public CardResultType getCardResultType() {
        return cardResultType;
    }
}
