/*
 * Holds the data of one EMV transaction as plain fields, most marked with EmvTagDefined to pair
 * the field with an int tag number, and no two fields in the class share a tag number. Each tagged
 * field has a public getter and setter that only read or write it, with no check, conversion or
 * copy. Text stays as String, raw data as byte[], and a few results use Integer or byte. Two
 * fields carry no tag: a map of AIDSelect entries keyed by AID bytes and compared by content, and
 * a PIN input type. No order of calls is required, and any field left unset reads as null or 0.
 */
package com.newland.mtype.module.common.emv;

import java.nio.ByteBuffer;
import java.util.TreeMap;

/**
 * Only aidSelectMap has an initializer, so a new instance reads null from every other reference
 * field and 0 from the two byte fields until a setter runs.
 */
public class EmvTransInfo extends AbstractEmvPackage {

    /**
     * Tags are plain ints, so 0x005A and 0x5A are the same value. The leading zeros only pad
     * one-byte tags to the width of two-byte ones like 0x9F26.
     */
    @EmvTagDefined(tag = 0x005A)
    private String cardNo;

    /**
     * Java hex literals ignore case, so 0x9f1e and 0x9F1E are the same tag, and the mixed case
     * across this class changes no value.
     */
    @EmvTagDefined(tag = 0x9f1e)
    private String interface_device_serial_number;

    /**
     * Stored as text exactly as given, with no length or digit check, so an empty string and null
     * remain two different states.
     */
    @EmvTagDefined(tag = 0x5f34)
    private String cardSequenceNumber;
    /**
     * Because it is kept as a String, any date comparison has to parse it outside this class.
     */
    @EmvTagDefined(tag = 0x5f24)
    private String cardExpirationDate;

    /**
     * Raw bytes with no length enforced, and null until the setter runs.
     */
    @EmvTagDefined(tag = 0x9f26)
    private byte[] appCryptogram;

    /**
     * This is Integer rather than int, so null means no result was set and stays distinct from a
     * result of 0.
     */
    @EmvTagDefined(tag = 0xDF75)
    private Integer executeRslt;

    /**
     * The contents are not parsed here; the field only carries whatever bytes were set.
     */
    @EmvTagDefined(tag = 0xDF77)
    private byte[] ecashDetails;

    /**
     * A primitive byte cannot hold null, and the setter takes any of its 256 values, so 0x80 reads
     * back as -128.
     */
    @EmvTagDefined(tag = 0x9F27)
    private byte   cryptogramInformationData;

    @EmvTagDefined(tag = 0x9F10)
    private byte[] issuerApplicationData;

    /**
     * No length rule is applied, so an array of any size, an empty array or null is accepted.
     */
    @EmvTagDefined(tag = 0x9F37)
    private byte[] unpredictableNumber;

    @EmvTagDefined(tag = 0x9F36)
    private byte[] appTransactionCounter;

    @EmvTagDefined(tag = 0x0095)
    private byte[] terminalVerificationResults;

    /**
     * EMV carries this tag as YYMMDD. It is kept as text and not validated here.
     */
    @EmvTagDefined(tag = 0x009a)
    private String transactionDate;

    /**
     * This is Integer so that null means unset, which keeps it apart from a real transaction type
     * of 0.
     */
    @EmvTagDefined(tag = 0x009c)
    private Integer transactionType;

    /**
     * Amounts stay as text rather than numbers. Any parsing, scaling or range check happens
     * outside this class.
     */
    @EmvTagDefined(tag = 0x9f02)
    private String amountAuthorisedNumeric;

    /**
     * Kept as text, so a value like "0123" keeps its leading zero, which would be lost if it were
     * stored as a number.
     */
    @EmvTagDefined(tag = 0x5f2a)
    private String transactionCurrencyCode;

    @EmvTagDefined(tag = 0x0082)
    private byte[] applicationInterchangeProfile;

    @EmvTagDefined(tag = 0x9f1a)
    private String terminalCountryCode;

    /**
     * Same text handling as amountAuthorisedNumeric, and the two amounts are never added or
     * compared in this class.
     */
    @EmvTagDefined(tag = 0x9f03)
    private String amountOtherNumeric;

    @EmvTagDefined(tag = 0x9f40)
    private byte[] additionalTerminalCapabilities;

    @EmvTagDefined(tag = 0x9F74)
    private byte[] ecIssuerAuthorizationCode;

    @EmvTagDefined(tag = 0x9F34)
    private byte[] cvmRslt;

