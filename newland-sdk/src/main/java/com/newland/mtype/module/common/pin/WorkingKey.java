/*
 * Wraps a key index that is fixed at construction.
 */
package com.newland.mtype.module.common.pin;

/**
 * 工作密钥，按索引指定。
 */
public class WorkingKey {

    private final int index;

    public WorkingKey(int index) {
        this.index = index;
    }
}
