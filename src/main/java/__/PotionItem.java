package __;

import common.Bootstrap2;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import game.Item;
import game.ItemStack;
import game.World;
import game.Player;
import game.CreativeTab;
import game.PotionEffect;
import game.Potion;
import game.StatList;
import game.Items;
import client.Translator;
import tag.TagList;
import game.AttributeModifier;
import game.Attribute;
import game.TextFormat;
import game.UseAction;
import game.PotionEntity;
import game.PotionHelper;

public final class PotionItem extends Item {
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static Map threadCiphers;
    private transient Map cache;
    private static Map listIndex;
    public static boolean abortFlag = false;
    private static long keySeed = Bootstrap2.combine(0x7150b3bcb90a937bL ^ 0x92feefd4ed1bb37eL, 0x3f20882858768309L ^ 0x93429f2b010ba9cfL, MethodHandles.lookup().lookupClass()).update(0xb349dde02e127526L ^ 0xb349e70659758f0bL);
    
    static {
        try {
            PotionItem.threadCiphers = new HashMap<>(1451053659 ^ 1451053654);
            final long decryptKey = PotionItem.keySeed ^ (0x978f5fdf642b9cfaL ^ 0x978f693622e2f105L);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final int cipherMode = 1728382886 ^ 1728382884;
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            final byte[] keyBytes = new byte[-2036227358 ^ -2036227350];
            keyBytes[-470711205 ^ -470711205] = (byte) (decryptKey >>> (964731769 ^ 964731713));
            for (int index = -926829273 ^ -926829274; index < (468573463 ^ 468573471); ++index) {
                keyBytes[index] = (byte) (decryptKey << index * (-1457128462 ^ -1457128454) >>> (847946458 ^ 847946466));
                if (PotionItem.abortFlag) {
                    throw null;
                }
            }
            final DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(cipherMode, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[44039920 ^ 44039928]));
            final String[] cipherArray = new String[-1004935266 ^ -1004935280];
            int cipherIndex = -1524735244 ^ -1524735244;
            String cipherData = "";
            int cipherDataStart = "".length();
            int offset = 1761029019 ^ 1761028995;
            int cipherDataIndex = 128377216 ^ -128377217;
            outer:
            while (true) {
                ++cipherDataIndex;
                String chunk = cipherData.substring(cipherDataIndex, cipherDataIndex + offset);
                int pass = 1240324948 ^ -1240324949;
                if (PotionItem.abortFlag) {
                    throw null;
                }
                do {
                    final String decoded = decodeModifiedUtf8(cipher.doFinal(chunk.getBytes("ISO-8859-1"))).intern();
                    switch (pass) {
                        case 0:
                            cipherArray[cipherIndex++] = decoded;
                            if ((cipherDataIndex += offset) < cipherDataStart) {
                                offset = cipherData.charAt(cipherDataIndex);
                                if (PotionItem.abortFlag) {
                                    throw null;
                                }
                                break;
                            }
                            PotionItem.encodedStrings = cipherArray;
                            PotionItem.decodedStrings = new String[2078385103 ^ 2078385089];
                            if (PotionItem.abortFlag) {
                                throw null;
                            }
                            PotionItem.listIndex = Maps.newLinkedHashMap();
                            break outer;
                        default:
                            cipherArray[cipherIndex++] = decoded;
                            if ((cipherDataIndex += offset) < cipherDataStart) {
                                offset = cipherData.charAt(cipherDataIndex);
                                if (PotionItem.abortFlag) {
                                    throw null;
                                }
                                continue outer;
                            }
                            cipherData = "";
                            cipherDataStart = "".length();
                            offset = -455074762 ^ -455074794;
                            cipherDataIndex = 1863476153 ^ -1863476154;
                            break;
                    }
                    ++cipherDataIndex;
                    chunk = cipherData.substring(cipherDataIndex, cipherDataIndex + offset);
                    pass = 1609462661 ^ 1609462661;
                } while (!PotionItem.abortFlag);
                throw null;
            }
        }
        catch (final Throwable ex) {
            throw rethrow(ex);
        }
    }
    
    public PotionItem() {
        this.cache = Maps.newHashMap();
        this.setMaxStackSize(1879658103 ^ 1879658102);
        this.setHasSubtypes((1851289981 ^ 1851289980) != 0x0);
        this.setMaxDamage(-1417494294 ^ -1417494294);
        this.setCreativeTab(CreativeTab.tabBrewing);
    }
    
    @Override
    public strictfp ItemStack onEaten(final ItemStack stack, final World world, final Player player) {
        if (!player.capabilities.isCreativeMode) {
            stack.stackSize -= 897512384 ^ 897512385;
            if (PotionItem.abortFlag) {
                throw null;
            }
        }
        if (!world.isRemote) {
            final List effects = this.getEffects(stack);
            if (effects != null) {
                final Iterator iterator = effects.iterator();
                if (PotionItem.abortFlag) {
                    throw null;
                }
                while (iterator.hasNext()) {
                    final PotionEffect effect = (PotionEffect) iterator.next();
                    player.addPotionEffect(new PotionEffect(effect));
                }
            }
        }
        player.addStat(StatList.objectUseStats[Item.getIdFromItem(this)]);
        if (player.capabilities.isCreativeMode) {
            return stack;
        }
        if (PotionItem.abortFlag) {
            throw null;
        }
        if (stack.stackSize > 0) {
            player.inventory.addItemStackToInventory(new ItemStack(Items.glassBottle));
            return stack;
        }
        if (PotionItem.abortFlag) {
            throw null;
        }
        return new ItemStack(Items.glassBottle);
    }
    
    @Override
    public strictfp boolean hasEffect(final ItemStack stack) {
        final List effects = this.getEffects(stack);
        if (effects == null || effects.isEmpty()) {
            return false;
        }
        if (PotionItem.abortFlag) {
            throw null;
        }
        return true;
    }
    
    public strictfp List getEffectsForDamage(final int id) {
        List effects = (List) this.cache.get(id);
        if (effects == null) {
            effects = PotionHelper.getPotionEffects(id, (0x72f91a54 ^ 0x72f91a54) != 0x0);
            this.cache.put(id, effects);
        }
        return effects;
    }
    
    @Override
    public strictfp int getColorFromItemStack(final ItemStack stack, final int effectLevel) {
        if (effectLevel > 0) {
            final int color = 1590327651 ^ 1580566172;
            if (PotionItem.abortFlag) {
                throw null;
            }
            return color;
        }
        return this.getColorFromDamage(stack.getItemDamage());
    }
    
    @Override
    public strictfp String getItemStackDisplayName(final ItemStack stack) {
        final long siteKey = PotionItem.keySeed ^ (0xc96762affe9a007bL ^ 0xc9675590fc35d4d5L);
        if (stack.getItemDamage() == 0x0) {
            return Translator.translate(decryptSite2(724807158 ^ 724805180, 0x2002d1400efba80dL ^ 0x3b30679c0a4b3f27L ^ siteKey)).trim();
        }
        String prefix = "";
        final boolean splash = PotionItem.isSplash(stack.getItemDamage());
        if (splash) {
            prefix = String.valueOf(Translator.translate(decryptSite3(251728033 ^ 251749759, 0x261f62eb4c176e4dL ^ 0x2f170bda1219877dL ^ siteKey)).trim()) + " ";
        }
        final List effects = ((PotionItem) Items.potionitem).getEffects(stack);
        if (effects != null && !effects.isEmpty()) {
            if (PotionItem.abortFlag) {
                throw null;
            }
            final String base = ((PotionEffect) effects.get(-224947819 ^ -224947819)).getEffectName();
            final String finalS = String.valueOf(base) + decryptSite4(1002463038 ^ 1002448811, 0x7c523bc68625c47aL ^ 0x703d441ade13a000L ^ siteKey);
            final String finalPrefix = Translator.translate(finalS);
            return String.valueOf(prefix) + finalPrefix.trim();
        }
        String s = PotionHelper.getPotionPrefix(stack.getItemDamage());
        s = Translator.translate(s);
        return String.valueOf(s.trim()) + " " + super.getItemStackDisplayName(stack);
    }
    
    @Override
    public strictfp int getMaxItemUseDuration(final ItemStack stack) {
        return -1547254872 ^ -1547254904;
    }
    
    @Override
    public strictfp UseAction getItemUseAction(final ItemStack stack) {
        return UseAction.drink;
    }
    
    public strictfp List getEffects(final ItemStack stack) {
        final long siteKey = PotionItem.keySeed ^ (0x3d9457ef4b5fd69fL ^ 0x3d9402b82d5683bbL);
        if (!stack.hasTagCompound() || !stack.getTagCompound().hasKey(decryptSite0(-67185139 ^ -67193934, 0x53f88db675ef18f2L ^ 0x34d46fa9f118e021L ^ siteKey), 1522009816 ^ 1522009809)) {
            List effects = (List) this.cache.get(stack.getItemDamage());
            if (effects == null) {
                effects = PotionHelper.getPotionEffects(stack.getItemDamage(), (0xa9fec4f4 ^ 0xa9fec4f4) != 0x0);
                this.cache.put(stack.getItemDamage(), effects);
            }
            return effects;
        }
        if (PotionItem.abortFlag) {
            throw null;
        }
        final List effects = Lists.newArrayList();
        final TagList tagList = stack.getTagCompound().getTagList(decryptSite1(2092581653 ^ 2092588622, 0x4fb9b9827de4ebd8L ^ 0x7f754cf609acebeaL ^ siteKey), 386246047 ^ 386246037);
        if (PotionItem.abortFlag) {
            throw null;
        }
        for (int i = 2145912945 ^ 2145912945; i < tagList.tagCount(); ++i) {
            final PotionEffect effect = PotionEffect.readCustomPotionEffectFromNBT(tagList.getCompoundTagAt(i));
            if (effect != null) {
                effects.add(effect);
                if (PotionItem.abortFlag) {
                    throw null;
                }
            }
        }
        return effects;
    }
    
    @Override
    public strictfp ItemStack onItemRightClick(final ItemStack stack, final World world, final Player player) {
        final long siteKey = PotionItem.keySeed ^ (0xf59ebb5099e4a06aL ^ 0xf59e8be681aef704L);
        if (PotionItem.isSplash(stack.getItemDamage())) {
            if (!player.capabilities.isCreativeMode) {
                if (PotionItem.abortFlag) {
                    throw null;
                }
                stack.stackSize -= -35289573 ^ -35289574;
                if (PotionItem.abortFlag) {
                    throw null;
                }
            }
            world.playSoundAtEntity((Entity) player, decryptSite13(-1242637077 ^ -1242630112, 0xeab6b77c97dfbdcaL ^ 0x8324a9f075d50625L ^ siteKey), 0.5f, 0.4f / (PotionItem.itemRand.nextFloat() * 0.4f + 0.8f));
            if (!world.isRemote) {
                world.spawnEntityInWorld(new PotionEntity(world, player, stack));
                if (PotionItem.abortFlag) {
                    throw null;
                }
            }
            player.addStat(StatList.objectUseStats[Item.getIdFromItem(this)]);
            if (PotionItem.abortFlag) {
                throw null;
            }
            return stack;
        }
        player.setItemInUse(stack, this.getMaxItemUseDuration(stack));
        return stack;
    }
    
    public static final strictfp boolean isSplash(final int i) {
        return (i & (424393560 ^ 424409944)) != 0x0;
    }
    
    public strictfp int getColorFromDamage(final int id) {
        return PotionHelper.calcPotionLiquidColor(id, (0x503f9111 ^ 0x503f9111) != 0x0);
    }
    
    public strictfp boolean isEffectInstant(final int id) {
        final List effects = this.getEffectsForDamage(id);
        if (effects == null || effects.isEmpty()) {
            return false;
        }
        if (PotionItem.abortFlag) {
            throw null;
        }
        final Iterator iterator = effects.iterator();
        if (PotionItem.abortFlag) {
            throw null;
        }
        while (iterator.hasNext()) {
            final PotionEffect effect = (PotionEffect) iterator.next();
            if (Potion.potionTypes[effect.getPotionID()].isInstant()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public strictfp void getSubItems(final Item item, final CreativeTab tab, final List listToAddTo) {
        super.getSubItems(item, tab, listToAddTo);
        if (PotionItem.listIndex.isEmpty()) {
            int fi = -1560647480 ^ -1560647480;
            if (PotionItem.abortFlag) {
                throw null;
            }
            while (fi <= (1906012782 ^ 1906012769)) {
                int bi = 1762118138 ^ 1762118138;
                if (PotionItem.abortFlag) {
                    throw null;
                }
                while (bi <= (-787726614 ^ -787726613)) {
                    final int trueFi;
                    if (bi == 0) {
                        trueFi = fi | (1457079227 ^ 1457087419);
                        if (PotionItem.abortFlag) {
                            throw null;
                        }
                    }
                    else {
                        trueFi = fi | (1046975324 ^ 1046991708);
                    }
                    int ii = -190530368 ^ -190530368;
                    if (PotionItem.abortFlag) {
                        throw null;
                    }
                    while (ii <= (1316873052 ^ 1316873054)) {
                        int trueII = trueFi;
                        if (ii != 0) {
                            if (ii == (119053811 ^ 119053810)) {
                                if (PotionItem.abortFlag) {
                                    throw null;
                                }
                                trueII = (trueFi | (1942802080 ^ 1942802048));
                                if (PotionItem.abortFlag) {
                                    throw null;
                                }
                            }
                            else {
                                trueII = (trueFi | (1241491616 ^ 1241491680));
                            }
                        }
                        final List effectIds = PotionHelper.getPotionEffects(trueII, (0x54d845d4 ^ 0x54d845d4) != 0x0);
                        if (effectIds != null && !effectIds.isEmpty()) {
                            if (PotionItem.abortFlag) {
                                throw null;
                            }
                            PotionItem.listIndex.put(effectIds, trueII);
                            if (PotionItem.abortFlag) {
                                throw null;
                            }
                        }
                        ++ii;
                    }
                    ++bi;
                    if (PotionItem.abortFlag) {
                        throw null;
                    }
                }
                ++fi;
                if (PotionItem.abortFlag) {
                    throw null;
                }
            }
        }
        final Iterator ili = PotionItem.listIndex.values().iterator();
        if (PotionItem.abortFlag) {
            throw null;
        }
        while (ili.hasNext()) {
            final int itemID = (Integer) ili.next();
            listToAddTo.add(new ItemStack(item, -1103136139 ^ -1103136140, itemID));
        }
    }
    
    @Override
    public strictfp void addInformation(final ItemStack stack, final Player player, final List infoList, final boolean bool) {
        final long siteKey = PotionItem.keySeed ^ (0x595e208edf3d2ceaL ^ 0x595e62aa7348579aL);
        if (stack.getItemDamage() != 0x0) {
            final List effects = ((PotionItem) Items.potionitem).getEffects(stack);
            final Multimap attributeModifierMap = HashMultimap.create();
            if (effects != null && !effects.isEmpty()) {
                if (PotionItem.abortFlag) {
                    throw null;
                }
                final Iterator iterator = effects.iterator();
                while (iterator.hasNext()) {
                    final PotionEffect effect = (PotionEffect) iterator.next();
                    String variantName = Translator.translate(effect.getEffectName()).trim();
                    final Potion potion = Potion.potionTypes[effect.getPotionID()];
                    final Map modifierMap = potion.getAttributeModifierMap();
                    if (modifierMap != null && modifierMap.size() > 0) {
                        if (PotionItem.abortFlag) {
                            throw null;
                        }
                        final Iterator entries = modifierMap.entrySet().iterator();
                        while (entries.hasNext()) {
                            final Map.Entry entry = (Map.Entry) entries.next();
                            final AttributeModifier modifier = (AttributeModifier) entry.getValue();
                            final AttributeModifier copy = new AttributeModifier(modifier.getName(), potion.getAttributeModifierAmount(effect.getAmplifier(), modifier), modifier.getOperation());
                            attributeModifierMap.put(((Attribute) entry.getKey()).getAttributeUnlocalizedName(), copy);
                        }
                    }
                    if (effect.getAmplifier() > 0) {
                        if (PotionItem.abortFlag) {
                            throw null;
                        }
                        variantName = variantName + " " + Translator.translate(decryptSite5(-2017907511 ^ -2017886283, 0x37c9767a849f1865L ^ 0x1f2d2a1e4b39f82bL ^ siteKey) + effect.getAmplifier()).trim();
                    }
                    if (effect.getDuration() > (-827194362 ^ -827194350)) {
                        if (PotionItem.abortFlag) {
                            throw null;
                        }
                        variantName = variantName + decryptSite6(-1496011898 ^ -1496018900, 0xc231702fda5b685bL ^ 0xcb00bbf3964760ceL ^ siteKey) + Potion.getDurationString(effect) + ")";
                    }
                    if (potion.isBadEffect()) {
                        if (PotionItem.abortFlag) {
                            throw null;
                        }
                        infoList.add(TextFormat.RED + variantName);
                    }
                    else {
                        infoList.add(TextFormat.GRAY + variantName);
                        if (PotionItem.abortFlag) {
                            throw null;
                        }
                    }
                }
            }
            else {
                final String format2 = Translator.translate(decryptSite7(1088126450 ^ 1088100513, 0xc0aa0aa882f36a9fL ^ 0xb46256e58f6fbcfaL ^ siteKey)).trim();
                infoList.add(TextFormat.GRAY + format2);
            }
            if (attributeModifierMap.isEmpty()) {
                return;
            }
            if (PotionItem.abortFlag) {
                throw null;
            }
            infoList.add("");
            infoList.add(TextFormat.DARK_PURPLE + Translator.translate(decryptSite8(424651702 ^ 424656750, 0xb552cfe3cdbc0270L ^ 0xc9f0d3032d0fa593L ^ siteKey)));
            if (PotionItem.abortFlag) {
                throw null;
            }
            final Iterator modifiers = attributeModifierMap.entries().iterator();
            while (modifiers.hasNext()) {
                final Map.Entry entry2 = (Map.Entry) modifiers.next();
                final AttributeModifier modifier = (AttributeModifier) entry2.getValue();
                final double amount = modifier.getAmount();
                double localAmp;
                // Operations 1 and 2 are shown as percentages
                if (modifier.getOperation() == (-1285483143 ^ -1285483144) || modifier.getOperation() == (-933485060 ^ -933485058)) {
                    if (PotionItem.abortFlag) {
                        throw null;
                    }
                    localAmp = modifier.getAmount() * 100.0;
                }
                else {
                    if (PotionItem.abortFlag) {
                        throw null;
                    }
                    localAmp = modifier.getAmount();
                }
                if (amount > 0.0) {
                    if (PotionItem.abortFlag) {
                        throw null;
                    }
                    final String format = decryptSite9(-778453170 ^ -778443618, 0x2857340c1882d9fcL ^ 0x26931e2c7826b115L ^ siteKey) + modifier.getOperation();
                    infoList.add(TextFormat.BLUE + Translator.format(format, new Object[] { ItemStack.decimalFormat.format(localAmp), Translator.translate(decryptSite10(617842886 ^ 617861807, 0xad9da74325e1f2feL ^ 0xdd08aa3d46819ba4L ^ siteKey) + (String) entry2.getKey()) }));
                }
                else {
                    if (PotionItem.abortFlag) {
                        throw null;
                    }
                    if (amount < 0.0) {
                        if (PotionItem.abortFlag) {
                            throw null;
                        }
                        localAmp *= -1.0;
                        final String format = decryptSite11(-1780352997 ^ -1780380489, 0x58923306a4ae2826L ^ 0x5e2a07a59b56efbdL ^ siteKey) + modifier.getOperation();
                        infoList.add(TextFormat.RED + Translator.format(format, new Object[] { ItemStack.decimalFormat.format(localAmp), Translator.translate(decryptSite12(-1826943604 ^ -1826935137, 0x4e91e7621dbabedaL ^ 0x1ad875c31a16aef5L ^ siteKey) + (String) entry2.getKey()) }));
                    }
                }
            }
        }
    }
    
    private static final strictfp String decodeModifiedUtf8(final byte[] utf8Bytes) {
        int len = -1364259112 ^ -1364259112;
        final int end = utf8Bytes.length;
        final char[] unicode = new char[end];
        int i = -1691683823 ^ -1691683823;
        while (i < end) {
            final int c0 = (-278139346 ^ -278139183) & utf8Bytes[i];
            if (c0 < (-1705781161 ^ -1705781097)) {
                unicode[len++] = (char) c0;
                if (PotionItem.abortFlag) {
                    throw null;
                }
            }
            else if (c0 < (599774540 ^ 599774636)) {
                final char c2 = (char) ((char) (c0 & (1773743582 ^ 1773743553)) << (572420975 ^ 572420969));
                final byte b = utf8Bytes[++i];
                unicode[len++] = (char) (c2 | (char) (b & (718748664 ^ 718748615)));
                if (PotionItem.abortFlag) {
                    throw null;
                }
            }
            else if (i < end - (1564470584 ^ 1564470586)) {
                final char c2 = (char) ((char) (c0 & (-1090376025 ^ -1090376024)) << (1962859525 ^ 1962859529));
                final byte b = utf8Bytes[++i];
                final char c3 = (char) (c2 | (char) (b & (1681224684 ^ 1681224659)) << (734756452 ^ 734756450));
                final byte c4 = utf8Bytes[++i];
                unicode[len++] = (char) (c3 | (char) (c4 & (-470807329 ^ -470807328)));
            }
            ++i;
            if (PotionItem.abortFlag) {
                throw null;
            }
        }
        return new String(unicode, 883331075 ^ 883331075, len);
    }
    
    // Decrypts the string table entry selected by both keys, caching the result.
    private static final strictfp String decryptString(final int secondaryKey, final long primaryKey) {
        try {
            final int decryptIndex = secondaryKey ^ (int) (primaryKey & (0x9dd73edcf1bbb1e1L ^ 0x9dd73edcf1bbce1eL)) ^ (1317315038 ^ 1317324579);
            if (PotionItem.decodedStrings[decryptIndex] == null) {
                Object[] decryptValue;
                try {
                    final Long threadIndex = Thread.currentThread().getId();
                    decryptValue = (Object[]) PotionItem.threadCiphers.get(threadIndex);
                    if (decryptValue == null) {
                        decryptValue = new Object[] { Cipher.getInstance("DES/CBC/PKCS5Padding"), SecretKeyFactory.getInstance("DES"), new IvParameterSpec(new byte[1614246448 ^ 1614246456]) };
                        PotionItem.threadCiphers.put(threadIndex, decryptValue);
                    }
                }
                catch (Exception e) {
                    throw new RuntimeException(" /trolmoment6413", e);
                }
                if (PotionItem.abortFlag) {
                    throw null;
                }
                final byte[] keyBytes = new byte[198217197 ^ 198217189];
                keyBytes[361955511 ^ 361955511] = (byte) (primaryKey >>> (-2134460356 ^ -2134460412));
                for (int index = -1172148422 ^ -1172148421; index < (1885044495 ^ 1885044487); ++index) {
                    keyBytes[index] = (byte) (primaryKey << index * (1300397821 ^ 1300397813) >>> (230469008 ^ 230469032));
                    if (PotionItem.abortFlag) {
                        throw null;
                    }
                }
                final DESKeySpec keySpec = new DESKeySpec(keyBytes);
                final SecretKey key = ((SecretKeyFactory) decryptValue[-16274524 ^ -16274523]).generateSecret(keySpec);
                ((Cipher) decryptValue[-605550591 ^ -605550591]).init(-1059694247 ^ -1059694245, key, (IvParameterSpec) decryptValue[-655930284 ^ -655930282]);
                final byte[] textBytes = PotionItem.encodedStrings[decryptIndex].getBytes("ISO-8859-1");
                PotionItem.decodedStrings[decryptIndex] = decodeModifiedUtf8(((Cipher) decryptValue[-1617692913 ^ -1617692913]).doFinal(textBytes));
            }
            return PotionItem.decodedStrings[decryptIndex];
        }
        catch (final Throwable ex) {
            throw rethrow(ex);
        }
    }
    
    private static final strictfp Object bootstrapString(final MethodHandles.Lookup lookup, final MutableCallSite site, final String name, final Object[] constants) {
        final String deobfuscation = decryptString((Integer) constants[2049128463 ^ 2049128463], (Long) constants[24536199 ^ 24536198]);
        final MethodHandle deobfuscator = MethodHandles.constant((Class) String.class, (Object) deobfuscation);
        site.setTarget(MethodHandles.dropArguments(deobfuscator, 1644040780 ^ 1644040780, new Class[] { Integer.TYPE, Long.TYPE }));
        return deobfuscation;
    }
    
    private static MethodHandle handle0() {
        CallSiteCache e = CallSiteCache.cells.get(1);
        if (e == null) {
            try {
                e = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PotionItem.class, "", type0()), null);
            }
            catch (ReflectiveOperationException error) {
                e = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) e.get();
    }
    
    private static MethodType type0() {
        return MethodType.methodType(CallSite.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static final strictfp CallSite bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        final MutableCallSite site = new MutableCallSite(type);
        try {
            final MethodHandle bootstrap = handle1();
            final MethodHandle factory = bootstrap.asCollector(Object[].class, type.parameterCount());
            final Object[] arguments = { lookup, site, name };
            final MethodHandle filler = MethodHandles.insertArguments(factory, 462654731 ^ 462654731, arguments);
            final MethodHandle adapter = MethodHandles.explicitCastArguments(filler, type);
            site.setTarget(adapter);
        }
        catch (Exception e) {
            throw new RuntimeException(" /trolmoment6413" + " : " + name + " : " + type.toString(), e);
        }
        if (PotionItem.abortFlag) {
            throw null;
        }
        return site;
    }
    
    private static MethodHandle handle1() {
        CallSiteCache e = CallSiteCache.cells.get(14);
        if (e == null) {
            try {
                e = CallSiteCache.keep(14, MethodHandles.lookup().findStatic(PotionItem.class, "", type2()), null);
            }
            catch (ReflectiveOperationException error) {
                e = CallSiteCache.keep(14, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(14, null, error);
            }
        }
        return (MethodHandle) e.get();
    }
    
    private static MethodType type1() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }
    
    private static String decryptSite0(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(0);
        if (e == null) {
            try {
                e = CallSiteCache.keep(0, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite1(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(2);
        if (e == null) {
            try {
                e = CallSiteCache.keep(2, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static MethodType type2() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, MutableCallSite.class, String.class, Object[].class });
    }
    
    private static String decryptSite2(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(3);
        if (e == null) {
            try {
                e = CallSiteCache.keep(3, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite3(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(4);
        if (e == null) {
            try {
                e = CallSiteCache.keep(4, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite4(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(5);
        if (e == null) {
            try {
                e = CallSiteCache.keep(5, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite5(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(6);
        if (e == null) {
            try {
                e = CallSiteCache.keep(6, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite6(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(7);
        if (e == null) {
            try {
                e = CallSiteCache.keep(7, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite7(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(8);
        if (e == null) {
            try {
                e = CallSiteCache.keep(8, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite8(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(9);
        if (e == null) {
            try {
                e = CallSiteCache.keep(9, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite9(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(10);
        if (e == null) {
            try {
                e = CallSiteCache.keep(10, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite10(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(11);
        if (e == null) {
            try {
                e = CallSiteCache.keep(11, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite11(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(12);
        if (e == null) {
            try {
                e = CallSiteCache.keep(12, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite12(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(13);
        if (e == null) {
            try {
                e = CallSiteCache.keep(13, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static String decryptSite13(final int code, final long key) {
        CallSiteCache e = CallSiteCache.cells.get(15);
        if (e == null) {
            try {
                e = CallSiteCache.keep(15, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            }
            catch (LinkageError error) {
                e = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(code, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
        throw (T) ex;
    }
    
    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(16);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable ex) throws T {
            throw (T) ex;
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError error = null;
            if (ex.getCause() instanceof LinkageError) {
                error = (LinkageError) ex.getCause();
            }
            else {
                error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }
                error.initCause((ex.getCause() != null) ? ex.getCause() : ex);
            }
            return error;
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable2) {
                throw new BootstrapMethodError(throwable2);
            }
        }
        
        static CallSiteCache keep(final int index, final Object result, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(result, error));
            return CallSiteCache.cells.get(index);
        }
        
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                final Object result = bootstrap.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    if (((CallSite) result).getTarget().type().equals(args[2])) {
                        return result;
                    }
                    throw new WrongMethodTypeException();
                }
                else {
                    throw new ClassCastException();
                }
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable2) {
                throw new BootstrapMethodError(throwable2);
            }
        }
    }
}
