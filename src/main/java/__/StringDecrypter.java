package __;

import common.Bootstrap2;
import common.FlowState;
import common.FlowException;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.World;
import client.Screen;
import worldgen.Button;
import client.Translator;
import client.OptionsScreen;
import client.MultiplayerScreen;
import client.AchievementsScreen;
import client.StatisticsScreen;
import client.ShareToLanScreen;

public final class StringDecrypter extends Screen {

    // Per-thread cipher, key factory and IV used for lazy string decryption
    private static transient Map cipherCache;

    private static transient long seed;

    private static transient String[] encryptedStrings;

    public static transient boolean tampered;

    private static transient String[] decodedStrings;

    private transient int phase;
    private transient int counter;

    @Override
    public strictfp void init() {
        try {
            long decryptionKey = seed ^ (0x7e53020e3259d350L ^ 0x7e537de4491ed4d7L);
            phase = (int) ((long) -1509323611 ^ -1509323611);

            String[] methodNames = FlowState.current();

            buttons.clear();

            int counter = (int) ((long) -119403850 ^ 119403846);
            int spacing = (int) ((long) 1539314465 ^ 1539314499);

            try {
                buttons.add(new Button(
                        (int) ((long) 1960904403 ^ 1960904402),
                        width / (int) ((long) 1376306861 ^ 1376306863)
                        - (int) ((long) 232145796 ^ 232145888),
                        height / (int) ((long) -1616876151 ^ -1616876147)
                        + (int) ((long) -797528637 ^ -797528645) + counter,
                        Translator.format(stringSite0((int) ((long) -1693651982 ^ -1693672047),
                                0x53136b0d7d05d485L ^ 0x66609f5208eeec87L ^ decryptionKey),
                                new Object[(int) ((long) -821921988 ^ -821921988)])));
                boolean bool = client.isLocalServerRunning();

                // When the flags are present, the quit text and buttons 4 and 0 are left out
                if (methodNames == null) {
                    if (!bool) {
                        try {
                            if (tampered) {
                                throw null;
                            }
                            ((Button) buttons.get((int) ((long) 2059531151 ^ 2059531151))).text = Translator
                                    .format(stringSite1((int) ((long) 1796919466 ^ 1796901245),
                                            0x9207660fe6c92c41L ^ 0x94c649a4f834bbf2L ^ decryptionKey),
                                            new Object[(int) ((long) -78681452 ^ -78681452)]);
                        } catch (FlowException e) {
                            throw asException(e);
                        }
                        if (tampered) {
                            throw null;
                        }
                    }
                    buttons.add(new Button((int) ((long) -487923463 ^ -487923459),
                            width / (int) ((long) -1264880730 ^ -1264880732)
                            - (int) ((long) 1856802911 ^ 1856802875),
                            height / (int) ((long) -1645457154 ^ -1645457158)
                            + (int) ((long) -1343328283 ^ -1343328259) + counter,
                            Translator.format(stringSite2((int) ((long) 1569645126 ^ 1569621507),
                                    0x8b089cdb3d9597c7L ^ 0x95e0793a64c43de1L ^ decryptionKey),
                                    new Object[(int) ((long) 316782521 ^ 316782521)])));
                    buttons.add(new Button((int) ((long) 636552348 ^ 636552348),
                            width / (int) ((long) -581772227 ^ -581772225)
                            - (int) ((long) -986727969 ^ -986728005),
                            height / (int) ((long) -2042258401 ^ -2042258405)
                            + (int) ((long) 1955194036 ^ 1955194068) + counter,
                            (int) ((long) -833362028 ^ -833361930), (int) ((long) -650736352 ^ -650736332),
                            Translator.format(stringSite3((int) ((long) 1572483314 ^ 1572493844),
                                    0x269bdf20346e6dc2L ^ 0x5f0fcd49b67f4942L ^ decryptionKey),
                                    new Object[(int) ((long) -1500772061 ^ -1500772061)])));
                }
            } catch (FlowException e) {
                throw asException(e);
            }

            Button openToLan = new Button((int) ((long) 1125634340 ^ 1125634339),
                    width / (int) ((long) -72286418 ^ -72286420) + (int) ((long) 1807907427 ^ 1807907425),
                    height / (int) ((long) 1546152474 ^ 1546152478) + (int) ((long) 1229308403 ^ 1229308307)
                    + counter,
                    (int) ((long) 1715179799 ^ 1715179893), (int) ((long) 1056554974 ^ 1056554954),
                    Translator.format(stringSite4((int) ((long) -2123770451 ^ -2123769145),
                            0x1973075ee3bbc07bL ^ 0x26594dac98fa0173L ^ decryptionKey),
                            new Object[(int) ((long) 2131366674 ^ 2131366674)]));

            boolean bool2;
            try {
                buttons.add(openToLan);
                buttons.add(new Button((int) ((long) 1060273342 ^ 1060273339),
                        width / (int) ((long) 679275464 ^ 679275466) - (int) ((long) 195094988 ^ 195094952),
                        height / (int) ((long) 1238869554 ^ 1238869558)
                        + (int) ((long) -1128375712 ^ -1128375728) + counter,
                        (int) ((long) 1582015752 ^ 1582015850), (int) ((long) -844118823 ^ -844118835),
                        Translator.format(stringSite5((int) ((long) 2074638234 ^ 2074612025),
                                0x6c170463aa0b6cb3L ^ 0x30607613e3bec477L ^ decryptionKey),
                                new Object[(int) ((long) -1360187977 ^ -1360187977)])));
                buttons.add(new Button((int) ((long) -854161495 ^ -854161489),
                        width / (int) ((long) 1003426041 ^ 1003426043) + (int) ((long) -2047186490 ^ -2047186492),
                        height / (int) ((long) -872536544 ^ -872536540)
                        + (int) ((long) 2084132037 ^ 2084132085) + counter,
                        (int) ((long) -698669199 ^ -698669293), (int) ((long) 1161534657 ^ 1161534677),
                        Translator.format(stringSite6((int) ((long) 1470345314 ^ 1470361830),
                                0xa0459a5510f211f7L ^ 0xbc3390d5c72f1f16L ^ decryptionKey),
                                new Object[(int) ((long) -546481818 ^ -546481818)])));

                bool2 = client.isSingleplayer();
                if (methodNames == null) {
                    if (bool2) {
                        if (tampered) {
                            throw null;
                        }
                        bool2 = !client.getLocalServer().isPublic();
                        if (tampered) {
                            throw null;
                        }
                    }
                } else if (tampered) {
                    throw null;
                }
            } catch (FlowException e) {
                throw asException(e);
            }
            openToLan.enabled = bool2;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Lazily decrypts a string table entry with a per-thread DES cipher
    private static final strictfp String decryptString(int entry, long clientkey) {
        try {
            entry ^= (int) (clientkey & (0xe3f859c33ada6f8cL ^ 0xe3f859c33ada1073L))
                    ^ (int) ((long) -123323579 ^ -123317984);

            if (decodedStrings[entry] == null) {
                Object[] cipherObjects;
                Long threadId = Thread.currentThread().getId();
                cipherObjects = (Object[]) cipherCache.get(threadId);
                if (cipherObjects == null) {
                    try {
                        cipherObjects = new Object[(int) ((long) -1829330939 ^ -1829330938)];
                        cipherObjects[(int) ((long) 1972672429 ^ 1972672429)] = Cipher
                                .getInstance("DES/CBC/PKCS5Padding");
                        cipherObjects[(int) ((long) 244180134 ^ 244180135)] = SecretKeyFactory
                                .getInstance("DES");
                        cipherObjects[(int) ((long) 2040316580 ^ 2040316582)] = new IvParameterSpec(
                                new byte[(int) ((long) -1140847061 ^ -1140847069)]);
                        cipherCache.put(threadId, cipherObjects);
                    } catch (Exception e) {
                        throw new RuntimeException(
                                " /trolmoment6636", e);
                    }
                    if (tampered) {
                        throw null;
                    }
                }
                byte[] clientKeyBytes = new byte[(int) ((long) 159649367 ^ 159649375)];
                clientKeyBytes[(int) ((long) 1281782723 ^ 1281782723)] = (byte) (clientkey
                        >>> (int) ((long) -2140670013 ^ -2140669957));
                for (int k = (int) ((long) -2560023 ^ -2560024); k < (int) ((long) -1304501230 ^ -1304501222); k++) {
                    clientKeyBytes[k] = (byte) (clientkey << k * (int) ((long) -2017357086 ^ -2017357078)
                            >>> (int) ((long) 1071955871 ^ 1071955879));
                    if (tampered) {
                        throw null;
                    }
                }
                DESKeySpec desSpec = new DESKeySpec(clientKeyBytes);

                SecretKeyFactory factory = (SecretKeyFactory) cipherObjects[(int) ((long) 1182860892 ^ 1182860893)];
                SecretKey secretKey = factory.generateSecret(desSpec);

                Cipher cipher = (Cipher) cipherObjects[(int) ((long) -283759124 ^ -283759124)];
                cipher.init((int) ((long) 732958760 ^ 732958762), secretKey,
                        (IvParameterSpec) cipherObjects[(int) ((long) 966156655 ^ 966156653)]);

                byte[] encryptedBytes = encryptedStrings[entry]
                        .getBytes("ISO-8859-1");

                decodedStrings[entry] = bytesToString(
                        cipher.doFinal(encryptedBytes));
            }
            return decodedStrings[entry];
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    protected strictfp void buttonClicked(Button button)
            throws IOException {
        try {
            long decryptionKey = seed ^ (0x66a6ae32b5f0706fL ^ 0x66a680ff87d0a89aL);

            switch (button.id) {
                case 0:
                    client.displayScreen(
                            new OptionsScreen(this, client.settings));
                    if (tampered) {
                        throw null;
                    }
                    return;
                case 1:
                    boolean bool = client.isLocalServerRunning();
                    client.prepareQuit();

                    button.enabled = (int) ((long) 579944337 ^ 579944337) != 0;

                    client.world.disconnect();
                    client.loadWorld((World) null);
                    if (bool) {
                        client.displayScreen(new MainMenu());
                        if (tampered) {
                            throw null;
                        }
                        return;
                    }
                    client.displayScreen(
                            new MultiplayerScreen(new MainMenu()));
                    break;
                case 4:
                    client.displayScreen((Screen) null);
                    client.focusGame();
                    if (tampered) {
                        throw null;
                    }
                    return;
                case 5:
                    client.displayScreen(
                            new AchievementsScreen(this, client.player.getStats()));
                    if (tampered) {
                        throw null;
                    }
                    return;
                case 6:
                    client.displayScreen(
                            new StatisticsScreen(this, client.player.getStats()));
                    if (tampered) {
                        throw null;
                    }
                    return;
                case 7:
                    client.displayScreen(new ShareToLanScreen(this));
                    return;
                default:
                    break;
            }
            if (tampered) {
                throw null;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public strictfp void render(int getCount, int someCount,
                                float decreaseCount) {
        long decryptionKey = seed ^ (0xec1fcdf258125763L ^ 0xec1faa91d440d59cL);
        drawBackground();
        drawCenteredText(Translator.format(
                stringSite7((int) ((long) -481213977 ^ -481219376),
                        0x55374772a6a593fbL ^ 0x6f4d55e4a40db5d4L ^ decryptionKey),
                new Object[(int) ((long) 1511071762 ^ 1511071762)]),
                width / (int) ((long) -1483112639 ^ -1483112637),
                (int) ((long) -1429065133 ^ -1429065093), (int) ((long) 1274430938 ^ 1258928677));
        super.render(getCount, someCount, decreaseCount);
    }

    @Override
    public strictfp void tick() {
        super.tick();
        counter += (int) ((long) -1798373862 ^ -1798373861);
    }

    private static final strictfp Object bootstrapConstant(
            final MethodHandles.Lookup lookup, final MutableCallSite callSite,
            final String name, final Object[] objectArray) {

        String decrypted = decryptString(((Integer) objectArray[(int) ((long) 1329797466 ^ 1329797466)]).intValue(),
                ((Long) objectArray[(int) ((long) -536146974 ^ -536146973)]).longValue());
        MethodHandle mh = MethodHandles.constant(String.class, decrypted);
        callSite.setTarget(MethodHandles.dropArguments(mh, (int) ((long) -483426431 ^ -483426431),
                new Class<?>[]{int.class, long.class}));

        return decrypted;
    }

    private static final strictfp Exception asException(
            final Exception exception) {
        return exception;
    }

    private static final strictfp String bytesToString(final byte[] bytes) {
        int charLength = (int) ((long) 423130 ^ 423130);
        int length;
        char[] chars = new char[length = bytes.length];

        int index = (int) ((long) 1066378962 ^ 1066378962);
        while (index < length) {
            int value;
            if ((value = (int) ((long) -2074439318 ^ -2074439275) & bytes[index])
                    < (int) ((long) 907830624 ^ 907830688)) {
                chars[charLength++] = (char) value;
                if (tampered) {
                    throw null;
                }
            } else if (value < (int) ((long) -1969557322 ^ -1969557418)) {
                char high = (char) ((char) (value & (int) ((long) 271007641 ^ 271007622))
                        << (int) ((long) -937004667 ^ -937004669));
                index++;
                chars[charLength++] = (char) (high
                        | (char) (bytes[index] & (int) ((long) 603561633 ^ 603561630)));
                if (tampered) {
                    throw null;
                }
            } else if (index < length - (int) ((long) -4960038 ^ -4960040)) {
                char high = (char) ((char) (value & (int) ((long) -407440679 ^ -407440682))
                        << (int) ((long) -1855611596 ^ -1855611592));
                index++;
                char middle = (char) (high | (char) (bytes[index] & (int) ((long) 224853525 ^ 224853546))
                        << (int) ((long) -320120576 ^ -320120570));
                index++;
                chars[charLength++] = (char) (middle
                        | (char) (bytes[index] & (int) ((long) -1546606441 ^ -1546606424)));
            }
            index++;
            if (tampered) {
                throw null;
            }
        }
        return new String(chars, (int) ((long) 1036045992 ^ 1036045992), charLength);
    }

    static {
        seed = Bootstrap2.combine((0x3a97982309d4fb05L ^ 0xe2a1a30ea467004fL),
                (0xe1d890156a555752L ^ 0x91cbe8dffd4916c5L), MethodHandles
                        .lookup().lookupClass())
                .update((0x1187495cc8c120c6L ^ 0x1187042b38de2362L));

        try {
            cipherCache = new HashMap(
                    (int) ((long) -1294054756 ^ (long) -1294054767));

            long clientkey = seed ^ (0x42e292d92b978e57L ^ 0x42e2b7ac258f18bfL);
            int indexerStart = (int) ((long) 713893445 ^ (long) 713893447);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            byte[] clientkeyLongBytes = new byte[(int) ((long) -1934735109 ^ (long) -1934735117)];

            clientkeyLongBytes[(int) ((long) -1725030417 ^ (long) -1725030417)] = (byte) (clientkey >>> ((int) ((long) 2113011421 ^ (long) 2113011429)));

            for (int k = (int) ((long) -1938645177
                    ^ (long) -1938645178); k < (int) ((long) 481209042
                    ^ (long) 481209050); k++) {
                clientkeyLongBytes[k] = (byte) ((clientkey << k * (int) ((long) -1620218498 ^ (long) -1620218506)) >>> (int) ((long) -1566289177 ^ (long) -1566289185));
                if (tampered) {
                    throw null;
                }
            }

            DESKeySpec keySpec = new DESKeySpec(clientkeyLongBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec paramSpec = new IvParameterSpec(
                    new byte[(int) ((long) 1185545128 ^ (long) 1185545120)]);
            cipher.init(indexerStart, secretKey, paramSpec);

            String[] firstpass = new String[(int) ((long) 487740408 ^ (long) 487740400)];
            int stringIndex = (int) ((long) -1619485203 ^ (long) -1619485203);

            // Each blob holds length-prefixed encrypted chunks; a second blob follows the first
            String encryptedPass = "";
            int sLength = "".length();
            int chunkLength = (int) ((long) 1732881710 ^ (long) 1732881678);
            int position = (int) ((long) 1602688251 ^ (long) -1602688252);
            passes:
            while (true) {
                position++;
                String group = encryptedPass.substring(position, position + chunkLength);
                int pass = (int) ((long) -1870239329 ^ (long) 1870239328);
                if (tampered) {
                    throw null;
                }
                do {
                    String decoded = bytesToString(
                            cipher.doFinal(group.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            firstpass[stringIndex++] = decoded;
                            if ((position += chunkLength) < sLength) {
                                chunkLength = encryptedPass.charAt(position);
                                if (tampered) {
                                    throw null;
                                }
                                break;
                            }
                            encryptedStrings = firstpass;
                            decodedStrings = new String[(int) ((long) -1355092453 ^ (long) -1355092461)];
                            if (tampered) {
                                throw null;
                            }
                            break passes;
                        default:
                            firstpass[stringIndex++] = decoded;
                            if ((position += chunkLength) < sLength) {
                                chunkLength = encryptedPass.charAt(position);
                                if (tampered) {
                                    throw null;
                                }
                                continue passes;
                            }
                            encryptedPass = "";
                            sLength = "".length();
                            chunkLength = (int) ((long) -341691954 ^ (long) -341691946);
                            position = (int) ((long) -1818696341 ^ (long) 1818696340);
                            break;
                    }
                    position++;
                    group = encryptedPass.substring(position, position + chunkLength);
                    pass = (int) ((long) -733021170 ^ (long) -733021170);
                } while (!tampered);
                throw null;
            }
        } catch (Throwable local1) {
            throw rethrow(local1);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(
            Throwable paramThrowable) throws T {
        throw (T) paramThrowable;
    }

    private static final strictfp CallSite bootstrap(
            final MethodHandles.Lookup lookup, final String name,
            final MethodType methodType) {
        CallSite callSite = new MutableCallSite(methodType);

        try {
            MethodHandle mh = bootstrapConstantHandle();
            mh = mh.asCollector(Object[].class, methodType.parameterCount());
            Object[] arg1 = new Object[(int) ((long) -2112919808 ^ -2112919805)];
            arg1[(int) ((long) 455679991 ^ 455679991)] = lookup;
            arg1[(int) ((long) 1376376712 ^ 1376376713)] = callSite;
            arg1[(int) ((long) -884530947 ^ -884530945)] = name;
            Object[] arg2 = arg1;
            mh = MethodHandles.insertArguments(mh,
                    (int) ((long) 1926773400 ^ 1926773400), arg2);
            mh = MethodHandles.explicitCastArguments(mh, methodType);
            callSite.setTarget(mh);
        } catch (final Exception exception) {
            throw new RuntimeException(
                    " /trolmoment6636"
                            + " : " + name + " : "
                            + methodType.toString(),
                    exception);
        }

        if (tampered) {
            throw null;
        }
        return callSite;
    }

    private static MethodHandle bootstrapConstantHandle() {
        final int id = 0;
        BootstrapLinker linker = BootstrapLinker.cells.get(id);
        if (linker == null) {
            try {
                MethodHandles.Lookup caller = MethodHandles
                        .lookup();
                MethodHandle resolved = caller
                        .findStatic(StringDecrypter.class, "",
                                constantBootstrapType());
                linker = BootstrapLinker.keep(id, resolved, null);
            } catch (final LinkageError error) {
                linker = BootstrapLinker.keep(id, null, error);
            } catch (final ReflectiveOperationException notFound) {
                linker = BootstrapLinker.keep(id, null,
                        BootstrapLinker.failure(notFound));
            }
        }
        return (MethodHandle) linker.get();
    }

    private static final class BootstrapLinker {
        static final AtomicReferenceArray<BootstrapLinker> cells = new AtomicReferenceArray(
                10);
        final Object value;
        final LinkageError error;

        BootstrapLinker(final Object linked, final LinkageError linkError) {
            value = linked;
            error = linkError;
        }

        static BootstrapLinker keep(final int id,
                                    final Object linked, final LinkageError linkError) {
            cells.compareAndSet(id, null,
                    new BootstrapLinker(linked, linkError));
            return (BootstrapLinker) cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(final MethodHandle bootstrap,
                               final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class type = (Class) args[2];
                MethodHandle identity = MethodHandles.identity(type);
                Object value = bootstrap.invokeWithArguments(args);

                return identity.invoke(value);
            } catch (final Error error) {
                throw error;
            } catch (final Throwable failure) {
                throw new BootstrapMethodError(failure);
            }

        }

        static Object site(final MethodHandle bootstrap,
                           final Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }

                MethodType returnedType = ((CallSite) value).getTarget()
                        .type();
                Object requestedType = args[2];
                if (!returnedType.equals(requestedType)) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable failure) {
                throw new BootstrapMethodError(failure);
            }

        }

        static LinkageError failure(final ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError linkError = new IncompatibleClassChangeError(
                    failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linkError = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linkError = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linkError = new NoSuchFieldError(failure.getMessage());
            }
            linkError.initCause(
                    failure.getCause() == null ? failure : failure.getCause());
            return linkError;
        }

        static <T extends Throwable> RuntimeException pass(
                final Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite0(final int entry, final long clientkey) {
        final int id = 1;
        BootstrapLinker linker = BootstrapLinker.cells.get(id);
        if (linker == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                MethodHandle bootstrap = bootstrapHandle();
                linker = BootstrapLinker
                        .keep(id, BootstrapLinker.site(bootstrap, lookup, "",
                                type), null);
            } catch (final LinkageError error) {
                linker = BootstrapLinker.keep(id, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget()
                    .invokeExact((int) entry, (long) clientkey);
        } catch (final Throwable failure) {
            throw BootstrapLinker.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        final int id = 2;
        BootstrapLinker linker = BootstrapLinker.cells.get(id);
        if (linker == null) {
            try {
                MethodHandles.Lookup caller = MethodHandles
                        .lookup();
                MethodHandle resolved = caller
                        .findStatic(StringDecrypter.class, "",
                                bootstrapType());
                linker = BootstrapLinker.keep(id, resolved, null);
            } catch (final LinkageError error) {
                linker = BootstrapLinker.keep(id, null, error);
            } catch (final ReflectiveOperationException notFound) {
                linker = BootstrapLinker.keep(id, null,
                        BootstrapLinker.failure(notFound));
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType constantBootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String stringSite1(final int entry, final long clientkey) {
        final int id = 3;
        BootstrapLinker linker = BootstrapLinker.cells.get(id);
        if (linker == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                MethodHandle bootstrap = bootstrapHandle();
                linker = BootstrapLinker
                        .keep(id, BootstrapLinker.site(bootstrap, lookup, "",
                                type), null);
            } catch (final LinkageError error) {
                linker = BootstrapLinker.keep(id, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget()
                    .invokeExact((int) entry, (long) clientkey);
        } catch (final Throwable failure) {
            throw BootstrapLinker.pass(failure);
        }
    }

    private static String stringSite2(final int entry, final long clientkey) {
        final int id = 4;
        BootstrapLinker linker = BootstrapLinker.cells.get(id);
        if (linker == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                MethodHandle bootstrap = bootstrapHandle();
                linker = BootstrapLinker
                        .keep(id, BootstrapLinker.site(bootstrap, lookup, "",
                                type), null);
            } catch (final LinkageError error) {
                linker = BootstrapLinker.keep(id, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget()
                    .invokeExact((int) entry, (long) clientkey);
        } catch (final Throwable failure) {
            throw BootstrapLinker.pass(failure);
        }
    }

    private static String stringSite3(final int entry, final long clientkey) {
        final int id = 5;
        BootstrapLinker linker = BootstrapLinker.cells.get(id);
        if (linker == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                MethodHandle bootstrap = bootstrapHandle();
                linker = BootstrapLinker
                        .keep(id, BootstrapLinker.site(bootstrap, lookup, "",
                                type), null);
            } catch (final LinkageError error) {
                linker = BootstrapLinker.keep(id, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget()
                    .invokeExact((int) entry, (long) clientkey);
        } catch (final Throwable failure) {
            throw BootstrapLinker.pass(failure);
        }
    }

    private static String stringSite4(final int entry, final long clientkey) {
        final int id = 6;
        BootstrapLinker linker = BootstrapLinker.cells.get(id);
        if (linker == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                MethodHandle bootstrap = bootstrapHandle();
                linker = BootstrapLinker
                        .keep(id, BootstrapLinker.site(bootstrap, lookup, "",
                                type), null);
            } catch (final LinkageError error) {
                linker = BootstrapLinker.keep(id, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget()
                    .invokeExact((int) entry, (long) clientkey);
        } catch (final Throwable failure) {
            throw BootstrapLinker.pass(failure);
        }
    }

    private static String stringSite5(final int entry, final long clientkey) {
        final int id = 7;
        BootstrapLinker linker = BootstrapLinker.cells.get(id);
        if (linker == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                MethodHandle bootstrap = bootstrapHandle();
                linker = BootstrapLinker
                        .keep(id, BootstrapLinker.site(bootstrap, lookup, "",
                                type), null);
            } catch (final LinkageError error) {
                linker = BootstrapLinker.keep(id, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget()
                    .invokeExact((int) entry, (long) clientkey);
        } catch (final Throwable failure) {
            throw BootstrapLinker.pass(failure);
        }
    }

    private static String stringSite6(final int entry, final long clientkey) {
        final int id = 8;
        BootstrapLinker linker = BootstrapLinker.cells.get(id);
        if (linker == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                MethodHandle bootstrap = bootstrapHandle();
                linker = BootstrapLinker
                        .keep(id, BootstrapLinker.site(bootstrap, lookup, "",
                                type), null);
            } catch (final LinkageError error) {
                linker = BootstrapLinker.keep(id, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget()
                    .invokeExact((int) entry, (long) clientkey);
        } catch (final Throwable failure) {
            throw BootstrapLinker.pass(failure);
        }
    }

    private static String stringSite7(final int entry, final long clientkey) {
        final int id = 9;
        BootstrapLinker linker = BootstrapLinker.cells.get(id);
        if (linker == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = decryptType();
                MethodHandle bootstrap = bootstrapHandle();
                linker = BootstrapLinker
                        .keep(id, BootstrapLinker.site(bootstrap, lookup, "",
                                type), null);
            } catch (final LinkageError error) {
                linker = BootstrapLinker.keep(id, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget()
                    .invokeExact((int) entry, (long) clientkey);
        } catch (final Throwable failure) {
            throw BootstrapLinker.pass(failure);
        }
    }

}
