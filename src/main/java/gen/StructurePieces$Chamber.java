/*
 * Draws one structure piece into a world by choosing between two fixed block layouts, based on the
 * flags stored at construction and on the String array returned by FlowState.current(). Each
 * layout is a hard-coded series of fillBox and placeBlock calls from the Structure base, with the
 * box given to generate passed on to every call. Counter-driven loops repeat calls at shifting
 * coordinates, and each layout finishes with a trySpawn call. Every loop is written as while
 * (true) with a flag variable that switches between a bounds check and a body, and it is left
 * through a labeled break. A FlowException raised inside generate is handed back through
 * passThrough and rethrown as the same object.
 */
package gen;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.lang.invoke.MethodHandles;
import java.util.Random;
import game.World;
import game.BlockState;
import __.BoundingBox;
import worldgen.Structure;
import game.Direction;

/**
 * Subclass of Structure whose only per-instance state is the masked flags int; the block states it
 * draws with are the inherited primary, secondary and tertiary fields.
 */
public final class StructurePieces$Chamber extends Structure {
   /**
    * Static long built once during class initialization by Bootstrap2.combine, given this class
    * through MethodHandles.lookup().lookupClass(), and then adjusted with update; generate reads
    * it when it starts.
    */
   private static transient long key = Bootstrap2.combine(0x289b9d5d1160e682L ^ 0xfbe8861bdd6f59aeL,
           0x265660fdfef8743cL ^ 0xf9b399bdecba3c7cL, MethodHandles.lookup().lookupClass())
           .update(0x92df05fc1655d79aL ^ 0x92df2f4d4717d8b5L);
   /**
    * Public, static and non-final, so any code can set it for every instance at once; generate
    * tests it at several checkpoints between its drawing steps.
    */
   public static transient boolean enabledOverride;
   /**
    * Set only by the three-argument constructor, after masking; the no-argument constructor leaves
    * it at the int default of zero, and generate reads it to decide which layout, if any, to draw.
    */
   private transient int flags;
   // The three block states of the base piece under the names this piece draws with.
   private static final transient BlockState mainBlock = primary, accentBlock = secondary, detailBlock = tertiary;

   // Returns the given exception so the caller can throw it.
   private static final strictfp FlowException passThrough(final FlowException exception) {
      // Returning rather than throwing lets every catch block end in throw passThrough(e), which
      // the compiler sees as a path that always throws.
      return exception;
   }

   /**
    * Passes the direction and bounding box to Structure and keeps a masked copy of the caller's
    * flags for generate to branch on.
    */
   public StructurePieces$Chamber(final Direction context, final BoundingBox box, final int flags) {
      super(context, box);
      // Only the bits set in the mask built from the constant pair survive; the sign-extending
      // long-to-int cast leaves the mask at the XOR result.
      this.flags = flags & (int) ((long) -1573148630 ^ -1573148629);
   }

   public StructurePieces$Chamber() {}

