// Stand-in for Fabric's io.fabric.sdk.android.Kit: a part that Fabric.with starts.
package io.fabric.sdk.android;

/**
 * Unlike Fabric's generic Kit<Result>, this declares no doInBackground.
 */
public abstract class Kit {
    public abstract String getIdentifier();

    public abstract String getVersion();
}
