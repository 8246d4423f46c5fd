package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import game.MapColor;

public class MaterialNode {
   public static transient MaterialNode leftNode;
   public static transient MaterialNode mapNode;
   public static transient MaterialNode emptyNode;
   public static transient MaterialNode indexNode;
   public static transient MaterialNode stringNode;
   public static transient MaterialNode innerNode;
   public static transient MaterialNode tailNode;
   public static transient MaterialNode tokenNode;
   public static transient MaterialNode endNode;
   private transient MapColor source;
   private transient boolean marked;
   public static transient MaterialNode listNode;
   public static transient MaterialNode startNode;
   public static transient MaterialNode pairNode;
   public static transient MaterialNode headNode;
   public static transient MaterialNode outerNode;
   public static transient MaterialNode wrapNode;
   public static transient MaterialNode flagNode;
   public static transient MaterialNode valueNode;
   public static transient MaterialNode strictNode;
   private static transient long seed = Bootstrap2.combine(0x1bb85017dc4df05aL ^ 0xc0a4b33a8815a1bfL, 0xf10ba0b5eefab58bL ^ 0x34ceda1fa128712L, MethodHandles.lookup().lookupClass()).update(0xd8b9d6cdc980f286L ^ 0xd8b99af7904b3cb6L);
   private transient boolean closed;
   public static transient MaterialNode cacheNode;
   public static transient MaterialNode rootNode;
   public static transient MaterialNode countNode;
   public static transient MaterialNode sizeNode;
   public static transient MaterialNode limitNode;
   private transient boolean ready;
   private transient boolean frozen;
   public static transient MaterialNode bodyNode;
   public static transient MaterialNode itemNode;
   public static transient MaterialNode keyNode;
   private transient int depth;
   public static transient MaterialNode lastNode;
   public static transient boolean tampered;
   private transient boolean enabled;
   public static transient MaterialNode baseNode;
   public static transient MaterialNode groupNode;
   public static transient MaterialNode chainNode;
   public static transient MaterialNode shiftNode;
   public static transient MaterialNode midNode;
   public static transient MaterialNode queueNode;
   public static transient MaterialNode idNode;
   public static transient MaterialNode spanNode;

   public strictfp boolean isBlank() {
      return true;
   }

   private strictfp MaterialNode markReady() {
      this.ready = true;
      return this;
   }

   public strictfp MapColor getSource() {
      return this.source;
   }

   public strictfp boolean isFrozen() {
      return this.frozen;
   }

   public strictfp boolean isClosed() {
      return this.closed;
   }

   protected strictfp MaterialNode freeze() {
      this.frozen = true;
      return this;
   }

   public strictfp boolean isEnabledNode() {
      return true;
   }

   public strictfp MaterialNode markClosed() {
      this.closed = true;
      return this;
   }

   static {
      startNode = new TransparentNode(MapColor.airColor);
      emptyNode = new MaterialNode(MapColor.grassColor);
      flagNode = new MaterialNode(MapColor.dirtColor);
      shiftNode = (new MaterialNode(MapColor.woodColor)).freeze();
      lastNode = (new MaterialNode(MapColor.stoneColor)).unfreeze();
      listNode = (new MaterialNode(MapColor.ironColor)).unfreeze();
      bodyNode = (new MaterialNode(MapColor.ironColor)).unfreeze().resetDepth();
      leftNode = (new LiquidNode(MapColor.waterColor)).withDepth();
      itemNode = (new LiquidNode(MapColor.tntColor)).withDepth();
      rootNode = (new MaterialNode(MapColor.foliageColor)).freeze().markReady().withDepth();
      tailNode = (new LogicNode(MapColor.foliageColor)).withDepth();
      outerNode = ((new LogicNode(MapColor.foliageColor)).freeze().withDepth()).markClosed();
      keyNode = new MaterialNode(MapColor.yellowColor);
      baseNode = (new MaterialNode(MapColor.clothColor)).freeze();
      indexNode = (new TransparentNode(MapColor.airColor)).withDepth();
      mapNode = new MaterialNode(MapColor.sandColor);
      sizeNode = (new LogicNode(MapColor.airColor)).withDepth();
      pairNode = (new LogicNode(MapColor.clothColor)).freeze();
      valueNode = (new MaterialNode(MapColor.airColor)).markReady().isSealedNode();
      spanNode = (new MaterialNode(MapColor.airColor)).isSealedNode();
      headNode = (new MaterialNode(MapColor.tntColor)).freeze().markReady();
      midNode = (new MaterialNode(MapColor.foliageColor)).withDepth();
      innerNode = (new MaterialNode(MapColor.iceColor)).markReady().isSealedNode();
      chainNode = (new MaterialNode(MapColor.iceColor)).isSealedNode();
      groupNode = ((new LogicNode(MapColor.snowColor)).markClosed().markReady().unfreeze()).withDepth();
      stringNode = (new MaterialNode(MapColor.snowColor)).unfreeze();
      cacheNode = (new MaterialNode(MapColor.foliageColor)).markReady().withDepth();
      strictNode = new MaterialNode(MapColor.clayColor);
      queueNode = (new MaterialNode(MapColor.foliageColor)).withDepth();
      tokenNode = (new MaterialNode(MapColor.foliageColor)).withDepth();
      limitNode = (new PortalNode(MapColor.airColor)).resetDepth();
      wrapNode = (new MaterialNode(MapColor.airColor)).withDepth();
      idNode = (new Node$1(MapColor.clothColor)).unfreeze().withDepth();
      countNode = (new MaterialNode(MapColor.stoneColor)).resetDepth();
      endNode = (new MaterialNode(MapColor.airColor)).unfreeze().resetDepth();
   }

   protected strictfp MaterialNode unfreeze() {
      this.enabled = false;
      return this;
   }

   protected strictfp MaterialNode resetDepth() {
      this.depth = 2;
      return this;
   }

   protected strictfp MaterialNode withDepth() {
      this.depth = 1;
      return this;
   }

   protected strictfp MaterialNode isSealedNode() {
      this.marked = true;
      return this;
   }

   private static final strictfp FlowException rethrowAs(FlowException e) {
      return e;
   }

   public MaterialNode(MapColor source) {
      this.enabled = (1836799351 ^ 1836799350) != 0;
      this.source = source;
   }

   public strictfp int getDepth() {
      return this.depth;
   }

   public strictfp boolean isEnabled() {
      return this.enabled;
   }

   public strictfp boolean check() {
      long key = seed ^ (0x6ee6155db187a0e0L ^ 0x6ee62c07b720fefbL);
      String[] flags = FlowState.current();
      try {
         boolean readyCheck = this.ready;
         if (flags != null) {
            return readyCheck;
         }

         if (readyCheck) {
            return false;
         }

         if (tampered) {
            throw null;
         }

         boolean enabledCheck = this.isEnabledNode();
         if (flags != null) {
            return enabledCheck;
         }

         if (tampered) {
            throw null;
         }

         if (!enabledCheck) {
            return false;
         }

         if (tampered) {
            throw null;
         }

         return true;
      } catch (FlowException e) {
         throw rethrowAs(e);
      }
   }

   public strictfp boolean isFlagged() {
      return (537167264 ^ 537167265) != 0;
   }

   public strictfp boolean isSealed() {
      return false;
   }
}
