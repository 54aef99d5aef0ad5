package tester;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.ArrayList;

import tw.dalnofen.schulink.MainActivity;
import tw.dalnofen.schulink.Protocol;

/**
 * Stand-in for the battery tester, a Bluetooth LE device that can't be had here, for the app run
 * under Robolectric. It advertises under Protocol.availableDeviceName, accepts the GATT link with
 * the service MainActivity uses, and answers each command with a reply frame (format in
 * MainActivity's comment) computed from its simulated tester, battery and vehicle. Every setting
 * is a system property "tester.<field>" with the default below, and a public field.
 */
public class TesterStandIn {
	public String address = setting("address", "00:1A:7D:DA:71:13");
	public String firmware = setting("firmware", "FW 1.02");
	/** The tester's own battery: 0 good, 1 low, 2 charging, 3 hot. */
	public int internalBattery = Integer.parseInt(setting("internalBattery", "0"));
	public boolean clampsOn = Boolean.parseBoolean(setting("clampsOn", "true"));
	/** The battery under test: resting volts, the surface charge on top, cranking amps it gives. */
	public double batteryVolts = Double.parseDouble(setting("batteryVolts", "12.60"));
	public double surfaceCharge = Double.parseDouble(setting("surfaceCharge", "0"));
	public int batteryCrankingAmps = Integer.parseInt(setting("batteryCrankingAmps", "450"));
	/** The vehicle: its system volts and the readings its engine gives. */
	public int systemVolts = Integer.parseInt(setting("systemVolts", "12"));
	public double crankingVolts = Double.parseDouble(setting("crankingVolts", "10.20"));
	public double idleVolts = Double.parseDouble(setting("idleVolts", "14.10"));
	public double loadVolts = Double.parseDouble(setting("loadVolts", "13.70"));
	public double rippleVolts = Double.parseDouble(setting("rippleVolts", "0.12"));
	/** A silent tester takes commands and answers none. */
	public boolean silent = Boolean.parseBoolean(setting("silent", "false"));

	private final BluetoothDevice device;
	private final ArrayList<BluetoothGatt> links = new ArrayList<BluetoothGatt>();
	private boolean is6V;
	private byte[] pendingResult;

	private static String setting(String name, String fallback) {
		return System.getProperty("tester." + name, fallback);
	}

