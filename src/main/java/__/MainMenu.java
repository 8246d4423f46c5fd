/*
 * Draws and runs the game's title screen. It shows a blurred, rotating panorama made of six faces,
 * a logo, a splash line that pulses in size, version strings and a set of menu buttons. When the
 * driver has neither OpenGL 2.0 nor shader support it also shows a clickable warning box. Text
 * constants are stored as DES-encrypted entries in a static table; every decryptSite method links
 * a mutable call site on first use, decrypts its entry with a key mixed from decryptKey and the
 * caller's local key, then pins the site to the resulting constant. The constructor picks the
 * splash and warning text, init lays out buttons and the warning box bounds under lock, tick
 * advances the panorama clock, render composes background and overlays, and buttonClicked and
 * confirmClicked turn button ids into screen changes, server launch, save deletion or opening the
 * stored url.
 */
package __;

import common.Bootstrap2;
import common.FlowState;

import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GLContext;
import org.lwjgl.util.glu.Project;
import render.GlState;
import render.Tessellator;
import client.TextureLocation;
import client.Translator;
import client.Fonts;
import game.SaveFormat;
import game.WorldInfo;
import client.Screen;
import client.GameClient;
import client.TileRenderer;
import mod.core.ClientInfo;
import client.ConfirmCallback;
import worldgen.Button;
import render.BufferBuilder;
import render.VertexFormat;
import render.GlHelper;
import client.DynamicTexture;
import client.OptionsScreen;
import app.StringDecryptor;
import client.MultiplayerScreen;
import client.ConfirmScreen;
import client.ConfirmOpenLinkScreen;
import gui.SelectionScreen;

/**
 * Implements ConfirmCallback because the screens it opens for world deletion and link opening
 * report their choice back through confirmClicked; the id used in buttonClicked and mouseClicked
 * must equal the id confirmClicked tests for, or the reply falls through to the plain redisplay
 * branch.
 */
public final class MainMenu extends Screen implements ConfirmCallback
{
    /**
     * Encrypted entries, one string per slot, read as ISO-8859-1 so each char maps back to exactly
     * one ciphertext byte; decryptString indexes this table and decodedStrings with the same
     * computed slot.
     */
    private static transient String[] stringTable;
    /**
     * Lazily filled plaintext cache parallel to stringTable; a null slot means that entry has not
     * been decrypted yet, so each entry pays the DES cost once per cache fill.
     */
    private static transient String[] decodedStrings;
    /**
     * Class-wide base key; every method XORs it with its own constant into a local l, and each
     * decryptSite argument pair is again XORed with l, so the value a call site receives depends
     * on both this field and the calling method.
     */
    private static transient long decryptKey = Bootstrap2.combine(0x26d180f9fcedefb3L ^ 0xff63a6664d6e9b0aL, 0xef78fdf18ebe51bfL ^ 0xdd65b99d1f9c2edL, MethodHandles.lookup().lookupClass()).update(0xe08da78fdc7935beL ^ 0xe08d9f7dbe79efcdL);
    private static transient AtomicInteger idCounter;
    /**
     * Maps a thread id to an Object[] of Cipher, SecretKeyFactory and IvParameterSpec, so
     * decryptString does not share one Cipher instance across threads while it re-initialises it
     * per entry.
     */
    private static transient Map cipherCache;
    /**
     * Monitor guarding the layout fields subtitleWidth, versionLabelWidth and the min/max box
     * bounds, which init writes and mouseClicked reads.
     */
    private transient Object lock;
    private static transient TextureLocation logoTexture;
    public static transient String versionText;
    private transient boolean drawTitle = ((((1203575499 ^ 1203575498))) != 0);
    private static transient Random random;
    private static transient Logger logger;
    private static transient TextureLocation splashesLocation;
    public static transient boolean neverSet;
    /**
     * Six face textures for the panorama cube; renderPanorama indexes it by face number, so the
     * face loop bound must not exceed this array's length.
     */
    private static transient TextureLocation[] panoramaTextures;

    /**
     * Off-screen texture that drawBlurOverlay copies the small panorama viewport into before
     * smearing it; created in init with the same size as the viewport set in renderBackground.
     */
    private transient DynamicTexture panorama;
    private transient TextureLocation panoramaTexture;
    /**
     * Screen-tick counter, advanced only by tick; renderPanorama adds partialTicks to it to get a
     * smooth time for its rotation angles.
     */
    private transient int panoramaTick;

    private transient String splashText;
    private transient String subtitle;
    private transient String versionLabel;

    /**
     * Second button of the demo pair, kept so addLinkPair can hide it after adding it.
     */
    private transient Button lastElement;

    private transient int subtitleWidth;

    private transient int versionLabelWidth;

    /**
     * maxX, minX, minY and maxY bound the warning box; render draws the box from them and
     * mouseClicked uses them as the click hit area, both inclusive.
     */
    private transient int maxX;
    private transient int minX;

    private transient int minY;
    private transient int maxY;

    /**
     * Random float in [0,1) picked once per instance; only values below 1.0E-4 switch render to
     * the five-piece logo drawing, so that variant appears for roughly one instance in ten
     * thousand.
     */
    private transient float splashRotation;

    /**
     * Target of the warning-box link; set only in the constructor's low-capability branch, and
     * used by mouseClicked and confirmClicked.
     */
    private transient String url;

