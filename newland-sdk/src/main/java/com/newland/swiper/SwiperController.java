/*
 * Drives a card reader plugged into the headset jack. It watches plug broadcasts, wakes the device
 * with an audio-encoded detect frame and reads the version reply to get the KSN. It then moves
 * framed data both ways. Decoded frames from the AudioDecoder arrive in handleResponse, which
 * sends replies, advances chunked uploads and reassembles chunked downloads. Timed retries and
 * resends are posted through HeadsetMonitor by SwiperState, which holds the session and transfer
 * counters and wraps the listener callbacks. A session begins with start(), and sendData is
 * refused while versionReady is false, which is its state until a version reply or a finished
 * exchange raises it.
 */
package com.newland.swiper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Environment;

import com.newland.audio.codec.api.AudioDecoder;
import com.newland.audio.codec.api.DecoderListener;
import com.newland.audio.codec.impl.AudioFrameDecoder;
import com.newland.audio.codec.impl.types.DecodeResponse;
import com.newland.audio.codec.impl.types.IcUsage;
import com.newland.audio.codec.impl.types.SredUsage;
import com.newland.audio.codec.impl.types.ZoneUsage;
import com.newland.audio.util.Checksum;
import com.swiper.sdk.api.CSwiperControllerState;
import com.swiper.sdk.api.SwipeResult;
import com.swiper.sdk.api.SwiperListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives decoded frames and progress reports from the AudioDecoder through the DecoderListener
 * callbacks.
 */
final class SwiperController extends SwiperControllerBase implements DecoderListener {

	private Context context;

	private HeadsetReceiver receiver;

	private SwiperListener callback = null;

	private SwiperState state = null;

	private CSwiperControllerState status = CSwiperControllerState.STATUS_IDLE;

	private AudioDecoder reader = null;

	private HeadsetMonitor headsetMonitor = null;

	/**
	 * KSN text from the last parsed version reply; cleared when the device is unplugged.
	 */
	private String ksn = "";

	/**
	 * When set, beginSession skips the waiting-for-device callback, and stop sets the status to
	 * idle before releasing the monitor and decoder instead of after.
	 */
	private boolean quiet = false;

	/**
	 * 上电唤醒指令
	 */
	private static final byte[] wakeCommand = new byte[] { SwiperState.CMD_DETECT, 0 };

	/**
	 * 是否已上电
	 */
	private boolean ready = false;

	/**
	 * Set in initialize to 1 for three device model strings and to 0 otherwise; passed on to the
	 * AudioFrameDecoder constructor.
	 */
	private int modelType = 0;

	/**
	 * Delay before the detection timer reports ERR_TIMEOUT, unless a version reply cancels it
	 * first.
	 */
	private static final int TIMEOUT_MS = 10000;

	/**
	 * 超时计时器
	 */
	private Timer timer = null;

	/**
	 * 操作超时定时任务
	 */
	private TimerTask timeoutTask = null;

	/**
	 * 耳机口插入状态
	 */
	private boolean headsetPlugged = false;

	/**
	 * SwiperState must exist before initialize, which reads its debug flag and hands it to
	 * HeadsetMonitor; registering the receiver here means a plug broadcast can arrive right after
	 * construction.
	 */
	public SwiperController(Context context, SwiperListener callback) {
		this.context = context;
		this.callback = callback;
		this.state = new SwiperState(context);
		initialize();
	}

