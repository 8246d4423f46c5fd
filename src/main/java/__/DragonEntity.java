/*
 * Runs a flying multi-part boss that steers each tick toward a chosen player or a random point,
 * records its yaw and height in a 64-slot ring buffer, and places seven hitbox parts from that
 * history so the tail and wings trail its turns. tickMovement drives the wing-beat sound, crystal
 * handling, steering, thrust and drag, then positions the parts, pushes or damages nearby players
 * and clears blocks inside the body and head boxes; the result of that clearing changes the next
 * tick's speed. Hits on parts go through attackFromPart, which picks a new goal point and forwards
 * the damage to applyDamage. Death runs onDeathUpdate for 200 ticks, dropping experience and
 * building a portal. Sound, game-rule and part names come from a DES-encrypted static table,
 * decrypted on first use through method-handle call sites cached in Linkage cells.
 */
package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import com.google.common.collect.Lists;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import game.Block;
import game.Blocks;
import game.Material;
import game.Player;
import game.DamageSource;
import game.Attributes;
import game.Direction;
import game.DirectionalBlock;
import world.BlockPos;
import geometry.BoundingBox;
import game.MultiPartEntity;
import game.Monster;
import game.BossDisplayData;
import game.WyrmPart;
import game.Crystal;
import game.ParticleType;
import game.ExperienceOrb;
import game.EntityDamageSource;

