package worldgen;

import common.Bootstrap2;

import java.lang.invoke.MethodHandles;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.AttributeModifier;
import world.BlockPos;
import __.Mob;
import __.Entity;
import game.Goal;
import game.TameableEntity;
import game.World;
import __.Navigation;

/*****************************************************************
 * The Creature class keeps an entity within a limited range of a
 * target position and lets a leash holder pull it along
 */
public abstract class Creature extends Mob {

  // Target
  private transient BlockPos target = BlockPos.ORIGIN;

  // Key of the encrypted string table
  private static transient long key = Bootstrap2.combine(0xb908ef51a4ecd6c2L ^ 0x9bdfb3b168cdc2f0L,
      0xda3bd14b898723d7L ^ 0x448f0b8a9f4dfa4bL, MethodHandles.lookup().lookupClass())
      .update(0xaf4468a0dae6c036L ^ 0xaf44ba2595a26f8bL);

  // Flag indicating whether the follow task is registered
  private transient boolean moved;

  private transient Goal followTask;

  // Maximum distance from the target, -1 when unlimited
  private transient float power = -1.0F;

  public static transient UUID modifierId;
  public static transient AttributeModifier modifier;

  static {
    try {
      long desKey = key ^ (0xf2c25248bc4cba70L ^ 0xf2c222b6489639f5L);
      Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (desKey >>> 56);
      int index = 1;
      while (index < 8) {
        keyBytes[index] = (byte) (desKey << index * 8 >>> 56);
        index++;
      }
      cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8]));
      String[] strings = new String[2];
      int count = 0;
      String data = "";
      int length = data.length();
      int chunkLength = 40;
      int offset = -1;
      // Each encrypted chunk is followed by the length of the next one
      while (true) {
        offset++;
        String chunk = data.substring(offset, offset + chunkLength);
        strings[count++] = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
        if ((offset += chunkLength) >= length) {
          break;
        }
        chunkLength = data.charAt(offset);
      }
      modifierId = UUID.fromString(strings[0]);
      modifier = new AttributeModifier(modifierId, strings[1], 2.0, 2).setSaved(false);
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public strictfp boolean canSpawnHere() {
    if (!super.canSpawnHere()) {
      return false;
    }
    if (!(this.getBlockPathWeight(new BlockPos(posX, getBoundingBox().minY, posZ)) >= 0.0F)) {
      return false;
    }
    return true;
  }

  public strictfp float getPower() {
    return this.power;
  }

  public Creature(final World world) {
    super(world);
    this.followTask = new ReturnHomeTask(this, 1.0);
  }

  public strictfp void resetPower() {
    this.power = -1.0F;
  }

  // Whether a range limit is set
  public strictfp boolean hasPower() {
    if (this.power != -1.0F) {
      return true;
    }
    return false;
  }

  // Checks whether the position lies within range of the target
  public strictfp boolean isReachable(final BlockPos position) {
    if (this.power == -1.0F)
      return true;
    if (this.target.distanceSq(position) < this.power * this.power)
      return true;
    return false;
  }

  // Called with the current distance to the leash holder
  protected strictfp void applyPower(final float distance) {
  }

  public strictfp float getBlockPathWeight(final BlockPos position) {
    return 0.0F;
  }

  /******************************************************************
   * Check whether the entity's own position lies within range of
   * the target
   */
  public strictfp boolean isSelfReachable() {
    return this.isReachable(new BlockPos(this));
  }

  /******************************************************************
   * Whether the entity currently has a path
   */
  public strictfp boolean isBlocked() {
    if (this.getNavigator().noPath()) {
      return false;
    }
    return true;
  }

  private static strictfp String decodeUtf8(final byte[] bytes) {
    int count = 0;
    int length;
    char[] chars = new char[length = bytes.length];
    int index = 0;
    while (index < length) {
      int value;
      if ((value = 0xFF & bytes[index]) < 0xC0) {
        chars[count++] = (char) value;
      } else if (value < 0xE0) {
        char high = (char) ((char) (value & 0x1F) << 6);
        index++;
        chars[count++] = (char) (high | (char) (bytes[index] & 0x3F));
      } else if (index < length - 2) {
        char high = (char) ((char) (value & 0x0F) << 12);
        index++;
        char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
        index++;
        chars[count++] = (char) (middle | (char) (bytes[index] & 0x3F));
      }
      index++;
    }
    return new String(chars, 0, count);
  }

  public strictfp BlockPos getHomePosition() {
    return this.target;
  }

  /*****************************************************************
   * Update the leash state and follow the leash holder.
   */
  @Override
  protected strictfp void updateLeash() {
    super.updateLeash();
    if (this.isLeashed() && this.getLeashHolder() != null && this.getLeashHolder().world == this.world) {
      final Entity holder = this.getLeashHolder();
      this.moveTo(new BlockPos((int) holder.posX, (int) holder.posY, (int) holder.posZ), 5);
      final float distance = this.getDistanceTo(holder);
      // Sitting tamed entities only break the leash when pulled too far
      if (this instanceof TameableEntity && ((TameableEntity) this).isSitting()) {
        if (distance > 10.0F) {
          this.clearLeash(true, true);
        }
        return;
      }
      if (!this.moved) {
        this.tasks.addTask(2, this.followTask);
        if (this.getNavigator() instanceof Navigation) {
          ((Navigation) this.getNavigator()).setAvoidsWater(false);
        }
        this.moved = true;
      }
      this.applyPower(distance);
      if (distance > 4.0F) {
        this.getNavigator().tryMoveToEntity(holder, 1.0);
      }
      // Pull the entity towards the holder
      if (distance > 6.0F) {
        double dx = (holder.posX - posX) / distance;
        double dy = (holder.posY - posY) / distance;
        double dz = (holder.posZ - posZ) / distance;
        motionX += dx * Math.abs(dx) * 0.4;
        motionY += dy * Math.abs(dy) * 0.4;
        motionZ += dz * Math.abs(dz) * 0.4;
      }
      if (distance > 10.0F)
        this.clearLeash(true, true);
      return;
    }
    if (!this.isLeashed() && this.moved) {
      this.moved = false;
      this.tasks.removeTask(this.followTask);
      if (this.getNavigator() instanceof Navigation) {
        ((Navigation) this.getNavigator()).setAvoidsWater(true);
      }
      this.resetPower();
    }
  }

  public strictfp void moveTo(final BlockPos target, final int power) {
    this.target = target;
    this.power = power;
  }

  /** getSensing under bot/Harvester's name. */
  public __.Sensing getFilter() {
    return getSensing();
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