    @EmvTagDefined(tag = 0x9F35)
    private String terminalType;

    @EmvTagDefined(tag = 0x0084)
    private byte[] dedicatedFileName;

    @EmvTagDefined(tag = 0x9f09)
    private String appVersionNumberTerminal;

    /**
     * Held as raw bytes, and no counter arithmetic or increment happens here.
     */
    @EmvTagDefined(tag = 0x9f41)
    private byte[] transactionSequenceCounter;

    @EmvTagDefined(tag = 0x0091)
    private byte[] issuerAuthenticationData;

    /**
     * The two script templates sit in separate fields, so setting one never touches the other.
     */
    @EmvTagDefined(tag = 0x0071)
    private byte[] issuerScriptTemplate1;

    @EmvTagDefined(tag = 0x0072)
    private byte[] issuerScriptTemplate2;

    @EmvTagDefined(tag = 0xDF31)
    private byte[] scriptExecuteRslt;

    /**
     * The accessors repeat this exact spelling, so the property name that bean tools derive
     * matches the field name.
     */
    @EmvTagDefined(tag = 0x9F63)
    private byte[] cardProductIdatification;
    @EmvTagDefined(tag = 0x008A)
    private String authorisationResponseCode;
    @EmvTagDefined(tag = 0xDF32)
    private byte[]  chipSerialNo;
    @EmvTagDefined(tag = 0xDF33)
    private byte[] sessionKeyData;
    @EmvTagDefined(tag = 0xDF34)
    private String terminalReadingTime;
    @EmvTagDefined(tag = 0xDF36)
    private byte[]  onLinePin;

    @EmvTagDefined(tag = 0x9F79)
    private String pbocCardFunds;

    @EmvTagDefined(tag = 0x9F5D)
    private String qpbocCardFunds;

    @EmvTagDefined(tag = 0x9f33)
    private byte[]  terminal_capabilities;

    /**
     * A byte[] although transactionType under 0x009C is an Integer; the two fields are separate,
     * and neither is derived from the other.
     */
    @EmvTagDefined(tag = 0xDF7C)
    private  byte[]  inner_transaction_type;

    @EmvTagDefined(tag = 0x57)
    private byte[] track_2_eqv_data;

    @EmvTagDefined(tag = 0x4f)
    private byte[] aid_card;

    /**
     * EMV carries this tag as HHMMSS. It is stored as text without checks.
     */
    @EmvTagDefined(tag = 0x9f21)
    private String transaction_time;

    /**
     * Kept apart from executeRslt, and nothing in this class keeps the two consistent with each
     * other.
     */
    @EmvTagDefined(tag = 0xDF76)
    private byte[] errorcode;

    @EmvTagDefined(tag = 0x9f39)
    private String point_of_service_entry_mode;

    /**
     * Held apart from aid_card, so the two AID values can differ, and no comparison between them
     * happens here.
     */
    @EmvTagDefined(tag = 0x9f06)
    private byte[] aid_terminal;

    /**
     * Like cryptogramInformationData, this reads 0 both when never set and when the data really is
     * 0x00.
     */
    @EmvTagDefined(tag = 0xDF7D)
    private byte operating_modes;

    @EmvTagDefined(tag = 0x9b)
    private byte[] transaction_status_information;

    @EmvTagDefined(tag = 0xDF78)
    private byte[] pboc_55_DATA;
    @EmvTagDefined(tag = 0xDF79)
    private byte[] ksn;

    /**
     * Starts as an empty map ordered by the keys' bytes, so a fresh instance never returns null
     * here. Only a null passed to the setter changes that.
     */
    private TreeMap<byte[], AIDSelect> aidSelectMap = new TreeMap<byte[], AIDSelect>(
            (a, b) -> ByteBuffer.wrap(a).compareTo(ByteBuffer.wrap(b)));

    /**
     * This field has no tag annotation. It and aidSelectMap are not tied to any EMV tag and change
     * only through their setters or through the returned map.
     */
    private EmvPinInputType emvPinInputType;
    @EmvTagDefined(tag = 0x9f53)
    private byte[] transactionCounterInternationalLimit;

    /**
     * Stored as one block of bytes; the list is not split into entries here, and it is unrelated
     * to cvmRslt apart from sharing the same type.
     */
    @EmvTagDefined(tag = 0x8E)
    private byte[] cvmList;

    @EmvTagDefined(tag = 0x5F25)
    private String appEffectiveDate;