public final class DragonEntity extends Mob
implements MultiPartEntity, Monster, BossDisplayData {
	
	/**
	 * Advanced each tick by a step that depends on speed; the cosine of 2π times this phase
	 * decides when the wing-beat sound plays.
	 */
	public transient float flapPhase;
	public transient float prevFlapPhase;
	/**
	 * Cleared by findNewTarget; while it is true, the steering code asks for a new target every
	 * tick.
	 */
	public transient boolean perching;
	/**
	 * When non-null, steering follows this entity's X/Z and a height above its box. When null, the
	 * goal is the fixed point targetX/Y/Z.
	 */
	private transient Entity target;
	/**
	 * Counts death-animation ticks; only onDeathUpdate changes it.
	 */
	public transient int ticks;
	/**
	 * Slot of the newest positionHistory entry. It stays -1 until the first movement tick fills
	 * every slot.
	 */
	public transient int historyIndex;
	/**
	 * Order is body, head, tail, wingLeft, wingRight, leftFoot, rightFoot, as built in the
	 * constructor; getParts returns this same array.
	 */
	public transient WyrmPart[] parts;
	public transient WyrmPart head;
	public transient WyrmPart body;
	public transient WyrmPart tail;
	public transient WyrmPart wingLeft;
	public transient WyrmPart wingRight;
	public transient WyrmPart leftFoot;
	public transient WyrmPart rightFoot;
	/**
	 * Goal point for steering. attackFromPart, findNewTarget and the per-tick chase and
	 * random-walk code overwrite it.
	 */
	public transient double targetX;
	public transient double targetY;
	public transient double targetZ;
	// Ring buffer of past yaw and height values.
	public transient double[][] positionHistory=new double[64][3];
	/**
	 * Crystal nearest within 32 blocks. It is rescanned with a 1-in-10 chance each tick, and it
	 * becomes null when none is found.
	 */
	public transient Crystal nearestCrystal;
	/**
	 * Holds 11 encrypted entries as ISO-8859-1 strings. stringCache holds the decrypted text at
	 * the same index and is filled lazily.
	 */
	private static transient String[] stringTable;
	private static transient String[] stringCache;
	/**
	 * Base secret mixed from Bootstrap2. Each method XORs it with its own constant to form the
	 * long key passed to its string lookups, and the static initializer derives the table's DES
	 * key from it the same way.
	 */
	private static transient long keySeed=Bootstrap2.combine(0xde86d2c8e7db3ff0L^0xdf979f85a3e263cfL,
			0xa6a3d2cee0624d4L^0xfaeee4d7cf0106bL,MethodHandles.lookup().lookupClass())
			.update(0x974c0bc52e03d329L^0x974c4345c1ed9f30L);
	/**
	 * Maps a thread id to that thread's [Cipher, SecretKeyFactory, IvParameterSpec] trio, so a
	 * stateful Cipher is re-initialised only by the thread that owns it.
	 */
	private static transient Map threadCipherCache;
	/**
	 * Set from destroyBlocks: true when the body or head box met a block that stayed in place. On
	 * the next tick it halves the flap step and scales the carried velocity by 0.8.
	 */
	public transient boolean brokeBlocks;
	public static transient boolean abortFlag;
	
	static {
		try {
			// Sets up a DES/CBC/PKCS5Padding decryptor with an all-zero IV. Its 8-byte key is the
			// seed's bytes from most to least significant, and it decrypts every table entry once
			// at class load.
			threadCipherCache=new HashMap<>(13);
			long seed=keySeed^(0x918db0e2da7c5428L^0x918d9c44700aaa89L);
			
			Cipher cipher=Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKeyFactory factory=SecretKeyFactory.getInstance("DES");
			
			byte[] key=new byte[8];
			key[0]=(byte)(seed>>>56);
			// Shifting left by 8k and then unsigned-right by 56 isolates byte k counted from the
			// top, so key[0..7] is the seed in big-endian order.
			for (int k=1; k<8; k++) key[k]=(byte)(seed<<(k*8)>>>56);
			
			cipher.init(Cipher.DECRYPT_MODE,factory.generateSecret(new DESKeySpec(key)),
					new IvParameterSpec(new byte[8]));
			
			String[] table=new String[11];
			int c=0;
			
			// The table is stored in two chunks; the first entry of each chunk is 16 chars long,
			// every later entry is preceded by its length.
			String chunk="";
			int chunkLength="".length();
			int entryLength=16;
			int pos=-1;
			boolean secondChunk=false;
			
			// pos starts at -1 and is pre-incremented, so the first entry starts at offset 0.
			// After each entry, the char at pos gives the next entry's length, and the next
			// pre-increment steps past that length char. When one chunk ends, the loop resets for
			// the second chunk, and it stops after the second chunk.
			while (true) {
				pos++;
				String cmp=chunk.substring(pos,pos+entryLength);
				// Entries are decrypted as raw bytes, then decoded by decodeModifiedUtf8 and
				// interned, so equal texts share one instance.
				table[c++]=decodeModifiedUtf8(cipher.doFinal(cmp.getBytes("ISO-8859-1"))).intern();
				
				if ((pos+=entryLength)<chunkLength) {
					entryLength=chunk.charAt(pos);
					continue;
				}
				if (secondChunk) break;
				
				secondChunk=true;
				chunk="";
				chunkLength="".length();
				entryLength=16;
				pos=-1;
			}
			stringTable=table;
			// Sized to match the table; index i caches the decrypted form of stringTable[i].
			stringCache=new String[11];
		} catch(Throwable t){ throw rethrow(t); }
	}
	
	@Override
	protected strictfp String getEntityString() {
		return lookupEntityString(-1012575287^-1012576533,0xaf61c35dccd44c1aL^
				0xa843f4957fae954dL^(keySeed^(0x86e88f3bf53e0f58L^0x86e886aaadee5c12L)));
	}
	
	private strictfp float wrapAngle(final double d) {
		return (float)MathUtil.wrapDegrees(d);
	}
	
	@Override
	public strictfp boolean attackFromPart(WyrmPart part, DamageSource source, float f) {
		long secretKey=keySeed^
				(0xf1761c1952ca8488L^0xf1760c7e5094a37cL);
		
		// Hits on any part except the body are reduced to a quarter plus one; for example, 20
		// becomes 6, while body hits keep their full value.
		if (part!=body) f=f/4.0F+1.0F;
		
		final float yaw, comp, yawRad;
		yawRad=this.rotYaw*3.1415927F/180.0F;
		yaw=MathUtil.sin(yawRad);
		comp=MathUtil.cos(yawRad);
		
		// The new goal is 5 blocks ahead along the facing direction (sin(yaw) on X, -cos(yaw) on
		// Z, the same convention tickMovement uses), with ±1 block of jitter on X and Z and 1 to 4
		// blocks of height above the current position.
		this.targetX=this.posX+yaw*5.0F+
				(this.random.nextFloat()-0.5F)*2.0F;
		this.targetY=this.posY+this.random.nextFloat()*3.0F+1.0;
		
		this.targetZ=this.posZ-comp*5.0F+
				(this.random.nextFloat()-0.5F)*2.0F;
		// Dropping the target makes steering head for the fixed point just chosen instead of
		// chasing an entity.
		this.target=null;
		
		// Only damage caused by a player or by a projectile reaches applyDamage. The method
		// reports true even when the damage is ignored.
		if (source.getTrueSource() instanceof Player||
				source.isProjectile()) this.applyDamage(source,f);
		
		return true;
	}
	
	/**
	 * Bytes below 0xC0 map straight to a char. Bytes 0xC0 to 0xDF take 5 bits plus 6 bits from the
	 * next byte; for example, C3 A9 gives (0x03<<6)|0x29 = 0xE9. Higher lead bytes take 4+6+6
	 * bits. The output length j never exceeds the input length.
	 */
	private static final strictfp String decodeModifiedUtf8(final byte[] data) {
		int j=0;
		final char[] chars=new char[data.length];

		for (int i=0; i<chars.length; i++) {
			int a=(0x0ff) & data[i];
			if (a<0x0c0) chars[j++]=(char)a;
			else if (a<0x0e0) {
				char fPart=(char)(a&0x01f);
				fPart<<=0x6;
				char sPart=(char)(data[++i]&0x03f);

				chars[j++]=(char)(fPart|sPart); }
			else if (i<chars.length-2) {
				char fPart=(char)(a&0x0f);
				fPart<<=0xc;

				char sPart=(char)(data[++i]&0x03f);
				sPart<<=0x6;
				char tPart=(char)(data[++i]&0x03f);

				chars[j++]=(char)(fPart|sPart|tPart);
			}
		}
		return new String(chars,0,j);
	}
	
	@Override
	public strictfp World getWorld() {
		return this.world;
	}
	
	@Override
	protected strictfp void onDeathUpdate() {
		long secretKey=keySeed^
				(0xeb6447d459a1dd30L^0xeb6417d16e87c682L);
		
		++this.ticks;
		// From tick 180 through 200, one dragon-breath particle spawns per tick, up to ±4 blocks
		// on X/Z and ±2 around a point 2 blocks above the dragon.
		if (this.ticks>=180&&this.ticks<=200) {
			float a=(this.random.nextFloat()-0.5F)*8.0F;
			float b=(this.random.nextFloat()-0.5F)*4.0F;
			float c=(this.random.nextFloat()-0.5F)*8.0F;
			
			this.world.spawnParticle(ParticleType.dragonBreath,
					this.posX+a,this.posY+2.0+b,this.posZ+c,
					0.0,0.0,0.0,new int[0]);
		}
		
		// This game rule, looked up by its decrypted name, gates both experience drops below.
		boolean bool=this.world.getGameRules().getBoolean(lookupDeathRule(-554780976^-554772259,
				0x4c7dc122982ba09aL^0x1754731f1ce5c21dL^secretKey));
		
		// On the server, every fifth tick after 150 (155, 160, …, 200, ten rounds in all), 1000
		// experience is split into orbs. getXpSplit gives each orb's share, and the loop runs
		// until nothing is left.
		if (!this.world.remote&&this.ticks>150&&this.ticks%5==0&&bool) {
			int i=1000;
			while (i>0) {
				int j=ExperienceOrb.getXpSplit(i);
				i-=j;
				this.world.spawnEntity(new ExperienceOrb(this.world,this.posX,
						this.posY,this.posZ,j));
			}
		}
		// The world event is played once, on the first death tick, and only on the server.
		if (!this.world.remote&&this.ticks==1) {
			this.world.playEvent(1018,new BlockPos(this),0);
		}
		// Each death tick lifts the dragon by 0.1 and spins it 20°. prevRotYaw is set to the same
		// value, so the spin is not blended between frames.
		this.addMotion(0.0,0.10000000149011612,0.0);
		this.prevRotYaw=this.rotYaw+=20.0F;
		// At tick 200 the server drops 2000 more experience (if the rule allows), builds the
		// portal at height 64 under the dragon, and removes the entity.
		if (this.ticks==200&&!this.world.remote) {
			int j=2000;
			if (bool) while (j>0) {
				int k=ExperienceOrb.getXpSplit(j);
				j-=k;
				this.world.spawnEntity(new ExperienceOrb(this.world,this.posX,
						this.posY,this.posZ,k));
			}
			this.buildExitPortal(new BlockPos(this.posX,64.0,this.posZ));
			this.setDead();
		}
	}
	
	private strictfp void findNearestCrystal() {
		long secretKey=keySeed^
				(0xc29b8396a5821e02L^0xc29b934e3304762aL);
		
		// An active tracked crystal costs the dragon 10 body damage on the server, and the crystal
		// is then forgotten. An inactive one heals 1 health every 10 ticks while health is below
		// maximum.
		if (this.nearestCrystal!=null) {
			if (this.nearestCrystal.active) {
				if (!this.world.remote) this.attackFromPart(this.
						body,DamageSource.causeMobDamage((Mob)null),10.0F);
				this.nearestCrystal=null;
			}else if (this.ticksExisted%10==0)
				if (this.getHealth()<this.getMaxHealth())
			this.setHealth(this.getHealth()+1.0F);
		}
		
		// The scan keeps the crystal with the smallest squared distance inside a box grown 32
		// blocks each way. If no crystal is found, the previous one is replaced by null.
		if (this.random.nextInt(10)==0) {
			float f=32.0F;
			List list=this.world.getEntities(Crystal.class,
					this.getEntityBoundingBox().grow(f,f,f));
			Crystal entity=null;
			double d=Double.MAX_VALUE;
			
			Iterator it=list.iterator();
			while (it.hasNext()) {
				Crystal entity1=(Crystal)it.next();
				double d1=entity1.getDistanceSq(this);
				if (d1<d) { d=d1; entity=entity1; }
			}
			this.nearestCrystal=entity;
		}
	}
	
	/**
	 * Each Player in the list takes 10 mob damage and is passed to attackPlayer. Other entities
	 * are skipped.
	 */
	private strictfp void applyDamageToEntities(final List list) {
		Iterator it=list.iterator();
		while (it.hasNext()) {
			Entity entity=(Entity)it.next();
			if (entity instanceof Player) {
				entity.attackEntityFrom(DamageSource.
						causeMobDamage(this),10.0F);
				attackPlayer(this,entity);
			}
		}
	}
	
	/**
	 * Used as the removeIf filter in findNewTarget, so spectators are never picked as targets.
	 */
	private static final strictfp boolean shouldRemove(final Player mortal) {
		return mortal.isSpectator();
	}
	
	private strictfp void pushPlayers(final List list) {
		// The push origin is the horizontal centre of the head's box, the midpoint of min and max
		// on X and Z.
		final double doubles[]=new double[2];
		
		doubles[0]=(this.head.getEntityBoundingBox().minX+
				this.head.getEntityBoundingBox().maxX);
		
		doubles[0]/=2.0;
		doubles[1]=(this.head.getEntityBoundingBox().minZ+
				this.head.getEntityBoundingBox().maxZ);
		
		doubles[1]/=2.0;
		Iterator it=list.iterator();
		
		while (it.hasNext()) {
			Entity entity=(Entity)it.next();
			if (entity instanceof Player) {
				double a=entity.posX-doubles[0];
				double b=entity.posZ-doubles[1];
				
				// len is the squared distance, so the push magnitude is 4/distance. A player 2
				// blocks east is pushed by 2/4·4 = 2 on X, plus a fixed upward push of 0.2.
				double len=a*a+b*b;
				
				entity.addVelocity(a/len*4.0,
						0.20000000298023224,b/len*4.0);
			}
		}
	}
	
	@Override
	public strictfp float getEyeHeight() {
		return 5.0F;
	}
	
	@Override
	public strictfp Entity[] getParts() {
		return this.parts;
	}
	
	/**
	 * Calls the inherited attackEntityFrom directly, skipping this class's override and its
	 * direct-entity check. attackFromPart and attackEntityFrom both rely on this.
	 */
	protected strictfp boolean applyDamage(DamageSource damageSource,float f) {
		return super.attackEntityFrom(damageSource,f);
	}
	
	private strictfp boolean destroyBlocks(BoundingBox boundingBox) {
		long secretKey=keySeed^
				(0x688cc2481f90f000L^0x688cb326eb0be09bL);
		
		int i=MathUtil.floor(boundingBox.minX);
		int j=MathUtil.floor(boundingBox.minY);
		int k=MathUtil.floor(boundingBox.minZ);
		int l=MathUtil.floor(boundingBox.maxX);
		
		int i1=MathUtil.floor(boundingBox.maxY);
		int j1=MathUtil.floor(boundingBox.maxZ);

		// flag: a block was left standing; flag1: a block was removed
		boolean flag=false;
		boolean flag1=false;

		// Bounds are floored and inclusive; a box from 0.5 to 3.2 on X covers block columns 0
		// through 3.
		for (int k1=i; k1<=l; ++k1) {
			for (int l1=j; l1<=i1; ++l1) {
				for (int i2=k; i2<=j1; ++i2) {
					BlockPos pos=new BlockPos(k1,l1,i2);
					Block block=this.world.getBlockState(pos).getBlock();

					// Obsidian, end stone, stone, bedrock and iron bars are never removed, and
					// nothing is removed when the game rule is off; both cases set flag. Other
					// non-air blocks are set to air.
					if (block.getMaterial()!=Material.AIR) {
						if (block==Blocks.obsidian||block==Blocks.endStone||
								block==Blocks.stone||block==Blocks.bedrock||
								block==Blocks.ironBars||!this.world.getGameRules().
								getBoolean(lookupBlockRule(2074777047^2074777218,0xd906a0b66c2dec16L^
										0xe71f4adc09cde8e4L^secretKey))) flag=true; 
						else flag1=this.world.setBlockToAir(pos)||flag1;
					}
				}
			}
		}
		// One portal particle appears at a random point inside the box when at least one block was
		// removed.
		if (flag1) {
			double d0=boundingBox.minX+(boundingBox.
					maxX-boundingBox.minX)*this.random.nextFloat();
			
			double d1=boundingBox.minY+(boundingBox.
					maxY-boundingBox.minY)*this.random.nextFloat();
			
			double d2=boundingBox.minZ+(boundingBox.
					maxZ-boundingBox.minZ)*this.random.nextFloat();
			
			this.world.spawnParticle(ParticleType.portal,d0,d1,d2,
					0.0,0.0,0.0,new int[0]);
		}
		// Returns whether any solid block stayed in place, which tickMovement stores in
		// brokeBlocks.
		return flag;
	}
	
	@Override
	public strictfp boolean canBeCollidedWith() {
		return false;
	}
	
	private static final strictfp String decryptString27(final int key0,final long key1) {
		try {
			// The table index is key0 XOR the low 15 bits of key1 XOR 815. It has to land in 0 to
			// 10; any exception goes through rethrow.
			int realKey=key0^(int)(key1&0x7fffL)^815;
			if (DragonEntity.stringCache[realKey]==null) {
				Object[] ciphers;
				
				try {
					Long threadId=Thread.currentThread().getId();
					ciphers=(Object[])threadCipherCache.get(threadId);
					
					// Each thread builds its cipher trio once and reuses it. The key, however, is
					// rebuilt on every cache miss, because each call site passes its own key1.
					if (ciphers==null) {
						ciphers=new Object[3];
						final Cipher cipher=Cipher.
								getInstance("DES/CBC/PKCS5Padding");
						
						ciphers[0]=cipher;
						
						final SecretKeyFactory factory=SecretKeyFactory.
								getInstance("DES");
						
						ciphers[1]=factory;
						
						final byte[] iv=new byte[8];
						ciphers[2]=new IvParameterSpec(iv);
						threadCipherCache.put(threadId,ciphers);
					}
				}catch(Exception e){ throw new RuntimeException(" /trolmoment4595",e); }
				final byte[] key=new byte[8];
				
				// The DES key is key1's eight bytes in big-endian order, the same byte extraction
				// the static initializer uses.
				key[0]=(byte)(key1>>>56);
				
				for (int i=1; i<8; i++)
					key[i]=(byte)(key1<<(i*8)>>>56);
				
				final DESKeySpec keySpec=new DESKeySpec(key);
				
				final SecretKey secretKey=((SecretKeyFactory)(ciphers[1]))
						.generateSecret(keySpec);
				
				Cipher cipher=(Cipher)(ciphers[0]);
				cipher.init(Cipher.DECRYPT_MODE,secretKey,
						(IvParameterSpec)(ciphers[2]));
				
				final byte[] encrypted=stringTable[realKey]
						.getBytes("ISO-8859-1");
				
				// Once decrypted, the string is cached, so later calls with the same index return
				// it without touching the cipher.
				stringCache[realKey]=decodeModifiedUtf8(cipher.doFinal(encrypted));
			}
			return stringCache[realKey];
		}catch (Throwable throwable) { throw rethrow(throwable); }
	}
	
	private static final strictfp FlowException passThrough(final FlowException cause) {
		return cause;
	}
	
	private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup,
			final MutableCallSite mCallSite,final String string2,final Object[] objects) {
		// Runs only on a call site's first invocation. It decrypts the string, then points the
		// site at a constant handle that ignores its (int, long) arguments, so later calls return
		// the string directly.
		final String string=decryptString27(((Integer)objects[0]),((Long)objects[1]));
		final MethodHandle mHandle=MethodHandles.constant(String.class,string);
		
		mCallSite.setTarget(MethodHandles.dropArguments(mHandle,
				0,int.class,long.class));
		
		return string;
	}
	
	@Override
	public strictfp boolean attackEntityFrom(DamageSource damageSource,float f) {
		long secretKey=keySeed^
				(0x843478833e1fdd88L^0x8434219f6bf2533aL);
		
		// Only damage from an EntityDamageSource whose isDirectEntity is true is applied; the
		// empty statement drops every other source. The method returns false in both cases.
		if (!(damageSource instanceof EntityDamageSource)
				||!((EntityDamageSource) damageSource).isDirectEntity());
		else {
			this.applyDamage(damageSource,f);
		}
		return false;
	}
	
	private strictfp void buildExitPortal(BlockPos pos) {
		int j=4;
		
		double d0=12.25;
		double d1=6.25;
		
		// Layers -1 to 32 fill a disc with squared radius at most 12.25 (radius 3.5). Layer -1
		// gets bedrock where the squared radius is at most 6.25. Layer 0 gets glowstone inside
		// that and a bedrock ring outside it; for example, offset (1,2) gives 5 (glowstone) and
		// (2,2) gives 8 (bedrock). Layers 1 to 32 are ice.
		for (int i1=-1; i1<=32; ++i1) {
			for (int k=-j; k<=j; ++k) {
				for (int l=-j; l<=j; ++l) {
					double d2=k*k+l*l;
					if (d2<=d0) {
						BlockPos pos1=pos.add(k,i1,l);
						if (i1<0) {
							if (d2<=d1)
								this.world.setBlockState(pos1,Blocks.bedrock.getDefaultState());
						}else if (i1>0) this.world.setBlockState(pos1,Blocks.ice.getDefaultState());
						else if (d2>d1)
							this.world.setBlockState(pos1,Blocks.bedrock.getDefaultState());
						else this.world.setBlockState(pos1,Blocks.glowstone.getDefaultState());
					}
				}
			}
		}
		// The centre column then gets bedrock at -1, 0, +2 and +3, four stairs around +2 each
		// facing back toward the column, and a torch at +4. The block at +1 keeps what the loop
		// placed there.
		this.world.setBlockState(pos,Blocks.bedrock.getDefaultState());
		this.world.setBlockState(pos.down(),Blocks.bedrock.getDefaultState());
		BlockPos pos1=pos.up(2);
		
		this.world.setBlockState(pos1,Blocks.bedrock.getDefaultState());
		this.world.setBlockState(pos1.north(),Blocks.oakStairs.
				getDefaultState().withProperty(DirectionalBlock.defaultValue,Direction.south));
		
		this.world.setBlockState(pos1.south(),Blocks.oakStairs.
				getDefaultState().withProperty(DirectionalBlock.defaultValue,Direction.north));
		
		this.world.setBlockState(pos1.west(),Blocks.oakStairs.
				getDefaultState().withProperty(DirectionalBlock.defaultValue,Direction.east));
		
		this.world.setBlockState(pos1.east(),Blocks.oakStairs.
				getDefaultState().withProperty(DirectionalBlock.defaultValue,Direction.west));
		
		this.world.setBlockState(pos.up(3),Blocks.bedrock.getDefaultState());
		this.world.setBlockState(pos.up(4),Blocks.torch.getDefaultState());
	}
	
	@Override
	protected strictfp String getAmbientSound() {
		return lookupAmbientSound(2144679376^2144695793,0x6860c47fb445c3d9L^0x6b0e5bf09d9832e7L^
				(keySeed^(0xf0b831805c44240aL^0xf0b875c6ca628223L)));
	}
	
	private strictfp void findNewTarget() {
		long secretKey=keySeed^
				(0xd3f160b9e80719e5L^0xd3f1292067c21d5aL);
		
		this.perching=false;
		// Copies the player list so that removing spectators leaves the world's own list
		// untouched.
		List list=Lists.newArrayList(this.world.playerEntities);
		list.removeIf((Predicate<Player>)DragonEntity::shouldRemove);
		
		// With a 50% chance, a random non-spectator player becomes the target. With no eligible
		// players, the code always falls through to a random point.
		if (this.random.nextInt(2)==0&&!list.isEmpty()) {
			this.target=(Entity)list.get(this.random.nextInt(list.size()));
			return;
		}
		// Pick random points until one lies more than 10 blocks away.
		while (true) {
			this.targetX=0.0;
			// The random point lies in X and Z from -60 to 60 around the world origin, not around
			// the dragon, with height from 70 to 120. It is redrawn until its squared distance
			// exceeds 100, that is, more than 10 blocks away.
			this.targetY=70.0F+this.random.nextFloat()*50.0F;
			this.targetZ=0.0;
			this.targetX+=(double)(this.random.nextFloat()*120.0F-60.0F);
			this.targetZ+=(double)(this.random.nextFloat()*120.0F-60.0F);
			
			double d0=this.posX-this.targetX;
			double d1=this.posY-this.targetY;
			double d2=this.posZ-this.targetZ;
			
			if (d0*d0+d1*d1+d2*d2>100.0) {
				this.target=null;
				break;
			}
		}
	}
	
	@Override
	public strictfp void kill() {
		this.setDead();
	}
	
	@Override
	protected strictfp void initDefaults() {
		super.initDefaults();
		// Raises the base maximum health to 200 after the inherited defaults are set.
		this.getAttributeInstance(Attributes.MAX_HEALTH).setBaseValue(200.0);
	}
	
	public DragonEntity(final World world) {
		super(world);
		long secretKey=keySeed^
				(0x89a2b06e4000bf03L^0x89a2bb27fd5b8829L);
		
		
		// -1 tells the first movement tick to fill the whole history with the current yaw and
		// height.
		this.historyIndex=-1;
		
		WyrmPart[] parts=new WyrmPart[7];
		
		// Part names come from decrypted strings. The sizes given here hold only until the first
		// movement tick, which resets every part's width and height.
		this.body=parts[0]=new WyrmPart(this,lookupBodyName(-1195699766^-1195681163,
				0xaaed2bd5ff445d59L^0x87263a35dea636fbL^secretKey),6.0F,6.0F);
		
		this.head=parts[1]=new WyrmPart(this,lookupHeadName(330725484^330705320,
				0x9c54237c617c914fL^0xfd02c7586c05609cL^secretKey),8.0F,8.0F);
		
		this.tail=parts[2]=new WyrmPart(this,lookupTailName(-1620842757^-1620851431,
				0x4343bf3971ab08a2L^0x591a933705698b54L^secretKey),4.0F,4.0F);
		
		this.wingLeft=parts[3]=new WyrmPart(this,lookupWingLeftName(1704705665^1704702281,
				0x4204cd5603d08cdcL^0xfe5498134a62305L^secretKey),4.0F,4.0F);
		
		this.wingRight=parts[4]=new WyrmPart(this,lookupWingRightName(-1770261703^-1770259215,
				0x4dee7c999181330dL^0xff84ea6f79cd4L^secretKey),4.0F,4.0F);
		
		this.leftFoot=parts[5]=new WyrmPart(this,lookupLeftFootName(-1609491981^-1609491683,
				0xfdba54b2befb2620L^0xc88175905c3c84deL^secretKey),4.0F,4.0F);
		
		this.rightFoot=parts[6]=new WyrmPart(this,lookupRightFootName(682889149^682889415,
				0x927555727be257f0L^0x8bbecfee99636899L^secretKey),4.0F,4.0F);
		
		this.parts=parts;
		
		this.setHealth(this.getMaxHealth());
		this.setSize(16.0F,8.0F);
		
		this.persistenceRequired=true;
		// The entity is marked invulnerable and persistent, and its first goal height is 100.
		this.invulnerable=true;
		
		this.targetY=100.0D;
		this.canUpdate=true;
	}
	
	private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup,
			final String string2,final MethodType methodType) {
		
		// The call site starts with a handle that collects its arguments into an Object[] and
		// prepends lookup, site and name, so the first call reaches bootstrapConstant, which then
		// swaps the target for a constant.
		MutableCallSite mcs=new MutableCallSite(methodType);
		
		try {
			MethodHandle mHandle=constantBootstrap().asCollector(Object[].class,
					methodType.parameterCount());
			
			Object[] objects=new Object[3];
			
			objects[0]=lookup;
			objects[1]=mcs;
			objects[2]=string2;
			
			mHandle=MethodHandles.insertArguments(mHandle,0,objects);
			mHandle=MethodHandles.explicitCastArguments(mHandle,methodType);
			
			mcs.setTarget(mHandle);
		} catch(Exception e) { throw new RuntimeException
				(" /trolmoment4595"+" : "+string2+" : "+methodType.toString(),e); }
		return mcs;
	}
	
	@Override
	protected strictfp void entityInit() {}
	
	public strictfp double[] interpolatePosition(final int a,float partialTicks) {
		long secretKey=keySeed^
				(0x2f582f8cdbfe1c1eL^0x2f5867bc86f94013L);
		
		// A dead dragon uses partialTicks 0. After the inversion below, that blends fully to the
		// older entry.
		if (this.getHealth()<=0.0F) partialTicks=0.0F;
	    partialTicks=1.0F-partialTicks;
		
	    // Masking with 63 wraps indices around the 64-slot buffer. For example, with historyIndex
	    // 2 and a=5, newer is 61 and older is 60.
	    final int newer=this.historyIndex-a&63;
	    final int older=this.historyIndex-a-1&63;
		
		final double[] doubles=new double[3];
		final double d0=this.positionHistory[newer][0];
		// The yaw difference is wrapped before blending, so blending 350° toward 10° passes
		// through 0° instead of sweeping back across 180°. With partialTicks 1.0, as every caller
		// passes, the newer entry is returned unchanged.
		final double d1=MathUtil.wrapDegrees(this.
				positionHistory[older][0]-d0);
		
		doubles[0]=d0+d1*partialTicks;
		
		final double d2=this.positionHistory[newer][1];
		final double d3=this.positionHistory[older][1]-d2;
		
		doubles[1]=d2+d3*partialTicks;
		doubles[2]=this.positionHistory[newer][2]+(this.
				positionHistory[older][2]-this.positionHistory[newer][2])*partialTicks;
		
		return doubles;
	}
	
	@Override
	public strictfp void tickMovement() {
		long secretKey=keySeed^
				(0x9537d92b7434d072L^0x953797720c0be03cL);
		
		// On the usual path verify is null. A non-null value from FlowState.current() makes the
		// labelled blocks below skip the sound, the death check and the history write, and take
		// the alternate branches.
		String[] verify=FlowState.current();
		
		float f;
		float div;
		prepare: {
			int cmp;
			checked: {
				flap: {
					// The client plays the wing-beat sound when the flap cosine rises through
					// -0.3: the previous value must be at most -0.3, the current value at least
					// -0.3, and the entity must not be silent.
					cmp=this.world.remote?1:0;
					if (verify!=null) break checked;
					if (cmp==0) break flap;
					
					float f1=MathUtil.cos
							(this.flapPhase*3.1415927F*2.0F);
					
					float f2=MathUtil.cos
							(this.prevFlapPhase*3.1415927F*2.0F);
					
					cmp=f2<-0.3F?-1:f2==-0.3F?0:1;
					if (verify!=null) break checked;
					if (cmp>0) break flap;
					
					cmp=f1>-0.3F?1:f1==-0.3F?0:-1;
					if (verify!=null) break checked;
					if (cmp<0) break flap;
					
					cmp=this.isSilent()?1:0;
					if (verify!=null) break checked;
					if (cmp!=0) break flap;
					
					this.world.playSound(this.posX,this.
							posY,this.posZ,lookupFlapSound(495283918^495283217,
							0x10dd4791a70d4155L^0x63b1643c22cb64f0L^secretKey),
							5.0F,0.8F+this.random.nextFloat()*0.3F,false);
				}
				// Updated only after the comparison above, so the sound check sees last tick's
				// phase.
				this.prevFlapPhase=this.flapPhase;
				f=this.getHealth();
				div=0.0F;
				if (verify!=null) break prepare;
				cmp=f<div?-1:f==div?0:1;
			}
			// At zero or negative health, a portal particle spawns and the tick ends before any
			// movement.
			if (cmp<=0) {
				float a=(this.random.nextFloat()-0.5F)*8.0F;
				float b=(this.random.nextFloat()-0.5F)*4.0F;
				float c=(this.random.nextFloat()-0.5F)*8.0F;
				
				this.world.spawnParticle(ParticleType.portal,
						this.posX+a,this.posY+2.0+b,this.posZ+c,
						0.0,0.0,0.0,new int[0]);
				if (verify==null) return;
			}
			this.findNearestCrystal();
			
			// The flap step is 0.2 / (horizontal speed·10 + 1) · 2^motionY. At horizontal speed
			// 0.5 and motionY 0 that gives 0.2/6 ≈ 0.033, and climbing at motionY 1 doubles it.
			f=0.2F;
			div=MathUtil.sqrt(this.motionX*this.motionX+
					this.motionZ*this.motionZ)*10.0F+1.0F;
		}
		
		float f1=f/div*(float)Math.pow(2.0,this.motionY);
		if (verify==null&&this.brokeBlocks) this.flapPhase+=f1*0.5F;
		else this.flapPhase+=f1;
		
		this.rotYaw=MathUtil.wrapDegrees(this.rotYaw);
		// While isFlapping reports true, the phase is pinned at 0.5 and the tick ends, before any
		// history, steering or part updates.
		int index=this.isFlapping()?1:0;
		if (verify==null) {
			if (index!=0) {
				this.flapPhase=0.5F;
				return;
			}
			// On the first tick every slot gets the current yaw and height, so interpolation never
			// reads untouched zero entries.
			if (this.historyIndex<0)
			for (int i=0; i<this.positionHistory.length; i++) {
				this.positionHistory[i][0]=this.rotYaw;
				this.positionHistory[i][1]=this.posY;
			}
			this.historyIndex=index=this.historyIndex+1;
		}
		
		update: {
			if (verify==null) {
				// The index wraps from 64 to 0 before the newest yaw and height are written.
				if (index==this.positionHistory.length) {
					this.historyIndex=0;
				}
				this.positionHistory[this.historyIndex][0]=this.rotYaw;
				this.positionHistory[this.historyIndex][1]=this.posY;
				
				index=this.world.remote?1:0;
			}
			
			if (index!=0) {
				if (verify!=null) break update;
				
				// The client moves a 1/interpSteps share toward the server-sent position and
				// angles. With 3 steps left and 6 blocks to go, it moves 2 blocks this tick.
				if (this.interpSteps>0){
					double d0=this.posX+(super.targetX-this.posX)/this.interpSteps;
					double d1=this.posY+(super.targetY-this.posY)/this.interpSteps;
					double d2=this.posZ+(super.targetZ-this.posZ)/this.interpSteps;
					double d3=MathUtil.wrapDegrees(this.targetYawRaw-this.rotYaw);
					this.rotYaw=(float)(this.rotYaw+d3/this.interpSteps);
					this.pitch=(float)(this.pitch+(this.targetPitch-this.pitch)/
							this.interpSteps);
					this.interpSteps-=1;
					this.setPosition(d0,d1,d2);
					this.setRotation(this.rotYaw,this.pitch);
				}
			}else{
				// d0 to d2 are the offsets to the goal before it is updated this tick, and d3 is
				// their squared length.
				double d0=this.targetX-this.posX;
				double d1=this.targetY-this.posY;
				double d2=this.targetZ-this.posZ;
				
				double d3=d0*d0+d1*d1+d2*d2;
				
				if (verify==null&&this.target!=null){
					this.targetX=this.target.posX;
					this.targetZ=this.target.posZ;
					double d4=this.targetX-this.posX;
					double d5=this.targetZ-this.posZ;
					double d6=Math.sqrt(d4*d4+d5*d5);
					// The chase height is the target's box bottom plus 0.4 + horizontalDistance/80
					// - 1, capped at 10. At 80 blocks the result is 0.4, and right overhead it is
					// -0.6.
					double d7=0.4000000059604645+d6/80.0-1.0;
					
					if (d7>10.0) d7=10.0;
					this.targetY=this.target.getEntityBoundingBox().minY+d7;
				}else{
					// Without a target, the goal point random-walks with a Gaussian step of
					// standard deviation 2 per tick.
					if (verify==null) this.targetX+=this.random.nextGaussian()*2.0;
					this.targetZ+=this.random.nextGaussian()*2.0;
				}
				// A new target is chosen when the goal is within 10 blocks or beyond 150 (squared
				// 100 and 22500), or when the dragon is perching, in water or has collided
				// vertically.
				if (verify!=null||this.perching||d3<100.0||d3>22500.0||
						this.inWater||this.collidedVertically) this.findNewTarget();
				
				// The climb slope is vertical over horizontal distance, clamped to ±0.6, so
				// motionY changes by at most 0.06 per tick.
				double climb=d1/MathUtil.sqrt(d0*d0+d2*d2);
				float maxClimb=0.6F;
				double clamped=MathUtil.clamp(climb,-maxClimb,maxClimb);
				this.motionY+=clamped*0.10000000149011612;
				this.rotYaw=MathUtil.wrapDegrees(this.rotYaw);
				
				// The desired heading, 180 - atan2(dx, dz) in degrees, minus the current yaw,
				// wrapped to ±180 and limited to ±50 per tick.
				double turn=MathUtil.wrapDegrees(180.0
						-MathUtil.atan2(d0,d2)*180.0/3.141592653589793-this.rotYaw);
				if (verify==null) {
					if (turn>50.0) turn=50.0;
					if (turn<-50.0) turn=-50.0;
				}else if (!(turn>=50.0)) turn=-50.0;
				
				Vec3 toTarget=new Vec3(this.targetX-this.posX,
						this.targetY-this.posY,this.targetZ-this.posZ).normalize();
				double facingZ=-MathUtil.cos(this.rotYaw*3.1415927F/180.0F);
				Vec3 facing=new Vec3(MathUtil.sin(this.rotYaw*3.1415927F/180.0F),
						this.motionY,facingZ).normalize();
				
				// Maps the dot product of facing and the direction to the goal from [-1, 1] to
				// [-1/3, 1]. Facing straight at the goal gives 1, perpendicular gives 1/3, and
				// negatives are clamped to 0.
				float alignment=((float)facing.dotProduct(toTarget)+0.5F)/1.5F;
				float speed=alignment;
				float speedBase=0.0F;
				if (verify==null) {
					if (alignment<0.0F) alignment=0.0F;
					this.randomYawVelocity*=0.8F;
					speed=MathUtil.sqrt(this.motionX*this.motionX+
							this.motionZ*this.motionZ)*1.0F;
					speedBase=1.0F;
				}
				float turnDamping=speed+speedBase;
				
				double horizontal=Math.sqrt(this.motionX*this.motionX+
						this.motionZ*this.motionZ)*1.0+1.0;
				double num=horizontal;
				double den=40.0;
				if (verify==null) {
					if (horizontal>40.0) horizontal=40.0;
					// Yaw velocity decays by 0.8 each tick and gains
					// turn·0.7/horizontal/(speed+1), where horizontal is speed+1 capped at 40;
					// only 10% of it turns the body each tick, so faster flight turns more slowly.
					this.randomYawVelocity=(float)(this.randomYawVelocity+turn*(0.699999988079071/horizontal/turnDamping));
					this.rotYaw+=this.randomYawVelocity*0.1F;
					num=2.0;
					den=horizontal+1.0;
				}
				// forward = 2/(horizontal+1). At rest horizontal is 1, so the thrust is
				// 0.06·alignment; at high speed forward nears 0 and the thrust nears 0.06 whatever
				// the alignment.
				float forward=(float)(num/den);
				float thrust=0.06F;
				this.moveRelative(0.0F,-1.0F,thrust*(alignment*forward+(1.0F-forward)));
				
				// The current velocity goes to addMotion, scaled by 0.8 on the usual path when the
				// last tick met a block that stayed in place.
				if (verify==null&&this.brokeBlocks) this.addMotion(this.motionX*0.800000011920929,
						this.motionY*0.800000011920929,this.motionZ*0.800000011920929);
				else this.addMotion(this.motionX,this.motionY,this.motionZ);
				
				// Horizontal drag ranges from 0.8 when velocity points against the facing to 0.95
				// when it points along it. Vertical velocity always keeps 0.91.
				float drag=0.8F+0.15F*(((float)new Vec3(this.motionX,this.motionY,
						this.motionZ).normalize().dotProduct(facing)+1.0F)/2.0F);
				this.motionX*=(double)drag;
				this.motionZ*=(double)drag;
				this.motionY*=0.9100000262260437;
			}
			
			this.prevRotYaw=this.rotYaw;
			// Part sizes are reset every tick, overriding the sizes set in the constructor.
			this.body.width=3.0F;
			this.body.height=3.0F;
			this.tail.width=2.0F;
			this.tail.height=2.0F;
			this.wingLeft.width=2.0F;
			this.wingLeft.height=2.0F;
			this.wingRight.width=2.0F;
			this.wingRight.height=2.0F;
			this.head.width=3.0F;
			this.head.height=5.0F;
			this.leftFoot.width=2.0F;
			this.leftFoot.height=4.0F;
			this.rightFoot.width=3.0F;
			this.rightFoot.height=4.0F;
		}
		
		// Pitch comes from the height change between 10 and 5 ticks ago, 10° per block; a 1-block
		// climb gives 10°, about 0.175 radians. cosPitch and sinPitch tilt the body and tail
		// offsets.
		float pitchAngle=(float)(this.interpolatePosition(5,1.0F)[1]
				-this.interpolatePosition(10,1.0F)[1])*10.0F/180.0F*3.1415927F;
		float cosPitch=MathUtil.cos(pitchAngle);
		float sinPitch=-MathUtil.sin(pitchAngle);
		float yawRad=this.rotYaw*3.1415927F/180.0F;
		float sinYaw=MathUtil.sin(yawRad);
		float cosYaw=MathUtil.cos(yawRad);
		
		// The head sits 0.5 ahead along the yaw. The feet sit 4.5 blocks to each side and 2 blocks
		// up.
		this.head.onUpdate();
		this.head.setLocationAndAngles(this.posX+sinYaw*0.5F,this.posY,
				this.posZ-cosYaw*0.5F,0.0F,0.0F);
		this.leftFoot.onUpdate();
		this.leftFoot.setLocationAndAngles(this.posX+cosYaw*4.5F,
				this.posY+2.0,this.posZ+sinYaw*4.5F,0.0F,0.0F);
		this.rightFoot.onUpdate();
		this.rightFoot.setLocationAndAngles(this.posX-cosYaw*4.5F,
				this.posY+2.0,this.posZ-sinYaw*4.5F,0.0F,0.0F);
		
		// On the server, while not recently hurt, players in a box around each foot (grown 4, 2, 4
		// and lowered 2) are pushed, and players within 1 block of the body take damage.
		if (verify==null&&!this.world.remote&&this.hurtTime==0) {
			this.pushPlayers(this.world.getEntitiesExcluding(this,
					this.leftFoot.getEntityBoundingBox().grow(4.0,2.0,4.0).offset(0.0,-2.0,0.0)));
			this.pushPlayers(this.world.getEntitiesExcluding(this,
					this.rightFoot.getEntityBoundingBox().grow(4.0,2.0,4.0).offset(0.0,-2.0,0.0)));
			this.applyDamageToEntities(this.world.getEntitiesExcluding(this,
					this.body.getEntityBoundingBox().grow(1.0,1.0,1.0)));
		}
		
		double[] ds=this.interpolatePosition(5,1.0F);
		double[] ds1=this.interpolatePosition(0,1.0F);
		float sinTurn=MathUtil.sin(this.rotYaw*3.1415927F/180.0F
				-this.randomYawVelocity*0.01F);
		float cosTurn=MathUtil.cos(this.rotYaw*3.1415927F/180.0F
				-this.randomYawVelocity*0.01F);
		
		this.body.onUpdate();
		// The body sits 5.5 blocks along the yaw, shifted by -0.01·randomYawVelocity radians so it
		// swings out during turns, and is tilted by the pitch.
		this.body.setLocationAndAngles(this.posX+sinTurn*5.5F*cosPitch,
				this.posY+(ds1[1]-ds[1])*1.0+sinPitch*5.5F,
				this.posZ-cosTurn*5.5F*cosPitch,0.0F,0.0F);
		
		// Tail, left wing and right wing form a chain 2, 4 and 6 blocks plus 1.5 behind, each
		// angled by the yaw from 12, 14 and 16 ticks back, so they follow the path the dragon has
		// already turned through.
		for (int i=0; i<3; i++) {
			WyrmPart part=null;
			if (i==0) part=this.tail;
			if (verify==null) {
				if (i==1) part=this.wingLeft;
				if (i==2) part=this.wingRight;
			}else if (i==1) part=this.wingRight;
			
			double[] ds2=this.interpolatePosition(12+i*2,1.0F);
			float angle=this.rotYaw*3.1415927F/180.0F+this.wrapAngle(ds2[0]-ds[0])
					*3.1415927F/180.0F*1.0F;
			float sinAngle=MathUtil.sin(angle);
			float cosAngle=MathUtil.cos(angle);
			float offset=1.5F;
			float distance=(i+1)*2.0F;
			
			part.onUpdate();
			part.setLocationAndAngles(this.posX-(sinYaw*offset+sinAngle*distance)*cosPitch,
					this.posY+(ds2[1]-ds[1])*1.0-(distance+offset)*sinPitch+1.5,
					this.posZ+(cosYaw*offset+cosAngle*distance)*cosPitch,0.0F,0.0F);
		}
		
		// The non-short-circuit | makes both boxes run destroyBlocks, even when the body box alone
		// already sets the result.
		if (verify!=null||!this.world.remote)
			this.brokeBlocks=this.destroyBlocks(this.body.getEntityBoundingBox())
					|this.destroyBlocks(this.head.getEntityBoundingBox());
	}
	
	/**
	 * The unchecked cast lets checked throwables leave without a throws clause. It always throws;
	 * the return type only lets callers write throw rethrow(t).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * Each lookup method owns one Linkage cell. The first call builds the call site through
	 * callSiteBootstrap and stores it, or stores the LinkageError so every later call rethrows the
	 * same error. The site's target is then invoked with (p0, p1).
	 */
	private static String lookupEntityString(int p0, long p1) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 1 caches the handle of the call-site bootstrap. Reflective failures are turned into
	 * LinkageErrors by Linkage.failure, so a failure is stored and rethrown like any other.
	 */
	private static MethodHandle callSiteBootstrap() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(DragonEntity.class, "", callSiteBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}
	
	private static MethodType callSiteBootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(CallSite.class, parameters);
	}
	
	/**
	 * Matches the (int, long) arguments that bootstrapConstant drops, and Linkage.site checks a
	 * new site's target against this type.
	 */
	private static MethodType stringSiteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}
	
	private static String lookupDeathRule(int p0, long p1) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static String lookupBlockRule(int p0, long p1) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static String lookupAmbientSound(int p0, long p1) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static String lookupBodyName(int p0, long p1) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static String lookupHeadName(int p0, long p1) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static String lookupTailName(int p0, long p1) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static String lookupWingLeftName(int p0, long p1) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static String lookupWingRightName(int p0, long p1) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static String lookupLeftFootName(int p0, long p1) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static String lookupRightFootName(int p0, long p1) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	/**
	 * Cell 12 caches the handle that bootstrapCallSite binds as each site's first target, with the
	 * same stored-error handling as cell 1.
	 */
	private static MethodHandle constantBootstrap() {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, MethodHandles.lookup().findStatic(DragonEntity.class, "", constantBootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(12, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}
	
	private static MethodType constantBootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
		return MethodType.methodType(Object.class, parameters);
	}
	
	private static String lookupFlapSound(int p0, long p1) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(callSiteBootstrap(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}
	
	private static final class Linkage {
		/**
		 * Fourteen write-once cells: cells 1 and 12 hold bootstrap handles, and the other cells
		 * hold one call site per lookup method.
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(14);
		final Object value;
		final LinkageError error;
		
		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}
		
		static Linkage keep(int cell, Object value, LinkageError error) {
			// compareAndSet from null keeps the first stored value. When two threads race, both
			// get back the winner's entry.
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}
		
		Object get() {
			// A cell that stored a failure throws the same error instance on every access.
			if (error != null) {
				throw error;
			}
			return value;
		}
		
		/**
		 * Invokes the bootstrap with (lookup, name, type). It rejects a result that is not a
		 * CallSite or whose target type differs from arguments[2], lets Errors through, and wraps
		 * anything else in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
		
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				// Requires at least two parameters with a Lookup first, and casts the bootstrap's
				// result through an identity handle for the class given in arguments[2].
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}
		
		static LinkageError failure(ReflectiveOperationException thrown) {
			// A LinkageError cause is returned as is. Otherwise the exception is mapped to
			// IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
			// IncompatibleClassChangeError as the default, and the underlying cause (or the
			// exception itself) is attached.
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}
		
		/**
		 * The same unchecked-cast rethrow used by rethrow, so lookup methods can pass on any
		 * throwable unchanged.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
	
}
