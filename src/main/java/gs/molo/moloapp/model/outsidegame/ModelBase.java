/*
 * Empty common supertype of the model managers in this package.
 */
package gs.molo.moloapp.model.outsidegame;

public abstract class ModelBase {}
