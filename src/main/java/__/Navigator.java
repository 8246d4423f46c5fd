/*
 * Maps nine on-screen slot indices onto the states of the current layer, paging six states at a
 * time by a cursor, and tracks which slot is selected. stateAt is the core lookup; states and
 * snapshot call it for all nine slots, and select and current call it for one. setLayer records a
 * snapshot of the old layer in history before switching and resets cursor and selection.
 * notifyOwner hands the navigator to the consumer given at construction.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.function.Consumer;

public final class Navigator {
   private transient int cursor;
   /**
    * Snapshots pushed by setLayer, one per layer change; nothing here removes them.
    */
   private transient List history = Lists.newArrayList();
   private transient MenuView layer = new EmptyLayer();
   /**
    * -1 means no slot is selected; setLayer puts it back to -1 on every layer change.
    */
   private transient int selected = -1;
   private transient Consumer owner;

   private static transient MenuObject titleState;
   public static transient MenuObject emptyState = new EmptyState();
   public static transient boolean disabled;
   private static transient MenuObject nextPage;
   private static transient MenuObject nextPageDisabled;
   private static transient MenuObject previousPage;
   /**
    * Each cursor step moves the layer window by six states, so cursor 2 makes slot 1 show state
    * 13; no range check is made here.
    */
   static final strictfp void setCursor(final Navigator navigator, final int cursor) {
      navigator.cursor = cursor;
   }
   /**
    * A first press on a slot only selects it; pressing the same slot again enters the state when
    * it has children, and otherwise keeps the same selection. Slots showing emptyState are
    * ignored.
    */
   public strictfp void select(final int index) {
      long key = decryptKey ^ 0x41956eb1d29ca071L ^ 0x419518e2f24dc42bL;
      MenuObject state = this.stateAt(index);
      try {
         if(state == emptyState)return;
         if(this.selected == index) {
            if(disabled)throw null;
            if(state.hasChildren()) {
               if(disabled)throw null;
               state.enter(this);
               if(disabled)throw null;
               return;
            }
         }
      } catch(LoadException e) {throw unwrap(e);}
      this.selected = index;
   }
   // Slot 0 holds the previous-page button once the cursor is past zero, slot 7 the next-page button
   // and slot 8 the title state; the other slots show the layer's states.
   public strictfp MenuObject stateAt(final int i) {
      long key = decryptKey ^ 0x6f768915a5ed8ef7L ^ 0x6f76a5e5653b555cL;
      String[] names = FlowState.current();
      // Example: cursor 1 and slot 3 give layer index 9.
      int slot = i + 6 * this.cursor;

      int position = this.cursor;
      if(names == null) {
         if(disabled)throw null;
         if(position > 0 && i == 0)return previousPage;
         position = i;
         // The next button turns disabled once slot 7's index reaches the state count, e.g. cursor
         // 0 with 7 states gives 7 >= 7.
         if(position == 7)return slot >= this.layer.states().size()?nextPageDisabled:nextPage;
         if(position == 8)return titleState;
         position = slot;
         if(position < 0)return emptyState;
      } else {
         if(position == 7) {if(disabled)throw null;return titleState;}
         position = slot;
         if(position < 0)return emptyState;
      }
      try {
         if(position < this.layer.states().size()) {
            // Null entries in the layer's list show as emptyState.
            MenuObject state = Objects.firstNonNull((MenuObject)this.layer.states().get(slot), emptyState);
            if(disabled)throw null;
            return state;
         }
      } catch(LoadException e) {throw unwrap(e);}
      return emptyState;
   }
   public strictfp void setLayer(final MenuView layer) {
      // The snapshot must be taken before the layer is replaced so that history keeps the old
      // layer with its states and selection.
      this.history.add(this.snapshot());this.layer = layer;this.selected = -1;this.cursor = 0;
   }
   public strictfp MenuView getLayer() {
      return this.layer;
   }
   public strictfp int getSelected() {
      return this.selected;
   }
   public Navigator(final Consumer owner) {
      this.owner = owner;
   }
   public strictfp List states() {
      List list = Lists.newArrayList();
      int index = 0;
      if(disabled)throw null;
      while(true) {
         try {
            // Stops after slot 8, so the list always holds nine entries.
            if(index > 8)
               return list;
         } catch (LoadException e) {
            throw unwrap(e);
         }
         list.add(this.stateAt(index));
         ++index;
      }
   }
   public strictfp MenuObject current() {
      // With no selection and cursor 0 the slot is -1, which maps to emptyState.
      return this.stateAt(this.selected);
   }
   public strictfp void notifyOwner() {
      this.owner.accept(this);
   }
   public strictfp MenuSnapshot snapshot() {
      return new MenuSnapshot(this.layer, this.states(), this.selected);
   }
   private static transient long decryptKey = Bootstrap2.combine(0xa7b28e83238def21L ^ 0x3e0133e0bc7c6208L, 0xdbb39a78534170d7L ^ 0x1ff05c734609fbb8L, MethodHandles.lookup().lookupClass()).update(0xe9b62c69bcc1d4L ^ 0xe9368938c09d25L);
   static {
      // The button and title states are created once and shared by all navigators.
      titleState = new TitleState();
      previousPage = new ButtonState(-1, true);
      nextPage = new ButtonState(1, true);
      nextPageDisabled = new ButtonState(1, false);
   }
   private static final strictfp LoadException unwrap(LoadException e) {return e;}
}
