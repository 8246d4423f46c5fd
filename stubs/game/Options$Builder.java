// Stand-in for the host's customised-world generator settings factory: the values a game.Options
// (the generator settings) is built from, with the same field names. build() makes the settings.
package game;

public class Options$Builder {
    public float floatSetting1;
    public float floatSetting2;
    public float floatSetting3;
    public float floatSetting4;
    public float floatSetting5;
    public float floatSetting6;
    public float floatSetting7;
    public float floatSetting8;
    public float floatSetting9;
    public float floatSetting10;
    public float floatSetting11;
    public float floatSetting12;
    public float floatSetting13;
    public float floatSetting14;
    public float floatSetting15;
    public float floatSetting16;
    public int intSetting1;
    public boolean flagSetting1;
    public boolean flagSetting2;
    public int intSetting2;
    public boolean flagSetting3;
    public boolean flagSetting4;
    public boolean flagSetting5;
    public boolean flagSetting6;
    public boolean flagSetting7;
    public boolean flagSetting8;
    public boolean flagSetting9;
    public int intSetting3;
    public boolean flagSetting10;
    public int intSetting4;
    public boolean flagSetting11;
    public int intSetting5;
    public int intSetting6;
    public int intSetting7;
    public int intSetting8;
    public int intSetting9;
    public int intSetting10;
    public int intSetting11;
    public int intSetting12;
    public int intSetting13;
    public int intSetting14;
    public int intSetting15;
    public int intSetting16;
    public int intSetting17;
    public int intSetting18;
    public int intSetting19;
    public int intSetting20;
    public int intSetting21;
    public int intSetting22;
    public int intSetting23;
    public int intSetting24;
    public int intSetting25;
    public int intSetting26;
    public int intSetting27;
    public int intSetting28;
    public int intSetting29;
    public int intSetting30;
    public int intSetting31;
    public int intSetting32;
    public int intSetting33;
    public int intSetting34;
    public int intSetting35;
    public int intSetting36;
    public int intSetting37;
    public int intSetting38;
    public int intSetting39;
    public int intSetting40;
    public int intSetting41;
    public int intSetting42;
    public int intSetting43;
    public int intSetting44;
    public int intSetting45;
    public int intSetting46;
    public int intSetting47;
    public int intSetting48;
    public int intSetting49;
    public int intSetting50;
    public int intSetting51;

    public Options build() {
        return new Options(this);
    }
}
