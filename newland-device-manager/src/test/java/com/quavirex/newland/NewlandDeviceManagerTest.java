/*
 * Exercises NewlandDeviceManager end to end under Robolectric. Each test works on the shared
 * singleton, which @Before re-inits with a driver. A test presents a card, or none, through the
 * static Card hook, makes a manager call, and checks what reached the app. A NewlandDevice
 * subclass and a TransferListener both append to one calls list, so statuses and EMV callbacks
 * interleave in call order, and tests assert on positions in that list. Screen and buzzer output
 * is captured by briefly swapping System.out. Card state is static, so every test that transacts
 * presents its card before the call.
 */
package com.quavirex.newland;

import android.app.Activity;

import com.newland.me.Card;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.buzzer.Buzzer;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.Swiper;
import com.quavirex.poslib.deviceinterface.DeviceState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;

import static com.newland.mtype.ModuleType.*;
import static com.newland.mtype.module.common.cardreader.OpenCardType.*;
import static com.quavirex.newland.NewlandDeviceManager.*;
import static org.junit.Assert.*;

/**
 * Robolectric lets buildActivity create the Activity that NewlandDevice needs.
 */
@RunWith(RobolectricTestRunner.class)
public class NewlandDeviceManagerTest {
    /**
     * Ordered log shared by the status callback and the transfer listener. Entries look like
     * "PROCESSING Initializing..." or "qpboc <card> <amount> <other>".
     */
    private final List<String> calls = new ArrayList<>();
    private final NewlandDeviceManager manager = getInstance();
    private final NewLandTransactionParams params = new NewLandTransactionParams();

    @Before
    public void init() {
        // Leaves calls holding one "PROCESSING Initializing..." entry, which the index-based
        // assertions later count from.
        init(ME3X_DRIVER);
        params.amount = 12.5;
        // These add up to 13.00. The contactless test expects the screen to show that sum, and the
        // listener to see the two amounts as 000000001250 and 000000000050.
        params.additionalAmount = 0.5;
        // Every callback appends a tag, so the order and count of callbacks can be asserted.
        // onRequestOnline and onQpbocFinished also record the card number and both amounts.
        params.transferListener = new TransferListener() {
            public void onRequestSelectApplication(EmvTransController c, EmvTransInfo info) { calls.add("select"); }
            public void onRequestTransferConfirm(EmvTransController c, EmvTransInfo info) { calls.add("confirm"); }
            public void onRequestPinEntry(EmvTransController c, EmvTransInfo info) { calls.add("pin"); }
            public void onRequestOnline(EmvTransController c, EmvTransInfo info) {
                calls.add("online " + info.getCardNo() + " " + info.getAmountAuthorisedNumeric() + " " + info.getAmountOtherNumeric());
            }
            public void onEmvFinished(boolean ok, EmvTransInfo info) { calls.add("emvFinished " + ok); }
            public void onFallback(EmvTransInfo info) { calls.add("fallback"); }
            public void onError(EmvTransController c, Exception e) { calls.add("error"); }
            public void onRequestEmvAidFinished(boolean ok, EmvTransInfo info) { calls.add("aid"); }
            public void onOpenCardreaderCanceled() { calls.add("canceled"); }
            public void onSwipMagneticCard(SwipResult result, BigDecimal trm) { calls.add("swiped"); }
            public void onQpbocFinished(EmvTransInfo info) {
                calls.add("qpboc " + info.getCardNo() + " " + info.getAmountAuthorisedNumeric() + " " + info.getAmountOtherNumeric());
            }
        };
    }

