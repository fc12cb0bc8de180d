/*
 * Callbacks an EMV run makes on the app. Most receive the controller so the app can answer, and
 * all except onError may throw. In the manager test a chip card yields onRequestOnline, then
 * onEmvFinished(true).
 */
package com.newland.mtype.module.common.emv;

/**
 * EMV交易过程的回调。
 */
public interface EmvControllerListener {

    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception;

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo) throws Exception;

    void onRequestOnline(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception;

    void onEmvFinished(boolean isSuccess, EmvTransInfo emvTransInfo) throws Exception;

    void onFallback(EmvTransInfo emvTransInfo) throws Exception;

    void onError(EmvTransController controller, Exception e);

    void onRequestEmvAidFinished(boolean isSuccess, EmvTransInfo emvTransInfo) throws Exception;
}
