package com.newland.mtype.module.common.swiper;

import com.newland.mtype.Module;
import com.newland.mtype.module.common.pin.WorkingKey;

/**
 * 磁条卡模块。
 */
public interface Swiper extends Module {

    /**
     * 按 models 读取磁道，用 workingKey 与 algorithm 加密。
     */
    SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey workingKey, String algorithm);
}
