// Stands in for Fabric's Kit: a component handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
