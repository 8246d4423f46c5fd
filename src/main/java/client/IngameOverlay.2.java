package client;

import common.Bootstrap2;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MutableCallSite;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class IngameOverlay extends GuiBase
{

    public transient float scale;
    private transient String primaryText;
    private static transient long seed = Bootstrap2.combine(0xab9827520ab0ae24L ^ 0xa6ad63e2ad3f20acL, 0x5808ed23b5889ce4L ^ 0x78b435b3f6d0eb1dL, MethodHandles.lookup().lookupClass()).update(0x3e5e6fd6bea27c4dL ^ 0x3e5e39e1422eb9f0L);
    private transient Glyph currentLine;
    private transient Random random = new Random();
    private transient String secondaryText;
    private static transient String encryptedStrings[];
    private transient GlyphRenderer glyphRenderer;
    private transient HudSettings settings;
    private transient HudContext context;
    private static transient String decryptedStrings[];
    private static transient Map cipherByThread;
    public static transient boolean aborted;
    private transient int combinedSize;
    private transient int height;
    private transient int width;
    private transient int depth;
    private transient int pendingCount;
    private transient GameState state;



    public strictfp void configure(String s, String s1, int i, int j, int k)
    {
        long cortex = seed ^ 0xb56314a219b5280cL ^ 0xb56349b6ec4a8e8bL;

        if(s == null && s1 == null)
        {
            if(aborted)
            {
                throw null;
            }
            // Nothing given at all: clear both texts
            if(i < 0 && j < 0 && k < 0)
            {
                primaryText = "";
                secondaryText = "";
                combinedSize = (int) ((long) 1066407090 ^ 1066407090);
                return;
            }
        }
        // Setting a text returns early, so the sizes passed in the same call are ignored.
        if(s != null)
        {
            primaryText = s;
            combinedSize = width + height + depth;
            if(aborted)
            {
                throw null;
            }
            return;
        }
        if(s1 != null)
        {
            secondaryText = s1;
            if(aborted)
            {
                throw null;
            }
            return;
        }
        if(i >= 0)
        {
            width = i;
        }
        if(j >= 0)
        {
            height = j;
        }
        if(k >= 0)
        {
            depth = k;
        }
        // After a clear, combinedSize stays zero, so dimension changes are not summed until a
        // primary text is set again.
        if(combinedSize > 0)
        {
            combinedSize = width + height + depth;
        }
    }

    public strictfp HudContext getContext()
    {
        return context;
    }

    public strictfp void setTextFormatted(String s)
    {
        // s is the only format argument for the resolved key.
        String key = formatKeyString((int) ((long) -1746599229 ^ -1746567596), 0x7da1e98657e279L ^ 0x1b762acc1dc1ddb2L ^ (seed ^ (0x856a6add6f64d85dL ^ 0x856a2e09faf42a60L)));
        Object aobj[] = new Object[(int) ((long) 1752602837 ^ 1752602836)];
        aobj[(int) ((long) -111343086 ^ -111343086)] = s;
        setText(Translator.format(key, aobj), (int) ((long) 914643746 ^ 914643747) != 0);
    }

    public strictfp void renderLabels(Resolution scaledresolution)
    {
        long cortex = seed ^ 0x5ab674905f643b79L ^ 0x5ab63d0e909eef20L;
        state.log.info(labelSectionName((int) ((long) -1315399994 ^ -1315373971), 0x1f3003da823d4988L ^ 0x57f61425fd3b4600L ^ cortex));
        if(pendingCount > 0 && currentLine != null)
        {
            if(aborted)
            {
                throw null;
            }
            String s = currentLine.getText();
            if(currentLine.isHighlighted())
            {
                s = TextFormat.HIGHLIGHT + s;
            }
            // The line is centred horizontally on the scaled width.
            int i = (scaledresolution.getWidth() - getFontRenderer().getStringWidth(s)) / (int) ((long) -50352331 ^ -50352329);
            int j = scaledresolution.getHeight() - (int) ((long) -1334510153 ^ -1334510196);
            if(!state.layout.isCompact())
            {
                // Non-compact layouts place the line 14 pixels lower.
                j += 14;
                if(aborted)
                {
                    throw null;
                }
            }
            // Fades out as the pending count runs down
            int k = (int) (pendingCount * 256.0F / 10.0F);
            // The clamp keeps the fade inside one colour channel; pendingCount 5 gives 5 * 256 /
            // 10 = 128.
            if(k > (int) ((long) 1737791989 ^ 1737791754))
            {
                k = (int) ((long) 1632394627 ^ 1632394620);
            }
            // At zero the line is fully faded and nothing is drawn.
            if(k > 0)
            {
                GlState.push();
                GlState.enable();
                GlState.setColor((int) ((long) 940918697 ^ 940917931), (int) ((long) -1751013214 ^ -1751012447), (int) ((long) -1252078126 ^ -1252078125), (int) ((long) 366502016 ^ 366502016));
                // The fade value is shifted into the colour's upper bits and added to the base
                // colour.
                getFontRenderer().drawText(s, (float) i, (float) j, (int) ((long) -913105723 ^ -915610822) + (k << (int) ((long) -2094420835 ^ -2094420859)));
                GlState.disable();
                GlState.pop();
                if(aborted)
                {
                    throw null;
                }
            }
        }
        state.log.flush();
    }

    public strictfp void renderOverlay(Resolution scaledresolution, int i)
    {
        long cortex = seed ^ 0x201ee5e18affd1a1L ^ 0x201ea6a638e75556L;
        state.log.info(barSectionName((int) ((long) -1732294474 ^ -1732291340), 0xbb65913cf1040e36L ^ 0xccd63e57ac91a7e0L ^ cortex));
        state.getSink().setColor(GuiBase.DEFAULT_COLOR);
        if(state.stats.getCount() > 0)
        {
            int j = (int) ((long) 1790185793 ^ 1790185975);
            // The filled width scales with stats.ratio, so a ratio of 0.5 fills about half of the
            // background bar drawn first.
            int k = (int) (state.stats.ratio * (j + (int) ((long) 440108815 ^ 440108814)));
            int l = scaledresolution.getHeight() - (int) ((long) 97785994 ^ 97786026) + (int) ((long) 561952979 ^ 561952976);
            drawTexturedRect(i, l, (int) ((long) -591048196 ^ -591048196), (int) ((long) 356046685 ^ 356046621), j, (int) ((long) -724677262 ^ -724677257));
            // A zero-width fill is skipped; the empty bar still shows.
            if(k > 0)
            {
                drawTexturedRect(i, l, (int) ((long) -1079673745 ^ -1079673745), (int) ((long) 282553937 ^ 282553876), k, (int) ((long) 2008135268 ^ 2008135265));
                if(aborted)
                {
                    throw null;
                }
            }
        }
        state.log.flush();
        if(state.stats.extra > 0)
        {
            state.log.info(countSectionName((int) ((long) 1646573840 ^ 1646591676), 0x38cc47104a50b34dL ^ 0x19060170f7bec171L ^ cortex));
            int i1 = (int) ((long) -1929415322 ^ -1937798586);
            if(RenderConfig.hasCustomColors())
            {
                // The custom colour adjustment touches only the final colour pass, not the outline
                // passes.
                i1 = CustomColors.adjust(i1);
            }
            String s = (new StringBuilder()).append(state.stats.extra).toString();
            // The count is drawn as decimal text centred on the screen.
            int l1 = (scaledresolution.getWidth() - getFontRenderer().getStringWidth(s)) / (int) ((long) -494332516 ^ -494332514);
            int i2 = scaledresolution.getHeight() - (int) ((long) 1713262318 ^ 1713262321) - (int) ((long) -1407179991 ^ -1407179987);
            int j2 = (int) ((long) -397512633 ^ -397512633);
            // Outline: the text drawn offset by one pixel in each direction, then on top in colour
            getFontRenderer().drawString(s, l1 + (int) ((long) -340626620 ^ -340626619), i2, (int) ((long) 196871114 ^ 196871114));
            getFontRenderer().drawString(s, l1 - (int) ((long) 507719417 ^ 507719416), i2, (int) ((long) -238134327 ^ -238134327));
            getFontRenderer().drawString(s, l1, i2 + (int) ((long) 2017019135 ^ 2017019134), (int) ((long) -343807672 ^ -343807672));
            getFontRenderer().drawString(s, l1, i2 - (int) ((long) 2071431536 ^ 2071431537), (int) ((long) -545807560 ^ -545807560));
            getFontRenderer().drawString(s, l1, i2, i1);
            state.log.flush();
        }
    }

    // Resolves an encrypted string once and binds it to the call site as a constant
    private static final strictfp Object bindConstant(MethodHandles.Lookup lookup, MutableCallSite site, String s, Object aobj[])
    {
        // aobj holds the Integer and Long arguments of the first call, which are decrypted here
        // just once.
        String s1 = decryptString(((Integer) aobj[(int) ((long) 42624353 ^ 42624353)]).intValue(), ((Long) aobj[(int) ((long) -1693677049 ^ -1693677050)]).longValue());
        MethodHandle handle = MethodHandles.constant(String.class, s1);
        Class types[] = new Class[(int) ((long) 13219539 ^ 13219537)];
        types[(int) ((long) -980514762 ^ -980514762)] = int.class;
        types[(int) ((long) -1276484997 ^ -1276484998)] = long.class;
        // The constant handle drops the int and long parameters, so later calls through this site
        // return the string without decrypting again.
        site.setTarget(MethodHandles.dropArguments(handle, (int) ((long) -1352780047 ^ -1352780047), types));
        return s1;
    }

    private strictfp void drawSegment(int i, int j, int k, float f, GlyphOwner owner)
    {
        long cortex = seed ^ 0x7e02dc5413aa094aL ^ 0x7e02c89afbedb10eL;
        Glyph s = owner.glyphs.slots[i];
        if(s != null)
        {
            // f1 is how far the glyph's baseline lies above f; only a positive value squashes it.
            float f1 = s.baseline - f;
            if(f1 > 0.0F)
            {
                GlState.push();
                // For f1 = 5, f2 = 2, so the glyph is drawn at half width and one and a half times
                // height.
                float f2 = 1.0F + f1 / 5F;
                // Translating there and back makes the scale act around a point offset from (j, k)
                // rather than the origin.
                GlState.translate(j + (int) ((long) 971514922 ^ 971514914), k + (int) ((long) -1140005547 ^ -1140005543), 0.0F);
                GlState.scale(1.0F / f2, (f2 + 1.0F) / 2.0F, 1.0F);
                GlState.translate(-(j + (int) ((long) -1788215424 ^ -1788215416)), -(k + (int) ((long) -1602849199 ^ -1602849187)), 0.0F);
            }
            glyphRenderer.draw(s, j, k);
            if(f1 > 0.0F)
            {
                // Push and pop sit under the same f1 test, so the matrix stack stays balanced.
                GlState.pop();
                if(aborted)
                {
                    throw null;
                }
            }
            // The palette pass runs after the pop and is never scaled.
            glyphRenderer.drawWithPalette(state.palette, s, j, k);
        }
    }

    // Decrypts one entry of the string table with a per-thread DES cipher and caches the result
    private static final strictfp String decryptString(int cipherText, long seed)
    {
        try
        {
            // The same cipherText and seed pair always maps to the same slot, so each table entry
            // is decrypted at most once and then served from decryptedStrings.
            int i = cipherText ^ (int) (seed & (0xe54d4222e67a532fL ^ 0xe54d4222e67a2cd0L)) ^ (int) ((long) 1660837090 ^ 1660814067);
            if(decryptedStrings[i] == null)
            {
                Object aobj[];
                cached:
                {
                    try
                    {
                        Long currentThreadID = Thread.currentThread().getId();
                        // Cipher objects carry state between init and doFinal, so each thread
                        // keeps its own cipher, key factory and IV, keyed by thread id.
                        aobj = (Object[]) cipherByThread.get(currentThreadID);
                        if(aobj != null)
                        {
                            break cached;
                        }
                        aobj = new Object[(int) ((long) -506111711 ^ -506111710)];
                        aobj[(int) ((long) 1317299844 ^ 1317299844)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        aobj[(int) ((long) -802734786 ^ -802734785)] = SecretKeyFactory.getInstance("DES");
                        aobj[(int) ((long) -644131344 ^ -644131342)] = new IvParameterSpec(new byte[(int) ((long) 1837170272 ^ 1837170280)]);
                        // The entry is stored only after all three objects were created, so a
                        // failed getInstance leaves no half-filled entry behind.
                        cipherByThread.put(currentThreadID, aobj);
                    }
                    catch(Exception exception)
                    {
                        throw new RuntimeException(" /trolmoment5153", exception);
                    }
                    if(aborted)
                    {
                        throw null;
                    }
                }
                byte keyBytes[] = new byte[(int) ((long) -311578842 ^ -311578834)];
                // Each key byte is taken from the seed by shifting, so the key depends only on the
                // seed passed in; DESKeySpec reads the first eight bytes of the array.
                keyBytes[(int) ((long) -21879261 ^ -21879261)] = (byte) (int) (seed >>> (int) ((long) 1900470024 ^ 1900470064));
                for(int j = (int) ((long) 1041849286 ^ 1041849287); j < (int) ((long) -1879682735 ^ -1879682727); j++)
                {
                    keyBytes[j] = (byte) (int) (seed << j * (int) ((long) -1250111807 ^ -1250111799) >>> (int) ((long) 2032227639 ^ 2032227599));
                    if(aborted)
                    {
                        throw null;
                    }
                }

                DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
                SecretKey key1 = ((SecretKeyFactory) aobj[(int) ((long) 875815045 ^ 875815044)]).generateSecret(desKeySpec);
                ((Cipher) aobj[(int) ((long) -1228252705 ^ -1228252705)]).init((int) ((long) 1791603534 ^ 1791603532), key1, (IvParameterSpec) aobj[(int) ((long) 473270226 ^ 473270224)]);
                // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the stored string
                // turns back into the raw ciphertext bytes unchanged.
                byte decryBytes[] = encryptedStrings[i].getBytes("ISO-8859-1");
                // The plaintext is modified UTF-8, hence the decoder below rather than a standard
                // charset.
                decryptedStrings[i] = decodeModifiedUtf8(((Cipher) aobj[(int) ((long) 1831497863 ^ 1831497863)]).doFinal(decryBytes));
            }
            return decryptedStrings[i];
        }
        catch(Throwable throwable)
        {
            // Any failure, checked crypto exceptions included, is passed to sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Checks run in order and the first match decides; the last case looks up the object at a
     * label target's position and tests it for Inventory.
     */
    protected strictfp boolean isVisible()
    {
        long cortex = seed ^ 0x3092bc75bbe77028L ^ 0x3092dcfed7eddd68L;
        if(state.flags.enabled && !state.stats.hasItems())
        {
            if(aborted)
            {
                throw null;
            }
            if(!state.flags.locked)
            {
                return (int) ((long) -843309038 ^ -843309038) != 0;
            }
        }
        if(!state.layout.isEnabled())
        {
            return (int) ((long) 868664652 ^ 868664653) != 0;
        }
        if(state.pending != null)
        {
            if(aborted)
            {
                throw null;
            }
            return (int) ((long) -550770489 ^ -550770490) != 0;
        }
        if(state.target == null || state.target.kind != Target.Kind.LABEL)
        {
            return (int) ((long) 1833806185 ^ 1833806185) != 0;
        }
        if(aborted)
        {
            throw null;
        }
        Position position = state.target.getPosition();
        return state.world.getObjectAt(position) instanceof Inventory;
    }

    // Decodes modified UTF-8 (one, two or three bytes per char)
    private static final strictfp String decodeModifiedUtf8(byte barray[])
    {
        int j = (int) ((long) -739005183 ^ -739005183);
        int length;
        // One byte yields at most one char, so the array is long enough; j counts chars actually
        // written and bounds the result.
        char ac[] = new char[length = barray.length];
        int i = (int) ((long) -1039925836 ^ -1039925836);
        while(i < length)
        {
            int a;
            // The byte is masked to its unsigned value before it is compared with the range
            // limits.
            if((a = (int) ((long) -1778111055 ^ -1778111154) & barray[i]) < (int) ((long) 2044673104 ^ 2044673168))
            {
                ac[j++] = (char) a;
                if(aborted)
                {
                    throw null;
                }
            } else
            if(a < (int) ((long) 396828801 ^ 396828769))
            {
                char c = (char) ((char) (a & (int) ((long) -265028341 ^ -265028332)) << (int) ((long) 1870464069 ^ 1870464067));
                i++;
                char c1 = (char) (c | (char) (barray[i] & (int) ((long) 1840789090 ^ 1840789085)));
                ac[j++] = c1;
                if(aborted)
                {
                    throw null;
                }
            } else
            if(i < length - (int) ((long) -1917394464 ^ -1917394462))
            {
                char c = (char) ((char) (a & (int) ((long) 1136047729 ^ 1136047742)) << (int) ((long) 2062918070 ^ 2062918074));
                i++;
                char c1 = (char) (c | (char) (barray[i] & (int) ((long) -1372880792 ^ -1372880809)) << (int) ((long) 1482845797 ^ 1482845795));
                i++;
                char c2 = (char) (c1 | (char) (barray[i] & (int) ((long) -1850025637 ^ -1850025628)));
                ac[j++] = c2;
            }
            i++;
            if(aborted)
            {
                throw null;
            }
        }

        return new String(ac, (int) ((long) 761887138 ^ 761887138), j);
    }

    public strictfp HudSettings getSettings()
    {
        return settings;
    }
}
