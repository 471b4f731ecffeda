/*
 * Empty abstract class with no members to override or call.
 */
package com.zaldedor.fphiselphidwidgetcore;

public abstract class AbstractStubA {
}
