package com.zaldedor.selphi;

import com.zaldedor.fphiwidgetcore.FPhiWidgetDrawerAbstract;
import com.zaldedor.fphiwidgetcore.WidgetConfiguration;
import com.zaldedor.fphiwidgetcore.WidgetResourceManager;

/**
 * Stands in for the face widget's drawer, which is not in the tree (the tree's selphid.Drawer is
 * the ID widget's, built on another base and other arguments). The stand-in capture activity draws
 * nothing, so this only carries what it is given.
 */
public class Drawer extends FPhiWidgetDrawerAbstract {

    public Drawer(WidgetResourceManager rm, WidgetConfiguration configuration) {
        super(rm, configuration);
    }
}
