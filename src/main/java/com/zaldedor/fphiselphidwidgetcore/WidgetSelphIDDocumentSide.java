package com.zaldedor.fphiselphidwidgetcore;

/**
 * Stands in for the SDK's document side enum, which is not in the tree. The configuration parcels
 * it by ordinal.
 */
public enum WidgetSelphIDDocumentSide { DSFront, DSBack }
