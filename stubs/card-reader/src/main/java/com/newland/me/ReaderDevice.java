/*
 * Stand-in for a connected card reader (stubs/card-reader): its card reader, swiper, EMV and QPBOC
 * modules read the {@link Card} presented; its LCD and buzzer print. It has no printer, keyboard,
 * PIN pad, IC or RF card module: those are null. No crypto and no EMV kernel.
 */
package com.newland.me;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.buzzer.Buzzer;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.CardResultType;
import com.newland.mtype.module.common.cardreader.CardRule;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.cardreader.OpenCardType;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.OnlinePinConfig;
import com.newland.mtype.module.common.emv.PBOCEncryConfig;
import com.newland.mtype.module.common.emv.QPBOCModule;
import com.newland.mtype.module.common.lcd.LCD;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.SwipResultType;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

class ReaderDevice implements Device {

    private final DeviceEventListener<ConnectionCloseEvent> closeListener;

    private final Map<ModuleType, Module> modules = new EnumMap<>(ModuleType.class);

    private final LCD screen = new Screen();

    ReaderDevice(DeviceEventListener<ConnectionCloseEvent> closeListener) {
        this.closeListener = closeListener;
        modules.put(ModuleType.COMMON_LCD, screen);
        modules.put(ModuleType.COMMON_BUZZER, (Buzzer) (times, duration, repeat, interval) ->
                System.out.println("Buzzer: " + times + " beeps"));
        modules.put(ModuleType.COMMON_CARDREADER, new Reader());
        modules.put(ModuleType.COMMON_SWIPER, (Swiper) ReaderDevice::readTracks);
        modules.put(ModuleType.COMMON_EMV, new Emv());
        modules.put(ModuleType.COMMON_QPBOC, new Qpboc());
    }

    @Override
    public Module getStandardModule(ModuleType moduleType) {
        return modules.get(moduleType);
    }

    @Override
    public void reset() {
        screen.clearScreen();
    }

    @Override
    public void destroy() {
        if (closeListener != null) {
            closeListener.onEvent(new ConnectionCloseEvent(true, false, null), closeListener.getUIHandler());
        }
    }

    private static SwipResult readTracks(SwiperReadModel[] models, WorkingKey key, String algorithm) {
        Card card = Card.presented;
        if (card == null || !card.hasTracks()) {
            return new SwipResult(SwipResultType.FAILED, null, null);
        }
        String second = null;
        String third = null;
        for (SwiperReadModel model : models) {
            if (model == SwiperReadModel.READ_THIRD_TRACK) {
                third = card.track3;
            } else {
                second = card.track2;
            }
        }
        return new SwipResult(SwipResultType.SUCCESS, second, third);
    }

    private static class Screen implements LCD {
        @Override
        public void clearScreen() {
            System.out.println("LCD: (cleared)");
        }

        @Override
        public void drawWithinTime(String text, int timeout) {
            System.out.println("LCD: " + text);
        }
    }

    private class Reader implements CardReader {
        @Override
        public void openCardReader(OpenCardType[] openCardTypes, long timeout, TimeUnit timeUnit, String displayText,
                                   CardRule cardRule, DeviceEventListener<OpenCardReaderEvent> listener) {
            screen.drawWithinTime(displayText, 0);
            Card card = Card.presented;
            OpenCardReaderEvent event;
            if (card == null) {
                event = new OpenCardReaderEvent(false, Card.canceled, null, null, null);
            } else {
                boolean swipeFailed = card.reader == ModuleType.COMMON_SWIPER && !card.hasTracks();
                event = new OpenCardReaderEvent(true, false, null, new ModuleType[]{card.reader},
                        swipeFailed ? CardResultType.SWIPE_CARD_FAILED : null);
            }
            listener.onEvent(event, listener.getUIHandler());
        }

        /** The card is read at once, so there is no read left to cancel. */
        @Override
        public void cancelCardRead() {
        }
    }

    private static class Emv implements EmvModule {
        @Override
        public void setOnlinePinConfig(OnlinePinConfig onlinePinConfig) {
        }

        @Override
        public EmvTransController getEmvTransController(EmvControllerListener listener) {
            return new EmvTransController() {
                @Override
                public void startEmv(BigDecimal amount, BigDecimal cashbackAmount, boolean isForceOnline) {
                    EmvTransInfo info = Card.presented.toTransInfo(0, amount, cashbackAmount);
                    try {
                        if (isForceOnline) {
                            listener.onRequestOnline(this, info);
                        }
                        listener.onEmvFinished(true, info);
                    } catch (Exception e) {
                        listener.onError(this, e);
                    }
                }
            };
        }
    }

    private static class Qpboc implements QPBOCModule {
        @Override
        public EmvTransInfo startQPBOC(BigDecimal authoriseAmount, long timeout, TimeUnit timeUnit) {
            return startQPBOC(0, 0, authoriseAmount, BigDecimal.ZERO, timeout, timeUnit, false);
        }

        @Override
        public EmvTransInfo startQPBOC(int tradeType, int currencyType, BigDecimal authoriseAmount, BigDecimal otherAmount,
                                       long timeout, TimeUnit timeUnit, boolean enablePin) {
            return Card.presented.toTransInfo(tradeType, authoriseAmount, otherAmount);
        }

        @Override
        public void setPBOCEncryConfig(PBOCEncryConfig pbocEncryConfig) {
        }

        @Override
        public void setOnlinePinConfig(OnlinePinConfig onlinePinConfig) {
        }
    }
}
