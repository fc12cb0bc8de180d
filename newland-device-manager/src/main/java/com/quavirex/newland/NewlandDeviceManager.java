/*
 * Wraps a Newland card-terminal driver as one shared manager that connects to the terminal, hands
 * out its hardware modules and runs one card read per transaction. Setup goes through an init
 * overload, which stores the driver, connection parameters and close listener. connect then opens
 * the Device that every module getter and startCardTransaction depend on. Progress and failures
 * are reported through the NewlandDevice set by init, which also supplies the activity used to
 * connect. startCardTransaction blocks on an EventHolder until the card reader reports which
 * reader fired, then branches to magnetic-stripe reading, contact EMV or contactless QPBOC, and
 * connectAndStartTransaction turns its DeviceRTException codes into TimeoutException or
 * RuntimeException.
 */
package com.quavirex.newland;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.quavirex.poslib.deviceinterface.DeviceState;
import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceDriver;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.buzzer.Buzzer;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.PBOCEncryConfig;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.keyboard.KeyBoard;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.rfcard.RFCardModule;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Only one instance exists, created eagerly in deviceManager and reached through getInstance,
 * since the constructor is private.
 */
public class NewlandDeviceManager implements DeviceManager {
    public static final String ME3X_DRIVER = "com.newland.me.ME3xDriver";
    public static final String ME30_DRIVER = "com.newland.me.ME30Driver";
    public static final String K21_DRIVER = "com.newland.me.K21Driver";

    /**
     * Static, so it is shared by the singleton and by the static initDriver, which writes it
     * directly as well as through init.
     */
    private static DeviceDriver deviceDriver;
    /**
     * Null until connect succeeds. The reset, clearScreen and showMessage guards check it, while
     * the module getters dereference it without a check.
     */
    private Device device;

    /**
     * Moves from NOT_INIT to CONNECTED only after deviceDriver.connect returns, and to
     * DISCONNCECTED in destroy when a device exists; a connect that throws leaves it unchanged.
     */
    private DeviceConnState deviceConnState = DeviceConnState.NOT_INIT;
    NumberFormat decimalFormat;

    /**
     * Both this and the listener below are stored by init and passed unchanged to
     * deviceDriver.connect.
     */
    DeviceConnParams deviceConnParams;
    DeviceEventListener<ConnectionCloseEvent> deviceEventListener;
    /**
     * Receives every status update and supplies the activity used to connect. It must be set
     * before the Context or DeviceDriver overload of init, or connect, is called, since both
     * dereference it.
     */
    private NewlandDevice newlandDevice;
    private static NewlandDeviceManager deviceManager = new NewlandDeviceManager();

    public static NewlandDeviceManager getInstance(){
        return deviceManager;
    }

    private NewlandDeviceManager() {
        decimalFormat = new DecimalFormat("0.00");
    }

    /**
     * Records the connection inputs for connect and reports status; it does not open a connection
     * itself.
     */
    public void init(Context context, DeviceDriver deviceDriver, DeviceConnParams deviceConnParams,
                     DeviceEventListener<ConnectionCloseEvent> deviceEventListener) {
        NewlandDeviceManager.deviceDriver = deviceDriver;
        this.deviceConnParams = deviceConnParams;
        this.deviceEventListener = deviceEventListener;

        newlandDevice.notifyStatus(DeviceState.PROCESSING, "Initializing...");
    }

    /**
     * Loads the driver by class name through initDriver, for example ME3X_DRIVER, before
     * delegating. A bad name surfaces as a RuntimeException wrapping the reflection error.
     */
    public void init(Context context, String driverString, DeviceConnParams deviceConnParams,
                     DeviceEventListener<ConnectionCloseEvent> deviceEventListener) {
        DeviceDriver dd = initDriver(driverString);
        init(context, dd, deviceConnParams, deviceEventListener);
    }

    /**
     * Sets newlandDevice first so the chained overloads can report status, and passes the device's
     * activity as the context.
     */
    public void init(NewlandDevice newlandDevice, String driverString, DeviceConnParams deviceConnParams,
                    DeviceEventListener<ConnectionCloseEvent> deviceEventListener) {
        this.newlandDevice = newlandDevice;
        init(newlandDevice.activity, driverString, deviceConnParams, deviceEventListener);
    }

