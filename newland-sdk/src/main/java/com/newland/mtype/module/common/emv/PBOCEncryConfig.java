/*
 * Mutable PBOC encryption setting: plain tag, algorithm name and key index, each stored unchecked
 * by its own setter.
 */
package com.newland.mtype.module.common.emv;

/**
 * PBOC数据加密配置：明文标签、加密算法与密钥索引。
 */
public class PBOCEncryConfig {

    private String plainTag;

    private String encryptAlgorithm;

    private int keyIndex;

    public void setPlainTag(String plainTag) {
        this.plainTag = plainTag;
    }

    public void setEncryptAlgorithm(String encryptAlgorithm) {
        this.encryptAlgorithm = encryptAlgorithm;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }
}