	private void initialize() {
		if (state.isDebug()) {
			System.out.println("MANUFACTURER: " + android.os.Build.MANUFACTURER);
			System.out.println("BRAND       : " + android.os.Build.BRAND);
			System.out.println("PRODUCT     : " + android.os.Build.PRODUCT);
			System.out.println("MODEL       : " + android.os.Build.MODEL);
			System.out.println("BOARD       : " + android.os.Build.BOARD);
			System.out.println("DEVICE      : " + android.os.Build.DEVICE);
			System.out.println("DISPLAY     : " + android.os.Build.DISPLAY);
		}
		status = CSwiperControllerState.STATUS_IDLE;
		ready = false;

		if (android.os.Build.MODEL.equalsIgnoreCase("GT-I9152")
				|| android.os.Build.MODEL.equalsIgnoreCase("GT-I9128")
				|| android.os.Build.MODEL.equalsIgnoreCase("GT-I9128V")) {
			modelType = 1;
		} else {
			modelType = 0;
		}
		// The decoder gets a prebuilt detect frame (CMD_DETECT plus a zero byte, with command
		// flags) along with the usage options and the model type; ready is still false at this
		// point.
		reader = new AudioFrameDecoder(context, this, true, buildFrame(wakeCommand, SwiperState.FLAG_COMMAND), IcUsage.NOT_USED,
				ZoneUsage.NOT_USED, SredUsage.USED, false, ready, modelType);
		headsetMonitor = new HeadsetMonitor(state);
		registerHeadsetReceiver();
	}

