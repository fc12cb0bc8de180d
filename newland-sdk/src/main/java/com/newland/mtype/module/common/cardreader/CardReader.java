/*
 * Opens the chosen readers with a prompt and a timeout, and reports the card or a failure through
 * an OpenCardReaderEvent listener. cancelCardRead stops a pending read.
 */
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.Module;
import com.newland.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

/**
 * 读卡模块：等待刷卡、插卡或挥卡。
 */
public interface CardReader extends Module {

    /**
     * 打开读卡器并显示 displayText，在 timeout 内读到卡或失败时通过 listener 报告。
     */
    void openCardReader(OpenCardType[] openCardTypes, long timeout, TimeUnit timeUnit, String displayText,
                        CardRule cardRule, DeviceEventListener<OpenCardReaderEvent> listener);

    void cancelCardRead();
}