    /**
     * Connects, then starts a card read with CardRule.ALLOW_LOWER and a two-minute timeout. Only
     * DeviceRTException is translated: code -100 becomes TimeoutException and any other code a
     * RuntimeException, both carrying getAppExCodeErrorString text; for example the 1003 errors
     * from startCardTransaction surface as 'Emv transaction cancelled'. Other runtime exceptions,
     * such as the user-cancel one from preEvent, and exceptions from connect pass through
     * unchanged.
     */
    public void connectAndStartTransaction(NewLandTransactionParams params) throws Exception{
        // connect
        try {
            connect();
            if (getDeviceConnState() == DeviceConnState.CONNECTED) {
                newlandDevice.notifyStatus(DeviceState.PROCESSING, "Starting card transaction...");
                startCardTransaction(params, CardRule.ALLOW_LOWER, 2, TimeUnit.MINUTES);
            }
        } catch (DeviceRTException e) {
            final String message = getAppExCodeErrorString(e.code);
            switch (e.code) {
                case -100:
                    throw new TimeoutException(message);
                default:
                    throw new RuntimeException(message);
            }
        }
    }

    /**
     * Maps error codes to user-facing text; any code not listed falls to the default. For example
     * -100 gives the timeout text, while 42 gives 'Transaction cancelled'.
     */
    public static String getAppExCodeErrorString(int error) {
        switch (error) {
            case -100:
                return "Device connection timed out. Are you sure the newlandDevice is on?";
            case 1000:
                return "Driver not found";
            case 1001:
                return "Could not initialize newlandDevice driver";
            case 1002:
                return "Could not initialize newlandDevice with parameters provided";
            case 1003:
                return "Emv transaction cancelled";
            case 1004:
                return "Pin input failed";
            case 1005:
                return "Get keyboard value failed";
            case 1006:
                return "Could not retrieve account details";
            case 1007:
                return "Error processing pin input";
            default:
                return "Transaction cancelled";
        }
    }

    /**
     * Opens the link with the activity of newlandDevice and the stored params and listener. State
     * becomes CONNECTED only if the driver call returns; any exception from it propagates to the
     * caller.
     */
    public void connect() throws Exception {
        newlandDevice.notifyStatus(DeviceState.PROCESSING, "Establishing connection...");
        device = deviceDriver.connect(newlandDevice.activity, deviceConnParams, deviceEventListener);
        deviceConnState = DeviceConnState.CONNECTED;
        newlandDevice.notifyStatus(DeviceState.PROCESSING, "Connection established");
    }


    public Device getDevice() {
        return device;
    }

    /**
     * Same as destroy.
     */
    public void disconnect() {
        destroy();
    }

    public void reset() {
        if (device != null)
            device.reset();
    }

    public void clearScreen() {
        if (device != null)
            getLCDModule().clearScreen();
    }

