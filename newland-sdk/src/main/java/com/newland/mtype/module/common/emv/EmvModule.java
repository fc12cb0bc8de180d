/*
 * Takes the online PIN configuration and hands out transaction controllers bound to a listener.
 */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;

/**
 * EMV套件模块。
 */
public interface EmvModule extends Module {

    void setOnlinePinConfig(OnlinePinConfig onlinePinConfig);

    /**
     * 获取EMV交易控制器，交易过程通过 listener 回调。
     */
    EmvTransController getEmvTransController(EmvControllerListener listener);
}
