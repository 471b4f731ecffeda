package com.zaldedor.fphiwidgetcore;

/**
 * Stands in for the SDK's face-widget drawer base, which is not in the tree: it holds the resource
 * manager and the configuration a drawer draws with.
 */
public abstract class FPhiWidgetDrawerAbstract {
    protected WidgetResourceManager rm;
    protected WidgetConfiguration configuration;

    public FPhiWidgetDrawerAbstract(WidgetResourceManager rm, WidgetConfiguration configuration) {
        this.rm = rm;
        this.configuration = configuration;
    }
}
