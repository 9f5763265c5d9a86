// Stand-in for Fabric's Kit (not served by any registry here); only the type this app uses.
package io.fabric.sdk.android;

/**
 * Neither generic nor given any members, unlike Fabric's Kit<Result>.
 */
public abstract class Kit {
}