    @EmvTagDefined(tag = 0x5F2D)
    private String languagePreference;

    @EmvTagDefined(tag = 0x5F30)
    private String serviceCode;

    @EmvTagDefined(tag = 0x9f07)
    private byte[] appUsageControl;

    @EmvTagDefined(tag = 0x9f0d)
    private byte[] issuerActionCodeDefault;

    @EmvTagDefined(tag = 0x9f0e)
    private byte[] issuerActionCodeDenial;

    @EmvTagDefined(tag = 0x9f0f)
    private byte[] issuerActionCodeOnline;

    /**
     * Stored verbatim, so any padding or trailing spaces in the given string are kept.
     */
    @EmvTagDefined(tag = 0x5F20)
    private String cardholderName;

    @EmvTagDefined(tag = 0x9F16)
    private String merchantIdentifier;

    @EmvTagDefined(tag = 0x50)
    private String applicationLabel;

    @EmvTagDefined(tag = 0x9F12)
    private String appPreferredName;

    @EmvTagDefined(tag = 0x5F28)
    private String issuerCountryCode;
    @EmvTagDefined(tag = 0x9F6C)
    private byte[] cardTransactionQualifiers;


    /**
     * The setter stores the caller's array itself, not a copy, so later writes to that array show
     * up in this object. The getter returns the same array. Every byte array accessor in this
     * class shares arrays this way.
     */
    public void setCardTransactionQualifiers(byte[] cardTransactionQualifiers) {
        this.cardTransactionQualifiers = cardTransactionQualifiers;
    }

    public byte[] getCardTransactionQualifiers() {
        return cardTransactionQualifiers;
    }



    /**
     * The field name starts in upper case, but the accessors are still named
     * getIssuerCodeTableIndex and setIssuerCodeTableIndex. Bean tools derive the property name
     * from those method names, not from the field.
     */
    @EmvTagDefined(tag = 0x9F11)
    private String IssuerCodeTableIndex;

    public String getIssuerCodeTableIndex() {
        return IssuerCodeTableIndex;
    }

