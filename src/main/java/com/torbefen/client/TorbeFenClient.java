package com.torbefen.client;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-side initializer.
 *
 * No custom GUI is required for this mod to function — all max-health changes
 * are applied via the attribute system, so the heart bar
 * reflects the new capacity without any rendering hacks.
 */
public class TorbeFenClient implements ClientModInitializer {

    /**
     * Left empty because max health reaches the client through the vanilla attribute sync.
     */
    @Override
    public void onInitializeClient() {
        // Nothing to register on the client.
    }
}