	private void registerHeadsetReceiver() {
		try {
			// The null check keeps repeated calls from registering a second receiver.
			if (receiver == null) {
				receiver = new HeadsetReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
				intentFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
				// Highest priority lets this receiver get the ordered media-button broadcast
				// first, so it can abort it.
				intentFilter.setPriority(Integer.MAX_VALUE);
				context.registerReceiver(receiver, intentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterHeadsetReceiver() {
		try {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
			}
			receiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isHeadsetPlugged() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		// Passing a null receiver returns the current sticky headset-plug intent without
		// registering anything, so this reads the jack state on demand.
		return HeadsetMonitor.parsePlugState(context.registerReceiver(null, filter));
	}

	@Override
	protected void setListener(SwiperListener callback) {
		this.callback = callback;
	}

	@Override
	protected SwiperListener getListener() {
		return this.callback;
	}

	@Override
	public CSwiperControllerState getStatus() {
		return this.status;
	}

	@Override
	public void start() {
		beginSession(false);
	}

	/**
	 * Returns false without starting when the controller is not idle or nothing is plugged in; in
	 * the second case the status becomes STATUS_WAIT_DEVICE.
	 */
	private boolean beginSession(boolean alwaysInformWaitingDevice) {
		if (status != CSwiperControllerState.STATUS_IDLE) {
			System.out.println("status != CSwiperControllerState.STATUS_IDLE");
			return false;
		}

		// Clearing sent lets the first detect frame of this session get a reply.
		state.ksnText = "";
		state.keyIndex = 0;
		state.sent = false;
		headsetMonitor.reset();
		if (!isHeadsetPlugged()) {
			status = CSwiperControllerState.STATUS_WAIT_DEVICE;
			return false;
		}

		// notifyWaitDevice sets STATUS_WAIT_DEVICE, and startDetection replaces it right away with
		// STATUS_DETECTING.
		if (!quiet) {
			state.notifyWaitDevice();
		}

		return startDetection();
	}

	/**
	 * Refuses to start while detecting or ready. Otherwise it arms the 10 s timeout, starts the
	 * decoder and posts MSG_DETECT after 2300 ms. It also resets retryCount so that retryCommand
	 * allows MAX_RETRY new retries.
	 */
	private boolean startDetection() {
		if ((status == CSwiperControllerState.STATUS_DETECTING) || (status == CSwiperControllerState.STATUS_READY)) {
			System.out.println("mStatus == STATUS_DETECTING || mStatus == STATUS_READY");
			return false;
		}
		status = CSwiperControllerState.STATUS_DETECTING;
		state.retryCount = 0;
		scheduleTimeout(quiet);

		reader.start(true);
		state.scheduleDetect(SwiperState.DETECT_DELAY_MS);
		return true;
	}

	@Override
	public void stop() {
		// Stopping while idle does nothing, so close and the unplug handling can call it without
		// checking first.
		if (status == CSwiperControllerState.STATUS_IDLE) {
			return;
		}

		// Resets the transfer and reassembly fields, and clears versionReady so sendData is
		// refused until a new version reply; toggle and bytesSent are left as they are.
		cancelTimeout();
		state.gotVersion = false;
		state.errorCount = 0;
		state.sent = false;
		state.totalChunks = 0;
		state.chunkIndex = 0;
		state.pendingData = null;
		state.resending = false;
		state.resendCount = 0;
		state.lastFrame = null;
		state.versionReady = false;
		state.partialData = null;
		state.partialLength = 0;
		if (quiet) {
			status = CSwiperControllerState.STATUS_IDLE;
		}
		headsetMonitor.release();
		reader.stop();
		if (!quiet) {
			status = CSwiperControllerState.STATUS_IDLE;
		}
	}

	@Override
	public void close() {
		// Stops the session, drops the receiver, then lets the base class clear the shared
		// instance; the base close calls stop again, which returns at once because the status is
		// now idle.
		stop();
		unregisterHeadsetReceiver();
		super.close();
	}

	@Override
	public void onDecodeStatus(int percent, String mack) {
	}

	@Override
	public void handleResponse(DecodeResponse response) {
		switch (response.getType()) {
		case 0:
			// A null frame ends processing of the remaining frames in this response.
			for (int i = 0; i < response.getFrameCount(); i++) {
				byte[] dat = response.getFrame(i);
				if (dat == null) {
					break;
				}
				switch (dat[3]) {
				case SwiperState.CMD_DETECT:
					// Only the first detect frame after sent is cleared gets a reply; retryCommand
					// clears sent again before re-sending the detect frame.
					if (!state.sent) {
						state.sent = true;

						try {
							// Blocks the calling thread for 150 ms before writing a reply that
							// echoes dat[4].
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						byte[] packet = buildFrame(new byte[] { (byte) 0xf2, dat[4] }, SwiperState.FLAG_COMMAND);

						reader.writeRange(packet, 4, packet.length - 2, true);
					}
					break;

				case SwiperState.CMD_TRANSFER:
					// The high nibble of dat[1] holds the flags ACK 0x20, DATA 0x40, MORE 0x80 and
					// the alternating TOGGLE 0x10; ACK is tested first, so a frame with both ACK
					// and DATA set is handled as an ACK.
					byte ref = dat[1];
					byte type = (byte) (ref & 0xf0);

					if ((type & SwiperState.FLAG_ACK) != 0) {
						// An ACK counts only when its TOGGLE bit matches the expected toggle; a
						// mismatched ACK is dropped and resending stays set.
						if (((type & SwiperState.FLAG_TOGGLE) != 0 && state.toggle)
								|| ((type & SwiperState.FLAG_TOGGLE) == 0 && !state.toggle)) {
							// No chunked upload is pending, so this ACK completes a single-frame
							// send: the toggle flips, the resend count is added to bytesSent and
							// versionReady reopens sendData.
							if (state.totalChunks == 0) {
								state.toggle = !state.toggle;
								state.resending = false;
								state.bytesSent += state.resendCount;
								state.resendCount = 0;
								state.lastFrame = null;
								state.versionReady = true;
							} else if (state.chunkIndex != state.totalChunks - 1 && state.pendingData != null) {
								// 发送下一块数据
								state.chunkIndex++;
								state.toggle = !state.toggle;
								byte flag;
								byte[] cmd;
								// Example with packetSize 250 and 600 pending bytes: totalChunks
								// is 3, chunk 1 copies bytes 250..499 with MORE set, and chunk 2,
								// the last, copies 600 - 2*250 = 100 bytes without MORE.
								if (state.chunkIndex == state.totalChunks - 1) {
									flag = state.toggle ? SwiperState.FLAG_TOGGLE : SwiperState.FLAG_NONE;
									cmd = new byte[state.pendingData.length - state.chunkIndex * state.packetSize + 1];
									System.arraycopy(state.pendingData, state.chunkIndex * state.packetSize, cmd, 1,
											state.pendingData.length - state.chunkIndex * state.packetSize);
								} else {
									flag = state.toggle ? (byte) (SwiperState.FLAG_TOGGLE | SwiperState.FLAG_MORE)
											: SwiperState.FLAG_MORE;
									cmd = new byte[state.packetSize + 1];
									System.arraycopy(state.pendingData, state.chunkIndex * state.packetSize, cmd, 1,
											state.packetSize);
								}
								cmd[0] = SwiperState.CMD_TRANSFER;
								byte[] sendData = buildFrame(cmd, flag);
								state.lastFrame = sendData;
								int result = reader.write(sendData, true);
								// The resend wait is the write result divided by 96 plus
								// RESEND_DELAY_MS; a result of 9600 gives 100 + 600 = 700 ms
								// before MSG_WAIT is posted to trigger a resend.
								state.lastDelay = result / 96 + SwiperState.RESEND_DELAY_MS;
								state.scheduleWait(state.lastDelay);
								state.resending = true;
								state.bytesSent += state.resendCount;
								state.resendCount = 0;
							} else {
								// The ACK for the last chunk ends the upload and resets the chunk
								// state.
								state.toggle = !state.toggle;
								state.totalChunks = 0;
								state.chunkIndex = 0;
								state.pendingData = null;
								state.resending = false;
								state.bytesSent += state.resendCount;
								state.resendCount = 0;
								state.lastFrame = null;
								state.versionReady = true;
							}
						} else {
							break;
						}
					} else if ((type & SwiperState.FLAG_DATA) != 0) {
						// 收到数据帧：回复应答后处理数据
						state.toggle = !state.toggle;

						state.resending = false;
						state.bytesSent += state.resendCount;
						state.resendCount = 0;
						state.lastFrame = null;
						state.versionReady = true;

						byte[] msg = new byte[1];
						msg[0] = SwiperState.CMD_TRANSFER;
						byte flag = (SwiperState.FLAG_ACK);
						if (state.toggle) {
							flag |= (SwiperState.FLAG_TOGGLE);
						}
						byte[] packet = buildFrame(msg, flag);
						try {
							int delay = reader.write(packet, true);
							Thread.sleep(delay / 96 + 150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						msg = new byte[dat.length - 6];
						System.arraycopy(dat, 4, msg, 0, msg.length);

						state.notifyData(msg);
					} else if (state.totalChunks == 0 && !state.resending) {
						state.postMessage(SwiperState.MSG_ACK_TIMEOUT, -1);
						// A matching toggle means a new chunk: it is ACKed with the frame's own
						// toggle bit and its payload is appended to partialData. The whole message
						// is delivered when a chunk arrives without MORE; for example, chunks with
						// 250 and 100 payload bytes arrive as one 350-byte array.
						if (((type & SwiperState.FLAG_TOGGLE) != 0 && state.toggle)
								|| ((type & SwiperState.FLAG_TOGGLE) == 0 && !state.toggle)) {
							state.toggle = !state.toggle;

							byte[] msg = new byte[1];
							msg[0] = SwiperState.CMD_TRANSFER;
							byte flag = (SwiperState.FLAG_ACK);
							if ((type & SwiperState.FLAG_TOGGLE) != 0) {
								flag |= (SwiperState.FLAG_TOGGLE);
							}
							byte[] packet = buildFrame(msg, flag);
							try {
								int delay = reader.write(packet, true);
								Thread.sleep(delay / 96 + 150);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							msg = null;
							if (state.partialData != null) {
								msg = new byte[state.partialData.length + dat.length - 6];
								System.arraycopy(state.partialData, 0, msg, 0, state.partialData.length);
								System.arraycopy(dat, 4, msg, state.partialData.length, dat.length - 6);
							} else {
								msg = new byte[dat.length - 6];
								System.arraycopy(dat, 4, msg, 0, msg.length);
							}
							state.partialData = msg;
							state.partialLength += (dat.length - 6);
							if ((type & SwiperState.FLAG_MORE) == 0) {
								// no more
								state.notifyData(state.partialData);
								state.partialData = null;
								state.partialLength = 0;
							} else {
								// more data to come
								state.scheduleAckTimeout();
							}
						} else {
							// A mismatched toggle means a repeat of a chunk already stored, so it
							// is ACKed again with its own toggle bit but not appended, and the ack
							// timeout is armed again.
							byte[] msg = new byte[1];
							msg[0] = SwiperState.CMD_TRANSFER;
							byte flag = (SwiperState.FLAG_ACK);
							if ((type & SwiperState.FLAG_TOGGLE) != 0) {
								flag |= (SwiperState.FLAG_TOGGLE);
							}
							byte[] packet = buildFrame(msg, flag);
							try {
								int delay = reader.write(packet, true);
								Thread.sleep(delay / 96 + 150);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							state.scheduleAckTimeout();
						}
					}
					break;

				case SwiperState.RSP_VERSION1:
				case SwiperState.RSP_VERSION2:
					// A version reply ends detection; the 10 s timer is cancelled before parsing
					// so it does not later report ERR_TIMEOUT.
					cancelTimeout();
					state.postMessage(SwiperState.MSG_DETECT, -1);
					state.parseVersion(dat);
					break;

				}
			}
			break;
		default:
			// errorCount tracks consecutive decode errors: a success clears it, and the fourth
			// error in a row wraps it back to 0, so it stays within 0..3.
			if (response.errorCode == 0) {
				state.errorCount = 0;
			} else {
				state.errorCount++;
				if (state.errorCount > 3) {
					state.errorCount = 0;
				}
			}

			break;
		}
	}

	/**
	 * Builds a frame: 0xA5, then a byte holding the flag's high nibble and bits 8-11 of the
	 * payload length, then the low length byte, the payload, a Checksum.calculate value starting
	 * at index 1, and 0x5A. Example: a 2-byte payload with FLAG_COMMAND gives 7 bytes, A5 60 02 p0
	 * p1 cs 5A.
	 */
	public static byte[] buildFrame(byte[] msg, byte flag) {
		byte[] sendData = new byte[msg.length + 5];
		sendData[0] = (byte) 0xA5;
		sendData[1] = (byte) ((flag & 0xf0) | ((msg.length >> 8) & 0x0f));
		sendData[2] = (byte) (msg.length & 0xff);
		System.arraycopy(msg, 0, sendData, 3, msg.length);
		sendData[sendData.length - 2] = Checksum.calculate(sendData, 1, sendData.length - 2);
		sendData[sendData.length - 1] = 0x5A;
		return sendData;
	}

	@Override
	public void setPacketSize(int size) {
		state.packetSize = size;
	}

	@Override
	public boolean sendData(byte[] data) {
		// versionReady lets only one transfer run at a time: it is cleared here and raised again
		// by the final ACK, a data frame, resetTransfer or a failed write. Data up to packetSize
		// goes out as one frame. Larger data is sent as chunks, the first here with MORE set and
		// the rest from handleResponse as each ACK arrives.
		int originSize = data.length;
		if (!state.versionReady || reader == null) {
			return false;
		}
		state.versionReady = false;
		byte[] cmd = null;
		byte flag = 0;
		if (originSize <= state.packetSize) {
			state.pendingData = null;
			state.chunkIndex = 0;
			state.totalChunks = 0;
			state.toggle = false;

			cmd = new byte[originSize + 1];
			System.arraycopy(data, 0, cmd, 1, data.length);
			flag |= (SwiperState.FLAG_COMMAND);
			if (state.toggle) {
				flag |= (SwiperState.FLAG_TOGGLE);
			}
		} else {
			state.pendingData = data;
			state.chunkIndex = 0;
			// Ceiling division: 500 bytes with packetSize 250 gives 2 chunks, and 501 bytes gives
			// 3.
			state.totalChunks = ((data.length % state.packetSize) != 0) ? (data.length / state.packetSize + 1)
					: (data.length / state.packetSize);
			state.toggle = false;

			cmd = new byte[state.packetSize + 1];
			System.arraycopy(data, 0, cmd, 1, state.packetSize);
			flag |= (SwiperState.FLAG_COMMAND);
			flag |= SwiperState.FLAG_MORE;
			if (state.toggle) {
				flag |= (SwiperState.FLAG_TOGGLE);
			}
		}
		cmd[0] = SwiperState.CMD_TRANSFER;
		byte[] sendData = buildFrame(cmd, flag);
		state.lastFrame = sendData;
		int result = reader.write(sendData, true);
		// A write result of zero or less counts as failure and reopens versionReady.
		if (result > 0) {
			state.lastDelay = result / 96 + SwiperState.RESEND_DELAY_MS;
			state.scheduleWait(state.lastDelay);
			state.resending = true;
			state.resendCount = 0;
			// bytesSent starts again at 0 for this transfer and collects resend counts as frames
			// are acknowledged.
			state.bytesSent = 0;
			return true;
		}

		state.versionReady = true;
		return false;
	}

	/**
	 * 启动定时器
	 */
	private void scheduleTimeout(boolean silent) {
		// Any earlier timer is cancelled first, so only one timeout is armed at a time.
		if (timer != null) {
			cancelTimeout();
		}
		timer = new Timer();
		// The task runs on the Timer's own thread; notifyError stops the session and reports
		// ERR_TIMEOUT to the listener.
		timeoutTask = new TimerTask() {
			@Override
			public void run() {
				// 发送上电失败
				state.notifyError((new SwiperError(ERR_TIMEOUT, "上电响应失败")));
			}
		};
		timer.schedule(timeoutTask, TIMEOUT_MS);
	}

	/**
	 * 取消定时器任务
	 */
	private void cancelTimeout() {
		// Acts only when a task is armed. Cancelling the task, purging and then cancelling the
		// timer lets the timer's thread end, and nulling both fields makes scheduleTimeout create
		// a new Timer.
		if (timeoutTask != null) {
			// 先取消定时任务，定时器释放占用的资源
			timeoutTask.cancel();
			timer.purge();
			timer.cancel();
			timeoutTask = null;
			timer = null;
		}
	}

	/**
	 * Aborts media-button broadcasts and reports only changes in headset state. Because
	 * headsetPlugged starts false, the sticky plug broadcast delivered at registration reports a
	 * plugged device, and later broadcasts that repeat the current state are ignored.
	 */
	private class HeadsetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_MEDIA_BUTTON)) {
				abortBroadcast();
			}
			if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
				final boolean plugged = HeadsetMonitor.parsePlugState(intent);
				if (headsetPlugged && !plugged) {
					headsetPlugged = false;
					state.onUnplug();
				} else if (!headsetPlugged && plugged) {
					headsetPlugged = true;
					state.notifyPlugged();
				}
			}
		}
	}

	/**
	 * A non-static inner class, so it reads and writes the controller's status, callback, reader,
	 * ksn and headsetMonitor directly, and its calls to stop() reach the controller's stop.
	 */
	final class SwiperState {
		private final static int MAX_RETRY = 2;
		private final static int MAX_RESEND = 2;
		private final static int RESEND_DELAY_MS = 600;
		private final static long DETECT_DELAY_MS = 2300;
		private final static long ACK_TIMEOUT_MS = 4000;

		/**
		 * The flags live in the high nibble that buildFrame keeps; FLAG_COMMAND sets both the ACK
		 * and DATA bits.
		 */
		private final static byte FLAG_MORE = (byte) 0x80;

		private final static byte FLAG_NONE = (byte) 0x00;

		private final static byte FLAG_COMMAND = (byte) 0x60;

		private final static byte FLAG_ACK = (byte) 0x20;

		private final static byte FLAG_DATA = (byte) 0x40;

		private final static byte FLAG_TOGGLE = (byte) 0x10;

		private final static byte FLAG_ZERO = (byte) 0x00;

		private int retryCount = 0;

		private boolean sent = false;

		private Context context;

		/**
		 * 是否已读取到版本信息
		 */
		private boolean gotVersion = false;

		/**
		 * 解码错误计数
		 */
		private int errorCount = 0;

		/**
		 * KSN
		 */
		private String ksnText = "";

		private int keyIndex = 0;

		/**
		 * Gate for sendData: true while no upload is waiting for an ACK.
		 */
		private boolean versionReady = false;

		/**
		 * The TOGGLE value expected in the next ACK; it flips on each accepted ACK or data frame.
		 */
		private boolean toggle = false;

		/**
		 * 待传输的数据
		 */
		private byte[] pendingData = null;

		/* 总块数 */
		private int totalChunks = 0;

		/* 当前块序号 */
		private int chunkIndex = 0;

		private byte[] lastFrame = null;

		private int lastDelay = 0;

		private boolean resending = false;

		/**
		 * Resends of lastFrame made since the last ACK, bounded by MAX_RESEND.
		 */
		private int resendCount = 0;

		/**
		 * Gains resendCount each time an ACK or data frame ends a resend cycle; it is reported to
		 * onDataReceived or onSendFailed and then cleared.
		 */
		private int bytesSent = 0;

		/**
		 * Payload collected so far from a device-side chunked message; partialLength tracks its
		 * size.
		 */
		private byte[] partialData = null;

		private int partialLength = 0;

		/**
		 * Maximum number of data bytes per frame, not counting the command byte; changed through
		 * setPacketSize.
		 */
		private int packetSize = 250;

		public SwiperState(Context context) {
			this.context = context;
		}

		/**
		 * 等待设备插入。
		 */
		public void notifyWaitDevice() {
			status = CSwiperControllerState.STATUS_WAIT_DEVICE;
			if (callback != null) {
				callback.onWaitingForDevice();
			}
		}

		public String getStoragePath() {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
					+ context.getPackageName() + "/files";
		}

		public AudioManager getAudioManager() {
			return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}

		public Context getContext() {
			return this.context;
		}

		public boolean isDebug() {
			return false;
		}

		public void release() {
		}

		/**
		 * These three post their message codes through HeadsetMonitor with the given delay.
		 */
		public void scheduleDetect(long delay) {
			state.postMessage(MSG_DETECT, delay);
		}

		public void scheduleAckTimeout() {
			state.postMessage(MSG_ACK_TIMEOUT, ACK_TIMEOUT_MS);
		}

		public void scheduleWait(int delay) {
			state.postMessage(MSG_WAIT, delay);
		}

		private void postMessage(int what, long delay) {
			headsetMonitor.sendMessage(what, delay);
		}

		/*
		 * 检测不到设备或读取版本失败，重传指令
		 */
		public void retryCommand() {
			// Only counts while no version has been read. Calls 1 and 2 re-send the detect frame
			// and post a new MSG_DETECT; call 3 exceeds MAX_RETRY and reports failure.
			retryCount++;

			if (!gotVersion) {
				if (retryCount > MAX_RETRY) {
					notifyFailure();
					return;
				}

				sent = false;

				byte[] packet = buildFrame(new byte[] { CMD_DETECT, 0 }, FLAG_COMMAND);

				reader.write(packet, false);
				scheduleDetect(DETECT_DELAY_MS);
			}
		}

		/**
		 * 通知插入设备。
		 */
		public void notifyPlugged() {
			if (callback != null) {
				callback.onDevicePlugged();
			}
		}

		/**
		 * 通知拔下设备
		 */
		public void onUnplug() {
			// Stops the session before calling the listener, so the status is already idle in
			// onDeviceUnplugged.
			ksn = "";
			stop();
			if (callback != null) {
				callback.onDeviceUnplugged();
				callback.onSessionStopped();
			}
		}

		/**
		 * 通知初始化失败
		 */
		public void notifyFailure() {
			stop();

			if (callback != null) {
				callback.onDetectFailed();
			}
		}

		/**
		 * 通知刷卡器准备就绪。
		 */
		public void notifyReady(String ksnText) {
			status = CSwiperControllerState.STATUS_READY;

			if (callback != null) {
				callback.onDeviceReady(ksnText);
			}
		}

		public void resetTransfer() {
			totalChunks = 0;
			chunkIndex = 0;
			pendingData = null;
			resending = false;
			resendCount = 0;
			lastFrame = null;
			versionReady = true;
			partialData = null;
			partialLength = 0;
			if (callback != null) {
				// Called after the resends run out; it abandons the upload and reopens
				// versionReady, and the listener gets bytesSent plus 2.
				callback.onSendFailed(bytesSent + 2);
			}
			bytesSent = 0;
		}

		public void resendLast() {
			/* 超时未收到应答时重发上一帧 */
			if (resending) {
				// Each missed ACK rewrites lastFrame and rearms the wait; with MAX_RESEND 2, a
				// frame is written at most three times before resetTransfer gives up.
				if (resendCount < MAX_RESEND) {
					reader.write(lastFrame, false);

					System.out.println("onResendCmd!");

					scheduleWait(lastDelay);

					resendCount++;
				} else {
					resending = false;
					resendCount = 0;
					resetTransfer();
				}
			}
		}

		public void notifyError(SwiperError error) {
			stop();

			// Normalizes the code: null becomes ERR_UNKNOWN and ERR_KEY_NOT_SET is kept. Codes
			// above -3, such as -1, become ERR_TIMEOUT. Lower codes become ERR_KEY_NOT_SET when
			// SwiperError.fromCode yields the fixed key-not-set message, and ERR_UNKNOWN
			// otherwise.
			if (error == null) {
				error = new SwiperError(ERR_UNKNOWN, "unknown error");
			} else if (error.code == ERR_KEY_NOT_SET) {
				// NOP
			} else {
				if (error.code > ERR_KEY_NOT_SET) {
					error.code = ERR_TIMEOUT;
				} else {
					SwiperError err = SwiperError.fromCode((byte) error.code);
					if ("KSN/密钥尚未设置".equals(err.message)) {
						error.code = ERR_KEY_NOT_SET;
					} else {
						error.code = ERR_UNKNOWN;
					}
				}
			}

			if (callback != null) {
				callback.onError(error.code, error.message);
			}
		}

		public void notifySwipeResult(SwipeResult swipeResult) {
			if (callback != null) {
				callback.onSwipeResult(swipeResult);
			}
		}

		public void notifyData(byte[] data) {
			if (callback != null) {
				// bytesSent is cleared after each delivery, so every data callback reports only
				// the resends since the previous one.
				callback.onDataReceived(data, state.bytesSent);
			}
			state.bytesSent = 0;
		}

		private void parseVersion(byte dat[]) {
			System.out.println("上电成功！！！！！！！！！！！！！！");

			if (dat == null || dat.length < 6) {
				return;
			}

			String ksn = "";
			int pos = 0;
			int len = 0;
			byte[] buf = dat;
			byte version = 0;

			switch (dat[3]) {
			case RSP_VERSION1:
				// A 12-byte frame gives the version in byte 4, the key index from its low 6 bits,
				// and 12 - 7 = 5 KSN bytes (bytes 5..9) as 10 hex characters.
				if (dat.length < 7) {
					break;
				}

				pos = 4;
				version = buf[pos++];
				keyIndex = version & 0x3f;
				len = dat.length - 7;
				for (int i = 0; i < len; i++) {
					ksn += String.format("%02X", buf[pos++]);
				}
				System.out.println("Ver:" + version + "\n" + "ksn:" + ksn);

				System.out.println("SDK:" + SwiperControllerBase.SDK_VERSION);

				break;
			case RSP_VERSION2:
				if (dat.length < 20) {
					break;
				}

				// Byte 16 gives the KSN length, capped at the bytes left after it, so a 20-byte
				// frame yields at most 3 bytes.
				pos = 16;
				len = buf[pos++];
				if (len > buf.length - pos) {
					len = buf.length - pos;
				}
				for (int i = 0; i < len; i++) {
					ksn += String.format("%02X", buf[pos++]);
				}
				break;
			default:
				return;
			}
			// A frame too short for its type still reaches this point, with an empty KSN.
			gotVersion = true;
			versionReady = true;
			this.ksnText = ksn;
			SwiperController.this.ksn = ksn;

			// A reply that arrives after stop updates the KSN but does not report readiness.
			if (SwiperController.this.status == CSwiperControllerState.STATUS_IDLE) {
				return;
			}

			notifyReady(ksn);
		}

		private static final byte CMD_DETECT = (byte) 0xf1;

		private final static byte CMD_TRANSFER = 0x11;

		private static final byte RSP_VERSION1 = (byte) 0x3a;

		private static final byte RSP_VERSION2 = (byte) 0x3b;

		/**
		 * Message codes posted to HeadsetMonitor through postMessage.
		 */
		private final static int MSG_DETECT = 1;
		private final static int MSG_ACK_TIMEOUT = 3;

		private final static int MSG_WAIT = 5;
	}
}
