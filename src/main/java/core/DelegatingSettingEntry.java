/*
 * Adapts a PanelSetting into a SettingEntry of a SettingsPanel: the label, tooltip and current
 * value shown are read from the wrapped setting, and applyValue writes the control's selection
 * back into it.
 */
package core;

public final class DelegatingSettingEntry extends SettingEntry
{

    public DelegatingSettingEntry(SettingsPanel featuregenerator, PanelSetting worldfeaturerp)
    {
        super(featuregenerator);
        delegate = worldfeaturerp;
    }

    @Override
    protected strictfp void applyValue()
    {
        // control is inherited from SettingEntry; its selection is passed on unchanged.
        delegate.set(control.getSelection());
    }

    @Override
    protected strictfp String getLabel()
    {
        return delegate.getLabel();
    }

    @Override
    protected strictfp int getCurrentValue()
    {
        return delegate.getValue();
    }

    @Override
    protected strictfp String getTooltip()
    {
        return delegate.getTooltip();
    }

    public strictfp PanelSetting getSetting()
    {
        return delegate;
    }

    private transient PanelSetting delegate;
    public static transient boolean tamperFlag;
}
