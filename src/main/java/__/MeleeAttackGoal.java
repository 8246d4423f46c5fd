/*
 * Walks a creature to doors of the village nearest to it, moving on from doors it has already
 * reached. `canUse` trims the remembered-door list, picks the lowest-cost unvisited door and plans
 * a path. If no direct path exists, it paths to a sampled point toward the door instead. `start`
 * follows that path at `speed`, and `canContinueToUse` keeps it going while the mob is still far
 * off. `stop` adds the door to `candidates` once it is reached, so later searches skip it.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Goal;
import world.BlockPos;
import worldgen.Creature;

public final class MeleeAttackGoal extends Goal {

	private transient Creature mob;
	/**
	 * Holds the path planned in `canUse` and consumed by `start`.
	 */
	private transient game.Path targetPos;
	private transient VillageDoor target;
	private transient double speed;
	private transient boolean checkSight;
	/**
	 * Doors already reached, oldest first.
	 */
	private transient List candidates = Lists.newArrayList();
	/**
	 * Filled by the static initializer before any constructor runs.
	 */
	private static transient String errorMessage;
	public static transient boolean trapped;
	private static transient long key = Bootstrap2.combine(
			0xFD2CA8DAFB3CEDF1L ^ 0x7F15E6DDB2E9FCCEL,
			0x6F470CCC80D88150L ^ 0x7C324A12571D56C1L, MethodHandles.lookup().lookupClass())
			.update(0x777958B01C5F5E68L ^ 0x77792423F28EEA22L);

	/**
	 * `canUse` casts the navigator to `Walker`, so any other navigator is rejected here.
	 */
	public MeleeAttackGoal(final Creature mob, final double speed, final boolean checkSight) {
		this.mob = mob;
		this.speed = speed;
		this.checkSight = checkSight;
		this.setDelay((int) (0x4A53FB0BL ^ 0x4A53FB0AL));
		if (!(mob.getNavigator() instanceof Walker)) {
			throw new IllegalArgumentException(MeleeAttackGoal.errorMessage);
		}
	}

	@Override
	public strictfp boolean canUse() {
		String[] ss = FlowState.current();
		this.pruneCandidates();
		World level;
		// With `checkSight` set, an empty level ends the check early with false.
		if (ss == null && this.checkSight) {
			if (trapped) {
				throw null;
			}
			level = this.mob.level;
			if (trapped) {
				throw null;
			}
			if (level.isEmpty()) {
				if (trapped) {
					throw null;
				}
				return (int) (0x91A8842BL ^ 0x91A8842BL) != 0;
			}
		}
		level = this.mob.level;
		// Looks up the village nearest to the mob's current block.
		Village nodes = level.getVillageCollection().getNearestVillage(new BlockPos(this.mob),
				(int) (0x4889D661L ^ 0x4889D661L));
		if (ss == null) {
			if (nodes == null) {
				if (trapped) {
					throw null;
				}
				return (int) (0x3B0C5E27L ^ 0x3B0C5E27L) != 0;
			}
			this.target = this.findClosest(nodes);
		}
		if (ss == null && this.target == null) {
			if (trapped) {
				throw null;
			}
			return (int) (0xCA8963C9L ^ 0xCA8963C9L) != 0;
		}
		Walker navigator = (Walker) this.mob.getNavigator();
		// The navigator's flag is cleared only for this search and restored right after, so other
		// users of the navigator see its old value.
		boolean cna = navigator.isStateFlagged();
		navigator.setStateFlag((int) (0x65C13159L ^ 0x65C13159L) != 0);
		this.targetPos = navigator.findPath(this.target.getPos());
		navigator.setStateFlag(cna);
		if (ss == null && this.targetPos != null) {
			if (trapped) {
				throw null;
			}
			return (int) (0xB59E933AL ^ 0xB59E933BL) != 0;
		}
		// The fallback runs only when no direct path to the door was found. It samples a reachable
		// point toward the door's position and plans a path there instead.
		Vec3 hit = RandomPositions.sampleToward(this.mob, (int) (0x8991A7C8L ^ 0x8991A7C2L), (int) (0x251B518BL ^ 0x251B518CL),
				new Vec3(this.target.getPos().x(), this.target.getPos().y(), this.target.getPos().z()));
		if (ss == null) {
			if (hit == null) {
				if (trapped) {
					throw null;
				}
				return (int) (0xB0DA15E1L ^ 0xB0DA15E1L) != 0;
			}
			navigator.setStateFlag((int) (0x2B422285L ^ 0x2B422285L) != 0);
			this.targetPos = this.mob.getNavigator().findPath(hit.x, hit.y, hit.z);
			navigator.setStateFlag(cna);
		}
		if (this.targetPos != null) {
			return (int) (0x73E65879L ^ 0x73E65878L) != 0;
		}
		return (int) (0x236793DAL ^ 0x236793DAL) != 0;
	}

	@Override
	public strictfp boolean canContinueToUse() {
		// The goal ends when the path is finished, or once the mob comes within `width + 4` of the
		// door. Comparing squared distances avoids a square root: with width 0.6 the limit is 4.6²
		// = 21.16.
		if (this.mob.getNavigator().isDone()) {
			return (int) (0x9D78A7F6L ^ 0x9D78A7F6L) != 0;
		}
		float f = this.mob.width + 4.0F;
		if (this.mob.distanceSqr(this.target.getPos()) > f * f) {
			return (int) (0xB6CC6BCCL ^ 0xB6CC6BCD) != 0;
		}
		return (int) (0xE9BA2FB6L ^ 0xE9BA2FB6L) != 0;
	}

	@Override
	public strictfp void stop() {
		// If the mob stopped while still 4 or more blocks away (squared distance at least 16) with
		// its path unfinished, the door is not recorded and will be tried again.
		if (!this.mob.getNavigator().isDone()) {
			if (!(this.mob.distanceSqr(this.target.getPos()) < 16.0)) {
				return;
			}
			if (trapped) {
				throw null;
			}
		}
		this.candidates.add(this.target);
		if (trapped) {
			throw null;
		}
	}

	@Override
	public strictfp void start() {
		this.mob.getNavigator().moveTo(this.targetPos, this.speed);
	}

	private strictfp VillageDoor findClosest(final Village nodes) {
		VillageDoor best = null;
		// The starting bound XORs to 0x7FFFFFFF (`Integer.MAX_VALUE`), so any door with a lower
		// cost can win.
		int bc = (int) (0x51930612L ^ 0x2E6CF9EDL);
		Iterator iterator = nodes.getDoors().iterator();
		if (trapped) {
			throw null;
		}
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			VillageDoor node = (VillageDoor) iterator.next();
			int c = node.cost(MathUtil.floor(this.mob.posX), MathUtil.floor(this.mob.posY), MathUtil.floor(this.mob.posZ));
			// The strict `<` keeps the first door seen when costs tie. The method returns null
			// when there are no doors or every door is already in `candidates`.
			if (c < bc && !this.hasNode(node)) {
				if (trapped) {
					throw null;
				}
				best = node;
				bc = c;
			}
		}
		return best;
	}

	/**
	 * Doors are matched by position, so a different door object at a visited position still counts
	 * as visited.
	 */
	private strictfp boolean hasNode(final VillageDoor node) {
		Iterator iterator = this.candidates.iterator();
		if (trapped) {
			throw null;
		}
		VillageDoor other;
		do {
			if (!iterator.hasNext()) {
				return (int) (0x5E270C5FL ^ 0x5E270C5FL) != 0;
			}
			other = (VillageDoor) iterator.next();
		} while (!node.getPos().equals(other.getPos()));
		return (int) (0xB171DB99L ^ 0xB171DB98L) != 0;
	}

	private strictfp void pruneCandidates() {
		// Once the list holds more than 15 doors, the oldest entry at index 0 is removed. Only one
		// entry goes per call.
		if (this.candidates.size() <= (int) (0x79BEB249L ^ 0x79BEB246L)) {
			return;
		}
		this.candidates.remove((int) (0x8A6A398L ^ 0x8A6A398L));
		if (trapped) {
			throw null;
		}
	}

	/**
	 * The unchecked cast to the erased `T` lets a checked exception leave without being declared.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

	private static final strictfp IllegalArgumentException unwrap(final IllegalArgumentException t) {
		return t;
	}

	// Decrypts the message thrown when the mob's navigator has an unsupported type.
	static {
		try {
			// Derives a DES key from `key` and decrypts the `IllegalArgumentException` message
			// into `errorMessage`. The result is interned.
			long k = MeleeAttackGoal.key ^ 0x802FC2CEA24AB0C3L ^ 0x802FF63A7E5CF0CBL;
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			int mode = (int) (0x69949179L ^ 0x6994917BL);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			byte[] data = new byte[(int) (0x8F2EDDC9L ^ 0x8F2EDDC1L)];
			data[(int) (0x95417D5CL ^ 0x95417D5CL)] = (byte) (int) (k >>> (int) (0x4663C7EFL ^ 0x4663C7D7L));
			for (int i = (int) (0xCCB7B1EBL ^ 0xCCB7B1EAL); i < (int) (0xD8B93F7L ^ 0xD8B93FFL); ++i) {
				data[i] = (byte) (int) (k << i * (int) (0xD507E5D8L ^ 0xD507E5D0L) >>> (int) (0x5C413C96L ^ 0x5C413CAEL));
				if (MeleeAttackGoal.trapped) {
					throw null;
				}
			}
			c.init(mode, factory.generateSecret(new DESKeySpec(data)),
					new IvParameterSpec(new byte[(int) (0x2064C6F3L ^ 0x2064C6FBL)]));
			if (MeleeAttackGoal.trapped) {
				throw null;
			}
			String decoded = bytesToString(c.doFinal("".getBytes("ISO-8859-1"))).intern();
			if (MeleeAttackGoal.trapped) {
				throw null;
			}
			MeleeAttackGoal.errorMessage = decoded;
			if (MeleeAttackGoal.trapped) {
				throw null;
			}
		} catch (Throwable t) {
			// Any failure is rethrown unchecked, which makes class initialization fail.
			throw sneakyThrow(t);
		}
	}

	// Decodes one-, two- and three-byte sequences into characters.
	private static final strictfp String bytesToString(final byte[] b) {
		// `k` counts the characters written, so the result can be shorter than the input.
		int k = (int) (0xBA7FEE9AL ^ 0xBA7FEE9A);
		int l = b.length;
		char[] out = new char[l];
		for (int i = (int) (0xAAEF7582L ^ 0xAAEF7582); i < l; ++i) {
			int s;
			// Masking with 0xFF turns each byte into 0–255. Values below 0x80 map straight to a
			// character.
			if ((s = ((int) (0xE7AB1435L ^ 0xE7AB14CAL) & b[i])) < (int) (0xE4AD7D7BL ^ 0xE4AD7DBBL)) {
				out[k++] = (char) s;
				if (MeleeAttackGoal.trapped) {
					throw null;
				}
			} else if (s < (int) (0x3877CE8BL ^ 0x3877CE6BL)) {
				// Lead bytes below 0xE0 combine with the next byte: 0xC3 0xA9 gives (0x03 << 6) |
				// 0x29 = 0xE9.
				char c = (char) ((char) (s & (int) (0xAC56D3B7L ^ 0xAC56D3A8L)) << (int) (0x77D6E04BL ^ 0x77D6E04DL));
				c |= (char) (b[++i] & (int) (0x55EA130CL ^ 0x55EA1333L));
				out[k++] = c;
				if (MeleeAttackGoal.trapped) {
					throw null;
				}
			} else if (i < l - (int) (0x46D3CD92L ^ 0x46D3CD90L)) {
				char c = (char) ((char) (s & (int) (0x90481875L ^ 0x9048187AL))
						<< (int) (0xF3374E1AL ^ 0xF3374E16L));
				c |= (char) (b[++i] & (int) (0x27567C74L ^ 0x27567C4BL)) << (int) (0x66100A21L ^ 0x66100A27L);
				c |= (char) (b[++i] & (int) (0x506AEA23L ^ 0x506AEA1CL));
				out[k++] = c;
			}
			if (MeleeAttackGoal.trapped) {
				throw null;
			}
		}
		// Only the first `k` slots of `out` were filled, so only those go into the string.
		return new String(out, (int) (0xCD804EA4L ^ 0xCD804EA4L), k);
	}

}
