// Stand-in for Vault's Chat service: the plugin declares a field of this type and never uses it.
package net.milkbowl.vault.chat;

public abstract class Chat {
}
