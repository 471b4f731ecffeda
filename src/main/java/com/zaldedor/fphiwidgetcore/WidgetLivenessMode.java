package com.zaldedor.fphiwidgetcore;

/**
 * Stands in for the SDK's liveness mode enum, which is not in the tree; the configuration parcels
 * it by ordinal.
 */
public enum WidgetLivenessMode { LIVENESS_NONE, LIVENESS_PASSIVE }