   // Builds the piece inside the given box; bit 0 of flags selects one of two layouts.
   @Override
   public strictfp boolean generate(final World world, final Random random, final BoundingBox box) {
      long localKey = key ^ (0xa9150d62ed88671cL ^ 0xa915435d6362fffcL);
      String[] markers = FlowState.current();
      int currentFlags;
      generated: {
         checkMarkers: {
            FlowException failure;
            reloadFlags: {
               try {
                  currentFlags = this.flags;
                  // Checked before flags, so a non-null array wins whatever flags holds.
                  if (markers != null) {
                     break checkMarkers;
                  }
                  // Any non-zero flags value leaves the first layout; only zero falls through to
                  // it.
                  if (currentFlags != 0) {
                     break reloadFlags;
                  }
               } catch (FlowException e) {
                  throw passThrough(e);
               }
               if (enabledOverride) {
                  throw null;
               }
               // An XOR of a number with itself is 0, so the first loop starts its counter at
               // zero.
               int i = (int) ((long) -463447666 ^ -463447666);
               FlowException outerFailure;
               int loopFlag;
               // The flag starts at 1 on this path because markers is null here; if it were 0, the
               // body would run first without a bounds check.
               try {
                  if (markers == null) {
                     loopFlag = 1;
                  } else {
                     loopFlag = 0;
                  }
               } catch (FlowException e) {
                  outerFailure = e;
                  throw passThrough(outerFailure);
               }
               while (true) {
                  if (loopFlag != 0) {
                     // The exit test for the counted fill loop; once i reaches this bound, control
                     // goes on to the fixed drawing below instead of another pass of the body.
                     if (i < (int) ((long) 1601165450 ^ 1601165454)) {
                        loopFlag = 0;
                        continue;
                     }
                     // Ten fills with mainBlock and then three with accentBlock, all at constant
                     // coordinates; the last argument of every fillBox call in this class compares
                     // a number XORed with itself to zero, so it is always false.
                     fillBox(world, box, (int) ((long) 547739402 ^ 547739405),
                             (int) ((long) 1425386730 ^ 1425386730), (int) ((long) 1269646645 ^ 1269646643),
                             (int) ((long) -1553666366 ^ -1553666355), (int) ((long) -1906933181 ^ -1906933181),
                             (int) ((long) -1880317826 ^ -1880317842), mainBlock, mainBlock,
                             (int) ((long) 112813203 ^ 112813203) != 0);
                     fillBox(world, box, (int) ((long) 539669386 ^ 539669388),
                             (int) ((long) -1553836662 ^ -1553836662), (int) ((long) 1830641104 ^ 1830641110),
                             (int) ((long) 1569264364 ^ 1569264362), (int) ((long) 1522310143 ^ 1522310140),
                             (int) ((long) 913092005 ^ 913092017), mainBlock, mainBlock,
                             (int) ((long) 544885839 ^ 544885839) != 0);
                     fillBox(world, box, (int) ((long) 1772583900 ^ 1772583884),
                             (int) ((long) -2064495820 ^ -2064495820), (int) ((long) -2112071521 ^ -2112071527),
                             (int) ((long) 250474785 ^ 250474801), (int) ((long) 377892599 ^ 377892596),
                             (int) ((long) -1140437959 ^ -1140437971), mainBlock, mainBlock,
                             (int) ((long) -1097815351 ^ -1097815351) != 0);
                     fillBox(world, box, (int) ((long) 1370015104 ^ 1370015111),
                             (int) ((long) 705709868 ^ 705709869), (int) ((long) 934516616 ^ 934516623),
                             (int) ((long) 1641502896 ^ 1641502903), (int) ((long) 511770986 ^ 511770987),
                             (int) ((long) 1501460097 ^ 1501460117), mainBlock, mainBlock,
                             (int) ((long) 114561442 ^ 114561442) != 0);
                     fillBox(world, box, (int) ((long) 1587920831 ^ 1587920816),
                             (int) ((long) 1361591492 ^ 1361591493), (int) ((long) -737308644 ^ -737308645),
                             (int) ((long) 473838398 ^ 473838385), (int) ((long) 299225483 ^ 299225482),
                             (int) ((long) -749875692 ^ -749875712), mainBlock, mainBlock,
                             (int) ((long) -828857079 ^ -828857079) != 0);
                     fillBox(world, box, (int) ((long) -470917525 ^ -470917524),
                             (int) ((long) 1366503256 ^ 1366503257), (int) ((long) -317614534 ^ -317614532),
                             (int) ((long) 2059174442 ^ 2059174435), (int) ((long) -611201728 ^ -611201725),
                             (int) ((long) 1697905318 ^ 1697905312), mainBlock, mainBlock,
                             (int) ((long) -783697273 ^ -783697273) != 0);
                     fillBox(world, box, (int) ((long) 2040309846 ^ 2040309851),
                             (int) ((long) 748030687 ^ 748030686), (int) ((long) 1750367124 ^ 1750367122),
                             (int) ((long) -132287932 ^ -132287925), (int) ((long) -2016538053 ^ -2016538056),
                             (int) ((long) 520282748 ^ 520282746), mainBlock, mainBlock,
                             (int) ((long) -660015098 ^ -660015098) != 0);
                     fillBox(world, box, (int) ((long) -1586845354 ^ -1586845346),
                             (int) ((long) -1894637366 ^ -1894637365), (int) ((long) -200842178 ^ -200842183),
                             (int) ((long) -1348460819 ^ -1348460828), (int) ((long) 789541218 ^ 789541219),
                             (int) ((long) 804318813 ^ 804318810), mainBlock, mainBlock,
                             (int) ((long) -1368025088 ^ -1368025088) != 0);
                     fillBox(world, box, (int) ((long) -134536203 ^ -134536200),
                             (int) ((long) -237905936 ^ -237905935), (int) ((long) -1403502173 ^ -1403502172),
                             (int) ((long) -1127668680 ^ -1127668682), (int) ((long) -1311007687 ^ -1311007688),
                             (int) ((long) -1850440376 ^ -1850440369), mainBlock, mainBlock,
                             (int) ((long) 1254070612 ^ 1254070612) != 0);
                     fillBox(world, box, (int) ((long) 14451988 ^ 14451997),
                             (int) ((long) 2122630142 ^ 2122630142), (int) ((long) 1845378650 ^ 1845378655),
                             (int) ((long) 705674517 ^ 705674520), (int) ((long) -1398207174 ^ -1398207174),
                             (int) ((long) 1801891686 ^ 1801891683), mainBlock, mainBlock,
                             (int) ((long) -138446908 ^ -138446908) != 0);
                     // These three fills use accentBlock for both block-state arguments, while the
                     // ten before them use mainBlock.
                     fillBox(world, box, (int) ((long) -439122687 ^ -439122677),
                             (int) ((long) -1917467556 ^ -1917467556), (int) ((long) 1286743314 ^ 1286743317),
                             (int) ((long) -369894036 ^ -369894048), (int) ((long) 31783069 ^ 31783069),
                             (int) ((long) 1057788318 ^ 1057788313), accentBlock, accentBlock,
                             (int) ((long) -94868314 ^ -94868314) != 0);
                     fillBox(world, box, (int) ((long) -1360793939 ^ -1360793947),
                             (int) ((long) 884328874 ^ 884328874), (int) ((long) -520499146 ^ -520499140),
                             (int) ((long) -5990616 ^ -5990624), (int) ((long) -327081649 ^ -327081649),
                             (int) ((long) -1752913494 ^ -1752913498), accentBlock, accentBlock,
                             (int) ((long) -56411783 ^ -56411783) != 0);
                     fillBox(world, box, (int) ((long) 592534081 ^ 592534095),
                             (int) ((long) -1178632272 ^ -1178632272), (int) ((long) -555280688 ^ -555280678),
                             (int) ((long) -114903630 ^ -114903620), (int) ((long) -355117750 ^ -355117750),
                             (int) ((long) 1408203581 ^ 1408203569), accentBlock, accentBlock,
                             (int) ((long) -484366181 ^ -484366181) != 0);
                     // The counter is reused for a second, descending loop that starts from this
                     // new constant and not from the value the first loop left behind.
                     i = (int) ((long) -8234125 ^ -8234143);
                     // markers is null on every path that reaches here, so the descending loop
                     // below always runs.
                     if (markers == null) {
                        FlowException innerFailure;
                        int innerFlag;
                        try {
                           if (markers == null) {
                              innerFlag = 1;
                           } else {
                              innerFlag = 0;
                           }
                        } catch (FlowException e) {
                           innerFailure = e;
                           throw passThrough(innerFailure);
                        }
                        // Same flag-driven shape as the outer loop, but the test is inverted: the
                        // body runs while i is at or above the bound and then drops i by three.
                        while (true) {
                           if (innerFlag != 0) {
                              if (i >= (int) ((long) -507473660 ^ -507473661)) {
                                 innerFlag = 0;
                                 continue;
                              }
                              // Single-block placements at constant positions, mostly detailBlock
                              // with some mainBlock mixed in; each takes box as its last argument,
                              // like the fill calls.
                              placeBlock(world, detailBlock, (int) ((long) 50884591 ^ 50884581),
                                      (int) ((long) -831321158 ^ -831321158),
                                      (int) ((long) -1842191037 ^ -1842191031), box);
                              placeBlock(world, detailBlock, (int) ((long) 1691464023 ^ 1691464027),
                                      (int) ((long) -2071268420 ^ -2071268420),
                                      (int) ((long) -569390462 ^ -569390456), box);
                              placeBlock(world, detailBlock, (int) ((long) -591855510 ^ -591855520),
                                      (int) ((long) 50817047 ^ 50817047),
                                      (int) ((long) -1312282399 ^ -1312282387), box);
                              placeBlock(world, detailBlock, (int) ((long) 211986419 ^ 211986431),
                                      (int) ((long) 191636679 ^ 191636679),
                                      (int) ((long) 1266175793 ^ 1266175805), box);
                              placeBlock(world, detailBlock, (int) ((long) 931230209 ^ 931230217),
                                      (int) ((long) -769942927 ^ -769942926),
                                      (int) ((long) 2113390410 ^ 2113390412), box);
                              placeBlock(world, detailBlock,
                                      (int) ((long) -2076852273 ^ -2076852287),
                                      (int) ((long) 1714236074 ^ 1714236073),
                                      (int) ((long) -1064368503 ^ -1064368497), box);
                              placeBlock(world, mainBlock, (int) ((long) 13821751 ^ 13821747),
                                      (int) ((long) -1666010952 ^ -1666010950),
                                      (int) ((long) -1753109918 ^ -1753109914), box);
                              placeBlock(world, detailBlock, (int) ((long) 1216191718 ^ 1216191714),
                                      (int) ((long) 1407666381 ^ 1407666380),
                                      (int) ((long) -568102121 ^ -568102125), box);
                              placeBlock(world, mainBlock,
                                      (int) ((long) 1341862320 ^ 1341862324),
                                      (int) ((long) -1533810873 ^ -1533810873),
                                      (int) ((long) -1032138506 ^ -1032138510), box);
                              placeBlock(world, mainBlock,
                                      (int) ((long) 1723735192 ^ 1723735178),
                                      (int) ((long) 99932097 ^ 99932099),
                                      (int) ((long) 582270957 ^ 582270953), box);
                              placeBlock(world, detailBlock, (int) ((long) -416803984 ^ -416803998),
                                      (int) ((long) 280928006 ^ 280928007),
                                      (int) ((long) -1934705176 ^ -1934705172), box);
                              placeBlock(world, mainBlock,
                                      (int) ((long) -1124342349 ^ -1124342367),
                                      (int) ((long) -1048608246 ^ -1048608246),
                                      (int) ((long) 1872614445 ^ 1872614441), box);
                              placeBlock(world, mainBlock, (int) ((long) 650303263 ^ 650303259),
                                      (int) ((long) -618700379 ^ -618700377),
                                      (int) ((long) 873465983 ^ 873465965), box);
                              placeBlock(world, detailBlock, (int) ((long) 57811544 ^ 57811548),
                                      (int) ((long) -1382814073 ^ -1382814074),
                                      (int) ((long) 959401497 ^ 959401483), box);
                              placeBlock(world, mainBlock, (int) ((long) 967701905 ^ 967701909),
                                      (int) ((long) -688346740 ^ -688346740),
                                      (int) ((long) -2043999929 ^ -2043999915), box);
                              placeBlock(world, mainBlock, (int) ((long) 551626486 ^ 551626468),
                                      (int) ((long) 1330236066 ^ 1330236064),
                                      (int) ((long) 300171925 ^ 300171911), box);
                              placeBlock(world, detailBlock,
                                      (int) ((long) -1763266368 ^ -1763266350),
                                      (int) ((long) -1561635947 ^ -1561635948),
                                      (int) ((long) -1266065540 ^ -1266065554), box);
                              placeBlock(world, mainBlock, (int) ((long) 10368864 ^ 10368882),
                                      (int) ((long) 56078137 ^ 56078137),
                                      (int) ((long) 408399380 ^ 408399366), box);
                              placeBlock(world, mainBlock,
                                      (int) ((long) -1985269065 ^ -1985269058),
                                      (int) ((long) -829346721 ^ -829346728),
                                      (int) ((long) 571372009 ^ 571372029), box);
                              placeBlock(world, mainBlock,
                                      (int) ((long) 1639508651 ^ 1639508646),
                                      (int) ((long) 2042612823 ^ 2042612816),
                                      (int) ((long) -1967782127 ^ -1967782139), box);
                              // Two more solid mainBlock fills follow the single placements, after
                              // the descending loop has ended.
                              fillBox(world, box, (int) ((long) 987317710 ^ 987317704),
                                      (int) ((long) -1937429611 ^ -1937429611),
                                      (int) ((long) 1507155030 ^ 1507155011),
                                      (int) ((long) -1981859851 ^ -1981859854),
                                      (int) ((long) 1920458035 ^ 1920458039),
                                      (int) ((long) -1451654798 ^ -1451654809), mainBlock,
                                      mainBlock, (int) ((long) -1210311412 ^ -1210311412) != 0);
                              fillBox(world, box, (int) ((long) 614113525 ^ 614113530),
                                      (int) ((long) -409524540 ^ -409524540),
                                      (int) ((long) 440657247 ^ 440657226),
                                      (int) ((long) -1185026526 ^ -1185026510),
                                      (int) ((long) 189194378 ^ 189194382),
                                      (int) ((long) 103457186 ^ 103457207), mainBlock, mainBlock,
                                      (int) ((long) 439474316 ^ 439474316) != 0);
                              // trySpawn runs once at a constant position after all of the first
                              // layout's blocks, and its result is not used here.
                              trySpawn(world, box, (int) ((long) -1627908626 ^ -1627908635),
                                      (int) ((long) 745561215 ^ 745561213),
                                      (int) ((long) 374306568 ^ 374306584));
                              if (markers == null) {
                                 try {
                                    if (markers != null) {
                                       break reloadFlags;
                                    }
                                    break generated;
                                 } catch (FlowException e) {
                                    failure = e;
                                    throw passThrough(failure);
                                 }
                              }
                           } else {
                              // Places two detailBlock blocks at height i on each pass, so the
                              // blocks form a vertical run whose rows are three apart.
                              try {
                                 placeBlock(world, detailBlock,
                                         (int) ((long) 1784144618 ^ 1784144620),
                                         (int) ((long) -827410737 ^ -827410740), i, box);
                                 placeBlock(world, detailBlock,
                                         (int) ((long) -82477943 ^ -82477927),
                                         (int) ((long) 387668806 ^ 387668805), i, box);
                              } catch (FlowException e) {
                                 innerFailure = e;
                                 break;
                              }
                              if (enabledOverride) {
                                 throw null;
                              }
                           }
                           i -= 3;
                           innerFlag = 1;
                        }
                        throw passThrough(innerFailure);
                     }
                  } else {
                     // Body of the counted loop: five of the six int arguments are shifted by i,
                     // four of them minus i and one plus i, so on the first pass (i = 0) they
                     // equal their constants and every later pass moves those edges by one more.
                     try {
                        fillBox(world, box, (int) ((long) -1281872955 ^ -1281872945) - i,
                                (int) ((long) 1032603857 ^ 1032603858) - i,
                                (int) ((long) 1517994430 ^ 1517994410) - i,
                                (int) ((long) 975470093 ^ 975470081) + i,
                                (int) ((long) 141460089 ^ 141460090) - i,
                                (int) ((long) 2109396521 ^ 2109396541), mainBlock, mainBlock,
                                (int) ((long) -63143297 ^ -63143297) != 0);
                     } catch (FlowException e) {
                        outerFailure = e;
                        break;
                     }
                     if (enabledOverride) {
                        throw null;
                     }
                  }
                  // Advances the counter and sets the flag so that the next pass checks the bound
                  // again.
                  i++;
                  loopFlag = 1;
               }
               throw passThrough(outerFailure);
            }
            try {
               currentFlags = this.flags;
            } catch (FlowException e) {
               failure = e;
               throw passThrough(failure);
            }
            if (enabledOverride) {
               throw null;
            }
         }
         try {
            if (markers != null) {
               // With a non-null array, the result is bit 0 of the stored flags and nothing is
               // drawn.
               return (currentFlags & 1) != 0;
            }
            if (currentFlags != (int) ((long) 292282580 ^ 292282581)) {
               break generated;
            }
         } catch (FlowException e) {
            throw passThrough(e);
         }
         if (enabledOverride) {
            throw null;
         }
         // The second layout begins with three solid mainBlock fills at constant coordinates.
         fillBox(world, box, (int) ((long) 1464961037 ^ 1464961028),
                 (int) ((long) -186430377 ^ -186430380), (int) ((long) 74860574 ^ 74860556),
                 (int) ((long) -2145031049 ^ -2145031046), (int) ((long) -1067329011 ^ -1067329010),
                 (int) ((long) -1631311982 ^ -1631311994), mainBlock, mainBlock,
                 (int) ((long) 711722969 ^ 711722969) != 0);
         fillBox(world, box, (int) ((long) -1790015510 ^ -1790015517),
                 (int) ((long) -210922011 ^ -210922011), (int) ((long) 1030628373 ^ 1030628359),
                 (int) ((long) -703257189 ^ -703257198), (int) ((long) -1748576688 ^ -1748576686),
                 (int) ((long) 865436258 ^ 865436272), mainBlock, mainBlock,
                 (int) ((long) -284669108 ^ -284669108) != 0);
         fillBox(world, box, (int) ((long) -62455468 ^ -62455463),
                 (int) ((long) 364386567 ^ 364386567), (int) ((long) -278442257 ^ -278442243),
                 (int) ((long) 675390137 ^ 675390132), (int) ((long) 1251509048 ^ 1251509050),
                 (int) ((long) 583624132 ^ 583624150), mainBlock, mainBlock,
                 (int) ((long) 1664598588 ^ 1664598588) != 0);
         // Starting column and height for the three-block column drawn in the first loop; z and y
         // stay fixed throughout that loop.
         int x = (int) ((long) -991175486 ^ -991175477);
         int z = (int) ((long) -1369940644 ^ -1369940664);
         int y = (int) ((long) 657136043 ^ 657136046);
         int step = (int) ((long) -1493379037 ^ -1493379037);
         int loopFlag;
         if (markers != null) {
            loopFlag = 0;
         } else {
            loopFlag = 1;
         }
         outer: while (true) {
            if (loopFlag != 0) {
               if (step < (int) ((long) 2137902733 ^ 2137902735)) {
                  loopFlag = 0;
                  continue;
               }
               // One mainBlock fill drawn once, between the column loop and the two loops below.
               fillBox(world, box, (int) ((long) -171850408 ^ -171850401),
                       (int) ((long) -684854559 ^ -684854558), (int) ((long) -2030610965 ^ -2030610964),
                       (int) ((long) -1181187278 ^ -1181187267), (int) ((long) 2055756246 ^ 2055756245),
                       (int) ((long) 1373699259 ^ 1373699253), mainBlock, mainBlock,
                       (int) ((long) 1857469932 ^ 1857469932) != 0);
               // The next loop's starting x and its zeroed counter, replacing the values the
               // column loop left behind.
               x = (int) ((long) 500282363 ^ 500282353);
               step = (int) ((long) 1167640696 ^ 1167640696);
               if (markers == null) {
                  int innerFlag;
                  if (markers != null) {
                     innerFlag = 0;
                  } else {
                     innerFlag = 1;
                  }
                  // Counted loop: each pass below the bound draws at the current x, then moves x
                  // to a constant and increments step.
                  while (true) {
                     if (innerFlag != 0) {
                        // When step reaches this bound, control moves on to the last loop's setup.
                        if (step < (int) ((long) 1175366676 ^ 1175366678)) {
                           innerFlag = 0;
                           continue;
                        }
                        // The third loop's starting x and its zeroed counter.
                        x = (int) ((long) 51373870 ^ 51373862);
                        step = (int) ((long) -2134190672 ^ -2134190672);
                        if (markers == null) {
                           FlowException lastFailure;
                           int lastFlag;
                           try {
                              if (markers == null) {
                                 lastFlag = 1;
                              } else {
                                 lastFlag = 0;
                              }
                           } catch (FlowException e) {
                              lastFailure = e;
                              throw passThrough(lastFailure);
                           }
                           // Last counted loop; each pass below its bound fills at the current x
                           // and sets x for the next pass, and reaching the bound draws the
                           // closing parts and leaves through break outer.
                           while (true) {
                              int nextX;
                              if (lastFlag != 0) {
                                 // At or above this bound the flag branch draws the accentBlock
                                 // fills and the trySpawn call instead of another fill pass.
                                 if (step < (int) ((long) 399793039 ^ 399793037)) {
                                    lastFlag = 0;
                                    continue;
                                 }
                                 // Two accentBlock fills at constant coordinates, drawn once after
                                 // the last loop's passes.
                                 fillBox(world, box,
                                         (int) ((long) -1118902397 ^ -1118902389),
                                         (int) ((long) -2013068792 ^ -2013068789),
                                         (int) ((long) 1239286021 ^ 1239286029),
                                         (int) ((long) 1452703749 ^ 1452703757),
                                         (int) ((long) 1455922503 ^ 1455922500),
                                         (int) ((long) 118280833 ^ 118280844), accentBlock,
                                         accentBlock, (int) ((long) 1223221386 ^ 1223221386) != 0);
                                 fillBox(world, box,
                                         (int) ((long) -439747440 ^ -439747426),
                                         (int) ((long) 1035150194 ^ 1035150193),
                                         (int) ((long) -66156449 ^ -66156457),
                                         (int) ((long) 1936628894 ^ 1936628880),
                                         (int) ((long) -1895134785 ^ -1895134788),
                                         (int) ((long) 1218089079 ^ 1218089082), accentBlock,
                                         accentBlock, (int) ((long) 1154358379 ^ 1154358379) != 0);
                                 nextX = trySpawn(world, box,
                                         (int) ((long) -1037989718 ^ -1037989727),
                                         (int) ((long) -218687377 ^ -218687382),
                                         (int) ((long) -2035439978 ^ -2035439973)) ? 1 : 0;
                                 if (markers == null) {
                                    break outer;
                                 }
                              } else {
                                 try {
                                    // Both fills pass the same x as the first and fourth int
                                    // arguments, with the other four ints constant, so each pass
                                    // draws along a single x value.
                                    fillBox(world, box, x,
                                            (int) ((long) -678705299 ^ -678705299),
                                            (int) ((long) 1571915480 ^ 1571915487), x,
                                            (int) ((long) 1503950632 ^ 1503950634),
                                            (int) ((long) -738350599 ^ -738350594), mainBlock,
                                            mainBlock, (int) ((long) -894005409 ^ -894005409) != 0);
                                    fillBox(world, box, x,
                                            (int) ((long) -1703998984 ^ -1703998984),
                                            (int) ((long) -53318779 ^ -53318773), x,
                                            (int) ((long) -776303583 ^ -776303581),
                                            (int) ((long) 49223025 ^ 49223039), mainBlock,
                                            mainBlock, (int) ((long) 716916153 ^ 716916153) != 0);
                                    nextX = (int) ((long) 901002511 ^ 901002497);
                                 } catch (FlowException e) {
                                    lastFailure = e;
                                    break;
                                 }
                                 if (enabledOverride) {
                                    throw null;
                                 }
                              }
                              // Copies the x chosen in the body so that the next pass draws there,
                              // then counts the pass.
                              x = nextX;
                              step++;
                              lastFlag = 1;
                           }
                           throw passThrough(lastFailure);
                        }
                     } else {
                        // Draws two mainBlock fills and four detailBlock placements, all at the
                        // current x; the fills use x for both their first and fourth int
                        // arguments.
                        fillBox(world, box, x, (int) ((long) 1853569315 ^ 1853569315),
                                (int) ((long) -988712789 ^ -988712799), x,
                                (int) ((long) -1389250183 ^ -1389250177), (int) ((long) 573416926 ^ 573416916),
                                mainBlock, mainBlock, (int) ((long) -323296830 ^ -323296830) != 0);
                        fillBox(world, box, x, (int) ((long) -661020277 ^ -661020277),
                                (int) ((long) -1626507431 ^ -1626507435), x,
                                (int) ((long) 1520661667 ^ 1520661669), (int) ((long) -256418278 ^ -256418282),
                                mainBlock, mainBlock, (int) ((long) -1551181001 ^ -1551181001) != 0);
                        placeBlock(world, detailBlock, x, (int) ((long) 583282724 ^ 583282724),
                                (int) ((long) -717586225 ^ -717586235), box);
                        placeBlock(world, detailBlock, x, (int) ((long) -906316879 ^ -906316879),
                                (int) ((long) 366571681 ^ 366571693), box);
                        placeBlock(world, detailBlock, x, (int) ((long) 1743597112 ^ 1743597116),
                                (int) ((long) 571478109 ^ 571478103), box);
                        placeBlock(world, detailBlock, x, (int) ((long) 321998131 ^ 321998135),
                                (int) ((long) -850980485 ^ -850980489), box);
                        x = (int) ((long) 1312393356 ^ 1312393344);
                     }
                     step++;
                     innerFlag = 1;
                  }
               }
            } else {
               // Draws a column at (x, z): mainBlock above, detailBlock at y and mainBlock below,
               // with the offsets taken from the constants.
               placeBlock(world, mainBlock, x, y + (int) ((long) -1234217939 ^ -1234217940), z,
                       box);
               placeBlock(world, detailBlock, x, y, z, box);
               placeBlock(world, mainBlock, x, y - (int) ((long) -2080774263 ^ -2080774264), z,
                       box);
               x = (int) ((long) -1870360475 ^ -1870360472);
            }
            step++;
            loopFlag = 1;
         }
      }
      // Every path that leaves the generated block returns bit 0 of this constant, not of the
      // stored flags, whether it drew a layout or drew nothing.
      currentFlags = (int) ((long) -1050192662 ^ -1050192661);
      return (currentFlags & 1) != 0;
   }
}