    /**
     * No "this." is needed because the parameter name differs from the field only by the case of
     * its first letter.
     */
    public void setIssuerCodeTableIndex(String issuerCodeTableIndex) {
        IssuerCodeTableIndex = issuerCodeTableIndex;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getMerchantIdentifier() {
        return merchantIdentifier;
    }

    public void setMerchantIdentifier(String merchantIdentifier) {
        this.merchantIdentifier = merchantIdentifier;
    }

    public String getApplicationLabel() {
        return applicationLabel;
    }

    public void setApplicationLabel(String applicationLabel) {
        this.applicationLabel = applicationLabel;
    }

    public String getAppPreferredName() {
        return appPreferredName;
    }

    public void setAppPreferredName(String appPreferredName) {
        this.appPreferredName = appPreferredName;
    }

    public byte[]  getTransactionCounterInternationalLimit() {
        return transactionCounterInternationalLimit;
    }

    public void setTransactionCounterInternationalLimit(byte[]  transactionCounterInternationalLimit) {
        this.transactionCounterInternationalLimit = transactionCounterInternationalLimit;
    }

    public byte[]  getCvmList() {
        return cvmList;
    }

    public void setCvmList(byte[]  cvmList) {
        this.cvmList = cvmList;
    }

    public String getAppEffectiveDate() {
        return appEffectiveDate;
    }

    public void setAppEffectiveDate(String appEffectiveDate) {
        this.appEffectiveDate = appEffectiveDate;
    }

    public String getLanguagePreference() {
        return languagePreference;
    }

    public void setLanguagePreference(String languagePreference) {
        this.languagePreference = languagePreference;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public byte[]  getAppUsageControl() {
        return appUsageControl;
    }

    public void setAppUsageControl(byte[]  appUsageControl) {
        this.appUsageControl = appUsageControl;
    }

    public byte[]  getIssuerActionCodeDefault() {
        return issuerActionCodeDefault;
    }

    public void setIssuerActionCodeDefault(byte[]  issuerActionCodeDefault) {
        this.issuerActionCodeDefault = issuerActionCodeDefault;
    }

    public byte[]  getIssuerActionCodeDenial() {
        return issuerActionCodeDenial;
    }

    public void setIssuerActionCodeDenial(byte[]  issuerActionCodeDenial) {
        this.issuerActionCodeDenial = issuerActionCodeDenial;
    }

    public byte[]  getIssuerActionCodeOnline() {
        return issuerActionCodeOnline;
    }

    public void setIssuerActionCodeOnline(byte[]  issuerActionCodeOnline) {
        this.issuerActionCodeOnline = issuerActionCodeOnline;
    }

    public byte[]  getAppCryptogram() {
        return appCryptogram;
    }

    public void setAppCryptogram(byte[]  appCryptogram) {
        this.appCryptogram = appCryptogram;
    }

    /**
     * Returns null when no result was set.
     */
    public Integer getExecuteRslt() {
        return executeRslt;
    }

    public void setExecuteRslt(Integer executeRslt) {
        // Passing null puts the field back into its unset state.
        this.executeRslt = executeRslt;
    }

    /**
     * Returns 0 when never set, the same as for a real 0x00.
     */
    public byte getCryptogramInformationData() {
        return cryptogramInformationData;
    }

    public void setCryptogramInformationData(byte cryptogramInformationData) {
        // Once 0 is passed here, the object can no longer be told apart from one where this setter
        // was never called.
        this.cryptogramInformationData = cryptogramInformationData;
    }

    public byte[]  getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public void setIssuerApplicationData(byte[]  issuerApplicationData) {
        this.issuerApplicationData = issuerApplicationData;
    }

    public byte[]  getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public void setUnpredictableNumber(byte[]  unpredictableNumber) {
        this.unpredictableNumber = unpredictableNumber;
    }

    public byte[]  getAppTransactionCounter() {
        return appTransactionCounter;
    }

    public void setAppTransactionCounter(byte[]  appTransactionCounter) {
        this.appTransactionCounter = appTransactionCounter;
    }

    public byte[]  getTerminalVerificationResults() {
        return terminalVerificationResults;
    }

    public void setTerminalVerificationResults(byte[]  terminalVerificationResults) {
        this.terminalVerificationResults = terminalVerificationResults;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    /**
     * Returns null when unset, so callers that unbox it to int must check for null first.
     */
    public Integer getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(Integer transactionType) {
        // A null argument resets the field to unset, and an int argument is autoboxed to Integer.
        this.transactionType = transactionType;
    }

    public String getAmountAuthorisedNumeric() {
        return amountAuthorisedNumeric;
    }

    public void setAmountAuthorisedNumeric(String amountAuthorisedNumeric) {
        // Stored verbatim with no trimming or padding, so "100" and "000000000100" are kept as
        // different values.
        this.amountAuthorisedNumeric = amountAuthorisedNumeric;
    }

    public String getTransactionCurrencyCode() {
        return transactionCurrencyCode;
    }

    public void setTransactionCurrencyCode(String transactionCurrencyCode) {
        this.transactionCurrencyCode = transactionCurrencyCode;
    }

    public byte[]  getApplicationInterchangeProfile() {
        return applicationInterchangeProfile;
    }

    public void setApplicationInterchangeProfile(byte[]  applicationInterchangeProfile) {
        this.applicationInterchangeProfile = applicationInterchangeProfile;
    }

    public String getTerminalCountryCode() {
        return terminalCountryCode;
    }

    public void setTerminalCountryCode(String terminalCountryCode) {
        this.terminalCountryCode = terminalCountryCode;
    }

    public String getAmountOtherNumeric() {
        return amountOtherNumeric;
    }

    public void setAmountOtherNumeric(String amountOtherNumeric) {
        this.amountOtherNumeric = amountOtherNumeric;
    }

    public byte[]  getAdditionalTerminalCapabilities() {
        return additionalTerminalCapabilities;
    }

    public void setAdditionalTerminalCapabilities(byte[]  additionalTerminalCapabilities) {
        this.additionalTerminalCapabilities = additionalTerminalCapabilities;
    }

    public byte[]  getEcIssuerAuthorizationCode() {
        return ecIssuerAuthorizationCode;
    }

    public void setEcIssuerAuthorizationCode(byte[]  ecIssuerAuthorizationCode) {
        this.ecIssuerAuthorizationCode = ecIssuerAuthorizationCode;
    }

    public byte[]  getCvmRslt() {
        return cvmRslt;
    }

    public void setCvmRslt(byte[]  cvmRslt) {
        this.cvmRslt = cvmRslt;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public byte[]  getDedicatedFileName() {
        return dedicatedFileName;
    }

    public void setDedicatedFileName(byte[]  dedicatedFileName) {
        this.dedicatedFileName = dedicatedFileName;
    }

    public String getAppVersionNumberTerminal() {
        return appVersionNumberTerminal;
    }

    public void setAppVersionNumberTerminal(String appVersionNumberTerminal) {
        this.appVersionNumberTerminal = appVersionNumberTerminal;
    }

    public byte[]  getTransactionSequenceCounter() {
        return transactionSequenceCounter;
    }

    public void setTransactionSequenceCounter(byte[]  transactionSequenceCounter) {
        this.transactionSequenceCounter = transactionSequenceCounter;
    }

    public byte[]  getIssuerAuthenticationData() {
        return issuerAuthenticationData;
    }

    public void setIssuerAuthenticationData(byte[]  issuerAuthenticationData) {
        this.issuerAuthenticationData = issuerAuthenticationData;
    }

    public byte[]  getIssuerScriptTemplate1() {
        return issuerScriptTemplate1;
    }

    public void setIssuerScriptTemplate1(byte[]  issuerScriptTemplate1) {
        this.issuerScriptTemplate1 = issuerScriptTemplate1;
    }

    public byte[]  getIssuerScriptTemplate2() {
        return issuerScriptTemplate2;
    }

    public void setIssuerScriptTemplate2(byte[]  issuerScriptTemplate2) {
        this.issuerScriptTemplate2 = issuerScriptTemplate2;
    }

    public byte[]  getScriptExecuteRslt() {
        return scriptExecuteRslt;
    }

    public void setScriptExecuteRslt(byte[]  scriptExecuteRslt) {
        this.scriptExecuteRslt = scriptExecuteRslt;
    }

    public byte[]  getCardProductIdatification() {
        return cardProductIdatification;
    }

    public void setCardProductIdatification(byte[]  cardProductIdatification) {
        this.cardProductIdatification = cardProductIdatification;
    }

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }

    public void setAuthorisationResponseCode(String authorisationResponseCode) {
        this.authorisationResponseCode = authorisationResponseCode;
    }

    public byte[]  getChipSerialNo() {
        return chipSerialNo;
    }

    public void setChipSerialNo(byte[]  chipSerialNo) {
        this.chipSerialNo = chipSerialNo;
    }

    public byte[]  getSessionKeyData() {
        return sessionKeyData;
    }

    public void setSessionKeyData(byte[]  sessionKeyData) {
        this.sessionKeyData = sessionKeyData;
    }

    public String getTerminalReadingTime() {
        return terminalReadingTime;
    }

    public void setTerminalReadingTime(String terminalReadingTime) {
        this.terminalReadingTime = terminalReadingTime;
    }

    public byte[]  getOnLinePin() {
        return onLinePin;
    }

    public void setOnLinePin(byte[]  onLinePin) {
        this.onLinePin = onLinePin;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        // No masking, trimming or digit check is applied, so the string is kept exactly as passed.
        this.cardNo = cardNo;
    }

    public String getInterface_device_serial_number() {
        return interface_device_serial_number;
    }

    public void setInterface_device_serial_number(String interface_device_serial_number) {
        this.interface_device_serial_number = interface_device_serial_number;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    public void setCardSequenceNumber(String cardSequenceNumber) {
        this.cardSequenceNumber = cardSequenceNumber;
    }

    public byte[]  getAid_card() {
        return aid_card;
    }

    public void setAid_card(byte[]  aid_card) {
        this.aid_card = aid_card;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public void setCardExpirationDate(String cardExpirationDate) {
        this.cardExpirationDate = cardExpirationDate;
    }

    public String getPbocCardFunds() {
        return pbocCardFunds;
    }

    public void setPbocCardFunds(String pbocCardFunds) {
        this.pbocCardFunds = pbocCardFunds;
    }

    public String getQpbocCardFunds() {
        return qpbocCardFunds;
    }

    public void setQpbocCardFunds(String qpbocCardFunds) {
        this.qpbocCardFunds = qpbocCardFunds;
    }

    public byte[]  getTerminal_capabilities() {
        return terminal_capabilities;
    }

    public void setTerminal_capabilities(byte[]  terminal_capabilities) {
        this.terminal_capabilities = terminal_capabilities;
    }

    public byte[]  getInner_transaction_type() {
        return inner_transaction_type;
    }

    public void setInner_transaction_type(byte[]  inner_transaction_type) {
        this.inner_transaction_type = inner_transaction_type;
    }

    public byte[]  getTrack_2_eqv_data() {
        return track_2_eqv_data;
    }

    public void setTrack_2_eqv_data(byte[]  track_2_eqv_data) {
        this.track_2_eqv_data = track_2_eqv_data;
    }

    public String getTransaction_time() {
        return transaction_time;
    }

    public void setTransaction_time(String transaction_time) {
        // Kept as text, with no parsing, so an invalid time is stored without complaint.
        this.transaction_time = transaction_time;
    }

    public byte[]  getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(byte[]  errorcode) {
        this.errorcode = errorcode;
    }

    public String getPoint_of_service_entry_mode() {
        return point_of_service_entry_mode;
    }

    public void setPoint_of_service_entry_mode(String point_of_service_entry_mode) {
        this.point_of_service_entry_mode = point_of_service_entry_mode;
    }

    public byte[]  getAid_terminal() {
        return aid_terminal;
    }

    public void setAid_terminal(byte[]  aid_terminal) {
        this.aid_terminal = aid_terminal;
    }

    /**
     * Returns 0 when never set.
     */
    public byte getOperating_modes() {
        return operating_modes;
    }

    public void setOperating_modes(byte operating_modes) {
        // Any byte is accepted, and passing 0 cannot be told apart from never calling this setter.
        this.operating_modes = operating_modes;
    }

    /**
     * Returns the live map, not a copy. Entries the caller adds or removes change this object.
     */
    public TreeMap<byte[], AIDSelect> getAidSelectMap() {
        // Keys are ordered and matched by ByteBuffer.compareTo, which compares signed bytes one by
        // one and then length. So {0xA0} sorts before {0x01}, since 0xA0 is -96, and {0xA0} sorts
        // before {0xA0, 0x00}. Two separate arrays with equal bytes count as one key, so putting
        // the second replaces the first entry's value. A null key throws NullPointerException from
        // ByteBuffer.wrap. A key array changed after insertion can leave the map out of order and
        // make lookups miss it.
        return aidSelectMap;
    }

    /**
     * Replaces the map outright. A null argument is accepted and is then what getAidSelectMap
     * returns.
     */
    public void setAidSelectMap(TreeMap<byte[], AIDSelect> aidSelectMap) {
        // A TreeMap passed here without a comparator throws ClassCastException once a byte[] key
        // is added, because arrays do not implement Comparable.
        this.aidSelectMap = aidSelectMap;
    }

    public EmvPinInputType getEmvPinInputType() {
        return emvPinInputType;
    }

    public void setEmvPinInputType(EmvPinInputType emvPinInputType) {
        // The field starts null, and a null argument is accepted, so callers must handle null from
        // the getter.
        this.emvPinInputType = emvPinInputType;
    }

    public byte[]  getEcashDetails() {
        return ecashDetails;
    }

    public void setEcashDetails(byte[]  ecashDetails) {
        this.ecashDetails = ecashDetails;
    }

    public byte[]  getTransaction_status_information() {
        return transaction_status_information;
    }

    public void setTransaction_status_information(byte[]  transaction_status_information) {
        this.transaction_status_information = transaction_status_information;
    }

    public byte[]  getPboc_55_DATA() {
        return pboc_55_DATA;
    }

    public void setPboc_55_DATA(byte[]  pboc_55_DATA) {
        this.pboc_55_DATA = pboc_55_DATA;
    }

    public byte[]  getKsn() {
        return ksn;
    }

    public void setKsn(byte[]  ksn) {
        this.ksn = ksn;
    }

    public String getIssuerCountryCode() {
        return issuerCountryCode;
    }

    public void setIssuerCountryCode(String issuerCountryCode) {
        this.issuerCountryCode = issuerCountryCode;
    }

    /**
     * One candidate application offered for selection, holding its position, AID bytes and display
     * name. It has no setters, but aid is the caller's array and not a copy, so writes to it still
     * show here.
     */
    public static final class AIDSelect {
        /**
         * The constructor is the only place these three fields are assigned, and nothing ties
         * index to the entry's position or key in aidSelectMap.
         */
        private int index;
        private byte[] aid;
        private String name;

        /**
         * index is stored without a range check, and aid and name may be null.
         */
        public AIDSelect(int index, byte[] aid, String name) {
            this.index = index;
            this.aid = aid;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Returns the constructor's array itself, and it is not checked against the map key the
         * entry is stored under, so the two can differ.
         */
        public byte[] getAid() {
            return aid;
        }

        public String getName() {
            return name;
        }
    }
}
