/*
 * Shows a screen with a grey title, a wrapped body text centred on the screen, and one button that
 * goes back to the screen it was opened from. init wraps the text, sizes the block and places the
 * button below it, so it must run before render can lay anything out. render draws the title above
 * the block and then the lines. The button label is set once at class load by a static initializer
 * that runs a DES/CBC decryption and keeps the interned result.
 */
package app;

import common.Bootstrap2;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import client.Screen;
import client.Translator;
import game.TextComponent;
import worldgen.Button;
import client.Fonts;

public final class TextBlock extends Screen {
    
    /**
     * Class-wide value from which the static initializer derives its key by XOR.
     */
    private static transient long seed = Bootstrap2.combine(0x17aff5f8f5c0f8b1L ^ 0xe30cb69acb5b46d7L, 0x8349bcaff7f71709L ^ 0xf9786cd0af612623L, MethodHandles.lookup().lookupClass()).update(0x4c9698710ccda3faL ^ 0x4c96635ab904c743L);

    /**
     * Screen shown again when button 0 is pressed.
     */
    private transient Screen parent;
    
    /**
     * Wrapped lines of the source text; null until init runs, which render checks before drawing
     * them.
     */
    private transient List lines;
    
    private transient String labelText;
    
    private transient TextComponent source;
    
    @Override
    public strictfp void init() {
         long jj = seed ^ (0x151bc28b5cc6a6dcL ^ 0x151b83c6c486fedeL);
        buttons.clear();
        lines = textRenderer.wrapLines(source.getText(), 
                width - 50);
        // Total pixel height of the wrapped block; for example, 3 lines at a font height of 9 give
        // 27.
        lineHeight = lines.size()*Fonts.font.getLineHeight();
        // With height 240 and lineHeight 27, the button sits at y = 120 + 13 + 9 = 142, one font
        // line below the block.
        buttons.add(new Button(0, 
                width/2-100,
                height/2
                        +(lineHeight/2) 
                        +(Fonts.font.getLineHeight()),
                Translator.format(sharedLabel, new Object[0])));
    }
    
    @Override
    protected strictfp void buttonClicked(Button command) throws IOException {
         long jj = seed ^ (0x789acc3519bd4240L ^ 0x789adc5fc89ac530L);
        // Only button id 0 goes on to restore the parent screen; any other id returns without
        // doing anything.
        switch(command.id){
            case 0:
                break;
            default:
                return;
        }
        host.show(parent);
    }
    
    private static transient String sharedLabel;
    
    private transient int lineHeight;
    static {
        
        try{
            String encrypted = "";
            long jj = seed ^ (0x48044860bccff542L ^ 0x480427db590d45eeL);
            // the DES key is taken from the derived seed, highest byte first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (jj >>> 56);
            for (int index = 1; index < 8; index++) {
                // Shifting left by 8 times index drops the higher bytes, so >>> 56 keeps byte
                // number index; 0x0102030405060708 gives the bytes 01 through 08.
                keyBytes[index] = (byte) (jj << index * 8 >>> 56);
            }
            Cipher cipher;
            (cipher = Cipher.getInstance("DES/CBC/PKCS5Padding")).init(Cipher.DECRYPT_MODE, 
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)), 
                    new IvParameterSpec(new byte[8]));
            sharedLabel = decode(cipher.doFinal(
                    encrypted.getBytes("ISO-8859-1"))).intern();
        }catch(Exception exception){
            // Any failure while building the cipher or decrypting stops the class from loading.
            throw new ExceptionInInitializerError(exception);
        }
    }
    
    // Turns one to three byte sequences back into characters.
    private static strictfp String decode(byte[] bytes) {
        int count = 0;
        int length;
        char[] chars = new char[length = bytes.length];
        int index = 0;
        while (index < length) {
            int value;
            // Bytes below 0xC0, including continuation bytes, become one char each.
            if ((value = 0xFF & bytes[index]) < 0xC0) {
                chars[count++] = (char) value;
            } else if (value < 0xE0) {
                char high = (char) ((char) (value & 0x1F) << 6);
                index++;
                char combined = (char) (high | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            } else if (index < length - 2) {
                char high = (char) ((char) (value & 0x0F) << 12);
                index++;
                char middle = (char) (high | (char) (bytes[index] & 0x3F) << 6);
                index++;
                char combined = (char) (middle | (char) (bytes[index] & 0x3F));
                chars[count++] = combined;
            }
            index++;
        }
        // count can be smaller than the array length, because a multi-byte sequence yields one
        // char.
        return new String(chars, 0, count);
    }
    
    public TextBlock(Screen parent, String labelText, TextComponent source) {
        this.parent = parent;
        // The title is translated once here rather than on every frame.
        this.labelText = Translator.format(labelText, new Object[0]);
        this.source = source;
    }
    
    /**
     * Key presses are ignored by this screen.
     */
    @Override
    protected strictfp void keyTyped(char character, int code) throws IOException {
    }
    
    @Override
    public strictfp void render(int x, int y, float lc) {
         long jj = seed ^ (0xf8c1b97d13e75d7cL ^ 0xf8c1e0b97cb28006L);
        drawBackground();
        // The title sits two font lines above the top of the text block. With the numbers above,
        // it is drawn at y = 107 - 18 = 89.
        drawCenteredText(labelText, width/2, 
                (height/2)-(lineHeight/2)
                -(Fonts.font.getLineHeight()*2), 0xAAAAAA);
        // The block starts half its height above the centre, so it is centred vertically; with the
        // numbers above, it starts at y = 120 - 13 = 107.
        int yPos = (height/2)-(lineHeight/2);
        if(lines!=null){
            // Each wrapped line is drawn one font line below the one before it.
            for(Iterator iter = lines.iterator(); iter.hasNext(); yPos+=Fonts.font.getLineHeight() ){
                drawCenteredText((String)iter.next() , width/2, yPos, 0xFFFFFF);
            }
        }
        super.render(x, y, lc);
    }
    
}
