/*
 * Key-management choice for OnlinePinConfig. MKSK is its only value.
 */
package com.newland.mtype.module.common.pin;

/**
 * 密钥管理方式。
 */
public enum PinManageType {
    MKSK
}
