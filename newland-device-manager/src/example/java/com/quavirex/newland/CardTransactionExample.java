/*
 * Runs one contactless payment under Robolectric the way an app would. It builds an Activity,
 * wraps it in a NewlandDevice that prints statuses, and inits the singleton manager with the ME3X
 * driver. It then presents a card and starts the transaction with a listener. Only onQpbocFinished
 * does any work, because a contactless card ends on that callback. Once the transaction returns,
 * the terminal shows a message, beeps and disconnects, and the final connection state is printed.
 */
package com.quavirex.newland;

import android.app.Activity;

import com.newland.me.Card;
import com.newland.mtype.ModuleType;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.quavirex.poslib.deviceinterface.DeviceState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/**
 * Example: a contactless card transaction through NewlandDeviceManager, as a point-of-sale app runs
 * it, on the card-reader stand-in (stubs/card-reader).
 */
@RunWith(RobolectricTestRunner.class)
public class CardTransactionExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The override prints each status, so the progress of init, connect and the card read
        // shows on the console.
        NewlandDevice newlandDevice = new NewlandDevice(activity) {
            @Override
            public void notifyStatus(DeviceState state, String message) {
                System.out.println("status " + state + ": " + message);
            }
        };
        NewlandDeviceManager manager = NewlandDeviceManager.getInstance();
        // DeviceConnParams has no members, so an empty anonymous instance satisfies it.
        // manager.new creates an event listener bound to this manager instance.
        manager.init(newlandDevice, NewlandDeviceManager.ME3X_DRIVER, new DeviceConnParams() {
        }, manager.new MyDeviceEventListener());

        // The customer taps a contactless card on the reader.
        Card.present(new Card(ModuleType.COMMON_RFCARD, "6212345678901234", null, null, "281231"));

        NewlandDeviceManager.NewLandTransactionParams params = new NewlandDeviceManager.NewLandTransactionParams();
        // 12.50 with no additional amount reaches the listener as the 12-digit minor-unit text
        // 000000001250.
        params.amount = 12.5;
        params.additionalAmount = 0;
        params.transferListener = new TransferListener() {
            public void onQpbocFinished(EmvTransInfo info) {
                System.out.println("onQpbocFinished card " + info.getCardNo() + ", amount " + info.getAmountAuthorisedNumeric());
            }
            public void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info) { }
            public void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info) { }
            public void onRequestPinEntry(EmvTransController controller, EmvTransInfo info) { }
            public void onRequestOnline(EmvTransController controller, EmvTransInfo info) { }
            public void onEmvFinished(boolean isSuccess, EmvTransInfo info) { }
            public void onFallback(EmvTransInfo info) { }
            public void onError(EmvTransController controller, Exception e) { }
            public void onRequestEmvAidFinished(boolean isSuccess, EmvTransInfo info) { }
            public void onOpenCardreaderCanceled() { }
            public void onSwipMagneticCard(SwipResult swipRslt, BigDecimal trm) { }
        };
        // Connects and runs the card read. Listener callbacks arrive before this call returns, as
        // the manager test reads them right after it, so the steps below run after
        // onQpbocFinished.
        manager.connectAndStartTransaction(params);

        manager.showMessage("Approved");
        manager.notifyByBuzz();
        // Disconnect comes last. After it, the printed state reads DISCONNCECTED.
        manager.disconnect();
        System.out.println("connection " + manager.getDeviceConnState());
    }
}
