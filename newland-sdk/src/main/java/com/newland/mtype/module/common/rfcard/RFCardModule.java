package com.newland.mtype.module.common.rfcard;

import com.newland.mtype.Module;

/**
 * RF卡模块。
 */
public interface RFCardModule extends Module {
}
