package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;

public class Node {
   public static transient Node leftNode;
   public static transient Node mapNode;
   public static transient Node emptyNode;
   public static transient Node indexNode;
   public static transient Node stringNode;
   public static transient Node innerNode;
   public static transient Node tailNode;
   public static transient Node tokenNode;
   public static transient Node endNode;
   private transient MapColor source;
   private transient boolean marked;
   public static transient Node listNode;
   public static transient Node startNode;
   public static transient Node pairNode;
   public static transient Node headNode;
   public static transient Node outerNode;
   public static transient Node wrapNode;
   public static transient Node flagNode;
   public static transient Node valueNode;
   public static transient Node strictNode;
   private static transient long seed = Bootstrap2.combine(0x1bb85017dc4df05aL ^ 0xc0a4b33a8815a1bfL, 0xf10ba0b5eefab58bL ^ 0x34ceda1fa128712L, MethodHandles.lookup().lookupClass()).update(0xd8b9d6cdc980f286L ^ 0xd8b99af7904b3cb6L);
   private transient boolean closed;
   public static transient Node cacheNode;
   public static transient Node rootNode;
   public static transient Node countNode;
   public static transient Node sizeNode;
   public static transient Node limitNode;
   private transient boolean ready;
   private transient boolean frozen;
   public static transient Node bodyNode;
   public static transient Node itemNode;
   public static transient Node keyNode;
   private transient int depth;
   public static transient Node lastNode;
   public static transient boolean tampered;
   private transient boolean enabled;
   public static transient Node baseNode;
   public static transient Node groupNode;
   public static transient Node chainNode;
   public static transient Node shiftNode;
   public static transient Node midNode;
   public static transient Node queueNode;
   public static transient Node idNode;
   public static transient Node spanNode;

   public strictfp boolean isBlank() {
      return true;
   }

   private strictfp Node markReady() {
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

   protected strictfp Node freeze() {
      this.frozen = true;
      return this;
   }

   public strictfp boolean isEnabledNode() {
      return true;
   }

   public strictfp Node markClosed() {
      this.closed = true;
      return this;
   }

   static {
      startNode = new TransparentNode(MapColor.airColor);
      emptyNode = new Node(MapColor.grassColor);
      flagNode = new Node(MapColor.dirtColor);
      shiftNode = (new Node(MapColor.woodColor)).freeze();
      lastNode = (new Node(MapColor.stoneColor)).unfreeze();
      listNode = (new Node(MapColor.ironColor)).unfreeze();
      bodyNode = (new Node(MapColor.ironColor)).unfreeze().resetDepth();
      leftNode = (new LiquidNode(MapColor.waterColor)).withDepth();
      itemNode = (new LiquidNode(MapColor.tntColor)).withDepth();
      rootNode = (new Node(MapColor.foliageColor)).freeze().markReady().withDepth();
      tailNode = (new LogicNode(MapColor.foliageColor)).withDepth();
      outerNode = ((new LogicNode(MapColor.foliageColor)).freeze().withDepth()).markClosed();
      keyNode = new Node(MapColor.yellowColor);
      baseNode = (new Node(MapColor.clothColor)).freeze();
      indexNode = (new TransparentNode(MapColor.airColor)).withDepth();
      mapNode = new Node(MapColor.sandColor);
      sizeNode = (new LogicNode(MapColor.airColor)).withDepth();
      pairNode = (new LogicNode(MapColor.clothColor)).freeze();
      valueNode = (new Node(MapColor.airColor)).markReady().isSealedNode();
      spanNode = (new Node(MapColor.airColor)).isSealedNode();
      headNode = (new Node(MapColor.tntColor)).freeze().markReady();
      midNode = (new Node(MapColor.foliageColor)).withDepth();
      innerNode = (new Node(MapColor.iceColor)).markReady().isSealedNode();
      chainNode = (new Node(MapColor.iceColor)).isSealedNode();
      groupNode = ((new LogicNode(MapColor.snowColor)).markClosed().markReady().unfreeze()).withDepth();
      stringNode = (new Node(MapColor.snowColor)).unfreeze();
      cacheNode = (new Node(MapColor.foliageColor)).markReady().withDepth();
      strictNode = new Node(MapColor.clayColor);
      queueNode = (new Node(MapColor.foliageColor)).withDepth();
      tokenNode = (new Node(MapColor.foliageColor)).withDepth();
      limitNode = (new PortalNode(MapColor.airColor)).resetDepth();
      wrapNode = (new Node(MapColor.airColor)).withDepth();
      idNode = (new Node$1(MapColor.clothColor)).unfreeze().withDepth();
      countNode = (new Node(MapColor.stoneColor)).resetDepth();
      endNode = (new Node(MapColor.airColor)).unfreeze().resetDepth();
   }

   protected strictfp Node unfreeze() {
      this.enabled = false;
      return this;
   }

   protected strictfp Node resetDepth() {
      this.depth = 2;
      return this;
   }

   protected strictfp Node withDepth() {
      this.depth = 1;
      return this;
   }

   protected strictfp Node isSealedNode() {
      this.marked = true;
      return this;
   }

   private static final strictfp FlowException rethrowAs(FlowException e) {
      return e;
   }

   public Node(MapColor source) {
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
