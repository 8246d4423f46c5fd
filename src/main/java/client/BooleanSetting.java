/*
 * Holds one on/off value that Gson writes and reads under the key "value". getValue and isEnabled
 * both read the field, setValue writes it, and toggle flips it through those two methods.
 */
package client;

import common.Bootstrap2;
import common.FlowException;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.invoke.MethodHandles;
import mod.core.Setting;
import common.FlowState;

public final class BooleanSetting extends Setting {

	@SerializedName("value")
	@Expose
	private boolean value;
	
	private static transient long cipherKey = Bootstrap2.combine(0x29428755756c4e22L^0xef5efd5325eed2f4L, 0x722562dc18c8d9c3L^0x521a5f32d78123a1L, MethodHandles.lookup().lookupClass()).update(0xc52646e1b51a9442L^0xc52687fcfc688edbL);
	public static transient boolean guard = false;
	
	/**
	 * The value flips only when FlowState.current() returns null, so false becomes true and true
	 * becomes false. With a non-null array, enabled keeps the current value and setValue writes
	 * back the same state.
	 */
	public strictfp void toggle() {
		long key = cipherKey ^ (0x93147e637d68fa19L^0x9314065760a2ae21L);
		String[] state = FlowState.current();
		int enabled;
		toggled: {
			unchanged: {
				try {
					enabled = this.getValue()?1:0;
					if (state != null) {
						break unchanged;
					}
					if (enabled == 0) {
						enabled = 1;
						break toggled;
					}
				} catch (FlowException e) {
					throw unwrapError(e);
				}
				if (guard) {
					throw null;
				}
				enabled = 0;
			}
			if (guard) {
				throw null;
			}
		}

		this.setValue(enabled != 0);
	}

	private static final strictfp FlowException unwrapError(FlowException e) {
		return e;
	}
	
	public BooleanSetting(String name, boolean value) {
		this.name = name;
		this.value = value;
	}

	public strictfp boolean getValue() {
		return this.value;
	}

	public strictfp void setValue(boolean value) {
		this.value = value;
	}

	public strictfp boolean isEnabled() {
		return this.value;
	}

}
