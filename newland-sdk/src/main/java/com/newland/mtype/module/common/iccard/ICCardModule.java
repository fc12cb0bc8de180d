package com.newland.mtype.module.common.iccard;

import com.newland.mtype.Module;

/**
 * IC卡模块。
 */
public interface ICCardModule extends Module {
}
