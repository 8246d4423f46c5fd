package client;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import mod.core.Bar;
import mod.core.BarKind;
import mod.core.RenderUtil;

@SuppressWarnings("unchecked")
public final class Notifications {

   transient CopyOnWriteArrayList entries;
   private static transient long seed = Bootstrap2.combine(0xe3b23b70d99c006fL ^ 0xb02636af9998209aL,
         0xd5cb42228d3fb679L ^ 0xa8b5b1085edc0254L, MethodHandles.lookup().lookupClass())
         .update(0xd8d52ab1f271cd65L ^ 0xd8d5f50e1f56cf02L);
   private static transient Map threadCache = new HashMap((int) ((long) 1059187913 ^ 1059187908));
   private static transient String[] decoded;
   private transient float widthHint = (0 |10);
   public static transient boolean abortFlag;
   private static transient int[] kindOrdinalCache;
   private static transient String[] strings;
   private transient float heightHint = (0 |10);

   static {
      try {
         long key = seed ^ (0xad481b86e5105736L ^ 0xad4837a30c3951b3L);
         Cipher instance;
         Cipher cipher = instance = Cipher.getInstance("DES/CBC/PKCS5Padding");
         int mode = (int) ((long) 907546205 ^ 907546207);
         SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
         byte[] keyBytes = new byte[(int) ((long) -101424882 ^ -101424890)];
         keyBytes[(int) ((long) -491524618 ^ -491524618)] = (byte) (int) (key >>> (int) ((long) 1845092430 ^ 1845092470));
         int k = (int) ((long) 286165292 ^ 286165293);
         while(k < (int) ((long) 935999107 ^ 935999115)) {
            keyBytes[k] = (byte) (int) (key << k * (int) ((long) 1860445762 ^ 1860445770)
                  >>> (int) ((long) -300372242 ^ -300372266));
            k++;
            if(abortFlag) {
               throw null;
            }
         }
         cipher.init(mode, factory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[(int) ((long) -1705223960 ^ -1705223968)]));
         String[] values = new String[(int) ((long) 829143133 ^ 829143128)];
         int count = (int) ((long) -854860866 ^ -854860866);
         String data = "";
         int length = ""
               .length();
         int chunk = (int) ((long) 596886386 ^ 596886378);
         int offset = (int) ((long) -1141064511 ^ 1141064510);
         parse:
         while(true) {
            offset++;
            String piece = data.substring(offset, offset + chunk);
            int pass = (int) ((long) 1788582709 ^ -1788582710);
            if(abortFlag) {
               throw null;
            }
            do {
               String value = bytesToString(instance.doFinal(piece.getBytes("ISO-8859-1"))).intern();
               switch(pass) {
               case 0:
                  values[count++] = value;
                  if((offset += chunk) < length) {
                     chunk = data.charAt(offset);
                     if(abortFlag) {
                        throw null;
                     }
                     break;
                  }
                  strings = values;
                  decoded = new String[(int) ((long) 120925281 ^ 120925284)];
                  if(abortFlag) {
                     throw null;
                  }
                  break parse;
               default:
                  values[count++] = value;
                  if((offset += chunk) < length) {
                     chunk = data.charAt(offset);
                     if(abortFlag) {
                        throw null;
                     }
                     continue parse;
                  }
                  data = "";
                  length = ""
                        .length();
                  chunk = (int) ((long) -1726156073 ^ -1726156033);
                  offset = (int) ((long) -1061497790 ^ 1061497789);
                  break;
               }
               offset++;
               piece = data.substring(offset, offset + chunk);
               pass = (int) ((long) -1530180442 ^ -1530180442);
            } while(!abortFlag);
            throw null;
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   public Notifications() {
      this.entries = new CopyOnWriteArrayList();
   }

   // Resolves the encrypted string for a call site and binds it as a constant target.
   private static final strictfp Object link(final MethodHandles.Lookup lookup, final MutableCallSite site,
         final String name, final Object[] args) {
      String value = decryptString(((Integer) args[(int) ((long) 536013067 ^ 536013067)]).intValue(),
            ((Long) args[(int) ((long) -1843817471 ^ -1843817472)]).longValue());
      MethodHandle handle = MethodHandles.constant(String.class, value);
      Class[] types = new Class[(int) ((long) 1235436432 ^ 1235436434)];
      types[(int) ((long) 1948450726 ^ 1948450726)] = int.class;
      types[(int) ((long) -293912904 ^ -293912903)] = long.class;
      site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -1000532962 ^ -1000532962), types));
      return value;
   }

   public strictfp void add(Bar bar) {
      this.entries.add(bar);
   }

   private static final strictfp String bytesToString(final byte[] bytes) {
      int count = (int) ((long) -830920220 ^ -830920220);
      int length;
      char[] chars = new char[length = bytes.length];
      int index = (int) ((long) -590500175 ^ -590500175);
      while(index < length) {
         int value;
         if((value = (int) ((long) 1833078798 ^ 1833079025) & bytes[index]) < (int) ((long) -317699675 ^ -317699739)) {
            chars[count++] = (char) value;
            if(abortFlag) {
               throw null;
            }
         } else if(value < (int) ((long) 1678873709 ^ 1678873741)) {
            char high = (char) ((char) (value & (int) ((long) 1577023866 ^ 1577023845))
                  << (int) ((long) -1801702356 ^ -1801702358));
            index++;
            char combined = (char) (high | (char) (bytes[index] & (int) ((long) -426993308 ^ -426993317)));
            chars[count++] = combined;
            if(abortFlag) {
               throw null;
            }
         } else if(index < length - (int) ((long) 914336317 ^ 914336319)) {
            char high = (char) ((char) (value & (int) ((long) -1663418538 ^ -1663418535))
                  << (int) ((long) -1719260774 ^ -1719260778));
            index++;
            char middle = (char) (high | (char) (bytes[index] & (int) ((long) -1200245252 ^ -1200245309))
                  << (int) ((long) -474599857 ^ -474599863));
            index++;
            char combined = (char) (middle | (char) (bytes[index] & (int) ((long) -440088610 ^ -440088607)));
            chars[count++] = combined;
         }
         index++;
         if(abortFlag) {
            throw null;
         }
      }
      return new String(chars, (int) ((long) 1759500891 ^ 1759500891), count);
   }

   private static final strictfp boolean shouldRemove(final Bar bar) {
      try {
         long key = seed ^ (0x6a99f28b60984cf0L ^ 0x6a99fedf7baa7d78L);
         int result;
         FlowException failure;
         try {
            if(!bar.tags()
                  .contains(stringSite0((int) ((long) 1514468385 ^ 1514442005),
                  0x991b003c0c88f9d1L ^ 0xb2db8deacc4cbf90L ^ key))) {
               result = (int) ((long) 1848595990 ^ 1848595990);
               return result != 0;
            }
            if(!bar.getName()
                  .equals(stringSite1((int) ((long) 2078252468 ^ 2078277297),
                  0x346bf2c9f830544L ^ 0x4974037aea4d5935L ^ key))) {
               result = (int) ((long) 1848595990 ^ 1848595990);
               return result != 0;
            }
         } catch (FlowException e) {
            try {
               throw wrap(e);
            } catch (FlowException e2) {
               failure = e2;
               throw wrap(failure);
            }
         }
         try {
            if(abortFlag) {
               throw null;
            }
            result = (int) ((long) -1848216876 ^ -1848216875);
            if(abortFlag) {
               throw null;
            }
            return result != 0;
         } catch (FlowException e) {
            failure = e;
         }
         throw wrap(failure);
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   // Maps each BarKind to its case number in render.
   static final strictfp int[] kindOrdinals() {
      try {
         long key = seed ^ (0xb346a7eb67ae0ce2L ^ 0xb346bb3df744f3ebL);
         try {
            int[] cached = Notifications.kindOrdinalCache;
            if(cached != null) {
               return cached;
            }
         } catch (NoSuchFieldError e) {
            throw wrap(e);
         }
         int[] ordinals = new int[BarKind.values().length];
         tallIconEntry: {
            try {
               ordinals[BarKind.TALL_ICON.ordinal()] = (int) ((long) -564449586 ^ -564449588);
            } catch (NoSuchFieldError e) {
               break tallIconEntry;
            }
            if(abortFlag) {
               throw null;
            }
         }
         whiteEntry: {
            try {
               ordinals[BarKind.WHITE.ordinal()] = (int) ((long) 1648123627 ^ 1648123624);
            } catch (NoSuchFieldError e) {
               break whiteEntry;
            }
            if(abortFlag) {
               throw null;
            }
         }
         wideIconEntry: {
            try {
               ordinals[BarKind.WIDE_ICON.ordinal()] = (int) ((long) 324194424 ^ 324194425);
            } catch (NoSuchFieldError e) {
               break wideIconEntry;
            }
            if(abortFlag) {
               throw null;
            }
         }
         try {
            ordinals[BarKind.RED.ordinal()] = (int) ((long) -278677007 ^ -278677003);
         } catch (NoSuchFieldError e) {
            Notifications.kindOrdinalCache = ordinals;
            return ordinals;
         }
         if(abortFlag) {
            throw null;
         }
         Notifications.kindOrdinalCache = ordinals;
         return ordinals;
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      MutableCallSite site = new MutableCallSite(type);
      try {
         MethodHandle handle = constantHandle().asCollector(Object[].class, type.parameterCount());
         Object[] prefix = new Object[(int) ((long) -1663495219 ^ -1663495218)];
         prefix[(int) ((long) -1980687605 ^ -1980687605)] = lookup;
         prefix[(int) ((long) 1436510447 ^ 1436510446)] = site;
         prefix[(int) ((long) -482662842 ^ -482662844)] = name;
         site.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(handle,
               (int) ((long) -1810279513 ^ -1810279513), prefix), type));
      } catch (Exception e) {
         throw new RuntimeException(new StringBuilder().append(" /trolmoment5795").append(" : ").append(name)
               .append(" : ").append(type.toString()).toString(), e);
      }
      if(abortFlag) {
         throw null;
      }
      return site;
   }

   private static final strictfp Throwable wrap(final Throwable thrown) {
      return thrown;
   }

   private static final strictfp boolean isExpired(final Bar bar) {
      return bar.timer.hasElapsed((long) bar.getDuration(),
            (int) ((long) -757371824 ^ -757371824) != 0);
   }

   // Drops the oldest bars while too many are queued, then draws the rest stacked upwards.
   public strictfp void render(final ScaledResolution chart) {
      try {
         long key = seed ^ (0x4b3b99ad351d166fL ^ 0x4b3b9c1ad82ed001L);
         this.entries.removeIf((Predicate<Bar>) Notifications::isExpired);
         String[] loaded = FlowState.current();
         this.entries.removeIf((Predicate<Bar>) Notifications::shouldRemove);
         String[] guard = loaded;
         FlowException failure;
         int checkSize;
         try {
            if(guard == null) {
               checkSize = 1;
            } else {
               checkSize = 0;
            }
         } catch (FlowException e) {
            failure = e;
            throw wrap(failure);
         }
         while(true) {
            if(checkSize != 0) {
               if(this.entries.size() <= (int) ((long) -475709382 ^ -475709378)) {
                  int drawn = (int) ((long) 1909480193 ^ 1909480193);
                  Iterator iterator = this.entries.iterator();
                  if(guard == null) {
                     Iterator bars = iterator;
                     int advance;
                     if(guard != null) {
                        advance = 0;
                     } else {
                        advance = 1;
                     }
                     barLoop:
                     while(true) {
                        if(advance != 0) {
                           if(!bars.hasNext()) {
                              return;
                           }
                           advance = 0;
                           continue;
                        }
                        Bar bar = (Bar) bars.next();
                        TextRenderer numberRenderer = Fonts.numberRenderer;
                        TextRenderer labelRenderer = Fonts.labelRenderer;
                        TextRenderer titleRenderer = Fonts.titleRenderer;
                        float padding = 3.0F;
                        ArrayList lines = (ArrayList) labelRenderer.wrap(bar.tags(),
                              (double) (bar.getWidth() - 35.0F - 10.0F - padding));
                        float x = chart.getWidth() - bar.getWidth() - 5.0F;
                        float offset = 0.0F;
                        int previous = drawn;
                        int summing;
                        if(guard != null) {
                           summing = 0;
                        } else {
                           summing = 1;
                        }
                        while(true) {
                           float y;
                           if(summing != 0) {
                              if(previous > 0) {
                                 summing = 0;
                                 continue;
                              }
                              y = chart.getBaseY() - bar.getY() - 10.0F - offset
                                    - drawn * 10.0F;
                              if(guard == null) {
                                 float top = y;
                                 Color background = new Color((int) ((long) 337482 ^ 337418),
                                       (int) ((long) -968510508 ^ -968510572),
                                       (int) ((long) -308118096 ^ -308118032));
                                 int lineStart;
                                 frame: {
                                    expand: {
                                       FlowException expandFailure;
                                       try {
                                          lineStart = bar.isVisible() ? 1 : 0;
                                          if(guard != null) {
                                             break frame;
                                          }
                                          if(lineStart != 0) {
                                             break expand;
                                          }
                                       } catch (FlowException e) {
                                          try {
                                             throw wrap(e);
                                          } catch (FlowException e2) {
                                             expandFailure = e2;
                                             throw wrap(expandFailure);
                                          }
                                       }
                                       try {
                                          if(abortFlag) {
                                             throw null;
                                          }
                                          bar.setY(bar.getY()
                                                + labelRenderer.getLineHeight()
                                                * (lines.size() - (int) ((long) 1508363296 ^ 1508363297)));
                                          bar.setVisible((int) ((long) 1891699367 ^ 1891699366)
                                                != 0);
                                       } catch (FlowException e) {
                                          expandFailure = e;
                                          throw wrap(expandFailure);
                                       }
                                       if(abortFlag) {
                                          throw null;
                                       }
                                    }
                                    RenderUtil.setColor(background.getRGB());
                                    RenderUtil.drawBackground(x, top - padding, bar.getWidth(),
                                          bar.getY(), bar.getColor());
                                    RenderUtil.drawRect(x, top - padding,
                                          x + bar.getWidth(), top,
                                          new Color((int) ((long) 1981617396 ^ 1981617376),
                                          (int) ((long) -1747675641 ^ -1747675629),
                                          (int) ((long) -934720563 ^ -934720551)).getRGB());
                                    RenderUtil.drawRect(x, top - padding,
                                          x + bar.getWidth()
                                          * (bar.timer.elapsed()
                                          / bar.getDuration()), top,
                                          (int) ((long) -2046507981 ^ 2046507980));
                                    numberRenderer.draw(bar.getName(),
                                          (double) (x + 45.0F), top + 6.0F,
                                          (int) ((long) 931211616 ^ 931059359));
                                    lineStart = (int) ((long) -2146393333 ^ -2146393333);
                                 }
                                 int line = lineStart;
                                 Iterator lineIterator = lines.iterator();
                                 FlowException lineFailure;
                                 int pending;
                                 try {
                                    if(guard == null) {
                                       pending = 1;
                                    } else {
                                       pending = 0;
                                    }
                                 } catch (FlowException e) {
                                    lineFailure = e;
                                    throw wrap(lineFailure);
                                 }
                                 while(true) {
                                    Object next;
                                    nextLine: {
                                       if(pending != 0) {
                                          if(!lineIterator.hasNext()) {
                                             decoration: {
                                                double rectLeft;
                                                double rectTop;
                                                double rectRight;
                                                double rectBottom;
                                                int rectColor;
                                                square: {
                                                   try {
                                                      rectLeft = 0.0;
                                                      rectTop = 0.0;
                                                      rectRight = 0.0;
                                                      rectBottom = 0.0;
                                                      rectColor = (int) ((long) 893822514 ^ 901339597);
                                                      if(guard != null) {
                                                         break square;
                                                      }
                                                      RenderUtil.drawRect(rectLeft, rectTop, rectRight, rectBottom, rectColor);
                                                      labelRenderer.draw(new StringBuilder(String.valueOf(new DecimalFormat(stringSite2((int) ((long) -2131812924
                                                            ^ -2131788979),
                                                            0xbb103ba21eb320d5L
                                                            ^ 0xfa2c088d06718ecbL ^ key))
                                                            .format((bar.getDuration()
                                                            - bar.timer.elapsed())
                                                            / 1000.0))).append("").toString(),
                                                            (double) (x - 25.0F
                                                            + bar.getWidth()),
                                                            top + 5.0F,
                                                            (int) ((long) -910378976 ^ -918403362));
                                                      next = kindOrdinals();
                                                      if(guard != null) {
                                                         break nextLine;
                                                      }
                                                   } catch (FlowException e) {
                                                      throw wrap(e);
                                                   }
                                                   if(abortFlag) {
                                                      throw null;
                                                   }
                                                   FlowException caseFailure;
                                                   blackSquare: {
                                                      FlowException redFailure;
                                                      redFailed: {
                                                         redSquare: {
                                                            FlowException whiteFailure;
                                                            whiteFailed: {
                                                               whiteSquare: {
                                                                  FlowException tallFailure;
                                                                  tallFailed: {
                                                                     tallIcon: {
                                                                        try {
                                                                           switch(((int[]) next)[bar.kind()
                                                                                 .ordinal()]) {
                                                                           case 1:
                                                                              RenderUtil.setColor((int) ((long) 1812881207
                                                                                    ^ -1812881208));
                                                                              GameClient.instance()
                                                                                    .textures()
                                                                                    .bind(new TextureLocation(stringSite3((int) ((long) 1642081088
                                                                                    ^ 1642083742),
                                                                                    0xa6f3d77ab1f58648L
                                                                                    ^ 0xfc8bbd3bde72d006L ^ key)));
                                                                              RenderUtil.drawTexture(x + 7.5F,
                                                                                    top + 7.5F - padding + 1.0F, 0.0F, 0.0F, 32.5F,
                                                                                    28.5F, 32.5F, 28.5F);
                                                                              if(guard != null) {
                                                                                 break;
                                                                              }
                                                                              break decoration;
                                                                           case 2:
                                                                              break tallIcon;
                                                                           case 3:
                                                                              break whiteSquare;
                                                                           case 4:
                                                                              break redSquare;
                                                                           default:
                                                                              break blackSquare;
                                                                           }
                                                                        } catch (FlowException e) {
                                                                           try {
                                                                              throw wrap(e);
                                                                           } catch (FlowException e2) {
                                                                              tallFailure = e2;
                                                                              break tallFailed;
                                                                           }
                                                                        }
                                                                        try {
                                                                           if(abortFlag) {
                                                                              throw null;
                                                                           }
                                                                        } catch (FlowException e) {
                                                                           tallFailure = e;
                                                                           break tallFailed;
                                                                        }
                                                                     }
                                                                     try {
                                                                        try {
                                                                           RenderUtil.setColor((int) ((long) -783362834
                                                                                 ^ 783362833));
                                                                           GameClient.instance()
                                                                                 .textures()
                                                                                 .bind(new TextureLocation(stringSite4((int) ((long) 1584684735
                                                                                 ^ 1584693235),
                                                                                 0x2cf48535e444406cL
                                                                                 ^ 0x755ebd3e88d6a9b1L ^ key)));
                                                                           RenderUtil.drawTexture(x + 7.5F,
                                                                                 top + 7.5F - padding - 1.0F, 0.0F, 0.0F, 29.5F,
                                                                                 35.0F, 29.5F, 35.0F);
                                                                           if(guard == null) {
                                                                              break decoration;
                                                                           }
                                                                        } catch (FlowException e) {
                                                                           tallFailure = e;
                                                                           break tallFailed;
                                                                        }
                                                                        if(abortFlag) {
                                                                           throw null;
                                                                        }
                                                                        break whiteSquare;
                                                                     } catch (FlowException e) {
                                                                        whiteFailure = e;
                                                                        break whiteFailed;
                                                                     }
                                                                  }
                                                                  try {
                                                                     throw wrap(tallFailure);
                                                                  } catch (FlowException e) {
                                                                     whiteFailure = e;
                                                                     break whiteFailed;
                                                                  }
                                                               }
                                                               try {
                                                                  try {
                                                                     RenderUtil.drawRect(x + 5.0F,
                                                                           top + 5.0F, x + 40.0F, top + 40.0F,
                                                                           new Color((int) ((long) 627286056
                                                                           ^ 627286231),
                                                                           (int) ((long) 1258436235 ^ 1258436212),
                                                                           (int) ((long) -2107053502 ^ -2107053379),
                                                                           (int) ((long) -213342206 ^ -213341955))
                                                                           .getRGB());
                                                                     if(guard == null) {
                                                                        break decoration;
                                                                     }
                                                                  } catch (FlowException e) {
                                                                     whiteFailure = e;
                                                                     break whiteFailed;
                                                                  }
                                                                  if(abortFlag) {
                                                                     throw null;
                                                                  }
                                                                  break redSquare;
                                                               } catch (FlowException e) {
                                                                  redFailure = e;
                                                                  break redFailed;
                                                               }
                                                            }
                                                            try {
                                                               throw wrap(whiteFailure);
                                                            } catch (FlowException e) {
                                                               redFailure = e;
                                                               break redFailed;
                                                            }
                                                         }
                                                         try {
                                                            try {
                                                               RenderUtil.drawRect(x + 5.0F,
                                                                     top + 5.0F, x + 40.0F, top + 40.0F,
                                                                     new Color((int) ((long) -1948858561
                                                                     ^ -1948858432),
                                                                     (int) ((long) 260165801 ^ 260165801),
                                                                     (int) ((long) -299495347 ^ -299495347),
                                                                     (int) ((long) -953451002 ^ -953450759))
                                                                     .getRGB());
                                                               if(guard == null) {
                                                                  break decoration;
                                                               }
                                                            } catch (FlowException e) {
                                                               redFailure = e;
                                                               break redFailed;
                                                            }
                                                            if(abortFlag) {
                                                               throw null;
                                                            }
                                                            break blackSquare;
                                                         } catch (FlowException e) {
                                                            caseFailure = e;
                                                            throw wrap(caseFailure);
                                                         }
                                                      }
                                                      try {
                                                         throw wrap(redFailure);
                                                      } catch (FlowException e) {
                                                         caseFailure = e;
                                                         throw wrap(caseFailure);
                                                      }
                                                   }
                                                   try {
                                                      rectLeft = x + 5.0F;
                                                      rectTop = top + 5.0F;
                                                      rectRight = x + 40.0F;
                                                      rectBottom = top + 40.0F;
                                                      rectColor = new Color((int) ((long) 2070253463
                                                            ^ 2070253463),
                                                            (int) ((long) 2077169228 ^ 2077169228),
                                                            (int) ((long) -173835875 ^ -173835875),
                                                            (int) ((long) 364040978 ^ 364041197))
                                                            .getRGB();
                                                   } catch (FlowException e) {
                                                      caseFailure = e;
                                                      throw wrap(caseFailure);
                                                   }
                                                   if(abortFlag) {
                                                      throw null;
                                                   }
                                                }
                                                RenderUtil.drawRect(rectLeft, rectTop, rectRight, rectBottom, rectColor);
                                             }
                                             drawn++;
                                             advance = 1;
                                             continue barLoop;
                                          }
                                          pending = 0;
                                          continue;
                                       }
                                       try {
                                          next = lineIterator.next();
                                       } catch (FlowException e) {
                                          lineFailure = e;
                                          break;
                                       }
                                       if(abortFlag) {
                                          throw null;
                                       }
                                    }
                                    labelRenderer.draw((String) next, (double) (x + 45.0F),
                                          top + numberRenderer.getLineHeight() + 11.0F + (line
                                          * (int) ((long) -552086668 ^ -552086665)
                                          + line * labelRenderer.getLineHeight()),
                                          (int) ((long) -1400274047 ^ -1401521026));
                                    line++;
                                    pending = 1;
                                 }
                                 throw wrap(lineFailure);
                              }
                           } else {
                              y = offset + ((Bar) this.entries.get(previous)).getY();
                           }
                           offset = y;
                           previous--;
                           summing = 1;
                        }
                     }
                  }
                  checkSize = 1;
                  continue;
               }
               checkSize = 0;
               continue;
            }
            try {
               this.entries.remove((int) ((long) -2009007798 ^ -2009007798));
            } catch (FlowException e) {
               failure = e;
               break;
            }
            if(abortFlag) {
               throw null;
            }
            checkSize = 1;
         }
         throw wrap(failure);
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   public strictfp void removeLastMatching(final Predicate predicate) {
      try {
         int index = this.entries.size() - (int) ((long) -1830884206 ^ -1830884205);
         if(abortFlag) {
            throw null;
         }
         while(true) {
            try {
               if(index < 0) {
                  return;
               }
            } catch (FlowException e) {
               throw wrap(e);
            }
            try {
               if(predicate.test((Bar) this.entries.get(index))) {
                  this.entries.remove(index);
                  return;
               }
            } catch (FlowException e) {
               throw wrap(e);
            }
            index--;
         }
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   // Decrypts the string in the given slot once and caches it.
   private static final strictfp String decryptString(final int id, final long keyBits) {
      try {
         int slot = id ^ (int) (keyBits & (0xbce34551e14414c6L ^ 0xbce34551e1446b39L))
               ^ (int) ((long) 1119051586 ^ 1119040093);
         if(decoded[slot] == null) {
            Object[] state;
            cached: {
               try {
                  Long threadId = Thread.currentThread().getId();
                  state = (Object[]) threadCache.get(threadId);
                  if(state != null) {
                     break cached;
                  }
                  state = new Object[(int) ((long) 992130128 ^ 992130131)];
                  state[(int) ((long) 1714816100 ^ 1714816100)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                  state[(int) ((long) -2015388379 ^ -2015388380)] = SecretKeyFactory.getInstance("DES");
                  state[(int) ((long) 2035337154 ^ 2035337152)] = new IvParameterSpec(new byte[(int) ((long) -1972616437
                        ^ -1972616445)]);
                  threadCache.put(threadId, state);
               } catch (Exception e) {
                  throw new RuntimeException(" /trolmoment5795", e);
               }
               if(abortFlag) {
                  throw null;
               }
            }
            byte[] keyBytes = new byte[(int) ((long) -1464743061 ^ -1464743069)];
            keyBytes[(int) ((long) -686761186 ^ -686761186)] = (byte) (int) (keyBits
                  >>> (int) ((long) -1339044698 ^ -1339044706));
            int k = (int) ((long) -74369098 ^ -74369097);
            while(k < (int) ((long) 1682735018 ^ 1682735010)) {
               keyBytes[k] = (byte) (int) (keyBits << k * (int) ((long) -1644575064 ^ -1644575072)
                     >>> (int) ((long) 1472083900 ^ 1472083844));
               k++;
               if(abortFlag) {
                  throw null;
               }
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secret = ((SecretKeyFactory) state[(int) ((long) 370128220 ^ 370128221)]).generateSecret(spec);
            ((Cipher) state[(int) ((long) 1732548002 ^ 1732548002)])
                  .init((int) ((long) -1302017619 ^ -1302017617), secret,
                  (IvParameterSpec) state[(int) ((long) -2000180629 ^ -2000180631)]);
            byte[] bytes = strings[slot].getBytes("ISO-8859-1");
            decoded[slot] = bytesToString(((Cipher) state[(int) ((long) -430950888 ^ -430950888)]).doFinal(bytes));
         }
         return decoded[slot];
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String stringSite0(int id, long keyBits) {
      CallSiteCell cell;
      if((cell = (CallSiteCell)CallSiteCell.cells.get((0 |2775) ^2775)) == null) {
         try {
            cell = CallSiteCell.keep((0 |2775) ^2775, CallSiteCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep((0 |2775) ^2775, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(id, keyBits);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodHandle callSiteHandle() {
      CallSiteCell cell;
      if((cell = (CallSiteCell)CallSiteCell.cells.get((0 |248) ^249)) == null) {
         try {
            cell = CallSiteCell.keep((0 |248) ^249, MethodHandles.lookup().findStatic(Notifications.class, "", bootstrapCallSiteType()), null);
         } catch (ReflectiveOperationException error) {
            cell = CallSiteCell.keep((0 |248) ^249, (Object)null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep((0 |248) ^249, (Object)null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapCallSiteType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(CallSite.class, parameters);
   }

   private static MethodType stringType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(int id, long keyBits) {
      CallSiteCell cell;
      if((cell = (CallSiteCell)CallSiteCell.cells.get((0 |398) ^396)) == null) {
         try {
            cell = CallSiteCell.keep((0 |398) ^396, CallSiteCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep((0 |398) ^396, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(id, keyBits);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodHandle constantHandle() {
      CallSiteCell cell;
      if((cell = (CallSiteCell)CallSiteCell.cells.get(3)) == null) {
         try {
            cell = CallSiteCell.keep(3, MethodHandles.lookup().findStatic(Notifications.class, "", constantType()), null);
         } catch (ReflectiveOperationException error) {
            cell = CallSiteCell.keep(3, (Object)null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(3, (Object)null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType constantType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static String stringSite2(int id, long keyBits) {
      CallSiteCell cell;
      if((cell = (CallSiteCell)CallSiteCell.cells.get((0 |484) ^480)) == null) {
         try {
            cell = CallSiteCell.keep((0 |484) ^480, CallSiteCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep((0 |484) ^480, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(id, keyBits);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static String stringSite3(int id, long keyBits) {
      CallSiteCell cell;
      if((cell = (CallSiteCell)CallSiteCell.cells.get(5)) == null) {
         try {
            cell = CallSiteCell.keep(5, CallSiteCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(id, keyBits);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static String stringSite4(int id, long keyBits) {
      CallSiteCell cell;
      if((cell = (CallSiteCell)CallSiteCell.cells.get((0 |241) ^247)) == null) {
         try {
            cell = CallSiteCell.keep((0 |241) ^247, CallSiteCell.site(callSiteHandle(), MethodHandles.lookup(), "", stringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteCell.keep((0 |241) ^247, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(id, keyBits);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static final class CallSiteCell {

      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray cells = new AtomicReferenceArray((0 |5) ^2);

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (Object)null, new CallSiteCell(value, error));
         return (CallSiteCell)cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object ... arguments) {
         try {
            Object made;
            if(!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return (CallSite)made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object ... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType((0 |1256492087) ^1256492087) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
