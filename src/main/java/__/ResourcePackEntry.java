/*
 * Builds a menu item from one Team. The constructor looks up the PlayerInfo for each member name
 * the network handler knows, then picks one at random and loads that player's skin texture into
 * handle, or a default skin when none was found. render draws a square tinted by the colour in the
 * team prefix's formatting, when there is one, and then two 8 by 8 regions of the 64 by 64 skin
 * texture. enter opens a PlayerTeleportEntry layer over the collected players, and hasChildren
 * reports whether there are any.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import render.GlState;
import client.GameClient;
import client.GuiElement;
import client.AbstractPlayer;
import client.DefaultSkins;
import client.FontRenderer;
import client.PlayerInfo;
import client.TextureLocation;
import common.FlowException;
import game.PlainTextComponent;
import game.Team;
import game.TextComponent;

final class ResourcePackEntry implements MenuObject {
   private transient Team pack;
   /**
    * Computed once when the class loads; each method XORs it with its own constant into a local
    * key that is not otherwise read in this class.
    */
   private static transient long cipherKey = Bootstrap2.combine(0x4cd47f2b48335745L ^ 0x183aebbfc1b554d8L, 0xf5c72a62b556cf80L ^ 0x26ee6142e02deca8L, MethodHandles.lookup().lookupClass()).update(0xde85e332ffd2d778L ^ 0xde85b3817f56fc3dL);
   private transient List resources;
   /**
    * Every check of this flag in the class throws a NullPointerException through throw null when
    * it is true.
    */
   public static transient boolean tamperFlag;
   private transient TextureLocation handle;


   @Override
   public void render(float brightness, int alpha) {
      long key = cipherKey ^ (0xf6ef607d1e1cfd0dL ^ 0xf6ef1bd9ee6a0728L);
      // Every branch here treats null as the normal path; a non-null value takes shortcut breaks
      // that skip the colour lookup and the skin drawing.
      String[] names = FlowState.current();
      int color = (int)((long)-814089771 ^ 814089770);
      // Holds only the formatting codes found in the prefix, so it is length-checked before charAt
      // is used.
      String location = FontRenderer.getFormatFromString(this.pack.getPrefix());
      int value;

      // Colour taken from the formatting code at index 1, -1 when there is none.
      resolve: {
         lookup: {
            try {
               value = location.length();
               if(names != null) {
                  break resolve;
               }

               if(value < (int)((long)858243773 ^ 858243775)) {
                  break lookup;
               }
            } catch (FlowException e) {
               throw entryPoint(e);
            }

            if(tamperFlag) {
               throw null;
            }

            // getColorCode turns the formatting character into a packed RGB int, which also
            // becomes value for the check below.
            color = GameClient.getInstance().textRenderer.getColorCode(location.charAt((int)((long)943462738 ^ 943462739)));
         }

         value = color;
      }

      head: {
         background: {
            try {
               if(names != null) {
                  break head;
               }

               // A negative value means no colour was found, so the tinted square is skipped and
               // drawing goes straight to the skin.
               if(value < 0) {
                  break background;
               }
            } catch (FlowException e) {
               throw entryPoint(e);
            }

            if(tamperFlag) {
               throw null;
            }

            // Each of red, green and blue is shifted out of color, masked to one byte, scaled to
            // 0..1 and multiplied by brightness. MathUtil.packRgb then repacks them, and the
            // shifted alpha is ORed in.
            GuiElement.drawRect(1.0, 1.0, 15.0, 15.0, MathUtil.packRgb((color >> (int)((long)-882218800 ^ -882218816) & (int)((long)-463687205 ^ -463687388)) / 255.0F * brightness, (color >> (int)((long)-603033894 ^ -603033902) & (int)((long)322991632 ^ 322991855)) / 255.0F * brightness, (color & (int)((long)-1471039180 ^ -1471039029)) / 255.0F * brightness) | alpha << (int)((long)554841070 ^ 554841078));
         }

         // handle is always set by the constructor, either to a player's skin or to the default
         // skin, so it is non-null here.
         GameClient.getInstance().getTextureManager().bind(this.handle);
         // Tints the texture by brightness and fades it by alpha scaled to 0..1.
         GlState.color(brightness, brightness, brightness, alpha / 255.0F);
         GuiElement.drawScaled((int)((long)705655032 ^ 705655034), (int)((long)-1539987119 ^ -1539987117), 8.0F, 8.0F, (int)((long)1364048925 ^ 1364048917), (int)((long)-1242765779 ^ -1242765787), (int)((long)-541104334 ^ -541104322), (int)((long)-377429449 ^ -377429445), 64.0F, 64.0F);
         // value is reused as the x position of the second draw.
         value = (int)((long)668712833 ^ 668712835);
      }

      GuiElement.drawScaled(value, (int)((long)-2019418266 ^ -2019418268), 40.0F, 8.0F, (int)((long)-633061738 ^ -633061730), (int)((long)1885561533 ^ 1885561525), (int)((long)877407357 ^ 877407345), (int)((long)-690167875 ^ -690167887), 64.0F, 64.0F);
   }

   @Override
   public void enter(Navigator visitor) {
      // Opens a new layer built from the players collected by the constructor.
      visitor.setLayer(new PlayerTeleportEntry(this.resources));
   }

   @Override
   public boolean hasChildren() {
      long key = cipherKey ^ (0xb1cfccf9730ec71aL ^ 0xb1cfedfad858a45fL);
      int result;

      try {
         // Empty means no known member of the team was found, and ResourcePackList.hasChildren
         // relies on this answer.
         if(this.resources.isEmpty()) {
            result = (int)((long)-1310135841 ^ -1310135841);
            if(tamperFlag) {
               throw null;
            }

            return result != 0;
         }
      } catch (FlowException e) {
         throw entryPoint(e);
      }

      result = (int)((long)1103785839 ^ 1103785838);
      return result != 0;
   }

   @Override
   public TextComponent getDrawable() {
      // The label is the team's name, not its prefix.
      return new PlainTextComponent(this.pack.getName());
   }

   public ResourcePackEntry(Team pack) {
      long key = cipherKey ^ (0x4eaa267f1f850e50L ^ 0x4eaa670a74549c82L);
      this.pack = pack;
      String[] names = FlowState.current();
      this.resources = Lists.newArrayList();
      // Iterates the team's member names, which are resolved against the network handler's player
      // list.
      Iterator iterator = pack.getMembers().iterator();
      FlowException failure;
      int state;

      try {
         // state 1 means test hasNext next, and state 0 means take the next name.
         if(names == null) {
            state = 1;
         } else {
            state = 0;
         }
      } catch (FlowException e) {
         failure = e;
         throw entryPoint(failure);
      }

      while(true) {
         Iterator current;
         advance: {
            if(state == 0) {
               try {
                  current = iterator;
                  if(names != null) {
                     break advance;
                  }
               } catch (FlowException e) {
                  failure = e;
                  break;
               }

               if(tamperFlag) {
                  throw null;
               }

               String name = (String)current.next();
               // Names without a PlayerInfo come back null and are skipped, so resources may end
               // up shorter than the member list.
               PlayerInfo resource = GameClient.getInstance().getNetHandler().getPlayerInfo(name);

               try {
                  if(resource == null) {
                     state = 1;
                     continue;
                  }

                  this.resources.add(resource);
               } catch (FlowException e) {
                  throw entryPoint(e);
               }

               if(tamperFlag) {
                  throw null;
               }

               state = 1;
               continue;
            }

            current = iterator;
         }

         boolean hasNext = current.hasNext();

         // Once all resources are read, load a random one or fall back to a default handle.
         while(!hasNext) {
            ResourcePackEntry self;
            fallback: {
               try {
                  self = this;
                  if(names != null) {
                     break fallback;
                  }

                  // hasNext is reused here to hold isEmpty.
                  hasNext = self.resources.isEmpty();
                  if(names != null) {
                     continue;
                  }
               } catch (FlowException e) {
                  throw entryPoint(e);
               }

               if(tamperFlag) {
                  throw null;
               }

               if(!hasNext) {
                  // resources is non-empty in this branch, so nextInt gets a positive bound; with
                  // 3 players it returns 0, 1 or 2.
                  String name = ((PlayerInfo)this.resources.get(new Random().nextInt(this.resources.size()))).getGameProfile().getName();

                  try {
                     // The skin location is derived from the name alone, and cacheFor starts
                     // loading it into that location.
                     this.handle = AbstractPlayer.skinLocationFor(name);
                     AbstractPlayer.cacheFor(this.handle, name);
                     if(names == null) {
                        return;
                     }
                  } catch (FlowException e) {
                     throw entryPoint(e);
                  }
               }

               self = this;
               if(tamperFlag) {
                  throw null;
               }
            }

            // Reached when no member resolved to a player.
            self.handle = DefaultSkins.getDefaultSkin();
            return;
         }

         state = 0;
      }

      throw entryPoint(failure);
   }

   /**
    * Returns its argument unchanged so callers can write throw entryPoint(e).
    */
   private static FlowException entryPoint(FlowException e) {
      return e;
   }
}