    /**
     * Null connection params are accepted. The driver is named by a string and loaded by class
     * name, as the ClassNotFoundException case below shows.
     */
    private void init(String driver) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.init(new NewlandDevice(activity) {
            @Override
            public void notifyStatus(DeviceState state, String message) {
                // Each status becomes "STATE message", for example "INSERT_CARD Insert Card".
                calls.add(state + " " + message);
            }
        }, driver, null, manager.new MyDeviceEventListener());
    }

    /**
     * Card number and expiry are fixed. The reader argument picks the interface the card appears
     * on, and null tracks make a swipe unreadable.
     */
    private static void present(com.newland.mtype.ModuleType reader, String track2, String track3) {
        Card.present(new Card(reader, "6212345678901234", track2, track3, "281231"));
    }

    /**
     * Returns whatever the transaction throws, and fails the test if the call completes, so
     * callers can check the exception's type and message.
     */
    private Exception transactionError() {
        try {
            manager.connectAndStartTransaction(params);
        } catch (Exception e) {
            return e;
        }
        throw new AssertionError("no error");
    }

    /**
     * Captures everything printed during action. System.out is restored in finally even if action
     * throws, so later output is not left going into the buffer.
     */
    private String printed(Runnable action) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setOut(console);
        }
        return out.toString();
    }

    @Test
    public void initLoadsEachDriverByName() {
        init(ME30_DRIVER);
        init(K21_DRIVER);
        // The @Before driver plus these two give three identical Initializing statuses.
        assertEquals(Arrays.asList("PROCESSING Initializing...", "PROCESSING Initializing...", "PROCESSING Initializing..."), calls);
        RuntimeException e = assertThrows(RuntimeException.class, () -> init("com.newland.me.NoSuchDriver"));
        // An unknown class name surfaces as a RuntimeException wrapping ClassNotFoundException.
        assertTrue(e.getCause() instanceof ClassNotFoundException);
    }

    @Test
    public void connectReportsAndConnects() throws Exception {
        // Drops the Initializing entry so the list holds only connect's two statuses.
        calls.clear();
        manager.connect();
        assertEquals(Arrays.asList("PROCESSING Establishing connection...", "PROCESSING Connection established"), calls);
        assertEquals(DeviceConnState.CONNECTED, manager.getDeviceConnState());
        assertNotNull(manager.getDevice());
        // The ME3X driver reports version 1.0.
        assertEquals(1, manager.getDriverMajorVersion());
        assertEquals(0, manager.getDriverMinorVersion());
    }

    @Test
    public void contactlessCardReachesTheCallersListener() throws Exception {
        present(COMMON_RFCARD, null, null);
        String screen = printed(() -> {
            try {
                manager.connectAndStartTransaction(params);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // 12.5 plus 0.5 is shown with two decimals as 13.00, ahead of the card prompt.
        assertTrue(screen.contains("LCD: Amount: 13.00\nInsert card"));
        // Index 0 is init and indexes 1 and 2 are the connect statuses, so 3 and 4 are the
        // transaction start and the card prompt.
        assertEquals("PROCESSING Starting card transaction...", calls.get(3));
        assertEquals("INSERT_CARD Insert Card", calls.get(4));
        // Amounts reach the listener as 12-digit minor units: 12.5 becomes 1250 and 0.5 becomes
        // 50.
        assertEquals("qpboc 6212345678901234 000000001250 000000000050", calls.get(calls.size() - 1));

        params.amount = 2.675;
        // This pins the rounding. The doubles 2.675 and 1.005 lie just below their decimal text,
        // so scaling the double by 100 and rounding gives 267 and 100. The expected 268 and 101
        // only come from rounding half up on the decimal value.
        params.additionalAmount = 1.005;
        manager.connectAndStartTransaction(params);
        assertEquals("qpboc 6212345678901234 000000000268 000000000101", calls.get(calls.size() - 1));
    }

    @Test
    public void chipCardRunsEmvAndNoContactlessStep() throws Exception {
        present(COMMON_ICCARD, null, null);
        params.amount = 2.675;
        params.additionalAmount = 1.005;
        manager.connectAndStartTransaction(params);
        // From index 6 on there must be exactly the online request and a successful finish, so a
        // chip card gets no qpboc callback. Its amounts round as in the contactless case.
        assertEquals(Arrays.asList("online 6212345678901234 000000000268 000000000101", "emvFinished true"),
                calls.subList(6, calls.size()));
    }

    @Test
    public void swipeReadsTracksOrFails() throws Exception {
        present(COMMON_SWIPER, "6212345678901234=2812", "996212345678901234");
        manager.connectAndStartTransaction(params);
        // A readable swipe leaves the card prompt as the last entry, so no "swiped" callback
        // follows it.
        assertEquals("INSERT_CARD Insert Card", calls.get(calls.size() - 1));

        present(COMMON_SWIPER, null, null);
        // Without tracks the transaction throws with the text that getAppExCodeErrorString gives
        // for code 1003.
        assertEquals("Emv transaction cancelled", transactionError().getMessage());
    }

    @Test
    public void readerFailuresBecomeExceptions() {
        // With no card at all the read times out, and the message is the text for code -100.
        Card.present(null);
        Exception e = transactionError();
        assertTrue(e instanceof TimeoutException);
        assertEquals(getAppExCodeErrorString(-100), e.getMessage());

        Card.pressCancel();
        e = transactionError();
        // A cancel press ends the read with a plain RuntimeException, not a subclass.
        assertEquals(RuntimeException.class, e.getClass());
        assertEquals("Card transaction canceled by user", e.getMessage());
    }

    @Test
    public void trackTextOfASwipedCard() throws Exception {
        // No transaction runs in this test to connect, so the device is connected directly.
        manager.connect();
        present(COMMON_SWIPER, "6212345678901234=2812", "996212345678901234");
        SwipResult tracks = manager.getTrackText(0);
        assertEquals("6212345678901234=2812", tracks.getSecondTrackData());
        assertEquals("996212345678901234", tracks.getThirdTrackData());
        // Argument 1 returns no third track, while argument 0 returned both presented tracks.
        assertNull(manager.getTrackText(1).getThirdTrackData());

        present(COMMON_SWIPER, null, null);
        // Missing tracks raise DeviceRTException with code 1003, the same code whose text the
        // swipe transaction test saw.
        assertEquals(1003, assertThrows(DeviceRTException.class, () -> manager.getTrackText(0)).code);
    }

    @Test
    public void errorTextForACode() {
        assertEquals("Emv transaction cancelled", getAppExCodeErrorString(1003));
        // Code 1003 has its own text, and 42 gets "Transaction cancelled".
        assertEquals("Transaction cancelled", getAppExCodeErrorString(42));
    }

    @Test
    public void screenAndBuzzer() throws Exception {
        manager.connect();
        // Each call prints one line, in call order, and the buzzer reports three beeps.
        assertEquals("LCD: Hello\nLCD: (cleared)\nBuzzer: 3 beeps\n", printed(() -> {
            manager.showMessage("Hello");
            manager.clearScreen();
            manager.notifyByBuzz();
        }));
    }

    @Test
    public void modulesByType() throws Exception {
        manager.connect();
        assertTrue(manager.getLCDModule() instanceof LCD);
        assertTrue(manager.getEmvModule() instanceof EmvModule);
        assertTrue(manager.getCardReaderModule() instanceof CardReader);
        assertTrue(manager.getSwiperModule() instanceof Swiper);
        assertTrue(manager.getQPBOCModule() instanceof QPBOCModule);
        assertTrue(manager.getBuzzerModule() instanceof Buzzer);
        // Six module getters return a module and the other five return null.
        assertNull(manager.getPinInputModule());
        assertNull(manager.getPrinterModule());
        assertNull(manager.getKeyboardModule());
        assertNull(manager.getICCardModule());
        assertNull(manager.getRFCardModule());
    }

    @Test
    public void resetAndDisconnect() throws Exception {
        manager.connect();
        // reset clears the screen and prints nothing else.
        assertEquals("LCD: (cleared)\n", printed(manager::reset));
        calls.clear();
        manager.disconnect();
        assertEquals(DeviceConnState.DISCONNCECTED, manager.getDeviceConnState());
        // disconnect changes the state without sending any status callback.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void failedCloseIsReportedAsUserCancel() {
        // Called directly with a null Handler. A failed close with no user cancel and no cause
        // still ends with the "Operation cancelled by user" status.
        manager.new MyDeviceEventListener().onEvent(new ConnectionCloseEvent(false, false, null), null);
        assertEquals("FAILED Operation cancelled by user", calls.get(calls.size() - 1));
    }

    @Test
    public void openCardTypes() {
        assertArrayEquals(new Object[]{ICCARD, NCCARD}, params.getOpenCardType());
        params.addOpenCardType(SWIPER);
        // The defaults are chip and contactless. The first add replaces them with a two-slot array
        // holding only SWIPER.
        assertArrayEquals(new Object[]{SWIPER, null}, params.getOpenCardType());
        params.addOpenCardType(ICCARD);
        params.addOpenCardType(NCCARD);
        // Later adds fill the null slot first and then grow the array to three entries.
        assertArrayEquals(new Object[]{SWIPER, ICCARD, NCCARD}, params.getOpenCardType());
    }
}
