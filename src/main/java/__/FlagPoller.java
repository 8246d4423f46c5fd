/*
 * Background thread tied to a GameServer that keeps looping, sleeping a fixed interval on each
 * pass, until the server's running flag turns false.
 */
package __;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import game.GameServer;

final class FlagPoller extends Thread {

	private static transient long cipherKey = Bootstrap2.combine(0x57152d4daeaa1b0eL ^ 0x92e67610bc5fffc9L, 0x6db97575eda78f52L ^ 0x34cb7c27019c3eL, MethodHandles.lookup().lookupClass()).update(0xfd5d3db29dca65e7L ^ 0xfd5dd67f49b085f7L);
	transient GameServer owner;
	public static transient boolean tamperGuard;
	
	@Override
	public strictfp void run() {
		// Idles for as long as the owner is running.
		while (owner.running) {
			try {
				Thread.sleep(0x680a1bceed0d4738L ^ 0x680a1bce92f2b8c7L);
			} catch (InterruptedException e) {
				// An interrupt only cuts the current sleep short; the loop goes back to checking
				// running instead of ending the thread.
				continue;
			}
			
			if(FlagPoller.tamperGuard) {
				throw null;
			}
		}
	}

	FlagPoller(final GameServer owner, final String s) {
		super(s);
		this.owner = owner;
	}
}