    /**
     * Exceptions from the LCD are printed and swallowed, so a display failure does not interrupt
     * the caller.
     */
    public void showMessage(String s, int timeout) {
        if (device != null) {
            try {
                getLCDModule().drawWithinTime(s, timeout);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    public void showMessage(String s) {
        showMessage(s, 0);
    }

    /**
     * Without a device nothing happens and the state is left as it was.
     */
    public void destroy() {
        if (device != null) {
            device.destroy();
            deviceConnState = DeviceConnState.DISCONNCECTED;
        }
    }

    public DeviceConnState getDeviceConnState() {
        return deviceConnState;
    }

    /**
     * Both version getters read the static driver, so an init overload must have run first.
     */
    public int getDriverMajorVersion() {
        return deviceDriver.getMajorVersion();
    }

    public int getDriverMinorVersion() {
        return deviceDriver.getMinorVersion();
    }

    /**
     * Instantiates the named class through its no-argument constructor and also stores it in the
     * static deviceDriver. The three reflection failures are rethrown unchecked with the cause
     * kept.
     */
    private static DeviceDriver initDriver(String driverClass) {
        try {
            @SuppressWarnings("unchecked")
            Class<DeviceDriver> clazz = (Class<DeviceDriver>) Class.forName(driverClass);
            deviceDriver = clazz.newInstance();
            return deviceDriver;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    //==================================================================================
    // Modules
    //==================================================================================
    public Module getStandardModule(ModuleType moduleType) {
        // Every module getter below routes through here and casts the result, so all of them
        // require a connected device. They return whatever the device reports;
        // startCardTransaction checks the card reader and EMV module for null.
        return device.getStandardModule(moduleType);
    }

    /**
     * 获取LCD模块
     */
    public LCD getLCDModule() {
        return (LCD) getStandardModule(ModuleType.COMMON_LCD);
    }

    /**
     * 获取EMV套件模块
     */
    public EmvModule getEmvModule() {
        return (EmvModule) getStandardModule(ModuleType.COMMON_EMV);
    }

    /**
     * 获取Pin输入模块
     */
    public PinInput getPinInputModule() {
        return (PinInput) getStandardModule(ModuleType.COMMON_PININPUT);
    }

    /**
     * 获取热敏打印机模块
     */
    public Printer getPrinterModule() {
        return (Printer) getStandardModule(ModuleType.COMMON_PRINTER);
    }

    /**
     * 获取读卡模块
     */
    public CardReader getCardReaderModule() {
        return (CardReader) getStandardModule(ModuleType.COMMON_CARDREADER);
    }

    /**
     * 获取键盘模块
     */
    public KeyBoard getKeyboardModule() {
        return (KeyBoard) getStandardModule(ModuleType.COMMON_KEYBOARD);
    }

    /**
     * 获取磁条卡模块
     */
    public Swiper getSwiperModule() {
        return (Swiper) getStandardModule(ModuleType.COMMON_SWIPER);
    }

    /**
     * 获取IC卡模块
     */
    public ICCardModule getICCardModule() {
        return (ICCardModule) getStandardModule(ModuleType.COMMON_ICCARD);
    }

    /**
     * 获取QPBOC模块
     */
    public QPBOCModule getQPBOCModule() {
        return (QPBOCModule) getStandardModule(ModuleType.COMMON_QPBOC);
    }

    /**
     * 获取RF卡模块
     */
    public RFCardModule getRFCardModule() {
        return (RFCardModule) getStandardModule(ModuleType.COMMON_RFCARD);
    }

    /**
     * 获取蜂鸣器模块
     */
    public Buzzer getBuzzerModule() {
        return (Buzzer) getStandardModule(ModuleType.COMMON_BUZZER);
    }

    /**
     * 蜂鸣提醒
     */
    public void notifyByBuzz() {
        // Goes through getBuzzerModule, so it needs a connected device.
        getBuzzerModule().call(3, 10 * 1000, 2, 1 * 1000);
    }

    /**
     * Inner rather than static so it can report through the manager's newlandDevice. A failed
     * close event is reported as FAILED with the user-cancel text; a successful one is ignored.
     */
    public class MyDeviceEventListener implements DeviceEventListener<ConnectionCloseEvent> {

        @Override
        public void onEvent(ConnectionCloseEvent event, Handler handler) {
            if (event.isSuccess()) {
                // nothing to do on success
            } else {
                newlandDevice.notifyStatus(DeviceState.FAILED, "Operation cancelled by user");
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }
    }

    /**
     * trackMask 0 reads the second and third magnetic tracks; any other value reads only the IC
     * second track. Both reads are encrypted with the working key at keyindex and the given
     * algorithm.
     */
    public SwipResult getSwipResult(Swiper swiper, int keyindex, String algorithm, int trackMask) {
        SwipResult swipRslt;
        if(trackMask == 0){
            swipRslt = swiper.readEncryptResult(new SwiperReadModel[] {SwiperReadModel.READ_SECOND_TRACK, SwiperReadModel.READ_THIRD_TRACK }, new WorkingKey(keyindex), algorithm);
        }
        else{
            swipRslt = swiper.readEncryptResult(new SwiperReadModel[] {SwiperReadModel.READ_IC_SECOND_TRACK }, new WorkingKey(keyindex), algorithm);
        }
        return swipRslt;
    }

    /**
     * Blocks the calling thread until the reader reports, then branches on the single reader that
     * opened. A swipe returns after a successful encrypted track read, a contact card starts EMV
     * with params.transferListener and returns, and a contactless tap runs QPBOC and hands the
     * result to that listener. Failures detected here are DeviceRTException code 1003, apart from
     * what preEvent throws.
     */
    public void startCardTransaction(NewLandTransactionParams params,
                                     CardRule cardRule, long timeout,TimeUnit timeunit) {
        // deviceManager is the singleton, so this is the same device held by this instance.
        CardReader cardReader = (CardReader) (deviceManager.getDevice().getStandardModule(ModuleType.COMMON_CARDREADER));
        if (cardReader == null) {
            throw new DeviceRTException(1003, "Card reader not supported!");
        }
        // "0.00" always shows two decimals and a leading zero. For example, 12.5 + 0 gives
        // "12.50", 1234.5 gives "1234.50" and 0.5 gives "0.50".
        String displayText = "Amount: " + decimalFormat.format((params.amount + params.additionalAmount)) + "\nInsert card";

        newlandDevice.notifyStatus(DeviceState.INSERT_CARD, "Insert Card");

        // A fresh holder is needed for each call, since a holder keeps the first event it receives
        // and is never reset.
        EventHolder<OpenCardReaderEvent> cardReadEventDeviceEventListener = new EventHolder<>();
        cardReader.openCardReader(params.getOpenCardType(), timeout, timeunit, displayText, cardRule, cardReadEventDeviceEventListener);
        try {
            // If interrupted, the read is cancelled and event stays null unless it already
            // arrived, which the null check below turns into a 1003 error. The screen is cleared
            // in every case.
            cardReadEventDeviceEventListener.startWait();
        } catch (InterruptedException e) {
            cardReader.cancelCardRead();
        }finally {
            clearScreen();
        }
        OpenCardReaderEvent event = cardReadEventDeviceEventListener.event;
        if (event == null) {
            throw new DeviceRTException(1003, "No event received");
        }
        // preEvent throws for any unsuccessful event, so past this line the reader reported
        // success.
        event = preEvent(event, 1003);

        ModuleType[] openedModuleTypes = event.getOpenedCardReaders();
        // A null or empty list falls to the final 'Could not start card reader' error, and more
        // than one opened reader is rejected.
        if(openedModuleTypes != null && openedModuleTypes.length > 0){
            if(openedModuleTypes.length > 1){
                throw new DeviceRTException(1003, "should return only one type of card read action! But is " + openedModuleTypes.length);
            }
            switch (openedModuleTypes[0]){
                case COMMON_SWIPER:
                    // Only an explicit SWIPE_CARD_FAILED result is rejected here; a null result
                    // type still goes on to the track read.
                    CardResultType cardResultType = event.getCardResultType();
                    if (cardResultType != null) {
                        if(cardResultType == CardResultType.SWIPE_CARD_FAILED) {
                            throw new DeviceRTException(1003, "Swipe failed!");
                        }
                    }
                    // getTrackText(0) reads tracks two and three and throws 1003 itself unless the
                    // result is SUCCESS.
                    SwipResult swipRslt = getTrackText(0);
                    switch (swipRslt.getRsltType()) {
                        case SUCCESS:
                            return; // success
                        default:
                            throw new DeviceRTException(1003, "Swipe failed:" + swipRslt.getRsltType());
                    }
                case COMMON_ICCARD:
                    newlandDevice.notifyStatus(DeviceState.PROCESSING, "Please wait");

                    // IC start trading
                    EmvModule emvModule = getEmvModule();
                    if(emvModule != null){
                        // PIN entry for the contact path uses working key 1 under MKSK, up to 4
                        // digits, 60 passed to setTimeout and Enter enabled.
                        OnlinePinConfig config = new OnlinePinConfig();
                        config.setWorkingKey(new WorkingKey(1));
                        config.setPinManageType(PinManageType.MKSK);
                        config.setPinPadding(new byte[] { 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46 });
                        config.setDisplayContent("Enter pin:");
                        config.setTimeout(60);
                        config.setInputMaxLen(4);
                        config.setEnterEnabled(true);
                        emvModule.setOnlinePinConfig(config);

                        // EMV callbacks go straight to the caller's params.transferListener, and
                        // this method returns once startEmv returns.
                        EmvTransController emvTransController = emvModule.getEmvTransController(params.transferListener);
                        // BigDecimal.valueOf(double) goes through the double's shortest decimal
                        // string, so 0.1 stays 0.1 rather than its exact binary value
                        // 0.1000000000000000055511151231257827021181583404541015625.
                        emvTransController.startEmv(BigDecimal.valueOf(params.amount),
                                BigDecimal.valueOf(params.additionalAmount), true);
                        return;
                    }
                    // without an EMV module, falls through to the contactless processing
                case COMMON_QPBOC:
                case COMMON_RFCARD:
                    // QPBOC start trading
                    Log.e("okkkhere","inside_ctls");
                    QPBOCModule qpbocModule = (QPBOCModule) (deviceManager.getDevice().getStandardModule(ModuleType.COMMON_QPBOC));
                    newlandDevice.notifyStatus(DeviceState.PROCESSING, "Please wait");

                    // Differs from the contact path only in timeout 30 and up to 6 digits, keeping
                    // working key 1 and the MKSK scheme.
                    OnlinePinConfig onlinePinConfig = new OnlinePinConfig();
                    onlinePinConfig.setWorkingKey(new WorkingKey(1));
                    onlinePinConfig.setPinManageType(PinManageType.MKSK);
                    onlinePinConfig.setPinPadding(new byte[]{0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46, 0x46});
                    onlinePinConfig.setDisplayContent("Enter pin:");
                    onlinePinConfig.setTimeout(30);
                    onlinePinConfig.setInputMaxLen(6);
                    onlinePinConfig.setEnterEnabled(true);
                    qpbocModule.setOnlinePinConfig(onlinePinConfig);

                    // Configures QPBOC encryption with the plain-tag string as written, the
                    // algorithm name and key index 4.
                    PBOCEncryConfig pbocEncryConfig = new PBOCEncryConfig();
                    pbocEncryConfig.setPlainTag("5F204f5F249F169F219A9F029F039F349F129F065F309F4E9F6B");
                    pbocEncryConfig.setEncryptAlgorithm("BY_MCP_MODEL");
                    pbocEncryConfig.setKeyIndex(4);
                    qpbocModule.setPBOCEncryConfig(pbocEncryConfig);
                    // startQPBOC returns the transaction info directly, so the result is available
                    // here without a callback.
                    EmvTransInfo emvTransInfo = qpbocModule.startQPBOC(0, 0x80, BigDecimal.valueOf(params.amount), BigDecimal.valueOf(params.additionalAmount), timeout, timeunit, true);
                    // A local adapter that is not registered with any module. Only its
                    // onQpbocFinished is called, just below, and it forwards the QPBOC result to
                    // params.transferListener.
                    TransferListener transferListener = new TransferListener() {
                        @Override
                        public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {

                        }

                        @Override
                        public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo transInfo) throws Exception {

                        }

                        @Override
                        public void onRequestPinEntry(EmvTransController controller, EmvTransInfo transInfo) throws Exception {

                        }

                        @Override
                        public void onRequestOnline(EmvTransController controller, EmvTransInfo emvTransInfo) throws Exception {
                            controller.startEmv(BigDecimal.valueOf(params.amount),
                                    BigDecimal.valueOf(params.additionalAmount), true);
                        }

                        @Override
                        public void onEmvFinished(boolean isSuccess, EmvTransInfo emvTransInfo) throws Exception {

                        }

                        @Override
                        public void onFallback(EmvTransInfo emvTransInfo) throws Exception {

                        }

                        @Override
                        public void onError(EmvTransController controller, Exception e) {

                        }

                        @Override
                        public void onRequestEmvAidFinished(boolean isSuccess, EmvTransInfo emvTransInfo) throws Exception {

                        }

                        @Override
                        public void onOpenCardreaderCanceled() {

                        }

                        @Override
                        public void onSwipMagneticCard(SwipResult swipRslt, BigDecimal trm) {

                        }

                        @Override
                        public void onQpbocFinished(EmvTransInfo emvTransInfo) {
                            params.transferListener.onQpbocFinished(emvTransInfo);
                        }
                    };
                    transferListener.onQpbocFinished(emvTransInfo);
                    return;
                default:
                    throw new DeviceRTException(1003, "Does not support cardreader module:" + openedModuleTypes[0]);
            }
        }
        // Reached when no reader is listed as opened.
        throw new DeviceRTException(1003, "Could not start card reader");
    }

    /**
     * Uses key index 4 and the BY_UNIONPAY_MODEL algorithm, with trackMask meaning what it does in
     * getSwipResult. Any result other than SUCCESS becomes DeviceRTException 1003, so callers only
     * receive a successful SwipResult.
     */
    public SwipResult getTrackText(int trackMask) {
        int keyIndex = 4;
        String algorithm = "BY_UNIONPAY_MODEL";
        Swiper swiper = (Swiper) (deviceManager.getDevice().getStandardModule(ModuleType.COMMON_SWIPER));
        SwipResult swipRslt = getSwipResult(swiper, keyIndex, algorithm, trackMask);
        if (swipRslt.getRsltType() == SwipResultType.SUCCESS) {
            return swipRslt;
        } else {
            throw new DeviceRTException(1003,"Deal to cancel");
        }
    }

    /**
     * Order matters: a user cancel wins over any attached exception and becomes a plain
     * RuntimeException, which connectAndStartTransaction does not translate. An attached
     * RuntimeException is rethrown as is and a checked one is wrapped as 1003. A failure with
     * neither becomes code -100 with errCode in the message, which the caller turns into a
     * TimeoutException. A successful event is returned unchanged.
     */
    private  <T extends AbstractProcessDeviceEvent> T preEvent(T event, int errCode){
        if (!event.isSuccess()) {
            if (event.isUserCanceled()) {
                throw new RuntimeException("Card transaction canceled by user");
            }

            if (event.getException() != null) {
                if (event.getException() instanceof RuntimeException) {
                    throw (RuntimeException) event.getException();
                }
                throw new DeviceRTException(1003,"open card reader error occurred!", event.getException());
            }

            throw new DeviceRTException(-100,"unknown exception!defaultExCode:" + errCode);
        }
        return event;
    }

    /**
     * Turns the asynchronous reader callback into a blocking wait for one event.
     */
    private class EventHolder<T extends DeviceEvent> implements DeviceEventListener<T>{
        private T event;
        private final Object syncObj = new Object();
        private boolean isClosed = false;
        @Override
        public void onEvent(T event, Handler handler) {
            // Stored before isClosed is set under the lock, so a waiter released by the notify, or
            // one that finds isClosed already true, sees this event.
            this.event = event;
            synchronized (syncObj){
                isClosed = true;
                syncObj.notify();
            }
        }

        @Override
        public Handler getUIHandler() {
            return null;
        }

        void startWait() throws InterruptedException {
            synchronized (syncObj){
                // The flag covers an event that arrives before startWait, which would otherwise
                // wait for a notify already sent.
                if(!isClosed){
                    syncObj.wait();
                }
            }
        }
    }

    /**
     * Input to connectAndStartTransaction: the amounts are summed for the reader display and
     * passed separately as BigDecimal to EMV and QPBOC. transferListener receives the contact EMV
     * callbacks and the contactless onQpbocFinished result.
     */
    public static class NewLandTransactionParams{
        public double amount;
        public double additionalAmount;
        public TransferListener transferListener;
        /**
         * Package-private list filled by addOpenCardType; duplicates are kept.
         */
        List<OpenCardType> cardTypes = new ArrayList<>();

        public void addOpenCardType(OpenCardType openCardType){
            cardTypes.add(openCardType);
        }

        public OpenCardType[] getOpenCardType(){
            // With nothing added it returns {ICCARD, NCCARD}.
            if (cardTypes.isEmpty()) {
                return new OpenCardType[]{OpenCardType.ICCARD, OpenCardType.NCCARD};
            }
            // ArrayList.toArray(T[]) fills the supplied two-slot array when the list fits in it.
            // With one type added it returns {thatType, null}, because the slot after the last
            // element is set to null. With three or more it returns a new array of exactly the
            // list's size.
            return cardTypes.toArray(new OpenCardType[]{OpenCardType.ICCARD,OpenCardType.NCCARD});
        }
    }
}
