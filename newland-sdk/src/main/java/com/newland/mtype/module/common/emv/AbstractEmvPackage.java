package com.newland.mtype.module.common.emv;

/**
 * EMV数据包：字段由 EmvTagDefined 对应到 EMV 标签。
 */
public abstract class AbstractEmvPackage {
}
