/*
 * Carries one scoreboard entry between the play handler and the wire: an owner name, an objective
 * name kept in description, a kind of UPDATE or REMOVE, and a value. The constructors build an
 * update from a Score or a removal from a name. read and write use the same field order, so each
 * side decodes what the other encodes. Receiving it hands the entry to
 * ClientPlayHandler.handleEntry through process and apply.
 */
package game;

import common.Bootstrap2;
import common.FlowState;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import __.PacketBuffer;
import __.Packet;
import __.PacketHandler;
import game.Scoreboard.Objective;
import game.Scoreboard.Score;
import __.ClientPlayHandler;

public final class Entry implements Packet {
   public static boolean haltFlagTwo;
   private int                            value;
   private String                         name = "";
   private String                         description = "";
   private EntryKind                      kind;
   private static long cipherKey  = Bootstrap2.combine(0x1ac8a6d30bbf5baeL ^ 0xa9b04c2692ca7492L,
         0xa8d051f49732469aL ^ 0xebd117bb5de6eb69L, MethodHandles.lookup().lookupClass())
         .update(0x7bad7fda8c34b618L ^ 0x7bad2a6ef3af20a6L);

   public String getName() {
      return this.name;
   }

   /**
    * Removal from one objective: the objective's name is kept and the value stays 0, so an encoded
    * removal leaves the value out whenever FlowState.current() is null.
    */
   public Entry(String name, Objective objective) {
      this.name = name;
      this.description = objective.getName();
      this.value = 0;
      this.kind = EntryKind.REMOVE;
   }

   /**
    * The cast is unchecked, so a handler that is not a ClientPlayHandler ends in a
    * ClassCastException.
    */
   @Override
   public strictfp void process(PacketHandler handler) {
      this.apply((ClientPlayHandler)handler);
   }

   public EntryKind getKind() {
      return this.kind;
   }

   public void apply(ClientPlayHandler handler) {
      handler.handleEntry(this);
   }

   /**
    * Copies owner, objective name and points from the score; for example, a score of 7 for owner A
    * produces an UPDATE whose getIndex() returns 7.
    */
   public Entry(Score score) {
      this.name = score.getOwner();
      this.description = score.getObjective().getName();
      this.value = score.getPoints();
      this.kind = EntryKind.UPDATE;
   }

   /**
    * Leaves every field at its default so that read can fill them; kind stays null until then.
    */
   public Entry() {
   }

   @Override
   public void read(PacketBuffer buffer) throws IOException {
      long key = cipherKey ^ (0x295b3767d3bd78f5L ^ 0x295b0a11b2e4d328L);
      this.name = buffer.readString(40);
      String[] parts = FlowState.current();
      // Kind is read before the objective name because whether a value follows depends on it.
      this.kind = (EntryKind)buffer.readEnum(EntryKind.class);

      valueFollows: {
         this.description = buffer.readString(16);
         // When FlowState.current() is non-null the value is read for every kind, removals
         // included.
         if (parts != null) {
            break valueFollows;
         }

         // A removal carries no value
         if (this.kind == EntryKind.REMOVE) {
            return;
         }

         if (haltFlagTwo) {
            throw null;
         }
      }

      this.value = buffer.readVarInt();
   }

   @Override
   public strictfp void write(PacketBuffer buffer) throws IOException {
      long key = cipherKey ^ (0xd3bb20e5c7055d77L ^ 0xd3bb0367e6495cf4L);
      buffer.writeString(this.name);
      String[] parts = FlowState.current();
      // The order matches read exactly: name, kind, objective name, then the optional var-int
      // value.
      buffer.writeEnum(this.kind);

      PacketBuffer target;
      valueFollows: {
         target = buffer.writeString(this.description);
         if (parts != null) {
            break valueFollows;
         }

         // A removal carries no value
         if (this.kind == EntryKind.REMOVE) {
            return;
         }

         if (haltFlagTwo) {
            throw null;
         }

         target = buffer;
      }

      // With FlowState.current() non-null the value goes to the buffer returned by writeString;
      // otherwise it is written to buffer directly.
      target.writeVarInt(this.value);
   }

   public int getIndex() {
      return this.value;
   }

   /**
    * Removal carrying an empty objective name; like the other removal constructor, it leaves the
    * value at 0.
    */
   public Entry(String name) {
      this.name = name;
      this.description = "";
      this.value = 0;
      this.kind = EntryKind.REMOVE;
   }

   public String getDescription() {
      return this.description;
   }
}