	public TesterStandIn() {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(Protocol.availableDeviceName);
		shadowOf(device).setGattConnectionInterceptor(gatt -> {
			BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(MainActivity.TESTER_CHARACTERISTIC,
					BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
					BluetoothGattCharacteristic.PERMISSION_WRITE);
			characteristic.addDescriptor(new BluetoothGattDescriptor(MainActivity.CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
			BluetoothGattService service = new BluetoothGattService(MainActivity.TESTER_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
			service.addCharacteristic(characteristic);
			shadowOf(gatt).addDiscoverableService(service);
			shadowOf(gatt).setGattCallback(new Link(shadowOf(gatt).getGattCallback()));
			links.add(gatt);
		});
	}

	/** Shows the tester to every LE scan the app runs now. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			scan.onLeScan(device, -60, new byte[0]);
		}
	}

	/** Drops the link as the tester does: 1 clamps removed, 2 idle time-out, 0 signal lost without notice. */
	public void drop(int reason) {
		BluetoothGatt gatt = links.get(links.size() - 1);
		Link link = (Link) shadowOf(gatt).getGattCallback();
		if (reason != 0) {
			link.notify(gatt, new byte[] { 0x55, 0x57, (byte) reason, Protocol.endSignal });
		}
		link.app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
	}

	private class Link extends BluetoothGattCallback {
		final BluetoothGattCallback app;

		Link(BluetoothGattCallback app) {
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			app.onConnectionStateChange(gatt, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			app.onServicesDiscovered(gatt, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			app.onDescriptorWrite(gatt, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			app.onCharacteristicWrite(gatt, characteristic, status);
			byte[] reply = answer(characteristic.getValue());
			if (reply != null && !silent) {
				notify(gatt, reply);
			}
		}

		void notify(BluetoothGatt gatt, byte[] reply) {
			BluetoothGattCharacteristic characteristic = gatt.getService(MainActivity.TESTER_SERVICE).getCharacteristic(MainActivity.TESTER_CHARACTERISTIC);
			characteristic.setValue(reply);
			app.onCharacteristicChanged(gatt, characteristic);
		}
	}

	private static byte[] frame(int... values) {
		byte[] frame = new byte[values.length + 1];
		for (int i = 0; i < values.length; i++) {
			frame[i] = (byte) values[i];
		}
		frame[values.length] = Protocol.endSignal;
		return frame;
	}

	private static int hundredths(double volts) {
		return (int) Math.round(volts * 100);
	}

	private byte[] voltsFrame(int command, int step, double volts, int... more) {
		int v = hundredths(volts);
		int[] values = new int[4 + more.length];
		values[0] = command;
		values[1] = step;
		values[2] = v >> 8;
		values[3] = v;
		System.arraycopy(more, 0, values, 4, more.length);
		return frame(values);
	}

	/** 1 pass inside the band, 0 low under it, the given code over it; scaled to the system volts. */
	private int judge(double volts, double low, double high, int overCode) {
		double scale = systemVolts / 12.0;
		return volts < low * scale ? 0 : volts > high * scale ? overCode : 1;
	}

	byte[] answer(byte[] command) {
		int c0 = command[0] & 0xFF, c1 = command[1] & 0xFF, c2 = command[2] & 0xFF;
		if (c0 == 0x09) {
			byte[] text = firmware.getBytes();
			byte[] reply = new byte[text.length + 3];
			reply[0] = 0x09;
			reply[1] = (byte) 0xFF;
			System.arraycopy(text, 0, reply, 2, text.length);
			reply[reply.length - 1] = Protocol.endSignal;
			return reply;
		}
		if (c0 == 0x04 && c1 == 0x05) {
			return frame(0x04, 0x05, internalBattery);
		}
		if (c0 == 0x04 && c1 == 0x04) {
			return frame(0x04, 0x04, clampsOn ? 1 : 0);
		}
		if (c0 == 0x04 && c1 == 0x01) {
			if (c2 == 0x01 || c2 == 0x02) {
				is6V = c2 == 0x01;
			} else if (c2 == 0x04) {
				// Head lights on for 15 seconds in the vehicle take the surface charge away.
				surfaceCharge = 0;
			}
			return voltsFrame(0x04, 0x01, batteryVolts + surfaceCharge);
		}
		if (c0 == 0x04 && c1 == 0x07) {
			byte[] result = pendingResult;
			pendingResult = null;
			// A charged battery that still reads low is worn out; one not charged yet is retested.
			result[2] = (byte) (c2 == 0x01 ? (batteryVolts < 10.5 * nominal() / 12 ? 5 : 4) : 3);
			return result;
		}
		if (c0 == 0x03) {
			switch (c1) {
			case 0x01:
				boolean cranked = crankingVolts < batteryVolts;
				return voltsFrame(0x03, 0x01, crankingVolts, cranked ? judge(crankingVolts, 9.6, 99, 1) : 3, systemVolts == 24 ? 2 : 1);
			case 0x02:
				return voltsFrame(0x03, 0x02, idleVolts, judge(idleVolts, 13.0, 15.0, 3));
			case 0x03:
				return voltsFrame(0x03, 0x03, rippleVolts, rippleVolts > 0.5 ? 2 : 1);
			default:
				return voltsFrame(0x03, 0x04, loadVolts, judge(loadVolts, 13.0, 15.0, 3));
			}
		}
		if (c0 == Protocol.TestType_BatteryTest || c0 == Protocol.TestType_StartStopTest || c0 == Protocol.TestType_EV_Battery) {
			return test(command);
		}
		return null;
	}

	private double nominal() {
		return is6V ? 6 : 12;
	}

	/** Works out SOH from the rated capacity in the start packet, SOC from the resting voltage. */
	private byte[] test(byte[] packet) {
		int rated;
		double nominal = nominal();
		if (packet[0] == Protocol.TestType_EV_Battery) {
			rated = ((packet[4] & 0xFF) << 8) | (packet[5] & 0xFF);
			nominal = packet[1];
		} else {
			rated = (packet[2] - '0') * 1000 + (packet[3] - '0') * 100 + (packet[4] - '0') * 10 + (packet[5] - '0');
		}
		int soh = (int) Math.min(100, Math.round(batteryCrankingAmps * 100.0 / rated));
		double perCell = batteryVolts / (nominal / 2);
		int soc = (int) Math.max(0, Math.min(100, Math.round((perCell - 1.95) / (2.12 - 1.95) * 100)));
		int result = soh >= 80 ? (soc >= 75 ? 1 : 2) : (soc >= 75 ? 4 : 0);
		int v = hundredths(batteryVolts);
		byte[] reply = frame(packet[0], packet[1], result, soh, soc, v >> 8, v, batteryCrankingAmps >> 8, batteryCrankingAmps);
		if (result == 0) {
			// Low health and low charge: only whether it was charged tells them apart.
			pendingResult = reply;
			return frame(0x04, 0x07);
		}
		return reply;
	}
}