    static {
        try {
            // Local key for this initialiser; it is mixed into every decryptSite call below, so
            // changing decryptKey or this constant changes every string decoded here.
            long l = decryptKey ^ (0x76348c017547986eL ^ 0x7634bd68e0dd493aL);
            // Initial capacity only; entries are added per thread by decryptString.
            MainMenu.cipherCache = new HashMap<>((1737287480 ^ 1737287477));
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // Cipher mode constant passed to init below; the same cipher then decodes every chunk.
            int mode = (-388296094 ^ -388296096);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // the DES key is taken from the bytes of the derived long key
            byte[] key = new byte[(10537713 ^ 10537721)];
            key[(12943189 ^ 12943189)] = (byte) (l >>> (-1646480541 ^ -1646480549));
            // Fills the remaining key bytes from successively lower bytes of l, so the key is l in
            // big-endian byte order.
            for (int k = (1519570784 ^ 1519570785); k < (1169831305 ^ 1169831297); k++) {
                key[k] = (byte) (l << k * (1635746481 ^ 1635746489) >>> (265860133 ^ 265860125));
            }
            // The zero IV is reused for every chunk, so each chunk is decoded as an independent
            // CBC message and must carry its own padding.
            cipher.init(mode, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[(-790555591 ^ -790555599)]));

            // decrypt the packed string table, chunk by chunk
            String[] table = new String[(-1896709233 ^ -1896709203)];
            int count = (-2028803181 ^ -2028803181);
            String packed = "";
            int packedLength = "".length();
            // Length of the first chunk; later lengths are read from the packed text itself, one
            // char placed just before each chunk.
            int chunkLength = (310287880 ^ 310287960);
            int offset = (-1253538078 ^ 1253538077);
            outer:
            while (true) {
                // Steps past the length char so the substring starts at the chunk's first byte.
                offset++;
                String chunk = packed.substring(offset, offset + chunkLength);
                int stage = (71226014 ^ -71226015);
                do {
                    // Each chunk is turned back into raw bytes one char per byte, decrypted,
                    // decoded as UTF-8 and interned so equal strings share one instance.
                    String decoded = decodeUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (stage) {
                        case 0: {
                            // Stores the chunk and moves offset to the next length char; while
                            // offset is still inside the packed text the next chunk length is read
                            // and the loop continues.
                            table[count++] = decoded;
                            if ((offset += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(offset);
                                break;
                            }
                            // Reached once the packed text is used up: the table is published
                            // first, because the decryptSite calls that follow read stringTable
                            // through decryptString.
                            MainMenu.stringTable = table;
                            MainMenu.decodedStrings = new String[(469928861 ^ 469928895)];
                            MainMenu.idCounter = new AtomicInteger((-2029835158 ^ -2029835158));
                            MainMenu.logger = LogManager.getLogger();
                            MainMenu.random = new Random();
                            // Resource location of the splash list that the constructor reads line
                            // by line.
                            MainMenu.splashesLocation = new TextureLocation(decryptSite0((417551672 ^ 417549832), 0x65971d175b0b911L ^ 0x7dcd855cc4ca1c0eL ^ l));
                            MainMenu.logoTexture = new TextureLocation(decryptSite1((-895140095 ^ -895136482), 0xa454e78f944ea233L ^ 0xd58dea9ad5acee15L ^ l));
                            // The six panorama faces are filled by index; renderPanorama binds
                            // them in the same index order as its face rotations.
                            TextureLocation[] textures = new TextureLocation[(986500448 ^ 986500454)];
                            textures[(-1944714275 ^ -1944714275)] = new TextureLocation(decryptSite2((-1915163778 ^ -1915188048), 0x63f825a842417b9eL ^ 0x78bb9427d9ad227aL ^ l));
                            textures[(237607697 ^ 237607696)] = new TextureLocation(decryptSite3((395301864 ^ 395307368), 0x872dd1cab4e2c31fL ^ 0xc4c684aa4776c7b1L ^ l));
                            textures[(1212415164 ^ 1212415166)] = new TextureLocation(decryptSite4((953004431 ^ 953012463), 0x83182c390ee3cd38L ^ 0xa87ee634a8639275L ^ l));
                            textures[(1960676365 ^ 1960676366)] = new TextureLocation(decryptSite5((-1315473698 ^ -1315503805), 0xbf0aa35b242694acL ^ 0xe7f21bbf5ce35d02L ^ l));
                            textures[(-1836948549 ^ -1836948545)] = new TextureLocation(decryptSite6((-670144809 ^ -670142035), 0xe040501e5e4686dL ^ 0x506b5cb19161c134L ^ l));
                            textures[(-1312856471 ^ -1312856468)] = new TextureLocation(decryptSite7((-2056310571 ^ -2056317315), 0xfb78e3102bc8c524L ^ 0x9240273b50045dbdL ^ l));
                            MainMenu.panoramaTextures = textures;
                            // versionText is built from three decrypted fragments around
                            // ClientInfo.name and ClientInfo.version; the constructor copies it
                            // into versionLabel for every instance.
                            MainMenu.versionText = new StringBuilder(decryptSite10((23025838 ^ 23032542), 0x55fcd3f971af9b9eL ^ 0x64634114a5690fd3L ^ l))
                                    .append(ClientInfo.name)
                                    .append(decryptSite9((-1859915646 ^ -1859918822), 0xefc6505af39e3321L ^ 0xd4cc00a87c969983L ^ l))
                                    .append(ClientInfo.version)
                                    .append(decryptSite8((1410187371 ^ 1410193321), 0xea660785df975874L ^ 0xb0c803cfe8f47181L ^ l)).toString();
                            break outer;
                        }
                        default:
                            // Same storing step as case 0; when more chunks remain it jumps
                            // straight to the outer loop to slice the next one.
                            table[count++] = decoded;
                            if ((offset += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(offset);
                                continue outer;
                            }
                            packed = "";
                            packedLength = "".length();
                            chunkLength = (159759678 ^ 159759654);
                            offset = (-780003748 ^ 780003747);
                            break;
                    }
                    offset++;
                    chunk = packed.substring(offset, offset + chunkLength);
                    stage = (-479428867 ^ -479428867);
                } while (!MainMenu.neverSet);
                throw null;
            }
        } catch (Throwable thrown) {
            // rethrow lets any checked exception from the crypto calls leave the static
            // initialiser unchanged; the JVM then reports it wrapped in an
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Called once per game tick; the counter only grows, and renderPanorama divides it down into
     * slow rotation angles.
     */
    @Override
    public strictfp void tick()
    {
        ++this.panoramaTick;
    }

    /**
     * Rebuilds the layout each time the screen is shown or resized: creates the blur texture,
     * possibly overrides the splash on fixed calendar dates, adds the button rows, and recomputes
     * the warning box bounds from the current width and fonts.
     */
    @Override
    public strictfp void init()
    {
        // Local key for this method's decryptSite calls.
        long l = decryptKey ^ (0x7be2ea810ff58652L ^ 0x7be2f7f871bc9ceeL);
        // Square texture that receives the small panorama render; its size must match the copy
        // size used in drawBlurOverlay.
        this.panorama = new DynamicTexture((-1074946163 ^ -1074946419), (-1428260488 ^ -1428260744));
        // Registers the texture under a decrypted name and keeps the returned location, which
        // drawBlurOverlay binds every frame.
        this.panoramaTexture = this.mc.getTextureManager().getDynamicTextureLocation(decryptSite20((1898780517 ^ 1898795055), 0x31f2735b475e3fecL ^ 0x39388763353f8d7cL ^ l), this.panorama);
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date());

        // Compares the one-based month (Calendar.MONTH plus one) and the day of the month with
        // fixed dates; a match replaces the random splash chosen in the constructor, and the first
        // matching branch wins.
        if ((calendar.get((-772061829 ^ -772061831)) + (1736194090 ^ 1736194091)) == (-532100583 ^ -532100587) && calendar.get((-2026538267 ^ -2026538272)) == (-112858955 ^ -112858963)) {
            this.splashText = decryptSite21((-937250894 ^ -937247234), 0x6298187ef9e8bee9L ^ 0x79eee46606bf5978L ^ l);
        }
        else if ((calendar.get((-856722976 ^ -856722974)) + (-1794732652 ^ -1794732651)) == (-36576642 ^ -36576641) && calendar.get((-981193602 ^ -981193605)) == (1394091855 ^ 1394091854)) {
            this.splashText = decryptSite22((268761655 ^ 268761264), 0x68539cecec90550bL ^ 0x70a18a1765972242L ^ l);
        }
        else if ((calendar.get((-1601089258 ^ -1601089260)) + (-1863628563 ^ -1863628564)) == (1985760183 ^ 1985760189) && calendar.get((-247952827 ^ -247952832)) == (-1050989252 ^ -1050989277)) {
            this.splashText = decryptSite23((1552162298 ^ 1552184593), 0x194ec2163f4a3d4dL ^ 0x19fb5e803284a076L ^ l);
        }

        // Vertical anchor shared by all rows; every button y below is this value plus a fixed
        // offset, so moving the menu only needs this line.
        final int top = this.height / (-420305003 ^ -420305007) + (-457573021 ^ -457573037);
        // Demo clients get a different first pair of buttons; both helpers use the same second
        // argument as the row spacing.
        if (this.mc.isDemo()) {
            this.addLinkPair(top, (-606209156 ^ -606209180));
        }
        else {
            this.addLabelPair(top, (-1089968406 ^ -1089968398));
        }
        // Two buttons on one row placed symmetrically around the horizontal centre, one shifted
        // left and one right; their ids decide what buttonClicked does.
        this.entries.add(new Button((1018877355 ^ 1018877355), this.width / (-404400512 ^ -404400510) - (-2133375399 ^ -2133375427), top + (-58011845 ^ -58011789) + (-771012842 ^ -771012838), (-441240189 ^ -441240095), (-441639370 ^ -441639390), Translator.format(decryptSite24((-1051394038 ^ -1051380118), 0xeaa144108b03733aL ^ 0xc142317d1c79b092L ^ l), new Object[(1940992217 ^ 1940992217)])));
        this.entries.add(new Button((-127286688 ^ -127286684), this.width / (-1758240998 ^ -1758241000) + (1777301427 ^ 1777301425), top + (-1634993580 ^ -1634993636) + (1042485681 ^ 1042485693), (-1948966994 ^ -1948966964), (773380536 ^ 773380524), Translator.format(decryptSite25((629002733 ^ 629004547), 0xfe31e3261c70ab04L ^ 0xc93f90b319675634L ^ l), new Object[(-1773132776 ^ -1773132776)])));
        // A TileRenderer entry placed left of centre on the same row as the two buttons above.
        this.entries.add(new TileRenderer((393119740 ^ 393119737), this.width / (-146338588 ^ -146338586) - (1830324251 ^ 1830324327), top + (-935107532 ^ -935107460) + (-1683029305 ^ -1683029301)));
        // Width and bounds are computed together under lock so mouseClicked never sees a
        // half-updated box.
        synchronized ((this.lock)) {
            this.subtitleWidth = (((int) Fonts.font.getStringWidth(this.subtitle)));
            this.versionLabelWidth = (((int) Fonts.font.getStringWidth(this.versionLabel)));

            // The box is as wide as the longer of subtitle and version label; for widths 200 and
            // 150 it spans 200 pixels centred at (width - 200) / 2.
            int larger = (Math.max(this.subtitleWidth, this.versionLabelWidth));
            this.minX = ((this.width - larger) / (-1726951787 ^ -1726951785));
            // The box sits a fixed distance above the first entry in entries, so it moves with the
            // button layout.
            this.minY = (((Button) this.entries.get((1796509475 ^ 1796509475))).y - (-1025881466 ^ -1025881442));
            this.maxX = ((this.minX) + larger);
            // Box height is fixed, independent of font height.
            this.maxY = ((this.minY) + (-1381892370 ^ -1381892362));
        }

        // Passes false to setConfirmed each time the menu is laid out.
        this.mc.setConfirmed((((-374742689 ^ -374742689)) != 0));
    }

    /**
     * Adds the two demo buttons at y and y + rowHeight; the second is kept in lastElement so it
     * can be hidden.
     */
    private strictfp void addLinkPair(final int y, final int rowHeight)
    {
        // Local key for this method's decryptSite calls.
        long l = decryptKey ^ (0x82f97132f1cb2ad7L ^ 0x82f94e54af612d1aL);
        this.entries.add(new Button((-671781657 ^ -671781652), this.width / (1184160447 ^ 1184160445) - (-629056680 ^ -629056708), y, Translator.format(decryptSite34((-1113955705 ^ -1113975359), 0xd132b6c9fc30295cL ^ 0xb9d4e3ba12ca36a8L ^ l), new Object[(-1514602465 ^ -1514602465)])));
        this.entries.add(this.lastElement = new Button((-737870198 ^ -737870202), this.width / (-279716334 ^ -279716336) - (-1715118829 ^ -1715118729), y + rowHeight, Translator.format(decryptSite35((1618840151 ^ 1618865368), 0x85850e51fbbf22e0L ^ 0x81a9b30940882cdfL ^ l), new Object[(753982462 ^ 753982462)])));

        // Looks up the save by a decrypted name; the second button stays visible only when that
        // save exists.
        WorldInfo sound = this.mc.getSaveLoader().getWorldInfo(decryptSite36((-1649044337 ^ -1649018181), 0x9fca6efc2b22dcc7L ^ 0x97a7634702d7da54L ^ l));
        if (sound != null) {
            return;
        }

        // No save info was found, so the button that would act on that save is hidden.
        this.lastElement.visible = (((-624048344 ^ -624048344) != 0));
    }

    /**
     * Adds the two non-demo buttons at y and y + rowHeight, both left of centre with equal
     * offsets.
     */
    private strictfp void addLabelPair(final int y, final int rowHeight)
    {
        // Local key for this method's decryptSite calls.
        long l = decryptKey ^ (0x802afba678a15fdcL ^ 0x802affd01774b6d7L);
        this.entries.add(new Button((-1091978390 ^ -1091978389), this.width / (-896456786 ^ -896456788) - (-33709465 ^ -33709565), y, Translator.format(decryptSite18((-205601750 ^ -205612467), 0xb17f20f1cf2ab8fdL ^ 0xbcc84f5a869e60faL ^ l), new Object[(-700460448 ^ -700460448)])));
        this.entries.add(new Button((-369509886 ^ -369509888), this.width / (1032716973 ^ 1032716975) - (468559866 ^ 468559774), y + rowHeight, Translator.format(decryptSite19((226628327 ^ 226655513), 0xfc0b1dafc9c7e27eL ^ 0xd5bdeef15fee0bfeL ^ l), new Object[(401732365 ^ 401732365)])));
    }

    /**
     * Returns false, so this screen is not reported as a pausing screen.
     */
    @Override
    public strictfp boolean isPauseScreen()
    {
        return (((801612369 ^ 801612369)) != 0);
    }

    /**
     * Empty override: all key presses are ignored while this menu is open.
     */
    @Override
    protected strictfp void keyTyped(final char typedChar, final int keyCode) throws IOException
    {
    }

    /**
     * Dispatches on the clicked button's id; the checks are independent ifs, but ids are unique
     * per button, so at most one branch runs.
     */
    @Override
    protected strictfp void buttonClicked(final Button element) throws IOException
    {
        // Local key for this method's decryptSite calls.
        long l = decryptKey ^ (0x46fe967fb6661b76L ^ 0x46feda218148deb8L);
        // Id 0 opens the options screen with this menu as its parent, so the options screen can
        // return here.
        if (element.id == 0) {
            this.mc.displayGuiScreen(new OptionsScreen(this, this.mc.settings));
        }

        if (element.id == (1536378103 ^ 1536378098)) {
            // Opens a StringDecryptor screen given this menu, the settings and the client's
            // current state.
            this.mc.displayGuiScreen(new StringDecryptor(this, this.mc.settings, this.mc.getCurrentState()));
        }

        // Opens the SelectionScreen with this menu as parent.
        if (element.id == (750764012 ^ 750764013)) {
            this.mc.displayGuiScreen(new SelectionScreen(this));
        }

        if (element.id == (-992410718 ^ -992410720)) {
            this.mc.displayGuiScreen(new MultiplayerScreen(this));
        }

        // Asks the client to shut down; no confirm step is shown.
        if (element.id == (1232383402 ^ 1232383406)) {
            this.mc.shutdown();
        }

        if (element.id == (1228439763 ^ 1228439768)) {
            // Starts the integrated server with two decrypted strings and DemoWorld.demoConfig.
            this.mc.launchIntegratedServer(decryptSite26((-208101453 ^ -208079658), 0x9d97ab6a7e0189b8L ^ 0x962847678d77486bL ^ l), decryptSite27((1102075434 ^ 1102067742), 0x6540964002a24359L ^ 0x6d2de8c342d387c9L ^ l), DemoWorld.demoConfig);
        }

        if (element.id == (1704272139 ^ 1704272135)) {
            // Looks up the same save that addLinkPair checks; without it nothing happens, which
            // matches the hidden button.
            WorldInfo sound = this.mc.getSaveLoader().getWorldInfo(decryptSite28((262675127 ^ 262698115), 0xe19fa581fe5b241cL ^ 0xe9f2db02be2ae08cL ^ l));
            if (sound != null) {
                // The confirm screen is created with the id that confirmClicked treats as the
                // delete-save request.
                ConfirmScreen confirm = SelectionScreen.bootstrapSoundCall(this, sound.getName(), (-1496169570 ^ -1496169582));
                this.mc.displayGuiScreen(confirm);
            }
        }
    }

    /**
     * Receives the answers of the confirm screens opened here and tells them apart by id.
     */
    @Override
    public strictfp void confirmClicked(final boolean result, final int id)
    {
        // Local key for this method's decryptSite calls.
        long l = decryptKey ^ (0xf08235f294fd6cddL ^ 0xf08263e40832282fL);
        // Delete-save request confirmed: the save is removed and this menu is shown again.
        if (result && id == (501375825 ^ 501375837)) {
            SaveFormat ts = this.mc.getSaveLoader();
            // The save loader's cache is flushed before the delete.
            ts.flushCache();

            ts.deleteSave(decryptSite29((-1255650764 ^ -1255660544), 0xd147fa080c78bbceL ^ 0xd92a9ec3e7e8fe62L ^ l));

            this.mc.displayGuiScreen(this);

            return;
        }

        // Any other id except the link id is ignored and leaves the current screen in place.
        if (id != (560470418 ^ 560470431)) {
            return;
        }

        // A declined link just returns to this menu.
        if (!result) {
            this.mc.displayGuiScreen(this);

            return;
        }

        try {
            // Reflection loads a class and calls a no-argument static method to get the target,
            // then calls a method that takes one URI on it; all names are decrypted at run time.
            Class<?> targetClass = Class.forName(decryptSite30((-1372664032 ^ -1372658737), 0x751caef55fcb378aL ^ 0x228489c5a9b930cfL ^ l));
            Object target = targetClass.getMethod(decryptSite31((-1211694339 ^ -1211676006), 0x8978ff69c1770fb4L ^ 0xae50b67b871fec49L ^ l), new Class[(-2114313403 ^ -2114313403)]).invoke(null, new Object[(1541801238 ^ 1541801238)]);
            String name = decryptSite32((275270212 ^ 275266135), 0x6c4e754d445b7552L ^ 0xfa12e1b91d22ed7L ^ l);
            Method method = targetClass.getMethod(name, new Class[] {URI.class});
            // Throws URISyntaxException if url is not a valid URI; like any other failure here, it
            // is caught and logged below.
            method.invoke(target, new Object[] {new URI(this.url)});
        }
        catch (Throwable e) {
            // Failures are logged, not rethrown, so the user still gets back to this menu on the
            // next line.
            logger.error(decryptSite33((1481288273 ^ 1481296868), 0xcc831feb071fc551L ^ 0xeaedc7f1d46a0f60L ^ l), e);
        }

        // Runs after both success and failure, always returning to this menu.
        this.mc.displayGuiScreen(this);
    }

    /**
     * Draws the whole frame in layers: the blurred panorama, two full-screen gradients, the logo,
     * the splash, the corner strings, the optional warning box, and finally the entries via the
     * superclass.
     */
    @Override
    public strictfp void render(final int mouseX, final int mouseY, final float partialTicks)
    {
        // Local key for this method's decryptSite calls.
        long l = decryptKey ^ (0x5eae7b6cc3634178L ^ 0x5eae7e9c4a3fdebcL);
        // A non-null result switches to the compact layout: one logo piece, no demo suffix and no
        // warning box.
        String[] splashes = FlowState.current();
        GlState.disableAlpha();
        // Alpha testing is turned off for the background so its translucent blur layers are kept,
        // then turned back on for the rest.
        this.renderBackground(mouseX, mouseY, partialTicks);
        GlState.enableAlpha();
        Tessellator.getInstance().getWorldRenderer();
        // Left edge of the logo: half the screen width minus half the logo width, which centres
        // it.
        int middle = this.width / (-1230058040 ^ -1230058038) - (690651667 ^ 690651905) / (-417981810 ^ -417981812);
        int y = (-638753090 ^ -638753120);
        // Two gradients over the full screen, blended over the panorama with two different colour
        // pairs.
        this.drawGradientRect(0.0f, 0.0f, (float) this.width, (float) this.height, (608333472 ^ -1531080353), (1296269274 ^ 1304199205));
        this.drawGradientRect(0.0f, 0.0f, (float) this.width, (float) this.height, (1638133515 ^ 1638133515), (-797976230 ^ 1349507418));
        this.mc.getTextureManager().bindTexture(MainMenu.logoTexture);
        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);
        if (splashes != null) {
            this.drawTexturedModalRect(middle + (510046384 ^ 510046251), y, (1411551548 ^ 1411551548), (-1135056804 ^ -1135056783), (158596092 ^ 158595943), (435166793 ^ 435166821));
        }
        else if (this.splashRotation < 1.0E-4) {
            this.drawTexturedModalRect(middle, y, (2021190573 ^ 2021190573), (1137751241 ^ 1137751241), (-1571187440 ^ -1571187341), (-1362446166 ^ -1362446202));
            this.drawTexturedModalRect(middle + (-263551426 ^ -263551395), y, (1306856611 ^ 1306856482), (1272529691 ^ 1272529691), (992593122 ^ 992593145), (-782799451 ^ -782799479));
            this.drawTexturedModalRect(middle + (-2060446407 ^ -2060446374) + (940728191 ^ 940728165), y, (323379918 ^ 323379888), (895052515 ^ 895052515), (1904831321 ^ 1904831322), (875453879 ^ 875453851));
            this.drawTexturedModalRect(middle + (-1680721755 ^ -1680721722) + (-1955992376 ^ -1955992366) + (-1858746118 ^ -1858746119), y, (123665395 ^ 123665296), (-1326701147 ^ -1326701147), (1751156837 ^ 1751156863), (1280889501 ^ 1280889521));
            this.drawTexturedModalRect(middle + (-1136801814 ^ -1136801935), y, (-1704129563 ^ -1704129563), (1604217666 ^ 1604217711), (823239235 ^ 823239384), (570507722 ^ 570507750));
        }
        else {
            // Usual logo: two texture pieces, the second drawn further right.
            this.drawTexturedModalRect(middle, y, (1207913288 ^ 1207913288), (-726817711 ^ -726817711), (-1887862541 ^ -1887862680), (-1781643732 ^ -1781643776));
            this.drawTexturedModalRect(middle + (510046384 ^ 510046251), y, (1411551548 ^ 1411551548), (-1135056804 ^ -1135056783), (158596092 ^ 158595943), (435166793 ^ 435166821));
        }

        GlState.pushMatrix();
        // Moves the origin to the splash anchor right of centre, then tilts it by -20 degrees;
        // push and pop keep this transform from touching the text drawn afterwards.
        GlState.translate((float) (this.width / (-2081852640 ^ -2081852638) + (198392150 ^ 198392076)), 70.0f, 0.0f);
        GlState.rotate(-20.0f, 0.0f, 0.0f, 1.0f);

        // Pulsing scale fitted to the text: the modulus works out to 1000 ms, so at 250 ms sin is
        // 1 and the factor is 1.7, giving 1.7*100/(textWidth+pad); at 0 ms it is
        // 1.8*100/(textWidth+pad). Longer splash text therefore draws smaller.
        float scale = (1.8f - MathUtil.abs(MathUtil.sin(GameClient.getSystemTime() % (0xaa78611045e02ddfL ^ 0xaa78611045e02e37L) / 1000.0f * 3.1415927f * 2.0f) * 0.1f)) * 100.0f / ((int) Fonts.font.getStringWidth(this.splashText) + (-613564921 ^ -613564889));
        GlState.scale(scale, scale, scale);

        // Drawn centred at the transformed origin, so the text rotates and scales around the
        // anchor.
        this.drawCenteredString(this.splashText, (678215976 ^ 678215976), (-865915800 ^ 865915792), (-984841388 ^ 984841300));
        GlState.popMatrix();

        String s = decryptSite11((1099407962 ^ 1099402121), 0xbce78560bb41596dL ^ 0x910ad1aa3ac68009L ^ l);
        // A fixed suffix is appended only in the full layout when the client is in demo mode.
        if (splashes == null && this.mc.isDemo()) {
            s = new StringBuilder().append(s).append(decryptSite12((1259242696 ^ 1259261917), 0x83a1b2ecfe7bde10L ^ 0xc4a7e3b3ff5465aeL ^ l)).toString();
        }
        this.drawString(s, (1504233974 ^ 1504233972), this.height - (2094540427 ^ 2094540417), (-9294440 ^ 9294439));
        final String s2 = decryptSite13((-1171130205 ^ -1171144521), 0x9edc01e041ebb87dL ^ 0xdb7043c63a7170d1L ^ l);
        // Right-aligned: x is the screen width minus the string width minus a margin, so the
        // string's right end stays at the same distance from the edge for any text.
        this.drawString(s2, this.width - (int) Fonts.font.getStringWidth(s2) - (911289974 ^ 911289972), this.height - (-2072338270 ^ -2072338264), (1896818684 ^ -1896818685));
        // The warning box only appears when the constructor set a non-empty subtitle, which
        // happens on drivers without OpenGL 2.0 and shader support.
        if (splashes == null && this.subtitle != null && this.subtitle.length() > 0) {
            // The background box is drawn slightly larger than the text bounds before the text, so
            // it sits behind it.
            this.drawBox(this.minX - (830798538 ^ 830798536), this.minY - (-1053752453 ^ -1053752455), this.maxX + (135819800 ^ 135819802), this.maxY - (17112880 ^ 17112881), (-1666825486 ^ -913947918));
            this.drawString(this.subtitle, this.minX, this.minY, (-1302597150 ^ 1302597149));
            // The version label is centred using its measured width and placed a fixed distance
            // above the first entry.
            this.drawString(this.versionLabel, (this.width - this.versionLabelWidth) / (118056191 ^ 118056189), ((Button) this.entries.get((-1866289503 ^ -1866289503))).y - (1694359888 ^ 1694359900), (-471214675 ^ 471214674));
        }
        // Entries go last so they are drawn on top of the background layers.
        this.superDrawScreen(mouseX, mouseY, partialTicks);
    }

    /**
     * The superclass handles button clicks first; the warning box is then checked as an extra
     * clickable region.
     */
    @Override
    protected strictfp void mouseClicked(final int mouseX, final int mouseY, final int mouseButton) throws IOException
    {
        super.mouseClicked(mouseX, mouseY, mouseButton);
        // Bounds are read under the same lock init writes them with.
        synchronized (this.lock) {
            // Edges count as inside; an empty subtitle disables the hit test even when the bounds
            // are set.
            if (this.subtitle.length() > 0 && mouseX >= this.minX && mouseX <= this.maxX && mouseY >= this.minY && mouseY <= this.maxY) {
                // Opens a link confirm screen with the link id that confirmClicked handles.
                ConfirmOpenLinkScreen screen = new ConfirmOpenLinkScreen(this, this.url, (-1010184561 ^ -1010184574), (1442678874 ^ 1442678875) != 0);
                screen.disableWarning();
                this.mc.displayGuiScreen(screen);
            }
        }
    }

    /**
     * Lets render reach the superclass render, which this class overrides.
     */
    private strictfp void superDrawScreen(final int mouseX, final int mouseY, final float partialTicks)
    {
        super.render(mouseX, mouseY, partialTicks);
    }

    /**
     * Copies the current panorama framebuffer into the blur texture and draws it back as layered
     * quads, each shifted slightly sideways, so repeated calls smear the image more each time.
     */
    private strictfp void drawBlurOverlay(final float partialTicks)
    {
        this.mc.getTextureManager().bindTexture(this.panoramaTexture);
        GL11.glTexParameteri((-345605970 ^ -345606833), (2109701008 ^ 2109690769), (1449339390 ^ 1449332735));
        GL11.glTexParameteri((-1465810018 ^ -1465807233), (-120094528 ^ -120084288), (-1233272495 ^ -1233262768));
        // Copies a square from the lower-left corner of the framebuffer into the bound texture;
        // the square must fit inside both the texture and the viewport set by renderBackground.
        GL11.glCopyTexSubImage2D((-607858131 ^ -607854644), (-1418667822 ^ -1418667822), (1919348118 ^ 1919348118), (-1342108051 ^ -1342108051), (717265325 ^ 717265325), (-573660680 ^ -573660680), (2141066221 ^ 2141065965), (140287425 ^ 140287169));
        GlState.enableBlend();
        // Separate blend functions for colour and alpha let each layer mix into the colour while
        // leaving the framebuffer alpha unchanged.
        GlState.blendFuncSeparate((-201523089 ^ -201522323), (220007604 ^ 220008375), (-926977129 ^ -926977130), (791945584 ^ 791945584));
        // Alpha writes are masked off while the layers are drawn, then re-enabled at the end.
        GlState.colorMask((388502830 ^ 388502831) != 0, (-2042855634 ^ -2042855633) != 0, (660933331 ^ 660933330) != 0, (676705282 ^ 676705282) != 0);

        final Tessellator tessellator = Tessellator.getInstance();
        final BufferBuilder worldrenderer = tessellator.getWorldRenderer();

        // One quad per pass goes into a single buffer and is drawn with one draw call after the
        // loop.
        worldrenderer.begin((168481619 ^ 168481620), VertexFormat.POSITION_TEX_COLOR);

        GlState.disableAlpha();

        // Number of layers; with the value 3 the alphas are 1, 1/2 and 1/3 and the texture offsets
        // are -1/256, 0 and +1/256, so the image is blended with its neighbours one texel left and
        // right.
        int i = (-1854561437 ^ -1854561440);
        for (int i2 = (391204342 ^ 391204342); i2 < i; ++i2) {
            // Each later layer is fainter, so the first, unshifted-order layer dominates.
            float v0 = 1.0f / (i2 + (1686550719 ^ 1686550718));
            int w = this.width;
            int h = this.height;
            // Integer division centres the shifts around zero: pass index minus half the pass
            // count, in 1/256 texture steps, which is one texel of the copied square.
            float o = (i2 - i / (844977744 ^ 844977746)) / 256.0f;
            worldrenderer.pos((double) w, (double) h, (double) this.zLevel).tex(0.0f + o, 1.0).color(1.0f, 1.0f, 1.0f, v0).endVertex();
            worldrenderer.pos(w, 0.0, this.zLevel).tex(1.0f + o, 1.0).color(1.0f, 1.0f, 1.0f, v0).endVertex();
            worldrenderer.pos(0.0, 0.0, this.zLevel).tex(1.0f + o, 0.0).color(1.0f, 1.0f, 1.0f, v0).endVertex();
            worldrenderer.pos(0.0, h, this.zLevel).tex(0.0f + o, 0.0).color(1.0f, 1.0f, 1.0f, v0).endVertex();
        }

        // Draws all layers at once; alpha test and the colour mask are restored afterwards because
        // later drawing relies on them.
        tessellator.draw();

        GlState.enableAlpha();
        GlState.colorMask((-1477710990 ^ -1477710989) != 0, (1983683393 ^ 1983683392) != 0, (1579903739 ^ 1579903738) != 0, (-1574070538 ^ -1574070537) != 0);
    }

    /**
     * Draws the six cube faces from inside, several times with small jitter, into the current
     * viewport; projection and modelview are pushed and popped, and blend, cull and depth state
     * are restored at the end.
     */
    private strictfp void renderPanorama(final int mouseX, final int mouseY, final float partialTicks)
    {
        Tessellator tessellator = Tessellator.getInstance();
        BufferBuilder worldrenderer = tessellator.getWorldRenderer();

        GlState.matrixMode((-2041130095 ^ -2041133936));
        GlState.pushMatrix();
        GlState.loadIdentity();

        // A wide 120-degree field of view with square aspect, matching the square viewport set by
        // renderBackground.
        Project.gluPerspective(120.0f, 1.0f, 0.05f, 10.0f);

        GlState.matrixMode((694886885 ^ 694892261));
        GlState.pushMatrix();
        GlState.loadIdentity();

        GlState.color(1.0f, 1.0f, 1.0f, 1.0f);

        // Base orientation of the cube; the per-pass rotations below are applied on top of it.
        GlState.rotate(180.0f, 1.0f, 0.0f, 0.0f);
        GlState.rotate(90.0f, 0.0f, 0.0f, 1.0f);

        GlState.enableBlend();
        GlState.disableAlpha();
        GlState.disableCull();
        // Depth writes are off so the overlapping faces and passes blend instead of hiding each
        // other.
        GlState.depthMask((733030859 ^ 733030859) != 0);
        GlState.blendFuncSeparate((548792664 ^ 548792922), (735386444 ^ 735385679), (1031164509 ^ 1031164508), (-1370377123 ^ -1370377123));

        // Grid size for the jitter passes; with 8 there are 8*8 = 64 passes over all six faces.
        int j = (227941386 ^ 227941378);

        // Each pass draws the whole cube once, offset slightly and with less alpha than the
        // previous one.
        for (int l3 = (1546743798 ^ 1546743798); l3 < j * j; ++l3) {
            GlState.pushMatrix();

            // Jitter on a grid inside plus or minus 1/128: pass 9 is column 1, row 1, so both
            // offsets are (1/8 - 0.5)/64, about -0.0059.
            GlState.translate(((float) (l3 % j) / j - 0.5f) / 64.0f, ((float) (l3 / j) / j - 0.5f) / 64.0f, 0.0f);
            // Tilt swings slowly up and down, at 20 ± 25 degrees, driven by the tick time.
            GlState.rotate(MathUtil.sin((this.panoramaTick + partialTicks) / 400.0f) * 25.0f + 20.0f, 1.0f, 0.0f, 0.0f);
            // Steady spin around the vertical axis, 0.1 degrees per tick.
            GlState.rotate(-(this.panoramaTick + partialTicks) * 0.1f, 0.0f, 1.0f, 0.0f);

            // Face 0 keeps the base orientation; faces 1 to 3 turn around the vertical axis and
            // faces 4 and 5 around the horizontal axis to make the cube's sides, top and bottom.
            for (int i1 = (-1668324838 ^ -1668324838); i1 < (409311509 ^ 409311507); ++i1) {
                GlState.pushMatrix();

                if (i1 == (1410432779 ^ 1410432778)) {
                    GlState.rotate(90.0f, 0.0f, 1.0f, 0.0f);
                }

                if (i1 == (542589458 ^ 542589456)) {
                    GlState.rotate(180.0f, 0.0f, 1.0f, 0.0f);
                }

                if (i1 == (-36095725 ^ -36095728)) {
                    GlState.rotate(-90.0f, 0.0f, 1.0f, 0.0f);
                }

                if (i1 == (-667448093 ^ -667448089)) {
                    GlState.rotate(90.0f, 1.0f, 0.0f, 0.0f);
                }

                if (i1 == (985343941 ^ 985343936)) {
                    GlState.rotate(-90.0f, 1.0f, 0.0f, 0.0f);
                }

                // Face index and texture index must match for the picture to line up across cube
                // edges.
                this.mc.getTextureManager().bindTexture(MainMenu.panoramaTextures[i1]);

                worldrenderer.begin((309770577 ^ 309770582), VertexFormat.POSITION_TEX_COLOR);

                // Alpha falls with each pass: 255 for pass 0, 127 for pass 1, 3 for pass 63, so
                // the first pass dominates and later ones only soften it.
                final int l1 = (578978769 ^ 578978606) / (l3 + (-1335002676 ^ -1335002675));
                worldrenderer.pos(-1.0, -1.0, 1.0).tex(0.0, 0.0).color((-205971841 ^ -205971840), (1889632140 ^ 1889632115), (-1373667381 ^ -1373667532), l1).endVertex();
                worldrenderer.pos(1.0, -1.0, 1.0).tex(1.0, 0.0).color((2089551984 ^ 2089552015), (1493376233 ^ 1493376022), (-604131864 ^ -604132073), l1).endVertex();
                worldrenderer.pos(1.0, 1.0, 1.0).tex(1.0, 1.0).color((-1703916278 ^ -1703916043), (-181444571 ^ -181444390), (-1059383628 ^ -1059383733), l1).endVertex();
                worldrenderer.pos(-1.0, 1.0, 1.0).tex(0.0, 1.0).color((-1496215121 ^ -1496215216), (1444530765 ^ 1444530866), (1798985375 ^ 1798985312), l1).endVertex();

                tessellator.draw();
                GlState.popMatrix();
            }

            GlState.popMatrix();
            GlState.colorMask((1599997398 ^ 1599997399) != 0, (1288581805 ^ 1288581804) != 0, (1510574635 ^ 1510574634) != 0, (-1857505868 ^ -1857505868) != 0);
        }

        // Clears any translation left in the shared buffer builder before other code uses it.
        worldrenderer.setTranslation(0.0, 0.0, 0.0);

        // Restores all colour channels, then pops projection and modelview in reverse order of the
        // pushes.
        GlState.colorMask((2048131811 ^ 2048131810) != 0, (-1090681670 ^ -1090681669) != 0, (1873304345 ^ 1873304344) != 0, (-581601299 ^ -581601300) != 0);
        GlState.matrixMode((-346707774 ^ -346701885));
        GlState.popMatrix();
        GlState.matrixMode((-1869146509 ^ -1869151885));
        GlState.popMatrix();
        GlState.depthMask((1363579412 ^ 1363579413) != 0);
        GlState.enableCull();
        GlState.enableDepth();
    }

    /**
     * Renders the panorama into a small square viewport, blurs it by repeated copy-and-smear,
     * presents it, then stretches the blurred texture over the full screen.
     */
    private strictfp void renderBackground(final int mouseX, final int mouseY, final float partialTicks)
    {
        // Resets the framebuffer's state before the small viewport render.
        this.mc.getFramebuffer().resetState();
        // Square viewport in the corner; its size must equal the copy size in drawBlurOverlay and
        // the blur texture size.
        GlState.viewport((956324907 ^ 956324907), (1211834189 ^ 1211834189), (841798210 ^ 841798466), (881642754 ^ 881642498));
        this.renderPanorama(mouseX, mouseY, partialTicks);
        // Each call copies the previous result and smears it again, so seven calls blur more than
        // one; removing calls gives a sharper background.
        this.drawBlurOverlay(partialTicks);
        this.drawBlurOverlay(partialTicks);
        this.drawBlurOverlay(partialTicks);
        this.drawBlurOverlay(partialTicks);
        this.drawBlurOverlay(partialTicks);
        this.drawBlurOverlay(partialTicks);
        this.drawBlurOverlay(partialTicks);
        // Presents the framebuffer, then restores the full display viewport before the final
        // stretch.
        this.mc.getFramebuffer().present((-818451023 ^ -818451024) != 0);
        GlState.viewport((1869706784 ^ 1869706784), (2067904275 ^ 2067904275), this.mc.displayWidth, this.mc.displayHeight);

        final float f3;
        // Scale from the longer side, so the longer side always gets texture half-extent 120/256 =
        // 0.46875.
        if (this.width > this.height) {
            f3 = 120.0f / this.width;
        }
        else {
            f3 = 120.0f / this.height;
        }

        // For 854x480, f3 = 120/854 ≈ 0.1405, so f5 ≈ 480*0.1405/256 ≈ 0.263 and f6 = 0.46875; the
        // quad samples a centred window whose proportions follow the screen's.
        float f5 = this.height * f3 / 256.0f;
        final float f6 = this.width * f3 / 256.0f;
        final int w = this.width;
        final int h = this.height;

        final Tessellator tessellator = Tessellator.getInstance();
        final BufferBuilder worldrenderer = tessellator.getWorldRenderer();

        worldrenderer.begin((1555755299 ^ 1555755300), VertexFormat.POSITION_TEX_COLOR);

        // Texture axes are swapped relative to screen axes, so the half-extent from the height
        // goes on u and the one from the width on v.
        worldrenderer.pos(0.0, h, this.zLevel).tex(0.5f - f5, 0.5f + f6).color(1.0f, 1.0f, 1.0f, 1.0f).endVertex();
        worldrenderer.pos((double) w, (double) h, (double) this.zLevel).tex(0.5f - f5, 0.5f - f6).color(1.0f, 1.0f, 1.0f, 1.0f).endVertex();
        worldrenderer.pos(w, 0.0, this.zLevel).tex(0.5f + f5, 0.5f - f6).color(1.0f, 1.0f, 1.0f, 1.0f).endVertex();
        worldrenderer.pos(0.0, 0.0, this.zLevel).tex(0.5f + f5, 0.5f + f6).color(1.0f, 1.0f, 1.0f, 1.0f).endVertex();

        tessellator.draw();
    }

    /**
     * Picks the splash from the splash resource, sets default text, and detects a driver without
     * OpenGL 2.0 and shader support to set up the warning box; the layout itself waits for init.
     */
    public MainMenu()
    {
        // Local key for this constructor's decryptSite calls.
        long l = decryptKey ^ (0xc8c1ece85619f3bdL ^ 0xc8c185acebf276ecL);
        // The lock must exist before init or mouseClicked synchronize on it.
        this.lock = new Object();
        this.versionLabel = MainMenu.versionText;
        // Fallback splash, kept if the resource cannot be read or has no non-blank lines.
        this.splashText = decryptSite14((212031897 ^ 212030524), 0xbf304747fc362036L ^ 0xb4e380e70cd1c7b3L ^ l);
        BufferedReader bufferedreader = (((BufferedReader) null));
        try {
            final List<String> list = Lists.newArrayList();
            // Reads the splash list as UTF-8 from the resource manager.
            bufferedreader = new BufferedReader(new InputStreamReader(GameClient.getInstance().getResourceManager().getResource(MainMenu.splashesLocation).getInputStream(), StandardCharsets.UTF_8));
            String s;
            // Lines are trimmed and blank ones skipped, so whitespace-only lines never become
            // splashes.
            while ((s = bufferedreader.readLine()) != null) {
                s = s.trim();
                if (!s.isEmpty()) {
                    list.add(s);
                }
            }
            // Draws random lines until one's hashCode differs from a fixed value, so the line with
            // that hash is never shown.
            if (!list.isEmpty()) {
                do {
                    this.splashText = list.get(MainMenu.random.nextInt(list.size()));
                } while (this.splashText.hashCode() == (-399123390 ^ -280322195));
            }
        }
        catch (IOException ex) {}
        finally {
            if (bufferedreader != null) {
                try {
                    bufferedreader.close();
                }
                catch (IOException ex2) {}
            }
        }
        // Drawn once per instance; render compares it with 1.0E-4 to pick the logo variant.
        this.splashRotation = MainMenu.random.nextFloat();
        this.subtitle = "";
        // The warning text, label and link are set only when both checks fail; otherwise subtitle
        // stays empty and render and mouseClicked skip the box.
        if (!GLContext.getCapabilities().OpenGL20 && !GlHelper.shadersSupported()) {
            this.subtitle = Translator.format(decryptSite15((67891805 ^ 67864707), 0x467248be9d758950L ^ 0x21480f19d2029986L ^ l), new Object[(-315897853 ^ -315897853)]);
            this.versionLabel = Translator.format(decryptSite16((190913496 ^ 190928330), 0xd201aa04a0b200dcL ^ 0xdb83dba71f99a4efL ^ l), new Object[(32728458 ^ 32728458)]);
            this.url = decryptSite17((-1489597371 ^ -1489584304), 0xbb3b289a1c430bdfL ^ 0xc6cd02626563d2fbL ^ l);
        }
    }

    // Links a string call site to a constant handle that decrypts on first use.
    private static final strictfp CallSite bootstrap(final MethodHandles.Lookup lkp, final String invocationName, final MethodType invocationType) {
        // The call site starts with the requested type; its target is replaced below and replaced
        // again after the first call.
        final MutableCallSite ccs = new MutableCallSite(invocationType);
        try {
            // Collects the call's own arguments, an int and a long, into an Object[] as the last
            // parameter of bootstrapConstant.
            MethodHandle emh = bootstrapConstantHandle().asCollector(Object[].class, invocationType.parameterCount());
            // Fixed leading arguments for bootstrapConstant: the lookup, the call site it will
            // relink, and the name.
            Object[] demod = new Object[] { lkp, ccs, invocationName };
            // Binds the leading arguments and adapts the remaining (Object[]) handle to (int,
            // long)String by boxing and casting, so the first call's invokeExact matches.
            ccs.setTarget(MethodHandles.explicitCastArguments(MethodHandles.insertArguments(emh, (518708953 ^ 518708953), demod), invocationType));
        }
        catch (Exception e) {
            // Linking errors are wrapped with the name and type of the failing site, so the
            // message shows which site failed.
            throw new RuntimeException(new StringBuilder().append(" /trolmoment4951").append(" : ").append(invocationName).append(" : ").append(invocationType.toString()).toString(), e);
        }

        return ccs;
    }

    /**
     * First-call target: decrypts the entry, then relinks the call site to a constant so later
     * calls skip decryption.
     */
    private static final strictfp Object bootstrapConstant(final MethodHandles.Lookup lookup, final MutableCallSite callSite, final String unused0, final Object[] arr) {
        // Unboxes the two call arguments that asCollector packed in order: the int entry id and
        // the long key.
        final int emodId = ((Integer) arr[(567660721 ^ 567660721)]).intValue();
        final long emodKey = ((Long) arr[(1960541193 ^ 1960541192)]).longValue();
        // Decrypts using the shared cache; concurrent first calls may both decrypt, and both get
        // the same text.
        String string = decryptString(emodId, emodKey);
        MethodHandle handle = MethodHandles.constant(String.class, string);
        Class<?>[] extras = new Class<?>[(1661951395 ^ 1661951393)];

        extras[(1160471537 ^ 1160471537)] = int.class;
        extras[(1805220599 ^ 1805220598)] = long.class;

        // The new target ignores its int and long arguments and returns the constant, keeping the
        // site's (int, long)String type.
        callSite.setTarget(MethodHandles.dropArguments(handle, (1348918129 ^ 1348918129), extras));
        return string;
    }

    // Decrypts one entry of the string table with a per-thread DES cipher and caches it.
    private static final strictfp String decryptString(final int emodId, final long emodKey) {
        try {
            // Table slot derived from the id, the low bits of the key and a fixed mask; the
            // caller's id and key must be the pair this mixing maps to a valid slot.
            int eid = emodId ^ (int) (emodKey & (0x9e8c0b02a2e05a8aL ^ 0x9e8c0b02a2e02575L)) ^ (-3236826 ^ -3224096);
            // Cached entries skip all crypto, so the key bytes below are only derived on a cache
            // miss.
            if (MainMenu.decodedStrings[eid] == null) {
                Object[] cipher = null;
                try {
                    // The thread id selects the per-thread cipher objects; a new thread builds its
                    // own set on first use.
                    final Long tid = Thread.currentThread().getId();
                    cipher = (Object[]) MainMenu.cipherCache.get(tid);
                    if (cipher == null) {
                        cipher = new Object[(1640507269 ^ 1640507270)];
                        cipher[(-1641475346 ^ -1641475346)] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipher[(810845144 ^ 810845145)] = SecretKeyFactory.getInstance("DES");
                        cipher[(1544840826 ^ 1544840824)] = new IvParameterSpec(new byte[(942290646 ^ 942290654)]);
                        MainMenu.cipherCache.put(tid, cipher);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(" /trolmoment4951", e);
                }
                // Eight-byte DES key from emodKey in big-endian order, the same layout the static
                // initialiser uses.
                final byte[] key = new byte[(-881206806 ^ -881206814)];
                key[(1549505994 ^ 1549505994)] = (byte) (emodKey >>> (253800167 ^ 253800159));
                for (int k = (-1195151614 ^ -1195151613); k < (-1623378361 ^ -1623378353); k++) {
                    key[k] = (byte) (emodKey << k * (421825975 ^ 421825983) >>> (-1071698365 ^ -1071698309));
                }
                final DESKeySpec kspec = new DESKeySpec(key);
                final SecretKey skey = ((SecretKeyFactory) cipher[(1618931056 ^ 1618931057)]).generateSecret(kspec);
                ((Cipher) cipher[(-1504585889 ^ -1504585889)]).init((1538980795 ^ 1538980793), skey, (IvParameterSpec) cipher[(-1778954317 ^ -1778954319)]);
                // ISO-8859-1 gives one byte per char, reversing how the ciphertext was stored as a
                // String.
                final byte[] inputBytes = MainMenu.stringTable[eid].getBytes("ISO-8859-1");
                // The decoded text is stored before returning, so later calls for this slot return
                // it from the cache.
                MainMenu.decodedStrings[eid] = decodeUtf8(((Cipher) cipher[(1548631952 ^ 1548631952)]).doFinal(inputBytes));
            }
            return MainMenu.decodedStrings[eid];
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes up to three-byte UTF-8 sequences into chars without validation; the char array is
     * sized to the byte count, the largest possible result, and only chpos chars are used.
     */
    private static final strictfp String decodeUtf8(final byte[] bytes) {
        int chpos = (1022122894 ^ 1022122894);
        int length;
        final char[] chars = new char[length = bytes.length];
        int pos = (-388352926 ^ -388352926);
        while (pos < length) {
            int chval;
            // Bytes below 128 are single characters; masking with 255 first removes sign extension
            // from the Java byte.
            if ((chval = (1758764853 ^ 1758765002) & bytes[pos]) < (798787775 ^ 798787711)) {
                chars[chpos++] = (char) chval;
            }
            else if (chval < (-1699782880 ^ -1699782720)) {
                char high = (char) ((char) (chval & (-1872934809 ^ -1872934792)) << (1041920153 ^ 1041920159));
                pos++;
                char value = (char) (high | (char) (bytes[pos] & (1299209980 ^ 1299209923)));
                chars[chpos++] = value;
            }
            else if (pos < length - (-1327060825 ^ -1327060827)) {
                char high = (char) ((char) (chval & (1173445330 ^ 1173445341)) << (-221509581 ^ -221509569));
                pos++;
                char middle = (char) (high | (char) (bytes[pos] & (-1188600501 ^ -1188600460)) << (-1084520782 ^ -1084520780));
                pos++;
                char value = (char) (middle | (char) (bytes[pos] & (723093691 ^ 723093636)));
                chars[chpos++] = value;
            }
            // Moves past the last byte read by whichever branch ran.
            pos++;
        }
        // Only the filled part of the array becomes the string, since multi-byte sequences produce
        // fewer chars than bytes.
        return new String(chars, (-1744708289 ^ -1744708289), chpos);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so checked exceptions escape without a throws
        // clause; callers write throw rethrow(t) so the compiler sees the path end.
        throw (T) thrown;
    }

    /**
     * Cell 1 holds the handle for the bootstrap method; the first caller resolves it and any
     * lookup failure is stored as a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        // A stored cell is reused, so the reflective lookup runs at most until one result is
        // stored.
        Encrypted v2 = Encrypted.cells.get(1);
        if (v2 == null) {
            try {
                // Finds a static method of this class with bootstrapType's signature and keeps it.
                v2 = Encrypted.keep(1, MethodHandles.lookup().findStatic(MainMenu.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException re) {
                // Reflective errors become LinkageErrors via failure, so get() rethrows the same
                // error to every later caller.
                v2 = Encrypted.keep(1, null, Encrypted.failure(re));
            }
            catch (LinkageError re2) {
                v2 = Encrypted.keep(1, null, re2);
            }
        }
        return (MethodHandle) v2.get();
    }

    /**
     * Bootstrap signature: lookup, name and requested type in, call site out.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] args = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(CallSite.class, args);
    }

    /**
     * Type of every decrypt call site: an int id and a long key returning the string.
     */
    private static MethodType decryptType() {
        final Class<?>[] args = { int.class, long.class };
        return MethodType.methodType(String.class, args);
    }

    /**
     * Each decryptSite method owns one cell; this one uses cell 0, and later ones skip cells 1 and
     * 27, which hold the two bootstrap handles.
     */
    private static String decryptSite0(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(0);
        if (linked == null) {
            try {
                // Links once: the bootstrap handle is called with lookup, name and decryptType,
                // and Encrypted.site checks the returned site's type before it is kept.
                linked = Encrypted.keep(0, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                // A linkage failure is stored, so every later call rethrows it instead of
                // retrying.
                linked = Encrypted.keep(0, null, re);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape; the first call runs
            // bootstrapConstant, and later calls hit the constant target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            // Passes any throwable out unchanged without declaring it.
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite1(int x0, long x1) {
        // Cell 2, because cell 1 holds the bootstrap handle shared by all sites.
        Encrypted linked = Encrypted.cells.get(2);
        if (linked == null) {
            try {
                linked = Encrypted.keep(2, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(2, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite2(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(3);
        if (linked == null) {
            try {
                linked = Encrypted.keep(3, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(3, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite3(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(4);
        if (linked == null) {
            try {
                linked = Encrypted.keep(4, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(4, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite4(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(5);
        if (linked == null) {
            try {
                linked = Encrypted.keep(5, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(5, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite5(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(6);
        if (linked == null) {
            try {
                linked = Encrypted.keep(6, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(6, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite6(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(7);
        if (linked == null) {
            try {
                linked = Encrypted.keep(7, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(7, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite7(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(8);
        if (linked == null) {
            try {
                linked = Encrypted.keep(8, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(8, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite8(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(9);
        if (linked == null) {
            try {
                linked = Encrypted.keep(9, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(9, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite9(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(10);
        if (linked == null) {
            try {
                linked = Encrypted.keep(10, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(10, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite10(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(11);
        if (linked == null) {
            try {
                linked = Encrypted.keep(11, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(11, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite11(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(12);
        if (linked == null) {
            try {
                linked = Encrypted.keep(12, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(12, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite12(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(13);
        if (linked == null) {
            try {
                linked = Encrypted.keep(13, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(13, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite13(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(14);
        if (linked == null) {
            try {
                linked = Encrypted.keep(14, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(14, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite14(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(15);
        if (linked == null) {
            try {
                linked = Encrypted.keep(15, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(15, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite15(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(16);
        if (linked == null) {
            try {
                linked = Encrypted.keep(16, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(16, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite16(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(17);
        if (linked == null) {
            try {
                linked = Encrypted.keep(17, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(17, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite17(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(18);
        if (linked == null) {
            try {
                linked = Encrypted.keep(18, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(18, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite18(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(19);
        if (linked == null) {
            try {
                linked = Encrypted.keep(19, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(19, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite19(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(20);
        if (linked == null) {
            try {
                linked = Encrypted.keep(20, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(20, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite20(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(21);
        if (linked == null) {
            try {
                linked = Encrypted.keep(21, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(21, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite21(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(22);
        if (linked == null) {
            try {
                linked = Encrypted.keep(22, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(22, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite22(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(23);
        if (linked == null) {
            try {
                linked = Encrypted.keep(23, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(23, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite23(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(24);
        if (linked == null) {
            try {
                linked = Encrypted.keep(24, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(24, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite24(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(25);
        if (linked == null) {
            try {
                linked = Encrypted.keep(25, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(25, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite25(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(26);
        if (linked == null) {
            try {
                linked = Encrypted.keep(26, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(26, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite26(int x0, long x1) {
        // Cell 28, because cell 27 holds the constant-bootstrap handle; the cell number is one
        // above the method number from here on.
        Encrypted linked = Encrypted.cells.get(28);
        if (linked == null) {
            try {
                linked = Encrypted.keep(28, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(28, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite27(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(29);
        if (linked == null) {
            try {
                linked = Encrypted.keep(29, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(29, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite28(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(30);
        if (linked == null) {
            try {
                linked = Encrypted.keep(30, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(30, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite29(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(31);
        if (linked == null) {
            try {
                linked = Encrypted.keep(31, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(31, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite30(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(32);
        if (linked == null) {
            try {
                linked = Encrypted.keep(32, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(32, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite31(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(33);
        if (linked == null) {
            try {
                linked = Encrypted.keep(33, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(33, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite32(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(34);
        if (linked == null) {
            try {
                linked = Encrypted.keep(34, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(34, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite33(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(35);
        if (linked == null) {
            try {
                linked = Encrypted.keep(35, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(35, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite34(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(36);
        if (linked == null) {
            try {
                linked = Encrypted.keep(36, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(36, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite35(int x0, long x1) {
        Encrypted linked = Encrypted.cells.get(37);
        if (linked == null) {
            try {
                linked = Encrypted.keep(37, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(37, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    private static String decryptSite36(int x0, long x1) {
        // Cell 38 is the last slot; Encrypted.cells holds 39, so adding a site means growing that
        // array.
        Encrypted linked = Encrypted.cells.get(38);
        if (linked == null) {
            try {
                linked = Encrypted.keep(38, Encrypted.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError re) {
                linked = Encrypted.keep(38, null, re);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x0, x1);
        }
        catch (Throwable t) {
            throw Encrypted.pass(t);
        }
    }

    /**
     * Cell 27 keeps the handle for bootstrapConstant, which bootstrap adapts for every new call
     * site.
     */
    private static MethodHandle bootstrapConstantHandle() {
        Encrypted v115 = Encrypted.cells.get(27);
        if (v115 == null) {
            try {
                v115 = Encrypted.keep(27, MethodHandles.lookup().findStatic(MainMenu.class, "", bootstrapConstantType()), null);
            }
            catch (ReflectiveOperationException re) {
                v115 = Encrypted.keep(27, null, Encrypted.failure(re));
            }
            catch (LinkageError re2) {
                v115 = Encrypted.keep(27, null, re2);
            }
        }
        return (MethodHandle) v115.get();
    }

    /**
     * Must match bootstrapConstant's parameters exactly, or findStatic fails and the stored error
     * breaks every site.
     */
    private static MethodType bootstrapConstantType() {
        final Class<?>[] args = { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class };
        return MethodType.methodType(Object.class, args);
    }

    // Holds the lazily linked call sites and method handles, or the error raised while linking them.
    private static final class Encrypted
    {
        /**
         * One slot per linked item: sites in 0, 2 to 26 and 28 to 38, bootstrap handles in 1 and
         * 27; a slot is written once and never cleared.
         */
        static final AtomicReferenceArray<Encrypted> cells = new AtomicReferenceArray<>(39);
        /**
         * Either the linked object or null when linking failed.
         */
        final Object value;
        /**
         * Non-null when linking failed; get() rethrows it on every call.
         */
        final LinkageError error;

        Encrypted(final Object x0, final LinkageError x1) {
            this.value = x0;
            this.error = x1;
        }

        /**
         * compareAndSet writes only into an empty slot, so when threads race, every thread then
         * reads and uses the first stored result.
         */
        static Encrypted keep(final int x0, final Object x1, final LinkageError x2) {
            Encrypted.cells.compareAndSet(x0, null, new Encrypted(x1, x2));
            return Encrypted.cells.get(x0);
        }

        /**
         * Returns the linked object, or throws the stored error so a failed link fails the same
         * way each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls a bootstrap handle with lookup, name and type, and accepts only a CallSite whose
         * target type equals the requested type in args[2].
         */
        static Object site(final MethodHandle site, final Object... args) {
            try {
                final Object csobj = site.invokeWithArguments(args);
                if (!(csobj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A mismatched type would make the invokeExact in the callers fail, so it is
                // rejected here at link time.
                if (!((CallSite) csobj).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return csobj;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Calls a bootstrap handle that takes a Lookup first and at least two parameters, and
         * passes its result through an identity handle of the class in args[2].
         */
        static Object constant(final MethodHandle site, final Object... args) {
            try {
                if (site.type().parameterCount() < 2 || site.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle casts the bootstrap result to the class in
                // args[2]; a value of the wrong type throws here and is wrapped below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(site.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, so reflective and linking
         * failures reach the caller as the same family of errors.
         */
        static LinkageError failure(final ReflectiveOperationException re) {
            // A LinkageError already present as the cause is returned as it is.
            if (re.getCause() instanceof LinkageError) {
                return (LinkageError) re.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // method and field lookup failures.
            LinkageError le = new IncompatibleClassChangeError(re.getMessage());
            if (re instanceof IllegalAccessException) {
                le = new IllegalAccessError(re.getMessage());
            }
            if (re instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(re.getMessage());
            }
            if (re instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(re.getMessage());
            }
            // The new error keeps the root cause, or the reflective exception itself when it has
            // none.
            le.initCause((re.getCause() == null) ? re : re.getCause());
            return le;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
